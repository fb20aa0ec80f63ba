/*
 * A card-number field: a CardNumberFormatter watches the text and a CreditCardValidator checks it.
 * The validator uses the attribute-supplied error message, or the app's invalid-card-number string
 * when none is set. The formatter is kept in a field so that getRealText can rebuild the text from
 * it.
 */
package com.obterio.app.ui.classes.form_edit_text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.andreabaccega.formedittext.R;
import com.obterio.app.ui.classes.form_edit_text.formatters.CardNumberFormatter;
import com.obterio.app.ui.classes.form_edit_text.validators.CreditCardValidator;

public class CreditCardFormEditText extends FormEditText
{

  private CardNumberFormatter formatter;

  public CreditCardFormEditText(Context context)
  {
    // Routes through the two-argument constructor with null attributes, so this constructor also
    // gets the formatter and validator.
    this(context, null);
  }

  public CreditCardFormEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initFromAttributes(context, attrs, 0);
  }

  public CreditCardFormEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initFromAttributes(context, attrs, defStyle);
  }

  private void initFromAttributes(final Context context, final AttributeSet attrs, final int defStyle)
  {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormEditText);
    String overriddenErrorMessage = a.getString(1);
    a.recycle();

    formatter = new CardNumberFormatter();
    addTextWatcher(formatter);

    String errorMessage = TextUtils.isEmpty(overriddenErrorMessage) ? context.getString(com.obterio.app.R.string.error_creditcard_number_not_valid) : overriddenErrorMessage;
    addValidator(new CreditCardValidator(errorMessage));
  }

  /**
   * Builds a new Editable from the formatter's text on each call, so changes to it don't reach the
   * field. The widget's own buffer is returned only while formatter is null.
   */
  public Editable getRealText()
  {
    if (formatter != null)
    {
      return Editable.Factory.getInstance().newEditable(formatter.getFormattedText());
    }
    else
    {
      return super.getText();
    }
  }

}
