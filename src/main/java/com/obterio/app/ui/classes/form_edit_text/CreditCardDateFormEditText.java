/*
 * A form field for card expiry dates typed as MM/yy. An ExpiryDateFormatter watches the text, a
 * DateValidator checks the MM/yy pattern, and isExpired compares the last moment of that month
 * with the current time. The error message is the styled attribute at index 1 when set, else the
 * app's invalid-date string. Only the constructors that take attributes install the formatter and
 * validator.
 */
package com.obterio.app.ui.classes.form_edit_text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.andreabaccega.formedittextvalidator.DateValidator;
import com.andreabaccega.formedittext.R;
import com.obterio.app.ui.classes.form_edit_text.formatters.ExpiryDateFormatter;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.ui.common.LocalizedDateUtils;

import java.util.Calendar;
import java.util.Date;

public class CreditCardDateFormEditText extends FormEditText
{

  public CreditCardDateFormEditText(Context context)
  {
    super(context);
  }

  public CreditCardDateFormEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initFromAttributes(context, attrs, 0);
  }

  public CreditCardDateFormEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initFromAttributes(context, attrs, defStyle);
  }

  private void initFromAttributes(final Context context, final AttributeSet attrs, final int defStyle)
  {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormEditText);
    String overriddenErrorMessage = a.getString(1);
    // The TypedArray is recycled right after the string is read, because it may not be read after
    // recycle.
    a.recycle();
    addTextWatcher(new ExpiryDateFormatter());
    String errorMessage = TextUtils.isEmpty(overriddenErrorMessage) ? context.getString(com.obterio.app.R.string.error_date_not_valid) : overriddenErrorMessage;
    addValidator(new DateValidator(errorMessage, "MM/yy"));

  }

  public boolean isExpired()
  {
    // Expiry is checked only when testValidity() returns true. Otherwise the field reports "not expired".
    if (testValidity())
    {
      String textInput = getText().toString();
      // The MM/yy text is rewritten to dd-MM-yyyy so that parseDefault can read it.
      String parsedInput = LocalizedDateUtils.convertDateFormat(textInput, "MM/yy", "dd-MM-yyyy");
      Date creditCardDate = LocalizedDateUtils.parseDefault(parsedInput);
      // The date is moved to the end of its month, so the card only counts as expired once the
      // current time is past that month.
      CalendarUtils.setEndOfMonth(creditCardDate);

      Date currentDate = Calendar.getInstance().getTime();
      // Example: for a card entered as month M, any moment inside month M is not after the
      // end-of-month date, so this returns false; the first moment of the next month returns true.
      return currentDate.after(creditCardDate);
    }
    return false;
  }
}
