package nan.sydetra.step;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not part of the test run): starts the app in its host as Android would, from
 * the launcher intent, follows it to the main activity, prints the texts the screen shows and
 * writes a PNG of the screen to target/start-screen.png.
 * <pre>mvn -q test -Dtest=StartScreen</pre>
 * The PNG is drawn from the laid-out views (backgrounds, texts, image frames), because Robolectric
 * draws no pixels of its own on every machine.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws IOException {
        NewMainActivity main = AppDriver.launch();
        View root = main.getWindow().getDecorView();

        System.out.println("== " + main.getClass().getName() + ": " + AppDriver.page(main).getTitle());
        print(root);

        BufferedImage image = new BufferedImage(root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        paint(root, g);
        g.dispose();
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        ImageIO.write(image, "png", png);
        System.out.println("== PNG: " + png.getAbsolutePath() + " (" + image.getWidth() + "x" + image.getHeight() + ")");
    }

    private static boolean onScreen(View view, Rect rect) {
        return view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(rect);
    }

    private static void print(View view) {
        Rect rect = new Rect();
        if (!onScreen(view, rect))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }

    private static void paint(View view, Graphics2D g) {
        Rect rect = new Rect();
        if (!onScreen(view, rect))
            return;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) background).getColor(), true));
            g.fillRect(rect.left, rect.top, rect.width(), rect.height());
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            g.setColor(Color.LIGHT_GRAY);
            g.setStroke(new BasicStroke(1));
            g.drawRect(rect.left, rect.top, rect.width() - 1, rect.height() - 1);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            g.setColor(new Color(text.getCurrentTextColor(), true));
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, Math.round(text.getTextSize()))));
            // Texts are clipped by their parent, not by their own measured width.
            Rect clip = new Rect(rect);
            if (view.getParent() instanceof View)
                ((View) view.getParent()).getGlobalVisibleRect(clip);
            g.setClip(clip.left, clip.top, clip.width(), clip.height());
            g.drawString(text.getText().toString(), location[0] + text.getPaddingLeft(),
                    location[1] + text.getPaddingTop() + g.getFontMetrics().getAscent());
            g.setClip(null);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                paint(((ViewGroup) view).getChildAt(i), g);
    }
}
