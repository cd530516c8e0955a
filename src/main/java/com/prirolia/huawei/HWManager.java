/*
 * Keeps one shared instance whose Init logs the app id and keeps nothing, so there is no state to
 * set up or tear down.
 */
package com.prirolia.huawei;

import android.app.Activity;
import android.util.Log;

public class HWManager {
    private static final HWManager ourInstance = new HWManager();
    public static HWManager getInstance() {
        return ourInstance;
    }

    private HWManager() {
    }

    public void Init(String appID, Activity activity) {
        Log.d("HUAWEI", "Init appId:" + appID);
    }
}
