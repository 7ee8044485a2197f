package app.equation;

import app.ErrorLog;
import app.RelationOperator;
import app.TermTable;
import app.Validatable;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.ArrayList;
import java.util.Collections;

public class Circle extends GeometrySolverBase implements Validatable {

    private final ConstructionType constructionType;
    private final CircleFormulas context;
    private Numeric coefficientA;
    private Numeric coefficientB;
    private Numeric pointAX;
    private Numeric pointAY;
    private Numeric anglePoint;
    private Numeric pointPlaceholder;
    private Numeric centerY;
    private Numeric pointA;
    private Numeric pointB;
    private Numeric extraPointX;
    private Numeric extraPointY;
    private Numeric pointBX;
    private Numeric pointBY;
    private Numeric pointCX;
    private Numeric pointCY;
    private Numeric centerX;
    private Numeric centerPoint;
    private Numeric radius;
    private Numeric diameter;
    private Numeric radiusPoint;
    private Numeric area;
    private Numeric perimeter;
    private Numeric pointL;
    private Numeric pointI;
    private Numeric pointP;
    private Numeric pointQ;
    private Numeric pointR;
    private Numeric pointZ;
    private Numeric auxPoint;
    private Equation standardForm;
    private Equation generalForm;
    private Equation angleValues;
    private Equation secondaryResult;
    private Equation randomLine;
    private Equation reflectedStandardForm;
    private Equation tangentLine;
    private Equation auxValues;
    private Equation bisectorLine;
    private Equation circleEquation;
    private Equation equationStore;
    private TermTriple helper;
    private Numeric auxY;
    private LineTool result;
    private LineTool alternativeSolution;
    private Numeric pointPlaceholderExtra;
    private Numeric anglePointExtra;

    /**
     * Builds (x - A)^2 + (y - B)^2 = r^2. Any null argument is replaced by a labelled variable: A,
     * B and r by name, and x and y by the context's axis names. Non-null arguments are cloned, so
     * the caller's objects are never placed into the tree. For example, A = 1, B = -2 and r = 3
     * with evaluation gives (x - 1)^2 + (y + 2)^2 = 9.
     */
    private Equation buildStandardEquation(Numeric coefficientA, Numeric coefficientB, Numeric radius, Numeric x,
            Numeric y, boolean evaluate, boolean simplify) {
        Numeric a;
        if (coefficientA == null) {
            Variable variable = new Variable("A");
            a = variable;
            variable.setLabel(labels.getLabel(ConicPart.CoefficientA.ordinal()));
        } else {
            a = coefficientA.clone();
        }
        Numeric xTerm = x == null ? new Variable(context.getXName(), context.getXLabel()) : x.clone();
        Expression.Operator addition = Expression.Operator.Addition;
        Expression xGroup = new Expression(xTerm, addition, new Fraction(2L));
        // The negation is kept as an explicit -1 * A product only when the output is neither
        // evaluated nor simplified and A is symbolic. The reduced form then shows the sign as a
        // visible factor; in every other case Expression.negate is used.
        if (!simplify && !evaluate && a.isSymbolic()) {
            Expression negated = new Expression(new Rational(-1L), Expression.Operator.Multiplication);
            negated.addOperand(a);
            xGroup.addOperand(negated);
        } else {
            xGroup.addOperand(Expression.negate(a));
        }
        // Evaluate takes precedence over simplify, so at most one of the two runs on each group.
        if (evaluate) {
            xGroup.evaluate();
        } else if (simplify) {
            xGroup.simplify();
        }
        Numeric b;
        if (coefficientB == null) {
            Variable variable = new Variable("B");
            b = variable;
            variable.setLabel(labels.getLabel(ConicPart.CoefficientB.ordinal()));
        } else {
            b = coefficientB.clone();
        }
        Numeric yTerm = y == null ? new Variable(context.getYName(), context.getYLabel()) : y.clone();
        Expression yGroup = new Expression(yTerm, addition, new Fraction(2L));
        if (!simplify && !evaluate && b.isSymbolic()) {
            Expression negated = new Expression(new Rational(-1L), Expression.Operator.Multiplication);
            negated.addOperand(b);
            yGroup.addOperand(negated);
        } else {
            yGroup.addOperand(Expression.negate(b));
        }
        if (evaluate) {
            yGroup.evaluate();
        } else if (simplify) {
            yGroup.simplify();
        }
        Expression sum = new Expression(xGroup, addition);
        sum.addOperand(yGroup);
        // The squared groups are combined first and then simplified together, so like terms from
        // the x and y parts can merge.
        if (evaluate || simplify) {
            sum.simplify();
        }
        Numeric r;
        if (radius == null) {
            Variable variable = new Variable("r");
            r = variable;
            variable.setLabel(labels.getLabel(ConicPart.Radius.ordinal()));
        } else {
            r = radius.clone();
        }
        // r is raised to the power 2 to give the right-hand side r^2. With r = 3 and evaluation
        // on, this side becomes 9.
        Expression radiusSquared = new Expression(r, new Fraction(2L));
        if (evaluate || simplify) {
            radiusSquared.evaluate();
        }
        return new Equation(sum, radiusSquared, RelationOperator.Equal);
    }

