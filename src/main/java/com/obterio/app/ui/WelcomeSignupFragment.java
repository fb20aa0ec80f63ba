package com.obterio.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.login.LoginResult;
import com.obterio.app.AppSettings;
import com.obterio.app.ErrorReporter;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.managers.LoginTask;
import com.obterio.app.tracking.analytics.AnalyticsEvents;
import com.obterio.app.tracking.events.EventTracker;
import com.obterio.app.tracking.pixel.PixelTracker;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.ChangeNameIntent;
import com.obterio.app.ui.intent.RegisterIntent;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Signup page. It replaces the base layout completely and does not call super.onCreateView, so the
 * base class view fields stay null here. It still relies on the base onCreate for backgroundResId.
 */
public class WelcomeSignupFragment extends WelcomeItemFragment {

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

        ScreenUtils.setupInsets(getActivity());

        // Both margins are halved with integer division, e.g. 33 px becomes 16 px. The bottom
        // padding reuses the side value.
        int paddingSide = (int) (getResources().getDimension(R.dimen.activity_vertical_margin));
        int paddingTop = (int) (getResources().getDimension(R.dimen.welcome_activity_vertical_margin));
        paddingSide /= 2;
        paddingTop /= 2;
        int paddingBottom = paddingSide;

        ViewSizer.applyPadding(loginPanel, paddingSide, paddingTop, paddingSide, paddingBottom);

        // Padding on the logo is cleared only on screens that are not small.
        if (!UiHelper.isSmallScreen()) {
            ViewSizer.applyPadding(logoImage, 0, 0, 0, 0);
        }

        whyRegisterButton.setOnClickListener(new WhyRegisterClickListener(this));
        whyRegisterButton.invalidate();
        whyRegisterButton.requestFocus();

        // The listener runs after layout passes, when the three views have measured sizes.
        registerButton.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this,registerButton, loginButton, whyRegisterButton));

        return view;
    }

    final void openChangeName() {
        new ChangeNameIntent(getActivity()).start(this);
    }

    private void loginWithFacebook(LoginResult fbResult) {
        final Dialog progressDialog = LoadingDialogs.createLoadingDialog(getActivity());
        progressDialog.show();
        LoginTask fbHqLoginTask = new LoginTask(getActivity(), fbResult, ObteRioApplication.getServices());
        fbHqLoginTask.setCallback(new FacebookLoginCallback(this,progressDialog,fbHqLoginTask));
    }

    @Override
    protected void showError(Exception exception) {
        // Errors are forwarded only when the host is a BaseFragmentActivity. Otherwise nothing is
        // shown.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showError(exception);
        }
    }

    @Override
    protected void setProgressVisible(boolean progressVisible) {
        // The progress state goes to the host activity rather than the fragment. It is dropped if
        // the host is not a BaseFragmentActivity.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setProgressVisible(progressVisible);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After any of these three request codes, registration opens only if the settings still
        // require it.
        if (requestCode == 52 || requestCode == 1 || requestCode == 20) {
            AppSettings appSettings = AppSettings.getInstance();
            if (appSettings.shouldRegister(getActivity())) {
                    RegisterIntent.start(getActivity());
            }
        }
    }

    @Override
    public void onStart() {
        // super.onStart also notifies the host through listener.onScreenReady.
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.welcome.screen.signup");
        AnalyticsEvents.trackSignupView(getActivity(), this);
        AnalyticsEvents.trackLoginView(getActivity(), this);
        PixelTracker.trackSignup(getActivity());
        PixelTracker.trackRegistrationStart(getActivity());
        // This flush follows the tracking calls above so their events are included.
        EventTracker.flush();
    }

    @Override
    public String getScreenName() {
        return "WelcomeSignup";
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
