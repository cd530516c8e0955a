package com.prirolia.yybgame;

import android.util.Log;

import standin.yyb.SignInService;

public class YYBMainApplication {
    /**
     * Signs in by WeChat or QQ (type) and hands the answer to the game as "YYBaoLogin_WxOrQQ".
     */
    public static void staticLoginByType(int type) {
        Log.d("YYBao", "loginByType:" + type);
        String answer = SignInService.login(type);
        YYBGameManager.getInstance().gameCallback.callback("YYBaoLogin_WxOrQQ", answer);
    }
}
