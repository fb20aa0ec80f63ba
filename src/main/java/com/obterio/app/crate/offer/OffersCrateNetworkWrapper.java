/*
 * Bundles parsed offers data with the ApiRequest that produced it and the Volley NetworkResponse,
 * so a consumer receives all three together; the fields are set in the constructor but stay public
 * and mutable.
 */
package com.obterio.app.crate.offer;

import com.android.volley.NetworkResponse;
import com.obterio.app.api.request.ApiRequest;
import com.obterio.app.crate.BaseCrate;

public class OffersCrateNetworkWrapper extends BaseCrate {
    public ApiRequest request;
    public NetworkResponse networkResponse;
    public OffersCrate data;

    public OffersCrateNetworkWrapper(OffersCrate mData, ApiRequest request, NetworkResponse networkResponse) {
        this.data = mData;
        this.request = request;
        this.networkResponse = networkResponse;
    }
}
