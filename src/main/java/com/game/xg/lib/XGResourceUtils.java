package com.game.xg.lib;

import android.content.Context;

/**
 * Looks up the library's resources by name in the app's package, as they are merged into the
 * game's resources. Returns 0 when there is no resource of that name and type.
 */
public class XGResourceUtils {
    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
