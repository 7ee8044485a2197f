package app.geometry.construction;

import app.ErrorLog;
import app.SolverContext;
import app.Validatable;
import app.equation.Equation;
import app.equation.LineEquation;
import app.equation.TermTriple;
import app.equation.VectorProblem;
import app.equation.VectorQuantity;
import calc.expr.EntryType;
import app.expr.ExpressionFormatter;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import app.expr.Point;
import calc.expr.TextValue;
import app.expr.Values;
import app.i18n.Translator;

/**
 * Construction solver whose cells are indexed by ConstructionProperty ordinals; evaluate is the
 * checked entry point, setCellContent the raw store that fires no change notification.
 */
public class BisectorProofView extends app.equation.GeometrySolverBase implements Validatable {

    private final app.geometry.construction.GeometryFormulas builder;


    private calc.expr.Numeric pointAX;
    private calc.expr.Numeric pointAY;
    private calc.expr.Numeric pointBX;
    private calc.expr.Numeric pointBY;
    private calc.expr.Numeric lineX;
    private calc.expr.Numeric lineY;
    private calc.expr.Numeric midpointX;
    private calc.expr.Numeric midpointY;
    private calc.expr.Numeric auxLineB;
    private calc.expr.Numeric auxLineC;
    private calc.expr.Numeric lengthAB;
    private calc.expr.Numeric distanceFromPointZToLineAB2;
    private calc.expr.Numeric distanceLines;
    private calc.expr.Numeric descriptiveCondition2;
    private calc.expr.Numeric angleBetweenLines;
    private app.equation.Equation bisectorAB;
    private app.equation.Equation angleInfo;
    private app.equation.Equation perpendicularLineAB;
    private app.equation.Equation parallelLineAB;
    private app.equation.Equation lineAB;
    private app.equation.Equation lineABResult;

    private app.equation.Equation lineABReflected;
    private app.equation.Equation lineAC2;
    private app.equation.Equation lineACResult;

    private app.equation.Equation lineAngleBisector2;
    private app.equation.Equation errorInfo;

    private calc.expr.Numeric storedAX;
    private calc.expr.Numeric storedAY;
    private calc.expr.Numeric storedBX;
    private calc.expr.Numeric storedBY;
    private calc.expr.Numeric storedCX;
    private calc.expr.Numeric storedCY;
    private calc.expr.Numeric storedMidpointX;
    private calc.expr.Numeric storedMidpointY;
    private calc.expr.Numeric storedZX;
    private calc.expr.Numeric storedZY;
    private TermTriple vectorU;

    private ConstructionProperty activeStep = null;

    public void setActiveStep(ConstructionProperty prop) {
        activeStep = prop;
    }
    
    @Override
    public ErrorLog evaluate(int index, calc.expr.Numeric val) {
        // The index is an ordinal of ConstructionProperty; an index outside the enum throws
        // ArrayIndexOutOfBoundsException.
        ConstructionProperty prop = ConstructionProperty.values()[index];
        // Validation runs only when no step is active and the value is usable; values written
        // while a step is being built bypass resetStep and validateStep.
        if (activeStep == null && isCellUsableStrict(val)) {
            resetStep(index);
            ErrorLog error = validateStep(index, val);
            // A failed check returns before the setter runs, so the stored cell keeps its previous
            // value.
            if (error.isFailed()) {
                return error;
            }
        }

        switch (prop) {
            case PointAX:
                setPointAX(val);
                break;
            case PointAY:
                setPointAY(val);
                break;
            case PointBX:
                setPointBX(val);
                break;
            case PointBY:
                setPointBY(val);
                break;
            case PointCX:
                setPointCX(val);
                break;
            case PointCY:
                setPointCY(val);
                break;
            case MidpointX:
                setMidpointX(val);
                break;
            case MidpointY:
                setMidpointY(val);
                break;
            case PointZX:
                setPointZX(val);
                break;
            case PointZY:
                setPointZY(val);
                break;
            case LengthAB:
                setLengthAB(val);
                break;
            case DistanceFromPointZToLineAB:
                setDistanceFromPointZToLineAB(val);
                break;
            case DistanceBetweenLines:
                setDistanceBetweenLines(val);
                break;
            case DescriptiveCondition:
                setDescriptiveCondition(val);
                break;
            case AngleBetweenLines:
                setAngleBetweenLines(val);
                break;
            case BisectorAB:
                setBisector(val);
                break;
            case PerpendicularLineAB:
                setPerpendicularLine(val);
                break;
            case ParallelLineAB:
                setParallelLine(val);
                break;
            case LineAB:
                setLineAB(val);
                break;
            case LineABReflected:
                setLineABReflected(val);
                break;

            case LineAC:
                setLineAC(val);
                break;

            case LineAngleBisector:
                setLineAngleBisector(val);
                break;

            case VectorUX:
                setVectorUX(val);
                break;
            case VectorUY:
                setVectorUY(val);
                break;
            default:
                break;
        }
        // Success is reported as null rather than an ErrorLog, so callers must treat null as "no
        // error".
        return null;
    }

