/*
 * Holds one location row as LocationDatabase reads it. The -1 and "N/A" defaults stay only until
 * readLocation fills every field.
 */
package com.obterio.app.storage.database.entity;

public class LocationEntity extends BaseEntity {

    // --------------------------------------------------------------------------------------------
    // region Members
    // --------------------------------------------------------------------------------------------
    public long id = -1;
    public double latitude = -1;
    public double longitude = -1;
    public String source = "N/A";
    public int timestamp = -1;
    // endregion
}
