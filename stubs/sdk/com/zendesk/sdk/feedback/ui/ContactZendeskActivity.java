// Stand-in for the Zendesk SDK (com.zendesk:sdk), not served: ContactZendeskActivity.
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The ticket form. Zendesk is not available here, so it says so and closes.
 */
public class ContactZendeskActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Support tickets are not available", Toast.LENGTH_LONG).show();
        finish();
    }
}
