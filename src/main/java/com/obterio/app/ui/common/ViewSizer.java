/*
 * Each helper acts directly on the view. The size setters change the current layout params and set
 * them back so the view is laid out again, and the padding helpers rebuild all four sides from the
 * current ones. Several methods only forward to another helper under another name. All the size
 * and margin setters need a view that already has layout params; without them they fail with a
 * NullPointerException.
 */
package com.obterio.app.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Static setters for a view's size, padding, margins and background, and the lookups the layout
 * code needs with them (position on screen, dimension resources).
 */
public class ViewSizer {

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        // Setting the params back, rather than only changing their fields, is what requests a new
        // layout.
        view.setLayoutParams(params);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Sets the height to the given value, 0 collapsing the view.
     */
    public static void collapseView(View view, int height) {
        setHeight(view, height);
    }

    /**
     * Gives the view the height of a large image for this screen height (see
     * UiHelper.toLargeSize): 1920 gives 600.
     */
    public static void resizeForScreenHeight(View view, int screenHeight) {
        // 1280 gives 400; the quotient is rounded, so 1000 gives 313 (from 312.5).
        setHeight(view, (int) Math.round(screenHeight / 3.2));
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Same as setPadding.
     */
    public static void applyPadding(View view, int left, int top, int right, int bottom) {
        setPadding(view, left, top, right, bottom);
    }

    /**
     * Adds the values to the view's current padding.
     */
    public static void addPadding(View view, int left, int top, int right, int bottom) {
        // A padding of 8 with 4 added gives 12; negative values shrink it.
        view.setPadding(view.getPaddingLeft() + left, view.getPaddingTop() + top, view.getPaddingRight() + right,
                view.getPaddingBottom() + bottom);
    }

    public static void setPaddingTop(View view, int top) {
        // Keeps the other three sides as they are.
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void applyTopPadding(View view, int top) {
        // Same as setPaddingTop.
        setPaddingTop(view, top);
    }

    /**
     * Needs layout params that carry margins.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Other kinds of layout params throw a ClassCastException here.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static void setSpacing(View view, int left, int top, int right, int bottom) {
        // Same as setMargins.
        setMargins(view, left, top, right, bottom);
    }

    public static void setBackground(View view, Drawable background) {
        // Null removes the background.
        view.setBackground(background);
    }

    public static void setBackgroundDrawable(View view, Drawable background) {
        // Same as setBackground.
        setBackground(view, background);
    }

    public static void apply(View view, Drawable background) {
        // Same as setBackground.
        setBackground(view, background);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener, View view) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener, View view) {
        // Same as removeOnGlobalLayoutListener.
        removeOnGlobalLayoutListener(listener, view);
    }

    /**
     * The view's x and y on the screen.
     */
    public static int[] getPosition(View view) {
        int[] location = new int[2];
        // A new array on each call, filled by the view with x and then y in screen pixels.
        view.getLocationOnScreen(location);
        return location;
    }

    public static int getDimensionPixelSize(Context context, int dimenResId) {
        // Reads the dimension resource converted to whole pixels for this screen.
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

    public static int getDimensionPixels(Context context, int dimenResId) {
        // Same as getDimensionPixelSize.
        return getDimensionPixelSize(context, dimenResId);
    }
}
