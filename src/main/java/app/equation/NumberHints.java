/*
 * Builds the display data for greatest common divisor or least common multiple hints. numberLabels
 * and createSteps each key seven entries by NumberKind ordinal: one gives text labels, the other a
 * TermTable of colored terms. A NumberHints holds that table and those labels. buildTable turns a
 * starting value and a list of value pairs into table tokens through an ExpressionBuilder over the
 * same terms. The chosen operation sets the translated name shared by all four result entries.
 */
package app.equation;

import android.annotation.SuppressLint;
import android.util.Pair;

import app.ExpressionFormatter;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Android lint's UseSparseArrays check flags maps with Integer keys; it is turned off here because
 * this class passes and keeps a LinkedHashMap keyed by ordinal.
 */
@SuppressLint("UseSparseArrays")
public class NumberHints extends ExpressionFormatter
{
    /**
     * Keeps the term table that buildTable hands to each new ExpressionBuilder, along with the
     * ordinal-keyed labels.
     */
    public NumberHints(TermTable terms, LinkedHashMap<Integer, String> labels)
    {
        this.terms = terms;
        this.labels = labels;
    }

    /**
     * Labels keyed by NumberKind ordinal, in the order Number1, Number2, Number3, then the results
     * named as createSteps names them, so iteration follows that order.
     */
    public static LinkedHashMap<Integer, String> numberLabels(GcdLcmCalculator.Operation operation)
    {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        labels.put(NumberKind.Number1.ordinal(), Translator.translate("Liczba") + " I");
        labels.put(NumberKind.Number2.ordinal(), Translator.translate("Liczba") + " II");
        labels.put(NumberKind.Number3.ordinal(), Translator.translate("Liczba") + " III");
        String operationText = Translator.translate(operation == GcdLcmCalculator.Operation.Gcd ? "NWD" : "NWW");
        labels.put(NumberKind.Result1And2.ordinal(), operationText + "(a, b)");
        labels.put(NumberKind.Result1And3.ordinal(), operationText + "(a, c)");
        labels.put(NumberKind.Result2And3.ordinal(), operationText + "(b, c)");
        labels.put(NumberKind.Result1And2And3.ordinal(), operationText + "(a, b, c)");
        return labels;
    }

    /**
     * Registers a display for every NumberKind. The inputs show as single colored letters, and the
     * results show as token arrays such as operation, (, a, ", ", b, ) in one shared color. Only
     * the operation name and the three input letters go through the translator; the letters inside
     * result tokens are literal.
     */
    public static TermTable createSteps(GcdLcmCalculator.Operation operation)
    {
        TermTable terms = new TermTable();
        terms.setTermDisplay(NumberKind.Number1.ordinal(), new String[] { Translator.translate("a") }, ColorPalette.getAccentColor());
        terms.setTermDisplay(NumberKind.Number2.ordinal(), new String[] { Translator.translate("b") }, ColorPalette.getWarningColor());
        terms.setTermDisplay(NumberKind.Number3.ordinal(), new String[] { Translator.translate("c") }, ColorPalette.getHighlightColor());
        String operationText = Translator.translate(operation == GcdLcmCalculator.Operation.Gcd ? "NWD" : "NWW");
        terms.setTermDisplay(NumberKind.Result1And2.ordinal(), new String[] { operationText, "(", "a", ", ", "b", ")" }, ColorPalette.getTertiaryColor());
        terms.setTermDisplay(NumberKind.Result1And3.ordinal(), new String[] { operationText, "(", "a", ", ", "c", ")" }, ColorPalette.getTertiaryColor());
        terms.setTermDisplay(NumberKind.Result2And3.ordinal(), new String[] { operationText, "(", "b", ", ", "c", ")" }, ColorPalette.getTertiaryColor());
        terms.setTermDisplay(NumberKind.Result1And2And3.ordinal(), new String[] { operationText, "(", "a", ", ", "b", ", ", "c", ")" }, ColorPalette.getTertiaryColor());
        return terms;
    }

    /**
     * Lays out a two-column table. The first row holds sum, then the first value of the first
     * pair. Each later row holds the previous pair's second value, then the next pair's first
     * value, and the last row ends with a blank cell. Example: products [(2,6),(3,1)] with
     * dividends [2] give rows sum|2, 6|3, 1|blank, and 2 is colored because it equals
     * dividends[0].
     */
    public RenderedExpression buildTable(Numeric sum, ArrayList<Pair<Long, Long>> products, ArrayList<Long> dividends)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken("<table>");
        builder.addToken("<row>");
        builder.addToken("<col>");
        builder.addTokens(TokenTags.wrapColor(ColorPalette.getTertiaryColor(), sum.toStrings()));
        builder.addToken("<\\col>");
        int index = 0;
        for (Pair<Long, Long> row : products)
        {
            // Walks dividends in step with products, so dividends must follow the same order as
            // the first values in products. Both values are boxed Long, so they are compared by
            // value with equals.
            boolean isGcd = dividends.size() > index && row.first.equals(dividends.get(index));
            // The index advances only on a match, so each dividend colors at most one row. A
            // dividend that never matches leaves every later dividend uncolored.
            if (isGcd)
                index++;
            builder.addToken("<col>");
            if (isGcd)
                builder.addTokens(TokenTags.wrapColor(ColorPalette.getWarningColor(), new String[] { ((Long)row.first).toString() }));
            else
                builder.addToken(((Long)row.first).toString());
            builder.addToken("<\\col>");
            builder.addToken("<\\row>");

            builder.addToken("<row>");
            builder.addToken("<col>");
            builder.addToken(((Long)row.second).toString());
            builder.addToken("<\\col>");
        }
        builder.addToken("<col>");
        builder.addToken(" ");
        builder.addToken("<\\col>");
        builder.addToken("<\\row>");
        builder.addToken("<\\table>");
        return builder.buildWith(null);
    }

}
