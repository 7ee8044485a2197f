package app.geometry.construction;

import app.RelationOperator;
import app.geometry.Symbol;
import app.TermTable;
import app.TextStyle;
import app.Validatable;
import app.equation.Equation;
import app.equation.EquationSolver;
import app.equation.GeneralForm;
import app.equation.GeometrySolverBase;
import app.equation.Term;
import app.equation.TermTriple;
import app.equation.line.LineSolver;
import calc.expr.EntryType;
import app.geometry.expr.Expression;
import calc.expr.ExpressionCheck;
import app.geometry.expr.ExpressionFormatter;
import app.geometry.expr.FormattedText;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import app.geometry.expr.Rational;
import calc.expr.TokenTags;
import app.geometry.expr.TrigFunction;
import calc.expr.Variable;
import app.i18n.Translator;

import java.util.ArrayList;

/**
 * Builds step-by-step solutions for lines constructed from other lines.
 */
public class BisectorProofView extends GeometrySolverBase implements Validatable {

        private final GeometryFormulas builder;

        private Equation lineAC2;
        private TermTriple stepState;
        private Numeric auxLineC;
        private Numeric lineAC;
        private Numeric lineY;
        private Numeric lineAngleBisector;
        private Numeric fourthLine;

        public Numeric getFirstLine() {
                return auxLineC;
        }

