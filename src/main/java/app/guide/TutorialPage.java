/*
 * Holds one tutorial page's image resource id and title, which PageView renders.
 */
package app.guide;

public class TutorialPage {

    private String title;

    private int imageRes;

    public TutorialPage(int imageRes, String title) {
        this.imageRes = imageRes;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }
}
