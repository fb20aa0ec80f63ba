/*
 * Shared base for screens that edit one profile value in a single input layout. The subclass
 * supplies the toolbar title and the submit action, then configures title, hint, text, input type
 * and validator after super.onCreate. The save button and onSaveRequested both hide nothing but
 * the keyboard in the click case, then validate, and submit only when the input passes.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.andreabaccega.formedittextvalidator.Validator;
import com.obterio.app.R;
import com.obterio.app.ui.classes.HQInputLayout;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.GeneralUtils;

public abstract class ProfileDetailActivity extends BaseFragmentActivity {
    /**
     * Found in onCreate, so every setter below throws until super.onCreate has run in the
     * subclass.
     */
    private HQInputLayout headerInput;

    protected abstract String getScreenTitle();
    protected abstract void submitChange();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_detail_activity);

        // Init fields
        setToolbarTitle(getScreenTitle());
        headerInput = (HQInputLayout) findViewById(R.id.profile_detail_activity_input_layout);

        Button saveButton = (Button) findViewById(R.id.profile_detail_activity_save_btn);
        GeneralUtils.applyFontButton(saveButton);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so any error shown by validate is not
                // covered by the keyboard.
                UiHelper.hideKeyboard((Context) ProfileDetailActivity.this, (View) headerInput);
                validateAndSubmit();
            }
        });
    }

    protected void setHeaderTitle(String title) {
        headerInput.setTitle(title);
    }

    protected String getInputText() {
        return headerInput.getText();
    }

    protected void setInputText(CharSequence inputText) {
        // The cast requires a String at runtime. Another CharSequence type throws
        // ClassCastException.
        headerInput.setInputText((String) inputText);
    }

    protected boolean isInputValid() {
        return headerInput.validate();
    }

    protected void setInputType(int inputType) {
        headerInput.setInputType(inputType);
    }

    protected void setHint(String hint) {
        headerInput.setHint(hint);
    }

    protected void addValidator(Validator validator) {
        // Passed to setValidator, so subclasses combine their rules into one AndValidator rather
        // than calling this more than once.
        headerInput.setValidator(validator);
    }

    private void validateAndSubmit() {
        // submitChange only runs on valid input, and no message is shown here for invalid input
        // beyond what validate itself displays.
        if (isInputValid()) {
            submitChange();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out transition is applied right after super.finish, so it runs for every way
        // the screen closes.
        ActivityTransitions.applySlideOutTransition(this);
    }

    public void onSaveRequested() {
        validateAndSubmit();
    }

    public boolean hasUnsavedChanges() {
        return false;
    }
}
