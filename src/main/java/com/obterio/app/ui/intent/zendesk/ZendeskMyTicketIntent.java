/*
 * Builds an intent aimed at the Zendesk SDK's RequestActivity and launches it for a result with
 * request code 59, from either an activity or a support-library fragment, so the caller's
 * onActivityResult can tell it apart from codes 57 and 58.
 */
package com.obterio.app.ui.intent.zendesk;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.intent.BaseActivityIntent2;
import com.zendesk.sdk.requests.RequestActivity;

public class ZendeskMyTicketIntent extends BaseActivityIntent2 {

    public ZendeskMyTicketIntent(Context ctx) {
        super(ctx, RequestActivity.class);
    }
    
    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 59);
    }

    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 59);
    }
}
