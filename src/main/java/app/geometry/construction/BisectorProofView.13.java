package app.geometry.construction;

import app.TermTable;
import app.Validatable;
import app.ExpressionFlag;
import app.ValueType;
import calc.expr.Numeric;
import calc.expr.TokenTags;
import app.equation.ColorPalette;
import app.equation.Equation;
import app.equation.GeometrySolverBase;
import app.equation.TermTriple;
import app.i18n.Translator;
import java.util.LinkedHashMap;

/**
 * Construction view that fills the term table with the cell types, formats,
 * flags and labels for each construction type.
 */
public class BisectorProofView extends GeometrySolverBase implements Validatable {

    /**
     * Decides which branch of the constructor switch ran. It is kept so later code can tell which
     * construction this view was built for.
     */
    private final ConstructionType problemType;
    private final GeometryFormulas builder;
    private TermTriple stepState;
    private Equation lineAB;
    private Equation lineABResult;

    private Equation bisectorAB;
    private Equation angleInfo;
    private Equation perpendicularLineAB;
    private Equation parallelLineAB;
    private Equation lineABReflected;

    private Equation lineAC2;
    private Equation lineACResult;
    private Equation lineAngleBisector2;

    private Equation errorInfo;

    private Numeric firstValue;
    private Numeric lineY;
    private Numeric midpointX;

