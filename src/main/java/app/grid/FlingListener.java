/*
 * Gesture callbacks for CellGrid's detector: returning true from onDown keeps the gesture alive so
 * flings are delivered, and each fling only logs its two velocities.
 */
package app.grid;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("TAG", "----> velocityX: " + velocityX);
        Log.d("TAG", "----> velocityY: " + velocityY);
        return true;
    }
}
