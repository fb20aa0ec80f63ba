/*
 * Fans each install referrer broadcast out to four SDK receivers in a fixed order: Google
 * Analytics campaign tracking, AppsFlyer, Branch and Localytics. Each SDK receiver is a fresh
 * instance that gets the same context and intent.
 */
package com.obterio.app.receiver;

import android.content.Context;
import android.content.Intent;

import com.appsflyer.MultipleInstallBroadcastReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.localytics.android.ReferralReceiver;

import io.branch.referral.InstallListener;

public class InstallReferrerReceiver extends BaseBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new CampaignTrackingReceiver().onReceive(context, intent);
        new MultipleInstallBroadcastReceiver().onReceive(context, intent);
        new InstallListener().onReceive(context, intent);
        new ReferralReceiver().onReceive(context, intent);
    }

}
