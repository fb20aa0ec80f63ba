/*
 * Turns a response body into a typed result through a fixed chain of overridable steps:
 * parse(String) stores the body, fetch and parseResponse read it back, parseJson checks the
 * envelope, parseData picks the payload and parseElement maps it. The json field is the only
 * state, so fetch, parseResponse and getResponseBody all see whatever body the last parse(String)
 * stored. The static helpers read single fields, and every alias among them routes to isMissing,
 * isArray, isObject, parseString, parseInt, parseDouble, parseFlag or parseOrDefault.
 */
package com.obterio.app.json;

import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.obterio.app.api.ApiUtils;
import com.obterio.app.errors.AppException;
import com.obterio.app.model.crate.BaseCrate;

/**
 * Base of the response parsers. parse(String) keeps the body, reads the API envelope
 * {"code":200,"message":"OK","data":...}, turns an error code into an exception through
 * ApiUtils.checkResponse and hands "data" to parseElement, which by default calls
 * parse(JsonElement): a subclass overrides one of the two. A missing or JSON null value reads as
 * the BaseCrate default of its type.
 */
public abstract class CrateParser<T> {

    /**
     * Set by parse(String) and read back by parseResponse and getResponseBody, so one instance
     * only ever holds the last body.
     */
    protected String json;

    public T parse(String json) throws VolleyError {
        this.json = json;
        return fetch();
    }

    public T fetch() throws VolleyError {
        return parseResponse();
    }

    public T parseResponse() throws VolleyError {
        return parseElement(parseData(parseJson(json)));
    }

    protected JsonObject parseJson(String json) throws AppException {
        // Gson throws JsonSyntaxException on malformed text and IllegalStateException when the top
        // level is an array or primitive, so neither case reaches checkResponse.
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        // Runs before "data" is read, so an error envelope never reaches parseElement.
        ApiUtils.checkResponse(root);
        return root;
    }

    protected JsonElement parseData(JsonObject root) {
        // Gives Java null when there is no "data" key and JsonNull for "data":null; isMissing
        // treats both alike.
        return root.get("data");
    }

    protected T parseElement(JsonElement elem) {
        return parse(elem);
    }

    protected T parse(JsonElement elem) {
        // Reached only when a subclass overrides neither parse(JsonElement) nor parseElement.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " parses no element");
    }

    public String getResponseBody() {
        return json;
    }

    protected static boolean isMissing(JsonElement elem) {
        return elem == null || elem.isJsonNull();
    }

    protected static boolean isNull(JsonElement elem) {
        return isMissing(elem);
    }

    protected static boolean isAbsent(JsonElement elem) {
        return isMissing(elem);
    }

    protected static boolean isPresent(JsonElement elem) {
        return !isMissing(elem);
    }

    protected static boolean isNotNull(JsonElement elem) {
        return !isMissing(elem);
    }

    protected static boolean isArray(JsonElement elem) {
        return elem != null && elem.isJsonArray();
    }

    protected static boolean isArrayValue(JsonElement elem) {
        return isArray(elem);
    }

    protected static boolean isObject(JsonElement elem) {
        return elem != null && elem.isJsonObject();
    }

    protected static boolean isObjectItem(JsonElement elem) {
        return isObject(elem);
    }

    protected static String parseString(JsonElement elem) {
        // A number primitive reads as its text, so 12 gives "12".
        return isMissing(elem) ? BaseCrate.DEFAULT_STRING : elem.getAsString();
    }

    protected static String parseStringValue(JsonElement elem) {
        return parseString(elem);
    }

    protected static int parseInt(JsonElement elem) {
        // A numeric string also reads, so "7" gives 7 and 7.9 truncates to 7; non-numeric text
        // throws NumberFormatException.
        return isMissing(elem) ? BaseCrate.DEFAULT_INT : elem.getAsInt();
    }

    protected static int parseId(JsonElement elem) {
        return parseInt(elem);
    }

    protected static long parseAmount(JsonElement elem) {
        return isMissing(elem) ? BaseCrate.DEFAULT_LONG : elem.getAsLong();
    }

    protected static double parseDouble(JsonElement elem) {
        return isMissing(elem) ? BaseCrate.DEFAULT_DOUBLE : elem.getAsDouble();
    }

    protected static double parseCoordinate(JsonElement elem) {
        return parseDouble(elem);
    }

    /**
     * true/false, or a number where anything but 0 is true, or the text "true".
     */
    protected static boolean parseFlag(JsonElement elem) {
        if (isMissing(elem)) {
            return BaseCrate.DEFAULT_BOOLEAN;
        }
        // An array or object here throws IllegalStateException, since only primitives are
        // expected.
        JsonPrimitive value = elem.getAsJsonPrimitive();
        if (value.isNumber()) {
            // Any nonzero number counts, so 2 and 0.5 give true while 0 and 0.0 give false.
            return value.getAsDouble() != 0;
        }
        // Boolean.parseBoolean ignores case and gives false for any other text, so "TRUE" is true
        // but "yes" or "1" as text is false.
        return value.isBoolean() ? value.getAsBoolean() : Boolean.parseBoolean(value.getAsString());
    }

    protected Boolean parseBoolean(JsonElement elem) {
        return parseFlag(elem);
    }

    protected static String parseOrDefault(JsonElement elem, String defaultValue) {
        // The caller's default replaces BaseCrate.DEFAULT_STRING for a missing or JSON null value.
        return isMissing(elem) ? defaultValue : elem.getAsString();
    }

    protected static int parseOrDefault(JsonElement elem, int defaultValue) {
        return isMissing(elem) ? defaultValue : elem.getAsInt();
    }

    protected static String parseWithDefault(JsonElement elem, String defaultValue) {
        return parseOrDefault(elem, defaultValue);
    }

    protected static int parseWithDefault(JsonElement elem, int defaultValue) {
        return parseOrDefault(elem, defaultValue);
    }
}
