/*
 * Turns a broadcast carrying a CityCrate under the extra "cityCrate" into a notification whose tap
 * opens SplashActivity.
 */
package com.obterio.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.model.crate.CityCrate;
import com.obterio.app.ui.SplashActivity;

/**
 * Notifies the user that deals in a city are open.
 */
public class HotelOpenTimeReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    CityCrate city = intent.getExtras().getParcelable("cityCrate");
    ErrorReporter.check(city);

    // The city id is both the pending intent request code and the notification id, so each city
    // has its own entry, and a repeat for the same city replaces the earlier one.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, city.city_id,
        new Intent(context, SplashActivity.class), PendingIntent.FLAG_ONE_SHOT);

    String ticker = "Deals in " + city.name + " is open now!";
    // DEFAULT_ALL turns on the default sound, vibration and lights; the ticker line is reused as
    // the body text.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setDefaults(Notification.DEFAULT_ALL)
        .setTicker(ticker)
        .setContentTitle("StayFinder")
        .setContentText(ticker)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentIntent(pendingIntent);

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(city.city_id, builder.build());
  }
}
