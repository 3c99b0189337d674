/*
 * Turns each incoming cloud message into an alert. A bundled ringtone plays at once, then the data
 * payload's "title" and "content" become the text of a notification that opens MainActivity when
 * tapped. On Android 8 and later the "GIGALE" channel is created first, since the builder posts to
 * that channel id. Every message is posted under the same id, so a new one replaces the one still
 * showing.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.MainActivity;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.R;

import java.util.Map;

public class MyFirebaseMessaginService extends FirebaseMessagingService {

    private Ringtone ringtone;
    /**
     * Overwritten by each message; a player left from an earlier message keeps playing until its
     * own completion listener releases it.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData() != null) {
            sendNotification(remoteMessage);
        }

    }




    private void sendNotification(RemoteMessage remoteMessage) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);

        // The bundled sound starts as soon as a message arrives, separately from the sound set on
        // the notification. Each player is released when its sound ends.
        mediaPlayer =MediaPlayer.create(this, R.raw.gigalering);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();


        Map<String, String> data = remoteMessage.getData();
        // A payload without "title" or "content" gives null here, and the notification is shown
        // without that line.
        String title = data.get("title");
        String content = data.get("content");
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every message reuses one PendingIntent,
        // updating it rather than making a new one.
        PendingIntent resultIntent = PendingIntent.getActivity(this,0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists changes at most its name and description;
            // importance, lights and vibration keep the values from the first creation.
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel notificationChannel = new NotificationChannel("GIGALE", "GIGALE notification", importance);
            notificationChannel.setDescription("GIGALE for food");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "GIGALE");
        notificationBuilder
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.icon)
                .setSound(defaultSoundUri)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(resultIntent)
                .setContentInfo("info");

        if (notificationManager != null) {
            // Fixed id 1: posting again replaces the earlier notification instead of adding
            // another.
            notificationManager.notify(1, notificationBuilder.build());
        }


    }



}
