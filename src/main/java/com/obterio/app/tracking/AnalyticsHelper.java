/*
 * Static wrapper that sends screen views, sign-in, API timing, e-commerce and generic event hits
 * to the Tracker fetched from ObteRioApplication on every call. The screen name is state on that
 * shared tracker, so setScreenName or setScreen must run before sendScreenView for the view to
 * carry the right name, and the name stays attached to later hits until changed or cleared.
 */
package com.obterio.app.tracking;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obterio.app.AppConstants;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.ui.callbacks.TitleProvider;

/**
 * Static wrapper over the Tracker held by ObteRioApplication. Every method expects that
 * tracker to be present.
 */
public class AnalyticsHelper {

    private static Tracker getTracker() {
        return ObteRioApplication.getTracker();
    }

    /**
     * The name is set on the tracker, not on a single hit, so it rides along on every later hit
     * until replaced; clearScreenName passes null to reset it.
     */
    public static void setScreenName(String screenName) {
        getTracker().setScreenName(screenName);
    }

    public static void setScreen(TitleProvider screen) {
        setScreenName(screen.getScreenName());
    }

    public static void clearScreenName() {
        setScreenName(null);
    }

    /**
     * The hit carries no name of its own; it takes whatever screen name was last set on the
     * tracker.
     */
    public static void sendScreenView() {
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void trackSignIn(int userId) {
        // "&uid" is the user ID parameter, stored on the tracker itself, so it tags this sign-in
        // event and every later hit from the same tracker.
        getTracker().set("&uid", String.valueOf(userId));
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());
    }

    /**
     * Request and parsing timings share category "api" and use the endpoint as variable, so one
     * endpoint yields two series told apart only by label.
     */
    public static void trackApiRequestTime(String endpoint, long millis) {
        getTracker().send(new HitBuilders.TimingBuilder()
                .setCategory("api")
                .setVariable(endpoint)
                .setLabel("request")
                .setValue(millis)
                .build());
    }

    public static void trackApiParsingTime(String endpoint, long millis) {
        getTracker().send(new HitBuilders.TimingBuilder()
                .setCategory("api")
                .setVariable(endpoint)
                .setLabel("parsing")
                .setValue(millis)
                .build());
    }

    /**
     * Two hits are sent: the transaction total, then one item with quantity 1 whose price equals
     * the whole revenue; the booking number links them, and the hotel name goes in the item
     * category.
     */
    public static void trackTransaction(String bookingNumber, String productName, String hotelName, double revenue, String currencyCode) {
        getTracker().send(new HitBuilders.TransactionBuilder()
                .setTransactionId(bookingNumber)
                .setAffiliation(AppConstants.Build.Analytics.affiliation)
                .setRevenue(revenue)
                .setCurrencyCode(currencyCode)
                .build());

        getTracker().send(new HitBuilders.ItemBuilder()
                .setTransactionId(bookingNumber)
                .setName(productName)
                .setCategory(hotelName)
                .setPrice(revenue)
                .setCurrencyCode(currencyCode)
                .setQuantity(1L)
                .build());
    }

    public static void trackEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
