/*
 * Routes an incoming VIEW deep link by its URI host to a screen intent, then finishes without
 * showing its own UI. The "webview", "browser" and "page" hosts start other screens; "page" does
 * so only for a logged-in user and otherwise restarts the app. The "action" host with an
 * "/open-filter" path returns a result through UriIntent, and "util" is accepted silently. Unknown
 * hosts, and intents that are not VIEW or carry no data, are logged as InvalidUriException through
 * AnalyticsTracker.
 */
package com.obterio.app.receiver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obterio.app.exception.InvalidUriException;
import com.obterio.app.intent.UriIntent;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.ui.BaseFragmentActivity;
import com.obterio.app.ui.intent.InternalBrowserIntent;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.intent.RestartIntent;
import com.obterio.app.ui.intent.WebViewIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util2.UserSessionManager;
import com.zinuzoid.zlog.a_2;

public class UriReceiverActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Logs the raw intent text, or "N/A" when there is no intent.
        a_2.a(intent != null ? intent.toString() : "N/A");

        AppsFlyerTracker.trackActivity(this);
        if (intent != null
                && Intent.ACTION_VIEW.equals(intent.getAction())
                && intent.getData() != null) {
            if ("webview".equals(intent.getData().getHost())) {
                new WebViewIntent(this, intent.getData()).start(this);
            } else if ("page".equals(intent.getData().getHost())) {
                if (UserSessionManager.getInstance().isLoggedIn()) {
                    String url = intent.getData().getPath();
                    // One trailing slash is dropped, so "/share/" and "/share" route the same way.
                    if (url.endsWith("/")) {
                        url = url.substring(0, url.length() - 1);
                    }

                    MainIntent mainIntent = new MainIntent(this);
                    if (url.equals("/share")) {
                        mainIntent.startShowingShare(this);
                    } else if (url.startsWith("/vouchers")) {
                        if (url.equals("/vouchers")) {
                            mainIntent.startShowingVoucher(this);
                        } else if (url.startsWith("/vouchers/")) {
                            // Example: "/vouchers/ABC12/" was trimmed to "/vouchers/ABC12", which
                            // gives code "ABC12". An empty code starts nothing.
                            String voucherCode = url.substring("/vouchers/".length());
                            if (!TextUtils.isEmpty(voucherCode)) {
                                mainIntent.startWithVoucherCode(this, voucherCode);
                            }
                        }
                    } else if (url.equals("/hotel-listing")) {
                        mainIntent.startShowingHotelListInNewTask(this);
                    } else if (url.startsWith("/hotel-listing")) {
                        // Example: "/hotel-listing/42" yields "42" and city 42. A non-numeric tail
                        // is logged as InvalidUriException and starts nothing.
                        String cityId = url.substring("/hotel-listing/".length());

                        int cityIdInt = -1;
                        try {
                            cityIdInt = Integer.parseInt(cityId);
                        } catch (NumberFormatException e) {
                            AnalyticsTracker.getInstance().logError(new InvalidUriException(intent.getDataString()));
                        }

                        // -1 doubles as the "no id" marker, so a link that literally carries -1 is
                        // also ignored.
                        if (cityIdInt != -1) {
                            mainIntent.startForCity(this, cityIdInt);
                        }
                    } else if (url.startsWith("/hotel-detail/")) {
                        // Parsed the same way as the city branch: "/hotel-detail/7" opens hotel 7,
                        // and a non-numeric tail is logged and ignored.
                        String hotelDetail = url.substring("/hotel-detail/".length());

                        int hotelId = -1;
                        try {
                            hotelId = Integer.parseInt(hotelDetail);
                        } catch (NumberFormatException e) {
                            AnalyticsTracker.getInstance().logError(new InvalidUriException(intent.getDataString()));
                        }

                        if (hotelId != -1) {
                            mainIntent.startShowingHotelDetail(this, hotelId);
                        }
                    }
                } else {
                    // A user who is not logged in gets a restart instead of the requested page.
                    new RestartIntent(this).start(this);
                }
            } else if ("browser".equals(intent.getData().getHost())) {
                String pathUrl = intent.getData().getPath();
                if (!TextUtils.isEmpty(pathUrl)) {
                    // substring(1) drops the leading slash, so path "/foo" passes "foo". An empty
                    // path starts nothing.
                    new InternalBrowserIntent(this, pathUrl.substring(1)).start(this);
                }
            } else if ("action".equals(intent.getData().getHost())) {
                String pathUrl = intent.getData().getPath();
                if (pathUrl.startsWith("/open-filter")) {
                    UriIntent.finishWithResult(this);
                    // The early return skips the finish() call below. An action path without this
                    // prefix falls through to finish().
                    return;
                }
            } else if ("util".equals(intent.getData().getHost())) {
                // util links are accepted without any action
            } else {
                AnalyticsTracker.getInstance().logError(new InvalidUriException(intent.getDataString()));
            }
        } else {
            AnalyticsTracker.getInstance().logError(new InvalidUriException("intent is null!"));
        }

        // Runs on every route except "/open-filter", so the activity closes right after
        // dispatching.
        finish();
    }

    public void onIndexChanged(int index) {

    }

    @Override
    public String getScreenName() {
        return "UriReceiver";
    }
}
