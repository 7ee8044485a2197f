/*
 * Builds display formulas for trigonometric identities and angle-unit conversions as
 * RenderedExpression objects. Each public build method creates a fresh ExpressionBuilder over the
 * shared term table, appends tokens in a fixed order, and finishes with buildWith. buildWith
 * receives either null or a map from a term ordinal to the Numeric to show for that term. A
 * fraction is always emitted as fractionStart, a counter section, a denominator section, then
 * fractionEnd. Squared labels come from a table filled in the constructor, and cubed labels from a
 * table filled on first request; both are keyed by TrigQuantity ordinals. The two static factories
 * return a TermTable and a label map of the types the constructor takes.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.ExpressionBuilder;
import calc.expr.ExpressionSet;
import calc.expr.Numeric;
import calc.expr.Pi;
import calc.expr.Rational;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import calc.expr.Variable;

/**
 * Every context passed to buildWith below is a HashMap with Integer keys, which Android lint would
 * otherwise flag in favour of a sparse array.
 */
@SuppressLint("UseSparseArrays")
public class TrigonometryFigure extends ExpressionFormatter {
    /**
     * Stores the term table and labels, then fills the squared-label table at once, so
     * getDoubleAngleRules has a table to read from its first call. The cubed table stays null
     * until getTripleAngleRules needs it.
     */
    public  TrigonometryFigure(TermTable terms, LinkedHashMap<Integer, String> labels){
        this.terms = terms;
        this.labels = labels;
        buildDoubleAngleRules();
    }

    /**
     * Each entry is the function name, then an exponent block holding "3", then α, giving sin³α
     * and likewise for cos, tg and ctg. Only the four function ordinals are filled, so an angle
     * ordinal has no entry here.
     */
    private void buildTripleAngleRules(){
        tripleAngleRules = new TermTable();
        tripleAngleRules.setTerm(TrigQuantity.Sine.ordinal(), new String[]{TokenTags.sinName, TokenTags.powStart, "3", TokenTags.powEnd, "α"});
        tripleAngleRules.setTerm(TrigQuantity.Cosine.ordinal(), new String[]{TokenTags.cosName, TokenTags.powStart, "3", TokenTags.powEnd, "α"});
        tripleAngleRules.setTerm(TrigQuantity.Tangent.ordinal(), new String[]{TokenTags.tgName, TokenTags.powStart, "3", TokenTags.powEnd, "α"});
        tripleAngleRules.setTerm(TrigQuantity.Cotangent.ordinal(), new String[]{TokenTags.ctgName, TokenTags.powStart, "3", TokenTags.powEnd, "α"});
    }

    /**
     * Same layout as the cubed table but with exponent "2", giving sin²α, cos²α, tg²α and ctg²α.
     * Formulas splice these tokens wherever a squared function appears instead of wrapping a power
     * around the term.
     */
    private void buildDoubleAngleRules(){
        doubleAngleRules = new TermTable();
        doubleAngleRules.setTerm(TrigQuantity.Sine.ordinal(), new String[]{TokenTags.sinName, TokenTags.powStart, "2", TokenTags.powEnd, "α"});
        doubleAngleRules.setTerm(TrigQuantity.Cosine.ordinal(), new String[]{TokenTags.cosName, TokenTags.powStart, "2", TokenTags.powEnd, "α"});
        doubleAngleRules.setTerm(TrigQuantity.Tangent.ordinal(), new String[]{TokenTags.tgName, TokenTags.powStart, "2", TokenTags.powEnd, "α"});
        doubleAngleRules.setTerm(TrigQuantity.Cotangent.ordinal(), new String[]{TokenTags.ctgName, TokenTags.powStart, "2", TokenTags.powEnd, "α"});
    }

    /**
     * Only the four functions append a name token. AngleInDegrees and AngleInRadians match no case
     * and append nothing, so a caller passing an angle ordinal gets a formula that starts directly
     * with the following tokens, such as "2α".
     */
    private void appendFunctionName(TrigQuantity function, ExpressionBuilder builder){
        switch (function){
            case Sine:
                builder.addToken(TokenTags.sinName);
                break;
            case Cosine:
                builder.addToken(TokenTags.cosName);
                break;
            case Tangent:
                builder.addToken(TokenTags.tgName);
                break;
            case Cotangent:
                builder.addToken(TokenTags.ctgName);
                break;
        }
    }

    // labels of each function cubed, built on first use
    private TermTable tripleAngleRules;
    // labels of each function squared
    private TermTable doubleAngleRules;

    /**
     * LinkedHashMap keeps insertion order, so iterating the result gives degrees, radians, sine,
     * cosine, tangent, cotangent. Each text goes through Translator when this is called, so the
     * labels follow the language active at that moment.
     */
    public static LinkedHashMap<Integer, String> createAngleUnitLabels(){
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        labels.put(TrigQuantity.AngleInDegrees.ordinal(), Translator.translate("Kąt (w stopniach)"));
        labels.put(TrigQuantity.AngleInRadians.ordinal(), Translator.translate("Kąt (w radianach)"));
        labels.put(TrigQuantity.Sine.ordinal(), Translator.translate("Sinus"));
        labels.put(TrigQuantity.Cosine.ordinal(), Translator.translate("Cosinus"));
        labels.put(TrigQuantity.Tangent.ordinal(), Translator.translate("Tangens"));
        labels.put(TrigQuantity.Cotangent.ordinal(), Translator.translate("Cotangens"));
        return labels;
    }

