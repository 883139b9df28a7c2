/*
 * Turns incoming Firebase messages into system notifications. Freshchat messages go straight to
 * the Freshchat SDK. Any other message with a data payload has its title, text and image URLs
 * read, and both images are downloaded one after the other on the calling thread. The resulting
 * notification opens MainActivity when tapped, passing open_id and action as extras. The action is
 * kept in a field because showNotification reads it from there.
 */
package net.jalvinor.app.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import net.jalvinor.app.R;
import net.jalvinor.app.activities.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The most recently downloaded bitmaps; either one is null when its download failed.
     */
    Bitmap largeIcon, smallIcon;
    /**
     * onMessageReceived sets this before calling showNotification, which reads it for the intent
     * extra, so that order must hold.
     */
    private String action;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (Freshchat.isFreshchatNotification(remoteMessage)) {
            // Call this function to handle the push notification from Freshchat
            Freshchat.getInstance(this).handleFcmMessage(remoteMessage);
        } else {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {

                String message, description, image, icon, open_id;

                // A payload without an action key is treated as action "0" and takes the last
                // branch.
                if (remoteMessage.getData().containsKey("action")) {
                    action = remoteMessage.getData().get("action");
                } else {
                    action = "0";
                }

                // Actions "1" and "2" follow identical steps, reading a sender-supplied icon URL
                // and open_id from the payload.
                if (action.equals("1")) {
                    message = remoteMessage.getData().get("message");
                    description = remoteMessage.getData().get("description");
                    image = remoteMessage.getData().get("image");
                    icon = remoteMessage.getData().get("icon");
                    open_id = remoteMessage.getData().get("open_id");
                    largeIcon = downloadBitmap(image);

                    smallIcon = downloadBitmap(icon);

                    showNotification(message, description, largeIcon, smallIcon, open_id);
                } else if (action.equals("2")) {
                    message = remoteMessage.getData().get("message");
                    description = remoteMessage.getData().get("description");
                    image = remoteMessage.getData().get("image");
                    icon = remoteMessage.getData().get("icon");
                    open_id = remoteMessage.getData().get("open_id");
                    largeIcon = downloadBitmap(image);

                    smallIcon = downloadBitmap(icon);

                    showNotification(message, description, largeIcon, smallIcon, open_id);
                } else{
                    // Any other action uses a fixed launcher icon URL and open_id "0" instead of
                    // values from the payload.
                    message = remoteMessage.getData().get("message");
                    description = remoteMessage.getData().get("description");
                    image = remoteMessage.getData().get("image");
                    open_id = "0";
                    largeIcon = downloadBitmap(image);

                    smallIcon = downloadBitmap("http://cdn.example/ic_launcher.png");

                    showNotification(message, description, largeIcon, smallIcon, open_id);

                }

            }

            // A notification block in the same message is only logged; the visible notification
            // comes from the data branch above.
            if (remoteMessage.getNotification() != null) {
                Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification());
            }
        }
    }

    private void showNotification(String message, String description, Bitmap largeIcon, Bitmap smallIcon, String open_id) {

        // Milliseconds since the epoch are reduced modulo Integer.MAX_VALUE so that the cast
        // yields a non-negative int; for example, 3000000000 ms becomes 852516353.
        int notificationId = (int) (new Date().getTime() % Integer.MAX_VALUE);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("open_id", open_id);
        intent.putExtra("action", action);
        // FLAG_ONE_SHOT lets the PendingIntent fire only once. Because the time-based id is also
        // the request code, each notification gets its own PendingIntent instead of one that other
        // notifications' intents replace.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The bitmap passed as smallIcon becomes the large icon shown beside the text, and the one
        // passed as largeIcon becomes the expanded big picture.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(smallIcon)
                .setSmallIcon(R.drawable.ic_arrow_down)
                .setContentTitle(message)
                .setContentText(description)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeIcon))
                .setAutoCancel(true)
                .setColor(getColorCompat(MyFirebaseMessagingService.this, R.color.colorPrimaryDark))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, mBuilder.build());
    }

    // TO DOWLOAD THE IMAGE
    public Bitmap downloadBitmap(String url) {
        // Opens the URL and decodes the stream into a Bitmap, blocking until it finishes. Any
        // failure, including a null or malformed URL, is printed and the method returns null.
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream also returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static int getColorCompat(Context context, int id) {
        // Context.getColor exists only from API 23; older releases fall back to the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        } else {
            return context.getResources().getColor(id);
        }
    }
}
