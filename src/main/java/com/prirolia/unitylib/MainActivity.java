/*
 * Hosts the Unity player and adds public helpers for vibration and haptics, share sheets for text,
 * HTML and images, toasts, device identifiers, opening URL schemes, and two payment paths. At
 * creation it asks for any of four runtime permissions not yet granted. If READ_PHONE_STATE or
 * WRITE_EXTERNAL_STORAGE is still missing afterwards, onRequestPermissionsResult sends the user to
 * the app's settings and finishes the activity. initWxPay must run before weiXinPay, since it
 * creates the IWXAPI that weiXinPay sends through, while payH5 hands a URL and referer to
 * WebViewActivity. Activity launches go through static wrappers that log and skip a null Intent.
 */
package com.prirolia.unitylib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.prirolia.dynastyLife.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * checkAndRequestPermissions fills this with each of the four permissions not yet granted; if
     * it stays empty, no request is made.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * Null until initWxPay runs; weiXinPay depends on it.
     */
    private IWXAPI api;
    private Vibrator mVibrator;
    @Override
        protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        /** 获取系统服务(VIBRATOR_SERVICE)获取震动服务*/
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        // The request is asynchronous; its outcome arrives in onRequestPermissionsResult under
        // REQUEST_PERMISSIONS_CODE.
        checkAndRequestPermissions();

    }

    /**
     * Creates the IWXAPI and registers it with the same app id. It then lets the API handle this
     * activity's launch Intent, with WXPayEntryActivity.getInstance() as the event handler.
     */
    public void initWxPay(){
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), WXPayEntryActivity.getInstance());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
    }

    /** 震动milliseconds毫秒*/
    public void vibrate(long milliseconds){
        mVibrator.vibrate(milliseconds);
    }
    public void performHapticFeedback(int feedbackConstant){
        // This needs a view that has focus; feedbackConstant is passed straight to
        // View.performHapticFeedback.
        getCurrentFocus().performHapticFeedback(feedbackConstant);

    }

    /**
     * Opens the system chooser for a plain-text send. The chooser is started from
     * UnityPlayer.currentActivity, not from this instance.
     */
    public void ShareText(String str)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");//文本样式，分享文本
        intent.putExtra(Intent.EXTRA_TEXT, str);
        Intent shareIntent = Intent.createChooser(intent, "分享到：");
        safedk_Activity_startActivity(UnityPlayer.currentActivity, shareIntent);
    }

    /**
     * imgPath is parsed as given, so it must already be a URI string; unlike ShareImage, no file
     * or MediaStore conversion is made.
     */
    public void ShareHtml(String content,String imgPath)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/html");
        Uri imgUri = Uri.parse(imgPath);
        intent.putExtra(Intent.EXTRA_TEXT, content);//文本样式，分享文本
        intent.putExtra(Intent.EXTRA_STREAM, imgUri);//图片样式，分享图片
        intent.putExtra(Intent.EXTRA_SUBJECT, "share");//主题
        Intent shareIntent = Intent.createChooser(intent, "分享到：");
        safedk_Activity_startActivity(UnityPlayer.currentActivity, shareIntent);


    }
    public void ShareTextStar(String str)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");//文本样式，分享文本
        intent.putExtra(Intent.EXTRA_TEXT, str);
        Intent shareIntent = Intent.createChooser(intent, "分享到：");
        safedk_Activity_startActivity(UnityPlayer.currentActivity, shareIntent);
    }
    public void ShareImage(String content,String imgPath)
    {
        Intent intent = new Intent();
        Uri imgUri =  null;
        if(imgPath != null)
        {
            try {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N&&UnityPlayer.currentActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                    File file = new File(imgPath);
                    String path = file.getAbsolutePath();
                    // insertImage throws FileNotFoundException for a missing file, which the catch
                    // logs, leaving imgUri null; a null return also leaves it null.
                    String saveImage = MediaStore.Images.Media.insertImage(UnityPlayer.currentActivity.getContentResolver(), path, "ShareImage", null);
                    if (saveImage != null)
                        imgUri = Uri.parse(saveImage);
                }else
                    imgUri = Uri.fromFile(new File(imgPath));

                intent.putExtra(Intent.EXTRA_STREAM, imgUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, content);//文本样式，分享文本
        // When imgPath is null or the image could not be stored, the stream extra is null and only the text is shared.
        intent.putExtra(Intent.EXTRA_STREAM, imgUri);//图片样式，分享图片
        intent.putExtra(Intent.EXTRA_SUBJECT, "share");//主题
        Intent shareIntent = Intent.createChooser(intent, "分享到：");
        safedk_Activity_startActivity(UnityPlayer.currentActivity, shareIntent);

    }


    /**
     * Posts to the UI thread so it can be called from a background thread; the toast shows for
     * LENGTH_LONG.
     */
    public void CreateToast(final String toast)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, toast,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checks four permissions one at a time and issues a single request for every missing one, so
     * the user sees one batch of prompts.
     */
    private void checkAndRequestPermissions() {
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //READ_PHONE_STATE权限没有被用户赋予
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //WRITE_EXTERNAL_STORAGE权限没有被用户赋予
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            //WRITE_CALENDAR权限没有被用户赋予
            mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
        }

        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //ACCESS_FINE_LOCATION权限没有被用户赋予
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (mNeedRequestPMSList.size() != 0) {//权限没有被赋予
            String[] permissions = new String[mNeedRequestPMSList.size()];//将List转为数组
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(MainActivity.this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (!hasNecessaryPMSGranted()) {
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                safedk_MainActivity_startActivity(MainActivity.this, intent);
                // Finishing right after starting the settings screen closes the game, so the user
                // must relaunch it after granting.
                MainActivity.this.finish();
            }
        }
    }

    /**
     * 判断是否已经赋予权限
     */
    private boolean hasNecessaryPMSGranted() {
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The preferences file and key under which getUniqueID keeps its generated id across launches.
     */
    protected static final String PREFS_FILE = "gank_device_id.xml";
    protected static final String PREFS_DEVICE_ID = "gank_device_id";
    /**
     * Static cache shared by all instances; once it is set, getUniqueID returns it without reading
     * preferences.
     */
    protected static String uuid;//UUID是一个通用唯一标识码用来在通过网络的分布式系统中的高可靠的识别信息

    //通过构建UUID来获取设备的唯一码，然后当成一个用户id.

    public synchronized String getUniqueID() {
        // Tries sources in order: the stored preference, a name-based UUID from ANDROID_ID, a
        // name-based UUID from the telephony device id, then a random UUID. The first that applies
        // becomes uuid and is committed to preferences. A given ANDROID_ID string always yields
        // the same UUID, so the id stays stable even if preferences are cleared.
        if (uuid == null) {
            final SharedPreferences prefs = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            final String id = prefs.getString(PREFS_DEVICE_ID, null);

            if (id != null) {
                // Use the ids previously computed and stored in the
                // prefs file
                uuid = id;

            } else {

                final String androidId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Use the Android ID unless it's broken, in which case
                // fallback on deviceId, unless it's not available, then
                // fallback on a random UUID which we store to a prefs file
                try {
                    if (androidId != null && !"9774d56d682e549c".equals(androidId)) {//9774d56d682e549c 为无效的 Android ID
                        // nameUUIDFromBytes produces a type 3 UUID by MD5-hashing the UTF-8 bytes.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                    } else {
                        // Without READ_PHONE_STATE a random int is returned as text. It is neither
                        // cached in uuid nor stored, so repeated calls in this state can return
                        // different values.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            return String.valueOf(new Random().nextInt());
                        }

                        TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);

                        final String deviceId = tm.getDeviceId();

                        if (deviceId != null) {
                            uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
                        } else {
                            uuid = UUID.randomUUID().toString();
                        }

                    }
                } catch (UnsupportedEncodingException e) {
                    // The checked encoding exception is rethrown as an unchecked one.
                    throw new RuntimeException(e);
                }

                // commit writes synchronously, so the id is persisted before the method returns.
                prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
            }
        }

        return uuid;
    }

    /**
     * Returns a single space, not null or empty, when the id is unavailable: on Q and later,
     * without READ_PHONE_STATE, or when no TelephonyManager is returned. Otherwise it uses getImei
     * on O and later and getDeviceId before that.
     */
    public String GetIMEICode()
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return " ";
        }


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            if(TelephonyMgr != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    return TelephonyMgr.getImei();
                } else {
                    return TelephonyMgr.getDeviceId();
                }
            }
        }

        return " ";
    }

    /**
     * Opens the string with ACTION_VIEW. If no app handles it, startActivity throws
     * ActivityNotFoundException, which is not caught here.
     */
    public void callUrlScheme(String scheme){
        Uri uri = Uri.parse(scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        safedk_MainActivity_startActivity(MainActivity.this, intent);
    }

    public void init(String hms_appId, String target_sdk_version, int pixel_ratio) {
        return;
    }

    public void setPlatformConfig(HashMap<String, String> platform_kay_map) {
        return;
    }

    /**
     * Decodes the bytes with the platform default charset and parses them as JSON. A retcode key
     * marks a server error and only retmsg is logged; otherwise seven fields are copied into a
     * PayReq and sent. A missing field, malformed JSON, or a null api from skipping initWxPay all
     * throw into the catch, which only logs, so no payment starts and the caller is not told.
     */
    public void weiXinPay(byte[] order_info_bytes){
        try {

            if (order_info_bytes != null && order_info_bytes.length > 0) {
                String result = new String(order_info_bytes);
                Log.e("get server pay params:",result);
                JSONObject json = new JSONObject(result);
                if(json.has("retcode" ) ){
                    // The error text is read from retmsg, not retcode; a retcode without retmsg
                    // throws JSONException into the catch.
                    String code = json.getString("retmsg");
                    Log.d("PAY_GET", "返回错误"+code);
                }else{
                    PayReq req = new PayReq();
                    req.appId					= json.getString("appid");
                    req.partnerId				= json.getString("partnerid");
                    req.prepayId				= json.getString("prepayid");
                    req.nonceStr				= json.getString("noncestr");
                    req.timeStamp				= json.getString("timestamp");
                    req.packageValue			= json.getString("package");
                    req.sign					= json.getString("sign");
                    Log.d("wxPay", "正常调起支付");
                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                    api.sendReq(req);
                }
            }else{
                Log.d("PAY_GET", "服务器请求错误");
            }
        } catch(Exception e) {
            Log.e("PAY_GET", "异常："+e.getMessage());
        }
    }


    /**
     * The extra keys url and refererStr must match the ones WebViewActivity.onCreate reads.
     */
    public void payH5(String payURLStr, String refererStr){
        Log.d("unity", "PayH5: called"+payURLStr);
        Intent intent = new Intent(MainActivity.this,WebViewActivity.class);
        intent.putExtra("url",payURLStr);
        intent.putExtra("refererStr",refererStr);

        safedk_MainActivity_startActivity(MainActivity.this, intent);
    }
    /**
     * Logs through Logger, then starts the intent from the given activity; a null intent is
     * dropped silently. Used for launches from UnityPlayer.currentActivity.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;

        activity.startActivity(intent);

    }

    /**
     * Same as safedk_Activity_startActivity but typed to MainActivity, for launches from this
     * instance.
     */
    public static void safedk_MainActivity_startActivity(MainActivity activity, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/prirolia/unitylib/MainActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;

        activity.startActivity(intent);

    }

}
