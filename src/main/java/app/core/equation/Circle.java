package app.core.equation;

import app.ErrorLog;
import app.Message;
import app.Validatable;
import calc.expr.Bounds;
import calc.expr.EntryType;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import app.core.expr.ExpressionFormatter;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TextValue;
import app.geometry.theorem.ExerciseSession;
import app.i18n.Translator;

public class Circle extends GeometrySolverBase implements Validatable {
    private Numeric auxiliaryValue;
    // first point (shared by the two- and three-point constructions)
    private Numeric pointAX;
    /**
     * For x^2 + y^2 + P*x + Q*y + R = 0 the checks in case 24 and case 25 need 4R - Q^2 and 4R -
     * P^2 under a square root; if either is negative, MathUtils.pow with 0.5 yields no real bound.
     */
    private Numeric pointAY;
    // second and third point of the three-point construction
    private Numeric pointBX;
    private Numeric pointBY;
    private Numeric pointCX;
    private Numeric pointCY;
    // second point of the two-point construction
    private Numeric endPointX;
    private Numeric endPointY;
    // coefficients of the general form x^2 + y^2 + P*x + Q*y + R = 0
    private Numeric linearTermX;
    private Numeric linearTermY;
    private Numeric constantTerm;
    private Numeric radius;
    private Numeric area;
    private Numeric perimeter;
    private Numeric coefficientA;
    private Numeric coefficientB;
    private Numeric secondaryValue;
    private final ConstructionType constructionType;
    private final CircleShape context;
    private final ExerciseSession expressionFactory;
    private TermTriple helper;
    private Equation standardForm;
    private Equation generalForm;
    private Equation reflectedStandardForm;
    private Equation equationStore;
    private Equation tangentLine;
    private Equation randomLine;
    private Equation bisectorLine;

