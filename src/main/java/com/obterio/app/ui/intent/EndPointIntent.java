/*
 * Targets EndPointManagingActivity and starts it for a result under request code 47.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;

import com.obterio.app.ui.EndPointManagingActivity;

public class EndPointIntent extends BaseActivityIntent {

    public EndPointIntent(Context context) {
        super(context, EndPointManagingActivity.class);
    }

    /**
     * Casts the inherited context to Activity, so a non-activity context throws ClassCastException
     * here.
     */
    public void launch() {
        ((Activity) context).startActivityForResult(this, 47);
    }

}
