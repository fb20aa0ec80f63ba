/*
 * Collects first name, last name, email and password, validates all four fields, and sends one
 * sign-up request through the shared request queue. A success response is accepted only if it
 * carries a secret key and a valid user id. The user is then logged into the model, the trackers
 * are told about the new customer, and the activity finishes with an OK result and a fade
 * transition. Requests are tagged with this class so a new attempt cancels the previous one, and
 * progressDialog is shared by performRegister, its callbacks and onStop. Any result for request
 * code 52 also finishes the activity with OK.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.SignUpRequest;
import com.obterio.app.exception.AccountException;
import com.obterio.app.exception.SecretKeyError;
import com.obterio.app.tracking.AnalyticsHelper;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.tracking.AmplitudeTracker;
import com.obterio.app.optimizely.OptimizelyTracker;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.classes.HQInputLayout;
import com.obterio.app.ui.classes.form_edit_text.validators.EmailValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.MinLengthValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.NameValidator;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.FadeInOutAnimator;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.RegisterIntent;
import com.obterio.app.util.NetworkUtil;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.localytics.android.Customer;
import com.localytics.android.Localytics;

public class RegisterActivity extends BaseFragmentActivity {

    /**
     * Each layout holds one input together with its title, hint, input type and validator, and
     * reports through validate() and getText().
     */
    private HQInputLayout firstNameLayout;
    private HQInputLayout lastNameLayout;
    private HQInputLayout emailLayout;
    private HQInputLayout passwordLayout;
    /**
     * Groups the form views for the fade animation; attemptRegister does not use it.
     */
    private FadeInOutAnimator formValidator;

    /**
     * Dialog of the latest sign-up request, replaced on each performRegister and closed only
     * through dismissProgress.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_activity);
        setToolbarTitle(getString(R.string.registration_screen_title));

        final Button registerBtn = (Button) findViewById(R.id.register_activity_register_btn);
        firstNameLayout = (HQInputLayout) findViewById(R.id.register_activity_first_name_input_layout);
        lastNameLayout = (HQInputLayout) findViewById(R.id.register_activity_last_name_input_layout);
        emailLayout = (HQInputLayout) findViewById(R.id.register_activity_email_input_layout);
        passwordLayout = (HQInputLayout) findViewById(R.id.register_activity_password_input_layout);
        final LinearLayout container = (LinearLayout) findViewById(R.id.register_activity_container);

        GeneralUtils.applyFontButton(registerBtn);

        DebugAssert.assertNotNull(registerBtn);
        DebugAssert.assertNotNull(firstNameLayout);
        DebugAssert.assertNotNull(lastNameLayout);
        DebugAssert.assertNotNull(emailLayout);
        DebugAssert.assertNotNull(passwordLayout);
        DebugAssert.assertNotNull(container);

        //*** REGISTER BUTTON CLICK LISTENER ***//
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide Keyboard
                hideKeyboard();
                // Check the network connection
                if (NetworkUtil.isNetworkAvailable(RegisterActivity.this)) {
                    attemptRegister();
                } else {
                    showNoConnection(true);
                }
            }
        });

        //*** PASSWORD INPUT TEXT, IME EVENT TRIGGERED BY SOFT KEYBOARD ***//
        passwordLayout.getInputEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for IME_ACTION_GO, consuming it; any other action falls
                // through to default handling.
                boolean retVal = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    attemptRegister();
                    retVal = true;
                }
                return retVal;
            }
        });

        //*** INITIALIZE VIEWS ***//
        firstNameLayout.requestInputFocus();

        // Set input layout titles
        firstNameLayout.setTitle(getString(R.string.label_firstname_lowercase));
        lastNameLayout.setTitle(getString(R.string.label_lastname_lowercase));
        emailLayout.setTitle(getString(R.string.label_email_address));
        passwordLayout.setTitle(getString(R.string.label_password_create));


        // Set input layout hint
        firstNameLayout.setHint(getString(R.string.registration_description_text_first_name));
        lastNameLayout.setHint(getString(R.string.registration_description_text_last_name));
        emailLayout.setHint(getString(R.string.hinttext_register_valid_email_address));
        passwordLayout.setHint(getString(R.string.registration_description_text_password));

        // Set input type
        firstNameLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        lastNameLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        emailLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        // Setup validators
        firstNameLayout.setValidator(new AndValidator(new NameValidator(getString(R.string.error_msg_first_name))));
        lastNameLayout.setValidator(new AndValidator(new NameValidator(getString(R.string.error_msg_last_name))));
        emailLayout.setValidator(new AndValidator(new EmailValidator(getString(R.string.error_msg_invalid_email))));
        // The password gets a MinLengthValidator given 4 and a null message, with no AndValidator
        // around it.
        passwordLayout.setValidator(new MinLengthValidator(4, null));


        // Animate inputs
        formValidator = new FadeInOutAnimator();
        formValidator.addView(firstNameLayout);
        formValidator.addView(lastNameLayout);
        formValidator.addView(emailLayout);
        formValidator.addView(passwordLayout);
        formValidator.addView(registerBtn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 52 counts, including cancellation, and finishes this screen
        // with OK.
        if (52 == requestCode) {
            RegisterIntent.finishWithResultOk(RegisterActivity.this);
        }
    }

    /**
     * All four validate() calls run before the results are combined, so every invalid field shows
     * its error at once; a short-circuit && would stop at the first failure.
     */
    private void attemptRegister() {
        AnalyticsTracker.getInstance().trackEventSimple(this, "registration.button.clicked");
        // Start the validation sequence
        boolean isFirstNameValid = firstNameLayout.validate();
        boolean isLastNameValid = lastNameLayout.validate();
        boolean isEmailValid = emailLayout.validate();
        boolean isPasswordValid = passwordLayout.validate();

        if (isFirstNameValid && isLastNameValid && isEmailValid && isPasswordValid) {
            performRegister();
        } else {
            // Did not pass validation tracking
            AnalyticsTracker.getInstance().trackEventSimple(this, "regis.field.invalid");
        }
    }

    private void performRegister() {
        // Created before the request is built, so both callbacks always have a dialog to close.
        progressDialog = LoadingDialogs.createLoadingDialog(this);

        String firstNameStr = firstNameLayout.getText();
        String lastNameStr = lastNameLayout.getText();
        // Register request
        SignUpRequest registerRequest = ObteRioModel.getInstance().getRequestFactory().createSignUpRequest(firstNameStr, lastNameStr,
                emailLayout.getText(), passwordLayout.getText(),
                RegisterActivity.this, new Response.Listener<UserCrate>() {
                    @Override
                    public void onResponse(UserCrate response) {
                        dismissProgress();

                        // An HTTP success is not enough: a missing secret key or an invalid user
                        // id is treated as an error, the whole response is logged as JSON, and the
                        // method returns before login.
                        if (!response.isSecretKeyAvailable() || !response.isUserIdValid()) {

                            CrashReporter.logMessage("response", new Gson().toJson(response));

                            // Invalid account response
                            AnalyticsTracker.getInstance().trackEventSimple(RegisterActivity.this, "login.error");

                            // The secret-key check comes first, so a response lacking both the key
                            // and a valid id reports only SecretKeyError.
                            if (!response.isSecretKeyAvailable()) {
                                RegisterActivity.this.handleError(SecretKeyError.create(RegisterActivity.this));
                            } else if (!response.isUserIdValid()) {
                                RegisterActivity.this.handleError(AccountException.create(RegisterActivity.this));
                            }
                            return;
                        }

                        AnalyticsTracker.getInstance().trackEventSimple(RegisterActivity.this, "email.register.success");

                        // Successful response
                        AnalyticsTracker.getInstance().trackEventSimple(RegisterActivity.this, "registration.success");

                        // Set the reporter crash user id
                        CrashReporter.setCrashUser(RegisterActivity.this);

                        // Register event (Facebook)
                        FacebookHelper.FacebookEvents.logEmailRegistration(getApplicationContext(), RegisterActivity.this);

                        // Load the user we have just received
                        ObteRioModel.getInstance().login(response, RegisterActivity.this);

                        // Track sign in
                        AnalyticsHelper.trackSignIn(response.user_id);
                        AppsFlyerTracker.setCustomerUserId(response.user_id);

                        CrashReporter.AnalyticsEvents.trackEmailSignUp();
                        // AppsFlyer track registration
                        AppsFlyerTracker.AppsFlyerEvents.trackRegistration(RegisterActivity.this);
                        // Identify the user
                        AmplitudeTracker.identifyEmailUser(response.user_id);

                        // Tag Localytics Customer Registered
                        Localytics.setCustomerEmail(response.email);
                        // The id is sent in its string form; first and last name are fixed to
                        // "N/A", and only the full name and email come from the response.
                        String customerIdLocalytics = String.valueOf(response.user_id);
                        Customer customerLocalytics = new Customer.Builder()
                                .setCustomerId(customerIdLocalytics)
                                .setFirstName("N/A")
                                .setLastName("N/A")
                                .setFullName(response.full_name)
                                .setEmailAddress(response.email)
                                .build();
                        Localytics.tagCustomerRegistered(customerLocalytics, "email", null);

                        //Optimizely Track
                        OptimizelyTracker.OptimizelyEventTracker.trackEmailRegister();

                        // Calling finish does not stop this method, so the transition and the
                        // registration timestamp below still run after it.
                        RegisterIntent.finishWithResultOk(RegisterActivity.this);
                        ActivityTransitions.applyFadeTransition(RegisterActivity.this);

                        // Save registration timestamp
                        ObteRioModel.getInstance().setRegistrationTimestamp();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                AnalyticsTracker.getInstance().trackEventSimple(RegisterActivity.this, "registration.fail");
                RegisterActivity.this.handleError(error);
            }
        });

        registerRequest.setTag(RegisterActivity.class);

        // Cancelling by tag before adding keeps at most one sign-up from this screen in the queue;
        // a cancelled request delivers neither callback.
        ObteRioApplication.getRequestQueue().cancelAll(RegisterActivity.class);
        ObteRioApplication.getRequestQueue().add(registerRequest);

        // Shown only after the request is queued.
        progressDialog.show();
    }

    /**
     * The null check covers onStop before any attempt was made, and isShowing skips a dialog that
     * is already closed.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called for each of the four fields, since any of them may hold focus.
     */
    private void hideKeyboard() {
        UiHelper.hideKeyboard(RegisterActivity.this, firstNameLayout.getInputEditText());
        UiHelper.hideKeyboard(RegisterActivity.this, lastNameLayout.getInputEditText());
        UiHelper.hideKeyboard(RegisterActivity.this, emailLayout.getInputEditText());
        UiHelper.hideKeyboard(RegisterActivity.this, passwordLayout.getInputEditText());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.registration");
        FacebookHelper.FacebookEvents.logRegistrationScreen(RegisterActivity.this, this);
        AppsFlyerTracker.AppsFlyerEvents.trackRegistrationScreen(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the dialog is closed; the request is not cancelled here, so its callback may still
        // run and finish the activity.
        dismissProgress();
    }

    @Override
    public void finish() {
        // Overridden so that every path that finishes this activity, not only the success
        // callback, hides the keyboard and applies the fade.
        super.finish();
        hideKeyboard();
        ActivityTransitions.applyFadeTransition(this);
    }

    /**
     * Empty; no toolbar mode is applied on this screen.
     */
    public void setToolbarMode(int mode) {}

    public boolean isBackEnabled() {
        return true;
    }

    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "Registration";
    }
}
