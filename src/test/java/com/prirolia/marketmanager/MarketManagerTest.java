/*
 * Calls MarketManager's static entry points with platform names as strings and checks the outcome
 * through Robolectric: log text, the permission requests recorded on the activity, and whether the
 * game is finishing. Each test gets a fresh MainActivity, and the log helper joins every recorded
 * message so checks search across all tags.
 */
package com.prirolia.marketmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.prirolia.unitylib.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MarketManagerTest {
    private MainActivity game;

    @Before
    public void start() {
        // gameActivity is static and would otherwise still point at an earlier test's activity;
        // after clearing it, the permission test only sees its request on game if MainActivity's
        // start sets the field again.
        MarketManager.gameActivity = null;
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String logged() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) text.append(item.msg).append('\n');
        return text.toString();
    }

    @Test
    public void initStartsThePlatformAndExitFinishesTheGame() {
        MarketManager.Init("Mi", "2882303761", "secretkey");
        assertTrue(logged().contains("Init appId:2882303761"));
        // The key given as third argument must not appear anywhere in the log, whichever tag wrote
        // it; Init alone also leaves the game running until Exit.
        assertFalse(logged().contains("secretkey"));
        assertFalse(game.isFinishing());
        MarketManager.Exit();
        assertTrue(game.isFinishing());
    }

    @Test
    public void nGameExitFinishesTheRunningGameWithoutInit() {
        // The test expects the name "NGame" here to select that platform, whose Exit finishes
        // UnityPlayer.currentActivity without any Init.
        MarketManager.CallRequestPermission("NGame");
        MarketManager.Exit();
        assertTrue(game.isFinishing());
    }

    @Test(expected = IllegalArgumentException.class)
    public void initRejectsAnUnknownPlatform() {
        MarketManager.Init("Nokia", "1", "2");
    }

    @Test
    public void vivoAsksForPhoneAndStoragePermissions() {
        MarketManager.CallRequestPermission("Vivo");
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // List equality is positional, so the two permissions must be requested in exactly this
        // order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void oppoSuperCasualOpensTheCasualGamesPage() {
        MarketManager.Init("OppoSuperCasual", "30001", "");
        MarketManager.JumpToLeisureSubject();
        // The page open is seen only through its log line, which names the class of the activity
        // stored at Init.
        assertTrue(logged().contains("open casual games page over com.prirolia.unitylib.MainActivity"));
    }

    @Test
    public void yybSignInAnswerReachesTheGameAsOneMessage() {
        MarketManager.Init("YYBao", "1105", "");
        MarketManager.YYBaoLogin_WxOrQQ(1);
        StringBuilder sent = new StringBuilder();
        // Only the "Unity" tag is read, where UnitySendMessage logs what reaches the game; type 1
        // yields "WX", and the answer's JSON sits escaped inside paramList.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) sent.append(item.msg);
        assertTrue(sent.toString().startsWith("UnitySendMessage PriroliaGameSDKGameObject.OnJavaCallback "
                + "{\"methodName\":\"YYBaoLogin_WxOrQQ\",\"paramList\":[\"{\\\"platform\\\":\\\"WX\\\",\\\"signedIn\\\":false"));
        // Exactly one message, so the answer is neither split nor sent twice.
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
    }
}
