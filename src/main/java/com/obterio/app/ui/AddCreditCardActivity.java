package com.obterio.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.AppConstants.CardType;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.ui.classes.form_edit_text.CreditCardFormEditText;
import com.obterio.app.ui.classes.form_edit_text.FormEditText;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.util.AddCardTask;
import com.obterio.app.util.CreditCardValidator;
import com.obterio.app.util.AnalyticsTracker;

public class AddCreditCardActivity extends BaseFragmentActivity {

    FormEditText nameField;
    CreditCardFormEditText numberField;
    FormEditText expireField;
    FormEditText cvvField;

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

        TextView lblView = (TextView) securityInfoView.findViewById(R.id.order_info_row_lbl);
        TextView txtView = (TextView) securityInfoView.findViewById(R.id.order_info_row_txt);

        // The label is cleared so the row shows only the security text.
        lblView.setText(null);
        txtView.setText(R.string.label_security_info);

        addBtn.setOnClickListener(new AddCardClickListener(this));
        cvvField.setOnEditorActionListener(new CardEditorActionListener(this));
        securityInfoView.setOnClickListener(new SecurityInfoClickListener(this));
    }

    @Override
    public final String getScreenTitle() {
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
        // Removes this screen from the application's activity registry whenever it stops.
        ObteRioApplication.getInstance().removeActivity(AddCreditCardActivity.class);
    }

    /**
     * Static and given the activity explicitly so the listeners can call it.
     */
    static void saveCreditCard(AddCreditCardActivity activity) {
        AnalyticsTracker.getInstance().trackEventSimple(activity, "save.credit.card.button.clicked");
        // Spaces are stripped before the card type is detected from the number.
        String number = activity.numberField.getRealText().toString().replace(" ", "");
        String cvv = activity.cvvField.getText().toString();
        // The CVV check depends on the card type detected from the number.
        boolean cvvValid = CreditCardValidator.getCcvErrorMessage(activity, CardType.fromNumber(number), cvv) == null;

        // every field is validated so that each one shows its own error
        boolean valid = activity.nameField.validate();
        // Each validate() call sits left of && so an earlier failure never skips it.
        valid = activity.numberField.validate() && valid;
        valid = activity.expireField.validate() && valid;
        valid = activity.cvvField.validate() && valid;
        valid = cvvValid && valid;

        // validate() runs again only to pick tracking events; expiry failures send no event.
        if (!activity.nameField.validate()) {
            AnalyticsTracker.getInstance().trackEventSimple(activity, "credit.card.validation.empty.name");
        }
        if (!activity.numberField.validate()) {
            AnalyticsTracker.getInstance().trackEventSimple(activity, "credit.card.validation.empty.number");
        }
        // A CVV failing either the field rule or the card-type check sends the same event.
        if (!activity.cvvField.validate() || !cvvValid) {
            AnalyticsTracker.getInstance().trackEventSimple(activity, "credit.card.validation.invalid.number");
        }
        activity.cvvField.length();

        if (valid) {
            ObteRioApplication.getInstance().removeActivity(AddCreditCardActivity.class);
            AddCardTask task = new AddCardTask();
            task.setListener(new AddCardCallback(activity));
            // Kept in a field so it stays reachable after this method returns.
            activity.progressDialog = LoadingDialogs.createIndeterminateLoadingDialog(activity, true, null);
            activity.progressDialog.show();
            // The task receives number (spaces stripped, trimmed), expiry and CVV in this order.
            task.start(new String[]{activity.numberField.getRealText().toString().replace(" ", "").trim(),
                    activity.expireField.getText().toString(), activity.cvvField.getText().toString()});
        }
    }

}
