/*
 * Fails only on empty field text; whitespace such as " " passes, since TextUtils.isEmpty tests the
 * length rather than the content.
 */
package com.obterio.app.ui.classes.form_edit_text.validators;

import android.text.TextUtils;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

public class NotEmptyValidator extends Validator {
    public NotEmptyValidator(String errdesc) {
        super(errdesc);
    }

    @Override
    public boolean isValid(EditText et) {
        return isNotEmpty(et.getText().toString());
    }

    public boolean isNotEmpty(final String value) {
        return !TextUtils.isEmpty(value);
    }
}
