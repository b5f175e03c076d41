/*
 * Holds the update flow's shared types: the message ids and two listener interfaces.
 * DownloadManager calls OnDownloadListener on its worker thread, and the six ids match the six
 * OnUpdateListener callbacks by name.
 */
package com.game.xg.lib.update;

public class Constant {
    // The messages that the download thread sends to XGUpdateManager's handler.
    public enum MSG_ID {
        MSG_ON_START,
        MSG_ON_PROGRESS,
        MSG_ON_DOWNLOAD_FINISH,
        MSG_ON_FAILED,
        MSG_ON_CANCLE,
        MSG_ON_UPDATE_EXCEPTION
    }

    public interface OnUpdateListener {
        void onProgress(int progress);
        void onStartUpdate();
        void onApkDownloadFinish(String apkPath);
        void onUpdateFailed();
        void onUpdateCanceled();
        void onUpdateException();
    }

    public interface OnDownloadListener {
        void onSuccess();
        void onProgress(int progress);
        void onException();
        void onCanceled();
        void onFailed();
        void onPaused();
    }
}
