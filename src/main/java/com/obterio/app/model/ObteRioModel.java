/*
 * Keeps the app's persisted client state in one private SharedPreferences file: server settings,
 * the signed-in user, vouchers, language, API endpoints and assorted flags and timestamps. Crates
 * go in as Gson JSON strings through setPersistenceObject and come back through
 * getPersistenceObject, while scalars use typed preference keys, and doubles are stored as long
 * bit patterns. loadSettings and login/loadUser fill the store from server responses and also push
 * values into UserSessionManager. logout removes user keys, resets the trackers' user identities
 * and clears the related preference stores. Popup, banner, registration and deep-link state goes
 * through a LocalStatePreferences created in initialize, which must run before any of those
 * methods.
 */
package com.obterio.app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obterio.app.DebugAssert;
import com.obterio.app.api.request.RequestFactory;
import com.obterio.app.AppConstants.ExcludedIds;
import com.obterio.app.AppConstants.ImageQuality;
import com.obterio.app.AppConstants.SupportedLanguages;
import com.obterio.app.exception.SecretKeyMissingException;
import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.model.crate.country.CityCrate;
import com.obterio.app.model.crate.country.CountriesCrate;
import com.obterio.app.model.crate.offer.CountryCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;
import com.obterio.app.model.crate.setting.CurrenciesCrate;
import com.obterio.app.model.crate.setting.CurrencyCrate;
import com.obterio.app.model.crate.setting.ImageQualities;
import com.obterio.app.model.crate.setting.SettingsCrate;
import com.obterio.app.model.crate.setting.VouchersCrate;
import com.obterio.app.model.crate.user.LoyaltyCrate;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.model.crate.user.VoucherCrate;
import com.obterio.app.model.crate.webView.WebViewsCrate;
import com.obterio.app.storage.preferences.GuestPreferences;
import com.obterio.app.storage.preferences.LocalStatePreferences;
import com.obterio.app.storage.preferences.RecentSearchPreferences;
import com.obterio.app.tracking.AmplitudeTracker;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.tracking.NewRelicHelper;
import com.obterio.app.salesforce.SalesForceTracker;
import com.obterio.app.zendesk.ZendeskHelper;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.DeviceIdentifier;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GooglePlusLoginService;
import com.obterio.app.util2.ImageQualityHelper;
import com.obterio.app.util2.UserSessionManager;
import com.localytics.android.Localytics;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Shared through getInstance, though the public constructor still allows other instances; all of
 * them read and write the same preference file, since getPersistentStorage opens it by name on
 * each call.
 */
public class ObteRioModel {

    private static final String TAG = ObteRioModel.class.getSimpleName();

    /**
     * Null until initialize runs; the popup, banner, registration, deep-link and inbox methods
     * dereference it.
     */
    private LocalStatePreferences mLocalStateSharedPreference;
    private RequestFactory mRequestFactory;

