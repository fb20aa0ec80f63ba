/*
 * Sends user data to the SalesForce push SDK. initialize configures it, SalesForceAnalytics
 * reports page views, carts and orders, and the remaining static methods set or remove subscriber
 * attributes. Every entry point checks isEnabled first, and each SDK exception is caught, printed
 * and logged under the SalesForce tag instead of reaching the caller. Attribute methods go through
 * ETPush.getInstance(), cart and order objects come from CartFactory, user details come from
 * UserSessionManager and the voucher date comes from SearchPreferences.
 */
package com.obterio.app.salesforce;

import android.app.Application;

import com.renmelia.etpushsdk.ETAnalytics;
import com.renmelia.etpushsdk.ETException;
import com.renmelia.etpushsdk.ETPreconditionException;
import com.renmelia.etpushsdk.ETPush;
import com.renmelia.etpushsdk.ETPushConfig;
import com.renmelia.etpushsdk.ETPushConfigureSdkListener;
import com.renmelia.etpushsdk.ETRequestStatus;
import com.renmelia.etpushsdk.data.Attribute;
import com.renmelia.etpushsdk.data.PiCart;
import com.renmelia.etpushsdk.data.PiOrder;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.model.crate.user.VoucherCrate;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.offers.SearchPreferences;
import com.zinuzoid.zlog.zLog;

import java.util.ArrayList;

public class SalesForceTracker {

    public static void initialize(final Application application) {
        if (!isEnabled()) {
            return;
        }
        try {
            // The analytics and Wama flags reuse isEnabled, so they follow the same gate as every
            // other method. The configuration outcome is reported through the listener callbacks
            // rather than a return value.
            ETPushConfig config = new ETPushConfig.Builder(application)
                    .setEtAppId("YOUR_ET_APP_ID")
                    .setAccessToken("YOUR_ET_ACCESS_TOKEN")
                    .setGcmSenderId("YOUR_GCM_SENDER_ID")
                    .setAnalyticsEnabled(isEnabled())
                    .setWamaEnabled(isEnabled())
                    .build();

            ETPush.configureSdk(config, new ETPushConfigureSdkListener() {

                @Override
                public void onETPushConfigurationSuccess(ETPush etPush, ETRequestStatus etRequestStatus) {
                    // A Google Play services status of 0 means success. Any other code is shown as
                    // a system error notification only when GoogleApiAvailability marks it
                    // user-resolvable; all other codes are ignored.
                    if (etRequestStatus.getGooglePlayServiceStatusCode() != 0) {
                        if (GoogleApiAvailability.getInstance().isUserResolvableError(etRequestStatus.getGooglePlayServiceStatusCode())) {

                            GoogleApiAvailability.getInstance().showErrorNotification(
                                    application.getApplicationContext(),
                                    etRequestStatus.getGooglePlayServiceStatusCode());
                        }
                    }

                }

                @Override
                public void onETPushConfigurationFailed(ETException ex) {
                    // A failed configuration is only logged; nothing here retries it.
                    zLog.log("SalesForce", ex.getMessage());
                }

            });

        } catch (ETException e) {
            // Catches an ETException thrown while building the config or starting configuration,
            // so the exception does not reach the caller.
            e.printStackTrace();
            zLog.log("SalesForce", e.getMessage());
        }
    }

    public static class SalesForceAnalytics {
        public static void trackPageView(String url, String title) {
            if (isEnabled()) {
                // A page view with neither category nor keyword sends null for both.
                sendPageView(url, title, null, null);
            }
        }

        public static void trackOrder(final String productId, final int days, final int size, final double price, final String orderId) {
            if (isEnabled()) {
                // Quantity is days times size: 3 days and size 2 give one cart item with quantity
                // 6 at the given price. The int product is not checked, so very large inputs wrap
                // around.
                int itemCount = days * size;
                try {
                    PiCart piCart = CartFactory.createCart(productId, itemCount, price);
                    // If either the cart or the order constructor throws, nothing is sent and the
                    // error is only logged.
                    sendOrder(CartFactory.createOrder(piCart, orderId));
                } catch (ETPreconditionException e) {
                    e.printStackTrace();
                    zLog.log("SalesForce", e.getMessage());
                }

            }
        }

