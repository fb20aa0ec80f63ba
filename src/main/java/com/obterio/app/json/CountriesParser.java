/*
 * Converts a countries reply into a CountriesCrate. The items array is walked in order, and each
 * entry becomes a CountryCrate with its id, name, flag and cover image URLs and its list of
 * cities. Each city carries an active flag, a city center parsed by OffersParser, and a
 * SuggestedCitiesCrate of cities with only an id and a name. parseCountryArray is its own method,
 * so a bare country array can be parsed without the wrapping object.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.country.CityCrate;
import com.obterio.app.model.crate.country.CountriesCrate;
import com.obterio.app.model.crate.country.CountryCrate;
import com.obterio.app.model.crate.country.SuggestedCitiesCrate;

import java.util.ArrayList;
import java.util.List;

public class CountriesParser extends CrateParser {
    @Override
    protected Object parseElement(JsonElement elem) {
        return parseCountries(elem);
    }

    protected CountriesCrate parseCountries(JsonElement elem) {
        JsonObject object = elem.getAsJsonObject();
        JsonArray items = object.getAsJsonArray("items");
        return parseCountryArray(items);
    }

    protected CountriesCrate parseCountryArray(JsonArray items) {
        CountriesCrate ret = new CountriesCrate();
        ret.countries = new ArrayList<>();

        for (JsonElement elem : items) {
            JsonObject countryCrate = elem.getAsJsonObject();
            // cities is read with getAsJsonArray and walked in parseCities, which makes one
            // CityCrate per element.
            JsonArray cities = countryCrate.getAsJsonArray("cities");

            CountryCrate country = new CountryCrate();
            country.country_id = parseInt(countryCrate.get("country_id"));
            country.country_name = parseString(countryCrate.get("country_name"));
            country.flag_image_url = parseString(countryCrate.get("flag_image_url"));
            country.cover_image_url = parseString(countryCrate.get("cover_image_url"));
            country.cities = parseCities(cities);

            ret.countries.add(country);
        }
        return ret;
    }

    private List<CityCrate> parseCities(JsonArray ret) {
        List<CityCrate> cities = new ArrayList<CityCrate>();

        for (JsonElement elem : ret) {
            cities.add(parseCity(elem.getAsJsonObject()));
        }

        return cities;
    }

    private CityCrate parseCity(JsonObject city) {
        CityCrate ret = new CityCrate();
        ret.city_id = parseInt(city.get("city_id"));
        ret.city_name = parseString(city.get("city_name"));
        ret.active_flag = parseFlag(city.get("active_flag"));
        ret.suggested_cities = parseSuggestedCities(city.get("suggested_cities"));
        ret.city_center = OffersParser.parseCityCenter(city.get("city_center"));
        return ret;
    }

    /**
     * Suggested cities get only an id and a name; their flags, centers and own suggestions stay
     * unset.
     */
    private SuggestedCitiesCrate parseSuggestedCities(JsonElement suggesttedCitiesElem) {
        SuggestedCitiesCrate ret = new SuggestedCitiesCrate();
        List<CityCrate> data = new ArrayList<>();


        // When isNull reports no value, the crate still gets an empty, non-null data list.
        if (!isNull(suggesttedCitiesElem)) {
            JsonArray suggestedCities = suggesttedCitiesElem.getAsJsonArray();
            for (JsonElement suggestedCityElem : suggestedCities) {
                JsonObject suggestedCity = suggestedCityElem.getAsJsonObject();
                CityCrate city = new CityCrate();
                city.city_id = parseInt(suggestedCity.get("city_id"));
                city.city_name = parseString(suggestedCity.get("city_name"));
                data.add(city);
            }
        }

        ret.data = data;

        return ret;
    }
}
