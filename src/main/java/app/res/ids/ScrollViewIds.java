/*
 * Holds one scroll view resource id, assigned once in a static initializer.
 */
package app.res.ids;

public final class ScrollViewIds {
    
    public static final int scrollViewId;

    static {
        scrollViewId = 2131165345;
    }
}
