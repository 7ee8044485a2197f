package app.equation;

import app.ExpressionToken;
import app.RelationOperator;
import app.TermTable;
import app.TextStyle;
import app.Validatable;
import calc.expr.Expression;
import app.core.expr.ExpressionFormatter;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TextValue;
import calc.expr.TokenTags;
import calc.expr.Variable;
import app.geometry.theorem.ExerciseSession;
import app.i18n.Translator;

import java.util.ArrayList;

public class CircleConstruction extends GeometrySolverBase implements Validatable {
   private Numeric midpointY;
   private Numeric centerY;
   private Numeric centerX;
   private Numeric firstPointX;
   private Numeric firstPointY;
   private Numeric secondPointX;
   private Numeric secondPointY;
   private Numeric areaCondition;
   private Numeric auxiliaryPoint;
   private Numeric midpointX;
   private Numeric thirdPointX;
   private Numeric thirdPointY;
   private Numeric coefficientGeneralA;
   private Numeric coefficientGeneralB;
   private Numeric coefficientGeneralC;
   private Numeric radius;
   private Numeric diameter;
   private Numeric descriptiveCondition;
   private Numeric distanceBetweenTwoCenters;
   private LineTool line;
   private LineTool tangentLine;
   private Numeric coefficientA;
   private Numeric coefficientB;
   private Numeric secondaryCoefficientA;
   private Numeric secondaryCoefficientB;
   private Numeric standardFormValue;
   private Numeric generalFormValue;
   private final CircleConstruction.ConstructionType constructionType;
   private final CircleFormulas formulas;
   private Equation generalForm;
   private Equation standardForm;
   private Equation auxEquation;

   public enum ConstructionType {
      Standard(1000),
      General(2000),
      ThreePoints(3000),
      Tangent(4000),
      TwoPoints(5000),
      MiddlePointAndRadius(6000),
      RadiusAndTwoPoints(7000),
      TranslationByVector(8000),
      ReflectAboutLine(9000),
      ReflectAboutPoint(10000),
      TwoCircles(11000),
      CircleAndLine(12000),
      CircleAndPoint(13000);

      private final int code;

      ConstructionType(int code) {
         this.code = code;
      }
   }

