/*
 * Changelog row that carries only a title and reports the VersionHeader kind.
 */
package app.changelog;

public class VersionHeaderItem implements ReleaseItem {

    private String title;

    public VersionHeaderItem(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ItemKind getType() {
        return ItemKind.VersionHeader;
    }

    @Override
    public FeatureItem getDetails() {
        // Headers have no details, so callers check getType() before dereferencing this result.
        return null;
    }
}
