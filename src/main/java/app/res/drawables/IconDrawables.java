package app.res.drawables;

/**
 * Holds four integer resource ids; iconA and iconC have the same values as formulaLayout and
 * gridLayout.
 */
public final class IconDrawables {
    
    public static final int iconA;
    
    public static final int expressionLayout;
    
    public static final int iconC;
    
    public static final int iconD;

    static {
        iconA = 2131492927;
        expressionLayout = 2131492950;
        iconC = 2131493037;
        iconD = 2131493059;
    }
}
