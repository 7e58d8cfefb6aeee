/*
 * Checks the prayer-time widget through Robolectric's AppWidgetManager shadow. setUp shifts the
 * JVM default time zone, storeTimes writes one day of İstanbul/Fatih times into TinyDB, and
 * placeWidget creates a widget with given dp size options. One test saves choices on the configure
 * activity, then reads the rendered view's layout, texts, colours and click targets. The other
 * starts with only yesterday's times, stores today's and calls onUpdate again, because the view
 * only reflects what was stored when it was last rendered.
 */
package zalrinor.tr.com.dijitaltespih.vakit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import zalrinor.tr.com.dijitaltespih.Device;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.asahife.ActivityAsahife;
import zalrinor.tr.com.dijitaltespih.asahife.Asahife;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;

/**
 * The prayer-time home-screen widget. The local clock is pinned to 12:55 by the default time zone,
 * between the stored kerâhet (12:50) and öğle (13:00) times.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetNamazVaktiTest {
    private Application app;
    private TimeZone savedZone;
    private AppWidgetManager appWidgetManager;
    private ShadowAppWidgetManager widgetHost;

    @Before
    public void setUp() {
        // The default zone is JVM-wide, so it is kept here and put back in tearDown; otherwise
        // later tests would run on the shifted clock.
        savedZone = TimeZone.getDefault();
        // Minutes since UTC midnight, e.g. 09:10 UTC gives 550, so the offset is (775 - 550) min =
        // +3:45 and local time is 12:55; at 20:00 UTC (1200) the offset is -7:05, again 12:55
        // local. The clock keeps running after this, which is why the remaining-time check later
        // accepts 4 or 5 minutes.
        long utcMinutes = (System.currentTimeMillis() / 60_000) % 1440;
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 * 60 + 55 - utcMinutes) * 60_000), "Test"));
        app = RuntimeEnvironment.getApplication();
        appWidgetManager = AppWidgetManager.getInstance(app);
        widgetHost = shadowOf(appWidgetManager);
        Device.widgetUpdatesToTheirOwnProvider();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /** Türkiye Takvimi times of İstanbul / Fatih, öğle at 13:00, from the given day on. */
    private void storeTimes(int fromDay) {
        LocationToStore location = new LocationToStore();
        location.setTurkTakvimCountry_ID(2);
        location.setTurkTakvimCountryName("TÜRKİYE");
        location.setTurkTakvimCityStateName("İSTANBUL");
        location.setTurkTakvimDistrictName("FATİH");
        location.setTurkTakvimDistrict_ID(9541);
        ArrayList<LocationToStore> locations = new ArrayList<>();
        locations.add(location);
        // Minutes after midnight, stored as fractions of a day (780 / 1440 = 0.5417): 330 shows as
        // 05:30 for imsak, 780 as 13:00 for öğle and 1170 as 19:30 for yatsı, as the first test
        // expects.
        int[] minutes = {330, 360, 420, 465, 730, 770, 780, 960, 1000, 1050, 1090, 1130, 1170, 1210, 1330, 60, 240};
        ArrayList<Float> times = new ArrayList<>();
        for (int m : minutes) {
            times.add(m / 1440f);
        }
        // Calendar uses the shifted default zone, so "today" is the local date at 12:55, which can
        // differ from the UTC date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromDay);
        VaktiNamaz vakit = new VaktiNamaz(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(day.getTime()), times, 2);
        vakit.setTurkTakvimLocationID(9541);
        ArrayList<VaktiNamaz> days = new ArrayList<>();
        days.add(vakit);
        // Each call overwrites the stored lists, so storeTimes(0) in the second test replaces
        // yesterday's entry instead of adding to it.
        TinyDB db = new TinyDB(app);
        db.putInt(ActivityVakit.Key_shared_pref_vakitler_main_source, 2);
        db.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, locations);
        db.putListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim, days);
    }

    /**
     * The widget starts as 5x2 wide; the tests expect the provider to pick another layout from
     * these sizes: 320x200 dp gives 5x3 wide and 200x60 dp gives 5x1 narrow.
     */
    private int placeWidget(int minWidthDp, int minHeightDp) {
        int id = widgetHost.createWidget(WidgetNamazVakti.class, R.layout.widget_namaz_vakti_5x2_wide);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidthDp);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeightDp);
        appWidgetManager.updateAppWidgetOptions(id, size);
        return id;
    }

    /**
     * Throws ClassCastException if the id is not a TextView in the rendered layout.
     */
    private String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMainLocationsStoredTimesInTheColoursChosenOnItsSettingsScreen() {
        storeTimes(0);
        Asahife page = new Asahife();
        // Dated today in the local zone, so the widget can find this page and show its quote.
        page.setGregorianDateYYYYMMDD(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Calendar.getInstance().getTime()));
        page.setQuoteOfTheDay("Sabır, kurtuluşun anahtarıdır.");
        page.setBodyAssay("Günün yazısı");
        ArrayList<Asahife> pages = new ArrayList<>();
        pages.add(page);
        new TinyDB(app, ActivityAsahife.PREFS_NAME_ASAHIFE).putListAsahife(ActivityAsahife.Key_shared_pref_asahife_list, pages);
        int id = placeWidget(320, 200);

        // the settings screen the launcher opens: manual white background, 80 %, no countdown
        Activity settings = Robolectric.buildActivity(WidgetNamazVaktiConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        settings.findViewById(R.id.sw_widget_vakit_match_auto_dark).performClick();
        settings.findViewById(R.id.rb_widget_vakit_color_white).performClick();
        ((SeekBar) settings.findViewById(R.id.sb_widget_vakit_transparency)).setProgress(80);
        assertEquals("%80", ((TextView) settings.findViewById(R.id.et_widget_namaz_vakti_transparency_value)).getText().toString());
        settings.findViewById(R.id.sw_widget_vakit_show_remaining).performClick();
        settings.findViewById(R.id.bt_widget_namaz_vakti_save).performClick();
        // Runs the work posted by the save button before the activity result and the widget view
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The launcher keeps a newly placed widget only when the configure screen returns
        // RESULT_OK with the same widget id.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        View widget = widgetHost.getViewFor(id);
        assertEquals(R.layout.widget_namaz_vakti_5x3_wide, widget.getSourceLayoutResId());
        assertEquals("İstanbul Fatih", text(widget, R.id.tv_widget_vakit_lokasyon));
        assertEquals("05:30", text(widget, R.id.tv_widget_vakit_vakitsaati_imsak));
        assertEquals("13:00", text(widget, R.id.tv_widget_vakit_vakitsaati_ogle));
        assertEquals("19:30", text(widget, R.id.tv_widget_vakit_vakitsaati_yatsi));
        assertEquals("Sabır, kurtuluşun anahtarıdır.", text(widget, R.id.tv_widget_vakit_quto_of_the_day));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.tv_widget_vakit_warning_kerahat).getVisibility());
        // Hidden because the countdown switch was turned off above; with default settings it stays
        // visible, as the second test shows.
        assertEquals(View.GONE, widget.findViewById(R.id.tv_widget_vakit_kalansure_chrono).getVisibility());
        // Öğle is at 780 min and local time is 775, so 0:05 remains, or 0:04 if a minute passed
        // since setUp.
        assertTrue(text(widget, R.id.tv_widget_vakit_kalansure).matches("0:0[45]"));
        // white table at 80 %, dark text on it
        ImageView table = widget.findViewById(R.id.iw_widget_vakit_table_bg);
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), table.getColorFilter());
        assertEquals(204, table.getImageAlpha());
        assertEquals(app.getColor(R.color.myAPP_widget_vakit_text_color_primary), ((TextView) widget.findViewById(R.id.tv_widget_vakit_lokasyon)).getCurrentTextColor());
        // Luminance under 0.5 shows the text colour is dark enough to read on the white table.
        assertTrue(Color.luminance(((TextView) widget.findViewById(R.id.tv_widget_vakit_lokasyon)).getCurrentTextColor()) < 0.5f);

        // tapping the times opens the prayer-time screen, the quote the A-sahife page
        widget.findViewById(R.id.ll_widget_vakit_timetable).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the one
        // started by the quote tap.
        assertEquals(ActivityVakit.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.tv_widget_vakit_quto_of_the_day).performClick();
        assertEquals(ActivityAsahife.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTodaysTimesAsksToDownloadAndFollowsTheDayTheme() {
        // Only yesterday's date is stored, so no entry matches today.
        storeTimes(-1);
        int id = placeWidget(200, 60);
        View widget = widgetHost.getViewFor(id);
        assertEquals(R.layout.widget_namaz_vakti_5x1_narrow, widget.getSourceLayoutResId());
        assertEquals(app.getString(R.string.vakit_widget_warn_no_vakit_data_click_to_download), text(widget, R.id.tv_widget_vakit_kalansure));
        assertEquals(View.GONE, widget.findViewById(R.id.ll_widget_vakit_timetable).getVisibility());

        storeTimes(0);
        // Storing new times does not re-render the widget, so the provider's onUpdate is called
        // directly for this id.
        widgetHost.getAppWidgetProviderFor(id).onUpdate(app, appWidgetManager, new int[]{id});
        widget = widgetHost.getViewFor(id);
        assertEquals("13:00", text(widget, R.id.tv_widget_vakit_vakitsaati_ogle));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.tv_widget_vakit_kalansure_chrono).getVisibility());
        // default settings: the day theme gives a white background at 40 %
        ImageView table = widget.findViewById(R.id.iw_widget_vakit_table_bg);
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), table.getColorFilter());
        // Default transparency of 40 % gives 0.4 × 255 = 102.
        assertEquals(102, table.getImageAlpha());
    }
}
