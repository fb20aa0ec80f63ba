/*
 * Pairs parsed offers data with the request that fetched it and that request's raw Volley network
 * response.
 */
package com.obterio.app.crate.offer;

import com.android.volley.NetworkResponse;
import com.obterio.app.api.request.CrateRequest;
import com.obterio.app.crate.BaseCrate;

public class OffersCrateWrapper extends BaseCrate {

	public CrateRequest request;
	public NetworkResponse networkResponse;
	public OffersCrate data;
}
