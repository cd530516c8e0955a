/*
 * StaticInit keeps the game activity in a static field and StaticExit finishes it, so StaticInit
 * must run first or finish meets null.
 */
package com.prirolia.meizu;

import android.app.Activity;
import android.util.Log;

public class MZApplication {
    private static Activity activity;

    public static void StaticInit(Activity gameActivity) {
        Log.d("MEIZU", "Init");
        activity = gameActivity;
    }

    public static void StaticExit() {
        Log.d("MEIZU", "Exit");
        activity.finish();
    }
}
