/*
 * Builds the rendered formulas a₁ = S·(1 - q), q = (S - a₁)/S and S = a₁/(1 - q) with
 * ExpressionBuilder, and supplies the default labels and term display used by the series model.
 * Each formula has a symbols-only form, which passes nulls, and a build form whose non-null
 * arguments go into a map keyed by SeriesVariable ordinals for buildWith to substitute. The term
 * table and labels given to the constructor are the model's own, so symbols and colors match its
 * cells.
 */
package app.sequence;

import app.ExpressionFormatter;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SeriesFormulas extends ExpressionFormatter {

    public SeriesFormulas(TermTable table, LinkedHashMap<Integer, String> labels) {
        this.terms = table;
        this.labels = labels;
    }

    /**
     * Labels are kept in ordinal order by the LinkedHashMap, and each one is run through
     * Translator.
     */
    public static LinkedHashMap<Integer, String> createLabels() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        labels.put(SeriesVariable.InitialValue.ordinal(), Translator.translate("Pierwszy wyraz")); // NON-NLS
        labels.put(SeriesVariable.Ratio.ordinal(), Translator.translate("Iloraz")); // NON-NLS
        labels.put(SeriesVariable.Sum.ordinal(), Translator.translate("Suma")); // NON-NLS
        return labels;
    }

    /**
     * Gives each variable its symbol, also passed through Translator, and a color from
     * ColorPalette. The ids are SeriesVariable ordinals, matching the keys used by the formula
     * builders.
     */
    public static TermTable createDefaultSettings() {
        TermTable terms = new TermTable();
        terms.setTermDisplay(SeriesVariable.InitialValue.ordinal(), new String[] { Translator.translate("a₁") }, ColorPalette.orangeColor());  // NON-NLS
        terms.setTermDisplay(SeriesVariable.Ratio.ordinal(), new String[] { Translator.translate("q") }, ColorPalette.lightGreenColor());  // NON-NLS
        terms.setTermDisplay(SeriesVariable.Sum.ordinal(), new String[] { Translator.translate("S") }, ColorPalette.red2Color());  // NON-NLS
        return terms;
    }

    public RenderedExpression initialValueFormula() {
        return buildInitialValueFormula(null, null);
    }

    /**
     * Starts from the a₁ term and appends = S·(1 - q). The term ids named in the grouped tokens
     * are the same keys put into refs below.
     */
    public RenderedExpression buildInitialValueFormula(Numeric sum, Numeric ratio) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SeriesVariable.InitialValue.ordinal()));
        builder.addTokenGroupedWithPolicy(" = ", SeriesVariable.Sum.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("*");
        builder.addToken("(");
        builder.addToken("1");
        builder.addTokenGroupedWithPolicy(" - ", SeriesVariable.Ratio.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");

        // refs stays null when neither value is given, which is how the no-argument form yields a
        // formula in symbols only. A single non-null value puts only that term in the map.
        HashMap<Integer, Numeric> refs = null;
        if(sum != null || ratio != null) {
            refs = new HashMap<>();

            if(sum != null)
                refs.put(SeriesVariable.Sum.ordinal(), sum);
            if(ratio != null)
                refs.put(SeriesVariable.Ratio.ordinal(), ratio);
        }

        return builder.buildWith(refs);
    }

    public RenderedExpression ratioFormula() {
        return buildRatioFormula(null, null);
    }

    public RenderedExpression buildRatioFormula(Numeric sum, Numeric initialValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SeriesVariable.Ratio.ordinal()));
        builder.addToken(" = ");
        // The fraction is laid out as numerator tokens, then denominator tokens, between
        // fractionStart and fractionEnd: here (S - a₁) over S. S appears twice and takes its value
        // from the single refs entry.
        builder.addToken(TokenTags.fractionStart);

        // numerator
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SeriesVariable.Sum.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" - ", SeriesVariable.InitialValue.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);

        // denominator
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, SeriesVariable.Sum.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        // As in the first-term formula, refs is created only when at least one value is given, and
        // it holds only the values that are non-null.
        HashMap<Integer, Numeric> refs = null;
        if(sum != null || initialValue != null) {
            refs = new HashMap<>();

            if(sum != null)
                refs.put(SeriesVariable.Sum.ordinal(), sum);
            if(initialValue != null)
                refs.put(SeriesVariable.InitialValue.ordinal(), initialValue);
        }

        return builder.buildWith(refs);
    }

    public RenderedExpression sumFormula() {
        return buildSumFormula(null, null);
    }

    public RenderedExpression buildSumFormula(Numeric initialValue, Numeric ratio) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SeriesVariable.Sum.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // The numerator is a₁ alone and the denominator is 1 - q. The leading term never shows
        // brackets, while q after the minus sign follows IfNotSimpleOrRoot.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SeriesVariable.InitialValue.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("1");
        builder.addTokenGroupedWithPolicy(" - ", SeriesVariable.Ratio.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        // A null refs map leaves both a₁ and q as symbols, which is what sumFormula relies on.
        HashMap<Integer, Numeric> refs = null;
        if(initialValue != null || ratio != null) {
            refs = new HashMap<>();

            if(initialValue != null)
                refs.put(SeriesVariable.InitialValue.ordinal(), initialValue);
            if(ratio != null)
                refs.put(SeriesVariable.Ratio.ordinal(), ratio);
        }

        return builder.buildWith(refs);
    }

}
