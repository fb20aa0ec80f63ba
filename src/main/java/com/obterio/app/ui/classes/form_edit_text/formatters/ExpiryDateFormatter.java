/*
 * Formats an MM/YY expiry field: a slash is added once two characters are typed, and a slash in
 * the wrong place in five-character text is moved or the text is shortened.
 */
package com.obterio.app.ui.classes.form_edit_text.formatters;

import android.text.Editable;

public class ExpiryDateFormatter extends BaseFormatWatcher {
    private boolean formatting;
    private boolean deleting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any replaced or removed character counts as deleting, so backspacing "12/" to "12" does
        // not add the slash again.
        deleting = before > 0;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!formatting) {
            formatting = true;

            String text = s.toString();
            int len = s.length();

            if (len == 2 && !deleting && !text.contains("/")) {
                s.insert(2, "/");
            } else if (len == 5) {
                // For example "123/4" becomes "1234" and then "12/34", while "1/234" instead loses
                // its last character and becomes "1/23".
                if (text.charAt(3) == '/') {
                    s.delete(3, 4);
                    s.insert(2, "/");
                }

                if (text.charAt(1) == '/') {
                    s.delete(s.length() - 1, s.length());
                }
            }

            formatting = false;
        }
    }
}
