/*
 * Hosts the payment method screen by handing its view and loading to a PaymentMethodPresenter.
 * Presenter callbacks are forwarded to the fragment's own loading, state and error handling. A
 * confirmed added method pops back through the activity. Requests are cancelled on every stop and
 * reissued on the next start through a shared flag. The support action bar is configured on start
 * and partly reset on stop.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obterio.app.R;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.common.PaymentMethodPresenter;
import com.obterio.app.util.AnalyticsTracker;

public class PaymentMethodFragment extends BaseFragment implements RefreshListener, TitleProvider {
    private PaymentMethodPresenter paymentController;
    private ActionBar actionBar;
    /**
     * Set in onStop after cancelling and cleared in onStart. A start that follows a stop therefore
     * reloads, while the first start relies on the load issued in onCreate.
     */
    private boolean requestsCancelled;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is passed in both leading argument slots. The listener turns presenter
        // events into fragment UI updates.
        paymentController = new PaymentMethodPresenter(this, this,
                new PaymentMethodPresenter.PaymentMethodListener() {
                    @Override
                    public void onLoading(boolean loading) {
                        PaymentMethodFragment.this.setLoading(loading);
                    }

                    @Override
                    public void onLoadingChanged(boolean first, boolean second) {
                        PaymentMethodFragment.this.updateState(first, second);
                    }

                    @Override
                    public void onError(Exception e) {
                        PaymentMethodFragment.this.showError(e);
                    }

                    @Override
                    public void onPaymentMethodAdded() {
                        // The added method closes this screen by simulating Back on the host
                        // activity. This needs the fragment to still be attached, or getActivity
                        // is null.
                        getActivity().onBackPressed();
                    }
                });
        // The presenter's own toolbar is hidden because the host activity's action bar is used
        // instead, as set up in onStart.
        paymentController.setToolbarVisible(false);
        paymentController.onCreateView(savedInstanceState);
        // The first user reload is queued in onCreate, before any view exists. Results must
        // therefore be able to arrive before onCreateView returns.
        onRefreshRequested();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter builds the root view and initView binds it. The view is not inflated from
        // the inflater passed in here.
        View rootView = paymentController.onCreateView(savedInstanceState);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onRefreshRequested() {
        // A plain refresh reloads the user with both flags false. The activity result path uses
        // refreshAll(true) instead.
        paymentController.reloadUser(false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 answered with RESULT_FIRST_USER triggers a full refresh. Any other
        // result is ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_FIRST_USER) {
            paymentController.refreshAll(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (requestsCancelled) {
            requestsCancelled = false;
            paymentController.onRefreshRequested();
        }

        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.credit.cards");
        // Toolbar
        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setTitle(getString(R.string.account_tab_button_nav_payment));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending presenter requests are cancelled on every stop. onStart reissues the load.
        paymentController.cancelRequests();
        requestsCancelled = true;
        if (actionBar != null) {
            // On stop the custom view is left in place and only the Up arrow is turned off, so the
            // next screen does not inherit it.
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    public void onStatusChanged(int status) { }

    @Override
    public String getTitle() {
        return "Payment methods";
    }
}
