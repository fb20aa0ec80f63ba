/*
 * Gathers app-wide settings in one object: contact addresses and subjects, web and social page
 * links, a timestamp, a days-in-advance limit and a test flag. Nested crates hold currency,
 * vouchers, the selected city, the latest app version, image qualities and payment methods.
 * Strings start as "N/A", numbers as -1 and nested crates as null, so readers must check for these
 * unset values before use.
 */
package com.obterio.app.model.crate.setting;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.country.CityCrate;
import com.obterio.app.model.crate.country.CountriesCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;
import com.obterio.app.model.crate.user.UserPaymentMethodsCrate;

public class SettingsCrate extends BaseCrate {

    public String tmp_secret_key = "N/A";

    public String telephone_number = "N/A";

    public String feedback_email_address = "N/A";
    public String feedback_email_subject = "N/A";
    public String support_email_address = "N/A";
    public String support_email_subject = "N/A";

    public String invitation_email_subject = "N/A";

    public String privacy_url = "N/A";
    public String terms_of_conditions_url = "N/A";
    public String for_hotels_url = "N/A";
    public String website_url = "N/A";
    public String jobs_url = "N/A";

    public String facebook_fanpage_url = "N/A";
    public String twitter_url = "N/A";
    public String pinterest_page_url = "N/A";
    public String instagram_page_url = "N/A";
    public String linkedin_page_url = "N/A";
    public String google_plus_page_url = "N/A";

    /**
     * Stays -1 until a timestamp is assigned.
     */
    public long timestamp = -1;

    /**
     * Stays -1 until assigned.
     */
    public int max_days_in_advance = -1;

    public boolean test_user_flag = false;

    public CurrenciesCrate currency = null;
    public VouchersCrate vouchers = null;
    public CityCrate selected_city = null;
    public LastAppVersionCrate last_app_version = null;

    /**
     * The ImageQualityHelper fallbacks are reached only through a non-null ImageQualities, so when
     * this field is null callers must handle that themselves.
     */
    public ImageQualities image_qualities = null;

    public PaymentMethodsCrate paymentMethods = null;
    public String base_country_code = "N/A";


    /**
     * Older fields
     */
    @Deprecated
    public UserPaymentMethodsCrate userPaymentMethods = null;
    @Deprecated
    public CountriesCrate countries = null;

}
