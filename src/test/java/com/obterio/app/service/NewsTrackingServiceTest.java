/*
 * Drives location tracking from the QA tools screen. setUp grants fine location and enables the
 * GPS provider on the shadow LocationManager. deviceIsAt pushes a fix through that shadow, and
 * each click on the location trigger has the service take the latest fix. The test checks that the
 * first click posts nothing, and that the second posts one batch holding both fixes in the order
 * they were taken, with device_code beside the payload.
 */
package com.obterio.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.QAToolsActivity;
import com.obterio.app.ui.intent.QAToolsIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Location tracking from the QA tools' location button: NewsTrackingService stores each new
 * location, and once an earlier one is stored NewsTrackingRequestDispatcherService sends the
 * stored ones in a batch to the location URL.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTrackingServiceTest {

    private AppHost host;
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Granting in setUp means every test starts with location allowed and GPS on.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void deviceIsAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix's time is set to now because a new Location's time is 0 otherwise.
        location.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(location);
    }

    @Test
    public void theLocationButtonSendsTheStoredLocationsInABatch() {
        QAToolsActivity qaTools = host.start(new QAToolsIntent(host.app));

        deviceIsAt(13.7563, 100.5018);
        qaTools.findViewById(R.id.activity_endpoint_location_trigger).performClick();
        // A fixed 1 s run is used instead of a wait, because the check is that nothing arrives.
        host.run(1000);
        // The first location is only stored.
        assertEquals(0, host.server.store().locationBatches().size());

        deviceIsAt(13.7469, 100.5350);
        qaTools.findViewById(R.id.activity_endpoint_location_trigger).performClick();
        // Up to 10 s for the batch that the second stored fix brings about.
        assertTrue(host.runUntil(() -> !host.server.store().locationBatches().isEmpty(), 10000));

        JsonObject batch = host.server.store().locationBatches().get(0).getAsJsonObject();
        assertEquals("0123456789abcdef", batch.get("device_code").getAsString());
        JsonArray sent = batch.getAsJsonArray("payload");
        // Index 0 holds the first fix and index 1 the second, so the checks also prove their
        // order.
        assertEquals(2, sent.size());
        assertEquals(13.7563, sent.get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);
        assertEquals(100.5350, sent.get(1).getAsJsonObject().get("longitude").getAsDouble(), 1e-9);
        // source carries the provider name, which for GPS_PROVIDER is gps.
        assertEquals("gps", sent.get(1).getAsJsonObject().get("source").getAsString());
    }
}
