/*
 * Checks card input in two ways: the CVV length expected for a card type, and a Luhn checksum over
 * the card number. The CVV checks return a localized error message, or null when the length fits.
 */
package com.obterio.app.util;

import android.content.Context;

import com.obterio.app.AppConstants.CardType;
import com.obterio.app.R;

public class CreditCardValidator {

    /**
     * AMEX needs 4 characters; Mastercard, Visa and Discover need 3; any other type, or a matching
     * length, returns null. Only the length is checked, not whether the characters are digits.
     */
    public static String getCcvErrorMessage(Context context, CardType type, String cvv) {
        String errorMessage = null;
        switch (type) {
            case AMEX:
                if (cvv.length() != 4) {
                    errorMessage = context.getString(R.string.error_ccv_amex);
                }
                break;
            case MASTERCARD:
            case VISA:
            case DISCOVER:
                if (cvv.length() != 3) {
                    errorMessage = context.getString(R.string.error_ccv_mast_visa_disc);
                }
                break;
                
            default:
                // NO-OP
        }
        return errorMessage;
    }
    /**
     * Resolves a display name to a CardType through CardType.fromDisplayName and then applies the
     * same length rules.
     */
    public static String getCcvErrorMessageForType(Context context, String ccType, String cvv) {
        CardType type = CardType.fromDisplayName(ccType);
        return getCcvErrorMessage(context, type, cvv);
    }

    /**
     * Luhn check: walking from the rightmost digit, every second digit is doubled and reduced by 9
     * when above 9, and the total must be a multiple of 10. For example, 79927398713 sums to 70,
     * so it is valid. Spaces are removed first, any other non-digit makes parseInt throw, and an
     * empty string sums to 0 and returns true.
     */
    public static boolean isValidCardNumber(String value) {
        boolean valid = true;
        int sum = 0;
        boolean secondDigit = false; 

        value = value.replace(" ", "");
        for (int i = value.length() - 1; i >= 0; --i) {
            int currentDigit = Integer.parseInt(value.substring(i, i + 1));
            
            if (secondDigit) {
                currentDigit *= 2;
                if (currentDigit > 9) {
                    currentDigit -= 9;
                }
            }

            sum += currentDigit;
            secondDigit = !secondDigit;
        }

        if (sum%10 != 0) {
            valid = false;
        }
        
        return valid;
    }
}
