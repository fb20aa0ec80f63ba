/*
 * Shows the signed-in user's vouchers in a RecyclerView and redeems codes typed into a row of the
 * adapter. The user comes from the session at attach time and is replaced by the result of a
 * vouchers request made on every resume and after every successful redeem; refreshVouchers pushes
 * that user into the adapter. Every request here shares the RedeemFragment tag, so starting a
 * fetch or stopping the fragment cancels whatever is in flight, a pending redeem included. The
 * adapter calls back through VoucherAdapter.VoucherListener, and the empty-view click goes on to
 * the hosting activity.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.UserNotificationRequest;
import com.obterio.app.api.request.UserVouchersRequest;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.salesforce.SalesForceTracker;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.adapter.recyclerview.VoucherAdapter;
import com.obterio.app.ui.adapter.recyclerview.VoucherLayoutManager;
import com.obterio.app.ui.adapter.recyclerview.HorizontalDividerDecoration;
import com.obterio.app.ui.callbacks.BookingSelectionListener;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.WebViewIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util2.UserSessionManager;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

public class RedeemFragment extends BaseFragment implements VoucherAdapter.VoucherListener {

    private RecyclerView voucherRecyclerView;
    private VoucherAdapter voucherAdapter;

    /**
     * Latest user data; null until the session has a user or a fetch succeeds, and refreshVouchers
     * does nothing while it is null.
     */
    private UserCrate userCrate;
    /**
     * The hosting activity, which must implement BookingSelectionListener; the cast in onAttach
     * throws ClassCastException otherwise.
     */
    private BookingSelectionListener listener;
    /**
     * Kept from onStart so onStop resets the same bar it configured.
     */
    private ActionBar actionBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (BookingSelectionListener) context;
        userCrate = UserSessionManager.getInstance().getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, R.layout.redeem_fragment, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        voucherRecyclerView = (RecyclerView) view.findViewById(R.id.redeem_fragment_recycler_view);
        DebugAssert.assertNotNull(voucherRecyclerView);

        // Change animations are turned off so that rebinding rows after setUser or setVouchers
        // updates them in place instead of cross-fading; the type check leaves any other kind of
        // animator untouched.
        RecyclerView.ItemAnimator animator = voucherRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Assumes the host is an AppCompatActivity; the bar itself may be null, so each use of it
        // is guarded.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setTitle(getString(R.string.redeem_voucher_screen_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Analytics
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.redeem.code");
        FacebookHelper.FacebookEvents.logRedeemPromo(getActivity(), this);
        AppsFlyerTracker.AppsFlyerEvents.trackRedeemPromoScreen(getActivity());

        // Must run before refreshVouchers, which calls into the adapter created here.
        setupRecyclerView();

        refreshVouchers();
    }

    public void setToolbarMode(int mode) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches with no loading indicator; the indicator is shown only for the fetch that
        // follows a redeem.
        fetchUser(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (actionBar != null) {
            // Puts back the plain toolbar and removes the up arrow that onStart enabled.
            actionBar.setCustomView(com.obterio.app.R.layout.toolbar);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        UiHelper.hideKeyboard(getActivity());
        // Cancels every request tagged with this class, fetches and redeems alike.
        ObteRioApplication.getRequestQueue().cancelAll(RedeemFragment.class);
    }

    @Override
    public String getScreenName() {
        return "Redeem Code";
    }

    /*==============================================================================================
     * PRIVATE
     *============================================================================================*/

    private void fetchUser(boolean refreshCodeInput) {
        // Cancelling first means a new fetch replaces an older one, and it also cancels a redeem
        // still waiting for its answer.
        ObteRioApplication.getRequestQueue().cancelAll(RedeemFragment.class);

        UserVouchersRequest vouchersRequest = ObteRioModel.getInstance().getRequestFactory().createUserVouchersRequest(getActivity(),
                new Response.Listener<UserCrate>() {
                    @Override
                    public void onResponse(UserCrate userCrate) {
                        setLoading(false);

                        ObteRioModel.getInstance().loadUser(userCrate, getActivity());
                        // The callback parameter shadows the field, so the field is set explicitly
                        // before refreshVouchers reads it.
                        RedeemFragment.this.userCrate = userCrate;
                        refreshVouchers();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setLoading(false);

                        handleError(error);

                    }
                }, null);

        vouchersRequest.setTag(RedeemFragment.class);
        ObteRioApplication.getRequestQueue().add(vouchersRequest);

        // The loading state follows refreshCodeInput: false on resume, true after a redeem, which
        // turns loading back on right after the redeem callback switched it off.
        setLoading(refreshCodeInput);
    }

    /**
     * The adapter and divider are created only once, so a fragment that starts again keeps its
     * list and does not stack a second divider; the layout manager is replaced on each call.
     */
    private void setupRecyclerView() {

        if (voucherAdapter == null) {
            voucherAdapter = new VoucherAdapter(getActivity(), false, this);
        }
        voucherRecyclerView.setAdapter(voucherAdapter);

        VoucherLayoutManager layoutManager = new VoucherLayoutManager(getActivity());
        voucherRecyclerView.setLayoutManager(layoutManager);
        if (voucherRecyclerView.getItemDecorationCount() == 0) {
            voucherRecyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext(), false));
        }
    }

    /**
     * The voucher list is pushed only when non-empty, so a user with 0 vouchers leaves the
     * adapter's earlier list in place; the user summary is set only when voucher_total_percentage
     * is non-null.
     */
    private void refreshVouchers() {

        if (userCrate == null) {
            return;
        }

        if (userCrate.vouchers != null && userCrate.vouchers.size() > 0) {
            // Show the vouchers
            showVouchers();
        }
        if (userCrate.voucher_total_percentage != null) {
            voucherAdapter.setUser(userCrate);
        }
    }

    /**
     * Callers have already checked that vouchers is non-null; the size check repeats the non-empty
     * rule.
     */
    private void showVouchers() {
        if (userCrate.vouchers.size() > 0) {
            voucherAdapter.setVouchers(userCrate.vouchers);
        }
    }

    /**
     * A null or empty code returns before any loading state or request.
     */
    private void redeemCode(final String code) {
        if (code == null || code.equals("")) return;

        setLoading(true);
        UiHelper.hideKeyboard(getActivity());

        // Unlike fetchUser, this does not cancel tagged requests first, so a running voucher fetch
        // continues alongside the redeem.
        UserNotificationRequest request = ObteRioModel.getInstance()
                .getRequestFactory()
                .createRedeemRequest(code, getActivity(), new Response.Listener<UserCrate>() {
                    @Override
                    public void onResponse(UserCrate userCrate) {
                        setLoading(false);
                        AnalyticsTracker.getInstance().trackRedeem(RedeemFragment.this, "redeem.code.success", code);

                        FacebookHelper.FacebookEvents.logVoucherRedeemed(getActivity(), RedeemFragment.this);
                        AppsFlyerTracker.AppsFlyerEvents.trackVoucherRedeemed(getActivity());

                        // Inside this callback userCrate is the parameter, not the field; the
                        // field changes only when the follow-up fetch returns.
                        ObteRioModel.getInstance().loadUser(userCrate, getActivity());

                        //Track redeem promo code
                        Map<String, String> eventRedeemPromo = new HashMap<>();
                        eventRedeemPromo.put("Successful", "Yes");
                        eventRedeemPromo.put("Code", code);
                        Localytics.tagEvent("Redeem Promo Code", eventRedeemPromo);

                        // Only the first voucher of the returned list is passed on, and only when
                        // the list exists and has an entry.
                        if (userCrate != null && userCrate.vouchers != null && userCrate.vouchers.size() > 0){
                            SalesForceTracker.addVoucherAttributes(userCrate.vouchers.get(0));
                        }

                        clearCodeInput();
                        // Refetches the vouchers with the loading indicator shown, so the list
                        // catches up with the redeemed code.
                        fetchUser(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setLoading(false);
                        // Tracking failed response
                        AnalyticsTracker.getInstance().trackRedeem(RedeemFragment.this, "redeem.code.failed", code);

                        handleError(error);
                    }
                });
        request.setTag(RedeemFragment.class);
        ObteRioApplication.getRequestQueue().add(request);
    }

    /**
     * The code input lives in the view holder at adapter position 0, which is cast to
     * VoucherInfoViewHolder; if that row is not laid out, for example scrolled away, the lookup
     * returns null and nothing is cleared.
     */
    private void clearCodeInput() {
        VoucherAdapter.VoucherInfoViewHolder holder = (VoucherAdapter.VoucherInfoViewHolder) voucherRecyclerView.findViewHolderForAdapterPosition(0);
        if (holder != null) {
            holder.codeInput.setText("");
        }
    }

    /*==============================================================================================
     * CALLBACKS
     *============================================================================================*/

    @Override
    public void onShowUsedVouchersClick() {
        AnalyticsTracker.getInstance().trackEventSimple(this, "vouchers.expired.and.used.clicked");
        startActivity(new Intent(getActivity(), VoucherActivity.class));
    }

    @Override
    public void onIssueLinkClick() {
        AnalyticsTracker.getInstance().trackEventSimple(this, "why.unable.redeem.clicked");
        new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.CANT_REDEEM).start(this);
    }

    @Override
    public void onRedeem(String code) {
        UiHelper.hideKeyboard(getActivity());
        redeemCode(code);
    }

    @Override
    public void onEmptyViewClick() {
        // Forwarded unchanged to the activity stored in onAttach.
        listener.onEmptyViewClick();
    }
}
