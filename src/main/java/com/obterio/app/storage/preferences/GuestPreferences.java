/*
 * Keeps one guest user object as JSON in the Guest preferences file. getGuestCrate returns null
 * until saveGuestCrate has run, and clear erases the whole file.
 */
package com.obterio.app.storage.preferences;

import android.content.Context;

import com.obterio.app.model.crate.user.UserCrate;

public class GuestPreferences extends BasePreferences {
    public GuestPreferences(Context context) {
        super(context);
    }

    @Override
    protected String getPreferencesName() {
        return "Guest";
    }

    public UserCrate getGuestCrate() {
        return getObject("guestCrate", UserCrate.class);
    }

    public void saveGuestCrate(UserCrate guest) {
        putObject("guestCrate", guest);
    }

    public void clear() {
        getPreferences().edit().clear().apply();
    }
}
