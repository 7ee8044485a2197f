package app.triangle2;

import app.PolynomialFormatter;
import app.TermTable;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.Variable;
import app.i18n.Translator;

import java.util.ArrayList;

public class TriangleSolver extends Figure{
    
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
    private ProblemKind annotation;
    private ProblemKind kind2;
    private TriangleSide selectedElement;
    private Numeric area;
    private Numeric perimeter;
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
    private TriangleSide excludedAngle;
    private Trigonometry cosineSolver;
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
            table = RightTriangleFormulas.buildTable(TriangleSide.Gamma, true);
        else if (fullRule == ShapeType.PythagoreanTheorem){
            table = RightTriangleFormulas.buildSideTable();
        }
        else if (fullRule == ShapeType.EquilateralTriangle){
            table = EquilateralTriangleShape.buildFullFormulas(true);
        }
        else if (fullRule == ShapeType.IsoscelesTriangle){
            table = IsoscelesTriangleShape.buildSymbolsFor(TriangleSide.Alpha, true);
        }
        else if (fullRule == ShapeType.HalfEquilateralTriangle){
            table = HalfEquilateralTriangleShape.buildTable(TriangleSide.Gamma, true);
        }
        else if (fullRule == ShapeType.HalfSquareTriangle){
            table = HalfSquareTriangleShape.buildTable(TriangleSide.Gamma, true);
        }
        else if (fullRule == ShapeType.SineTheorem){
            table = TriangleShape.buildCosineFormulas(true);
        }
        else if (fullRule == ShapeType.CosineTheorem){
            table = TriangleShape.buildSineFormulas(true);
        }
        initSolver(table);
        this.vertexNames = vertexNamesFor(r);
    }


    // vertex opposite the longest side, or the obtuse angle when the sides are not all known
    private TriangleSide largestAngleVertex() {
        if (sideA != null && sideB != null && sideC != null) {
            double a = sideA.getValue();
            double b = sideB.getValue();
            double c = sideC.getValue();
            double maxValue = Math.max(Math.max(a, b), c);
            // Ties pick the first match in the order alpha, beta, gamma; with sides 3, 5, 5 this
            // returns Beta.
            return a == maxValue ? TriangleSide.Alpha : b == maxValue ? TriangleSide.Beta : TriangleSide.Gamma;
        }
        // Only an angle over 90 counts here, so with no three sides and an acute or right triangle
        // the result is null and callers must not dereference it.
        if (alpha != null && alpha.getValue() > 90)
            return TriangleSide.Alpha;
        if (beta2 != null && beta2.getValue() > 90)
            return TriangleSide.Beta;
        if (gamma2 != null && gamma2.getValue() > 90)
            return TriangleSide.Gamma;
        return null;
    }

    
    /**
     * A solver used as a helper under any rule other than Triangle reports NotSupported unless an
     * alternative method was set explicitly; a set method always wins over the passed default.
     */
    private ProblemKind resolveAltMethod(ProblemKind p){
        if(helperRule != null && helperRule != ShapeType.Triangle && kind2 == null)
            return ProblemKind.NotSupported;
        else if (kind2 != null)
            return kind2;
        return p;
    }
    
    /**
     * Same precedence as the alternative method, applied to the main annotation.
     */
    private ProblemKind resolveMainMethod(ProblemKind p){
        if(helperRule != null && helperRule != ShapeType.Triangle && annotation == null)
            return ProblemKind.NotSupported;
        else if (annotation != null)
            return annotation;
        return p;
    }
    

    /**
     * Maps a known side and angle to the problem that adds the height from the remaining vertex;
     * any other pair gives null.
     */
    private ProblemKind findHeightMethod(TriangleSide h, TriangleSide angle) {
        ProblemKind result = null;
        if (h == TriangleSide.SideB && angle == TriangleSide.Gamma) {
            result = ProblemKind.TriangleByHeightASideBAndGamma;
        } else if (h == TriangleSide.SideC && angle == TriangleSide.Beta) {
            result = ProblemKind.TriangleByHeightASideCAndBeta;
        } else if (h == TriangleSide.SideA && angle == TriangleSide.Beta) {
            result = ProblemKind.TriangleByHeightCSideAAndBeta;
        } else if (h == TriangleSide.SideB && angle == TriangleSide.Alpha) {
            result = ProblemKind.TriangleByHeightCSideBAndAlpha;
        } else if (h == TriangleSide.SideA && angle == TriangleSide.Gamma) {
            result = ProblemKind.TriangleByHeightBSideAAndGamma;
        } else if (h == TriangleSide.SideC && angle == TriangleSide.Alpha) {
            result = ProblemKind.TriangleByHeightBSideCAndAlpha;
        }
        return result;
    }


    private boolean isSolvable(TriangleSide s, ArrayList<Integer> knownInd){
        
        // Both the deduction and a non-null cell are required, so an element that deduces but has
        // no stored term is treated as unsolved.
        return deduce(s, knownInd) && getCellContent(s.ordinal()) != null;
    }


    /**
     * Only elements equal to the height on the hypotenuse are handled here; every other element
     * returns false, and the cast assumes the shape holds right-triangle formulas.
     */
    private boolean tryApplySideRules(TriangleSide s, ArrayList<Integer> indexList){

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
                && ! excludedIndexes.contains(fs.getLegB().ordinal())){

                solveAnglePair(s, fs.getLegA());
                return true;
            }
            else if(indexList.contains(fs.getAngleA().ordinal()) 
                && indexList.contains(fs.getLegB().ordinal()) 
                && ! excludedIndexes.contains(fs.getLegA().ordinal())){

            solveAnglePair(s, fs.getLegB());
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
    private boolean tryApplySpecialRules(TriangleSide s, ArrayList<Integer> indexList){

        if(kind == ShapeType.RightTriangle
                && angleType == TriangleClass.Right
                && triangle instanceof RightTriangleFormulas){
                // The median to the hypotenuse is left to its own branch, as it follows from the
                // hypotenuse alone.
                if(s != ((RightTriangleFormulas) triangle).getMedianToHypotenuse()
                    && indexList.contains(((RightTriangleFormulas) triangle).getLegA().ordinal())
                    && indexList.contains(((RightTriangleFormulas) triangle).getLegB().ordinal())) {
                        solveRightSecondSide(s);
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
                && triangle instanceof IsoscelesTriangleShape){
                if(s == ((IsoscelesTriangleShape) triangle).getMedianA() && indexList.contains(((IsoscelesTriangleShape) triangle).getHeightA().ordinal()))
                {
                    deriveIsoscelesHeight(s);
                    return true;
                }
                if(s == ((IsoscelesTriangleShape) triangle).getMedianA() 
                && indexList.contains(((IsoscelesTriangleShape) triangle).getHeightC().ordinal())
                && indexList.contains(((IsoscelesTriangleShape) triangle).getMedianB().ordinal()))
                {
                    deriveRightSideEquations(s);
                    return true;
                }
                else if(s == ((IsoscelesTriangleShape) triangle).getMedianB() 
                    && indexList.contains(((IsoscelesTriangleShape) triangle).getHeightC().ordinal())
                    && indexList.contains(((IsoscelesTriangleShape) triangle).getMedianA().ordinal()))
                {
                    deriveRightSideEquations(s);
                    return true;
                }
                else if(s == ((IsoscelesTriangleShape) triangle).getMedianA() 
                    && indexList.contains(((IsoscelesTriangleShape) triangle).getSideB().ordinal())
                    && indexList.contains(((IsoscelesTriangleShape) triangle).getMedianB().ordinal()))
                {
                    buildIsoscelesSolution();
                    return true;
                }
        }

        return false;
    }

    private boolean tryApplyRightRules(TriangleSide s, ArrayList<Integer> indexList){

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
            else if(indexList.contains(n2.getSegmentSide(s).ordinal()) && excludedIndexes.contains(n2.getSegmentAngle(s).ordinal())){
                solveRightByHeight(s, s, n2.getSegmentAngle(s), n2.getSegmentSide(s));
                return true;
            }

        }

        return false;
    }


    // right triangle cut off by a height, with the given side as hypotenuse
    private RightTriangleFormulas buildHeightSideTriangle(TriangleSide side, TriangleSide height) {
        TriangleSide angle;
        if ((side == TriangleSide.SideA && height == TriangleSide.HeightB)
                || (side == TriangleSide.SideB && height == TriangleSide.HeightA)) {
            angle = TriangleSide.Gamma;
        } else if ((side == TriangleSide.SideA && height == TriangleSide.HeightC)
                || (side == TriangleSide.SideC && height == TriangleSide.HeightA)) {
            angle = TriangleSide.Beta;
        } else if ((side == TriangleSide.SideC && height == TriangleSide.HeightB)
                || (side == TriangleSide.SideB && height == TriangleSide.HeightC)) {
            angle = TriangleSide.Alpha;
        } else {
            angle = null;
        }
        // An isosceles shape names its two arms and base angles separately, so side C is folded
        // onto side B and gamma onto beta before the lookup; both arms and both base angles give
        // the same cut-off triangle.
        if (triangle instanceof IsoscelesTriangleShape) {
            IsoscelesTriangleShape i = (IsoscelesTriangleShape) triangle;
            if (side == i.getSideC())
                side = i.getSideB();
            if (angle == null) {
                // The height to an arm meets the other arm at the given apex angle and the base at
                // a base angle, which is why the side decides which angle is used.
                if (height == i.getArmHeight()) {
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
            angleLabels = new PolynomialFormatter(angleTable).subtractFrom(new Rational(180L));
        } else {
            angleLabels = terms.getLabels(angle.ordinal());
        }
        TermTable table = new TermTable();
        table.copyTerm(TriangleSide.SideA.ordinal(), terms.getTerm(height.ordinal()));
        // The second leg of the cut-off triangle is the unknown being solved for, so it gets a
        // bare label rather than a copied term.
        table.setLabels(TriangleSide.SideB.ordinal(), new String[] {"x"});
        table.copyTerm(TriangleSide.SideC.ordinal(), terms.getTerm(side.ordinal()));
        // The angle keeps a link to its source index so the sub-triangle's result can be traced
        // back to the original angle.
        table.setTermIndexesOnly(TriangleSide.Alpha.ordinal(), angleLabels, angle.ordinal());
        return new RightTriangleFormulas(TriangleSide.Gamma, table);
    }

    // mode 1 and 2 express the leg through the named segment and the side, other modes use the name alone
    private RightTriangleFormulas buildHeightTriangle(TriangleSide height, TriangleSide hypotenuse, int mode) {
        TriangleSide side;
        if (height == TriangleSide.HeightA)
            side = TriangleSide.SideA;
        else if (height == TriangleSide.HeightB)
            side = TriangleSide.SideB;
        else
            side = TriangleSide.SideC;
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
            legTable.setLabels(0, new String[] {name});
            legTable.putTerm(1, triangle.termAt(side.ordinal()));
            legLabels = new PolynomialFormatter(legTable).differenceDefault();
        } else if (mode == 2) {
            TermTable legTable = new TermTable();
            legTable.putTerm(0, triangle.termAt(side.ordinal()));
            legTable.setLabels(1, new String[] {name});
            legLabels = new PolynomialFormatter(legTable).sumText();
        } else {
            legLabels = new String[] {name};
        }
        TermTable table = new TermTable();
        // Positive modes keep the link to the side's index so a value found for the leg maps back
        // to this triangle; mode 0 writes only the label and marks the leg as not given.
        if (mode > 0) {
            table.setTermIndexesOnly(TriangleSide.SideA.ordinal(), legLabels, side.ordinal());
        } else {
            table.setLabels(TriangleSide.SideA.ordinal(), legLabels);
            table.getTerm(TriangleSide.SideA.ordinal()).setGiven(false);
        }
        table.copyTerm(TriangleSide.SideB.ordinal(), terms.getTerm(height.ordinal()));
        table.copyTerm(TriangleSide.SideC.ordinal(), terms.getTerm(hypotenuse.ordinal()));
        return new RightTriangleFormulas(TriangleSide.Gamma, table);
    }

    /**
     * Returns the first source index a term refers to, or the index itself when the term is
     * missing or has no indexes, so a copied term still resolves to a cell of this table.
     */
    private int firstIndexOf(int i) {
        return terms.getTerm(i) != null && terms.getTerm(i).getIndexes() != null && terms.getTerm(i).getIndexes().size() > 0
                ? (Integer) terms.getTerm(i).getIndexes().get(0)
                : i;
    }

    private boolean hasSecondAngle(TriangleSide angle) {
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
        return hasSecondAngle(TriangleSide.Alpha) || hasSecondAngle(TriangleSide.Beta) || hasSecondAngle(TriangleSide.Gamma);
    }
    

    private void initSolver(TermTable t){
        terms = t;
        // The "2s" variable labels the branch where the data give two triangles.
        angleValue = new Variable("2s", new String[] {Translator.translate("Dwa rozwiązania")});
        // Rules with fixed angles preset them here, in degrees, so later steps can read them as
        // known; Sine and Cosine rules use the general shape with nothing preset.
        if (kind == ShapeType.Triangle){
            triangle =  new TriangleShape(terms);
        } else if (kind == ShapeType.RightTriangle){
             triangle = new RightTriangleFormulas(TriangleSide.Gamma, terms);
             gamma2 = new Rational(90);
             angleType = TriangleClass.Right;
        } else if (kind == ShapeType.PythagoreanTheorem){
            triangle = new RightTriangleFormulas(TriangleSide.Gamma, terms);
            gamma2 = new Rational(90);
            angleType = TriangleClass.Right;
        }
        else if (kind == ShapeType.EquilateralTriangle){
            triangle = new EquilateralTriangleShape(terms);
            Rational sixty = new Rational(60);
            alpha = sixty;
            beta2 = sixty;
            gamma2 = sixty;
            triangleType = TriangleType.Equilateral;
        }
        else if (kind == ShapeType.IsoscelesTriangle){
            triangle = new IsoscelesTriangleShape(TriangleSide.Alpha, terms);
            triangleType = TriangleType.Isosceles;
        }
        else if (kind == ShapeType.HalfEquilateralTriangle){
            triangle = new HalfEquilateralTriangleShape(TriangleSide.Gamma, terms);
            gamma2 = new Rational(90);
            alpha = new Rational(30);
            beta2 = new Rational(60);
            angleType = TriangleClass.Right;
            triangleType = TriangleType.HalfEquilateral;
        }
        else if (kind == ShapeType.HalfSquareTriangle){
            triangle = new HalfSquareTriangleShape(TriangleSide.Gamma, terms);
            gamma2 = new Rational(90);
            alpha = new Rational(45);
            beta2 = new Rational(45);
            angleType = TriangleClass.Right;
            triangleType = TriangleType.HalfSquare;
        }
        else if (kind == ShapeType.SineTheorem){
            triangle = new TriangleShape(terms);

        } else if (kind == ShapeType.CosineTheorem){
            triangle = new TriangleShape(terms);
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
        if (triangleType != TriangleType.Isosceles || ! (triangle instanceof IsoscelesTriangleShape)) {
            subSolver = null;
            return;
        }
        IsoscelesTriangleShape t = (IsoscelesTriangleShape) triangle;
        // The half cut by the height to the base is right-angled: the half base becomes side A,
        // the height side B and the arm the hypotenuse C.
        TermTable table = RightTriangleFormulas.buildTable(TriangleSide.Gamma, true);
        table.setTermIndexesOnly(TriangleSide.SideA.ordinal(), t.getSideLabels(), t.getHeightC().ordinal());
        table.setTermIndexesOnly(TriangleSide.HeightB.ordinal(), t.getSideLabels(), t.getHeightC().ordinal());
        table.copyTerm(TriangleSide.SideB.ordinal(), t.termAt(t.getHeightA().ordinal()));
        table.copyTerm(TriangleSide.HeightA.ordinal(), t.termAt(t.getHeightA().ordinal()));
        table.copyTerm(TriangleSide.SideC.ordinal(), t.termAt(t.getSideB().ordinal()));
        table.setTermIndexesOnly(TriangleSide.Alpha.ordinal(), t.getGivenLabels(), t.getGiven().ordinal());
        table.copyTerm(TriangleSide.Beta.ordinal(), t.termAt(t.getAngleBeta().ordinal()));
        subSolver = new TriangleSolver(ShapeType.RightTriangle, table);
        // Marking the helper with the Triangle rule keeps its method resolution from returning
        // NotSupported.
        subSolver.setHelperRule(ShapeType.Triangle);
    }
    

    /**
     * Only a right triangle gets this helper; any other type returns null.
     */
    private TriangleSolver buildInradiusTriangle(TriangleSide side) {
        if (angleType != TriangleClass.Right || ! (triangle instanceof RightTriangleFormulas))
            return null;
        RightTriangleFormulas base = (RightTriangleFormulas) triangle;
        TermTable table = new TermTable();
        TermTable fullTerms = terms;
        TriangleSide inradiusSide = TriangleSide.Inradius;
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
        TermTable rightTerms = RightTriangleFormulas.buildTable(TriangleSide.Gamma, true);
        rightTerms.copyTerm(TriangleSide.SideA.ordinal(), fullTerms.getTerm(inradiusSide.ordinal()));
        rightTerms.setTermIndexesOnly(TriangleSide.SideB.ordinal(), cLeg, inradiusSide.ordinal(), side.ordinal());
        rightTerms.setTermIndexesOnly(TriangleSide.Alpha.ordinal(), alphaValue, angleIndex);
        TriangleSolver t = new TriangleSolver(ShapeType.RightTriangle, rightTerms);
        t.setHelperRule(ShapeType.Triangle);
        return t;
    }

    
    /**
     * Maps an element of the isosceles shape onto the matching place in its right-angled half;
     * arms fold to side C and base angles to beta, other elements give null.
     */
    private TriangleSide sideLabelOf(TriangleSide s) {
        TriangleSide result = null;
        if (triangleType == TriangleType.Isosceles && triangle instanceof IsoscelesTriangleShape) {
            IsoscelesTriangleShape i = (IsoscelesTriangleShape) triangle;
            if (i.getHeightC() == s)
                return TriangleSide.SideA;
            if (i.getHeightA() == s)
                return TriangleSide.SideB;
            if (i.getSideB() == s || i.getSideC() == s)
                return TriangleSide.SideC;
            if (i.getGiven() == s)
                return TriangleSide.Alpha;
            if (i.getAngleBeta() == s || i.getAngleGamma() == s)
                return TriangleSide.Beta;
        }
        return result;
    }

    /**
     * The segment, the height on the hypotenuse and the leg above the segment form a smaller right
     * triangle; without a right shape this returns null.
     */
    private TriangleSolver buildAltitudeTriangle(TriangleSide h) {
        TermTable tempTable;
        if (angleType == TriangleClass.Right && (triangle instanceof RightTriangleFormulas)) {
            RightTriangleFormulas r = (RightTriangleFormulas) triangle;
            tempTable = RightTriangleFormulas.buildTable(TriangleSide.Gamma, true);
            TriangleSide side = r.getSegmentSide(h);
            TriangleSide segment = r.getHeightToBase();
            TriangleSide angle = r.getSegmentAngle(h);
            tempTable.copyTerm(TriangleSide.SideA.ordinal(), terms.getTerm(h.ordinal()));
            tempTable.copyTerm(TriangleSide.SideB.ordinal(), terms.getTerm(segment.ordinal()));
            tempTable.copyTerm(TriangleSide.SideC.ordinal(), terms.getTerm(side.ordinal()));
            tempTable.copyTerm(TriangleSide.Alpha.ordinal(), terms.getTerm(angle.ordinal()));
            TriangleSolver r2 = new TriangleSolver(ShapeType.RightTriangle, tempTable);
            r2.setHelperRule(ShapeType.Triangle);
            // The rule chosen depends on which segment was passed, because the adjacent angle
            // differs between the two.
            r2.setRule(h == TriangleSide.SideCSegmentToSideA ? ProblemKind.RightTriangleByHeightAndBeta : ProblemKind.RightTriangleByHeightAndAlpha);
            return r2;
        }
        return null;
    }

    // element of the altitude triangle that corresponds to the given element of this triangle
    private TriangleSide altitudeTriangleElement(TriangleSide segment, TriangleSide element) {
        if (angleType == TriangleClass.Right && (triangle instanceof RightTriangleFormulas)) {
            RightTriangleFormulas r = (RightTriangleFormulas) triangle;
            if (element == r.getSegmentSide(segment))
                return TriangleSide.SideC;
            if (element == r.getHeightToBase())
                return TriangleSide.SideB;
            if (element == segment)
                return TriangleSide.SideA;
            if (element == r.getSegmentAngle(segment))
                return TriangleSide.Alpha;
        }
        return null;
    }


    /**
     * The helper reuses labels from the base height and the two medians, without the given flag,
     * so none of them counts as known in it.
     */
    private TriangleSolver buildIsoscelesSplit() {
        if (triangleType != TriangleType.Isosceles || ! (triangle instanceof IsoscelesTriangleShape)) {
            return null;
        }
        IsoscelesTriangleShape i = (IsoscelesTriangleShape) triangle;
        TermTable table = RightTriangleFormulas.buildTable(TriangleSide.Gamma, true);
        table.setTermIndexes(TriangleSide.SideA.ordinal(), i.getSideLabels(), false, i.getHeightC().ordinal());
        table.setTermIndexes(TriangleSide.SideB.ordinal(), i.labelsFor(i.getMedianA()), false, i.getMedianA().ordinal());
        table.setTermIndexes(TriangleSide.SideC.ordinal(), i.relatedLabelsFor(i.getMedianB()), false, i.getMedianB().ordinal());
        TriangleSolver t = new TriangleSolver(ShapeType.RightTriangle, table);
        t.setHelperRule(ShapeType.Triangle);
        return t;
    }

}
