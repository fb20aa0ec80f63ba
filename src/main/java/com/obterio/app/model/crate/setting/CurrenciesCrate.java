/*
 * Holds a chosen currency and the list of available currencies, and looks up a currency's name or
 * maximum price by its code. Both lookups walk available directly, so it must be non-null before
 * either is called.
 */
package com.obterio.app.model.crate.setting;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

import java.util.List;

public class CurrenciesCrate extends BaseCrate {

    public int id = -1;
    public String code = "N/A";
    public String name = "N/A";
    public List<CurrencyCrate> available = null;

    /**
     * Walks available in list order. An entry whose code is still "N/A" ends the search and
     * returns "N/A"; otherwise the first exact code match returns its name. If nothing matches,
     * DebugAssert.fail is called and null is returned.
     */
    public String getCurrencyName(String differentCurrencyCode) {
        for (CurrencyCrate currencyCrate : available) {
            if (currencyCrate.code.equals("N/A")) {
                return "N/A";
            }

            if (currencyCrate.code.compareTo(differentCurrencyCode) == 0) {
                return currencyCrate.name;
            }
        }

        DebugAssert.fail();
        return null;
    }

    /**
     * Returns currencyMaxPrice of the first entry whose code equals the argument, or 0 when none
     * does.
     */
    public int getCurrencyMax(String differentCurrencyCode) {
        for (CurrencyCrate currencyCrate : available) {
            if (currencyCrate.code.equals(differentCurrencyCode)) {
                return currencyCrate.currencyMaxPrice;
            }
        }

        return 0;
    }

}
