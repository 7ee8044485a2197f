/*
 * Receives MenuBar clicks as the item type; MenuBar passes null data.
 */
package app.guide;

public interface MenuListener {
    void onItemSelected(MenuItemType type, String data);
}
