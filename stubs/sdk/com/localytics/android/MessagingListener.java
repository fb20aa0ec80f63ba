// Stand-in for the Localytics SDK (com.localytics.android:library), not served: MessagingListener.
package com.localytics.android;

import android.support.v4.app.NotificationCompat;

/**
 * Lets the app change a push notification before it is shown. The stand-in receives no pushes.
 */
public interface MessagingListener {
    NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign campaign);
}
