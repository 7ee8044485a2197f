package app.geometry.construction;

import android.util.Pair;
import app.equation.Equation;
import app.equation.EquationSolver;
import app.math.equation.EquationSystem;
import app.equation.GeometrySolverBase;
import app.equation.TermTriple;
import app.equation.Term;
import app.Validatable;
import app.TextStyle;
import app.RelationOperator;
import app.math.SolverSettings;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import app.math.expr.ExpressionFormatter;
import calc.expr.Numeric;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.EntryType;
import app.math.expr.Rational;
import calc.expr.TextValue;
import calc.expr.TokenTags;
import calc.expr.Variable;

import java.util.ArrayList;

public class BisectorProofView extends GeometrySolverBase implements Validatable {
    private Equation lineABReflected;
    private Numeric lineAngleBisector;
    private Numeric midpointX;
    private Numeric lineY;
    private TermTriple stepState;
    private final GeometryFormulas builder;

    /**
     * Adds a step with the line through the two given points, when both have coordinates.
     */
    public void explainReflection(ConstructionProperty output, ConstructionProperty targetLineProp, ConstructionProperty pointToReflectProp) {
        // A step is only begun when both points have coordinates. Otherwise nothing is shown and
        // nothing is stored for the output.
        if (!hasBothCoords(targetLineProp.ordinal()) || !hasBothCoords(pointToReflectProp.ordinal())) {
            return;
        }
        Numeric line2X = getOriginalX(targetLineProp.ordinal());
        Numeric line2Y = getOriginalY(targetLineProp.ordinal());
        Numeric line1X = getOriginalX(pointToReflectProp.ordinal());
        Numeric line1Y = getOriginalY(pointToReflectProp.ordinal());

        // The output property's ordinal serves as the step index for every step call and for the
        // stored line.
        int stepIndex = output.ordinal();
		beginStep(stepIndex);
		setInputs(stepIndex, new int[]{targetLineProp.ordinal(), pointToReflectProp.ordinal()});

        Equation targetLine = buildLineThroughTwoPoints(stepIndex, targetLineProp.ordinal(), pointToReflectProp.ordinal(),
                line2X, line2Y, line1X, line1Y);
        // The line is stored under the step index, where explainIntersection can read it back as
        // line A or B.
        setStoredObject(stepIndex, targetLine);
		endStep(stepIndex);
    }

    public Numeric getFirstValue() {
        return stepState.b();
    }

    public Numeric getSecondValue() {
        return stepState.c();
    }

