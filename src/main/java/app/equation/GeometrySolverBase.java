/*
 * Derives geometry results from spreadsheet cells that hold points, lines and vectors, and records
 * each derivation as a step-by-step calculation document. The compute methods share one pattern:
 * they check that their input cells are filled, open the target cell with beginCalculation, add
 * entries, store the result with setCellContent or setEvaluator, and close with endCalculation. A
 * point may carry a second, transformed coordinate pair. When it does, the midpoint, perpendicular
 * and bisector computations repeat under a "two solutions" heading and store the second result
 * through setPointX or setLineEquation. The solutionTexts and infiniteSolutionIds fields hold
 * intersection outcomes that createEvaluator reads; clear and resetSections empty them. Subclasses
 * supply the formula renderer and the storage for parameter lines and secondary equations.
 */
package app.equation;

import android.util.Pair;

import app.ErrorLog;
import app.RelationOperator;
import app.SpreadsheetModel;
import app.TermTable;
import app.PolynomialFormatter;
import app.TextStyle;
import app.equation.line.LineSolver;
import app.equation.presentation.ExpressionPresentation;
import app.equation.presentation.InfinitePresentation;
import app.equation.presentation.NoSolutionPresentation;
import app.equation.presentation.Point2DPresentation;
import app.equation.presentation.Presentation;
import app.equation.presentation.SetPresentation;
import app.equation.presentation.TextPresentation;
import app.equation.presentation.Vector2DPresentation;
import app.geometry.construction.ConstructionValidator;
import app.geometry.construction.GeometryChecks;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.ExpressionFormatter;
import calc.expr.EntryType;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TextValue;
import calc.expr.Variable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// Base for geometry cells (points, lines, vectors) with step-by-step calculations.

public abstract class GeometrySolverBase extends SpreadsheetModel {

    // All geometric checks delegate to this shared instance.
    protected final GeometryChecks geometry = new GeometryChecks();

    // Cells without a solution, with an optional message.
    protected final LinkedHashMap<Integer, String> solutionTexts = new LinkedHashMap<>();
    // Cells with infinitely many solutions.
    protected final ArrayList<Integer> infiniteSolutionIds = new ArrayList<>();
    /**
     * Built from this model and the same GeometryChecks instance as the field above, so both work
     * on one set of geometric checks.
     */
    protected final ConstructionValidator lineEvaluator = new ConstructionValidator(this, geometry);
    /**
     * Heading shown before a calculation splits into two branches, one for each coordinate pair of
     * a point that also has transformed coordinates. Its display text comes from Translator once,
     * when the object is built.
     */
    protected final Variable twoSolutionsLabel = new Variable("2s", new String[]{Translator.translate("Dwa rozwiązania")});

    // Solves both line equations for y (or x) and adds the steps to the cell's calculations.
    private void showLineEquations(int point, Equation referenceEquation, Equation equation, boolean description, int reference0, int reference1) {
        // Tests the difference lhs - rhs, not each side alone, so a y that appears on either side
        // counts. The flag picks which variable EquationSolver.create isolates: y when present,
        // otherwise the third argument is true.
        boolean hasQ = ExpressionCheck.containsVariable(Expression.subtract(referenceEquation.getLhs(), referenceEquation.getRhs()), "y");
        // The third argument is true only for a line with no y (for example x = 4), so such a line
        // is solved for its other variable instead.
        EquationSolver eq = EquationSolver.create(referenceEquation.getLhs(), referenceEquation.getRhs(), !hasQ);
        // Only document index 1 of the returned list is used below, both here and in the other
        // callers in this class.
        ArrayList<MathDocument> doc = eq.solve();
        if (description) {
            // In description mode the two lines are named "Equation I" and "Equation II" instead
            // of by their cell labels, so reference0 and reference1 are ignored and may be -1.
            doc.get(1).getEntry(0).setLeftText(Translator.translate("Równanie") + " I");
        } else
            doc.get(1).getEntry(0).setLeftText(labels.get(reference0));
        // Rewrites the passed equation in place to its solved form (variable = expression). The
        // caller's Equation object changes, and createSubstitutionSolver relies on this when it
        // reads the sides back afterwards.
        referenceEquation.setLhs(new Variable(eq.getVariables().findWordToken(), eq.getVariables().getFormatted()));
        referenceEquation.setRhs(eq.getSolutionExpression());
        // Flags the last step of the solve so the solved form stands out in the cell's
        // calculation.
        doc.get(1).getLastEntry().setFlagged(true);
        getCalculations(point).addDocument(doc.get(1));

        // Same steps as above for the second line, with its own choice between solving for y and
        // solving for the other variable.
        boolean hasValue = ExpressionCheck.containsVariable(Expression.subtract(equation.getLhs(), equation.getRhs()), "y");
        eq = EquationSolver.create(equation.getLhs(), equation.getRhs(), !hasValue);
        doc = eq.solve();
        if (description) {
            doc.get(1).getEntry(0).setLeftText(Translator.translate("Równanie") + " II");
        } else
            doc.get(1).getEntry(0).setLeftText(labels.get(reference1));
        equation.setLhs(new Variable(eq.getVariables().findWordToken(), eq.getVariables().getFormatted()));
        equation.setRhs(eq.getSolutionExpression());
        doc.get(1).getLastEntry().setFlagged(true);
        getCalculations(point).addDocument(doc.get(1));
    }

    /**
     * Empties both coordinate cells of a point and the second-pair values stored through
     * setPointX, so a re-evaluation starts with no stale result.
     */
    public void resetPointCoords(int point) {
        setCellContent(getEquationBuilder().getXCoordinate(point), null);
        setCellContent(getEquationBuilder().getYCoordinate(point), null);
        // setPointX is called with the x and the y coordinate index in turn, which clears the
        // second-branch value for each coordinate.
        setPointX(getEquationBuilder().getXCoordinate(point), null);
        setPointX(getEquationBuilder().getYCoordinate(point), null);
    }

    /**
     * Returns the square root (power 1/2) of the squared distance from sumOfProducts, so the
     * result is the Euclidean distance. For (0,0) and (3,4) that is sqrt(25) = 5.
     */
    public Numeric average(Numeric x1, Numeric y1, Numeric x2, Numeric y2) {
        return Expression.power(sumOfProducts(x1, y1, x2, y2), new Fraction(1L, 2L));
    }

    /**
     * Returns (x2 - x1)^2 + (y2 - y1)^2 as a simplified expression, without taking the root. For
     * (1,1) and (4,5): 3^2 + 4^2 = 25. Subtraction is built as addition of a negation, so symbolic
     * inputs stay exact.
     */
    public Numeric sumOfProducts(Numeric x1, Numeric y1, Numeric x2, Numeric y2) {
        Numeric u = Expression.add(x2, Expression.negate(x1));
        Numeric v = Expression.add(y2, Expression.negate(y1));
        // The expression starts as an Addition node holding the squared x difference. The squared
        // y difference is then appended, and simplify folds numeric terms together.
        Expression result = new Expression(Expression.power(u, new Fraction(2L)), Expression.Operator.Addition);
        result.addTerm(Expression.power(v, new Fraction(2L)));
        result.simplify();
        return result;
    }

    // Sets up a two-equation solver for the given lines; optionally shows both equations first.
    protected EquationSolver2 createSubstitutionSolver(int point, Equation equation1, Equation equation2, boolean description) {
        // Showing the two equations first also rewrites them in place to solved form, so the
        // solver below receives the rearranged sides rather than the user's original ones.
        if (description)
            showLineEquations(point, equation1, equation2, true, -1, -1);
        // Auto-update is turned off before the four sides are set, so the solver runs once, at the
        // explicit solveBySubstitution call, rather than after each setter.
        EquationSolver2 result = new EquationSolver2(false);
        result.setAutoUpdate(false);
        result.setLeftSide1(equation1.getLhs());
        result.setRightSide1(equation1.getRhs());
        result.setLeftSide2(equation2.getLhs());
        result.setRightSide2(equation2.getRhs());
        result.solveBySubstitution();
        return result;
    }

    /**
     * Builds lhs = (a Term made from line1 and the variable rhs). recompute must run before
     * getSource so the source reflects the given value. The bisector uses this to turn a solved
     * expression into y = ... with x as the variable.
     */
    protected Equation buildEquation(Numeric line1, Variable lhs, Variable rhs) {
        Term term = new Term(line1, rhs);
        term.recompute();
        return new Equation(lhs, term.getSource(), RelationOperator.Equal);
    }

