package app.equation;

import app.RelationOperator;
import app.TermTable;
import app.Validatable;
import app.equation.Equation;
import app.equation.EquationSolver;
import app.geometry.equation.SolutionWorkspace;
import app.equation.TermTriple;
import app.equation.line.LineSolver;
import calc.expr.EntryType;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import app.geometry.expr.ExpressionFormatter;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TextValue;
import calc.expr.Variable;
import app.i18n.Translator;

import java.util.ArrayList;

/**
 * Builds worked geometry solutions step by step into per-cell solution documents, writing
 * intermediate values into shared cells only while a nested solve needs them.
 */
public class GeometrySolverBase extends SolutionWorkspace implements Validatable {

    private Numeric lineY;
    private Numeric distanceCondition;
    private Numeric midpointX;
    private final StepBuilder builder;
    private TermTriple termTriple;

    /**
     * Writes the distance between two lines as a worked solution. Nothing is written unless both
     * lines are defined; otherwise the distance cell is left untouched and no solution is started
     * or ended.
     */
    public void solveLineDistance(ConstructionProperty distanceProp, ConstructionProperty lineAProp, ConstructionProperty lineBProp) {
        Equation lineA = getStoredObject(lineAProp.ordinal());
        Equation lineB = getStoredObject(lineBProp.ordinal());
        if (Conditions.isDefined(lineA) && Conditions.isDefined(lineB)) {
            int distIdx = distanceProp.ordinal();
            startSolution(distIdx);
            MathDocument doc = getSolutionDocument(distIdx);
            // Coincident lines have distance zero, so the cell is set to 0 and no coefficients are
            // compared.
            if (Conditions.areCoincident(lineA, lineB)) {
                addComment(distIdx,
                        new ExpressionFormatter()
                        .format(Translator.translate("Proste %s i %s si\u0119 pokrywaj\u0105"),
                        terms.getLabel(lineAProp.ordinal()), terms.getLabel(lineBProp.ordinal())));
                Rational zero = new Rational(0L);
                setCellContent(distIdx, zero);
                doc.addEntry(new MathEntry(builder.assignment(distIdx, zero), EntryType.Result));
            } else {
                LineSolver lineSolver1 = new LineSolver(lineA, null, null);
                lineSolver1.solve(false, false);
                LineSolver lineSolver2 = new LineSolver(lineB, null, null);
                lineSolver2.solve(false, false);
                if (lineSolver1.isSolved() && lineSolver2.isSolved()) {
                    // Lines count as parallel when both solved coefficients match within
                    // MathUtils.isEqual tolerance. Equal A and B alone is the parallel test,
                    // because coincidence was already ruled out above.
                    boolean parallel = MathUtils.isEqual(lineSolver1.getA().getValue(), lineSolver2.getA().getValue())
                            && MathUtils.isEqual(lineSolver1.getB().getValue(), lineSolver2.getB().getValue());
                    boolean opposite;
                    boolean reverseSign;
                    if (!parallel) {
                        // A and B that are exact negatives, for example 2 and -3 against -2 and 3,
                        // still describe parallel lines. The formula path then flips one line's
                        // sign through the opposite flag.
                        opposite = MathUtils.isEqual(lineSolver1.getA().getValue(), lineSolver2.getA().getValue() * -1.0)
                                && MathUtils.isEqual(lineSolver1.getB().getValue(), lineSolver2.getB().getValue() * -1.0);
                        if (!opposite) {
                            // compare the coefficients again in the sign-adjusted form
                            LineSolver adjusted1 = new LineSolver(lineA, null, null);
                            // Solving with the first flag set gives a second normalised form.
                            // Lines whose raw coefficients neither match nor negate can still
                            // match here, and when that happens the later formula solve must use
                            // the same form, which reverseSign records.
                            adjusted1.solve(true, false);
                            LineSolver adjusted2 = new LineSolver(lineB, null, null);
                            adjusted2.solve(true, false);
                            parallel = MathUtils.isEqual(adjusted1.getA().getValue(), adjusted2.getA().getValue())
                                    && MathUtils.isEqual(adjusted1.getB().getValue(), adjusted2.getB().getValue());
                            if (!parallel) {
                                opposite = MathUtils.isEqual(adjusted1.getA().getValue(), adjusted2.getA().getValue() * -1.0)
                                        && MathUtils.isEqual(adjusted1.getB().getValue(), adjusted2.getB().getValue() * -1.0);
                            }
                            // reverseSign is true whenever the adjusted form was tried, even if it
                            // too shows no parallelism. In that case the point-distance path below
                            // ignores it.
                            reverseSign = true;
                        } else {
                            reverseSign = false;
                        }
                    } else {
                        opposite = false;
                        reverseSign = false;
                    }
                    // The lines are neither parallel nor opposite, so the parallel-line formula
                    // does not apply. The distance is instead taken from one point on one line to
                    // the other line.
                    if (!parallel && !opposite) {
                        // pick a point on one line and measure its distance to the other line
                        ConstructionProperty distanceLineProp;
                        ConstructionProperty pointLineProp;
                        Equation line;
                        // lineB supplies the point only when neither of its sides evaluates to 0;
                        // otherwise lineA supplies it and lineB becomes the line measured to.
                        if (!MathUtils.isEqual(lineB.getRhs().getValue(), 0.0) && !MathUtils.isEqual(lineB.getLhs().getValue(), 0.0)) {
                            distanceLineProp = lineAProp;
                            line = lineB;
                            pointLineProp = lineBProp;
                        } else {
                            line = lineA;
                            pointLineProp = lineAProp;
                            distanceLineProp = lineBProp;
                        }
                        // The sides are cloned so that solving for a variable below cannot change
                        // the stored equation.
                        Equation lineCopy = new Equation(line.getLhs().clone(), line.getRhs().clone(), line.getRelation());
                        Numeric difference = Expression.subtract(lineCopy.getLhs(), lineCopy.getRhs());
                        String substituted = "y";
                        boolean hasY = ExpressionCheck.contains(difference, "y");
                        ExpressionCheck.contains(difference, "x");
                        // The last argument picks which variable to isolate: when the equation has
                        // no y, the solver gets true; otherwise it gets false.
                        EquationSolver solver1 = EquationSolver.forEquation(lineCopy.getLhs(), lineCopy.getRhs(), !hasY);
                        ArrayList<MathDocument> docs = solver1.solve();
                        Equation explicitForm = new Equation(
                                new Variable(solver1.getVariables().getName(), solver1.getVariables().getLabel()),
                                solver1.getSolutionExpression(),
                                RelationOperator.Equal);
                        addComment(distIdx,
                                new ExpressionFormatter()
                                .format(Translator.translate("Wyznaczymy dowolny punkt na prostej %s i obliczymy odleg\u0142o\u015b\u0107 tego punktu od prostej %s"),
                                terms.getLabel(pointLineProp.ordinal()), terms.getLabel(distanceLineProp.ordinal())));
                        setSourceItems(distIdx, new int[]{lineAProp.ordinal(), lineBProp.ordinal()});
                        // Index 1 of the solver's documents is the one added to the solution. Its
                        // first entry is relabelled with the line's name, and its last entry is
                        // flagged.
                        docs.get(1).getEntry(0).setLeftText(lineNames.get(pointLineProp.ordinal()));
                        docs.get(1).getLastEntry().setFlagged(true);
                        doc.addDocument(docs.get(1));
                        ConstructionProperty pointAProp = ConstructionProperty.PointA;
                        if (hasY) {
                            // The variable not being solved for is set to 0. When y is present, x
                            // = 0 and the point becomes (0, y); otherwise y = 0.
                            substituted = "x";
                        }
                        TextValue pointComment = new ExpressionFormatter()
                                .format(Translator.translate("Wyznaczamy wsp\u00f3\u0142rz\u0119dne dowolnego punktu %s na prostej %s np. gdy %s=%s"),
                                terms.getLabel(pointAProp.ordinal()), terms.getLabel(pointLineProp.ordinal()), new String[]{substituted},
                                new String[]{Integer.toString(0)});
                        EquationSolver solver2 = EquationSolver.forEquation(
                                explicitForm.getLhs().clone().substitute(substituted, new Rational(0L)),
                                explicitForm.getRhs().clone().substitute(substituted, new Rational(0L)),
                                !hasY);
                        ArrayList<MathDocument> pointDocs = solver2.solve();
                        pointDocs.get(1).getEntry(0).setRightValue(pointComment);
                        doc.addDocument(pointDocs.get(1));
                        // If setting the chosen variable to 0 leaves no solution, the method
                        // returns before endSolution is called. The distance cell is then never
                        // set, and the solution stays started.
                        if (!solver2.hasSolution()) {
                            return;
                        }
                        Numeric pointX;
                        // The point's coordinates follow from the choice above. For example, with
                        // y present and y = 2 at x = 0, the point is (0, 2).
                        if (hasY) {
                            pointX = new Rational(0L);
                        } else {
                            pointX = solver2.getSolutionExpression();
                        }
                        Numeric pointY;
                        if (hasY) {
                            pointY = solver2.getSolutionExpression();
                        } else {
                            pointY = new Rational(0L);
                        }
                        doc.addEntry(new MathEntry(builder.pointCoordinates(pointAProp.ordinal(), pointX, pointY)));
                        // the point's coordinates are set only for the nested distance solution
                        setCellContent(builder.getXCoordinate(pointAProp.ordinal()), pointX);
                        setCellContent(builder.getYCoordinate(pointAProp.ordinal()), pointY);
                        // solvePointLineDistance reads PointA's coordinates from the cells. They
                        // are cleared right after, so PointA does not keep the temporary point.
                        solvePointLineDistance(distanceProp.ordinal(), pointAProp.ordinal(), distanceLineProp.ordinal());
                        setCellContent(builder.getXCoordinate(pointAProp.ordinal()), null);
                        setCellContent(builder.getYCoordinate(pointAProp.ordinal()), null);
                    } else {
                        addComment(distIdx,
                                new ExpressionFormatter()
                                .format(Translator.translate("Wz\u00f3r na odleg\u0142o\u015b\u0107 mi\u0119dzy prostymi r\u00f3wnoleg\u0142ymi podanymi w postaci og\u00f3lnej")));
                        // The parallel-line formula is written once with symbols and then once
                        // with the substituted coefficients.
                        doc.addEntry(new MathEntry(builder.parallelDistanceFormula(distIdx, lineAProp.ordinal(), lineBProp.ordinal())));
                        setSourceItems(distIdx, new int[]{lineAProp.ordinal(), lineBProp.ordinal()});
                        addComment(distIdx, new ExpressionFormatter().format(lineNames.get(lineAProp.ordinal())));
                        LineSolver solverA = new LineSolver(lineA, doc, builder, lineAProp.ordinal());
                        // Both lines are solved with the same reverseSign, so their A and B come
                        // from one form. lineB also gets the opposite flag, which makes its A and
                        // B match lineA's so that only the two C values differ.
                        solverA.solve(reverseSign, false);
                        addComment(distIdx, new ExpressionFormatter().format(lineNames.get(lineBProp.ordinal())));
                        LineSolver solverB = new LineSolver(lineB, doc, builder, lineBProp.ordinal());
                        solverB.solve(reverseSign, opposite);
                        TextValue substitution = new ExpressionFormatter().format(Translator.translate("Podstawiamy do wzoru"));
                        doc.addEntry(new MathEntry(builder.parallelDistanceSubstitution(distIdx, lineAProp.ordinal(), lineBProp.ordinal(),
                                solverA.getA(), solverA.getB(), solverA.getC(), solverB.getC()),
                                substitution));
                        // Only lineA's A and B are passed on; lineB gives only its C. This is
                        // valid because the steps above made both lines share A and B.
                        Numeric distance = Conditions.parallelLineDistance(solverA.getA(), solverA.getB(), solverA.getC(), solverB.getC());
                        doc.addEntry(new MathEntry(builder.assignment(distIdx, distance)));
                        // The unsimplified value is written first and the simplified one after it,
                        // so the shown steps keep the intermediate form.
                        distance.simplify();
                        setCellContent(distIdx, distance);
                        doc.addEntry(new MathEntry(builder.assignment(distIdx, distance), EntryType.Result));
                    }
                }
            }
            endSolution(distIdx);
        }
    }

