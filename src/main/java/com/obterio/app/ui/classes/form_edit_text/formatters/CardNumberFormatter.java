/*
 * Formats a card number field as the user types by removing every space and putting one back after
 * each group of four characters, so "1234567890123456" becomes "1234 5678 9012 3456". The text
 * left after each full pass is kept for getFormattedText.
 */
package com.obterio.app.ui.classes.form_edit_text.formatters;

import android.text.Editable;

public class CardNumberFormatter extends BaseFormatWatcher {
    private boolean formatting;
    private String formattedText = "";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Editing s inside afterTextChanged fires the watchers again, so this flag makes those
        // nested calls return at once.
        if (!formatting) {
            formatting = true;

            // Remove spacing char
            String text = s.toString();
            int pos = text.length();

            // Scans the original text from the end, so each removal leaves the earlier space
            // positions in s unchanged.
            while ((pos = text.lastIndexOf(" ", pos - 1)) != -1) {
                s.replace(pos, pos + 1, "");
            }

            // Insert char where needed.
            for (int i = 0; i < s.length(); i++) {
                if (i == 4 || i == 9 || i == 14) {
                    // Only if its a spacing position
                    // Check if we already added a spacing char
                    if (s.charAt(i) != ' ') {
                        // Add spacing char
                        s.insert(i, " ");
                        // Steps over the inserted space, so the next group boundary is checked at
                        // the right index.
                        i++;
                    }
                }
            }

            formatting = false;
            formattedText = s.toString();
        }
    }

    public String getFormattedText() {
        return formattedText;
    }
}
