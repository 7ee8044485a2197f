/*
 * Builds display token sequences for the formulas of an arithmetic sequence, each rearranged to
 * solve for one parameter. Each formula method picks which SequenceParameter entries fill the
 * roles in its formula, lays out tokens with a new ExpressionBuilder over the shared term table,
 * and passes an optional map of substituted Numeric values to buildWith. The static
 * parameterLabels and formulaDefinitions build the label map and term table that the constructor
 * takes. Parameter ordinals serve as the keys of both, as the group ids in builder calls and as
 * the keys of the substitution maps, so all of these must stay aligned. Each short method that
 * takes at most a param calls a longer variant with every substitution null, which gives the
 * purely symbolic form.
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

/**
 * Holds the term table and the label map given at construction; every formula method reads its
 * terms through a new ExpressionBuilder and termAt, so no builder state carries over from one call
 * to the next.
 */
public class ArithmeticFormulas extends ExpressionFormatter
{

    /**
     * The terms table is the one every ExpressionBuilder here is built over, and labels is
     * expected to be keyed by SequenceParameter ordinals, as parameterLabels produces.
     */
    public ArithmeticFormulas(TermTable terms,
                              LinkedHashMap<Integer, String> labels) {
        super();
        this.terms = terms;
        this.labels = labels;
    }