    /**
     * This is the symbolic display form: x and y stay as variables, and the result is simplified
     * but not evaluated.
     */
    private String[] formatReducedStandardForm(Numeric a, Numeric b, Numeric r) {
        return formatStandardForm(a, b, r, null, null, false, true);
    }

    private String[] formatStandardForm(Numeric a, Numeric b, Numeric r, Numeric x, Numeric y, boolean evaluate,
            boolean simplify) {
        Equation equation = buildStandardEquation(a, b, r, x, y, evaluate, simplify);
        // The arguments are passed right side first (after normalizing it), then left side, in the
        // order formatEquation expects.
        return context.formatEquation(equation.getRhs().normalize(), equation.getLhs(), null, false);
    }

    /**
     * The x and y arguments feed only the point formula. The equation itself is always built with
     * free x and y, and the two are stacked as rows of one table.
     */
    private String[] formatStandardFormWithPoint(Numeric a, Numeric b, Numeric r, Numeric x, Numeric y) {
        String[] equationLines = formatStandardForm(a, b, r, null, null, false, true);
        String[] pointLines = context.buildPointFormula(ConicPart.PointA.ordinal(), x, y).getLines();
        // The extra 10 slots of capacity cover the ten table, row and column tags added around the
        // two blocks.
        ArrayList<String> list = new ArrayList<>(pointLines.length + equationLines.length + 10);
        list.add("<table>");
        list.add("<row>");
        list.add("<col>");
        Collections.addAll(list, equationLines);
        list.add("<\\col>");
        list.add("<\\row>");
        list.add("<row>");
        list.add("<col>");
        Collections.addAll(list, pointLines);
        list.add("<\\col>");
        list.add("<\\row>");
        list.add("<\\table>");
        String[] lines = new String[list.size()];
        list.toArray(lines);
        return lines;
    }

    // Builds (x0 - A)(x - A) + (y0 - B)(y - B) for the given point (x0, y0)
    private Numeric buildTangentExpression(Numeric coefficientA, Numeric coefficientB, Numeric x, Numeric y,
            boolean evaluate) {
        // Unlike x and y here, which are required and dereferenced directly, a null A or B becomes
        // a labelled variable.
        Numeric a;
        if (coefficientA == null) {
            Variable variable = new Variable("A");
            a = variable;
            variable.setLabel(labels.getLabel(ConicPart.CoefficientA.ordinal()));
        } else {
            a = coefficientA.clone();
        }
        Variable xVariable = new Variable(context.getXName(), context.getXLabel());
        Expression.Operator addition = Expression.Operator.Addition;
        Expression pointXGroup = new Expression(x.clone(), addition);
        pointXGroup.addOperand(Expression.negate(a));
        if (evaluate) {
            pointXGroup.evaluate();
        }
        Expression xGroup = new Expression(xVariable, addition);
        xGroup.addOperand(Expression.negate(a));
        if (evaluate) {
            xGroup.evaluate();
        }
        Expression.Operator multiplication = Expression.Operator.Multiplication;
        Expression xProduct = new Expression(pointXGroup, multiplication);
        xProduct.addOperand(xGroup);
        Numeric b;
        if (coefficientB == null) {
            Variable variable = new Variable("B");
            b = variable;
            variable.setLabel(labels.getLabel(ConicPart.CoefficientB.ordinal()));
        } else {
            b = coefficientB.clone();
        }
        Variable yVariable = new Variable(context.getYName(), context.getYLabel());
        Expression pointYGroup = new Expression(y.clone(), addition);
        pointYGroup.addOperand(Expression.negate(b));
        if (evaluate) {
            pointYGroup.evaluate();
        }
        Expression yGroup = new Expression(yVariable, addition);
        yGroup.addOperand(Expression.negate(b));
        if (evaluate) {
            yGroup.evaluate();
        }
        Expression yProduct = new Expression(pointYGroup, multiplication);
        yProduct.addOperand(yGroup);
        Expression sum = new Expression(xProduct, addition);
        sum.addOperand(yProduct);
        return sum;
    }

