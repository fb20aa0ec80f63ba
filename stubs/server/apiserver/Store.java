/*
 * Stand-in of the app's API server: the data (read from data.json beside this file) and the logic
 * behind each endpoint: accounts and sessions, search, orders and payments, vouchers, referral,
 * loyalty, web pages and the stored tracking batches. ApiServer serves it over HTTP. Every method
 * that touches the data is synchronized, so Volley's threads can call in at the same time.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the whole server state: the parsed JSON tree in data, plus maps of sessions, search pages,
 * one-time passwords and payments that live only in memory. Endpoint methods take the request
 * parameters as a string map p and find the caller through its secret_key session. They change the
 * tree in place and build a new JSON answer; an ApiError carries each refusal. The readers at the
 * end turn missing keys into null, 0 or false, so absent optional data seldom throws.
 */
public class Store {

    /** An error answer: the envelope's code and message, with an optional action and extra_info. */
    public static class ApiError extends Exception {
        /**
         * The envelope code: an HTTP status such as 400, 401 or 409, or an app code such as
         * VERIFY_PHONE (154), which the app handles apart from plain errors.
         */
        final int code;
        /**
         * A hint for the app, such as edit_payment_method, edit_guest_phone, close_to_hotel_list
         * or offer_price_update; when it is null, toJson leaves the key out.
         */
        final String action;
        final JsonObject extraInfo;

        ApiError(int code, String message) {
            this(code, message, null, null);
        }

        ApiError(int code, String message, String action, JsonObject extraInfo) {
            super(message);
            this.code = code;
            this.action = action;
            this.extraInfo = extraInfo;
        }

        /**
         * Builds {code, message} and adds action and extra_info only when they are set. For
         * example, priceUpdate gives {code 409, message, action offer_price_update, extra_info
         * {new_offer_id, new_price}}, while a plain 401 gives just code and message.
         */
        JsonObject toJson() {
            JsonObject json = obj("code", code, "message", getMessage());
            if (action != null) {
                json.addProperty("action", action);
            }
            if (extraInfo != null) {
                json.add("extra_info", extraInfo);
            }
            return json;
        }
    }

    static final int BAD_REQUEST = 400;
    static final int UNAUTHORIZED = 401;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    static final int CONFLICT = 409;
    /** The app sends the user to phone verification on this code (ApiErrorCode154Exception). */
    static final int VERIFY_PHONE = 154;

    /**
     * DOTS formats checkin and checkout as day.month.year in order and booking answers; SLASHES
     * gives voucher expiry dates as day/month/year.
     */
    private static final DateTimeFormatter DOTS = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter SLASHES = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /**
     * The share channels: userJson sums what a share on each would earn now, and invitationJson
     * reports when each next pays. A channel with no entry under settings.engagement still appears
     * but always earns 0.
     */
    private static final String[] CHANNELS = {"facebook", "twitter", "sms", "email", "linkedin"};

    /** A client's session: the secret_key it sends, its user (-1 when logged out), its order drafts. */
    private static class Session {
        /**
         * The token(16) value, 32 hex characters; the sessions map is keyed by it, and clients
         * send it back as secret_key.
         */
        final String key;
        /**
         * -1 marks a temporary key that settings gives a logged-out client; currentUser then finds
         * no user for it.
         */
        final int userId;
        /**
         * Keyed "hotelId/offerId", each entry holds the checkin and checkout of the last order
         * GET. checkOrder needs this draft, so a POST with no GET before it on the same session is
         * refused as timed out.
         */
        final Map<String, JsonObject> drafts = new HashMap<>();

        Session(String key, int userId) {
            this.key = key;
            this.userId = userId;
        }
    }

    /** The dates, rooms and currency a price is asked for. */
    private static class Stay {
        LocalDate checkin;
        LocalDate checkout;
        /**
         * Whole days from checkin to checkout; stay() refuses a checkout that is not after
         * checkin, so it is at least 1 there.
         */
        int nights;
        int rooms;
        String currency;
        /**
         * The session's user or null; roomJson uses it to take the user's default vouchers off the
         * shown price.
         */
        JsonObject user;
    }

    /** A hotel found by a search, with its distance from the searched point and its lowest rate. */
    private static class Hit {
        final JsonObject hotel;
        /**
         * Metres from the searched point, or from the centre of the hotel's own city when no point
         * was sent.
         */
        final double distance;
        /**
         * The cheapest nightly rate in the stay currency over the room types that have enough
         * rooms left for the stay.
         */
        final double price;
        /**
         * The largest discountPct among those same room types; the default sort puts the highest
         * first.
         */
        final int discount;

        Hit(JsonObject hotel, double distance, double price, int discount) {
            this.hotel = hotel;
            this.distance = distance;
            this.price = price;
            this.discount = discount;
        }
    }

    /** An order being validated or confirmed. */
    private static class Order {
        JsonObject user;
        JsonObject hotel;
        JsonObject room;
        Stay stay;
        List<JsonObject> vouchers;
        /**
         * The result of quote(): nightly, base, bar, tax, total, credit, to_charge and usd.
         */
        JsonObject quote;
    }

    /**
     * The whole data.json tree. Every change (users, vouchers, orders, rooms_left, offer ids) is
     * made in it in place, and nothing here writes it back to the file.
     */
    private final JsonObject data;
    /**
     * The prefix of every URL handed out (pages, images, LINE Pay). It is empty until setOrigin is
     * called, which gives relative paths such as /images/name.png.
     */
    private String origin = "";
    private final Map<String, Session> sessions = new HashMap<>();
    /**
     * query_token -> {params, offset} for the next inventory page. Entries are not removed when
     * used, so a token can be asked for again and gives the same page.
     */
    private final Map<String, JsonObject> queries = new HashMap<>();
    /**
     * The pending one-time password per user id; a new request replaces the old code.
     */
    private final Map<Integer, String> otps = new HashMap<>();
    /**
     * The decoded paypal_response texts a test accepted. confirmOrder removes the one it uses, so
     * each accepted response pays for one order only.
     */
    private final Set<String> payPalResponses = new HashSet<>();
    /**
     * The card ids a test allows to be charged; unlike PayPal responses they stay in the set, so
     * one card can pay any number of orders.
     */
    private final Set<Integer> chargeableCards = new HashSet<>();
    /**
     * transaction id -> reservation {internal_booking_number, amount, currency, user_id, approved,
     * used}, made by reserveLinePay and approved by approveLinePay.
     */
    private final Map<String, JsonObject> linePayments = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final List<String> passwordResets = new ArrayList<>();
    private final List<JsonElement> eventBatches = new ArrayList<>();
    private final List<JsonElement> locationBatches = new ArrayList<>();
    /**
     * SecureRandom draws the session keys, search and receipt tokens, card tokens, OTPs, LINE Pay
     * ids and offline payment codes.
     */
    private final Random random = new SecureRandom();
    /**
     * Caps the limit the app asks for on each inventory page; MAX_VALUE leaves the limit alone to
     * decide.
     */
    private int pageSize = Integer.MAX_VALUE;

    /**
     * Rewrites relative day counts into ISO dates once, at load. For example, an order with
     * checkin_in_days 3 and night_cnt 2 gets checkin today+3, checkout today+5 and created today-4
     * (7-3). Math.max keeps created at least one day back, so with checkin_in_days 10 created is
     * yesterday.
     */
    public Store(JsonObject data) {
        this.data = data;
        // Dates in the data are given relative to today, so the data never gets old.
        LocalDate today = LocalDate.now();
        for (JsonObject user : list(data, "users")) {
            for (JsonObject voucher : list(user, "vouchers")) {
                // A negative expires_in_days gives a past date, and status() then reports an
                // ACTIVE voucher as EXPIRED.
                voucher.addProperty("expiration_date", today.plusDays(i(voucher, "expires_in_days")).toString());
            }
        }
        for (JsonObject order : list(data, "orders")) {
            LocalDate checkin = today.plusDays(i(order, "checkin_in_days"));
            order.addProperty("checkin", checkin.toString());
            order.addProperty("checkout", checkin.plusDays(i(order, "night_cnt")).toString());
            order.addProperty("created", today.minusDays(Math.max(1, 7 - i(order, "checkin_in_days"))).toString());
        }
        for (JsonObject invitation : list(data, "invitations")) {
            invitation.addProperty("date", today.minusDays(i(invitation, "days_ago")).toString());
        }
        // A user's shares: channel -> days ago in the data, the time of the share (seconds) here.
        for (JsonObject user : list(data, "users")) {
            for (Map.Entry<String, JsonElement> share : o(user, "shares").entrySet()) {
                // Each value changes from days ago into epoch seconds; for example 2 becomes now
                // minus 172800. nextShare adds 30 days to this.
                share.setValue(new JsonPrimitive(System.currentTimeMillis() / 1000 - share.getValue().getAsLong() * 86400));
            }
        }
    }

