/*
 * Constants naming text size categories, including POW-prefixed variants and a shape size.
 */
package app;

public enum TextSizeKind {
    TEXTSIZE,
    POWTEXTSIZE,
    TEXTSMALLSIZE,
    POWTEXTSMALLSIZE,
    TEXTSMALLESTSIZE,
    POWTEXTSMALLESSIZE,
    TEXTBIGSIZE,
    POWTEXTBIGSIZE,
    SHAPETEXTSIZE
}
