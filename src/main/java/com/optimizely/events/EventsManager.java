package com.optimizely.events;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import b.aa;
import b.ab;
import b.v;
import b.y;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;
import com.optimizely.OptimizelyClient;
import com.optimizely.OptlyIoService;
import com.optimizely.RunningMode;
import com.optimizely.events.payload.ExperimentEvent;
import com.optimizely.events.payload.VersionedEvent;
import com.optimizely.events.payload.VisitorEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects events from normal runtime as well as revenue events initiated
 * by the developer. Flushes them to Optimizely servers.
 */
public class EventsManager {
    private final OptimizelyClient optimizely;
    /**
     * The thread is started in the constructor, and its looper backs handler, so session end tasks
     * run on this thread.
     */
    private final HandlerThread eventsThread = new HandlerThread("Events Dispatch");
    private final Handler handler;
    private final EventStore eventStore;

    private SystemStopwatch sessionTimer;
    private Runnable sessionEndTask;

    /**
     * This value is in milliseconds. A session that resumes more than 30 s after the last split
     * starts anew, and scheduled end events fire 30 s after posting.
     */
    long sessionTimeoutMillis = 30 * 1000;

    /**
     * All events under our course of collection share these JSON structure keys.
     */
    public static enum EventType{
        /**
         * A custom event has been triggered.
         */
        CUSTOM_EVENT("CUSTOM_EVENT"),

        /**
         * Key for tap events
         */
        MOBILE_TAP("MOBILE_TAP"),

        MOBILE_VIEW("MOBILE_VIEW"),

        /**
         * Key for revenue events
         */
        REVENUE("REVENUE"),

        /**
         * A session's length has been measured
         */
        MOBILE_SESSION("MOBILE_SESSION");

        private final String label;

        private EventType(String s) {
            label = s;
        }

        @Override
        public String toString(){
            return label;
        }
    }

    public EventsManager(OptimizelyClient optimizely, EventStore eventStore) {
        this.optimizely = optimizely;
        this.eventStore = eventStore;
        eventsThread.start();
        handler = new Handler(eventsThread.getLooper());
        sessionTimer = new SystemStopwatch(optimizely);
    }

    /**
     *
     * @param description The element id, view name or custom event title to match;
     *                    may be null
     * @param type The type of event to find. Must be supported by the method.
     * @return The matching {@link com.optimizely.JSON.OptimizelyGoal} if it belongs to
     * an active experiment. Returns null if no matching goal.
     */
    public OptimizelyGoal findGoal(final String description, final EventType type) {
        List<OptimizelyGoal> goals = optimizely.getProjectData().getGoals();
        if (goals.isEmpty()) {
            return null;
        }
        final String typeString = type.toString();
        for (OptimizelyGoal goal : goals) {
            // only examine goals of the matching type that have element ids,
            // unless no description is given
            if (typeString.equals(goal.getType()) && (description == null || !goal.getElementIds().isEmpty())) {
                switch (type) {
                    case MOBILE_TAP:
                        if (goal.getElementIds().contains(description)) {
                            // The first goal whose element ids match decides the result. If its
                            // experiments are inactive, null is returned rather than searching
                            // later goals.
                            return hasActiveExperiment(goal, description) ? goal : null;
                        }
                        break;
                    case CUSTOM_EVENT:
                        // the first element id holds the event title
                        if (goal.getElementIds().get(0).equals(description)) {
                            return hasActiveExperiment(goal, description) ? goal : null;
                        }
                        break;
                    case REVENUE:
                    case MOBILE_SESSION:
                        // Revenue and session goals match on type alone, so the first goal of that
                        // type is used.
                        return hasActiveExperiment(goal, description) ? goal : null;
                    case MOBILE_VIEW:
                        if (goal.getElementIds().contains(description)) {
                            return hasActiveExperiment(goal, description) ? goal : null;
                        }
                        break;
                    default:
                        optimizely.logError(true, "OptimizelyEventsManager", "Tried to retrieve goals data for invalid type %s", typeString);
                }

            }
        }
        return null;
    }

