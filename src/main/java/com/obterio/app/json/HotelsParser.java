/*
 * Turns a hotels response into a HotelsCrate holding two lists: hotel markers built from the
 * "hotels" array and map clusters built from the "locations" array. parse delegates through
 * parseHotels to parseHotelsCrate, which walks each array and hands every element that passes
 * isNotNull to parseHotel or parseLocation. Hotel prices take their currency from the user
 * session, not from the response, so the session must hold a currency before parsing.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.model.crate.MapLocationCrate;
import com.obterio.app.model.crate.city.HotelCrate;
import com.obterio.app.model.crate.city.HotelsCrate;
import com.obterio.app.model.crate.offer.PriceCrate;
import com.obterio.app.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class HotelsParser extends CrateParser {

    @Override
    protected Object parse(JsonElement response) {
        return parseHotels(response);
    }

    protected HotelsCrate parseHotels(JsonElement result) {
        return parseHotelsCrate(result);
    }

    private HotelsCrate parseHotelsCrate(JsonElement result) {
        // Stays null when isNotNull rejects the whole result, so callers of parse must handle a
        // null crate.
        HotelsCrate hotelsCrate = null;
        if (isNotNull(result)) {

            JsonObject response = result.getAsJsonObject();
            JsonArray hotels = response.getAsJsonArray("hotels");
            JsonArray locations = response.getAsJsonArray("locations");
            // Sized from the array, but skipped entries can leave the list shorter; e.g. an array
            // of 5 with one null entry yields 4 hotels. Both "hotels" and "locations" must be
            // present as arrays, since their size is read without a guard.
            List<HotelCrate> hotelsList = new ArrayList<HotelCrate>(hotels.size());
            for (JsonElement hotel : hotels) {
                if (isNotNull(hotel)) {
                    hotelsList.add(parseHotel(hotel));
                }
            }

            List<MapLocationCrate> locationsList = new ArrayList<MapLocationCrate>(locations.size());
            for (JsonElement location : locations) {
                if (isNotNull(location)) {
                    locationsList.add(parseLocation(location));
                }
            }

            hotelsCrate = new HotelsCrate(hotelsList, locationsList);
        }

        return hotelsCrate;
    }

    private HotelCrate parseHotel(JsonElement result) {
        HotelCrate hotel = null;
        if (isNotNull(result)) {
            // The local named price holds the whole hotel object; only its "price" member feeds
            // the PriceCrate.
            JsonObject price = result.getAsJsonObject();

            int hotel_id = parseInt(price.get("hotel_id"));
            double latitude = parseDouble(price.get("latitude"));
            double longitude = parseDouble(price.get("longitude"));

            PriceCrate priceCrate = new PriceCrate();
            priceCrate.selling_price = parseDouble(price.get("price"));
            // The currency comes from the session, so the selling price is taken to be in the
            // user's currency already.
            priceCrate.currency =  UserSessionManager.getInstance().getCurrencyCode();

            hotel = new HotelCrate(hotel_id, latitude, longitude, priceCrate);
        }

        return hotel;
    }

    private MapLocationCrate parseLocation(JsonElement result) {
        JsonObject location = result.getAsJsonObject();

        MapLocationCrate mapLocationCrate = new MapLocationCrate();
        mapLocationCrate.hotel_count = parseInt(location.get("hotel_count"));
        mapLocationCrate.latitude = parseDouble(location.get("latitude"));
        mapLocationCrate.longitude = parseDouble(location.get("longitude"));
        // add random id to keep unique.
        mapLocationCrate.id = GeneralUtils.randomInRange(0, 10000);

        return mapLocationCrate;
    }

}
