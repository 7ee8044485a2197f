/*
 * Holds three integer resource identifiers; firstId matches ResIdsList.firstId.
 */
package app.res.group2;

public final class ResIdsDetail {

    public static final int firstId = 2131492927;
    public static final int secondId = 2131492931;
    public static final int thirdId = 2131493048;
}
