/*
 * Builds the display token sequences for solving a linear system of two or three equations by
 * determinants: the matrices W, Wx, Wy and Wz, their 2x2 or 3x3 expansions, the system itself, the
 * fractions that give each unknown, and the conditions on the determinants. Every builder method
 * fills a fresh ExpressionBuilder that reads the inherited terms table, adding text tokens and
 * structure tags and tying coefficient positions to CoefficientSlot ordinals. Each method can take
 * an optional map from slot ordinal to Numeric, so chosen slots print as numbers instead of their
 * labels. Determinant labels come from labels2, which getLabels builds once from the current
 * variable terms, so the term setters reach those labels only if called before the first getLabels
 * call.
 */
package app.equation;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RelationOperator;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.Expression;
import calc.expr.ExpressionBuilder;
import calc.expr.ExpressionSet;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import app.i18n.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Silences the Android lint suggestion to use SparseArray for the Integer-keyed HashMaps of
 * substitutions built below.
 */
@SuppressLint ("UseSparseArrays")
public class EquationBuilder extends ExpressionFormatter {

    // Selects which determinant is built: Main is the coefficient determinant W, and X, Y, Z are
    // the ones whose matching column is replaced by the constants. Their ordinals 0 to 3 are the
    // int keys taken by getLabels and the matrix builders.
    public enum Axis {
        Main, X, Y, Z
    }

    // Colored display tokens for each unknown; they are printed in the system's equations and
    // result assignments and become the subscripts of the determinant labels.
    private String[] xTerms;
    private String[] yTerms;
    private String[] zTerms;
    // Plain names, only stored and returned; no builder method in this class reads them.
    private String xName;
    private String yName;
    private String zName;

    // Passed on as !is3D when the Z determinant label is stored, so in a 2D setup that label
    // carries the flag.
    private boolean is3D;
    // Cache of determinant labels keyed by Axis ordinal; null until getLabels first needs it, then
    // never rebuilt.
    private TermTable labels2;

    // Stores the coefficient label table in the inherited terms field, which every
    // ExpressionBuilder here reads, and sets the default x, y, z names. labels2 stays null at this
    // point.
    public EquationBuilder(TermTable tabela, LinkedHashMap<Integer, String> labels, boolean is3D) {
        terms = tabela;
        this.labels = labels;
        this.is3D = is3D;
        initNames();
    }

    // Creates the coefficient table keyed by CoefficientSlot ordinal. The letters a, b, c and d
    // mark the x, y and z columns and the constant of each equation, with subscripts 1 to 3. Each
    // letter keeps one color across all three equations. The z column and the whole third equation
    // go through setTermFlag with !is3D, so in a 2D table exactly those entries carry the flag,
    // leaving a, b and d of equations one and two as the 2x2 system.
    public static TermTable createLabelTable(boolean is3D) {
        TermTable tabela = new TermTable();

        tabela.setTermKind(CoefficientSlot.CoefficientX1.ordinal(), new String[] {Translator.translate("a₁")}, ColorPalette.getAccentColor(), GeometryKind.First);
        tabela.setTermKind(CoefficientSlot.CoefficientY1.ordinal(), new String[] {Translator.translate("b₁")}, ColorPalette.getHighlightColor(), GeometryKind.First);
        tabela.setTermFlag(CoefficientSlot.CoefficientZ1.ordinal(), new String[] {Translator.translate("c₁")}, ColorPalette.getGridColor(), GeometryKind.First, !is3D);
        tabela.setTermKind(CoefficientSlot.Constant1.ordinal(), new String[] {Translator.translate("d₁")}, ColorPalette.getTertiaryColor(), GeometryKind.First);

        tabela.setTermKind(CoefficientSlot.CoefficientX2.ordinal(), new String[] {Translator.translate("a₂")}, ColorPalette.getAccentColor(), GeometryKind.Second);
        tabela.setTermKind(CoefficientSlot.CoefficientY2.ordinal(), new String[] {Translator.translate("b₂")}, ColorPalette.getHighlightColor(), GeometryKind.Second);
        tabela.setTermFlag(CoefficientSlot.CoefficientZ2.ordinal(), new String[] {Translator.translate("c₂")}, ColorPalette.getGridColor(), GeometryKind.Second, !is3D);
        tabela.setTermKind(CoefficientSlot.Constant2.ordinal(), new String[] {Translator.translate("d₂")}, ColorPalette.getTertiaryColor(), GeometryKind.Second);

        tabela.setTermFlag(CoefficientSlot.CoefficientX3.ordinal(), new String[] {Translator.translate("a₃")}, ColorPalette.getAccentColor(), GeometryKind.Third, !is3D);
        tabela.setTermFlag(CoefficientSlot.CoefficientY3.ordinal(), new String[] {Translator.translate("b₃")}, ColorPalette.getHighlightColor(), GeometryKind.Third, !is3D);
        tabela.setTermFlag(CoefficientSlot.CoefficientZ3.ordinal(), new String[] {Translator.translate("c₃")}, ColorPalette.getGridColor(), GeometryKind.Third, !is3D);
        tabela.setTermFlag(CoefficientSlot.Constant3.ordinal(), new String[] {Translator.translate("d₃")}, ColorPalette.getTertiaryColor(), GeometryKind.Third, !is3D);

        return tabela;
    }