    /**
     * Each angle entry is a single translated symbol coloured violet. Each function entry is the
     * name token followed by α and coloured orange. All six share GeometryKind.Angle.
     */
    public static TermTable createAngleConversionRules() {
        TermTable rules = new TermTable();
        rules.setTermKind(TrigQuantity.AngleInDegrees.ordinal(),
                new String[]{Translator.translate("α(°)")},
                ShapeFactory.getViolet(),
                GeometryKind.Angle);

        rules.setTermKind(TrigQuantity.AngleInRadians.ordinal(),
                new String[]{Translator.translate("α(rad)")},
                ShapeFactory.getViolet(),
                GeometryKind.Angle);

        rules.setTermKind(TrigQuantity.Sine.ordinal(),
                new String[]{TokenTags.sinName, "α"},
                ShapeFactory.getOrange(),
                GeometryKind.Angle);

        rules.setTermKind(TrigQuantity.Cosine.ordinal(),
                new String[]{TokenTags.cosName, "α"},
                ShapeFactory.getOrange(),
                GeometryKind.Angle);

        rules.setTermKind(TrigQuantity.Tangent.ordinal(),
                new String[]{TokenTags.tgName, "α"},
                ShapeFactory.getOrange(),
                GeometryKind.Angle);

        rules.setTermKind(TrigQuantity.Cotangent.ordinal(),
                new String[]{TokenTags.ctgName, "α"},
                ShapeFactory.getOrange(),
                GeometryKind.Angle);

        return rules;
    }

    /**
     * Shorthand for the conversion with no value bound, so the radian side renders from its term
     * alone.
     */
    public RenderedExpression buildDegreesToRadians(){
        return buildDegreesToRadians(null);
    }

