package app.triangle2;

import app.ErrorLog;
import app.equation.EquationSolver;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import java.util.ArrayList;
import java.util.Arrays;

public class TrapezoidSolver extends Figure {
   // variables
   private TrapezoidBase figure;
   private TrapezoidBase altFigure;
   private ShapeType shapeType2;
   private TriangleKind triangleKind;
   private Triangle alphaTriangle;
   private Triangle betaTriangle;
   private FigureVariable pendingSide;

   private Numeric sideA;
   private Numeric sideB;
   private Numeric sideC;
   private Numeric sideD;
   private Numeric diagonal2;
   private Numeric height;
   private Numeric segmentX;
   private ShapeType shapeType;

   private enum TriangleKind {
      Right,
      Isosceles
   }

   /**
    * Solves segmentX of a right trapezoid from the four sides. It does nothing unless sides a, b,
    * c and d are all set; the result is stored in the field directly rather than through
    * setCellContent.
    */
   public void solveRightTrapezoid() {
      if ((sideA == null) || (sideB == null)
      || (sideC == null) || (sideD == null)) return;
      FigureVariable u = FigureVariable.SegmentX;
      int entry = u.ordinal();
      beginSteps(entry);
      FigureVariable alpha = FigureVariable.Alpha;
      // The angle system for alpha and the height system built in step b.2 are both reused in step
      // c, where each relation is turned into a solver and their right-hand sides are equated.
      FormulaTable o = buildAngleSystem( alpha);
      {
         Integer exer= mapMeasure(ProblemKind.TrapezoidRightTriangleHeightAndSideC).ordinal();
         Exercise x = ExerciseBuilder.buildWithoutNote(exer, new ArrayList<>(Arrays.asList(resolveIndex( u.ordinal()), resolveIndex( FigureVariable.SideC.ordinal()))),
                  new ArrayList<>(Arrays.asList(resolveIndex(FigureVariable.Height.ordinal()))), Theorem.PythagoreanTheorem
         );
         // The exercise is inserted at position 0 so it appears before any derivation line for
         // segmentX; step b appends its own exercise at the end instead.
         getSteps(entry).insertEntry(0, new MathEntry(x));
      }
      addDependencies(entry, new int[]{FigureVariable.SideA.ordinal(), FigureVariable.SideB.ordinal(), FigureVariable.SideC.ordinal(), FigureVariable.SideD.ordinal()});
      getSteps(entry).addEntry(new MathEntry(renderEquation(o.sideRelationDefault(relationIndex( alpha, FigureVariable.Height)), o.getVariables())));
      // Each result entry points to the last step just added, so the step list and the result list
      // stay in step; reordering the addEntry calls would publish the wrong line.
      getResults(entry).addEntry(getSteps(entry).getEntry(getSteps(entry).getEntryCount()-1));
      // step b.
      {
         Integer exer = mapMeasure(ProblemKind.TrapezoidRightTriangleHeightAndSideDAndSegmentX).ordinal();
         Exercise x1 = ExerciseBuilder.buildWithoutNote(exer, new ArrayList<>( Arrays.asList(resolveIndex( u.ordinal()), resolveIndex( FigureVariable.SideA.ordinal()), resolveIndex( FigureVariable.SideB.ordinal()), resolveIndex( FigureVariable.SideD.ordinal()))),
                  new ArrayList<>( Arrays.asList(resolveIndex( FigureVariable.Height.ordinal()))), Theorem.PythagoreanTheorem
         );
         getSteps(entry).insertEntry(getSteps(entry).getEntryCount(), new MathEntry(x1));
      }
      // step b.2
      FormulaTable o2;
      {
         o2 = buildHeightSystem();
         getSteps(entry).addEntry(new MathEntry(renderEquation(o2.sideRelationDefault(heightIndex(FigureVariable.Height)), o2.getVariables())));
         getResults(entry).addEntry(getSteps(entry).getEntry(getSteps(entry).getEntryCount()-1));
      }
      // step c.
      {
         // here we solve the difference between two segmentX
         EquationSolver solver1 = EquationSolver.create( o.sideRelationDefault(relationIndex( alpha, FigureVariable.Height)).toFunction(), o);
         EquationSolver solver2 =
         EquationSolver.create( o2.sideRelationDefault(heightIndex( FigureVariable.Height)).toFunction(), o2);
         // The first solver's base right-hand side is negated before the two are set equal, so the
         // shown equation combines both height relations into one line in segmentX.
         getSteps(entry).addEntry(new MathEntry(figure.equalityLines( solver1.getBaseRhs().opposite(), solver2.getBaseRhs())));
         getSteps(entry).addEntry(new MathEntry( figure.segmentXFormulaExpanded()));
         getResults(entry).addEntry(getSteps(entry).getEntry(getSteps(entry).getEntryCount()-1));
         getSteps(entry).addEntry(new MathEntry( figure.buildSegmentXFormulaExpanded(sideA, sideB, sideC, sideD)));
         // x = ((a - b)^2 + c^2 - d^2) / (2 (a - b))
         Numeric difference= Expression.add( sideA, Expression.multiply( sideB, new Rational(-1L)));
         Numeric differenceSquared= Expression.power( difference, new Fraction(2L));
         Expression numerator= new Expression( differenceSquared, Expression.Operator.Addition);
         numerator.addOperand(Expression.power( sideC, new Fraction(2L)));
         numerator.addOperand( Expression.multiply( Expression.power( sideD, new Fraction(2L)), new Rational(-1L)));
         numerator.simplify();
         Expression quotient= new Expression( numerator, Expression.Operator.Division);
         quotient.addOperand(Expression.multiply( difference, new Rational(2L)));
         quotient.simplify();
         segmentX=quotient;
         getSteps(entry).addEntry(new MathEntry(figure.resultLines(entry, segmentX)));
      }
      endSteps(entry);
   }

