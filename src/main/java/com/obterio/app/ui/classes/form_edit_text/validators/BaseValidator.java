package com.obterio.app.ui.classes.form_edit_text.validators;

import com.andreabaccega.a.t;

/**
 * Passes the error description straight through to t.
 */
public abstract class BaseValidator extends t {
    public BaseValidator(String errdesc) {
        super(errdesc);
    }
}
