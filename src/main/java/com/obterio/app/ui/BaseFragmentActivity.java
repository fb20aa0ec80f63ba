/*
 * Base activity that gives each screen a loading overlay, a full-screen error view, title and
 * subtitle handling, and routing of Back and Up through visible fragments. onCreate builds the
 * LoadingView and NoConnectionView delegates that the progress and error methods rely on, so those
 * methods need onCreate to have run. Request errors come into onError, which chooses between a
 * message dialog and the error screen. The error screen's reload calls onRefreshRequested when the
 * subclass is a RefreshListener. Each stop hides the progress overlay and cancels Volley requests
 * tagged with the concrete activity class, and permission results lead either to
 * onPermissionGranted or to a settings snackbar.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.facebook.FacebookException;
import com.obterio.app.AppConstants.NavigationAction;
import com.obterio.app.DebugAssert;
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
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.LoadingView;
import com.obterio.app.ui.common.NoConnectionView;
import com.obterio.app.ui.common.NoConnectionView.NoConnectionListener;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.callbacks.ErrorCallback;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.RequestFilter;
import com.obterio.app.ui.interfaces.BackPressedListener;
import com.obterio.app.ui.callbacks.SearchListener;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;
import com.obterio.app.util.AnalyticsTracker;

import java.util.List;

public abstract class BaseFragmentActivity extends AppCompatActivity implements NoConnectionListener, SearchListener,
        ErrorCallback, TitleProvider {

    /**
     * These are bound by initBaseViews or by a subclass and stay null until then; the methods here
     * check for null before using them.
     */
    protected TextView titleView;
    protected TextView subtitleView;

    /**
     * Both delegates are created in onCreate; the progress and error methods check for null before
     * using them.
     */
    private NoConnectionView screenStateDelegate;
    private LoadingView progressDelegate;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before any content view is set, so it happens here,
        // before a subclass calls setContentView.
        if (useIndeterminateProgress()) {
            supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        }

        progressDelegate = new LoadingView(this);
        screenStateDelegate = new NoConnectionView(this);
        screenStateDelegate.setListener(this);
        // Choosing indeterminate progress also suppresses the error view, and a screen with its
        // own toolbar gets bottom padding on that view. Both flags come from overridable methods
        // that are read only once, here.
        screenStateDelegate.setSuppressed(useIndeterminateProgress());
        screenStateDelegate.setBottomPadding(usesCustomToolbar());

        // Only when the theme supplies an action bar does it get the shared toolbar layout as its
        // custom view and an Up arrow.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackNavigation so that subclasses can redirect it; by default
        // fragments are asked with HOME_ICON.
        if (item.getItemId() == android.R.id.home) {
            onBackNavigation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public AssetManager getAssets() {
        // Serves assets through the current resources rather than through the base context.
        return getResources().getAssets();
    }

    protected void handleHomeUp() {
        if (!dispatchBackEvent(NavigationAction.HOME_ICON)) {
            // Falls back directly to the framework's Back handling rather than to this class's
            // onBackPressed, so fragments are not asked a second time with BACK_BUTTON.
            super.onBackPressed();
        }
    }

    /**
     * Where Up goes (and Back, in screens that route it here); by default the same as handleHomeUp.
     */
    protected void onBackNavigation() {
        handleHomeUp();
    }

    @Override
    public void onBackPressed() {
        // Fragments get the first chance to handle Back, and the default Back runs only if none of
        // them accepts it.
        if (!dispatchBackEvent(NavigationAction.BACK_BUTTON)) {
            super.onBackPressed();
        }
    }

    /**
     * Only visible fragments implementing RequestFilter or BackPressedListener are asked, in
     * fragment manager order; the first to accept stops the search. A null fragment list counts as
     * not handled.
     */
    protected boolean dispatchBackEvent(NavigationAction navigationAction) {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return false;
        }

        for (Fragment fragment : fragments) {
            // A fragment that implements both interfaces is asked only as a RequestFilter.
            if (fragment instanceof RequestFilter) {
                if (fragment.isVisible() && ((RequestFilter) fragment).accept(navigationAction)) {
                    return true;
                }
            } else if (fragment instanceof BackPressedListener) {
                if (fragment.isVisible() && ((BackPressedListener) fragment).onBackPressed(navigationAction)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean useIndeterminateProgress() {
        return false;
    }

    @Override
    public void onError(final Exception e) {
        // Every error is logged first, whichever branch then handles it.
        AnalyticsTracker.getInstance().logError(e);

        // This type is checked first, so it gets its own message even if it also matches one of
        // the later types.
        if (e instanceof EmailMissingException) {
            DialogHelper.showMessageDialog(this, getString(R.string.alert_sorry_we_require_to_access_fb)).show();
            AnalyticsTracker.getInstance().trackEventSimple(this, "facebook.registration.missing.email");
        } else if (e instanceof AppException || e instanceof ConnectionException || e instanceof FacebookException
                || e instanceof LoginErrorException || e instanceof ApiException || e instanceof SecretKeyError ||
                e instanceof AccountException) {
            // Errors of these types are shown in a dialog with the exception's own message.
            DialogHelper.showMessageDialog(this, e.getMessage()).show();
            AnalyticsTracker.getInstance().trackEventSimple(this, "error_calling_service");
        } else {
            // Any other error gets the full-screen error. For example, a Volley NoConnectionError
            // is none of the types that showErrorFor checks, so it gets the no-connection screen,
            // while a TimeoutError gets the maintenance screen.
            showErrorFor(true, e);
            AnalyticsTracker.getInstance().trackEventSimple(this, "error_calling_service");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Content views are sent to the crash reporter only for screens with a non-empty name.
        if (!TextUtils.isEmpty(getScreenName())) {
            CrashReporter.AnalyticsEvents.trackContentView(getScreenName());
        }

        startServices();
    }

    /**
     * Overridable hook that runs at the end of every onStart; by default it marks this activity as
     * the analytics screen and sends a screen view.
     */
    protected void startServices() {
        AnalyticsHelper.setScreen(this);
        AnalyticsHelper.sendScreenView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.clearScreenName();
        // Hides the overlay and cancels requests tagged with the runtime subclass, so requests
        // that screen tagged with its own class deliver nothing after it stops.
        showProgress(false);
        ObteRioApplication.getRequestQueue().cancelAll(getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        FacebookHelper.FacebookEvents.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacebookHelper.FacebookEvents.activateApp(this);
    }

    /**
     * Binds the title and subtitle views (the action bar's custom view or the screen's own
     * toolbar) once the subclass has set its content view.
     */
    protected void initBaseViews() {
        titleView = (TextView) findViewById(R.id.action_bar_title);
        subtitleView = (TextView) findViewById(R.id.action_bar_subtitle);
    }

    protected void setTitleVisibility(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Every title setter ends up here and passes into onQueryChanged. The title must not be
        // null, because toString is called on it.
        String titleString = title.toString();
        onQueryChanged(titleString);
    }

    @Override
    public void onQueryChanged(String query) {
        // super.setTitle reaches the framework method, not the override above, so this does not
        // loop. The same text then goes to the action bar and, when present, to the custom title
        // view.
        super.setTitle(query);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(query);
        }

        if (titleView != null) {
            titleView.setText(query);
        }
    }

    /**
     * A null or empty subtitle hides the custom subtitle view, and any other text shows it; the
     * action bar subtitle is set in both cases.
     */
    public void setSubtitle(String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }

        if (subtitleView != null) {
            if (!TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitle);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Calling this before onCreate, when no delegate exists yet, hits DebugAssert.fail instead of
     * showing anything.
     */
    public void showProgress(boolean visible) {
        if (progressDelegate != null) {
            progressDelegate.setShown(visible);
        } else {
            DebugAssert.fail();
        }
    }

    /**
     * Passes both flags to the delegate's updateVisibility, with the same null rule as
     * showProgress.
     */
    public void updateProgress(boolean visible, boolean touchable) {
        if (progressDelegate != null) {
            progressDelegate.updateVisibility(visible, touchable);
        } else {
            DebugAssert.fail();
        }
    }

    public void hideProgress() {
        if (progressDelegate != null) {
            progressDelegate.setShown(false);
        } else {
            DebugAssert.fail();
        }
    }

    /**
     * Callback from the NoConnectionView listener: the action bar is hidden when it opens and
     * shown again when it closes.
     */
    @Override
    public void onOpen() {
        final ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.hide();
        }
    }

    @Override
    public void onClose() {
        final ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.show();
        }
    }

    @Override
    public void onReload() {
        // Does nothing while offline, not even tracking. When online it hides the error screen
        // and, for screens that implement RefreshListener, reloads their data.
        if (NetworkUtil.isNetworkAvailable(this)) {
            setErrorScreenVisible(false);
            if (this instanceof RefreshListener) {
                ((RefreshListener) this).onRefreshRequested();
            }
            AnalyticsTracker.getInstance().trackEventSimple(this, "action.tryagain.button.clicked");
        }
    }

    /**
     * There is no search retry at this level.
     */
    @Override
    public void onRetrySearch() {
    }

    protected void setErrorScreenVisible(boolean visible) {
        // Showing or hiding through this path always uses the no-connection variant, never the
        // maintenance one.
        showErrorState(visible, false);
    }

    // The screens call the progress, error-screen and title members above under these names too.

    public void showLoading(boolean visible) {
        showProgress(visible);
    }

    public void setLoading(boolean visible) {
        showProgress(visible);
    }

    public void setProgressVisible(boolean visible) {
        showProgress(visible);
    }

    public void showError(Exception e) {
        onError(e);
    }

    public void handleError(Exception e) {
        onError(e);
    }

    public void showNoConnection(boolean visible) {
        setErrorScreenVisible(visible);
    }

    public void showNoConnectionView(boolean visible) {
        setErrorScreenVisible(visible);
    }

    public void setScreenTitle(String title) {
        setTitle(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setToolbarTitle(String title) {
        // A null title clears it (BrowserActivity, while the next page loads).
        setTitle(title == null ? "" : title);
    }

    public int getStatusBarHeight() {
        return UiHelper.getStatusBarHeight(this);
    }

    /**
     * Maintenance, timeout and server errors pick the maintenance variant, and every other error
     * picks the no-connection one.
     */
    public void showErrorFor(boolean visible, Exception e) {
        showErrorState(visible, e instanceof MaintenanceException ||
                e instanceof TimeoutError || e instanceof com.android.volley.ServerError ||
                e instanceof ServerException);
    }

    public void showErrorState(boolean visible, boolean showMaintenance) {
        if (screenStateDelegate != null) {
            // Showing the error also hides the progress overlay. Without a delegate nothing is
            // shown, but the keyboard is hidden in every case.
            if (visible) {
                AnalyticsTracker.getInstance().trackEventSimple(this,
                        showMaintenance ? "show.screen.server.maintenance" : "show.screen.no.connection");
                screenStateDelegate.showError(showMaintenance);
                showProgress(false);
            } else {
                screenStateDelegate.hide();
            }
        }

        UiHelper.hideKeyboard(this);
    }

    public String getFormattedString(int resId, Object... formatArgs) {
        return GeneralUtils.formatString(this, resId, formatArgs);
    }

    /**
     * Screens with their own toolbar override this; it is read once in onCreate to set the error
     * view's padding.
     */
    protected boolean usesCustomToolbar() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Three request codes are handled in the same way, each with its own event names. A first
        // result of PERMISSION_GRANTED calls onPermissionGranted. Otherwise the settings snackbar
        // appears if the system would no longer show a rationale, and if it would, the denial is
        // only tracked. Other codes are ignored.
        switch (requestCode) {
            case 70:
                try {
                    // An empty result array, as when the request is interrupted, counts as a
                    // denial.
                    if (grantResults.length > 0 &&
                            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        AnalyticsTracker.getInstance().trackClassEvent(BaseFragmentActivity.class,
                                "permission.request.access.camera.granted");
                        onPermissionGranted(requestCode);
                    } else {
                        // shouldShowRequestPermissionRationale returns false once the user has
                        // refused with "don't ask again", so the settings shortcut is offered only
                        // in that case.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            AnalyticsTracker.getInstance().trackClassEvent(BaseFragmentActivity.class,
                                    "permission.request.access.camera.denied.forever");
                            reloadOffers();
                        } else {
                            AnalyticsTracker.getInstance().trackClassEvent(BaseFragmentActivity.class,
                                    "permission.request.access.camera.denied");
                        }
                    }

                } catch (Exception e) {
                    // Any exception, such as reading permissions[0] from an empty array, is
                    // logged, and that result is dropped instead of ending the activity.
                    AnalyticsTracker.getInstance().logError(e);
                }
                break;
            case 71:
                try {
                    if (grantResults.length > 0 &&
                            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        AnalyticsTracker.getInstance().trackClassEvent(BaseFragmentActivity.class,
                                "permission.request.access.contacts.accounts.granted");
                        onPermissionGranted(requestCode);
                    } else {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            AnalyticsTracker.getInstance().trackClassEvent(BaseFragmentActivity.class,
                                    "permission.request.access.contacts.accounts.denied.forever");
                            reloadOffers();
                        } else {
                            AnalyticsTracker.getInstance().trackClassEvent(BaseFragmentActivity.class,
                                    "permission.request.access.contacts.accounts.denied");
                        }
                    }

                } catch (Exception e) {
                    AnalyticsTracker.getInstance().logError(e);
                }
                break;
            case 72:
                try {
                    if (grantResults.length > 0 &&
                            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        AnalyticsTracker.getInstance().trackClassEvent(BaseFragmentActivity.class,
                                "permission.request.access.location.granted");
                        onPermissionGranted(requestCode);
                    } else {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            AnalyticsTracker.getInstance().trackClassEvent(BaseFragmentActivity.class,
                                    "permission.request.access.location.denied.forever");
                            reloadOffers();
                        } else {
                            AnalyticsTracker.getInstance().trackClassEvent(BaseFragmentActivity.class,
                                    "permission.request.access.location.denied");
                        }
                    }

                } catch (Exception e) {
                    AnalyticsTracker.getInstance().logError(e);
                }
                break;
            default:
                break;
        }
    }

    // Tells the user a permission is required and offers a shortcut to the app's system settings
    private void reloadOffers() {
        // The screen's layout must contain R.id.main_layout, because Snackbar.make needs that view
        // to find a parent.
        Snackbar snackbar =
                Snackbar.make(findViewById(R.id.main_layout), getString(R.string.alert_require_permission),
                        Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        GeneralUtils.applyFontTextView(textView);
        // Lets the permission message run to four lines instead of the default limit.
        textView.setMaxLines(4);
        snackbar.setAction(getString(R.string.tab_title_settings),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This action opens the app's system details page, where the user can
                        // grant the permission.
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName())));
                    }
                }).show();
    }

    /**
     * Hook called with the request code after a grant. It is empty here, so screens override it to
     * carry on with the work that needed the permission.
     */
    public void onPermissionGranted(int requestCode) {
    }
}