   public void setSideB(Numeric t_) {
      // The previous value is kept so onValueChanged can compare the old and new sideB; the
      // setters for c and d follow the same order.
      Numeric t = sideB;
      sideB = t_;
      onValueChanged(FigureVariable.SideB.ordinal(), sideB, t);
   }

   /**
    * Side b of an isosceles trapezoid from the perimeter: b = (P - 2c - 2x) / 2. For example P=30,
    * c=5, x=3 gives b = (30 - 10 - 6) / 2 = 7. Returns early unless the figure is isosceles and P,
    * x and c are known.
    */
   public void solveIsosceles2() {
      if (triangleKind != TriangleKind.Isosceles || !(figure instanceof IsoscelesTrapezoidShape)) return;
      IsoscelesTrapezoidShape t = (IsoscelesTrapezoidShape) figure;
      if (perimeter == null || segmentX == null || sideC == null) return;
      FigureVariable u = FigureVariable.SideB;
      int entry = u.ordinal();
      beginSteps(entry);
      getSteps(entry).addEntry(new MathEntry(t.sideBFormula()));
      addDependencies(entry, new int[]{FigureVariable.SideC.ordinal(), FigureVariable.SegmentX.ordinal(), FigureVariable.Perimeter.ordinal()});
      getSteps(entry).addEntry(new MathEntry(t.sideBSubstitution(perimeter, sideC, segmentX)));
      // The perimeter is cloned so the expression tree built here does not share the stored
      // perimeter object.
      Expression w= new Expression( perimeter.clone(), Expression.Operator.Addition);
      w.addOperand( Expression.multiply( sideC, new Rational(-2L)));
      w.addOperand(Expression.multiply( segmentX, new Rational(-2L)));
      Numeric v= Expression.multiply( w, new Rational(1L,2L));
      getSteps(entry).addEntry(new MathEntry(figure.resultLines(entry, v)));
      setCellContent(entry, v);
      endSteps(entry);
   }

   public void setSideC(Numeric t) {
      Numeric q = sideC;
      sideC = t;
      onValueChanged(FigureVariable.SideC.ordinal(), sideC, q);
   }