    public static Store load(Path file) throws IOException {
        // Reads the file as UTF-8; the top level must be a JSON object, since getAsJsonObject
        // throws on anything else.
        return new Store(new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    synchronized void setOrigin(String origin) {
        this.origin = origin;
    }

    // ---------------------------------------------------------------------------------------
    // For tests: the live data and the things only a test may do (pay, change prices ...)
    // ---------------------------------------------------------------------------------------

    /** The live data; synchronize on this store while changing it. */
    public JsonObject data() {
        return data;
    }

    /** The one-time password sent to the user's new phone number, or null. */
    public synchronized String otp(int userId) {
        // Lets a test read the code that would have been texted; requestPhoneVerification only
        // stores it.
        return otps.get(userId);
    }

    /** Makes the given version the latest one and required, as the settings answer tells. */
    public synchronized void requireAppVersion(String version) {
        // Edits the stored object; settings() answers with a deep copy of it, so later settings
        // answers show the new version as required.
        JsonObject last = o(o(data, "settings"), "last_app_version");
        last.addProperty("version", version);
        last.addProperty("required", true);
    }

    /** A PayPal payment the test has made: a confirm that carries this paypal_response is paid. */
    public synchronized void acceptPayPalResponse(String payPalResponse) {
        payPalResponses.add(payPalResponse);
    }

    /** A saved card the test lets be charged: a confirm that pays with it is paid. */
    public synchronized void acceptCardPayment(int cardId) {
        chargeableCards.add(cardId);
    }

    /** Approves a reserved LINE Pay payment; false when no such transaction was reserved. */
    public synchronized boolean approveLinePay(String transactionId) {
        // Approval alone pays nothing: confirmOrder also checks the user, the booking number, an
        // amount within 0.01, the currency and that the payment has not been used.
        JsonObject payment = linePayments.get(transactionId);
        if (payment != null) {
            payment.addProperty("approved", true);
        }
        return payment != null;
    }

    /** Inventory pages hold at most this many offers, fewer than the app's limit asks for. */
    public synchronized void setPageSize(int size) {
        // For example, with size 5 and a limit of 10, each inventory page holds 5 offers and
        // carries a query_token while more hits remain.
        pageSize = size;
    }

    /** Changes a room type's nightly rate (USD): the room gets a new offer id, the old one is stale. */
    public synchronized void setNightlyRate(int roomTypeId, double rateUsd) {
        // Every room type with this id changes, in any hotel. The old offer id goes to
        // old_offer_ids, so room() answers it with a price update. nextOfferId also counts the old
        // ids, so an id is never handed out twice. The rate stays in USD and is converted per
        // request.
        for (JsonObject hotel : list(data, "hotels")) {
            for (JsonObject room : list(hotel, "room_types")) {
                if (i(room, "room_type_id") == roomTypeId) {
                    arr(room, "old_offer_ids").add(room.get("offer_id"));
                    room.addProperty("offer_id", nextOfferId());
                    room.addProperty("rate", rateUsd);
                }
            }
        }
    }

    /**
     * Compares without regard to case and trims only the argument. A null argument becomes the
     * text "null", which isEmail-checked addresses never equal. The first match in data order
     * wins.
     */
    public synchronized JsonObject userByEmail(String email) {
        for (JsonObject user : list(data, "users")) {
            if (s(user, "email").equalsIgnoreCase(String.valueOf(email).trim())) {
                return user;
            }
        }
        return null;
    }

    public synchronized JsonObject device(String deviceCode) {
        return devices.get(deviceCode);
    }

    public synchronized List<String> passwordResets() {
        // Returns a copy: the caller cannot change the store's list, and resets recorded later do
        // not show in a list already taken.
        return new ArrayList<>(passwordResets);
    }

    /** The event batches POSTed to the app-content URL, oldest first. */
    public synchronized List<JsonElement> eventBatches() {
        return new ArrayList<>(eventBatches);
    }

    /** The location batches POSTed to the location-tracking URL, oldest first. */
    public synchronized List<JsonElement> locationBatches() {
        return new ArrayList<>(locationBatches);
    }

    synchronized void addEventBatch(JsonElement batch) {
        eventBatches.add(batch);
    }

    synchronized void addLocationBatch(JsonElement batch) {
        locationBatches.add(batch);
    }

    // ---------------------------------------------------------------------------------------
    // Settings and devices
    // ---------------------------------------------------------------------------------------

    public synchronized JsonObject settings(Map<String, String> p) {
        // The caller's user still comes from the given key through currentUser; only
        // tmp_secret_key may be new. A key of a logged-in user is not reused as temporary key, so
        // each such call adds one more -1 session to the map.
        Session given = sessions.get(p.get("secret_key"));
        // A logged-out client keeps its temporary key; everyone else gets a new one.
        Session temporary = given != null && given.userId == -1 ? given : newSession(-1);
        JsonObject user = currentUser(p);
        JsonObject settings = o(data, "settings");
        JsonObject r = new JsonObject();
        r.addProperty("tmp_secret_key", temporary.key);
        // The fields are copied to the top level of the answer as they stand, so
        // data.settings.fields decides those keys. max_days_in_advance, which stay() reads too, is
        // among them.
        for (Map.Entry<String, JsonElement> field : o(settings, "fields").entrySet()) {
            r.add(field.getKey(), field.getValue());
        }
        for (Map.Entry<String, JsonElement> page : o(settings, "pages").entrySet()) {
            // Each value is a path under origin/pages/; a value x becomes origin + "/pages/" + x,
            // served by page().
            r.addProperty(page.getKey(), origin + "/pages/" + page.getValue().getAsString());
        }
        // The session user's currency, else the default one; every voucher amount below is
        // converted into it.
        String currency = currency(p);
        r.add("currency", currencies(currency));
        r.add("payment_methods", paymentMethods(user));
        JsonObject vouchers = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : o(settings, "vouchers").entrySet()) {
            // Each settings voucher names an entry of voucher_codes. The amount is converted and
            // rounded to a whole number for "amount", while amount_currency keeps the currency's
            // decimals through money().
            JsonObject code = voucherCode(entry.getValue().getAsString());
            double amount = convert(d(code, "amount"), s(code, "currency"), currency);
            vouchers.add(entry.getKey(), obj("voucher_code", s(code, "code"), "amount", Math.round(amount),
                    "currency_code", currency, "amount_currency", money(amount, currency)));
        }
        r.add("vouchers", vouchers);
        r.add("selected_city", selectedCity(p));
        r.add("last_app_version", o(settings, "last_app_version").deepCopy());
        r.addProperty("timestamp", System.currentTimeMillis() / 1000);
        // False for a logged-out client, as well as for users without the test_user flag.
        r.addProperty("test_user_flag", user != null && b(user, "test_user"));
        JsonArray countries = new JsonArray();
        for (JsonObject country : list(data, "countries")) {
            JsonArray cities = new JsonArray();
            for (JsonObject city : list(country, "cities")) {
                JsonArray suggested = new JsonArray();
                for (JsonElement id : arr(city, "suggested_cities")) {
                    // Suggested cities are stored as ids and named here; an id that matches no
                    // city gives a null name, since s() reads null from a null object.
                    suggested.add(obj("city_id", id, "city_name", s(cityById(id.getAsInt()), "city_name")));
                }
                cities.add(obj("city_id", i(city, "city_id"), "city_name", s(city, "city_name"),
                        "active_flag", b(city, "active_flag"), "suggested_cities", suggested, "city_center", city.get("city_center")));
            }
            countries.add(obj("country_id", i(country, "country_id"), "country_name", s(country, "country_name"),
                    "flag_image_url", image("flag-" + s(country, "code")), "cover_image_url", image("cover-" + s(country, "code")),
                    "cities", cities));
        }
        r.add("countries", countries);
        return r;
    }

    /** The city nearest to the device when it is close enough, else the data's default city. */
    private JsonElement selectedCity(Map<String, String> p) {
        // Starts with the default city and a best distance of nearby_city_km in metres, so a city
        // wins only if its centre is closer than that. For example, with 50 and centres 30 km and
        // 12 km away, the 12 km city is chosen whatever the order. Without latitude and longitude,
        // the default stays.
        JsonObject city = cityById(i(o(data, "settings"), "default_city_id"));
        double[] point = point(p);
        if (point != null) {
            double best = d(o(data, "settings"), "nearby_city_km") * 1000;
            for (JsonObject candidate : cities()) {
                double distance = distance(point, center(candidate));
                if (distance < best) {
                    best = distance;
                    city = candidate;
                }
            }
        }
        JsonObject country = countryOfCity(i(city, "city_id"));
        return obj("city_id", i(city, "city_id"), "name", s(city, "city_name"), "google_place_id", s(city, "google_place_id"),
                "country", obj("country_id", i(country, "country_id"), "name", s(country, "country_name")));
    }

    /**
     * "available" lists every currency in data; the selected one is looked up by code, so an
     * unknown code gives id 0 and a null name.
     */
    private JsonObject currencies(String code) {
        JsonArray available = new JsonArray();
        for (JsonObject currency : list(data, "currencies")) {
            available.add(obj("id", i(currency, "id"), "code", s(currency, "code"), "name", s(currency, "name"),
                    "default_min_price", currency.get("default_min_price"), "default_max_price", currency.get("default_max_price")));
        }
        JsonObject currency = currency(code);
        return obj("id", i(currency, "id"), "code", code, "name", s(currency, "name"), "available", available);
    }

    /**
     * The first call for a device code creates its record, and later calls update it. Only
     * parameters that are present overwrite, so a later call without gaid keeps the stored one. A
     * logged-in caller also links the device to its user id.
     */
    public synchronized JsonElement registerDevice(Map<String, String> p, String deviceCode) {
        JsonObject device = devices.computeIfAbsent(deviceCode, code -> obj("device_code", code));
        for (String key : new String[]{"hardware_code", "zendesk_device_id", "gaid"}) {
            if (p.get(key) != null) {
                device.addProperty(key, p.get(key));
            }
        }
        JsonObject user = currentUser(p);
        if (user != null) {
            device.addProperty("user_id", i(user, "user_id"));
        }
        return new JsonPrimitive(true);
    }

    // ---------------------------------------------------------------------------------------
    // Accounts
    // ---------------------------------------------------------------------------------------

    public synchronized JsonObject login(Map<String, String> p) throws ApiError {
        // An unknown email and a wrong password give the same 401. Each login opens a new session,
        // and the user's earlier keys keep working until logout removes them.
        JsonObject user = userByEmail(p.get("email"));
        if (user == null || !Objects.equals(s(user, "password"), p.get("password"))) {
            throw new ApiError(UNAUTHORIZED, "The email or the password is wrong.");
        }
        // Only a sent language is stored; the account's other fields stay as they are.
        if (p.get("language") != null) {
            user.addProperty("language", p.get("language"));
        }
        return userJson(user, newSession(i(user, "user_id")).key, false, false);
    }

    /**
     * The checks run in this order: email format (400), an existing account with this email (409),
     * name, then password; the first that fails answers.
     */
    public synchronized JsonObject signUp(Map<String, String> p) throws ApiError {
        String email = p.get("email") == null ? "" : p.get("email").trim();
        if (!isEmail(email)) {
            throw new ApiError(BAD_REQUEST, "Please enter a valid email address.");
        }
        if (userByEmail(email) != null) {
            throw new ApiError(CONFLICT, "An account with this email address already exists.");
        }
        if (isBlank(p.get("full_name"))) {
            throw new ApiError(BAD_REQUEST, "Please enter your name.");
        }
        if (isBlank(p.get("password"))) {
            throw new ApiError(BAD_REQUEST, "Please choose a password.");
        }
        JsonObject user = newUser(p.get("full_name"), email, p.get("langauge"));
        user.addProperty("password", p.get("password"));
        // newUser has already added the account to data, so a voucher code that fails removes it
        // again before the error goes out. Otherwise a refused sign-up would still leave an
        // account behind.
        if (!isBlank(p.get("voucher_code"))) {
            try {
                redeemCode(user, p.get("voucher_code"));
            } catch (ApiError e) {
                remove(arr(data, "users"), user);
                throw e;
            }
        }
        // newSignup is true only here and for a social login that made a new account.
        return userJson(user, newSession(i(user, "user_id")).key, false, true);
    }

    /** Facebook (fb_uid) or Google (google_plus_id) sign-in: the account with that id or email, or a new one. */
    public synchronized JsonObject socialLogin(Map<String, String> p, String idKey) throws ApiError {
        // idKey is fb_uid or google_plus_id. The account with that social id is tried first; the
        // loop does not stop, so the last match in data wins. The email comes next, and a new
        // account is made last.
        String socialId = p.get(idKey);
        if (isBlank(socialId)) {
            throw new ApiError(BAD_REQUEST, "The sign-in was not completed.");
        }
        JsonObject user = null;
        for (JsonObject candidate : list(data, "users")) {
            if (socialId.equals(s(candidate, idKey))) {
                user = candidate;
            }
        }
        if (user == null) {
            user = userByEmail(p.get("email"));
        }
        boolean created = user == null;
        if (created) {
            // String.valueOf turns a missing email into "null", which fails isEmail, so the 400 is
            // raised before trim() could meet a null.
            if (!isEmail(String.valueOf(p.get("email")))) {
                throw new ApiError(BAD_REQUEST, "Your account has no email address we can use.");
            }
            user = newUser(p.get("full_name"), p.get("email").trim(), null);
        }
        // The social id is stored every time, so an account found by email becomes linked to this
        // social account.
        user.addProperty(idKey, socialId);
        // Profile details sent by the provider overwrite the stored ones; the ones not sent stay.
        for (String key : new String[]{"gender", "birthday", "relationship_status"}) {
            if (p.get(key) != null) {
                user.addProperty(key, p.get(key));
            }
        }
        return userJson(user, newSession(i(user, "user_id")).key, false, created);
    }

    /**
     * friends must parse as a JSON array, and it replaces the stored list. A missing value, bad
     * JSON or a non-array all end in the same 400, as each throws a RuntimeException. The answer
     * reuses the caller's key and opens no session.
     */
    public synchronized JsonObject facebookFriends(Map<String, String> p, int userId) throws ApiError {
        JsonObject user = requireUser(p, userId);
        try {
            user.add("friends", new JsonParser().parse(p.get("friends")).getAsJsonArray());
        } catch (RuntimeException e) {
            throw new ApiError(BAD_REQUEST, "The friends list could not be read.");
        }
        return userJson(user, p.get("secret_key"), false, false);
    }

    /**
     * Only records the account's stored email in passwordResets, for tests to read; an unknown
     * email answers 404.
     */
    public synchronized JsonElement forgotPassword(Map<String, String> p) throws ApiError {
        JsonObject user = userByEmail(p.get("email"));
        if (user == null) {
            throw new ApiError(NOT_FOUND, "No account uses this email address.");
        }
        passwordResets.add(s(user, "email"));
        return new JsonPrimitive(true);
    }

    /**
     * An unknown or missing key removes nothing and still answers true.
     */
    public synchronized JsonElement logout(Map<String, String> p) {
        sessions.remove(p.get("secret_key"));
        return new JsonPrimitive(true);
    }

    /**
     * include_inactive_voucher must be exactly "1" for inactive_vouchers to be filled; otherwise
     * the key is null.
     */
    public synchronized JsonObject user(Map<String, String> p, int userId) throws ApiError {
        return userJson(requireUser(p, userId), p.get("secret_key"), "1".equals(p.get("include_inactive_voucher")), false);
    }

    /**
     * Each field changes only when its key is present, in the order below. A check that fails
     * throws after the earlier fields were already changed, so a valid full_name sent with a bad
     * email keeps the new name and answers 400.
     */
    public synchronized JsonObject updateUser(Map<String, String> p, int userId) throws ApiError {
        JsonObject user = requireUser(p, userId);
        if (p.containsKey("full_name")) {
            if (isBlank(p.get("full_name"))) {
                throw new ApiError(BAD_REQUEST, "Please enter your name.");
            }
            user.addProperty("full_name", p.get("full_name").trim());
        }
        if (p.containsKey("email")) {
            String email = String.valueOf(p.get("email")).trim();
            if (!isEmail(email)) {
                throw new ApiError(BAD_REQUEST, "Please enter a valid email address.");
            }
            JsonObject owner = userByEmail(email);
            // Keeping one's own address passes; only a match with another account is a conflict.
            if (owner != null && owner != user) {
                throw new ApiError(CONFLICT, "An account with this email address already exists.");
            }
            user.addProperty("email", email);
        }
        if (p.containsKey("telephone")) {
            String telephone = checkTelephone(p.get("telephone"));
            // Only a different number resets phone_verified; sending the stored number again keeps
            // the verification.
            if (!telephone.equals(s(user, "telephone"))) {
                user.addProperty("telephone", telephone);
                user.addProperty("phone_verified", false);
            }
        }
        if (p.containsKey("selected_payment_method")) {
            String method = p.get("selected_payment_method");
            // The method must be a key of payment_methods whose enabled is true; a null method is
            // looked up as "null" and refused.
            JsonObject config = o(o(data, "payment_methods"), String.valueOf(method));
            if (config == null || !b(config, "enabled")) {
                throw new ApiError(BAD_REQUEST, "This payment method is not available.", "edit_payment_method", null);
            }
            user.addProperty("selected_payment_method", method);
        }
        if (p.containsKey("selected_card_id")) {
            // -1 clears the selected card, and any other id must be one of the user's saved cards.
            // Text that is not a number reads as -1 through intParam, so it clears the selection
            // too.
            int cardId = intParam(p, "selected_card_id", -1);
            if (cardId != -1 && card(user, cardId) == null) {
                throw new ApiError(NOT_FOUND, "This card is not saved in your account.", "edit_payment_method", null);
            }
            user.addProperty("selected_card_id", cardId);
        }
        for (String flag : new String[]{"taxes_included_flag", "credits_included_flag"}) {
            if (p.containsKey(flag)) {
                // Only "true" or "1" set a flag; any other value sent for it clears the flag.
                user.addProperty(flag, "true".equals(p.get(flag)) || "1".equals(p.get(flag)));
            }
        }
        return userJson(user, p.get("secret_key"), false, false);
    }

    /**
     * The old password must match the stored one exactly; the new one only must not be blank.
     */
    public synchronized JsonObject changePassword(Map<String, String> p, int userId) throws ApiError {
        JsonObject user = requireUser(p, userId);
        if (!Objects.equals(s(user, "password"), p.get("old_password"))) {
            throw new ApiError(BAD_REQUEST, "Your current password is wrong.");
        }
        if (isBlank(p.get("new_password"))) {
            throw new ApiError(BAD_REQUEST, "Please choose a new password.");
        }
        user.addProperty("password", p.get("new_password"));
        return userJson(user, p.get("secret_key"), false, false);
    }

    public synchronized JsonObject changeSettings(Map<String, String> p, int userId) throws ApiError {
        JsonObject user = requireUser(p, userId);
        // The code must name a currency in data; a missing code is refused as well, since
        // currency(null) finds nothing.
        if (currency(p.get("currency_code")) == null) {
            throw new ApiError(BAD_REQUEST, "This currency is not available.");
        }
        user.addProperty("currency_code", p.get("currency_code"));
        return userJson(user, p.get("secret_key"), false, false);
    }

    /** Sends a one-time password to the new number; the number counts once it is verified. */
    public synchronized JsonObject requestPhoneVerification(Map<String, String> p, int userId) throws ApiError {
        // The checked number waits in pending_telephone; telephone changes only when verifyPhone
        // accepts the code.
        JsonObject user = requireUser(p, userId);
        user.addProperty("pending_telephone", checkTelephone(p.get("telephone")));
        // Six digits with leading zeros, so nextInt giving 4821 becomes "004821". A second request
        // replaces the earlier code.
        otps.put(userId, String.format("%06d", random.nextInt(1000000)));
        return userJson(user, p.get("secret_key"), false, false);
    }

    public synchronized JsonElement verifyPhone(Map<String, String> p, int userId) throws ApiError {
        JsonObject user = requireUser(p, userId);
        String otp = otps.get(userId);
        // A wrong code leaves the stored one in place, so the user can try again; the right one is
        // removed, so each code works once.
        if (otp == null || !otp.equals(p.get("otp_code"))) {
            throw new ApiError(BAD_REQUEST, "This code is not right.");
        }
        otps.remove(userId);
        // Moves pending_telephone into telephone. With none pending, remove returns null, and Gson
        // stores that as a JSON null telephone.
        user.add("telephone", user.remove("pending_telephone"));
        user.addProperty("phone_verified", true);
        return new JsonPrimitive(true);
    }

    /**
     * The new id is one more than the highest user id, and at least 1. The invite code is up to
     * four letters of the name, upper-cased, followed by the id and then the digits 10 as text,
     * because the + runs left to right. For example, "Mia Ray" with id 7 gives MIAR + "7" + "10" =
     * MIAR710.
     */
    private JsonObject newUser(String fullName, String email, String language) {
        int id = 1;
        for (JsonObject user : list(data, "users")) {
            id = Math.max(id, i(user, "user_id") + 1);
        }
        String letters = String.valueOf(fullName).replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        // A new account starts with no phone, no cards or vouchers, the default currency, no
        // selected card (-1) and HQ_REWARDS as its loyalty program.
        JsonObject user = obj("user_id", id, "full_name", String.valueOf(fullName).trim(), "email", email, "telephone", null,
                "phone_verified", false, "phone_verification_required", false,
                "currency_code", s(o(data, "settings"), "default_currency"), "country_code", null, "language", language,
                "selected_payment_method", null, "selected_card_id", -1, "cards", new JsonArray(), "vouchers", new JsonArray(),
                "redeemed_codes", new JsonArray(), "loyalty", new JsonObject(), "selected_loyalty_program", "HQ_REWARDS",
                "invite_code", letters.substring(0, Math.min(4, letters.length())) + id + 10, "shares", new JsonObject());
        arr(data, "users").add(user);
        return user;
    }

    /**
     * Splits the vouchers by status(). Active amount vouchers are summed after conversion into the
     * user's currency, and active percentages are summed apart. For example, 10 USD and 5% give
     * voucher_total_amount_and_currency of 10 USD converted, and voucher_total_percentage "5%".
     * saved_booking_amount sums saving_usd over every order of the user, cancelled ones included,
     * while bookingsJson leaves cancelled ones out.
     */
    private JsonObject userJson(JsonObject user, String secretKey, boolean withInactive, boolean newSignup) {
        String currency = s(user, "currency_code");
        JsonArray active = new JsonArray();
        JsonArray inactive = new JsonArray();
        double activeAmount = 0;
        double activePercentage = 0;
        for (JsonObject voucher : list(user, "vouchers")) {
            if ("ACTIVE".equals(status(voucher))) {
                active.add(voucherJson(voucher));
                if (b(voucher, "is_percentage")) {
                    activePercentage += d(voucher, "amount");
                } else {
                    activeAmount += convert(d(voucher, "amount"), s(voucher, "currency"), currency);
                }
            } else {
                inactive.add(voucherJson(voucher));
            }
        }
        JsonObject referral = o(o(data, "settings"), "referral");
        String referralCurrency = s(referral, "currency");
        double saved = 0;
        for (JsonObject order : ordersOf(user)) {
            saved += d(order, "saving_usd");
        }
        // A channel shared within the last 30 days adds 0, so
        // can_receive_instant_rewards_voucher_flag is true only while some channel would still
        // pay.
        double sharing = 0;
        for (String channel : CHANNELS) {
            sharing += engagementAmount(user, channel, currency);
        }
        return obj("user_id", i(user, "user_id"), "full_name", s(user, "full_name"), "email", s(user, "email"),
                "telephone", s(user, "telephone"), "app_secret_key", secretKey, "currency_code", currency,
                "payment_methods", paymentMethods(user),
                "vouchers", active, "inactive_vouchers", withInactive ? inactive : null,
                "voucher_total_percentage", number(activePercentage) + "%",
                "voucher_total_amount_and_currency", money(activeAmount, currency),
                "voucher_friend_redeemed_amt", voucherTotal(user, "FRIEND_REDEEMED", currency),
                "voucher_friend_booked_amt", voucherTotal(user, "FRIEND_BOOKED", currency),
                "voucher_total_earned_from_sharing_amt", voucherTotal(user, "ENGAGE", currency),
                "voucher_from_sharing_amt", sharing, "voucher_from_sharing_pct", 0,
                "segments", obj("loyalty", loyaltySegment(user)),
                "invite_message", invitationJson(user, currency),
                "newSignup", newSignup,
                "can_receive_friend_redeem_voucher_flag", canReceiveFriendVoucher(user),
                "can_receive_instant_rewards_voucher_flag", sharing > 0,
                "referral_program_rule_explanation", fill(s(referral, "rule"), referralAmounts(currency)),
                "profile_photo_url", null,
                "saved_booking_amount", Math.round(convert(saved, "USD", currency)),
                "friend_redeemed_voucher_amount", number(convert(d(referral, "inviter_redeemed_amount"), referralCurrency, currency)),
                "friend_redeemed_voucher_currency", currency,
                "friend_invite_voucher_amount", number(convert(d(referral, "invitee_amount"), referralCurrency, currency)),
                "friend_invite_voucher_currency", currency,
                "friend_invite_voucher_code", s(user, "invite_code"),
                "friend_booked_voucher_amount", number(convert(d(referral, "inviter_booked_amount"), referralCurrency, currency)),
                "friend_booked_voucher_currency", currency);
    }

    /**
     * amount is rounded to a whole number, while amount_currency keeps the decimals or shows a
     * percent. For example, 12.5 USD gives amount 13 and an amount_currency of 12.50 with the USD
     * symbol. status is the computed one, so an out-of-date ACTIVE voucher shows EXPIRED.
     */
    private JsonObject voucherJson(JsonObject voucher) {
        return obj("voucher_code", s(voucher, "voucher_code"),
                "expiration_date", LocalDate.parse(s(voucher, "expiration_date")).format(SLASHES),
                "amount", Math.round(d(voucher, "amount")), "currency", s(voucher, "currency"),
                "amount_currency", b(voucher, "is_percentage") ? number(d(voucher, "amount")) + "%" : money(d(voucher, "amount"), s(voucher, "currency")),
                "note", s(voucher, "note"), "voucher_id", i(voucher, "voucher_id"), "order_id", i(voucher, "order_id"),
                "status", status(voucher), "type", s(voucher, "type"), "restrictions", voucher.get("restrictions"));
    }

    /** ACTIVE, USED or EXPIRED: an active voucher past its date has expired. */
    private static String status(JsonObject voucher) {
        // A voucher whose date is today is still ACTIVE; only a date before today counts as
        // expired.
        if ("ACTIVE".equals(s(voucher, "status")) && LocalDate.parse(s(voucher, "expiration_date")).isBefore(LocalDate.now())) {
            return "EXPIRED";
        }
        return s(voucher, "status");
    }

    /**
     * Counts every voucher of the type, whatever its status, each converted into the currency.
     */
    private double voucherTotal(JsonObject user, String type, String currency) {
        double total = 0;
        for (JsonObject voucher : list(user, "vouchers")) {
            if (type.equals(s(voucher, "type"))) {
                total += convert(d(voucher, "amount"), s(voucher, "currency"), currency);
            }
        }
        return total;
    }

    // ---------------------------------------------------------------------------------------
    // Vouchers, referral and sharing
    // ---------------------------------------------------------------------------------------

    public synchronized JsonObject redeem(Map<String, String> p, int userId) throws ApiError {
        // A user who must verify the phone gets code 154 before the code itself is looked at.
        JsonObject user = requireUser(p, userId);
        checkPhoneVerified(user, "Please verify your phone number to redeem a voucher.");
        if (isBlank(p.get("code"))) {
            throw new ApiError(BAD_REQUEST, "Please enter a voucher code.");
        }
        redeemCode(user, p.get("code"));
        return userJson(user, p.get("secret_key"), false, false);
    }

    /** A voucher code or another member's invitation code turns into vouchers for the user. */
    private void redeemCode(JsonObject user, String rawCode) throws ApiError {
        // Codes are trimmed and upper-cased before any comparison, so " abc " and "ABC" are the
        // same code, and redeemed_codes keeps this form. Invite codes and voucher_codes therefore
        // match only when stored in upper case.
        String code = rawCode.trim().toUpperCase(Locale.ROOT);
        JsonArray redeemed = arr(user, "redeemed_codes");
        if (redeemed.contains(new JsonPrimitive(code))) {
            throw new ApiError(CONFLICT, "You have already used this code.");
        }
        JsonObject inviter = null;
        for (JsonObject candidate : list(data, "users")) {
            if (code.equals(s(candidate, "invite_code"))) {
                inviter = candidate;
            }
        }
        JsonObject referral = o(o(data, "settings"), "referral");
        // Invitation codes are tried before voucher codes, so a code that is both counts as an
        // invitation.
        if (inviter == user) {
            throw new ApiError(BAD_REQUEST, "You cannot use your own invitation code.");
        } else if (inviter != null) {
            // Only a member never invited and with no orders may use an invitation code. Both
            // sides then get a voucher in the referral currency, and an invitation row is logged
            // for topInvitees.
            if (!canReceiveFriendVoucher(user)) {
                throw new ApiError(FORBIDDEN, "Invitation codes are for new members only.");
            }
            addVoucher(user, code, d(referral, "invitee_amount"), s(referral, "currency"), false, "INVITE",
                    "From your friend " + s(inviter, "full_name"), i(referral, "expires_in_days"), new JsonArray());
            addVoucher(inviter, "FRIEND" + i(user, "user_id"), d(referral, "inviter_redeemed_amount"), s(referral, "currency"), false,
                    "FRIEND_REDEEMED", s(user, "full_name") + " signed up with your code", i(referral, "expires_in_days"), new JsonArray());
            user.addProperty("invited_by", i(inviter, "user_id"));
            // amount_usd starts at the inviter's sign-up reward; confirmOrder adds the booking
            // reward at the invitee's first order.
            arr(data, "invitations").add(obj("inviter_user_id", i(inviter, "user_id"), "invitee_user_id", i(user, "user_id"),
                    "invitee_name", s(user, "full_name"), "date", LocalDate.now().toString(),
                    "amount_usd", convert(d(referral, "inviter_redeemed_amount"), s(referral, "currency"), "USD")));
        } else {
            JsonObject voucher = voucherCode(code);
            if (voucher == null) {
                throw new ApiError(NOT_FOUND, "This voucher code does not exist.");
            }
            // A single_use code fails once any user has used it. Other codes are marked used too
            // but stay open to other users, and each user can still redeem a code only once,
            // through redeemed_codes.
            if (b(voucher, "single_use") && b(voucher, "used")) {
                throw new ApiError(CONFLICT, "This voucher code has already been used.");
            }
            voucher.addProperty("used", true);
            // restrictions are deep-copied, so the user's voucher does not share its JSON object
            // with the code's.
            addVoucher(user, code, d(voucher, "amount"), s(voucher, "currency"), b(voucher, "is_percentage"), s(voucher, "type"),
                    s(voucher, "note"), i(voucher, "expires_in_days"), voucher.get("restrictions").deepCopy());
        }
        // Recorded only after every check has passed and the vouchers were added.
        redeemed.add(code);
    }

    /**
     * Voucher ids are global: one more than the highest id across all users' vouchers, so no two
     * vouchers share an id. order_id -1 marks a voucher not yet spent on an order, and the expiry
     * is today plus days.
     */
    private void addVoucher(JsonObject user, String code, double amount, String currency, boolean percentage, String type,
                            String note, int days, JsonElement restrictions) {
        int id = 1;
        for (JsonObject someone : list(data, "users")) {
            for (JsonObject voucher : list(someone, "vouchers")) {
                id = Math.max(id, i(voucher, "voucher_id") + 1);
            }
        }
        arr(user, "vouchers").add(obj("voucher_id", id, "voucher_code", code, "amount", amount, "currency", currency,
                "is_percentage", percentage, "type", type, "status", "ACTIVE",
                "expiration_date", LocalDate.now().plusDays(days).toString(), "note", note, "order_id", -1, "restrictions", restrictions));
    }

    /** Invitation vouchers go to members who were not invited yet and have not booked. */
    private boolean canReceiveFriendVoucher(JsonObject user) {
        // invited_by is set by redeemCode. Any order, cancelled ones included, ends the chance to
        // use an invitation.
        return !user.has("invited_by") && ordersOf(user).isEmpty();
    }

    /**
     * The keys match the placeholders that fill() replaces: {invitee_amount} in the referral rule
     * becomes that amount converted and formatted in the given currency.
     */
    private Map<String, String> referralAmounts(String currency) {
        JsonObject referral = o(o(data, "settings"), "referral");
        Map<String, String> values = new HashMap<>();
        for (String key : new String[]{"invitee_amount", "inviter_redeemed_amount", "inviter_booked_amount"}) {
            values.put(key, money(convert(d(referral, key), s(referral, "currency"), currency), currency));
        }
        return values;
    }

    public synchronized JsonObject invitations(Map<String, String> p) throws ApiError {
        JsonObject user = requireUser(p);
        return invitationJson(user, currency(p));
    }

    /**
     * Fills {name}, {code}, {amount} and {url} in each text of settings.invitation; other
     * placeholders are left as written. The invite URL points at the invite page, which shows the
     * code.
     */
    private JsonObject invitationJson(JsonObject user, String currency) {
        JsonObject texts = o(o(data, "settings"), "invitation");
        Map<String, String> values = new HashMap<>();
        values.put("name", s(user, "full_name"));
        values.put("code", s(user, "invite_code"));
        values.put("amount", referralAmounts(currency).get("invitee_amount"));
        values.put("url", origin + "/pages/invite?code=" + s(user, "invite_code"));
        JsonObject r = new JsonObject();
        for (String key : new String[]{"email_msg", "email_msg_html", "sms_msg", "facebook_title", "facebook_msg", "twitter_msg"}) {
            r.addProperty(key, fill(s(texts, key), values));
        }
        r.addProperty("logo_for_fb_post", image(s(texts, "logo")));
        r.addProperty("invite_url", values.get("url"));
        r.add("sharing_video_url", JsonNull.INSTANCE);
        JsonObject next = new JsonObject();
        for (String channel : CHANNELS) {
            next.addProperty(channel, nextShare(user, channel));
        }
        r.add("next_voucher_engagment_voucher", next);
        return r;
    }

    /** When a share on the channel earns its voucher again (seconds): a month after the last one; -1 = now. */
    private long nextShare(JsonObject user, String channel) {
        // For example, a last share 10 days ago gives that time plus 2592000 seconds, about 20
        // days ahead, which is returned. A share 40 days ago gives a time already past, and so -1.
        // A channel never shared is -1 too.
        JsonObject shares = o(user, "shares");
        long next = shares.has(channel) ? shares.get(channel).getAsLong() + 30 * 86400L : -1;
        return next > System.currentTimeMillis() / 1000 ? next : -1;
    }

    /** What a share on the channel earns the user now (0 within a month of the last one, or for no voucher). */
    private double engagementAmount(JsonObject user, String channel, String currency) {
        // A channel without an engagement code earns 0; otherwise the code's amount is converted
        // into the currency.
        JsonObject engagement = o(o(data, "settings"), "engagement");
        if (!engagement.has(channel) || nextShare(user, channel) != -1) {
            return 0;
        }
        JsonObject code = voucherCode(s(engagement, channel));
        return convert(d(code, "amount"), s(code, "currency"), currency);
    }

    public synchronized JsonElement share(Map<String, String> p, int userId) throws ApiError {
        JsonObject user = requireUser(p, userId);
        // The channel is lower-cased, so "SMS" and "sms" share one 30-day window. A missing source
        // is first read as "null" and is then refused by the blank check.
        String channel = String.valueOf(p.get("source")).toLowerCase(Locale.ROOT);
        if (isBlank(p.get("source"))) {
            throw new ApiError(BAD_REQUEST, "Where was the invitation shared?");
        }
        // USD is used only to see whether anything is due; the voucher itself keeps the code's own
        // currency and amount.
        if (engagementAmount(user, channel, "USD") > 0) {
            JsonObject code = voucherCode(s(o(o(data, "settings"), "engagement"), channel));
            addVoucher(user, s(code, "code"), d(code, "amount"), s(code, "currency"), false, s(code, "type"), s(code, "note"),
                    i(code, "expires_in_days"), new JsonArray());
        }
        // Only a share that opens a new window records its time. A repeat within 30 days does not
        // move it, so the window runs from the share that paid.
        if (nextShare(user, channel) == -1) {
            o(user, "shares").addProperty(channel, System.currentTimeMillis() / 1000);
        }
        return new JsonPrimitive(true);
    }

    /** Members ranked by the friends they brought in since the start date, with what they earned. */
    public synchronized JsonElement topInvitees(Map<String, String> p) throws ApiError {
        // Counts the invitations dated on or after start, which defaults to 30 days ago. total[0]
        // is the number of friends, total[1] the inviter's rewards in USD.
        LocalDate start = date(p.get("start"), LocalDate.now().minusDays(30));
        String currency = currency(p.get("currency")) != null ? p.get("currency") : currency(p);
        Map<Integer, double[]> totals = new LinkedHashMap<>();
        for (JsonObject invitation : list(data, "invitations")) {
            if (!LocalDate.parse(s(invitation, "date")).isBefore(start)) {
                double[] total = totals.computeIfAbsent(i(invitation, "inviter_user_id"), id -> new double[2]);
                total[0]++;
                total[1] += d(invitation, "amount_usd");
            }
        }
        List<Map.Entry<Integer, double[]>> ranking = new ArrayList<>(totals.entrySet());
        // Ranks by friend count, then by amount, both highest first. For example, 3 friends/20
        // USD, 3/15 and 5/5 rank as 5/5, 3/20, 3/15.
        ranking.sort((a, b) -> a.getValue()[0] != b.getValue()[0] ? Double.compare(b.getValue()[0], a.getValue()[0])
                : Double.compare(b.getValue()[1], a.getValue()[1]));
        JsonArray r = new JsonArray();
        // limit defaults to 10; the USD totals are converted into the chosen currency only here,
        // per row.
        for (Map.Entry<Integer, double[]> entry : ranking.subList(0, Math.min(ranking.size(), intParam(p, "limit", 10)))) {
            JsonObject user = userById(entry.getKey());
            r.add(obj("invitee_number", (int) entry.getValue()[0], "user_id", entry.getKey(), "full_name", s(user, "full_name"),
                    "flag_image_url", image("flag-" + s(user, "country_code")), "country_code", s(user, "country_code"),
                    "total_amount", convert(entry.getValue()[1], "USD", currency)));
        }
        return r;
    }

    // ---------------------------------------------------------------------------------------
    // Loyalty programs
    // ---------------------------------------------------------------------------------------

    public synchronized JsonObject loyaltyDetail(Map<String, String> p, int userId, String code) throws ApiError {
        // A positive final_price is converted from its currency (or from the user's, when that
        // code is unknown) into USD, to show the points it would earn. Without one, the stored
        // points are shown.
        JsonObject user = requireUser(p, userId);
        JsonObject program = program(code);
        double finalPrice = p.get("final_price") == null ? -1 : Double.parseDouble(p.get("final_price"));
        String currency = currency(p.get("final_price_currency")) != null ? p.get("final_price_currency") : s(user, "currency_code");
        return loyaltyJson(user, program, finalPrice > 0 ? convert(finalPrice, currency, "USD") : -1);
    }

    /** Saves the user's card number of the program (checked against the program's pattern). */
    public synchronized JsonObject setLoyaltyCard(Map<String, String> p, int userId, String code) throws ApiError {
        // Spaces and dashes are stripped, then the whole number must match card_pattern; a program
        // without a pattern takes any non-empty number. Saving also makes this program the user's
        // selected one.
        JsonObject user = requireUser(p, userId);
        JsonObject program = program(code);
        String card = p.get("loyalty_card_code") == null ? "" : p.get("loyalty_card_code").replaceAll("[\\s-]", "");
        String pattern = s(program, "card_pattern");
        if (card.isEmpty() || (pattern != null && !card.matches(pattern))) {
            throw new ApiError(BAD_REQUEST, "This " + s(program, "name") + " number is not valid.");
        }
        loyaltyAccount(user, code).addProperty("loyalty_card_code", card);
        user.addProperty("selected_loyalty_program", code);
        double finalPrice = p.get("final_price") == null ? -1 : Double.parseDouble(p.get("final_price"));
        String currency = currency(p.get("final_price_currency")) != null ? p.get("final_price_currency") : s(user, "currency_code");
        return loyaltyJson(user, program, finalPrice > 0 ? convert(finalPrice, currency, "USD") : -1);
    }

    /**
     * A null or unknown code matches no program and answers 404.
     */
    private JsonObject program(String code) throws ApiError {
        for (JsonObject program : list(data, "loyalty_programs")) {
            if (s(program, "code").equals(code)) {
                return program;
            }
        }
        throw new ApiError(NOT_FOUND, "This loyalty program does not exist.");
    }

    /**
     * Creates the account on first use, so even reading a program's detail adds it to the user's
     * stored data.
     */
    private JsonObject loyaltyAccount(JsonObject user, String code) {
        JsonObject accounts = o(user, "loyalty");
        if (!accounts.has(code)) {
            accounts.add(code, obj("points_earned", 0, "loyalty_card_code", null));
        }
        return o(accounts, code);
    }

    /** The program as the user stands in it; with a price, points_earned is what that price earns. */
    private JsonObject loyaltyJson(JsonObject user, JsonObject program, double priceUsd) {
        // Levels are read in data order: current is the last level whose min_bookings the count
        // reaches, next the first one it does not. For example, levels at 0, 3 and 10 with 4
        // bookings give current = the 3 level and next = the 10 level, with progress 4/10 = 0.4.
        // This holds only when levels are listed from lowest to highest.
        JsonObject account = loyaltyAccount(user, s(program, "code"));
        int bookings = bookingsThisYear(user);
        JsonObject current = null;
        JsonObject next = null;
        for (JsonObject level : list(program, "levels")) {
            if (i(level, "min_bookings") <= bookings) {
                current = level;
            } else if (next == null) {
                next = level;
            }
        }
        String card = s(account, "loyalty_card_code");
        // card_number shows the last four characters, so a stored 1234567890 becomes "**** 7890";
        // a number of four or fewer characters shows whole.
        return obj("loyalty_program_name", s(program, "name"), "loyalty_card_code", card, "loyalty_program_code", s(program, "code"),
                "loyalty_program_description", s(program, "description"), "loyalty_program_tagline", s(program, "tagline"),
                "loyalty_program_id", i(program, "loyalty_program_id"), "loyalty_program_logo_url", image("loyalty-" + s(program, "code")),
                "points_earned", priceUsd > 0 ? (int) Math.floor(priceUsd * d(program, "points_per_usd")) : i(account, "points_earned"),
                "card_number", card == null ? null : "**** " + card.substring(Math.max(0, card.length() - 4)),
                "bookings_per_year", bookings, "current_status", current == null ? null : s(current, "name"),
                "path_to_next_level", next == null ? null : obj("progress", (double) bookings / i(next, "min_bookings"),
                        "name", s(next, "name"), "code", s(next, "code")));
    }

    /**
     * An unknown selected program leaves the loyalty segment null instead of failing the whole
     * user answer.
     */
    private JsonObject loyaltySegment(JsonObject user) {
        JsonObject program;
        try {
            program = program(s(user, "selected_loyalty_program"));
        } catch (ApiError e) {
            return null;
        }
        JsonObject detail = loyaltyJson(user, program, -1);
        JsonObject next = o(detail, "path_to_next_level");
        int missing = 0;
        for (JsonObject level : list(program, "levels")) {
            if (next != null && s(level, "code").equals(s(next, "code"))) {
                // missing is the next level's min_bookings minus this year's bookings; for example
                // 10 - 4 = 6 gives "6 more bookings to" and the level name, while 1 gives the
                // singular.
                missing = i(level, "min_bookings") - i(detail, "bookings_per_year");
            }
        }
        return obj("code", s(program, "code"), "name", s(program, "name"),
                "current_level_inline_text", "You are " + s(detail, "current_status"),
                "next_level_inline_text", next == null ? "You are at the top level" : missing + (missing == 1 ? " more booking to " : " more bookings to ") + s(next, "name"));
    }

    /**
     * Counts the orders that are not cancelled by the calendar year of created, not of the stay.
     */
    private int bookingsThisYear(JsonObject user) {
        int count = 0;
        for (JsonObject order : ordersOf(user)) {
            if (!"CANCELLED".equals(s(order, "status")) && LocalDate.parse(s(order, "created")).getYear() == LocalDate.now().getYear()) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------------------------------
    // Payment methods
    // ---------------------------------------------------------------------------------------

    /** The enabled methods of the data, with the user's saved cards and choice. */
    private JsonObject paymentMethods(JsonObject user) {
        // Lists every method in data with its enabled flag, the disabled ones included. Only
        // credit_card gets items (the user's cards, with selected_flag 1 on the selected one), and
        // a logged-out client gets none.
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : o(data, "payment_methods").entrySet()) {
            JsonObject config = entry.getValue().getAsJsonObject();
            JsonArray items = new JsonArray();
            if (entry.getKey().equals("credit_card") && user != null) {
                for (JsonObject card : list(user, "cards")) {
                    items.add(obj("card_id", i(card, "card_id"), "number_masked", s(card, "number_masked"), "last4", s(card, "last4"),
                            "card_type", s(card, "card_type"), "token", s(card, "token"), "bank_name", s(card, "bank_name"),
                            "selected_flag", i(card, "card_id") == i(user, "selected_card_id") ? 1 : 0));
                }
            }
            r.add(entry.getKey(), obj("enabled", b(config, "enabled"), "dbCode", s(config, "dbCode"), "message", config.get("message"),
                    "items", items));
        }
        r.addProperty("selected_payment_method", user == null ? null : s(user, "selected_payment_method"));
        return r;
    }

    /** Saves a card. The number (and expiry) come as base64 of the digits. */
    public synchronized JsonObject addCard(Map<String, String> p, int userId) throws ApiError {
        JsonObject user = requireUser(p, userId);
        // cc_number_hash is base64 of the number; input that will not decode gives "" and fails
        // the check of 12 to 19 digits.
        String number = decoded(p.get("cc_number_hash")).replaceAll("[\\s-]", "");
        if (!number.matches("\\d{12,19}")) {
            throw new ApiError(BAD_REQUEST, "The card number is not valid.");
        }
        if (isBlank(p.get("cc_full_name"))) {
            throw new ApiError(BAD_REQUEST, "Please enter the name on the card.");
        }
        int id = 1;
        for (JsonObject someone : list(data, "users")) {
            for (JsonObject card : list(someone, "cards")) {
                id = Math.max(id, i(card, "card_id") + 1);
            }
        }
        String last4 = number.substring(number.length() - 4);
        // The type follows the first digits, tested in this order: 4, 5, then 35 before the wider
        // 3. So a number starting 35 is JCB, one starting 37 is AMEX, and others are UNKNOWN.
        String type = number.startsWith("4") ? "VISA" : number.startsWith("5") ? "MASTERCARD" : number.startsWith("35") ? "JCB"
                : number.startsWith("3") ? "AMEX" : "UNKNOWN";
        // The card id is global across users. The masked form keeps only the last four digits, and
        // the token is random. The new card becomes both the selected card and the selected
        // method.
        arr(user, "cards").add(obj("card_id", id, "number_masked", "**** **** **** " + last4, "last4", last4, "card_type", type,
                "token", "tok_" + token(6), "bank_name", p.get("bank_name"), "holder", p.get("cc_full_name"),
                "expiration", decoded(p.get("cc_expiration_date_hash"))));
        user.addProperty("selected_card_id", id);
        user.addProperty("selected_payment_method", "credit_card");
        return obj("payment_methods", paymentMethods(user));
    }

    /**
     * Removal is by identity. A removed selected card sets selected_card_id back to -1, but
     * selected_payment_method stays as it was.
     */
    public synchronized JsonObject removeCard(Map<String, String> p, int userId) throws ApiError {
        JsonObject user = requireUser(p, userId);
        JsonObject card = card(user, intParam(p, "card_id", -1));
        if (card == null) {
            throw new ApiError(NOT_FOUND, "This card is not saved in your account.");
        }
        remove(arr(user, "cards"), card);
        if (i(user, "selected_card_id") == i(card, "card_id")) {
            user.addProperty("selected_card_id", -1);
        }
        return obj("payment_methods", paymentMethods(user));
    }

    private static JsonObject card(JsonObject user, int cardId) {
        for (JsonObject card : list(user, "cards")) {
            if (i(card, "card_id") == cardId) {
                return card;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Search
    // ---------------------------------------------------------------------------------------

    /** GET inventory: a page of offers; query_token names the next page of the same search. */
    public synchronized JsonObject inventory(Map<String, String> p) throws ApiError {
        // A query_token swaps the request's search parameters for the saved ones and continues at
        // the saved offset. The limit, the session and so the currency still come from the current
        // request.
        Map<String, String> query = p;
        int offset = 0;
        if (p.get("query_token") != null) {
            JsonObject saved = queries.get(p.get("query_token"));
            if (saved == null) {
                throw new ApiError(BAD_REQUEST, "This search has expired. Please search again.");
            }
            query = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : o(saved, "params").entrySet()) {
                query.put(entry.getKey(), entry.getValue().getAsString());
            }
            offset = i(saved, "offset");
        }
        Stay stay = stay(query, p);
        List<Hit> hits = search(query, stay);
        // For example, 23 hits with limit 10 from offset 0 give items 0-9 and a token for offset
        // 10. That token's page gives 10-19 and another token, and the last page 20-22 with
        // query_token null. A limit of 0 or less returns every hit from the offset.
        int limit = Math.min(intParam(p, "limit", 10), pageSize);
        int end = limit > 0 ? Math.min(hits.size(), offset + limit) : hits.size();
        JsonArray items = new JsonArray();
        for (Hit hit : hits.subList(Math.min(offset, end), end)) {
            items.add(offerJson(hit.hotel, stay, hit.distance, facilities(query)));
        }
        String next = null;
        if (end < hits.size()) {
            next = token(8);
            JsonObject params = new JsonObject();
            // The saved params leave out query_token, so a token never points at another token.
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (!entry.getKey().equals("query_token")) {
                    params.addProperty(entry.getKey(), entry.getValue());
                }
            }
            queries.put(next, obj("params", params, "offset", end));
        }
        // city_id names the city; without it, the city of the first hit.
        JsonObject city = cityById(intParam(query, "city_id", -1));
        if (city == null && !hits.isEmpty()) {
            city = cityById(i(hits.get(0).hotel, "city_id"));
        }
        if (city == null) {
            // Nothing found by point or area: the list still names a city (HotelListFragment.showOffers reads it).
            List<double[]> area = polygon(query.get("polygon"));
            // latitude and longitude win over the polygon's first point. With neither, the default
            // city stays; otherwise the city whose centre is nearest is chosen.
            double[] point = point(query) != null ? point(query) : area != null ? area.get(0) : null;
            city = cityById(i(o(data, "settings"), "default_city_id"));
            for (JsonObject candidate : cities()) {
                if (point != null && distance(point, center(candidate)) < distance(point, center(city))) {
                    city = candidate;
                }
            }
        }
        return obj("items", items, "query_token", next, "today_date", salesDay().toString(),
                "show_price_group", false, "advanced_availability_allowed_flag", true,
                "city", city == null ? null : cityJson(city));
    }

    /** GET inventory/hotels/{id}: the hotel as one offer, with the rooms left for the stay. */
    public synchronized JsonObject hotelOffer(Map<String, String> p, int hotelId) throws ApiError {
        // distance -1 shows as 0 in the location. The request serves both as the query and as the
        // session source, and an unknown hotel answers 404.
        return offerJson(hotel(hotelId), stay(p, p), -1, facilities(p));
    }

    /** GET hotels/available: map pins with the lowest nightly rate, grouped by city past 30 hotels. */
    public synchronized JsonObject availableHotels(Map<String, String> p) throws ApiError {
        // price is the cheapest nightly rate in the stay currency. Hits are counted per city, in
        // the order each city first appears in the sorted hits. locations is filled only above 30
        // hits, and with 30 or fewer it is an empty array.
        List<Hit> hits = search(p, stay(p, p));
        JsonArray hotels = new JsonArray();
        Map<Integer, Integer> perCity = new LinkedHashMap<>();
        for (Hit hit : hits) {
            hotels.add(obj("hotel_id", i(hit.hotel, "hotel_id"), "latitude", d(hit.hotel, "latitude"),
                    "longitude", d(hit.hotel, "longitude"), "price", hit.price));
            perCity.merge(i(hit.hotel, "city_id"), 1, Integer::sum);
        }
        JsonArray locations = new JsonArray();
        if (hits.size() > 30) {
            for (Map.Entry<Integer, Integer> entry : perCity.entrySet()) {
                double[] center = center(cityById(entry.getKey()));
                locations.add(obj("hotel_count", entry.getValue(), "latitude", center[0], "longitude", center[1]));
            }
        }
        return obj("hotels", hotels, "locations", locations);
    }

    /** Where: polygon, else the place's polygon, else the city, else 50 km around the point. */
    private List<Hit> search(Map<String, String> p, Stay stay) throws ApiError {
        double[] point = point(p);
        List<double[]> polygon = polygon(p.get("polygon"));
        if (polygon == null && p.get("google_place_id") != null) {
            polygon = placePolygon(findPlace(p.get("google_place_id")));
        }
        // An unknown city_id is refused even when a polygon decides the area.
        int cityId = intParam(p, "city_id", -1);
        if (cityId != -1 && cityById(cityId) == null) {
            throw new ApiError(NOT_FOUND, "We are not in this city yet.");
        }
        List<Integer> stars = new ArrayList<>();
        // hotel_stars is a JSON array of star counts; a missing value or bad JSON means no star
        // filter.
        for (JsonElement star : jsonArray(p.get("hotel_stars"))) {
            stars.add(star.getAsInt());
        }
        List<String> wanted = facilities(p);
        // The filter selection's offer groups: luxury (5 stars), mid-range (3-4) and standard (1-2).
        String group = String.valueOf(p.get("sort_type"));
        // HIGH keeps 5 stars, MEDIUM 3-4 and LOW 0-2; any other sort_type, PRICE_LOW for example,
        // keeps 0-5.
        int minStars = group.equals("HIGH") ? 5 : group.equals("MEDIUM") ? 3 : 0;
        int maxStars = group.equals("MEDIUM") ? 4 : group.equals("LOW") ? 2 : 5;
        double minPrice = 0;
        double maxPrice = Double.MAX_VALUE;
        // A range of exactly two values filters on the nightly price in the stay currency, and
        // "MAX" as the upper bound means no upper bound. Any other length leaves prices
        // unfiltered.
        JsonArray range = jsonArray(p.get("price_range_per_night_per_room"));
        if (range.size() == 2) {
            minPrice = range.get(0).getAsDouble();
            maxPrice = "MAX".equals(range.get(1).getAsString()) ? Double.MAX_VALUE : range.get(1).getAsDouble();
        }
        List<Hit> hits = new ArrayList<>();
        for (JsonObject hotel : list(data, "hotels")) {
            double[] position = {d(hotel, "latitude"), d(hotel, "longitude")};
            // distance is measured from the point, else from the hotel's own city centre. It
            // limits the area only when a point is sent and neither a polygon nor a city_id is.
            double distance = distance(point != null ? point : center(cityById(i(hotel, "city_id"))), position);
            // The area rule, first match decides: inside the polygon, else in the same city, else
            // within nearby_search_km of the point. With none of these, every hotel passes.
            if (polygon != null ? !inside(polygon, position)
                    : cityId != -1 ? i(hotel, "city_id") != cityId
                    : point != null && distance > d(o(data, "settings"), "nearby_search_km") * 1000) {
                continue;
            }
            double price = Double.MAX_VALUE;
            int discount = 0;
            for (JsonObject room : list(hotel, "room_types")) {
                // A room type counts only with rooms_left at least the room count. A hotel with no
                // such room keeps MAX_VALUE and is dropped below.
                if (i(room, "rooms_left") >= stay.rooms) {
                    price = Math.min(price, fromUsd(d(room, "rate"), stay.currency));
                    discount = Math.max(discount, discountPct(room));
                }
            }
            List<String> has = new ArrayList<>();
            for (JsonElement code : arr(hotel, "facilities")) {
                has.add(code.getAsString());
            }
            // Every wanted facility must be present; containsAll is true for an empty wish list,
            // so sending none filters nothing.
            if (price == Double.MAX_VALUE || (!stars.isEmpty() && !stars.contains(i(hotel, "star_count")))
                    || i(hotel, "star_count") < minStars || i(hotel, "star_count") > maxStars
                    || !has.containsAll(wanted) || price < minPrice || price > maxPrice) {
                continue;
            }
            hits.add(new Hit(hotel, distance, price, discount));
        }
        Comparator<Hit> order;
        switch (String.valueOf(p.get("sort_type"))) {
            case "PRICE_LOW":
                order = Comparator.comparingDouble(hit -> hit.price);
                break;
            case "PRICE_HIGH":
                order = Comparator.comparingDouble((Hit hit) -> hit.price).reversed();
                break;
            case "CLOSEST":
                order = Comparator.comparingDouble(hit -> hit.distance);
                break;
            default:
                // The default order puts the highest discount first, then the better rating. Ties
                // keep data order, since List.sort is stable.
                order = Comparator.comparingInt((Hit hit) -> hit.discount).reversed()
                        .thenComparing(Comparator.comparingDouble((Hit hit) -> rating(hit.hotel)).reversed());
        }
        hits.sort(order);
        return hits;
    }

    /**
     * Dates default to today and to the day after checkin. Yesterday as checkin passes, two days
     * back is refused. For example, with max_days_in_advance 180, a checkin at today+180 passes
     * and today+181 does not. A missing or unknown date format answers 400 through date().
     */
    private Stay stay(Map<String, String> query, Map<String, String> p) throws ApiError {
        Stay stay = new Stay();
        LocalDate today = LocalDate.now();
        stay.checkin = date(query.get("checkin_date"), today);
        stay.checkout = date(query.get("checkout_date"), stay.checkin.plusDays(1));
        // after midnight the app still books the night that began yesterday
        if (stay.checkin.isBefore(today.minusDays(1))) {
            throw new ApiError(BAD_REQUEST, "The check-in date has passed.");
        }
        if (!stay.checkout.isAfter(stay.checkin)) {
            throw new ApiError(BAD_REQUEST, "The check-out date must be after the check-in date.");
        }
        if (stay.checkin.isAfter(today.plusDays(i(o(o(data, "settings"), "fields"), "max_days_in_advance")))) {
            throw new ApiError(BAD_REQUEST, "This date is too far ahead.");
        }
        stay.nights = (int) ChronoUnit.DAYS.between(stay.checkin, stay.checkout);
        // A room_cnt below 1, or one that is missing or not a number, becomes 1.
        stay.rooms = Math.max(1, intParam(query, "room_cnt", 1));
        stay.user = currentUser(p);
        stay.currency = currency(p);
        return stay;
    }

    /**
     * Lists only the room types with enough rooms for the stay, and unavailability_error_msg is
     * set when none remain. user_preferred_flag marks the facilities named in
     * preferred_facilities_code.
     */
    private JsonObject offerJson(JsonObject hotel, Stay stay, double distance, List<String> preferred) {
        JsonObject city = cityById(i(hotel, "city_id"));
        JsonObject country = countryOfCity(i(hotel, "city_id"));
        JsonArray rooms = new JsonArray();
        for (JsonObject room : list(hotel, "room_types")) {
            if (i(room, "rooms_left") >= stay.rooms) {
                rooms.add(roomJson(hotel, room, stay));
            }
        }
        JsonArray reviews = new JsonArray();
        JsonArray reviewItems = new JsonArray();
        for (JsonObject review : list(hotel, "reviews")) {
            reviews.add(obj("content", s(review, "content"), "source", s(review, "source"), "reviewer_name", s(review, "reviewer_name")));
            reviewItems.add(obj("name", s(review, "reviewer_name"), "available", true, "review_text", s(review, "content"),
                    "reviewer_name", s(review, "reviewer_name")));
        }
        JsonObject facilities = new JsonObject();
        JsonArray onTop = new JsonArray();
        JsonArray amenities = new JsonArray();
        for (JsonElement code : arr(hotel, "facilities")) {
            JsonObject facility = facilityJson(code.getAsString());
            facility.addProperty("user_preferred_flag", preferred.contains(code.getAsString()));
            facilities.add(code.getAsString(), facility);
            // The first three facilities in data order become show_on_top_facilities.
            if (onTop.size() < 3) {
                onTop.add(facility);
            }
            amenities.add(obj("name", s(facility, "name"), "available", true));
        }
        JsonArray gifts = new JsonArray();
        for (JsonElement gift : arr(hotel, "gift")) {
            gifts.add(obj("name", gift));
        }
        JsonArray pois = new JsonArray();
        for (JsonObject poi : list(hotel, "points_of_interest")) {
            JsonObject item = poi.deepCopy();
            // The points-of-interest and share links use the first room type's offer id, whichever
            // room the user looks at.
            item.addProperty("detail_url", origin + "/pages/pointsOfInterest?offer_id=" + firstOfferId(hotel));
            pois.add(item);
        }
        String place = s(hotel, "name") + ", " + s(city, "city_name");
        double rating = rating(hotel);
        int total = arr(hotel, "reviews").size();
        return obj("description", s(hotel, "description_perex"),
                "country", obj("country_id", i(country, "country_id"), "name", s(country, "country_name")),
                "city", cityJson(city),
                "hotel", obj("hotel_id", i(hotel, "hotel_id"), "name", s(hotel, "name"), "star_count", i(hotel, "star_count"),
                        "rating_string", total == 0 ? null : number(rating), "reviews", reviews,
                        "description_perex", s(hotel, "description_perex"), "rating", rating, "rating_normalised", round(rating / 10, 2),
                        "total_reviews_label", total + (total == 1 ? " review" : " reviews"), "score_description", scoreDescription(rating),
                        "total_reviews", total, "gift", gifts),
                "location", obj("location_id", i(hotel, "hotel_id"), "address_display", s(hotel, "address"),
                        "contact_telephone", s(hotel, "telephone"), "latitude", d(hotel, "latitude"), "longitude", d(hotel, "longitude"),
                        "distance", distance < 0 ? 0 : Math.round(distance)),
                "hotel_deposit_amt_and_currency", d(hotel, "deposit_usd") > 0 ? money(fromUsd(d(hotel, "deposit_usd"), stay.currency), stay.currency) : null,
                "photos", photosJson(hotel),
                "additional_info", obj(
                        "need_to_know", obj("tag_category_id", 1, "title", "Need to know", "text", s(hotel, "need_to_know"), "items", new JsonArray()),
                        "reviews", obj("tag_category_id", 2, "title", "What guests say", "text", total + (total == 1 ? " guest review" : " guest reviews"), "items", reviewItems),
                        "other", arrayOf(obj("amenities", obj("tag_category_id", 3, "title", "Amenities", "items", amenities)))),
                "facilities", facilities,
                "share_info", obj("url", origin + "/pages/offerInfo?offer_id=" + firstOfferId(hotel),
                        "message", "Look at " + place + " on Obterio", "title", s(hotel, "name"),
                        "twitter_text", "Tonight at " + place, "message_gallery", "Photos of " + place + ": " + image("{photoId}")),
                "show_on_top_facilities", onTop,
                "points_of_interest", pois,
                "unavailability_error_msg", rooms.size() == 0 ? "Sorry, no rooms are left for these dates." : null,
                "room_types", rooms,
                "today_date", salesDay().toString());
    }

    private JsonObject roomJson(JsonObject hotel, JsonObject room, Stay stay) {
        // The shown total already takes off the user's default amount vouchers as
        // total_included_credits; a logged-out client sees no credits.
        List<JsonObject> vouchers = stay.user == null ? new ArrayList<>() : defaultVouchers(stay.user);
        JsonObject quote = quote(hotel, room, stay, vouchers);
        int discount = discountPct(room);
        JsonArray info = arr(room, "info").deepCopy();
        if (b(room, "breakfast_included")) {
            info.add("Breakfast included");
        }
        return obj("offer_id", String.valueOf(i(room, "offer_id")), "checkin_date", stay.checkin.toString(),
                "checkout_date", stay.checkout.toString(), "zero_price_text", "Free with your credits",
                "currency", stay.currency, "room_name", s(room, "room_name"), "rooms_left", i(room, "rooms_left"),
                "breakfast_included_flag", b(room, "breakfast_included"), "show_rooms_left_flag", i(room, "rooms_left") <= 3,
                "prices_including_tax_and_fees", false, "show_bar_price_flag", discount > 0,
                "show_offline_payment_flag", b(o(o(data, "payment_methods"), "doku"), "enabled"),
                "original_price_details", obj("total", d(quote, "bar")),
                "selling_price_details", obj("base_rate", d(quote, "base"), "tax", d(quote, "tax"), "total", d(quote, "total"),
                        "credits", d(quote, "credit"), "total_included_credits", d(quote, "to_charge")),
                "discount_pct", discount, "show_discount_pct_flag", discount > 0,
                "promotion_deal_info", obj("discount_pct", discount, "active_flag", discount >= 25),
                "room_additional_info_text", info, "cancellation_policies_text", cancellationTexts(room, stay.checkin),
                "booking_intention_price_per_room", d(quote, "nightly"),
                "booking_intention_discounted_price_per_room", d(quote, "nightly"));
    }

    /**
     * Every photo gets a 200x150 thumbnail and an 800x600 gallery entry; the cover is the first
     * photo at 800x450.
     */
    private JsonObject photosJson(JsonObject hotel) {
        JsonArray thumbnails = new JsonArray();
        JsonArray gallery = new JsonArray();
        for (JsonElement name : arr(hotel, "photos")) {
            thumbnails.add(photo(name.getAsString(), 200, 150));
            gallery.add(photo(name.getAsString(), 800, 600));
        }
        return obj("cover", photo(arr(hotel, "photos").get(0).getAsString(), 800, 450), "thumbnails", thumbnails, "gallery", gallery);
    }

    private JsonObject photo(String name, int width, int height) {
        return obj("photo_url", image(name), "width", width, "height", height, "photo_id", name);
    }

    private JsonObject facilityJson(String code) {
        JsonObject facility = o(o(data, "facilities"), code);
        return obj("name", s(facility, "name"), "code", code, "active_image_url", image("facility-" + code),
                "active_flag", 1, "show_badge_on_hotel_detail_flag", b(facility, "badge") ? 1 : 0);
    }

    private JsonObject cityJson(JsonObject city) {
        return obj("city_id", i(city, "city_id"), "name", s(city, "city_name"), "city_center", city.get("city_center"));
    }

    /**
     * The percent below the bar rate, rounded: rate 75 against bar_rate 100 gives round(25.0) =
     * 25, and a rate above bar_rate gives a negative number.
     */
    private static int discountPct(JsonObject room) {
        return (int) Math.round((1 - d(room, "rate") / d(room, "bar_rate")) * 100);
    }

    /**
     * The mean of each review's own mean score, rounded to one decimal: reviews averaging 8 and
     * 9.5 give 8.75, then 8.8 by HALF_UP. No reviews give 0.
     */
    private static double rating(JsonObject hotel) {
        double sum = 0;
        int count = 0;
        for (JsonObject review : list(hotel, "reviews")) {
            sum += reviewScore(review);
            count++;
        }
        return count == 0 ? 0 : round(sum / count, 1);
    }

    /**
     * An unweighted mean over the review's score categories.
     */
    private static double reviewScore(JsonObject review) {
        double sum = 0;
        for (Map.Entry<String, JsonElement> score : o(review, "scores").entrySet()) {
            sum += score.getValue().getAsDouble();
        }
        return sum / o(review, "scores").entrySet().size();
    }

    /**
     * 9 and up is Superb, 8 Very good, 7 Good, any positive score Pleasant, and 0 "No reviews
     * yet".
     */
    private static String scoreDescription(double score) {
        return score >= 9 ? "Superb" : score >= 8 ? "Very good" : score >= 7 ? "Good" : score > 0 ? "Pleasant" : "No reviews yet";
    }

    private static String firstOfferId(JsonObject hotel) {
        return String.valueOf(i(list(hotel, "room_types").get(0), "offer_id"));
    }

    public synchronized JsonObject aboutHotel(int hotelId) throws ApiError {
        JsonObject hotel = hotel(hotelId);
        // description_plain replaces each HTML tag with a space and trims the ends; spaces inside
        // the text are kept.
        return obj("description", s(hotel, "description"), "description_plain", s(hotel, "description").replaceAll("<[^>]+>", " ").trim());
    }

    /** The guests' scores per category, averaged over the hotel's reviews. */
    public synchronized JsonObject reviews(int hotelId) throws ApiError {
        // Categories keep the order they first appear in, and each category's texts list every
        // review that scored it.
        JsonObject hotel = hotel(hotelId);
        Map<String, List<Double>> scores = new LinkedHashMap<>();
        Map<String, JsonArray> texts = new LinkedHashMap<>();
        for (JsonObject review : list(hotel, "reviews")) {
            for (Map.Entry<String, JsonElement> score : o(review, "scores").entrySet()) {
                scores.computeIfAbsent(score.getKey(), k -> new ArrayList<>()).add(score.getValue().getAsDouble());
                texts.computeIfAbsent(score.getKey(), k -> new JsonArray()).add(s(review, "reviewer_name") + ": " + s(review, "content"));
            }
        }
        JsonArray categories = new JsonArray();
        for (Map.Entry<String, List<Double>> category : scores.entrySet()) {
            double average = round(category.getValue().stream().mapToDouble(Double::doubleValue).average().orElse(0), 1);
            // score is the average times ten, so 8.4 becomes 84 of total_score 100, with
            // score_normalised 0.84.
            categories.add(obj("title", category.getKey(), "score", (int) Math.round(average * 10), "score_normalised", round(average / 10, 2),
                    "score_string", average, "total_score", 100, "reviews", texts.get(category.getKey())));
        }
        double score = rating(hotel);
        int total = arr(hotel, "reviews").size();
        return obj("total_reviews", total, "raw_score", (int) Math.round(score * 10), "total_score", 100, "score", score,
                "score_normalised", round(score / 10, 2), "score_description", scoreDescription(score), "score_string", number(score),
                "reviews", total + (total == 1 ? " review" : " reviews"), "total_reviews_label", "Based on " + total + " reviews",
                "categories", categories);
    }

    // ---------------------------------------------------------------------------------------
    // Mobile API: autocomplete and places
    // ---------------------------------------------------------------------------------------

    public synchronized JsonObject autocomplete(Map<String, String> p) {
        // A missing search becomes the text "null", so the extra null check keeps it from matching
        // names that contain "null". Matching is a case-insensitive substring test on hotel names
        // and place descriptions.
        String term = String.valueOf(p.get("search")).trim().toLowerCase(Locale.ROOT);
        JsonArray hotels = new JsonArray();
        JsonArray places = new JsonArray();
        if (!term.isEmpty() && p.get("search") != null) {
            for (JsonObject hotel : list(data, "hotels")) {
                if (s(hotel, "name").toLowerCase(Locale.ROOT).contains(term)) {
                    hotels.add(obj("id", i(hotel, "hotel_id"), "name", s(hotel, "name"), "distance", 0,
                            "city", s(cityById(i(hotel, "city_id")), "city_name"),
                            "country", s(countryOfCity(i(hotel, "city_id")), "country_name"),
                            "cover_image", image(arr(hotel, "photos").get(0).getAsString())));
                }
            }
            for (JsonObject place : list(data, "places")) {
                if (s(place, "description").toLowerCase(Locale.ROOT).contains(term)) {
                    int count = 0;
                    for (JsonObject hotel : list(data, "hotels")) {
                        // number_of_hotels counts the hotels inside the place's polygon, over all
                        // hotels in data.
                        count += inside(placePolygon(place), new double[]{d(hotel, "latitude"), d(hotel, "longitude")}) ? 1 : 0;
                    }
                    places.add(obj("id", s(place, "id"), "description", s(place, "description"), "number_of_hotels", count,
                            "use_place_id", b(place, "use_place_id"), "polygon", place.get("polygon")));
                }
            }
        }
        return obj("search", p.get("search"), "hotels", hotels, "places", places);
    }

    public synchronized JsonObject place(String placeId) throws ApiError {
        JsonObject place = findPlace(placeId);
        return obj("id", s(place, "id"), "use_place_id", b(place, "use_place_id"), "polygon", place.get("polygon"));
    }

    /**
     * An unknown id answers 404; search() calls this too, so an unknown google_place_id fails the
     * whole search.
     */
    private JsonObject findPlace(String placeId) throws ApiError {
        for (JsonObject place : list(data, "places")) {
            if (s(place, "id").equals(placeId)) {
                return place;
            }
        }
        throw new ApiError(NOT_FOUND, "This place is not known.");
    }

    /**
     * The stored polygon is a flat list of lat, lng, lat, lng...; an odd trailing value is
     * dropped, so [1,2,3,4,5] gives (1,2) and (3,4).
     */
    private static List<double[]> placePolygon(JsonObject place) {
        List<double[]> points = new ArrayList<>();
        JsonArray polygon = arr(place, "polygon");
        for (int k = 0; k + 1 < polygon.size(); k += 2) {
            points.add(new double[]{polygon.get(k).getAsDouble(), polygon.get(k + 1).getAsDouble()});
        }
        return points;
    }

    // ---------------------------------------------------------------------------------------
    // Orders
    // ---------------------------------------------------------------------------------------

    /** GET the order: the price of the stay from the data, with the vouchers the user picked. */
    public synchronized JsonObject order(Map<String, String> p, int hotelId, String offerId) throws ApiError {
        // The GET builds the quote the app shows and, for a known session, stores the dates as a
        // draft. The POST later checks against that draft, not against the dates it sends.
        JsonObject hotel = orderHotel(hotelId);
        JsonObject room = room(hotel, offerId);
        Stay stay = stay(p, p);
        // checkOffer runs before the draft is stored, so a sold-out room or a stale price stores
        // nothing.
        checkOffer(hotel, room, stay, p);
        Session session = sessions.get(p.get("secret_key"));
        if (session != null) {
            session.drafts.put(hotelId + "/" + offerId, obj("checkin", stay.checkin.toString(), "checkout", stay.checkout.toString()));
        }
        // Without voucher_to_use the default amount vouchers apply; an unknown or inactive id
        // answers 400.
        List<JsonObject> vouchers = stay.user == null ? new ArrayList<>() : vouchersToUse(stay.user, p.get("voucher_to_use"));
        JsonObject quote = quote(hotel, room, stay, vouchers);
        String currency = stay.currency;
        JsonArray cumulative = new JsonArray();
        JsonArray nonCumulative = new JsonArray();
        if (stay.user != null) {
            // Lists every active voucher. Amount ones go under cumulative, converted to the stay
            // currency, and percentage ones under non_cumulative with the raw percent.
            // default_select_flag marks those applied by default.
            List<JsonObject> defaults = defaultVouchers(stay.user);
            for (JsonObject voucher : list(stay.user, "vouchers")) {
                if ("ACTIVE".equals(status(voucher))) {
                    boolean percentage = b(voucher, "is_percentage");
                    (percentage ? nonCumulative : cumulative).add(obj("voucher_user_rel_id", i(voucher, "voucher_id"),
                            "voucher_code", s(voucher, "voucher_code"),
                            "amount", percentage ? d(voucher, "amount") : convert(d(voucher, "amount"), s(voucher, "currency"), currency),
                            "is_percentage_flag", percentage, "currency_code", currency, "default_select_flag", defaults.contains(voucher),
                            "usable_flag", true, "note", s(voucher, "note")));
                }
            }
        }
        JsonObject city = cityById(i(hotel, "city_id"));
        JsonObject country = countryOfCity(i(hotel, "city_id"));
        JsonArray programs = new JsonArray();
        String selectedProgram = null;
        if (stay.user != null) {
            for (JsonObject program : list(data, "loyalty_programs")) {
                // Each program shows the points that the quote's USD amount to charge would earn.
                programs.add(loyaltyJson(stay.user, program, d(quote, "usd")));
            }
            selectedProgram = p.get("loyalty_program_code_to_use") != null ? p.get("loyalty_program_code_to_use")
                    : s(stay.user, "selected_loyalty_program");
        }
        JsonArray notes = arr(hotel, "checkout_notes").deepCopy();
        notes.add("Check-in from " + s(hotel, "check_in_time") + ", check-out until " + s(hotel, "check_out_time") + ".");
        // selling_price_with_credit_without_tax_fee is base minus credit and never below 0;
        // orig_price is the bar total rounded to a whole number.
        return obj("offer_id", offerId, "night_cnt", stay.nights, "room_cnt", stay.rooms, "orig_price", Math.round(d(quote, "bar")),
                "selling_price", d(quote, "total"), "selling_price_without_tax_fee", d(quote, "base"),
                "selling_price_with_credit_without_tax_fee", Math.max(0, round(d(quote, "base") - d(quote, "credit"), currency)),
                "total", d(quote, "total"), "totalToCharge", d(quote, "to_charge"), "discount_pct", discountPct(room),
                "tax", d(quote, "tax"), "tax_pct", d(hotel, "tax_pct"),
                "tax_inline_text", "Tax and service " + number(d(hotel, "tax_pct")) + "%",
                "currency", currency, "currencyToCharge", currency,
                "checkin_date", stay.checkin.format(DOTS), "checkout_date", stay.checkout.format(DOTS),
                "check_in_time", s(hotel, "check_in_time"), "check_out_time", s(hotel, "check_out_time"),
                "checkin_available_delay_text", null,
                "hotel", obj("hotel_id", hotelId, "name", s(hotel, "name"), "cover_photo_url", image(arr(hotel, "photos").get(0).getAsString())),
                "city", cityJson(city), "country", obj("country_id", i(country, "country_id"), "name", s(country, "country_name")),
                "payment_methods", paymentMethods(stay.user), "checkout_notes", notes,
                "cancellation_policies_text", cancellationTexts(room, stay.checkin),
                "voucher", obj("voucher_amount", d(quote, "credit"), "currency", currency,
                        "available", obj("cumulative", cumulative, "non_cumulative", nonCumulative)),
                "location", obj("location_id", hotelId, "address", s(hotel, "address"), "address_local", s(hotel, "address_local"),
                        "latitude", d(hotel, "latitude"), "longitude", d(hotel, "longitude")),
                "room_name", s(room, "room_name"), "credits", money(d(quote, "credit"), currency),
                "is_minimum_price_to_charged_applied_flag", false, "minimum_price_to_charged_text", null,
                "hotel_deposit_amt_and_currency", d(hotel, "deposit_usd") > 0 ? money(fromUsd(d(hotel, "deposit_usd"), currency), currency) : null,
                "breakfast_included_flag", b(room, "breakfast_included") ? 1 : 0,
                "loyalty_program", stay.user == null ? null : obj("items", programs, "selected_program", selectedProgram),
                "booking_intention_price_per_room", d(quote, "nightly"),
                "booking_intention_discounted_price_per_room", d(quote, "nightly"),
                "totalToChargeInUSD", d(quote, "usd"));
    }

    /** POST the order with validate=true: everything a confirm checks except the payment. */
    public synchronized JsonElement validateOrder(Map<String, String> p, int hotelId, String offerId) throws ApiError {
        checkOrder(p, hotelId, offerId);
        return new JsonPrimitive(true);
    }

    /** POST the order: checks it, takes the payment and books the rooms. */
    public synchronized JsonObject confirmOrder(Map<String, String> p, int hotelId, String offerId) throws ApiError {
        Order order = checkOrder(p, hotelId, offerId);
        JsonObject user = order.user;
        // The payment checks come after checkOrder, so every order check passes first, and nothing
        // in data changes until a payment is accepted. For PayPal, remove() both checks and
        // consumes the accepted response.
        String method = p.get("payment_method");
        String status = "ACTIVE";
        double toCharge = d(order.quote, "to_charge");
        String failed = null;
        // A quote fully paid by credits needs no method and is recorded as no_payment, whatever
        // the app sent.
        if (toCharge <= 0) {
            method = "no_payment";
        } else if ("credit_card".equals(method)) {
            failed = chargeableCards.contains(intParam(p, "card_id", -1)) ? null : "The card payment was not completed.";
        } else if ("paypal".equals(method)) {
            // the app sends PayPal's confirmation JSON base64-encoded
            failed = payPalResponses.remove(decoded(p.get("paypal_response"))) ? null : "The PayPal payment was not completed.";
        } else if ("linepay".equals(method)) {
            JsonObject payment = linePayments.get(String.valueOf(p.get("linepay_auth_id")));
            // Every condition must hold: approved, unused, reserved by this user, the same booking
            // number, an amount within 0.01 of to_charge and the same currency. For example, a
            // reserved 120.00 passes for to_charge 120.00, but 119.98 fails.
            boolean paid = payment != null && b(payment, "approved") && !b(payment, "used") && i(payment, "user_id") == i(user, "user_id")
                    && s(payment, "internal_booking_number").equals(p.get("internal_booking_number"))
                    && Math.abs(d(payment, "amount") - toCharge) < 0.01 && s(payment, "currency").equals(order.stay.currency);
            failed = paid ? null : "The LINE Pay payment was not completed.";
            if (paid) {
                payment.addProperty("used", true);
            }
        } else if ("doku".equals(method)) {
            // doku books without payment: status PAYMENT_PENDING, a 12-digit offline code and a
            // due time. bookingsJson cancels the booking once that time has passed.
            status = "PAYMENT_PENDING";
        } else {
            // no_payment is only for an order that the credits pay in full
            failed = "Please choose how to pay.";
        }
        if (failed != null) {
            throw new ApiError(BAD_REQUEST, failed, "edit_payment_method", null);
        }
        // The order id is the highest existing one plus one, at least 1.
        int orderId = 1;
        for (JsonObject existing : list(data, "orders")) {
            orderId = Math.max(orderId, i(existing, "order_id") + 1);
        }
        JsonObject hotel = order.hotel;
        JsonObject room = order.room;
        JsonObject quote = order.quote;
        String currency = order.stay.currency;
        JsonArray voucherIds = new JsonArray();
        // The chosen vouchers are spent on this order; cancel() makes them ACTIVE again.
        for (JsonObject voucher : order.vouchers) {
            voucher.addProperty("status", "USED");
            voucher.addProperty("order_id", orderId);
            voucherIds.add(i(voucher, "voucher_id"));
        }
        // rooms_left drops by the booked room count; cancel() gives it back.
        room.addProperty("rooms_left", i(room, "rooms_left") - order.stay.rooms);
        String program = p.get("loyalty_program_code_to_use") != null ? p.get("loyalty_program_code_to_use") : s(user, "selected_loyalty_program");
        // Points are added only when the chosen program code exists. They are floor(usd x
        // points_per_usd), so 123.45 USD at 2 points per USD adds 246.
        for (JsonObject candidate : list(data, "loyalty_programs")) {
            if (s(candidate, "code").equals(program)) {
                JsonObject account = loyaltyAccount(user, program);
                account.addProperty("points_earned", i(account, "points_earned") + (int) Math.floor(d(quote, "usd") * d(candidate, "points_per_usd")));
            }
        }
        // A first order by an invited user rewards the inviter with a FRIEND_BOOKED voucher and
        // adds its USD value to the invitation row. It is checked before this order is added, so
        // the check sees no earlier order.
        if (user.has("invited_by") && ordersOf(user).isEmpty()) {
            JsonObject referral = o(o(data, "settings"), "referral");
            addVoucher(userById(i(user, "invited_by")), "BOOKED" + i(user, "user_id"), d(referral, "inviter_booked_amount"),
                    s(referral, "currency"), false, "FRIEND_BOOKED", s(user, "full_name") + " made a first booking", i(referral, "expires_in_days"), new JsonArray());
            for (JsonObject invitation : list(data, "invitations")) {
                if (i(invitation, "invitee_user_id") == i(user, "user_id")) {
                    invitation.addProperty("amount_usd", d(invitation, "amount_usd") + convert(d(referral, "inviter_booked_amount"), s(referral, "currency"), "USD"));
                }
            }
        }
        // The booking number is OB followed by 100000 + id, so order 42 gives OB100042.
        String bookingNumber = "OB" + (100000 + orderId);
        String offlineCode = "PAYMENT_PENDING".equals(status) ? String.format("%06d%06d", random.nextInt(1000000), random.nextInt(1000000)) : null;
        JsonObject settings = o(data, "settings");
        // saving_usd is bar minus base plus credit, converted to USD; bar 200, base 150 and credit
        // 10 give 60 before conversion. offline_payment_due is offline_payment_hours from now in
        // epoch seconds, or 0.
        arr(data, "orders").add(obj("order_id", orderId, "user_id", i(user, "user_id"), "hotel_id", hotelId, "room_type_id", i(room, "room_type_id"),
                "offer_id", i(room, "offer_id"), "checkin", order.stay.checkin.toString(), "checkout", order.stay.checkout.toString(),
                "night_cnt", order.stay.nights, "room_cnt", order.stay.rooms, "room_type", s(room, "room_name"),
                "breakfast_included", b(room, "breakfast_included"), "guest_full_name", p.get("guest_name").trim(),
                "guest_email", p.get("guest_email"), "guest_telephone", p.get("guest_telephone"), "currency", currency,
                "total_without_credit", d(quote, "total"), "taxes_fees", d(quote, "tax"), "credit_used", d(quote, "credit"),
                "total_charged", d(quote, "to_charge"), "total_usd", d(quote, "usd"),
                "saving_usd", round(convert(d(quote, "bar") - d(quote, "base") + d(quote, "credit"), currency, "USD"), 2),
                "payment_method", method, "status", status, "booking_number", bookingNumber, "voucher_ids", voucherIds,
                "free_cancellation_days", room.get("free_cancellation_days"), "receipt_token", token(8), "loyalty_program", program,
                "created", LocalDate.now().toString(), "offline_payment_code", offlineCode,
                "offline_payment_due", offlineCode == null ? 0 : System.currentTimeMillis() / 1000 + i(settings, "offline_payment_hours") * 3600L));
        JsonObject country = countryOfCity(i(hotel, "city_id"));
        // info is the booking_info text, or, for an offline payment, the offline text with {code}
        // and {hours} filled in.
        Map<String, String> values = new HashMap<>();
        values.put("code", offlineCode);
        values.put("hours", String.valueOf(i(settings, "offline_payment_hours")));
        return obj("successful", true, "order_id", orderId,
                "hotel", obj("name", s(hotel, "name"), "country", obj("country_id", i(country, "country_id"), "name", s(country, "country_name"))),
                "final_price_charged_in_usd", d(quote, "usd"), "booking_number", bookingNumber,
                "info", offlineCode == null ? s(settings, "booking_info") : fill(s(settings, "offline_payment_info"), values),
                "is_offline_payment_flag", offlineCode != null);
    }

    private Order checkOrder(Map<String, String> p, int hotelId, String offerId) throws ApiError {
        Order order = new Order();
        // requireUser runs first, so the session exists when its drafts are read below.
        order.user = requireUser(p);
        order.hotel = orderHotel(hotelId);
        order.room = room(order.hotel, offerId);
        // The stay dates come from the draft and override any dates the POST sends; the price,
        // guest and payment come from the POST.
        JsonObject draft = sessions.get(p.get("secret_key")).drafts.get(hotelId + "/" + offerId);
        if (draft == null) {
            throw new ApiError(BAD_REQUEST, "Your booking has timed out. Please choose the room again.", "close_to_hotel_list", null);
        }
        Map<String, String> query = new HashMap<>(p);
        query.put("checkin_date", s(draft, "checkin"));
        query.put("checkout_date", s(draft, "checkout"));
        order.stay = stay(query, p);
        checkOffer(order.hotel, order.room, order.stay, p);
        // The guest name needs a space after trimming, meaning a first and last name. The email
        // must pass isEmail, and the phone needs at least 6 digits.
        String name = p.get("guest_name") == null ? "" : p.get("guest_name").trim();
        if (!name.contains(" ")) {
            throw new ApiError(BAD_REQUEST, "Please enter the guest's first and last name.", "edit_guest_full_name", null);
        }
        if (!isEmail(String.valueOf(p.get("guest_email")))) {
            throw new ApiError(BAD_REQUEST, "Please enter a valid email address for the guest.");
        }
        if (String.valueOf(p.get("guest_telephone")).replaceAll("\\D", "").length() < 6) {
            throw new ApiError(BAD_REQUEST, "Please enter the guest's phone number.", "edit_guest_phone", null);
        }
        order.vouchers = vouchersToUse(order.user, p.get("voucher_to_use"));
        order.quote = quote(order.hotel, order.room, order.stay, order.vouchers);
        String method = p.get("payment_method");
        // A method is checked only when something is left to pay, and for credit_card the card_id
        // must be one of the user's cards. Whether the payment itself goes through is decided in
        // confirmOrder.
        if (d(order.quote, "to_charge") > 0) {
            JsonObject config = o(o(data, "payment_methods"), String.valueOf(method));
            if (config == null || !b(config, "enabled")) {
                throw new ApiError(BAD_REQUEST, "Please choose how to pay.", "edit_payment_method", null);
            }
            if ("credit_card".equals(method) && card(order.user, intParam(p, "card_id", -1)) == null) {
                throw new ApiError(BAD_REQUEST, "Please choose one of your saved cards.", "edit_payment_method", null);
            }
        }
        return order;
    }

    /**
     * Like hotel(), but it refuses with close_to_hotel_list so the app leaves the booking flow.
     */
    private JsonObject orderHotel(int hotelId) throws ApiError {
        for (JsonObject hotel : list(data, "hotels")) {
            if (i(hotel, "hotel_id") == hotelId) {
                return hotel;
            }
        }
        throw new ApiError(NOT_FOUND, "This hotel is no longer available.", "close_to_hotel_list", null);
    }

    /** The room type that sells the offer now; an offer replaced by a new price is refused with the new one. */
    private JsonObject room(JsonObject hotel, String offerId) throws ApiError {
        // Current ids are tried before old ones. An old id raises a 409 that carries the room's
        // current offer id and its price in the default currency.
        for (JsonObject room : list(hotel, "room_types")) {
            if (String.valueOf(i(room, "offer_id")).equals(offerId)) {
                return room;
            }
        }
        for (JsonObject room : list(hotel, "room_types")) {
            for (JsonElement old : arr(room, "old_offer_ids")) {
                if (old.getAsString().equals(offerId)) {
                    throw priceUpdate(room, null);
                }
            }
        }
        throw new ApiError(NOT_FOUND, "This offer is no longer available.", "close_to_hotel_list", null);
    }

    /** A price the app shows that differs from the data's is stale; too few rooms left ends the order. */
    private void checkOffer(JsonObject hotel, JsonObject room, Stay stay, Map<String, String> p) throws ApiError {
        // Rooms are checked first. The price is compared only when sent and positive, against the
        // nightly rate in the stay currency: 80.00 against a rate of 81.00 gives a 409
        // offer_price_update, and a difference under 0.01 passes.
        if (i(room, "rooms_left") < stay.rooms) {
            throw new ApiError(CONFLICT, "Sorry, this room is sold out for your dates.", "close_to_hotel_list", null);
        }
        double nightly = fromUsd(d(room, "rate"), stay.currency);
        String price = p.get("price");
        if (price != null && Double.parseDouble(price) > 0 && Math.abs(Double.parseDouble(price) - nightly) >= 0.01) {
            throw priceUpdate(room, stay.currency);
        }
    }

    /**
     * A null currency means the default one, as when room() meets an old offer id and knows no
     * stay.
     */
    private ApiError priceUpdate(JsonObject room, String currency) {
        return new ApiError(CONFLICT, "The price of this room has changed.", "offer_price_update",
                obj("new_offer_id", String.valueOf(i(room, "offer_id")),
                        "new_price", fromUsd(d(room, "rate"), currency == null ? s(o(data, "settings"), "default_currency") : currency)));
    }

    /** The vouchers named by voucher_to_use ([voucher ids]); without it, the user's default ones. */
    private List<JsonObject> vouchersToUse(JsonObject user, String voucherToUse) throws ApiError {
        // voucher_to_use is a JSON array of voucher ids. [] means no vouchers, and text that is
        // not a JSON array also yields none. Each id must be an ACTIVE voucher of this user.
        if (voucherToUse == null) {
            return defaultVouchers(user);
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement id : jsonArray(voucherToUse)) {
            JsonObject found = null;
            for (JsonObject voucher : list(user, "vouchers")) {
                if (i(voucher, "voucher_id") == id.getAsInt() && "ACTIVE".equals(status(voucher))) {
                    found = voucher;
                }
            }
            if (found == null) {
                throw new ApiError(BAD_REQUEST, "One of the chosen vouchers can no longer be used.");
            }
            chosen.add(found);
        }
        for (JsonObject voucher : chosen) {
            // A percentage voucher must stand alone: [7], with 7 a 10% voucher, passes, but [7, 8]
            // is refused.
            if (b(voucher, "is_percentage") && chosen.size() > 1) {
                throw new ApiError(BAD_REQUEST, "A percentage voucher cannot be combined with other vouchers.");
            }
        }
        return chosen;
    }

    /** Every active amount voucher is used by default; percentage vouchers only when chosen. */
    private List<JsonObject> defaultVouchers(JsonObject user) {
        List<JsonObject> vouchers = new ArrayList<>();
        for (JsonObject voucher : list(user, "vouchers")) {
            if ("ACTIVE".equals(status(voucher)) && !b(voucher, "is_percentage")) {
                vouchers.add(voucher);
            }
        }
        return vouchers;
    }

    /** nights x rooms x rate, in the stay's currency, plus tax, less the vouchers (never below 0). */
    private JsonObject quote(JsonObject hotel, JsonObject room, Stay stay, List<JsonObject> vouchers) {
        // With USD at 2 decimals: rate 100, 2 nights, 1 room, tax_pct 10 and one 30 USD voucher
        // give base 200, tax 20, total 220, credit 30 and to_charge 190. A 10% voucher instead
        // gives credit 22.
        String currency = stay.currency;
        double base = fromUsd(d(room, "rate") * stay.nights * stay.rooms, currency);
        double bar = fromUsd(d(room, "bar_rate") * stay.nights * stay.rooms, currency);
        // Tax is charged on the base only and is rounded to the currency's decimals.
        double tax = round(base * d(hotel, "tax_pct") / 100, currency);
        double total = round(base + tax, currency);
        double credit = 0;
        for (JsonObject voucher : vouchers) {
            credit += b(voucher, "is_percentage") ? round(total * d(voucher, "amount") / 100, currency)
                    : convert(d(voucher, "amount"), s(voucher, "currency"), currency);
        }
        // Credit is capped at the total, so to_charge never goes below 0; usd is to_charge
        // converted back to USD.
        credit = round(Math.min(credit, total), currency);
        double toCharge = round(total - credit, currency);
        return obj("nightly", fromUsd(d(room, "rate"), currency), "base", base, "bar", bar, "tax", tax, "total", total,
                "credit", credit, "to_charge", toCharge, "usd", convert(toCharge, currency, "USD"));
    }

    /** The policy of a room type or an order: free_cancellation_days before check-in, or none when null. */
    private static List<String> cancellationTexts(JsonObject roomOrOrder, LocalDate checkin) {
        List<String> texts = new ArrayList<>();
        if (nonRefundable(roomOrOrder)) {
            texts.add("This booking cannot be cancelled or changed.");
        } else {
            // Free cancellation runs until checkin minus free_cancellation_days, so 3 days gives
            // the date three days before checkin.
            texts.add("Free cancellation until " + checkin.minusDays(i(roomOrOrder, "free_cancellation_days")).format(DOTS) + ".");
            texts.add("No refund after that date.");
        }
        return texts;
    }

    /**
     * Keeps the amount and currency the app states; confirmOrder later requires them to match the
     * order's quote.
     */
    public synchronized JsonObject reserveLinePay(Map<String, String> p) throws ApiError {
        JsonObject user = requireUser(p);
        double amount = p.get("amount_to_charge") == null ? 0 : Double.parseDouble(p.get("amount_to_charge"));
        if (amount <= 0 || currency(p.get("currency_to_charge")) == null) {
            throw new ApiError(BAD_REQUEST, "There is nothing to pay with LINE Pay.", "edit_payment_method", null);
        }
        // A 10-digit id from 1000000000 to 1899999999; the booking number is LP followed by 10
        // upper-case hex characters.
        String transactionId = String.valueOf(1000000000L + random.nextInt(900000000));
        String bookingNumber = "LP" + token(5).toUpperCase(Locale.ROOT);
        linePayments.put(transactionId, obj("transaction_id", transactionId, "internal_booking_number", bookingNumber,
                "amount", amount, "currency", p.get("currency_to_charge"), "user_id", i(user, "user_id"), "approved", false));
        return obj("transaction_id", transactionId, "internal_booking_number", bookingNumber,
                "payment_url", origin + "/linepay/" + transactionId);
    }

    // ---------------------------------------------------------------------------------------
    // Bookings
    // ---------------------------------------------------------------------------------------

    public synchronized JsonObject bookings(Map<String, String> p, int userId) throws ApiError {
        return bookingsJson(requireUser(p, userId));
    }

    /**
     * The booking must be the session user's own (404 otherwise) and still cancellable (403
     * otherwise).
     */
    public synchronized JsonObject cancelOrder(Map<String, String> p, int orderId) throws ApiError {
        JsonObject user = requireUser(p);
        JsonObject order = ownOrder(user, orderId);
        if (!cancellable(order)) {
            throw new ApiError(FORBIDDEN, "This booking can no longer be cancelled.");
        }
        cancel(order);
        return bookingsJson(user);
    }

    public synchronized JsonElement setGuestTelephone(Map<String, String> p, int orderId) throws ApiError {
        JsonObject order = ownOrder(requireUser(p), orderId);
        order.addProperty("guest_telephone", checkTelephone(p.get("guest_telephone")));
        return new JsonPrimitive(true);
    }

    public synchronized JsonElement feedback(Map<String, String> p, int orderId) throws ApiError {
        JsonObject order = ownOrder(requireUser(p), orderId);
        // state must be 1, 2 or 3; new feedback replaces the old one.
        int state = intParam(p, "state", 0);
        if (state < 1 || state > 3) {
            throw new ApiError(BAD_REQUEST, "Please choose a rating.");
        }
        order.add("feedback", obj("state", state, "comment", p.get("comment")));
        return new JsonPrimitive(true);
    }

    private JsonObject ownOrder(JsonObject user, int orderId) throws ApiError {
        JsonObject order = orderById(orderId);
        // Another user's order answers 404, like a missing one.
        if (order == null || i(order, "user_id") != i(user, "user_id")) {
            throw new ApiError(NOT_FOUND, "This booking was not found.");
        }
        return order;
    }

    /**
     * Returns the rooms to every room type with the order's room_type_id and makes the vouchers
     * spent on it ACTIVE again. Callers use it only on orders not yet cancelled: cancelOrder
     * checks cancellable(), and bookingsJson checks for PAYMENT_PENDING.
     */
    private void cancel(JsonObject order) {
        order.addProperty("status", "CANCELLED");
        for (JsonObject hotel : list(data, "hotels")) {
            for (JsonObject room : list(hotel, "room_types")) {
                if (i(room, "room_type_id") == i(order, "room_type_id")) {
                    room.addProperty("rooms_left", i(room, "rooms_left") + i(order, "room_cnt"));
                }
            }
        }
        for (JsonObject voucher : list(userById(i(order, "user_id")), "vouchers")) {
            if (i(voucher, "order_id") == i(order, "order_id")) {
                voucher.addProperty("status", "ACTIVE");
                voucher.addProperty("order_id", -1);
            }
        }
    }

    /** Cancellable while not cancelled and before the free-cancellation date of its room. */
    private static boolean cancellable(JsonObject order) {
        // The last free day still counts. For example, checkin in 5 days with 3 free days allows
        // cancelling up to and including 2 days from now. A null free_cancellation_days means
        // non-refundable.
        return !"CANCELLED".equals(s(order, "status")) && !nonRefundable(order)
                && !LocalDate.now().isAfter(LocalDate.parse(s(order, "checkin")).minusDays(i(order, "free_cancellation_days")));
    }

    private static boolean nonRefundable(JsonObject roomOrOrder) {
        // A missing key and a JSON null both count as non-refundable.
        return s(roomOrOrder, "free_cancellation_days") == null;
    }

    private JsonObject bookingsJson(JsonObject user) {
        List<JsonObject> orders = ordersOf(user);
        // Newest order first. Reading the list changes data: an overdue PAYMENT_PENDING order is
        // cancelled here, which returns its rooms and vouchers. saving_amt counts only orders that
        // are not cancelled.
        orders.sort(Comparator.comparingInt((JsonObject order) -> i(order, "order_id")).reversed());
        JsonArray bookings = new JsonArray();
        double saved = 0;
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject order : orders) {
            // an offline payment not made in time cancels the booking
            if ("PAYMENT_PENDING".equals(s(order, "status")) && now > d(order, "offline_payment_due")) {
                cancel(order);
            }
            bookings.add(bookingJson(order));
            saved += "CANCELLED".equals(s(order, "status")) ? 0 : d(order, "saving_usd");
        }
        return obj("bookings", bookings, "saving_amt", money(convert(saved, "USD", s(user, "currency_code")), s(user, "currency_code")));
    }

    private JsonObject bookingJson(JsonObject order) {
        JsonObject hotel = hotelById(i(order, "hotel_id"));
        JsonObject city = cityById(i(hotel, "city_id"));
        JsonObject country = countryOfCity(i(hotel, "city_id"));
        LocalDate checkin = LocalDate.parse(s(order, "checkin"));
        LocalDate checkout = LocalDate.parse(s(order, "checkout"));
        String status = s(order, "status");
        LocalDate today = LocalDate.now();
        // An ACTIVE booking shows IN_PROGRESS from the checkin day up to the day before checkout.
        if ("ACTIVE".equals(status) && !today.isBefore(checkin) && today.isBefore(checkout)) {
            status = "IN_PROGRESS";
        }
        Map<String, String> names = new HashMap<>();
        names.put("ACTIVE", "Confirmed");
        names.put("IN_PROGRESS", "Staying now");
        names.put("CANCELLED", "Cancelled");
        names.put("PAYMENT_PENDING", "Waiting for payment");
        JsonObject facilities = new JsonObject();
        for (JsonElement code : arr(hotel, "facilities")) {
            facilities.add(code.getAsString(), facilityJson(code.getAsString()));
        }
        JsonArray gifts = new JsonArray();
        for (JsonElement gift : arr(hotel, "gift")) {
            gifts.add(obj("name", gift));
        }
        boolean pending = "PAYMENT_PENDING".equals(status);
        String paymentCode = pending ? "PENDING" : "CANCELLED".equals(status) ? "CANCELLED" : "PAID";
        // The seconds left until the offline payment deadline, never below 0; 0 when not pending.
        long due = pending ? Math.max(0, (long) d(order, "offline_payment_due") - System.currentTimeMillis() / 1000) : 0;
        return obj("order_id", i(order, "order_id"), "offer_id", i(order, "offer_id"),
                "generate_receipt_url", origin + "/pages/receipt?order_id=" + i(order, "order_id") + "&token=" + s(order, "receipt_token"),
                "guest_full_name", s(order, "guest_full_name"), "guest_telephone", s(order, "guest_telephone"),
                "booking_number", s(order, "booking_number"), "checkin_date", checkin.format(DOTS), "checkout_date", checkout.format(DOTS),
                "checkin_time", s(hotel, "check_in_time"), "checkout_time", s(hotel, "check_out_time"),
                "room_type", s(order, "room_type"), "room_cnt", i(order, "room_cnt"), "night_cnt", i(order, "night_cnt"),
                "price_details", obj("total_price_without_credit_without_fee", round(d(order, "total_without_credit") - d(order, "taxes_fees"), s(order, "currency")),
                        "total_price_with_credit_with_fee", d(order, "total_charged"), "total_price_charged", pending ? 0 : d(order, "total_charged"),
                        "credit_used", d(order, "credit_used"), "taxes_fees", d(order, "taxes_fees"), "charged_currency", s(order, "currency")),
                "breakfast_included_flag", b(order, "breakfast_included") ? 1 : 0,
                "hotel", obj("hotel_id", i(hotel, "hotel_id"), "name", s(hotel, "name"), "phone", s(hotel, "telephone"),
                        "cover_photo_url", image(arr(hotel, "photos").get(0).getAsString()), "facilities", facilities),
                "location", obj("address", s(hotel, "address"), "address_local", s(hotel, "address_local"),
                        "latitude", d(hotel, "latitude"), "longitude", d(hotel, "longitude")),
                "country", obj("country_id", i(country, "country_id"), "name", s(country, "country_name")),
                "city", obj("city_id", i(city, "city_id"), "name", s(city, "city_name")),
                "share_info", obj("message", "I'm staying at " + s(hotel, "name") + " in " + s(city, "city_name") + ", booked with Obterio."),
                "booking_status", obj("code", status, "name", names.get(status)),
                "payment_info", obj("method", s(order, "payment_method"),
                        "status", obj("code", paymentCode, "name", pending ? "Not paid yet" : "CANCELLED".equals(status) ? "Refunded" : "Paid"),
                        "offline_payment_code", s(order, "offline_payment_code"), "offline_payment_due_time_seconds", due,
                        "cancel_booking_available_flag", cancellable(order)),
                "hotel_gift", gifts,
                "cancellation_policies_text", cancellationTexts(order, checkin));
    }

    // ---------------------------------------------------------------------------------------
    // Web views: the index and the pages it names
    // ---------------------------------------------------------------------------------------

    /** GET {apiTracking}{lang}/1.3/android/index.json: every page with its URL and placeholders. */
    public synchronized JsonObject webViewIndex() {
        JsonObject index = new JsonObject();
        // params lists the {name} placeholders of a page's query in order, so
        // order_id={order_id}&token={token} gives [order_id, token]. The url keeps the
        // placeholders for the app to fill.
        Pattern placeholder = Pattern.compile("\\{(\\w+)}");
        for (Map.Entry<String, JsonElement> entry : o(data, "web_pages").entrySet()) {
            JsonObject page = entry.getValue().getAsJsonObject();
            String query = s(page, "query");
            JsonArray params = new JsonArray();
            if (query != null) {
                Matcher m = placeholder.matcher(query);
                while (m.find()) {
                    params.add(m.group(1));
                }
            }
            index.add(entry.getKey(), obj("pageTitle", s(page, "title"), "cache", b(page, "cache"), "params", params,
                    "url", origin + "/pages/" + entry.getKey() + (query == null ? "" : "?" + query)));
        }
        return index;
    }

    /** The HTML of a page of the index (the dynamic ones drawn from the data), or null. */
    public synchronized String page(String key, Map<String, String> p) {
        // Returns null for an unknown key, for user pages without a session, for offer pages with
        // an unknown offer_id and for a receipt whose token does not match. offer_id is searched
        // across every hotel, and the last match wins.
        JsonObject page = o(o(data, "web_pages"), key);
        StringBuilder body = new StringBuilder();
        JsonObject user = currentUser(p);
        String currency = currency(p.get("currency")) != null ? p.get("currency") : currency(p);
        JsonObject room = null;
        JsonObject hotel = null;
        for (JsonObject candidate : list(data, "hotels")) {
            for (JsonObject type : list(candidate, "room_types")) {
                if (String.valueOf(i(type, "offer_id")).equals(p.get("offer_id"))) {
                    room = type;
                    hotel = candidate;
                }
            }
        }
        String title = page == null ? null : s(page, "title");
        switch (key) {
            case "creditsEmpty":
            case "creditsList":
            case "creditsListUsed":
            case "creditsListExpired":
            case "creditsOverview":
                if (user == null) {
                    return null;
                }
                // creditsList, creditsEmpty and creditsOverview show ACTIVE vouchers;
                // creditsListUsed and creditsListExpired show the vouchers of that status.
                String wanted = key.equals("creditsListUsed") ? "USED" : key.equals("creditsListExpired") ? "EXPIRED" : "ACTIVE";
                body.append("<p>").append(esc(s(userJson(user, null, false, false), "voucher_total_amount_and_currency"))).append(" to spend</p><ul>");
                for (JsonObject voucher : list(user, "vouchers")) {
                    if (status(voucher).equals(wanted)) {
                        body.append("<li>").append(esc(s(voucherJson(voucher), "amount_currency"))).append(" ")
                                .append(esc(s(voucher, "note"))).append(" (").append(esc(s(voucher, "voucher_code"))).append(")</li>");
                    }
                }
                body.append("</ul>");
                if (key.equals("creditsOverview")) {
                    body.append("<p><a href=\"obterio://goToSharing\">Invite friends to earn more credits</a></p>");
                }
                break;
            case "ordersSavings":
                if (user == null) {
                    return null;
                }
                body.append("<p>You saved ").append(esc(s(bookingsJson(user), "saving_amt"))).append(" with Obterio.</p>");
                break;
            case "sharingDetails":
            case "sharingOverview":
                if (user == null) {
                    return null;
                }
                int invited = 0;
                for (JsonObject invitation : list(data, "invitations")) {
                    invited += i(invitation, "inviter_user_id") == i(user, "user_id") ? 1 : 0;
                }
                body.append("<p>Your code: <b>").append(esc(s(user, "invite_code"))).append("</b></p><p>")
                        .append(esc(fill(s(o(o(data, "settings"), "referral"), "rule"), referralAmounts(currency))))
                        .append("</p><p>Friends invited: ").append(invited).append("</p>");
                break;
            case "orderCalculation":
            case "discount":
                if (room == null) {
                    return null;
                }
                // Uses the session's draft dates when an order GET stored one, else tonight, with
                // one room. The vouchers come from the vouchers parameter, or the defaults when it
                // is absent, and none when it is invalid.
                Stay stay = new Stay();
                Session session = sessions.get(p.get("secret_key"));
                JsonObject draft = session == null ? null : session.drafts.get(i(hotel, "hotel_id") + "/" + p.get("offer_id"));
                stay.checkin = draft == null ? LocalDate.now() : LocalDate.parse(s(draft, "checkin"));
                stay.checkout = draft == null ? stay.checkin.plusDays(1) : LocalDate.parse(s(draft, "checkout"));
                stay.nights = (int) ChronoUnit.DAYS.between(stay.checkin, stay.checkout);
                stay.rooms = 1;
                stay.currency = currency;
                List<JsonObject> vouchers;
                try {
                    vouchers = user == null ? new ArrayList<>() : vouchersToUse(user, p.get("vouchers"));
                } catch (ApiError e) {
                    vouchers = new ArrayList<>();
                }
                JsonObject quote = quote(hotel, room, stay, vouchers);
                body.append("<table><tr><td>").append(stay.nights).append(" nights</td><td>").append(esc(money(d(quote, "base"), currency)))
                        .append("</td></tr><tr><td>Tax and service</td><td>").append(esc(money(d(quote, "tax"), currency)))
                        .append("</td></tr><tr><td>Credits</td><td>-").append(esc(money(d(quote, "credit"), currency)))
                        .append("</td></tr><tr><td>To pay</td><td>").append(esc(money(d(quote, "to_charge"), currency))).append("</td></tr></table>");
                break;
            case "offerInfo":
            case "roomsOfferInfo":
                if (room == null) {
                    return null;
                }
                // The hotel description goes in unescaped, as it holds HTML; the data text around
                // it is escaped.
                body.append("<h2>").append(esc(s(hotel, "name"))).append("</h2>").append(s(hotel, "description"))
                        .append("<h3>").append(esc(s(room, "room_name"))).append("</h3><ul>");
                for (JsonElement line : arr(room, "info")) {
                    body.append("<li>").append(esc(line.getAsString())).append("</li>");
                }
                body.append("</ul>");
                break;
            case "offerReviews":
            case "pointsOfInterest":
                if (hotel == null) {
                    return null;
                }
                body.append("<ul>");
                boolean reviews = key.equals("offerReviews");
                for (JsonObject item : list(hotel, reviews ? "reviews" : "points_of_interest")) {
                    body.append("<li><b>").append(esc(s(item, reviews ? "reviewer_name" : "name"))).append("</b> ")
                            .append(esc(s(item, reviews ? "content" : "description"))).append("</li>");
                }
                body.append("</ul>");
                break;
            case "receipt":
                JsonObject order = orderById(intParam(p, "order_id", -1));
                // A receipt needs the order's random receipt_token, which the booking list hands
                // out inside generate_receipt_url.
                if (order == null || !s(order, "receipt_token").equals(p.get("token"))) {
                    return null;
                }
                title = "Receipt " + s(order, "booking_number");
                body.append("<p>").append(esc(s(hotelById(i(order, "hotel_id")), "name"))).append(", ").append(esc(s(order, "room_type")))
                        .append(", ").append(i(order, "night_cnt")).append(" nights from ").append(esc(s(order, "checkin")))
                        .append("</p><p>Guest: ").append(esc(s(order, "guest_full_name"))).append("</p><p>Paid: ")
                        .append(esc(money(d(order, "total_charged"), s(order, "currency")))).append("</p>");
                break;
            case "invite":
                title = "Join Obterio";
                body.append("<p>Sign up in the app with the code <b>").append(esc(String.valueOf(p.get("code")))).append("</b>.</p>");
                break;
            default:
                if (page == null) {
                    return null;
                }
                body.append(s(page, "body"));
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** The LINE Pay payment page: it shows the payment; only a test's approveLinePay pays it. */
    public synchronized String linePayPage(String transactionId) {
        // Shows only the approval state; nothing on the page approves the payment.
        JsonObject payment = linePayments.get(transactionId);
        if (payment == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>LINE Pay</title></head><body><h1>LINE Pay</h1><p>"
                + esc(money(d(payment, "amount"), s(payment, "currency"))) + " for booking " + esc(s(payment, "internal_booking_number"))
                + "</p><p>" + (b(payment, "approved") ? "Approved" : "Waiting for approval") + "</p></body></html>";
    }

    // ---------------------------------------------------------------------------------------
    // Lookups
    // ---------------------------------------------------------------------------------------

    private Session newSession(int userId) {
        // Each key is 32 random hex characters from token(16).
        Session session = new Session(token(16), userId);
        sessions.put(session.key, session);
        return session;
    }

    private JsonObject currentUser(Map<String, String> p) {
        Session session = sessions.get(p.get("secret_key"));
        // A missing or unknown key, or a temporary key of a logged-out client, gives null.
        return session == null ? null : userById(session.userId);
    }

    private JsonObject requireUser(Map<String, String> p) throws ApiError {
        JsonObject user = currentUser(p);
        if (user == null) {
            throw new ApiError(UNAUTHORIZED, "Your session has ended. Please log in again.");
        }
        return user;
    }

    private JsonObject requireUser(Map<String, String> p, int userId) throws ApiError {
        JsonObject user = requireUser(p);
        // The user id in the path must be the session's own; another user's id gets the same 401
        // as a missing session.
        if (i(user, "user_id") != userId) {
            throw new ApiError(UNAUTHORIZED, "Your session has ended. Please log in again.");
        }
        return user;
    }

    private void checkPhoneVerified(JsonObject user, String message) throws ApiError {
        // Only users flagged phone_verification_required are held back, with code 154.
        if (b(user, "phone_verification_required") && !b(user, "phone_verified")) {
            throw new ApiError(VERIFY_PHONE, message);
        }
    }

    private static String checkTelephone(String telephone) throws ApiError {
        // At least 6 digits, and only +, digits, spaces, parentheses and dashes: "(12) 345-678"
        // passes, "abc 123456" fails. The number is returned trimmed.
        if (telephone == null || telephone.replaceAll("\\D", "").length() < 6 || !telephone.matches("[+\\d\\s()-]+")) {
            throw new ApiError(BAD_REQUEST, "Please enter a valid phone number.");
        }
        return telephone.trim();
    }

    /** The session user's currency, else the data's default currency. */
    private String currency(Map<String, String> p) {
        JsonObject user = currentUser(p);
        return user != null ? s(user, "currency_code") : s(o(data, "settings"), "default_currency");
    }

    /**
     * Null for an unknown or null code; changeSettings, loyaltyDetail and topInvitees use that as
     * their validity test.
     */
    private JsonObject currency(String code) {
        for (JsonObject currency : list(data, "currencies")) {
            if (s(currency, "code").equals(code)) {
                return currency;
            }
        }
        return null;
    }

    private JsonObject userById(int userId) {
        for (JsonObject user : list(data, "users")) {
            if (i(user, "user_id") == userId) {
                return user;
            }
        }
        return null;
    }

    /**
     * Every order of the user in data order, cancelled ones included.
     */
    private List<JsonObject> ordersOf(JsonObject user) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : list(data, "orders")) {
            if (i(order, "user_id") == i(user, "user_id")) {
                orders.add(order);
            }
        }
        return orders;
    }

    private JsonObject orderById(int orderId) {
        for (JsonObject order : list(data, "orders")) {
            if (i(order, "order_id") == orderId) {
                return order;
            }
        }
        return null;
    }

    private JsonObject hotelById(int hotelId) {
        for (JsonObject hotel : list(data, "hotels")) {
            if (i(hotel, "hotel_id") == hotelId) {
                return hotel;
            }
        }
        return null;
    }

    private JsonObject hotel(int hotelId) throws ApiError {
        JsonObject hotel = hotelById(hotelId);
        if (hotel == null) {
            throw new ApiError(NOT_FOUND, "This hotel was not found.");
        }
        return hotel;
    }

    private int nextOfferId() {
        int id = 1;
        for (JsonObject hotel : list(data, "hotels")) {
            for (JsonObject room : list(hotel, "room_types")) {
                // Old ids count too, so an id retired by setNightlyRate is never reused.
                id = Math.max(id, i(room, "offer_id") + 1);
                for (JsonElement old : arr(room, "old_offer_ids")) {
                    id = Math.max(id, old.getAsInt() + 1);
                }
            }
        }
        return id;
    }

    /**
     * All cities of all countries, country by country in data order.
     */
    private List<JsonObject> cities() {
        List<JsonObject> cities = new ArrayList<>();
        for (JsonObject country : list(data, "countries")) {
            cities.addAll(list(country, "cities"));
        }
        return cities;
    }

    private JsonObject cityById(int cityId) {
        for (JsonObject city : cities()) {
            if (i(city, "city_id") == cityId) {
                return city;
            }
        }
        return null;
    }

    private JsonObject countryOfCity(int cityId) {
        for (JsonObject country : list(data, "countries")) {
            for (JsonObject city : list(country, "cities")) {
                if (i(city, "city_id") == cityId) {
                    return country;
                }
            }
        }
        return null;
    }

    private JsonObject voucherCode(String code) {
        for (JsonObject voucher : list(data, "voucher_codes")) {
            if (s(voucher, "code").equals(code)) {
                return voucher;
            }
        }
        return null;
    }

    private List<String> facilities(Map<String, String> p) {
        List<String> codes = new ArrayList<>();
        for (JsonElement code : jsonArray(p.get("preferred_facilities_code"))) {
            codes.add(code.getAsString());
        }
        return codes;
    }

    private String image(String name) {
        // A name such as flag-xx becomes origin + "/images/flag-xx.png".
        return origin + "/images/" + name + ".png";
    }

    // ---------------------------------------------------------------------------------------
    // Money, places and small helpers
    // ---------------------------------------------------------------------------------------

    /** A USD amount in the currency, rounded to its decimals. */
    private double fromUsd(double usd, String currency) {
        return convert(usd, "USD", currency);
    }

    private double convert(double amount, String from, String to) {
        // Both rates share one base, with USD at rate 1. So 10 USD into a currency with rate 15000
        // and 0 decimals gives 150000, and back into USD gives 10.00.
        return round(amount / d(currency(from), "rate") * d(currency(to), "rate"), to);
    }

    private double round(double amount, String currency) {
        return round(amount, i(currency(currency), "decimals"));
    }

    private static double round(double amount, int decimals) {
        // HALF_UP on BigDecimal.valueOf, which uses the double's shortest decimal text, so 2.675
        // rounds to 2.68.
        return BigDecimal.valueOf(amount).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    private String money(double amount, String currency) {
        JsonObject c = currency(currency);
        // The symbol, then the amount with grouping and the currency's decimals in US style: with
        // $ and 2 decimals, 1234.5 becomes $1,234.50.
        return s(c, "symbol") + String.format(Locale.US, "%,." + i(c, "decimals") + "f", amount);
    }

    private static String number(double value) {
        // Whole values print without ".0": 10.0 gives "10", and 12.5 gives "12.5".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static double[] point(Map<String, String> p) {
        if (p.get("latitude") == null || p.get("longitude") == null) {
            return null;
        }
        // Both latitude and longitude are needed; text that is not a number throws
        // NumberFormatException.
        return new double[]{Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude"))};
    }

    private static double[] center(JsonObject city) {
        JsonObject center = o(city, "city_center");
        return new double[]{d(center, "latitude"), d(center, "longitude")};
    }

    /** "lat,lng;lat,lng;..." as sent by ApiUtils.joinLatLng, or null. */
    private static List<double[]> polygon(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        List<double[]> points = new ArrayList<>();
        // "1,2;3,4;5,6" gives three points as latitude, longitude pairs.
        for (String pair : text.split(";")) {
            String[] parts = pair.split(",");
            points.add(new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())});
        }
        return points;
    }

    /** Ray casting: whether the point lies inside the polygon. */
    private static boolean inside(List<double[]> polygon, double[] point) {
        boolean inside = false;
        for (int k = 0, j = polygon.size() - 1; k < polygon.size(); j = k++) {
            double[] a = polygon.get(k);
            double[] b = polygon.get(j);
            // An edge counts when it spans the point's longitude and crosses above the point's
            // latitude; an odd count means inside. A point exactly on an edge may fall either way.
            if ((a[1] > point[1]) != (b[1] > point[1]) && point[0] < (b[0] - a[0]) * (point[1] - a[1]) / (b[1] - a[1]) + a[0]) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Haversine with an Earth radius of 6371 km; one degree of latitude comes to about 111195
        // m.
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The night on sale: until 04:00 it is still yesterday's, as the app counts its today late at night. */
    private static LocalDate salesDay() {
        // At 03:30 it returns yesterday, and at 04:00 today.
        return LocalDateTime.now().minusHours(4).toLocalDate();
    }

    private static LocalDate date(String text, LocalDate fallback) throws ApiError {
        try {
            // Expects ISO yyyy-MM-dd. Null gives the fallback, and any other text that will not
            // parse answers 400 naming it.
            return text == null ? fallback : LocalDate.parse(text);
        } catch (RuntimeException e) {
            throw new ApiError(BAD_REQUEST, "The date " + text + " is not valid.");
        }
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            // Parses as a double and truncates, so "3.9" gives 3 and "1e2" gives 100; bad text
            // gives the fallback.
            return p.get(key) == null ? fallback : (int) Double.parseDouble(p.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonArray jsonArray(String text) {
        try {
            JsonElement parsed = text == null ? null : new JsonParser().parse(text);
            // Null, bad JSON or any non-array gives an empty array.
            return parsed != null && parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String decoded(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Base64.DEFAULT on the app's side wraps lines
            return new String(Base64.getDecoder().decode(value.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static boolean isEmail(String text) {
        return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String fill(String template, Map<String, String> values) {
        for (Map.Entry<String, String> value : values.entrySet()) {
            // Replaces each {key} with its value. A null value becomes "null", and placeholders
            // with no entry stay as written.
            template = template.replace("{" + value.getKey() + "}", String.valueOf(value.getValue()));
        }
        return template;
    }

    private static String esc(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String token(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int k = 0; k < bytes; k++) {
            // Two hex characters per byte, so token(8) gives 16 characters.
            hex.append(String.format("%02x", random.nextInt(256)));
        }
        return hex.toString();
    }

    private static void remove(JsonArray array, JsonElement element) {
        for (int k = 0; k < array.size(); k++) {
            // Matches by identity, and only the first hit. JsonArray.remove(element) would use
            // equals, which matches any structurally equal object.
            if (array.get(k) == element) {
                array.remove(k);
                return;
            }
        }
    }

    // JSON building and reading

    static JsonObject obj(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        // Alternating keys and values; a repeated key replaces the earlier value.
        for (int k = 0; k < keysAndValues.length; k += 2) {
            json.add((String) keysAndValues[k], json(keysAndValues[k + 1]));
        }
        return json;
    }

    private static JsonElement json(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) value) {
                array.add(json(item));
            }
            return array;
        }
        // Anything that is not null, JSON, a number, a boolean or a collection becomes its
        // toString text, strings included.
        return new JsonPrimitive(value.toString());
    }

    private static JsonArray arrayOf(JsonElement item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static List<JsonObject> list(JsonObject json, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : arr(json, key)) {
            // Every item must be an object; getAsJsonObject throws on anything else.
            list.add(item.getAsJsonObject());
        }
        return list;
    }

    /** The array under the key, added empty when missing. */
    private static JsonArray arr(JsonObject json, String key) {
        if (json.get(key) == null || !json.get(key).isJsonArray()) {
            // A JSON null or any non-array value is replaced as well, so reading a missing list
            // writes an empty one into data.
            json.add(key, new JsonArray());
        }
        return json.getAsJsonArray(key);
    }

    private static JsonObject o(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        // Null when the key is missing or not an object, and for a null parent too, so chains such
        // as o(o(data, ...), ...) do not throw.
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    private static String s(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        // getAsString also turns numbers and booleans into text, so 7 gives "7".
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static double d(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        // A missing key or a JSON null reads as 0.
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    private static int i(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static boolean b(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        // A missing key or a JSON null reads as false.
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }
}
