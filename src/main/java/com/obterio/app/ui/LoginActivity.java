/*
 * Shows an email-and-password sign-in form and sends it as a network login request. A tap on the
 * login button, after a connectivity check, or the enter key on the password field calls
 * attemptLogin, which validates both fields and only then calls loginWithEmail. loginWithEmail
 * shows a cancelable loading dialog and queues a request tagged with this class, so cancelling the
 * dialog or starting a new attempt drops any pending one. The success callback stores the session,
 * reports to the trackers and finishes with a result; a failed check or a network error goes to
 * handleError. The loginDialog field is shared by loginWithEmail, its callbacks and onStop.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.LoginRequest;
import com.obterio.app.exception.AccountException;
import com.obterio.app.exception.SecretKeyError;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.tracking.AnalyticsHelper;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.tracking.AmplitudeTracker;
import com.obterio.app.optimizely.OptimizelyTracker;
import com.obterio.app.ui.classes.HQInputLayout;
import com.obterio.app.ui.classes.form_edit_text.validators.EmailValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.MinLengthValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.NotEmptyValidator;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.ForgotPasswordIntent;
import com.obterio.app.ui.intent.LoginIntent;
import com.obterio.app.ui.intent.RegisterIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;
import com.localytics.android.Customer;
import com.localytics.android.Localytics;

public class LoginActivity extends BaseFragmentActivity {

    private HQInputLayout emailInputLayout;
    private HQInputLayout passwordInputLayout;

    /**
     * Replaced on each loginWithEmail call and null until the first attempt, which is why
     * dismissLoginDialog checks it for null.
     */
    private Dialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        setToolbarTitle(getString(R.string.btn_signin));

        emailInputLayout = (HQInputLayout) findViewById(R.id.login_activity_email_input_layout);
        passwordInputLayout = (HQInputLayout) findViewById(R.id.login_activity_password_input_layout);
        Button loginBtn = (Button) findViewById(R.id.login_activity_login_btn);
        TextView forgotPasswordTxt = (TextView) findViewById(R.id.login_activity_forgot_password_txt);
        View rootView = findViewById(R.id.login_activity_container);

        GeneralUtils.applyFontTextView(forgotPasswordTxt);
        GeneralUtils.applyFontButton(loginBtn);

        DebugAssert.assertNotNull(emailInputLayout);
        DebugAssert.assertNotNull(passwordInputLayout);
        DebugAssert.assertNotNull(loginBtn);
        DebugAssert.assertNotNull(forgotPasswordTxt);
        DebugAssert.assertNotNull(rootView);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Only the button path checks connectivity; the enter-key listener below calls
                // attemptLogin without this check.
                if (NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
                    attemptLogin();
                } else {
                    showNoConnection(true);
                }
            }
        });

        passwordInputLayout.getInputEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of enter is consumed. The matching key-up and all other keys
                // return false and go on to the field's default handling, so a key-up does not
                // start a second attempt.
                boolean consumed = false;
                // If the event is a key-down event on the "enter" button
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Attempt login
                    attemptLogin();

                    consumed = true;
                }

                return consumed;
            }
        });

        forgotPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ANALYTICS
                AnalyticsTracker.getInstance().trackEventSimple(LoginActivity.this, "forgotten.password.button.clicked");
                new ForgotPasswordIntent(LoginActivity.this).start(LoginActivity.this);
                ActivityTransitions.applyFadeTransition(LoginActivity.this);
            }
        });

        // Combines the text class with the email variation so the keyboard is set up for an
        // address.
        emailInputLayout.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                                      | InputType.TYPE_CLASS_TEXT);
        emailInputLayout.setTitle(getString(R.string.label_email_address));
        emailInputLayout.setValidator(new EmailValidator(getString(R.string.error_msg_invalid_email)));
        // Gives the email field the initial focus when the screen opens.
        emailInputLayout.requestInputFocus();

        passwordInputLayout.setInputType(InputType.TYPE_CLASS_TEXT |
                                         InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputLayout.setTitle(getString(R.string.hinttext_pass));
        // Both validators must pass for the password to count as valid; the length check is given
        // 4 as its limit.
        passwordInputLayout.setValidator(new AndValidator(new NotEmptyValidator(null),
                                                 new MinLengthValidator(4, null)));

    }

    /**
     * Attempts to sign in with the account specified by the login form. If the form is invalid,
     * no actual login attempt is made.
     */
    private void attemptLogin() {
        // ANALYTICS
        AnalyticsTracker.getInstance().trackEventSimple(LoginActivity.this, "button.click.login.with.email");

        // Both fields are validated into separate variables before combining, so the password is
        // still checked when the email fails; a single && expression would skip the second
        // validate call.
        boolean emailValid = emailInputLayout.validate();
        boolean passwordValid = passwordInputLayout.validate();

        if (emailValid && passwordValid) {
            loginWithEmail(emailInputLayout.getText(), passwordInputLayout.getText());
        } else {
            // ANALYTICS
            AnalyticsTracker.getInstance().trackEventSimple(LoginActivity.this, "login.field.invalid");
        }
    }

    private void loginWithEmail(String email, String password) {
        // Cancelling the dialog cancels every queued request tagged LoginActivity.class, which
        // matches the tag set on the login request below.
        loginDialog = LoadingDialogs.createCancelableLoadingDialog(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ObteRioApplication.getRequestQueue().cancelAll(LoginActivity.class);
            }
        });

        LoginRequest request = ObteRioModel.getInstance().getRequestFactory()
                .createLoginRequest(email, password, this, new Response.Listener<UserCrate>() {
                    @Override
                    public void onResponse(UserCrate crate) {
                        dismissLoginDialog();

                        // login success
                        if (crate.isSecretKeyAvailable() && crate.isUserIdValid()) {
                            // Runs before the crash-reporting and tracking calls and before the
                            // screen finishes with its result.
                            ObteRioModel.getInstance().login(crate, LoginActivity.this);

                            CrashReporter.setCrashUser(LoginActivity.this);

                            // ANALYTICS
                            AnalyticsTracker.getInstance().trackEventSimple(LoginActivity.this, "email.login.success");
                            AnalyticsTracker.getInstance().trackEventSimple(LoginActivity.this, "login.success");
                            AppsFlyerTracker.setCustomerUserId(crate.user_id);

                            CrashReporter.AnalyticsEvents.trackEmailLogin();
                            AnalyticsHelper.trackSignIn(crate.user_id);

                            LoginIntent.finishWithResult(LoginActivity.this);
                            AppsFlyerTracker.AppsFlyerEvents.trackLogin(LoginActivity.this);
                            AmplitudeTracker.identifyEmailUser(crate.user_id);
                            OptimizelyTracker.OptimizelyEventTracker.trackEmailLoginSuccess();

                            // Localytics
                            Localytics.setCustomerEmail(crate.email);
                            // The customer is tagged with "email" as the login method, the fixed
                            // text N/A for first and last name, and the full name and email from
                            // the crate.
                            Localytics.tagCustomerLoggedIn(
                                    new Customer.Builder()
                                                .setCustomerId(String.valueOf(crate.user_id))
                                                .setFirstName("N/A")
                                                .setLastName("N/A")
                                                .setFullName(crate.full_name)
                                                .setEmailAddress(crate.email)
                                                .build(),
                                    "email", null
                            );
                        }
                        // Error: log the response and report which check failed
                        else {
                            // Logs the whole crate as JSON before deciding which check failed, so
                            // the report shows both values.
                            CrashReporter.logMessage("response", new Gson().toJson(crate));

                            // ANALYTICS
                            AnalyticsTracker.getInstance().trackEventSimple(LoginActivity.this, "login.error");

                            // The secret-key check comes first, so when both checks fail only
                            // SecretKeyError is handled.
                            if (!crate.isSecretKeyAvailable()) {
                                handleError(SecretKeyError.create(LoginActivity.this));
                            } else if (!crate.isUserIdValid()) {
                                handleError(AccountException.create(LoginActivity.this));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed before handleError runs, so any error UI that
                        // handleError shows is not left under the loading dialog.
                        dismissLoginDialog();

                        LoginActivity.this.handleError(error);

                        // ANALYTICS
                        AnalyticsTracker.getInstance().trackEventSimple(LoginActivity.this, "login.error");
                    }
                });

        // Tag, cancel, then add: cancelAll runs before the new request is queued, so it drops only
        // earlier login attempts and never the request just built.
        request.setTag(LoginActivity.class);
        ObteRioApplication.getRequestQueue().cancelAll(LoginActivity.class);
        ObteRioApplication.getRequestQueue().add(request);
        // Shown after the request is queued; the callbacks and onStop close it through
        // dismissLoginDialog.
        loginDialog.show();
    }

    private void dismissLoginDialog() {
        // Covers both no attempt yet (null) and a dialog already closed by cancel, a callback or
        // onStop.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * Hides the keyboard for both fields because either one may hold focus.
     */
    private void hideKeyboard() {
        UiHelper.hideKeyboard(this, emailInputLayout.getInputEditText());
        UiHelper.hideKeyboard(this, passwordInputLayout.getInputEditText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 52 are handled; they end this screen through
        // RegisterIntent and not through LoginIntent.
        if (52 == requestCode) {
            RegisterIntent.finishWithResultOk(this);
        }
    }

    @Override
    public String getScreenName() {
        return "Login";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ANALYTICS
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.login");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the loading dialog when the screen stops. The request is not cancelled here, so a
        // later response calls dismissLoginDialog again, which does nothing because the dialog is
        // no longer showing.
        dismissLoginDialog();
    }

    @Override
    public void finish() {
        // Hides the keyboard and applies the fade transition after super.finish(), so leaving this
        // screen always uses the same exit animation.
        super.finish();
        hideKeyboard();
        ActivityTransitions.applyFadeTransition(this);
    }

    public boolean hasBackNavigation() {
        return true;
    }

    protected boolean isFormScreen() {
        return true;
    }

    public void onPositionChanged(int position) {

    }
}
