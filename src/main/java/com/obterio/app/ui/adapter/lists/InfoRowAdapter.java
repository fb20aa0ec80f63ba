/*
 * Lists either the about entries (mode 0) or the support entries (any other mode) as label rows
 * with the value and arrow hidden. The last about row shows the application version instead.
 * getItem and getItemId return no real data, so callers act on the position. Both label tables
 * hold seven ids, so getCount is 7 in either mode.
 */
package com.obterio.app.ui.adapter.lists;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.ui.DevActivity;
import com.obterio.app.ui.classes.HqRowInfoValue;
import com.obterio.app.util.GeneralUtils;

public class InfoRowAdapter extends RowBaseAdapter {

	
	private Context context;
	private int mode;
	private String version;
	/**
	 * The version entry must stay last, because getView treats position length - 1, here 6, as the
	 * version row.
	 */
	private static final int[] aboutLabelIds = new int[]{ R.string.about_hq_nav_about,R.string.about_hq_nav_forhotels,R.string.about_hq_nav_blog, R.string.about_hq_nav_hiring,R.string.about_hq_nav_terms,R.string.about_hq_nav_privacy, R.string.label_version };
	private static final int[] supportLabelIds = new int[]{ R.string.support_portal_nav_chat, R.string.support_portal_nav_email, R.string.support_portal_nav_call, R.string.support_portal_nav_faq, R.string.support_portal_nav_feedback, R.string.support_portal_nav_track, R.string.support_portal_nav_rate };
	/**
	 * Shared by every version-row touch listener: set on press and read on release.
	 */
	private long pressTime;
	public InfoRowAdapter(Context context, int which) {
		this.context = context;
		this.mode = which;
		this.version = ObteRioModel.getInstance().getApplicationVersion(this.context);
	}
	
	@Override
	public int getCount() {
	    if (mode == 0) return aboutLabelIds.length;
	    return supportLabelIds.length;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int pos, View cnvtView, ViewGroup prnt) {

		View view = cnvtView;
		RowHolder holder = null;

		if (view == null) {
			holder = new RowHolder();

			view = LayoutInflater.from(this.context).inflate( R.layout.layout_row_info, prnt, false);
			holder.valueView = (HqRowInfoValue) view.findViewById(R.id.layout_row_info_infovalue);
			holder.headerView = (TextView) view.findViewById(R.id.layout_row_info_header);
			DebugAssert.assertNotNull( holder.valueView );
			DebugAssert.assertNotNull( holder.headerView );
			view.setTag(holder);
		} else {
			holder = (RowHolder) view.getTag();
		}

        // The about branch sets or clears the touch listener on every bind, because a recycled
        // view may still carry the version row's listener.
        if (this.mode == 0)
        {
		    //// normal view
			holder.valueView.setLabel(this.context.getString(aboutLabelIds[pos]));
			holder.valueView.setVisibility(View.VISIBLE);
			holder.headerView.setVisibility(View.GONE);
			if (pos == aboutLabelIds.length - 1) {
				holder.valueView.setValue(this.version);
				holder.valueView.setArrowVisible(false);
				
				// holding the version row for more than 20 seconds opens the developer screen
				holder.valueView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
			                case MotionEvent.ACTION_DOWN: {
			                	pressTime = SystemClock.elapsedRealtime();
			                    break;
			                }
			                case MotionEvent.ACTION_UP: {
			                	// Example: a press at 1000 ms and a release at 21500 ms give 20500
			                	// > 20000, which opens DevActivity. A release exactly 20000 ms
			                	// after the press does not.
			                	if (SystemClock.elapsedRealtime() - pressTime > 20000L) {
			    					Intent intent = new Intent(InfoRowAdapter.this.context, DevActivity.class);
			    			        InfoRowAdapter.this.context.startActivity(intent);
			                	}
			                    break;
			                }
						}
						// Returning true consumes every touch event on the version row.
						return true;
					}
				});
			} else {
				holder.valueView.setValueVisible(false);
				holder.valueView.setArrowVisible(false);
				holder.valueView.setOnTouchListener(null);
			}
        } else {
        	// Support rows restyle the label on every bind: 14 dip text, the title color and the
        	// app font.
        	holder.valueView.setLabel(this.context.getString(supportLabelIds[pos]));
        	holder.valueView.setLabelTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        	holder.valueView.setLabelTextColor(ContextCompat.getColor(context, R.color.text_title));
        	GeneralUtils.applyFontTextView((TextView)holder.valueView.getLabelTextView());
			holder.valueView.setValueVisible(false);
			holder.valueView.setArrowVisible(false);
			holder.headerView.setVisibility(View.GONE);
        }

		return view;
	}
	private class RowHolder {
		private HqRowInfoValue valueView;
		private TextView headerView;
	}
}
