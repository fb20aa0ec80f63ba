package com.obterio.app.ui.classes.form_edit_text.validators;

import com.andreabaccega.formedittextvalidator.Validator;

/**
 * Passes the error description straight through to Validator.
 */
public abstract class BaseValidator extends Validator {
    public BaseValidator(String errdesc) {
        super(errdesc);
    }
}
