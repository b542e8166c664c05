/*
 * Feeds data messages to the messaging service and reads back what it posts through the shadow
 * notification manager. A message carries message, image and url fields. The message becomes the
 * notification title and the url becomes the VIEW target of its tap intent. The image, when it can
 * be fetched, becomes the large icon and big picture. With no url, the tap opens MainActivity.
 */
package com.mibero.status.saver.whatscan.pro.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Runs the service on a data message and returns the one notification it posted. */
    private Notification receive(String message, String image, String url) {
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The whatscan channel has to exist before the service runs, since the posted notification
        // is checked to belong to it.
        assertNotNull(manager.getNotificationChannel("whatscan"));
        ShadowNotificationManager notifications = shadowOf(manager);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", message).addData("image", image).addData("url", url).build());
        // Exactly one notification is expected for the received message.
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("whatscan", posted.getChannelId());
        assertEquals(message, posted.extras.getString(Notification.EXTRA_TITLE));
        // The shadow pending intent exposes the intent it wraps, which is the one a tap would
        // send.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(url, tap.getDataString());
        return posted;
    }

    @Test
    public void messagePostsNotificationWithPicture() throws Exception {
        // Starts the stub server that answers the image URL, so the picture can be downloaded.
        TestServer.start();
        Notification posted = receive("New promo inside", "http://android.statusapi.example/images/promo-app.png",
                "https://example.org/promo?id=7");
        assertNotNull(posted.getLargeIcon());
        assertNotNull(posted.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void messageWithoutUrlOpensMainActivity() {
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // No url field is added, so the tap intent targets MainActivity instead of a VIEW link.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", "No link").build());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("No link", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void unreachableImageStillPostsWithoutPicture() {
        // The image host does not resolve, yet the notification is still posted, only without a
        // large icon or picture.
        Notification posted = receive("Text only", "http://unreachable.example/none.png", "https://example.org/text");
        assertNull(posted.getLargeIcon());
        assertNull(posted.extras.get(Notification.EXTRA_PICTURE));
    }
}
