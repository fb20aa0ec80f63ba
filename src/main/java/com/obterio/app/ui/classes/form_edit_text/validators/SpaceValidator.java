/*
 * Trims before looking for a space, so " John" and "John " fail while "John Smith" passes; a tab
 * does not count as a space.
 */
package com.obterio.app.ui.classes.form_edit_text.validators;

import android.widget.EditText;

/**
 * Passes when the trimmed text has a space inside, i.e. at least two words (first and last name).
 */
public class SpaceValidator extends BaseValidator {

    public SpaceValidator(String errdesc) {
        super(errdesc);
    }

    @Override
    public boolean isValid(EditText et) {
        return et.getText().toString().trim().contains(" ");
    }
}
