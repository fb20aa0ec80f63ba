/*
 * Drives a payment method picker that works inside either a fragment or an activity, and reports
 * outcomes to a PaymentMethodListener. onCreateView must run first, because it finds the views,
 * creates the adapter, wires the clicks and loads or restores the selection. The list has fixed
 * rows 0 to 2 for PAYPAL, LINEPAY and DOKU, then the saved credit cards, then an add-card row.
 * Tapping a row only updates selectedPaymentMethod and selectedCreditCard. The finish button sends
 * that choice to the server and copies the returned user into ObteRioModel. Deleting a card and
 * refreshing both send network requests, and their responses rebuild the list from the model's
 * cache through loadPaymentMethods.
 */
package com.obterio.app.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.DeleteCreditCardRequest;
import com.obterio.app.api.request.UserUpdateRequest;
import com.obterio.app.api.request.UserVouchersRequest;
import com.obterio.app.AppConstants.PaymentMethod;
import com.obterio.app.AppConstants.WebViewCachedList;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.offer.CreditCardCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.adapter.recyclerview.PaymentMethodsAdapter;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.intent.AddPaymentMethodIntent;
import com.obterio.app.ui.intent.WebViewIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

/**
 * As a RefreshListener, a refresh request reloads the user from the server and then rebuilds the
 * list.
 */
public class PaymentMethodPresenter implements RefreshListener {

    /**
     * Null until onCreateView loads or restores it. The click handlers and the finish button read
     * its fields directly.
     */
    private PaymentMethodsCrate paymentMethods;
    private PaymentMethodsAdapter adapter;
    private RecyclerView recyclerView;
    private View toolbar;
    private TitleProvider analyticsScreen;
    private TextView alertMessage;
    /**
     * Natural height of the alert, measured once on first layout. It is the target height when the
     * alert expands.
     */
    private int alertHeight;
    /**
     * Set when the expand animation starts and cleared only when the collapse ends, so a second
     * showAlert during that time changes only the text and colour.
     */
    private boolean alertShown;
    // state
    private Fragment fragment;
    /**
     * Set only by the activity constructor. Exactly one of fragment and activity is non-null.
     */
    private Activity activity;
    private PaymentMethodListener listener;


    // controls the visibility of the toolbar
    private boolean toolbarVisible = true;
    // state
    private CreditCardCrate selectedCreditCard;
    /**
     * saveState calls a method on this value, so it must be set before state is saved.
     */
    private PaymentMethod selectedPaymentMethod;

    /**
     * The host activity is looked up lazily through the fragment, so anything that needs a context
     * works only while the fragment is attached.
     */
    public PaymentMethodPresenter(Fragment fragment, TitleProvider analyticCallback, PaymentMethodListener listener) {
        this.fragment = fragment;
        this.analyticsScreen = analyticCallback;
        this.listener = listener;
    }

    public PaymentMethodPresenter(Activity activity, TitleProvider analyticCallback, PaymentMethodListener listener) {
        this.activity = activity;
        this.analyticsScreen = analyticCallback;
        this.listener = listener;
    }

    // GETTERS & SETTERS

    private boolean hasFragment() {
        return fragment != null;
    }

    private Activity getHostActivity() {
        // Fragment.getActivity returns null while the fragment is detached, and every getContext
        // caller then gets null.
        return hasFragment() ? fragment.getActivity() : activity;
    }

    private Context getContext() {
        return getHostActivity();
    }

    /**
     * Read only in onCreateView, so it must be called before the view is created to have any
     * effect.
     */
    public void setToolbarVisible(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
    }

