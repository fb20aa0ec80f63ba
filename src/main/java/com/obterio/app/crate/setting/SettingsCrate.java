/*
 * Bundles app-wide settings: contact and feedback addresses with their subjects, site and social
 * page URLs, a timestamp, a maximum days-in-advance value, a test-user flag, and nested crates for
 * currencies, vouchers, the selected city, the latest app version and image qualities. It is a
 * plain holder with no logic. Unset strings read "N/A", numbers -1, the flag false and nested
 * crates null, so readers must null-check a nested crate before calling into it.
 */
package com.obterio.app.crate.setting;

import com.obterio.app.crate.BaseCrate;
import com.obterio.app.crate.country.CityCrate;
import com.obterio.app.crate.country.CountriesCrate;
import com.obterio.app.crate.user.UserPaymentMethodsCrate;

public class SettingsCrate extends BaseCrate {

    public String tmp_secret_key = "N/A"; // optional
    public String telephone_number = "N/A"; // optional
    public String feedback_email_address = "N/A"; // optional
    public String feedback_email_subject = "N/A"; // optional
    public String support_email_address = "N/A"; // optional
    public String support_email_subject = "N/A"; // optional
    public String invitation_email_subject = "N/A"; // optional
    public String privacy_url = "N/A"; // optional
    public String terms_of_conditions_url = "N/A"; // optional
    public String for_hotels_url = "N/A"; // optional
    public String website_url = "N/A"; // optional
    public String jobs_url = "N/A"; // optional
    public String facebook_fanpage_url = "N/A"; // optional
    public String twitter_url = "N/A"; // optional
    public String pinterest_page_url = "N/A"; // optional
    public String instagram_page_url = "N/A"; // optional
    public long timestamp = -1; // optional
    public int max_days_in_advance = -1; // optional
    public boolean test_user_flag = false; // optional
    /**
     * The nested crates default to null rather than to empty instances, so vouchers must be
     * checked for null before a call such as getContactAmountCurrency.
     */
    public CurrenciesCrate currency = null; // optional
    public VouchersCrate vouchers = null; // optional
    public CityCrate selected_city = null; // optional
    public LastAppVersionCrate last_app_version = null; // optional
    public ImageQualities image_qualities = null; // optional
    /**
     * Marked deprecated, so the compiler warns at each use. Both fields below default to null.
     */
    @Deprecated
    public UserPaymentMethodsCrate userPaymentMethods = null;
    @Deprecated
    public CountriesCrate countries = null;

    public SettingsCrate() {}

}
