// Stand-in for the Localytics SDK (com.localytics.android:library), not served: InboxListAdapter.
package com.localytics.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the inbox campaigns; subclasses supply getView. Loading finds none, since the stand-in
 * SDK receives no campaigns, and reports the end on the main thread.
 */
public abstract class InboxListAdapter extends BaseAdapter {
    private final Context context;
    private final List<InboxCampaign> campaigns = new ArrayList<InboxCampaign>();
    private boolean downloadsThumbnails = true;

    public InboxListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Stored but never read in this stub, unlike the Localytics adapter, which uses it to decide
     * whether to download campaign thumbnails.
     */
    public void setDownloadsThumbnails(boolean downloadsThumbnails) {
        this.downloadsThumbnails = downloadsThumbnails;
    }

    public void getData(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                campaigns.clear();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.didFinishLoadingCampaigns();
                }
            }
        });
    }

    @Override
    public int getCount() {
        return campaigns.size();
    }

    @Override
    public InboxCampaign getItem(int position) {
        return campaigns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface Listener {
        void didFinishLoadingCampaigns();
    }
}
