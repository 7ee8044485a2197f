/*
 * Builds a ButtonMap from the caller's flags and the list of marks to offer.
 */
package app.keypad;

import app.ExpressionToken;

import java.util.ArrayList;

public interface ButtonMapFactory {
    ButtonMap buildMap(boolean hasConstantK, ArrayList<ExpressionToken> marks, boolean isPageEnd);
}
