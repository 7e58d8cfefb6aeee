/*
 * Configures a home-screen widget for one of two stored tespihs and checks what it shows and what
 * it starts. The widget must show the chosen tespih's name and its count over its target. It must
 * redraw when the counter screen counts, and a tap on it must open the counter for the same row
 * index.
 */
package zalrinor.tr.com.dijitaltespih.tespih;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import zalrinor.tr.com.dijitaltespih.R;

@RunWith(RobolectricTestRunner.class)
public class Widget_MainTest {

    private static String yazi(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsTheConfiguredTespihAndOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        // A first row is stored so that Salavat lands at spinner position 1.
        TespihActivityTest.tespihEkle("Kelime-i Tevhid", 100, 33);
        long tindex = TespihActivityTest.tespihEkle("Salavat", 100, 33);
        ShadowAppWidgetManager widgetManager = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget instantiates the provider with the given layout and returns the new widget
        // id.
        int widgetId = widgetManager.createWidget(Widget_Main.class, R.layout.widget_main);

        Intent intent = new Intent(app, Widget_MainConfigureActivity.class);
        // The widget id is passed under the standard extra key, and the configure screen needs it.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Widget_MainConfigureActivity config = Robolectric.buildActivity(Widget_MainConfigureActivity.class, intent).setup().get();
        ((android.widget.Spinner) config.findViewById(R.id.widget_main_spinner_tespihadlari)).setSelection(1);
        config.findViewById(R.id.add_button).performClick();
        // The configure screen must report RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        View widget = widgetManager.getViewFor(widgetId);
        assertEquals("Salavat", yazi(widget, R.id.widget_main_tespih_adi));
        // The counter text is count over target, starting at 0/100.
        assertEquals("0/100", yazi(widget, R.id.widget_main_sayac));

        // A count in the counter screen redraws the widget.
        TespihActivityTest.ac(tindex).findViewById(R.id.SayButton).performClick();
        assertEquals("1/100", yazi(widgetManager.getViewFor(widgetId), R.id.widget_main_sayac));

        widgetManager.getViewFor(widgetId).findViewById(R.id.widget_main_container).performClick();
        // The started activity is recorded on the application's shadow, not on an activity's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TespihActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(tindex, started.getLongExtra("TespihIndex", 0));
    }
}
