/*
 * Starts the edit-password screen for a result under request code 12, and lets that screen end
 * with the success result the caller checks.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;

import com.obterio.app.ui.EditPasswordActivity;

public class EditPasswordIntent extends BaseActivityIntent {
    
    public EditPasswordIntent(Context context) {
        super(context, EditPasswordActivity.class);
    }
    
    /**
     * The stored context is cast to Activity, so this intent must be built with an activity, or
     * the cast throws ClassCastException.
     */
    public void startForResult() {
        ((Activity) context).startActivityForResult(this, 12);
    }
    
    public static void finishWithResult(Activity activity) {
        // RESULT_FIRST_USER reports success to the caller waiting on code 12.
        activity.setResult(Activity.RESULT_FIRST_USER);
        activity.finish();
    }
    
}
