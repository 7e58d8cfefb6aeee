package zalrinor.tr.com.dijitaltespih.tespih;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that shrinks its text until it fits on one line and in the view's height. The
 * text size from the layout is the largest size, setMinTextSize the smallest.
 */
public class AutoFitEditText extends AppCompatEditText {

    private TextPaint mTestPaint;
    private float mMaxTextSize;
    private float mMinTextSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTestPaint = new TextPaint();
        mMaxTextSize = getTextSize();
        mMinTextSize = spToPx(8);
    }

    /**
     * The smallest size in sp, like setTextSize(float).
     */
    public void setMinTextSize(int minTextSize) {
        mMinTextSize = spToPx(minTextSize);
        refitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText();
    }

    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private void refitText() {
        // onTextChanged already runs from the TextView constructor, before the fields are set.
        if (mTestPaint == null) return;
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0) return;

        String text = getText() == null ? "" : getText().toString();
        mTestPaint.set(getPaint());
        float size = mMaxTextSize;
        while (size > mMinTextSize) {
            mTestPaint.setTextSize(size);
            Paint.FontMetrics fm = mTestPaint.getFontMetrics();
            if (mTestPaint.measureText(text) <= width && (height <= 0 || fm.descent - fm.ascent <= height)) break;
            size -= 1;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
