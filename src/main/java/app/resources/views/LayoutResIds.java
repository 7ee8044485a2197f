/*
 * Holds two int constants, each assigned once in a static initializer block.
 */
package app.resources.views;

public final class LayoutResIds {

    public static final int firstLayoutId;
    public static final int secondLayoutId;

    static {
        firstLayoutId = 2131492927;
        secondLayoutId = 2131492931;
    }
}
