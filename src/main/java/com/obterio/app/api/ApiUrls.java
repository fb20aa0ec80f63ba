/*
 * Lets a caller that holds only this wrapper read and write the API base, app content, tracking
 * and location tracking URLs. No URL is cached in this class: each call goes to the ObteRioModel
 * singleton and passes the stored Context along with it.
 */
package com.obterio.app.api;

import android.content.Context;

import com.obterio.app.model.ObteRioModel;

/**
 * Holds a Context and forwards every URL read and write to the ObteRioModel singleton
 * together with that Context.
 */
public class ApiUrls {

    private final Context context;

    public ApiUrls(Context context) {
        this.context = context;
    }

    public void setApiBaseUrl(String url) {
        ObteRioModel.getInstance().setApiBaseUrl(context, url);
    }

    public void setApiAppContentBaseUrl(String url) {
        ObteRioModel.getInstance().setApiAppContentBaseUrl(context, url);
    }

    public void setApiTracking(String url) {
        ObteRioModel.getInstance().setApiTracking(context, url);
    }

    public void setApiLocationTracking(String url) {
        ObteRioModel.getInstance().setApiLocationTracking(context, url);
    }

    public String getApiLocationTracking() {
        return ObteRioModel.getInstance().getApiLocationTracking(context);
    }

    public String getApiTracking() {
        return ObteRioModel.getInstance().getApiTracking(context);
    }

    public String getApiAppContentBaseUrl() {
        return ObteRioModel.getInstance().getApiAppContentBaseUrl(context);
    }

    /**
     * The mobile base URL can only be read through this class, which has no setter for it.
     */
    public String getMobileApiBaseUrl() {
        return ObteRioModel.getInstance().getMobileApiBaseUrl(context);
    }

    public String getApiBaseUrl() {
        return ObteRioModel.getInstance().getApiBaseUrl(context);
    }

}
