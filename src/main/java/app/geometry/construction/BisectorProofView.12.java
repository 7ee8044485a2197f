package app.geometry.construction;

import app.PolynomialFormatter;
import app.RelationOperator;
import app.TermTable;
import app.Validatable;
import calc.expr.EntryType;
import app.calc.expr.Expression;
import calc.expr.ExpressionCheck;
import app.calc.expr.ExpressionFormatter;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TextValue;
import calc.expr.Variable;
import app.equation.CoefficientSlot;
import app.equation.Equation;
import app.equation.EquationSolver;
import app.equation.EquationSolver2;
import app.equation.EquationState;
import app.equation.GeometrySolverBase;
import app.geometry.theorem.Theorem;
import app.geometry.theorem.TheoremLabels;
import app.i18n.Translator;

import java.util.ArrayList;

public class BisectorProofView extends GeometrySolverBase implements Validatable {
    private Numeric descriptiveCondition;
    private Numeric pointAX;
    private Numeric pointAY;
    private Numeric pointBX;
    private Numeric pointBY;
    private Numeric pointCX;
    private Numeric pointCY;
    private Numeric midpointX;
    private Numeric midpointY;
    private Numeric pointZX;
    private Numeric pointZY;
    private Numeric distanceFromPointZToLineAB;
    private Numeric lengthAB;
    private Numeric distanceBetweenLines;
    private final GeometryFormulas builder;
    private EquationState equationState;
    private Equation lineAB;
    private Equation lineABReflected;
    private Equation lineAC;
    private Equation lineAngleBisector;

