/*
 * Builds endpoint URLs from the app's data component, encodes and signs request parameters, and
 * turns server replies into typed exceptions. Parameter maps are first put into key-sorted
 * TreeMaps, so the query string and the signature both see keys in the same order. signParams
 * encodes the sorted pairs and runs HMAC-SHA256 over the result, and signWithTimestamp adds a
 * seconds timestamp before signing. checkHttpCode and checkResponse raise exceptions for HTTP
 * status codes and JSON error bodies, and toVolleyError turns any exception into a Volley error
 * response for a BaseRequest. The remaining helpers format coordinates and hand-built JSON arrays
 * as request strings.
 */
package com.obterio.app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.api.request.BaseRequest;
import com.obterio.app.exceptions.ApiEndpointException;
import com.obterio.app.exceptions.ApiErrorCode114Exception;
import com.obterio.app.exceptions.ApiErrorCode115Exception;
import com.obterio.app.exceptions.ApiErrorCode118Exception;
import com.obterio.app.exceptions.ApiErrorCode149Exception;
import com.obterio.app.exceptions.ApiErrorCode154Exception;
import com.obterio.app.errors.AppException;
import com.obterio.app.exception.MaintenanceException;
import com.obterio.app.exceptions.RedirectException;
import com.obterio.app.exceptions.ServerException;
import com.obterio.app.exceptions.VolleyWrappedException;
import com.obterio.app.exceptions.ConfirmException;
import com.obterio.app.exceptions.CloseToHotelListException;
import com.obterio.app.exceptions.action.EditGuestFullNameException;
import com.obterio.app.exceptions.EditGuestPhoneException;
import com.obterio.app.exceptions.EditPaymentMethodException;
import com.obterio.app.exceptions.PriceException;
import com.obterio.app.exceptions.WaitException;
import com.obterio.app.model.LatLngModel;
import com.obterio.app.util.AnalyticsTracker;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiUtils {

    public ApiUtils() {
    }

    public static String versionedUrl(String endPoint) {
        // The fixed version segment 5.3/ sits between the configured base and the endpoint, and
        // all three parts are joined as they are, so any path separator must already be in the
        // base or in endPoint.
        return ObteRioApplication.getDataComponent().getApiBaseUrl() + "5.3/" + endPoint;
    }

    public static String contentUrl(String endPoint) {
        // Content endpoints use the mobile base URL and get no version segment.
        return ObteRioApplication.getDataComponent().getMobileApiBaseUrl() + endPoint;
    }

    public static String getLocationTrackingUrl() {
        return ObteRioApplication.getDataComponent().getApiLocationTracking();
    }

    public static String getAppContentUrl() {
        return ObteRioApplication.getDataComponent().getApiAppContentBaseUrl();
    }

    public static String getTrackingUrl() {
        return ObteRioApplication.getDataComponent().getApiTracking();
    }

    public static String buildQueryString(Map<String, String> params) {
        StringBuilder queryString = new StringBuilder();

        // Going through the sorted copy gives a stable key order, e.g. {b=2, a=1} becomes a=1&b=2.
        for (Map.Entry<String, String> entry : sortedMap(params).entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // A pair with a null value is left out of the query string after a debug assertion.
            if (value == null) {
                DebugAssert.failWithMessage(key + " null params!");
                continue;
            }

            try {
                queryString.append(URLEncoder.encode(key, "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(value, "UTF-8"))
                        .append("&");
            } catch (UnsupportedEncodingException e) {
                // Falls back to the raw, unencoded key and value so that the parameter is still
                // sent.
                AnalyticsTracker.getInstance().logError(e);
                queryString
                        .append(key).append("=").append(value).append("&");
            }
        }

        // Every pair ends with &, so the last one is trimmed. The length check covers an empty
        // map, which yields an empty string.
        int indexOfLastElement = queryString.length() - 1;
        if (indexOfLastElement >= 0 && queryString.charAt(indexOfLastElement) == '&') {
            queryString.deleteCharAt(indexOfLastElement);
        }

        AppLog.logMessage("GET params", params != null ? params.toString() : "");

        return queryString.toString();
    }

    /**
     * Builds the signing input. For each sorted pair it appends the encoded key, the encoded =
     * (%3D) and the encoded value, with no separator between pairs, e.g. {a=1, b=x y} gives
     * a%3D1b%3Dx+y.
     */
    public static String encodeParamsRfc3986(Map<String, String> params) {
        StringBuilder b = new StringBuilder();
        Collection<Map.Entry<String, String>> hmacParams = sortedMap(params).entrySet();

        for (Map.Entry<String, String> setEntry : hmacParams) {
            try {
                b.append(URLEncoder.encode(setEntry.getKey(), "UTF-8"));
                b.append(URLEncoder.encode("=", "UTF-8"));
                b.append(URLEncoder.encode(setEntry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                AnalyticsTracker.getInstance().logError(e);
                b.append(setEntry.getKey()).append("=").append(setEntry.getValue());
                e.printStackTrace();
            }
        }

        // URLEncoder leaves * unescaped, so it is percent-encoded here as RFC 3986 asks. Spaces
        // still come out as +.
        return b.toString().replace("*", "%2A");
    }

    public static String signWithTimestamp(Map<String, String> rawParamsMap, long nowMs) {
        // sortedMap returns a TreeMap argument itself rather than a copy, so in that case the put
        // below adds hmacTimestamp to the caller's map.
        Map<String, String> params = sortedMap(rawParamsMap);
        // Milliseconds are cut down to whole seconds, e.g. 1234567 ms becomes 1234, and that value
        // becomes one more signed pair, sorted by key with the others.
        long nowSeconds = toSeconds(nowMs);
        params.put("hmacTimestamp", String.valueOf(nowSeconds));

        String calculatedHmac = signParams(params);
        AppLog.logMessage("calcHmacWithTimestamp", calculatedHmac);
        return calculatedHmac;
    }

    public static String hmacSha256Hex(String message) {
        try {
            // The key is the default-charset bytes of a fixed string literal. The message below is
            // also turned into bytes with getBytes() and no explicit charset.
            SecretKeySpec secretKeySpec = new SecretKeySpec("YOUR_HMAC_SECRET".getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKeySpec);

            byte[] digest = mac.doFinal(message.getBytes());
            StringBuilder sbDigest = new StringBuilder();
            // Each byte is masked to 0..255 before hex conversion, so negative bytes don't come
            // out as ffffff-prefixed strings. Single digits are zero-padded, e.g. 0x0a becomes 0a,
            // which gives 64 hex characters for the 32-byte SHA-256 digest.
            for (int i = 0; i < digest.length; ++i) {
                String hexStr = Integer.toHexString(digest[i] & 0xFF);
                while (hexStr.length() < 2) {
                    hexStr = "0" + hexStr;
                }
                sbDigest.append(hexStr);
            }

            return sbDigest.toString();
        } catch (GeneralSecurityException e) {
            // A failure to set up the algorithm or key comes out as an unchecked exception, and
            // the original cause is not attached.
            throw new IllegalArgumentException("Cannot generate hmac!");
        }
    }

    public static String signParams(Map<String, String> params) {
        // Sorting here means callers may pass any map. A TreeMap passes through without copying.
        Map<String, String> sortedMap = sortedMap(params);
        String encodedParams = encodeParamsRfc3986(sortedMap);
        return hmacSha256Hex(encodedParams);
    }

    private static Map<String, String> sortedMap(Map<String, String> params) {
        // A TreeMap is returned unchanged, keeping its own comparator and identity. Any other map
        // is copied into natural, case-sensitive key order, where uppercase letters sort before
        // lowercase ones.
        if (!(params instanceof TreeMap)) {
            params = new TreeMap<>(params);
        }
        return params;
    }

    /**
     * @param ms time in milliseconds
     * @return seconds
     */
    public static long toSeconds(long ms) {
        return ms / 1000;
    }

    public static boolean isSuccess(JsonObject object) {
        // Success means exactly code 200 in the JSON body, whatever the HTTP status was.
        return object.get("code").getAsInt() == 200;
    }

    public static void checkResponse(JsonObject object) throws AppException {
        // An action field takes precedence: when it is present, the numeric code switch below is
        // skipped, and an unknown action falls through to the generic AppException.
        if (!isSuccess(object)) {
            String message = object.get("message").getAsString();
            if (object.has("action")) {
                String action = object.get("action").getAsString();
                if (action.equals("close_to_hotel_list")) {
                    throw new CloseToHotelListException(message);
                } else if (action.equals("edit_payment_method")) {
                    throw new EditPaymentMethodException(message);
                } else if (action.equals("edit_guest_full_name")) {
                    throw new EditGuestFullNameException(message);
                } else if (action.equals("edit_guest_phone")) {
                    throw new EditGuestPhoneException(message);
                } else if (action.equals("wait")) {
                    throw new WaitException(message);
                } else if (action.equals("confirm")) {
                    throw new ConfirmException(message);
                } else if (action.equals("offer_price_update")) {
                    // A price update carries extra_info.new_offer_id and extra_info.new_price, and
                    // the exception holds both values.
                    String newOfferId = object.get("extra_info").getAsJsonObject().get("new_offer_id").getAsString();
                    double newPrice = object.get("extra_info").getAsJsonObject().get("new_price").getAsDouble();
                    throw new PriceException(message, newOfferId, newPrice);
                }
            } else if (object.has("code")) {
                // Several codes share one type, e.g. 116, 117 and 119 all raise
                // ApiErrorCode115Exception. Codes not listed here reach the generic AppException
                // below.
                switch (object.get("code").getAsInt()) {
                    case 114:
                        throw new ApiErrorCode114Exception(message);
                    case 115:
                    case 116:
                    case 117:
                    case 119:
                        throw new ApiErrorCode115Exception(message);
                    case 118:
                        throw new ApiErrorCode118Exception(message);
                    case 149:
                        throw new ApiErrorCode149Exception(message);
                    case 154:
                        throw new ApiErrorCode154Exception(message);
                    default:
                        break;
                }
            }
            // Reached for any non-200 reply not matched above, and carries the server's message.
            throw new AppException(message);
        }
    }

    public static <T> Response<T> toVolleyError(Exception exception, BaseRequest<T> request) {
        exception.printStackTrace();
        // Endpoint exceptions are tagged with the request URL before conversion, and for POST
        // requests also with the POST parameters as a map string.
        if (exception instanceof ApiEndpointException) {
            Map<String, String> postParams = request.getPostParams();
            if (request.getMethod() == Request.Method.POST) {
                ((ApiEndpointException) exception).setEndpoint(request.getUrl(), postParams.toString());
            } else {
                ((ApiEndpointException) exception).setEndpoint(request.getUrl());
            }
        }

        // The first matching type wins, so a RedirectException is returned as itself before the
        // broader checks. Other Volley errors are wrapped, and every remaining exception becomes a
        // ServerException.
        if (exception instanceof RedirectException) {
            return Response.error((RedirectException) exception);
        }
        if (exception instanceof AppException) {
            return Response.error((AppException) exception);
        }

        if (exception instanceof VolleyError) {
            return Response.error(new VolleyWrappedException(exception));
        }
        if (exception instanceof UnsupportedOperationException
                || exception instanceof IllegalStateException) {
            return Response.error(new ServerException(exception));
        }
        return Response.error(new ServerException(exception));
    }

    public static void checkHttpCode(NetworkResponse response) throws VolleyError {
        // Only these exact codes are acted on. Any other status, such as 200 or 400, returns
        // without throwing.
        List<Integer> redirectCodes = Arrays.asList(301, 302, 307, 308);
        List<Integer> serverError = Arrays.asList(404 , 500, 502, 503, 504);
        if (redirectCodes.contains(response.statusCode)) {
            throw new RedirectException();
        }
        if (serverError.contains(response.statusCode)) {
            // For example, a 503 reply raises MaintenanceException with the message HTTP Code:
            // 503.
            throw new MaintenanceException(
                    "HTTP Code: " + String.valueOf(response.statusCode)
            );
        }
    }

    public static String joinLatLng(List<LatLngModel> polygon) {
        // A null polygon yields null and an empty one yields an empty string. Points are joined as
        // lat,lng with ; between them.
        String latLngString = null;
        if (polygon != null) {
            StringBuilder latLngString2 = new StringBuilder();
            for (LatLngModel latLng : polygon) {
                if (latLngString2.length() != 0) {
                    latLngString2.append(";");
                }
                latLngString2.append(formatCoordinate(latLng.getLatitude())).append(",")
                        .append(formatCoordinate(latLng.getLongitude()));
            }
            latLngString = latLngString2.toString();
        }
        return latLngString;
    }

    private static String formatCoordinate(double coordinate) {
        // new BigDecimal(double) takes the exact binary value, which is then rounded to 15
        // decimals and printed without an exponent, e.g. 0.1 gives 0.100000000000000 and 1e-7
        // gives 0.000000100000000.
        return new BigDecimal(coordinate).setScale(15, RoundingMode.HALF_DOWN).toPlainString();
    }

    /**
     * Builds a JSON array of quoted strings by hand.
     */
    public static String toJsonStringArray(List<String> cardIds) {
        // Each entry is wrapped in double quotes exactly as given, and entries are
        // comma-separated, e.g. the list a, b gives ["a","b"] and an empty list gives [].
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < cardIds.size(); i++) {
            sb.append("\"");
            sb.append(cardIds.get(i));
            sb.append("\"");
            if (i != cardIds.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static String toJsonIntArray(List<Integer> cardIds) {
        // Same layout as toJsonStringArray but without quotes, e.g. the list 1, 2 gives [1,2].
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < cardIds.size(); i++) {
            sb.append(cardIds.get(i));
            if (i != cardIds.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static String toArrayString(String from, String to) {
        // Only the literal MAX is quoted. Arrays.toString then yields [from, to] with a comma and
        // a space, e.g. (10, MAX) gives [10, "MAX"] and (10, 20) gives [10, 20].
        if (to.equals("MAX")) {
            to = "\"MAX\"";
        }
        return Arrays.toString(new String[]{from, to});
    }
}
