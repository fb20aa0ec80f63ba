/*
 * Wraps Crashlytics crash reporting and Answers analytics behind static helpers.
 * initCrashReporting registers both kits with Fabric, and the other methods reach the kits through
 * their getInstance singletons, so they rely on that registration. User identity comes from the
 * shared session: setCrashUser attaches it and clearCrashUser removes it. The nested
 * AnalyticsEvents class maps each app action to one Answers event. The sign-up, login, share and
 * purchase variants go through private builders that differ only in a method string or a success
 * flag.
 */
package com.obterio.app.tracking;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.obterio.app.AppConstants.PaymentMethod;
import com.obterio.app.util2.UserSessionManager;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

public class CrashReporter {

    /**
     * Acts only for a logged-in session. The id is zero-padded to at least five digits under
     * Locale.US, which keeps the digits ASCII: 42 becomes "00042", while 123456 stays "123456".
     */
    public static void setCrashUser(Context context) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            final String formattedUser = String.format(Locale.US, "%05d", UserSessionManager.getInstance().getUserId());
            Crashlytics.getInstance().core.setUserIdentifier(formattedUser);
        }
    }

    /**
     * Passing null removes the identifier, so later crashes are not tied to the previous user.
     */
    public static void clearCrashUser() {
        Crashlytics.getInstance().core.setUserIdentifier(null);
    }

    public static void logException(Exception e) {
        Crashlytics.logException(e);
    }

    /**
     * Must run before the other methods, since they reach Crashlytics and Answers through
     * getInstance.
     */
    public static void initCrashReporting(Context context) {
        Fabric.with(context, new Crashlytics());

        Fabric.with(context, new Answers());
    }

    /**
     * Logs the message at ERROR priority under the given tag; Crashlytics also writes such
     * messages to logcat and attaches them to the next report.
     */
    public static void logMessage(String tag, String msg) {
        Crashlytics.log(Log.ERROR, tag, msg);
    }

    public static class AnalyticsEvents {

        public static void trackFacebookSignUp() {
            logSignUp("facebook");
        }

        public static void trackEmailSignUp() {
            logSignUp("email");
        }

        public static void trackGooglePlusSignUp() {
            logSignUp("google_plus");
        }

        /**
         * Success is always recorded as true, so no failed sign-up is reported through this path.
         */
        private static void logSignUp(String method) {
            SignUpEvent event = new SignUpEvent();
            event.putMethod(method);
            event.putSuccess(true);
            Answers.getInstance().logSignUp(event);
        }

        public static void trackFacebookLogin() {
            logLogin("facebook");
        }

        public static void trackEmailLogin() {
            logLogin("email");
        }

        public static void trackGooglePlusLogin() {
            logLogin("google_plus");
        }

        private static void logLogin(String method) {
            LoginEvent event = new LoginEvent();
            event.putMethod(method);
            event.putSuccess(true);
            Answers.getInstance().logLogin(event);
        }

        /**
         * Every view shares the content type show.screen, so screens are told apart only by their
         * name.
         */
        public static void trackContentView(String viewName) {
            ContentViewEvent event = new ContentViewEvent();
            event.putContentName(viewName);
            event.putContentType("show.screen");
            Answers.getInstance().logContentView(event);
        }

        public static void trackFacebookShare() {
            logShare("facebook");
        }

        public static void trackTwitterShare() {
            logShare("twitter");
        }

        public static void trackIntentShare() {
            logShare("intent");
        }

        private static void logShare(String method) {
            ShareEvent event = new ShareEvent();
            event.putMethod(method);
            Answers.getInstance().logShare(event);
        }

        public static void trackOnboardingStart() {
            LevelStartEvent event = new LevelStartEvent();
            event.putLevelName("on-boarding");
            Answers.getInstance().logLevelStart(event);
        }

        /**
         * Item count is fixed at one. An unknown ISO code makes Currency.getInstance throw
         * IllegalArgumentException, which is caught, so the event is still logged without a
         * currency. A null code throws NullPointerException, which is not caught.
         * BigDecimal.valueOf goes through the double's shortest decimal string, so 19.99 stays
         * 19.99.
         */
        public static void trackCheckout(String currency, double totalPrice) {
            StartCheckoutEvent event = new StartCheckoutEvent();
            event.putItemCount(1);
            try {
                event.putCurrency(Currency.getInstance(currency));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            event.putTotalPrice(BigDecimal.valueOf(totalPrice));
            Answers.getInstance().logStartCheckout(event);
        }

        /**
         * The payment method's toString becomes the item type. trackFailedPurchase is identical
         * except that it passes false as the success flag.
         */
        public static void trackPurchase(String hotelName, int hotelId,
                                         String currencyCode, PaymentMethod paymentMethod,
                                         double price) {
            logPurchase(hotelName, hotelId, currencyCode, price, paymentMethod.toString(), true);
        }

        public static void trackFailedPurchase(String hotelName, int hotelId,
                                               String currencyCode, PaymentMethod paymentMethod,
                                               double price) {
            logPurchase(hotelName, hotelId, currencyCode, price, paymentMethod.toString(), false);
        }

        /**
         * Shared builder: the hotel id is sent as a string item id. Currency is handled as in
         * trackCheckout, so an unrecognised code is caught and the purchase is logged without a
         * currency.
         */
        private static void logPurchase(String hotelName, int hotelId, String currencyCode,
                                        double price, String paymentMethodName, boolean isSuccess) {
            PurchaseEvent purchaseEvent = new PurchaseEvent();
            purchaseEvent.putItemName(hotelName);
            purchaseEvent.putSuccess(isSuccess);
            purchaseEvent.putItemId(String.valueOf(hotelId));
            purchaseEvent.putItemType(paymentMethodName);
            try {
                purchaseEvent.putCurrency(Currency.getInstance(currencyCode));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            purchaseEvent.putItemPrice(BigDecimal.valueOf(price));
            Answers.getInstance().logPurchase(purchaseEvent);
        }
    }
}
