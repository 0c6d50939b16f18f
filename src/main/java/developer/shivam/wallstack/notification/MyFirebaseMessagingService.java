/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification that opens the main
 * screen. onMessageReceived checks the data payload for a "message" entry and the notification
 * payload for a body, and calls showNotification for each one present, so a message carrying both
 * makes two calls. Every notification is posted with id 0, so each new one replaces the previous
 * one instead of stacking.
 */
package developer.shivam.wallstack.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import developer.shivam.wallstack.R;
import developer.shivam.wallstack.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private Context context;
    private Notification.Builder notificationBuilder;

    public MyFirebaseMessagingService() {
        context = this;
    }

    /**
     * Builds the tap action, sound, icons and light settings into the shared builder field, then
     * posts the result under the fixed id.
     */
    private void showNotification(String message) {
        Intent intent = new Intent(context, MainActivity.class);
        // When the notification is tapped and MainActivity already exists in the task, CLEAR_TOP
        // finishes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.wallstack_icon);
        // Auto-cancel removes the notification when it is tapped. The light blinks green for 500
        // ms on and 500 ms off, and the defaults add vibration and the default light.
        notificationBuilder = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setContentTitle(message)
                .setSmallIcon(R.mipmap.wallstack_icon)
                .setLargeIcon(bitmap)
                .setLights(Color.GREEN, 500, 500)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            try {
                // Wraps the data map in a JSONObject so getString can read "message". A missing
                // key throws JSONException, which is printed and skips only this notification, and
                // the notification-payload check below still runs.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData());
                String notificationBody = jsonObject.getString("message");
                showNotification(notificationBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Checked separately from the data payload, so either kind of message can raise a
        // notification.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody());
        }
    }
}