   /**
    * solve side a, b, c or d
    * @param side which side is required
    */
   public void solveQuadrilateralSide(FigureVariable side) {
      // Picks the three sides other than the requested one; the side is found as perimeter minus
      // their sum, e.g. P=24, b=5, c=6, d=7 gives a = 6.
      FigureVariable e = null, f = null, g = null;
      switch (side) {
         case SideA:
            e = FigureVariable.SideB;
            f = FigureVariable.SideC;
            g = FigureVariable.SideD;
            break;
         case SideB:
            e = FigureVariable.SideA;
            f = FigureVariable.SideC;
            g = FigureVariable.SideD;
            break;
         case SideC:
            e = FigureVariable.SideA;
            f = FigureVariable.SideB;
            g = FigureVariable.SideD;
            break;
         case SideD:
            e = FigureVariable.SideA;
            f = FigureVariable.SideB;
            g = FigureVariable.SideC;
            break;
      }
      // Only SideA to SideD are handled by the switch; any other argument leaves e null and the
      // ordinal calls below would fail.
      Numeric first = getCellContent(e.ordinal()), second = getCellContent(f.ordinal()), third = getCellContent(g.ordinal());
      if (perimeter != null && first != null && second != null && third != null) {
         int entry = side.ordinal();
         beginSteps(entry);
         getSteps(entry).addEntry(new MathEntry(figure.perimeterFormula(entry)));
         addDependencies(entry, new int[]{e.ordinal(), f.ordinal(), g.ordinal(), FigureVariable.Perimeter.ordinal()});
         getSteps(entry).addEntry(new MathEntry(figure.perimeterSubstitution(entry, perimeter, first, second, third)));
         Expression t = new Expression(perimeter.clone(), Expression.Operator.Addition);
         t.addOperand(Expression.multiply(first, new Rational(-1L)));
         t.addOperand(Expression.multiply(second, new Rational(-1L)));
         t.addOperand(Expression.multiply(third, new Rational(-1L)));
         t.simplify();
         getSteps(entry).addEntry(new MathEntry(figure.resultLines(entry, t)));
         setCellContent(entry, t);
         endSteps(entry);
      }
   }

   public void setSideD(Numeric t) {
      Numeric q = sideD;
      sideD = t;
      onValueChanged(FigureVariable.SideD.ordinal(), sideD, q);
   }

   /**
    * In an isosceles trapezoid the legs are equal. For a base (A or B): base = P - other base -
    * 2·leg. For a leg (C or D): leg = (P - a - b) / 2, e.g. P=20, a=8, b=4 gives 4.
    */
   public void solveIsoscelesSide(FigureVariable side) {
      if (triangleKind != TriangleKind.Isosceles || !(figure instanceof IsoscelesTrapezoidShape)) return;
      IsoscelesTrapezoidShape t = (IsoscelesTrapezoidShape) figure;
      FigureVariable e = null, f = null;
      switch (side) {
         case SideA:
            e = FigureVariable.SideB;
            f = FigureVariable.SideC;
            break;
         case SideB:
            e = FigureVariable.SideA;
            f = FigureVariable.SideC;
            break;
         case SideC:
            e = FigureVariable.SideA;
            f = FigureVariable.SideB;
            break;
         case SideD:
            e = FigureVariable.SideA;
            f = FigureVariable.SideB;
            break;
      }
      Numeric first = getCellContent(e.ordinal()), second = getCellContent(f.ordinal());
      if (perimeter == null || first == null || second == null) return;
      int entry = side.ordinal();
      beginSteps(entry);
      getSteps(entry).addEntry(new MathEntry(t.perimeterFormula(entry)));
      addDependencies(entry, new int[]{e.ordinal(), f.ordinal(), FigureVariable.Perimeter.ordinal()});
      getSteps(entry).addEntry(new MathEntry(t.isoscelesPerimeterSubstitution(entry, perimeter, first, second)));
      Expression w= new Expression( perimeter.clone(), Expression.Operator.Addition);
      // v starts as the same object as w, so operands added to w afterwards also appear in v
      // before any halving.
      Numeric v= w;
      w.addOperand(Expression.multiply( first, new Rational(-1L)));
      if (side==FigureVariable.SideC || side==FigureVariable.SideD){
         w.addOperand(Expression.multiply( second, new Rational(-1L)));
         v= Expression.multiply(v, new Rational(1L,2L));
      }
      else{
         w.addOperand(Expression.multiply(second,new Rational(-2L)));
         v.simplify();
      }
      getSteps(entry).addEntry(new MathEntry(figure.resultLines(entry, v)));
      setCellContent(entry, v);
      endSteps(entry);
   }

