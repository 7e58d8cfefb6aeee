package zalrinor.tr.com.dijitaltespih.misc;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Input filter that allows an unsigned decimal number with at most `digits` places after the dot,
 * which is 2 by default.
 */
public class DecimalFilter extends DigitsKeyListener {
    private int digits = 2;

    public DecimalFilter() {
        // The arguments mean no sign and a decimal point allowed.
        super(false, true);
    }

    /**
     * <p>Filters out characters that aren't decimal input.
     * Also limits the precision (numbers right of the
     * decimal point) to {@code digits} characters.</p>
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;
        }

        int dlen = dest.length();

        // Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // being here means, that a number has
                // been inserted after the dot
                // check if the amount of digits is right
                return (dlen - (i + 1) - (dend - dstart) + len > digits) ?
                        "" :
                        new SpannableStringBuilder(source, start, end);
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // being here means, dot has been inserted
                // check if the amount of digits is right
                if ((dlen - dend) + (end - (i + 1)) > digits)
                    return "";
                else
                    break;
            }
        }

        //if there is enough digits, return the source unchanged
        return new SpannableStringBuilder(source, start, end);

    }

    /**
     * The new limit applies only to later edits; text already in the field is not checked again.
     */
    public void setDigits(int d) {
        digits = d;
    }
}