   public MathDocument buildSolution() {
      MathDocument document = new MathDocument();
      if (isValid()) {
         ConstructionParameter pointA = ConstructionParameter.PointA;
         int ordinal = pointA.ordinal();
         // Squared distance between the point and the centre, compared with the squared radius.
         Numeric distanceSquared = Expression.add(
               Expression.power(Expression.add(firstPointX, Expression.negate(coefficientA)), new Fraction(2L)),
               Expression.power(Expression.add(firstPointY, Expression.negate(coefficientB)), new Fraction(2L)));
         Numeric radiusSquared = Expression.power(radius, new Fraction(2L));
         // Compares the point's squared distance from the centre with r², so no square root is
         // needed. On the circle the line is kept in general form; otherwise a slope-intercept
         // equation is prepared for the two-tangent case.
         if (MathUtils.isEqual(distanceSquared.getValue(), radiusSquared.getValue())) {
            setLineForm(LineTool.Form.General);
         } else {
            addSlopeInterceptEquation();
         }
         document.appendEntry(new MathEntry(describeForType(ConstructionType.Standard)));
         document.appendEntry(new MathEntry(line.getEditor().pointFormula(GeometryValueType.PointA.ordinal(), firstPointX, firstPointY)));
         TextValue substitutionNote = new ExpressionFormatter()
               .format(Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s"),
               new String[][]{terms.getSymbolTokens(pointA.ordinal())});
         document.appendEntry(new MathEntry(describeTangentCase(coefficientA, coefficientB, radius, firstPointX, firstPointY, false, false), substitutionNote));
         document.appendEntry(new MathEntry(describeTangentCase(coefficientA, coefficientB, radius, firstPointX, firstPointY, true, false)));
         // Three cases follow. Equal means the point is on the circle and gives one tangent. Less
         // means it is inside and gives none. Greater means it is outside and gives two tangents,
         // where one of them may be vertical.
         if (MathUtils.isEqual(distanceSquared.getValue(), radiusSquared.getValue())) {
            // The point lies on the circle: a single tangent through it.
            document.appendEntry(new MathEntry(formulas.equalsValue(distanceSquared.toStrings(), radiusSquared)));
            String[] onCircle = {Translator.translate("Punkt le\u017cy na okr\u0119gu")};
            document.appendEntry(new MathEntry(onCircle, 0, 0));
            TextValue tangentNote = new ExpressionFormatter().format(Translator.translate("R\u00f3wnanie stycznej przechodz\u0105cej przez punkt"));
            document.appendEntry(new MathEntry(formulas.tangentLineFormula(ordinal), tangentNote));
            Numeric substitutedTangent = tangentCoefficient(coefficientA, coefficientB, firstPointX, firstPointY, false);
            document.appendEntry(new MathEntry(formulas.equalsValue(substitutedTangent.toStrings(), radiusSquared)));
            Numeric expandedTangent = tangentCoefficient(coefficientA, coefficientB, firstPointX, firstPointY, true);
            document.appendEntry(new MathEntry(formulas.equalsValue(expandedTangent.toStrings(), radiusSquared)));
            Variable variableX = new Variable(formulas.getXName(), formulas.getXSymbol());
            Variable variableY = new Variable(formulas.getYName(), formulas.getYSymbol());
            expandedTangent.simplify();
            // Moves r² to the left side, so coefficients of x and y and the constant can be read
            // off as the general-form A, B and C. Absent terms are stored as zero.
            Numeric tangentEquation = Expression.add(expandedTangent, Expression.negate(radiusSquared));
            document.appendEntry(new MathEntry(formulas.equalsValue(tangentEquation.toStrings(), new Rational(0L))));
            Numeric coefficientX = Expression.coefficientOf(tangentEquation, variableX);
            Numeric coefficientY = Expression.coefficientOf(tangentEquation, variableY);
            Numeric constant = Expression.withoutVariable(Expression.withoutVariable(tangentEquation, variableX.getName()), variableY.getName());
            line.setGeneralA(coefficientX == null ? new Rational(0L) : coefficientX);
            line.setGeneralB(coefficientY == null ? new Rational(0L) : coefficientY);
            line.setGeneralC(constant == null ? new Rational(0L) : constant);
            // A zero B coefficient means the tangent is vertical and has no slope-intercept form,
            // so it is shown as x = const.
            if (MathUtils.isEqual(line.getGeneralB().getValue(), 0.0)) {
               document.appendEntry(new MathEntry(line.verticalLineTokens(), 0, 0, TextStyle.NormalBold));
            } else {
               document.appendEntry(new MathEntry(line.getEditor().labeledEquation(GeometryValueType.PointY.ordinal(), line.slopeInterceptTokens()), 0, 0, TextStyle.NormalBold));
            }
            // On-circle case: only one tangent, so the second line is cleared so that no earlier
            // result stays visible.
            tangentLine.clear();
         } else if (MathUtils.isLess(distanceSquared.getValue(), radiusSquared.getValue())) {
            document.appendEntry(new MathEntry(formulas.relation(distanceSquared.toStrings(), radiusSquared.toStrings(), RelationOperator.LessThan)));
            String[] noSolutions = {Translator.translate("Brak rozwi\u0105za\u0144"), " - ",
                  Translator.translate("punkt le\u017cy wewn\u0105trz okr\u0119gu")};
            document.appendEntry(new MathEntry(noSolutions, 0, 0));
         } else {
            // The point lies outside the circle: two tangents y = ax + b through it.
            document.appendEntry(new MathEntry(formulas.relation(distanceSquared.toStrings(), radiusSquared.toStrings(), RelationOperator.GreaterThan)));
            String[] outside = {Translator.translate("Punkt le\u017cy poza okr\u0119giem")};
            document.appendEntry(new MathEntry(outside, 0, 0));
            String[] twoSolutions = {Translator.translate("Dwa rozwi\u0105zania")};
            document.appendEntry(new MathEntry(twoSolutions, 0, 0));
            TextValue lineNote = new ExpressionFormatter().format(Translator.translate("R\u00f3wnanie prostej"));
            GeometryValueType pointY = GeometryValueType.PointY;
            document.appendEntry(new MathEntry(line.getEditor().labeledEquation(pointY.ordinal(), line.slopeInterceptTemplate(null, null, false)), lineNote));
            line.setPointX(firstPointX);
            line.setPointY(firstPointY);
            ExpressionFormatter formatter = new ExpressionFormatter();
            String computeNote = Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s i obliczamy %s");
            String[][] noteArguments = new String[2][];
            noteArguments[0] = terms.getSymbolTokens(pointA.ordinal());
            TermTable lineTerms = line.getTerms();
            GeometryValueType coefficientBType = GeometryValueType.CoefficientB;
            noteArguments[1] = lineTerms.getSymbolTokens(coefficientBType.ordinal());
            TextValue interceptNote = formatter.format(computeNote, noteArguments);
            document.appendEntry(new MathEntry(formulas.equality(firstPointY.toStrings(), line.interceptEquationTokens(null, null, false, firstPointX)), interceptNote));
            GeometryValueType coefficientAType;
            Variable slope = new Variable("a", line.getTerms().getSymbolName((coefficientAType = GeometryValueType.CoefficientA).ordinal()));
            Variable slopeSquared = new Variable("a", line.getTerms().getSymbolName(coefficientAType.ordinal()), new Fraction(2L));
            Expression.Operator addition;
            // b = y0 - a * x0
            Expression intercept = new Expression(Expression.multiply(Expression.negate(firstPointX), slope), addition = Expression.Operator.Addition);
            intercept.addTerm(firstPointY.clone());
            intercept.normalize();
            document.appendEntry(new MathEntry(line.getEditor().valueEquation(coefficientBType.ordinal(), intercept)));
            intercept.simplify();
            line.setIntercept(intercept);
            document.appendEntry(new MathEntry(line.getEditor().labeledEquation(pointY.ordinal(), line.slopeInterceptTemplate(null, intercept, false))));
            line.setCellContent(GeometryValueType.CoefficientGeneralA.ordinal(), slope.clone());
            // The line y = ax + b is rewritten as a*x - y + b = 0, so the general-form B is fixed
            // at -1.
            line.setCellContent(GeometryValueType.CoefficientGeneralB.ordinal(), new Rational(-1L));
            line.setCellContent(GeometryValueType.CoefficientGeneralC.ordinal(), intercept.clone());
            document.appendEntry(new MathEntry(line.generalFormTokens(line.getGeneralA(), line.getGeneralB(), line.getGeneralC())));
            document.appendEntry(new MathEntry(formulas.distanceEquation(line.getEditor().distanceFormula(true).tokens(), radius, null, false)));
            document.appendEntry(new MathEntry(line.getEditor().pointFormula(GeometryValueType.Midpoint.ordinal(), coefficientA, coefficientB)));
            document.appendEntry(new MathEntry(formulas.distanceEquation(line.getEditor().pointLineDistance(null, null, line.getGeneralA(), line.getGeneralB(), line.getGeneralC(), true).tokens(),
                  radius, null, false)));
            document.appendEntry(new MathEntry(formulas.distanceEquation(line.getEditor().pointLineDistance(coefficientA, coefficientB, line.getGeneralA(), line.getGeneralB(), line.getGeneralC(), true).tokens(), radius,
                  null, false)));
            // The distance from the centre to the tangent equals the radius.
            Numeric numerator = Expression.sum(Expression.multiply(line.getGeneralA(), coefficientA), Expression.multiply(line.getGeneralB(), coefficientB), line.getGeneralC());
            // The denominator is sqrt(a² + B²), built as an expression raised to 1/2. B is the -1
            // stored above, so it equals sqrt(a² + 1).
            Expression denominator = new Expression(Expression.power(slope, new Fraction(2L)), addition, new Fraction(1L, 2L));
            denominator.addTerm(Expression.power(line.getGeneralB(), new Fraction(2L)));
            document.appendEntry(new MathEntry(formulas.annotatedEquation(TokenTags.fraction(TokenTags.absolute(numerator.toStrings()), denominator.toStrings()), radius.toStrings(), denominator.toStrings(), new String[]{"*"})));
            Expression product = new Expression(radius.clone(), Expression.Operator.Multiplication);
            product.addTerm(denominator);
            document.appendEntry(new MathEntry(formulas.annotatedEquation(TokenTags.absolute(numerator.toStrings()), product.toStrings(), new String[0],
                  new String[]{TokenTags.SUPERSCRIPT_OPEN, "2", TokenTags.SUPERSCRIPT_CLOSE})));
            Numeric numeratorSquared = Expression.power(numerator, new Fraction(2L));
            // Squaring both sides removes the root: the exponent drops to 1, and the radius factor
            // becomes r².
            denominator.setExponent(new Fraction(1L));
            product.getTerms().set(0, Expression.power(radius, new Fraction(2L)));
            document.appendEntry(new MathEntry(formulas.equality(numeratorSquared.toStrings(), product.toStrings())));
            product.simplify();
            // Rearranges to r²(a² + 1) - (A*x0 + B*y0 + C)² = 0. This is a quadratic in the slope
            // a, and its roots are the tangent slopes.
            Numeric quadratic = Expression.add(product, Expression.negate(numeratorSquared));
            document.appendEntry(new MathEntry(formulas.equalsValue(quadratic.toStrings(), new Rational(0L))));
            Numeric quadraticA = Expression.coefficientOf(quadratic, slopeSquared);
            Numeric quadraticB = Expression.coefficientOf(quadratic, slope);
            Numeric quadraticC = Expression.withoutVariable(quadratic, slope.getName());
            // A null a² coefficient means the quadratic term cancelled. That case is handled in
            // the linear branch below.
            if (quadraticA != null) {
               QuadraticFunction quadraticFunction = new QuadraticFunction(QuadraticFunction.Form.Standard);
               quadraticFunction.getTermTable().setMainSymbol(line.getTerms().getSymbol(coefficientAType.ordinal()));
               quadraticFunction.setCoefficientA(quadraticA);
               quadraticFunction.setCoefficientB(quadraticB == null ? new Rational(0L) : quadraticB);
               quadraticFunction.setCoefficientC(quadraticC == null ? new Rational(0L) : quadraticC);
               document.appendEntry(new MathEntry(formulas.equalsValue(quadratic.toStrings(), new Rational(0L))));
               document.appendEntry(quadraticFunction.equationEntry());
               document.appendSection(quadraticFunction.describePart(ParabolaPart.Discriminant.ordinal(), true), 0);
               document.appendSection(quadraticFunction.describePart(ParabolaPart.DiscriminantSquareRoot.ordinal(), true), 0);
               // A negative discriminant should not occur for an outside point. If it does, both
               // lines are cleared and no tangent is reported.
               if (!quadraticFunction.hasNoRoots()) {
                  if (quadraticFunction.hasSingleRoot()) {
                     document.appendSection(quadraticFunction.describePart(ParabolaPart.Root0.ordinal(), true), 0);
                     Numeric root = quadraticFunction.getFirstRoot();
                     // Substitutes the root into b = y0 - a*x0. This intercept is not cloned
                     // because the single-root path does not reuse it.
                     Numeric rootIntercept = intercept.substitute(slope.getName(), root);
                     document.appendEntry(new MathEntry(line.getEditor().valueEquation(coefficientBType.ordinal(), rootIntercept)));
                     rootIntercept.simplify();
                     document.appendEntry(new MathEntry(line.getEditor().valueEquation(coefficientBType.ordinal(), rootIntercept)));
                     line.clear();
                     line.setSlope(root);
                     line.setIntercept(rootIntercept);
                     document.appendEntry(new MathEntry(line.getEditor().labeledEquation(pointY.ordinal(), line.slopeInterceptTokens()), 0, 0, TextStyle.NormalBold));
                     tangentLine.clear();
                  } else {
                     document.appendSection(quadraticFunction.describePart(ParabolaPart.Root1.ordinal(), true), 0);
                     document.appendSection(quadraticFunction.describePart(ParabolaPart.Root2.ordinal(), true), 0);
                     String[] twoRoots = {Translator.translate("Dwa rozwi\u0105zania:")};
                     document.appendEntry(new MathEntry(twoRoots, 0, 0));
                     document.appendEntry(new MathEntry(new String[0], Translator.translate("Pierwsze r\u00f3wnanie")));
                     document.increaseLevel();
                     // The first root works on a clone so the symbolic intercept stays intact for
                     // the second root. The second substitution may then consume the original.
                     Numeric firstIntercept = intercept.clone().substitute(slope.getName(), quadraticFunction.getFirstRoot());
                     document.appendEntry(new MathEntry(line.getEditor().substitutedEquation(coefficientBType.ordinal(), firstIntercept, null, false)));
                     firstIntercept.simplify();
                     document.appendEntry(new MathEntry(line.getEditor().valueEquation(coefficientBType.ordinal(), firstIntercept)));
                     line.clear();
                     line.setSlope(quadraticFunction.getFirstRoot());
                     line.setIntercept(firstIntercept);
                     TextStyle bold;
                     document.appendEntry(new MathEntry(line.getEditor().labeledEquation(pointY.ordinal(), line.slopeInterceptTokens()), 0, 0,
                           bold = TextStyle.NormalBold));
                     document.decreaseLevel();
                     document.appendEntry(new MathEntry(new String[0], Translator.translate("Drugie r\u00f3wnanie")));
                     document.increaseLevel();
                     Numeric secondIntercept = intercept.substitute(slope.getName(), quadraticFunction.getSecondRoot());
                     document.appendEntry(new MathEntry(line.getEditor().substitutedEquation(coefficientBType.ordinal(), secondIntercept, null, false)));
                     secondIntercept.simplify();
                     document.appendEntry(new MathEntry(line.getEditor().valueEquation(coefficientBType.ordinal(), secondIntercept)));
                     // The second tangent goes into tangentLine, and the first stays in line, so
                     // both results are kept.
                     tangentLine.clear();
                     tangentLine.setSlope(quadraticFunction.getSecondRoot());
                     tangentLine.setIntercept(secondIntercept);
                     document.appendEntry(new MathEntry(tangentLine.getEditor().labeledEquation(pointY.ordinal(), tangentLine.slopeInterceptTokens()), 0, 0, bold));
                     document.decreaseLevel();
                  }
               } else {
                  document.appendSection(quadraticFunction.describePart(ParabolaPart.Root1.ordinal(), true), 0);
                  line.clear();
                  tangentLine.clear();
               }
            } else {
               // Linear in the slope: one sloped tangent, the other may be vertical.
               Numeric root = Expression.divide(Expression.negate(quadraticC == null ? new Rational(0L) : quadraticC), quadraticB);
               root.simplify();
               document.appendEntry(new MathEntry(formulas.equality(slope.toStrings(), root.toStrings())));
               Numeric rootIntercept = intercept.substitute(slope.getName(), root);
               document.appendEntry(new MathEntry(line.getEditor().valueEquation(coefficientBType.ordinal(), rootIntercept)));
               rootIntercept.simplify();
               document.appendEntry(new MathEntry(line.getEditor().valueEquation(coefficientBType.ordinal(), rootIntercept)));
               line.clear();
               line.setSlope(root);
               line.setIntercept(rootIntercept);
               TextStyle bold;
               document.appendEntry(new MathEntry(line.getEditor().labeledEquation(pointY.ordinal(), line.slopeInterceptTokens()), 0, 0, bold = TextStyle.NormalBold));
               // A point outside the circle with one horizontal coordinate equal to centreX ±
               // radius has a vertical tangent x = x0, which y = ax + b cannot express. That is
               // why only one slope root exists here. In the (0,0), r = 2, (2,3) example the
               // second tangent is x = 2.
               if (MathUtils.isEqual(coefficientA.getValue() + radius.getValue(), firstPointX.getValue())
                     || MathUtils.isEqual(coefficientA.getValue() - radius.getValue(), firstPointX.getValue())) {
                  tangentLine.clear();
                  // Stores the vertical tangent in general form as 1*x + 0*y - x0 = 0, so the B
                  // coefficient is zero.
                  tangentLine.setGeneralA(new Rational(1L));
                  tangentLine.setGeneralB(new Rational(0L));
                  tangentLine.setGeneralC(Expression.negate(firstPointX));
                  document.appendEntry(new MathEntry(formulas.valueEquation(ConstructionParameter.PointX.ordinal(), firstPointX), 0, 0, bold));
               }
            }
         }
      }
      return document;
   }

