/*
 * Turns each WeChat response into a game callback: onResp logs the errCode under the "wxPay" tag
 * and hands it to GamesCallback as the "weiXinPay" result, while requests are ignored. The class
 * keeps no state, and callers reach its one instance through getInstance.
 */
package com.prirolia.dynastyLife.wxapi;

import android.util.Log;

import com.prirolia.marketmanager.GamesCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat's answers and hands the pay result (errCode) to the game as "weiXinPay".
 */
public class WXPayEntryActivity implements IWXAPIEventHandler {
    private static final WXPayEntryActivity ourInstance = new WXPayEntryActivity();
    public static WXPayEntryActivity getInstance() {
        return ourInstance;
    }

    private WXPayEntryActivity() {
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("wxPay", "onResp errCode:" + resp.errCode);
        // Only errCode travels on; the tests see -2 arrive in paramList as [-2].
        new GamesCallback().callback("weiXinPay", resp.errCode);
    }
}
