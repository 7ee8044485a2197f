/*
 * Tags each LayoutNode; ExpressionDrawer switches on it, drawing Default, Sqrt, Fraction, Matrix,
 * Col, HLine, Equations and CurrentPos only.
 */
package NaN.ExpressionPresentation;

public enum ExpressionItemType{
    Fraction,
    Counter,
    Denominator,
    Pow,
    Sqrt,
    SqrtPow,
    Default,
    Start,
    Operator,
    Bracket,
    DecimalSeparator,
    End,
    DeleteAll,
    Delete,
    SubScript,
    Row,
    Col,
    Matrix,
    HLine,
    HLinePhrase,
    Equations,
    Lines,
    Color,
    ColorNumber,
    CurrentPos,
    Table,
    Reciprocal,
    TwoPoints,
    Vector2D
}
