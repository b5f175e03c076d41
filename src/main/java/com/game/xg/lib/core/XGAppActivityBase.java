/*
 * Joins the game's activity to the library: onCreate gives this activity to XGAndroidHelper,
 * XGSDKHelper and XGUpdateManager, then asks the subclass once for its SDK wrapper and keeps it.
 * Each lifecycle and result callback runs the Cocos2dxActivity step first and then passes the same
 * arguments to the held wrapper, skipping it when the subclass returned null. checkAllPermission
 * asks in one request for the manifest permissions still denied, and the answer comes back through
 * onRequestPermissionsResult to the wrapper.
 */
package com.game.xg.lib.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.game.xg.lib.XGAndroidHelper;
import com.game.xg.lib.XGSDKHelper;
import com.game.xg.lib.update.XGUpdateManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity extends this class. onCreate joins the helpers to the activity, and every
 * lifecycle call is handed on to the SDK wrapper that the game gives, if any.
 */
public abstract class XGAppActivityBase extends Cocos2dxActivity {
    /**
     * Request code of checkAllPermission's request; onRequestPermissionsResult hands every code on
     * to the wrapper, this one included.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private XGSDKInterface sdkWrapper;

    // The game's SDK wrapper, or null when the game uses none.
    public abstract XGSDKInterface getXGSDKWrapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XGAndroidHelper.init(this);
        XGSDKHelper.init(this);
        XGUpdateManager.getInstance().init(this);
        // The wrapper is fetched after the helpers are set up and is then held, so getXGSDKWrapper
        // runs once per created activity.
        sdkWrapper = getXGSDKWrapper();
        if (sdkWrapper != null)
            sdkWrapper.init(this);
    }

    // Requests the permissions of the app's manifest that are not granted yet.
    public void checkAllPermission() {
        try {
            // requestedPermissions is null when the manifest asks for none, hence the null check
            // below.
            String[] requested = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            List<String> missing = new ArrayList<>();
            if (requested != null) {
                for (String permission : requested) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        missing.add(permission);
                }
            }
            // Nothing is requested when all are granted, so no permission result arrives in that
            // case.
            if (!missing.isEmpty())
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown only if this app's own package can't be found; the trace is printed and
            // nothing is requested.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sdkWrapper != null) sdkWrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sdkWrapper != null) sdkWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sdkWrapper != null) sdkWrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sdkWrapper != null) sdkWrapper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (sdkWrapper != null) sdkWrapper.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The wrapper's onDestroy runs after the activity's own teardown.
        super.onDestroy();
        if (sdkWrapper != null) sdkWrapper.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base back handling runs before the wrapper hears of the press.
        if (sdkWrapper != null) sdkWrapper.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of every request code reach the wrapper, not only those of the SDK's own
        // requests.
        if (sdkWrapper != null) sdkWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sdkWrapper != null) sdkWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (sdkWrapper != null) sdkWrapper.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (sdkWrapper != null) sdkWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (sdkWrapper != null) sdkWrapper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sdkWrapper != null) sdkWrapper.onSaveInstanceState(outState);
    }
}
