/*
 * Feeds the messaging service two push messages in a row and checks what they leave behind. Only
 * one notification remains, and it carries the second message's title and body. Tapping it opens
 * the splash screen, which gets a WallpaperItem built from the message's image fields. A new token
 * is written to the service's log tag. Both messages go to the same service instance, so the
 * notification count shows that the later message replaced the earlier one.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import model.WallpaperItem;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    private static RemoteMessage message(String id, String title, String body, String image) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", id);
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        bundle.putString("img_name", image);
        bundle.putString("full_img_path", "https://host/full/");
        bundle.putString("thumb_img_path", "https://host/thumb/");
        return new RemoteMessage(bundle);
    }

    @Test
    public void messageShowsANotificationWhoseTapOpensTheSplashWithTheMessage() {
        // setupService creates the service and runs its onCreate, so the NotificationManager taken
        // from it is the one the service posts to.
        FCMService service = Robolectric.setupService(FCMService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(message("m1", "New", "First wallpaper", "first.jpg"));
        service.onMessageReceived(message("m2", "New", "Second wallpaper", "second.jpg"));

        // Two messages but one notification: the second post is expected to replace the first
        // rather than add a new entry.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The notification must name a channel that the manager actually has registered.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        assertEquals("New", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Second wallpaper", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The body is expected both as the plain text and as the expanded big-text form.
        assertEquals("Second wallpaper", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // getSavedIntent reads back the Intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // get() without setup only constructs the activity with the tap intent attached, which is
        // enough to read the extras it was given.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).get();
        WallpaperItem post = (WallpaperItem) splash.getExtras().getSerializable("post");
        // The item id is the image name, and the link is the full-image path with that name
        // appended.
        assertEquals("second.jpg", post.id);
        assertEquals("https://host/full/second.jpg", post.link);

        // onNewToken has no visible result other than a log line, so the check reads ShadowLog
        // under the service's tag.
        service.onNewToken("token");
        assertTrue(ShadowLog.getLogsForTag("MyGcmListenerService").stream()
                .anyMatch(log -> log.msg.contains("new token")));
    }
}
