/*
 * Feeds messages straight into MyFirebaseMessagingService.onMessageReceived and reads what it
 * posts through Robolectric's shadow NotificationManager. A title can come from the data key
 * "message" or from a notification body, and a data message without "message" posts nothing. A
 * last test checks that a token refresh is logged under the tag MyFirebaseIIDService.
 */
package developer.shivam.wallstack.notification;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

import developer.shivam.wallstack.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The shadow wraps the application's NotificationManager, so notifications posted by the
     * service are read back here with getNotification and size.
     */
    private final ShadowNotificationManager notifications =
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));

    private void receive(Map<String, String> data, String notificationBody) {
        // setupService creates the service and runs onCreate, and the message is then handed to
        // onMessageReceived directly.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("sender", data, notificationBody));
    }

    private void assertNotificationOpensMain(String title) {
        Notification notification = notifications.getNotification(0);
        assertEquals(title, shadowOf(notification).getContentTitle());
        // contentIntent is the notification's PendingIntent; the component of its saved intent
        // must be MainActivity for a tap to open the main screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataMessagePostsNotificationThatOpensMain() {
        receive(Map.of("message", "New wallpapers"), null);
        assertNotificationOpensMain("New wallpapers");
    }

    @Test
    public void notificationBodyPostsNotificationThatOpensMain() {
        // The data map is empty here, so the title can only come from the notification body.
        receive(Map.of(), "Top wallpapers of the week");
        assertNotificationOpensMain("Top wallpapers of the week");
    }

    @Test
    public void dataMessageWithoutMessagePostsNothing() {
        receive(Map.of("other", "value"), null);
        // A size of 0 shows that no notification was posted at all.
        assertEquals(0, notifications.size());
    }

    @Test
    public void tokenRefreshIsLogged() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // Only the first entry logged under the tag is checked.
        assertEquals("Refreshed token received", ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