    public calc.expr.Numeric getDescriptiveCondition() {
        return descriptiveCondition2;
    }

    @Override
    public void setCellContent(int index, calc.expr.Numeric val) {
        // Same ordinal contract as evaluate; this path writes fields directly and does not notify
        // listeners, unlike the set* methods.
        ConstructionProperty prop = ConstructionProperty.values()[index];
        switch (prop) {
            case PointAX:
                pointAX = val;
                break;
            case PointAY:
                pointAY = val;
                break;
            case PointBX:
                pointBX = val;
                break;
            case PointBY:
                pointBY = val;
                break;
            // PointC coordinates are held in the lineX and lineY fields.
            case PointCX:
                lineX = val;
                break;
            case PointCY:
                lineY = val;
                break;
            case MidpointX:
                midpointX = val;
                break;
            case MidpointY:
                midpointY = val;
                break;
            // PointZ coordinates are held in the auxLineB and auxLineC fields.
            case PointZX:
                auxLineB = val;
                break;
            case PointZY:
                auxLineC = val;
                break;
            case LengthAB:
                lengthAB = val;
                break;
            case DistanceFromPointZToLineAB:
                distanceFromPointZToLineAB2 = val;
                break;
            case DistanceBetweenLines:
                distanceLines = val;
                break;
            case DescriptiveCondition:
                descriptiveCondition2 = val;
                break;
            case AngleBetweenLines:
                angleBetweenLines = val;
                break;
            case BisectorAB:
                // For equation-backed cells a null value clears the equation instead of replacing
                // the object, so the Equation instance stays in place.
                if (val == null) {
                    bisectorAB.clear();
                } else {
                    bisectorAB.setValue(val);
                }
                break;
            case PerpendicularLineAB:
                if (val == null) {
                    perpendicularLineAB.clear();
                } else {
                    perpendicularLineAB.setValue(val);
                }
                break;
            case ParallelLineAB:
                if (val == null) {
                    parallelLineAB.clear();
                } else {
                    parallelLineAB.setValue(val);
                }
                break;
            case LineAB:
                if (val == null) {
                    lineAB.clear();
                } else {
                    lineAB.setValue(val);
                }
                break;

            case LineABReflected:
                if (val == null) {
                    lineABReflected.clear();
                } else {
                    lineABReflected.setValue(val);
                }
                break;

            case LineAC:
                if (val == null) {
                    lineAC2.clear();
                } else {
                    lineAC2.setValue(val);
                }
                break;

            case LineAngleBisector:
                if (val == null) {
                    lineAngleBisector2.clear();
                } else {
                    lineAngleBisector2.setValue(val);
                }
                break;

            // Vector components are written into the shared vectorU triple, which must already
            // exist.
            case VectorUX:
                vectorU.setX(val);
                break;
            case VectorUY:
                vectorU.setY(val);
                break;

            default:
                break;
        }
    }

