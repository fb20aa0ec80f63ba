/*
 * Base for dialog fragments that fill the screen and report service failures. onCreateDialog
 * builds a title-less dialog around the view that the subclass returns from createContentView. It
 * puts a NoConnectionView over that view and, if the layout has one, sets up a toolbar with a back
 * arrow. Service errors come in through onError. Known application, login and connection
 * exceptions get a message dialog. Anything else goes to handleNetworkError, which shows either
 * the maintenance screen or the no-connection screen. onReload hides that screen and asks a
 * RefreshListener subclass to load its data again.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.facebook.FacebookException;
import com.obterio.app.DebugAssert;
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
import com.obterio.app.ui.callbacks.ErrorCallback;
import com.obterio.app.ui.callbacks.HintProvider;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.NoConnectionView;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.dialog.BaseDialogFragment;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.NetworkUtil;

public abstract class BaseFullScreenDialogFragment extends BaseDialogFragment implements NoConnectionView.NoConnectionListener, ErrorCallback, HintProvider {
    /**
     * Created in onCreateDialog. Until then it is null, and showErrorScreen skips showing or
     * hiding the error screen.
     */
    private NoConnectionView loadingController;

    protected static Bundle newBundle() {
        return new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View windowContainer = dialog.getWindow().getDecorView();
        // The decor view is passed as the parent only when it is a ViewGroup; otherwise the
        // subclass gets a null container.
        View contentView = createContentView(LayoutInflater.from(getContext()), windowContainer instanceof ViewGroup ? (ViewGroup) windowContainer : null, savedInstanceState);
        DebugAssert.assertNotNull(contentView);
        // The error screen is bound to the content view, so showErrorScreen and setLoadingState
        // act on this dialog's own layout.
        loadingController = new NoConnectionView(this, contentView);
        loadingController.setListener(this);

        // The toolbar is optional. Layouts without R.id.toolbar keep no title or back arrow, and
        // the title comes from the HintProvider's getHint().
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        if(toolbar != null){

            toolbar.setTitle(getHint());
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNavigationClick(view);
                }

            });
        }

        dialog.setContentView(contentView);
        // Touches outside the dialog do not close it, but the back key does. The colored
        // background and the MATCH_PARENT size on the next lines make it fill the screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.background)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Default navigation closes the dialog; subclasses override this to intercept the toolbar
     * arrow.
     */
    protected void onNavigationClick(View view) {
        dismiss();
    }

    /**
     * Handles errors of service calls.
     */
    @Override
    public void onError(Exception error) {
        // Every error is logged before it is classified, whichever branch follows.
        AnalyticsTracker.getInstance().logError(error);

        // Checked first so a missing Facebook email gets its own fixed message and event instead
        // of the generic message-dialog branch.
        if (error instanceof EmailMissingException) {
            DialogHelper.showMessageDialog(getActivity(), getString(R.string.alert_sorry_we_require_to_access_fb)).show();
            AnalyticsTracker.getInstance().trackEventSimple(this, "facebook.registration.missing.email");
        } else if ((error instanceof AppException) ||
                (error instanceof ConnectionException) ||
                (error instanceof FacebookException) ||
                (error instanceof LoginErrorException) ||
                (error instanceof ApiException) ||
                (error instanceof SecretKeyError) ||
                (error instanceof AccountException)) {

            // These errors show their own getMessage() text, so the thrower decides what the user
            // reads.
            DialogHelper.showMessageDialog(getActivity(), error.getMessage()).show();
            AnalyticsTracker.getInstance().trackEventSimple(this, "error_calling_service");
        } else {
            // Remaining errors, such as Volley network failures, show the full-screen error view
            // instead of a dialog.
            handleNetworkError(true, error);
            AnalyticsTracker.getInstance().trackEventSimple(this, "error_calling_service");
        }
    }

    /**
     * Tries to reload the last service calls.
     */
    @Override
    public void onReload() {
        // Without a network, tapping retry does nothing and the error screen stays up.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            setLoadingState(false);
            if (this instanceof RefreshListener)
                ((RefreshListener) this).onRefreshRequested();

            AnalyticsTracker.getInstance().trackEventSimple(this, "action.tryagain.button.clicked");
        }
    }

    @Override
    public void onRetrySearch() {
        // nothing
    }

    /**
     * Despite its name, this only hides (false) or shows (true) the no-connection error screen. It
     * never selects the maintenance variant.
     */
    protected void setLoadingState(boolean isLoading) {
        showErrorScreen(isLoading, false);
    }

    /**
     * Shows or hides the error screen; server-side failures show the maintenance screen.
     */
    public void handleNetworkError(boolean isLoading, Exception error) {
        // For example, a Volley TimeoutError yields isMaintenance true and the maintenance screen.
        // A Volley NoConnectionError matches none of the four types and yields the no-connection
        // screen.
        boolean isMaintenance = error instanceof MaintenanceException ||
                error instanceof TimeoutError ||
                error instanceof ServerError ||
                error instanceof ServerException;

        showErrorScreen(isLoading, isMaintenance);
    }

    public void showErrorScreen(boolean show, boolean isServerError) {

        if (loadingController != null) {
            if (show) {

                AnalyticsTracker.getInstance().trackEventSimple(this, isServerError ? "show.screen.server.maintenance" : "show.screen.no.connection");

                // show
                loadingController.showError(isServerError);
            } else {
                // hide
                loadingController.hide();
            }
        }

        // The keyboard is hidden on every call, even when there is no controller yet or the screen
        // is being hidden.
        UiHelper.hideKeyboard(getActivity());
    }

}
