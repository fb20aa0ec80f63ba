/*
 * Supplies the clock sources for the base stopwatch: wall-clock milliseconds for the session start
 * timestamp and device elapsed realtime for durations. It also wraps a start and split reading
 * into a session event, so a split must follow start before a snapshot is built.
 */
package com.optimizely.events;

import android.os.SystemClock;

import com.optimizely.OptimizelyClient;
import com.optimizely.events.payload.ExperimentEvent;
import com.optimizely.events.payload.TimedEvent;

public class SystemStopwatch extends AbstractStopwatch {
    private final OptimizelyClient optimizely;

    public SystemStopwatch(OptimizelyClient optimizely) {
        super();
        this.optimizely = optimizely;
    }

    /**
     * Both values are cut to whole seconds by integer division, so a 1999 ms session reports 1
     * second.
     */
    public ExperimentEvent buildSnapshotEvent(long eventId) throws InvalidSplitException, InvalidStartException {

        return new TimedEvent(optimizely,
                Long.toString(eventId),
                EventsManager.EventType.MOBILE_SESSION.toString(),
                getStartTimestamp(DurationUnit.SECONDS),
                getElapsed(DurationUnit.SECONDS));
    }

    @Override
    public long wallClockMillis() {
        return System.currentTimeMillis(); //UTC time. May not survive clock changes
    }

    @Override
    public long monotonicMillis() {
        // This clock keeps counting during deep sleep, so a split taken after the device slept
        // still includes that time.
        return SystemClock.elapsedRealtime(); //Device uptime plus deep sleep. Guaranteed monotonic
    }

}
