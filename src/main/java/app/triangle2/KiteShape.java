/*
 * Builds renderable kite formulas over a shared TermTable. Each get method calls its build
 * counterpart with null arguments. Each build method loads the left-hand term and appends
 * right-side tokens through an ExpressionBuilder. It then passes buildWith an optional map from
 * term index to Numeric substitution. Terms are addressed by ParallelogramProperty ordinals, and
 * buildLabels and createDefaultSetup register labels, symbols, colors and geometry kinds for all
 * nine of them. The area and side formulas can show an exact value in place of sin γ when
 * TrigFunction can evaluate it.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.Expression;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import calc.expr.TrigFunction;
import app.i18n.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressLint("UseSparseArrays")
public class KiteShape extends ExpressionFormatter {

    /**
     * Stores both tables in the inherited terms and labels fields; every build method hands terms
     * to its ExpressionBuilder, so the table should carry entries for the ParallelogramProperty
     * ordinals used here, as createDefaultSetup provides.
     */
    public KiteShape(TermTable termTable, LinkedHashMap<Integer, String> labelMap) {
        this.terms = termTable;
        this.labels = labelMap;
    }

    /**
     * Keys are ParallelogramProperty ordinals and values are translated display strings; the
     * LinkedHashMap keeps insertion order, so entries iterate as the sides, area, perimeter, the
     * diagonals, then the three angles.
     */
    public static LinkedHashMap<Integer, String> buildLabels() {
        LinkedHashMap<Integer, String> labelMap = new LinkedHashMap<>();
        labelMap.put(ParallelogramProperty.SideA.ordinal(), Translator.translate("Bok I"));
        labelMap.put(ParallelogramProperty.SideB.ordinal(), Translator.translate("Bok II"));
        labelMap.put(ParallelogramProperty.Area.ordinal(), Translator.translate("Pole"));
        labelMap.put(ParallelogramProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
        labelMap.put(ParallelogramProperty.Diagonal1.ordinal(), Translator.translate("Przekątna I"));
        labelMap.put(ParallelogramProperty.Diagonal2.ordinal(), Translator.translate("Przekątna II"));
        // The numeral suffix is appended after translation, so only the shared phrase goes through
        // Translator and the two angle labels differ by suffix alone.
        labelMap.put(ParallelogramProperty.Alpha.ordinal(), Translator.translate("Kąt między bokami") + " I");
        labelMap.put(ParallelogramProperty.Beta.ordinal(), Translator.translate("Kąt między bokami") + " II");
        labelMap.put(ParallelogramProperty.Gamma.ordinal(), Translator.translate("Kąt między bokami I i II"));
        return labelMap;
    }

    /**
     * Registers a symbol, a ShapeFactory color and a GeometryKind per ordinal: sides and diagonals
     * are Side, area and perimeter are Area, and the three angles are Angle; the diagonals take
     * the default color while the sides share orange.
     */
    public static TermTable createDefaultSetup() {
        TermTable termTable = new TermTable();
        termTable.setTermKind(ParallelogramProperty.SideA.ordinal(), new String[]{ Translator.translate("a") }, ShapeFactory.getOrange(), GeometryKind.Side);
        termTable.setTermKind(ParallelogramProperty.SideB.ordinal(), new String[]{ Translator.translate("b") }, ShapeFactory.getOrange(), GeometryKind.Side);
        termTable.setTermKind(ParallelogramProperty.Diagonal1.ordinal(), new String[]{ Translator.translate("d\u2081") }, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        termTable.setTermKind(ParallelogramProperty.Diagonal2.ordinal(), new String[]{ Translator.translate("d\u2082") }, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        termTable.setTermKind(ParallelogramProperty.Area.ordinal(), new String[]{ Translator.translate("P") }, ShapeFactory.getRed2(), GeometryKind.Area);
        termTable.setTermKind(ParallelogramProperty.Perimeter.ordinal(), new String[]{ Translator.translate("Obw") }, ShapeFactory.getRedColor(), GeometryKind.Area);
        termTable.setTermKind(ParallelogramProperty.Alpha.ordinal(), new String[]{ Translator.translate("α") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        termTable.setTermKind(ParallelogramProperty.Beta.ordinal(), new String[]{ Translator.translate("β") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        termTable.setTermKind(ParallelogramProperty.Gamma.ordinal(), new String[]{ Translator.translate("γ") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        return termTable;
    }

    /**
     * Symbolic form: with both arguments null, no substitution map is built.
     */
    public RenderedExpression getAngleFormula(int termIndex) {
        return buildAngleFormula(termIndex, null, null);
    }

    /**
     * Solves α + β + 2γ = 360 for the requested angle: α and β each become 360 minus the other
     * minus 2γ, while γ becomes half of 360 minus α and β.
     */
    public RenderedExpression buildAngleFormula(int termIndex,
            Numeric sinArgument,
            Numeric cosArgument) {
        // addend1Index is the angle subtracted once and addend2Index the one that appears doubled,
        // or the second subtrahend when solving for γ; both stay -1 unless termIndex is one of the
        // three angle ordinals.
        int addend1Index = -1;
        int addend2Index = -1;
        if(termIndex == ParallelogramProperty.Alpha.ordinal()) {
            addend1Index = ParallelogramProperty.Beta.ordinal();
            addend2Index = ParallelogramProperty.Gamma.ordinal();
        } else if(termIndex == ParallelogramProperty.Beta.ordinal()) {
            addend1Index = ParallelogramProperty.Alpha.ordinal();
            addend2Index = ParallelogramProperty.Gamma.ordinal();
        } else if(termIndex == ParallelogramProperty.Gamma.ordinal()) {
            addend1Index = ParallelogramProperty.Alpha.ordinal();
            addend2Index = ParallelogramProperty.Beta.ordinal();
        }

        ExpressionBuilder formula = new ExpressionBuilder(terms);
        formula.load(termAt(termIndex));
        formula.addToken(" = ");
        // γ branch: (360 − α − β) placed inside fraction, counter and denominator tags over 2; for
        // example, α=100 and β=60 give (360 − 160)/2 = 100.
        if(termIndex == ParallelogramProperty.Gamma.ordinal()) {
            formula.addToken(TokenTags.fractionStart);
            formula.addToken(TokenTags.counterStart);
            formula.addToken("360");
            formula.addTokenGroupedWithPolicy(
                " - ", addend1Index, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            formula.addTokenGroupedWithPolicy(
                " - ", addend2Index, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            formula.addToken(TokenTags.counterEnd);
            formula.addToken(TokenTags.denominatorStart);
            formula.addToken("2");
            formula.addToken(TokenTags.denominatorEnd);
            formula.addToken(TokenTags.fractionEnd);
        } else {
            // α or β branch: 360 − other − 2·γ with no fraction; for example, β=100 and γ=70 give
            // α = 360 − 100 − 140 = 120.
            formula.addToken("360");
            formula.addTokenGroupedWithPolicy(
                " - ", addend1Index, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            formula.addToken(" - ");
            formula.addToken("2");
            formula.addTokenGroupedWithPolicy(
                "*", addend2Index, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }

        // sinArgument fills the addend1Index slot and cosArgument the addend2Index slot; the map
        // stays null when neither is given, and a null argument simply has no entry.
        HashMap<Integer, Numeric> renderSubstitutions = null;
        if(sinArgument != null || cosArgument != null) {
            renderSubstitutions = new HashMap<>();
            if(sinArgument != null) {
                renderSubstitutions.put(addend1Index, sinArgument);
            }
            if(cosArgument != null) {
                renderSubstitutions.put(addend2Index, cosArgument);
            }
        }

        return formula.buildWith(renderSubstitutions);
    }

    public RenderedExpression getDiagonalAreaFormula() {
        return buildDiagonalAreaFormula(null, null);
    }

    /**
     * Builds P = d₁·d₂/2 as a fraction whose counter holds both diagonals; for example, d₁=6 and
     * d₂=4 give 12; sinArgument substitutes d₁ and cosArgument d₂.
     */
    public RenderedExpression buildDiagonalAreaFormula(Numeric sinArgument, Numeric cosArgument) {
        ExpressionBuilder formula = new ExpressionBuilder(terms);
        formula.load(termAt(ParallelogramProperty.Area.ordinal()));
        formula.addToken(" = ");
        formula.addToken(TokenTags.fractionStart);
        formula.addTokenGroupedWithPolicy(
            TokenTags.counterStart,
            ParallelogramProperty.Diagonal1.ordinal(),
            TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        formula.addTokenGroupedWithPolicy(
            "*",
            ParallelogramProperty.Diagonal2.ordinal(),
            TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        formula.addToken(TokenTags.counterEnd);
        formula.addToken(TokenTags.denominatorStart);
        formula.addToken("2");
        formula.addToken(TokenTags.denominatorEnd);
        formula.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> substitutions = null;
        if(sinArgument != null || cosArgument != null) {
            substitutions = new HashMap<>();
            if(sinArgument != null) {
                substitutions.put(ParallelogramProperty.Diagonal1.ordinal(), sinArgument);
            }
            if(cosArgument != null) {
                substitutions.put(ParallelogramProperty.Diagonal2.ordinal(), cosArgument);
            }
        }

        return formula.buildWith(substitutions);
    }

    public RenderedExpression getAreaFormula() {
        return buildAreaFormula(null, null, null, false);
    }

    /**
     * Builds P = a·b·sin γ; sinArgument and cosArgument substitute a and b, and gammaSinArgument
     * substitutes γ; for example, a=3, b=4 and sin γ = 1/2 give 6.
     */
    public RenderedExpression buildAreaFormula(Numeric sinArgument,
            Numeric cosArgument,
            Numeric gammaSinArgument,
            boolean simplifyGammaSinusFunction) {
        ExpressionBuilder formula = new ExpressionBuilder(terms);
        formula.load(termAt(ParallelogramProperty.Area.ordinal()));
        formula.addTokenGroupedWithPolicy(
            " = ",
            ParallelogramProperty.SideA.ordinal(),
            TokenGroup.BracketPolicy.NotDisplay);
        formula.addTokenGroupedWithPolicy(
            "*",
            ParallelogramProperty.SideB.ordinal(),
            TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // Substitute the exact sine of gamma when it can be evaluated
        boolean gammaSinusFunctionHandled = false;
        // Runs only with the flag set and a γ value: the value goes through
        // TrigFunction.toExpression, and if tryEvaluate returns a Numeric, that sine replaces
        // gammaSinArgument and γ is appended as a plain factor, so its slot shows the sine instead
        // of sin of the angle.
        if(simplifyGammaSinusFunction && gammaSinArgument != null) {
            Expression gammaArgumentInRadians = TrigFunction.toExpression(gammaSinArgument);
            Numeric gammaSinusFunctionKnown
                = new TrigFunction(TrigFunction.Kind.Sin, gammaArgumentInRadians).tryEvaluate();
            if(gammaSinusFunctionKnown != null) {
                gammaSinusFunctionHandled = true;
                gammaSinArgument = gammaSinusFunctionKnown;
                formula.addTokenGroupedWithPolicy(
                    "*",
                    ParallelogramProperty.Gamma.ordinal(),
                    TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            }
        }
        // Fallback when the flag is off, γ is null, or tryEvaluate returned null: append the
        // sin-named γ group, so any γ value is substituted as the raw angle.
        if(!gammaSinusFunctionHandled) {
            formula.addToken("*");
            formula.addTokenGrouped(TokenTags.sinName, ParallelogramProperty.Gamma.ordinal());
        }

        HashMap<Integer, Numeric> substitutions = null;
        // Built after the sine step, so the map holds the evaluated sine whenever one was found.
        if(sinArgument != null || cosArgument != null || gammaSinArgument != null) {
            substitutions = new HashMap<>();
            if(sinArgument != null) {
                substitutions.put(ParallelogramProperty.SideA.ordinal(), sinArgument);
            }
            if(cosArgument != null) {
                substitutions.put(ParallelogramProperty.SideB.ordinal(), cosArgument);
            }
            if(gammaSinArgument != null) {
                substitutions.put(ParallelogramProperty.Gamma.ordinal(), gammaSinArgument);
            }
        }

        return formula.buildWith(substitutions);
    }

    public RenderedExpression getDiagonalFormula(int termIndex) {
        return buildDiagonalFormula(termIndex, null, null);
    }

    /**
     * Rearranges P = d₁·d₂/2 into d = 2P divided by the other diagonal; for example, P=12 and d₂=4
     * give d₁ = 24/4 = 6.
     */
    public RenderedExpression buildDiagonalFormula(int termIndex,
            Numeric sinArgument,
            Numeric cosArgument) {
        // Diagonal1 pairs with Diagonal2; any other index, Diagonal2 included, pairs with
        // Diagonal1.
        int criticalTermIndex = (termIndex == ParallelogramProperty.Diagonal1.ordinal()
                ? ParallelogramProperty.Diagonal2
                : ParallelogramProperty.Diagonal1).ordinal();
        new ExpressionBuilder(terms);
        ExpressionBuilder formula = new ExpressionBuilder(terms);
        formula.load(termAt(termIndex));
        formula.addToken(" = ");
        formula.addToken(TokenTags.fractionStart);
        formula.addToken(TokenTags.counterStart);
        formula.addToken("2");
        formula.addTokenGroupedWithPolicy(
            "*",
            ParallelogramProperty.Area.ordinal(),
            TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        formula.addToken(TokenTags.counterEnd);
        formula.addTokenGroupedWithPolicy(
            TokenTags.denominatorStart,
            criticalTermIndex,
            TokenGroup.BracketPolicy.NotDisplay);
        formula.addToken(TokenTags.denominatorEnd);
        formula.addToken(TokenTags.fractionEnd);

        // sinArgument substitutes P and cosArgument the other diagonal chosen above.
        HashMap<Integer, Numeric> substitutions = null;
        if(sinArgument != null || cosArgument != null) {
            substitutions = new HashMap<>();
            if(sinArgument != null) {
                substitutions.put(ParallelogramProperty.Area.ordinal(), sinArgument);
            }
            if(cosArgument != null) {
                substitutions.put(criticalTermIndex, cosArgument);
            }
        }

        return formula.buildWith(substitutions);
    }

    public RenderedExpression getGammaFormula() {
        return buildGammaFormula(null, null, null);
    }

    /**
     * Inverts the area formula to sin γ = P/(a·b); for example, P=6, a=3 and b=4 give 1/2.
     * Substitutions map Area to sinArgument, SideA to cosArgument and SideB to gammaCosArgument.
     */
    public RenderedExpression buildGammaFormula(Numeric sinArgument,
            Numeric cosArgument,
            Numeric gammaCosArgument) {
        new ExpressionBuilder(terms);
        ExpressionBuilder formula = new ExpressionBuilder(terms);
        // The left side is the sin name token followed by the loaded γ term, unlike the other
        // builders, which start with the load.
        formula.addToken(TokenTags.sinName);
        formula.load(termAt(ParallelogramProperty.Gamma.ordinal()));
        formula.addToken(" = ");
        formula.addToken(TokenTags.fractionStart);
        formula.addTokenGroupedWithPolicy(
            TokenTags.counterStart,
            ParallelogramProperty.Area.ordinal(),
            TokenGroup.BracketPolicy.NotDisplay);
        formula.addToken(TokenTags.counterEnd);
        formula.addTokenGroupedWithPolicy(
            TokenTags.denominatorStart,
            ParallelogramProperty.SideA.ordinal(),
            TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        formula.addTokenGroupedWithPolicy(
            "*",
            ParallelogramProperty.SideB.ordinal(),
            TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        formula.addToken(TokenTags.denominatorEnd);
        formula.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> substitutions = null;
        if(sinArgument != null || cosArgument != null || gammaCosArgument != null) {
            substitutions = new HashMap<>();
            if(sinArgument != null) {
                substitutions.put(ParallelogramProperty.Area.ordinal(), sinArgument);
            }
            if(cosArgument != null) {
                substitutions.put(ParallelogramProperty.SideA.ordinal(), cosArgument);
            }
            if(gammaCosArgument != null) {
                substitutions.put(ParallelogramProperty.SideB.ordinal(), gammaCosArgument);
            }
        }

        return formula.buildWith(substitutions);
    }

    public RenderedExpression getPerimeterFormula() {
        return buildPerimeterFormula(null, null);
    }

    /**
     * Builds Obw = 2a + 2b; for example, a=3 and b=4 give 14; sinArgument substitutes a and
     * cosArgument b.
     */
    public RenderedExpression buildPerimeterFormula(Numeric sinArgument, Numeric cosArgument) {
        ExpressionBuilder formula = new ExpressionBuilder(terms);
        formula.load(termAt(ParallelogramProperty.Perimeter.ordinal()));
        formula.addToken(" = ");
        formula.addToken("2");
        formula.addTokenGroupedWithPolicy(
            "*",
            ParallelogramProperty.SideA.ordinal(),
            TokenGroup.BracketPolicy.NotDisplay);
        formula.addToken(" + ");
        formula.addToken("2");
        formula.addTokenGroupedWithPolicy(
            "*",
            ParallelogramProperty.SideB.ordinal(),
            TokenGroup.BracketPolicy.NotDisplay);

        HashMap<Integer, Numeric> substitutions = null;
        if(sinArgument != null || cosArgument != null) {
            substitutions = new HashMap<>();
            if(sinArgument != null) {
                substitutions.put(ParallelogramProperty.SideA.ordinal(), sinArgument);
            }
            if(cosArgument != null) {
                substitutions.put(ParallelogramProperty.SideB.ordinal(), cosArgument);
            }
        }

        return formula.buildWith(substitutions);
    }

    public RenderedExpression getSideFormula(int termIndex) {
        return buildSideFormula(termIndex, null, null, null, false);
    }

    /**
     * Rearranges P = a·b·sin γ into side = P/(other side · sin γ); for example, P=6, b=4 and sin γ
     * = 1/2 give a = 6/2 = 3.
     */
    public RenderedExpression buildSideFormula(int termIndex,
            Numeric sinArgument,
            Numeric cosArgument,
            Numeric gammaSinArgument,
            boolean simplifyGammaSinusFunction) {
        // SideA pairs with SideB; any other index pairs with SideA.
        int correlateTermIndex = (termIndex == ParallelogramProperty.SideA.ordinal()
                ? ParallelogramProperty.SideB
                : ParallelogramProperty.SideA).ordinal();
        ExpressionBuilder formula = new ExpressionBuilder(terms);
        formula.load(termAt(termIndex));
        formula.addToken(" = ");
        formula.addToken(TokenTags.fractionStart);
        formula.addTokenGroupedWithPolicy(
            TokenTags.counterStart,
            ParallelogramProperty.Area.ordinal(),
            TokenGroup.BracketPolicy.NotDisplay);
        formula.addToken(TokenTags.counterEnd);
        formula.addTokenGroupedWithPolicy(
            TokenTags.denominatorStart,
            correlateTermIndex,
            TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // Substitute the exact sine of gamma when it can be evaluated
        boolean gammaSinusFunctionHandled = false;
        // Same exact-sine step as buildAreaFormula, placed before denominatorEnd so the γ factor
        // stays in the denominator next to the other side.
        if(simplifyGammaSinusFunction && gammaSinArgument != null) {
            Expression gammaArgumentInRadians = TrigFunction.toExpression(gammaSinArgument);
            Numeric gammaSinusFunctionKnown
                = new TrigFunction(TrigFunction.Kind.Sin, gammaArgumentInRadians).tryEvaluate();
            if(gammaSinusFunctionKnown != null) {
                gammaSinusFunctionHandled = true;
                gammaSinArgument = gammaSinusFunctionKnown;
                formula.addTokenGroupedWithPolicy(
                    "*",
                    ParallelogramProperty.Gamma.ordinal(),
                    TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            }
        }
        if(!gammaSinusFunctionHandled) {
            formula.addToken("*");
            formula.addTokenGrouped(TokenTags.sinName, ParallelogramProperty.Gamma.ordinal());
        }

        formula.addToken(TokenTags.denominatorEnd);
        formula.addToken(TokenTags.fractionEnd);

        // sinArgument substitutes P, cosArgument the other side, and gammaSinArgument γ, which
        // holds the evaluated sine when the step above succeeded.
        HashMap<Integer, Numeric> substitutions = null;
        if(sinArgument != null || cosArgument != null) {
            substitutions = new HashMap<>();
            if(sinArgument != null) {
                substitutions.put(ParallelogramProperty.Area.ordinal(), sinArgument);
            }
            if(cosArgument != null) {
                substitutions.put(correlateTermIndex, cosArgument);
            }
            if(gammaSinArgument != null) {
                substitutions.put(ParallelogramProperty.Gamma.ordinal(), gammaSinArgument);
            }
        }

        return formula.buildWith(substitutions);
    }

    public RenderedExpression getSideFromPerimeterFormula(int termIndex) {
        return buildSideFromPerimeterFormula(termIndex, null, null);
    }

    /**
     * Rearranges Obw = 2a + 2b into side = (Obw − 2·other)/2; for example, Obw=14 and b=4 give a =
     * (14 − 8)/2 = 3.
     */
    public RenderedExpression buildSideFromPerimeterFormula(int termIndex,
            Numeric sinArgument,
            Numeric cosArgument) {
        int correlateTermIndex = (termIndex == ParallelogramProperty.SideA.ordinal()
                ? ParallelogramProperty.SideB
                : ParallelogramProperty.SideA).ordinal();
        ExpressionBuilder formula = new ExpressionBuilder(terms);
        formula.load(termAt(termIndex));
        formula.addToken(" = ");
        formula.addToken(TokenTags.fractionStart);
        formula.addTokenGroupedWithPolicy(
            TokenTags.counterStart,
            ParallelogramProperty.Perimeter.ordinal(),
            TokenGroup.BracketPolicy.NotDisplay);
        formula.addToken(" - ");
        formula.addToken("2");
        formula.addTokenGroupedWithPolicy(
            "*",
            correlateTermIndex,
            TokenGroup.BracketPolicy.NotDisplay);
        formula.addToken(TokenTags.counterEnd);
        formula.addToken(TokenTags.denominatorStart);
        formula.addToken("2");
        formula.addToken(TokenTags.denominatorEnd);
        formula.addToken(TokenTags.fractionEnd);

        // sinArgument substitutes the perimeter and cosArgument the other side chosen above.
        HashMap<Integer, Numeric> substitutions = null;
        if(sinArgument != null || cosArgument != null) {
            substitutions = new HashMap<>();
            if(sinArgument != null) {
                substitutions.put(ParallelogramProperty.Perimeter.ordinal(), sinArgument);
            }
            if(cosArgument != null) {
                substitutions.put(correlateTermIndex, cosArgument);
            }
        }

        return formula.buildWith(substitutions);
    }
}
