/*
 * Sends the stored location batch to the server in one tracking-session request. The worker thread
 * then waits, for up to two minutes, until the request's listener reports back. On success the
 * sent rows are removed from LocationDatabase; on failure they are left for a later run. Every
 * path that reaches a listener, or finds no batch, trims the table to 200 rows and closes the
 * database.
 */
package com.obterio.app.service;

import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obterio.app.AppLog;
import com.obterio.app.exception.DataException;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.network.request.TrackingSessionRequest;
import com.obterio.app.storage.database.LocationDatabase;
import com.obterio.app.storage.database.entity.LocationEntity;
import com.obterio.app.util.AnalyticsTracker;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NewsTrackingRequestDispatcherService extends BaseIntentService {

    /**
     * Created in onCreate and stopped and cleared in onDestroy, so requests can only be queued
     * while the service is alive.
     */
    private RequestQueue requestQueue;

    public NewsTrackingRequestDispatcherService() {
        super("NewsTrackingRequestDispatcherService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (requestQueue == null) {
            synchronized (this) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(this);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.logMessage("NewsTrackingRequestDispatcherService", "onHandleIntent");
        // One count is enough, because exactly one of the no-batch path, the success listener or
        // the error listener counts it down.
        final CountDownLatch latch = new CountDownLatch(1);

        final LocationDatabase locationDatabase = new LocationDatabase(this.getApplicationContext());

        List<LocationEntity> locations = null;
        try {
            locations = locationDatabase.getLocationBatch();
        } catch (DataException exception) {
            exception.printStackTrace();
            AnalyticsTracker.getInstance().logError(exception);
        }

        // A failed read leaves locations null and is treated like an empty batch, so nothing is
        // sent and cleanup runs at once.
        if (locations == null || locations.size() <= 0) {
            cleanUpStore(locationDatabase);
            latch.countDown();
        } else {
            final List<LocationEntity> resentPendingLocations = locations;
            TrackingSessionRequest trackingSessionRequest = ObteRioModel.getInstance().getRequestFactory().createTrackingSession(locations,this, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    try {
                        // Only the rows that were actually sent are removed. If removal fails,
                        // they stay and may be sent again next time.
                        locationDatabase.removeLocations(resentPendingLocations);
                    } catch (DataException exception) {
                        exception.printStackTrace();
                        AnalyticsTracker.getInstance().logError(exception);
                    }
                    cleanUpStore(locationDatabase);
                    latch.countDown();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // The batch is kept on error, but the table is still trimmed, which drops its
                    // oldest rows when it holds more than 200.
                    cleanUpStore(locationDatabase);
                    latch.countDown();
                }
            });
            trackingSessionRequest.setTag(NewsTrackingRequestDispatcherService.class);
            requestQueue.add(trackingSessionRequest);
        }

        try {
            // The await result is not checked. After a timeout the method returns, and a late
            // listener still removes rows and closes the database.
            latch.await(2, TimeUnit.MINUTES);
        } catch (InterruptedException exception) {
            exception.printStackTrace();
            AnalyticsTracker.getInstance().logError(exception);
        }
        AppLog.logMessage("NewsTrackingRequestDispatcherService", "end onHandleIntent");
    }

    private void cleanUpStore(LocationDatabase locationDatabase) {
        // Limiting the number of rows stored to avoid unlimited growth
        trimStoredRows(locationDatabase);
        locationDatabase.close();
    }

    /**
     * Keeps at most 200 rows; with 250 rows, the 50 oldest are deleted.
     */
    private void trimStoredRows(LocationDatabase locationDatabase) {
        long currentCount = locationDatabase.getCount();
        if (currentCount > 200) {
            locationDatabase.deleteOldestEvents((int) (currentCount - 200));
        }
    }
}
