/*
 * Entry screen after the splash that offers three paths. Start registration opens WelcomeIntent,
 * sign-in opens WelcomeSignIn with request code 20, and peek opens TakeAPeekActivity with code 1.
 * onCreate asks for fine location if it is not yet granted, styles and wires the three controls,
 * and fades in the unlock image. onActivityResult ends this screen. After codes 52, 1 or 20 a
 * logged-in session finishes it through RegisterIntent. Code 20 with RESULT_FIRST_USER finishes it
 * through WelcomeIntent, and code 39 with RESULT_FIRST_USER through RegisterIntent.
 */
package com.obterio.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.R;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.ViewAnimations;
import com.obterio.app.ui.intent.RegisterIntent;
import com.obterio.app.ui.intent.WelcomeIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.PermissionHelper;

/**
 * Welcome screen shown after the splash:
 *      start adventure - button to start the registration
 *      already have an account - sign in
 *      take a peek - look around before registering
 */
public class WelcomeAfterSplash extends BaseFragmentActivity {

    private ImageView unlockMoreImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_after_splash);

        // request the fine location permission if it is not granted yet
        if (!PermissionHelper.getInstance().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, this)) {
            // The permission request is asynchronous; onCreate goes on building the screen without
            // waiting, and the answer comes back under request code 72.
            PermissionHelper.getInstance().requestPermissionFromActivity(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    72,
                    this,
                    this);
        }

        // add font to start adventure button
        Button startAdventureButton = (Button)findViewById(R.id.welcome_after_splash_start_adventure);
        unlockMoreImage = (ImageView)findViewById(R.id.welcome_after_splash_unlock_more);
        GeneralUtils.applyFontButton(startAdventureButton);
        startAdventureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(WelcomeAfterSplash.this, "start.registration.clicked");
                // Started with start rather than for a result, so this path reaches
                // onActivityResult only through whatever request code WelcomeIntent itself uses.
                new WelcomeIntent(WelcomeAfterSplash.this).start(WelcomeAfterSplash.this);
            }
        });

        // 'already have an account'
        TextView alreadyHaveAccountTextView = (TextView)findViewById(R.id.welcome_after_splash_already_have_account);
        GeneralUtils.applyFontTextView(alreadyHaveAccountTextView);
        // Underlines the text so it reads as a link.
        alreadyHaveAccountTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        alreadyHaveAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(WelcomeAfterSplash.this, "show.screen.existing.user");
                // Request code 20 is matched twice in onActivityResult: once for the login check
                // and once with RESULT_FIRST_USER.
                startActivityForResult(new Intent(WelcomeAfterSplash.this, WelcomeSignIn.class), 20);
            }
        });

        // 'take a look around'
        TextView takeAlookTextView = (TextView)findViewById(R.id.welcome_after_splash_take_a_peek);
        GeneralUtils.applyFontTextView(takeAlookTextView);
        takeAlookTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(WelcomeAfterSplash.this, "why.to.register.button.clicked");
                // Code 1 only matters to onActivityResult through the login check; the slide
                // transition is applied after the start call.
                startActivityForResult(new Intent(WelcomeAfterSplash.this, TakeAPeekActivity.class), 1);
                ActivityTransitions.applySlideInTransition(WelcomeAfterSplash.this);
            }
        });

        ViewAnimations.fadeInWithOffset(unlockMoreImage, 1000, 0L, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Making the view visible and clearing its animation keeps the image shown once
                // the fade ends, without the finished animation holding it.
                unlockMoreImage.setVisibility(View.VISIBLE);
                unlockMoreImage.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public void onActionBarItemClicked(int itemId) {
        // nothing to handle here
    }

    @Override
    public String getScreenName() {
        return "Welcome screen";
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.welcome");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the fade if the screen stops before it ends, so the listener's onAnimationEnd may
        // not set the image visible.
        ViewAnimations.cancelAnimation(unlockMoreImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For these codes the result code is ignored; only whether a session is now logged in
        // decides.
        if (requestCode == 52 ||
            requestCode == 1 ||
            requestCode == 20) {
            if (UserSessionManager.getInstance().isLoggedIn()) {
                RegisterIntent.finishWithResultOk(this);
            }
        }
        // For request 20 with RESULT_FIRST_USER, this runs after the check above, so a logged-in
        // user gets both calls.
        if (requestCode == 20 && resultCode == Activity.RESULT_FIRST_USER) {
            WelcomeIntent.finishWithResultOk(this);
        }
        // Code 39 finishes through RegisterIntent on RESULT_FIRST_USER, whether or not a user is
        // logged in.
        if(requestCode == 39 && resultCode == Activity.RESULT_FIRST_USER)
        {
            RegisterIntent.finishWithResultOk(this);
        }
    }
}
