/*
 * Holds one friend's id and name as strings, and keeps N/A in both when the no-argument
 * constructor is used.
 */
package com.obterio.app.crate.user;

import com.obterio.app.crate.BaseCrate;

public class FacebookFriendCrate extends BaseCrate {

    public String id = "N/A";
    public String name = "N/A";

    public FacebookFriendCrate() {
    }

    public FacebookFriendCrate(String id, String name) {
        this.id = id;
        this.name = name;
    }

}
