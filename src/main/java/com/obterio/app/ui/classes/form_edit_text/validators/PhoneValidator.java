package com.obterio.app.ui.classes.form_edit_text.validators;

import java.util.regex.Pattern;

public class PhoneValidator extends PatternValidator {
    public PhoneValidator(String errdesc) {
        // The repetition is optional, so this pattern also matches empty text.
        super(errdesc, Pattern.compile("[0-9+()\\s-]*"));
    }
}