        public static void trackPageView(String url, String title, int categoryId) {
            if (isEnabled()) {
                // The numeric category id becomes the search category string, so 7 becomes "7",
                // and no keyword is sent.
                sendPageView(url, title, String.valueOf(categoryId), null);
            }
        }

        public static void trackPageView(String url, String title, String searchKeyword) {
            if (isEnabled()) {
                sendPageView(url, title, null, searchKeyword);
            }
        }

        public static void trackCart(final String productId, final int days, final int size, final double price) {
            if (isEnabled()) {
                // Uses the same quantity rule as trackOrder, but reports only the cart contents,
                // with no order id.
                int itemCount = days * size;
                try {
                    PiCart piCart = CartFactory.createCart(productId, itemCount, price);
                    sendCart(piCart);
                } catch (ETPreconditionException e) {
                    e.printStackTrace();
                    zLog.log("SalesForce", e.getMessage());
                }

            }
        }

        private static void sendCart(final PiCart piCart) {
            ETAnalytics.trackCartContents(piCart);
        }

        private static void sendOrder(final PiOrder piOrder) {
            ETAnalytics.trackCartConversion(piOrder);
        }

        /**
         * All three trackPageView overloads end here; the category and keyword slots carry null
         * wherever an overload has no value for them.
         */
        private static void sendPageView(final String url, final String title, final String searchCategory, final String searchKeyword) {
            ETAnalytics.trackPageView(url, title, searchCategory, searchKeyword);
        }
    }


    /**
     * Does nothing for a logged-out user, so any key set earlier stays in place. Otherwise the
     * numeric user id is sent as text, so 42 becomes "42".
     */
    public static void syncSubscriberKey() {
        if (UserSessionManager.getInstance().isLoggedIn() && isEnabled()) {
            setSubscriberKey(UserSessionManager.getInstance().getUserId());
        }
    }

    private static void setSubscriberKey(final int userId) {
        try {
            ETPush.getInstance().setSubscriberKey(String.valueOf(userId));
        } catch (ETException e1) {
            e1.printStackTrace();
            zLog.log("SalesForce", e1.getMessage());
        }
    }

