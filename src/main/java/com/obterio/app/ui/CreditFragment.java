/*
 * Shows the user's credits: a web view loads the credits overview endpoint, a vouchers request
 * refreshes the stored user, and a button opens the redeem screen. onStart runs
 * onRefreshRequested, which cancels any earlier vouchers request, queues a new one tagged with its
 * class, shows progress and starts the web load. The web loader's onLoaded or onError callback
 * hides progress again. onStop cancels both the tagged request and the web load. The host activity
 * is cast to SearchListener in onAttach and receives the redeem-code string on each start.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.UserVouchersRequest;
import com.obterio.app.errors.ApiError;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.SearchListener;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.classes.web_view.WebViewLoader;
import com.obterio.app.ui.intent.RedeemActivityIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class CreditFragment extends BaseFragment implements RefreshListener, TitleProvider, WebViewLoader.LoadListener {

    private WebViewLoader creditsWebView;
    private Button redeemButton;

    /**
     * Host activity seen as a SearchListener; it is set in onAttach and used in onStart.
     */
    private SearchListener activityListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast on the next line throws ClassCastException if the host does not implement
        // SearchListener.
        DebugAssert.assertTrue(context instanceof SearchListener);
        activityListener = (SearchListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment as adding items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View mainView = inflateLayout(inflater, R.layout.credit_fragment, container);

        redeemButton = (Button) mainView.findViewById(R.id.credit_fragment_redeem_btn);
        GeneralUtils.applyFontButton(redeemButton);
        WebView webView = (WebView) mainView.findViewById(R.id.credit_fragment_web);

        DebugAssert.assertNotNull(redeemButton);
        DebugAssert.assertNotNull(webView);

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // getActivity() serves both as the intent's context and as the activity that
                // starts it.
                new RedeemActivityIntent(getActivity()).start(getActivity());
            }
        });

        creditsWebView = new WebViewLoader(webView, getActivity());
        // A share action inside the web page asks UiHelper for an InviteFragment in the fragment
        // host and shows it there.
        creditsWebView.setActionListener(new WebViewLoader.WebViewActionListener() {
            @Override
            public void onSharing() {
                AnalyticsTracker.getInstance().trackEventSimple(CreditFragment.this, "credit.go_to_share.clicked");
                InviteFragment fragment = UiHelper.findOrCreateFragment(InviteFragment.class, getFragmentHost());
                UiHelper.showFragment(getFragmentHost(), fragment);
            }
        });

        return mainView;
    }

    @Override
    public void onRefreshRequested() {
        // Cancelling by the class tag first means repeated refreshes leave at most one live
        // vouchers request, since each new request gets the same tag below.
        ObteRioApplication.getRequestQueue().cancelAll(UserVouchersRequest.class);

        UserVouchersRequest request = ObteRioModel.
                getInstance().
                getRequestFactory().
                createUserVouchersRequest(getActivity(),
                        new Response.Listener<UserCrate>() {
                            @Override
                            public void onResponse(UserCrate crate) {
                                // Only the model is updated here; the web page content comes from
                                // its own load.
                                ObteRioModel.getInstance().loadUser(crate, getActivity());
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                CreditFragment.this.handleError(error);
                            }
                        },
                        new BaseJsonRequest.RequestOptions() {
                        }
                );

        request.setTag(UserVouchersRequest.class);
        ObteRioApplication.getRequestQueue().add(request);

        // Progress is hidden again by onLoaded or onError from the web load, not by the vouchers
        // response.
        showProgress(true, false); //a new loader is shown
        creditsWebView.loadEndpoint(AppConstants.WebViewList.CREDITS_OVERVIEW, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing on every start means returning to this fragment reloads both the vouchers and
        // the web page.
        onRefreshRequested();

        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.credits");

        FacebookHelper.FacebookEvents.logCredits(getActivity(), this);
        AppsFlyerTracker.AppsFlyerEvents.trackCreditsScreen(getActivity());

        // Sends the redeem-code label to the host through SearchListener each time the fragment
        // starts.
        activityListener.onQueryChanged(getString(R.string.redeem_code));

    }

    @Override
    public void onStop() {
        super.onStop();

        ObteRioApplication.getRequestQueue().cancelAll(UserVouchersRequest.class);
        // Cancels the web load started in onRefreshRequested, along with the tagged request above.
        creditsWebView.cancel();
    }

    @Override
    public String getTitle() {
        return "Credits";
    }

    public void onStatusChanged(int status) {

    }

    @Override
    public void onLoaded() {
        setProgressVisible(false);
    }

    @Override
    public void onError(ApiError error) {
        setProgressVisible(false);
        // ApiError is cast to Exception to reach the inherited handleError; progress is hidden
        // first, as in onLoaded.
        handleError((Exception) error);
    }
}
