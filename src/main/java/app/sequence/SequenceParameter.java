package app.sequence;

/**
 * Other classes use these constants by ordinal() as integer keys for labels, term displays and
 * substitutions. Reordering or inserting constants changes every such key.
 */
public enum SequenceParameter
{
    // Main parameters
    InitialValue, // Initial value (a₁)
    NthValue, // Nth value (aₙ)
    Difference, // Difference (r)
    Sum, // Sum of initial n terms (Sn)
    NthIndex, // Nth index (n)

    // Additional parameters
    MthValue, // Mth value (aₘ)
    MthIndex, // Mth index (m)

    // General formula
    GeneralFormula // General formula
}
