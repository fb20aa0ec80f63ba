/*
 * Finishes the activity on Up and reports its lifecycle to analytics and Facebook. Each start sets
 * this activity as the analytics screen and sends a screen view, and each stop clears the screen
 * name. Resume and pause switch the Facebook app events on and off.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.obterio.app.tracking.AnalyticsHelper;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.ui.callbacks.TitleProvider;

/**
 * Base activity for activity which will not contain progress or error containers.
 */
@Deprecated
public abstract class BaseActivity extends AppCompatActivity implements TitleProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up item finishes the activity; every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.setScreen(this);
        AnalyticsHelper.sendScreenView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.clearScreenName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FacebookHelper.FacebookEvents.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacebookHelper.FacebookEvents.activateApp(this);
    }

}
