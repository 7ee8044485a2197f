package app.geometry.construction;
import app.i18n.Translator;
import app.RelationOperator;
import app.Validatable;
import app.math.VariableList;
import app.equation.Equation;
import app.equation.EquationSolver;
import app.equation.GeometrySolverBase;
import app.equation.TermTriple;
import app.equation.line.LineSolver;
import calc.expr.EntryType;
import app.math.expr.Expression;
import app.math.expr.ExpressionFormatter;
import calc.expr.Fraction;
import app.math.expr.IntegerNumber;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.TextValue;
import calc.expr.TokenTags;
import calc.expr.Variable;

import java.util.ArrayList;

/**
 * Derives construction facts from the given inputs and writes the step-by-step working, including
 * the proof for an angle bisector of two lines.
 */
public class BisectorProofView extends GeometrySolverBase implements Validatable {

    private Numeric lineAC;
    private Numeric lineAC2;
    private Numeric auxLineB;
    private Numeric lineY;

    private final ConstructionType problemType;
    private final GeometryFormulas builder;
    private TermTriple stepState;
    private ConstructionProperty activeStep;
    private Equation lineEquation;

    /**
     * Returns auxLineB, not lineEquation, despite the getter's name.
     */
    public Numeric getEquation() {
        return auxLineB;
    }

