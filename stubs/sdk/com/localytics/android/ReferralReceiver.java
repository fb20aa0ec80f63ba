// Stand-in for the Localytics SDK (com.localytics.android:library), not served: ReferralReceiver.
package com.localytics.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the install referrer broadcast; the stand-in reports it nowhere.
 */
public class ReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
