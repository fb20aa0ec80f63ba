package com.obterio.app.util2;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down until the given time in milliseconds has passed, calling {@link #onTick(long)}
 * every "countDownInterval" milliseconds and {@link #onFinish()} at the end.
 * Ticks missed while {@link #onTick(long)} was running are skipped.
 */
public abstract class IntervalCountdownTimer {
    /**
     * Absolute end time on the elapsedRealtime clock, so wall-clock changes do not shorten or
     * extend the countdown.
     */
    private long stopTimeMillis;

    /** Amount of time in milliseconds to count down */
    private final long millisInFuture;

    /** Countdown interval in milliseconds */
    private final long countdownInterval;

    private boolean cancelled = false;

    private boolean finished = false;

    /**
     * @param millisInFuture
     *            The amount of time in milliseconds into the future to run
     * @param countDownInterval
     *            The desired interval in milliseconds which shall passed and then once fired - is being processed inside
     *            {@link #onTick(long)}
     */
    public IntervalCountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        finished = true;
        // Removes a queued tick. The cancelled flag also stops a tick already being dispatched,
        // because both run under the same lock.
        handler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final IntervalCountdownTimer start() {
        cancelled = false;
        finished = false;
        // A non-positive duration calls onFinish synchronously inside start, with no onTick.
        if (millisInFuture <= 0) {
            onFinish();
            finished = true;
        } else {
            stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            // The first tick fires immediately, not after one interval.
            handler.sendMessage(handler.obtainMessage(MSG));
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Whether this countdown is finished
     */
    public boolean isFinished() {
        return finished;
    }

    private static final int MSG = 1;

    /**
     * Bound to the Looper of the thread that constructs the timer. That thread must have a Looper,
     * and all callbacks run on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (IntervalCountdownTimer.this) {
                if (!cancelled) {
                    final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();
                    if (millisLeft <= 0) {
                        // onTick is never called with 0 or less; the last tick may come up to one
                        // interval before onFinish.
                        onFinish();
                        finished = true;
                    } else {

                        final long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);

                        // calculate how much we have to wait in this round so check later if the "countdownInterval" has been reached
                        long delay = (lastTickStart + countdownInterval) - SystemClock.elapsedRealtime();

                        // skip the intervals that already passed while onTick was running
                        while (delay < 0) {
                            delay += countdownInterval;
                        }

                        sendMessageDelayed(obtainMessage(MSG), delay);

                    }
                }
            }
        }
    };
}
