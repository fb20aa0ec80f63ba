/*
 * Facebook LoginButton restyled with the HqButton attributes and sized to fill the width it is
 * given. The styled constructors read the font and a style index, then set the font, background,
 * text colour and the read permissions from FacebookHelper. The one-argument constructor does none
 * of this.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.facebook.login.widget.LoginButton;
import com.obterio.app.AppLog;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.R;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.ui.common.UiHelper;

public class FacebookLoginButton extends LoginButton {

  public FacebookLoginButton(Context context) {
    super(context);
  }

  public FacebookLoginButton(Context context, AttributeSet attrs) {
    super(context, attrs, R.attr.hqButtonStyle);
    applyStyle(context, attrs, R.attr.hqButtonStyle);
  }

  public FacebookLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyStyle(context, attrs, defStyleAttr);
  }

  private void applyStyle(Context context, AttributeSet attrs, int defStyle) {
    final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.HqButton, defStyle, R.style.Widget_HQ_Button);
    // Index 0 is the style and index 1 the font, in R.styleable.HqButton order. An unset attribute
    // yields 1337.
    final int font = styledAttributes.getInt(1, 1337);
    final int style = styledAttributes.getInt(0, 1337);
    styledAttributes.recycle();

    // No custom font in the layout editor or when the language code is "vi".
    if (!isInEditMode() && !ObteRioModel.getInstance().getLanguageCode(getContext()).equals("vi")) {
      UiHelper.applyFont(this, font);
    }

    // An unset style (1337) takes the transparent branch; any value other than 1, 2 or 1337 is
    // only logged and keeps whatever background the base class set.
    switch (style) {
      case 1:
        // filled
        setBackgroundResource(R.drawable.btn_filled);
        setTextColor(Color.BLACK);
        break;
      case 2:
      case 1337:
        // transparent
        setBackgroundResource(R.drawable.btn_transparent);
        setTextColor(Color.WHITE);
        break;
      default:
        AppLog.log("FacebookLoginButton", "cannot find style index: " + Integer.toString(style));
        break;
    }
    
    // Set after the style whatever its value, so every styled button asks for the same
    // permissions.
    this.setReadPermissions(FacebookHelper.permissions);

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // takes the full given width; the height is the exact one if given, else the measured one
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize;

    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    if (heightMode == MeasureSpec.EXACTLY) {
      heightSize = MeasureSpec.getSize(heightMeasureSpec);
    } else {
      // The base class measures only when the height is not exact, and only its height is kept;
      // the width is always the spec's size, even under AT_MOST or UNSPECIFIED.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      heightSize = getMeasuredHeight();
    }

    setMeasuredDimension(widthSize, heightSize);
  }

}
