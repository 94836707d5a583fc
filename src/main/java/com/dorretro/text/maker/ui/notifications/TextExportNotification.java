/*
 * Builds and posts the export notifications on one channel. The service gets its foreground
 * notification from getNotification, a progress bar at 0 percent, and later progress updates
 * replace it under the service's exporting id. Finished and error results share a separate id, so
 * they stay after the service cancels its own notification. Every builder starts from getBuilder,
 * with the app name as the title and a text resource as the body. On Android O and later,
 * getNotification must run before anything else is posted, because it creates the channel.
 */
package com.dorretro.text.maker.ui.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dorretro.text.maker.R;
import com.dorretro.text.maker.services.TextExportService;

public class TextExportNotification {

	/**
	 * On O and later, a notification sent to a channel that has not been created is not shown, so
	 * every builder uses this one id.
	 */
	private static final String CHANNEL_ID = "export";
	/**
	 * The service cancels its own id as it stops, so the result has another one.
	 */
	private static final int NOTIFICATION_ID_RESULT = 8530;

	/**
	 * TextExportService calls this in onCreate, before anything else is posted, so the channel
	 * is created here once.
	 */
	public static Notification getNotification(final Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not add a second channel, so calling
			// this again on each service start is harmless.
			getManager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.notification_channel),
					NotificationManager.IMPORTANCE_LOW));
		}
		return progressBuilder(context, 0).build();
	}

	public static void notifyExportProgress(final Context context, final int progress) {
		// Uses the same id as the service's foreground notification, so each update replaces the
		// bar in place rather than adding a notification.
		getManager(context).notify(TextExportService.NOTIFICATION_ID_EXPORTING,
				progressBuilder(context, progress).build());
	}

	public static void notifyExportFinished(final Context context, final Uri uri,
			final String mimeType) {
		// The read grant lets the app that handles ACTION_VIEW open the uri with the given MIME
		// type, such as video/mp4 or image/gif.
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and FLAG_UPDATE_CURRENT, a later result overwrites the earlier
		// pending intent's data, so the notification opens the newest file; FLAG_IMMUTABLE states
		// mutability, which newer Android versions require.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		getManager(context).notify(NOTIFICATION_ID_RESULT,
				getBuilder(context, R.string.notification_export_finished)
						.setContentIntent(pendingIntent).setAutoCancel(true).build());
	}

	public static void notifyExportError(final Context context) {
		// Shares the result id, so an error replaces an earlier finished notification instead of
		// sitting next to it.
		getManager(context).notify(NOTIFICATION_ID_RESULT,
				getBuilder(context, R.string.notification_export_error).build());
	}

	public static void cancel(final Context context, final int id) {
		getManager(context).cancel(id);
	}

	private static NotificationCompat.Builder progressBuilder(final Context context,
			final int progress) {
		// A maximum of 100 makes the value a percent; ongoing keeps the user from swiping the bar
		// away while the export runs.
		return getBuilder(context, R.string.notification_exporting)
				.setProgress(100, progress, false).setOngoing(true);
	}

	private static NotificationCompat.Builder getBuilder(final Context context, final int textId) {
		return new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(textId));
	}

	private static NotificationManager getManager(final Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
