/*
 * Base for validators that require the whole field text to match a regular expression given at
 * construction.
 */
package com.obterio.app.ui.classes.form_edit_text.validators;

import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

import java.util.regex.Pattern;

public class PatternValidator extends Validator {

    private Pattern pattern;

    public PatternValidator(String errorDesc, Pattern pattern) {
        super(errorDesc);

        // A null pattern is rejected here, so matches never has to check for one.
        if (pattern == null) {
            throw new IllegalArgumentException("_pattern must not be null");
        }

        this.pattern = pattern;
    }

    @Override
    public boolean isValid(EditText et) {
        return matchesText(et.getText());
    }

    @SuppressWarnings("WeakerAccess")
    public boolean matchesText(CharSequence text) {
        // Null text is matched as the empty string, which passes only if the pattern accepts empty
        // input.
        return matches(text != null ? text.toString() : "");
    }

    @SuppressWarnings("WeakerAccess")
    public boolean matches(String text) {
        return pattern.matcher(text).matches();
    }
}
