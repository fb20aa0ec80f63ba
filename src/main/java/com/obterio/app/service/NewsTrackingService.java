/*
 * Takes one location fix per intent, when location is enabled, and writes it to LocationDatabase
 * unless it repeats the last stored fix. If a row already existed before this fix and a network is
 * available, it starts the dispatcher service through LocationTrackingRequestDispatcherIntent. The
 * table is then trimmed to 200 rows and closed, all inside the location callback.
 */
package com.obterio.app.service;

import android.content.Intent;
import android.location.Location;

import com.obterio.app.AppLog;
import com.obterio.app.exception.DataException;
import com.obterio.app.intent.LocationTrackingRequestDispatcherIntent;
import com.obterio.app.storage.database.LocationDatabase;
import com.obterio.app.storage.database.entity.LocationEntity;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.LocationProvider;
import com.obterio.app.util.NetworkUtil;

public class NewsTrackingService extends BaseIntentService {

    public NewsTrackingService() {
        super("NewsTrackingService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.logMessage("NewsTrackingService", "onHandleIntent");
        // With location turned off the intent does nothing.
        if (LocationProvider.isLocationEnabled(getApplicationContext())) {
            new LocationProvider(getApplicationContext()).requestLocation(new LocationProvider.LocationCallback() {
                @Override
                public void onLocationReceived(Location location) {
                    if (location != null) {
                        LocationDatabase locationStore = new LocationDatabase(NewsTrackingService.this.getApplicationContext());
                        try {
                            //if last location is same, do not insert new one
                            LocationEntity locationEntity = locationStore.getLastLocation();
                            // A row is written when no fix is stored yet, or when both latitude
                            // and longitude differ from the last one. With last (10, 20) and new
                            // (10, 21), nothing is written.
                            if (locationEntity == null || (locationEntity.latitude != location.getLatitude() && locationEntity.longitude != location.getLongitude())) {
                                saveLocation(locationStore, location.getLatitude(), location.getLongitude(), location.getProvider());
                            }

                            // locationEntity was read before the insert, so the very first stored
                            // fix does not start the dispatcher; a later fix does.
                            if (locationEntity != null) { //there is location row in db
                                if (NetworkUtil.isNetworkAvailable(NewsTrackingService.this)) {
                                    new LocationTrackingRequestDispatcherIntent(NewsTrackingService.this).startDispatcher(NewsTrackingService.this);
                                }
                            }
                        } catch (DataException exception) {
                            exception.printStackTrace();
                            AnalyticsTracker.getInstance().logError(exception);
                        }
                        // Runs after a DataException too, so the table is trimmed and closed for
                        // every non-null fix.
                        cleanUpStore(locationStore);
                    }
                }

                @Override
                public void onLocationFailed() {
                    AppLog.logMessage("NewsTrackingService", "onFailed");
                }
            });
        }
    }

    private void saveLocation(LocationDatabase locationDatabase, double latitude, double longitude, String provider) throws DataException {
        locationDatabase.insertLocation(latitude, longitude, provider, TimeUtils.currentTimeSeconds());
    }

    private void cleanUpStore(LocationDatabase locationDatabase) {
        // Limiting the number of rows stored to avoid unlimited growth
        trimStoredRows(locationDatabase);
        locationDatabase.close();
    }

    /**
     * Same cap as the dispatcher service: with 230 rows, the 30 oldest are deleted.
     */
    private void trimStoredRows(LocationDatabase locationDatabase) {
        long currentCount = locationDatabase.getCount();
        if (currentCount > 200) {
            locationDatabase.deleteOldestEvents((int) (currentCount - 200));
        }
    }
}
