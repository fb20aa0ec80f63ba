/*
 * Draws a horizontal divider below the visible rows of a RecyclerView, on top of the row content.
 * Each side is inset by the activity margin, inside the list's padding. The constructor loads the
 * drawable and the margin once, and onDrawOver reuses them for every frame. The divider is skipped
 * for the last adapter item, and also for the first item unless edges were requested.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obterio.app.R;

public class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerMargin;

    public HorizontalDividerDecoration(Context context, boolean hasEdges) {
        divider = ContextCompat.getDrawable(context, R.drawable.item_decor_divider);
        dividerMargin = context.getResources().getDimensionPixelSize(R.dimen.activity_margin);

        this.hasEdges = hasEdges;
    }

    /**
     * The false initializer runs before the constructor body, so the value passed to the
     * constructor is the one kept.
     */
    private boolean hasEdges = false;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + dividerMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - dividerMargin;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // the last adapter item never gets a divider; the first one only when hasEdges is set
            int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            // With 5 items and hasEdges false, only the rows at positions 1, 2 and 3 get a
            // divider.
            if ((!hasEdges && position == 0) || position == state.getItemCount() - 1) {
                continue;
            }

            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the row's bottom margin and is as tall as the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
