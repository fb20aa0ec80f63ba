/*
 * Checks an EditText against one character class, compiled anew on each call: letters intersected
 * with non-Latin characters. Digits, empty text and "Müller" pass, while a single Cyrillic or
 * Greek letter fails.
 */
package com.obterio.app.ui.classes.form_edit_text.validators;

import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fails when the text holds a letter of another script than Latin (accented Latin letters,
 * spaces, dashes and other signs pass).
 */
public class LatinOnlyValidator extends BaseValidator {

    public LatinOnlyValidator(String errdesc) {
        super(errdesc);
    }

    @Override
    public boolean isValid(EditText et) {
        // Any letter that is not Latin
        Pattern pattern = Pattern.compile("[\\p{L}&&[^\\p{IsLatin}]]");
        Matcher matcher = pattern.matcher(et.getText().toString());

        // Failed if a match is found
        return !matcher.find();
    }
}
