/*
 * Downloads a new APK while showing progress in a dialog, then launches the system installer. init
 * must run first: it stores the activity, sets up AppUtils, fetches the DownloadManager and builds
 * the dialog that later callbacks use. startToUpdate hands the download to DownloadManager, whose
 * callbacks become Messages tagged with a Constant.MSG_ID ordinal. mHandler decodes these and
 * drives mOnUpdateListener, which updates or dismisses the dialog, shows toasts, or installs the
 * finished file. Failure, cancel, pause and exception outcomes also delete cached APK files.
 */
package com.game.xg.lib.update;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.game.xg.lib.XGLogger;
import com.game.xg.lib.XGResourceUtils;
import com.game.xg.lib.core.XGAppActivityBase;
import com.game.xg.lib.update.download.DownloadHelper;
import com.game.xg.lib.update.download.DownloadManager;
import com.game.xg.lib.update.utils.AppUtils;
import com.game.xg.lib.update.utils.StringUtils;

import java.io.File;

public class XGUpdateManager {
    /**
     * volatile plus the second null check inside the lock make getInstance create at most one
     * instance and publish it fully to other threads.
     */
    private static volatile XGUpdateManager manager;
    private DownloadManager mDownloadManager;

    /**
     * Static and set only by init; the dialog, the FileProvider call and the install launch all
     * read it, so they depend on init having run.
     */
    private static XGAppActivityBase s_activity = null;

    public XGUpdateManager() {
    }
    public static XGUpdateManager getInstance() {
        if (manager == null) {
            synchronized (XGUpdateManager.class) {
                if (manager == null) {
                    manager = new XGUpdateManager();
                }
            }
        }
        return manager;
    }

    public void init(XGAppActivityBase activity) {
        s_activity = activity;
        AppUtils.init(activity);
        mDownloadManager = DownloadManager.getInstance();
        initProgressDialog();

        Log.d(XGLogger.Tag, "XGUpdateManager init");
    }

    /**
     * Touches mProgressDialog only when a callback fires, which is why the dialog built in init
     * must exist before any download starts.
     */
    private Constant.OnUpdateListener mOnUpdateListener = new Constant.OnUpdateListener() {

        @Override
        public void onProgress(int progress) {
            mProgressDialog.setProgress(progress);
        }

        @Override
        public void onStartUpdate() {
            mProgressDialog.show();
        }

        @Override
        public void onApkDownloadFinish(String apkPath) {
            Log.d(XGLogger.Tag, "newest apk download finish. apkPath: "+apkPath);
            dismissProgressDialog();
            installApk(apkPath);
        }

        @Override
        public void onUpdateFailed() {
            showToast("update failed.");
            dismissProgressDialog();
        }

        @Override
        public void onUpdateCanceled() {
            showToast("update cancled.");
            dismissProgressDialog();
        }

        @Override
        public void onUpdateException() {
            showToast("update exception.");
            dismissProgressDialog();
        }
    };

