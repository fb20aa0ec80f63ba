/*
 * Deprecated intent base that only forwards a context and a target activity class to BaseIntent.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

@Deprecated
public abstract class BaseActivityIntent extends BaseIntent {
    
    protected BaseActivityIntent(Context context, Class<?> activity) {
        super(context, activity);
        
    }
    
}
