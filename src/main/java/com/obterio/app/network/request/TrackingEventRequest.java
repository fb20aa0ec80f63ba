/*
 * Posts tracking events to the app content URL. It passes every constructor argument unchanged and
 * in order to BaseTrackingRequest, which builds the JSON body and treats only status 200 as
 * success.
 */
package com.obterio.app.network.request;

import com.android.volley.Response;
import com.obterio.app.api.ApiUtils;
import com.obterio.app.storage.database.entity.ExtendedEntity;
import com.obterio.app.storage.database.entity.JsonEntity;

import java.util.List;

public class TrackingEventRequest extends BaseTrackingRequest<ExtendedEntity> {

	public TrackingEventRequest(
								String deviceId,
								String transport, String currentDate,
								String termsAndConditionsVersion, List<JsonEntity> events, Response.Listener<Boolean> listener,
	        Response.ErrorListener errorListener) {
		super(ApiUtils.getAppContentUrl(), deviceId, transport, currentDate, termsAndConditionsVersion, events, listener, errorListener);
	}

}
