/*
 * One shared instance keeps both the activity and the GameCallback given to Init. Exit finishes
 * the activity, and YYBMainApplication reads gameCallback from the same package to return sign-in
 * answers, so Init must precede any sign-in.
 */
package com.prirolia.yybgame;

import android.app.Activity;
import android.util.Log;

import com.prirolia.gamecallback.GameCallback;

public class YYBGameManager {
    private static final YYBGameManager ourInstance = new YYBGameManager();
    private Activity activity;
    /** Where YYBMainApplication sends the sign-in answer. */
    GameCallback gameCallback;
    public static YYBGameManager getInstance() {
        return ourInstance;
    }

    private YYBGameManager() {
    }

    public void Init(Activity activity, GameCallback gameCallback) {
        Log.d("YYBao", "Init");
        this.activity = activity;
        this.gameCallback = gameCallback;
    }

    public void Exit() {
        Log.d("YYBao", "Exit");
        activity.finish();
    }
}
