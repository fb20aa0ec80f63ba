/*
 * One optional string field, android, defaulting to "N/A" when unset.
 */
package com.obterio.app.crate.setting;

import com.obterio.app.crate.BaseCrate;

public class AppStoreCrate extends BaseCrate {

    public String android = "N/A"; // optional

    public AppStoreCrate() {}

}
