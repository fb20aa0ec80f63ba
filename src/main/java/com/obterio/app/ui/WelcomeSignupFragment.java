/*
 * Last welcome page, offering email registration, email login and Facebook login. Facebook login
 * runs through the SDK's CallbackManager, which is set up in onCreateView and fed from
 * onActivityResult. A successful SDK login goes to loginWithFacebook, which shows a loading dialog
 * while FacebookLoginHelper registers the user with the server. FacebookLoginCallback then either
 * logs the user in and opens the name screen, or shows an error. The page uses its own layout but
 * still relies on the base onCreate for backgroundResId and on the base onStart for readiness;
 * progress and errors are forwarded to the host activity.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import android.view.ViewTreeObserver;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obterio.app.ErrorReporter;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.exception.AccountException;
import com.obterio.app.exception.SecretKeyError;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.tracking.AnalyticsHelper;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.FacebookLoginHelper;
import com.obterio.app.tracking.analytics.AnalyticsEvents;
import com.obterio.app.tracking.pixel.PixelTracker;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.ChangeNameIntent;
import com.obterio.app.ui.intent.LoginIntent;
import com.obterio.app.ui.intent.RegisterIntent;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WelcomeSignupFragment extends WelcomeItemFragment {

    /**
     * Created by SignupBinder during onCreateView and null before that, which onActivityResult
     * checks.
     */
    private CallbackManager callbackManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, R.layout.welcome_signup_fragment, container);

        // fields

        ImageView backgroundImage = (ImageView) view.findViewById(R.id.new_welcome_item_fragment_background_img);
        Button registerButton = (Button) view.findViewById(R.id.welcome_signup_fragment_register_btn);
        View loginLabel = view.findViewById(R.id.welcome_signup_fragment_login_txt);
        View loginButton = view.findViewById(R.id.welcome_signup_fragment_login);
        View loginPanel = view.findViewById(R.id.welcome_signup_fragment_login_panel);
        View whyRegisterButton = view.findViewById(R.id.register_activity_why_regis_txt);
        View logoImage = view.findViewById(R.id.new_welcome_item_fragment_logo);

        ErrorReporter.assertNotNull(backgroundImage);
        ErrorReporter.assertNotNull(registerButton);
        ErrorReporter.assertNotNull(loginLabel);
        ErrorReporter.assertNotNull(loginButton);
        ErrorReporter.assertNotNull(loginPanel);
        ErrorReporter.assertNotNull(whyRegisterButton);
        ErrorReporter.assertNotNull(logoImage);

        // listeners

        new SignupBinder(this);
        registerButton.setOnClickListener(new RegisterClickListener(this));
        loginLabel.setOnClickListener(new LoginClickListener(this));
        loginButton.setOnClickListener(new FacebookClickListener(this));

        // background

        ImageLoader.getInstance().displayImage("drawable://" + backgroundResId, backgroundImage, ObteRioApplication.getImageOptionsPrimary());

        // subviews adjustment

        UiHelper.setupInsets(getActivity());

        // Panel padding is half of each margin dimension, truncated to an int first. A 33.0 px
        // dimension gives 33, then 16 after halving; the bottom padding reuses the side value.
        int paddingSide = (int) (getResources().getDimension(R.dimen.activity_vertical_margin));
        int paddingTop = (int) (getResources().getDimension(R.dimen.welcome_activity_vertical_margin));
        paddingSide /= 2;
        paddingTop /= 2;
        int paddingBottom = paddingSide;

        ViewSizer.applyPadding(loginPanel, paddingSide, paddingTop, paddingSide, paddingBottom);

        // Clears the logo's padding on screens that are not small; small screens keep the padding
        // from the layout.
        if (!UiHelper.isSmallScreen()) {
            ViewSizer.applyPadding(logoImage, 0, 0, 0, 0);
        }

        whyRegisterButton.setOnClickListener(new WhyRegisterClickListener(this));
        whyRegisterButton.invalidate();
        // Focus moves to the why-register label when the view is built.
        whyRegisterButton.requestFocus();

        // Widths are matched after layout, when the register button's width is known.
        registerButton.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this,registerButton, loginButton, whyRegisterButton));

        return view;
    }

    final void openChangeName() {
        // Called after a successful Facebook sign-in, once the model already holds the logged-in
        // user.
        new ChangeNameIntent(getActivity()).start(this);
    }

    private void loginWithFacebook(LoginResult fbResult) {
        // The dialog stays up until FacebookLoginCallback dismisses it on success or on error.
        final Dialog progressDialog = LoadingDialogs.createLoadingDialog(getActivity());
        progressDialog.show();
        // The helper uses the app's shared request queue. It is also handed to the callback, which
        // calls it again when the server's answer is rejected.
        FacebookLoginHelper fbHqLoginTask = new FacebookLoginHelper(getActivity(), fbResult, ObteRioApplication.getRequestQueue());
        fbHqLoginTask.registerFacebookUser(new FacebookLoginCallback(this,progressDialog,fbHqLoginTask));
    }

    @Override
    protected void showError(Exception exception) {
        // Errors reach the user only if the host is a BaseFragmentActivity; any other host shows
        // nothing.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showError(exception);
        }
    }

    @Override
    protected void setProgressVisible(boolean progressVisible) {
        // Same routing as showError, for the progress indicator; the base page's onStart relies on
        // it.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setProgressVisible(progressVisible);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login started by the login button reports back through here.
        if (callbackManager != null) {
            // Every result is passed on, and the SDK acts only on the results of its own login
            // screen.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // After any of these three request codes, registration opens only while the user is not
        // logged in.
        if (requestCode == 52 || requestCode == 1 || requestCode == 20) {
            // Request 1 is the take-a-peek tour started by WhyRegisterClickListener.
            if (!ObteRioModel.getInstance().isLoggedin(getActivity())) {
                    new RegisterIntent(getActivity()).start(getActivity());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.welcome.screen.signup");
        AnalyticsEvents.trackSignupView(getActivity(), this);
        AnalyticsEvents.trackLoginView(getActivity(), this);
        PixelTracker.trackSignup(getActivity());
        PixelTracker.trackRegistrationStart(getActivity());
        AnalyticsTracker.getInstance().scheduleIfQueued();
    }

    @Override
    public String getScreenName() {
        return "WelcomeSignup";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Routes the Facebook login result (started by the login button) to loginWithFacebook.
     */
    private static class SignupBinder implements FacebookCallback<LoginResult> {
        private final WelcomeSignupFragment fragment;

        SignupBinder(WelcomeSignupFragment fragment) {
            this.fragment = fragment;
            // A fresh CallbackManager is made each time the view is built, and onActivityResult
            // feeds it.
            fragment.callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(fragment.callbackManager, this);
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            fragment.loginWithFacebook(loginResult);
        }

        @Override
        public void onCancel() {
            // A cancelled login only records the event; the page stays as it is.
            AnalyticsTracker.getInstance().trackEventSimple(fragment, "facebook.login.cancelled");
        }

        @Override
        public void onError(FacebookException error) {
            AnalyticsTracker.getInstance().trackEventSimple(fragment, "facebook.login.error");
            // SDK errors are recorded, then shown through the host activity.
            fragment.showError(error);
        }
    }

    /**
     * Opens the email registration.
     */
    private static class RegisterClickListener implements View.OnClickListener {
        private final WelcomeSignupFragment fragment;

        RegisterClickListener(WelcomeSignupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            AnalyticsTracker.getInstance().trackEventSimple(fragment, "start.registration.clicked");
            new RegisterIntent(fragment.getActivity()).start(fragment);
        }
    }

    /**
     * Opens the email login.
     */
    private static class LoginClickListener implements View.OnClickListener {
        private final WelcomeSignupFragment fragment;

        LoginClickListener(WelcomeSignupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            AnalyticsTracker.getInstance().trackEventSimple(fragment, "login.button.clicked");
            new LoginIntent(fragment.getActivity()).start(fragment);
        }
    }

    /**
     * Starts the Facebook login with the app's read permissions.
     */
    private static class FacebookClickListener implements View.OnClickListener {
        private final WelcomeSignupFragment fragment;

        FacebookClickListener(WelcomeSignupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            AnalyticsTracker.getInstance().trackEventSimple(fragment, "facebook.login.clicked");
            // Asks for the read permissions in FacebookHelper.permissions. The result returns
            // through onActivityResult to callbackManager and then to SignupBinder.
            LoginManager.getInstance().logInWithReadPermissions(fragment, FacebookHelper.permissions);
        }
    }

    /**
     * Shows why registering is worth it: the take-a-peek tour, with the request code that finishes
     * registration once the user is logged in.
     */
    private static class WhyRegisterClickListener implements View.OnClickListener {
        private final WelcomeSignupFragment fragment;

        WhyRegisterClickListener(WelcomeSignupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            AnalyticsTracker.getInstance().trackEventSimple(fragment, "why.to.register.button.clicked");
            // Request code 1 is one of the codes onActivityResult checks before deciding whether
            // to open registration.
            fragment.startActivityForResult(new Intent(fragment.getActivity(), TakeAPeekActivity.class), 1);
        }
    }

    /**
     * Once laid out, gives the login button and the why-register label the register button's width,
     * then stops listening.
     */
    private static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final WelcomeSignupFragment fragment;
        private final View registerButton;
        private final View loginButton;
        private final View whyRegisterButton;

        GlobalLayoutListener(WelcomeSignupFragment fragment, View registerButton, View loginButton, View whyRegisterButton) {
            this.fragment = fragment;
            this.registerButton = registerButton;
            this.loginButton = loginButton;
            this.whyRegisterButton = whyRegisterButton;
        }

        @Override
        public void onGlobalLayout() {
            int width = registerButton.getWidth();
            // A zero width means the button has not been measured yet. The listener stays
            // registered and tries again on the next layout pass; it does the same while the
            // fragment is detached.
            if (width == 0 || !fragment.isAdded()) {
                return;
            }
            // Removed before the layout params change, since setLayoutParams triggers another
            // layout that would call this again. With a 600 px register button, both other views
            // are set to 600 px wide.
            registerButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            ViewGroup.LayoutParams loginParams = loginButton.getLayoutParams();
            loginParams.width = width;
            loginButton.setLayoutParams(loginParams);
            ViewGroup.LayoutParams whyParams = whyRegisterButton.getLayoutParams();
            whyParams.width = width;
            whyRegisterButton.setLayoutParams(whyParams);
        }
    }

    /**
     * The server's answer to the Facebook sign-up: a crate with a secret key and a valid user id
     * logs the user in and goes on to the name screen; anything else is an error and leaves the
     * user logged out.
     */
    private static class FacebookLoginCallback implements FacebookLoginHelper.Callback<UserCrate> {
        private final WelcomeSignupFragment fragment;
        private final Dialog progressDialog;
        private final FacebookLoginHelper loginHelper;

        FacebookLoginCallback(WelcomeSignupFragment fragment, Dialog progressDialog, FacebookLoginHelper loginHelper) {
            this.fragment = fragment;
            this.progressDialog = progressDialog;
            this.loginHelper = loginHelper;
        }

        @Override
        public void onSuccess(UserCrate crate) {
            LoadingDialogs.dismissDialog(progressDialog);
            // A secret key and a valid user id are both required. A missing key is reported as
            // SecretKeyError, and a bad id as AccountException.
            if (crate.isSecretKeyAvailable() && crate.isUserIdValid()) {
                // The model stores the login first; crash reporting, analytics and attribution
                // then receive the user id.
                ObteRioModel.getInstance().loginWithFacebook(crate, fragment.getActivity());
                CrashReporter.setCrashUser(fragment.getActivity());
                AnalyticsHelper.trackSignIn(crate.user_id);
                AppsFlyerTracker.setCustomerUserId(crate.user_id);
                // A new sign-up also logs a Facebook registration event and stores a registration
                // timestamp, while a returning user only records a login.
                if (crate.newSignup) {
                    AnalyticsTracker.getInstance().trackEventSimple(fragment, "facebook.register.success");
                    FacebookHelper.FacebookEvents.logFacebookRegistration(fragment.getActivity(), fragment);
                    ObteRioModel.getInstance().setRegistrationTimestamp();
                } else {
                    AnalyticsTracker.getInstance().trackEventSimple(fragment, "facebook.login.success");
                }
                fragment.openChangeName();
            } else {
                // The helper is called with null before the error is shown, and the user stays on
                // this page.
                loginHelper.requestFacebookGraph(null);
                AnalyticsTracker.getInstance().trackEventSimple(fragment, "facebook.login.error");
                if (!crate.isSecretKeyAvailable()) {
                    fragment.showError(SecretKeyError.create(fragment.getActivity()));
                } else {
                    fragment.showError(AccountException.create(fragment.getActivity()));
                }
            }
        }

        @Override
        public void onError(Exception exception) {
            // The dialog is dismissed on both the success and error paths, so it does not stay up
            // after the server answers.
            LoadingDialogs.dismissDialog(progressDialog);
            AnalyticsTracker.getInstance().trackEventSimple(fragment, "facebook.login.error");
            fragment.showError(exception);
            ObteRioModel.getInstance().logout(fragment.getActivity());
        }
    }
}
