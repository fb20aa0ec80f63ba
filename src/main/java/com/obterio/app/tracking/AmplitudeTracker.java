/*
 * Sends analytics events and user identity to Amplitude through static methods. Each track method
 * builds a JSONObject from the screen name plus its own keys through the private builders, then
 * calls logEvent once; the hotel builder feeds the offer and map builders, while purchases go out
 * as a Revenue. init configures the shared Amplitude.getInstance() client every other call uses,
 * and the identify methods and reset change which user later events are credited to.
 */
package com.obterio.app.tracking;

import android.content.Context;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.amplitude.api.Revenue;
import com.google.gson.JsonArray;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util2.UserSessionManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every event starts from buildScreenProperties, so screen_name is always present. If a
 * JSONException occurs, it is logged and the event is still sent with whatever keys were added
 * before the failure.
 */
public class AmplitudeTracker {

    public static void init(Context context) {
        // Logged-in users pass their numeric user id, as a string, as an extra argument; otherwise
        // the two-argument form is used.
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Amplitude.getInstance().initialize(context, "YOUR_ANALYTICS_API_KEY", String.valueOf(UserSessionManager.getInstance().getUserId()));
        } else {
            Amplitude.getInstance().initialize(context, "YOUR_ANALYTICS_API_KEY");
        }
        // Turns off the SDK's own log output.
        Amplitude.getInstance().enableLogging(false);
    }

    /**
     * dates is read only for the "Order detail" and "Calendar" screens; for any other screen it is
     * never touched and may even be null.
     */
    public static void trackEventWithDates(String screenName, String eventName,
                                           JsonArray dates) {
        JSONObject properties = buildDatesProperties(screenName, dates);
        Amplitude.getInstance().logEvent(eventName, properties);
    }

    /**
     * offerView becomes the offerId of buildHotelProperties; for example hotelId 12, cityId -1 and
     * offerView "-1" send screen_name and hotel_id 12, plus user_id when userId is given.
     */
    public static void trackHotelEvent(String eventName, String screenName, int hotelId, int cityId,
                                       String offerView, String userId) {
        JSONObject properties = buildHotelProperties(screenName, hotelId, cityId, offerView, userId);
        Amplitude.getInstance().logEvent(eventName, properties);
    }

    /**
     * order_id is always added, even when it is -1, unlike the hotel and city ids.
     */
    public static void trackOrderEvent(String eventName, String screenName, int hotelId, int cityId,
                                       String offerView, int orderId, String userId) {
        JSONObject properties = buildHotelProperties(screenName, hotelId, cityId, offerView, userId);
        try {
            properties.put("order_id", orderId);
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }
        Amplitude.getInstance().logEvent(eventName, properties);
    }

    public static void trackOfferEvent(String eventName, String screenName, int hotelId, int cityId,
                                       String offerView, String userId, boolean isDiscount, String offerRate) {
        JSONObject properties = buildOfferProperties(screenName, hotelId, cityId, offerView, isDiscount,
                offerRate, userId);
        Amplitude.getInstance().logEvent(eventName, properties);
    }

    public static void trackMapEvent(String eventName, String screenName, int city, double latitude,
                                     double longitude, double cameraZoom) {
        JSONObject properties = buildMapProperties(screenName, city, latitude, longitude, cameraZoom);
        Amplitude.getInstance().logEvent(eventName, properties);
    }

    public static void trackOffersShown(String eventName, String screenName, List<String> offerIds,
                                        int offerCount) {
        // offerCount is stored under the key offline_option_count.
        JSONObject properties = buildScreenProperties(screenName);
        try {
            properties.put("offers_shown", offerIds);
            properties.put("offline_option_count", offerCount);
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }
        Amplitude.getInstance().logEvent(eventName, properties);
    }

    public static void trackSearch(String screenName, String eventName, String searchTerm,
                                   List<String> hotelIds, List<String> googlePlacesIds) {
        JSONObject properties = buildScreenProperties(screenName);
        try {
            // Null arguments drop their keys here too, so a search with no Google results passed
            // as null sends only screen_name, search_term and hotel_ids.
            properties.put("search_term", searchTerm);
            properties.put("hotel_ids", hotelIds);
            properties.put("google_place_ids", googlePlacesIds);
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }
        Amplitude.getInstance().logEvent(eventName, properties);
    }

    public static void trackSearchResultOpened(String screenName, String eventName, String searchTerm,
                                               String hotelId, String hotelName,
                                               String googlePlaceId, String googlePlaceName) {
        JSONObject properties = buildScreenProperties(screenName);
        try {
            // Only these two event names add search details; any other name sends screen_name
            // alone. eventName must not be null.
            if (eventName.equals("open.searched.hotel")) {
                // The place arguments are ignored in this branch and the hotel ones in the next,
                // so callers may pass null for the unused pair.
                properties.put("search_term", searchTerm);
                properties.put("hotel_id", hotelId);
                properties.put("hotel_name", hotelName);
            } else if (eventName.equals("open.searched.google.place")) {
                properties.put("search_term", searchTerm);
                properties.put("google_place_id", googlePlaceId);
                properties.put("google_place_name", googlePlaceName);
            }
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }
        Amplitude.getInstance().logEvent(eventName, properties);
    }

    public static void trackSearchFilters(String screenName, String eventName, String sortSetting,
                                          String roomCountSetting, String preferredPrice,
                                          String hotelCategorySetting, String preferredFacilities,
                                          String currency) {
        // For example, with only sortSetting "price" and currency "EUR" given and the rest null,
        // the event carries screen_name, sort_type and currency_code.
        JSONObject properties = buildScreenProperties(screenName);
        try {
            // A null argument leaves its key out, because JSONObject.put with a null value removes
            // the key.
            properties.put("sort_type", sortSetting);
            properties.put("room_cnt", roomCountSetting);
            properties.put("price_range_per_night_per_room", preferredPrice);
            properties.put("hotel_category", hotelCategorySetting);
            properties.put("preferred_facilities_code", preferredFacilities);
            properties.put("currency_code", currency);
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }
        Amplitude.getInstance().logEvent(eventName, properties);
    }

    /**
     * screenName must not be null here, since a switch on a null String throws
     * NullPointerException, which the JSONException catch does not handle. The case labels must
     * match the screen names exactly, including case and spaces.
     */
    private static JSONObject buildDatesProperties(String screenName, JsonArray dates) {
        JSONObject properties = new JSONObject();
        try {
            properties = buildScreenProperties(screenName);
            // Check-in and check-out are added only for the "Order detail" and "Calendar" screens;
            // any other screen sends just screen_name.
            switch (screenName) {
                case "Order detail":
                    // For these screens, dates needs at least two entries. Otherwise JsonArray.get
                    // throws IndexOutOfBoundsException, which the JSONException catch does not
                    // handle.
                    properties.put("check_in", dates.get(0));
                    properties.put("check_out", dates.get(1));
                    break;
                case "Calendar":
                    properties.put("check_in", dates.get(0));
                    properties.put("check_out", dates.get(1));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }

        return properties;
    }

    /**
     * A value of -1 for hotelId or cityId, "-1" for offerId, or null for userId leaves that key
     * out. offerId must not be null, since equals is called on it.
     */
    private static JSONObject buildHotelProperties(String screenName, int hotelId, int cityId,
                                                   String offerId, String userId) {
        JSONObject properties = new JSONObject();
        try {
            properties = buildScreenProperties(screenName);
            // Only -1 is skipped, so 0 or other negative ids are still sent; hotelId 0 gives
            // hotel_id 0.
            if (hotelId != -1) properties.put("hotel_id", hotelId);
            if (cityId != -1) properties.put("city_id", cityId);
            if (!offerId.equals("-1")) properties.put("offer_id", offerId);
            if (userId != null) properties.put("user_id", userId);
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }

        return properties;
    }

    /**
     * Catches its own JSONException, so every other builder always gets a non-null object back to
     * add keys to.
     */
    private static JSONObject buildScreenProperties(String screenName) {
        JSONObject properties = new JSONObject();
        try {
            // A null screenName removes rather than adds screen_name, because put with a null
            // value removes the key.
            properties.put("screen_name", screenName);
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }

        return properties;
    }

    /**
     * Adds the badge flag and rate on top of the hotel keys, so the same -1 and null omission
     * rules apply.
     */
    private static JSONObject buildOfferProperties(String screenName, int hotelId, int cityId,
                                                   String offerId, boolean isDiscount,
                                                   String offerRate, String userId) {
        JSONObject properties = buildHotelProperties(screenName, hotelId, cityId, offerId, userId);
        try {
            // offline_option_badge is always added, since a boolean is never null, while
            // hotel_rate drops out when offerRate is null.
            properties.put("offline_option_badge", isDiscount);
            properties.put("hotel_rate", offerRate);
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }

        return properties;
    }

    /**
     * Because -1, "-1" and null are passed, the hotel builder adds only screen_name and, unless
     * cityId is -1, city_id.
     */
    private static JSONObject buildMapProperties(String screenName, int cityId, double latitude,
                                                 double longitude, double cameraZoom) {
        JSONObject properties = buildHotelProperties(screenName, -1, cityId, "-1", null);
        try {
            // JSONObject.put rejects NaN or infinite doubles with JSONException; the remaining
            // camera keys are then skipped, but the event is still sent.
            properties.put("map_camera_position_latitude", latitude);
            properties.put("map_camera_position_longitude", longitude);
            properties.put("map_camera_position_zoom", cameraZoom);
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }

        return properties;
    }

    /**
     * Logged through logRevenueV2 instead of logEvent and without screen_name; order_id is the
     * only event property, and a failed put sends the revenue with an empty property object.
     */
    public static void trackPurchase(double price, int numberOfItems, int productId, int orderId) {
        JSONObject orderIdJson = new JSONObject();
        try {
            orderIdJson.put("order_id", orderId);
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }
        // productId is passed as its decimal string, so 1234 becomes "1234".
        Revenue revenueEvent = new Revenue().setPrice(price).setQuantity(numberOfItems).setProductId(String.valueOf(productId)).setEventProperties(orderIdJson);
        Amplitude.getInstance().logRevenueV2(revenueEvent);
    }

    /**
     * The three wrappers differ only in the registration_type string they pass.
     */
    public static void identifyFacebookUser(int userId) {
        identifyUserWithType(userId, "facebook");
    }

    public static void identifyEmailUser(int userId) {
        identifyUserWithType(userId, "email");
    }

    public static void identifyGooglePlusUser(int userId) {
        identifyUserWithType(userId, "google_plus");
    }

    /**
     * The user id goes out twice: as a string and as the integer user_id property.
     */
    public static void identifyUser(int userId) {
        Amplitude.getInstance().setUserId(String.valueOf(userId));
        Identify properties = new Identify();
        // For example, 42 is set as the user id "42" and as the user property user_id 42; set
        // overwrites any earlier value.
        properties.set("user_id", userId);
        Amplitude.getInstance().identify(properties);
    }

    /**
     * Same as identifyUser plus registration_type, which the public wrappers fix to "facebook",
     * "email" or "google_plus".
     */
    private static void identifyUserWithType(int userId, String signUpType) {
        // Repeats identifyUser's calls so the registration type goes out in the same identify
        // call.
        Amplitude.getInstance().setUserId(String.valueOf(userId));
        Identify properties = new Identify();
        properties.set("user_id", userId);
        // setOnce keeps the first registration_type ever set for the user, so a later login by
        // another method leaves it unchanged while user_id is rewritten each time.
        properties.setOnce("registration_type", signUpType);
        Amplitude.getInstance().identify(properties);
    }

    public static void setDeviceCode(String deviceFingerPrint) {
        Identify properties = new Identify();
        // Uses set, so each call replaces the stored device_code; the user id is left as it is.
        properties.set("device_code", deviceFingerPrint);
        Amplitude.getInstance().identify(properties);
    }

    /**
     * Passes null where the identify methods pass the user id string.
     */
    public static void reset() {
        Amplitude.getInstance().setUserId(null);
        // With a null user id and a new device id, events sent after reset are no longer tied to
        // the earlier user or device.
        Amplitude.getInstance().regenerateDeviceId();
    }

    public static void trackVoucherRedemption(String eventName, String screenName, String voucherCode) {
        JSONObject properties = buildScreenProperties(screenName);
        try {
            // A null voucherCode sends the event with screen_name only.
            properties.put("voucher_code", voucherCode);
        } catch (JSONException e) {
            AnalyticsTracker.getInstance().logError(e);
        }
        Amplitude.getInstance().logEvent(eventName, properties);
    }

}
