/*
 * Shows a vertical market list whose row images shift with a parallax effect, and lets one row at
 * a time expand and collapse with animation. A scroll listener installed at init calls
 * updateVisibleItems on every scroll. That call shifts the image and blur image of each visible
 * FrameLayout row by an amount linear in the row's center. The factor and offset for that shift
 * come from updateParallax, first run from a task posted after construction. expandItem grows one
 * row, fades in a blurred copy of its image and, when the row animation ends, passes the row's
 * country to OnExpandListener. collapseItem reverses the heights and fade and clears the expanded
 * state when it ends. While a row is expanded, the list handles no touches, and the back key
 * collapses the row.
 */
package com.obterio.app.ui.classes.recycler_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.obterio.app.AppConstants.NavigationAction;
import com.obterio.app.AppLog;
import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.event.AnalyticsEvent;
import com.obterio.app.model.crate.country.CountryCrate;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.ui.adapter.recyclerview.MarketListAdapter;
import com.obterio.app.ui.util.BlurUtils;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.ui.classes.BaseRecyclerView;
import com.obterio.app.ui.classes.SharingBannerView;
import com.obterio.app.ui.classes.animation.AlphaAnimator;
import com.obterio.app.ui.classes.animation.ViewAnimatorSet;
import com.obterio.app.ui.interfaces.BackPressedListener;

public class MarketListRecyclerView extends BaseRecyclerView implements BackPressedListener
{
    /**
     * The row currently expanded, or null. isExpanded reads only this field. It is set at the
     * start of expandItem and cleared by CollapseEndListener.
     */
    View expandedView;
    /**
     * True from the start of an expand or collapse until that animation's end listener runs. While
     * it is true, onBackPressed consumes back without acting.
     */
    boolean animationStarted;
    /**
     * The caller's scroll listener, forwarded by MarketListScrollListener.
     */
    RecyclerView.OnScrollListener scrollListener;
    OnExpandListener expandListener;
    /**
     * Once lock has set this, onBackPressed consumes every back event.
     */
    private boolean locked;
    private boolean bannerShown;
    private float parallaxFactor;
    private float parallaxOffset;
    /**
     * Row and image heights read by the expand and collapse animations. They must be set through
     * setSizes before either is used.
     */
    private Point expandedSize;
    private Point collapsedSize;
    private Point imageSize;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    ////                                                                                       ////
    ////                             Class Constructors                                        ////
    ////                                                                                       ////
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public MarketListRecyclerView(Context context)
    {
        super(context);
        init();
    }

    public MarketListRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MarketListRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        setHasFixedSize(false);
        expandedView = null;
        locked = false;
        animationStarted = false;

