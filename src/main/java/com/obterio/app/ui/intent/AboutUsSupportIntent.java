/*
 * Launches its target for a result under request code 62, from either an activity or a support
 * fragment.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class AboutUsSupportIntent extends BaseActivityIntent2 {

    @Override
    public void start(Activity a) {
        a.startActivityForResult(this, 62);
    }

    @Override
    public void start(Fragment f) {
        f.startActivityForResult(this, 62);
    }

    /**
     * Protected, so only subclasses or same-package code can build it.
     */
    protected  AboutUsSupportIntent() {
        super(null, null);
    }

}
