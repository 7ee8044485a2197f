/*
 * Holds four int constants, each assigned once in a static initializer; ViewIds holds the same
 * four values in the same order.
 */
package app.resources.ids;

public final class CommonIds {

    public static final int firstId;
    public static final int fourthId;
    public static final int secondId;
    public static final int thirdId;

    static {
        firstId = 2131296352;
        secondId = 2131296532;
        thirdId = 2131296661;
        fourthId = 2131296675;
    }
}
