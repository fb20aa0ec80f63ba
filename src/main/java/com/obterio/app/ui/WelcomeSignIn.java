/*
 * Runs the welcome sign-in screen, which offers Facebook, Google and email login. onCreate wires
 * the buttons. Facebook results reach the registered callback only after onActivityResult forwards
 * them through callbackManager, and the callback then hands off to handleFacebookLogin. A Google
 * click needs a network connection and the GET_ACCOUNTS permission before handleGoogleLogin runs,
 * either at once or later through onPermissionGranted. Both social paths check the returned
 * UserCrate. On success they store the session, feed the trackers and open the change-name screen;
 * on failure they log the crate and report an error. onResume plays the entrance animations while
 * animationsShown is false, and onStop cancels them and sets the flag.
 */
package com.obterio.app.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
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
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.exception.AccountException;
import com.obterio.app.exception.GooglePlusException;
import com.obterio.app.exception.SecretKeyError;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.util2.UserSessionManager;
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
import com.obterio.app.ui.intent.LoginIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.FacebookLoginHelper;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.GooglePlusLoginManager;
import com.obterio.app.util.NetworkUtil;
import com.obterio.app.util.PermissionHelper;
import com.localytics.android.Customer;
import com.localytics.android.Localytics;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class WelcomeSignIn extends BaseFragmentActivity {

	/**
	 * Created in onCreate and registered with the Facebook button; onActivityResult forwards every
	 * activity result to it so the Facebook callback can fire.
	 */
	private CallbackManager callbackManager;
	private TextView titleView;
	private LoginButton facebookButton;
	private Button googleButton;
	private Button loginButton;
	private ImageView logoView;
	/**
	 * Google login helper; it also receives forwarded activity results and is disconnected on
	 * every Google failure path.
	 */
	private GooglePlusLoginManager googlePlusLoginTask;
	/**
	 * Read only by onResume, which plays the entrance animations while this is false; both
	 * playEntranceAnimations and onStop set it to true.
	 */
	private boolean animationsShown = false;
	private CoordinatorLayout coordinatorLayout;

	@Override
	public String getScreenName() {
	    
	    return "Welcome Sign-in screen";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome_signin);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_layout);

		callbackManager = CallbackManager.Factory.create();
		googlePlusLoginTask = new GooglePlusLoginManager(this, ObteRioApplication.getRequestQueue());

		loginButton = (Button) findViewById(R.id.welcome_sign_in_login_btn);
		googleButton = (Button) findViewById(R.id.welcome_sign_in_google_btn);
		titleView = (TextView) findViewById(R.id.welcome_sign_in_title);
		logoView = (ImageView) findViewById(R.id.welcome_sign_in_logo);
		facebookButton = (LoginButton) findViewById(R.id.welcome_sign_in_facebook_btn);
		// Passing 0 for all four sides leaves the Facebook button with no compound drawables.
		facebookButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Read permissions the LoginButton asks for when it starts Facebook login.
		facebookButton.setReadPermissions(FacebookHelper.permissions);

		GeneralUtils.applyFontTextView(titleView);
		GeneralUtils.applyFontButton(loginButton);
        GeneralUtils.applyFontButton(googleButton);
        GeneralUtils.applyFontButton(facebookButton);

        // These checks run after the font calls above have already used the same views.
        DebugAssert.assertNotNull(facebookButton);
        DebugAssert.assertNotNull(googleButton);
        DebugAssert.assertNotNull(loginButton);


        ((ImageView) findViewById(R.id.welcome_sign_in_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Receives the outcome of the login the LoginButton starts; success is handed to
		// handleFacebookLogin for the backend exchange.
		FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult result) {
				handleLoginResult(result);
			}

			public void handleLoginResult(LoginResult result) {
				handleFacebookLogin(result);
			}

			@Override
			public void onCancel() {
				// Without a connection, show the offline message instead of tracking the cancel
				if (NetworkUtil.isNetworkAvailable(WelcomeSignIn.this))
					AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "facebook.login.cancelled");
				else
					showNoConnection(true);
			}

			@Override
			public void onError(FacebookException error) {
				// Error events are tracked whether or not the network is up, unlike onCancel,
				// which tracks only when online.
				if (NetworkUtil.isNetworkAvailable(WelcomeSignIn.this))
					handleError(error);
				else
					showNoConnection(true);

				AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "facebook.login.error");
			}

		};

		// Records click analytics only; nothing in this listener starts the login itself.
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				OptimizelyTracker.OptimizelyEventTracker.trackFacebookLogin();
				AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "facebook.login.clicked");

			}
		});

		facebookButton.registerCallback(callbackManager, callback);

		googleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "google_plus.login.clicked");
				// The network check comes first, so when offline the user sees the no-connection
				// message and no permission is requested.
				if (NetworkUtil.isNetworkAvailable(WelcomeSignIn.this)) {
					OptimizelyTracker.OptimizelyEventTracker.trackGooglePlusLogin();
					// When this returns true, Google login starts at once; when it returns false,
					// handleGoogleLogin is reached only through onPermissionGranted.
					if (PermissionHelper.getInstance()
							.requestPermissionFromActivity(Manifest.permission.GET_ACCOUNTS, 71, WelcomeSignIn.this, WelcomeSignIn.this))
						handleGoogleLogin();
				} else {
					showNoConnection(true);
				}
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "login.button.clicked");
				// Email login opens the separate login screen; its outcome returns through
				// onActivityResult.
				new LoginIntent(WelcomeSignIn.this).start(WelcomeSignIn.this);
				ActivityTransitions.applyFadeTransition(WelcomeSignIn.this);
			}
		});
	}

	/**
	 * Shows a loading dialog, then exchanges the Facebook LoginResult with the backend through
	 * FacebookLoginHelper. The reply counts as a login only when the crate has both a secret key
	 * and a valid user id.
	 */
	private void handleFacebookLogin(LoginResult result) {

		final Dialog dialog = LoadingDialogs.createLoadingDialog(WelcomeSignIn.this);
		dialog.show();

		final FacebookLoginHelper helper = new FacebookLoginHelper(WelcomeSignIn.this, result, ObteRioApplication.getRequestQueue());
		helper.registerFacebookUser(new FacebookLoginHelper.Callback<UserCrate>() {
			@Override
			public void onSuccess(UserCrate crate) {

				LoadingDialogs.dismissDialog(dialog);

				// Both checks must pass: a crate with a secret key but an invalid user id falls to
				// the else branch and is reported as an AccountException.
				if (crate.isSecretKeyAvailable() && crate.isUserIdValid()) {

					// Stores the session in the model first, then identifies the same user_id to
					// each tracker.
					ObteRioModel.getInstance().loginWithFacebook(crate, WelcomeSignIn.this);
					CrashReporter.setCrashUser(WelcomeSignIn.this);
					AnalyticsHelper.trackSignIn(crate.user_id);
					AppsFlyerTracker.setCustomerUserId(crate.user_id);
					AmplitudeTracker.identifyFacebookUser(crate.user_id);

					// newSignup picks between the registration and login events; only registration
					// stamps the registration time in the model.
					if (crate.newSignup) {
						// New Facebook user registered
						AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "facebook.register.success");
						AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "registration.success");
						FacebookHelper.FacebookEvents.logFacebookRegistration(WelcomeSignIn.this, WelcomeSignIn.this);
						AppsFlyerTracker.AppsFlyerEvents.trackRegistration(WelcomeSignIn.this);
						CrashReporter.AnalyticsEvents.trackFacebookSignUp();
						OptimizelyTracker.OptimizelyEventTracker.trackFacebookRegister();
                        Localytics.setCustomerEmail(crate.email);
                        // The customer id is user_id as a string, first and last name are the
                        // fixed "N/A", and the full name and email come from the crate.
                        Localytics.tagCustomerRegistered(new Customer.Builder().setCustomerId(String.valueOf(crate.user_id)).setFirstName("N/A").setLastName("N/A").setFullName(crate.full_name).setEmailAddress(crate.email).build(), "facebook", null);
                        ObteRioModel.getInstance().setRegistrationTimestamp();
					} else {
						// Existing Facebook User
						AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "facebook.login.success");
						AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "login.success");
						AppsFlyerTracker.AppsFlyerEvents.trackLogin(WelcomeSignIn.this);
						CrashReporter.AnalyticsEvents.trackFacebookLogin();
						OptimizelyTracker.OptimizelyEventTracker.trackFacebookLoginSuccess();
                        Localytics.setCustomerEmail(crate.email);
                        Localytics.tagCustomerLoggedIn(new Customer.Builder().setCustomerId(String.valueOf(crate.user_id)).setFirstName("N/A").setLastName("N/A").setFullName(crate.full_name).setEmailAddress(crate.email).build(), "facebook", null);
					}

					// New and existing users alike continue to the change-name screen with a fade
					// transition.
					openChangeName();
					ActivityTransitions.applyFadeTransition(WelcomeSignIn.this);

				} else {

					// Before the error is shown, the crate is serialised to JSON and logged to the
					// crash reporter under "response".
					helper.requestFacebookGraph(null);
					Gson gson = new Gson();
					CrashReporter.logMessage("response", !(gson instanceof Gson) ? gson.toJson(crate) : GsonInstrumentation.toJson(gson, crate));
					AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "facebook.login.error");

					// The secret key is checked first, so a crate missing both values reports only
					// SecretKeyError.
					if (!crate.isSecretKeyAvailable())
						handleError(SecretKeyError.create(WelcomeSignIn.this));
					else if (!crate.isUserIdValid())
						handleError(AccountException.create(WelcomeSignIn.this));
				}

			}

			@Override
			public void onError(Exception error) {

				// Dismisses the dialog before any error or offline message appears.
				LoadingDialogs.dismissDialog(dialog);
				AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "facebook.login.error");

				if (NetworkUtil.isNetworkAvailable(WelcomeSignIn.this))
					handleError(error);
				else
					showNoConnection(true);

				// Logs out of the model so a failed registration leaves no session behind.
				ObteRioModel.getInstance().logout(WelcomeSignIn.this);
				helper.requestFacebookGraph(null);
			}

		});
	}

	/**
	 * Mirrors handleFacebookLogin for Google: the same crate checks, with Google-specific tracker
	 * calls and the "google" tag for Localytics.
	 */
	private void handleGoogleLogin() {

		final Dialog dialog = LoadingDialogs.createLoadingDialog(WelcomeSignIn.this);

		googlePlusLoginTask.login(new GooglePlusLoginManager.LoginCallback<UserCrate>() {

			@Override
			public void onSuccess(UserCrate crate) {
				// Every exit from this callback begins by dismissing the loading dialog.
				dialog.dismiss();
				if (crate.isSecretKeyAvailable() && crate.isUserIdValid()) {
					// Success
					ObteRioModel.getInstance().loginWithGooglePlus(crate, WelcomeSignIn.this);
					CrashReporter.setCrashUser(WelcomeSignIn.this);
					AnalyticsHelper.trackSignIn(crate.user_id);
					AppsFlyerTracker.setCustomerUserId(crate.user_id);
					AmplitudeTracker.identifyGooglePlusUser(crate.user_id);

					if (crate.newSignup) {
						// New Google+ user registered
						AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "google_plus.register.success");
						AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "registration.success");
						FacebookHelper.FacebookEvents.logGooglePlusRegistration(WelcomeSignIn.this, WelcomeSignIn.this);
						AppsFlyerTracker.AppsFlyerEvents.trackRegistration(WelcomeSignIn.this);
						CrashReporter.AnalyticsEvents.trackGooglePlusSignUp();
						OptimizelyTracker.OptimizelyEventTracker.trackGooglePlusRegister();
                        Localytics.setCustomerEmail(crate.email);
                        Localytics.tagCustomerRegistered(new Customer.Builder().setCustomerId(String.valueOf(crate.user_id)).setFirstName("N/A").setLastName("N/A").setFullName(crate.full_name).setEmailAddress(crate.email).build(), "google", null);
                        ObteRioModel.getInstance().setRegistrationTimestamp();
					} else {
						// Existing Google+ User
						AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "google_plus.login.success");
						AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "login.success");
						AppsFlyerTracker.AppsFlyerEvents.trackLogin(WelcomeSignIn.this);
						CrashReporter.AnalyticsEvents.trackGooglePlusLogin();
						OptimizelyTracker.OptimizelyEventTracker.trackGooglePlusLoginSuccess();
                        Localytics.setCustomerEmail(crate.email);
                        Localytics.tagCustomerLoggedIn(new Customer.Builder().setCustomerId(String.valueOf(crate.user_id)).setFirstName("N/A").setLastName("N/A").setFullName(crate.full_name).setEmailAddress(crate.email).build(), "google", null);
					}

					openChangeName();
					ActivityTransitions.applyFadeTransition(WelcomeSignIn.this);
				} else {

					// A rejected crate disconnects the Google session before its contents are
					// logged.
					googlePlusLoginTask.disconnect();
					Gson gson = new Gson();
					CrashReporter.logMessage("response", !(gson instanceof Gson) ? gson.toJson(crate) : GsonInstrumentation.toJson(gson, crate));
					AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "google_plus.login.error");

					if (!crate.isSecretKeyAvailable())
						handleError(SecretKeyError.create(WelcomeSignIn.this));
					else if (!crate.isUserIdValid()) {
						googlePlusLoginTask.disconnect();
						handleError(AccountException.create(WelcomeSignIn.this));
					}
				}
			}

			@Override
			public void onError(Exception error) {
				dialog.dismiss();

				// Offline takes precedence. When online, a GooglePlusException shows no error
				// here, while any other exception goes to handleError. Tracking, disconnect and
				// logout run in every case.
				if (!NetworkUtil.isNetworkAvailable(WelcomeSignIn.this))
					showNoConnection(true);
				else if (!(error instanceof GooglePlusException))
					handleError(error);

				AnalyticsTracker.getInstance().trackEventSimple(WelcomeSignIn.this, "google_plus.login.error");
				googlePlusLoginTask.disconnect();
				ObteRioModel.getInstance().logout(WelcomeSignIn.this);
			}

		});

		// The dialog is created before the login call but shown only after login has been started.
		dialog.show();
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		handleGoogleLogin();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Both helpers get every result, because each ignores codes it did not start; the null
		// checks cover results arriving before onCreate has assigned them.
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);

		if (googlePlusLoginTask != null)
			googlePlusLoginTask.onActivityResult(requestCode, resultCode, data);

		// If the user is logged in now, finish the login flow.
		if (requestCode == 52 || requestCode == 1 || requestCode == 20) {
			if (UserSessionManager.getInstance().isLoggedIn()) {
				LoginIntent.finishWithResult(WelcomeSignIn.this);
			}
		}

	}

	/**
	 * Reveals the title, logo and buttons in sequence. The three buttons get identical arguments,
	 * so they animate in step, and each view gets its own listener to restore clickability.
	 */
	private void playEntranceAnimations() {

		ViewAnimations.playCombinedAnimation(titleView, 0.8f, 1f, 1000, 0, new AnimationVisibilityListener(titleView));
		ViewAnimations.fadeInWithOffset(logoView, 1000, 2000, new AnimationVisibilityListener(logoView));
		ViewAnimations.fadeInWithOffset(loginButton, 1000, 3000, new AnimationVisibilityListener(loginButton));
		ViewAnimations.fadeInWithOffset(googleButton, 1000, 3000, new AnimationVisibilityListener(googleButton));
		ViewAnimations.fadeInWithOffset(facebookButton, 1000, 3000, new AnimationVisibilityListener(facebookButton));

		// Set as soon as the animations start, not when they end, so a resume during playback does
		// not restart them.
		animationsShown = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Tracked on every start, including returns from the login and change-name screens.
		AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.welcome.screen.signin");
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancels any running animations, and the flag below then stops onResume from replaying
		// them after the screen returns.
		ViewAnimations.cancelAnimation(titleView);
		ViewAnimations.cancelAnimation(logoView);
		ViewAnimations.cancelAnimation(loginButton);
		ViewAnimations.cancelAnimation(googleButton);
		ViewAnimations.cancelAnimation(facebookButton);

		animationsShown = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// In practice this plays the animations only on the first resume after creation.
		if (!animationsShown)
			playEntranceAnimations();

	}

	/**
	 * Starts the change-name screen without finishing this one, so it stays on the back stack.
	 */
	private void openChangeName() {
		new ChangeNameIntent(this).start(this);
	}

	/**
	 * Makes a view unclickable while its animation runs. When the animation ends, it clears the
	 * animation, sets the view VISIBLE and makes it clickable again.
	 */
	private class AnimationVisibilityListener implements Animation.AnimationListener {

		private View view;

		public AnimationVisibilityListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			view.setClickable(false);
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// The animation is cleared before the visibility change so the view keeps its final
			// state rather than any leftover transform.
			view.clearAnimation();
			view.setVisibility(View.VISIBLE);
			view.setClickable(true);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
