/*
 * Wraps the Facebook SDK for login and tracking: SDK start-up, an asynchronous /me profile fetch,
 * a paged friends fetch, permission revocation and logout. Graph results reach the caller only
 * through callbacks, either FacebookLoginHelper.Callback or the nested ResultCallback. The nested
 * FacebookEvents class logs app events, mostly through one logger kept on ObteRioApplication. It
 * adds the TitleProvider's screen name when the event has parameters and turns dotted custom names
 * into dash-separated event names.
 */
package com.obterio.app.tracking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.obterio.app.AppLog;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.exception.EmailMissingException;
import com.obterio.app.exception.MessageException;
import com.obterio.app.model.crate.LoginProfileCrate;
import com.obterio.app.model.crate.user.FacebookFriendCrate;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.util.FacebookLoginHelper;
import com.obterio.app.util.HashUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {

    /**
     * Arrays.asList gives a fixed-size list, so adding or removing entries throws
     * UnsupportedOperationException.
     */
    public static final List<String> permissions = Arrays.asList("public_profile", "email", "user_birthday", "user_relationships", "user_friends");

    public static void initSdk(Context context) {
        // The application context is passed rather than the caller's, so the SDK holds no
        // reference to an activity.
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    /**
     * Runs asynchronously; when the response arrives, exactly one of callback.onSuccess or
     * callback.onError is called from the Graph callback.
     */
    public static void fetchProfile(AccessToken accessToken, final FacebookLoginHelper.Callback<LoginProfileCrate> callback) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null response or null object goes to onError with a MessageException; the
                // response is logged only on the parsing path.
                if (response != null && object != null) {
                    AppLog.logMessage("Facebook", response.toString());
                    try {
                        LoginProfileCrate account = parseProfile(object);
                        callback.onSuccess(account);

                    } catch (EmailMissingException e) {
                        e.printStackTrace();
                        callback.onError(e);
                    }
                } else {
                    callback.onError(new MessageException("GraphResponse is null"));
                }
            }
        });
        Bundle parameters = new Bundle();
        // These field names are the keys parseProfile reads; a field dropped here comes back as an
        // empty string.
        parameters.putString("fields", "id, name, email, birthday, relationship_status, gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * optString returns "" for absent keys, so every field may be empty except email. An empty or
     * missing email throws EmailMissingException, which fetchProfile passes to onError.
     */
    private static LoginProfileCrate parseProfile(JSONObject object) throws EmailMissingException {
        LoginProfileCrate account = new LoginProfileCrate();
        account.id = object.optString("id");
        account.fullName = object.optString("name");
        account.birthday = object.optString("birthday");
        account.relationship_status = object.optString("relationship_status");
        account.gender = object.optString("gender");
        account.email = object.optString("email");
        if (TextUtils.isEmpty(account.email)) {
            throw new EmailMissingException();
        }
        return account;
    }

    /**
     * Collects every page into the single result list made for this call. The first page goes
     * through the array callback and later pages through paginationCallback. onSuccess fires once,
     * with the full list, after a page has no next request. Any exception stops paging and calls
     * onError instead.
     */
    public static void fetchFriends(final AccessToken accessToken, final ResultCallback<List<FacebookFriendCrate>> callback) {
        final List<FacebookFriendCrate> result = new ArrayList<FacebookFriendCrate>();
        final GraphRequest.Callback paginationCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                try {
                    addFriendsPage(graphResponse, result);

                    GraphRequest nextPage = graphResponse.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                    if (nextPage != null) {
                        // this is paginationCallback, so each further page chains to the same
                        // handler until getRequestForPagedResults returns null.
                        nextPage.setCallback(this);
                        nextPage.executeAsync();
                    } else {
                        callback.onSuccess(result);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        };
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                accessToken,
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(
                            JSONArray jsonArray,
                            GraphResponse response) {
                        // The jsonArray argument is not used; the page is reread from the response
                        // so both callbacks share addFriendsPage.
                        try {
                            addFriendsPage(response, result);

                            GraphRequest nextPage = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                            if (nextPage != null) {
                                nextPage.setCallback(paginationCallback);
                                nextPage.executeAsync();
                            } else {
                                callback.onSuccess(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(e);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Only id and name are requested, and addFriendsPage requires both.
        parameters.putString("fields", "id, name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * getString throws JSONException on a missing key, unlike optString, so one friend without a
     * name, or a response without "data", fails the whole fetch through onError.
     */
    private static void addFriendsPage(GraphResponse graphResponse, List<FacebookFriendCrate> result) throws JSONException {
        JSONArray array = graphResponse.getJSONObject().getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject friend = array.getJSONObject(i);
            String id = friend.getString("id");
            String name = friend.getString("name");
            result.add(new FacebookFriendCrate(id, name));
        }
    }

    public static void revokePermissions(final AccessToken accessToken, final ResultCallback<GraphResponse> callback) {
        // onCompleted always forwards to onSuccess, even for an error response, so callers must
        // check graphResponse.getError() themselves; onError is never called here.
        GraphRequest request = GraphRequest.newDeleteObjectRequest(accessToken, "me/permissions", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                callback.onSuccess(graphResponse);
            }
        });
        request.executeAsync();
    }

    public static void logOut() {
        // Clears only the SDK's local login state; granted permissions stay until
        // revokePermissions runs.
        LoginManager.getInstance().logOut();
    }

    public static class FacebookEvents {

        public static void activateApp(Context context) {
            AppEventsLogger.activateApp(context);
        }

        public static void deactivateApp(Context context) {
            AppEventsLogger.deactivateApp(context);
        }

        /**
         * Reuses the logger stored on ObteRioApplication and stores a new one on first use.
         */
        private static AppEventsLogger getLogger(Context context) {
            AppEventsLogger logger = ObteRioApplication.getAppEventsLogger();
            if (logger == null) {
                synchronized (FacebookEvents.class) {
                    if (logger == null) {
                        logger = AppEventsLogger.newLogger(context);
                        ObteRioApplication.setAppEventsLogger(logger);
                    }
                }
            }
            return logger;
        }

        /**
         * The screen name is added only when a Bundle is given; the NoParams variants pass null,
         * so those events carry no hq_screen_name.
         */
        private static void logScreenEvent(Context context, TitleProvider callback, String eventName, Bundle parameters) {
            if (parameters != null) {
                parameters.putString("hq_screen_name", callback.getScreenName());
            }
            getLogger(context).logEvent(eventName, parameters);
        }

        private static void logScreenEventNoParams(Context context, TitleProvider callback, String eventName) {
            logScreenEvent(context, callback, eventName, null);
        }

        /**
         * All three registration events use the standard completed-registration name and differ
         * only in the method parameter: "email", "facebook" or "google_plus".
         */
        private static void logRegistration(Context context, TitleProvider screenName, String method) {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
            logScreenEvent(context, screenName, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
        }

        public static void logEmailRegistration(Context context, TitleProvider screenName) {
            logRegistration(context, screenName, "email");
        }

        public static void logFacebookRegistration(Context context, TitleProvider screenName) {
            logRegistration(context, screenName, "facebook");
        }

        public static void logGooglePlusRegistration(Context context, TitleProvider screenName) {
            logRegistration(context, screenName, "google_plus");
        }

        public static void logTutorialCompleted(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
        }

        public static void logAddPaymentInfo(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO);
        }

        /**
         * Unlike the screen events, this one builds its own logger instead of using getLogger and
         * carries no screen name; logContentView, logSearch and logPurchase do the same.
         */
        public static void logCheckoutStarted(Context context, String hotelId) {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Hotel");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, hotelId);
            AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, parameters);
        }

        public static void logPurchase(Context context, BigDecimal amount, String currencyCode, String bookingNumber, String hotelId) {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Hotel");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, hotelId);
            parameters.putString("booking_number", bookingNumber);
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            // Currency.getInstance throws IllegalArgumentException for a code that is not ISO
            // 4217, so currencyCode must be valid. flush sends queued events right away instead of
            // waiting for the SDK's batching.
            logger.logPurchase(amount, Currency.getInstance(currencyCode), parameters);
            logger.flush();
        }

        public static void logShowHotels(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, toEventName("show.screen.hotels"));
        }

        public static void logContentView(Context context, int hotelId) {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Hotel");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, String.valueOf(hotelId));
            AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, parameters);
        }

        public static void logSearch(Context context, String contentId, String city, String country) {
            Bundle parameters = new Bundle();
            parameters.putString("fb_city", city);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Hotel");
            parameters.putString("fb_country", country);
            // The city is sent both as fb_city and as fb_region.
            parameters.putString("fb_region", city);
            AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, parameters);
        }

        public static void logOrderDetail(Context context, TitleProvider screenName, int hotelId, String hotelName) {
            Bundle parameters = new Bundle();
            parameters.putInt("hq_hotel_id", hotelId);
            parameters.putString("hq_hotel_name", hotelName);
            logScreenEvent(context, screenName, toEventName("show.screen.order.detail"), parameters);
        }

        public static void logCredits(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, toEventName("show.screen.credits"));
        }

        public static void logRegistrationScreen(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, toEventName("show.screen.registration"));
        }

        public static void logWelcomeScreen(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, toEventName("show.screen.welcome.screen.signup"));
        }

        public static void logHotelGallery(Context context, TitleProvider screenName, int hotelId, String hotelName) {
            Bundle parameters = new Bundle();
            parameters.putInt("hq_hotel_id", hotelId);
            parameters.putString("hq_hotel_name", hotelName);
            logScreenEvent(context, screenName, toEventName("show.screen.hotel.detail.gallery"), parameters);
        }

        public static void logRedeemPromo(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, toEventName("show.screen.redeem.promo.code"));
        }

        public static void logVoucherRedeemed(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, toEventName("callback.success.voucher.redemption"));
        }

        public static void logSelectNight(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, toEventName("confirm.select.night.button.clicked"));
        }

        public static void logShareFacebook(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, toEventName("share.facebook.clicked"));
        }

        public static void logShareTwitter(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, toEventName("share.twitter.clicked"));
        }

        public static void logShareApp(Context context, TitleProvider screenName) {
            logScreenEventNoParams(context, screenName, toEventName("share.app.clicked"));
        }

        // Event names are limited to 40 characters; shorten and hash longer ones
        private static String toEventName(String name) {
            // Dots and ">" become dashes and parentheses are dropped; dashes are removed only if
            // the name is still over 40 characters, and only then is it hashed. Example:
            // "show.screen.hotels" becomes "show-screen-hotels", 18 characters, and is kept as-is.
            String result = name.replace(".", "-").replace(">", "-").replace("(", "").replace(")", "");
            if (result.length() > 40) {
                result = result.replace("-", "");
                if (result.length() > 40) {
                    result = HashUtils.md5(result);
                }
            }
            return result;
        }
    }

    /**
     * Used by fetchFriends, which may call either method, and by revokePermissions, which only
     * calls onSuccess.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(Exception e);
    }
}
