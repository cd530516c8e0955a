package com.prirolia.unitylib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity{
    private WebView webView;
    /**
     * Counts onResume calls for this instance. The first comes right after onCreate, so a count of
     * 2 means the user came back to the page, for example after the app opened by a weixin link
     * returns.
     */
    int iEnterNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prirolia);
        iEnterNum = 0;
        Intent intent = getIntent();
        String urlStr = intent.getStringExtra("url");
        String refererStr = intent.getStringExtra("refererStr");
        Log.d("unity", "onCreate: new url is:"+urlStr);
        webView=findViewById(R.id.wx_webview);
        WebSettings webSetting = webView.getSettings();
        //启用支持javascript
        webSetting.setJavaScriptEnabled(true);
        //设置utf-8编码
        webSetting.setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        final Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", refererStr); // <-- sets the Referer value to be reported to the server
        WebViewClient wvClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("unity", "shouldOverrideUrlLoading: " + url);
                // Pay links leave the WebView as an ACTION_VIEW intent; returning true stops the
                // WebView from loading them itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    safedk_WebViewActivity_startActivity(WebViewActivity.this, i);
                    return true;
                }
                // on Android 4.4.3 / 4.4.4 the WebView loads the URL itself
                if("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)){
                    Log.d("unity", "shouldOverrideUrlLoading: 1111");
                    return false;
                }
                // Loading the URL here, instead of returning false, keeps the Referer header on
                // each followed link.
                view.loadUrl(url, extraHeaders);
                Log.d("unity", "shouldOverrideUrlLoading: 2222");
                return true;
            }

        };
        webView.setWebViewClient(wvClient);
        // On these releases the page is a small script whose base URL is the referer and which
        // redirects to urlStr. The redirect therefore starts from a page at the referer's URL
        // instead of relying on extraHeaders.
        if("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)){
            Log.d("unity", "onCreate: if callled");
            webView.loadDataWithBaseURL(refererStr, "<script>window.location.href=\""+urlStr+"\";</script>", "text/html",  "utf-8", null);
        }else{
            Log.d("unity", "onCreate: else callled");
            webView.loadUrl(urlStr, extraHeaders);
        }
    }

    public static void safedk_WebViewActivity_startActivity(WebViewActivity activity, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/prirolia/unitylib/WebViewActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;

        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Log.d("unity", "onBackPressed: ");
        Intent intent = new Intent();
        intent.putExtra("ret", 1);
        WebViewActivity.this.setResult(2,intent);
        WebViewActivity.this.finish();
    }

    @Override
    protected void onResume() {
        Log.d("unity", "onResume: ");
        super.onResume();
        iEnterNum ++;
        // Trace: onCreate sets the count to 0, the first onResume makes it 1, and after the user
        // leaves for another app the next onResume makes it 2 and closes the activity through
        // onBackPressed.
        if(iEnterNum >= 2){
            onBackPressed();
        }
    }
}
