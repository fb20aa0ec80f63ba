package com.optimizely.events;

/**
 * A stopwatch which uses both the wall clock time and an elapsed, monotonic time source
 * to determine the elapsed time. Derived classes are responsible for providing
 * these time sources.
 *
 * This stopwatch is not thread-safe.
 */
public abstract class AbstractStopwatch implements Stopwatch {

    private long startTimestamp;
    private long startElapsed;
    private long stopElapsed;
    private boolean started;

    public void start() {
        // Restarting overwrites the previous session. stopElapsed is reset so that a split from
        // the old session no longer counts.
        startTimestamp = wallClockMillis();
        startElapsed = monotonicMillis();
        stopElapsed = 0;
        started = true;
    }

    public void split() {
        // Only the monotonic reading is taken, so wall clock changes never alter the measured
        // duration.
        stopElapsed = monotonicMillis();
    }

    public boolean isStarted() {
        return started;
    }

    public long getElapsedMillis() throws InvalidSplitException {
        if (!hasStart() || !hasValidSplit())
            throw new InvalidSplitException("Tried to get split when watch had invalid state");

        // For example, a start at 1000 ms uptime and a split at 46500 ms give 45500 ms.
        return stopElapsed - startElapsed;
    }

    public long getElapsed(DurationUnit unit) throws InvalidSplitException {
        long elapsed;
        switch(unit) {
            case SECONDS:
                // Integer division truncates, so 45500 ms reports 45 s. Any unit other than
                // SECONDS yields milliseconds.
                elapsed = getElapsedMillis() / 1000;
                break;
            default:
                elapsed = getElapsedMillis();
                break;
        }
        return elapsed;
    }

    public long readStartTimestamp() throws InvalidStartException {
        if (!hasStart()) throw new InvalidStartException("Start timestamp is invalid");

        return startTimestamp;
    }

    public long getStartTimestamp(DurationUnit unit) throws InvalidStartException {
        long timestamp;
        switch(unit) {
            case SECONDS:
                timestamp = readStartTimestamp() / 1000;
                break;
            default:
                timestamp = readStartTimestamp();
                break;
        }
        return timestamp;
    }

    /**
     * Gets the elapsed time snapshot taken during the last split.
     * @return 0 if no valid split has been taken.
     */
    public long getStopElapsed(){
        return stopElapsed;
    }

    /**
     * Determines whether the stopwatch has been started.
     * @return True if the wall-clock start time is >= 0.
     */
    private boolean hasStart() {
        // The fields default to 0, so this also holds before start(). isStarted() is the flag that
        // tracks start() itself.
        return startTimestamp >= 0;
    }

    /**
     * Determine whether a valid split can be taken.
     * @return True if the elapsed start and split times are >= 0 and if the split is >=
     * the start time.
     */
    private boolean hasValidSplit() {
        // After start() and before split(), stopElapsed is 0 and this fails unless the monotonic
        // start was also 0.
        return (startElapsed >= 0) && (stopElapsed >= 0) && (stopElapsed >= startElapsed);
    }

    abstract public long wallClockMillis();
    abstract public long monotonicMillis();
}
