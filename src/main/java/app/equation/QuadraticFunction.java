/*
 * Models a quadratic function as a spreadsheet of cells keyed by ParabolaPart ordinals, in one of
 * five input forms, and turns the entered cells into derived cells and a worked solution. The
 * constructor hides or marks cells for the chosen form. evaluate stores an entered value through a
 * setter that reports old and new values to notifyCellChanged. recalculateAll then makes repeated
 * passes over the parts in a fixed order, and canDerive runs the matching compute method once its
 * prerequisites are among the known cells, until a pass adds nothing. The compute methods store
 * results silently and record calculations between beginCalculation and endCalculation, which
 * buildSteps arranges into titled MathDocument sections, with QuadraticFormulas supplying every
 * formula text.
 */
package app.equation;

import android.annotation.SuppressLint;

import app.ErrorLog;
import app.ExpressionToken;
import app.TermState;
import app.Message;
import app.PolynomialFormatter;
import app.RelationOperator;
import app.SpreadsheetModel;
import app.TermTable;
import app.TextStyle;
import app.Validatable;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.ExpressionSet;
import calc.expr.Fraction;
import calc.expr.Interval;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds one nullable Numeric per value cell, where null means not yet known. Cells entered by the
 * user are listed in inputs and derived cells in outputs, both inherited from SpreadsheetModel.
 * The form chosen at construction decides which inputs isValid requires, which rule canDerive uses
 * for PointY and how buildSteps lays out its sections.
 */
public class QuadraticFunction extends SpreadsheetModel implements Validatable
{
    /**
     * Assigned only in the constructor within this class. It steers cell visibility, validity,
     * editing, the PointY rule and the whole section layout, so a model never switches form after
     * it is built.
     */
    private Form form;

    /**
     * Built over the same TermTable and label map that this model uses as cells and labels, so a
     * ParabolaPart ordinal names the same term on both sides; applyOptions copies two of its terms
     * back into cells.
     */
    private QuadraticFormulas calculator;

    /**
     * Localized generic title of the model; getName returns it from its default branch, which none
     * of the five current forms reach.
     */
    public static String getTitle()
    {
        return Translator.translate("Funkcja kwadratowa");
    }

    /**
     * Plain double evaluation of a·x² + b·x + c that needs no instance or cells. For a = 1, b =
     * −4, c = 3 and x = 2 it gives 4 − 8 + 3 = −1, the lowest value of that parabola, reached at
     * its vertex.
     */
    public static double evaluate(double coefficientA, double coefficientB
            , double coefficientC, double xValue)
    {
        return coefficientA * MathUtils.power(xValue, 2.0)
                + coefficientB * xValue + coefficientC;
    }

    /**
     * Input form of the function. Standard and VietasFormulas take a, b and c; Vertex takes a, p
     * and q; Factored takes a and both roots; FreeForm takes one expression in x, from which a, b
     * and c are extracted.
     */
    public enum Form
    {
        Standard,
        Vertex,
        Factored,
        VietasFormulas,
        FreeForm
    }

    @Override
    public boolean hasConstants()
    {
        return true;
    }

    /**
     * Vieta quantities are assigned only inside the VietasFormulas branch of buildSteps, each just
     * before its section is written; clear leaves them untouched.
     */
    private Numeric
            sumOfReciprocals, productOfRoots, sumOfRoots;

    /**
     * One field per value cell. Root0 has no field of its own: setCellContent routes its value
     * into root1. expandedForm is a cache that buildExpandedForm returns whenever it is set.
     * freeForm holds the FreeForm entry as typed.
     */
    private Numeric coefficientA, coefficientB
            , coefficientC, coefficientP
            , coefficientQ, discriminant
            , discriminantRoot, root1
            , root2, pointX
            , pointY, expandedForm
            , freeForm;

    /**
     * Optional domain for the roots. computeRoot annotates a computed root that the set does not
     * contain, unless the set is universal; null turns the check off.
     */
    private ExpressionSet constraint;
    // The set of x for which f(x) # 0 holds, for each relation of the inequalities section.
    private LinkedHashMap<RelationOperator, ExpressionSet> inequalitySets = new LinkedHashMap<>();

    /**
     * These four are derived from sumOfRoots and productOfRoots, so those two must already be
     * computed in the same build before any of these is filled.
     */
    private Numeric sumOfSquaresOfRoots;
    private Numeric squareOfSum;
    private Numeric squareOfDifference;
    private Numeric sumOfReciprocalSquares;

    /**
     * Switches the calculator's discriminant source, then copies the calculator's Discriminant and
     * DiscriminantSquareRoot term definitions into cells so that this model renders the same
     * terms. Only these two terms are refreshed here; values already computed are not
     * recalculated.
     */
    public void applyOptions(TermState sink)
    {
        calculator.setDiscriminantSource(sink);
        cells.putTerm(ParabolaPart.Discriminant.ordinal()
                , calculator.termAt(ParabolaPart.Discriminant.ordinal()));
        cells.putTerm(ParabolaPart.DiscriminantSquareRoot.ordinal()
                , calculator.termAt(ParabolaPart.DiscriminantSquareRoot.ordinal()));
    }

