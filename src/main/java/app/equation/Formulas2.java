/*
 * Builds display-ready vector formulas for two vectors u and v, in 2D or 3D: coordinates, lengths,
 * sum, difference, the angle between them, and the scalar and cross products. The static
 * createLabels and createTemplate produce the translated captions and the term table, both keyed
 * by VectorQuantity ordinals, and an instance is constructed from them. Each create method appends
 * tokens to an ExpressionBuilder over that table, then gathers any non-null Numeric arguments into
 * a map keyed by the same ordinals and returns buildWith of that map, so given values appear where
 * their symbols would be. The threeDimensional flag decides in every method whether z terms are
 * written and whether z arguments are used. Every formula except the coordinate list has a Default
 * variant that passes no values, and the coordinate-based ones also have a Partial variant that
 * passes only x and y.
 */
package app.equation;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Expression;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import calc.expr.TrigFunction;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The lint check is switched off because the parameter maps here are HashMap<Integer, Numeric>,
 * which Android lint would otherwise flag in favour of SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class Formulas2 extends ExpressionFormatter{
  /**
   * Set once in the constructor; when false, every formula leaves out the z terms and drops z
   * arguments. It should match the flag given to createLabels and createTemplate, which register
   * no z entries in 2D.
   */
  private boolean threeDimensional = false;

  /**
   * The term table and labels go into fields inherited from ExpressionFormatter; every
   * ExpressionBuilder created here is built over this same table.
   */
  public Formulas2(TermTable terms, LinkedHashMap<Integer, String> labels, boolean threeDimensional){
    this.terms = terms;
    this.labels = labels;
    this.threeDimensional = threeDimensional;
  }

  /**
   * Returns captions keyed by VectorQuantity ordinal. The LinkedHashMap keeps insertion order, so
   * iteration gives u's coordinates and length, then v's, then the five combined quantities: 11
   * entries in 2D and 13 in 3D.
   */
  public static LinkedHashMap<Integer, String> createLabels(boolean threeDimensional){
    LinkedHashMap<Integer,String> labels = new LinkedHashMap();
    // Each caption joins a translated phrase and the separately translated vector name with a
    // space, so both parts follow the active language.
    labels.put(VectorQuantity.UxCoordinate.ordinal(), Translator.translate("Współrzędna x wektora")+" "+Translator.translate("u"));
    labels.put(VectorQuantity.UyCoordinate.ordinal(), Translator.translate("Współrzędna y wektora")+" "+Translator.translate("u"));
    // z coordinate captions are added only in 3D, which keeps the label list in step with the
    // terms createTemplate registers.
    if(threeDimensional){
      labels.put(VectorQuantity.UzCoordinate.ordinal(), Translator.translate("Współrzędna z wektora")+" "+Translator.translate("u"));
    }
    labels.put(VectorQuantity.ULength.ordinal(), Translator.translate("Długość wektora")+" "+Translator.translate("u"));

    labels.put(VectorQuantity.VxCoordinate.ordinal(), Translator.translate("Współrzędna x wektora")+" "+Translator.translate("v"));
    labels.put(VectorQuantity.VyCoordinate.ordinal(), Translator.translate("Współrzędna y wektora")+" "+Translator.translate("v"));
    if(threeDimensional){
      labels.put(VectorQuantity.VzCoordinate.ordinal(), Translator.translate("Współrzędna z wektora")+" "+Translator.translate("v"));
    }
    labels.put(VectorQuantity.VLength.ordinal(), Translator.translate("Długość wektora")+" "+Translator.translate("v"));

    // The combined quantities use a single translated phrase with no vector name appended.
    labels.put(VectorQuantity.UVSum.ordinal(), Translator.translate("Suma wektorów"));
    labels.put(VectorQuantity.UVDifference.ordinal(), Translator.translate("Różnica wektorów"));
    labels.put(VectorQuantity.AngleBetweenUAndV.ordinal(), Translator.translate("Kąt między wektorami"));
    labels.put(VectorQuantity.UVScalarProduct.ordinal(), Translator.translate("Iloczyn skalarny"));
    labels.put(VectorQuantity.UVCrossProduct.ordinal(), Translator.translate("Iloczyn wektorowy"));
    return labels;
  }

  /**
   * Registers, per VectorQuantity ordinal, the token sequence that shows the symbol and the
   * FormulaFormat used for its values. The formulas below refer to terms only by these ordinals,
   * so every ordinal they use must be registered here for the same dimension.
   */
  public static TermTable createTemplate(VectorProblem.Mode options, boolean threeDimensional){
    TermTable terms = new TermTable();

    // A coordinate is shown as the vector name with a subscript axis letter, wrapped in the
    // subStart and subEnd tags, e.g. u with subscript x.
    terms.setTermDisplay(VectorQuantity.UxCoordinate.ordinal(), new String[]{Translator.translate("u"), TokenTags.subStart, "x", TokenTags.subEnd}, FormulaFormat.uCoordinate());
    terms.setTermDisplay(VectorQuantity.UyCoordinate.ordinal(), new String[]{Translator.translate("u"), TokenTags.subStart, "y", TokenTags.subEnd}, FormulaFormat.uCoordinate());
    if(threeDimensional){
      terms.setTermDisplay(VectorQuantity.UzCoordinate.ordinal(), new String[]{Translator.translate("u"), TokenTags.subStart, "z", TokenTags.subEnd}, FormulaFormat.uCoordinate());
    }
    // Lengths are drawn as the name between vertical bars, |u|, and both lengths share one format.
    terms.setTermDisplay(VectorQuantity.ULength.ordinal(), new String[]{"|", Translator.translate("u"), "|"}, FormulaFormat.length());

    terms.setTermDisplay(VectorQuantity.VxCoordinate.ordinal(), new String[]{Translator.translate("v"), TokenTags.subStart, "x", TokenTags.subEnd}, FormulaFormat.vCoordinate());
    terms.setTermDisplay(VectorQuantity.VyCoordinate.ordinal(), new String[]{Translator.translate("v"), TokenTags.subStart, "y", TokenTags.subEnd}, FormulaFormat.vCoordinate());
    if(threeDimensional){
      terms.setTermDisplay(VectorQuantity.VzCoordinate.ordinal(), new String[]{Translator.translate("v"), TokenTags.subStart, "z", TokenTags.subEnd}, FormulaFormat.vCoordinate());
    }
    terms.setTermDisplay(VectorQuantity.VLength.ordinal(), new String[]{"|", Translator.translate("v"), "|"}, FormulaFormat.length());

    // The sum and difference display as u + v and u - v, built from the translated names and the
    // operator.
    terms.setTermDisplay(VectorQuantity.UVSum.ordinal(), new String[]{Translator.translate("u"), "+", Translator.translate("v")}, FormulaFormat.sum());
    terms.setTermDisplay(VectorQuantity.UVDifference.ordinal(), new String[]{Translator.translate("u"), "-", Translator.translate("v")}, FormulaFormat.sum());
    terms.setTermDisplay(VectorQuantity.AngleBetweenUAndV.ordinal(), new String[]{Translator.translate("α")}, FormulaFormat.angle());
    terms.setTermDisplay(VectorQuantity.UVScalarProduct.ordinal(), new String[]{Translator.translate("u"),TokenTags.dotSymbol,Translator.translate("v")}, FormulaFormat.product());
    // The cross product symbol is wrapped in bars, |u×v|, so in the formulas it stands for a
    // magnitude; it shares the product format with the scalar product.
    terms.setTermDisplay(VectorQuantity.UVCrossProduct.ordinal(), new String[]{"|", Translator.translate("u"),TokenTags.crossSymbol,Translator.translate("v"),"|"}, FormulaFormat.product());
    return terms;
  }

  //    cos(α) = (ux*vx + uy*vy + uz*vz)/(√(ux²+uy²+uz²)*√(vx²+vy²+vz²))
  public RenderedExpression createAngleFormulaDefault(){
    // Passing null for every coordinate leaves parameters null, so the formula is built with
    // symbols only.
    return createAngleFormula(null,null,null,null,null,null);
  }

  /**
   * Only x and y are filled; z stays null, so in 3D the z symbols remain in the output.
   */
  public RenderedExpression createAngleFormulaPartial(Numeric uX, Numeric uY, Numeric vX, Numeric vY){
    return createAngleFormula(uX,uY,null,vX,vY,null);
  }

  //order:ux,uy,uz,vx,vy,vz
  public RenderedExpression createAngleFormula(Numeric uX, Numeric uY, Numeric uZ, Numeric vX, Numeric vY, Numeric vZ){

    // Builds cos(α) = fraction. The numerator is the sum of coordinate products, and the
    // denominator is the product of the two lengths, each written out as a root.
    ExpressionBuilder expressionB = new ExpressionBuilder(terms);
    // The cos name token comes before the loaded angle term, which gives cos(α) on the left side.
    expressionB.addToken(TokenTags.cosName);
    expressionB.load(termAt(VectorQuantity.AngleBetweenUAndV.ordinal()));
    expressionB.addToken(" = ");

    expressionB.addToken(TokenTags.fractionStart);
    // counterStart opens the numerator. Each grouped call appends its token and then the term for
    // the given ordinal, so this pair yields ux*vx.
    expressionB.addTokenGroupedWithPolicy(TokenTags.counterStart, VectorQuantity.UxCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.VxCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

    expressionB.addTokenGroupedWithPolicy(" + ", VectorQuantity.UyCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.VyCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    if(threeDimensional){
      expressionB.addTokenGroupedWithPolicy(" + ", VectorQuantity.UzCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
      expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.VzCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    }

    // fractionNStart separates numerator from denominator; the denominator is enclosed by
    // denominatorStart and denominatorEnd.
    expressionB.addToken(TokenTags.fractionNStart);
    expressionB.addToken(TokenTags.denominatorStart);

    // Squared coordinates use IfNotNaturalOrPI, while products use IfNotSimpleOrRoot. The root
    // opened here closes at the sqrtEnd after the last square, e.g. √(ux²+uy²) in 2D.
    expressionB.addTokenGroupedWithPolicy(TokenTags.sqrtStart, VectorQuantity.UxCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
    expressionB.addToken(TokenTags.powStart);
    expressionB.addToken("2");
    expressionB.addToken(TokenTags.powEnd);
    expressionB.addTokenGroupedWithPolicy(" + ", VectorQuantity.UyCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
    expressionB.addToken(TokenTags.powStart);
    expressionB.addToken("2");
    expressionB.addToken(TokenTags.powEnd);
    if(threeDimensional){
      expressionB.addTokenGroupedWithPolicy(" + ", VectorQuantity.UzCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
      expressionB.addToken(TokenTags.powStart);
      expressionB.addToken("2");
      expressionB.addToken(TokenTags.powEnd);
    }
    expressionB.addToken(TokenTags.sqrtEnd);

    // The second root multiplies the first, so the 2D denominator reads √(ux²+uy²)*√(vx²+vy²).
    expressionB.addToken("*");
    expressionB.addTokenGroupedWithPolicy(TokenTags.sqrtStart, VectorQuantity.VxCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
    expressionB.addToken(TokenTags.powStart);
    expressionB.addToken("2");
    expressionB.addToken(TokenTags.powEnd);
    expressionB.addTokenGroupedWithPolicy(" + ", VectorQuantity.VyCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
    expressionB.addToken(TokenTags.powStart);
    expressionB.addToken("2");
    expressionB.addToken(TokenTags.powEnd);
    if(threeDimensional){
      expressionB.addTokenGroupedWithPolicy(" + ", VectorQuantity.VzCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
      expressionB.addToken(TokenTags.powStart);
      expressionB.addToken("2");
      expressionB.addToken(TokenTags.powEnd);
    }
    expressionB.addToken(TokenTags.sqrtEnd);
    expressionB.addToken(TokenTags.denominatorEnd);

    expressionB.addToken(TokenTags.fractionEnd);
    // Stays null when no usable value is given, so buildWith receives null rather than an empty
    // map.
    HashMap<Integer,Numeric> parameters = null;
    // z values count only in 3D. In 2D, a call with only uZ set still leaves parameters null, and
    // the puts below drop z as well. Example: u=[3,4] and v=[4,3] in 2D put four values under the
    // four coordinate ordinals.
    if(uX!=null || uY!=null || (threeDimensional && uZ!=null) || vX!=null || vY!=null ||(threeDimensional && vZ!=null)){
      parameters = new HashMap<>();
      if(uX!=null)            parameters.put(VectorQuantity.UxCoordinate.ordinal(), uX);
      if(uY!=null)            parameters.put(VectorQuantity.UyCoordinate.ordinal(), uY);
      if(threeDimensional && uZ!=null)            parameters.put(VectorQuantity.UzCoordinate.ordinal(), uZ);
      if(vX!=null)            parameters.put(VectorQuantity.VxCoordinate.ordinal(), vX);
      if(vY!=null)            parameters.put(VectorQuantity.VyCoordinate.ordinal(), vY);
      if(threeDimensional && vZ!=null)            parameters.put(VectorQuantity.VzCoordinate.ordinal(), vZ);
    }
    // Every key in the map names a term already added to the builder, so each value replaces one
    // shown symbol.
    return expressionB.buildWith(parameters);
  }

  /**
   * No values are given, so the result shows only symbols.
   */
  public RenderedExpression createCrossProductFormulaDefault(){
    return createCrossProductFormula(null,null,null);
  }
  //sin(α) = 1/(|u|*|v|) * |u×v|
  public RenderedExpression createCrossProductFormula(Numeric C, Numeric lU, Numeric lV){
    // Builds sin(α) = |u×v| / (|u|*|v|). The cross product in the numerator is grouped with the
    // NotDisplay policy, unlike the lengths in the denominator.
    ExpressionBuilder expressionB = new ExpressionBuilder(terms);
    // The sin name comes before the angle term, giving sin(α) on the left.
    expressionB.addToken(TokenTags.sinName);
    expressionB.load(termAt(VectorQuantity.AngleBetweenUAndV.ordinal()));
    expressionB.addToken(" = ");
    expressionB.addToken(TokenTags.fractionStart);
    expressionB.addTokenGroupedWithPolicy(TokenTags.counterStart, VectorQuantity.UVCrossProduct.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
    expressionB.addToken(TokenTags.fractionNStart);
    expressionB.addTokenGroupedWithPolicy(TokenTags.denominatorStart, VectorQuantity.ULength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.VLength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addToken(TokenTags.denominatorEnd);
    expressionB.addToken(TokenTags.fractionEnd);
    // Values bind to the two lengths and the cross product; any subset may be given, and the
    // others stay as symbols.
    HashMap<Integer,Numeric> parameters = null;
    if(lU!=null || lV!=null || C!=null){
      parameters = new HashMap<>();
      if(lU!=null)            parameters.put(VectorQuantity.ULength.ordinal(), lU);
      if(lV!=null)            parameters.put(VectorQuantity.VLength.ordinal(), lV);
      if(C!=null)            parameters.put(VectorQuantity.UVCrossProduct.ordinal(), C);
    }
    return expressionB.buildWith(parameters);
  }

  public RenderedExpression createScalarProductFormulaDefault(){
    return createScalarProductFormula(null,null,null);
  }
  //cos(α) = u*v/(|u|*|v|)
  public RenderedExpression createScalarProductFormula(Numeric C, Numeric lU, Numeric lV){
    // Same layout as the cross-product form, with the cos name and the scalar product in the
    // numerator: cos(α) = u·v / (|u|*|v|).
    ExpressionBuilder expressionB = new ExpressionBuilder(terms);
    expressionB.addToken(TokenTags.cosName);
    expressionB.load(termAt(VectorQuantity.AngleBetweenUAndV.ordinal()));
    expressionB.addToken(" = ");
    expressionB.addToken(TokenTags.fractionStart);
    // The scalar product term is grouped with the NotDisplay policy, as the cross product is in
    // the sine form.
    expressionB.addTokenGroupedWithPolicy(TokenTags.counterStart, VectorQuantity.UVScalarProduct.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
    expressionB.addToken(TokenTags.fractionNStart);
    expressionB.addTokenGroupedWithPolicy(TokenTags.denominatorStart, VectorQuantity.ULength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.VLength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addToken(TokenTags.denominatorEnd);
    expressionB.addToken(TokenTags.fractionEnd);
    HashMap<Integer,Numeric> parameters = null;
    if(lU!=null || lV!=null || C!=null){
      parameters = new HashMap<>();
      if(lU!=null)            parameters.put(VectorQuantity.ULength.ordinal(), lU);
      if(lV!=null)            parameters.put(VectorQuantity.VLength.ordinal(), lV);
      if(C!=null)            parameters.put(VectorQuantity.UVScalarProduct.ordinal(), C);
    }
    return expressionB.buildWith(parameters);
  }
  //|u×v| = |u|*|v|*sin(α)
  public RenderedExpression createCrossProductSineDefault(){
    return createCrossProductSine(null,null,null,false);
  }

  //|u×v| = |u|*|v|*sin(α)
  public RenderedExpression createCrossProductSine(Numeric C, Numeric lU, Numeric lV, boolean replaceWithSine){
    // Starts from the cross product term and writes |u|*|v| on the right. The last factor is
    // sin(α), or the angle term alone when a sine value could be evaluated.
    ExpressionBuilder expressionB = new ExpressionBuilder(terms);
    expressionB.load(termAt(VectorQuantity.UVCrossProduct.ordinal()));
    expressionB.addTokenGroupedWithPolicy(" = ", VectorQuantity.ULength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.VLength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    // sine starts as the raw argument and is swapped for the evaluated sine only if evaluation
    // returns a value.
    Numeric sine = lV;
    boolean atLeastOne = false;
    // The sine is computed by turning the Numeric into an Expression and evaluating a Sin
    // TrigFunction on it. A null result means no value, and the code then falls back to writing
    // the sin name.
    if(replaceWithSine && lV != null){
      Expression angle = TrigFunction.toExpression(lV);
      final Numeric finalAngle = new TrigFunction(TrigFunction.Kind.Sin, angle).evaluate();
      if(finalAngle != null){
        atLeastOne = true;
        sine = finalAngle;
        expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.AngleBetweenUAndV.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
      }
    }
    // Without a computed sine, the sin name token is grouped with the angle term through
    // addTokenGrouped, with no bracket policy passed.
    if(!atLeastOne){
      expressionB.addToken("*");
      expressionB.addTokenGrouped(TokenTags.sinName, VectorQuantity.AngleBetweenUAndV.ordinal());
    }


    HashMap<Integer,Numeric> parameters = null;
    if(C!=null || lU!=null || lV!=null){
      parameters = new HashMap<>();
      if(C!=null)            parameters.put(VectorQuantity.ULength.ordinal(), C);
      if(lU!=null)            parameters.put(VectorQuantity.VLength.ordinal(), lU);
      if(lV!=null)            parameters.put(VectorQuantity.AngleBetweenUAndV.ordinal(), sine);
    }

    return expressionB.buildWith(parameters);
  }

  //    u − v = [ux, uy, uz] − [vx, vy, vz] = [ux −vx, uy −vy, uz −vz]
  public RenderedExpression createDifferenceFormulaDefault(){
    return createDifferenceFormula(null,null,null,null,null,null);
  }

  public RenderedExpression createDifferenceFormulaPartial(Numeric uX, Numeric uY, Numeric vX, Numeric vY){
    return createDifferenceFormula(uX,uY,null,vX,vY,null);
  }

  //order:ux,uy,uz,vx,vy,vz
  public RenderedExpression createDifferenceFormula(Numeric uX, Numeric uY, Numeric uZ, Numeric vX, Numeric vY, Numeric vZ){
    // Builds u - v = [ ux - vx, uy - vy ], with a z pair added in 3D. The left side is the
    // difference term itself, loaded without expansion.
    ExpressionBuilder expressionB = new ExpressionBuilder(terms);
    expressionB.load(termAt(VectorQuantity.UVDifference.ordinal()));
    expressionB.addToken(" = ");
    // "[ " opens the list and ", " separates components, so each component is one u coordinate
    // minus the matching v coordinate.
    expressionB.addTokenGroupedWithPolicy("[ ", VectorQuantity.UxCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy(" - ", VectorQuantity.VxCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy(", ", VectorQuantity.UyCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy(" - ", VectorQuantity.VyCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    if(threeDimensional){
      expressionB.addTokenGroupedWithPolicy(", ", VectorQuantity.UzCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
      expressionB.addTokenGroupedWithPolicy(" - ", VectorQuantity.VzCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    }
    expressionB.addToken(" ]");
    HashMap<Integer,Numeric> parameters = null;
    if(uX!=null || uY!=null || (threeDimensional && uZ!=null) || vX!=null || vY!=null ||(threeDimensional && vZ!=null)){
      parameters = new HashMap<>();
      if(uX!=null)            parameters.put(VectorQuantity.UxCoordinate.ordinal(), uX);
      if(uY!=null)            parameters.put(VectorQuantity.UyCoordinate.ordinal(), uY);
      if(threeDimensional && uZ!=null)            parameters.put(VectorQuantity.UzCoordinate.ordinal(), uZ);
      if(vX!=null)            parameters.put(VectorQuantity.VxCoordinate.ordinal(), vX);
      if(vY!=null)            parameters.put(VectorQuantity.VyCoordinate.ordinal(), vY);
      if(threeDimensional && vZ!=null)            parameters.put(VectorQuantity.VzCoordinate.ordinal(), vZ);
    }
    return expressionB.buildWith(parameters);
  }

  /**
   * vector selects which length the formula is for; createMagnitudeFormula maps it to the
   * coordinate ordinals.
   */
  public RenderedExpression createMagnitudeFormulaDefault(int vector){
    return createMagnitudeFormulaPartial(vector,null,null);
  }

  /**
   * z is passed as null, so in 3D the z symbol stays unfilled.
   */
  public RenderedExpression createMagnitudeFormulaPartial(int vector, Numeric x, Numeric y){
    return createMagnitudeFormula(vector,x,y,null);
  }

  //|u| = √(ux²+uy²+uz²)
  public RenderedExpression createMagnitudeFormula(int vector, Numeric x, Numeric y, Numeric z){
    // Only an exact match with ULength selects u's coordinates; any other value, VLength included,
    // selects v's. Example: vector = ULength.ordinal() gives UxCoordinate, UyCoordinate and
    // UzCoordinate.
    final int xCoordinate = vector == VectorQuantity.ULength.ordinal() ? VectorQuantity.UxCoordinate.ordinal() : VectorQuantity.VxCoordinate.ordinal();
    final int yCoordinate = vector == VectorQuantity.ULength.ordinal() ? VectorQuantity.UyCoordinate.ordinal() : VectorQuantity.VyCoordinate.ordinal();
    // The z ordinal is chosen even in 2D, but it is only written and filled when threeDimensional
    // is true.
    final int zCoordinate = vector == VectorQuantity.ULength.ordinal() ? VectorQuantity.UzCoordinate.ordinal() : VectorQuantity.VzCoordinate.ordinal();

    ExpressionBuilder expressionB = new ExpressionBuilder(terms);
    // The left side is the chosen length term, |u| or |v|.
    expressionB.load(termAt(vector));
    expressionB.addToken(" = ");
    // Each coordinate is squared inside one root, with IfNotNaturalOrPI applied to each coordinate
    // as in the angle formula's denominator.
    expressionB.addTokenGroupedWithPolicy(TokenTags.sqrtStart, xCoordinate, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
    expressionB.addToken(TokenTags.powStart);
    expressionB.addToken("2");
    expressionB.addToken(TokenTags.powEnd);
    expressionB.addTokenGroupedWithPolicy(" + ", yCoordinate, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
    expressionB.addToken(TokenTags.powStart);
    expressionB.addToken("2");
    expressionB.addToken(TokenTags.powEnd);
    if(threeDimensional){
      expressionB.addTokenGroupedWithPolicy(" + ", zCoordinate, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
      expressionB.addToken(TokenTags.powStart);
      expressionB.addToken("2");
      expressionB.addToken(TokenTags.powEnd);
    }

    expressionB.addToken(TokenTags.sqrtEnd);

    HashMap<Integer,Numeric> parameters = null;
    // Values go under the chosen vector's coordinate ordinals, so the same x, y and z arguments
    // fill either u or v depending on vector.
    if(x!=null || y!=null || (threeDimensional && z!=null)){
      parameters = new HashMap<>();
      if(x!=null)            parameters.put(xCoordinate, x);
      if(y!=null)            parameters.put(yCoordinate, y);
      if(threeDimensional && z!=null)   parameters.put(zCoordinate, z);
    }
    return expressionB.buildWith(parameters);
  }
  public RenderedExpression createSineFormulaDefault(int parameter){
    return createSineFormula(parameter,null,null,null,false);
  }

  /**
   * Writes one length from the cross-product relation: length = |u×v| / (other length * sin(α)).
   * Example: parameter = ULength gives |u| = |u×v| / (|v| * sin(α)), and lV then fills |v|.
   */
  public RenderedExpression createSineFormula(int parameter, Numeric C, Numeric lV, Numeric angle, boolean replaceWithSine){
    // Only ULength is treated as u's length; any other parameter makes ULength the other length.
    final int otherVector = parameter == VectorQuantity.ULength.ordinal() ? VectorQuantity.VLength.ordinal() : VectorQuantity.ULength.ordinal();

    ExpressionBuilder expressionB = new ExpressionBuilder(terms);

    expressionB.load(termAt(parameter));

    expressionB.addToken(" = ");
    expressionB.addToken(TokenTags.fractionStart);
    expressionB.addTokenGroupedWithPolicy(TokenTags.counterStart, VectorQuantity.UVCrossProduct.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
    expressionB.addToken(TokenTags.fractionNStart);
    // The other vector's length opens the denominator, and the sine factor is multiplied onto it
    // below.
    expressionB.addTokenGroupedWithPolicy(TokenTags.denominatorStart, otherVector, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    Numeric sine = angle;
    boolean atLeastOne = false;
    // When replaceWithSine is set and an angle is given, the angle's sine is evaluated. On
    // success, the denominator shows the angle term carrying the sine value instead of sin(α).
    if(replaceWithSine && angle != null){
      Expression t = TrigFunction.toExpression(angle);
      final Numeric finalAngle = new TrigFunction(TrigFunction.Kind.Sin, t).evaluate();
      if(finalAngle != null){
        atLeastOne = true;
        sine = finalAngle;
        expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.AngleBetweenUAndV.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

      }
    }
    // This is the fallback when no sine was computed: the symbolic sin name is grouped with the
    // angle, and the raw angle value is then bound to it if given.
    if(!atLeastOne){
      expressionB.addToken("*");
      expressionB.addTokenGrouped(TokenTags.sinName, VectorQuantity.AngleBetweenUAndV.ordinal());
    }

    expressionB.addToken(TokenTags.denominatorEnd);
    expressionB.addToken(TokenTags.fractionEnd);
    HashMap<Integer,Numeric> parameters = null;
    // The angle entry holds sine, which is the raw angle unless a sine was computed above.
    if(lV!=null || angle!=null || C!=null){
      parameters = new HashMap<>();
      if(lV!=null)            parameters.put(otherVector, lV);
      if(angle!=null)         parameters.put(VectorQuantity.AngleBetweenUAndV.ordinal(), sine);
      if(C!=null)             parameters.put(VectorQuantity.UVCrossProduct.ordinal(), C);
    }
    return expressionB.buildWith(parameters);

  }

  public RenderedExpression createCosineFormulaDefault(int parameter){
    return createCosineFormula(parameter,null,null,null,false);
  }

  public RenderedExpression createCosineFormula(int parameter, Numeric C, Numeric lV, Numeric angle, boolean replaceWithCosine){
    // Same rule as createSineFormula: any parameter other than ULength makes ULength the length in
    // the denominator.
    final int otherVector = parameter == VectorQuantity.ULength.ordinal() ? VectorQuantity.VLength.ordinal() : VectorQuantity.ULength.ordinal();

    ExpressionBuilder expressionB = new ExpressionBuilder(terms);

    expressionB.load(termAt(parameter));

    expressionB.addToken(" = ");
    expressionB.addToken(TokenTags.fractionStart);
    // The scalar product in the numerator makes this the cosine counterpart: length = u·v / (other
    // length * cos(α)).
    expressionB.addTokenGroupedWithPolicy(TokenTags.counterStart, VectorQuantity.UVScalarProduct.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
    expressionB.addToken(TokenTags.fractionNStart);
    expressionB.addTokenGroupedWithPolicy(TokenTags.denominatorStart, otherVector, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    Numeric cosine = angle;
    boolean atLeastOne = false;
    // Mirrors the sine branch with a Cos TrigFunction. A null evaluation leaves cos(α) written
    // out.
    if(replaceWithCosine && angle != null){
      Expression t = TrigFunction.toExpression(angle);
      final Numeric finalAngle = new TrigFunction(TrigFunction.Kind.Cos, t).evaluate();
      if(finalAngle != null){
        atLeastOne = true;
        cosine = finalAngle;
        expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.AngleBetweenUAndV.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
      }
    }
    if(!atLeastOne){
      expressionB.addToken("*");
      expressionB.addTokenGrouped(TokenTags.cosName, VectorQuantity.AngleBetweenUAndV.ordinal());
    }
    expressionB.addToken(TokenTags.denominatorEnd);
    expressionB.addToken(TokenTags.fractionEnd);
    HashMap<Integer,Numeric> parameters = null;
    // The angle key gets cosine, which is either the computed cosine or the raw angle.
    if(lV!=null || angle!=null || C!=null){
      parameters = new HashMap<>();
      if(lV!=null)            parameters.put(otherVector, lV);
      if(angle!=null)         parameters.put(VectorQuantity.AngleBetweenUAndV.ordinal(), cosine);
      if(C!=null)             parameters.put(VectorQuantity.UVScalarProduct.ordinal(), C);
    }
    return expressionB.buildWith(parameters);
  }

  public RenderedExpression createScalarProductExpansionDefault(){
    // With every coordinate null, the expansion shows only symbols.
    return createScalarProductExpansion(null,null,null,null,null,null);
  }

  public RenderedExpression createScalarProductExpansionPartial(Numeric uX, Numeric uY, Numeric vX, Numeric vY){
    return createScalarProductExpansion(uX,uY,null,vX,vY,null);
  }

  //C = ux*vx + uy*vy + uz*vz
  public RenderedExpression createScalarProductExpansion(Numeric uX, Numeric uY, Numeric uZ, Numeric vX, Numeric vY, Numeric vZ){
    // Writes the scalar product term, then = and the sum of coordinate products with no fraction,
    // e.g. ux*vx + uy*vy in 2D.
    ExpressionBuilder expressionB = new ExpressionBuilder(terms);
    expressionB.load(termAt(VectorQuantity.UVScalarProduct.ordinal()));

    // The " = " token is grouped with the first u coordinate, so the equals sign and ux come from
    // one call.
    expressionB.addTokenGroupedWithPolicy(" = ", VectorQuantity.UxCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.VxCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

    expressionB.addTokenGroupedWithPolicy(" + ", VectorQuantity.UyCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.VyCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    if(threeDimensional){
      expressionB.addTokenGroupedWithPolicy(" + ", VectorQuantity.UzCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
      expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.VzCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    }
    HashMap<Integer,Numeric> parameters = null;
    // As in the angle formula, z values count only in 3D, and the map stays null when nothing
    // usable is given.
    if(uX!=null || uY!=null || (threeDimensional && uZ!=null) || vX!=null || vY!=null ||(threeDimensional && vZ!=null)){
      parameters = new HashMap<>();
      if(uX!=null)            parameters.put(VectorQuantity.UxCoordinate.ordinal(), uX);
      if(uY!=null)            parameters.put(VectorQuantity.UyCoordinate.ordinal(), uY);
      if(threeDimensional && uZ!=null)            parameters.put(VectorQuantity.UzCoordinate.ordinal(), uZ);
      if(vX!=null)            parameters.put(VectorQuantity.VxCoordinate.ordinal(), vX);
      if(vY!=null)            parameters.put(VectorQuantity.VyCoordinate.ordinal(), vY);
      if(threeDimensional && vZ!=null)            parameters.put(VectorQuantity.VzCoordinate.ordinal(), vZ);
    }
    return expressionB.buildWith(parameters);
  }
  public RenderedExpression createScalarCosineDefault(){
    return createScalarCosine(null,null,null,false);
  }

  //u*v*cos(α) = C
  public RenderedExpression createScalarCosine(Numeric C, Numeric lU, Numeric lV, boolean replaceWithCos){
    // Writes the scalar product term equal to |u|*|v| times cos(α), or times the angle term alone
    // when a cosine value could be evaluated.
    ExpressionBuilder expressionB = new ExpressionBuilder(terms);
    expressionB.load(termAt(VectorQuantity.UVScalarProduct.ordinal()));
    expressionB.addTokenGroupedWithPolicy(" = ", VectorQuantity.ULength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.VLength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    // cosine is replaced only if the Cos evaluation returns a non-null value; otherwise the cos
    // name is written before the angle term.
    Numeric cosine = lV;
    boolean atLeastOne = false;
    if(replaceWithCos && lV != null){
      Expression t = TrigFunction.toExpression(lV);
      final Numeric finalAngle = new TrigFunction(TrigFunction.Kind.Cos, t).evaluate();
      if(finalAngle != null){
        atLeastOne = true;
        cosine = finalAngle;
        expressionB.addTokenGroupedWithPolicy("*", VectorQuantity.AngleBetweenUAndV.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
      }
    }
    if(!atLeastOne){
      expressionB.addToken("*");
      expressionB.addTokenGrouped(TokenTags.cosName, VectorQuantity.AngleBetweenUAndV.ordinal());
    }

    HashMap<Integer,Numeric> parameters = null;
    if(C!=null || lU!=null || lV!=null){
      parameters = new HashMap<>();
      if(C!=null)            parameters.put(VectorQuantity.ULength.ordinal(), C);
      if(lU!=null)            parameters.put(VectorQuantity.VLength.ordinal(), lU);
      if(lV!=null)            parameters.put(VectorQuantity.AngleBetweenUAndV.ordinal(), cosine);
    }
    return expressionB.buildWith(parameters);
  }

  public RenderedExpression createSumFormulaDefault(){
    return createSumFormula(null,null,null,null,null,null);
  }

  public RenderedExpression createSumFormulaPartial(Numeric uX, Numeric uY, Numeric vX, Numeric vY){
    // z is passed as null for both vectors, so in 3D those symbols stay unfilled.
    return createSumFormula(uX,uY,null,vX,vY,null);
  }

  //order:ux,uy,uz,vx,vy,vz
  public RenderedExpression createSumFormula(Numeric uX, Numeric uY, Numeric uZ, Numeric vX, Numeric vY, Numeric vZ){
    // Builds u + v = [ ux + vx, uy + vy ], with a z pair added in 3D. The left side is the sum
    // term, loaded without expansion.
    ExpressionBuilder expressionB = new ExpressionBuilder(terms);
    expressionB.load(termAt(VectorQuantity.UVSum.ordinal()));
    expressionB.addToken(" = ");
    expressionB.addTokenGroupedWithPolicy(" [ ", VectorQuantity.UxCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy(" + ", VectorQuantity.VxCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy(", ", VectorQuantity.UyCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    expressionB.addTokenGroupedWithPolicy(" + ", VectorQuantity.VyCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    if(threeDimensional){
      expressionB.addTokenGroupedWithPolicy(", ", VectorQuantity.UzCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
      expressionB.addTokenGroupedWithPolicy(" + ", VectorQuantity.VzCoordinate.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
    }

    expressionB.addToken(" ] ");

    HashMap<Integer,Numeric> parameters = null;
    // Same rule as the other coordinate formulas: z counts only in 3D, and with nothing usable the
    // map stays null.
    if(uX!=null || uY!=null || (threeDimensional && uZ!=null) || vX!=null || vY!=null ||(threeDimensional && vZ!=null)){
      parameters = new HashMap<>();
      if(uX!=null)            parameters.put(VectorQuantity.UxCoordinate.ordinal(), uX);
      if(uY!=null)            parameters.put(VectorQuantity.UyCoordinate.ordinal(), uY);
      if(threeDimensional && uZ!=null)            parameters.put(VectorQuantity.UzCoordinate.ordinal(), uZ);
      if(vX!=null)            parameters.put(VectorQuantity.VxCoordinate.ordinal(), vX);
      if(vY!=null)            parameters.put(VectorQuantity.VyCoordinate.ordinal(), vY);
      if(threeDimensional && vZ!=null)            parameters.put(VectorQuantity.VzCoordinate.ordinal(), vZ);
    }
    return expressionB.buildWith(parameters);
  }

  /**
   * Writes a bare coordinate list with no left-hand term. Its slots use the keys 1, 2 and 3 rather
   * than VectorQuantity ordinals, so c1, c2 and c3 bind only to those slots.
   */
  public RenderedExpression createCoordinateListFormula(int vector, Numeric c1, Numeric c2, Numeric c3){
    ExpressionBuilder expressionB = new ExpressionBuilder(terms);
    // Every slot is grouped with the NotDisplay policy; the list has two slots in 2D and three in
    // 3D.
    expressionB.addTokenGroupedWithPolicy("[ ", 1, TokenGroup.BracketPolicy.NotDisplay);
    expressionB.addTokenGroupedWithPolicy(",  ", 2, TokenGroup.BracketPolicy.NotDisplay);
    if(threeDimensional){
      expressionB.addTokenGroupedWithPolicy(",  ", 3, TokenGroup.BracketPolicy.NotDisplay);
    }
    expressionB.addToken(" ]");

    HashMap<Integer, Numeric> parameters = null;
    // c3 counts only in 3D. With no values given, the list is built with the map left null.
    if (c1 != null || c2 != null || (threeDimensional && c3 != null)) {
      parameters = new HashMap<>();
      if (c1 != null)             parameters.put(1, c1);
      if (c2 != null)             parameters.put(2, c2);
      if (threeDimensional && c3 != null)    parameters.put(3, c3);
    }
    return expressionB.buildWith(parameters);
  }

}
