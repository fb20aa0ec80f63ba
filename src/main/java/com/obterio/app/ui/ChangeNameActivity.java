/*
 * Lets the signed-in user edit their first and last name, prefilled from UserSessionManager, and
 * saves them to the server as one full-name string. The save button checks the network, validates
 * both fields, then calls requestNameChange. That method queues a tagged update request and shows
 * a loading dialog. On success the returned user is loaded into the model, a toast shows, and
 * onNextClicked finishes the screen. onStop cancels any pending tagged request and dismisses the
 * dialog held in loadingDialog. Back navigation only works while both name fields pass validation.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.UserUpdateRequest;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.ui.classes.HQInputLayout;
import com.obterio.app.ui.classes.form_edit_text.validators.NameValidator;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;

public class ChangeNameActivity extends BaseFragmentActivity  {

    private HQInputLayout firstNameInput;
    private HQInputLayout lastNameInput;
    private Button saveButton;
    /**
     * Last dialog created by requestNameChange, or null before the first save; onStop hands it to
     * LoadingDialogs.dismissDialog so the dialog is not left showing after the screen stops.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changename);
        setToolbarTitle(getString(R.string.win_title_social_name_confirm));

        firstNameInput = (HQInputLayout) findViewById(R.id.change_name_activity_firstname_input_layout);
        lastNameInput = (HQInputLayout) findViewById(R.id.change_name_activity_lastname_input_layout);
        saveButton = (Button) findViewById(R.id.activity_changename_savename);

        firstNameInput.setTitle(getString(R.string.label_firstname_lowercase));
        firstNameInput.setHint(getString(R.string.registration_description_text_first_name));
        lastNameInput.setTitle(getString(R.string.label_lastname_lowercase));
        lastNameInput.setHint(getString(R.string.registration_description_text_last_name));
        GeneralUtils.applyFontButton(saveButton);

        // getSupportActionBar can return null, so any exception from this call is sent to
        // CrashReporter and setup goes on.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        // The fields start with the names held in the session, so saving without edits resends the
        // current names.
        firstNameInput.setInputText(UserSessionManager.getInstance().getFirstName());
        lastNameInput.setInputText(UserSessionManager.getInstance().getLastName());

        // Each field gets its own NameValidator wrapped in AndValidator, with a field-specific
        // error message.
        firstNameInput.setValidator(new AndValidator(new NameValidator(getString(R.string.error_msg_first_name))));
        lastNameInput.setValidator(new AndValidator(new NameValidator(getString(R.string.error_msg_last_name))));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, the no-connection state is shown and nothing is sent; validation
                // only runs once a network is available.
                if (!NetworkUtil.isNetworkAvailable(ChangeNameActivity.this)) {
                    showNoConnection(true);
                } else {
                    // The || short-circuits, so if the first name fails, the last name is not
                    // validated on this tap.
                    if (!firstNameInput.validate() || !lastNameInput.validate()) {
                        return;
                    }
                    // First and last names are joined with one space, e.g. "Ana" and "Silva"
                    // become "Ana Silva", the single value the update request receives.
                    requestNameChange(firstNameInput.getText() + " " + lastNameInput.getText());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while either name is invalid, which keeps the user on this screen; &&
        // short-circuits here as in the click handler.
        if (firstNameInput.validate() && lastNameInput.validate()) {
            super.onBackPressed();
        }
    }

    /**
     * Called from the success listener; it finishes only if both fields still validate, which they
     * did before the request was sent.
     */
    public void onNextClicked() {
        if (firstNameInput.validate() && lastNameInput.validate()) {
            finish();
        }
    }

    public void onStatusChanged(int status) {

    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.register_change_name");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels every queued request tagged with this class, matching the tag set in
        // requestNameChange, so Volley delivers no callback to a stopped screen.
        ObteRioApplication.getRequestQueue().cancelAll(ChangeNameActivity.class);
        LoadingDialogs.dismissDialog(loadingDialog);
    }

    private void requestNameChange(String name) {
        // The listeners dismiss this final local, and the field keeps a copy for onStop; a second
        // save overwrites the field, so onStop only sees the newest dialog.
        final Dialog dialog = LoadingDialogs.createLoadingDialog(this);
        loadingDialog = dialog;
        UserUpdateRequest request = ObteRioModel.
                getInstance().
                getRequestFactory().
                createUpdateFullNameRequest(name,
                        this,
                        new Response.Listener<UserCrate>() {
                            @Override
                            public void onResponse(UserCrate crate) {
                                AnalyticsTracker.getInstance().trackEventSimple(ChangeNameActivity.this, "settings.profile.edit.fullname.success");
                                dialog.dismiss();
                                // The model gets the user returned by the server, so the new name
                                // is stored before the screen closes.
                                ObteRioModel.getInstance().loadUser(crate, ChangeNameActivity.this);
                                ToastHelper.makeSuccessToast(ChangeNameActivity.this).show();
                                onNextClicked();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AnalyticsTracker.getInstance().trackEventSimple(ChangeNameActivity.this, "settings.profile.edit.invalid.fullname");
                                dialog.dismiss();
                                // The dialog is dismissed first, then the Volley error goes to the
                                // inherited handleError; the screen stays open for another try.
                                ChangeNameActivity.this.handleError(error);
                            }
                        }
                );
        request.setTag(ChangeNameActivity.class);
        ObteRioApplication.getRequestQueue().add(request);
        // The dialog is shown after queueing; Volley posts responses to the main thread, so a
        // listener cannot dismiss it before this show runs.
        dialog.show();
    }

    @Override
    public String getScreenName() {
        return "Register change name";
    }

    /**
     * Same join-and-send as the save button, but without the network check.
     */
    public void onSubmitClicked() {

        if (firstNameInput.validate() && lastNameInput.validate()) {
            String name = firstNameInput.getText() + " " + lastNameInput.getText();
            requestNameChange(name);
        }
    }
}
