/*
 * Requests the web view list and hands it to ObteRioModel on a PriorityThread. It then queues a
 * plain-text request for each entry marked cache, which fetches those URLs ahead of use.
 * pendingCount tracks the queued page requests; both shared listeners decrement it and stop the
 * service when it reaches zero. A failed list request, a null list or a list with no cached
 * entries also stops it.
 */
package com.obterio.app.service;

import android.content.Intent;
import android.os.IBinder;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obterio.app.AppLog;
import com.obterio.app.api.request.PlainTextRequest;
import com.obterio.app.api.request.WebViewsRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.webView.WebViewCrate;
import com.obterio.app.model.crate.webView.WebViewsCrate;
import com.obterio.app.ui.classes.web_view.WebViewLoader;
import com.obterio.app.util2.PriorityThread;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class WebViewPreloadService extends BaseService {
    private RequestQueue requestQueue;

    private Response.Listener<String> responseListener;
    private Response.ErrorListener errorListener;
    /**
     * Counts page requests that were queued and have not yet answered. It is created in onCreate,
     * before any request can start.
     */
    private AtomicInteger pendingCount;

    @Override
    public void onCreate() {
        super.onCreate();
        pendingCount = new AtomicInteger(0);
        requestQueue = Volley.newRequestQueue(this);

        // Success and failure are counted alike, so the service stops once every queued page
        // request has answered either way.
        responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AppLog.logMessage("WebViewListRequest", "onResponse queue: " + pendingCount.get());
                if (pendingCount.decrementAndGet() == 0) {
                    AppLog.logMessage("WebViewPreloadService", "stop");
                    stopSelf();
                }
            }
        };

        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLog.logMessage("WebViewListRequest", "onErrorResponse queue: " + pendingCount.get());
                if (pendingCount.decrementAndGet() == 0) {
                    AppLog.logMessage("WebViewPreloadService", "stop");
                    stopSelf();
                }
            }
        };
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue on destroy drops any page requests still pending.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WebViewsRequest request = ObteRioModel.getInstance().getRequestFactory().createWebViewsRequest(this, new Response.Listener<WebViewsCrate>() {
            @Override
            public void onResponse(final WebViewsCrate webViewsCrate) {
                new PriorityThread(new Runnable() {
                    @Override
                    public void run() {
                        ObteRioModel.getInstance().loadWebViewList(WebViewPreloadService.this, webViewsCrate);
                        preloadWebViews(webViewsCrate);
                    }
                }, "WebViewListRequest:Response").start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopSelf();
            }
        });

        requestQueue.add(request);

        // If the process is killed before stopSelf, the system restarts the service and redelivers
        // this intent, which requests the list again.
        return START_REDELIVER_INTENT;
    }

    private void preloadWebViews(WebViewsCrate webViewsCrate) {
        if (webViewsCrate != null) {
            Set<String> webViewKeys = webViewsCrate.getKeySet();
            for (String key : webViewKeys) {
                WebViewCrate webViewCrate = webViewsCrate.getItem(key);
                boolean isCached = webViewCrate.cache;

                if (isCached) {
                    // Placeholders in the URL are filled in through WebViewLoader before it is
                    // requested.
                    String url = WebViewLoader.replaceUserPlaceholders(this, webViewCrate.url);
                    PlainTextRequest stringRequest = ObteRioModel.getInstance().getRequestFactory().createPlainTextRequest(this, url, responseListener, errorListener);
                    stringRequest.setTag(PlainTextRequest.class);
                    requestQueue.add(stringRequest);
                    pendingCount.incrementAndGet();
                }
            }
        }
        // Reached with zero pending when the crate is null or no entry is cached. Without this
        // stop the service would stay running, since no listener would ever fire.
        if (pendingCount.get() == 0) {
            AppLog.logMessage("WebViewPreloadService", "stop");
            stopSelf();
        }
    }
}
