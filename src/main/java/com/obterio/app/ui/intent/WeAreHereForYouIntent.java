/*
 * Opens WeAreHereForYouActivity from the given context, adding no extras or request code.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.ui.WeAreHereForYouActivity;

public class WeAreHereForYouIntent extends BaseActivityIntent2 {

    public WeAreHereForYouIntent(Context context) {
        super(context, WeAreHereForYouActivity.class);
    }

}
