// Stand-in for the Zendesk SDK (com.zendesk:sdk), not served: SupportActivity (help center).
package com.zendesk.sdk.support;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The help center. Zendesk is not available here, so it says so and closes.
 */
public class SupportActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Help center is not available", Toast.LENGTH_LONG).show();
        finish();
    }
}
