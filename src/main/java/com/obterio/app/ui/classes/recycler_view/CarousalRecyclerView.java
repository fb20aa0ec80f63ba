/*
 * Runs a carousel list in which the first two visible rows change height as the list scrolls, and
 * every later visible row is held at the minimum height. updateChildLayouts reads how far the
 * first child has scrolled above the top edge and uses that distance as an index into the two
 * height tables. applyItemLayout then sets the height on each non-footer row. It also styles the
 * row from tables indexed by that height: curtain color, price and name scale, text offsets and
 * discount alpha. Touches, gestures and adapter changes go to helper objects built in initialize
 * and setAdapter.
 */
package com.obterio.app.ui.classes.recycler_view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.crate.offer.OfferCrate;
import com.obterio.app.ui.adapter.list.HqCarousalAdapter;
import com.obterio.app.ui.util.PaddingUtils;
import com.obterio.app.ui.util.ScrollDirectionHelper;
import com.obterio.app.ui.util.TimeUtils;
import com.obterio.app.ui.classes.BaseRecyclerView;

public class CarousalRecyclerView extends BaseRecyclerView
{
    private final String tag = getClass().getSimpleName();
    OnItemClickListener itemClickListener;
    GestureDetectorCompat gestureDetector;
    /**
     * Set to TimeUtils.currentTime() when the view is initialized.
     */
    long startTime;
    /**
     * Only the y values of minPoint and maxPoint are read. minPoint.y is the height given to rows
     * past the second one, and it bounds both index mappings.
     */
    private Point minPoint;
    private Point maxPoint;
    /**
     * Indexed by clampIndex of the first child's scroll distance, so each table needs at least
     * minPoint.y entries.
     */
    private int[] firstItemHeights;
    private int[] secondItemHeights;
    /**
     * These per-height tables are indexed by getPositionIndex, which can return priceScales.length
     * - 1. Each of them must therefore be at least as long as priceScales.
     */
    private float[] priceOffsets;
    private int[] curtainColors;
    private float[] nameScales;
    private float[] priceScales;
    private float[] discountAlphas;
    private int[] footerColors;
    /**
     * Set to true on every ACTION_DOWN seen by onInterceptTouchEvent.
     */
    private boolean touchDown;
    private ScrollDirectionHelper scrollDirectionHelper;
    /**
     * Holds the caller's scroll listener. It is stored here rather than attached to the
     * RecyclerView.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private boolean pending;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                                                                       ////
    ////                             Class Constructors                                        ////
    ////                                                                                       ////
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public CarousalRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    public CarousalRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                                                                       ////
    ////                                  Helpers                                              ////
    ////                                                                                       ////
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private void initialize()
    {
        // Declares that adapter changes may change this view's own size, so RecyclerView does not
        // skip relayout on them.
        setHasFixedSize(false);
        gestureDetector = new GestureDetectorCompat(getContext(), new CarousalGestureListener(this));
        // Every touch on the list passes through this item-touch listener before reaching the
        // rows.
        addOnItemTouchListener(new CarousalTouchListener(this));
        startTime = TimeUtils.currentTime();

        scrollDirectionHelper = new ScrollDirectionHelper(getContext());

        scrollListener = null;
        pending = false;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter)
    {
        super.setAdapter(adapter);
        // The adapter must not be null, because the observer is registered on it directly. Each
        // call adds a new observer to the adapter passed in.
        adapter.registerAdapterDataObserver(new CarousalDataObserver(this));
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    /**
     * Call this after setAdapter, because the listener is forwarded to the current adapter.
     */
    public void setOnFooterItemClickListener(HqCarousalAdapter.FooterClickListener listener)
    {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof HqCarousalAdapter)
        {
            HqCarousalAdapter carousalAdapter = (HqCarousalAdapter) adapter;
            carousalAdapter.setOnFooterItemClickListener(listener);
        }
        else
        {
            // With any other adapter the listener is dropped and the mismatch is reported.
            ErrorReporter.report("adapter should be HqCarousalAdapter");
        }
    }

    public void setScrollDirectionListener(ScrollDirectionHelper.ScrollDirectionListener listener)
    {
        scrollDirectionHelper.setScrollDirectionListener(listener);
    }

    /**
     * Does not call super, so the listener never reaches RecyclerView; it is only kept in
     * scrollListener.
     */
    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener)
    {
        scrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        // Records the start of a gesture and leaves the decision to intercept with the base class.
        if (e.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchDown = true;
        }

        return super.onInterceptTouchEvent(e);
    }

    private void updateChildLayouts(boolean force)
    {
        // Requires a LinearLayoutManager; any other manager fails this cast.
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();

        View child0 = lm.getChildAt(0);
        View child1 = lm.getChildAt(1);

        // With fewer than two attached children there is nothing to resize.
        if (child0 == null || child1 == null)
            return;
        // Example: if the first row's top is -30, clampIndex(30) picks entry 30 of both height
        // tables. A positive top clamps to 0, and a scroll past minPoint.y clamps to minPoint.y -
        // 1.
        int top = child0.getTop();
        int height0 = getFirstHeight(top);
        int height1 = getSecondHeight(top);

        // Rows are resized only when their height actually differs, unless force is set. This
        // avoids a requestLayout on every scroll frame.
        if (force || child0.getLayoutParams().height != height0)
        {
            applyItemLayout(child0, height0);
            child0.requestLayout();
        }

        if (force || child1.getLayoutParams().height != height1)
        {
            applyItemLayout(child1, height1);
            child1.requestLayout();
        }

        int firstVisibleItem = lm.findFirstVisibleItemPosition();
        int lastVisibleItem = lm.findLastVisibleItemPosition();

        // Child indices are offsets from the first visible position. Example: with first 3 and
        // last 6, i runs 5..6 and touches children 2 and 3.
        for (int i = firstVisibleItem + 2; i <= lastVisibleItem; i++)
        {
            View child = lm.getChildAt(i - firstVisibleItem);

            if (force || child.getLayoutParams().height != minPoint.y)
            {
                applyItemLayout(child, minPoint.y);
                child.requestLayout();
            }
        }
    }

    private void applyItemLayout(View child, int y)
    {
        // Footer rows carry a tag under the footer-container id. They keep their own height and
        // styling.
        final boolean isNotFooter = child.getTag(R.id.hotel_list_item_footer_container) == null;
        if (isNotFooter)
        {
            // Writes into the existing LayoutParams; the caller's requestLayout makes the new
            // height take effect.
            child.getLayoutParams().height = y;
            int color = getCurtainColor(y);
            setCurtainColor(child, color);
            float priceScale = getPriceScale(y);
            applyPriceTransform(child, priceScale);
            applyPriceOffset(child, y);
            float nameScale = getNameScale(y);
            applyNameTransform(child, nameScale);
            applyNameOffset(child, y);
            float alpha = getDiscountAlpha(y);
            applyAlpha(child, alpha);
        }
    }

    private float getDiscountAlpha(int y)
    {
        int position = getPositionIndex(y);
        return discountAlphas[position];
    }

    private int getFirstHeight(int top)
    {
        // 0 - top is the distance the first child has scrolled above the list's top edge.
        int position = clampIndex(0 - top);
        return firstItemHeights[position];
    }

    private int getSecondHeight(int top)
    {
        int position = clampIndex(0 - top);
        return secondItemHeights[position];
    }

    /**
     * Keeps the index within [0, minPoint.y - 1]. Example: with minPoint.y = 100, 130 becomes 99
     * and -5 becomes 0.
     */
    private int clampIndex(int index)
    {
        if (index < 0)
        {
            index = 0;
        }
        else if (index > (minPoint.y - 1))
        {
            index = (minPoint.y - 1);
        }
        return index;
    }

    /**
     * Example with minPoint.y 100 and maxPoint.y 200: a height of 150 maps to 50, 90 maps to 0,
     * and 250 maps to priceScales.length - 1 for every table.
     */
    private int getPositionIndex(int position)
    {
        //element index
        // so that we always use defined minimum height
        // and do not over scale for overflow values
        if (position <= minPoint.y)
        {
            position = 0;
        }
        else if (position >= maxPoint.y)
        {
            position = priceScales.length - 1;
        }
        else
        {
            position = position - minPoint.y;
        }
        return position;
    }

    private int getCurtainColor(int y)
    {
        int position = getPositionIndex(y);
        return curtainColors[position];
    }

    private float getPriceScale(int y)
    {
        int position = getPositionIndex(y);
        return priceScales[position];
    }

    private float getNameScale(int y)
    {
        int position = getPositionIndex(y);
        return nameScales[position];
    }

    private void applyAlpha(View item, float alpha)
    {
        // The discount container, the star container and the rating text all get the same alpha,
        // which is picked from the row height.
        View hotelDiscountContainer = PaddingUtils.findView(item,
                                                            R.id.hotel_list_item_hotel_discount_container);
        View hotelStarContainer = PaddingUtils.findView(item,
                                                        R.id.component_hotel_list_item_hotel_star_container);
        View hotelRatingText = PaddingUtils.findView(item,
                                                     R.id.hotel_list_item_hotel_rating_txt);

        com.e.c.a_2.a(hotelDiscountContainer, alpha);
        com.e.c.a_2.a(hotelStarContainer, alpha);
        com.e.c.a_2.a(hotelRatingText, alpha);
    }

    private void setCurtainColor(View item, int color)
    {
        // Every non-footer row must contain the curtain overlay, because the lookup result is used
        // directly.
        View v = PaddingUtils.findView(item,
                                       R.id.hotel_list_item_curtain_overlay);
        v.setBackgroundColor(color);
    }

    private void applyPriceTransform(View item, float scale)
    {
        TextView priceView = (TextView) PaddingUtils.findView(item,
                                                              R.id.hotel_list_item_hotel_price);
        // Uses the price view's current width, which is 0 before the view's first layout.
        com.e.c.a_2.b(priceView, priceView.getWidth() / 2);
        com.e.c.a_2.c(priceView, 0.0F);
        com.e.c.a_2.g(priceView, scale);
        com.e.c.a_2.h(priceView, scale);
    }

    private void applyPriceOffset(View item, int y)
    {
        TextView priceView = (TextView) PaddingUtils.findView(item,
                                                              R.id.hotel_list_item_hotel_price);
        final float priceOffset = getPriceOffset(y);
        // The offset is applied by a task posted to the row. It runs later from the view's message
        // queue, not inside this layout update.
        item.post(new PriceTransformTask(this, item, priceView, priceOffset));
    }

    private void applyNameTransform(View item, float scale)
    {
        TextView nameView = (TextView) PaddingUtils.findView(item,
                                                             R.id.hotel_list_item_hotel_name);
        com.e.c.a_2.b(nameView, nameView.getWidth() / 2);
        com.e.c.a_2.c(nameView, nameView.getHeight());
        com.e.c.a_2.g(nameView, scale);
        com.e.c.a_2.h(nameView, scale);
    }

    private void applyNameOffset(View item, int y)
    {
        TextView nameView = (TextView) PaddingUtils.findView(item,
                                                             R.id.hotel_list_item_hotel_name);
        // The name's offset is taken from priceOffsets, so the name and the price get the same
        // offset value for a given height.
        final float priceOffset = getPriceOffset(y);
        item.post(new NameTransformTask(this, item, nameView, priceOffset));
    }

    /**
     * Uses the same height-to-index mapping as the other tables. It is package-private, so other
     * classes in this package can call it.
     */
    final int getFooterColor(int y)
    {
        int position = getPositionIndex(y);
        return footerColors[position];
    }

    private float getPriceOffset(int y)
    {
        int position = getPositionIndex(y);
        return priceOffsets[position];
    }

    /**
     * Callback for a tapped carousel row, carrying the row view, its offer, its position and an
     * index.
     */
    public interface OnItemClickListener
    {
        void onItemClick(final View parent,
                         final OfferCrate offer,
                         final int position,
                         final long index);
    }
}
