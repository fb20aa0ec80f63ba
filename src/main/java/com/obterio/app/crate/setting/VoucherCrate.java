/*
 * One voucher: a code, an integer amount, a currency code and an amount_currency string, with -1
 * or "N/A" marking unset values.
 */
package com.obterio.app.crate.setting;

import com.obterio.app.crate.BaseCrate;

public class VoucherCrate extends BaseCrate {

    public String voucher_code = "N/A"; // optional
    public int amount = -1; // optional
    public String currency_code = "N/A"; // optional
    public String amount_currency = "N/A"; // optional

    public VoucherCrate() {}

}
