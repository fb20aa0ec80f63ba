/*
 * Returns at once when the provider has nothing to show or the flag is already set. Otherwise it
 * posts the showing to the decor view and checks again when the post runs. It then lets the
 * provider add its steps, shows the dialog under the CoachMarkDialog class name, and finally sets
 * the flag.
 */
package com.obterio.app.ui.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.classes.coachmark.CoachMarkDialog;
import com.obterio.app.ui.interfaces.CoachMarkProvider;

/**
 * Shows a screen's coach marks once: the first time, the provider fills a CoachMarkDialog with its
 * steps and it is shown; a flag kept under "CoachMarkShown" plus the tag (or, without one, the
 * screen name) stops it from showing again.
 */
public class CoachMarkHelper {

    public static void show(final FragmentActivity activity, final CoachMarkProvider provider, TitleProvider screen, final boolean statusTranslucent, final String tag) {
        if (!provider.hasCoachMarks()) {
            return;
        }

        // With the tag "search", the key is "CoachMarkShownsearch". A null tag uses the screen
        // name for the key but still reaches the provider as null.
        final String key = "CoachMarkShown" + (tag != null ? tag : screen.getScreenName());
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (preferences.getBoolean(key, false)) {
            return;
        }

        // The marks point at views that are laid out only after this call (a screen calls it from
        // onCreateOptionsMenu, before the toolbar holds its items), so they are added once the
        // window has been laid out.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Checked again because two calls may both post before either runs; the first to
                // run sets the flag and the second stops. A finishing activity gets no dialog.
                if (activity.isFinishing() || preferences.getBoolean(key, false)) {
                    return;
                }
                CoachMarkDialog dialog = provider.addCoachMarks(CoachMarkDialog.newInstance(statusTranslucent), tag);
                dialog.show(activity.getSupportFragmentManager(), CoachMarkDialog.class.getName());
                preferences.edit().putBoolean(key, true).apply();
            }
        });
    }
}