    /**
     * Each setter keeps the old value so the change notification carries both the new and the
     * previous value.
     */
    public void setPointAY(calc.expr.Numeric pointAY) {
        calc.expr.Numeric old = this.pointAY;
        this.pointAY = pointAY;
        notifyCellChanged(ConstructionProperty.PointAY.ordinal(), this.pointAY, old);
    }

    public void setPointBX(calc.expr.Numeric pointBX) {
        calc.expr.Numeric old = this.pointBX;
        this.pointBX = pointBX;
        notifyCellChanged(ConstructionProperty.PointBX.ordinal(), this.pointBX, old);
    }

    public void setPointBY(calc.expr.Numeric pointBY) {
        calc.expr.Numeric old = this.pointBY;
        this.pointBY = pointBY;
        notifyCellChanged(ConstructionProperty.PointBY.ordinal(), this.pointBY, old);
    }

    public void setPointCX(calc.expr.Numeric lineX) {
        calc.expr.Numeric old = this.lineX;
        this.lineX = lineX;
        notifyCellChanged(ConstructionProperty.PointCX.ordinal(), this.lineX, old);
    }

    public void setPointCY(calc.expr.Numeric lineY) {
        calc.expr.Numeric old = this.lineY;
        this.lineY = lineY;
        notifyCellChanged(ConstructionProperty.PointCY.ordinal(), this.lineY, old);
    }

    public void setPointZX(calc.expr.Numeric val) {
        calc.expr.Numeric old = this.auxLineB;
        this.auxLineB = val;
        notifyCellChanged(ConstructionProperty.PointZX.ordinal(), this.auxLineB, old);
    }

    public void setPointZY(calc.expr.Numeric val) {
        calc.expr.Numeric old = this.auxLineC;
        this.auxLineC = val;
        notifyCellChanged(ConstructionProperty.PointZY.ordinal(), this.auxLineC, old);
    }

    /**
     * The old component is read before setX so the notification reports the value that was
     * replaced.
     */
    public void setVectorUX(calc.expr.Numeric val) {
        calc.expr.Numeric old = vectorU.getX();
        vectorU.setX(val);
        notifyCellChanged(ConstructionProperty.VectorUX.ordinal(), vectorU.getX(), old);
    }

    public void setVectorUY(calc.expr.Numeric val) {
        calc.expr.Numeric old = vectorU.getY();
        vectorU.setY(val);
        notifyCellChanged(ConstructionProperty.VectorUY.ordinal(), vectorU.getY(), old);
    }

    @Override
    public boolean hasCell(int index) {
        ConstructionProperty prop = ConstructionProperty.values()[index];

        // Whole-point cells count as present when either coordinate is set, so a half-filled point
        // already counts.
        switch (prop) {
            case PointA:
                return getPointAX() != null || getPointAY() != null;
            case PointB:
                return getPointBX() != null || getPointBY() != null;
            case PointC:
                return getLineX() != null || getLineY() != null;
            case Midpoint:
                return getMidpointX() != null || getMidpointY() != null;
            // PointZ presence is judged from getEquation and getFirstLine rather than from the Z
            // coordinate fields.
            case PointZ:
                return getEquation() != null || getFirstLine() != null;
            case VectorU:
                return getFirstValue() != null || getSecondValue() != null;
            default:
                return super.hasCell(index);
        }
    }

    public calc.expr.Numeric getLengthAB() {
        return lengthAB;
    }

    public calc.expr.Numeric getMidpointX() {
        return midpointX;
    }

    public calc.expr.Numeric getMidpointY() {
        return midpointY;
    }

    public calc.expr.Numeric getDistanceFromPointZToLineAB() {
        return distanceFromPointZToLineAB2;
    }

    public calc.expr.Numeric getDistanceBetweenLines() {
        return distanceLines;
    }

