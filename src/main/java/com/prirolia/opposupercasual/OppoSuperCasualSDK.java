/*
 * One shared instance stores the activity given to Init; Exit finishes it and JumpToLeisureSubject
 * hands it to CasualGamesPage.open, so both calls need Init first.
 */
package com.prirolia.opposupercasual;

import android.app.Activity;
import android.util.Log;

import standin.oppo.CasualGamesPage;

public class OppoSuperCasualSDK {
    private static final OppoSuperCasualSDK ourInstance = new OppoSuperCasualSDK();
    private Activity activity;
    public static OppoSuperCasualSDK getInstance() {
        return ourInstance;
    }

    private OppoSuperCasualSDK() {
    }

    public void Init(String appID, Activity activity) {
        Log.d("OppoSuperCasual", "Init appId:" + appID);
        this.activity = activity;
    }

    public void Exit() {
        Log.d("OppoSuperCasual", "Exit");
        activity.finish();
    }

    public void JumpToLeisureSubject() {
        Log.d("OppoSuperCasual", "JumpToLeisureSubject");
        // MarketManagerTest finds MainActivity named in the page's log line, the activity that
        // Init stored.
        CasualGamesPage.open(activity);
    }
}
