/*
 * Collects a card's holder name, number, expiry and CVV, validates them, and sends them through an
 * AddCardTask while a loading dialog shows. The add button and the keyboard's done action on the
 * CVV field both go through the static saveCreditCard, and every listener and callback class holds
 * the activity in a field. On success the callback closes the dialog and finishes with a result.
 * On failure it closes the dialog and passes the exception to the activity's onError. Stopping the
 * screen cancels queued requests tagged with the AddCardTask class.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.AppConstants.CardType;
import com.obterio.app.AppConstants.WebViewCachedList;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;
import com.obterio.app.ui.classes.form_edit_text.CreditCardFormEditText;
import com.obterio.app.ui.classes.form_edit_text.FormEditText;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.intent.AddPaymentMethodIntent;
import com.obterio.app.ui.intent.WebViewIntent;
import com.obterio.app.util.AddCardTask;
import com.obterio.app.util.CreditCardValidator;
import com.obterio.app.util.AnalyticsTracker;

public class AddCreditCardActivity extends BaseFragmentActivity {

    /**
     * Bound in onCreate; saveCreditCard reads these fields, so it can only run after onCreate.
     */
    FormEditText nameField;
    CreditCardFormEditText numberField;
    FormEditText expireField;
    FormEditText cvvField;

    /**
     * Loading dialog of the latest save; it is replaced on each save and dismissed by
     * AddCardCallback.
     */
    Dialog progressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_credit_card_activity);
        setScreenTitle(getString(R.string.win_title_add_credit_card));

        nameField = (FormEditText) findViewById(R.id.add_credit_card_activity_name);
        numberField = (CreditCardFormEditText) findViewById(R.id.add_credit_card_activity_number);
        expireField = (FormEditText) findViewById(R.id.add_credit_card_activity_expire);
        cvvField = (FormEditText) findViewById(R.id.add_credit_card_activity_cvv);
        Button addBtn = (Button) findViewById(R.id.add_credit_card_activity_add_btn);
        View securityInfoView = findViewById(R.id.add_credit_card_activity_security_info);

        ((ImageView) findViewById(R.id.order_info_row_img_info)).setVisibility(View.VISIBLE);

        // The security row reuses the order info row layout: its label is cleared and its text
        // shows the security notice.
        TextView lblView = (TextView) securityInfoView.findViewById(R.id.order_info_row_lbl);
        TextView txtView = (TextView) securityInfoView.findViewById(R.id.order_info_row_txt);

        lblView.setText(null);
        txtView.setText(R.string.label_security_info);

        // All three listeners get the activity explicitly instead of being anonymous classes.
        addBtn.setOnClickListener(new AddCardClickListener(this));
        cvvField.setOnEditorActionListener(new CardEditorActionListener(this));
        securityInfoView.setOnClickListener(new SecurityInfoClickListener(this));
    }

    @Override
    public final String getScreenName() {
        return "Add credit card";
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.add.payment.method");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a card add still in flight whenever the screen stops.
        ObteRioApplication.getRequestQueue().cancelAll(AddCardTask.class);
    }

    static void saveCreditCard(AddCreditCardActivity activity) {
        AnalyticsTracker.getInstance().trackEventSimple(activity, "save.credit.card.button.clicked");
        // Spaces are removed so the card type and CVV checks see bare digits, e.g. "4111 1111 1111
        // 1111" becomes "4111111111111111".
        String number = activity.numberField.getRealText().toString().replace(" ", "");
        String cvv = activity.cvvField.getText().toString();
        // The CVV is checked against the card type detected from the number; a null error message
        // means it passes.
        boolean cvvValid = CreditCardValidator.getCcvErrorMessage(activity, CardType.fromNumber(number), cvv) == null;

        // every field is validated so that each one shows its own error
        boolean valid = activity.nameField.testValidity();
        // testValidity comes before && so it still runs after an earlier field failed; with the
        // operands swapped, short-circuiting would skip it.
        valid = activity.numberField.testValidity() && valid;
        valid = activity.expireField.testValidity() && valid;
        valid = activity.cvvField.testValidity() && valid;
        // The CVV-against-type check has no field validator of its own, so its result is folded in
        // last.
        valid = cvvValid && valid;

        // testValidity runs again here only to choose which validation events to log; the expiry
        // field logs no event.
        if (!activity.nameField.testValidity()) {
            AnalyticsTracker.getInstance().trackEventSimple(activity, "credit.card.validation.empty.name");
        }
        if (!activity.numberField.testValidity()) {
            AnalyticsTracker.getInstance().trackEventSimple(activity, "credit.card.validation.empty.number");
        }
        // This event fires when either the CVV field check or the CVV-against-type check fails.
        if (!activity.cvvField.testValidity() || !cvvValid) {
            AnalyticsTracker.getInstance().trackEventSimple(activity, "credit.card.validation.invalid.number");
        }
        activity.cvvField.length();

        if (valid) {
            // Requests tagged with AddCardTask are cancelled before a new task starts.
            ObteRioApplication.getRequestQueue().cancelAll(AddCardTask.class);
            AddCardTask task = new AddCardTask();
            task.setListener(new AddCardCallback(activity));
            // The dialog exists before the task starts, so the callback has one to dismiss.
            activity.progressDialog = LoadingDialogs.createIndeterminateLoadingDialog(activity, true, null);
            activity.progressDialog.show();
            // The array order is number (spaces removed, trimmed), expiry, then CVV as typed; the
            // task receives them in this order.
            task.start(new String[]{activity.numberField.getRealText().toString().replace(" ", "").trim(),
                    activity.expireField.getText().toString(), activity.cvvField.getText().toString()});
        }
    }

    /**
     * The add button saves the card.
     */
    static class AddCardClickListener implements View.OnClickListener {
        private final AddCreditCardActivity activity;

        AddCardClickListener(AddCreditCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            saveCreditCard(activity);
        }
    }

    /**
     * The keyboard's action on the CVV field, the last one, saves the card like the add button.
     */
    static class CardEditorActionListener implements TextView.OnEditorActionListener {
        private final AddCreditCardActivity activity;

        CardEditorActionListener(AddCreditCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only IME_ACTION_DONE saves and consumes the event; other actions return false so
            // default handling runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveCreditCard(activity);
                return true;
            }
            return false;
        }
    }

    /**
     * The security row opens the security info page.
     */
    static class SecurityInfoClickListener implements View.OnClickListener {
        private final AddCreditCardActivity activity;

        SecurityInfoClickListener(AddCreditCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the cached security info page in a web view screen.
            new WebViewIntent(activity, WebViewCachedList.SECURITY_INFO).start(activity);
            AnalyticsTracker.getInstance().trackEventSimple(activity, "we.are.secure.button.clicked");
        }
    }

    /**
     * A stored card finishes the screen with result 1, which makes the payment method list
     * reload; an error is shown on this screen.
     */
    static class AddCardCallback implements AddCardTask.AddCardTaskCallback {
        private final AddCreditCardActivity activity;

        AddCardCallback(AddCreditCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(PaymentMethodsCrate paymentMethods) {
            // Both outcomes dismiss the dialog first, so it does not stay open once the task
            // reports back.
            LoadingDialogs.dismissDialog(activity.progressDialog);
            AnalyticsTracker.getInstance().trackEventSimple(activity, "add.payment.card.added");
            AddPaymentMethodIntent.finishWithResult(activity);
        }

        @Override
        public void onError(Exception exception) {
            LoadingDialogs.dismissDialog(activity.progressDialog);
            AnalyticsTracker.getInstance().trackEventSimple(activity, "add.payment.card.failed");
            // The activity's own error handling shows the failure, and the screen stays open for
            // another try.
            activity.onError(exception);
        }
    }

}
