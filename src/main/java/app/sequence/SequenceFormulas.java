/*
 * Builds the displayed formulas of a geometric sequence as token streams. The static helpers
 * create the term table (display tokens and a color per term) and the label map, both keyed by
 * GeometricParameter ordinals, and an instance holds that pair for its formula methods. Each
 * formula method starts an ExpressionBuilder over the shared table and lays out a left side and a
 * right side as tokens, with grouped tokens referring to terms by ordinal. It then collects any
 * given values into an ordinal-to-Numeric map for buildWith. The plain variants pass all nulls to
 * their WithSteps or Full variant, while Full variants add an enhanced flag that appends a
 * condition on q or drops the left side.
 */
package app.sequence;

import app.i18n.Translator;
import app.ExpressionFormatter;
import app.RelationOperator;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup.BracketPolicy;

import java.util.HashMap;
import java.util.LinkedHashMap;

import static calc.expr.TokenTags.*;
import static app.sequence.GeometricParameter.*;

/**
 * Builds the displayed formulas of a geometric sequence. The optional values are
 * substituted into the formula in place of the terms they belong to.
 */
public class SequenceFormulas extends ExpressionFormatter {
    /**
     * Keys in both maps are GeometricParameter ordinals, and every formula below looks terms up by those
     * ordinals, so the table and the labels must be built from the same enum.
     */
    public SequenceFormulas(TermTable terms, LinkedHashMap<Integer, String> labels) {
        // terms and labels are not declared in this class, so they are fields of
        // ExpressionFormatter; each formula method hands terms to a new ExpressionBuilder.
        this.terms = terms;
        this.labels = labels;
    }

    /**
     * Creates a new map on each call, and the LinkedHashMap keeps the insertion order below, so
     * anything iterating the labels sees them in this order. Each text goes through
     * Translator.translate, but the two index labels append the plain letter n or m after the
     * translated word, outside the translation.
     */
    public static LinkedHashMap<Integer, String> getLabels() {
        var labels = new LinkedHashMap<Integer, String>();

        labels.put(InitialValue.ordinal(), Translator.translate("Pierwszy wyraz"));
        labels.put(Ratio.ordinal(), Translator.translate("Iloraz kolejnych wyrazów"));
        labels.put(NthIndex.ordinal(), Translator.translate("Indeks") + " n");
        labels.put(NthValue.ordinal(), Translator.translate("N-ty wyraz"));
        labels.put(Sum.ordinal(), Translator.translate("Suma n początkowych wyrazów"));
        labels.put(MthIndex.ordinal(), Translator.translate("Indeks") + " m");
        labels.put(MthValue.ordinal(), Translator.translate("M-ty wyraz"));
        labels.put(GeneralFormula.ordinal(), Translator.translate("Wzór ogólny"));

        return labels;
    }

    /**
     * Registers, for each of the eight GeometricParameter ordinals, the tokens that spell the term
     * and its color. Subscripted terms wrap the letter n or m in subStart and subEnd, so a_n, S_n
     * and a_m render with a lowered index; only the base letter is translated, and the subscript
     * letters are literal. Both index terms share one color, and a₁, a_n and a_m share another.
     */
    public static TermTable createVariables() {
        var terms = new TermTable();

        terms.setTermDisplay(InitialValue.ordinal(), new String[] { Translator.translate("a₁") }, ColorPalette.orangeColor());
        terms.setTermDisplay(Ratio.ordinal(), new String[] { Translator.translate("q") }, ColorPalette.lightGreenColor());

        terms.setTermDisplay(NthIndex.ordinal(), new String[] { Translator.translate("n") }, ColorPalette.lightBlueColor());
        terms.setTermDisplay(NthValue.ordinal(), new String[] { Translator.translate("a"), subStart, "n", subEnd }, ColorPalette.orangeColor());
        terms.setTermDisplay(Sum.ordinal(), new String[] { Translator.translate("S"), subStart, "n", subEnd }, ColorPalette.red2Color());

        terms.setTermDisplay(MthIndex.ordinal(), new String[] { Translator.translate("m") }, ColorPalette.lightBlueColor());
        terms.setTermDisplay(MthValue.ordinal(), new String[] { Translator.translate("a"), subStart, "m", subEnd }, ColorPalette.orangeColor());

        terms.setTermDisplay(GeneralFormula.ordinal(), new String[] { Translator.translate("Wzór") }, ColorPalette.violetColor());

        return terms;
    }

