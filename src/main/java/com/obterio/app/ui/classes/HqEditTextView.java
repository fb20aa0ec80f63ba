/*
 * AppCompat edit text that applies the app's font and an optional underline from the HqTextView
 * attributes after construction.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.obterio.app.model.ObteRioModel;
import com.obterio.app.R;
import com.obterio.app.ui.common.UiHelper;

public class HqEditTextView extends AppCompatEditText {

  public HqEditTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(context, attrs);
  }

  public HqEditTextView(Context context, AttributeSet attrs) {
    super(context, attrs, R.attr.hqTextViewStyle);
    applyAttributes(context, attrs);
  }

  /**
   * The lookup always uses R.attr.font and ObteRioTheme as defaults, so the defStyle given to the
   * three-argument constructor reaches only the base class.
   */
  private void applyAttributes(Context context, AttributeSet attrs) {
    // Only the font and underline attributes are read, by index in R.styleable.HqTextView order. An
    // unset font yields 1337.
    final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.HqTextView, R.attr.font, R.style.ObteRioTheme);

    final int font = styledAttributes.getInt(0, 1337);
    final boolean underLine = styledAttributes.getBoolean(1, false);

    styledAttributes.recycle();

    // Skipped in the layout editor and for language code "vi", which keep the default typeface.
    if (!isInEditMode() && !ObteRioModel.getInstance().getLanguageCode(getContext()).equals("vi")) {
      UiHelper.applyFont(this, font);
    }

    if (underLine) {
      // ORed into the existing flags so other paint flags stay on.
      setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
  }

}
