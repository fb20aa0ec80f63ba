/*
 * Keeps one user object as JSON under the userCrate key in the User preferences file; getUserCrate
 * returns null until saveUserCrate has run.
 */
package com.obterio.app.storage.preferences;

import android.content.Context;

import com.obterio.app.model.crate.user.UserCrate;

public class UserPreferences extends BasePreferences {
    public UserPreferences(Context context) {
        super(context);
    }

    @Override
    protected String getPreferencesName() {
        return "User";
    }

    public UserCrate getUserCrate() {
        return getObject("userCrate", UserCrate.class);
    }

    public void saveUserCrate(UserCrate user) {
        putObject("userCrate", user);
    }
}
