/*
 * Holds a city_id and a name, which default to -1 and "N/A" until assigned.
 */
package com.obterio.app.crate.location;

import com.obterio.app.crate.BaseCrate;

public class LocationCrate extends BaseCrate {
  public int city_id = -1;
  public String name = "N/A";
}