    /**
     * An existing LineTool of the same kind is cleared and reused. Any other case builds a fresh
     * term table, labelled a and b, whose point A values copy the midpoint entries. Both result
     * and alternativeSolution follow the same rule independently.
     */
    private void resetLineTools(LineTool.Kind kind) {
        LineTool result = this.result;
        if (result != null && result.getKind() == kind) {
            this.result.clear();
        } else {
            TermTable table = LineToolFormulas.createTermTable();
            table.setValues(LinePart.CoefficientA.ordinal(), new String[]{Translator.translate("a")});
            table.setValues(LinePart.CoefficientB.ordinal(), new String[]{Translator.translate("b")});
            table.setValues(LinePart.PointAX.ordinal(), table.getValues(LinePart.MidpointX.ordinal()));
            table.setValues(LinePart.PointAY.ordinal(), table.getValues(LinePart.MidpointY.ordinal()));
            this.result = new LineTool(kind, table);
        }
        LineTool alternativeSolution = this.alternativeSolution;
        if (alternativeSolution != null && alternativeSolution.getKind() == kind) {
            this.alternativeSolution.clear();
        } else {
            TermTable table = LineToolFormulas.createTermTable();
            table.setValues(LinePart.CoefficientA.ordinal(), new String[]{Translator.translate("a")});
            table.setValues(LinePart.CoefficientB.ordinal(), new String[]{Translator.translate("b")});
            table.setValues(LinePart.PointAX.ordinal(), table.getValues(LinePart.MidpointX.ordinal()));
            table.setValues(LinePart.PointAY.ordinal(), table.getValues(LinePart.MidpointY.ordinal()));
            this.alternativeSolution = new LineTool(kind, table);
        }
    }

    // True when the value lies strictly between -100000 and 100000
    private boolean isWithinRange(double value) {
        return MathUtils.isLessThan(value, 100000.0) && MathUtils.isGreaterThan(value, -100000.0);
    }

    /**
     * This resets only the derived points and the five line equations. User inputs such as the
     * coefficients, radius and points are kept.
     */
    private void clearDerivedValues() {
        extraPointX = null;
        extraPointY = null;
        centerX = null;
        centerPoint = null;
        pointA = null;
        pointB = null;
        pointPlaceholderExtra = null;
        anglePointExtra = null;
        angleValues.clear();
        circleEquation.clear();
        equationStore.clear();
        secondaryResult.clear();
        auxValues.clear();
    }

    @Override
    public String getName() {
        return getTypeName(constructionType);
    }

    public Numeric getPointR() {
        return pointR;
    }

    public void setPointI(Numeric value) {
        Numeric prevValue = pointI;
        pointI = value;
        notifyCellChanged(ConicPart.MidpointY.ordinal(), pointI, prevValue);
    }



    /**
     * Each equation step clears its derived line equation, the same object getLineEquation returns
     * for that step. The input equation itself is left untouched, and steps not listed here do
     * nothing.
     */
    @Override
    protected void clearStep(int step) {
        ConicPart object = ConicPart.values()[step];

        switch (object) {
            case GeneralFormEquation:
                angleValues.clear();
                break;
            case StandardFormEquation:
                circleEquation.clear();
                break;
            case ReflectedStandardFormEquation:
                equationStore.clear();
                break;
            case TangentLine:
                secondaryResult.clear();
                break;
            case RandomLine:
                auxValues.clear();
                break;
        }
    }



    public Numeric getDescriptiveCondition() {
        return auxPoint;
    }
    public void setPointAX(Numeric value) {

        Numeric prevValue = pointAX;
        pointAX = value;

        notifyCellChanged(ConicPart.PointAX.ordinal(), pointAX, prevValue);
    }