    @Override
    protected ErrorLog computeResult(int id, Numeric value) {
        ConstructionParameter term = ConstructionParameter.values()[id];
        ErrorLog log = new ErrorLog(id, this.terms.termLabels(id));
        Bounds oldBounds = new Bounds(value.getValue());
        // Parameters for which isFunction is true are skipped here, and so are symbolic values
        // that pass ExpressionCheck. Range checks apply only to plain numbers.
        if (!this.isFunction(id)) {
            if (Expression.isSymbolic(value)) {
                if (!ExpressionCheck.isValid(value)) {
                    log.addMessage((new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"))));
                }
            } else if (MathUtils.isInvalid(oldBounds.getValue())) {
                log.addMessage((new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"))));
            } else {
                // The switch runs on ordinals, so reordering ConstructionParameter changes which
                // parameter each case guards.
                switch (term.ordinal()) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 40:
                        // For these parameters a value of zero or less sets an exclusive minimum
                        // of 0, so checkRange reports a non-positive value and accepts any
                        // positive one.
                        if (MathUtils.lessOrEqual(oldBounds.getValue(), 0.0D)) {
                            oldBounds.setMin(0.0D);
                            oldBounds.setMinExclusive(true);
                        }
                        break;
                    case 13:
                        // The new value takes the place of the parameter being edited, and the
                        // stored coordinates fill the other slots. The point checks then see the
                        // coordinates the user is about to commit, not the old ones.
                        if (this.constructionType == ConstructionType.TwoPoints) {
                            ConstructionUtils.validateTwoPoints(log, this.pointAX, value, this.endPointX, this.endPointY);
                        } else if (this.constructionType == ConstructionType.ThreePoints) {
                            ConstructionUtils.validateThreePoints(log, this.pointAX, value, this.pointBX, this.pointBY, this.pointCX, this.pointCY);
                        }
                        break;
                    case 12:
                        if (this.constructionType == ConstructionType.TwoPoints) {
                            ConstructionUtils.validateTwoPoints(log, value, this.pointAY, this.endPointX, this.endPointY);
                        } else if (this.constructionType == ConstructionType.ThreePoints) {
                            ConstructionUtils.validateThreePoints(log, value, this.pointAY, this.pointBX, this.pointBY, this.pointCX, this.pointCY);
                        }
                        break;
                    case 15:
                        if (this.constructionType == ConstructionType.ThreePoints) {
                            ConstructionUtils.validateThreePoints(log, this.pointAX, this.pointAY, value, this.pointBY, this.pointCX, this.pointCY);
                        }
                        break;
                    case 16:
                        if (this.constructionType == ConstructionType.ThreePoints) {
                            ConstructionUtils.validateThreePoints(log, this.pointAX, this.pointAY, this.pointBX, value, this.pointCX, this.pointCY);
                        }
                        break;
                    case 19:
                        if (this.constructionType == ConstructionType.TwoPoints) {
                            ConstructionUtils.validateTwoPoints(log, value, this.endPointY, this.pointAX, this.pointAY);
                        }
                        break;
                    case 20:
                        if (this.constructionType == ConstructionType.TwoPoints) {
                            ConstructionUtils.validateTwoPoints(log, this.endPointX, value, this.pointAX, this.pointAY);
                        }
                        break;
                    case 22:
                        if (this.constructionType == ConstructionType.ThreePoints) {
                            ConstructionUtils.validateThreePoints(log, this.pointAX, this.pointAY, this.pointBX, this.pointBY, value, this.pointCY);
                        }
                        break;
                    case 23:
                        if (this.constructionType == ConstructionType.ThreePoints) {
                            ConstructionUtils.validateThreePoints(log, this.pointAX, this.pointAY, this.pointBX, this.pointBY, this.pointCX, value);
                        }
                        break;
                    case 24:
                        // The lower bound for this coefficient is sqrt(4R - Q^2), taken from R and
                        // Q. For R = 5, Q = 2 it is sqrt(20 - 4) = 4, so a value of 4 or less is
                        // marked exclusive at 4 and checkRange rejects it.
                        if (this.linearTermY != null && this.constantTerm != null) {
                            double yp = MathUtils.pow(4.0D * this.constantTerm.getValue() - MathUtils.pow(this.linearTermY.getValue(), 2.0D), 0.5D);
                            if (MathUtils.lessOrEqual(oldBounds.getValue(), yp) && MathUtils.lessOrEqual(oldBounds.getMin(), yp)) {
                                oldBounds.setMin(yp);
                                oldBounds.setMinExclusive(true);
                            }
                        }
                        break;
                    case 25:
                        if (this.linearTermX != null && this.constantTerm != null) {
                            double yq = MathUtils.pow(4.0D * this.constantTerm.getValue() - MathUtils.pow(this.linearTermX.getValue(), 2.0D), 0.5D);
                            if (MathUtils.lessOrEqual(oldBounds.getValue(), yq) && MathUtils.lessOrEqual(oldBounds.getMin(), yq)) {
                                oldBounds.setMin(yq);
                                oldBounds.setMinExclusive(true);
                            }
                        }
                        break;
                    case 26:
                        if (this.linearTermY != null && this.linearTermX != null) {
                            // The ceiling (P^2 + Q^2) / 4 keeps r^2 = (P^2 + Q^2)/4 - R positive.
                            // For P = 4, Q = 2 it is (16 + 4) / 4 = 5, so R must stay below 5.
                            double yr = (MathUtils.pow(this.linearTermX.getValue(), 2.0D) + MathUtils.pow(this.linearTermY.getValue(), 2.0D)) / 4.0D;
                            // The ceiling is only lowered when both the entered value and the
                            // current maximum reach it, so a tighter maximum that is already set
                            // is kept.
                            if (MathUtils.greaterOrEqual(oldBounds.getValue(), yr) && MathUtils.greaterOrEqual(oldBounds.getMax(), yr)) {
                                oldBounds.setMax(yr);
                                oldBounds.setMaxExclusive(true);
                            }
                        }
                }

                // checkRange always runs after a numeric value, with either the bounds from value
                // alone or the bounds narrowed above.
                this.checkRange(log, oldBounds.getMin(), oldBounds.isMinExclusive(), oldBounds.getMax(), oldBounds.isMaxExclusive());
            }
        }

        return log;
    }

    /**
     * Builds the steps from the general form to the standard form. The centre is (P/2, Q/2), and r
     * = sqrt(a^2 + b^2 - R), where a and b are those halves.
     */
    public void addSolutionSteps() {
        if (this.isValid()) {
            int id = ConstructionParameter.StandardFormEquation.ordinal();
            this.beginCalculation(id);
            MathDocument document = this.getDocument(id);
            document.addEntry(new MathEntry(this.context.generalFormula()));
            document.addEntry(new MathEntry(this.context.coefficientFormula(ConstructionParameter.CoefficientA.ordinal())));
            document.addEntry(new MathEntry(this.context.coefficientSubstitution(ConstructionParameter.CoefficientA.ordinal(), this.linearTermX)));
            // coefficientA and coefficientB must be set before the midpoint and radius entries
            // that read them. For P = -4 this gives a = -2.
            this.coefficientA = Expression.scaleBy(this.linearTermX, new Rational(1L, 2L));
            document.addEntry(new MathEntry(this.context.valueAssignment(ConstructionParameter.CoefficientA.ordinal(), this.coefficientA)));
            document.addEntry(new MathEntry(this.context.coefficientFormula(ConstructionParameter.CoefficientB.ordinal())));
            document.addEntry(new MathEntry(this.context.coefficientSubstitution(ConstructionParameter.CoefficientB.ordinal(), this.linearTermY)));
            this.coefficientB = Expression.scaleBy(this.linearTermY, new Rational(1L, 2L));
            document.addEntry(new MathEntry(this.context.valueAssignment(ConstructionParameter.CoefficientB.ordinal(), this.coefficientB)));
            TextValue text = (new ExpressionFormatter()).format(Translator.translate("Środek okręgu"));
            document.addEntry(new MathEntry(new String[0], text));
            document.appendEntry(new MathEntry(this.context.midpointFormula(ConstructionParameter.MidpointFromCoefficients.ordinal())));
            document.appendEntry(new MathEntry(this.context.midpointValue(ConstructionParameter.Midpoint.ordinal(), this.coefficientA, this.coefficientB)));
            this.setCellContent(ConstructionParameter.MidpointX.ordinal(), this.coefficientA);
            this.setCellContent(ConstructionParameter.MidpointY.ordinal(), this.coefficientB);
            // The midpoint document reuses the steps built so far. removeEntry(0) then drops the
            // copied general formula from its start.
            int midpointId = ConstructionParameter.Midpoint.ordinal();
            this.beginCalculation(midpointId);
            this.getDocument(midpointId).appendDocument(document);
            this.getDocument(midpointId).removeEntry(0);
            this.endCalculation(midpointId);
            text = (new ExpressionFormatter()).format(Translator.translate("Obliczamy %s"), new String[][]{this.terms.termLabels(ConstructionParameter.Radius.ordinal())});
            document.addEntry(new MathEntry(new String[0], text));
            document.addEntry(new MathEntry(this.context.radiusFormula()));
            document.addEntry(new MathEntry(this.context.radiusSubstitution(this.linearTermX, this.linearTermY, this.constantTerm)));
            // The radius is computed here, after the centre, because it needs both halves. For P =
            // -4, Q = 6, R = -3 it is sqrt(4 + 9 + 3) = 4.
            this.radius = Expression.power(Expression.sum(Expression.power(this.coefficientA, new Fraction(2L)), Expression.power(this.coefficientB, new Fraction(2L)), Expression.negate(this.constantTerm)), new Fraction(1L, 2L));
            document.addEntry(new MathEntry(this.context.valueAssignment(ConstructionParameter.Radius.ordinal(), this.radius)));
            text = (new ExpressionFormatter()).format(Translator.translate("Wstawiamy do równania współrzędne środka okręgu %s oraz promień %s"), new String[][]{this.terms.termLabels(ConstructionParameter.Midpoint.ordinal()), this.terms.termLabels(ConstructionParameter.Radius.ordinal())});
            document.addEntry(new MathEntry(this.formatSteps(this.coefficientA, this.coefficientB, this.radius, null, null, false, false), text));
            // The last argument true differs from the formatSteps call above: this Equation is the
            // stored result, and the other one is only displayed.
            Equation eq = this.buildEquation(this.coefficientA, this.coefficientB, this.radius, null, null, false, true);
            this.setEvaluator(id, eq);
            document.addEntry(new MathEntry(this.context.equationLines(eq.getLhs().toStrings(), eq.getRhs(), null, false), EntryType.Result));
            this.endCalculation(id);
            // The radius document repeats the formula, substitution and value, so it reads on its
            // own without the equation steps.
            id = ConstructionParameter.Radius.ordinal();
            this.beginCalculation(id);
            document = this.getDocument(id);
            document.addEntry(new MathEntry(this.context.radiusFormula()));
            document.addEntry(new MathEntry(this.context.radiusSubstitution(this.linearTermX, this.linearTermY, this.constantTerm)));
            document.addEntry(new MathEntry(this.context.valueAssignment(ConstructionParameter.Radius.ordinal(), this.radius)));
            this.endCalculation(id);
        }
    }

    public Numeric getInitialRadius() {
        return this.helper.getThird();
    }

    /**
     * Listeners get both the new and the previous radius, so the old value is read before the
     * field is replaced.
     */
    public void setRadius(Numeric value) {
        Numeric oldContent = this.radius;
        this.radius = value;
        this.notifyCellChanged(ConstructionParameter.Radius.ordinal(), this.radius, oldContent);
    }

    /**
     * Only line and equation parameters have an evaluator. Any other parameter returns null.
     */
    @Override
    public Equation getEvaluator(int id) {
        ConstructionParameter value = ConstructionParameter.values()[id];
        switch (value) {
            case RandomLine:
                return this.randomLine;
            case ReflectedStandardFormEquation:
                return this.reflectedStandardForm;
            case GeneralFormEquation:
                return this.generalForm;
            case TangentLine:
                return this.tangentLine;
            case BisectorLine:
                return this.bisectorLine;
            case StandardFormEquation:
                return this.standardForm;
            default:
                return null;
        }
    }

    /**
     * Does nothing unless the radius cell is filled and the centre has both coordinates. A partial
     * construction leaves the target untouched.
     */
    public void addCircleFromCenterAndRadius(ConstructionParameter target, ConstructionParameter centre, ConstructionParameter radiusParam) {
        Numeric radiusValue = this.getCellContent(radiusParam.ordinal());
        if (radiusValue != null && this.hasBothCoords(centre.ordinal())) {
            Numeric cx = this.getOriginalX(centre.ordinal());
            Numeric cy = this.getOriginalY(centre.ordinal());
            int id = target.ordinal();
            this.beginCalculation(id);
            MathDocument document = this.getDocument(id);
            TextValue text;
            document.addEntry(new MathEntry(this.context.centreAndRadiusFormula(centre, radiusParam)));
            this.buildCalculations(id, new int[]{centre.ordinal(), radiusParam.ordinal()});
            text = (new ExpressionFormatter()).format(Translator.translate("Wstawiamy do równania współrzędne środka okręgu %s oraz promień %s"), this.terms.termLabels(centre.ordinal()), this.terms.termLabels(radiusParam.ordinal()));
            document.addEntry(new MathEntry(this.formatSteps(cx, cy, radiusValue, null, null, false, false), text));
            Equation eq = this.buildEquation(cx, cy, radiusValue, null, null, false, true);
            this.setEvaluator(id, eq);
            document.addEntry(new MathEntry(this.context.equationLines(eq.getLhs().toStrings(), eq.getRhs(), null, false), EntryType.Result));
            this.endCalculation(id);
        }
    }

    public void addSlopeInterceptEquation() {
        this.applyLineForm(LineTool.LineForm.SlopeIntercept);
    }

    public Numeric getResultPointValue() {
        return this.area;
    }

    /**
     * Every construction has its own code, spaced 1000 apart.
     */
    public static enum ConstructionType {
        Standard(1000),
        General(2000),
        ThreePoints(3000),
        Tangent(4000),
        TwoPoints(5000),
        MiddlePointAndRadius(6000),
        RadiusAndTwoPoints(7000),
        TranslationByVector(8000),
        ReflectAboutLine(9000),
        ReflectAboutPoint(10000),
        TwoCircles(11000),
        CircleAndLine(12000),
        CircleAndPoint(13000);

        private final int code;

        private ConstructionType(int code) {
            this.code = code;
        }
    }
}
