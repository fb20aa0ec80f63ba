/*
 * Runs the one-time-code screen that confirms a phone number. The number arrives in the launching
 * intent and is shown in the prompt. Confirm sends the typed code, and a positive answer triggers
 * a second request that reloads the user before the activity finishes with an OK result. Resend
 * asks the server to send a new code to the same number. A loading dialog created for each request
 * is dismissed in every success and error callback, and each request is tagged with its own
 * request class.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.UserTelephoneRequest;
import com.obterio.app.api.request.UserVouchersRequest;
import com.obterio.app.api.request.VerifyPhoneRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.ui.classes.form_edit_text.FormEditText;
import com.obterio.app.ui.intent.OTPVerifyIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class OTPVerifyActivity extends BaseFragmentActivity {

    private FormEditText otpField;
    /**
     * Number the code was sent to, read once from the launch extras in onCreate. Both the prompt
     * text and the resend request use it.
     */
    private String phoneNumber;

    @Override
    public String getScreenName() {
        return "OTP Verify";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_verify_activity);

        Button confirm = ((Button) findViewById(R.id.otp_verify_activity_confirm_btn));
        Button resend = ((Button) findViewById(R.id.redeem_activity_resend_btn));
        otpField = ((FormEditText) findViewById(R.id.otp_verify_activity_otp_txt));
        TextView enterText = ((TextView) findViewById(R.id.otp_verify_activity_enter_text));

        DebugAssert.assertNotNull(confirm);
        DebugAssert.assertNotNull(resend);
        DebugAssert.assertNotNull(otpField);
        DebugAssert.assertNotNull(enterText);

        // The extras must carry the telephone that PhoneNumberVerifyActivity passes to
        // OTPVerifyIntent. Resend reuses this value, so it is never read from the code field.
        phoneNumber = OTPVerifyIntent.getTelephone(getIntent().getExtras());
        enterText.setText(GeneralUtils.formatString(this, R.string.label_put_code_below, phoneNumber));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the code field passes its validators. Invalid input only
                // records the click event at the end of the handler.
                if (otpField.testValidity()) {
                    // One dialog per attempt, captured by the nested callbacks so whichever branch
                    // ends the flow can dismiss it.
                    final Dialog dialog = LoadingDialogs.createLoadingDialog(OTPVerifyActivity.this);
                    VerifyPhoneRequest request = ObteRioModel.getInstance().getRequestFactory()
                            .createVerifyPhoneRequest(otpField.getText().toString(), OTPVerifyActivity.this,
                                    new Response.Listener<Boolean>() {
                                @Override
                                public void onResponse(Boolean response) {
                                    // The Boolean is auto-unboxed, so a null response would throw
                                    // here. True means the code was accepted. The dialog stays
                                    // open because the flow continues with the vouchers request.
                                    if (response) {
                                        // Second request, chained only after a successful
                                        // verification. The screen closes only when this request
                                        // also succeeds, so a failure here leaves the user on the
                                        // code screen with the error handled.
                                        UserVouchersRequest vouchersRequest = ObteRioModel.getInstance().getRequestFactory()
                                                .createUserVouchersRequest(OTPVerifyActivity.this,
                                                new Response.Listener<UserCrate>() {
                                                    @Override
                                                    public void onResponse(UserCrate response) {
                                                        // The user is reloaded before the OK result, so the
                                                        // caller sees the refreshed model when it resumes.
                                                        ObteRioModel.getInstance().loadUser(response, OTPVerifyActivity.this);
                                                        dialog.dismiss();
                                                        OTPVerifyIntent.finishWithResultOk(OTPVerifyActivity.this);

                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                OTPVerifyActivity.this.handleError(error);
                                                dialog.dismiss();
                                            }
                                        }, null);

                                        // Tagging by class lets the queue cancel every request of
                                        // this kind as a group.
                                        vouchersRequest.setTag(UserVouchersRequest.class);
                                        ObteRioApplication.getRequestQueue().add(vouchersRequest);

                                        AnalyticsTracker.getInstance().trackEventSimple(OTPVerifyActivity.this,
                                                "otp_verify.verify.success");
                                    } else {
                                        // A false answer is treated as a server failure rather
                                        // than a wrong code. An error dialog is shown, the loading
                                        // dialog is closed, and the failure is tracked.
                                        DialogHelper.showServerErrorDialog(OTPVerifyActivity.this).show();
                                        dialog.dismiss();
                                        AnalyticsTracker.getInstance().trackEventSimple(OTPVerifyActivity.this,
                                                "otp_verify.verify.failed");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Transport and HTTP errors go to the shared handleError and
                                    // count as a failed verification in analytics.
                                    OTPVerifyActivity.this.handleError(error);
                                    dialog.dismiss();
                                    AnalyticsTracker.getInstance().trackEventSimple(OTPVerifyActivity.this,
                                            "otp_verify.verify.failed");
                                }
                            });

                    request.setTag(VerifyPhoneRequest.class);
                    ObteRioApplication.getRequestQueue().add(request);
                    // Shown after the request is queued. Callbacks are delivered asynchronously,
                    // so the dismiss calls cannot run before this show.
                    dialog.show();
                }

                // Recorded on every confirm tap, including taps that fail validation and send
                // nothing.
                AnalyticsTracker.getInstance().trackEventSimple(OTPVerifyActivity.this,
                        "otp_verify.confirm.clicked");
            }
        });

        // Resend needs no validation because it uses the stored number, not the code field.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = LoadingDialogs.createLoadingDialog(OTPVerifyActivity.this);
                UserTelephoneRequest request = ObteRioModel.getInstance().getRequestFactory()
                        .createUserTelephoneRequest(phoneNumber, OTPVerifyActivity.this,
                                new Response.Listener<UserCrate>() {
                            @Override
                            public void onResponse(UserCrate response) {
                                // The telephone request answers with a full user, which is loaded
                                // into the model before the toast confirms the code was resent.
                                ObteRioModel.getInstance().loadUser(response, OTPVerifyActivity.this);
                                ToastHelper.makeToast(OTPVerifyActivity.this,
                                        getString(R.string.label_otp_resent)).show();
                                dialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        OTPVerifyActivity.this.handleError(error);
                        dialog.dismiss();
                    }
                });
                // Uses the same tag as the telephone request in PhoneNumberVerifyActivity, so
                // cancelling by that tag affects both screens' requests.
                request.setTag(UserTelephoneRequest.class);
                ObteRioApplication.getRequestQueue().add(request);
                dialog.show();

                AnalyticsTracker.getInstance().trackEventSimple(OTPVerifyActivity.this,
                        "otp_verify.resend.clicked");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Screen view is tracked on each start, including a return from the background, not only
        // on the first creation.
        AnalyticsTracker.getInstance().trackScreenEvent(OTPVerifyActivity.this,
                "show.screen.otp_verify");
    }

    public void onVerifyResult(int result) {
    }
}