    /**
     * Repeats the derivation passes until a pass adds no new fact. ar holds every property known
     * so far: the inputs, the outputs, and whatever each pass adds.
     */
    @Override
    protected void recalculateAll() {
        onReset();
        // ar starts as copies of both lists, so later additions to ar do not change inputs or
        // outputs.
        ArrayList<Integer> ar = (ArrayList<Integer>) inputs.clone();
        ar.addAll((ArrayList<Integer>) outputs.clone());
        // Po wyznaczeniu aktywnego kroku pętla się kończy
        boolean stepDerived = false;
        boolean proceed;
        // Once the active step is derived, stepDerived stays true. The large block is then
        // skipped, proceed stays false, and the loop ends after that pass.
        do {
            proceed = false;
            // With no active step, only the general passes below run, until one of them derives
            // nothing.
            if (activeStep != null)
                if (tryDeriveFact(activeStep, ar)) {
                    addOutput(activeStep.ordinal());
                    stepDerived = true;
                }
            // Each successful derivation sets proceed, so a fact found late in a pass can make
            // earlier facts derivable on the next pass.
            if (!stepDerived) {
                if (tryDeriveFact(ConstructionProperty.PointA, ar)) {
                    outputs.add(ConstructionProperty.PointA.ordinal());
                    outputs.add(ConstructionProperty.PointAX.ordinal());
                    outputs.add(ConstructionProperty.PointAY.ordinal());
                    proceed = true;
                }
                // A single coordinate marks the whole point as known only when the other
                // coordinate was given as an input. A coordinate that was only derived does not
                // complete the point here.
                if (tryDeriveFact(ConstructionProperty.PointAX, ar)) {
                    if (inputs.contains(ConstructionProperty.PointAY.ordinal()))
                        outputs.add(ConstructionProperty.PointA.ordinal());
                    outputs.add(ConstructionProperty.PointAX.ordinal());
                    proceed = true;
                }
                if (tryDeriveFact(ConstructionProperty.PointAY, ar)) {
                    if (inputs.contains(ConstructionProperty.PointAX.ordinal()))
                        outputs.add(ConstructionProperty.PointA.ordinal());
                    outputs.add(ConstructionProperty.PointAY.ordinal());
                    proceed = true;
                }

                if (tryDeriveFact(ConstructionProperty.PointB, ar)) {
                    outputs.add(ConstructionProperty.PointB.ordinal());
                    outputs.add(ConstructionProperty.PointBX.ordinal());
                    outputs.add(ConstructionProperty.PointBY.ordinal());
                    proceed = true;
                }

                if (tryDeriveFact(ConstructionProperty.PointBX, ar)) {
                    if (inputs.contains(ConstructionProperty.PointBY.ordinal()))
                        outputs.add(ConstructionProperty.PointB.ordinal());
                    outputs.add(ConstructionProperty.PointBX.ordinal());
                    proceed = true;
                }
                if (tryDeriveFact(ConstructionProperty.PointBY, ar)) {
                    if (inputs.contains(ConstructionProperty.PointBX.ordinal()))
                        outputs.add(ConstructionProperty.PointB.ordinal());
                    outputs.add(ConstructionProperty.PointBY.ordinal());
                    proceed = true;
                }

                // The midpoint is never derived for ReflectLineAboutPoint problems.
                if (problemType != ConstructionType.ReflectLineAboutPoint) {
                    if (tryDeriveFact(ConstructionProperty.Midpoint, ar)) {
                        outputs.add(ConstructionProperty.Midpoint.ordinal());
                        outputs.add(ConstructionProperty.MidpointX.ordinal());
                        outputs.add(ConstructionProperty.MidpointY.ordinal());
                        proceed = true;
                    }
    
                    if (tryDeriveFact(ConstructionProperty.MidpointX, ar)) {
                        if (inputs.contains(ConstructionProperty.MidpointY.ordinal()))
                            outputs.add(ConstructionProperty.Midpoint.ordinal());
                        outputs.add(ConstructionProperty.MidpointX.ordinal());
                        proceed = true;
                    }
                    if (tryDeriveFact(ConstructionProperty.MidpointY, ar)) {
                        if (inputs.contains(ConstructionProperty.MidpointX.ordinal()))
                            outputs.add(ConstructionProperty.Midpoint.ordinal());
                        outputs.add(ConstructionProperty.MidpointY.ordinal());
                        proceed = true;
                    }
                }

                if (tryDeriveFact(ConstructionProperty.PointZ, ar)) {
                    outputs.add(ConstructionProperty.PointZ.ordinal());
                    outputs.add(ConstructionProperty.PointZX.ordinal());
                    outputs.add(ConstructionProperty.PointZY.ordinal());
                    proceed = true;
                }

                if (tryDeriveFact(ConstructionProperty.PointZX, ar)) {
                    if (inputs.contains(ConstructionProperty.PointZY.ordinal()))
                        outputs.add(ConstructionProperty.PointZ.ordinal());
                    outputs.add(ConstructionProperty.PointZX.ordinal());
                    proceed = true;
                }

                if (tryDeriveFact(ConstructionProperty.PointZY, ar)) {
                    if (inputs.contains(ConstructionProperty.PointZX.ordinal()))
                        outputs.add(ConstructionProperty.PointZ.ordinal());
                    outputs.add(ConstructionProperty.PointZY.ordinal());
                    proceed = true;
                }
                

                // Segment length is derived only for Segment problems.
                if (problemType == ConstructionType.Segment) {
                    if (tryDeriveFact(ConstructionProperty.LengthAB, ar)) {
                        outputs.add(ConstructionProperty.LengthAB.ordinal());
                        proceed = true;
                    }
                }
                
                if (tryDeriveFact(ConstructionProperty.LineAB, ar)) {
                    outputs.add(ConstructionProperty.LineAB.ordinal());
                    proceed = true;
                }

                if (tryDeriveFact(ConstructionProperty.BisectorAB, ar)) {
                    outputs.add(ConstructionProperty.BisectorAB.ordinal());
                    proceed = true;
                }
                
                // The isEvaluated guards stop a value that is already evaluated from being derived
                // again on later passes.
                if (!isEvaluated(ConstructionProperty.PerpendicularLineAB.ordinal())) {
                    if (tryDeriveFact(ConstructionProperty.PerpendicularLineAB, ar)) {
                        outputs.add(ConstructionProperty.PerpendicularLineAB.ordinal());
                        proceed = true;
                    }
                }
                
                if (!isEvaluated(ConstructionProperty.ParallelLineAB.ordinal())) {
                    if (tryDeriveFact(ConstructionProperty.ParallelLineAB, ar)) {
                        outputs.add(ConstructionProperty.ParallelLineAB.ordinal());
                        proceed = true;
                    }
                }
                

                // The reflected or translated line exists only for these three construction types.
                if ((problemType == ConstructionType.ReflectLineAboutPoint) || (problemType == ConstructionType.ReflectLineAboutLine) || (problemType == ConstructionType.TranslateLineByVector)) {
                    if (tryDeriveFact(ConstructionProperty.LineABReflected, ar)) {
                        outputs.add(ConstructionProperty.LineABReflected.ordinal());
                        proceed = true;
                    }
                }


                if (tryDeriveFact(ConstructionProperty.LineAC, ar)) {
                    outputs.add(ConstructionProperty.LineAC.ordinal());
                    proceed = true;
                }
                if ((problemType == ConstructionType.TwoLines) || (problemType == ConstructionType.AngleValue)) {
                    if (tryDeriveFact(ConstructionProperty.AngleBetweenLines, ar)) {
                        outputs.add(ConstructionProperty.AngleBetweenLines.ordinal());
                        proceed = true;
                    }
                }
                if ((problemType == ConstructionType.AngleBisectorOfTwoLines) || (problemType == ConstructionType.AngleBisector)) {
                    if (tryDeriveFact(ConstructionProperty.LineAngleBisector, ar)) {
                        outputs.add(ConstructionProperty.LineAngleBisector.ordinal());
                        proceed = true;
                    }
                }

                if (!isEvaluated(ConstructionProperty.DistanceFromPointZToLineAB.ordinal()))
                    if (tryDeriveFact(ConstructionProperty.DistanceFromPointZToLineAB, ar)) {
                        outputs.add(ConstructionProperty.DistanceFromPointZToLineAB.ordinal());
                        proceed = true;
                    }

                if (problemType == ConstructionType.TwoLinesDistance) {
                    if ((!isEvaluated(ConstructionProperty.DistanceBetweenLines.ordinal())))
                        if (tryDeriveFact(ConstructionProperty.DistanceBetweenLines, ar)) {
                            outputs.add(ConstructionProperty.DistanceBetweenLines.ordinal());
                            proceed = true;
                        }
                }

                if ((problemType == ConstructionType.LineLineLocation) ||
                        (problemType == ConstructionType.PointLineLocation) ||
                        (problemType == ConstructionType.ThreePointsLocation)
                ) {
                    if (!isEvaluated(ConstructionProperty.DescriptiveCondition.ordinal()))
                        if (tryDeriveFact(ConstructionProperty.DescriptiveCondition, ar)) {
                            outputs.add(ConstructionProperty.DescriptiveCondition.ordinal());
                            proceed = true;
                        }
                }


                // The vector and its components are skipped once the whole vector is evaluated.
                // Each component can still mark the whole vector known if the other component was
                // an input.
                if (!isEvaluated(ConstructionProperty.VectorU.ordinal())) {
                    if (tryDeriveFact(ConstructionProperty.VectorU, ar)) {
                        outputs.add(ConstructionProperty.VectorU.ordinal());
                        outputs.add(ConstructionProperty.VectorUX.ordinal());
                        outputs.add(ConstructionProperty.VectorUY.ordinal());
                        proceed = true;
                    }
                }
                if (!isEvaluated(ConstructionProperty.VectorU.ordinal())) {
                    if (tryDeriveFact(ConstructionProperty.VectorUX, ar)) {
                        if (inputs.contains(ConstructionProperty.VectorUY.ordinal()))
                            outputs.add(ConstructionProperty.VectorU.ordinal());
                        outputs.add(ConstructionProperty.VectorUX.ordinal());
                        proceed = true;
                    }
                }
                 
                if (!isEvaluated(ConstructionProperty.VectorU.ordinal())) {
                    if (tryDeriveFact(ConstructionProperty.VectorUY, ar)) {
                        if (inputs.contains(ConstructionProperty.VectorUX.ordinal()))
                            outputs.add(ConstructionProperty.VectorU.ordinal());
                        outputs.add(ConstructionProperty.VectorUY.ordinal());
                        proceed = true;
                    }
                }
                // Outputs are added to ar again on every pass, so ar can hold duplicates. It is
                // only used as a set of known properties, so this does not matter.
                ar.addAll((ArrayList<Integer>) outputs.clone());
            }
        } while (proceed)
            ;
        // Default points are added once, after the loop has finished.
        addDefaultPoints();
    }

