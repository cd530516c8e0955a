/*
 * Exercises MainActivity's services for the game under Robolectric: the start's permission request
 * and what a denial does, vibration and haptics, sharing through a chooser, toasts, the unique id
 * fallbacks, URL schemes, WeChat app payment and the H5 payment page in WebViewActivity. Every
 * test starts from a cleared MainActivity.uuid and a fixed ANDROID_ID, then builds a fresh
 * activity. WeChat is made to look installed by adding a package signed with the SDK's own
 * signature value, and results are read back from shadow intents, toasts and per-tag log text.
 */
package com.prirolia.unitylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirolia.dynastyLife.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Permissions the start asks for, in request order; the denial test passes grant results
     * position by position against this array.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION};
    private Application app;
    private MainActivity activity;

    @Before
    public void start() {
        // uuid is a static cache kept across tests; clearing it makes getUniqueID work the id out
        // again instead of returning an earlier answer.
        MainActivity.uuid = null;
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String logged(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) text.append(item.msg).append('\n');
        return text.toString();
    }

    @Test
    public void startAsksForMissingPermissionsAndClosesWhenARequiredOneIsDenied() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(ASKED), Arrays.asList(request.requestedPermissions));

        // calendar and location denied only: nothing happens
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // In the results 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED, matched to ASKED by
        // position, while the shadow application's granted state says the same for the first two.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{0, 0, -1, -1});
        assertFalse(activity.isFinishing());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Now storage is denied both in the application's permission state and at position 1 of
        // the results, so whichever the activity checks, it sees that permission refused.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{0, -1, -1, -1});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("WRITE_EXTERNAL_STORAGE"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.prirolia.unitylib", settings.getDataString());
        // Unlike the calendar and location case, this denial finishes the activity after the
        // settings page is started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vibratesAndGivesHapticFeedbackOnTheFocusedUnityView() {
        activity.vibrate(250);
        assertEquals(250, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Robolectric's activity reports the focus only when told; the Unity view holds it for real
        View unityView = activity.getWindow().getDecorView().findFocus();
        shadowOf(activity).setCurrentFocus(unityView);
        // Feedback goes to the view reported as current focus, so LONG_PRESS must be recorded on
        // the UnityPlayer view.
        activity.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(unityView).lastHapticFeedbackPerformed());
    }

    /**
     * FileImageDecoder is installed for this test only, because sharing an image file decodes it.
     */
    @Test
    @Config(shadows = FileImageDecoder.class)
    public void sharesTextHtmlAndImageThroughAChooser() throws Exception {
        activity.ShareText("hello");
        // The started intent is the chooser; the ACTION_SEND intent it wraps sits in EXTRA_INTENT,
        // and each share below is read the same way.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));

        // The second argument is parsed into a Uri and attached as EXTRA_STREAM, while the type
        // becomes text/html.
        activity.ShareHtml("<b>hi</b>", "content://media/1");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", send.getType());
        assertEquals(Uri.parse("content://media/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.ShareImage("pic", null);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("pic", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // no media store here keeps the image, so insertImage answers null: the text is shared alone
        File image = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 2x2 ARGB_8888 bitmap written as PNG at quality 100 gives a real image file, so the
            // path branch has an actual image to decode.
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.ShareImage("pic", image.getPath());
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("pic", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Robolectric 4.18.1 decodes no image file on SDK 35; this hands the file on as a stream, which it decodes. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) throws IOException {
            // Reopens the descriptor as a FileInputStream and calls the stream form of nCreate
            // with a 4096-byte scratch buffer; the length argument is dropped since the stream
            // form takes none.
            return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[4096], animated, source);
        }
    }

    @Test
    public void showsAToast() {
        activity.CreateToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uniqueIdComesFromStoredIdThenAndroidIdThenDeviceId() throws Exception {
        // nameUUIDFromBytes gives the MD5-based type 3 UUID, so the expected id is fully
        // determined by the ANDROID_ID set in start().
        String fromAndroidId = UUID.nameUUIDFromBytes("a1b2c3d4e5f60718".getBytes("utf8")).toString();
        assertEquals(fromAndroidId, activity.getUniqueID());
        assertEquals(" ", activity.GetIMEICode());

        // a stored id wins
        MainActivity.uuid = null;
        // commit writes synchronously, so the stored id is in PREFS_FILE before getUniqueID reads
        // it, and it is returned as is, ahead of ANDROID_ID.
        app.getSharedPreferences(MainActivity.PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.PREFS_DEVICE_ID, "stored").commit();
        assertEquals("stored", activity.getUniqueID());

        // the invalid ANDROID_ID: without READ_PHONE_STATE a random number that is not kept
        MainActivity.uuid = null;
        // Clearing the prefs removes the stored id so the lookup falls through to ANDROID_ID,
        // which is then set to the invalid value.
        app.getSharedPreferences(MainActivity.PREFS_FILE, Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // parseInt throws NumberFormatException unless the id is a plain integer, so this call is
        // itself the assertion.
        Integer.parseInt(activity.getUniqueID());
        assertNull(MainActivity.uuid);
        // with it, the device id
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With READ_PHONE_STATE granted and a device id on the TelephonyManager shadow, the id
        // becomes the type 3 UUID of that device id's UTF-8 bytes.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        assertEquals(UUID.nameUUIDFromBytes("358240051111110".getBytes("utf8")).toString(), activity.getUniqueID());
    }

    @Test
    public void opensAUrlScheme() {
        activity.callUrlScheme("mygame://open?id=7");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mygame://open?id=7", view.getDataString());
    }

    private void installWeChat() throws Exception {
        // Reads the SDK's private WX_APP_SIGNATURE by reflection so the package below is signed
        // with the value the SDK holds for WeChat.
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // Besides the signature, the package carries application metadata naming a pay entry
        // class, for the SDK to find when it inspects the installed package.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    private Intent startedInWeChat() {
        // Drains the application's queue of started intents until one targets WeChat's package,
        // returning null if none does; intents skipped on the way are consumed and gone for later
        // reads.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && "com.tencent.mm".equals(started.getComponent().getPackageName())) return started;
        }
        return null;
    }

    @Test
    public void paysThroughWeChatAndHandsTheResultToTheGame() throws Exception {
        installWeChat();
        activity.initWxPay();
        // The order answer arrives as UTF-8 JSON bytes; its fields fill the pay request, as the
        // prepayid and package extras checked below show.
        activity.weiXinPay(("{\"appid\":\"wxapp\",\"partnerid\":\"p1\",\"prepayid\":\"wx201\",\"noncestr\":\"n1\","
                + "\"timestamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\"}").getBytes("utf8"));
        Intent toWeChat = startedInWeChat();
        assertEquals("wx201", toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("Sign=WXPay", toWeChat.getStringExtra("_wxapi_payreq_packagevalue"));

        PayResp resp = new PayResp();
        resp.errCode = -2;
        // The response is fed straight to the shared handler, as WeChat's callback would be, and
        // errCode -2 must reach the game unchanged in paramList.
        WXPayEntryActivity.getInstance().onResp(resp);
        assertTrue(logged("Unity").contains(
                "PriroliaGameSDKGameObject.OnJavaCallback {\"methodName\":\"weiXinPay\",\"paramList\":[-2]}"));
    }

    @Test
    public void payAnswerWithRetcodeOrNoBytesIsOnlyLogged() throws Exception {
        installWeChat();
        activity.initWxPay();
        // Each bad answer adds one PAY_GET line and starts no intent, so the two calls give two
        // lines.
        activity.weiXinPay("{\"retcode\":-1,\"retmsg\":\"order closed\"}".getBytes("utf8"));
        activity.weiXinPay(new byte[0]);
        assertNull(startedInWeChat());
        // The first line carries retmsg appended to fixed text, the second belongs to the empty
        // answer; any further message under that tag would break the equality.
        assertEquals("返回错误order closed\n服务器请求错误\n", logged("PAY_GET"));
    }

    private ActivityController<WebViewActivity> openPayPage() {
        // payH5 starts WebViewActivity with the page address and the referer in its intent; the
        // helper then builds a real page from that intent through create, start and resume.
        activity.payH5("https://pay.example.com/h5?id=9", "https://game.example.com");
        Intent toPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), toPage.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, toPage).setup();
    }

    @Test
    public void payH5LoadsThePageWithTheReferer() {
        WebView webView = openPayPage().get().findViewById(R.id.wx_webview);
        assertEquals("https://pay.example.com/h5?id=9", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://game.example.com", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void payPageHandsWeChatLinksToTheSystemAndClosesOnReturn() {
        ActivityController<WebViewActivity> page = openPayPage();
        WebView webView = page.get().findViewById(R.id.wx_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Ordinary links are claimed (true) and reloaded in the same WebView with the same
        // Referer, so each hop keeps it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://pay.example.com/redirect"));
        assertEquals("https://pay.example.com/redirect", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://game.example.com", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        // weixin: links are claimed too, but handed to the system as ACTION_VIEW instead of being
        // loaded, and the page stays open.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=wx9"));
        Intent toWeChat = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toWeChat.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx9", toWeChat.getDataString());
        assertFalse(page.get().isFinishing());

        // Pausing then resuming stands for coming back from WeChat; on resume the page finishes
        // with result code 2 and extra ret set to 1.
        page.pause().resume();
        assertTrue(page.get().isFinishing());
        assertEquals(2, shadowOf(page.get()).getResultCode());
        assertEquals(1, shadowOf(page.get()).getResultIntent().getIntExtra("ret", 0));
    }
}
