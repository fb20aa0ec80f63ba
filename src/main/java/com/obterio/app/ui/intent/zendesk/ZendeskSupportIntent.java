/*
 * Builds an intent aimed at the Zendesk SDK's SupportActivity and launches it for a result with
 * request code 57, from either an activity or a support-library fragment, so the caller's
 * onActivityResult can tell it apart from codes 58 and 59.
 */
package com.obterio.app.ui.intent.zendesk;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.intent.BaseActivityIntent2;
import com.zendesk.sdk.support.SupportActivity;

public class ZendeskSupportIntent extends BaseActivityIntent2 {

    public ZendeskSupportIntent(Context ctx) {
        super(ctx, SupportActivity.class);
    }

    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 57);
    }

    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 57);
    }
}
