/*
 * Time unit constants, listed from Nanosekunda to Rok.
 */
package app.units2;

public enum TimeUnit
    {
    Nanosekunda,
    Mikrosekunda,
    Milisekunda,
    Sekunda,
    Minuta,
    Kwadrans,
    Godzina,
    Dzien,
    Tydzien,
    Miesiac,
    Rok
    };
