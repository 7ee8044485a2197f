/*
 * Builds display formulas for a rectangular box (cuboid), each relating some of its edges, face
 * areas, diagonals, volume and surface area. Each method fills an ExpressionBuilder with a token
 * sequence for one relation, then passes optional numeric values to buildWith. Quantities are
 * identified everywhere by SolidProperty3 ordinals, which key the labels from createLabels, the
 * symbols, colours and kinds from createSymbolTable, and every value map built here. A CuboidShape
 * takes those two tables in its constructor, so callers build them first with the static
 * factories. Each formula comes in a pair: the short form passes nulls to the WithValues form,
 * which maps each non-null argument to the ordinal of the quantity it stands for.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.ExpressionFormatter;
import app.RenderedExpression;
import app.TermTable;
import app.GeometryKind;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup.BracketPolicy;

import static calc.expr.TokenTags.counterEnd;
import static calc.expr.TokenTags.counterStart;
import static calc.expr.TokenTags.denominatorEnd;
import static calc.expr.TokenTags.denominatorStart;
import static calc.expr.TokenTags.fractionEnd;
import static calc.expr.TokenTags.fractionStart;
import static calc.expr.TokenTags.powEnd;
import static calc.expr.TokenTags.powStart;
import static calc.expr.TokenTags.sqrtEnd;
import static calc.expr.TokenTags.sqrtStart;
import static app.i18n.Translator.translate;
import static app.triangle2.ShapeFactory.getAccentColor;
import static app.triangle2.ShapeFactory.getDefaultColor;
import static app.triangle2.ShapeFactory.getOrange;
import static app.triangle2.ShapeFactory.getRed2;
import static app.triangle2.ShapeFactory.getViolet;

/**
 * The value maps built below are HashMap instances with Integer keys, which is the pattern Android
 * lint's UseSparseArrays check reports; the annotation silences that check for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class CuboidShape extends ExpressionFormatter
{

    /**
     * Stores the symbol table and labels in the fields inherited from ExpressionFormatter; every
     * ExpressionBuilder created later is given this same terms object, so the table must hold an
     * entry for each ordinal the formulas reference.
     */
    public CuboidShape(TermTable newTerms, LinkedHashMap<Integer, String> newLabels) {

        terms = newTerms;
        labels = newLabels;
    }


    /**
     * Builds the display label for each quantity, keyed by the SolidProperty3 ordinal. Renumbering
     * or reordering that enum changes every key here and in the term table.
     */
    public static LinkedHashMap<Integer, String> createLabels()
    {
        // A LinkedHashMap keeps insertion order, so iterating the labels yields the quantities in
        // the order listed below rather than in hash order.
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

        labels.put(SolidProperty3.SideA.ordinal(), translate("Krawędź podstawy I (długość)"));
        labels.put(SolidProperty3.SideB.ordinal(), translate("Krawędź podstawy II (szerokość)"));
        labels.put(SolidProperty3.Height.ordinal(), translate("Wysokość"));
        labels.put(SolidProperty3.Volume.ordinal(), translate("Objętość"));
        labels.put(SolidProperty3.Area.ordinal(), translate("Pole powierzchni"));
        labels.put(SolidProperty3.SpaceDiagonal.ordinal(), translate("Przekątna bryły"));
        labels.put(SolidProperty3.BaseArea.ordinal(), translate("Pole podstawy"));
        labels.put(SolidProperty3.BaseDiagonal.ordinal(), translate("Przekątna podstawy"));
        labels.put(SolidProperty3.FaceAArea.ordinal(), translate("Pole ściany bocznej I"));
        labels.put(SolidProperty3.FaceADiagonal.ordinal(), translate("Przekątna ściany bocznej I"));
        labels.put(SolidProperty3.FaceBArea.ordinal(), translate("Pole ściany bocznej II"));
        labels.put(SolidProperty3.FaceBDiagonal.ordinal(), translate("Przekątna ściany bocznej II"));
        labels.put(SolidProperty3.SpaceDiagonalAndBaseAngle.ordinal(), translate("Kąt między przekątną a podstawą"));
        labels.put(SolidProperty3.SpaceDiagonalAndHeightAngle.ordinal(), translate("Kąt między przekątną a wysokością"));

        return  labels;
    }



    /**
     * Registers, for each quantity ordinal, a symbol array, a colour from ShapeFactory and a
     * GeometryKind; the keys must match those used by createLabels and by the formula methods,
     * since the builders look terms up by ordinal.
     */
    public static TermTable createSymbolTable()
    {
        TermTable terms = new TermTable();

        // The three edges share one colour and the Side kind; the face areas and the total area
        // share another, and the two angles use the Angle kind, so related quantities are grouped
        // visually.
        terms.setTermKind(SolidProperty3.SideA.ordinal(), new String[] { translate("a") }, getOrange(), GeometryKind.Side);
        terms.setTermKind(SolidProperty3.SideB.ordinal(), new String[] { translate("b") }, getOrange(), GeometryKind.Side);
        terms.setTermKind(SolidProperty3.Height.ordinal(), new String[] { translate("c") }, getOrange(), GeometryKind.Side);
        terms.setTermKind(SolidProperty3.Volume.ordinal(), new String[] { translate("V") }, getAccentColor(), GeometryKind.Area);
        terms.setTermKind(SolidProperty3.Area.ordinal(), new String[] { translate("P") }, getRed2(), GeometryKind.Area);
        terms.setTermKind(SolidProperty3.SpaceDiagonal.ordinal(), new String[] { translate("d") }, getDefaultColor(), GeometryKind.Side);
        terms.setTermKind(SolidProperty3.BaseArea.ordinal(), new String[] { translate("P₁") }, getRed2(), GeometryKind.Area);
        terms.setTermKind(SolidProperty3.BaseDiagonal.ordinal(), new String[] { translate("d₁") }, getDefaultColor(), GeometryKind.Side);
        terms.setTermKind(SolidProperty3.FaceAArea.ordinal(), new String[] { translate("P₂") }, getRed2(), GeometryKind.Area);
        terms.setTermKind(SolidProperty3.FaceADiagonal.ordinal(), new String[] { translate("d₂") }, getDefaultColor(), GeometryKind.Side);
        terms.setTermKind(SolidProperty3.FaceBArea.ordinal(), new String[] { translate("P₃") }, getRed2(), GeometryKind.Area);
        terms.setTermKind(SolidProperty3.FaceBDiagonal.ordinal(), new String[] { translate("d₃") }, getDefaultColor(), GeometryKind.Side);
        terms.setTermKind(SolidProperty3.SpaceDiagonalAndBaseAngle.ordinal(), new String[] { translate("α") }, getViolet(), GeometryKind.Angle);
        terms.setTermKind(SolidProperty3.SpaceDiagonalAndHeightAngle.ordinal(), new String[] { translate("β") }, getViolet(), GeometryKind.Angle);

        return terms;
    }





    /**
     * The no-argument form passes three nulls, which leaves the value map null in the method
     * below, so buildWith receives null instead of an empty map.
     */
    public RenderedExpression prismSurfaceArea() { return prismSurfaceAreaWithValues(null, null, null); }


    // Pole powierzchni graniastosłupa = 2 pole podstawy + 2 pole ściany A + 2 pole ściany B
    public RenderedExpression prismSurfaceAreaWithValues(Numeric baseArea, Numeric faceAArea, Numeric faceBArea) {

        // Result is P = 2 * P₁ + 2 * P₂ + 2 * P₃; for a 3 by 4 by 5 box with P₁ = 12, P₂ = 15 and
        // P₃ = 20 this gives 24 + 30 + 40 = 94.
        ExpressionBuilder expression = new ExpressionBuilder(terms);

        // The left-hand side is the total area term; each following grouped call pairs a leading
        // token with a quantity ordinal, and the policy argument controls bracketing of that
        // quantity's operand.
        expression.load(termAt(SolidProperty3.Area.ordinal()));
        expression.addToken(" = ");

        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*", SolidProperty3.BaseArea.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("+");
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*", SolidProperty3.FaceAArea.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("+");
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*", SolidProperty3.FaceBArea.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

        // The map is created only when at least one argument is given and holds only the non-null
        // ones, so a partial call such as baseArea alone binds just that ordinal.
        HashMap<Integer, Numeric> values = null;
        if (baseArea != null || faceAArea != null || faceBArea != null)
        {
            values = new HashMap<>();

            if (baseArea != null) {
                values.put(SolidProperty3.BaseArea.ordinal(), baseArea);
            }
            if (faceAArea != null) {
                values.put(SolidProperty3.FaceAArea.ordinal(), faceAArea);
            }
            if (faceBArea != null) {
                values.put(SolidProperty3.FaceBArea.ordinal(), faceBArea);
            }
        }

        return expression.buildWith(values);
    }


    public RenderedExpression cuboidSurfaceArea() { return cuboidSurfaceAreaWithValues(null, null, null); }


    // Pole powierzchni prostopadłościanu = 2ab + 2ac + 2bc
    public RenderedExpression cuboidSurfaceAreaWithValues(Numeric sideA, Numeric sideB, Numeric height) {

        // Expands to 2ab + 2ac + 2bc, repeating the SideA, SideB and Height ordinals in two
        // products each; with a = 3, b = 4, c = 5 the products are 12, 15 and 20, giving 2 * 47 =
        // 94.
        ExpressionBuilder expression = new ExpressionBuilder(terms);

        expression.load(termAt(SolidProperty3.Area.ordinal()));
        expression.addToken(" = ");

        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*", SolidProperty3.SideA.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addTokenGroupedWithPolicy("*", SolidProperty3.SideB.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("+");
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*", SolidProperty3.SideA.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addTokenGroupedWithPolicy("*", SolidProperty3.Height.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("+");
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*", SolidProperty3.SideB.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addTokenGroupedWithPolicy("*", SolidProperty3.Height.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

        // Each argument is bound once by ordinal, so a value supplied for sideA fills both places
        // where that ordinal appears in the expansion.
        HashMap<Integer, Numeric> values = null;
        if (sideA != null || sideB != null || height != null)
        {
            values = new HashMap<>();

            if (sideA != null) {
                values.put(SolidProperty3.SideA.ordinal(), sideA);
            }
            if (sideB != null) {
                values.put(SolidProperty3.SideB.ordinal(), sideB);
            }
            if (height != null) {
                values.put(SolidProperty3.Height.ordinal(), height);
            }
        }

        return expression.buildWith(values);
    }


    public RenderedExpression solveSurfaceTerm(int quantity) { return solveSurfaceTermWithValues(quantity, null, null, null); }


    // Pole ściany = (pole powierzchni - 2 * pole ściany A - 2 * pole ściany B) / 2
    public RenderedExpression solveSurfaceTermWithValues(int quantity, Numeric surfaceArea, Numeric faceA, Numeric faceB) {

        // The unknown face area picks the other two face areas to subtract; quantity must be
        // BaseArea, FaceAArea or FaceBArea, because any other ordinal leaves both fields null and
        // faceAQuantity.ordinal() below throws a NullPointerException.
        SolidProperty3 faceAQuantity = null;
        SolidProperty3 faceBQuantity = null;

        // Solving P = 2P₁ + 2P₂ + 2P₃ for one face: with P = 94 and quantity BaseArea, the other
        // faces 15 and 20 give (94 - 30 - 40) / 2 = 12.
        if (quantity == SolidProperty3.BaseArea.ordinal()) {
            faceAQuantity = SolidProperty3.FaceAArea;
            faceBQuantity = SolidProperty3.FaceBArea;
        } else if (quantity == SolidProperty3.FaceAArea.ordinal()) {

            faceAQuantity = SolidProperty3.BaseArea;
            faceBQuantity = SolidProperty3.FaceBArea;

        } else if (quantity == SolidProperty3.FaceBArea.ordinal()) {

            faceAQuantity = SolidProperty3.BaseArea;
            faceBQuantity = SolidProperty3.FaceAArea;
        }

        ExpressionBuilder expression = new ExpressionBuilder(terms);

        // The numerator is the total area followed by the two doubled subtractions, and the
        // denominator is the constant 2; the total area is requested with NotDisplay while the
        // subtracted faces use IfNotSimpleOrRoot.
        expression.load(termAt(quantity));
        expression.addToken(" = ");
        expression.addToken(fractionStart);
        expression.addTokenGroupedWithPolicy(counterStart, SolidProperty3.Area.ordinal(), BracketPolicy.NotDisplay);
        expression.addToken("-");
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*", faceAQuantity.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("-");
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*", faceBQuantity.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken(counterEnd);
        expression.addToken(denominatorStart);
        expression.addToken("2");
        expression.addToken(denominatorEnd);
        expression.addToken(fractionEnd);

        HashMap<Integer, Numeric> values = null;
        // faceA and faceB are bound to whichever ordinals were chosen above, not to FaceAArea and
        // FaceBArea themselves; for quantity FaceAArea, the faceA argument lands on BaseArea.
        if (surfaceArea != null || faceA != null || faceB != null)
        {
            values = new HashMap<>();

            if (surfaceArea != null) {
                values.put(SolidProperty3.Area.ordinal(), surfaceArea);
            }
            if (faceA != null) {
                values.put(faceAQuantity.ordinal(), faceA);
            }
            if (faceB != null) {
                values.put(faceBQuantity.ordinal(), faceB);
            }
        }

        return expression.buildWith(values);
    }


    public RenderedExpression solveVolumeTerm(int term) { return solveVolumeTermWithValues(term, null, null); }


    // Pole ściany = objętość / krawędź do niej prostopadła
    public RenderedExpression solveVolumeTermWithValues(int term, Numeric volume, Numeric base) {

        // The perpendicular edge divides the volume: BaseArea pairs with Height and FaceAArea with
        // SideB, and every other term, not only FaceBArea, falls into the else branch and pairs
        // with SideA. With V = 60 and term FaceAArea, b = 4 gives 60 / 4 = 15.
        int baseQuantity = 0;

        if (term == SolidProperty3.BaseArea.ordinal()) {
            baseQuantity = SolidProperty3.Height.ordinal();
        } else if (term == SolidProperty3.FaceAArea.ordinal()) {
            baseQuantity = SolidProperty3.SideB.ordinal();
        } else {
            baseQuantity = SolidProperty3.SideA.ordinal();
        }


        ExpressionBuilder expression = new ExpressionBuilder(terms);

        expression.load(termAt(term));
        expression.addToken(" = ");
        expression.addToken(fractionStart);
        // Volume alone fills the numerator and the chosen edge alone fills the denominator, each
        // requested with NotDisplay.
        expression.addTokenGroupedWithPolicy(counterStart, SolidProperty3.Volume.ordinal(), BracketPolicy.NotDisplay);
        expression.addToken(counterEnd);
        expression.addTokenGroupedWithPolicy(denominatorStart, baseQuantity, BracketPolicy.NotDisplay);
        expression.addToken(denominatorEnd);
        expression.addToken(fractionEnd);

        HashMap<Integer, Numeric> values = null;
        // The base argument is stored under the edge ordinal chosen above, so the same parameter
        // means c, b or a depending on term.
        if (volume != null || base != null)
        {
            values = new HashMap<>();

            if (volume != null) {
                values.put(SolidProperty3.Volume.ordinal(), volume);
            }
            if (base != null) {
                values.put(baseQuantity, base);
            }
        }

        return expression.buildWith(values);
    }



    public RenderedExpression solveSideTerm(int quantity) { return solveSideTermWithValues(quantity, null, null, null); }


    /**
     * Solves 2ab + 2ac + 2bc = P for one edge by factoring it out: x = (P - 2yz) / (2y + 2z),
     * where y and z are the other two edges. Example for SideA with P = 94, b = 4, c = 5: (94 -
     * 40) / (8 + 10) = 54 / 18 = 3.
     */
    public RenderedExpression solveSideTermWithValues(int quantity, Numeric surface, Numeric sideA, Numeric sideB)
    {
        SolidProperty3 sideAQuantity = null;
        SolidProperty3 sideBQuantity = null;

        // quantity must be SideA, SideB or Height; any other ordinal leaves both companions null
        // and the ordinal() calls below throw a NullPointerException.
        if (quantity == SolidProperty3.SideA.ordinal()) {

            sideAQuantity = SolidProperty3.SideB;
            sideBQuantity = SolidProperty3.Height;

        } else if (quantity == SolidProperty3.SideB.ordinal()) {

            sideAQuantity = SolidProperty3.SideA;
            sideBQuantity = SolidProperty3.Height;
        }
        else if (quantity == SolidProperty3.Height.ordinal())
        {
            sideAQuantity = SolidProperty3.SideA;
            sideBQuantity = SolidProperty3.SideB;
        }



        ExpressionBuilder expression = new ExpressionBuilder(terms);

        expression.load(termAt(quantity));
        expression.addToken(" = ");
        // The two companion ordinals appear twice, once as a product in the numerator and once as
        // separate doubled terms in the denominator, so a single binding per ordinal fills all
        // four places.
        expression.addToken(fractionStart);
        expression.addTokenGroupedWithPolicy(counterStart, SolidProperty3.Area.ordinal(), BracketPolicy.NotDisplay);
        expression.addToken("-");
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*", sideAQuantity.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addTokenGroupedWithPolicy("*", sideBQuantity.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken(counterEnd);
        expression.addToken(denominatorStart);
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*", sideAQuantity.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("+");
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*", sideBQuantity.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken(denominatorEnd);
        expression.addToken(fractionEnd);

        // surface binds to the total area ordinal and sideA and sideB bind to the companion edges
        // chosen above, not necessarily to SideA and SideB.
        HashMap<Integer, Numeric> values = null;
        if (surface != null || sideA != null || sideB != null)
        {

            values = new HashMap<>();

            if (surface != null) {
                values.put(SolidProperty3.Area.ordinal(), surface);
            }

            if (sideA != null) {
                values.put(sideAQuantity.ordinal(), sideA);
            }

            if (sideB != null) {
                values.put(sideBQuantity.ordinal(), sideB);
            }
        }

        return expression.buildWith(values);
    }


    public RenderedExpression solveDiagonalTerm(int quantity) { return solveDiagonalTermWithValues(quantity, null, null, null); }


    /**
     * Solves d² = a² + b² + c² for one edge as the square root of d² minus the squares of the
     * other two. With d = 7, b = 3, c = 6 and quantity SideA: sqrt(49 - 9 - 36) = sqrt(4) = 2. The
     * same SideA, SideB or Height precondition as the solvers above applies, otherwise ordinal()
     * is called on null.
     */
    public RenderedExpression solveDiagonalTermWithValues(int quantity, Numeric surface, Numeric sideA, Numeric sideB)
    {
        SolidProperty3 sideAQuantity = null;
        SolidProperty3 sideBQuantity = null;

        if (quantity == SolidProperty3.SideA.ordinal()) {

            sideAQuantity = SolidProperty3.SideB;
            sideBQuantity = SolidProperty3.Height;

        } else if (quantity == SolidProperty3.SideB.ordinal()) {

            sideAQuantity = SolidProperty3.SideA;
            sideBQuantity = SolidProperty3.Height;
        }
        else if (quantity == SolidProperty3.Height.ordinal())
        {
            sideAQuantity = SolidProperty3.SideA;
            sideBQuantity = SolidProperty3.SideB;
        }



        ExpressionBuilder expression = new ExpressionBuilder(terms);

        expression.load(termAt(quantity));
        expression.addToken(" = ");
        // Squared operands use the IfNotNaturalOrPI policy instead of IfNotSimpleOrRoot used for
        // the products; the root opens before the diagonal, each operand is followed by a power of
        // 2, and sqrtEnd closes after the last square.
        expression.addTokenGroupedWithPolicy(sqrtStart, SolidProperty3.SpaceDiagonal.ordinal(), BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(powStart);
        expression.addToken("2");
        expression.addToken(powEnd);
        expression.addTokenGroupedWithPolicy("-", sideAQuantity.ordinal(), BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(powStart);
        expression.addToken("2");
        expression.addToken(powEnd);
        expression.addTokenGroupedWithPolicy("-", sideBQuantity.ordinal(), BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(powStart);
        expression.addToken("2");
        expression.addToken(powEnd);
        expression.addToken(sqrtEnd);

        HashMap<Integer, Numeric> values = null;
        // The parameter named surface is bound to the SpaceDiagonal ordinal, the quantity under
        // the root, and not to the area.
        if (surface != null || sideA != null || sideB != null)
        {

            values = new HashMap<>();

            if (surface != null) {
                values.put(SolidProperty3.SpaceDiagonal.ordinal(), surface);
            }

            if (sideA != null) {
                values.put(sideAQuantity.ordinal(), sideA);
            }

            if (sideB != null) {
                values.put(sideBQuantity.ordinal(), sideB);
            }
        }

        return expression.buildWith(values);
    }


    public RenderedExpression solveVolumeFactor(int factor) { return solveVolumeFactorWithValues(factor, null, null); }


    public RenderedExpression solveVolumeFactorWithValues(int factor, Numeric volume, Numeric product)
    {
        // Chooses the area whose product with factor gives the volume: Height pairs with BaseArea
        // and SideB with FaceAArea, and every other factor falls into the else branch with
        // FaceBArea. With V = 60 and factor Height, BaseArea 12 gives 60 / 12 = 5.
        int productQuantity = 0;

        if (factor == SolidProperty3.Height.ordinal()) {
            productQuantity = SolidProperty3.BaseArea.ordinal();
        } else if (factor == SolidProperty3.SideB.ordinal()) {
            productQuantity = SolidProperty3.FaceAArea.ordinal();
        }
        else
        {
            productQuantity = SolidProperty3.FaceBArea.ordinal();
        }


        ExpressionBuilder expression = new ExpressionBuilder(terms);

        expression.load(termAt(factor));
        expression.addToken(" = ");
        expression.addToken(fractionStart);
        expression.addTokenGroupedWithPolicy(counterStart, SolidProperty3.Volume.ordinal(), BracketPolicy.NotDisplay);
        expression.addToken(counterEnd);
        expression.addTokenGroupedWithPolicy(denominatorStart, productQuantity, BracketPolicy.NotDisplay);
        expression.addToken(denominatorEnd);
        expression.addToken(fractionEnd);

        HashMap<Integer, Numeric> values = null;
        // product is stored under the area ordinal picked above, so its meaning changes with
        // factor.
        if (volume != null || product != null)
        {
            values = new HashMap<>();

            if (volume != null) {
                values.put(SolidProperty3.Volume.ordinal(), volume);
            }
            if (product != null) {
                values.put(productQuantity, product);
            }
        }

        return expression.buildWith(values);
    }




    public RenderedExpression solveVolumeHeightTerm(int quantity) { return solveVolumeHeightTermWithValues(quantity, null, null, null); }


    /**
     * Divides the volume by the product of the other two edges, x = V / (yz). With V = 60 and
     * quantity Height, a = 3 and b = 4 give 60 / 12 = 5. quantity must be SideA, SideB or Height,
     * or ordinal() is called on null.
     */
    public RenderedExpression solveVolumeHeightTermWithValues(int quantity, Numeric volume, Numeric sideA, Numeric sideB)
    {
        SolidProperty3 sideAQuantity = null;
        SolidProperty3 sideBQuantity = null;

        if (quantity == SolidProperty3.SideA.ordinal()) {

            sideAQuantity = SolidProperty3.SideB;
            sideBQuantity = SolidProperty3.Height;

        } else if (quantity == SolidProperty3.SideB.ordinal()) {

            sideAQuantity = SolidProperty3.SideA;
            sideBQuantity = SolidProperty3.Height;
        }
        else if (quantity == SolidProperty3.Height.ordinal())
        {
            sideAQuantity = SolidProperty3.SideA;
            sideBQuantity = SolidProperty3.SideB;
        }



        ExpressionBuilder expression = new ExpressionBuilder(terms);

        expression.load(termAt(quantity));
        expression.addToken(" = ");
        expression.addToken(fractionStart);
        expression.addTokenGroupedWithPolicy(counterStart, SolidProperty3.Volume.ordinal(), BracketPolicy.NotDisplay);
        expression.addToken(counterEnd);
        // Both companion edges go into the denominator as a product, the first following
        // denominatorStart and the second following the multiplication token, each bracketed under
        // IfNotSimpleOrRoot.
        expression.addTokenGroupedWithPolicy(denominatorStart, sideAQuantity.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addTokenGroupedWithPolicy("*", sideBQuantity.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken(denominatorEnd);
        expression.addToken(fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (volume != null || sideA != null || sideB != null)
        {

            values = new HashMap<>();

            if (volume != null) {
                values.put(SolidProperty3.Volume.ordinal(), volume);
            }

            if (sideA != null) {
                values.put(sideAQuantity.ordinal(), sideA);
            }

            if (sideB != null) {
                values.put(sideBQuantity.ordinal(), sideB);
            }
        }

        return expression.buildWith(values);
    }



    public RenderedExpression spaceDiagonal() { return spaceDiagonalWithValues(null, null, null); }



    /**
     * Builds d = sqrt(a² + b² + c²) with the root spanning all three squares; for a = 2, b = 3, c
     * = 6 this is sqrt(4 + 9 + 36) = sqrt(49) = 7.
     */
    public RenderedExpression spaceDiagonalWithValues(Numeric sideA, Numeric sideB, Numeric height) {

        ExpressionBuilder expression = new ExpressionBuilder(terms);

        expression.load(termAt(SolidProperty3.SpaceDiagonal.ordinal()));
        expression.addToken(" = ");

        expression.addTokenGroupedWithPolicy(sqrtStart, SolidProperty3.SideA.ordinal(), BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(powStart);
        expression.addToken("2");
        expression.addToken(powEnd);
        expression.addTokenGroupedWithPolicy("+", SolidProperty3.SideB.ordinal(), BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(powStart);
        expression.addToken("2");
        expression.addToken(powEnd);
        expression.addTokenGroupedWithPolicy("+", SolidProperty3.Height.ordinal(), BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(powStart);
        expression.addToken("2");
        expression.addToken(powEnd);
        expression.addToken(sqrtEnd);


        HashMap<Integer, Numeric> values = null;
        if (sideA != null || sideB != null || height != null)
        {
            values = new HashMap<>();

            if (sideA != null) {
                values.put(SolidProperty3.SideA.ordinal(), sideA);
            }
            if (sideB != null) {
                values.put(SolidProperty3.SideB.ordinal(), sideB);
            }
            if (height != null) {
                values.put(SolidProperty3.Height.ordinal(), height);
            }
        }

        return expression.buildWith(values);
    }


    public RenderedExpression volumeProduct(int volumeQuantity) { return volumeProductWithValues(volumeQuantity, null, null); }


    /**
     * Writes the volume as a face area times its perpendicular edge: BaseArea pairs with Height,
     * FaceAArea with SideB, and any other value falls into the else branch with SideA.
     * volumeQuantity is therefore a face-area ordinal; for BaseArea 12 and c = 5 the result reads
     * V = 12 * 5 = 60.
     */
    public RenderedExpression volumeProductWithValues(int volumeQuantity, Numeric factorA, Numeric factorB) {

        int productQuantity = 0;

        if (volumeQuantity == SolidProperty3.BaseArea.ordinal())
        {
            productQuantity = SolidProperty3.Height.ordinal();
        } else if (volumeQuantity == SolidProperty3.FaceAArea.ordinal())
        {
            productQuantity = SolidProperty3.SideB.ordinal();

        }  else {

            productQuantity = SolidProperty3.SideA.ordinal();
        }


        ExpressionBuilder expression = new ExpressionBuilder(terms);

        expression.load(termAt(SolidProperty3.Volume.ordinal()));
        // The area term directly follows the equals sign, so factorA binds to volumeQuantity and
        // factorB to the edge chosen above.
        expression.addTokenGroupedWithPolicy(" = ", volumeQuantity, BracketPolicy.IfNotSimpleOrRoot);
        expression.addTokenGroupedWithPolicy("*", productQuantity, BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> values = null;
        if (factorA != null || factorB != null)
        {
            values = new HashMap<>();

            if (factorA != null) {
                values.put(volumeQuantity, factorA);
            }
            if (factorB != null) {
                values.put(productQuantity, factorB);
            }
        }

        return expression.buildWith(values);

    }


    public RenderedExpression volumeCuboid() {
        return volumeCuboidWithValues(null, null, null);
    }


    /**
     * Builds V = a * b * c; with a = 3, b = 4, c = 5 the product is 60, and each edge is bracketed
     * under IfNotSimpleOrRoot.
     */
    public RenderedExpression volumeCuboidWithValues(Numeric sideA, Numeric sideB, Numeric height)
    {
        ExpressionBuilder expression = new ExpressionBuilder(terms);

        expression.load(termAt(SolidProperty3.Volume.ordinal()));
        expression.addTokenGroupedWithPolicy(" = ", SolidProperty3.SideA.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addTokenGroupedWithPolicy("*", SolidProperty3.SideB.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        expression.addTokenGroupedWithPolicy("*", SolidProperty3.Height.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> values = null;
        // As in the other formulas, only non-null edges enter the map, and the map stays null when
        // all three are null.
        if (sideA != null || sideB != null || height != null)
        {
            values = new HashMap<>();

            if (sideA != null) {
                values.put(SolidProperty3.SideA.ordinal(), sideA);
            }
            if (sideB != null) {
                values.put(SolidProperty3.SideB.ordinal(), sideB);
            }
            if (height != null) {
                values.put(SolidProperty3.Height.ordinal(), height);
            }
        }

        return expression.buildWith(values);
    }

}
