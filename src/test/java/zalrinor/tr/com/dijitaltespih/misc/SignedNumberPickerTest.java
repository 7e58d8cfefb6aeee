/*
 * Checks that SignedNumberPicker handles ranges that reach below zero, as well as all-positive
 * ones. Each test sets min, max and value the way a screen does, then compares getRealValue with
 * the set number. It also compares the label NumberPicker displays at the current position.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import static org.junit.Assert.assertEquals;

import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.appcompat.app.AppCompatActivity;

@RunWith(RobolectricTestRunner.class)
public class SignedNumberPickerTest {

    /**
     * The picker needs a live activity context; a null AttributeSet stands for creation from code
     * rather than from a layout.
     */
    private SignedNumberPicker newPicker() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        return new SignedNumberPicker(activity, null);
    }

    /** The label NumberPicker shows for its position. */
    private static String shownText(NumberPicker picker) {
        // The displayed labels start at the minimum, so a value's label sits at its distance from
        // the minimum; in -180..180, -45 is at index 135.
        return picker.getDisplayedValues()[picker.getValue() - picker.getMinValue()];
    }

    @Test
    public void offsetPickerTakesNegativeMinutes() {
        // FragmentEditAlarmObject: -180..180, set from the stored offset, read back signed.
        SignedNumberPicker picker = newPicker();
        // Min is set before max and value, the order the screens use.
        picker.setMinValue(-180);
        picker.setMaxValue(180);
        picker.setValue(-45);

        assertEquals(-45, picker.getRealValue());
        assertEquals("-45", shownText(picker));
        // The top end of the range must read back unchanged as well.
        picker.setValue(180);
        assertEquals(180, picker.getRealValue());
    }

    @Test
    public void counterPickerStartsAtZeroBetweenMinusCountAndTarget() {
        // TespihActivity: -count..(target - count), value 0.
        SignedNumberPicker picker = newPicker();
        // With count 33 and target 99 the range is -33..66, and 0 lies inside it.
        picker.setMinValue(33 * -1);
        picker.setMaxValue(99 - 33);
        picker.setValue(0);

        assertEquals(0, picker.getRealValue());
        assertEquals("0", shownText(picker));
        // The lowest value must read and display as -33, not as a shifted index.
        picker.setValue(-33);
        assertEquals(-33, picker.getRealValue());
        assertEquals("-33", shownText(picker));
    }

    @Test
    public void positiveRangeReadsUnchanged() {
        // ActivityVakitNotifications: alarm time-out 1..20 minutes.
        SignedNumberPicker picker = newPicker();
        // A range with no negative part must pass values through unchanged.
        picker.setMinValue(1);
        picker.setMaxValue(20);
        picker.setValue(3);

        assertEquals(3, picker.getRealValue());
        assertEquals("3", shownText(picker));
    }
}