    /**
     * Symbolic form: with every value null, the replacement map stays null.
     */
    public RenderedExpression logFormulaForIndex(int index) {
        return logFormulaWithSteps(index, null, null, null);
    }

    /**
     * Lays out the index derived from two terms: index = 1 + log with base |q| of |a / a₁|, where
     * a is a_n or a_m. The ratio and both values are grouped with the NotDisplay policy inside the
     * bars and the fraction.
     */
    public RenderedExpression logFormulaWithSteps(int index, Numeric a1, Numeric an, Numeric q) {
        // index must be an index ordinal. NthIndex picks NthValue as the numerator, while MthIndex
        // or any other int picks MthValue.
        var term = (index == NthIndex.ordinal()) ? NthValue.ordinal() : MthValue.ordinal();

        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(index));
        builder.addToken(" = ");
        builder.addToken("1");
        builder.addToken(" + ");
        builder.addToken("log");
        builder.addToken(subStart);
        // The pipe token goes before the grouped ratio term and a second pipe closes it, so the
        // log base reads |q|.
        builder.addTokenGroupedWithPolicy("|", Ratio.ordinal(), BracketPolicy.NotDisplay);
        builder.addToken("|");
        builder.addToken(subEnd);
        builder.addToken("|");
        builder.addToken(fractionStart);
        builder.addTokenGroupedWithPolicy(counterStart, term, BracketPolicy.NotDisplay);
        builder.addToken(counterEnd);
        builder.addTokenGroupedWithPolicy(denominatorStart, InitialValue.ordinal(), BracketPolicy.NotDisplay);
        builder.addToken(denominatorEnd);
        builder.addToken(fractionEnd);
        builder.addToken("|");

        // Stays null when no value is given, so buildWith receives null rather than an empty map.
        // Each non-null argument is keyed by the ordinal of the term it replaces, with an keyed by
        // the derived numerator term.
        HashMap<Integer, Numeric> replacements = null;
        if (a1 != null || q != null || an != null) {
            replacements = new HashMap<Integer, Numeric>();

            if (an != null) replacements.put(term, an);
            if (a1 != null) replacements.put(InitialValue.ordinal(), a1);
            if (q != null) replacements.put(Ratio.ordinal(), q);
        }