   public void setCoefficientA(Numeric value) {
      Numeric previous = coefficientA;
      coefficientA = value;
      onValueChanged(ConstructionParameter.CoefficientA.ordinal(), coefficientA, previous);
   }

   public void setCoefficientB(Numeric value) {
      Numeric previous = this.coefficientB;
      this.coefficientB = value;
      onValueChanged(ConstructionParameter.CoefficientB.ordinal(), this.coefficientB, previous);
   }

   public void setDiameter(Numeric value) {
      Numeric previous = diameter;
      diameter = value;
      onValueChanged(ConstructionParameter.Diameter.ordinal(), diameter, previous);
   }

   @Override
   public String[] getHeaders() {
      return describeForType(constructionType);
   }

   public Numeric getAuxiliaryPoint() {
      // Returns the right-hand side only when the auxiliary equation is complete, and null
      // otherwise.
      return auxEquation.isComplete() ? auxEquation.getRhs() : null;
   }

   public void setCoefficientGeneralA(Numeric value) {
      Numeric previous = coefficientGeneralA;
      coefficientGeneralA = value;
      onValueChanged(ConstructionParameter.CoefficientGeneralA.ordinal(), coefficientGeneralA, previous);
   }

   @Override
   public boolean isComplete() {
      // Tangent construction also needs the external point. The other types only need the centre
      // and the radius.
      if (constructionType == ConstructionType.Tangent) {
         return coefficientA != null && coefficientB != null && radius != null && firstPointX != null && firstPointY != null
               && isValidValue(coefficientA.getValue()) && isValidValue(coefficientB.getValue()) && isValidValue(radius.getValue())
               && isValidValue(firstPointX.getValue()) && isValidValue(firstPointY.getValue());
      }
      return coefficientA != null && coefficientB != null && radius != null
            && isValidValue(coefficientA.getValue()) && isValidValue(coefficientB.getValue()) && isValidValue(radius.getValue());
   }

