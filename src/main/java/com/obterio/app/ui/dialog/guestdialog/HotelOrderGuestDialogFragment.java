/*
 * Edits the guest name, email and mobile number of a hotel order inside the blurred dialog base.
 * newInstance stores the three starting values as arguments. createContentView inflates three rows
 * that share one layout, fills them, and attaches validators whose messages come from string
 * resources. Continue runs validateInputs and, only on success, passes the three texts to the host
 * activity, which must implement GuestInfoListener. Closing through back, cancel or the title asks
 * that activity to dismiss instead, and onStart also validates, so errors show as soon as the
 * dialog appears.
 */
package com.obterio.app.ui.dialog.guestdialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.andreabaccega.formedittextvalidator.EmptyValidator;
import com.andreabaccega.widget.FormEditText;
import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.ui.classes.HqTextInputLayout;
import com.obterio.app.ui.classes.form_edit_text.validators.EmailValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.LatinOnlyValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.NameValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.PhoneValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.SpaceValidator;
import com.obterio.app.ui.dialog.blur.BlurDialogFragment;
import com.obterio.app.ui.interfaces.CountriesProvider;

public class HotelOrderGuestDialogFragment extends BlurDialogFragment implements CountriesProvider {

    /**
     * Implemented by the host activity; onAttach requires it.
     */
    public interface GuestInfoListener extends DismissListener {
        void onGuestInfoConfirmed(String guestName, String guestEmail, String guestPhone);
    }

    private HqTextInputLayout nameLayout;
    private HqTextInputLayout emailLayout;
    private HqTextInputLayout phoneLayout;

    /**
     * Assigned in createContentView and read by the getters, so they are null before the content
     * view exists.
     */
    FormEditText guestNameField;

    FormEditText guestEmailField;
    FormEditText guestPhoneField;
    /*package*/ GuestInfoListener listener;

    /**
     * Any of the values may be null; setTextOrEmpty then leaves that field empty.
     */
    public static HotelOrderGuestDialogFragment newInstance(String guestName, String guestEmail, String guestPhone) {
        final Bundle bundle = new Bundle();
        bundle.putString("NAME_BD", guestName);
        bundle.putString("EMAIL_BD", guestEmail);
        bundle.putString("MOBILE_BD", guestPhone);

        final HotelOrderGuestDialogFragment f = new HotelOrderGuestDialogFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If the host does not implement GuestInfoListener, ErrorReporter reports it and the cast
        // on the next line throws ClassCastException.
        ErrorReporter.checkTrue(activity instanceof GuestInfoListener);
        listener = (GuestInfoListener) activity;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after the views exist, so prefilled fields that are empty or invalid are marked at
        // once and the first one gets focus.
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.order.guest.info.edit");

        validateInputs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title and navigation are stored here so that onCreateDialog can copy them into the
        // toolbar.
        setTitleRes(R.string.label_guest_info);
        configureNavigation();
    }

