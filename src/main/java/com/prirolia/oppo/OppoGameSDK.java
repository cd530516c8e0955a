/*
 * One shared instance keeps the activity passed to Init so that Exit can finish it; Exit before
 * Init meets a null field.
 */
package com.prirolia.oppo;

import android.app.Activity;
import android.util.Log;

public class OppoGameSDK {
    private static final OppoGameSDK ourInstance = new OppoGameSDK();
    private Activity activity;
    public static OppoGameSDK getInstance() {
        return ourInstance;
    }

    private OppoGameSDK() {
    }

    public void Init(String appID, Activity activity) {
        Log.d("Oppo", "Init appId:" + appID);
        this.activity = activity;
    }

    public void Exit() {
        Log.d("Oppo", "Exit");
        activity.finish();
    }
}
