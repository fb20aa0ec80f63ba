/*
 * Intent base that also keeps the context it was built with, so subclasses can start themselves
 * from it through getContext or the protected field.
 */
package com.obterio.app.ui.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class BaseIntent extends Intent {
    protected Context context;

    public BaseIntent() {
    }
    
    public BaseIntent(Context context) {
        this.context = context;
    }
    
    protected BaseIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
        context = packageContext;
    }

    protected BaseIntent(String action, Uri uri, Context context) {
        super(action, uri);
        this.context = context;
    }
    /**
     * Neither this constructor nor the action-and-URI one below sets context, so getContext
     * returns null for intents built this way.
     */
    protected BaseIntent(String action) {
        super(action);
    }
    
    protected BaseIntent(String action, Uri uri) {
        super(action, uri);
    }
    
    protected Context getContext() {
        return context;
    }
    
}
