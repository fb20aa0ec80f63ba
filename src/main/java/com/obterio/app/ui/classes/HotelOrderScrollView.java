/*
 * Extends NestedScrollView with a parallax view, a sticky view and scroll notifications. On each
 * scroll it moves an optional parallax view more slowly than the content. It pins an optional
 * sticky view to its bottom edge while that view's real place lies below the visible area. It also
 * passes the scroll to a direction detector, a threshold detector watching a target view and an
 * optional listener. While pinned, the real sticky view is made invisible, dispatchDraw paints it
 * over the content, and touches starting there are shifted into its coordinates and sent to it.
 * The offset helpers climb parents until they reach this view's single child, so these views must
 * lie inside that child.
 */
package com.obterio.app.ui.classes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obterio.app.ui.common.ScrollDirectionDetector;
import com.obterio.app.ui.common.ScrollThresholdDetector;
import com.obterio.app.ui.common.ViewSizer;

/**
 * This ScrollView can have a parallax view and a sticky view.
 */
public class HotelOrderScrollView extends NestedScrollView {
    private final String tag = "HotelOrderScrollView";

    private ScrollDirectionDetector scrollDirectionDetector;
    private ScrollThresholdDetector targetViewDetector;
    private OnScrollChangeListener scrollChangeListener;

    private View parallaxView;
    private View stickyView;

    /**
     * Set on each ACTION_DOWN to whether the gesture began on the pinned area; onTouchEvent uses
     * it to route the rest of the gesture.
     */
    private boolean touchingSticky;
    private boolean isSticky;
    /**
     * Where dispatchDraw paints the pinned view, in content coordinates, as stickyTop already
     * includes getScrollY; both are refreshed by updateSticky.
     */
    private int stickyLeft;
    private int stickyTop;

    public HotelOrderScrollView(Context context) {
        super(context);
        initDetectors();
    }