    @Override
    public View createContentView(Bundle savedInstanceState, ViewGroup root) {
        // getArguments is expected to be non-null, which holds when the fragment comes from
        // newInstance.
        Bundle b = getArguments();
        String name = b.getString("NAME_BD");
        String email = b.getString("EMAIL_BD");
        String mobile = b.getString("MOBILE_BD");

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        ErrorReporter.checkNotNull(inflater);
        final View v = inflater.inflate(R.layout.hotel_order_guest_info_dialog, null);
        ErrorReporter.checkNotNull(v);

        final View nameRow = v.findViewById(R.id.hotel_order_guest_info_name_row);
        final View emailRow = v.findViewById(R.id.hotel_order_guest_info_email_row);
        final View mobileRow = v.findViewById(R.id.hotel_order_guest_info_mobile_row);
        ErrorReporter.checkNotNull(nameRow);
        ErrorReporter.checkNotNull(emailRow);
        ErrorReporter.checkNotNull(mobileRow);
        // All three rows use the same layout, so the same id is looked up inside each row to tell
        // their input layouts apart.
        nameLayout = (HqTextInputLayout) nameRow.findViewById(R.id.order_info_inputtext_row_textinput_layout);
        emailLayout = (HqTextInputLayout) emailRow.findViewById(R.id.order_info_inputtext_row_textinput_layout);
        phoneLayout = (HqTextInputLayout) mobileRow.findViewById(R.id.order_info_inputtext_row_textinput_layout);


        View whyImportantRow = v.findViewById(R.id.hotel_order_guest_info_activity_why_important_row);
        TextView continueBtn = (TextView) v.findViewById(R.id.hotel_order_guest_info_continue_btn);

        ErrorReporter.checkNotNull(nameLayout);
        ErrorReporter.checkNotNull(emailLayout);
        ErrorReporter.checkNotNull(phoneLayout);
        ErrorReporter.checkNotNull(whyImportantRow);
        ErrorReporter.checkNotNull(continueBtn);
        // The edit text id repeats across rows too, so each lookup is scoped to its own input
        // layout.
        guestNameField = (FormEditText) nameLayout.findViewById(R.id.order_info_input_row_txt);
        guestEmailField = (FormEditText) emailLayout.findViewById(R.id.order_info_input_row_txt);
        guestPhoneField = (FormEditText) phoneLayout.findViewById(R.id.order_info_input_row_txt);

        ErrorReporter.checkNotNull(guestNameField);
        ErrorReporter.checkNotNull(guestEmailField);
        ErrorReporter.checkNotNull(guestPhoneField);


        nameLayout.setHint(getString(R.string.label_guest_name));
        emailLayout.setHint(getString(R.string.label_guest_email));
        phoneLayout.setHint(getString(R.string.label_guest_mobile_number));

        setGuestName(name);
        setGuestEmail(email);
        setGuestPhone(mobile);

        // AndValidator passes only if every listed validator passes: the name must be non-empty,
        // Latin-only, and pass the space rule and the name rule.
        guestNameField.addValidator(new AndValidator(
                new EmptyValidator(getString(R.string.error_msg_full_name)),
                new LatinOnlyValidator(getString(R.string.fullname_latin_only)),
                new SpaceValidator(getString(R.string.error_msg_full_name_space)),
                new NameValidator(getString(R.string.error_msg_full_name)))
        );
        // Setting the input type here replaces whatever the shared row layout defines.
        guestNameField.setInputType(InputType.TYPE_CLASS_TEXT);

        // An email must be non-empty and pass EmailValidator, each with its own message.
        guestEmailField.addValidator(new AndValidator(
                new EmptyValidator(getString(R.string.alert_edit_email)),
                new EmailValidator(getString(R.string.error_msg_invalid_email))));
        guestEmailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        guestPhoneField.addValidator(new AndValidator(
                new EmptyValidator(getString(R.string.alert_edit_phone)),
                new PhoneValidator(getString(R.string.error_msg_invalid_phone_number))));
        guestPhoneField.setInputType(InputType.TYPE_CLASS_PHONE);

        whyImportantRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().trackEventSimple(HotelOrderGuestDialogFragment.this, "button.why.important.clicked");

                // Shows the explanation in a separate dialog with a close control, tagged DL_INFO.
                new CustomDialog()
                        .withMessage(R.string.dialog_message_why_important)
                        .withShowClose(true)
                        .show(getFragmentManager(), "DL_INFO");
            }
        });

        continueBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing reaches the host if any field fails; on success the current raw texts
                // are sent.
                if(validateInputs())
                    listener.onGuestInfoConfirmed(getGuestName(), getGuestEmail(), getGuestPhone());
            }
        });
        return v;
    }

    @Override
    protected void onCloseRequested() {
        AnalyticsTracker.getInstance().trackEventSimple(HotelOrderGuestDialogFragment.this, "action.button.clicked");
        listener.onDismissRequested();
    }

    /*package*/ final boolean validateInputs() {

        // All three are validated before any result is combined, so every invalid field shows its
        // error, not just the first.
        boolean nameValid = nameLayout.validate();
        boolean emailValid = emailLayout.validate();
        boolean phoneValid = phoneLayout.validate();

        // Focus the first invalid field
        if(!nameValid) {
            nameLayout.requestFocus();
        } else if(!emailValid) {
            emailLayout.requestFocus();
        } else if (!phoneValid){
            phoneLayout.requestFocus();
        }

        // Example: a valid name with a bad email and a bad phone focuses the email field and
        // returns false.
        return nameValid && emailValid &&  phoneValid;

    }

    private void setGuestName(String guestName) {
        setTextOrEmpty(guestNameField, guestName);
    }

    private void setGuestEmail(String guestEmail) {
        setTextOrEmpty(guestEmailField, guestEmail);
    }

    private void setGuestPhone(String guestPhone) {
        setTextOrEmpty(guestPhoneField, guestPhone);
    }

    /**
     * Null and empty input both set an empty string.
     */
    private void setTextOrEmpty(TextView textView, String text) {
        if(!TextUtils.isEmpty(text)){
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }
    
    /*package*/ final String getGuestName() {
        // Returns the text as typed, without trimming.
        return guestNameField.getText().toString();
    }

    /*package*/ final String getGuestEmail() {
        return guestEmailField.getText().toString();
    }

    /*package*/ final String getGuestPhone() {
        return guestPhoneField.getText().toString();
    }

    @Override
    public String getScreenName() {
        return "Order Guest info";
    }

}
