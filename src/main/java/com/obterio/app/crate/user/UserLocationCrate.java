/*
 * Holds one stored location fix, with the coordinates and timestamp kept as strings defaulting to
 * N/A and primaryKey defaulting to -1.
 */
package com.obterio.app.crate.user;

import com.obterio.app.crate.BaseCrate;

public class UserLocationCrate extends BaseCrate {
    public double primaryKey = -1;
    public String timestamp = "N/A";
    public String latitude = "N/A";
    public String longtitude = "N/A";
}