    public HotelOrderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors();
    }

    public HotelOrderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDetectors();
    }

    private void initDetectors() {
        scrollDirectionDetector = new ScrollDirectionDetector(getContext());
        targetViewDetector = new ScrollThresholdDetector(getContext());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Sticky state is recomputed before the callbacks run, so the next draw and any listener
        // see the new position.
        updateSticky();
        updateParallax(t);

        scrollDirectionDetector.onScrolled(l - oldl, t - oldt);

        if (targetViewDetector.getView() != null) {
            // Passes the content y of the visible bottom edge and the target's top within the
            // content; for example, height 1000 scrolled by 300 gives 1300 against a target top of
            // 1250.
            targetViewDetector.onScrolled(getHeight() + t, getTopOffset(targetViewDetector.getView()));
        }

        if (scrollChangeListener != null) {
            scrollChangeListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * Sets the listener for scroll direction events.
     */
    public void setScrollDirectionListener(ScrollDirectionDetector.ScrollDirectionListener listener) {
        scrollDirectionDetector.setListener(listener);
    }

    public void setScrollViewDetectorListener(ScrollThresholdDetector.ScrollThresholdListener listener) {
        targetViewDetector.setListener(listener);
    }

    public void setTargetDetectView(View view) {
        targetViewDetector.setView(view);
    }

    public void setOnScrollChangeListenerCompat(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public void setParallaxView(View view) {
        parallaxView = view;
    }

    /**
     * Pinning is otherwise computed only on scroll, so a one-shot global layout listener schedules
     * a refresh once sizes are known; it removes itself first and does nothing if the hosting
     * activity is finishing.
     */
    public void setStickyView(View view) {
        stickyView = view;

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewSizer.removeLayoutListener(this, HotelOrderScrollView.this);

                final Context context = getContext();

                if (context instanceof Activity) {
                    final Activity activity = (Activity) context;
                    if (activity.isFinishing()) {
                        return;
                    }
                }

                // Posting queues refresh behind the layout pass that fired this listener.
                post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * Sums left edges from v up through its parents until the parent is this view's only child,
     * giving v's x inside that child; v must lie within that child for the climb to stop.
     */
    private int getLeftOffset(View v) {
        int offset = v.getLeft();
        View iterator = v;
        while (iterator.getParent() != getChildAt(0)) {
            iterator = (View) iterator.getParent();
            offset += iterator.getLeft();
        }
        return offset;
    }

    /**
     * Same climb with top edges; for example, v at top 40 in a layout at top 600 in the child
     * gives 640.
     */
    private int getTopOffset(View v) {
        int offset = v.getTop();
        View iterator = v;
        while (iterator.getParent() != getChildAt(0)) {
            iterator = (View) iterator.getParent();
            offset += iterator.getTop();
        }
        return offset;
    }

    private int getRightOffset(View v) {
        int offset = v.getRight();
        View iterator = v;
        while (iterator.getParent() != getChildAt(0)) {
            iterator = (View) iterator.getParent();
            offset += iterator.getRight();
        }
        return offset;
    }

    private int getBottomOffset(View v) {
        return getTopOffset(v) + v.getHeight();
    }

    /**
     * After the normal content, the pinned view is painted on top: translate moves the origin to
     * the pinned spot, the clip limits painting to the sticky view's height, and save/restore
     * leaves the canvas as it was. Calling draw directly paints the view even while it is
     * INVISIBLE in the layout.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (isSticky && stickyView != null) {

            canvas.save();
            canvas.translate(getPaddingLeft() + stickyLeft, stickyTop);
            canvas.clipRect(0, 0, getWidth(), stickyView.getHeight());
            stickyView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Used both for drawing and for touch hit tests, in this view's own coordinates.
     */
    private int getStickyMaxTop(View v) {
        // The top at which the sticky view sits flush with this view's bottom. Example: height
        // 1000 and sticky height 80 gives 920.
        return getHeight() - v.getHeight();
    }

    /**
     * Content y of the pinned spot; for example, scrollY 300 with a max top of 920 gives 1220.
     */
    private int getStickyScrollPosition(View v) {
        return getScrollY() + getStickyMaxTop(v);
    }

    /**
     * Only ACTION_DOWN decides routing. A press at or below the pinned top, between the sticky
     * view's left and right offsets, goes to the sticky view instead of the content, and the
     * return value tells whether it took the press.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchingSticky = false;
            if (isSticky && stickyView != null) {

                if (ev.getY() >= getStickyMaxTop(stickyView)
                        && ev.getX() >= getLeftOffset(stickyView)
                        && ev.getX() <= getRightOffset(stickyView)) {
                    touchingSticky = true;
                    // A shifted copy is dispatched so the original event stays unchanged, and
                    // recycle returns the copy to the pool.
                    MotionEvent copy = MotionEvent.obtain(ev);
                    copy.offsetLocation(-getLeftOffset(stickyView), -getStickyMaxTop(stickyView));
                    boolean handled = stickyView.dispatchTouchEvent(copy);
                    copy.recycle();
                    return handled;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no child target from that down, the base dispatch hands the rest of the gesture
        // here, and it is forwarded to the sticky view with the same shift instead of scrolling.
        if (touchingSticky && stickyView != null) {
            ev = MotionEvent.obtain(ev);
            ev.offsetLocation(-getLeftOffset(stickyView), -getStickyMaxTop(stickyView));
            boolean retValue = stickyView.onTouchEvent(ev);
            ev.recycle();
            return retValue;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    private void updateParallax(int scrollTop) {
        if (parallaxView != null) {
            // The view moves by scrollTop / 1.9 so it lags behind the content; scrolling 190 px
            // shifts it 100 px.
            com.nineoldandroids.view.ViewHelper.setTranslationY(parallaxView, (float) (scrollTop / 1.9));
        }
    }

    private void updateSticky() {
        if (stickyView != null) {
            // Pinned while the sticky view's bottom lies below the visible bottom edge; with
            // height 1000 and sticky bottom 1500, scroll 300 pins it (1300 < 1500), and scroll 500
            // releases it.
            if (getHeight() + getScrollY() < getBottomOffset(stickyView)) {
                isSticky = true;
                stickyLeft = getLeftOffset(stickyView);
                stickyTop = getStickyScrollPosition(stickyView);
                // INVISIBLE keeps the view's space in the layout while dispatchDraw paints its
                // pinned image.
                stickyView.setVisibility(INVISIBLE);
            } else {
                isSticky = false;
                stickyView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Recomputes pinning and requests a redraw without any scroll having happened; setStickyView
     * schedules it after layout.
     */
    public void refresh() {
        updateSticky();
        invalidate();
    }

    /**
     * Called at the end of onScrollChanged with the new and old scroll positions.
     */
    public static interface OnScrollChangeListener {
        public void onScrolled(View view, int newX, int newY, int oldX, int oldY);
    }

}
