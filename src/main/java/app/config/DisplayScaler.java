/*
 * Derives display-dependent sizes from the screen metrics. ScreenSize becomes a square a quarter
 * of the shorter side. On screens with a diagonal of at least seven inches, PaintFactory's density
 * and scale factor are enlarged.
 */
package app.config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.PaintFactory;
import app.display.ScreenSize;

public class DisplayScaler {

    private static float scale;

    public static void applyScale(Resources resources) {

        DisplayMetrics metrics = resources.getDisplayMetrics();
        int pixels = Math.min(metrics.widthPixels, metrics.heightPixels);
        double diagonalInches = Math.sqrt(
                Math.pow(metrics.widthPixels / metrics.xdpi, 2) +
                        Math.pow(metrics.heightPixels / metrics.ydpi, 2));

        // Integer division, so both 1080 and 1081 pixels give 270.
        int size = (int) (pixels / 4);
        ScreenSize.setSize(size, size);

        boolean increase = (diagonalInches >= 7.0d);

        if (increase) {
            // For a 1200x1920 screen at 240 dpi, the screen is 5 by 8 inches, the diagonal is
            // about 9.43 and the scale is about 1.35.
            scale = (float) diagonalInches / 7.0f;

            DisplayMetrics auxMetrics = new DisplayMetrics();
            auxMetrics.scaledDensity = metrics.scaledDensity * scale;
            auxMetrics.density = metrics.density * scale;
            auxMetrics.densityDpi = (int) (metrics.densityDpi * scale);
            auxMetrics.xdpi = metrics.xdpi * scale;
            auxMetrics.ydpi = metrics.ydpi * scale;
            // density has already been multiplied by scale, so the final value is density times
            // scale; e.g. 2.0 and 1.5 give 3.0.
            float finalScale = auxMetrics.density;
            PaintFactory.density = finalScale;
            PaintFactory.scaleFactor = 1.5f;
        } else {
            // Below seven inches PaintFactory.density is left as it was; only scaleFactor is
            // reset.
            scale = 1.0f;
            PaintFactory.scaleFactor = 1.0f;
        }
    }
}