    /**
     * First and last name come from UserSessionManager and the email from the UserCrate, added in
     * that order. If getUser returns null, both names are already stored when reading user.email
     * throws, and that NullPointerException is printed but not logged.
     */
    public static void addUserAttributes() {
        if (isEnabled()) {
            try {
                if (UserSessionManager.getInstance().isLoggedIn()) {
                    UserCrate user = UserSessionManager.getInstance().getUser();
                    ETPush.getInstance().addAttribute("first_name", UserSessionManager.getInstance().getFirstName());
                    ETPush.getInstance().addAttribute("last_name", UserSessionManager.getInstance().getLastName());
                    ETPush.getInstance().addAttribute("email", user.email);
                }
            } catch (ETException e) {
                e.printStackTrace();
                zLog.log("SalesForce", e.getMessage());
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Attributes are written in order, and the first ETException skips the rest. Parameter names
     * and keys differ: cityName is stored as last_book_a_room_id and hotelCityId as
     * last_book_hotel_id.
     */
    public static void addBookingAttributes(String date, String cityName, String countryName, String hotelCityId, String hotelName) {
        if (isEnabled()) {
            try {
                ETPush.getInstance().addAttribute("last_book_a_room_date", date);
                ETPush.getInstance().addAttribute("last_book_a_room_id", cityName);
                ETPush.getInstance().addAttribute("last_book_hotel_country", countryName);
                ETPush.getInstance().addAttribute("last_book_hotel_id", hotelCityId);
                ETPush.getInstance().addAttribute("last_booked_hotel_name", hotelName);
            } catch (ETException e) {
                e.printStackTrace();
                zLog.log("SalesForce", e.getMessage());
            }
        }
    }

    public static void addBookingReviewAttributes(String cityName, String countryName) {
        if (isEnabled()) {
            try {
                // cityName is stored as last_booking_review_hotel_id and countryName as
                // last_select_a_room_date; a failure on the first skips the second.
                ETPush.getInstance().addAttribute("last_booking_review_hotel_id", cityName);
                ETPush.getInstance().addAttribute("last_select_a_room_date", countryName);
            } catch (ETException e) {
                e.printStackTrace();
                zLog.log("SalesForce", e.getMessage());
            }
        }
    }

    public static void setCheckInDate(String date) {
        if (isEnabled()) {
            try {
                ETPush.getInstance().addAttribute("check_in_date", date);
            } catch (ETException e) {
                e.printStackTrace();
                zLog.log("SalesForce", e.getMessage());
            }
        }
    }

    public static void setLastViewedHotel(String hotelName) {
        if (isEnabled()) {
            // A null name is skipped, so the previously stored last viewed hotel stays unchanged.
            if (hotelName != null) {
                try {
                    ETPush.getInstance().addAttribute("last_hotel_viewed_hotel_name", hotelName);
                } catch (ETException e) {
                    e.printStackTrace();
                    zLog.log("SalesForce", e.getMessage());
                }
            }
        }
    }

    // -1 marks an id that is not known
    public static void addLocationAttributes(String cityName, String countryName, int cityId, int countryId) {
        // Each of the four values is checked on its own. With cityName "Lisbon", countryName null,
        // cityId 12 and countryId -1, only the city name and "12" are sent.
        if (isEnabled()) {
            try {
                if (cityName != null) {
                    ETPush.getInstance().addAttribute("last_location_city_name", cityName);
                }
                if (countryName != null) {
                    ETPush.getInstance().addAttribute("last_location_country_name", countryName);
                }
                if (cityId != -1) {
                    ETPush.getInstance().addAttribute("last_location_city_id", String.valueOf(cityId));
                }
                if (countryId != -1) {
                    ETPush.getInstance().addAttribute("last_location_country_id", String.valueOf(countryId));
                }
            } catch (ETException e) {
                e.printStackTrace();
                zLog.log("SalesForce", e.getMessage());
            }
        }
    }

    public static void addVoucherAttributes(VoucherCrate voucher) {
        if (isEnabled()) {
            if (voucher != null) {
                try {
                    // The redeem date is the search check-in date from SearchPreferences formatted
                    // as day, month and year, not a date taken from the voucher. The int amount is
                    // sent as its decimal text.
                    ETPush.getInstance().addAttribute("last_redeem_voucher_date",
                            CalendarUtils.formatDayMonthYear(SearchPreferences.getInstance().getCheckInDate()));
                    ETPush.getInstance().addAttribute("last_redeem_voucher_amount", Integer.toString(voucher.amount));
                    ETPush.getInstance().addAttribute("last_redeem_voucher_currency", voucher.currency);
                } catch (ETException e) {
                    e.printStackTrace();
                    zLog.log("SalesForce", e.getMessage());
                }
            }
        }
    }

    public static void clearAttributes() {
        if (isEnabled()) {
            try {
                // copy first, since removing attributes changes the SDK's collection
                ArrayList<Attribute> attributes = new ArrayList<Attribute>();
                attributes.addAll(ETPush.getInstance().getAttributes());
                // Removes attributes by key one at a time; an ETException partway through leaves
                // the remaining attributes in place.
                for (Attribute attribute : attributes) {
                    ETPush.getInstance().removeAttribute(attribute.getKey());
                }
            } catch (ETException e) {
                e.printStackTrace();
                zLog.log("SalesForce", e.getMessage());
            }
        }
    }

    /**
     * Read by every public method and by the config flags. As written it returns true, so all of
     * them proceed.
     */
    private static boolean isEnabled() {
        return true;
    }

}
