/*
 * Turns the settings response into a SettingsCrate: parseSettings copies the contact, link and
 * flag fields, then hands nested parts to private helpers and to PaymentMethodsParser and
 * CountriesParser. Each helper returns a fresh crate built from the root object or one of its
 * members. Some members are guarded, selected_city and last_app_version against JSON null,
 * image_qualities and its options by isNull, each voucher kind by has, while currency, vouchers,
 * timestamp and countries are read without a guard and so must be present with the right type.
 */
package com.obterio.app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.model.crate.country.CityCrate;
import com.obterio.app.model.crate.offer.CountryCrate;
import com.obterio.app.model.crate.setting.CurrenciesCrate;
import com.obterio.app.model.crate.setting.CurrencyCrate;
import com.obterio.app.model.crate.setting.ImageQualities;
import com.obterio.app.model.crate.setting.LastAppVersionCrate;
import com.obterio.app.model.crate.setting.OptionsCrate;
import com.obterio.app.model.crate.setting.SettingsCrate;
import com.obterio.app.model.crate.setting.VoucherCrate;
import com.obterio.app.model.crate.setting.VouchersCrate;

import java.util.ArrayList;
import java.util.List;

public class SettingsParser extends CrateParser
{

    @Override
    protected Object parse(JsonElement je)
    {
        return parseSettings(je);
    }

    protected SettingsCrate parseSettings(JsonElement element)
    {
        JsonObject jo = element.getAsJsonObject();
        SettingsCrate crate = new SettingsCrate();
        crate.tmp_secret_key = parseString(jo.get("tmp_secret_key"));
        crate.telephone_number = parseString(jo.get("telephone_number"));

        crate.feedback_email_address = parseString(jo.get("feedback_email_address"));
        crate.feedback_email_subject = parseString(jo.get("feedback_email_subject"));

        crate.support_email_address = parseString(jo.get("support_email_address"));
        crate.support_email_subject = parseString(jo.get("support_email_subject"));

        crate.invitation_email_subject = parseString(jo.get("invitation_email_subject"));

        crate.privacy_url = parseString(jo.get("privacy_url"));
        crate.terms_of_conditions_url = parseString(jo.get("terms_of_conditions_url"));
        crate.for_hotels_url = parseString(jo.get("for_hotels_url"));
        crate.website_url = parseString(jo.get("website_url"));
        crate.jobs_url = parseString(jo.get("jobs_url"));

        crate.facebook_fanpage_url = parseString(jo.get("facebook_fanpage_url"));
        crate.twitter_url = parseString(jo.get("twitter_url"));
        crate.pinterest_page_url = parseString(jo.get("pinterest_page_url"));
        crate.instagram_page_url = parseString(jo.get("instagram_page_url"));
        crate.linkedin_page_url = parseString(jo.get("linkedin_url"));
        crate.google_plus_page_url = parseString(jo.get("google_plus_url"));
        // The currency member must be a JSON object holding an available array; see
        // parseCurrencies.
        crate.currency = parseCurrencies(jo.getAsJsonObject("currency"));
        // PaymentMethodsParser receives the root object, so it finds its own member there.
        crate.paymentMethods = new PaymentMethodsParser().parsePaymentMethods(jo);

        crate.vouchers = parseVouchers(jo.getAsJsonObject("vouchers"));

        // selected_city must be present as a key, since isJsonNull is called on whatever get
        // returns; a JSON null value leaves selected_city unset.
        JsonElement je = jo.get("selected_city");
        if (!je.isJsonNull())
        {
            crate.selected_city = parseCity(je.getAsJsonObject());
        }

        JsonElement je_last_app_version = jo.get("last_app_version");
        if (!je_last_app_version.isJsonNull())
        {
            crate.last_app_version = parseLastAppVersion(je_last_app_version.getAsJsonObject());
        }

        // timestamp is read with getAsInt instead of a helper, so it must be present and
        // convertible to an int.
        crate.timestamp = jo.get("timestamp").getAsInt();

        // A default of 1 is passed to parseWithDefault for this member.
        crate.max_days_in_advance = parseWithDefault(jo.get("max_days_in_advance"), 1);

        crate.test_user_flag = parseBoolean(jo.get("test_user_flag"));
        crate.image_qualities = parseImageQualities(jo.get("image_qualities"));

        crate.base_country_code = parseString(jo.get("base_country_code"));

        // countries must be a JSON array; CountriesParser builds the country list from it.
        crate.countries = new CountriesParser().parseCountryArray(jo.get("countries").getAsJsonArray());

        return crate;
    }

    private ImageQualities parseImageQualities(JsonElement element)
    {
        ImageQualities imageQualities = new ImageQualities();
        // With a null image_qualities the crate is still returned, with options left unset.
        if (!isNull(element))
        {
            imageQualities.options = parseOptions(element.getAsJsonObject().get("options"));
        }
        return imageQualities;
    }

