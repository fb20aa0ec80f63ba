/*
 * Sends app analytics to the AppsFlyer SDK through static calls on its shared singleton, and keeps
 * no state of its own beyond what the SDK holds. init configures that singleton with the
 * activity's Application, a fixed USD currency, quiet logging, a device fingerprint and a
 * messaging sender number. The nested AppsFlyerEvents class turns each named app action into an
 * event name, with an optional parameter map. All of those events pass through one private
 * sendEvent that checks the same gate init uses. The user-id, deep-link and listener methods call
 * the SDK directly, without that gate.
 */
package com.obterio.app.tracking;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.obterio.app.util.DeviceIdentifier;
import com.obterio.app.util2.UserSessionManager;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker {

    /**
     * Returns before any SDK setup when the gate is off. Otherwise it starts tracking with the
     * activity's Application and then applies the currency, logging, device id and sender number
     * in that order.
     */
    public static void init(Activity activity) {
        if (!isTrackingEnabled())
            return;

        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), "YOUR_APPSFLYER_DEV_KEY");

        AppsFlyerLib.getInstance().setCurrencyCode("USD");

        AppsFlyerLib.getInstance().setDebugLog(false);

        // The Android-id slot receives the app's own device fingerprint value, not a
        // system-provided id.
        AppsFlyerLib.getInstance().setAndroidIdData(DeviceIdentifier.getDeviceFingerprint());

        AppsFlyerLib.getInstance().setGCMProjectNumber("YOUR_GCM_SENDER_ID");
    }

    /**
     * This is the single gate, consulted only by init and sendEvent; as written it returns true,
     * so both always proceed.
     */
    private static boolean isTrackingEnabled() {
        return true;
    }

    /**
     * Does nothing for a signed-out session; for a signed-in one, it forwards the session's
     * numeric user id to the SDK.
     */
    public static void trackLaunch() {
        if (UserSessionManager.getInstance().isLoggedIn())
            setCustomerUserId(UserSessionManager.getInstance().getUserId());
    }

    /**
     * The int id is sent as its decimal string, so 1234 becomes "1234"; this call does not check
     * isTrackingEnabled.
     */
    public static void setCustomerUserId(int userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(userId));
    }

    /**
     * Hands the activity to the SDK so it can read deep-link data from it; this call is not gated.
     */
    public static void trackActivity(Activity activity) {
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
    }

    /**
     * Registers the given listener for conversion callbacks rather than sending any event; this
     * call is not gated.
     */
    public static void trackEvent(Context context, AppsFlyerConversionListener deepLinkListener) {
        AppsFlyerLib.getInstance().registerConversionListener(context, deepLinkListener);
    }

    /**
     * Each public method here picks a fixed event name and optional parameters, and sendEvent
     * drops the event when the gate is off.
     */
    public static class AppsFlyerEvents {

        private static void sendEvent(Context context, String eventName, Map<String, Object> params) {
            if (isTrackingEnabled()) {
                AppsFlyerLib.getInstance().trackEvent(context, eventName, params);
            }
        }

        /**
         * Events without parameters pass a null map to the SDK.
         */
        private static void sendEvent(Context context, String eventName) {
            sendEvent(context, eventName, null);
        }

        public static void trackRegistration(Context context) {
            sendEvent(context, "af_complete_registration");
        }

        public static void trackLogin(Context context) {
            sendEvent(context, "af_login");
        }

        public static void trackTutorialCompletion(Context context) {
            sendEvent(context, "af_tutorial_completion");
        }

        public static void trackAddPaymentInfo(Context context) {
            sendEvent(context, "af_add_payment_info");
        }

        /**
         * Revenue, content and currency go under the SDK's reserved af_ keys, and the hotel
         * details go under custom keys. The currency sent is always USD, whatever currency the
         * booking used.
         */
        public static void trackPurchase(Context context, double revenue, String single_product_id, String hotelName,
                                         String countryName, String cityName, String arrivalDate) {
            Map<String, Object> map = new HashMap<>();
            map.put("af_revenue", revenue);
            map.put("af_content_type", "Hotel");
            map.put("af_content_id", single_product_id);
            map.put("af_currency", "USD");
            map.put("af_currency", "USD");

            map.put("hotel_name", hotelName);
            map.put("hotel_country", countryName);
            map.put("hotel_city", cityName);
            map.put("check_in_date", arrivalDate);

            sendEvent(context, "af_purchase", map);

        }


        public static void trackHotelsScreen(Context context) {
            sendEvent(context, "show.screen.hotels");
        }

        /**
         * Builds one map with every hotel detail under a descriptive key. countryId, cityId,
         * latitude and longitude appear only under those long keys. The remaining values are
         * repeated under the short codes further down.
         */
        public static void trackHotelScreen(Context context, int hotelId, String hotelName, int countryId, String countryName, int cityId, String cityName, int numberOfDays, String arrivalDate,
                                            double startPrice, String currency, double latitude, double longitude) {
            Map<String, Object> map = new HashMap<>();

            map.put("hotel_id", hotelId);
            map.put("hotel_name", hotelName);
            map.put("country_id", countryId);
            map.put("hotel_country", countryName);
            map.put("city_id", cityId);
            map.put("hotel_city", cityName);
            map.put("number_of_night", numberOfDays);
            map.put("check_in_date", arrivalDate);
            map.put("price", startPrice);
            map.put("currency", currency);
            map.put("latitude", latitude);
            map.put("longitude", longitude);

            // Same values again under short keys
            map.put("hpid", hotelId);
            map.put("hb", hotelName);
            map.put("hn1", countryName);
            map.put("hc1",
                    cityName);
            map.put("hd",
                    numberOfDays);
            map.put("hd1",
                    arrivalDate);
            map.put("hp", startPrice);
            map.put("hcu", currency);
            sendEvent(context, "show.screen.hotel", map);
        }

        public static void trackOrderDetailScreen(Context context) {
            sendEvent(context, "show.screen.order.detail");
        }

        public static void trackCreditsScreen(Context context) {
            sendEvent(context, "show.screen.credits");
        }

        public static void trackRegistrationScreen(Context context) {
            sendEvent(context, "show.screen.registration");
        }

        public static void trackWelcomeScreen(Context context) {
            sendEvent(context, "show.screen.welcome.screen.signup");
        }

        public static void trackHotelGalleryScreen(Context context) {
            sendEvent(context, "show.screen.hotel.detail.gallery");
        }

        public static void trackRedeemPromoScreen(Context context) {
            sendEvent(context, "show.screen.redeem.promo.code");
        }

        public static void trackVoucherRedeemed(Context context) {
            sendEvent(context, "callback.success.voucher.redemption");
        }

        public static void trackSelectNightClicked(Context context) {
            sendEvent(context, "confirm.select.night.button.clicked");
        }

        public static void trackFacebookShare(Context context) {
            sendEvent(context, "share.facebook.clicked");
        }

        public static void trackTwitterShare(Context context) {
            sendEvent(context, "share.twitter.clicked");
        }

        public static void trackAppShare(Context context) {
            sendEvent(context, "share.app.clicked");
        }

    }
}