    private boolean hasActiveExperiment(OptimizelyGoal goal, String elementIdOrEvent) {
        final Map<String, OptimizelyExperiment> experiments = optimizely.getProjectData().getExperiments();
        // Returns true at the first active experiment. Unknown experiment ids are logged as errors
        // and inactive ones at debug level.
        for (String experimentId : goal.getExperimentIds()) {
            final OptimizelyExperiment experiment = experiments.get(experimentId);
            // if active experiment, return true
            if (experiment != null && experiment.isActive()) {
                return true;
            }
            if (experiment == null) {
                optimizely.logError(true, "OptimizelyEventsManager", "Received goal with non-existent experiment id %1$s", experimentId);
            } else {
                optimizely.debugLog("OptimizelyEventsManager", "Got %1$s goal for elementIdOrEvent %2$s and experiment %3$s but the experiment is not active.", goal.getType(), elementIdOrEvent, experiment.getExperimentId());
            }
        }
        return false;
    }

    public Intent buildTouchIntent(OptimizelyGoal goal) {
        Intent intent = null;
        // Returns null in EDIT mode and when the goal or its id is null.
        if (OptimizelyClient.getRunningMode() != RunningMode.EDIT && goal != null && goal.getId() != null) {
            ExperimentEvent event = new ExperimentEvent(optimizely, Long.toString(goal.getId()), goal.getEvent());
            optimizely.verboseLog("OptimizelyEventsManager", "Touch event conversion with description: %1$s", goal.getEvent());
            optimizely.getEventLog().record(String.format("Touch Event: %s", goal.getEvent()), event.getExperimentStates());
            intent = OptlyIoService.createEventIntent(optimizely.getAppContext(), event.toJsonString());
        }
        return intent;
    }

    public Intent buildViewIntent(String viewName) {
        Intent intent = null;
        final OptimizelyGoal goal;
        // findGoal is only evaluated outside EDIT mode, and the goal is assigned inside the
        // condition.
        if (OptimizelyClient.getRunningMode() != RunningMode.EDIT && (goal = findGoal(viewName, EventType.MOBILE_VIEW)) != null && goal.getId() != null) {
            ExperimentEvent event = new ExperimentEvent(optimizely, Long.toString(goal.getId()), goal.getEvent());
            optimizely.verboseLog("OptimizelyEventsManager", "View event conversion with description: %1$s", goal.getEvent());
            optimizely.getEventLog().record(String.format("View Event: %s", goal.getEvent()), event.getExperimentStates());
            intent = OptlyIoService.createEventIntent(optimizely.getAppContext(), event.toJsonString());
        }
        return intent;
    }

    /**
     * Builds an intent for use in IntentService.handleAction() given a custom event title.
     * @param customEventTitle A custom event
     * @return An intent, or null if no {@link ExperimentEvent} could be built from the title.
     */
    public Intent buildCustomEventIntent(String customEventTitle, OptimizelyGoal goal) {
        Intent intent = null;
        if (customEventTitle != null && goal != null) {
            // In EDIT mode the event is only logged and no intent is built.
            if (OptimizelyClient.getRunningMode() == RunningMode.EDIT) {
                optimizely.verboseLog("OptimizelyEventsManager", "Custom event triggered with description %1$s", customEventTitle);
            } else {
                if (goal.getId() != null) {
                    ExperimentEvent e = new ExperimentEvent(optimizely, Long.toString(goal.getId()), customEventTitle);
                    optimizely.verboseLog("OptimizelyEventsManager", "Custom event conversion with description %1$s", customEventTitle);
                    optimizely.getEventLog().record(String.format("Custom Event: %s", customEventTitle), e.getExperimentStates());
                    intent = OptlyIoService.createEventIntent(optimizely.getAppContext(), e.toJsonString());
                } else {
                    optimizely.debugLog("OptimizelyEventsManager", "Warning: a custom event has been fired (%1$s) but is not attached to any experiments. In order to track this event, make sure that there is an experiment that will track it as a goal.", customEventTitle);
                }
            }
        }
        return intent;
    }

