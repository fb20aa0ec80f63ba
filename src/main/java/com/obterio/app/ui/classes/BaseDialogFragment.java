/*
 * Base for the app's dialog fragments. It gives subclasses a coach-mark field, a string formatter
 * bound to the host activity and two callback interfaces. It reports onStart and onStop to New
 * Relic's ApplicationStateMonitor as activity starts and stops, and leaves the CountriesProvider
 * methods to subclasses.
 */
package com.obterio.app.ui.classes;

import android.support.v4.app.DialogFragment;

import com.obterio.app.util.GeneralUtils;
import com.obterio.app.ui.classes.coachmark.CoachMarkDialog;
import com.obterio.app.ui.interfaces.CountriesProvider;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public abstract class BaseDialogFragment extends DialogFragment implements CountriesProvider, TraceFieldInterface {

    protected CoachMarkDialog coachMarkDialog;

    public boolean isDialogMode() {
        // True when the fragment is shown as a dialog rather than embedded in a layout.
        return getShowsDialog();
    }

    public String formatString(int stringResourceId, Object... args) {
        // Uses the host activity as the context, so it depends on the fragment being attached.
        return GeneralUtils.formatString(getActivity(), stringResourceId, args);
    }

    public interface DismissListener {
        public void onDismissRequested();
    }

    /**
     * Told by BlurDialogFragment each time the dialog is dismissed.
     */
    public interface OnDialogDismissedListener {
        void onDialogDismissed();
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    public void _nr_setTrace(Trace trace) {
        // This fragment does not keep the trace
    }

}
