/*
 * Asks for phone-state and storage permissions, in that order, over MarketManager.gameActivity
 * with request code 1; the answer goes to that activity's onRequestPermissionsResult, and nothing
 * here keeps state.
 */
package com.prirolia.vivo;

import android.Manifest;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.prirolia.marketmanager.MarketManager;

public class VivoApplication {
    private static final int REQUEST_PERMISSIONS_CODE = 1;

    public static void StaticCallRequestPermission() {
        Log.d("Vivo", "CallRequestPermission");
        ActivityCompat.requestPermissions(MarketManager.gameActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_CODE);
    }
}
