/*
 * Handles incoming Firebase messages: the message entry of the data payload is parsed from JSON
 * into a Notification, saved in the local table under the stored user id, and then shown as a
 * system notification that opens NotificationDescription. assign runs first on every message, so
 * the Gson instance, the database helper and the user id are rebuilt each time, and a user id
 * changed in the preferences takes effect on the next message.
 */
package com.drarevel.smartpay.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Notification.NotificationDescription;
import com.drarevel.smartpay.model.Notification;

public class MyFCMService extends FirebaseMessagingService {

    String userID;
    DateBaseNotification dateBaseNotification;
    Gson gson;
    SharedPreferences preferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        assign();
        Log.e("** message",""+remoteMessage.getData().get("message"));
        String data = remoteMessage.getData().get("message");
        // Only the message entry of the data payload is read; the JSON's address field is used as
        // the title, matching how the database stores it.
        Notification notification = gson.fromJson(data, Notification.class);
        String title = notification.getAddress();
        String desc = notification.getDescription();

        dateBaseNotification.addNotification(userID, title, desc);
        sendNotfy(title,desc);
    }


    private void sendNotfy(String title, String desc) {

        Intent intent = new Intent(this, NotificationDescription.class);
        intent.putExtra("titleNotification", title);
        intent.putExtra("descNotification", desc);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its title and
        // description extras are replaced by those of the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id Default must match the channel created below for Android 8 and later; the
        // description reaches only the opened activity, not the notification text.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "Default")
                        .setSmallIcon(R.drawable.smartlogo)
                        .setContentText(title)
                        .setAutoCancel(true)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android 8 (API 26); creating one that already exists has no
        // further effect, so repeating this for each message is fine.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "Default";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Default channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 10 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(10, notificationBuilder.build());
    }

    private void assign() {
        gson = new Gson();

        dateBaseNotification = new DateBaseNotification(this);

        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Falls back to the string 0 when no userid has been saved, so messages are then stored
        // under user 0.
        userID = preferences.getString("userid", "0");

    }

}
