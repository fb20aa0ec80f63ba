/*
 * Builds a SearchResultsCrate from a search response: parseSearchResults reads the search string
 * and hands the hotels and places members to list parsers. Each list parser walks its member only
 * when isArray accepts it, so any other value leaves an empty list rather than failing. Hotels and
 * places are parsed element by element, and each place object is also handed in full to a
 * GooglePlaceParser for its details. The class extends ObjectParser rather than CrateParser.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.search.GooglePlacesCrate;
import com.obterio.app.model.crate.search.SearchHotelCrate;
import com.obterio.app.model.crate.search.SearchResultsCrate;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsParser extends ObjectParser
{

    @Override
    protected Object parse(JsonElement element)
    {
        return parseSearchResults(element);
    }

    protected SearchResultsCrate parseSearchResults(JsonElement element)
    {
        JsonObject jo = element.getAsJsonObject();

        // Members are fetched before the crate is built and passed on as raw elements, so a
        // missing or non-array member is dealt with inside parseHotels and parsePlaces.
        final JsonElement hotels = jo.get("hotels");
        final JsonElement places = jo.get("places");

        SearchResultsCrate crate = new SearchResultsCrate();
        crate.search = parseSearch(jo);
        crate.hotels = parseHotels(hotels);
        crate.google_places = parsePlaces(places);
        return crate;
    }

    private List<GooglePlacesCrate> parsePlaces(JsonElement element)
    {
        final List<GooglePlacesCrate> googlePlacesCrates = new ArrayList<>();

        if (isArray(element))
        {
            final JsonArray array = element.getAsJsonArray();
            for (JsonElement e : array)
            {
                googlePlacesCrates.add(parsePlace(e));
            }
        }

        return googlePlacesCrates;
    }

    private String parseSearch(JsonObject jo)
    {
        return parseString(jo.get("search"));
    }

    private List<SearchHotelCrate> parseHotels(JsonElement element)
    {
        final List<SearchHotelCrate> list = new ArrayList<>();

        if (isArray(element))
        {
            final JsonArray array = element.getAsJsonArray();
            for (JsonElement e : array)
            {
                list.add(parseHotel(e));
            }
        }

        return list;
    }

    private SearchHotelCrate parseHotel(JsonElement element)
    {
        SearchHotelCrate crate = new SearchHotelCrate();
        // A non-object entry is still added to the list, as a crate with every field left at its
        // default.
        if (isObject(element))
        {
            final JsonObject jsonObject = element.getAsJsonObject();

            crate.hotel_id = parseInt(jsonObject.get("id"));
            crate.name = parseString(jsonObject.get("name"));
            crate.distance = parseInt(jsonObject.get("distance"));
            crate.city = parseString(jsonObject.get("city"));
            crate.country = parseString(jsonObject.get("country"));
            crate.cover_image = parseString(jsonObject.get("cover_image"));

            return crate;
        } else
        {
            return crate;
        }
    }

    private GooglePlacesCrate parsePlace(JsonElement element)
    {
        GooglePlacesCrate crate = new GooglePlacesCrate();

        if (isObject(element))
        {
            final JsonObject jsonObject = element.getAsJsonObject();

            crate.place_id = parseString(jsonObject.get("id"));
            crate.place_description = parseString(jsonObject.get("description"));
            crate.place_number_of_hotels = parseString(jsonObject.get("number_of_hotels"));

            // The same place object is parsed again by a fresh GooglePlaceParser, so the id and
            // description here and the details crate all come from one JSON object.
            crate.googlePlaceDetailsCrate = new GooglePlaceParser().parseGooglePlace(element);
        }

        return crate;
    }

}
