package app.guide;

/**
 * Title and image resource for one tutorial page.
 */
public class TutorialPage {

    private String title;

    private int imageRes;

    public String getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }
}
