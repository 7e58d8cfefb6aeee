/*
 * Robolectric tests of the special-days calendar, each opened from the main menu with the device
 * online. A fresh device is asked to update; accepting the dialog fills TinyDB and the list. The
 * tests check row names and days-to-go labels, the scroll position and the date header. They also
 * check that tapping a row opens its description in place of the calendar view, and that the menu
 * pins a shortcut. Helpers build the expected labels and bind rows outside the layout.
 */
package zalrinor.tr.com.dijitaltespih.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalrinor.tr.com.dijitaltespih.Device;
import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;

@RunWith(RobolectricTestRunner.class)
public class CalenderActivityTest {

    /**
     * The dd.MM.yyyy format that the stored special days and the cached date lists use.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private final Context context = RuntimeEnvironment.getApplication();

    /** The activity the screen asked to start, as the system would start it. */
    public static Intent startedActivity(MainActivity main, Class<?> screen) {
        // Skips the other activities the main screen started until one for the wanted class turns
        // up. If none does, the next intent read is null and the loop fails.
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    /**
     * Opens the calendar through the main menu so it gets the intent MainActivity builds. The
     * device goes online first because the update path downloads data.
     */
    private ActivityController<CalenderActivity> openFromMenu() {
        Device.online();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_main_calendar);
        ActivityController<CalenderActivity> controller = Robolectric.buildActivity(CalenderActivity.class, startedActivity(main, CalenderActivity.class)).setup();
        // Runs the work the calendar posted on start, so its dialog or list is ready.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Builds the expected remaining-days label. A positive difference uses DaysLater, a negative
     * one DaysPast with the sign dropped, and zero the today label; a day three days back gives
     * DaysPast with 3.
     */
    private String daysText(LocalDate day) {
        long days = ChronoUnit.DAYS.between(LocalDate.now(), day);
        if (days > 0) {
            return context.getString(R.string.CalendarLabelDaysLater, days);
        }
        return days < 0 ? context.getString(R.string.CalendarLabelDaysPast, -days) : context.getString(R.string.CalendarLabelDayToday);
    }

    /**
     * Creates and binds a new holder of view type 0 for the position, so a row can be read whether
     * or not it is on screen.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the index of the first day that is today or later, or 0 when every day is past; the
     * list is expected to open scrolled there.
     */
    private static int firstNotBefore(List<LocalDate> days) {
        for (int i = 0; i < days.size(); i++) {
            if (!days.get(i).isBefore(LocalDate.now())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Passes only when the position lies between the first and last visible items of the linear
     * layout.
     */
    private static void assertShown(RecyclerView list, int position) {
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() <= position && position <= layout.findLastVisibleItemPosition());
    }

    @Test
    public void updatedFromTheMainMenuItListsTheSeededDaysWithDaysToGo() {
        ActivityController<CalenderActivity> controller = openFromMenu();
        // A fresh device asks to update; accepting downloads the days and the mapping.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the download and the list refresh that the accepted update posted run to the end.
        shadowOf(Looper.getMainLooper()).idle();

        CalenderActivity calendar = controller.get();
        // After the update, the stored calendar version is 1.
        assertEquals(1, new TinyDB(context).getInt("currentCalendarVersion"));
        RecyclerView list = calendar.findViewById(R.id.calendar_rv_specialDates);
        ArrayList<SpecialDay> seeded = new TinyDB(context).getListSpecialDays("specialDaysArray");
        // The served data gives 19 special days.
        assertEquals(19, list.getAdapter().getItemCount());
        List<LocalDate> days = new ArrayList<>();
        for (int i = 0; i < seeded.size(); i++) {
            // Each row's name and days-to-go label must match the stored day at the same index, so
            // the adapter keeps the stored order.
            LocalDate day = LocalDate.parse(seeded.get(i).getSpecialDaysDate(), DAY);
            days.add(day);
            View row = row(list, i);
            assertEquals(SpecialDay.getSpecialDaysNameText(seeded.get(i).getSpecialDayType(), context), text(row, R.id.specialDayListItem_Name));
            assertEquals(daysText(day), text(row, R.id.specialDayListItem_kalan_gun));
        }
        // Row 13 is also checked for its Turkish name and both formatted dates.
        View mirac = row(list, 13);
        assertEquals("Miraç Kandili", text(mirac, R.id.specialDayListItem_Name));
        assertEquals("04 Oca 2027 Pazartesi", text(mirac, R.id.specialDayListItem_Gregorian_Date));
        assertEquals("26 Recep 1448 el-İsneyn", text(mirac, R.id.specialDayListItem_Hijri_Date));
        // The list must open with the first day that is not past in view.
        assertShown(list, firstNotBefore(days));
        String today = LocalDate.now().format(DAY);
        // The header shows today in both calendars; miladiToHijri4 gives the expected Hijri text.
        assertEquals(CalenderActivity.miladiToHijri4(context, today), text(calendar.getWindow().getDecorView(), R.id.calendar_tv_islamic_date));
        assertEquals(today, text(calendar.getWindow().getDecorView(), R.id.calendar_tv_gregorian_date));
    }

    @Test
    public void daysToGoAndPastCountAcrossTheYearEnd() {
        LocalDate today = LocalDate.now();
        // The four days are one near the end of last year, yesterday, tomorrow and one early next
        // year. The outer two make the counts cross a year change.
        List<LocalDate> days = Arrays.asList(LocalDate.of(today.getYear() - 1, 12, 30), today.minusDays(1),
                today.plusDays(1), LocalDate.of(today.getYear() + 1, 1, 2));
        ArrayList<SpecialDay> cached = new ArrayList<>();
        for (LocalDate day : days) {
            // Every row has the same type, so the rows differ only in their dates.
            cached.add(new SpecialDay(1, day.format(DAY), "kadrGecesi"));
        }
        // A device whose calendar is current and cached.
        TinyDB tinyDB = new TinyDB(context);
        // With Integer.MAX_VALUE as the stored version, the test expects no update prompt, so the
        // cached lists are used as stored.
        tinyDB.putInt("currentCalendarVersion", Integer.MAX_VALUE);
        tinyDB.putListSpecialDays("specialDaysArray", cached);
        // One-entry Gregorian and Hijri lists covering only today.
        tinyDB.putListString("miladiDaysArray", new ArrayList<>(Arrays.asList(today.format(DAY))));
        tinyDB.putListString("hijriDaysArray", new ArrayList<>(Arrays.asList("09.07.1448")));

        RecyclerView list = openFromMenu().get().findViewById(R.id.calendar_rv_specialDates);

        assertEquals(context.getString(R.string.CalendarLabelDaysPast, ChronoUnit.DAYS.between(days.get(0), today)), text(row(list, 0), R.id.specialDayListItem_kalan_gun));
        assertEquals(context.getString(R.string.CalendarLabelDaysPast, 1), text(row(list, 1), R.id.specialDayListItem_kalan_gun));
        assertEquals(context.getString(R.string.CalendarLabelDaysLater, 1), text(row(list, 2), R.id.specialDayListItem_kalan_gun));
        assertEquals(context.getString(R.string.CalendarLabelDaysLater, ChronoUnit.DAYS.between(today, days.get(3))), text(row(list, 3), R.id.specialDayListItem_kalan_gun));
        // Index 2 is tomorrow, the first day not before today, so it must be on screen.
        assertShown(list, 2);
    }

    @Test
    public void tappingADayShowsItsDescriptionAndItsDatesInPlaceOfTheCalendar() {
        ActivityController<CalenderActivity> controller = openFromMenu();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CalenderActivity calendar = controller.get();
        RecyclerView list = calendar.findViewById(R.id.calendar_rv_specialDates);
        // Scrolls first so row 13 is laid out with a real view; the detached rows from row() would
        // not react to clicks on the screen.
        list.scrollToPosition(13);
        shadowOf(Looper.getMainLooper()).idle();
        View mirac = list.getLayoutManager().findViewByPosition(13);

        // A click on the row's main layout opens the day.
        mirac.findViewById(R.id.specialDayListItem_Main_Layout).performClick();

        assertEquals(View.VISIBLE, mirac.findViewById(R.id.specialDayListItem_aciklama).getVisibility());
        assertEquals(calendar.getString(R.string.specialDayMeaning_miracGece), text(mirac, R.id.specialDayListItem_aciklama));
        // While a day is open, the calendar view is hidden and the header switches to that day's
        // Hijri and Gregorian dates.
        assertEquals(View.GONE, calendar.findViewById(R.id.calendar_fl_calendarview_container).getVisibility());
        assertEquals("26.07.1448", text(calendar.getWindow().getDecorView(), R.id.calendar_tv_islamic_date));
        assertEquals("04.01.2027", text(calendar.getWindow().getDecorView(), R.id.calendar_tv_gregorian_date));

        // A second click on the same row closes it and shows the calendar view again.
        mirac.findViewById(R.id.specialDayListItem_Main_Layout).performClick();
        assertEquals(View.GONE, mirac.findViewById(R.id.specialDayListItem_aciklama).getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar_fl_calendarview_container).getVisibility());
    }

    @Test
    public void theMenuPinsTheCalendarShortcut() {
        ActivityController<CalenderActivity> controller = openFromMenu();
        // The menu item pins a shortcut, which the host keeps so ShortcutManager can read it back.
        shadowOf(controller.get()).clickMenuItem(R.id.action_calendar_add_desktop_shortcut);

        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The pinned shortcut carries the id the calendar uses and opens CalenderActivity with the
        // calendar title as its label.
        assertEquals("#3", pinned.get(0).getId());
        assertEquals(CalenderActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals(context.getString(R.string.title_activity_calendar), pinned.get(0).getShortLabel().toString());
    }
}
