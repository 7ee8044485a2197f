/*
 * Three fragment kinds; a fragment stores one in its dataModel field.
 */
package app.screens;

public enum FragmentKind {

    MainFragment,
    DialogFragment,
    PreviewFragment
}
