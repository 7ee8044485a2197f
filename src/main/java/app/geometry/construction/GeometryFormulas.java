/*
 * Builds the formulas a coordinate-geometry construction shows on screen. Two static factories
 * build the tables of property names and display templates, both keyed by ConstructionProperty
 * ordinals and of the types the constructor takes. Each build method comes as a pair: the short
 * one passes nulls to its WithSubstitutions partner. The partner lays out token groups tied to
 * property labels with a new ExpressionBuilder, puts any given Numeric values into a map keyed by
 * those labels, and passes the map to buildWith. The lookup methods turn a point, line or vector
 * into the labels of its parts, and return -1 for anything they don't cover.
 */
package app.geometry.construction;

import android.annotation.SuppressLint;

import app.RenderedExpression;
import app.TermTable;
import app.equation.ColorPalette;
import app.equation.FormulaRenderer;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import app.i18n.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Apart from the translated variable label, each build call works on its own fresh
 * ExpressionBuilder over the shared terms table, so calls don't carry state between them.
 * Substitution maps are HashMap<Integer, Numeric>, and the annotation turns off Android lint's
 * advice to use SparseArray for integer keys.
 */
@SuppressLint("UseSparseArrays")
public class GeometryFormulas extends FormulaRenderer {

    /**
     * Translated once, when the instance is created, and used as the x variable in the point-slope
     * formula. An instance made before a language change keeps the old value.
     */
    private final String variableLabel = Translator.translate("x");

    /**
     * Stores the shared tables in fields that are not declared here, so they are inherited from
     * FormulaRenderer. They are kept by reference, so later changes the caller makes to these
     * objects show up in every formula built afterwards.
     */
    public GeometryFormulas(TermTable terms, LinkedHashMap<Integer, String> labels) {
        this.terms = terms;
        this.labels = labels;
    }

    /**
     * Builds the readable name of each property, keyed by ConstructionProperty ordinal.
     * LinkedHashMap keeps insertion order, so iterating it yields the properties in the order
     * written here. Most names are a translated phrase followed by a suffix such as " A" or " AB"
     * that is added after translation, so the suffix is the same in every language. Properties
     * with no entry here, such as the Segment values, get no name from this map.
     */
    public static LinkedHashMap<Integer, String> createLabels() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

        labels.put(ConstructionProperty.PointA.ordinal(), Translator.translate("Punkt") + " A");
        labels.put(ConstructionProperty.PointAX.ordinal(), Translator.translate("Współrzędna x punktu") + " A");
        labels.put(ConstructionProperty.PointAY.ordinal(), Translator.translate("Współrzędna y punktu") + " A");
        labels.put(ConstructionProperty.PointB.ordinal(), Translator.translate("Punkt") + " B");
        labels.put(ConstructionProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " B");
        labels.put(ConstructionProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " B");
        labels.put(ConstructionProperty.PointC.ordinal(), Translator.translate("Punkt") + " C");
        labels.put(ConstructionProperty.PointCX.ordinal(), Translator.translate("Współrzędna x punktu") + " C");
        labels.put(ConstructionProperty.PointCY.ordinal(), Translator.translate("Współrzędna y punktu") + " C");

        labels.put(ConstructionProperty.PointZ.ordinal(), Translator.translate("Punkt") + " Z");
        labels.put(ConstructionProperty.PointZX.ordinal(), Translator.translate("Współrzędna x punktu") + " Z");
        labels.put(ConstructionProperty.PointZY.ordinal(), Translator.translate("Współrzędna y punktu") + " Z");

        labels.put(ConstructionProperty.VectorU.ordinal(), Translator.translate("Wektor przesunięcia"));
        labels.put(ConstructionProperty.VectorUX.ordinal(), Translator.translate("Współrzędna x wektora") + " u");
        labels.put(ConstructionProperty.VectorUY.ordinal(), Translator.translate("Współrzędna y wektora") + " u");

        labels.put(ConstructionProperty.VectorV.ordinal(), Translator.translate("Wektor") + " v");
        labels.put(ConstructionProperty.VectorVX.ordinal(), Translator.translate("Współrzędna x wektora") + " v");
        labels.put(ConstructionProperty.VectorVY.ordinal(), Translator.translate("Współrzędna y wektora") + " v");

        // The reflected point's names use the primed suffix A', matching the primed symbol in its
        // display template.
        labels.put(ConstructionProperty.PointAReflected.ordinal(), Translator.translate("Punkt") + " A'");
        labels.put(ConstructionProperty.PointAXReflected.ordinal(), Translator.translate("Współrzędna x punktu") + " A'");
        labels.put(ConstructionProperty.PointAYReflected.ordinal(), Translator.translate("Współrzędna y punktu") + " A'");

        labels.put(ConstructionProperty.Midpoint.ordinal(), Translator.translate("Środek odcinka"));
        labels.put(ConstructionProperty.MidpointX.ordinal(), Translator.translate("Współrzędna x środka odcinka"));
        labels.put(ConstructionProperty.MidpointY.ordinal(), Translator.translate("Współrzędna y środka odcinka"));

        labels.put(ConstructionProperty.LengthAB.ordinal(), Translator.translate("Długość odcinka") + " AB");
        labels.put(ConstructionProperty.LengthAS.ordinal(), Translator.translate("Długość odcinka") + " AS");
        labels.put(ConstructionProperty.LengthBS.ordinal(), Translator.translate("Długość odcinka") + " BS");
        labels.put(ConstructionProperty.LengthAC.ordinal(), Translator.translate("Długość odcinka") + " AC");

