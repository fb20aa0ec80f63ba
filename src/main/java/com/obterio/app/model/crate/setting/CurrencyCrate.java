/*
 * Describes one currency: id, code, name and min and max prices, with -1 and "N/A" marking values
 * that were never set.
 */
package com.obterio.app.model.crate.setting;

import com.obterio.app.model.crate.BaseCrate;

public class CurrencyCrate extends BaseCrate {

    public int id = -1;
    public String code = "N/A";
    public String name = "N/A";
    public int currencyMinPrice = -1;
    public int currencyMaxPrice = -1;

}
