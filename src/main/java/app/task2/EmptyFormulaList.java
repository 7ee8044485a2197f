/*
 * Gives the tutorial activity a new empty page list on each call to getPages.
 */
package app.task2;

import java.util.ArrayList;
import java.util.List;

import app.guide.TutorialActivity;
import app.guide.TutorialPage;

/**
 * Do nothing stub.
 */
public class EmptyFormulaList extends TutorialActivity {
    @Override
    protected List<TutorialPage> getPages() {
        return new ArrayList<TutorialPage>();
    }
}
