/*
 * Confirmation screen shown after a password reset request succeeds. Its single button closes the
 * activity. finish applies a fade transition after the normal finish, matching how
 * ForgotPasswordActivity hands over.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obterio.app.R;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.util.GeneralUtils;

public class ForgotPasswordResultActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forgot_password_result_layout);
        setTitle(R.string.title_forgot_your_password);

		Button btnOk = (Button) findViewById(R.id.forgot_password_success_activity_btn);
		GeneralUtils.applyFontButton(btnOk);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
    /**
     * Left empty, so a received result code has no effect here.
     */
    public void onReceivedCode(int resultCode) { }
    
    @Override
	public String getScreenName() {
		return "Forgot Password Result";
	}
	@Override
	public void finish() {
		super.finish();
        ActivityTransitions.applyFadeTransition(this);
	}
}
