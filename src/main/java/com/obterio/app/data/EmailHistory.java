/*
 * Builds the completion list for the email field from the user record that ObteRioModel holds, so
 * at most one address comes back.
 */
package com.obterio.app.data;

import android.content.Context;
import android.text.TextUtils;

import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;

import java.util.ArrayList;
import java.util.List;

/**
 * Email addresses already used on this device, offered as completions by the email field: the
 * address of the stored user, if there is one.
 */
public class EmailHistory {

    public static List<String> load(Context context) {
        List<String> emails = new ArrayList<String>();
        UserCrate user = ObteRioModel.getInstance().getUserCrate(context);
        // With no stored user or an empty email the list comes back empty, never null.
        if (user != null && !TextUtils.isEmpty(user.email)) {
            emails.add(user.email);
        }
        return emails;
    }
}
