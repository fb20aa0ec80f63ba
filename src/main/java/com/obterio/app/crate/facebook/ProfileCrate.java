/*
 * Holds user profile fields as text, each defaulting to "N/A", so a field that is never set reads
 * as that placeholder rather than null.
 */
package com.obterio.app.crate.facebook;

import com.obterio.app.crate.BaseCrate;

public class ProfileCrate extends BaseCrate {

    public String id = "N/A";
    public String email = "N/A";
    public String fullName = "N/A";
    public String birthday = "N/A";
    public String gender = "N/A";
    public String relationship_status = "N/A";
}
