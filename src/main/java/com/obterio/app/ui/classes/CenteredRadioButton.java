/*
 * The constructor keeps the styled button drawable and gives the base class a transparent one.
 * onDraw then paints the kept drawable over the base drawing, using the current drawable state.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.obterio.app.R;

/**
 * Radio button that draws its button drawable horizontally centred.
 */
public class CenteredRadioButton extends RadioButton {

  Drawable buttonDrawable;

  public CenteredRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
      // In the layout editor nothing is read, the field stays null and the standard button
      // drawable stays in place.
      buttonDrawable = a.getDrawable(1);
      setButtonDrawable(android.R.color.transparent);
      a.recycle();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (buttonDrawable != null) {
      // Copying the view's state on each draw makes the checked and pressed looks follow the
      // button.
      buttonDrawable.setState(getDrawableState());
      // Gravity.CENTER contains the vertical-centre bits, so it also takes the CENTER_VERTICAL
      // branch; any vertical gravity not matched below keeps top at 0.
      final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
      final int height = buttonDrawable.getIntrinsicHeight();

      int top = 0;
      switch (verticalGravity) {
        case Gravity.BOTTOM:
          top = getHeight() - height;
          break;
        case Gravity.CENTER_VERTICAL:
          top = (getHeight() - height) / 2;
          break;
      }

      final int bottom = top + height;
      final int width = buttonDrawable.getIntrinsicWidth();
      // For a view 100 px wide and 48 px high with a 24 by 24 drawable centred vertically: left
      // 38, top 12, right 62, bottom 36.
      final int left = (getWidth() - width) / 2;
      final int right = left + width;

      buttonDrawable.setBounds(left, top, right, bottom);
      buttonDrawable.draw(canvas);
    }
  }
}
