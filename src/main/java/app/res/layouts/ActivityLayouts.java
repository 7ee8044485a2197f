/*
 * Holds three layout resource ids, each assigned in a static initializer, so they are not
 * compile-time constants.
 */
package app.res.layouts;

public final class ActivityLayouts {
    
    public static final int taskListLayout;
    
    public static final int formulaLayout;
    
    public static final int gridLayout;

    static {
        taskListLayout = 2131492924;
        formulaLayout = 2131492927;
        gridLayout = 2131493037;
    }
}
