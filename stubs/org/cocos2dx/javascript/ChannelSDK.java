// Stand-in for the game's channel SDK (sign-in and billing are not rebuilt here). It logs each
// call with its parameters under the tag "ChannelSDK" and answers every payment unpaid.
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.game.xg.lib.core.XGSDKInterface;

public class ChannelSDK implements XGSDKInterface {
    private static final String TAG = "ChannelSDK";

    @Override public void init(Context context) { Log.i(TAG, "init"); }
    @Override public void onStart() { Log.i(TAG, "onStart"); }
    @Override public void onResume() { Log.i(TAG, "onResume"); }
    @Override public void onPause() { Log.i(TAG, "onPause"); }
    @Override public void onStop() { Log.i(TAG, "onStop"); }
    @Override public void onDestroy() { Log.i(TAG, "onDestroy"); }

    @Override public void sdkInit(String params) { Log.i(TAG, "sdkInit " + params); }
    @Override public void sdkLogin(String params) { Log.i(TAG, "sdkLogin " + params); }
    @Override public void sdkLogout(String params) { Log.i(TAG, "sdkLogout " + params); }
    @Override public void sdkSubmitInfo(String params) { Log.i(TAG, "sdkSubmitInfo " + params); }

    @Override
    public void sdkPay(String params) {
        Log.i(TAG, "sdkPay " + params);
        sdkPayCallback("{\"paid\":false}");
    }

    @Override public void sdkPayCallback(String result) { Log.i(TAG, "sdkPayCallback " + result); }

    @Override public void showServiceDialog() { Log.i(TAG, "showServiceDialog"); }
    @Override public boolean isSupportExitDialog() { return true; }
    @Override public void showExitGameDialog() { Log.i(TAG, "showExitGameDialog"); }
    @Override public boolean isSupportAccountCenter() { return true; }
    @Override public void showAccountCenter() { Log.i(TAG, "showAccountCenter"); }
}
