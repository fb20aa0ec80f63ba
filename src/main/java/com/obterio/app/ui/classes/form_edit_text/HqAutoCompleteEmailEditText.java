/*
 * Email field that completes the address inline as the user types. AutoCompleteWatcher, added in
 * init, checks the addresses loaded from EmailHistory and then a fixed list of domains, writes the
 * completion in grey and selects the added part. previousText and suppressSuggestions are shared
 * between the watcher and the setters, so text the class writes itself is not treated as typing.
 * AutoCompleteFocusListener is installed through super; on focus loss it turns the completion into
 * plain white text, then forwards to the listener stored by the overridden
 * setOnFocusChangeListener. In edit mode none of this is set up.
 */
package com.obterio.app.ui.classes.form_edit_text;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.obterio.app.data.EmailHistory;

import java.util.List;

public class HqAutoCompleteEmailEditText extends FormEditText {

    /**
     * Last text the watcher saw. It is compared by length only, so any change that makes the text
     * longer counts as growth.
     */
    String previousText;
    /**
     * One-shot flag: the next afterTextChanged clears it and returns without suggesting.
     */
    boolean suppressSuggestions;

    View.OnFocusChangeListener focusChangeListener;
    /**
     * Stores the listener instead of registering it, because AutoCompleteFocusListener holds the
     * focus slot and forwards to this one.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    List<String> savedEmails;

    public HqAutoCompleteEmailEditText(Context context) {
        super(context);
        init();
    }

    public HqAutoCompleteEmailEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HqAutoCompleteEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if(!isInEditMode()) {
            previousText = "";
            savedEmails = EmailHistory.load(getContext());
            addTextChangedListener(new AutoCompleteWatcher(this));
            super.setOnFocusChangeListener(new AutoCompleteFocusListener(this));
        }
    }

    /**
     * The flag is set before setText because setText fires the watcher synchronously.
     */
    public void setTextWithoutSuggest(CharSequence text) {
        suppressSuggestions = true;
        setText(text);
    }

    public void appendTextWithoutSuggest(CharSequence text) {
        suppressSuggestions = true;
        append(text);
    }

    /**
     * After the normal selection, a caret at or past the end turns the base text colour white.
     */
    @Override
    public void setSelection(int index) {
        super.setSelection(index);
        if(index >= getText().toString().length()) {
            setTextColor(Color.WHITE);
        }
    }

    /**
     * A selection that reaches the end of non-empty text turns the colour white; an empty field
     * keeps its colour.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        int length = getText().toString().length();
        if(selEnd >= length && length > 0) {
            setTextColor(Color.WHITE);
        }
    }

    /* Colorizing */

    final void setInsertTextSpan(SpannableString autocompleteText) {
        applyColorSpan(autocompleteText, 0, Color.RED);
    }

    final void setAutoFillTextSpan(SpannableString autocompleteText) {
        applyColorSpan(autocompleteText, 0, Color.GRAY);
    }

    final void setCompleteTextSpan(SpannableString autocompleteText) {
        applyColorSpan(autocompleteText, 0, Color.WHITE);
    }

