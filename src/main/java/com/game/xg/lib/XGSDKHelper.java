/*
 * Static forwarder from the game script to the SDK wrapper that the activity supplies. init stores
 * the activity and fetches the wrapper once. Every later call goes to that wrapper with its JSON
 * string unchanged. Before init, or when the activity returns a null wrapper, the void calls do
 * nothing and the isSupport queries return false.
 */
package com.game.xg.lib;

import android.util.Log;

import com.game.xg.lib.core.XGAppActivityBase;
import com.game.xg.lib.core.XGSDKInterface;

public class XGSDKHelper {
    private static XGAppActivityBase s_activity = null;
    private static XGSDKInterface xgsdkWrapper = null;

    public static void init(XGAppActivityBase activity) {
        Log.d(XGLogger.Tag, "XGSDKHelper init");
        s_activity = activity;
        // Fetched once here; a wrapper the activity creates later is not seen unless init runs
        // again.
        xgsdkWrapper = s_activity.getXGSDKWrapper();
    }

    public static void sdkInit(String jsonStringParam) {
        // Without a wrapper the call is dropped silently, with no error or log.
        if (null != xgsdkWrapper)
            xgsdkWrapper.sdkInit(jsonStringParam);
    }

    public static void sdkLogin(String jsonStringParam) {
        if (null != xgsdkWrapper) {
            xgsdkWrapper.sdkLogin(jsonStringParam);
        }
    }

    public static void sdkLogout(String jsonStringParam) {
        if (null != xgsdkWrapper) {
            xgsdkWrapper.sdkLogout(jsonStringParam);
        }
    }

    public static void sdkPay(String jsonStringParam) {
        if (null != xgsdkWrapper) {
            xgsdkWrapper.sdkPay(jsonStringParam);
        }
    }

    public static void sdkSubmitInfo(String jsonStringParam) {
        if (null != xgsdkWrapper) {
            xgsdkWrapper.sdkSubmitInfo(jsonStringParam);
        }
    }

    public static void showExitGameDialog() {
        if (null != xgsdkWrapper) {
            xgsdkWrapper.showExitGameDialog();
        }
    }

    public static void showAccountCenter() {
        if (null != xgsdkWrapper) {
            xgsdkWrapper.showAccountCenter();
        }
    }

    /**
     * false means either unsupported or no wrapper; callers cannot tell these apart.
     */
    public static boolean isSupportExitDialog()
    {
        boolean isSupport = false;
        if (null != xgsdkWrapper)
            isSupport = xgsdkWrapper.isSupportExitDialog();
        return isSupport;
    }

    /**
     * Same fallback as isSupportExitDialog: false when no wrapper is set.
     */
    public static boolean isSupportAccountCenter()
    {
        boolean isSupport = false;
        if (null != xgsdkWrapper)
            isSupport = xgsdkWrapper.isSupportAccountCenter();
        return isSupport;
    }

    public static void showServiceDialog()
    {
        if (null != xgsdkWrapper)
            xgsdkWrapper.showServiceDialog();
    }
}
