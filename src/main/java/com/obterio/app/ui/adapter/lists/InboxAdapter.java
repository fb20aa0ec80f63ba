/*
 * Renders inbox campaigns as rows and reuses recycled row views. Each new row is inflated once,
 * and its child views are found and given the app font in a holder stored as the view tag. getView
 * then fills the title, summary, thumbnail and unread marker from the campaign that the base list
 * adapter returns for that position.
 */
package com.obterio.app.ui.adapter.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.R;
import com.obterio.app.util.GeneralUtils;
import com.localytics.android.InboxCampaign;
import com.localytics.android.InboxListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InboxAdapter extends InboxListAdapter {

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public InboxAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
		super(context);

		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup container) {

        ViewGroup viewGroup = container;
        View view = convertView;

		// A recycled view already carries its holder in the tag, so only a null convertView is
		// inflated.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.inbox_row_layout, viewGroup, false);
			InboxHolder holder = new InboxHolder(view);
			view.setTag(holder);

		}
		final InboxHolder holder = (InboxHolder) view.getTag();

        InboxCampaign item = getItem(position);

		/*
		 * Update all the ui elements using the row's campaign.
         */
        holder.titleView.setText(item.getTitle());
        holder.messageView.setText(item.getSummary());
		// Clearing the drawable when there is no thumbnail keeps a recycled row from showing the
		// previous campaign's image.
		if (item.getThumbnailUri() != null) {
			imageLoader.displayImage(item.getThumbnailUri().toString(), holder.thumbnailView, displayOptions);
		} else {			
			holder.thumbnailView.setImageDrawable(null);
		}

		// Both branches set visibility because a recycled view keeps whatever state its last
		// campaign left.
		if (item.isRead()) {
            holder.unreadIndicator.setVisibility(View.GONE);
        } else {
            holder.unreadIndicator.setVisibility(View.VISIBLE);
        }

		return view;
	}

	/*
	 * We use the ViewHolder Design Pattern to save on findViewById calls.
	 */
	static class InboxHolder {
		TextView titleView;
		TextView messageView;
		ImageView thumbnailView;
		ImageView unreadIndicator;

		public InboxHolder(View parent) {

			titleView = (TextView) parent.findViewById(R.id.inbox_row_layout_title_tv);
			messageView = (TextView) parent.findViewById(R.id.inbox_row_layout_message_tv);
			thumbnailView = (ImageView) parent.findViewById(R.id.inbox_row_layout_iv);
			unreadIndicator = (ImageView) parent.findViewById(R.id.inbox_row_layout_unread_indicator_iv);

            GeneralUtils.applyFontTextView(titleView);
            GeneralUtils.applyFontTextView(messageView);
		}
	}

}
