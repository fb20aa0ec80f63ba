/*
 * Launches the force-upgrade dialog activity with the plain startActivity inherited from
 * BaseActivityIntent2, so no result is requested.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.ui.ForceUpgradeDialogActivity;

public class ForceUpgradeDialogIntent extends BaseActivityIntent2 {
    
    public ForceUpgradeDialogIntent(Context context) {
        super(context, ForceUpgradeDialogActivity.class);
    }
    
}