    //Macierzowe
    // 3x3 determinant: shown as a matrix, or expanded when endIsNewline is set
    private RenderedExpression buildMatrixEquation(int assignmentVariable, Numeric x1, Numeric y1, Numeric z1, Numeric x2, Numeric y2,
                                             Numeric z2, Numeric x3, Numeric y3, Numeric z3, boolean endIsNewline) {

        // The builder resolves each grouped slot ordinal through the inherited terms table, so
        // cells print coefficient labels unless a substitution replaces them.
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // Picks the three columns of the determinant: ID, IID and IIID are column one for rows 1
        // to 3, IIA, IIB and IIC are column two, and slots is column three. Main keeps the x, y, z
        // coefficients, while X, Y or Z swaps that one column for the constants d₁ to d₃, as
        // Cramer's rule needs. Only the four Axis ordinals assign these slots.
        CoefficientSlot coefficientID = null, coefficientIID = null, coefficientIIID = null;
        CoefficientSlot coefficientIIA = null, coefficientIIB = null, coefficientIIC = null;
        CoefficientSlot[] slots = new CoefficientSlot[3];

        if (assignmentVariable == Axis.Main.ordinal()) {
            coefficientID = CoefficientSlot.CoefficientX1;
            coefficientIID = CoefficientSlot.CoefficientX2;
            coefficientIIID = CoefficientSlot.CoefficientX3;
            coefficientIIA = CoefficientSlot.CoefficientY1;
            coefficientIIB = CoefficientSlot.CoefficientY2;
            coefficientIIC = CoefficientSlot.CoefficientY3;

            slots[0] = CoefficientSlot.CoefficientZ1;
            slots[1] = CoefficientSlot.CoefficientZ2;
            slots[2] = CoefficientSlot.CoefficientZ3;
        } else if (assignmentVariable == Axis.X.ordinal()) {
            coefficientID = CoefficientSlot.Constant1;
            coefficientIID = CoefficientSlot.Constant2;
            coefficientIIID = CoefficientSlot.Constant3;
            coefficientIIA = CoefficientSlot.CoefficientY1;
            coefficientIIB = CoefficientSlot.CoefficientY2;
            coefficientIIC = CoefficientSlot.CoefficientY3;

            slots[0] = CoefficientSlot.CoefficientZ1;
            slots[1] = CoefficientSlot.CoefficientZ2;
            slots[2] = CoefficientSlot.CoefficientZ3;
        } else if (assignmentVariable == Axis.Y.ordinal()) {
            coefficientID = CoefficientSlot.CoefficientX1;
            coefficientIID = CoefficientSlot.CoefficientX2;
            coefficientIIID = CoefficientSlot.CoefficientX3;
            coefficientIIA = CoefficientSlot.Constant1;
            coefficientIIB = CoefficientSlot.Constant2;
            coefficientIIC = CoefficientSlot.Constant3;

            slots[0] = CoefficientSlot.CoefficientZ1;
            slots[1] = CoefficientSlot.CoefficientZ2;
            slots[2] = CoefficientSlot.CoefficientZ3;
        } else if (assignmentVariable == Axis.Z.ordinal()) {
            coefficientID = CoefficientSlot.CoefficientX1;
            coefficientIID = CoefficientSlot.CoefficientX2;
            coefficientIIID = CoefficientSlot.CoefficientX3;
            coefficientIIA = CoefficientSlot.CoefficientY1;
            coefficientIIB = CoefficientSlot.CoefficientY2;
            coefficientIIC = CoefficientSlot.CoefficientY3;

            slots[0] = CoefficientSlot.Constant1;
            slots[1] = CoefficientSlot.Constant2;
            slots[2] = CoefficientSlot.Constant3;
        }
        // Matrix form: each row wraps its three slots in col tags with brackets suppressed, giving
        // the rows (a₁ b₁ c₁), (a₂ b₂ c₂), (a₃ b₃ c₃) for Main.
        if (!endIsNewline) {
            builder.addTokens(getLabels(assignmentVariable));
            builder.addToken(" = ");
            builder.addToken("<matrix>");

            builder.addToken("<row>");
            builder.addTokenGroupedWithPolicy("<col>", coefficientID.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addTokenGroupedWithPolicy("<col>", coefficientIIA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addTokenGroupedWithPolicy("<col>", slots[0].ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addToken("<\\row>");

            builder.addToken("<row>");
            builder.addTokenGroupedWithPolicy("<col>", coefficientIID.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addTokenGroupedWithPolicy("<col>", coefficientIIB.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addTokenGroupedWithPolicy("<col>", slots[1].ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addToken("<\\row>");

            builder.addToken("<row>");
            builder.addTokenGroupedWithPolicy("<col>", coefficientIIID.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addTokenGroupedWithPolicy("<col>", coefficientIIC.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addTokenGroupedWithPolicy("<col>", slots[2].ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addToken("<\\row>");

            builder.addToken("<\\matrix>");
        } else {
            builder.addTokens(getLabels(assignmentVariable));
            builder.addToken(" = ");
            // Expanded form by the rule of Sarrus, split over two lines: the first row holds the
            // three positive diagonal products and the second row holds the three negative ones.
            // For Main it reads a₁b₂c₃ + b₁c₂a₃ + c₁a₂b₃, then - a₃b₂c₁ - b₃c₂a₁ - c₃a₂b₁.
            builder.addToken("<lines>");

            builder.addToken("<row>");
            builder.addTokenGroupedWithPolicy("<col>", coefficientID.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            // Factors after the first get brackets only when they are not simple or a root, so a
            // substituted negative or compound value can be wrapped while a plain label is not.
            builder.addTokenGroupedWithPolicy("*", coefficientIIB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", slots[2].ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

            builder.addTokenGroupedWithPolicy(" + ", coefficientIIA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", slots[1].ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", coefficientIIID.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

            builder.addTokenGroupedWithPolicy(" + ", slots[0].ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", coefficientIID.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", coefficientIIC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

            builder.addToken("<\\col>");
            builder.addToken("<\\row>");

            builder.addToken("<row>");
            // This row opens with a bare col tag because its first token is the minus sign, not a
            // slot.
            builder.addToken("<col>");

            builder.addTokenGroupedWithPolicy(" - ", coefficientIIID.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", coefficientIIB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", slots[0].ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

            builder.addTokenGroupedWithPolicy(" - ", coefficientIIC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", slots[1].ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", coefficientID.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

            builder.addTokenGroupedWithPolicy(" - ", slots[2].ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", coefficientIID.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", coefficientIIA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

            builder.addToken("<\\col>");
            builder.addToken("<\\row>");
            builder.addToken("<\\lines>");
        }

        // The Numeric arguments are indexed by matrix position, not by unknown: x1 is row 1,
        // column 1, which for Axis.X is the constant d₁. With all nine null the map stays null and
        // every cell prints its label. Otherwise only the non-null values replace their slots, so
        // a partly filled matrix mixes numbers and labels.
        HashMap<Integer,Numeric> pairs = null;
        if (!(x1 == null && y1 == null && z1 == null && x2 == null && y2 == null && z2 == null &&
                x3 == null && y3 == null && z3 == null)) {

            pairs = new HashMap<>();
            if (x1 != null) {
                pairs.put(coefficientID.ordinal(), x1);
            }
            if (y1 != null) {
                pairs.put(coefficientIIA.ordinal(), y1);
            }
            if (z1 != null) {
                pairs.put(slots[0].ordinal(), z1);
            }

            if (x2 != null) {
                pairs.put(coefficientIID.ordinal(), x2);
            }
            if (y2 != null) {
                pairs.put(coefficientIIB.ordinal(), y2);
            }
            if (z2 != null) {
                pairs.put(slots[1].ordinal(), z2);
            }

            if (x3 != null) {
                pairs.put(coefficientIIID.ordinal(), x3);
            }
            if (y3 != null) {
                pairs.put(coefficientIIC.ordinal(), y3);
            }
            if (z3 != null) {
                pairs.put(slots[2].ordinal(), z3);
            }
        }
        return builder.buildWithSubstitutions(pairs, false);
    }

    // 2x2 determinant: shown as a matrix, or expanded when rightAlign is set
    private RenderedExpression buildReducedEquation(int resultID, Numeric x1, Numeric y1, Numeric x2, Numeric y2, boolean rightAlign) {

        // 2x2 variant for a system of two equations. The columns are the x and y coefficients for
        // Main; the constants replace column one for X and column two for Y. Only Main, X and Y
        // assign the slots.
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        CoefficientSlot coefficientID = null, coefficientIID = null;
        CoefficientSlot coefficientIIA = null, coefficientIIB = null;

        if (resultID == Axis.Main.ordinal()) {
            coefficientID = CoefficientSlot.CoefficientX1;
            coefficientIID = CoefficientSlot.CoefficientX2;
            coefficientIIA = CoefficientSlot.CoefficientY1;
            coefficientIIB = CoefficientSlot.CoefficientY2;
        } else if (resultID == Axis.X.ordinal()) {
            coefficientID = CoefficientSlot.Constant1;
            coefficientIID = CoefficientSlot.Constant2;
            coefficientIIA = CoefficientSlot.CoefficientY1;
            coefficientIIB = CoefficientSlot.CoefficientY2;
        } else if (resultID == Axis.Y.ordinal()) {
            coefficientID = CoefficientSlot.CoefficientX1;
            coefficientIID = CoefficientSlot.CoefficientX2;
            coefficientIIA = CoefficientSlot.Constant1;
            coefficientIIB = CoefficientSlot.Constant2;
        }

        // The determinant label comes first in both forms; the matrix form adds its own equals
        // sign, and the expanded form attaches it to its first factor.
        builder.addTokens(getLabels(resultID));

        if (!rightAlign) {
            builder.addToken(" = ");
            builder.addToken("<matrix>");

            builder.addToken("<row>");
            builder.addTokenGroupedWithPolicy("<col>", coefficientID.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addTokenGroupedWithPolicy("<col>", coefficientIIA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addToken("<\\row>");

            builder.addToken("<row>");
            builder.addTokenGroupedWithPolicy("<col>", coefficientIID.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addTokenGroupedWithPolicy("<col>", coefficientIIB.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("<\\col>");
            builder.addToken("<\\row>");

            builder.addToken("<\\matrix>");
        } else {
            // Expanded form a₁b₂ - a₂b₁ for Main, with the first factor grouped with the equals
            // token so it follows the label directly. For example, a₁=2, b₂=3, a₂=1 and b₁=4 give
            // W = 2*3 - 1*4.
            builder.addTokenGroupedWithPolicy(" = ", coefficientID.ordinal(), TokenGroup.BracketPolicy.NotDisplay);

            builder.addTokenGroupedWithPolicy("*", coefficientIIB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy(" - ", coefficientIID.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy("*", coefficientIIA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }

        // As in the 3x3 case, positions rather than unknowns are keyed: x1 fills column one, row
        // one, which is d₁ for Axis.X. The map stays null when all four values are null.
        HashMap<Integer,Numeric> pairs = null;
        if (!(x1 == null && y1 == null && x2 == null && y2 == null)) {

            pairs = new HashMap<>();
            if (x1 != null) {
                pairs.put(coefficientID.ordinal(), x1);
            }
            if (y1 != null) {
                pairs.put(coefficientIIA.ordinal(), y1);
            }
            if (x2 != null) {
                pairs.put(coefficientIID.ordinal(), x2);
            }
            if (y2 != null) {
                pairs.put(coefficientIIB.ordinal(), y2);
            }
        }

        return builder.buildWithSubstitutions(pairs, false);
    }

    // Maps a result slot (ResultX, ResultY, ResultZ of CoefficientSlot) to the determinant label
    // Wx, Wy or Wz used as the numerator by buildResultAssignment; any other id gives null.
    private String[] getResultLabels(int resultID) {
        if (resultID == CoefficientSlot.ResultX.ordinal()) {
            return getLabels(Axis.X.ordinal());
        }

        if (resultID == CoefficientSlot.ResultY.ordinal()) {
            return getLabels(Axis.Y.ordinal());
        }

        if (resultID == CoefficientSlot.ResultZ.ordinal()) {
            return getLabels(Axis.Z.ordinal());
        }
        return null;
    }

    // Fills labels2 with W alone for Main, and W with the current variable terms as subscript for
    // X, Y and Z, all in the secondary color. It reads the term getters at call time, and
    // getLabels caches the result, so later setter calls don't change these labels.
    private void buildLabels() {
        labels2 = new TermTable();

        labels2.setTerm(Axis.Main.ordinal(), new String[] {Translator.translate("W")});

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(Translator.translate("W"));
        builder.addToken(TokenTags.subStart);
        builder.addTokens(getXTerms());
        builder.addToken(TokenTags.subEnd);
        labels2.setTermDisplay(Axis.X.ordinal(), builder.build().getValues(), ColorPalette.getSecondaryColor());

        builder = new ExpressionBuilder(terms);
        builder.addToken(Translator.translate("W"));
        builder.addToken(TokenTags.subStart);
        builder.addTokens(getYTerms());
        builder.addToken(TokenTags.subEnd);
        labels2.setTermDisplay(Axis.Y.ordinal(), builder.build().getValues(), ColorPalette.getSecondaryColor());

        builder = new ExpressionBuilder(terms);
        builder.addToken(Translator.translate("W"));
        builder.addToken(TokenTags.subStart);
        // With no z terms the Z label falls back to the subscript 3, so it still builds after
        // setZTerms(null).
        if (getZTerms() != null) {
            builder.addTokens(getZTerms());
        } else {
            builder.addToken("3");
        }
        builder.addToken(TokenTags.subEnd);
        // Unlike X and Y, the Z label is stored with GeometryKind.Undefined and the !is3D flag.
        labels2.setTermFlag(Axis.Z.ordinal(), builder.build().getValues(), ColorPalette.getSecondaryColor(), GeometryKind.Undefined, !is3D);
    }

    // Defaults: each term array is the single letter wrapped in warning-color tags, and each name
    // is the bare letter.
    private void initNames() {
        xName = "x";
        xTerms = TokenTags.wrapColor(ColorPalette.getWarningColor(), new String[] {"x"});

        yName = "y";
        yTerms = TokenTags.wrapColor(ColorPalette.getWarningColor(), new String[] {"y"});

        zName = "z";
        zTerms = TokenTags.wrapColor(ColorPalette.getWarningColor(), new String[] {"z"});
    }

    // Replaces the tokens printed for x in equations and result assignments; it must be called
    // before the first getLabels for the Wx subscript to use them too.
    public void setXTerms(String[] xTerms) {
        this.xTerms = xTerms;
    }

    public void setXName(String xName) {
        this.xName = xName;
    }

    // Same rule as setXTerms: the Wy subscript keeps the old tokens if labels2 is already built.
    public void setYTerms(String[] yTerms) {
        this.yTerms = yTerms;
    }

    public void setYName(String yName) {
        this.yName = yName;
    }

    // A null value is allowed for the Wz label, which falls back to 3; buildSolutionForm with
    // includeZ still adds these tokens.
    public void setZTerms(String[] zTerms) {
        this.zTerms = zTerms;
    }

    public void setZName(String zName) {
        this.zName = zName;
    }

    // System of two equations, on a single block without the signed hline wrapper.
    public RenderedExpression buildEquation(String[] x, String[] y) {
        return buildEquation(x, y, false);
    }

    // Passes z as null so only two rows are emitted.
    public RenderedExpression buildEquation(String[] x, String[] y, boolean multiline) {
        return buildEquation(x, y, null, multiline);
    }

    public RenderedExpression buildEquation(String[] x, String[] y, String[] z) {
        return buildEquation(x, y, z, false);
    }

    // Always uses the positive sign, so multiline gives a + phrase.
    public RenderedExpression buildEquation(String[] x, String[] y, String[] z, boolean multiline) {
        return buildEquationBlock(x, y, z, multiline, false);
    }

    // Stacks the given token arrays as rows of an equations block and skips the third row when z
    // is null. With multiline the block is wrapped in an hline whose phrase is - when negative is
    // set and + otherwise.
    public RenderedExpression buildEquationBlock(String[] x, String[] y, String[] z, boolean multiline, boolean negative) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        if (multiline) {
            builder.addToken("<hline>");
            builder.addToken("<hlinephrase>");
            if (negative) {
                builder.addToken("-");
            } else {
                builder.addToken("+");
            }
            builder.addToken("<\\hlinephrase>");
        }
        builder.addToken("<equations>");
        builder.addToken("<row>");
        builder.addToken("<col>");
        builder.addTokens(x);
        builder.addToken("<\\col>");
        builder.addToken("<\\row>");
        builder.addToken("<row>");
        builder.addToken("<col>");
        builder.addTokens(y);
        builder.addToken("<\\col>");
        builder.addToken("<\\row>");
        if (z != null) {
            builder.addToken("<row>");
            builder.addToken("<col>");
            builder.addTokens(z);
            builder.addToken("<\\col>");
            builder.addToken("<\\row>");
        }
        builder.addToken("<\\equations>");
        if (multiline) {
            builder.addToken("<\\hline>");
        }
        // No substitutions are applied; the caller's tokens are printed as given.
        return builder.buildWith(null);
    }

    // Symbolic 2x2 matrix: all four values are null, so every cell shows its coefficient label.
    public RenderedExpression buildCoefficients(int assignmentVariable) {
        return buildCoefficients(assignmentVariable, null, null, null, null);
    }

    // Matrix layout, not expanded, of the 2x2 determinant selected by assignmentVariable.
    public RenderedExpression buildCoefficients(int assignmentVariable, Numeric x1, Numeric y1, Numeric x2, Numeric y2) {
        return buildReducedEquation(assignmentVariable, x1, y1, x2, y2,false);
    }

    // Symbolic 3x3 matrix with every cell showing its label.
    public RenderedExpression buildMatrixForm(int assignmentVariable) {
        return buildMatrixForm(assignmentVariable, null, null, null, null, null, null, null, null, null);
    }

    public RenderedExpression buildMatrixForm(int assignmentVariable, Numeric x1, Numeric y1, Numeric z1, Numeric x2, Numeric y2, Numeric z2, Numeric x3, Numeric y3, Numeric z3) {
        return buildMatrixEquation(assignmentVariable, x1, y1, z1, x2, y2, z2, x3, y3, z3, false);
    }

    public RenderedExpression buildMatrixFormFlat(int assignmentVariable) {
        return buildMatrixFormFlat(assignmentVariable, null, null, null, null, null, null, null, null, null);
    }

    // Expanded two-line Sarrus form of the 3x3 determinant, with the optional values placed by
    // matrix position.
    public RenderedExpression buildMatrixFormFlat(int assignmentVariable, Numeric x1, Numeric y1, Numeric z1, Numeric x2, Numeric y2, Numeric z2, Numeric x3, Numeric y3, Numeric z3) {
        return buildMatrixEquation(assignmentVariable, x1, y1, z1, x2, y2, z2, x3, y3, z3, true);
    }

    public RenderedExpression buildReducedForm(int assignmentVariable) {
        return buildReducedForm(assignmentVariable, null, null, null, null);
    }

    // Expanded a₁b₂ - a₂b₁ form of the 2x2 determinant for assignmentVariable.
    public RenderedExpression buildReducedForm(int assignmentVariable, Numeric x1, Numeric y1, Numeric x2, Numeric y2) {
        return buildReducedEquation(assignmentVariable, x1, y1, x2, y2, true);
    }

    // Builds labels2 lazily on the first call and returns the label tokens for an Axis ordinal.
    // The cache is never rebuilt, so term changes made after this point don't reach the
    // determinant labels.
    public String[] getLabels(int assignmentVariable) {
        if (labels2 == null) {
            buildLabels();
        }
        return labels2.termValues(assignmentVariable);
    }

    // Shows one equation line as the first slot, then =, then the second slot. When z differs from
    // 1, it adds a // marker followed by the operator and the factor. For example, x=4, y=6, z=2
    // with Division gives 4 = 6, then //, then :2, while z=1 leaves just 4 = 6. The slots of the
    // first equation serve only as placeholders here, so their labels show for any null argument.
    public RenderedExpression buildScaledForm(Numeric x, Numeric y, Numeric z, Expression.Operator operation) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        CoefficientSlot prevX, prevY, prevZ;
        prevX = CoefficientSlot.CoefficientX1;
        prevY = CoefficientSlot.CoefficientY1;
        prevZ = CoefficientSlot.CoefficientZ1;

        builder.addTokenGroupedWithPolicy("", prevX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" = ", prevY.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        // Skips the scaling part when z is null or equal to 1 within MathUtils.isEqual; the null
        // check comes first, so getValue is never called on null.
        if (z != null && !MathUtils.isEqual(z.getValue(), 1.0)) {
            builder.addToken(" ");
            builder.addToken("//");
            String symbol;
            // Every operator other than Division prints as *.
            if (operation == Expression.Operator.Division) {
                symbol = ":";
            } else {
                symbol = "*";
            }
            builder.addTokenGroupedWithPolicy(symbol, prevZ.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }

        // Keys are the placeholder slots, so x, y and z replace the labels of the first equation's
        // x, y and z coefficients.
        HashMap<Integer,Numeric> pairs = null;
        if (!(x == null && y == null && z == null)) {

            pairs = new HashMap<>();
            if (x != null) {
                pairs.put(prevX.ordinal(), x);
            }
            if (y != null) {
                pairs.put(prevY.ordinal(), y);
            }
            if (z != null) {
                pairs.put(prevZ.ordinal(), z);
            }
        }

        return builder.buildWith(pairs);
    }

    public String[] getXTerms() {
        return xTerms;
    }

    public String getXName() {
        return xName;
    }

    // Writes the translated prefix and then W=0 ∩ Wx=0 ∩ Wy=0, adding ∩ Wz=0 when includeZ is set:
    // the case where every determinant vanishes.
    public RenderedExpression buildDeterminantForm(boolean includeZ) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(Translator.translate("Dla "));

        builder.addTokens(getLabels(Axis.Main.ordinal()));
        builder.addToken("=");
        builder.addToken("0 ");
        builder.addToken(ExpressionSet.INTERSECTION);
        builder.addToken(" ");
        builder.addTokens(getLabels(Axis.X.ordinal()));
        builder.addToken("=");
        builder.addToken("0 ");
        builder.addToken(ExpressionSet.INTERSECTION);
        builder.addToken(" ");
        builder.addTokens(getLabels(Axis.Y.ordinal()));
        builder.addToken("=");
        builder.addToken("0 ");

        if (includeZ) {
            builder.addToken(ExpressionSet.INTERSECTION);
            builder.addToken(" ");
            builder.addTokens(getLabels(Axis.Z.ordinal()));
            builder.addToken("=");
            builder.addToken("0 ");
        }

        return builder.buildWith(null);
    }

    public RenderedExpression buildSolutionForm(int resultID, boolean includeZ) {
        return buildSolutionForm(resultID, includeZ, null, null, null, null);
    }

    // resultID picks the equation: 1 selects the first, 2 the second, and any other value the
    // third. It is an equation number, not an Axis or result ordinal.
    public RenderedExpression buildSolutionForm(int resultID, boolean includeZ, Numeric x1, Numeric y1, Numeric z1, Numeric result) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        CoefficientSlot coefficientA, coefficientB, coefficientC, coefficientD;
        if (resultID == 1) {
            coefficientA = CoefficientSlot.CoefficientX1;
            coefficientB = CoefficientSlot.CoefficientY1;
            coefficientC = CoefficientSlot.CoefficientZ1;
            coefficientD = CoefficientSlot.Constant1;
        } else if (resultID == 2) {
            coefficientA = CoefficientSlot.CoefficientX2;
            coefficientB = CoefficientSlot.CoefficientY2;
            coefficientC = CoefficientSlot.CoefficientZ2;
            coefficientD = CoefficientSlot.Constant2;
        } else {
            coefficientA = CoefficientSlot.CoefficientX3;
            coefficientB = CoefficientSlot.CoefficientY3;
            coefficientC = CoefficientSlot.CoefficientZ3;
            coefficientD = CoefficientSlot.Constant3;
        }

        //a1x + b1y + cz = d
        builder.addTokenGroupedWithPolicy("", coefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        // The variable terms follow the coefficient label with no operator, and brackets are never
        // shown on these slots.
        builder.addTokens(getXTerms());
        builder.addTokenGroupedWithPolicy(" + ", coefficientB.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokens(getYTerms());
        if (includeZ) {
            builder.addTokenGroupedWithPolicy(" + ", coefficientC.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            builder.addTokens(getZTerms());
        }
        builder.addTokenGroupedWithPolicy(" = ", coefficientD.ordinal(), TokenGroup.BracketPolicy.NotDisplay);

        HashMap<Integer,Numeric> pairs = null;
        // && binds tighter than ||, so z1 counts only with includeZ: x1=null, y1=null, z1=5,
        // includeZ=false and result=null leave pairs null, and all four labels show.
        if (x1 != null || y1 != null || z1 != null && includeZ || result != null) {

            pairs = new HashMap<>();
            if (x1 != null) {
                pairs.put(coefficientA.ordinal(), x1);
            }
            if (y1 != null) {
                pairs.put(coefficientB.ordinal(), y1);
            }
            if (z1 != null && includeZ) {
                pairs.put(coefficientC.ordinal(), z1);
            }
            if (result != null) {
                pairs.put(coefficientD.ordinal(), result);
            }
        }
        return builder.buildWith(pairs);
    }

    // Writes W=0 ∩ (Wx≠0 ∪ Wy≠0), adding ∪ Wz≠0 inside the brackets when includeZ is set: a zero
    // main determinant with at least one nonzero other. The not-equal sign comes from the
    // inherited relationSymbol.
    public RenderedExpression buildSingularCheck(boolean includeZ) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(Translator.translate("Dla "));

        builder.addTokens(getLabels(Axis.Main.ordinal()));
        builder.addToken("=");
        builder.addToken("0 ");
        builder.addToken(ExpressionSet.INTERSECTION);
        builder.addToken("(");
        builder.addTokens(getLabels(Axis.X.ordinal()));
        builder.addToken(relationSymbol(RelationOperator.NotEqual));
        builder.addToken("0 ");
        builder.addToken(ExpressionSet.UNION);
        builder.addToken(" ");
        builder.addTokens(getLabels(Axis.Y.ordinal()));
        builder.addToken(relationSymbol(RelationOperator.NotEqual));
        builder.addToken("0 ");

        if (includeZ) {
            builder.addToken(ExpressionSet.UNION);
            builder.addToken(" ");
            builder.addTokens(getLabels(Axis.Z.ordinal()));
            builder.addToken(relationSymbol(RelationOperator.NotEqual));
            builder.addToken("0 ");
        }
        builder.addToken(")");

        return builder.buildWith(null);
    }

    public String[] getYTerms() {
        return yTerms;
    }

    public String getYName() {
        return yName;
    }

    // May be null after setZTerms(null); buildLabels then uses 3 as the Wz subscript.
    public String[] getZTerms() {
        return zTerms;
    }

    public String getZName() {
        return zName;
    }

    // Writes the unknown for a result slot, taken from getResultLabels2, equal to the fraction of
    // its determinant label over W. The fraction is built from the fraction, counter and
    // denominator tags, and both labels use the same id, so ResultX gives x = Wx over W.
    public RenderedExpression buildResultAssignment(int resultID) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(getResultLabels2(resultID));
        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addTokens(getResultLabels(resultID));
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addTokens(getLabels(Axis.Main.ordinal()));
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        return builder.buildWith(null);
    }

    // Same layout, with the numerator and denominator given as Numerics and printed from their
    // toStrings tokens. For example, 6 and 3 show x = 6 over 3.
    public RenderedExpression buildResultAssignment(int resultID, Numeric numerator, Numeric denominator) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokens(getResultLabels2(resultID));
        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addTokens(numerator.toStrings());
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addTokens(denominator.toStrings());
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        return builder.buildWith(null);
    }

    // Maps ResultX, ResultY and ResultZ to the current variable terms; other ids give null. Unlike
    // the cached determinant labels, these are read on every call, so the setters take effect at
    // once.
    public String[] getResultLabels2(int resultID) {
        if (resultID == CoefficientSlot.ResultX.ordinal()) {
            return getXTerms();
        }

        if (resultID == CoefficientSlot.ResultY.ordinal()) {
            return getYTerms();
        }

        if (resultID == CoefficientSlot.ResultZ.ordinal()) {
            return getZTerms();
        }

        return null;
    }
}
