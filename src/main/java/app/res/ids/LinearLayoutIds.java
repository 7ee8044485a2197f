/*
 * Holds two linear layout resource ids, each assigned once in a static initializer.
 */
package app.res.ids;

public final class LinearLayoutIds {
    
    public static final int firstLayoutId;
    
    public static final int secondLayoutId;

    static {
        firstLayoutId = 2131296661;
        secondLayoutId = 2131296808;
    }
}
