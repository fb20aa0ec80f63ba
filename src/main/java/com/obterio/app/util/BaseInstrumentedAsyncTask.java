/*
 * Base AsyncTask that holds a New Relic trace and starts itself on the shared thread pool through
 * New Relic's AsyncTaskInstrumentation, so each run is recorded. Subclasses supply the background
 * work as with any AsyncTask.
 */
package com.obterio.app.util;

import android.os.AsyncTask;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.tracing.Trace;

import java.util.concurrent.Executor;

/**
 * Instrumented AsyncTask Base Class
 */
public abstract class BaseInstrumentedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements TraceFieldInterface {

    /**
     * Holds the trace passed in through _nr_setTrace.
     */
    public Trace _nr_trace;

    public AsyncTask<Params, Progress, Result> executeOnThreadPool(Params... params) {
        // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of one after another on
        // AsyncTask's default serial executor.
        Executor exec = THREAD_POOL_EXECUTOR;
        
        if (this instanceof AsyncTask) {
            return AsyncTaskInstrumentation.executeOnExecutor((AsyncTask) this, exec, params);
        } else {
            return super.executeOnExecutor(exec, params);
        }
    }
    
    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            _nr_trace = trace;
        } catch (Exception e) {
            // Ignore
        }
    }
}
