/*
 * Provides each default of XGSDKInterface as a static method that takes the implementing instance
 * as an explicit first argument, this_. Every body matches the interface default: the void methods
 * do nothing and the two capability checks return false. The class is final and holds no state, so
 * its methods need no instance and can be called from anywhere.
 */
package com.game.xg.lib.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public final class XGSDKInterfaceDefaults {
    /**
     * this_ is accepted but never read; it keeps each signature parallel to the interface method
     * it stands for, with the remaining parameters in the same order.
     */
    public static void $default$init(XGSDKInterface this_, Context context) {}
    public static void $default$onStart(XGSDKInterface this_) {}
    public static void $default$onResume(XGSDKInterface this_) {}
    public static void $default$onPause(XGSDKInterface this_) {}
    public static void $default$onStop(XGSDKInterface this_) {}
    public static void $default$onRestart(XGSDKInterface this_) {}
    public static void $default$onDestroy(XGSDKInterface this_) {}
    public static void $default$onBackPressed(XGSDKInterface this_) {}
    public static void $default$onActivityResult(XGSDKInterface this_, int requestCode, int resultCode, Intent data) {}
    public static void $default$onConfigurationChanged(XGSDKInterface this_, Configuration newConfig) {}
    public static void $default$onNewIntent(XGSDKInterface this_, Intent intent) {}
    public static void $default$onRequestPermissionsResult(XGSDKInterface this_, int requestCode, String[] permissions, int[] grantResults) {}
    public static void $default$onRestoreInstanceState(XGSDKInterface this_, Bundle savedInstanceState) {}
    public static void $default$onSaveInstanceState(XGSDKInterface this_, Bundle outState) {}


    public static void $default$sdkLogin(XGSDKInterface this_, String params) {}
    public static void $default$sdkLoginCallback(XGSDKInterface this_, String result) {}
    public static void $default$sdkLogout(XGSDKInterface this_, String params) {}
    public static void $default$sdkLogoutCallback(XGSDKInterface this_, String result) {}
    public static void $default$sdkInit(XGSDKInterface this_, String params) {}
    public static void $default$sdkInitCallback(XGSDKInterface this_, String result) {}
    public static void $default$sdkPay(XGSDKInterface this_, String params) {}
    public static void $default$sdkPayCallback(XGSDKInterface this_, String result) {}
    public static void $default$sdkSubmitInfo(XGSDKInterface this_, String params) {}
    public static void $default$sdkSubmitInfoCallback(XGSDKInterface this_, String result) {}

    public static void $default$showServiceDialog(XGSDKInterface this_) {}
    public static void $default$showServiceDialogCallback(XGSDKInterface this_, String result) {}

    /**
     * Returns false like the interface default, so a caller relying on this helper treats the exit
     * dialog as unsupported.
     */
    public static boolean $default$isSupportExitDialog(XGSDKInterface this_) { return false; }
    public static void $default$showExitGameDialog(XGSDKInterface this_) {}

    /**
     * Same rule for the account center: false means showAccountCenter is not expected to be
     * offered.
     */
    public static boolean $default$isSupportAccountCenter(XGSDKInterface this_) { return false; }
    public static void $default$showAccountCenter(XGSDKInterface this_) {}

    public static void $default$googlePlayReview(XGSDKInterface this_) {}
}
