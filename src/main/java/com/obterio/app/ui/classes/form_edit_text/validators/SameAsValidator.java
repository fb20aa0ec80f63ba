/*
 * Passes when the field text equals the other field's text, read at validation time, matching
 * character for character and case-sensitive.
 */
package com.obterio.app.ui.classes.form_edit_text.validators;

import android.widget.EditText;

public class SameAsValidator extends BaseValidator {

    private String otherText;
    private EditText otherField = null;

    public SameAsValidator(EditText otherField, String errdesc) {
        super(errdesc);

        this.otherField = otherField;
    }

    @Override
    public boolean isValid(EditText et) {
        String text = et.getText().toString();

        if (otherField != null) {
            // compareTo returns zero only for identical strings.
            return (text.compareTo(otherField.getText().toString()) == 0);
        }

        return (text.compareTo(otherText) == 0);
    }
}
