/*
 * Validates a single name after trimming: it may use only ASCII letters, spaces and dashes, with
 * no dash at either end, so "Anne-Marie" passes while "-Ann", "Zoë" and blank text fail.
 */
package com.obterio.app.ui.classes.form_edit_text.validators;

import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.PersonNameValidator;

import java.util.regex.Pattern;

public class NameValidator extends PersonNameValidator {
    public NameValidator(String errdesc) {
        super(errdesc);
    }

    @Override
    public boolean isValid(EditText et) {
        return isValidName(et.getText());
    }

    /**
     * A null value is checked as empty text and so fails.
     */
    public boolean isValidName(CharSequence name) {
        return isValidName(name != null ? name.toString() : "");
    }

    public boolean isValidName(String name) {
        // Check if it starts or ends with dashes
        name = name.trim();

        Pattern dashPattern = Pattern.compile("^\\-+$");

        if (dashPattern.matcher(name).matches()) {
            return false;
        }

        if (name.startsWith("-") || name.endsWith("-")) {
            return false;
        }

        // Valid name must contains uppercase or lowercase
        // with optional space and dashes (-)
        Pattern pattern = Pattern.compile("[a-zA-Z \\-]+");

        // Inner spaces are allowed, so "Mary Ann" also passes.
        return pattern.matcher(name).matches();
    }
}
