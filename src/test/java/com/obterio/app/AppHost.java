/*
 * Drives the app inside one Robolectric process, keeping its own activity stack and pumping the
 * main looper in 20 ms turns. A test builds one AppHost before anything else uses the request
 * queue, so that every request is counted. It then calls launch or a sign-in helper and advances
 * with step, run, runUntil or runUntilScreen. Each step starts queued services and activities,
 * fires due alarms, finishes finished activities with their results, and records new screens and
 * dialogs into screens. stop must be called at the end so no activity, request, timer or singleton
 * carries over.
 */
package com.obterio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Plays the Android host for the app under Robolectric, for the tests and the start command:
 * starts the stand-in API server and points the app at it through its own preferences, launches
 * the manifest's launcher activity, starts the activities and services the app asks for, hands
 * results back, fires due alarms, and describes each screen it reaches.
 */
public class AppHost {

    public final ApiServer server;
    /**
     * The Application Robolectric built from the manifest; the host and the app share this one
     * instance.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds one line per activity shown or resumed, per new dialog and per intent that leaves the
     * app; tests read it by index, so its order is the order the host saw them in.
     */
    public final List<String> screens = new ArrayList<String>();

    /**
     * The host's own back stack, newest on top; start, finishFinished and stop drive each
     * controller's lifecycle from it.
     */
    private final Deque<Started> stack = new ArrayDeque<Started>();
    /**
     * Remembers the dialog last recorded, so one dialog that stays showing is not described again
     * on every step.
     */
    private Dialog lastDialog;
    /**
     * Atomic because the queue's event listener can be called from Volley's own threads while idle
     * reads the count from the test thread.
     */
    private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * One entry of the host's stack; requestCode -1 means it was started without asking for a
     * result, so finishing it hands nothing to the activity below.
     */
    private static class Started {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Started(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public AppHost() throws java.io.IOException {
        // Robolectric's framework clock starts at 1970; a device's shows today (DateUtils.isToday).
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // No Play services on this host: the ad-id service can't be bound, as on a device without them.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Normal permissions are granted at install.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        // A device has an id of its own; the app sends it as device_code.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The base URLs are known only once the server runs, so it starts first; commit writes
        // them synchronously, so they are in place before any launch reads them.
        server = ApiServer.start();
        SharedPreferences.Editor editor = app.getSharedPreferences("ObteRio", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> url : server.baseUrls().entrySet()) {
            editor.putString(url.getKey(), url.getValue());
        }
        editor.commit();
        // Counts the app's requests in flight: one is done once its answer has been delivered.
        ObteRioApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            // Each request raises QUEUED and FINISHED once, so the count is the number queued but
            // not yet answered; other event kinds are ignored.
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requests.incrementAndGet();
            } else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
                requests.decrementAndGet();
            }
        });
    }

    /** True when every request the app has sent has had its answer delivered. */
    public boolean idle() {
        return requests.get() == 0;
    }

    public void stop() {
        while (!stack.isEmpty()) {
            // Each activity goes through pause, stop and destroy, newest first, as if the process
            // were ending; the queue and server are stopped afterwards, so the host is not reused.
            stack.pop().controller.pause().stop().destroy();
        }
        // The process ends here: answers still on their way are not delivered into the next test.
        ObteRioApplication.getRequestQueue().cancelAll(request -> true);
        ObteRioApplication.getRequestQueue().stop();
        server.stop();
        // The process ends here, and with it the background detector's pending 5 s timer, which
        // would otherwise report "went to background" into the next test.
        try {
            // Reaches Application's private list of lifecycle callbacks to find the registered
            // BackgroundDetector; if either name changes, this throws IllegalStateException
            // instead of leaving the timer running.
            java.lang.reflect.Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            callbacks.setAccessible(true);
            java.lang.reflect.Method cancel = com.obterio.app.util.BackgroundDetector.class.getDeclaredMethod("resetTimer");
            cancel.setAccessible(true);
            for (Object callback : (List<?>) callbacks.get(app)) {
                if (callback instanceof com.obterio.app.util.BackgroundDetector) {
                    cancel.invoke(callback);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A new process starts with these unset; the next test's Application sets them again.
        for (Class<?> singleton : new Class<?>[]{com.obterio.app.util2.UserSessionManager.class,
                com.obterio.app.util.AnalyticsTracker.class, com.obterio.app.offers.SearchPreferences.class,
                com.obterio.app.state.AppState.class, com.obterio.app.util.PermissionHelper.class}) {
            try {
                // Every listed class must declare a static field named instance, or this throws;
                // setting a static field takes null as its target object.
                java.lang.reflect.Field field = singleton.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Signs in on the stand-in server through the app's own login request, and stores the user
     * as the login screen does (ObteRioModel.login).
     */
    public com.obterio.app.model.crate.user.UserCrate logIn(String email, String password) {
        // A one-slot array lets the lambdas store either the UserCrate or the error; runUntil
        // steps the main looper, where Volley delivers the answer.
        final Object[] result = new Object[1];
        ObteRioApplication.getRequestQueue().add(com.obterio.app.model.ObteRioModel.getInstance().getRequestFactory()
                .createLoginRequest(email, password, app,
                        crate -> result[0] = crate,
                        error -> result[0] = error));
        // Fails on timeout (the slot is still null) as well as on an error answer, and the message
        // carries whatever was stored, so the error shows up in the failure.
        if (!runUntil(() -> result[0] != null, 10000) || !(result[0] instanceof com.obterio.app.model.crate.user.UserCrate)) {
            throw new IllegalStateException("login failed: " + result[0]);
        }
        com.obterio.app.model.crate.user.UserCrate user = (com.obterio.app.model.crate.user.UserCrate) result[0];
        com.obterio.app.model.ObteRioModel.getInstance().login(user, app);
        return user;
    }

    /**
     * A user who signs in after a logged-out start: the splash has loaded the settings and the web
     * pages' index and gone on to the welcome screen.
     */
    public void logInAfterStart(String email, String password) {
        launch();
        // runUntilScreen returns null rather than throwing on timeout, so logIn runs either way.
        runUntilScreen(com.obterio.app.ui.WelcomeAfterSplash.class, 15000);
        logIn(email, password);
    }

    /** Fetches the settings through the app's own settings service, as the splash screen does. */
    public void loadSettings() {
        com.obterio.app.util.SettingManager.startSettingRequest(app);
        // Done once getSettings returns non-null; 10 s without that throws.
        if (!runUntil(() -> com.obterio.app.model.ObteRioModel.getInstance().getSettings(app) != null, 10000)) {
            throw new IllegalStateException("settings not loaded");
        }
    }

    /**
     * A returning user: the settings an earlier run fetched (through the app's own settings
     * request), signed in, then the launcher, run until the main screen shows the splash's search.
     */
    public com.obterio.app.ui.phone.MainActivity launchAs(String email, String password) {
        // Settings and the stored user must be in place before launch, so the splash finds them
        // the way it would after an earlier run.
        loadSettings();
        logIn(email, password);
        launch();
        return runUntilScreen(com.obterio.app.ui.phone.MainActivity.class, 20000);
    }

    /** Launches the activity the manifest declares as MAIN/LAUNCHER. */
    public Activity launch() {
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity; -1 means no
        // result is expected.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent, -1);
    }

    /** Starts an activity as the system would for the app's own intent. */
    public <T extends Activity> T start(Intent intent) {
        return start(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // The class comes from the intent's component, so the intent must name one or have
            // been resolved already; a null component throws NullPointerException.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            // Follows a device's order: the old top pauses first, the new activity is created and
            // resumed through setup, and only then does the old top stop.
            stack.peek().controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (requestCode >= 0 && !stack.isEmpty()) {
            // Started for a result: it knows its caller, as on a device.
            shadowOf(controller.get()).setCallingActivity(stack.peek().controller.get().getComponentName());
        }
        stack.push(new Started(controller, intent, requestCode));
        controller.setup();
        if (stack.size() > 1) {
            // The new entry is popped briefly to reach the one beneath it, which is stopped before
            // the new entry goes back on top.
            Started under = stack.pop();
            stack.peek().controller.stop();
            stack.push(under);
        }
        // Every started activity is recorded, including one that finishes during its own setup.
        describe(controller.get());
        return (T) controller.get();
    }

    /** The user leaves the app (home button): the activity on top pauses and stops. */
    public void leave() {
        // With an empty stack, peek returns null and this throws NullPointerException.
        stack.peek().controller.pause().stop();
    }

    /** The user comes back to the app: the activity on top starts and resumes again. */
    public void comeBack() {
        stack.peek().controller.restart().start().resume();
    }

    /** The activity on top, or null when every activity has finished. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T current() {
        return stack.isEmpty() ? null : (T) stack.peek().controller.get();
    }

    /** Runs the app for up to the given time, until the condition holds; false on timeout. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        // The timeout runs on wall-clock time while each turn moves the looper 20 ms and sleeps 20
        // ms, so 10000 ms gives at most about 500 turns, about 10 s of looper time, fewer if steps
        // are slow.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            step();
            // The condition is checked after every step, including the first, so a condition
            // already true still costs one turn.
            if (condition.getAsBoolean()) {
                return true;
            }
            // Checked after the condition, so a condition met on the last turn still counts as
            // success.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep gives Volley's threads and the server time to answer, since their
                // work does not run on the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can see it, and reports a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs until an activity of the given class is on top. */
    public <T extends Activity> T runUntilScreen(final Class<T> cls, long timeoutMillis) {
        runUntil(() -> current() != null && cls.isInstance(current()), timeoutMillis);
        // Returns null instead of throwing on timeout; tests turn that into an assertion failure
        // with the screens list as the message.
        return cls.isInstance(current()) ? cls.cast(current()) : null;
    }

    /** Runs for the given time whatever happens. */
    public void run(long millis) {
        // A condition that never holds makes runUntil step for the whole time.
        runUntil(() -> false, millis);
    }

    /** One turn of the host: the main looper, then what the app asked for. */
    public void step() {
        // idleFor moves the paused looper's clock forward 20 ms and runs everything due by then,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ShadowApplication host = shadowOf(app);
        // Services first: one started before an activity exists by the time that activity runs.
        Intent service;
        while ((service = host.getNextStartedService()) != null) {
            runService(service);
        }
        // Robolectric hands the started activities back newest first; start them in the app's order.
        // A permission request is in the started list only, not in the for-result list.
        List<ShadowActivity.IntentForResult> forResults = new ArrayList<ShadowActivity.IntentForResult>();
        ShadowActivity.IntentForResult next;
        // The for-result queue is drained first, so each started intent can be matched to its
        // request code below.
        while ((next = host.getNextStartedActivityForResult()) != null) {
            forResults.add(next);
        }
        Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<ShadowActivity.IntentForResult>();
        Intent intent;
        while ((intent = host.getNextStartedActivity()) != null) {
            int requestCode = -1;
            for (ShadowActivity.IntentForResult forResult : forResults) {
                // Matches by identity or by filterEquals, which ignores extras; if several match,
                // the last match's code wins.
                if (forResult.intent == intent || forResult.intent.filterEquals(intent)) {
                    requestCode = forResult.requestCode;
                }
            }
            // If the app started A then B, this loop sees B then A; pushing leaves A at the head,
            // so poll below starts A first.
            started.push(new ShadowActivity.IntentForResult(intent, requestCode));
        }
        while ((next = started.poll()) != null) {
            // An implicit intent is resolved against the package manager; one that nothing
            // resolves keeps a null component and is recorded as outside the app.
            if (next.intent.getComponent() == null) {
                next.intent.setComponent(next.intent.resolveActivity(app.getPackageManager()));
            }
            if (next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                // A single-top activity already on top gets onNewIntent instead of a second
                // instance.
                if (isSingleTopOnTop(next.intent)) {
                    stack.peek().controller.newIntent(next.intent);
                } else {
                    start(next.intent, next.requestCode);
                }
            } else {
                // Intent.toString hides the data; the address is what a payment page test needs.
                screens.add("(outside the app) " + next.intent + (next.intent.getData() == null ? "" : " " + next.intent.getDataString()));
            }
        }
        // Alarms and finishing run after the new activities start, so an activity that finishes
        // during its setup is removed in this same turn.
        fireDueAlarms();
        finishFinished();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The identity check against lastDialog records each dialog only once while it stays
        // showing.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            screens.add("  dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }

    /** The activity on top is the one asked for, and its manifest entry or the intent says single top. */
    private boolean isSingleTopOnTop(Intent intent) {
        // Compares class names, since the stack holds instances; a different activity on top
        // always means a new instance.
        if (stack.isEmpty() || !stack.peek().controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
            return false;
        }
        try {
            // Any launch mode other than standard counts, whether singleTop, singleTask or
            // singleInstance, and so does the intent's flag.
            return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // An activity missing from the manifest is treated as standard.
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        if (intent.getComponent() == null) {
            // A service intent without a component is skipped rather than resolved, so only
            // services named by class run.
            return;
        }
        try {
            Class<? extends android.app.Service> cls =
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            // Every start passes flags 0 and start id 1, and the host never destroys the service.
            android.app.Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            // A client that binds to it later (the PayPal SDK's screens do) gets this started service.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void fireDueAlarms() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(alarmManager);
        // Works on a copy because cancel removes alarms from the list being read.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(shadow.getScheduledAlarms())) {
            // An alarm is due once its trigger time is at or before System.currentTimeMillis();
            // alarms with no PendingIntent operation are skipped.
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() && alarm.operation != null) {
                PendingIntent operation = alarm.operation;
                // Cancelling before sending makes each alarm fire once, a repeating one included.
                alarmManager.cancel(operation);
                try {
                    // An operation cancelled in the meantime simply does not fire.
                    operation.send();
                } catch (PendingIntent.CanceledException ignored) {
                }
            }
        }
    }

    private void finishFinished() {
        // Loops because the activity revealed below may be finishing too, for example one that
        // finished in onActivityResult; each is torn down in turn.
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            Started done = stack.pop();
            Activity activity = done.controller.get();
            done.controller.pause().stop().destroy();
            if (!stack.isEmpty()) {
                Started top = stack.peek();
                // A result goes only to the activity directly below, and only when the finished
                // one was started for a result.
                if (done.requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(activity);
                    // Passing the original intent lets Robolectric match it to the caller's
                    // startActivityForResult and deliver the request code with the finished
                    // activity's setResult code and data.
                    shadowOf(top.controller.get()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                // As Android does, an activity that finished on the result is not started again.
                if (!top.controller.get().isFinishing()) {
                    top.controller.restart().start().resume();
                    describe(top.controller.get());
                }
            }
        }
    }

    private void describe(Activity activity) {
        // Pending main-looper work runs first, so texts set in posted callbacks are included.
        shadowOf(Looper.getMainLooper()).idle();
        screens.add(activity.getClass().getName() + ": " + texts(activity.getWindow().getDecorView()));
    }

    /** The texts a user sees in a view tree, in order. */
    public static String texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, but a visible view is read even when
        // it is scrolled off screen or covered.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and newlines flattened, so each text is one entry;
            // "Hello\nWorld " becomes "Hello World".
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, which follows the view tree rather than on-screen
            // position.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
