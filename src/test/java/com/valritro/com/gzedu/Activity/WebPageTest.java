/*
 * Starts SimpleWebViewActivity with a title and a stub-server URL. It checks the header, that the
 * WebView has loaded that URL, and that JavaScript is on with mixed content never allowed. It then
 * drives the progress bar through the WebView's chrome client and expects back to finish the page.
 */
package com.valritro.com.gzedu.Activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class WebPageTest {

    @Test
    public void webPageLoadsItsUrlUnderItsTitleWithProgress() {
        // Only the exact URL matters here: the test compares it with the last URL the WebView
        // shadow loaded.
        String url = server().baseUrl() + "/static/focus.md";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("title", "关于我们").putExtra("url", url);
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
        assertEquals("关于我们", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        ProgressBar bar = (ProgressBar) page.findViewById(R.id.progressBar);
        // Progress is fed by calling the installed WebChromeClient directly. At 40 the bar is
        // visible and holds 40; at 100 it is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