    /**
     * A cell counts as a range cell only after markInfiniteSolutions added it, which happens when
     * two lines coincide.
     */
    @Override
    public boolean isRangeCell(int point) {
        return infiniteSolutionIds.contains(point);
    }

    /**
     * Returns a pair when at least one coordinate is filled, because hasOriginalCoords uses OR.
     * The other coordinate of the pair may therefore be null or empty. Returns null when neither
     * is filled.
     */
    protected Coefficients getPointPair(int point) {
        if (hasOriginalCoords(point))
            return new Coefficients(getOriginalX(point), getOriginalY(point));
        else
            return null;
    }

    /**
     * True for any cell that has a solutionTexts key, including one stored with a null message by
     * markNoSolutions.
     */
    @Override
    public boolean isTableCell(int point) {
        return solutionTexts.containsKey(point);
    }

    /**
     * Adds two entries to the calculation of cell point. The first has the point's coordinates
     * substituted into both sides of the equation, as written. The second shows the same sides
     * after simplification, so the reader can check whether they are equal.
     */
    protected void showPointOnLine(int point, int lineId, int xy, Equation referenceEquation, Numeric index1, Numeric value) {
        TextValue summary = new ExpressionFormatter().format(Translator.translate("Sprawdzamy czy punkt %s należy do prostej %s"), cells.termValues(xy), cells.termValues(lineId));
        // Works on clones so that substitution and simplification never change the equation the
        // caller passed in.
        Numeric lhs1 = referenceEquation.getLhs().clone();
        Numeric rhs1 = referenceEquation.getRhs().clone();
        // Each substitution gets its own clone of the coordinate, so the two sides never share one
        // Numeric instance.
        Numeric line1 = lhs1.substitute("x", index1.clone()).substitute("y", value.clone());
        Numeric result1 = rhs1.substitute("x", index1.clone()).substitute("y", value.clone());
        getCalculations(point).addEntry(new MathEntry(getEquationBuilder().joinWithLabel(line1.toStrings(), result1, null, false), summary));
        line1.simplify();
        result1.simplify();
        getCalculations(point).addEntry(new MathEntry(getEquationBuilder().joinWithLabel(line1.toStrings(), result1, null, false)));
    }

    /**
     * Unlike getPointPair, this needs both transformed coordinates to be non-empty. Otherwise it
     * returns null, and createEvaluator then shows a single point.
     */
    protected Coefficients getCalculatedPointPair(int point) {
        if (hasTransformedCoords(point))
            return new Coefficients(getTransformedX(point), getTransformedY(point), null);
        else
            return null;
    }

    /**
     * Returns null both for cells with no entry and for cells marked with a null message. Callers
     * that need to tell these apart use isTableCell.
     */
    protected String getDescription(int point) {
        if (solutionTexts.containsKey(point))
            return solutionTexts.get(point);
        else
            return null;
    }

    /**
     * The original coordinate is the primary content of the x coordinate cell. The transformed
     * variant below reads the secondary content of the same cell index.
     */
    public Numeric getOriginalX(int point) {
        return getCellContent(getEquationBuilder().getXCoordinate(point));
    }

    public Numeric getTransformedX(int point) {
        return getSecondaryCell(getEquationBuilder().getXCoordinate(point));
    }

    public Numeric getOriginalY(int point) {
        return getCellContent(getEquationBuilder().getYCoordinate(point));
    }

    public Numeric getTransformedY(int point) {
        return getSecondaryCell(getEquationBuilder().getYCoordinate(point));
    }

    /**
     * True when either coordinate is present and not an empty Variable. Used only to decide
     * whether a point can be displayed at all.
     */
    protected boolean hasOriginalCoords(int point) {
        Numeric p = getOriginalX(point);
        Numeric g = getOriginalY(point);
        return (p != null && !Variable.isEmpty(p)) || (g != null && !Variable.isEmpty(g));
    }

    /**
     * Every compute method checks this before using a point, because each of them needs both
     * coordinates to be non-null and non-empty.
     */
    public boolean hasBothCoords(int point) {
        Numeric p = getOriginalX(point);
        Numeric f = getOriginalY(point);
        return p != null && f != null && !Variable.isEmpty(p) && !Variable.isEmpty(f);
    }

    /**
     * A second pair counts only when both of its coordinates are filled. This gate decides whether
     * the midpoint, perpendicular and bisector computations open their second branch.
     */
    protected boolean hasTransformedCoords(int point) {
        Numeric tf = getTransformedX(point);
        Numeric tg = getTransformedY(point);
        return tf != null && tg != null && !Variable.isEmpty(tf) && !Variable.isEmpty(tg);
    }

    /**
     * Guarded against duplicates because the field is a list, so calling this more than once for a
     * cell leaves a single entry.
     */
    protected void markInfiniteSolutions(int point) {
        if (!infiniteSolutionIds.contains(point))
            infiniteSolutionIds.add(point);
    }

    /**
     * Stores a null message. The key alone is enough to make isTableCell true, and the
     * presentation then shows no message text.
     */
    protected void markNoSolutions(int point) {
        putSolutionText(point, null);
    }

    /**
     * The first message stored for a cell is kept. Later calls for the same cell are ignored until
     * clear or resetSections empties the map.
     */
    protected void putSolutionText(int point, String text) {
        if (!solutionTexts.containsKey(point))
            solutionTexts.put(point, text);
    }

    @Override
    public ErrorLog evaluateRange(int point, Numeric value, Numeric value1) {
        // Clears both coordinates and their second-pair values before evaluating, so a failed or
        // partial entry never leaves old coordinates in place.
        resetPointCoords(point);
        // Coordinate cell indices of the point. A negative x index means the cell has no
        // coordinate cells, and the method then returns null without evaluating.
        int p = getEquationBuilder().getXCoordinate(point);
        int g = getEquationBuilder().getYCoordinate(point);
        // The point is registered as an input only when both values are given, and unregistered
        // when either is missing. Input (2; null) therefore leaves the point out of inputs.
        if (!inputs.contains(point) && value != null && value1 != null)
            inputs.add(point);
        else if ((value == null || value1 == null) && inputs.contains(point))
            inputs.remove(Integer.valueOf(point));
        if (p > -1) {
            // The coordinate cells are removed from inputs so that only the point cell itself is
            // tracked as user input.
            inputs.remove(Integer.valueOf(p));
            inputs.remove(Integer.valueOf(g));

            ErrorLog result = evaluate(p, value);
            // y is evaluated only if x succeeded. When x is given but y is null, y is skipped and
            // keeps the empty content set by resetPointCoords.
            if (result == null && (value1 != null || value == null))
                result = evaluate(g, value1);

            // On any error the log is tied to the point cell, and the point stops counting as an
            // input. An x already stored is cleared with what was computed from it, as when y
            // repeats a point: A = B = (2; 2) leaves B empty, not (2; ?).
            if (result != null) {
                // The error log is re-addressed to the point cell, so the error is reported for
                // the point and not for one of its coordinate cells.
                result.setCode(point);
                // Drops all intersection outcomes recorded so far, along with whatever the
                // superclass resets.
                resetSections();
                evaluate(p, null);
                inputs.remove(Integer.valueOf(point));
            }
            return result;
        } else
            return null;
    }

    // Evaluates expression of a cell that anchors a line.
    @Override
    public ErrorLog evaluateWithOperator(int point, Numeric index1, Numeric x1, RelationOperator descriptor) {
        // The equation is stored before evaluating, so code that runs during evaluate can already
        // read it through getEvaluator.
        setEvaluator(point, new Equation(index1, x1, descriptor));
        clearStep(point);
        ErrorLog result = evaluate(point, x1);
        // Only a failed log clears the cell content. A non-null log that is not marked failed
        // keeps the content.
        if (result != null && result.isFailed())
            setCellContent(point, null);
        return result;
    }

    @Override
    public void clear() {
        // Local outcome sets are emptied before the superclass clear runs, so stale no-solution or
        // infinite marks cannot outlive the cells they describe.
        solutionTexts.clear();
        infiniteSolutionIds.clear();
        super.clear();
    }