    /**
     * Some cells map to fields whose names differ from the part name, for example
     * CoefficientGeneralC to pointR and Perimeter to getResultLine. Keep this mapping consistent
     * with setCellContent when editing.
     */
    @Override
    public Numeric getCellContent(int step) {
        ConicPart object = ConicPart.values()[step];
        switch (object) {
            case CoefficientA:
                return getCoefficientA();
            case CoefficientB:
                return getCoefficientB();
            case PointAX:
                return getPointAXValue();
            case PointAY:
                return getPointAY();
            case PointX:
                return getPointZ();
            case PointY:
                return getCenter();
            case Root1:
                return getLastPoint();
            case Root2:
                return getAuxPoint();
            case CoefficientGeneralA:
                return getCoefficientGeneralA();
            case CoefficientGeneralB:
                return getCoefficientGeneralB();
            case CoefficientGeneralC:
                return getPointR();
            case PointBX:
                return getPointBX();
            case PointBY:
                return getPointBY();
            case PointCX:
                return getPointCX();
            case PointCY:
                return getPointCY();
            case MidpointX:
                return getMidpointX();
            case MidpointY:
                return getMidpointY();
            case Diameter:
                return getSupportPoint();
            case Radius:
                return getRadius();
            case RadiusOfSecondCircle:
                return getRadiusPoint();
            case Area:
                return getResultPointValue();
            case Perimeter:
                return getResultLine();
            case GeneralFormEquation:
                return getGeneralForm();
            case StandardFormEquation:
                return getCircleResult();
            case ReflectedStandardFormEquation:
                return getReflectedStandardForm();
            case TangentLine:
                return getPendingResult();
            case RandomLine:
                return getRandomLine();
            case BisectorLine:
                return getAuxiliaryPoint();
            case VectorUX:
                return getOutput();
            case VectorUY:
                return getInitialRadius();
            case DescriptiveCondition:
                return getDescriptiveCondition();
            case DistanceBetweenTwoCenters:
                return getDistanceBetweenCenters();
        }
        return null;
    }
    public void setPointAY(Numeric value) {
        Numeric prevValue = pointAY;
        pointAY = value;

        notifyCellChanged(ConicPart.PointAY.ordinal(), pointAY, prevValue);
    }
    public Numeric getDistanceBetweenCenters() {
        return auxY;
    }
    public void setPointBX(Numeric value) {
        Numeric prevValue = pointBX;
        pointBX = value;
        notifyCellChanged(ConicPart.PointBX.ordinal(), pointBX, prevValue);
    }
    public void setPointBY(Numeric value) {
        Numeric prevValue = pointBY;
        pointBY = value;
        notifyCellChanged(ConicPart.PointBY.ordinal(), pointBY, prevValue);
    }
    @Override
    public CircleFormulas getEquationBuilder() {
        return context;
    }
    public void setPointCX(Numeric value) {
        Numeric prevValue = pointCX;
        pointCX = value;
        notifyCellChanged(ConicPart.PointCX.ordinal(), pointCX, prevValue);
    }

