/*
 * Holds one voucher's code, expiry, amount, currency and note, with N/A and -1 marking unset
 * values.
 */
package com.obterio.app.crate.user;

import com.obterio.app.crate.BaseCrate;

public class VoucherCrate extends BaseCrate {
    public String voucher_code = "N/A";
    public String expiration_date = "N/A";
    public int amount = -1;
    public String currency = "N/A";
    public String amount_currency = "N/A";
    public String note = "N/A";
}
