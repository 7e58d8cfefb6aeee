package zalrinor.tr.com.dijitaltespih.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Colour and bitmap helpers for widgets, notifications and the alarm screen. RemoteViews take
 * ready bitmaps, so vector drawables are drawn into one here.
 */
public class DrawableUtils {

    /**
     * Draws the drawable into a bitmap of its own size. With tintGray the icon is drawn in gray,
     * so a location icon stays visible on both the light and the dark widget background;
     * otherwise it keeps its own colours.
     */
    public static Bitmap vectorToBitmap(Context context, int drawableRes, boolean tintGray) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        if (tintGray) {
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }
        return drawToBitmap(drawable);
    }

    /**
     * Draws the drawable into a bitmap in the given colour, e.g. the widget's text colour.
     */
    public static Bitmap vectorToBitmap(Context context, int drawableRes, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawToBitmap(drawable);
    }

    private static Bitmap drawToBitmap(Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The average colour of the picture's visible pixels, opaque. Only a grid of about 64 x 64
     * pixels is read, so a large picture costs little more than a small one.
     */
    public static int getDominantColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int stepX = Math.max(width / 64, 1);
        int stepY = Math.max(height / 64, 1);
        long red = 0, green = 0, blue = 0, count = 0;
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 0) continue;
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                count++;
            }
        }
        if (count == 0) return Color.BLACK;
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }

    /**
     * Black on a light colour, white on a dark one (perceived brightness 0..255, split at 128).
     */
    public static int getContrastColor(int color) {
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness >= 128 ? Color.BLACK : Color.WHITE;
    }
}
