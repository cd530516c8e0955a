/*
 * Routes game-side lifecycle requests to the vendor SDK chosen by a platform name. Init or
 * CallRequestPermission parses that name into the static currentPlatorm and captures
 * UnityPlayer.currentActivity in the static gameActivity. Every later method posts a Runnable to
 * that activity's UI thread, where a switch on currentPlatorm calls the matching SDK, or does
 * nothing for platforms without a branch. Exit and JumpToLeisureSubject use gameActivity without a
 * null check, so one of those two setters must run first.
 */
package com.prirolia.marketmanager;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.prirolia.huawei.HWManager;
import com.prirolia.meizu.MZApplication;
import com.prirolia.migamesdk.MiApplication;
import com.prirolia.ngame.NGame;
import com.prirolia.oppo.OppoGameSDK;
import com.prirolia.opposupercasual.OppoSuperCasualSDK;
import com.prirolia.qh360game.QHGameManager;
import com.prirolia.vivo.VivoApplication;
import com.prirolia.vivo.VivoUnion;
import com.prirolia.yybgame.YYBGameManager;
import com.prirolia.yybgame.YYBMainApplication;

public class MarketManager {
    private static final MarketManager ourInstance = new MarketManager();
    /**
     * valueOf matches these constants by exact, case-sensitive name, so the strings passed to Init
     * and CallRequestPermission must spell them exactly. An unknown name throws
     * IllegalArgumentException before anything is stored.
     */
    enum MarketsPlatform
    {
        None,
        IOS,
        IOSForeign,
        AndroidOffical,
        Vivo,
        Oppo,
        AndroidForeign,
        HUAWEI,
        Mi,
        OppoSuperCasual,
        QH360,
        MEIZU,
        YYBao,
        NGame,
    }
    /**
     * Shared by all methods. The UI-thread Runnables read it when they run, not when they are
     * posted, so a later CallRequestPermission with another name can change which branch an
     * already posted Runnable takes.
     */
    public static MarketsPlatform currentPlatorm;
    /**
     * Init overwrites it on every call, but CallRequestPermission and YYBaoLogin_WxOrQQ set it
     * only while it is still null.
     */
    public static Activity gameActivity;
    public static Activity tmpGameActivity;
    public static MarketManager getInstance() {
        return ourInstance;
    }

    private MarketManager() {
    }

    /**
     * appID goes to most SDK initializers. appID2 is used only by MiApplication.StaticInit, and
     * the MEIZU and YYBao branches take neither id.
     */
    public static void Init(String platformID,final String appID,final String appID2){
        // the app key is not written to the log
        Log.d("Markets",platformID+"  appId:"+appID+"appKey:"+"***");
        currentPlatorm = MarketsPlatform.valueOf(platformID);
        gameActivity = UnityPlayer.currentActivity;

        // Initialization is deferred to the UI thread. Platforms without a branch, such as NGame,
        // None and the IOS values, fall to default and initialize nothing.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (currentPlatorm) {
                    case AndroidForeign:
                    case AndroidOffical:
                        break;
                    case Vivo:
                        VivoUnion.getInstance().Init(appID, gameActivity);
                        break;
                    case Oppo:
                        OppoGameSDK.getInstance().Init(appID, gameActivity);
                        break;
                    case HUAWEI:
                        HWManager.getInstance().Init(appID, gameActivity);
                        break;
                    case Mi:
                        MiApplication.StaticInit(appID, gameActivity, appID2);
                        break;
                    case OppoSuperCasual:
                        OppoSuperCasualSDK.getInstance().Init(appID, gameActivity);
                        break;
                    case QH360:
                        QHGameManager.getInstance().Init(appID, gameActivity);
                        break;
                    case MEIZU:
                        MZApplication.StaticInit(gameActivity);
                        break;
                    case YYBao:
                        YYBGameManager.getInstance().Init(gameActivity, new GamesCallback());
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * AndroidOffical, AndroidForeign and HUAWEI have no branch here, so Exit does nothing for
     * them. NGame, which Init skips, still gets an exit call with a null argument.
     */
    public static void Exit()
    {
        Log.d("Markets","Exit");

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (currentPlatorm) {
                    case Vivo:
                        VivoUnion.getInstance().Exit();
                        break;
                    case Oppo:
                        OppoGameSDK.getInstance().Exit();
                        break;
                    case Mi:
                        MiApplication.StaticExit();
                        break;
                    case OppoSuperCasual:
                        OppoSuperCasualSDK.getInstance().Exit();
                        break;
                    case QH360:
                        QHGameManager.getInstance().Exit();
                        break;
                    case MEIZU:
                        MZApplication.StaticExit();
                        break;
                    case YYBao:
                        YYBGameManager.getInstance().Exit();
                        break;
                    case NGame:
                        NGame.getInstance().Exit(null);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Sets currentPlatorm itself, so it can run before Init. Only VivoApplication and
     * MiApplication are asked to request permissions; every other platform does nothing.
     */
    public static void CallRequestPermission(String platformID)
    {
        Log.d("PrivacyAgreement","agree");
        currentPlatorm = MarketsPlatform.valueOf(platformID);

        if (gameActivity == null) {
            gameActivity = UnityPlayer.currentActivity;
        }
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (currentPlatorm) {
                    case Vivo:
                        VivoApplication.StaticCallRequestPermission();
                        break;
                    case Mi:
                        MiApplication.StaticCallRequestPermission();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Only OppoSuperCasual has an effect; the listed cases and default all do nothing.
     */
    public static void JumpToLeisureSubject()
    {
        Log.d("Markets","JumpToLeisureSubject");

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (currentPlatorm) {
                    case OppoSuperCasual:
                        OppoSuperCasualSDK.getInstance().JumpToLeisureSubject();
                        break;
                    case AndroidOffical:
                    case HUAWEI:
                    case Mi:
                    case Vivo:
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Passes type unchanged to YYBMainApplication.staticLoginByType on the UI thread without
     * checking currentPlatorm, so it runs whatever platform was set.
     */
    public static void YYBaoLogin_WxOrQQ(final int type)
    {
        Log.d("Markets","YYBaoLogin_WxOrQQ");
        if (gameActivity == null) {
            gameActivity = UnityPlayer.currentActivity;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YYBMainApplication.staticLoginByType(type);
            }
        });
    }
}
