/*
 * Extends the design-library text input layout to apply the app font to the floating hint and
 * error text, and to tie its error display to FormEditText validation. Form fields added as
 * children get a text watcher that clears a shown error on the next edit. validate and
 * validateIfNotEmpty run the field's own validity test and show its message as the error.
 * lastError records the latest error for that watcher. The class reaches private members of its
 * runtime class's direct superclass by reflection (setEditText, mCollapsingTextHelper.mTextPaint,
 * mErrorView). Each lookup falls back to a log entry or null when it fails, and callers skip the
 * work when they get null.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obterio.app.AppLog;
import com.obterio.app.R;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.classes.form_edit_text.FormEditText;
import com.obterio.app.ui.classes.form_edit_text.PasswordEditText;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HqTextInputLayout extends TextInputLayout {

    private CharSequence lastError;
    private CharSequence lastHint;

    public HqTextInputLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public HqTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The value at index 0 is passed to UiHelper.applyFont as the font selector. When the
        // attribute is absent, the default 1337 is passed instead.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HqTextInputLayout, R.attr.font, R.style.ObteRioTheme);
        int f = a.getInt(0, 1337);

        a.recycle();

        // Skipped in the layout editor preview. The null check covers a failed reflective lookup,
        // in which case the hint keeps its default font.
        if (!isInEditMode()) {
            TextPaint paint = getTextPaint();
            if (paint != null) {
                UiHelper.applyFont(paint, f);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The superclass is called first so its own handling of the child happens before the extra
        // wiring below.
        super.addView(child, index, params);

        // A PasswordEditText child wraps the real field, so the inner FormEditText is found by id,
        // set as this layout's edit text, and given the error-clearing watcher.
        if (child instanceof PasswordEditText) {
            FormEditText passwordEditText = (FormEditText) child.findViewById(R.id.password_edittext_edt);
            injectEditText(passwordEditText);
            setupTextChangedListener(passwordEditText);
        }
        // Any FormEditText child also gets the watcher.
        if (child instanceof FormEditText) {
            setupTextChangedListener((FormEditText) child);
        }
    }

    /**
     * Calls the superclass's private setEditText reflectively. If the method is missing or the
     * call throws, the error is logged through AnalyticsTracker and the layout carries on without
     * that field set.
     */
    private void injectEditText(EditText editText) {
        try {
            Method setEditTextMethod = this.getClass().getSuperclass().getDeclaredMethod("setEditText", EditText.class);
            setEditTextMethod.setAccessible(true);
            setEditTextMethod.invoke(this, editText);
            AppLog.logMessage("HqTextInputLayout", "setEditText called");
        } catch (NoSuchMethodException e) {
            AnalyticsTracker.getInstance().logError(e);
        } catch (InvocationTargetException e) {
            AnalyticsTracker.getInstance().logError(e);
        } catch (IllegalAccessException e) {
            AnalyticsTracker.getInstance().logError(e);
        }
    }

    /**
     * The watcher fires on every keystroke but acts only while an error is showing. setError(null)
     * then sets lastError to null, so later keystrokes do nothing until a new error is set.
     */
    private void setupTextChangedListener(FormEditText formEditText) {
        formEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (!TextUtils.isEmpty(lastError)) {
                    setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * This does nothing unless the current edit text is a FormEditText.
     */
    public void setEmptyErrorString(String errorString) {
        EditText editText = getEditText();
        if (editText instanceof FormEditText) {
            ((FormEditText) editText).setEmptyErrorString(errorString);
        }
    }

    /**
     * A field that isn't a FormEditText counts as valid. A passing field leaves any error already
     * shown; the text watcher clears that error on the next edit.
     */
    public boolean validate() {
        boolean isValid = true;

        EditText editText = getEditText();
        if (editText instanceof FormEditText) {
            FormEditText formEditText = (FormEditText) editText;
            isValid = formEditText.testValidity();
            if (!isValid) {
                setError(formEditText.getValidatorErrorMessage());
            }
        }

        return isValid;
    }

    /**
     * Validates the field only when it contains text; an empty field counts as valid.
     *
     * @return is valid
     */
    public boolean validateIfNotEmpty() {
        // testValidity runs even for empty text, but its result is used only when the field has
        // content. For example, "" returns true with no error, while a non-empty invalid entry
        // shows the validator message and returns false.
        EditText editText = getEditText();
        if (editText instanceof FormEditText) {
            FormEditText formEditText = (FormEditText) editText;
            boolean isValid = formEditText.testValidity();
            if (formEditText.getText() != null && !formEditText.getText().toString().equals("")) {
                if (!isValid) {
                    setError(formEditText.getValidatorErrorMessage());
                }
                return isValid;
            }
        }

        return true;
    }

    @Override
    public void setError(CharSequence error) {
        // super runs first and lastError is then updated, so the text watcher sees the new state.
        // For FormEditText fields, a null or empty error turns the error area off.
        super.setError(error);

        lastError = error;

        if (getEditText() instanceof FormEditText) {
            setErrorEnabled(!TextUtils.isEmpty(error));
            // The font is reapplied after setErrorEnabled so the error view in place after
            // enabling gets it.
            refreshErrorView();
        }
    }

    private void refreshErrorView() {
        if (getErrorView() != null) {
            GeneralUtils.applyFontTextView(getErrorView());
        }
    }

    @Override
    public void setHint(CharSequence hint) {
        super.setHint(hint);
        lastHint = hint;
    }

    /**
     * Follows the hint helper object to its TextPaint. NullPointerException is caught for the case
     * where the helper field is still null. The method returns null on any of the caught failures.
     */
    private TextPaint getTextPaint() {
        TextPaint textPaint;

        try {
            Class<?> superClass = this.getClass().getSuperclass();
            Field mCollapsingTextHelperField = superClass.getDeclaredField("mCollapsingTextHelper");
            mCollapsingTextHelperField.setAccessible(true);
            Object mCollapsingTextHelperVal = mCollapsingTextHelperField.get(this);
            Field mCollapsingTextHelperFieldTP = mCollapsingTextHelperVal.getClass().getDeclaredField("mTextPaint");
            mCollapsingTextHelperFieldTP.setAccessible(true);
            textPaint = (TextPaint) mCollapsingTextHelperFieldTP.get(mCollapsingTextHelperVal);
        } catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
            textPaint = null;
        }

        return textPaint;
    }

    /**
     * This does nothing while there is no error view.
     */
    public void setErrorMaxLine(int maxLine) {
        TextView errorView = getErrorView();
        if (errorView != null) {
            errorView.setMaxLines(maxLine);
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        TextPaint textPaint = getTextPaint();
        if (textPaint != null) {
            textPaint.setTypeface(tf);
        }

        TextView errorView = getErrorView();
        if (errorView != null) {
            errorView.setTypeface(tf);
        }
    }

    /**
     * Returns null after printing the stack trace when the field is missing or unreadable, so each
     * caller checks for null.
     */
    private TextView getErrorView() {
        try {
            Class<?> superClass = this.getClass().getSuperclass();
            Field mErrorViewField = superClass.getDeclaredField("mErrorView");
            mErrorViewField.setAccessible(true);
            return (TextView) mErrorViewField.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
