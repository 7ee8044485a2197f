/*
 * Holds three integer resource identifiers as compile-time constants for lookup.
 */
package app.res.group1;

public final class ResIdsMain {

    public static final int firstId = 2131165338;
    public static final int secondId = 2131165510;
    public static final int thirdId = 2131165511;
}