    /**
     * Colours from startIndex to the end. EXCLUSIVE_EXCLUSIVE keeps characters typed at either
     * edge out of the span.
     */
    private void applyColorSpan(SpannableString autocompleteText, int startIndex, int color) {
        autocompleteText.setSpan(new ForegroundColorSpan(color), startIndex, autocompleteText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    /* /Colorizing */

    static final String[] commonDomains = new String[] {
            "gmail.com",
            "126.com",
            "139.com",
            "163.com",
            "aim.com",
            "alo.com",
            "aol.com",
            "apple.com",
            "att.net",
            "bigpond.com",
            "bluewin.ch",
            "centrum.cz",
            "comcast.net",
            "email.com",
            "facebook.com",
            "foxmail.com",
            "gmx.ch",
            "gmx.com",
            "gmx.de",
            "gmx.net",
            "googlemail.com",
            "gpcmail.com",
            "hotmail.com",
            "hotmail.co.th",
            "hotmail.co.uk",
            "hotmail.com.hk",
            "hotmail.com.tw",
            "hotmail.de",
            "hotmail.fr",
            "hotmail.it",
            "hotmail.my",
            "hotmail.sg",
            "company.example",
            "hanmail.net",
            "hp.com",
            "icloud.com",
            "imjim.im",
            "kimo.com",
            "live.com",
            "live.cn",
            "live.co.uk",
            "live.com.au",
            "live.com.my",
            "live.com.sg",
            "live.fr",
            "live.hk",
            "livemail.tw",
            "mac.com",
            "mail.com",
            "mail.ru",
            "mailchimp.com",
            "me.com",
            "memoryrain.net",
            "msa.hinet.net",
            "msn.com",
            "naver.com",
            "netvigator.com",
            "o.co",
            "o2.pl",
            "optusnet.com.au",
            "outlook.com",
            "outlook.co.th",
            "ovi.com",
            "pchome.com.tw",
            "qq.com",
            "rocketmail.com",
            "sbcglobal.net",
            "seznam.cz",
            "sina.com",
            "sina.cn",
            "singnet.com.sg",
            "sohu.com",
            "partner-resort.example",
            "web.de",
            "windowslive.com",
            "wp.pl",
            "y7mail.com",
            "yahoo.com",
            "yahoo.com.au",
            "yahoo.com.hk",
            "yahoo.co.id",
            "yahoo.co.in",
            "yahoo.co.jp",
            "yahoo.co.th",
            "yahoo.co.uk",
            "yahoo.com.my",
            "yahoo.com.ph",
            "yahoo.com.sg",
            "yahoo.com.tw",
            "yahoo.com.vn",
            "yahoo.ca",
            "yahoo.de",
            "yahoo.fr",
            "yandex.ru",
            "yeah.net",
            "ymail.com",
            "zing.vn"
    };

    /**
     * When the user adds text, completes it inline with the first saved email that starts with
     * it, or else, after the "@", with the first common domain that starts with the typed part.
     * The completion is greyed and selected, so typing on replaces it.
     */
    static class AutoCompleteWatcher implements TextWatcher {

        private final HqAutoCompleteEmailEditText view;

        AutoCompleteWatcher(HqAutoCompleteEmailEditText view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            // Growth is measured before previousText is overwritten. previousText is updated even
            // when suggestions are suppressed, so the next comparison uses the text that was
            // written.
            boolean grew = text.length() > view.previousText.length();
            view.previousText = text;
            if (view.suppressSuggestions) {
                view.suppressSuggestions = false;
                return;
            }
            if (!grew) {
                return;
            }

            String suggestion = null;
            // Saved emails are checked first and win over domains. Only strictly longer entries
            // count, so an exact match yields no suggestion.
            for (String email : view.savedEmails) {
                if (email.length() > text.length() && email.startsWith(text)) {
                    suggestion = email;
                    break;
                }
            }
            // Domain matching uses what follows the first '@'; with no '@' the list is not
            // consulted. Typed text ending in '@' plus one letter completes with the first entry,
            // in list order, that starts with that letter.
            int at = text.indexOf('@');
            if (suggestion == null && at >= 0) {
                String typedDomain = text.substring(at + 1);
                for (String domain : commonDomains) {
                    if (domain.length() > typedDomain.length() && domain.startsWith(typedDomain)) {
                        suggestion = text.substring(0, at + 1) + domain;
                        break;
                    }
                }
            }

            if (suggestion != null) {
                SpannableString completed = new SpannableString(suggestion);
                view.setAutoFillTextSpan(completed);
                view.setTextWithoutSuggest(completed);
                // The suppressed setText left previousText at the full suggestion. Resetting it to
                // the typed text means the next typed character counts as growth and suggests
                // again. A backspace that removes the selected part leaves the length equal, so it
                // suggests nothing.
                view.previousText = text;
                // Selects from the end of the typed text to the end of the suggestion. For
                // example, 4 typed characters and a 12-character suggestion select 4 to 12, so the
                // next key replaces the grey part.
                view.setSelection(text.length(), suggestion.length());
            }
        }
    }

    /**
     * Leaving the field accepts the completion as typed text; the caller's focus listener is told
     * after.
     */
    static class AutoCompleteFocusListener implements View.OnFocusChangeListener {

        private final HqAutoCompleteEmailEditText view;

        AutoCompleteFocusListener(HqAutoCompleteEmailEditText view) {
            this.view = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Rewraps the current text in a white span and writes it without triggering a
            // suggestion, so the grey completion becomes ordinary text.
            if (!hasFocus) {
                SpannableString completed = new SpannableString(view.getText().toString());
                view.setCompleteTextSpan(completed);
                view.setTextWithoutSuggest(completed);
            }
            if (view.focusChangeListener != null) {
                view.focusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    }
}
