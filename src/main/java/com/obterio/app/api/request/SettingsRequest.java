/*
 * Gathers app, device, screen, location and account details into a GET to settings and parses the
 * reply into a SettingsCrate. Unlike the other requests, it signs with the body HMAC and takes no
 * caller timestamp, so X-Hq-Timestamp is sent as 0. Parsing reports request and parse timings to
 * analytics under "settings".
 */
package com.obterio.app.api.request;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obterio.app.AppConstants.Config.Limits;
import com.obterio.app.json.SettingsParser;
import com.obterio.app.model.crate.setting.SettingsCrate;
import com.obterio.app.tracking.AnalyticsHelper;

import java.util.Map;
import java.util.TreeMap;

public class SettingsRequest extends BaseJsonRequest<SettingsCrate> {
	public SettingsRequest(String applicationVersion, String deviceModel, int osVersion,
			String languageCode, String device,
			int screenWidth, int screenHeight,
			double latitude, double longitude,
			String secretKey, String deviceCode, String hardwareCode,
			String gaid, String appStore, String deviceAccounts, String deviceInfo,
			Listener<SettingsCrate> listener, ErrorListener errorListener, RequestOptions options) {
		// Picks the constructor ending in a boolean, which fixes the timestamp at 0 and sets
		// useBodyHmac true.
		super(Method.GET, "settings", listener, errorListener, options, Limits.maxCacheBytes, true);

		Map<String, String> params = new TreeMap<String, String>();
		params.put("application_version", applicationVersion);
		params.put("device_model", deviceModel);
		params.put("os_version", String.valueOf(osVersion));
		params.put("language_code", languageCode);
		params.put("device", device);
		params.put("screen_width", Integer.toString(screenWidth));
		params.put("screen_height", Integer.toString(screenHeight));

		// Location is sent only when at least one coordinate is nonzero. (0, 0) drops both keys,
		// while (0, 13.5) sends latitude "0.0" and longitude "13.5".
		if (latitude != 0 || longitude != 0) {
			params.put("latitude", String.valueOf(latitude));
			params.put("longitude", String.valueOf(longitude));
		}

		params.put("device_code", deviceCode);
		params.put("hardware_code", hardwareCode);

		// gaid, secret_key and device_accounts are left out when null or empty, whereas app_store
		// and device_info are always sent, with a null value sent as the text "null".
		if(!TextUtils.isEmpty(gaid)) {
			params.put("gaid", gaid);
		}

		if (!TextUtils.isEmpty(secretKey)) {
			params.put("secret_key", secretKey);
		}

		params.put("app_store", appStore);
		if(!TextUtils.isEmpty(deviceAccounts)) {
			params.put("device_accounts", deviceAccounts);
		}
		params.put("device_info", deviceInfo);

		setParams(params);
	}

	@Override
	protected Response<SettingsCrate> parseNetworkResponse(NetworkResponse response) {
		// Has to come before getParseDuration below, since it sets the parse start that the
		// duration is measured to.
		super.parseNetworkResponse(response);

		AnalyticsHelper.trackApiRequestTime("settings", getParseDuration());
		SettingsParser parser = new SettingsParser();

		Response<SettingsCrate> result = null;

		try {
			// Started before checkResponse, so the reported parsing time also covers the status
			// check.
			long parsingTime = SystemClock.elapsedRealtime();
			checkResponse(response);

			SettingsCrate responseCrates = (SettingsCrate) parser.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
			AnalyticsHelper.trackApiParsingTime("settings", SystemClock.elapsedRealtime() - parsingTime);

			result = Response.success(responseCrates, HttpHeaderParser.parseCacheHeaders(response));
		} catch (final Exception e) {
			result = buildErrorResponse(e);
		}

		return result;
	}
}