    /**
     * Builds a revenue {@link ExperimentEvent} from the given revenue value.
     * @param revenue Revenue value to track
     * @param eventTitle Optional: Title of the event
     * @return {@link Intent} for use with {@link OptlyIoService}, or null if there was an error.
     */
    public Intent buildRevenueIntent(int revenue, String eventTitle) {
        Intent intent = null;
        if (OptimizelyClient.getRunningMode() == RunningMode.EDIT) {
            optimizely.verboseLog("OptimizelyEventsManager", "Revenue goal triggered with revenue $%d", revenue);
        } else {
            final OptimizelyGoal goal = findGoal(null, EventType.REVENUE);
            // don't track the event at all if there is no revenue goal associated with the project
            if (goal != null && goal.getId() != null) {
                // A null or empty title falls back to the label REVENUE.
                if (eventTitle == null || eventTitle.equals("")) {
                    eventTitle = EventType.REVENUE.toString();
                }
                // Unlike the other conversions, this event carries the revenue amount.
                ExperimentEvent e = new VersionedEvent(optimizely, Long.toString(goal.getId()), eventTitle, revenue);
                optimizely.verboseLog("OptimizelyEventsManager", "Revenue goal conversion with revenue %d", revenue);
                optimizely.getEventLog().record(String.format("Revenue: %d", revenue), e.getExperimentStates());
                intent = OptlyIoService.createEventIntent(optimizely.getAppContext(), e.toJsonString());
            } else {
                optimizely.logError(true, "OptimizelyEventsManager", "Warning: a revenue goal has been fired but no revenue goal was specified for this project. In order to track this event, make sure that there is an experiment that will track it as a goal.", new Object[0]);
            }
        }
        return intent;
    }

    public Intent buildExperimentIntent(OptimizelyExperiment experiment) {
        final VisitorEvent experimentEvent = new VisitorEvent(optimizely, experiment);
        return OptlyIoService.createEventIntent(optimizely.getAppContext(),
                experimentEvent.serialize());
    }

    /**
     * Resets the internal session timer if the timer has not yet been started or
     * is past the session timeout threshold. Will cancel any current session end
     * events which scheduleSessionEnd() might have set.
     */
    public void resetSessionTimer() {
        // Sessions are only tracked in NORMAL mode. In other modes nothing is started or
        // cancelled.
        if (OptimizelyClient.getRunningMode() == RunningMode.NORMAL) {
            if (!sessionTimer.isStarted()) {
                // Timer hasn't started. Do so
                sessionTimer.start();
            } else if ((sessionTimer.monotonicMillis() - sessionTimer.getStopElapsed()) > sessionTimeoutMillis) {
                // The session has timed out. Start a new session
                sessionTimer.start();
            }
            // Cancel any pending session end
            handler.removeCallbacks(sessionEndTask);
        }
    }

    /**
     * Creates an event which represents the current session timer and builds an intent
     * for it.
     * @return {@link Intent} for use with {@link OptlyIoService}, or null if there
     * was an error.
     */
    public Intent buildSessionIntent() {
        Intent intent = null;
        if (OptimizelyClient.getRunningMode() == RunningMode.NORMAL) {
            //Take the split time for the session
            sessionTimer.split();

            //Get the mobile session goal event id
            OptimizelyGoal goal = findGoal(null, EventType.MOBILE_SESSION);
            // Without a session goal no event is built and null is returned.
            if (goal != null) {
                ExperimentEvent e;
                try {
                    e = sessionTimer.buildSnapshotEvent(goal.getId());
                    intent = OptlyIoService.createEventIntent(optimizely.getAppContext(), e.toJsonString());
                } catch (Stopwatch.InvalidSplitException ex) {
                    optimizely.logError(true, "OptimizelyEventsManager", "Stopwatch didn't have a valid session when getting snapshot", new Object[0]);
                } catch (Stopwatch.InvalidStartException ex) {
                    optimizely.logError(true, "OptimizelyEventsManager", "Stopwatch didn't have a valid session start timestamp when getting snapshot", new Object[0]);
                }
            }
        }
        return intent;
    }

    /**
     * Sets a task which will fire the session and conversion events following
     * the timeout threshold.
     * @param intents intents to start when the session ends
     */
    public void scheduleSessionEnd(final Intent...intents) {
        // Each call replaces sessionEndTask. An earlier task that is still posted is no longer
        // reachable for removal.
        sessionEndTask = new Runnable() {
            @Override
            public void run() {
                optimizely.debugLog("OptimizelyEventsManager", "Session ended event", new Object[]{});
                for(Intent intent: intents)
                    optimizely.getAppContext().startService(intent);
            }
        };
        // The task runs on the events thread after sessionTimeoutMillis unless resetSessionTimer
        // removes it first.
        handler.postDelayed(sessionEndTask, sessionTimeoutMillis);
    }

