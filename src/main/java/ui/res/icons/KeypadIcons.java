/*
 * Maps each keypad icon key to a drawable resource id from the app's generated R class, one public
 * static final field per key, for keypad code to refer to.
 */
package ui.res.icons;

import nan.sydetra.R;

/**
 * Holds the drawable ids of the keypad's icon keys.
 */
public final class KeypadIcons {

    /**
     * The hide key is the only field taken from keyboard_down; all the others come from keypad_
     * drawables.
     */
    public static final int hide = R.drawable.keyboard_down;

    public static final int up = R.drawable.keypad_up;

    public static final int down = R.drawable.keypad_down;

    public static final int pow2 = R.drawable.keypad_pow2;

    public static final int pow3 = R.drawable.keypad_pow3;

    public static final int sqrt = R.drawable.keypad_sqrt;

    public static final int sqrt3 = R.drawable.keypad_sqrt3;

    public static final int end = R.drawable.keypad_end;

    public static final int counter = R.drawable.keypad_counter;

    public static final int reciprocal = R.drawable.keypad_reciprocal;

    public static final int delete = R.drawable.keypad_delete;
}
