/*
 * Fragment for the sign-up welcome screen, offering three ways in: the register screen, Google
 * Plus login and Facebook login. Results from both social logins arrive through onActivityResult,
 * which passes them to the Facebook callback manager and the Google Plus manager. Both success
 * paths check the returned UserCrate, store the session in ObteRioModel, report the event to
 * several trackers and open the change-name screen. When a child screen returns and the session
 * shows a logged-in user, the hosting activity finishes with an OK result. The entrance animations
 * play on the first resume only and are skipped after the fragment has stopped.
 */
package com.obterio.app.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.exception.AccountException;
import com.obterio.app.exception.GooglePlusException;
import com.obterio.app.exception.SecretKeyError;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.tracking.AnalyticsHelper;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.tracking.AmplitudeTracker;
import com.obterio.app.optimizely.OptimizelyTracker;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ViewAnimations;
import com.obterio.app.ui.intent.ChangeNameIntent;
import com.obterio.app.ui.intent.RegisterIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.FacebookLoginHelper;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.GooglePlusLoginManager;
import com.obterio.app.util.NetworkUtil;
import com.obterio.app.util.PermissionHelper;
import com.obterio.app.util2.UserSessionManager;
import com.localytics.android.Customer;
import com.localytics.android.Localytics;

/**
 * Errors and the loading indicator only appear when the host activity is a BaseFragmentActivity,
 * because showError and showLoading forward to it.
 */
public class WelcomeSignUp extends BaseFragment {

    /**
     * Becomes true once the entrance animations start or the fragment stops. onResume replays the
     * animations only while it is false, so returning to this screen shows the views without
     * animating them again.
     */
    private boolean animationsShown = false;
    /**
     * Created in onCreate and registered on the Facebook button. onActivityResult must pass
     * results to it, or the FacebookCallback built in onCreateView never runs.
     */
    private CallbackManager callbackManager;
    private CoordinatorLayout mainLayout;
    /**
     * Runs the Google Plus login. It also needs results from onActivityResult, and it is
     * disconnected whenever a login fails or its response is rejected.
     */
    private GooglePlusLoginManager googlePlusLoginHelper;
    private TextView titleView;
    private ImageView logoView;
    private Button registerButton;
    private Button googleButton;
    private LoginButton facebookButton;

