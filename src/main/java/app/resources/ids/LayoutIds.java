/*
 * Holds one int constant, assigned once in a static initializer.
 */
package app.resources.ids;

public final class LayoutIds {

    public static final int layoutId;

    static {
        layoutId = 2131493037;
    }
}
