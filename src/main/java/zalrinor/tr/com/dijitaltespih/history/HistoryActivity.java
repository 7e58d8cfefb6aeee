/*
 * Shows the stored usage history of one tespih record as a list and a line graph, with a spinner
 * choosing whether entries are grouped by year, month, day or the fourth, finer choice. onCreate
 * opens two database adapters and reads the record index from the launching intent. It then draws
 * both views through displayTheHistoryList and displayTheGraphView, and redraws them whenever the
 * spinner changes or a delete from the options menu is confirmed. The spinner position is the
 * shared state: the two display methods read it from the spinner itself, while the cursor adapter
 * reads the copy kept in spinnerInitialPos to choose each row's date format. Old list cursors are
 * released before being replaced, and both databases are closed in onDestroy.
 */
package zalrinor.tr.com.dijitaltespih.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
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
import zalrinor.tr.com.dijitaltespih.misc.CalendarUtils;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds both database adapters open for its whole lifetime, so every query below runs against
 * connections opened in onCreate and closed only in onDestroy.
 */
public class HistoryActivity extends AppCompatActivity {

    /**
     * Formats counts with the device's default locale, so grouping separators follow the user's
     * region in both the totals and the list rows.
     */
    NumberFormat mNumberFormat;
    DBAdapter_Tesbih myDb;
    DBAdapter_History myHistoryDB;
    private Spinner spinner_history;

    /**
     * Id of the tespih record passed in by the caller; every history query, delete and total in
     * this screen is scoped to it.
     */
    long tindex = 0L;
    ListView historyListview= null;
    GraphView graph_history = null;

    HistoryViewAdapter oturumListAdapter = null;  // Custom LvAdapter

