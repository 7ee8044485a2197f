/*
 * Holds three integer resource identifiers; secondId matches ResIdsList.thirdId.
 */
package app.res.group3;

public final class ResIdsExtra {

    public static final int firstId = 2131492927;
    public static final int secondId = 2131493037;
    public static final int thirdId = 2131493041;
}
