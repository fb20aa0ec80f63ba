/*
 * Holds one contact's names and lists of email addresses and phone numbers, and every field starts
 * as null rather than a placeholder.
 */
package com.obterio.app.crate.user;

import com.obterio.app.crate.BaseCrate;

import java.util.List;

public class UserContactCrate extends BaseCrate {

    public String firstName = null;
    public String lastName = null;
    public String fullName = null;

    public List<String> emails = null;
    public List<String> phoneNumbers = null;

    public UserContactCrate() {
    }

}
