/*
 * Adds the fields an Information entry carries beyond its ReleaseItem title.
 */
package app.changelog;

public interface FeatureItem extends ReleaseItem {
    Boolean isImportant();
    String getDescription();
    ChangeType getChangeType();
    int getOrder();
}