    /**
     * Finds the point on a stored line lying at distance |AB| from the corner by solving the line
     * equation together with the distance formula. Does nothing unless the line is valid, the
     * corner has both coordinates and the length is set.
     */
    public void constructPointFromDistance(ConstructionProperty lineEndpointB, ConstructionProperty lineEndpointA, ConstructionProperty corner) {
        Equation e = getStoredObject(lineEndpointA.ordinal());
        ConstructionProperty lengthProperty = ConstructionProperty.LengthAB;
        Numeric length = getPropertyValue(lengthProperty.ordinal());
        if (Conditions.isValid(e) && hasBothCoords(corner.ordinal()) && length != null) {
            Numeric firstX;
            Numeric firstY;
            Numeric secondX;
            Numeric secondY;
            int firstIndex;
            int secondIndex;
            // When the unknown point is A, it takes the first slot of the distance formula and the
            // corner the second; otherwise the order is swapped, so the formula always reads with
            // A first.
            if (lineEndpointB == ConstructionProperty.PointA) {
                firstX = new Variable("x");
                firstY = new Variable("y");
                secondX = getOriginalX(corner.ordinal());
                secondY = getOriginalY(corner.ordinal());
                firstIndex = lineEndpointB.ordinal();
                secondIndex = corner.ordinal();
            } else {
                firstX = getOriginalX(corner.ordinal());
                firstY = getOriginalY(corner.ordinal());
                secondX = new Variable("x");
                secondY = new Variable("y");
                firstIndex = corner.ordinal();
                secondIndex = lineEndpointB.ordinal();
            }
            int targetIndex = lineEndpointB.ordinal();
            // The target's coordinates are cleared before solving, so a failed solve leaves no
            // stale point behind.
            resetPointCoords(targetIndex);
            MathDocument doc = getDocument(targetIndex);
            // The result depends on the line, the corner and the length AB, so a change in any of
            // them recomputes this section.
            setDependencies(targetIndex, new int[]{lineEndpointA.ordinal(), corner.ordinal(), lengthProperty.ordinal()});
            // Decides which variable the line equation is solved for: y when the line contains y,
            // otherwise x.
            boolean containsY = ExpressionCheck.containsVariable(Expression.subtract(e.getLhs(), e.getRhs()), "y");
            if (e.containsVariables("x", "y")) {
                // Solve the line equation for one variable before substituting
                EquationSolver es = EquationSolver.solveFor(e.getLhs(), e.getRhs(), !containsY);
                ArrayList<MathDocument> items = es.getSteps();
                // Only the second step document is used, captioned with the name of the line it
                // came from.
                items.get(1).getEntry(0).setCaption(captions.get(lineEndpointA.ordinal()));
                // Rebuilt as an equality with the solved variable alone on the left, keeping the
                // variable's arguments.
                e = new Equation(new Variable(es.getSolvedVariable().getName(), es.getSolvedVariable().getArguments()), es.getSolution(), RelationOperator.Equal);
                doc.merge(items.get(1));
            } else {
                doc.add(new MathEntry(builder.equality(e.getLhs().toFormula(), e.getRhs().toFormula())));
                setDescription(targetIndex, captions.get(lineEndpointA.ordinal()));
            }
            doc.add(new MathEntry(builder.distanceFormula(firstIndex, secondIndex, null, null, null, null, null, false)));
            doc.getEntry(doc.size() - 1).setCaption(TheoremLabels.theoremName(Theorem.DistanceBeetweenTwoPoints));
            doc.add(new MathEntry(builder.distanceFormula(firstIndex, secondIndex, firstX, firstY, secondX, secondY, length, false)));
            TextValue text = new ExpressionFormatter()
                    .format(Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s i d\u0142ugo\u015b\u0107 odcinka"),
                    new String[][]{ToolNames.namesOf(corner.ordinal())});
            doc.getEntry(doc.size() - 1).setComment(text);
            doc.getEntry(doc.size() - 1).setNote(Translator.translate("Rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144"));
            // The distance formula is turned into a polynomial equation so it can be the second
            // equation of the system.
            EquationSolver distanceSolver = EquationSolver.fromFormula(builder.distanceFormula(firstIndex, secondIndex, firstX, firstY, secondX, secondY, length, false).toPolynomial(), new PolynomialFormatter());
            EquationSolver2 es2 = new EquationSolver2(false);
            es2.setShowSteps(false);
            es2.setFirstLhs(e.getLhs());
            es2.setFirstRhs(e.getRhs());
            es2.setSecondLhs(distanceSolver.getLhs());
            es2.setSecondRhs(distanceSolver.getRhs());
            // The line and the circle of the given radius around the corner may meet in zero, one
            // or two points.
            es2.solve();
            doc.include(es2.getDocument(EquationSolver2.SolveMethod.BySubstitution.code()));
            boolean isSolved = es2.hasSolution();
            Numeric x = null;
            Numeric y;
            Numeric otherY;
            Numeric otherX;
            // With no solution x and y stay null and the result entry is built with null
            // coordinates.
            if (isSolved) {
                x = es2.getSolutionX();
                y = es2.getSolutionY();
                setPropertyValue(builder.xPropertyOf(targetIndex), x);
                setPropertyValue(builder.yPropertyOf(targetIndex), y);
                // A second intersection is stored as the target's second value rather than as a
                // separate point.
                if (es2.hasSecondSolution()) {
                    otherX = es2.getSecondaryCell(CoefficientSlot.ResultX.ordinal());
                    otherY = es2.getSecondaryCell(CoefficientSlot.ResultY.ordinal());
                    setPropertySecondValue(builder.xPropertyOf(targetIndex), otherX);
                    setPropertySecondValue(builder.yPropertyOf(targetIndex), otherY);
                } else {
                    otherY = null;
                    otherX = null;
                }
            } else {
                otherX = null;
                otherY = null;
                y = null;
            }
            doc.append(new MathEntry(builder.pointFormula(targetIndex, x, y), EntryType.Result));
            if (otherX != null) {
                doc.append(new MathEntry(builder.pointFormula(targetIndex, otherX, otherY), EntryType.Result));
            }
            closeSection(targetIndex);
        }
    }

