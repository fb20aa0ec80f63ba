/*
 * Callbacks for a loaded places result and for a chosen place, given as an id and its display
 * text.
 */
package com.obterio.app.ui.callbacks;

import com.obterio.app.model.crate.search.GooglePlacesCrate;

public interface PlacesCallback {
    public void onPlacesLoaded(GooglePlacesCrate googlePlacesCrate);

    public void onPlaceSelected(String locationId,String locationText);

}
