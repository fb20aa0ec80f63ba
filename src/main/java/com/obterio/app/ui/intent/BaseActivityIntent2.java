/*
 * Base for screen intents that name their target activity and start it with a plain startActivity.
 * Subclasses override both start overloads when they need a result under their own request code.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class BaseActivityIntent2 extends Intent implements ActivityStarter {
    
    protected BaseActivityIntent2(Context context, Class<?> activity) {
        super(context, activity);
        
    }
    
    @Override
    public void start(Activity activity) {
        activity.startActivity(this);
    }
    
    public void start(Fragment fragment) {
        fragment.startActivity(this);
    }
}
