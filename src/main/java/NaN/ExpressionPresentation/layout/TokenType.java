/*
 * Names every tag kind the parser can report and links each opening kind to the layout type built
 * for it. The static block sets counterpart for opening tokens only. End tokens and PI,
 * INTERPUNCT, SIN, COS, TG and CTG keep the Default set by the field initializer.
 */
package NaN.ExpressionPresentation.layout;

import NaN.ExpressionPresentation.ExpressionItemType;

/**
 * Parser token tags used while converting raw expression strings into layout trees.
 */
public enum TokenType {
    FRACTIONBEGIN,
    FRACTIONBEGINNUMBER,
    FRACTIONEND,
    COUNTERBEGIN,
    COUNTEREND,
    DENOMINATORBEGIN,
    DENOMINATOREND,
    SQRT,
    SQRTEND,
    SQRTPOW,
    SQRTPOWEND,
    POW,
    POWEND,
    CURRENTPOS,
    PI,
    INTERPUNCT,
    SIN,
    COS,
    TG,
    CTG,
    SUB,
    SUBEND,
    ROWBEGIN,
    ROWEND,
    COLBEGIN,
    COLEND,
    MATRIXBEGIN,
    MATRIXEND,
    DEFAULT,
    HLINEBEGIN,
    HLINEEND,
    HLINEPHRASEBEGIN,
    HLINEPHRASEEND,
    EQUATIONSBEGIN,
    EQUATIONSEND,
    LINESBEGIN,
    LINESEND,
    COLORBEGIN,
    COLOREND,
    COLORNUMBERBEGIN,
    COLORNUMBEREND,
    TABLEBEGIN,
    TABLEEND;

    static {
        FRACTIONBEGIN.counterpart = ExpressionItemType.Fraction;
        FRACTIONBEGINNUMBER.counterpart = ExpressionItemType.Fraction;
        COUNTERBEGIN.counterpart = ExpressionItemType.Counter;
        DENOMINATORBEGIN.counterpart = ExpressionItemType.Denominator;
        SQRT.counterpart = ExpressionItemType.Sqrt;
        SQRTPOW.counterpart = ExpressionItemType.SqrtPow;
        POW.counterpart = ExpressionItemType.Pow;
        SUB.counterpart = ExpressionItemType.SubScript;
        ROWBEGIN.counterpart = ExpressionItemType.Row;
        COLBEGIN.counterpart = ExpressionItemType.Col;
        MATRIXBEGIN.counterpart = ExpressionItemType.Matrix;
        TABLEBEGIN.counterpart = ExpressionItemType.Table;
        EQUATIONSBEGIN.counterpart = ExpressionItemType.Equations;
        LINESBEGIN.counterpart = ExpressionItemType.Lines;
        DEFAULT.counterpart = ExpressionItemType.Default;
        HLINEBEGIN.counterpart = ExpressionItemType.HLine;
        HLINEPHRASEBEGIN.counterpart = ExpressionItemType.HLinePhrase;
        COLORBEGIN.counterpart = ExpressionItemType.Color;
        COLORNUMBERBEGIN.counterpart = ExpressionItemType.ColorNumber;
        CURRENTPOS.counterpart = ExpressionItemType.CurrentPos;
    }

    /**
     * DEFAULT itself is also given Default below, so end tokens and plain text share the same
     * counterpart.
     */
    private ExpressionItemType counterpart = ExpressionItemType.Default;

    /** Returns the matching layout node type for this token. */
    public ExpressionItemType getCounterpart() {
        return counterpart;
    }
}
