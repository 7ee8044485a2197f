/*
 * Looks up the buttons stored under a numbered group.
 */
package app.keypad;

import java.util.List;

public interface ButtonMap {
    List<Button2> getButtons(Integer group);
}
