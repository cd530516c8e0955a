/*
 * Forwards each GameCallback call to the Unity side. It wraps the function name and its single
 * content object in a UnityMessage, serializes that to JSON with fastjson, and passes the string
 * to the OnJavaCallback method of a fixed GameObject through UnitySendMessage.
 */
package com.prirolia.marketmanager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.unity3d.player.UnityPlayer;
import com.prirolia.gamecallback.GameCallback;

import java.util.ArrayList;
import java.util.List;

public class GamesCallback implements GameCallback {
    @Override
    public void callback(String function, Object content) {
        Log.d("GameCallback", function);
        UnityMessage unityMessage = new UnityMessage(function);
        unityMessage.paramList.add(content);
        String jsonStr = JSON.toJSONString(unityMessage);
        Log.d("GameCallback", jsonStr);
        UnityPlayer.UnitySendMessage("PriroliaGameSDKGameObject", "OnJavaCallback", jsonStr);
    }

    /**
     * fastjson serializes the public fields, so callback("login", x) produces JSON with methodName
     * "login" and a paramList holding only x.
     */
    public class UnityMessage
    {
        public UnityMessage(String methodName)
        {
            this.methodName = methodName;
            paramList = new ArrayList<Object>();
        }

        public String methodName;

        public List<Object> paramList;
    }
}