   public void setSelectedSide(FigureVariable t) {
      pendingSide = t;
   }

   /**
    * Solves one parallel side from the area: other = 2·Area / h - known side. With Area=30, h=5
    * and known side 4 the result is 12 - 4 = 8. Any argument other than SideA uses SideA as the
    * known side.
    */
   public void solveFromArea(FigureVariable t) {
      FigureVariable t1= FigureVariable.SideA;
      if (t==t1) t1= FigureVariable.SideB;
      Numeric q = getCellContent(t1.ordinal());
      if (area == null || q == null || height == null) return;
      int entry = t.ordinal();
      beginSteps(entry);
      getSteps(entry).addEntry(new MathEntry(figure.areaFormula(entry)));
      addDependencies(entry, new int[]{t1.ordinal(), FigureVariable.Height.ordinal(), FigureVariable.Area.ordinal()});
      getSteps(entry).addEntry(new MathEntry(figure.areaSubstitution(entry, area, height, q)));
      // other parallel side = 2 * area / height - known side
      Numeric heightCopy= height.clone();
      Expression quotient= new Expression( Expression.multiply( area, new Rational(2L)), Expression.Operator.Division);
      quotient.addOperand( heightCopy);
      quotient.simplify();
      Numeric result= Expression.add( quotient, Expression.multiply( q, new Rational(-1L)));
      getSteps(entry).addEntry(new MathEntry(figure.resultLines(entry, result)));
      setCellContent(entry, result);
      endSteps(entry);
   }

