/*
 * Intent with a null context and class whose start overloads do nothing, so starting it launches
 * no screen. Only subclasses or this package can construct it.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class LogoutIntent extends BaseActivityIntent2 {
    
    protected LogoutIntent() {
        super(null, null);

    };

    @Override
    public void start(Activity activity) {
        // Intentionally does nothing.
    }

    @Override
    public void start(Fragment fragment) {
       // Intentionally does nothing.
    }
}
