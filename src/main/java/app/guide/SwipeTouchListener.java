/*
 * Turns touches on a view into swipe, tap, double-tap and long-press callbacks. onTouch feeds
 * every event to a GestureDetector, and its SwipeGestures listener sorts out the gesture. It then
 * calls the public hook methods, which subclasses override to react.
 */
package app.guide;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener detecting vertical and horizontal swipe touches.
 *
 */
public class SwipeTouchListener implements View.OnTouchListener {
    private GestureDetector detector;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new SwipeGestures());
    }

    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);

    }

    private final class SwipeGestures extends GestureDetector.SimpleOnGestureListener {
        /**
         * Claiming the down event makes onTouch return true, so the view keeps sending the move
         * and up events the detector needs.
         */
        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onDoubleTap(MotionEvent e) {
            onDoubleTap2();
            return super.onDoubleTap(e);
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis, with ties going vertical; a swipe needs
                // over 100 px of travel and over 100 px/s along that axis. Example: diffX -150,
                // diffY 40, velocityX -800 gives onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and the fling is left unhandled.
                e.printStackTrace();
            }
            // Always false, so flings are never reported as consumed.
            return false;
        }

        public void onLongPress(MotionEvent e) {
            onLongPress2();
            super.onLongPress(e);
        }

        public boolean onSingleTapUp(MotionEvent e) {
            onTap();
            return super.onSingleTapUp(e);
        }
    }

    public void onTap() {
        throw null;
    }

    /**
     * Empty hooks; a subclass overrides the ones it needs.
     */
    public void onDoubleTap2() {
    }

    public void onLongPress2() {
    }

    public void onSwipeRight() {
        throw null;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
