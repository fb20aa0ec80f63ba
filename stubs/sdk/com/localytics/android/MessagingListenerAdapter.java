// Stand-in for the Localytics SDK (com.localytics.android:library), not served: MessagingListenerAdapter.
package com.localytics.android;

import android.support.v4.app.NotificationCompat;

/**
 * Shows each notification unchanged unless overridden.
 */
public class MessagingListenerAdapter implements MessagingListener {
    @Override
    public NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign campaign) {
        return builder;
    }
}