        /**
         * Builds the solution for a line through a point that meets a given line at a given angle.
         */
        public void solveAngle(ConstructionProperty lineProp, ConstructionProperty angleProp,
                        ConstructionProperty pointProp, ConstructionProperty resultProp) {
                // Validate inputs
                Equation eq1 = getStoredObject(pointProp.ordinal()); // Given line
                Numeric len = getCellContent(angleProp.ordinal()); // Angle value

                // The given line is read from pointProp's stored object and the point from
                // resultProp's coordinates. If any of the three inputs is unusable, the method
                // returns before beginCalculation, so the target section is never opened and stays
                // empty.
                if (!EquationChecks.isLineEquation(eq1) || len == null || !hasBothCoords(resultProp.ordinal())) {
                        // Invalid inputs - leave section empty
                        return;
                }

                // An angle of exactly 90 goes to the perpendicular construction. An angle of
                // exactly 0 copies the given line. Every other angle goes through the tangent
                // formula, which yields two candidate slopes.
                double angle = len.getValue();
                // A right angle is handled as a perpendicular line
                if (MathUtils.isEqual(angle, 90.0)) {
                        computePerpendicular(lineProp.ordinal(),
                                        pointProp.ordinal(), resultProp.ordinal());
                } else {
                        // Coordinates of the point the line goes through
                        Numeric x9 = getOriginalX(resultProp.ordinal());
                        Numeric y9 = getOriginalY(resultProp.ordinal());
                        int target = lineProp.ordinal();
                        // beginCalculation and the single endCalculation at the bottom enclose
                        // every branch of this else-block. Any new early exit added between them
                        // must still reach endCalculation.
                        beginCalculation(target);
                        MathDocument doc = getSection(target);

                        // II is the slope symbol of the given line and JJ is the slope symbol of
                        // the line being built. Both are used as keys for labels and for the
                        // builder's formula text, not as numeric values.
                        int II = builder.slopeOf(pointProp.ordinal()); // Slope of the given line
                        int JJ = builder.slopeOf(target); // Slope of the result line

                        // Get equation with x=... or y=...
                        Equation a1 = new Equation(eq1.getLeft().clone(), eq1.getRight().clone(), eq1.getRelation());

                        Numeric var = Expression.difference(a1.getLeft(), a1.getRight());

                        // If the left-minus-right difference contains y, the equation is solved
                        // for y and lineA has the form y=ax+c. Otherwise the line is vertical and
                        // lineA has the form x=c. This choice decides which formula branch runs
                        // below.
                        boolean yVar = ExpressionCheck.containsVariable(var, "y");

                        ExpressionCheck.containsVariable(var, "x");
                        EquationSolver con = EquationSolver.create(a1.getLeft(), a1.getRight(), !yVar);
                        // Index 1 of the solver output is the document that gets appended to the
                        // section as the solving steps.
                        ArrayList<MathDocument> g = con.solve();
                        Equation lineA = new Equation(
                                        new Variable(con.getVariables().getName(), con.getVariables().getTokens()),
                                        con.getSolutionExpression(), RelationOperator.Equal);
                        // If angle is zero the line keeps the given line's equation
                        if (MathUtils.isEqual(angle, 0.0)) {
                                // With a zero angle the result line is the given line, so its
                                // solved equation is stored for target unchanged and no slope is
                                // computed.
                                addExplanation(target,
                                                new ExpressionFormatter()
                                                                .format(Translator.translate("Kąt %s=0, więc prosta %s ma takie samo równanie jak %s"),
                                                                                ToolNames.labelOf(angleProp.ordinal()),
                                                                                ToolNames.labelOf(target),
                                                                                ToolNames.labelOf(pointProp.ordinal())));
                                buildCalculations(target,
                                                new int[] { pointProp.ordinal(), resultProp.ordinal() });
                                // Solved equation has no prompt - get it from labels
                                g.get(1).getEntry(0)
                                                .setLeftText(labels.get(pointProp.ordinal()));

                                doc.addDocument(g.get(1));

                                doc.addEntry(
                                                new MathEntry(builder.equation(
                                                                lineA.getLeft().toStrings(), lineA.getRight().toStrings()),
                                                                0, 0, TextStyle.NormalBold, -1, null, null, false,
                                                                EntryType.Result));
                                // Store line equation
                                this.setStoredObject(target, lineA.clone());
                        } else {

                                // Slope of the result line
                                Variable PX = new Variable(ToolNames.nameOf(JJ),
                                                ToolNames.tokensOf(JJ));
                                // These locals are filled differently by the two branches below.
                                // last holds the tokens shown inside the absolute value bars, and
                                // noBars holds the same expression without bars. Ap and An are the
                                // numerator and denominator of the tangent formula. Aa is the
                                // tangent value, and negAa is its negation for the second case.
                                String[] last;
                                String[] noBars;
                                Expression An;
                                Numeric Aa;
                                Numeric negAa;
                                Numeric Ap;
                                Term T1;
                                if (yVar) {
                                        // Given line is y=ax+c, its slope goes into the tangent formula
                                        T1 = new Term(lineA.getRight().clone(), new Variable("x"));

                                        // For a horizontal given line (y=c) there is no x term, so
                                        // the coefficient is null. It is set to 0 so that the
                                        // formula and the assignment entry still receive a value.
                                        if (T1.getCoefficient() == null) {
                                                T1.setCoefficient(new Rational(0L));
                                        }
                                        ExpressionFormatter kww = new ExpressionFormatter();
                                        String pattern = Translator.translate(
                                                        "Wzór na tangens kąta ostrego %s, z którego wyznaczymy współczynnik kierunkowy %s szukanej prostej %s");
                                        String[][] labelArgs = new String[3][];
                                        labelArgs[0] = ToolNames.labelOf(angleProp.ordinal());
                                        labelArgs[1] = ToolNames.labelOf(JJ);
                                        labelArgs[2] = ToolNames.labelOf(target);
                                        addExplanation(target, kww.format(pattern, labelArgs));

                                        doc.addEntry(
                                                        new MathEntry(builder.tangentFormula(
                                                                        angleProp.ordinal(), II, JJ)));
                                        buildCalculations(target,
                                                        new int[] { pointProp.ordinal(),
                                                                        resultProp.ordinal(),
                                                                        angleProp.ordinal() });
                                        // Solved equation has no prompt - get it from labels
                                        g.get(1).getEntry(0)
                                                        .setLeftText(
                                                                        labels.get(pointProp.ordinal()));

                                        doc.addDocument(g.get(1));

                                        String piece = labels.get(II);

                                        doc.addEntry(new MathEntry(
                                                        builder.assignment(II, T1.getCoefficient()),
                                                        piece));
                                        doc.addEntry(new MathEntry(
                                                        builder.tangentSubstituted(angleProp.ordinal(), II, JJ,
                                                                        T1.getCoefficient(), null, len)));

                                        // Numerator and denominator of the tangent formula
                                        Ap = Expression.sum(T1.getCoefficient(), Expression.negate(PX));
                                        An = new Expression(
                                                        new Rational(1L),
                                                        Expression.Operator.Addition);
                                        An.add(Expression.product(T1.getCoefficient(), PX));
                                        An.simplify();
                                        last = TokenTags.wrapBars(
                                                        TokenTags.fractionTokens(Ap.toStrings(),
                                                                        An.toStrings()));

                                        Numeric AA = Expression.quotient(Ap, An);
                                        // The tangent of the given angle is wrapped in a tg
                                        // function. When that function exposes an inner value, the
                                        // inner value is used as Aa instead of the tg form, and
                                        // both the displayed right side and the equations below
                                        // use it.
                                        Expression akk = TrigFunction
                                                        .wrap(len.clone());
                                        akk.setNegative(true);
                                        TrigFunction th = new TrigFunction(
                                                        TrigFunction.Kind.Tg,
                                                        akk);
                                        Aa = th;
                                        Numeric inner = th.getInner();
                                        if (inner != null) {
                                                Aa = inner;
                                        }
                                        negAa = Expression.negate(Aa);
                                        // Display tan(a°)
                                        doc.addEntry(new MathEntry(builder.equation(
                                                        Aa.toStrings(), last)));
                                        // When the denominator evaluates to 1, for instance when
                                        // a1 = 0 so that 1 + 0·m = 1, the fraction is dropped from
                                        // the display and Ap alone is used. This also skips the
                                        // multiply-both-sides step in each case further down.
                                        if (MathUtils.isEqual(An.getValue(), 1.0)) {
                                                last = TokenTags.wrapBars(Ap.toStrings());
                                                AA = Ap;
                                        }
                                        noBars = AA.toStrings();
                                } else {
                                        // Given line is vertical (x=c)
                                        Expression angleSum = new Expression(new Rational(90L),
                                                        Expression.Operator.Addition);
                                        angleSum.add(Expression.negate(
                                                        new Variable("al", ToolNames.tokensOf(angleProp.ordinal()))));
                                        TrigFunction formula = new TrigFunction(TrigFunction.Kind.Tg, angleSum);
                                        last = TokenTags.wrapBars(PX.toStrings());
                                        Variable bSym = new Variable("b");
                                        bSym.setTokens(new String[]{"b"});
                                        Variable aSym = new Variable("a");
                                        aSym.setTokens(new String[]{"a"});
                                        Variable xSym = new Variable("x");
                                        xSym.setTokens(new String[]{"x"});
                                        Variable ySym = new Variable("y");
                                        ySym.setTokens(new String[]{"y"});
                                        // The general form shown in the note is built from the
                                        // LineAB and PointZ labels with the plain symbols a, b, x,
                                        // y. It is descriptive text only and does not depend on
                                        // this call's properties.
                                        String[] lineForm = builder.slopeInterceptForm(
                                                        ConstructionProperty.LineAB.ordinal(),
                                                        ConstructionProperty.PointZ.ordinal(),
                                                        aSym, bSym, xSym, ySym).getTokens();
                                        FormattedText note = new ExpressionFormatter()
                                                        .format(Translator.translate(
                                                                        "Wzór na kąt ostry między prostą %s i prostą w postaci %s"),
                                                                        lineForm, new String[]{"x=c"});
                                        doc.addEntry(new MathEntry(builder.equation(formula.toStrings(), last), note));
                                        // The tangent is displayed first with 90 - angle
                                        // substituted and then after simplification. The Aa
                                        // computed from the simplified complement is the value the
                                        // two cases actually solve against.
                                        Expression complement = new Expression(new Rational(90L),
                                                        Expression.Operator.Addition);
                                        complement.add(Expression.negate(len));
                                        TrigFunction substituted = new TrigFunction(TrigFunction.Kind.Tg, complement);
                                        doc.addEntry(new MathEntry(builder.equation(substituted.toStrings(), last)));
                                        complement.simplify();
                                        TrigFunction simplified = new TrigFunction(TrigFunction.Kind.Tg, complement);
                                        doc.addEntry(new MathEntry(builder.equation(last, simplified.toStrings())));
                                        Expression akk = TrigFunction.wrap(complement.clone());
                                        akk.setNegative(true);
                                        TrigFunction th = new TrigFunction(TrigFunction.Kind.Tg, akk);
                                        Aa = th;
                                        Numeric inner = th.getInner();
                                        if (inner != null) {
                                                Aa = inner;
                                        }
                                        negAa = Expression.negate(Aa);
                                        // An is fixed at 1 and Ap is the slope itself, so each
                                        // case reduces to m = ±tan(90 - angle) with no
                                        // multiplication step. T1 starts with no coefficient and
                                        // is filled in only after a slope is found.
                                        An = new Expression(new Rational(1L), Expression.Operator.Addition);
                                        noBars = PX.toStrings();
                                        T1 = new Term(null, new Variable("x"));
                                        Ap = PX;
                                }

                                // |noBars-form| = Aa splits into noBars = Aa and noBars = -Aa.
                                // Each half is solved in its own indented block, first with Aa and
                                // then with negAa.
                                doc.addEntry(new MathEntry(builder.absoluteEquation(last, Aa, null, false)));

                                addStepText(target, Translator
                                                .translate("Opuszczamy wartość bezwzględną i otrzymujemy 2 równania"));

                                // Equation without the absolute value, positive side
                                doc.addEntry(new MathEntry(
                                                builder.absoluteEquation(noBars, Aa, null, false)));
                                // Equation without the absolute value, negative side
                                doc.addEntry(new MathEntry(
                                                builder.absoluteEquation(noBars, negAa, null, false)));

                                doc.addEntry(new MathEntry(new String[0],
                                                Translator.translate(
                                                                "Pierwsze równanie")));

                                // increaseLevel and decreaseLevel must stay paired around each
                                // case so that the indentation of later entries in the section is
                                // not shifted.
                                doc.increaseLevel();

                                // First branch
                                EquationSolver has = new EquationSolver(Ap.clone(), Expression.product(Aa, An),
                                                RelationOperator.Equal);
                                has.setPrompt(ToolNames.symbolOf(JJ));
                                // The multiplication by the denominator is shown only when the
                                // denominator is not 1. If it were shown for a denominator of 1,
                                // the step would add an identity line.
                                if (!MathUtils.isEqual(An.getValue(), 1.0)) {
                                        doc.addEntry(new MathEntry(
                                                        has.getPromptSolver()
                                                                        .multiplyBothSides(Ap, Aa,
                                                                                        RelationOperator.Equal, An,
                                                                                        Expression.Operator.Multiplication)));
                                }

                                doc.addDocument(has.solve().get(1));

                                // In these slope-intercept symbols the intercept parameter is
                                // named b, and the x and y symbols are held in variables named
                                // xParam, yParam, zParam. The names do not match the roles.
                                Variable xParam = new Variable("b");
                                xParam.setTokens(new String[]{"b"});
                                Variable yParam = new Variable("x");
                                yParam.setTokens(new String[]{"x"});
                                Variable zParam = new Variable("y");
                                zParam.setTokens(new String[]{"y"});
                                // When the case equation has no solution for m, no slope exists
                                // for that case, and the line through the point is taken as
                                // vertical, x = x-coordinate of the point.
                                if (has.hasSolution()) {
                                        Numeric ee = has.getSolutionExpression();
                                        doc.addEntry(new MathEntry(
                                                        builder.assignment(JJ, ee)));

                                        FormattedText bbw = new ExpressionFormatter()
                                                        .format(Translator.translate(
                                                                        "Równanie prostej %s z uwzględnieniem wyliczonego współczynnika kierunkowego"),
                                                                        new String[][]{ToolNames.labelOf(target)});
                                        doc.addEntry(new MathEntry(builder.slopeInterceptForm(
                                                        target,
                                                        resultProp.ordinal(),
                                                        ee, xParam, yParam, zParam), bbw));

                                        // Prompt above the equation for the intercept
                                        setLineEquationHelper(target,
                                                        new ExpressionFormatter()
                                                                        .format(Translator.translate(
                                                                                        "Wstawiamy do równania współrzędne punktu %s i obliczamy %s"),
                                                                                        ToolNames.labelOf(resultProp.ordinal()),
                                                                                        new String[]{xParam.getDisplayText()}));
                                        // Compute the intercept from the point coordinates
                                        TermTable twq = new TermTable();
                                        twq.setTerm(0, xParam.toStrings());
                                        // The intercept comes from substituting the point into y =
                                        // m·x + b. For the point (1, 2) with m = 1/3, 2 = 1/3 + b,
                                        // so b = 5/3.
                                        EquationSolver solver = new EquationSolver(y9.clone(),
                                                        Expression.sum(
                                                                        Expression.product(ee, x9),
                                                                        xParam), RelationOperator.Equal);
                                        solver.setPrompt(twq.getTerm(0));
                                        doc.addDocument(solver.solve().get(1));

                                        if (solver.hasSolution()) {
                                                // T1 is shared by both cases, so the second case
                                                // overwrites the coefficient and constant set here.
                                                // The first case's stored equation is built before
                                                // that happens.
                                                T1.setCoefficient(ee);
                                                T1.setConstant(solver.getSolutionExpression());
                                                T1.recompute();
                                                // A zero constant or a zero coefficient is
                                                // simplified away, so that y = x rather than y = x +
                                                // 0 is stored and shown, and y = c rather than y =
                                                // 0x + c.
                                                if (MathUtils.isEqual(T1.getConstant().getValue(), 0.0)
                                                                || MathUtils.isEqual(T1.getCoefficient().getValue(), 0.0)) {
                                                        // x+0=x and 0x=0
                                                        T1.simplify();
                                                }
                                                Equation bx = new Equation(
                                                                new Variable("y"),
                                                                T1.getSource(),
                                                                RelationOperator.Equal);
                                                // Both cases write to target, the first through
                                                // setStoredObject and the second through
                                                // setLineEquation. Whatever the second case writes
                                                // comes later.
                                                this.setStoredObject(target, bx);
                                                doc.addEntry(
                                                                new MathEntry(builder.equation(
                                                                                bx.getLeft().toStrings(),
                                                                                bx.getRight().toStrings()),
                                                                                EntryType.Result));
                                        }
                                } else {
                                        // No slope - the line is vertical
                                        Equation bx = new Equation(new Variable("x"), x9.clone(), RelationOperator.Equal);
                                        this.setStoredObject(target, bx);

                                        FormattedText hhs = new ExpressionFormatter()
                                                        .format(Translator.translate(
                                                                        "Brak współczynnika kierunkowego oznacza, że równanie prostej wyznaczamy ze wzoru x=%s"),
                                                                        new String[][]{ToolNames.labelOf(builder.xCoordinateOf(resultProp.ordinal()))});

                                        doc.addEntry(new MathEntry(
                                                        builder.equation(bx.getLeft().toStrings(),
                                                                        bx.getRight().toStrings()),
                                                        EntryType.Result));

                                        addResultNote(target, hhs);
                                }
                                doc.decreaseLevel();

                                doc.addEntry(new MathEntry(new String[0],
                                                Translator.translate(
                                                                "Drugie równanie")));

                                doc.increaseLevel();

                                // Second branch
                                EquationSolver ww = new EquationSolver(Ap, Expression.product(negAa, An),
                                                RelationOperator.Equal);
                                ww.setPrompt(ToolNames.symbolOf(JJ));
                                if (!MathUtils.isEqual(An.getValue(), 1.0)) {
                                        doc.addEntry(new MathEntry(
                                                        ww.getPromptSolver()
                                                                        .multiplyBothSides(Ap, negAa,
                                                                                        RelationOperator.Equal, An,
                                                                                        Expression.Operator.Multiplication)));
                                }
                                doc.addDocument(ww.solve().get(1));

                                if (ww.hasSolution()) {
                                        Numeric ee = ww.getSolutionExpression();

                                        doc.addEntry(
                                                        new MathEntry(
                                                                        builder.assignment(JJ, ee)));

                                        FormattedText tea = new ExpressionFormatter()
                                                        .format(Translator.translate(
                                                                        "Równanie prostej %s z uwzględnieniem wyliczonego współczynnika kierunkowego"),
                                                                        new String[][]{ToolNames.labelOf(target)});

                                        doc.addEntry(
                                                        new MathEntry(builder.slopeInterceptForm(
                                                                        target,
                                                                        resultProp.ordinal(),
                                                                        ee, xParam, yParam, zParam), tea));

                                        // Prompt above the equation for the intercept
                                        setLineEquationHelper(target,
                                                        new ExpressionFormatter()
                                                                        .format(Translator.translate(
                                                                                        "Wstawiamy do równania współrzędne punktu %s i obliczamy %s"),
                                                                                        ToolNames.labelOf(resultProp.ordinal()),
                                                                                        new String[]{xParam.getDisplayText()}));
                                        // Compute the intercept from the point coordinates
                                        TermTable twq = new TermTable();
                                        twq.setTerm(0, xParam.toStrings());
                                        EquationSolver solver = new EquationSolver(y9.clone(),
                                                        Expression.sum(
                                                                        Expression.product(ee, x9),
                                                                        xParam), RelationOperator.Equal);
                                        solver.setPrompt(twq.getTerm(0));
                                        doc.addDocument(solver.solve().get(1));

                                        // This is the same intercept computation as in the first
                                        // case, using the second slope. For the 45-degree example,
                                        // m = -3 through (1, 2) gives b = 5, so y = -3x + 5.
                                        if (solver.hasSolution()) {
                                                T1.setCoefficient(ee);
                                                T1.setConstant(solver.getSolutionExpression());
                                                T1.recompute();
                                                if (MathUtils.isEqual(T1.getConstant().getValue(), 0.0)
                                                                || MathUtils.isEqual(T1.getCoefficient().getValue(), 0.0)) {
                                                        // x+0=x and 0x=0
                                                        T1.simplify();
                                                }
                                                Equation bx = new Equation(new Variable("y"), T1.getSource(), RelationOperator.Equal);
                                                this.setLineEquation(target, bx);

                                                doc.addEntry(
                                                                new MathEntry(builder.equation(
                                                                                bx.getLeft().toStrings(),
                                                                                bx.getRight().toStrings()),
                                                                                EntryType.Result));
                                        }
                                } else {
                                        // No slope - the line is vertical
                                        Equation bx = new Equation(
                                                        new Variable("x"), x9.clone(), RelationOperator.Equal);
                                        this.setLineEquation(target, bx);

                                        FormattedText ww2 = new ExpressionFormatter()
                                                        .format(Translator.translate(
                                                                        "Brak współczynnika kierunkowego oznacza, że równanie prostej wyznaczamy ze wzoru x=%s"),
                                                                        new String[][]{ToolNames.labelOf(builder.xCoordinateOf(resultProp.ordinal()))});

                                        doc.addEntry(
                                                        new MathEntry(builder.equation(
                                                                        bx.getLeft().toStrings(),
                                                                        bx.getRight().toStrings()),
                                                                        EntryType.Result));

                                        addResultNote(target, ww2);
                                }
                                doc.decreaseLevel();
                        }
                        endCalculation(target);

                }
        }