    @Override
    public ErrorLog evaluateBinary(int point, Numeric x1, Numeric element) {
        // Vector cells use absolute x/y component indices rather than the point coordinate indices
        // used by evaluateRange.
        int p = getEquationBuilder().getAbsoluteX(point);
        int g = getEquationBuilder().getAbsoluteY(point);
        // The existing parameter line is reset in place. When none exists, a fresh all-null triple
        // is built; that local object is not stored anywhere in this method.
        TermTriple state = getParamLine(point);
        if (state != null)
            state.reset();
        else
            state = new TermTriple(null, null, null);
        // Unlike evaluateRange, the vector is registered as input before its values are checked.
        // It is removed again below if evaluation fails or either component is null.
        if (!inputs.contains(point))
            inputs.add(point);
        if (p > -1) {
            ErrorLog result = evaluate(p, x1);
            // The second component is evaluated only if the first succeeded, so the returned log
            // describes the first failure.
            if (result == null)
                result = evaluate(g, element);
            if (result != null) {
                result.setCode(point);
                inputs.remove(Integer.valueOf(point));
            } else if (x1 == null || element == null)
                inputs.remove(Integer.valueOf(point));
            return result;
        } else
            return null;
    }

    /* For the line ax+by+c=0 returns the y at x=aScale as second value; for a vertical
        * line (b=0) returns its x as first value instead. Missing values are null. */
    @Override
    public Pair<Double, Double> getRangeBounds(int point, double aScale) {
        // The stored equation is cloned so that LineSolver cannot alter it. No calculation
        // document is passed, so no steps are recorded.
        Equation equation = getEvaluator(point).clone();
        LineSolver lineSolver = new LineSolver(equation, null, getEquationBuilder());
        lineSolver.run();
        // When getB().isOperator() is true, the coefficient is treated as absent and the line as
        // vertical. Example: 2x + y - 4 = 0 with aScale = 3 gives y = -(2*3 - 4)/1 = -2. For 2x -
        // 6 = 0 the else branch gives x = 6/2 = 3.
        boolean bIsZero = lineSolver.getB().isOperator();
        // NaN marks a missing value and is turned into null in the returned pair. A line where
        // neither a nor b is usable therefore yields (null, null).
        double intersectionX = Double.NaN;
        double intersectionY;
        if (!bIsZero) {
            intersectionY = -(lineSolver.getA().getValue() * aScale + lineSolver.getC().getValue()) / lineSolver.getB().getValue();
        } else if (!lineSolver.getA().isOperator()) {
            // vertical line: ax+c=0, so x=-c/a
            intersectionX = -lineSolver.getC().getValue() / lineSolver.getA().getValue();
            intersectionY = Double.NaN;
        } else {
            intersectionY = Double.NaN;
        }
        return new Pair<>(!Double.isNaN(intersectionX) ? Double.valueOf(intersectionX) : null,
                !Double.isNaN(intersectionY) ? Double.valueOf(intersectionY) : null);
    }

    /**
     * Stores the distance between the two points in op, via average, which is the square root of
     * the squared differences. Nothing is written when either point lacks a coordinate. Example:
     * (0,0) and (6,8) give 10.
     */
    public void addVectors(int op, int point, int var) {
        if (hasBothCoords(point) && hasBothCoords(var)) {
            Numeric dx1 = getOriginalX(point);
            Numeric dy1 = getOriginalY(point);
            Numeric dx2 = getOriginalX(var);
            Numeric dy2 = getOriginalY(var);
            // beginCalculation must come before getCalculations so the entries below go into a
            // freshly started document for op. endCalculation closes it at the end.
            beginCalculation(op);
            MathDocument doc = getCalculations(op);
            doc.addEntry(new MathEntry(getEquationBuilder().buildSimpleEquation(point, var)));
            // Inserts the steps that show where the two input cells come from, between the
            // symbolic formula and its numeric form.
            buildCalculations(op, new int[]{point, var});
            doc.addEntry(new MathEntry(getEquationBuilder().buildSimpleEquationNumeric(point, var, dx1, dy1, dx2, dy2)));
            Numeric line = average(dx1, dy1, dx2, dy2);
            setCellContent(op, line);
            doc.addEntry(new MathEntry(getEquationBuilder().formatTermWithArg(op, line), EntryType.Result));
            endCalculation(op);
        }
    }

    /**
     * Same distance as addVectors, but shown in two stages: the squared distance d^2 first, then
     * its square root. Example: (1,1) and (4,5) give d^2 = 25, then d = 5.
     */
    public void computeSegmentSum(int op, int point, int var) {
        if (hasBothCoords(point) && hasBothCoords(var)) {
            Numeric dx1 = getOriginalX(point);
            Numeric dy1 = getOriginalY(point);
            Numeric dx2 = getOriginalX(var);
            Numeric dy2 = getOriginalY(var);
            beginCalculation(op);
            MathDocument doc = getCalculations(op);
            doc.addEntry(new MathEntry(getEquationBuilder().buildSimpleEquationDetailed(point, var, null, null, null, null, null, false)));
            buildCalculations(op, new int[]{point, var});
            doc.addEntry(new MathEntry(getEquationBuilder().buildSimpleEquationDetailed(point, var, dx1, dy1, dx2, dy2, null, false)));
            Numeric line = sumOfProducts(dx1, dy1, dx2, dy2);
            // Left side d^2 carries the op cell's label and the exponent 2, so the intermediate
            // line reads as the square of the distance.
            Variable lhs = new Variable("d", cells.termValues(op), new Fraction(2L));
            doc.addEntry(new MathEntry(getEquationBuilder().joinWithArg(lhs.toStrings(), line)));
            // The root is applied after the d^2 entry is added, so the document shows both the
            // squared value and the final length.
            line = Expression.power(line, new Fraction(1L, 2L));
            setCellContent(op, line);
            doc.addEntry(new MathEntry(getEquationBuilder().formatTermWithArg(op, line), EntryType.Result));
            endCalculation(op);
        }
    }

    public void computeDistanceToLine(int op, int point, int lineCell) {
        Equation equation2 = getEvaluator(lineCell);
        // Needs a defined line and a fully filled point. Otherwise nothing is recorded and op
        // keeps its previous content.
        if (geometry.isDefinedLine(equation2) && hasBothCoords(point)) {
            Numeric row = getOriginalX(point);
            Numeric column = getOriginalY(point);
            beginCalculation(op);
            MathDocument doc = getCalculations(op);
            addExplanation(op, new ExpressionFormatter().format(Translator.translate("Wzór na odległość punktu %s od prostej %s"), cells.termValues(point), cells.termValues(lineCell)));
            doc.addEntry(new MathEntry(getEquationBuilder().buildQuadraticEquation(op, lineCell, point)));
            buildCalculations(op, new int[]{point, lineCell});
            // This LineSolver gets the calculation document and the line cell, so its steps for
            // finding the coefficients a, b and c appear in op's calculation.
            LineSolver lineSolver = new LineSolver(equation2, doc, getEquationBuilder(), lineCell);
            lineSolver.run();
            // If the coefficients cannot be found, the document keeps only the formula and the
            // line steps, and op's content is left unchanged. endCalculation still runs below.
            if (lineSolver.isSolved()) {
                TextValue summary = new ExpressionFormatter().format(Translator.translate("Podstawiamy do wzoru"));
                doc.addEntry(new MathEntry(getEquationBuilder().buildQuadraticEquationNumeric(op, lineCell, point, row, column, lineSolver.getA(), lineSolver.getB(), lineSolver.getC(), null), summary));
                // The distance comes from geometry.computeCenterPoint, given the point's
                // coordinates and the three line coefficients. The unsimplified value is shown
                // first, then simplified and stored.
                Numeric line = geometry.computeCenterPoint(row, column, lineSolver.getA(), lineSolver.getB(), lineSolver.getC());
                doc.addEntry(new MathEntry(getEquationBuilder().formatTermWithSign(op, line, null, false)));
                line.simplify();
                setCellContent(op, line);
                doc.addEntry(new MathEntry(getEquationBuilder().formatTermWithArg(op, line), EntryType.Result));
            }
            endCalculation(op);
        }
    }

