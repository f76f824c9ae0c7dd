/*
 * Receives Firebase Cloud Messaging callbacks: incoming messages that carry a notification payload
 * are shown as a high-priority system notification, and token refreshes are logged.
 * showNotification builds the notification and, on Android O and later, registers the channel it
 * posts to.
 */
package com.cyvolix.cyretor.analytics;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvolix.cyretor.R;

public class PushNotificationService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        String TAG="MyFirebaseMsgService";
        Log.d(TAG, "From: "+remoteMessage.getFrom());
        // Only messages with a notification part are displayed; data-only messages are logged by
        // sender and otherwise ignored.
        if(remoteMessage.getNotification()!=null){
            showNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
                Log.d(TAG, "Message Notification Body: "+remoteMessage.getNotification().getBody());
        }
    }

    private void showNotification(String title,String message) {
        // The same channel id is used by the builder and by the channel created below, so on Oreo
        // and later the notification lands in that channel.
        String channelId = getString(R.string.default_notification_channel_id);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
                                | NotificationCompat.DEFAULT_LIGHTS);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every message; when a channel with this id already exists,
            // the system keeps its existing importance and other settings.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onNewToken(@NonNull String token) {
        String TAG="MyFirebaseMsgService";
        Log.d(TAG, "Refreshed token: " + token);

        // The refreshed token is passed to sendTokenToServer.
        sendTokenToServer(token);
    }
    // Intentionally empty: the token is not sent anywhere.
    private void sendTokenToServer(String token) {
    }
}