    /**
     * Builds the proof of the angle bisector of two lines. Every point on the bisector is the same
     * distance from both lines, so |A1x+B1y+C1|/sqrt(A1²+B1²) = |A2x+B2y+C2|/sqrt(A2²+B2²).
     * Removing the absolute values gives two equations, one for each bisector.
     */
    public void addBisectorProof(ConstructionProperty bisector,
                                 ConstructionProperty line1, ConstructionProperty line2) {
        Equation eq = getStoredObject(line1.ordinal());
        Equation eq2 = getStoredObject(line2.ordinal());

        // Both line equations must exist and be complete. These checks return before
        // beginCalculation, so no calculation is opened for the bisector when either line is
        // missing.
        if (eq == null || (!eq.isComplete())) {
            return;
        }
        if (eq2 == null || (!eq2.isComplete())) {
            return;
        }

        int outputIndex = bisector.ordinal();
        beginCalculation(outputIndex);
        {

            MathDocument mathDocument;
            mathDocument = getCalculations(outputIndex);
            Variable x = new Variable("x");
            Variable y = new Variable("y");
            addExplanation(outputIndex, new ExpressionFormatter().format(Translator.translate("Wszystkie punkty dwusiecznej kąta mają taką samą odległość od prostych %s i %s. W związku z tym stosujemy wzór na odległość punktu od prostej i tworzymy równanie"), Indexes.symbol(line1.ordinal()), Indexes.symbol(line2.ordinal())));
            // This is the general distance formula with no coefficients filled in. It is shown
            // before the lines are solved.
            ArrayList<String> firstDistance = builder.tokenList(builder.pointLineDistance(
                    ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                    line1.ordinal(),
                    ConstructionProperty.PointZ.ordinal(),
                    x, y, null, null, null, null).getTokens());
            ArrayList<String> secondDistance = builder.tokenList(builder.pointLineDistance(
                    ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                    line2.ordinal(),
                    ConstructionProperty.PointZ.ordinal(),
                    x, y, null, null, null, null).getTokens());

            addCalculation(outputIndex,
                    new MathEntry(builder.equate(firstDistance, secondDistance))
            );

            buildCalculations(outputIndex, new int[]{line1.ordinal(), line2.ordinal()});

            addExplanation(outputIndex, new ExpressionFormatter().format(labels.get(line1.ordinal())));
            // Each line is solved in the shared mathDocument, so its steps appear inside the
            // bisector's working. The coefficients are read from it afterwards.
            LineSolver list = new LineSolver(eq,
                    mathDocument, builder, line1.ordinal());
            list.run();
            addExplanation(outputIndex, new ExpressionFormatter().format(labels.get(line2.ordinal())));
            LineSolver list2 = new LineSolver(eq2,
                    mathDocument, builder, line2.ordinal());
            list2.run();

            // If either line fails to give A, B and C, only the general formula and the line
            // working are written. No bisector equation is stored.
            if (list.isSolved() && list2.isSolved()) {
                // Builds the numerator A1x+B1y+C1 of the first distance.
                Numeric ab = Expression.sum(
                        Expression.multiply(list.getA(), x),
                        Expression.multiply(list.getB(), y),
                        list.getC()
                );
                // The denominator is (A²+B²)^(1/2). For A=3 and B=4 the base simplifies to 25, so
                // the root is 5.
                Expression sqrt = new Expression(
                        Expression.power(list.getA(), new Fraction(2L)),
                        Expression.Operator.Addition);

                sqrt.add(Expression.power(list.getB(), new Fraction(2L)));
                sqrt.simplify();
                sqrt.setExponent(
                        new Fraction(1L, 2L)
                );
                String[] abFormat = TokenTags.fractionTokens(
                        TokenTags.wrapBars(ab.toStrings()),
                        sqrt.toStrings()
                );
                Expression first = Expression.divide(ab, sqrt);
                // When the root equals 1, as with A=0 and B=1, the division is simplified so the
                // working does not show a division by 1.
                if (MathUtils.isEqual(sqrt.getValue(), 1.0)) {
                    first.simplify();
                }

                Numeric ab1 = Expression.sum(
                        Expression.multiply(list2.getA(), x),
                        Expression.multiply(list2.getB(), y),
                        list2.getC()
                );

                sqrt = new Expression(
                        Expression.power(list2.getA(), new Fraction(2L)),
                        Expression.Operator.Addition);

                sqrt.add(Expression.power(list2.getB(), new Fraction(2L)));
                sqrt.simplify();
                sqrt.setExponent(
                        new Fraction(1L, 2L)
                );
                String[] abFormat2 = TokenTags.fractionTokens(
                        TokenTags.wrapBars(ab1.toStrings()),
                        sqrt.toStrings()
                );
                Expression second = Expression.divide(ab1, sqrt);
                if (MathUtils.isEqual(sqrt.getValue(), 1.0)) {
                    second.simplify();
                }
                // Druga postać: pierwszy składnik ze zmienionym znakiem
                Expression incorrect = (Expression) second.clone();
                Expression negation = new Expression(
                        new IntegerNumber(-1L),
                        Expression.Operator.Multiplication);
                negation.add(incorrect.getElement(0));
                incorrect.getElements().set(0, negation);
                TextValue value = new ExpressionFormatter().format(Translator.translate("Wstawiamy do równania wyznaczone współczynniki prostych %s i %s"), Indexes.symbol(line1.ordinal()), Indexes.symbol(line2.ordinal()));
                ArrayList<String> firstSubstituted = builder.tokenList(builder.pointLineDistance(
                        ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                        line1.ordinal(),
                        ConstructionProperty.PointZ.ordinal(),
                        x, y, list.getA(), list.getB(), list.getC(), null).getTokens());
                ArrayList<String> secondSubstituted = builder.tokenList(builder.pointLineDistance(
                        ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                        line2.ordinal(),
                        ConstructionProperty.PointZ.ordinal(),
                        x, y, list2.getA(), list2.getB(), list2.getC(), null).getTokens());
                addCalculation(outputIndex,
                        new MathEntry(builder.equate(firstSubstituted, secondSubstituted), value));

                value = new ExpressionFormatter().format(Translator.translate("Wykonanie działań"));
                mathDocument.addEntry(
                        new MathEntry(builder.equation(abFormat, abFormat2), value));
                addStepText(outputIndex,
                        Translator.translate("Opuszczamy wartość bezwzględną i otrzymujemy 2 równania"));

                // The left side is the same for both equations. Only the right side switches
                // between the positive and the negated form.
                String[] correctTokens = first.toStrings();

                mathDocument.addEntry(new MathEntry(builder.equationWith(
                        correctTokens,
                        second,
                        null, false)));
                mathDocument.addEntry(new MathEntry(builder.equationWith(
                        correctTokens,
                        incorrect,
                        null, false)));

                mathDocument.addEntry(new MathEntry(new String[0],
                        Translator.translate("Pierwsze równanie")));
                mathDocument.increaseLevel();

                String primaryVar;
                VariableList varOrFunction = new VariableList();
                VariableList parameters = new VariableList();
                // Solves for y when y remains after the sides are subtracted. Otherwise, as for a
                // vertical bisector, it solves for x and treats y as a parameter.
                if (Expression.containsVariable(Expression.subtract(first, second), y)) {
                    varOrFunction.setTokens(new String[]{"y"});
                    parameters.setTokens(new String[]{"x"});
                    primaryVar = "y";
                } else {
                    varOrFunction.setTokens(new String[]{"x"});
                    parameters.setTokens(new String[]{"y"});
                    primaryVar = "x";
                }
                // Clones are passed so that first and second stay intact for the second equation.
                // The second solver takes first and incorrect directly, because nothing uses them
                // afterwards.
                EquationSolver equationSolver = new EquationSolver(first.clone(), second.clone(), RelationOperator.Equal);
                equationSolver.setUnknowns(varOrFunction);
                equationSolver.setParameters(parameters);
                // Only element 1 of the solver's result is added, as a nested document of working.
                mathDocument.addDocument((MathDocument) equationSolver.solve().get(1));

                // The solution of the first equation becomes the stored bisector object. The
                // second one is kept separately, through setLineEquation.
                if (equationSolver.hasSolution()) {
                    Equation q = buildEquation(equationSolver.getSolutionExpression(), new Variable(primaryVar), x);
                    setStoredObject(outputIndex, q);
                    mathDocument.addEntry(new MathEntry(
                            builder.equation(q.getLhs().toStrings(), q.getRhs().toStrings()), EntryType.Result)
                    );
                }

                // increaseLevel and decreaseLevel are called in pairs, so each equation's working
                // is indented under its own heading.
                mathDocument.decreaseLevel();
                mathDocument.addEntry(new MathEntry(new String[0],
                        Translator.translate("Drugie równanie")));
                mathDocument.increaseLevel();

                if (Expression.containsVariable(Expression.subtract(first, incorrect), y)) {
                    varOrFunction.setTokens(new String[]{"y"});
                    parameters.setTokens(new String[]{"x"});
                    primaryVar = "y";
                } else {
                    varOrFunction.setTokens(new String[]{"x"});
                    parameters.setTokens(new String[]{"y"});
                    primaryVar = "x";
                }
                equationSolver = new EquationSolver(first, incorrect, RelationOperator.Equal);
                equationSolver.setUnknowns(varOrFunction);
                equationSolver.setParameters(parameters);
                mathDocument.addDocument((MathDocument) equationSolver.solve().get(1));

                if (equationSolver.hasSolution()) {
                    Equation p = buildEquation(equationSolver.getSolutionExpression(), new Variable(primaryVar), x);
                    setLineEquation(outputIndex, p);
                    mathDocument.addEntry(new MathEntry(
                            builder.equation(p.getLhs().toStrings(), p.getRhs().toStrings()), EntryType.Result));

                }
                mathDocument.decreaseLevel();


            }
        }
        // Closes the calculation that beginCalculation opened. It runs even when the lines could
        // not be solved.
        endCalculation(outputIndex);
    }

}
