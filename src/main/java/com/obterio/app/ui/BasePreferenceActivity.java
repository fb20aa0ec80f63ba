/*
 * Base AppCompat activity for preference screens. It requests an action-bar overlay unless a
 * subclass opts out. It reports the screen to AnalyticsHelper between onStart and onStop, and
 * signals Facebook app activation between onResume and onPause. Title changes are sent to
 * onQueryChanged instead of the normal title, and the home button finishes the activity by
 * default.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;

import com.obterio.app.tracking.AnalyticsHelper;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.ui.callbacks.SearchListener;
import com.obterio.app.ui.callbacks.TitleProvider;

public abstract class BasePreferenceActivity extends AppCompatActivity implements SearchListener, TitleProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay feature must be requested before super.onCreate and any setContentView, or
        // the window rejects it.
        if (isActionBarOverlayEnabled())
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the tracked screen and sends the screen view.
     */
    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsHelper.setScreen(this);
        AnalyticsHelper.sendScreenView();

    }

    /**
     * Clears the tracked screen.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Clearing the screen name on stop keeps later events from being credited to this screen.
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

    @Override
    public void setTitle(int resourceId) {
        // The resource overload resolves the text and funnels into the CharSequence version, so
        // both paths reach onQueryChanged.
        setTitle(getText(resourceId));
    }

    @Override
    public void setTitle(final CharSequence newTitle) {
        // The title is never shown as the window title; it goes to the SearchListener query
        // handler. A null title throws on toString().
        onQueryChanged(newTitle.toString());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the home/up item is consumed here (returning true); other items fall through to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            onHomePressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onHomePressed() {
        finish();
    }

    protected boolean isActionBarOverlayEnabled() {
        return true;
    }
}
