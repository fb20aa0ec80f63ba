/*
 * An empty FragmentActivity that reports its start and stop to the New Relic
 * ApplicationStateMonitor and accepts a trace through TraceFieldInterface without keeping it.
 */
package com.obterio.app.ui;

import android.support.v4.app.FragmentActivity;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class DummyActivity extends FragmentActivity implements TraceFieldInterface {

    public void _nr_setTrace(Trace trace) {
        // This activity does not keep the trace
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start report is paired with activityStopped in onStop, and both come after the
        // superclass call.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
