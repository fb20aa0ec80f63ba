/*
 * A form field that shows an icon, read from the HotelOrderFormEditText styled attributes, on its
 * right side while it lacks focus. A bitmap icon is scaled to a square of drawableRightSize
 * pixels. While the field has focus, a transparent blank of the same height takes its place. Icons
 * that are not BitmapDrawables are never set or swapped.
 */
package com.obterio.app.ui.classes.form_edit_text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.obterio.app.R;

public class HotelOrderFormEditText extends FormEditText
{

  private Drawable iconDrawable;
  private Drawable blankDrawable;

  public HotelOrderFormEditText(Context context)
  {
    super(context);
    initFromAttributes(context, null, 0);
  }

  public HotelOrderFormEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initFromAttributes(context, attrs, 0);
  }

  public HotelOrderFormEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initFromAttributes(context, attrs, defStyle);
  }

  private void initFromAttributes(final Context context, final AttributeSet attrs, final int defStyle)
  {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HotelOrderFormEditText, defStyle, R.style.ObteRioTheme);
    iconDrawable = a.getDrawable(0);
    a.recycle();

    if (hasBitmapIcon())
    {
      int rightIconSize = getResources().getDimensionPixelSize(R.dimen.drawableRightSize);

      Bitmap source = ((BitmapDrawable) iconDrawable).getBitmap();
      // Example: if drawableRightSize resolves to 48 px, the icon becomes 48 by 48 and the blank
      // below becomes 1 by 48. The blank keeps the icon's height while taking almost no width.
      Bitmap paddedDrawable = Bitmap.createScaledBitmap(source, rightIconSize, rightIconSize, true);
      iconDrawable = new BitmapDrawable(getResources(), paddedDrawable);

      Bitmap emptyBitmap = Bitmap.createBitmap(1, rightIconSize, Bitmap.Config.ARGB_8888);
      // Colour 0 is fully transparent in ARGB, so the blank draws nothing.
      emptyBitmap.eraseColor(0);
      blankDrawable = new BitmapDrawable(getResources(), emptyBitmap);

      setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.info_drawable_padding_right));
      setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
    }
  }

  private boolean hasBitmapIcon()
  {
    return iconDrawable != null && iconDrawable instanceof BitmapDrawable;
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
  {
    // The super call comes first so that the base focus handling runs before the right drawable is
    // swapped.
    super.onFocusChanged(focused, direction, previouslyFocusedRect);

    if (hasBitmapIcon())
    {
      if (focused)
      {
        setCompoundDrawablesWithIntrinsicBounds(null, null, blankDrawable, null);
      }
      else
      {
        setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
      }
    }
  }
}