    /**
     * Ustawia wartość właściwości distanceFromPointZToLineAB
     * @param value the distanceFromPointZToLineAB to set
     */
    public void setDistanceFromPointZToLineAB(Numeric value) {
        // The old value is kept so listeners receive both the new and the previous value.
        Numeric oldValue = distanceFromPointZToLineAB;
        distanceFromPointZToLineAB = value;
        notifyPropertyChanged(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), distanceFromPointZToLineAB, oldValue);
    }

    public void constructPointOnLine(ConstructionProperty lineEndpointA, ConstructionProperty lineEndpointB, ConstructionProperty lineEu) {
        Equation e = getStoredObject(lineEu.ordinal());
        if (Conditions.isValid(e) && hasBothCoords(lineEndpointB.ordinal())) {
            Numeric dx = getOriginalX(lineEndpointB.ordinal());
            Numeric dy = getOriginalY(lineEndpointB.ordinal());
            int index = lineEndpointA.ordinal();
            resetPointCoords(index);
            MathDocument doc = getDocument(index);
            setDependencies(index, new int[]{lineEu.ordinal(), lineEndpointB.ordinal()});
            // The sides are cloned so substitution and simplification below leave the stored line
            // equation unchanged.
            Numeric tmp1 = e.getLhs().clone();
            Numeric tmp2 = e.getRhs().clone();
            doc.append(new MathEntry(builder.equality(tmp1.toFormula(), tmp2.toFormula()), captions.get(Integer.valueOf(lineEu.ordinal()))));
            TextValue text = new ExpressionFormatter()
                    .format(Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s"),
                    new String[][]{ToolNames.namesOf(lineEndpointB.ordinal())});
            Numeric substitutedLhs = tmp1.substitute("x", dx.clone()).substitute("y", dy.clone());
            Numeric substitutedRhs = tmp2.substitute("x", dx.clone()).substitute("y", dy.clone());
            doc.append(new MathEntry(builder.equality(substitutedLhs.toFormula(), substitutedRhs.toFormula()), text));
            substitutedLhs.simplify();
            substitutedRhs.simplify();
            Variable sl;
            // The point lies on the line exactly when both sides reduce to the same value after
            // substituting its coordinates and simplifying.
            if (MathUtils.equal(substitutedLhs.getValue(), substitutedRhs.getValue())) {
                doc.append(new MathEntry(builder.equality(substitutedLhs.toFormula(), substitutedRhs.toFormula())));
                sl = new Variable("sl", new String[]{Translator.translate("Punkt le\u017cy na prostej")});
            } else {
                doc.append(new MathEntry(builder.relation(substitutedLhs.toFormula(), substitutedRhs, null, false, RelationOperator.NotEqual)));
                sl = new Variable("sl", new String[]{Translator.translate("Punkt le\u017cy poza prost\u0105")});
            }
            setPropertyValue(index, sl);
            doc.append(new MathEntry(sl.toFormula()));
            closeSection(index);
        }
    }

    /**
     * Ustawia wartość właściwości lengthAB
     * @param value the lengthAB to set
     */
    public void setLengthAB(Numeric value) {
        Numeric oldValue = lengthAB;
        lengthAB = value;
        notifyPropertyChanged(ConstructionProperty.LengthAB.ordinal(), lengthAB, oldValue);
    }

    /**
     * Finds the segment endpoints on a line given the midpoint and |AB|: each endpoint lies |AB|/2
     * from the midpoint, so the two intersections become the two endpoints. Does nothing unless
     * the line is valid, the midpoint has both coordinates and the length is set.
     */
    public void constructMidpoint(ConstructionProperty lineEndpointA, ConstructionProperty corner, ConstructionProperty lineEndpointB) {
        Equation e = getStoredObject(lineEndpointB.ordinal());
        ConstructionProperty lengthProperty = ConstructionProperty.LengthAB;
        Numeric length = getPropertyValue(lengthProperty.ordinal());
        ConstructionProperty midpoint = ConstructionProperty.Midpoint;
        if (Conditions.isValid(e) && hasBothCoords(midpoint.ordinal()) && length != null) {
            Numeric firstX;
            Numeric firstY;
            Numeric secondX;
            Numeric secondY;
            int firstIndex;
            int secondIndex;
            if (lineEndpointA == ConstructionProperty.PointA) {
                firstX = new Variable("x");
                firstY = new Variable("y");
                secondX = getOriginalX(midpoint.ordinal());
                secondY = getOriginalY(midpoint.ordinal());
                firstIndex = lineEndpointA.ordinal();
                secondIndex = midpoint.ordinal();
            } else {
                firstX = getOriginalX(midpoint.ordinal());
                firstY = getOriginalY(midpoint.ordinal());
                secondX = new Variable("x");
                secondY = new Variable("y");
                firstIndex = midpoint.ordinal();
                secondIndex = lineEndpointA.ordinal();
            }
            int targetIndex = lineEndpointA.ordinal();
            resetPointCoords(targetIndex);
            MathDocument doc = getDocument(targetIndex);
            setDependencies(targetIndex, new int[]{lineEndpointB.ordinal(), midpoint.ordinal(), lengthProperty.ordinal()});
            boolean containsY = ExpressionCheck.containsVariable(Expression.subtract(e.getLhs(), e.getRhs()), "y");
            if (e.containsVariables("x", "y")) {
                // Solve the line equation for one variable before substituting
                EquationSolver es = EquationSolver.solveFor(e.getLhs(), e.getRhs(), !containsY);
                ArrayList<MathDocument> items = es.getSteps();
                items.get(1).getEntry(0).setCaption(captions.get(lineEndpointB.ordinal()));
                e = new Equation(new Variable(es.getSolvedVariable().getName(), es.getSolvedVariable().getArguments()), es.getSolution(), RelationOperator.Equal);
                doc.merge(items.get(1));
            } else {
                doc.add(new MathEntry(builder.equality(e.getLhs().toFormula(), e.getRhs().toFormula())));
                setDescription(targetIndex, captions.get(lineEndpointB.ordinal()));
            }
            doc.add(new MathEntry(builder.midpointStatement()));
            doc.add(new MathEntry(builder.lengthStatement(length)));
            // The midpoint halves the segment, so |AS| = |AB| / 2
            Numeric lengthAS = Expression.multiply(length, new Rational(1L, 2L));
            doc.add(new MathEntry(builder.valueFormula(ConstructionProperty.LengthAS.ordinal(), lengthAS)));
            doc.add(new MathEntry(builder.distanceFormula(firstIndex, secondIndex, null, null, null, null, null, false)));
            doc.getEntry(doc.size() - 1).setCaption(TheoremLabels.theoremName(Theorem.DistanceBeetweenTwoPoints));
            doc.add(new MathEntry(builder.distanceFormula(firstIndex, secondIndex, firstX, firstY, secondX, secondY, lengthAS, false)));
            TextValue text = new ExpressionFormatter()
                    .format(Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s i d\u0142ugo\u015b\u0107 odcinka"),
                    new String[][]{ToolNames.namesOf(midpoint.ordinal())});
            doc.getEntry(doc.size() - 1).setComment(text);
            doc.getEntry(doc.size() - 1).setNote(Translator.translate("Rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144"));
            EquationSolver distanceSolver = EquationSolver.fromFormula(builder.distanceFormula(firstIndex, secondIndex, firstX, firstY, secondX, secondY, lengthAS, false).toPolynomial(), new PolynomialFormatter());
            EquationSolver2 es2 = new EquationSolver2(false);
            es2.setShowSteps(false);
            es2.setFirstLhs(e.getLhs());
            es2.setFirstRhs(e.getRhs());
            es2.setSecondLhs(distanceSolver.getLhs());
            es2.setSecondRhs(distanceSolver.getRhs());
            es2.solve();
            doc.include(es2.getDocument(EquationSolver2.SolveMethod.BySubstitution.code()));
            boolean isSolved = es2.hasSolution();
            Numeric x = null;
            Numeric y;
            Numeric otherY;
            Numeric otherX;
            if (isSolved) {
                x = es2.getSolutionX();
                y = es2.getSolutionY();
                setPropertyValue(builder.xPropertyOf(targetIndex), x);
                setPropertyValue(builder.yPropertyOf(targetIndex), y);
                // The second intersection is stored as the other endpoint (the corner argument),
                // not as a second value of the target.
                if (es2.hasSecondSolution()) {
                    otherX = es2.getSecondaryCell(CoefficientSlot.ResultX.ordinal());
                    otherY = es2.getSecondaryCell(CoefficientSlot.ResultY.ordinal());
                    setPropertyValue(builder.xPropertyOf(corner.ordinal()), otherX);
                    setPropertyValue(builder.yPropertyOf(corner.ordinal()), otherY);
                } else {
                    otherY = null;
                    otherX = null;
                }
            } else {
                otherX = null;
                otherY = null;
                y = null;
            }
            doc.append(new MathEntry(builder.pointFormula(targetIndex, x, y), EntryType.Result));
            if (otherX != null) {
                doc.append(new MathEntry(builder.pointFormula(corner.ordinal(), otherX, otherY), EntryType.Result));
            }
            closeSection(targetIndex);
            // The corner's section reuses the target's document, since both endpoints come out of
            // the same system.
            int cornerIndex = corner.ordinal();
            resetPointCoords(cornerIndex);
            getDocument(cornerIndex).include(getDocument(lineEndpointA.ordinal()));
            closeSection(cornerIndex);
        }
    }

    /**
     * Ustawia wartość właściwości lineAB
     * @param value the lineAB to set
     */
    public void setLineAB(Numeric value) {
        // Only the right-hand side of the line equation is replaced; listeners get the new and old
        // right-hand sides.
        Numeric oldValue = lineAB.getRhs();
        lineAB.setRhs(value);
        notifyPropertyChanged(ConstructionProperty.LineAB.ordinal(), lineAB.getRhs(), oldValue);
    }

    /**
     * Builds the line through the first two points and checks whether the third satisfies it. Runs
     * only when all three points have both coordinates.
     */
    public void constructCollinearPoints(ConstructionProperty target, ConstructionProperty firstPoint, ConstructionProperty secondPoint, ConstructionProperty checkedPoint) {
        if (hasBothCoords(checkedPoint.ordinal()) && hasBothCoords(firstPoint.ordinal()) && hasBothCoords(secondPoint.ordinal())) {
            // Only the equation's sides are substituted; whether the point lies on the line is
            // decided by comparing their simplified values.
            Numeric x1 = getOriginalX(firstPoint.ordinal());
            Numeric y1 = getOriginalY(firstPoint.ordinal());
            Numeric x2 = getOriginalX(secondPoint.ordinal());
            Numeric y2 = getOriginalY(secondPoint.ordinal());
            Numeric x3 = getOriginalX(checkedPoint.ordinal());
            Numeric y3 = getOriginalY(checkedPoint.ordinal());
            int lineIndex = target.ordinal();
            resetPointCoords(lineIndex);
            MathDocument doc = getDocument(lineIndex);
            setDependencies(lineIndex, new int[]{firstPoint.ordinal(), secondPoint.ordinal(), checkedPoint.ordinal()});
            setStepTitle(lineIndex,
                    new ExpressionFormatter()
                    .format(Translator.translate("Wyznaczamy r\u00f3wnanie prostej przechodz\u0105cej przez punkty %s i %s, a nast\u0119pnie wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s"),
                    ToolNames.namesOf(firstPoint.ordinal()), ToolNames.namesOf(secondPoint.ordinal()), ToolNames.namesOf(checkedPoint.ordinal())));
            Equation e = buildLineThroughPoints(lineIndex, firstPoint.ordinal(), secondPoint.ordinal(), x1, y1, x2, y2);
            TextValue exprText = new ExpressionFormatter()
                    .format(Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s"),
                    new String[][]{ToolNames.namesOf(checkedPoint.ordinal())});
            // Cloned so substituting the checked point's coordinates does not alter the line
            // equation built for this section.
            Numeric lhs = e.getLhs().clone();
            Numeric rhs = e.getRhs().clone();
            Numeric substitutedLhs = lhs.substitute("x", x3.clone()).substitute("y", y3.clone());
            Numeric substitutedRhs = rhs.substitute("x", x3.clone()).substitute("y", y3.clone());
            doc.append(new MathEntry(builder.equality(substitutedLhs.toFormula(), substitutedRhs.toFormula()), exprText));
            substitutedLhs.simplify();
            substitutedRhs.simplify();
            Variable sl;
            // The three points are collinear exactly when the third point's coordinates satisfy
            // the line through the first two.
            if (MathUtils.equal(substitutedLhs.getValue(), substitutedRhs.getValue())) {
                doc.append(new MathEntry(builder.equality(substitutedLhs.toFormula(), substitutedRhs.toFormula())));
                sl = new Variable("sl", new String[]{Translator.translate("Punkty s\u0105 wsp\u00f3\u0142liniowe")});
            } else {
                doc.append(new MathEntry(builder.relation(substitutedLhs.toFormula(), substitutedRhs, null, false, RelationOperator.NotEqual)));
                sl = new Variable("sl", new String[]{Translator.translate("Punkty nie s\u0105 wsp\u00f3\u0142liniowe")});
            }
            setPropertyValue(lineIndex, sl);
            doc.append(new MathEntry(sl.toFormula()));
            closeSection(lineIndex);
        }
    }

    /**
     * Ustawia wartość właściwości lineABReflected
     * @param value the lineABReflected to set
     */
    public void setLineABReflected(Numeric value) {
        Numeric oldValue = lineABReflected.getRhs();
        lineABReflected.setRhs(value);
        notifyPropertyChanged(ConstructionProperty.LineABReflected.ordinal(), lineABReflected.getRhs(), oldValue);
    }

    /**
     * Clears every section's value, and its second value where one exists, before the computed
     * points and the base state are reset.
     */
    @Override
    public void resetSections() {
        for (Integer tab : tabs) {
            int index = tab;
            setPropertyValue(index, null);
            if (getSecondValue(index) != null) {
                setSecondValue(index, null);
            }
        }
        resetComputedPoints();
        super.resetSections();
    }

    /**
     * Computes segment = second − first; for example, first = 3 and second = 8 give 5. Runs only
     * when both values are set.
     */
    public void constructSegmentRelation(ConstructionProperty segment, ConstructionProperty first, ConstructionProperty second) {
        Numeric e1 = getPropertyValue(first.ordinal());
        Numeric e2 = getPropertyValue(second.ordinal());
        if (e1 != null && e2 != null) {
            // The section shown is looked up from the segment, which may differ from the segment's
            // own property index.
            int index = builder.sectionFor(segment.ordinal());
            resetPointCoords(index);
            MathDocument doc = getDocument(index);
            doc.append(new MathEntry(builder.segmentDifferenceFormula(segment.ordinal(), first.ordinal(), second.ordinal())));
            // Links the section to both inputs so a change in either recomputes the difference.
            linkDependencies(index, new int[]{first.ordinal(), second.ordinal()}, true);
            doc.append(new MathEntry(builder.segmentDifferenceSubstituted(segment.ordinal(), first.ordinal(), second.ordinal(), e1, e2)));
            Numeric result = Expression.subtract(e2, e1);
            setPropertyValue(segment.ordinal(), result);
            doc.append(new MathEntry(builder.valueFormula(segment.ordinal(), result), EntryType.Result));
            closeSection(index);
        }
    }

    /**
     * Ustawia wartość właściwości lineAC
     * @param value the lineAC to set
     */
    public void setLineAC(Numeric value) {
        Numeric oldValue = lineAC.getRhs();
        lineAC.setRhs(value);
        notifyPropertyChanged(ConstructionProperty.LineAC.ordinal(), lineAC.getRhs(), oldValue);
    }

    /**
     * Returns the stored coordinate for point coordinate properties and null for any other
     * property. The index must be a valid ConstructionProperty ordinal.
     */
    @Override
    public Numeric getSecondaryCell(int index) {
        ConstructionProperty prop = ConstructionProperty.values()[index];
        switch (prop) {
            case PointAX:
                return pointAX;
            case PointAY:
                return pointAY;
            case PointBX:
                return pointBX;
            case PointBY:
                return pointBY;
            case PointCX:
                return pointCX;
            case PointCY:
                return pointCY;
            case MidpointX:
                return midpointX;
            case MidpointY:
                return midpointY;
            case PointZX:
                return pointZX;
            case PointZY:
                return pointZY;
            default:
                return null;
        }
    }

    /**
     * Ustawia wartość właściwości lineAngleBisector
     * @param value the lineAngleBisector to set
     */
    public void setLineAngleBisector(Numeric value) {
        Numeric oldValue = lineAngleBisector.getRhs();
        lineAngleBisector.setRhs(value);
        notifyPropertyChanged(ConstructionProperty.LineAngleBisector.ordinal(), lineAngleBisector.getRhs(), oldValue);
    }

    /**
     * Uses the default labels from GeometryFormulas.
     */
    public BisectorProofView(ConstructionType constructionType, TermTable termTable) {
        this(constructionType, termTable, GeometryFormulas.createLabels());
    }
}
