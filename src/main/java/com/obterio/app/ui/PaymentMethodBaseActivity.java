package com.obterio.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.ui.helpers.PaymentController;

public abstract class PaymentMethodBaseActivity extends BaseFragmentActivity {

    private PaymentController paymentController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller is disabled and its saved state restored before the first card load, so
        // the load sees the restored state.
        paymentController = new PaymentController(this, this, new PaymentCardListener(this));
        paymentController.setEnabled(false);
        paymentController.restoreState(savedInstanceState);
        loadPaymentMethods();
    }

    protected void loadPaymentMethods() {
        paymentController.loadCards(false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cards are marked changed only when both the request code and the result code match.
        if (requestCode == 2 && resultCode == 1) {
            paymentController.notifyCardsChanged(true);
        }
    }

	// activity

    @Override
    protected void onStart() {
        super.onStart();
		AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.credit.cards");
    }

    @Override
    protected void onStop() {
        super.onStop();
        paymentController.release();
    }

    @Override
    public String getScreenName() {
        return "Credit cards";
    }
}
