/*
 * Reads one meta-data entry from this app's own manifest and returns it as text.
 */
package com.game.xg.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class BaseUtils {
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String value = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
            if (null != metaData && metaData.containsKey(metaKey)) {
                // String.valueOf turns non-string values such as integers into text; the result
                // stays null when there is no meta-data or no such key.
                value = String.valueOf(ai.metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return value;
    }
}
