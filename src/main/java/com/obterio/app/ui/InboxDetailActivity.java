/*
 * Shows a single Localytics inbox campaign that arrives as a parcelable extra under
 * "inboxCampaign". The campaign's title becomes the toolbar title, a screen view is logged, and
 * the Localytics detail fragment is added into the layout container.
 */
package com.obterio.app.ui;

import android.os.Bundle;

import com.obterio.app.R;
import com.obterio.app.util.AnalyticsTracker;
import com.localytics.android.InboxCampaign;
import com.localytics.android.InboxDetailSupportFragment;

public class InboxDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.inbox_detail_layout);

        // InboxFragment puts the campaign under this key when a row with creative content is
        // tapped.
        InboxCampaign campaign = getIntent().getParcelableExtra("inboxCampaign");
        setToolbarTitle(campaign.getTitle());

        AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.inbox.detail");

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showCampaignDetail(campaign);
        }
    }

    public void onTitleResChanged(int titleResId) {

    }

    @Override
    public String getScreenName() {
        return "Inbox Detail Activity";
    }

    private void showCampaignDetail(InboxCampaign campaign) {

        InboxDetailSupportFragment detailFragment = InboxDetailSupportFragment.newInstance(campaign);

        getSupportFragmentManager().beginTransaction().add(R.id.inbox_detail_layout_container, detailFragment).commit();
    }

}
