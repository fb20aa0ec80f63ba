/*
 * Registered as the application's lifecycle callbacks, it counts resumed activities and turns that
 * count into foreground and background transitions. When a resume brings the count to one while
 * the flag says background, it broadcasts a not-detected result and tracks a foreground event.
 * When a pause brings the count to zero, it starts a five-second timer; if that timer fires, it
 * sets the flag, broadcasts a detected result and tracks a background event. A resume before then
 * cancels the timer, so moving between activities or pausing briefly reports nothing. The count,
 * the timer and the flag are changed under one lock in the resume and pause callbacks.
 */
package com.obterio.app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.obterio.app.AppLog;
import com.obterio.app.intent.UIBackgroundDetectorResultBroadcastIntent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities currently resumed, kept at zero or above by the pause handler.
     */
    private final AtomicInteger resumedCount;
    /**
     * The pending background timer, or null when none is scheduled.
     */
    private Timer timer;
    private boolean inBackground;
    private final Object lock;
    private final Context context;

    public BackgroundDetector(Context context) {
        super();

        this.context = context;

        resumedCount = new AtomicInteger(0);
        timer = null;
        // Starting as background makes the very first resume count as coming into the foreground
        // and send its broadcast.
        inBackground = true;
        lock = new Object();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (lock) {
            int activitiesResumed = resumedCount.incrementAndGet();
            AppLog.logMessage("UIBackgroundDetector", "onActivityResumed: " + activity.getClass().getSimpleName());
            AppLog.logMessage("UIBackgroundDetector", "Foreground activity: " + activitiesResumed);

            // Cancels any pending background timer, so a pause followed by a resume within 5000 ms
            // never reports background.
            resetTimer();

            if (activitiesResumed == 1) {
                if (inBackground) {
                    inBackground = false;
                    AppLog.logMessage("UIBackgroundDetector", "Application goes foreground");

                    notifyCameIntoForeground();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (lock) {
            int activitiesResumed = resumedCount.decrementAndGet();
            AppLog.logMessage("UIBackgroundDetector", "onActivityPaused: " + activity.getClass().getSimpleName());
            AppLog.logMessage("UIBackgroundDetector", "Foreground activity: " + activitiesResumed);

            if (activitiesResumed <= 0) {
                // Clamps the count back to zero so an extra pause cannot leave it negative, which
                // would stop the next resume from reaching one.
                resumedCount.set(0);
                resetTimer();
                timer = new Timer();
                // For example, pausing the last activity at t=0 reports background at t=5000 ms
                // unless a resume arrives first.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        resetTimer();

                        inBackground = true;
                        AppLog.logMessage("UIBackgroundDetector", "Application goes background");
                        notifyWentToBackground();
                    }
                }, 5000);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void notifyWentToBackground() {
        (new UIBackgroundDetectorResultBroadcastIntent(getContext())).sendDetected(getContext());
        AnalyticsTracker.getInstance().trackClassEvent(getClass(), "app.went.to.background");
    }

    private void notifyCameIntoForeground() {
        (new UIBackgroundDetectorResultBroadcastIntent(getContext())).sendNotDetected(getContext());
        AnalyticsTracker.getInstance().trackClassEvent(getClass(), "app.came.into.foreground");
    }

    private void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void resetTimer() {
        cancelTimer(timer);
        timer = null;
    }

    private Context getContext() {
        return context;
    }
}
