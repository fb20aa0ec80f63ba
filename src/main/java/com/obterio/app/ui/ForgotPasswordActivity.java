/*
 * Lets a user request a password reset by email. The email field is validated first, and only a
 * valid address leads to a ForgotPasswordRequest sent through the shared Volley queue while a
 * loading dialog shows. A true response opens ForgotPasswordResultActivity and closes this screen.
 * An error goes to the base class's handleError. onReload hides the error screen and sends again.
 * Requests are tagged with this class so onStop can cancel any still pending and drop the dialog.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.ForgotPasswordRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.ui.classes.HQInputLayout;
import com.obterio.app.ui.classes.form_edit_text.validators.EmailValidator;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class ForgotPasswordActivity extends BaseFragmentActivity {
	private Dialog progressDialog;
	/**
	 * Supplies the address and validates it with EmailValidator before any request is built.
	 */
	private HQInputLayout emailInput;

    public boolean shouldShowBackButton() {
	    return true;
    }

	@Override
	protected  void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

	    setContentView(R.layout.forget_password_activity);
        setTitle(R.string.title_forgot_your_password);

		emailInput = (HQInputLayout) findViewById(R.id.forgot_password_activity_email_inputLayout);
		final Button btnSend = (Button) findViewById(R.id.forgot_password_activity_btn_send);
		GeneralUtils.applyFontButton(btnSend);

		DebugAssert.assertNotNull(emailInput);
		DebugAssert.assertNotNull(btnSend);

		emailInput.setTitle(getString(R.string.label_email_address));
		emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailInput.setValidator(new EmailValidator(null));

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsTracker.getInstance().trackEventSimple(ForgotPasswordActivity.this, "request.password.button.clicked");
				requestPasswordReset();
			}
		});

		// The keyboard's Go or Done action runs the same path as the send button and consumes the
		// event; other actions return false.
		emailInput.getInputEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				if (i == EditorInfo.IME_ACTION_GO || i == EditorInfo.IME_ACTION_DONE) {
					requestPasswordReset();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onReload() {
		super.onReload();
		setErrorScreenVisible(false);
		requestPasswordReset();
	}

	public void onReceivedCode(int resultCode) {
	}

	private void requestPasswordReset() {
		// The keyboard is hidden even when validation fails.
		UiHelper.hideKeyboard(this, emailInput.getInputEditText());
		if (emailInput.validate()) {

			progressDialog = LoadingDialogs.createLoadingDialog(this);
			// The dialog is created before the request because both callbacks dismiss it.
			ForgotPasswordRequest r = ObteRioModel.getInstance().getRequestFactory().createForgotPasswordRequest(emailInput.getText(),
					this, new Response.Listener<Boolean>() {
				@Override
				public void onResponse(Boolean response) {
					LoadingDialogs.dismissDialog(progressDialog);
					// A false response only dismisses the dialog; the user stays on this screen
					// with no error shown.
					if (response) {
						AnalyticsTracker.getInstance().trackEventSimple(ForgotPasswordActivity.this, "forgotten.password.success");
						Intent i = new Intent(ForgotPasswordActivity.this, ForgotPasswordResultActivity.class);
						ActivityTransitions.applyFadeTransition(ForgotPasswordActivity.this);
						startActivity(i);
						ForgotPasswordActivity.this.finish();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LoadingDialogs.dismissDialog(progressDialog);
					AnalyticsTracker.getInstance().trackEventSimple(ForgotPasswordActivity.this, "forgotten.password.fail");
					ForgotPasswordActivity.this.handleError(error);
				}
			});
			// The class tag is what onStop uses in cancelAll, so the two must match.
			r.setTag(ForgotPasswordActivity.class);
			ObteRioApplication.getRequestQueue().add(r);
			// The dialog is shown only after the request is queued.
			progressDialog.show();
		}
	}

    @Override
    protected void onStart() {
	    super.onStart();
	    AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.forgot.password");
    }

    @Override
    protected void onStop() {
    	super.onStop();
        // Cancels pending requests so no callback acts on a stopped screen, then closes any open
        // loading dialog.
        ObteRioApplication.getRequestQueue().cancelAll(ForgotPasswordActivity.class);
        LoadingDialogs.dismissDialog(progressDialog);
    }

    @Override
    public void finish() {
        // The fade transition is applied before super.finish() here.
        ActivityTransitions.applyFadeTransition(this);
		super.finish();
    }

    @Override
	public String getScreenName() {
		return "Forgotten password";
	}
}
