/*
 * Shows recorded qadha history as a list and a line graph, both read from DBAdapter_Qadha. The
 * data is filtered by a set of checked prayer-time indexes and a period chosen in a spinner.
 * onCreate opens the database, builds the spinner and a multi-choice dialog, then draws the list
 * and the graph. Any change in the dialog or the spinner calls displayTheSelectedVakhitsNames,
 * displayTheHistoryList and displayTheGraphView in that order, so the comma separated index filter
 * is rebuilt before the queries read it. The options menu deletes history for a period using the
 * same filter and then redraws, and the database opened in onCreate stays open until onDestroy.
 */
package zalrinor.tr.com.dijitaltespih.kaza;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class QadhaHistoryActivity extends AppCompatActivity {

    /**
     * Opened in openDB_History before anything queries it. Every list, graph, total and delete
     * call goes through it, and it is closed in onDestroy.
     */
    DBAdapter_Qadha myQadhaHistoryDB;
    ListView historyListview = null;
    GraphView graph_history = null;

    private Spinner spinner_history;

    /**
     * Parallel to mVakitIndexes: position i holds the display name of the index at position i
     * there. checkedVakithItems uses the same positions.
     */
    ArrayList<String> mVakhitNames = new ArrayList<String>();
    ArrayList<Integer> mVakitIndexes = new ArrayList<>();
    /**
     * Checked state per position, shared with the dialog builder. The builder reads it for the
     * initial ticks and the dialog listener writes each change back into it.
     */
    boolean[] checkedVakithItems;
    TextView tvSelectedVakhits;
    LinearLayout llSelectedVakhitsContainer;

    /**
     * Shared between the spinner listener, which updates it, and HistoryCursorAdapter.bindView,
     * which picks the date pattern from it. It starts at 2 to match the spinner selection set in
     * onCreate.
     */
    int spinnerInitialPos = 2; // 0=Year, 1= Month, 2= Day, 3= hour, 4= All
    /**
     * Comma separated filter passed to every query and delete call. displayTheSelectedVakhitsNames
     * rebuilds it from the checked items, and it starts with all seven indexes so the first draw
     * covers every prayer time.
     */
    String vakhitIndexes = "1,6,10,7,12,81,80";

    /**
     * Locale-aware count formatter used for each row amount and for the total, e.g. 12345 becomes
     * "12,345" under an English locale.
     */
    NumberFormat mNumberFormat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView, so inflated views use the selected
        // locale.
        LocaleHelper.setSelectedLanguageOnActivity(QadhaHistoryActivity.this);
        setContentView(R.layout.activity_history_qadha);
        mNumberFormat = NumberFormat.getInstance(Locale.getDefault());

        // Read for the theme color key; when the key is absent, the pastel color resource is the
        // fallback.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Toolbar toolbar = findViewById(R.id.toolbar_history_qadha);
        toolbar.setTitle(R.string.title_activity_history_Qadha);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The same stored color is used for the action bar, the status bar and the
            // selected-names text.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(settings.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz))));
        }

        // setStatusBarColor exists from API 21. The bar-background flag must be set and the
        // translucent flag cleared for the color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(settings.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));
        }


        // Must run before the first list and graph draw below, which query the adapter.
        openDB_History();

        spinner_history = (Spinner) findViewById(R.id.sp_history_qadha_spinner);
        // Entries come from an array resource whose positions the switches in this class read as
        // year, month, day, hour and, for any other position, all records.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.history_qadha_filtre_tarih, R.layout.spinner_simple_history_date_filter);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_history.setAdapter(spinnerAdapter);
        // Position 2 selects the day grouping.
        spinner_history.setSelection(spinnerInitialPos);


        // The order of these adds fixes the order of the dialog items and the positions used by
        // checkedVakithItems and mVakhitNames.
        mVakitIndexes.add(1);
        mVakitIndexes.add(6);
        mVakitIndexes.add(7);
        mVakitIndexes.add(10);
        mVakitIndexes.add(12);
        mVakitIndexes.add(81);
        mVakitIndexes.add(80);

        for(int i = 0; i< mVakitIndexes.size() ; i++ ){
            // Each name is resolved once here through VaktiNamaz.getTimeName, and the dialog and
            // the selected-names text reuse it.
            mVakhitNames.add(VaktiNamaz.getTimeName(QadhaHistoryActivity.this, mVakitIndexes.get(i)));
        }

        // All items start checked, which matches the initial filter string containing all seven
        // indexes.
        checkedVakithItems = new boolean[mVakitIndexes.size()];
        for( int i = 0; i < mVakitIndexes.size(); i++ ){
            checkedVakithItems[i] = true;
        }

        AlertDialog.Builder vakhitSelectDialogBuilder = new AlertDialog.Builder(this);

        // The builder gets this same array, and the listener writes the new state into it and
        // redraws at once. The list and graph therefore follow each tick without waiting for the
        // button.
        vakhitSelectDialogBuilder.setMultiChoiceItems(mVakhitNames.toArray(new String[0]), checkedVakithItems, (dialog, which, isChecked) -> {
            checkedVakithItems[which]= isChecked;

            displayTheSelectedVakhitsNames();
            displayTheHistoryList();
            displayTheGraphView();

            Log.v("Djital Tespih", "Multi choice dialog position selected: " + mVakhitNames.get(which));

        });

        // Accept only closes the dialog, because every tick has already been applied by the
        // listener.
        vakhitSelectDialogBuilder.setPositiveButton(getString(R.string.word_accept), (dialog, which) -> dialog.cancel());

        vakhitSelectDialogBuilder.setCancelable(true);
        vakhitSelectDialogBuilder.setTitle(getResources().getString(R.string.label_history_qadha_title_vakhit_select));

        // Created once and shown by both click targets below, so the ticks persist between
        // openings.
        AlertDialog vakhitSelectionAlertDialog = vakhitSelectDialogBuilder.create();


        tvSelectedVakhits =  findViewById(R.id.tv_history_qadha_selectedVakhits);
        llSelectedVakhitsContainer = findViewById(R.id.ll_history_qadha_select_vakhits_container);

        tvSelectedVakhits.setText(vakhitIndexes);
        tvSelectedVakhits.setTextColor(settings.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));

        // Both the text and its container open the same dialog, which makes the whole row
        // tappable.
        tvSelectedVakhits.setOnClickListener(v -> vakhitSelectionAlertDialog.show());

        llSelectedVakhitsContainer.setOnClickListener(v -> vakhitSelectionAlertDialog.show());




        historyListview = (ListView) findViewById(R.id.lv_history_qadha_history);
        // The list and graph views must be assigned before their display methods run, since both
        // methods write into them.
        displayTheHistoryList();

        graph_history = (GraphView) findViewById(R.id.graph_history_qadha);
        displayTheGraphView();

        spinner_history.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Stored so bindView formats row dates for the same period the query grouped by.
                spinnerInitialPos = spinner_history.getSelectedItemPosition();
                TextView label_adet_textview = (TextView) findViewById(R.id.tv_history_qadha_label_adet);
                // The view is the spinner's selected item, inflated from
                // spinner_simple_history_date_filter, and is treated as a TextView. It gets the
                // theme color, the font of the amount label and centered text.
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.myApp1_pastel_turkuaz));
                tv.setTypeface(label_adet_textview.getTypeface());
                tv.setGravity(Gravity.CENTER);

                // The filter is rebuilt first, so the list and graph queries that follow use the
                // current ticks.
                displayTheSelectedVakhitsNames();
                displayTheHistoryList();
                displayTheGraphView();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Shows the names of the checked vakhits and stores their indexes as a comma separated list.
     */
    public void displayTheSelectedVakhitsNames() {
        ArrayList<String> selectedVakhitsStringList = new ArrayList<String>();
        ArrayList<Integer> selectedVakhitIndexes = new ArrayList<Integer>();

        // Walks the shared positions. For example, with only positions 0 and 2 checked, the names
        // of indexes 1 and 7 are shown and the filter becomes "1,7".
        for(int i = 0; i < checkedVakithItems.length; i++ ){
            if (checkedVakithItems[i]){
                selectedVakhitsStringList.add(mVakhitNames.get(i));
                selectedVakhitIndexes.add(mVakitIndexes.get(i));
            }
        }
        // The display uses ", " as separator, while the query filter below uses "," with no
        // spaces.
        tvSelectedVakhits.setText(StringUtils.join(selectedVakhitsStringList, ", "));
        vakhitIndexes = StringUtils.join(selectedVakhitIndexes, ",");
        Log.v("Djital Tespih", "Selected Vakhit Indexes: " + vakhitIndexes);
    }

    /**
     * Draws the history graph grouped by the period selected in the spinner.
     */
    public void displayTheGraphView() {
        // The cases differ only in which grouping method supplies the points: 0 year, 1 month, 2
        // day, 3 hour, and anything else all records.
        switch(spinner_history.getSelectedItemPosition()) {
            case 0:
                // Points come from the database already grouped by year for the current filter.
                LineGraphSeries<DataPoint> series_year = new LineGraphSeries<DataPoint>(myQadhaHistoryDB.dataPointComposerForGraphYear(vakhitIndexes));
                series_year.setThickness(8);
                // Removing the previous series first keeps the line of an earlier period or filter
                // from staying on the graph.
                graph_history.removeAllSeries();
                graph_history.addSeries(series_year);
                // DateAsXAxisLabelFormatter prints each x value as a date, so the x of every point
                // is read as a time in milliseconds.
                graph_history.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));
                graph_history.getGridLabelRenderer().setNumHorizontalLabels(5);
                graph_history.getGridLabelRenderer().setNumVerticalLabels(5);
                graph_history.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph_history.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.LEFT);

                graph_history.getViewport().setYAxisBoundsManual(true);
                // The top of the Y axis is rounded to an even number. A highest value of 7 gives
                // 7/2 = 3.5, rounded to 4, times 2 = 8; a highest value of 5 gives 2.5, rounded to
                // 3, for 6; a highest value of 8 stays 8.
                graph_history.getViewport().setMaxY(Math.round(series_year.getHighestValueY()/2)*2);
                graph_history.getViewport().setMinY(0);

                // Only Y is fixed; X bounds follow the data in the series.
                graph_history.getViewport().setXAxisBoundsManual(false);


                graph_history.getViewport().setScalable(true);
                graph_history.getViewport().setScalableY(true);
                graph_history.getViewport().setScrollable(true);
                graph_history.getViewport().setScrollableY(true);

                // With human rounding off, the labels are not moved to rounded values and stay
                // spread over the fixed bounds.
                graph_history.getGridLabelRenderer().setHumanRounding(false);

                break;

            case 1:
                // Same settings as the year case, with points grouped by month.
                LineGraphSeries<DataPoint> series_month = new LineGraphSeries<DataPoint>(myQadhaHistoryDB.dataPointComposerForGraphMonth(vakhitIndexes));
                series_month.setThickness(8);
                graph_history.removeAllSeries();
                graph_history.addSeries(series_month);
                graph_history.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));
                graph_history.getGridLabelRenderer().setNumHorizontalLabels(5);
                graph_history.getGridLabelRenderer().setNumVerticalLabels(5);
                graph_history.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph_history.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.LEFT);

                graph_history.getViewport().setYAxisBoundsManual(true);
                graph_history.getViewport().setMaxY(Math.round(series_month.getHighestValueY()/2)*2);
                graph_history.getViewport().setMinY(0);

                graph_history.getViewport().setXAxisBoundsManual(false);


                graph_history.getViewport().setScalable(true);
                graph_history.getViewport().setScalableY(true);
                graph_history.getViewport().setScrollable(true);
                graph_history.getViewport().setScrollableY(true);

                graph_history.getGridLabelRenderer().setHumanRounding(false);

                break;

            case 2:
                // Same settings as the year case, with points grouped by day.
                LineGraphSeries<DataPoint> series_DAY = new LineGraphSeries<DataPoint>(myQadhaHistoryDB.dataPointComposerForGraphDay(vakhitIndexes));
                series_DAY.setThickness(8);
                graph_history.removeAllSeries();
                graph_history.addSeries(series_DAY);
                graph_history.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));
                graph_history.getGridLabelRenderer().setNumHorizontalLabels(5);
                graph_history.getGridLabelRenderer().setNumVerticalLabels(5);
                graph_history.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph_history.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.LEFT);

                graph_history.getViewport().setYAxisBoundsManual(true);
                graph_history.getViewport().setMaxY(Math.round(series_DAY.getHighestValueY()/2)*2);
                graph_history.getViewport().setMinY(0);

                graph_history.getViewport().setXAxisBoundsManual(false);


                graph_history.getViewport().setScalable(true);
                graph_history.getViewport().setScalableY(true);
                graph_history.getViewport().setScrollable(true);
                graph_history.getViewport().setScrollableY(true);

                graph_history.getGridLabelRenderer().setHumanRounding(false);

                break;

            case 3:
                // Same settings as the year case, with points grouped by hour.
                LineGraphSeries<DataPoint> series_HOUR = new LineGraphSeries<DataPoint>(myQadhaHistoryDB.dataPointComposerForGraphHour(vakhitIndexes));
                series_HOUR.setThickness(8);
                graph_history.removeAllSeries();
                graph_history.addSeries(series_HOUR);
                graph_history.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));
                graph_history.getGridLabelRenderer().setNumHorizontalLabels(5);
                graph_history.getGridLabelRenderer().setNumVerticalLabels(5);
                graph_history.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph_history.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.LEFT);

                graph_history.getViewport().setYAxisBoundsManual(true);
                graph_history.getViewport().setMaxY(Math.round(series_HOUR.getHighestValueY()/2)*2);
                graph_history.getViewport().setMinY(0);

                graph_history.getViewport().setXAxisBoundsManual(false);


                graph_history.getViewport().setScalable(true);
                graph_history.getViewport().setScalableY(true);
                graph_history.getViewport().setScrollable(true);
                graph_history.getViewport().setScrollableY(true);

                graph_history.getGridLabelRenderer().setHumanRounding(false);

                break;

            default:
                // Same settings as the year case, with ungrouped points from all records.
                LineGraphSeries<DataPoint> series_TOTAL = new LineGraphSeries<DataPoint>(myQadhaHistoryDB.dataPointComposerForGraphAllRecords(vakhitIndexes));
                series_TOTAL.setThickness(8);
                graph_history.removeAllSeries();
                graph_history.addSeries(series_TOTAL);
                graph_history.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));
                graph_history.getGridLabelRenderer().setNumHorizontalLabels(5);
                graph_history.getGridLabelRenderer().setNumVerticalLabels(5);
                graph_history.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph_history.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.LEFT);

                graph_history.getViewport().setYAxisBoundsManual(true);
                graph_history.getViewport().setMaxY(Math.round(series_TOTAL.getHighestValueY()/2)*2);
                graph_history.getViewport().setMinY(0);

                graph_history.getViewport().setXAxisBoundsManual(false);


                graph_history.getViewport().setScalable(true);
                graph_history.getViewport().setScalableY(true);
                graph_history.getViewport().setScrollable(true);
                graph_history.getViewport().setScrollableY(true);

                graph_history.getGridLabelRenderer().setHumanRounding(false);

                break;
        }

    }

    /**
     * Displays the history list in the listview, grouped by the period selected in the spinner.
     */
    public void displayTheHistoryList() {

        HistoryCursorAdapter dbAdapter = null;

        //spinner'e göre;
        switch(spinner_history.getSelectedItemPosition()) {
            case 0:
                // Flags 0 register no auto requery or content observer, so the list changes only
                // when this method builds a new adapter.
                dbAdapter = new HistoryCursorAdapter(getApplicationContext(), myQadhaHistoryDB.oturumListOfTespihGroupByYear(vakhitIndexes), 0);
                break;

            case 1:
                dbAdapter = new HistoryCursorAdapter(getApplicationContext(), myQadhaHistoryDB.oturumListOfTespihGroupByMonth(vakhitIndexes), 0);
                break;

            case 2:
                dbAdapter = new HistoryCursorAdapter(getApplicationContext(), myQadhaHistoryDB.oturumListOfTespihGroupByDay(vakhitIndexes), 0);
                break;

            case 3:
                dbAdapter = new HistoryCursorAdapter(getApplicationContext(), myQadhaHistoryDB.oturumListOfTespihGroupByHour(vakhitIndexes), 0);
                break;

            default:
                dbAdapter = new HistoryCursorAdapter(getApplicationContext(), myQadhaHistoryDB.oturumLisOfTespih(vakhitIndexes), 0);
                break;
        }


        // The old adapter is taken before replacement, and its cursor is closed only after the
        // list points at the new one, so the list never reads a closed cursor.
        CursorAdapter oldAdapter = historyListview.getAdapter() instanceof CursorAdapter ? (CursorAdapter) historyListview.getAdapter() : null;
        historyListview.setAdapter(dbAdapter);
        if (oldAdapter != null && oldAdapter.getCursor() != null) {
            oldAdapter.getCursor().close();
        }
        registerForContextMenu(historyListview);

        TextView total_adet_textview = (TextView) findViewById(R.id.tv_history_qadha_total_adet);
        // The total takes only the index filter, not the spinner period, and uses the same number
        // format as the rows.
        total_adet_textview.setText(mNumberFormat.format(myQadhaHistoryDB.getTotalAdetOf(vakhitIndexes)));
    }

    // Custom Cursor Adapter
    public class HistoryCursorAdapter extends CursorAdapter{
        /**
         * Fetched once in the constructor and reused for every row that newView inflates.
         */
        private LayoutInflater cursorInflater;

       HistoryCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            cursorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // attachToRoot is false because the ListView adds each row itself.
            return cursorInflater.inflate(R.layout.list_item_history_qadha, parent, false);
        }

        @Override
        public void bindView(View view, final Context context, Cursor cursor) {

            TextView tiklaTarihi = view.findViewById(R.id.tv_list_item_history_qadha_date);
            TextView tiklamaAdet = view.findViewById(R.id.tv_list_item_history_qadha_amount);
            TextView vakhitNameTv = view.findViewById(R.id.tv_list_item_history_qadha_vakhit_name);

            // Column positions: 1 is the time in milliseconds, 2 the prayer-time index and 3 the
            // count. Column 0 is not read here.
            long tarih = cursor.getLong(1);
            long vakhitIndex = cursor.getLong(2);
            long adet = cursor.getLong(3);

            Calendar calendar= Calendar.getInstance();
            calendar.setTimeInMillis(tarih);

            // All five patterns use the locale of the current resource configuration, so digits
            // and separators follow the chosen language.
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",getResources().getConfiguration().locale);
            SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM",getResources().getConfiguration().locale);
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd",getResources().getConfiguration().locale);
            SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH",getResources().getConfiguration().locale);
            SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",getResources().getConfiguration().locale);



            //spinner'e göre;
            switch(spinnerInitialPos) {
                // The pattern follows spinnerInitialPos, not the spinner itself. Position 1 shows
                // only year and month, and any position above 3 shows the full timestamp to the
                // second.
                case 0:
                    tiklaTarihi.setText(yearFormat.format(new Date(tarih)));
                    break;

                case 1:
                    tiklaTarihi.setText(monthFormat.format(new Date(tarih)));
                    break;

                case 2:
                    tiklaTarihi.setText(dayFormat.format(new Date(tarih)));
                    break;

                case 3:
                    tiklaTarihi.setText(hourFormat.format(new Date(tarih)));
                    break;

                default:
                    tiklaTarihi.setText(fullFormat.format(new Date(tarih)));
                    break;
            }

            tiklamaAdet.setText(mNumberFormat.format(adet));

            // The index column is read as a long and cast to int for getTimeName.
            vakhitNameTv.setText(VaktiNamaz.getTimeName(getApplicationContext(), (int)vakhitIndex));

        }


    }

    /**
     * Creates the adapter for this activity and opens it. The same instance serves all queries
     * until onDestroy.
     */
    private void openDB_History(){
        myQadhaHistoryDB =  new DBAdapter_Qadha(this);
        myQadhaHistoryDB.open();
    }

    @Override
    protected void onDestroy() {
        // The database is closed before the superclass teardown.
        myQadhaHistoryDB.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The Up button finishes this activity.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;

            // The confirmation cannot be dismissed by back or an outside tap. Yes deletes all
            // history for the current filter and redraws the graph and the list.
            case R.id.action_history_delete_all:
                AlertDialog.Builder builderAll = new AlertDialog.Builder(this);
                builderAll.setMessage(getString(R.string.dialog_reset_history_qadha_log_general)).setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes), (dialog, id) -> {
                            myQadhaHistoryDB.deleteAllHistoryOfTespih(vakhitIndexes);
                            displayTheGraphView();
                            displayTheHistoryList();

                        })
                        .setNegativeButton(getString(R.string.command_no), (dialog, id) -> dialog.cancel());
                AlertDialog alertAll = builderAll.create();
                alertAll.setTitle(getString(R.string.title_dikkat));
                alertAll.show();
                return true;

            case R.id.action_history_delete_lastmonth:
                AlertDialog.Builder builderMonth = new AlertDialog.Builder(this);
                // Same confirmation flow, deleting the current month for the current filter.
                builderMonth.setMessage(getString(R.string.dialog_reset_history_qadha_log_general)).setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes), (dialog, id) -> {
                            myQadhaHistoryDB.deleteThisMonthOfTespih(vakhitIndexes);
                            displayTheGraphView();
                            displayTheHistoryList();
                        })
                        .setNegativeButton(getString(R.string.command_no), (dialog, id) -> dialog.cancel());
                AlertDialog alertMonth = builderMonth.create();
                alertMonth.setTitle(getString(R.string.title_dikkat));
                alertMonth.show();
                return true;

            case R.id.action_history_delete_lastyear:
                AlertDialog.Builder builderYear = new AlertDialog.Builder(this);
                // Same confirmation flow, deleting the current year for the current filter.
                builderYear.setMessage(getString(R.string.dialog_reset_history_qadha_log_general)).setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes), (dialog, id) -> {
                            myQadhaHistoryDB.deleteThisYearOfTespih(vakhitIndexes);
                            displayTheGraphView();
                            displayTheHistoryList();
                        })
                        .setNegativeButton(getString(R.string.command_no), (dialog, id) -> dialog.cancel());
                AlertDialog alertYear = builderYear.create();
                alertYear.setTitle(getString(R.string.title_dikkat));
                alertYear.show();
                displayTheGraphView();
                displayTheHistoryList();
                return true;

            case R.id.action_history_delete_today:
                AlertDialog.Builder builderToday = new AlertDialog.Builder(this);
                // Same confirmation flow, deleting today for the current filter.
                builderToday.setMessage(getString(R.string.dialog_reset_history_qadha_log_general)).setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes), (dialog, id) -> {
                            myQadhaHistoryDB.deleteTodayOfTespih(vakhitIndexes);
                            displayTheGraphView();
                            displayTheHistoryList();
                        })
                        .setNegativeButton(getString(R.string.command_no), (dialog, id) -> dialog.cancel());
                AlertDialog alertToday = builderToday.create();
                alertToday.setTitle(getString(R.string.title_dikkat));
                alertToday.show();
                return true;


            default:
                // Items not handled here go to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }

}