    @Override
    public ErrorLog evaluate(int step, Numeric content) {
        ConicPart object = ConicPart.values()[step];

        // The cell is refreshed and replaced only when the content passes the strict check. A
        // failed replacement returns its error before any setter runs, so no field changes on
        // failure. Otherwise the method returns null, not an ErrorLog, so callers must treat null
        // as success.
        if ( isCellUsableStrict(content) ) {
            refreshCell(step);
            ErrorLog error = replaceCell(step, content);
            if ( error.isFailed() ) return error;
        }

        switch ( object ) {
            case CoefficientA:
                setCoefficientA(content);
                break;
            case CoefficientB:
                setCoefficientB(content);
                break;
            case CoefficientGeneralA:
                setCoefficientGeneralA(content);
                break;
            case CoefficientGeneralB:
                setCoefficientGeneralB(content);
                break;
            case CoefficientGeneralC:
                setCoefficientGeneralC(content);
                break;
            case Diameter:
                setDiameter(content);
                break;
            case Radius:
                setRadius(content);
                break;
            case MidpointX:
                setMidpointX(content);
                break;
            case MidpointY:
                setPointI(content);
                break;
            case PointX:
                setPointX(content);
                break;
            case PointY:
                setPointY(content);
                break;

            case BisectorLine:
                setBisectorEnd(content);
                break;
            case RandomLine:
                setRandomLine(content);
                break;
            case TangentLine:
                setTangentLine(content);
                break;

            case RadiusOfSecondCircle:
                setRadiusOfSecondCircle(content);
                break;
            case Area:
                setArea(content);
                break;
            case Perimeter:
                setPerimeter(content);
                break;
            case Root1:
                setRoot1(content);
                break;
            case Root2:
                setRoot2(content);
                break;
            case PointAX:
                setPointAX(content);
                break;
            case PointAY:
                setPointAY(content);
                break;
            case PointBX:
                setPointBX(content);
                break;
            case PointBY:
                setPointBY(content);
                break;
            case PointCX:
                setPointCX(content);
                break;
            case PointCY:
                setPointCY(content);
                break;

            // Falls through on purpose: a general-form entry is also stored as the standard form,
            // so the break is left out. Adding a break here would leave the standard-form cell
            // stale after a general-form edit.
            case GeneralFormEquation:
                setGeneralFormEquation(content);
                // the standard form is set from the same content as well
            case StandardFormEquation:
                setStandardForm(content);
                break;

            case ReflectedStandardFormEquation:
                setReflectedStandardForm(content);
                break;
            case DistanceBetweenTwoCenters:
                setDistanceBetweenCenters(content);
                break;
            case VectorUX:
                setVectorUX(content);
                break;
            case VectorUY:
                setVectorUY(content);
                break;
            case DescriptiveCondition:
                setDescriptiveCondition(content);
                break;
        }

        return null;
    }
    public void setPointCY(Numeric value) {

        Numeric prevValue = pointCY;
        pointCY = value;

        notifyCellChanged(ConicPart.PointCY.ordinal(), pointCY, prevValue);
    }

    /**
     * This stores content directly, with no change notification, unlike the public setters.
     * Equation cells store the content as the left side, and a null content clears the equation.
     */
    @Override
    public void setCellContent(int step, Numeric content) {
        ConicPart object = ConicPart.values()[step];
        switch (object) {
            case CoefficientA:
                coefficientA = content;
                break;
            case CoefficientB:
                coefficientB = content;
                break;
            case PointAX:
                pointAX = content;
                break;
            case PointAY:
                pointAY = content;
                break;
            case PointX:
                pointZ = content;
                break;
            case PointY:
                anglePoint = content;
                break;
            case Root1:
                pointPlaceholder = content;
                break;
            case Root0:
                // Clearing Root0 must not wipe pointPlaceholder while Root1 is a user input,
                // because Root1 and Root0 share that field. Without this guard, resetting Root0
                // would erase the value typed into Root1.
                if ( content == null && inputs.contains(ConicPart.Root1.ordinal()) ) return;
                pointPlaceholder = content;
                break;
            case Root2:
                centerY = content;
                break;
            case CoefficientGeneralA:
                pointP = content;
                break;
            case CoefficientGeneralB:
                pointQ = content;
                break;
            case CoefficientGeneralC:
                pointR = content;
                break;
            case PointBX:
                pointBX = content;
                break;
            case PointBY:
                pointBY = content;
                break;
            case PointCX:
                pointCX = content;
                break;
            case PointCY:
                pointCY = content;
                break;
            case MidpointX:
                pointL = content;
                break;
            case MidpointY:
                pointI = content;
                break;
            case Diameter:
                diameter = content;
                break;
            case Radius:
                radius = content;
                break;
            case RadiusOfSecondCircle:
                radiusPoint = content;
                break;
            case Area:
                area = content;
                break;
            case Perimeter:
                perimeter = content;
                break;
            case GeneralFormEquation:
                if ( content == null )
                    generalForm.clear();
                else
                    generalForm.setLhs(content);
                break;
            case StandardFormEquation:
                if ( content == null )
                    standardForm.clear();
                else
                    standardForm.setLhs(content);
                break;
            case ReflectedStandardFormEquation:
                if ( content == null )
                    reflectedStandardForm.clear();
                else
                    reflectedStandardForm.setLhs(content) ;
                break;
            case TangentLine:
                if ( content == null )
                    tangentLine.clear();
                else
                    tangentLine.setLhs(content);
                break;
            case RandomLine:
                if ( content == null )
                    randomLine.clear();
                else
                    randomLine.setLhs(content);
                break;
            case BisectorLine:
                if ( content == null )
                    bisectorLine.clear();
                else
                    bisectorLine.setLhs(content);
                break;
            case VectorUX:
                helper.setFirst(content);
                break;
            case VectorUY:
                helper.setSecond(content);
                break;
            case DescriptiveCondition:
                auxPoint = content;
                break;
            case DistanceBetweenTwoCenters:
                auxY = content;
                break;
        }
    }


