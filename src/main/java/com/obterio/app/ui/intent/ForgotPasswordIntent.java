/*
 * Starts the forgot-password screen for a result under request code 35, from either an activity or
 * a support fragment, so the caller's result callback can tell it apart.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.ForgotPasswordActivity;

public class ForgotPasswordIntent extends BaseActivityIntent2 {

    public ForgotPasswordIntent(Context mContext) {
        super(mContext, ForgotPasswordActivity.class);
    }

    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 35);
    }

    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 35);
    }
}