    /**
     * Return the view for this screen.
     * If fragment, a new view is inflated. If activity, the activity's view is returned
     */
    @SuppressLint("InflateParams")
    public View onCreateView(Bundle savedInstanceState) {

        View view;
        if (hasFragment()) {

            // Inflating with a null parent gives a detached view for the fragment to return and
            // attach itself.
            view = LayoutInflater.from(getContext()).inflate(R.layout.payment_method, null);
        } else {

            // An activity host gets the layout as its content, and the decor view then serves as
            // the root for the view lookups below.
            activity.setContentView(R.layout.payment_method);
            view = activity.getWindow().getDecorView();
        }
        DebugAssert.assertNotNull(view);

        Button finishButton = (Button) view.findViewById(R.id.payment_method_activity_ok_btn);
        GeneralUtils.applyFontButton(finishButton);

        alertMessage = (TextView) view.findViewById(R.id.payment_method_alert_msg);
        GeneralUtils.applyFontTextView(alertMessage);

        recyclerView = (RecyclerView) view.findViewById(R.id.payment_method_payment_list);

        toolbar = view.findViewById(R.id.payment_method_toolbar);

        DebugAssert.assertNotNull(finishButton);
        DebugAssert.assertNotNull(alertMessage);
        DebugAssert.assertNotNull(recyclerView);
        DebugAssert.assertNotNull(toolbar);

        // The alert is laid out visible once so its height can be measured. The listener then
        // removes itself, so it runs only once, and hides the alert until showAlert expands it.
        alertMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                alertHeight = alertMessage.getHeight();
                ViewSizer.removeOnGlobalLayoutListener(this, alertMessage);
                alertMessage.setVisibility(View.GONE);
            }
        });
        toolbar.setVisibility(toolbarVisible ? View.VISIBLE : View.GONE);

        adapter = new PaymentMethodsAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Rows 0 to 2 are the fixed methods and cards start at row 3. For example, with two cards,
        // rows 3 and 4 select cards and row 5 = 3 + 2 opens the add-card screen. With no cards,
        // row 3 is the add-card row.
        adapter.setOnItemClickListener(new PaymentMethodsAdapter.PaymentMethodListener() {

            @Override
            public void onItemClick(View v, int pos) {

                int addCreditCardButtonIndex = 3;
                int creditCardCount = adapter.getCreditCardCount();

                if (pos == 0) {
                    selectPaypal(pos);
                } else if (pos == 1) {
                    selectLinepay(pos);
                } else if (pos == 2) {
                    selectDoku(pos);
                } else if (creditCardCount == 0 && pos == addCreditCardButtonIndex) {
                    openAddCreditCard();
                } else if (pos != addCreditCardButtonIndex + creditCardCount) {
                    selectCreditCard(pos);
                } else {

                    openAddCreditCard();
                }
            }

            @Override
            public void onSecurityInfoClick() {

                new WebViewIntent(getHostActivity(), WebViewCachedList.SECURITY_INFO).start(getHostActivity());
                // Casts the host activity to TitleProvider, so this button works only when the
                // host implements that interface.
                AnalyticsTracker.getInstance().trackEventSimple((TitleProvider) getHostActivity(), "we.are.secure.button.clicked");
            }

            @Override
            public void onRemoveCardClick(CreditCardCrate creditCard) {

                confirmRemoveCreditCard(creditCard);
            }
        });

        // A wallet method is submitted only if the server marked it enabled. Otherwise its message
        // is shown. A credit card needs a selected card, and any other state shows the
        // select-payment error.
        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tracked on every click, whatever happens next.
                AnalyticsTracker.getInstance().trackEventSimple(analyticsScreen, "save.credit.card.button.clicked");

                if (selectedPaymentMethod == PaymentMethod.PAYPAL) {

                    if (paymentMethods.paypal.enabled) {
                        addPaymentMethod();
                    } else {
                        showMessage(paymentMethods.paypal);
                    }
                } else if (selectedPaymentMethod == PaymentMethod.LINEPAY) {

                    if (paymentMethods.linepay.enabled) {
                        addPaymentMethod();
                    } else {
                        showMessage(paymentMethods.linepay);
                    }
                } else if (selectedPaymentMethod == PaymentMethod.DOKU) {

                    if (paymentMethods.doku.enabled) {
                        addPaymentMethod();
                    } else {
                        showMessage(paymentMethods.doku);
                    }
                } else if (selectedPaymentMethod == PaymentMethod.CREDIT_CARD) {

                    if (selectedCreditCard != null) {

                        addPaymentMethod();
                    } else {
                        DialogHelper.showMessageDialog(getHostActivity(), R.string.error_msg_select_payment).show();
                    }
                } else {

                    DialogHelper.showMessageDialog(getHostActivity(), R.string.error_msg_select_payment).show();
                }
            }
        });

        // A fresh start loads the list from the model. On restore the selection is read back,
        // under the keys written by saveState, and the list is rebuilt from the model's cache.
        if (savedInstanceState == null) {

            loadPaymentMethods();
        } else {

            // An unreadable saved value is logged and replaced by NULL, which leaves no row
            // selected.
            try {
                selectedPaymentMethod = PaymentMethod.readFromBundle(savedInstanceState, "CURRENT_PAYMENT_METHOD_STATE");
            } catch (IllegalStateException ex) {
                AnalyticsTracker.getInstance().logError(ex);
                selectedPaymentMethod = PaymentMethod.NULL;
            }
            // May be null when no card was selected. It is restored to the field only, because the
            // adapter position passed below is -1 for cards.
            selectedCreditCard = savedInstanceState.getParcelable("CURRENT_CREDIT_CARD_STATE");
            // The list comes from the model's cache, not from the bundle, so no request is sent on
            // restore.
            paymentMethods = ObteRioModel.getInstance().getPaymentMethod(getContext());
            // Maps the restored method to its fixed row. For example, LINEPAY gives 1, while
            // CREDIT_CARD and NULL give -1.
            adapter.updatePaymentMethods(paymentMethods, selectedPaymentMethod == PaymentMethod.PAYPAL ? 0
                    : selectedPaymentMethod == PaymentMethod.LINEPAY ? 1
                    : selectedPaymentMethod == PaymentMethod.DOKU ? 2 : -1);
        }

        return view;
    }

    /**
     * Does nothing when the method is missing or has no message. Otherwise the message level picks
     * the background: ERROR is red, WARNING is yellow, and any other level is green.
     */
    private void showMessage(PaymentMethodCrate paymentMethodCrate) {

        if (paymentMethodCrate == null || !paymentMethodCrate.isMessageAvailable()) {
            return;
        }

        int color;
        switch (paymentMethodCrate.message.getLevel()) {
            case ERROR:
                color = R.color.palette_red1;
                break;
            case WARNING:
                color = R.color.palette_yellow;
                break;
            default:
                color = R.color.palette_green1;
        }
        showAlert(paymentMethodCrate.message.text, color);
    }

    /**
     * Text and colour are always replaced. The expand animation runs only when the alert is not
     * already shown. Each expansion schedules its own collapse 5000 ms after it ends.
     */
    private void showAlert(String message, int color) {

        alertMessage.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        alertMessage.setText(message);

        if (!alertShown) {

            ViewAnimations.cancelAnimation(alertMessage);
            // Expands from 0 to the height measured in onCreateView, so the result depends on that
            // first layout having run.
            ViewAnimations.animateHeight(alertMessage, 0, alertHeight, new com.nineoldandroids.animation.AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                    alertShown = true;
                    alertMessage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

                    alertMessage.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            hideAlert();
                        }
                    }, 5000);
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                }
            }).start();
        }
    }

    /**
     * Collapses from whatever height the alert has now down to 0. alertShown is cleared only when
     * the collapse finishes.
     */
    private void hideAlert() {

        ViewAnimations.animateHeight(alertMessage, alertMessage.getHeight(), 0, new com.nineoldandroids.animation.AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

                alertShown = false;
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
            }
        }).start();

    }

    // LOGIC

    protected void loadPaymentMethods() {

        // Rebuilds the list from the model's cached payment methods and the selection stored
        // there. This runs on a fresh start, after a card is deleted and after the user is
        // reloaded.
        paymentMethods = ObteRioModel.getInstance().getPaymentMethod(getContext());
        selectedPaymentMethod = paymentMethods.getSelectedPaymentMethod();

        int selectedPosition;
        if (selectedPaymentMethod == PaymentMethod.CREDIT_CARD) {

            // get auto selected credit card
            selectedCreditCard = paymentMethods.getSelectedCreditCard();
            // The card itself is kept in selectedCreditCard, and no fixed row is highlighted.
            selectedPosition = -1;
        } else {
            selectedCreditCard = null;
            // get position
            if (selectedPaymentMethod == PaymentMethod.PAYPAL) {

                selectedPosition = 0;
            } else if (selectedPaymentMethod == PaymentMethod.LINEPAY) {

                selectedPosition = 1;
            } else if (selectedPaymentMethod == PaymentMethod.DOKU) {

                selectedPosition = 2;
            } else {

                selectedPosition = -1;
            }
        }
        // selectedPosition is 0, 1 or 2 for a fixed method and -1 otherwise.
        adapter.updatePaymentMethods(paymentMethods, selectedPosition);
    }

    /**
     * Sends the chosen method to the server, with the card only when the method is CREDIT_CARD. On
     * success, the returned user is stored in the model before the listener is told. On failure,
     * the dialog is closed and the error is forwarded. The loading dialog is shown after the
     * request is queued, and both callbacks dismiss it.
     */
    private void addPaymentMethod() {

        final Dialog dialog = LoadingDialogs.createLoadingDialog(getContext());
        UserUpdateRequest request = ObteRioModel.getInstance().getRequestFactory().createUserUpdateRequest(selectedPaymentMethod, selectedPaymentMethod == PaymentMethod.CREDIT_CARD ? selectedCreditCard : null,
                getContext(), new Response.Listener<UserCrate>() {

                    @Override
                    public void onResponse(UserCrate response) {

                        AnalyticsTracker.getInstance().trackEventSimple(analyticsScreen, "add.payment.card.added");

                        ObteRioModel.getInstance().loadUser(response, getContext());
                        notifyPaymentMethodAdded();
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        AnalyticsTracker.getInstance().trackEventSimple(analyticsScreen, "add.payment.card.failed");
                        dialog.dismiss();
                        notifyError(error);
                    }
                });

        // The class tag lets cancelRequests cancel this request.
        request.setTag(UserUpdateRequest.class);
        ObteRioApplication.getRequestQueue().add(request);

        dialog.show();
    }

    private void notifyPaymentMethodAdded() {

        if (listener != null) {
            listener.onPaymentMethodAdded();
        }
    }

    /**
     * Subtracts the three fixed rows to get the card index. For example, row 4 gives index 1,
     * whose card id then looks up the card. Unlike the fixed methods, no message is shown for a
     * card.
     */
    private void selectCreditCard(int pos) {

        selectedPaymentMethod = PaymentMethod.CREDIT_CARD;
        selectedCreditCard = paymentMethods.getCreditCard(paymentMethods.getCardId(pos - 3));

        setSelectedPosition(pos);
        AnalyticsTracker.getInstance().trackEventSimple(analyticsScreen, "payment.method.change");
    }

    /**
     * The method is selected even when it is disabled. Only the finish button checks the enabled
     * flag.
     */
    private void selectPaypal(int pos) {

        AnalyticsTracker.getInstance().trackEventSimple(analyticsScreen, "payment.method.paypal.selected");

        showMessage(paymentMethods.paypal);
        selectedPaymentMethod = PaymentMethod.PAYPAL;
        setSelectedPosition(pos);
        AnalyticsTracker.getInstance().trackEventSimple(analyticsScreen, "payment.method.change");
    }

    private void selectDoku(int pos) {

        AnalyticsTracker.getInstance().trackEventSimple(analyticsScreen, "payment.method.doku.selected");

        showMessage(paymentMethods.doku);
        selectedPaymentMethod = PaymentMethod.DOKU;
        setSelectedPosition(pos);
        AnalyticsTracker.getInstance().trackEventSimple(analyticsScreen, "payment.method.change");
    }

    private void selectLinepay(int pos) {

        AnalyticsTracker.getInstance().trackEventSimple(analyticsScreen, "payment.method.linepay.selected");

        showMessage(paymentMethods.linepay);
        selectedPaymentMethod = PaymentMethod.LINEPAY;
        setSelectedPosition(pos);
        AnalyticsTracker.getInstance().trackEventSimple(analyticsScreen, "payment.method.change");
    }

    private void setSelectedPosition(int pos) {

        adapter.setSelectedPosition(pos);
    }

    /**
     * Starts the add-card screen through the fragment when there is one, otherwise through the
     * activity. onActivityResult refreshes the list when that screen returns result code 2.
     */
    private void openAddCreditCard() {

        AnalyticsTracker.getInstance().trackEventSimple(analyticsScreen, "payment.method.add.credit.card.clicked");
        AddPaymentMethodIntent intent = new AddPaymentMethodIntent(getContext());
        if (hasFragment()) {
            intent.start(fragment);
        } else {
            intent.start(activity);
        }
    }

    /**
     * Asks for confirmation and then deletes the card by card_id. The response holds the full
     * updated method list, which is stored in the model and then redrawn through
     * loadPaymentMethods.
     */
    private void confirmRemoveCreditCard(final CreditCardCrate creditCard) {

        DialogHelper.showYesNoDialog(getContext(), GeneralUtils.formatString(getContext(), R.string.label_want_remove_credit_card, creditCard.getCreditCardDisplay()),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final Dialog loadingDialog = LoadingDialogs.createLoadingDialog(getContext());
                        DeleteCreditCardRequest request = ObteRioModel.getInstance().getRequestFactory().createDeleteCreditCardRequest(creditCard.card_id, getContext(), new Response.Listener<PaymentMethodsCrate>() {

                            @Override
                            public void onResponse(PaymentMethodsCrate response) {

                                loadingDialog.dismiss();

                                ObteRioModel.getInstance().loadPaymentMethods(response, getContext());
                                loadPaymentMethods();
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                loadingDialog.dismiss();
                                notifyError(error);
                            }
                        });

                        request.setTag(DeleteCreditCardRequest.class);
                        ObteRioApplication.getRequestQueue().add(request);
                        loadingDialog.show();
                    }
                }).show();
    }

    @Override
    public void onRefreshRequested() {

        refreshAll(false);
    }

    /**
     * Always reloads from the server. showLoading is passed to the listener only.
     */
    public void refreshAll(final boolean showLoading) {

        reloadUser(true, showLoading);
    }

    /**
     * When reloadPayment is true, any pending voucher request is cancelled first, so only one is
     * in flight. Its response stores the user and rebuilds the list. When reloadPayment is false,
     * the list is rebuilt from the cache without a request.
     */
    public void reloadUser(boolean reloadPayment, boolean showLoading) {

        if (reloadPayment) {

            ObteRioApplication.getRequestQueue().cancelAll(UserVouchersRequest.class);

            UserVouchersRequest request = ObteRioModel.getInstance().getRequestFactory().createUserVouchersRequest(getContext(), new Response.Listener<UserCrate>() {

                @Override
                public void onResponse(UserCrate response) {

                    // The end of loading is reported through onLoading, while the start was
                    // reported through onLoadingChanged, so a listener must handle both.
                    notifyLoading(false);
                    ObteRioModel.getInstance().loadUser(response, getContext());
                    loadPaymentMethods();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    notifyLoading(false);
                    notifyError(error);
                }
            }, new BaseJsonRequest.RequestOptions() {
            });

            request.setTag(UserVouchersRequest.class);
            ObteRioApplication.getRequestQueue().add(request);

            // Loading is reported only after the request is queued.
            notifyLoadingState(true, showLoading);
        } else {

            loadPaymentMethods();
        }
    }

    /**
     * Cancels the requests this presenter sends, using their class tags. Volley then delivers none
     * of their callbacks.
     */
    public void cancelRequests() {

        ObteRioApplication.getRequestQueue().cancelAll(UserUpdateRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(DeleteCreditCardRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(UserVouchersRequest.class);
    }

    // STATE

    public void saveState(Bundle outState) {

        // These keys must match the ones onCreateView reads when it restores state.
        outState.putParcelable("CURRENT_CREDIT_CARD_STATE", selectedCreditCard);
        selectedPaymentMethod.writeToBundle(outState, "CURRENT_PAYMENT_METHOD_STATE");
    }

    // ANALYTICS

    public void trackCreditCardsScreen() {

        AnalyticsTracker.getInstance().trackScreenEvent(analyticsScreen, "show.screen.credit.cards");
    }

    /**
     * Only request code 2 with RESULT_FIRST_USER triggers a refresh. Any other result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 2 && resultCode == Activity.RESULT_FIRST_USER) {

            onRefreshRequested();
        }
    }

    /**
     * onLoadingChanged marks the start of a reload and carries the showLoading flag.
     * onLoading(false) marks its end.
     */
    public interface PaymentMethodListener {

        void onPaymentMethodAdded();

        void onError(Exception exception);

        void onLoading(boolean loading);

        void onLoadingChanged(boolean loading, boolean showLoading);
    }

    private void notifyError(Exception error) {

        if (listener != null) {
            listener.onError(error);
        }
    }

    public void notifyLoadingState(boolean loading, boolean showLoading) {

        if (listener != null) {
            listener.onLoadingChanged(loading, showLoading);
        }
    }

    public void notifyLoading(boolean loading) {

        if (listener != null) {
            listener.onLoading(loading);
        }
    }
}
