/*
 * Displays a single web page under a title, using WebViewActivity's WebView setup. onCreate reads
 * the title and url extras and calls initWebView to set up the WebView and progress bar. It then
 * styles the header, adds a simpleBridge object for page scripts, and swaps in a chrome client
 * that keeps the progress bar but ignores page titles. Downloads are handed to an outside app.
 * Page scripts can set canNotBack_, which onBackPressed reads to choose between closing the screen
 * and going back in the page history.
 */
package com.valritro.com.gzedu.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.ProgressWebChromeClient;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

public class SimpleWebViewActivity extends WebViewActivity {

    private String inputTitle_;
    private boolean canNotBack_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        inputTitle_ = intent.getStringExtra("title");
        url_ = intent.getStringExtra("url");

        // initWebView must run after setContentView and before anything touches webView_, because
        // it is what assigns the view and the progress bar.
        initWebView();
        initheader();
        webView_.addJavascriptInterface(new SimpleBridge(), "simpleBridge");
        // The empty onReceivedTitle keeps the header text from the title extra instead of the
        // page's own title.
        webView_.setWebChromeClient(new ProgressWebChromeClient(progressBar_) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });

        webView_.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                UIUtil.toastShort(SimpleWebViewActivity.this, "请使用浏览器下载");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can handle the url, ActivityNotFoundException is caught and the
                // download is dropped after the toast.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // The url extra is required, since startsWith is called on it directly. Urls that do not
        // start with http are not loaded.
        if (url_.startsWith("http")) {
            webView_.loadUrl(url_);
        }
    }

    @Override
    public void onBackPressed() {
        if (canNotBack_) {
            finish();
        } else {
            if (webView_.canGoBack()) {
                webView_.goBack();
            } else {
                finish();
            }
        }
    }


    public void initheader(){
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title)).setText(inputTitle_);
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView)findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));

    }

    class SimpleBridge {
        @JavascriptInterface
        public void setCanNotBack(String canNotBack) {
            canNotBack_ = Util.getBooleanValue(canNotBack);
        }
    }
}
