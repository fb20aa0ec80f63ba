/*
 * Lists Localytics inbox campaigns through InboxAdapter, with pull-to-refresh and an empty-state
 * layout. Campaigns are loaded on every resume and on each pull: progress is shown while loading,
 * and when loading finishes the empty layout becomes the list's empty view and refreshing is
 * allowed. Tapping an unread campaign marks it read, lowers the model's new-message count and
 * tells the hosting activity through its DismissListener. A campaign with creative content then
 * opens InboxDetailActivity. The action bar gets the inbox title and an up arrow on start, and the
 * arrow is removed on stop.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.ui.adapter.lists.InboxAdapter;
import com.obterio.app.ui.callbacks.DismissListener;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.localytics.android.InboxCampaign;
import com.localytics.android.InboxListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InboxFragment extends BaseFragment implements AdapterView.OnItemClickListener, TitleProvider {

    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private ActionBar actionBar;
    private InboxAdapter adapter;
    private DismissListener listener;
    private LinearLayout emptyLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The hosting activity must implement DismissListener, or this cast throws
        // ClassCastException.
        listener = (DismissListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View inboxLayout = inflateLayout(inflater, R.layout.inbox_layout, container);

        listView = (ListView) inboxLayout.findViewById(R.id.inbox_layout_lv);
        refreshLayout = (SwipeRefreshLayout) inboxLayout.findViewById(R.id.inbox_layout_srl);
        emptyLayout = (LinearLayout) inboxLayout.findViewById(R.id.inbox_empty_layout);

        TextView emptyText = (TextView) emptyLayout.findViewById(R.id.inbox_layout_empty_text_tv);

        DebugAssert.assertNotNull(listView);
        DebugAssert.assertNotNull(refreshLayout);
        DebugAssert.assertNotNull(emptyLayout);

        GeneralUtils.applyFontTextView(emptyText);

        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.hotel_detail_panel_background);
        refreshLayout.setColorSchemeResources(R.color.palette_blue1);
        // A pull hides the spinner at once and reloads; loadCampaigns shows its own progress while
        // it waits.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopRefreshing();
                loadCampaigns();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Pull-to-refresh is allowed only when the list is scrolled to its very top: the first
            // visible position is 0 and the first child's top is 0. With no children or the empty
            // layout showing, the previous enabled state is kept.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                if (listView.getChildAt(0) == null || emptyLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                refreshLayout.setEnabled(listView.getFirstVisiblePosition() == 0
                        && listView.getChildAt(0).getTop() == 0);
            }
        });

        // Refresh stays disabled until the first load completes in loadCampaigns.
        setRefreshEnabled(false);
        setUpList();

        return inboxLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.inbox");

        // The action bar is set up on every start and partly reset in onStop, so the inbox title
        // and up arrow show only while this fragment is visible.
        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setTitle(getString(R.string.inbox_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    public void onTitleResChanged(int titleResId) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume picks up read state and new campaigns after returning from the
        // detail screen.
        loadCampaigns();
    }

    /**
     * The count never goes below zero: 3 becomes 2, while 0 stays 0. The host is then notified so
     * it can update its indicator.
     */
    private void decrementNewMessageCount() {

        int newMessageCount = ObteRioModel.getInstance().getNewMessageIndicator();

        newMessageCount = newMessageCount > 0 ? (newMessageCount-1) : newMessageCount;

        ObteRioModel.getInstance().setNewMessageIndicator(newMessageCount);

        listener.onDismiss();
    }

    /**
     * The empty layout is hidden during loading. Once loading finishes it is made visible and set
     * as the list's empty view, so ListView then shows or hides it depending on whether the
     * adapter has rows.
     */
    private void loadCampaigns() {
        setEmptyVisible(false);
        showProgress(true);

        adapter.getData(new InboxListAdapter.Listener() {
            @Override
            public void didFinishLoadingCampaigns() {
                setEmptyVisible(true);
                listView.setEmptyView(emptyLayout);
                showProgress(false);
                setRefreshEnabled(true);
                if (refreshLayout.isRefreshing()) setRefreshing(false);
            }
        });
    }

    private void setUpList() {

        // The adapter is created once and reused when the view is recreated, so a rebuilt list
        // keeps the same data source.
        if (adapter == null) {
            adapter = new InboxAdapter(getActivity(), ImageLoader.getInstance(), ObteRioApplication.getImageOptionsPrimary());
        }

        // Thumbnail downloads are turned off for inbox rows.
        adapter.setDownloadsThumbnails(false);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void setRefreshEnabled(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    private void setEmptyVisible(boolean visible) {
        emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Guarded against a null layout, unlike stopRefreshing, which dereferences it directly.
     */
    private void setRefreshing(boolean refreshing) {

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Read state is changed before notifyDataSetChanged so the row redraws as read.
        InboxCampaign campaign = adapter.getItem(position);

        if (!campaign.isRead()) {
            campaign.setRead(true);
            decrementNewMessageCount();
        }

        adapter.notifyDataSetChanged();

        // Only campaigns with creative content open a detail screen; others are just marked read.
        if (campaign.hasCreative()) {
            Intent intent = new Intent(getActivity(), InboxDetailActivity.class);
            intent.putExtra("inboxCampaign", campaign);
            startActivity(intent);
        }
    }

    private void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public String getScreenName() {
        return "Inbox";
    }

    @Override
    public void onStop() {
        super.onStop();

        // Restores the custom toolbar and removes the up arrow that onStart added.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }
}
