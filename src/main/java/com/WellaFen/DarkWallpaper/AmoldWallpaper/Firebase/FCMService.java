/*
 * Turns incoming Firebase Cloud Messaging notifications into local notifications that open
 * SplashActivity with the message extras. onMessageReceived takes the title and body and hands
 * them to showNotification. showNotification registers a high-importance channel on Android O and
 * later, then posts under one fixed id. Each new message therefore replaces the previous
 * notification. onNewToken only logs.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.util2.AppUtils;

public class FCMService extends FirebaseMessagingService {

    /**
     * Empty text posts nothing. Every Exception and Error inside is printed rather than thrown, so
     * a failure never reaches the messaging service.
     */
    public static void showNotification(Context context, String text, String title, Bundle extras) {

        if (TextUtils.isEmpty(text))
            return;

        try {

            final NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String channel_id = "X_IconEditor";

            // Starts without a channel and is replaced by a channel-bound builder on Android O and
            // later, where notifications need a channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = context.getResources().getString(R.string.app_name_display);
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel fln_channel = new NotificationChannel(channel_id, name, importance);

                builder = new NotificationCompat.Builder(context, channel_id);

                // Configure other properties of the created channel
                fln_channel.setDescription(context.getResources().getString(R.string.app_name_display));

                // Finally, create the notification channel in your device

                mNotifyMgr.createNotificationChannel(fln_channel);
            }

            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(extras);

            PendingIntent pendingNotificationIntent;
            // Android 12 and later require an explicit mutability flag. The fixed request code
            // with FLAG_UPDATE_CURRENT makes each notification's extras overwrite those of the
            // pending intent from earlier ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingNotificationIntent = PendingIntent.getActivity(context, 989898, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pendingNotificationIntent = PendingIntent.getActivity(context, 989898, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            // A missing title falls back to the display app name, passed through
            // AppUtils.toTitleCase.
            if (TextUtils.isEmpty(title))
                title = AppUtils.toTitleCase(context.getResources().getString(R.string.app_name_display));


            builder
                    .setColor(0x454544);

            builder.setSmallIcon(R.mipmap.ic_launcher_round);
            builder.setLargeIcon(bitmap);
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setAutoCancel(true);
            // On Android O and later the channel's settings govern sound and vibration, so these
            // builder values matter mainly on older releases.
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setSound(alarmSound);
            builder.setContentIntent(pendingNotificationIntent);


            NotificationCompat.BigTextStyle bs = new NotificationCompat.BigTextStyle();

            bs.bigText(text);

            builder.setStyle(bs);

            // Reusing id 989898 replaces any notification still showing from an earlier message.
            mNotifyMgr.notify(989898, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String from = remoteMessage.getFrom();
        Log.d("MyGcmListenerService", "From: " + from);

        try {

            String title = "", message = "";

            // Data-only messages have no notification part. getNotification() then returns null,
            // and the resulting exception is swallowed without showing anything.
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
            // The message's data travels as intent extras, so SplashActivity can read them when
            // the notification is tapped.
            showNotification(FCMService.this.getApplicationContext(), message, title, remoteMessage.toIntent().getExtras());
        } catch (Exception e) {
        }

    }

    @Override
    public void onNewToken(String token) {
        // The token is neither stored nor sent anywhere, only logged.
        Log.i("MyGcmListenerService", "FCM ::: new token received");
    }
}