    /**
     * Holder class: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class ObteRioModelSingleton {
        public static final ObteRioModel INSTANCE = new ObteRioModel();
    }

    public static ObteRioModel getInstance() {
        return ObteRioModelSingleton.INSTANCE;
    }

    public ObteRioModel() {
        // The factory is handed this model at construction, before initialize has run.
        mRequestFactory = new RequestFactory(this);
    }

    public void initialize(Context context) {
        mLocalStateSharedPreference = new LocalStatePreferences(context);
    }

    public RequestFactory getRequestFactory() {
        return mRequestFactory;
    }

    /**
     * Splits one server settings response across several keys and session state. The caller's
     * crate is mutated: countries and userPaymentMethods are nulled so the JSON kept under
     * "settings" omits them, countries having been stored under their own key first. Requires
     * non-null currency and image_qualities.
     */
    public void loadSettings(SettingsCrate settings, Context context) {
        loadCountries(context, settings.countries);
        // Nulled only after loadCountries has serialized it; getCachedCountryList reads the
        // countries back from the separate key, while getSettings(...).countries is then null.
        settings.countries = null;
        loadPaymentMethods(settings.paymentMethods, context);
        settings.userPaymentMethods = null;
        setPersistenceObject("settings", settings, context);
        // Must precede calcShouldShowInclTaxFeePrice, whose fallback reads this session currency
        // code.
        UserSessionManager.getInstance().setCurrencyCode(settings.currency.code);
        setTimestampCorrection(settings.timestamp, context);
        String secretKey = settings.tmp_secret_key;
        // A literal "N/A" is treated as no key: it becomes null, and putString with null removes
        // "tmpSecretKey", so getTmpSecretKey then yields its "" default.
        if ("N/A".equals(secretKey)) {
            secretKey = null;
        }
        ImageQualities qualities = settings.image_qualities;
        ImageQualityHelper.setQualityValues(qualities.getLowQuality(), qualities.getMediumQuality(), qualities.getHighQuality());
        boolean shouldShowInclTaxFeePrice = calcShouldShowInclTaxFeePrice(context, settings.selected_city);
        // Both values go out in one apply; the inclusion flag is recomputed on every settings
        // load.
        getPersistentStorage(context).edit()
                .putString("tmpSecretKey", secretKey)
                .putBoolean("shouldShowInclTaxFeePrice", shouldShowInclTaxFeePrice)
                .apply();
    }

    /**
     * The country decides whenever the selected city carries one: true only for country_id 3 or
     * 13, whatever the currency. The session currency is consulted only when the city or its
     * country is null, matching aud or nzd case-insensitively. Example: a city with country_id 5
     * and currency AUD gives false; no city and currency "AUD" gives true.
     */
    private boolean calcShouldShowInclTaxFeePrice(Context context, CityCrate selectedCity) {
        if (selectedCity != null) {
            CountryCrate country = selectedCity.country;
            if (country != null) {
                if (isAustralianUser(country) || isNewZealanderUser(country)) {
                    return true;
                }
                return false;
            }
        }
        String currencyCode = UserSessionManager.getInstance().getCurrencyCode();
        return currencyCode.equalsIgnoreCase("aud") || currencyCode.equalsIgnoreCase("nzd");
    }

    private boolean isAustralianUser(CountryCrate country) {
        return country.country_id == 3;
    }

    private boolean isNewZealanderUser(CountryCrate country) {
        return country.country_id == 13;
    }

    /**
     * Stores server time minus device time in seconds; e.g. server 1,000,100 and device 1,000,000
     * store 100, and adding it to device time recovers server time. commit writes synchronously,
     * unlike the apply calls elsewhere, so the value is on disk when this returns.
     */
    private void setTimestampCorrection(long serverTime, Context context) {
        long correction = serverTime - TimeUtils.currentTimeSeconds();
        getPersistentStorage(context)
                .edit()
                .putLong("timestampCorrection", correction)
                .commit();
    }

    private void loadCountries(Context context, CountriesCrate countries) {
        setPersistenceObject("countries", countries, context);
    }

    public void loadPaymentMethods(PaymentMethodsCrate paymentMethodCrate, Context context) {
        setPersistenceObject("PaymentMethodCrate", paymentMethodCrate, context);
    }

