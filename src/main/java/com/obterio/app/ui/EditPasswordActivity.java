/*
 * Lets the user change their password by entering the current password, a new one and a
 * confirmation. The fields are validated, then sent as a change request while a loading dialog
 * shows. On success the returned user is loaded into the model, a success toast shows, and
 * EditPasswordIntent finishes the screen with a result. On failure the error goes to the inherited
 * handleError and the screen stays open. isFormValid checks all three fields at once. onStop
 * cancels any request tagged with this class and dismisses the dialog kept in loadingDialog.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.UserPasswordRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.ui.classes.HQInputLayout;
import com.obterio.app.ui.classes.form_edit_text.validators.MinLengthValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.NotEmptyValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.SameAsValidator;
import com.obterio.app.ui.intent.EditPasswordIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class EditPasswordActivity extends BaseFragmentActivity {
    private HQInputLayout oldPasswordInput;
    private HQInputLayout newPasswordInput;
    private HQInputLayout confirmPasswordInput;
    /**
     * Newest dialog from submitPasswordChange, kept so onStop can dismiss it; null before the
     * first submit.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_password_activity);
        setToolbarTitle(getString(R.string.label_your_password));

        // Bind view elements
        oldPasswordInput = (HQInputLayout) findViewById(R.id.edit_password_activity_old_password);
        newPasswordInput = (HQInputLayout) findViewById(R.id.edit_password_activity_new_password);
        confirmPasswordInput = (HQInputLayout) findViewById(R.id.edit_password_activity_new_password_confirm);
        Button passwordSaveBtn = (Button) findViewById(R.id.edit_password_activity_save_btn);
        GeneralUtils.applyFontButton(passwordSaveBtn);

        oldPasswordInput.setTitle(getString(R.string.label_current_password));
        newPasswordInput.setTitle(getString(R.string.hinttext_newpass));
        confirmPasswordInput.setTitle(getString(R.string.label_confirm_new_password));

        // The password input type masks typed characters in all three fields.
        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // One MinLengthValidator instance, requiring at least 4 characters, is shared by the old
        // and new password fields; e.g. "abc" fails it and "abcd" passes.
        MinLengthValidator minLengthValidator = new MinLengthValidator(4, getString(R.string.error_msg_pass_length));
        oldPasswordInput.setValidator(new AndValidator(minLengthValidator, new NotEmptyValidator(getString(R.string.error_msg_pass_empty_field))));
        newPasswordInput.setValidator(new AndValidator(minLengthValidator, new NotEmptyValidator(getString(R.string.alert_empty_input))));
        // The confirmation is checked against the new password's edit text as it is at validation
        // time; e.g. "secret1" against "secret2" fails.
        confirmPasswordInput.setValidator(new AndValidator(new SameAsValidator(newPasswordInput.getInputEditText(), getString(R.string.error_msg_confirm_pass)), new NotEmptyValidator(getString(R.string.alert_empty_input))));

        passwordSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValid()) {
                    submitPasswordChange();
                }
            }
        });

        oldPasswordInput.setHint(getString(R.string.alert_change_password_error));
        newPasswordInput.setHint(getString(R.string.registration_description_text_password));
        confirmPasswordInput.setHint(getString(R.string.error_msg_pass_curr));
    }

    public void onSubmitClicked() {
        // Passes false to showNoConnection before validating, which the save button's listener
        // does not do.
        showNoConnection(false);
        if (isFormValid()) {
            submitPasswordChange();
        }
    }

    public void onStatusChanged(int status) {

    }

    private boolean isFormValid() {
        // Each validate() call sits before the && with the running result, so all three fields are
        // checked even after one fails; e.g. an invalid old password still lets the new and
        // confirm fields run their validators.
        boolean isValid = oldPasswordInput.validate();
        isValid = newPasswordInput.validate() && isValid;
        isValid = confirmPasswordInput.validate() && isValid;

        return isValid;
    }

    private void submitPasswordChange() {
        // Track the Save button clicked by user.
        AnalyticsTracker.getInstance().trackEventSimple(this, "settings.profile.password.save.button.clicked");

        final Dialog dialog = LoadingDialogs.createLoadingDialog(this);
        loadingDialog = dialog;

        // Only the old and new passwords are sent; the confirmation is checked here in the form
        // and never leaves it.
        UserPasswordRequest request = ObteRioModel.getInstance().getRequestFactory().createPasswordChangeRequest(oldPasswordInput.getText().toString(),
                newPasswordInput.getText().toString(),
                this,
                new Response.Listener<UserCrate>() {
                    @Override
                    public void onResponse(UserCrate crate) {
                        AnalyticsTracker.getInstance().trackEventSimple(EditPasswordActivity.this, "settings.profile.password.change.success");

                        dialog.dismiss();

                        ObteRioModel.getInstance().loadUser(crate, EditPasswordActivity.this);
                        ToastHelper.makeSuccessToast(EditPasswordActivity.this).show();
                        // Runs after the model and toast are updated, so the screen closes last.
                        EditPasswordIntent.finishWithResult(EditPasswordActivity.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AnalyticsTracker.getInstance().trackEventSimple(EditPasswordActivity.this, "settings.profile.password.change.error");

                        // The dialog is dismissed before the error is handled, and the form keeps
                        // its contents for another attempt.
                        dialog.dismiss();
                        EditPasswordActivity.this.handleError(error);
                    }
                });

        // This class tag is what cancelAll in onStop matches.
        request.setTag(EditPasswordActivity.class);
        ObteRioApplication.getRequestQueue().add(request);
        // Shown after queueing; both listeners dismiss this same dialog through the final local.
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancelling here keeps the listeners from dismissing dialogs or finishing the screen
        // after it has stopped.
        ObteRioApplication.getRequestQueue().cancelAll(EditPasswordActivity.class);
        LoadingDialogs.dismissDialog(loadingDialog);
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.edit.password");
    }

    @Override
    public String getScreenName() {
        return "User profile edit password";
    }
}
