/*
 * Builds and posts a big-text notification that opens the booking screen when tapped.
 * showBookingNotification is the one public entry point. It builds a base notification, wraps it
 * in a big-text style and posts the style's built notification through the system notification
 * service.
 */
package com.obterio.app.ui.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.obterio.app.R;
import com.obterio.app.ui.intent.BookingIntent;

public class BookingNotifications {

	private static NotificationCompat.Builder buildNotification(Context context, String title, String desc, String text) {
		Intent intent = new BookingIntent(context);

		// The ticker takes the title while the visible title comes from desc. Auto-cancel is off,
		// so tapping the notification leaves it in the shade.
		return new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notification)
				.setTicker(title)
				.setContentTitle(desc)
				.setContentText(text)
				.setContentIntent(createPendingIntent(context, intent))
				.setAutoCancel(false);
	}

	private static NotificationCompat.Style buildBigTextStyle(Context context, String title, String desc,
															  String text, String bigText) {

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(buildNotification(context, title, desc, text));
		style.bigText(bigText);
		return style;
	}

	private static PendingIntent createPendingIntent(Context context, Intent intent) {
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent, whose
		// extras are replaced by those of the newest intent.
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static void showNotification(Context context, NotificationCompat.Style style) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is the current time in milliseconds cast to int. Calls made in different
		// milliseconds get different ids, so each one posts a new notification instead of
		// replacing the previous one.
		notificationManager.notify((int) System.currentTimeMillis(), style.build());
	}

	public static void showBookingNotification(Context context, String header, String desc,
											   String image, String bigText) {
		// header becomes the ticker, desc the content title, image the content text and bigText
		// the expanded text.
		showNotification(context, buildBigTextStyle(context, header, desc, image, bigText));
	}
}
