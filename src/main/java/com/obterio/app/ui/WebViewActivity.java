/*
 * Shows a web page in a WebView, chosen by intent extras that carry a uri, a cached page name or a
 * page name, and loaded through WebViewLoader. onCreate sets up the view and the loader's title
 * and close callbacks. It also sends users who are not logged in to a login restart when the
 * extras name a page, or a uri whose path WebViewList accepts. onStart calls onRefreshRequested,
 * which hides the page, shows loading, picks the load call from the extras and records the
 * analytics title. The page reappears when onPageFinished or the loader's onLoaded calls
 * showContent, onError shows the error, and onStop cancels the loader.
 */
package com.obterio.app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.errors.ApiError;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.classes.web_view.WebViewLoader;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.ui.intent.RestartIntent;
import com.obterio.app.ui.intent.WebViewIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;

public class WebViewActivity extends BaseFragmentActivity implements RefreshListener, WebViewLoader.LoadListener {

    private WebView webView;
    private WebViewLoader webViewController;
    private Bundle extras;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        webView = (WebView) findViewById(R.id.webview_activity_web);
        DebugAssert.assertNotNull(webView);
        // Returning true from the listener consumes every long press, so the WebView's default
        // long-press handling never starts.
        webView.setLongClickable(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // set the background color
        webView.setBackgroundColor(getResources().getColor(R.color.background));
        // show the content once the page has finished loading
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showContent();
            }
        });

        extras = getIntent().getExtras();
        webViewController = new WebViewLoader(webView, this);
        webViewController.setTitleListener(new WebViewLoader.TitleListener() {
            @Override
            public void onTitle(String t) {
                setScreenTitle(t);
            }
        });

        webViewController.setActionListener(new WebViewLoader.WebViewActionListener() {
            @Override
            public void onClose() {
                super.onClose();
                // The loader's close action ends this activity.
                finish();
            }
        });

        // check extras and if there is a webView name and the user is not logged, ask for login
        if (WebViewIntent.hasWebViewName(extras) && !UserSessionManager.getInstance().isLoggedIn()) {
            showLoginRequired();
        }
        // the webview is called using uri
        else if (WebViewIntent.hasWebViewUri(extras) && !UserSessionManager.getInstance().isLoggedIn()) {
            // get path
            String path = GeneralUtils.getWebViewPath(WebViewIntent.getWebViewUri(extras));
            // check if the url is valid in our list
            if (AppConstants.WebViewList.isValid(path)) {
                showLoginRequired();
            }
        }
    }

    private void showLoginRequired() {
        ToastHelper.makeToast(this, R.string.title_need_to_login).show();
        // Shows the toast and then starts the restart intent; this method itself does not finish
        // the activity, and onStart still runs onRefreshRequested.
        new RestartIntent(this).start(this);
    }

    /**
     * Reverses the INVISIBLE state that onRefreshRequested sets at the start of each load.
     */
    private void showContent() {
        webView.setVisibility(View.VISIBLE);
        showLoading(false);
    }

    /**
     * Unlike showContent, this leaves the WebView INVISIBLE, so only the error and not a partial
     * page is seen.
     */
    private void handleError(ApiError apiError) {
        showError(apiError);
        // hide loading view
        showLoading(false);
    }

    @Override
    public String getScreenName() {
        // title stays null until onRefreshRequested resolves one. A uri path found in neither list
        // leaves the earlier value.
        return title != null ? title : "Webview";
    }

    /**
     * Maps each cached page to a fixed analytics screen name, for example FAQ gives "Settings -
     * Support - FAQ". Both price-guarantee entries share one name, and any other constant yields
     * "Webview " plus the constant's name.
     */
    public String pageTitle(AppConstants.WebViewCachedList webViewName) {
        String title;

        switch (webViewName) {
            case FAQ:
                title = "Settings - Support - FAQ";
                break;
            case SHAKING:
                title = "Shaking info";
                break;
            case SUPPORT:
                title = "Settings - Support - Contact";
                break;
            case TERMS:
                title = "Settings - About - Terms Of Use";
                break;
            case HOW_DOES_IT_WORK:
                title = "Settings - About - How does it work";
                break;
            case JOBS:
                title = "Settings - About - We are hiring";
                break;
            case FOR_HOTELS:
                title = "Settings - About - For hotels";
                break;
            case POLICY:
                title = "Settings - About - Privacy Policy";
                break;
            case WHY_SO_FEW:
                title = "Why only a few hotels?";
                break;
            case HOW_TO_REDEEM:
                title = "Redeem Info";
                break;
            case PRICE_GUARANTEE_OVERVIEW:
            case PRICE_GUARANTEE_DETAIL:
                title = "Settings - About - Price Guarantee";
                break;
            case FORCED_REGISTRATION:
                title = "Why to register?";
                break;
            case ROOMS_INFO:
                title = "Room information";
                break;
            default:
                title = "Webview " + webViewName.toString();

        }

        return title;
    }

    /**
     * Pages from WebViewList get no custom name, for example "Webview " followed by the constant's
     * toString.
     */
    public String webPageTitle(AppConstants.WebViewList v) {
        return "Webview " + v.toString();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads the page and repeats the
        // login-free loading steps.
        onRefreshRequested();

        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.webview");
    }

    /**
     * Left empty so the base class records no second screen view; onStart sends
     * "show.screen.webview" instead.
     */
    protected void trackScreenView() { /* tracked from onStart */ }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel loading
        webViewController.cancel();
    }

    public void onActionBarItemClicked(int itemId) {
    }

    @Override
    public void onRefreshRequested() {
        // hide the content
        webView.setVisibility(View.INVISIBLE);
        // show loading view
        showLoading(true);

        // hide error view
        showNoConnectionView(false);

        // Offline, only the no-connection view is turned on; nothing is loaded and title keeps its
        // earlier value.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // show error
            showNoConnectionView(true);
        } else {
            // Precedence of the extras is uri first, then cached name, then page name; the first
            // present wins.
            if (WebViewIntent.hasWebViewUri(extras)) {
                Uri urlString = WebViewIntent.getWebViewUri(extras);
                // load the the website using url
                String path = GeneralUtils.getWebViewPath(urlString);
                // An empty path leaves nothing to load; DebugAssert.fail is the only handling.
                if (!TextUtils.isEmpty(path)) {
                    // The cached list is checked first, so a path known to both lists takes its
                    // title from pageTitle.
                    AppConstants.WebViewCachedList webViewCachedName = AppConstants.WebViewCachedList.fromValue(path);
                    if (webViewCachedName != null) {
                        title = pageTitle(webViewCachedName);
                    } else {
                        AppConstants.WebViewList webViewName = AppConstants.WebViewList.fromValue(path);
                        if (webViewName != null) {
                            title = webPageTitle(webViewName);
                        }
                    }
                    // The uri is loaded whether or not a title was found for its path.
                    webViewController.loadUri(urlString, this);
                } else {
                    // we cant open the webview, finish with failure
                    DebugAssert.fail();
                }
            } else if (WebViewIntent.hasWebViewCachedName(extras)) {
                // we have extras signalizing, that it should load the right cached url
                AppConstants.WebViewCachedList webViewCachedName = WebViewIntent.getWebViewCachedName(extras);
                // The cached name both sets the title and selects the cached page to load.
                title = pageTitle(webViewCachedName);
                webViewController.loadUrlPage(webViewCachedName, this);
            } else if (WebViewIntent.hasWebViewName(extras)) {
                // load the page by it's name
                AppConstants.WebViewList webViewName = WebViewIntent.getWebViewName(extras);
                // set the new title
                title = webPageTitle(webViewName);
                // if this webview could be loaded using cached version, load it
                if (webViewName.isCacheable()) {
                    // Cacheable names load by endpoint. Other names need an offer id, and the
                    // first of four flags that is set picks the call. Order calculation passes the
                    // selected voucher, and discount passes only that voucher's id.
                    webViewController.loadEndpoint(webViewName, this);
                }
                // have to load it using offerId
                else if (WebViewIntent.isOrderCalculation(extras)) {
                    webViewController.loadOrderCalculation(WebViewIntent.getOfferId(extras), WebViewIntent.getSelectedVoucher(extras), this);
                } else if (WebViewIntent.isDiscount(extras)) {
                    webViewController.loadDiscount(WebViewIntent.getOfferId(extras), WebViewIntent.getSelectedVoucherId(extras), this);
                } else if (WebViewIntent.isOfferReviews(extras)) {
                    webViewController.loadOfferReviews(WebViewIntent.getOfferId(extras), this);
                } else if (WebViewIntent.isRoomsOfferInfo(extras)) {
                    webViewController.loadRoomsOfferInfo(WebViewIntent.getOfferId(extras), this);
                }
                else {
                    // we have WebViewName extra but we were unable to load the webView
                    DebugAssert.fail();
                }
            } else {
                // we cant open the webview, finish with failure
                DebugAssert.fail();
            }
        }
    }

    //==============================================================================================
    // implementation of the loadListener
    //==============================================================================================

    @Override
    public void onLoaded() {
        // Called by WebViewLoader when its load succeeds; this reverses the hidden state set in
        // onRefreshRequested.
        showContent();
    }

    @Override
    public void onError(ApiError apiError) {
        handleError(apiError);
    }

    @Override
    public void showError(Exception e) {
        // Only delegates to the base implementation.
        super.showError(e);
    }
}