    // Calculates the midpoint of two points.
    public void computeMidpoint(int op, int point, int var) {
        // Coordinates are averaged one by one: x = (x1 + x2) * 1/2 and y = (y1 + y2) * 1/2.
        // Example: (2,4) and (6,0) give (4,2).
        if (hasBothCoords(point) && hasBothCoords(var)) {
            Numeric dx1 = getOriginalX(point);
            Numeric dy1 = getOriginalY(point);
            Numeric dx2 = getOriginalX(var);
            Numeric dy2 = getOriginalY(var);
            beginCalculation(op);
            MathDocument doc = getCalculations(op);
            doc.addEntry(new MathEntry(getEquationBuilder().buildProductForm(op, point, var)));
            buildCalculations(op, new int[]{point, var});
            // A second branch opens when either point has a transformed pair. If both do, only
            // point's pair is used for the second branch, because value0 is tested first.
            boolean value0 = hasTransformedCoords(point), branch = hasTransformedCoords(var);
            if (value0 || branch) {
                doc.addEntry(new MathEntry(twoSolutionsLabel.toStrings(), EntryType.Text));
                String[] label;
                // The first branch is labelled with the original coordinates of the point that
                // carries two pairs, so the two branches can be told apart.
                if (value0)
                    label = getEquationBuilder().prefixLabel(Translator.translate("Dla "), getEquationBuilder().buildPairEquationNumeric(point, dx1, dy1).getValues());
                else
                    label = getEquationBuilder().prefixLabel(Translator.translate("Dla "), getEquationBuilder().buildPairEquationNumeric(var, dx2, dy2).getValues());
                doc.addEntry(new MathEntry(label, EntryType.Text));
                // The first result is indented under its label. decreaseLevel further down returns
                // to the outer level before the second branch starts.
                doc.increaseLevel();
            }
            doc.addEntry(new MathEntry(getEquationBuilder().buildProductFormNumeric(op, point, var, dx1, dy1, dx2, dy2)));
            Numeric i = Expression.multiply(Expression.add(dx1, dx2), new Rational(1L, 2L));
            Numeric g = Expression.multiply(Expression.add(dy1, dy2), new Rational(1L, 2L));
            // The first midpoint goes into the primary coordinate cells. The second branch stores
            // its result through setPointX instead.
            setCellContent(getEquationBuilder().getXCoordinate(op), i);
            setCellContent(getEquationBuilder().getYCoordinate(op), g);
            doc.addEntry(new MathEntry(getEquationBuilder().buildPairEquationNumeric(op, i, g), EntryType.Result));
            if (value0 || branch) {
                doc.decreaseLevel();
                if (value0) {
                    // Second branch: the transformed pair of point is combined with var's original
                    // coordinates.
                    Numeric a2 = getTransformedX(point);
                    Numeric h = getTransformedY(point);
                    String[] label = getEquationBuilder().prefixLabel(Translator.translate("Dla "), getEquationBuilder().buildPairEquationNumeric(point, a2, h).getValues());
                    doc.addEntry(new MathEntry(label, EntryType.Text));
                    doc.increaseLevel();
                    doc.addEntry(new MathEntry(getEquationBuilder().buildProductFormNumeric(op, point, var, a2, h, dx2, dy2)));
                    i = Expression.multiply(Expression.add(a2, dx2), new Rational(1L, 2L));
                    g = Expression.multiply(Expression.add(h, dy2), new Rational(1L, 2L));
                } else {
                    // Here only var has a transformed pair, so it is combined with point's
                    // original coordinates.
                    Numeric a2 = getTransformedX(var);
                    Numeric h = getTransformedY(var);
                    String[] label = getEquationBuilder().prefixLabel(Translator.translate("Dla "), getEquationBuilder().buildPairEquationNumeric(var, a2, h).getValues());
                    doc.addEntry(new MathEntry(label, EntryType.Text));
                    doc.increaseLevel();
                    doc.addEntry(new MathEntry(getEquationBuilder().buildProductFormNumeric(op, point, var, dx1, dy1, a2, h)));
                    i = Expression.multiply(Expression.add(dx1, a2), new Rational(1L, 2L));
                    g = Expression.multiply(Expression.add(dy1, h), new Rational(1L, 2L));
                }
                // The second result goes through setPointX, which keeps it apart from the first
                // midpoint stored with setCellContent.
                setPointX(getEquationBuilder().getXCoordinate(op), i);
                setPointX(getEquationBuilder().getYCoordinate(op), g);
                doc.addEntry(new MathEntry(getEquationBuilder().buildPairEquationNumeric(op, i, g), EntryType.Result));
                doc.decreaseLevel();
            }
            endCalculation(op);
        }
    }

