/*
 * Builds the display expressions for a quadratic function: standard, vertex and factored forms,
 * the discriminant and root formulas, the vertex and y-intercept points, and Viète-style
 * identities that tie sums and products of roots to A, B and C. Each RenderedExpression method
 * follows one pattern. A fresh ExpressionBuilder over the shared terms table receives literal
 * tokens, TokenTags layout tags and term slots. A slot is either loaded whole through termAt or
 * grouped with a token under a ParabolaPart ordinal, and buildWith then gets a map from those same
 * ordinals to Numeric values, or null. Several methods copy another method's output as their left
 * side, and some begin with " = " to continue a chain that another method ends with " =".
 * initializeCoefficients, setVariableSource and setDiscriminantSource rewrite entries of the terms
 * table, which changes the root, Δ and √Δ displays for formulas built afterwards.
 */
package app.equation;

import app.TermState;
import app.ExpressionFormatter;
import app.PolynomialFormatter;
import app.RelationOperator;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.ExpressionBuilder;
import calc.expr.ExpressionSet;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Central formula factory for quadratic equations.
 * Each method constructs a RenderedExpression for a specific mathematical form,
 * with or without numeric substitutions (Numeric arguments replace token literals).
 */
public class QuadraticFormulas extends ExpressionFormatter {
    /**
     * Variable term. Its first token names the variable and the root labels, and its getFormatted
     * output fills formulaParts and getVariableNames. It stays null until initializeCoefficients
     * runs, which the constructor does before anything reads it.
     */
    private TermState equation;
    /**
     * Holds the TermState last given to setDiscriminantSource; its tokens are copied into the
     * terms table for the Δ and √Δ displays.
     */
    private TermState discriminantSource;
    /**
     * Cached f(…) header that rebuildFormulaParts replaces; setVariableSource calls that rebuild
     * so the header follows a new variable.
     */
    private String[] formulaParts;
    /**
     * Translated once per instance; every f(…) form and formulaParts begin with this token.
     */
    private String functionName = Translator.translate("f");
    /**
     * Field initializers run before the constructor body, so initializeCoefficients sees this
     * translated default. setVariableSource later overwrites it with the first token of the new
     * variable term.
     */
    private String variableName = Translator.translate("x");

    /**
     * terms must be assigned before initializeCoefficients, which writes the root displays into
     * it. initializeCoefficients must also run before rebuildFormulaParts, which dereferences
     * equation. A null terms table makes the first setTermDisplay call throw NullPointerException.
     */
    public QuadraticFormulas(TermTable terms, LinkedHashMap<Integer, String> labels) {
        this.terms = terms;
        this.labels = labels;
        initializeCoefficients();
        rebuildFormulaParts();
    }

