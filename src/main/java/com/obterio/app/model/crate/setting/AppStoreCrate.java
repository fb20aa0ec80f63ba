/*
 * Holds one Android app store string, which stays "N/A" until a value is assigned.
 */
package com.obterio.app.model.crate.setting;

import com.obterio.app.model.crate.BaseCrate;

public class AppStoreCrate extends BaseCrate {

    public String android = "N/A";

}
