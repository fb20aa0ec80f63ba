/*
 * Screen that announces new features and offers two buttons. Dismiss just finishes the activity.
 * Show-me finishes it through WhatsNewIntent.finishWithResultOk, which the caller can act on. Both
 * clicks, and every start of the screen, are reported to AnalyticsTracker.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.ui.intent.WhatsNewIntent;
import com.obterio.app.util.AnalyticsTracker;

public class WhatsNewActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.whats_new_activity);

        Button dismissButton = (Button) this.findViewById(R.id.dismiss_button);
        Button showMeButton = (Button) this.findViewById(R.id.whats_new_activity_show_me_btn);

        DebugAssert.assertNotNull(dismissButton);
        DebugAssert.assertNotNull(showMeButton);


        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(WhatsNewActivity.this, "whats_new.dismiss.clicked");
                // Finishes without calling finishWithResultOk, so the caller does not get the
                // result that show-me sends.
                finish();
            }
        });
        showMeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(WhatsNewActivity.this, "whats_new.action.clicked");
                WhatsNewIntent.finishWithResultOk(WhatsNewActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every onStart, so it repeats each time the screen returns to the foreground.
        AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.whats_new");
    }

    @Override
    public void onPermissionGranted(int resultCode) {

    }

    @Override
    public String getScreenName() {
        return "What's new";
    }
}
