/*
 * One currency entry of id, code and name, with -1 and "N/A" marking unset values.
 */
package com.obterio.app.crate.setting;

import com.obterio.app.crate.BaseCrate;

public class CurrencyCrate extends BaseCrate {

    public int id = -1; // optional
    public String code = "N/A"; // optional
    public String name = "N/A"; // optional

    public CurrencyCrate() {}

}
