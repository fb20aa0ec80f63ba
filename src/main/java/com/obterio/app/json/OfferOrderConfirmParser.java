/*
 * Converts a booking confirmation into an OfferOrderConfirmCrate, reading order status, price and
 * booking number from the top level and descending into "hotel" and then its "country" through
 * parseHotel and parseCountry. Unlike the optional blocks handled elsewhere, both nested objects
 * are required here.
 */
package com.obterio.app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.offerOrderConfirm.CountryCrate;
import com.obterio.app.model.crate.offerOrderConfirm.HotelCrate;
import com.obterio.app.model.crate.offerOrderConfirm.OfferOrderConfirmCrate;

public class OfferOrderConfirmParser extends CrateParser {

    @Override
    protected Object parse(JsonElement response) {
        return parseOfferOrderConfirm(response);
    }

    protected OfferOrderConfirmCrate parseOfferOrderConfirm(JsonElement result) {
        JsonObject offer = result.getAsJsonObject();

        OfferOrderConfirmCrate offerOrder = new OfferOrderConfirmCrate();
        offerOrder.successful = parseBoolean(offer.get("successful"));
        offerOrder.order_id = parseInt(offer.get("order_id"));
        // "hotel" is fetched and cast without a null check, so a response lacking it throws
        // instead of giving a crate with a null hotel.
        offerOrder.hotel = parseHotel(offer.get("hotel").getAsJsonObject());
        offerOrder.final_price_charged_in_usd = parseDouble(offer.get("final_price_charged_in_usd"));
        offerOrder.booking_number = parseString(offer.get("booking_number"));
        offerOrder.info = parseString(offer.get("info"));
        offerOrder.is_offline_payment_flag = parseBoolean(offer.get("is_offline_payment_flag"));
        return offerOrder;
    }

    private HotelCrate parseHotel(JsonObject theResult) {
        HotelCrate hotelCrate = new HotelCrate();
        hotelCrate.name = parseString(theResult.get("name"));
        hotelCrate.country = parseCountry(theResult.get("country").getAsJsonObject());
        return hotelCrate;
    }

    private CountryCrate parseCountry(JsonObject theResult) {
        // The local is named hotelCrate but holds the country's id and name.
        CountryCrate hotelCrate = new CountryCrate();
        hotelCrate.country_id = parseInt(theResult.get("country_id"));
        hotelCrate.name = parseString(theResult.get("name"));
        return hotelCrate;
    }


}
