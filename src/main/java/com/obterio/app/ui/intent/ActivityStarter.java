/*
 * Declares one operation that launches a screen from a given Activity.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;

public interface ActivityStarter {
	void start(Activity activity);
}