        labels.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " AB");
        labels.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " AB");
        labels.put(ConstructionProperty.LineABGeneralCoefficientA.ordinal(), Translator.translate("Współczynnik") + " AB I");
        labels.put(ConstructionProperty.LineABGeneralCoefficientB.ordinal(), Translator.translate("Współczynnik") + " AB II");
        labels.put(ConstructionProperty.LineABGeneralCoefficientC.ordinal(), Translator.translate("Współczynnik") + " AB III");

        labels.put(ConstructionProperty.BisectorAB.ordinal(), Translator.translate("Równanie symetralnej odcinka") + " AB");
        labels.put(ConstructionProperty.BisectorABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy symetralnej odcinka") + " AB");

        // String.format fills the %s slots after translation, so every translated phrase must keep
        // two %s slots in this order: segment first, then point. A phrase with more slots than
        // arguments throws MissingFormatArgumentException, and one with fewer silently drops a
        // name.
        labels.put(ConstructionProperty.PerpendicularLineAB.ordinal(), String.format(Translator.translate("Równanie prostej prostopadłej do %s przechodzącej przez punkt %s"), "AB", "Z"));
        labels.put(ConstructionProperty.PerpendicularLineABCoefficientA.ordinal(), String.format(Translator.translate("Współczynnik kierunkowy prostej prostopadłej do %s"), "AB"));

        labels.put(ConstructionProperty.ParallelLineAB.ordinal(), String.format(Translator.translate("Równanie prostej równoległej do %s przechodzącej przez punkt %s"), "AB", "Z"));
        labels.put(ConstructionProperty.ParallelLLineABCoefficientA.ordinal(), String.format(Translator.translate("Współczynnik kierunkowy prostej równoległej do %s"), "AB"));

        // This phrase takes the point name first and the line second, the reverse of the two
        // perpendicular and parallel line entries above.
        labels.put(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), String.format(Translator.translate("Odległość punktu %s od prostej %s"), "Z", "AB"));

        labels.put(ConstructionProperty.LineABReflected.ordinal(), Translator.translate("Równanie prostej przekształconej"));
        labels.put(ConstructionProperty.LineABReflectedCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej przekształconej"));

        // The AC line's equation and slope are named with the suffix l, matching its display
        // symbol, while its three general coefficients keep AC in their names.
        labels.put(ConstructionProperty.LineAC.ordinal(), Translator.translate("Równanie prostej") + " l");
        labels.put(ConstructionProperty.LineACCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " l");
        labels.put(ConstructionProperty.LineACGeneralCoefficientA.ordinal(), Translator.translate("Współczynnik") + " AC I");
        labels.put(ConstructionProperty.LineACGeneralCoefficientB.ordinal(), Translator.translate("Współczynnik") + " AC II");
        labels.put(ConstructionProperty.LineACGeneralCoefficientC.ordinal(), Translator.translate("Współczynnik") + " AC III");
        labels.put(ConstructionProperty.AngleBetweenLines.ordinal(), Translator.translate("Kąt między prostymi"));

        labels.put(ConstructionProperty.LineAngleBisector.ordinal(), Translator.translate("Równanie dwusiecznej kąta"));
        labels.put(ConstructionProperty.LineAngleBisectorCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy dwusiecznej kąta"));

        labels.put(ConstructionProperty.DistanceBetweenLines.ordinal(), Translator.translate("Odległość między prostymi"));
        labels.put(ConstructionProperty.DescriptiveCondition.ordinal(), Translator.translate("Wzajemne położenie"));

        return labels;
    }

    /**
     * Builds the display template for each property: the token array that renders its symbol, and
     * its colour. A coordinate becomes a translated base letter followed by the point name between
     * TokenTags.subStart and subEnd. For example, PointAX renders as x with A in subscript, and
     * only the x goes through Translator. Points, lengths, lines and distances use the grid
     * colour, coefficients use the accent colour, and the angle uses the primary colour.
     */
    public static TermTable createFormulaTemplates() {
        TermTable formulas = new TermTable();

        formulas.setTermDisplay(ConstructionProperty.PointA.ordinal(), new String[]{Translator.translate("A")}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.PointAX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A", TokenTags.subEnd}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.PointAY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A", TokenTags.subEnd}, ColorPalette.getGridColor());

        formulas.setTermDisplay(ConstructionProperty.PointB.ordinal(), new String[]{Translator.translate("B")}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "B", TokenTags.subEnd}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "B", TokenTags.subEnd}, ColorPalette.getGridColor());

        formulas.setTermDisplay(ConstructionProperty.PointC.ordinal(), new String[]{Translator.translate("C")}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.PointCX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "C", TokenTags.subEnd}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.PointCY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "C", TokenTags.subEnd}, ColorPalette.getGridColor());

        formulas.setTermDisplay(ConstructionProperty.PointAXReflected.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.PointAYReflected.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.PointAReflected.ordinal(), new String[]{Translator.translate("A'")}, ColorPalette.getGridColor());

        formulas.setTermDisplay(ConstructionProperty.Midpoint.ordinal(), new String[]{Translator.translate("S")}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.MidpointX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "S", TokenTags.subEnd}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.MidpointY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "S", TokenTags.subEnd}, ColorPalette.getGridColor());

        formulas.setTermDisplay(ConstructionProperty.PointZ.ordinal(), new String[]{Translator.translate("Z")}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.PointZX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "Z", TokenTags.subEnd}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.PointZY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "Z", TokenTags.subEnd}, ColorPalette.getGridColor());

        // Lengths and segments get separate entries. The length symbol puts the segment name
        // between bars, while the Segment entries carry the bare name and have no entry in
        // createLabels.
        formulas.setTermDisplay(ConstructionProperty.LengthAB.ordinal(), new String[]{Translator.translate("|AB|")}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.SegmentAB.ordinal(), new String[]{Translator.translate("AB")}, ColorPalette.getGridColor());

        formulas.setTermDisplay(ConstructionProperty.LengthAS.ordinal(), new String[]{Translator.translate("|AS|")}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.SegmentAS.ordinal(), new String[]{Translator.translate("AS")}, ColorPalette.getGridColor());

        formulas.setTermDisplay(ConstructionProperty.LengthBS.ordinal(), new String[]{Translator.translate("|BS|")}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.SegmentBS.ordinal(), new String[]{Translator.translate("BS")}, ColorPalette.getGridColor());

        formulas.setTermDisplay(ConstructionProperty.LengthAC.ordinal(), new String[]{Translator.translate("|AC|")}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.SegmentAC.ordinal(), new String[]{Translator.translate("AC")}, ColorPalette.getGridColor());

        // Line properties use setTermLabel, which takes an extra hint string listing sample
        // equation forms. Only the prefix of the hint is translated, and the sample equations stay
        // as they are. Every line property below repeats the same hint.
        formulas.setTermLabel(ConstructionProperty.LineAB.ordinal(), new String[]{Translator.translate("k"), TokenTags.subStart, "AB", TokenTags.subEnd}, ColorPalette.getGridColor(), Translator.translate("np.") + " y=ax+b, x=4, ax+by+c=0");
        formulas.setTermDisplay(ConstructionProperty.LineABCoefficientA.ordinal(), new String[]{Translator.translate("a")}, ColorPalette.getAccentColor());
        formulas.setTermDisplay(ConstructionProperty.LineABGeneralCoefficientA.ordinal(), new String[]{Translator.translate("A")}, ColorPalette.getAccentColor());
        formulas.setTermDisplay(ConstructionProperty.LineABGeneralCoefficientB.ordinal(), new String[]{Translator.translate("B")}, ColorPalette.getAccentColor());
        formulas.setTermDisplay(ConstructionProperty.LineABGeneralCoefficientC.ordinal(), new String[]{Translator.translate("C")}, ColorPalette.getAccentColor());

        // The bisector's symbol is a primed k with the midpoint's own symbol S as subscript. Its
        // slope gets subscript 1, so it renders differently from AB's plain a.
        formulas.setTermLabel(ConstructionProperty.BisectorAB.ordinal(), new String[]{Translator.translate("k'"), TokenTags.subStart, "S", TokenTags.subEnd}, ColorPalette.getGridColor(), Translator.translate("np.") + " y=ax+b, x=4, ax+by+c=0");
        formulas.setTermDisplay(ConstructionProperty.BisectorABCoefficientA.ordinal(), new String[]{Translator.translate("a"), TokenTags.subStart, "1", TokenTags.subEnd}, ColorPalette.getAccentColor());

        formulas.setTermLabel(ConstructionProperty.PerpendicularLineAB.ordinal(), new String[]{Translator.translate("k'"), TokenTags.subStart, "AB", TokenTags.subEnd}, ColorPalette.getGridColor(), Translator.translate("np.") + " y=ax+b, x=4,  ax+by+c=0");
        formulas.setTermDisplay(ConstructionProperty.PerpendicularLineABCoefficientA.ordinal(), new String[]{Translator.translate("a"), TokenTags.subStart , "2", TokenTags.subEnd}, ColorPalette.getAccentColor());

        formulas.setTermLabel(ConstructionProperty.ParallelLineAB.ordinal(), new String[]{Translator.translate("k''"), TokenTags.subStart, "AB", TokenTags.subEnd}, ColorPalette.getGridColor(), Translator.translate("np.") + " y=ax+b, x=4,  ax+by+c=0");
        formulas.setTermDisplay(ConstructionProperty.ParallelLLineABCoefficientA.ordinal(), new String[]{Translator.translate("a"), TokenTags.subStart, "3", TokenTags.subEnd}, ColorPalette.getAccentColor());

        formulas.setTermDisplay(ConstructionProperty.VectorU.ordinal(), new String[]{Translator.translate("u")}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.VectorUX.ordinal(), new String[]{Translator.translate("u"), TokenTags.subStart, "x", TokenTags.subEnd}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.VectorUY.ordinal(), new String[]{Translator.translate("u"), TokenTags.subStart, "y", TokenTags.subEnd}, ColorPalette.getGridColor());

        formulas.setTermDisplay(ConstructionProperty.VectorV.ordinal(), new String[]{Translator.translate("v")}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.VectorVX.ordinal(), new String[]{Translator.translate("v"), TokenTags.subStart, "x", TokenTags.subEnd}, ColorPalette.getGridColor());
        formulas.setTermDisplay(ConstructionProperty.VectorVY.ordinal(), new String[]{Translator.translate("v"), TokenTags.subStart, "y", TokenTags.subEnd}, ColorPalette.getGridColor());

        formulas.setTermLabel(ConstructionProperty.LineABReflected.ordinal(), new String[]{Translator.translate("l")}, ColorPalette.getGridColor(), Translator.translate("np.") + " y=ax+b, x=4,  ax+by+c=0");
        formulas.setTermDisplay(ConstructionProperty.LineABReflectedCoefficientA.ordinal(), new String[]{Translator.translate("a"), TokenTags.subStart , "2", TokenTags.subEnd}, ColorPalette.getAccentColor());

        formulas.setTermLabel(ConstructionProperty.LineAC.ordinal(), new String[]{Translator.translate("l")}, ColorPalette.getGridColor(), Translator.translate("np.") + " y=ax+b, x=4,  ax+by+c=0");
        formulas.setTermDisplay(ConstructionProperty.LineACCoefficientA.ordinal(), new String[]{Translator.translate("a"), TokenTags.subStart , "2", TokenTags.subEnd}, ColorPalette.getAccentColor());
        // The AC line's general coefficients render as D, E and F, different from AB's A, B and C.
        // This lets a formula that uses both lines tell their coefficients apart.
        formulas.setTermDisplay(ConstructionProperty.LineACGeneralCoefficientA.ordinal(), new String[]{Translator.translate("D")}, ColorPalette.getAccentColor());
        formulas.setTermDisplay(ConstructionProperty.LineACGeneralCoefficientB.ordinal(), new String[]{Translator.translate("E")}, ColorPalette.getAccentColor());
        formulas.setTermDisplay(ConstructionProperty.LineACGeneralCoefficientC.ordinal(), new String[]{Translator.translate("F")}, ColorPalette.getAccentColor());

        formulas.setTermDisplay(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), new String[]{Translator.translate("d"), TokenTags.subStart, "Z,AB", TokenTags.subEnd}, ColorPalette.getGridColor());

        formulas.setTermDisplay(ConstructionProperty.AngleBetweenLines.ordinal(), new String[]{Translator.translate("α")}, ColorPalette.getPrimaryColor());

        formulas.setTermLabel(ConstructionProperty.LineAngleBisector.ordinal(), new String[]{Translator.translate("m")}, ColorPalette.getGridColor(), Translator.translate("np.") + " y=ax+b, x=4,  ax+by+c=0");
        formulas.setTermDisplay(ConstructionProperty.LineAngleBisectorCoefficientA.ordinal(), new String[]{Translator.translate("a")}, ColorPalette.getAccentColor());

        formulas.setTermDisplay(ConstructionProperty.DistanceBetweenLines.ordinal(), new String[]{Translator.translate("d")}, ColorPalette.getGridColor());

        // The descriptive answer's symbol is a translated abbreviation rather than a mathematical
        // letter, and it uses the same grid colour as the measured values.
        formulas.setTermDisplay(ConstructionProperty.DescriptiveCondition.ordinal(), new String[]{Translator.translate("Odp")}, ColorPalette.getGridColor());

        return formulas;
    }

    /**
     * Renders result = |(a - b)/(1 + a*b)|, the expression for the tangent of the angle between
     * two lines with slopes a and b. Example with a = 2 and b = -3: |(2 - (-3))/(1 + 2*(-3))| =
     * |5/(-5)| = 1. Each Numeric is optional and only non-null ones are substituted, so any mix of
     * symbols and numbers can be shown.
     */
    public RenderedExpression buildAbsoluteValueFormulaWithSubstitutions(int resultLabel, int aLabel, int bLabel, Numeric aValue, Numeric bValue, Numeric resultValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // result = |(a - b) / (1 + a * b)|
        if (resultValue == null) {
            // With no result value, the target is loaded from its template, so its symbol shows.
            // With a value, it is added as a group keyed by resultLabel so the value can take its
            // place, using the IfNotNaturalOrPI bracket policy.
            builder.addToken(TokenTags.tgName);
            builder.load(termAt(resultLabel));
        } else
            builder.addTokenGroupedWithPolicy(TokenTags.tgName, resultLabel, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(" = ");
        builder.addToken("|");

        // The fraction tags must nest as fractionStart, numerator between counterStart and
        // counterEnd, denominator between denominatorStart and denominatorEnd, then fractionEnd.
        // Here counterStart is itself the prefix of a's group, so a opens the numerator with
        // NotDisplay. b follows the minus sign under IfNotSimpleOrRoot.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, aLabel, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("-", bLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("1");
        // a and b each appear twice in the layout, in the numerator and the denominator, but below
        // each gets only one substitution entry, keyed by its label.
        builder.addTokenGroupedWithPolicy("+", aLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", bLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        builder.addToken("|");

        // The map stays null when no value is given, so buildWith receives null for a purely
        // symbolic formula. Otherwise only the values that were supplied are put in. Every builder
        // below uses the same pattern.
        HashMap<Integer, Numeric> substitutions = null;

        if (aValue != null || bValue != null || resultValue != null) {
            substitutions = new HashMap<>();
            if (aValue != null) substitutions.put(aLabel, aValue);
            if (bValue != null) substitutions.put(bLabel, bValue);
            if (resultValue != null) substitutions.put(resultLabel, resultValue);
        }

        return builder.buildWith(substitutions);
    }

    /**
     * Symbolic form of the distance between parallel lines: all four values are null, so only
     * symbols render.
     */
    public RenderedExpression buildQuadraticRootFormula(int targetLabel, int aLabel, int bLabel) {
        return buildQuadraticRootFormulaWithSubstitutions(targetLabel, aLabel, bLabel, null, null, null, null);
    }

    /**
     * Renders the distance between two parallel lines, |C1 - C2| / sqrt(A^2 + B^2). A, B and C1
     * come from the line in aLabel, and bLabel supplies only its C. Both lines must be ones that
     * getCoefficientA, getCoefficientB and getCoefficientC recognise, otherwise the labels are -1.
     * Example: for 3x+4y+2=0 and 3x+4y-8=0 the result is |2-(-8)| / sqrt(9+16) = 10/5 = 2.
     */
    public RenderedExpression buildQuadraticRootFormulaWithSubstitutions(int targetLabel, int aLabel, int bLabel, Numeric aValue, Numeric bValue, Numeric cValue, Numeric dValue) {
        // The labels for A, B and the first C all come from the line in aLabel. The line in bLabel
        // only supplies the C that is subtracted in the numerator.
        int aNegatedLabel = getCoefficientA(aLabel);
        int bLabelB = getCoefficientB(aLabel);
        int cLabel = getCoefficientC(aLabel);
        int bLabelC = getCoefficientC(bLabel);
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // target = |C1 - C2| / sqrt(A^2 + B^2)
        builder.load(termAt(targetLabel));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        // The opening bar of |C1 - C2| is the prefix of C1's group with NotDisplay. C2 follows the
        // minus sign under IfNotSimpleOrRoot, and the closing bar is its own token.
        builder.addTokenGroupedWithPolicy("|", cLabel, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" - ", bLabelC, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("|");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);

        // sqrtStart is the prefix of A's group. A and B are each followed by a power block holding
        // 2, which gives sqrt(A^2 + B^2). Both use IfNotNaturalOrPI, while the numerator uses
        // IfNotSimpleOrRoot.
        builder.addTokenGroupedWithPolicy(TokenTags.sqrtStart, aNegatedLabel, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addTokenGroupedWithPolicy("+", bLabelB, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.sqrtEnd);

        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> substitutions = null;

        // aValue fills A, bValue fills B, cValue fills the first line's C, and dValue fills the
        // second line's C.
        if (aValue != null || bValue != null || cValue != null || dValue != null) {
            substitutions = new HashMap<>();
            if (aValue != null) substitutions.put(aNegatedLabel, aValue);
            if (bValue != null) substitutions.put(bLabelB, bValue);
            if (cValue != null) substitutions.put(cLabel, cValue);
            if (dValue != null) substitutions.put(bLabelC, dValue);
        }

        return builder.buildWith(substitutions);
    }

    /**
     * Symbolic two-point line equation through the points given by aLabel and bLabel.
     */
    public RenderedExpression buildPointSlopeFormula(int aLabel, int bLabel) {
        return buildPointSlopeFormulaWithSubstitutions(aLabel, bLabel, null, null, null, null);
    }

    /**
     * Renders the two-point equation (xB - xA)(y - yA) = (yB - yA)(x - xA), where A is aLabel's
     * point and B is bLabel's. Example with A(1,2) and B(3,6): (3-1)(y-2) = (6-2)(x-1), so 2(y-2)
     * = 4(x-1), which gives y = 2x. There is no division, so a vertical pair such as A(1,2),
     * B(1,5) gives 0(y-2) = 3(x-1), which is x = 1. Both labels must be points that getXCoordinate
     * and getYCoordinate know, or the groups get -1 labels.
     */
    public RenderedExpression buildPointSlopeFormulaWithSubstitutions(int aLabel, int bLabel, Numeric firstXValue, Numeric firstYValue, Numeric secondXValue, Numeric secondYValue) {
        int aX = getXCoordinate(aLabel);
        int aY = getYCoordinate(aLabel);
        int bX = getXCoordinate(bLabel);
        int bY = getYCoordinate(bLabel);

        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // The opening bracket is the prefix of xB's group, so "(", xB, " - ", xA, ")" form the
        // first factor. The second factor's "(" follows directly, so the two brackets sit side by
        // side with no multiplication sign between them.
        builder.addTokenGroupedWithPolicy("(", bX, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" - ", aX, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken("(");
        // The y variable is added as a plain token, while the x on the right-hand side comes from
        // the translated variableLabel field.
        builder.addToken("y");
        builder.addTokenGroupedWithPolicy(" - ", aY, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken(" = ");
        builder.addTokenGroupedWithPolicy("(", bY, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" - ", aY, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken("(");
        builder.addToken(variableLabel);
        builder.addTokenGroupedWithPolicy(" - ", aX, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");

        HashMap<Integer, Numeric> substitutions = null;

        // firstXValue and firstYValue fill A's coordinates, and secondXValue and secondYValue fill
        // B's.
        if (firstXValue != null || firstYValue != null || secondXValue != null || secondYValue != null) {
            substitutions = new HashMap<>();
            if (firstXValue != null) substitutions.put(aX, firstXValue);
            if (firstYValue != null) substitutions.put(aY, firstYValue);
            if (secondXValue != null) substitutions.put(bX, secondXValue);
            if (secondYValue != null) substitutions.put(bY, secondYValue);
        }

        return builder.buildWith(substitutions);
    }

    /**
     * Symbolic form of translating a function by the vector in vectorLabel.
     */
    public RenderedExpression buildTransformedFunctionFormula(int functionLabel, int vectorLabel) {
        return buildTransformedFunctionFormulaWithSubstitutions(functionLabel, vectorLabel, null, null);
    }

    /**
     * Renders g(x) = f(x - ux) + uy, the graph of f shifted by the vector [ux, uy]. Example with u
     * = [2, -1]: the value is f(x - 2) - 1, which moves the graph right by 2 and down by 1.
     * vectorLabel must be VectorU or VectorV, or both component labels are -1. The tokens g, f and
     * x are plain and not translated.
     */
    public RenderedExpression buildTransformedFunctionFormulaWithSubstitutions(int functionLabel, int vectorLabel, Numeric xValue, Numeric yValue) {
        int vectorAbsoluteX = getAbsoluteX(vectorLabel);
        int vectorAbsoluteY = getAbsoluteY(vectorLabel);

        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.addToken("g");
        builder.addToken("(");
        builder.addToken("x");
        builder.addToken(")");
        builder.addToken(" = ");
        builder.addToken("f");
        builder.addToken("(");
        builder.addToken("x");
        builder.addTokenGroupedWithPolicy("-", vectorAbsoluteX, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy("+", vectorAbsoluteY, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> substitutions = null;

        // xValue fills the horizontal component and yValue fills the vertical one.
        if (xValue != null || yValue != null) {
            substitutions = new HashMap<>();
            if (xValue != null) substitutions.put(vectorAbsoluteX, xValue);
            if (yValue != null) substitutions.put(vectorAbsoluteY, yValue);
        }

        return builder.buildWith(substitutions);
    }

    /**
     * Symbolic form of a midpoint coordinate.
     */
    public RenderedExpression buildMidpointCoordinateFormula(int targetLabel) {
        return buildMidpointCoordinateFormulaWithSubstitutions(targetLabel, null, null);
    }

    /**
     * Renders a midpoint coordinate as the average of the matching coordinates of A and B: target
     * = (a + b)/2. Only MidpointX selects the x labels; every other target, including a label that
     * is not a midpoint, uses PointAY and PointBY. Example with A(1,4) and B(5,8): xS = (1+5)/2 =
     * 3 and yS = (4+8)/2 = 6.
     */
    public RenderedExpression buildMidpointCoordinateFormulaWithSubstitutions(int targetLabel, Numeric firstValue, Numeric secondValue) {
        int aLabel = targetLabel == ConstructionProperty.MidpointX.ordinal() ? ConstructionProperty.PointAX.ordinal() : ConstructionProperty.PointAY.ordinal();
        int bLabel = targetLabel == ConstructionProperty.MidpointX.ordinal() ? ConstructionProperty.PointBX.ordinal() : ConstructionProperty.PointBY.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(targetLabel));
        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);

        // Both numerator terms use IfNotSimpleOrRoot here, while the other fractions in this class
        // open their numerator group with NotDisplay.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, aLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", bLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> substitutions = null;

        // firstValue fills A's coordinate and secondValue fills B's.
        if (firstValue != null || secondValue != null) {
            substitutions = new HashMap<>();
            if (firstValue != null) substitutions.put(aLabel, firstValue);
            if (secondValue != null) substitutions.put(bLabel, secondValue);
        }

        return builder.buildWith(substitutions);
    }

    /**
     * Symbolic form of the half-segment length.
     */
    public RenderedExpression buildHalfSegmentLengthFormula() {
        return buildHalfSegmentLengthFormulaWithSubstitution(null);
    }

    /**
     * Renders |AS| = |AB|/2 with fixed labels. Example: |AB| = 10 gives |AS| = 5. Only |AB| can
     * take a value; the target stays a symbol.
     */
    public RenderedExpression buildHalfSegmentLengthFormulaWithSubstitution(Numeric abValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(ConstructionProperty.LengthAS.ordinal()));
        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);

        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ConstructionProperty.LengthAB.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> substitutions = null;

        if (abValue != null) {
            substitutions = new HashMap<>();
            substitutions.put(ConstructionProperty.LengthAB.ordinal(), abValue);
        }

        return builder.buildWith(substitutions);
    }

    /**
     * Supplies only the first two of the four value slots; the last two are passed as null.
     */
    public RenderedExpression buildLineCoefficientFormula(int targetLabel, int pointLabel, Numeric aValue, Numeric bValue) {
        return buildLineCoefficientFormulaWithSubstitutions(targetLabel, pointLabel, aValue, bValue, null, null);
    }

    /**
     * Hands off to the inherited buildLinearCombination, passing the point's x and y labels and
     * the line's slope label from getSlope. targetLabel must be a line that getSlope knows and
     * pointLabel a point that getXCoordinate knows; otherwise -1 labels are passed on. The four
     * values go through in order, unchanged.
     */
    public RenderedExpression buildLineCoefficientFormulaWithSubstitutions(int targetLabel, int pointLabel, Numeric aValue, Numeric bValue, Numeric cValue, Numeric dValue) {
        return buildLinearCombination(targetLabel, pointLabel, getXCoordinate(pointLabel), getYCoordinate(pointLabel), getSlope(targetLabel),
                aValue, bValue, cValue, dValue);
    }

    /**
     * Symbolic form of recovering an endpoint coordinate.
     */
    public RenderedExpression buildReflectedCoordinateFormula(int targetLabel) {
        return buildReflectedCoordinateFormulaWithSubstitutions(targetLabel, null, null);
    }

    /**
     * Recovers one endpoint of segment AB from the midpoint and the other endpoint: target = 2*S -
     * other, which is the midpoint formula solved for an endpoint. Example with S(3,6) and B(5,8):
     * xA = 2*3 - 5 = 1 and yA = 2*6 - 8 = 4. PointAX pairs with PointBX, PointAY with PointBY, and
     * PointBX with PointAX; every other target falls to the last branch and is handled like
     * PointBY.
     */
    public RenderedExpression buildReflectedCoordinateFormulaWithSubstitutions(int targetLabel, Numeric midpointValue, Numeric pointValue) {
        int midpointLabel;
        int pointLabel;

        if (targetLabel == ConstructionProperty.PointAX.ordinal()) {
            pointLabel = ConstructionProperty.PointBX.ordinal();
            midpointLabel = ConstructionProperty.MidpointX.ordinal();
        } else if (targetLabel == ConstructionProperty.PointAY.ordinal()) {
            pointLabel = ConstructionProperty.PointBY.ordinal();
            midpointLabel = ConstructionProperty.MidpointY.ordinal();
        } else if (targetLabel == ConstructionProperty.PointBX.ordinal()) {
            pointLabel = ConstructionProperty.PointAX.ordinal();
            midpointLabel = ConstructionProperty.MidpointX.ordinal();
        } else {
            pointLabel = ConstructionProperty.PointAY.ordinal();
            midpointLabel = ConstructionProperty.MidpointY.ordinal();
        }

        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(targetLabel));
        builder.addToken(" = ");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", midpointLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" - ", pointLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> substitutions = null;

        // midpointValue fills the coordinate of S, and pointValue fills the other endpoint's
        // coordinate.
        if (midpointValue != null || pointValue != null) {
            substitutions = new HashMap<>();
            if (midpointValue != null) substitutions.put(midpointLabel, midpointValue);
            if (pointValue != null) substitutions.put(pointLabel, pointValue);
        }

        return builder.buildWith(substitutions);
    }

    /**
     * The arguments are passed on in a new order: offsetBLabel becomes firstLabel, bLabel becomes
     * secondLabel and offsetALabel becomes thirdLabel. No values are supplied.
     */
    public RenderedExpression buildOffsetFormula(int targetLabel, int offsetBLabel, int bLabel, int offsetALabel) {
        return buildOffsetFormulaWithSubstitutions(targetLabel, offsetBLabel, bLabel, offsetALabel, null, null);
    }

    /**
     * Maps a line property to the label of its slope coefficient; any other property gives -1. The
     * argument must be a valid ordinal, because values()[targetLabel] throws
     * ArrayIndexOutOfBoundsException otherwise, including for a -1 returned by another lookup. The
     * same applies to every switch-based lookup below.
     */
    @Override
    public int getSlope(int targetLabel) {
        switch (ConstructionProperty.values()[targetLabel]) {
            case LineAB:
                return ConstructionProperty.LineABCoefficientA.ordinal();
            case BisectorAB:
                return ConstructionProperty.BisectorABCoefficientA.ordinal();
            case PerpendicularLineAB:
                return ConstructionProperty.PerpendicularLineABCoefficientA.ordinal();
            case ParallelLineAB:
                return ConstructionProperty.ParallelLLineABCoefficientA.ordinal();
            case LineABReflected:
                return ConstructionProperty.LineABReflectedCoefficientA.ordinal();
            case LineAC:
                return ConstructionProperty.LineACCoefficientA.ordinal();
            case LineAngleBisector:
                return ConstructionProperty.LineAngleBisectorCoefficientA.ordinal();
            default:
                return -1;
        }
    }

    /**
     * Renders one of two forms. Normally it is target = second + first; for example, second = 5
     * and first = 2 give 7. When targetLabel equals secondLabel, thirdLabel takes the place of
     * secondLabel and the form becomes target = third - first; for example, third = 7 and first =
     * 2 give 5. offsetBValue fills first, and thirdValue fills whichever label ends up as second.
     */
    public RenderedExpression buildOffsetFormulaWithSubstitutions(int targetLabel, int firstLabel, int secondLabel, int thirdLabel, Numeric offsetBValue, Numeric thirdValue) {
        // Because secondLabel is reassigned here, the substitution step below maps thirdValue to
        // thirdLabel in the alternative form, so the value follows the label that is actually
        // shown.
        boolean isInjectedFormat = targetLabel == secondLabel;
        if (isInjectedFormat) secondLabel = thirdLabel;

        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(targetLabel));
        if (isInjectedFormat) {
            // second = third - first
            builder.addTokenGroupedWithPolicy(" = ", secondLabel, TokenGroup.BracketPolicy.NotDisplay);
            builder.addTokenGroupedWithPolicy(" - ", firstLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        } else {
            // target = second + first
            builder.addTokenGroupedWithPolicy(" = ", secondLabel, TokenGroup.BracketPolicy.NotDisplay);
            builder.addTokenGroupedWithPolicy(" + ", firstLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }

        HashMap<Integer, Numeric> substitutions = null;

        if (offsetBValue != null  || thirdValue != null) {
            substitutions = new HashMap<>();
            if (offsetBValue != null) substitutions.put(firstLabel, offsetBValue);
            if (thirdValue != null) substitutions.put(secondLabel, thirdValue);
        }

        return builder.buildWith(substitutions);
    }

    /**
     * Maps a coordinate property to its point; for example, PointAX and PointAY both give PointA.
     * It reverses getXCoordinate and getYCoordinate for the five points they cover and gives -1
     * for anything else.
     */
    public int mapCoordinateToPoint(int targetLabel) {
        switch (ConstructionProperty.values()[targetLabel]) {
            case PointAX:
            case PointAY:
                return ConstructionProperty.PointA.ordinal();
            case PointBX:
            case PointBY:
                return ConstructionProperty.PointB.ordinal();
            case PointCX:
            case PointCY:
                return ConstructionProperty.PointC.ordinal();
            case MidpointX:
            case MidpointY:
                return ConstructionProperty.Midpoint.ordinal();
            case PointZX:
            case PointZY:
                return ConstructionProperty.PointZ.ordinal();
            default:
                return -1;
        }
    }

    /**
     * Returns the other coordinate of the same point, x for y and y for x, for those same five
     * points. Anything else gives -1, including the reflected point's coordinates.
     */
    public int mapCoordinateToOppositeCoordinate(int targetLabel) {
        switch (ConstructionProperty.values()[targetLabel]) {
            case PointAX:
                return ConstructionProperty.PointAY.ordinal();
            case PointAY:
                return ConstructionProperty.PointAX.ordinal();
            case PointBX:
                return ConstructionProperty.PointBY.ordinal();
            case PointBY:
                return ConstructionProperty.PointBX.ordinal();
            case PointCX:
                return ConstructionProperty.PointCY.ordinal();
            case PointCY:
                return ConstructionProperty.PointCX.ordinal();
            case MidpointX:
                return ConstructionProperty.MidpointY.ordinal();
            case MidpointY:
                return ConstructionProperty.MidpointX.ordinal();
            case PointZX:
                return ConstructionProperty.PointZY.ordinal();
            case PointZY:
                return ConstructionProperty.PointZX.ordinal();
            default:
                return -1;
        }
    }

    /**
     * Symbolic difference formula.
     */
    public RenderedExpression buildDifferenceFormula(int targetLabel, int firstLabel, int firstValueLabel) {
        return buildDifferenceFormulaWithSubstitutions(targetLabel, firstLabel, firstValueLabel, null, null);
    }

    /**
     * Renders target = firstValueLabel - firstLabel: the term named by firstValueLabel comes first
     * and firstLabel is subtracted. Example: 7 for firstValueLabel and 2 for firstLabel give 5.
     * firstValue fills firstLabel and firstValueValue fills firstValueLabel, so each value follows
     * its own label, not its position in the output. The layout matches the alternative branch of
     * buildOffsetFormulaWithSubstitutions, minus the label swap.
     */
    public RenderedExpression buildDifferenceFormulaWithSubstitutions(int targetLabel, int firstLabel, int firstValueLabel, Numeric firstValue, Numeric firstValueValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(targetLabel));
        builder.addTokenGroupedWithPolicy(" = ", firstValueLabel, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" - ", firstLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> substitutions = null;

        if (firstValue != null || firstValueValue != null) {
            substitutions = new HashMap<>();
            if (firstValue != null) substitutions.put(firstLabel, firstValue);
            if (firstValueValue != null) substitutions.put(firstValueLabel, firstValueValue);
        }

        return builder.buildWith(substitutions);
    }

    /**
     * Maps a vector component to its vector: VectorUX and VectorUY give VectorU, VectorVX and
     * VectorVY give VectorV, and anything else gives -1.
     */
    public int mapVectorComponentToVector(int targetLabel) {
        switch (ConstructionProperty.values()[targetLabel]) {
            case VectorUX:
            case VectorUY:
                return ConstructionProperty.VectorU.ordinal();
            case VectorVX:
            case VectorVY:
                return ConstructionProperty.VectorV.ordinal();
            default:
                return -1;
        }
    }

    /**
     * LineAB and the five other AB-based line cases share LineAB's general coefficient A label.
     * Only LineAC maps to its own label, which renders as D. Properties that are not lines give
     * -1.
     */
    @Override
    public int getCoefficientA(int term) {
        switch (ConstructionProperty.values()[term]) {
            case LineAB:
            case BisectorAB:
            case PerpendicularLineAB:
            case ParallelLineAB:
            case LineABReflected:
            case LineAngleBisector:
                return ConstructionProperty.LineABGeneralCoefficientA.ordinal();
            case LineAC:
                return ConstructionProperty.LineACGeneralCoefficientA.ordinal();
            default:
                return -1;
        }
    }

    /**
     * Same grouping for coefficient B: the six AB-based cases share one label, and LineAC maps to
     * its own, which renders as E.
     */
    @Override
    public int getCoefficientB(int term) {
        switch (ConstructionProperty.values()[term]) {
            case LineAB:
            case BisectorAB:
            case PerpendicularLineAB:
            case ParallelLineAB:
            case LineABReflected:
            case LineAngleBisector:
                return ConstructionProperty.LineABGeneralCoefficientB.ordinal();
            case LineAC:
                return ConstructionProperty.LineACGeneralCoefficientB.ordinal();
            default:
                return -1;
        }
    }

    /**
     * Same grouping for coefficient C, with LineAC's own label rendering as F. The parallel-line
     * distance builder reads it for both lines it is given.
     */
    @Override
    public int getCoefficientC(int term) {
        switch (ConstructionProperty.values()[term]) {
            case LineAB:
            case BisectorAB:
            case PerpendicularLineAB:
            case ParallelLineAB:
            case LineABReflected:
            case LineAngleBisector:
                return ConstructionProperty.LineABGeneralCoefficientC.ordinal();
            case LineAC:
                return ConstructionProperty.LineACGeneralCoefficientC.ordinal();
            default:
                return -1;
        }
    }

    /**
     * Gives the x-coordinate label of a point. Anything else gives -1, including the reflected
     * point, which has coordinate properties of its own but is not mapped here.
     */
    @Override
    public int getXCoordinate(int term) {
        switch (ConstructionProperty.values()[term]) {
            case PointA:
                return ConstructionProperty.PointAX.ordinal();
            case PointB:
                return ConstructionProperty.PointBX.ordinal();
            case PointC:
                return ConstructionProperty.PointCX.ordinal();
            case Midpoint:
                return ConstructionProperty.MidpointX.ordinal();
            case PointZ:
                return ConstructionProperty.PointZX.ordinal();
            default:
                return -1;
        }
    }

    /**
     * The y-coordinate counterpart of getXCoordinate, covering the same five points.
     */
    @Override
    public int getYCoordinate(int term) {
        switch (ConstructionProperty.values()[term]) {
            case PointA:
                return ConstructionProperty.PointAY.ordinal();
            case PointB:
                return ConstructionProperty.PointBY.ordinal();
            case PointC:
                return ConstructionProperty.PointCY.ordinal();
            case Midpoint:
                return ConstructionProperty.MidpointY.ordinal();
            case PointZ:
                return ConstructionProperty.PointZY.ordinal();
            default:
                return -1;
        }
    }

    /**
     * Returns the length property for a pair of points. Only the A–B pair works in either order;
     * A–S, B–S and A–C match only in that order, so getDistance(Midpoint, PointA) gives -1. Unlike
     * the switch-based lookups, this compares ordinals directly, so an out-of-range input gives -1
     * instead of throwing.
     */
    @Override
    public int getDistance(int firstTerm, int secondTerm) {
        if (firstTerm == ConstructionProperty.PointA.ordinal() && secondTerm == ConstructionProperty.PointB.ordinal() ||
            firstTerm == ConstructionProperty.PointB.ordinal() && secondTerm == ConstructionProperty.PointA.ordinal())
            return ConstructionProperty.LengthAB.ordinal();
        if (firstTerm == ConstructionProperty.PointA.ordinal() && secondTerm == ConstructionProperty.Midpoint.ordinal())
            return ConstructionProperty.LengthAS.ordinal();
        if (firstTerm == ConstructionProperty.PointB.ordinal() && secondTerm == ConstructionProperty.Midpoint.ordinal())
            return ConstructionProperty.LengthBS.ordinal();
        if (firstTerm == ConstructionProperty.PointA.ordinal() && secondTerm == ConstructionProperty.PointC.ordinal())
            return ConstructionProperty.LengthAC.ordinal();

        return -1;
    }

    /**
     * Gives the x-component label of a vector, the vector counterpart of getXCoordinate. The
     * function-translation builder uses it for the horizontal shift.
     */
    @Override
    public int getAbsoluteX(int term) {
        switch (ConstructionProperty.values()[term]) {
            case VectorU:
                return ConstructionProperty.VectorUX.ordinal();
            case VectorV:
                return ConstructionProperty.VectorVX.ordinal();
            default:
                return -1;
        }
    }

    /**
     * Gives the y-component label of a vector; the function-translation builder uses it for the
     * vertical shift.
     */
    @Override
    public int getAbsoluteY(int term) {
        switch (ConstructionProperty.values()[term]) {
            case VectorU:
                return ConstructionProperty.VectorUY.ordinal();
            case VectorV:
                return ConstructionProperty.VectorVY.ordinal();
            default:
                return -1;
        }
    }

    /**
     * Fully symbolic: there are no slope values and no result value, so the target is loaded from
     * its template.
     */
    public RenderedExpression buildAbsoluteValueFormula(int targetLabel, int aLabel, int bLabel) {
        return buildAbsoluteValueFormulaWithOptions(targetLabel, aLabel, bLabel, null, null);
    }

    /**
     * Passes slope values only. resultValue is always null here, so the target is always rendered
     * from its template, never substituted.
     */
    public RenderedExpression buildAbsoluteValueFormulaWithOptions(int targetLabel, int aLabel, int bLabel, Numeric aValue, Numeric bValue) {
        return buildAbsoluteValueFormulaWithSubstitutions(targetLabel, aLabel, bLabel, aValue, bValue, null);
    }
}
