/*
 * Shows the top inviters for the last 30 days, in the session's currency. onStart logs the screen
 * and calls onRefreshRequested, which sends one request with a count of 10 and shows progress. A
 * response hides progress and builds a new TopInvitersAdapter for the list; an error hides
 * progress and goes to handleError.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.TopInvitersRequest;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.TopInvitersCrates;
import com.obterio.app.ui.adapter.lists.TopInvitersAdapter;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.util.AnalyticsTracker;

import java.util.Date;

public class TopInvitersActivity extends BaseFragmentActivity implements RefreshListener {

    private ListView invitersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_topten_inviters);
        setTitle(R.string.option_top_ten_inviters);

        invitersList = (ListView) findViewById(R.id.layout_topten_inviters_list);
        // Asserts that the list view exists, because showInviters sets its adapter without a
        // check.
        DebugAssert.assertNotNull(invitersList);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.top_10_inviters");
        // Refreshes on every start, so returning to the screen reloads the list.
        onRefreshRequested();
    }

    public void onDialogDismissed(int dialogId) { }

    @Override
    public String getScreenName() {
        return "Top 10 Inviters Screen";
    }

    @Override
    public void onRefreshRequested() {
        String currencyCode = UserSessionManager.getInstance().getCurrencyCode();
        ObteRioApplication.getRequestQueue().cancelAll(TopInvitersRequest.class);
        // The window begins 30 days before the current time, using CalendarUtils.addDays with -30.
        TopInvitersRequest request = ObteRioModel.getInstance().getRequestFactory().createTopInvitersRequest(CalendarUtils.addDays(new Date(), -30), currencyCode, 10, this, new Response.Listener<TopInvitersCrates>() {
            @Override
            public void onResponse(final TopInvitersCrates response) {
                TopInvitersActivity.this.showProgress(false);
                TopInvitersActivity.this.showInviters(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TopInvitersActivity.this.showProgress(false);
                TopInvitersActivity.this.handleError(volleyError);
            }
        }, new BaseJsonRequest.RequestOptions() {
        });
        request.setTag(TopInvitersActivity.class);
        ObteRioApplication.getRequestQueue().add(request);
        // Progress is shown after the request is queued, and either callback hides it again.
        this.showProgress(true);
    }

    private void showInviters(TopInvitersCrates inviters) {
        // The currency is read again at display time and passed to the adapter along with the
        // response.
        String currencyCode = UserSessionManager.getInstance().getCurrencyCode();
        TopInvitersAdapter topInvitersAdapter = new TopInvitersAdapter(this, inviters, currencyCode);
        invitersList.setAdapter(topInvitersAdapter);
    }
}
