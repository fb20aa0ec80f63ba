/*
 * Parses a place-details object into a GooglePlaceDetailsCrate that holds its id, the use_place_id
 * flag and a polygon rebuilt from a flat coordinate array.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.LatLngModel;
import com.obterio.app.model.crate.search.GooglePlaceDetailsCrate;

import java.util.ArrayList;
import java.util.List;

public class GooglePlaceParser extends ObjectParser {
    @Override
    protected Object parseElement(JsonElement elem) {
        return parseGooglePlace(elem);
    }

    protected GooglePlaceDetailsCrate parseGooglePlace(JsonElement elem) {
        JsonObject jsonObject = elem.getAsJsonObject();

        GooglePlaceDetailsCrate crate = new GooglePlaceDetailsCrate();
        crate.id = parseString(jsonObject.get("id"));
        crate.use_place_id = parseFlag(jsonObject.get("use_place_id"));

        crate.polygon = parsePolygon(jsonObject.get("polygon"));
        return crate;
    }

    private List<LatLngModel> parsePolygon(JsonElement elem) {
        List<LatLngModel> ret = new ArrayList<>();

        JsonArray polygon = elem.getAsJsonArray();
        for (int i = 0; i < polygon.size(); i++) {
            // The array alternates latitude and longitude, so each even index starts a point and
            // the next value is its longitude, e.g. [1.0, 2.0, 3.0, 4.0] gives the points (1.0,
            // 2.0) and (3.0, 4.0).
            if (!isOddIndex(i)) {
                double lat = polygon.get(i).getAsDouble();
                double lng = polygon.get(i + 1).getAsDouble();
                LatLngModel latLng = new LatLngModel(lat, lng);

                ret.add(latLng);
            }
        }

        return ret;
    }

    boolean isOddIndex(int i) {
        // Tests the lowest bit, so 0, 2 and 4 count as even and 1 and 3 as odd.
        return (i & 1) != 0;
    }
}
