/*
 * Lets the user edit their full name. onCreate fills the input from the session's stored name and
 * adds a validator that needs the text to be both non-empty and full-name shaped. submitChange
 * sends the new name through the shared Volley queue, tagged with this class. On success the
 * returned user is loaded into the model, the session's stored name is cleared, and the screen
 * finishes with OK. On error the base class's onError handles it, and onStop cancels any tagged
 * request still in flight.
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
import com.obterio.app.ui.classes.form_edit_text.validators.FullNameValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.NotEmptyValidator;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.ui.intent.ProfileDetailNameIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util2.UserSessionManager;

public class ProfileDetailNameActivity extends ProfileDetailActivity {

    /**
     * Keeps the most recent loading dialog so onStop can dismiss it even when neither callback
     * gets to run.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String fullName = UserSessionManager.getInstance().getFullName();

        setHeaderTitle(getString(R.string.label_your_first_and_last_name));
        setHint(getString(R.string.registration_description_text_first_name));
        setInputText((CharSequence) fullName);

        // AndValidator joins the two checks, so the input passes only if it is non-empty and also
        // passes FullNameValidator.
        addValidator(
                new AndValidator(
                        new NotEmptyValidator(getString(R.string.alert_edit_fullname)),
                        new FullNameValidator(getString(R.string.error_msg_full_name))
                )
        );

        setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected String getScreenTitle() {
        return getFormattedString(R.string.label_your_first_and_last_name);
    }

    @Override
    protected void submitChange() {

        final Dialog dialog = LoadingDialogs.createLoadingDialog(this);
        // The callbacks close the final local, while the field copy lets onStop reach the same
        // dialog after the callbacks can no longer fire.
        loadingDialog = dialog;

        UserUpdateRequest req = ObteRioModel.getInstance().getRequestFactory().createUpdateFullNameRequest(
                getInputText(),
                this,
                new Response.Listener<UserCrate>() {
                    @Override
                    public void onResponse(final UserCrate response) {
                        AnalyticsTracker.getInstance().trackEventSimple(ProfileDetailNameActivity.this, "settings.profile.fullname.change.success");
                        dialog.dismiss();
                        ObteRioModel.getInstance().loadUser(response, ProfileDetailNameActivity.this);
                        // The stored full name is cleared only after loadUser has taken in the
                        // server's UserCrate.
                        UserSessionManager.getInstance().clearFullName();
                        ToastHelper.makeSuccessToast(ProfileDetailNameActivity.this).show();
                        ProfileDetailNameIntent.finishWithResultOk(ProfileDetailNameActivity.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AnalyticsTracker.getInstance().trackEventSimple(ProfileDetailNameActivity.this, "settings.profile.fullname.change.error");
                        dialog.dismiss();
                        onError(error);
                    }
                }
        );
        // The class tag is the key that onStop passes to cancelAll, so only this screen's update
        // requests are cancelled.
        req.setTag(ProfileDetailNameActivity.class);
        ObteRioApplication.getRequestQueue().add(req);
        // The dialog is shown only after the request is queued, and either callback dismisses it.
        dialog.show();
    }

    @Override
    public String getScreenName() {
        return "User profile edit fullname";
    }

    public void onStatusChanged(int status) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.profile.edit.fullname");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Volley does not deliver callbacks for a cancelled request, so neither listener would
        // dismiss the dialog. It is therefore dismissed here as well.
        ObteRioApplication.getRequestQueue().cancelAll(ProfileDetailNameActivity.class);
        LoadingDialogs.dismissDialog(loadingDialog);
    }
}