    /**
     * Adds a step with the image of line A under the reflection in line B.
     */
    public void explainIntersection(ConstructionProperty outputProp, ConstructionProperty lineAProp, ConstructionProperty lineBProp) {
        Equation l1 = getStoredObject(lineAProp.ordinal());
        Equation l2 = getStoredObject(lineBProp.ordinal());

        // Both lines must already be stored and complete. Otherwise no step is begun.
        if (l1 == null || !l1.isComplete() || l2 == null || !l2.isComplete()) {
            return;
        }

        int stepIndex = outputProp.ordinal();
        beginStep(stepIndex);
        MathDocument doc = stepDocument(stepIndex);

        // The sides are cloned so that solving does not change the stored equations of the earlier
        // steps.
        Equation eq1 = new Equation(l1.getLhs().clone(), l1.getRhs().clone(), l1.getRelation());
        Numeric exprA = Expression.fromSides(eq1.getLhs(), eq1.getRhs());
        boolean containsYa = ExpressionCheck.hasVariable(exprA, "y");
        boolean containsXa = ExpressionCheck.hasVariable(exprA, "x");

        // The last argument is true only when the equation has no y, which is the case for a
        // vertical line.
        EquationSolver solverA = EquationSolver.create(eq1.getLhs(), eq1.getRhs(), !containsYa);
        ArrayList<MathDocument> stepsA = solverA.solve();
        // Each line is rewritten as "variable = expression" so its right side can be read for
        // slopes and constants.
        Equation eq1Resolved = new Equation(new Variable(solverA.getVariables().getFirst(), solverA.getVariables().getSecond()), solverA.getSolutionExpression(), RelationOperator.Equal);

        Equation eq2 = new Equation(l2.getLhs().clone(), l2.getRhs().clone(), l2.getRelation());
        Numeric exprB = Expression.fromSides(eq2.getLhs(), eq2.getRhs());
        boolean containsYb = ExpressionCheck.hasVariable(exprB, "y");
        boolean containsXb = ExpressionCheck.hasVariable(exprB, "x");

        EquationSolver solverB = EquationSolver.create(eq2.getLhs(), eq2.getRhs(), !containsYb);
        ArrayList<MathDocument> stepsB = solverB.solve();
        Equation eq2Resolved = new Equation(new Variable(solverB.getVariables().getFirst(), solverB.getVariables().getSecond()), solverB.getSolutionExpression(), RelationOperator.Equal);

        // Set when the lines are parallel
        boolean isHorizontalVerticalPair = false;
        // Set when the lines are perpendicular
        boolean isPerpendicularMatch = false;

        setInputs(stepIndex, new int[]{lineAProp.ordinal(), lineBProp.ordinal()});

        // Index 1 of the solver output is the document shown in the step. The first entry gets the
        // line's label, and the final entry is flagged.
        stepsA.get(1).getEntry(0).setLeftText(labelList.get(lineAProp.ordinal()));
        stepsA.get(1).getLastEntry().setFlagged(true);
        doc.appendDocument(stepsA.get(1));

        stepsB.get(1).getEntry(0).setLeftText(labelList.get(lineBProp.ordinal()));
        stepsB.get(1).getLastEntry().setFlagged(true);
        doc.appendDocument(stepsB.get(1));

        // This classifies the pair of lines. If neither line has an x, or neither has a y, both
        // are horizontal or both are vertical, so they are parallel. If the inner test fails, one
        // line is vertical and the other horizontal, so they are perpendicular. When all four
        // variables are present, the slopes decide. A slanted line paired with an axis-parallel
        // one sets neither flag and takes the general path.
        if ((containsYa || containsYb) && (containsXa || containsXb)) {
            if ((containsYa || containsXb) && (containsXa || containsYb)) {
                if (containsXa && containsYa && containsXb && containsYb) {
                    Term tA = new Term(eq1Resolved.getRhs(), new Variable("x"));
                    Term tB = new Term(eq2Resolved.getRhs(), new Variable("x"));
                    // If either slope coefficient is missing, neither flag is set, and the pair
                    // falls through to the general reflection path.
                    if (tA.getCoefficient() != null && tB.getCoefficient() != null) {
                        Numeric coefA = tA.getCoefficient();
                        Numeric coefB = tB.getCoefficient();
                        // Equal slopes mean the lines are parallel. A slope product of -1 means
                        // they are perpendicular, for example 2 and -1/2.
                        if (MathUtils.isEqual(coefA.getValue(), coefB.getValue())) {
                            isHorizontalVerticalPair = true;
                        } else if (MathUtils.isEqual(coefA.getValue() * coefB.getValue(), -1.0)) {
                            isPerpendicularMatch = true;
                        }
                    }
                }
            } else {
                isPerpendicularMatch = true;
            }
        } else {
            isHorizontalVerticalPair = true;
        }

        if (!isHorizontalVerticalPair && !isPerpendicularMatch) {
            // Reflect the intersection point and one more point of line A, then build the line through both images
            EquationSystem system = createEquationSystem(stepIndex, eq1Resolved, eq2Resolved, false);
            // The index is taken before the system is appended, so the explanation text lands on
            // the first entry of the system.
            int firstEntryIndex = doc.getEntryCount();
            doc.appendAll(system.toDocument(EquationSystem.Method.BySubstitution.code()));
            String systemText = Translator.translate("Wyznaczamy punkt przeci\u0119cia prostych. W tym celu rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144");
            doc.getEntry(firstEntryIndex).setLeftText(systemText);
            // Each early return in this path happens after beginStep. It leaves the step without a
            // stored line and without endStep.
            if (!system.hasSolution()) {
                return;
            }
            Numeric intersectionX = system.getX();
            Numeric intersectionY = system.getY();
            String intersectionText = Translator.translate("Punkt przeci\u0119cia prostych ma wsp\u00f3\u0142rz\u0119dne");
            ConstructionProperty intersectionPoint = ConstructionProperty.PointZ;
            // The intersection is shown under the fixed label PointZ, and the later line
            // explanation refers to it by that label.
            doc.addEntry(new MathEntry(builder.point(intersectionPoint.ordinal(), system.getX(), system.getY()), intersectionText));

            ConstructionProperty helperPoint = ConstructionProperty.PointA;
            // The sample value for the helper point's free coordinate is 0, unless the
            // intersection already has 0 in that coordinate; then it is 1. This keeps the helper
            // point distinct from the intersection, so the two images define a line. For example,
            // an intersection at (0, 4) on a slanted line A gives the helper point x = 1.
            int sampleValue = (containsYa ? intersectionX.isZero() : intersectionY.isZero()) ? 1 : 0;
            String freeVariable = containsYa ? "x" : "y";
            TextValue helperExplanation = new ExpressionFormatter().format(Translator.translate("Wyznaczamy wsp\u00f3\u0142rz\u0119dne dowolnego punktu %s na prostej %s np. gdy %s=%s"), terms.termLabels(helperPoint.ordinal()), terms.termLabels(lineAProp.ordinal()), new String[]{freeVariable}, new String[]{Integer.toString(sampleValue)});
            long sample = sampleValue;
            // The free variable is fixed to the sample value in both sides of A's resolved
            // equation, and the solver then gives the other coordinate.
            EquationSolver helperSolver = EquationSolver.create(eq1Resolved.getLhs().clone().substitute(freeVariable, new Rational(sample)), eq1Resolved.getRhs().clone().substitute(freeVariable, new Rational(sample)), !containsYa);
            ArrayList<MathDocument> helperSteps = helperSolver.solve();
            helperSteps.get(1).getEntry(0).setLeftContent(helperExplanation);
            doc.appendDocument(helperSteps.get(1));
            if (!helperSolver.isSolved()) {
                return;
            }
            Numeric helperX = containsYa ? new Rational(sample) : helperSolver.getSolutionExpression();
            Numeric helperY = containsYa ? helperSolver.getSolutionExpression() : new Rational(sample);
            doc.addEntry(new MathEntry(builder.point(helperPoint.ordinal(), helperX, helperY)));

            // The helper point is reflected in line B. A null result ends the step here.
            Pair<Numeric, Numeric> reflected = reflectPoint(stepIndex, eq2Resolved, helperX, helperY, lineBProp, helperPoint);
            if (reflected == null) {
                return;
            }
            ConstructionProperty reflectedPoint = ConstructionProperty.PointB;
            TextValue lineExplanation = new ExpressionFormatter().format(Translator.translate("Wyznaczamy r\u00f3wnanie prostej %s na podstawie punkt\u00f3w %s i %s"), terms.termLabels(stepIndex), terms.termLabels(intersectionPoint.ordinal()), terms.termLabels(reflectedPoint.ordinal()));
            doc.addEntry(new MathEntry(builder.lineThrough(intersectionPoint.ordinal(), reflectedPoint.ordinal()), lineExplanation));
            EquationSolver lineSolver = EquationSolver.fromExpression(builder.lineThroughPoints(intersectionPoint.ordinal(), reflectedPoint.ordinal(), intersectionX, intersectionY, reflected.first, reflected.second).expression(),
                    new SolverSettings());
            // When both points share an x value, the line through them is vertical and has no
            // slope form. The solver is told so.
            lineSolver.setVertical(MathUtils.isEqual(intersectionX.getValue(), reflected.first.getValue()));
            doc.appendDocument(lineSolver.solve().get(1));
            if (!lineSolver.isSolved()) {
                return;
            }
            // The reflected line is kept in a field on this path, with the solved variable on the
            // left.
            lineABReflected = new Equation(new Variable(lineSolver.getVariables().getFirst(), lineSolver.getVariables().getSecond()), lineSolver.getSolutionExpression(), RelationOperator.Equal);
            // The last entry of the line solution is marked as the step's result.
            doc.getLastEntry().setType(EntryType.Result);
        } else if (isHorizontalVerticalPair) {
            if (containsXa && containsXb && !containsYa && !containsYb) { // both vertical (x = c)
                // Two vertical lines with the same constant coincide, so the image is line A
                // itself.
                if (MathUtils.isEqual(eq1Resolved.getRhs().getValue(), eq2Resolved.getRhs().getValue())) {
                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s sie pokrywaj\u0105, wi\u0119c prosta przekszta\u0142cona r\u00f3wnie\u017c ma ten sam wz\u00f3r"), terms.termLabels(lineAProp.ordinal()), terms.termLabels(lineBProp.ordinal()));
                    setStoredObject(stepIndex, eq1Resolved);
                    doc.addEntry(new MathEntry(builder.textEquation(eq1Resolved.getLhs().toStrings(), eq1Resolved.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, explanation, null, true, EntryType.Result));
                } else {
                    Variable vY = new Variable("x");
                    Variable vB = new Variable("b", new String[]{"c"});

                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Prosta %s po przekszta\u0142ceniu w symetrii wzgl\u0119dem prostej %s ma r\u00f3wnanie"), new String[]{"x=c"}, terms.termLabels(lineBProp.ordinal()));
                    addStepText(stepIndex, explanation);

                    Expression formula = new Expression(Expression.product(new Rational(2L), new Variable("s", new String[]{"x", TokenTags.subStart, "k'", TokenTags.subEnd})), Expression.Operator.Addition);
                    formula.setFactor(Expression.wrap(vB));
                    doc.addEntry(new MathEntry(builder.equation(vY.toStrings(), formula)));

                    // s takes B's constant (the mirror) and b takes A's. For example, x = 1
                    // reflected in x = 3 gives x = 5.
                    formula.substitute("s", eq2Resolved.getRhs().clone());
                    formula.substitute("b", eq1Resolved.getRhs().clone());
                    doc.addEntry(new MathEntry(builder.equation(vY.toStrings(), formula)));

                    // Only the simplified form is stored as the step's result, while the earlier
                    // entries show the unsimplified stages.
                    formula.simplify();
                    doc.addEntry(new MathEntry(builder.equation(vY.toStrings(), formula), EntryType.Result));
                    setStoredObject(stepIndex, new Equation(vY, formula, RelationOperator.Equal));
                }
            } else if (!containsXa && !containsXb && containsYa && containsYb) { // both horizontal (y = b)
                // Two horizontal lines with the same constant coincide, so the image is line A
                // itself.
                if (MathUtils.isEqual(eq1Resolved.getRhs().getValue(), eq2Resolved.getRhs().getValue())) {
                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s sie pokrywaj\u0105, wi\u0119c prosta przekszta\u0142cona r\u00f3wnie\u017c ma ten sam wz\u00f3r"), terms.termLabels(lineAProp.ordinal()), terms.termLabels(lineBProp.ordinal()));
                    setStoredObject(stepIndex, eq1Resolved);
                    doc.addEntry(new MathEntry(builder.textEquation(eq1Resolved.getLhs().toStrings(), eq1Resolved.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, explanation, null, true, EntryType.Result));
                } else {
                    Variable vY = new Variable("y");
                    Variable vB = new Variable("b", new String[]{"b"});

                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Prosta %s po przekszta\u0142ceniu w symetrii wzgl\u0119dem prostej %s ma r\u00f3wnanie"), new String[]{"y=b"}, terms.termLabels(lineBProp.ordinal()));
                    addStepText(stepIndex, explanation);

                    Expression formula = new Expression(Expression.product(new Rational(2L), new Variable("s", new String[]{"y", TokenTags.subStart, "k'", TokenTags.subEnd})), Expression.Operator.Addition);
                    formula.setFactor(Expression.wrap(vB));
                    doc.addEntry(new MathEntry(builder.equation(vY.toStrings(), formula)));

                    // As in the vertical case, s takes B's constant and b takes A's. For example,
                    // y = 1 reflected in y = 3 gives y = 5.
                    formula.substitute("s", eq2Resolved.getRhs().clone());
                    formula.substitute("b", eq1Resolved.getRhs().clone());
                    doc.addEntry(new MathEntry(builder.equation(vY.toStrings(), formula)));

                    formula.simplify();
                    doc.addEntry(new MathEntry(builder.equation(vY.toStrings(), formula), EntryType.Result));
                    setStoredObject(stepIndex, new Equation(vY, formula, RelationOperator.Equal));
                }
            } else { // both slanted with the same slope (y = mx + C1, y = mx + C2)
                Term term1 = new Term(eq1Resolved.getRhs(), new Variable("x"));
                Term term2 = new Term(eq2Resolved.getRhs(), new Variable("x"));
                // A line with no constant term is treated as having the constant 0.
                Numeric const1 = (term1.getConstant() != null) ? term1.getConstant().clone() : new Rational(0L);
                Numeric const2 = (term2.getConstant() != null) ? term2.getConstant().clone() : new Rational(0L);

                // With equal slopes and equal constants, the lines are the same line, so the image
                // is A.
                if (MathUtils.isEqual(const1.getValue(), const2.getValue())) {
                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s sie pokrywaj\u0105, wi\u0119c prosta przekszta\u0142cona r\u00f3wnie\u017c ma ten sam wz\u00f3r"), terms.termLabels(lineAProp.ordinal()), terms.termLabels(lineBProp.ordinal()));
                    setStoredObject(stepIndex, eq1Resolved);
                    doc.addEntry(new MathEntry(builder.textEquation(eq1Resolved.getLhs().toStrings(), eq1Resolved.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, explanation, null, true, EntryType.Result));
                } else {
                    Variable vY = new Variable("b", new String[]{"b"});
                    Variable vB = new Variable("c", new String[]{"b", TokenTags.subStart, "k'", TokenTags.subEnd});
                    Variable vC = new Variable("d", new String[]{"b", TokenTags.subStart, "k", TokenTags.subEnd});

                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s s\u0105 r\u00f3wnoleg\u0142e, wi\u0119c prosta przekszta\u0142cona ma ten sam wsp\u00f3\u0142czynnik kierunkowy, a wyraz wolny b obliczamy ze wzoru"), terms.termLabels(lineAProp.ordinal()), terms.termLabels(lineBProp.ordinal()));
                    // The new intercept is 2·b_k' − b_k, with b_k' taken from mirror line B and
                    // b_k from line A. For example, y = 2x + 1 reflected in y = 2x + 3 gives b =
                    // 2·3 − 1 = 5, so the image is y = 2x + 5.
                    Numeric formula = Expression.fromSides(Expression.product(new Rational(2L), vB), vC);

                    doc.addEntry(new MathEntry(builder.equation(vY.toStrings(), formula), explanation));

                    formula = formula.substitute(vB.getName(), const2);
                    formula = formula.substitute(vC.getName(), const1);
                    doc.addEntry(new MathEntry(builder.equation(vY.toStrings(), formula)));

                    formula.simplify();
                    doc.addEntry(new MathEntry(builder.equation(vY.toStrings(), formula)));

                    // The computed intercept replaces A's constant while A's slope is kept, which
                    // yields the image line.
                    term1.setConstant(formula);
                    term1.recompute();
                    term1.simplify();
                    Equation eqR = new Equation(new Variable("y"), term1.getSource(), RelationOperator.Equal);

                    setStoredObject(stepIndex, eqR);
                    doc.addEntry(new MathEntry(builder.textEquation(eqR.getLhs().toStrings(), eqR.getRhs().toStrings()), EntryType.Result));
                }
            }
        } else if ((!containsYa && !containsXb) || (!containsXa && !containsYb)) {
            // perpendicular lines parallel to the axes
            TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s s\u0105 prostopad\u0142e, wi\u0119c prosta przekszta\u0142cona ma ten sam wz\u00f3r co %s"), terms.termLabels(lineAProp.ordinal()), terms.termLabels(lineBProp.ordinal()), terms.termLabels(lineAProp.ordinal()));
            // A line perpendicular to the mirror maps onto itself, so A's resolved equation is
            // stored unchanged.
            setStoredObject(stepIndex, eq1Resolved);
            doc.addEntry(new MathEntry(builder.textEquation(eq1Resolved.getLhs().toStrings(), eq1Resolved.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, explanation, null, true, EntryType.Result));
        } else {
            // slanted perpendicular lines: the product of the slopes is -1
            Term term1 = new Term(eq1Resolved.getRhs(), new Variable("x"));
            Term term2 = new Term(eq2Resolved.getRhs(), new Variable("x"));
            String text = labelList.get(builder.slopeOf(lineAProp.ordinal()));
            doc.addEntry(new MathEntry(builder.valueEquation(builder.slopeOf(lineAProp.ordinal()), term1.getCoefficient()), text));
            text = labelList.get(builder.slopeOf(lineBProp.ordinal()));
            doc.addEntry(new MathEntry(builder.valueEquation(builder.slopeOf(lineBProp.ordinal()), term2.getCoefficient()), text));

            // The variables display the slope terms of A and B, so the entry reads as their
            // product equal to -1.
            Variable vA = new Variable("a", terms.termValues(builder.slopeOf(lineAProp.ordinal())));
            Variable vB = new Variable("b", terms.termValues(builder.slopeOf(lineBProp.ordinal())));

            TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s s\u0105 prostopad\u0142e, poniewa\u017c ich wsp\u00f3\u0142czynniki kierunkowe spe\u0142niaj\u0105 zale\u017cno\u015b\u0107"), terms.termLabels(lineAProp.ordinal()), terms.termLabels(lineBProp.ordinal()));
            Numeric formula = Expression.product(vA, vB);
            doc.addEntry(new MathEntry(builder.equation(formula.toStrings(), new Rational(-1L)), explanation));

            explanation = new ExpressionFormatter().format(Translator.translate("W zwi\u0105zku z tym prosta przekszta\u0142cona ma ten sam wz\u00f3r co %s"), terms.termLabels(lineAProp.ordinal()), terms.termLabels(lineBProp.ordinal()), terms.termLabels(lineAProp.ordinal()));
            // A's equation is stored because a perpendicular line is its own image.
            setStoredObject(stepIndex, eq1Resolved);
            doc.addEntry(new MathEntry(builder.textEquation(eq1Resolved.getLhs().toStrings(), eq1Resolved.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, explanation, null, true, EntryType.Result));
        }

        // This is reached only when no early return occurred.
        endStep(stepIndex);
    }

}