    private OptionsCrate parseOptions(JsonElement element)
    {
        OptionsCrate c = new OptionsCrate();
        // Without options the crate keeps its default low, medium and high values.
        if (!isNull(element))
        {
            JsonObject jo = element.getAsJsonObject();
            c.low = parseInt(jo.get("low"));
            c.medium = parseInt(jo.get("medium"));
            c.high = parseInt(jo.get("high"));
        }
        return c;
    }

    private LastAppVersionCrate parseLastAppVersion(JsonObject jo)
    {
        LastAppVersionCrate last_app_crate = new LastAppVersionCrate();
        last_app_crate.version = parseString(jo.get("version"));
        last_app_crate.release_date = parseString(jo.get("release_date"));
        last_app_crate.required = parseBoolean(jo.get("required"));
        last_app_crate.download_url = parseString(jo.get("download_url"));
        last_app_crate.download_text = parseString(jo.get("download_text"));
        return last_app_crate;
    }

    private CityCrate parseCity(JsonObject jo)
    {
        CityCrate crate = new CityCrate();
        crate.city_id = parseInt(jo.get("city_id"));
        crate.city_name = parseString(jo.get("name"));
        crate.google_place_id = parseString(jo.get("google_place_id"));
        // The nested country object must be present; it is parsed by the local parseCountry into
        // the offer package's CountryCrate.
        crate.country = parseCountry(jo.get("country").getAsJsonObject());
        return crate;
    }

    private CountryCrate parseCountry(JsonObject jo)
    {
        CountryCrate crate = new CountryCrate();
        crate.country_id = parseInt(jo.get("country_id"));
        crate.name = parseString(jo.get("name"));
        return crate;
    }

    private VouchersCrate parseVouchers(JsonObject jo)
    {
        VouchersCrate crate = new VouchersCrate();

        // Each of the five voucher kinds is optional: a missing key leaves that field unset, while
        // a present key must hold an object. Hyphenated keys map to underscored fields, e.g.
        // ENGAGE-FACEBOOK fills ENGAGE_FACEBOOK.
        if (jo.has("quickly"))
        {
            crate.quickly = parseVoucher(jo.getAsJsonObject("quickly"));
        }

        if (jo.has("contact"))
        {
            crate.contact = parseVoucher(jo.getAsJsonObject("contact"));
        }

        if (jo.has("ENGAGE-FACEBOOK"))
        {
            crate.ENGAGE_FACEBOOK = parseVoucher(jo.getAsJsonObject("ENGAGE-FACEBOOK"));
        }

        if (jo.has("ENGAGE-TWITTER"))
        {
            crate.ENGAGE_TWITTER = parseVoucher(jo.getAsJsonObject("ENGAGE-TWITTER"));
        }

        if (jo.has("ENGAGE-LINKEDIN"))
        {
            crate.ENGAGE_LINKEDIN = parseVoucher(jo.getAsJsonObject("ENGAGE-LINKEDIN"));
        }

        return crate;
    }

    /**
     * Fills the settings-package VoucherCrate; amount is an int while amount_currency stays a
     * string.
     */
    private VoucherCrate parseVoucher(JsonObject jo)
    {
        VoucherCrate crate = new VoucherCrate();
        crate.voucher_code = parseString(jo.get("voucher_code"));
        crate.amount = parseInt(jo.get("amount"));
        crate.currency_code = parseString(jo.get("currency_code"));
        crate.amount_currency = parseString(jo.get("amount_currency"));
        return crate;
    }

    /**
     * Reads the selected currency's id, code and name, then the list of all available currencies.
     */
    private CurrenciesCrate parseCurrencies(JsonObject jo)
    {
        CurrenciesCrate currencies = new CurrenciesCrate();
        currencies.id = parseInt(jo.get("id"));
        currencies.code = parseString(jo.get("code"));
        currencies.name = parseString(jo.get("name"));
        currencies.available = parseCurrencyList(jo.getAsJsonArray("available"));
        return currencies;
    }

    private List<CurrencyCrate> parseCurrencyList(JsonArray ja)
    {
        final List<CurrencyCrate> list = new ArrayList<>();
        // available must be an array of objects; an empty array gives an empty list.
        for (JsonElement je : ja)
        {
            JsonObject jo = je.getAsJsonObject();

            CurrencyCrate currency = new CurrencyCrate();
            currency.id = parseInt(jo.get("id"));
            currency.code = parseString(jo.get("code"));
            currency.name = parseString(jo.get("name"));
            // The JSON keys default_min_price and default_max_price fill currencyMinPrice and
            // currencyMaxPrice.
            currency.currencyMinPrice = parseInt(jo.get("default_min_price"));
            currency.currencyMaxPrice = parseInt(jo.get("default_max_price"));
            list.add(currency);
        }
        return list;
    }
}
