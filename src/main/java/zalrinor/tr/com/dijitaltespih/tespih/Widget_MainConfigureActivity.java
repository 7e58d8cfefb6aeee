/*
 * Shows the setup screen that runs when a Widget_Main widget is placed, and stores which tespih
 * record that widget should display. onCreate reads the widget id from the launching intent, loads
 * the record numbers of one kind from DBAdapter_Tesbih, and fills a spinner with their names in
 * the same order. When the add button is pressed, the chosen record number is saved in
 * SharedPreferences under a key built from the widget id. The widget is then redrawn and the
 * activity finishes with RESULT_OK. The static helpers read, write and remove these per-widget
 * entries, so other classes can use the same storage.
 */
package zalrinor.tr.com.dijitaltespih.tespih;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration screen for the {@link Widget_Main Widget_Main} AppWidget.
 */
public  class Widget_MainConfigureActivity extends Activity {

    /**
     * Name of the one preferences file shared by every widget instance; each entry inside it is
     * told apart by the widget id in its key.
     */
    public static final String PREFS_NAME="zalrinor.tr.com.dijitaltespih.tespih.Widget_Main";
    /**
     * A full key is this prefix plus the widget id, so widget 17 is stored under "appwidget_17".
     */
    public static final String PREF_PREFIX_KEY="appwidget_";

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent supplies an id; onCreate finishes the
     * activity when it is still invalid.
     */
    int mAppWidgetId= AppWidgetManager.INVALID_APPWIDGET_ID;
    Tespih widgetTespih=null;
    DBAdapter_Tesbih myDb;

    long tindex=0;

    /**
     * Runs parallel to the spinner's names: spinner position i stands for record number
     * tespihNoListesi.get(i).
     */
    private List<Long> tespihNoListesi;
    private Spinner tespihlerSpinner;

    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final Context context=Widget_MainConfigureActivity.this;

            // Turns the spinner position into a record number. This only runs with a non-empty
            // list, because the button is disabled otherwise; an empty adapter would give position
            // -1.
            long selectedtindex=tespihNoListesi.get(tespihlerSpinner.getSelectedItemPosition());

            // Written before the widget is redrawn below. apply() updates the in-memory
            // preferences at once, so a read through the same preferences during the update
            // already sees the new value.
            saveTindexPref(context,mAppWidgetId,selectedtindex);

            // It is the responsibility of the configuration activity to update the app widget
            AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(context);
            Widget_Main.updateAppWidget(context,appWidgetManager,mAppWidgetId);

