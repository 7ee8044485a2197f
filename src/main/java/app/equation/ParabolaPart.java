package app.equation;

/**
 * 포물선 공식 안에서 선택할 수 있는 항을 나타낸다.
 */
public enum ParabolaPart {
    /**
     * Order defines the ordinals; reordering changes any index derived from it.
     */
    CoefficientA,
    CoefficientB,
    CoefficientC,
    Discriminant,
    DiscriminantSquareRoot,
    Root1,
    Root2,
    Root0,
    CoefficientP,
    CoefficientQ,
    PointX,
    PointY,
    PointYValue,
    VertexPoint,
    FreeForm,
}
