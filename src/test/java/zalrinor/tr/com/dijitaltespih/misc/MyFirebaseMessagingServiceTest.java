/*
 * Feeds the messaging service a data-only message with a title, body and click action, then checks
 * the result. Exactly one notification must be posted, carrying that title, and its content intent
 * must open MainActivity.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalrinor.tr.com.dijitaltespih.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void mainActivityActionPostsANotificationThatOpensTheList() {
        // Robolectric creates the service and runs its onCreate, as the system would before
        // delivering a message.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // All fields travel as data keys; the click action value actionMainActivity is the case
        // that must lead to MainActivity.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("field_title", "Yeni tesbihat")
                .addData("field_body", "Kütüphaneye yeni tesbihat eklendi")
                .addData("field_click_action", "actionMainActivity")
                .build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // One message gives one notification, so index 0 below is the one just posted.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Yeni tesbihat", shadowOf(notification).getContentTitle().toString());
        // The saved intent inside the PendingIntent names the screen the notification opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
