package app.triangle2;

import static app.triangle2.TriangleProperty.*;
import static app.triangle2.TriangleProperty.Alpha;
import static app.triangle2.TriangleProperty.Beta;
import static app.triangle2.TriangleProperty.Circumradius;
import static app.triangle2.TriangleProperty.Gamma;
import static app.triangle2.TriangleProperty.Inradius;
import static app.triangle2.TriangleProperty.Perimeter;
import static app.triangle2.TriangleProperty.SideA;
import static app.triangle2.TriangleProperty.SideB;
import static app.triangle2.TriangleProperty.SideC;

import app.PolynomialFormatter;
import app.TermTable;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.Variable;
import app.i18n.Translator;
import java.util.ArrayList;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import java.util.Arrays;
import app.ErrorLog;
import app.TextStyle;
import calc.expr.Expression;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;
import app.equation.EquationSolver2;
import app.equation.EquationSolver2.SolveMethod;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.TheoremLabels;
import app.equation.EquationSolver;
import calc.expr.ExpressionSet;
import calc.expr.Bounds;
import app.RenderedExpression;
import calc.expr.TriangleClassifier;
import calc.expr.TokenTags;
import app.Message;
import java.util.LinkedHashMap;
import calc.expr.ExpressionCheck;

public class TriangleSolver extends FormulaBase {
    
    public enum TriangleType {
        Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare
    }
    
    private Numeric secondBeta;
    private Numeric secondGamma;
    private Numeric secondSideA;
    private Numeric secondSideB;
    private Numeric secondSideC;
    private Numeric secondHeightA;
    private Numeric secondHeightB;
    private Numeric secondHeightC;
    
    private TriangleClass angleType;
    
    protected TriangleType triangleType;
    
    private ShapeType helperRule;
    private SolutionMethod annotation;
    private SolutionMethod kind2;
    private TriangleProperty selectedElement;
    private Numeric inradius;
    private Numeric circumradius;
    private Numeric medianA;
    private Numeric medianB;
    private Numeric medianC;
    private Numeric bisectorA;
    private Numeric bisectorB;
    private Numeric bisectorC;
    private Numeric secondArea;
    private Numeric secondPerimeter;
    private Numeric secondInradius;
    private Numeric secondCircumradius;
    private Numeric hypotenuseMedian;
    
    TriangleShape triangle;
    TriangleShape fallbackSolver;
    
    private TriangleSolver subSolver;
    private TriangleProperty excludedAngle;
    private TrigonometryModule cosineSolver;
    private Variable angleValue;
    private Numeric extraValue;
    private String label;
    private Numeric sideA;
    private Numeric sideB;
    private Numeric sideC;
    private Numeric heightA;
    private Numeric heightB;
    private Numeric heightC;
    private Numeric alpha;
    private Numeric beta2;
    private Numeric gamma2;
    // second set of angles, present when the data give two solutions
    private Numeric secondAlpha;
    private final ShapeType kind;
    

    public static String titleFor(ShapeType r){
        if(r == ShapeType.RightTriangle )
            return Translator.translate("Trójkąt prostokątny");
        else if (r == ShapeType.PythagoreanTheorem)
            return Translator.translate("Twierdzenie Pitagorasa");
        else if (r == ShapeType.EquilateralTriangle)
            return Translator.translate("Trójkąt równoboczny");
        else if (r == ShapeType.IsoscelesTriangle)
            return Translator.translate("Trójkąt równoramienny");
        else if (r == ShapeType.HalfEquilateralTriangle)
            return Translator.translate("Trójkąt") + " 30-60-90";
        else if (r == ShapeType.HalfSquareTriangle)
            return Translator.translate("Trójkąt") + " 45-45-90";
        else if (r == ShapeType.SineTheorem)
            return Translator.translate("Twierdzenie sinusów");
        else if (r == ShapeType.CosineTheorem)
            return Translator.translate("Twierdzenie cosinusów");
        else
            return Translator.translate("Trójkąt");
    }

    
    public TriangleSolver(ShapeType r){
        super();
        kind = r;
        TermTable table = null;
        ShapeType fullRule = r;
        if (fullRule == ShapeType.Triangle)
            table = TriangleShape.buildFullFormulas(true);
        else if (fullRule == ShapeType.RightTriangle)
            table = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
        else if (fullRule == ShapeType.PythagoreanTheorem){
            table = RightTriangleFormulas.buildSideTable();
        }
        else if (fullRule == ShapeType.EquilateralTriangle){
            table = TriangleFormulas.buildFullFormulas(true);
        }
        else if (fullRule == ShapeType.IsoscelesTriangle){
            table = TriangleProblem.buildSymbolsFor(TriangleProperty.Alpha, true);
        }
        else if (fullRule == ShapeType.HalfEquilateralTriangle){
            table = TriangleFormulas2.buildTable(TriangleProperty.Gamma, true);
        }
        else if (fullRule == ShapeType.HalfSquareTriangle){
            table = RightTriangle.buildTable(TriangleProperty.Gamma, true);
        }
        else if (fullRule == ShapeType.SineTheorem){
            table = TriangleShape.buildCosineFormulas(true);
        }
        else if (fullRule == ShapeType.CosineTheorem){
            table = TriangleShape.buildSineFormulas(true);
        }
        initSolver(table);
        this.labels = vertexNamesFor(r);
    }


    // vertex opposite the longest side, or the obtuse angle when the sides are not all known
    private TriangleProperty largestAngleVertex() {
        if (sideA != null && sideB != null && sideC != null) {
            double a = sideA.getValue();
            double b = sideB.getValue();
            double c = sideC.getValue();
            double maxValue = Math.max(Math.max(a, b), c);
            // Ties pick the first match in the order alpha, beta, gamma; with sides 3, 5, 5 this
            // returns Beta.
            return a == maxValue ? TriangleProperty.Alpha : b == maxValue ? TriangleProperty.Beta : TriangleProperty.Gamma;
        }
        // Only an angle over 90 counts here, so with no three sides and an acute or right triangle
        // the result is null and callers must not dereference it.
        if (alpha != null && alpha.getValue() > 90)
            return TriangleProperty.Alpha;
        if (beta2 != null && beta2.getValue() > 90)
            return TriangleProperty.Beta;
        if (gamma2 != null && gamma2.getValue() > 90)
            return TriangleProperty.Gamma;
        return null;
    }

    
    /**
     * A solver used as a helper under any rule other than Triangle reports NotSupported unless an
     * alternative method was set explicitly; a set method always wins over the passed default.
     */
    private SolutionMethod resolveAltMethod(SolutionMethod p){
        if(helperRule != null && helperRule != ShapeType.Triangle && kind2 == null)
            return SolutionMethod.NotSupported;
        else if (kind2 != null)
            return kind2;
        return p;
    }
    
    /**
     * Same precedence as the alternative method, applied to the main annotation.
     */
    private SolutionMethod resolveMainMethod(SolutionMethod p){
        if(helperRule != null && helperRule != ShapeType.Triangle && annotation == null)
            return SolutionMethod.NotSupported;
        else if (annotation != null)
            return annotation;
        return p;
    }
    

    /**
     * Maps a known side and angle to the problem that adds the height from the remaining vertex;
     * any other pair gives null.
     */
    private SolutionMethod findHeightMethod(TriangleProperty h, TriangleProperty angle) {
        SolutionMethod result = null;
        if (h == TriangleProperty.SideB && angle == TriangleProperty.Gamma) {
            result = SolutionMethod.TriangleByHeightASideBAndGamma;
        } else if (h == TriangleProperty.SideC && angle == TriangleProperty.Beta) {
            result = SolutionMethod.TriangleByHeightASideCAndBeta;
        } else if (h == TriangleProperty.SideA && angle == TriangleProperty.Beta) {
            result = SolutionMethod.TriangleByHeightCSideAAndBeta;
        } else if (h == TriangleProperty.SideB && angle == TriangleProperty.Alpha) {
            result = SolutionMethod.TriangleByHeightCSideBAndAlpha;
        } else if (h == TriangleProperty.SideA && angle == TriangleProperty.Gamma) {
            result = SolutionMethod.TriangleByHeightBSideAAndGamma;
        } else if (h == TriangleProperty.SideC && angle == TriangleProperty.Alpha) {
            result = SolutionMethod.TriangleByHeightBSideCAndAlpha;
        }
        return result;
    }


    private boolean isSolvable(TriangleProperty s, ArrayList<Integer> knownInd){
        
        // Both the deduction and a non-null cell are required, so an element that deduces but has
        // no stored term is treated as unsolved.
        return deduce(s, knownInd) && getCellContent(s.ordinal()) != null;
    }


    /**
     * Only elements equal to the height on the hypotenuse are handled here; every other element
     * returns false, and the cast assumes the shape holds right-triangle formulas.
     */
    private boolean tryApplySideRules(TriangleProperty s, ArrayList<Integer> indexList){

        RightTriangleFormulas fs = (RightTriangleFormulas) triangle;
        if(s == fs.getHeightToBase()){
            // Two hypotenuse segments give the height directly, so this check comes before the
            // pairs that need a leg or an angle.
            if( indexList.contains(fs.getSegmentOfSide(fs.getLegA()).ordinal()) && indexList.contains(fs.getSegmentOfSide(fs.getLegB()).ordinal())){
                solveRightTriangle(s);
                return true;
            }
            else if(indexList.contains(fs.getSegmentOfSide(fs.getLegA()).ordinal())
                    && indexList.contains(fs.getLegA().ordinal())
                    && s == fs.getHeightToBase()){
                solveRightByHeight(s, fs.getSegmentOfSide(fs.getLegA()), fs.getLegA(), fs.getSegmentOfSide(fs.getLegA()));
                return true;

            }
            else if(indexList.contains(fs.getSegmentOfSide(fs.getLegB()).ordinal()) 
                    && indexList.contains(fs.getLegB().ordinal())
                    && s == fs.getHeightToBase()){


                solveRightByHeight(s, fs.getSegmentOfSide(fs.getLegB()), fs.getLegB(), fs.getSegmentOfSide(fs.getLegB()));
                return true;

            }

            else if(indexList.contains(fs.getLegA().ordinal()) 
                && indexList.contains(fs.getAngleB().ordinal()) 
                && ! inputs.contains(fs.getLegB().ordinal())){

                solveGeneral(s, fs.getLegA());
                return true;
            }
            else if(indexList.contains(fs.getAngleA().ordinal()) 
                && indexList.contains(fs.getLegB().ordinal()) 
                && ! inputs.contains(fs.getLegA().ordinal())){

            solveGeneral(s, fs.getLegB());
            return true;

            }

            else if(s == fs.getHeightToBase()
                && indexList.contains(fs.getSegmentOfSide(fs.getLegA()).ordinal()) 
                && indexList.contains(fs.getSegmentAngle(fs.getSegmentOfSide(fs.getLegA())).ordinal())){
                solveRightByHeight(s, fs.getSegmentOfSide(fs.getLegA()), fs.getSegmentOfSide(fs.getLegA()), fs.getSegmentAngle(fs.getSegmentOfSide(fs.getLegA())));
                return true;
            }
            else if(s == fs.getHeightToBase()
                && indexList.contains(fs.getSegmentOfSide(fs.getLegB()).ordinal()) 
                && indexList.contains(fs.getSegmentAngle(fs.getSegmentOfSide(fs.getLegB())).ordinal())){
                solveRightByHeight(s, fs.getSegmentOfSide(fs.getLegB()), fs.getSegmentOfSide(fs.getLegB()), fs.getSegmentAngle(fs.getSegmentOfSide(fs.getLegB())));
                return true;
            }


        }
        return false;
    }

    /**
     * Each branch checks the rule, the recorded type and the shape class together, so a cast below
     * cannot fail for a shape built under another rule.
     */
    private boolean tryApplySpecialRules(TriangleProperty s, ArrayList<Integer> indexList){

        if(kind == ShapeType.RightTriangle
                && angleType == TriangleClass.Right
                && triangle instanceof RightTriangleFormulas){
                // The median to the hypotenuse is left to its own branch, as it follows from the
                // hypotenuse alone.
                if(s != ((RightTriangleFormulas) triangle).getMedianToHypotenuse()
                    && indexList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal())
                    && indexList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) {
                        deriveRightMedianSide(s);
                        return true;
                }
                if(s == ((RightTriangleFormulas) triangle).getMedianToHypotenuse()
                    && indexList.contains(((RightTriangleFormulas) triangle).getHypotenuse().ordinal())) { 
                        solveRightThirdSide();
                        return true;
                }
                return false;
        }

        if(kind == ShapeType.IsoscelesTriangle
                && triangleType == TriangleType.Isosceles
                && triangle instanceof TriangleProblem){
                if(s == ((TriangleProblem) triangle).getMedianA() && indexList.contains(((TriangleProblem) triangle).getHeightA().ordinal()))
                {
                    deriveIsoscelesHeight(s);
                    return true;
                }
                if(s == ((TriangleProblem) triangle).getMedianA() 
                && indexList.contains(((TriangleProblem) triangle).getSideA().ordinal())
                && indexList.contains(((TriangleProblem) triangle).getMedianB().ordinal()))
                {
                    deriveRightSideEquations(s);
                    return true;
                }
                else if(s == ((TriangleProblem) triangle).getMedianB() 
                    && indexList.contains(((TriangleProblem) triangle).getSideA().ordinal())
                    && indexList.contains(((TriangleProblem) triangle).getMedianA().ordinal()))
                {
                    deriveRightSideEquations(s);
                    return true;
                }
                else if(s == ((TriangleProblem) triangle).getMedianA() 
                    && indexList.contains(((TriangleProblem) triangle).getSideB().ordinal())
                    && indexList.contains(((TriangleProblem) triangle).getMedianB().ordinal()))
                {
                    buildIsoscelesSolution();
                    return true;
                }
        }

        return false;
    }

    private boolean tryApplyRightRules(TriangleProperty s, ArrayList<Integer> indexList){

        if(kind == ShapeType.RightTriangle
                && angleType == TriangleClass.Right
                && triangle instanceof RightTriangleFormulas){

            RightTriangleFormulas n2 = (RightTriangleFormulas) triangle;
            // The order of the checks sets priority: hypotenuse with the other segment first, then
            // the height paired with segment, side or angle.
            if(indexList.contains(n2.getHypotenuse().ordinal()) && indexList.contains(n2.getOtherSegment(s).ordinal())){
                solveRightRatio(s);
                return true;
            }
            else if(indexList.contains(n2.getHeightToBase().ordinal()) && indexList.contains(n2.getOtherSegment(s).ordinal())){
                solveRightAltitude(s);
                return true;
            }
            else if(indexList.contains(n2.getHeightToBase().ordinal()) && indexList.contains(n2.getSegmentSide(s).ordinal())){
                solveRightByHeight(s, s, n2.getSegmentSide(s), n2.getHeightToBase());
                return true;
            }
            else if(indexList.contains(n2.getHeightToBase().ordinal()) && indexList.contains(n2.getSegmentAngle(s).ordinal())){
                solveRightByHeight(s, s, n2.getSegmentAngle(s), n2.getHeightToBase());
                return true;
            }
            else if(indexList.contains(n2.getSegmentSide(s).ordinal()) && inputs.contains(n2.getSegmentAngle(s).ordinal())){
                solveRightByHeight(s, s, n2.getSegmentAngle(s), n2.getSegmentSide(s));
                return true;
            }

        }

        return false;
    }


    // right triangle cut off by a height, with the given side as hypotenuse
    private RightTriangleFormulas buildHeightSideTriangle(TriangleProperty side, TriangleProperty height) {
        TriangleProperty angle;
        if ((side == TriangleProperty.SideA && height == TriangleProperty.HeightB)
                || (side == TriangleProperty.SideB && height == TriangleProperty.HeightA)) {
            angle = TriangleProperty.Gamma;
        } else if ((side == TriangleProperty.SideA && height == TriangleProperty.HeightC)
                || (side == TriangleProperty.SideC && height == TriangleProperty.HeightA)) {
            angle = TriangleProperty.Beta;
        } else if ((side == TriangleProperty.SideC && height == TriangleProperty.HeightB)
                || (side == TriangleProperty.SideB && height == TriangleProperty.HeightC)) {
            angle = TriangleProperty.Alpha;
        } else {
            angle = null;
        }
        // An isosceles shape names its two arms and base angles separately, so side C is folded
        // onto side B and gamma onto beta before the lookup; both arms and both base angles give
        // the same cut-off triangle.
        if (triangle instanceof TriangleProblem) {
            TriangleProblem i = (TriangleProblem) triangle;
            if (side == i.getSideC())
                side = i.getSideB();
            if (angle == null) {
                // The height to an arm meets the other arm at the given apex angle and the base at
                // a base angle, which is why the side decides which angle is used.
                if (height == i.getHeightB()) {
                    if (side == i.getSideB())
                        angle = i.getGiven();
                    else
                        angle = i.getAngleBeta();
                }
            } else if (angle == i.getAngleGamma()) {
                angle = i.getAngleBeta();
            }
        }
        String[] angleLabels;
        // An obtuse angle at the vertex the height starts from puts its foot outside the triangle,
        // so the inner angle of the cut-off right triangle is 180 minus that angle; a given 120
        // becomes 180 - 120 = 60.
        if (angleType == TriangleClass.Obtuse && angle == largestAngleVertex()) {
            // the height falls outside, so the inner angle is the supplement
            TermTable angleTable = new TermTable();
            angleTable.putTerm(0, triangle.termAt(angle.ordinal()));
            angleLabels = new PolynomialFormatter(angleTable).differenceWithArg(new Rational(180L));
        } else {
            angleLabels = cells.getLabels(angle.ordinal());
        }
        TermTable table = new TermTable();
        table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(height.ordinal()));
        // The second leg of the cut-off triangle is the unknown being solved for, so it gets a
        // bare label rather than a copied term.
        table.setTerm(TriangleProperty.SideB.ordinal(), new String[] {"x"});
        table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(side.ordinal()));
        // The angle keeps a link to its source index so the sub-triangle's result can be traced
        // back to the original angle.
        table.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), angleLabels, angle.ordinal());
        return new RightTriangleFormulas(TriangleProperty.Gamma, table);
    }

    // mode 1 and 2 express the leg through the named segment and the side, other modes use the name alone
    private RightTriangleFormulas buildHeightTriangle(TriangleProperty height, TriangleProperty hypotenuse, int mode) {
        TriangleProperty side;
        if (height == TriangleProperty.HeightA)
            side = TriangleProperty.SideA;
        else if (height == TriangleProperty.HeightB)
            side = TriangleProperty.SideB;
        else
            side = TriangleProperty.SideC;
        String name;
        // An empty label would give an unnamed leg, so it falls back to "x" just as a null one
        // does.
        if (label != null && !label.isEmpty())
            name = label;
        else
            name = "x";
        String[] legLabels;
        // Mode 1 writes the leg as name minus the side and mode 2 as side plus name, for the two
        // ways a segment and the side can combine along the base.
        if (mode == 1) {
            TermTable legTable = new TermTable();
            legTable.setTerm(0, new String[] {name});
            legTable.putTerm(1, triangle.termAt(side.ordinal()));
            legLabels = new PolynomialFormatter(legTable).differenceDefault();
        } else if (mode == 2) {
            TermTable legTable = new TermTable();
            legTable.putTerm(0, triangle.termAt(side.ordinal()));
            legTable.setTerm(1, new String[] {name});
            legLabels = new PolynomialFormatter(legTable).sumText();
        } else {
            legLabels = new String[] {name};
        }
        TermTable table = new TermTable();
        // Positive modes keep the link to the side's index so a value found for the leg maps back
        // to this triangle; mode 0 writes only the label and marks the leg as not given.
        if (mode > 0) {
            table.setTermIndexesOnly(TriangleProperty.SideA.ordinal(), legLabels, side.ordinal());
        } else {
            table.setTerm(TriangleProperty.SideA.ordinal(), legLabels);
            table.getTerm(TriangleProperty.SideA.ordinal()).setGiven(false);
        }
        table.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(height.ordinal()));
        table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(hypotenuse.ordinal()));
        return new RightTriangleFormulas(TriangleProperty.Gamma, table);
    }

    /**
     * Returns the first source index a term refers to, or the index itself when the term is
     * missing or has no indexes, so a copied term still resolves to a cell of this table.
     */
    private int firstIndexOf(int i) {
        return cells.getTerm(i) != null && cells.getTerm(i).getIndexes() != null && cells.getTerm(i).getIndexes().size() > 0
                ? (Integer) cells.getTerm(i).getIndexes().get(0)
                : i;
    }

    private boolean hasSecondAngle(TriangleProperty angle) {
        switch (angle) {
            case Alpha:
                return secondAlpha != null;
            case Beta:
                return secondBeta != null;
            case Gamma:
                return secondGamma != null;
            default:
                return false;
        }
    }

    private boolean hasAnySecondAngle() {
        return hasSecondAngle(TriangleProperty.Alpha) || hasSecondAngle(TriangleProperty.Beta) || hasSecondAngle(TriangleProperty.Gamma);
    }
    

    private void initSolver(TermTable t){
        cells = t;
        // The "2s" variable labels the branch where the data give two triangles.
        angleValue = new Variable("2s", new String[] {Translator.translate("Dwa rozwiązania")});
        // Rules with fixed angles preset them here, in degrees, so later steps can read them as
        // known; Sine and Cosine rules use the general shape with nothing preset.
        if (kind == ShapeType.Triangle){
            triangle =  new TriangleShape(cells);
        } else if (kind == ShapeType.RightTriangle){
             triangle = new RightTriangleFormulas(TriangleProperty.Gamma, cells);
             gamma2 = new Rational(90);
             angleType = TriangleClass.Right;
        } else if (kind == ShapeType.PythagoreanTheorem){
            triangle = new RightTriangleFormulas(TriangleProperty.Gamma, cells);
            gamma2 = new Rational(90);
            angleType = TriangleClass.Right;
        }
        else if (kind == ShapeType.EquilateralTriangle){
            triangle = new TriangleFormulas(cells);
            Rational sixty = new Rational(60);
            alpha = sixty;
            beta2 = sixty;
            gamma2 = sixty;
            triangleType = TriangleType.Equilateral;
        }
        else if (kind == ShapeType.IsoscelesTriangle){
            triangle = new TriangleProblem(TriangleProperty.Alpha, cells);
            triangleType = TriangleType.Isosceles;
        }
        else if (kind == ShapeType.HalfEquilateralTriangle){
            triangle = new TriangleFormulas2(TriangleProperty.Gamma, cells);
            gamma2 = new Rational(90);
            alpha = new Rational(30);
            beta2 = new Rational(60);
            angleType = TriangleClass.Right;
            triangleType = TriangleType.HalfEquilateral;
        }
        else if (kind == ShapeType.HalfSquareTriangle){
            triangle = new RightTriangle(TriangleProperty.Gamma, cells);
            gamma2 = new Rational(90);
            alpha = new Rational(45);
            beta2 = new Rational(45);
            angleType = TriangleClass.Right;
            triangleType = TriangleType.HalfSquare;
        }
        else if (kind == ShapeType.SineTheorem){
            triangle = new TriangleShape(cells);

        } else if (kind == ShapeType.CosineTheorem){
            triangle = new TriangleShape(cells);
        }
        // The fallback starts as the same shape object, so later changes to one are seen through
        // the other until either is reassigned.
        fallbackSolver = triangle;
        
    }
    
    /**
     * Outside an isosceles shape the sub-solver is cleared, so a stale half from earlier use is
     * never kept.
     */
    private void buildIsoscelesHalf() {
        if (triangleType != TriangleType.Isosceles || ! (triangle instanceof TriangleProblem)) {
            subSolver = null;
            return;
        }
        TriangleProblem t = (TriangleProblem) triangle;
        // The half cut by the height to the base is right-angled: the half base becomes side A,
        // the height side B and the arm the hypotenuse C.
        TermTable table = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
        table.setTermIndexesOnly(TriangleProperty.SideA.ordinal(), t.getSideLabels(), t.getSideA().ordinal());
        table.setTermIndexesOnly(TriangleProperty.HeightB.ordinal(), t.getSideLabels(), t.getSideA().ordinal());
        table.copyTerm(TriangleProperty.SideB.ordinal(), t.termAt(t.getHeightA().ordinal()));
        table.copyTerm(TriangleProperty.HeightA.ordinal(), t.termAt(t.getHeightA().ordinal()));
        table.copyTerm(TriangleProperty.SideC.ordinal(), t.termAt(t.getSideB().ordinal()));
        table.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), t.getGivenLabels(), t.getGiven().ordinal());
        table.copyTerm(TriangleProperty.Beta.ordinal(), t.termAt(t.getAngleBeta().ordinal()));
        subSolver = new TriangleSolver(ShapeType.RightTriangle, table);
        // Marking the helper with the Triangle rule keeps its method resolution from returning
        // NotSupported.
        subSolver.setHelperRule(ShapeType.Triangle);
    }
    

    /**
     * Only a right triangle gets this helper; any other type returns null.
     */
    private TriangleSolver buildInradiusTriangle(TriangleProperty side) {
        if (angleType != TriangleClass.Right || ! (triangle instanceof RightTriangleFormulas))
            return null;
        RightTriangleFormulas base = (RightTriangleFormulas) triangle;
        TermTable table = new TermTable();
        TermTable fullTerms = cells;
        TriangleProperty inradiusSide = TriangleProperty.Inradius;
        table.putTerm(0, fullTerms.getTerm(inradiusSide.ordinal()));
        table.putTerm(1, fullTerms.getTerm(side.ordinal()));
        // One leg of the helper is written as the inradius subtracted against the chosen side.
        String[] cLeg = new PolynomialFormatter(table).differenceDefault();
        TermTable angleExpression = new TermTable();
        // The angle opposite the other leg is used, so the choice flips with which leg is passed
        // in.
        int angleIndex = side == base.getLegA() ? base.getAngleB().ordinal() : base.getAngleA().ordinal();
        angleExpression.putTerm(0, fullTerms.getTerm(angleIndex));
        String[] alphaValue = new PolynomialFormatter(angleExpression).squareText();
        TermTable rightTerms = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
        rightTerms.copyTerm(TriangleProperty.SideA.ordinal(), fullTerms.getTerm(inradiusSide.ordinal()));
        rightTerms.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), cLeg, inradiusSide.ordinal(), side.ordinal());
        rightTerms.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), alphaValue, angleIndex);
        TriangleSolver t = new TriangleSolver(ShapeType.RightTriangle, rightTerms);
        t.setHelperRule(ShapeType.Triangle);
        return t;
    }

    
    /**
     * Maps an element of the isosceles shape onto the matching place in its right-angled half;
     * arms fold to side C and base angles to beta, other elements give null.
     */
    private TriangleProperty sideLabelOf(TriangleProperty s) {
        TriangleProperty result = null;
        if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
            TriangleProblem i = (TriangleProblem) triangle;
            if (i.getSideA() == s)
                return TriangleProperty.SideA;
            if (i.getHeightA() == s)
                return TriangleProperty.SideB;
            if (i.getSideB() == s || i.getSideC() == s)
                return TriangleProperty.SideC;
            if (i.getGiven() == s)
                return TriangleProperty.Alpha;
            if (i.getAngleBeta() == s || i.getAngleGamma() == s)
                return TriangleProperty.Beta;
        }
        return result;
    }

    /**
     * The segment, the height on the hypotenuse and the leg above the segment form a smaller right
     * triangle; without a right shape this returns null.
     */
    private TriangleSolver buildAltitudeTriangle(TriangleProperty h) {
        TermTable tempTable;
        if (angleType == TriangleClass.Right && (triangle instanceof RightTriangleFormulas)) {
            RightTriangleFormulas r = (RightTriangleFormulas) triangle;
            tempTable = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
            TriangleProperty side = r.getSegmentSide(h);
            TriangleProperty segment = r.getHeightToBase();
            TriangleProperty angle = r.getSegmentAngle(h);
            tempTable.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(h.ordinal()));
            tempTable.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(segment.ordinal()));
            tempTable.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(side.ordinal()));
            tempTable.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(angle.ordinal()));
            TriangleSolver r2 = new TriangleSolver(ShapeType.RightTriangle, tempTable);
            r2.setHelperRule(ShapeType.Triangle);
            // The rule chosen depends on which segment was passed, because the adjacent angle
            // differs between the two.
            r2.setRule(h == TriangleProperty.SideCSegmentToSideA ? SolutionMethod.RightTriangleByHeightAndBeta : SolutionMethod.RightTriangleByHeightAndAlpha);
            return r2;
        }
        return null;
    }

    // element of the altitude triangle that corresponds to the given element of this triangle
    private TriangleProperty altitudeTriangleElement(TriangleProperty segment, TriangleProperty element) {
        if (angleType == TriangleClass.Right && (triangle instanceof RightTriangleFormulas)) {
            RightTriangleFormulas r = (RightTriangleFormulas) triangle;
            if (element == r.getSegmentSide(segment))
                return TriangleProperty.SideC;
            if (element == r.getHeightToBase())
                return TriangleProperty.SideB;
            if (element == segment)
                return TriangleProperty.SideA;
            if (element == r.getSegmentAngle(segment))
                return TriangleProperty.Beta;
        }
        return null;
    }


    /**
     * The helper reuses labels from the base height and the two medians, without the given flag,
     * so none of them counts as known in it.
     */
    private TriangleSolver buildIsoscelesSplit() {
        if (triangleType != TriangleType.Isosceles || ! (triangle instanceof TriangleProblem)) {
            return null;
        }
        TriangleProblem i = (TriangleProblem) triangle;
        TermTable table = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
        table.setTermIndexes(TriangleProperty.SideA.ordinal(), i.getSideLabels(), false, i.getSideA().ordinal());
        table.setTermIndexes(TriangleProperty.SideB.ordinal(), cells.getLabels(i.getMedianA().ordinal()), false, i.getMedianA().ordinal());
        table.setTermIndexes(TriangleProperty.SideC.ordinal(), cells.getLabels(i.getMedianB().ordinal()), false, i.getMedianB().ordinal());
        TriangleSolver t = new TriangleSolver(ShapeType.RightTriangle, table);
        t.setHelperRule(ShapeType.Triangle);
        return t;
    }

    /**
     * Tries to compute the missing element from the elements that are already known.
     *
     * @return true when a rule for the missing element was applied
     */
    private boolean deduce(TriangleProperty missingSide, ArrayList<Integer> givenList) {
        // An element that is already known is never derived again, so false here also stops a
        // caller from recomputing it.
        if (givenList.contains(missingSide.ordinal())) return false;
        // The theorem-specific rules are tried first. When they apply nothing, the code falls
        // through to the generic rules below instead of returning.
        if (kind == ShapeType.SineTheorem) {
            if (deriveByRules(missingSide, givenList)) return true;
        } else if (kind == ShapeType.CosineTheorem) {
            if (deriveValue(missingSide, givenList)) return true;
        }
        // The case labels are TriangleProperty ordinals, so reordering or inserting enum constants
        // silently reroutes every branch of this switch.
        int index = missingSide.ordinal();
        switch (index) {
            case 8: // Alpha
                // In an isosceles shape a single other angle is enough, so this rule runs before
                // the rule that needs both other angles.
                if (triangleType == TriangleType.Isosceles &&
                        (givenList.contains(Beta.ordinal()) ||
                                givenList.contains(Gamma.ordinal()))) {
                    solveIsoscelesSupplement(Alpha);
                    return true;
                } else if (givenList.contains(Beta.ordinal()) &&
                        !hasSecondAngle(Beta) &&
                        givenList.contains(Gamma.ordinal()) &&
                        !hasSecondAngle(Gamma)) {
                    solveThirdAngle(Alpha);
                    return true;
                }
                // The right-triangle rules are skipped for the element that getTriangleType
                // reports. With both legs known, the tangent rule wins over the sine-ratio rule
                // below.
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) {
                    solveTangent(missingSide);
                    return true;
                }
                // One leg plus the hypotenuse is enough. Leg A is used when both legs are present,
                // but that case is normally taken by the tangent rule above.
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        (givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) ||
                                givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getHypotenuse().ordinal())) {
                    boolean hasLegA = givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal());
                    solveSineRatio2(missingSide, hasLegA ? ((RightTriangleFormulas) triangle).getLegA() :
                            ((RightTriangleFormulas) triangle).getLegB());
                    return true;
                }
                // The cast assumes that triangleType Isosceles always comes with an
                // TriangleProblem. Any other shape here throws ClassCastException.
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((TriangleProblem) triangle).getSideA().ordinal()) &&
                        (givenList.contains(((TriangleProblem) triangle).getSideB().ordinal()) ||
                                givenList.contains(((TriangleProblem) triangle).getSideC().ordinal()))) {
                    TriangleProblem f = (TriangleProblem) triangle;
                    // Side B is preferred over side C when both are known.
                    applyIsoscelesHalf(Alpha, f.getSideA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((TriangleProblem) triangle).getHeightA().ordinal()) &&
                        (givenList.contains(((TriangleProblem) triangle).getSideB().ordinal()) ||
                                givenList.contains(((TriangleProblem) triangle).getSideC().ordinal()))) {
                    TriangleProblem f = (TriangleProblem) triangle;
                    applyIsoscelesHalf(Alpha, f.getHeightA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((TriangleProblem) triangle).getHeightA().ordinal()) &&
                        givenList.contains(((TriangleProblem) triangle).getSideA().ordinal())) {
                    TriangleProblem f = (TriangleProblem) triangle;
                    applyIsoscelesHalf(Alpha, f.getHeightA(), f.getSideA());
                    return true;
                }
                // Each side is paired with the height that is not drawn to it and not to the
                // angle's own side, which gives the angle's sine directly.
                if (givenList.contains(SideB.ordinal()) &&
                        givenList.contains(HeightC.ordinal())) {
                    solveFromHeight(Alpha, SideB);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) &&
                        givenList.contains(HeightB.ordinal())) {
                    solveFromHeight(Alpha, SideC);
                    return true;
                }
                // Isosceles shapes are excluded because their own rules above already cover three
                // known sides.
                if (triangleType != TriangleType.Isosceles &&
                        givenList.contains(SideA.ordinal()) &&
                        givenList.contains(SideB.ordinal()) &&
                        givenList.contains(SideC.ordinal())) {
                    solveByCosines(Alpha);
                    return true;
                }
                break;
            case 9: // Beta
                // This mirrors the Alpha case with the roles of the sides and heights rotated. Any
                // change to one angle case has to be made in all three.
                if (triangleType == TriangleType.Isosceles &&
                        (givenList.contains(Alpha.ordinal()) ||
                                givenList.contains(Gamma.ordinal()))) {
                    solveIsoscelesSupplement(Beta);
                    return true;
                } else
                if (givenList.contains(Alpha.ordinal()) &&
                        !hasSecondAngle(Alpha) &&
                        givenList.contains(Gamma.ordinal()) &&
                        !hasSecondAngle(Gamma)) {
                    solveThirdAngle(Beta);
                    return true;
                }
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) {
                    solveTangent(missingSide);
                    return true;
                }
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        (givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) ||
                                givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getHypotenuse().ordinal())) {
                    boolean hasLegA = givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal());
                    solveSineRatio2(missingSide, hasLegA ? ((RightTriangleFormulas) triangle).getLegA() :
                            ((RightTriangleFormulas) triangle).getLegB());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((TriangleProblem) triangle).getSideA().ordinal()) &&
                        (givenList.contains(((TriangleProblem) triangle).getSideB().ordinal()) ||
                                givenList.contains(((TriangleProblem) triangle).getSideC().ordinal()))) {
                    TriangleProblem f = (TriangleProblem) triangle;
                    applyIsoscelesHalf(Beta, f.getSideA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((TriangleProblem) triangle).getHeightA().ordinal()) &&
                        (givenList.contains(((TriangleProblem) triangle).getSideB().ordinal()) ||
                                givenList.contains(((TriangleProblem) triangle).getSideC().ordinal()))) {
                    TriangleProblem f = (TriangleProblem) triangle;
                    applyIsoscelesHalf(Beta, f.getHeightA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((TriangleProblem) triangle).getHeightA().ordinal()) &&
                        givenList.contains(((TriangleProblem) triangle).getSideA().ordinal())) {
                    TriangleProblem f = (TriangleProblem) triangle;
                    applyIsoscelesHalf(Beta, f.getHeightA(), f.getSideA());
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) &&
                        givenList.contains(HeightC.ordinal())) {
                    solveFromHeight(Beta, SideA);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) &&
                        givenList.contains(HeightA.ordinal())) {
                    solveFromHeight(Beta, SideC);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles &&
                        givenList.contains(SideA.ordinal()) &&
                        givenList.contains(SideB.ordinal()) &&
                        givenList.contains(SideC.ordinal())) {
                    solveByCosines(Beta);
                    return true;
                }
                break;
            case 10: // Gamma
                // This mirrors the Alpha and Beta cases for the third angle.
                if (triangleType == TriangleType.Isosceles &&
                        (givenList.contains(Beta.ordinal()) ||
                                givenList.contains(Alpha.ordinal()))) {
                    solveIsoscelesSupplement(Gamma);
                    return true;
                } else
                if (givenList.contains(Beta.ordinal()) &&
                        !hasSecondAngle(Beta) &&
                        givenList.contains(Alpha.ordinal()) &&
                        !hasSecondAngle(Alpha)) {
                    solveThirdAngle(Gamma);
                    return true;
                }
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) {
                    solveTangent(missingSide);
                    return true;
                }
                if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas && missingSide != (((RightTriangleFormulas) triangle).getTriangleType()) &&
                        (givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal()) ||
                                givenList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) &&
                        givenList.contains(((RightTriangleFormulas) triangle).getHypotenuse().ordinal())) {
                    boolean hasLegA = givenList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal());
                    solveSineRatio2(missingSide, hasLegA ? ((RightTriangleFormulas) triangle).getLegA() :
                            ((RightTriangleFormulas) triangle).getLegB());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((TriangleProblem) triangle).getSideA().ordinal()) &&
                        (givenList.contains(((TriangleProblem) triangle).getSideB().ordinal()) ||
                                givenList.contains(((TriangleProblem) triangle).getSideC().ordinal()))) {
                    TriangleProblem f = (TriangleProblem) triangle;
                    applyIsoscelesHalf(Gamma, f.getSideA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((TriangleProblem) triangle).getHeightA().ordinal()) &&
                        (givenList.contains(((TriangleProblem) triangle).getSideB().ordinal()) ||
                                givenList.contains(((TriangleProblem) triangle).getSideC().ordinal()))) {
                    TriangleProblem f = (TriangleProblem) triangle;
                    applyIsoscelesHalf(Gamma, f.getHeightA(), givenList.contains(f.getSideB().ordinal()) ? f.getSideB() : f.getSideC());
                    return true;
                }
                if (triangleType == TriangleType.Isosceles &&
                        givenList.contains(((TriangleProblem) triangle).getHeightA().ordinal()) &&
                        givenList.contains(((TriangleProblem) triangle).getSideA().ordinal())) {
                    TriangleProblem f = (TriangleProblem) triangle;
                    applyIsoscelesHalf(Gamma, f.getHeightA(), f.getSideA());
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) &&
                        givenList.contains(HeightB.ordinal())) {
                    solveFromHeight(Gamma, SideA);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) &&
                        givenList.contains(HeightA.ordinal())) {
                    solveFromHeight(Gamma, SideB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles &&
                        givenList.contains(SideA.ordinal()) &&
                        givenList.contains(SideB.ordinal()) &&
                        givenList.contains(SideC.ordinal())) {
                    solveByCosines(Gamma);
                    return true;
                }
                break;
            case 0: // SideA
                // The equilateral sources are tried in a fixed order: perimeter, inradius,
                // circumradius, height, area. Only the first one found is used.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(Perimeter.ordinal())) {
                        solveEquilateralSide();
                        return true;
                    }
                    if (givenList.contains(Inradius.ordinal())) {
                        solveEquilateralSideFrom(Inradius);
                        return true;
                    }
                    if (givenList.contains(Circumradius.ordinal())) {
                        solveEquilateralSideFrom(Circumradius);
                        return true;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        addEquilateralSideStep();
                        return true;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        solveEquilateralArea();
                        return true;
                    }
                } else if (triangleType == TriangleType.HalfEquilateral) {
                    // Side C is preferred over side B as the source when both are known.
                    if (givenList.contains(SideC.ordinal())) {
                        solveHalfEquilateral(missingSide, SideC);
                        return true;
                    }
                    if (givenList.contains(SideB.ordinal())) {
                        solveHalfEquilateral(missingSide, SideB);
                        return true;
                    }
                    // The leg-only rules below apply only when the missing side is the shape's leg
                    // A.
                    if (triangle instanceof TriangleFormulas2) {
                        RightTriangleFormulas right = (TriangleFormulas2) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHeightToBase().ordinal())) {
                            addHalfEquilateralStep();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            solveHalfEquilateral();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            solveHalfEquilateralArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            computeHalfEquilateral();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare && triangle instanceof RightTriangle) {
                    if (givenList.contains(SideC.ordinal())) {
                        solveHalfSquare(missingSide, SideC);
                        return true;
                    }
                    if (givenList.contains(SideB.ordinal())) {
                        solveHalfSquare(missingSide, SideB);
                        return true;
                    }
                    if (triangle instanceof RightTriangle) {
                        RightTriangleFormulas right = (RightTriangle) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHeightToBase().ordinal())) {
                            computeHalfSquareArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            solveHalfSquare();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            solveHalfSquareArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            computeHalfSquare();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.Isosceles) {
                    // The perimeter rule needs one other side as well as the perimeter, because in
                    // an isosceles shape the leg and the base are distinct unknowns.
                    if (givenList.contains(Perimeter.ordinal()) &&
                            (givenList.contains(SideB.ordinal()) || givenList.contains(SideC.ordinal()))) {
                        solveIsosceles(missingSide);
                        return true;
                    }
                    if (triangle instanceof TriangleProblem) {
                        TriangleProblem iso = (TriangleProblem) triangle;
                        // The angle and the area are checked in inputElements, not givenList. The
                        // rule fires only when those two were supplied as input, not when they
                        // were derived.
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputs.contains(iso.getGiven().ordinal()) && inputs.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getGiven());
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputs.contains(iso.getAngleBeta().ordinal()) && inputs.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getAngleBeta());
                            return true;
                        }
                        // The height to side A together with either side A or side B closes the
                        // half-triangle by Pythagoras.
                        if (givenList.contains(iso.getHeightA().ordinal()) &&
                                (givenList.contains(iso.getSideA().ordinal()) || givenList.contains(iso.getSideB().ordinal()))) {
                            solveIsoscelesAngle(missingSide);
                            return true;
                        }
                        // This rule is skipped when HeightB was an input, so that the height-B
                        // rule further down gets the case. The first match in the order height A,
                        // side A, side B, side C is the length used, and angle A, B, C is the
                        // order for the angle.
                        if ((givenList.contains(iso.getGiven().ordinal()) || givenList.contains(iso.getAngleBeta().ordinal()) ||
                                givenList.contains(iso.getAngleGamma().ordinal())) &&
                                (givenList.contains(iso.getHeightA().ordinal()) || givenList.contains(iso.getSideA().ordinal()) ||
                                        givenList.contains(iso.getSideB().ordinal()) || givenList.contains(iso.getSideC().ordinal())) &&
                                !inputs.contains(iso.getHeightB().ordinal())) {
                            applyIsoscelesHalf(missingSide,
                                    givenList.contains(iso.getHeightA().ordinal()) ? iso.getHeightA()
                                            : givenList.contains(iso.getSideA().ordinal()) ? iso.getSideA()
                                            : givenList.contains(iso.getSideB().ordinal()) ? iso.getSideB() : iso.getSideC(),
                                    givenList.contains(iso.getGiven().ordinal()) ? iso.getGiven()
                                            : givenList.contains(iso.getAngleBeta().ordinal()) ? iso.getAngleBeta() : iso.getAngleGamma());
                            return true;
                        }
                        // A height to a leg works only together with an angle at that leg's ends.
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getHeightB().ordinal()) &&
                                (givenList.contains(iso.getAngleBeta().ordinal()) || givenList.contains(iso.getAngleGamma().ordinal()))) {
                            solveFromSideAndHeight(missingSide, iso.getHeightB());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getGiven().ordinal()) &&
                                (givenList.contains(iso.getHeightB().ordinal()) || givenList.contains(iso.getHeightC().ordinal()))) {
                            solveFromSideAndHeight(missingSide, givenList.contains(iso.getHeightB().ordinal()) ? iso.getHeightB() : iso.getHeightC());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getGiven().ordinal()) &&
                                givenList.contains(Area.ordinal())) {
                            solveIsoscelesSide(missingSide);
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getMedianA().ordinal()) &&
                                givenList.contains(iso.getMedianB().ordinal())) {
                            solveIsosceles2(missingSide);
                            return true;
                        }
                    }
                } else if (angleType == TriangleClass.Right) {
                    // With both other sides known, Pythagoras is tried before any right-triangle
                    // formula.
                    if (givenList.contains(SideB.ordinal()) && givenList.contains(SideC.ordinal())) {
                        drawPythagorean(SideA);
                        return true;
                    }
                    if (triangle instanceof RightTriangleFormulas) {
                        RightTriangleFormulas right = (RightTriangleFormulas) triangle;
                        // The circumradius gives the side only when the missing side is the
                        // hypotenuse.
                        if (givenList.contains(Circumradius.ordinal()) && missingSide == right.getHypotenuse()) {
                            solveRightCircumradius();
                            return true;
                        }
                        // The two hypotenuse segments add up to the hypotenuse, so both must be
                        // known.
                        if (givenList.contains(right.getSegmentOfSide(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getSegmentOfSide(right.getLegB()).ordinal()) &&
                                missingSide == right.getHypotenuse()) {
                            hypotenuseFromSegments(missingSide);
                            return true;
                        }
                        // A leg comes from its adjacent segment together with the height onto the
                        // hypotenuse. The segment is passed twice, once as the source and once as
                        // the segment argument.
                        if (givenList.contains(right.getSegmentOfSide(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getHeightToBase().ordinal()) && missingSide == right.getLegA()) {
                            solveRightByHeight(missingSide, right.getSegmentOfSide(right.getLegA()),
                                    right.getHeightToBase(), right.getSegmentOfSide(right.getLegA()));
                            return true;
                        }
                        if (givenList.contains(right.getSegmentOfSide(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getHeightToBase().ordinal()) && missingSide == right.getLegB()) {
                            solveRightByHeight(missingSide, right.getSegmentOfSide(right.getLegB()),
                                    right.getHeightToBase(), right.getSegmentOfSide(right.getLegB()));
                            return true;
                        }
                        // This is skipped when the hypotenuse height was an input, leaving those
                        // cases to the height rules that follow.
                        if ((givenList.contains(SideB.ordinal()) || givenList.contains(SideC.ordinal())) &&
                                (givenList.contains(right.getAngleA().ordinal()) || givenList.contains(right.getAngleB().ordinal())) &&
                                !inputs.contains(right.getHeightToBase().ordinal())) {
                            // Side B is preferred over side C when both are known, and the first
                            // angle over the second.
                            TriangleProperty knownSide = !givenList.contains(SideB.ordinal()) ? SideC : SideB;
                            TriangleProperty knownAngle = givenList.contains(right.getAngleA().ordinal()) ? right.getAngleA() : right.getAngleB();
                            buildRightTrigFunction(SideA, knownSide, knownAngle);
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(right.getHeightToBase().ordinal()) &&
                                givenList.contains(right.getAngleB().ordinal())) {
                            solveFromSideAndHeight(missingSide, right.getHeightToBase());
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getHeightToBase().ordinal()) &&
                                givenList.contains(right.getAngleA().ordinal())) {
                            solveFromSideAndHeight(missingSide, right.getHeightToBase());
                            return true;
                        }
                        // A leg from both hypotenuse segments uses the leg's own segment and the
                        // other one.
                        if (missingSide == right.getLegA() && givenList.contains(right.getSegmentOfSide(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getSegmentOfSide(right.getLegA())).ordinal())) {
                            legFromSegments(missingSide, right.getSegmentOfSide(right.getLegA()), right.getSegmentOfSide(right.getLegA()),
                                    right.getOtherSegment(right.getSegmentOfSide(right.getLegA())));
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getSegmentOfSide(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getSegmentOfSide(right.getLegB())).ordinal())) {
                            legFromSegments(missingSide, right.getSegmentOfSide(right.getLegB()), right.getSegmentOfSide(right.getLegB()),
                                    right.getOtherSegment(right.getSegmentOfSide(right.getLegB())));
                            return true;
                        }
                        // The inradius rules come before the area rule, so an input with both
                        // inradius and area takes the inradius path.
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideB.ordinal())) {
                            computeRightTriangle(missingSide, SideB);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideC.ordinal())) {
                            computeRightTriangle(missingSide, SideC);
                            return true;
                        }
                        // The area gives a leg only from the other leg, never from the hypotenuse.
                        if (givenList.contains(Area.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getOppositeLeg(missingSide).ordinal())) {
                            solveAltitude(missingSide);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getOppositeLeg(missingSide).ordinal())) {
                            solveRightByInradius(missingSide);
                            return true;
                        }
                        // Median A paired with the linked element of the missing leg is tried
                        // before the general median lookup.
                        if (givenList.contains(MedianA.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getOppositeLeg(missingSide).ordinal())) {
                            applyRightMedian(missingSide, MedianA);
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(right.getOppositeLeg(missingSide).ordinal()) &&
                                givenList.contains(right.getMedianOfSide(right.getOppositeLeg(missingSide)).ordinal())) {
                            applyRightMedian(missingSide, right.getMedianOfSide(right.getOppositeLeg(missingSide)));
                            return true;
                        }
                        // The instanceof test here always holds, because the enclosing block
                        // already checked it.
                        if (givenList.contains(MedianA.ordinal()) && triangle instanceof RightTriangleFormulas &&
                                missingSide == right.getHypotenuse()) {
                            solveRightFirstSide();
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianA.ordinal()) &&
                                givenList.contains(right.getMedianOfSide(right.getOppositeLeg(missingSide)).ordinal())) {
                            deriveRightSideEquations(missingSide);
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianA.ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            deriveRightMedianEquations(missingSide, MedianA);
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getMedianOfSide(right.getOppositeLeg(missingSide)).ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            deriveRightMedianEquations(missingSide, right.getMedianOfSide(right.getOppositeLeg(missingSide)));
                            return true;
                        }
                    }
                }
                // The generic rules below run only when no shape-specific rule above returned.
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideC.ordinal()) &&
                        givenList.contains(Perimeter.ordinal())) {
                    computePerimeter(SideA);
                    return true;
                }
                // Half-square and half-equilateral shapes are excluded from the area/height rule.
                if (triangleType != TriangleType.HalfSquare && triangleType != TriangleType.HalfEquilateral &&
                        givenList.contains(HeightA.ordinal()) && givenList.contains(Area.ordinal())) {
                    solveFromHeight(SideA);
                    return true;
                }
                // The height-with-angle rules are restricted to shapes that are neither isosceles
                // nor right. Those shapes have their own height rules above.
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightB.ordinal()) && givenList.contains(Gamma.ordinal())) {
                    solveFromSideAndHeight(SideA, HeightB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightC.ordinal()) && givenList.contains(Beta.ordinal())) {
                    solveFromSideAndHeight(SideA, HeightC);
                    return true;
                }
                // The law of cosines on two sides and the included angle is tried before the law
                // of sines variants.
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideC.ordinal()) &&
                        givenList.contains(Alpha.ordinal())) {
                    drawCosineSideRule(missingSide);
                    return true;
                }
                // The law-of-sines variants need the opposite angle as an input element, not
                // merely a derived one, and the other angle unknown (else the third angle gives
                // the side without two roots).
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        inputs.contains(Gamma.ordinal()) && !givenList.contains(Beta.ordinal())) {
                    drawAngleFromSides(missingSide, Gamma);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        inputs.contains(Beta.ordinal()) && !givenList.contains(Gamma.ordinal())) {
                    drawAngleFromSides(missingSide, Beta);
                    return true;
                }
                if (givenList.contains(Perimeter.ordinal()) && givenList.contains(Area.ordinal()) &&
                        (givenList.contains(SideB.ordinal()) || givenList.contains(SideC.ordinal()))) {
                    // One call yields both unknown sides. The other side is therefore recorded in
                    // outputs and added to givenList, so it is not derived again.
                    solveTriangle(missingSide, givenList.contains(SideB.ordinal()) ? SideB : SideC);
                    // the remaining side is found together with the missing one
                    outputs.add(givenList.contains(SideB.ordinal()) ? SideC.ordinal() : SideB.ordinal());
                    givenList.add(givenList.contains(SideB.ordinal()) ? SideC.ordinal() : SideB.ordinal());
                    return true;
                }
                // These rules need the height as an input element. The height on the missing side
                // itself is tried last, through sideFromOwnHeight.
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        inputs.contains(HeightB.ordinal())) {
                    buildTriangleBySides(missingSide, HeightB, SideB, SideC);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        inputs.contains(HeightC.ordinal())) {
                    buildTriangleBySides(missingSide, HeightC, SideC, SideB);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        inputs.contains(HeightA.ordinal())) {
                    addHeightBasedSteps(missingSide, HeightA, SideC, SideB);
                    return true;
                }
                break;
            case 1: // SideB
                if (triangleType == TriangleType.Equilateral) {
                    // For an equilateral shape the side B case does not derive from perimeter,
                    // height or area and returns false.
                    if (givenList.contains(Perimeter.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        return false;
                    }
                } else if (triangleType == TriangleType.HalfEquilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        solveHalfEquilateral(missingSide, SideA);
                        return true;
                    }
                    if (givenList.contains(SideC.ordinal())) {
                        solveHalfEquilateral(missingSide, SideC);
                        return true;
                    }
                    if (triangle instanceof TriangleFormulas2) {
                        RightTriangleFormulas right = (TriangleFormulas2) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHeightToBase().ordinal())) {
                            addHalfEquilateralStep();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            solveHalfEquilateral();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            solveHalfEquilateralArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            computeHalfEquilateral();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare) {
                    if (givenList.contains(SideA.ordinal())) {
                        solveHalfSquare(missingSide, SideA);
                        return true;
                    }
                    if (givenList.contains(SideC.ordinal())) {
                        solveHalfSquare(missingSide, SideC);
                        return true;
                    }
                    if (triangle instanceof RightTriangle) {
                        RightTriangleFormulas right = (RightTriangle) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHeightToBase().ordinal())) {
                            computeHalfSquareArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            solveHalfSquare();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            solveHalfSquareArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            computeHalfSquare();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.Isosceles) {
                    if (givenList.contains(Perimeter.ordinal()) &&
                            (givenList.contains(SideA.ordinal()) || givenList.contains(SideC.ordinal()))) {
                        solveIsosceles(missingSide);
                        return true;
                    }
                    if (triangle instanceof TriangleProblem) {
                        TriangleProblem iso = (TriangleProblem) triangle;
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputs.contains(iso.getGiven().ordinal()) && inputs.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getGiven());
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputs.contains(iso.getAngleBeta().ordinal()) && inputs.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getAngleBeta());
                            return true;
                        }
                        if (givenList.contains(iso.getHeightA().ordinal()) &&
                                (givenList.contains(iso.getSideA().ordinal()) || givenList.contains(iso.getSideB().ordinal()))) {
                            solveIsoscelesAngle(missingSide);
                            return true;
                        }
                        if ((givenList.contains(iso.getGiven().ordinal()) || givenList.contains(iso.getAngleBeta().ordinal()) ||
                                givenList.contains(iso.getAngleGamma().ordinal())) &&
                                (givenList.contains(iso.getHeightA().ordinal()) || givenList.contains(iso.getSideA().ordinal()) ||
                                        givenList.contains(iso.getSideB().ordinal()) || givenList.contains(iso.getSideC().ordinal())) &&
                                !inputs.contains(iso.getHeightB().ordinal())) {
                            applyIsoscelesHalf(missingSide,
                                    givenList.contains(iso.getHeightA().ordinal()) ? iso.getHeightA()
                                            : givenList.contains(iso.getSideA().ordinal()) ? iso.getSideA()
                                            : givenList.contains(iso.getSideB().ordinal()) ? iso.getSideB() : iso.getSideC(),
                                    givenList.contains(iso.getGiven().ordinal()) ? iso.getGiven()
                                            : givenList.contains(iso.getAngleBeta().ordinal()) ? iso.getAngleBeta() : iso.getAngleGamma());
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getHeightB().ordinal()) &&
                                (givenList.contains(iso.getAngleBeta().ordinal()) || givenList.contains(iso.getAngleGamma().ordinal()))) {
                            solveFromSideAndHeight(missingSide, iso.getHeightB());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getGiven().ordinal()) &&
                                (givenList.contains(iso.getHeightB().ordinal()) || givenList.contains(iso.getHeightC().ordinal()))) {
                            solveFromSideAndHeight(missingSide, givenList.contains(iso.getHeightB().ordinal()) ? iso.getHeightB() : iso.getHeightC());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getGiven().ordinal()) &&
                                givenList.contains(Area.ordinal())) {
                            solveIsoscelesSide(missingSide);
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getMedianA().ordinal()) &&
                                givenList.contains(iso.getMedianB().ordinal())) {
                            solveIsosceles2(missingSide);
                            return true;
                        }
                    }
                } else if (angleType == TriangleClass.Right) {
                    // This mirrors the side A case with side B missing. Only the median constant
                    // used differs, MedianB instead of MedianA.
                    if (givenList.contains(SideA.ordinal()) && givenList.contains(SideC.ordinal())) {
                        drawPythagorean(SideB);
                        return true;
                    }
                    if (triangle instanceof RightTriangleFormulas) {
                        RightTriangleFormulas right = (RightTriangleFormulas) triangle;
                        if (givenList.contains(Circumradius.ordinal()) && missingSide == right.getHypotenuse()) {
                            solveRightCircumradius();
                            return true;
                        }
                        if (givenList.contains(right.getSegmentOfSide(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getSegmentOfSide(right.getLegB()).ordinal()) &&
                                missingSide == right.getHypotenuse()) {
                            hypotenuseFromSegments(missingSide);
                            return true;
                        }
                        if (givenList.contains(right.getSegmentOfSide(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getHeightToBase().ordinal()) && missingSide == right.getLegA()) {
                            solveRightByHeight(missingSide, right.getSegmentOfSide(right.getLegA()),
                                    right.getHeightToBase(), right.getSegmentOfSide(right.getLegA()));
                            return true;
                        }
                        if (givenList.contains(right.getSegmentOfSide(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getHeightToBase().ordinal()) && missingSide == right.getLegB()) {
                            solveRightByHeight(missingSide, right.getSegmentOfSide(right.getLegB()),
                                    right.getHeightToBase(), right.getSegmentOfSide(right.getLegB()));
                            return true;
                        }
                        if ((givenList.contains(SideA.ordinal()) || givenList.contains(SideC.ordinal())) &&
                                (givenList.contains(right.getAngleA().ordinal()) || givenList.contains(right.getAngleB().ordinal())) &&
                                !inputs.contains(right.getHeightToBase().ordinal())) {
                            TriangleProperty knownSide = !givenList.contains(SideA.ordinal()) ? SideC : SideA;
                            TriangleProperty knownAngle = givenList.contains(right.getAngleA().ordinal()) ? right.getAngleA() : right.getAngleB();
                            buildRightTrigFunction(SideB, knownSide, knownAngle);
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(right.getHeightToBase().ordinal()) &&
                                givenList.contains(right.getAngleB().ordinal())) {
                            solveFromSideAndHeight(missingSide, right.getHeightToBase());
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getHeightToBase().ordinal()) &&
                                givenList.contains(right.getAngleA().ordinal())) {
                            solveFromSideAndHeight(missingSide, right.getHeightToBase());
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(right.getSegmentOfSide(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getSegmentOfSide(right.getLegA())).ordinal())) {
                            legFromSegments(missingSide, right.getSegmentOfSide(right.getLegA()), right.getSegmentOfSide(right.getLegA()),
                                    right.getOtherSegment(right.getSegmentOfSide(right.getLegA())));
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getSegmentOfSide(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getSegmentOfSide(right.getLegB())).ordinal())) {
                            legFromSegments(missingSide, right.getSegmentOfSide(right.getLegB()), right.getSegmentOfSide(right.getLegB()),
                                    right.getOtherSegment(right.getSegmentOfSide(right.getLegB())));
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideA.ordinal())) {
                            computeRightTriangle(missingSide, SideA);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideC.ordinal())) {
                            computeRightTriangle(missingSide, SideC);
                            return true;
                        }
                        if (givenList.contains(Area.ordinal()) && triangle instanceof RightTriangleFormulas &&
                                missingSide != right.getHypotenuse() && givenList.contains(right.getOppositeLeg(missingSide).ordinal())) {
                            solveAltitude(missingSide);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && triangle instanceof RightTriangleFormulas &&
                                missingSide != right.getHypotenuse() && givenList.contains(right.getOppositeLeg(missingSide).ordinal())) {
                            solveRightByInradius(missingSide);
                            return true;
                        }
                        if (givenList.contains(MedianB.ordinal()) && triangle instanceof RightTriangleFormulas &&
                                missingSide != right.getHypotenuse() && givenList.contains(right.getOppositeLeg(missingSide).ordinal())) {
                            applyRightMedian(missingSide, MedianB);
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(right.getOppositeLeg(missingSide).ordinal()) &&
                                givenList.contains(right.getMedianOfSide(right.getOppositeLeg(missingSide)).ordinal())) {
                            applyRightMedian(missingSide, right.getMedianOfSide(right.getOppositeLeg(missingSide)));
                            return true;
                        }
                        if (givenList.contains(MedianB.ordinal()) && missingSide == right.getHypotenuse()) {
                            solveRightFirstSide();
                            return true;
                        }
                        // The median rules for side B compute only when the hypotenuse is side A,
                        // but they return true in either case.
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianB.ordinal()) &&
                                givenList.contains(right.getMedianOfSide(right.getOppositeLeg(missingSide)).ordinal())) {
                            if (right.getHypotenuse() == SideA) {
                                deriveRightSideEquations(missingSide);
                            }
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianB.ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            if (right.getHypotenuse() == SideA) {
                                deriveRightMedianEquations(missingSide, MedianB);
                            }
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getMedianOfSide(right.getOppositeLeg(missingSide)).ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            if (right.getHypotenuse() == SideA) {
                                deriveRightMedianEquations(missingSide, right.getMedianOfSide(right.getOppositeLeg(missingSide)));
                            }
                            return true;
                        }
                    }
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideC.ordinal()) &&
                        givenList.contains(Perimeter.ordinal())) {
                    computePerimeter(SideB);
                    return true;
                }
                if (triangleType != TriangleType.HalfSquare && triangleType != TriangleType.HalfEquilateral &&
                        givenList.contains(HeightB.ordinal()) && givenList.contains(Area.ordinal())) {
                    solveFromHeight(SideB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightA.ordinal()) && givenList.contains(Gamma.ordinal())) {
                    solveFromSideAndHeight(SideB, HeightA);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightC.ordinal()) && givenList.contains(Alpha.ordinal())) {
                    solveFromSideAndHeight(SideB, HeightC);
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideC.ordinal()) &&
                        givenList.contains(Beta.ordinal())) {
                    drawCosineSideRule(missingSide);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputs.contains(Gamma.ordinal()) && !givenList.contains(Alpha.ordinal())) {
                    drawAngleFromSides(missingSide, Gamma);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputs.contains(Alpha.ordinal()) && !givenList.contains(Gamma.ordinal())) {
                    drawAngleFromSides(missingSide, Alpha);
                    return true;
                }
                if (givenList.contains(Perimeter.ordinal()) && givenList.contains(Area.ordinal()) &&
                        (givenList.contains(SideC.ordinal()) || givenList.contains(SideA.ordinal()))) {
                    // Only the SideA source triggers the computation here, and in that case SideC
                    // is recorded as found alongside.
                    if (givenList.contains(SideA.ordinal())) {
                        solveTriangle(missingSide, SideA);
                        givenList.add(SideC.ordinal());
                        outputs.add(SideC.ordinal());
                    }
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputs.contains(HeightA.ordinal())) {
                    buildTriangleBySides(missingSide, HeightA, SideA, SideC);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputs.contains(HeightC.ordinal())) {
                    buildTriangleBySides(missingSide, HeightC, SideC, SideA);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputs.contains(HeightB.ordinal())) {
                    addHeightBasedSteps(missingSide, HeightB, SideA, SideC);
                    return true;
                }
                break;
            case 2: // SideC
                // This mirrors the side B case with side C missing.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(Perimeter.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        return false;
                    }
                } else if (triangleType == TriangleType.HalfEquilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        solveHalfEquilateral(missingSide, SideA);
                        return true;
                    }
                    if (givenList.contains(SideB.ordinal())) {
                        solveHalfEquilateral(missingSide, SideB);
                        return true;
                    }
                    if (triangle instanceof TriangleFormulas2) {
                        RightTriangleFormulas right = (TriangleFormulas2) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHeightToBase().ordinal())) {
                            addHalfEquilateralStep();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            solveHalfEquilateral();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            solveHalfEquilateralArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            computeHalfEquilateral();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.HalfSquare) {
                    if (givenList.contains(SideA.ordinal())) {
                        solveHalfSquare(missingSide, SideA);
                        return true;
                    }
                    if (givenList.contains(SideB.ordinal())) {
                        solveHalfSquare(missingSide, SideB);
                        return true;
                    }
                    if (triangle instanceof RightTriangle) {
                        RightTriangleFormulas right = (RightTriangle) triangle;
                        if (missingSide == right.getLegA() && givenList.contains(right.getHeightToBase().ordinal())) {
                            computeHalfSquareArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Perimeter.ordinal())) {
                            solveHalfSquare();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Area.ordinal())) {
                            solveHalfSquareArea();
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(Inradius.ordinal())) {
                            computeHalfSquare();
                            return true;
                        }
                    }
                } else if (triangleType == TriangleType.Isosceles) {
                    if (givenList.contains(Perimeter.ordinal()) &&
                            (givenList.contains(SideA.ordinal()) || givenList.contains(SideB.ordinal()))) {
                        solveIsosceles(missingSide);
                        return true;
                    }
                    if (triangle instanceof TriangleProblem) {
                        TriangleProblem iso = (TriangleProblem) triangle;
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputs.contains(iso.getGiven().ordinal()) && inputs.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getGiven());
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getSideB().ordinal()) &&
                                inputs.contains(iso.getAngleBeta().ordinal()) && inputs.contains(Area.ordinal())) {
                            applyIsoscelesHalf(missingSide, iso.getSideB(), iso.getAngleBeta());
                            return true;
                        }
                        if (givenList.contains(iso.getHeightA().ordinal()) &&
                                (givenList.contains(iso.getSideA().ordinal()) || givenList.contains(iso.getSideB().ordinal()))) {
                            solveIsoscelesAngle(missingSide);
                            return true;
                        }
                        if ((givenList.contains(iso.getGiven().ordinal()) || givenList.contains(iso.getAngleBeta().ordinal()) ||
                                givenList.contains(iso.getAngleGamma().ordinal())) &&
                                (givenList.contains(iso.getHeightA().ordinal()) || givenList.contains(iso.getSideA().ordinal()) ||
                                        givenList.contains(iso.getSideB().ordinal()) || givenList.contains(iso.getSideC().ordinal())) &&
                                !inputs.contains(iso.getHeightB().ordinal())) {
                            applyIsoscelesHalf(missingSide,
                                    givenList.contains(iso.getHeightA().ordinal()) ? iso.getHeightA()
                                            : givenList.contains(iso.getSideA().ordinal()) ? iso.getSideA()
                                            : givenList.contains(iso.getSideB().ordinal()) ? iso.getSideB() : iso.getSideC(),
                                    givenList.contains(iso.getGiven().ordinal()) ? iso.getGiven()
                                            : givenList.contains(iso.getAngleBeta().ordinal()) ? iso.getAngleBeta() : iso.getAngleGamma());
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getHeightB().ordinal()) &&
                                (givenList.contains(iso.getAngleBeta().ordinal()) || givenList.contains(iso.getAngleGamma().ordinal()))) {
                            solveFromSideAndHeight(missingSide, iso.getHeightB());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getGiven().ordinal()) &&
                                (givenList.contains(iso.getHeightB().ordinal()) || givenList.contains(iso.getHeightC().ordinal()))) {
                            solveFromSideAndHeight(missingSide, givenList.contains(iso.getHeightB().ordinal()) ? iso.getHeightB() : iso.getHeightC());
                            return true;
                        }
                        if (missingSide == iso.getSideB() && givenList.contains(iso.getGiven().ordinal()) &&
                                givenList.contains(Area.ordinal())) {
                            solveIsoscelesSide(missingSide);
                            return true;
                        }
                        if (missingSide == iso.getSideA() && givenList.contains(iso.getMedianA().ordinal()) &&
                                givenList.contains(iso.getMedianB().ordinal())) {
                            solveIsosceles2(missingSide);
                            return true;
                        }
                    }
                } else if (angleType == TriangleClass.Right) {
                    if (givenList.contains(SideA.ordinal()) && givenList.contains(SideB.ordinal())) {
                        drawPythagorean(SideC);
                        return true;
                    }
                    if (triangle instanceof RightTriangleFormulas) {
                        RightTriangleFormulas right = (RightTriangleFormulas) triangle;
                        if (givenList.contains(Circumradius.ordinal()) && missingSide == right.getHypotenuse()) {
                            solveRightCircumradius();
                            return true;
                        }
                        if (givenList.contains(right.getSegmentOfSide(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getSegmentOfSide(right.getLegB()).ordinal()) &&
                                missingSide == right.getHypotenuse()) {
                            hypotenuseFromSegments(missingSide);
                            return true;
                        }
                        if (givenList.contains(right.getSegmentOfSide(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getHeightToBase().ordinal()) && missingSide == right.getLegA()) {
                            solveRightByHeight(missingSide, right.getSegmentOfSide(right.getLegA()),
                                    right.getHeightToBase(), right.getSegmentOfSide(right.getLegA()));
                            return true;
                        }
                        if (givenList.contains(right.getSegmentOfSide(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getHeightToBase().ordinal()) && missingSide == right.getLegB()) {
                            solveRightByHeight(missingSide, right.getSegmentOfSide(right.getLegB()),
                                    right.getHeightToBase(), right.getSegmentOfSide(right.getLegB()));
                            return true;
                        }
                        if ((givenList.contains(SideA.ordinal()) || givenList.contains(SideB.ordinal())) &&
                                (givenList.contains(right.getAngleA().ordinal()) || givenList.contains(right.getAngleB().ordinal())) &&
                                !inputs.contains(right.getHeightToBase().ordinal())) {
                            TriangleProperty knownSide = !givenList.contains(SideA.ordinal()) ? SideB : SideA;
                            TriangleProperty knownAngle = givenList.contains(right.getAngleA().ordinal()) ? right.getAngleA() : right.getAngleB();
                            buildRightTrigFunction(SideC, knownSide, knownAngle);
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(right.getHeightToBase().ordinal()) &&
                                givenList.contains(right.getAngleB().ordinal())) {
                            solveFromSideAndHeight(missingSide, right.getHeightToBase());
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getHeightToBase().ordinal()) &&
                                givenList.contains(right.getAngleA().ordinal())) {
                            solveFromSideAndHeight(missingSide, right.getHeightToBase());
                            return true;
                        }
                        if (missingSide == right.getLegA() && givenList.contains(right.getSegmentOfSide(right.getLegA()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getSegmentOfSide(right.getLegA())).ordinal())) {
                            legFromSegments(missingSide, right.getSegmentOfSide(right.getLegA()), right.getSegmentOfSide(right.getLegA()),
                                    right.getOtherSegment(right.getSegmentOfSide(right.getLegA())));
                            return true;
                        }
                        if (missingSide == right.getLegB() && givenList.contains(right.getSegmentOfSide(right.getLegB()).ordinal()) &&
                                givenList.contains(right.getOtherSegment(right.getSegmentOfSide(right.getLegB())).ordinal())) {
                            legFromSegments(missingSide, right.getSegmentOfSide(right.getLegB()), right.getSegmentOfSide(right.getLegB()),
                                    right.getOtherSegment(right.getSegmentOfSide(right.getLegB())));
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideA.ordinal())) {
                            computeRightTriangle(missingSide, SideA);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && givenList.contains(SideB.ordinal())) {
                            computeRightTriangle(missingSide, SideB);
                            return true;
                        }
                        if (givenList.contains(Area.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getOppositeLeg(missingSide).ordinal())) {
                            solveAltitude(missingSide);
                            return true;
                        }
                        if (givenList.contains(Inradius.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getOppositeLeg(missingSide).ordinal())) {
                            solveRightByInradius(missingSide);
                            return true;
                        }
                        if (givenList.contains(MedianC.ordinal()) && missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getOppositeLeg(missingSide).ordinal())) {
                            applyRightMedian(missingSide, MedianC);
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(right.getOppositeLeg(missingSide).ordinal()) &&
                                givenList.contains(right.getMedianOfSide(right.getOppositeLeg(missingSide)).ordinal())) {
                            applyRightMedian(missingSide, right.getMedianOfSide(right.getOppositeLeg(missingSide)));
                            return true;
                        }
                        if (givenList.contains(MedianC.ordinal()) && missingSide == right.getHypotenuse()) {
                            solveRightFirstSide();
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianC.ordinal()) &&
                                givenList.contains(right.getMedianOfSide(right.getOppositeLeg(missingSide)).ordinal())) {
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() && givenList.contains(MedianB.ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            return true;
                        }
                        if (missingSide != right.getHypotenuse() &&
                                givenList.contains(right.getMedianOfSide(right.getOppositeLeg(missingSide)).ordinal()) &&
                                givenList.contains(right.getHypotenuse().ordinal())) {
                            return true;
                        }
                    }
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        givenList.contains(Perimeter.ordinal())) {
                    computePerimeter(SideC);
                    return true;
                }
                if (triangleType != TriangleType.HalfSquare && triangleType != TriangleType.HalfEquilateral &&
                        givenList.contains(HeightC.ordinal()) && givenList.contains(Area.ordinal())) {
                    solveFromHeight(SideC);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightA.ordinal()) && givenList.contains(Beta.ordinal())) {
                    solveFromSideAndHeight(SideC, HeightA);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(HeightB.ordinal()) && givenList.contains(Alpha.ordinal())) {
                    solveFromSideAndHeight(SideC, HeightB);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        givenList.contains(Gamma.ordinal())) {
                    drawCosineSideRule(missingSide);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputs.contains(Beta.ordinal()) && !givenList.contains(Alpha.ordinal())) {
                    drawAngleFromSides(missingSide, Beta);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputs.contains(Alpha.ordinal()) && !givenList.contains(Beta.ordinal())) {
                    drawAngleFromSides(missingSide, Alpha);
                    return true;
                }
                if (givenList.contains(Perimeter.ordinal()) && givenList.contains(Area.ordinal()) &&
                        (givenList.contains(SideB.ordinal()) || givenList.contains(SideA.ordinal()))) {
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputs.contains(HeightA.ordinal())) {
                    buildTriangleBySides(missingSide, HeightA, SideA, SideB);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputs.contains(HeightB.ordinal())) {
                    buildTriangleBySides(missingSide, HeightB, SideB, SideA);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(SideA.ordinal()) &&
                        inputs.contains(HeightC.ordinal())) {
                    addHeightBasedSteps(missingSide, HeightC, SideB, SideA);
                    return true;
                }
                break;
            case 13: // Circumradius
                // For an equilateral shape the break skips the right-triangle rules, because only
                // side and height are used here.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        solveEquilateralSide(Circumradius);
                        return true;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        addEquilateralRadius(Circumradius);
                        return true;
                    }
                    break;
                }
                // For a right triangle the circumradius comes from the hypotenuse first. If that
                // is not known, it comes from area with inradius, then from perimeter with
                // inradius.
                if (angleType == TriangleClass.Right) {
                    if (triangle instanceof RightTriangleFormulas &&
                            givenList.contains(((RightTriangleFormulas) triangle).getHypotenuse().ordinal())) {
                        drawCircumradius();
                        return true;
                    }
                    if (givenList.contains(Area.ordinal()) && givenList.contains(Inradius.ordinal())) {
                        drawAreaFromBase();
                        return true;
                    }
                    if (givenList.contains(Perimeter.ordinal()) && givenList.contains(Inradius.ordinal())) {
                        solveRightByRadius(missingSide);
                        return true;
                    }
                }
                break;
            case 4: // Area
                // For an equilateral shape only side A or height A is consulted, and then the
                // switch is left.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        computeEquilateralArea();
                        return true;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        addEquilateralAreaStep();
                        return true;
                    }
                    break;
                }
                // The side-and-height pairs are tried before the two-sides-and-angle pairs, and
                // Heron's formula comes last.
                if (givenList.contains(SideA.ordinal()) && givenList.contains(HeightA.ordinal())) {
                    addAreaStep(SideA);
                    return true;
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(HeightB.ordinal())) {
                    addAreaStep(SideB);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(HeightC.ordinal())) {
                    addAreaStep(SideC);
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        givenList.contains(Gamma.ordinal())) {
                    computeFromAngle(Gamma);
                    return true;
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        givenList.contains(Alpha.ordinal())) {
                    computeFromAngle(Alpha);
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideC.ordinal()) &&
                        givenList.contains(Beta.ordinal())) {
                    computeFromAngle(Beta);
                    return true;
                }
                if (angleType == TriangleClass.Right && givenList.contains(Perimeter.ordinal()) &&
                        givenList.contains(Inradius.ordinal())) {
                    addRightInradiusPerimeterStep();
                    return true;
                }
                if (angleType == TriangleClass.Right && givenList.contains(Circumradius.ordinal()) &&
                        givenList.contains(Inradius.ordinal())) {
                    addRightInradiusCircumradiusStep();
                    return true;
                }
                // Heron's formula on three sides is not used for isosceles shapes.
                if (triangleType != TriangleType.Isosceles && givenList.contains(SideA.ordinal()) &&
                        givenList.contains(SideB.ordinal()) && givenList.contains(SideC.ordinal())) {
                    computeAreaFromSides();
                    return true;
                }
                break;
            case 3: // Perimeter
                if (triangleType == TriangleType.Equilateral && givenList.contains(SideA.ordinal())) {
                    computeEquilateral();
                    return true;
                }
                // The isosceles rule needs all three sides, so it precedes the generic sum and
                // wins for isosceles shapes.
                if (triangleType == TriangleType.Isosceles && givenList.contains(SideA.ordinal()) &&
                        givenList.contains(SideB.ordinal()) && givenList.contains(SideC.ordinal())) {
                    addIsoscelesPerimeter();
                    return true;
                }
                if (givenList.contains(SideA.ordinal()) && givenList.contains(SideB.ordinal()) &&
                        givenList.contains(SideC.ordinal())) {
                    computeScalene();
                    return true;
                }
                // The right-triangle perimeter rules are reached only when the three sides are not
                // all known.
                if (angleType == TriangleClass.Right) {
                    if (givenList.contains(Area.ordinal()) && givenList.contains(Inradius.ordinal())) {
                        deriveInradiusPerimeter();
                        return true;
                    }
                    if (givenList.contains(Circumradius.ordinal()) && givenList.contains(Inradius.ordinal())) {
                        computeRightTriangle();
                        return true;
                    }
                    if (givenList.contains(Area.ordinal()) && triangle instanceof RightTriangleFormulas &&
                            givenList.contains(((RightTriangleFormulas) triangle).getHypotenuse().ordinal())) {
                        derivePerimeterFromArea();
                        return true;
                    }
                }
                break;
            case 5: // HeightA
                // For an equilateral shape side A is preferred, then the inradius, the
                // circumradius and the area.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        solveEquilateralHeightFromSide();
                        return true;
                    }
                    if (givenList.contains(Inradius.ordinal())) {
                        solveEquilateralHeightFrom(Inradius);
                        return true;
                    }
                    if (givenList.contains(Circumradius.ordinal())) {
                        solveEquilateralHeightFrom(Circumradius);
                        return true;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        solveEquilateralHeight();
                        return true;
                    }
                } else {
                    // In a right triangle only the height onto the hypotenuse is derived. Any
                    // other height returns false immediately.
                    if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            missingSide != ((RightTriangleFormulas) triangle).getHeightToBase()) {
                        return false;
                    }
                    // When the isosceles height helper finds nothing, the code continues to the
                    // generic area and angle rules below.
                    if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
                        if (deduceIsoscelesHeight(missingSide, givenList)) {
                            return true;
                        }
                    } else if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            tryApplySideRules(missingSide, givenList)) {
                        return true;
                    }
                }
                // The area and the side under the height are tried before the side-and-angle
                // rules.
                if (givenList.contains(SideA.ordinal()) && givenList.contains(Area.ordinal())) {
                    computeHeight(HeightA);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideB.ordinal()) && givenList.contains(Gamma.ordinal())) {
                    solveGeneral(missingSide, SideB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideC.ordinal()) && givenList.contains(Beta.ordinal())) {
                    solveGeneral(missingSide, SideC);
                    return true;
                }
                break;
            case 6: // HeightB
                // For an equilateral shape, heights B and C return false instead of being derived
                // from side A or area.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        return false;
                    }
                } else {
                    if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            missingSide != ((RightTriangleFormulas) triangle).getHeightToBase()) {
                        return false;
                    }
                    if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
                        if (deduceIsoscelesHeight(missingSide, givenList)) {
                            return true;
                        }
                    } else if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            tryApplySideRules(missingSide, givenList)) {
                        return true;
                    }
                }
                if (givenList.contains(SideB.ordinal()) && givenList.contains(Area.ordinal())) {
                    computeHeight(HeightB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideA.ordinal()) && givenList.contains(Gamma.ordinal())) {
                    solveGeneral(missingSide, SideA);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideC.ordinal()) && givenList.contains(Alpha.ordinal())) {
                    solveGeneral(missingSide, SideC);
                    return true;
                }
                break;
            case 7: // HeightC
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        return false;
                    }
                    if (givenList.contains(Area.ordinal())) {
                        return false;
                    }
                } else {
                    if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            missingSide != ((RightTriangleFormulas) triangle).getHeightToBase()) {
                        return false;
                    }
                    if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
                        if (deduceIsoscelesHeight(missingSide, givenList)) {
                            return true;
                        }
                    } else if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas &&
                            tryApplySideRules(missingSide, givenList)) {
                        return true;
                    }
                }
                if (givenList.contains(SideC.ordinal()) && givenList.contains(Area.ordinal())) {
                    computeHeight(HeightC);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideB.ordinal()) && givenList.contains(Alpha.ordinal())) {
                    solveGeneral(missingSide, SideB);
                    return true;
                }
                if (triangleType != TriangleType.Isosceles && angleType != TriangleClass.Right &&
                        givenList.contains(SideA.ordinal()) && givenList.contains(Beta.ordinal())) {
                    solveGeneral(missingSide, SideA);
                    return true;
                }
                break;
            case 12: // Inradius
                // An equilateral shape uses side A first, then height A. The break keeps it away
                // from the right-triangle rules.
                if (triangleType == TriangleType.Equilateral) {
                    if (givenList.contains(SideA.ordinal())) {
                        solveEquilateralSide(Inradius);
                        return true;
                    }
                    if (givenList.contains(HeightA.ordinal())) {
                        addEquilateralRadius(Inradius);
                        return true;
                    }
                    break;
                }
                // For a right triangle the inradius comes from the three sides first, then from
                // area and perimeter, then from perimeter and circumradius.
                if (angleType == TriangleClass.Right) {
                    if (givenList.contains(SideA.ordinal()) && givenList.contains(SideB.ordinal()) &&
                            givenList.contains(SideC.ordinal())) {
                        solveInradius();
                        return true;
                    }
                    if (givenList.contains(Area.ordinal()) && givenList.contains(Perimeter.ordinal())) {
                        addInradius();
                        return true;
                    }
                    if (givenList.contains(Perimeter.ordinal()) && givenList.contains(Circumradius.ordinal())) {
                        solveRightByRadius(missingSide);
                        return true;
                    }
                }
                break;
            // Ordinals 20 to 22 are handed to tryApplySpecialRules, and its result is returned unchanged.
            case 20:
            case 21:
            case 22:
                return tryApplySpecialRules(missingSide, givenList);
            // Ordinals 23 and 24 are handed to tryApplyRightRules, and its result is returned
            // unchanged.
            case 23:
            case 24:
                return tryApplyRightRules(missingSide, givenList);
            default:
                break;
        }
        // False here means that no rule matched for the current givenList.
        return false;
    }
    private Numeric storedValue;
    private TriangleProperty auxElement;
    private Variable variable;
    private Numeric cachedValue;

    /**
     * Computes a side from a height to another side plus the angle between them, recording each
     * derivation step in the side's calculation document.
     */
    public void solveFromSideAndHeight(TriangleProperty side, TriangleProperty height) {
        TriangleProperty companion = null;
        Numeric value = null;
        // Each side/height pair shares exactly one vertex angle. For example, side a with height
        // to b spans angle gamma2, which becomes the companion used in the sine relation.
        if (side == TriangleProperty.SideA && height == TriangleProperty.HeightB || side == TriangleProperty.SideB && height == TriangleProperty.HeightA) {
            companion = TriangleProperty.Gamma;
            value = gamma2;
        } else if (side == TriangleProperty.SideA && height == TriangleProperty.HeightC || side == TriangleProperty.SideC && height == TriangleProperty.HeightA) {
            companion = TriangleProperty.Beta;
            value = beta2;
        } else if (side == TriangleProperty.SideC && height == TriangleProperty.HeightB || side == TriangleProperty.SideB && height == TriangleProperty.HeightC) {
            companion = TriangleProperty.Alpha;
            value = alpha;
        }
        // Problem-specific triangles name their elements differently. HeightC is folded onto
        // HeightB, and a pair with no direct companion angle is resolved through the problem's own
        // accessors.
        if (triangle instanceof TriangleProblem prob){
            if (height == prob.getHeightC()){
                height = prob.getHeightB();
            }
            // A companion found by the generic side/height table only needs remapping when it
            // points at gamma2. Otherwise a companion is looked up only for the HeightB case.
            if (companion == null) {
                if (height == prob.getHeightB()){
                    if (side == prob.getSideB()){
                        companion = prob.getGiven();
                        value = getCellContent(companion.ordinal());
                    } else {
                        companion = prob.getAngleBeta();
                        value = getCellContent(companion.ordinal());
                    }
                }
            } else {
                if (companion == prob.getAngleGamma()){
                    companion = prob.getAngleBeta();
                }
            }
        } else if (triangle instanceof RightTriangleFormulas rightTriangle) {
            // For right-triangle formulas only the height to the base needs a companion, and it is
            // the angle opposite the given leg.
            if (companion == null && height == rightTriangle.getHeightToBase()) {
                if (side == rightTriangle.getLegA()) {
                    companion = rightTriangle.getAngleB();
                    value = getCellContent(companion.ordinal());
                } else {
                    companion = rightTriangle.getAngleA();
                    value = getCellContent(companion.ordinal());
                }
            }
        }

        SolutionMethod solutionMethod = null;
        // The method label depends on the shape. Isosceles and right triangles have dedicated
        // methods, and every other shape falls back to the generic lookup by side and companion
        // angle.
        if (kind == ShapeType.IsoscelesTriangle && triangle instanceof TriangleProblem) {
            if (height == ((TriangleProblem)triangle).getHeightA()){
                solutionMethod = SolutionMethod.IsoscelesByHalfTriangle;
            } else if (companion == ((TriangleProblem)triangle).getGiven()){
                solutionMethod = SolutionMethod.IsoscelesTriangleByHeightBAndAlpha;
            } else {
                solutionMethod = SolutionMethod.IsoscelesTriangleByHeightBAndBeta;
            }
        } else if (kind == ShapeType.RightTriangle && triangle instanceof RightTriangleFormulas) {
            if (height == ((RightTriangleFormulas)triangle).getHeightToBase()) {
                if (companion == ((RightTriangleFormulas) triangle).getAngleA()) {
                    solutionMethod = SolutionMethod.RightTriangleByHeightAndAlpha;
                } else if (companion == ((RightTriangleFormulas) triangle).getAngleB()) {
                    // solutionMethod stays null when the companion matches neither acute angle. In
                    // that case no method heading is inserted below.
                    solutionMethod = SolutionMethod.RightTriangleByHeightAndBeta;
                }
            }
        } else {
            solutionMethod = findHeightMethod(side, companion);
        }
        TrigFunction.Kind sine = TrigFunction.Kind.Sin;

        // Any height other than HeightA or HeightB is treated as HeightC.
        Numeric heightValue = height == TriangleProperty.HeightA ? heightA : height == TriangleProperty.HeightB ? heightB : heightC;
        // Nothing is recorded unless both the height and the companion angle are known. A missing
        // companion (null value) skips the whole step silently.
        if (heightValue != null && value != null) {
            int ordinal = side.ordinal();
            beginCalculation(ordinal);
            MathDocument calculations = getCalculations(ordinal);
            RightTriangleFormulas rightTriangleFormulas = buildHeightSideTriangle(side, height);
            calculations.addEntry(new MathEntry(rightTriangleFormulas.trigRelation(getRelatedVertexOrdinal(height), getRelatedVertexOrdinal(companion))));
            buildCalculations(ordinal, new int[] {height.ordinal(), companion.ordinal()});
            if (solutionMethod != null) {
                MathEntry methodEntry = new MathEntry(
                        ExerciseBuilder.buildWithoutNote(resolveMainMethod(solutionMethod).ordinal(),
                        new ArrayList<>(Arrays.asList(firstIndexOf(height.ordinal()), firstIndexOf(companion.ordinal()))),
                        new ArrayList<>(Arrays.asList(firstIndexOf(ordinal))),
                        Theorem.TrigonometricFunction));
                // The method heading goes at position 0 so it precedes the formula entries already
                // added for this cell.
                calculations.insertEntry(0, methodEntry);
            }
            // In an obtuse triangle the largest angle lies outside the right triangle formed by
            // the height, so its supplement (180 minus the angle) is used in the sine relation
            // instead.
            if (angleType == TriangleClass.Obtuse && companion == largestAngleVertex()) {
                // Supplement is built as 180 + (-1 * value) so it stays symbolic rather than being
                // evaluated numerically.
                Rational minusOne = new Rational(-1L);
                value = Expression.multiply(value, minusOne);
                value = Expression.add(new Rational(180L), value);
            }
            MathEntry methodEntry2 = new MathEntry(rightTriangleFormulas.trigRelationWithValues(getRelatedVertexOrdinal(height), getRelatedVertexOrdinal(companion), heightValue, value));
            calculations.addEntry(methodEntry2);
            MathEntry methodEntry3 = new MathEntry(rightTriangleFormulas.trigRelationFull(getRelatedVertexOrdinal(height), getRelatedVertexOrdinal(companion), heightValue, value, true));
            calculations.addEntry(methodEntry3);
            // The side is derived from the height and the sine of the companion angle, so the
            // angle value must already be adjusted for the obtuse case at this point.
            Numeric result = calc.expr.TriangleSolver.sideFromTrig(heightValue, value, sine);
            calculations.addEntry(new MathEntry(triangle.formatTermWithArg(ordinal, result)));
            setCellContent(ordinal, result);
            endCalculation(ordinal);
        }
    }

    /**
     * Every height setter reports both the old and new value so listeners can react to the change,
     * including to null.
     */
    public void setHeightA(Numeric heightA) {
        Numeric old = this.heightA;
        this.heightA = heightA;
        notifyCellChanged(TriangleProperty.HeightA.ordinal(), this.heightA, old);
    }

    /**
     * Equilateral area from the height alone: the height squared times the constant built below.
     */
    public void addEquilateralAreaStep() {
        if (triangleType == TriangleType.Equilateral && triangle instanceof TriangleFormulas triangleFormulas && heightA != null) {
            int ordinal = TriangleProperty.Area.ordinal();
            beginCalculation(ordinal);
            MathDocument document = getCalculations(ordinal);
            document.addEntry(new MathEntry(triangleFormulas.areaFromHeight()));
            buildCalculations(ordinal,
                    new int[]{TriangleProperty.HeightA.ordinal()});

            document.addEntry(new MathEntry(triangleFormulas.areaFromHeightWith(heightA)));
            // The constant is the product of the two Rationals below. Changing either changes the
            // area for every equilateral input.
            second = Expression.multiply(Expression.power(heightA, new Fraction(2L)),
                    Expression.multiply(new Rational(new Fraction(3L), new Fraction(1L, 2L)), new Rational(1L, 3L)));
            document.addEntry(new MathEntry(triangle.formatTermWithArg(ordinal, second)));
            endCalculation(ordinal);
        }
    }

    /**
     * Computes target as the sum or difference of two segments. Each segment is a leg found by
     * Pythagoras from the common height triKind and the hypotenuse bKind or dKind. All three
     * values must be known, or nothing is recorded.
     */
    public void addHeightBasedSteps(TriangleProperty target, TriangleProperty triKind, TriangleProperty bKind, TriangleProperty dKind) {
        Numeric tVal = getCellContent(triKind.ordinal());
        Numeric bVal = getCellContent(bKind.ordinal());
        Numeric dVal = getCellContent(dKind.ordinal());
        if (tVal != null && bVal != null && dVal != null) {
            int ordinal = target.ordinal();
            beginCalculation(ordinal);
            MathDocument doc = getCalculations(ordinal);
            // pattern decides which of the two right triangles gives the "ax" segment;
            // stepVariant means the target is the difference of the two segments instead of their sum
            boolean stepVariant;
            int pattern;
            // An auxiliary angle that is not opposite the target marks the foot of the height as
            // lying outside the target side. The target is then the difference of the two segments
            // rather than their sum.
            if (auxElement != null
                    && !(auxElement == TriangleProperty.Alpha && target == TriangleProperty.SideA)
                    && !(auxElement == TriangleProperty.Beta && target == TriangleProperty.SideB)
                    && !(auxElement == TriangleProperty.Gamma && target == TriangleProperty.SideC)) {
                // These six combinations put the bKind segment in the "ax" role when the height
                // foot lies outside. All other combinations give bKind the "x" role.
                if (target == TriangleProperty.SideA && bKind == TriangleProperty.SideB && auxElement == TriangleProperty.Beta ||
                        target == TriangleProperty.SideA && bKind == TriangleProperty.SideC && auxElement == TriangleProperty.Gamma ||
                        target == TriangleProperty.SideB && bKind == TriangleProperty.SideA && auxElement == TriangleProperty.Alpha ||
                        target == TriangleProperty.SideB && bKind == TriangleProperty.SideC && auxElement == TriangleProperty.Gamma ||
                        target == TriangleProperty.SideC && bKind == TriangleProperty.SideB && auxElement == TriangleProperty.Beta ||
                        target == TriangleProperty.SideC && bKind == TriangleProperty.SideA && auxElement == TriangleProperty.Alpha) {
                    pattern = 2;
                } else {
                    pattern = 0;
                }
                stepVariant = true;
            } else {
                // Without an outside foot, the listed cyclic pairs (b from c, a from b, c from a)
                // make bKind's segment the "ax" term.
                if (target == TriangleProperty.SideB && bKind == TriangleProperty.SideC || target == TriangleProperty.SideA && bKind == TriangleProperty.SideB || target == TriangleProperty.SideC && bKind == TriangleProperty.SideA) {
                    pattern = 1;
                } else {
                    pattern = 0;
                }
                stepVariant = false;
            }
            // primary describes the first right triangle, built on bKind, and fallback the second,
            // built on dKind. Swapping bKind swaps the two.
            SolutionMethod primary;
            SolutionMethod fallback;
            if (triKind == TriangleProperty.HeightA) {
                if (bKind == TriangleProperty.SideC) {
                    primary = SolutionMethod.TriangleByHeightASideCAndBeta;
                    fallback = SolutionMethod.TriangleByHeightASideBAndGamma;
                } else {
                    primary = SolutionMethod.TriangleByHeightASideBAndGamma;
                    fallback = SolutionMethod.TriangleByHeightASideCAndBeta;
                }
            } else if (triKind == TriangleProperty.HeightB) {
                if (bKind == TriangleProperty.SideC) {
                    primary = SolutionMethod.TriangleByHeightBSideCAndAlpha;
                    fallback = SolutionMethod.TriangleByHeightBSideAAndGamma;
                } else {
                    primary = SolutionMethod.TriangleByHeightBSideAAndGamma;
                    fallback = SolutionMethod.TriangleByHeightBSideCAndAlpha;
                }
            } else if (triKind == TriangleProperty.HeightC) {
                if (bKind == TriangleProperty.SideB) {
                    primary = SolutionMethod.TriangleByHeightCSideBAndAlpha;
                    fallback = SolutionMethod.TriangleByHeightCSideAAndBeta;
                } else {
                    primary = SolutionMethod.TriangleByHeightCSideAAndBeta;
                    fallback = SolutionMethod.TriangleByHeightCSideBAndAlpha;
                }
            } else {
                // With a triKind that is not a height, primary is null and is passed on to
                // resolveMainMethod as is.
                primary = null;
                fallback = null;
            }
            RightTriangleFormulas formula = buildHeightTriangle(triKind, bKind, pattern);
            MathEntry methodEntry = new MathEntry(
                    ExerciseBuilder.buildWithoutNote(resolveMainMethod(primary).ordinal(),
                    new ArrayList<>(Arrays.asList(firstIndexOf(triKind.ordinal()), firstIndexOf(bKind.ordinal()))),
                    new ArrayList<>(Arrays.asList(firstIndexOf(target.ordinal()))), Theorem.PythagoreanTheorem));
            doc.insertEntry(0, methodEntry);
            buildCalculations(ordinal,
                    new int[] {triKind.ordinal(), bKind.ordinal(), dKind.ordinal()});
            MathEntry entry = new MathEntry(formula.legFromOtherLegDefault(TriangleProperty.SideA.ordinal()));
            doc.addEntry(entry);
            // Only the general leg formula of each triangle is copied into the summary, not the
            // intermediate numeric steps.
            getFormulaSection(ordinal).addEntry(doc.getLastEntry());
            doc.addEntry(new MathEntry(formula.legFromOtherLeg(TriangleProperty.SideA.ordinal(), tVal, bVal)));
            Numeric firstLeg = calc.expr.TriangleSolver.pythagoreanLeg(bVal, tVal);
            doc.addEntry(new MathEntry(formula.formatTermWithArg(TriangleProperty.SideA.ordinal(), firstLeg)));
            Variable axVariable;
            Numeric xVariable;
            Numeric axValue;
            Numeric xValue;
            if (pattern > 0) {
                axVariable = new Variable("ax", formula.getTerms().termValues(TriangleProperty.SideA.ordinal()));
                axValue = firstLeg;
                xVariable = null;
                xValue = null;
            } else {
                xVariable = new Variable("x", formula.getTerms().termValues(TriangleProperty.SideA.ordinal()));
                xValue = firstLeg;
                axVariable = null;
                axValue = null;
            }
            // The second segment takes whichever role the first did not. When the first was "x",
            // the second becomes "ax" with pattern 2 for the outside-foot case or 1 otherwise.
            // When the first was "ax", the second is "x" (pattern 0).
            int pattern1 = pattern == 0 ? (stepVariant ? 2 : 1) : 0;
            MathEntry methodEntry2 = new MathEntry(ExerciseBuilder.buildWithoutNote(resolveAltMethod(fallback).ordinal(),
                    new ArrayList<>(Arrays.asList(firstIndexOf(triKind.ordinal()), firstIndexOf(dKind.ordinal()))),
                    new ArrayList<>(Arrays.asList(firstIndexOf(target.ordinal()))), Theorem.PythagoreanTheorem));
            // Inserting at the current entry count appends the second method heading after all
            // steps of the first triangle.
            doc.insertEntry(doc.getEntryCount(), methodEntry2);
            RightTriangleFormulas formula2 = buildHeightTriangle(triKind, dKind, pattern1);
            MathEntry entry1 = new MathEntry(formula2.legFromOtherLegDefault(TriangleProperty.SideA.ordinal()));
            doc.addEntry(entry1);
            getFormulaSection(ordinal).addEntry(doc.getLastEntry());
            doc.addEntry(new MathEntry(formula2.legFromOtherLeg(TriangleProperty.SideA.ordinal(), tVal, dVal)));
            Numeric secondLeg = calc.expr.TriangleSolver.pythagoreanLeg(dVal, tVal);
            doc.addEntry(new MathEntry(formula2.formatTermWithArg(TriangleProperty.SideA.ordinal(), secondLeg)));
            // Exactly one of the two branches fills each role, so after this both ax and x are set
            // and substitution below has values for both names.
            if (pattern1 > 0) {
                axVariable = new Variable("ax", formula2.getTerms().termValues(TriangleProperty.SideA.ordinal()));
                axValue = secondLeg;
            } else {
                xVariable = new Variable("x", formula2.getTerms().termValues(TriangleProperty.SideA.ordinal()));
                xValue = secondLeg;
            }
            // The symbolic form ax + x, or ax + (-x), is shown first, then the same formula with
            // the segment values substituted.
            Expression f3 = new Expression(axVariable, Expression.Operator.Addition);
            f3.addOperand(stepVariant ? Expression.negate(xVariable) : xVariable);
            doc.addEntry(new MathEntry(triangle.formatTermWithArg(target.ordinal(), f3)));
            getFormulaSection(ordinal).addEntry(doc.getLastEntry());
            f3.substitute("ax", axValue);
            f3.substitute("x", xValue);
            doc.addEntry(new MathEntry(triangle.formatTermWithArg(target.ordinal(), f3)));
            Numeric result;
            // The numeric result mirrors the displayed formula: ax - x when the foot lies outside,
            // ax + x otherwise.
            if (stepVariant) {
                result = Expression.add(axValue, Expression.negate(xValue));
            } else {
                result = Expression.add(axValue, xValue);
            }
            doc.addEntry(new MathEntry(triangle.formatTermWithArg(ordinal, result)));
            setCellContent(ordinal, result);
            endCalculation(ordinal);
        }
    }

    public TriangleShape getTriangle() {
        return triangle;
    }

    public void setHeightB(Numeric heightB) {
        Numeric old = this.heightB;
        this.heightB = heightB;
        notifyCellChanged(TriangleProperty.HeightB.ordinal(), this.heightB, old);
    }

    /**
     * Cells are indexed by TriangleProperty ordinal. Ordinals without an accessor here return null,
     * the same as an unknown value.
     */
    @Override
    public Numeric getCellContent(int cell) {
        return switch (TriangleProperty.values()[cell]) {
            case Alpha -> getAlpha();
            case Beta -> getBeta2();
            case Gamma -> getGamma();
            case SineAlpha -> getAlphaValue();
            case SineBeta -> getBetaValue();
            case SineGamma -> getGammaValue();
            case SideA -> getSideA();
            case SideB -> getSideB();
            case SideC -> getSideC();
            case Circumradius -> getCircumradius();
            case Area -> getNext();
            case Perimeter -> getPrevious();
            case HeightA -> getHeightA();
            case HeightB -> getHeightB();
            case HeightC -> getHeightC();
            case Inradius -> getInradius();
            case CosineAlpha -> getCosineAlpha();
            case CosineBeta -> getCosineBeta();
            case CosineGamma -> getCosineGamma();
            case MedianA -> getMedianA();
            case MedianB -> getMedianB();
            case MedianC -> getMedianC();
            case SideCSegmentToSideA -> getSideCSegmentToSideA();
            case SideCSegmentToSideB -> getSideCSegmentToSideB();
            default -> null;
        };
    }

    public void addRightInradiusCircumradiusStep() {
        // Applies only to right triangles with right-triangle formulas, and only when both radii
        // are known.
        if (angleType != TriangleClass.Right || !(triangle instanceof RightTriangleFormulas formulas)) {
            return;
        }
        if (inradius == null || circumradius == null) {
            return;
        }
        int ordinal = TriangleProperty.Area.ordinal();
        beginCalculation(ordinal);
        MathDocument doc = getCalculations(ordinal);
        doc.addEntry(new MathEntry(formulas.areaFromInradiusDefault()));
        buildCalculations(ordinal,
                new int[] {TriangleProperty.Inradius.ordinal(), TriangleProperty.Circumradius.ordinal()});
        doc.addEntry(new MathEntry(formulas.areaFromInradius(inradius, circumradius)));
        // Right-triangle area from inradius r and circumradius R as r * (2R + r). For example, r =
        // 1 and R = 2.5 give 1 * (5 + 1) = 6, matching a 3-4-5 triangle.
        Numeric result = Expression.multiply(inradius,
                Expression.add(Expression.multiply(circumradius, new Rational(2L)), inradius));
        doc.addEntry(new MathEntry(triangle.formatTermWithArg(ordinal, result)));
        setCellContent(ordinal, result);
        endCalculation(ordinal);
    }

    /**
     * Equilateral side from heightA, multiplying by the same constant used for the area times 2/3.
     */
    public void addEquilateralSideStep() {
        if (triangleType == TriangleType.Equilateral && triangle instanceof TriangleFormulas triangleFormulas && heightA != null) {
            int ordinal = TriangleProperty.SideA.ordinal();
            beginCalculation(ordinal);
            MathDocument document = getCalculations(ordinal);
            document.addEntry(new MathEntry(triangleFormulas.sideAEquation()));
            buildCalculations(ordinal,
                    new int[] {TriangleProperty.HeightA.ordinal()});
            document.addEntry(new MathEntry(triangleFormulas.sideAEquationWith(heightA)));
            sideA = Expression.multiply(heightA,
                    Expression.multiply(new Rational(new Fraction(3L), new Fraction(1L, 2L)), new Rational(2L, 3L)));
            document.addEntry(new MathEntry(triangle.formatTermWithArg(ordinal, sideA)));
            endCalculation(ordinal);
        }
    }

    public Numeric getGamma() {
        return gamma2;
    }

    public void setHeightC(Numeric heightC) {
        Numeric old = this.heightC;
        this.heightC = heightC;
        notifyCellChanged(TriangleProperty.HeightC.ordinal(), this.heightC, old);
    }

    public void addRightInradiusPerimeterStep() {
        if (angleType != TriangleClass.Right || !(triangle instanceof RightTriangleFormulas formulas)) {
            return;
        }
        if (inradius == null || first == null) {
            return;
        }
        int ordinal = TriangleProperty.Area.ordinal();
        beginCalculation(ordinal);
        MathDocument doc = getCalculations(ordinal);
        doc.addEntry(new MathEntry(formulas.areaFromInradiusPerimeterDefault()));
        buildCalculations(ordinal,
                new int[] {TriangleProperty.Inradius.ordinal(), TriangleProperty.Perimeter.ordinal()});
        doc.addEntry(new MathEntry(formulas.areaFromInradiusPerimeter(inradius, first)));
        // Area equals half the inradius times the perimeter. For example, r = 1 and perimeter 12
        // give 6.
        Numeric result = Expression.multiplyAll(inradius, first, new Rational(1L, 2L));
        doc.addEntry(new MathEntry(triangle.formatTermWithArg(ordinal, result)));
        setCellContent(ordinal, result);
        endCalculation(ordinal);
    }

    /**
     * For the half-equilateral shape, leg a is derived from the height to the base. The step is
     * skipped when that height is unknown.
     */
    public void addHalfEquilateralStep() {
        if (triangleType != TriangleType.HalfEquilateral || !(triangle instanceof TriangleFormulas2 formulas2)) {
            return;
        }
        TriangleProperty heightSide = formulas2.getHeightToBase();
        Numeric heightValue = getCellContent(heightSide.ordinal());
        if (heightValue == null) {
            return;
        }
        int ordinal = formulas2.getLegA().ordinal();
        beginCalculation(ordinal);
        MathDocument doc = getCalculations(ordinal);
        doc.addEntry(new MathEntry(formulas2.sineAreaFormula()));
        doc.addEntry(new MathEntry(formulas2.altitudeFormula()));
        buildCalculations(ordinal, new int[] {heightSide.ordinal()});
        doc.addEntry(new MathEntry(formulas2.altitudeFormula(heightValue)));
        Numeric result = Expression.multiplyAll(heightValue,
                new Rational(new Fraction(3L), new Fraction(1L, 2L)), new Rational(2L, 3L));
        doc.addEntry(new MathEntry(triangle.formatTermWithArg(ordinal, result)));
        setCellContent(ordinal, result);
        endCalculation(ordinal);
    }

    /**
     * Builds the isosceles half first, so the returned right triangle reflects the current solver
     * state. Returns null when no sub-solver results.
     */
    public RightTriangleFormulas getParentRightTriangle() {
        buildIsoscelesHalf();
        return subSolver != null ? (RightTriangleFormulas) subSolver.getTriangle() : null;
    }

    public void setInradius(Numeric inradius) {
        Numeric old = this.inradius;
        this.inradius = inradius;
        notifyCellChanged(TriangleProperty.Inradius.ordinal(), this.inradius, old);
    }

    /**
     * Area as half the base times its height. Any base other than SideA or SideB is treated as
     * SideC. Nothing is recorded if either value is unknown.
     */
    public void addAreaStep(TriangleProperty baseSide) {
        final TriangleProperty side = (baseSide == TriangleProperty.SideA)
                ? TriangleProperty.SideA : (baseSide == TriangleProperty.SideB)
                ? TriangleProperty.SideB : TriangleProperty.SideC;
        final TriangleProperty height = (baseSide == TriangleProperty.SideA)
                ? TriangleProperty.HeightA : (baseSide == TriangleProperty.SideB)
                ? TriangleProperty.HeightB : TriangleProperty.HeightC;

        Numeric sideValue = getCellContent(side.ordinal());
        final Numeric heightValue = getCellContent(height.ordinal());
        if (sideValue == null || heightValue == null) {
            return;
        }

        int ordinal = TriangleProperty.Area.ordinal();
        beginCalculation(ordinal);
        MathDocument doc = getCalculations(ordinal);
        doc.addEntry(new MathEntry(triangle.areaFromHeightFormula(baseSide.ordinal())));
        TriangleProperty heightToUse = height;
        // In a right triangle a height other than the one to the base coincides with a leg, so the
        // dependency recorded is that leg rather than the height cell.
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas rft && heightToUse != rft.getHeightToBase()) {
            heightToUse = rft.getHeightBaseSide(heightToUse);
        }
        buildCalculations(ordinal,
                new int[] {side.ordinal(), heightToUse.ordinal()});
        // The displayed substitution uses the height value of the chosen base even when the
        // recorded dependency was redirected to a leg.
        doc.addEntry(new MathEntry(triangle.buildAreaFromHeight(baseSide.ordinal(), sideValue, heightValue)));
        second = Expression.multiply(Expression.multiply(sideValue, heightValue),
                new Rational(new Fraction(1L, 2L)));
        doc.addEntry(new MathEntry(triangle.formatTermWithArg(ordinal, second)));
        endCalculation(ordinal);
    }

private Numeric sineAlpha, sineBeta, sineGamma;
private Numeric cosineAlpha, cosineBeta, cosineGamma;
private Numeric segmentToSideA;
private Numeric segmentToSideB;


private Variable secondaryNote;

	/**
	 * Does nothing unless the type is HalfSquare, the formulas are RightTriangle, and the given
	 * property already has a value.
	 */
	public void computeHalfSquareArea() {
		if (triangleType==TriangleType.HalfSquare&&triangle instanceof RightTriangle) {
			// result = given value * square root of two
			RightTriangle rt=(RightTriangle)triangle;
			int i;
			TriangleProperty spl;
			Numeric hip=getCellContent((spl=rt.getHeightToBase()).ordinal());
			if (hip!=null) {
				beginCalculation(i=rt.getLegA().ordinal());
				MathDocument doc=getCalculations(i);
				doc.addEntry(new MathEntry(rt.baseHeightFormula()));
				doc.addEntry(new MathEntry(rt.dependentFormula()));
				buildCalculations(i,new int[] {spl.ordinal()});
				doc.addEntry(new MathEntry(rt.dependentFormula(hip)));

				// For the half-square triangle, the given value times 2^(1/2) becomes the result
				// property that the RightTriangle formulas report.
				Numeric area=Expression.multiply(hip,new Rational(new Fraction(2),new Fraction(1,2)));
				doc.addEntry(new MathEntry(triangle.formatTermWithArg(i,area)));

				setCellContent(i, area);
				endCalculation(i);

			}//hip!=null
		}//type=halfsq
	}

	public Numeric getHeightA() {
		return heightA;
	}
	public void setMedianA(Numeric medianA) {
		Numeric old=this.medianA;
		this.medianA = medianA;
		notifyCellChanged(TriangleProperty.MedianA.ordinal(), this.medianA,old);
	}
	
	/**
	 * Runs only for an equilateral triangle that has side A set. The result is stored in second and
	 * is not passed through setCellContent.
	 */
	public void computeEquilateralArea() {
		if (triangleType==TriangleType.Equilateral&&triangle instanceof TriangleFormulas) {
			TriangleFormulas eq=(TriangleFormulas)triangle;
			int i;
			if (sideA!=null) {
				beginCalculation(i=TriangleProperty.Area.ordinal());
				MathDocument doc=getCalculations(i);
				doc.addEntry(new MathEntry(eq.areaFromSideA()));
				buildCalculations(i,new int[] {TriangleProperty.SideA.ordinal()});
				doc.addEntry(new MathEntry(eq.areaFromSideAWith(sideA)));
				
				//S=a^2*RootThree/4
				Numeric value=Expression.multiply(Expression.power(sideA,new Fraction(2)),Expression.multiply(new Rational(new Fraction(3),new Fraction(1,2)),new Rational(1,4))); 		                		
				second=value;
				doc.addEntry(new MathEntry(triangle.formatTermWithArg(i,second)));
				endCalculation(i);
				
				
			}
		}
	}
	//pri pravokotnem (pravem) trikotniku hipotezo izračunaš iz polmerjev notarif, katetama pa po znanem (odvisno od trigonometričnih funkcij)
	public void computeRightTriangle(TriangleProperty result, TriangleProperty input) {
		// Runs only for right triangles with RightTriangleFormulas, and only when both the input
		// side and the inradius are known.
		if (angleType==TriangleClass.Right&&triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas right=(RightTriangleFormulas)triangle;
			int i,j;
			Numeric value=getCellContent((j=input.ordinal()));
			if (value!=null&&inradius!=null) {
				beginCalculation(i=result.ordinal());
				MathDocument doc=getCalculations(i);
				doc.addEntry(new MathEntry(right.sideFormula(i,j)));
				buildCalculations(i,new int[] {TriangleProperty.Inradius.ordinal(),j});
				doc.addEntry(new MathEntry(right.sideFormulaWithTerms(i,j,inradius,value)));
				
				Numeric area=null;
				// The inradius of a right triangle is r = (a + b - c)/2. The three branches solve
				// this together with Pythagoras for the missing side. With legs 3, 4, hypotenuse 5
				// and r = 1, the hypotenuse from leg 3 is (9 - 6 + 2)/(3 - 2) = 5.
				if (result==right.getHypotenuse()) {
					Expression quotient=new Expression(
							Expression.sum(
									Expression.power(value,new Fraction(2)),
									Expression.product(new Rational(-2), value, inradius),
									Expression.multiply( new Rational(2),Expression.power(inradius,new Fraction(2)))
									),Expression.Operator.Division);
					area=quotient;
					// The divisor is added after the numerator, so the quotient reads (a^2 - 2ar +
					// 2r^2)/(a - 2r). Any input where a equals 2r gives a zero divisor.
					quotient.addOperand(Expression.add(value,Expression.multiply(new Rational(-2),inradius)));
					area.simplify();
				} else if (input==right.getHypotenuse()) {
					// From the hypotenuse c, the legs are (2r + c ± sqrt(c^2 - 4cr - 4r^2))/2. For
					// c = 5 and r = 1 the root is 1, which gives 4 or 3.
					Numeric radicand=Expression.sum(
							Expression.power(value,new Fraction(2)),
							Expression.product(new Rational(-4), value, inradius),
							Expression.multiply( new Rational(-4),Expression.power(inradius,new Fraction(2)))
							);
					radicand =new Expression(radicand,new Fraction(1,2));
					radicand.simplify();

					// Leg B takes the minus sign of the root and the other leg takes the plus
					// sign. In the 3-4-5 example, leg B is 3.
					if (result==right.getLegB())
						radicand = Expression.negate( radicand);
					area=Expression.multiply(
							Expression.sum(Expression.multiply(
									new Rational(2), inradius),value,radicand
									),new Rational(1,2)
							);
				}else {
					// The other leg from one leg is (2ar - 2r^2)/(a - 2r). For a = 3 and r = 1
					// this gives 4/1 = 4.
					Expression quotient=new Expression(Expression.add(
							Expression.product(new Rational(2),value, inradius),
							Expression.multiply(new Rational(-2), Expression.power(inradius, new Fraction(2)))
							),Expression.Operator.Division);
					area=quotient;

					quotient.addOperand(Expression.add(value,Expression.multiply(new Rational(-2),inradius)));

					area.simplify();
				}
				doc.addEntry(new MathEntry(triangle.formatTermWithArg(i,area)));
				setCellContent(i, area);
				endCalculation(i);
			}
		}
	}
	
	public Numeric getHeightB() {
		return heightB;
	}
	public void setMedianB(Numeric medianB) {
		Numeric old=this.medianB;
		this.medianB = medianB;
		notifyCellChanged(TriangleProperty.MedianB.ordinal(), this.medianB,old);
	}
	@Override
	public ErrorLog evaluate(int column,Numeric change) {
		// The column index is the ordinal of a TriangleProperty, so the property enum's order must
		// match the column layout.
		TriangleProperty which=TriangleProperty.values()[column];
		// Input is only checked when no angle is excluded. An input that fails checkInput returns
		// its error before any field is set.
		if (excludedAngle==null) {//samo v običajnem primeru
			if (isCellUsableStrict(change)) {
				refreshCell(column);
				ErrorLog err=replaceCell(column,change);
				if (err.isFailed()) return err;
			}
		}
		switch (which) {
		case Alpha://alfa
			// A value of 90 degrees for any angle makes the triangle right-angled, so
			// resetSections runs before the new angle is stored.
			if (change!=null&&MathUtils.isEqual(change.getValue(),90)) {
				resetSections();
			}

			setAlpha( change);
			return null;
		case Beta://beta
			if (change!=null&&MathUtils.isEqual(change.getValue(),90)) {
				resetSections();
			}

			setBeta( change);
			return null;
		case Gamma://gama
			if (change!=null&&MathUtils.isEqual(change.getValue(),90)) {
				resetSections();
			}

			setGammaOverride(change);
			return null;
		case SineAlpha://sinus alfa
			setSineAlpha( change);
			return null;
		case SineBeta://sinus beta
			setSineBeta( change);
			return null;
		case SineGamma://sinus gama
			setSineGamma(change);
			return null;
		case SideA:
			setSideA(change);
			return null;
		case SideB:
			setSideB(change);
			return null;
		case SideC:
			setSideC(change);
			return null;
		case Circumradius:
			setCircumradius(change);
			return null;
		case Area :
			setCurrent(change);
			return null;
		case Perimeter:
			setSelected(change);
			return null;
		case HeightA:
			setHeightA(change);
			return null;
		case HeightB:
			setHeightB(change);
			return null;
		case HeightC:
			setHeightC(change);
			return null;
		case Inradius:
			setInradius(change);
			return null;
		case CosineAlpha://alfa

			setCosineAlpha( change);
			return null;
		case CosineBeta://beta
			setCosineBeta( change);
			return null;
		case CosineGamma://gama
			setCosineGamma(change);
			return null;
		case MedianA:
				setMedianA(change);
			return null;
		case MedianB:
				setMedianB(change);
			return null;
		case MedianC:
				setMedianC(change);
			return null;
		case SideCSegmentToSideA:
			setSegmentToSideA(change);
			return null;
		case SideCSegmentToSideB:
			setSegmentCB(change);
			return null;
			// Columns without a case here, such as HalfPerimeter, are ignored and report no error.
			default:
				return null;
		}
	}
	/**
	 * Needs all three sides. Otherwise the step list for Area is left unchanged.
	 */
	public void computeAreaFromSides() {
		//Heron
		if (sideA!=null&&sideB!=null&&sideC!=null) {
			int i;
			beginCalculation(i=TriangleProperty.Area.ordinal());
			MathDocument doc=getCalculations(i);
			doc.addEntry(new MathEntry(triangle.areaFormula()));
			doc.addEntry(new MathEntry(triangle.halfPerimeterSumFormula()));
			buildCalculations(i,new int[] {TriangleProperty.SideA.ordinal(),TriangleProperty.SideB.ordinal(),TriangleProperty.SideC.ordinal()});
			doc.addEntry(new MathEntry(triangle.buildHalfPerimeterSum(sideA, sideB, sideC)));

			// Heron's formula, with s the half perimeter. For sides 3, 4, 5: s = 6, and the area
			// is sqrt(6*3*2*1) = 6.
			Numeric halfPerimeter=Expression.multiply(
					Expression.add(Expression.add(sideA,sideB),sideC),
					new Rational(1,2)
					);
			doc.addEntry(new MathEntry(triangle.formatTermWithArg(TriangleProperty.HalfPerimeter.ordinal(), halfPerimeter)));

			doc.addEntry(new MathEntry(triangle.heronAreaFormula(sideA, sideB, sideC,halfPerimeter)));

			Numeric negA=Expression.multiply(sideA,new Rational(-1));
			Numeric negB=Expression.multiply(sideB,new Rational(-1));
			Numeric negC=Expression.multiply(sideC,new Rational(-1));

			// Each factor gets its own square root, so the symbolic product can simplify root by
			// root instead of as one large radicand.
			Numeric entryA=Expression.power(halfPerimeter, new Fraction(1,2));
			Numeric entryB=Expression.power(Expression.add(halfPerimeter,negA), new Fraction(1,2));
			Numeric entryC=Expression.power(Expression.add(halfPerimeter,negB), new Fraction(1,2));
			Numeric entryD=Expression.power(Expression.add(halfPerimeter,negC), new Fraction(1,2));
			second=Expression.multiply(entryA, entryB);

			second=Expression.multiply(second, entryC);

			second=Expression.multiply(second, entryD);
			// the product evaluates to zero: rebuild it from the numeric product
			if (MathUtils.isEqual(second.getValue(),0)) {
				double value=entryA.getValue()*entryB.getValue()*entryC.getValue()*entryD.getValue();
				if (!Double.isNaN(value)&&!Double.isInfinite(value)) {
					second=Rational.fromDouble(value);
					second.setNegative(true);
				}
			}

			doc.addEntry(new MathEntry(triangle.formatTermWithArg(i,second)));
			endCalculation(i);
		}
	}
	public void computeHalfEquilateral() {
		if (triangleType==TriangleType.HalfEquilateral&&triangle instanceof TriangleFormulas2) {
			int i;
			TriangleFormulas2 all=(TriangleFormulas2)triangle;
			TriangleProperty spl;
			Numeric radius=getCellContent((spl=TriangleProperty.Inradius).ordinal());
			if (radius!=null) {
				beginCalculation(i=all.getLegA().ordinal());
				MathDocument doc=getCalculations(i);
				doc.addEntry(new MathEntry(all.inradiusFormula()));
				doc.addEntry(new MathEntry(all.inradiusSideFormula()));
				buildCalculations(i,new int[] {spl.ordinal()});
				doc.addEntry(new MathEntry(all.inradiusSideFormula(radius)));

				// The result is r*(sqrt(3) + 1). The target property is whichever one the
				// TriangleFormulas2 instance reports as its result.
				Numeric area=Expression.multiply(radius,Expression.add(new Rational(new Fraction(3),new Fraction(1,2)),new Rational(1)));
				doc.addEntry(new MathEntry(triangle.formatTermWithArg(i,area)));
				setCellContent(i, area);
				endCalculation(i);
			}


		}
	}

	public Numeric getHeightC() {
		return heightC;
	}
	public void setMedianC(Numeric medianC) {
		Numeric old=this.medianC;
		this.medianC = medianC;
		notifyCellChanged(TriangleProperty.MedianC.ordinal(), this.medianC,old);
	}
	
	@Override
	public void setCellContent(int column, Numeric prevRemove) {

		TriangleProperty column2=TriangleProperty.values()[column];
		switch (column2) {

		case Alpha://alfa
			alpha=prevRemove;
			return;
		case Beta://beta
			beta2=prevRemove;
			return;
		case Gamma://gama
			gamma2=prevRemove;
			return;
		case SineAlpha://sinus alfa
			sineAlpha=prevRemove;
			return;
		case SineBeta://sinus beta
			sineBeta=prevRemove;
			return;
		case SineGamma://sinus gama
			sineGamma=prevRemove;
			return;
		case SideA:
			sideA=prevRemove;
			return;
		case SideB:
			sideB=prevRemove;
			return;
		case SideC:
			sideC=prevRemove;
			return;
		case Circumradius:
			circumradius=prevRemove;
			return;
		case Area :
			second=prevRemove;
			return;
		case Perimeter:
			first=prevRemove;
			return;
		case HeightA:
			heightA=prevRemove;
			return;
		case HeightB:
			heightB=prevRemove;
			return;
		case HeightC:
			heightC=prevRemove;
			return;
		case Inradius:
			inradius=prevRemove;
			return;
		case CosineAlpha://alfa
			cosineAlpha=prevRemove;
			return;
		case CosineBeta://beta
			cosineBeta=prevRemove;
			return;
		case CosineGamma://gama
			cosineGamma=prevRemove;
			return;
		case MedianA:
				medianA=prevRemove;
			return;
		case MedianB:
				medianB=prevRemove;
			return;
		case MedianC:
				medianC=prevRemove;
			return;
		case SideCSegmentToSideA:
			segmentToSideA=prevRemove;
			return;
		case SideCSegmentToSideB:
			bisectorA=prevRemove;
			return;
			default:
				return;
		}
	}
	
	/**
	 * Computes the area from the two sides enclosing the given angle.
	 */
	public void computeFromAngle(TriangleProperty angle) {
		// Area = a*b*sin(gamma)/2
		Numeric angleValue;
		// Any argument other than Alpha or Beta is treated as Gamma for the angle value. The side
		// pair, however, is set only for the three angles, so other values leave the sides null.
		if (angle==TriangleProperty.Beta) angleValue=beta2;
		else if (angle==TriangleProperty.Alpha) angleValue=alpha;
		else angleValue=gamma2;//TriangleProperty.Gama

		TriangleProperty sideA=null,side2=null;
		if (angle==TriangleProperty.Alpha) {sideA=TriangleProperty.SideB;side2=TriangleProperty.SideC;}
		else if (angle==TriangleProperty.Beta) {sideA=TriangleProperty.SideA;side2=TriangleProperty.SideC;}
		else if (angle==TriangleProperty.Gamma) {sideA=TriangleProperty.SideA;side2=TriangleProperty.SideB;}

		Numeric side1A=getCellContent(sideA.ordinal());
		Numeric side2C=getCellContent(side2.ordinal());
		if (side1A!=null&&side2C!=null&&angleValue!=null) {
			int i;
			beginCalculation(i=TriangleProperty.Area.ordinal());
			MathDocument doc=getCalculations(i);
			doc.addEntry(new MathEntry(triangle.areaFromAngleFormula(angle.ordinal())));
			buildCalculations(i,new int[] {sideA.ordinal(),side2.ordinal(),angle.ordinal()});
			Numeric side1ASecondary=getSecondaryCell(sideA.ordinal());
			Numeric side2CSecondary=getSecondaryCell(side2.ordinal());
			Numeric knownAngle=getAngleValue(angle.ordinal());
			// A second computation line is shown when either side has a secondary value. It is
			// also shown when the alternate angle is known and is not supplementary to this angle.
			// Supplementary angles share a sine, so they would give the same area.
			boolean replaceWithGot=!(side1ASecondary==null&&side2CSecondary==null);
			if (!replaceWithGot) {
				replaceWithGot=!(knownAngle==null||MathUtils.isEqual(angleValue.getValue()+knownAngle.getValue(), 180));
			}
			if (replaceWithGot) {
				doc.addEntry(new MathEntry(this.angleValue.toExpression()));
			}
			doc.addEntry(new MathEntry(triangle.buildAreaFromAngle(angle.ordinal(),side1A, side2C,angleValue)));
			TrigFunction sin=new TrigFunction(TrigFunction.Kind.Sin,TrigFunction.toArgument(angleValue));
			Expression total=new Expression(side1A.clone(),Expression.Operator.Multiplication);
			total.addOperand(side2C.clone());
			total.addOperand(sin);

			total.addOperand(new Rational(1,2));

			total.simplify();
			second=total;
			doc.addEntry(new MathEntry(triangle.formatTermWithArg(i,total),0,0,TextStyle.NormalBold));

			if (replaceWithGot) {
				// Any missing secondary value falls back to the primary one, so only the differing
				// inputs change in the second line.
				if (side1ASecondary==null) side1ASecondary=side1A;
				if (side2CSecondary==null) side2CSecondary=side2C;
				if (knownAngle==null) knownAngle=angleValue;
				doc.addEntry(new MathEntry(triangle.buildAreaFromAngle(angle.ordinal(),side1ASecondary, side2CSecondary,knownAngle)));

				sin=new TrigFunction(TrigFunction.Kind.Sin,TrigFunction.toArgument(knownAngle));
				Expression total2=new Expression(side1ASecondary.clone(),Expression.Operator.Multiplication);
				total2.addOperand(side2CSecondary.clone());
				total2.addOperand(sin);

				total2.addOperand(new Rational(1,2));

				total2.simplify();

				doc.addEntry(new MathEntry(triangle.formatTermWithArg(i,total2),0,0,TextStyle.NormalBold));
				// The secondary result goes through setValueAt, while the primary result stays in
				// second.
				setValueAt(i, total2);
			}
			endCalculation(i);
			
		}
	}

	public void computeHalfSquare() {
		if (triangleType==TriangleType.HalfSquare&&triangle instanceof RightTriangle) {
			int i;
			RightTriangle rt=(RightTriangle)triangle;
			TriangleProperty spl;
			Numeric radius=getCellContent((spl=TriangleProperty.Inradius).ordinal());
			if (radius!=null) {
				beginCalculation(i=rt.getLegA().ordinal());
				MathDocument doc=getCalculations(i);
				doc.addEntry(new MathEntry(rt.inradiusFormula()));
				doc.addEntry(new MathEntry(rt.radiusFormula()));
				buildCalculations(i,new int[] {spl.ordinal()});
				doc.addEntry(new MathEntry(rt.radiusFormula(radius)));

				// The result is r*(sqrt(2) + 2). For r = (2 - sqrt(2))/2, this evaluates to 1.
				Numeric area=Expression.multiply(radius,Expression.add(new Rational(new Fraction(2),new Fraction(1,2)),new Rational(2)));
				doc.addEntry(new MathEntry(triangle.formatTermWithArg(i,area)));
				setCellContent(i, area);
				endCalculation(i);
			}


		}
	}

	public Numeric getInradius() {
		return inradius;
	}

	/**
	 * Only stores the property. Nothing shown here reads auxElement.
	 */
	public void setLastVariable(TriangleProperty auxElement) {
		this.auxElement=auxElement;
	}

	@Override
	public boolean hasConstants() {
		// Only the equilateral, half-equilateral and half-square shapes carry fixed constants in
		// their formulas.
		return kind==ShapeType.EquilateralTriangle||kind==ShapeType.HalfEquilateralTriangle||kind==ShapeType.HalfSquareTriangle;
	}

	/**
	 * Needs all three sides and the circumradius.
	 */
	public void computeAreaFromCircumradius() {
        if (sideA!=null&&sideB!=null&&sideC!=null&&circumradius!=null)
		{	int i;
			beginCalculation(i=TriangleProperty.Area.ordinal());
			MathDocument doc=getCalculations(i);
			doc.addEntry(new MathEntry(triangle.areaCircumradiusFormula()));
			buildCalculations(i,new int[] {TriangleProperty.SideA.ordinal(),TriangleProperty.SideB.ordinal(),TriangleProperty.SideC.ordinal(),TriangleProperty.Circumradius.ordinal()});

			// The secondary line is built only when at least one of the three sides or the
			// circumradius has a second value. The missing ones reuse the primary values.
			boolean useSecond=secondSideA!=null||secondSideB!=null||secondSideC!=null||secondCircumradius!=null;
			if (useSecond) doc.addEntry(new MathEntry(angleValue.toExpression()));
			doc.addEntry(new MathEntry(triangle.buildAreaCircumradius(sideA, sideB,sideC,circumradius)));

			//(a*b*c) /(4*r)
			Numeric entryA=Expression.divide(Expression.product(sideA,sideB,sideC),
					Expression.multiply(new Rational(4), circumradius));
			entryA.simplify();

			doc.addEntry(new MathEntry(triangle.formatTermWithArg(i,entryA),0,0,TextStyle.NormalBold));
		 	setCellContent(i, entryA);

		 	if (useSecond) {
		 		Numeric second0=secondSideA!=null?secondSideA:sideA;
		 		Numeric second1=secondSideB!=null?secondSideB:sideB;
		 		Numeric second2=secondSideC!=null?secondSideC:sideC;
		 		Numeric second3=secondCircumradius!=null?secondCircumradius:circumradius;
		 		doc.addEntry(new MathEntry(triangle.buildAreaCircumradius(second0, second1,second2,second3)));

		 		Numeric entryB=Expression.divide(Expression.product(second0,second1,second2),
        				Expression.multiply(new Rational(4), second3));
        		entryB.simplify();

        		doc.addEntry(new MathEntry(triangle.formatTermWithArg(i,entryB),0,0,TextStyle.NormalBold));
        		setValueAt(i, entryB);
		 	}

            endCalculation(i);
		}
	}
    /**
     * Solves the full triangle problem.
     */
    private Numeric medianValue;
    private Numeric heightTo;

    /**
     * Finds a side of the triangle from a height, an auxiliary length and a known side. It uses
     * two right triangles that share that height, and all three source cells must be filled before
     * anything is written.
     */
    public void buildTriangleBySides(TriangleProperty heightType, TriangleProperty otherHeightType,
                              TriangleProperty auxType, TriangleProperty knownSideType) {
        Numeric heightValue = getCellContent(otherHeightType.ordinal());
        Numeric auxValue = getCellContent(auxType.ordinal());
        Numeric knownSide = getCellContent(knownSideType.ordinal());
        if (heightValue != null && auxValue != null && knownSide != null) {
            int cellIndex = heightType.ordinal();
            beginCalculation(cellIndex);
            MathDocument doc = getCalculations(cellIndex);
            int triangleCase = 0;
            boolean calcAngle = false;
            SolutionMethod mainMethod = null;
            SolutionMethod angleMethod = null;
            // With no auxiliary angle, case 1 covers the side/height pairs listed here and every
            // other pair stays case 0. With an auxiliary angle, case 2 marks a side adjacent to
            // the given angle, and calcAngle switches the segment arithmetic below.
            if (auxElement == null) {
                if (heightType == TriangleProperty.SideB && otherHeightType == TriangleProperty.HeightC ||
                        heightType == TriangleProperty.SideC && otherHeightType == TriangleProperty.HeightA ||
                        heightType == TriangleProperty.SideA && otherHeightType == TriangleProperty.HeightB) {
                    triangleCase = 1;
                }
            } else {
                if (heightType == TriangleProperty.SideA && knownSideType == TriangleProperty.SideB && auxElement == TriangleProperty.Beta ||
                        heightType == TriangleProperty.SideA && knownSideType == TriangleProperty.SideC && auxElement == TriangleProperty.Gamma ||
                        heightType == TriangleProperty.SideB && knownSideType == TriangleProperty.SideA && auxElement == TriangleProperty.Alpha ||
                        heightType == TriangleProperty.SideB && knownSideType == TriangleProperty.SideC && auxElement == TriangleProperty.Gamma ||
                        heightType == TriangleProperty.SideC && knownSideType == TriangleProperty.SideB && auxElement == TriangleProperty.Beta ||
                        heightType == TriangleProperty.SideC && knownSideType == TriangleProperty.SideA && auxElement == TriangleProperty.Alpha) {
                    triangleCase = 2;
                }
                calcAngle = true;
            }
            // mainMethod and angleMethod are swapped between the two sides that can meet the given
            // height. Any height other than A, B or C leaves both null.
            if (otherHeightType == TriangleProperty.HeightA) {
                if (heightType == TriangleProperty.SideB) {
                    mainMethod = SolutionMethod.TriangleByHeightASideCAndBeta;
                    angleMethod = SolutionMethod.TriangleByHeightASideBAndGamma;
                } else {
                    mainMethod = SolutionMethod.TriangleByHeightASideBAndGamma;
                    angleMethod = SolutionMethod.TriangleByHeightASideCAndBeta;
                }
            } else if (otherHeightType == TriangleProperty.HeightB) {
                if (heightType == TriangleProperty.SideA) {
                    mainMethod = SolutionMethod.TriangleByHeightBSideCAndAlpha;
                    angleMethod = SolutionMethod.TriangleByHeightBSideAAndGamma;
                } else {
                    mainMethod = SolutionMethod.TriangleByHeightBSideAAndGamma;
                    angleMethod = SolutionMethod.TriangleByHeightBSideCAndAlpha;
                }
            } else if (otherHeightType == TriangleProperty.HeightC){
                if (heightType == TriangleProperty.SideA) {
                    mainMethod = SolutionMethod.TriangleByHeightCSideBAndAlpha;
                    angleMethod = SolutionMethod.TriangleByHeightCSideAAndBeta;
                } else {
                    mainMethod = SolutionMethod.TriangleByHeightCSideAAndBeta;
                    angleMethod = SolutionMethod.TriangleByHeightCSideBAndAlpha;
                }
            }
            RightTriangleFormulas rightTriangle = buildHeightTriangle(otherHeightType, knownSideType, triangleCase);
            Integer methodCode = resolveMainMethod(mainMethod).ordinal();
            ArrayList<Integer> knownProperties = new ArrayList<>(
                    Arrays.asList(firstIndexOf(otherHeightType.ordinal()), firstIndexOf(knownSideType.ordinal())));
            ArrayList<Integer> calculatedIds = new ArrayList<>(
                    Arrays.asList(firstIndexOf(auxType.ordinal())));
            Theorem theorem = Theorem.PythagoreanTheorem;
            Exercise exercise = ExerciseBuilder.buildWithoutNote
                    (methodCode, knownProperties, calculatedIds, theorem);
            doc.insertEntry(0, new MathEntry(exercise));
            Numeric remainingSide;
            Numeric calcAngleValue;
            buildCalculations(cellIndex, new int[] {otherHeightType.ordinal(), auxType.ordinal(), knownSideType.ordinal()});
            TriangleProperty remainingSideType = TriangleProperty.SideA;
            doc.addEntry(new MathEntry(
                    rightTriangle.legFromOtherLegDefault(remainingSideType.ordinal())));
            getFormulaSection(cellIndex).add(doc.getLastEntry());
            doc.addEntry(new MathEntry(rightTriangle.legFromOtherLeg(remainingSideType.ordinal(), heightValue, knownSide)));
            // The first right triangle has the known side as hypotenuse and the height as one leg,
            // so this gives the segment of the foot of the height.
            remainingSide = calc.expr.TriangleSolver.pythagoreanLeg(knownSide, heightValue);
            doc.addEntry(new MathEntry(rightTriangle.formatTermWithArg(remainingSideType.ordinal(), remainingSide)));
            int rightTriangleType;
            // The second leg is the auxiliary length combined with that segment. It is a sum in
            // case 0 with an angle, and a difference otherwise, depending on whether the foot
            // falls inside or outside. The order of subtraction decides the sign shown in the
            // steps.
            if (calcAngle) {
                if (triangleCase == 0) {
                    calcAngleValue = Expression.add(auxValue, remainingSide);
                } else {
                    calcAngleValue = Expression.subtract(remainingSide, auxValue);
                }
            } else {
                calcAngleValue = Expression.subtract(auxValue, remainingSide);
            }
            // The right-triangle variant for the second triangle is 1 or 2 in case 0, depending on
            // calcAngle, and 0 in the other cases.
            if (triangleCase == 0) {
                rightTriangleType = calcAngle? 2 : 1;
            } else {
                rightTriangleType = 0;
            }
            Exercise exercise2 = ExerciseBuilder.buildWithoutNote
                    (resolveAltMethod(angleMethod).ordinal(),
                    new ArrayList<>(Arrays.asList(firstIndexOf(otherHeightType.ordinal()), firstIndexOf(auxType.ordinal()))),
                    new ArrayList<>(Arrays.asList(firstIndexOf(heightType.ordinal()))),
                    theorem);
            // Inserting at getEntryCount() appends, so the second exercise follows all the steps
            // of the first right triangle.
            doc.insertEntry(doc.getEntryCount(), new MathEntry(exercise2));
            rightTriangle = buildHeightTriangle(otherHeightType, heightType, rightTriangleType);
            doc.addEntry(new MathEntry(
                    rightTriangle.hypotenuseSquaredFormulaDefault()));
            getFormulaSection(cellIndex).add(doc.getLastEntry());
            doc.addEntry(new MathEntry(rightTriangle.formatTermWithArg(remainingSideType.ordinal(), calcAngleValue)));
            doc.addEntry(new MathEntry(rightTriangle.hypotenuseSquaredFormula(calcAngleValue, heightValue)));
            // The wanted side is the hypotenuse of the second right triangle, whose legs are the
            // combined segment and the height.
            Numeric result = calc.expr.TriangleSolver.pythagoreanHypotenuse(calcAngleValue, heightValue);
            doc.addEntry(new MathEntry(triangle.formatTermWithArg(cellIndex, result)));
            setCellContent(cellIndex, result);
            endCalculation(cellIndex);
        }
    }

    /**
     * Stores an alternative angle value. Indices that are not Alpha, Beta or Gamma are ignored.
     */
    public void setAngleValue(int angleIndex, Numeric value) {
        TriangleProperty property = TriangleProperty.values()[angleIndex];
        switch (property) {
            case Alpha:
                secondAlpha = value;
                break;
            case Beta:
                secondBeta = value;
                break;
            case Gamma:
                secondGamma = value;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSeriesCell(int cellIndex) {
        return getSecondaryCell(cellIndex) != null;
    }

    /**
     * Runs only for an isosceles triangle whose formulas are a TriangleProblem. It needs the known
     * median and the leg, and it fills the cell of the other median, which is found from a
     * two-equation system.
     */
    public void buildIsoscelesSolution() {
        // if triangle is isosceles calculate unknown side
        if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
            TriangleProblem problem = (TriangleProblem) triangle;
            // If either input cell is empty, nothing is cleared or written, so an earlier result
            // in the target cell stays.
            Numeric med = getCellContent(problem.getMedianB().ordinal());
            Numeric sideB = getCellContent(problem.getSideB().ordinal());
            if (med != null && sideB != null) {
                int cellIndex = problem.getMedianA().ordinal();
                beginCalculation(cellIndex);
                MathDocument doc = getCalculations(cellIndex);
                EquationSolver2 eqSolver;
                // Each of the four quantities gets its own TermTable and formatter. The squared
                // labels for the target median, leg, base and known median are built separately
                // because the solver is given them as its unknown and constant texts.
                TermTable termTable = new TermTable();
                termTable.putTerm(0, cells.getTerm(cellIndex));
                PolynomialFormatter factory = new PolynomialFormatter(termTable);
                String[] textX1 = factory.differenceText(null, new Rational(2L));
                termTable = new TermTable();
                termTable.putTerm(0, cells.getTerm(problem.getSideB().ordinal()));
                factory = new PolynomialFormatter(termTable);
                String[] textY1 = factory.differenceText(null, new Rational(2L));
                termTable = new TermTable();
                termTable.putTerm(0, cells.getTerm(problem.getSideA().ordinal()));
                factory = new PolynomialFormatter(termTable);
                String[] textA1 = factory.differenceText(null, new Rational(2L));
                termTable = new TermTable();
                termTable.putTerm(0, cells.getTerm(problem.getMedianB().ordinal()));
                factory = new PolynomialFormatter(termTable);
                String[] textC1 = factory.differenceText(null, new Rational(2L));
                eqSolver = new EquationSolver2(false);
                Variable m1 = new Variable("m1", cells.termValues(cellIndex));
                // This holds one third of the target median, squared. It is the part of that
                // median between the centroid and the vertex, which the medians division property
                // gives as a third of its length.
                Expression m1sq = new Expression(new Rational(1L, 3L), Expression.Operator.Multiplication,
                        new Fraction(2L));
                m1sq.addOperand(m1.clone());
                // The squared exponent goes on m1 only after its clone went into m1sq. The clone
                // inside m1sq therefore keeps exponent one, while left1 uses m1 squared.
                m1.setExponent(new Fraction(2L));
                // This holds two thirds of the known median, squared, which is the matching
                // centroid segment of the other median.
                Expression m2sq = new Expression(new Rational(2L, 3L), Expression.Operator.Multiplication,
                        new Fraction(2L));
                m2sq.addOperand(new Variable("m2", cells.termValues(problem.getMedianB().ordinal())));
                Expression asq = new Expression(new Rational(1L, 2L), Expression.Operator.Multiplication,
                        new Fraction(2L));
                asq.addOperand(new Variable("a", cells.termValues(problem.getSideA().ordinal())));
                Variable fy1 = new Variable("b", cells.termValues(problem.getSideB().ordinal()), new Fraction(2L));
                // The first equation is m1^2 + (a/2)^2 = b^2, from the right half-triangle cut off
                // by the median to the base.
                Expression left1 = new Expression(m1, Expression.Operator.Addition);
                left1.addOperand(asq.clone());
                // The second equation is (m1/3)^2 + (a/2)^2 = (2·m2/3)^2, from the triangle at the
                // centroid.
                Expression right1 = new Expression(m1sq, Expression.Operator.Addition);
                right1.addOperand(asq);
                // This system entry goes in first only so the document is non-empty. It is removed
                // again two lines below, because a cleared document holds it at index 0.
                doc.addEntry(new MathEntry(eqSolver.getHelper().buildEquation(triangle.joinEquation(left1.toText(), fy1.toText()), triangle.joinEquation(right1.toText(), m2sq.toText()))));
                buildCalculations(cellIndex, new int[] {problem.getMedianB().ordinal(), problem.getSideB().ordinal()});
                doc.removeEntry(0);
                MathEntry medBEntry = new MathEntry(triangle.joinEquation(left1.toText(), fy1.toText()));
                Exercise ex1 = ExerciseBuilder.build(SolutionMethod.IsoscelesByHalfTriangle.ordinal(),
                        new ArrayList<>(Arrays.asList(problem.getSideB().ordinal())),
                        new ArrayList<>(Arrays.asList(cellIndex, problem.getSideA().ordinal())),
                        Translator.translate("otrzymujemy równanie"),
                        Theorem.PythagoreanTheorem
                        );
                // Indices 0 to 3 put each exercise directly before the equation it introduces. The
                // solved system is then appended after them, so this insertion order fixes the
                // reading order of the explanation.
                doc.insertEntry(0, new MathEntry(ex1));
                doc.insertEntry(1, medBEntry);
                MathEntry aEntry = new MathEntry(triangle.joinEquation(right1.toText(), m2sq.toText()));
                Exercise ex2 = ExerciseBuilder.build(SolutionMethod.IsoscelesByMediaAndHeight.ordinal(),
                        new ArrayList<>(Arrays.asList(problem.getMedianB().ordinal())),
                        new ArrayList<>(Arrays.asList(cellIndex, problem.getSideA().ordinal())),
                        Translator.translate("otrzymujemy równanie"),
                        Theorem.PythagoreanTheorem,
                        Theorem.MediansInTriangleDivisionProperty
                );
                doc.insertEntry(2, new MathEntry(ex2));
                doc.insertEntry(3, aEntry);
                MathEntry eqEntry = new MathEntry(eqSolver.getHelper().buildEquation(triangle.joinEquation(left1.toText(), fy1.toText()), triangle.joinEquation(right1.toText(), m2sq.toText())));
                eqEntry.setLeftText(Translator.translate("Rozwiązujemy układ równań"));
                doc.addEntry(eqEntry);
                // The solver's unknowns are m1^2 (x) and a^2 (y), and its constants are b^2 and
                // m2^2. The coefficients below restate the two equations: 1·x + 1/4·y = b^2 and
                // 1/9·x + 1/4·y = 4/9·m2^2.
                eqSolver.setTexts(textX1, textA1, null);
                eqSolver.setDetailed(false);
                // Auto-update is off while the coefficients and the first constant are set, and
                // it is switched back on before the second constant, so the system is solved once,
                // when its last value is entered.
                eqSolver.setAutoUpdate(false);
                eqSolver.setCoefficientX1(new Rational(1L));
                eqSolver.setCoefficientY1(new Rational(1L, 4L));
                eqSolver.setConstant1(new Variable("c1", textY1));
                eqSolver.setCoefficientX2(new Rational(1L, 9L));
                eqSolver.setCoefficientY2(new Rational(1L, 4L));
                eqSolver.setAutoUpdate(true);
                eqSolver.setConstant2(Expression.multiply(new Rational(4L, 9L), new Variable("c2", textC1)));
                SolveMethod method = SolveMethod.ByOpposite;
                // The first entry of the ByOpposite solution is dropped before it is appended,
                // because the system was already shown through eqEntry above.
                eqSolver.getSolutionDocument(method.getId()).removeEntry(0);
                doc.appendDocument(eqSolver.getSolutionDocument(method.getId()));
                fy1 = new Variable("b", cells.termValues(problem.getSideB().ordinal()), new Fraction(2L));
                Variable m2Squared = new Variable("m2", cells.termValues(problem.getMedianB().ordinal()), new Fraction(2L));
                // Subtracting the two equations gives 8/9·m1^2 = b^2 − 4/9·m2^2, so m1^2 = 9/8·b^2
                // − 1/2·m2^2. For example, b = 4 and m2 = 3 give 18 − 4.5 = 13.5, so m1 = √13.5.
                Expression sum = new Expression(Expression.multiply(new Rational(9L, 8L), fy1), Expression.Operator.Addition);
                sum.addOperand(Expression.negate(Expression.multiply(new Rational(1L, 2L), m2Squared)));
                // The variables are named "b" and "m2" when they are created, so these
                // substitution keys have to match those names.
                sum.substitute("b", sideB);
                sum.substitute("m2", med);
                doc.addEntry(new MathEntry(triangle.joinWithLabel(textX1, sum, null, false)));
                sum.evaluate();
                doc.addEntry(new MathEntry(triangle.joinWithArg(textX1, sum)));
                // Raising to the power 1/2 takes the square root of the evaluated m1^2. For a
                // valid triangle the sum is positive.
                Numeric result = Expression.power(sum, new Fraction(1L, 2L));
                doc.addEntry(new MathEntry(triangle.formatTermWithArg(cellIndex, result)));
                setCellContent(cellIndex, result);
                endCalculation(cellIndex);
            }
        }
    }

    // oblicz stronę trójkąta z boku i funkcji trygonometrycznej kąta do niej przyległego
    // w przypadkach:
    // 1) z przyprostokątnej i kąta przyległego obliczamy przeciwprostokątną
    // 2) przeciwprostokątnej i kąta przyległego obliczamy przyprostokątną
    public void buildRightTrigFunction(TriangleProperty unknownSideType, TriangleProperty knownSideType, TriangleProperty angleType) {
        // Works only for right triangles whose formulas are RightTriangleFormulas.
        if (this.angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
            RightTriangleFormulas triangleFormulas = (RightTriangleFormulas) triangle;
            TriangleProperty hypotenuseType = triangleFormulas.getHypotenuse();
            Numeric angle = getCellContent(angleType.ordinal());
            Numeric otherSide = getCellContent(knownSideType.ordinal());
            Numeric result;
            MathEntry firstEntry;
            // If the angle given is the largest one, which is the right angle, no side follows
            // from it, so nothing is computed.
            if (largestAngleVertex() == angleType) {
                return;
            }
            TrigFunction.Kind trigFunction;
            // The trig function depends on which side is the hypotenuse and on whether the other
            // side matches the angle's letter. When neither side is the hypotenuse, tangent or
            // cotangent relates the two legs.
            if (unknownSideType == hypotenuseType) {
                if (knownSideType == TriangleProperty.SideA && angleType == TriangleProperty.Alpha ||
                    knownSideType == TriangleProperty.SideB && angleType == TriangleProperty.Beta ||
                    knownSideType == TriangleProperty.SideC && angleType == TriangleProperty.Gamma) {
                    // sinus gdy bok przyl. do kąta jest przeprostokątną
                    trigFunction = TrigFunction.Sin;
                } else {
                    // cosinus gdy bok nie przyl. do kąta jest przeprostokątną
                    trigFunction = TrigFunction.Cos;
                }
            } else if (knownSideType == hypotenuseType) {
                if (unknownSideType == TriangleProperty.SideA && angleType == TriangleProperty.Alpha ||
                        unknownSideType == TriangleProperty.SideB && angleType == TriangleProperty.Beta ||
                        unknownSideType == TriangleProperty.SideC && angleType == TriangleProperty.Gamma) {
                    // sinus gdy bok przyl. do kąta jest przeprostokątną
                    trigFunction = TrigFunction.Sin;
                } else {
                    // cosinus gdy bok nie przyl. do kąta jest przeprostokątną
                    trigFunction = TrigFunction.Cos;
                }
            } else {
                if (knownSideType == TriangleProperty.SideA && angleType == TriangleProperty.Alpha ||
                        knownSideType == TriangleProperty.SideB && angleType == TriangleProperty.Beta ||
                        knownSideType == TriangleProperty.SideC && angleType == TriangleProperty.Gamma) {
                    trigFunction = TrigFunction.Ctg;
                } else {
                    trigFunction = TrigFunction.Tg;
                }
            }
            // The function is chosen before this check, but the cell is cleared only when both
            // inputs are present.
            if (otherSide != null && angle != null) {
                int rightTriangleNumber = unknownSideType.ordinal();
                beginCalculation(rightTriangleNumber);
                MathDocument doc = getCalculations(rightTriangleNumber);
                if (unknownSideType == hypotenuseType) {
                    firstEntry = new MathEntry(triangleFormulas.trigRelation(knownSideType.ordinal(), angleType.ordinal()));
                    doc.addEntry(firstEntry);
                    buildCalculations(rightTriangleNumber, new int[] {knownSideType.ordinal(), angleType.ordinal()});
                    MathEntry trigEntry = new MathEntry(triangleFormulas.trigRelationWithValues(knownSideType.ordinal(), angleType.ordinal(), otherSide, angle));
                    doc.addEntry(trigEntry);
                    MathEntry rightEntry = new MathEntry(triangleFormulas.trigRelationFull(knownSideType.ordinal(), angleType.ordinal(), otherSide, angle, true));
                    doc.addEntry(rightEntry);
                    result = calc.expr.TriangleSolver.hypotenuseByTrig(otherSide, angle, trigFunction);
                } else {
                    firstEntry = new MathEntry(triangleFormulas.trigFormulaDefault(unknownSideType.ordinal(), trigFunction));
                    doc.addEntry(firstEntry);
                    buildCalculations(rightTriangleNumber, new int[] {knownSideType.ordinal(), angleType.ordinal()});
                    MathEntry trigEntry = new MathEntry(triangleFormulas.trigFormulaWithValues(unknownSideType.ordinal(), trigFunction, otherSide, angle));
                    doc.addEntry(trigEntry);
                    MathEntry rightEntry = new MathEntry(triangleFormulas.trigFormulaFull(unknownSideType.ordinal(), trigFunction, otherSide, angle, true));
                    doc.addEntry(rightEntry);
                    if (knownSideType == hypotenuseType) {
                        result = calc.expr.TriangleSolver.legByHypotenuse(otherSide, angle, trigFunction);
                    } else {
                        result = calc.expr.TriangleSolver.legByLeg(otherSide, angle, trigFunction);
                    }
                }
                // The default theorem hint is put on the first entry only when no solution kind is
                // set.
                if (kind2 == null) {
                    doc.getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.TrigonometricFunction));
                }
                doc.addEntry(new MathEntry(triangle.formatTermWithArg(rightTriangleNumber, result)));
                setCellContent(rightTriangleNumber, result);
                endCalculation(rightTriangleNumber);
            }
        }
    }

    public Numeric getMedianValue() {
        return medianValue;
    }

    public void setKind(SolutionMethod kind) {
        kind2 = kind;
    }

    /**
     * Any side other than A or B is paired with Gamma.
     */
    public void buildCircumradius(TriangleProperty fromType) {
        TriangleProperty angleType;
        if (fromType == TriangleProperty.SideA) {
            angleType = TriangleProperty.Alpha;
        } else if (fromType == TriangleProperty.SideB) {
            angleType = TriangleProperty.Beta;
        } else {
            angleType = TriangleProperty.Gamma;
        }
        Numeric angle = getCellContent(angleType.ordinal());
        Numeric side = getCellContent(fromType.ordinal());
        if (angle != null && side != null) {
            int dimensionGroup = TriangleProperty.Circumradius.ordinal();
            beginCalculation(dimensionGroup);
            MathDocument doc = getCalculations(dimensionGroup);
            MathEntry entryStart = new MathEntry(triangle.sideSineFormula(fromType.ordinal()));
            doc.addEntry(entryStart);
            MathEntry resultEntry = new MathEntry(triangle.circumradiusFromSideSpecial(fromType.ordinal()));
            doc.addEntry(resultEntry);
            buildCalculations(dimensionGroup, new int[] {angleType.ordinal(), fromType.ordinal()});
            // The hint is the alternative angle stored with setAngleValue. It is shown as a second
            // solution only when it is present and does not add up to 180° with the cell's angle.
            Numeric hint = getAngleValue(angleType.ordinal());
            // a second solution exists when the alternative angle is not supplementary to the given one
            boolean triangleHint = hint != null && !MathUtils.isEqual(angle.getValue() + hint.getValue(), 180.0);
            if (triangleHint) {
                doc.addEntry(new MathEntry(angleValue.toText()));
            }
            MathEntry tableEntry = new MathEntry(triangle.circumradiusSineFormula(fromType.ordinal(), side, angle));
            doc.addEntry(tableEntry);
            tableEntry = new MathEntry(triangle.buildCircumradiusSineFormula(fromType.ordinal(), side, angle, true));
            doc.addEntry(tableEntry);
            Numeric result = calc.expr.TriangleSolver.circumradius(side, angle);
            tableEntry = new MathEntry(triangle.formatTermWithArg(dimensionGroup, result), 0, 0, TextStyle.NormalBold);
            doc.addEntry(tableEntry);
            // The first result goes to the cell content. A second result is given through
            // setValueAt and added after it, so the order of these two calls matters.
            setCellContent(dimensionGroup, result);
            if (triangleHint) {
                tableEntry = new MathEntry(triangle.circumradiusSineFormula(fromType.ordinal(), side, hint));
                doc.addEntry(tableEntry);
                tableEntry = new MathEntry(triangle.buildCircumradiusSineFormula(fromType.ordinal(), side, hint, true));
                doc.addEntry(tableEntry);
                result = calc.expr.TriangleSolver.circumradius(side, hint);
                tableEntry = new MathEntry(triangle.formatTermWithArg(dimensionGroup, result), 0, 0, TextStyle.NormalBold);
                doc.addEntry(tableEntry);
                setValueAt(dimensionGroup, result);
            }
            endCalculation(dimensionGroup);
        }
    }

    /**
     * Finds side propA from side sideType and the angles opposite both sides. The angle letter
     * always follows the side letter, and C is the fallback.
     */
    public void buildAngleRelation(TriangleProperty propA, TriangleProperty sideType) {
        TriangleProperty angleA;
        if (propA == TriangleProperty.SideA) {
            angleA = TriangleProperty.Alpha;
        } else if (propA == TriangleProperty.SideB) {
            angleA = TriangleProperty.Beta;
        } else {
            angleA = TriangleProperty.Gamma;
        }
        TriangleProperty angleB;
        if (sideType == TriangleProperty.SideA) {
            angleB = TriangleProperty.Alpha;
        } else if (sideType == TriangleProperty.SideB) {
            angleB = TriangleProperty.Beta;
        } else {
            angleB = TriangleProperty.Gamma;
        }
        Numeric anglePropA = getCellContent(angleA.ordinal());
        Numeric angleSide = getCellContent(angleB.ordinal());
        Numeric side = getCellContent(sideType.ordinal());
        if (side != null && anglePropA != null && angleSide != null) {
            int dimensionGroup = propA.ordinal();
            beginCalculation(dimensionGroup);
            MathDocument doc = getCalculations(dimensionGroup);
            MathEntry entryStart = new MathEntry(triangle.sineRatioFormula(propA.ordinal(), sideType.ordinal()));
            doc.addEntry(entryStart);
            MathEntry resultEntry = new MathEntry(triangle.twoSidesAreaFormula(propA.ordinal(), sideType.ordinal()));
            doc.addEntry(resultEntry);
            buildCalculations(dimensionGroup, new int[] {sideType.ordinal(), angleB.ordinal(), angleA.ordinal()});
            Numeric hint1 = getAngleValue(angleA.ordinal());
            Numeric hint2 = getAngleValue(angleB.ordinal());
            // A second solution is shown if either stored alternative angle is present and not
            // supplementary to its cell angle.
            boolean triangleHint  = hint1 != null && !MathUtils.isEqual(anglePropA.getValue() + hint1.getValue(), 180.0) ||
                    hint2 != null && !MathUtils.isEqual(angleSide.getValue() + hint2.getValue(), 180.0);
            if (triangleHint) {
                doc.addEntry(new MathEntry(angleValue.toText()));
            }
            MathEntry tableEntry = new MathEntry(triangle.areaSineFormula(propA.ordinal(), sideType.ordinal(), side, anglePropA, angleSide));
            doc.addEntry(tableEntry);
            tableEntry = new MathEntry(triangle.buildAreaSineFormula(propA.ordinal(), sideType.ordinal(), side, anglePropA, angleSide, true));
            doc.addEntry(tableEntry);
            Numeric result = calc.expr.TriangleSolver.sideByLawOfSines(side, anglePropA, angleSide);
            tableEntry = new MathEntry(triangle.formatTermWithArg(dimensionGroup, result), 0, 0, TextStyle.NormalBold);
            doc.addEntry(tableEntry);
            setCellContent(dimensionGroup, result);
            // Only the angles that have an alternative are replaced. The other angle keeps its
            // cell value for the second computation.
            if (triangleHint) {
                if (hint1 != null) {
                    anglePropA = hint1;
                }
                if (hint2 != null) {
                    angleSide = hint2;
                }
                tableEntry = new MathEntry(triangle.areaSineFormula(propA.ordinal(), sideType.ordinal(), side, anglePropA, angleSide));
                doc.addEntry(tableEntry);
                tableEntry = new MathEntry(triangle.buildAreaSineFormula(propA.ordinal(), sideType.ordinal(), side, anglePropA, angleSide, true));
                doc.addEntry(tableEntry);
                result = calc.expr.TriangleSolver.sideByLawOfSines(side, anglePropA, angleSide);
                tableEntry = new MathEntry(triangle.formatTermWithArg(dimensionGroup, result), 0, 0, TextStyle.NormalBold);
                doc.addEntry(tableEntry);
                setValueAt(dimensionGroup, result);
            }
            endCalculation(dimensionGroup);
        }
    }
    /**
     * Builds the worked derivation for one cell of the triangle table at a time: each draw method
     * reads its inputs with getCellContent, returns without touching any row when an input is null,
     * and otherwise writes entries between beginCalculation and endCalculation for the row it solves.
     */
    private Numeric otherValue;
    private Numeric sineAlpha2;
    private Numeric sineBeta2;
    private Numeric sineGamma2;
    private Numeric secondary;
    private Numeric tertiary;

    public Numeric getSecondary() {
        return secondary;
    }

    public Numeric getTertiary() {
        return tertiary;
    }

    public void setSegmentToSideA(Numeric value) {
        Numeric oldValue = segmentToSideA;
        segmentToSideA = value;
        notifyCellChanged(TriangleProperty.SideCSegmentToSideA.ordinal(), segmentToSideA, oldValue);
    }

    public void setSideA(Numeric value) {
        Numeric old = sideA;
        sideA = value;
        notifyCellChanged(TriangleProperty.SideA.ordinal(), sideA, old);
    }

    public void setSideB(Numeric value) {
        Numeric old = sideB;
        sideB = value;
        notifyCellChanged(TriangleProperty.SideB.ordinal(), sideB, old);
    }

    public void setSideC(Numeric value) {
        Numeric old = sideC;
        sideC = value;
        notifyCellChanged(TriangleProperty.SideC.ordinal(), sideC, old);
    }

    public void setValueAt(int column, Numeric value) {
        // The column is used as an index into TriangleProperty.values(), so it must lie in that
        // range. Side columns are stored in the hint fields, not in sideA to sideC, and columns
        // not listed are ignored.
        var t = TriangleProperty.values()[column];
        switch (t) {
            case Alpha -> secondAlpha = value;
            case Beta -> secondBeta = value;
            case Gamma -> secondGamma = value;
            case SineAlpha -> sineAlpha2 = value;
            case SineBeta -> sineBeta2 = value;
            case SineGamma -> sineGamma2 = value;
            case SideA -> secondSideA = value;
            case SideB -> secondSideB = value;
            case SideC -> secondSideC = value;
            case Circumradius -> secondCircumradius = value;
            case Area->secondArea=value;
        }
    }

    /**
     * Returns null for every column that is not an angle.
     */
    public Numeric getAngleValue(int column) {
        var t = TriangleProperty.values()[column];
        return switch (t) {
            case Alpha -> secondAlpha;
            case Beta -> secondBeta;
            case Gamma -> secondGamma;
            default -> null;
        };
    }

    public Numeric getSineValue(int column) {
        var t = TriangleProperty.values()[column];
        return switch (t) {
            case SineAlpha -> sineAlpha2;
            case SineBeta -> sineBeta2;
            case SineGamma -> sineGamma2;
            default -> null;
        };
    }

    public void setSineValue(int column, Numeric value) {
        var t = TriangleProperty.values()[column];
        switch (t) {
            case SineAlpha -> sineAlpha2 = value;
            case SineBeta -> sineBeta2 = value;
            case SineGamma -> sineGamma2 = value;
        }
    }

    public void drawCosineLaw(TriangleProperty c) {
        TriangleProperty a = null;
        TriangleProperty b = null;
        TriangleProperty d = null;
        if (c == TriangleProperty.CosineAlpha) {
            a = TriangleProperty.SideB;
            b = TriangleProperty.SideC;
            d = TriangleProperty.SideA;
        } else if (c == TriangleProperty.CosineBeta) {
            a = TriangleProperty.SideA;
            b = TriangleProperty.SideC;
            d = TriangleProperty.SideB;
        } else if (c == TriangleProperty.CosineGamma) {
            a = TriangleProperty.SideA;
            b = TriangleProperty.SideB;
            d = TriangleProperty.SideC;
        }
        // The switch on c does not cover values other than the three cosines; for any other value
        // a, b and d remain null and this call throws.
        Numeric sideA = getCellContent(a.ordinal());
        Numeric sideB = getCellContent(b.ordinal());
        Numeric sideC = getCellContent(d.ordinal());
        if (sideC != null && sideA != null && sideB != null) {
            int row = (c.ordinal());
            beginCalculation(row);
            var doc = getCalculations(row);
            var ex = triangle.cosineAngleLawFormula(c.ordinal());
            doc.addEntry(new MathEntry(ex));
            buildCalculations(row, new int[]{a.ordinal(), b.ordinal(), d.ordinal()});
            ex = triangle.buildCosineAngleLaw(c.ordinal(), sideA, sideB, sideC);
            // A hint is written on the first entry only when no annotation is set and the shape is
            // not the cosine-theorem kind itself.
            if (annotation == null) {
                if (kind != ShapeType.CosineTheorem) {
                    doc.getEntry(0).setLeftText(app.geometry.theorem.TheoremLabels.buildDefaultHint(Theorem.CosineTheorem));
                }
            }
            doc.addEntry(new MathEntry(ex));
            // The cosine of the angle opposite the third side, from the three sides; for sides 3,
            // 4 and 5 opposite, (9 + 16 - 25) / 24 = 0.
            Numeric cv = calc.expr.TriangleSolver.cosineOf(sideA, sideB, sideC);
            doc.addEntry(new MathEntry(triangle.formatTermWithArg(row, cv)));
            setCellContent(row, cv);
            endCalculation(row);
        }
    }

    public void drawCosineTheorem(TriangleProperty b) {
        TriangleProperty a = null;
        TriangleProperty c = null;
        TriangleProperty d = null;
        if (b == TriangleProperty.SideA) {
            a = TriangleProperty.CosineAlpha;
            c = TriangleProperty.SideB;
            d = TriangleProperty.SideC;
        } else if (b == TriangleProperty.SideB) {
            a = TriangleProperty.CosineBeta;
            c = TriangleProperty.SideA;
            d = TriangleProperty.SideC;
        } else if (b == TriangleProperty.SideC) {
            a = TriangleProperty.CosineGamma;
            c = TriangleProperty.SideA;
            d = TriangleProperty.SideB;
        }
        Numeric sideA = getCellContent(c.ordinal());
        Numeric sideB = getCellContent(d.ordinal());
        Numeric cosine = getCellContent(a.ordinal());
        // Task: a^2 = b^2 + c^2 - 2bc cos(alpha)
        if (cosine != null && sideA != null && sideB != null) {
            int row = b.ordinal();
            beginCalculation(row);
            var doc = getCalculations(row);
            var ex = triangle.sideCosineTermFormula(b.ordinal());
            doc.addEntry(new MathEntry(ex));
            buildCalculations(row, new int[]{c.ordinal(), d.ordinal(), a.ordinal()});
            ex = triangle.buildSideCosineTermFormula(b.ordinal(), sideA, sideB, cosine);
            doc.addEntry(new MathEntry(ex));
            if (annotation == null) {
                if (kind != ShapeType.CosineTheorem) {
                    doc.getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.CosineTheorem));
                }
            }
            // Third side from two sides and the cosine of the included angle; for 3, 4 and a
            // cosine of 0 this gives 5.
            Numeric cv = calc.expr.TriangleSolver.sideFromCosine(sideA, sideB, cosine);
            doc.addEntry(new MathEntry(triangle.formatTermWithArg(row, cv)));
            setCellContent(row, cv);
            endCalculation(row);
        }
    }

    public void drawAngleFromSides(TriangleProperty e, TriangleProperty f) {
        TriangleProperty a = null;
        TriangleProperty b = null;
        TriangleProperty d = null;
        if (f == TriangleProperty.Alpha) {
            a = TriangleProperty.SideA;
            b = TriangleProperty.SideB;
            d = TriangleProperty.SideC;
        } else if (f == TriangleProperty.Beta) {
            a = TriangleProperty.SideB;
            b = TriangleProperty.SideA;
            d = TriangleProperty.SideC;
        } else if (f == TriangleProperty.Gamma) {
            a = TriangleProperty.SideC;
            b = TriangleProperty.SideA;
            d = TriangleProperty.SideB;
        }
        Numeric sideA = getCellContent(a.ordinal());
        Numeric sideB = getCellContent(b.ordinal());
        Numeric sideC = getCellContent(d.ordinal());
        Numeric angleValue = getCellContent(f.ordinal());
        // The angle is required, and so are at least two of the three sides; the third may be null
        // and is the one solved for.
        if (angleValue == null || ((sideA == null || sideB == null) && (sideA == null || sideC == null) && (sideB == null || sideC == null))) {
            return;
        }
        int row = e.ordinal();
        beginCalculation(row);
        var doc = getCalculations(row);
        var ex = triangle.cosineSideFormula(f.ordinal());
        doc.addEntry(new MathEntry(ex));
        buildCalculations(row, new int[]{a.ordinal(), b.ordinal(), d.ordinal(), f.ordinal()});
        ex = triangle.buildCosineSideFormula(f.ordinal(), sideA, sideB, sideC, angleValue, false);
        if (annotation == null) {
            if (kind != ShapeType.CosineTheorem) {
                doc.getEntry(0).setLeftText(app.geometry.theorem.TheoremLabels.buildHint(Translator.translate("otrzymujemy równanie"), Theorem.CosineTheorem));
            }
        }
        doc.addEntry(new MathEntry(ex));
        // The same equation is built again with the final flag true; that form is handed to the
        // solver, while the form added above is only displayed.
        ex = triangle.buildCosineSideFormula(f.ordinal(), sideA, sideB, sideC, angleValue, true);
        EquationSolver eq = EquationSolver.fromTokens(ex.getValues(), triangle);
        // The unknown variable is looked up by the ordinal of e, so e must be one of the
        // properties QuantityIndex can map.
        eq.setVariables(cells.getTerm(e.ordinal()));
        Numeric denominator = null;
        Numeric numerator = null;
        // The denominator and numerator are built from the two sides other than the unknown e; e
        // is compared with a and b by identity, so every e that matches neither is treated as the
        // third side d.
        if (e == a) {
            denominator = Expression.add(sideB, sideC);
        } else if (e == b) {
            denominator = Expression.add(sideA, sideC);
        } else {
            denominator = Expression.add(sideA, sideB);
        }
        if (e == a) {
            numerator = Expression.subtract(sideB, sideC);
        } else if (e == b) {
            numerator = Expression.subtract(sideA, sideC);
        } else {
            numerator = Expression.subtract(sideA, sideB);
        }
        // The difference is made non-negative so the expected form does not depend on which of the
        // two sides is larger; for sides 3 and 5 the numerator becomes 2, not -2.
        if (MathUtils.lessThan(numerator.getValue(), 0.0)) {
            numerator = Expression.negate(numerator);
        }
        // With extraValue set, both parts of the expected form are scaled by it, so the solver is
        // steered toward the same ratio written with a common factor.
        if (extraValue == null) {
            eq.setLeftSide(ExpressionSet.of(numerator, denominator));
        } else {
            eq.setLeftSide(ExpressionSet.of(Expression.multiply(numerator, extraValue), Expression.multiply(denominator, extraValue)));
        }
        // Only the second step document of the solver is shown, and it is cast to MathDocument, so
        // the solver must always produce at least two steps and the second must be a MathDocument.
        doc.appendDocument((MathDocument) eq.solve().get(1));
        Numeric solution;
        if (eq.hasSolution()) {
            solution = eq.getSolutionExpression();
        } else if (eq.hasRightSide() && eq.getConditionList().getTerms().size() == 1) {
            solution = (Numeric) eq.getConditionList().getTerms().get(0);
        } else {
            solution = new Rational();
            doc.addEntry(new MathEntry(triangle.formatTermWithArg(row, solution)));
        }
        setCellContent(row, solution);
        endCalculation(row);
    }

    public void drawCircumradius() {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
            var formule = (RightTriangleFormulas) triangle;
            Numeric hypotenuse = getCellContent(formule.getHypotenuse().ordinal());
            if (hypotenuse != null) {
                int row = TriangleProperty.Circumradius.ordinal();
                beginCalculation(row);
                var doc = getCalculations(row);
                var ex = formule.circumradiusFromHypotenuseDefault();
                doc.addEntry(new MathEntry(ex));
                buildCalculations(row, new int[]{formule.getHypotenuse().ordinal()});
                ex = formule.circumradiusFromHypotenuse(hypotenuse);
                doc.addEntry(new MathEntry(ex));
                // In a right triangle the circumradius is half the hypotenuse; a hypotenuse of 10
                // gives 5. The value goes only into the circumradius field, not into the cell
                // through setCellContent.
                Numeric cv = Expression.multiply(hypotenuse, new Rational(1, 2));
                this.circumradius = cv;
                doc.addEntry(new MathEntry(triangle.formatTermWithArg(row, cv)));
                endCalculation(row);
            }
        }
    }

    public void drawSineRule(TriangleProperty c) {
        TriangleProperty a = null;
        if (c == TriangleProperty.SideA) {
            a = TriangleProperty.SineAlpha;
        } else if (c == TriangleProperty.SideB) {
            a = TriangleProperty.SineBeta;
        } else {
            a = TriangleProperty.SineGamma;
        }
        Numeric alpha = getCellContent(a.ordinal());
        Numeric sideA = getCellContent(c.ordinal());
        if (sideA == null || alpha == null) {
            return;
        }
        int row = TriangleProperty.Circumradius.ordinal();
        beginCalculation(row);
        var doc = getCalculations(row);
        var ex = triangle.sideSineFormula(c.ordinal());
        doc.addEntry(new MathEntry(ex));
        ex = triangle.circumradiusFromSideSpecial(c.ordinal());
        doc.addEntry(new MathEntry(ex));
        buildCalculations(row, new int[]{a.ordinal(), c.ordinal()});
        Numeric sineAngle = getSineValue(a.ordinal());
        // When a separate sine value is stored for this angle, the result is computed twice: first
        // from the cell content, then from the sine value, and the second result goes through
        // setValueAt, not setCellContent.
        boolean calculateFirst = sineAngle != null;
        if (calculateFirst) {
            doc.addEntry(new MathEntry(this.angleValue.getEquation()));
        }
        ex = triangle.buildCircumradiusFromSideSpecial(c.ordinal(), sideA, alpha);
        doc.addEntry(new MathEntry(ex));
        // R = a / (2 sin alpha); for a = 6 and sin alpha = 1/2 this gives 6 / 1 = 6. The side is
        // cloned so the simplify step that follows cannot change the stored cell value.
        Numeric cv = Expression.divide(sideA.clone(), Expression.multiply(new Rational(2), alpha));
        cv.simplify();
        doc.addEntry(new MathEntry(triangle.formatTermWithArg(row, cv), 0, 0, TextStyle.NormalBold));
        setCellContent(row, cv);
        if (calculateFirst) {
            ex = triangle.buildCircumradiusFromSideSpecial(c.ordinal(), sideA, sineAngle);
            doc.addEntry(new MathEntry(ex));
            cv = Expression.divide(sideA.clone(), Expression.multiply(new Rational(2), sineAngle));
            cv.simplify();
            doc.addEntry(new MathEntry(triangle.formatTermWithArg(row, cv), 0, 0, TextStyle.NormalBold));
            // setValueAt maps the Circumradius column to secondCircumradius, so the second result is
            // kept apart from the cell content set above.
            setValueAt(row, cv);
        }
        endCalculation(row);
    }

    public void drawSideAngleRelation(TriangleProperty wantedSide, TriangleProperty knownSide) {
        TriangleProperty alpha = null;
        TriangleProperty secondBeta = null;
        if (wantedSide == TriangleProperty.SideA) {
            alpha = TriangleProperty.SineAlpha;
        } else if (wantedSide == TriangleProperty.SideB) {
            alpha = TriangleProperty.SineBeta;
        } else {
            alpha = TriangleProperty.SineGamma;
        }
        if (knownSide == TriangleProperty.SideA) {
            secondBeta = TriangleProperty.SineAlpha;
        } else if (knownSide == TriangleProperty.SideB) {
            secondBeta = TriangleProperty.SineBeta;
        } else {
            secondBeta = TriangleProperty.SineGamma;
        }
        Numeric alphaAngle = getCellContent(alpha.ordinal());
        Numeric betaAngle = getCellContent(secondBeta.ordinal());
        Numeric knownCellValue = getCellContent(knownSide.ordinal());
        if (knownCellValue == null || alphaAngle == null || betaAngle == null) {
            return;
        }
        int row = wantedSide.ordinal();
        beginCalculation(row);
        var doc = getCalculations(row);
        var ex = triangle.sineRatioFormula(wantedSide.ordinal(), knownSide.ordinal());
        doc.addEntry(new MathEntry(ex));
        ex = triangle.sineRatioPairFormula(wantedSide.ordinal(), knownSide.ordinal());
        doc.addEntry(new MathEntry(ex));
        buildCalculations(row, new int[]{knownSide.ordinal(), secondBeta.ordinal(), alpha.ordinal()});
        Numeric first = getSineValue(alpha.ordinal());
        Numeric second = getSineValue(secondBeta.ordinal());
        // A stored sine value for either angle triggers the second pass; any angle without one
        // keeps its cell content in that pass.
        boolean calculateFirst = first != null || second != null;
        if (calculateFirst) {
            doc.addEntry(new MathEntry(this.angleValue.getEquation()));
        }
        ex = triangle.buildSineRatioPair(wantedSide.ordinal(), knownSide.ordinal(), knownCellValue, alphaAngle, betaAngle);
        doc.addEntry(new MathEntry(ex));
        // Sine rule solved for the wanted side: x = known * sin(wanted) / sin(known); for known =
        // 4, sines 1/2 and 1/4 the result is 4 * (1/2) / (1/4) = 8.
        Numeric cv = Expression.divide(Expression.multiply(knownCellValue, alphaAngle), betaAngle.clone());
        cv.simplify();
        doc.addEntry(new MathEntry(triangle.formatTermWithArg(row, cv), 0, 0, TextStyle.NormalBold));
        setCellContent(row, cv);
        if (calculateFirst) {
            if (first != null)
                alphaAngle = first;
            if (second != null)
                betaAngle = second;
            ex = triangle.buildSineRatioPair(wantedSide.ordinal(), knownSide.ordinal(), knownCellValue, alphaAngle, betaAngle);
            doc.addEntry(new MathEntry(ex));
            cv = Expression.divide(Expression.multiply(knownCellValue, alphaAngle), betaAngle.clone());
            cv.simplify();
            doc.addEntry(new MathEntry(triangle.formatTermWithArg(row, cv), 0, 0, TextStyle.NormalBold));
            // As in drawSineRule, the second result is handed to setValueAt, which stores it in
            // the hint field of the side column rather than in the cell.
            setValueAt(row, cv);
        }
        endCalculation(row);
    }

    public void drawPythagorean(TriangleProperty wantedSide) {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
            var formule = (RightTriangleFormulas) triangle;
            var hypotenuse = formule.getHypotenuse();
            TriangleProperty knownOne = null;
            TriangleProperty knownTwo = null;
            if (wantedSide == TriangleProperty.SideA) {
                // When the hypotenuse is among the two known sides it is always placed in
                // knownOne, so TriangleMath.leg gets the hypotenuse first; legFromSides gets the
                // two in reverse order.
                knownOne = hypotenuse == TriangleProperty.SideC ? TriangleProperty.SideC : TriangleProperty.SideB;
                knownTwo = hypotenuse == TriangleProperty.SideC ? TriangleProperty.SideB : TriangleProperty.SideC;
            } else if (wantedSide == TriangleProperty.SideB) {
                knownOne = hypotenuse == TriangleProperty.SideC ? TriangleProperty.SideC : TriangleProperty.SideA;
                knownTwo = hypotenuse == TriangleProperty.SideC ? TriangleProperty.SideA : TriangleProperty.SideC;
            } else if (wantedSide == TriangleProperty.SideC) {
                knownOne = hypotenuse == TriangleProperty.SideB ? TriangleProperty.SideB : TriangleProperty.SideA;
                knownTwo = hypotenuse == TriangleProperty.SideB ? TriangleProperty.SideA : TriangleProperty.SideB;
            }
            Numeric sideOne = getCellContent(knownOne.ordinal());
            Numeric sideTwo = getCellContent(knownTwo.ordinal());
            if (sideOne == null || sideTwo == null) {
                return;
            }
            int row = wantedSide.ordinal();
            beginCalculation(row);
            var doc = getCalculations(row);
            // getC is true when a leg is wanted; when the hypotenuse itself is wanted, both known
            // sides are legs.
            boolean getC = hypotenuse != wantedSide;
            var ex = getC ? formule.legFromOtherLegDefault(wantedSide.ordinal()) : formule.hypotenuseSquaredFormulaDefault();
            doc.addEntry(new MathEntry(ex));
            buildCalculations(row, new int[]{knownOne.ordinal(), knownTwo.ordinal()});
            ex = getC ? formule.legFromOtherLeg(wantedSide.ordinal(), sideTwo, sideOne) : formule.hypotenuseSquaredFormula(sideOne, sideTwo);
            doc.addEntry(new MathEntry(ex));
            Numeric cv = getC ? calc.expr.TriangleSolver.leg(sideOne, sideTwo) : calc.expr.TriangleSolver.hypotenuse(sideOne, sideTwo);
            // The Pythagorean hint is set whatever the shape kind, while the cosine methods skip
            // it for ShapeType.CosineTheorem.
            if (annotation == null) {
                doc.getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.PythagoreanTheorem));
            }
            doc.addEntry(new MathEntry(triangle.formatTermWithArg(row, cv)));
            setCellContent(row, cv);
            endCalculation(row);
        }
    }

    public void drawCosineSolve(TriangleProperty d) {
        TriangleProperty a;
        if (d == TriangleProperty.CosineAlpha) {
            a = TriangleProperty.Alpha;
        } else if (d == TriangleProperty.CosineBeta) {
            a = TriangleProperty.Beta;
        } else {
            a = TriangleProperty.Gamma;
        }
        Numeric secondGamma = getCellContent(a.ordinal());
        if (secondGamma == null) {
            return;
        }
        int row = (d.ordinal());
        beginCalculation(row);
        buildCalculations(row, new int[]{a.ordinal()});
        // The trigonometry module is set up for the angle before function and argument are given;
        // the result and its steps are copied only when the module returns a result, otherwise the
        // row is opened and closed without a value.
        setupSineAngle(a);
        this.cosineSolver.setCurrentFunction(TrigQuantity.Cosine);
        // The angle is cloned so the module's work cannot change the stored cell value.
        this.cosineSolver.evaluate(TrigQuantity.AngleInDegrees.ordinal(), secondGamma.clone());
        if (this.cosineSolver.getCosine() != null) {
            setCellContent(row, this.cosineSolver.getCosine());
            appendCalculations(row, this.cosineSolver.getCalculations(TrigQuantity.Cosine.ordinal()));
        }
        endCalculation(row);
    }

    public void drawAreaFromBase() {
        if (this.angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
            var formule = (RightTriangleFormulas) triangle;
            Numeric inradius = this.inradius;
            if (inradius == null || this.second == null) {
                return;
            }
            int row = TriangleProperty.Circumradius.ordinal();
            beginCalculation(row);
            var doc = getCalculations(row);
            var ex = formule.circumradiusFromAreaDefault();
            doc.addEntry(new MathEntry(ex));
            buildCalculations(row, new int[]{TriangleProperty.Inradius.ordinal(), TriangleProperty.Area.ordinal()});
            ex = formule.circumradiusFromArea(inradius, this.second);
            doc.addEntry(new MathEntry(ex));
            // R = (P - r^2) / (2r)
            Expression product = new Expression(Expression.add(this.second, Expression.negate(Expression.power(inradius, new Fraction(2)))), Expression.Operator.Division);
            Numeric cv = Expression.multiply(inradius, new Rational(2));
            product.addOperand(cv);
            product.simplify();
            doc.addEntry(new MathEntry(triangle.formatTermWithArg(row, product)));
            setCellContent(row, product);
            endCalculation(row);
        }
    }

    public void drawCosineSideRule(TriangleProperty c) {
        TriangleProperty a = null;
        TriangleProperty b = null;
        TriangleProperty d = null;
        if (c == TriangleProperty.SideA) {
            a = TriangleProperty.Alpha;
            b = TriangleProperty.SideB;
            d = TriangleProperty.SideC;
        } else if (c == TriangleProperty.SideB) {
            a = TriangleProperty.Beta;
            b = TriangleProperty.SideA;
            d = TriangleProperty.SideC;
        } else if (c == TriangleProperty.SideC) {
            a = TriangleProperty.Gamma;
            b = TriangleProperty.SideA;
            d = TriangleProperty.SideB;
        } else {
            // For an input other than a side, only the angle is chosen; b and d remain null, and
            // the ordinal calls below would throw.
            a = TriangleProperty.Gamma;
        }
        Numeric sideA = getCellContent(b.ordinal());
        Numeric sideB = getCellContent(d.ordinal());
        Numeric secondGamma = getCellContent(a.ordinal());
        if (secondGamma == null || sideA == null || sideB == null) {
            return;
        }
        int row = c.ordinal();
        beginCalculation(row);
        var doc = getCalculations(row);
        var ex = triangle.sideByCosineLaw(c.ordinal());
        doc.addEntry(new MathEntry(ex));
        buildCalculations(row, new int[]{b.ordinal(), d.ordinal(), a.ordinal()});
        var ca = triangle.sideByCosineLawWithTerms(c.ordinal(), sideA, sideB, secondGamma);
        doc.addEntry(new MathEntry(ca));
        // The final flag true asks for the simplified form of the same equation, which is shown
        // after the substituted one.
        var a2 = triangle.buildSideByCosineLaw(c.ordinal(), sideA, sideB, secondGamma, true);
        doc.addEntry(new MathEntry(a2));
        if (annotation == null) {
            if (kind != ShapeType.CosineTheorem) {
                doc
                        .getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.CosineTheorem));
            }
        }
        Numeric last = calc.expr.TriangleSolver.sideFromAngle(sideA, sideB, secondGamma);
        doc.addEntry(new MathEntry(triangle.formatTermWithArg(row, last)));
        setCellContent(row, last);
        endCalculation(row);
    };
    private Numeric alpha2;

    /*
        Solves an element of a half-equilateral triangle from the known element angleId.
     */
    public void solveHalfEquilateral(TriangleProperty element, TriangleProperty angleId)
    {
        if (triangleType == TriangleType.HalfEquilateral && triangle instanceof TriangleFormulas2)
        {
            TriangleFormulas2 t = (TriangleFormulas2)triangle;
            Numeric angle = getCellContent(angleId.ordinal());
            if (angle != null)
            {
                int k = element.ordinal();
                beginCalculation(k);
                MathDocument c =  getCalculations(k);
                c.add(new MathEntry(t.formulaFor(k, angleId.ordinal())));
                buildCalculations(k, new int[]{ angleId.ordinal() });

                // A default theorem hint goes on the first entry only when no annotation exists.
                if (annotation == null)
                    c.getEntry(0).setHint(TheoremLabels.buildDefaultHint(Theorem.HalfEquilateralTriangle));

                c.add(new MathEntry(t.formulaFor(k, angleId.ordinal(), angle)));

                Numeric result = null;

                // Legs and hypotenuse of a 30-60-90 triangle relate as 1 : √3 : 2. Example: second
                // leg 6 gives first leg 6·√3/3 = 2√3, and first leg 4 gives hypotenuse 8.
                if (element == t.getLegA())
                {
                    // The value read from angleId is a length here, despite the name, because it
                    // is multiplied into side lengths.
                    if (angleId == t.getLegB())
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(3L, 1L),
                                            new Fraction(1L, 3L));
                    else
                        result = Expression.multiply(angle, new Fraction(1L, 2L));
                }
                else if (element == t.getLegB())
                {
                    if (angleId == t.getLegA())
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(3L, 1L));
                    else
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(3L, 1L), new Fraction(1L, 2L));
                }
                else if (element == t.getHypotenuse())
                {
                    if (angleId == t.getLegA())
                        result = Expression.multiply(angle, new Fraction(2L));
                    else
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(3L, 1L), new Fraction(2L, 3L));
                }
                // The result entry, stored value and completion follow the displayed steps so the
                // solution document reads in order. If no branch matched, result stays null.
                c.add(new MathEntry(triangle.formatTermWithArg(k, result)));

                setCellContent(k, result);
                endCalculation(k);
            }
        }
    }

    public Numeric getAlphaValue() { return sineAlpha; }

    public void solveRightFirstSide()
    {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;
            int angleIndex = t.getMedianToHypotenuse().ordinal();
            Numeric angle = getCellContent(angleIndex);
            if (angle != null)
            {
                int k = t.getHypotenuse().ordinal();
                beginCalculation(k);
                MathDocument c =  getCalculations(k);

                c.add(new MathEntry(t.hypotenuseFromMedianDefault()));

                buildCalculations(k, new int[]{ angleIndex });

                c.add(new MathEntry(t.hypotenuseFromMedian(angle)));

                // The hypotenuse is twice the median to it. Example: median 5 gives hypotenuse 10.
                Numeric result = Expression.multiply(angle, new Fraction(2L));
                c.add(new MathEntry(triangle.formatTermWithArg(k, result)));

                setCellContent(k, result);
                endCalculation(k);
            }
        }
    }

    /*
        Solves an element of a half-square triangle from the known element angleId.
     */
    public void solveHalfSquare(TriangleProperty element, TriangleProperty angleId)
    {
        if (triangleType == TriangleType.HalfSquare && triangle instanceof RightTriangle)
        {
            RightTriangle t = (RightTriangle)triangle;
            Numeric angle = getCellContent(angleId.ordinal());
            if (angle != null)
            {
                int k = element.ordinal();
                beginCalculation(k);
                MathDocument c =  getCalculations(k);
                c.add(new MathEntry(t.elementFormula(k, angleId.ordinal())));
                buildCalculations(k, new int[]{ angleId.ordinal() });

                if (annotation == null)
                    c.getEntry(0).setHint(TheoremLabels.buildDefaultHint(Theorem.HalfSquareTriangle));

                c.add(new MathEntry(t.elementFormula(k, angleId.ordinal(), angle)));

                Numeric result = null;

                // Legs are equal in a 45-45-90 triangle, and the hypotenuse is a leg times √2.
                // Example: hypotenuse 4 gives legs 2√2.
                if (element == t.getLegA())
                {
                    if (angleId == t.getLegB())
                        result = angle.clone();
                    else
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(2L, 1L), new Fraction(1L, 2L));
                }
                else if (element == t.getLegB())
                {
                    if (angleId == t.getLegA())
                        result = angle.clone();
                    else
                        result = Expression.multiply(angle, MathUtils.createSquareRoot(2L, 1L), new Fraction(1L, 2L));
                }
                else if (element == t.getHypotenuse())
                {
                    result = Expression.multiply(angle, MathUtils.createSquareRoot(2L, 1L));
                }
                c.add(new MathEntry(triangle.formatTermWithArg(k, result)));

                setCellContent(k, result);
                endCalculation(k);
            }
        }
    }

    public Numeric getBetaValue() { return sineBeta; }

    /*
        Solves a side of a right triangle from the two sides related to it.
     */
    public void solveRightSecondSide(TriangleProperty element)
    {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;
            TriangleProperty given = t.getOppositeLeg(t.getLegA());
            TriangleProperty other = t.getOppositeLeg(given);
            Numeric value2 = getCellContent(other.ordinal());
            Numeric value1 = getCellContent(given.ordinal());

            if (value1 != null && value2 != null)
            {
                int k = element.ordinal();
                beginCalculation(k);
                MathDocument c =  getCalculations(k);

                c.add(new MathEntry(t.hypotenuseSquaredFormulaDefault()));

                buildCalculations(k, new int[]{given.ordinal(), other.ordinal()});

                c.add(new MathEntry(t.hypotenuseSquaredFormula(value1, value2)));

                // Two known sides give the third by Pythagoras. Example: 3 and 4 give a hypotenuse
                // of 5, or 5 and 3 give a leg of 4.
                Numeric result = Expression.pythagoreanSide(value1, value2);

                result.simplify();
                setCellContent(k, result);

                c.add(new MathEntry(triangle.formatTermWithArg(k, result)));
                endCalculation(k);
            }
       }
    }

    public void solveSines(TriangleProperty element)
    {
        TriangleProperty angleId;

        if (element == TriangleProperty.SideA)
            angleId = TriangleProperty.SineAlpha;
        else if (element == TriangleProperty.SideB)
            angleId = TriangleProperty.SineBeta;
        else
            angleId = TriangleProperty.SineGamma;

        Numeric sin1 = getCellContent(angleId.ordinal());
        if (sin1 != null && circumradius != null)
        {
            int k = element.ordinal();
            beginCalculation(k);
            MathDocument c =  getCalculations(k);
            c.add(new MathEntry(triangle.sideSineFormula(element.ordinal())));
            c.add(new MathEntry(triangle.sineCircumradiusFormula(element.ordinal())));
            buildCalculations(k, new int[]{ angleId.ordinal(), TriangleProperty.Circumradius.ordinal() });

            // A second sine value means a second possible angle, so a second side is shown as
            // well; the first result goes in with setElement and the second with setValueAt.
            Numeric sin2 = getSineValue(angleId.ordinal());
            boolean bSolution2 = sin2 != null;

            if (bSolution2)
                c.add(new MathEntry(angleValue.getDescription()));

            c.add(new MathEntry(triangle.buildSineCircumradiusFormula(element.ordinal(), sin1, circumradius)));

            Numeric result = null;

            // Law of sines: side = 2 · R · sine. Example: R 5 and sine 0.6 give 6.
            result = Expression.multiply(new Fraction(2L), sin1, circumradius);
            c.add(new MathEntry(triangle.formatTermWithArg(k, result), 0, 0, TextStyle.NormalBold));

            setCellContent(k, result);

            if (bSolution2)
            {
                c.add(new MathEntry(triangle.buildSineCircumradiusFormula(element.ordinal(), sin2, circumradius)));

                result = Expression.multiply(new Fraction(2L), sin2, circumradius);
                c.add(new MathEntry(triangle.formatTermWithArg(k, result), 0, 0, TextStyle.NormalBold));
                setValueAt(k, result);
            }
            endCalculation(k);
        }
    }

    public Numeric getGammaValue() { return sineGamma; }

    /*
        The median to the hypotenuse is half of the hypotenuse.
     */
    public void solveRightThirdSide()
    {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;
            Numeric value1 = getCellContent(t.getHypotenuse().ordinal());
            if (value1 != null)
            {
                int k = t.getMedianToHypotenuse().ordinal();
                beginCalculation(k);
                MathDocument c =  getCalculations(k);
                c.add(new MathEntry(t.medianFormulaDefault()));
                buildCalculations(k, new int[]{t.getHypotenuse().ordinal()});

                c.add(new MathEntry(t.medianFormula(value1)));

                // The median to the hypotenuse is half of it. Example: hypotenuse 12 gives 6.
                Numeric result =  Expression.multiply(value1, new Fraction(1L, 2L));
                setCellContent(k, result);

                c.add(new MathEntry(triangle.formatTermWithArg(k, result)));
                endCalculation(k);
            }
        }
    }

    /*
        The element is found from the area and the angle returned by getGiven().
    */
    public void solveIsoscelesSide(TriangleProperty element)
    {
        if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
            TriangleProblem t = (TriangleProblem)triangle;
            Numeric value = getCellContent(t.getGiven().ordinal());
            // Both the given value and the area must be known; otherwise nothing is reset or
            // recomputed.
            if (value != null && second != null)
            {
                int k = element.ordinal();
                beginCalculation(k);
                MathDocument c =  getCalculations(k);
                c.add(new MathEntry(t.areaFromAngleFormula(t.getGiven().ordinal())));
                buildCalculations(k, new int[]{ TriangleProperty.Area.ordinal(), t.getGiven().ordinal() });

                c.add(new MathEntry(t.getAreaFormula()));
                c.add(new MathEntry(t.buildAreaFormula(second, value)));

                Expression sin = TrigFunction.createArgument(value);

                TrigFunction sinFunc = new TrigFunction(TrigFunction.Kind.Sin, sin);
                // The expression is built as 2·area divided by 1/2 and then by sin of the given
                // angle, and simplify reduces it.
                Expression result = new Expression(Expression.multiply(second, new Fraction(2L)),
                        Expression.Operator.Division, new Fraction(1L, 2L));
                result.appendOperand(sinFunc);
                result.simplify();

                c.add(new MathEntry(triangle.formatTermWithArg(k, result)));

                setCellContent(k, result);
                endCalculation(k);
            }
        }
    }

    protected void boundCosine(TriangleProperty element, Numeric value, Bounds bd)
    {
        // Both stay null for any element other than the three cosines, so only the [-1, 1] clamp
        // can apply then.
        Numeric angle1 = null, angle2 = null;
        if (element == TriangleProperty.CosineAlpha)
        {
            angle1 = this.beta2;
            angle2 = this.gamma2;
        }
        else if (element == TriangleProperty.CosineBeta)
        {
            angle1 = this.alpha;
            angle2 = this.gamma2;
        }
        else if (element == TriangleProperty.CosineGamma)
        {
            angle1 = this.alpha;
            angle2 = this.beta2;
        }

        // A cosine outside the open interval (-1, 1) first resets the bounds to the closed range
        // [-1, 1], before any angle-based minimum is applied.
        if (MathUtils.isLessOrEqual(bd.getValue(), -1) || MathUtils.isGreaterOrEqual(bd.getValue(), 1))
        {
            bd.setMin(-1);
            bd.setMinStrict(true);
            bd.setMax(1);
            bd.setMaxStrict(true);
        }

        if (angle1 != null || angle2 != null)
        {
            // The two known angles are in degrees; their remaining share is the widest this angle
            // can be, so its cosine is the lowest allowed value; a value at or below it is refused.
            // Example: 60 and 70 leave 50, giving a minimum near 0.643. A missing angle counts as 0.
            double angle3 = 180.0 - (angle1 != null ? angle1.getValue() : 0.0) - (angle2 != null ? angle2.getValue() : 0.0);
            double min = Math.cos(angle3 * Math.PI / 180.0);
            if (MathUtils.isLessOrEqual(bd.getValue(), min)) {
                bd.setMin(min);
                bd.setMinStrict(true);
            }
        }
    }

    public void solveRightAltitude(TriangleProperty element)
    {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;
            TriangleProperty other = t.getOtherSegment(element);
            TriangleProperty given = t.getHeightToBase();
            Numeric second = getCellContent(other.ordinal());
            Numeric first = getCellContent(given.ordinal());
            if (first != null && second != null)
            {
                int k = element.ordinal();
                beginCalculation(k);
                MathDocument c =  getCalculations(k);
                c.add(new MathEntry(t.sideFromHeightDefault(k)));
                buildCalculations(k, new int[]{ given.ordinal(), other.ordinal() });

                c.add(new MathEntry(t.sideFromHeightFormula(k, first, second)));

                // A hypotenuse segment is the squared height over the other segment. Example: height 6
                // and other segment 9 give 4. The divisor is cloned so the stored element is not built
                // into the new expression.
                Numeric result = Expression.divide(Expression.power(first, new Rational(2L)), second.clone());
                result.simplify();
                setCellContent(k, result);

                c.add(new MathEntry(triangle.formatTermWithArg(k, result)));
                endCalculation(k);
            }
        }
    }

    public void solveFromHeight(TriangleProperty element)
    {
        TriangleProperty height;
        if (element == TriangleProperty.SideA)
            height = TriangleProperty.HeightA;
        else if (element == TriangleProperty.SideB)
            height = TriangleProperty.HeightB;
        else
            height = TriangleProperty.HeightC;

        Numeric value = getCellContent(height.ordinal());

        if (second != null && value != null)
        {
            int k = element.ordinal();
            beginCalculation(k);
            MathDocument c =  getCalculations(k);
            c.add(new MathEntry(triangle.sideFromHeightFormula(element.ordinal())));
            buildCalculations(k, new int[]{ TriangleProperty.Area.ordinal(), height.ordinal() });

            c.add(new MathEntry(triangle.buildSideFromHeightFormula(element.ordinal(),
                    second, value)));

            // The side is twice the area over its height. Example: area 12 and height 4 give 6.
            // The height is cloned before it becomes an operand.
            Numeric result = value.clone();

            Expression s = new Expression(Expression.multiply(second, new Fraction(2L)),
                                            Expression.Operator.Division);
            s.appendOperand(result);
            result = s;

            result.simplify();
            c.add(new MathEntry(triangle.formatTermWithArg(k, result)));

            setCellContent(k, result);
            endCalculation(k);
        }
    }

    /*
        A height is below both other sides.
        The height on the hypotenuse of a right triangle is also below half the hypotenuse,
        the square root of the area and the median, and at least twice the inradius.
        In an isosceles triangle the heights are limited by the leg and the base.
     */

    protected void boundHeight(TriangleProperty element, Numeric value, Bounds bd)
    {
        Numeric length1 = null, length2 = null, sideA = null;
        TriangleProperty sideIdA = null;

        if (element == TriangleProperty.HeightA)
        {
            length1 = this.sideB; length2 = this.sideC; sideA = this.sideA;
            sideIdA = TriangleProperty.SideA;
        }
        else if (element == TriangleProperty.HeightB)
        {
            length1 = this.sideA; length2 = this.sideC; sideA = this.sideB;
            sideIdA = TriangleProperty.SideB;
        }
        else if (element == TriangleProperty.HeightC)
        {
            length1 = this.sideA; length2 = this.sideB; sideA = this.sideC;
            sideIdA = TriangleProperty.SideC;
        }

        // The cap is tightened only when both the current value and the current maximum exceed the
        // side, so a lower existing maximum is kept. The bound is exclusive because a height is
        // strictly shorter than a neighbouring side.
        if (length1 != null && bd.getValue() - length1.getValue() > 0 && bd.getMax() - length1.getValue() > 0)
        {
            bd.setMax(length1.getValue());
            bd.setMaxStrict(false);
        }

        if (length2 != null && bd.getValue() - length2.getValue() > 0 && bd.getMax() - length2.getValue() > 0)
        {
            bd.setMax(length2.getValue());
            bd.setMaxStrict(false);
        }

        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;
            if (t.getHypotenuse() == sideIdA)
            {
                // On the hypotenuse the height is capped at half the hypotenuse. Example:
                // hypotenuse 10 caps the height below 5.
                if (sideA != null && bd.getValue() - sideA.getValue() / 2.0 > 0 && bd.getMax() - sideA.getValue() / 2.0 > 0)
                {
                    bd.setMax(sideA.getValue() / 2.0);
                    bd.setMaxStrict(false);
                }

                if (second != null)
                {
                    // The square root of the area is a further exclusive cap. Example: area 16
                    // caps the height below 4.
                    double answer = MathUtils.power(second.getValue(), 0.5);

                    if (bd.getValue() - answer > 0 && bd.getMax() - answer > 0)
                    {
                        bd.setMax(answer);
                        bd.setMaxStrict(false);
                    }
                }

                if (inradius != null)
                {
                    // Twice the inradius becomes a strict lower bound, set only when neither
                    // the current value nor the current minimum is above it.
                    double answer = inradius.getValue() * 2.0;
                    if (bd.getValue() - answer <= 0 && bd.getMin() - answer <= 0)
                    {
                        bd.setMin(answer);
                        bd.setMinStrict(true);
                    }
                }

                Numeric x = getCellContent(t.getMedianToHypotenuse().ordinal());
                if (x != null)
                {
                    double answer = x.getValue();

                    // Unlike the checks above, this one tests the minimum rather than the maximum
                    // before lowering the maximum to the median.
                    if (MathUtils.isGreater(bd.getValue(), answer) && MathUtils.isGreater(bd.getMin(), answer))
                    {
                        bd.setMax(answer);
                        bd.setMaxStrict(false);
                    }
                }
            }
        }

        if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
            TriangleProblem t = (TriangleProblem)triangle;

            if (t.getHeightA() == element)
            {
                Numeric s = getCellContent(t.getSideB().ordinal());
                if (s != null)
                {
                    double answer = s.getValue();
                    if (MathUtils.isGreaterOrEqual(bd.getValue(), answer) && MathUtils.isGreaterOrEqual(bd.getMax(), answer))
                    {
                        bd.setMax(answer);
                        bd.setMaxStrict(true);
                    }
                }

                s = getCellContent(t.getSideA().ordinal());
                if (s != null)
                {
                    // For the base height, twice the base is a strict cap. Example: base 3
                    // caps the height at 6.
                    double answer = 2.0 * s.getValue();
                    if (MathUtils.isGreaterOrEqual(bd.getValue(), answer) && MathUtils.isGreaterOrEqual(bd.getMax(), answer))
                    {
                        bd.setMax(answer);
                        bd.setMaxStrict(true);
                    }
                }

            }
            else
            {
                // Heights to the legs are kept strictly below the base.
                Numeric s = getCellContent(t.getSideA().ordinal());
                if (s != null)
                {
                    double answer = s.getValue();
                    if (MathUtils.isGreater(bd.getValue(), answer) && MathUtils.isGreater(bd.getMax(), answer))
                    {
                        bd.setMax(answer);
                        bd.setMaxStrict(false);
                    }
                }
            }
        }
    }

    public void solveRightRatio(TriangleProperty element)
    {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
            RightTriangleFormulas t = (RightTriangleFormulas)triangle;

            TriangleProperty other = t.getOtherSegment(element);
            TriangleProperty hypotenuse = t.getHypotenuse();
            Numeric second = getCellContent(other.ordinal());
            Numeric hypo = getCellContent(hypotenuse.ordinal());

            if (hypo != null && second != null)
            {
                int k = element.ordinal();
                beginCalculation(k);
                MathDocument c =  getCalculations(k);

                c.add(new MathEntry(t.segmentFormulaDefault(k)));
                buildCalculations(k, new int[]{ hypotenuse.ordinal(), other.ordinal() });

                c.add(new MathEntry(t.segmentFormula(k, hypo, second)));

                // The result is the hypotenuse minus the other segment, and it is stored
                // without a simplify step.
                Numeric result = Expression.subtract(hypo, second);
                setCellContent(k, result);

                c.add(new MathEntry(triangle.formatTermWithArg(k, result)));
                endCalculation(k);
            }
        }
    }
	private Numeric pendingValue;
	private Numeric previousValue;
	private Numeric tempValue;
	private Numeric lastValue;
	private String storedText;

	// Computes the named side and the remaining unknown side from the area, the perimeter and one known side.
	public void solveTriangle(TriangleProperty name, TriangleProperty knownSide) {
		Numeric sideValue = getCellContent(knownSide.ordinal());
		Numeric sideA = null, sideB = null, sideC = null;
		TriangleProperty unknownSide = null;
		// Each branch puts the known value into its own slot and makes the remaining side the
		// unknown. For example, name SideA with knownSide SideC gives unknownSide SideB, with
		// sideC set to the known value.
		if (name == TriangleProperty.SideA) {
			String label = cells.termLabels(name.ordinal())[0];
			String[] value = cells.termValues(name.ordinal());
			sideA = new Variable(label, value);
			unknownSide = TriangleProperty.SideB;
			// With name SideA, SideB is the first choice for the unknown side. It moves to SideC
			// only when SideB is the side already known.
			if (knownSide == unknownSide) {
				unknownSide = TriangleProperty.SideC;
				String name2 = cells.termLabels(unknownSide.ordinal())[0];
				String[] value2 = cells.termValues(unknownSide.ordinal());
				sideC = new Variable(name2, value2);
				sideB = sideValue;
			} else {
				String name2 = cells.termLabels(unknownSide.ordinal())[0];
				String[] value2 = cells.termValues(unknownSide.ordinal());
				sideB = new Variable(name2, value2);
				sideC = sideValue;
			}
		} else if (name == TriangleProperty.SideB) {
			String label = cells.termLabels(name.ordinal())[0];
			String[] value = cells.termValues(name.ordinal());
			sideB = new Variable(label, value);
			if (knownSide != TriangleProperty.SideA) {
				String name2 = cells.termLabels(TriangleProperty.SideA.ordinal())[0];
				String[] value2 = cells.termValues(TriangleProperty.SideA.ordinal());
				sideA = new Variable(name2, value2);
				sideC = sideValue;
				unknownSide = TriangleProperty.SideA;
			} else {
				unknownSide = TriangleProperty.SideC;
				String name2 = cells.termLabels(unknownSide.ordinal())[0];
				String[] value2 = cells.termValues(unknownSide.ordinal());
				sideC = new Variable(name2, value2);
				sideA = sideValue;
			}
		} else if (name == TriangleProperty.SideC) {
			String label = cells.termLabels(name.ordinal())[0];
			String[] value = cells.termValues(name.ordinal());
			sideC = new Variable(label, value);
			if (knownSide != TriangleProperty.SideA) {
				String name2 = cells.termLabels(TriangleProperty.SideA.ordinal())[0];
				String[] value2 = cells.termValues(TriangleProperty.SideA.ordinal());
				sideA = new Variable(name2, value2);
				sideB = sideValue;
				unknownSide = TriangleProperty.SideA;
			} else {
				unknownSide = TriangleProperty.SideB;
				String name2 = cells.termLabels(TriangleProperty.SideB.ordinal())[0];
				String[] value2 = cells.termValues(TriangleProperty.SideB.ordinal());
				sideB = new Variable(name2, value2);
				sideA = sideValue;
			}
		}
		// The variables above are built before this check, so a missing area, perimeter or known
		// side value ends the method with nothing added to any section.
		if (first == null || second == null || sideValue == null)
			return;
		int section = name.ordinal();
		beginCalculation(section);
		MathDocument theoryDocument = getSection(section);
		buildCalculations(section, new int[]{TriangleProperty.Area.ordinal(),
				TriangleProperty.Perimeter.ordinal(), knownSide.ordinal()});

		// teoria
		MathDocument formulaSection = getFormulaSection(section);
		MathEntry entry = new MathEntry(triangle.perimeterFormula());
		formulaSection.addEntry(entry);
		formulaSection = getFormulaSection(section);
		entry = new MathEntry(triangle.areaFormula());
		formulaSection.addEntry(entry);
		// obliczamy p
		Numeric half = Expression.multiply(first, new Rational(1L, 2L));
		String info = String.format(Translator.translate("Obliczamy %s"),
				cells.termLabels(TriangleProperty.HalfPerimeter.ordinal())[0])
				+ String.format(
						" (%s)",
						getLabel(TriangleProperty.HalfPerimeter.ordinal()));
		RenderedExpression afc = triangle.halfPerimeterFormula();
		entry = new MathEntry(afc, info);

		theoryDocument.addEntry(entry);
		String[] result = triangle.formatTermWithArg(
				TriangleProperty.HalfPerimeter.ordinal(), half);
		theoryDocument.addEntry(new MathEntry(result));
		// Korzystając ze wzoru na obwód trójkąta obliczamy skrajny bok
		info = Translator.translate("Korzystając z ")
				+ Translator.translate("'Wzór na obwód trójkąta' ");
		info += String.format(Translator.translate("wyznaczamy %s"),
				cells.termLabels(unknownSide.ordinal())[0]);
		afc = triangle.perimeterFormula();
		entry = new MathEntry(afc, info);
		theoryDocument.addEntry(entry);
		// solve function
		EquationSolver solver = EquationSolver.fromTokens(
				triangle.buildPerimeterFormula(sideA, sideB, sideC, first).getValues(), triangle);
		solver.setVariables(cells.getTerm(unknownSide.ordinal()));
		solver.setDisplayVariables(cells.getTerm(name.ordinal()));
		// Only the second document returned by solve is shown in the theory section.
		theoryDocument.addDocument(solver.solve().get(1));
		// dopisywanie uzyskanego wyrażenia
		if (unknownSide == TriangleProperty.SideA) {
			sideA = solver.getSolutionExpression();
		} else if (unknownSide == TriangleProperty.SideB) {
			sideB = solver.getSolutionExpression();
		} else {
			sideC = solver.getSolutionExpression();
		}
		// These lines are kept before solver is reassigned. They are rebuilt later so that the
		// named side's final value can be substituted to get the unknown side.
		String[] root = solver.getSolutionValues();
		// Korzystajac z Herona obliczamy cos tam
		info = Translator.translate("Korzystając z ")
				+ Translator.translate("'Wzór Herona' ");
		info += String.format(Translator.translate("obliczamy %s"),
				cells.termLabels(name.ordinal())[0]);
		MathEntry entry2 = new MathEntry(triangle.areaFormula(), info);
		theoryDocument.addEntry(entry2);
		entry2 = new MathEntry(triangle.heronExpandedFormula());
		theoryDocument.addEntry(entry2);
		solver = EquationSolver.fromTokens(triangle.buildHeronExpandedFormula(sideA, sideB, sideC, half, second).getValues(),
				triangle);
		solver.setVariables(cells.getTerm(name.ordinal()));
		theoryDocument.addDocument(solver.solve().get(1));
		// The single-solution case and the discrete-set case do the same back-substitution. They
		// differ only in where the named side's value comes from.
		if (solver.hasSolution()) {
			setCellContent(name.ordinal(), solver.getSolutionExpression());
			solver = EquationSolver.fromTokens(root, triangle);
			// A clone is substituted so that later simplification of this equation does not change
			// the value stored in the named cell.
			solver.setBaseRhs(solver.getBaseRhs().substitute(
					cells.termLabels(name.ordinal())[0],
					getCellContent(name.ordinal()).clone()));
			solver.setVariables(cells.getTerm(unknownSide.ordinal()));
			ArrayList<MathDocument> nextList = solver.solve();
			info = String.format(Translator.translate("Obliczamy %s"),
					cells.termLabels(unknownSide.ordinal())[0]);
			// The label goes on the last entry already in the document, so it must be set before
			// the next document is appended.
			theoryDocument.getLastEntry().setRightText(info);
			theoryDocument.addDocument(nextList.get(1));
			setCellContent(unknownSide.ordinal(), solver.getSolutionExpression());
		} else if (solver.hasRightSide() && solver.getConditionList().isDiscreteOnly()) {
			// When several discrete roots exist, only the first is used for both sides.
			ArrayList<Numeric> finList = solver.getConditionList().getTerms();
			setCellContent(name.ordinal(), finList.get(0));
			solver = EquationSolver.fromTokens(root, triangle);
			solver.setBaseRhs(solver.getBaseRhs().substitute(
					cells.termLabels(name.ordinal())[0],
					getCellContent(name.ordinal()).clone()));
			solver.setVariables(cells.getTerm(unknownSide.ordinal()));
			ArrayList<MathDocument> nextList = solver.solve();
			info = String.format(Translator.translate("Obliczamy %s"),
					cells.termLabels(unknownSide.ordinal())[0]);
			theoryDocument.getLastEntry().setRightText(info);
			theoryDocument.addDocument(nextList.get(1));
			setCellContent(unknownSide.ordinal(), solver.getSolutionExpression());
		} else {
			// If there is no usable solution, both sides are still given a value so that the
			// result lines below have content to format.
			setCellContent(name.ordinal(), new Rational());
			setCellContent(unknownSide.ordinal(), new Rational());
		}

		// zapisujemy wynik
		result = triangle.formatTermWithArg(name.ordinal(), getCellContent(name.ordinal()));
		theoryDocument.addEntry(new MathEntry(result, 0, 0, TextStyle.NormalBold, -1, null, null, true));
		result = triangle.formatTermWithArg(unknownSide.ordinal(), getCellContent(unknownSide.ordinal()));
		theoryDocument.addEntry(new MathEntry(result, 0, 0, TextStyle.NormalBold, -1, null, null, true));
		endCalculation(section);

		// Teoria dla skłanego
		section = unknownSide.ordinal();
		beginCalculation(section);
		buildCalculations(section, new int[]{TriangleProperty.Area.ordinal(),
				TriangleProperty.Perimeter.ordinal(), knownSide.ordinal()});
		MathDocument sourceSection = getFormulaSection(name.ordinal());
		getFormulaSection(section).addDocument(sourceSection);
		// The terms are copied from the named side's section, so this must run after that section
		// has been ended.
		copyTermsUpTo(section, name.ordinal(), 0);
		addDependency(unknownSide.ordinal(), name.ordinal());
		endCalculation(section);
	}

	public TriangleType getTriangleType() {
		return triangleType;
	}

	// Narrows the bounds of the given property using the values already known for right and isosceles triangles.
	protected void refineBounds(TriangleProperty cellRef, Numeric lhs, Bounds bounds) {
		if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas rightFormulas = (RightTriangleFormulas) triangle;
			if (rightFormulas.getMedianToHypotenuse() == cellRef) {
				Numeric legA = getCellContent(rightFormulas.getLegA().ordinal());
				Numeric legB = getCellContent(rightFormulas.getLegB().ordinal());
				if (legA != null || legB != null) {
					// The median to the hypotenuse is at least half a leg. For example, a leg of 8
					// raises the lower bound to 4, inclusive.
					double value = 0.5 * (legA != null ? legA.getValue() : legB.getValue());
					// A bound is tightened only if the new value does not pass the reference value
					// and is stricter than the current bound. A looser value is ignored.
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
				Numeric medianA = getCellContent(rightFormulas.getMedianOfSide(rightFormulas.getLegA()).ordinal());
				Numeric medianB = getCellContent(rightFormulas.getMedianOfSide(rightFormulas.getLegB()).ordinal());
				if (medianA != null || medianB != null) {
					// A known median to a leg sets both bounds: at least half that median and at
					// most the median itself.
					double value = 0.5 * (medianA != null ? medianA.getValue() : medianB.getValue());
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
					value = medianA != null ? medianA.getValue() : medianB.getValue();
					if (MathUtils.isGreaterOrEqual(bounds.getReference(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
						bounds.setUpper(value);
						bounds.setUpperInclusive(true);
					}
				}
				Numeric h = getCellContent(rightFormulas.getHeightToBase().ordinal());
				if (h != null) {
					double value = h.getValue();
					// The height gives a strict lower bound, so the lower bound stays exclusive at
					// that value.
					if (MathUtils.isLess(bounds.getReference(), value) && MathUtils.isLess(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(false);
					}
				}
			} else {
				Numeric hyp = getCellContent(rightFormulas.getHypotenuse().ordinal());
				Numeric mc = getCellContent(rightFormulas.getMedianToHypotenuse().ordinal());
				Numeric leg = getCellContent(rightFormulas.getMedianSide(cellRef).ordinal());
				Numeric leg2 = getCellContent(
						rightFormulas.getOppositeLeg(rightFormulas.getMedianSide(cellRef)).ordinal());
				if (hyp != null || mc != null) {
					// Without the hypotenuse, twice the median to the hypotenuse stands for it.
					// For example, mc = 5 gives an upper bound of 10.
					double value = hyp != null ? hyp.getValue() : mc.getValue() * 2.0;
					if (MathUtils.isGreaterOrEqual(bounds.getReference(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
						bounds.setUpper(value);
						bounds.setUpperInclusive(true);
					}
					// Half the hypotenuse, or the median itself, is an inclusive lower bound. For
					// example, a hypotenuse of 10 gives 5.
					value = hyp != null ? hyp.getValue() * 0.5 : mc.getValue();
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
				if (leg != null) {
					double value = leg.getValue() * 0.5;
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
				if (leg2 != null) {
					double value = leg2.getValue();
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
			}
		}
		// The isosceles rules are applied after the right-triangle rules, so both can narrow the
		// same bounds.
		if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
			TriangleProblem isoFormulas = (TriangleProblem) triangle;
			if (isoFormulas.getMedianB() == cellRef) {
				Numeric hb = getCellContent(isoFormulas.getHeightB().ordinal());
				if (hb != null) {
					double value = hb.getValue();
					if (MathUtils.isLess(bounds.getReference(), value) && MathUtils.isLess(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(false);
					}
				}
				Numeric h = getCellContent(isoFormulas.getHeightA().ordinal());
				// If the height to side A is not known, the median to side A is used for the same
				// half-value lower bound.
				if (h == null)
					h = getCellContent(isoFormulas.getMedianA().ordinal());
				if (h != null) {
					double value = h.getValue() * 0.5;
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
				Numeric b = getCellContent(isoFormulas.getSideB().ordinal());
				if (b != null) {
					// For a side b of 4, the median to b is limited to the range 2 to 6, inclusive
					// at both ends.
					double upper = b.getValue() * 1.5;
					if (MathUtils.isGreaterOrEqual(bounds.getReference(), upper) && MathUtils.isGreaterOrEqual(bounds.getUpper(), upper)) {
						bounds.setUpper(upper);
						bounds.setUpperInclusive(true);
					}
					double lower = b.getValue() * 0.5;
					if (MathUtils.isLessOrEqual(bounds.getReference(), lower) && MathUtils.isLessOrEqual(bounds.getLower(), lower)) {
						bounds.setLower(lower);
						bounds.setLowerInclusive(true);
					}
				}
				Numeric a = getCellContent(isoFormulas.getSideA().ordinal());
				if (a != null) {
					// A side a of 8 gives a lower bound of 6 for the median to b.
					double value = a.getValue() * 0.75;
					if (MathUtils.isLessOrEqual(bounds.getReference(), value) && MathUtils.isLessOrEqual(bounds.getLower(), value)) {
						bounds.setLower(value);
						bounds.setLowerInclusive(true);
					}
				}
			} else {
				Numeric b = getCellContent(isoFormulas.getSideB().ordinal());
				if (b != null) {
					double value = b.getValue();
					if (MathUtils.isGreaterOrEqual(bounds.getReference(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
						bounds.setUpper(value);
						bounds.setUpperInclusive(true);
					}
				}
				Numeric mb = getCellContent(isoFormulas.getMedianB().ordinal());
				if (mb != null) {
					// For any other property, side b and twice the median to b both act as
					// inclusive upper bounds.
					double value = mb.getValue() * 2.0;
					if (MathUtils.isGreaterOrEqual(bounds.getReference(), value) && MathUtils.isGreaterOrEqual(bounds.getUpper(), value)) {
						bounds.setUpper(value);
						bounds.setUpperInclusive(true);
					}
				}
			}
		}
	}

	// Inradius of a right triangle: r = 2 * Area / Perimeter
	public void addInradius() {
		if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas rightFormulas = (RightTriangleFormulas) triangle;
			// Nothing is added unless both area and perimeter are known.
			if (second == null || first == null)
				return;
			int p = TriangleProperty.Inradius.ordinal();
			beginCalculation(p);
			MathDocument document = getSection(p);
			document.addEntry(new MathEntry(rightFormulas.inradiusFromArea()));
			buildCalculations(p, new int[]{TriangleProperty.Area.ordinal(), TriangleProperty.Perimeter.ordinal()});
			document.addEntry(new MathEntry(rightFormulas.inradiusFromAreaWith(second, first)));
			// Both inputs are cloned or multiplied here, so simplifying the result does not change
			// the stored area or perimeter.
			Expression value = new Expression(Expression.multiply(second, new Rational(2L)),
					Expression.Operator.Division);
			value.append(first.clone());
			value.simplify();
			document.addEntry(new MathEntry(triangle.formatTermWithArg(p, value)));
			setCellContent(p, value);
			endCalculation(p);
		}
	}

	// Sine of an angle; when a second angle with the same sine is possible its sine is added too.
	public void addSineRule(TriangleProperty name) {
		TriangleProperty angleName;
		// Any name other than SineAlpha or SineBeta is treated as the sine of Gamma.
		if(name == TriangleProperty.SineAlpha)
			angleName = TriangleProperty.Alpha;
		else if(name == TriangleProperty.SineBeta)
			angleName = TriangleProperty.Beta;
		else
			angleName = TriangleProperty.Gamma;
		Numeric inputValue = getCellContent(angleName.ordinal());
		if (inputValue != null) {
			int p = name.ordinal();
			beginCalculation(p);
			buildCalculationsDetailed(p, new int[]{angleName.ordinal()}, false);
			Numeric secondAngle = getAngleValue(angleName.ordinal());
			// A second angle gives a second sine only when the two angles do not add up to 180°.
			// If they do, their sines are equal and the second one adds nothing.
			boolean canHaveBeta2 = secondAngle != null && !MathUtils.isEqual(
					inputValue.getValue() + secondAngle.getValue(), 180.0);
			if (canHaveBeta2)
				getSection(p).addEntry(new MathEntry(angleValue.render()));
			setupSineAngle(angleName);
			cosineSolver.setCurrentFunction(TrigQuantity.Sine);
			cosineSolver.setAngleDegrees(inputValue.clone());
			if (cosineSolver.getSine() != null) {
				setCellContent(p, cosineSolver.getSine());
				appendCalculations(p, cosineSolver.getSection(TrigQuantity.Sine.ordinal()));
			}
			if (canHaveBeta2) {
				// The trigonometry module is set up again before the second angle, so the first
				// angle's state is not carried over.
				setupSineAngle(angleName);
				cosineSolver.setCurrentFunction(TrigQuantity.Sine);
				cosineSolver.setAngleDegrees(secondAngle.clone());
				if (cosineSolver.getSine() != null) {
					// The second sine is stored through setSineValue, so it does not overwrite the
					// first sine set above.
					setSineValue(p, cosineSolver.getSine());
					appendCalculations(p, cosineSolver.getSection(TrigQuantity.Sine.ordinal()));
				}
			}
			endCalculation(p);
		}
	}
    /***********************************************
     * Class responsible for solving general triangle problems
     */

    private Variable angleBeta;
    private Numeric median;
    private Numeric ratio;

    /**
     * Solves the two legs of a right triangle from its hypotenuse and one median, and fills a
     * sub-panel for each leg. It does nothing unless the triangle is right-angled and its shape is
     * a RightTriangleFormulas.
     */
    public void deriveRightMedianEquations(TriangleProperty currentHeight, TriangleProperty medianSide) {
        if ((angleType == TriangleClass.Right) && (triangle instanceof RightTriangleFormulas)) {
            RightTriangleFormulas triangleTable = (RightTriangleFormulas) triangle;
            TriangleProperty primaryMedian = triangleTable.getMedianOfSide(currentHeight);
            // The two legs are the current one and whichever of getLegA/getLegB it is not.
            TriangleProperty secondaryLeg = (currentHeight == triangleTable.getLegA()) ? triangleTable.getLegB() : triangleTable.getLegA();
            triangleTable.getMedianOfSide(secondaryLeg);
            // Only MedianA and MedianB have a recipe. For any other median the rule stays null and
            // no recipe exercise is shown.
            SolutionMethod rule = (medianSide == TriangleProperty.MedianA) ? SolutionMethod.RightTriangleByMedianA : (medianSide == TriangleProperty.MedianB) ? SolutionMethod.RightTriangleByMedianB : null;
            Numeric medianValue = getCellContent(medianSide.ordinal()), hypotenuse = getCellContent(triangleTable.getHypotenuse().ordinal());
            // Both the median and the hypotenuse must be known, otherwise nothing is written.
            if ((medianValue != null) && (hypotenuse != null)) {
                int side1 = currentHeight.ordinal();
                beginCalculation(side1);
                MathDocument md = getCalculations(side1);

                /* Create and solve equation system */

                // Get the text
                TermTable table = new TermTable();                      // Create table of terms
                // The unknowns are the squares of the legs, so each label is formatted with
                // exponent 2.
                table.putTerm(0, cells.getTerm(currentHeight.ordinal()));    // Add term representing current leg
                String[] text1 = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();                                // Create next table of terms
                table.putTerm(0, cells.getTerm(secondaryLeg.ordinal()));     // Add term representing secondary leg
                String[] text2 = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();
                table.putTerm(0, cells.getTerm(triangleTable.getHypotenuse().ordinal()));
                String[] hypotenuseText = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();
                table.putTerm(0, cells.getTerm(medianSide.ordinal()));
                String[] medianText = new PolynomialFormatter(table).differenceText(null, new Rational(2L));

                // Configure system object
                EquationSolver2 es = new EquationSolver2(false);
                // Auto-update stays off while the constants are still symbolic, so the solver does
                // not try to solve before numbers are supplied.
                es.setTexts(text1, text2, null);
                es.setAutoUpdate(false);
                // The first equation is Pythagoras, x + y = c², where x and y are the squared
                // legs.
                es.setCoefficientX1(new Rational(1L));
                es.setCoefficientY1(new Rational(1L));
                es.setConstant1(new Variable("c1", hypotenuseText));
                // The median to a leg runs to that leg's midpoint, so that leg enters squared and
                // divided by four. For example, m² = a²/4 + b². The 1/4 goes on whichever unknown
                // the median bisects.
                if (primaryMedian == medianSide) {
                    es.setCoefficientX2(new Rational(1L, 4L));
                    es.setCoefficientY2(new Rational(1L));
                } else {
                    es.setCoefficientX2(new Rational(1L));
                    es.setCoefficientY2(new Rational(1L, 4L));
                }
                es.setConstant2(new Variable("c2", medianText));

                // Build the median equation
                MathEntry me;
                Expression expr3;
                // The halved leg is listed first or second to match the coefficient order set
                // above.
                if (primaryMedian == medianSide) {
                    // Expression on the left of the median equation
                    Expression halfSquare = new Expression(new Rational(1L, 2L), Expression.Operator.Multiplication, new Fraction(2L));
                    halfSquare.addOperand(new Variable("a", cells.termValues(currentHeight.ordinal())));
                    Variable tmpVar = new Variable("b", cells.termValues(secondaryLeg.ordinal()), new Fraction(2L));
                    expr3 = new Expression(halfSquare, Expression.Operator.Addition);
                    expr3.addOperand(tmpVar);
                } else {
                    // Expression on the left of the median equation
                    Expression halfSquare = new Expression(new Rational(1L, 2L), Expression.Operator.Multiplication, new Fraction(2L));
                    halfSquare.addOperand(new Variable("b", cells.termValues(secondaryLeg.ordinal())));
                    Variable tmpVar = new Variable("a", cells.termValues(currentHeight.ordinal()), new Fraction(2L));
                    expr3 = new Expression(tmpVar, Expression.Operator.Addition);
                    expr3.addOperand(halfSquare);
                }
                // Pairs the Pythagorean equation with the median equation. The same entry is
                // reused in the second leg's panel.
                MathEntry systemEntry = new MathEntry(es.getHelper().buildEquation(es.getEquationText(1), triangle.joinEquation(expr3.getResult(), medianText)));
                md.add(systemEntry);
                buildCalculations(side1, new int[] {medianSide.ordinal(), triangleTable.getHypotenuse().ordinal()});

                // Solve equation using Pythagorean theorem
                md.removeEntry(0);
                me = new MathEntry(es.getEquationText(1));
                me.setComment(Translator.translate("Korzystając z ") + Translator.translate("Twierdzenie Pitagorasa") + Translator.translate(" otrzymujemy równanie"));
                md.insert(0, me);

                // The median equation goes at position 1, or at position 2 when a recipe exercise
                // is inserted before it.
                int newIndex = 1;       // Index of entry to be added
                me = new MathEntry(triangle.joinEquation(expr3.getResult(), medianText));
                if (rule != null) {
                    // Create exercise to display recipe for median
                    Exercise exercise2 = ExerciseBuilder.build(
                            rule.ordinal(),
                            new ArrayList<>(Arrays.asList(medianSide.ordinal())),
                            new ArrayList<>(Arrays.asList(currentHeight.ordinal(), secondaryLeg.ordinal())),
                            Translator.translate("otrzymujemy równanie"),
                            Theorem.PythagoreanTheorem
                    );
                    md.insert(1, new MathEntry(exercise2));
                    newIndex++;
                }
                md.insert(newIndex, me);

                // Now solve the system
                me = new MathEntry(es.getHelper().buildEquation(es.getEquationText(1), triangle.joinEquation(expr3.getResult(), medianText)));
                me.setComment(Translator.translate("Rozwiązujemy układ równań"));
                md.add(me);

                // The numeric squares replace the symbolic constants. Auto-update is turned on
                // only before the last constant, so the solver updates once both constants hold
                // numbers.
                es.setConstant1(Expression.power(hypotenuse, new Fraction(2L)));
                es.setAutoUpdate(true);
                es.setConstant2(Expression.power(medianValue, new Fraction(2L)));
                if (es.solve()) {
                    // x and y are squared legs, so each leg is the square root of its unknown. The
                    // legs are only set when the solve succeeds.
                    setCellContent(currentHeight.ordinal(), Expression.power(es.getX(), new Fraction(1L, 2L)));
                    setCellContent(secondaryLeg.ordinal(), Expression.power(es.getY(), new Fraction(1L, 2L)));
                }
                // The solution steps and result lines are still added when solving fails, and they
                // then show whatever the leg cells hold.
                md.addAll(es.describeSolution(EquationSolver2.SolveMethod.BySubstitution.describe()));
                md.add(new MathEntry(triangle.formatTermWithArg(currentHeight.ordinal(), getCellContent(currentHeight.ordinal()))));
                md.add(new MathEntry(triangle.formatTermWithArg(secondaryLeg.ordinal(), getCellContent(secondaryLeg.ordinal()))));
                endCalculation(side1);  // Make this subpanel active

                // Create subpanel describing how to solve for secondary leg.
                int side2 = secondaryLeg.ordinal();
                // The second leg's panel repeats the system and then points back to the first
                // leg's panel rather than solving again.
                beginCalculation(side2);
                md = getCalculations(side2);
                // Add the equation system
                md.add(systemEntry);

                // Add description of equation origin
                buildCalculations(side2, new int[]{medianSide.ordinal(), triangleTable.getHypotenuse().ordinal()});
                md.removeEntry(0);

                copyTermsUpTo(side2, currentHeight.ordinal(), 0);  // Add equation describing secondaryLeg
                addDependency(secondaryLeg.ordinal(), currentHeight.ordinal());
                endCalculation(side2);  // Make this subpanel active
            } //if (medianValue != null) }
        } // if (angleType == TriangleClass.Right) }

    }   // deriveRightMedianEquations()

    /**
     * Copies the known base height of an isosceles triangle into the base median or the other way
     * round, as both are the same segment.
     */
    public void deriveIsoscelesHeight(TriangleProperty sideHeight) {
        if ((triangleType == TriangleType.Isosceles) && (triangle instanceof TriangleProblem)) {
            TriangleProblem rti = (TriangleProblem) triangle;

            // The one of the two that is not being solved supplies the value.
            TriangleProperty otherSide = (sideHeight == rti.getHeightA()) ? rti.getMedianA() : rti.getHeightA();
            Numeric val = getCellContent(otherSide.ordinal());

            if (val != null) {
                int sidePosition = sideHeight.ordinal();
                beginCalculation(sidePosition);
                MathDocument md = getCalculations(sidePosition);

                // Create entry with rule equation
                md.add(new MathEntry(rti.buildEquation(sideHeight.ordinal(), otherSide.ordinal())));

                // Describe how the equation was obtained
                buildCalculations(sidePosition, new int[] {otherSide.ordinal()});

                // Show the final expression
                val = val.clone();
                setCellContent(sidePosition, val);
                md.add(new MathEntry(triangle.formatTermWithArg(sidePosition, val)));
                endCalculation(sidePosition);
            }   // if
        }   // if
    }   // deriveIsoscelesHeight()

    // the base height and the base median of an isosceles triangle are one segment
    private boolean deduceIsoscelesHeight(TriangleProperty missingSide, ArrayList<Integer> givenList) {
        TriangleProblem rti = (TriangleProblem) triangle;
        if (missingSide == rti.getHeightA() && givenList.contains(rti.getMedianA().ordinal())) {
            deriveIsoscelesHeight(missingSide);
            return true;
        }
        // base and leg: the height is the remaining leg of the half triangle
        if (missingSide == rti.getHeightA() && givenList.contains(rti.getSideA().ordinal())
                && givenList.contains(rti.getSideB().ordinal())) {
            solveIsoscelesAngle(missingSide);
            return true;
        }
        return false;
    }

    // a leg from both hypotenuse segments: leg² = (own segment + other segment) · own segment
    private void legFromSegments(TriangleProperty leg, TriangleProperty segment, TriangleProperty own, TriangleProperty other) {
        Numeric ownVal = getCellContent(own.ordinal());
        Numeric otherVal = getCellContent(other.ordinal());
        if (ownVal == null || otherVal == null) return;
        int k = leg.ordinal();
        beginCalculation(k);
        MathDocument c = getCalculations(k);
        buildCalculations(k, new int[]{own.ordinal(), other.ordinal()});
        Numeric result = Expression.power(Expression.multiply(Expression.add(ownVal.clone(), otherVal.clone()), ownVal.clone()), new Fraction(1L, 2L));
        result.simplify();
        setCellContent(k, result);
        c.add(new MathEntry(triangle.formatTermWithArg(k, result)));
        endCalculation(k);
    }

    // the two segments of the hypotenuse cut off by its height add up to the hypotenuse
    private void hypotenuseFromSegments(TriangleProperty hypotenuse) {
        RightTriangleFormulas right = (RightTriangleFormulas) triangle;
        TriangleProperty seg1 = right.getSegmentOfSide(right.getLegA());
        TriangleProperty seg2 = right.getOtherSegment(seg1);
        Numeric seg1Val = getCellContent(seg1.ordinal());
        Numeric seg2Val = getCellContent(seg2.ordinal());
        if (seg1Val == null || seg2Val == null) return;
        int k = hypotenuse.ordinal();
        beginCalculation(k);
        MathDocument c = getCalculations(k);
        buildCalculations(k, new int[]{seg1.ordinal(), seg2.ordinal()});
        c.add(new MathEntry(triangle.formatTermWithArg(k, Expression.add(seg1Val.clone(), seg2Val.clone()))));
        Numeric result = Expression.add(seg1Val, seg2Val);
        result.simplify();
        setCellContent(k, result);
        c.add(new MathEntry(triangle.formatTermWithArg(k, result)));
        endCalculation(k);
    }

    @Override
    public void setSelected(Numeric v) {
        // The old value is read before super changes Perimeter, so listeners receive both the old
        // and the new value.
        Numeric old = first;
        super.setSelected(v);
        notifyCellChanged(TriangleProperty.Perimeter.ordinal(), first, old);
    }

    /**
     * Solves both legs of a right triangle from the two leg medians, using m_a² = a²/4 + b² and
     * m_b² = a² + b²/4.
     */
    public void deriveRightSideEquations(TriangleProperty currentSide) {
        if ((angleType == TriangleClass.Right) && (triangle instanceof RightTriangleFormulas)) {
            RightTriangleFormulas triangleTable = (RightTriangleFormulas) triangle;
            TriangleProperty primaryMedian = triangleTable.getMedianOfSide(currentSide);
            TriangleProperty secondaryLeg = (currentSide == triangleTable.getLegA()) ? triangleTable.getLegB() : triangleTable.getLegA();
            TriangleProperty secondaryMedian = triangleTable.getMedianOfSide(secondaryLeg);
            // Despite its name, hypotenuse holds the cell of secondaryMedian, and medianValue
            // holds that of primaryMedian.
            Numeric medianValue = getCellContent(primaryMedian.ordinal()), hypotenuse = getCellContent(secondaryMedian.ordinal());
            if ((medianValue != null) && (hypotenuse != null)) {
                int side1 = currentSide.ordinal();
                beginCalculation(side1);
                MathDocument md = getCalculations(side1);

                /* Create and solve equation system */

                // Get the text
                TermTable table = new TermTable();                      // Create table of terms
                table.putTerm(0, cells.getTerm(currentSide.ordinal()));    // Add term representing current leg
                String[] text1 = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();                                // Create next table of terms
                table.putTerm(0, cells.getTerm(secondaryLeg.ordinal()));     // Add term representing secondary leg
                String[] text2 = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();
                table.putTerm(0, cells.getTerm(primaryMedian.ordinal()));
                String[] hypotenuseText = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();
                table.putTerm(0, cells.getTerm(secondaryMedian.ordinal()));
                String[] medianText = new PolynomialFormatter(table).differenceText(null, new Rational(2L));

                // Configure system object
                EquationSolver2 es = new EquationSolver2(false);
                es.setTexts(text1, text2, null);
                es.setAutoUpdate(false);
                // The first equation belongs to the median of the current leg, so that leg carries
                // 1/4. The second equation puts 1/4 on the other leg.
                es.setCoefficientX1(new Rational(1L, 4L));
                es.setCoefficientY1(new Rational(1L));
                es.setConstant1(new Variable("c1", hypotenuseText));
                es.setCoefficientX2(new Rational(1L));
                es.setCoefficientY2(new Rational(1L, 4L));
                es.setConstant2(new Variable("c2", medianText));

                // Build both median equations
                MathEntry me;
                // Builds (a/2)² + b² for the first median and b²... for the second, in the same
                // order as the coefficients of the solver.
                Expression tmpExpr = new Expression(new Rational(1L, 2L), Expression.Operator.Multiplication, new Fraction(2L));
                tmpExpr.addOperand(new Variable("a", cells.termValues(currentSide.ordinal())));
                Variable tmpVar = new Variable("b", cells.termValues(secondaryLeg.ordinal()), new Fraction(2L));
                Expression expression1 = new Expression(tmpExpr, Expression.Operator.Addition);
                expression1.addOperand(tmpVar);
                tmpExpr = new Expression(new Rational(1L, 2L), Expression.Operator.Multiplication, new Fraction(2L));
                tmpExpr.addOperand(new Variable("b", cells.termValues(secondaryLeg.ordinal())));
                tmpVar = new Variable("a", cells.termValues(currentSide.ordinal()), new Fraction(2L));
                Expression expression2 = new Expression(tmpVar, Expression.Operator.Addition);
                expression2.addOperand(tmpExpr);
                MathEntry systemEntry = new MathEntry(es.getHelper().buildEquation(
                        triangle.joinEquation(expression1.getResult(), hypotenuseText),
                        triangle.joinEquation(expression2.getResult(), medianText)));
                md.add(systemEntry);

                // Add description of equation origin
                buildCalculations(side1, new int[] {primaryMedian.ordinal(), secondaryMedian.ordinal()});

                // Solve equations using Pythagorean theorem
                md.removeEntry(0);
                me = new MathEntry(triangle.joinEquation(expression1.getResult(), hypotenuseText));
                Exercise exercise1 = ExerciseBuilder.build(
                        SolutionMethod.RightTriangleByMedianA.ordinal(),
                        new ArrayList<>(Arrays.asList(primaryMedian.ordinal())),
                        new ArrayList<>(Arrays.asList(currentSide.ordinal(), secondaryLeg.ordinal())),
                        Translator.translate("otrzymujemy równanie"),
                        Theorem.PythagoreanTheorem
                );
                md.insert(0, new MathEntry(exercise1));
                md.insert(1, me);

                me = new MathEntry(triangle.joinEquation(expression2.getResult(), medianText));
                Exercise exercise2 = ExerciseBuilder.build(
                        SolutionMethod.RightTriangleByMedianB.ordinal(),
                        new ArrayList<>(Arrays.asList(secondaryMedian.ordinal())),
                        new ArrayList<>(Arrays.asList(currentSide.ordinal(), secondaryLeg.ordinal())),
                        Translator.translate("otrzymujemy równanie"),
                        Theorem.PythagoreanTheorem
                );
                md.insert(2, new MathEntry(exercise2));
                md.insert(3, me);

                // Now solve the system
                me = new MathEntry(es.getHelper().buildEquation(
                        triangle.joinEquation(expression1.getResult(), hypotenuseText),
                        triangle.joinEquation(expression2.getResult(), medianText)));
                me.setComment(Translator.translate("Rozwiązujemy układ równań"));
                md.add(me);

                // The constants are the squared medians. Auto-update is enabled before the last
                // constant, as in the hypotenuse case.
                es.setConstant1(Expression.power(medianValue, new Fraction(2L)));
                es.setAutoUpdate(true);
                es.setConstant2(Expression.power(hypotenuse, new Fraction(2L)));
                if (es.solve()) {
                    // Each leg is the square root of its solved square.
                    setCellContent(currentSide.ordinal(), Expression.power(es.getX(), new Fraction(1L, 2L)));
                    setCellContent(secondaryLeg.ordinal(), Expression.power(es.getY(), new Fraction(1L, 2L)));
                }
                md.addAll(es.describeSolution(EquationSolver2.SolveMethod.BySubstitution.describe()));
                md.add(new MathEntry(triangle.formatTermWithArg(currentSide.ordinal(), getCellContent(currentSide.ordinal()))));
                md.add(new MathEntry(triangle.formatTermWithArg(secondaryLeg.ordinal(), getCellContent(secondaryLeg.ordinal()))));
                endCalculation(side1);  // Make this subpanel active

                // Create subpanel describing how to solve for secondary leg.
                int side2 = secondaryLeg.ordinal();
                beginCalculation(side2);
                md = getCalculations(side2);
                // Add the equation system
                md.add(systemEntry);

                // Add description of equation origin
                buildCalculations(side2, new int[]{primaryMedian.ordinal(), secondaryMedian.ordinal()});
                md.removeEntry(0);

                copyTermsUpTo(side2, currentSide.ordinal(), 0);  // Add equation describing secondaryLeg
                addDependency(secondaryLeg.ordinal(), currentSide.ordinal());
                endCalculation(side2);  // Make this subpanel active
            } //if (medianValue != null) }
        } // if (angleType == TriangleClass.Right) }

    }   // deriveRightSideEquations()

    /**
     * Finds a median of a right triangle from the two legs. It uses a helper triangle whose legs
     * are half the bisected side and the other leg, and whose hypotenuse is the median.
     */
    public void deriveRightMedianSide(TriangleProperty medianSide) {
        if ((angleType == TriangleClass.Right) && (triangle instanceof RightTriangleFormulas)) {
            RightTriangleFormulas triangleTable = (RightTriangleFormulas) triangle;
            // MedianA bisects SideA and MedianB bisects SideB. Any other median is taken to bisect
            // SideC.
            TriangleProperty primarySide = (medianSide == TriangleProperty.MedianA) ? TriangleProperty.SideA : ((medianSide == TriangleProperty.MedianB) ? TriangleProperty.SideB : TriangleProperty.SideC);
            TriangleProperty secondarySide = (primarySide == triangleTable.getLegA()) ? triangleTable.getLegB() : triangleTable.getLegA();
            SolutionMethod rule = (medianSide == TriangleProperty.MedianA) ? SolutionMethod.RightTriangleByMedianA : (medianSide == TriangleProperty.MedianB) ? SolutionMethod.RightTriangleByMedianB : null;
            Numeric value1 = getCellContent(primarySide.ordinal()), value2 = getCellContent(secondarySide.ordinal());
            if ((value1 != null) && (value2 != null)) {
                // When no helper triangle can be built for this median, nothing is written.
                TriangleSolver tmp = createMedianTriangle(medianSide);
                if (tmp != null) {
                    tmp.setRule(rule);
                    int side3 = medianSide.ordinal();        // Side to be solved
                    // In the helper triangle the median is the hypotenuse, held as SideC.
                    TriangleProperty focusSide = TriangleProperty.SideC;

                    // Feed tmp with known values
                    Numeric h = Expression.multiply(value1, new Rational(1L, 2L));
                    tmp.setFocusSide(focusSide);
                    // Auto-update is off for the first leg so the helper triangle solves only
                    // after both legs are entered.
                    tmp.setAutoUpdate(false);
                    tmp.evaluate(TriangleProperty.SideA.ordinal(), h);
                    tmp.setAutoUpdate(true);
                    tmp.evaluate(TriangleProperty.SideB.ordinal(), value2);

                    // Check if the median has been calculated in the process of filling tmp
                    if (tmp.getCellContent(focusSide.ordinal()) != null) {
                        // Solve sub-frame with medianSide being unknown
                        beginCalculation(side3);
                        MathDocument md = getCalculations(side3);
                        tmp.resolveTermReferences(focusSide.ordinal());
                        setFormula(side3, tmp.getFormulaSection(focusSide.ordinal()));

                        // Add description of equation origin
                        buildCalculations(side3, new int[]{primarySide.ordinal(), secondarySide.ordinal()});

                        if (rule != null) {
                            // Add exercise describing how to solve for median
                            Exercise exercise = ExerciseBuilder.buildWithoutNote(
                                    rule.ordinal(),
                                    new ArrayList<>(Arrays.asList(primarySide.ordinal(), secondarySide.ordinal())),
                                    new ArrayList<>(Arrays.asList(side3)),
                                    Theorem.PythagoreanTheorem
                            );
                            md.insert(0, new MathEntry(exercise));
                        }
                        // Reference sub-frame solved for this entry
                        Numeric val = tmp.getCellContent(focusSide.ordinal());
                        // The helper triangle's derivation is inserted at the top of this panel,
                        // ahead of the final result line.
                        md.insertDocument(tmp.getCalculations(focusSide.ordinal()), 0);
                        setCellContent(side3, val);
                        md.add(new MathEntry(triangle.formatTermWithArg(side3, getCellContent(side3))));
                        endCalculation(side3);  // Make this sub-frame active
                    }
                }
            }
        } // if (angleType == TriangleClass.Right) }

    }   // deriveRightMedianSide()

    @Override
    public ShapeType getResult() { return kind; }

    /*******************************************************************************
     * Derives the perimeter of a right triangle from its hypotenuse and area
     */
    public void derivePerimeterFromArea() {
        // Only a right triangle with a known hypotenuse and area qualifies.
        if ((angleType == TriangleClass.Right) && (triangle instanceof RightTriangleFormulas)) {
            RightTriangleFormulas triangleTable = (RightTriangleFormulas) triangle;
            TriangleProperty hypotenuse = triangleTable.getHypotenuse();
            Numeric val = getCellContent(hypotenuse.ordinal());
            if ((val != null) && (Area != null)) {
                int sidePosition = TriangleProperty.Perimeter.ordinal();
                beginCalculation(sidePosition);
                MathDocument md = getCalculations(sidePosition);

                // Create entry with rule equation
                md.add(new MathEntry(triangleTable.perimeterFromAreaDefault()));

                // Describe how the equation was obtained
                buildCalculations(sidePosition, new int[]{TriangleProperty.Area.ordinal(), hypotenuse.ordinal()});

                // Add complete solution of equation
                addPerimeterSteps(md);

                // Show value obtained for perimeter
                md.add(new MathEntry(triangleTable.perimeterFromArea(val, second)));

                // c + sqrt(c^2 + 4 * Area)
                val = Expression.add(val, Expression.power(Expression.add(Expression.power(val, new Fraction(2L)), Expression.multiply(new Rational(4L), second)), new Fraction(1L, 2L)));
                setCellContent(sidePosition, val);
                md.add(new MathEntry(triangle.formatTermWithArg(sidePosition, val)));
                endCalculation(sidePosition);
            }   // if
        }   // if
    }   // derivePerimeterFromArea()

    @Override
    public void setCurrent(Numeric v) {
        // Area is captured before super changes it, so the change notice carries the old value.
        Numeric old = second;
        super.setCurrent(v);
        notifyCellChanged(TriangleProperty.Area.ordinal(), second, old);
    }

    /*******************************************************************************
     * Derives the perimeter of a right triangle from its area and inradius
     */
    public void deriveInradiusPerimeter() {
        if ((angleType == TriangleClass.Right) && (triangle instanceof RightTriangleFormulas)) {
            RightTriangleFormulas triangleTable = (RightTriangleFormulas) triangle;
            // Both the area and the inradius must be known.
            if ((second != null) && (inradius != null)) {
                int sidePosition = TriangleProperty.Perimeter.ordinal();
                beginCalculation(sidePosition);
                MathDocument md = getCalculations(sidePosition);

                // Create entry with rule equation
                md.add(new MathEntry(triangleTable.perimeterFromAreaInradiusDefault()));

                // Describe how the equation was obtained
                buildCalculations(sidePosition, new int[]{TriangleProperty.Area.ordinal(), TriangleProperty.Inradius.ordinal()});

                // Show value obtained for perimeter
                md.add(new MathEntry(triangleTable.perimeterFromAreaInradius(inradius, second)));

                // Area = r·P/2, so P = 2·Area / r. For the 3-4-5 triangle, r = 1 and P = 12 / 1 =
                // 12.
                Expression result = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division);
                // The inradius is cloned so the result expression does not share the field's
                // object.
                result.addOperand(inradius.clone());
                result.simplify();
                md.add(new MathEntry(triangle.formatTermWithArg(sidePosition, result)));
                setCellContent(sidePosition, result);
                endCalculation(sidePosition);
            }   // if
        }   // if
    }   // deriveInradiusPerimeter()

	public void computeRightTriangle() {
		if (angleType != TriangleClass.Right || !(triangle instanceof RightTriangleFormulas p))
			return;
		if (inradius == null || circumradius == null)
			return;
		int row = Perimeter.ordinal();
		beginCalculation(row);
		MathDocument calculations = getCalculations(row);

		calculations.addEntry(new MathEntry(p.perimeterFromCircumradiusInradiusDefault()));
		buildCalculations(row, new int[] { Inradius.ordinal(), Circumradius.ordinal() });

		// For a right triangle, the perimeter equals 4 times the circumradius plus 2 times the
		// inradius. For example, r = 1 and R = 2.5 give a perimeter of 12, which matches the 3-4-5
		// triangle.
		Numeric perimeterValue = Expression.add(Expression.multiply(circumradius, new Rational(4L)), Expression.multiply(inradius, new Rational(2L)));
		calculations.addEntry(new MathEntry(p.perimeterFromCircumradiusInradius(inradius, circumradius)));
		calculations.addEntry(new MathEntry(triangle.formatTermWithArg(row, perimeterValue)));
		this.setCellContent(row, perimeterValue);
		endCalculation(row);

	}

	public void computeEquilateral() {
		if (triangleType != TriangleType.Equilateral || !(triangle instanceof TriangleFormulas p))
			return;
		if (sideA == null)
			return;
		int row = Perimeter.ordinal();
		beginCalculation(row);
		MathDocument calculations = getCalculations(row);

		calculations.addEntry(new MathEntry(p.perimeterFromSideA()));
		buildCalculations(row, new int[] { SideA.ordinal() });

		// This also stores the result in perimeter, but it does not call setCellContent the way
		// the right-triangle path does.
		Numeric perimeterValue = first = Expression.multiply(sideA, new Rational(3L));
		calculations.addEntry(new MathEntry(p.perimeterFromSideAWith(sideA)));
		calculations.addEntry(new MathEntry(triangle.formatTermWithArg(row, perimeterValue)));
		endCalculation(row);

	}

	public void computeScalene() {
		if (sideA == null || sideB == null || sideC == null)
			return;
		int row = Perimeter.ordinal();
		beginCalculation(row);
		MathDocument calculations = getCalculations(row);

		calculations.addEntry(new MathEntry(triangle.perimeterFormula()));
		buildCalculations(row, new int[] { SideA.ordinal(), SideB.ordinal(), SideC.ordinal() });

		// For example, sides 3, 4 and 5 give a perimeter of 12. The sum is added left to right as
		// (a + b) + c.
		Numeric perimeterValue = first = Expression.add(Expression.add(sideA, sideB), sideC);
		calculations.addEntry(new MathEntry(triangle.perimeterFormulaWithTerms(sideA, sideB, sideC)));
		calculations.addEntry(new MathEntry(triangle.formatTermWithArg(row, perimeterValue)));
		endCalculation(row);
	}

	public void setAlpha(Numeric alpha) {
		Numeric previous = this.alpha;
		this.alpha = alpha;
		// A non-null angle is marked as user input before listeners are told, so listeners see the
		// mark. Null clears the angle and is still reported as a change.
		if (alpha != null)
			alpha.setUserInput(true);
		notifyCellChanged(Alpha.ordinal(), this.alpha, previous);
	}

	/**
	 * אפיון בסיסי של המשולש לפי ההנחות למציאת הצלעות
	 */
	public boolean determineTriangleKind() {
		// Only a right-triangle form re-reads the given angles; the other fixed kinds keep their
		// shape unchanged and report success.
		if (kind == ShapeType.RightTriangle) {
			// משולש ישר זווית

			if (alpha != null && MathUtils.isEqual(alpha.getValue(), 60) ||
					beta2 != null && MathUtils.isEqual(beta2.getValue(), 30)) {
				// HalfEquilateral
				triangle = new TriangleFormulas2(Gamma, Alpha, TriangleFormulas2.buildTableWithValues(Gamma, true, cells));
				triangleType = TriangleType.HalfEquilateral;
			} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 30) ||
					beta2 != null && MathUtils.isEqual(beta2.getValue(), 60)) {
				// HalfEquilateral
				triangle = new TriangleFormulas2(Gamma, Beta, TriangleFormulas2.buildTableWithValues(Gamma, true, cells));
				triangleType = TriangleType.HalfEquilateral;
			} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 45) ||
					beta2 != null && MathUtils.isEqual(beta2.getValue(), 45)) {
				triangle = new RightTriangle(Gamma, RightTriangle.buildTableWithValues(Gamma, true, cells));
				triangleType = TriangleType.HalfSquare;
			} else if (triangle instanceof TriangleFormulas2) {
				// טמפ עד אפיון מדויק
				triangle = new RightTriangleFormulas(Gamma, cells);
				triangleType = TriangleType.Undetermined;
			} else if (triangle instanceof RightTriangle) {
				// טמפ עד אפיון מדויק
				triangle = new RightTriangleFormulas(Gamma, cells);
				triangleType = TriangleType.Undetermined;
			}
			// This returns true even when no branch changed the shape, so the current triangle is
			// kept as it is.
			return true;
		} else if (kind == ShapeType.PythagoreanTheorem) {
			return true;
		} else if (kind == ShapeType.HalfEquilateralTriangle) {
			return true;
		} else if (kind == ShapeType.HalfSquareTriangle) {
			return true;
		} else if (kind == ShapeType.IsoscelesTriangle) {
			return true;
		}

		else if (kind == ShapeType.Triangle || kind == ShapeType.SineTheorem || kind == ShapeType.CosineTheorem) {
			// Both classifications are cleared first, so a type found on an earlier call cannot
			// survive a change of inputs.
			angleType = null;
			triangleType = null;
			// משולש רגיל

			// קודם כל צריך להבין אם הוזכרה זווית שווה ל 90
			if (hasAnySecondAngle()) {
				// משולשים ערכיים זווית מנותחים בהמשך
				return false;
			}
			// The 90° vertex becomes the first argument of every shape in this branch. The second
			// argument of a half-equilateral shape is the vertex that holds the 60° angle, for
			// example Beta when Beta is 60 or Gamma is 30.
			if (alpha != null && MathUtils.isEqual(alpha.getValue(), 90)) {
				angleType = TriangleClass.Right;
				// יכול להיות נוסחא של משולש חצי שווה - שחברבה ישר זווית
				// או חצי ריבועי או 
				if (beta2 != null && MathUtils.isEqual(beta2.getValue(), 60) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 30)) {
					// HalfEquilateral
					triangle = new TriangleFormulas2(Alpha, Beta, TriangleFormulas2.buildTableWithValues(Alpha, true, cells));
					triangleType = TriangleType.HalfEquilateral;

				} else if (beta2 != null && MathUtils.isEqual(beta2.getValue(), 30) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 60)) {
					// HalfEquilateral
					triangle = new TriangleFormulas2(Alpha, Gamma, TriangleFormulas2.buildTableWithValues(Alpha, true, cells));
					triangleType = TriangleType.HalfEquilateral;

				} else if (beta2 != null && MathUtils.isEqual(beta2.getValue(), 45) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 45)) {
					triangle = new RightTriangle(Alpha, RightTriangle.buildTableWithValues(Alpha, true, cells));
					triangleType = TriangleType.HalfSquare;
				} else {
					// With a right angle at Alpha but no 30, 45 or 60 angle, the general
					// right-triangle table is used and triangleType stays null.
					triangle = new RightTriangleFormulas(Alpha, RightTriangleFormulas.buildTableWithValues(Alpha, true, cells));
				}
				return true;
			} else if (beta2 != null && MathUtils.isEqual(beta2.getValue(), 90)) {
				angleType = TriangleClass.Right;
				// יכול להיות נוסחא של משולש חצי שווה - שחברבה ישר זווית
				// או חצי ריבועי או 
				if (alpha != null && MathUtils.isEqual(alpha.getValue(), 60) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 30)) {
					// HalfEquilateral
					triangle = new TriangleFormulas2(Beta, Alpha, TriangleFormulas2.buildTableWithValues(Beta, true, cells));
					triangleType = TriangleType.HalfEquilateral;

				} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 30) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 60)) {
					// HalfEquilateral
					triangle = new TriangleFormulas2(Beta, Gamma, TriangleFormulas2.buildTableWithValues(Beta, true, cells));
					triangleType = TriangleType.HalfEquilateral;

				} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 45) ||
						gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 45)) {
					triangle = new RightTriangle(Beta, RightTriangle.buildTableWithValues(Beta, true, cells));
					triangleType = TriangleType.HalfSquare;
				} else {
					triangle = new RightTriangleFormulas(Beta, RightTriangleFormulas.buildTableWithValues(Beta, true, cells));
				}
				return true;
			} else if (gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 90)) {
				angleType = TriangleClass.Right;

				// יכול להיות נוסחא של משולש חצי שווה - שחברבה ישר זווית
				// או חצי ריבועי או 
				if (alpha != null && MathUtils.isEqual(alpha.getValue(), 60) ||
						beta2 != null && MathUtils.isEqual(beta2.getValue(), 30)) {
					// HalfEquilateral
					triangle = new TriangleFormulas2(Gamma, Alpha, TriangleFormulas2.buildTableWithValues(Gamma, true, cells));
					triangleType = TriangleType.HalfEquilateral;

				} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 30) ||
						beta2 != null && MathUtils.isEqual(beta2.getValue(), 60)) {
					// HalfEquilateral
					triangle = new TriangleFormulas2(Gamma, Beta, TriangleFormulas2.buildTableWithValues(Gamma, true, cells));
					triangleType = TriangleType.HalfEquilateral;

				} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 45) ||
						beta2 != null && MathUtils.isEqual(beta2.getValue(), 45)) {
					triangle = new RightTriangle(Gamma, RightTriangle.buildTableWithValues(Gamma, true, cells));
					triangleType = TriangleType.HalfSquare;
				} else {
					triangle = new RightTriangleFormulas(Gamma, RightTriangleFormulas.buildTableWithValues(Gamma, true, cells));
				}
				return true;

			} else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 60) && beta2 != null && MathUtils.isEqual(beta2.getValue(), 60)
					|| gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 60) && beta2 != null && MathUtils.isEqual(beta2.getValue(), 60)
					|| alpha != null && MathUtils.isEqual(alpha.getValue(), 60) && gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 60)
					|| cosineAlpha != null && MathUtils.isEqual(cosineAlpha.getValue(), 0.5) && cosineBeta != null && MathUtils.isEqual(cosineBeta.getValue(), 0.5)
					|| cosineGamma != null && MathUtils.isEqual(cosineGamma.getValue(), 0.5) && cosineBeta != null && MathUtils.isEqual(cosineBeta.getValue(), 0.5)
					|| cosineAlpha != null && MathUtils.isEqual(cosineAlpha.getValue(), 0.5) && cosineGamma != null && MathUtils.isEqual(cosineGamma.getValue(), 0.5)) {
				triangleType = TriangleType.Equilateral;
				if (!(triangle instanceof TriangleFormulas))
					triangle = new TriangleFormulas();
				return true;
			} else if (sideA != null && sideB != null && sideC != null) {
				// With all three sides known, the angle class comes from the side lengths alone. A
				// right triangle is then built around the vertex facing the longest side.
				angleType = TriangleClassifier.classify(sideA.getValue(), sideB.getValue(), sideC.getValue());
				if (angleType == TriangleClass.Right) {
					TriangleProperty largestAngleVertex = largestAngleVertex();
					if (largestAngleVertex != null) {
						triangle = new RightTriangleFormulas(largestAngleVertex, RightTriangleFormulas.buildTableWithValues(largestAngleVertex, true, cells));
						// If largestAngleVertex returns null, none of the checks below run for
						// this triangle, and it falls through to the fallback at the end.
						return true;
					}
				} else if (MathUtils.isEqual(sideA.getValue(), sideB.getValue()) && MathUtils.isEqual(sideA.getValue(), sideC.getValue())) {
					triangleType = TriangleType.Equilateral;
					if (!(triangle instanceof TriangleFormulas))
						triangle = new TriangleFormulas();
					return true;
				} else if (MathUtils.isEqual(sideA.getValue(), sideB.getValue()) || MathUtils.isEqual(sideA.getValue(), sideC.getValue()) || MathUtils.isEqual(sideB.getValue(), sideC.getValue())) {
					triangleType = TriangleType.Isosceles;
					TriangleProperty side1;
					if (MathUtils.isEqual(sideA.getValue(), sideB.getValue())) {
						side1 = Gamma;

					} else if (MathUtils.isEqual(sideA.getValue(), sideC.getValue())) {
						side1 = Beta;

					} else {
						side1 = Alpha;

					}
					triangle = new TriangleProblem(side1, TriangleProblem.buildDependenciesFor(side1, true, cells, excludedAngle));
					return true;
				}
			} else if (heightA == null || heightB == null || heightC == null) {
				// זווית של 60 עם שתי צלעות שוות - משולש שווה צלעות
				if ((gamma2 != null && MathUtils.isEqual(gamma2.getValue(), 60) ||
						beta2 != null && MathUtils.isEqual(beta2.getValue(), 60) ||
						alpha != null && MathUtils.isEqual(alpha.getValue(), 60) ||
						cosineAlpha != null && MathUtils.isEqual(cosineAlpha.getValue(), 0.5) ||
						cosineBeta != null && MathUtils.isEqual(cosineBeta.getValue(), 0.5) ||
						cosineGamma != null && MathUtils.isEqual(cosineGamma.getValue(), 0.5)) &&
						(sideA != null && sideB != null && MathUtils.isEqual(sideA.getValue(), sideB.getValue()) ||
						sideA != null && sideC != null && MathUtils.isEqual(sideA.getValue(), sideC.getValue()) ||
						sideC != null && sideB != null && MathUtils.isEqual(sideC.getValue(), sideB.getValue()))) {
					triangleType = TriangleType.Equilateral;
					if (!(triangle instanceof TriangleFormulas))
						triangle = new TriangleFormulas();
					return true;
				}
				// אנחנו נושאים משולש שווה שוקיים
				if (beta2 != null && gamma2 != null && MathUtils.isEqual(beta2.getValue(), gamma2.getValue()) ||
						sideB != null && sideC != null && MathUtils.isEqual(sideB.getValue(), sideC.getValue()) ||
						heightB != null && heightC != null && MathUtils.isEqual(heightB.getValue(), heightC.getValue())) {
					triangleType = TriangleType.Isosceles;
					triangle = new TriangleProblem(Alpha, TriangleProblem.buildDependencies(Alpha, true, cells));
					return true;
				} else if (alpha != null && gamma2 != null && MathUtils.isEqual(alpha.getValue(), gamma2.getValue()) ||
						sideA != null && sideC != null && MathUtils.isEqual(sideA.getValue(), sideC.getValue()) ||
						heightA != null && heightC != null && MathUtils.isEqual(heightA.getValue(), heightC.getValue())) {
					triangleType = TriangleType.Isosceles;
					triangle = new TriangleProblem(Beta, TriangleProblem.buildDependencies(Beta, true, cells));
					return true;
				} else if (alpha != null && beta2 != null && MathUtils.isEqual(alpha.getValue(), beta2.getValue()) ||
						sideA != null && sideB != null && MathUtils.isEqual(sideA.getValue(), sideB.getValue()) ||
						heightA != null && heightB != null && MathUtils.isEqual(heightA.getValue(), heightB.getValue())) {
					triangleType = TriangleType.Isosceles;
					triangle = new TriangleProblem(Gamma, TriangleProblem.buildDependencies(Gamma, true, cells));
					return true;
				}

				// An angle over 90° only sets angleType to Obtuse and does not pick a shape, so
				// control falls through to the fallback below.
				if (alpha != null && alpha.getValue() > 90) {
					angleType = TriangleClass.Obtuse;

				} else if (beta2 != null && beta2.getValue() > 90) {
					angleType = TriangleClass.Obtuse;

				} else if (gamma2 != null && gamma2.getValue() > 90) {
					angleType = TriangleClass.Obtuse;

				}
			} else if (MathUtils.isEqual(heightA.getValue(), heightB.getValue()) && MathUtils.isEqual(heightA.getValue(), heightC.getValue())) {
				triangleType = TriangleType.Equilateral;
				if (!(triangle instanceof TriangleFormulas))
					triangle = new TriangleFormulas();
				return true;
			}

			// A general, equilateral or isosceles shape chosen on an earlier call is replaced by
			// fallbackSolver when no classification holds now. Half-equilateral and half-square
			// shapes are kept.
			if (this.triangle instanceof RightTriangleFormulas || this.triangle instanceof TriangleFormulas || this.triangle instanceof TriangleProblem)
				this.triangle = fallbackSolver;
			return false;
		}
		return false;
	}
   private Numeric auxiliaryValue;
   private Numeric secondaryValue;

   /**
    * Builds the formula sheets shown for the current shape kind. Each special kind returns early
    * only when the triangle object has the matching formula class. Otherwise the general triangle
    * sheets are produced, ending with the cosine and sine theorem pages.
    */
   @Override
   public ArrayList<MathDocument> getSectionList() {
      ArrayList<MathDocument> list = new ArrayList<>();
      MathDocument doc;
      if (kind == ShapeType.RightTriangle && triangle instanceof RightTriangleFormulas) {
         RightTriangleFormulas right = (RightTriangleFormulas) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Obwód"));
         doc.appendEntry(new MathEntry(triangle.perimeterFormula()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Twierdzenie Pitagorasa"));
         doc.appendEntry(new MathEntry(right.pythagoreanIdentity(), 1));
         doc.appendEntry(new MathEntry(right.hypotenuseSquaredFormulaDefault()));
         doc.appendEntry(new MathEntry(right.legFromOtherLegDefault(right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(right.legFromOtherLegDefault(right.getLegB().ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Pole"));
         doc.appendEntry(new MathEntry(triangle.areaFromHeightFormula(right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(triangle.areaFromHeightFormula(right.getHypotenuse().ordinal()), 1));
         doc.appendEntry(new MathEntry(triangle.areaFromAngleFormula(right.getAngleA().ordinal())));
         doc.appendEntry(new MathEntry(triangle.areaFromAngleFormula(right.getAngleB().ordinal()), 1));
         doc.appendEntry(new MathEntry(right.areaFromSideAndAngleDefault(right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(right.areaFromSideAndAngleDefault(right.getLegB().ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Funkcje trygonometryczne"));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleA().ordinal(), TrigFunction.Sin)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleA().ordinal(), TrigFunction.Cos)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleA().ordinal(), TrigFunction.Tg)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleA().ordinal(), TrigFunction.Ctg), 1));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleB().ordinal(), TrigFunction.Sin)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleB().ordinal(), TrigFunction.Cos)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleB().ordinal(), TrigFunction.Tg)));
         doc.appendEntry(new MathEntry(right.trigRatioFormula(
               right.getAngleB().ordinal(), TrigFunction.Ctg)));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg opisany"));
         doc.appendEntry(new MathEntry(right.circumradiusFromHypotenuseDefault()));
         doc.appendEntry(new MathEntry(right.circumradiusFromAreaDefault()));
         doc.appendEntry(new MathEntry(right.inradiusFormulaOf(TriangleProperty.Circumradius.ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg wpisany"));
         doc.appendEntry(new MathEntry(right.inradiusFromLegs()));
         doc.appendEntry(new MathEntry(right.inradiusFormulaOf(TriangleProperty.Inradius.ordinal())));
         doc.appendEntry(new MathEntry(right.inradiusFromArea(), 1));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getHypotenuse().ordinal(), right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getHypotenuse().ordinal(), right.getLegB().ordinal())));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getLegA().ordinal(), right.getLegB().ordinal())));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getLegA().ordinal(), right.getHypotenuse().ordinal())));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getLegB().ordinal(), right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(right.sideFormula(
               right.getLegB().ordinal(), right.getHypotenuse().ordinal()), 1));
         doc.appendEntry(new MathEntry(right.areaFromInradiusPerimeterDefault()));
         doc.appendEntry(new MathEntry(right.areaFromInradiusDefault(), 1));
         doc.appendEntry(new MathEntry(right.perimeterFromAreaInradiusDefault()));
         doc.appendEntry(new MathEntry(right.perimeterFromCircumradiusInradiusDefault()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Środkowe boków"));
         doc.appendEntry(new MathEntry(right.medianFormulaDefault()));
         // Each median is shown through an auxiliary right triangle whose hypotenuse is that
         // median. Its Pythagorean formula is filled with that triangle's own values.
         TriangleSolver medianA = createMedianTriangle(TriangleProperty.MedianA);
         doc.appendEntry(new MathEntry(resolveReferences(
               ((RightTriangleFormulas) medianA.getTriangle()).hypotenuseSquaredFormulaDefault(),
               medianA.cells)));
         TriangleSolver medianB = createMedianTriangle(TriangleProperty.MedianB);
         doc.appendEntry(new MathEntry(resolveReferences(
               ((RightTriangleFormulas) medianB.getTriangle()).hypotenuseSquaredFormulaDefault(),
               medianB.cells)));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory uzupełniające"));
         doc.appendEntry(new MathEntry(
               right.heightFromSideSimple(right.getSegmentOfSide(right.getLegA()).ordinal())));
         doc.appendEntry(new MathEntry(
               right.sideFromHeightDefault(right.getSegmentOfSide(right.getLegA()).ordinal())));
         doc.appendEntry(new MathEntry(
               right.sideFromHeightDefault(right.getSegmentOfSide(right.getLegB()).ordinal())));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.PythagoreanTheorem && triangle instanceof RightTriangleFormulas) {
         RightTriangleFormulas right = (RightTriangleFormulas) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Twierdzenie Pitagorasa"));
         String desc = Translator.translate("W dowolnym trójkącie prostokątnym suma kwadratów " +
               "długości przyprostokątnych jest równa kwadratowi długości przeciwprostokątnej tego trójkąta.");
         doc.appendEntry(new MathEntry(right.pythagoreanIdentity(), 1, desc));
         doc.appendEntry(new MathEntry(right.hypotenuseSquaredFormulaDefault()));
         doc.appendEntry(new MathEntry(right.legFromOtherLegDefault(
               right.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(right.legFromOtherLegDefault(
               right.getLegB().ordinal())));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.HalfEquilateralTriangle && triangle instanceof TriangleFormulas2) {
         TriangleFormulas2 halfEq = (TriangleFormulas2) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory podstawowe"));
         doc.appendEntry(new MathEntry(
               halfEq.formulaFor(halfEq.getLegB().ordinal(), halfEq.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(
               halfEq.formulaFor(halfEq.getHypotenuse().ordinal(), halfEq.getLegA().ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory uzupełniające"));
         doc.appendEntry(new MathEntry(halfEq.areaFormula2()));
         doc.appendEntry(new MathEntry(halfEq.equilateralAreaFormula(), 1));
         doc.appendEntry(new MathEntry(halfEq.perimeterFormula2()));
         doc.appendEntry(new MathEntry(halfEq.sideFromPerimeterFormula(), 1));
         doc.appendEntry(new MathEntry(halfEq.sineAreaFormula()));
         doc.appendEntry(new MathEntry(halfEq.altitudeFormula()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg opisany"));
         doc.appendEntry(new MathEntry(halfEq.circumradiusFromHypotenuseDefault()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg wpisany"));
         doc.appendEntry(new MathEntry(halfEq.inradiusFormula()));
         doc.appendEntry(new MathEntry(halfEq.inradiusSideFormula()));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.HalfSquareTriangle && triangle instanceof RightTriangle) {
         RightTriangle halfSq = (RightTriangle) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory podstawowe"));
         doc.appendEntry(new MathEntry(
               halfSq.elementFormula(halfSq.getLegB().ordinal(), halfSq.getLegA().ordinal())));
         doc.appendEntry(new MathEntry(
               halfSq.elementFormula(halfSq.getHypotenuse().ordinal(), halfSq.getLegA().ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory uzupełniające"));
         doc.appendEntry(new MathEntry(halfSq.areaFormula3()));
         doc.appendEntry(new MathEntry(halfSq.fromAreaFormula(), 1));
         doc.appendEntry(new MathEntry(halfSq.perimeterFormula3()));
         doc.appendEntry(new MathEntry(halfSq.sideFromPerimeterFormula(), 1));
         doc.appendEntry(new MathEntry(halfSq.baseHeightFormula()));
         doc.appendEntry(new MathEntry(halfSq.dependentFormula()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg opisany"));
         doc.appendEntry(new MathEntry(halfSq.circumradiusFromHypotenuseDefault()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg wpisany"));
         doc.appendEntry(new MathEntry(halfSq.inradiusFormula()));
         doc.appendEntry(new MathEntry(halfSq.radiusFormula()));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.EquilateralTriangle && triangle instanceof TriangleFormulas) {
         TriangleFormulas eq = (TriangleFormulas) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory podstawowe"));
         doc.appendEntry(new MathEntry(eq.heightFromSideA()));
         doc.appendEntry(new MathEntry(eq.areaFromSideA()));
         doc.appendEntry(new MathEntry(eq.perimeterFromSideA()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg wpisany"));
         doc.appendEntry(new MathEntry(eq.radiusFromValue(TriangleProperty.Inradius.ordinal())));
         doc.appendEntry(new MathEntry(
               eq.radiusFromSideA(TriangleProperty.Inradius.ordinal()), 1));
         doc.appendEntry(new MathEntry(eq.heightFromValue(TriangleProperty.Inradius.ordinal())));
         doc.appendEntry(new MathEntry(eq.sideAFromValue(TriangleProperty.Inradius.ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Okrąg opisany"));
         doc.appendEntry(new MathEntry(eq.radiusFromValue(TriangleProperty.Circumradius.ordinal())));
         doc.appendEntry(new MathEntry(
               eq.radiusFromSideA(TriangleProperty.Circumradius.ordinal()), 1));
         doc.appendEntry(new MathEntry(eq.heightFromValue(TriangleProperty.Circumradius.ordinal())));
         doc.appendEntry(new MathEntry(eq.sideAFromValue(TriangleProperty.Circumradius.ordinal())));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Wzory uzupełniające"));
         doc.appendEntry(new MathEntry(eq.sideAEquation()));
         doc.appendEntry(new MathEntry(eq.sideAFromArea()));
         doc.appendEntry(new MathEntry(eq.heightFromArea()));
         doc.appendEntry(new MathEntry(eq.areaFromHeight()));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.IsoscelesTriangle && triangle instanceof TriangleProblem) {
         TriangleProblem iso = (TriangleProblem) triangle;
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Suma kątów"));
         doc.appendEntry(new MathEntry(iso.angleSumPlainFormula()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Obwód"));
         doc.appendEntry(new MathEntry(iso.perimeterFormula()));
         list.add(doc);
         doc = new MathDocument();
         doc.setTitle(Translator.translate("Pole"));
         doc.appendEntry(new MathEntry(iso.areaFromHeightFormula(iso.getSideA().ordinal())));
         doc.appendEntry(new MathEntry(iso.areaFromHeightFormula(iso.getSideB().ordinal()), 1));
         doc.appendEntry(new MathEntry(iso.areaFromAngleFormula(iso.getGiven().ordinal())));
         doc.appendEntry(new MathEntry(iso.areaFromAngleFormula(iso.getAngleBeta().ordinal())));
         list.add(doc);
         return list;
      }
      if (kind == ShapeType.SineTheorem) {
         list.add(sineTheoremPage());
         return list;
      }
      if (kind == ShapeType.CosineTheorem) {
         list.add(cosineTheoremPage());
         return list;
      }
      // Fallback for every other kind, including special kinds whose triangle object is of a
      // different class. It relies on fallbackSolver being set.
      doc = new MathDocument();
      doc.setTitle(Translator.translate("Suma kątów"));
      doc.appendEntry(new MathEntry(fallbackSolver.angleSumPlainFormula()));
      list.add(doc);
      doc = new MathDocument();
      doc.setTitle(Translator.translate("Obwód"));
      doc.appendEntry(new MathEntry(fallbackSolver.perimeterFormula()));
      list.add(doc);
      doc = new MathDocument();
      doc.setTitle(Translator.translate("Pole"));
      doc.appendEntry(new MathEntry(fallbackSolver.areaFromHeightFormula(TriangleProperty.SideA.ordinal())));
      doc.appendEntry(new MathEntry(fallbackSolver.areaFromHeightFormula(TriangleProperty.SideB.ordinal())));
      doc.appendEntry(new MathEntry(fallbackSolver.areaFromHeightFormula(TriangleProperty.SideC.ordinal()), 1));
      doc.appendEntry(new MathEntry(fallbackSolver.areaFromAngleFormula(TriangleProperty.Alpha.ordinal())));
      doc.appendEntry(new MathEntry(fallbackSolver.areaFromAngleFormula(TriangleProperty.Beta.ordinal())));
      doc.appendEntry(new MathEntry(fallbackSolver.areaFromAngleFormula(TriangleProperty.Gamma.ordinal()), 1));
      doc.appendEntry(new MathEntry(fallbackSolver.areaFormula()));
      doc.appendEntry(new MathEntry(fallbackSolver.halfPerimeterSumFormula()));
      list.add(doc);
      list.add(cosineTheoremPage());
      list.add(sineTheoremPage());
      return list;
   }

   /**
    * Runs only for an isosceles triangle with both side cells filled; otherwise it leaves the
    * perimeter untouched.
    */
   public void addIsoscelesPerimeter() {
      if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
         TriangleProblem iso = (TriangleProblem) triangle;
         Numeric a = getCellContent(iso.getSideA().ordinal());
         Numeric b = getCellContent(iso.getSideB().ordinal());
         if (a != null && b != null) {
            int col = TriangleProperty.Perimeter.ordinal();
            // The formula is added before buildCalculations and the substituted form after it, so
            // the page reads formula, inputs, substitution, result.
            beginCalculation(col);
            MathDocument page = getCalculations(col);
            page.addEntry(new MathEntry(iso.perimeterFormula()));
            buildCalculations(col, new int[]{iso.getSideA().ordinal(), iso.getSideB().ordinal()});
            page.addEntry(new MathEntry(iso.buildPerimeterFormula(a, b)));
            // The isosceles perimeter counts the base once and the arm twice. Example: a = 5, b =
            // 3 gives 5 + 2·3 = 11. The result is also kept in first (the perimeter).
            Numeric result = first = Expression.add(a, Expression.multiply(b, new Rational(2L)));
            page.addEntry(new MathEntry(triangle.formatTermWithArg(col, result)));
            endCalculation(col);
         }
      }
   }

   public void setTitle(String title) {
      label = title;
   }

   /**
    * The new value is marked negative before listeners are told, and listeners receive both the
    * new and the previous value. A null value is stored and reported without marking.
    */
   public void setBeta(Numeric value) {
      Numeric old = beta2;
      beta2 = value;
      if (value != null) {
         value.setNegative(true);
      }
      notifyCellChanged(TriangleProperty.Beta.ordinal(), beta2, old);
   }

   /**
    * Solves the angle whose sine is known, then derives the remaining angle from the other known
    * angle. If either input cell is empty, nothing is written.
    */
   public void addSineStep(TriangleProperty knownAngle, TriangleProperty angle2) {
      TriangleProperty unknownSine;
      // Any property other than SineAlpha or SineBeta is treated as the sine of Gamma.
      if (knownAngle == TriangleProperty.SineAlpha) {
         unknownSine = TriangleProperty.Alpha;
      } else if (knownAngle == TriangleProperty.SineBeta) {
         unknownSine = TriangleProperty.Beta;
      } else {
         unknownSine = TriangleProperty.Gamma;
      }
      TriangleProperty target;
      // The target is whichever of the three angles is neither the solved one nor angle2. If
      // angle2 equals the solved angle, no pair matches and Alpha is used.
      if ((angle2 == TriangleProperty.Alpha && unknownSine == TriangleProperty.Beta)
            || (angle2 == TriangleProperty.Beta && unknownSine == TriangleProperty.Alpha)) {
         target = TriangleProperty.Gamma;
      } else if ((angle2 == TriangleProperty.Beta && unknownSine == TriangleProperty.Gamma)
            || (angle2 == TriangleProperty.Gamma && unknownSine == TriangleProperty.Beta)) {
         target = TriangleProperty.Alpha;
      } else if ((angle2 == TriangleProperty.Alpha && unknownSine == TriangleProperty.Gamma)
            || (angle2 == TriangleProperty.Gamma && unknownSine == TriangleProperty.Alpha)) {
         target = TriangleProperty.Beta;
      } else {
         target = TriangleProperty.Alpha;  // fallback
      }
      Numeric sineValue = getCellContent(knownAngle.ordinal());
      Numeric otherAngle = getCellContent(angle2.ordinal());
      if (sineValue != null && otherAngle != null) {
         int col = unknownSine.ordinal();
         beginCalculation(col);
         MathDocument page = getCalculations(col);
         buildCalculations(col, new int[]{knownAngle.ordinal(), angle2.ordinal()});

         // setupSineAngle must run before the solver is fed the sine value, and the solver is
         // switched to degrees so the angles it returns can be added to 180.
         setupSineAngle(unknownSine);
         cosineSolver.setCurrentFunction(TrigQuantity.AngleInDegrees);
         // A clone is passed so the solver cannot alter the value stored in the known-sine cell.
         cosineSolver.setSine(sineValue.clone());
         Numeric firstAngle = cosineSolver.getAngleDegrees();
         Numeric secondAngle = cosineSolver.getDegreesSolution();
         // The third angle follows from the angle sum. Example: with a first angle of 30 and
         // another angle of 40, 180 - (30 + 40) = 110.
         Numeric target2 = Expression.add(new Rational(180L), Expression.negate(
               Expression.add(firstAngle, otherAngle)));
         Numeric secondTarget = null;
         // the second solution of the sine is kept only if it still fits in a triangle
         if (secondAngle != null && (!MathUtils.isGreaterOrEqual(otherAngle.getValue(), 90.0)
               && !MathUtils.isGreaterOrEqual(secondAngle.getValue() + otherAngle.getValue(), 180.0)
               && !MathUtils.isEqual(secondAngle.getValue(), target2.getValue()))) {
            secondTarget = Expression.add(new Rational(180L), Expression.negate(
                  Expression.add(secondAngle, otherAngle)));
         } else {
            secondAngle = null;
         }
         // The general-formula line is shown only when a second solution exists, so a unique
         // result is not preceded by an ambiguous header.
         if (secondAngle != null || secondTarget != null) {
            page.addEntry(new MathEntry(angleValue.getFormula()));
         }
         setCellContent(unknownSine.ordinal(), firstAngle);
         page.addEntry(new MathEntry(triangle.formatTermWithArg(unknownSine.ordinal(), firstAngle)));
         setCellContent(target.ordinal(), target2);
         page.addEntry(new MathEntry(triangle.formatTermWithArg(target.ordinal(), target2)));
         // The first solution goes into the cell with setCellContent, and the second is attached
         // with setAngleValue, so both can stay visible.
         if (secondAngle != null || secondTarget != null) {
            if (secondAngle != null) {
               setAngleValue(unknownSine.ordinal(), secondAngle);
               page.addEntry(new MathEntry(triangle.formatTermWithArg(unknownSine.ordinal(), secondAngle)));
            } else {
               // When only the third angle has a second value, the first angle is repeated so the
               // page still lists a full second pair.
               page.addEntry(new MathEntry(triangle.formatTermWithArg(unknownSine.ordinal(), firstAngle)));
            }
            if (secondTarget != null) {
               setAngleValue(target.ordinal(), secondTarget);
               page.addEntry(new MathEntry(triangle.formatTermWithArg(target.ordinal(), secondTarget)));
            } else {
               page.addEntry(new MathEntry(triangle.formatTermWithArg(target.ordinal(), target2)));
            }
         }
         endCalculation(col);

         // The third angle gets its own calculation page derived from the solved angle. This runs
         // after endCalculation(col) so the two pages do not mix.
         beginCalculation(target.ordinal());
         buildCalculationsDetailed(target.ordinal(), new int[]{unknownSine.ordinal()}, true);
         endCalculation(target.ordinal());
      }
   }

   /**
    * Radius of an equilateral triangle from its height. The inradius is h/3 and the circumradius
    * 2h/3. Example: h = 9 gives 3 and 6. Nothing happens while heightA is unset.
    */
   public void addEquilateralRadius(TriangleProperty col) {
      if (triangleType == TriangleType.Equilateral
            && triangle instanceof TriangleFormulas) {
         TriangleFormulas eq = (TriangleFormulas) triangle;
         if (heightA != null) {
            int column = col.ordinal();
            beginCalculation(column);
            MathDocument page = getCalculations(column);
            page.addEntry(new MathEntry(eq.radiusFromValue(col.ordinal())));
            buildCalculations(column, new int[]{
                  TriangleProperty.HeightA.ordinal()});
            page.addEntry(new MathEntry(eq.radiusFromValueWith(col.ordinal(), heightA)));
            Numeric result;
            // Any column other than Inradius is computed as the circumradius.
            if (col == TriangleProperty.Inradius) {
               result = Expression.multiply(heightA, new Rational(1L, 3L));
            } else {
               result = Expression.multiply(heightA, new Rational(2L, 3L));
            }
            page.addEntry(new MathEntry(triangle.formatTermWithArg(column, result)));
            setCellContent(column, result);
            endCalculation(column);
         }
      }
   }

   /**
    * Listeners are notified with the previous value so they can compare or undo.
    */
   public void setCircumradius(Numeric value) {
      Numeric old = circumradius;
      circumradius = value;
      notifyCellChanged(TriangleProperty.Circumradius.ordinal(),
            circumradius, old);
   }
    /**
     * Solver for one triangle: each solve method reads known cells, records the worked steps for the
     * target cell between beginCalculation and endCalculation, and stores the result with
     * setCellContent. Most methods do nothing when the triangle class or formula set does not match,
     * or when an input cell is null.
     */
    private Numeric alphaHint;

    /**
     * Turns two known sines into the three angles. A sine fixes an angle only up to its
     * supplement, so a second triangle may also be recorded. Any source that is not SineAlpha or
     * SineBeta is treated as SineGamma, so the arguments must be two different sine properties.
     */
    public void solveAnglePair(TriangleProperty sourceAngle1, TriangleProperty sourceAngle2) {
        TriangleProperty sineAlpha = TriangleProperty.SineAlpha;
        TriangleProperty angle1;
        if (sourceAngle1 == sineAlpha) {
            angle1 = TriangleProperty.Alpha;
        } else if (sourceAngle1 == TriangleProperty.SineBeta) {
            angle1 = TriangleProperty.Beta;
        } else {
            angle1 = TriangleProperty.Gamma;
        }

        TriangleProperty angle2;
        if (sourceAngle2 == sineAlpha) {
            angle2 = TriangleProperty.Alpha;
        } else if (sourceAngle2 == TriangleProperty.SineBeta) {
            angle2 = TriangleProperty.Beta;
        } else {
            angle2 = TriangleProperty.Gamma;
        }

        // The third angle is the one not named by either source; any pair other than alpha-beta or
        // alpha-gamma falls through to Alpha, which assumes beta-gamma.
        TriangleProperty angle3;
        if (sourceAngle1 == sineAlpha && sourceAngle2 == TriangleProperty.SineBeta || sourceAngle1 == TriangleProperty.SineBeta && sourceAngle2 == sineAlpha) {
            angle3 = TriangleProperty.Gamma;
        } else if (sourceAngle1 == sineAlpha && sourceAngle2 == TriangleProperty.SineGamma || sourceAngle1 == TriangleProperty.SineGamma && sourceAngle2 == sineAlpha) {
            angle3 = TriangleProperty.Beta;
        } else {
            angle3 = TriangleProperty.Alpha;
        }

        Numeric sine1 = this.getCellContent(sourceAngle1.ordinal());
        Numeric sine2 = this.getCellContent(sourceAngle2.ordinal());
        // With either sine unknown, nothing is begun or written.
        if (sine1 != null && sine2 != null) {
            int cell = angle1.ordinal();
            this.beginCalculation(cell);
            MathDocument doc = this.getCalculations(cell);
            this.buildCalculations(cell, new int[]{sourceAngle1.ordinal(), sourceAngle2.ordinal()});
            // The trigonometry module is reset for each angle before its sine is set, so the
            // second reading does not reuse the first angle's setup.
            this.setupSineAngle(angle1);
            this.cosineSolver.setCurrentFunction(TrigQuantity.AngleInDegrees);
            this.cosineSolver.setSine(sine1.clone());
            Numeric angle1Value = this.cosineSolver.getAngleDegrees();
            Numeric altAngle1Value = this.cosineSolver.getDegreesSolution();
            this.setupSineAngle(angle2);
            this.cosineSolver.setCurrentFunction(TrigQuantity.AngleInDegrees);
            this.cosineSolver.setSine(sine2.clone());
            Numeric angle2Value = this.cosineSolver.getAngleDegrees();
            Numeric angle2Supplement = this.cosineSolver.getDegreesSolution();
            // Third angle from the angle sum, for example 180 - (30 + 60) = 90.
            Numeric angle3Value = Expression.add(new Rational(180L), Expression.negate(Expression.add(angle1Value, angle2Value)));
            Numeric altAngle2Value = null;
            Numeric altAngle3Value;
            // A second triangle exists only when the other solution of one sine still leaves room for a third angle
            if (altAngle1Value != null && angle2Supplement != null && !MathUtils.isEqual(angle1Value.getValue(), angle2Value.getValue())) {
                // First try angle1 with the supplement of angle2, for example 30 + 120 = 150 <
                // 180, which leaves a third angle of 30.
                Numeric sum = Expression.add(angle1Value, angle2Supplement);
                if (MathUtils.isLess(sum.getValue(), 180.0D)) {
                    // If the supplement equals the third angle, the second triangle has the same
                    // angles as the first, so it is dropped.
                    if (!MathUtils.isEqual(angle2Supplement.getValue(), angle3Value.getValue())) {
                        altAngle3Value = Expression.add(new Rational(180L), Expression.negate(sum));
                        altAngle1Value = null;
                        altAngle2Value = angle2Supplement;
                    } else {
                        altAngle3Value = null;
                        altAngle1Value = null;
                    }
                } else {
                    // Otherwise try the supplement of angle1 with angle2. This path does not check
                    // that their sum stays below 180.
                    Numeric sum2 = Expression.add(altAngle1Value, angle2Value);
                    if (!MathUtils.isEqual(altAngle1Value.getValue(), angle3Value.getValue())) {
                        altAngle3Value = Expression.add(new Rational(180L), Expression.negate(sum2));
                    } else {
                        altAngle3Value = null;
                        altAngle1Value = null;
                    }
                }
            } else {
                altAngle3Value = null;
                altAngle1Value = null;
            }

            // The extra heading entry is written only when a second set of angles survives, and it
            // comes before both sets.
            if (altAngle1Value != null || altAngle2Value != null || altAngle3Value != null) {
                doc.addEntry(new MathEntry(this.angleValue.build()));
            }

            this.setCellContent(angle1.ordinal(), angle1Value);
            doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(angle1.ordinal(), angle1Value)));
            this.setCellContent(angle2.ordinal(), angle2Value);
            doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(angle2.ordinal(), angle2Value)));
            this.setCellContent(angle3.ordinal(), angle3Value);
            doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(angle3.ordinal(), angle3Value)));
            // The second set lists all three angles, using the first value wherever no alternative
            // was found, so both sets read as complete triangles.
            if (altAngle1Value != null || altAngle2Value != null || altAngle3Value != null) {
                if (altAngle1Value != null) {
                    this.setAngleValue(angle1.ordinal(), altAngle1Value);
                    doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(angle1.ordinal(), altAngle1Value)));
                } else {
                    doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(angle1.ordinal(), angle1Value)));
                }

                if (altAngle2Value != null) {
                    this.setAngleValue(angle2.ordinal(), altAngle2Value);
                    doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(angle2.ordinal(), altAngle2Value)));
                } else {
                    doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(angle2.ordinal(), angle2Value)));
                }

                if (altAngle3Value != null) {
                    this.setAngleValue(angle3.ordinal(), altAngle3Value);
                    doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(angle3.ordinal(), altAngle3Value)));
                } else {
                    doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(angle3.ordinal(), angle3Value)));
                }
            }

            // Angles two and three get their own cells, which refer back to the worked steps in
            // angle1's cell rather than repeating them.
            this.endCalculation(cell);
            cell = angle2.ordinal();
            this.beginCalculation(cell);
            this.buildCalculationsDetailed(cell, new int[]{angle1.ordinal()}, true);
            this.endCalculation(cell);
            cell = angle3.ordinal();
            this.beginCalculation(cell);
            this.buildCalculationsDetailed(cell, new int[]{angle1.ordinal()}, true);
            this.endCalculation(cell);
        }
    }

    /**
     * For a right triangle, gets one radius from the other and the perimeter. perimeter is an
     * inherited field and must already be set.
     */
    public void solveRightByRadius(TriangleProperty radiusId) {
        if (this.angleType == TriangleClass.Right && this.triangle instanceof RightTriangleFormulas) {
            TriangleProperty otherRadiusId;
            if (radiusId == TriangleProperty.Circumradius) {
                otherRadiusId = TriangleProperty.Inradius;
            } else {
                otherRadiusId = TriangleProperty.Circumradius;
            }

            Numeric radius = this.getCellContent(otherRadiusId.ordinal());
            RightTriangleFormulas right = (RightTriangleFormulas) this.triangle;
            if (this.first != null && radius != null) {
                int cell = radiusId.ordinal();
                this.beginCalculation(cell);
                MathDocument doc = this.getCalculations(cell);
                doc.addEntry(new MathEntry(right.inradiusFormulaOf(cell)));
                this.buildCalculations(cell, new int[]{otherRadiusId.ordinal(), TriangleProperty.Perimeter.ordinal()});
                doc.addEntry(new MathEntry(right.inradiusFormulaWithTerms(cell, radius, this.first)));
                Numeric value;
                // Circumradius R = (p - 2r) / 4, for example p = 12, r = 1 gives R = 2.5. Inradius
                // r = (p - 4R) / 2, for example p = 12, R = 2.5 gives r = 1. These are the inverse
                // forms of p = 4R + 2r.
                if (radiusId == TriangleProperty.Circumradius) {
                    value = Expression.multiply(Expression.add(this.first, Expression.multiply(radius, new Rational(-2L))), new Rational(1L, 4L));
                } else {
                    value = Expression.multiply(Expression.add(this.first, Expression.multiply(radius, new Rational(-4L))), new Rational(1L, 2L));
                }

                doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(cell, value)));
                this.setCellContent(cell, value);
                this.endCalculation(cell);
            }
        }
    }

    public Numeric getAlpha() {
        return this.alpha;
    }

    public void setRule(SolutionMethod rule) {
        this.annotation = rule;
    }

    /**
     * Gets an angle in degrees from its cosine. Any angle other than Alpha or Beta is read as
     * Gamma.
     */
    public void solveCosine(TriangleProperty angleId) {
        TriangleProperty cosineId;
        if (angleId == TriangleProperty.Alpha) {
            cosineId = TriangleProperty.CosineAlpha;
        } else if (angleId == TriangleProperty.Beta) {
            cosineId = TriangleProperty.CosineBeta;
        } else {
            cosineId = TriangleProperty.CosineGamma;
        }

        Numeric cosine = this.getCellContent(cosineId.ordinal());
        if (cosine != null) {
            int cell = angleId.ordinal();
            this.beginCalculation(cell);
            this.setupSineAngle(angleId);
            this.cosineSolver.setCurrentFunction(TrigQuantity.AngleInDegrees);
            this.cosineSolver.setCosine(cosine.clone());
            // If the module gives no angle, for example for a cosine outside [-1, 1], the
            // calculation is still opened and closed but no cell is set.
            if (this.cosineSolver.getAngleDegrees() != null) {
                this.setCellContent(cell, this.cosineSolver.getAngleDegrees());
                this.getCalculations(cell).addEntry(new MathEntry(this.triangle.formatTermWithArg(cell, this.cosineSolver.getAngleDegrees())));
            }

            this.endCalculation(cell);
        }
    }

    /**
     * For an equilateral triangle, gets a radius from side a: r = a * sqrt(3) / 6 and R = a *
     * sqrt(3) / 3. For example a = 6 gives r = sqrt(3) and R = 2 * sqrt(3). Any radiusId other
     * than Inradius is treated as the circumradius.
     */
    public void solveEquilateralSide(TriangleProperty radiusId) {
        Numeric radius;
        if (this.triangleType == TriangleType.Equilateral && this.triangle instanceof TriangleFormulas && this.sideA != null) {
            TriangleFormulas eq = (TriangleFormulas) this.triangle;
            int cell = radiusId.ordinal();
            this.beginCalculation(cell);
            MathDocument doc = this.getCalculations(cell);
            doc.addEntry(new MathEntry(eq.radiusFromSideA(radiusId.ordinal())));
            this.buildCalculations(cell, new int[]{TriangleProperty.SideA.ordinal()});
            doc.addEntry(new MathEntry(eq.radiusFromSideAWith(radiusId.ordinal(), this.sideA)));
            if (radiusId == TriangleProperty.Inradius) {
                radius = Expression.multiply(this.sideA, Expression.multiply(MathUtils.root(3L, 1L), new Rational(1L, 6L)));
            } else {
                radius = Expression.multiply(this.sideA, Expression.multiply(MathUtils.root(3L, 1L), new Rational(1L, 3L)));
            }

            doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(cell, radius)));
            this.setCellContent(cell, radius);
            this.endCalculation(cell);
        }
    }

    public Numeric getBeta2() {
        return this.beta2;
    }

    public void setHelperRule(ShapeType ruleRef) {
        this.helperRule = ruleRef;
    }

    /**
     * Right triangle: gets an angle from the side in hypotenuseId divided by the real hypotenuse.
     * Despite its name, hypotenuseId holds the known side.
     */
    public void solveSineRatio2(TriangleProperty oppositeId, TriangleProperty hypotenuseId) {
        if (this.angleType == TriangleClass.Right && this.triangle instanceof RightTriangleFormulas) {
            RightTriangleFormulas right = (RightTriangleFormulas) this.triangle;
            Numeric opposite = this.getCellContent(hypotenuseId.ordinal());
            Numeric hypotenuse = this.getCellContent(right.getHypotenuse().ordinal());
            if (opposite != null && hypotenuse != null) {
                int cell = oppositeId.ordinal();
                this.beginCalculation(cell);
                MathDocument doc = this.getCalculations(cell);
                TrigFunction.Kind kind;
                // A side next to the target angle gives a cosine; otherwise it is the opposite
                // side and gives a sine.
                if (oppositeId == right.getOppositeAngle(hypotenuseId)) {
                    kind = TrigFunction.Kind.Cos;
                } else {
                    kind = TrigFunction.Kind.Sin;
                }

                String prefix = kind == TrigFunction.Kind.Cos ? TokenTags.COS : TokenTags.SIN;
                doc.addEntry(new MathEntry(right.trigRatioFormula(cell, kind)));
                this.buildCalculations(cell, new int[]{hypotenuseId.ordinal(), right.getHypotenuse().ordinal()});
                doc.addEntry(new MathEntry(right.trigRatioFormulaFull(cell, kind, opposite, hypotenuse)));
                Expression ratio = new Expression(opposite.clone(), Expression.Operator.Division);
                ratio.addOperand(hypotenuse.clone());
                ratio.complete();
                doc.addEntry(new MathEntry(right.formatTermWithLabel(cell, ratio, prefix)));
                // The angle is stored as a decimal degree value, not an exact expression.
                Numeric angle = Rational.fromDouble(MathUtils.inverseInDegrees(kind, ratio.getValue()));
                angle.setDegrees(true);
                doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(cell, angle)));
                this.setCellContent(cell, angle);
                this.endCalculation(cell);
            }
        }
    }

    /**
     * Right triangle: solves a cell by passing two known values into the sub-triangle cut off by
     * the altitude, then copying that sub-triangle's worked steps and result back into this
     * triangle.
     */
    public void solveRightByHeight(TriangleProperty angleId, TriangleProperty angleRef, TriangleProperty sideRefA, TriangleProperty sideRefB) {
        if (this.angleType == TriangleClass.Right && this.triangle instanceof RightTriangleFormulas) {
            SolutionMethod ruleId;
            if (angleRef == TriangleProperty.SideCSegmentToSideA) {
                ruleId = SolutionMethod.RightTriangleByHeightAndBeta;
            } else {
                ruleId = SolutionMethod.RightTriangleByHeightAndAlpha;
            }

            Numeric sideAValue = this.getCellContent(sideRefA.ordinal());
            Numeric sideBValue = this.getCellContent(sideRefB.ordinal());
            if (sideAValue != null && sideBValue != null) {
                // With no altitude triangle for angleRef, the method leaves every cell unchanged.
                TriangleSolver targetSolver = this.buildAltitudeTriangle(angleRef);
                if (targetSolver != null) {
                    int outer = angleId.ordinal();
                    TriangleProperty inner = this.altitudeTriangleElement(angleRef, angleId);
                    TriangleProperty innerA = this.altitudeTriangleElement(angleRef, sideRefA);
                    TriangleProperty innerB = this.altitudeTriangleElement(angleRef, sideRefB);
                    // The first value is fed with auto-update off and the second with it on, so
                    // the sub-solver is expected to solve only after the second input.
                    targetSolver.setFocusSide(inner);
                    targetSolver.setAutoUpdate(false);
                    targetSolver.evaluate(innerA.ordinal(), sideAValue);
                    targetSolver.setAutoUpdate(true);
                    targetSolver.evaluate(innerB.ordinal(), sideBValue);
                    if (targetSolver.getCellContent(inner.ordinal()) != null) {
                        this.beginCalculation(outer);
                        MathDocument doc = this.getCalculations(outer);
                        targetSolver.resolveTermReferences(inner.ordinal());
                        this.appendCalculations(outer, targetSolver.getCalculations(inner.ordinal()));
                        this.buildCalculations(outer, new int[]{sideRefA.ordinal(), sideRefB.ordinal()});
                        Theorem theorem = Theorem.PythagoreanTheorem;
                        // The note cites the Pythagorean theorem unless an angle is involved,
                        // either as the target or as one of the inputs; then it cites a
                        // trigonometric function.
                        if (angleId != TriangleProperty.Alpha && angleId != TriangleProperty.Beta && angleId != TriangleProperty.Gamma) {
                            if (sideRefA == TriangleProperty.Alpha || sideRefA == TriangleProperty.Beta || sideRefA == TriangleProperty.Gamma || sideRefB == TriangleProperty.Alpha || sideRefB == TriangleProperty.Beta || sideRefB == TriangleProperty.Gamma) {
                                theorem = Theorem.TrigonometricFunction;
                            }
                        } else {
                            theorem = Theorem.TrigonometricFunction;
                        }

                        if (ruleId != null) {
                            Exercise note = ExerciseBuilder.buildWithoutNote(ruleId.ordinal(), new ArrayList<>(Arrays.asList(sideRefA.ordinal(), sideRefB.ordinal())), new ArrayList<>(Arrays.asList(outer)), theorem);
                            // The note is put in front of the steps already copied from the
                            // sub-triangle.
                            doc.insertEntry(0, new MathEntry(note));
                        }

                        Numeric solution = targetSolver.getCellContent(inner.ordinal());
                        this.appendCalculationsUpTo(outer, targetSolver.getCalculations(inner.ordinal()), 0);
                        this.setCellContent(outer, solution);
                        Numeric finalValue = this.getCellContent(outer);
                        doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(outer, finalValue)));
                        this.endCalculation(outer);
                    }
                }
            }
        }

    }

    public Numeric getCircumradius() {
        return this.circumradius;
    }

    public void setCosineAlpha(Numeric value) {
        Numeric old = this.cosineAlpha;
        this.cosineAlpha = value;
        this.notifyCellChanged(TriangleProperty.CosineAlpha.ordinal(), this.cosineAlpha, old);
    }

    /**
     * Right triangle: gets an angle from tan = opposite leg / adjacent leg. firstLeg is taken as
     * opposite firstAngle. For example legs 1 and 1 give atan(1) = 45 degrees.
     */
    public void solveTangent(TriangleProperty side) {
        Numeric firstLeg;
        if (this.angleType == TriangleClass.Right && this.triangle instanceof RightTriangleFormulas) {
            RightTriangleFormulas right = (RightTriangleFormulas) this.triangle;
            firstLeg = this.getCellContent(right.getLegA().ordinal());
            Numeric secondLeg = this.getCellContent(right.getLegB().ordinal());
            if (firstLeg != null && secondLeg != null) {
                int cell = side.ordinal();
                this.beginCalculation(cell);
                MathDocument doc = this.getCalculations(cell);
                Numeric opposite;
                if (side == right.getAngleA()) {
                    opposite = firstLeg;
                } else {
                    opposite = secondLeg;
                }

                Numeric adjacent;
                if (side == right.getAngleA()) {
                    adjacent = secondLeg;
                } else {
                    adjacent = firstLeg;
                }

                TrigFunction.Kind kind = TrigFunction.Kind.Tg;
                doc.addEntry(new MathEntry(right.trigRatioFormula(cell, kind)));
                // The default theorem hint is shown only when no rule has been set with setRule.
                if (this.annotation == null) {
                    doc.getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.TrigonometricFunction));
                }

                this.buildCalculations(cell, new int[]{right.getLegA().ordinal(), right.getLegB().ordinal()});
                doc.addEntry(new MathEntry(right.trigRatioFormulaFull(cell, kind, opposite, adjacent)));
                Expression ratio = new Expression(opposite.clone(), Expression.Operator.Division);
                ratio.addOperand(adjacent.clone());
                ratio.complete();
                doc.addEntry(new MathEntry(right.formatTermWithLabel(cell, ratio, TokenTags.TG)));
                Numeric angle = Rational.fromDouble(MathUtils.toDegrees(Math.atan(ratio.getValue())));
                angle.setDegrees(true);
                doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(cell, angle)));
                this.setCellContent(cell, angle);
                this.endCalculation(cell);
            }
        }

    }

    /**
     * Isosceles triangle: solves base, leg or height through the right half triangle cut by the
     * height. In this method the roles base, leg and height are matched against angleId, so
     * angleId names a side rather than an angle.
     */
    public void solveIsoscelesAngle(TriangleProperty angleId) {
        if (this.triangleType == TriangleType.Isosceles && this.triangle instanceof TriangleProblem) {
            TriangleProblem is = (TriangleProblem) this.triangle;
            Numeric firstSide;
            Numeric secondSide;
            TriangleProperty firstSideRole;
            TriangleProperty secondSideRole;
            if (angleId == is.getSideA()) {
                firstSideRole = is.getSideB();
                secondSideRole = is.getHeightA();
            } else if (angleId == is.getSideB()) {
                firstSideRole = is.getSideA();
                secondSideRole = is.getHeightA();
            } else {
                firstSideRole = is.getSideA();
                secondSideRole = is.getSideB();
            }

            firstSide = this.getCellContent(firstSideRole.ordinal());
            secondSide = this.getCellContent(secondSideRole.ordinal());
            if (firstSide != null && secondSide != null) {
                // buildIsoscelesHalf is expected to set subSolver. If it is still null, the method
                // does nothing.
                this.buildIsoscelesHalf();
                if (this.subSolver != null) {
                    int cell = angleId.ordinal();
                    TriangleProperty innerSideA = this.sideLabelOf(firstSideRole);
                    TriangleProperty innerSideB = this.sideLabelOf(secondSideRole);
                    TriangleProperty inner = this.sideLabelOf(angleId);
                    // The half triangle only holds half of the base
                    if (firstSideRole == is.getSideA()) {
                        firstSide = Expression.multiply(firstSide, new Rational(1L, 2L));
                    } else if (secondSideRole == is.getSideA()) {
                        secondSide = Expression.multiply(secondSide, new Rational(1L, 2L));
                    }

                    this.subSolver.setFocusSide(inner);
                    this.subSolver.setAutoUpdate(false);
                    this.subSolver.evaluate(innerSideA.ordinal(), firstSide);
                    this.subSolver.setAutoUpdate(true);
                    this.subSolver.evaluate(innerSideB.ordinal(), secondSide);
                    if (this.subSolver.getCellContent(inner.ordinal()) != null) {
                        this.beginCalculation(cell);
                        MathDocument doc = this.getCalculations(cell);
                        this.subSolver.resolveTermReferences(inner.ordinal());
                        this.appendCalculations(cell, this.subSolver.getCalculations(inner.ordinal()));
                        this.buildCalculations(cell, new int[]{firstSideRole.ordinal(), secondSideRole.ordinal()});
                        // The rule note is added only when the apex is at Alpha, and it takes the
                        // place of the first entry's left text.
                        if (is.getGiven() == TriangleProperty.Alpha) {
                            doc.getEntry(0).setLeftText(null);
                            SolutionMethod ruleId = this.resolveMainMethod(SolutionMethod.IsoscelesByHalfTriangle);
                            Exercise note = ExerciseBuilder.buildWithoutNote(ruleId.ordinal(), new ArrayList<>(Arrays.asList(firstSideRole.ordinal(), secondSideRole.ordinal())), new ArrayList<>(Arrays.asList(cell)), Theorem.PythagoreanTheorem);
                            doc.insertEntry(0, new MathEntry(note));
                        }

                        // The half triangle has half the base, so the base found there is doubled.
                        // For example, a half base of 3 gives a base of 6.
                        if (angleId == is.getSideA()) {
                            this.setCellContent(cell, Expression.multiply(this.subSolver.getCellContent(inner.ordinal()), new Rational(2L)));
                        } else {
                            this.setCellContent(cell, this.subSolver.getCellContent(inner.ordinal()));
                        }

                        this.appendCalculationsUpTo(cell, this.subSolver.getCalculations(inner.ordinal()), 0);
                        Numeric solution = this.getCellContent(cell);
                        doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(cell, solution)));
                        this.endCalculation(cell);
                    }
                }
            }
        }

    }

    public SolutionMethod getRule() {
        return this.annotation;
    }

    public void setCosineBeta(Numeric value) {
        Numeric old = this.cosineBeta;
        this.cosineBeta = value;
        this.notifyCellChanged(TriangleProperty.CosineBeta.ordinal(), this.cosineBeta, old);
    }

    /**
     * Isosceles triangle: gets one angle kind from the other using the angle sum. The parameter
     * radiusId is the target angle, not a radius.
     */
    public void solveIsoscelesSupplement(TriangleProperty radiusId) {
        Numeric baseAngle;
        if (this.triangleType == TriangleType.Isosceles && this.triangle instanceof TriangleProblem) {
            TriangleProblem is = (TriangleProblem) this.triangle;
            TriangleProperty angleId;
            if (radiusId == is.getGiven()) {
                angleId = is.getAngleBeta();
            } else {
                angleId = is.getGiven();
            }

            baseAngle = this.getCellContent(angleId.ordinal());
            if (baseAngle != null) {
                int cell = radiusId.ordinal();
                this.beginCalculation(cell);
                MathDocument doc = this.getCalculations(cell);
                doc.addEntry(new MathEntry(is.angleSumFormula(cell)));
                this.buildCalculations(cell, new int[]{angleId.ordinal()});
                doc.addEntry(new MathEntry(is.buildAngleFormula(cell, baseAngle)));
                Numeric value;
                // Apex = 180 - 2 * base angle, for example a base angle of 70 gives 40. Base angle
                // = (180 - apex) / 2, for example an apex of 40 gives 70.
                if (radiusId == is.getGiven()) {
                    value = Expression.add(new Rational(180L), Expression.multiply(baseAngle, new Rational(-2L)));
                } else {
                    value = Expression.multiply(Expression.add(new Rational(180L), Expression.multiply(baseAngle, new Rational(-1L))), new Rational(1L, 2L));
                }

                value.setDegrees(true);
                doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(cell, value)));
                this.setCellContent(cell, value);
                this.endCalculation(cell);
            }
        }

    }

	/**
	 * Maps a side or angle to another entry by raw enum ordinal, so reordering TriangleProperty
	 * silently changes the result; unlisted ordinals give -1.
	 */
	private int getRelatedVertexOrdinal(TriangleProperty side) {
		int ordinal = side.ordinal();
		switch (ordinal) {
		case 8:
		case 9:
		case 10:
			return TriangleProperty.Alpha.ordinal();
		case 0:
		case 1:
		case 2:
			return TriangleProperty.SideC.ordinal();
		case 5:
		case 6:
		case 7:
			return TriangleProperty.SideA.ordinal();
		default:
			return -1;
		}
	}

	/**
	 * Only a right triangle backed by RightTriangleFormulas yields a median triangle; every other
	 * case returns null, which callers must handle.
	 */
	private TriangleSolver createMedianTriangle(TriangleProperty medianSide) {
		if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas rightTriangle = (RightTriangleFormulas) triangle;
			TriangleProperty legSide = (medianSide == TriangleProperty.MedianA) ? TriangleProperty.SideA : (medianSide == TriangleProperty.MedianB) ? TriangleProperty.SideB
					: TriangleProperty.SideC;
			// The other leg of the right triangle becomes the second side of the median triangle.
			TriangleProperty siblingLegSide = (legSide == rightTriangle.getLegA()) ? rightTriangle.getLegB() : rightTriangle.getLegA();
			// The median triangle is right-angled at Gamma, with the chosen leg, the sibling leg
			// and the median filling sides A, B and C.
			TermTable terms = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
			terms.setTermIndexes(TriangleProperty.SideA.ordinal(), rightTriangle.getVariableNames(legSide), false, legSide.ordinal());
			terms.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(siblingLegSide.ordinal()));
			terms.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(medianSide.ordinal()));
			TriangleSolver median = new TriangleSolver(ShapeType.RightTriangle, terms);
			median.setHelperRule(ShapeType.Triangle);
			return median;
		} else {
			return null;
		}
	}

	private void setupSineAngle(TriangleProperty angle) {
		// The solver is created once and non-periodic, then cleared on reuse so terms from a
		// previous angle do not linger.
		if (cosineSolver == null)
		{
			cosineSolver = new TrigonometryModule();
			cosineSolver.setPeriodic(false);
		}
		else
			cosineSolver.clear();
		
		// Any angle other than Alpha or Beta is paired with SineGamma.
		TriangleProperty sineRef = (angle == TriangleProperty.Alpha) ? TriangleProperty.SineAlpha : (angle == TriangleProperty.Beta) ? TriangleProperty.SineBeta
				: TriangleProperty.SineGamma;

		cosineSolver.getSettings().copyTerm(TrigQuantity.AngleInDegrees.ordinal(), cells.getTerm(angle.ordinal()));
		cosineSolver.getSettings().copyTerm(TrigQuantity.Sine.ordinal(), cells.getTerm(sineRef.ordinal()));
	}

	private void checkIsoscelesAngle(int cellRow, Numeric newValue, Bounds bounds, ErrorLog log) {
		// Determine the triangle kind with the new value in place, then clear the cell again
		setCellContent(cellRow, newValue);
		determineTriangleKind();
		setCellContent(cellRow, null);

		// In an isosceles triangle the two equal angles must each be below 90 degrees; only the
		// first filled one of Beta or Gamma is checked.
		if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
			TriangleProblem isosceles = (TriangleProblem) triangle;
			if (getCellContent(isosceles.getAngleBeta().ordinal()) != null) {
				if (MathUtils.isGreaterOrEqual(getCellContent(isosceles.getAngleBeta().ordinal()).getValue(), 90.0))
					log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			} else if (getCellContent(isosceles.getAngleGamma().ordinal()) != null) {
				if (MathUtils.isGreaterOrEqual(getCellContent(isosceles.getAngleGamma().ordinal()).getValue(), 90.0))
					log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			}
		}
	}

	/**
	 * Angles with exact trigonometric values, compared with MathUtils tolerance, not exact
	 * equality.
	 */
	private boolean isStandardAngle(double angle) {
		return MathUtils.isEqual(angle, 90.0) || MathUtils.isEqual(angle, 60.0) || MathUtils.isEqual(angle, 30.0)
				|| MathUtils.isEqual(angle, 75.0) || MathUtils.isEqual(angle, 15.0) || MathUtils.isEqual(angle, 45.0) || MathUtils.isEqual(angle, 120.0)
				|| MathUtils.isEqual(angle, 150.0);
	}

    private boolean isTrigValue(TriangleProperty s) {
        return s == TriangleProperty.SineAlpha || s == TriangleProperty.SineBeta || s == TriangleProperty.SineGamma
                || s == TriangleProperty.CosineAlpha || s == TriangleProperty.CosineBeta || s == TriangleProperty.CosineGamma;
    }

    //----- Fill table step by step -----------------------------------------------------------------------------------
    private boolean deriveValue(TriangleProperty item, ArrayList<Integer> knownIndexes) {

        if (knownIndexes.contains(item.ordinal()))
            return false; // Target value is already known

        // Cases are the target's ordinal in TriangleProperty
        switch (item.ordinal()) {

            case 8: {

                if (knownIndexes.contains(TriangleProperty.CosineAlpha.ordinal())) {
                    solveCosine(item);
                    return true;
                }
                else if (triangleType != TriangleType.Isosceles &&
                        knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal())) {
                    solveByCosines(item);
                    return true;
                }
                break;
            }

            case 9: {

                if (knownIndexes.contains(TriangleProperty.CosineBeta.ordinal())) {
                    solveCosine(item);
                    return true;
                }
                else if (triangleType != TriangleType.Isosceles &&
                        knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal())) {
                    solveByCosines(item);
                    return true;
                }
                break;
            }

            case 10: {

                if (knownIndexes.contains(TriangleProperty.CosineGamma.ordinal())) {
                    solveCosine(item);
                    return true;
                }
                else if (triangleType != TriangleType.Isosceles &&
                        knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal())) {
                    solveByCosines(item);
                    return true;
                }
                break;
            }

            // Each side is tried first from the two other sides with the angle, then with that
            // angle's cosine, and only after that from a different angle.
            case 0: {

                if (knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Alpha.ordinal())) {
                    drawCosineSideRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.CosineAlpha.ordinal())) {
                    drawCosineTheorem(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        inputs.contains(TriangleProperty.Gamma.ordinal()) && !knownIndexes.contains(TriangleProperty.Beta.ordinal())) {
                    drawAngleFromSides(item, TriangleProperty.Gamma);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        inputs.contains(TriangleProperty.Beta.ordinal()) && !knownIndexes.contains(TriangleProperty.Gamma.ordinal())) {
                    drawAngleFromSides(item, TriangleProperty.Beta);
                    return true;
                }
                break;
            }

            case 1: {

                if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Beta.ordinal())) {
                    drawCosineSideRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.CosineBeta.ordinal())) {
                    drawCosineTheorem(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        inputs.contains(TriangleProperty.Gamma.ordinal()) && !knownIndexes.contains(TriangleProperty.Alpha.ordinal())) {
                    drawAngleFromSides(item, TriangleProperty.Gamma);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        inputs.contains(TriangleProperty.Alpha.ordinal()) && !knownIndexes.contains(TriangleProperty.Gamma.ordinal())) {
                    drawAngleFromSides(item, TriangleProperty.Alpha);
                    return true;
                }
                break;
            }

            case 2: {

                if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Gamma.ordinal())) {
                    drawCosineSideRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.CosineGamma.ordinal())) {
                    drawCosineTheorem(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        inputs.contains(TriangleProperty.Beta.ordinal()) && !knownIndexes.contains(TriangleProperty.Alpha.ordinal())) {
                    drawAngleFromSides(item, TriangleProperty.Beta);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        inputs.contains(TriangleProperty.Alpha.ordinal()) && !knownIndexes.contains(TriangleProperty.Beta.ordinal())) {
                    drawAngleFromSides(item, TriangleProperty.Alpha);
                    return true;
                }
                break;
            }

            // These targets prefer the matching angle when it is known. Otherwise they need all
            // three sides, so with two sides and no angle this returns false.
            case 17: {
                if (knownIndexes.contains(TriangleProperty.Alpha.ordinal())) {
                    drawCosineSolve(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal())) {
                    drawCosineLaw(item);
                    return true;
                }
                break;
            }

            case 18: {
                if (knownIndexes.contains(TriangleProperty.Beta.ordinal())) {
                    drawCosineSolve(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal())) {
                    drawCosineLaw(item);
                    return true;
                }
                break;
            }

            case 19: {
                if (knownIndexes.contains(TriangleProperty.Gamma.ordinal())) {
                    drawCosineSolve(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal())) {
                    drawCosineLaw(item);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Duplicates are filtered here by a contains() check on the list passed in, so callers need
     * no check of their own.
     */
    private void addKnownIndex(ArrayList<Integer> knownIndexes, int index) {
        if (!knownIndexes.contains(index))
            knownIndexes.add(index);
    }

    /**
     * Second rule set, built on the sine relations and the circumradius. Like deriveValue, it
     * returns false if the target is already known, and the first matching branch wins.
     */
    private boolean deriveByRules(TriangleProperty item, ArrayList<Integer> knownIndexes) {

        if (knownIndexes.contains(item.ordinal()))
            return false; // Target value is already known

        switch (item) {

            // When two sines are known, one step resolves both remaining angles, so Beta and Gamma
            // are both recorded as outputs here. With one sine and one angle, only the third angle
            // is recorded.
            case Alpha: {

                if (knownIndexes.contains(TriangleProperty.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineBeta.ordinal())) {
                    solveAnglePair(TriangleProperty.SineAlpha, TriangleProperty.SineBeta);
                    addOutput(TriangleProperty.Beta.ordinal());
                    addOutput(TriangleProperty.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineGamma.ordinal())) {
                    solveAnglePair(TriangleProperty.SineAlpha, TriangleProperty.SineGamma);
                    addOutput(TriangleProperty.Beta.ordinal());
                    addOutput(TriangleProperty.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineGamma.ordinal())) {
                    solveAnglePair(TriangleProperty.SineBeta, TriangleProperty.SineGamma);
                    addOutput(TriangleProperty.Beta.ordinal());
                    addOutput(TriangleProperty.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Beta.ordinal())) {
                    addSineStep(TriangleProperty.SineAlpha, TriangleProperty.Beta);
                    addOutput(TriangleProperty.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Beta.ordinal())) {
                    addSineStep(TriangleProperty.SineGamma, TriangleProperty.Beta);
                    addOutput(TriangleProperty.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Gamma.ordinal())) {
                    addSineStep(TriangleProperty.SineAlpha, TriangleProperty.Gamma);
                    addOutput(TriangleProperty.Beta.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Gamma.ordinal())) {
                    addSineStep(TriangleProperty.SineBeta, TriangleProperty.Gamma);
                    addOutput(TriangleProperty.Beta.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineAlpha.ordinal())) {
                    solveFromAngle(item);
                    return true;
                }
                break;
            }

            case Beta: {

                if (knownIndexes.contains(TriangleProperty.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Alpha.ordinal())) {
                    addSineStep(TriangleProperty.SineBeta, TriangleProperty.Alpha);
                    addOutput(TriangleProperty.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Alpha.ordinal())) {
                    addSineStep(TriangleProperty.SineGamma, TriangleProperty.Alpha);
                    addOutput(TriangleProperty.Gamma.ordinal());
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineBeta.ordinal())) {
                    solveFromAngle(item);
                    return true;
                }
                break;
            }

            case Gamma: {

                if (knownIndexes.contains(TriangleProperty.SineGamma.ordinal())) {
                    solveFromAngle(item);
                    return true;
                }
                break;
            }

            // For each side, the rule via the circumradius is tried before the ratio with another
            // side. Each needs the sine or the angle opposite the target side.
            case SideA: {

                if (knownIndexes.contains(TriangleProperty.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Circumradius.ordinal())) {
                    solveSines(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.Alpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Circumradius.ordinal())) {
                    solveSideAngle(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineBeta.ordinal()) ) {
                    drawSideAngleRelation(item, TriangleProperty.SideB);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineGamma.ordinal())) {
                    drawSideAngleRelation(item, TriangleProperty.SideC);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.Alpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Beta.ordinal())) {
                    buildAngleRelation(item, TriangleProperty.SideB);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.Alpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Gamma.ordinal())) {
                    buildAngleRelation(item, TriangleProperty.SideC);
                    return true;
                }
                break;
            }

            case SideB: {

                if (knownIndexes.contains(TriangleProperty.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Circumradius.ordinal())) {
                    solveSines(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.Beta.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Circumradius.ordinal())) {
                    solveSideAngle(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineAlpha.ordinal()) ) {
                    drawSideAngleRelation(item, TriangleProperty.SideA);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineGamma.ordinal())) {
                    drawSideAngleRelation(item, TriangleProperty.SideC);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.Beta.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Alpha.ordinal())) {
                    buildAngleRelation(item, TriangleProperty.SideA);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.Beta.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Gamma.ordinal())) {
                    buildAngleRelation(item, TriangleProperty.SideC);
                    return true;
                }
                break;
            }

            case SideC: {

                if (knownIndexes.contains(TriangleProperty.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Circumradius.ordinal())) {
                    solveSines(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.Gamma.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Circumradius.ordinal())) {
                    solveSideAngle(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineAlpha.ordinal()) ) {
                    drawSideAngleRelation(item, TriangleProperty.SideA);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineBeta.ordinal())) {
                    drawSideAngleRelation(item, TriangleProperty.SideB);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.Gamma.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Alpha.ordinal())) {
                    buildAngleRelation(item, TriangleProperty.SideA);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.Gamma.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Beta.ordinal())) {
                    buildAngleRelation(item, TriangleProperty.SideB);
                    return true;
                }
                break;
            }

            // Each pair is an opposite side with its sine or its angle. The pairs are tried in
            // order a, b, c, and the first complete pair decides the formula. For example, a = 5
            // with sin α = 1/2 gives 2R = 5 / (1/2) = 10, so R = 5.
            case Circumradius: {

                if (knownIndexes.contains(TriangleProperty.SineAlpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideA.ordinal())) {
                    drawSineRule(TriangleProperty.SideA);
                    return true;
                }
                if (knownIndexes.contains(TriangleProperty.Alpha.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideA.ordinal())) {
                    buildCircumradius(TriangleProperty.SideA);
                    return true;
                }
                if (knownIndexes.contains(TriangleProperty.SineBeta.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal())) {
                    drawSineRule(TriangleProperty.SideB);
                    return true;
                }
                if (knownIndexes.contains(TriangleProperty.Beta.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal())) {
                    buildCircumradius(TriangleProperty.SideB);
                    return true;
                }
                if (knownIndexes.contains(TriangleProperty.SineGamma.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal())) {
                    drawSineRule(TriangleProperty.SideC);
                    return true;
                }
                if (knownIndexes.contains(TriangleProperty.Gamma.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal())) {
                    buildCircumradius(TriangleProperty.SideC);
                    return true;
                }
                break;
            }

            // A known angle is preferred. Without it, the sine needs this side, another side and
            // that side's sine, or this side together with the circumradius.
            case SineAlpha: {

                if (knownIndexes.contains(TriangleProperty.Alpha.ordinal())) {
                    addSineRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineBeta.ordinal())) {
                    solveSineRatio(item,TriangleProperty.SineBeta);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineGamma.ordinal())) {
                    solveSineRatio(item,TriangleProperty.SineGamma);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Circumradius.ordinal())) {
                    solveCircumradius(item);
                    return true;
                }
                break;
            }

            case SineBeta: {

                if (knownIndexes.contains(TriangleProperty.Beta.ordinal())) {
                    addSineRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineAlpha.ordinal())) {
                    solveSineRatio(item,TriangleProperty.SineAlpha);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineGamma.ordinal())) {
                    solveSineRatio(item,TriangleProperty.SineGamma);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Circumradius.ordinal())) {
                    solveCircumradius(item);
                    return true;
                }
                break;
            }

            case SineGamma: {

                if (knownIndexes.contains(TriangleProperty.Gamma.ordinal())) {
                    addSineRule(item);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineAlpha.ordinal())) {
                    solveSineRatio(item,TriangleProperty.SineAlpha);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SineBeta.ordinal())) {
                    solveSineRatio(item,TriangleProperty.SineBeta);
                    return true;
                }
                else if (knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Circumradius.ordinal())) {
                    solveCircumradius(item);
                    return true;
                }
                break;
            }

            // The formula using all three sides plus the circumradius takes precedence. After it,
            // two sides and their included angle are used, with the angle between a and b tried
            // first.
            case Area: {

                if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Circumradius.ordinal())) {
                    computeAreaFromCircumradius();
                    return true;
                } else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Gamma.ordinal())) {
                    computeFromAngle(TriangleProperty.Gamma);
                    return true;
                } else if (knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideB.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Alpha.ordinal())) {
                    computeFromAngle(TriangleProperty.Alpha);
                    return true;
                } else if (knownIndexes.contains(TriangleProperty.SideA.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.SideC.ordinal()) &&
                        knownIndexes.contains(TriangleProperty.Beta.ordinal())) {
                    computeFromAngle(TriangleProperty.Beta);
                    return true;
                }
                break;
            }
        }
        return false;
    }


    //--- Add perimeter specific steps --------------------------------
    private void addPerimeterSteps(MathDocument entry) {
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {

            RightTriangleFormulas fc = (RightTriangleFormulas) triangle;
            int index = TriangleProperty.Perimeter.ordinal();
            Variable a = new Variable("a");
            // The variables carry the symbol of each leg and of the hypotenuse, not their lengths.
            // The formulas are built from those indexes.
            a.setValues(cells.termValues(fc.getLegA().ordinal()));
            Variable b = new Variable("b");
            b.setValues(cells.termValues(fc.getLegB().ordinal()));
            Variable c = new Variable("c");
            c.setValues(cells.termValues(fc.getHypotenuse().ordinal()));
            //Perimeter = a + b + c
            Numeric n = Expression.sum(a, b);
            Expression e = new Expression(n, Expression.Operator.Addition);
            e.add(c);
            entry.addEntry(new MathEntry(triangle.formatTermWithArg(index,e)));
            //Perimeter = sqrt((a + b)^2) + c
            n.setExponent(new Fraction(2L));
            e.getArguments().set(0, new Expression(n, new Fraction(1L,2L)));
            entry.addEntry(new MathEntry(triangle.formatTermWithArg(index,e)));
            //Perimeter = sqrt(a^2 + b^2 + 2*b*a) + c
            n = Expression.sum(Expression.power(a, new Fraction(2L)),
                    Expression.power(b, new Fraction(2L)),
                    Expression.product(new Rational(2L), b, a));
            e.getArguments().set(0, new Expression(n, new Fraction(1L,2L)));
            entry.addEntry(new MathEntry(triangle.formatTermWithArg(index,e)));
            //Equation
            entry.addEntry(new MathEntry(fc.perimeterFormula(), null, true));
        }
    }

    //--- Next Step Update ---------------------------------------------------------
    private void deriveNextValue() {
        // Working on a copy keeps the lookups below from changing the real inputs and outputs.
        // Outputs are appended after inputs, so an index can appear twice, which contains()
        // tolerates.
        ArrayList<Integer> knownIndexes = (ArrayList<Integer>) inputs.clone();
        knownIndexes.addAll((ArrayList<Integer>) outputs.clone());
        // Derive the first solvable side
        TriangleProperty next = TriangleProperty.SideA;
        if (isSolvable(next, knownIndexes)) {
            addOutput(next.ordinal());
            return;
        }
        next = TriangleProperty.SideB;
        if (isSolvable(next, knownIndexes)) {
            addOutput(next.ordinal());
            return;
        }
        next = TriangleProperty.SideC;
        if (isSolvable(next, knownIndexes)) {
            addOutput(next.ordinal());
            return;
        }
    }

    //----- Draw solvers page -----------------------------------------------------------------------------------------
    private MathDocument cosineTheoremPage() {
        MathDocument entry = new MathDocument();
        entry.setTitle(Translator.translate("Twierdzenie cosinusów"));
        // The trailing 1 is passed only here and after the third side formula. It separates the
        // general form, the side formulas and the angle formulas into groups.
        entry.appendEntry(new MathEntry(fallbackSolver.sideCCosineFormula(),1));
        entry.appendEntry(new MathEntry(fallbackSolver.sideByCosineLaw(TriangleProperty.SideA.ordinal())));
        entry.appendEntry(new MathEntry(fallbackSolver.sideByCosineLaw(TriangleProperty.SideB.ordinal())));
        entry.appendEntry(new MathEntry(fallbackSolver.sideByCosineLaw(TriangleProperty.SideC.ordinal()),1));
        entry.appendEntry(new MathEntry(fallbackSolver.angleCosineFormula(TriangleProperty.Alpha.ordinal())));
        entry.appendEntry(new MathEntry(fallbackSolver.angleCosineFormula(TriangleProperty.Beta.ordinal())));
        entry.appendEntry(new MathEntry(fallbackSolver.angleCosineFormula(TriangleProperty.Gamma.ordinal())));
        return entry;
    }

    /**
     * This page holds only the circumradius form of the sine rule, which is also taken from
     * fallbackSolver.
     */
    private MathDocument sineTheoremPage() {
        MathDocument entry = new MathDocument();
        entry.setTitle(Translator.translate("Twierdzenie sinusów"));
        entry.appendEntry(new MathEntry(fallbackSolver.circumradiusFormula()));
        return entry;
    }
    private Numeric beta;
	private Numeric xR;

	/**
	 * Fills quantities that follow directly from the triangle's special shape once some of them
	 * are known. ariAdd holds the ordinals already known and is extended in place, so later checks
	 * in this method see the new entries. The returned list holds only the ordinals added here, in
	 * the order they were derived. Each derived cell copies its source cell's value, is marked as
	 * output, and gets a two-entry calculation: the quantity equality, then the resulting value.
	 * Entries are added only when the target is not yet in ariAdd, so calling again with the grown
	 * list adds nothing twice.
	 */
	private ArrayList<Integer> completeVertices(ArrayList<Integer> ariAdd) {
		ArrayList<Integer> ariReturn = new ArrayList<Integer>();
		if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas rtSda = (RightTriangleFormulas)triangle;
			
			TriangleProperty ctVlstA = rtSda.getLegA();
			TriangleProperty ctVlstB = rtSda.getLegB();
			if (ctVlstA != null && ctVlstB != null) {
				// each leg of a right triangle is the height onto the other leg
				TriangleProperty ctTekuc;
				
				if (ctVlstA == TriangleProperty.SideA)
					ctTekuc = TriangleProperty.HeightA;
				else if (ctVlstA == TriangleProperty.SideB)
					ctTekuc = TriangleProperty.HeightB;
				else
					ctTekuc =  TriangleProperty.HeightC;
				TriangleProperty ctTekucV = ctTekuc;

				if (ctVlstB == TriangleProperty.SideA)
					ctTekuc = TriangleProperty.HeightA;
				else if (ctVlstB == TriangleProperty.SideB)
					ctTekuc = TriangleProperty.HeightB;
				else
					ctTekuc =  TriangleProperty.HeightC;
				TriangleProperty ctTekucV2 = ctTekuc;

				// Leg A is known: its value becomes the height onto leg B (ctTekucV2). The reverse
				// cases further down only fire when the leg is missing, so a leg already filled
				// here is never overwritten.
				if (ariAdd.contains(ctVlstA.ordinal()) && !ariAdd.contains(ctTekucV2.ordinal())) {
					ctTekuc = ctTekucV2;
					TriangleProperty ctPom = ctVlstA;
					setCellContent(ctTekuc.ordinal(), getCellContent(ctPom.ordinal()));
					
					ariReturn.add(ctTekuc.ordinal());
					ariAdd.add(ctTekuc.ordinal());
					addOutput(ctTekuc.ordinal());

					beginCalculation(ctTekuc.ordinal());
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.formatTermPart(ctTekuc.ordinal(), ctPom.ordinal()), 0, 1));
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.formatTermWithArg(ctTekuc.ordinal(), getCellContent(ctTekuc.ordinal())), 0, 1));
					
					endCalculation(ctTekuc.ordinal());
				}
				// Leg B is known: it becomes the height onto leg A.
				if (ariAdd.contains(ctVlstB.ordinal()) && !ariAdd.contains(ctTekucV.ordinal())) {
					ctTekuc = ctTekucV;
					TriangleProperty ctPom = ctVlstB;
					setCellContent(ctTekuc.ordinal(), getCellContent(ctPom.ordinal()));
					ariReturn.add(ctTekuc.ordinal());
					ariAdd.add(ctTekuc.ordinal());
					addOutput(ctTekuc.ordinal());
					
					beginCalculation(ctTekuc.ordinal());
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.formatTermPart(ctTekuc.ordinal(), ctPom.ordinal()), 0, 1));
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.formatTermWithArg(ctTekuc.ordinal(), getCellContent(ctTekuc.ordinal())), 0, 1));
					endCalculation(ctTekuc.ordinal());
				}
				// The height onto leg B is known but leg A is not, so leg A is filled from it.
				if (!ariAdd.contains(ctVlstA.ordinal()) && ariAdd.contains(ctTekucV2.ordinal())) {
					ctTekuc = ctVlstA;
					TriangleProperty ctPom = ctTekucV2;
					setCellContent(ctTekuc.ordinal(), getCellContent(ctPom.ordinal()));
					ariReturn.add(ctTekuc.ordinal());
					ariAdd.add(ctTekuc.ordinal());
					addOutput(ctTekuc.ordinal());

					beginCalculation(ctTekuc.ordinal());
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.formatTermPart(ctTekuc.ordinal(), ctPom.ordinal()), 0, 1));
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.formatTermWithArg(ctTekuc.ordinal(), getCellContent(ctTekuc.ordinal())), 0, 1));
					endCalculation(ctTekuc.ordinal());
				}
				if (!ariAdd.contains(ctVlstB.ordinal()) && ariAdd.contains(ctTekucV.ordinal())) {
					ctTekuc = ctVlstB;
					TriangleProperty ctPom = ctTekucV;
					setCellContent(ctTekuc.ordinal(), getCellContent(ctPom.ordinal()));
					ariReturn.add(ctTekuc.ordinal());
					ariAdd.add(ctTekuc.ordinal());
					addOutput(ctTekuc.ordinal());
					beginCalculation(ctTekuc.ordinal());
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.formatTermPart(ctTekuc.ordinal(), ctPom.ordinal()), 0, 1));
					getCalculations(ctTekuc.ordinal()).add(new MathEntry(triangle.formatTermWithArg(ctTekuc.ordinal(), getCellContent(ctTekuc.ordinal())), 0, 1));
					endCalculation(ctTekuc.ordinal());
				}
			}
			
			// The right-angle quantity is marked known once for every right triangle. Its cell is
			// set to 90 only if empty. For the right-triangle-family kinds listed below it is
			// added to both lists but not output or given a calculation.
			if (rtSda.getTriangleType() != null && ! ariAdd.contains(rtSda.getTriangleType().ordinal())) {
				int iPom = rtSda.getTriangleType().ordinal();
				ariReturn.add(iPom);
				ariAdd.add(iPom);
				if (kind != ShapeType.RightTriangle && kind != ShapeType.HalfEquilateralTriangle && kind != ShapeType.HalfSquareTriangle && kind != ShapeType.PythagoreanTheorem) {
					addOutput(iPom);
					if (getCellContent(iPom) == null)
						setCellContent(iPom, new Rational(90L));
					beginCalculation(iPom);
					getCalculations(iPom).add(new MathEntry(triangle.formatTermWithArg(iPom, getCellContent(iPom)), 0, 1));
					endCalculation(iPom);
				}
			}
			
		}
		// In the isosceles case, sides B and C are equal, as are heights B and C and angles Beta
		// and Gamma. For each pair, whichever member is known fills the other. When both or
		// neither are known, nothing happens.
		if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
			TriangleProblem j2SdaJpr = (TriangleProblem)triangle;
		
			if (ariAdd.contains(j2SdaJpr.getSideB().ordinal()) && ! ariAdd.contains(j2SdaJpr.getSideC().ordinal())) {
				int iPom2 = j2SdaJpr.getSideC().ordinal();
				int iPom = j2SdaJpr.getSideB().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);
				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);

			} else if (ariAdd.contains(j2SdaJpr.getSideC().ordinal()) && ! ariAdd.contains(j2SdaJpr.getSideB().ordinal())) {
				int iPom2 = j2SdaJpr.getSideB().ordinal();
				int iPom = j2SdaJpr.getSideC().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);
				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);
			}
			if (ariAdd.contains(j2SdaJpr.getHeightB().ordinal()) && ! ariAdd.contains(j2SdaJpr.getHeightC().ordinal())) {
				int iPom2 = j2SdaJpr.getHeightC().ordinal();
				int iPom = j2SdaJpr.getHeightB().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);
				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);
			} else if (ariAdd.contains(j2SdaJpr.getHeightC().ordinal()) && ! ariAdd.contains(j2SdaJpr.getHeightB().ordinal())) {
				int iPom2 = j2SdaJpr.getHeightB().ordinal();
				int iPom = j2SdaJpr.getHeightC().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);

				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);
			}
			if (ariAdd.contains(j2SdaJpr.getAngleBeta().ordinal()) && !ariAdd.contains(j2SdaJpr.getAngleGamma().ordinal())) {
				int iPom2 = j2SdaJpr.getAngleGamma().ordinal();
				int iPom = j2SdaJpr.getAngleBeta().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);

				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);
			} else if (ariAdd.contains(j2SdaJpr.getAngleGamma().ordinal()) && ! ariAdd.contains(j2SdaJpr.getAngleBeta().ordinal())) {
				int iPom2 = j2SdaJpr.getAngleBeta().ordinal();
				int iPom = j2SdaJpr.getAngleGamma().ordinal();
				setCellContent(iPom2, getCellContent(iPom));
				ariReturn.add(iPom2);
				ariAdd.add(iPom2);
				addOutput(iPom2);
				beginCalculation(iPom2);
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
				getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
				endCalculation(iPom2);
			}
		} 
		// The equilateral fill-in runs only for the general, sine-theorem and cosine-theorem
		// kinds.
		if (kind == ShapeType.Triangle || kind == ShapeType.SineTheorem || kind == ShapeType.CosineTheorem) {
			if (triangleType == TriangleType.Equilateral) {
				// all sides, all heights and all angles are equal
				TriangleProperty ctVlst = TriangleProperty.SideA;
				// The first known side, checked in the order A, B, C, is copied to every missing
				// side. With no side known, no side is derived.
				if (ariAdd.contains(ctVlst.ordinal()) || ariAdd.contains(TriangleProperty.SideB.ordinal()) || ariAdd.contains(TriangleProperty.SideC.ordinal())) {
					TriangleProperty ctPom;
					
					if (ariAdd.contains(ctVlst.ordinal()))
						ctPom = ctVlst;
					else if (ariAdd.contains(TriangleProperty.SideB.ordinal()))
						ctPom = TriangleProperty.SideB;
					else
						ctPom = TriangleProperty.SideC;
					TriangleProperty ctPom2 = ctPom;
					
					if (!ariAdd.contains(ctVlst.ordinal())) {
						int iPom2 = ctVlst.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);
						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);
					}
					if (!ariAdd.contains(TriangleProperty.SideB.ordinal())) {
						int iPom2 = TriangleProperty.SideB.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);
						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);
					}
					if (!ariAdd.contains(TriangleProperty.SideC.ordinal())) {
						int iPom2 = TriangleProperty.SideC.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);

						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);
					}
					
				}
				ctVlst = TriangleProperty.HeightA;
				// Heights follow the same rule as the sides: the first known of A, B, C fills the
				// others.
				if (ariAdd.contains(ctVlst.ordinal()) || ariAdd.contains(TriangleProperty.HeightB.ordinal()) || ariAdd.contains(TriangleProperty.HeightC.ordinal())) {
					TriangleProperty ctPom;
					
					if (ariAdd.contains(ctVlst.ordinal()))
						ctPom = ctVlst;
					else if (ariAdd.contains(TriangleProperty.HeightB.ordinal()))
						ctPom = TriangleProperty.HeightB;
					else
						ctPom = TriangleProperty.HeightC;
					TriangleProperty ctPom2 = ctPom;
					
					if (!ariAdd.contains(ctVlst.ordinal())) {
						int iPom2 = ctVlst.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);
						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);

					}
					if (!ariAdd.contains(TriangleProperty.HeightB.ordinal())) {
						int iPom2 = TriangleProperty.HeightB.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);
						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);
					}
					if (!ariAdd.contains(TriangleProperty.HeightC.ordinal())) {
						int iPom2 = TriangleProperty.HeightC.ordinal();
						int iPom = ctPom2.ordinal();
						setCellContent(iPom2, getCellContent(iPom));
						ariReturn.add(iPom2);
						ariAdd.add(iPom2);
						addOutput(iPom2);
						beginCalculation(iPom2);
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermPart(iPom2, iPom), 0, 1));
						getCalculations(iPom2).add(new MathEntry(triangle.formatTermWithArg(iPom2, getCellContent(iPom2)), 0, 1));
						endCalculation(iPom2);
					}
				}

				// Every angle of an equilateral triangle is 60 degrees. These cells are set
				// unconditionally when not in ariAdd, so any stale cell content is replaced.
				ctVlst = TriangleProperty.Alpha;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(60L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.formatTermWithArg(ctVlst.ordinal(), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}
				ctVlst = TriangleProperty.Beta;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(60L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.formatTermWithArg(ctVlst.ordinal(), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}
				ctVlst = TriangleProperty.Gamma;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(60L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.formatTermWithArg(ctVlst.ordinal(), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}
				
				// The cosine of each 60 degree angle is the exact rational 1/2.
				ctVlst = TriangleProperty.CosineAlpha;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(1L, 2L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.formatTermWithArg(ctVlst.ordinal(), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}
				ctVlst = TriangleProperty.CosineBeta;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(1L, 2L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.formatTermWithArg(ctVlst.ordinal(), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}
				ctVlst = TriangleProperty.CosineGamma;
				if (!ariAdd.contains(ctVlst.ordinal())) {
					setCellContent(ctVlst.ordinal(), new Rational(1L, 2L));
					ariReturn.add(ctVlst.ordinal());
					ariAdd.add(ctVlst.ordinal());
					addOutput(ctVlst.ordinal());
					beginCalculation(ctVlst.ordinal());
					getCalculations(ctVlst.ordinal()).add(new MathEntry(triangle.formatTermWithArg(ctVlst.ordinal(), getCellContent(ctVlst.ordinal())), 0, 1));
					endCalculation(ctVlst.ordinal());
				}

			}
			
		}
		return ariReturn;
	}

	/**
	 * Maps each shape kind to its label table in insertion order. Kinds not listed return null, so
	 * callers must handle that.
	 */
	private static LinkedHashMap<Integer, String> vertexNamesFor(ShapeType kind) {
		LinkedHashMap<Integer, String> ham = null;
			switch (kind) {
			case Triangle:
				ham = TriangleShape.fullLabels();
				break;
			case RightTriangle:
				// The right-angle variants label their sides relative to Gamma.
				ham = RightTriangleFormulas.getSideLabels(TriangleProperty.Gamma);
				break;
			case PythagoreanTheorem:
				ham = RightTriangleFormulas.getLegAndHypotenuseLabels();
				break;
			case EquilateralTriangle:
				ham = TriangleFormulas.fullLabels();
				break;
			case HalfEquilateralTriangle:
				ham = TriangleFormulas2.getSideLabels(TriangleProperty.Gamma);
				break;
			case HalfSquareTriangle:
				ham = RightTriangle.getSideLabels(TriangleProperty.Gamma);
				break;
			case IsoscelesTriangle:
				// Isosceles labels are keyed from Alpha, the apex opposite the base.
				ham = TriangleProblem.getLabels(TriangleProperty.Alpha);
				break;
			case SineTheorem:
				ham = TriangleShape.sineLabels();
				break;
			case CosineTheorem:
				ham = TriangleShape.basicLabels();
				break;
			default:
				ham = null;
				break;
		}
		return ham;
	}

	@Override
	public String getName() {
		return titleFor(kind);
	}

	/**
	 * Derives the angle ctPom (Alpha, Beta, anything else meaning Gamma) from its sine cell. It
	 * records the steps under that angle's column and may also note the supplementary alternative.
	 */
	public void solveFromAngle(TriangleProperty ctPom) {
		TriangleProperty ctCot;
		
		if (ctPom == TriangleProperty.Alpha)
			ctCot = TriangleProperty.SineAlpha;
		else
			if (ctPom == TriangleProperty.Beta)
				ctCot = TriangleProperty.SineBeta;
			else
				ctCot = TriangleProperty.SineGamma;

		final Numeric xSin = getCellContent(ctCot.ordinal());
		// Without a sine value nothing can be derived, so no calculation is opened and the method
		// leaves.
		if (xSin == null)
			return;
		
		final int iCol = ctPom.ordinal();

		beginCalculation(iCol);

		setupSineAngle(ctPom);

		buildCalculations(iCol, new int[] {ctCot.ordinal()});
		
		final TriangleProperty ctPrp;

		cosineSolver.setCurrentFunction(TrigQuantity.AngleInDegrees);
		// The solver gets a clone rather than the cell's own Numeric, so its work is kept apart
		// from the stored sine.
		cosineSolver.setSine(xSin.clone());

		Numeric xAlpha, xVal;
		
		// If the solver yields no angle, the cell and its steps stay untouched, but the
		// calculation opened above is still closed below.
		if (cosineSolver.getAngleDegrees() != null) {
			if (cosineSolver.getDegreesSolution() != null) {	
				// the two other angles of the triangle
				if (ctPom == TriangleProperty.Alpha) {
					ctCot = TriangleProperty.Beta;
					ctPrp = TriangleProperty.Gamma;
				} else {
					ctCot = TriangleProperty.Beta;
					// For Beta or Gamma the two others are the remaining one of Beta/Gamma plus
					// Alpha.
					if (ctPom == ctCot)
						ctCot = TriangleProperty.Gamma;
					ctPrp = TriangleProperty.Alpha;
				}
				// An arcsine has two candidates in a triangle, θ and 180 − θ. The alternative from
				// getDegreesSolution is recorded as a possible value only when the other angles
				// leave room for it. If either other angle already reports hasSecondAngle, it is
				// recorded without the sum checks below.
				if (hasSecondAngle(ctCot) || hasSecondAngle(ctPrp))
					setAngleValue(iCol, cosineSolver.getDegreesSolution());
				else {
					xVal = getCellContent(ctCot.ordinal());
					xAlpha = getCellContent(ctPrp.ordinal());
					// Absent angles contribute 0.0, so this sum is only partial when one of them
					// is null.
					final double nSum = (xAlpha != null ? xAlpha.getValue() : 0.0) + (xVal != null ? xVal.getValue() : 0.0); 
						if (xAlpha == null || xVal == null) {
							// With at least one of the other two angles unknown, the alternative
							// solution is kept only while the known angles sum to under 180
							// degrees. A missing angle counts as 0 here, so with both missing the
							// sum is 0 and the test passes.
							if (MathUtils.isLess(nSum, 180.0))
								setAngleValue(iCol, cosineSolver.getDegreesSolution());
						} else  {
							// With both other angles known, the alternative solution is kept only
							// when their sum equals 180 within MathUtils.isEqual's tolerance.
							if (MathUtils.isEqual(nSum, 180.0))
								setAngleValue(iCol, cosineSolver.getDegreesSolution());
						}
					
				} 
			}
			setCellContent(iCol, cosineSolver.getAngleDegrees());
			appendCalculations(iCol, cosineSolver.getCalculations(TrigQuantity.AngleInDegrees.ordinal()));
		}
		endCalculation(iCol);
	}
    /**
     * Solver for triangle quantities. Each solve method writes its formula, substitution and result as
     * steps into the target cell's step list, records which cells the result depends on, and then
     * calls addPerimeterSteps.
     */
    private Numeric heightB2;

    /** 计算高度（根据面积和底边） */
    public void computeHeight(TriangleProperty targetHeight) {
        TriangleProperty base;
        if (targetHeight == TriangleProperty.HeightA) base = TriangleProperty.SideA;
        else if (targetHeight == TriangleProperty.HeightB) base = TriangleProperty.SideB;
        else base = TriangleProperty.SideC;
        Numeric baseVal = getCellContent(base.ordinal());
        // Does nothing and writes no steps unless both the area and the base are present.
        if (second == null || baseVal == null) return;
        int heightIdx = targetHeight.ordinal();
        beginCalculation(heightIdx);
        MathDocument stepList = getCalculations(heightIdx);
        stepList.addEntry(new MathEntry(triangle.heightFormula(heightIdx)));
        int[] depends = {TriangleProperty.Area.ordinal(), base.ordinal()};
        buildCalculations(heightIdx, depends);
        stepList.addEntry(new MathEntry(triangle.buildHeightFormula(heightIdx, second, baseVal)));
        // The base is cloned before it becomes an operand, so simplifying the quotient cannot
        // change the value held in the base cell.
        Numeric baseClone = baseVal.clone();
        Expression num = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division);
        num.addOperand(baseClone);
        num.simplify();
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(heightIdx, num)));
        setCellContent(heightIdx, num);
        endCalculation(heightIdx);
    }

    /** 由周长和另外两边计算一边 */
    public void computePerimeter(TriangleProperty targetSide) {
        TriangleProperty other1 = null, other2 = null;
        if (targetSide == TriangleProperty.SideA) {
            other1 = TriangleProperty.SideB;
            other2 = TriangleProperty.SideC;
        } else if (targetSide == TriangleProperty.SideB) {
            other1 = TriangleProperty.SideA;
            other2 = TriangleProperty.SideC;
        } else if (targetSide == TriangleProperty.SideC) {
            other1 = TriangleProperty.SideA;
            other2 = TriangleProperty.SideB;
        }
        // other1 and other2 stay null for any targetSide other than SideA, SideB or SideC, so such
        // input fails here.
        Numeric val1 = getCellContent(other1.ordinal());
        Numeric val2 = getCellContent(other2.ordinal());
        if (first == null || val1 == null || val2 == null) return;
        int idx = targetSide.ordinal();
        beginCalculation(idx);
        MathDocument stepList = getCalculations(idx);
        stepList.addEntry(new MathEntry(triangle.sideFromPerimeterFormula(idx)));
        int[] depends = {TriangleProperty.Perimeter.ordinal(), other1.ordinal(), other2.ordinal()};
        buildCalculations(idx, depends);
        stepList.addEntry(new MathEntry(triangle.buildSideFromPerimeter(idx, first, val1, val2)));
        // Built as perimeter + (−1)·b + (−1)·c, because the expression is a sum of operands rather
        // than a subtraction.
        Expression expr = new Expression(first.clone(), Expression.Operator.Addition);
        expr.addOperand(Expression.multiply(val1, new Rational(-1L)));
        expr.addOperand(Expression.multiply(val2, new Rational(-1L)));
        expr.simplify();
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(idx, expr)));
        setCellContent(idx, expr);
        endCalculation(idx);
    }

    public void setSegmentCB(Numeric value) {
        Numeric oldVal = bisectorA;
        bisectorA = value;
        notifyCellChanged(TriangleProperty.SideCSegmentToSideB.ordinal(), bisectorA, oldVal);
    }

    // ==================== 特殊三角形求解 ====================
    /** 由面积求等边三角形的高 */
    public void solveEquilateralHeight() {
        if (triangleType != TriangleType.Equilateral) return;
        TriangleShape tf = triangle;
        // The equilateral step texts exist only on TriangleFormulas, so any other formula set is
        // skipped.
        if (!(tf instanceof TriangleFormulas)) return;
        TriangleFormulas tri = (TriangleFormulas) tf;
        if (second == null) return;
        int heightIdx = TriangleProperty.HeightA.ordinal();
        beginCalculation(heightIdx);
        MathDocument stepList = getCalculations(heightIdx);
        stepList.addEntry(new MathEntry(tri.heightFromArea()));
        int[] depends = {TriangleProperty.Area.ordinal()};
        buildCalculations(heightIdx, depends);
        stepList.addEntry(new MathEntry(tri.heightFromAreaWith(second)));
        heightA = Expression.multiply(second, MathUtils.createSquareRoot(3L, 1L));
        heightA = Expression.power(heightA, new Fraction(1L, 2L));
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(heightIdx, heightA)));
        endCalculation(heightIdx);
    }

    /** 求解等边三角形的边 a = 周长 / 3 */
    public void solveEquilateralSide() {
        if (triangleType != TriangleType.Equilateral) return;
        TriangleShape tf = triangle;
        if (!(tf instanceof TriangleFormulas)) return;
        TriangleFormulas tri = (TriangleFormulas) tf;
        if (first == null) return;
        int sideIdx = TriangleProperty.SideA.ordinal();
        beginCalculation(sideIdx);
        MathDocument stepList = getCalculations(sideIdx);
        stepList.addEntry(new MathEntry(tri.sideAFromPerimeter()));
        int[] depends = {TriangleProperty.Perimeter.ordinal()};
        buildCalculations(sideIdx, depends);
        stepList.addEntry(new MathEntry(tri.sideAFromPerimeterWith(first)));
        sideA = Expression.multiply(first, new Rational(1L, 3L));
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(sideIdx, sideA)));
        endCalculation(sideIdx);
    }

    public Numeric getSideA() { return sideA; }
    public void setSineAlpha(Numeric val) { Numeric oldVal = sineAlpha;
        sineAlpha = val; notifyCellChanged(TriangleProperty.SineAlpha.ordinal(), sineAlpha, oldVal); }

    /** 由内切圆半径或外接圆半径求等边三角形的高 */
    public void solveEquilateralHeightFrom(TriangleProperty radiusProp) {
        if (triangleType != TriangleType.Equilateral) return;
        TriangleShape tf = triangle;
        if (!(tf instanceof TriangleFormulas)) return;
        TriangleFormulas tri = (TriangleFormulas) tf;
        Numeric val = getCellContent(radiusProp.ordinal());
        if (val == null) return;
        int heightIdx = TriangleProperty.HeightA.ordinal();
        beginCalculation(heightIdx);
        MathDocument stepList = getCalculations(heightIdx);
        stepList.addEntry(new MathEntry(tri.heightFromValue(radiusProp.ordinal())));
        int[] depends = {radiusProp.ordinal()};
        buildCalculations(heightIdx, depends);
        stepList.addEntry(new MathEntry(tri.heightFromValueWith(radiusProp.ordinal(), val)));
        // Any property other than Inradius is treated as the circumradius.
        if (radiusProp == TriangleProperty.Inradius) {
            heightA = Expression.multiply(val, new Rational(3L));
        } else {
            heightA = Expression.multiply(val, new Rational(3L, 2L));
        }
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(heightIdx, heightA)));
        endCalculation(heightIdx);
    }

    /** 半等边三角形：由周长求短直角边 */
    public void solveHalfEquilateral() {
        if (triangleType != TriangleType.HalfEquilateral) return;
        TriangleShape tf = triangle;
        if (!(tf instanceof TriangleFormulas2)) return;
        TriangleFormulas2 tri = (TriangleFormulas2) tf;
        if (first == null) return;
        int sideIdx = tri.getLegA().ordinal();
        beginCalculation(sideIdx);
        MathDocument stepList = getCalculations(sideIdx);
        stepList.addEntry(new MathEntry(tri.perimeterFormula2()));
        stepList.addEntry(new MathEntry(tri.sideFromPerimeterFormula()));
        int[] depends = {TriangleProperty.Perimeter.ordinal()};
        buildCalculations(sideIdx, depends);
        stepList.addEntry(new MathEntry(tri.sideFromPerimeterFormula(first)));
        // This term is −3^(1/2), so denom is 3 − √3.
        Numeric sqrtTerm = Expression.negate(new Rational(new Fraction(3L), new Fraction(1L, 2L)));
        Numeric denom = Expression.add(new Rational(3L), sqrtTerm);
        Numeric result = Expression.product(first, denom, new Rational(1L, 6L));
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(sideIdx, result)));
        setCellContent(sideIdx, result);
        endCalculation(sideIdx);
    }

    public Numeric getSideB() { return sideB; }
    public void setSineBeta(Numeric val) { Numeric oldVal = sineBeta;
        sineBeta = val; notifyCellChanged(TriangleProperty.SineBeta.ordinal(), sineBeta, oldVal); }

    /** 由一边与相应角的正弦求高 */
    public void solveGeneral(TriangleProperty targetHeight, TriangleProperty targetSide) {
        // 角度选择逻辑
        Numeric angleVal = null;
        TriangleProperty angleProp = null;
        // The six side/height pairs map to the angle that is neither at the foot of the height nor
        // opposite the side: a with h_b or b with h_a uses γ, and so on.
        if (targetSide == TriangleProperty.SideA && targetHeight == TriangleProperty.HeightB) { angleVal = gamma2; angleProp = TriangleProperty.Gamma; }
        else if (targetSide == TriangleProperty.SideB && targetHeight == TriangleProperty.HeightA) { angleVal = gamma2; angleProp = TriangleProperty.Gamma; }
        else if (targetSide == TriangleProperty.SideA && targetHeight == TriangleProperty.HeightC) { angleVal = beta2; angleProp = TriangleProperty.Beta; }
        else if (targetSide == TriangleProperty.SideC && targetHeight == TriangleProperty.HeightA) { angleVal = beta2; angleProp = TriangleProperty.Beta; }
        else if (targetSide == TriangleProperty.SideC && targetHeight == TriangleProperty.HeightB) { angleVal = alpha; angleProp = TriangleProperty.Alpha; }
        else if (targetSide == TriangleProperty.SideB && targetHeight == TriangleProperty.HeightC) { angleVal = alpha; angleProp = TriangleProperty.Alpha; }
        TriangleShape tf = triangle;
        // An isosceles problem treats SideC as SideB and maps γ to β, since those pairs are equal.
        // A height onto the base picks the given angle or β, read from the cells.
        if (tf instanceof TriangleProblem) {
            TriangleProblem prob = (TriangleProblem) tf;
            if (targetSide == prob.getSideC()) targetSide = prob.getSideB();
            if (angleProp == null) {
                if (targetHeight == prob.getHeightB()) {
                    if (targetSide == prob.getSideB()) { angleProp = prob.getGiven(); angleVal = getCellContent(angleProp.ordinal()); }
                    else { angleProp = prob.getAngleBeta(); angleVal = getCellContent(angleProp.ordinal()); }
                }
            } else if (angleProp == prob.getAngleGamma()) angleProp = prob.getAngleBeta();
        } else if (tf instanceof RightTriangleFormulas) {
            RightTriangleFormulas right = (RightTriangleFormulas) tf;
            // A right triangle's height to the base has no pair in the table above, so the angle
            // comes from the leg: leg a uses angle B, and the other leg uses angle A.
            if (angleProp == null && targetHeight == right.getHeightToBase()) {
                if (targetSide == right.getLegA()) { angleProp = right.getAngleB(); angleVal = getCellContent(angleProp.ordinal()); }
                else { angleProp = right.getAngleA(); angleVal = getCellContent(angleProp.ordinal()); }
            }
        }
        // solutionType only controls the exercise header inserted at position 0. When it is null,
        // the steps are still produced without that header.
        SolutionMethod solutionType = null;
        if (kind == ShapeType.IsoscelesTriangle && (triangle instanceof TriangleProblem)) {
            if (targetHeight == ((TriangleProblem) triangle).getHeightA()) solutionType = SolutionMethod.IsoscelesByHalfTriangle;
            else {
                if (angleProp == ((TriangleProblem) triangle).getGiven()) solutionType = SolutionMethod.IsoscelesTriangleByHeightBAndAlpha;
                else solutionType = SolutionMethod.IsoscelesTriangleByHeightBAndBeta;
            }
        } else if (kind == ShapeType.RightTriangle && (triangle instanceof RightTriangleFormulas)) {
            if (targetHeight == ((RightTriangleFormulas) triangle).getHeightToBase()) {
                if (angleProp == ((RightTriangleFormulas) triangle).getAngleA()) solutionType = SolutionMethod.RightTriangleByHeightAndAlpha;
                else if (angleProp == ((RightTriangleFormulas) triangle).getAngleB()) solutionType = SolutionMethod.RightTriangleByHeightAndBeta;
            }
        } else {
            solutionType = findHeightMethod(targetSide, angleProp);
        }
        TrigFunction.Kind func = TrigFunction.Kind.Sin;
        Numeric sideVal = null;
        if (targetSide == TriangleProperty.SideA) sideVal = sideA;
        else if (targetSide == TriangleProperty.SideB) sideVal = sideB;
        else sideVal = sideC;
        // Does nothing unless both the side and the angle are known. This check comes before any
        // steps are written, so a missing input leaves the step list untouched.
        if (sideVal == null || angleVal == null) return;
        int heightIdx = targetHeight.ordinal();
        beginCalculation(heightIdx);
        MathDocument stepList = getCalculations(heightIdx);
        RightTriangleFormulas heightFormula = buildHeightSideTriangle(targetSide, targetHeight);
        stepList.addEntry(new MathEntry(heightFormula.trigFormulaDefault(getRelatedVertexOrdinal(targetHeight), func)));
        // angleProp is non-null once angleVal is non-null on every path above, so the dependency
        // array can be built here.
        int[] depends = {targetSide.ordinal(), angleProp.ordinal()};
        buildCalculations(heightIdx, depends);
        if (solutionType != null) {
            int mainMethod = resolveMainMethod(solutionType).ordinal();
            ArrayList<Integer> premises = new ArrayList<>(Arrays.asList(firstIndexOf(targetSide.ordinal()), firstIndexOf(angleProp.ordinal())));
            ArrayList<Integer> results = new ArrayList<>(Arrays.asList(firstIndexOf(heightIdx)));
            Exercise ex = ExerciseBuilder.buildWithoutNote(mainMethod, premises, results, Theorem.TrigonometricFunction);
            MathEntry entry = new MathEntry(ex);
            stepList.insertEntry(0, entry);
        }
        // When the chosen angle is the obtuse one, the height falls outside the triangle and the
        // substituted angle is 180° − angle. Since sin(180° − x) = sin x, the value is unchanged
        // but the step shows the angle that is actually used. For example, 120° becomes 60°.
        if (angleType == TriangleClass.Obtuse && angleProp == largestAngleVertex()) {
            Numeric neg = Expression.multiply(angleVal, new Rational(-1L));
            angleVal = Expression.add(new Rational(180L), neg);
        }
        stepList.addEntry(new MathEntry(heightFormula.trigFormulaWithValues(getRelatedVertexOrdinal(targetHeight), func, sideVal, angleVal)));
        stepList.addEntry(new MathEntry(heightFormula.trigFormulaFull(getRelatedVertexOrdinal(targetHeight), func, sideVal, angleVal, true)));
        // The angle is cloned before it is wrapped as a trig argument, so the step entries keep
        // their own copy.
        Numeric clonedAngle = angleVal.clone();
        Expression trigExpr = TrigFunction.toArgument(clonedAngle);
        trigExpr.setParenthesized(true);
        Numeric heightVal = Expression.multiply(sideVal, new TrigFunction(func, trigExpr));
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(heightIdx, heightVal)));
        setCellContent(heightIdx, heightVal);
        endCalculation(heightIdx);
    }

    /** 等腰直角三角形：由周长求直角边 */
    public void solveHalfSquare() {
        if (triangleType != TriangleType.HalfSquare) return;
        TriangleShape tf = triangle;
        if (!(tf instanceof RightTriangle)) return;
        RightTriangle rt = (RightTriangle) tf;
        if (first == null) return;
        int sideIdx = rt.getLegA().ordinal();
        beginCalculation(sideIdx);
        MathDocument stepList = getCalculations(sideIdx);
        stepList.addEntry(new MathEntry(rt.perimeterFormula3()));
        stepList.addEntry(new MathEntry(rt.sideFromPerimeterFormula()));
        int[] depends = {TriangleProperty.Perimeter.ordinal()};
        buildCalculations(sideIdx, depends);
        stepList.addEntry(new MathEntry(rt.sideFromPerimeterFormula(first)));
        // This term is −2^(1/2), so denom is 2 − √2.
        Numeric sqrtTerm = Expression.negate(new Rational(new Fraction(2L), new Fraction(1L, 2L)));
        Numeric denom = Expression.add(new Rational(2L), sqrtTerm);
        Numeric result = Expression.product(first, denom, new Rational(1L, 2L));
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(sideIdx, result)));
        setCellContent(sideIdx, result);
        endCalculation(sideIdx);
    }

    public Numeric getSideC() { return sideC; }
    public void setSineGamma(Numeric val) { Numeric oldVal = sineGamma;
        sineGamma = val; notifyCellChanged(TriangleProperty.SineGamma.ordinal(), sineGamma, oldVal); }

    /** 由边a求等边三角形的高 h = √3/2 * a */
    public void solveEquilateralHeightFromSide() {
        if (triangleType != TriangleType.Equilateral) return;
        TriangleShape tf = triangle;
        if (!(tf instanceof TriangleFormulas)) return;
        TriangleFormulas tri = (TriangleFormulas) tf;
        if (sideA == null) return;
        int heightIdx = TriangleProperty.HeightA.ordinal();
        beginCalculation(heightIdx);
        MathDocument stepList = getCalculations(heightIdx);
        stepList.addEntry(new MathEntry(tri.heightFromSideA()));
        int[] depends = {TriangleProperty.SideA.ordinal()};
        buildCalculations(heightIdx, depends);
        stepList.addEntry(new MathEntry(tri.heightFromSideAWith(sideA)));
        Numeric sqrt3 = MathUtils.createSquareRoot(3L, 1L);
        Numeric expr = Expression.multiply(sqrt3, new Rational(1L, 2L));
        heightA = Expression.multiply(sideA, expr);
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(heightIdx, heightA)));
        endCalculation(heightIdx);
    }

    /** 等腰三角形求边 */
    public void solveIsosceles(TriangleProperty targetSide) {
        if (triangleType != TriangleType.Isosceles) return;
        TriangleShape tf = triangle;
        if (!(tf instanceof TriangleProblem)) return;
        TriangleProblem iso = (TriangleProblem) tf;
        // Any targetSide that is not SideA is solved as the side paired with SideA.
        TriangleProperty otherSide = (targetSide == iso.getSideA()) ? iso.getSideB() : iso.getSideA();
        Numeric otherVal = getCellContent(otherSide.ordinal());
        if (first == null || otherVal == null) return;
        int sideIdx = targetSide.ordinal();
        beginCalculation(sideIdx);
        MathDocument stepList = getCalculations(sideIdx);
        stepList.addEntry(new MathEntry(iso.sideFromPerimeterFormula(sideIdx)));
        int[] depends = {TriangleProperty.Perimeter.ordinal(), otherSide.ordinal()};
        buildCalculations(sideIdx, depends);
        stepList.addEntry(new MathEntry(iso.buildSideFormula(sideIdx, first, otherVal)));
        Numeric result;
        if (targetSide == iso.getSideA()) {
            Numeric expr = Expression.add(first, Expression.multiply(otherVal, new Rational(-2L)));
            result = expr;
        } else {
            Numeric sub = Expression.add(first, Expression.multiply(otherVal, new Rational(-1L)));
            result = Expression.multiply(sub, new Rational(1L, 2L));
        }
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(sideIdx, result)));
        setCellContent(sideIdx, result);
        endCalculation(sideIdx);
    }

    public Numeric getHeightB2() { return heightB2; }

    public void setFocusSide(TriangleProperty excluded) { this.excludedAngle = excluded; this.focusSide = excluded; }
    public void setTarget(TriangleProperty target) { setFocusSide(target); }
    public void setScale(Rational scale) { setCosineInput(scale); }

    /** 直角三角形：由斜边上的两段求高 h = √(p·q) */
    public void solveRightTriangle(TriangleProperty targetSide) {
        if (angleType != TriangleClass.Right) return;
        TriangleShape tf = triangle;
        if (!(tf instanceof RightTriangleFormulas)) return;
        RightTriangleFormulas right = (RightTriangleFormulas) tf;
        // The two segments are the one belonging to leg A and its partner, so argument order
        // follows the formula set, not targetSide.
        TriangleProperty seg1 = right.getSegmentOfSide(right.getLegA());
        TriangleProperty seg2 = right.getOtherSegment(seg1);
        Numeric seg2Val = getCellContent(seg2.ordinal());
        Numeric seg1Val = getCellContent(seg1.ordinal());
        if (seg1Val == null || seg2Val == null) return;
        int heightIdx = targetSide.ordinal();
        beginCalculation(heightIdx);
        MathDocument stepList = getCalculations(heightIdx);
        stepList.addEntry(new MathEntry(right.heightFromSideSimple(seg1.ordinal())));
        int[] depends = {seg1.ordinal(), seg2.ordinal()};
        buildCalculations(heightIdx, depends);
        stepList.addEntry(new MathEntry(right.heightFromSide(seg1.ordinal(), seg1Val, seg2Val)));
        Numeric sum = Expression.multiply(seg1Val, seg2Val);
        // The result is simplified before storing, so a perfect square such as 36 is stored as 6
        // rather than as a power.
        Numeric result = Expression.power(sum, new Fraction(1L, 2L));
        result.simplify();
        // Here the cell is set before the result step is added, whereas the other solvers add the
        // step first. Both happen before addPerimeterSteps.
        setCellContent(heightIdx, result);
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(heightIdx, result)));
        endCalculation(heightIdx);
    }

    /** 由内切圆半径或外接圆半径求等边三角形的边 */
    public void solveEquilateralSideFrom(TriangleProperty radiusProp) {
        if (triangleType != TriangleType.Equilateral) return;
        TriangleShape tf = triangle;
        if (!(tf instanceof TriangleFormulas)) return;
        TriangleFormulas tri = (TriangleFormulas) tf;
        Numeric val = getCellContent(radiusProp.ordinal());
        if (val == null) return;
        int sideIdx = TriangleProperty.SideA.ordinal();
        beginCalculation(sideIdx);
        MathDocument stepList = getCalculations(sideIdx);
        stepList.addEntry(new MathEntry(tri.sideAFromValue(radiusProp.ordinal())));
        int[] depends = {radiusProp.ordinal()};
        buildCalculations(sideIdx, depends);
        stepList.addEntry(new MathEntry(tri.sideAFromValueWith(radiusProp.ordinal(), val)));
        if (radiusProp == TriangleProperty.Inradius) {
            Numeric sqrt3 = new Rational(new Fraction(3L), new Fraction(1L, 2L));
            Numeric factor = Expression.multiply(sqrt3, new Rational(2L));
            sideA = Expression.multiply(val, factor);
        } else {
            Numeric sqrt3 = new Rational(new Fraction(3L), new Fraction(1L, 2L));
            sideA = Expression.multiply(val, sqrt3);
        }
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(sideIdx, sideA)));
        endCalculation(sideIdx);
    }

    public Numeric getSegmentCB() { return bisectorA; }

    public Numeric getMedianA() { return medianA; }

    public Numeric getMedianB() { return medianB; }

    public Numeric getMedianC() { return medianC; }

    public Numeric getSideCSegmentToSideA() { return segmentToSideA; }

    public Numeric getSideCSegmentToSideB() { return bisectorA; }

    /** 直角三角形：斜边 = 2 × 外接圆半径 */
    public void solveRightCircumradius() {
        if (angleType != TriangleClass.Right) return;
        TriangleShape tf = triangle;
        if (!(tf instanceof RightTriangleFormulas)) return;
        RightTriangleFormulas right = (RightTriangleFormulas) tf;
        if (circumradius == null) return;
        int hypIdx = right.getHypotenuse().ordinal();
        beginCalculation(hypIdx);
        MathDocument stepList = getCalculations(hypIdx);
        stepList.addEntry(new MathEntry(right.hypotenuseFromCircumradiusDefault()));
        int[] depends = {TriangleProperty.Circumradius.ordinal()};
        buildCalculations(hypIdx, depends);
        stepList.addEntry(new MathEntry(right.hypotenuseFromCircumradius(circumradius)));
        Numeric hyp = Expression.multiply(circumradius, new Rational(2L));
        stepList.addEntry(new MathEntry(triangle.formatTermWithArg(hypIdx, hyp)));
        setCellContent(hypIdx, hyp);
        endCalculation(hypIdx);
    }
    /**
     * Triangle figure whose fields hold each known or solved quantity; several methods only act once
     * angleType is Right and the shape is a RightTriangleFormulas.
     */
    private Numeric betaHint, gammaHint;

    /**
     * Narrows the allowed range of the side id using whichever related quantities are already
     * known. Each rule only tightens a bound when the current value and the existing bound both
     * lie on the loose side, so a later rule never widens an earlier one.
     */
    protected void applySideBounds(TriangleProperty id, Numeric result, Bounds bounds) {
        TriangleProperty id2 = TriangleProperty.SideA, id3 = null;
        Numeric s1 = null, s2 = null;
        Numeric h1 = null, h2 = null, h0 = null, m1 = null, m2 = null, m0 = null;
        // s1/s2 are the other two sides, h0 the altitude to this side, h1/h2 the other altitudes;
        // the m variables follow the same pattern for the medians as stored here.
        if(id == id2) { s1 = sideB; s2 = sideC; id2 = TriangleProperty.SideB; id3 = TriangleProperty.SideC;
            h1 = heightB; h2 = heightC; h0 = heightA; m1 = medianA; m2 = medianB; m0 = medianValue; }
        else if(id == TriangleProperty.SideB) { s1 = sideA; s2 = sideC; id3 = TriangleProperty.SideC;
            h1 = heightA; h2 = heightC; h0 = heightB; m1 = medianValue; m2 = medianB; m0 = medianA; }
        else if(id == TriangleProperty.SideC) { s1 = sideA; s2 = sideB; id3 = TriangleProperty.SideB;
            h1 = heightA; h2 = heightB; h0 = heightC; m1 = medianValue; m2 = medianA; m0 = medianB; }
        Numeric hb = heightB2, v = bisectorA;
        if(angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
            RightTriangleFormulas formulaTable = (RightTriangleFormulas)triangle;
            // Inside a right triangle the hypotenuse is at least any leg and a leg at most the
            // hypotenuse.
            if(s1 != null || s2 != null) {
                double len = s1 != null ? s1.getValue() : s2.getValue();
                TriangleProperty short1 = s1 != null ? id2 : id3;
                if(formulaTable.getHypotenuse() == id && MathUtils.isLessOrEqual(bounds.getValue(), len) && MathUtils.isLessOrEqual(bounds.getMin(), len)) {
                    bounds.setMin(len); bounds.setMinStrict(true); }
                else if(formulaTable.getHypotenuse() == short1 && MathUtils.isGreaterOrEqual(bounds.getValue(), len) && MathUtils.isGreaterOrEqual(bounds.getMax(), len)) {
                    bounds.setMax(len); bounds.setMaxStrict(true); }
            }
            if(formulaTable.getHypotenuse() == id) {
                // The altitude to the hypotenuse is at most half of it, so the hypotenuse is at
                // least twice that altitude.
                if(h0 != null) { double len = 2 * h0.getValue();
                    if(bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinStrict(false); }
                }
                // Area of a right triangle is at most c²/4, reached when the legs are equal, so
                // the hypotenuse is at least 2·√area.
                if (second != null) { double len = 2 * MathUtils.power(second.getValue(), 0.5);
                    if (bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinStrict(false); }
                }
                // The median to the hypotenuse equals half of it, so a known median from the other
                // vertices only bounds the hypotenuse between the median and twice the median.
                if(m1 != null || m2 != null) {
                    double len;
                    if(m1 != null) len = m1.getValue(); else len = m2.getValue();
                    if(MathUtils.isLessOrEqual(bounds.getValue(), len) && MathUtils.isLessOrEqual(bounds.getMin(), len)) {
                        bounds.setMin(len);
                        bounds.setMinStrict(true);
                    }
                    if(m1 != null) len = 2 * m1.getValue(); else len = 2 * m2.getValue();
                    if(MathUtils.isGreaterOrEqual(bounds.getValue(), len) && MathUtils.isGreaterOrEqual(bounds.getMax(), len)) {
                        bounds.setMax(len); bounds.setMaxStrict(true);
                    }
                }
                if (hb != null || v != null) {
                    double incircle = 0;
                    if (hb != null) incircle += hb.getValue();
                    if (v != null) incircle += v.getValue();
                    if (MathUtils.isLessOrEqual(bounds.getValue(), incircle) && MathUtils.isLessOrEqual(bounds.getMin(), incircle)) {
                        bounds.setMin(incircle);
                        bounds.setMinStrict(true);
                    }
                }
            }
            else {
                if(m0 != null) { double len = 2 * m0.getValue();
                    if(MathUtils.isGreaterOrEqual(bounds.getValue(), len) && MathUtils.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxStrict(true); }
                }
                Numeric shortest = getCellContent(formulaTable.getMedianToHypotenuse().ordinal());
                if (shortest != null) { double len = 2 * shortest.getValue();
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), len) && MathUtils.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxStrict(true); }
                }
                Numeric longer = getCellContent(formulaTable.getMedianOfSide(formulaTable.getOppositeLeg(id)).ordinal());
                if (longer != null) { double len = longer.getValue();
                    if (MathUtils.isGreaterOrEqual(bounds.getValue(), len) && MathUtils.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxStrict(true); }
                }
                if(formulaTable.getLegA() == id) {
                    if (hb != null) { double len = hb.getValue();
                        if (MathUtils.isLessOrEqual(bounds.getValue(), len) && MathUtils.isLessOrEqual(bounds.getMin(), len)) {
                            bounds.setMin(len);
                            bounds.setMinStrict(true);
                        }
                    }
                }
                else if(formulaTable.getLegB() == id) {
                    if (v != null) { double len = v.getValue();
                        if (MathUtils.isLessOrEqual(bounds.getValue(), len) && MathUtils.isLessOrEqual(bounds.getMin(), len)) {
                            bounds.setMin(len);
                            bounds.setMinStrict(true);
                        }
                    }
                }
            }
            if(inradius != null) {
                // For a right isosceles triangle r = c(√2 − 1)/2, so a known inradius gives c =
                // 2r/(√2 − 1); the lower bound is exclusive because only that shape reaches it.
                if(formulaTable.getHypotenuse() == id) { double len = inradius.getValue() * 2 / (MathUtils.power(2, 0.5) - 1);
                    if(bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinStrict(false); }
                }
                else { double len = inradius.getValue() * 2;
                    // A leg always exceeds 2r, since r = (a + b − c)/2 and b < c; the bound is
                    // kept strict here.
                    if(bounds.getValue() <= len && bounds.getMin() <= len) { bounds.setMin(len); bounds.setMinStrict(true); }
                }
            }
        }
        // Isosceles rules apply only when the type flag and the shape class agree.
        boolean isos = false;
        if(triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) isos = true;
        if(isos) { TriangleProblem isosceles = (TriangleProblem)triangle;
            if(id != isosceles.getSideA()) {
                // Each leg must exceed half the base.
                if(getCellContent(isosceles.getSideA().ordinal()) != null) { double len = getCellContent(isosceles.getSideA().ordinal()).getValue() / 2;
                    if(MathUtils.isLessOrEqual(bounds.getValue(), len) && MathUtils.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinStrict(true); }
                }
                // Isosceles area is at most leg²/2, reached at a right apex, so a leg is at least
                // √(2·area).
                if(second != null) { double len = MathUtils.power(2 * second.getValue(), 0.5);
                    if(bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinStrict(false); }
                }
                Numeric isoDat = getCellContent(isosceles.getHeightA().ordinal());
                if(isoDat != null) { double len = isoDat.getValue();
                    if(MathUtils.isLessOrEqual(bounds.getValue(), len) && MathUtils.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinStrict(true); }
                }
                isoDat = getCellContent(isosceles.getMedianB().ordinal());
                if(isoDat != null) { double len = isoDat.getValue() * (2.0 / 3);
                    if(MathUtils.isLessOrEqual(bounds.getValue(), len) && MathUtils.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinStrict(true); }
                    len = isoDat.getValue() * 2;
                    if(MathUtils.isGreaterOrEqual(bounds.getValue(), len) && MathUtils.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxStrict(true); }
                }
            }
            else {
                Numeric denominator = getCellContent(isosceles.getMedianB().ordinal());
                if(denominator != null) { double len = 4.0 / 3 * denominator.getValue();
                    if(MathUtils.isGreaterOrEqual(bounds.getValue(), len) && MathUtils.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxStrict(true); }
                }
            }
        }
        // Triangle inequality: this side lies between |s1 − s2| and s1 + s2.
        if(s1 != null && s2 != null) {
            double len = s1.getValue() + s2.getValue();
            if(MathUtils.isGreaterOrEqual(bounds.getValue(), len) && MathUtils.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxStrict(true); }
            len = Math.abs(s1.getValue() - s2.getValue());
            if(MathUtils.isLessOrEqual(bounds.getValue(), len) && MathUtils.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinStrict(true); }
        }
        // Any side is at most half the perimeter; with one other side known it is at least half
        // the perimeter minus that side.
        if(first != null) { double len = first.getValue() / 2;
            if(MathUtils.isGreaterOrEqual(bounds.getValue(), len) && MathUtils.isGreaterOrEqual(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxStrict(true); } }
        if(first != null && (s1 != null || s2 != null)) {
            double len;
            if(s1 != null) len = first.getValue() / 2 - s1.getValue(); else len = first.getValue() / 2 - s2.getValue();
            if(MathUtils.isLessOrEqual(bounds.getValue(), len) && MathUtils.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinStrict(true); }
        }
        // An altitude from an endpoint of this side is no longer than this side; strict unless
        // isosceles, where equality is allowed.
        if(h1 != null) { double len = h1.getValue();
            if(isos) {
                if(MathUtils.isLessOrEqual(bounds.getValue(), len) && MathUtils.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinStrict(true); }
            }
            else if(bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinStrict(false); }
        }
        if(h2 != null) { double len = h2.getValue();
            if(isos) {
                if(MathUtils.isLessOrEqual(bounds.getValue(), len) && MathUtils.isLessOrEqual(bounds.getMin(), len)) { bounds.setMin(len); bounds.setMinStrict(true); }
            }
            else if(bounds.getValue() < len && bounds.getMin() < len) { bounds.setMin(len); bounds.setMinStrict(false); }
        }
        // No side exceeds the circumcircle diameter 2R.
        if(circumradius != null) { double len = 2 * circumradius.getValue();
            if(MathUtils.isGreater(bounds.getValue(), len) && MathUtils.isGreater(bounds.getMax(), len)) { bounds.setMax(len); bounds.setMaxStrict(false); }
        }
    }

    @Override
    public void clear() {
        sideA = null; sideB = null; sideC = null; second = null; first = null;
        if(kind != ShapeType.EquilateralTriangle && kind != ShapeType.HalfEquilateralTriangle && kind != ShapeType.HalfSquareTriangle) alpha = null;
        if(kind != ShapeType.EquilateralTriangle && kind != ShapeType.HalfEquilateralTriangle && kind != ShapeType.HalfSquareTriangle) beta2 = null;
        if(kind == ShapeType.Triangle || kind == ShapeType.IsoscelesTriangle || kind == ShapeType.SineTheorem || kind == ShapeType.CosineTheorem) gamma2 = null;
        heightA = null; heightB = null; heightC = null; inradius = null; circumradius = null;
        excludedAngle = null; sineAlpha = null; sineBeta = null; sineGamma = null; cosineAlpha = null; cosineBeta = null; cosineGamma = null;
        secondAlpha = null; secondBeta = null; secondGamma = null; sineAlpha2 = null; sineBeta2 = null; sineGamma2 = null;
        alphaHint = null; betaHint = null; gammaHint = null;
        secondCircumradius = null; second = null; medianValue = null; medianA = null; medianB = null; extraValue = null; heightB2 = null; bisectorA = null;
        super.clear();
    }

    /**
     * Only runs for a right triangle with the hypotenuse and both legs already known.
     */
    public void solveInradius() {
        if(angleType != TriangleClass.Right || !(triangle instanceof RightTriangleFormulas)) return;
        RightTriangleFormulas formulaTable = (RightTriangleFormulas)triangle;
        Numeric h = getCellContent(formulaTable.getHypotenuse().ordinal()), a = getCellContent(formulaTable.getLegA().ordinal()), b = getCellContent(formulaTable.getLegB().ordinal());
        if(h == null || a == null || b == null) return;
        int id = TriangleProperty.Inradius.ordinal();
        beginCalculation(id);
        MathDocument currentMathContent = getCalculations(id);
        currentMathContent.addEntry(new MathEntry(formulaTable.inradiusFromLegs()));
        buildCalculations(id, new int[] { TriangleProperty.SideA.ordinal(), TriangleProperty.SideB.ordinal(), TriangleProperty.SideC.ordinal() });
        currentMathContent.addEntry(new MathEntry(formulaTable.inradiusFromLegsWith(h, a, b)));
        // Right-triangle inradius r = (a + b − c)/2; for legs 3 and 4 with hypotenuse 5 this gives
        // 1.
        Numeric inr = Expression.multiply(Expression.sum(a, b, Expression.negate(h)), new Rational(1, 2));
        currentMathContent.addEntry(new MathEntry(triangle.formatTermWithArg(id, inr)));
        setCellContent(id, inr);
        endCalculation(id);
    }

    /**
     * Derives the sine named by sine from its opposite side and the circumradius; nothing is done
     * until both are known.
     */
    public void solveCircumradius(TriangleProperty sine) {
        TriangleProperty side = sine == TriangleProperty.SineAlpha ? TriangleProperty.SideA : (sine == TriangleProperty.SineBeta ? TriangleProperty.SideB : TriangleProperty.SideC);
        Numeric angle = getCellContent(side.ordinal());
        if(circumradius == null || angle == null) return;
        int id = sine.ordinal();
        beginCalculation(id);
        MathDocument currentMathContent = getCalculations(id);
        currentMathContent.addEntry(new MathEntry(triangle.sideSineFormula(side.ordinal())));
        currentMathContent.addEntry(new MathEntry(triangle.circumradiusFromSideSine(id)));
        buildCalculations(id, new int[] { side.ordinal(), TriangleProperty.Circumradius.ordinal() });
        currentMathContent.addEntry(new MathEntry(triangle.buildCircumradiusFromSideSine(id, angle, circumradius)));
        // Law of sines: side / sin = 2R, so sin = side / (2R); side 3 with R = 2.5 gives 0.6.
        Numeric circum = Expression.divide(angle.clone(), Expression.multiply(new Rational(2), circumradius));
        circum.simplify();
        currentMathContent.addEntry(new MathEntry(triangle.formatTermWithArg(id, circum)));
        setCellContent(id, circum);
        endCalculation(id);
    }

    protected void applySineBounds(TriangleProperty side, Numeric result, Bounds bounds) {
        Numeric sine1 = null, sine2 = null, alphaDat = null, betaDat = null, gammaDat = null;
        if(side == TriangleProperty.SineAlpha) { sine1 = beta2; sine2 = gamma2; betaDat = sineBeta; gammaDat = sineGamma; }
        else if(side == TriangleProperty.SineBeta) { sine1 = alpha; sine2 = gamma2; alphaDat = sineAlpha; gammaDat = sineGamma; }
        else if(side == TriangleProperty.SineGamma) { sine1 = alpha; sine2 = beta2; alphaDat = sineAlpha; betaDat = sineBeta; }
        // A triangle sine lies in (0, 1]; a current value outside that range resets the bounds to
        // [0, 1).
        if(MathUtils.isLessOrEqual(bounds.getValue(), 0) || MathUtils.isGreater(bounds.getValue(), 1)) {
            bounds.setMin(0); bounds.setMinStrict(true);
            bounds.setMax(1); bounds.setMaxStrict(false);
        }
        if(sine1 != null || sine2 != null) {
            // With the other two angles in degrees, the remaining angle is 180 minus their sum;
            // when that is below 90 its sine is the largest the sine can be.
            double len = 180 - 
                (sine1 != null ? sine1.getValue() : 0) - 
                (sine2 != null ? sine2.getValue() : 0);
            if(MathUtils.isLess(len, 90) && MathUtils.isGreaterOrEqual(bounds.getValue(), Math.sin(Math.toRadians(len)))) {
                len = Math.sin(Math.toRadians(len));
                bounds.setMax(len);
                bounds.setMaxStrict(true);
            }
        }
        // The three sines of a triangle add up to at most 3 * sqrt(3) / 2
        if(alphaDat != null || betaDat != null || gammaDat != null) {
            // The known sines are subtracted so the remaining sine cannot push the total past the
            // maximum.
            double len = MathUtils.power(3, 0.5) * 3 / 2 - 
                (alphaDat != null ? alphaDat.getValue() : 0) - 
                (betaDat != null ? betaDat.getValue() : 0) - 
                (gammaDat != null ? gammaDat.getValue() : 0);
            if (MathUtils.isGreater(bounds.getValue(), len) && MathUtils.isGreater(bounds.getMax(), len)) {
                bounds.setMax(len);
                bounds.setMaxStrict(false);
            }
        }
    }

    /**
     * For a right triangle, derives the leg id from the area and the opposite angle; returns early
     * without either.
     */
    public void solveAltitude(TriangleProperty side) {
        if(angleType != TriangleClass.Right || !(triangle instanceof RightTriangleFormulas)) return;
        RightTriangleFormulas formulaTable = (RightTriangleFormulas)triangle;
        TriangleProperty side2 = formulaTable.getOppositeAngle(side);
        Numeric angle = getCellContent(side2.ordinal());
        if(second == null || angle == null) return;
        int id = side.ordinal();
        beginCalculation(id);
        MathDocument currentMathContent = getCalculations(id);
        currentMathContent.addEntry(new MathEntry(formulaTable.areaFromSideAndAngleDefault(id)));
        currentMathContent.addEntry(new MathEntry(formulaTable.sideFromAreaSimple(id)));
        buildCalculations(id, new int[] { TriangleProperty.Area.ordinal(), side2.ordinal() });
        currentMathContent.addEntry(new MathEntry(formulaTable.sideFromAreaDefault(id, second, angle)));
        currentMathContent.addEntry(new MathEntry(formulaTable.sideFromAreaFormula(id, second, angle, true)));
        Expression target = TrigFunction.argumentOf(angle);
        TrigFunction inv = new TrigFunction(TrigFunction.Kind.Tg, target);
        // Builds the leg as (2·area / tan) raised to 1/2, using tan of the angle's argument.
        Expression height = new Expression(Expression.multiply(second, new Rational(2)), Expression.Operator.Division, new Fraction(1, 2));
        height.append(inv);
        height.simplify();
        setCellContent(id, height);
        currentMathContent.addEntry(new MathEntry(triangle.formatTermWithArg(id, height)));
        endCalculation(id);
    }

    public void solveSineRatio(TriangleProperty thirdSide, TriangleProperty sine) {
        TriangleProperty side1 = thirdSide == TriangleProperty.SineAlpha ? TriangleProperty.SideA : (thirdSide == TriangleProperty.SineBeta ? TriangleProperty.SideB : TriangleProperty.SideC);
        TriangleProperty side2 = sine == TriangleProperty.SineAlpha ? TriangleProperty.SideA : (sine == TriangleProperty.SineBeta ? TriangleProperty.SideB : TriangleProperty.SideC);
        Numeric sin1 = getCellContent(sine.ordinal());
        Numeric s1 = getCellContent(side1.ordinal());
        Numeric s2 = getCellContent(side2.ordinal());
        if(sin1 == null || s1 == null || s2 == null) return;
        int id = thirdSide.ordinal();
        beginCalculation(id);
        MathDocument currentMathContent = getCalculations(id);
        currentMathContent.addEntry(new MathEntry(triangle.sineRatioFormula(side1.ordinal(), side2.ordinal())));
        currentMathContent.addEntry(new MathEntry(triangle.sineRatioFormula(thirdSide.ordinal(), sine.ordinal())));
        buildCalculations(id, new int[] { sine.ordinal(), side1.ordinal(), side2.ordinal() });
        currentMathContent.addEntry(new MathEntry(triangle.buildSineRatioPair(thirdSide.ordinal(), sine.ordinal(), s1, s2, sin1)));
        // Law of sines again: sin(third) = s1 · sin(known) / s2, where s2 is the side opposite the
        // known sine.
        Numeric angle = Expression.divide(Expression.multiply(s1, sin1), s2.clone());
        angle.simplify();
        currentMathContent.addEntry(new MathEntry(triangle.formatTermWithArg(id, angle)));
        setCellContent(id, angle);
        endCalculation(id);
    }

    /**
     * Creates an error record named after id and lets applyConstraints check the result against
     * its bounds.
     */
    protected ErrorLog createSolvedEntry(int id, Numeric result, Bounds bounds) {
        ErrorLog error = new ErrorLog(id, cells.termValues(id));
        return applyConstraints(id, result, bounds, error);
    }

    @Override
    protected ErrorLog computeResult(int i, Numeric parameter) {
        return createSolvedEntry(i, parameter, new Bounds(parameter.getValue()));
    }
    /**
     * Solves triangle properties from known values, records each derivation as a worked calculation,
     * and narrows the range accepted for each property using the values already known.
     */
  private Numeric       angleSum;
  private Numeric       basePoint;
  private Numeric       customRatio;
  private Numeric       triangleValue;

  /** Solves a leg of a right triangle from the inradius and an acute angle. */
  public void solveRightByInradius(TriangleProperty fixedSide)
  {
    if (angleType != TriangleClass.Right)
      return;
    if (!(triangle instanceof RightTriangleFormulas))
      return;
    RightTriangleFormulas rt = (RightTriangleFormulas) triangle;
    TriangleProperty angle;
    SolutionMethod method;
    if (fixedSide == rt.getLegA())
    {
      angle  = rt.getAngleB();
      method = SolutionMethod.RightTriangleByInradiusAndBeta;
    }
    else
    {
      angle  = rt.getAngleA();
      method = SolutionMethod.RightTriangleByInradiusAndAlpha;
    }
    // A missing angle or inradius leaves the cell untouched and records nothing.
    Numeric fixedAngle = getCellContent(angle.ordinal());
    if (inradius == null)
      return;
    if (fixedAngle == null)
      return;

    // Helper triangle with the inradius as side a and half of the known angle as alpha.
    TriangleSolver sub = buildInradiusTriangle(fixedSide);
    if (sub == null)
      return;
    sub.setRule(method);

    int index = fixedSide.ordinal();
    TriangleProperty targetSide = TriangleProperty.SideB;
    sub.setFocusSide(targetSide);
    // Auto update is off while side a is set, so nothing is solved from a half-filled helper.
    // Turning it back on before alpha is set lets the second value start the solving.
    sub.setAutoUpdate(false);
    sub.evaluate(TriangleProperty.SideA.ordinal(), inradius);
    sub.setAutoUpdate(true);
    // Half of the angle goes in as alpha. The bisector from that vertex runs through the incentre,
    // so the helper has the half angle next to the inradius. For example, a known angle of 60
    // degrees gives alpha = 30.
    sub.evaluate(TriangleProperty.Alpha.ordinal(), Expression.scale(fixedAngle, new Rational(1L, 2L)));
    Numeric fixedSideResult = sub.getCellContent(targetSide.ordinal());
    if (fixedSideResult == null)
      return;

    // Record calculations.
    beginCalculation(index);
    MathDocument doc = getCalculations(index);
    sub.resolveTermReferences(targetSide.ordinal());
    appendCalculations(index, sub.getFormulaSection(targetSide.ordinal()));
    // The inradius and the angle are the precursors whose own calculations are chained before this
    // result.
    int[] prev = {TriangleProperty.Inradius.ordinal(), angle.ordinal()};
    buildCalculations(index, prev);

    int caseId = resolveMainMethod(method).ordinal();
    ArrayList<Integer> givens = new ArrayList<Integer>();
    givens.add(TriangleProperty.Inradius.ordinal());
    givens.add(angle.ordinal());
    ArrayList<Integer> unknowns = new ArrayList<Integer>();
    unknowns.add(fixedSide.ordinal());
    Exercise e = ExerciseBuilder.buildWithoutNote(caseId, givens, unknowns,
      Theorem.TrigonometricFunction);
    // The exercise statement goes in at position 0 so it comes before the steps already appended.
    doc.insertEntry(0, new MathEntry(e));

    // The result is built from the helper's side b together with the inradius. The helper triangle
    // is built around the inradius, and side b of the helper is one part of the wanted leg.
    Numeric answer = Expression.add(sub.getCellContent(targetSide.ordinal()), inradius);
    appendCalculationsUpTo(index, sub.getCalculations(targetSide.ordinal()), 0);
    setCellContent(index, answer);
    doc.addEntry(new MathEntry(triangle.formatTermWithArg(index, getCellContent(index))));
    endCalculation(index);
  }

  /**
  * Solves a side or a median of an isosceles triangle from the two other of these values,
  * using the division of the medians by the centroid.
  */
  public void solveIsosceles2(TriangleProperty fixedSide)
  {
    if (triangleType != TriangleType.Isosceles)
      return;
    if (!(triangle instanceof TriangleProblem))
      return;
    TriangleProblem tp      = (TriangleProblem) triangle;
    TriangleProperty sideA  = tp.getSideA();
    TriangleProperty medRef = null;
    TriangleProperty altMed = null;
    Numeric medValue = null;
    Numeric altMedValue = null;
    TriangleProperty altMedTarget = null;
    TriangleProperty vShortTarget = null;
    TriangleProperty vShorten = null;
    Rational  vSelector = null;

    if (fixedSide == sideA)
    {
      medRef = tp.getMedianB();
      // The centroid divides each median 2:1 from the vertex. So 2/3 of median b is the part from
      // vertex B to the centroid, and 1/3 of median a is the part from the centroid to side a. For
      // example, a median of 9 splits into 6 and 3.
      medValue = Expression.scale(getCellContent(medRef.ordinal()), new Rational(2L, 3L));
      altMedTarget = TriangleProperty.SideC;
      altMed = tp.getMedianA();
      altMedValue = Expression.scale(getCellContent(altMed.ordinal()), new Rational(1L, 3L));
      vShortTarget = TriangleProperty.SideB;

      // The scale applied to the helper's solved side gives the wanted value. Side a is twice the
      // half side, median a is 3 times its centroid-to-side third, and median b is 3/2 times its
      // two-thirds part.
      vSelector = new Rational(2L);
      vShorten = TriangleProperty.SideA;
    }
    else if (fixedSide == tp.getMedianA())
    {
      medRef = tp.getMedianB();
      medValue = Expression.scale(getCellContent(medRef.ordinal()), new Rational(2L, 3L));
      altMedTarget = TriangleProperty.SideC;
      altMed = tp.getSideA();
      // Half of side a is used, because median a meets side a at its midpoint.
      altMedValue = Expression.scale(getCellContent(altMed.ordinal()), new Rational(1L, 2L));
      vShortTarget = TriangleProperty.SideA;

      vSelector = new Rational(3L);
      vShorten = TriangleProperty.SideB;
    }
    else if (fixedSide == tp.getMedianB())
    {
      medRef = tp.getMedianA();
      medValue = Expression.scale(getCellContent(medRef.ordinal()), new Rational(1L, 3L));
      altMedTarget = TriangleProperty.SideB;
      altMed = tp.getSideA();
      altMedValue = Expression.scale(getCellContent(altMed.ordinal()), new Rational(1L, 2L));
      vShortTarget = TriangleProperty.SideA;

      vSelector = new Rational(3L, 2L);
      vShorten = TriangleProperty.SideC;
    }
    // If fixedSide matches none of side a, median a or median b, both values stay null and the
    // method returns without changes. It does the same when a needed cell is empty.
    if (medValue == null || altMedValue == null)
      return;

    TriangleSolver sub = buildIsoscelesSplit();
    if (sub == null)
      return;

    int index = fixedSide.ordinal();
    // The helper is right-angled at the foot of median a. Its two known sides go to altMedTarget
    // and vShortTarget, and vShorten is the side it solves.
    sub.setFocusSide(vShorten);
    sub.setAutoUpdate(false);
    sub.evaluate(altMedTarget.ordinal(), medValue);
    sub.setAutoUpdate(true);
    sub.evaluate(vShortTarget.ordinal(), altMedValue);
    if (sub.getCellContent(vShorten.ordinal()) == null)
      return;

    // Record calculations.
    beginCalculation(index);
    MathDocument doc = getCalculations(index);
    sub.resolveTermReferences(vShorten.ordinal());
    appendCalculations(index, sub.getFormulaSection(vShorten.ordinal()));
    int[] upchain = {medRef.ordinal(), altMed.ordinal()};
    buildCalculations(index, upchain);

    ArrayList<Integer> givens = new ArrayList<Integer>();
    givens.add(medRef.ordinal());
    givens.add(altMed.ordinal());
    int caseId = SolutionMethod.IsoscelesByMediaAndHeight.ordinal();
    ArrayList<Integer> unknowns = new ArrayList<Integer>();
    unknowns.add(fixedSide.ordinal());
    Exercise e = ExerciseBuilder.buildWithoutNote(caseId, givens, unknowns,
      Theorem.PythagoreanTheorem, Theorem.MediansInTriangleDivisionProperty);
    doc.insertEntry(0, new MathEntry(e));

    // The result is set in the cell, and the closing formula entry is added after the copied
    // helper steps.
    Numeric answer = Expression.scale(sub.getCellContent(vShorten.ordinal()), vSelector);
    appendCalculationsUpTo(index, sub.getCalculations(vShorten.ordinal()), 0);
    setCellContent(index, answer);
    doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(index, getCellContent(index))));
    endCalculation(index);
  }

  /**
  *  Narrows the allowed range of the given property using the values already known.
  */
  protected ErrorLog applyConstraints(int index, Numeric objectData, Bounds bb, ErrorLog messages)
  {
    TriangleProperty ct = TriangleProperty.values()[index];
    if (objectData != null)
    {
      // An empty expression is rejected only when it also fails the check. Either way no range is
      // worked out for it.
      if (Expression.isEmpty(objectData))
      {
        if (!ExpressionCheck.check(objectData))
          messages.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna warto\u015b\u0107")));
        return messages;
      }
      if (MathUtils.isNonFinite(bb.getValue()))
      {
        messages.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna warto\u015b\u0107")));
        return messages;
      }
      // Every property except the trigonometric values is positive. A lower bound at or below 0 is
      // replaced by an exclusive alternative lower bound of 0.
      if (bb.getValue() <= 0 && !isTrigValue(ct))
      {
        bb.setAltLower(0.0);
        bb.setAltStrict(true);
      }
      checkIsoscelesAngle(index, objectData, bb, messages);

      // An equilateral triangle is skipped here, so no per-property narrowing applies to it. The
      // range is still reported below.
      if (triangleType != TriangleType.Equilateral)
      {
      double upper = Double.MAX_VALUE;
      switch (ct)
      {
      case Alpha:
        // An angle cannot reach 180 degrees. The upper bound is tightened only when the whole
        // current range lies at or above 180.
        if (bb.getValue() >= 180 && bb.getUpperBound() >= 180)
        {
          bb.setUpper(180.0);
          bb.setStrict(true);
        }
        if (this.beta2 != null || this.gamma2 != null)
        {
          // With one or both other angles known, the remaining angle is 180 minus them. For
          // example, beta2 = 50 and gamma2 = 60 leave 70. A value at or above it gets that
          // exclusive upper bound.
          double a = 180;
          if (this.beta2 != null)
            a -= this.beta2.getValue();
          if (this.gamma2 != null)
            a -= this.gamma2.getValue();
          if (MathUtils.isGreaterOrEqual(bb.getValue(), a) && MathUtils.isGreaterOrEqual(bb.getUpperBound(), a))
          {
            bb.setUpper(a);
            bb.setStrict(true);
          }
        }
        if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
          TriangleProblem tp = (TriangleProblem) triangle;
          // In an isosceles problem, every angle other than the given one is a base angle. Base
          // angles are under 90 degrees, so an exclusive 90 cap is applied.
          if (tp.getGiven() != ct)
          {
            if (bb.getValue() >= 90 && bb.getUpperBound() >= 90)
            {
              bb.setUpper(90.0); // Angles other than the one given by the problem are acute.
              bb.setStrict(true);
            }
          }
        }
        break;
      case Beta:
        if (bb.getValue() >= 180 && bb.getUpperBound() >= 180)
        {
          bb.setUpper(180.0);
          bb.setStrict(true);
        }
        if (this.alpha != null || this.gamma2 != null)
        {
          double a = 180;
          if (this.alpha != null)
            a -= this.alpha.getValue();
          if (this.gamma2 != null)
            a -= this.gamma2.getValue();
          if (MathUtils.isGreaterOrEqual(bb.getValue(), a) && MathUtils.isGreaterOrEqual(bb.getUpperBound(), a))
          {
            bb.setUpper(a);
            bb.setStrict(true);
          }
        }
        if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
          TriangleProblem tp = (TriangleProblem) triangle;
          if (tp.getGiven() != ct)
          {
            if (bb.getValue() >= 90 && bb.getUpperBound() >= 90)
            {
              bb.setUpper(90.0); // Angles other than the one given by the problem are acute.
              bb.setStrict(true);
            }
          }
        }
        break;
      case Gamma:
        if (bb.getValue() >= 180 && bb.getUpperBound() >= 180)
        {
          bb.setUpper(180.0);
          bb.setStrict(true);
        }
        if (this.alpha != null || this.beta2 != null)
        {
          double a = 180;
          if (this.alpha != null)
            a -= this.alpha.getValue();
          if (this.beta2 != null)
            a -= this.beta2.getValue();
          if (MathUtils.isGreaterOrEqual(bb.getValue(), a) && MathUtils.isGreaterOrEqual(bb.getUpperBound(), a))
          {
            bb.setUpper(a);
            bb.setStrict(true);
          }
        }
        if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
          TriangleProblem tp = (TriangleProblem) triangle;
          if (tp.getGiven() != ct)
          {
            if (bb.getValue() >= 90 && bb.getUpperBound() >= 90)
            {
              bb.setUpper(90.0); // Angles other than the one given by the problem are acute.
              bb.setStrict(true);
            }
          }
        }
        break;
      case SideA:
      case SideB:
      case SideC:
      {
        applySideBounds(ct, objectData, bb);
        break;
      }
      case HeightA:
      case HeightB:
      case HeightC:
      {
        boundHeight(ct, objectData, bb);
        break;
      }
      case SineAlpha:
      case SineBeta:
      case SineGamma:
        applySineBounds(ct, objectData, bb);
        break;
      case CosineAlpha:
      case CosineBeta:
      case CosineGamma:
        boundCosine(ct, objectData, bb);
        break;
      case Circumradius:
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
          if (inradius != null)
          {
            // R >= r / (sqrt(2) - 1) in a right triangle
            double span = inradius.getValue() / (MathUtils.power(2.0, 0.5) - 1.0);
            if (bb.getValue() < span && bb.getAltLower() < span)
            {
              bb.setAltLower(span);
              bb.setAltStrict(false);
            }
          }
        }
        if (this.sideA == null && this.sideB == null && this.sideC == null)
          break;
        // The smallest known side is used. Its half is a valid lower bound for R, since every side
        // is at most 2R. For example, sides 6 and 10 give 3.
        upper = (this.sideA != null) ? this.sideA.getValue() : Double.MAX_VALUE;
        upper = Math.min(upper, (this.sideB != null) ? this.sideB.getValue() : Double.MAX_VALUE);
        upper = Math.min(upper, (this.sideC != null) ? this.sideC.getValue() : Double.MAX_VALUE);
        upper = upper / 2.0;
        if (MathUtils.isLess(bb.getValue(), upper) && MathUtils.isLess(bb.getAltLower(), upper))
        {
          // No side is longer than 2R.
          bb.setAltLower(upper);
          bb.setAltStrict(false);
        }
        break;
      case Perimeter:
        // With exactly one side known, the perimeter must exceed twice that side. For example,
        // side 5 gives P > 10.
        if (this.sideA != null && this.sideB == null && this.sideC == null
          || this.sideA == null && this.sideB != null && this.sideC == null
          || this.sideA == null && this.sideB == null && this.sideC != null)
        {
          // P > 2 * the known side
          upper = (this.sideA != null) ? this.sideA.getValue() :
            (this.sideB != null) ? this.sideB.getValue() :
            (this.sideC != null) ? this.sideC.getValue() : 0;
          upper *= 2;
          if (MathUtils.isLessOrEqual(bb.getValue(), upper) && MathUtils.isLessOrEqual(bb.getAltLower(), upper))
          {
            bb.setAltLower(upper);
            bb.setAltStrict(true);
          }
        }
        // With two sides known, the third side is greater than their difference. So P > (a + b) +
        // |a - b|. For example, 3 and 5 give P > 10.
        if (this.sideA != null && this.sideB != null || this.sideA != null && this.sideC != null
          || this.sideB != null && this.sideC != null)
        {
          // The third side lies between |a - b| and a + b.
          double a = 0;
          double b = 0;
          if (this.sideA != null && this.sideB != null)
          {
            a = (this.sideA.getValue() + this.sideB.getValue());
            b = Math.abs(this.sideA.getValue() - this.sideB.getValue());
            upper = b + a;
          }
          else if (this.sideA != null && this.sideC != null)
          {
            a = (this.sideA.getValue() + this.sideC.getValue());
            b = Math.abs(this.sideA.getValue() - this.sideC.getValue());
            upper = b + a;
          }
          else if (this.sideB != null && this.sideC != null)
          {
            a = (this.sideB.getValue() + this.sideC.getValue());
            b = Math.abs(this.sideB.getValue() - this.sideC.getValue());
            upper = b + a;
          }
          if (MathUtils.isLessOrEqual(bb.getValue(), upper) && MathUtils.isLessOrEqual(bb.getAltLower(), upper))
          {
            bb.setAltLower(upper);
            bb.setAltStrict(true);
          }
          // The cap at twice the sum applies only when both bounds already equal 2 * (a + b). It
          // then makes that bound exclusive.
          if (MathUtils.isEqual(bb.getValue(), 2 * a) && MathUtils.isEqual(bb.getUpperBound(), 2 * a))
          {
            bb.setUpper(2 * a);
            bb.setStrict(true);
          }
        }
        if (this.second != null)
        {
          // P^2 >= 12 * sqrt(3) * area
          upper = MathUtils.power(this.second.getValue() * 36.0 / MathUtils.power(3.0, 0.5), 0.5);
          if (MathUtils.isLess(bb.getValue(), upper) && MathUtils.isLess(bb.getAltLower(), upper))
          {
            bb.setAltLower(upper);
            bb.setAltStrict(false);
          }
        }
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
          if (inradius != null)
          {
            // For example, r = 1 gives P > 6.
            upper = inradius.getValue() * 6;
            if (bb.getValue() <= upper && bb.getAltLower() <= upper)
            {
              // P > 6 * r
              bb.setAltLower(upper);
              bb.setAltStrict(true);
            }
          }
          else if (second != null)
          {
            upper = second.getValue() * 12;
            upper = MathUtils.power(upper, 0.5);
            if (bb.getValue() <= upper && bb.getAltLower() <= upper)
            {
              // P^2 > 12 * area
              bb.setAltLower(upper);
              bb.setAltStrict(true);
            }
          }
        }
        break;
      case Area:
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
          RightTriangleFormulas rt = (RightTriangleFormulas) triangle;
          Numeric hypotenuse = getCellContent(rt.getHypotenuse().ordinal());
          if (hypotenuse != null)
          {
            // For a right triangle with hypotenuse c, the area is largest for the isosceles case,
            // which gives c^2 / 4. For example, c = 4 gives an area of at most 4.
            double h = MathUtils.power(hypotenuse.getValue(), 2) / 4;
            if (bb.getValue() > h && bb.getUpperBound() > h)
            {
              // Area <= c^2 / 4
              bb.setUpper(h);
              bb.setStrict(false);
            }
          }
          // The height to the base is the one taken on the hypotenuse here. Its square is a lower
          // limit because the hypotenuse is at least twice that height.
          Numeric height = getCellContent(rt.getHeightToBase().ordinal());
          if (height != null)
          {
            double h = MathUtils.power(height.getValue(), 2);
            if (bb.getValue() < h && bb.getAltLower() < h)
            {
              // Area >= h^2
              bb.setAltLower(h);
              bb.setAltStrict(false);
            }
          }
          if (inradius != null)
          {
            upper = inradius.getValue();
            upper = MathUtils.power(upper, 2) * 2;
            if (bb.getValue() <= upper && bb.getAltLower() <= upper)
            {
              // Area > 2 * r^2
              bb.setAltLower(upper);
              bb.setAltStrict(true);
            }
          }
          else if (first != null)
          {
            upper = MathUtils.power(first.getValue(), 2) / 12;
            if (bb.getValue() >= upper && bb.getUpperBound() >= upper)
            {
              // Area < P^2 / 12
              bb.setUpper(upper);
              bb.setStrict(true);
            }
          }
        }
        if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem)
        {
          TriangleProblem tp = (TriangleProblem) triangle;
          // Side b is taken as a leg, and the area is at most b * b / 2, reached when the legs are
          // at right angles.
          Numeric selected = getCellContent(tp.getSideB().ordinal());
          if (selected != null)
          {
            upper = MathUtils.power(selected.getValue(), 2) * 0.5;
            if (bb.getValue() > upper && bb.getUpperBound() > upper)
            {
              // Area <= side^2 / 2
              bb.setUpper(upper);
              bb.setStrict(false);
            }
          }
        }
        if (this.sideA != null && this.sideB != null || this.sideA != null && this.sideC != null
          || this.sideB != null && this.sideC != null)
        {
          // Area <= 1/2 * product of two sides
          if (this.sideA != null && this.sideB != null)
            upper = this.sideA.getValue() * 0.5 * this.sideB.getValue();
          else if (this.sideA != null && this.sideC != null)
            upper = this.sideA.getValue() * 0.5 * this.sideC.getValue();
          else if (this.sideB != null && this.sideC != null)
            upper = this.sideB.getValue() * 0.5 * this.sideC.getValue();
          if (bb.getValue() > upper && bb.getUpperBound() > upper)
          {
            bb.setUpper(upper);
            bb.setStrict(false);
          }
        }
        if (this.first != null)
        {
          // Area <= P^2 * sqrt(3) / 36
          double limit = MathUtils.power(this.first.getValue(), 2) * MathUtils.power(3.0, 0.5) / 36;
          if (MathUtils.isGreater(bb.getValue(), limit) && MathUtils.isGreater(bb.getUpperBound(), limit))
          {
            bb.setUpper(limit);
            bb.setStrict(false);
          }
        }
        break;
      case Inradius:
        if (angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas)
        {
          RightTriangleFormulas rt = (RightTriangleFormulas) triangle;
          // The bound a depends on which value is known. A leg gives an exclusive r < leg / 2, and
          // a hypotenuse c gives r <= c * (sqrt(2) - 1) / 2. Without sides, the perimeter gives r
          // < P / 6 and the area gives r < sqrt(area / 2).
          double a = 0;
          boolean inclusive = false;
          if (this.sideA != null)
          {
            if (rt.getHypotenuse() != TriangleProperty.SideA)
            {
              a = (this.sideA.getValue()) / 2;
              inclusive = true;
            }
            else
            {
              // For example, a hypotenuse of 2 gives r <= about 0.414.
              a = this.sideA.getValue() * (MathUtils.power(2.0, 0.5) - 1) / 2;
              inclusive = false;
            }
          }
          else if (this.sideB != null)
          {
            if (rt.getHypotenuse() != TriangleProperty.SideB)
            {
              // Side b is a leg.
              a = (this.sideB.getValue()) / 2;
              inclusive = true;
            }
            else
            {
              a = this.sideB.getValue() * (MathUtils.power(2.0, 0.5) - 1) / 2;
              inclusive = false;
            }
          }
          else if (this.sideC != null)
          {
            if (rt.getHypotenuse() != TriangleProperty.SideC)
            {
              // Side c is a leg.
              a = (this.sideC.getValue()) / 2;
              inclusive = true;
            }
            else
            {
              a = this.sideC.getValue() * (MathUtils.power(2.0, 0.5) - 1) / 2;
              inclusive = false;
            }
          }
          else
          {
            if (first != null)
            {
              a = first.getValue() / 6;
              inclusive = true;
            }
            else if (second != null)
            {
              a = MathUtils.power(second.getValue() / 2, 0.5);
              inclusive = true;
            }
            else
            {
              // Double.MAX_VALUE marks that no bound applies. The check below skips it.
              a = Double.MAX_VALUE;
              inclusive = true;
            }
          }
          if (a < Double.MAX_VALUE)
          {
            if (inclusive)
            {
              // r < a
              if (bb.getValue() >= a && bb.getUpperBound() >= a)
              {
                bb.setUpper(a);
                bb.setStrict(true);
              }
            }
            else
            {
              // r <= a
              if (bb.getValue() > a && bb.getUpperBound() > a)
              {
                bb.setUpper(a);
                bb.setStrict(false);
              }
            }
          }
          // This check applies even when no side, perimeter or area is known.
          Numeric height = getCellContent(rt.getHeightToBase().ordinal());
          if (height != null)
          {
            // r < h / 2
            a = height.getValue();
            a = a / 2;
            if (bb.getValue() >= a && bb.getUpperBound() >= a)
            {
              bb.setUpper(a);
              bb.setStrict(true);
            }
          }
        }
        break;
      case MedianA:
      case MedianB:
      case MedianC:
        refineBounds(ct, objectData, bb);
        break;
      default:
        break;
      }
      }
      // The reported lower limit is the alternative lower bound. The upper bound is the one
      // narrowed above.
      checkRange(messages, bb.getAltLower(), bb.isAltStrict(), bb.getUpperBound(), bb.isStrict());
    }
    return messages;
  };
    /*
     * Triangle figure: holds the solver loop that derives the unknown sides, angles and
     * other properties of a triangle, and the right-triangle median and isosceles-half helpers.
     */

   private Numeric baseValue;
   private Numeric halfValue;
   private TriangleProperty focusSide;
   private Numeric savedValue;

   @Override
   protected void recalculateAll() {
      boolean flag;
      boolean progress;
      boolean targetSolved = false;
      ArrayList<Integer> known = null;
      TriangleProperty property;

      // The Pythagorean-theorem shape skips the solver loop entirely and derives only its next
      // value.
      if (kind == ShapeType.PythagoreanTheorem) {
         deriveNextValue();
         return;
      }

      onReset();

      // The input lists are cloned so that adding derived indices never changes inputs or
      // outputs themselves.
      known = (ArrayList<Integer>) inputs.clone(); // We start with entered values
      if (focusSide != null) {
         flag = determineTriangleKind();

         // If the focus property is already solvable from the entered values alone, it is output
         // directly and nothing else is derived.
         if (isSolvable(focusSide, known)) {
            addOutput(focusSide.ordinal());
            return;
         }
      } else {
         flag = false;
      }

      // Postponed indices count as known for solvability, but they stay out of known2 until an
      // angle branch or the end of the pass adds them.
      ArrayList<Integer> deferred = (ArrayList<Integer>) outputs.clone();
      ArrayList<Integer> known3 = new ArrayList<Integer>();
      known.addAll(deferred);

      // known holds everything usable for solving, while known2 holds only the indices already
      // output or promoted; completeVertices works from known2.
      ArrayList<Integer> known2 = (ArrayList<Integer>) known.clone();

      // Each pass tries every property once; the loop repeats only while a pass produced a new
      // output or re-queued deferred angles.
      do {
         progress = false;

         // The triangle kind is re-checked before each property, because a value found earlier in
         // the same pass may settle it.
         if (!flag) {
            flag = determineTriangleKind();
         }
         if (flag) {
            known.addAll(completeVertices(known2));
         }

         // An angle already deferred in this run (known3) or postponed earlier is not tried again
         // here.
         if (known3.contains(TriangleProperty.Alpha.ordinal()) == false
               && outputs.contains(TriangleProperty.Alpha.ordinal()) == false) {
            property = TriangleProperty.Alpha;
            if (isSolvable(property, known)) {
               int i = property.ordinal();
               // Alpha is output now only if its value is a standard angle, or the shape is
               // isosceles or right, and Beta is not the focus. Otherwise it is deferred to known3
               // so that properties derivable without it are output first.
               if ((isStandardAngle(getCellContent(i).getValue()) == true
                     || kind == ShapeType.IsoscelesTriangle || kind == ShapeType.RightTriangle)
                     && focusSide != TriangleProperty.Beta) {
                  addOutput(i);
                  addKnownIndex(known2, i);
                  progress = true;
               } else { // Angle is not standard
                  known3.add(i);
               }

               // For the sine theorem, the angle counts as known even when its output was
               // deferred, and postponed sibling angles are promoted along with it.
               if (kind == ShapeType.SineTheorem) {
                  if (known2.contains(property.ordinal()) == false) {
                     addKnownIndex(known2, property.ordinal());
                  }
                  if (outputs.contains(TriangleProperty.Beta.ordinal())
                        && known2.contains(TriangleProperty.Beta.ordinal()) == false) {
                     addKnownIndex(known2, TriangleProperty.Beta.ordinal());
                  }
                  if (outputs.contains(TriangleProperty.Gamma.ordinal())
                        && known2.contains(TriangleProperty.Gamma.ordinal()) == false) {
                     addKnownIndex(known2, TriangleProperty.Gamma.ordinal());
                  }
               }
            }
         }

         if (!flag) {
            flag = determineTriangleKind();
         }
         if (flag) {
            known.addAll(completeVertices(known2));
         }

         if (known3.contains(TriangleProperty.Beta.ordinal()) == false
               && outputs.contains(TriangleProperty.Beta.ordinal()) == false) {
            property = TriangleProperty.Beta;
            if (isSolvable(property, known)) {
               // Unlike Alpha, Beta is not held back when it is the focus.
               if (isStandardAngle(getCellContent(property.ordinal()).getValue()) == true
                     || kind == ShapeType.IsoscelesTriangle || kind == ShapeType.RightTriangle) {
                  int i = property.ordinal();
                  addOutput(i);
                  progress = true;
                  addKnownIndex(known2, i);
               } else {
                  known3.add(property.ordinal());
               }
               if (kind == ShapeType.SineTheorem) {
                  if (known2.contains(property.ordinal()) == false) {
                     addKnownIndex(known2, property.ordinal());
                  }
                  if (outputs.contains(TriangleProperty.Alpha.ordinal())
                        && known2.contains(TriangleProperty.Alpha.ordinal()) == false) {
                     addKnownIndex(known2, TriangleProperty.Alpha.ordinal());
                  }
                  if (outputs.contains(TriangleProperty.Gamma.ordinal())
                        && known2.contains(TriangleProperty.Gamma.ordinal()) == false) {
                     addKnownIndex(known2, TriangleProperty.Gamma.ordinal());
                  }
               }
            }
         }

         if (!flag) {
            flag = determineTriangleKind();
         }
         if (flag) {
            known.addAll(completeVertices(known2));
         }

         if (known3.contains(TriangleProperty.Gamma.ordinal()) == false
               && outputs.contains(TriangleProperty.Gamma.ordinal()) == false) {
            property = TriangleProperty.Gamma;
            if (isSolvable(property, known)) {
               int i = property.ordinal();
               // Gamma is output early only when its value is standard; isosceles and right shapes
               // get no exception here.
               if (isStandardAngle(getCellContent(i).getValue()) == true) {
                  addOutput(i);
                  progress = true;
                  addKnownIndex(known2, i);
               } else {
                  known3.add(property.ordinal());
               }
            }
         }
         if (!flag) {
            flag = determineTriangleKind();
         }
         if (flag) {
            known.addAll(completeVertices(known2));
         }
         property = focusSide;
         // Reaching the focus property ends the loop after this pass. The remaining properties are
         // not derived and deferred angles are not retried.
         if (property != null && isSolvable(property, known)) {
            // The requested property is found: stop solving
            addOutput(focusSide.ordinal());
            targetSolved = true;
            progress = false;
         }

         // Sides come before area, perimeter, heights, medians and radii, because those usually
         // depend on the sides.
         if (targetSolved == false) {
            property = TriangleProperty.SideA;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }

            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }
            property = TriangleProperty.SideB;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }

            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }
            property = TriangleProperty.SideC;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.Area;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }

            property = TriangleProperty.Perimeter;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.HeightA;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.HeightB;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.HeightC;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }

            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.MedianA;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.MedianB;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.MedianC;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.Inradius;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.Circumradius;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.SideCSegmentToSideA;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.SideCSegmentToSideB;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            // Sine and cosine values are derived only for the matching theorem shape.
            if (kind == ShapeType.SineTheorem) {
               property = TriangleProperty.SineAlpha;
               if (isSolvable(property, known) == true) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
               property = TriangleProperty.SineBeta;
               if (isSolvable(property, known) == true) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
               property = TriangleProperty.SineGamma;
               if (isSolvable(property, known)) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
            } else if (kind == ShapeType.CosineTheorem) {
               property = TriangleProperty.CosineAlpha;
               if (isSolvable(property, known) == true) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
               property = TriangleProperty.CosineBeta;
               if (isSolvable(property, known) == true) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
               property = TriangleProperty.CosineGamma;
               if (isSolvable(property, known) == true) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
            }

            // Nothing new was found: retry with the postponed non-standard angles
            if (progress == false) {
               // If deferred non-standard angles exist, they are moved into outputs and
               // the loop runs again. On that pass the guards skip them as angles, while known
               // treats them as solved. When known3 is empty the loop ends.
               if (known3.size() > 0) {
                  outputs.addAll((ArrayList<Integer>) known3.clone());
                  known3.clear();
                  progress = true;
               }
            }

            // Outputs are merged into known every pass, so known can hold duplicates;
            // this code only checks membership with contains.
            known.addAll((ArrayList<Integer>) outputs.clone());
         }
      } while (progress == true);
   }

   /**
    * Finds pTarget in a right triangle from a median and one side, using a helper triangle built
    * on the median. It does nothing unless the angle kind is Right and the triangle are
    * RightTriangleFormulas.
    */
   public void applyRightMedian(TriangleProperty pTarget, TriangleProperty pMedian) {
      if (angleType != TriangleClass.Right || !(triangle instanceof RightTriangleFormulas)) {
         return;
      }
      RightTriangleFormulas solver = (RightTriangleFormulas) triangle;
      TriangleProperty medianSide;
      TriangleProperty knownSide;
      SolutionMethod method;

      // Any median other than MedianA or MedianB is treated as MedianC.
      if (pMedian == TriangleProperty.MedianA)
         medianSide = TriangleProperty.SideA;
      else if (pMedian == TriangleProperty.MedianB)
         medianSide = TriangleProperty.SideB;
      else
         medianSide = TriangleProperty.SideC;

      // Pick other leg
      if (medianSide == solver.getLegA()) {
         knownSide = solver.getLegB();
      } else {
         knownSide = solver.getLegA();
      }

      // If the target is not the median's own side, the median's side is the given value. The
      // helper then receives half of it, as computed below.
      if (medianSide != pTarget) {
         knownSide = medianSide;
      }

      if (pMedian == TriangleProperty.MedianA) {
         method = SolutionMethod.RightTriangleByMedianA;
      } else if (pMedian == TriangleProperty.MedianB) {
         method = SolutionMethod.RightTriangleByMedianB;
      } else {
         // MedianC has no exercise method, so no exercise entry is inserted for it.
         method = null;
      }

      Numeric medianVal = getCellContent(pMedian.ordinal());
      Numeric knownVal = getCellContent(knownSide.ordinal());

      // Both inputs must already be present; otherwise nothing is computed.
      if (knownVal == null || medianVal == null)
         return;

      TriangleSolver helper = createMedianTriangle(pMedian);
      if (helper == null)
         return;

      int target = pTarget.ordinal();
      // In the helper, the median is side C. Half the median's side maps to SideA and the other
      // leg maps to SideB.
      TriangleProperty helperTarget = medianSide == pTarget ? TriangleProperty.SideA : TriangleProperty.SideB;
      TriangleProperty helperGiven = medianSide == pTarget ? TriangleProperty.SideB : TriangleProperty.SideA;
      // Example: if the median's side is 10 and it is the given value, the helper receives 5.
      Numeric givenVal = knownSide == medianSide ? Expression.multiply(knownVal, new Rational(1L, 2L)) : knownVal;

      helper.setFocusSide(helperTarget);
      // Auto-update is off while the first value is set, so the helper solves only once both
      // values are in place.
      helper.setAutoUpdate(false);
      helper.evaluate(TriangleProperty.SideC.ordinal(), medianVal);
      helper.setAutoUpdate(true);
      helper.evaluate(helperGiven.ordinal(), givenVal);

      // If the helper cannot reach its target, this triangle stays unchanged and no calculation is
      // started.
      if (helper.getCellContent(helperTarget.ordinal()) == null)
         return;

      beginCalculation(target);

      MathDocument doc = getCalculations(target);
      Numeric result;

      helper.resolveTermReferences(helperTarget.ordinal());
      appendCalculations(target, helper.getFormulaSection(helperTarget.ordinal()));
      buildCalculations(target, new int[] { knownSide.ordinal(), pMedian.ordinal() });

      if (method != null) {
         Exercise exercise = ExerciseBuilder.buildWithoutNote(
               method.ordinal(),
               new ArrayList<Integer>(Arrays.asList(new Integer[] { knownSide.ordinal(), pMedian.ordinal() })),
               new ArrayList<Integer>(Arrays.asList(new Integer[] { target })),
               Theorem.PythagoreanTheorem);

         // The exercise goes at position 0 so it comes before the helper's triangle in the
         // document.
         doc.insertEntry(0, new MathEntry(exercise));
      }

      result = helper.getCellContent(helperTarget.ordinal());
      // The helper yields half of the median's side, so that result is doubled. Example: a helper
      // value of 5 gives 10.
      if (pTarget == medianSide) {
         result = Expression.multiply(result, new Rational(2L));
      }

      appendCalculationsUpTo(target, helper.getCalculations(helperTarget.ordinal()), 0);
      setCellContent(target, result);

      doc.addEntry(new MathEntry(triangle.formatTermWithArg(target, getCellContent(target))));

      endCalculation(target);
   }

   /**
    * Finds pTarget in an isosceles triangle by solving the half triangle cut by its symmetry axis.
    * It does nothing unless triangleType is Isosceles, the triangle are TriangleProblem,
    * and both inputs are present.
    */
   public void applyIsoscelesHalf(TriangleProperty pTarget, TriangleProperty pFirst, TriangleProperty pSecond) {
      if (triangleType != TriangleType.Isosceles || !(triangle instanceof TriangleProblem)) {
         return;
      }

      TriangleProblem solver = (TriangleProblem) triangle;
      Numeric firstVal = getCellContent(pFirst.ordinal());
      Numeric secondVal = getCellContent(pSecond.ordinal());

      if (firstVal == null || secondVal == null)
         return;

      buildIsoscelesHalf();
      if (subSolver == null)
         return;

      TriangleProperty targetLabel = sideLabelOf(pTarget);
      TriangleProperty firstLabel = sideLabelOf(pFirst);
      TriangleProperty secondLabel = sideLabelOf(pSecond);
      Numeric subCs = firstVal;
      Numeric subMs = secondVal;

      // The base maps to half its length in the half triangle. Only one of the two inputs is
      // halved, with pFirst checked before pSecond.
      if (pFirst == solver.getSideA()) {
         subCs = Expression.multiply(subCs, new Rational(1L, 2L));
      } else if (pSecond == solver.getSideA()) {
         subMs = Expression.multiply(subMs, new Rational(1L, 2L));
      }

      // The value of getGiven is halved and marked negative before it is passed to the half
      // triangle. The result is reversed the same way at the end (doubled and marked negative
      // again).
      if (pFirst == solver.getGiven()) {
         subCs = Expression.multiply(subCs, new Rational(1L, 2L));
         subCs.setNegative(true);
      } else if (pSecond == solver.getGiven()) {
         subMs = Expression.multiply(subMs, new Rational(1L, 2L));
         subMs.setNegative(true);
      }

      subSolver.setFocusSide(targetLabel);
      // As with the median helper, the half triangle solves only after the second value is set.
      subSolver.setAutoUpdate(false);
      subSolver.evaluate(firstLabel.ordinal(), subCs);
      subSolver.setAutoUpdate(true);
      subSolver.evaluate(secondLabel.ordinal(), subMs);

      // If the half triangle cannot reach the target, the method returns before any calculation is
      // started.
      if (subSolver.getCellContent(targetLabel.ordinal()) == null)
         return;

      beginCalculation(pTarget.ordinal());

      MathDocument doc = getCalculations(pTarget.ordinal());
      Numeric result;

      subSolver.resolveTermReferences(targetLabel.ordinal());
      appendCalculations(pTarget.ordinal(), subSolver.getFormulaSection(targetLabel.ordinal()));
      buildCalculations(pTarget.ordinal(), new int[] { pFirst.ordinal(), pSecond.ordinal() });

      // The cited theorem follows the half triangle's kind: half-equilateral, half-square, or,
      // failing both, a trigonometric function.
      Theorem theorem = subSolver.getTriangleType() == TriangleType.HalfEquilateral ? Theorem.HalfEquilateralTriangle :
         (subSolver.getTriangleType() == TriangleType.HalfSquare ? Theorem.HalfSquareTriangle : Theorem.TrigonometricFunction);

      // When the given property is Alpha, the first entry's hint text is replaced by an exercise
      // header. Otherwise a default hint is set, but only when no rule is set and the shape is not
      // an isosceles triangle.
      if (solver.getGiven() == TriangleProperty.Alpha) {
         doc.getEntry(0).setLeftText(null);

         SolutionMethod method = resolveMainMethod(SolutionMethod.IsoscelesByHalfTriangle);

         Exercise exercise = ExerciseBuilder.buildWithoutNote(
               method.ordinal(),
               new ArrayList<Integer>(Arrays.asList(new Integer[] { pFirst.ordinal(), pSecond.ordinal() })),
               new ArrayList<Integer>(Arrays.asList(new Integer[] { pTarget.ordinal() })),
               theorem);

         doc.insertEntry(0, new MathEntry(exercise));
      } else if (getRule() == null && kind != ShapeType.IsoscelesTriangle) {
         doc.getEntry(0).setLeftText(
               TheoremLabels.buildDefaultHint(Theorem.IsoscelesTriangle, Theorem.TrigonometricFunction));
      }

      // The half triangle's base is half of this triangle's base, so it is doubled. Example: 3 in
      // the half triangle becomes 6 here.
      if (pTarget == solver.getSideA()) {
         Numeric value = subSolver.getCellContent(targetLabel.ordinal());
         value = Expression.multiply(value, new Rational(2L));
         setCellContent(pTarget.ordinal(), value);
         result = value;
      } else if (pTarget == solver.getGiven()) {
         Numeric value = subSolver.getCellContent(targetLabel.ordinal());
         value = Expression.multiply(value, new Rational(2L));
         value.setNegative(true);
         setCellContent(pTarget.ordinal(), value);
         result = value;
      } else {
         result = subSolver.getCellContent(targetLabel.ordinal());
         setCellContent(pTarget.ordinal(), result);
      }

      appendCalculationsUpTo(pTarget.ordinal(), subSolver.getCalculations(targetLabel.ordinal()), 0);

      doc.addEntry(new MathEntry(triangle.formatTermWithArg(pTarget.ordinal(), getCellContent(pTarget.ordinal()))));
      endCalculation(pTarget.ordinal());
   }

	// ==========================================================
	// 计算 / 求解方法
	// ==========================================================

	/** 由对角和外接圆半径求边 */
	public void solveSideAngle(TriangleProperty side) {
		TriangleProperty angle;
		if (side == TriangleProperty.SideA) {
			angle = TriangleProperty.Alpha;
		} else if (side == TriangleProperty.SideB) {
			angle = TriangleProperty.Beta;
		} else {
			angle = TriangleProperty.Gamma;
		}

		// Without the opposite angle no side can be derived, so the step is not started.
		Numeric opposite = getCellContent(angle.ordinal());
		if (opposite == null) {  // 角度未知
			return;
		}

		// Without a circumradius nothing is written, not even the step header.
		if(circumradius != null) {
			int i = side.ordinal();
			beginCalculation(i);
			MathDocument document = getCalculations(i);
			document.addEntry(new MathEntry(triangle.sideSineFormula(side.ordinal())));
			document.addEntry(new MathEntry(triangle.sineCircumradiusFormula(side.ordinal())));
			buildCalculations(i, new int[] {angle.ordinal(), TriangleProperty.Circumradius.ordinal()});

			Numeric supplement = getAngleValue(angle.ordinal());
			// A second side is derived only when a supplement angle exists and it is not simply
			// 180 minus the main angle; when the two sum to 180 they give the same sine, so a
			// second result would repeat the first.
			boolean hasSupplement = supplement != null && !MathUtils.isEqual(opposite.getValue() + 
				supplement.getValue(), 180.0);
			if (hasSupplement) {  // 存在第二解
				document.addEntry(new MathEntry(angleValue.getNote()));
			}

			document.addEntry(new MathEntry(triangle.sideCosineFormula(side.ordinal(), opposite, 
				circumradius)));
			document.addEntry(new MathEntry(triangle.buildSineCosineFormula(side.ordinal(), opposite, 
				circumradius, true)));
			Numeric sideValue = calc.expr.TriangleSolver.sideFromCircumradius(opposite, circumradius);
			document.addEntry(new MathEntry(triangle.formatTermWithArg(i, sideValue), 0, 0, 
				TextStyle.NormalBold));
			// The first side is stored as the cell content; the value from the supplement angle is
			// written afterwards through setValueAt, so the primary result must be set first.
			setCellContent(i, sideValue);
			if (hasSupplement) {
				document.addEntry(new MathEntry(triangle.sideCosineFormula(side.ordinal(), supplement, circumradius)));
				document.addEntry(new MathEntry(triangle.buildSineCosineFormula(side.ordinal(), supplement, 
					circumradius, true)));
				Numeric sideValue2 = calc.expr.TriangleSolver.sideFromCircumradius(supplement, circumradius);
				document.addEntry(new MathEntry(triangle.formatTermWithArg(i, sideValue2), 0, 0, 
					TextStyle.NormalBold));
				setValueAt(i, sideValue2);
			}
			endCalculation(i);
		}
	}

	/** 获取角 A 的余弦值 */
	public Numeric getCosineAlpha() {
		return cosineAlpha;
	}

	/** 设置角 C 的余弦值 */
	public void setCosineGamma(Numeric value) {
		Numeric old = cosineGamma;
		cosineGamma = value;
		// Listeners receive the new value and the old value, in that order.
		notifyCellChanged(TriangleProperty.CosineGamma.ordinal(), cosineGamma, old);
	}

	/** 由两角求第三角 */
	public void solveThirdAngle(TriangleProperty angle) {
		TriangleProperty knownA = TriangleProperty.Alpha;
		TriangleProperty knownB = null;
		if (angle == TriangleProperty.Alpha) {
			knownA = TriangleProperty.Beta;
			knownB = TriangleProperty.Gamma;
		} else if (angle == TriangleProperty.Beta) {
			knownB = TriangleProperty.Gamma;
		} else if (angle == TriangleProperty.Gamma) {
			knownB = TriangleProperty.Beta;
		} else {
			knownA = null;
		}
		// The angle must be Alpha, Beta or Gamma; for any other value knownA stays null and this
		// call fails.
		Numeric a = getCellContent(knownA.ordinal());
		Numeric b = getCellContent(knownB.ordinal());
		if (a != null && b != null) {
			int i = angle.ordinal();
			beginCalculation(i);
			MathDocument document = getCalculations(i);
			document.addEntry(new MathEntry(triangle.angleSumFormula(i)));
			buildCalculations(i, new int[] {knownA.ordinal(), knownB.ordinal()});
			document.addEntry(new MathEntry(triangle.buildAngleSumFormula(i, a, b)));

			Numeric sum = Expression.multiply(Expression.add(a, b), new Rational(-1L));
			// The third angle is 180 minus the sum of the other two; for known angles 50 and 60
			// the result is 70.
			Numeric result = Expression.add(new Rational(180L), sum);
			// The result is marked with setNegative(true), as every angle stored by this class is.
			result.setNegative(true);
			document.addEntry(new MathEntry(triangle.formatTermWithArg(i, result)));
			setCellContent(i, result);
			endCalculation(i);
		}
	}

	/** 由面积求等边边长 (Equilateral) */
	public void solveEquilateralArea() {
		// Each area shortcut applies only when both the triangle type and the formula generator
		// class match; otherwise the call does nothing.
		if (triangleType != TriangleType.Equilateral) {
			return;
		}
		if (!(triangle instanceof TriangleFormulas)) {
			return;
		}
		TriangleFormulas formula = (TriangleFormulas) triangle;
		if (second != null) {
			int col = TriangleProperty.SideA.ordinal();
			beginCalculation(col);
			MathDocument doc = getCalculations(col);
			doc.addEntry(new MathEntry(formula.sideAFromArea()));
			buildCalculations(col, new int[] { TriangleProperty.Area.ordinal() });
			doc.addEntry(new MathEntry(formula.sideAFromAreaWith(second)));
			// 由面积反求边长：a = (S · k)^(1/2)
			Numeric result;
			result = Expression.multiply(second, Expression.multiply(
					new Rational(new Fraction(3), new Fraction(1, 2)),
					new Rational(4, 3)));
			result = Expression.power(result, new Fraction(1, 2));
			// Unlike the other area shortcuts, the result goes into sideA directly and not through
			// setCellContent.
			sideA = result;
			doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(col, result)));
			endCalculation(col);
		}
	}

	/** 获取角 B 的余弦值 */
	public Numeric getCosineBeta() {
		return cosineBeta;
	}

	/** 设置附加输入值 */
	public void setCosineInput(Numeric value) {
		extraValue = value;
	}

	/** 重置全部求解结果 */
	@Override
	public void resetSections() {
		// Every solved cell is cleared together with its extra data before the per-cell results
		// are dropped and the base class resets.
		for (int p : outputs) {
			TriangleProperty prop = TriangleProperty.values()[p];
			setCellContent(p, null);
			Object extra = getValueStrings(p);
			if (extra != null) {
				setCellValues(p, null);
			}
		}
		secondAlpha = null;
		secondBeta = null;
		secondGamma = null;
		sineAlpha2 = null;
		sineBeta2 = null;
		sineGamma2 = null;
		secondSideA = null;
		secondSideB = null;
		secondSideC = null;
		secondCircumradius = null;
		secondArea = null;
		super.resetSections();
	}

	/** 由高和边求角 */
	public void solveFromHeight(TriangleProperty angle, TriangleProperty side) {
		Numeric base = null;
		if (side == TriangleProperty.SideA) {
			base = sideA;
		} else if (side == TriangleProperty.SideB) {
			base = sideB;
		} else {
			base = sideC;
		}

		Numeric alt = null;
		TriangleProperty altProp = null;
		if (side == TriangleProperty.SideB && angle == TriangleProperty.Gamma || 
				side == TriangleProperty.SideC && angle == TriangleProperty.Beta) {
			alt = heightA;
			altProp = TriangleProperty.HeightA;
		} else if (side == TriangleProperty.SideA && angle == TriangleProperty.Beta || 
				side == TriangleProperty.SideB && angle == TriangleProperty.Alpha) {
			alt = heightC;
			altProp = TriangleProperty.HeightC;
		} else if (side == TriangleProperty.SideA && angle == TriangleProperty.Gamma || 
				side == TriangleProperty.SideC && angle == TriangleProperty.Alpha) {
			alt = heightB;
			altProp = TriangleProperty.HeightB;
		}
		TrigFunction.Kind fn = TrigFunction.Kind.Sin;
		String name = TokenTags.ARCSIN;
		SolutionMethod method = null;
		// The method chosen here only labels the step with an exercise; the numeric result below
		// is computed the same way whatever method is found, and a null method just skips the
		// label.
		if (kind == ShapeType.IsoscelesTriangle && triangle instanceof TriangleProblem) {
			TriangleProblem problem = (TriangleProblem) triangle;
			if (altProp == problem.getHeightA()) {
				method = SolutionMethod.IsoscelesByHalfTriangle;
			} else if (angle == problem.getGiven()) {
				method = SolutionMethod.IsoscelesTriangleByHeightBAndAlpha;
			} else {
				method = SolutionMethod.IsoscelesTriangleByHeightBAndBeta;
			}
		} else if (kind == ShapeType.RightTriangle && triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas formulas = (RightTriangleFormulas) triangle;
			if (altProp == formulas.getHeightToBase()) {
				if (angle == formulas.getAngleA()) {
					method = SolutionMethod.RightTriangleByHeightAndAlpha;
				} else if (angle == formulas.getAngleB()) {
					method = SolutionMethod.RightTriangleByHeightAndBeta;
				}
			}
		} else {
			method = findHeightMethod(side, angle);
		}
		// Nothing is written unless both the base side and the matching height are known. Side and
		// angle pairs not listed above leave alt null, so the step is skipped.
		if (base != null && alt != null) {
			int r = angle.ordinal();
			beginCalculation(r);
			MathDocument document = getCalculations(r);
			RightTriangleFormulas problem1 = buildHeightSideTriangle(side, altProp);
			document.addEntry(new MathEntry(problem1.trigRatioFormula(getRelatedVertexOrdinal(angle), fn)
					));
			buildCalculations(r, new int[]{altProp.ordinal(), side.ordinal()});
			if(method != null) {
				Exercise exercise = ExerciseBuilder.buildWithoutNote(resolveMainMethod(method).ordinal(), 
			           new ArrayList<>(Arrays.asList(firstIndexOf(altProp.ordinal()), 
			           firstIndexOf(side.ordinal()))),
						new ArrayList<>(Arrays.asList(firstIndexOf(r))),
			           Theorem.TrigonometricFunction);
				// The exercise is inserted at the front so it stands above the formulas already
				// added to the document.
				document.insertEntry(0, new MathEntry(exercise));
			}
			document.addEntry(new MathEntry(problem1.trigRatioFormulaFull(getRelatedVertexOrdinal(angle), fn, alt, base)));
			Expression expr = new Expression(alt.clone(), Expression.Operator.Division);
			expr.addOperand(base.clone());
			expr.complete();
			document.addEntry(new MathEntry(problem1.inverseTrigFormula(getRelatedVertexOrdinal(angle), expr, name)));

			double angleValue = MathUtils.inverseTrig(fn, expr.getValue());
			// 钝角三角形中最大角取补角
			Numeric solved = Rational.fromDouble(angleType == TriangleClass.Obtuse && angle == largestAngleVertex()
					? 180.0 - angleValue : angleValue);
			solved.setNegative(true);
			document.addEntry(new MathEntry(triangle.formatTermWithArg(r, solved)));
			setCellContent(r, solved);
			endCalculation(r);
		}
	}

	/** 由面积求半等边边长 */
	public void solveHalfEquilateralArea() {
		if (triangleType != TriangleType.HalfEquilateral) {
			return;
		}
		if (!(triangle instanceof TriangleFormulas2)) {
			return;
		}
		TriangleFormulas2 formula = (TriangleFormulas2) triangle;
		if (second != null) {
			// The side that is solved depends on the generator; it is not fixed to side a.
			int col = formula.getLegA().ordinal();
			beginCalculation(col);
			MathDocument doc = getCalculations(col);
			Numeric ratio;
			doc.addEntry(new MathEntry(formula.areaFormula2()));
			doc.addEntry(new MathEntry(formula.equilateralAreaFormula()));
			buildCalculations(col, new int[] { TriangleProperty.Area.ordinal() });
			doc.addEntry(new MathEntry(formula.equilateralAreaFormula(second)));
			// 由面积反求边长：a = (S · k)^(1/2)
			ratio = Expression.multiplyAll(second,
					new Rational(new Fraction(3), new Fraction(1, 2)),
					new Rational(2, 3));
			ratio = Expression.power(ratio, new Fraction(1, 2));             // ^(1/2)
			doc.addEntry(new MathEntry(this.triangle.formatTermWithArg(col, ratio)));
			setCellContent(col, ratio);
			endCalculation(col);
		}
	}

	/** 获取角 C 的余弦值 */
	public Numeric getCosineGamma() {
		return cosineGamma;
	}

	@Override
	public Numeric getSecondaryCell(int i) {
		// i must be a valid TriangleProperty ordinal; cells without a dedicated result field
		// return null.
		TriangleProperty prop = TriangleProperty.values()[i];
		switch (prop) {
			case Alpha:
				return secondAlpha;
			case Beta:
				return secondBeta;
			case Gamma:
				return secondGamma;
			case SineAlpha:
				return sineAlpha2;
			case SineBeta:
				return sineBeta2;
			case SineGamma:
				return sineGamma2;
			case SideA:
				return secondSideA;
			case SideB:
				return secondSideB;
			case SideC:
				return secondSideC;
			case Circumradius:
				return secondCircumradius;
			case Area:
				return secondArea;
			default:
				return null;
		}
	}

	/** 由余弦定理求角 (Alpha/Beta/Gamma) */
	public void solveByCosines(TriangleProperty angle) {
		TriangleProperty knownA = null;
		TriangleProperty knownB = null;
		TriangleProperty knownC = null;
		if (angle == TriangleProperty.Alpha) {
			knownA = TriangleProperty.SideB;
			knownB = TriangleProperty.SideC;
			knownC = TriangleProperty.SideA;
		} else if (angle == TriangleProperty.Beta) {
			knownA = TriangleProperty.SideA;
			knownB = TriangleProperty.SideC;
			knownC = TriangleProperty.SideB;
		} else if (angle == TriangleProperty.Gamma) {
			knownA = TriangleProperty.SideA;
			knownB = TriangleProperty.SideB;
			knownC = TriangleProperty.SideC;
		}
		// The angle must be Alpha, Beta or Gamma; otherwise the known sides stay null and this
		// lookup fails.
		Numeric result = getCellContent(knownA.ordinal());
		Numeric next = getCellContent(knownB.ordinal());
		Numeric combined = getCellContent(knownC.ordinal());
		// All three sides must be known; the third one listed is the side opposite the requested
		// angle.
		if (combined != null && result != null && next != null) {
			int i = angle.ordinal();
			beginCalculation(i);
			MathDocument document = getCalculations(i);
			document.addEntry(new MathEntry(triangle.angleCosineFormula(angle.ordinal())));
			buildCalculations(i, new int[] {knownA.ordinal(), knownB.ordinal(), knownC.ordinal()});
			document.addEntry(new MathEntry(triangle.buildAngleCosineFormula(
					angle.ordinal(), result, next, combined)));
			// The default cosine-theorem hint goes on the first entry only when no method is set
			// and the shape is not itself a cosine-theorem problem.
			if (annotation == null && kind != ShapeType.CosineTheorem) {
				document.getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.CosineTheorem));
			}
			Numeric cosValue = calc.expr.TriangleSolver.cosineFromSides(result, next, combined);
			document.addEntry(new MathEntry(triangle.formatTermWithLabel(i, cosValue, TokenTags.cosName)));
			// Math.acos returns radians in the range 0 to pi, so any value from the cosine rule
			// maps to a single angle between 0 and 180 degrees; no supplement check is needed
			// here.
			double angleValue = Math.acos(cosValue.getValue());
			Numeric solved = Rational.fromDouble(MathUtils.toDegrees(angleValue));
			solved.setNegative(true);
			document.addEntry(new MathEntry(triangle.formatTermWithArg(i, solved)));
			setCellContent(i, solved);
			endCalculation(i);
		}
	}

	/** 由面积求半方形边长 */
	public void solveHalfSquareArea() {
		if (triangleType != TriangleType.HalfSquare) {
			return;
		}
		if (!(triangle instanceof RightTriangle)) {
			return;
		}
		RightTriangle formula = (RightTriangle) triangle;
		if (second != null) {
			int col = formula.getLegA().ordinal();
			beginCalculation(col);
			MathDocument doc = getCalculations(col);
			// s = a² / 2  →  a² = 2s  →  a = √(2s)
			doc.addEntry(new MathEntry(formula.areaFormula3()));
			doc.addEntry(new MathEntry(formula.fromAreaFormula()));
			buildCalculations(col, new int[] { TriangleProperty.Area.ordinal() });
			doc.addEntry(new MathEntry(formula.fromAreaFormula(second)));
			// For an area of 8 this gives 16, and the square root below gives a side of 4.
			Numeric result = Expression.multiply(second, new Rational(2L));           // 2s
			result = Expression.power(result, new Fraction(1, 2));  // ^(1/2)
			doc.addEntry(new MathEntry(triangle.formatTermWithArg(col, result)));
			setCellContent(col, result);
			endCalculation(col);
		}
	}

	/** 设置角 C 的值 */
	public void setGammaOverride(Numeric val) {
		Numeric old = gamma2;
		gamma2 = val;
		if (gamma2 != null) {
			// A null value is stored as is; only a present angle gets the mark before listeners
			// are told.
			gamma2.setNegative(true);
		}
		notifyCellChanged(TriangleProperty.Gamma.ordinal(), gamma2, old);
	}

	/** 构造函数，指定形状类型与词汇表 */
	public TriangleSolver(ShapeType shape, TermTable terms) {
		// The vertex names are derived from the shape type.
		this(shape, terms, vertexNamesFor(shape));
	}

	public TriangleSolver(ShapeType shape, TermTable terms, LinkedHashMap<Integer, String> vertexNames) {
		kind = shape;
		initSolver(terms);
		// cellNames is assigned after initSolver runs, so initSolver cannot rely on it.
		this.labels = vertexNames;
	}

	@Override
	protected boolean isCellUsableStrict(Numeric value) {
		// A cell counts as usable whenever it holds any value, with no further range check.
		return value != null;
	}
}
