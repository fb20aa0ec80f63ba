/*
 * Fetches settings from the server and loads the result into ObteRioModel. The request carries the
 * device location, or 0, 0 without a fix, and the real display size. When a required newer version
 * is reported, it opens the force-upgrade screen. The worker thread waits up to two minutes on a
 * latch that the request's listeners count down, and lastError carries any failure back to it. The
 * outcome goes out as a success or error broadcast through SettingRequestResultBroadcastIntent,
 * and success also stores the settings-ready state.
 */
package com.obterio.app.service;

import android.content.Intent;
import android.graphics.Point;
import android.location.Location;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.SettingsRequest;
import com.obterio.app.exception.MessageException;
import com.obterio.app.intent.SettingRequestResultBroadcastIntent;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.setting.LastAppVersionCrate;
import com.obterio.app.model.crate.setting.SettingsCrate;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.ForceUpgradeDialogIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.LocationProvider;
import com.obterio.app.util.SettingManager;
import com.obterio.app.util.Version;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SettingRequestService extends BaseIntentService {

    private RequestQueue requestQueue;
    /**
     * Written by the error listener and read after the latch wait; the latch's countDown and await
     * order that write before the read. It is reset at the start of each intent so an old error is
     * not reported again.
     */
    private VolleyError lastError;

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

    public SettingRequestService() {
        super("SettingRequestService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The flag is set on entry and cleared only on the success path, so after an error or
        // timeout it stays set.
        SettingManager.setSettingReadyFlag(true);
        final CountDownLatch latch = new CountDownLatch(1);
        lastError = null;

        if (LocationProvider.isLocationEnabled(this)) {
            LocationProvider locationProvider = new LocationProvider(this);
            locationProvider.requestLocation(new LocationProvider.LocationCallback() {
                @Override
                public void onLocationReceived(Location location) {
                    // location is used without a null check, so this callback relies on
                    // LocationProvider passing a non-null fix.
                    requestSettings(location.getLatitude(), location.getLongitude(), latch);
                }

                @Override
                public void onLocationFailed() {
                    requestSettings(0, 0, latch);
                }
            });
        } else {
            requestSettings(0, 0, latch);
        }

        try {
            // There are three outcomes. The request succeeded in time; it failed with a
            // VolleyError that is passed on; or the wait timed out and a new MessageException is
            // reported.
            final boolean result = latch.await(2, TimeUnit.MINUTES);
            if (result && lastError == null) {
                SettingManager.storeSettingReady(SettingRequestService.this, true);
                SettingManager.setSettingReadyFlag(false);
                sendSettingsSuccess(); // all success callback would be invoked
            } else if (lastError != null) {
                sendSettingsError(lastError);
            } else {
                sendSettingsError(new MessageException());
            }
        } catch (InterruptedException exception) {
            exception.printStackTrace();
            AnalyticsTracker.getInstance().logError(exception);
            sendSettingsError(exception);
        }
    }

    /**
     * Despite its name, it sends the cancelled broadcast. requestSettings calls it right after
     * queuing each request.
     */
    private void sendSettingsUpdated() {
        new SettingRequestResultBroadcastIntent(this).sendCancelled(SettingRequestService.this);
    }

    private void sendSettingsSuccess() {
        new SettingRequestResultBroadcastIntent(this).sendSuccess(this);
    }

    private void sendSettingsError(Exception exception) {
        new SettingRequestResultBroadcastIntent(this).sendError(this, exception);
    }

    private void requestSettings(double latitude, double longitude, final CountDownLatch latch) {
        Point p = UiHelper.getRealDisplaySize(this);

        SettingsRequest request = ObteRioModel.getInstance().getRequestFactory().createSettingsRequest(latitude, longitude, p.x, p.y, null, this, new Response.Listener<SettingsCrate>() {

            @Override
            public void onResponse(SettingsCrate settingsCrate) {
                // Settings are loaded and the upgrade check runs before the latch is released, so
                // the success broadcast follows the loaded settings.
                ObteRioModel.getInstance().loadSettings(settingsCrate, SettingRequestService.this);
                if (isUpgradeRequired(settingsCrate.last_app_version)) {
                    showForceUpgradeDialog();
                }
                latch.countDown();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                lastError = error;
                latch.countDown();
            }

        }, new BaseJsonRequest.RequestOptions() {
        });

        requestQueue.add(request);
        sendSettingsUpdated();
    }

    /**
     * Returns true only when the crate is present, marked required, and compareVersions ranks the
     * running version below the offered one. A missing crate or a non-required one never forces an
     * upgrade.
     */
    private boolean isUpgradeRequired(LastAppVersionCrate lastAppVersionCrate) {
        boolean result = false;

        if (lastAppVersionCrate != null) {
            if (lastAppVersionCrate.required) {
                String currentVersion = ObteRioModel.getInstance().getApplicationVersion(this);
                String availableVersion = lastAppVersionCrate.version;
                Version activeVersion = new Version(currentVersion);
                Version forceUpdateVersion = new Version(availableVersion);
                if (activeVersion.compareVersions(forceUpdateVersion) < 0) {
                    result = true;
                }
            }
        }

        return result;
    }

    private void showForceUpgradeDialog() {
        ForceUpgradeDialogIntent intent = new ForceUpgradeDialogIntent(this);
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
