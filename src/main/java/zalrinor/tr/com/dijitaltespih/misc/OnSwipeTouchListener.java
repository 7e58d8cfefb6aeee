/*
 * Touch listener that sorts flings into four swipe directions. onTouch passes every event to a
 * GestureDetector. The detector's listener compares the fling's distance and velocity against
 * thresholds on the dominant axis and calls one of four hook methods. Subclasses override the
 * hooks they need; each default returns false, which reports the fling as not consumed.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        // The detector feeds fling events into the inner GestureListener, which calls this outer
        // instance's hook methods.
        gestureDetector = new GestureDetector(context, new GestureListener());
        mContext = context;
    }


    private Context mContext;

    // Determines the fling velocity and then fires the appropriate swipe event accordingly
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Distance in pixels and velocity in pixels per second; both must be exceeded on the
         * dominant axis for a swipe to count.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {

                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement decides the axis. For example, diffX 150, diffY 40 and
                // velocityX 300 gives a right swipe, while diffX 80 on that axis gives nothing. A
                // tie goes to the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            result = onSwipeRight();
                        } else {
                            result = onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        // Screen y grows downward, so a positive diffY is a swipe toward the
                        // bottom.
                        if (diffY > 0) {

                            result = onSwipeBottom();
                        } else {
                            result = onSwipeTop();
                        }
                    }
                }
            } catch (Exception exception) {
                // Any exception while reading the events is printed, and the fling is reported as
                // not consumed.
                exception.printStackTrace();
            }

            return result;
        }
    }

    /**
     * The default hooks consume nothing; an override returns true when it handled the swipe.
     */
    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeTop() {
        return false;
    }

    public boolean onSwipeBottom() {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's return value becomes this listener's result, telling the view whether the
        // event was consumed.
        return gestureDetector.onTouchEvent(event);
    }
}
