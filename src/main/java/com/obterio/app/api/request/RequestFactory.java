/*
 * Builds the app's network request objects from a caller's arguments plus values read on each call
 * from an injected ObteRioModel, chiefly the secret key, device code and hardware code. Most
 * builders also pass the time value from TimeUtils.getServerTimeSeconds. Many account, payment and
 * loyalty builders also pass the user id, read from UserSessionManager at build time, so a request
 * carries the session and keys current when it is made. Lists, maps and optional strings are first
 * turned into JSON or Base64 text by private helpers at the end of the class. The only stored
 * state is the model reference, so the builders can be called in any order.
 */
package com.obterio.app.api.request;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obterio.app.api.ApiUtils;
import com.obterio.app.network.request.TrackingEventRequest;
import com.obterio.app.network.request.TrackingSessionRequest;
import com.obterio.app.AppConstants;
import com.obterio.app.AppConstants.PaymentMethod;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.LatLngModel;
import com.obterio.app.model.crate.InvitationCrate;
import com.obterio.app.model.crate.LoyaltyDetailCrate;
import com.obterio.app.model.crate.ReserveLinePaymentCrate;
import com.obterio.app.model.crate.TopInvitersCrates;
import com.obterio.app.model.crate.bookingList.BookingListCrate;
import com.obterio.app.model.crate.city.HotelsCrate;
import com.obterio.app.model.crate.offer.AboutHotelCrate;
import com.obterio.app.model.crate.offer.CreditCardCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OfferOrderCrate;
import com.obterio.app.model.crate.offer.OffersCrateNetworkWrapper;
import com.obterio.app.model.crate.offer.VoucherCrate;
import com.obterio.app.model.crate.offerOrderConfirm.OfferOrderConfirmCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;
import com.obterio.app.model.crate.review.ReviewsCrate;
import com.obterio.app.model.crate.search.GooglePlaceDetailsCrate;
import com.obterio.app.model.crate.search.SearchResultsCrate;
import com.obterio.app.model.crate.setting.SettingsCrate;
import com.obterio.app.model.crate.user.FacebookFriendCrate;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.model.crate.webView.WebViewsCrate;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.storage.database.entity.JsonEntity;
import com.obterio.app.storage.database.entity.LocationEntity;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.ui.common.LocalizedDateUtils;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.util.DeviceInfoCollector;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each public method returns a fresh request and keeps no reference to it. Listeners and request
 * options go straight to the request's constructor, so how results are delivered is settled
 * between the request classes and the caller, not here.
 */
public class RequestFactory {

    /**
     * Source of the secret, temporary secret, device, hardware and language codes and the device
     * details fed to the requests. It is final and set once by the constructor, and each builder
     * reads it again when it needs a value rather than caching anything.
     */
    private final ObteRioModel model;

    /**
     * The model is stored as given, with no null check. A null model fails only later, with a
     * NullPointerException on the first builder call that reads from it.
     */
    public RequestFactory(ObteRioModel model) {
        this.model = model;
    }

    /**
     * Passes the temporary secret key before the secret key and adds no time value, unlike most
     * builders here. The list of tracked events goes to the constructor as the caller's own list.
     */
    public TrackingEventRequest createTrackingEventRequest(
            Context context,
            List<JsonEntity> requestBody,
            Response.Listener<Boolean> successListener,
            Response.ErrorListener errorListener) {

        return new TrackingEventRequest(
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                model.getTmpSecretKey(context),
                model.getSecretKey(context),
                requestBody,
                successListener,
                errorListener);
    }

