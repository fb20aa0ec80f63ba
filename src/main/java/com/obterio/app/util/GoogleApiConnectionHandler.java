/*
 * Base for classes that own a GoogleApiClient and receive its connection callbacks; it records the
 * latest connection state for subclasses to read. The state starts as NOT_INITIALIZE and becomes
 * CONNECTED or FAILED from the callbacks, and subclasses set other states through
 * setConnectionStatus. Each event is logged under the tag the subclass supplies.
 */
package com.obterio.app.util;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obterio.app.AppLog;

public abstract class GoogleApiConnectionHandler implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient googleApiClient;

    private ConnectionStatus connectionStatus;

    public GoogleApiConnectionHandler() {
        connectionStatus = ConnectionStatus.NOT_INITIALIZE;
    }

    /**
     * Subclasses create and store the client here; this class only keeps the reference.
     */
    protected void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    protected GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    protected ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    protected void setConnectionStatus(ConnectionStatus status) {
        connectionStatus = status;
    }

    /**
     * The tag that logStatus writes every connection event under.
     */
    protected abstract String getLogTag();
    
    protected void logStatus(String message) {
        AppLog.logMessage(getLogTag(), message);
    }
    
    /**
     * Handles GoogleApiClient.ConnectionCallbacks.onConnected 
     */
    @Override
    public void onConnected(Bundle bundle) {
        connectionStatus = ConnectionStatus.CONNECTED;
        logStatus("GoogleApiClientStatus onConnected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        logStatus("GoogleApiClientStatus onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connectionStatus = ConnectionStatus.FAILED;
        logStatus("GoogleApiClientStatus onConnectionFailed: " + connectionResult.toString());
    }

    /**
     * INITIALIZING is not set anywhere in this class; subclasses set it through
     * setConnectionStatus.
     */
    protected enum ConnectionStatus {
        CONNECTED, FAILED, INITIALIZING, NOT_INITIALIZE
    }
}
