/*
 * Bundles a parsed OffersCrate with the ApiRequest that fetched it and the Volley NetworkResponse
 * it came from, so all three travel together as one object.
 */
package com.obterio.app.model.crate.offer;

import com.android.volley.NetworkResponse;
import com.obterio.app.api.request.ApiRequest;
import com.obterio.app.model.crate.BaseCrate;

public class OffersCrateNetworkWrapper extends BaseCrate {

    public OffersCrateNetworkWrapper(final OffersCrate data,
                                     final ApiRequest request,
                                     final NetworkResponse networkResponse) {
        this.data = data;
        this.request = request;
        this.networkResponse = networkResponse;
    }

    public OffersCrate data;
    public ApiRequest request;
    public NetworkResponse networkResponse;
}