   public void solveTriangle(FigureVariable who, FigureVariable triangleAngle, FigureVariable known1, FigureVariable known2, FigureVariable known3) {
      int entry = who.ordinal();
      // angles alpha and beta enter the triangle as their supplementary angles
      Numeric first = getCellContent(known1.ordinal());
      if (known1 == FigureVariable.Alpha || known1 == FigureVariable.Beta) {
         first = Expression.add(new Rational(180L), Expression.negate(first));
         first.setBracketed(true);
      }
      Numeric second = getCellContent(known2.ordinal());
      if (known2 == FigureVariable.Alpha || known2 == FigureVariable.Beta) {
         second = Expression.add(new Rational(180L), Expression.negate(second));
         second.setBracketed(true);
      }
      Numeric third = getCellContent(known3.ordinal());
      if (known3 == FigureVariable.Alpha || known3 == FigureVariable.Beta) {
         third = Expression.add(new Rational(180L), Expression.negate(third));
         third.setBracketed(true);
      }
      if (triangleAngle == FigureVariable.Alpha) {
         if (first == null || second == null || third == null) return;
         ProblemKind problem;
         if (shapeType == ShapeType.Trapezoid)
            problem = ProblemKind.TrapezoidTriangleDiagonal1AndSidesBAndC;
         else if (shapeType == ShapeType.IsoscelesTrapezoid)
            problem = ProblemKind.IsoscelesTrapezoidTriangleDiagonal1AndSidesBAndC;
         else
            problem = null;
         buildAlphaTriangle();
         TriangleSide side = mapVariantA(who);
         alphaTriangle.setFocusSide( side);
         // Auto-solve is off while the first two values are set and turned back on for the third,
         // so the triangle solves only once, after all three known values are in.
         alphaTriangle.setAutoSolve(false);
         alphaTriangle.evaluate( mapVariantA(known1).ordinal(), first);
         alphaTriangle.evaluate( mapVariantA(known2).ordinal(), second);
         alphaTriangle.setAutoSolve(true);
         alphaTriangle.evaluate( mapVariantA(known3).ordinal(), third);
         // If the triangle cannot produce the wanted value, the method stops before beginSteps, so
         // no step list is opened for this entry.
         if ( alphaTriangle.getCellContent(side.ordinal())==null) return;
         beginSteps(entry);
         alphaTriangle.buildSteps( side.ordinal());
         setResults( entry,  alphaTriangle.getResults(side.ordinal()));
         // The exercise and dependencies are added only when the triangle produced a real
         // derivation of more than one line; a single line is just the result.
         if ( alphaTriangle.getSteps(side.ordinal()).getEntryCount()>1){
         addDependencies(entry, new int[]{known1.ordinal(), known2.ordinal(), known3.ordinal()});
         if ( problem!=null){
            Exercise x = ExerciseBuilder.buildWithoutNote(
            mapMeasure(problem).ordinal(),
    new ArrayList<>(Arrays.asList(
    resolveIndex(known1.ordinal()), resolveIndex(known2.ordinal()), resolveIndex(known3.ordinal()))),
    new ArrayList<>(Arrays.asList(resolveIndex(entry))),
    Theorem.CosineTheorem
            );
         getSteps(entry).insertEntry(0, new MathEntry(x));
         }
         appendSteps(entry, alphaTriangle.getSteps(side.ordinal()), 0);
         }
         Numeric q = alphaTriangle.getCellContent(side.ordinal());
         // The triangle gives the supplementary angle, so a result for Alpha is turned back into
         // the trapezoid angle: 70 becomes 180 - 70 = 110.
         if (entry == TriangleSide.Alpha.ordinal()) {
            q = Expression.add(new Rational(180L), Expression.negate(q));
            q.setBracketed(true);
         }
         setCellContent(entry, q);
         getSteps(entry).addEntry(new MathEntry(figure.resultLines(entry, q)));
         endSteps(entry);
      }
      else if (triangleAngle == FigureVariable.Beta) {
         if (first == null || second == null || third == null) return;
         ProblemKind problem;
         if (shapeType == ShapeType.Trapezoid)
            problem = ProblemKind.TrapezoidTriangleDiagonal2AndSidesBAndD;
         else if (shapeType == ShapeType.RightTrapezoid)
            problem = ProblemKind.RightTrapezoidTriangleDiagonal2AndSidesBAndC;
         else
            problem = null;
         buildBetaTriangle();
         TriangleSide side = mapVariantC(who);
         betaTriangle.setFocusSide( side);
         betaTriangle.setAutoSolve(false);
         betaTriangle.evaluate( mapVariantC(known1).ordinal(), first);
         betaTriangle.evaluate( mapVariantC(known2).ordinal(), second);
         betaTriangle.setAutoSolve(true);
         betaTriangle.evaluate( mapVariantC(known3).ordinal(), third);
         if ( betaTriangle.getCellContent(side.ordinal())==null) return;
         beginSteps(entry);
         betaTriangle.buildSteps( side.ordinal());
         setResults( entry,  betaTriangle.getResults(side.ordinal()));
         if ( betaTriangle.getSteps(side.ordinal()).getEntryCount()>1){
         addDependencies(entry, new int[]{known1.ordinal(), known2.ordinal(), known3.ordinal()});
         if ( problem!=null){
            Exercise x = ExerciseBuilder.buildWithoutNote(
            mapMeasure(problem).ordinal(),
    new ArrayList<>(Arrays.asList(
    resolveIndex(known1.ordinal()), resolveIndex(known2.ordinal()), resolveIndex(known3.ordinal()))),
    new ArrayList<>(Arrays.asList(resolveIndex(entry))),
            Theorem.CosineTheorem
            );
         getSteps(entry).insertEntry(0, new MathEntry(x));
         }
         appendSteps(entry, betaTriangle.getSteps(side.ordinal()), 0);
         }
         Numeric q = betaTriangle.getCellContent(side.ordinal());
         // The same conversion back to the trapezoid angle is applied for Beta.
         if (entry == TriangleSide.Beta.ordinal()) {
            q = Expression.add(new Rational(180L), Expression.negate(q));
            q.setBracketed(true);
         }
         setCellContent(entry, q);
         getSteps(entry).addEntry(new MathEntry(figure.resultLines(entry, q)));
         endSteps(entry);
      }
   }

   protected ErrorLog createOutput(int col, Numeric digit, Bounds bounds) {
      // Output is produced by solveFigure with its last flag set to true.
      return solveFigure( col, digit, bounds, true);
   }
}
