/*
 * Groups vouchers by occasion in eight optional fields, each null when absent. Each public getter
 * passes one field to getVoucherAmountCurrency, which returns that voucher's amount_currency or
 * null. Callers therefore need a single null check that covers both a missing voucher and a value
 * the inherited isEmpty rejects.
 */
package com.obterio.app.crate.setting;

import com.obterio.app.crate.BaseCrate;

public class VouchersCrate extends BaseCrate {

    public VoucherCrate quickly = null; // optional
    public VoucherCrate contact = null; // optional
    public VoucherCrate friend_invite = null; // optional
    public VoucherCrate ENGAGE_FACEBOOK = null; // optional
    public VoucherCrate ENGAGE_TWITTER = null; // optional
    public VoucherCrate ENGAGE_LINKEDIN = null; // optional
    public VoucherCrate FRIEND_BOOKED = null; // optional
    public VoucherCrate FRIEND_REDEEMED = null; // optional

    public VouchersCrate() {}

    /**
     * The null check runs before the field read, so a missing voucher never causes an exception.
     * For example, a null contact makes getContactAmountCurrency return null.
     */
    private String getVoucherAmountCurrency(final VoucherCrate voucher) {
        if (voucher!=null && !isEmpty(voucher.amount_currency))
            return voucher.amount_currency;
        return null;
    }

    public String getEngageFacebookAmountCurrency() {
        return getVoucherAmountCurrency(this.ENGAGE_FACEBOOK);
    }

    public String getEngageTwitterAmountCurrency() {
        return getVoucherAmountCurrency(this.ENGAGE_TWITTER);
    }

    public String getEngageLinkedInAmountCurrency() {
        return getVoucherAmountCurrency(this.ENGAGE_LINKEDIN);
    }

    public String getFriendBookedAmountCurrency() {
        return getVoucherAmountCurrency(this.FRIEND_BOOKED);
    }

    public String getFriendRedeemedAmountCurrency() {
        return getVoucherAmountCurrency(this.FRIEND_REDEEMED);
    }

    public String getContactAmountCurrency() {
        return getVoucherAmountCurrency(this.contact);
    }

}
