/*
 * Points a BaseActivityIntent2 at QAToolsActivity, with no extras and no start override of its
 * own.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.ui.QAToolsActivity;

public class QAToolsIntent extends BaseActivityIntent2 {
	public QAToolsIntent(Context packageContext) { super(packageContext, QAToolsActivity.class); }
}
