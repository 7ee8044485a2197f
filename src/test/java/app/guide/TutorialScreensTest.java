/*
 * Starts the two tutorial screens from bare Intents after Screens.startApp and compares their
 * non-empty texts with translated strings. EmptyFormulaList must show the guide title.
 * GeometryTutorialActivity must show its first and tenth numbered steps.
 */
package app.guide;

import static org.junit.Assert.assertTrue;
import static app.guide.Screens.startApp;
import static app.guide.Screens.texts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.i18n.Translator;
import app.task2.EmptyFormulaList;
import geometry.presentation.GeometryTutorialActivity;

/**
 * The tutorial screens (app.guide.TutorialActivity), started as their callers start them: no extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TutorialScreensTest {

    @Before
    public void storeAsTheStartSetsIt() {
        startApp();
    }

    @Test
    public void theTutorialScreensShowTheirTitleAndPages() {
        Context context = RuntimeEnvironment.getApplication();
        // As app.geometry5.ShapeMenuFactory starts it.
        Activity empty = Robolectric.buildActivity(EmptyFormulaList.class, new Intent(context, EmptyFormulaList.class)).setup().get();
        List<String> shown = texts(empty);
        assertTrue(shown.toString(), shown.contains(Translator.translate("Przewodnik")));

        Activity geometry = Robolectric.buildActivity(GeometryTutorialActivity.class,
                new Intent(context, GeometryTutorialActivity.class)).setup().get();
        shown = texts(geometry);
        // Step texts are a number, a dot and a space before the translated step, so the check
        // builds the expected string the same way.
        assertTrue(shown.toString(), shown.contains("1. " + Translator.translate("Wybierz figurę")));
        assertTrue(shown.toString(), shown.contains("10. " + Translator.translate("Zakończ wprowadzanie")));
    }
}
