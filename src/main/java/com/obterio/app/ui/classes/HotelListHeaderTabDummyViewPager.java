/*
 * ViewPager with no behaviour of its own; it offers only the two-argument constructor that layout
 * inflation calls.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HotelListHeaderTabDummyViewPager extends ViewPager {

  public HotelListHeaderTabDummyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
