/*
 * Keeps screen width and height in static fields set through setSize; the constructor stores
 * nothing.
 */
package app.display;

import android.content.Context;

public class ScreenSize {

    static int width;
    static int height;

    public ScreenSize(Context c) {

    }

    public static void setSize(int p_width, int p_height){
        width = p_width;
        height = p_height;
    }
}
