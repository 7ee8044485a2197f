package app.math.equation;

import app.i18n.Translator;
import app.ExpressionFlag;
import app.TermTable;
import app.Validatable;
import app.ValueType;
import calc.expr.Numeric;
import calc.expr.TokenTags;
import app.geometry.theorem.ExerciseSession;
import java.util.LinkedHashMap;

/**
 * Circle exercise; the construction type decides which cells are shown, marked and computed.
 */
public class Circle extends GeometrySolverBase implements Validatable {

    /**
     * Each construction type picks one branch of the constructor switch, and every constant has a
     * case there. A new constant with no case keeps only the default hidden set and no marked
     * result cell.
     */
    public enum ConstructionType {
        /**
         * The codes are spaced by 1000 and are only stored here. Keep them distinct in case other
         * code compares them.
         */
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

        /**
         * Fixed per constant when the enum is built. Nothing in this class reads it.
         */
        private final int code;

        ConstructionType(int code) {
            this.code = code;
        }
    }

    /**
     * Built from the same term table and solution-text map that this class holds, so both see the
     * same objects.
     */
    private final CircleShape context;
    private TermTriple helper;
    private Equation standardForm;
    private Equation circleEquation;
    private Equation generalForm;
    private Equation angleValues;
    private Equation reflectedStandardForm;
    private Equation equationStore;
    private Equation tangentLine;
    private Equation secondaryResult;
    private Equation randomLine;
    private Equation auxValues;
    private Equation bisectorLine;

    private Numeric coefficientA;
    private Numeric pointBY;
    private Numeric auxPoint2;
    private Numeric pointZ;
    /**
     * Final because the cell layout is chosen once in the constructor. Switching type later would
     * leave the hidden and marked flags of the old type in place.
     */
    private final ConstructionType constructionType;
    /**
     * Kept after construction. The constructor only uses it to seed the perimeter, area, diameter
     * and radius terms.
     */
    private final ExerciseSession expressionFactory;

    /**
     * Creates a circle for the given construction type.
     */
    public Circle(ConstructionType constructionType, ExerciseSession expressionFactory, TermTable termTable, LinkedHashMap<Integer, String> solutionTexts) {
        // The type is stored before any cell setup, though the switch below reads the constructor
        // argument directly.
        this.constructionType = constructionType;
        // The shared term table and text map must be assigned before CircleShape is built and
        // before any setCell* call, since the lines below use these fields.
        this.termTable = termTable;
        this.solutionTexts = solutionTexts;
        // CircleShape gets the map before the switch writes its per-type entries into it. It
        // therefore holds the map itself, not the final texts.
        this.context = new CircleShape(termTable, solutionTexts);
        this.expressionFactory = expressionFactory;

        // Seeds the four measurement cells from the session before the per-type switch runs. The
        // switch then only changes their visibility, marking and touch state, never their values.
        expressionFactory.getSettings().copyTerm(expressionFactory.getIndex(), this.termTable.getTerm(ConstructionParameter.Perimeter.ordinal()));
        expressionFactory.getSettings().copyTerm(expressionFactory.getScore(), this.termTable.getTerm(ConstructionParameter.Area.ordinal()));
        expressionFactory.getSettings().copyTerm(expressionFactory.getCount(), this.termTable.getTerm(ConstructionParameter.Diameter.ordinal()));
        expressionFactory.getSettings().copyTerm(expressionFactory.getTotal(), this.termTable.getTerm(ConstructionParameter.Radius.ordinal()));
        // Each working equation starts empty, so the fields are never null once construction
        // finishes.
        helper = new TermTriple();
        standardForm = new Equation();
        circleEquation = new Equation();
        generalForm = new Equation();
        angleValues = new Equation();
        reflectedStandardForm = new Equation();
        equationStore = new Equation();
        tangentLine = new Equation();
        secondaryResult = new Equation();
        randomLine = new Equation();
        auxValues = new Equation();
        bisectorLine = new Equation();

        // Cell kinds are set once for every construction type. The switch later changes visibility
        // and marking, never the kind, so a cell keeps its kind even when a type reuses it for a
        // different meaning.
        this.setCellType(ConstructionParameter.PointA.ordinal(), ValueType.TwoDimensionalPoint);
        this.setCellType(ConstructionParameter.PointB.ordinal(), ValueType.TwoDimensionalPoint);
        this.setCellType(ConstructionParameter.PointC.ordinal(), ValueType.TwoDimensionalPoint);
        this.setCellType(ConstructionParameter.Midpoint.ordinal(), ValueType.TwoDimensionalPoint);
        this.setCellType(ConstructionParameter.MidpointFromCoefficients.ordinal(), ValueType.TwoDimensionalPoint);
        this.setCellType(ConstructionParameter.GeneralFormEquation.ordinal(), ValueType.Function);
        this.setCellType(ConstructionParameter.StandardFormEquation.ordinal(), ValueType.Function);
        this.setCellType(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), ValueType.Function);
        this.setCellType(ConstructionParameter.TangentLine.ordinal(), ValueType.Function);
        this.setCellType(ConstructionParameter.RandomLine.ordinal(), ValueType.Function);
        this.setCellType(ConstructionParameter.BisectorLine.ordinal(), ValueType.Function);
        this.setCellType(ConstructionParameter.VectorU.ordinal(), ValueType.Vector);
        this.setCellType(ConstructionParameter.DescriptiveCondition.ordinal(), ValueType.Text);