   @Override
   public ArrayList<ExpressionToken> getAvailableSymbols() {
      ArrayList<ExpressionToken> list = new ArrayList<>();
      list.add(ExpressionToken.VariableX);
      list.add(ExpressionToken.VariableY);
      list.add(ExpressionToken.SignEqual);
      return list;
   }

   public Numeric getCoefficientA() {
      return coefficientA;
   }

   public void setCoefficientGeneralB(Numeric value) {
      Numeric previous = coefficientGeneralB;
      coefficientGeneralB = value;
      onValueChanged(ConstructionParameter.CoefficientGeneralB.ordinal(), coefficientGeneralB, previous);
   }

   @Override
   public ArrayList<MathDocument> getItems() {
      // Each of these types yields exactly one result document: the tangent line, or the opposite
      // form of the circle equation. Every other type uses the base list.
      if (constructionType == ConstructionType.Tangent) {
         ArrayList<MathDocument> list = new ArrayList<>();
         list.add(createDocument(ConstructionParameter.TangentLine.ordinal()));
         return list;
      }
      if (constructionType == ConstructionType.General) {
         ArrayList<MathDocument> list = new ArrayList<>();
         list.add(createDocument(ConstructionParameter.StandardFormEquation.ordinal()));
         return list;
      }
      if (constructionType == ConstructionType.Standard) {
         ArrayList<MathDocument> list = new ArrayList<>();
         list.add(createDocument(ConstructionParameter.GeneralFormEquation.ordinal()));
         return list;
      }
      return super.getItems();
   }

