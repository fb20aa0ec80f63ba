/*
 * Shows the text of a push message taken from the launching intent's extras, on a screen whose
 * action bar offers up navigation.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.ui.intent.PushMessageIntent;

public class PushMessageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_message_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        TextView messageText = (TextView) findViewById(R.id.push_message_activity_message_txt);
        DebugAssert.assertNotNull(messageText);

        // PushMessageIntent reads the message out of the extras Bundle of the intent that started
        // this activity.
        messageText.setText(PushMessageIntent.getMessage(getIntent().getExtras()));
    }

    @Override
    public String getScreenName() {
        return "Push message detail";
    }
}
