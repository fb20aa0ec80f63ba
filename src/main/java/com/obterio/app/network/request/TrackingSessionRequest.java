/*
 * Posts tracking events to the location tracking URL through BaseTrackingRequest. That class
 * serializes the events with the device and session fields into one JSON body and reports success
 * only on status 200.
 */
package com.obterio.app.network.request;

import com.android.volley.Response;
import com.obterio.app.api.ApiUtils;
import com.obterio.app.storage.database.entity.JsonEntity;
import com.obterio.app.storage.database.entity.LocationEntity;

import java.util.List;

public class TrackingSessionRequest extends BaseTrackingRequest<LocationEntity> {

	public TrackingSessionRequest(
								String deviceId,
								String transport, String currentDate,
								String termsAndConditionsVersion, List<JsonEntity> events, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
		super(ApiUtils.getLocationTrackingUrl(), deviceId,  transport, termsAndConditionsVersion, currentDate, events, listener, errorListener);
	}

}
