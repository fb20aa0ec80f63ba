/*
 * Sends the locally stored tracking events to the server in batches. onHandleIntent opens an
 * EventStore, starts the first batch and blocks on finishLatch for up to two minutes. Each
 * successful response deletes the events it sent and chains the next batch, until the store is
 * empty or a request fails. Every ending path trims the store to at most 1000 events and releases
 * the latch. The Volley queue is created in onCreate and is cancelled and stopped in onDestroy.
 */
package com.obterio.app.service;

import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obterio.app.AppLog;
import com.obterio.app.network.request.TrackingEventRequest;
import com.obterio.app.exception.DataException;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.storage.database.EventStore;
import com.obterio.app.storage.database.entity.JsonEntity;
import com.obterio.app.util.AnalyticsTracker;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HQTrackingRequestDispatcherService extends BaseIntentService {

    private EventStore crateStorage;

    private RequestQueue requestQueue;

    /**
     * Created fresh for each intent and counted down by whichever path ends the batch chain.
     */
    private CountDownLatch finishLatch;

    public HQTrackingRequestDispatcherService() {
        super(HQTrackingRequestDispatcherService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Creates the queue once per service instance; onDestroy clears it again.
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
            // Uses the class tag set on each batch request to drop any batch still pending before
            // the queue stops.
            requestQueue.cancelAll(HQTrackingRequestDispatcherService.class);
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.logMessage(HQTrackingRequestDispatcherService.class.getSimpleName(), "onHandleIntent");

        finishLatch = new CountDownLatch(1);

        crateStorage = new EventStore(this);

        sendNextBatch();

        try {
            // Returns when the chain ends or after two minutes, whichever comes first; on timeout
            // a batch may still be in flight.
            finishLatch.await(2, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance().logError(e);
        }

        AppLog.logMessage(HQTrackingRequestDispatcherService.class.getSimpleName(), "end onHandleIntent");
    }

    // Sends the stored events and keeps sending until the storage is empty
    private void sendNextBatch() {
        // A read failure is logged and handled like an empty store, which ends the chain.
        List<JsonEntity> crates = null;
        try {
            crates = crateStorage.getEvents();
        } catch (DataException e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance().logError(e);
        }
        if (crates != null && crates.size() > 0) {
            // Captured for the response listener, so that exactly this batch is removed once the
            // server accepts it.
            final List<JsonEntity> sentCrates = crates;
            TrackingEventRequest request = ObteRioModel.getInstance()
                    .getRequestFactory()
                    .createTrackingEventRequest(this, crates,
                            new Response.Listener<Boolean>() {

                                @Override
                                public void onResponse(Boolean response) {
                                    AppLog.logMessage(HQTrackingRequestDispatcherService.class.getSimpleName(), "onResponse: " + response);
                                    try {
                                        if (sentCrates != null) {
                                            crateStorage.removeEvents(sentCrates);
                                        }
                                    } catch (DataException e) {
                                        e.printStackTrace();
                                        AnalyticsTracker.getInstance().logError(e);
                                    }

                                    // Any events still stored start another round from inside the
                                    // response callback. The chain ends only when the count
                                    // reaches 0.
                                    if (crateStorage.getEventCount() > 0) {
                                        sendNextBatch();
                                    } else {
                                        AppLog.logMessage(HQTrackingRequestDispatcherService.class.getSimpleName(), "No more crates, stop service!");
                                        cleanupStorage(crateStorage);
                                        finishLatch.countDown();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request leaves its events in the store for a later run and
                            // ends the chain.
                            AnalyticsTracker.getInstance().logError(error);
                            AppLog.logMessage(HQTrackingRequestDispatcherService.class.getSimpleName(), "onErrorResponse: " + error.getMessage());
                            cleanupStorage(crateStorage);
                            finishLatch.countDown();
                        }
                    });

            // Tagged with the class so that onDestroy can cancel it.
            request.setTag(HQTrackingRequestDispatcherService.class);
            requestQueue.add(request);
            AppLog.logMessage(HQTrackingRequestDispatcherService.class.getSimpleName(), "Added request");
        } else {
            AppLog.logMessage(HQTrackingRequestDispatcherService.class.getSimpleName(), "No crates at all, just stop service!");
            cleanupStorage(crateStorage);
            finishLatch.countDown();
        }
    }

    /**
     * Shared end-of-chain step for the success, failure and empty-store paths.
     */
    private void cleanupStorage(EventStore crateStorage) {
        shrinkStoredDelay(crateStorage);

    }

    // Keeps at most 1000 stored events
    private void shrinkStoredDelay(EventStore crateStorage) {
        long crateCount = crateStorage.getEventCount();
        if (crateCount > 1000L) {
            // Example: 1250 stored events deletes the 250 oldest; with 1000 or fewer, nothing is
            // deleted.
            crateStorage.deleteOldestEvents((int) (crateCount - 1000L));
        }
    }
}