    /**
     * Editing is refused only for FreeForm, which by contrast is the only form that reports
     * recursion support below.
     */
    @Override
    public boolean allowsEditing()
    {
        if (form == Form.FreeForm) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public boolean supportsRecursion()
    {
        if (form == Form.FreeForm) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * True when every input that the form needs is present in inputs; derived outputs do not
     * count. Standard and VietasFormulas need A, B and C; Vertex needs A, P and Q; Factored needs
     * A and both roots; FreeForm needs only its expression. Any other form value yields false.
     * recalculateAll builds sections only when this holds.
     */
    @Override
    public boolean isValid()
    {
        return form == Form.Standard || form == Form.VietasFormulas
                ? (inputs.contains(ParabolaPart.CoefficientA.ordinal())
                && inputs.contains(ParabolaPart.CoefficientB.ordinal())
                && inputs.contains(ParabolaPart.CoefficientC.ordinal()))
                : form == Form.Vertex
                ? (inputs.contains(ParabolaPart.CoefficientA.ordinal())
                && inputs.contains(ParabolaPart.CoefficientP.ordinal())
                && inputs.contains(ParabolaPart.CoefficientQ.ordinal()))
                : form == Form.Factored
                ? (inputs.contains(ParabolaPart.CoefficientA.ordinal())
                && inputs.contains(ParabolaPart.Root1.ordinal())
                && inputs.contains(ParabolaPart.Root2.ordinal()))
                : form == Form.FreeForm
                ? inputs.contains(ParabolaPart.FreeForm.ordinal()) : false;
    }

    /**
     * The header is the function written in the current form, with placeholder names for
     * coefficients that are still unknown (see buildExpression).
     */
    @Override
    public String[] getHeaders()
    {
        return buildExpression(form);
    }

    /** f(x) # 0 for x in the set; the set is kept as the solution of that inequality. */
    private app.RenderedExpression intervalFormula(RelationOperator relation, ExpressionSet set)
    {
        // The set is recorded before rendering so getInequalitySet can hand it out for this
        // relation; a second call with the same relation replaces the earlier set, as
        // LinkedHashMap.put does.
        inequalitySets.put(relation, set);
        return calculator.intervalFormula(relation, set);
    }

    /** The solution set of f(x) # 0 (null before the inequalities section is built). */
    public ExpressionSet getInequalitySet(RelationOperator relation)
    {
        return inequalitySets.get(relation);
    }

    public QuadraticFormulas getCalculator()
    {
        return calculator;
    }

    /**
     * Uses the calculator's default term definitions and display labels.
     */
    public QuadraticFunction(Form form)
    {
        this(form, QuadraticFormulas.createDefinitions());
    }

    /**
     * Uses the given definitions with the calculator's default display labels.
     */
    public QuadraticFunction(Form form, TermTable definitions)
    {
        this(form, definitions, QuadraticFormulas.createDisplayLabels());
    }

    /**
     * Stores definitions and labels, builds a calculator over the same objects, and then hides the
     * cells that the chosen form does not show. Cells are only hidden, marked or enabled here; no
     * value is computed.
     */
    public QuadraticFunction(Form form, TermTable definitions
            , LinkedHashMap<Integer, String> labels)
    {
        this.form = form;
        this.cells = definitions;
        this.labels = labels;
        this.calculator = new QuadraticFormulas(definitions, labels);

        // Each form keeps its own inputs visible. For example, Standard leaves A, B, C, PointX and
        // PointYValue visible and hides P, Q, the discriminant cells, the roots, PointY,
        // VertexPoint and FreeForm.
        switch (this.form) {
            case Standard:
                setCellHidden(ParabolaPart.CoefficientP.ordinal(), true);
                setCellHidden(ParabolaPart.CoefficientQ.ordinal(), true);
                setCellHidden(ParabolaPart.Discriminant.ordinal(), true);
                setCellHidden(ParabolaPart.DiscriminantSquareRoot.ordinal(), true);
                setCellHidden(ParabolaPart.Root1.ordinal(), true);
                setCellHidden(ParabolaPart.Root2.ordinal(), true);
                setCellHidden(ParabolaPart.Root0.ordinal(), true);
                setCellHidden(ParabolaPart.PointY.ordinal(), true);
                setCellHidden(ParabolaPart.VertexPoint.ordinal(), true);
                setCellHidden(ParabolaPart.FreeForm.ordinal(), true);
                // PointYValue is marked rather than hidden. Of the two cells that getCellContent
                // maps to pointY, only this one stays in view.
                setCellMarked(ParabolaPart.PointYValue.ordinal(), true);
                break;
            // VietasFormulas also hides PointX and PointYValue, because canDerive has no PointY
            // rule for this form.
            case VietasFormulas:
                setCellHidden(ParabolaPart.CoefficientP.ordinal(), true);
                setCellHidden(ParabolaPart.CoefficientQ.ordinal(), true);
                setCellHidden(ParabolaPart.Discriminant.ordinal(), true);
                setCellHidden(ParabolaPart.DiscriminantSquareRoot.ordinal(), true);
                setCellHidden(ParabolaPart.Root1.ordinal(), true);
                setCellHidden(ParabolaPart.Root2.ordinal(), true);
                setCellHidden(ParabolaPart.Root0.ordinal(), true);
                setCellHidden(ParabolaPart.PointX.ordinal(), true);
                setCellHidden(ParabolaPart.PointY.ordinal(), true);
                setCellHidden(ParabolaPart.PointYValue.ordinal(), true);
                setCellHidden(ParabolaPart.VertexPoint.ordinal(), true);
                setCellHidden(ParabolaPart.FreeForm.ordinal(), true);
                break;
            // Vertex hides B and C, so A, P, Q and the point cells stay visible.
            case Vertex:
                setCellHidden(ParabolaPart.CoefficientB.ordinal(), true);
                setCellHidden(ParabolaPart.CoefficientC.ordinal(), true);
                setCellHidden(ParabolaPart.Discriminant.ordinal(), true);
                setCellHidden(ParabolaPart.DiscriminantSquareRoot.ordinal(), true);
                setCellHidden(ParabolaPart.Root1.ordinal(), true);
                setCellHidden(ParabolaPart.Root2.ordinal(), true);
                setCellHidden(ParabolaPart.Root0.ordinal(), true);
                setCellHidden(ParabolaPart.PointY.ordinal(), true);
                setCellHidden(ParabolaPart.VertexPoint.ordinal(), true);
                setCellHidden(ParabolaPart.FreeForm.ordinal(), true);
                setCellMarked(ParabolaPart.PointYValue.ordinal(), true);
                break;
            // Factored keeps Root1 and Root2 visible as inputs and hides B, C, P and Q.
            case Factored:
                setCellHidden(ParabolaPart.CoefficientP.ordinal(), true);
                setCellHidden(ParabolaPart.CoefficientQ.ordinal(), true);
                setCellHidden(ParabolaPart.Discriminant.ordinal(), true);
                setCellHidden(ParabolaPart.DiscriminantSquareRoot.ordinal(), true);
                setCellHidden(ParabolaPart.CoefficientB.ordinal(), true);
                setCellHidden(ParabolaPart.CoefficientC.ordinal(), true);
                setCellHidden(ParabolaPart.Root0.ordinal(), true);
                setCellHidden(ParabolaPart.PointY.ordinal(), true);
                setCellHidden(ParabolaPart.VertexPoint.ordinal(), true);
                setCellHidden(ParabolaPart.FreeForm.ordinal(), true);
                setCellMarked(ParabolaPart.PointYValue.ordinal(), true);
                break;
            // FreeForm enables its expression cell and hides every coefficient and root cell;
            // PointX and the marked PointYValue remain.
            case FreeForm:
                setCellEnabled(ParabolaPart.FreeForm.ordinal(), true);
                setCellHidden(ParabolaPart.CoefficientA.ordinal(), true);
                setCellHidden(ParabolaPart.CoefficientB.ordinal(), true);
                setCellHidden(ParabolaPart.CoefficientC.ordinal(), true);
                setCellHidden(ParabolaPart.CoefficientP.ordinal(), true);
                setCellHidden(ParabolaPart.CoefficientQ.ordinal(), true);
                setCellHidden(ParabolaPart.Discriminant.ordinal(), true);
                setCellHidden(ParabolaPart.DiscriminantSquareRoot.ordinal(), true);
                setCellHidden(ParabolaPart.Root1.ordinal(), true);
                setCellHidden(ParabolaPart.Root2.ordinal(), true);
                setCellHidden(ParabolaPart.Root0.ordinal(), true);
                setCellHidden(ParabolaPart.PointY.ordinal(), true);
                setCellHidden(ParabolaPart.VertexPoint.ordinal(), true);
                setCellMarked(ParabolaPart.PointYValue.ordinal(), true);
                break;
        }
    }

    /**
     * Any non-null value counts as usable; for a null value evaluate skips refreshCell and
     * replaceCell and goes straight to the setter.
     */
    @Override
    protected boolean isCellUsableStrict(Numeric value)
    {
        return value != null;
    }

    /**
     * Nulls every cell field, including the expandedForm cache, so that buildExpandedForm rebuilds
     * it, and then runs the superclass clear. The constraint, inequalitySets and the Vieta
     * aggregates keep their values.
     */
    @Override
    public void clear()
    {
        coefficientA = null;
        coefficientB = null;
        coefficientC = null;
        coefficientP = null;
        coefficientQ = null;
        discriminant = null;
        discriminantRoot = null;
        root1 = null;
        root2 = null;
        pointX = null;
        pointY = null;
        freeForm = null;
        expandedForm = null;
        super.clear();
    }

    /**
     * The constraint is read only in computeRoot, so it affects roots computed after this call;
     * roots already computed are not checked again.
     */
    public void setConstraint(ExpressionSet constraint)
    {
        this.constraint = constraint;
    }

    /**
     * Setters of this kind store the value and pass new and old values to notifyCellChanged. The
     * compute methods write through setCellContent or directly to fields instead, so derived
     * values reach no notification.
     */
    public void setDiscriminant(Numeric discriminant)
    {
        Numeric oldValue = this.discriminant;
        this.discriminant = discriminant;
        notifyCellChanged(ParabolaPart.Discriminant.ordinal()
                , this.discriminant, oldValue);
    }

    public void setPointX(Numeric pointX)
    {
        Numeric oldValue = this.pointX;
        this.pointX = pointX;
        notifyCellChanged(ParabolaPart.PointX.ordinal()
                , this.pointX, oldValue);
    }

    public void setPointY(Numeric pointY)
    {
        Numeric oldValue = this.pointY;
        this.pointY = pointY;
        notifyCellChanged(ParabolaPart.PointY.ordinal()
                , this.pointY, oldValue);
    }

    public void setRoot1(Numeric root1)
    {
        Numeric oldValue = this.root1;
        this.root1 = root1;
        notifyCellChanged(ParabolaPart.Root1.ordinal()
                , this.root1, oldValue);
    }

    public void setRoot2(Numeric root2)
    {
        Numeric oldValue = this.root2;
        this.root2 = root2;
        notifyCellChanged(ParabolaPart.Root2.ordinal()
                , this.root2, oldValue);
    }

    public void setFreeForm(Numeric expr)
    {
        Numeric formerValue = this.freeForm;
        this.freeForm = expr;
        this.notifyCellChanged(ParabolaPart.FreeForm.ordinal()
                , this.freeForm, formerValue);
    }

    public void setDiscriminantRoot(Numeric discriminantRoot)
    {
        Numeric oldValue = this.discriminantRoot;
        this.discriminantRoot = discriminantRoot;
        notifyCellChanged(ParabolaPart.DiscriminantSquareRoot.ordinal()
                , this.discriminantRoot, oldValue);
    }

    /**
     * Returns discriminant.isOperator(). computeRoot and buildSteps use this flag to pick the
     * single-root Root0 path; an unknown discriminant gives false.
     */
    public boolean isDiscriminantExact()
    {
        if (discriminant != null) {
            return discriminant.isOperator();
        }
        return false;
    }

    /**
     * Compares the numeric value with 0 through MathUtils.isEqual, whereas isDiscriminantExact
     * asks the expression itself; null gives false.
     */
    public boolean isDiscriminantZero()
    {
        if (discriminant != null) {
            return MathUtils.isEqual(discriminant.getValue(), 0);
        }
        return false;
    }

    /**
     * Null gives false, so an unknown discriminant is never treated as negative.
     */
    public boolean isDiscriminantNegative()
    {
        if (discriminant != null) {
            return MathUtils.isLess(discriminant.getValue(), 0);
        }
        return false;
    }

    // Coefficients outside this range are not plotted.
    private boolean isInPlotRange(double value)
    {
        // Both bounds are exclusive, so a coefficient of 10000 or −10000 is already out of range
        // and makes isComplete false.
        return MathUtils.isLess(value, 10000.0) && MathUtils.isGreater(value, -10000.0);
    }

    /**
     * For every form except VietasFormulas this is true once A, B and C are known and each one
     * lies within isInPlotRange. VietasFormulas always returns false. Derived coefficients count
     * too, so Vertex and Factored become complete after recalculation has filled B and C.
     */
    @Override
    public boolean isComplete()
    {
        if (form != Form.VietasFormulas) {
            if (coefficientA != null && coefficientB != null && coefficientC != null
                    && isInPlotRange(coefficientA.getValue())
                    && isInPlotRange(coefficientB.getValue())
                    && isInPlotRange(coefficientC.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only FreeForm offers a symbol list, made of constants and the variable x; every other form
     * returns null.
     */
    @Override
    public ArrayList<ExpressionToken> getAvailableSymbols()
    {
        if (form == Form.FreeForm) {
            ArrayList<ExpressionToken> kinds = new ArrayList<ExpressionToken>();
            kinds.add(ExpressionToken.Constant);
            kinds.add(ExpressionToken.VariableX);
            return kinds;
        }
        return null;
    }

    /**
     * Starts with onReset and treats the inputs and outputs as known. It then runs derivation
     * passes until a pass adds nothing. A part derived in a pass becomes visible to the other
     * rules only in the next pass. With Standard inputs A, B, C and x, pass 1 gives Discriminant,
     * P and PointY, pass 2 the discriminant root and Q, pass 3 the three root parts, and pass 4
     * nothing, which ends the loop.
     */
    @Override
    protected void recalculateAll()
    {
        onReset();

        // Working on a separate list lets the known set grow without changing inputs or outputs;
        // the unchecked casts assume both are ArrayList<Integer>.
        ArrayList<Integer> cells = (ArrayList<Integer>) inputs.clone();
        cells.addAll((ArrayList<Integer>) outputs.clone());
        boolean changed;
        do {
            changed = false;
            // Order within a pass matters: CoefficientA comes first because its FreeForm rule
            // fills B and C too, and CoefficientB precedes CoefficientC because the B rules
            // compute both coefficients while the C rules only report success.
            ParabolaPart part = ParabolaPart.CoefficientA;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                changed = true;
            }
            part = ParabolaPart.CoefficientB;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                changed = true;
            }
            part = ParabolaPart.CoefficientC;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                changed = true;
            }
            part = ParabolaPart.Discriminant;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                changed = true;
            }
            part = ParabolaPart.DiscriminantSquareRoot;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                changed = true;
            }
            part = ParabolaPart.Root1;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                changed = true;
            }
            part = ParabolaPart.Root2;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                changed = true;
            }
            part = ParabolaPart.Root0;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                changed = true;
            }
            part = ParabolaPart.CoefficientP;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                changed = true;
            }
            part = ParabolaPart.CoefficientQ;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                changed = true;
            }
            part = ParabolaPart.PointX;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                changed = true;
            }
            part = ParabolaPart.PointY;
            if (canDerive(part, cells)) {
                outputs.add(part.ordinal());
                // PointYValue is recorded together with PointY because computePointY fills the
                // calculations of both cells.
                outputs.add(ParabolaPart.PointYValue.ordinal());
                changed = true;
            }
            // The known set grows only here, after the whole pass; outputs added again as
            // duplicates do not change what contains reports.
            cells.addAll((ArrayList<Integer>) outputs.clone());
        }
        while (changed);

        // buildSteps reads coefficientA without a null check and depends on this gate that
        // requires the form's inputs.
        if (isValid()) {
            buildSteps();
        }
    }

    /**
     * Rebuilds items, the list of titled sections, from the current field values and the
     * calculations recorded by the compute methods. VietasFormulas gets the general form, an
     * optional point value and then the Vieta identities. Every other form first shows its own
     * form, then the discriminant, the roots and the factored form (which Factored skips), the
     * vertex, the vertex form (which Vertex skips), the y-intercept, monotonicity and
     * inequalities.
     */
    private void buildSteps()
    {
        // These flags are made exclusive in order: nonFiniteDisc marks a non-finite discriminant and
        // excludes the exact (zero) case, and a negative one excludes the exact case. Branches
        // below rely on at most one flag being true.
        boolean nonFiniteDisc = discriminant != null && MathUtils.isNonFinite(discriminant.getValue());
        boolean exactDisc = !nonFiniteDisc && isDiscriminantExact();
        boolean negDisc = !exactDisc && isDiscriminantNegative();
        // The sign of a decides which side of the vertex is decreasing and which solution sets go
        // with > and <; a value of exactly 0 counts as not positive.
        boolean positiveA = MathUtils.isGreater(coefficientA.getValue(), 0);
        items = new ArrayList<MathDocument>();
        // Reset on every build, so sets from an earlier build do not survive; a build with no
        // inequalities section leaves the map empty.
        inequalitySets = new LinkedHashMap<>();

        MathDocument doc = new MathDocument();
        // Forms entered as coefficients or as an expression open with the general form. For
        // FreeForm, buildExpandedForm returns the cache that computeStandardFromFreeForm filled
        // from the extracted coefficients.
        if (form == Form.Standard || form == Form.VietasFormulas
                || form == Form.FreeForm ) {
            doc.setTitle(Translator.translate("Postać ogólna"));
            doc.appendEntry(new MathEntry(calculator.joinWithArg(
                    calculator.getFormulaParts(), buildExpandedForm())));
            items.add(doc);

            // The value section needs an evaluated point and a recorded PointY calculation; the
            // calculation is checked for null before it is inserted.
            if (pointX != null && pointY != null) {
                ParabolaPart part = ParabolaPart.PointY;
                if (getCalculations(part.ordinal()) != null) {
                    doc = new MathDocument();
                    doc.setTitle(Translator.translate("Wartość funkcji w x"));
                    doc.insertDocument(getCalculations(part.ordinal()), 0);
                    items.add(doc);
                }
            }
        }

        if (form != Form.VietasFormulas) {
            // Vertex form first shows its own formula, then the point value, and then the general
            // form with the derived b and c, one coefficient per entry.
            if (form == Form.Vertex) {
                doc = new MathDocument();
                doc.setTitle(Translator.translate("Postać kanoniczna"));
                doc.appendEntry(new MathEntry(buildExpression(Form.Vertex)));
                items.add(doc);

                if (pointX != null && pointY != null) {
                    ParabolaPart part = ParabolaPart.PointY;
                    if (getCalculations(part.ordinal()) != null) {
                        doc = new MathDocument();
                        doc.setTitle(Translator.translate("Wartość funkcji w x"));
                        doc.insertDocument(getCalculations(part.ordinal()), 0);
                        items.add(doc);
                    }
                }

                doc = new MathDocument();
                doc.setTitle(Translator.translate("Postać ogólna"));
                doc.appendEntry(new MathEntry(buildExpression(Form.Standard), 1));
                doc.appendEntry(new MathEntry(calculator.formatTermWithArg(
                        ParabolaPart.CoefficientA.ordinal(), coefficientA)));
                doc.appendEntry(new MathEntry(calculator.formatTermWithArg(
                        ParabolaPart.CoefficientB.ordinal(), coefficientB)));
                doc.appendEntry(new MathEntry(calculator.formatTermWithArg(
                        ParabolaPart.CoefficientC.ordinal(), coefficientC)));
                items.add(doc);
            }
            else if (form == Form.Factored) {
                doc = new MathDocument();
                doc.setTitle(Translator.translate("Postać iloczynowa"));
                // For a double root the factored form is a·(x − x₀)²; root1 holds x₀ because
                // setCellContent routes the Root0 value into root1.
                if (exactDisc) {
                    Variable variable =
                            new Variable(calculator.getVariableName()
                                    , calculator.getVariableNames());

                    Expression temp = new Expression(variable, Expression.Operator.Addition);
                    // Adding root1 times −1 to x under Addition gives the bracket x − x₀, which is
                    // then squared through its exponent.
                    temp.addOperand(Expression.product(root1, new Rational(-1)));
                    temp.simplify();
                    temp.setExponent(new Fraction(2));
                    Expression squared = temp;
                    temp = new Expression(coefficientA.clone(), Expression.Operator.Multiplication);
                    temp.addOperand(squared);
                    temp.arrange();
                    doc.appendEntry(new MathEntry(calculator.joinWithArg(
                            calculator.getFormulaParts(), temp)));
                }
                else if (!negDisc) {
                    Variable variable =
                            new Variable(calculator.getVariableName()
                                    , calculator.getVariableNames());

                    Expression term =
                            new Expression(variable, Expression.Operator.Addition);
                    term.addOperand(Expression.product(root1, new Rational(-1)));
                    term.simplify();

                    Expression leftBracket = term;

                    variable = new Variable(calculator.getVariableName()
                            , calculator.getVariableNames());

                    term = new Expression(variable, Expression.Operator.Addition);
                    term.addOperand(Expression.product(root2, new Rational(-1)));
                    term.simplify();

                    Expression rightBracket = term;

                    term = new Expression(coefficientA.clone(), Expression.Operator.Multiplication);
                    term.addOperand(leftBracket);
                    term.addOperand(rightBracket);
                    term.arrange();

                    doc.appendEntry(new MathEntry(calculator.joinWithArg(
                            calculator.getFormulaParts(), term)));
                }
                items.add(doc);

                if (pointX != null && pointY != null) {
                    ParabolaPart part = ParabolaPart.PointY;
                    if (getCalculations(part.ordinal()) != null) {
                        doc = new MathDocument();
                        doc.setTitle(Translator.translate("Wartość funkcji w x"));
                        doc.insertDocument(getCalculations(part.ordinal()), 0);
                        items.add(doc);
                    }
                }

                doc = new MathDocument();
                doc.setTitle(Translator.translate("Postać ogólna"));
                doc.appendEntry(new MathEntry(buildExpression(Form.Standard), 1));
                doc.appendEntry(new MathEntry(calculator.formatTermWithArg(
                        ParabolaPart.CoefficientA.ordinal(), coefficientA)));
                doc.appendEntry(new MathEntry(calculator.formatTermWithArg(
                        ParabolaPart.CoefficientB.ordinal(), coefficientB)));
                doc.appendEntry(new MathEntry(calculator.formatTermWithArg(
                        ParabolaPart.CoefficientC.ordinal(), coefficientC)));
                items.add(doc);
            }

            // The discriminant calculation is always shown. Its square root is shown only for a
            // finite discriminant, after an empty spacer entry.
            doc = new MathDocument();
            doc.setTitle(Translator.translate("Wyróżnik trójmianu kwadratowego"));
            doc.insertDocument(getCalculations(ParabolaPart.Discriminant.ordinal()), 0);

            if (!nonFiniteDisc) {
                doc.appendEntry(new MathEntry(new String[0], 1));
                doc.insertDocument(getCalculations(ParabolaPart.DiscriminantSquareRoot.ordinal()), 0);
            }
            items.add(doc);

            // Factored form already showed its factorization and took its roots as input, so the
            // roots and factored-form sections appear only for the other forms, and only when the
            // discriminant is finite.
            if (form != Form.Factored && !nonFiniteDisc) {
                doc = new MathDocument();
                doc.setTitle(Translator.translate("Pierwiastki"));

                // A double root shows the Root0 calculation; otherwise Root1 is shown, and Root2
                // too when it exists. With a negative discriminant the calculation shown carries
                // the no-real-roots text written by computeRoot.
                if (exactDisc) {
                    doc.insertDocument(getCalculations(ParabolaPart.Root0.ordinal()), 0);
                }
                else {
                    doc.insertDocument(getCalculations(ParabolaPart.Root1.ordinal()), 0);

                    if (root2 != null) {
                        doc.appendEntry(new MathEntry(new String[0], 1));
                        doc.insertDocument(getCalculations(ParabolaPart.Root2.ordinal()), 0);
                    }
                }
                items.add(doc);

                // Same three cases as the Factored branch above, but with the general and
                // substituted formulas written first; with a negative discriminant the section
                // says there is none.
                doc = new MathDocument();
                doc.setTitle(Translator.translate("Postać iloczynowa"));
                if (exactDisc) {
                    doc.appendEntry(new MathEntry(calculator.rootSumExpression()));
                    doc.appendEntry(new MathEntry(calculator.rootDifferenceFormWith(
                            coefficientA, root1, null)));

                    Variable variable =
                            new Variable(calculator.getVariableName()
                                    , calculator.getVariableNames());

                    Expression temp =
                            new Expression(variable, Expression.Operator.Addition);
                    temp.addOperand(Expression.product(root1, new Rational(-1)));
                    temp.simplify();
                    temp.setExponent(new Fraction(2));
                    Expression squared = temp;
                    temp = new Expression(coefficientA.clone(), Expression.Operator.Multiplication);
                    temp.addOperand(squared);
                    temp.arrange();
                    doc.appendEntry(new MathEntry(calculator.joinWithArg(
                            calculator.getFormulaParts(), temp)));
                }
                else if (!negDisc) {
                    doc.appendEntry(new MathEntry(calculator.pointXFormDefaultTwo()));
                    doc.appendEntry(new MathEntry(calculator.vertexFormulaWithRoots(
                            coefficientA, root1, root2, null)));

                    Variable variable =
                            new Variable(calculator.getVariableName()
                                    , calculator.getVariableNames());

                    Expression left =
                            new Expression(variable, Expression.Operator.Addition);
                    left.addOperand(Expression.product(root1, new Rational(-1)));
                    left.simplify();

                    variable = new Variable(calculator.getVariableName()
                            , calculator.getVariableNames());

                    Expression right =
                            new Expression(variable, Expression.Operator.Addition);
                    right.addOperand(Expression.product(root2, new Rational(-1)));
                    right.simplify();

                    Expression term = new Expression(coefficientA.clone()
                            , Expression.Operator.Multiplication);
                    term.addOperand(left);
                    term.addOperand(right);
                    term.arrange();
                    doc.appendEntry(new MathEntry(calculator.joinWithArg(
                            calculator.getFormulaParts(), term)));
                }
                else {
                    doc.appendEntry(new MathEntry(new String[] {Translator.translate("Brak")}));
                }
                items.add(doc);
            }

            // The vertex is shown from the calculations recorded by computeVertexP and
            // computeVertexQ, followed by the point (p, q) in bold.
            doc = new MathDocument();
            doc.setTitle(Translator.translate("Wierzchołek"));
            doc.appendEntry(new MathEntry(calculator.vertexCoordinatesForm()));
            doc.appendEntry(new MathEntry(new String[0], 1));
            doc.insertDocument(getCalculations(ParabolaPart.CoefficientP.ordinal()), 0);
            doc.appendEntry(new MathEntry(new String[0], 1));
            doc.insertDocument(getCalculations(ParabolaPart.CoefficientQ.ordinal()), 0);
            doc.appendEntry(new MathEntry(new String[0], 1));
            doc.appendEntry(new MathEntry(calculator.vertexCoordinatesFormWith(
                    coefficientP, coefficientQ), 0, 0, TextStyle.NormalBold));
            items.add(doc);

            // The vertex form is derived for every form except Vertex, which took it as input and
            // already showed it first.
            if (form != Form.Vertex) {
                doc = new MathDocument();
                doc.setTitle(Translator.translate("Postać kanoniczna"));
                doc.appendEntry(new MathEntry(calculator.pointXFormDefault()));
                doc.appendEntry(new MathEntry(calculator.pointXFormWith(
                        coefficientA, coefficientP, coefficientQ, null)));
                doc.appendEntry(new MathEntry(buildExpression(Form.Vertex)));
                items.add(doc);
            }

            // The y-intercept comes straight from c, because f(0) = c.
            doc = new MathDocument();
            doc.setTitle(Translator.translate("Punkt przecięcia z OY"));
            doc.appendEntry(new MathEntry(calculator.vertexLabelFormula()));
            doc.appendEntry(new MathEntry(calculator.vertexLabelFormulaWith(
                    coefficientC)));
            items.add(doc);

            // Monotonicity and inequalities need a finite a, and p splits the real line. For a = 1
            // and p = 2 the function decreases to the left of 2 and increases to the right; a
            // negative a swaps the two sets.
            if (!MathUtils.isNonFinite(coefficientA.getValue())) {
                doc = new MathDocument();
                doc.setTitle(Translator.translate("Monotoniczność"));
                // range is bounded only on the right, by p, and range2 only on the left, also by
                // p.
                Interval range = new Interval();
                range.setRight(coefficientP);
                Interval range2 = new Interval();
                range2.setLeft(coefficientP);

                ExpressionSet decreasing = new ExpressionSet();
                ExpressionSet increasing = new ExpressionSet();
                if (positiveA) {
                    decreasing.getIntervals().add(range);
                    increasing.getIntervals().add(range2);
                }
                else {
                    decreasing.getIntervals().add(range2);
                    increasing.getIntervals().add(range);
                }
                doc.appendEntry(new MathEntry(calculator.monotonicityFormula(
                        false, decreasing)));
                doc.appendEntry(new MathEntry(calculator.monotonicityFormula(
                        true, increasing)));
                items.add(doc);

                // Inequality sets are built only for a finite discriminant; each entry goes
                // through intervalFormula, which also records the set for getInequalitySet.
                if (!nonFiniteDisc) {
                    doc = new MathDocument();
                    doc.setTitle(Translator.translate("Nierówności"));
                    // Two distinct real roots. minimum and maximum order them, so the intervals
                    // are well formed whichever root computeRoot produced first.
                    if (!negDisc && !exactDisc) {
                        Numeric minimum, maximum;

                        if (MathUtils.isGreaterOrEqual(root1.getValue(), root2.getValue())) {
                            minimum = root2;
                            maximum = root1;
                        }
                        else {
                            minimum = root1;
                            maximum = root2;
                        }

                        // Open rays outside the roots serve the strict relations and the same rays
                        // closed at the roots serve the non-strict ones; the open and closed
                        // segments between the roots serve the opposite sign. For a = 1 with roots
                        // 1 and 3: f > 0 on (−∞, 1) ∪ (3, ∞), f < 0 on (1, 3) and f ≤ 0 on [1, 3].
                        Interval part = new Interval();
                        part.setRight(minimum);
                        Interval part2 = new Interval();
                        part2.setLeft(maximum);

                        ExpressionSet positivePart = new ExpressionSet();
                        positivePart.getIntervals().add(part);
                        positivePart.getIntervals().add(part2);

                        part = new Interval();
                        part.setRight(minimum);
                        part.setRightOpen(false);
                        part2 = new Interval();
                        part2.setLeft(maximum);
                        part2.setLeftOpen(false);

                        ExpressionSet positivePartEndsIncluded = new ExpressionSet();
                        positivePartEndsIncluded.getIntervals().add(part);
                        positivePartEndsIncluded.getIntervals().add(part2);

                        part = new Interval();
                        part.setLeft(minimum);
                        part.setRight(maximum);

                        ExpressionSet negativePart = new ExpressionSet();
                        negativePart.getIntervals().add(part);

                        part = new Interval();
                        part.setLeft(minimum);
                        part.setLeftOpen(false);
                        part.setRight(maximum);
                        part.setRightOpen(false);

                        ExpressionSet negativePartEndsIncluded = new ExpressionSet();
                        negativePartEndsIncluded.getIntervals().add(part);

                        // A positive a opens the parabola upward, so f is positive on the outer
                        // rays; a negative a swaps the sets between the > and < relations and
                        // keeps the endpoints included for ≥ and ≤.
                        if (positiveA) {
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.GreaterThan, positivePart)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.GreaterThanOrEqual, positivePartEndsIncluded)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.LessThan, negativePart)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.LessThanOrEqual, negativePartEndsIncluded)));
                        }
                        else {
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.GreaterThan, negativePart)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.GreaterThanOrEqual, negativePartEndsIncluded)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.LessThan, positivePart)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.LessThanOrEqual, positivePartEndsIncluded)));
                        }
                    }
                    else {
                        // Double root or no real root, where f keeps one sign except possibly at
                        // the double root. positivePart holds one Interval with no ends set, and
                        // negativePart stays empty.
                        Interval part = new Interval();
                        ExpressionSet positivePart = new ExpressionSet();
                        positivePart.getIntervals().add(part);

                        ExpressionSet negativePart = new ExpressionSet();
                        ExpressionSet positivePartEndsIncluded;
                        // For a double root x₀, the set without x₀ is made of the parts below and
                        // above x₀, and the closed degenerate interval [x₀, x₀] is the single
                        // point. With no real root these two sets fall back to the full set and
                        // the empty set.
                        if (exactDisc) {
                            part = new Interval();
                            part.setRight(root1);
                            Interval part2 = new Interval();
                            part2.setLeft(root1);

                            positivePartEndsIncluded = new ExpressionSet();
                            positivePartEndsIncluded.getIntervals().add(part);
                            positivePartEndsIncluded.getIntervals().add(part2);
                        }
                        else {
                            positivePartEndsIncluded = positivePart;
                        }

                        ExpressionSet negativePartEndsIncluded;
                        if (exactDisc) {
                            part = new Interval();
                            part.setLeft(root1);
                            part.setLeftOpen(false);
                            part.setRight(root1);
                            part.setRightOpen(false);

                            negativePartEndsIncluded = new ExpressionSet();
                            negativePartEndsIncluded.getIntervals().add(part);
                        }
                        else {
                            negativePartEndsIncluded = negativePart;
                        }

                        // For a > 0 the strict > relation takes the set without x₀ and ≥ takes the
                        // full set, while < is empty and ≤ holds only at x₀. For f(x) = (x − 2)²:
                        // f > 0 for x ≠ 2, f ≥ 0 everywhere, f < 0 nowhere and f ≤ 0 only at 2.
                        if (positiveA) {
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.GreaterThan, positivePartEndsIncluded)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.GreaterThanOrEqual, positivePart)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.LessThan, negativePart)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.LessThanOrEqual, negativePartEndsIncluded)));
                        }
                        else {
                            // For a < 0 the picture flips: > is empty, ≥ holds only at x₀, < holds
                            // everywhere except x₀, and ≤ holds everywhere; with no real root, ≥
                            // is also empty and < holds everywhere.
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.GreaterThan, negativePart)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.GreaterThanOrEqual, negativePartEndsIncluded)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.LessThan, positivePartEndsIncluded)));
                            doc.appendEntry(new MathEntry(intervalFormula(
                                    RelationOperator.LessThanOrEqual, positivePart)));
                        }
                    }
                    items.add(doc);
                }
            }
        }
        else {
            // VietasFormulas with a finite discriminant: a negative one gets only the Root1
            // calculation with its message. Otherwise the identities follow, and each one ends
            // with a bold value computed just before it.
            if (!nonFiniteDisc) {
                if (negDisc) {
                    doc = new MathDocument();
                    doc.setTitle(Translator.translate("Rozwiązanie"));
                    doc.insertDocument(getCalculations(ParabolaPart.Root1.ordinal()), 0);
                    items.add(doc);
                }
                else {
                    doc = new MathDocument();
                    doc.setTitle(Translator.translate("Suma pierwiastków"));
                    doc.appendEntry(new MathEntry(calculator.coefficientBPartForm()));
                    doc.appendEntry(new MathEntry(calculator.coefficientBPartFormWith(
                            coefficientA, coefficientB)));
                    // computeSumOfRoots must run before the later identities that read sumOfRoots;
                    // for a = 1 and b = −3 it gives −b/a = 3.
                    computeSumOfRoots();
                    doc.appendEntry(new MathEntry(calculator.joinWithArg(
                            calculator.rootSumText(), sumOfRoots), 0, 0, TextStyle.NormalBold));
                    items.add(doc);

                    doc = new MathDocument();
                    doc.setTitle(Translator.translate("Iloczyn pierwiastków"));
                    doc.appendEntry(new MathEntry(calculator.axisFormula()));
                    doc.appendEntry(new MathEntry(calculator.axisFormulaWith(
                            coefficientA, coefficientC)));
                    // Product of the roots, c/a; for a = 1 and c = 2 it is 2. The later identities
                    // read this field too.
                    computeProductOfRoots();
                    doc.appendEntry(new MathEntry(calculator.joinWithArg(
                            calculator.rootSumArrayForm(), productOfRoots), 0, 0, TextStyle.NormalBold));
                    items.add(doc);

                    doc = new MathDocument();
                    doc.setTitle(Translator.translate("Suma odwrotności"));

                    // root1 is read without a null check, and for a double root it holds the Root0
                    // value. root2 is null in that case, which is why it is checked before use. A
                    // zero root rules the sum of reciprocals out.
                    if (MathUtils.isEqual(root1.getValue(), 0)
                            || (root2 != null && MathUtils.isEqual(root2.getValue(), 0))) {
                        doc.appendEntry(new MathEntry(new String[] {Translator.translate("Brak")}));
                    }
                    else {
                        doc.appendEntry(new MathEntry(calculator.rootsRelationForm()));
                        doc.appendEntry(new MathEntry(calculator.rootsEquationForm(true)));

                        // With c = 0 the value −b/c is not formed. For b = −3 and c = 2 it is 3/2,
                        // which matches 1/1 + 1/2 for the roots 1 and 2.
                        if (MathUtils.isEqual(coefficientC.getValue(), 0)) {
                            doc.appendEntry(new MathEntry(new String[] {Translator.translate("Brak")}));
                        }
                        else {
                            doc.appendEntry(new MathEntry(calculator.rootsEquationFormWith(
                                    false, coefficientA, coefficientB, coefficientC)));
                            computeSumOfReciprocals();
                            doc.appendEntry(new MathEntry(calculator.joinWithArg(
                                    calculator.rootSumExpression().getValues()
                                    , sumOfReciprocals), 0, 0, TextStyle.NormalBold));
                        }
                    }

                    items.add(doc);

                    doc = new MathDocument();
                    doc.setTitle(Translator.translate("Suma kwadratów"));
                    doc.appendEntry(new MathEntry(calculator.sumOfRootsIdentity()));
                    doc.appendEntry(new MathEntry(calculator.productOfRootsForm()));
                    doc.appendEntry(new MathEntry(calculator.productOfCoefficientsForm()));
                    doc.appendEntry(new MathEntry(calculator.productOfCoefficientsFormWith(
                            coefficientA, coefficientB, coefficientC)));
                    // Combines the square of sumOfRoots with −2 times productOfRoots through
                    // Expression.difference, so both fields must be set by the steps above.
                    computeSumOfSquares();
                    doc.appendEntry(new MathEntry(calculator.joinWithArg(
                            calculator.sumOfRootSquares().getValues(), sumOfSquaresOfRoots)
                            , 0, 0, TextStyle.NormalBold));
                    items.add(doc);

                    doc = new MathDocument();
                    doc.setTitle(Translator.translate("Suma odwrotności kwadratów"));

                    // Same zero-root and zero-c guards as for the sum of reciprocals, since both
                    // identities divide by the product of the roots.
                    if (MathUtils.isEqual(root1.getValue(), 0)
                            || (root2 != null && MathUtils.isEqual(root2.getValue(), 0))) {
                        doc.appendEntry(new MathEntry(new String[] {Translator.translate("Brak")}));
                    }
                    else {
                        doc.appendEntry(new MathEntry(calculator.sumSquaresIdentity()));
                        doc.appendEntry(new MathEntry(calculator.sumOfRootsFactorForm()));
                        doc.appendEntry(new MathEntry(calculator.coefficientSumForm()));

                        if (MathUtils.isEqual(coefficientC.getValue(), 0)) {
                            doc.appendEntry(new MathEntry(new String[] {Translator.translate("Brak")}));
                        }
                        else {
                            doc.appendEntry(new MathEntry(calculator.coefficientRelationFormWith(
                                    coefficientA, coefficientB, coefficientC)));
                            // Reads the sumOfRoots and productOfRoots computed earlier in this
                            // build.
                            computeReciprocalSquareSum();
                            doc.appendEntry(new MathEntry(calculator.joinWithArg(
                                    calculator.coefficientSumForm().getValues(), sumOfReciprocalSquares)
                                    , 0, 0, TextStyle.NormalBold));
                        }
                    }
                    items.add(doc);

                    doc = new MathDocument();
                    doc.setTitle(Translator.translate("Kwadrat sumy"));
                    doc.appendEntry(new MathEntry(calculator.squaredBinomialForm()));
                    doc.appendEntry(new MathEntry(calculator.squaredBinomialFormWith(
                            coefficientA, coefficientB)));
                    // Only sumOfRoots is needed; for a sum of 3 the value is 3² = 9.
                    computeSquareOfSum();
                    doc.appendEntry(new MathEntry(calculator.joinWithArg(
                            calculator.sumOfRootsSquaredForm().getValues(), squareOfSum)
                            , 0, 0, TextStyle.NormalBold));
                    items.add(doc);

                    doc = new MathDocument();
                    doc.setTitle(Translator.translate("Kwadrat różnicy"));
                    doc.appendEntry(new MathEntry(calculator.rootProductIdentity()));
                    doc.appendEntry(new MathEntry(calculator.rootDifferenceIdentity()));
                    doc.appendEntry(new MathEntry(calculator.rootProductSquaredForm()));
                    doc.appendEntry(new MathEntry(calculator.rootDifferenceSquaredForm()));
                    doc.appendEntry(new MathEntry(calculator.productFormulaWith(
                            coefficientA, coefficientB, coefficientC)));
                    // Combines the square of sumOfRoots with −4 times productOfRoots through
                    // Expression.difference.
                    computeSquaredDifference();
                    doc.appendEntry(new MathEntry(calculator.joinWithArg(
                            calculator.rootDifferenceSquaredForm().getValues(), squareOfDifference)
                            , 0, 0, TextStyle.NormalBold));
                    items.add(doc);
                }
            }
        }
    }

    /**
     * Reference sheet of the general formulas, independent of the cell values and of the form: the
     * three forms, the discriminant, the root cases by the sign of Δ, the vertex and Vieta's
     * formulas.
     */
    @Override
    public ArrayList<MathDocument> getSectionList()
    {
        ArrayList<MathDocument> result = new ArrayList<MathDocument>();
        MathDocument doc = new MathDocument();
        doc.setTitle(Translator.translate("Postać ogólna"));
        doc.appendEntry(new MathEntry(calculator.standardFormDefault()));
        result.add(doc);
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Postać kanoniczna"));
        doc.appendEntry(new MathEntry(calculator.pointXFormDefault()));
        result.add(doc);
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Postać iloczynowa"));
        doc.appendEntry(new MathEntry(calculator.pointXFormDefaultTwo()));
        result.add(doc);
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Wyróżnik trójmianu kwadratowego"));
        doc.appendEntry(new MathEntry(calculator.discriminantRelationForm()));
        result.add(doc);
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Pierwiastki"));
        // The roots section lists Δ > 0 with x₁ and x₂, then Δ = 0 with x₀, then Δ < 0 with no
        // real roots.
        ParabolaPart part = ParabolaPart.Discriminant;
        doc.appendEntry(new MathEntry(calculator.formatTermWithText(
                part.ordinal(), "0", RelationOperator.GreaterThan)));
        doc.appendEntry(new MathEntry(calculator.rootFormulaDefault(ParabolaPart.Root1.ordinal())));
        doc.appendEntry(new MathEntry(calculator.rootFormulaDefault(ParabolaPart.Root2.ordinal()), 1));
        doc.appendEntry(new MathEntry(calculator.formatTermAgainst(part.ordinal(), new String[] {"0"})));
        doc.appendEntry(new MathEntry(calculator.rootFormula(ParabolaPart.Root0.ordinal()), 1));
        doc.appendEntry(new MathEntry(calculator.formatTermWithText(part.ordinal()
                , "0", RelationOperator.LessThan)));
        doc.appendEntry(new MathEntry(new String[] {Translator.translate("Brak pierwiastków rzeczywistych")}));
        result.add(doc);
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Wierzchołek"));
        doc.appendEntry(new MathEntry(calculator.vertexCoordinatesForm(), 1));
        doc.appendEntry(new MathEntry(calculator.rootFormula(ParabolaPart.CoefficientP.ordinal())));
        doc.appendEntry(new MathEntry(calculator.discriminantForm()));
        result.add(doc);
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory Viete'a"));
        doc.appendEntry(new MathEntry(calculator.coefficientBPartForm()));
        doc.appendEntry(new MathEntry(calculator.productOfCoefficientsForm()));
        result.add(doc);
        return result;
    }

    /**
     * Returns a·(x − x₁)(x − x₂) over the calculator's variable, or null while a or either root is
     * unknown. computePointY substitutes into it by the calculator's variable name.
     */
    public Numeric buildFactoredForm()
    {
        if (coefficientA != null && root1 != null && root2 != null) {
            Variable variable = new Variable(calculator.getVariableName());
            variable.setAliases(calculator.getVariableNames());

            Expression temp =
                    new Expression(variable, Expression.Operator.Addition);
            temp.addOperand(Expression.negated(root1));
            temp.arrange();
            Expression leftTerm = temp;

            temp = new Expression(variable.clone(), Expression.Operator.Addition);
            temp.addOperand(Expression.negated(root2));
            temp.arrange();
            Expression rightTerm = temp;

            temp = new Expression(coefficientA.clone(), Expression.Operator.Multiplication);
            temp.addOperand(leftTerm);
            temp.addOperand(rightTerm);
            temp.arrange();
            return temp;
        }
        return null;
    }

    /**
     * Renders the function in the requested form for display. FreeForm shows the entered
     * expression, or the formula parts with an empty right side. The other forms use a clone of
     * each known value, and in place of each unknown one a placeholder Variable whose aliases are
     * the cell's term values, so a header can be drawn before anything is entered.
     */
    public String[] buildExpression(Form form)
    {
        if (form == Form.FreeForm) {
            if (freeForm != null) {
                return calculator.joinWithArg(calculator.getFormulaParts(), freeForm);
            }
            return calculator.joinEquation(calculator.getFormulaParts(), new String[0]);
        }

        Expression expression = null;

        Numeric coefficient;
        if (coefficientA == null) {
            Variable placeholder = new Variable("A");
            placeholder.setAliases(cells.termValues(ParabolaPart.CoefficientA.ordinal()));
            coefficient = placeholder;
        }
        else {
            coefficient = coefficientA.clone();
        }

        Variable variable = new Variable(calculator.getVariableName());
        variable.setAliases(calculator.getVariableNames());

        // Standard and VietasFormulas share the shape a·x² + b·x + c.
        if (form == Form.Standard || form == Form.VietasFormulas) {
            Expression term =
                    new Expression(coefficient, Expression.Operator.Multiplication);
            term.addOperand(Expression.power(variable, new Fraction(2)));
            term.arrange();
            Expression left = term;

            Numeric factorB;
            if (coefficientB == null) {
                Variable placeholder = new Variable("B");
                placeholder.setAliases(cells.termValues(ParabolaPart.CoefficientB.ordinal()));
                factorB = placeholder;
            }
            else {
                factorB = coefficientB.clone();
            }

            Expression middle = new Expression(factorB, Expression.Operator.Multiplication);
            middle.addOperand(variable.clone());
            middle.arrange();

            Numeric right;
            if (coefficientC == null) {
                Variable placeholder = new Variable("C");
                placeholder.setAliases(cells.termValues(ParabolaPart.CoefficientC.ordinal()));
                right = placeholder;
            }
            else {
                right = coefficientC.clone();
            }

            term = new Expression(left, Expression.Operator.Addition);
            term.addOperand(middle);
            term.addOperand(right);
            term.arrange();
            expression = term;
        }
        else if (form == Form.Vertex) {
            Numeric left;
            if (coefficientP == null) {
                Variable placeholder = new Variable("p");
                placeholder.setAliases(cells.termValues(ParabolaPart.CoefficientP.ordinal()));
                left = placeholder;
            }
            else {
                left = coefficientP.clone();
            }

            Expression term = new Expression(coefficient, Expression.Operator.Multiplication);
            Numeric factor;

            // When p.isOperator() is true, the factor is x² alone instead of a squared bracket.
            if (left.isOperator()) {
                factor = variable.clone();
                factor.setExponent(new Fraction(2));
            }
            else {
                Expression part =
                        new Expression(variable, Expression.Operator.Addition);
                part.addOperand(Expression.negated(left));
                part.arrange();
                part.setExponent(new Fraction(2));
                factor = part;
            }

            term.addOperand(factor);
            term.arrange();

            Numeric right;
            if (coefficientQ == null) {
                Variable placeholder = new Variable("C");
                placeholder.setAliases(cells.termValues(ParabolaPart.CoefficientQ.ordinal()));
                right = placeholder;
            }
            else {
                right = coefficientQ.clone();
            }

            term = new Expression(term, Expression.Operator.Addition);
            term.addOperand(right);
            term.arrange();
            expression = term;
        }
        else if (form == Form.Factored) {
            Numeric r1;
            if (root1 == null) {
                Variable placeholder = new Variable("x₁");
                placeholder.setAliases(cells.termValues(ParabolaPart.Root1.ordinal()));
                r1 = placeholder;
            }
            else {
                r1 = root1.clone();
            }

            Expression term =
                    new Expression(variable, Expression.Operator.Addition);
            term.addOperand(Expression.negated(r1));
            term.arrange();
            Expression left = term;

            Numeric r2;
            if (root2 == null) {
                Variable placeholder = new Variable("x₂");
                placeholder.setAliases(cells.termValues(ParabolaPart.Root2.ordinal()));
                r2 = placeholder;
            }
            else {
                r2 = root2.clone();
            }

            term = new Expression(variable, Expression.Operator.Addition);
            term.addOperand(Expression.negated(r2));
            term.arrange();
            Expression right = term;

            term = new Expression(coefficient, Expression.Operator.Multiplication);
            term.addOperand(left);
            term.addOperand(right);
            term.arrange();
            expression = term;
        }

        // expression stays null only for a form that no branch handles; FreeForm returned earlier
        // and each of the remaining four has a branch.
        return calculator.joinWithArg(calculator.getFormulaParts(), expression);
    }

    /**
     * Returns the vertex-form expression a·(x − p)² + q, or null until a, p and q are all known;
     * computePointY uses it in the Vertex form.
     */
    public Numeric buildVertexForm()
    {
        if (coefficientA != null && coefficientP != null && coefficientQ != null) {
            Variable variable = new Variable(calculator.getVariableName());
            variable.setAliases(calculator.getVariableNames());

            Expression temp =
                    new Expression(variable, Expression.Operator.Addition, new Fraction(2));
            temp.addOperand(Expression.negated(coefficientP));
            temp.arrange();
            Expression leftBracket = temp;

            temp = new Expression(coefficientA.clone(), Expression.Operator.Multiplication);
            temp.addOperand(leftBracket);
            temp.arrange();
            temp = new Expression(temp, Expression.Operator.Addition);
            temp.addOperand(coefficientQ.clone());
            temp.arrange();
            return temp;
        }
        return null;
    }

    /**
     * Returns the cached expandedForm whenever it is set, even after the coefficients have
     * changed. In Vertex and Factored forms that cache is the vertex or product expression stored
     * by computeFromCoefficientsPQ or computeVietaCoefficients. Otherwise the method builds a·x² +
     * b·x + c without caching it, or returns null if any coefficient is unknown.
     */
    public Numeric buildExpandedForm()
    {
        if (expandedForm != null) {
            return expandedForm;
        }
        else if (coefficientA != null && coefficientB != null && coefficientC != null) {
            Variable variable = new Variable(calculator.getVariableName());
            variable.setAliases(calculator.getVariableNames());

            Variable variableTwo = new Variable(calculator.getVariableName(), new Fraction(2));
            variableTwo.setAliases(calculator.getVariableNames());

            Expression temp = new Expression(Expression.product(
                    coefficientA, variableTwo), Expression.Operator.Addition);
            temp.addOperand(Expression.product(coefficientB, variable));
            temp.addOperand(coefficientC.clone());
            temp.arrange();
            return temp;
        }
        return null;
    }

    /**
     * Entry that puts 0 on one side of an equality and the expanded form on the other.
     */
    public MathEntry buildZeroEquation()
    {
        return new MathEntry(calculator.joinWithRelationFlag(new String[]{"0"}, buildExpandedForm()
                , null, false, RelationOperator.Equal, true));
    }

    /**
     * Decides whether target can be filled from the parts in cells and, for most targets, computes
     * it right away as a side effect. It returns false when the target is already known. Some
     * rules only report success because another rule has already set the value: B and C from
     * FreeForm, and C from A, P and Q or from A and both roots.
     */
    private boolean canDerive(ParabolaPart target, ArrayList<Integer> cells)
    {
        if (cells.contains(target.ordinal())) {
            return false;
        }

        switch (target) {
            case CoefficientA:
                // A free form is decomposed here, in a single call that sets A, B, C and the
                // expandedForm cache.
                if (cells.contains(ParabolaPart.FreeForm.ordinal())) {
                    computeStandardFromFreeForm();
                    return true;
                }
                break;
            case CoefficientB:
                if (cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.CoefficientP.ordinal())
                        && cells.contains(ParabolaPart.CoefficientQ.ordinal())) {
                    // Vertex input gives b and c together, plus the expandedForm cache.
                    computeFromCoefficientsPQ();
                    return true;
                }
                else if (cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.Root1.ordinal())
                        && cells.contains(ParabolaPart.Root2.ordinal())) {
                    // Factored input gives b and c from a and the two roots.
                    computeVietaCoefficients();
                    return true;
                }
                else if (cells.contains(ParabolaPart.FreeForm.ordinal())) {
                    // B was already set by computeStandardFromFreeForm when the CoefficientA rule
                    // ran earlier in the same pass.
                    return true;
                }
                break;
            case CoefficientC:
                if (cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.CoefficientP.ordinal())
                        && cells.contains(ParabolaPart.CoefficientQ.ordinal())) {
                    return true;
                }
                else if (cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.Root1.ordinal())
                        && cells.contains(ParabolaPart.Root2.ordinal())) {
                    return true;
                }
                else if (cells.contains(ParabolaPart.FreeForm.ordinal())) {
                    return true;
                }
                break;
            // Needs all three coefficients; since P needs only A and B, both are derived in the
            // same pass for Standard input.
            case Discriminant:
                if (cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.CoefficientB.ordinal())
                        && cells.contains(ParabolaPart.CoefficientC.ordinal())) {
                    computeDiscriminant();
                    return true;
                }
                break;
            case DiscriminantSquareRoot:
                if (cells.contains(ParabolaPart.Discriminant.ordinal())) {
                    computeDiscriminantRoot();
                    return true;
                }
                break;
            // All three root parts share these prerequisites and always report success, although
            // computeRoot fills Root0 only for an exact discriminant and Root1 and Root2 only
            // otherwise.
            case Root1:
                if (cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.CoefficientB.ordinal())
                        && cells.contains(ParabolaPart.DiscriminantSquareRoot.ordinal())) {
                    computeRoot(target);
                    return true;
                }
                break;
            case Root2:
                if (cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.CoefficientB.ordinal())
                        && cells.contains(ParabolaPart.DiscriminantSquareRoot.ordinal())) {
                    computeRoot(target);
                    return true;
                }
                break;
            case Root0:
                if (cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.CoefficientB.ordinal())
                        && cells.contains(ParabolaPart.DiscriminantSquareRoot.ordinal())) {
                    computeRoot(target);
                    return true;
                }
                break;
            case CoefficientP:
                if (cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.CoefficientB.ordinal())) {
                    computeVertexP();
                    return true;
                }
                break;
            // Q needs the discriminant in cells, so it arrives one pass after the discriminant.
            case CoefficientQ:
                if (cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.Discriminant.ordinal())) {
                    computeVertexQ();
                    return true;
                }
                break;
            // PointY uses the rule that matches the form, and VietasFormulas has none; every rule
            // also requires PointX.
            case PointY:
                if (form == Form.Vertex
                        && cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.CoefficientP.ordinal())
                        && cells.contains(ParabolaPart.CoefficientQ.ordinal())
                        && cells.contains(ParabolaPart.PointX.ordinal())) {
                    computePointY();
                    return true;
                }
                else if (form == Form.Factored
                        && cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.Root1.ordinal())
                        && cells.contains(ParabolaPart.Root2.ordinal())
                        && cells.contains(ParabolaPart.PointX.ordinal())) {
                    computePointY();
                    return true;
                }
                else if ((form == Form.Standard || form == Form.FreeForm)
                        && cells.contains(ParabolaPart.CoefficientA.ordinal())
                        && cells.contains(ParabolaPart.CoefficientB.ordinal())
                        && cells.contains(ParabolaPart.CoefficientC.ordinal())
                        && cells.contains(ParabolaPart.PointX.ordinal())) {
                    computePointY();
                    return true;
                }
                break;
            // Parts without a rule, such as PointX or PointYValue, are never derived.
            default:
                return false;
        }

        return false;
    }

    @Override
    public String getName()
    {
        switch (form) {
            case Standard:
                return Translator.translate("Postać ogólna");
            case VietasFormulas:
                return Translator.translate("Wzory Viete'a");
            case Vertex:
                return Translator.translate("Postać kanoniczna");
            case Factored:
                return Translator.translate("Postać iloczynowa");
            case FreeForm:
                return Translator.translate("Postać dowolna");
            default:
                return getTitle();
        }
    }

    /**
     * Maps a cell ordinal to its field. PointY and PointYValue share pointY, while Root0 and parts
     * that are not listed return null even though a double root is kept in root1. An ordinal
     * outside ParabolaPart.values() throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public Numeric getCellContent(int cell)
    {
        switch (ParabolaPart.values()[cell]) {
            case CoefficientA:
                return getCoefficientA();

            case CoefficientB:
                return getCoefficientB();

            case CoefficientC:
                return getCoefficientC();

            case CoefficientP:
                return getCoefficientP();

            case CoefficientQ:
                return getCoefficientQ();

            case Discriminant:
                return getDiscriminant();

            case DiscriminantSquareRoot:
                return getDiscriminantRoot();

            case PointX:
                return getPointX();

            case PointY:
            case PointYValue:
                return getPointY();

            case Root1:
                return getRoot1();

            case Root2:
                return getRoot2();

            case FreeForm:
                return getFreeForm();

            default:
                return null;
        }
    }

    /**
     * Entry point for a user value. A non-null value is first refreshed and replaced in the cell;
     * if that produces errors, the log is returned and the field keeps its old value. The matching
     * setter then stores the value, null included. Success returns null rather than an empty log,
     * and parts without a setter are ignored.
     */
    @Override
    public ErrorLog evaluate(int cell, Numeric value)
    {
        ParabolaPart part = ParabolaPart.values()[cell];
        if (isCellUsableStrict(value)) {
            refreshCell(cell);
            ErrorLog log = replaceCell(cell, value);
            if (log.hasErrors()) {
                return log;
            }
        }

        switch (part) {
            case CoefficientA:
                setCoefficientA(value);
                return null;
            case CoefficientB:
                setCoefficientB(value);
                return null;
            case CoefficientC:
                setCoefficientC(value);
                return null;
            case CoefficientP:
                setCoefficientP(value);
                return null;
            case CoefficientQ:
                setCoefficientQ(value);
                return null;
            case Discriminant:
                setDiscriminant(value);
                return null;
            case DiscriminantSquareRoot:
                setDiscriminantRoot(value);
                return null;
            case PointX:
                setPointX(value);
                return null;
            case PointY:
                setPointY(value);
                return null;
            case Root1:
                setRoot1(value);
                return null;
            case Root2:
                setRoot2(value);
                return null;
            case FreeForm:
                setFreeForm(value);
                return null;
            default:
                return null;
        }
    }

    /**
     * Silent store used by the compute methods and by resetSections; unlike the setters it does
     * not call notifyCellChanged.
     */
    @Override
    public void setCellContent(int cell, Numeric content)
    {
        ParabolaPart part = ParabolaPart.values()[cell];

        switch (part) {
            case CoefficientA: {
                coefficientA = content;
                break;
            }
            case CoefficientB: {
                coefficientB = content;
                break;
            }
            case CoefficientC: {
                coefficientC = content;
                break;
            }
            case CoefficientP: {
                coefficientP = content;
                break;
            }
            case CoefficientQ: {
                coefficientQ = content;
                break;
            }
            case Discriminant: {
                discriminant = content;
                break;
            }
            case DiscriminantSquareRoot: {
                discriminantRoot = content;
                break;
            }
            case PointX: {
                pointX = content;
                break;
            }
            case PointY: {
                pointY = content;
                break;
            }
            // Root0 has no break, so unless the guard below stops it, the value falls through into
            // root1: a double root x₀ is stored as root1, which buildSteps and the Vieta
            // identities read.
            case Root0: {
                // A cleared double root must not erase an entered first root.
                if (content == null && inputs.contains(ParabolaPart.Root1.ordinal())) {
                    break;
                }
            }
            case Root1: {
                root1 = content;
                break;
            }
            case Root2: {
                root2 = content;
                break;
            }
            case FreeForm: {
                freeForm = content;
                break;
            }
        }
    }

    public Numeric getCoefficientA()
    {
        return coefficientA;
    }

    public void setCoefficientA(Numeric coefficientA)
    {
        Numeric oldValue = this.coefficientA;
        this.coefficientA = coefficientA;
        notifyCellChanged(ParabolaPart.CoefficientA.ordinal()
                , this.coefficientA, oldValue);
    }

    public Numeric getCoefficientB()
    {
        return coefficientB;
    }

    public void setCoefficientB(Numeric coefficientB)
    {
        Numeric oldValue = this.coefficientB;
        this.coefficientB = coefficientB;
        notifyCellChanged(ParabolaPart.CoefficientB.ordinal()
                , this.coefficientB, oldValue);
    }

    public Numeric getCoefficientC()
    {
        return coefficientC;
    }

    public void setCoefficientC(Numeric coefficientC)
    {
        Numeric oldValue = this.coefficientC;
        this.coefficientC = coefficientC;
        notifyCellChanged(ParabolaPart.CoefficientC.ordinal()
                , this.coefficientC, oldValue);
    }

    public Numeric getCoefficientP()
    {
        return coefficientP;
    }

    public void setCoefficientP(Numeric coefficientP)
    {
        Numeric oldValue = this.coefficientP;
        this.coefficientP = coefficientP;
        notifyCellChanged(ParabolaPart.CoefficientP.ordinal()
                , this.coefficientP, oldValue);
    }

    public Numeric getCoefficientQ()
    {
        return coefficientQ;
    }

    public void setCoefficientQ(Numeric coefficientQ)
    {
        Numeric oldValue = this.coefficientQ;
        this.coefficientQ = coefficientQ;
        notifyCellChanged(ParabolaPart.CoefficientQ.ordinal()
                , this.coefficientQ, oldValue);
    }

    public Numeric getDiscriminant()
    {
        return discriminant;
    }

    public Numeric getDiscriminantRoot()
    {
        return discriminantRoot;
    }

    public Numeric getRoot1()
    {
        return root1;
    }

    public Numeric getRoot2()
    {
        return root2;
    }

    public Numeric getFreeForm()
    {
        return freeForm;
    }

    public Numeric getPointX()
    {
        return pointX;
    }

    public Numeric getPointY()
    {
        return pointY;
    }

    /**
     * Clears the stored value and the value strings of every output before the superclass reset;
     * value strings hold the texts set through setCellValues for negative cases. Inputs keep their
     * values, and a Root0 output goes through the guard in setCellContent.
     */
    @Override
    public void resetSections()
    {
        for (int cell : outputs) {
            setCellContent(cell, null);
            if (getValueStrings(cell) != null) {
                setCellValues(cell, null);
            }
        }
        super.resetSections();
    }

    /**
     * Validates a value for cell and returns the log, which has no messages when the value passes.
     * Every part except FreeForm must be a valid, finite number. FreeForm must be quadratic in x,
     * and a must not be zero, because p = −b/(2a) and the root formulas divide by 2a.
     */
    @Override
    protected ErrorLog computeResult(int cell, Numeric function)
    {
        ParabolaPart part = ParabolaPart.values()[cell];
        ErrorLog log = new ErrorLog(cell, cells.termLabels(cell));
        // Bounds is built from the numeric value for every part, FreeForm included.
        Bounds bounds = new Bounds(function.getValue());

        if (part != ParabolaPart.FreeForm) {
            // An invalid value ends validation here, but an error is added only when it is not a
            // valid number; other invalid values return a log without messages.
            if (Expression.isInvalidValue(function)) {
                if (!ExpressionCheck.isValidNumber(function)) {
                    log.addMessage(new Message(Message.Severity.Error
                            , Translator.translate("Niepoprawna wartość")));
                }
                return log;
            }
            if (MathUtils.isNonFinite(bounds.getValue())) {
                log.addMessage(new Message(Message.Severity.Error
                        , Translator.translate("Niepoprawna wartość")));
                return log;
            }
        }

        switch (part) {
            case FreeForm:
                // Simplification is applied to the clone, and the checks below use function where
                // they need the raw entry.
                Numeric free = function.clone();
                free.simplify();

                // The x² test uses a Variable literally named x, not the calculator's variable
                // name.
                Variable variableTwo = new Variable("x", new Fraction(2));
                if (!Expression.isPowerOfVariable(free, variableTwo)) {
                    log.addMessage(new Message(Message.Severity.Error,
                            Translator.translate("Niepoprawny wzór funkcji kwadratowej")));
                }
                else {
                    // The raw entry may contain powers of x from 1 to 12 while its simplified form
                    // may contain only x and x², so higher powers are accepted only when they
                    // cancel.
                    boolean success = ExpressionCheck.hasAllowedTerms(function, "x"
                            , new Fraction(2), new Fraction(1), new Fraction(3), new Fraction(4)
                            , new Fraction(5), new Fraction(6), new Fraction(7), new Fraction(8)
                            , new Fraction(9), new Fraction(10), new Fraction(11), new Fraction(12));

                    if (!success || !ExpressionCheck.hasAllowedTerms(free, "x"
                            , new Fraction(2), new Fraction(1))) {
                        log.addMessage(new Message(Message.Severity.Error,
                                Translator.translate("Niepoprawny wzór funkcji kwadratowej")));
                    }
                    else if (!ExpressionCheck.isValidNumber(function)) {
                        log.addMessage(new Message(Message.Severity.Error
                                , Translator.translate("Niepoprawna wartość")));
                    }
                }
                break;
            case CoefficientA:
                // Zero is checked with the tolerance of MathUtils.isEqual on the numeric value.
                if (MathUtils.isEqual(bounds.getValue(), 0)) {
                    log.addMessage(new Message(Message.Severity.Error,
                            String.format(Translator.translate("Wartość musi być różna od %s")
                                    , 0)));
                }
                break;
        }
        return log;
    }

    /**
     * Extracts a, b and c from the FreeForm expression. x is replaced by a variable that carries
     * the calculator's name and aliases, and then the coefficients of x² and x and the constant
     * term are taken. A missing term becomes 0, so x² + 5 gives b = 0. The results go straight
     * into the fields without notification, and the expandedForm cache is refreshed.
     */
    public void computeStandardFromFreeForm()
    {
        if (freeForm != null) {
            Variable linearVariable = new Variable(calculator.getVariableName()
                    , calculator.getVariableNames());

            Variable variable = new Variable(calculator.getVariableName()
                    , calculator.getVariableNames(), new Fraction(2));

            Numeric total = freeForm.clone();
            // substitute replaces the literal name x, the same name that computeResult requires in
            // a valid entry.
            Numeric left = total.substitute("x", linearVariable);
            if (!Expression.hasVariable(left, linearVariable)) {
                left.simplify();
            }

            Numeric coeffA = Expression.coefficientOf(left, variable, false);
            Numeric coeffB = Expression.coefficientOf(left, linearVariable, false);
            Numeric coeffC = Expression.constantTerm(left
                    , linearVariable.asTerm(), false);
            boolean zeroA = coeffA != null && coeffA.isZero();
            boolean zeroB = coeffB != null && coeffB.isZero();
            boolean zeroC = coeffC != null && coeffC.isZero();

            // Coefficients that report zero are simplified before they are stored.
            if (zeroA || zeroB || zeroC) {
                if (zeroA) {
                    coeffA.simplify();
                }
                if (zeroB) {
                    coeffB.simplify();
                }
                if (zeroC) {
                    coeffC.simplify();
                }
            }

            coefficientA = (coeffA == null)
                    ? new Rational(0) : coeffA;
            coefficientB = (coeffB == null)
                    ? new Rational(0) : coeffB;
            coefficientC = (coeffC == null)
                    ? new Rational(0) : coeffC;

            // Nulled first, because buildExpandedForm would otherwise return the old cache instead
            // of building from the new coefficients.
            expandedForm = null;
            expandedForm = buildExpandedForm();
        }
    }

    /**
     * From a and the roots: caches a·(x − x₁)(x − x₂) as expandedForm, sets b from −a and the two
     * roots through Expression.difference, and sets c = a·x₁·x₂. For a = 2 and roots 1 and 3, c =
     * 6. Fields are assigned directly, without notification.
     */
    public void computeVietaCoefficients()
    {
        if (coefficientA != null && root1 != null && root2 != null) {
            Variable variable = new Variable(calculator.getVariableName(), calculator.getVariableNames());
            Expression left = new Expression(variable, Expression.Operator.Addition);
            left.addOperand(Expression.product(root1, new Rational(-1)));
            left.simplify();

            variable = new Variable(calculator.getVariableName(), calculator.getVariableNames());

            Expression right = new Expression(variable, Expression.Operator.Addition);
            right.addOperand(Expression.product(root2, new Rational(-1)));
            right.simplify();

            expandedForm = Expression.product(coefficientA, Expression.product(left, right));
            coefficientB = Expression.product(Expression.product(
                    new Rational(-1), coefficientA), Expression.difference(root1, root2));
            coefficientC = Expression.product(coefficientA, Expression.product(root1, root2));
        }
    }

    /**
     * From the vertex form: caches a·(x − p)² + q, simplified, as expandedForm, sets b = −2·a·p,
     * and sets c by combining a·p² with q through Expression.difference. For a = 1 and p = 2, b =
     * −4.
     */
    public void computeFromCoefficientsPQ()
    {
        if (coefficientA != null && coefficientP != null && coefficientQ != null) {
            Variable variable = new Variable(calculator.getVariableName(), calculator.getVariableNames());
            Expression factor = new Expression(variable, Expression.Operator.Addition);
            factor.addOperand(Expression.product(coefficientP, new Rational(-1)));
            factor.simplify();

            Expression temp = new Expression(coefficientA.clone(), Expression.Operator.Multiplication);
            temp.addOperand(Expression.power(factor, new Fraction(2)));
            temp.simplify();
            temp = new Expression(temp, Expression.Operator.Addition);
            temp.addOperand(coefficientQ.clone());
            temp.simplify();

            expandedForm = temp;
            coefficientB = Expression.product(Expression.product(coefficientP
                    , coefficientA), new Rational(-2));
            coefficientC = Expression.difference(Expression.product(Expression.power(
                    coefficientP, new Fraction(2)), coefficientA), coefficientQ);
        }
    }

    /**
     * Computes p = −b / (2a) and records the formula, the substituted formula and the result; the
     * value is stored through setCellContent. For a = 1 and b = −4, p = 4 / 2 = 2.
     */
    public void computeVertexP()
    {
        if (coefficientA != null && coefficientB != null) {
            int cell = ParabolaPart.CoefficientP.ordinal();
            beginCalculation(cell);

            getCalculations(cell).addEntry(new MathEntry(calculator.rootFormula(cell)));
            Numeric left = Expression.product(coefficientB, new Rational(-1));
            getCalculations(cell).addEntry(new MathEntry(calculator.rootFormulaWith(
                    cell, coefficientA, coefficientB)));

            Expression temp = new Expression(left, Expression.Operator.Division);
            temp.addOperand(Expression.product(coefficientA, new Rational(2)));
            temp.simplify();
            setCellContent(cell, temp);
            getCalculations(cell).addEntry(new MathEntry(calculator.formatTermWithArg(
                    cell, temp)));
            endCalculation(cell);
        }
    }

    /**
     * Computes q = −Δ / (4a), recorded in the same three steps as p. For a = 1 and Δ = 4, q = −1,
     * so with p = 2 the vertex is (2, −1).
     */
    public void computeVertexQ()
    {
        if (coefficientA != null && discriminant != null) {
            int cell = ParabolaPart.CoefficientQ.ordinal();
            beginCalculation(cell);

            getCalculations(cell).addEntry(new MathEntry(calculator.discriminantForm()));
            Numeric left = Expression.product(discriminant, new Rational(-1));
            getCalculations(cell).addEntry(new MathEntry(calculator.discriminantFormWith(
                    coefficientA, discriminant)));

            Expression temp = new Expression(left, Expression.Operator.Division);
            temp.addOperand(Expression.product(coefficientA, new Rational(4)));
            temp.simplify();
            setCellContent(cell, temp);
            getCalculations(cell).addEntry(new MathEntry(calculator.formatTermWithArg(
                    cell, temp)));
            endCalculation(cell);
        }
    }

    /**
     * Evaluates f at pointX using the form the user entered and records four entries: the formula,
     * the value of x, the substituted formula and the result. PointY's calculation is then copied
     * into PointYValue. Nothing happens while pointX or a is unknown or the form's other values
     * are missing, and VietasFormulas has no branch.
     */
    public void computePointY()
    {
        if (pointX != null && coefficientA != null) {
            if (form == Form.Vertex && coefficientP != null && coefficientQ != null) {
                ParabolaPart part = ParabolaPart.PointY;
                int cell = part.ordinal();
                beginCalculation(cell);

                // The bracket value is pointX combined with −p; pointY is written directly to the
                // field, bypassing setCellContent and notification.
                Numeric x = Expression.difference(pointX, Expression.product(
                        coefficientP, new Rational(-1)));

                Expression temp = new Expression(coefficientA.clone()
                        , Expression.Operator.Multiplication);
                temp.addOperand(Expression.power(x, new Fraction(2)));
                temp.simplify();
                pointY = Expression.difference(temp, coefficientQ);

                // This local form hides the field of the same name until the end of the branch.
                Numeric form = buildVertexForm();
                getCalculations(cell).addEntry(new MathEntry(
                        calculator.joinWithArg(calculator.getFormulaParts(), form), 0, 1));
                getCalculations(cell).addEntry(new MathEntry(calculator.joinWithArg(
                        cells.termLabels(ParabolaPart.PointX.ordinal()), pointX), 0, 1));
                getCalculations(cell).addEntry(new MathEntry(calculator.joinWithArg(
                        calculator.pointFormula(pointX).getValues(), form.substitute(
                                calculator.getVariableName(), pointX)), 0, 1));
                getCalculations(cell).addEntry(new MathEntry(calculator.joinWithArg(
                        calculator.pointFormula(pointX).getValues(), pointY)));
                endCalculation(cell);
                cell = ParabolaPart.PointYValue.ordinal();
                beginCalculation(cell);
                copyAllTerms(cell, part.ordinal());
                endCalculation(cell);
            }
            else if ((form == Form.Standard || form == Form.FreeForm)
                    && coefficientB != null && coefficientC != null) {
                ParabolaPart part = ParabolaPart.PointY;
                int cell = part.ordinal();
                beginCalculation(cell);

                pointY = Expression.difference(Expression.difference(Expression.product(coefficientA
                        , Expression.power(pointX, new Fraction(2))), Expression.product(coefficientB, pointX))
                        , coefficientC);

                // In FreeForm this is the cached polynomial; substitution works on a clone of it.
                Numeric standard = buildExpandedForm().clone();
                getCalculations(cell).addEntry(new MathEntry(calculator.joinWithArg(
                        calculator.getFormulaParts(), standard), 0, 1));
                getCalculations(cell).addEntry(new MathEntry(calculator.joinWithArg(
                        cells.termLabels(ParabolaPart.PointX.ordinal()), pointX), 0, 1));
                getCalculations(cell).addEntry(new MathEntry(calculator.joinWithArg(
                        calculator.pointFormula(pointX).getValues(), standard.substitute(
                                calculator.getVariableName(), pointX)), 0, 1));
                getCalculations(cell).addEntry(new MathEntry(calculator.joinWithArg(
                        calculator.pointFormula(pointX).getValues(), pointY)));
                endCalculation(cell);
                cell = ParabolaPart.PointYValue.ordinal();
                beginCalculation(cell);
                copyAllTerms(cell, part.ordinal());
                endCalculation(cell);

            }
            else if (form == Form.Factored && root1 != null && root2 != null) {
                ParabolaPart part = ParabolaPart.PointY;
                int cell = part.ordinal();
                beginCalculation(cell);

                Numeric firstNum = Expression.difference(pointX
                        , Expression.product(root1, new Rational(-1)));

                Numeric secondNum = Expression.difference(pointX
                        , Expression.product(root2, new Rational(-1)));

                pointY = Expression.product(coefficientA, Expression.product(firstNum, secondNum));

                Numeric form = buildFactoredForm();
                getCalculations(cell).addEntry(new MathEntry(
                        calculator.joinWithArg(calculator.getFormulaParts(), form), 0, 1));
                getCalculations(cell).addEntry(new MathEntry(calculator.joinWithArg(
                        cells.termLabels(ParabolaPart.PointX.ordinal()), pointX), 0, 1));
                getCalculations(cell).addEntry(new MathEntry(calculator.joinWithArg(
                        calculator.pointFormula(pointX).getValues(), form.substitute(
                                calculator.getVariableName(), pointX)), 0, 1));
                getCalculations(cell).addEntry(new MathEntry(calculator.joinWithArg(
                        calculator.pointFormula(pointX).getValues(), pointY)));
                endCalculation(cell);
                cell = ParabolaPart.PointYValue.ordinal();
                beginCalculation(cell);
                copyAllTerms(cell, part.ordinal());
                endCalculation(cell);
            }
        }
    }

    /**
     * Product of the roots by Vieta: c / a, for example 2 / 1 = 2.
     */
    public void computeProductOfRoots()
    {
        if (coefficientA != null && coefficientC != null) {
            Expression term = new Expression(coefficientC.clone(), Expression.Operator.Division);
            term.addOperand(coefficientA.clone());
            term.simplify();
            productOfRoots = term;
        }
    }

    /**
     * Numerator built as in computeSumOfSquares, divided by the square of productOfRoots;
     * buildSteps calls this only when neither root nor c is zero.
     */
    public void computeReciprocalSquareSum()
    {
        if (sumOfRoots != null && productOfRoots != null) {
            Numeric power = Expression.power(sumOfRoots, new Fraction(2));
            Numeric power2 = Expression.power(productOfRoots, new Fraction(2));
            Expression fraction = new Expression(Expression.difference(power, Expression
                    .product(productOfRoots, new Rational(-2))), Expression.Operator.Division);
            fraction.addOperand(power2);
            fraction.simplify();
            sumOfReciprocalSquares = fraction;
        }
    }

    /**
     * Square of the sum of the roots, for example 3² = 9 for a sum of 3.
     */
    public void computeSquareOfSum()
    {
        if (sumOfRoots != null) {
            Numeric power = Expression.power(sumOfRoots, new Fraction(2));
            squareOfSum = power;
        }
    }

    /**
     * Combines the square of sumOfRoots with −4 times productOfRoots through
     * Expression.difference.
     */
    public void computeSquaredDifference()
    {
        if (sumOfRoots != null && productOfRoots != null) {
            Numeric power = Expression.power(sumOfRoots, new Fraction(2));
            Numeric result = Expression.difference(power
                    , Expression.product(productOfRoots, new Rational(-4)));
            squareOfDifference = result;
        }
    }

    /**
     * Sum of reciprocals by Vieta: −b / c, for example 3 / 2 for b = −3 and c = 2; buildSteps
     * skips it when c or a root is zero.
     */
    public void computeSumOfReciprocals()
    {
        if (coefficientB != null && coefficientC != null) {
            Expression result =
                    new Expression(Expression.product(coefficientB, new Rational(-1))
                            , Expression.Operator.Division);
            result.addOperand(coefficientC.clone());
            result.simplify();
            sumOfReciprocals = result;
        }
    }

    /**
     * Sum of the roots by Vieta: −b / a, for example 3 for a = 1 and b = −3.
     */
    public void computeSumOfRoots()
    {
        if (coefficientA != null && coefficientB != null) {
            Expression result = new Expression(Expression.product(coefficientB
                    , new Rational(-1)), Expression.Operator.Division);
            result.addOperand(coefficientA.clone());
            result.simplify();
            sumOfRoots = result;
        }
    }

    /**
     * Combines the square of sumOfRoots with −2 times productOfRoots through
     * Expression.difference.
     */
    public void computeSumOfSquares()
    {
        if (sumOfRoots != null && productOfRoots != null) {
            Numeric power = Expression.power(sumOfRoots, new Fraction(2));
            Numeric diff = Expression.difference(power
                    , Expression.product(productOfRoots, new Rational(-2)));
            sumOfSquaresOfRoots = diff;
        }
    }

    /**
     * Records the discriminant formula, the values of a, b and c, the substituted expression, and
     * the two parts b² and 4ac, followed by the bold result. The value combines b² with the
     * negated 4ac through Expression.difference. For a = 1, b = −4 and c = 3 the parts are 16 and
     * 12.
     */
    public void computeDiscriminant()
    {
        if  (coefficientA != null && coefficientB != null && coefficientC != null) {
            ParabolaPart part = ParabolaPart.Discriminant;
            int cell = part.ordinal();
            beginCalculation(cell);

            getCalculations(cell).addEntry(new MathEntry(calculator.discriminantRelationForm()));
            buildCalculations(cell, new int[] { ParabolaPart.CoefficientA.ordinal()
                    , ParabolaPart.CoefficientB.ordinal(), ParabolaPart.CoefficientC.ordinal() });
            getCalculations(cell).addEntry(new MathEntry(
                    calculator.discriminantExpression(coefficientA, coefficientB, coefficientC)));

            Numeric left = Expression.power(coefficientB, new Fraction(2));
            Numeric right =
                    Expression.product(Expression.product(coefficientA, coefficientC), new Rational(4));
            discriminant = Expression.difference(left, Expression.product(right, new Rational(-1)));

            getCalculations(cell).addEntry(new MathEntry(
                    calculator.buildTwoTermEquation(cell, 1, left, 2, right)));
            getCalculations(cell).addEntry(
                    new MathEntry(calculator.formatTermWithArg(cell, discriminant)
                            , 0, 0, TextStyle.NormalBold));
            endCalculation(cell);
        }
    }

    /**
     * A negative Δ leaves discriminantRoot null and shows the relation Δ < 0 as the cell's value
     * text; otherwise the method stores Δ^(1/2). A TermTable holding only the root's term
     * definition feeds the PolynomialFormatter that renders the radical step.
     */
    @SuppressLint("UseSparseArrays")
    public void computeDiscriminantRoot()
    {
        if (discriminant != null) {
            ParabolaPart part = ParabolaPart.DiscriminantSquareRoot;
            int cell = part.ordinal();
            beginCalculation(cell);

            buildCalculations(cell, new int[] { ParabolaPart.Discriminant.ordinal() });
            TermTable definitions = new TermTable();
            definitions.putTerm(0, cells.getTerm(ParabolaPart.DiscriminantSquareRoot.ordinal()));

            PolynomialFormatter format = new PolynomialFormatter(definitions);
            if (MathUtils.isLess(discriminant.getValue(), 0)) {
                discriminantRoot = null;
                String[] items = calculator.formatTermWithText(ParabolaPart.Discriminant.ordinal()
                        , "0", RelationOperator.LessThan);
                getCalculations(cell).addEntry(new MathEntry(items));
                setCellValues(cell, items);
            }
            else {
                getCalculations(cell).addEntry(new MathEntry(calculator.formatTermAgainst(
                        cell, format.buildQuotient(discriminant))));
                Numeric power =
                        Expression.power(discriminant, new Fraction(1, 2));
                discriminantRoot = power;
                getCalculations(cell).addEntry(new MathEntry(calculator.formatTermWithArg(
                        cell, discriminantRoot)));
            }
            endCalculation(cell);
        }
    }

    /**
     * Computes one root part from a, b and the discriminant, records its steps, and marks a result
     * that lies outside the constraint.
     */
    public void computeRoot(ParabolaPart part)
    {
        if (coefficientA != null && coefficientB != null && discriminant != null) {
            double radicand = discriminant.getValue();
            boolean exactDiscriminant = discriminant.isOperator();

            // Exactness selects the path: an exact discriminant computes only Root0, otherwise
            // only Root1 and Root2 are computed; any other call records nothing.
            if ((exactDiscriminant && part == ParabolaPart.Root0)
                    || (!exactDiscriminant && part != ParabolaPart.Root0)) {
                int cell = part.ordinal();
                beginCalculation(cell);

                // A negative discriminant records the no-real-roots text and sets it as the cell's
                // value strings instead of a number.
                if (MathUtils.isLess(radicand, 0)) {
                    String[] items = new String[] { Translator.translate("Brak pierwiastków rzeczywistych") };
                    getCalculations(cell).addEntry(new MathEntry(items));
                    setCellValues(cell, items);
                }
                else if (exactDiscriminant) {
                    // Double root x₀ = −b / (2a), stored through setCellContent, which routes
                    // Root0 into root1. For a = 1 and b = −4 this gives 4 / 2 = 2.
                    getCalculations(cell).addEntry(new MathEntry(calculator.rootFormula(cell)));
                    Numeric left = Expression.product(coefficientB, new Rational(-1));
                    getCalculations(cell).addEntry(new MathEntry(calculator.rootFormulaWith(
                            cell, coefficientA, coefficientB)));

                    Expression temp = new Expression(left, Expression.Operator.Division);
                    Numeric right =
                            Expression.product(coefficientA, new Rational(2));
                    temp.addOperand(right);
                    temp.simplify();
                    setCellContent(cell, temp);
                    getCalculations(cell).addEntry(new MathEntry(calculator.formatTermWithArg(
                            cell, temp), 0, 0, TextStyle.NormalBold));

                    // The last entry gets a side note when a set constraint is not universal and
                    // does not contain the root; the root is still stored.
                    if (constraint != null && !constraint.isUniversal() && !constraint.contains(temp)) {
                        getCalculations(cell).getEntry(
                                getCalculations(cell).getEntryCount() - 1).setRightText(
                                Translator.translate("Rozwiązanie nie spełnia przyjętych założeń"));
                    }
                }
                else {
                    getCalculations(cell).addEntry(new MathEntry(calculator.rootFormulaDefault(cell)));
                    Numeric left = Expression.product(coefficientB, new Rational(-1));

                    // Root1 and Root2 differ only in the sign of the √Δ term that is combined with
                    // −b.
                    Numeric right = (part == ParabolaPart.Root1) ? discriminantRoot
                            : Expression.product(discriminantRoot, new Rational(-1));

                    getCalculations(cell).addEntry(new MathEntry(calculator.rootFormulaFull(
                            cell, coefficientA, coefficientB, discriminantRoot)));

                    Expression temp = new Expression(Expression.difference(left, right), Expression.Operator.Division);
                    temp.addOperand(Expression.product(coefficientA, new Rational(2)));
                    // The unsimplified fraction is rendered before simplify(), which changes temp
                    // in place, so the step still shows the substituted form.
                    getCalculations(cell).addEntry(new MathEntry(calculator.formatTermWithSign(cell, temp, null, false)));
                    temp.simplify();
                    setCellContent(cell, temp);
                    getCalculations(cell).addEntry(new MathEntry(calculator.formatTermWithArg(
                            cell, temp), 0, 0, TextStyle.NormalBold));

                    if (constraint != null && !constraint.isUniversal() && !constraint.contains(temp)) {
                        getCalculations(cell).getEntry(
                                getCalculations(cell).getEntryCount() - 1).setRightText(
                                Translator.translate("Rozwiązanie nie spełnia przyjętych założeń"));
                    }
                }
                endCalculation(cell);
            }
        }
    }

    /**
     * Like computeRoot, but it computes the requested part whatever the exactness or sign of the
     * discriminant and skips the constraint check; for Root1 and Root2 it uses Δ^(1/2) when
     * discriminantRoot is unset.
     */
    public void computeSingleRoot(ParabolaPart part)
    {
        if (coefficientA != null && coefficientB != null && discriminant != null) {
            int cell = part.ordinal();
            beginCalculation(cell);

            if (part == ParabolaPart.Root0) {
                getCalculations(cell).addEntry(new MathEntry(calculator.rootFormula(cell)));
                Numeric left = Expression.product(coefficientB, new Rational(-1));
                getCalculations(cell).addEntry(new MathEntry(calculator.rootFormulaWith(
                        cell, coefficientA, coefficientB)));

                Expression number = new Expression(left, Expression.Operator.Division);
                Numeric right = Expression.product(coefficientA, new Rational(2));
                number.addOperand(right);
                number.simplify();
                setCellContent(cell, number);
                getCalculations(cell).addEntry(new MathEntry(calculator.formatTermWithArg(
                        cell, number), 0, 0, TextStyle.NormalBold));
            }
            else {
                getCalculations(cell).addEntry(new MathEntry(calculator.rootFormulaDefault(cell)));
                Numeric left = Expression.product(coefficientB, new Rational(-1));

                Numeric right = discriminantRoot != null ? discriminantRoot
                        : Expression.power(discriminant, new Fraction(1, 2));

                getCalculations(cell).addEntry(new MathEntry(calculator.rootFormulaFull(
                        cell, coefficientA, coefficientB, right)));

                if (part == ParabolaPart.Root2) {
                    right = Expression.product(right, new Rational(-1));
                }

                Expression fraction = new Expression(Expression.difference(left, right), Expression.Operator.Division);
                fraction.addOperand(Expression.product(coefficientA, new Rational(2)));
                getCalculations(cell).addEntry(new MathEntry(calculator.formatTermWithSign(cell, fraction, null, false)));
                fraction.simplify();
                setCellContent(cell, fraction);
                getCalculations(cell).addEntry(new MathEntry(calculator.formatTermWithArg(
                        cell, fraction), 0, 0, TextStyle.NormalBold));
            }
            endCalculation(cell);
        }
    }
}
