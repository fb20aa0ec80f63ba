/*
 * HqButton that always shows a circular background with black text.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;

import com.obterio.app.R;

public class HqCircleButton extends HqButton {

  public HqCircleButton(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.hqButtonStyle);
  }

  public HqCircleButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Runs after HqButton's constructor has finished, so these two settings override what the
    // style chose.
    applyCircleStyle();
  }

  private void applyCircleStyle() {
    setBackgroundResource(R.drawable.booking_circle);
    setTextColor(getResources().getColor(android.R.color.black));
  }

}
