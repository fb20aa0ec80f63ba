/*
 * Reads an about-hotel JSON object into an AboutHotelCrate that holds its description and
 * description_plain strings, both converted with the inherited parseString.
 */
package com.obterio.app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.offer.AboutHotelCrate;

public class AboutHotelParser extends CrateParser {
    @Override
    protected Object parseElement(JsonElement elem) {
        return parseAboutHotel(elem);
    }

    protected AboutHotelCrate parseAboutHotel(JsonElement elem) {
        JsonObject aboutHotel = elem.getAsJsonObject();

        AboutHotelCrate crate = new AboutHotelCrate();
        crate.description = parseString(aboutHotel.get("description"));
        crate.description_plain = parseString(aboutHotel.get("description_plain"));
        return crate;
    }
}
