/*
 * Reads the device's advertising ID and, when it differs from the stored one, saves it in
 * ObteRioModel and registers it with the server, waiting up to two minutes for the reply. The
 * finish broadcast goes out in both branches; when the ID has changed, it is sent before
 * registration is attempted. If registration is not confirmed, the previously stored ID is put
 * back, so a later run with the same ID sees it as changed again and retries.
 */
package com.obterio.app.service;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obterio.app.AppLog;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.api.request.DeviceRegisterRequest;
import com.obterio.app.intent.GAIDResolverFinishBroadcastIntent;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GAIDResolverService extends BaseIntentService {

    public GAIDResolverService() {
        super("GAIDResolverService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.logMessage(GAIDResolverService.class.getSimpleName(), "onHandleIntent");
        String gaid = null;
        // Any failure reading the ID leaves gaid null, and isGaidChanged treats null as unchanged.
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
            gaid = adInfo.getId();
            AppLog.logMessage(GAIDResolverService.class.getSimpleName(), "Got GAID: " + GeneralUtils.orNotAvailable(gaid));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logMessage(GAIDResolverService.class.getSimpleName(), "Cannot get GAID");
        }

        if (isGaidChanged(gaid)) {
            String previousGaid = ObteRioModel.getInstance().getGAID(this);
            ObteRioModel.getInstance().setGAID(this, gaid);
            new GAIDResolverFinishBroadcastIntent(this).sendFinishBroadcast(this);
            sendGaidRequest(gaid);
            // mGaidRegistered is false here both after an error response and after the two-minute
            // wait runs out.
            if (!mGaidRegistered) {
                ObteRioModel.getInstance().setGAID(this, previousGaid);
            }
        } else {
            new GAIDResolverFinishBroadcastIntent(this).sendFinishBroadcast(this);
        }
    }

    /**
     * volatile because the Volley response listener writes it while sendGaidRequest waits on the
     * latch, and the waiting thread must see that write.
     */
    private volatile boolean mGaidRegistered;

    private void sendGaidRequest(String gaid) {
        // Reset first, so a failure or a timeout of this request reads as not registered.
        mGaidRegistered = false;
        final CountDownLatch latch = new CountDownLatch(1);
        DeviceRegisterRequest request = ObteRioModel.getInstance().getRequestFactory().createGaidRegisterRequest(gaid, this,
                new Response.Listener<Boolean>() {

                    @Override
                    public void onResponse(Boolean arg0) {
                        mGaidRegistered = true;
                        latch.countDown();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                AnalyticsTracker.getInstance().logError(arg0);
                latch.countDown();
            }
        });
        ObteRioApplication.getRequestQueue().add(
                request);
        try {
            // Blocks until a listener counts down or two minutes pass. On timeout mGaidRegistered
            // stays false and the caller restores the old ID.
            latch.await(2, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance().logError(e);
        }
    }

    private boolean isGaidChanged(String newGaid) {
        String gaid = ObteRioModel.getInstance().getGAID(this);
        // Example: stored "A" and new "B" gives true; a new value of "A", null or empty gives
        // false.
        if (!TextUtils.isEmpty(newGaid) && !newGaid.equals(gaid)) {
            return true;
        } else {
            return false;
        }
    }
}
