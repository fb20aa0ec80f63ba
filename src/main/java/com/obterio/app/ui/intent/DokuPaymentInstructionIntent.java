/*
 * Opens the web view with the entry AppConstants.WebViewCachedList.DOKU_INSTRUCTION, handing it
 * and the context to WebViewIntent.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.AppConstants;

public class DokuPaymentInstructionIntent extends WebViewIntent {
    
    public DokuPaymentInstructionIntent(Context mContext) {
        super(mContext, AppConstants.WebViewCachedList.DOKU_INSTRUCTION);
        
    }
    
}
