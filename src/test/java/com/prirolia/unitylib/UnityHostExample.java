/*
 * Replays a game's calls in sequence and prints what each produced instead of asserting. print
 * heads each step with ">>>" and then drains every intent the game started, so each listed intent
 * belongs to the step just named; with the log streamed to standard output, platform and Unity
 * messages appear in between.
 */
package com.prirolia.unitylib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.prirolia.marketmanager.MarketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does Unity's part under Robolectric. It starts MainActivity as Unity's player does,
 * then makes the calls that the game's scripts make and prints what comes back.
 * Run with: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private MainActivity game;

    private void print(String call) {
        System.out.println(">>> " + call);
        for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; ) {
            System.out.println("    started: " + started + " " + started.getExtras());
        }
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Robolectric's device has no ANDROID_ID, which every real device has
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a1c2b7d4e5f60");
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start already made this request during setup, so it is read from the shadow, not
        // triggered.
        print("Unity started MainActivity; it asked for " + String.join(", ", shadowOf(game).getLastRequestedPermission().requestedPermissions));

        // Vivo's request becomes the last recorded one, so this print lists only phone state and
        // storage.
        MarketManager.CallRequestPermission("Vivo");
        print("CallRequestPermission(Vivo) asked for " + String.join(", ", shadowOf(game).getLastRequestedPermission().requestedPermissions));
        MarketManager.Init("OppoSuperCasual", "30001234", "app-key");
        print("Init(OppoSuperCasual)");
        MarketManager.JumpToLeisureSubject();
        print("JumpToLeisureSubject()");
        // Init with YYBao stores the callback that the sign-in below answers through; type 1 asks
        // for WX.
        MarketManager.Init("YYBao", "1105123456", "app-key");
        print("Init(YYBao)");
        MarketManager.YYBaoLogin_WxOrQQ(1);
        print("YYBaoLogin_WxOrQQ(1)");

        game.CreateToast("Hello from the game");
        print("CreateToast -> toast: " + ShadowToast.getTextOfLatestToast());
        print("getUniqueID -> " + game.getUniqueID());
        game.ShareText("Come and play");
        print("ShareText");
        // print lists the WebViewActivity intent this starts.
        game.payH5("https://pay.example.com/h5?order=42", "https://game.example.com");
        print("payH5");
        game.initWxPay();
        print("initWxPay");
        game.weiXinPay(("{\"appid\":\"wxapp\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx2017\",\"noncestr\":\"5K8264ILTKCH\","
                + "\"timestamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2BFD727A4\"}").getBytes("utf8"));
        print("weiXinPay(order) (no WeChat is installed here, so the SDK sends nothing)");
        // A retcode answer only adds a PAY_GET log line.
        game.weiXinPay("{\"retcode\":-1,\"retmsg\":\"order closed\"}".getBytes("utf8"));
        print("weiXinPay(retcode answer)");

        // Exit comes last because it finishes the game activity.
        MarketManager.Exit();
        print("Exit() -> game finishing: " + game.isFinishing());
    }
}