        // These cells start hidden for every type. Each switch case re-shows only what it needs
        // with setCellHidden(..., false), so this block must run before the switch or those
        // re-shows would be undone.
        this.setCellHidden(ConstructionParameter.MidpointFromCoefficients.ordinal(), true);
        this.setCellHidden(ConstructionParameter.MidpointX.ordinal(), true);
        this.setCellHidden(ConstructionParameter.MidpointY.ordinal(), true);
        this.setCellHidden(ConstructionParameter.PointAX.ordinal(), true);
        this.setCellHidden(ConstructionParameter.PointAY.ordinal(), true);
        this.setCellHidden(ConstructionParameter.PointBX.ordinal(), true);
        this.setCellHidden(ConstructionParameter.PointBY.ordinal(), true);
        this.setCellHidden(ConstructionParameter.PointCX.ordinal(), true);
        this.setCellHidden(ConstructionParameter.PointCY.ordinal(), true);
        this.setCellHidden(ConstructionParameter.GeneralFormEquation.ordinal(), true);
        this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), true);
        this.setCellHidden(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), true);
        this.setCellHidden(ConstructionParameter.TangentLine.ordinal(), true);
        this.setCellHidden(ConstructionParameter.TangentLineCoefficientA.ordinal(), true);
        this.setCellHidden(ConstructionParameter.RandomLine.ordinal(), true);
        this.setCellHidden(ConstructionParameter.RandomLineCoefficientA.ordinal(), true);
        this.setCellHidden(ConstructionParameter.BisectorLine.ordinal(), true);
        this.setCellHidden(ConstructionParameter.BisectorLineCoefficientA.ordinal(), true);
        this.setCellHidden(ConstructionParameter.VectorU.ordinal(), true);
        this.setCellHidden(ConstructionParameter.VectorUX.ordinal(), true);
        this.setCellHidden(ConstructionParameter.VectorUY.ordinal(), true);
        this.setCellHidden(ConstructionParameter.DescriptiveCondition.ordinal(), true);
        this.setCellHidden(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(), true);
        this.setCellHidden(ConstructionParameter.RadiusOfSecondCircle.ordinal(), true);

        // Every case follows the same pattern. It hides the inputs the type does not use, shows
        // and marks the result cells, then overrides labels and touches the terms it computes. A
        // later call on the same cell wins, so order inside a case matters.
        switch(constructionType) {
            // The general-form equation is the marked result here. The midpoint derived from the
            // coefficients is shown instead of the plain midpoint cell.
            case Standard:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Midpoint.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                // Reverses the default hide above. Moving this before the default block would
                // leave the result cell hidden.
                this.setCellHidden(ConstructionParameter.GeneralFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.GeneralFormEquation.ordinal(), true);
                // Only the result cell of each type gets HasHighestPriority. Types that set no
                // format leave the cell with its default format.
                this.setCellFormat(ConstructionParameter.GeneralFormEquation.ordinal(), ExpressionFlag.HasHighestPriority);
                this.setCellHidden(ConstructionParameter.MidpointFromCoefficients.ordinal(), false);
                break;
            // This is the only case that enables RandomLine, and it leaves that cell hidden. The
            // midpoint stays visible and is marked as a result, along with the other four
            // measurements.
            case General:
                this.setCellEnabled(ConstructionParameter.RandomLine.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.StandardFormEquation.ordinal(), true);
                this.setCellFormat(ConstructionParameter.StandardFormEquation.ordinal(), ExpressionFlag.HasHighestPriority);
                this.setCellMarked(ConstructionParameter.Midpoint.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Radius.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Area.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Perimeter.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Diameter.ordinal(), true);
                // Touching marks these terms for the term table's own handling. Each case touches
                // the cells it treats as results. Here that is the midpoint and the four
                // measurements that are also marked above.
                termTable.touchTerm(ConstructionParameter.Midpoint.ordinal());
                termTable.touchTerm(ConstructionParameter.Radius.ordinal());
                termTable.touchTerm(ConstructionParameter.Diameter.ordinal());
                termTable.touchTerm(ConstructionParameter.Area.ordinal());
                termTable.touchTerm(ConstructionParameter.Perimeter.ordinal());
                break;
            // Point A keeps its visible cell and gets a custom label below. Point B, point C and
            // all four measurements are hidden, so the tangent line is the only marked result.
            case Tangent:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointY.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Area.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Perimeter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Diameter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Midpoint.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.MidpointFromCoefficients.ordinal(), false);
                this.setCellHidden(ConstructionParameter.TangentLine.ordinal(), false);
                this.setCellMarked(ConstructionParameter.TangentLine.ordinal(), true);
                this.setCellFormat(ConstructionParameter.TangentLine.ordinal(), ExpressionFlag.HasHighestPriority);
                // Writes into the caller's map. The same key can get a different text under
                // another construction type, so the label of PointA depends on the type chosen
                // here.
                this.solutionTexts.put(ConstructionParameter.PointA.ordinal(), Translator.translate("Punkt przejścia stycznej"));
                break;
            // Points A, B and C all stay visible as inputs. The midpoint, radius and the three
            // derived measurements are marked and touched.
            case ThreePoints:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointY.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.StandardFormEquation.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Area.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Perimeter.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Diameter.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Radius.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Midpoint.ordinal(), true);
                termTable.touchTerm(ConstructionParameter.Midpoint.ordinal());
                termTable.touchTerm(ConstructionParameter.Radius.ordinal());
                termTable.touchTerm(ConstructionParameter.Diameter.ordinal());
                termTable.touchTerm(ConstructionParameter.Area.ordinal());
                termTable.touchTerm(ConstructionParameter.Perimeter.ordinal());
                break;
            // Only point A stays visible as an input. The midpoint is not marked here, unlike the
            // three-point case, and the radius is marked and touched as a result.
            case TwoPoints:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointY.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.StandardFormEquation.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Area.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Perimeter.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Diameter.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Radius.ordinal(), true);
                termTable.touchTerm(ConstructionParameter.Radius.ordinal());
                termTable.touchTerm(ConstructionParameter.Diameter.ordinal());
                termTable.touchTerm(ConstructionParameter.Area.ordinal());
                termTable.touchTerm(ConstructionParameter.Perimeter.ordinal());
                this.solutionTexts.put(ConstructionParameter.PointA.ordinal(), Translator.translate("Punkt na okręgu"));
                break;
            // All three point cells are hidden. The midpoint and radius remain visible as given
            // values. Only diameter, area and perimeter are touched, and only the standard form is
            // marked.
            case MiddlePointAndRadius:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointY.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.StandardFormEquation.ordinal(), true);
                termTable.touchTerm(ConstructionParameter.Diameter.ordinal());
                termTable.touchTerm(ConstructionParameter.Area.ordinal());
                termTable.touchTerm(ConstructionParameter.Perimeter.ordinal());
                break;
            // Points A and B stay visible and both get the same label. The midpoint is marked and
            // touched, while the radius is neither marked nor touched.
            case RadiusAndTwoPoints:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointY.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.StandardFormEquation.ordinal(), true);
                this.setCellMarked(ConstructionParameter.Midpoint.ordinal(), true);
                termTable.touchTerm(ConstructionParameter.Midpoint.ordinal());
                termTable.touchTerm(ConstructionParameter.Diameter.ordinal());
                termTable.touchTerm(ConstructionParameter.Area.ordinal());
                termTable.touchTerm(ConstructionParameter.Perimeter.ordinal());
                this.solutionTexts.put(ConstructionParameter.PointA.ordinal(), Translator.translate("Punkt na okręgu"));
                this.solutionTexts.put(ConstructionParameter.PointB.ordinal(), Translator.translate("Punkt na okręgu"));
                break;
            // PointB is reused as the image centre and relabelled "S'". Its x and y cells get
            // matching labels even though they stay hidden, so any step text that names them stays
            // consistent.
            case ReflectAboutLine:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointY.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Area.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Perimeter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Diameter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.StandardFormEquation.ordinal(), true);
                // Both the original and the reflected standard forms are marked. BisectorLine is
                // the only line cell left visible.
                this.setCellHidden(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), true);
                this.setCellHidden(ConstructionParameter.BisectorLine.ordinal(), false);
                this.solutionTexts.put(ConstructionParameter.PointB.ordinal(), Translator.translate("Środek okręgu przekształconego"));
                this.solutionTexts.put(ConstructionParameter.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " S'");
                this.solutionTexts.put(ConstructionParameter.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " S'");
                this.termTable.setTermDisplay(ConstructionParameter.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointB.ordinal(), new String[]{Translator.translate("S'")}, ColorPalette.getGridColor());
                // Re-hides PointBX and PointBY after relabelling. Their default hide came before
                // and is unaffected, but this keeps the block self-contained.
                this.setCellHidden(ConstructionParameter.PointBX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointBY.ordinal(), true);
                // RandomLine is relabelled as the line through S and S', then hidden again at the
                // end of this case. It is labelled but not shown.
                this.termTable.setTermDisplay(ConstructionParameter.RandomLine.ordinal(), new String[] {
                        Translator.translate("l"),
                        TokenTags.subStart,
                        "SS'",
                        TokenTags.subEnd
                }, ColorPalette.getGridColor());
                this.solutionTexts.put(ConstructionParameter.RandomLine.ordinal(), Translator.translate("Równanie prostej") + " SS'");
                this.solutionTexts.put(ConstructionParameter.RandomLineCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " SS'");
                this.setCellHidden(ConstructionParameter.RandomLine.ordinal(), true);
                break;
            // Point A is reused as the centre of symmetry with its own coordinate texts. Point B
            // becomes the image centre, labelled the same way as in the other transformation
            // cases.
            case ReflectAboutPoint:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointY.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Area.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Perimeter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Diameter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.StandardFormEquation.ordinal(), true);
                this.setCellHidden(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), true);
                this.solutionTexts.put(ConstructionParameter.PointA.ordinal(), Translator.translate("Punkt środkowy do symetrii"));
                this.solutionTexts.put(ConstructionParameter.PointAX.ordinal(), Translator.translate("Współrzędna x środka symetrii"));
                this.solutionTexts.put(ConstructionParameter.PointAY.ordinal(), Translator.translate("Współrzędna y środka symetrii"));
                this.solutionTexts.put(ConstructionParameter.PointB.ordinal(), Translator.translate("Środek okręgu przekształconego"));
                this.solutionTexts.put(ConstructionParameter.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " S'");
                this.solutionTexts.put(ConstructionParameter.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " S'");
                this.termTable.setTermDisplay(ConstructionParameter.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointB.ordinal(), new String[]{Translator.translate("S'")}, ColorPalette.getGridColor());
                this.setCellHidden(ConstructionParameter.PointBX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointBY.ordinal(), true);
                break;
            // Same layout as the point reflection, except that point A is hidden and VectorU is
            // shown as the input. VectorUX and VectorUY stay hidden from the defaults.
            case TranslationByVector:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointY.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Area.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Perimeter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Diameter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.StandardFormEquation.ordinal(), true);
                this.setCellHidden(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), true);
                this.setCellHidden(ConstructionParameter.VectorU.ordinal(), false);
                this.solutionTexts.put(ConstructionParameter.PointB.ordinal(), Translator.translate("Środek okręgu przekształconego"));
                this.solutionTexts.put(ConstructionParameter.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " S'");
                this.solutionTexts.put(ConstructionParameter.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " S'");
                this.termTable.setTermDisplay(ConstructionParameter.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "S'", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointB.ordinal(), new String[]{Translator.translate("S'")}, ColorPalette.getGridColor());
                this.setCellHidden(ConstructionParameter.PointBX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointBY.ordinal(), true);
                break;
            // Reuses transformation cells for a second circle. ReflectedStandardFormEquation holds
            // circle II and PointB holds its centre "S₂". PointA is the marked tangency or
            // intersection point.
            case TwoCircles:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointY.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Area.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Perimeter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Diameter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.StandardFormEquation.ordinal(), true);
                // DescriptiveCondition is a Text cell. It is shown and marked only in the three
                // relation types: TwoCircles, CircleAndLine and CircleAndPoint.
                this.setCellHidden(ConstructionParameter.DescriptiveCondition.ordinal(), false);
                this.setCellMarked(ConstructionParameter.DescriptiveCondition.ordinal(), true);
                // RadiusOfSecondCircle is re-shown only in this case. DistanceBetweenTwoCenters
                // stays hidden from the defaults.
                this.setCellHidden(ConstructionParameter.RadiusOfSecondCircle.ordinal(), false);
                this.solutionTexts.put(ConstructionParameter.PointA.ordinal(), Translator.translate("Punkt styczności lub przecięcia"));
                this.termTable.setTermDisplay(ConstructionParameter.PointA.ordinal(), new String[]{"P"}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointAX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointAY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.solutionTexts.put(ConstructionParameter.PointAX.ordinal(), Translator.translate("Współrzędna x punktu") + " P");
                this.solutionTexts.put(ConstructionParameter.PointAY.ordinal(), Translator.translate("Współrzędna y punktu") + " P");
                this.setCellHidden(ConstructionParameter.PointAX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointAY.ordinal(), true);
                this.setCellMarked(ConstructionParameter.PointA.ordinal(), true);
                // This display label is set for the second-circle equation cell, which is shown
                // and marked two lines later.
                this.termTable.setTermDisplay(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), new String[]{Translator.translate("l")}, ColorPalette.getGridColor());
                this.solutionTexts.put(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), Translator.translate("Równanie okręgu") + " II");
                this.setCellHidden(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.ReflectedStandardFormEquation.ordinal(), true);
                this.solutionTexts.put(ConstructionParameter.PointB.ordinal(), Translator.translate("Środek okręgu") + " II");
                this.solutionTexts.put(ConstructionParameter.PointBX.ordinal(), Translator.translate("Współrzędna x środka okręgu") + " II");
                this.solutionTexts.put(ConstructionParameter.PointBY.ordinal(), Translator.translate("Współrzędna y środka okręgu") + " II");
                this.termTable.setTermDisplay(ConstructionParameter.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "S₂", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "S₂", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointB.ordinal(), new String[]{Translator.translate("S₂")}, ColorPalette.getGridColor());
                this.setCellHidden(ConstructionParameter.PointBX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointBY.ordinal(), true);
                // Touches every cell this case treats as given or derived, including the text
                // condition. The touches come after the label and visibility changes.
                this.termTable.touchTerm(ConstructionParameter.StandardFormEquation.ordinal());
                this.termTable.touchTerm(ConstructionParameter.RadiusOfSecondCircle.ordinal());
                this.termTable.touchTerm(ConstructionParameter.PointB.ordinal());
                this.termTable.touchTerm(ConstructionParameter.ReflectedStandardFormEquation.ordinal());
                this.termTable.touchTerm(ConstructionParameter.PointA.ordinal());
                this.termTable.touchTerm(ConstructionParameter.DescriptiveCondition.ordinal());
                break;
            // PointB and PointC are hidden, and RandomLine is shown as the given line. PointA is
            // relabelled "P" and marked as the tangency or intersection point.
            case CircleAndLine:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointY.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Area.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Perimeter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Diameter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.StandardFormEquation.ordinal(), true);
                this.setCellHidden(ConstructionParameter.DescriptiveCondition.ordinal(), false);
                this.setCellMarked(ConstructionParameter.DescriptiveCondition.ordinal(), true);
                this.setCellHidden(ConstructionParameter.RandomLine.ordinal(), false);
                this.solutionTexts.put(ConstructionParameter.PointA.ordinal(), Translator.translate("Punkt styczności lub przecięcia"));
                this.termTable.setTermDisplay(ConstructionParameter.PointA.ordinal(), new String[]{"P"}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointAX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointAY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.solutionTexts.put(ConstructionParameter.PointAX.ordinal(), Translator.translate("Współrzędna x punktu") + " P");
                this.solutionTexts.put(ConstructionParameter.PointAY.ordinal(), Translator.translate("Współrzędna y punktu") + " P");
                this.setCellHidden(ConstructionParameter.PointAX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointAY.ordinal(), true);
                this.setCellMarked(ConstructionParameter.PointA.ordinal(), true);
                // DistanceBetweenTwoCenters is reused for the distance from the centre to the
                // line. It is relabelled here and stays hidden.
                this.termTable.setTermDisplay(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(), new String[]{Translator.translate("d"), TokenTags.subStart, "S,l", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.solutionTexts.put(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(), Translator.translate("Odległość środka okręgu od prostej"));
                this.setCellHidden(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(), true);
                this.termTable.touchTerm(ConstructionParameter.StandardFormEquation.ordinal());
                this.termTable.touchTerm(ConstructionParameter.RandomLine.ordinal());
                this.termTable.touchTerm(ConstructionParameter.PointA.ordinal());
                this.termTable.touchTerm(ConstructionParameter.DescriptiveCondition.ordinal());
                break;
            // PointA is hidden. PointB is reused as the given point "P", with its coordinate cells
            // relabelled and hidden.
            case CircleAndPoint:
                this.setCellHidden(ConstructionParameter.Root0.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root1.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Root2.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointY.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralB.ordinal(), true);
                this.setCellHidden(ConstructionParameter.CoefficientGeneralC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointA.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointC.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Area.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Perimeter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.Diameter.ordinal(), true);
                this.setCellHidden(ConstructionParameter.StandardFormEquation.ordinal(), false);
                this.setCellMarked(ConstructionParameter.StandardFormEquation.ordinal(), true);
                this.setCellHidden(ConstructionParameter.DescriptiveCondition.ordinal(), false);
                this.setCellMarked(ConstructionParameter.DescriptiveCondition.ordinal(), true);
                this.solutionTexts.put(ConstructionParameter.PointB.ordinal(), Translator.translate("Punkt") + " P");
                this.termTable.setTermDisplay(ConstructionParameter.PointB.ordinal(), new String[]{"P"}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.termTable.setTermDisplay(ConstructionParameter.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "P", TokenTags.subEnd}, ColorPalette.getGridColor());
                this.solutionTexts.put(ConstructionParameter.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " P");
                this.solutionTexts.put(ConstructionParameter.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " P");
                this.setCellHidden(ConstructionParameter.PointBX.ordinal(), true);
                this.setCellHidden(ConstructionParameter.PointBY.ordinal(), true);
                // The same distance cell as in CircleAndLine is relabelled here for the
                // centre-to-point distance, and stays hidden.
                this.termTable.setTermDisplay(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(), new String[]{Translator.translate("|SP|")}, ColorPalette.getGridColor());
                this.solutionTexts.put(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(), Translator.translate("Odległość między środkiem okręgu a punktem"));
                this.setCellHidden(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(), true);
                this.termTable.touchTerm(ConstructionParameter.StandardFormEquation.ordinal());
                // RandomLine is touched even though it stays hidden from the defaults in this
                // case.
                this.termTable.touchTerm(ConstructionParameter.RandomLine.ordinal());
                this.termTable.touchTerm(ConstructionParameter.PointB.ordinal());
                this.termTable.touchTerm(ConstructionParameter.DescriptiveCondition.ordinal());
                break;
        }
    }

    /**
     * Always reports valid. This class never rejects an input combination for any construction
     * type.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Treats any non-null term as usable. A zero or negative value passes this check, so range
     * rules must be applied elsewhere.
     */
    @Override
    protected boolean isCellUsableStrict(Numeric term) {
        return term != null;
    }
}
