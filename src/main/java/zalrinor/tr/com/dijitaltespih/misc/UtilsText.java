/*
 * Static text helpers that title-case words, convert between pixels and density-independent pixels
 * using the system display metrics, serialize a DOM document to a string, and split or join string
 * lists around one fixed multi-character delimiter. The two list methods work as a pair: joining
 * and then splitting gives back the original items only when no item contains that delimiter.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class UtilsText {

    private static final String TAG = "UtilsText";

    /**
     * Convert a string to capitalize case, first letter of each word is capitalized.
     * The rest of the letters in each word is converted to lower case.
     *
     * @param str String to convert
     * @return String with each first letter of each word capitalized and the rest
     * of letters converted to lower case.
     */
    public static String toTitleCase(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(str);
        // The flag starts true so the first non-whitespace character gets title-cased. For
        // example, "hELLO  wORLD" becomes "Hello  World", and the whitespace is kept exactly as it
        // was.
        boolean capitalized = true;
        int length = builder.length();
        for (int i = 0; i < length; i++) {
            char cur = builder.charAt(i);
            if (capitalized) {
                if (!Character.isWhitespace(cur)) {
                    // Change the first letter of each word to titlecase (upper case)
                    builder.setCharAt(i, Character.toTitleCase(cur));
                    capitalized = false;
                }
            } else if (Character.isWhitespace(cur)) {
                capitalized = true;
            } else {
                // Convert the rest of letters to lower case
                builder.setCharAt(i, Character.toLowerCase(cur));
            }
        }
        return builder.toString();
    }

    public static float convertPixelsToDp(float px) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Divides by the density scale, so 300 px at 480 dpi gives 300 / 3 = 100. The result is
        // rounded to a whole number even though a float is returned.
        float dp = px / (metrics.densityDpi / 160f);
        return Math.round(dp);
    }

    public static float convertDpToPixel(float dp) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return Math.round(dp * (metrics.densityDpi / 160f));
    }

    /**
     * Scales by the horizontal xdpi instead of densityDpi, so for the same input its result can
     * differ from convertPixelsToDp.
     */
    private int convertPxToDp(int px) {
        // Get the screen's horizontal dpi
        final float scale = Resources.getSystem().getDisplayMetrics().xdpi;
        // Convert the pixels to dps, based on the horizontal dpi
        return Math.round(px / (scale / 160f));
    }

    public static String toXmlString(Document doc) throws TransformerException {
        // A transformer built without a stylesheet copies the DOM tree into the writer unchanged,
        // using its default output settings.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        DOMSource document = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(document, result);
        return writer.getBuffer().toString();
    }

    public static ArrayList<String> stringToList(String text){
        // This delimiter must match the one used in listToString.
        String[] arr = TextUtils.split(text, "\u201a\u2017\u201a");
        return new ArrayList<>(Arrays.asList(arr));
    }

    public String listToString(ArrayList<String> array){
        String[] asArray = array.toArray(new String[0]);
        return TextUtils.join("\u201a\u2017\u201a", asArray);
    }
}
