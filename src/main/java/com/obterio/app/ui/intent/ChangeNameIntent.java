/*
 * Starts the change-name screen for a result under request code 52, from either an activity or a
 * support fragment, so the caller's result callback can match on that code.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.ChangeNameActivity;

public class ChangeNameIntent extends BaseActivityIntent2 {
    
    public ChangeNameIntent(Context context) {
        super(context, ChangeNameActivity.class);
        
    }
    
    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 52);
    }
    
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 52);
    }
    
}
