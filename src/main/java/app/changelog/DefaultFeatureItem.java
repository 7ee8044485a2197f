/*
 * Holds one changelog entry's title, change type, importance, order and description exactly as the
 * constructor received them, with no setters. It exposes them through the FeatureItem getters and
 * reports itself as an Information item.
 */
package app.changelog;

public class DefaultFeatureItem implements FeatureItem {

    private String title;
    private ChangeType changeType;
    private Boolean important;
    private int order;
    private String description;

    public DefaultFeatureItem(String title, ChangeType changeType, Boolean important, int order, String description) {
        this.title = title;
        this.changeType = changeType;
        this.important = important;
        this.order = order;
        this.description = description;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Boolean isImportant() {
        return important;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public ChangeType getChangeType() {
        return changeType;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public ItemKind getType() {
        return ItemKind.Information;
    }

    @Override
    public FeatureItem getDetails() {
        // Returns this object, since the item already is the FeatureItem; VersionHeaderItem
        // returns null here instead.
        return this;
    }
}
