/*
 * Robolectric test that the kaza widget and the kaza screen share one sabah counter. A click on
 * the widget's plus button raises it, and the screen opened from the widget shows the same value.
 * hostIgnoresUnknownWidgetIds is also called from ActivityKazaNamazTest's setUp.
 */
package zalrinor.tr.com.dijitaltespih.kaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalrinor.tr.com.dijitaltespih.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetKazaNamazTest {

    /**
     * The provider redraws the widget id of every broadcast it gets, 0 when the broadcast names
     * none; a device ignores an id no widget has, Robolectric's AppWidgetManager throws. So id 0
     * gets a place on the host's screen.
     */
    static void hostIgnoresUnknownWidgetIds(Application app) {
        // Binds id 0 to WidgetKazaNamaz, so that a redraw of id 0 has a widget to land on.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(0, new ComponentName(app, WidgetKazaNamaz.class));
    }

    @Test
    public void widgetPlusRaisesTheCounterTheScreenShows() {
        Application app = RuntimeEnvironment.getApplication();
        hostIgnoresUnknownWidgetIds(app);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // createWidget makes a new widget id with the widget_kaza_namaz layout.
        int id = shadowOf(widgets).createWidget(WidgetKazaNamaz.class, R.layout.widget_kaza_namaz);

        shadowOf(widgets).getViewFor(id).findViewById(R.id.button_kaza_increase_sabah).performClick();
        // Idling delivers what the plus click sent, so the provider can redraw the widget before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The widget's view is fetched again after the redraw instead of reusing the view that was
        // clicked.
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals("1", ((TextView) widget.findViewById(R.id.tv_Kaza_sabah_number)).getText().toString());

        widget.findViewById(R.id.layout_kaza_numbers_pane_sabah).performClick();
        // The pane's click starts the screen without an activity of the test's own, so the intent
        // is taken from the application's shadow.
        Intent opened = shadowOf(app).getNextStartedActivity();
        ActivityKazaNamaz screen = Robolectric.buildActivity(ActivityKazaNamaz.class, opened).setup().get();
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_Kaza_sabah_number)).getText().toString());
    }
}
