package NaN.ExpressionPresentation.layout;

/**
 * Layout classification for matrix/table container nodes.
 */
public enum TableKind {
    /**
     * Matrix is built from Matrix nodes, Equation from Equations, None from Lines and Middle from
     * Table.
     */
    Matrix,
    Equation,
    None,
    Middle
}
