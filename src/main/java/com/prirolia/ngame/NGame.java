package com.prirolia.ngame;

import android.util.Log;

import com.prirolia.gamecallback.GameCallback;
import com.unity3d.player.UnityPlayer;

public class NGame {
    private static final NGame ourInstance = new NGame();
    public static NGame getInstance() {
        return ourInstance;
    }

    private NGame() {
    }

    /**
     * NGame has no Init, so this finishes the running game activity; callback may be null.
     */
    public void Exit(GameCallback callback) {
        Log.d("NGame", "Exit");
        UnityPlayer.currentActivity.finish();
        if (callback != null) {
            callback.callback("Exit", "");
        }
    }
}
