/*
 * User profile data: id, contact details, currency, payment methods, vouchers, loyalty segments
 * and invite and sharing amounts. Different defaults mark unset values: -1 for numbers, N/A for
 * some strings, and null for nested objects, lists and the invite voucher strings. Any check for a
 * missing value must therefore test against that field's own default.
 */
package com.obterio.app.crate.user;

import com.obterio.app.crate.BaseCrate;
import com.obterio.app.crate.InvitationCrate;

import java.util.List;

public class UserCrate extends BaseCrate {

    public int user_id = -1;
    public String full_name = "N/A";
    public String email = "N/A";
    public String telephone = "N/A";
    public String app_secret_key = "N/A";
    public String currency_code = "N/A";
	public UserPaymentMethodsCrate userPaymentMethods = null;
    public String friend_invite_voucher_code = null;
    public String friend_invite_voucher_amount_currency = null;
    public List<VoucherCrate> vouchers = null;

    public SegmentsCrate segments = null;
    public String voucher_total_amount_and_currency = null;
    /**
     * The amounts are doubles that use -1 as the not-set marker, so 0 is a real amount.
     */
    public double voucher_friend_redeemed_amt = -1;
    public double voucher_friend_booked_amt = -1;
    public InvitationCrate invite_message = null;

    public String friend_redeemed_voucher_amount_currency = "N/A";
    public double voucher_total_earned_from_sharing_amt = -1;
    public double voucher_from_sharing_amt = -1;
    public boolean newSignup = false;
}
