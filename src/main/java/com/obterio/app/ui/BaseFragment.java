/*
 * Builds a fragment base in which every visible feature hangs off one root view: setupView stores
 * the root and wraps it in a LoadingView and a NoConnectionView, and the progress, error-screen
 * and retry calls all go through those two delegates, doing nothing until setupView has run.
 * Errors flow from onError either to a message dialog or, through showErrorFor, to the error
 * screen, whose retry button calls onReload and then refreshData. Saved state makes a round trip:
 * onSaveInstanceState nests getSavedState under one key, restoreState takes it back, and getArgs
 * then prefers it over the arguments.
 */
package com.obterio.app.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.facebook.FacebookException;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.exception.AccountException;
import com.obterio.app.exception.ApiException;
import com.obterio.app.errors.AppException;
import com.obterio.app.exception.ConnectionException;
import com.obterio.app.exception.EmailMissingException;
import com.obterio.app.exception.LoginErrorException;
import com.obterio.app.exception.MaintenanceException;
import com.obterio.app.exception.SecretKeyError;
import com.obterio.app.exceptions.ServerException;
import com.obterio.app.tracking.AnalyticsHelper;
import com.obterio.app.ui.callbacks.ErrorCallback;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.LoadingView;
import com.obterio.app.ui.common.NoConnectionView;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;

/**
 * Base for the app's fragments, the fragment counterpart of BaseFragmentActivity: a progress
 * overlay and a no-connection or maintenance screen laid over the fragment's own view (from the
 * ViewStubs R.id.loading_viewstub and R.id.no_connection_viewstub of the layout given to
 * createView or setupView), errors routed to a message dialog or that screen, the screen name for
 * analytics, and the fragment's own state kept in a nested bundle.
 */
public abstract class BaseFragment extends Fragment implements NoConnectionView.NoConnectionListener, ErrorCallback, TitleProvider {

    /**
     * Key of the nested bundle; onSaveInstanceState writes it and restoreState reads it, so both
     * must keep using this same key.
     */
    private static final String SAVED_STATE_KEY = "BUNDLE_FRAGMENT_STATE";

    /**
     * Null before setupView and again after onDestroyView; isViewReady and getRootView reflect
     * that.
     */
    private View rootView;
    /**
     * Both delegates are created in setupView and kept after onDestroyView; while they are null,
     * the progress and error-screen calls do nothing.
     */
    private LoadingView progressDelegate;
    private NoConnectionView screenStateDelegate;
    /**
     * Null until restoreState finds a nested bundle; once it is set, getArgs returns it instead of
     * the arguments.
     */
    private Bundle restoredState;

    // region | View |

    /**
     * Inflates the layout without attaching it and sets the progress overlay and error screen up
     * on it.
     */
    protected View createView(LayoutInflater inflater, int layoutResourceId, ViewGroup container) {
        // Passing false means the container only supplies layout params; the fragment manager
        // attaches the returned view itself.
        View view = inflater.inflate(layoutResourceId, container, false);
        setupView(view);
        return view;
    }

    /**
     * inflateLayout and inflateView are other names for createView and behave identically.
     */
    protected View inflateLayout(LayoutInflater inflater, int layoutResourceId, ViewGroup container) {
        return createView(inflater, layoutResourceId, container);
    }

    protected View inflateView(LayoutInflater inflater, int layoutResourceId, ViewGroup container) {
        return createView(inflater, layoutResourceId, container);
    }

    /**
     * For a view the subclass inflated itself: it becomes the root that the progress overlay and
     * the error screen are looked up under.
     */
    protected void setupView(View view) {
        // Calling setupView again replaces the root and both delegates, so the overlay then
        // belongs to the new view.
        rootView = view;
        progressDelegate = new LoadingView(view);
        screenStateDelegate = new NoConnectionView(this, view);
        screenStateDelegate.setListener(this);
    }

    protected void initView(View view) {
        setupView(view);
    }

    /**
     * Needs setupView or createView to have run first, since it reuses the root they stored.
     */
    protected void setupViews() {
        setupView(getRootView());
    }

    protected View getRootView() {
        return rootView;
    }

    /**
     * False after onDestroyView or once the fragment is detached; check it before touching views
     * from asynchronous code.
     */
    protected boolean isViewReady() {
        return rootView != null && isAdded();
    }

