/*
 * Edits the signed-in user's mobile number through the shared profile edit screen, using the phone
 * keypad. The field is seeded from the session telephone and checked for emptiness, then for phone
 * format. Saving sends an update request, and on success the returned user is loaded, the session
 * telephone is cleared, a success toast is shown and the screen finishes with an OK result.
 * Stopping cancels this class's tagged requests and dismisses the latest loading dialog.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.UserUpdateRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.classes.form_edit_text.validators.NotEmptyValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.PhoneValidator;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.ui.intent.ProfileDetailMobileIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util2.UserSessionManager;

public class ProfileDetailMobileActivity extends ProfileDetailActivity {

    /**
     * Holds the dialog from the latest submit so onStop can close it. It is null if nothing has
     * been submitted yet.
     */
    private Dialog loadingDialog;

    @Override
    public String getScreenName() {
        return "User profile edit mobile number";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The session telephone seeds the field, the same source PhoneNumberVerifyActivity uses
        // for its own prefill.
        String phone = UserSessionManager.getInstance().getTelephone();

        setHeaderTitle(getString(R.string.label_your_mobile_phone_number));
        setHint(getString(R.string.hinttext_checkout_phone_3));
        setInputText(phone);
        // Uses the same two rules as PhoneNumberVerifyActivity, with the empty check first so a
        // blank field gets the phone alert.
        addValidator(new AndValidator(new NotEmptyValidator(getString(R.string.alert_edit_phone)),
                new PhoneValidator(getString(R.string.error_msg_invalid_phone_number))));
        // TYPE_CLASS_PHONE brings up the dial-pad keyboard. The email screen uses plain text.
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected String getScreenTitle() {
        return getFormattedString(R.string.label_your_mobile_phone_number, new Object[0]);
    }

    @Override
    protected void submitChange() {
        // A new dialog per submit. Repeated taps while one is showing replace the stored
        // reference.
        final Dialog dialog = LoadingDialogs.createLoadingDialog(this);
        loadingDialog = dialog;
        UserUpdateRequest request = ObteRioModel.getInstance().getRequestFactory()
                .createUpdateTelephoneRequest(getInputText(), this, new Response.Listener<UserCrate>() {
            @Override
            public void onResponse(UserCrate response) {
                AnalyticsTracker.getInstance().trackEventSimple(ProfileDetailMobileActivity.this,
                        "settings.profile.mobile_number.change.success");
                dialog.dismiss();

                ObteRioModel.getInstance().loadUser(response, ProfileDetailMobileActivity.this);

                // Clearing happens only on success, so a failed update leaves the session
                // telephone as it was.
                UserSessionManager.getInstance().clearTelephone();
                ToastHelper.makeSuccessToast(ProfileDetailMobileActivity.this).show();
                // Finishes with an OK result rather than a plain finish, so the caller can tell
                // the number changed.
                ProfileDetailMobileIntent.finishWithResultOk(ProfileDetailMobileActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AnalyticsTracker.getInstance().trackEventSimple(ProfileDetailMobileActivity.this,
                        "settings.profile.mobile_number.change.error");
                dialog.dismiss();
                handleError(error);
            }
        });

        // Matches the cancelAll in onStop, so leaving the screen drops a pending update and its
        // callbacks.
        request.setTag(ProfileDetailMobileActivity.class);
        ObteRioApplication.getRequestQueue().add(request);

        dialog.show();
    }

    public void onVerifyResult(int result) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(ProfileDetailMobileActivity.this,
                "show.screen.profile.edit.mobile_number");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so an update still in flight when the user leaves is cancelled and
        // has no effect on this screen.
        ObteRioApplication.getRequestQueue().cancelAll(ProfileDetailMobileActivity.class);
        LoadingDialogs.dismissDialog(loadingDialog);
    }
}