    /**
     * Builds in opIDX the line through point DIRECTION that is perpendicular to the line in cell
     * op. There are three cases. For a line with both x and y, the slope is rearranged and -1 over
     * it is used. For a line without x, such as y = 3, the result is x = the point's x. For a line
     * without y, such as x = 4, the result is y = the point's y.
     */
    protected void computePerpendicular(int opIDX, int op, int DIRECTION) {
        Equation equation = getEvaluator(op);
        if (hasBothCoords(DIRECTION) && equation != null && equation.getLhs() != null && equation.getRhs() != null) {
            Numeric slopeX = getOriginalX(DIRECTION);
            Numeric slopeY = getOriginalY(DIRECTION);
            beginCalculation(opIDX);
            MathDocument calculations = getCalculations(opIDX);
            // Works on a copy of the stored line, so solving and rearranging never change cell
            // op's equation.
            Equation op1 = new Equation(equation.getLhs().clone(), equation.getRhs().clone(), equation.getRelation());
            Numeric line = Expression.subtract(op1.getLhs(), op1.getRhs());
            boolean lastRule = ExpressionCheck.containsVariable(line, "y");
            boolean hasX = ExpressionCheck.containsVariable(line, "x");
            // The line is solved for y when it contains y. Otherwise the third argument makes the
            // solver isolate the other variable. equation2 below holds that solved form.
            EquationSolver eq = EquationSolver.create(op1.getLhs(), op1.getRhs(), !lastRule);
            ArrayList<MathDocument> doc = eq.solve();
            Equation equation2 = new Equation(new Variable(eq.getVariables().findWordToken(), eq.getVariables().getFormatted()), eq.getSolutionExpression(), RelationOperator.Equal);
            if (lastRule) {
                // (y-intercept form y=ax+b)
                if (hasX) {
                    // The unknown intercept is a variable named b. The same object is later given
                    // to the solver as the only variable to find.
                    Variable symbolExpr = new Variable("b");
                    symbolExpr.setNames(new String[]{"b"});
                    TextValue result = new ExpressionFormatter().format(
                            Translator.translate("Prosta %s prostopadła do prostej %s i przechodząca przez " +
                                    "punkt %s jest wyrażona wzorem"),
                            cells.termValues(opIDX), cells.termValues(op), cells.termValues(DIRECTION));
                    // Opens the calculation with the general form of the perpendicular line
                    // through DIRECTION, with b still unknown.
                    calculations.addEntry(new MathEntry(getEquationBuilder().buildCompletedSquare(op, DIRECTION, null, symbolExpr), result));
                    buildCalculations(opIDX, new int[]{DIRECTION, op});

                    // Shows how op's line was brought into y = ... form, labelled with op's cell
                    // label.
                    doc.get(1).getLastEntry().setLeftText(labels.get(op));
                    calculations.addDocument(doc.get(1));

                    // A Term over x built from the solved right side, used to read off the
                    // coefficient of x, which is the slope of op's line.
                    Term coefficientExpr = new Term(equation2.getRhs().clone(), new Variable("x"));
                    // The label and value shown here belong to the cell returned by
                    // getSlope(op), and the coefficient of x from the rearranged line is
                    // displayed as that cell's value.
                    String summary = labels.get(getEquationBuilder().getSlope(op));
                    calculations.addEntry(new MathEntry(getEquationBuilder().formatTermWithArg(getEquationBuilder().getSlope(op),
                            coefficientExpr.getCoefficient()), summary));
                    boolean value0 = hasTransformedCoords(DIRECTION);
                    if (value0) {
                        calculations.addEntry(new MathEntry(twoSolutionsLabel.toStrings(), EntryType.Text));
                        String[] label = getEquationBuilder().prefixLabel(Translator.translate("Dla "),
                                getEquationBuilder().buildPairEquationNumeric(DIRECTION, slopeX, slopeY).getValues());
                        calculations.addEntry(new MathEntry(label, EntryType.Text));
                        calculations.increaseLevel();
                    }

                    TextValue summary1 = new ExpressionFormatter().format(
                            Translator.translate("Wstawiamy do równania współrzędne punktu %s oraz " +
                                    "współczynnik kierunkowy i obliczamy %s"), cells.termValues(DIRECTION), new String[]{symbolExpr.getName()});
                    // Whether the substitution step is shown as its own entry depends on the old
                    // slope being 1.0. For any other slope the explanation is attached through
                    // setLastTermRange instead.
                    if (MathUtils.isEqual(coefficientExpr.getCoefficient().getValue(), 1.0))
                        calculations.addEntry(new MathEntry(getEquationBuilder().buildCompletedSquareNumeric(op, DIRECTION, coefficientExpr.getCoefficient(), symbolExpr, slopeX, slopeY), summary1));
                    else
                        setLastTermRange(opIDX, summary1);
                    TermTable system = new TermTable();
                    system.setTerm(0, symbolExpr.toStrings());
                    PolynomialFormatter priorities = new PolynomialFormatter(system);
                    // The numeric form with the point's coordinates and the old slope is parsed
                    // into a new one-variable equation. The solver is told that b is its only
                    // variable.
                    eq = EquationSolver.fromTokens(getEquationBuilder().buildCompletedSquareNumeric(op, DIRECTION, coefficientExpr.getCoefficient(), symbolExpr, slopeX, slopeY).getValues(), priorities);
                    eq.setVariables(system.getTerm(0));
                    doc = eq.solve();
                    MathDocument branch1 = doc.get(1);
                    calculations.addDocument(branch1);
                    // If no b is found, the solver's steps are still shown, but no line is stored
                    // for opIDX.
                    if (eq.hasSolution()) {
                        // The new slope is -1 over the old coefficient.
                        Expression edge0 = Expression.quotientOf(new Rational(-1L), coefficientExpr.getCoefficient().clone());
                        edge0.simplify();
                        coefficientExpr.setCoefficient(edge0);
                        coefficientExpr.setConstant(eq.getSolutionExpression());
                        coefficientExpr.recompute();
                        coefficientExpr.simplify();
                        equation = new Equation(new Variable("y"), coefficientExpr.getSource(), RelationOperator.Equal);
                        setEvaluator(opIDX, equation);
                        calculations.addEntry(new MathEntry(getEquationBuilder().joinEquation(equation.getLhs().toStrings(), equation.getRhs().toStrings()), EntryType.Result));
                    }
                    // Repeats the derivation with DIRECTION's transformed pair. The slope is read
                    // again from an unmodified copy because the Term above was changed to hold the
                    // new slope.
                    if (value0) {
                        Numeric optionX = getTransformedX(DIRECTION);
                        Numeric optionY = getTransformedY(DIRECTION);
                        coefficientExpr = new Term(equation2.getRhs().clone(), new Variable("x"));
                        calculations.decreaseLevel();
                        String[] label = getEquationBuilder().prefixLabel(Translator.translate("Dla "),
                                getEquationBuilder().buildPairEquationNumeric(DIRECTION, optionX, optionY).getValues());
                        calculations.addEntry(new MathEntry(label, EntryType.Text));
                        calculations.increaseLevel();
                        TextValue summary2 = new ExpressionFormatter().format(
                                Translator.translate("Wstawiamy do równania współrzędne punktu %s oraz " +
                                        "współczynnik kierunkowy i obliczamy %s"), cells.termValues(DIRECTION), new String[]{symbolExpr.getName()});
                        if (MathUtils.isEqual(coefficientExpr.getCoefficient().getValue(), 1.0))
                            calculations.addEntry(new MathEntry(getEquationBuilder().buildCompletedSquareNumeric(op, DIRECTION, coefficientExpr.getCoefficient(), symbolExpr, optionX, optionY), summary2));
                        else
                            setLastTermRange(opIDX, summary2);
                        eq = EquationSolver.fromTokens(getEquationBuilder().buildCompletedSquareNumeric(op, DIRECTION, coefficientExpr.getCoefficient(), symbolExpr, optionX, optionY).getValues(), priorities);
                        eq.setVariables(system.getTerm(0));
                        doc = eq.solve();
                        MathDocument result1 = doc.get(1);
                        calculations.addDocument(result1);
                        if (eq.hasSolution()) {
                            Expression topLine = Expression.quotientOf(new Rational(-1L), coefficientExpr.getCoefficient().clone());
                            topLine.simplify();
                            coefficientExpr.setCoefficient(topLine);
                            coefficientExpr.setConstant(eq.getSolutionExpression());
                            coefficientExpr.recompute();
                            coefficientExpr.simplify();
                            equation = new Equation(new Variable("y"), coefficientExpr.getSource(), RelationOperator.Equal);
                            // The second-branch line goes through setLineEquation, so opIDX keeps
                            // the first line as its main equation and this one as its companion.
                            setLineEquation(opIDX, equation);
                            calculations.addEntry(new MathEntry(getEquationBuilder().joinEquation(equation.getLhs().toStrings(), equation.getRhs().toStrings()), EntryType.Result));
                        }
                        calculations.decreaseLevel();
                    }
                } else {
                    // The line has y but no x, so it is horizontal. The perpendicular is vertical
                    // and fixed by the point's x: for y = 3 and point (2,5) the result is x = 2.
                    Variable symbolExpr = new Variable("x");
                    buildCalculations(opIDX, new int[]{DIRECTION, op});
                    calculations.addDocument(doc.get(1));
                    TextValue result = new ExpressionFormatter().format(Translator.translate("Równanie prostej przechodzącej przez punkt %s i prostopadłej do prostej %s"),
                            cells.termValues(DIRECTION), new String[]{"y=b"});
                    setLastTermRange(opIDX, result);
                    boolean branch2 = hasTransformedCoords(DIRECTION);
                    if (branch2) {
                        calculations.addEntry(new MathEntry(twoSolutionsLabel.toStrings(), EntryType.Text));
                        String[] label = getEquationBuilder().prefixLabel(Translator.translate("Dla "),
                                getEquationBuilder().buildPairEquationNumeric(DIRECTION, slopeX, slopeY).getValues());
                        calculations.addEntry(new MathEntry(label, EntryType.Text));
                        calculations.increaseLevel();
                    }
                    // Shows x equal to the point's x coordinate cell before the numeric result.
                    calculations.addEntry(new MathEntry(getEquationBuilder().joinWithTerm(symbolExpr.toStrings(), getEquationBuilder().getXCoordinate(DIRECTION))));
                    equation = new Equation(symbolExpr, slopeX, RelationOperator.Equal);
                    setEvaluator(opIDX, equation);
                    calculations.addEntry(new MathEntry(getEquationBuilder().joinEquation(equation.getLhs().toStrings(), equation.getRhs().toStrings()), null, true, EntryType.Result));
                    if (branch2) {
                        Numeric origin0 = getTransformedX(DIRECTION);
                        Numeric origin1 = getTransformedY(DIRECTION);
                        calculations.decreaseLevel();
                        String[] label = getEquationBuilder().prefixLabel(Translator.translate("Dla "),
                                getEquationBuilder().buildPairEquationNumeric(DIRECTION, origin0, origin1).getValues());
                        calculations.addEntry(new MathEntry(label, EntryType.Text));
                        calculations.increaseLevel();
                        calculations.addEntry(new MathEntry(getEquationBuilder().joinWithTerm(symbolExpr.toStrings(), getEquationBuilder().getXCoordinate(DIRECTION))));
                        // The second branch uses the transformed x, stored through
                        // setLineEquation.
                        equation = new Equation(symbolExpr, origin0, RelationOperator.Equal);
                        setLineEquation(opIDX, equation);
                        calculations.addEntry(new MathEntry(getEquationBuilder().joinEquation(equation.getLhs().toStrings(), equation.getRhs().toStrings()), null, true, EntryType.Result));
                    }
                }
            } else {
                // The line has no y, so it is vertical. The perpendicular is horizontal through
                // the point: for x = 4 and point (2,5) the result is y = 5.
                Variable symbolExpr = new Variable("y");
                buildCalculations(opIDX, new int[]{DIRECTION, op});
                calculations.addDocument(doc.get(1));
                TextValue result = new ExpressionFormatter().format(Translator.translate("Równanie prostej przechodzącej przez punkt %s i prostopadłej do prostej %s "),
                        cells.termValues(DIRECTION), new String[]{"x=c"});
                setLastTermRange(opIDX, result);
                boolean branch3 = hasTransformedCoords(DIRECTION);
                if (branch3) {
                    calculations.addEntry(new MathEntry(twoSolutionsLabel.toStrings(), EntryType.Text));
                    String[] label = getEquationBuilder().prefixLabel(Translator.translate("Dla "),
                            getEquationBuilder().buildPairEquationNumeric(DIRECTION, slopeX, slopeY).getValues());
                    calculations.addEntry(new MathEntry(label, EntryType.Text));
                    calculations.increaseLevel();
                }
                // Shows y equal to the point's y coordinate cell, then the numeric result.
                calculations.addEntry(new MathEntry(getEquationBuilder().joinWithTerm(symbolExpr.toStrings(), getEquationBuilder().getYCoordinate(DIRECTION))));
                equation = new Equation(symbolExpr, slopeY, RelationOperator.Equal);
                setEvaluator(opIDX, equation);
                calculations.addEntry(new MathEntry(getEquationBuilder().joinEquation(equation.getLhs().toStrings(), equation.getRhs().toStrings()), null, true, EntryType.Result));
                if (branch3) {
                    Numeric origin2 = getTransformedX(DIRECTION);
                    Numeric origin3 = getTransformedY(DIRECTION);
                    calculations.decreaseLevel();
                    String[] label = getEquationBuilder().prefixLabel(Translator.translate("Dla "),
                            getEquationBuilder().buildPairEquationNumeric(DIRECTION, origin2, origin3).getValues());
                    calculations.addEntry(new MathEntry(label, EntryType.Text));
                    calculations.increaseLevel();
                    calculations.addEntry(new MathEntry(getEquationBuilder().joinWithTerm(symbolExpr.toStrings(), getEquationBuilder().getYCoordinate(DIRECTION))));
                    // The second branch stores y = transformed y as the companion line.
                    equation = new Equation(symbolExpr, origin3, RelationOperator.Equal);
                    setLineEquation(opIDX, equation);
                    calculations.addEntry(new MathEntry(getEquationBuilder().joinEquation(equation.getLhs().toStrings(), equation.getRhs().toStrings()), null, true, EntryType.Result));
                }
            }
            endCalculation(opIDX);
        }
    }

