package app.sequence;

/**
 * Typ wyliczeniowy definiujący numery identyfikacyjne wartości w szeregu geometrycznym.
 *
 * @see SeriesFormulas
 */
public enum SeriesVariable {

    /** Pierwszy wyraz postępu z którego utworzony jest ciąg. */
    InitialValue,

    /** Iloraz postępu, stosunek dwu kolejnych wyrazów. */
    Ratio,

    /** Suma wyrazów postępu. */
    Sum
}
