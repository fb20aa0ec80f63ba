/*
 * Holds one recorded user location, with the time and coordinates kept as text and set to N/A
 * until filled.
 */
package com.obterio.app.model.crate.user;

import com.obterio.app.model.crate.BaseCrate;

public class UserLocationCrate extends BaseCrate {
    public double primaryKey        = -1;
    public String timestamp         = "N/A";
    public String latitude          = "N/A";
    public String longtitude        = "N/A";
}