    /**
     * Builds the set of points equally distant from op and var. It writes |op P| = |P var|,
     * squares both sides, expands them and solves for y. If that fails, as when the ends share a y
     * coordinate, for example (0,0) and (2,0), the y terms cancel and the equation is solved for
     * x.
     */
    public void computePerpendicularBisector(int bisector, int op, int var, int pointCell) {
        if (!hasBothCoords(op) || !hasBothCoords(var))
            return;
        Numeric xPoint1 = getOriginalX(op);
        Numeric yPoint1 = getOriginalY(op);
        Numeric xPoint2 = getOriginalX(var);
        Numeric yPoint2 = getOriginalY(var);
        Variable column1 = new Variable("x");
        Variable row1 = new Variable("y");
        // The searched point is equally distant from both segment ends.
        String[] segment = getEquationBuilder().formatAbsoluteValue(op, pointCell);
        String[] line1 = getEquationBuilder().formatAbsoluteValue(pointCell, var);
        beginCalculation(bisector);
        MathDocument calculations = getCalculations(bisector);
        buildCalculations(bisector, new int[]{op, var});
        String formula = getEquationBuilder().formatPairLabel(op, var);
        TextValue title = new ExpressionFormatter().format(
                Translator.translate("Symetralna odcinka %s to zbiór punktów o współrzędnych %s=(x,y), które " +
                        "spełniają równanie"), new String[]{formula}, cells.termValues(pointCell));
        calculations.addEntry(new MathEntry(getEquationBuilder().joinEquation(segment, line1), title));
        Variable segmentLength = new Variable("a", segment, new Fraction(2L));
        Variable lineLength = new Variable("b", line1, new Fraction(2L));
        // The squared form a^2 = b^2 removes the roots that the distance formula would otherwise
        // bring in.
        calculations.addEntry(new MathEntry(getEquationBuilder().joinWithArg(segmentLength.toStrings(), lineLength)));
        // Only the right-hand side of each detailed distance formula is kept, built with x and y
        // as the free coordinates.
        ArrayList<String> line = getEquationBuilder().rightSideOfEquals(getEquationBuilder().buildSimpleEquationDetailed(op, pointCell, null, null, column1, row1, null, false).getValues());
        ArrayList<String> top = getEquationBuilder().rightSideOfEquals(getEquationBuilder().buildSimpleEquationDetailed(var, pointCell, null, null, column1, row1, null, false).getValues());
        addCalculation(bisector, new MathEntry(getEquationBuilder().joinLists(line, top)));
        // If either end has a transformed pair, the bisector is worked out twice. If both do, op's
        // pair is preferred for the second branch.
        boolean fill = hasTransformedCoords(op);
        boolean label = hasTransformedCoords(var);
        if (fill || label) {
            calculations.addEntry(new MathEntry(twoSolutionsLabel.toStrings(), EntryType.Text));
            String[] summary2;
            if (fill)
                summary2 = getEquationBuilder().prefixLabel(Translator.translate("Dla "),
                        getEquationBuilder().buildPairEquationNumeric(op, xPoint1, yPoint1).getValues());
            else
                summary2 = getEquationBuilder().prefixLabel(Translator.translate("Dla "),
                        getEquationBuilder().buildPairEquationNumeric(var, xPoint2, yPoint2).getValues());
            calculations.addEntry(new MathEntry(summary2, EntryType.Text));
            calculations.increaseLevel();
        }
        // Numeric versions of both squared distances, with the original end coordinates
        // substituted and x, y left free.
        line = getEquationBuilder().rightSideOfEquals(getEquationBuilder().buildSimpleEquationDetailed(op, pointCell, xPoint1, yPoint1, column1, row1, null, false).getValues());
        top = getEquationBuilder().rightSideOfEquals(getEquationBuilder().buildSimpleEquationDetailed(var, pointCell, xPoint2, yPoint2, column1, row1, null, false).getValues());
        EquationSolver eq2 = EquationSolver.fromStrings(line, top, new PolynomialFormatter());
        // Passing false makes the solver aim for y. The fallback below passes true to solve for
        // the other variable.
        eq2.setupVariables(false);
        ArrayList<MathDocument> doc = eq2.solve();
        MathEntry inputDocument = doc.get(1).getLastEntry();
        // The final step of the y attempt is made bold and important even if that attempt fails
        // and its document is not shown.
        if (inputDocument != null) {
            inputDocument.setStyle(TextStyle.NormalBold);
            inputDocument.setType(EntryType.ImportantCalculation);
        }
        // The y form is stored as y = expression over x, through buildEquation, as cell bisector's
        // main equation.
        if (eq2.hasSolution()) {
            calculations.addDocument(doc.get(1));
            Equation equation2 = buildEquation(eq2.getSolutionExpression(), new Variable("y"), new Variable("x"));
            setEvaluator(bisector, equation2);
            calculations.addEntry(new MathEntry(getEquationBuilder().joinEquation(equation2.getLhs().toStrings(), equation2.getRhs().toStrings()), EntryType.Result));
        } else {
            // A fresh solver is built from the same strings for the x attempt. When it also fails,
            // no equation is stored and the calculation ends with the steps shown so far.
            EquationSolver eq3 = EquationSolver.fromStrings(line, top, new PolynomialFormatter());
            eq3.setupVariables(true);
            doc = eq3.solve();
            if (eq3.hasSolution()) {
                calculations.addDocument(doc.get(1));
                Equation equation2 = new Equation(new Variable("x"), eq3.getSolutionExpression(), RelationOperator.Equal);
                setEvaluator(bisector, equation2);
            }
        }
        // The second branch pairs the transformed pair of one end with the original coordinates of
        // the other end.
        if (fill || label) {
            Numeric origin4;
            Numeric origin5;
            Numeric origin6;
            Numeric origin7;
            if (fill) {
                origin4 = getTransformedX(op);
                origin5 = getTransformedY(op);
                origin6 = getOriginalX(var);
                origin7 = getOriginalY(var);
            } else {
                origin6 = getTransformedX(var);
                origin7 = getTransformedY(var);
                origin4 = getOriginalX(op);
                origin5 = getOriginalY(op);
            }
            Variable xVar = new Variable("x");
            Variable yVar = new Variable("y");
            String[] summary2;
            if (fill)
                summary2 = getEquationBuilder().prefixLabel(Translator.translate("Dla "),
                        getEquationBuilder().buildPairEquationNumeric(op, origin4, origin5).getValues());
            else
                summary2 = getEquationBuilder().prefixLabel(Translator.translate("Dla "),
                        getEquationBuilder().buildPairEquationNumeric(var, origin6, origin7).getValues());
            calculations.decreaseLevel();
            calculations.addEntry(new MathEntry(summary2, EntryType.Text));
            calculations.increaseLevel();
            line = getEquationBuilder().rightSideOfEquals(getEquationBuilder().buildSimpleEquationDetailed(op, pointCell, origin4, origin5, xVar, yVar, null, false).getValues());
            top = getEquationBuilder().rightSideOfEquals(getEquationBuilder().buildSimpleEquationDetailed(var, pointCell, origin6, origin7, xVar, yVar, null, false).getValues());
            eq2 = EquationSolver.fromStrings(line, top, new PolynomialFormatter());
            eq2.setupVariables(false);
            doc = eq2.solve();
            MathEntry debugRow = doc.get(1).getLastEntry();
            if (debugRow != null) {
                debugRow.setStyle(TextStyle.NormalBold);
                debugRow.setType(EntryType.ImportantCalculation);
            }
            if (eq2.hasSolution()) {
                calculations.addDocument(doc.get(1));
                Equation equation2 = buildEquation(eq2.getSolutionExpression(), new Variable("y"), new Variable("x"));
                // The second-branch line is stored with setLineEquation, so the main equation set
                // above is kept.
                setLineEquation(bisector, equation2);
                calculations.addEntry(new MathEntry(getEquationBuilder().joinEquation(equation2.getLhs().toStrings(), equation2.getRhs().toStrings()), EntryType.Result));
            } else {
                EquationSolver eq3 = EquationSolver.fromStrings(line, top, new PolynomialFormatter());
                eq3.setupVariables(true);
                doc = eq3.solve();
                if (eq3.hasSolution()) {
                    calculations.addDocument(doc.get(1));
                    Equation equation2 = new Equation(new Variable("x"), eq3.getSolutionExpression(), RelationOperator.Equal);
                    setLineEquation(bisector, equation2);
                }
            }
            calculations.decreaseLevel();
        }
        endCalculation(bisector);
    }

