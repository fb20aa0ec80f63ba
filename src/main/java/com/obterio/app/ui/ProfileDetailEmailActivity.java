/*
 * Edits the signed-in user's email through the shared profile edit screen. The field is seeded
 * from the session email and checked for emptiness, then for format. Saving sends an update
 * request, and on success the returned user is loaded, the session email is cleared, a success
 * toast is shown and the activity finishes. Stopping cancels requests tagged with this class and
 * dismisses the last loading dialog.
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
import com.obterio.app.ui.classes.form_edit_text.validators.EmailValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.NotEmptyValidator;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util2.UserSessionManager;

public class ProfileDetailEmailActivity extends ProfileDetailActivity {

    /**
     * Remembers the latest dialog so onStop can dismiss it. It is overwritten on each submit and
     * stays null until the first one.
     */
    private Dialog mLoadingDialog;

    @Override
    public String getScreenName() {
        return "User profile edit email";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setters below work only after super.onCreate has inflated the layout and found the
        // input.
        super.onCreate(savedInstanceState);

        String email = UserSessionManager.getInstance().getEmail();

        setHeaderTitle(getString(R.string.label_your_email_address));
        setHint(getString(R.string.hinttext_enter_valid_email));
        setInputText(email);
        // The not-empty message comes first, so an empty field shows the invalid email message and
        // a malformed one shows the format alert.
        addValidator(new AndValidator(new NotEmptyValidator(getString(R.string.error_msg_invalid_email)),
                new EmailValidator(getString(R.string.alert_edit_email_invalid))));
        setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected String getScreenTitle() {
        // Formatted with no arguments, so the title is the plain resource string.
        return getFormattedString(R.string.label_your_email_address, new Object[0]);
    }

    @Override
    protected void submitChange() {
        final Dialog dialog = LoadingDialogs.createLoadingDialog(this);
        mLoadingDialog = dialog;
        // Sends the current text, which has already passed validation in the base class.
        UserUpdateRequest request = ObteRioModel.getInstance().getRequestFactory()
                .createUpdateEmailRequest(getInputText(), this, new Response.Listener<UserCrate>() {
            @Override
            public void onResponse(UserCrate response) {
                AnalyticsTracker.getInstance().trackEventSimple(ProfileDetailEmailActivity.this,
                        "settings.profile.email.change.success");
                dialog.dismiss();

                ObteRioModel.getInstance().loadUser(response, ProfileDetailEmailActivity.this);

                // The session's stored email is cleared after the returned user is loaded into the
                // model.
                UserSessionManager.getInstance().clearEmail();
                ToastHelper.makeSuccessToast(ProfileDetailEmailActivity.this).show();
                // Finishes without setting a result, unlike the mobile screen, so a caller waiting
                // for a result sees none set here.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AnalyticsTracker.getInstance().trackEventSimple(ProfileDetailEmailActivity.this,
                        "settings.profile.email.change.error");
                dialog.dismiss();
                handleError(error);
            }
        });

        // The tag matches the cancelAll in onStop, so only this screen's pending update is
        // cancelled.
        request.setTag(ProfileDetailEmailActivity.class);
        ObteRioApplication.getRequestQueue().add(request);

        dialog.show();
    }

    public void onVerifyResult(int result) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(ProfileDetailEmailActivity.this,
                "show.screen.profile.edit.email");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelled requests do not call their listeners, so the dialog is dismissed here instead
        // of in a callback.
        ObteRioApplication.getRequestQueue().cancelAll(ProfileDetailEmailActivity.class);
        LoadingDialogs.dismissDialog(mLoadingDialog);
    }
}
