// Stand-in for the Zendesk SDK (com.zendesk:sdk), not served: RequestActivity (the user's tickets).
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The list of the user's tickets. Zendesk is not available here, so it says so and closes.
 */
public class RequestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Support tickets are not available", Toast.LENGTH_LONG).show();
        finish();
    }
}
