/*
 * Hosts the welcome flow in an HqViewPager backed by a WelcomePagerAdapter. Results of started
 * activities are passed to the adapter's current fragment when the adapter is a
 * WelcomeFragmentProvider. Request 20 with RESULT_FIRST_USER then ends the activity through
 * WelcomeIntent.finishWithResultOk. updateProgress locks swiping while progress is shown. onStart
 * tracks the onboarding start and shows the no-connection view when offline.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.ui.adapter.pager.WelcomeFragmentProvider;
import com.obterio.app.ui.adapter.pager.WelcomePagerAdapter;
import com.obterio.app.ui.classes.HqViewPager;
import com.obterio.app.ui.intent.WelcomeIntent;
import com.obterio.app.util.NetworkUtil;

/**
 * Shows the welcome pager.
 */
public class WelcomeActivity extends BaseFragmentActivity {

    private HqViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        viewPager = (HqViewPager)findViewById(R.id.welcome_activity_view_pager);
        DebugAssert.assertNotNull(viewPager);

        viewPager.setAdapter(new WelcomePagerAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to the fragment the adapter currently provides, because that fragment
        // may be the one that started the activity. With another adapter type or a null fragment,
        // nothing is passed on.
        if (viewPager.getAdapter() instanceof WelcomeFragmentProvider) {
            Fragment f = ((WelcomeFragmentProvider)viewPager.getAdapter()).getFragment();
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }

        // This runs after the fragment has seen the result, so the fragment handles it before the
        // activity finishes.
        if (requestCode == 20 && resultCode == Activity.RESULT_FIRST_USER) {
            WelcomeIntent.finishWithResultOk(this);
        }
    }

    public void onActionBarItemClicked(int itemId) {

    }

    @Override
    protected void onStart() {
        super.onStart();

        CrashReporter.AnalyticsEvents.trackOnboardingStart();

        // Shown only on start. onReload (its retry button) hides it again.
        if(!NetworkUtil.isNetworkAvailable(this)) {
            showNoConnectionView(true);
        }
    }

    /**
     * Always true, so this screen reports that it has no action bar.
     */
    public boolean hasNoActionBar() {
        return true;
    }

    @Override
    public void updateProgress(boolean showProgress, boolean tracking) {
        // The same flag locks and unlocks swiping: showProgress true disables it, and false
        // enables it again.
        super.updateProgress(showProgress, tracking);
        // disable swipe while things are in progress
        viewPager.setSwipeEnable(!showProgress);
    }

    @Override
    public void onReload() {
        super.onReload();

        // dont show 'no connection' view here
        showNoConnectionView(false);
    }

    @Override
    public String getScreenName() {
        return "WelcomeActivity";
    }

    /**
     * Always true; this activity reports itself as part of the welcome flow.
     */
    public boolean isWelcomeFlow() {
        return true;
    }
}
