/*
 * Holds the same three identifier values that ResIdsMain declares.
 */
package app.res.group3;

public final class ResIdsAlt {

    public static final int firstId = 2131165338;
    public static final int secondId = 2131165510;
    public static final int thirdId = 2131165511;
}
