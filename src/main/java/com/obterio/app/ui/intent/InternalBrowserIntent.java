/*
 * Opens the in-app browser on a URL under request code 43, from an activity or a fragment. The
 * browser reads the URL back with getUrl.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.BrowserActivity;

public class InternalBrowserIntent extends BaseActivityIntent2 {
    
    /**
     * The code is kept in one field so that both start overloads use the same value.
     */
    private final int requestCode = 43;
    
    public InternalBrowserIntent(Context context, String url) {
        super(context, BrowserActivity.class);
        
        putExtra("url", url);
    }
    
    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, requestCode);
    }
    
    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, requestCode);
    }
    
    public static String getUrl(Bundle extras) {
        return extras.getString("url");
    }
    
}