    /**
     * The LinkedHashMap keeps insertion order a₁, r, n, aₙ, Sₙ, m, aₘ, general formula. This
     * differs from the enum's declaration order, so iterating the map yields this order, not
     * ordinal order.
     */
    public static LinkedHashMap<Integer, String> parameterLabels() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        labels.put(SequenceParameter.InitialValue.ordinal(), Translator.translate("Pierwszy wyraz"));
        labels.put(SequenceParameter.Difference.ordinal(), Translator.translate("Różnica między kolejnymi wyrazami"));
        // The index letters " n" and " m" are appended after Translator.translate, so only the
        // word before them goes through translation.
        labels.put(SequenceParameter.NthIndex.ordinal(), Translator.translate("Indeks") + " n");
        labels.put(SequenceParameter.NthValue.ordinal(), Translator.translate("N-ty wyraz"));
        labels.put(SequenceParameter.Sum.ordinal(), Translator.translate("Suma n początkowych wyrazów"));
        labels.put(SequenceParameter.MthIndex.ordinal(), Translator.translate("Indeks") + " m");
        labels.put(SequenceParameter.MthValue.ordinal(), Translator.translate("M-ty wyraz"));
        labels.put(SequenceParameter.GeneralFormula.ordinal(), Translator.translate("Wzór ogólny"));
        return labels;
    }

    /**
     * Each entry pairs a parameter ordinal with its symbol tokens and a colour. a₁, aₙ and aₘ
     * share orange, and n and m share light blue, so related terms look alike.
     */
    public static TermTable formulaDefinitions() {
        TermTable terms = new TermTable();
        terms.setTermDisplay(SequenceParameter.InitialValue.ordinal(),        new String[] { Translator.translate("a₁") }, ColorPalette.orangeColor());
        terms.setTermDisplay(SequenceParameter.Difference.ordinal(),          new String[] { Translator.translate("r") }, ColorPalette.lightGreenColor());
        terms.setTermDisplay(SequenceParameter.NthIndex.ordinal(),            new String[] { Translator.translate("n") }, ColorPalette.lightBlueColor());
        // Subscripted symbols are four tokens: the translated letter, subStart, the untranslated
        // index letter and subEnd. The two tags must stay paired.
        terms.setTermDisplay(SequenceParameter.NthValue.ordinal(),            new String[] { Translator.translate("a"), TokenTags.subStart, "n", TokenTags.subEnd }, ColorPalette.orangeColor());
        terms.setTermDisplay(SequenceParameter.Sum.ordinal(),                 new String[] { Translator.translate("S"), TokenTags.subStart, "n", TokenTags.subEnd }, ColorPalette.red2Color());
        terms.setTermDisplay(SequenceParameter.MthIndex.ordinal(),            new String[] { Translator.translate("m") }, ColorPalette.lightBlueColor());
        terms.setTermDisplay(SequenceParameter.MthValue.ordinal(),            new String[] { Translator.translate("a"), TokenTags.subStart, "m", TokenTags.subEnd }, ColorPalette.orangeColor());
        terms.setTermDisplay(SequenceParameter.GeneralFormula.ordinal(),      new String[] { Translator.translate("Wzór") }, ColorPalette.violetColor());
        return terms;
    }

    // Difference (Steps)

    public RenderedExpression differenceFromNthValue(int param) {
        return differenceFromNthValueWithSubstitutions(param, null, null, null);
    }

    /**
     * Renders r = (param − a₁) / (index − 1). The index is NthIndex when param is NthValue and
     * MthIndex for any other param, so MthValue pairs with m. Example: aₙ = 11, a₁ = 2, n = 4
     * gives r = (11 − 2) / (4 − 1) = 3. Each non-null substitution is stored under the ordinal of
     * the parameter it replaces.
     */
    public RenderedExpression differenceFromNthValueWithSubstitutions(int param,
            Numeric nthValueOrMthValueSubstitution,
            Numeric initialValueSubstitution,
            Numeric nthIndexOrMthIndexSubstitution) {
        // Initial value (a₁), Difference (r), Nth index (n), Sum of n initial terms (Sn), Nth value (aₙ), Mth index (m), Mth value (aₘ)

        int nthIndex = (param == SequenceParameter.NthValue.ordinal() ? SequenceParameter.NthIndex.ordinal() : SequenceParameter.MthIndex.ordinal());
        int initialValue = SequenceParameter.InitialValue.ordinal();

        // A fresh builder is made per call over the shared term table, so formulas never share
        // token state.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // The left side comes from the term table entry for Difference. The right side is a
        // fraction whose counter and denominator sections sit between TokenTags start and end
        // markers, which must stay balanced and nested inside fractionStart and fractionEnd.
        builder.load(termAt(SequenceParameter.Difference.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // The ids given to grouped tokens here match the keys put into variables below.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, param, TokenGroup.BracketPolicy.NotDisplay);
        // The subtracted term uses IfNotSimpleOrRoot, while the leading term of each section uses
        // NotDisplay. This split recurs in every formula in this class.
        builder.addTokenGroupedWithPolicy(" - ", initialValue, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, nthIndex, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("-");
        builder.addToken("1");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        // variables stays null when every substitution is null, so buildWith gets null for the
        // symbolic form rather than an empty map.
        HashMap<Integer, Numeric> variables = null;
        if (nthValueOrMthValueSubstitution != null || initialValueSubstitution != null || nthIndexOrMthIndexSubstitution != null) {
            variables = new HashMap<>();
            if (nthValueOrMthValueSubstitution != null) {
                variables.put(param, nthValueOrMthValueSubstitution);
            }
            if (initialValueSubstitution != null) {
                variables.put(initialValue, initialValueSubstitution);
            }
            if (nthIndexOrMthIndexSubstitution != null) {
                variables.put(nthIndex, nthIndexOrMthIndexSubstitution);
            }
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression differenceFromNthIndex(int param) {
        return differenceFromIndexAndValues(param, null, null, null, null);
    }

    /**
     * Renders r from two known terms. With firstParam NthIndex it is r = (aₙ − aₘ) / (n − m). With
     * any other firstParam the roles swap to (aₘ − aₙ) / (firstParam − n), so MthIndex gives (aₘ −
     * aₙ) / (m − n). Example: n = 5, a₅ = 14, m = 2, a₂ = 5 gives (14 − 5) / (5 − 2) = 3.
     */
    public RenderedExpression differenceFromIndexAndValues(int firstParam,
            Numeric substitution1,
            Numeric substitution2,
            Numeric substitution3,
            Numeric substitution4) {
        // Initial value (a₁), Difference (r), Nth index (n), Sum of n initial terms (Sn), Nth value (aₙ), Mth index (m), Mth value (aₘ)

        int secondIndex = SequenceParameter.NthIndex.ordinal();
        // secondIndex is NthIndex unless firstParam is NthIndex, so for firstParam NthIndex or
        // MthIndex the two indices in the denominator are always different parameters.
        if (firstParam == SequenceParameter.NthIndex.ordinal()) {
            secondIndex = SequenceParameter.MthIndex.ordinal();
        }

        int firstValue = (firstParam == SequenceParameter.NthIndex.ordinal() ? SequenceParameter.MthValue.ordinal() : SequenceParameter.NthValue.ordinal());
        int secondValue = (firstParam == SequenceParameter.NthIndex.ordinal() ? SequenceParameter.NthValue.ordinal() : SequenceParameter.MthValue.ordinal());

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SequenceParameter.Difference.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, secondValue, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" - ", firstValue, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, firstParam, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("-", secondIndex, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        // The substitution numbers do not follow the order of the formula. substitution1 is the
        // first value in the counter, substitution3 the value subtracted from it, substitution2
        // firstParam's index and substitution4 the other index.
        HashMap<Integer, Numeric> variables = null;
        if (substitution1 != null || substitution3 != null || substitution2 != null || substitution4 != null) {
            variables = new HashMap<>();
            if (substitution1 != null) {
                variables.put(secondValue, substitution1);
            }
            if (substitution3 != null) {
                variables.put(firstValue, substitution3);
            }
            if (substitution2 != null) {
                variables.put(firstParam, substitution2);
            }
            if (substitution4 != null) {
                variables.put(secondIndex, substitution4);
            }
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression nthIndexFromDifference(int param) {
        return nthIndexFromDifferenceWithSubstitutions(param, null, null, null);
    }

    /**
     * Renders the index param = (value − a₁) / r + 1, where value is aₙ when param is NthIndex and
     * aₘ otherwise. Example: aₙ = 20, a₁ = 2, r = 3 gives (20 − 2) / 3 + 1 = 7. substitution1
     * replaces the value, substitution2 replaces a₁ and substitution3 replaces r.
     */
    public RenderedExpression nthIndexFromDifferenceWithSubstitutions(int param,
            Numeric substitution1,
            Numeric substitution2,
            Numeric substitution3) {
        // Initial value (a₁), Difference (r), Nth index (n), Sum of n initial terms (Sn), Nth value (aₙ), Mth index (m), Mth value (aₘ)

        int initialValue = SequenceParameter.InitialValue.ordinal();
        int difference = SequenceParameter.Difference.ordinal();
        int nthValue = (param == SequenceParameter.NthIndex.ordinal() ? SequenceParameter.NthValue.ordinal() : SequenceParameter.MthValue.ordinal());

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(param));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, nthValue, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" - ", initialValue, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, difference, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // The " + 1" comes after fractionEnd, so it is added to the whole fraction rather than
        // placed inside the denominator with r.
        builder.addToken(" + ");
        builder.addToken("1");

        HashMap<Integer, Numeric> variables = null;
        if (substitution1 != null || substitution2 != null || substitution3 != null) {
            variables = new HashMap<>();
            if (substitution1 != null) {
                variables.put(nthValue, substitution1);
            }
            if (substitution2 != null) {
                variables.put(initialValue, substitution2);
            }
            if (substitution3 != null) {
                variables.put(difference, substitution3);
            }
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression initialValueFromNthValue(int param) {
        return initialValueFromNthValueWithSubstitutions(param, null, null, null);
    }

    /**
     * Renders a₁ = value − (index − 1)·r, where value is the param term itself and index is
     * NthIndex for NthValue and MthIndex otherwise. Example: aₙ = 20, n = 7, r = 3 gives 20 − 6·3
     * = 2. difference resolves to Difference on both branches.
     */
    public RenderedExpression initialValueFromNthValueWithSubstitutions(int param,
            Numeric nthValueOrMthValueSubstitution,
            Numeric nthIndexOrMthIndexSubstitution,
            Numeric differenceSubstitution) {
        // Initial value (a₁), Difference (r), Nth index (n), Sum of n initial terms (Sn), Nth value (aₙ), Mth index (m), Mth value (aₘ)

        int initialValue = SequenceParameter.InitialValue.ordinal();
        int difference = (param == SequenceParameter.NthValue.ordinal() ? SequenceParameter.Difference.ordinal() : SequenceParameter.Difference.ordinal());
        int nthIndex = (param == SequenceParameter.NthValue.ordinal() ? SequenceParameter.NthIndex.ordinal() : SequenceParameter.MthIndex.ordinal());

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(initialValue));
        // The param group is attached to the equals token rather than loaded separately, and it is
        // the group id nthValueOrMthValueSubstitution is stored under.
        builder.addTokenGroupedWithPolicy(" = ", param, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("-");
        // The literal "(" and ")" tokens make the product with r apply to index − 1 as a whole;
        // without them the line would read index − 1·r.
        builder.addTokenGroupedWithPolicy("(", nthIndex, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("-");
        builder.addToken("1");
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy("*", difference, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> variables = null;
        if (nthValueOrMthValueSubstitution != null || differenceSubstitution != null || nthIndexOrMthIndexSubstitution != null) {
            variables = new HashMap<>();
            if (nthValueOrMthValueSubstitution != null) {
                variables.put(param, nthValueOrMthValueSubstitution);
            }
            if (differenceSubstitution != null) {
                variables.put(difference, differenceSubstitution);
            }
            if (nthIndexOrMthIndexSubstitution != null) {
                variables.put(nthIndex, nthIndexOrMthIndexSubstitution);
            }
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression nthIndexFromSum() {
        return nthIndexFromSumWithSubstitutions(null, null, null);
    }

    /**
     * Renders n = 2·Sₙ / (a₁ + aₙ), always with NthIndex, NthValue and Sum, since this method
     * takes no param. Example: Sₙ = 77, a₁ = 2, aₙ = 20 gives 154 / 22 = 7. The argument order
     * (sum, a₁, aₙ) differs from the order in which the terms are rendered.
     */
    public RenderedExpression nthIndexFromSumWithSubstitutions(Numeric sumSubstitution,
                                                               Numeric initialValueSubstitution,
                                                               Numeric nthValueSubstitution) {
        int initialValue = SequenceParameter.InitialValue.ordinal();
        int nthValue = SequenceParameter.NthValue.ordinal();
        int nthIndex = SequenceParameter.NthIndex.ordinal();
        int sum = SequenceParameter.Sum.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(nthIndex));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // The constant 2 is a plain ungrouped token, so no substitution key can reach it.
        builder.addToken(TokenTags.counterStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", sum, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, initialValue, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" + ", nthValue, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> variables = null;
        if (initialValueSubstitution != null || sumSubstitution != null || nthValueSubstitution != null) {
            variables = new HashMap<>();
            if (initialValueSubstitution != null) {
                variables.put(initialValue, initialValueSubstitution);
            }
            if (sumSubstitution != null) {
                variables.put(sum, sumSubstitution);
            }
            if (nthValueSubstitution != null) {
                variables.put(nthValue, nthValueSubstitution);
            }
        }

        return builder.buildWith(variables);
    }

    // Sum of n initial terms (Steps)

    public RenderedExpression sumFromInitialAndNthValue() {
        return sumFromInitialAndNthValueWithSubstitutions(null, null, null);
    }

    /**
     * Renders Sₙ = (a₁ + aₙ) / 2 · n, using only the n-based parameters and never m. Example: a₁ =
     * 2, aₙ = 20, n = 7 gives 11·7 = 77.
     */
    public RenderedExpression sumFromInitialAndNthValueWithSubstitutions(Numeric initialValueSubstitution,
            Numeric nthValueSubstitution,
            Numeric nthIndexSubstitution) {
        // Initial value (a₁), Difference (r), Nth index (n), Sum of n initial terms (Sn), Nth value (aₙ), Mth index (m), Mth value (aₘ)

        int initialValue = SequenceParameter.InitialValue.ordinal();
        int nthValue = SequenceParameter.NthValue.ordinal();
        int nthIndex = SequenceParameter.NthIndex.ordinal();
        int sum = SequenceParameter.Sum.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(sum));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, initialValue, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" + ", nthValue, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // The factor n follows fractionEnd, so it multiplies the whole half-sum rather than
        // joining the denominator.
        builder.addTokenGroupedWithPolicy(" * ", nthIndex, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> variables = null;
        if (initialValueSubstitution != null || nthValueSubstitution != null || nthIndexSubstitution != null) {
            variables = new HashMap<>();
            if (initialValueSubstitution != null) {
                variables.put(initialValue, initialValueSubstitution);
            }
            if (nthIndexSubstitution != null) {
                variables.put(nthIndex, nthIndexSubstitution);
            }
            if (nthValueSubstitution != null) {
                variables.put(nthValue, nthValueSubstitution);
            }
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression nthValueFromIndex(int param) {
        return nthValueFromIndexWithSubstitutions(param, null, null, null);
    }

    /**
     * Forwards its substitutions in the same order to sumFromIndexAndDifference with no sum
     * substitution. The rendered line is therefore that method's Sₙ formula, with Sₙ left as a
     * symbol.
     */
    public RenderedExpression nthValueFromIndexWithSubstitutions(int param,
            Numeric initialValueSubstitution,
            Numeric differenceSubstitution,
            Numeric mthIndexOrNthIndexSubstitution) {
        return sumFromIndexAndDifference(param, initialValueSubstitution, differenceSubstitution, mthIndexOrNthIndexSubstitution, null);
    }

    /**
     * Renders Sₙ = (2·param ± (n − 1)·r) / 2 · n, using + when param is InitialValue and − for any
     * other param, so NthValue gives (2aₙ − (n − 1)r) / 2 · n. Example: a₁ = 2, r = 3, n = 7 gives
     * (4 + 18) / 2 · 7 = 77; with aₙ = 20 it gives (40 − 18) / 2 · 7 = 77. The index group is
     * NthIndex for every param, and initialValueSubstitution is stored under param.
     */
    public RenderedExpression sumFromIndexAndDifference(int param,
            Numeric initialValueSubstitution,
            Numeric differenceSubstitution,
            Numeric mthIndexOrNthIndexSubstitution,
            Numeric sumSubstitution) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // The left side is added as a grouped token with id Sum instead of through termAt, which
        // gives sumSubstitution a matching group id. The empty token carries no text of its own.
        builder.addTokenGroupedWithPolicy("", SequenceParameter.Sum.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", param, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        if (param == SequenceParameter.InitialValue.ordinal()) {
            builder.addToken(" + ");
        } else {
            builder.addToken(" - ");
        }
        builder.addTokenGroupedWithPolicy("(", SequenceParameter.NthIndex.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("-");
        builder.addToken("1");
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy("*", SequenceParameter.Difference.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addTokenGroupedWithPolicy(" * ", SequenceParameter.NthIndex.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> variables = null;
        if (initialValueSubstitution != null || differenceSubstitution != null || mthIndexOrNthIndexSubstitution != null || sumSubstitution != null) {
            variables = new HashMap<>();
            if (initialValueSubstitution != null) {
                variables.put(param, initialValueSubstitution);
            }
            if (mthIndexOrNthIndexSubstitution != null) {
                variables.put(SequenceParameter.NthIndex.ordinal(), mthIndexOrNthIndexSubstitution);
            }
            if (differenceSubstitution != null) {
                variables.put(SequenceParameter.Difference.ordinal(), differenceSubstitution);
            }
            if (sumSubstitution != null) {
                variables.put(SequenceParameter.Sum.ordinal(), sumSubstitution);
            }
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression nthValueFromSum(int param) {
        return nthValueFromSumWithSubstitutions(param, null, null, null);
    }

    /**
     * Renders param = 2·Sₙ / n − other, where other is aₙ when param is InitialValue and a₁
     * otherwise. Example: Sₙ = 77, n = 7, a₁ = 2 gives 154 / 7 − 2 = 20.
     * initialValueOrNthValueSubstitution is stored under that other value.
     */
    public RenderedExpression nthValueFromSumWithSubstitutions(int param,
            Numeric sumSubstitution,
            Numeric initialValueOrNthValueSubstitution,
            Numeric mthIndexOrNthIndexSubstitution) {
        // Initial value (a₁), Difference (r), Nth index (n), Sum of n initial terms (Sn), Nth value (aₙ), Mth index (m), Mth value (aₘ)

        int nthIndex = SequenceParameter.NthIndex.ordinal();
        int sum = SequenceParameter.Sum.ordinal();

        int sourceValue = (param == SequenceParameter.InitialValue.ordinal() ? SequenceParameter.NthValue.ordinal() : SequenceParameter.InitialValue.ordinal());

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(param));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", sum, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, nthIndex, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addTokenGroupedWithPolicy(" - ", sourceValue, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> variables = null;
        if (sumSubstitution != null || mthIndexOrNthIndexSubstitution != null || initialValueOrNthValueSubstitution != null) {
            variables = new HashMap<>();
            if (sumSubstitution != null) {
                variables.put(sum, sumSubstitution);
            }
            if (initialValueOrNthValueSubstitution != null) {
                variables.put(sourceValue, initialValueOrNthValueSubstitution);
            }
            if (mthIndexOrNthIndexSubstitution != null) {
                variables.put(nthIndex, mthIndexOrNthIndexSubstitution);
            }
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression mthValueFromNthValue(int param) {
        return mthValueFromNthValueWithSubstitutions(param, null, null, null);
    }

    /**
     * Renders param = Sₙ / n ∓ (n − 1)·r / 2, with minus when param is InitialValue and plus
     * otherwise. Example: Sₙ = 77, n = 7, r = 3 gives 11 − 9 = 2 for a₁ and 11 + 9 = 20 for aₙ.
     * The index is NthIndex for every param, and the term being solved for has no substitution.
     */
    public RenderedExpression mthValueFromNthValueWithSubstitutions(int param,
            Numeric sumSubstitution,
            Numeric differenceSubstitution,
            Numeric indexSubstitution) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(param));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SequenceParameter.Sum.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, SequenceParameter.NthIndex.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        if (param == SequenceParameter.InitialValue.ordinal()) {
            builder.addToken(" - ");
        } else {
            builder.addToken(" + ");
        }
        // A second fraction opens after the sign. Its counter holds (n − 1)·r and its denominator
        // the constant 2, so its markers must close before the method ends.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addTokenGroupedWithPolicy("(", SequenceParameter.NthIndex.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("-");
        builder.addToken("1");
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy("*", SequenceParameter.Difference.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> variables = null;
        if (sumSubstitution != null || differenceSubstitution != null || indexSubstitution != null) {
            variables = new HashMap<>();
            if (sumSubstitution != null) {
                variables.put(SequenceParameter.Sum.ordinal(), sumSubstitution);
            }
            if (indexSubstitution != null) {
                variables.put(SequenceParameter.NthIndex.ordinal(), indexSubstitution);
            }
            if (differenceSubstitution != null) {
                variables.put(SequenceParameter.Difference.ordinal(), differenceSubstitution);
            }
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression differenceFromMthValue(int param) {
        return differenceFromMthValueWithSubstitutions(param, null, null, null);
    }

    /**
     * Renders param = a₁ + (index − 1)·r, with index NthIndex for NthValue and MthIndex for any
     * other param. Example: a₁ = 2, n = 7, r = 3 gives 2 + 6·3 = 20.
     * initialValueOrNthValueSubstitution is always stored under InitialValue, whatever param is.
     */
    public RenderedExpression differenceFromMthValueWithSubstitutions(int param,
            Numeric initialValueOrNthValueSubstitution,
            Numeric nthIndexOrMthIndexSubstitution,
            Numeric differenceSubstitution) {
        // Initial value (a₁), Difference (r), Nth index (n), Sum of n initial terms (Sn), Nth value (aₙ), Mth index (m), Mth value (aₘ)

        int initialValue = SequenceParameter.InitialValue.ordinal();
        int difference = SequenceParameter.Difference.ordinal();
        int nthIndex = (param == SequenceParameter.NthValue.ordinal() ? SequenceParameter.NthIndex.ordinal() : SequenceParameter.MthIndex.ordinal());

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(param));
        builder.addTokenGroupedWithPolicy(" = ", initialValue, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("+");
        builder.addTokenGroupedWithPolicy("(", nthIndex, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("-");
        builder.addToken("1");
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy("*", difference, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> variables = null;
        if (initialValueOrNthValueSubstitution != null || differenceSubstitution != null || nthIndexOrMthIndexSubstitution!= null) {
            variables = new HashMap<>();
            if (initialValueOrNthValueSubstitution != null) {
                variables.put(initialValue, initialValueOrNthValueSubstitution);
            }
            if (differenceSubstitution != null) {
                variables.put(difference, differenceSubstitution);
            }
            if (nthIndexOrMthIndexSubstitution != null) {
                variables.put(nthIndex, nthIndexOrMthIndexSubstitution);
            }
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression mthValueFromIndexAndDifference(int param) {
        return mthValueFromIndexAndDifferenceWithSubstitutions(param, null, null, null, null);
    }

    /**
     * With param NthValue this renders aₙ = aₘ + (n − m)·r; with any other param the roles swap to
     * param = aₙ + (m − n)·r. Example: aₘ = 5, m = 2, n = 7, r = 3 gives aₙ = 5 + 5·3 = 20.
     * initialValueOrNthValueSubstitution replaces the known value, nthIndexOrMthIndexSubstitution
     * the known value's index, and mthIndexOrNthIndexSubstitution the target's index.
     */
    public RenderedExpression mthValueFromIndexAndDifferenceWithSubstitutions(int param,
            Numeric initialValueOrNthValueSubstitution,
            Numeric nthIndexOrMthIndexSubstitution,
            Numeric mthIndexOrNthIndexSubstitution,
            Numeric differenceSubstitution) {

        // The three ternaries switch together on param, so the target index sits on one side of
        // the formula and the known value and its index on the other.
        int nthIndex = (param == SequenceParameter.NthValue.ordinal() ? SequenceParameter.NthIndex.ordinal() : SequenceParameter.MthIndex.ordinal());
        int mthIndex = (param == SequenceParameter.NthValue.ordinal() ? SequenceParameter.MthIndex.ordinal() : SequenceParameter.NthIndex.ordinal());

        int mthValue = (param == SequenceParameter.NthValue.ordinal() ? SequenceParameter.MthValue.ordinal() : SequenceParameter.NthValue.ordinal());

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(param));
        builder.addTokenGroupedWithPolicy(" = ", mthValue, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("+");
        builder.addTokenGroupedWithPolicy("(", nthIndex, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // The subtracted index sits inside the literal brackets, so r multiplies the whole
        // difference of the two indices.
        builder.addTokenGroupedWithPolicy("-", mthIndex, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy("*", SequenceParameter.Difference.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> variables = null;
        if (initialValueOrNthValueSubstitution != null || differenceSubstitution != null || nthIndexOrMthIndexSubstitution!= null || mthIndexOrNthIndexSubstitution != null) {
            variables = new HashMap<>();
            if (initialValueOrNthValueSubstitution != null) {
                variables.put(mthValue, initialValueOrNthValueSubstitution);
            }
            if (differenceSubstitution != null) {
                variables.put(SequenceParameter.Difference.ordinal(), differenceSubstitution);
            }
            if (nthIndexOrMthIndexSubstitution != null) {
                variables.put(mthIndex, nthIndexOrMthIndexSubstitution);
            }
            if (mthIndexOrNthIndexSubstitution != null) {
                variables.put(nthIndex, mthIndexOrNthIndexSubstitution);
            }
        }

        return builder.buildWith(variables);
    }

    /** The result line: the term, " = ", the value (and its decimal form where it differs). */
    public String[] resultFormula(int param, Numeric value) {
        return formatTermWithArg(param, value);
    }

    /**
     * Both sides are token arrays of the kind resultFormula returns; joinEquation does the
     * joining.
     */
    public String[] equality(String[] left, String[] right) {
        return joinEquation(left, right);
    }
}
