/*
 * Follows a screen event from the event store to a posted batch in two cases. When the app leaves
 * while offline, NetworkChangeReceiver is enabled instead of a dispatch alarm being set, and a
 * later connectivity broadcast leads to the alarm. When the server is down, the batch fails and
 * its events stay stored for the next time the app leaves. runPastTheDispatchAlarm waits for the
 * alarm, checks it targets the dispatcher, fires it at once and waits for a condition. hasEvent
 * scans a batch's payload, and storedEvents counts the store's rows.
 */
package com.obterio.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.app.AppHost;
import com.obterio.app.receiver.NetworkChangeReceiver;
import com.obterio.app.storage.database.EventStore;
import com.obterio.app.ui.DevActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Event tracking: a screen's event goes through HQTrackingService into the event store, and the
 * dispatcher sends the stored events in a batch once its alarm fires.
 */
@RunWith(RobolectricTestRunner.class)
public class HQTrackingRequestDispatcherServiceTest {

    private AppHost host;
    /**
     * Kept so a test can switch the shadowed active network between null and Wi-Fi.
     */
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Runs until the dispatch alarm is set, fires it without waiting its 5 s, then runs until the condition holds. */
    private boolean runPastTheDispatchAlarm(BooleanSupplier condition) throws PendingIntent.CanceledException {
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        // Returns false when no alarm appears within 10 s, so the caller's assertTrue fails
        // instead of a null PendingIntent being dereferenced below.
        if (!host.runUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, 10000)) {
            return false;
        }
        PendingIntent dispatch = shadowOf(alarms).peekNextScheduledAlarm().operation;
        // Guards against firing some other alarm: the saved intent must name the dispatcher
        // service class.
        assertEquals(HQTrackingRequestDispatcherService.class.getName(), shadowOf(dispatch).getSavedIntent().getComponent().getClassName());
        // Cancelling before send removes the alarm from the shadow schedule. After that,
        // peekNextScheduledAlarm is null unless the service sets a new one, which is what the
        // failing-server test waits for.
        alarms.cancel(dispatch);
        dispatch.send();
        return host.runUntil(condition, 10000);
    }

    /**
     * Returns true at the first payload entry whose screen_name and event_name both match. An
     * entry missing either key makes getAsString throw on the null that JsonObject.get returns.
     */
    private static boolean hasEvent(JsonElement batch, String screenName, String eventName) {
        for (JsonElement event : batch.getAsJsonObject().getAsJsonArray("payload")) {
            JsonObject json = event.getAsJsonObject();
            if (json.get("screen_name").getAsString().equals(screenName) && json.get("event_name").getAsString().equals(eventName)) {
                return true;
            }
        }
        return false;
    }

    private long storedEvents() {
        return new EventStore(host.app).getEventCount();
    }

    @Test
    public void anEventIsStoredAndSentInABatchWhenTheNetworkComesBack() throws Exception {
        host.start(new Intent(host.app, DevActivity.class));
        // Waiting for the DevActivity event to be stored first means the batch checked later must
        // contain it.
        assertTrue(host.runUntil(() -> storedEvents() > 0, 5000));

        // Offline when the app goes to the background: no alarm, the network receiver waits instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The app leaves while the active network is null, which is the offline case.
        host.leave();
        ComponentName receiver = new ComponentName(host.app, NetworkChangeReceiver.class);
        // The receiver's enabled state is the sign that the service chose to wait for the network;
        // it is polled for up to 10 s.
        assertTrue(host.runUntil(() -> host.app.getPackageManager().getComponentEnabledSetting(receiver)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 10000));
        // Nothing may have been posted while offline.
        assertEquals(0, host.server.store().eventBatches().size());

        // Both the Wi-Fi entry and the active network are set, so a lookup by type or by active
        // network sees a connected Wi-Fi. The broadcast then reaches the now-enabled receiver.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(runPastTheDispatchAlarm(() -> !host.server.store().eventBatches().isEmpty()));
        JsonElement batch = host.server.store().eventBatches().get(0);
        assertTrue(batch.toString(), hasEvent(batch, "Developer screen", "screen.dev"));
        // device_code sits at the top of the batch beside payload.
        assertEquals("0123456789abcdef", batch.getAsJsonObject().get("device_code").getAsString());
        // A successful post empties the store.
        assertTrue(host.runUntil(() -> storedEvents() == 0, 5000));
    }

    @Test
    public void aFailedBatchIsKeptAndSentOnTheNextTry() throws Exception {
        host.start(new Intent(host.app, DevActivity.class));
        assertTrue(host.runUntil(() -> storedEvents() > 0, 5000));

        // The server can't be reached when the app goes to the background: the batch fails.
        int port = host.server.port();
        // The port is saved first so a second server can later be started where the app still
        // sends.
        host.server.stop();
        host.leave();
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        // After the fired alarm, the condition is that no new alarm is pending. The 500 ms run
        // then lets the failed request finish before the count is checked.
        assertTrue(runPastTheDispatchAlarm(() -> shadowOf(alarms).peekNextScheduledAlarm() == null));
        host.run(500);
        // The events of the failed batch were kept.
        assertTrue(storedEvents() > 0);

        // The server is back; the next time the app goes to the background the kept events go out.
        ApiServer server = ApiServer.start(port);
        try {
            // Coming back and leaving again starts a fresh dispatch cycle, which must carry the
            // kept event.
            host.comeBack();
            host.leave();
            assertTrue(runPastTheDispatchAlarm(() -> !server.store().eventBatches().isEmpty()));
            assertTrue(hasEvent(server.store().eventBatches().get(0), "Developer screen", "screen.dev"));
        } finally {
            // The second server is not host.server, so it is stopped here, even when an assertion
            // above fails.
            server.stop();
        }
    }
}