    /**
     * The labels map is the caller's own map. The switch below writes into it with put, so the
     * caller sees the changed descriptions, and keys written here replace whatever text the caller
     * had for them. The table is likewise changed in place through setTermDisplay and touchTerm.
     */
    public BisectorProofView(ConstructionType type, TermTable table, LinkedHashMap<Integer, String> labels) {
        problemType = type;
        termTable = table;
        descriptions = labels;
        // The builder gets the same table and labels instances before the switch edits them.
        // Whether it sees the per-type descriptions depends on whether it keeps those references
        // rather than reading them once.
        builder = new GeometryFormulas(table, labels);
        stepState = new TermTriple();

        lineAB = new Equation();
        lineABResult = new Equation();
        bisectorAB = new Equation();
        angleInfo = new Equation();
        perpendicularLineAB = new Equation();
        parallelLineAB = new Equation();
        lineABReflected = new Equation();

        lineAC2 = new Equation();
        lineACResult = new Equation();
        lineAngleBisector2 = new Equation();

        errorInfo = new Equation();

        // Only the five point cells are typed as two-dimensional points. Their X and Y coordinate
        // cells further down are left at whatever type the base class gives them.
        setCellType(ConstructionProperty.PointA.ordinal(), ValueType.TwoDimensionalPoint);
        setCellType(ConstructionProperty.PointB.ordinal(), ValueType.TwoDimensionalPoint);
        setCellType(ConstructionProperty.PointC.ordinal(), ValueType.TwoDimensionalPoint);
        setCellType(ConstructionProperty.PointZ.ordinal(), ValueType.TwoDimensionalPoint);
        setCellType(ConstructionProperty.Midpoint.ordinal(), ValueType.TwoDimensionalPoint);

        // VectorU is the only cell typed as a vector here. VectorV is made editable below but
        // keeps the base type.
        setCellType(ConstructionProperty.VectorU.ordinal(), ValueType.Vector);

        // The line, perpendicular, parallel, bisector, reflected, AC and angle-bisector results
        // are all typed as functions. Any new line-valued property needs the same call, or it will
        // not be treated as a function cell.
        setCellType(ConstructionProperty.LineAB.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.PerpendicularLineAB.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.ParallelLineAB.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.BisectorAB.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.LineABReflected.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.LineAC.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.LineAngleBisector.ordinal(), ValueType.Function);

        // DescriptiveCondition is the only text cell. The location-check cases below mark it and
        // give it a question-style description.
        setCellType(ConstructionProperty.DescriptiveCondition.ordinal(), ValueType.Text);

        // Point cells may hold an undefined value, so a point without a result yet is not
        // rejected. Coordinate cells get no such flag.
        setCellFormat(ConstructionProperty.PointA.ordinal(), ExpressionFlag.AllowsUndefinedValue);
        setCellFormat(ConstructionProperty.PointB.ordinal(), ExpressionFlag.AllowsUndefinedValue);
        setCellFormat(ConstructionProperty.PointC.ordinal(), ExpressionFlag.AllowsUndefinedValue);
        setCellFormat(ConstructionProperty.PointZ.ordinal(), ExpressionFlag.AllowsUndefinedValue);
        setCellFormat(ConstructionProperty.Midpoint.ordinal(), ExpressionFlag.AllowsUndefinedValue);

        // Common editable set shared by every construction type. The switch below adds to it per
        // type, and in a few cases turns entries back off with false. Those false calls only work
        // because they come after this block and replace the earlier true. Moving this block after
        // the switch would silently re-enable those cells.
        setCellEditable(ConstructionProperty.PointAX.ordinal(), true);
        setCellEditable(ConstructionProperty.PointAY.ordinal(), true);
        setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
        setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
        // PointC itself is in the common set, unlike PointA and PointB, which are enabled only in
        // the cases that need them.
        setCellEditable(ConstructionProperty.PointC.ordinal(), true);
        setCellEditable(ConstructionProperty.PointCX.ordinal(), true);
        setCellEditable(ConstructionProperty.PointCY.ordinal(), true);
        setCellEditable(ConstructionProperty.MidpointX.ordinal(), true);
        setCellEditable(ConstructionProperty.MidpointY.ordinal(), true);
        setCellEditable(ConstructionProperty.PointAXReflected.ordinal(), true);
        setCellEditable(ConstructionProperty.PointAYReflected.ordinal(), true);
        setCellEditable(ConstructionProperty.PointZX.ordinal(), true);
        setCellEditable(ConstructionProperty.PointZY.ordinal(), true);
        setCellEditable(ConstructionProperty.VectorUX.ordinal(), true);
        setCellEditable(ConstructionProperty.VectorUY.ordinal(), true);
        setCellEditable(ConstructionProperty.VectorV.ordinal(), true);
        setCellEditable(ConstructionProperty.VectorVX.ordinal(), true);
        setCellEditable(ConstructionProperty.VectorVY.ordinal(), true);
        setCellEditable(ConstructionProperty.LineABCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.LineABGeneralCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.LineABGeneralCoefficientB.ordinal(), true);
        setCellEditable(ConstructionProperty.LineABGeneralCoefficientC.ordinal(), true);
        setCellEditable(ConstructionProperty.BisectorABCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.ParallelLLineABCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.PerpendicularLineABCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.SegmentAB.ordinal(), true);
        setCellEditable(ConstructionProperty.LengthAS.ordinal(), true);
        setCellEditable(ConstructionProperty.SegmentAS.ordinal(), true);
        setCellEditable(ConstructionProperty.LengthBS.ordinal(), true);
        setCellEditable(ConstructionProperty.SegmentBS.ordinal(), true);
        setCellEditable(ConstructionProperty.LengthAC.ordinal(), true);
        setCellEditable(ConstructionProperty.SegmentAC.ordinal(), true);
        setCellEditable(ConstructionProperty.LineABReflectedCoefficientA.ordinal(), true);
        // LineAC and AngleBetweenLines are enabled here for all types. TwoLines,
        // AngleBisectorOfTwoLines, TwoLinesDistance, AngleValue and LineLineLocation switch some
        // of these back off below.
        setCellEditable(ConstructionProperty.LineAC.ordinal(), true);
        setCellEditable(ConstructionProperty.LineACCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.LineACGeneralCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.LineACGeneralCoefficientB.ordinal(), true);
        setCellEditable(ConstructionProperty.LineACGeneralCoefficientC.ordinal(), true);
        setCellEditable(ConstructionProperty.AngleBetweenLines.ordinal(), true);
        setCellEditable(ConstructionProperty.LineAngleBisector.ordinal(), true);
        setCellEditable(ConstructionProperty.LineAngleBisectorCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.DistanceBetweenLines.ordinal(), true);
        // DescriptiveCondition starts editable. The three location-check cases set it back to
        // false and mark it.
        setCellEditable(ConstructionProperty.DescriptiveCondition.ordinal(), true);

        // There is no default branch. A ConstructionType not listed here keeps only the common
        // settings above, with the base labels and no marked cell.
        switch (type) {
            case Segment:
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                break;
            case TwoPoints:
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                // Here DistanceFromPointZToLineAB is marked rather than made editable, unlike the
                // other cases, which add it to the editable set.
                setCellMarked(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                break;
            case DistanceFromPointToLine:
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                break;
            // For a point reflected about a line, the B cells are reused for the image point A′.
            // The AB line and segment are relabelled as the line and segment through A and A′, and
            // the bisector cell is relabelled as the line of symmetry. The property names no
            // longer match what the cells show, so formulas reading PointB here read A′.
            case ReflectPointAboutLine: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                // LineAB is set editable here and again at the end of this case. The second call
                // leaves the state unchanged.
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                // The description and the display label for BisectorAB are set together. Changing
                // one without the other leaves the row name and its symbol out of step.
                descriptions.put(ConstructionProperty.BisectorAB.ordinal(), Translator.translate("Równanie prostej do symetrii") + " (k')");
                termTable.setTermDisplay(ConstructionProperty.BisectorAB.ordinal(), new String[] { Translator.translate("k'") }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.BisectorABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej do symetrii"));
                // The label is built from tokens: a base symbol, then the subscript start tag, the
                // subscript text and the subscript end tag. The same four-part pattern is used for
                // every subscripted label in this constructor.
                termTable.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k"), TokenTags.subStart, "AA'", TokenTags.subEnd }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " AA'");
                descriptions.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " AA'");
                descriptions.put(ConstructionProperty.PointB.ordinal(), Translator.translate("Punkt") + " A'");
                descriptions.put(ConstructionProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " A'");
                descriptions.put(ConstructionProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " A'");
                termTable.setTermDisplay(ConstructionProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointB.ordinal(), new String[] { Translator.translate("A'") }, ColorPalette.getGridColor());
                // SegmentAB gets only a display label and no new description, so its description
                // stays the base text for AB.
                termTable.setTermDisplay(ConstructionProperty.SegmentAB.ordinal(), new String[]{Translator.translate("AA'")}, ColorPalette.getGridColor());
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
                setCellEditable(ConstructionProperty.SegmentAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                break;
            }
            // Point reflected about a point. The Midpoint cells are redescribed as the centre of
            // symmetry, and PointB again holds the image A′. Midpoint is not added to the editable
            // set here, unlike in most other cases.
            case ReflectPointAboutPoint: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                // Only the descriptions of the Midpoint cells change. Their display symbols keep
                // the base labels.
                descriptions.put(ConstructionProperty.Midpoint.ordinal(), Translator.translate("Punkt środkowy do symetrii"));
                descriptions.put(ConstructionProperty.MidpointX.ordinal(), Translator.translate("Współrzędna x środka symetrii"));
                descriptions.put(ConstructionProperty.MidpointY.ordinal(), Translator.translate("Współrzędna y środka symetrii"));

                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                descriptions.put(ConstructionProperty.PointB.ordinal(), Translator.translate("Punkt") + " A'");
                descriptions.put(ConstructionProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " A'");
                descriptions.put(ConstructionProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " A'");
                termTable.setTermDisplay(ConstructionProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointB.ordinal(), new String[] { Translator.translate("A'") }, ColorPalette.getGridColor());
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
                break;
            }
            // Point translated by a vector. VectorU is the one cell of the usual per-case set left
            // out here, and PointB is relabelled as the translated point A′.
            case TranslatePointByVector: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);

                descriptions.put(ConstructionProperty.PointB.ordinal(), Translator.translate("Punkt") + " A'");
                descriptions.put(ConstructionProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " A'");
                descriptions.put(ConstructionProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " A'");
                termTable.setTermDisplay(ConstructionProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointB.ordinal(), new String[] { Translator.translate("A'") }, ColorPalette.getGridColor());

                setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
                break;
            }
            // Line translated by a vector. LineABReflected is marked as the result instead of
            // being made editable, and the AB line is relabelled k. PointA and PointB are enabled
            // here, unlike in the point-translation case.
            case TranslateLineByVector: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellMarked(ConstructionProperty.LineABReflected.ordinal(), true);
                // The display label and the two descriptions for the line and its slope are
                // renamed together so the table reads consistently.
                termTable.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                descriptions.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");
                break;
            }
            // Line reflected about a line. LineAB is shown as k, the bisector cell as the symmetry
            // line k′, and LineABReflected is the marked result. PointB is also relabelled A′ in
            // this case.
            case ReflectLineAboutLine: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellMarked(ConstructionProperty.LineABReflected.ordinal(), true);
                descriptions.put(ConstructionProperty.BisectorAB.ordinal(), Translator.translate("Równanie prostej do symetrii") + " (k')");
                termTable.setTermDisplay(ConstructionProperty.BisectorAB.ordinal(), new String[] { Translator.translate("k'") }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.BisectorABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej do symetrii"));
                termTable.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                descriptions.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");
                descriptions.put(ConstructionProperty.PointB.ordinal(), Translator.translate("Punkt") + " A'");
                descriptions.put(ConstructionProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " A'");
                descriptions.put(ConstructionProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " A'");
                termTable.setTermDisplay(ConstructionProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointB.ordinal(), new String[] { Translator.translate("A'") }, ColorPalette.getGridColor());
                // PointB is set editable twice in this case, once above and once here. The later
                // call leaves the same state.
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
                break;
            }
            // Line reflected about a point. The Midpoint cells are described as the centre of
            // symmetry, the line is k, and LineABReflected is the marked result. Unlike
            // ReflectLineAboutLine, BisectorAB is enabled and not relabelled.
            case ReflectLineAboutPoint: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                descriptions.put(ConstructionProperty.Midpoint.ordinal(), Translator.translate("Punkt środkowy do symetrii"));
                descriptions.put(ConstructionProperty.MidpointX.ordinal(), Translator.translate("Współrzędna x środka symetrii"));
                descriptions.put(ConstructionProperty.MidpointY.ordinal(), Translator.translate("Współrzędna y środka symetrii"));
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                termTable.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                descriptions.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");

                descriptions.put(ConstructionProperty.PointB.ordinal(), Translator.translate("Punkt") + " A'");
                descriptions.put(ConstructionProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " A'");
                descriptions.put(ConstructionProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " A'");
                termTable.setTermDisplay(ConstructionProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointB.ordinal(), new String[] { Translator.translate("A'") }, ColorPalette.getGridColor());
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellMarked(ConstructionProperty.LineABReflected.ordinal(), true);
                break;
            }
            // Two lines. LineAC and AngleBetweenLines are turned back off after the common block.
            // This case marks no cell, but it touches PointA and AngleBetweenLines so the table
            // treats them as changed right after setup.
            case TwoLines: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                // These false calls undo the common true for the same cells. They must stay after
                // the common block.
                setCellEditable(ConstructionProperty.LineAC.ordinal(), false);
                setCellEditable(ConstructionProperty.AngleBetweenLines.ordinal(), false);
                termTable.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                // The slope of k is shown with subscript 1 in the accent colour. This is the one
                // place in these cases where a slope label is given a colour other than the grid
                // colour.
                termTable.setTermDisplay(ConstructionProperty.LineABCoefficientA.ordinal(), new String[] { Translator.translate("a"), TokenTags.subStart, "1", TokenTags.subEnd }, ColorPalette.getAccentColor());
                descriptions.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");
                // LineABCoefficientA is already in the common editable set. Repeating the call
                // here keeps the state as it was.
                setCellEditable(ConstructionProperty.LineABCoefficientA.ordinal(), true);
                // touchTerm is called only in this case, after all labels are set. Calling it
                // before the labels were set would act on the earlier display state.
                termTable.touchTerm(ConstructionProperty.PointA.ordinal());
                termTable.touchTerm(ConstructionProperty.AngleBetweenLines.ordinal());
                break;
            }
            // Angle bisector of two lines. The setup is the same as for TwoLines, except that
            // LineAngleBisector, not AngleBetweenLines, is turned off and marked, and nothing is
            // touched.
            case AngleBisectorOfTwoLines: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAC.ordinal(), false);
                setCellEditable(ConstructionProperty.LineAngleBisector.ordinal(), false);
                termTable.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                termTable.setTermDisplay(ConstructionProperty.LineABCoefficientA.ordinal(), new String[] { Translator.translate("a"), TokenTags.subStart, "1", TokenTags.subEnd }, ColorPalette.getAccentColor());
                descriptions.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");
                setCellEditable(ConstructionProperty.LineABCoefficientA.ordinal(), true);
                setCellMarked(ConstructionProperty.LineAngleBisector.ordinal(), true);
                break;
            }
            // Angle bisector at a vertex. PointZ is shown as D, with matching coordinate and
            // distance labels, and PointA is described as the vertex of the angle. PointC and
            // LineAngleBisector are turned off, and LineAngleBisector is the marked cell.
            case AngleBisector: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointC.ordinal(), false);
                setCellEditable(ConstructionProperty.LineAngleBisector.ordinal(), false);
                setCellMarked(ConstructionProperty.LineAngleBisector.ordinal(), true);
                // The Z cells are relabelled to D in both display and description. The property
                // names stay Z, so code reading PointZ here reads D.
                termTable.setTermDisplay(ConstructionProperty.PointZ.ordinal(), new String[] { Translator.translate("D") }, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointZX.ordinal(), new String[] { Translator.translate("x"), TokenTags.subStart, "D", TokenTags.subEnd }, ColorPalette.getGridColor());
                termTable.setTermDisplay(ConstructionProperty.PointZY.ordinal(), new String[] { Translator.translate("y"), TokenTags.subStart, "D", TokenTags.subEnd }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.PointZ.ordinal(), Translator.translate("Punkt") + " D");
                descriptions.put(ConstructionProperty.PointZX.ordinal(), Translator.translate("Współrzędna x punktu") + " D");
                descriptions.put(ConstructionProperty.PointZY.ordinal(), Translator.translate("Współrzędna y punktu") + " D");
                termTable.setTermDisplay(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), new String[] { Translator.translate("d"), TokenTags.subStart, "D,AB", TokenTags.subEnd }, ColorPalette.getGridColor());
                // The distance description is filled in with String.format on the translated
                // pattern. The translation for any language must keep the two %s placeholders, or
                // formatting fails or drops the point and line names.
                descriptions.put(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), String.format(Translator.translate("Odległość punktu %s od prostej %s"), "D", "AB"));
                descriptions.put(ConstructionProperty.PointA.ordinal(), Translator.translate("Punkt") + " A" + " - " + Translator.translate("wierzchołek kąta"));
                // These calls repeat the editable state already set for PointZ and
                // DistanceFromPointZToLineAB at the top of this case.
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZY.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                break;
            }
            // Angle value from three points. PointC and AngleBetweenLines are turned off, and
            // AngleBetweenLines is the marked cell. Unlike AngleBisector, the Z cells keep their
            // base labels.
            case AngleValue: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointC.ordinal(), false);
                setCellEditable(ConstructionProperty.AngleBetweenLines.ordinal(), false);
                setCellMarked(ConstructionProperty.AngleBetweenLines.ordinal(), true);
                descriptions.put(ConstructionProperty.PointA.ordinal(), Translator.translate("Punkt") + " A" + " - " + Translator.translate("wierzchołek kąta"));
                // AngleBetweenLines gets a description for the angle formed by three points, in
                // place of the base text.
                descriptions.put(ConstructionProperty.AngleBetweenLines.ordinal(), Translator.translate("Kąt między trzema punktami"));
                descriptions.put(ConstructionProperty.VectorU.ordinal(), Translator.translate("Wektor") + " u");
                break;
            }
            // Distance between two lines. LineAC and DistanceBetweenLines are turned off, and the
            // general-form coefficients are relabelled. A and B carry no subscript, while the
            // constants are C₁ for the first line and C₂ for the second. This matches the form of
            // two parallel lines that share A and B and differ only in C, as in Ax + By + C₁ = 0
            // and Ax + By + C₂ = 0.
            case TwoLinesDistance: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAC.ordinal(), false);
                setCellEditable(ConstructionProperty.DistanceBetweenLines.ordinal(), false);
                termTable.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                termTable.setTermDisplay(ConstructionProperty.LineABCoefficientA.ordinal(), new String[] { Translator.translate("a"), TokenTags.subStart, "1", TokenTags.subEnd }, ColorPalette.getAccentColor());
                descriptions.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");
                // The second line's A and B cells get the same bare labels as the first line's.
                // Only the C cells tell the two lines apart on screen.
                termTable.setTermDisplay(ConstructionProperty.LineACGeneralCoefficientA.ordinal(), new String[] { Translator.translate("A") }, ColorPalette.getAccentColor());
                termTable.setTermDisplay(ConstructionProperty.LineACGeneralCoefficientB.ordinal(), new String[] { Translator.translate("B") }, ColorPalette.getAccentColor());
                termTable.setTermDisplay(ConstructionProperty.LineACGeneralCoefficientC.ordinal(), new String[] { Translator.translate("C"), TokenTags.subStart, "2", TokenTags.subEnd }, ColorPalette.getAccentColor());
                termTable.setTermDisplay(ConstructionProperty.LineABGeneralCoefficientC.ordinal(), new String[] { Translator.translate("C"), TokenTags.subStart, "1", TokenTags.subEnd }, ColorPalette.getAccentColor());
                descriptions.put(ConstructionProperty.LineABGeneralCoefficientA.ordinal(), Translator.translate("Współczynnik") + " A");
                descriptions.put(ConstructionProperty.LineABGeneralCoefficientB.ordinal(), Translator.translate("Współczynnik") + " B");
                descriptions.put(ConstructionProperty.LineABGeneralCoefficientC.ordinal(), Translator.translate("Współczynnik") + " C I");
                descriptions.put(ConstructionProperty.LineACGeneralCoefficientC.ordinal(), Translator.translate("Współczynnik") + " C II");
                // These cells are already editable from the common block. The calls repeat that
                // state for this case.
                setCellEditable(ConstructionProperty.LineABCoefficientA.ordinal(), true);
                setCellEditable(ConstructionProperty.LineACGeneralCoefficientA.ordinal(), true);
                setCellEditable(ConstructionProperty.LineACGeneralCoefficientB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineACGeneralCoefficientC.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABGeneralCoefficientC.ordinal(), true);
                break;
            }
            // Relative position of two lines. The answer goes in the DescriptiveCondition text
            // cell, which is turned off and marked, and LineAC is turned off as well.
            case LineLineLocation: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAC.ordinal(), false);
                // The false call must come after the common true for DescriptiveCondition, or the
                // marked result cell would stay editable.
                setCellEditable(ConstructionProperty.DescriptiveCondition.ordinal(), false);
                setCellMarked(ConstructionProperty.DescriptiveCondition.ordinal(), true);

                termTable.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                descriptions.put(ConstructionProperty.DescriptiveCondition.ordinal(), Translator.translate("Wzajemne położenie prostych względem siebie"));
                break;
            }
            // Point and line location. The same marked text-cell result as LineLineLocation is
            // used here, but LineAC keeps its common editable state.
            case PointLineLocation: {
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.DescriptiveCondition.ordinal(), false);
                setCellMarked(ConstructionProperty.DescriptiveCondition.ordinal(), true);

                termTable.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                descriptions.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                descriptions.put(ConstructionProperty.DescriptiveCondition.ordinal(), Translator.translate("Czy punkt leży na prostej?"));
                break;
            }
            // Collinearity of three points. PointC and DescriptiveCondition are turned off, and
            // DescriptiveCondition is the marked cell. LineAB is not relabelled here, so it keeps
            // the base AB labels.
            case ThreePointsLocation: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointC.ordinal(), false);
                setCellEditable(ConstructionProperty.DescriptiveCondition.ordinal(), false);
                setCellMarked(ConstructionProperty.DescriptiveCondition.ordinal(), true);

                descriptions.put(ConstructionProperty.DescriptiveCondition.ordinal(), Translator.translate("Czy punkty są współliniowe?"));
                break;
            }
        }
    }


    /**
     * This view reports no constants.
     */
    @Override
    public boolean hasConstants() {
        return false;
    }

    /**
     * A cell counts as usable whenever it is non-null, with no check on its value.
     */
    @Override
    protected boolean isCellUsableStrict(Numeric cell) {
        return cell != null;
    }

    /**
     * The view always reports itself as valid, whatever the cell contents.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Editing is always allowed. Which cells can be edited is decided by the per-cell settings
     * made in the constructor.
     */
    @Override
    public boolean allowsEditing() {
        return true;
    }

    /**
     * Always reports incomplete, so callers relying on this flag never see the construction as
     * finished.
     */
    @Override
    public boolean isComplete() {
        return false;
    }
}
