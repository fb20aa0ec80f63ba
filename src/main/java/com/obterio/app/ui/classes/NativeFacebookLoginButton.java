/*
 * Changes how the Facebook LoginButton is sized and how its text is padded. The width always
 * follows the offered width. The height keeps an exact size if given one, otherwise the button's
 * own measurement. The right compound padding is zero, and the left one is derived from
 * leftPadding.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.facebook.login.widget.LoginButton;
import com.obterio.app.tracking.FacebookHelper;

/**
 * A Facebook LoginButton with its compound drawables removed, requesting the read permissions
 * listed in FacebookHelper.permissions.
 */
public class NativeFacebookLoginButton extends LoginButton {

    private int leftPadding;

    public NativeFacebookLoginButton(Context context) {
        super(context);
        setupButton();
    }

    public NativeFacebookLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButton();
    }

    public NativeFacebookLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupButton();
    }

    private void setupButton() {
        setCompoundDrawables(null, null, null, null);
        setReadPermissions(FacebookHelper.permissions);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec's size is used whatever its mode, so under AT_MOST the button takes the
        // whole width available.
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // The superclass measure runs only here, to find the natural height; it is skipped
            // when the height is exact.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            desiredHeight = getMeasuredHeight();
        }
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public int getCompoundPaddingLeft() {
        // Scales by 1.6 and truncates, so 10 becomes 16.
        return (int) (leftPadding * 1.6f);
    }

    @Override
    public int getCompoundPaddingRight() {
        return 0;
    }
}
