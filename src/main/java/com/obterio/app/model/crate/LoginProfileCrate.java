/*
 * Holds login profile fields as strings, each starting at the "N/A" sentinel; unlike the other
 * crates, it is not parcelable.
 */
package com.obterio.app.model.crate;

public class LoginProfileCrate extends BaseCrate {
    public String id = DEFAULT_STRING;
    public String email = DEFAULT_STRING;
    public String fullName = DEFAULT_STRING;
    public String birthday = DEFAULT_STRING;
    public String gender = DEFAULT_STRING;
    public String relationship_status = DEFAULT_STRING;
}