    /**
     * The hotel id is passed through untouched as the first argument, followed by the secret key,
     * the device and hardware codes, the listeners, the options and finally the time value.
     */
    public AboutHotelRequest createAboutHotelRequest(Context context, int hotelId, Response.Listener<AboutHotelCrate> successListener,
            Response.ErrorListener errorListener, BaseJsonRequest.RequestOptions requestOptions) {
        return new AboutHotelRequest(hotelId, model.getSecretKey(context),
                model.getDeviceCode(context), model.getHardwareCode(context), successListener, errorListener, requestOptions, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Apart from where the secret key is read, the argument order matches createAboutHotelRequest:
     * hotel id, secret key, device and hardware codes, listeners, options, time value.
     */
    public ReviewsRequest createReviewsRequest(Context context, int hotelId, Response.Listener<ReviewsCrate> successListener,
            Response.ErrorListener errorListener, BaseJsonRequest.RequestOptions requestOptions) {
        // The secret key comes from the ObteRioModel singleton, while the device and hardware
        // codes come from the injected model.
        return new ReviewsRequest(hotelId, ObteRioModel.getInstance().getSecretKey(context),
                model.getDeviceCode(context), model.getHardwareCode(context), successListener,
                errorListener, requestOptions,
                TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Fills the first text slot with debugText and leaves the second null.
     * createGaidRegisterRequest builds the same request type with the slots swapped, so which slot
     * holds null is the only difference between the two builders.
     */
    public DeviceRegisterRequest createDeviceRegisterRequest(
            String debugText,
            Context context,
            Response.Listener<Boolean> successListener,
            Response.ErrorListener errorListener) {

        return new DeviceRegisterRequest(
                debugText,
                null,
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                model.getSecretKey(context),
                TimeUtils.getServerTimeSeconds(context),
                successListener,
                errorListener);
    }

    /**
     * Mirror of createDeviceRegisterRequest: null goes in the first text slot and debugPhone in
     * the second, with identical credentials, time value and listeners.
     */
    public DeviceRegisterRequest createGaidRegisterRequest(
            String debugPhone,
            Context context,
            Response.Listener<Boolean> successListener,
            Response.ErrorListener errorListener) {

        return new DeviceRegisterRequest(
                null,
                debugPhone,
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                model.getSecretKey(context),
                TimeUtils.getServerTimeSeconds(context),
                successListener,
                errorListener);
    }

    /**
     * The parameter order here differs from the constructor's. limit and queryToken follow
     * roomCount, and googlePlaceId, sortType, priceRange, hotelStars and facilities move to the
     * very end, after the time value. Several of these are Strings, so a misplaced one still
     * compiles and silently lands in another slot.
     */
    public ApiRequest createOffersRequest(
            int cityId,
            int coverWidth,
            int coverHeight,
            int thumbWidth,
            int thumbHeight,
            int galleryWidth,
            int galleryHeight,
            double latitude,
            double longitude,
            List<LatLngModel> polygon,
            String checkInDate,
            String checkOutDate,
            int roomCount,
            String googlePlaceId,
            String sortType,
            String priceRange,
            String hotelStars,
            String facilities,
            int limit,
            String queryToken,
            Context context,
            Response.Listener<OffersCrateNetworkWrapper> successListener,
            Response.ErrorListener errorListener,
            BaseJsonRequest.RequestOptions requestOptions) {

        // The polygon's points are collapsed to one string by ApiUtils.joinLatLng.
        return new ApiRequest(
                cityId,
                coverWidth,
                coverHeight,
                thumbWidth,
                thumbHeight,
                galleryWidth,
                galleryHeight,
                latitude,
                longitude,
                ApiUtils.joinLatLng(polygon),
                checkInDate,
                checkOutDate,
                roomCount,
                limit,
                queryToken,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener,
                errorListener,
                requestOptions,
                TimeUtils.getServerTimeSeconds(context), googlePlaceId, sortType, priceRange, hotelStars, facilities);
    }

    /**
     * Unlike most builders this passes no time value. Instead it adds the app version,
     * Build.MODEL, Build.VERSION.SDK_INT, the language code, the device type, the GAID and the
     * build's store code. It also turns the languages list and the device info map into JSON text
     * before passing them.
     */
    public SettingsRequest createSettingsRequest(
            double latitude,
            double longitude,
            int resolution_width,
            int resolution_height,
            List<String> languages,
            Context context,
            Response.Listener<SettingsCrate> successListener,
            Response.ErrorListener errorListener,
            BaseJsonRequest.RequestOptions requestOptions) {

        // Device details are gathered on each call, not stored, so the text sent reflects the
        // device state at the moment the request is built.
        HashMap<String, Object> deviceInfoMap = DeviceInfoCollector.getDeviceInfo(context);

        return new SettingsRequest(
                model.getApplicationVersion(context),
                Build.MODEL,
                Build.VERSION.SDK_INT,
                model.getLanguageCode(context),
                model.getDeviceType(),
                resolution_width,
                resolution_height,
                latitude,
                longitude,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                model.getGAID(context),
                AppConstants.Build.store.code,
                stringListToJson(languages),
                mapToJson(deviceInfoMap),
                successListener,
                errorListener,
                requestOptions);
    }

    /**
     * The session user id is the first argument. purchaseCost and currency pass through unchanged,
     * followed by the secret key, the codes, the listeners, the options and the time value.
     */
    public LoyaltyDetailRequest createLoyaltyDetailRequest(Context context, String loyaltyProgramCode, double purchaseCost,
            String currency, Response.Listener<LoyaltyDetailCrate> successListener, Response.ErrorListener errorListener,
            BaseJsonRequest.RequestOptions requestOptions) {
        return new LoyaltyDetailRequest(UserSessionManager.getInstance().getUserId(), loyaltyProgramCode, purchaseCost, currency,
                model.getSecretKey(context), model.getDeviceCode(context),
                model.getHardwareCode(context), successListener,
                errorListener, requestOptions,
                TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Same shape as createLoyaltyDetailRequest, with the card code inserted after the user id and
     * finalPrice taking the cost slot.
     */
    public LoyaltyCodeRequest createLoyaltyCodeRequest(Context context, String loyaltyCardCode, String loyaltyProgramCode, double finalPrice,
            String currency, Response.Listener<LoyaltyDetailCrate> successListener, Response.ErrorListener errorListener,
            BaseJsonRequest.RequestOptions requestOptions) {
        // The user id is read from the session at build time.
        return new LoyaltyCodeRequest(UserSessionManager.getInstance().getUserId(), loyaltyCardCode, loyaltyProgramCode, finalPrice, currency,
                model.getSecretKey(context), model.getDeviceCode(context),
                model.getHardwareCode(context), successListener,
                errorListener, requestOptions,
                TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Email and password go first, unchanged. The language code sits between the hardware code and
     * the listeners, the same position createSignUpRequest uses.
     */
    public LoginRequest createLoginRequest(
            String email,
            String password,
            Context context,
            Response.Listener<UserCrate> successListener,
            Response.ErrorListener errorListener) {
        return new LoginRequest(email, password,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                model.getLanguageCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Carries only the credentials and the time value; no user id or other caller value is added.
     */
    public LogoutRequest createLogoutRequest(
            Context context,
            Response.Listener<Boolean> successListener,
            Response.ErrorListener errorListener) {

        return new LogoutRequest(model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * The single caller value, named social_access_token, is passed first and unchanged, followed
     * by the credentials and the time value.
     */
    public ForgotPasswordRequest createForgotPasswordRequest(
            String social_access_token,
            Context context,
            Response.Listener<Boolean> successListener,
            Response.ErrorListener errorListener) {

        return new ForgotPasswordRequest(social_access_token, model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * First and last names are merged into one full name before building, and the fourth
     * constructor argument is fixed to null.
     */
    public SignUpRequest createSignUpRequest(
            String firstname,
            String lastname,
            String email,
            String password,
            Context context,
            Response.Listener<UserCrate> successListener,
            Response.ErrorListener errorListener) {
        // The names are joined with one space. StringBuffer.append(null) writes the text null, so
        // a first name Jo with a null last name gives "Jo null", and an empty last name gives "Jo
        // " with a trailing space.
        String fullname = new StringBuffer().append(firstname).append(" ").append(lastname).toString();
        // The language code follows the hardware code here, just as in createLoginRequest.
        return new SignUpRequest(fullname, email, password, null, model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                model.getLanguageCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * The six profile strings go through in order with no checks. The Facebook uid takes the third
     * slot, where createGoogleLoginRequest puts its own id.
     */
    public FacebookLoginRequest createFacebookLoginRequest(
            String fullName,
            String email,
            String facebookUid,
            String gender,
            String birthday,
            String relationshipStatus,
            Context context,
            Response.Listener<UserCrate> successListener,
            Response.ErrorListener errorListener) {

        // This builds a FacebookLoginRequest from the profile fields.
        return new FacebookLoginRequest(fullName, email, facebookUid, gender, birthday, relationshipStatus,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * None of the profile strings is null-checked or trimmed here; they reach the constructor
     * exactly as passed.
     */
    public GoogleLoginRequest createGoogleLoginRequest(
            String fullName,
            String email,
            String googlePlusId,
            String gender,
            String birthday,
            String relationshipStatus,
            Context context,
            Response.Listener<UserCrate> successListener,
            Response.ErrorListener errorListener) {

        // This builds a GoogleLoginRequest from the same profile fields as
        // createFacebookLoginRequest.
        return new GoogleLoginRequest(fullName, email, googlePlusId, gender, birthday, relationshipStatus,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Unlike most builders this passes no secret key. The order is page number, friends list as
     * JSON, access token, device and hardware codes, listeners, then the time value.
     */
    public FacebookFriendsRequest createFacebookFriendsRequest(
            int pageNum,
            String fb_access_token,
            List<FacebookFriendCrate> fb_friend_crates,
            Context context,
            Response.Listener<UserCrate> successListener,
            Response.ErrorListener errorListener) {

        // friendsToJson does not special-case null, so a null list arrives as the four-letter text
        // null. voucherIdsToJson, by contrast, returns a real null.
        return new FacebookFriendsRequest(pageNum, friendsToJson(fb_friend_crates), fb_access_token,
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * payment_method must not be null, because toString is called on it directly;
     * createOfferOrderValidateRequest is the builder that maps a null method to text instead. A
     * null vouchers list becomes a null voucher JSON argument.
     */
    public OfferOrderRequest createOfferOrderRequest(
            String offerId,
            int hotelId,
            int roomCount,
            double price_total_local,
            double packages_discounted_total,
            List<VoucherCrate> vouchers_used,
            PaymentMethod payment_method,
            String checkInDate,
            String checkOutDate,
            int thumbWidth,
            int thumbHeight,
            String loyaltyProgramCode,
            Context context,
            Response.Listener<OfferOrderCrate> successListener,
            Response.ErrorListener errorListener,
            BaseJsonRequest.RequestOptions requestOptions) {

        // loyaltyProgramCode goes after the hardware code, between the credentials and the
        // listeners. The other values keep the order of the parameter list.
        return new OfferOrderRequest(
                offerId,
                hotelId,
                roomCount,
                price_total_local,
                packages_discounted_total,
                voucherIdsToJson(vouchers_used),
                payment_method.toString(),
                checkInDate,
                checkOutDate,
                thumbWidth,
                thumbHeight,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                loyaltyProgramCode,
                successListener,
                errorListener,
                requestOptions,
                TimeUtils.getServerTimeSeconds(context));
    }

    // confirm order
    public OfferOrderConfirmRequest createOfferOrderConfirmRequest(
            String offerId,
            int hotelId,
            double price_total_local,
            double packages_discounted_total,
            int roomCount,
            List<VoucherCrate> vouchers_used,
            PaymentMethod payment_method,
            CreditCardCrate chosenCreditCard,
            String paypalResponse,
            String linepayAuthId,
            String internalBookingNumber,
            String guestName,
            String guestEmail,
            String guestTelephone,
            String loyaltyProgramCode,
            Activity activity,
            Response.Listener<OfferOrderConfirmCrate> successListener,
            Response.ErrorListener errorListener,
            BaseJsonRequest.RequestOptions requestOptions) {

        // Every model value is read through the Activity, which works because an Activity is a
        // Context. payment_method must be non-null, since toString is called on it. A missing card
        // becomes id -1, while a card with id 42 sends 42. The PayPal text goes through
        // encodeBase64, so empty or null becomes null. The time zone id from CalendarUtils is
        // added just before the secret key.
        return new OfferOrderConfirmRequest(
                offerId,
                hotelId,
                price_total_local,
                packages_discounted_total,
                roomCount,
                voucherIdsToJson(vouchers_used),
                payment_method.toString(),
                chosenCreditCard != null ? chosenCreditCard.card_id : -1,
                encodeBase64(paypalResponse),
                linepayAuthId,
                internalBookingNumber,
                guestName,
                guestEmail,
                guestTelephone,
                CalendarUtils.getTimeZoneId(),
                model.getSecretKey(activity),
                model.getDeviceCode(activity),
                model.getHardwareCode(activity),
                loyaltyProgramCode,
                successListener,
                errorListener,
                requestOptions,
                TimeUtils.getServerTimeSeconds(activity));
    }

    // validate order
    public OfferOrderValidateRequest createOfferOrderValidateRequest(
            String offerId,
            int hotelId,
            double price_total_local,
            double packages_discounted_total,
            int roomCount,
            List<VoucherCrate> vouchers_used,
            PaymentMethod payment_method,
            CreditCardCrate chosenCreditCard,
            String paypalResponse,
            String guestName,
            String guestEmail,
            String guestTelephone,
            Context context,
            Response.Listener<Boolean> successListener,
            Response.ErrorListener errorListener) {

        // Both null-to-placeholder mappings happen here. A null payment method is sent as the
        // four-letter text "null", and a missing card is sent as card id -1. An empty or null
        // PayPal response is sent as null.
        return new OfferOrderValidateRequest(
                offerId,
                hotelId,
                price_total_local,
                packages_discounted_total,
                roomCount,
                voucherIdsToJson(vouchers_used),
                payment_method != null ? payment_method.toString() : "null",
                chosenCreditCard != null ? chosenCreditCard.card_id : -1,
                encodeBase64(paypalResponse),
                guestName,
                guestEmail,
                guestTelephone,
                CalendarUtils.getTimeZoneId(),
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener,
                errorListener,
                TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * The Date is turned into text before the request is built. region, count and the request
     * options pass through unchanged.
     */
    public TopInvitersRequest createTopInvitersRequest(
            Date date,
            String region,
            int count,
            Context context,
            Response.Listener<TopInvitersCrates> successListener,
            Response.ErrorListener errorListener,
            BaseJsonRequest.RequestOptions requestOptions) {

        // The pattern gives a four-digit year, a two-digit month and a two-digit day joined by
        // hyphens, so only the day is sent, not the time of day.
        return new TopInvitersRequest(
                LocalizedDateUtils.format(date, "yyyy-MM-dd"),
                region,
                count,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, requestOptions, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Returns a HotelInventoryRequest for one hotel id. All arguments keep their parameter order
     * and are followed by the credentials, the listeners and the time value. There is no request
     * options slot.
     */
    public HotelInventoryRequest createOfferRequest(
            int hotelId,
            int coverWidth,
            int coverHeight,
            int thumbWidth,
            int thumbHeight,
            int galleryWidth,
            int galleryHeight,
            String checkInDate,
            String checkOutDate,
            int roomCount,
            String sortType,
            String priceRange,
            String hotelStars,
            String facilities,
            Context context,
            Response.Listener<OfferCrate> successListener,
            Response.ErrorListener errorListener) {
        return new HotelInventoryRequest(hotelId, coverWidth, coverHeight, thumbWidth, thumbHeight,
                galleryWidth, galleryHeight, checkInDate, checkOutDate, roomCount, sortType, priceRange, hotelStars, facilities,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * The review text may be null; createRatingRequest relies on that to send a rating without
     * text.
     */
    public OfferRatingRequest createCommentedRatingRequest(
            int listingId,
            int rating,
            String review,
            Context context,
            Response.Listener<Boolean> successListener,
            Response.ErrorListener errorListener) {
        return new OfferRatingRequest(listingId,
                rating, review,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    public OfferRatingRequest createRatingRequest(
            int listingId,
            int rating,
            Context context,
            Response.Listener<Boolean> successListener,
            Response.ErrorListener errorListener) {

        // Delegates with a null review, so both rating builders produce the same request type and
        // differ only in the review value.
        return createCommentedRatingRequest(listingId, rating, null, context, successListener, errorListener);
    }

    /**
     * The card number, expiry and CVV values are passed through exactly as received; this method
     * computes no hashes itself, so callers must supply them already in the form the request
     * expects. The session user id goes first.
     */
    public PaymentMethodAddRequest createPaymentMethodAddRequest(
            String ccFullName,
            String ccNumberHash,
            String ccExpirationDateHash,
            String ccCvvHash,
            String bankName,
            Context context,
            Response.Listener<PaymentMethodsCrate> successListener,
            Response.ErrorListener errorListener) {

        return new PaymentMethodAddRequest(UserSessionManager.getInstance().getUserId(),
                ccFullName,
                ccNumberHash,
                ccExpirationDateHash,
                ccCvvHash,
                bankName,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Pairs the session user id with the card id. The listener type is PaymentMethodsCrate, the
     * same as for createPaymentMethodAddRequest.
     */
    public DeleteCreditCardRequest createDeleteCreditCardRequest(
            int cardId,
            Context context,
            Response.Listener<PaymentMethodsCrate> successListener,
            Response.ErrorListener errorListener) {

        return new DeleteCreditCardRequest(UserSessionManager.getInstance().getUserId(), cardId,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Takes a page number but no user id. Its listener type is the same BookingListCrate used by
     * createUserBookingsRequest.
     */
    public CancelOrderRequest createCancelOrderRequest(
            Context context,
            int page_num,
            final Response.Listener<BookingListCrate> successListener,
            final Response.ErrorListener errorListener,
            BaseJsonRequest.RequestOptions requestOptions) {

        return new CancelOrderRequest(page_num,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, requestOptions, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * The session user id is passed first. There is no paging argument here, unlike
     * createCancelOrderRequest.
     */
    public UserBookingsRequest createUserBookingsRequest(
            Context context,
            final Response.Listener<BookingListCrate> successListener,
            final Response.ErrorListener errorListener,
            BaseJsonRequest.RequestOptions requestOptions) {

        return new UserBookingsRequest(UserSessionManager.getInstance().getUserId(),
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, requestOptions, TimeUtils.getServerTimeSeconds(context));
    }

    public UserVouchersRequest createUserVouchersRequest(
            Context context,
            final Response.Listener<UserCrate> successListener,
            final Response.ErrorListener errorListener,
            BaseJsonRequest.RequestOptions requestOptions) {

        // This is the same request as createUserRequest with active fixed to false.
        return createUserRequest(context, false, successListener, errorListener, requestOptions);
    }

    /**
     * Returns the same UserVouchersRequest type as createUserVouchersRequest. active is passed
     * straight through as the second argument, after the session user id.
     */
    public UserVouchersRequest createUserRequest(
            Context context,
            boolean active,
            final Response.Listener<UserCrate> successListener,
            final Response.ErrorListener errorListener,
            BaseJsonRequest.RequestOptions requestOptions) {

        return new UserVouchersRequest(UserSessionManager.getInstance().getUserId(),
                active,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, requestOptions, TimeUtils.getServerTimeSeconds(context));
    }

    public UserUpdateRequest createUpdateFullNameRequest(
            String fullName,
            Context context,
            final Response.Listener<UserCrate> successListener,
            final Response.ErrorListener errorListener) {

        // Only the full name slot is filled. The other text slots are null and the three int
        // slots -1.
        return new UserUpdateRequest(UserSessionManager.getInstance().getUserId(),
                fullName,
                null,
                null,
                null,
                -1,
                -1,
                -1,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Only the second text slot, the email, is filled. The other three text slots are null and the
     * three int slots -1, following the same pattern as the other single-field updates.
     */
    public UserUpdateRequest createUpdateEmailRequest(
            String email,
            Context context,
            final Response.Listener<UserCrate> successListener,
            final Response.ErrorListener errorListener) {

        return new UserUpdateRequest(
                UserSessionManager.getInstance().getUserId(),
                null,
                email,
                null,
                null,
                -1,
                -1,
                -1,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    public UserUpdateRequest createUpdateTelephoneRequest(
            String telephone,
            Context context,
            final Response.Listener<UserCrate> successListener,
            final Response.ErrorListener errorListener) {

        // Only the telephone slot is filled. The other text slots are null and the three int slots -1.
        return new UserUpdateRequest(
                UserSessionManager.getInstance().getUserId(),
                null,
                null,
                telephone,
                null,
                -1,
                -1,
                -1,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Fills only the fourth text slot and the first int slot. A null payment method becomes the
     * text "null", and a null card becomes -1, so a card with id 7 sends 7 while no card sends -1.
     * The remaining int slots stay -1 and the other text slots null.
     */
    public UserUpdateRequest createUserUpdateRequest(
            PaymentMethod paymentMethod,
            CreditCardCrate creditCard,
            Context context,
            final Response.Listener<UserCrate> successListener,
            final Response.ErrorListener errorListener) {

        return new UserUpdateRequest(
                UserSessionManager.getInstance().getUserId(),
                null,
                null,
                null,
                paymentMethod != null ? paymentMethod.toString() : "null",
                creditCard != null ? creditCard.card_id : -1,
                -1,
                -1,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * The old password comes before the new one. Both are Strings, so swapping them still compiles
     * but puts each value in the other's slot.
     */
    public UserPasswordRequest createPasswordChangeRequest(
            String oldPassword,
            String newPassword,
            Context context,
            final Response.Listener<UserCrate> successListener,
            final Response.ErrorListener errorListener) {

        return new UserPasswordRequest(
                UserSessionManager.getInstance().getUserId(),
                oldPassword,
                newPassword,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * The details string is forwarded unchanged after the session user id; no JSON conversion
     * happens here.
     */
    public UserSettingsRequest createUserSettingsRequest(
            String details,
            Context context,
            final Response.Listener<UserCrate> successListener,
            final Response.ErrorListener errorListener) {

        return new UserSettingsRequest(
                UserSessionManager.getInstance().getUserId(),
                details,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Builds a UserNotificationRequest, passing the settings string unchanged after the session
     * user id.
     */
    public UserNotificationRequest createRedeemRequest(
            String settings,
            Context context,
            final Response.Listener<UserCrate> successListener,
            final Response.ErrorListener errorListener) {
        return new UserNotificationRequest(UserSessionManager.getInstance().getUserId(),
                settings,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }


    /**
     * Builds a UserTelephoneRequest, a different type from the UserUpdateRequest made by
     * createUpdateTelephoneRequest; both take the number as given.
     */
    public UserTelephoneRequest createUserTelephoneRequest(
            String telephone,
            Context context,
            final Response.Listener<UserCrate> successListener,
            final Response.ErrorListener errorListener) {

        return new UserTelephoneRequest(UserSessionManager.getInstance().getUserId(),
                telephone,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * The coupon string goes second, after the session user id, and the listener receives only a
     * Boolean.
     */
    public VerifyPhoneRequest createVerifyPhoneRequest(
            String coupon,
            Context context,
            final Response.Listener<Boolean> successListener,
            final Response.ErrorListener errorListener) {

        return new VerifyPhoneRequest(UserSessionManager.getInstance().getUserId(),
                coupon,
                model.getSecretKey(context),
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * requestBody must not be null, since the loop iterates over it directly. An empty list still
     * builds a request, with an empty body.
     */
    public TrackingSessionRequest createTrackingSession(
            List<LocationEntity> requestBody,
            Context context,
            Response.Listener<Boolean> successListener,
            Response.ErrorListener errorListener) {
        // each stored location is sent as a JSON object keyed by its database id
        final List<JsonEntity> success = new ArrayList<JsonEntity>();
        // One entity is added per location in iteration order, so the body has the same length and
        // order as requestBody.
        for (LocationEntity loc : requestBody) {
            JsonObject json = new JsonObject();
            // Four fields are copied under fixed property names; any other field of LocationEntity
            // is left out of the JSON.
            json.addProperty("latitude", loc.latitude);
            json.addProperty("longitude", loc.longitude);
            json.addProperty("source", loc.source);
            json.addProperty("timestamp", loc.timestamp);
            // The result is the same JsonEntity type that createTrackingEventRequest receives
            // ready-made from its caller.
            final JsonEntity entity = new JsonEntity(loc.id, json);
            success.add(entity);
        }


        // Arguments are positional. Here the secret key comes before the temporary key, while
        // createTrackingEventRequest passes them the other way round. Keep each order matched to its
        // own constructor.
        return new TrackingSessionRequest(
                model.getDeviceCode(context),
                model.getHardwareCode(context),
                model.getSecretKey(context),
                model.getTmpSecretKey(context),
                success,
                successListener,
                errorListener
        );
    }

    /**
     * Takes no caller values: only the credentials, the listeners and the time value are passed.
     */
    public InvitationsRequest createInvitationsRequest(Context context, Response.Listener<InvitationCrate> successListener,
            Response.ErrorListener errorListener) {

        return new InvitationsRequest(model.getSecretKey(context), model.getDeviceCode(context), model.getHardwareCode(context), successListener,
                errorListener, TimeUtils.getServerTimeSeconds(context));

    }

    /**
     * feedback_type and email pass through unchanged, ahead of the credentials.
     */
    public FeedbackRequest createFeedbackRequest(Context context, int feedback_type, String email,
            Response.Listener<Boolean> successListener,
            Response.ErrorListener errorListener) {
        return new FeedbackRequest(feedback_type, email, model.getSecretKey(context),
                model.getDeviceCode(context), model.getHardwareCode(context),
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }


    public WebViewsRequest createWebViewsRequest(Context context, Response.Listener<WebViewsCrate> successListener, Response
            .ErrorListener errorListener) {
        // The URL is plain concatenation with no separator added: with language code "en", the
        // text "en/1.3/android/index.json" is appended directly to whatever
        // ApiUtils.getTrackingUrl returns. The language code comes from the ObteRioModel
        // singleton, and no keys, codes or time value are passed to the constructor.
        return new WebViewsRequest(ApiUtils.getTrackingUrl() + ObteRioModel
                .getInstance().getLanguageCode(context) + "/1.3/android/index.json", successListener, errorListener);
    }

    public PlainTextRequest createPlainTextRequest(Context context, String rawUrl, Response.Listener<String> successListener, Response
            .ErrorListener errorListener) {
        // rawUrl goes to the request exactly as given, with only the listeners and no credentials.
        return new PlainTextRequest(rawUrl, successListener, errorListener);
    }

    public InvitationShareRequest createInvitationShareRequest(Context context, String emailTo,
            Response.Listener<Boolean> successListener, Response.ErrorListener errorListener) {
        // The recipient address comes first, then the session user id, the credentials and the
        // time value.
        return new InvitationShareRequest(emailTo, UserSessionManager.getInstance().getUserId(), model.getSecretKey
                (context), model.getDeviceCode(context), model.getHardwareCode(context), successListener, errorListener, TimeUtils.getServerTimeSeconds
                (context));
    }

    /*******************
     *
     * R E S V E  L I N E  REQUESTS
     *
     *******************/
    public ReserveLinePaymentRequest createReserveLinePaymentRequest(Context context, double price, String currency,
            final Response.Listener<ReserveLinePaymentCrate> successListener, Response.ErrorListener errorListener) {
        // The null argument fills the request-options slot that most other builders take from
        // their caller, so this request is built without options.
        return new ReserveLinePaymentRequest(price, currency, model.getSecretKey(context), model.getDeviceCode(context),
                model.getHardwareCode(context), successListener, errorListener, null, TimeUtils.getServerTimeSeconds(context));
    }

    /*******************
     *
     * A V A I L A B L E  H O T E L S  REQUESTS
     *
     *******************/
    public AvailableHotelsRequest createAvailableHotelsRequest(
            Context context,
            String queryDateCheckin,
            String queryDateCheckout,
            int queryRoomCount,
            String queryPriceRange,
            String queryHotelStars,
            String queryFacilities,
            String querySortType,
            String queryGooglePlaceId,
            List<LatLngModel> queryLocations,
            double queryLatitude,
            double queryLongitude,
            int queryCityId,
            final Response.Listener<HotelsCrate> successListener,
            Response.ErrorListener errorListener) {
        // The location list is collapsed by ApiUtils.joinLatLng, as in createOffersRequest, and is
        // passed between the Google place id and the centre latitude.
        return new AvailableHotelsRequest(queryDateCheckin, queryDateCheckout, queryRoomCount, queryPriceRange, queryHotelStars,
                queryFacilities, querySortType, model.getSecretKey(context), model.getDeviceCode(context),
                model.getHardwareCode(context), queryGooglePlaceId, ApiUtils.joinLatLng(queryLocations), queryLatitude, queryLongitude, queryCityId,
                successListener, errorListener, TimeUtils.getServerTimeSeconds(context));
    }

    /*******************
     *
     * H O T E L   P L A C E S  REQUESTS
     *
     *******************/
    public AutocompleteRequest createAutocompleteRequest(
            Context context,
            String queryString,
            final Response.Listener<SearchResultsCrate> successListener,
            Response.ErrorListener errorListener) {
        // Apart from the language code, only the secret key is taken from the model; no device or
        // hardware code is passed. The language code follows the listeners.
        return new AutocompleteRequest(queryString, model.getSecretKey(context), successListener,
                errorListener, model.getLanguageCode(context), TimeUtils.getServerTimeSeconds(context));
    }

    public GooglePlaceDetailsRequest createPlaceDetailsRequest(Context context, String queryPlaceId,
            final Response.Listener<GooglePlaceDetailsCrate> successListener, Response.ErrorListener errorListener) {
        // Same shape as createAutocompleteRequest, with a place id in place of the query string.
        return new GooglePlaceDetailsRequest(queryPlaceId, model.getSecretKey(context), successListener, errorListener,
                model.getLanguageCode(context), TimeUtils.getServerTimeSeconds(context));
    }

    /**
     * Serialises the friend list with Gson field by field. A null list gives the text null, and an
     * empty list gives [].
     */
    private String friendsToJson(List<FacebookFriendCrate> facebookFriendCrates) {
        Gson gson = new Gson();
        return gson.toJson(facebookFriendCrates);
    }

    /**
     * A null list returns null, not "[]", while an empty list returns "[]". Vouchers whose
     * voucher_user_rel_id values are 12 and 40 give "[12,40]". Only these ids are kept, so no
     * other voucher field reaches the order requests.
     */
    private String voucherIdsToJson(List<VoucherCrate> vouchers) {

        String vouchersJson = null;
        if (vouchers != null) {
            List<Integer> voucherIds = new ArrayList<>();

            for (VoucherCrate voucherCrate : vouchers) {
                // The field is read directly from each element, so a null element in the list
                // throws a NullPointerException here.
                voucherIds.add(voucherCrate.voucher_user_rel_id);
            }

            Gson gson = new Gson();
            vouchersJson = gson.toJson(voucherIds);
        }
        return vouchersJson;
    }

    /**
     * Key order in the resulting JSON object follows the HashMap's iteration order, not insertion
     * order. A null map yields the text null.
     */
    private String mapToJson(HashMap<String, Object> map) {
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    /**
     * Returns a real null for a null list, unlike friendsToJson and mapToJson. A list of "en" and
     * "de" becomes the JSON array ["en","de"], and an empty list becomes [].
     */
    private String stringListToJson(List<String> list) {
        if (list == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    // null or empty input yields null instead of an empty encoding
    private String encodeBase64(String text) {
        // getBytes uses the platform default charset, and Base64.DEFAULT wraps long output and
        // ends it with a newline, so "ab" encodes to "YWI=" followed by a line break.
        return text != null && text.length() != 0 ? Base64.encodeToString(text.getBytes(), Base64.DEFAULT) : null;
    }
}
