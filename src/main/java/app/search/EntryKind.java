/*
 * Roles a search entry can have; search skips Header entries.
 */
package app.search;

public enum EntryKind {
    Header, Executive, Ad;
}
