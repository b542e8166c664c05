/*
 * Turns each incoming Firebase push message into a system notification. onMessageReceived logs the
 * sender and payload, then reads four string keys from the data map: "message", "image", "url" and
 * "AnotherActivity". It downloads the image synchronously through getBitmapFromUrl, stores it in
 * the image field, and passes all four values to showNotification. showNotification builds a
 * big-picture notification whose tap opens the payload url, or MainActivity when there is no url.
 * The image field is shared state that is overwritten on every message.
 */
package com.mibero.status.saver.whatscan.pro.pushnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Holds the bitmap from the most recent message, or null when that download failed.
     */
    Bitmap image;

    //display the notification with the message as title and an image; tapping it opens the url
    private void showNotification(String message, Bitmap img, String anotherActivity, String url) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", anotherActivity);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once. The "AnotherActivity" extra is
        // handed to MainActivity unchanged and may be null.
        PendingIntent mainIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Tapping the notification opens the payload url with ACTION_VIEW, or MainActivity when
        // the payload has no url.
        PendingIntent pIntent = url == null ? mainIntent : PendingIntent.getActivity(this, 0,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0);
        // Posted on the "whatscan" channel. img may be null when the download failed.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "whatscan")
                .setLargeIcon(img).setSmallIcon(R.mipmap.icon).setContentTitle(message)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(img))/*Notification with Image*/
                .setAutoCancel(true).setSound(soundUri)
                .setContentIntent(pIntent);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is random in 0..999, so separate messages usually get separate notifications. Two
        // messages that draw the same id replace each other.
        notificationManager.notify(new Random().nextInt(1000), notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FirebaseMessageService", "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Each get returns null when its key is absent, so title, imageUri, url and activity may
        // each be null.
        String title = remoteMessage.getData().get("message");
        String imageUri = remoteMessage.getData().get("image");
        String url = remoteMessage.getData().get("url");
        String activity = remoteMessage.getData().get("AnotherActivity");
        // The download blocks the thread that runs onMessageReceived until the image arrives or
        // fails, and only then is the notification posted.
        image = getBitmapFromUrl(imageUri);
        showNotification(title, image, activity, url);
    }

    /**
     * Returns the decoded bitmap, or null on any exception, including a null or malformed imgUrl
     * (new URL throws) and network errors. decodeStream also returns null for data it cannot
     * decode. Try-with-resources closes the stream before the finally block disconnects.
     */
    public Bitmap getBitmapFromUrl(String imgUrl) {
        try {
            URL url = new URL(imgUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
