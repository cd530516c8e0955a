/*
 * Keeps the activity given to StaticInit in a static field so StaticExit can finish it. The
 * permission request works without StaticInit, since it goes through MarketManager.gameActivity
 * instead of that field.
 */
package com.prirolia.migamesdk;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.prirolia.marketmanager.MarketManager;

public class MiApplication {
    private static final int REQUEST_PERMISSIONS_CODE = 1;
    private static Activity activity;

    // the app key is not written to the log
    public static void StaticInit(String appID, Activity gameActivity, String appKey) {
        Log.d("Mi", "Init appId:" + appID);
        activity = gameActivity;
    }

    public static void StaticExit() {
        Log.d("Mi", "Exit");
        activity.finish();
    }

    public static void StaticCallRequestPermission() {
        Log.d("Mi", "CallRequestPermission");
        // Android returns the user's choice to that activity's onRequestPermissionsResult with
        // request code 1.
        ActivityCompat.requestPermissions(MarketManager.gameActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_CODE);
    }
}
