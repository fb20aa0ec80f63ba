/*
 * Launches the add-credit-card screen for a result from either an activity or a support fragment,
 * and lets that screen report success back through finishWithResult.
 */
package com.obterio.app.ui.intent;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.AddCreditCardActivity;

/**
 * Caller gets the result under request code 2. A result of RESULT_FIRST_USER marks a successful
 * finish.
 */
public class AddPaymentMethodIntent extends BaseActivityIntent2 {
    public AddPaymentMethodIntent(Context context) {
        super(context, AddCreditCardActivity.class);
    }
    
    @Override
    public void start(android.app.Activity activity) {
        activity.startActivityForResult(this, 2);
    }
    
    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 2);
    }
    
    public static void finishWithResult(android.app.Activity activity) {
        // The result is set before finish so that it is delivered to the caller when the activity
        // closes.
        activity.setResult(android.app.Activity.RESULT_FIRST_USER);
        activity.finish();
    }
}
