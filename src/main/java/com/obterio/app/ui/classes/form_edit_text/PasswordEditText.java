/*
 * A composite password field. It inflates a layout holding a FormEditText, a visibility toggle
 * icon and an HqTextInputLayout, and forwards text, validation and hint calls to the inner edit
 * text. The passwordVisible flag is shared by the click handler, the text watcher and the
 * hide/show methods, which switch the input type between the layout's original type and
 * visible-password text. The toggle icon shows only while there is text, and clearing the text
 * masks the password again.
 */
package com.obterio.app.ui.classes.form_edit_text;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.widget.EditTextValidator;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.ui.classes.HqTextInputLayout;
import com.obterio.app.ui.classes.form_edit_text.formatters.BaseFormatWatcher;
import com.obterio.app.ui.classes.form_edit_text.validators.MinLengthValidator;
import com.obterio.app.ui.common.DrawableLoader;

public class PasswordEditText extends LinearLayout
{
  private FormEditText editText;
  /**
   * False while the text is masked. hidePassword and showPassword act only when the flag differs
   * from the state they set, so repeated calls do nothing.
   */
  private boolean passwordVisible;
  private int defaultInputType;
  private ImageView toggleIcon;
  private HqTextInputLayout floatingLayout;

  /**
   * showIconRes is displayed while the text is masked, and hideIconRes while it is visible.
   */
  private int showIconRes = R.drawable.ic_visibility_24dp;
  private int hideIconRes = R.drawable.ic_visibility_off_24dp;

  public PasswordEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView(context, attrs, 0);
  }

  public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr);
  }

  private void initView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    setOrientation(LinearLayout.HORIZONTAL);

    LayoutInflater.from(context).inflate(R.layout.component_password_edittext, this, true);

    editText = (FormEditText) findViewById(R.id.password_edittext_edt);
    toggleIcon = (ImageView) findViewById(R.id.password_edittext_img);
    floatingLayout = (HqTextInputLayout) findViewById(R.id.password_edit_text_input_layout);

    DebugAssert.assertNotNull(editText);
    DebugAssert.assertNotNull(toggleIcon);

    toggleIcon.setVisibility(View.GONE);
    toggleIcon.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        // Empty text is never made visible: a click on an empty field only hides, which does
        // nothing if the text is already hidden.
        if (passwordVisible || TextUtils.isEmpty(editText.getText().toString()))
        {
          hidePassword();
        }
        else
        {
          showPassword();
        }
      }
    });

    editText.addTextChangedListener(new BaseFormatWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count)
      {
      }

      @Override
      public void afterTextChanged(Editable editable)
      {
        // Clearing the field forces masking, so text typed afterwards starts hidden. For example,
        // typing and then deleting every character sets the icon to GONE and restores the default
        // input type.
        if (TextUtils.isEmpty(editable.toString()))
        {
          hidePassword();
        }
        toggleIcon.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
      }
    });


    // The limit 4 is handed to MinLengthValidator together with the password-length error message.
    int minLength = 4;
    editText.addValidator(new MinLengthValidator(minLength, getResources().getString(R.string.error_msg_pass_length)));


    // Captured from the inflated layout before any toggle, so hidePassword can restore exactly
    // that type.
    defaultInputType = editText.getInputType();

  }

  private void hidePassword()
  {
    if (passwordVisible)
    {
      toggleIcon.setImageDrawable(DrawableLoader.loadDrawable(getContext().getResources(), showIconRes, getContext().getTheme()));
      passwordVisible = false;
      applyInputType(defaultInputType, true);
    }
  }

  private void showPassword()
  {
    if (!passwordVisible)
    {
      toggleIcon.setImageDrawable(DrawableLoader.loadDrawable(getContext().getResources(), hideIconRes, getContext().getTheme()));
      passwordVisible = true;
      applyInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, true);
    }
  }

  private void applyInputType(int newInputType, boolean preserveSelection)
  {
    // setInputType may reset the cursor, so the selection is saved first and restored afterwards.
    // For a cursor at the end of a 6-character text, start and end are both 6 and the cursor
    // returns there. Both callers pass true.
    int selectionStart = editText.getSelectionStart();
    int selectionEnd = editText.getSelectionEnd();
    editText.setInputType(newInputType);
    if (preserveSelection)
    {
      editText.setSelection(selectionStart, selectionEnd);
    }
  }

  public Editable getText()
  {
    return editText.getText();
  }

  public FormEditText getEditText()
  {
    return editText;
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener listener)
  {
    editText.setOnEditorActionListener(listener);
  }

  /**
   * Returns null when the inner validator has been replaced by one that is not a
   * FormEditTextValidator.
   */
  public String getValidatorErrorMessage()
  {
    EditTextValidator validator = editText.getEditTextValidator();
    if (validator instanceof FormEditTextValidator)
    {
      return ((FormEditTextValidator) validator).getErrorMessage();
    }

    return null;
  }

  public void setTestType(int testtype)
  {
    editText.setTestType(testtype);
  }

  public void setEmptyErrorString(String emptyErrorString)
  {
    editText.setEmptyErrorString(emptyErrorString);
  }

  /**
   * Key listeners are attached to the inner edit text, not to this layout.
   */
  @Override
  public void setOnKeyListener(View.OnKeyListener listener)
  {
    editText.setOnKeyListener(listener);
  }

  public void setHint(int hint)
  {
    editText.setHint(hint);
  }

  public void setTextSize(float size)
  {
    editText.setTextSize(size);
  }

  public void setEms(int ems)
  {
    editText.setEms(ems);
  }

  /**
   * The floating hint is set on the text input layout, while setHint sets the inner edit text's
   * own hint.
   */
  public void setFloatingHint(String floatingHint)
  {
    floatingLayout.setHint(floatingHint);
  }
}