            // Make sure we pass back the original appWidgetId
            Intent resultValue=new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,mAppWidgetId);
            // RESULT_OK together with the id replaces the cancelled result set in onCreate and
            // tells the host to keep the widget.
            setResult(RESULT_OK,resultValue);
            finish();

        }
    };

    /**
     * Stores the record number for one widget; apply() writes to disk in the background.
     */
    static void saveTindexPref(Context context,int appWidgetId, long tindex){
        SharedPreferences.Editor prefs=context.getSharedPreferences(PREFS_NAME,0).edit();
        prefs.putLong(PREF_PREFIX_KEY+appWidgetId,tindex);// tindex saklanıyor.
        prefs.apply();
    }
    /**
     * Returns 0 when nothing has been stored for this widget id.
     */
    static long loadTindexPref(Context context, int appWidgetId){
        SharedPreferences prefs=context.getSharedPreferences(PREFS_NAME,0);
        long tindex=prefs.getLong(PREF_PREFIX_KEY+appWidgetId,0);
        return tindex;
    }

    /**
     * Removes this widget's entry, so a later load falls back to 0.
     */
    static void deleteTindexPref(Context context,int appWidgetId){
        SharedPreferences.Editor prefs=context.getSharedPreferences(PREFS_NAME,0).edit();
        prefs.remove(PREF_PREFIX_KEY+appWidgetId);
        prefs.apply();
    }

    // XXX Write the prefix to the SharedPreferences object for this widget

    static void saveTitlePref(Context context,int appWidgetId, String text){
        // Stores a text value for one widget under the prefix-plus-id key.
        SharedPreferences.Editor prefs=context.getSharedPreferences(PREFS_NAME,0).edit();
        prefs.putString(PREF_PREFIX_KEY+appWidgetId,text);
        prefs.apply();
    }

    // XXX Read the prefix from the SharedPreferences object for this widget.
    // XXX If there is no preference saved, get the default from a resource
    static String loadTitlePref(Context context,int appWidgetId){
        SharedPreferences prefs=context.getSharedPreferences(PREFS_NAME,0);
        // The null default tells "never saved" apart from a saved empty string, which is returned
        // as it is.
        String titleValue=prefs.getString(PREF_PREFIX_KEY+appWidgetId,null);
        if(titleValue!=null){
            return titleValue;
        }else{
            // Falls back to the app's default widget text when nothing is stored.
            return context.getString(R.string.appwidget_text);
        }
    }

    /**
     * Removes the widget's prefix-plus-id entry from the shared preferences file.
     */
    static void deleteTitlePref(Context context,int appWidgetId){
        SharedPreferences.Editor prefs=context.getSharedPreferences(PREFS_NAME,0).edit();
        prefs.remove(PREF_PREFIX_KEY+appWidgetId);
        prefs.apply();
    }




    @Override
    public void onCreate(Bundle savedInstanceState){
        // The result is set to cancelled before anything else, so backing out or finishing early
        // makes the host drop the new widget.
        super.onCreate(savedInstanceState);

        // varsayılan sonucu Widget cancelled durumuna getiriyoruz
        setResult(RESULT_CANCELED);


        // The language is set before setContentView, so the layout inflated next uses the chosen
        // language's strings.
        LocaleHelper.setSelectedLanguageOnActivity(this); // Burada dili belirledik...
        setContentView(R.layout.widget_main_configure);
        findViewById(R.id.add_button).setOnClickListener(mOnClickListener);

        // Find the widget id from the intent
        Intent intent=getIntent();
        Bundle extras=intent.getExtras();
        if(extras!=null){
            // If the intent has no id extra, mAppWidgetId keeps its invalid default.
            mAppWidgetId=extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
        }

       List<String> tespihAdiListesi=new ArrayList<>(0);

        myDb=new DBAdapter_Tesbih(getApplicationContext());
        myDb.open();

        Button b=findViewById(R.id.add_button);
        TextView tv_explanation=findViewById(R.id.title_widgetconfigmessage);

        // Gets the record numbers of the given kind; each number is looked up by name in the loop
        // below.
        tespihNoListesi=myDb.getTuruneGoreTespihListFromDB("'Tespih'");





        for(int ii=0;ii<tespihNoListesi.size();ii++){

            // One database lookup per record, so names are added in the same order as the numbers
            // and positions stay aligned.
            tespihAdiListesi.add(myDb.getTespihFromDB(tespihNoListesi.get(ii)).getTespihAdı());

            Log.v("Djital Tespih","Tesbih isimleri listesi oluşuyor. Loop: "+ii +" Size:"+tespihAdiListesi.size()+" Eklenen:"+myDb.getTespihFromDB(tespihNoListesi.get(ii)).getTespihAdı());

        }

        tespihlerSpinner=(Spinner)findViewById(R.id.widget_main_spinner_tespihadlari);
        ArrayAdapter<String> stringArrayAdapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,tespihAdiListesi);
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tespihlerSpinner.setAdapter(stringArrayAdapter);
        // Preselects the first entry so the add button always has a selection to read.
        tespihlerSpinner.setSelection(0); // İlk seçmeyi başlangıçıta yaptırıyoruz! Başka bir index verebiliriz...

        // The button is only enabled when at least one record exists; the explanation text says
        // whether a choice is possible.
        if(tespihNoListesi.size()>0){
            b.setEnabled(true);
            tv_explanation.setText(R.string.widget_select_source);

        }else{
            b.setEnabled(false);
            tv_explanation.setText(R.string.widget_select_source_fail);
        }



        // An invalid id ends the activity here; this path closes the database before returning.
        if(mAppWidgetId==AppWidgetManager.INVALID_APPWIDGET_ID){
            // The database is closed on this early-exit path as well as on the normal path below.
            myDb.close();
            finish();
            return;
        }
        myDb.close();

    }


}