   public double getCoefficientAValue() {
      if (coefficientA != null) {
         return coefficientA.getValue();
      }
      // NaN signals an unset coefficient instead of zero, which is a valid centre coordinate.
      return Double.NaN;
   }

   public void setCoefficientGeneralC(Numeric value) {
      Numeric previous = coefficientGeneralC;
      coefficientGeneralC = value;
      onValueChanged(ConstructionParameter.CoefficientGeneralC.ordinal(), coefficientGeneralC, previous);
   }

   public Numeric getCoefficientB() {
      return coefficientB;
   }

   public void setDescriptiveCondition(Numeric value) {
      Numeric previous = descriptiveCondition;
      descriptiveCondition = value;
      onValueChanged(ConstructionParameter.DescriptiveCondition.ordinal(), descriptiveCondition, previous);
   }

   public double getCoefficientBValue() {
      if (coefficientB != null) {
         return coefficientB.getValue();
      }
      return Double.NaN;
   }

   public void setDistanceBetweenCenters(Numeric value) {
      Numeric previous = distanceBetweenTwoCenters;
      distanceBetweenTwoCenters = value;
      onValueChanged(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(), distanceBetweenTwoCenters, previous);
   }

   @Override
   public void resetSections() {
      // Clears every tracked cell and any value linked to it before the solutions and the base
      // sections. The order keeps stale links from being read during the reset.
      for (Integer cellIndex : cellIndices) {
         int index = cellIndex;
         setCellContent(index, null);
         if (getLinkedValue(index) != null) {
            setLinkedValue(index, null);
         }
      }
      clearSolutions();
      super.resetSections();
   }

