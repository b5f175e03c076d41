/*
 * Run on the UI thread by XGAndroidHelper.setBrightness. The activity is held in a static field,
 * so each new instance replaces it for all instances.
 */
package com.game.xg.lib;

import android.util.Log;
import android.view.WindowManager;

import com.game.xg.lib.core.XGAppActivityBase;

// Applies the given screen brightness to the activity window.
class BrightnessSetter implements Runnable {
    public static XGAppActivityBase activity;
    private float brightness;

    BrightnessSetter(XGAppActivityBase activity, float screenBrightness) {
        BrightnessSetter.activity = activity;

        brightness = screenBrightness;
    }

    @Override
    public void run() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window brightness is 0 to 1, and a negative value means the system setting; the change
        // takes effect only when setAttributes writes the params back.
        lp.screenBrightness = brightness;

        activity.getWindow().setAttributes(lp);
        Log.i("cocos", "setBrightness:" + lp.screenBrightness);
    }
}