    /**
     * Wraps the toast in a Runnable handed to AppUtils.runOnUIThread and uses the context held by
     * AppUtils rather than s_activity.
     */
    public void showToast(final String message) {
        AppUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtils.getContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Created without an explicit Looper, so it handles messages on the looper of the thread that
     * constructs this object; download callbacks reach the listener only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // sendMessage stores ordinal() in what, so indexing values() recovers the same
            // constant.
            Constant.MSG_ID msg_id = Constant.MSG_ID.values()[msg.what];
            switch (msg_id) {
                case MSG_ON_START:
                    if (mOnUpdateListener != null) {
                        mOnUpdateListener.onStartUpdate();
                    }
                    break;
                case MSG_ON_PROGRESS:
                    if (mOnUpdateListener != null) {
                        // obj holds the boxed int from onProgress; the listener passes it to the
                        // dialog, whose maximum is 100.
                        int progress = (Integer) msg.obj;
                        mOnUpdateListener.onProgress(progress);
                    }
                    break;
                case MSG_ON_DOWNLOAD_FINISH:
                    if (mOnUpdateListener != null) {
                        String apkPath = (String) msg.obj;
                        mOnUpdateListener.onApkDownloadFinish(apkPath);
                    }
                    break;
                case MSG_ON_FAILED:
                    if (mOnUpdateListener != null) {
                        mOnUpdateListener.onUpdateFailed();
                    }
                    Log.w(XGLogger.Tag, "MSG_ON_FAILED");
                    clearCacheApkFile();
                    break;
                case MSG_ON_CANCLE:
                    if (mOnUpdateListener != null) {
                        mOnUpdateListener.onUpdateCanceled();
                    }
                    Log.w(XGLogger.Tag, "MSG_ON_CANCLE");
                    clearCacheApkFile();
                    break;
                case MSG_ON_UPDATE_EXCEPTION:
                    if (mOnUpdateListener != null) {
                        mOnUpdateListener.onUpdateException();
                    }
                    Log.w(XGLogger.Tag, "MSG_ON_UPDATE_EXCEPTION");
                    clearCacheApkFile();
                    break;
                default:
                    break;
            }
        }
    };

    public void startToUpdate(final String apkUrl, final String apkPath) {
        Log.d(XGLogger.Tag, "startToUpdate: " + apkUrl);
        Log.d(XGLogger.Tag, "startToUpdate: " + apkPath);
        downloadNewestApkFile(apkUrl, apkPath);
    }

    private void downloadNewestApkFile(String apkUrl, String apkPath) {
        // START is queued before the download begins, so the handler shows the dialog ahead of any
        // progress message.
        sendMessage(Constant.MSG_ID.MSG_ON_START, null);
        final String fileName = DownloadHelper.getUrlFileName(apkUrl);

        mDownloadManager.startDownload(apkUrl, apkPath, fileName, new Constant.OnDownloadListener() {
            @Override
            public void onSuccess() {
                sendMessage(Constant.MSG_ID.MSG_ON_DOWNLOAD_FINISH, mDownloadManager.getDownloadFilePath());
            }

            @Override
            public void onProgress(int progress) {
                sendMessage(Constant.MSG_ID.MSG_ON_PROGRESS, progress);
            }

            @Override
            public void onException() {
                sendMessage(Constant.MSG_ID.MSG_ON_UPDATE_EXCEPTION, null);
            }

            @Override
            public void onCanceled() {
                sendMessage(Constant.MSG_ID.MSG_ON_CANCLE, null);
            }

            @Override
            public void onFailed() {
                sendMessage(Constant.MSG_ID.MSG_ON_FAILED, null);
            }

            @Override
            public void onPaused() {
                sendMessage(Constant.MSG_ID.MSG_ON_CANCLE, null);
            }
        });
    }

    private ProgressDialog mProgressDialog;

    private void initProgressDialog() {
        int dialogTheme = XGResourceUtils.getStyleId(s_activity, "DialogTheme");
        mProgressDialog = new ProgressDialog(s_activity, dialogTheme);
        int xgUpdateTitle = XGResourceUtils.getStringId(s_activity, "xg_update_title");
        mProgressDialog.setTitle(s_activity.getString(xgUpdateTitle));
        int xgUpdateContent = XGResourceUtils.getStringId(s_activity, "xg_update_content");
        mProgressDialog.setMessage(s_activity.getString(xgUpdateContent));
        // Progress is measured against 100, so a progress value of 45 fills the bar to 45%.
        mProgressDialog.setMax(100);
        try {
            String packageName = s_activity.getPackageName();
            Drawable applicationIcon = s_activity.getPackageManager().getApplicationIcon(packageName);
            mProgressDialog.setIcon(applicationIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Neither back nor an outside touch closes it; only the listener's calls to
        // dismissProgressDialog do.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void dismissProgressDialog() {
        // Resetting to 0 before dismissing makes the next show start from an empty bar.
        mProgressDialog.setProgress(0);
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    private void cancleUpdate() {
        mDownloadManager.cancelDownload();
    }
    private void clearCacheApkFile() {
        Log.d(XGLogger.Tag, "\u6e05\u9664\u6240\u6709\u7684apk\u6587\u4ef6");
        mDownloadManager.clearAllCacheFile();
    }

    private void installApk(String apkPath) {
        // When StringUtils.isEmpty reports the path empty, the method only logs and returns, so
        // the installer is never started without a file.
        if (StringUtils.isEmpty(apkPath)) {
            Log.e(XGLogger.Tag, "apkPath is null.");
            return;
        }
        File apkFile = new File(apkPath);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(XGLogger.Tag, "installApk: "+AppUtils.getContext());
            Log.d(XGLogger.Tag, "s_activity.getPackageName: "+s_activity.getPackageName());
            apkUri = FileProvider.getUriForFile(s_activity, s_activity.getPackageName() + ".fileProvider", apkFile);
            Log.d(XGLogger.Tag, "apkUri: "+apkUri.toString()+"   "+apkUri.getPath());
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        s_activity.startActivity(installIntent);
    }


    private void sendMessage(Constant.MSG_ID msg_id, Object obj) {
        // Message.obtain takes a message from the shared pool rather than allocating one; obj
        // stays null for outcomes that carry no data.
        Message message = Message.obtain();
        message.what = msg_id.ordinal();
        message.obj = obj;
        mHandler.sendMessage(message);
    }
}