    /**
     * Returns a new map from ParabolaPart ordinals to translated labels; LinkedHashMap keeps the
     * insertion order used below when iterated. The three coefficients and the two numbered roots
     * share a base word and differ by a Roman numeral suffix, while Root0 gets the base word
     * alone.
     */
    public static LinkedHashMap<Integer, String> createDisplayLabels() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        labels.put(ParabolaPart.CoefficientA.ordinal(), Translator.translate("Współczynnik") + " I");
        labels.put(ParabolaPart.CoefficientB.ordinal(), Translator.translate("Współczynnik") + " II");
        labels.put(ParabolaPart.CoefficientC.ordinal(), Translator.translate("Współczynnik") + " III");
        labels.put(ParabolaPart.Discriminant.ordinal(), Translator.translate("Wyróżnik"));
        labels.put(ParabolaPart.DiscriminantSquareRoot.ordinal(), Translator.translate("Pierwiastek kwadratowy z wyróżnika"));
        labels.put(ParabolaPart.Root0.ordinal(), Translator.translate("Pierwiastek funkcji"));
        labels.put(ParabolaPart.Root1.ordinal(), Translator.translate("Pierwiastek funkcji") + " I");
        labels.put(ParabolaPart.Root2.ordinal(), Translator.translate("Pierwiastek funkcji") + " II");
        labels.put(ParabolaPart.CoefficientP.ordinal(), Translator.translate("Współrzędna x wierzchołka"));
        labels.put(ParabolaPart.CoefficientQ.ordinal(), Translator.translate("Współrzędna y wierzchołka"));
        labels.put(ParabolaPart.PointX.ordinal(), Translator.translate("Argument"));
        labels.put(ParabolaPart.PointY.ordinal(), Translator.translate("Wartość"));
        labels.put(ParabolaPart.PointYValue.ordinal(), Translator.translate("Wartość funkcji w x"));
        labels.put(ParabolaPart.VertexPoint.ordinal(), Translator.translate("Wierzchołek"));
        labels.put(ParabolaPart.FreeForm.ordinal(), Translator.translate("Wzór funkcji"));
        return labels;
    }

    /** Builds the default display tokens and colors for every ParabolaPart. */
    public static TermTable createDefinitions() {
        // Static and tied to no instance: fills a new TermTable with one token array and one
        // ColorPalette color per ParabolaPart. Root0 to Root2 are fixed translated strings here;
        // an instance rewrites those three slots in its own terms from the current variable name.
        TermTable defs = new TermTable();
        defs.setTermDisplay(ParabolaPart.CoefficientA.ordinal(), new String[]{Translator.translate("A")}, ColorPalette.getAccentColor());
        defs.setTermDisplay(ParabolaPart.CoefficientB.ordinal(), new String[]{Translator.translate("B")}, ColorPalette.getHighlightColor());
        defs.setTermDisplay(ParabolaPart.CoefficientC.ordinal(), new String[]{Translator.translate("C")}, ColorPalette.getTertiaryColor());
        defs.setTermDisplay(ParabolaPart.Discriminant.ordinal(), new String[]{Translator.translate("Δ")}, ColorPalette.getSecondaryColor());

        // Square root of discriminant is shown using a PolynomialFormatter in an isolated TermTable
        TermTable sqrtTable = new TermTable();
        // Slot 0 of this throwaway table holds the Δ token, the same one-slot shape
        // setDiscriminantSource later builds around a real discriminant term.
        sqrtTable.setTerm(0, new String[]{Translator.translate("Δ")});
        PolynomialFormatter sqrtFormatter = new PolynomialFormatter(sqrtTable);
        // The formatter's quotientText output is stored as the √Δ display tokens, so this slot
        // holds formatter output rather than a single literal token.
        defs.setTermDisplay(ParabolaPart.DiscriminantSquareRoot.ordinal(), sqrtFormatter.quotientText(), ColorPalette.getSecondaryColor());

        // Root0 wraps a plain "0" in subscript tags. Root1 and Root2 below are single tokens that
        // already contain their subscript digits.
        defs.setTermDisplay(ParabolaPart.Root0.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "0", TokenTags.subEnd}, ColorPalette.getWarningColor());
        defs.setTermDisplay(ParabolaPart.Root1.ordinal(), new String[]{Translator.translate("x₁")}, ColorPalette.getWarningColor());
        defs.setTermDisplay(ParabolaPart.Root2.ordinal(), new String[]{Translator.translate("x₂")}, ColorPalette.getWarningColor());
        defs.setTermDisplay(ParabolaPart.CoefficientP.ordinal(), new String[]{Translator.translate("p")}, ColorPalette.getGridColor());
        defs.setTermDisplay(ParabolaPart.CoefficientQ.ordinal(), new String[]{Translator.translate("q")}, ColorPalette.getGridColor());
        defs.setTermDisplay(ParabolaPart.PointX.ordinal(), new String[]{Translator.translate("x")}, ColorPalette.getWarningColor());
        defs.setTermDisplay(ParabolaPart.PointY.ordinal(), new String[]{Translator.translate("y")}, ColorPalette.getWarningColor());
        defs.setTermDisplay(ParabolaPart.PointYValue.ordinal(), new String[]{Translator.translate("f(x)")}, ColorPalette.getWarningColor());
        defs.setTermDisplay(ParabolaPart.VertexPoint.ordinal(), new String[]{Translator.translate("V")}, ColorPalette.getWarningColor());
        defs.setTermDisplay(ParabolaPart.FreeForm.ordinal(), new String[]{Translator.translate("f(x)")}, ColorPalette.getWarningColor());
        return defs;
    }

    /** (x₁+x₂)² = (−B/A)² */
    public RenderedExpression squaredBinomialForm() {
        // Passing two nulls means squaredBinomialFormWith builds no substitution map.
        return squaredBinomialFormWith(null, null);
    }

    /** Same as squaredBinomialForm() but substitutes A and/or B with the provided Numeric literals. */
    public RenderedExpression squaredBinomialFormWith(Numeric aValue, Numeric bValue) {
        // With A=1, B=−3, C=2 (roots 1 and 2), both sides equal 9: (1+2)² on the left and (3/1)²
        // on the right.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // The left side is copied from sumOfRootsSquaredForm's values, so any change to that form
        // also shows here.
        builder.addTokens(sumOfRootsSquaredForm().getValues());
        builder.addToken(" = ");
        builder.addToken("(");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        // The "-" token is the one grouped with B, so B's slot directly follows the sign and is
        // bracketed according to IfNotSimpleOrRoot.
        builder.addTokenGroupedWithPolicy("-", ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        // A is grouped with the denominator tag itself under NotDisplay. Throughout this class
        // NotDisplay appears wherever a slot sits alone between delimiting tokens: fraction tags,
        // parentheses or a comma.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // Literal parentheses make the whole fraction the base of the power that follows.
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);

        // The map stays null unless at least one argument is given. Keys are the same ParabolaPart
        // ordinals used by the grouped tokens above, so each value is keyed like the slot it
        // belongs to.
        HashMap<Integer, Numeric> values = null;
        if (aValue != null || bValue != null) {
            values = new HashMap<>();
            if (aValue != null) values.put(ParabolaPart.CoefficientA.ordinal(), aValue);
            if (bValue != null) values.put(ParabolaPart.CoefficientB.ordinal(), bValue);
        }
        return builder.buildWith(values);
    }

    /** (x₁+x₂)² */
    public RenderedExpression sumOfRootsSquaredForm() {
        // Built with no substitutions, so only display tokens appear; squaredBinomialFormWith
        // reuses these values as its left side.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken("(");
        // The x₁ + x₂ tokens come from rootSumText, which formats the Root1 and Root2 terms
        // together.
        builder.addTokens(rootSumText());
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        return builder.buildWith(null);
    }

    /**
     * Standard form with every slot showing its symbol: four nulls mean buildWith receives a null
     * map.
     */
    public RenderedExpression standardFormDefault() {
        return standardForm(null, null, null, null);
    }

    /** f(x) = A·x² + B·x + C */
    public RenderedExpression standardForm(Numeric a, Numeric b, Numeric c, Numeric x) {
        // For A=1, B=−3, C=2 and x=4, the substituted values describe 1·4² + (−3)·4 + 2 = 6, the
        // value f(4).
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(functionName);
        // PointX is grouped with "(" so the argument of f(…) is a slot, not the fixed variableName
        // string.
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        // A rides on the " = " token. PointX occurs three times (argument, squared term, linear
        // term), and the map holds one value per ordinal, so all three are tied to the same x.
        builder.addTokenGroupedWithPolicy(" = ", ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // The squared x uses IfNotNaturalOrPI, while the x multiplied by B uses IfNotSimpleOrRoot.
        // discriminantExpression uses the same IfNotNaturalOrPI policy for its squared B.
        builder.addTokenGroupedWithPolicy("*", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addTokenGroupedWithPolicy(" + ", ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", ParabolaPart.CoefficientC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> values = null;
        // Any single non-null argument creates the map; null arguments are simply left out of it.
        if (a != null || b != null || c != null || x != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (b != null) values.put(ParabolaPart.CoefficientB.ordinal(), b);
            if (c != null) values.put(ParabolaPart.CoefficientC.ordinal(), c);
            if (x != null) values.put(ParabolaPart.PointX.ordinal(), x);
        }
        return builder.buildWith(values);
    }

    /** 1/x₁ + 1/x₂ = x₂/(x₁·x₂) + x₁/(x₁·x₂) = (x₁+x₂)/(x₁·x₂) */
    public RenderedExpression rootsRelationForm() {
        // A three-step chain of fixed tokens with no substitution. With roots 1 and 2, every step
        // equals 1.5: 1/1 + 1/2, 2/2 + 1/2, and 3/2.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // The left side reuses rootSumExpression's values, the 1/x₁ + 1/x₂ form.
        builder.addTokens(rootSumExpression().getValues());
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        // Root terms are loaded whole through termAt rather than grouped, so they have no bracket
        // policy and no ordinal tying them to a substitution map.
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" + ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // The last step puts both numerators over the shared denominator x₁·x₂, so they add to x₁
        // + x₂.
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(" + ");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        return builder.buildWith(null);
    }

    /**
     * 1/x₁ + 1/x₂ = −B/C
     * If expandedForm is true, the step (−B/A)/(C/A) is shown before the result.
     */
    public RenderedExpression rootsEquationForm(boolean expandedForm) {
        // Delegates with no values, so A, B and C display as symbols.
        return rootsEquationFormWith(expandedForm, null, null, null);
    }

    /** {@code rootsEquationForm} with A, B and C optionally substituted for their token literals. */
    public RenderedExpression rootsEquationFormWith(boolean expandedForm, Numeric aValue, Numeric bValue, Numeric cValue) {
        // For A=1, B=−3, C=2 (roots 1 and 2): 1/1 + 1/2 = 1.5, the expanded step (3/1)/(2/1) =
        // 1.5, and the result 3/2.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(rootSumExpression().getValues());

        // The optional middle step is a fraction whose numerator is −B/A and whose denominator is
        // C/A, i.e. the sum of roots over their product. A is grouped only inside this block, so
        // when expandedForm is false the output has no A slot even if aValue is given.
        if (expandedForm) {
            builder.addToken(" = ");
            builder.addToken(TokenTags.fractionStart);
            builder.addToken(TokenTags.counterStart);

            builder.addToken(TokenTags.fractionStart);
            builder.addToken(TokenTags.counterStart);
            builder.addTokenGroupedWithPolicy("-", ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addToken(TokenTags.counterEnd);
            builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken(TokenTags.denominatorEnd);
            builder.addToken(TokenTags.fractionEnd);
            builder.addToken(TokenTags.counterEnd);

            builder.addToken(TokenTags.denominatorStart);
            builder.addToken(TokenTags.fractionStart);
            builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ParabolaPart.CoefficientC.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken(TokenTags.counterEnd);
            builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken(TokenTags.denominatorEnd);
            builder.addToken(TokenTags.fractionEnd);
            builder.addToken(TokenTags.denominatorEnd);

            builder.addToken(TokenTags.fractionEnd);
        }

        // In the final result the A factors have cancelled, leaving −B over C, with C grouped with
        // the denominator tag under NotDisplay.
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addTokenGroupedWithPolicy("-", ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientC.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (aValue != null || bValue != null || cValue != null) {
            values = new HashMap<>();
            if (aValue != null) values.put(ParabolaPart.CoefficientA.ordinal(), aValue);
            if (bValue != null) values.put(ParabolaPart.CoefficientB.ordinal(), bValue);
            if (cValue != null) values.put(ParabolaPart.CoefficientC.ordinal(), cValue);
        }
        return builder.buildWith(values);
    }

    /** 1/x₁ + 1/x₂ */
    public RenderedExpression rootSumExpression() {
        // Both denominators are whole root terms, so they show the displays most recently set by
        // initializeCoefficients or setVariableSource.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("1");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" + ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("1");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        return builder.buildWith(null);
    }

    /**
     * Sum-of-roots identity with A and B left as symbols.
     */
    public RenderedExpression coefficientBPartForm() {
        return coefficientBPartFormWith(null, null);
    }

    /** x₁ + x₂ = −B/A  (sum of roots). */
    public RenderedExpression coefficientBPartFormWith(Numeric aValue, Numeric bValue) {
        // Unlike squaredBinomialFormWith, the minus here is a separate " - " token placed before
        // the fraction, and B sits in the numerator under NotDisplay. With A=1 and B=−3 the values
        // describe −(−3/1) = 3 = 1 + 2.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(rootSumText());
        builder.addToken(" = ");
        builder.addToken(" - ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (aValue != null || bValue != null) {
            values = new HashMap<>();
            if (aValue != null) values.put(ParabolaPart.CoefficientA.ordinal(), aValue);
            if (bValue != null) values.put(ParabolaPart.CoefficientB.ordinal(), bValue);
        }
        return builder.buildWith(values);
    }

    /** Builds the "x₁ + x₂" token array via PolynomialFormatter. */
    public String[] rootSumText() {
        // A fresh two-slot table with Root1 at index 0 and Root2 at index 1, so the formatter sees
        // them in that order.
        TermTable table = new TermTable();
        table.putTerm(0, termAt(ParabolaPart.Root1.ordinal()));
        table.putTerm(1, termAt(ParabolaPart.Root2.ordinal()));
        // Returns the formatter's token array instead of a RenderedExpression, so callers append
        // it with addTokens. rootSumArrayForm builds the same table but calls productText.
        return new PolynomialFormatter(table).sumTextFlag(false);
    }

    /**
     * Sum of squared roots expressed with A, B and C, all left as symbols.
     */
    public RenderedExpression productOfCoefficientsForm() {
        return productOfCoefficientsFormWith(null, null, null);
    }

    /** x₁² + x₂² = (−B/A)² − 2·C/A */
    public RenderedExpression productOfCoefficientsFormWith(Numeric a, Numeric b, Numeric c) {
        // The left side is x₁² + x₂², taken from sumOfRootSquares. For A=1, B=−3, C=2: 1 + 4 = 5,
        // and (3)² − 2·2 = 5.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(sumOfRootSquares().getValues());
        builder.addToken(" = ");
        builder.addToken("(");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addTokenGroupedWithPolicy("-", ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        // "-", "2" and "*" are plain tokens, not grouped, so only B, A and C have slots; the plain
        // 2 doubles the product of roots C/A.
        builder.addToken("-");
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ParabolaPart.CoefficientC.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || c != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (b != null) values.put(ParabolaPart.CoefficientB.ordinal(), b);
            if (c != null) values.put(ParabolaPart.CoefficientC.ordinal(), c);
        }
        return builder.buildWith(values);
    }

    /** x₁² + x₂² = x₁² + x₂² + 2·x₁·x₂ − 2·x₁·x₂ = */
    public RenderedExpression sumOfRootsIdentity() {
        // A middle step that ends in " =" with nothing after it. It adds and subtracts 2·x₁·x₂ so
        // that productOfRootsForm, which begins with " = ", can regroup the first three terms as
        // (x₁+x₂)².
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(sumOfRootSquares().getValues());
        builder.addToken(" = ");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(" + ");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(" + ");
        builder.addToken("2");
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(" - ");
        builder.addToken("2");
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(" =");
        return builder.buildWith(null);
    }

    /** = (x₁+x₂)² − 2·x₁·x₂ */
    public RenderedExpression productOfRootsForm() {
        // Has no left side and opens with " = ", so it reads as the continuation of a line such as
        // the one sumOfRootsIdentity ends.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(" = ");
        builder.addToken("(");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(" + ");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(" - ");
        builder.addToken("2");
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        return builder.buildWith(null);
    }

    /** x₁² + x₂² */
    public RenderedExpression sumOfRootSquares() {
        // Shared left side, whose values productOfCoefficientsFormWith and sumOfRootsIdentity
        // copy.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(" + ");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        return builder.buildWith(null);
    }

    /**
     * Returns whatever equation.getFormatted gives, the same source that rebuildFormulaParts
     * copies into formulaParts.
     */
    public String[] getVariableNames() {
        return equation.getFormatted();
    }

    /**
     * Shows q = −Δ/(4A) with symbols only.
     */
    public RenderedExpression discriminantForm() {
        return discriminantFormWith(null, null);
    }

    /**
     * Holds the constructor's translated default until setVariableSource replaces it.
     */
    public String getVariableName() {
        return variableName;
    }

    /** q = −Δ/(4A) */
    public RenderedExpression discriminantFormWith(Numeric a, Numeric discriminant) {
        // Builds the vertex y-coordinate q. For A=1 and Δ=1 the values describe −1/(4·1) = −0.25,
        // which equals f(1.5) for f(x) = x² − 3x + 2.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(ParabolaPart.CoefficientQ.ordinal()));
        builder.addToken(" = ");
        // The sign is a separate " - " token placed before the fraction, so Δ's slot sits alone in
        // the numerator.
        builder.addToken(" - ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ParabolaPart.Discriminant.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("4");
        // 4 is a plain token, and A is grouped with the "*" after it under IfNotSimpleOrRoot, as
        // in the 2·A factors of the root formulas.
        builder.addTokenGroupedWithPolicy("*", ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (a != null || discriminant != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (discriminant != null) values.put(ParabolaPart.Discriminant.ordinal(), discriminant);
        }
        return builder.buildWith(values);
    }

    /**
     * Shows V = (p, q) with both coordinates as symbols.
     */
    public RenderedExpression vertexCoordinatesForm() {
        return vertexCoordinatesFormWith(null, null);
    }

    /** V = (p, q) */
    public RenderedExpression vertexCoordinatesFormWith(Numeric p, Numeric q) {
        // The vertex term is loaded whole; p is grouped with "(" and q with the comma token, both
        // under NotDisplay. For A=1, B=−3, C=2 the matching values are p=1.5 and q=−0.25.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(ParabolaPart.VertexPoint.ordinal()));
        builder.addToken(" = ");
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.CoefficientP.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(",  ", ParabolaPart.CoefficientQ.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");

        HashMap<Integer, Numeric> values = null;
        if (p != null || q != null) {
            values = new HashMap<>();
            if (p != null) values.put(ParabolaPart.CoefficientP.ordinal(), p);
            if (q != null) values.put(ParabolaPart.CoefficientQ.ordinal(), q);
        }
        return builder.buildWith(values);
    }

    /** f(x) = A·(x−p)² + q */
    public RenderedExpression pointXFormDefault() {
        // All four slots of the vertex form are left unsubstituted.
        return pointXFormWith(null, null, null, null);
    }

    /**
     * Shows Δ = B² − 4·A·C with symbols; this delegates to discriminantExpression, not to a method
     * ending in With.
     */
    public RenderedExpression discriminantRelationForm() {
        return discriminantExpression(null, null, null);
    }

    /** f(x) = A·(x−p)² + q with every coefficient optionally substituted. */
    public RenderedExpression pointXFormWith(Numeric a, Numeric p, Numeric q, Numeric x) {
        // Vertex form grouped like standardForm: x occurs in f(…) and inside the bracket, both
        // under the one PointX key. For A=1, p=1.5, q=−0.25 and x=4: 1·2.5² − 0.25 = 6, which
        // matches standardForm at x=4.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(functionName);
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy(" = ", ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        // p hangs on the " - " token, so its slot follows the minus inside the literal
        // parentheses.
        builder.addTokenGroupedWithPolicy(" - ", ParabolaPart.CoefficientP.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addTokenGroupedWithPolicy(" + ", ParabolaPart.CoefficientQ.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> values = null;
        if (a != null || p != null || q != null || x != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (p != null) values.put(ParabolaPart.CoefficientP.ordinal(), p);
            if (q != null) values.put(ParabolaPart.CoefficientQ.ordinal(), q);
            if (x != null) values.put(ParabolaPart.PointX.ordinal(), x);
        }
        return builder.buildWith(values);
    }

    /** Δ = B² − 4·A·C */
    public RenderedExpression discriminantExpression(Numeric a, Numeric b, Numeric c) {
        // For A=1, B=−3, C=2 the values describe (−3)² − 4·1·2 = 1. The Δ term on the left is
        // loaded whole and has no key, so no argument here can replace it.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(ParabolaPart.Discriminant.ordinal()));
        // B is the base of the square that follows and uses IfNotNaturalOrPI, the same policy
        // standardForm uses for its squared x.
        builder.addTokenGroupedWithPolicy(" = ", ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(" - ");
        builder.addToken("4");
        // A and C each hang on their own "*" token after the plain 4.
        builder.addTokenGroupedWithPolicy("*", ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", ParabolaPart.CoefficientC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || c != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (b != null) values.put(ParabolaPart.CoefficientB.ordinal(), b);
            if (c != null) values.put(ParabolaPart.CoefficientC.ordinal(), c);
        }
        return builder.buildWith(values);
    }

    /**
     * Builds formulaParts as functionName, "(", each formatted variable token, and ")". One
     * formatted token x gives {f, (, x, )}, and none gives just the three wrapper tokens. equation
     * must be set first, or getFormatted is called on null.
     */
    public void rebuildFormulaParts() {
        String[] formatted = equation.getFormatted();
        ArrayList<String> parts = new ArrayList<>();
        parts.add(functionName);
        parts.add("(");
        // The bound i <= length − 1 visits the same indices as i < length.
        for (int i = 0; i <= formatted.length - 1; i++) {
            parts.add(formatted[i]);
        }
        parts.add(")");
        // The array is sized exactly to the list, so toArray fills it in place. The field is
        // replaced, not edited, so arrays handed out earlier by getFormulaParts keep their old
        // contents.
        formulaParts = new String[parts.size()];
        parts.toArray(formulaParts);
    }

    /**
     * Short root formula −B/(2·A) for the given root slot, with no substitutions.
     */
    public RenderedExpression rootFormula(int whichRoot) {
        return rootFormulaWith(whichRoot, null, null);
    }

    /**
     * Resets equation to a fresh term holding only variableName in the warning color, then
     * rewrites the Root0, Root1 and Root2 displays in terms from it. This drops any term installed
     * through setVariableSource, and formulaParts is only refreshed by a later rebuildFormulaParts
     * call, as the constructor makes.
     */
    public void initializeCoefficients() {
        equation = new TermState();
        equation.setTokens(new String[]{variableName});
        equation.setFormat(ColorPalette.getWarningColor());
        terms.setTermDisplay(
                ParabolaPart.Root0.ordinal(),
                new String[]{equation.getTokens()[0], TokenTags.subStart, "0", TokenTags.subEnd},
                ColorPalette.getWarningColor()
        );
        // Root1 and Root2 each become one token by appending a subscript digit, so x becomes x₁
        // and x₂.
        terms.setTermDisplay(ParabolaPart.Root1.ordinal(), new String[]{equation.getTokens()[0] + "₁"}, ColorPalette.getWarningColor());
        terms.setTermDisplay(ParabolaPart.Root2.ordinal(), new String[]{equation.getTokens()[0] + "₂"}, ColorPalette.getWarningColor());
    }

    /** root = −B/(2·A) */
    public RenderedExpression rootFormulaWith(int whichRoot, Numeric a, Numeric b) {
        // whichRoot is a raw ordinal passed straight to termAt, so the left side is whatever term
        // sits at that index. For A=1 and B=−3 the values describe −(−3)/(2·1) = 1.5, the vertex
        // x-coordinate, which is also the double root when Δ = 0.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(whichRoot));
        builder.addToken(" = ");
        // The sign is a standalone token and B fills the numerator under NotDisplay, the same
        // layout coefficientBPartFormWith uses.
        builder.addToken(" - ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (b != null) values.put(ParabolaPart.CoefficientB.ordinal(), b);
        }
        return builder.buildWith(values);
    }

    /**
     * Installs a discriminant term: its tokens become the Δ display, and formatter output over it
     * becomes the √Δ display, both in the secondary color. Formulas built afterwards read these
     * new displays from terms. A null argument throws NullPointerException at getTokens.
     */
    public void setDiscriminantSource(TermState discriminant) {
        discriminantSource = discriminant;
        terms.setTermDisplay(
                ParabolaPart.Discriminant.ordinal(),
                discriminantSource.getTokens(),
                ColorPalette.getSecondaryColor()
        );
        // Wraps the term in a one-slot table at index 0, the same shape as the Δ placeholder table
        // in createDefinitions.
        TermTable temp = new TermTable();
        temp.putTerm(0, discriminantSource);
        PolynomialFormatter formatter = new PolynomialFormatter(temp);
        terms.setTermDisplay(
                ParabolaPart.DiscriminantSquareRoot.ordinal(),
                formatter.quotientText(),
                ColorPalette.getSecondaryColor()
        );
    }

    /**
     * Shows the factored form A·(x−x₁)·(x−x₂) by delegating to vertexFormulaWithRoots with no
     * values.
     */
    public RenderedExpression pointXFormDefaultTwo() {
        return vertexFormulaWithRoots(null, null, null, null);
    }

    /**
     * Swaps in a new variable term. The variable name becomes its first token, so an empty token
     * array throws ArrayIndexOutOfBoundsException. formulaParts is rebuilt, and the three root
     * displays are rewritten in the term's own format instead of the warning color
     * initializeCoefficients uses. For a variable t the roots show as t with a tagged subscript 0,
     * then t₁ and t₂.
     */
    public void setVariableSource(TermState vs) {
        equation = vs;
        variableName = vs.getTokens()[0];
        // equation already points at the new term here, so the rebuilt header uses its formatted
        // tokens.
        rebuildFormulaParts();
        terms.setTermDisplay(
                ParabolaPart.Root0.ordinal(),
                new String[]{equation.getTokens()[0], TokenTags.subStart, "0", TokenTags.subEnd},
                equation.getFormat()
        );
        terms.setTermDisplay(ParabolaPart.Root1.ordinal(), new String[]{equation.getTokens()[0] + "₁"}, equation.getFormat());
        terms.setTermDisplay(ParabolaPart.Root2.ordinal(), new String[]{equation.getTokens()[0] + "₂"}, equation.getFormat());
    }

    /** f(x) = A·(x−x₁)·(x−x₂) */
    public RenderedExpression vertexFormulaWithRoots(Numeric a, Numeric x1, Numeric x2, Numeric x) {
        // In the factored form, Root1 and Root2 are grouped with " - " tokens, so unlike the
        // identities that load them whole they can take values. For A=1, x₁=1, x₂=2 and x=4: 1·3·2
        // = 6, which is again f(4).
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(functionName);
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy(" = ", ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" - ", ParabolaPart.Root1.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken("*");
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" - ", ParabolaPart.Root2.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");

        HashMap<Integer, Numeric> values = null;
        if (a != null || x1 != null || x2 != null || x != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (x1 != null) values.put(ParabolaPart.Root1.ordinal(), x1);
            if (x2 != null) values.put(ParabolaPart.Root2.ordinal(), x2);
            if (x != null) values.put(ParabolaPart.PointX.ordinal(), x);
        }
        return builder.buildWith(values);
    }

    /**
     * Double-root form A·(x−x₀)² with symbols only.
     */
    public RenderedExpression rootDifferenceForm() {
        return rootDifferenceFormWith(null, null, null);
    }

    /** f(x) = A·(x−x₀)² */
    public RenderedExpression rootDifferenceFormWith(Numeric a, Numeric x0, Numeric x) {
        // For A=1 and x₀=1.5, i.e. f(x) = x² − 3x + 2.25, x=4 gives 1·2.5² = 6.25, matching 16 −
        // 12 + 2.25.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(functionName);
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy(" = ", ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        // Root0 is grouped with " - " inside the parentheses, so x0 is keyed under the Root0
        // ordinal.
        builder.addTokenGroupedWithPolicy(" - ", ParabolaPart.Root0.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);

        HashMap<Integer, Numeric> values = null;
        if (a != null || x0 != null || x != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (x0 != null) values.put(ParabolaPart.Root0.ordinal(), x0);
            if (x != null) values.put(ParabolaPart.PointX.ordinal(), x);
        }
        return builder.buildWith(values);
    }

    /**
     * Returns the cached array itself, not a copy, so edits to its elements change the cache.
     * rebuildFormulaParts replaces the field, so an array obtained earlier keeps the old header.
     */
    public String[] getFormulaParts() {
        return formulaParts;
    }

    /** f(x), with x optionally substituted. */
    public RenderedExpression pointFormula(Numeric x) {
        // With x=4 the PointX slot of f(…) is keyed to 4; with null the map stays null and the
        // slot keeps its display.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(functionName);
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        HashMap<Integer, Numeric> values = null;
        if (x != null) {
            values = new HashMap<>();
            values.put(ParabolaPart.PointX.ordinal(), x);
        }
        return builder.buildWith(values);
    }

    /** f(x) compared with 0 for x in the given set. */
    public RenderedExpression intervalFormula(RelationOperator operator, ExpressionSet set) {
        // Reads as f(x) op 0 for the variable in the set. The argument in f(…) comes from the
        // PointX slot, while the variable after the translated " dla " phrase is the plain
        // variableName string. relationSymbol turns the operator into its token, and set must be
        // non-null because toStrings is called on it.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(functionName);
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        builder.addToken(relationSymbol(operator));
        builder.addToken("0");
        builder.addToken(Translator.translate(" dla  "));
        builder.addToken(variableName);
        builder.addToken(ExpressionSet.ELEMENT_OF);
        // The set's own string tokens follow the ELEMENT_OF token; nothing here is substituted.
        builder.addTokens(set.toStrings());
        return builder.buildWith(null);
    }

    /**
     * y-intercept point with C left as a symbol.
     */
    public RenderedExpression vertexLabelFormula() {
        return vertexLabelFormulaWith(null);
    }

    /** P = (0, C)  (y-intercept). */
    public RenderedExpression vertexLabelFormulaWith(Numeric x) {
        // P is a translated literal rather than a term slot, and 0 is a plain token; only C is
        // grouped, on the comma token. The parameter named x is stored under CoefficientC, so for
        // C=2 the values describe P = (0, 2).
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(Translator.translate("P"));
        builder.addToken(" = ");
        builder.addToken("(");
        builder.addToken("0");
        builder.addTokenGroupedWithPolicy(",  ", ParabolaPart.CoefficientC.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        HashMap<Integer, Numeric> values = null;
        if (x != null) {
            values = new HashMap<>();
            values.put(ParabolaPart.CoefficientC.ordinal(), x);
        }
        return builder.buildWith(values);
    }

    /** f(x) increasing or decreasing for x in the given set. */
    public RenderedExpression monotonicityFormula(boolean increasing, ExpressionSet set) {
        // Same layout as intervalFormula, but an arrow token replaces the relation and the zero: ↗
        // when increasing is true, ↘ otherwise.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(functionName);
        builder.addTokenGroupedWithPolicy("(", ParabolaPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        builder.addToken(increasing ? "↗" : "↘");
        builder.addToken(Translator.translate(" dla  "));
        builder.addToken(variableName);
        builder.addToken(ExpressionSet.ELEMENT_OF);
        builder.addTokens(set.toStrings());
        return builder.buildWith(null);
    }

    /**
     * Product of roots C/A with symbols only.
     */
    public RenderedExpression axisFormula() {
        return axisFormulaWith(null, null);
    }

    /** x₁·x₂ = C/A  (product of roots). */
    public RenderedExpression axisFormulaWith(Numeric a, Numeric x) {
        // The left side comes from rootSumArrayForm's productText output, and the parameter named
        // x is keyed under CoefficientC. For A=1 and C=2 the values describe 2/1 = 2 = 1·2.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(rootSumArrayForm());
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ParabolaPart.CoefficientC.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (a != null || x != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (x != null) values.put(ParabolaPart.CoefficientC.ordinal(), x);
        }
        return builder.buildWith(values);
    }

    /**
     * Same two-slot table as rootSumText, Root1 then Root2, but formatted with productText instead
     * of sumTextFlag; axisFormulaWith uses the result as its left side.
     */
    public String[] rootSumArrayForm() {
        TermTable table = new TermTable();
        table.putTerm(0, termAt(ParabolaPart.Root1.ordinal()));
        table.putTerm(1, termAt(ParabolaPart.Root2.ordinal()));
        return new PolynomialFormatter(table).productText(false);
    }

    /**
     * Full root formula for the given slot, with no values.
     */
    public RenderedExpression rootFormulaDefault(int whichRoot) {
        return rootFormulaFull(whichRoot, null, null, null);
    }

    /** root = (−B ± √Δ)/(2·A); a B equal to zero is shown without the minus sign. */
    public RenderedExpression rootFormulaFull(int whichRoot, Numeric a, Numeric b, Numeric discriminant) {
        // For A=1, B=−3 and a square root of Δ equal to 1, the values describe (3 + 1)/2 = 2 for
        // Root1 and (3 − 1)/2 = 1 for the other branch. The argument named discriminant is keyed
        // as DiscriminantSquareRoot, so it belongs to the √Δ slot.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(whichRoot));
        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);
        // When b is given and MathUtils.isEqual matches it to 0, B is grouped with the numerator
        // tag itself and no "-" token is added. Otherwise, including when b is null, the "-" token
        // carries B. The null check comes first, so getValue is only called on a non-null b.
        if (b != null && MathUtils.isEqual(b.getValue(), 0.0)) {
            builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        } else {
            builder.addToken(TokenTags.counterStart);
            builder.addTokenGroupedWithPolicy("-", ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }
        // Root1 takes +√Δ; any other whichRoot, Root0 included, takes −√Δ.
        if (whichRoot == ParabolaPart.Root1.ordinal()) {
            builder.addTokenGroupedWithPolicy(" + ", ParabolaPart.DiscriminantSquareRoot.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        } else {
            builder.addTokenGroupedWithPolicy(" - ", ParabolaPart.DiscriminantSquareRoot.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || discriminant != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (b != null) values.put(ParabolaPart.CoefficientB.ordinal(), b);
            if (discriminant != null) values.put(ParabolaPart.DiscriminantSquareRoot.ordinal(), discriminant);
        }
        return builder.buildWith(values);
    }

    /**
     * (x₁ − x₂)² written with A, B and C, all as symbols.
     */
    public RenderedExpression productFormulaDefault() {
        return productFormulaWith(null, null, null);
    }

    /** (x₁ − x₂)² = (−B/A)² − 4·C/A */
    public RenderedExpression productFormulaWith(Numeric a, Numeric b, Numeric c) {
        // For A=1, B=−3, C=2: (1 − 2)² = 1, and 3² − 4·2 = 1. The layout matches
        // productOfCoefficientsFormWith except for the plain factor 4 and the left side, which
        // comes from rootDifferenceSquaredForm.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(rootDifferenceSquaredForm().getValues());
        builder.addToken(" = ");
        builder.addToken("(");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addTokenGroupedWithPolicy("-", ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("-");
        builder.addToken("4");
        builder.addToken("*");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ParabolaPart.CoefficientC.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || c != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (b != null) values.put(ParabolaPart.CoefficientB.ordinal(), b);
            if (c != null) values.put(ParabolaPart.CoefficientC.ordinal(), c);
        }
        return builder.buildWith(values);
    }

    /** (x₁ − x₂)² = x₁² + x₂² − 2·x₁·x₂ = */
    public RenderedExpression rootDifferenceIdentity() {
        // Ends with " =" so rootProductIdentity can continue it; the right side is the expansion
        // x₁² + x₂² − 2·x₁·x₂.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(rootDifferenceSquaredForm().getValues());
        builder.addToken(" = ");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(" + ");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(" - ");
        builder.addToken("2");
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(" =");
        return builder.buildWith(null);
    }

    /** = (x₁+x₂)² − 2·x₁·x₂ − 2·x₁·x₂ = */
    public RenderedExpression rootProductIdentity() {
        // Continuation step: x₁² + x₂² is rewritten as (x₁+x₂)² − 2·x₁·x₂ with the original
        // −2·x₁·x₂ kept beside it, and rootProductSquaredForm then merges the two into −4·x₁·x₂.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(" = ");
        builder.addToken("(");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(" + ");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(" - ");
        builder.addToken("2");
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(" - ");
        builder.addToken("2");
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(" =");
        return builder.buildWith(null);
    }

    /** = (x₁+x₂)² − 4·x₁·x₂ */
    public RenderedExpression rootProductSquaredForm() {
        // Final continuation. With roots 1 and 2: 3² − 4·2 = 1 = (1 − 2)².
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(" = ");
        builder.addToken("(");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(" + ");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(" - ");
        builder.addToken("4");
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        return builder.buildWith(null);
    }

    /** (x₁ − x₂)² */
    public RenderedExpression rootDifferenceSquaredForm() {
        // Left side shared by productFormulaWith and rootDifferenceIdentity, built from plain
        // tokens and whole root terms only.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken("(");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(" - ");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        return builder.buildWith(null);
    }

    /**
     * 1/x₁² + 1/x₂² written with A, B and C, all as symbols.
     */
    public RenderedExpression coefficientRelationForm() {
        return coefficientRelationFormWith(null, null, null);
    }

    /** 1/x₁² + 1/x₂² = ((−B/A)² − 2·C/A) / (C/A)² */
    public RenderedExpression coefficientRelationFormWith(Numeric a, Numeric b, Numeric c) {
        // The numerator is the sum of squared roots, (−B/A)² − 2·C/A, and the denominator is the
        // squared product, (C/A)². For A=1, B=−3, C=2: (9 − 4)/4 = 1.25 = 1/1 + 1/4. C and A each
        // appear twice in the layout, with one map entry per key for both occurrences.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(coefficientSumForm().getValues());
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("(");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addTokenGroupedWithPolicy("-", ParabolaPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("-");
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ParabolaPart.CoefficientC.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(TokenTags.counterEnd);
        // The denominator repeats the C/A fraction inside literal parentheses so the whole
        // fraction is squared.
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("(");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ParabolaPart.CoefficientC.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, ParabolaPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || c != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParabolaPart.CoefficientA.ordinal(), a);
            if (b != null) values.put(ParabolaPart.CoefficientB.ordinal(), b);
            if (c != null) values.put(ParabolaPart.CoefficientC.ordinal(), c);
        }
        return builder.buildWith(values);
    }

    /** 1/x₁² + 1/x₂² = x₂²/(x₁²·x₂²) + x₁²/(x₁²·x₂²) = */
    public RenderedExpression sumSquaresIdentity() {
        // First step of the chain, ending with " =" for sumOfRootsFactorForm. Each fraction is
        // rewritten over the common denominator x₁²·x₂², so with roots 1 and 2 it reads 4/4 + 1/4.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(coefficientSumForm().getValues());
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" + ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" =");
        return builder.buildWith(null);
    }

    /** = (x₁² + x₂²)/(x₁²·x₂²) = ((x₁+x₂)² − 2·x₁·x₂)/(x₁·x₂)² */
    public RenderedExpression sumOfRootsFactorForm() {
        // Continuation in two steps. First the fractions are merged; then the numerator is
        // rewritten as (x₁+x₂)² − 2·x₁·x₂ and the denominator as (x₁·x₂)², the shape
        // coefficientRelationFormWith fills with A, B and C. With roots 1 and 2 the steps read 5/4
        // and (9 − 4)/4.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(" + ");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("(");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(" + ");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("-");
        builder.addToken("2");
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("(");
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken("*");
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        return builder.buildWith(null);
    }

    /** 1/x₁² + 1/x₂² */
    public RenderedExpression coefficientSumForm() {
        // Left side for coefficientRelationFormWith and sumSquaresIdentity; each root term is
        // squared inside its own denominator.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("1");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.load(termAt(ParabolaPart.Root1.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" + ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("1");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.load(termAt(ParabolaPart.Root2.ordinal()));
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        return builder.buildWith(null);
    }
}