        return builder.buildWith(replacements);
    }

    /**
     * Shorter form of the same index: index = 1 + log with base q of a, without absolute bars and
     * without a₁. The choice between a_n and a_m follows the same rule as logFormulaWithSteps.
     */
    public RenderedExpression logFormulaWithRatio(int index, Numeric an, Numeric q) {
        var term = (index == NthIndex.ordinal()) ? NthValue.ordinal() : MthValue.ordinal();

        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(index));
        builder.addToken(" = ");
        builder.addToken("1");
        builder.addToken(" + ");
        builder.addToken("log");
        // subStart is emitted with q grouped after it and subEnd with the value term after it, so
        // the value follows the base as the log argument; the ratio here uses IfNotSimpleOrRoot
        // instead of NotDisplay.
        builder.addTokenGroupedWithPolicy(subStart, Ratio.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(subEnd, term, BracketPolicy.NotDisplay);

        HashMap<Integer, Numeric> replacements = null;
        if (q != null || an != null) {
            replacements = new HashMap<Integer, Numeric>();

            if (an != null) replacements.put(term, an);
            if (q != null) replacements.put(Ratio.ordinal(), q);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression ratioFormula(int index) {
        return ratioFormulaWithSteps(index, null, null, null);
    }

    /**
     * Lays out q raised to (index − 1) = a / a₁, with index an index ordinal: NthIndex gives a_n,
     * and anything else gives a_m.
     */
    public RenderedExpression ratioFormulaWithSteps(int index, Numeric a1, Numeric an, Numeric q) {
        var term = (index == NthIndex.ordinal()) ? NthValue.ordinal() : MthValue.ordinal();

        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(Ratio.ordinal()));

        // The exponent groups the index term itself, so the exponent shows n or m only when index
        // is NthIndex or MthIndex.
        builder.addTokenGroupedWithPolicy(powStart, index, BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("-");
        builder.addToken("1");
        builder.addToken(powEnd);
        builder.addToken(" = ");
        builder.addToken(fractionStart);
        builder.addTokenGroupedWithPolicy(counterStart, term, BracketPolicy.NotDisplay);
        builder.addToken(counterEnd);
        builder.addTokenGroupedWithPolicy(denominatorStart, InitialValue.ordinal(), BracketPolicy.NotDisplay);
        builder.addToken(denominatorEnd);
        builder.addToken(fractionEnd);

        HashMap<Integer, Numeric> replacements = null;
        if (a1 != null || q != null || an != null) {
            replacements = new HashMap<Integer, Numeric>();

            if (an != null) replacements.put(term, an);
            if (a1 != null) replacements.put(InitialValue.ordinal(), a1);
            // The value passed as q is keyed by index, not by Ratio, so it replaces the exponent's
            // index term; the Ratio term itself is not substituted in this method.
            if (q != null) replacements.put(index, q);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression initialTermFormula(int index) {
        return initialTermFormulaWithSteps(index, null, null, null);
    }

    /**
     * Solves for a₁: a₁ = a / q raised to (index term − 1). Here index is a value ordinal:
     * NthValue gives exponent term NthIndex, and MthValue or any other int gives MthIndex. This is
     * the reverse of the ratio and log methods above, which take an index ordinal.
     */
    public RenderedExpression initialTermFormulaWithSteps(int index, Numeric an, Numeric n, Numeric q) {
        var term = (index == NthValue.ordinal()) ? NthIndex.ordinal() : MthIndex.ordinal();

        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(InitialValue.ordinal()));

        builder.addToken(" = ");
        builder.addToken(fractionStart);
        builder.addTokenGroupedWithPolicy(counterStart, index, BracketPolicy.NotDisplay);
        builder.addToken(counterEnd);

        // The ratio in the denominator is grouped with IfNotNaturalOrPI, while the exponent right
        // after it uses IfNotSimpleOrRoot, so the base of the power and its exponent follow
        // different bracket policies.
        builder.addTokenGroupedWithPolicy(denominatorStart, Ratio.ordinal(), BracketPolicy.IfNotNaturalOrPI);
        builder.addTokenGroupedWithPolicy(powStart, term, BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("-");
        builder.addToken("1");
        builder.addToken(powEnd);
        builder.addToken(denominatorEnd);
        builder.addToken(fractionEnd);

        HashMap<Integer, Numeric> replacements = null;
        if (an != null || q != null || n != null) {
            replacements = new HashMap<Integer, Numeric>();

            // an goes under index itself, which is the numerator term, and n goes under the
            // derived exponent term.
            if (an != null) replacements.put(index, an);
            if (q != null) replacements.put(Ratio.ordinal(), q);
            if (n != null) replacements.put(term, n);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression sumFormula() {
        return sumFormulaWithSteps(null, null, null);
    }

    /**
     * Tokens lay out a₁ = S_n · (1 − q) / (1 − q raised to n), the sum formula solved for the
     * first term. The exponent is always the NthIndex term, because this formula has no m variant.
     */
    public RenderedExpression sumFormulaWithSteps(Numeric a1, Numeric q, Numeric n) {
        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(InitialValue.ordinal()));

        builder.addTokenGroupedWithPolicy(" = ", Sum.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(" * ");
        builder.addToken(fractionStart);
        builder.addToken(counterStart);
        builder.addToken("1");
        builder.addTokenGroupedWithPolicy("-", Ratio.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(counterEnd);

        builder.addToken(denominatorStart);
        builder.addToken("1");
        builder.addTokenGroupedWithPolicy("-", Ratio.ordinal(), BracketPolicy.IfNotNaturalOrPI);
        // powStart is grouped with NthIndex right after the grouped ratio, so the exponent n
        // attaches to q inside the denominator, and powEnd closes it at once.
        builder.addTokenGroupedWithPolicy(powStart, NthIndex.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(powEnd);
        builder.addToken(denominatorEnd);
        builder.addToken(fractionEnd);

        HashMap<Integer, Numeric> replacements = null;
        if (a1 != null || q != null || n != null) {
            replacements = new HashMap<Integer, Numeric>();

            if (a1 != null) replacements.put(Sum.ordinal(), a1);
            if (n != null) replacements.put(NthIndex.ordinal(), n);
            if (q != null) replacements.put(Ratio.ordinal(), q);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression logIndexFormula() {
        return logIndexFormulaWithSteps(null, null, null);
    }

    /**
     * Tokens lay out n = log with base |q| of |1 − S_n · (1 − q) / a₁|. Only the n form exists, so
     * the left side is always the NthIndex term.
     */
    public RenderedExpression logIndexFormulaWithSteps(Numeric sum, Numeric a1, Numeric q) {
        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(NthIndex.ordinal()));
        builder.addToken(" = ");
        builder.addToken("log");
        builder.addToken(subStart);
        builder.addTokenGroupedWithPolicy("|", Ratio.ordinal(), BracketPolicy.NotDisplay);
        builder.addToken("|");
        builder.addToken(subEnd);
        builder.addToken("|");
        builder.addToken("1");
        builder.addToken(" - ");
        builder.addToken(fractionStart);
        builder.addTokenGroupedWithPolicy(counterStart, Sum.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        // These parentheses are literal tokens and not the product of a bracket policy, so (1 − q)
        // is always bracketed whatever value replaces q.
        builder.addToken("(");builder.addToken("1");
        builder.addTokenGroupedWithPolicy("-", Ratio.ordinal(), BracketPolicy.IfNotSimpleOrRoot);builder.addToken(")");
        builder.addToken(counterEnd);
        builder.addTokenGroupedWithPolicy(denominatorStart, InitialValue.ordinal(), BracketPolicy.NotDisplay);
        builder.addToken(denominatorEnd);
        builder.addToken(fractionEnd);
        builder.addToken("|");

        HashMap<Integer, Numeric> replacements = null;
        if (sum != null || a1 != null || q != null) {
            replacements = new HashMap<Integer, Numeric>();

            // sum, a1 and q are each keyed by their own term: Sum, InitialValue and Ratio.
            if (sum != null) replacements.put(Sum.ordinal(), sum);
            if (a1 != null) replacements.put(InitialValue.ordinal(), a1);
            if (q != null) replacements.put(Ratio.ordinal(), q);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression ratioFromSumFormula() {
        return ratioFromSumFormulaWithSteps(null, null, null);
    }

    /**
     * Tokens lay out q raised to n = 1 − S_n · (1 − q) / a₁. This is the expression inside the log
     * of logIndexFormulaWithSteps, without the log and the bars.
     */
    public RenderedExpression ratioFromSumFormulaWithSteps(Numeric a1, Numeric q, Numeric an) {
        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(Ratio.ordinal()));

        builder.addTokenGroupedWithPolicy(powStart, NthIndex.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(powEnd);
        builder.addToken(" = ");
        builder.addToken("1");
        builder.addToken(" - ");
        builder.addToken(fractionStart);

        // The product S_n · (1 − q) is built the same way as in logIndexFormulaWithSteps, with
        // literal parentheses around 1 − q.
        builder.addTokenGroupedWithPolicy(counterStart, Sum.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken("(");builder.addToken("1");
        builder.addTokenGroupedWithPolicy("-", Ratio.ordinal(), BracketPolicy.IfNotSimpleOrRoot);builder.addToken(")");
        builder.addToken(counterEnd);
        builder.addTokenGroupedWithPolicy(denominatorStart, InitialValue.ordinal(), BracketPolicy.NotDisplay);
        builder.addToken(denominatorEnd);
        builder.addToken(fractionEnd);

        HashMap<Integer, Numeric> replacements = null;
        if (a1 != null || q != null || an != null) {
            replacements = new HashMap<Integer, Numeric>();

            if (a1 != null) replacements.put(Sum.ordinal(), a1);
            if (q != null) replacements.put(InitialValue.ordinal(), q);
            if (an != null) replacements.put(Ratio.ordinal(), an);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression nthRatioFormula(int index) {
        return nthRatioFormulaWithSteps(index, null, null, null);
    }

    /**
     * Lays out q raised to (index term − 1) = a / a₁, where index is a value ordinal. NthValue
     * yields exponent n, MthValue or any other int yields m, and the numerator groups index
     * itself.
     */
    public RenderedExpression nthRatioFormulaWithSteps(int index, Numeric a1, Numeric q, Numeric an) {
        var term = (index == NthValue.ordinal()) ? NthIndex.ordinal() : MthIndex.ordinal();

        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(Ratio.ordinal()));

        builder.addTokenGroupedWithPolicy(powStart, term, BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("-");
        builder.addToken("1");

        builder.addToken(powEnd);
        builder.addToken(" = ");
        builder.addToken(fractionStart);

        builder.addTokenGroupedWithPolicy(counterStart, index, BracketPolicy.NotDisplay);
        builder.addToken(counterEnd);

        builder.addTokenGroupedWithPolicy(denominatorStart, InitialValue.ordinal(), BracketPolicy.NotDisplay);
        builder.addToken(denominatorEnd);
        builder.addToken(fractionEnd);

        HashMap<Integer, Numeric> replacements = null;
        if (a1 != null || q != null || an != null) {
            replacements = new HashMap<Integer, Numeric>();

            if (a1 != null) replacements.put(index, a1);
            if (q != null) replacements.put(InitialValue.ordinal(), q);
            if (an != null) replacements.put(term, an);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression ratioFromTwoTermsFormula(int index) {
        return ratioFromTwoTermsFormulaWithSteps(index, null, null, null, null);
    }

    /**
     * Lays out q raised to (i − j) = a_i / a_j for two known terms, with index an index ordinal.
     * With NthIndex the fraction is a_n / a_m and the exponent n − m; with MthIndex or any other
     * int, the value term is a_m and the other side is n, so the fraction is a_m / a_n.
     */
    public RenderedExpression ratioFromTwoTermsFormulaWithSteps(int index, Numeric value, Numeric indexValue, Numeric otherValue, Numeric otherIndexValue) {
        var otherIndexTerm = (index == NthIndex.ordinal()) ? MthIndex.ordinal() : NthIndex.ordinal();
        var otherValueTerm = (index == NthIndex.ordinal()) ? MthValue.ordinal() : NthValue.ordinal();
        var valueTerm = (index == NthIndex.ordinal()) ? NthValue.ordinal() : MthValue.ordinal();

        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(Ratio.ordinal()));
        builder.addTokenGroupedWithPolicy(powStart, index, BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("-", otherIndexTerm, BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(powEnd);
        builder.addToken(" = ");
        builder.addToken(fractionStart);

        builder.addTokenGroupedWithPolicy(counterStart, valueTerm, BracketPolicy.NotDisplay);
        builder.addToken(counterEnd);
        builder.addTokenGroupedWithPolicy(denominatorStart, otherValueTerm, BracketPolicy.NotDisplay);
        builder.addToken(denominatorEnd);
        builder.addToken(fractionEnd);

        HashMap<Integer, Numeric> replacements = null;
        if (value != null || indexValue != null || otherValue != null || otherIndexValue != null) {
            replacements = new HashMap<Integer, Numeric>();

            // Each of the four values is keyed to a term derived above: indexValue and
            // otherIndexValue land in the exponent, and value and otherValue in the fraction.
            if (value != null) replacements.put(valueTerm, value);
            if (otherValue != null) replacements.put(otherValueTerm, otherValue);
            if (indexValue != null) replacements.put(index, indexValue);
            if (otherIndexValue != null) replacements.put(otherIndexTerm, otherIndexValue);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression sumOfTermsFormula() {
        return sumOfTermsFormulaFull(null, null, null, false);
    }

    /**
     * Passes enhanced as false, so no condition is appended.
     */
    public RenderedExpression sumOfTermsFormulaWithSteps(Numeric a1, Numeric q, Numeric n) {
        return sumOfTermsFormulaFull(a1, q, n, false);
    }

    /**
     * Lays out S_n = a₁ · (1 − q raised to n) / (1 − q), the sum for q ≠ 1. With enhanced set, a
     * gap, a translated word and q ≠ 1 follow, built with relationSymbol(NotEqual). This pairs
     * with the q = 1 case in geometricSumFormulaFull.
     */
    public RenderedExpression sumOfTermsFormulaFull(Numeric a1, Numeric q, Numeric n, boolean enhanced) {
        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(Sum.ordinal()));

        builder.addTokenGroupedWithPolicy(" = ", InitialValue.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(" * ");
        builder.addToken(fractionStart);
        builder.addToken(counterStart);
        builder.addToken("1");
        // In the numerator q carries the exponent n and is grouped with IfNotNaturalOrPI, like
        // other bases of a power in this class; the lone q in the denominator uses
        // IfNotSimpleOrRoot.
        builder.addTokenGroupedWithPolicy("-", Ratio.ordinal(), BracketPolicy.IfNotNaturalOrPI);
        builder.addTokenGroupedWithPolicy(powStart, NthIndex.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

        builder.addToken(powEnd);
        builder.addToken(counterEnd);
        builder.addToken(denominatorStart);
        builder.addToken("1");
        builder.addTokenGroupedWithPolicy("-", Ratio.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

        builder.addToken(denominatorEnd);
        builder.addToken(fractionEnd);

        // The condition groups the same Ratio ordinal as the formula, so its q is keyed the same
        // way in the replacement map built below.
        if (enhanced) {
            builder.addToken("    ");
            builder.addToken(Translator.translate("dla"));
            builder.addTokenGrouped(" ", Ratio.ordinal());
            builder.addToken(ExpressionFormatter.relationSymbol(RelationOperator.NotEqual));
            builder.addToken("1");
        }

        HashMap<Integer, Numeric> replacements = null;
        if (a1 != null || q != null || n != null) {
            replacements = new HashMap<Integer, Numeric>();

            if (a1 != null) replacements.put(InitialValue.ordinal(), a1);
            if (n != null) replacements.put(NthIndex.ordinal(), n);
            if (q != null) replacements.put(Ratio.ordinal(), q);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression sumOfTermsFormulaOption(boolean enhanced) {
        return sumOfTermsFormulaFull(null, null, null, enhanced);
    }

    public RenderedExpression geometricSumFormula() {
        return geometricSumFormulaWithSteps(null, null);
    }

    public RenderedExpression geometricSumFormulaWithSteps(Numeric a1, Numeric n) {
        return geometricSumFormulaFull(a1, n, false);
    }

    /**
     * Lays out S_n = a₁ · n, the sum when the ratio is one; enhanced appends the q = 1 condition
     * through relationSymbol(Equal). No q value is accepted, so the q in the condition is never
     * keyed in the replacements.
     */
    public RenderedExpression geometricSumFormulaFull(Numeric a1, Numeric n, boolean enhanced) {
        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(Sum.ordinal()));

        builder.addTokenGroupedWithPolicy(" = ", InitialValue.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" * ", NthIndex.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

        if (enhanced) {
            builder.addToken("    ");
            builder.addToken(Translator.translate("dla"));
            builder.addTokenGrouped(" ", Ratio.ordinal());
            builder.addToken(ExpressionFormatter.relationSymbol(RelationOperator.Equal));
            builder.addToken("1");
        }

        HashMap<Integer, Numeric> replacements = null;
        if (a1 != null || n != null) {
            replacements = new HashMap<Integer, Numeric>();

            if (a1 != null) replacements.put(InitialValue.ordinal(), a1);
            if (n != null) replacements.put(NthIndex.ordinal(), n);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression geometricSumFormulaOption(boolean enhanced) {
        return geometricSumFormulaFull(null, null, enhanced);
    }

    public RenderedExpression termFormula(int index) {
        return termFormulaWithSteps(index, null, null, null);
    }

    public RenderedExpression termFormulaWithSteps(int index, Numeric a1, Numeric an, Numeric q) {
        return termFormulaFull(index, a1, an, q, false);
    }

    /**
     * Lays out a = a₁ · q raised to (index term − 1), where index is a value ordinal: NthValue
     * gives exponent n, and MthValue or any other int gives m. Example: index NthValue with a1 2,
     * q 3 and an 4 keys 2 to InitialValue, 3 to Ratio and 4 to NthIndex, so the exponent shows 4 −
     * 1.
     */
    public RenderedExpression termFormulaFull(int index, Numeric a1, Numeric an, Numeric q, boolean enhanced) {
        var term = (index == NthValue.ordinal()) ? NthIndex.ordinal() : MthIndex.ordinal();

        var builder = new ExpressionBuilder(terms);

        // With enhanced set, the left side and the equals sign are left out and the line starts at
        // a₁, giving only the right-hand expression; index then only chooses the exponent term.
        if (enhanced) {
            builder.addTokenGroupedWithPolicy("", InitialValue.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        }
        else {
            builder.load(termAt(index));
            builder.addTokenGroupedWithPolicy(" = ", InitialValue.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        }
        builder.addTokenGroupedWithPolicy("*", Ratio.ordinal(), BracketPolicy.IfNotNaturalOrPI);
        builder.addTokenGroupedWithPolicy(powStart, term, BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("-");
        builder.addToken("1");
        builder.addToken(powEnd);

        HashMap<Integer, Numeric> replacements = null;
        if (a1 != null || q != null || an != null) {
            replacements = new HashMap<Integer, Numeric>();

            if (a1 != null) replacements.put(InitialValue.ordinal(), a1);
            if (q != null) replacements.put(Ratio.ordinal(), q);
            // an is keyed by the exponent term, not by index, so it replaces n or m in the
            // exponent; the left-hand value term is never substituted here.
            if (an != null) replacements.put(term, an);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression termFormulaAlt(int index) {
        return termFormulaAltWithSteps(index, null, null, null, null);
    }

    /**
     * Lays out a = a_other · q raised to (index term − other index term), stepping from the other
     * known term. index is a value ordinal: NthValue gives a_n = a_m · q raised to (n − m), and
     * MthValue or any other int gives a_m = a_n · q raised to (m − n).
     */
    public RenderedExpression termFormulaAltWithSteps(int index, Numeric otherValue, Numeric otherIndexValue, Numeric indexValue, Numeric q) {
        var indexTerm = (index == NthValue.ordinal()) ? NthIndex.ordinal() : MthIndex.ordinal();
        var otherIndexTerm = (index == NthValue.ordinal()) ? MthIndex.ordinal() : NthIndex.ordinal();
        var otherValueTerm = (index == NthValue.ordinal()) ? MthValue.ordinal() : NthValue.ordinal();

        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(index));
        builder.addTokenGroupedWithPolicy(" = ", otherValueTerm, BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", Ratio.ordinal(), BracketPolicy.IfNotNaturalOrPI);
        builder.addTokenGroupedWithPolicy(powStart, indexTerm, BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("-", otherIndexTerm, BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(powEnd);

        HashMap<Integer, Numeric> replacements = null;
        if (otherValue != null || q != null || otherIndexValue != null || indexValue != null) {
            replacements = new HashMap<Integer, Numeric>();

            if (otherValue != null) replacements.put(otherValueTerm, otherValue);
            if (q != null) replacements.put(Ratio.ordinal(), q);
            if (otherIndexValue != null) replacements.put(otherIndexTerm, otherIndexValue);
            if (indexValue != null) replacements.put(indexTerm, indexValue);
        }

        return builder.buildWith(replacements);
    }

    public RenderedExpression nthSumFormula(int index) {
        return nthSumFormulaWithSteps(index, null, null);
    }

    /**
     * Solves S_n = a₁ · n for one factor. With index InitialValue the denominator term is
     * NthIndex, giving a₁ = S_n / n; with index NthIndex or any other int, the denominator is
     * InitialValue, giving n = S_n / a₁.
     */
    public RenderedExpression nthSumFormulaWithSteps(int index, Numeric an, Numeric n) {
        var term = (index == InitialValue.ordinal()) ? NthIndex.ordinal() : InitialValue.ordinal();

        var builder = new ExpressionBuilder(terms);
        builder.load(termAt(index));
        builder.addToken(" = ");
        builder.addToken(fractionStart);
        builder.addTokenGroupedWithPolicy(counterStart, Sum.ordinal(), BracketPolicy.NotDisplay);
        builder.addToken(counterEnd);
        builder.addTokenGroupedWithPolicy(denominatorStart, term, BracketPolicy.NotDisplay);
        builder.addToken(denominatorEnd);
        builder.addToken(fractionEnd);

        HashMap<Integer, Numeric> replacements = null;
        if (an != null || n != null) {
            replacements = new HashMap<Integer, Numeric>();

            // an is keyed by Sum, so it fills the numerator. n replaces whichever term is the
            // denominator, which is a₁ when index is not InitialValue.
            if (an != null) replacements.put(Sum.ordinal(), an);
            if (n != null) replacements.put(term, n);
        }

        return builder.buildWith(replacements);
    }

    /** The result line: the term, " = ", the value (and its decimal form where it differs). */
    public String[] resultLine(int index, Numeric value) {
        return formatTermWithArg(index, value);
    }

    /**
     * Passes label and showRelation unchanged to the inherited formatTermWithSign, with index as a
     * term ordinal of the shared table.
     */
    public String[] formulaLabels(int index, Numeric value, String label, boolean showRelation) {
        return formatTermWithSign(index, value, label, showRelation);
    }

    /**
     * Hands both token arrays, a left side and a right side, to the inherited joinEquation without
     * changing them.
     */
    public String[] equationStep(String[] left, String[] right) {
        return joinEquation(left, right);
    }

    /**
     * Pairs the term at index with an already built token array through the inherited
     * formatTermAgainst.
     */
    public String[] formulaText(int index, String[] right) {
        return formatTermAgainst(index, right);
    }
}
