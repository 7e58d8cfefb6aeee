package zalrinor.tr.com.dijitaltespih.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A NumberPicker that also takes negative ranges, e.g. -180..180. NumberPicker itself refuses a
 * negative minimum, so it runs from 0 to max - min and shows each position shifted by min as a
 * displayed value (a formatter's minus sign would be filtered out of its text field).
 * setMinValue, setMaxValue and setValue take signed values; getValue and the change listener
 * give the unsigned position, getRealValue the signed value.
 */
public class SignedNumberPicker extends NumberPicker {

    private int mRealMin;
    private int mRealMax;

    public SignedNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMinValue(int minValue) {
        mRealMin = minValue;
        updateRange();
    }

    @Override
    public void setMaxValue(int maxValue) {
        mRealMax = maxValue;
        updateRange();
    }

    @Override
    public void setValue(int value) {
        super.setValue(value - mRealMin);
    }

    public int getRealValue() {
        return getValue() + mRealMin;
    }

    private void updateRange() {
        int count = Math.max(mRealMax - mRealMin, 0) + 1;
        String[] displayedValues = new String[count];
        for (int i = 0; i < count; i++) {
            displayedValues[i] = String.valueOf(mRealMin + i);
        }
        // The old values may be shorter than the new range, so they go before the range changes.
        setDisplayedValues(null);
        super.setMinValue(0);
        super.setMaxValue(count - 1);
        setDisplayedValues(displayedValues);
    }
}
