/*
 * Accepts field text made only of ASCII letters, digits and spaces by searching for any other
 * character; empty text passes because nothing can match.
 */
package com.obterio.app.ui.classes.form_edit_text.validators;

import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlphanumericValidator extends BaseValidator {

    public AlphanumericValidator(String errdesc) {
        super(errdesc);
    }

    @Override
    public boolean isValid(EditText et) {
        // CASE_INSENSITIVE lets a-z also cover A-Z.
        Pattern pattern = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
        String value = et.getText().toString();

        // Search for invalid pattern
        Matcher matcher = pattern.matcher(value);

        // Failed if a match is found
        return !matcher.find();
    }
}
