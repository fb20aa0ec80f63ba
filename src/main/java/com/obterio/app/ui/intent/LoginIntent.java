package com.obterio.app.ui.intent;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.LoginActivity;

public class LoginIntent extends BaseActivityIntent2 {
    
    public LoginIntent(Context mContext) {
        super(mContext, LoginActivity.class);
    }
    
    @Override
    public void start(android.app.Activity activity) {
        // Request code 20 is used by both overloads, and finishWithResult answers it with
        // RESULT_FIRST_USER.
        activity.startActivityForResult(this, 20);
    }
    
    @Override
    public void start(Fragment fragmentActivity) {
        fragmentActivity.startActivityForResult(this, 20);
    }
    
    public static void finishWithResult(android.app.Activity activity) {
        // RESULT_FIRST_USER reports success to the caller waiting on code 20.
        activity.setResult(android.app.Activity.RESULT_FIRST_USER);
        activity.finish();
    }
    
}
