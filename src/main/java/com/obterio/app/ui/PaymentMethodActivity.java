/*
 * Payment method list screen: sets its title and, on refresh, hides progress and reloads the
 * methods through the base class.
 */
package com.obterio.app.ui;

import android.os.Bundle;

import com.obterio.app.R;

public class PaymentMethodActivity extends PaymentMethodBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setTitleText(getString(R.string.label_select_payment));
    }

    @Override
    public void refresh() {
        super.refresh();

        setProgressVisible(false);
        loadPaymentMethods();
    }
}
