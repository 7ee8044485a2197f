package app.keyboard;

import static app.i18n.Translator.translate;
import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.tap;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Geometria › Kwadrat with the keyboard open: every icon key (x², √, a/b, ⌫ ...) and the figure's zoom
 * button, and the filters above the keyboard, carry a sign of their own, drawn on the key's disc, so no two look alike.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyImagesTest {

    /** The pixels of the sign: far from the disc's own (most frequent) colour, or cut out of the disc. */
    private static boolean[] sign(Bitmap image) {
        // Scaled to 48x48 so icons of any size compare pixel for pixel. No filtering keeps the
        // colours exact for the colour count.
        Bitmap b = Bitmap.createScaledBitmap(image, 48, 48, false);
        Map<Integer, Integer> counts = new HashMap<>();
        // Only pixels with alpha above 128 count toward the disc's colour. An image with none of
        // them makes get() below throw.
        for (int i = 0; i < 48 * 48; i++)
            if (Color.alpha(b.getPixel(i % 48, i / 48)) > 128)
                counts.merge(b.getPixel(i % 48, i / 48), 1, Integer::sum);
        int disc = counts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
        boolean[] sign = new boolean[48 * 48];
        for (int i = 0; i < 48 * 48; i++) {
            int p = b.getPixel(i % 48, i / 48);
            // A circle of radius 20 around the centre 23.5 of a 0..47 grid. Transparent pixels
            // inside it are cut out of the disc and count as sign.
            boolean inDisc = Math.hypot(i % 48 - 23.5, i / 48 - 23.5) < 20;
            // Sum of channel differences above 150. For example, white on black is 765, while a
            // slight shade is well under the limit.
            sign[i] = Color.alpha(p) <= 128 ? inDisc : Math.abs(Color.red(p) - Color.red(disc))
                    + Math.abs(Color.green(p) - Color.green(disc)) + Math.abs(Color.blue(p) - Color.blue(disc)) > 150;
        }
        return sign;
    }

    private static void images(View view, List<ImageView> found) {
        // Only BitmapDrawable images are collected; other drawables are skipped and not checked.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable)
            found.add((ImageView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                images(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void iconKeysAndZoomButtonShowSignsThatDiffer() {
        NewMainActivity main = launch();
        tap(content(main), translate("Geometria"));
        tap(content(main), translate("Kwadrat"));
        tap(content(main).findViewById(R.id.parameter_list), translate("Bok"));
        List<ImageView> keys = new ArrayList<>();
        images(content(main).findViewById(R.id.keyboard_list), keys);
        images(content(main).findViewById(R.id.zoom_in_out), keys);
        // the filters (a, P, ∗), tinted by the screen, show their sign cut out of the disc
        images(content(main).findViewById(R.id.category_layout), keys);
        // hide, x², x³, √, ∛, ↴, a/b, 1/x, ⌫, the zoom button and the filters
        assertTrue("images: " + keys.size(), keys.size() >= 13);
        List<boolean[]> signs = new ArrayList<>();
        for (ImageView key : keys) {
            boolean[] sign = sign(((BitmapDrawable) key.getDrawable()).getBitmap());
            int inked = 0;
            for (boolean s : sign)
                inked += s ? 1 : 0;
            // More than 40 of the 2304 pixels must be sign, so a blank disc fails.
            assertTrue("image " + signs.size() + " has no sign, " + inked + " pixels", inked > 40);
            // Every pair of images is compared, and more than 20 differing pixels are needed to
            // tell two signs apart.
            for (int j = 0; j < signs.size(); j++) {
                int differ = 0;
                for (int i = 0; i < sign.length; i++)
                    differ += sign[i] != signs.get(j)[i] ? 1 : 0;
                assertTrue("images " + j + " and " + signs.size() + " show the same sign", differ > 20);
            }
            signs.add(sign);
        }
    }
}
