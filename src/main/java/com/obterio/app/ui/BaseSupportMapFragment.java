/*
 * SupportMapFragment base that keeps the superclass's saved state in a nested bundle under
 * "BUNDLE_WRAPPER". onSaveInstanceState writes the super state into a fresh bundle. onCreate,
 * onCreateView and onViewStateRestored each unwrap that bundle before passing it up. The class
 * also drives a no-connection screen and a refresh indicator, shows the error screen on start when
 * offline, and sends the screen view. onStop cancels queued Volley requests tagged with the
 * concrete subclass.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.tracking.AnalyticsHelper;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.common.LoadingView;
import com.obterio.app.ui.common.NoConnectionView;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.NetworkUtil;

/**
 * Map fragment whose own saved state is kept in a nested bundle under "BUNDLE_WRAPPER".
 */
public abstract class BaseSupportMapFragment extends SupportMapFragment implements NoConnectionView.NoConnectionListener, TitleProvider {
    private LoadingView refreshController;
    private NoConnectionView loadingStateController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // All three restore callbacks must unwrap the same key, so the superclass only sees
            // the bundle it wrote itself.
            super.onCreate(savedInstanceState.getBundle("BUNDLE_WRAPPER"));
        } else {
            super.onCreate(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState.getBundle("BUNDLE_WRAPPER"));
        } else {
            return super.onCreateView(inflater, container, null);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            super.onViewStateRestored(savedInstanceState.getBundle("BUNDLE_WRAPPER"));
        } else {
            super.onViewStateRestored(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle bundle = new Bundle();
        // The superclass writes into the inner bundle, which is stored under the key that the
        // restore methods read back.
        super.onSaveInstanceState(bundle);
        outState.putBundle("BUNDLE_WRAPPER", bundle);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshController != null) {
            // Without a refresh controller this reports a debug failure instead of changing any
            // indicator.
            refreshController.setShown(refreshing);
        } else {
            DebugAssert.fail();
        }
    }

    /**
     * true shows the no-connection screen and false hides it; the maintenance variant is never
     * chosen here.
     */
    protected void showLoading(boolean isLoading) {
        showErrorScreen(isLoading, false);
    }

    /**
     * Shows or hides the error screen depending on {@code isLoading}.
     */
    protected void showErrorScreen(boolean isLoading, boolean isServerError) {
        if (loadingStateController != null) {
            if (isLoading) {
                AnalyticsTracker.getInstance().trackEventSimple(this, isServerError ? "show.screen.server.maintenance" : "show.screen.no.connection");

                // show error
                loadingStateController.showError(isServerError);
                // Showing an error also stops the refresh spinner, so the two are not visible
                // together.
                setRefreshing(false); // hide refreshing animation

            } else {

                // hide error
                loadingStateController.hide();
            }
        }

        // and hide keyboard
        UiHelper.hideKeyboard(getActivity());
    }

    /**
     * Hides the error screen and reloads the data.
     */
    @Override
    public void onReload() {
        // Unlike the dialog base class, this does not check the network first. Retry always hides
        // the screen and asks a RefreshListener subclass to reload.
        showLoading(false);
        if (this instanceof RefreshListener)
            ((RefreshListener) this).onRefreshRequested();

        AnalyticsTracker.getInstance().trackEventSimple(this, "action.tryagain.button.clicked");
    }

    @Override
    public void onRetrySearch() {
        // nothing
    }

    @Override
    public void onStart() {
        super.onStart();

        // Offline at start means the error screen is shown before any load; screen tracking in
        // subscribeEvents still runs afterwards.
        if(!NetworkUtil.isNetworkAvailable(getActivity())) {
            // show reload dialog.
            showLoading(true);
        }

        subscribeEvents();
    }
    /**
     * Overridable hook run at the end of onStart. Subclasses that override it must call super to
     * keep the screen-view tracking.
     */
    protected void subscribeEvents(){
        AnalyticsHelper.setScreen(this);
        AnalyticsHelper.sendScreenView();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels only requests whose tag is this runtime subclass, so subclasses must tag their
        // requests with getClass() for them to stop here.
        ObteRioApplication.getRequestQueue().cancelAll(getClass());
    }

}