    public static WelcomeSignUp newInstance() {
        return new WelcomeSignUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        googlePlusLoginHelper = new GooglePlusLoginManager(getActivity(), ObteRioApplication.getRequestQueue());
        // The status bar colour can only be set from Lollipop onward, and it takes effect only
        // once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, R.layout.welcome_signup, container);

        mainLayout = (CoordinatorLayout) view.findViewById(R.id.main_layout);
        registerButton = (Button) view.findViewById(R.id.welcome_sign_up_register_btn);
        googleButton = (Button) view.findViewById(R.id.welcome_sign_up_google_btn);
        facebookButton = (LoginButton) view.findViewById(R.id.welcome_sign_up_facebook_btn);

        // Clears all compound drawables, which removes the logo the Facebook LoginButton draws
        // beside its text by default.
        facebookButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The read permissions requested at Facebook login come from FacebookHelper.permissions.
        facebookButton.setReadPermissions(FacebookHelper.permissions);

        titleView = (TextView) view.findViewById(R.id.welcome_sign_up_title);
        logoView = (ImageView) view.findViewById(R.id.welcome_sign_up_logo);

        GeneralUtils.applyFontTextView(titleView);
        GeneralUtils.applyFontButton(registerButton);
        GeneralUtils.applyFontButton(googleButton);
        GeneralUtils.applyFontButton(facebookButton);

        DebugAssert.assertNotNull(facebookButton);
        DebugAssert.assertNotNull(googleButton);
        DebugAssert.assertNotNull(registerButton);

        view.findViewById(R.id.welcome_sign_up_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Success hands the LoginResult to handleFacebookLogin. Cancel and error both branch on
        // connectivity: with a network, a cancel is only tracked and an error is shown; offline,
        // both just switch on the host's loading indicator. Errors are tracked in either case.
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleFacebookLogin(loginResult);
            }

            @Override
            public void onCancel() {
                if (NetworkUtil.isNetworkAvailable(getActivity())){
                    AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "facebook.login.cancelled");
                } else {
                    showLoading(true);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (NetworkUtil.isNetworkAvailable(getActivity())){
                    showError(error);
                } else {
                    showLoading(true);
                }

                AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "facebook.login.error");
            }
        };

        // This listener only records tracking events. The login result reaches the callback
        // registered below through callbackManager.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptimizelyTracker.OptimizelyEventTracker.trackFacebookLogin();
                AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "facebook.login.clicked");
            }
        });

        facebookButton.registerCallback(callbackManager, callback);

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "google_plus.login.clicked");
                // When offline, no permission request or login starts; the host's loading
                // indicator is switched on instead.
                if(NetworkUtil.isNetworkAvailable(getActivity())) {
                    OptimizelyTracker.OptimizelyEventTracker.trackGooglePlusLogin();
                    // The login starts here only when requestPermissionFromFragment returns true.
                    // Otherwise nothing starts here, and onPermissionResult starts the login for
                    // any request code it receives.
                    if (PermissionHelper.getInstance().requestPermissionFromFragment(Manifest.permission.GET_ACCOUNTS, 71, getContext(), WelcomeSignUp.this)) {
                        startGooglePlusLogin();
                    }
                }
                else{
                    showLoading(true);
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "signup.button.clicked");
                // Started from the fragment so that the register screen's result comes back to
                // this fragment's onActivityResult.
                new RegisterIntent(getActivity()).start(WelcomeSignUp.this);
                ActivityTransitions.applyFadeTransition(getActivity());
            }
        });
        return view;
    }

    /**
     * Shows a blocking loading dialog, then sends the Facebook LoginResult to
     * FacebookLoginHelper.registerFacebookUser. Both callbacks dismiss the dialog before doing
     * anything else.
     */
    private void handleFacebookLogin(final LoginResult loginResult) {
        final Dialog dialog = LoadingDialogs.createLoadingDialog(getActivity());
        dialog.show();
        final FacebookLoginHelper facebookLoginHelper = new FacebookLoginHelper(getActivity(),
                loginResult, ObteRioApplication.getRequestQueue());
        facebookLoginHelper.registerFacebookUser(new FacebookLoginHelper.Callback<UserCrate>() {
            @Override
            public void onSuccess(UserCrate data) {
                LoadingDialogs.dismissDialog(dialog);
                // A response counts as accepted only when it has both a secret key and a valid
                // user id. A response missing either one goes to the rejection branch, even though
                // the request itself succeeded.
                if (data.isSecretKeyAvailable() && data.isUserIdValid()) {
                    // The session is stored in the model before the tracker calls and before the
                    // next screen opens.
                    ObteRioModel.getInstance().loginWithFacebook(data, getActivity());
                    CrashReporter.setCrashUser(getActivity());
                    AnalyticsHelper.trackSignIn(data.user_id);
                    AppsFlyerTracker.setCustomerUserId(data.user_id);
                    AmplitudeTracker.identifyFacebookUser(data.user_id);
                    // newSignup decides whether registration events or login events are sent. Both
                    // branches tag Localytics with the same customer fields and differ only in
                    // tagCustomerRegistered versus tagCustomerLoggedIn.
                    if (data.newSignup) {
                        AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "facebook.register.success");
                        AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "registration.success");
                        FacebookHelper.FacebookEvents.logFacebookRegistration(getActivity(), WelcomeSignUp.this);
                        AppsFlyerTracker.AppsFlyerEvents.trackRegistration(getActivity());
                        CrashReporter.AnalyticsEvents.trackFacebookSignUp();
                        OptimizelyTracker.OptimizelyEventTracker.trackFacebookRegister();

                        Localytics.setCustomerEmail(data.email);
                        // The crate's full_name goes in as the full name, while first and last
                        // name get the fixed placeholder "N/A". The user id is sent as a string.
                        Localytics.tagCustomerRegistered(new Customer.Builder()
                                .setCustomerId(String.valueOf(data.user_id))
                                .setFirstName("N/A")
                                .setLastName("N/A")
                                .setFullName(data.full_name)
                                .setEmailAddress(data.email)
                                .build(), "facebook", null);

                        // Only new registrations record the registration timestamp; returning
                        // logins leave it unchanged.
                        ObteRioModel.getInstance().setRegistrationTimestamp();

                    } else {
                        AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "facebook.login.success");
                        AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "login.success");
                        AppsFlyerTracker.AppsFlyerEvents.trackLogin(getActivity());
                        CrashReporter.AnalyticsEvents.trackFacebookLogin();
                        OptimizelyTracker.OptimizelyEventTracker.trackFacebookLoginSuccess();

                        Localytics.setCustomerEmail(data.email);
                        Localytics.tagCustomerLoggedIn(new Customer.Builder()
                                .setCustomerId(String.valueOf(data.user_id))
                                .setFirstName("N/A")
                                .setLastName("N/A")
                                .setFullName(data.full_name)
                                .setEmailAddress(data.email)
                                .build(), "facebook", null);
                    }
                    // New and returning users both go on to the change-name screen.
                    openChangeName();
                    ActivityTransitions.applyFadeTransition(getActivity());
                } else {
                    // On a rejected response, requestFacebookGraph is called with null and the raw
                    // crate is logged to the crash reporter as JSON. The secret-key check comes
                    // before the user-id check, so only one error is shown. For example, a crate
                    // with no key and an invalid id shows SecretKeyError.
                    facebookLoginHelper.requestFacebookGraph(null);
                    CrashReporter.logMessage("response", new Gson().toJson(data));
                    AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "facebook.login.error");
                    if (!data.isSecretKeyAvailable()) {
                        showError(SecretKeyError.create(getActivity()));
                    } else if (!data.isUserIdValid()) {
                        showError(AccountException.create(getActivity()));
                    }
                }
            }

            // A failed request is tracked and either shown or, when offline, replaced by the
            // loading indicator. Every failure then logs the model out and calls
            // requestFacebookGraph(null), whichever branch ran.
            @Override
            public void onError(Exception e) {
                LoadingDialogs.dismissDialog(dialog);
                AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "facebook.login.error");
                if (NetworkUtil.isNetworkAvailable(getActivity())){
                    showError(e);
                }
                else{
                    showLoading(true);
                }
                ObteRioModel.getInstance().logout(getActivity());
                facebookLoginHelper.requestFacebookGraph(null);
            }
        });
    }

    /**
     * The loading dialog is created before login is called but only shown after that call returns.
     * Both callbacks close it with dialog.dismiss() rather than through LoadingDialogs.
     */
    private void startGooglePlusLogin() {
        final Dialog dialog = LoadingDialogs.createLoadingDialog(getActivity());

        googlePlusLoginHelper.login(new GooglePlusLoginManager.LoginCallback<UserCrate>() {
            @Override
            public void onSuccess(UserCrate data) {
                AppLog.logMessage("WelcomeSignUp", "mGooglePlusLoginHelper onSuccess");
                dialog.dismiss();
                // The same acceptance rule and the same tracking structure as the Facebook path
                // apply, but with the Google Plus model login, Google events and the "google"
                // Localytics method.
                if (data.isSecretKeyAvailable() && data.isUserIdValid()) {
                    ObteRioModel.getInstance().loginWithGooglePlus(data, getActivity());
                    CrashReporter.setCrashUser(getActivity());
                    AnalyticsHelper.trackSignIn(data.user_id);
                    AppsFlyerTracker.setCustomerUserId(data.user_id);
                    AmplitudeTracker.identifyGooglePlusUser(data.user_id);
                    if (data.newSignup) {
                        AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "google_plus.register.success");
                        AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "registration.success");
                        FacebookHelper.FacebookEvents.logGooglePlusRegistration(getActivity(), WelcomeSignUp.this);
                        AppsFlyerTracker.AppsFlyerEvents.trackRegistration(getActivity());
                        CrashReporter.AnalyticsEvents.trackGooglePlusSignUp();
                        OptimizelyTracker.OptimizelyEventTracker.trackGooglePlusRegister();

                        Localytics.setCustomerEmail(data.email);
                        Localytics.tagCustomerRegistered(new Customer.Builder()
                                .setCustomerId(String.valueOf(data.user_id))
                                .setFirstName("N/A")
                                .setLastName("N/A")
                                .setFullName(data.full_name)
                                .setEmailAddress(data.email)
                                .build(), "google", null);

                        ObteRioModel.getInstance().setRegistrationTimestamp();

                    } else {
                        AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "google_plus.login.success");
                        AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "login.success");
                        AppsFlyerTracker.AppsFlyerEvents.trackLogin(getActivity());
                        CrashReporter.AnalyticsEvents.trackGooglePlusLogin();
                        OptimizelyTracker.OptimizelyEventTracker.trackGooglePlusLoginSuccess();

                        Localytics.setCustomerEmail(data.email);
                        Localytics.tagCustomerLoggedIn(new Customer.Builder()
                                .setCustomerId(String.valueOf(data.user_id))
                                .setFirstName("N/A")
                                .setLastName("N/A")
                                .setFullName(data.full_name)
                                .setEmailAddress(data.email)
                                .build(), "google", null);
                    }
                    openChangeName();
                    ActivityTransitions.applyFadeTransition(getActivity());
                } else {
                    // A rejected response disconnects the Google Plus session before the error is
                    // reported, so the next click starts a fresh login.
                    googlePlusLoginHelper.disconnect();
                    CrashReporter.logMessage("response", new Gson().toJson(data));
                    AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "google_plus.login.error");
                    if (!data.isSecretKeyAvailable()) {
                        showError(SecretKeyError.create(getActivity()));
                    } else if (!data.isUserIdValid()) {
                        googlePlusLoginHelper.disconnect();
                        showError(AccountException.create(getActivity()));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                dialog.dismiss();
                // With a network, every exception except GooglePlusException is shown; a
                // GooglePlusException is not shown here. Offline, the failure is only logged and
                // the loading indicator is switched on.
                if (NetworkUtil.isNetworkAvailable(getActivity())){
                    if (!(e instanceof GooglePlusException)) {
                        showError(e);
                    }
                }
                else{
                    AppLog.logMessage("WelcomeSignUp", "mGooglePlusLoginHelper onFailed");
                    showLoading(true);
                }
                AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignUp.this, "google_plus.login.error");

                // Every error ends by disconnecting Google Plus and logging the model out,
                // whichever display branch ran above.
                googlePlusLoginHelper.disconnect();
                ObteRioModel.getInstance().logout(getActivity());
            }
        });
        dialog.show();

    }

    /**
     * If the host is not a BaseFragmentActivity, the error is dropped and nothing is shown.
     */
    @Override
    protected void showError(Exception e) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showError(e);
        }
    }

    /**
     * Like showError, this does nothing unless the host is a BaseFragmentActivity.
     */
    @Override
    protected void showLoading(boolean loading) {
        if(getActivity() instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)getActivity()).showLoading(loading);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both login SDKs receive every result, whatever the request code. The null checks let a
        // result pass through even when a manager was never created.
        super.onActivityResult(requestCode, resultCode, data);

        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if(googlePlusLoginHelper != null){
            googlePlusLoginHelper.onActivityResult(requestCode, resultCode, data);
        }

        // Screens of the sign-up flow that may leave the user logged in
        final boolean loginFlow = requestCode == 52
                || requestCode == 1
                || requestCode == 20;

        // Finishes the hosting activity with OK only when the result comes from one of the listed
        // screens and a session exists. A result from any other request code, or one without a
        // login, leaves this screen open.
        if (loginFlow && UserSessionManager.getInstance().isLoggedIn()) {
            RegisterIntent.finishWithResultOk(getActivity());
        }
    }

    /**
     * Each view gets its own ViewAnimationListener, which keeps it unclickable until its animation
     * ends. The title passes 0, the logo 2000 and the three buttons share 3000, so the buttons get
     * identical timing.
     */
    private void startEntranceAnimations() {
        ViewAnimations.playCombinedAnimation(titleView, 0.8f, 1f, 1000, 0, new ViewAnimationListener(titleView));
        ViewAnimations.fadeInWithOffset(logoView, 1000, 2000, new ViewAnimationListener(logoView));
        ViewAnimations.fadeInWithOffset(registerButton, 1000, 3000, new ViewAnimationListener(registerButton));
        ViewAnimations.fadeInWithOffset(googleButton, 1000, 3000, new ViewAnimationListener(googleButton));
        ViewAnimations.fadeInWithOffset(facebookButton, 1000, 3000, new ViewAnimationListener(facebookButton));
        // Set as soon as the animations are started, so a later onResume does not start them
        // again.
        animationsShown = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // These events are sent on every onStart, so they repeat each time the fragment comes back
        // to the foreground, not only on the first show.
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.welcome.screen.signup");

        FacebookHelper.FacebookEvents.logWelcomeScreen(getActivity(), this);
        FacebookHelper.FacebookEvents.logTutorialCompleted(getActivity(), this);
        AppsFlyerTracker.AppsFlyerEvents.trackWelcomeScreen(getActivity());
        AppsFlyerTracker.AppsFlyerEvents.trackTutorialCompletion(getActivity());
    }

    /**
     * Ignores requestCode and always starts the Google Plus login.
     */
    @Override
    public void onPermissionResult(int requestCode) {
        startGooglePlusLogin();
    }

    @Override
    public String getScreenName() {
        return "Welcome Sign-up screen";
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any entrance animation still running when the screen leaves the foreground.
        ViewAnimations.cancelAnimation(titleView);
        ViewAnimations.cancelAnimation(logoView);
        ViewAnimations.cancelAnimation(registerButton);
        ViewAnimations.cancelAnimation(googleButton);
        ViewAnimations.cancelAnimation(facebookButton);
        // Setting the flag here means an interrupted entrance is not replayed on the next
        // onResume.
        animationsShown = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!animationsShown) {
            startEntranceAnimations();
        }
    }

    private void openChangeName(){
        // Started from the fragment so that the screen's result returns through onActivityResult.
        new ChangeNameIntent(this.getActivity()).start(WelcomeSignUp.this);
    }

    /**
     * Blocks taps on a view while its animation runs. When the animation ends, it clears the
     * animation and makes the view visible and clickable again.
     */
    private class ViewAnimationListener implements Animation.AnimationListener {
        private View view;

        public ViewAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.setClickable(false);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the animation before setting VISIBLE leaves the view in its plain final
            // state instead of under a lingering animation transform.
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            view.setClickable(true);
        }

        /**
         * Repeats need no handling.
         */
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
