/*
 * Auto-fitting text view that, after its base constructor, reads the HqTextView attributes and
 * applies font, underline, strike-through and all-caps. Every constructor ends in the
 * three-argument applyAttributes, with hqTextViewStyle as the default style when none is passed
 * in.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.obterio.app.model.ObteRioModel;
import com.obterio.app.R;
import com.obterio.app.ui.common.UiHelper;
import android.support.v7.text.AllCapsTransformationMethod;

/**
 * Auto-resizing text view that applies the app's font and text style attributes.
 */
@Deprecated
public class AutoResizeTextView extends com.lb.auto_fit_textview.AutoResizeTextView {


  public AutoResizeTextView(Context context) {
    super(context);
    applyAttributes(context, null);
  }

  public AutoResizeTextView(Context context, AttributeSet attrs) {
    super(context, attrs, R.attr.hqTextViewStyle);
    applyAttributes(context, attrs);
  }

  public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(context, attrs, defStyle);
  }

  private void applyAttributes(Context context, AttributeSet attrs) {
    applyAttributes(context, attrs, R.attr.hqTextViewStyle);
  }

  private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
    final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.HqTextView, defStyle, 0);

    // The indices must follow the attribute order in R.styleable.HqTextView. An unset font yields
    // 1337.
    final int font = styledAttributes.getInt(0, 1337);
    final boolean underLine = styledAttributes.getBoolean(1, false);
    final boolean strikeThrough = styledAttributes.getBoolean(2, false);
    final boolean allCaps = styledAttributes.getBoolean(3, false);

    // The values were copied into locals first, so the array can be recycled before they are used.
    styledAttributes.recycle();

    // The custom font is skipped in the layout editor and when the language code is "vi", so the
    // default typeface remains.
    if (!isInEditMode() && !ObteRioModel.getInstance().getLanguageCode(getContext()).equals("vi")) {
      UiHelper.applyFont(this, font);
    }

    if (underLine) {
      // Flags are ORed into the current ones, so underline and strike-through can both be on while
      // other paint flags stay set.
      setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    if (strikeThrough) {
      setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    if (allCaps) {
      // This replaces any transformation method already set on the view.
      setTransformationMethod(new AllCapsTransformationMethod(context));
    }
  }

}
