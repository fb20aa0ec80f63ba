/*
 * Password field built from an inflated edit text and a toggle button, with setters that forward
 * to the inner FormEditText. Holding the toggle shows the text: TogglePasswordListener saves the
 * field's input type in inputType on press and switches to the visible-password type, then
 * restores the saved type on release or cancel. Both switches go through
 * setInputTypeKeepSelection, so the cursor stays where it was. The constructors that take
 * attributes inflate the layout and read the hint from the SecretEditText styleable; the
 * context-only constructor does neither.
 */
package com.obterio.app.ui.classes.form_edit_text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.Validator;
import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.ui.common.ViewSizer;

public class SecretEditText extends RelativeLayout {

    private Button toggleButton;

    /**
     * Package-visible so the touch listener can read and change its input type.
     */
    FormEditText editText;


    /**
     * Both are written by the touch listener. inputType holds the type saved on press, which is
     * restored on release.
     */
    boolean secured;
    int inputType;


    public SecretEditText(Context context) {
        super(context);
    }

    public SecretEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public SecretEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        /* Build View */
        LayoutInflater.from(context).inflate(R.layout.secret_edittext_layout, this, true);

        /* Link Views */
        editText = (FormEditText)findViewById(R.id.secret_edittext_edt);
        toggleButton = (Button)findViewById(R.id.secret_edittext_btn);
        ErrorReporter.checkNotNull(editText);
        ErrorReporter.checkNotNull(toggleButton);

        // The wrapped drawable is set as the background before tinting, so the tint applies to the
        // drawable the button actually draws.
        Drawable wrappedToggleDrawable = DrawableCompat.wrap(toggleButton.getBackground());
        ViewSizer.setBackground(toggleButton, wrappedToggleDrawable);
        DrawableCompat.setTint(wrappedToggleDrawable, getResources().getColor(R.color.palette_blue1));


        /* Setup Listeners */
        toggleButton.setOnTouchListener(new TogglePasswordListener(this));

        // Index 0, the first attribute of the styleable, becomes the hint. The array is recycled
        // once it has been read.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SecretEditText, defStyleAttr, 0);
        setHint(styledAttributes.getString(0));
        styledAttributes.recycle();
    }

    /**
     * With the flag set, the selection from before the type change is applied again. Otherwise it
     * stays wherever setInputType leaves it.
     */
    final void setInputTypeKeepSelection(int inputType, boolean shouldKeepCursorLocationAfterChange) {
        // The selection is read before setInputType, which may move the cursor, and is reapplied
        // only when the flag asks for it.
        int selectionStart = this.editText.getSelectionStart();
        int selectionEnd = this.editText.getSelectionEnd();
        this.editText.setInputType(inputType);
        if(shouldKeepCursorLocationAfterChange) {
            this.editText.setSelection(selectionStart, selectionEnd);
        }
    }

    public Editable getText() {
        return this.editText.getText();
    }

    public FormEditText getEditText() {
        return this.editText;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        this.editText.setOnEditorActionListener(listener);
    }

    /**
     * Returns null when the validator is missing or is not a FormEditTextValidator.
     */
    public String getValidatorErrorMessage() {
        com.andreabaccega.widget.EditTextValidator validator = this.editText.getEditTextValidator();
        if(validator instanceof FormEditTextValidator) {
            return ((FormEditTextValidator)validator).getErrorMessage();
        }
        return null;
    }

    public void addValidator(Validator validator) {
        this.editText.addValidator(validator);
    }

    public void setTestType(int testType) {
        this.editText.setTestType(testType);
    }

    public void setEmptyErrorString(String emptyErrorString) {
        this.editText.setEmptyErrorString(emptyErrorString);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        this.editText.setOnKeyListener(listener);
    }

    public void setHint(int resid) {
        this.editText.setHint(resid);
    }

    public void setHint(String hint) {
        this.editText.setHint(hint);
    }

    public void setTextSize(float size) {
        this.editText.setTextSize(size);
    }

    public void setEms(int ems) {
        this.editText.setEms(ems);
    }

    /**
     * Shows the text while the toggle is held down and masks it again on release.
     */
    static class TogglePasswordListener implements View.OnTouchListener {

        private final SecretEditText view;

        TogglePasswordListener(SecretEditText view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Press saves the current type before overwriting it, so release restores whatever
            // type the field had, not a fixed password type.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.inputType = view.editText.getInputType();
                    view.secured = false;
                    view.setInputTypeKeepSelection(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.secured = true;
                    view.setInputTypeKeepSelection(view.inputType, true);
                    break;
            }
            // Consuming every event keeps the button's own touch handling from running.
            return true;
        }
    }

}