   public Numeric getCoefficientGeneralA() {
      return coefficientGeneralA;
   }

   public void setGeneralFormEquation(Numeric value) {
      Numeric previous = generalForm.getRhs();
      generalForm.setRhs(value);
      onValueChanged(ConstructionParameter.GeneralFormEquation.ordinal(), generalForm.getRhs(), previous);
   }

   @Override
   public Numeric getSecondaryCell(int index) {
      ConstructionParameter parameter = ConstructionParameter.values()[index];
      // Maps parameter ordinals to the second value of a paired parameter, such as the y of a
      // point. Ordinals without a pair return null. These ordinals must follow the order of the
      // ConstructionParameter constants.
      switch (parameter.ordinal()) {
         case 0:
            return secondaryCoefficientA;
         case 1:
            return secondaryCoefficientB;
         case 9:
            return centerY;
         case 10:
            return centerX;
         case 12:
            return secondPointX;
         case 13:
            return secondPointY;
         case 19:
            return thirdPointX;
         case 20:
            return thirdPointY;
         default:
            return null;
      }
   }

   public Numeric getCoefficientGeneralB() {
      return coefficientGeneralB;
   }

   public void setMidpointX(Numeric value) {
      Numeric previous = midpointX;
      midpointX = value;
      onValueChanged(ConstructionParameter.MidpointX.ordinal(), midpointX, previous);
   }

   public CircleConstruction(CircleConstruction.ConstructionType type, ExerciseSession session, TermTable termTable) {
      this(type, session, termTable, CircleFormulas.buildLabels());
   }
}
