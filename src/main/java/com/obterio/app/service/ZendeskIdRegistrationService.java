/*
 * Registers the device's GCM id for Zendesk push, then tells the backend about the identifier
 * Zendesk returns. This runs only when a non-empty GCM id is stored and ZendeskHelper reports auth
 * as available; otherwise the service stops at once. Once Zendesk answers, the service stops when
 * the backend request finishes or when Zendesk reports an error. Zendesk success, Zendesk failure
 * with a response, and missing auth are each sent to AnalyticsTracker as a simple event.
 */
package com.obterio.app.service;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppLog;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.api.request.DeviceRegisterRequest;
import com.obterio.app.exception.ZendeskException;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.zendesk.ZendeskHelper;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.util.AnalyticsTracker;
import com.zendesk.sdk.model.network.PushRegistrationResponse;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

public class ZendeskIdRegistrationService extends BaseService implements TitleProvider {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String gcmId = ObteRioModel.getInstance().getGCMRegistrationId(this);
        AppLog.logMessage("ZendeskIdRegistrationService", "gcmRegistrationId: " + gcmId);
        if (!TextUtils.isEmpty(gcmId)) {
            if (ZendeskHelper.isAuthAvailable()) {
                ZendeskHelper.enablePush(gcmId, new ZendeskCallback<PushRegistrationResponse>() {
                    @Override
                    public void onSuccess(PushRegistrationResponse pushRegistrationResponse) {
                        AnalyticsTracker.getInstance().trackEventSimple(ZendeskIdRegistrationService.this, "zendesk.push.enabled.success");
                        AppLog.logMessage("ZendeskIdRegistrationService", "onSuccess: " + pushRegistrationResponse.getIdentifier());
                        // The identifier from Zendesk, not the GCM id, is what the backend
                        // registration request carries.
                        DeviceRegisterRequest deviceRegisterRequest = ObteRioModel.getInstance().getRequestFactory().createDeviceRegisterRequest(pushRegistrationResponse.getIdentifier(), ZendeskIdRegistrationService.this, new Response.Listener<Boolean>() {
                            @Override
                            public void onResponse(Boolean success) {
                                AppLog.logMessage("ZendeskIdRegistrationService", "DeviceUpdate onResponse");
                                stopSelf();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AppLog.logError("ZendeskIdRegistrationService", "DeviceUpdate onErrorResponse: " + error.toString());
                                stopSelf();
                            }
                        });

                        // Uses the application-wide request queue, since this service creates no
                        // queue of its own.
                        ObteRioApplication.getRequestQueue().add(deviceRegisterRequest);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        // A null error response still stops the service, but it is neither tracked
                        // nor logged.
                        if(errorResponse != null){
                            AppLog.logMessage("ZendeskIdRegistrationService", "onError: " + errorResponse.getReason());
                            AnalyticsTracker.getInstance().trackEventSimple(ZendeskIdRegistrationService.this, "zendesk.push.enabled.failed");
                            AnalyticsTracker.getInstance().logError(new ZendeskException(errorResponse.getReason()));
                        }
                        stopSelf();
                    }
                });
            } else {
                AnalyticsTracker.getInstance().trackEventSimple(this, "zendesk.authen.not.available");
                stopSelf(); // could not enable push yet
            }
        } else {
            stopSelf(); // gcm not register yet
        }
        // The start result comes from BaseService. In the synchronous branches stopSelf has
        // already been called by this point, while in the push path it comes later from a
        // callback.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public String getScreenName() {
        // Reports the class's simple name, "ZendeskIdRegistrationService", as the screen name.
        return ZendeskIdRegistrationService.class.getSimpleName();
    }
}