    /**
     * Sends all stored events to the Optimizely log server.
     * @return false if a network or parse error occurred while sending.
     */
    public boolean flushEvents() {
        // An empty store counts as success. An IOException or ParseException ends the whole batch
        // and returns false.
        boolean eventsSent = true;

        List<Pair<Long, String>> eventCache = eventStore.getEvents();

        try {
            if (eventCache.size() > 0) {
                sendEvents(eventCache);
            }
        } catch (IOException e) {
            optimizely.logError(true, "OptimizelyEventsManager", "Error receiving server response while sending event. Please check your network connection: " + e.getLocalizedMessage(), new Object[0]);
            eventsSent = false;
        } catch (ParseException e) {
            optimizely.logError(true, "OptimizelyEventsManager", "Error parsing server response while sending event: " + e.getLocalizedMessage(), new Object[0]);
            eventsSent = false;
        }
        return eventsSent;
    }

    /**
     * Receives a flat, JSON string and uses key-value pairs to build query parameters
     * for the provided uri
     * @param jsonData
     *      Should be a JSON object with pairs of basic Java primitives which are supported
     *      by the Android JSON system. Top nesting level should not have any objects.
     * @param uriBuilder
     *      Uri that can have query parameters added to it
     */
    private void appendJsonToQuery(String jsonData, Uri.Builder uriBuilder){
        try {
            JSONObject obj = JSONObjectInstrumentation.init(jsonData);
            // The send time is added in whole seconds and replaces any tsent key in the stored
            // JSON. For example, 1234567 ms becomes "1234".
            obj.put("tsent", Long.toString(System.currentTimeMillis() / 1000));
            Iterator<String> iter = obj.keys();
            if (iter != null){
                while( iter.hasNext()) {
                    String key = iter.next();
                    // Every value is sent in its string form as one query parameter per top-level
                    // key.
                    uriBuilder.appendQueryParameter(key, obj.getString(key));
                }
            }
        } catch(JSONException ex){
            // The failure is only logged. The caller still sends the URL with whatever parameters
            // were appended so far.
            optimizely.logCategorizedError(false, "OptimizelyEventsManager", "JSONException", "Error building query from json %s", jsonData);
        }
    }

    /**
     * Sends all of the logs to the Optimizely log service. Upon a successful response,
     * removes the sent events from the event store.
     * This method should be called from a background thread.
     * @param eventCache stored events as pairs of event id and JSON data
     */
    private void sendEvents(List<Pair<Long, String>> eventCache) throws IOException, ParseException {
        final String projectId = optimizely.getProjectId();

        // break if the projectId is unavailable (invalid state)
        if (projectId.equals("")) {
            return;
        }

        final v client = optimizely.getHttpClient();
        final List<Long> sentIds = new ArrayList<>();

        try {
            for (Pair<Long, String> event : eventCache) {
                // Build the URI. Will contain:
                // - The domain and scheme
                // - The path of this log action
                Uri.Builder builder = new Uri.Builder();
                // The host is the project id prefixed to the log domain, and every event goes to
                // the event path.
                builder.scheme("https")
                        .authority(projectId + ".log.optimizely.com")
                        .appendPath("event");

                // Append the event details to this URI as query params.
                appendJsonToQuery(event.second, builder);

                String url = builder.build().toString();
                //Send the log
                aa resp = client.a(new y.a_2().a(url).b()).b();
                ab body = resp.g();

                int statusCode = resp.b();
                // Only a 2xx status marks the event as sent. Any other status leaves it in the
                // store for a later flush.
                if (statusCode >= 200 && statusCode < 300) {
                    sentIds.add(event.first);
                } else {
                    optimizely.logError(true, "OptimizelyEventsManager", "Error sending log to server. Got status code %1$d", statusCode);
                }

                // The body is closed for every response, whether or not the event was accepted.
                if (body != null){
                    body.close();
                }
            }
        } finally {
            // clear sent events from eventCache
            long numClearedEvents = (long)eventStore.removeEvents(sentIds);
            // A count mismatch is only logged and does not change what flushEvents returns.
            if (numClearedEvents != sentIds.size()) {
                optimizely.logError(true, "OptimizelyEventsManager", "Error clearing events that were sent to the server", new Object[0]);
            }
            optimizely.debugLog("OptimizelyEventsManager", "Sent %d events.", sentIds.size());
        }
    }
}
