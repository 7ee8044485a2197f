/*
 * Tells header rows of a changelog apart from entries that carry details.
 */
package app.changelog;

public enum ItemKind {
    VersionHeader,
    Information
}
