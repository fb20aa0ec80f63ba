/*
 * Passes only when the entire field text matches Android's Patterns.WEB_URL.
 */
package com.obterio.app.ui.classes.form_edit_text.validators;

import android.util.Patterns;

public class UrlValidator extends PatternValidator {
    public UrlValidator(String errdesc) {
        super(errdesc, Patterns.WEB_URL);
    }
}
