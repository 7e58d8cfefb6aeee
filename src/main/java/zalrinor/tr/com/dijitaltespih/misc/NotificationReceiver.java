/*
 * Broadcast receiver that posts a reminder notification for one tespih, identified by the long
 * extra "tindex". It loads that tespih from the database to show its name, current count and
 * target count. Tapping the notification opens TespihActivity with the same index under the
 * "TespihIndex" key. The index also serves as the pending-intent request code and as the
 * notification id under the tag "Hatırlatma". Each tespih therefore gets its own reminder slot,
 * and a later reminder for the same tespih replaces the earlier one.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.ReminderReceiverTespih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;
import zalrinor.tr.com.dijitaltespih.tespih.TespihActivity;
import zalrinor.tr.com.dijitaltespih.vakit.notification.Constants;

public class NotificationReceiver extends BroadcastReceiver {
    DBAdapter_Tesbih myDb;
    boolean firstTime = true;

    @Override
    public void onReceive(Context context, Intent intent) {


        // A broadcast without the extra falls back to index 0, and the lookup below then uses that
        // index.
        long TespihIndexNotiCome = intent.getLongExtra("tindex", 0);//tespihIndexExtra defaultu 0 alinmis

        myDb = new DBAdapter_Tesbih(context);
        // The adapter must be opened before getTespihFromDB2 is called below.
        myDb.open();
        //Build notification


        Intent notificationIntent = new Intent(context, TespihActivity.class);
        Bundle extras = new Bundle();
        extras.putLong("TespihIndex", TespihIndexNotiCome);
        notificationIntent.putExtras(extras);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The index is cast to int for the request code, so two indices that share their low 32
        // bits share a pending intent. FLAG_CANCEL_CURRENT throws away an earlier pending intent
        // with that code, so the tap always carries the current extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                (int)TespihIndexNotiCome, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Tespih clickenTesbih = myDb.getTespihFromDB2(TespihIndexNotiCome);

        Log.v("Djital Tespih", " Bir notififcation intent alındı. Extra tindex: "+ TespihIndexNotiCome);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context, Constants.CHANNEL_ID_REMINDER_TESPIH)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(clickenTesbih.getTespihAdı())
                .setContentText("Çekilen Tespih: " + clickenTesbih.getSayacDegeri() + " Hedef Tespih: " + clickenTesbih.getHedefSayı() + " hadi gayret.")
                .setAutoCancel(true)
                .setNumber(1);


        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registers the reminder channel before notify, because on API 26+ a notification sent to
        // a missing channel is not shown.
        ReminderReceiverTespih.createNotificationChannelForTespihReminder(context);

        // Tag plus index identify the notification, so reposting for the same tespih updates it in
        // place.
        notificationManager.notify("Hatırlatma", (int)TespihIndexNotiCome, mBuilder.build());

    }
}
