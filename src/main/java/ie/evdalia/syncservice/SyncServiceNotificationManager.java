/*
 * Drives the single status bar notification shown while the sync service runs: ShowNotification
 * posts it, ReportProgressNotification replaces it with a count and progress bar, and
 * CancelNotification removes it. All three use the same notification id, so each post overwrites
 * the last one and the cancel clears whatever is shown; tapping it opens LauncherActivity.
 */
package ie.evdalia.syncservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import ie.evdalia.clockin.LauncherActivity;

public class SyncServiceNotificationManager {
    public static void ShowNotification(Context context) {
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context
                , 2, new Intent(context, LauncherActivity.class), 2);

        Notification myNotification = new NotificationCompat.Builder(context)
                .setTicker("Syncing...")
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .setContentTitle("Syncing Data.")
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(56, myNotification);
    }

    public static void ReportProgressNotification(
            Context context, int currentSynched, int totalRecords) {

        // Built the same way as in ShowNotification, so a tap still opens the launcher after a
        // progress update.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                2, new Intent(context, LauncherActivity.class),
                2);

        // Example: currentSynched 2 and totalRecords 7 give the title Synced 2 of 7 and a
        // determinate bar filled to 2 of 7.
        Notification myNotification = new NotificationCompat.Builder(context)
                .setTicker("Syncing...")
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .setContentTitle("Synced " + currentSynched + " of " + totalRecords)
                .setProgress(totalRecords, currentSynched, false)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(56, myNotification);
    }

    public static void CancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(56);
    }
}
