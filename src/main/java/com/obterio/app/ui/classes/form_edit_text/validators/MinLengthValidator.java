/*
 * Passes when the field holds at least minLength characters, so with minLength 3 "ab" fails and
 * "abc" passes; spaces count.
 */
package com.obterio.app.ui.classes.form_edit_text.validators;

import android.widget.EditText;

public class MinLengthValidator extends BaseValidator {

    private int minLength;

    public MinLengthValidator(int minLength, String errdesc) {
        super(errdesc);
        this.minLength = minLength;
    }

    @Override
    public boolean isValid(EditText et) {
        return this.minLength <= et.getText().length();
    }
}
