/*
 * Shows a ranked list of inviters, one row per entry in the given crate list. Each row shows the
 * rank, name, earned amount formatted with the user code, invitee count, country code and flag.
 * Rows are recycled with a holder kept in the view tag. Every bind resets the visibility and
 * background that depend on the entry, so a reused view carries nothing over from its last row.
 * Even and odd rows get alternating backgrounds.
 */
package com.obterio.app.ui.adapter.lists;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.model.crate.TopInvitersCrate;
import com.obterio.app.model.crate.TopInvitersCrates;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util2.ImageQualityHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Adapter that lists the top inviters.
 */
public class TopInvitersAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read through getInviter for both the count and the rows; it must not be null, since the
     * constructor reads its size.
     */
    private TopInvitersCrates inviters;
    /**
     * Sized to the item count at construction; getView records each position it binds.
     */
    private SparseBooleanArray seenPositions;
    /**
     * Passed with every amount to UiHelper.formatPriceWithSymbol when the earnings text is built.
     */
    private final String userCode;

    public TopInvitersAdapter(Context context, TopInvitersCrates elements, String userCode) {
        this.inviters = elements;
        this.context = context;
        this.seenPositions = new SparseBooleanArray(this.inviters.items.size());
        this.userCode = userCode;
    }

    @Override
    public int getCount() {
        return this.inviters.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getInviter(position);
    }

    public TopInvitersCrate getInviter(int position) {
        return this.inviters.items.get(position);
    }

   @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        View view = cnvtView;
        InviterHolder holder = null;

        if (view == null) {
            holder = new InviterHolder();

            view = LayoutInflater.from(this.context).inflate( R.layout.item_topten_inviters, prnt, false);

            holder.orderView = (TextView) view.findViewById(R.id.item_topten_inviters_order);
            holder.nameView = (TextView) view.findViewById(R.id.item_topten_inviters_name);
            holder.invitedView = (TextView) view.findViewById(R.id.item_topten_inviters_invited);
            holder.earnedView = (TextView) view.findViewById(R.id.item_topten_inviters_earned);
            holder.countryView = (TextView) view.findViewById(R.id.item_topten_inviters_countrycode);

            holder.flagView = (ImageView) view.findViewById(R.id.item_topten_inviters_flag);
            holder.rootLayout = (LinearLayout)view.findViewById(R.id.item_topten_inviters_root);
            holder.containerLayout = (LinearLayout)view.findViewById(R.id.item_topten_inviters_container);
            GeneralUtils.applyBoldFontTextView(holder.orderView);
            GeneralUtils.applyFontTextView(holder.nameView);
            GeneralUtils.applyFontTextView(holder.invitedView);
            GeneralUtils.applyFontTextView(holder.earnedView);
            GeneralUtils.applyFontTextView(holder.countryView);
            view.setTag(holder);
        } else {
            holder = (InviterHolder) view.getTag();
        }

        // The rank shown is the position plus one, so position 0 reads as 1.
        TopInvitersCrate inviter = getInviter(pos);

        // Order
        holder.orderView.setText(String.valueOf(pos + 1));
        // Name
        holder.nameView.setText(inviter.full_name);
        // Earned
        holder.earnedView.setText(GeneralUtils.formatString(context,
                                                            R.string.label_earned,
                                                            UiHelper.formatPriceWithSymbol(inviter.total_amount,
                                                                                           this.userCode)));
        // Country code.
        holder.countryView.setText(inviter.country_code);
        // Invited
        holder.invitedView.setText(GeneralUtils.formatString(context, R.string.label_people_invited, inviter.invitee_number));
           // Flag
        if (inviter.isEmpty(inviter.flag_image_url)) {
            // An empty flag URL hides the flag with INVISIBLE, which keeps its space. An empty
            // country code below uses GONE, which frees it.
            holder.flagView.setVisibility(View.INVISIBLE);
        } else {
            // The flag URL is requested at the high quality setting with the application's primary
            // image options.
            ImageLoader.getInstance().displayImage(UiHelper.withQuality(inviter.flag_image_url, ImageQualityHelper.highQuality)
                    , holder.flagView
                    , ObteRioApplication.getImageOptionsPrimary());
            holder.flagView.setVisibility(View.VISIBLE);
        }

        if (inviter.isEmpty(inviter.country_code)) {
            holder.countryView.setVisibility(View.GONE);
        } else {
            holder.countryView.setText(inviter.country_code);
            holder.countryView.setVisibility(View.VISIBLE);
        }

        // SparseBooleanArray.get returns false for a position not yet stored. append is cheapest
        // when keys arrive in rising order.
        if (!this.seenPositions.get(pos)) {
            this.seenPositions.append(pos, true);
        }

        // Example: positions 0 and 2 get the palette_black_10_alpha color and positions 1 and 3
        // the background color. Both cases are set because recycled views keep their last color.
        if ((pos % 2) == 0) {
            holder.rootLayout.setBackgroundColor(this.context.getResources().getColor(R.color.palette_black_10_alpha));
        } else {
            holder.rootLayout.setBackgroundColor(this.context.getResources().getColor(R.color.background));
        }

        return view;
    }

    /**
     * Used as ViewHolder for every item.
     */

    public class InviterHolder {

        private LinearLayout rootLayout;
        private LinearLayout containerLayout;
        private TextView orderView;
        private TextView nameView;
        private TextView invitedView;
        private TextView earnedView;
        private TextView countryView;
        private ImageView flagView;

    }
}
