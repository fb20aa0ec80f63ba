/*
 * Hosts a PaymentMethodPresenter that loads and shows the user's payment methods, and ties it to
 * the activity lifecycle. The presenter is created and loaded in onCreate, refreshed on restart
 * and after request 2, and has its requests cancelled on stop. Presenter callbacks come back
 * through PaymentCardListener, and subclasses fill in refresh for the retry path.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.common.PaymentMethodPresenter;

public abstract class PaymentMethodBaseActivity extends BaseFragmentActivity implements RefreshListener {

    private PaymentMethodPresenter paymentController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be built before loadPaymentMethods and every lifecycle callback below, since they
        // all call it.
        paymentController = new PaymentMethodPresenter(this, this, new PaymentCardListener(this));
        paymentController.setToolbarVisible(false);
        paymentController.onCreateView(savedInstanceState);
        loadPaymentMethods();
    }

    protected void loadPaymentMethods() {
        paymentController.reloadUser(false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2 returning RESULT_FIRST_USER reloads everything; other results leave the
        // list as it is.
        if (requestCode == 2 && resultCode == Activity.RESULT_FIRST_USER) {
            paymentController.refreshAll(true);
        }
    }

	// activity

    @Override
    protected void onStart() {
        super.onStart();
		AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.credit.cards");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the background asks the presenter to refresh; this is separate from this
        // class's own onRefreshRequested.
        paymentController.onRefreshRequested();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the presenter's pending requests while the screen is not visible.
        paymentController.cancelRequests();
    }

    @Override
    public String getScreenName() {
        return "Credit cards";
    }

    /**
     * The no-connection screen's retry lands here; subclasses reload their list.
     */
    public void refresh() {
    }

    @Override
    public void onRefreshRequested() {
        // Refresh requests from RefreshListener go to refresh, which does nothing unless a
        // subclass overrides it.
        refresh();
    }

    /**
     * Forwards the presenter's loading and errors to this screen; a saved payment method closes
     * it.
     */
    static class PaymentCardListener implements PaymentMethodPresenter.PaymentMethodListener {
        private final PaymentMethodBaseActivity activity;

        PaymentCardListener(PaymentMethodBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPaymentMethodAdded() {
            activity.finish();
        }

        @Override
        public void onError(Exception exception) {
            activity.onError(exception);
        }

        @Override
        public void onLoading(boolean loading) {
            activity.showProgress(loading);
        }

        @Override
        public void onLoadingChanged(boolean loading, boolean showLoading) {
            activity.updateProgress(loading, showLoading);
        }
    }
}
