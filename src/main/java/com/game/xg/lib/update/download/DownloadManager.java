/*
 * Holds one shared downloader: startDownload records the target path, clears the cancel flag and
 * hands the work to a new thread, which streams the HTTP body into the file and reports progress,
 * success, failure, cancel or exception. cancelDownload sets the flag the worker checks, and
 * clearAllCacheFile uses the folder of the latest start.
 */
package com.game.xg.lib.update.download;

import com.game.xg.lib.update.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file at a time over HTTP on a worker thread and reports to the listener from
 * that thread.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    /**
     * Written by the caller's thread and read by the worker, so volatile makes the change visible
     * to it.
     */
    private volatile boolean canceled;
    private String downloadDir;
    private String downloadFilePath;

    public static DownloadManager getInstance() {
        return instance;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void startDownload(final String url, String dirPath, String fileName, final Constant.OnDownloadListener listener) {
        downloadDir = dirPath;
        final File file = new File(dirPath, fileName);
        downloadFilePath = file.getAbsolutePath();
        // Cleared before the thread starts, so an earlier cancel does not stop this download.
        canceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file, listener);
            }
        }).start();
    }

    private void download(String url, File file, Constant.OnDownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A non-200 answer ends with onFailed; the finally block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.onFailed();
                return;
            }
            // -1 when the server sends no length, which keeps the percent at 0 throughout.
            long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (canceled) {
                        // Checked after each read and before the write, so that chunk is dropped;
                        // the partial file stays and both streams are closed.
                        listener.onCanceled();
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // The product is a long, so large files don't overflow; for a 20000-byte file,
                    // reads that fill the 8192-byte buffer give 40, 81, then 100.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only changes are reported, so the listener hears each percent at most once.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            listener.onSuccess();
        } catch (IOException e) {
            e.printStackTrace();
            listener.onException();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    // Stops a running download; the worker then reports onCanceled.
    public void cancelDownload() {
        canceled = true;
    }

    // Deletes the APK files in the download folder.
    public void clearAllCacheFile() {
        File[] files = downloadDir == null ? null : new File(downloadDir).listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.getName().endsWith(".apk"))
                file.delete();
        }
    }
}