    // Computes P symmetric to A about B.

    public void computeReflection(int subtractionDIRECTION, int point, int addOp) {
        // Computes 2*point - addOp for each coordinate. Example: point (1,2) and addOp (3,5) give
        // (2-3, 4-5) = (-1,-1).
        if (hasBothCoords(addOp) && hasBothCoords(point)) {
            Numeric p = getOriginalX(addOp);
            Numeric g = getOriginalY(addOp);
            Numeric leftP = getOriginalX(point);
            Numeric leftG = getOriginalY(point);
            beginCalculation(subtractionDIRECTION);
            MathDocument doc = getCalculations(subtractionDIRECTION);
            doc.addEntry(new MathEntry(getEquationBuilder().buildDifferenceForm(subtractionDIRECTION, point, addOp)));
            // The detailed variant is called with true, unlike the plain buildCalculations used by
            // the other methods.
            buildCalculationsDetailed(subtractionDIRECTION, new int[]{point, addOp}, true);
            doc.addEntry(new MathEntry(getEquationBuilder().buildDifferenceFormNumeric(subtractionDIRECTION, point, addOp, leftP, leftG, p, g)));
            Numeric i = Expression.subtract(Expression.multiply(leftP, new Rational(2L)), p);
            Numeric column = Expression.subtract(Expression.multiply(leftG, new Rational(2L)), g);
            setCellContent(getEquationBuilder().getXCoordinate(subtractionDIRECTION), i);
            setCellContent(getEquationBuilder().getYCoordinate(subtractionDIRECTION), column);
            doc.addEntry(new MathEntry(getEquationBuilder().buildPairEquationNumeric(subtractionDIRECTION, i, column), EntryType.Result));
            endCalculation(subtractionDIRECTION);
        }
    }

    @Override
    public Presentation createEvaluator(int point, boolean surface) {
        // Points, functions, vectors and texts are checked in that order, and any other cell falls
        // through to the superclass. For points and functions a no-solution mark wins over an
        // infinite mark.
        if (isPoint2D(point)) {
            if (isTableCell(point)) {
                return new NoSolutionPresentation(getDescription(point));
            } else if (isRangeCell(point))
                return new InfinitePresentation();
            else {
                // A point with any original coordinate is shown. A point that also has a full
                // transformed pair is shown as a set of both points.
                Coefficients original = getPointPair(point);
                if (original != null) {
                    Point2DPresentation pWid = new Point2DPresentation(original, getCellRole(getEquationBuilder().getXCoordinate(point)), getCellRole(getEquationBuilder().getYCoordinate(point)));
                    Coefficients calculated = getCalculatedPointPair(point);
                    if (calculated != null) {
                        // The second point uses the same cell roles as the first, because both
                        // pairs live in the same x and y coordinate cells.
                        Point2DPresentation gWid = new Point2DPresentation(calculated, getCellRole(getEquationBuilder().getXCoordinate(point)), getCellRole(getEquationBuilder().getYCoordinate(point)));
                        return new SetPresentation<>(pWid, gWid);
                    } else
                        return pWid;
                } else
                    return null;
            }
        } else if (isFunction(point)) {
            if (isTableCell(point)) {
                return new NoSolutionPresentation(getDescription(point));
            } else if (isRangeCell(point))
                return new InfinitePresentation();
            else {
                Equation ggb1 = getEvaluator(point);
                // Shown only when the main equation exists and is complete. The companion equation
                // from getLineEquation is added as a second element only if it is complete too.
                if (ggb1 != null && ggb1.isComplete()) {
                    ExpressionPresentation ggb2 = new ExpressionPresentation(ggb1);
                    Equation resultEq = getLineEquation(point);
                    if (resultEq != null && resultEq.isComplete()) {
                        ExpressionPresentation gf = new ExpressionPresentation(resultEq);
                        return new SetPresentation<>(ggb2, gf);
                    } else
                        return ggb2;
                } else
                    return null;
            }
        } else if (isVector(point)) {
            TermTriple original = getParamLine(point);
            // A vector is shown as soon as its triple has any term, even before every component is
            // filled.
            if (original != null && original.hasAnyTerm(true)) {
                return new Vector2DPresentation(original, getCellRole(getEquationBuilder().getAbsoluteX(point)), getCellRole(getEquationBuilder().getAbsoluteY(point)));
            } else
                return null;
        } else if (isText(point)) {
            Numeric a = getCellContent(point);
            if (a != null) {
                return new TextPresentation(a);
            } else
                return null;
        } else
            return super.createEvaluator(point, surface);
    }

    // Intersects two lines: coincident, parallel, or solved as a system by substitution.
    public void computeLineIntersection(int point, int firstLine, int secondLine) {
        Equation equation1 = getEvaluator(firstLine);
        Equation equation2 = getEvaluator(secondLine);
        if (geometry.isDefinedLine(equation1) && geometry.isDefinedLine(equation2)) {
            beginCalculation(point);
            MathDocument calculations = getCalculations(point);
            // Coincidence is tested before parallelism, so a pair that would pass both tests is
            // reported as having infinitely many common points.
            boolean showPoint = geometry.linesCoincide(equation1, equation2);
            if (showPoint) {
                // The mark is set before the steps are built, so a later createEvaluator shows
                // this cell as an infinite-solution presentation.
                markInfiniteSolutions(point);
                // Both lines are rewritten into solved form here and labelled with their cell
                // labels. The result entry only states the outcome, and no coordinates are stored.
                showLineEquations(point, equation1, equation2, false, firstLine, secondLine);
                TextValue result = new ExpressionFormatter().format(Translator.translate("Proste %s i %s sie pokrywają, więc mają one nieskończenie wiele punktów wspólnych"),
                        cells.termValues(firstLine), cells.termValues(secondLine));
                calculations.addEntry(new MathEntry(new String[]{Translator.translate("Nieskończenie wiele rozwiązań")},
                        0, 1, TextStyle.NormalBold, -1, result, null, true, EntryType.Result));
            } else if (geometry.areLinesParallel(equation1, equation2)) {
                // Records a null message for the cell, so it is presented as having no solution,
                // with no explanation text.
                markNoSolutions(point);
                showLineEquations(point, equation1, equation2, false, firstLine, secondLine);
                TextValue result = new ExpressionFormatter().format(Translator.translate("Proste %s i %s są równoległe, więc się nie przecinają"),
                        cells.termValues(firstLine), cells.termValues(secondLine));
                calculations.addEntry(new MathEntry(new String[]{Translator.translate("Brak rozwiązań")},
                        0, 1, TextStyle.NormalBold, -1, result, null, true, EntryType.Result));
            } else {
                addExplanation(point, new ExpressionFormatter().format(Translator.translate("Punkt %s jest punktem przecięcia prostych %s i %s"),
                        cells.termValues(point), cells.termValues(firstLine), cells.termValues(secondLine)));
                buildCalculations(point, new int[]{firstLine, secondLine});
                addExplanation(point, new ExpressionFormatter().format(Translator.translate("Aby wyznaczyć punkt przecięcia prostych %s i %s należy rozwiązać układ równań"),
                        cells.termValues(firstLine), cells.termValues(secondLine)));
                // The two-equation solver runs in description mode, so both rewritten line
                // equations appear in the calculation before the system is solved.
                EquationSolver2 eq = createSubstitutionSolver(point, equation1, equation2, true);
                // The entry count before appending gives the index of the first substitution step,
                // so exactly that entry can get the "we solve the system" label.
                int first = calculations.getEntryCount();
                calculations.appendDocument(eq.getCalculations(EquationSolver2.SolveMethod.BySubstitution.getId()));
                calculations.getEntry(first).setLeftText(Translator.translate("Rozwiązujemy układ równań"));
                // Coordinates are stored only when the system has a solution. Otherwise the steps
                // stay without a result entry, and the point's cells keep their earlier content.
                if (eq.hasSolution()) {
                    setCellContent(getEquationBuilder().getXCoordinate(point), eq.getResultXValue());
                    setCellContent(getEquationBuilder().getYCoordinate(point), eq.getResultYValue());
                    calculations.addEntry(new MathEntry(
                            getEquationBuilder().buildPairEquationNumeric(point, eq.getResultXValue(), eq.getResultYValue()),
                            EntryType.Result));
                }
            }
            endCalculation(point);
        }
    }