    /**
     * Equation-backed getters return null for an equation without a value, matching the null used
     * by coordinate fields.
     */
    public calc.expr.Numeric getPerpendicularLineAB() {
        return perpendicularLineAB.hasValue() ? perpendicularLineAB.getValue() : null;
    }

    public calc.expr.Numeric getParallelLineAB() {
        return parallelLineAB.hasValue() ? parallelLineAB.getValue() : null;
    }

    public calc.expr.Numeric getLineAB() {
        return lineAB.hasValue() ? lineAB.getValue() : null;
    }

    public calc.expr.Numeric getLineABReflected() {
        return lineABReflected.hasValue() ? lineABReflected.getValue() : null;
    }

    public calc.expr.Numeric getLineAC() {
        return lineAC2.hasValue() ? lineAC2.getValue() : null;
    }

    public calc.expr.Numeric getLineAngleBisector() {
        return lineAngleBisector2.hasValue() ? lineAngleBisector2.getValue() : null;
    }

    public calc.expr.Numeric getPointAX() {
        return pointAX;
    }

    public calc.expr.Numeric getPointAY() {
        return pointAY;
    }

    public calc.expr.Numeric getPointBX() {
        return pointBX;
    }

    public calc.expr.Numeric getPointBY() {
        return pointBY;
    }

    /**
     * Stores the coordinates as originally entered in separate stored* fields, leaving the working
     * cell values alone; properties without a coordinate are ignored.
     */
    @Override
    public void setPointX(int index, calc.expr.Numeric val) {
        ConstructionProperty prop = ConstructionProperty.values()[index];
        switch (prop) {
            case PointAX:
                storedAX = val;
                break;
            case PointAY:
                storedAY = val;
                break;
            case PointBX:
                storedBX = val;
                break;
            case PointBY:
                storedBY = val;
                break;
            case PointCX:
                storedCX = val;
                break;
            case PointCY:
                storedCY = val;
                break;
            case MidpointX:
                storedMidpointX = val;
                break;
            case MidpointY:
                storedMidpointY = val;
                break;
            case PointZX:
                storedZX = val;
                break;
            case PointZY:
                storedZY = val;
                break;
            default:
                break;
        }
    }

    @Override
    public void setEvaluator(int index, app.equation.Equation eq) {
        setStoredObject(index, eq);
    }

    @Override
    public boolean isSeriesCell(int index) {
        ConstructionProperty prop = ConstructionProperty.values()[index];
        // The switch is on raw ordinals, so reordering or inserting ConstructionProperty constants
        // silently changes which cells count as series cells; keep these numbers in step with the
        // enum.
        switch (prop.ordinal()) {
            // cells that have a stored line equation (see getLineEquation)
            case 22:
            case 9:
            case 30:
            case 35:
                // Assumes getLineEquation returns non-null for these ordinals; an ordinal that
                // maps to no stored line equation would throw here.
                Equation eq = getLineEquation(index);
                return eq.hasValue();
            case 0:
            case 3:
            case 40:
            case 6:
            case 37:
                return hasTransformedCoords(index);
            default:
                return false;
        }
    }

    @Override
    public app.geometry.construction.GeometryFormulas getEquationBuilder() {
        return builder;
    }

    /**
     * Only these four cells have a separate stored line equation; every other cell yields null.
     */
    @Override
    protected Equation getLineEquation(int cellIndex) {
        ConstructionProperty prop = ConstructionProperty.values()[cellIndex];

        switch (prop) {
            case BisectorAB:
                return angleInfo;
            case LineAB:
                return lineABResult;

            case LineAC:
                return lineACResult;
                
            case LineAngleBisector:
                return errorInfo;
                
            default:
                break;
        }

        return null;
    }

    @Override
    protected void setLineEquation(int cellIndex, Equation eq) {
        ConstructionProperty prop = ConstructionProperty.values()[cellIndex];

        switch (prop) {
            case BisectorAB:
                angleInfo = eq;
                break;
            case LineAB:
                lineABResult = eq;
                break;
            case LineAC:
                lineACResult = eq;
                break;
            case LineAngleBisector:
                errorInfo = eq;
                break;
            default:
                break;
        }
    }

