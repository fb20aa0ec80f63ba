/*
 * Lists gift names inside a container whose last child is kept across updates. setData first
 * removes all earlier gift rows. It then inflates one styled text row for each gift and inserts it
 * just before that last child.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.R;
import com.obterio.app.model.crate.offer.GiftCrate;
import com.obterio.app.util.GeneralUtils;

import java.util.List;

/**
 * Component that lists the names of the given gifts.
 */
public class DvaItem extends LinearLayout {

    private ViewGroup listContainer;

    public DvaItem(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public DvaItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public DvaItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        final View root = inflate(context, R.layout.component_dva_item, this);
        listContainer = (ViewGroup) root.findViewById(R.id.dva_item_list_container);
    }

    /**
     * An empty list leaves only the kept child, and a null list throws at the for-each loop.
     */
    public void setData(List<GiftCrate> giftCrateList) {
        // The container keeps its last child; gift rows are inserted before it.
        while (listContainer.getChildCount() > 1) {
            listContainer.removeViewAt(0);
        }
        for (GiftCrate giftCrate : giftCrateList) {
            // The container is passed as parent so the row gets its layout params, but the row is
            // not attached yet, which lets it be inserted at a chosen index.
            final TextView textView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.hotel_detail_activity_dva_list_item, listContainer, false);
            GeneralUtils.applyFontTextView(textView);
            textView.setText(giftCrate.name);
            // Index childCount-1 places each row after the earlier rows and before the kept child.
            // With one kept child, the first gift goes to 0, the second to 1, and the kept child
            // moves to 2.
            listContainer.addView(textView, listContainer.getChildCount() - 1);
        }
    }
}
