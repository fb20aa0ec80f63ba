/*
 * Lists a hotel's facility groups. For each entry in the inherited additionalInfos.features,
 * addFacilityRow inflates an overview item with a bold title, a description and one bullet line
 * per available item, then appends it to the inherited container. Items whose available flag is
 * false are skipped. The description is hidden when crate.isEmpty reports its text as empty. Both
 * inherited fields are read only after super.onCreate has run.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.AdditionInfoCrate;
import com.obterio.app.model.crate.offer.AdditionInfoItemCrate;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class FacilitiesDetailActivity extends HotelSubDetailActivity {

    @Override
    public String getScreenName() {
        return "HotelDetail > Facilities";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.label_facilities));

        // Every group is added with showDivider true, so every title is visible.
        for (AdditionInfoCrate additionInfoCrate : additionalInfos.features) {
            addFacilityRow(additionInfoCrate, true);
        }
    }

    private void addFacilityRow(AdditionInfoCrate crate, boolean showDivider) {
        // Inflated with attachToRoot false, so the container's layout params apply while the view
        // is added explicitly at the end.
        View subView = LayoutInflater.from(FacilitiesDetailActivity.this).inflate(R.layout.hotel_detail_overview_item, container, false);
        DebugAssert.assertNotNull(subView);

        TextView titleTextView = (TextView) subView.findViewById(R.id.hotel_detail_overview_item_title);
        TextView descTextView = (TextView) subView.findViewById(R.id.hotel_detail_overview_item_detail);
        ViewGroup itemContainer = (ViewGroup) subView.findViewById(R.id.hotel_detail_overview_item_container);

        DebugAssert.assertNotNull(titleTextView);
        DebugAssert.assertNotNull(descTextView);
        DebugAssert.assertNotNull(itemContainer);

        GeneralUtils.applyBoldFontTextView(titleTextView);
        GeneralUtils.applyFontTextView(descTextView);

        // The showDivider flag only controls whether the title is visible.
        titleTextView.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        for (int i = 0; i < crate.items.size(); i++) {
            AdditionInfoItemCrate item = crate.items.get(i);

            // e.g. items pool (available) and sauna (not available) give a single bullet line, for
            // pool.
            if (item.available) {
                View commentView = LayoutInflater.from(FacilitiesDetailActivity.this).inflate(R.layout.layout_comment_view, itemContainer, false);
                DebugAssert.assertNotNull(commentView);
                TextView commentTextView = (TextView) commentView.findViewById(R.id.layout_comment_view_text);
                DebugAssert.assertNotNull(commentTextView);

                GeneralUtils.applyFontTextView(commentTextView);
                // e.g. an item named Pool shows as a bullet, then the tab, then Pool.
                commentTextView.setText(String.format("•\t%s", item.name)); //this is a tab

                ViewSizer.setSpacing(commentTextView, 0, 2, 0, 0);

                itemContainer.addView(commentView);
            }
        }

        titleTextView.setText(crate.title);
        descTextView.setText(crate.text);
        descTextView.setVisibility(crate.isEmpty(crate.text) ? View.GONE : View.VISIBLE);

        // The row is appended only after its bullets are in place, so groups appear in feature
        // order.
        container.addView(subView);
    }

    public void onStatusChanged(int status) {

    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.facilities.list");
    }
}
