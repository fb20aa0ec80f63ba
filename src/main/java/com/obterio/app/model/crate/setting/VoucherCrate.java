/*
 * One voucher: its code, an integer amount, a currency code and an amount-with-currency string,
 * all unset by default.
 */
package com.obterio.app.model.crate.setting;

import com.obterio.app.model.crate.BaseCrate;

public class VoucherCrate extends BaseCrate {

    public String voucher_code = "N/A";
    public int amount = -1;
    public String currency_code = "N/A";
    public String amount_currency = "N/A";

}
