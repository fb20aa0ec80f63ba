/*
 * Collects and confirms the user's phone number before starting the one-time-code screen. The
 * field is prefilled from the session on a fresh start or from saved state after recreation, and
 * it must pass a non-empty check and a phone format check. A confirmation dialog sends the number,
 * loads the returned user and opens OTPVerifyActivity. A later activity result with code 51 and
 * RESULT_FIRST_USER closes this screen with an OK result.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.andreabaccega.formedittextvalidator.EmptyValidator;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.UserTelephoneRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.classes.form_edit_text.FormEditText;
import com.obterio.app.ui.classes.form_edit_text.validators.PhoneValidator;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.intent.OTPVerifyIntent;
import com.obterio.app.ui.intent.PhoneNumberVerifyIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util2.UserSessionManager;

public class PhoneNumberVerifyActivity extends BaseFragmentActivity {

    /**
     * Holds both the edited number and the value saved across recreation through
     * Parcels.PHONE_NUMBER_STATE.
     */
    private FormEditText phoneField;

    @Override
    public String getScreenName() {
        return "Phone number verify";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_number_verify_activity);

        phoneField = ((FormEditText) findViewById(R.id.phone_number_verify_activity_phone_number_txt));
        Button button = ((Button) findViewById(R.id.phone_number_verify_activity_confirm_btn));

        DebugAssert.assertNotNull(phoneField);
        DebugAssert.assertNotNull(button);

        // Emptiness is checked before the format check, so a blank field shows the phone alert
        // rather than the invalid-number message.
        phoneField.addValidator(new AndValidator(
                new EmptyValidator(getString(R.string.alert_edit_phone)),
                new PhoneValidator(getString(R.string.error_msg_invalid_phone_number))));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoneValid()) {
                    // The text is captured before the dialog opens, so edits made while it is
                    // showing do not change what is sent.
                    final String phone = phoneField.getText().toString();
                    DialogHelper.showPhoneVerifyDialog(PhoneNumberVerifyActivity.this, phone,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Created only after the user presses OK. Cancelling the
                                    // dialog records an event and sends nothing.
                                    final Dialog progressDialog = LoadingDialogs.createLoadingDialog(PhoneNumberVerifyActivity.this);
                                    UserTelephoneRequest request = ObteRioModel.getInstance().getRequestFactory()
                                            .createUserTelephoneRequest(phone, PhoneNumberVerifyActivity.this,
                                                    new Response.Listener<UserCrate>() {
                                                @Override
                                                public void onResponse(UserCrate response) {
                                                    // The model is updated before the code screen opens,
                                                    // so that screen starts with the user returned for
                                                    // this number.
                                                    ObteRioModel.getInstance().loadUser(response, PhoneNumberVerifyActivity.this);
                                                    // The same number is passed on, and
                                                    // OTPVerifyActivity shows it and uses it for
                                                    // resends.
                                                    new OTPVerifyIntent(PhoneNumberVerifyActivity.this, phone).start(PhoneNumberVerifyActivity.this);
                                                    // The dialog is dismissed after the next screen's
                                                    // start is requested, so this screen stays covered
                                                    // until it leaves.
                                                    progressDialog.dismiss();

                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            PhoneNumberVerifyActivity.this.handleError(error);
                                            progressDialog.dismiss();
                                        }
                                    });

                                    // Tagged with the same class as the resend request on the code
                                    // screen.
                                    request.setTag(UserTelephoneRequest.class);
                                    ObteRioApplication.getRequestQueue().add(request);
                                    progressDialog.show();

                                    AnalyticsTracker.getInstance().trackEventSimple(PhoneNumberVerifyActivity.this,
                                            "phone_number_verify.confirm.ok.clicked");
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AnalyticsTracker.getInstance().trackEventSimple(PhoneNumberVerifyActivity.this,
                                            "phone_number_verify.confirm.cancel.clicked");
                                }
                            }
                    ).show();
                }

                // Recorded on every tap, including taps that fail validation and never open the
                // dialog.
                AnalyticsTracker.getInstance().trackEventSimple(PhoneNumberVerifyActivity.this,
                        "phone_number_verify.confirm.clicked");
            }
        });

        // A fresh launch uses the session telephone, while a recreation restores whatever the user
        // had typed, even if it was invalid or empty.
        if (savedInstanceState == null) {
            phoneField.setText(UserSessionManager.getInstance().getTelephone());
        } else {
            phoneField.setText(savedInstanceState.getString(Parcels.PHONE_NUMBER_STATE));
        }
    }

    private boolean isPhoneValid(){
        return phoneField.testValidity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 51 with RESULT_FIRST_USER closes this screen. Other results leave the
        // user here to retry.
        if (requestCode == 51 && resultCode == Activity.RESULT_FIRST_USER) {
            PhoneNumberVerifyIntent.finishWithResultOk(PhoneNumberVerifyActivity.this);
        }
    }

    public void onVerifyResult(int result) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current text under the key that onCreate reads back. This runs regardless of
        // validity, so half-typed input survives rotation.
        outState.putString(Parcels.PHONE_NUMBER_STATE, phoneField.getText().toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(PhoneNumberVerifyActivity.this,
                "show.screen.phone_number_verify");
    }

    /**
     * Holds the saved-state key used by both onSaveInstanceState and onCreate, so the two always
     * match.
     */
    private static class Parcels {
        private static final String PHONE_NUMBER_STATE = "PHONE_NUMBER_STATE";
    }
}
