/*
 * Holds three string slots, p1, p2 and p3, each "N/A" until assigned.
 */
package com.obterio.app.model.crate.setting;

import com.obterio.app.model.crate.BaseCrate;

public class BestPriceCrate extends BaseCrate {

    public String p1 = "N/A";
    public String p2 = "N/A";
    public String p3 = "N/A";

}
