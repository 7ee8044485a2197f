/*
 * Maps a product to the ViewFactory that builds its menu, creating a new instance on each call.
 */
package nan.sydetra.step;

import app.circle.TaskMenuPanelFactory;
import app.config.Product;
import app.equations.ScreenFactory;
import app.formulas.ui.SequenceMenuBuilder;
import app.geometry5.ShapeMenuFactory;
import app.guide.ViewFactory;
import app.menu.quadratic.QuadraticMenuBuilder;
import app.menu.topic.LcmGcdMenuItem;
import app.topics.TopicMenuBuilder;
import app.vector.VectorMenuBuilder;

public class StepFactory {

    /**
     * Products without a case, such as All and Unit, fall through to null, so callers must check
     * the result; a null product makes the enum switch throw NullPointerException.
     */
    public static ViewFactory create(Product product) {
        switch (product) {
            case QuadraticFunction:
                return new QuadraticMenuBuilder();
            case LinearFunction:
                return new TopicMenuBuilder();
            case GeometrySolver:
                return new ShapeMenuFactory();
            case AnalyticGeometry:
                return new VectorMenuBuilder();
            case Sequences:
                return new SequenceMenuBuilder();
            case Algebra:
                return new LcmGcdMenuItem();
            case CircleEquation:
                return new TaskMenuPanelFactory();
            case Equations:
                return new ScreenFactory();
        }
        return null;
    }
}
