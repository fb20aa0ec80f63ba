/*
 * Checks a card number by handing the text to the util class with the same simple name, which is
 * why that call is fully qualified.
 */
package com.obterio.app.ui.classes.form_edit_text.validators;

import android.widget.EditText;

import com.obterio.app.ui.classes.form_edit_text.CreditCardFormEditText;

public class CreditCardValidator extends BaseValidator {
    public CreditCardValidator(String errdesc) {
        super(errdesc);
    }

    @Override
    public boolean isValid(EditText et) {
        String text;

        // A CreditCardFormEditText is checked on what getRealText returns rather than on its
        // displayed text.
        if (et instanceof CreditCardFormEditText) {
            text = ((CreditCardFormEditText) et).getRealText().toString();
        } else {
            text = et.getText().toString();
        }

        return com.obterio.app.util.CreditCardValidator.isValidCardNumber(text);
    }
}
