/*
 * Turns the booking list JSON into a BookingListCrate that holds the saving_amt string and one
 * BookingCrate per entry of the bookings array. parseBooking reads the scalar fields directly and
 * hands each nested object (price details, hotel with its facilities, location, country, city,
 * share info, booking status, payment info) to a small private parser that fills its own crate.
 * Scalars are converted with the inherited parseString, parseInt, parseDouble and parseFlag
 * helpers, and gifts are parsed by OffersParser. Payment info, booking statuses and cancellation
 * texts fall back to empty crates or an empty list instead of null.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.CityCrate;
import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.model.crate.bookingList.BookingListCrate;
import com.obterio.app.model.crate.bookingList.BookingStatusCrate;
import com.obterio.app.model.crate.bookingList.CountryCrate;
import com.obterio.app.model.crate.bookingList.HotelCrate;
import com.obterio.app.model.crate.bookingList.PaymentInfoCrate;
import com.obterio.app.model.crate.offer.FacilityCrate;
import com.obterio.app.model.crate.offer.LocationCrate;
import com.obterio.app.model.crate.offer.ShareInfoCrate;
import com.obterio.app.ui.common.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookingListParser extends CrateParser {
    @Override
    protected Object parseElement(JsonElement elem) {
        return parseBookingList(elem);
    }

    protected BookingListCrate parseBookingList(JsonElement elem) {
        JsonObject bookingListObject = elem.getAsJsonObject();
        JsonArray bookings = bookingListObject.getAsJsonArray("bookings");

        BookingListCrate crate = new BookingListCrate();
        crate.bookings = parseBookings(bookings);
        crate.saving_amt = parseString(bookingListObject.get("saving_amt"));
        return crate;
    }

    private List<BookingCrate> parseBookings(JsonArray bookings) {
        List<BookingCrate> ret = new ArrayList<>();

        // One crate is added per array element, so the list has the same size and order as the
        // JSON.
        for (JsonElement bookingElem : bookings) {
            ret.add(parseBooking(bookingElem));
        }

        return ret;
    }

    private BookingCrate parseBooking(JsonElement elem) {
        BookingCrate ret = new BookingCrate();

        // When isPresent rejects the element, an empty BookingCrate is returned, so the list still
        // gets one entry for that array slot.
        if (isPresent(elem)) {
            JsonObject bookingElem = elem.getAsJsonObject();
            ret.order_id = parseInt(bookingElem.get("order_id"));
            ret.offer_id = parseInt(bookingElem.get("offer_id"));
            ret.generate_receipt_url = parseString(bookingElem.get("generate_receipt_url"));

            ret.guest_full_name = parseString(bookingElem.get("guest_full_name"));
            ret.guest_telephone = parseString(bookingElem.get("guest_telephone"));

            ret.booking_number = parseString(bookingElem.get("booking_number"));
            ret.checkin_date = parseString(bookingElem.get("checkin_date"));
            ret.checkout_date = parseString(bookingElem.get("checkout_date"));
            ret.checkin_time = parseString(bookingElem.get("checkin_time"));
            ret.checkout_time = parseString(bookingElem.get("checkout_time"));
            ret.room_type = parseString(bookingElem.get("room_type"));

            ret.room_cnt = parseInt(bookingElem.get("room_cnt"));
            ret.night_cnt = parseInt(bookingElem.get("night_cnt"));

            // Price fields come from the nested price_details object, and the currency stored on
            // the crate is its charged_currency.
            JsonObject priceDetails = bookingElem.get("price_details").getAsJsonObject();
            ret.total_price_without_credit_without_fee = parseDouble(priceDetails.get("total_price_without_credit_without_fee"));
            ret.credit_used = parseDouble(priceDetails.get("credit_used"));
            ret.total_price_with_credit_with_fee = parseDouble(priceDetails.get("total_price_with_credit_with_fee"));
            ret.total_price_charged = parseDouble(priceDetails.get("total_price_charged"));
            ret.taxes_fees = parseDouble(priceDetails.get("taxes_fees"));
            ret.currency = parseString(priceDetails.get("charged_currency"));

            // Kept as the raw integer, whereas the facility flags below are turned into booleans.
            ret.breakfast_included_flag = parseInt(bookingElem.get("breakfast_included_flag"));

            // hotel, location, country, city, share_info and booking_status are unwrapped with
            // getAsJsonObject and no presence check. payment_info, by contrast, is passed as an
            // element and checked inside parsePaymentInfo.
            ret.hotel = parseHotel(bookingElem.get("hotel").getAsJsonObject());
            ret.location = parseLocation(bookingElem.get("location").getAsJsonObject());
            ret.country = parseCountry(bookingElem.get("country").getAsJsonObject());
            ret.city = parseCity(bookingElem.get("city").getAsJsonObject());
            ret.shareInfoCrate = parseShareInfo(bookingElem.get("share_info").getAsJsonObject());
            ret.booking_status = parseBookingStatus(bookingElem.get("booking_status").getAsJsonObject());

            ret.payment_info = parsePaymentInfo(bookingElem.get("payment_info"));
            // Gift parsing goes to the static OffersParser.parseGifts, so both parsers read gifts
            // the same way.
            ret.hotel_gift = OffersParser.parseGifts(bookingElem.get("hotel_gift"));

            // cancellation_policies_text becomes a list of strings.
            ret.cancellationPolicyTexts = parseCancellationPolicies(bookingElem.get("cancellation_policies_text"));
        }

        return ret;
    }

    private ShareInfoCrate parseShareInfo(JsonObject shareInfo) {
        ShareInfoCrate crate = new ShareInfoCrate();
        crate.message = parseString(shareInfo.get("message"));
        return crate;
    }

    private PaymentInfoCrate parsePaymentInfo(JsonElement paymentInfoElem) {
        PaymentInfoCrate ret = new PaymentInfoCrate();
        if (isPresent(paymentInfoElem)) {
            JsonObject paymentInfo = paymentInfoElem.getAsJsonObject();
            ret.method = parseString(paymentInfo.get("method"));
            // The status reuses parseBookingStatus, so it has the same code and name fields and
            // the same empty-crate fallback.
            ret.status = parseBookingStatus(paymentInfo.get("status"));
            ret.offline_payment_code = parseString(paymentInfo.get("offline_payment_code"));
            ret.offline_payment_due_time_seconds = parseInt(paymentInfo.get("offline_payment_due_time_seconds"));
            ret.cancel_booking_available_flag = parseFlag(paymentInfo.get("cancel_booking_available_flag"));
            // Stamps the moment of parsing, in seconds from TimeUtils, next to the offline payment
            // due time.
            ret._created_timestamp = TimeUtils.currentTimeSeconds();
        }
        return ret;
    }

    private BookingStatusCrate parseBookingStatus(JsonElement bookingStatusElem) {
        BookingStatusCrate ret = new BookingStatusCrate();

        // A missing status yields a crate whose code and name stay unset.
        if (isPresent(bookingStatusElem)) {
            JsonObject bookingStatus = bookingStatusElem.getAsJsonObject();
            ret.code = parseString(bookingStatus.get("code"));
            ret.name = parseString(bookingStatus.get("name"));
        }

        return ret;
    }

    private CityCrate parseCity(JsonObject city) {
        CityCrate ret = new CityCrate();
        ret.city_id = parseInt(city.get("city_id"));
        ret.name = parseString(city.get("name"));
        return ret;
    }

    private CountryCrate parseCountry(JsonObject country) {
        CountryCrate ret = new CountryCrate();
        ret.country_id = parseInt(country.get("country_id"));
        ret.name = parseString(country.get("name"));
        return ret;
    }

    private LocationCrate parseLocation(JsonObject location) {
        LocationCrate ret = new LocationCrate();
        ret.address = parseString(location.get("address"));
        ret.address_local = parseString(location.get("address_local"));
        ret.latitude = parseDouble(location.get("latitude"));
        ret.longitude = parseDouble(location.get("longitude"));
        return ret;
    }

    private HotelCrate parseHotel(JsonObject hotel) {
        HotelCrate ret = new HotelCrate();
        ret.hotel_id = parseInt(hotel.get("hotel_id"));
        ret.name = parseString(hotel.get("name"));
        ret.phone = parseString(hotel.get("phone"));
        ret.cover_photo_url = parseString(hotel.get("cover_photo_url"));
        // facilities is a JSON object whose values are facility entries; its keys are thrown away.
        ret.facilities = parseFacilities(hotel.getAsJsonObject("facilities"));
        return ret;
    }

    private List<FacilityCrate> parseFacilities(JsonObject jsonObject) {
        DebugAssert.assertNotNull(jsonObject);
        List<FacilityCrate> ret = new ArrayList<>();

        // Entries are taken in the object's iteration order, and each value is read as a JSON
        // object.
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            JsonObject elem = entry.getValue().getAsJsonObject();
            FacilityCrate facility = new FacilityCrate();
            facility.name = parseString(elem.get("name"));
            facility.active_image_url = parseString(elem.get("active_image_url"));
            // Any non-zero integer counts as true, e.g. 2 becomes true and 0 becomes false.
            facility.active_flag = parseInt(elem.get("active_flag")) != 0;
            facility.show_badge_on_hotel_detail_flag = parseInt(elem.get("show_badge_on_hotel_detail_flag")) != 0;
            ret.add(facility);
        }

        return ret;
    }

    private List<String> parseCancellationPolicies(JsonElement array) {
        ArrayList<String> items = new ArrayList<>();
        // Anything other than a JSON array, such as JSON null or a string, leaves the list empty.
        // Each array item is read with getAsString.
        if (array.isJsonArray()) {
            JsonArray jsonArray = array.getAsJsonArray();
            for (JsonElement item : jsonArray) {
                items.add(item.getAsString());
            }
        }
        return items;
    }
}
