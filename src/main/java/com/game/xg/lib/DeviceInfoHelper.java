/*
 * Puts Build's brand, model, release name and SDK level in a JSON object and returns its text;
 * sdkInt stays a number, not text.
 */
package com.game.xg.lib;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

// Describes the device as JSON text for the game.
class DeviceInfoHelper {
    static String getDeviceInfo() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("release", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        return info.toString();
    }
}
