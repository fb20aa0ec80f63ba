package com.obterio.app.crate.setting;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

import java.util.List;

public class CurrenciesCrate extends BaseCrate {

    public int id = -1; // optional
    public String code = "N/A"; // optional
    public String name = "N/A"; // optional
    public List<CurrencyCrate> available = null; // optional

    public CurrenciesCrate() {}

    /**
     * Scans in list order. Hitting an entry whose code is still "N/A" returns "N/A" at once, even
     * if a match comes later. Without the optional list nothing matches.
     */
    public String getCurrencyName(final String code) {
        if (this.available != null) {
            for (CurrencyCrate currencyCrate : this.available) {
                if (currencyCrate.code.equals("N/A")) {
                    return "N/A";
                }
                if (currencyCrate.code.compareTo(code) == 0) {
                    return currencyCrate.name;
                }
            }
        }
        // No entry matched, so the miss is reported and null returned.
        ErrorReporter.report();
        return null;
    }

}