        /**
         * Builds the solution for a line parallel to a given line at a given distance.
         */
        public void solveParallel(ConstructionProperty lineProp, ConstructionProperty angleProp,
                        ConstructionProperty pointProp) {
                // Validate inputs
                Equation lineEq = getStoredObject(angleProp.ordinal()); // Given line
                // The given line is read from angleProp's stored object and the distance from
                // pointProp's cell, while lineProp names the result line. Any invalid input
                // returns before the section is opened.
                Numeric distance = getCellContent(pointProp.ordinal()); // Distance between the lines

                if (!EquationChecks.isLineEquation(lineEq) || distance == null) {
                        // Invalid inputs - leave empty
                        return;
                }

                int target = lineProp.ordinal();
                beginCalculation(target);
                MathDocument doc = getSection(target);

                // The given-input calculations are added before the zero check, so they appear in
                // the section whether the lines coincide or are merely parallel.
                buildCalculations(target,
                                new int[] { angleProp.ordinal(), pointProp.ordinal() });

                // Zero distance - the lines overlap
                if (MathUtils.isEqual(distance.getValue(), 0.0)) {
                        addExplanation(target,
                                        new ExpressionFormatter().format(Translator.translate("Proste %s i %s się pokrywają"),
                                                        ToolNames.labelOf(target),
                                                        ToolNames.labelOf(angleProp.ordinal())));
                        // Copy equation of the given line
                        Equation resultLine = new Equation(lineEq.getLeft().clone(), lineEq.getRight().clone(),
                                        RelationOperator.Equal);

                        this.setStoredObject(target, resultLine);

                        doc.addEntry(new MathEntry(builder.equation(resultLine.getLeft().toStrings(),
                                        resultLine.getRight().toStrings()),
                                        EntryType.Result));
                } else {
                        // Parallel lines share A and B of the general form, only C is computed
                        addExplanation(target,
                                        new ExpressionFormatter().format(Translator.translate(
                                                        "Proste %s i %s są równoległe, więc przyjmujemy, że w postaci ogólnej ich współczynniki A i B są równe, a współczynnik C szukanej prostej wyznaczymy ze wzoru"),
                                                        ToolNames.labelOf(target),
                                                        ToolNames.labelOf(angleProp.ordinal())));

                        doc.addEntry(new MathEntry(builder.parallelDistanceFormula(
                                        pointProp.ordinal(), target, angleProp.ordinal())));

                        // LineSolver adds its own steps to doc and extracts the given line's A, B
                        // and C. If it cannot solve, the section ends after the formula and no
                        // result is stored.
                        LineSolver lineSolver = new LineSolver(lineEq, doc, builder, angleProp.ordinal());
                        lineSolver.run();

                        if (lineSolver.isSolved()) {
                                // Unknown constant C of the result line
                                Symbol yv = new Symbol();
                                // The unknown C of the result line is named after the constant
                                // term symbol of target. The same Symbol is used as the prompt in
                                // both cases.
                                yv.setTokens(ToolNames.tokensOf(builder.constantTermOf(target)));
                                Variable xx = new Variable(yv.getName(), yv.getTokens());
                                Variable lx = new Variable("x");
                                Variable ly = new Variable("y");

                                // Distance formula |C - C1| / sqrt(A^2 + B^2)
                                Numeric y2y = Expression.difference(xx, lineSolver.getC());
                                Expression y2x = new Expression(Expression.power(lineSolver.getA(), new Fraction(2L)),
                                                Expression.Operator.Addition);
                                y2x.add(Expression.power(lineSolver.getB(), new Fraction(2L)));
                                // The sum of squares is simplified before the exponent 1/2 is
                                // applied, so the root is taken of the combined value.
                                y2x.simplify();
                                y2x.setExponent(new Fraction(1L, 2L));

                                // last is the barred form used for the absolute value equation. h2
                                // is the unbarred quotient used for the two cases.
                                String[] last = TokenTags.fractionTokens(TokenTags.wrapBars(y2y.toStrings()),
                                                y2x.toStrings());
                                Expression quotient = Expression.quotient(y2y, y2x);
                                String[] h2 = quotient.toStrings();
                                Numeric negDistance = Expression.negate(distance);

                                FormattedText op = new ExpressionFormatter().format(Translator
                                                .translate("Podstawiamy do wzoru"));

                                doc.addEntry(new MathEntry(builder.parallelDistanceSubstituted(
                                                pointProp.ordinal(), target,
                                                angleProp.ordinal(), lineSolver.getA(), lineSolver.getB(),
                                                null, lineSolver.getC()), op));

                                doc.addEntry(new MathEntry(builder.distanceEquation(
                                                pointProp.ordinal(), last)));

                                doc.addEntry(new MathEntry(
                                                builder.absoluteEquation(last, distance, null, false)));

                                addStepText(target,
                                                Translator.translate("Opuszczamy wartość bezwzględną i otrzymujemy 2 równania"));

                                doc.addEntry(new MathEntry(
                                                builder.absoluteEquation(h2, distance, null, false)));
                                doc.addEntry(new MathEntry(
                                                builder.absoluteEquation(h2, negDistance, null, false)));

                                doc.addEntry(
                                                new MathEntry(new String[0],
                                                                Translator.translate(
                                                                                "Pierwsze równanie")));

                                doc.increaseLevel();

                                // First branch of equation
                                EquationSolver vs = new EquationSolver(quotient.clone(), distance.clone(),
                                                RelationOperator.Equal);
                                vs.setPrompt(yv);
                                doc.addDocument(vs.solve().get(1));

                                if (vs.hasSolution()) {
                                        Numeric c1 = vs.getSolutionExpression();

                                        // A, B and the x and y variables are cloned for the first
                                        // result, so that the stored first equation does not share
                                        // objects with the one built in the second case.
                                        GeneralForm r2 = new GeneralForm(lineSolver.getA().clone(),
                                                        lineSolver.getB().clone(),
                                                        c1,
                                                        (Variable) lx.clone(),
                                                        (Variable) ly.clone());
                                        // The result is stored in general form, A·x + B·y + C = 0,
                                        // with the same A and B as the given line and only C taken
                                        // from this case.
                                        Equation eqGen1 = new Equation(r2.getSource(), new Rational(0L), RelationOperator.Equal);

                                        this.setStoredObject(target, eqGen1);

                                        FormattedText pww = new ExpressionFormatter().format(Translator
                                                        .translate("Równanie prostej w postaci ogólnej"));
                                        doc.addEntry(new MathEntry(builder.equation(eqGen1.getLeft().toStrings(),
                                                        eqGen1.getRight().toStrings()),
                                                        EntryType.Result));
                                        addResultNote(target, pww);
                                }
                                doc.decreaseLevel();

                                doc.addEntry(
                                                new MathEntry(new String[0],
                                                                Translator.translate("Drugie równanie")));

                                doc.increaseLevel();

                                // Second branch of equation
                                EquationSolver ab = new EquationSolver(quotient, negDistance, RelationOperator.Equal);
                                ab.setPrompt(yv);
                                doc.addDocument(ab.solve().get(1));

                                if (ab.hasSolution()) {
                                        Numeric c2 = ab.getSolutionExpression();

                                        GeneralForm r2 = new GeneralForm(lineSolver.getA(),
                                                        lineSolver.getB(),
                                                        c2,
                                                        lx,
                                                        ly);
                                        Equation eqGen2 = new Equation(r2.getSource(), new Rational(0L), RelationOperator.Equal);

                                        // This overwrites the first case's equation for target
                                        // with the second parallel line.
                                        this.setLineEquation(target, eqGen2);

                                        FormattedText pww = new ExpressionFormatter().format(Translator
                                                        .translate("Równanie prostej w postaci ogólnej"));
                                        doc.addEntry(new MathEntry(builder.equation(eqGen2.getLeft().toStrings(),
                                                        eqGen2.getRight().toStrings()),
                                                        EntryType.Result));
                                        addResultNote(target, pww);
                                }

                                doc.decreaseLevel();
                        }
                }
                // This endCalculation pairs with the beginCalculation above and runs on both the
                // coinciding and the parallel path.
                endCalculation(target);

        }

}
