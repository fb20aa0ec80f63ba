/*
 * Holds one contact's names, email addresses and phone numbers; every field is null until filled,
 * and nothing is parceled.
 */
package com.obterio.app.model.crate.user;

import com.obterio.app.model.crate.BaseCrate;

import java.util.List;

public class UserContactCrate extends BaseCrate {

    public String firstName = null;
    public String lastName = null;
    public String fullName = null;
    public List<String> emails = null;
    public List<String> phoneNumbers = null;
}
