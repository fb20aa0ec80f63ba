/*
 * Customer-team contact screen with two choices: a call button that dials the support number from
 * the app settings, and a chat button that opens the support chat. onCreate finds both containers
 * and icons, gives both icons the same palette tint, and attaches one click listener to each
 * container.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.intent.DialIntent;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.tracking.ZopimHelper;
import com.obterio.app.util.AnalyticsTracker;

public class WeAreHereForYouActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.we_are_here_for_you_activity);

        setTitle(R.string.win_title_customer_team);

        View callBtnContainer = findViewById(R.id.we_are_here_for_you_activity_call_container);
        View chatBtnContainer = findViewById(R.id.we_are_here_for_you_activity_chat_container);

        ImageView callImg = (ImageView) findViewById(R.id.we_are_here_for_you_activity_call_img);
        ImageView chatImg = (ImageView) findViewById(R.id.we_are_here_for_you_activity_chat_img);

        ErrorReporter.assertNotNull(callBtnContainer);
        ErrorReporter.assertNotNull(chatBtnContainer);
        ErrorReporter.assertNotNull(callImg);
        ErrorReporter.assertNotNull(chatImg);

        // tint icons

        callImg.setColorFilter(getResources().getColor(R.color.palette_blue1));
        // Resources.getColor turns the color resource into an ARGB value, which setColorFilter
        // applies to the icon.
        chatImg.setColorFilter(getResources().getColor(R.color.palette_blue1));

        // listeners

        callBtnContainer.setOnClickListener(new CallClickListener(this));
        // The whole container is the touch target, not just the icon.
        chatBtnContainer.setOnClickListener(new ChatClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
		AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.we_are_here_for_you");
    }

    @Override
    public String getScreenName() {
        return "We are here for you";
    }

    /**
     * Opens the dialer with the support number from the settings.
     */
    private static class CallClickListener implements View.OnClickListener {
        private final WeAreHereForYouActivity activity;

        CallClickListener(WeAreHereForYouActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The number is read from the settings on every tap, so a settings change takes effect
            // without reopening the screen.
            DialIntent intent = new DialIntent(ObteRioModel.getInstance().getSettings(activity).telephone_number);
            try {
                intent.startDial(activity);
            } catch (Exception e) {
                // Any failure from starting the dial is shown as an error instead of propagating
                // out of the click.
                activity.showError(e);
            }
        }
    }

    /**
     * Opens the support chat.
     */
    private static class ChatClickListener implements View.OnClickListener {
        private final WeAreHereForYouActivity activity;

        ChatClickListener(WeAreHereForYouActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            ZopimHelper.openSupportChat(activity);
        }
    }
}
