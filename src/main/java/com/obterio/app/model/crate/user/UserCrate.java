/*
 * Holds the user's profile, vouchers, referral figures and payment methods. Unset values are
 * marked with -1 for ids and amounts and with N/A or null for texts. The helper methods read these
 * markers and the full name to build display values, without changing any field.
 */
package com.obterio.app.model.crate.user;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.InvitationCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;

import java.util.List;

public class UserCrate extends BaseCrate {
    public int user_id = -1;
    public String full_name = "N/A";
    public String email = "N/A";
    public String telephone = "N/A";
    public String app_secret_key = "N/A";
    public String currency_code = "N/A";

    public List<VoucherCrate> vouchers = null;
    public List<VoucherCrate> usedVouchers = null;
    public SegmentsCrate segments = null;
    public String voucher_total_amount_and_currency = null;
    public double voucher_friend_redeemed_amt = -1;
    public double voucher_friend_booked_amt = -1;
    public String voucher_total_percentage = null;
    public InvitationCrate invite_message = null;
    public double voucher_total_earned_from_sharing_amt = -1;
    public double voucher_from_sharing_amt = -1;
    public double voucher_from_sharing_pct = -1;
    public boolean newSignup = false;
    public PaymentMethodsCrate payment_methods = null;
    public Boolean can_receive_friend_redeem_voucher_flag = false;
    public Boolean can_receive_instant_rewards_voucher_flag = false;
    public String referral_program_rule_explanation = "N/A";
    public String profile_photo_url = "N/A";


    public Integer saved_booking_amount = null;

    public String friend_redeemed_voucher_amount = null;
    public String friend_redeemed_voucher_currency = null;
    public String friend_invite_voucher_amount = null;
    public String friend_invite_voucher_currency = null;
    public String friend_booked_voucher_amount = null;
    public String friend_booked_voucher_currency = null;

    public String friend_invite_voucher_code = null;


    /**
     * When no combined text is set, this builds a zero amount from currency_code: a currency of
     * EUR gives "0 EUR", and an unset currency gives "0 N/A".
     */
    public String getVoucherAmount() {
        if (this.voucher_total_amount_and_currency != null) {
            return this.voucher_total_amount_and_currency;
        }
        else {
            return "0 " + currency_code;
        }
    }


    public boolean isSecretKeyAvailable() {
        // Rejects a key that isEmpty treats as empty, and also the literal text null in any letter
        // case, so "NULL" counts as unavailable.
        return !isEmpty(app_secret_key) && !"null".equalsIgnoreCase(app_secret_key);
    }

    public String getUserFirstName() {
        // The limit of 2 splits only at the first space, so "first middle last" gives "first" here
        // and "middle last" from getUserLastName. A name with no space is returned whole here, and
        // the last name is then empty.
        return full_name.split(" ", 2).length > 0
                ? full_name.split(" ", 2)[0]
                : "";
    }

    public String getUserLastName() {
        return full_name.split(" ", 2).length > 1
                ? full_name.split(" ", 2)[1]
                : "";
    }

    public boolean isUserIdValid() {
        // Only the -1 default counts as unset; any other value, including zero, is accepted.
        if (this.user_id != -1) {
            return true;
        }

        return false;
    }
}
