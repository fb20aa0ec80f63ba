/*
 * Holds a city id and a name, which start as -1 and "N/A" until they are set.
 */
package com.obterio.app.model.crate.location;

import com.obterio.app.model.crate.BaseCrate;

public class LocationCrate extends BaseCrate {

    public int city_id;
    public String name;

    public LocationCrate() {

        city_id = -1;
        name = "N/A";
    }
}
