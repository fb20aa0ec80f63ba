/*
 * Holds one optional voucher for each named kind and formats a voucher's amount together with its
 * currency for display. Each public getter hands its own field to the private formatter, so every
 * getter returns null when its voucher is absent.
 */
package com.obterio.app.model.crate.setting;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.ui.common.UiHelper;

public class VouchersCrate extends BaseCrate {

    public VoucherCrate quickly = null;
    public VoucherCrate contact = null;
    public VoucherCrate ENGAGE_FACEBOOK = null;
    public VoucherCrate ENGAGE_TWITTER = null;
    public VoucherCrate ENGAGE_LINKEDIN = null;
    public VoucherCrate FRIEND_BOOKED = null;
    public VoucherCrate FRIEND_REDEEMED = null;

    /**
     * Formats only when the voucher exists and isEmpty reports amount_currency as non-empty. The
     * returned text is rebuilt from amount and currency_code; amount_currency itself is not used.
     */
    private String getVoucherAmountCurrency(VoucherCrate voucher) {
        if (voucher != null && !isEmpty(voucher.amount_currency)) {
            String amountCurrency;

            // A "%" code is appended after the number through appendSuffix, so amount 10 gives 10
            // followed by %. Any other code is placed in front of the number through prefixWith.
            // The exact spacing is left to UiHelper.
            if (voucher.currency_code.equals("%")) {
                // percentage-based
                amountCurrency = UiHelper.appendSuffix(String.valueOf(voucher.amount), voucher.currency_code);
            } else {
                // currency code based
                amountCurrency = UiHelper.prefixWith(String.valueOf(voucher.amount), voucher.currency_code);
            }

            return amountCurrency;
        } else {
            return null;
        }
    }

    public String getEngageFacebookAmountCurrency() {
        return getVoucherAmountCurrency(ENGAGE_FACEBOOK);
    }

    public String getEngageTwitterAmountCurrency() {
        return getVoucherAmountCurrency(ENGAGE_TWITTER);
    }

    public String getEngageLinkedInAmountCurrency() {
        return getVoucherAmountCurrency(ENGAGE_LINKEDIN);
    }

    public String getFriendBookedAmountCurrency() {
        return getVoucherAmountCurrency(FRIEND_BOOKED);
    }

    public String getFriendRedeemedAmountCurrency() {
        return getVoucherAmountCurrency(FRIEND_REDEEMED);
    }

    public String getContactAmountCurrency() {
        return getVoucherAmountCurrency(contact);
    }

}