    /**
     * A missing secret key is logged with the whole crate as JSON and reported as an error, but
     * storing continues regardless. Scalar fields go to typed keys, then payment methods, vouchers
     * and the full crate as JSON, and finally the session receives the user.
     */
    public void loadUser(UserCrate userCrate, Context context) {
        if (!userCrate.isSecretKeyAvailable()) {
            Gson gson = new Gson();
            CrashReporter.logMessage("response", gson.toJson(userCrate));
            SecretKeyMissingException exception = new SecretKeyMissingException();
            AnalyticsTracker.getInstance().logError(exception);
        }

        SharedPreferences.Editor editor = getPersistentStorage(context).edit();
        editor
                .putString("appSecretKey", userCrate.app_secret_key)
                .putInt("userId", userCrate.user_id)
                .putString("fullName", userCrate.full_name)
                .putString("email", userCrate.email)
                .putString("telephone", userCrate.telephone)
                .putString("currencyCode", userCrate.currency_code)
                .putString("friendInviteVoucherCode", userCrate.friend_invite_voucher_code)
                .putString("userVoucherAmount", userCrate.voucher_total_amount_and_currency);
        // SharedPreferences has no double type, so these amounts go in through putDouble as bit
        // patterns and come out through getDouble.
        putDouble(editor, "voucherFriendBookedAmount", userCrate.voucher_friend_booked_amt);
        putDouble(editor, "voucherSharingAmount", userCrate.voucher_from_sharing_amt);
        putDouble(editor, "voucherSharingPercent", userCrate.voucher_from_sharing_pct);
        putDouble(editor, "voucherTotalAmount", userCrate.voucher_total_earned_from_sharing_amt);
        putDouble(editor, "voucherFriendRedeemAmount", userCrate.voucher_friend_redeemed_amt);
        editor.apply();

        // Payment methods from the user response overwrite the same key that loadSettings fills.
        loadPaymentMethods(userCrate.payment_methods, context);
        loadUserVouchers(userCrate.vouchers, context);

        setPersistenceObject("userCrate", userCrate, context);
        UserSessionManager.getInstance().setUser(userCrate);
    }

    /**
     * Stores the exact 64-bit IEEE pattern of value as a long, so no precision is lost; getDouble
     * reverses it.
     */
    private SharedPreferences.Editor putDouble(SharedPreferences.Editor edit, String key, double value) {
        return edit.putLong(key, Double.doubleToRawLongBits(value));
    }

