package com.game.xg.lib.update.download;

import android.net.Uri;

public class DownloadHelper {
    // The file name at the end of the URL's path.
    public static String getUrlFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
