/*
 * In-app web browser. It loads the URL from the InternalBrowserIntent extras into a WebView with
 * JavaScript enabled, shows each page's title in the toolbar, and shows a progress bar while a
 * page loads. Links that use the app's own scheme are handed to the system as ACTION_VIEW intents
 * instead of loading in the WebView. The WebView history is saved and restored across recreation.
 * Both toolbar back and hardware back step back through that history before leaving the activity.
 */
package com.obterio.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.ui.intent.InternalBrowserIntent;
import com.obterio.app.util.AnalyticsTracker;

public class BrowserActivity extends BaseFragmentActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, or the
        // window rejects them.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);

        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        String url = InternalBrowserIntent.getUrl(getIntent().getExtras());
        // The base activity's title view is hidden; the toolbar title is driven by the page
        // instead.
        super.setTitleVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.browser_activity_webview);
        progressBar = (ProgressBar) findViewById(R.id.browser_activity_progress_bar);
        DebugAssert.assertNotNull(webView);
        DebugAssert.assertNotNull(progressBar);

        progressBar.setMax(100);
        // JavaScript is enabled for every loaded page, including pages reached by following links.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // The toolbar shows the page's own title whenever the WebView reports one.
                BrowserActivity.super.setToolbarTitle(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The title is cleared when a load starts, so the previous page's title does not
                // stay up while the new one loads.
                BrowserActivity.super.setToolbarTitle(null);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is visible only between onPageStarted and onPageFinished.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overrideUrl = false;


                // links with the app's own scheme are handed to the system
                if (url.startsWith(AppConstants.appName + "://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    overrideUrl = true;
                } else {
                    overrideUrl = super.shouldOverrideUrlLoading(view, url);
                }

                return overrideUrl;
            }
        });

        // A fresh start loads the intent URL. After recreation, the saved back/forward list and
        // page are restored instead of reloading.
        if (savedInstanceState == null) {
            webView.loadUrl(url);
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The WebView's history goes into the same bundle that onCreate passes to restoreState.
        webView.saveState(outState);
    }

    @Override
    protected void onBackNavigation() {
        // Toolbar back steps through the WebView history first and only falls back to the base
        // navigation when there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackNavigation();
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rule as the toolbar, going back a page before closing the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.internal_browser");

    }

    public void onLoadingStateChanged(int id) {

    }

    @Override
    public String getScreenName() {
        // Screen name reported for this activity.
        return "Internal Browser";
    }
}
