/*
 * Started for a result under request code 36 from an activity or a fragment. Its only constructor
 * is protected, so only subclasses or this package create it.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class ExternalBrowserIntent extends BaseActivityIntent2 {
    
    protected ExternalBrowserIntent() {
        super(null, null);
    };
    
    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 36);
    }

    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 36);
    }
}
