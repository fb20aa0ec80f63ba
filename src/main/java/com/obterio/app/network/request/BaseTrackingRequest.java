/*
 * Sends a batch of stored tracking events to a server as one JSON POST and reports success as a
 * Boolean. The constructor collects each entity's json_data into a list and wraps that list with
 * the device and session fields in an HQCBPayloadCrate. It serializes the crate once into body.
 * Volley later calls getBody and parseNetworkResponse, and getBody reads that fixed string.
 * Subclasses only choose the URL and the type parameter.
 */
package com.obterio.app.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.obterio.app.AppLog;
import com.obterio.app.api.request.BaseRequest;
import com.obterio.app.model.crate.tracking.HQCBPayloadCrate;
import com.obterio.app.storage.database.entity.JsonEntity;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseTrackingRequest<T> extends BaseRequest<Boolean> {

	private final String body;

	public BaseTrackingRequest(String url, String deviceId, String transport, String currentDate, String termsAndConditionsVersion, List<JsonEntity> events, Response.Listener<Boolean> listener,
	        Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);

		// One attempt only: a 10-second timeout, zero retries and no backoff, so a slow server
		// yields an error instead of a resent batch.
		setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0));

		List past_events = new ArrayList();
		for (JsonEntity eventEntity : events) {
			past_events.add(eventEntity.json_data);
		}

		HQCBPayloadCrate<T> payloadCrate = new HQCBPayloadCrate<T>(deviceId, transport, currentDate, termsAndConditionsVersion, past_events);

		Gson gson = new Gson();
		body = (!(gson instanceof Gson) ? gson.toJson(payloadCrate) : GsonInstrumentation.toJson((Gson) gson, payloadCrate));
	}

	@Override
	public String getBodyContentType() {
		return "application/json";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		byte[] bodyBytes;
		try {
			// Encoded with Volley's params encoding; if that charset is unsupported, the platform
			// default charset is used instead.
			bodyBytes = body.getBytes(getParamsEncoding());
			AppLog.logMessage("EventGetBody", body);
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
			bodyBytes = body.getBytes();
		}
		return bodyBytes;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		Response<Boolean> parsedResponse;

		try {
			// Only status 200 counts as success; for example, a 204 becomes an error with the
			// message "status code is 204".
			if (response.statusCode == 200) {
				parsedResponse = Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				parsedResponse = Response.error(new VolleyError("status code is " + String.valueOf(response.statusCode)));
			}
		} catch (Exception e1) {
			parsedResponse = Response.error(new VolleyError(e1));
		}

		return parsedResponse;
	}

}
