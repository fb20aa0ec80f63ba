/*
 * Shows the developer screen layout and logs a simple analytics event each time it starts.
 */
package com.obterio.app.ui;

import android.os.Bundle;

import com.obterio.app.R;
import com.obterio.app.util.AnalyticsTracker;

public class DevActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dev_activity);
    }

    public void onStatusChanged(int status) {

    }

    @Override
    public String getScreenName() {
        return "Developer screen";
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Uses trackEventSimple with a fixed event name on every start, so each return to the
        // screen is counted again.
        AnalyticsTracker.getInstance().trackEventSimple(DevActivity.this, "screen.dev");
    }
}
