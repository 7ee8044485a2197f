/*
 * Lists the five kinds of element; SimpleElement always reports Header.
 */
package app.model.element;

public enum ElementType {
    Header, Row, Figure, Formula, Graphical
}