    /**
     * The default is converted to bits and back, so a missing key returns defaultValue unchanged;
     * 0d has bit pattern 0L.
     */
    private double getDouble(SharedPreferences prefs, String key, double defaultValue) {
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public void loadUserVouchers(List<VoucherCrate> vouchers, Context context) {
        setPersistenceObject("userVouchers", vouchers, context);
    }

    /**
     * Same as setSavedLanguage; getLanguageCode later checks the saved value against
     * languageCodes.
     */
    public void loadActiveLanguage(String language, Context context) {
        setSavedLanguage(language, context);
    }

    public void loadLastBooking(BookingCrate bookingCrate, Context context) {
        setPersistenceObject("lastBooking", bookingCrate, context);
    }

    public void loadWebViewList(Context context, WebViewsCrate webViewsCrate) {
        setPersistenceObject("webViewList", webViewsCrate, context.getApplicationContext());
    }

    public void login(UserCrate userCrate, Context context) {
        login(userCrate, context, false, false);
    }

    public void loginWithFacebook(UserCrate userCrate, Context context) {
        login(userCrate, context, true, false);
    }

    public void loginWithGooglePlus(UserCrate userCrate, Context context) {
        login(userCrate, context, false, true);
    }

    /**
     * settingReady is cleared first, and the two provider flags are written before loadUser so
     * that logout later knows which provider to sign out of. The public wrappers choose the flags:
     * plain login sets both to false.
     */
    private void login(UserCrate userCrate, Context context, boolean isFBLogin, boolean isGooglePlusLogin) {
        setSettingReady(context, false);
        getPersistentStorage(context).edit().putBoolean("isFBLogin", isFBLogin).apply();
        getPersistentStorage(context).edit().putBoolean("isGooglePlusLogin", isGooglePlusLogin).apply();
        loadUser(userCrate, context);
    }

    public void disableZendeskPush(Context context) {
        // Push is disabled only when a registration id is stored; a null or empty id skips the
        // call.
        String gcmRegistrationId = getInstance().getGCMRegistrationId(context);
        if (!TextUtils.isEmpty(gcmRegistrationId)) {
            ZendeskHelper.disablePush(gcmRegistrationId);
        }
    }

    /**
     * Order matters: the provider flags are read before the edit below removes them, so the
     * matching sign-out still happens, and Facebook wins if both flags are set. The edit removes
     * user, voucher, guest and display keys but keeps settings, language, endpoints, the hardware
     * code and the registration id.
     */
    public void logout(Context context) {
        if (isFacebookLoggedin(context)) {
            FacebookHelper.logOut();
        } else if (isGooglePlusLoggedin(context)) {
            new GooglePlusLoginService(context).toggleConnection();
        }
        disableZendeskPush(context);
        getPersistentStorage(context).edit()
                .remove("appSecretKey")
                .remove("userId")
                .remove("fullName")
                .remove("email")
                .remove("telephone")
                .remove("currencyCode")
                .remove("friendInviteVoucherCode")
                .remove("userVoucherAmount")
                .remove("userVouchers")
                .remove("voucherFriendBookedAmount")
                .remove("voucherFriendRedeemAmount")
                .remove("voucherSharingAmount")
                .remove("voucherSharingPercent")
                .remove("voucherTotalAmount")
                .remove("isFBLogin")
                .remove("isGooglePlusLogin")
                .remove("lastBooking")
                .remove("userCrate")
                .remove("guestFullName")
                .remove("guestEmail")
                .remove("guestTelephone")
                .remove("shouldShowInclTaxFeePrice")
                .remove("imageQuality")
                .apply();
        // The other stores are reset after the main edit, followed by the session, settingReady
        // and each tracker's user identity.
        new LocalStatePreferences(context).clearRegistrationState();
        new RecentSearchPreferences(context).clearRecentSearches();
        new GuestPreferences(context).clear();
        UserSessionManager.getInstance().clearProfile();
        setSettingReady(context, false);
        NewRelicHelper.clearAttributes();
        CrashReporter.clearCrashUser();
        AmplitudeTracker.reset();
        AppsFlyerTracker.setCustomerUserId(-1);
        Localytics.tagCustomerLoggedOut(null);
        SalesForceTracker.clearAttributes();

        com.obterio.app.offers.SearchPreferences.getInstance().resetAll();
    }

    public void setFacebookNameChanged(boolean nameChanged, Context context) {
        getPersistentStorage(context).edit().putBoolean("changeFbName", nameChanged).apply();
    }

    /**
     * Judges login only by whether appSecretKey is stored, independent of the
     * UserSessionManager.isLoggedIn check that getSecretKey uses.
     */
    @Deprecated
    public boolean isLoggedin(Context context) {
        return getPersistentStorage(context).getString("appSecretKey", null) != null;
    }

    public boolean isFacebookLoggedin(Context context) {
        return getPersistentStorage(context).getBoolean("isFBLogin", false);
    }

    public boolean isGooglePlusLoggedin(Context context) {
        return getPersistentStorage(context).getBoolean("isGooglePlusLogin", false);
    }

    public boolean isChangedFacebookLoggedinName(Context context) {
        return getPersistentStorage(context).getBoolean("changeFbName", false);
    }

    public String getSecretKey(Context context) {
        // A logged-in session gets the user key ("" if absent); otherwise the temporary key saved
        // by loadSettings, also "" when absent.
        return UserSessionManager.getInstance().isLoggedIn() ? getPersistentStorage(context).getString("appSecretKey", "") : getTmpSecretKey(context);
    }

    public String getTmpSecretKey(Context context) {
        return getPersistentStorage(context).getString("tmpSecretKey", "");
    }

    public String getDeviceCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Computed once: the first call stores the fingerprint under "hardwareCode", and later calls
     * return that stored value without recomputing.
     */
    public String getHardwareCode(Context context) {
        SharedPreferences persistentStorage = getPersistentStorage(context);
        String hardwareCode = persistentStorage.getString("hardwareCode", null);
        if (hardwareCode == null) {
            hardwareCode = DeviceIdentifier.getDeviceFingerprint();
            persistentStorage.edit().putString("hardwareCode", hardwareCode).apply();
        }
        return hardwareCode;
    }

    /**
     * Returns versionName of this package, or "N/A" when the package lookup fails.
     */
    public String getApplicationVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = "N/A";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Resolves and persists the UI language. With nothing saved, the device locale's language is
     * taken, adjusted and saved without being checked against languageCodes; a saved value outside
     * languageCodes is replaced by EN. So an unsupported device language is returned once and
     * becomes EN on the next call.
     */
    public String getLanguageCode(Context context) {
        String savedLanguage = getSavedLanguage(context);

        if (TextUtils.isEmpty(savedLanguage)) {

            Locale locale = Locale.getDefault();
            savedLanguage = locale.getLanguage();

            // An empty locale language falls back to EN.
            if (TextUtils.isEmpty(savedLanguage)) {
                savedLanguage = SupportedLanguages.Language.EN.code;
            } else if (SupportedLanguages.Language.ZH.code.equals(savedLanguage)) {
                savedLanguage = locale.toString();
            } else if ("in".equals(savedLanguage)) {
                savedLanguage = "id";
            }
            setSavedLanguage(savedLanguage, context);

        } else if (!Arrays.asList(SupportedLanguages.languageCodes).contains(savedLanguage)) {

            setSavedLanguage(SupportedLanguages.Language.EN.code, context);
            savedLanguage = SupportedLanguages.Language.EN.code;
        }

        return savedLanguage;
    }

    public String getDeviceType() {
        return "android";
    }

    public PaymentMethodsCrate getPaymentMethod(Context context) {
        return getPersistenceObject("PaymentMethodCrate", PaymentMethodsCrate.class, context);
    }

    /**
     * Throws if settings were never loaded, since getSettings then returns null.
     */
    public CurrenciesCrate getCurrencies(Context context) {
        return getSettings(context).currency;
    }

    public String getFriendInviteVoucherCode(Context context) {
        return getPersistentStorage(context).getString("friendInviteVoucherCode", null);
    }

    public double getVoucherFriendRedeemAmt(Context context) {
        return getDouble(getPersistentStorage(context), "voucherFriendRedeemAmount", 0d);
    }

    public double getVoucherFriendBookedAmt(Context context) {
        return getDouble(getPersistentStorage(context), "voucherFriendBookedAmount", 0d);
    }

    public double getVoucherTotalAmt(Context context) {
        return getDouble(getPersistentStorage(context), "voucherTotalAmount", 0d);
    }

    public double getVoucherSharingAmt(Context context) {
        return getDouble(getPersistentStorage(context), "voucherSharingAmount", 0d);
    }

    public double getVoucherSharingPercent(Context context) {
        return getDouble(getPersistentStorage(context), "voucherSharingPercent", 0d);
    }

    public boolean getSettingReady(Context context) {
        return getPersistentStorage(context).getBoolean("settingReady", false);
    }

    public ImageQuality getImageQualitySetting(Context context) {
        // -1 is passed to fromValue when nothing is stored, including after logout, which removes
        // this key.
        int value = getPersistentStorage(context).getInt("imageQuality", -1);
        return ImageQuality.fromValue(value);
    }

    public void setImageQualitySetting(Context context, ImageQuality quality) {
        getPersistentStorage(context).edit().putInt("imageQuality", quality.getValue()).apply();
    }

    public boolean isApplicationUpgrading(Context context) {
        // True whenever the stored versionCode is below 241, including a fresh store where the -1
        // default applies; setApplicationUpgraded stores 241 and turns this false.
        return 241 > getPersistentStorage(context).getInt("versionCode", -1);
    }

    public void setApplicationUpgraded(Context context) {
        getPersistentStorage(context).edit().putInt("versionCode", 241).apply();
    }

    public void setHotelDetailExitTime(Context context, long value) {
        getPersistentStorage(context).edit().putLong("exitHotelDetailScreen", value).apply();
    }

    public void setMainActivityExitTime(Context context, long timestamp) {
        getPersistentStorage(context).edit().putLong("mainActivityExitTimestamp", timestamp).apply();
    }

    public void setNightSelectionClosedTime(Context context, long timestamp) {
        getPersistentStorage(context).edit().putLong("nightSelectionClosedTimestamp", timestamp).apply();
    }

    /**
     * The share banner's last state; SharingBannerView stores 3 when the user closes it.
     */
    public void setShareBannerStatus(Context context, int status) {
        getPersistentStorage(context).edit().putInt("shareBannerStatus", status).apply();
    }

    public void markShareBannerDismissed(Context context) {
        getPersistentStorage(context).edit().putBoolean("shareBannerDismissed", true).apply();
    }

    /**
     * The share banner shows until the user dismisses it.
     */
    public boolean isShareBannerEnabled(Context context) {
        return !getPersistentStorage(context).getBoolean("shareBannerDismissed", false);
    }

    /**
     * The smallest booking amount of the user's currency (its default minimum price in settings),
     * with the currency symbol, as the share banners quote it. "N/A" when settings lack the
     * currency.
     */
    public String getMinimumOrderAmountCurrency(Context context) {
        String currencyCode = UserSessionManager.getInstance().getCurrencyCode();
        // Codes are compared case-sensitively with equals and the first match wins; settings must
        // already be loaded.
        for (CurrencyCrate currency : getCurrencies(context).available) {
            if (currency.code.equals(currencyCode)) {
                return UiHelper.formatPriceWithSymbol(currency.currencyMinPrice, currencyCode);
            }
        }
        return "N/A";
    }

    public void setSettingReady(Context context, boolean status) {
        getPersistentStorage(context).edit().putBoolean("settingReady", status).apply();
    }

    /**
     * Each endpoint getter returns the value saved by its setter, or a built-in default when none
     * has been saved; logout leaves these keys in place.
     */
    public String getApiBaseUrl(Context context) {
        return getPersistentStorage(context).getString("apiBaseURL", "https://api.travelapp.example/api/");
    }

    public String getApiAppContentBaseUrl(Context context) {
        return getPersistentStorage(context).getString("apiAppContent", "https://appcontent.travelapp.example/");
    }

    public String getMobileApiBaseUrl(Context context) {
        return getPersistentStorage(context).getString("apiMobileApiBaseUrl", "https://mobile-api-live-2.deis.travelapp.example/api/");
    }

    public String getApiTracking(Context context) {
        return getPersistentStorage(context).getString("apiTracking", "https://tracking.travelapp.example/events/digest");
    }

    public String getApiLocationTracking(Context context) {
        return getPersistentStorage(context).getString("apiLocationTracking", "https://tracking.travelapp.example/news/digest");
    }

    public void setApiBaseUrl(Context context, String apiBaseUrl) {
        getPersistentStorage(context).edit().putString("apiBaseURL", apiBaseUrl).apply();
    }

    public void setMobileAPIUrl(Context context, String url) {
        getPersistentStorage(context).edit().putString("apiMobileApiBaseUrl", url).apply();
    }

    public void setApiAppContentBaseUrl(Context context, String appContentBaseUrl) {
        getPersistentStorage(context).edit().putString("apiAppContent", appContentBaseUrl).apply();
    }

    public void setApiTracking(Context context, String apiTracking) {
        getPersistentStorage(context).edit().putString("apiTracking", apiTracking).apply();
    }

    public void setApiLocationTracking(Context context, String apiLocationTracking) {
        getPersistentStorage(context).edit().putString("apiLocationTracking", apiLocationTracking).apply();
    }

    public void setGAID(Context context, String gaid) {
        getPersistentStorage(context).edit().putString("GAID", gaid).apply();
    }

    public String getGAID(Context context) {
        return getPersistentStorage(context).getString("GAID", null);
    }

    public void setGCMRegistrationId(Context context, String registrationId) {
        getPersistentStorage(context).edit().putString("GCMRegistrationId", registrationId).apply();
    }

    public String getGCMRegistrationId(Context context) {
        return getPersistentStorage(context).getString("GCMRegistrationId", null);
    }

    /**
     * A TypeToken is needed because List<VoucherCrate> cannot be written as a Class; it keeps the
     * element type so Gson builds VoucherCrate objects rather than maps.
     */
    public List<VoucherCrate> getUserVouchers(Context context) {
        return (List<VoucherCrate>) getPersistenceObject("userVouchers", new TypeToken<List<VoucherCrate>>() {
        }.getType(), context);
    }

    public String getUserVoucher(Context context) {
        SharedPreferences persistentStorage = getPersistentStorage(context);
        return persistentStorage.getString("userVoucherAmount", "N/A");
    }

    /**
     * Also null when no booking was ever stored; parse errors other than NumberFormatException
     * still propagate.
     */
    public BookingCrate getLastBooking(Context context) {
        BookingCrate lastBookingCrate = null;
        try {
            lastBookingCrate = getPersistenceObject("lastBooking", BookingCrate.class, context);
        } catch (NumberFormatException e) {
            // unreadable stored booking is treated as no booking
        }
        return lastBookingCrate;
    }

    public SettingsCrate getSettings(Context context) {
        return getPersistenceObject("settings", SettingsCrate.class, context);
    }

    public boolean shouldShowInclTaxFeePrice(Context context) {
        return getPersistentStorage(context).getBoolean("shouldShowInclTaxFeePrice", false);
    }

    /**
     * Checks only that the raw JSON string exists; it is not parsed here.
     */
    public boolean isWebViewListAvailable(Context context) {
        return getPersistentStorage(context).getString("webViewList", null) != null;
    }

    public WebViewsCrate getWebViewList(Context context) {
        return getPersistenceObject("webViewList", WebViewsCrate.class, context.getApplicationContext());
    }

    /**
     * 0 when loadSettings has never stored a correction, meaning no offset.
     */
    public long getTimestampCorrection(Context context) {
        return getPersistentStorage(context).getLong("timestampCorrection", 0);
    }

    public long getHotelDetailExitTime(Context context) {
        return getPersistentStorage(context).getLong("exitHotelDetailScreen", 0);
    }

    public long getMainActivityExitTime(Context context) {
        return getPersistentStorage(context).getLong("mainActivityExitTimestamp", 0);
    }

    public String getContactVoucherAmountCurrency(Context context) {
        return getVoucherSetting(context).getContactAmountCurrency();
    }

    public VouchersCrate getVoucherSetting(Context context) {
        return getSettings(context).vouchers;
    }

    /**
     * DebugAssert checks for a login and a stored crate; null is returned when the crate has no
     * segments.
     */
    public LoyaltyCrate getLoyalty(Context context) {
        DebugAssert.assertTrue(UserSessionManager.getInstance().isLoggedIn());
        UserCrate userCrate = getUserCrate(context);
        DebugAssert.assertNotNull(userCrate);
        return userCrate.segments != null ? userCrate.segments.loyalty : null;
    }

    @Deprecated
    public UserCrate getUserCrate(Context context) {
        return getPersistenceObject("userCrate", UserCrate.class, context.getApplicationContext());
    }

    public CountriesCrate getCachedCountryList(Context context) {
        return getPersistenceObject("countries", CountriesCrate.class, context.getApplicationContext());
    }

    public int getMaxDaysInAdvance(Context context) {
        return getSettings(context.getApplicationContext()).max_days_in_advance;
    }

    /**
     * Needs initialize first; true only while ExcludedIds.ids contains 241 and isStoredFlag is
     * false.
     */
    public boolean shouldShowNewObteRioPopup(Context context) {
        return ExcludedIds.ids.contains(241) && !mLocalStateSharedPreference.isStoredFlag();
    }

    public void setShownNewObteRioPopup() {
        mLocalStateSharedPreference.enableStoredFlag();
    }

    /**
     * Stores seconds, the unit the popup deadline below compares against.
     */
    public void setRegistrationTimestamp() {
        mLocalStateSharedPreference.setRegistrationTimestamp((long) TimeUtils.currentTimeSeconds());
    }

    public boolean shouldShowPersonalizationNotPerfectBanner() {
        return !mLocalStateSharedPreference.isPersonalizationBannerShown();
    }

    public void setShownPersonalizationNotPerfectBanner() {
        mLocalStateSharedPreference.markPersonalizationBannerShown();
    }

    /**
     * The two cases split on registeredUser, so at most one can be true; both also require that
     * the invite popup has not been shown.
     */
    public boolean shouldShowInformationPopup() {
        return shouldShowInformationPopupAfterRegistration() || shouldShowInformationPopupWithoutRegistration();
    }

    public boolean shouldShowInformationPopupWithoutRegistration() {
        return !registeredUser() && !mLocalStateSharedPreference.isInvitePopupShown();
    }

    public boolean shouldShowInformationPopupAfterRegistration() {
        // The deadline is two days in seconds (172,800) after registration; e.g. a user registered
        // at 1,000,000 becomes due at 1,172,800.
        long deadline = mLocalStateSharedPreference.getRegistrationTimestamp() + (60 * 60 * 24 * 2);
        return registeredUser() && !mLocalStateSharedPreference.isInvitePopupShown() && TimeUtils.currentTimeSeconds() >= deadline;
    }

    public boolean shouldProcessDeferredDeepLink() {
        return mLocalStateSharedPreference.getDeferredDeepLink() != null;
    }

    public String getSavedDeferredDeepLink() {
        return mLocalStateSharedPreference.getDeferredDeepLink();
    }

    public void setSavedDeferredDeepLink(String value) {
        mLocalStateSharedPreference.setDeferredDeepLink(value);
    }

    public void clearSavedDeferredDeepLink() {
        setSavedDeferredDeepLink(null);
    }

    /**
     * Registered means a positive stored registration timestamp; 0 or a negative value counts as
     * unregistered.
     */
    public boolean registeredUser() {
        return mLocalStateSharedPreference.getRegistrationTimestamp() > 0;
    }

    public void setNewMessageIndicator(int count) {
        mLocalStateSharedPreference.setUnreadInboxCount(count);
    }

    public int getNewMessageIndicator() {
        return mLocalStateSharedPreference.getUnreadInboxCount();
    }

    /**
     * Every key of this class lives in one private file named "ObteRio", opened on each call; any
     * Context of the app reaches the same file.
     */
    private SharedPreferences getPersistentStorage(Context context) {
        return context.getSharedPreferences("ObteRio", Context.MODE_PRIVATE);
    }

    /**
     * serializeNulls writes null fields explicitly, so a field nulled before saving, such as
     * settings.countries, appears as null in the JSON. Each call overwrites the whole value under
     * key.
     */
    private <T> void setPersistenceObject(String key, T object, Context context) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        String json = gson.toJson(object);
        getPersistentStorage(context).edit().putString(key, json).apply();
    }

    /**
     * A missing key yields a null string, and Gson returns null for it, so callers get null rather
     * than an exception when nothing was saved.
     */
    private <T> T getPersistenceObject(String key, Class<T> type, Context context) {
        Gson gson = new Gson();
        String json = getPersistentStorage(context).getString(key, null);
        return gson.fromJson(json, type);
    }

    /**
     * Same lookup for generic types described by a Type rather than a Class.
     */
    private <T> T getPersistenceObject(String key, Type type, Context context) {
        Gson gson = new Gson();
        String json = getPersistentStorage(context).getString(key, null);
        return gson.fromJson(json, type);
    }

    private String getSavedLanguage(Context context) {
        return getPersistentStorage(context).getString("savedLanguage", null);
    }

    private void setSavedLanguage(String language, Context context) {
        getPersistentStorage(context).edit().putString("savedLanguage", language).apply();
    }
}