    /**
     * Builds the bisector of the angle at the vertex as the perpendicular bisector of the base of
     * an isosceles triangle. Runs only when all three points have both coordinates.
     */
    public void solveAngleBisector(ConstructionProperty bisectorProp, ConstructionProperty vertexProp, ConstructionProperty firstArmProp, ConstructionProperty secondArmProp) {
        if (hasBothCoords(vertexProp.ordinal()) && hasBothCoords(firstArmProp.ordinal()) && hasBothCoords(secondArmProp.ordinal())) {
            Numeric firstX = getOriginalX(firstArmProp.ordinal());
            Numeric firstY = getOriginalY(firstArmProp.ordinal());
            Numeric secondX = getOriginalX(secondArmProp.ordinal());
            Numeric secondY = getOriginalY(secondArmProp.ordinal());
            Numeric vertexX = getOriginalX(vertexProp.ordinal());
            Numeric vertexY = getOriginalY(vertexProp.ordinal());
            // PointZ is a scratch cell for the constructed point on the second arm. Its
            // coordinates are set only during the nested solve.
            int mirrorIdx = ConstructionProperty.PointZ.ordinal();
            int bisectorIdx = bisectorProp.ordinal();
            startSolution(bisectorIdx);
            MathDocument doc = getSolutionDocument(bisectorIdx);
            addComment(bisectorIdx,
                    new ExpressionFormatter()
                    .format(Translator.translate("Na ramionach k\u0105ta budujemy tr\u00f3jk\u0105t r\u00f3wnoramienny. Szukana dwusieczna jest symetraln\u0105 odcinka b\u0119d\u0105cego podstaw\u0105 tego tr\u00f3jk\u0105ta. Przyjmijmy, \u017ce odcinek %s%s jest jednym z ramion tr\u00f3jk\u0105ta, a drugi zostanie obliczony"),
                    terms.getLabel(vertexProp.ordinal()), terms.getLabel(firstArmProp.ordinal())));
            setSourceItems(bisectorIdx, new int[]{vertexProp.ordinal(), firstArmProp.ordinal(), secondArmProp.ordinal()});
            TextValue firstLengthComment = new ExpressionFormatter()
                    .format(Translator.translate("Wyznaczamy d\u0142ugo\u015b\u0107 odcinka |%s%s|"), terms.getLabel(vertexProp.ordinal()),
                    terms.getLabel(firstArmProp.ordinal()));
            doc.addEntry(new MathEntry(builder.segmentLengthFormula(vertexProp.ordinal(), firstArmProp.ordinal(), null, null, null, null, null, true), firstLengthComment));
            doc.addEntry(new MathEntry(builder.segmentLengthFormula(vertexProp.ordinal(), firstArmProp.ordinal(), vertexX, vertexY, firstX, firstY, null, true)));
            Numeric firstLength = segmentLength(vertexX, vertexY, firstX, firstY);
            doc.addEntry(new MathEntry(builder.namedValue(terms.getSymbol(builder.getSegmentIndex(vertexProp.ordinal(), firstArmProp.ordinal())), firstLength)));
            TextValue secondLengthComment = new ExpressionFormatter()
                    .format(Translator.translate("Wyznaczamy d\u0142ugo\u015b\u0107 odcinka |%s%s|"), terms.getLabel(vertexProp.ordinal()),
                    terms.getLabel(secondArmProp.ordinal()));
            doc.addEntry(new MathEntry(builder.segmentLengthFormula(vertexProp.ordinal(), secondArmProp.ordinal(), null, null, null, null, null, true), secondLengthComment));
            doc.addEntry(new MathEntry(builder.segmentLengthFormula(vertexProp.ordinal(), secondArmProp.ordinal(), vertexX, vertexY, secondX, secondY, null, true)));
            Numeric secondLength = segmentLength(vertexX, vertexY, secondX, secondY);
            doc.addEntry(new MathEntry(builder.namedValue(terms.getSymbol(builder.getSegmentIndex(vertexProp.ordinal(), secondArmProp.ordinal())), secondLength)));
            // With equal arm lengths, the two arm points already form the base, and the bisector
            // is their perpendicular bisector.
            if (MathUtils.isEqual(firstLength.getValue(), secondLength.getValue())) {
                addComment(bisectorIdx,
                        new ExpressionFormatter()
                        .format(Translator.translate("Odcinki s\u0105 takiej samej d\u0142ugo\u015bci, wi\u0119c tr\u00f3jk\u0105t %s%s%s jest ju\u017c r\u00f3wnoramienny. Symetralna odcinka %s%s b\u0119dzie szukan\u0105 dwusieczn\u0105 k\u0105ta"),
                        terms.getLabel(firstArmProp.ordinal()), terms.getLabel(vertexProp.ordinal()), terms.getLabel(secondArmProp.ordinal()),
                        terms.getLabel(firstArmProp.ordinal()), terms.getLabel(secondArmProp.ordinal())));
                solvePerpendicularBisector(bisectorIdx, firstArmProp.ordinal(), secondArmProp.ordinal(), ConstructionProperty.Midpoint.ordinal());
            } else {
                TextValue ratioComment = new ExpressionFormatter()
                        .format(Translator.translate("Wyznaczamy stosunek d\u0142ugo\u015bci odcinka |%s%s| do |%s%s|"),
                        terms.getLabel(vertexProp.ordinal()), terms.getLabel(firstArmProp.ordinal()),
                        terms.getLabel(vertexProp.ordinal()), terms.getLabel(secondArmProp.ordinal()));
                Expression ratioSymbols = Expression.divide(
                        new Variable("x", terms.getSymbol(builder.getSegmentIndex(vertexProp.ordinal(), firstArmProp.ordinal()))),
                        new Variable("y", terms.getSymbol(builder.getSegmentIndex(vertexProp.ordinal(), secondArmProp.ordinal()))));
                // The ratio is |vertex-first| / |vertex-second|. Scaling vector u by it gives a
                // vector along the second arm as long as the first arm. For example, lengths 5 and
                // 10 give ratio 1/2, so the point lands halfway along the second arm.
                Expression ratio = Expression.divide(firstLength, secondLength);
                doc.addEntry(new MathEntry(builder.ratioStep(ratioSymbols.getContent(), ratio, null, false), ratioComment));
                // The ratio is written before and after simplification. The simplified ratio is
                // the one used to scale the vector.
                ratio.simplify();
                doc.addEntry(new MathEntry(builder.ratioStep(ratioSymbols.getContent(), ratio, null, false)));
                ConstructionProperty vectorU = ConstructionProperty.VectorU;
                TextValue vectorUComment = new ExpressionFormatter()
                        .format(Translator.translate("Wyznaczamy wektor z punktu %s do punktu %s. Oznaczmy go jako %s"),
                        terms.getLabel(vertexProp.ordinal()), terms.getLabel(secondArmProp.ordinal()),
                        terms.getLabel(vectorU.ordinal()));
                doc.addEntry(new MathEntry(builder.vectorDefinition(vectorU.ordinal(), vertexProp.ordinal(), secondArmProp.ordinal()), vectorUComment));
                doc.addEntry(new MathEntry(builder.vectorSubstitution(vectorU.ordinal(), vertexProp.ordinal(), secondArmProp.ordinal(),
                        vertexX, vertexY, secondX, secondY)));
                // u runs from the vertex to the second arm point: u = second - vertex.
                Numeric uX = Expression.subtract(secondX, vertexX);
                Numeric uY = Expression.subtract(secondY, vertexY);
                doc.addEntry(new MathEntry(builder.vectorCoordinates(vectorU.ordinal(), uX, uY)));
                TextValue vectorVComment = new ExpressionFormatter()
                        .format(Translator.translate("Wyznaczamy wektor o d\u0142ugo\u015bci odcinka |%s%s| na drugim ramieniu k\u0105ta"),
                        terms.getLabel(vertexProp.ordinal()), terms.getLabel(firstArmProp.ordinal()));
                // v = ratio * u
                Expression scaledU = new Expression(ratio, Expression.Operator.Multiplication);
                scaledU.addOperand(new Variable("u", terms.getSymbol(vectorU.ordinal())));
                ConstructionProperty vectorV = ConstructionProperty.VectorV;
                doc.addEntry(new MathEntry(builder.assignment(vectorV.ordinal(), scaledU), vectorVComment));
                Numeric vX = Expression.multiply(ratio, uX);
                Numeric vY = Expression.multiply(ratio, uY);
                doc.addEntry(new MathEntry(builder.vectorCoordinates(vectorV.ordinal(), vX, vY)));
                TextValue mirrorComment = new ExpressionFormatter()
                        .format(Translator.translate("Wyznaczamy na drugim ramieniu k\u0105ta punkt %s, r\u00f3wnooddalony od wierzcho\u0142ka %s jak punkt %s i otrzymujemy tr\u00f3jk\u0105t r\u00f3wnoramienny %s%s%s"),
                        terms.getLabel(mirrorIdx), terms.getLabel(vertexProp.ordinal()), terms.getLabel(firstArmProp.ordinal()),
                        terms.getLabel(firstArmProp.ordinal()), terms.getLabel(vertexProp.ordinal()), terms.getLabel(mirrorIdx));
                doc.addEntry(new MathEntry(builder.pointByVector(mirrorIdx, vectorV.ordinal(), vertexProp.ordinal(), mirrorIdx), mirrorComment));
                doc.addEntry(new MathEntry(builder.pointByVectorSubstitution(mirrorIdx, vectorV.ordinal(), vertexProp.ordinal(), mirrorIdx,
                        vX, vY, vertexX, vertexY)));
                // The mirror point is vertex + v, so its distance from the vertex equals the first
                // arm's length. First point, vertex and mirror point then form an isosceles
                // triangle.
                Numeric mirrorX = Expression.add(vertexX, vX);
                Numeric mirrorY = Expression.add(vertexY, vY);
                doc.addEntry(new MathEntry(builder.pointCoordinates(mirrorIdx, mirrorX, mirrorY)));
                addComment(bisectorIdx,
                        new ExpressionFormatter()
                        .format(Translator.translate("Wyznaczamy symetraln\u0105 odcinka %s%s b\u0119d\u0105cego podstaw\u0105 tr\u00f3jk\u0105ta r\u00f3wnoramiennego %s%s%s. Symetralna b\u0119dzie szukan\u0105 dwusieczn\u0105 k\u0105ta"),
                        terms.getLabel(firstArmProp.ordinal()), terms.getLabel(mirrorIdx), terms.getLabel(firstArmProp.ordinal()),
                        terms.getLabel(vertexProp.ordinal()), terms.getLabel(mirrorIdx)));
                // the mirrored point's coordinates are set only for the nested bisector solution
                setCellContent(builder.getXCoordinate(mirrorIdx), mirrorX);
                setCellContent(builder.getYCoordinate(mirrorIdx), mirrorY);
                // The perpendicular bisector of first point to mirror point passes through the
                // vertex and halves the angle. The mirror cells are cleared afterwards so PointZ
                // does not keep the temporary point.
                solvePerpendicularBisector(bisectorIdx, firstArmProp.ordinal(), mirrorIdx, ConstructionProperty.Midpoint.ordinal());
                setCellContent(builder.getXCoordinate(mirrorIdx), null);
                setCellContent(builder.getYCoordinate(mirrorIdx), null);
            }
            endSolution(bisectorIdx);
        }
    }
}
