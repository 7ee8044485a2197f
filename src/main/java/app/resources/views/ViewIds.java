/*
 * Holds four int constants, assigned once in a static initializer, with the same values as
 * CommonIds in the same order.
 */
package app.resources.views;

public final class ViewIds {

    public static final int firstViewId;
    public static final int fourthViewId;
    public static final int secondViewId;
    public static final int thirdViewId;

    static {
        // The fields are declared first, fourth, second, third but assigned first to fourth; each
        // final field must be assigned exactly once here.
        firstViewId = 2131296352;
        secondViewId = 2131296532;
        thirdViewId = 2131296661;
        fourthViewId = 2131296675;
    }
}
