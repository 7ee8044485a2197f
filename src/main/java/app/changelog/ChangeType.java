/*
 * Lists the three kinds of change a changelog entry can record.
 */
package app.changelog;

public enum ChangeType {
    ApplicationFeature,
    BugFix,
    ApplicationLook
};
