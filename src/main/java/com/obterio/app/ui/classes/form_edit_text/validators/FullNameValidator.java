package com.obterio.app.ui.classes.form_edit_text.validators;

import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.PersonNameValidator;

import java.util.regex.Pattern;

public class FullNameValidator extends PersonNameValidator {
    public FullNameValidator(String errdesc) {
        super(errdesc);
    }

    @Override
    public boolean isValid(EditText et) {
        return isValidFullName(et.getText());
    }

    public boolean isValidFullName(CharSequence fullName) {
        return isValidFullName(fullName != null ? fullName.toString() : "");
    }

    public boolean isValidFullName(String fullName) {
        // trim whitespace
        fullName = fullName.trim();
        // replace double whitespace to single
        fullName = fullName.replaceAll("( )+", " ");

        // Check if it contains a space
        if (!fullName.contains(" ")) {
            return false;
        }

        // Check if there are at least 2 parts
        String[] names = fullName.split(" ");

        if (names.length <= 1) {
            return false;
        }

        // Invalid if a part looks like a dashes or a part starts or
        // ends with a dash
        Pattern dashPattern = Pattern.compile("^\\-+$");

        for (String name : names) {
            if (dashPattern.matcher(name).matches()) {
                return false;
            }

            // Rejects parts that are all dashes or have a dash at either end, e.g. "Ann -Lee"
            // fails and "Ann Lee-Smith" passes.
            if (name.startsWith("-") || name.endsWith("-")) {
                return false;
            }
        }

        // Valid name must contains uppercase or lowercase
        // with optional space and dashes (-)
        Pattern pattern = Pattern.compile("[a-zA-Z \\-]+");

        // Only ASCII letters are accepted, so accented names such as "José Díaz" fail.
        return pattern.matcher(fullName).matches();
    }
}