    /**
     * Only VectorU has a parametric line; null otherwise.
     */
    @Override
    protected TermTriple getParamLine(int cellIndex) {
        ConstructionProperty prop = ConstructionProperty.values()[cellIndex];

        if (prop == ConstructionProperty.VectorU) {
            return vectorU;
        }

        return null;
    } 

    /**
     * Adds the two-point line formula and its substituted form to the target's document, then the
     * solved line; returns null when the parsed line cannot be solved, after the working steps
     * have already been appended.
     */
    public Equation buildLineThroughPoints(int target, int firstPoint, int secondPoint, Numeric x1, Numeric y1,
            Numeric x2, Numeric y2) {
        MathDocument doc = getDocument(target);
        doc.addEntry(new MathEntry(builder.lineThroughPoints(firstPoint, secondPoint),
                Translator.translate("Równanie prostej przechodzącej przez 2 punkty")));

        LineEquation line = LineEquation.parse(
                builder.lineThroughPointsWithValues(firstPoint, secondPoint, x1, y1, x2, y2).getText(),
                new SolverContext());
        // The mode comes from comparing the two x values, so equal x (a vertical line) takes a
        // different solving path.
        line.setMode(Values.compare(x1.getValue(), x2.getValue()));
        // Assumes the parsed line has at least two step groups and that the second one is a
        // MathDocument.
        doc.appendAll((MathDocument) line.getSteps().get(1));

        if (line.isSolved()) {
            Equation result = createLine(line.getExpression(),
                    new Point(line.getFirstPoint().getX(), line.getFirstPoint().getY()),
                    new Point(line.getSecondPoint().getX(), line.getSecondPoint().getY()));
            doc.addEntry(new MathEntry(
                    builder.lineFromCoefficients(result.getCoefficient().getFormula(), result.getValue().getFormula()),
                    EntryType.Result));
            return result;
        }
        return null;
    }

