/*
 * Facebook LoginButton whose styled constructors read the HqButton font from the Styleables table.
 * The font is set unless in the layout editor or under language "vi", and read permissions come
 * from FacebookPermissions. There is no one-argument constructor, so the button is built only with
 * attributes.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.facebook.login.widget.LoginButton;
import com.obterio.app.AppSettings;
import com.obterio.app.R;
import com.obterio.app.config.FacebookPermissions;
import com.obterio.app.resources.Styleables;
import com.obterio.app.ui.utils.ScreenUtils;

public class FacebookLoginButton2 extends LoginButton {

  public FacebookLoginButton2(Context context, AttributeSet attrs) {
    super(context, attrs, R.attr.hqButtonStyle);
    applyStyle(context, attrs, R.attr.hqButtonStyle);
  }

  public FacebookLoginButton2(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyStyle(context, attrs, defStyleAttr);
  }

  private void applyStyle(Context context, AttributeSet attrs, int defStyle) {
    final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, Styleables.HqButton, defStyle, R.style.Widget_HQ_Button);
    // Index 1 is the font and index 0 the style; 1337 marks an unset value.
    final int font = styledAttributes.getInt(1, 1337);
    final int style = styledAttributes.getInt(0, 1337);
    styledAttributes.recycle();

    if (!isInEditMode() && !AppSettings.getInstance().getLanguage(getContext()).equals("vi")) {
      ScreenUtils.setFont(this, font);
    }

    this.setReadPermissions(FacebookPermissions.readPermissions);

  }

}
