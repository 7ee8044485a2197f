/*
 * Fills the search index with the dashboard's groups and uses the build edition to choose which
 * topic groups exist.
 */
package nan.sydetra.step.dashboard;

import app.circle.CircleEquationMenuProvider;
import app.config.Product;
import app.equations.SystemsTaskItem;
import app.formulas.ui.SequenceTaskList;
import app.geometry4.GeometryTopicList;
import app.geometry5.GeometryTheoremList;
import app.geometry5.ShapeCatalog;
import app.menu.quadratic.QuadraticMenuItems;
import app.menu.topic.EquationTopic;
import app.menu.topic.LcmGcdTopic;
import app.search.SearchIndex;
import app.settings.UsageTracker;
import app.topics.LinearFunctionTopics;
import app.units.UnitCategories;
import app.vector.VectorTaskList;
import nan.sydetra.step.AppConfig;

public class DashboardBuilder extends SearchIndex {

    /**
     * The DashboardGroup of top-level tiles is added first. Groups that take saved options receive
     * UsageTracker.getOptions for their product's ordinal, and GeometrySolver's ordinal serves
     * both the shape catalog and the theorem list. The theorem list is added only for editions
     * other than All, and the function, equation, algebra, circle and unit groups only for All, so
     * exactly one of the two conditional blocks runs.
     */
    public void addItems() {
        addGroup(new DashboardGroup(UsageTracker.getOptions(Product.All.ordinal())));
        addGroup(new ShapeCatalog(UsageTracker.getOptions(Product.GeometrySolver.ordinal()), AppConfig.edition));
        addGroup(new GeometryTopicList(UsageTracker.getOptions(Product.CoordinateSystem.ordinal())));
        addGroup(new VectorTaskList());
        if(AppConfig.edition != Product.All){
            addGroup(new GeometryTheoremList(UsageTracker.getOptions(Product.GeometrySolver.ordinal())));
        }
        if(AppConfig.edition == Product.All) {
            addGroup(new LinearFunctionTopics(UsageTracker.getOptions(Product.LinearFunction.ordinal())));
            addGroup(new QuadraticMenuItems(UsageTracker.getOptions(Product.QuadraticFunction.ordinal())));
            addGroup(new SequenceTaskList());
            addGroup(new EquationTopic());
            addGroup(new SystemsTaskItem());
            addGroup(new LcmGcdTopic());
            addGroup(new CircleEquationMenuProvider());
            addGroup(new UnitCategories());
        }
    }
}
