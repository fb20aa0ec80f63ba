/*
 * Lists an offer's points of interest by inflating one row per entry into a container inherited
 * from the parent detail activity. Each row shows the name, an optional reason line and an
 * optional link that opens the in-app browser. The list is built once in onCreate, right after the
 * toolbar title is set.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.PointOfInterestCrate;
import com.obterio.app.ui.intent.InternalBrowserIntent;
import com.obterio.app.util.AnalyticsTracker;

public class POIDetailActivity extends HotelSubDetailActivity {


    @Override
    public String getScreenName() {
        return "Points of interest list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.hotel_detail_title_poi));
        populateOverview();
    }

    /**
     * Reads the inherited offerCrate, which the parent is expected to have filled during
     * super.onCreate. A null or empty list adds no rows and leaves the container as it was.
     */
    private void populateOverview() {
        if (offerCrate.points_of_interest.data == null
                || offerCrate.points_of_interest.data.size() == 0) {
            return;
        }

        for (int i = 0; i < offerCrate.points_of_interest.data.size(); i++) {
            final PointOfInterestCrate poi = offerCrate.points_of_interest.data.get(i);

            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with attachToRoot false so the layout params come from the container. The
            // row is added explicitly at the end of the loop.
            View item = inflater.inflate(R.layout.hotel_detail_overview_item, container, false);

            DebugAssert.assertNotNull(item);

            TextView title = ((TextView) item.findViewById(R.id.hotel_detail_overview_item_title));
            TextView detail = ((TextView) item.findViewById(R.id.hotel_detail_overview_item_detail));
            TextView link = ((TextView) item.findViewById(R.id.hotel_detail_overview_item_link));

            DebugAssert.assertNotNull(title);
            DebugAssert.assertNotNull(detail);
            DebugAssert.assertNotNull(link);

            // The shared overview row layout is reused here, and its title is switched to mixed
            // case for place names.
            title.setAllCaps(false);
            title.setText(poi.name);

            // With no reason text, the detail view is removed from layout with GONE rather than
            // left as empty space.
            if (poi.isEmpty(poi.why_is_chosen)) {
                detail.setVisibility(View.GONE);
            } else {
                detail.setText(poi.why_is_chosen);
            }

            item.setBackgroundResource(R.drawable.hotel_list_item_overlay_selector);

            // Rows without a URL hide the link completely. With a URL, the raw address is shown as
            // the link text.
            if (poi.isEmpty(poi.detail_url)) {
                link.setVisibility(View.GONE);
            } else {
                link.setVisibility(View.VISIBLE);
                link.setText(poi.detail_url);
                // poi is final per iteration, so each listener opens its own entry's URL. Two
                // entries with URLs give two independent listeners.
                link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance().trackEventSimple(POIDetailActivity.this,
                                "poi.entry.clicked");
                        new InternalBrowserIntent(POIDetailActivity.this,
                                poi.detail_url).start(POIDetailActivity.this);
                    }
                });
            }

            // Rows are appended in list order, so the screen follows the order of the data.
            container.addView(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unlike the other screens, this uses a simple event rather than trackScreenEvent to
        // record the view.
        AnalyticsTracker.getInstance().trackEventSimple(POIDetailActivity.this,
                "show.screen.poi.list");
    }

    public void onVerifyResult(int result) {

    }

}
