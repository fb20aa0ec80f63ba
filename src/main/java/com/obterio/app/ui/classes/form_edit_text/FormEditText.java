/*
 * Extends the library's FormEditText with the app font, an app FormEditTextValidator and an
 * optional CardNumberFormatter. Construction reads the font id from the app's styled attributes,
 * installs the validator, and then reads the library's test-type attribute to decide on the
 * formatter. The setters and getValidatorErrorMessage reach the validator only while it is a
 * FormEditTextValidator; otherwise they do nothing or return null.
 */
package com.obterio.app.ui.classes.form_edit_text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;

import com.andreabaccega.widget.EditTextValidator;
import com.obterio.app.R;
import com.obterio.app.ui.classes.form_edit_text.formatters.CardNumberFormatter;
import com.obterio.app.ui.classes.form_edit_text.formatters.BaseFormatWatcher;
import com.obterio.app.ui.common.UiHelper;

public class FormEditText extends com.andreabaccega.widget.FormEditText
{
  private FormEditTextValidator validator;
  private CardNumberFormatter formatter;

  public FormEditText(Context context)
  {
    super(context);
    initFromAttributes(context, null, 0);
  }

  public FormEditText(Context context, AttributeSet attrs)
  {
    // Passes the formEditTextStyle theme attribute as the default style, so attribute values can
    // also come from the style the theme assigns to it.
    this(context, attrs, R.attr.formEditTextStyle);
  }

  public FormEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initFromAttributes(context, attrs, defStyle);
  }

  private void initFromAttributes(final Context context, final AttributeSet attrs, final int defStyle)
  {
    // ObteRioTheme is the fallback style for values found neither in attrs nor in the default
    // style.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormEditText, defStyle, R.style.ObteRioTheme);
    // The custom font is read from the app's own attribute list
    int customFontId = a.getInt(7, 1337);
    a.recycle();

    UiHelper.applyFont(this, customFontId);

    validator = new FormEditTextValidator(this, attrs, context);
    setEditTextValidator(validator);

    initFormatter(context, attrs);
  }

  public void setEmptyErrorString(String errorString)
  {
    EditTextValidator validator = getEditTextValidator();

    if (validator instanceof FormEditTextValidator)
    {
      ((FormEditTextValidator) validator).setEmptyErrorString(errorString);
    }
  }

  public void setTestType(int testType)
  {
    EditTextValidator validator = getEditTextValidator();

    if (validator instanceof FormEditTextValidator)
    {
      ((FormEditTextValidator) validator).setTestType(testType, getContext());
    }
  }

  public void addTextWatcher(BaseFormatWatcher formatter)
  {
    addTextChangedListener(formatter);
  }

  private void initFormatter(final Context context, final AttributeSet attrs)
  {
    TypedArray a = context.obtainStyledAttributes(attrs, com.andreabaccega.formedittext.R.styleable.FormEditText);
    // With null attrs, as from the one-argument constructor, the value comes from the theme or the
    // default 10. No formatter is attached unless that gives 5.
    int testType = a.getInt(0, 10);
    a.recycle();

    // Test type 5 gets the card number formatter
    if (testType == 5)
    {
      formatter = new CardNumberFormatter();
      addTextWatcher(formatter);
    }
  }

  @Override
  public Editable getText()
  {
    // Because this overrides getText, every caller, superclass code included, gets a new Editable
    // made from the formatter's text once a formatter is attached. Editing that object doesn't
    // change the field.
    if (formatter != null)
    {
      return Editable.Factory.getInstance().newEditable(formatter.getFormattedText());
    }
    else
    {
      return super.getText();
    }
  }

  public String getValidatorErrorMessage()
  {
    EditTextValidator validator = getEditTextValidator();
    if (validator instanceof FormEditTextValidator)
    {
      return ((FormEditTextValidator) validator).getErrorMessage();
    }

    return null;
  }
}
