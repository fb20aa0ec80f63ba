/*
 * Passes only when the entire field text matches Android's Patterns.EMAIL_ADDRESS.
 */
package com.obterio.app.ui.classes.form_edit_text.validators;

import android.util.Patterns;

public class EmailValidator extends PatternValidator {

    public EmailValidator(String errorDesc) {
        super(errorDesc, Patterns.EMAIL_ADDRESS);
    }
}
