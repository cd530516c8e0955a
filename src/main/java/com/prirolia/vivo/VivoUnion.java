/*
 * One shared instance keeps the activity handed to Init, and Exit finishes that activity; Init has
 * to run first, since the field starts null.
 */
package com.prirolia.vivo;

import android.app.Activity;
import android.util.Log;

public class VivoUnion {
    private static final VivoUnion ourInstance = new VivoUnion();
    private Activity activity;
    public static VivoUnion getInstance() {
        return ourInstance;
    }

    private VivoUnion() {
    }

    public void Init(String appID, Activity activity) {
        Log.d("Vivo", "Init appId:" + appID);
        this.activity = activity;
    }

    public void Exit() {
        Log.d("Vivo", "Exit");
        activity.finish();
    }
}
