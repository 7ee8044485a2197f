/*
 * Holds one button resource id, assigned once in a static initializer.
 */
package app.res.ids;

public final class ButtonIds {
    
    public static final int buttonId;

    static {
        buttonId = 2131493079;
    }
}
