/*
 * Holds three integer resource identifiers as compile-time constants for lookup.
 */
package app.res.group1;

public final class ResIdsList {

    public static final int firstId = 2131492927;
    public static final int secondId = 2131492949;
    public static final int thirdId = 2131493037;
}
