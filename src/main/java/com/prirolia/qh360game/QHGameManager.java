/*
 * Holds one shared instance that keeps the activity from Init and finishes it on Exit; Exit before
 * Init finds the field still null.
 */
package com.prirolia.qh360game;

import android.app.Activity;
import android.util.Log;

public class QHGameManager {
    private static final QHGameManager ourInstance = new QHGameManager();
    private Activity activity;
    public static QHGameManager getInstance() {
        return ourInstance;
    }

    private QHGameManager() {
    }

    public void Init(String appID, Activity activity) {
        Log.d("QH360", "Init appId:" + appID);
        this.activity = activity;
    }

    public void Exit() {
        Log.d("QH360", "Exit");
        activity.finish();
    }
}