    /**
     * Mirrors the spinner's current position. HistoryCursorAdapter.bindView reads this field
     * rather than the spinner, so it must be updated before the list is rebuilt. Its starting
     * value 2 matches the setSelection call in onCreate, so the first list is formatted for day
     * grouping.
     */
    int spinnerInitialPos = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so the layout is inflated in the chosen language.
        LocaleHelper.setSelectedLanguageOnActivity(this);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_history_tespih);

        mNumberFormat = NumberFormat.getInstance(Locale.getDefault());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_history);
        toolbar.setTitle(R.string.title_activity_history);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The bar colour comes from the stored preference if present, otherwise from the
            // turquoise resource colour; the status bar below uses the same key and fallback so
            // both match.
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(prefs.getInt(
                            "renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz))));
        }
        // setStatusBarColor only exists from API 21. It only takes effect when the window draws
        // system bar backgrounds and the status bar is not translucent, hence the flag changes
        // first.
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(prefs.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));
        }

        // Both databases must be open before the title, list and graph queries that follow.
        openDB(); //db Tespih
        openDB_History(); // db History

        // get the index of selected tespih
        tindex = getIntent().getExtras().getLong("TespihIndex");

        TextView tvTespihName = (TextView) findViewById(R.id.history_title);
        // Reads the record's name from the tespih database to title the screen; this relies on
        // tindex naming an existing record.
        tvTespihName.setText(myDb.getTespihFromDB2(tindex).getTespihAdı());

        spinner_history = (Spinner) findViewById(R.id.history_date_spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.history_filtre_turleri, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner_history.setAdapter(adapter);
        // Selecting position 2 before the first draw makes displayTheHistoryList and
        // displayTheGraphView start with day grouping, matching spinnerInitialPos.
        spinner_history.setSelection(spinnerInitialPos);

        historyListview = (ListView) findViewById(R.id.listview_history);
        // The first list and graph come from these direct calls, because the selection listener is
        // attached only afterwards.
        displayTheHistoryList();

        graph_history = (GraphView) findViewById(R.id.graph_history);
        displayTheGraphView();

        // Every spinner change rebuilds both the list and the graph for the new grouping.
        spinner_history.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Updated first because the cursor adapter created inside displayTheHistoryList
                // formats its rows from this field.
                spinnerInitialPos = spinner_history.getSelectedItemPosition();

                TextView labelAdet = (TextView) findViewById(R.id.history_label_adet);
                TextView tv = null;
                // The selected item's view can arrive null, so the colour and typeface styling is
                // skipped in that case and only the redraw runs.
                if (view != null) {
                    tv = (TextView) view; //to change the color of selected item
                    tv.setTextColor(getResources().getColor(R.color.myApp1_pastel_turkuaz));
                    // Copies the typeface of the count label so the spinner text matches the
                    // screen's headings.
                    tv.setTypeface(labelAdet.getTypeface());
                    tv.setGravity(Gravity.CENTER);
                }
                displayTheHistoryList();
                displayTheGraphView();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



    }


    /**
     * Rebuilds the graph for the current spinner position. Each case asks the history database for
     * points of a different grouping and then applies the same axis, bound and zoom settings.
     * Position 2 and any unknown position both use the day data.
     */
    public void displayTheGraphView() {
        //Display the graph view
        LineGraphSeries<DataPoint> series;

        int selPos = spinner_history.getSelectedItemPosition();
        switch (selPos) {
            case 0: //Tüm yıllar
                // Position 0 takes the year-grouped points for this record.
                series = new LineGraphSeries<>(myHistoryDB.dataPointComposerForGraphYear(tindex));
                series.setThickness(8);

                // Clearing old series first keeps repeated refreshes from stacking lines on top of
                // each other.
                graph_history.removeAllSeries();
                graph_history.addSeries(series);
                // DateAsXAxisLabelFormatter renders each x value as a date, so the composed points
                // must carry their time as epoch milliseconds on x.
                graph_history.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));

                graph_history.getGridLabelRenderer().setNumHorizontalLabels(5);
                graph_history.getGridLabelRenderer().setNumVerticalLabels(5);
                // Rotating the five horizontal labels by 90 degrees keeps the date texts from
                // overlapping.
                graph_history.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph_history.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.LEFT);

                // set manual Y bounds
                graph_history.getViewport().setYAxisBoundsManual(true);
                // The top bound is the series peak rounded to an even number. A peak of 7 gives
                // 3.5, which Math.round turns into 4, so the axis tops out at 8. A peak of 6 gives
                // 3 and stays at 6, so the highest point always sits on or below the top edge for
                // whole-number peaks.
                graph_history.getViewport().setMaxY(Math.round(series.getHighestValueY() / 2) * 2);
                graph_history.getViewport().setMinY(0);

                // Leaving x bounds automatic lets the visible range follow the first and last data
                // points of whichever grouping is loaded.
                graph_history.getViewport().setXAxisBoundsManual(false);

                graph_history.getViewport().setScalable(true);  // activate horizontal zooming and scrolling
                graph_history.getViewport().setScalableY(true);  // activate vertical zooming
                graph_history.getViewport().setScrollable(true);  // activate horizontal scrolling
                graph_history.getViewport().setScrollableY(true);  // activate vertical scrolling

                // as we use dates as labels, the human rounding to nice readable numbers
                // is not necessary
                graph_history.getGridLabelRenderer().setHumanRounding(false);

                break;
            case 1: //yılın her ayı
                // Position 1 takes the month-grouped points; the settings below repeat those of
                // the year case.
                series = new LineGraphSeries<>(myHistoryDB.dataPointComposerForGraphMonth(tindex));
                series.setThickness(8);

                graph_history.removeAllSeries();
                graph_history.addSeries(series);
                graph_history.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));

                graph_history.getGridLabelRenderer().setNumHorizontalLabels(5);
                graph_history.getGridLabelRenderer().setNumVerticalLabels(5);
                graph_history.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph_history.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.LEFT);

                // set manual Y bounds
                graph_history.getViewport().setYAxisBoundsManual(true);
                graph_history.getViewport().setMaxY(Math.round(series.getHighestValueY() / 2 + 0) * 2);
                graph_history.getViewport().setMinY(0);

                graph_history.getViewport().setXAxisBoundsManual(false);

                graph_history.getViewport().setScalable(true);  // activate horizontal zooming and scrolling
                graph_history.getViewport().setScalableY(true);  // activate vertical zooming
                graph_history.getViewport().setScrollable(true);  // activate horizontal scrolling
                graph_history.getViewport().setScrollableY(true);  // activate vertical scrolling

                // as we use dates as labels, the human rounding to nice readable numbers
                // is not necessary
                graph_history.getGridLabelRenderer().setHumanRounding(false);

                break;
            case 2: //tüm günler
                // Position 2 takes the day-grouped points, the initial view set in onCreate.
                series = new LineGraphSeries<>(myHistoryDB.dataPointComposerForGraphDay(tindex));
                series.setThickness(8);

                graph_history.removeAllSeries();
                graph_history.addSeries(series);
                graph_history.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));

                graph_history.getGridLabelRenderer().setNumHorizontalLabels(5);
                graph_history.getGridLabelRenderer().setNumVerticalLabels(5);
                graph_history.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph_history.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.LEFT);

                // set manual Y bounds
                graph_history.getViewport().setYAxisBoundsManual(true);
                graph_history.getViewport().setMaxY(Math.round(series.getHighestValueY() / 2 + 0) * 2);
                graph_history.getViewport().setMinY(0);

                graph_history.getViewport().setXAxisBoundsManual(false);

                graph_history.getViewport().setScalable(true);  // activate horizontal zooming and scrolling
                graph_history.getViewport().setScalableY(true);  // activate vertical zooming
                graph_history.getViewport().setScrollable(true);  // activate horizontal scrolling
                graph_history.getViewport().setScrollableY(true);  // activate vertical scrolling

                // as we use dates as labels, the human rounding to nice readable numbers
                // is not necessary
                graph_history.getGridLabelRenderer().setHumanRounding(false);

                break;
            case 3: //seçili günün saatleri
                // Position 3 takes the hour-level points; only the data source differs from the
                // other cases.
                series = new LineGraphSeries<>(myHistoryDB.dataPointComposerForGraphHour(tindex));
                series.setThickness(8);

                graph_history.removeAllSeries();
                graph_history.addSeries(series);
                graph_history.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));

                graph_history.getGridLabelRenderer().setNumHorizontalLabels(5);
                graph_history.getGridLabelRenderer().setNumVerticalLabels(5);
                graph_history.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph_history.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.LEFT);

                // set manual Y bounds
                graph_history.getViewport().setYAxisBoundsManual(true);
                graph_history.getViewport().setMaxY(Math.round(series.getHighestValueY() / 2 + 0) * 2);
                graph_history.getViewport().setMinY(0);

                graph_history.getViewport().setXAxisBoundsManual(false);

                graph_history.getViewport().setScalable(true);  // activate horizontal zooming and scrolling
                graph_history.getViewport().setScalableY(true);  // activate vertical zooming
                graph_history.getViewport().setScrollable(true);  // activate horizontal scrolling
                graph_history.getViewport().setScrollableY(true);  // activate vertical scrolling

                // as we use dates as labels, the human rounding to nice readable numbers
                // is not necessary
                graph_history.getGridLabelRenderer().setHumanRounding(false);

                break;
            default: //tüm günler
                // Any other position falls back to the day-grouped points, same as position 2.
                series = new LineGraphSeries<>(myHistoryDB.dataPointComposerForGraphDay(tindex));
                series.setThickness(8);

                graph_history.removeAllSeries();
                graph_history.addSeries(series);
                graph_history.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));

                graph_history.getGridLabelRenderer().setNumHorizontalLabels(5);
                graph_history.getGridLabelRenderer().setNumVerticalLabels(5);
                graph_history.getGridLabelRenderer().setHorizontalLabelsAngle(90);
                graph_history.getGridLabelRenderer().setVerticalLabelsAlign(Paint.Align.LEFT);

                // set manual Y bounds
                graph_history.getViewport().setYAxisBoundsManual(true);
                graph_history.getViewport().setMaxY(Math.round(series.getHighestValueY() / 2 + 0) * 2);
                graph_history.getViewport().setMinY(0);

                graph_history.getViewport().setXAxisBoundsManual(false);

                graph_history.getViewport().setScalable(true);  // activate horizontal zooming and scrolling
                graph_history.getViewport().setScalableY(true);  // activate vertical zooming
                graph_history.getViewport().setScrollable(true);  // activate horizontal scrolling
                graph_history.getViewport().setScrollableY(true);  // activate vertical scrolling

                // as we use dates as labels, the human rounding to nice readable numbers
                // is not necessary
                graph_history.getGridLabelRenderer().setHumanRounding(false);

                break;
        }
    }

    /**
     * Rebuilds the history list and the two total labels. It picks a grouped cursor by spinner
     * position, wraps it in a new HistoryCursorAdapter and swaps it into the ListView.
     */
    public void displayTheHistoryList() {
        //Display the listview of History

        HistoryCursorAdapter cursorAdapter;
        // Reads the position straight from the spinner; the adapter later reads spinnerInitialPos,
        // and the two agree because the selection listener copies the position before calling
        // here.
        int selPos = spinner_history.getSelectedItemPosition();
        switch (selPos) {
            case 0: //Tüm yıllar (tarih yılla gösterilir)
                // Each branch hands a fresh cursor to the adapter, which then owns it until
                // changeCursor releases it.
                cursorAdapter = new HistoryCursorAdapter(getApplicationContext(), myHistoryDB.oturumListOfTespihGroupByYear(tindex),0);
                break;
            case 1: //yılın her ayı (tarih ayla gösterilir)
                cursorAdapter = new HistoryCursorAdapter(getApplicationContext(), myHistoryDB.oturumListOfTespihGroupByMonth(tindex),0);
                break;
            case 2: //tüm günler (tarih günle gösterilir)
                cursorAdapter = new HistoryCursorAdapter(getApplicationContext(), myHistoryDB.oturumListOfTespihGroupByDay(tindex),0);
                break;
            case 3: //seçili günün saatlerindeki tesbihler
                cursorAdapter = new HistoryCursorAdapter(getApplicationContext(), myHistoryDB.oturumLisOfTespih(tindex),0);
                break;
            default:
                cursorAdapter = new HistoryCursorAdapter(getApplicationContext(), myHistoryDB.oturumListOfTespihGroupByDay(tindex),0);
                break;
        }

        // changeCursor(null) closes the cursor of the adapter being replaced, so each refresh
        // leaves no earlier cursor open.
        if (historyListview.getAdapter() instanceof CursorAdapter) {
            ((CursorAdapter) historyListview.getAdapter()).changeCursor(null);
        }
        historyListview.setAdapter(cursorAdapter);

        registerForContextMenu(historyListview);

        TextView gosterge_TotalAdet = (TextView) findViewById(R.id.history_gosterge_total_adet);
        // The total count and total duration are queried with the record id alone, so they cover
        // the record's whole history whatever grouping the spinner shows.
        gosterge_TotalAdet.setText(mNumberFormat.format(myHistoryDB.getTotalAdetOf(tindex)));
        TextView gosterge_TotalSure = (TextView) findViewById(R.id.history_gosterge_total_sure);
        // The duration total is in milliseconds and is turned into an hours-minutes-seconds text
        // for display.
        gosterge_TotalSure.setText(CalendarUtils.msToHHMMSS(getApplicationContext(), myHistoryDB.getTotalSureOF(tindex)));


    }


    /**
     * DB Operations
     */

    private void openDB() //db Tespih
    {
        // Creates and opens the tespih database adapter; this must run before any getTespihFromDB2
        // call.
        myDb = new DBAdapter_Tesbih(this);
        myDb.open();
    }

    private void closeDB() {
        myDb.close();
    }

    private void openDB_History() //db History
    {
        // Creates and opens the history database adapter that supplies every list cursor, graph
        // point set, total and delete in this screen.
        myHistoryDB = new DBAdapter_History(this);
        myHistoryDB.open();
    }

    @Override
    protected void onDestroy() {
        // The list's cursor is closed before the history database it reads from, so no open cursor
        // outlives its connection.
        if (historyListview != null && historyListview.getAdapter() instanceof CursorAdapter) {
            ((CursorAdapter) historyListview.getAdapter()).changeCursor(null);
        }
        myDb.close();
        myHistoryDB.close();
        super.onDestroy();
    }


    /**
     * Option menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the widget bar

        getMenuInflater().inflate(R.menu.menu_history_activity, menu);

        // Returning true makes the inflated delete menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        // THIS IS THE HOME (UP CARET) BUTTON
        if (item.getItemId() == android.R.id.home) {
            // The Up button just ends this activity and returns to whatever screen started it.
            finish();
            return true;
        }

        switch (item.getItemId()) {

            // Each delete item follows the same pattern: ask for confirmation naming the record,
            // and on yes delete the matching history and redraw graph and list. This one removes
            // all of the record's history.
            case R.id.action_history_delete_all:

                // The dialog is built on the activity itself, since an AppCompat AlertDialog needs
                // a themed activity context.
                AlertDialog.Builder builder0 = new AlertDialog.Builder(HistoryActivity.this);
                // The record's name is shown between quotes ahead of the localized warning text.
                builder0.setMessage("' " + myDb.getTespihFromDB2(tindex).getTespihAdı()+" ' "+ getString(R.string.dialog_reset_history))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The delete runs first so both redraws below query the
                                        // already-reduced history.
                                        myHistoryDB.deleteAllHistoryOfTespih(tindex);
                                        displayTheGraphView();
                                        displayTheHistoryList();
                                    }
                                })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes the dialog without touching any data.
                                dialog.cancel();
                            }
                        });

                AlertDialog alert10 = builder0.create();
                alert10.setTitle(getString(R.string.title_dikkat));
                alert10.show();
                // Returning true marks the menu click as handled so super does not process it
                // again.
                return true;

            // Same confirmation flow, deleting through deleteThisYearOfTespih for this record.
            case R.id.action_history_delete_lastyear:

                AlertDialog.Builder builder1 = new AlertDialog.Builder(HistoryActivity.this);
                builder1.setMessage("' " + myDb.getTespihFromDB2(tindex).getTespihAdı()+" ' "+ getString(R.string.dialog_reset_history) )
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        myHistoryDB.deleteThisYearOfTespih(tindex);
                                        displayTheGraphView();
                                        displayTheHistoryList();
                                    }
                                })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.setTitle(getString(R.string.title_dikkat));
                alert11.show();

                displayTheGraphView();
                displayTheHistoryList();

                return true;

            // Same confirmation flow, deleting through deleteThisMonthOfTespih for this record.
            case R.id.action_history_delete_lastmonth:

                AlertDialog.Builder builder12 = new AlertDialog.Builder(HistoryActivity.this);
                builder12.setMessage("' " + myDb.getTespihFromDB2(tindex).getTespihAdı()+" ' "+ getString(R.string.dialog_reset_history) )
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        myHistoryDB.deleteThisMonthOfTespih(tindex);
                                        displayTheGraphView();
                                        displayTheHistoryList();
                                    }
                                })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert12 = builder12.create();
                alert12.setTitle(getString(R.string.title_dikkat));
                alert12.show();
                return true;

            // Same confirmation flow, deleting through deleteTodayOfTespih for this record.
            case R.id.action_history_delete_today:

                AlertDialog.Builder builder13 = new AlertDialog.Builder(HistoryActivity.this);
                builder13.setMessage("' " + myDb.getTespihFromDB2(tindex).getTespihAdı()+" ' "+ getString(R.string.dialog_reset_history) )
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        myHistoryDB.deleteTodayOfTespih(tindex);
                                        displayTheGraphView();
                                        displayTheHistoryList();
                                    }
                                })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert13 = builder13.create();
                alert13.setTitle(getString(R.string.title_dikkat));
                alert13.show();
                return true;

            // Any other item, including those added by super classes, goes to the default
            // handling.
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * List adapter over a list of session numbers that looks each session up in the history
     * database as it is drawn. Its date format is fixed by the filterType given at construction,
     * unlike the cursor adapter, which follows the live spinner position.
     */
    class HistoryViewAdapter extends BaseAdapter {
        private Context ctx;
        /**
         * Session numbers in display order; positions in getCount, getItem and getView index into
         * this list.
         */
        private List<Long> oturumNoList;
        TextView gostergeTarih = null;
        TextView gostergeAdet = null;
        TextView gostergeSure = null;

        private int filterType;

        // --Constructor--
        HistoryViewAdapter(Context ctx, List<Long> oturumNoList, int filterType) {
            this.ctx = ctx;
            this.oturumNoList = oturumNoList;
            this.filterType = filterType;

        }

        @Override
        public int getCount() {
            return oturumNoList.size();
        }

        @Override
        public Object getItem(int position) {
            return oturumNoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the session number itself, so list clicks report that number directly.
            return oturumNoList.get(position);
        }

        /**
         * Builds a row by fetching the session's stored values and formatting the date key, count
         * and duration into the three text views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call, without reusing convertView.
            View view = getLayoutInflater().inflate(R.layout.list_item_history_tespih, null);
            Long oturumNo = oturumNoList.get(position);

            List<Long> oturumLongList = new ArrayList<>();
            // The returned list follows the same column order as the cursor read in bindView:
            // index 2 is the date key, 3 the duration in ms and 4 the count.
            oturumLongList = myHistoryDB.getOneOturumAsLongList(oturumNo);

            long itemOturumNo = oturumLongList.get(0);
            long itemTesbihIndex = oturumLongList.get(1);
            long itemTarih = oturumLongList.get(2);
            long itemSure = oturumLongList.get(3); // ms
            long itemAdet = oturumLongList.get(4);
            long itemSayhaIndex = oturumLongList.get(5);
            long itemElfath = oturumLongList.get(6);
            long itemIhlas = oturumLongList.get(7);
            long itemTeshhut = oturumLongList.get(8);

            gostergeTarih = (TextView) view.findViewById(R.id.history_listview_item_tarih);
            // The date key is read as a run of digits whose length grows with the grouping: 4 for
            // year, 6 for month, 8 for day and 10 with the hour. Each substring needs at least
            // that many digits, or it throws StringIndexOutOfBoundsException.
            String grupaltarih = Long.toString(itemTarih);
            String tarihview = "";
            switch (filterType) {
                case 0: //Tüm yıllar (tarih 2017)
                    // Year grouping shows just the first four digits.
                    tarihview += grupaltarih.substring(0, 4); //" 2017 "  -4 Hane
                    break;
                case 1: //yılın her ayı (tarih 2017.02)
                    tarihview = grupaltarih.substring(0, 4) + "." + grupaltarih.substring(4, 6);//"2017.01"  -6 Hane
                    break;
                case 2: //tüm günler (tarih 2017.02.28)
                    tarihview = grupaltarih.substring(0, 4) + "." + grupaltarih.substring(4, 6) + "." + grupaltarih.substring(6, 8);//"2017.01.30" -8 Hane
                    break;
                case 3: //seçili günün saatlerindeki tesbihler (tarih 2017.02.28 13:00)
                    // For a key such as 2019110507 this yields "2019.11.05 07:00", with the hour
                    // taken from digits 8 to 10 and the minutes always shown as 00.
                    tarihview = grupaltarih.substring(0, 4) + "." + grupaltarih.substring(4, 6) + "." + grupaltarih.substring(6, 8)
                            + " " + grupaltarih.substring(8, 10) + ":00";//"2017.01.30 23:00" -10 Hane
                    break;
                default:
                    tarihview = grupaltarih.substring(0, 4) + "." + grupaltarih.substring(4, 6) + "." + grupaltarih.substring(6, 8)
                            + " " + grupaltarih.substring(8, 10) + ":00";//"2017.01.30 23:00" -10 Hane
                    break;
            }
            gostergeTarih.setText(tarihview);
            gostergeAdet = (TextView) view.findViewById(R.id.history_listview_item_adet);
            // The count uses the shared locale number format, as the totals do.
            gostergeAdet.setText(mNumberFormat.format(itemAdet));
            gostergeSure = (TextView) view.findViewById(R.id.history_listview_item_sure);
            // Duration is stored in milliseconds and shown as hours, minutes and seconds.
            gostergeSure.setText(CalendarUtils.msToHHMMSS(getApplicationContext(), itemSure));

            return view;
        }
    }

    // ADAPTER
    public class HistoryCursorAdapter extends CursorAdapter {

        /**
         * Cursor-backed adapter used by displayTheHistoryList; its inflater is fetched once in the
         * constructor and reused for every new row.
         */
        private LayoutInflater cursorInflater;
        private Context ctx;

        /**
         * Flags 0 means the adapter neither requeries automatically nor registers a content
         * observer, so the list changes only when displayTheHistoryList installs a new cursor.
         */
        public HistoryCursorAdapter(Context context, Cursor cursor, int flags) {
            super(context, cursor, flags);
            cursorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }



        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            // Inflating against the parent without attaching gives the row the parent's layout
            // parameters while leaving the ListView to add it.
            return cursorInflater.inflate(R.layout.list_item_history_tespih, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // bindView runs for both new and recycled rows, so every text field is set again from
            // the current cursor row.
            TextView gostergeTarih = (TextView) view.findViewById(R.id.history_listview_item_tarih);
            TextView gostergeAdet = (TextView) view.findViewById(R.id.history_listview_item_adet);
            TextView gostergeSure = (TextView) view.findViewById(R.id.history_listview_item_sure);

            // Extract properties from cursor
            long itemOturumNo = cursor.getLong(0);
            // Columns are read by position, so each history query must return its columns in this
            // order: index 2 the date key, 3 the duration in milliseconds, 4 the count.
            long itemTesbihIndex = cursor.getLong(1);
            long itemTarih = cursor.getLong(2);
            long itemSure = cursor.getLong(3); // ms
            long itemAdet = cursor.getLong(4);
            long itemSayhaIndex = cursor.getLong(5);
            long itemElfath = cursor.getLong(6);
            long itemIhlas = cursor.getLong(7);
            long itemTeshhut = cursor.getLong(8);

            // Same digit-length rules as in HistoryViewAdapter: 4, 6, 8 or 10 digits depending on
            // grouping, and a shorter key makes substring throw.
            String grupaltarih = Long.toString(itemTarih);
            String tarihview = "";
            // Switches on the activity field rather than a stored filter, so rows follow whatever
            // grouping was selected when the cursor was installed.
            switch (spinnerInitialPos) {
                case 0: //Tüm yillar (tarih 2017)
                    tarihview += grupaltarih.substring(0, 4); //" 2017" -4 Hane
                    break;
                case 1: //yilin her ayi (tarih 2017.02)
                    tarihview = grupaltarih.substring(0, 4) + "." + grupaltarih.substring(4, 6);//"2017.01"  -6 Hane
                    break;
                case 2: //tüm günler (tarih 2017.02.28)
                    tarihview = grupaltarih.substring(0, 4) + "." + grupaltarih.substring(4, 6) + "." + grupaltarih.substring(6, 8);//"2017.01.30" -8 Hane
                    break;
                case 3: //seçili günün saatlerindeki tesbihler (tarih 2017.02.28   13:00)
                    // Hour-level rows put three spaces between date and time; a key of 2019110507
                    // becomes "2019.11.05   07:00".
                    tarihview = grupaltarih.substring(0, 4) + "." + grupaltarih.substring(4, 6) + "." + grupaltarih.substring(6, 8)
                            + "   " + grupaltarih.substring(8, 10) + ":00";//"2017.01.30   23:00" -10 Hane
                    break;
                default:
                    // Unknown positions use the same hour-level format as position 3.
                    tarihview = grupaltarih.substring(0, 4) + "." + grupaltarih.substring(4, 6) + "." + grupaltarih.substring(6, 8)
                            + "   " + grupaltarih.substring(8, 10) + ":00";//"2017.01.30   23:00" -10 Hane
                    break;
            }

            gostergeTarih.setText(tarihview);
            gostergeAdet.setText(mNumberFormat.format(itemAdet));
            // Duration is converted from milliseconds to the hours-minutes-seconds text, as in the
            // total label above the list.
            gostergeSure.setText(CalendarUtils.msToHHMMSS(getApplicationContext(), itemSure));
        }
    }
}
