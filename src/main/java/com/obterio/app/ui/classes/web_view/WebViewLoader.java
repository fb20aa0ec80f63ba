/*
 * Drives one WebView for named app pages: a page name is looked up in the model's web view list,
 * and its URL gets placeholders such as user id, secret key, currency, offer id and vouchers
 * filled in. The page is then loaded directly, or fetched as HTML by a Volley request and loaded
 * as data. Loads by name first report the page title, then install through setLoadListener a
 * WebViewClient that counts pending loads, calls the load listener once all of them finish,
 * reports page errors and routes every link the page opens. cancel stops the view, drops the page
 * fetch and detaches the listener.
 */
package com.obterio.app.ui.classes.web_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.obterio.app.AppConstants;
import com.obterio.app.AppConstants.WebViewCachedList;
import com.obterio.app.AppConstants.WebViewList;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.PlainTextRequest;
import com.obterio.app.errors.ApiError;
import com.obterio.app.event.UnhandledSchemaEvent;
import com.obterio.app.event.UnhandledUriEvent;
import com.obterio.app.errors.WebViewErrorEvent;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.offer.VoucherCrate;
import com.obterio.app.model.crate.webView.WebViewCrate;
import com.obterio.app.model.crate.webView.WebViewsCrate;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util2.UserSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class WebViewLoader {

    private WebView webView;
    /**
     * Listener of the latest load: each load call replaces it and cancel clears it, and the
     * WebViewClient reads this field at callback time rather than a captured copy.
     */
    private LoadListener loadListener;
    private TitleListener titleListener;

    /**
     * Receives the app-scheme codes goToSharing, handleSelectCity and close; until it is set,
     * those codes only trip DebugAssert.fail.
     */
    private WebViewActionListener actionListener;

    /**
     * Used to resolve URLs, read string resources and start intents for links the page opens.
     */
    private Activity activity;

    /**
     * Read once at construction and used for titles and entry lookups; URLs are looked up again
     * from the model on each load.
     */
    private WebViewsCrate webViewList;

    /**
     * Incremented for each loadUrl and loadData call (fetched HTML pages go through loadData),
     * decremented in onPageFinished, and reset to zero on a page error.
     */
    private AtomicInteger pendingLoads;

    /** The page fetch this loader started last; cancel() drops only this one. */
    private PlainTextRequest pageRequest;

    /**
     * The WebView must be non-null because it is configured right away; the web view list is read
     * once here.
     */
    public WebViewLoader(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;

        pendingLoads = new AtomicInteger(0);
        actionListener = null;

        webViewList = ObteRioModel.getInstance().getWebViewList(this.activity);

        configureWebView();
    }

    private void configureWebView() {
        // Returning true marks each long click as handled, so the WebView's own long-press
        // handling does not run.
        webView.setLongClickable(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Zoom is turned off both for gestures and for the built-in controls.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);

        // A transparent background lets the layout behind the WebView show wherever the page draws
        // no background.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setActionListener(WebViewActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Afterwards, delayed onLoaded callbacks and page errors find no listener and are dropped,
     * because the client reads the loadListener field.
     */
    public void cancel() {
        AppLog.logMessage("WebViewLoader", "cancel");

        webView.stopLoading();

        // A page fetch still in flight must not load and notify after cancel
        if (pageRequest != null) {
            pageRequest.cancel();
        }

        loadListener = null;
    }

    /**
     * Counts the load before starting it, so the onPageFinished it produces brings the count back
     * down; the listener and a fresh client are installed after the call.
     */
    private void loadUrl(String url, LoadListener loadListener) {
        // The resolved url may carry the app secret key, so it is not logged
        AppLog.logMessage("WebViewLoader", "load url");

        pendingLoads.incrementAndGet();
        webView.loadUrl(url);

        setLoadListener(loadListener);
    }

    /**
     * Resolves an app link path first against WebViewList, which loads a URL directly, and then
     * against WebViewCachedList, which fetches the HTML first. An empty or unknown path only logs
     * an UnhandledUriEvent with the scheme-specific part; nothing loads and the listener is never
     * called.
     */
    public void loadUri(Uri uri, LoadListener loadListener) {
        String path = GeneralUtils.getWebViewPath(uri);

        if (!TextUtils.isEmpty(path)) {
            WebViewList value = WebViewList.fromValue(path);

            if (value != null) {
                loadEndpoint(value, loadListener);
            } else {
                WebViewCachedList cachedList = WebViewCachedList.fromValue(path);

                if (cachedList != null) {
                    loadUrlPage(cachedList, loadListener);
                } else {
                    // Log event to analytics
                    AnalyticsTracker.getInstance().logEvent(new UnhandledUriEvent(uri.getSchemeSpecificPart()));
                }
            }
        } else {
            // Log event to analytics
            AnalyticsTracker.getInstance().logEvent(new UnhandledUriEvent(uri.getSchemeSpecificPart()));
        }
    }

    /**
     * Loads a html string data
     *
     * @param url  Url of the html
     * @param html Html string data
     */
    public void loadData(String url, String html) {
        // Passing a null listener still replaces the client and clears any listener set by an
        // earlier load.
        loadData(url, html, null);
    }

    /**
     * Loads a html string data
     *
     * @param url          Url of the html
     * @param html         Html string data
     * @param loadListener Listener once the data is loaded
     */
    public void loadData(String url, String html, LoadListener loadListener) {
        // Counted so that the matching onPageFinished brings the count back to zero.
        pendingLoads.incrementAndGet();
        // The url becomes the base URL, so relative links and resources in the HTML resolve
        // against it; no history URL is given.
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);

        setLoadListener(loadListener);
    }

    /**
     * Fetches a page's HTML and then shows it through loadData, so pendingLoads is only counted
     * once the response arrives. A page with no URL in the model is only logged.
     */
    public void loadUrlPage(WebViewCachedList page, final LoadListener loadListener) {
        final String url = ObteRioModel.getInstance().getWebViewList(activity).getUrl(page.toString());

        if (url != null) {
            AppLog.logMessage("WebViewLoader", "load url: " + url);

            // Cancel all requests of this type
            ObteRioApplication.getRequestQueue().cancelAll(PlainTextRequest.class);

            notifyTitle(webViewList.getItem(page.toString()).title);

            PlainTextRequest request = ObteRioModel.getInstance().getRequestFactory()
                    .createPlainTextRequest(activity, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String html) {
                            // loadData counts this page; the onPageFinished that follows brings
                            // the count back down.

                            String origin = GeneralUtils.extractOrigin(url);
                            // The base URL is what GeneralUtils.extractOrigin returns for the
                            // fetched URL, and the captured listener is passed on so it stays
                            // attached.
                            WebViewLoader.this.loadData(origin, html, loadListener);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Uses the listener passed in rather than the field; cancel stops this
                            // call from happening by cancelling pageRequest.
                            loadListener.onError(new ApiError(volleyError));
                        }
                    });

            // The class tag lets the next loadUrlPage call, from this loader or any other, cancel
            // this fetch through cancelAll.
            request.setTag(PlainTextRequest.class);
            pageRequest = request;

            ObteRioApplication.getRequestQueue().add(request);

            // Installs the client and listener now, before the fetch completes; loadData sets the
            // same listener again when the HTML arrives.
            setLoadListener(loadListener);
        } else {
            AnalyticsTracker.getInstance().logEvent(new UnhandledUriEvent(page.toString()));
        }
    }

    /**
     * Loads a named endpoint directly. When the list has no entry for the page, a
     * WebViewErrorEvent with the list's count is logged and nothing loads.
     */
    public void loadEndpoint(WebViewList page, LoadListener loadListener) {
        WebViewCrate webViewCrate = webViewList.getItem(page.toString());

        if (webViewCrate != null) {
            notifyTitle(webViewCrate.title);

            loadUrl(resolveEndpointUrl(page), loadListener);
        } else {
            AnalyticsTracker.getInstance().logEvent(new WebViewErrorEvent(page.toString() + " is null! : " + webViewList.getCount()));
        }
    }

    /**
     * The URL is read from the model on each call, not from the list held since construction, and
     * then has the user placeholders filled in.
     */
    private String resolveEndpointUrl(WebViewList page) {
        String url = ObteRioModel.getInstance().getWebViewList(activity).getUrl(page.toString());
        String replace = replaceUserPlaceholders(activity, url);

        return replace;
    }

    /**
     * Loads an order calculation web page by endpoint id with its corresponding
     * params.
     */
    public void loadOrderCalculation(int offerId, ArrayList<VoucherCrate> vouchers,
                                     LoadListener loadListener) {
        notifyTitle(webViewList.getItem(WebViewList.ORDER_CALCULATION.toString()).title);

        // Example: offer 42 with vouchers whose voucher_user_rel_id values are 7 and 9 gives
        // {offerId} as "42" and {selectedVouchers} as the JSON "[7,9]"; an empty list gives "[]".
        List<Integer> voucherIds = new ArrayList<>();

        for (VoucherCrate item : vouchers) {
            voucherIds.add(item.voucher_user_rel_id);
        }

        String url = resolveEndpointUrl(WebViewList.ORDER_CALCULATION)
                .replace("{offerId}", Integer.toString(offerId));

        loadUrl(url
                .replace("{selectedVouchers}", new Gson().toJson(voucherIds)), loadListener);
    }

    /**
     * Works like loadOrderCalculation but takes the voucher ids directly; a null array is sent as
     * "[]", and {3,5} is sent as "[3,5]".
     */
    public void loadDiscount(int offerId, int[] uvrids, LoadListener loadListener) {
        notifyTitle(webViewList.getItem(WebViewList.DISCOUNT.toString()).title);

        String url = resolveEndpointUrl(WebViewList.DISCOUNT)
                .replace("{offerId}", Integer.toString(offerId));

        String voucherIds = null;

        if (uvrids != null) {
            voucherIds = new Gson().toJson(uvrids);
        } else {
            voucherIds = "[]";
        }

        loadUrl(url.replace("{selectedVouchers}", voucherIds), loadListener);
    }

    /**
     * Same flow as loadEndpoint with {offerId} also replaced; a missing entry only logs an error
     * event.
     */
    public void loadRoomsOfferInfo(int offerId, LoadListener loadListener) {
        WebViewCrate webViewCrate = webViewList.getItem(WebViewList.ROOMS_OFFER_INFO.toString());

        if (webViewCrate != null) {
            notifyTitle(webViewCrate.title);

            loadUrl(resolveEndpointUrl(WebViewList.ROOMS_OFFER_INFO).replace("{offerId}", Integer.toString(offerId)), loadListener);
        } else {
            AnalyticsTracker.getInstance().logEvent(new WebViewErrorEvent("ROOMS_OFFER_INFO is null! : " + webViewList.getCount()));
        }
    }

    public void loadOfferReviews(int offerId, LoadListener loadListener) {
        WebViewCrate intialWebViewCrate = webViewList.getItem(WebViewList.OFFER_REVIEWS.toString());

        // The listener is first given the configured title, then a second call gives the string
        // resource when that title is empty or "N/A", or the same title again otherwise.
        notifyTitle(intialWebViewCrate.title);

        if (TextUtils.isEmpty(intialWebViewCrate.title) || "N/A".equals(intialWebViewCrate.title)) {
            String title = activity.getResources().getString(R.string.hotel_detail_title_hotel_reviews);
            notifyTitle(title);
        } else
            notifyTitle(intialWebViewCrate.title);

        loadUrl(resolveEndpointUrl(WebViewList.OFFER_REVIEWS).replace("{offerId}", Integer.toString(offerId)), loadListener);
    }

    /**
     * Each load installs a new WebViewClient; its callbacks read the loadListener field, so a
     * later load or cancel changes who is notified.
     */
    private void setLoadListener(final LoadListener loadListener) {
        this.loadListener = loadListener;

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                AppLog.logMessage("WebViewLoader", "onLoaded");

                // Only the last outstanding load triggers onLoaded: two loads started together
                // count 2, the first finish leaves 1 and only logs, and the second brings it to 0.
                if (pendingLoads.decrementAndGet() == 0) {
                    // The callback is posted 100 ms later on a Handler for the current thread's
                    // looper and checks the listener again when it runs, so a cancel in between
                    // suppresses it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (WebViewLoader.this.loadListener != null) {
                                WebViewLoader.this.loadListener.onLoaded();
                            }
                        }
                    }, 100);

                    AppLog.logMessage("WebViewLoader", "listener onLoaded");
                } else {
                    AppLog.logMessage("WebViewLoader", "listener onLoaded queue left");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The error text has the form "errorCode: <code> : <description>". Once the client
                // is replaced below, onPageFinished for the failed page neither lowers the count
                // nor calls onLoaded, which is why the count is then reset; links are no longer
                // routed until the next load.
                if (WebViewLoader.this.loadListener != null) {
                    WebViewLoader.this.loadListener.onError(new ApiError("errorCode: " + errorCode + " : " + description));
                }

                // Replace this client so later page events are no longer handled
                view.setWebViewClient(new WebViewClient());

                // Reset pending loads
                pendingLoads.set(0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // App links look like "<appName>://close"; the part after the scheme, here
                // "close", picks the action.
                final String scheme = AppConstants.appName + "://";

                if (url.startsWith(scheme)) {
                    String code = url.substring(scheme.length());

                    AppLog.logMessage("shouldOverrideUrlLoading", url);

                    // The three action codes need an action listener; without one only
                    // DebugAssert.fail runs and the link does nothing else.
                    if (code.equals("goToSharing")) {
                        if (actionListener != null) {
                            actionListener.onSharing();
                        } else {
                            DebugAssert.fail();
                        }
                    } else if (code.equals("handleSelectCity")) {
                        if (actionListener != null) {
                            actionListener.onSelectCity();
                        } else {
                            DebugAssert.fail();
                        }
                    } else if (code.equals("close")) {
                        if (actionListener != null) {
                            actionListener.onClose();
                        } else {
                            DebugAssert.fail();
                        }
                    } else if (code.startsWith("webview/") || code.startsWith("browser/")) {
                        // Hand the app link over to its intent handler
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The whole app URL is sent as an ACTION_VIEW intent, so whichever
                        // activity handles that scheme opens it.
                        activity.startActivity(intent);
                    } else {
                        // Any other code is logged to analytics and reported through DebugAssert,
                        // and the page stays where it is.
                        AnalyticsTracker.getInstance().logEvent(new UnhandledSchemaEvent(url));
                        DebugAssert.failWithMessage("Unhandle webview schema: " + url);
                    }
                } else if (url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("line:")) {
                    try {
                        // First try to load the media app directly
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // The intent is limited to browsable targets and stripped of any component
                        // or selector named in the URI, so it resolves only by action and data;
                        // NEW_TASK starts it in a task of its own.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        // A failure to parse or start the intent is reported as an error, except
                        // for line links, which fail silently.
                        if (!url.startsWith("line:")) {
                            if (WebViewLoader.this.loadListener != null) {
                                WebViewLoader.this.loadListener.onError(new ApiError(e));
                            }
                        }
                    }
                } else {
                    // If nothing is valid, load to external browser
                    String uri = "obterio://" + "browser" + "/" + url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                    activity.startActivity(intent);
                }

                // Returning true for every URL means the WebView never navigates on its own; each
                // link is handled only here.
                return true;
            }
        });
    }

    /**
     * Titles are dropped when no title listener is set.
     */
    private void notifyTitle(String title) {
        if (titleListener != null) {
            titleListener.onTitle(title);
        }
    }

    /**
     * Replaces each {userId}, {appSecretKey} and {currencyCode} with session values. With user 15
     * and no currency, ".../u/{userId}?c={currencyCode}" becomes ".../u/15?c=USD" and an error
     * event is logged.
     */
    public static String replaceUserPlaceholders(Context context, String url) {
        String value = url.replace("{userId}",
                String.valueOf(UserSessionManager.getInstance().getUserId())).replace("{appSecretKey}",
                String.valueOf(UserSessionManager.getInstance().getAppSecretKey()));

        String currencyCode = UserSessionManager.getInstance().getCurrencyCode();

        if (TextUtils.isEmpty(currencyCode)) {
            // Set a default currency code of USD
            currencyCode = "USD";

            AnalyticsTracker.getInstance().logEvent(new WebViewErrorEvent("activeCurrencyCode is empty"));
        }

        return value.replace("{currencyCode}", currencyCode);
    }

    // --- Types ---

    public interface TitleListener {
        void onTitle(String title);
    }

    /**
     * onLoaded comes 100 ms after the pending count reaches zero; onError comes from page errors,
     * failed page fetches and failed outside-app intents.
     */
    public interface LoadListener {
        void onLoaded();

        void onError(ApiError error);
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the actions
     * their page uses.
     */
    public static class WebViewActionListener {
        public void onSharing() {
        }

        public void onSelectCity() {
        }

        public void onClose() {
        }
    }
}
