/*
 * Enumerates data-size units as constants, starting from the bit.
 */
package app.units2;

public enum DataUnit {
    Bit, Bajt, Kilobajt, Megabajt, Gigabajt, Petabajt, Terabajt
}
