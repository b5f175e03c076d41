/*
 * Declares the hooks a platform SDK adapter can implement: Activity lifecycle forwarding,
 * string-based SDK requests paired with result callbacks, and optional dialogs. Every method has
 * an empty default, or false for the capability checks, so an implementation overrides only what
 * it supports.
 */
package com.game.xg.lib.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface XGSDKInterface {
    default void init(Context context) {}
    default void onStart() {}
    default void onResume() {}
    default void onPause() {}
    default void onStop() {}
    default void onRestart() {}
    default void onDestroy() {}
    default void onBackPressed() {}
    default void onActivityResult(int requestCode, int resultCode, Intent data) {}
    default void onConfigurationChanged(Configuration newConfig) {}
    default void onNewIntent(Intent intent) {}
    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    default void onRestoreInstanceState(Bundle savedInstanceState) {}
    default void onSaveInstanceState(Bundle outState) {}


    /**
     * Each request takes a params string and has a matching Callback method that takes a result
     * string; the format of both strings is not fixed here.
     */
    default void sdkLogin(String params) {}
    default void sdkLoginCallback(String result) {}
    default void sdkLogout(String params) {}
    default void sdkLogoutCallback(String result) {}
    default void sdkInit(String params) {}
    default void sdkInitCallback(String result) {}
    default void sdkPay(String params) {}
    default void sdkPayCallback(String result) {}
    default void sdkSubmitInfo(String params) {}
    default void sdkSubmitInfoCallback(String result) {}

    default void showServiceDialog() {}
    default void showServiceDialogCallback(String result) {}

    /**
     * Capability checks default to false so a caller can test them before calling the matching
     * show method.
     */
    default boolean isSupportExitDialog() { return false; }
    default void showExitGameDialog() {}

    default boolean isSupportAccountCenter() { return false; }
    default void showAccountCenter() {}

    default void googlePlayReview() {}
}
