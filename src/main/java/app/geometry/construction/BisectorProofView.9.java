package app.geometry.construction;

import android.util.Pair;
import app.RelationOperator;
import app.TextStyle;
import app.Validatable;
import app.equation.Equation;
import app.equation.EquationSolver;
import app.equation.GeometrySolverBase;
import app.equation.Term;
import app.equation.TermTriple;
import calc.expr.EntryType;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import app.geometry.expr.ExpressionFormatter;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import app.geometry.expr.Rational;
import calc.expr.TextValue;
import calc.expr.Variable;
import app.i18n.Translator;

import java.util.ArrayList;

/** @noinspection ReplaceNullCheck, Duplicates */
public class BisectorProofView extends GeometrySolverBase implements Validatable {

    private Numeric lineY;
    private Numeric lineAngleBisector;
    private Numeric distanceCondition;
    private final GeometryFormulas builder;
    private TermTriple stepState;

    /** Krok: obraz prostej w symetrii względem punktu. */
    public void checkPointSymmetry(ConstructionProperty property, ConstructionProperty sourceProperty, ConstructionProperty sourceSymmetryPoint) {

        // Nothing is reset or written when the source equation is missing or incomplete, or when
        // the centre lacks a coordinate. Any earlier result at this index then stays as it was.
        Equation sourceEquation = getStoredObject(sourceProperty.ordinal());
        if (sourceEquation != null && sourceEquation.isComplete()) {
            if (!hasBothCoords(sourceSymmetryPoint.ordinal())) {
                return;
            }

            Numeric symmetryX = getOriginalX(sourceSymmetryPoint.ordinal());
            Numeric symmetryY = getOriginalY(sourceSymmetryPoint.ordinal());

            int index = property.ordinal();
            resetStep(index);
            MathDocument result = getStepDocument(index);

            // The stored equation is cloned because the solver works on the equation it is given,
            // and the stored object of the source step must stay as it was.
            Equation lineEq = new Equation(sourceEquation.getLhs().clone(), sourceEquation.getRhs().clone(), sourceEquation.getRelation());
            Numeric sourceExpression = Expression.subtract(lineEq.getLhs(), lineEq.getRhs());
            boolean hasYVar = ExpressionCheck.containsVariable(sourceExpression, "y");
            boolean hasXVar = ExpressionCheck.containsVariable(sourceExpression, "x");

            // The last flag is true exactly when the line has no y. That is the x=c form, so the
            // line is solved for x instead of y.
            EquationSolver solver = EquationSolver.forEquation(lineEq.getLhs(), lineEq.getRhs(), !hasYVar);
            ArrayList<MathDocument> solutionDocuments = solver.solve();
            Equation lineEquation = new Equation(
                    new Variable(solver.getVariables().getName(), solver.getVariables().getIndices()),
                    solver.getSolutionExpression(),
                    RelationOperator.Equal
            );

            // The on-line test comes before the slope branches. When the centre lies on the line,
            // any form of line maps onto itself and needs no reflected point.
            if (Conditions.containsPoint(lineEquation, symmetryX, symmetryY)) {
                // The center of symmetry lies on the line, so the line maps onto itself
                setDependencies(index, new int[] {sourceProperty.ordinal(), sourceSymmetryPoint.ordinal()});
                // The solver output is read at index 1, so it must return at least two documents.
                // Its first entry is relabelled with the source line's name.
                solutionDocuments.get(1).getEntry(0).setLeftText(objectNames.get(sourceProperty.ordinal()));
                result.addDocument(solutionDocuments.get(1));
                showPointOnLine(index, sourceProperty.ordinal(), sourceSymmetryPoint.ordinal(), lineEquation, symmetryX, symmetryY);
                TextValue incidence = new ExpressionFormatter().format(
                        Translator.translate("Punkt symetrii należy do prostej, więc prosta przekształcona ma takie samo równanie jak %s"),
                        new String[][] {Labels.of(sourceProperty.ordinal())}
                );
                MathEntry resultEntry = new MathEntry(builder.equationOf(lineEquation.getLhs().toStrings(), lineEquation.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, incidence, null, false, EntryType.Result);
                result.addEntry(resultEntry);
                setStoredObject(index, lineEquation.clone());
            }
            else if (hasYVar) {
                if (hasXVar) {
                    // Slanted line: same slope, passing through the image of one of its points
                    setDependencies(index, new int[] {sourceProperty.ordinal(), sourceSymmetryPoint.ordinal()});
                    solutionDocuments.get(1).getEntry(0).setLeftText(objectNames.get(sourceProperty.ordinal()));
                    result.addDocument(solutionDocuments.get(1));
                    Variable b = new Variable("b", new String[] {"b"});
                    String outputToolName = objectNames.get(property.ordinal());
                    result.addEntry(new MathEntry(builder.lineFormula(index, sourceSymmetryPoint.ordinal(), null, b), outputToolName));

                    Term sourceLine = new Term(lineEquation.getRhs().clone(), new Variable("x"));
                    TextValue difference = new ExpressionFormatter().format(Translator.translate("Prosta przekształcona w symetrii względem punktu ma ten sam współczynnik kierunkowy co prosta %s"), new String[][] {Labels.of(sourceProperty.ordinal())});
                    result.addEntry(new MathEntry(builder.slopeEquals(builder.slopeIndex(property.ordinal()), sourceLine.getCoefficient()), difference));

                    ConstructionProperty sourcePoint = ConstructionProperty.PointA;
                    TextValue substitution = new ExpressionFormatter().format(Translator.translate("Wyznaczamy współrzędne dowolnego punktu na prostej %s np. gdy x=%s"), Labels.of(sourceProperty.ordinal()), new String[] {"0"});
                    Numeric xValue = new Rational(0);
                    // At x=0 the point on y=ax+b is (0,b). With no constant term it is (0,0).
                    // Example: y=2x+3 gives (0,3), and its image in centre (1,1) is (2,-1).
                    Numeric yValue = (sourceLine.getConstant() != null) ? sourceLine.getConstant().clone() : new Rational(0);
                    // The x=0 substitution only feeds the displayed calculation. xValue and yValue
                    // above are already fixed.
                    sourceLine.setExpression(sourceLine.getExpression().substitute("x", new Rational(0)));
                    EquationSolver solver2 = EquationSolver.forEquation(lineEquation.getLhs(), sourceLine.getExpression().clone(), false);
                    ArrayList<MathDocument> substituteDocuments = solver2.solve();
                    substituteDocuments.get(1).getEntry(0).setRightValue(substitution);
                    result.addDocument(substituteDocuments.get(1));
                    result.addEntry(new MathEntry(builder.pointFormula(sourcePoint.ordinal(), xValue, yValue)));

                    ConstructionProperty rotatedPoint = ConstructionProperty.PointB;
                    // The reflected point and the unchanged slope are enough to write the image
                    // line. With y=2x+3 and centre (1,1), the line through (2,-1) with slope 2 is
                    // y=2x-5.
                    Pair<Numeric, Numeric> mirrored = reflectPointAboutPoint(index, xValue, yValue, symmetryX, symmetryY, sourceSymmetryPoint, sourcePoint, rotatedPoint);
                    writeEquationThroughPoint(index, sourceLine, mirrored.first, mirrored.second, sourceProperty, sourceSymmetryPoint, rotatedPoint);
                }
                else {
                    // Horizontal line y=b maps to y=2s-b
                    Variable x = new Variable("y");
                    Variable b = new Variable("b", new String[] {"b"});

                    setDependencies(index, new int[] {sourceProperty.ordinal(), sourceSymmetryPoint.ordinal()});
                    result.addDocument(solutionDocuments.get(1));

                    addConclusion(index, new ExpressionFormatter().format(
                            Translator.translate("Prosta %s po przekształceniu w symetrii względem punktu %s ma równanie"),
                            new String[] {"y=b"}, Labels.of(sourceSymmetryPoint.ordinal())));

                    // The general form 2s-b is built from symbols first so the document can show
                    // the formula before the numbers are put in.
                    Expression ax = new Expression(
                            Expression.product(new Rational(2), new Variable("s", Labels.of(builder.yCoordIndex(sourceSymmetryPoint.ordinal())))),
                            Expression.Operator.Addition
                    );
                    ax.addOperand(Expression.negate(b));
                    result.addEntry(new MathEntry(builder.equation(x.toStrings(), ax)));

                    // s is replaced by the centre's y and b by the line's constant. Example: y=3
                    // with centre (4,1) gives 2·1-3, which simplifies to y=-1.
                    ax.substitute("s", symmetryY.clone());
                    ax.substitute("b", lineEquation.getRhs().clone());
                    result.addEntry(new MathEntry(builder.equation(x.toStrings(), ax)));

                    // Simplification happens only after the substituted form has been added, so
                    // the step shows both the unsimplified and the simplified equation.
                    ax.simplify();
                    result.addEntry(new MathEntry(builder.equation(x.toStrings(), ax), EntryType.Result));

                    setStoredObject(index, new Equation(x, ax, RelationOperator.Equal));
                }
            }
            else {
                // Vertical line x=c maps to x=2s-c
                Variable y = new Variable("x");
                Variable b = new Variable("b", new String[] {"c"});

                setDependencies(index, new int[] {sourceProperty.ordinal(), sourceSymmetryPoint.ordinal()});
                result.addDocument(solutionDocuments.get(1));

                addConclusion(index, new ExpressionFormatter().format(
                        Translator.translate("Prosta %s po przekształceniu w symetrii względem punktu %s ma równanie"),
                        new String[] {"x=c"}, Labels.of(sourceSymmetryPoint.ordinal())));

                // This is the mirror of the horizontal case, using the centre's x. Example: x=5
                // with centre (2,0) gives 2·2-5, so x=-1.
                Expression ax = new Expression(
                        Expression.product(new Rational(2), new Variable("s", Labels.of(builder.xCoordIndex(sourceSymmetryPoint.ordinal())))),
                        Expression.Operator.Addition
                );
                ax.addOperand(Expression.negate(b));
                result.addEntry(new MathEntry(builder.equation(y.toStrings(), ax)));

                ax.substitute("s", symmetryX.clone());
                ax.substitute("b", lineEquation.getRhs().clone());
                result.addEntry(new MathEntry(builder.equation(y.toStrings(), ax)));

                ax.simplify();
                result.addEntry(new MathEntry(builder.equation(y.toStrings(), ax), EntryType.Result));

                setStoredObject(index, new Equation(y, ax, RelationOperator.Equal));
            }

            finishStep(index);
        }
    }

    /** Krok: badanie równoległości lub prostopadłości prostych o równaniu kartezjańskim. */
    public void checkLinesRelation(ConstructionProperty property, ConstructionProperty sourcePropertyA, ConstructionProperty sourcePropertyB)
    {
        Equation sourceEquationA = getStoredObject(sourcePropertyA.ordinal());
        Equation sourceEquationB = getStoredObject(sourcePropertyB.ordinal());

        // Both equations must be usable. Otherwise the step is left untouched and no document is
        // produced.
        if (Conditions.isUsable(sourceEquationA) && Conditions.isUsable(sourceEquationB)) {
            int index = property.ordinal();
            resetStep(index);

            MathDocument result = getStepDocument(index);
            int slopeIndexA = builder.slopeIndex(sourcePropertyA.ordinal());
            int slopeIndexB = builder.slopeIndex(sourcePropertyB.ordinal());

            setDependencies(index, new int[] {sourcePropertyA.ordinal(), sourcePropertyB.ordinal()});

            // Each source equation is copied before solving so the stored equations are not
            // changed by the solver.
            Equation sourceEquationCopyA = new Equation(sourceEquationA.getLhs().clone(), sourceEquationA.getRhs().clone(), sourceEquationA.getRelation());
            Numeric sourceExpressionA = Expression.subtract(sourceEquationCopyA.getLhs(), sourceEquationCopyA.getRhs());
            boolean hasYVarA = ExpressionCheck.containsVariable(sourceExpressionA, "y");
            boolean hasXVarA = ExpressionCheck.containsVariable(sourceExpressionA, "x");
            EquationSolver solverA = EquationSolver.forEquation(sourceEquationCopyA.getLhs(), sourceEquationCopyA.getRhs(), !hasYVarA);
            ArrayList<MathDocument> solutionDocumentsA = solverA.solve();
            Equation lineEquationA = new Equation(
                    new Variable(solverA.getVariables().getName(), solverA.getVariables().getIndices()),
                    solverA.getSolutionExpression(),
                    RelationOperator.Equal
            );

            Equation sourceEquationCopyB = new Equation(sourceEquationB.getLhs().clone(), sourceEquationB.getRhs().clone(), sourceEquationB.getRelation());
            Numeric sourceExpressionB = Expression.subtract(sourceEquationCopyB.getLhs(), sourceEquationCopyB.getRhs());
            boolean hasYVarB = ExpressionCheck.containsVariable(sourceExpressionB, "y");
            boolean hasXVarB = ExpressionCheck.containsVariable(sourceExpressionB, "x");
            EquationSolver solverB = EquationSolver.forEquation(sourceEquationCopyB.getLhs(), sourceEquationCopyB.getRhs(), !hasYVarB);
            ArrayList<MathDocument> solutionDocumentsB = solverB.solve();
            Equation lineEquationB = new Equation(
                    new Variable(solverB.getVariables().getName(), solverB.getVariables().getIndices()),
                    solverB.getSolutionExpression(),
                    RelationOperator.Equal
            );

            // The slope term is built only when the line contains y. For x=c lines the term stays
            // null and no slope exists.
            Term lineTermA = null;
            if (hasYVarA) {
                lineTermA = new Term(lineEquationA.getRhs().clone(), new Variable("x"));
                // A line y=b has no x term, so its slope is set to 0. Later comparisons and the
                // product test can then rely on a non-null coefficient.
                if (lineTermA.getCoefficient() == null) {
                    lineTermA.setCoefficient(new Rational(0));
                }
            }
            Term lineTermB = null;
            if (hasYVarB) {
                lineTermB = new Term(lineEquationB.getRhs().clone(), new Variable("x"));
                if (lineTermB.getCoefficient() == null) {
                    lineTermB.setCoefficient(new Rational(0));
                }
            }

            boolean isLineParallel = false;
            boolean isLineInCoincidence = false;
            boolean isLineRotated = false;

            // Lines of the same form (both y=b or both x=c) only differ by their constant
            if ((hasYVarA || hasYVarB) && (hasXVarA || hasXVarB)) {
                // This is false only when one line lacks y and the other lacks x, that is, one is
                // x=c and the other y=b. Such lines are perpendicular without any slope test.
                if ((hasYVarA || hasXVarB) && (hasXVarA || hasYVarB)) {
                    // Slopes are compared only when both lines contain both x and y. A slanted
                    // line paired with a horizontal or vertical one leaves all three flags false
                    // and ends in the intersecting branch.
                    if (hasXVarA && hasYVarA && hasXVarB && hasYVarB
                            && lineTermA.getCoefficient() != null && lineTermB.getCoefficient() != null) {
                        // Equal slopes mean the lines are either identical or parallel. The
                        // constant terms then decide which.
                        if (MathUtils.isEqual(lineTermA.getCoefficient().getValue(), lineTermB.getCoefficient().getValue())) {
                            // A missing constant counts as equal only when both are missing. If
                            // just one line has a constant, the lines are treated as parallel.
                            if (lineTermA.getConstant() == null && lineTermB.getConstant() == null
                                    || lineTermA.getConstant() != null && lineTermB.getConstant() != null
                                    && MathUtils.isEqual(lineTermA.getConstant().getValue(), lineTermB.getConstant().getValue())) {
                                isLineInCoincidence = true;
                            }
                            else {
                                isLineParallel = true;
                            }
                        }
                        else if (MathUtils.isEqual(lineTermA.getCoefficient().getValue() * lineTermB.getCoefficient().getValue(), -1.0)) {
                            isLineRotated = true;
                        }
                    }
                }
                else {
                    // one line is y=b and the other is x=c
                    isLineRotated = true;
                }
            }
            else if (!MathUtils.isEqual(lineEquationA.getRhs().getValue(), lineEquationB.getRhs().getValue())) {
                isLineParallel = true;
            }
            else {
                isLineInCoincidence = true;
            }

            setDependencies(index, new int[] {sourcePropertyA.ordinal(), sourcePropertyB.ordinal()});

            solutionDocumentsA.get(1).getEntry(0).setLeftText(objectNames.get(sourcePropertyA.ordinal()));
            // The last entry of each solved equation is flagged so that the slope-intercept result
            // stands out in the step document.
            solutionDocumentsA.get(1).getLastEntry().setFlagged(true);
            result.addDocument(solutionDocumentsA.get(1));

            solutionDocumentsB.get(1).getEntry(0).setLeftText(objectNames.get(sourcePropertyB.ordinal()));
            solutionDocumentsB.get(1).getLastEntry().setFlagged(true);
            result.addDocument(solutionDocumentsB.get(1));

            if (isLineInCoincidence) {
                addDescription(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s mają takie same równania, więc się pokrywają"), Labels.of(sourcePropertyA.ordinal()), Labels.of(sourcePropertyB.ordinal())));

                // The cell content is a text-only variable that carries the verdict shown for this
                // step. Each branch below sets exactly one verdict.
                Variable variable = new Variable("sl", new String[] {Translator.translate("Proste się pokrywają")});
                setCellContent(index, variable);
                MathEntry differenceEntry = new MathEntry(variable.toStrings());
                result.addEntry(differenceEntry);
            }
            else {
                String lineForm = "y=b";
                if (isLineParallel) {
                    // Parallelism found by form alone, with both lines x=c or both y=b, is
                    // explained by naming that form. Slanted lines are explained through their
                    // slopes instead.
                    if (!hasYVarA && !hasYVarB || !hasXVarA && !hasXVarB) {
                        // Both lines share the same form here, so line A's form describes the
                        // pair.
                        String lineErrorTypeA = !hasYVarA ? "x=c" : lineForm;
                        addDescription(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s są w postaci %s, więc są równoległe, ale się nie pokrywają"), Labels.of(sourcePropertyA.ordinal()), Labels.of(sourcePropertyB.ordinal()), new String[] {lineErrorTypeA}));
                    }
                    else {
                        addDescription(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s są równoległe, ponieważ ich współczynniki kierunkowe spełniają zależność"), Labels.of(sourcePropertyA.ordinal()), Labels.of(sourcePropertyB.ordinal())));
                        MathEntry isParallelDifference = new MathEntry(builder.parallelCondition(slopeIndexA, slopeIndexB));
                        result.addEntry(isParallelDifference);
                    }

                    Variable variable = new Variable("sl", new String[] {Translator.translate("Proste są równoległe")});
                    setCellContent(index, variable);
                    MathEntry differenceEntry = new MathEntry(variable.toStrings());
                    result.addEntry(differenceEntry);
                }
                else if (isLineRotated) {
                    // This is the case where one line is x=c and the other y=b. The explanation
                    // names each line's form, and no slope product is shown.
                    if (!hasYVarA && !hasXVarB || !hasXVarA && !hasYVarB) {
                        String lineBoundsA = (hasYVarA) ? "y=b" : "x=c";
                        String lineBoundsB = (hasYVarB) ? "y=b" : "x=c";
                        addDescription(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s są w postaci %s oraz %s, więc są do siebie prostopadłe"), Labels.of(sourcePropertyA.ordinal()), Labels.of(sourcePropertyB.ordinal()), new String[] {lineBoundsA}, new String[] {lineBoundsB}));
                    }
                    else {
                        addDescription(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s mają różne współczynniki kierunkowe, więc nie są równoległe i przecinają się w jedynm punkcie. Sprawdzamy czy spełniony jest warunek prostopadłości prostych"), Labels.of(sourcePropertyA.ordinal()), Labels.of(sourcePropertyB.ordinal())));
                        // The product of the two slope symbols is shown first as a formula, then
                        // with the actual coefficients, both set equal to -1.
                        Numeric resultDifference = Expression.product(new Variable("a", Labels.subscriptOf(slopeIndexA)), new Variable("b", Labels.subscriptOf(slopeIndexB)));
                        result.addEntry(new MathEntry(builder.equation(resultDifference.toStrings(), new Rational(-1))));
                        Expression angleExpression = new Expression(lineTermA.getCoefficient(), Expression.Operator.Multiplication);
                        angleExpression.addOperand(lineTermB.getCoefficient());
                        result.addEntry(new MathEntry(builder.equation(angleExpression.toStrings(), new Rational(-1))));

                        addConclusion(index, new ExpressionFormatter().format(Translator.translate("Warunek prostopadłości prostych jest spełniony")));
                    }

                    Variable variable = new Variable("sl", new String[] {Translator.translate("Proste są prostopadłe")});
                    setCellContent(index, variable);
                    MathEntry differenceEntry = new MathEntry(variable.toStrings());
                    result.addEntry(differenceEntry);
                }
                else {
                    addDescription(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s mają różne współczynniki kierunkowe, więc nie są równoległe i przecinają się w jedynm punkcie. Sprawdzamy czy spełniony jest warunek prostopadłości prostych"), Labels.of(sourcePropertyA.ordinal()), Labels.of(sourcePropertyB.ordinal())));
                    Numeric resultDifference = Expression.product(new Variable("a", Labels.subscriptOf(slopeIndexA)), new Variable("b", Labels.subscriptOf(slopeIndexB)));
                    result.addEntry(new MathEntry(builder.equation(resultDifference.toStrings(), new Rational(-1))));
                    // Both slope terms are non-null here only because both lines contain y.
                    // Horizontal lines received slope 0 above.
                    Expression angleExpression = new Expression(lineTermA.getCoefficient(), Expression.Operator.Multiplication);
                    angleExpression.addOperand(lineTermB.getCoefficient());
                    // Reaching this branch means the slopes differ and their product is not -1, so
                    // the relation is shown with the not-equal sign.
                    result.addEntry(new MathEntry(builder.relation(angleExpression.toStrings(), new Rational(-1), null, false, RelationOperator.NotEqual)));

                    addConclusion(index, new ExpressionFormatter().format(Translator.translate("Warunek prostopadłości prostych nie jest spełniony, więc proste przecinają się pod kątem innym niż 90 stopni")));
                    Variable variable = new Variable("sl", new String[] {Translator.translate("Proste się przecinają")});
                    setCellContent(index, variable);
                    MathEntry differenceEntry = new MathEntry(variable.toStrings());
                    result.addEntry(differenceEntry);
                }
            }

            finishStep(index);
        }

    }
}
