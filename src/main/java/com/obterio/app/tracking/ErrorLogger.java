/*
 * Builds one-line key="value" reports for four failure cases: no offers, a user quitting on the
 * splash screen, a failed request and a network or API error. Each report starts from the same
 * base entries, adds its own keys and is flattened by formatEntries. The result is written to
 * AppLog and then passed to the object that b_2.a returns for the context and token. The two
 * VolleyError variants share the same extraction of message, endpoint, HTTP status and response
 * body.
 */
package com.obterio.app.tracking;

import android.content.Context;

import com.android.volley.VolleyError;
import com.b.a.b_2;
import com.obterio.app.AppLog;
import com.obterio.app.exceptions.ApiEndpointException;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.util2.UserSessionManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class ErrorLogger {

    /**
     * Obtained again for each report; nothing is cached in this class.
     */
    private static b_2 getErrorReporter(Context context) {
        return b_2.a(context, "YOUR_LOGENTRIES_TOKEN");
    }

    public static void logNoOffersError(Context context, String url, int cityId) {
        Map<String, String> message = buildBaseEntries(context);
        message.put("error", "No offers available");
        message.put("url", url);
        message.put("city_id", String.valueOf(cityId));

        String formattedMessage = formatEntries(message);
        AppLog.logMessage("LogEntries", formattedMessage);
        getErrorReporter(context).a(formattedMessage);
    }

    public static void logManualQuit(Context context, long spentTimeSec) {
        Map<String, String> message = buildBaseEntries(context);
        message.put("error", "Splash screen problem");
        message.put("event", "user.manually.quit");
        message.put("spent_time_sec", String.valueOf(spentTimeSec));

        String formattedMessage = formatEntries(message);
        AppLog.logMessage("LogEntries", formattedMessage);
        getErrorReporter(context).a(formattedMessage);
    }

    public static void logRequestError(Context context, String requestTag, VolleyError error) {
        Map<String, String> message = buildBaseEntries(context);
        // The error label is the same one logManualQuit uses, so the two reports differ only by
        // their "request" or "event" key.
        message.put("error", "Splash screen problem");
        message.put("request", requestTag);

        // With a null error the report holds just the base entries, "error" and "request".
        if (error != null) {
            // getMessage may return null; StringBuilder.append then writes the text null into the
            // report.
            message.put("exception", error.getMessage());

            if (error instanceof ApiEndpointException) {
                message.put("endpoint", ((ApiEndpointException) error).getEndpoint());
            }

            if (error.networkResponse != null) {
                message.put("http_code", String.valueOf(error.networkResponse.statusCode));

                if (error.networkResponse.data != null) {
                    // new String(byte[]) decodes the body with the platform default charset.
                    message.put("content", new String(error.networkResponse.data));
                }
            }
        }

        String formattedMessage = formatEntries(message);
        AppLog.logMessage("LogEntries", formattedMessage);
        getErrorReporter(context).a(formattedMessage);
    }

    public static void logNetworkError(Context context, VolleyError error) {
        Map<String, String> message = buildBaseEntries(context);
        message.put("error", "Network or API problem");

        if (error != null) {
            message.put("exception", error.getMessage());

            if (error instanceof ApiEndpointException) {
                message.put("endpoint", ((ApiEndpointException) error).getEndpoint());
            }

            if (error.networkResponse != null) {
                message.put("http_code", String.valueOf(error.networkResponse.statusCode));

                if (error.networkResponse.data != null) {
                    message.put("content", new String(error.networkResponse.data));
                }
            }
        }

        String formattedMessage = formatEntries(message);
        AppLog.logMessage("LogEntries", formattedMessage);
        getErrorReporter(context).a(formattedMessage);
    }

    /**
     * LinkedHashMap keeps insertion order, so every report reads user_id (only when logged in),
     * device_code, device_tp, app_version, then the caller's keys.
     */
    private static Map<String, String> buildBaseEntries(Context context) {
        String deviceCode = ObteRioModel.getInstance().getDeviceCode(context);

        Map<String, String> entries = new LinkedHashMap<String, String>();
        if (UserSessionManager.getInstance().isLoggedIn()) {
            entries.put("user_id", String.valueOf(UserSessionManager.getInstance().getUserId()));
        }
        entries.put("device_code", deviceCode);
        entries.put("device_tp", "Android");
        entries.put("app_version", "5.4.0");
        return entries;
    }

    /**
     * Example: entries error=No offers, url=/x give error="No offers", url="/x". Values are
     * wrapped in quotes as-is. buildBaseEntries always adds at least three entries, so the
     * two-character trim below never runs on an empty builder.
     */
    private static String formatEntries(Map<String, String> entries) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            builder.append(entry.getKey()).append("=\"").append(entry.getValue()).append("\", ");
        }
        // drop the trailing ", " separator
        builder.delete(builder.length() - 2, builder.length());
        return builder.toString();
    }
}
