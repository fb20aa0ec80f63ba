/*
 * Gives dialog fragments a shared error path, reports their start and stop to the application
 * state monitor, and uses the abstract getTitle as their screen name.
 */
package com.obterio.app.ui.dialog;

import android.support.v4.app.DialogFragment;

import com.obterio.app.ui.callbacks.ErrorCallback;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.util.AnalyticsTracker;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public abstract class BaseDialogFragment extends DialogFragment implements ErrorCallback, TitleProvider, TraceFieldInterface {

    /**
     * Order matters: the error is logged first, then a message dialog built from the exception
     * text is shown over the host activity, and then an error event is tracked against this
     * fragment.
     */
    @Override
    public void onError(Exception e) {
        AnalyticsTracker.getInstance().logError(e);

        DialogHelper.showMessageDialog(getActivity(), e.getMessage()).show();

        AnalyticsTracker.getInstance().trackEventSimple(this, "error_calling_service");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the superclass start so the monitor counts this fragment like a started
        // activity; onStop reports the matching stop.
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

    /**
     * The dialogs give their analytics screen name through getTitle.
     */
    @Override
    public String getScreenName() {
        return getTitle();
    }

    /**
     * Subclasses supply the title, which getScreenName also returns for analytics.
     */
    public abstract String getTitle();

}