        // Calls the superclass directly, so the internal listener is the one attached to
        // RecyclerView. Listeners set through the override below only land in scrollListener.
        super.setOnScrollListener(new MarketListScrollListener(this));
        // Posted so that getTop and getBottom hold laid-out values when the parallax constants are
        // first computed.
        post(new ParallaxInitTask(this));
    }

    public void setBannerShown(boolean bannerShown)
    {
        this.bannerShown = bannerShown;
    }

    public boolean getBannerShown()
    {
        return bannerShown;
    }

    /**
     * Together the two fields give translation = 100 * (2c - top - bottom) / (3 * bottom - top)
     * for a row center c. Example: with top 0 and bottom 1000, a row at center 500 gets 0, a row
     * at 0 gets -33.3 and a row at 1000 gets 33.3. Before layout, top and bottom are 0, and these
     * float divisions give non-finite values.
     */
    final void updateParallax()
    {
        final int size = 100;
        parallaxFactor = 2F * size / (getBottom() * 3F - getTop());
        parallaxOffset = -1F * size * (getTop() + getBottom()) / (getBottom() * 3F - getTop());
    }

    /**
     * Only FrameLayout children that are not sharing banners get the parallax shift.
     */
    final synchronized void updateVisibleItems()
    {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int firstVisibleItem = lm.findFirstVisibleItemPosition();
        int lastVisibleItem = lm.findLastVisibleItemPosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++)
        {
            // Assumes child 0 is the first visible position, so each child index is the position
            // minus firstVisibleItem.
            View child = lm.getChildAt(i - firstVisibleItem);
            if (child != null && !(child instanceof SharingBannerView) &&
                    child instanceof FrameLayout)
            {
                applyParallax(child);
            }
        }
    }

    private synchronized void applyParallax(View item)
    {
        // The row's vertical center, in this list's coordinates.
        float absPosition = (item.getTop() + item.getBottom()) / 2F;
        final float relPosition = absPosition * parallaxFactor + parallaxOffset;

        View imageView = null;
        View blurView = null;
        try
        {
            // Any NullPointerException while finding or moving the two images is caught below. The
            // row's class name is then logged, tracked and reported instead of ending the scroll.
            imageView = item.findViewById(
                                              R.id.market_list_item_img);
            blurView = item.findViewById(
                                             R.id.market_list_item_blur_img);
            ViewHelper.setTranslationY(imageView,
                          relPosition);
            ViewHelper.setTranslationY(blurView,
                          relPosition);
        }
        catch (NullPointerException e)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("MarketList item is invalid. ViewType: ");
            sb.append((item != null ? item.getClass().getName() : "null"));

            String title = sb.toString();
            AppLog.log("MarketListRecyclerView", title);
            AnalyticsTracker.getInstance().logEvent(new AnalyticsEvent(title));
            ErrorReporter.report(title);
        }
    }

    public void setOnExpandListener(OnExpandListener listener)
    {
        expandListener = listener;
    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener)
    {
        scrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        // While a row is expanded, the list neither intercepts nor handles touches, so it cannot
        // scroll.
        return isExpanded() ? false : super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        return isExpanded() ? false : super.onTouchEvent(e);
    }

    /**
     * The three points are stored as given, and the animations read only their y values.
     */
    public void setSizes(Point expanded, Point collapsed, Point image)
    {
        expandedSize = expanded;
        collapsedSize = collapsed;
        imageSize = image;
    }

    public void expandItem(View item, int position)
    {
        // Only one row can be expanded at a time; a null row or a second expand is logged and
        // ignored.
        if (item == null || isExpanded())
        {
            AppLog.log("MarketListRecyclerView",
                          "child is null or expanded " + String.valueOf(position));
            return;
        }

        // The adapter must be a MarketListAdapter, and it is told about the expand before any
        // animation starts.
        final MarketListAdapter adapter = (MarketListAdapter) getAdapter();
        adapter.onItemExpanded();

        smoothScrollToPosition(position);
        View headerFooter = item.findViewById(
                                                  R.id.market_list_item_txt);
        ImageView image = (ImageView) item.findViewById(
                                                            R.id.market_list_item_img);
        ImageView blur = (ImageView) item.findViewById(
                                                           R.id.market_list_item_blur_img);

        ViewAnimatorSet rowAnim = new ViewAnimatorSet(item);
        // The row grows from its measured height to expandedSize.y. Only this animation carries
        // the listener that ends the expand.
        rowAnim.animateHeight(item.getMeasuredHeight(),
                              expandedSize.y);
        rowAnim.addListener(new ExpandEndListener(this,
                                                  position));

        ViewAnimatorSet imageAnim = new ViewAnimatorSet();
        imageAnim.addView(image);
        imageAnim.addView(blur);
        // Image and blur grow together from imageSize.y to expandedSize.y, while the text area
        // below shrinks from collapsedSize.y to 0.
        imageAnim.animateHeight(imageSize.y, expandedSize.y);

        ViewAnimatorSet textAnim = new ViewAnimatorSet(headerFooter);
        textAnim.animateHeight(collapsedSize.y,
                               0);

        // Runs the image's current parallax translation back to 0 over 500 ms. Both image and blur
        // move with it, so the expanded row shows the image unshifted.
        ValueAnimator contentAnimator =
                ValueAnimator.ofInt(new int[]{(int) ViewHelper.getTranslationY(image),
                               0});
        int duration = 500;
        contentAnimator.addUpdateListener(new ExpandUpdateListener(this,
                                                   image,
                                                   blur));
        contentAnimator.setDuration(duration);

        AlphaAnimator alphaAnimator = new AlphaAnimator(blur);
        alphaAnimator.animateAlpha(0F,
                                   1F);

        // The blur copy is built only from a BitmapDrawable that has a bitmap; otherwise the blur
        // view is cleared. It uses radius 2 and 5 passes.
        Drawable image_drawable = image.getDrawable();
        if (image_drawable == null || !(image_drawable instanceof BitmapDrawable))
        {
            blur.setImageBitmap(null);
        }
        else
        {
            Bitmap bitmap = ((BitmapDrawable) image_drawable).getBitmap();
            if (bitmap == null)
            {
                blur.setImageBitmap(null);
            }
            else
            {
                try
                {
                    float radius = 2F;
                    int times = 5;
                    Bitmap blurImage = BlurUtils.blur(getContext(),
                                                      bitmap,
                                                      radius,
                                                      times,
                                                      false);
                    blur.setImageBitmap(blurImage);
                }
                catch (OutOfMemoryError ex)
                {
                    ex.printStackTrace();
                    blur.setImageBitmap(null);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        // Set before the animations start, so isExpanded is true at once. From then on it blocks
        // touches and a second expand.
        expandedView = item;
        rowAnim.start();
        imageAnim.start();
        textAnim.start();
        contentAnimator.start();
        alphaAnimator.start();

        animationStarted = true;
    }

    public void collapseItem()
    {
        // A collapse with no expanded row is reported and ignored.
        if (expandedView == null || !isExpanded())
        {
            ErrorReporter.reportUnexpectedState();
            return;
        }

        final MarketListAdapter adapter = (MarketListAdapter) getAdapter();
        adapter.onItemCollapsed();

        View headerFooter = expandedView.findViewById(
                                                  R.id.market_list_item_txt);
        ImageView image = (ImageView) expandedView.findViewById(
                                                            R.id.market_list_item_img);
        ImageView blur = (ImageView) expandedView.findViewById(
                                                           R.id.market_list_item_blur_img);

        ViewAnimatorSet rowAnim = new ViewAnimatorSet(expandedView);
        rowAnim.animateHeight(expandedSize.y,
                              collapsedSize.y);
        // The start listener puts the images back on their parallax offsets; the end listener
        // clears the expanded and animating state.
        rowAnim.addListener(new CollapseStartListener(this));
        rowAnim.addListener(new CollapseEndListener(this));

        ViewAnimatorSet textAnim = new ViewAnimatorSet(headerFooter);
        textAnim.animateHeight(0,
                               collapsedSize.y);

        ViewAnimatorSet imageAnim = new ViewAnimatorSet();
        imageAnim.addView(image);
        imageAnim.addView(blur);
        // The image shrinks from its current measured height, whatever point the expand reached.
        // No translation animator runs here.
        imageAnim.animateHeight(image.getMeasuredHeight(),
                                imageSize.y);

        AlphaAnimator alphaAnimator = new AlphaAnimator(blur);
        alphaAnimator.animateAlpha(1F,
                                   0F);

        rowAnim.start();
        imageAnim.start();
        textAnim.start();
        alphaAnimator.start();

        animationStarted = true;
    }

    public boolean isExpanded()
    {
        return expandedView != null;
    }

    public void lock()
    {
        locked = true;
    }

    @Override
    public boolean onBackPressed(NavigationAction event)
    {
        // Checks run in order: lock, then a running animation, then an expanded row. Back is
        // consumed in each of those cases and passed on only when none applies.
        if (locked)
        {
            return true;
        }
        if (animationStarted)
        {
            return true;
        }
        if (isExpanded())
        {
            collapseItem();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Receives the expanded row's position and the country the adapter holds for it.
     */
    public interface OnExpandListener
    {
        void onExpand(int position,
                      CountryCrate country);
    }

    /**
     * Keeps the parallax of the visible rows in step with the scroll, then hands the scroll on to
     * the caller's listener.
     */
    static class MarketListScrollListener extends RecyclerView.OnScrollListener
    {
        private final MarketListRecyclerView list;

        MarketListScrollListener(MarketListRecyclerView list)
        {
            this.list = list;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            // Scroll-state changes are only forwarded; the parallax depends on position alone.
            if (list.scrollListener != null)
            {
                list.scrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            list.updateVisibleItems();
            if (list.scrollListener != null)
            {
                list.scrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    }

    /**
     * Runs after the posted delay so that the parallax constants and the first shift of the
     * visible rows use laid-out bounds.
     */
    static class ParallaxInitTask implements Runnable
    {
        private final MarketListRecyclerView list;

        ParallaxInitTask(MarketListRecyclerView list)
        {
            this.list = list;
        }

        @Override
        public void run()
        {
            list.updateParallax();
            list.updateVisibleItems();
        }
    }

    /**
     * Moves the row's image and its blur copy with the content animation.
     */
    static class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener
    {
        private final MarketListRecyclerView list;
        private final View image;
        private final View blur;

        ExpandUpdateListener(MarketListRecyclerView list, View image, View blur)
        {
            this.list = list;
            this.image = image;
            this.blur = blur;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // ofInt yields Integer values, one per frame, applied to both views.
            int translation = (Integer) animation.getAnimatedValue();
            ViewHelper.setTranslationY(image, translation);
            ViewHelper.setTranslationY(blur, translation);
        }
    }

    /**
     * Once the row has grown, the expand listener gets the row's country.
     */
    static class ExpandEndListener extends AnimatorListenerAdapter
    {
        private final MarketListRecyclerView list;
        private final int position;

        ExpandEndListener(MarketListRecyclerView list, int position)
        {
            this.list = list;
            this.position = position;
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            // Clears only the animating flag. expandedView stays set, so the list remains expanded
            // and touch-blocked.
            list.animationStarted = false;
            if (list.expandListener != null)
            {
                MarketListAdapter adapter = (MarketListAdapter) list.getAdapter();
                // The country is looked up by the position captured when expandItem started.
                list.expandListener.onExpand(position, adapter.getCountry(position));
            }
        }
    }

    /**
     * The collapsing row's images go back to their parallax place.
     */
    static class CollapseStartListener extends AnimatorListenerAdapter
    {
        private final MarketListRecyclerView list;

        CollapseStartListener(MarketListRecyclerView list)
        {
            this.list = list;
        }

        @Override
        public void onAnimationStart(Animator animation)
        {
            list.updateVisibleItems();
        }
    }

    /**
     * Clearing both fields at the end of the collapse makes the list touchable again and lets back
     * and expand act normally.
     */
    static class CollapseEndListener extends AnimatorListenerAdapter
    {
        private final MarketListRecyclerView list;

        CollapseEndListener(MarketListRecyclerView list)
        {
            this.list = list;
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            list.expandedView = null;
            list.animationStarted = false;
        }
    }

}
