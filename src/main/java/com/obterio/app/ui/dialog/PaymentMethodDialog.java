/*
 * Full-screen dialog that lets the user add or choose a payment method by delegating the view,
 * loading, saved state and activity results to a PaymentMethodPresenter. The host activity must
 * implement both Callback and ErrorCallback. When a method is added the host gets
 * onPaymentMethodDone, an error goes to the host's onError, and in either case the dialog
 * dismisses. Requests are cancelled on each stop and reloaded on the next start.
 */
package com.obterio.app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.ui.BaseFullScreenDialogFragment;
import com.obterio.app.ui.callbacks.ErrorCallback;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.common.PaymentMethodPresenter;
import com.obterio.app.util.AnalyticsTracker;

public class PaymentMethodDialog extends BaseFullScreenDialogFragment implements TitleProvider {

    private PaymentMethodPresenter methodsController;
    private Callback callback;
    private ErrorCallback errorListener;
    /**
     * Set by onStop and read by onStart; it is false on the first start, so the refresh already
     * begun in createContentView is not repeated.
     */
    private boolean requestsCancelled;

    /**
     * Implemented by the host to learn that a payment method was added.
     */
    public interface Callback {
        void onPaymentMethodDone();
    }

    public static PaymentMethodDialog newInstance() {
        PaymentMethodDialog dialog = new PaymentMethodDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.add.credit.card");

        // Built before any view exists, with this fragment passed as both of the first two
        // arguments; the loading callbacks do nothing here.
        methodsController = new PaymentMethodPresenter(this, this, new PaymentMethodPresenter.PaymentMethodListener() {
            @Override
            public void onLoadingChanged(boolean isLoading, boolean isCreditCard) {
            }

            @Override
            public void onPaymentMethodAdded() {
                // The host is notified only if onAttach has set it; the dialog dismisses either
                // way.
                if (callback != null) {
                    callback.onPaymentMethodDone();
                }

                dismiss();
            }

            @Override
            public void onLoading(boolean isLoading) {

            }

            @Override
            public void onError(Exception e) {
                // Forwarded to the host only when one is set, and the dialog closes afterwards.
                if (errorListener != null) {
                    errorListener.onError(e);
                }

                dismiss();
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loading starts as soon as the view is built.
        View v = methodsController.onCreateView(savedInstanceState);
        methodsController.onRefreshRequested();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both casts below throw ClassCastException if the host lacks either interface.
        DebugAssert.assertTrue(activity instanceof Callback);
        DebugAssert.assertTrue(activity instanceof ErrorCallback);

        callback = (Callback) activity;
        errorListener = (ErrorCallback) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the presenter store its state in the same bundle that onCreateView later receives.
        methodsController.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.payment.method");
        methodsController.trackCreditCardsScreen();
        if (requestsCancelled) {
            requestsCancelled = false;
            methodsController.onRefreshRequested();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending requests are cancelled on every stop. onStart reloads them after a stop.
        methodsController.cancelRequests();
        requestsCancelled = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the presenter unfiltered.
        methodsController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTitle() {
        return "Payment methods";
    }

    /**
     * Shown as the hint, while getTitle gives the fixed analytics name.
     */
    @Override
    public String getHint() {
        return getString(R.string.btn_select_payment_method);
    }
}