    public void setPointX(Numeric value) {
        Numeric prevValue = pointZ;
        pointZ = value;
        notifyCellChanged(ConicPart.PointX.ordinal(), pointZ, prevValue);

    }
    /**
     * This returns null until the general form equation is complete, so a partly filled equation
     * is never reported.
     */
    public Numeric getGeneralForm() {
        return generalForm.isComplete() ? generalForm.getLhs() : null;
    }




    public void setPointY(Numeric value) {
        Numeric prevValue = anglePoint;
        anglePoint = value;

        notifyCellChanged(ConicPart.PointY.ordinal(), anglePoint, prevValue);

    }

    @Override
    public boolean isTableCell(int step) {
        ConicPart object = ConicPart.values()[step];
        switch (object) {
            case PointX:
                return pointZ != null && pointZ instanceof Variable;
            case PointY:
                return anglePoint != null && anglePoint instanceof Variable;
        }
        return super.isTableCell(step);
    }

    public void setRadiusOfSecondCircle(Numeric value) {
        Numeric prevValue = radiusPoint;
        radiusPoint = value;

        notifyCellChanged(ConicPart.RadiusOfSecondCircle.ordinal(), radiusPoint, prevValue);
    }

    @Override
    public boolean isSeriesCell(int step) {
        ConicPart object = ConicPart.values()[step];
        // cases are ConicPart ordinals
        switch (object.ordinal()) {
            case 11:
            case 18:
            case 17:
                return isStepUsable(step);
            case 9:
                return extraPointX != null;
            case 10:
                return extraPointY != null;
            case 27:
            case 28:
            case 29:
            case 30:
            case 32:
                return getLineEquation(step).isComplete();
        }
        return false;
    }

    /**
     * This returns null when neither coefficient form of the line result has been set, so callers
     * can tell an empty tool apart from a computed one. getLineAlternative applies the same rule.
     */
    public LineTool getLineResult() {
        if (result.getCoefficientA() == null && result.getCoefficientGeneralA() == null) {
            return null;
        }
        return result;
    }


    public void setRandomLine(Numeric value) {
        Numeric prevValue = randomLine.getLhs();
        randomLine.setLhs(value);
        notifyCellChanged(ConicPart.RandomLine.ordinal(), randomLine.getLhs(), prevValue);
    }



    @Override
    protected Equation getLineEquation(int step) {
        ConicPart object = ConicPart.values()[step];
        switch (object) {
            case StandardFormEquation:
                return circleEquation;
            case GeneralFormEquation:
                return angleValues;
            case ReflectedStandardFormEquation:
                return equationStore;
            case TangentLine:
                return secondaryResult;
            case RandomLine:
                return auxValues;
        }
        return null;
    }




    public LineTool getLineAlternative() {
        if (alternativeSolution.getCoefficientA() == null && alternativeSolution.getCoefficientGeneralA() == null) {
            return null;
        }
        return alternativeSolution;
    }

    public void setReflectedStandardForm(Numeric value) {
        Numeric prevValue = reflectedStandardForm.getLhs();
        reflectedStandardForm.setLhs(value);
        notifyCellChanged(ConicPart.ReflectedStandardFormEquation.ordinal(), reflectedStandardForm.getLhs(), prevValue);
    }

    public Numeric getMidpointX() {
        return pointL;
    }

    public void setRoot1(Numeric value) {
        Numeric prevValue = pointPlaceholder;
        pointPlaceholder = value;
        notifyCellChanged(ConicPart.Root1.ordinal(),pointPlaceholder, prevValue);
    }

    @Override
    protected TermTriple getParamLine(int step) {
        ConicPart object = ConicPart.values()[step];
        if (object == ConicPart.VectorU) {
            return helper;
        }
        return null;
    }

    public Numeric getMidpointY() {
        return pointI;
    }

    public void setRoot2(Numeric value) {
        Numeric prevValue = centerY;
        centerY = value;
        notifyCellChanged(ConicPart.Root2.ordinal(), centerY, prevValue);
    }

    public Numeric getPointAXValue() {
        return pointAX;
    }

}
