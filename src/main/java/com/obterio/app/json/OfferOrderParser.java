/*
 * Converts an offer checkout response into an OfferOrderCrate. parseOfferOrder copies prices,
 * taxes, dates and texts from the top level, then hands nested parts to private helpers (hotel,
 * vouchers with their cumulative and non-cumulative lists, loyalty programs, checkout notes and
 * cancellation texts) and fills the location inline. City and country go to static helpers on
 * OffersParser, and payment methods to a new PaymentMethodsParser that receives the whole offer
 * object. A JSON null response yields a crate flagged invalid rather than null.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.LoyaltyDetailCrate;
import com.obterio.app.model.crate.LoyaltyDetailsCrate;
import com.obterio.app.model.crate.offer.HotelCrate;
import com.obterio.app.model.crate.offer.LocationCrate;
import com.obterio.app.model.crate.offer.OfferOrderCrate;
import com.obterio.app.model.crate.offer.VoucherAvailable;
import com.obterio.app.model.crate.offer.VoucherCrate;
import com.obterio.app.model.crate.offer.VouchersCrate;

import java.util.ArrayList;
import java.util.List;

public class OfferOrderParser extends CrateParser {

    @Override
    protected Object parse(JsonElement response) {
        return parseOfferOrder(response);
    }

    protected OfferOrderCrate parseOfferOrder(JsonElement result) {

        // The crate is created before the null check so callers always get an object and can test
        // is_valid instead of checking for null.
        OfferOrderCrate offerOrder = new OfferOrderCrate();
        if (result.isJsonNull()) {
            // All other fields keep their Java defaults in this branch, so is_valid must be
            // checked before reading prices or the hotel.
            offerOrder.is_valid = false;
        } else {
            offerOrder.is_valid = true;
            JsonObject offer = result.getAsJsonObject();

            offerOrder.offer_id = parseString(offer.get("offer_id"));
            offerOrder.night_cnt = parseInt(offer.get("night_cnt"));
            offerOrder.room_cnt = parseInt(offer.get("room_cnt"));
            offerOrder.orig_price = parseInt(offer.get("orig_price"));
            offerOrder.selling_price = parseDouble(offer.get("selling_price"));
            offerOrder.selling_price_without_tax_fee = parseDouble(offer.get("selling_price_without_tax_fee"));
            offerOrder.selling_price_with_credit_without_tax_fee = parseDouble(offer.get("selling_price_with_credit_without_tax_fee"));
            offerOrder.total = parseDouble(offer.get("total"));
            offerOrder.totalToCharge = parseDouble(offer.get("totalToCharge"));
            offerOrder.discount_pct = parseInt(offer.get("discount_pct"));
            offerOrder.tax = parseDouble(offer.get("tax"));
            offerOrder.tax_pct = parseDouble(offer.get("tax_pct"));
            offerOrder.tax_inline_text = parseString(offer.get("tax_inline_text"));
            offerOrder.currency = parseString(offer.get("currency"));
            offerOrder.currencyToCharge = parseString(offer.get("currencyToCharge"));
            offerOrder.checkin_date = parseString(offer.get("checkin_date"));
            offerOrder.checkout_date = parseString(offer.get("checkout_date"));
            offerOrder.check_in_time = parseString(offer.get("check_in_time"));
            offerOrder.check_out_time = parseString(offer.get("check_out_time"));

            offerOrder.checkin_available_delay_text = parseString(offer.get("checkin_available_delay_text"));
            offerOrder.hotel = parseHotel(offer.getAsJsonObject("hotel"));
            offerOrder.city = OffersParser.parseCity(offer.get("city"));
            offerOrder.country = OffersParser.parseCountry(offer.get("country"));
            // The whole offer object is passed rather than one member, leaving
            // PaymentMethodsParser to pick out the keys it needs.
            offerOrder.payment_methods = new PaymentMethodsParser().parsePaymentMethods(offer);

            offerOrder.checkout_notes = parseCheckoutNotes(offer.get("checkout_notes"));

            offerOrder.cancellationPolicyTexts = parseCancellationPolicies(offer.get("cancellation_policies_text"));

            // "voucher" is cast without a null check, so it must be a present object; "hotel" and
            // "location" are likewise used without guards.
            offerOrder.voucher = parseVouchers(offer.get("voucher").getAsJsonObject());
            JsonObject location = offer.getAsJsonObject("location");
            offerOrder.location = new LocationCrate();
            offerOrder.location.location_id = parseInt(location.get("location_id"));
            offerOrder.location.address = parseString(location.get("address"));
            offerOrder.location.address_local = parseString(location.get("address_local"));
            offerOrder.location.latitude = parseDouble(location.get("latitude"));
            offerOrder.location.longitude = parseDouble(location.get("longitude"));
            offerOrder.roomName = parseString(offer.get("room_name"));

            offerOrder.credits = parseString(offer.get("credits"));

            offerOrder.is_minimum_price_to_charged_applied_flag = parseBoolean(offer.get("is_minimum_price_to_charged_applied_flag"));
            offerOrder.minimum_price_to_charged_text = parseString(offer.get("minimum_price_to_charged_text"));

            offerOrder.hotel_deposit_amt_and_currency = parseString(offer.get("hotel_deposit_amt_and_currency"));

            offerOrder.breakfast_included_flag = parseInt(offer.get("breakfast_included_flag"));

            offerOrder.loyalty_program = parseLoyaltyDetails(offer.get("loyalty_program"));
            // Per-room values stored as sent; nothing here scales them by room_cnt or night_cnt.
            offerOrder.bookingIntentionPrice = parseDouble(offer.get("booking_intention_price_per_room"));
            offerOrder.bookingIntentionDiscountPrice = parseDouble(offer.get("booking_intention_discounted_price_per_room"));
            // The source key differs from the field name: the value read from "totalToChargeInUSD"
            // lands in finalPriceChargedInUsd.
            offerOrder.finalPriceChargedInUsd = parseDouble(offer.get("totalToChargeInUSD"));
        }
        return offerOrder;
    }

    /**
     * A value that is not an array, such as a JSON null, gives an empty list rather than null, but
     * the key must be present because isJsonArray is called on the result of get. Each item is
     * read with getAsString, so a numeric note comes back as its text, e.g. 3 becomes "3".
     */
    private ArrayList<String> parseCheckoutNotes(JsonElement result) {
        ArrayList<String> checkoutNotes = new ArrayList<String>();

        if (result.isJsonArray()) {
            JsonArray notes = result.getAsJsonArray();
            for (JsonElement item : notes) {
                String note = item.getAsString();
                checkoutNotes.add(note);
            }
        }

        return checkoutNotes;
    }

    /**
     * The returned crate's items list is never null. When the value is null or not an object,
     * items is empty and selected_program is left unset; e.g. a JSON null yields a crate with no
     * programs.
     */
    private LoyaltyDetailsCrate parseLoyaltyDetails(final JsonElement result) {
        List<LoyaltyDetailCrate> loyaltyDetailCrates = new ArrayList<LoyaltyDetailCrate>();
        LoyaltyDetailsCrate loyaltyDetailCrate = new LoyaltyDetailsCrate();
        if (!isNull(result)) {
            if (result.isJsonObject()) {
                JsonObject resultObject = result.getAsJsonObject();
                JsonElement element = resultObject.get("items");
                // Once the value is an object, its "items" key must exist, because isJsonArray is
                // called on it directly; a non-array value just leaves the list empty.
                if (element.isJsonArray()) {
                    JsonArray jsonArray = element.getAsJsonArray();
                    for (final JsonElement jsonElement : jsonArray) {
                        // A crate is added for every array element, even one that is not an
                        // object, so the list length matches the array and such entries keep
                        // default fields.
                        LoyaltyDetailCrate loyaltyDetailCrate1 = new LoyaltyDetailCrate();
                        if (jsonElement.isJsonObject()) {
                            JsonObject object = jsonElement.getAsJsonObject();
                            loyaltyDetailCrate1.loyalty_program_logo_url = parseString(object.get("loyalty_program_logo_url"));
                            loyaltyDetailCrate1.loyalty_program_name = parseString(object.get("loyalty_program_name"));
                            loyaltyDetailCrate1.loyalty_program_code = parseString(object.get("loyalty_program_code"));
                            loyaltyDetailCrate1.loyalty_program_description = parseString(object.get("loyalty_program_description"));
                            loyaltyDetailCrate1.loyalty_program_tagline = parseString(object.get("loyalty_program_tagline"));
                            loyaltyDetailCrate1.loyalty_card_code = parseString(object.get("loyalty_card_code"));
                            loyaltyDetailCrate1.loyalty_program_id = parseInt(object.get("loyalty_program_id"));
                        }
                        loyaltyDetailCrates.add(loyaltyDetailCrate1);
                    }
                }
                // Read even when items is missing from the list or not an array, so a selected
                // program can come with an empty list.
                loyaltyDetailCrate.selected_program = parseString(resultObject.get("selected_program"));
            }
        }
        loyaltyDetailCrate.items = loyaltyDetailCrates;
        return loyaltyDetailCrate;
    }

    private HotelCrate parseHotel(JsonObject theResult) {
        HotelCrate hotelCrate = new HotelCrate();
        hotelCrate.hotel_id = parseInt(theResult.get("hotel_id"));
        hotelCrate.name = parseString(theResult.get("name"));
        hotelCrate.cover_photo_url = parseString(theResult.get("cover_photo_url"));
        return hotelCrate;
    }

    /**
     * Needs an "available" object: it is passed on without a check and parseVoucherAvailable reads
     * from it directly.
     */
    private VouchersCrate parseVouchers(JsonObject theResult) {
        VouchersCrate vouchersCrate = new VouchersCrate();
        vouchersCrate.voucher_amount = parseDouble(theResult.get("voucher_amount"));
        vouchersCrate.currency = parseString(theResult.get("currency"));
        JsonObject available = theResult.getAsJsonObject("available");
        vouchersCrate.available = parseVoucherAvailable(available);

        return vouchersCrate;
    }

    private VoucherAvailable parseVoucherAvailable(JsonObject theResult) {
        VoucherAvailable voucherAvailable = new VoucherAvailable();
        voucherAvailable.cumulative = parseVoucherList(theResult.get("cumulative"));
        voucherAvailable.non_cumulative = parseVoucherList(theResult.get("non_cumulative"));

        return voucherAvailable;
    }

    /**
     * A JSON null member gives an empty list; any other value must be an array of objects, since
     * getAsJsonArray and getAsJsonObject throw on other kinds. The member itself must exist, as
     * isJsonNull is called on it.
     */
    private List<VoucherCrate> parseVoucherList(JsonElement theResult) {

        List<VoucherCrate> voucherCrates = new ArrayList<VoucherCrate>();

        if (!theResult.isJsonNull()) {
            JsonArray vouchers = theResult.getAsJsonArray();
            for (JsonElement item : vouchers) {
                JsonObject voucher = item.getAsJsonObject();
                voucherCrates.add(parseVoucher(voucher));
            }
        }

        return voucherCrates;
    }

    private VoucherCrate parseVoucher(JsonObject voucher) {

        VoucherCrate voucherCrate = new VoucherCrate();

        voucherCrate.voucher_user_rel_id = parseInt(voucher.get("voucher_user_rel_id"));
        voucherCrate.voucher_code = parseString(voucher.get("voucher_code"));
        voucherCrate.amount = parseDouble(voucher.get("amount"));
        voucherCrate.is_percentage_flag = parseBoolean(voucher.get("is_percentage_flag"));
        voucherCrate.currency_code = parseString(voucher.get("currency_code"));
        voucherCrate.default_select_flag = parseBoolean(voucher.get("default_select_flag"));
        voucherCrate.usable_flag = parseBoolean(voucher.get("usable_flag"));
        voucherCrate.note = parseString(voucher.get("note"));

        return voucherCrate;
    }

    /**
     * Same rules as parseCheckoutNotes: non-array input gives an empty list, the member must be
     * present, and each entry is taken as a string.
     */
    private List<String> parseCancellationPolicies(JsonElement cancellation_policies_text) {
        ArrayList<String> cancellationPoliciesTexts = new ArrayList<String>();

        if (cancellation_policies_text.isJsonArray()) {
            JsonArray notes = cancellation_policies_text.getAsJsonArray();
            for (JsonElement item : notes) {
                String note = item.getAsString();
                cancellationPoliciesTexts.add(note);
            }
        }

        return cancellationPoliciesTexts;
    }

}
