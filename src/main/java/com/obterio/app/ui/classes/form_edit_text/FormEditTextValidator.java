package com.obterio.app.ui.classes.form_edit_text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FormEditTextValidator extends com.andreabaccega.widget.a_2
{
  public FormEditTextValidator(EditText editText, AttributeSet attrs, Context context)
  {
    super(editText, attrs, context);
  }

  @Override
  public boolean b()
  {
    return super.a(false);
  }

  public String getErrorMessage()
  {
    return a.b();
  }
}
