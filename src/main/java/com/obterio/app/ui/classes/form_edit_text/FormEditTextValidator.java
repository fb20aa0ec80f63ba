/*
 * Adapts the library's default validator: the no-argument testValidity delegates to the flagged
 * variant with false, and getErrorMessage returns the message of the mValidator field.
 */
package com.obterio.app.ui.classes.form_edit_text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FormEditTextValidator extends com.andreabaccega.widget.DefaultEditTextValidator
{
  public FormEditTextValidator(EditText editText, AttributeSet attrs, Context context)
  {
    super(editText, attrs, context);
  }

  @Override
  public boolean testValidity()
  {
    return super.testValidity(false);
  }

  public String getErrorMessage()
  {
    return mValidator.getErrorMessage();
  }
}
