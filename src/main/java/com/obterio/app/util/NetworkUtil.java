/*
 * Asks ConnectivityManager for the active network and returns true only when one exists and
 * reports both connected and available. With no active network it returns false.
 */
package com.obterio.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obterio.app.DebugAssert;

public final class NetworkUtil {
    
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        DebugAssert.assertNotNull(conMan);
        
        NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
    }
}
