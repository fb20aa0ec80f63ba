/*
 * Displays the user's used vouchers in a RecyclerView, fetched with a Volley request built by the
 * model's request factory. onCreate wires the adapter, the layout manager and the divider, then
 * calls loadVouchers. loadVouchers queues a request tagged with this class and shows the loading
 * view. Both listeners clear requestPending and hide loading; success hands the used-voucher list
 * to showVouchers, and failure goes to showError. onStop cancels every request with that tag, and
 * onRestart sends a new request only if the earlier one never answered.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.UserVouchersRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.model.crate.user.VoucherCrate;
import com.obterio.app.ui.adapter.recyclerview.HorizontalDividerDecoration;
import com.obterio.app.ui.adapter.recyclerview.VoucherAdapter;
import com.obterio.app.ui.adapter.recyclerview.VoucherLayoutManager;
import com.obterio.app.util.GeneralUtils;

import java.util.List;

/**
 * This class shows the Used Vouchers
 */
public class VoucherActivity extends BaseFragmentActivity {

    private VoucherAdapter voucherAdapter;
    private RecyclerView recyclerView;
    /**
     * True from queueing until either listener runs. A request cancelled in onStop never reaches a
     * listener, so the flag stays true and onRestart knows to reload.
     */
    private boolean requestPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.voucher_activity);

        setScreenTitle(getString(R.string.used_voucher_screen_title));

        recyclerView = (RecyclerView)findViewById(R.id.voucher_activity_recycler_view);
        DebugAssert.assertNotNull(recyclerView);

        // Create the adapter.
        voucherAdapter = new VoucherAdapter(this, true, null);
        recyclerView.setAdapter(voucherAdapter);

        // Create and set the layout manager.
        VoucherLayoutManager layoutManager = new VoucherLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // finally set the decorator
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(this, true));

        loadVouchers();
    }

    private void loadVouchers() {
        // Volley delivers these callbacks on the main thread, so they can touch views and the flag
        // directly.
        Response.Listener<UserCrate> listener = new Response.Listener<UserCrate>() {
            @Override
            public void onResponse(UserCrate response) {
                requestPending = false;
                showLoading(false);
                // usedVouchers is taken from the whole UserCrate; other fields of the response are
                // ignored here.
                showVouchers(response.usedVouchers);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestPending = false;
                showLoading(false);
                showError(error);
            }
        };

        UserVouchersRequest request = ObteRioModel.getInstance().getRequestFactory().createUserRequest(this, true, listener, errorListener, null);

        // set request's tag and start
        request.setTag(VoucherActivity.class);
        // Set before the request is queued, so the flag is already true whenever a listener can
        // clear it.
        requestPending = true;
        ObteRioApplication.getRequestQueue().add(request);

        showLoading(true);
    }

    /**
     * A null list changes nothing on screen. An empty list swaps the recycler view for the empty
     * text. Any other list goes to the adapter.
     */
    private void showVouchers(List<VoucherCrate> usedVouchers) {
        if (usedVouchers != null) {
            if (usedVouchers.size() > 0) {
                voucherAdapter.setVouchers(usedVouchers);
            } else {
                showEmptyView();
            }
        }
    }

    private void showEmptyView() {
        TextView emptyTextView = (TextView) findViewById(R.id.voucher_activity_empty_view);
        GeneralUtils.applyFontTextView(emptyTextView);
        emptyTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void onActionBarItemClicked(int itemId) {
        // we dont support any options here
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelled Volley requests deliver to neither listener, so requestPending keeps its true
        // value for onRestart.
        ObteRioApplication.getRequestQueue().cancelAll(VoucherActivity.class);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only an unanswered request is repeated; a list already shown is not fetched again on
        // return.
        if (requestPending) {
            loadVouchers();
        }
    }

    @Override
    public String getScreenName() {
        return "Expired and used rewards";
    }

}
