package app.sequence;

/**
 * This enum follows the same order as SequenceParameter, with Ratio in the slot Difference holds
 * there, so constants at the same position share an ordinal.
 */
public enum GeometricParameter
{
    // Main parameters
    InitialValue, // Initial value (a₁)
    NthValue, // Nth value (aₙ)
    Ratio, // Ratio (q)
    Sum, // Sum of initial n terms (Sn)
    NthIndex, // Nth index (n)

    // Additional parameters
    MthValue, // Mth value (aₘ)
    MthIndex, // Mth index (m)

    // General formula
    GeneralFormula // General formula
}
