package com.game.xg.lib.update.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppUtils {
    private static Context context;

    // Keeps the application context only, so that no activity is held.
    public static void init(Context context) {
        AppUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
