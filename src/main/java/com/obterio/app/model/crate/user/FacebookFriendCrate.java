/*
 * Holds one friend as an id and a display name, both N/A unless the two-argument constructor is
 * used.
 */
package com.obterio.app.model.crate.user;

import com.obterio.app.model.crate.BaseCrate;

public class FacebookFriendCrate extends BaseCrate {
    public String id = "N/A";
    public String name = "N/A";

    public FacebookFriendCrate() {}

    public FacebookFriendCrate(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
