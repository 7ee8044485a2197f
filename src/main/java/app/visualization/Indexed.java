/*
 * Anything that exposes an integer index.
 */
package app.visualization;

public interface Indexed {
    int getIndex();
}