    public void computeTranslation(int endY, int point, int var, int vectorCell) {
        // When the result cell is the start point, the result is found backwards from var as var -
        // vector. Otherwise it is point + vector. Example: vector [2,-1] with point (3,3) gives
        // end (5,2); with end var (3,3) it gives start (1,4).
        boolean isDenominator = endY == point;
        int denominator = isDenominator ? var : point;
        TermTriple vector = getParamLine(vectorCell);
        // The vector must have all of its components filled (isComplete(true)), and only the known
        // point is checked for coordinates.
        if (hasBothCoords(denominator) && vector != null && vector.isComplete(true)) {
            Numeric sourceX = getOriginalX(denominator);
            Numeric sourceY = getOriginalY(denominator);
            beginCalculation(endY);
            MathDocument calculations = getCalculations(endY);
            calculations.addEntry(new MathEntry(getEquationBuilder().buildSumDifferenceForm(endY, vectorCell, point, var)));
            buildCalculations(endY, new int[]{vectorCell, denominator});
            calculations.addEntry(new MathEntry(getEquationBuilder().buildSumDifferenceFormNumeric(endY, vectorCell, point, var, vector.getFirst(), vector.getSecond(), sourceX, sourceY)));
            Numeric resultX;
            Numeric resultY;
            if (isDenominator) {
                resultX = Expression.subtract(sourceX, vector.getFirst());
                resultY = Expression.subtract(sourceY, vector.getSecond());
            } else {
                resultX = Expression.add(sourceX, vector.getFirst());
                resultY = Expression.add(sourceY, vector.getSecond());
            }
            setCellContent(getEquationBuilder().getXCoordinate(endY), resultX);
            setCellContent(getEquationBuilder().getYCoordinate(endY), resultY);
            calculations.addEntry(new MathEntry(getEquationBuilder().buildPairEquationNumeric(endY, resultX, resultY), EntryType.Result));
            endCalculation(endY);
        }
    }

    @Override
    public void resetSections() {
        solutionTexts.clear();
        infiniteSolutionIds.clear();
        super.resetSections();
    }

    /**
     * Called by evaluateWithOperator after the cell's equation is set and before it is evaluated.
     */
    protected abstract void clearStep(int op);

    /**
     * Supplies the coordinate indices and the formatted entries that every compute method builds.
     */
    public abstract FormulaRenderer getEquationBuilder();

    /**
     * Returns the vector components of a cell, or null. evaluateBinary, computeTranslation and
     * createEvaluator depend on the null case.
     */
    protected abstract TermTriple getParamLine(int op);

    /**
     * Used for the second result pair and by resetPointCoords to clear it, while setCellContent
     * holds the first pair.
     */
    public abstract void setPointX(int op, Numeric a);

    /**
     * Stores the companion equation that the second branch of computePerpendicular and
     * computePerpendicularBisector produce.
     */
    protected abstract void setLineEquation(int op, Equation equation);

    /**
     * Read by createEvaluator to show a second line beside the main equation.
     */
    protected abstract Equation getLineEquation(int op);

    /**
     * Acts only when the point already lies on the line. The projection is then the point itself,
     * and the calculation shows the line, the check by substitution, and the copied coordinates.
     * If the point lies off the line, nothing is recorded.
     */
    public void computePointProjection(int op, int point, int var) {
        Equation equation = getEvaluator(point);
        if (equation != null && equation.isComplete() && hasBothCoords(var)) {
            Numeric origin8 = getOriginalX(var);
            Numeric origin9 = getOriginalY(var);
            if (geometry.pointLiesOnLine(equation, origin8, origin9)) {
                beginCalculation(op);
                MathDocument calculations = getCalculations(op);
                // Solves a copy of the stored line, so that rewriting it in solved form leaves
                // cell point's equation unchanged.
                Equation op1 = new Equation(equation.getLhs().clone(), equation.getRhs().clone(), equation.getRelation());
                Numeric line = Expression.subtract(op1.getLhs(), op1.getRhs());
                boolean lastRule = ExpressionCheck.containsVariable(line, "y");
                boolean hasX = ExpressionCheck.containsVariable(line, "x");
                EquationSolver eq = EquationSolver.create(op1.getLhs(), op1.getRhs(), !lastRule);
                ArrayList<MathDocument> doc = eq.solve();
                equation = new Equation(new Variable(eq.getVariables().findWordToken(), eq.getVariables().getFormatted()), eq.getSolutionExpression(), RelationOperator.Equal);
                buildCalculations(op, new int[]{point, var});
                doc.get(1).getEntry(0).setLeftText(labels.get(point));
                calculations.addDocument(doc.get(1));
                showPointOnLine(op, point, var, equation, origin8, origin9);
                // The coordinates are cloned so that op gets its own values, not the same Numeric
                // instances as var.
                Numeric h = origin8.clone();
                Numeric blend = origin9.clone();
                setCellContent(getEquationBuilder().getXCoordinate(op), h);
                setCellContent(getEquationBuilder().getYCoordinate(op), blend);
                TextValue message = new ExpressionFormatter().format(Translator.translate("Punkt należy do prostej, więc punkt przekształcony ma takie same współrzędne jak %s"),
                        new String[][]{cells.termValues(var)});
                calculations.addEntry(new MathEntry(getEquationBuilder().buildPairEquationNumeric(op, h, blend), 0, 0, TextStyle.NormalBold, -1, message, null, false, EntryType.Result));
                endCalculation(op);
            }
        }
    }

    /**
     * Stores the vector from op to var as var - op for each component. Example: op (1,2) and var
     * (4,6) give [3,4]. The components go into the absolute x/y cells used for vectors, not the
     * point coordinate cells.
     */
    public void computeSubtraction(int point, int op, int var) {
        if (hasBothCoords(op) && hasBothCoords(var)) {
            Numeric x1 = getOriginalX(op);
            Numeric y1 = getOriginalY(op);
            Numeric x2 = getOriginalX(var);
            Numeric y2 = getOriginalY(var);
            beginCalculation(point);
            MathDocument calculations = getCalculations(point);
            calculations.addEntry(new MathEntry(getEquationBuilder().buildBracketDifferenceEquation(point, op, var)));
            buildCalculations(point, new int[]{op, var});
            calculations.addEntry(new MathEntry(getEquationBuilder().buildBracketDifferenceEquationNumeric(point, op, var, x1, y1, x2, y2)));
            Numeric line = Expression.subtract(x2, x1);
            Numeric column = Expression.subtract(y2, y1);
            setCellContent(getEquationBuilder().getAbsoluteX(point), line);
            setCellContent(getEquationBuilder().getAbsoluteY(point), column);
            calculations.addEntry(new MathEntry(getEquationBuilder().buildBracketPair(point, line, column), EntryType.Result));
            endCalculation(point);
        }
    }
}
