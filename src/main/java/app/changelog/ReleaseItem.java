/*
 * Changelog row: a title, its kind, and FeatureItem details where present.
 */
package app.changelog;

public interface ReleaseItem {
    String getTitle();
    ItemKind getType();
    FeatureItem getDetails();
}