    /**
     * Angle at A between vectors AB and AC, computed through the vector cosine formula; nothing is
     * written unless A, B and C all have both coordinates.
     */
    public void buildAngleBetweenLines(ConstructionProperty targetProp, ConstructionProperty propA,
            ConstructionProperty propB, ConstructionProperty propC) {

        if (hasBothCoords(propA.ordinal()) && hasBothCoords(propB.ordinal()) && hasBothCoords(propC.ordinal())) {

            // Original entered coordinates are used, not working values.
            calc.expr.Numeric Bx = getOriginalX(propB.ordinal());
            calc.expr.Numeric By = getOriginalY(propB.ordinal());
                    
            calc.expr.Numeric Cx = getOriginalX(propC.ordinal());
            calc.expr.Numeric Cy = getOriginalY(propC.ordinal());
            
            calc.expr.Numeric Ax = getOriginalX(propA.ordinal());
            calc.expr.Numeric Ay = getOriginalY(propA.ordinal());

            int target = targetProp.ordinal();
            // beginStep and endStep bracket every document entry for this target; both sit inside
            // the coordinate check, so an incomplete point leaves no open step.
            beginStep(target);
            MathDocument doc = getDocument(target);

            ExpressionFormatter formatter;
            TextValue title;

            formatter = new ExpressionFormatter();
            title = formatter.format(
                    Translator.translate("Wykorzystamy wzór na cosinus kąta między wektorami. W tym celu wyznaczamy wektory z punktu %s do punktu %s oraz z punktu %s do %s"),
                    termTable.symbols(propA.ordinal()),
                    termTable.symbols(propB.ordinal()),
                    termTable.symbols(propA.ordinal()),
                    termTable.symbols(propC.ordinal()));

            setStepDescription(target, title);

            // Records A, B and C as inputs of the target cell.
            setReferencedCells(target, new int[]{propA.ordinal(), propB.ordinal(), propC.ordinal()});

            ConstructionProperty u = ConstructionProperty.VectorU;
            ConstructionProperty v = ConstructionProperty.VectorV;

            formatter = new ExpressionFormatter();
            title = formatter.format(
                    Translator.translate("Wyznaczamy wektor z punktu %s do punktu %s. Oznaczmy go jako %s"),
                    termTable.symbols(propA.ordinal()),
                    termTable.symbols(propB.ordinal()),
                    termTable.symbols(u.ordinal()));

            doc.addEntry(new MathEntry(builder.vectorDefinition(u.ordinal(), propA.ordinal(), propB.ordinal()), title)); 

            doc.addEntry(new MathEntry(builder.vectorSubstitution(u.ordinal(), propA.ordinal(), propB.ordinal(), Ax, Ay, Bx, By)));

            // Vector u = B - A, e.g. A(1,2), B(4,6) gives u = (3,4).
            Numeric vx = app.expr.Expression.subtract(Bx, Ax);
            Numeric vy = app.expr.Expression.subtract(By, Ay);

            doc.addEntry(new MathEntry(
                    builder.vectorResult(u.ordinal(), vx, vy)));

            formatter = new ExpressionFormatter();
            title = formatter.format(
                    Translator.translate("Wyznaczamy wektor z punktu %s do punktu %s. Oznaczmy go jako %s"),
                    termTable.symbols(propA.ordinal()),
                    termTable.symbols(propC.ordinal()),
                    termTable.symbols(v.ordinal()));

            doc.addEntry(new MathEntry(builder.vectorDefinition(v.ordinal(), propA.ordinal(), propC.ordinal()), title)); 

            doc.addEntry(new MathEntry(builder.vectorSubstitution(v.ordinal(), propA.ordinal(), propC.ordinal(), Ax, Ay, Cx, Cy)));

            // Vector v = C - A, e.g. A(1,2), C(1,5) gives v = (0,3); with the u above, cos =
            // 12/(5*3) = 0.8.
            Numeric mx = app.expr.Expression.subtract(Cx, Ax);
            Numeric my = app.expr.Expression.subtract(Cy, Ay);

            doc.addEntry(new MathEntry(
                    builder.vectorResult(v.ordinal(), mx, my)));

            VectorProblem problem = createVectorDescription();

            // Auto-update is held off while three coordinates are set, so the problem does not
            // recompute on partial input; re-enabling it before the last coordinate makes that
            // final setValue trigger the single recomputation.
            problem.setAutoUpdate(false);
            problem.setValue(VectorQuantity.UxCoordinate.ordinal(), vx);
            problem.setValue(VectorQuantity.UyCoordinate.ordinal(), vy); 
            problem.setValue(VectorQuantity.VxCoordinate.ordinal(), mx);
            problem.setAutoUpdate(true);
            problem.setValue(VectorQuantity.VyCoordinate.ordinal(), my);

            VectorQuantity parameter = VectorQuantity.AngleBetweenUAndV;

            // The angle is computed only when the problem produced a value; with a zero vector (A
            // equal to B or C) it may stay null, and then the cell is left untouched but the step
            // is still closed.
            if (problem.getValue(parameter.ordinal()) != null) {

                problem.selectTarget(parameter.ordinal());

                Numeric angleAlpha = problem.getValue(parameter.ordinal());

                // Writes the angle without notification or validation.
                setCellContent(target, angleAlpha); // ustawiamy komórkę z obliczonym kątem 

                formatter = new ExpressionFormatter();
                title = formatter.format(
                        Translator.translate("Wzór na cosinus kąta między wektorami"));

                // The entry count is read before appending so the first appended entry of the
                // solution can be titled; reading it afterwards would label the wrong entry.
                int sectionIndex = doc.entryCount();
                appendSolution(target, problem.getSolution(parameter.ordinal()), 0, true);
                doc.entryAt(sectionIndex).setDescription(title);
            }
            endStep(target);
        }

    }

}
