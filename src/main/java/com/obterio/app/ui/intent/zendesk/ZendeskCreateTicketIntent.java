/*
 * Builds an intent aimed at the Zendesk SDK's ContactZendeskActivity and launches it for a result
 * with request code 58, from either an activity or a support-library fragment.
 */
package com.obterio.app.ui.intent.zendesk;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.intent.BaseActivityIntent2;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

public class ZendeskCreateTicketIntent extends BaseActivityIntent2 {
    
    public ZendeskCreateTicketIntent(Context ctx) {
        super(ctx, ContactZendeskActivity.class);
    }
    
    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 58);
    }

    @Override
    public void start(Fragment fragment) {
        // Started through the fragment, the result goes to the fragment's onActivityResult.
        fragment.startActivityForResult(this, 58);
    }
}