    /**
     * The left side is the degrees term and the right side reads (α(rad)·180)/π. For example, with
     * π/2 bound to the radian ordinal the fraction shows π/2·180 over π, which is 90°.
     */
    public RenderedExpression buildDegreesToRadians(Numeric angle){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(TrigQuantity.AngleInDegrees.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // The radian term goes into the numerator as a group keyed by its ordinal. That ordinal is
        // the same key put into the context below, which is how the supplied value reaches this
        // slot. The IfNotSimpleOrRoot policy decides whether the group gets brackets.
        builder.addTokenGroupedWithPolicy(
                TokenTags.counterStart,
                TrigQuantity.AngleInRadians.ordinal(),
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken("180");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken(TokenTags.piSymbol);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // With no angle the context stays null, so buildWith receives no values at all.
        HashMap<Integer, Numeric> context = null;
        if(angle != null){
            context = new HashMap<>();
            context.put(TrigQuantity.AngleInRadians.ordinal(), angle);
        }
        return builder.buildWith(context);
    }

    public RenderedExpression buildRadiansToDegrees(){
        return buildRadiansToDegrees(null);
    }

    /**
     * Mirror of the previous method: the radians term equals (α(°)·π)/180, with the supplied value
     * bound to the degrees ordinal. For example, 90 bound there reads 90·π over 180, which is π/2.
     */
    public RenderedExpression buildRadiansToDegrees(Numeric angle){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(TrigQuantity.AngleInRadians.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(
                TokenTags.counterStart,
                TrigQuantity.AngleInDegrees.ordinal(),
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken(TokenTags.piSymbol);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("180");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> context = null;
        if(angle != null){
            context = new HashMap<>();
            context.put(TrigQuantity.AngleInDegrees.ordinal(), angle);
        }
        return builder.buildWith(context);
    }

    /**
     * function must be a valid TrigQuantity ordinal, or values()[function] throws
     * ArrayIndexOutOfBoundsException. An angle ordinal matches no case, so only the left side and
     * " = " are emitted.
     */
    public RenderedExpression buildHalfAngle(int function){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        TrigQuantity trig = TrigQuantity.values()[function];
        builder.load(termAt(function));
        builder.addToken(" = ");

        // Builds π/2 as an Expression of Pi divided by the rational 2 and splices its tokens in.
        // All four cases use the same token list.
        Expression halfPi = new Expression(new Pi(), Expression.Operator.Division);
        halfPi.setDivisor(new Rational(2L));
        // Each function is written as its cofunction of (π/2 − α): sine as cosine, cosine as sine,
        // tangent as cotangent and cotangent as tangent. For example, sin 30° = cos 60° = 1/2.
        switch (trig){
            case Sine:
                builder.addToken(TokenTags.cosName);
                builder.addToken("(");
                builder.addTokens(halfPi.getTokens());
                builder.addToken(" - ");
                builder.addToken("α");
                builder.addToken(")");
                break;
            case Cosine:
                builder.addToken(TokenTags.sinName);
                builder.addToken("(");
                builder.addTokens(halfPi.getTokens());
                builder.addToken(" - ");
                builder.addToken("α");
                builder.addToken(")");
                break;
            case Tangent:
                builder.addToken(TokenTags.ctgName);
                builder.addToken("(");
                builder.addTokens(halfPi.getTokens());
                builder.addToken(" - ");
                builder.addToken("α");
                builder.addToken(")");
                break;
            case Cotangent:
                builder.addToken(TokenTags.tgName);
                builder.addToken("(");
                builder.addTokens(halfPi.getTokens());
                builder.addToken(" - ");
                builder.addToken("α");
                builder.addToken(")");
                break;
        }
        // These identities carry no numeric values, so buildWith gets null.
        return builder.buildWith(null);
    }

    /**
     * Writes cos 2α = 1 − 2·sin²α, taking sin²α from the squared table. For α = 30° this gives 1 −
     * 2·1/4 = 1/2, which is cos 60°.
     */
    public RenderedExpression buildCosineAlternateForm(){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        appendFunctionName(TrigQuantity.Cosine, builder);
        builder.addToken("2");
        builder.addToken("α");
        builder.addToken(" = ");
        builder.addToken("1");
        builder.addToken(" - ");
        builder.addToken("2");
        builder.addToken("*");
        builder.addTokens(getDoubleAngleRules(TrigQuantity.Sine.ordinal()));
        return builder.buildWith(null);
    }

    /**
     * Uses the unsimplified cosine form; the flag only affects the cosine case.
     */
    public RenderedExpression buildDoubleAngle(int function){
        return buildDoubleAngle(function, false);
    }

    /**
     * The left side is the function name followed by "2α". The right side uses single-angle terms
     * from the term table and squared labels from the squared table. An angle ordinal matches no
     * case, so only "2α = " is produced.
     */
    public RenderedExpression buildDoubleAngle(int function, boolean simplified){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        TrigQuantity trig = TrigQuantity.values()[function];
        appendFunctionName(trig, builder);
        builder.addToken("2");
        builder.addToken("α");
        builder.addToken(" = ");
        switch (trig){
            // sin 2α = 2·sinα·cosα. For α = 30° this gives 2·1/2·√3/2 = √3/2.
            case Sine:
                builder.addToken("2");
                builder.addToken("*");
                builder.addTokens(termAt(TrigQuantity.Sine.ordinal()).getTokens());
                builder.addToken("*");
                builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                break;
            case Cosine:
                // The default form is cos²α − sin²α. The simplified form replaces sin²α through
                // the Pythagorean identity, giving 2cos²α − 1. For α = 60° both read −1/2: 1/4 −
                // 3/4 and 2·1/4 − 1.
                if(!simplified){
                    builder.addTokens(getDoubleAngleRules(TrigQuantity.Cosine.ordinal()));
                    builder.addToken(" - ");
                    builder.addTokens(getDoubleAngleRules(TrigQuantity.Sine.ordinal()));
                }else{
                    builder.addToken("2");
                    builder.addToken("*");
                    builder.addTokens(getDoubleAngleRules(TrigQuantity.Cosine.ordinal()));
                    builder.addToken(" - ");
                    builder.addToken("1");
                }
                break;
            // tg 2α = 2tgα / (1 − tg²α). For tgα = 1/2 this gives 1 over 3/4, which is 4/3.
            case Tangent:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("2");
                builder.addToken("*");
                builder.addTokens(termAt(TrigQuantity.Tangent.ordinal()).getTokens());
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("1");
                builder.addToken(" - ");
                builder.addTokens(getDoubleAngleRules(TrigQuantity.Tangent.ordinal()));
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
            // ctg 2α = (ctg²α − 1) / (2ctgα). For ctgα = 2 this gives 3/4, the reciprocal of the
            // tangent example.
            case Cotangent:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addTokens(getDoubleAngleRules(TrigQuantity.Cotangent.ordinal()));
                builder.addToken(" - ");
                builder.addToken("1");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("2");
                builder.addToken("*");
                builder.addTokens(termAt(TrigQuantity.Cotangent.ordinal()).getTokens());
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
        }
        return builder.buildWith(null);
    }

    /**
     * With no value the result reads function² = 1 − other².
     */
    public RenderedExpression buildSquaredIdentity(int function){
        return buildSquaredIdentity(function, null);
    }

    /**
     * other is Cosine when function is Sine, and Sine for every other ordinal. Without an angle,
     * the right side is 1 minus the other function's squared label. With one, the subtraction is
     * followed by the other function's group under the IfNotNaturalOrPI bracket policy, then an
     * explicit exponent 2.
     */
    public RenderedExpression buildSquaredIdentity(int function, Numeric angle){
        int other = function == TrigQuantity.Sine.ordinal() ? TrigQuantity.Cosine.ordinal() : TrigQuantity.Sine.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(getDoubleAngleRules(function));
        builder.addToken(" = ");
        builder.addToken("1");
        if(angle == null) {
            builder.addToken(" - ");
            builder.addTokens(getDoubleAngleRules(other));
        }else{
            // The group is keyed by other, matching the context entry below, so the supplied value
            // is the one squared. For example, function Sine with 0.6 bound to Cosine reads sin²α
            // = 1 − 0.6², which is 0.64.
            builder.addTokenGroupedWithPolicy(" - ", other, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            builder.addToken(TokenTags.powStart);
            builder.addToken("2");
            builder.addToken(TokenTags.powEnd);
        }
        HashMap<Integer, Numeric> context = null;
        if(angle != null){
            context = new HashMap<>();
            context.put(other, angle);
        }
        return builder.buildWith(context);
    }

    /**
     * Shows the function's squared label, then " = " and the other function's group under the
     * NotDisplay policy. The other ordinal is chosen as in buildSquaredIdentity, and the supplied
     * value is bound to it.
     */
    public RenderedExpression buildSquaredValue(int function, Numeric angle){
        int other = function == TrigQuantity.Sine.ordinal() ? TrigQuantity.Cosine.ordinal() : TrigQuantity.Sine.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(getDoubleAngleRules(function));
        builder.addTokenGroupedWithPolicy(" = ", other, TokenGroup.BracketPolicy.NotDisplay);
        HashMap<Integer, Numeric> context = null;
        if(angle != null){
            context = new HashMap<>();
            context.put(other, angle);
        }
        return builder.buildWith(context);
    }

    /**
     * Full form with no values: function = numerator over denominator.
     */
    public RenderedExpression buildSquareFormula(int function){
        return buildSquareFormula(function, false);
    }

    /**
     * Full form with sine and cosine values but no value for the function itself.
     */
    public RenderedExpression buildSquareFormula(int function, Numeric sin, Numeric cos){
        return buildSquareFormula(function, false, sin, cos, null);
    }

    /**
     * No values are bound. The abbreviated form drops the leading "function =" and instead appends
     * "= function" after the fraction.
     */
    public RenderedExpression buildSquareFormula(int function, boolean abbreviated){
        return buildSquareFormula(function, abbreviated, null, null, null);
    }

    /**
     * Tangent is written as sine over cosine; every other ordinal, cotangent included, as cosine
     * over sine.
     */
    public RenderedExpression buildSquareFormula(int function, boolean abbreviated, Numeric sin, Numeric cos, Numeric value){
        int counter = function == TrigQuantity.Tangent.ordinal() ?
                TrigQuantity.Sine.ordinal() :
                TrigQuantity.Cosine.ordinal();

        int denominator = function == TrigQuantity.Tangent.ordinal() ?
                TrigQuantity.Cosine.ordinal() :
                TrigQuantity.Sine.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // In the full form, the left side is a group keyed by the function only when a value for
        // it is supplied, so that value can be shown. Otherwise it is the term's plain tokens.
        if(!abbreviated) {
            if (value != null) {
                builder.addTokenGroupedWithPolicy("", function, TokenGroup.BracketPolicy.NotDisplay);
            } else {
                builder.addTokens(termAt(function).getTokens());
            }
            builder.addToken(" = ");
        }
        builder.addToken(TokenTags.fractionStart);
        // Numerator and denominator are groups keyed by the chosen ordinals, so values placed
        // under those keys in the context fill them.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, counter, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, denominator, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        if(abbreviated){
            builder.addTokenGroupedWithPolicy(" = ", function, TokenGroup.BracketPolicy.NotDisplay);
        }

        HashMap<Integer, Numeric> context = null;
        // The map is built only when at least one value is given. sin is stored under the
        // numerator's ordinal and cos under the denominator's, whichever function was asked for.
        // For example, Tangent with sin = 0.6 and cos = 0.8 shows 0.6 over 0.8, which is 0.75.
        if(sin != null || cos != null || value != null){
            context = new HashMap<>();
            if(sin != null) context.put(counter, sin);
            if(cos != null) context.put(denominator, cos);
            if(value != null) context.put(function, value);
        }
        return builder.buildWith(context);
    }

    /**
     * The left side is |f(α/2)|, with α over 2 written as a fraction. The bars are there because
     * each right side is a square root, which is never negative.
     */
    public RenderedExpression buildHalfTangentForm(int function){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        TrigQuantity trig = TrigQuantity.values()[function];

        builder.addToken("|");
        appendFunctionName(trig, builder);
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("α");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken("|");

        builder.addToken(" = ");
        // Every right side depends only on cosα: sine is √((1 − cosα)/2), cosine is √((1 +
        // cosα)/2), tangent is √((1 − cosα)/(1 + cosα)) and cotangent is its reciprocal ratio. For
        // α = 60° and cosα = 1/2, |sin 30°| = √(1/4) = 1/2.
        switch (trig){
            case Sine:
                builder.addToken(TokenTags.sqrtStart);
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("1");
                builder.addToken(" - ");
                builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("2");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                builder.addToken(TokenTags.sqrtEnd);
                break;
            case Cosine:
                builder.addToken(TokenTags.sqrtStart);
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("1");
                builder.addToken(" + ");
                builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("2");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                builder.addToken(TokenTags.sqrtEnd);
                break;
            // For α = 90°, cosα = 0 makes the ratio 1/1, so the result is √1 = 1 = tg 45°.
            case Tangent:
                builder.addToken(TokenTags.sqrtStart);
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("1");
                builder.addToken(" - ");
                builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("1");
                builder.addToken(" + ");
                builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                builder.addToken(TokenTags.sqrtEnd);
                break;
            case Cotangent:
                builder.addToken(TokenTags.sqrtStart);
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("1");
                builder.addToken(" + ");
                builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("1");
                builder.addToken(" - ");
                builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                builder.addToken(TokenTags.sqrtEnd);
                break;
        }
        return builder.buildWith(null);
    }

    /**
     * Writes sinα·cosβ = (sin(α − β) + sin(α + β))/2 from literal α and β tokens, with no
     * term-table lookups. For α = β = 45° it gives (0 + 1)/2 = 1/2, matching √2/2·√2/2.
     */
    public RenderedExpression buildSumToProduct(){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        appendFunctionName(TrigQuantity.Sine, builder);
        builder.addToken("α");
        builder.addToken("*");
        appendFunctionName(TrigQuantity.Cosine, builder);
        builder.addToken("β");
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken(TokenTags.sinName);
        builder.addToken("(");
        builder.addToken("α");
        builder.addToken(" - ");
        builder.addToken("β");
        builder.addToken(")");
        builder.addToken(" + ");
        builder.addToken(TokenTags.sinName);
        builder.addToken("(");
        builder.addToken("α");
        builder.addToken(" + ");
        builder.addToken("β");
        builder.addToken(")");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        return builder.buildWith(null);
    }

    /**
     * Both factors use the same function, f(α)·f(β), and the right side combines cosines of α − β
     * and α + β. Only Sine, Cosine and Tangent have a right side; any other ordinal leaves just
     * the left side and " = ".
     */
    public RenderedExpression buildDifferenceToProduct(int function){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        TrigQuantity trig = TrigQuantity.values()[function];
        appendFunctionName(trig, builder);
        builder.addToken("α");
        builder.addToken("*");
        appendFunctionName(trig, builder);
        builder.addToken("β");
        builder.addToken(" = ");
        switch (trig){
            // sinα·sinβ = (cos(α − β) − cos(α + β))/2. For α = β = 30° this gives (1 − 1/2)/2 =
            // 1/4.
            case Sine:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken(TokenTags.cosName);
                builder.addToken("(");
                builder.addToken("α");
                builder.addToken(" - ");
                builder.addToken("β");
                builder.addToken(")");
                builder.addToken(" - ");
                builder.addToken(TokenTags.cosName);
                builder.addToken("(");
                builder.addToken("α");
                builder.addToken(" + ");
                builder.addToken("β");
                builder.addToken(")");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("2");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
            // cosα·cosβ uses the same halves joined by a plus. For α = β = 60° this gives (1 +
            // (−1/2))/2 = 1/4.
            case Cosine:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken(TokenTags.cosName);
                builder.addToken("(");
                builder.addToken("α");
                builder.addToken(" - ");
                builder.addToken("β");
                builder.addToken(")");
                builder.addToken(" + ");
                builder.addToken(TokenTags.cosName);
                builder.addToken("(");
                builder.addToken("α");
                builder.addToken(" + ");
                builder.addToken("β");
                builder.addToken(")");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("2");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
            // The tangent product is the sine product over the cosine product, so the /2 factors
            // cancel and the two cosine combinations become numerator and denominator.
            case Tangent:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken(TokenTags.cosName);
                builder.addToken("(");
                builder.addToken("α");
                builder.addToken(" - ");
                builder.addToken("β");
                builder.addToken(")");
                builder.addToken(" - ");
                builder.addToken(TokenTags.cosName);
                builder.addToken("(");
                builder.addToken("α");
                builder.addToken(" + ");
                builder.addToken("β");
                builder.addToken(")");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken(TokenTags.cosName);
                builder.addToken("(");
                builder.addToken("α");
                builder.addToken(" - ");
                builder.addToken("β");
                builder.addToken(")");
                builder.addToken(" + ");
                builder.addToken(TokenTags.cosName);
                builder.addToken("(");
                builder.addToken("α");
                builder.addToken(" + ");
                builder.addToken("β");
                builder.addToken(")");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
        }
        return builder.buildWith(null);
    }

    /**
     * sin²α + cos²α = 1, built only from squared labels.
     */
    public RenderedExpression buildPythagoreanIdentity(){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(getDoubleAngleRules(TrigQuantity.Sine.ordinal()));
        builder.addToken(" + ");
        builder.addTokens(getDoubleAngleRules(TrigQuantity.Cosine.ordinal()));
        builder.addToken(" = ");
        builder.addToken("1");
        return builder.buildWith(null);
    }

    /**
     * Writes sine and cosine of 2α through tgα. Tangent and cotangent ordinals match no case and
     * get only "f 2α = ".
     */
    public RenderedExpression buildTangentDoubleAngle(int function){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        TrigQuantity trig = TrigQuantity.values()[function];
        appendFunctionName(trig, builder);
        builder.addToken("2");
        builder.addToken("α");
        builder.addToken(" = ");
        switch (trig){
            // sin 2α = 2tgα/(1 + tg²α). For tgα = 1 (α = 45°) this gives 2/2 = 1.
            case Sine:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("2");
                builder.addToken("*");
                builder.addTokens(termAt(TrigQuantity.Tangent.ordinal()).getTokens());
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("1");
                builder.addToken(" + ");
                builder.addTokens(getDoubleAngleRules(TrigQuantity.Tangent.ordinal()));
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
            // cos 2α = (1 − tg²α)/(1 + tg²α). For tgα = 1 this gives 0/2 = 0.
            case Cosine:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("1");
                builder.addToken(" - ");
                builder.addTokens(getDoubleAngleRules(TrigQuantity.Tangent.ordinal()));
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("1");
                builder.addToken(" + ");
                builder.addTokens(getDoubleAngleRules(TrigQuantity.Tangent.ordinal()));
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
        }
        return builder.buildWith(null);
    }

    /**
     * plus selects α + β or α − β. The same flag sets every sign on the right side, so each case
     * stays consistent with the chosen operation.
     */
    public RenderedExpression buildAdditionFormula(int function, boolean plus){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        TrigQuantity trig = TrigQuantity.values()[function];
        appendFunctionName(trig, builder);
        builder.addToken("(");
        builder.addToken("α");
        builder.addToken(plus ? " + " : " - ");
        builder.addToken("β");
        builder.addToken(")");
        builder.addToken(" = ");
        // In the sine case the middle sign follows plus. For α = 60° and β = 30°: √3/2·√3/2 +
        // 1/2·1/2 = 1.
        switch (trig){
            case Sine:
                builder.addToken(TokenTags.sinName);
                builder.addToken("α");
                builder.addToken("*");
                builder.addToken(TokenTags.cosName);
                builder.addToken("β");
                builder.addToken(plus ? " + " : " - ");
                builder.addToken(TokenTags.sinName);
                builder.addToken("β");
                builder.addToken("*");
                builder.addToken(TokenTags.cosName);
                builder.addToken("α");
                break;
            // In the cosine case the middle sign is opposite to the argument's, so cos(α + β)
            // subtracts sinα·sinβ.
            case Cosine:
                builder.addToken(TokenTags.cosName);
                builder.addToken("α");
                builder.addToken("*");
                builder.addToken(TokenTags.cosName);
                builder.addToken("β");
                builder.addToken(plus ? " - " : " + ");
                builder.addToken(TokenTags.sinName);
                builder.addToken("α");
                builder.addToken("*");
                builder.addToken(TokenTags.sinName);
                builder.addToken("β");
                break;
            // In the tangent case the numerator sign follows plus and the denominator sign is the
            // opposite. For α = β = 45° with minus: (1 − 1)/(1 + 1) = 0.
            case Tangent:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken(TokenTags.tgName);
                builder.addToken("α");
                builder.addToken(plus ? " + " : " - ");
                builder.addToken(TokenTags.tgName);
                builder.addToken("β");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("1");
                builder.addToken(plus ? " - " : " + ");
                builder.addToken(TokenTags.tgName);
                builder.addToken("α");
                builder.addToken("*");
                builder.addToken(TokenTags.tgName);
                builder.addToken("β");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
            // The cotangent form is (ctgα·ctgβ ∓ 1)/(ctgβ ± ctgα). ctgβ comes first in the
            // denominator, so the minus form reads ctgβ − ctgα.
            case Cotangent:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken(TokenTags.ctgName);
                builder.addToken("α");
                builder.addToken("*");
                builder.addToken(TokenTags.ctgName);
                builder.addToken("β");
                builder.addToken(plus ? " - " : " + ");
                builder.addToken("1");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken(TokenTags.ctgName);
                builder.addToken("β");
                builder.addToken(plus ? " + " : " - ");
                builder.addToken(TokenTags.ctgName);
                builder.addToken("α");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
        }
        return builder.buildWith(null);
    }

    /**
     * The left side is f(α) ± f(β) with the same function twice, and sum picks the sign. Each case
     * rewrites it as a product or a quotient.
     */
    public RenderedExpression buildProductToSum(int function, boolean sum){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        TrigQuantity trig = TrigQuantity.values()[function];

        appendFunctionName(trig, builder);
        builder.addToken("α");
        builder.addToken(sum ? " + " : " - ");
        appendFunctionName(trig, builder);
        builder.addToken("β");
        builder.addToken(" = ");
        switch (trig){
            // sinα ± sinβ = 2·sin((α ± β)/2)·cos((α ∓ β)/2); the cosine's sign is the opposite of
            // the sine's. For α = 90°, β = 30° with sum: 2·sin60°·cos30° = 2·3/4 = 3/2 = 1 + 1/2.
            case Sine:
                builder.addToken("2");
                builder.addToken("*");
                builder.addToken(TokenTags.sinName);
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("α");
                builder.addToken(sum ? " + " : " - ");
                builder.addToken("β");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("2");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                builder.addToken("*");
                builder.addToken(TokenTags.cosName);
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("α");
                builder.addToken(sum ? " - " : " + ");
                builder.addToken("β");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("2");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
            // The sum becomes 2·cos((α + β)/2)·cos((α − β)/2). The difference gets a leading minus
            // and sines in place of cosines, while the half-angle arguments keep the same signs in
            // both forms.
            case Cosine:
                if(!sum) builder.addToken("-");
                builder.addToken("2");
                builder.addToken("*");
                builder.addToken(sum ? TokenTags.cosName : TokenTags.sinName);
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("α");
                builder.addToken(" + ");
                builder.addToken("β");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("2");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                builder.addToken("*");
                builder.addToken(sum ? TokenTags.cosName : TokenTags.sinName);
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("α");
                builder.addToken(" - ");
                builder.addToken("β");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("2");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
            // tgα ± tgβ = sin(α ± β)/(cosα·cosβ).
            case Tangent:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken(TokenTags.sinName);
                builder.addToken("(");
                builder.addToken("α");
                builder.addToken(sum ? " + " : " - ");
                builder.addToken("β");
                builder.addToken(")");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken(TokenTags.cosName);
                builder.addToken("α");
                builder.addToken("*");
                builder.addToken(TokenTags.cosName);
                builder.addToken("β");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
            // ctgα ± ctgβ = sin(β ± α)/(sinα·sinβ). β is written first so the difference reads
            // sin(β − α). For α = 45° and β = 90°: 1 − 0 = sin45°/(√2/2·1) = 1.
            case Cotangent:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken(TokenTags.sinName);
                builder.addToken("(");
                builder.addToken("β");
                builder.addToken(sum ? " + " : " - ");
                builder.addToken("α");
                builder.addToken(")");
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken(TokenTags.sinName);
                builder.addToken("α");
                builder.addToken("*");
                builder.addToken(TokenTags.sinName);
                builder.addToken("β");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
        }
        return builder.buildWith(null);
    }

    /**
     * Fills the cubed table on its first call and reuses it afterwards. Each of the four function
     * ordinals returns that function's cubed label.
     */
    public String[] getTripleAngleRules(int function){
        if(tripleAngleRules == null) buildTripleAngleRules();
        return tripleAngleRules.termLabels(function);
    }

    /**
     * The constructor sets the squared table, so on a constructed figure this returns the labels
     * stored for the given ordinal.
     */
    public String[] getDoubleAngleRules(int function){
        if(doubleAngleRules != null) return doubleAngleRules.termLabels(function);
        return null;
    }

    /**
     * Sine, tangent and cotangent are odd functions and get a minus before the term. Cosine is
     * even and repeats the term, for example cos(−60°) = cos 60° = 1/2.
     */
    public RenderedExpression buildNegativeAngle(int function){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        TrigQuantity trig = TrigQuantity.values()[function];
        appendFunctionName(trig, builder);
        builder.addToken("(");
        builder.addToken("-");
        builder.addToken("α");
        builder.addToken(")");
        builder.addToken(" = ");
        switch (trig){
            case Sine:
                builder.addToken("-");
                builder.addTokens(termAt(function).getTokens());
                break;
            case Cosine:
                builder.addTokens(termAt(function).getTokens());
                break;
            case Tangent:
                builder.addToken("-");
                builder.addTokens(termAt(function).getTokens());
                break;
            case Cotangent:
                builder.addToken("-");
                builder.addTokens(termAt(function).getTokens());
                break;
        }
        return builder.buildWith(null);
    }

    /**
     * No value is bound to the reciprocal function.
     */
    public RenderedExpression buildTangentReciprocal(int function){
        return buildTangentReciprocal(function, null);
    }

    /**
     * Tangent is written as 1 over cotangent, and every other ordinal as 1 over tangent. The
     * supplied value is bound to that reciprocal's ordinal; for example, 2 for ctgα shows tgα =
     * 1/2.
     */
    public RenderedExpression buildTangentReciprocal(int function, Numeric angle){
        int other = function == TrigQuantity.Tangent.ordinal() ?
                TrigQuantity.Cotangent.ordinal() :
                TrigQuantity.Tangent.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(function));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("1");
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, other, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> context = null;
        if(angle != null){
            context = new HashMap<>();
            context.put(other, angle);
        }
        return builder.buildWith(context);
    }

    /**
     * Writes the half-angle tangent and cotangent through sinα and cosα; reversed picks the
     * equivalent form with sinα in the numerator. Sine and cosine ordinals get only the left side.
     */
    public RenderedExpression buildTangentHalfAngle(int function, boolean reversed){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        TrigQuantity trig = TrigQuantity.values()[function];
        appendFunctionName(trig, builder);
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("α");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" = ");
        switch (trig){
            // tg(α/2) = (1 − cosα)/sinα, or reversed sinα/(1 + cosα). For α = 90° both give 1.
            case Tangent:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                if(!reversed){
                    builder.addToken("1");
                    builder.addToken(" - ");
                    builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                }else{
                    builder.addTokens(termAt(TrigQuantity.Sine.ordinal()).getTokens());
                }
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                if(!reversed){
                    builder.addTokens(termAt(TrigQuantity.Sine.ordinal()).getTokens());
                }else{
                    builder.addToken("1");
                    builder.addToken(" + ");
                    builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                }
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
            // ctg(α/2) = (1 + cosα)/sinα, or reversed sinα/(1 − cosα). For α = 90° both give 1,
            // since tg 45° = ctg 45°.
            case Cotangent:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                if(!reversed){
                    builder.addToken("1");
                    builder.addToken(" + ");
                    builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                }else{
                    builder.addTokens(termAt(TrigQuantity.Sine.ordinal()).getTokens());
                }
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                if(!reversed){
                    builder.addTokens(termAt(TrigQuantity.Sine.ordinal()).getTokens());
                }else{
                    builder.addToken("1");
                    builder.addToken(" - ");
                    builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                }
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
        }
        return builder.buildWith(null);
    }

    /**
     * tgα·ctgα = 1, with each factor added as a group keyed by its ordinal; no values are passed.
     */
    public RenderedExpression buildTangentCotangentProduct(){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokenGrouped("", TrigQuantity.Tangent.ordinal());
        builder.addToken("*");
        builder.addTokenGrouped("", TrigQuantity.Cotangent.ordinal());
        builder.addToken(" = ");
        builder.addToken("1");
        return builder.buildWith(null);
    }

    /**
     * Shows the term for function, then " = " and a group under the fixed key 1, the same key
     * under which the value is placed in the context.
     */
    public RenderedExpression buildFunctionValue(int function, Numeric variable, boolean forSet){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(function));
        builder.addTokenGroupedWithPolicy(" = ",
                1,
                TokenGroup.BracketPolicy.NotDisplay);
        HashMap<Integer, Numeric> context = null;
        if(variable != null){
            context = new HashMap<>();
            context.put(1, variable);
            // The translated qualifier, with the element-of sign between "k" and "Z", is appended
            // only for set output when the value is not a Variable. With a null value, neither the
            // context nor the qualifier is added.
            if(forSet && !Variable.isVariable(variable)){
                builder.addToken(Translator.translate(" dla  "));
                builder.addToken(Translator.translate("k"));
                builder.addToken(ExpressionSet.ELEMENT_OF);
                builder.addToken(Translator.translate("Z"));
            }
        }
        return builder.buildWith(context);
    }

    /**
     * Cubed labels come from the lazily built table; the tangent and cotangent cases also use
     * squared labels.
     */
    public RenderedExpression buildTripleAngle(int function){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        TrigQuantity trig = TrigQuantity.values()[function];
        appendFunctionName(trig, builder);
        builder.addToken("3");
        builder.addToken("α");
        builder.addToken(" = ");
        switch (trig){
            // sin 3α = 3sinα − 4sin³α. For α = 30° this gives 3/2 − 4/8 = 1.
            case Sine:
                builder.addToken("3");
                builder.addToken("*");
                builder.addTokens(termAt(TrigQuantity.Sine.ordinal()).getTokens());
                builder.addToken(" - ");
                builder.addToken("4");
                builder.addToken("*");
                builder.addTokens(getTripleAngleRules(TrigQuantity.Sine.ordinal()));
                break;
            // cos 3α = 4cos³α − 3cosα. For α = 60° this gives 4/8 − 3/2 = −1 = cos 180°.
            case Cosine:
                builder.addToken("4");
                builder.addToken("*");
                builder.addTokens(getTripleAngleRules(TrigQuantity.Cosine.ordinal()));
                builder.addToken(" - ");
                builder.addToken("3");
                builder.addToken("*");
                builder.addTokens(termAt(TrigQuantity.Cosine.ordinal()).getTokens());
                break;
            // tg 3α = (3tgα − tg³α)/(1 − 3tg²α). For tgα = 1 this gives 2/(−2) = −1 = tg 135°.
            case Tangent:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addToken("3");
                builder.addToken("*");
                builder.addTokens(termAt(TrigQuantity.Tangent.ordinal()).getTokens());
                builder.addToken(" - ");
                builder.addTokens(getTripleAngleRules(TrigQuantity.Tangent.ordinal()));
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("1");
                builder.addToken(" - ");
                builder.addToken("3");
                builder.addToken("*");
                builder.addTokens(getDoubleAngleRules(TrigQuantity.Tangent.ordinal()));
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
            // ctg 3α = (ctg³α − 3ctgα)/(3ctg²α − 1). For ctgα = 1 this gives −2/2 = −1.
            case Cotangent:
                builder.addToken(TokenTags.fractionStart);
                builder.addToken(TokenTags.counterStart);
                builder.addTokens(getTripleAngleRules(TrigQuantity.Cotangent.ordinal()));
                builder.addToken(" - ");
                builder.addToken("3");
                builder.addToken("*");
                builder.addTokens(termAt(TrigQuantity.Cotangent.ordinal()).getTokens());
                builder.addToken(TokenTags.counterEnd);
                builder.addToken(TokenTags.denominatorStart);
                builder.addToken("3");
                builder.addToken("*");
                builder.addTokens(getDoubleAngleRules(TrigQuantity.Cotangent.ordinal()));
                builder.addToken(" - ");
                builder.addToken("1");
                builder.addToken(TokenTags.denominatorEnd);
                builder.addToken(TokenTags.fractionEnd);
                break;
        }
        return builder.buildWith(null);
    }
}
