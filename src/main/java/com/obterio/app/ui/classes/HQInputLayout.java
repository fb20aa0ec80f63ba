/*
 * Input field with a bold title, an optional hint, a password visibility toggle, and emoji
 * feedback driven by a pluggable validator. After the views are bound, a text watcher calls
 * validate on every edit. validate swaps the emoji and turns the text blue when the input is valid
 * and red when it is not. The password toggle appears only when setInputType receives exactly the
 * plain password type, and clicking it then switches the field between hidden and visible text.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.Validator;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.ui.classes.form_edit_text.validators.PhoneValidator;
import com.obterio.app.util.GeneralUtils;

public class HQInputLayout extends LinearLayout implements View.OnClickListener{

    private TextView titleText;
    private TextView hintText;
    private EditText inputEditText;
    private ImageView passwordToggle;
    private ImageView emojiToggle;

    /**
     * Optional; while it is null, validate returns true and shows no emoji.
     */
    private Validator validator;

    public HQInputLayout(Context context) {
        super(context);
        initView(context);
    }

    public HQInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HQInputLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        TypedValue mapScaleRatio = new TypedValue();
        getResources().getValue(R.dimen.hotel_list_map_scale_ratio, mapScaleRatio, true);
        setOrientation(VERTICAL);
        inflate(context, R.layout.hq_input_layout, this);
        bindViews();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.hq_input_layout_title);
        hintText = (TextView) findViewById(R.id.hq_input_layout_hint);
        inputEditText = (EditText) findViewById(R.id.hq_input_layout_edit_text);
        passwordToggle = (ImageView) findViewById(R.id.hq_input_layout_password_toggle);
        emojiToggle = (ImageView) findViewById(R.id.hq_input_layout_emoji_toggle);

        GeneralUtils.applyBoldFontTextView(titleText);
        GeneralUtils.applyFontTextView(hintText);
        GeneralUtils.applyFontTextView(inputEditText);

        DebugAssert.assertNotNull(titleText);
        DebugAssert.assertNotNull(hintText);
        DebugAssert.assertNotNull(inputEditText);
        DebugAssert.assertNotNull(passwordToggle);
        DebugAssert.assertNotNull(emojiToggle);

        // The watcher is attached once per view. Because EditText.setText also fires it,
        // setInputText revalidates as well once a validator is set.
        addTextWatcher();
    }

    public void setInputType(int inputType) {
        inputEditText.setInputType(inputType);
        // The comparison is exact: TYPE_CLASS_TEXT (0x1) | TYPE_TEXT_VARIATION_PASSWORD (0x80) =
        // 0x81 shows the toggle, but 0x81 combined with any extra flag does not. Nothing here
        // hides a toggle that is already shown.
        if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            showPasswordToggle();
        }
    }

    private void showPasswordToggle() {
        passwordToggle.setVisibility(VISIBLE);
        // This view handles the click, and onClick switches the masking.
        passwordToggle.setOnClickListener(this);
    }

    public void setTitle(String titleString) {
        titleText.setText(titleString);
    }

    public void setHint(String hintString) {
        // Every call makes the hint visible; no method here hides it again.
        hintText.setVisibility(VISIBLE);
        hintText.setText(hintString);
    }

    public void setInputText(String inputString) {
        inputEditText.setText(inputString);
    }

    /**
     * Lets callers flag an error without a validator. The red colour stays until a later
     * validation turns the text blue.
     */
    public void showConfusedEmoji() {
        showEmojiToggle();
        emojiToggle.setImageResource(R.drawable.ic_emoji_confused);
        inputEditText.setTextColor(ContextCompat.getColor(getContext(),R.color.palette_red1));
    }

    private void showHappyEmoji() {
        showEmojiToggle();
        emojiToggle.setImageResource(R.drawable.ic_emoji_happy);
        inputEditText.setTextColor(ContextCompat.getColor(getContext(),R.color.palette_blue2));
    }

    private void showEmojiToggle() {
        // The emoji view is only ever made visible; once shown it stays, and only its image
        // changes between states.
        if (emojiToggle.getVisibility() != VISIBLE) {
            emojiToggle.setVisibility(VISIBLE);
        }
    }

    public void setMaxLine(int maxLine) {
        inputEditText.setMaxLines(maxLine);
    }


    public void setSingleLine() {
        inputEditText.setSingleLine();
    }

    public void setImeActionNext() {
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    public void setImeActionDone() {
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public void setImeActionGo() {
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
    }

    public void setMaxLength(int maxLength){
        // Replaces every existing input filter with a single length filter rather than adding to
        // the current ones.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        inputEditText.setFilters(fArray);
    }

    public String getText() {
        // Callers get the trimmed text, while validators are given the EditText itself rather than
        // this string.
        return inputEditText.getText().toString().trim();
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    public boolean validate() {
        if (validator != null) {
             // isValid is evaluated twice, here and again for the return value. An invalid result
             // from a PhoneValidator shows no confused emoji, so the previous emoji and colour
             // remain.
             if (validator.isValid(inputEditText)) {
                 showHappyEmoji();
             } else if (!(validator instanceof PhoneValidator)){
                 showConfusedEmoji();
             }
            return validator.isValid(inputEditText);
        } else {
            return true;
        }
    }

    private void addTextWatcher() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so the feedback follows typing; with no validator set it
                // has no visible effect.
                validate();
            }
        });
    }

    public void requestInputFocus() {
        inputEditText.requestFocus();
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    @Override
    public void onClick(View v) {
        // If the type is exactly plain password, the field switches to plain text and shows the
        // enabled icon. Any other type, including one set without the password variation, switches
        // to plain password.
        if (inputEditText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordToggle.setImageResource(R.drawable.ic_visibility_enabled_24dp);
        } else {
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordToggle.setImageResource(R.drawable.ic_visibility_24dp);
        }
    }
}
