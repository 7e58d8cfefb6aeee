/*
 * Dismisses a notification when a broadcast arrives, cancelling the id carried in the intent's
 * "notificationId" extra.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationButtonReceiver
        extends BroadcastReceiver
{

    @Override
    public void onReceive(
            Context context,
            Intent intent
    )
    {
        // A missing extra gives 0, so id 0 is cancelled in that case.
        int notificationId = intent.getIntExtra("notificationId", 0);
        NotificationManager an = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (an != null)
        {
            an.cancel(notificationId);
        }
    }

}
