/*
 * Lets the user type a voucher code, checks it locally, and sends one redeem request at a time
 * through the shared request queue while a loading dialog is shown. Requests are tagged with this
 * class, so a new attempt or onStop can cancel the previous one; pendingLoadingDialog lets onStop
 * close the dialog of a request it cancels. On success the returned user is loaded into the model
 * and the screen finishes with an OK result. An ApiErrorCode154Exception leads to phone
 * verification instead, and a later result for request code 50 redeems again with whatever text
 * the field holds then.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.andreabaccega.widget.FormEditText;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.UserNotificationRequest;
import com.obterio.app.exceptions.ApiErrorCode154Exception;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.classes.HqTextInputLayout;
import com.obterio.app.ui.classes.form_edit_text.validators.AlphanumericValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.NotEmptyValidator;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.PhoneNumberVerifyIntent;
import com.obterio.app.ui.intent.RedeemActivityIntent;
import com.obterio.app.ui.intent.WebViewIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

public class RedeemActivity extends BaseFragmentActivity {

    /**
     * Wraps codeInput; its validate() result, not the edit text's own, decides whether redeemCode
     * sends anything.
     */
    private HqTextInputLayout codeInputLayout;

    private FormEditText codeInput;

    /**
     * Dialog of the most recent redeem request, replaced on each attempt and used only by onStop
     * to close the dialog of a request it cancels.
     */
    private Dialog pendingLoadingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_activity);
        setToolbarTitle(getString(R.string.redeem_code));

        codeInput = (FormEditText) findViewById(R.id.redeem_activity_code_txt);

        final TextView resendTxt = (TextView) findViewById(R.id.redeem_activity_resend_btn);
        final Button redeemBtn = (Button) findViewById(R.id.redeem_activity_redeem_btn);
        codeInputLayout = (HqTextInputLayout) findViewById(R.id.redeem_activity_code_txt_textinput_layout);
        TextView titleTxtView = (TextView) findViewById(R.id.redeem_activity_title);

        DebugAssert.assertNotNull(codeInput);
        DebugAssert.assertNotNull(codeInputLayout);
        DebugAssert.assertNotNull(resendTxt);
        DebugAssert.assertNotNull(redeemBtn);
        DebugAssert.assertNotNull(titleTxtView);

        GeneralUtils.applyFontEditText(codeInput);
        GeneralUtils.applyBoldFontTextView(titleTxtView);
        GeneralUtils.applyFontTextView(resendTxt);
        GeneralUtils.applyFontButton(redeemBtn);

        redeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.hideKeyboard(RedeemActivity.this, codeInput);
                AnalyticsTracker.getInstance().trackEventSimple(RedeemActivity.this, "button.have.voucher.click");
                redeemCode();
            }
        });

        resendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(RedeemActivity.this, "redeem.info.button.clicked");
                new WebViewIntent(RedeemActivity.this, AppConstants.WebViewCachedList.CANNOT_REDEEM).start(RedeemActivity.this);
            }
        });

        //*** INITIALIZE ***//
        codeInputLayout.setHint(getString(R.string.label_enter_code));

        // Both validators must pass: empty input and any non-alphanumeric character each fail with
        // their own message string.
        codeInput.addValidator(new AndValidator(new NotEmptyValidator(getString(R.string.alert_empty_input)),
                new AlphanumericValidator(getString(R.string.error_only_alphabets_numbers))));

        // AllCaps uppercases letters as they are entered, so typing "ab12" leaves "AB12" in the
        // field to be validated and sent.
        codeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Saved text wins over the intent's pre-fill code, so after a rotation the user's edits
        // are kept; the pre-fill is applied only on a fresh start and only when it is non-empty.
        if (savedInstanceState != null) {
            codeInput.setText(savedInstanceState.getString(CODE_STATE));
        } else {
            String preFillCode = RedeemActivityIntent.getPreFillCode(getIntent().getExtras());
            if (!TextUtils.isEmpty(preFillCode)) {
                codeInput.setText(preFillCode);
            }
        }

    }

    /**
     * Does nothing when validation fails. Otherwise the order matters: older tagged requests are
     * cancelled first, the new request gets the same tag before it is queued, and the dialog is
     * shown last, so a later call or onStop can still find and cancel this request.
     */
    private void redeemCode() {

        if (codeInputLayout.validate()) {
            // Cancel a pending redeem request if exists
            ObteRioApplication.getRequestQueue().cancelAll(RedeemActivity.class);
            // The dialog belongs to this one request and is dismissed by its own callbacks, or in
            // onStop when the request is cancelled.
            final Dialog loadingDialog = LoadingDialogs.createLoadingDialog(this);
            pendingLoadingDialog = loadingDialog;
            UserNotificationRequest request = ObteRioModel.getInstance().getRequestFactory().createRedeemRequest(codeInput.getText().toString(), RedeemActivity.this, new Response.Listener<UserCrate>() {
                        @Override
                        public void onResponse(UserCrate userCrate) {
                            // Each callback closes the dialog it captured rather than
                            // pendingLoadingDialog, so a response can only close the dialog of its
                            // own request.
                            loadingDialog.dismiss();

                            AnalyticsTracker.getInstance().trackEventSimple(RedeemActivity.this, "callback.success.voucher.redemption");

                            FacebookHelper.FacebookEvents.logVoucherRedeemed(RedeemActivity.this, RedeemActivity.this);
                            AppsFlyerTracker.AppsFlyerEvents.trackVoucherRedeemed(RedeemActivity.this);

                            ObteRioModel.getInstance().loadUser(userCrate, RedeemActivity.this);

                            //Track redeem promo code
                            Map<String, String> eventRedeemPromo = new HashMap<>();
                            eventRedeemPromo.put("Successful", "Yes");
                            // The field is read when the response arrives, so the tagged code is
                            // whatever the field holds then, which differs from the sent code if
                            // it was edited meanwhile.
                            eventRedeemPromo.put("Code", codeInput.getText().toString());
                            Localytics.tagEvent("Redeem Promo Code", eventRedeemPromo);

                            ToastHelper.makeSuccessToast(RedeemActivity.this).show();
                            // Runs only after the user has been loaded into the model, so the
                            // caller receiving the OK result sees the updated user.
                            RedeemActivityIntent.finishWithResultOk(RedeemActivity.this);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDialog.dismiss();
                            // Tracking failed response
                            AnalyticsTracker.getInstance().trackEventSimple(RedeemActivity.this, "callback.error.voucher.redemption");

                            // Only this exception type gets the verification dialog, with the
                            // server message as its text; tapping its button opens phone
                            // verification, and every other error goes to the shared handleError.
                            if (error instanceof ApiErrorCode154Exception) {
                                AnalyticsTracker.getInstance().trackEventSimple(RedeemActivity.this, "redeem.show.need_to_verify_phone");
                                DialogHelper.showDialog(RedeemActivity.this, error.getMessage(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                new PhoneNumberVerifyIntent(RedeemActivity.this).start(RedeemActivity.this);
                                            }
                                        }).show();
                            } else {
                                handleError(error);
                            }
                        }
                    });
            // This tag is what cancelAll here and in onStop match on; without it neither call
            // would reach this request.
            request.setTag(RedeemActivity.class);
            ObteRioApplication.getRequestQueue().add(request);
            loadingDialog.show();
        }


    }

    /**
     * Bundle key under which the code text is saved across recreation and read back in onCreate.
     */
    private static final String CODE_STATE = "CODE_STATE";

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the raw field text, so a half-typed code survives recreation exactly as entered.
        outState.putString(CODE_STATE, codeInput.getText().toString());
    }

    /**
     * Only request code 50 together with RESULT_FIRST_USER triggers a retry. The retry validates
     * again and sends the field's current text.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (50 == requestCode) {
            if (Activity.RESULT_FIRST_USER == resultCode) {
                // Success, redeem again.

                redeemCode();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled request delivers neither callback, so its dialog would stay open without the
        // dismiss on the next line.
        ObteRioApplication.getRequestQueue().cancelAll(RedeemActivity.class);
        LoadingDialogs.dismissDialog(pendingLoadingDialog);
    }

    /**
     * Empty; no toolbar mode is applied on this screen.
     */
    public void setToolbarMode(int mode) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fires on every start, so returning from the web view or from phone verification reports
        // the screen again.
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.redeem.promo.code");
        FacebookHelper.FacebookEvents.logRedeemPromo(this, this);
        AppsFlyerTracker.AppsFlyerEvents.trackRedeemPromoScreen(this);
    }

    @Override
    public String getScreenName() {
        return "Redeem promo code";
    }
}
