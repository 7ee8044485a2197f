/*
 * Keeps buttons in per-group lists keyed by group number, appending in call order, so a group's
 * list order is the order its buttons were added.
 */
package app.keypad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupedButtonMap implements ButtonMap {
    Map<Integer, List<Button2>> buttons;

    public GroupedButtonMap()
    {
        buttons = new HashMap<Integer, List<Button2>>();
    }

    /**
     * Returns null, not an empty list, for a group that has never had a button added.
     */
    public List<Button2> getButtons(Integer group) {
        if (buttons.containsKey(group)) {
            return buttons.get(group);
        } else {
            return null;
        }
    }

    public void addButton(Integer group, Button2 button) {
        if (buttons.get(group) == null) buttons.put(group, new ArrayList<Button2>());
        buttons.get(group).add(button);
    }
}
