/*
 * Base for screens that show a web page. initWebView finds the webView and progressBar views and
 * attaches a progress chrome client. It turns caching off, enables JavaScript and DOM storage,
 * blocks mixed content on Lollipop and later, and exposes a shareSetting object to page scripts.
 * Subclasses call it after their own setContentView and then load url_. Pages report share details
 * as JSON through checkSharable, which fills the four share fields.
 */
package com.valritro.com.gzedu.Activity;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.ProgressWebChromeClient;
import com.valritro.com.gzedu.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseNoActionBarAcitivity {
    protected String url_;
    protected WebView webView_;
    protected ProgressBar progressBar_;
    private static final int SHOW_SHARE = 1;
    private ImageButton share_;

    /**
     * These fields stay unchanged when the JSON fails to parse. A valid JSON that lacks a key sets
     * that field to optString's default.
     */
    private String shareUrl_ = "";
    private String shareTitle_ = "";
    private String shareImageUrl_ = "";
    private String shareText_ = "";


    @Override
    public void onClick(View view) {

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    protected void initWebView() {
        webView_ = (WebView) findViewById(R.id.webView);
        progressBar_ = (ProgressBar) findViewById(R.id.progressBar);
        webView_.setWebChromeClient(new ProgressWebChromeClient(progressBar_));
        WebSettings webSettings = webView_.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webView_.addJavascriptInterface(new ShareSetting(), "shareSetting");
        webSettings.setDomStorageEnabled(true);
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The WebView is hidden when the network is down, unless the intent carries an isShow
        // extra with any value.
        if(!Util.isNetworkAvailable(getApplicationContext()) && getIntent().getStringExtra("isShow")==null){
            webView_.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView_ is null if initWebView never ran, hence the check before destroy.
        if (webView_ != null) {
            webView_.destroy();
        }

    }

    private class ShareSetting {
        @JavascriptInterface
        public void checkSharable(String shareStr)  {
            Log.d("WebViewActivity", "share json is: " + shareStr);
            try {
                JSONObject shareJson = new JSONObject(shareStr);
                shareUrl_ = shareJson.optString("url");
                shareTitle_ = shareJson.optString("title");
                shareImageUrl_ = shareJson.optString("imgUrl");
                shareText_ = shareJson.optString("shareText");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