    /**
     * Runs the task once, after the next layout pass of the fragment's view.
     */
    protected void runAfterLayout(final Runnable task) {
        // Requires a live root view: between onDestroyView and the next setupView, getRootView is
        // null and this call throws.
        final View view = getRootView();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the task runs, so a layout pass that the task
                // itself triggers does not run it again.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                task.run();
            }
        });
    }

    protected FragmentManager getFragmentHost() {
        return getFragmentManager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root so that isViewReady turns false; the delegates keep their old views until
        // the next setupView.
        rootView = null;
    }

    // endregion

    // region | State |

    /**
     * Keeps the bundle that getSavedState wrote before the fragment was destroyed; getArgs returns
     * it from then on.
     */
    protected void restoreState(Bundle savedInstanceState) {
        // Expects a non-null bundle; when no nested state was saved, restoredState becomes null
        // and getArgs falls back to the arguments.
        restoredState = savedInstanceState.getBundle(SAVED_STATE_KEY);
    }

    /**
     * The restored state when there is one, else the fragment's arguments.
     */
    protected Bundle getArgs() {
        // Example: the arguments hold position 2 and a restored bundle holds position 5, so
        // getArgs gives 5; keys missing from the restored bundle are not looked up in the
        // arguments.
        return restoredState != null ? restoredState : getArguments();
    }

    /**
     * The fragment's own state to keep; null keeps nothing.
     */
    protected Bundle getSavedState() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole bundle is nested under one key so the fragment's keys cannot clash with those
        // the superclass wrote to outState.
        Bundle state = getSavedState();
        if (state != null) {
            outState.putBundle(SAVED_STATE_KEY, state);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isStateSaved is true once the host has saved its state, when fragment transactions can
        // no longer be committed without state loss.
        onVisibilityChanged(hidden, isStateSaved());
    }

    /**
     * Called when the fragment is hidden or shown; savedState tells whether the host's state is
     * already saved.
     */
    protected void onVisibilityChanged(boolean hidden, boolean savedState) {
        // Only hiding has a default reaction; showing is left to subclasses that override this.
        if (hidden) {
            onContentHidden();
        }
    }

    protected void onContentHidden() {
    }

    // endregion

    // region | Progress |

    public void showProgress(boolean visible) {
        // The delegate is null until setupView runs, so early calls are ignored rather than
        // failing.
        if (progressDelegate != null) {
            progressDelegate.setShown(visible);
        }
    }

    public void showProgress(boolean visible, boolean touchable) {
        if (progressDelegate != null) {
            progressDelegate.updateVisibility(visible, touchable);
        }
    }

    /**
     * showLoading, setLoading, setLoadingState, setProgressVisible, updateScreenState and
     * updateState all forward to the two showProgress forms; finishLoading is showProgress(false).
     */
    protected void showLoading(boolean loading) {
        showProgress(loading);
    }

    protected void showLoading(boolean loading, boolean touchable) {
        showProgress(loading, touchable);
    }

    public void setLoading(boolean loading) {
        showProgress(loading);
    }

    public void setLoadingState(boolean loading, boolean touchable) {
        showProgress(loading, touchable);
    }

    protected void setProgressVisible(boolean visible) {
        showProgress(visible);
    }

    protected void finishLoading() {
        showProgress(false);
    }

    protected void updateScreenState(boolean visible, boolean touchable) {
        showProgress(visible, touchable);
    }

    protected void updateState(boolean visible, boolean touchable) {
        showProgress(visible, touchable);
    }

    // endregion

    // region | Error screen |

    protected boolean isOffline() {
        return !NetworkUtil.isNetworkAvailable(getActivity());
    }

    public void showErrorScreen(boolean show, boolean isServerError) {
        if (screenStateDelegate != null) {
            if (show) {
                // Only showing is tracked; hiding sends no event.
                AnalyticsTracker.getInstance().trackEventSimple(this, isServerError ? "show.screen.server.maintenance" : "show.screen.no.connection");
                screenStateDelegate.showError(isServerError);
                // Progress is hidden so it does not cover the error screen.
                showProgress(false);
            } else {
                screenStateDelegate.hide();
            }
        }

        // Runs even when the delegate is null, so the keyboard is dropped on both showing and
        // hiding.
        UiHelper.hideKeyboard(getActivity());
    }

    /**
     * showNoConnection, showNoConnectionView and showOfflineState are the same call, always with
     * the no-connection variant.
     */
    protected void showNoConnection(boolean show) {
        showErrorScreen(show, false);
    }

    protected void showNoConnectionView(boolean show) {
        showErrorScreen(show, false);
    }

    protected void showOfflineState(boolean show) {
        showErrorScreen(show, false);
    }

    /**
     * Server-side failures show the maintenance screen, all other errors the no-connection screen.
     */
    public void showErrorFor(boolean show, Exception e) {
        // A null exception matches none of the types and gets the no-connection screen; a
        // TimeoutError, for example, gets the maintenance screen.
        showErrorScreen(show, e instanceof MaintenanceException ||
                e instanceof TimeoutError || e instanceof ServerError ||
                e instanceof ServerException);
    }

    /**
     * Errors that carry a message meant for the user get a dialog; any other error gets the error
     * screen.
     */
    @Override
    public void onError(Exception e) {
        // Every error is logged first, whichever branch handles it next.
        AnalyticsTracker.getInstance().logError(e);

        // Tested first, so it gets its own dialog even if it also matches a type in the next test.
        if (e instanceof EmailMissingException) {
            DialogHelper.showMessageDialog(getActivity(), getString(R.string.alert_sorry_we_require_to_access_fb)).show();
            AnalyticsTracker.getInstance().trackEventSimple(this, "facebook.registration.missing.email");
        } else if (e instanceof AppException || e instanceof ConnectionException || e instanceof FacebookException
                || e instanceof LoginErrorException || e instanceof ApiException || e instanceof SecretKeyError ||
                e instanceof AccountException) {
            // The exception's own message is the dialog text, so these types must carry a message
            // fit to show.
            DialogHelper.showMessageDialog(getActivity(), e.getMessage()).show();
            AnalyticsTracker.getInstance().trackEventSimple(this, "error_calling_service");
        } else {
            // Other errors, plain VolleyErrors included, end on the error screen, which also hides
            // the progress.
            showErrorFor(true, e);
            AnalyticsTracker.getInstance().trackEventSimple(this, "error_calling_service");
        }
    }

    /**
     * handleError, showError and showErrorFromVolley all route into onError.
     */
    protected void handleError(Exception e) {
        onError(e);
    }

    protected void showError(Exception e) {
        onError(e);
    }

    protected void showErrorFromVolley(VolleyError error) {
        onError(error);
    }

    /**
     * The error screen's retry button: without a network nothing happens and the screen stays up.
     */
    @Override
    public void onReload() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshData();
            // The event is sent only when a reload was actually started.
            AnalyticsTracker.getInstance().trackEventSimple(this, "action.tryagain.button.clicked");
        }
    }

    /**
     * Empty by default, so a search retry from the error screen does nothing here.
     */
    @Override
    public void onRetrySearch() {
    }

    /**
     * Hides the error screen and reloads: through onRefreshRequested for a RefreshListener, else
     * through onRefresh.
     */
    public void refreshData() {
        // The screen is hidden before dispatch, so a reload that fails and reaches onError can
        // bring it straight back.
        showErrorScreen(false, false);
        // For a RefreshListener, onRefresh is never called from here.
        if (this instanceof RefreshListener) {
            ((RefreshListener) this).onRefreshRequested();
        } else {
            onRefresh();
        }
    }

    /**
     * Reloads the data of a fragment that is no RefreshListener; the default has nothing to load.
     */
    public void onRefresh() {
    }

    // endregion

    // region | Lifecycle |

    @Override
    public void onStart() {
        super.onStart();
        // setScreen comes before sendScreenView, and the view is sent on every start, returns from
        // other screens included.
        AnalyticsHelper.setScreen(this);
        AnalyticsHelper.sendScreenView();
    }

    @Override
    public void onStop() {
        // Volley delivers no response for a cancelled request, so no callback reaches the stopped
        // fragment.
        super.onStop();
        // getClass() gives the runtime subclass, the tag its requests carry.
        ObteRioApplication.getRequestQueue().cancelAll(getClass());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as not granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        }
        // Runs after onPermissionGranted, so a subclass sees the grant before the general result.
        onPermissionResult(requestCode);
    }

    /**
     * Called when the first result of a permission request is granted.
     */
    public void onPermissionGranted(int requestCode) {
    }

    /**
     * Called with every permission result, granted or not.
     */
    public void onPermissionResult(int requestCode) {
    }

    // endregion

    // region | Strings |

    public String getFormattedString(int resId, Object... formatArgs) {
        // Formats against the host activity, so call it only while attached, when getActivity is
        // non-null.
        return GeneralUtils.formatString(getActivity(), resId, formatArgs);
    }

    /**
     * formatString and inflateLayoutText are other names for getFormattedString.
     */
    public String formatString(int resId, Object... formatArgs) {
        return getFormattedString(resId, formatArgs);
    }

    protected String inflateLayoutText(int resId, Object... formatArgs) {
        return getFormattedString(resId, formatArgs);
    }

    // endregion

    // region | Screen name |

    /**
     * The name analytics events carry: subclasses give it here or through getTitle.
     */
    @Override
    public String getScreenName() {
        // With neither method overridden, the name is null.
        return getTitle();
    }

    public String getTitle() {
        return null;
    }

    // endregion
}
