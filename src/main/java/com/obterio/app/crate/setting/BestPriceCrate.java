/*
 * Three optional string fields, p1 to p3, each defaulting to "N/A" when no value is supplied.
 */
package com.obterio.app.crate.setting;

import com.obterio.app.crate.BaseCrate;

public class BestPriceCrate extends BaseCrate {

    public String p1 = "N/A"; // optional
    public String p2 = "N/A"; // optional
    public String p3 = "N/A"; // optional

    public BestPriceCrate() {}

}
