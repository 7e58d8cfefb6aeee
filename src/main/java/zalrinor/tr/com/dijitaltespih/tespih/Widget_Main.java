package zalrinor.tr.com.dijitaltespih.tespih;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import zalrinor.tr.com.dijitaltespih.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The tespih home-screen widget: shows the name and counter of the tespih chosen in
 * Widget_MainConfigureActivity (stored per widget id in its preferences file) and opens it in
 * TespihActivity when tapped. TespihActivity redraws it after every count.
 */
public class Widget_Main extends AppWidgetProvider {

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        long tindex = Widget_MainConfigureActivity.loadTindexPref(context, appWidgetId);

        Tespih widgetTespih = null;
        if (tindex > 0) {
            DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(context);
            myDb.open();
            widgetTespih = myDb.getTespihFromDB2(tindex);
            myDb.close();
        }

        // Bir tespih seçilmemişse ya da silinmişse yalnızca varsayılan yazı gösterilir
        if (widgetTespih == null) {
            views.setTextViewText(R.id.widget_main_tespih_adi, context.getString(R.string.appwidget_text));
            views.setTextViewText(R.id.widget_main_sayac, "");
        } else {
            NumberFormat mNumberFormat = NumberFormat.getInstance(Locale.getDefault());
            views.setTextViewText(R.id.widget_main_tespih_adi, widgetTespih.getTespihAdı());
            views.setTextViewText(R.id.widget_main_sayac, mNumberFormat.format(widgetTespih.getSayacDegeri())
                    + "/" + mNumberFormat.format(widgetTespih.getHedefSayı()));

            Intent intent = new Intent(context, TespihActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("TespihIndex", tindex);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The widget id is the request code, so each widget keeps its own tespih extra.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_main_container, pendingIntent);
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Silinen widgetin tespih kaydı da siliniyor
        for (int appWidgetId : appWidgetIds) {
            Widget_MainConfigureActivity.deleteTindexPref(context, appWidgetId);
        }
    }
}
