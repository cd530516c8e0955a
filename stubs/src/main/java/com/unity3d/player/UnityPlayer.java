// Stand-in for the Unity engine's player view (Unity is not on any registry): the view that the
// activity shows and focuses, the running activity, and the message channel to the game, which
// here only logs what it would hand to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("Unity", "UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
