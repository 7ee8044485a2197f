/*
 * Solves a straight line given in one of four input forms (slope and intercept, general
 * coefficients, two points, or a typed formula in x) and builds step-by-step result sections for
 * it. Inputs arrive through evaluate, which validates each cell through replaceCell and stores it
 * with a notifying setter. recalculateAll then calls canDerive over and over until nothing new can
 * be derived, and each successful rule fills coefficient fields and, in most cases, records its
 * steps in a calculation section opened with beginCalculation and closed with endCalculation. The
 * coefficient and point fields are the shared state: later derivations read what earlier passes
 * wrote, so slope and intercept must exist before roots, function values or general coefficients
 * can follow. Once isValid confirms that the form's required inputs are present, buildResults
 * turns the recorded calculations and freshly built sections into items, with all text coming from
 * the GeometryFormulas renderer.
 */
package app.equation;

import app.ErrorLog;
import app.ExpressionToken;
import app.Message;
import app.RelationOperator;
import app.TermTable;
import app.TextStyle;
import app.ValueType;
import app.Validatable;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.ExpressionSet;
import calc.expr.Fraction;
import calc.expr.Interval;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import static app.equation.GeometryValueType.*;
import static calc.expr.TokenTags.SUBEND;
import static calc.expr.TokenTags.SUBSTART;

public class LineTool extends GeometrySolverBase implements Validatable
{
   /**
    * Input form chosen at construction. It decides which cells are hidden, which inputs isValid
    * requires and which sections buildResults emits. The numeric value also serves as a
    * calculation-section key: SlopeIntercept's value indexes the steps that lead to y = ax + b,
    * whichever form produced them.
    */
   public static enum LineForm
   {
      SlopeIntercept(1000), // y = ax + b posta kierunkowa
      General(2000), // Ax + By + C = 0 posta ogólna
      TwoPoints(3000), // punkty A=(x1,y1), B=(x2,y2)
      FreeForm(4000);
      private LineForm(int value) { this.value = value; }
      public int getValue() { return value; }
      private int value;
   }
   /**
    * Fixed for the object's life; every form-dependent branch reads it.
    */
   private LineForm form;
   /**
    * Produces every formula text shown; built in the constructor from the same term table and
    * label map the tool keeps.
    */
   private GeometryFormulas renderer;
   /**
    * Slope a and intercept b of y = ax + b. Either may be entered or derived, and both are set to
    * null for a vertical line built from two points.
    */
   private Numeric coefficientA;
   private Numeric coefficientB;
   private Numeric coefficientGeneralA; // współczynniki równania
   private Numeric coefficientGeneralB; // Ax + By + C = 0
   private Numeric coefficientGeneralC; // posta ogólna
   /**
    * The typed formula in x; only the FreeForm form fills it.
    */
   private Numeric freeForm;
   private Numeric pointAX;
   private Numeric pointAY;
   private Numeric pointBX; // dla równania dwójmianowego
   private Numeric pointBY;
   /**
    * Midpoint of segment AB. buildMidpoint writes it and the perpendicular-bisector section built
    * right after reads it.
    */
   private Numeric midpointX;
   private Numeric midpointY;
   /**
    * The x at which the function value is asked for, and the computed y; the PointY and
    * PointYValue cells both read pointY.
    */
   private Numeric pointX;
   private Numeric pointY;
   /**
    * Zero of ax + b when one exists; it is also the bound of every half-line in the inequality
    * section.
    */
   private Numeric root0;
   
   /**
    * Accepts only values strictly inside plus or minus 100000, so 100000 itself fails; isComplete
    * applies it to both slope and intercept.
    */
   private boolean isWithinLimit(double value) 
   {
      // wartość musi leżeć w przedziale (-100000, 100000)
      return MathUtils.isLess(value, 100000.0) && MathUtils.isGreater(value, -100000.0);           
   }
   
   /**
    * A cell counts as usable as soon as it holds any expression; for null, evaluate skips
    * validation and the setter just clears the field.
    */
   @Override
   protected boolean isCellUsableStrict(Numeric expr) { return expr != null; }    
   
   @Override
   public boolean hasConstants() { return true; }
      
   /**
    * Uses the default term table and labels, which are forwarded to the three-argument
    * constructor.
    */
   public LineTool(LineForm form)
   { 
      this(form, GeometryFormulas.buildFunctionModel());
   }
   
   public LineTool(LineForm form, TermTable terms)
   { 
      this(form, terms, GeometryFormulas.buildLabels());
   }
   
   /**
    * Hides the x and y component cells of every point, so points are entered as two-dimensional
    * pairs, then hides for each form the cells that form cannot use. The labels map is written to
    * (PointA's label), so a map passed in by the caller is changed.
    */
   public LineTool(LineForm form, TermTable terms, LinkedHashMap<Integer, String> labels)
   { 
      super();
      this.form = form;
      this.cells = terms;
      this.labels = labels;
      
      renderer = new GeometryFormulas(terms, labels);
      // Point cells take a pair value; their X and Y parts stay hidden but remain separate cells,
      // and computeResult checks them one by one.
      setCellType(PointA.ordinal(), ValueType.TwoDimensionalPoint);
      setCellType(PointB.ordinal(), ValueType.TwoDimensionalPoint);
      setCellType(Midpoint.ordinal(), ValueType.TwoDimensionalPoint);
      setCellHidden(MidpointX.ordinal(), true);
      setCellHidden(MidpointY.ordinal(), true);
      setCellHidden(PointAX.ordinal(), true);
      setCellHidden(PointAY.ordinal(), true);
      setCellHidden(PointBX.ordinal(), true);
      setCellHidden(PointBY.ordinal(), true);      
            
      // Each case hides the cells the form does not use; a cell not hidden here keeps the
      // visibility the base class gives it.
      switch (form)
      {
         case SlopeIntercept:
            // równanie liniowe y = ax + b            
            setCellHidden(Root0.ordinal(), true);          
            setCellHidden(PointY.ordinal(), true);
            setCellHidden(CoefficientGeneralA.ordinal(), true);
            setCellHidden(CoefficientGeneralB.ordinal(), true);
            setCellHidden(CoefficientGeneralC.ordinal(), true);
            setCellHidden(PointB.ordinal(), true);
            setCellHidden(DistanceFromPointToLine.ordinal(), true);
            setCellHidden(DistanceBetweenTwoPoints.ordinal(), true);
            setCellHidden(Midpoint.ordinal(), true);            
            setCellHidden(FreeForm.ordinal(), true);
            // PointYValue is marked so the function value stands out in this form; FreeForm does
            // the same below.
            setCellMarked(PointYValue.ordinal(), true);
            // Point A doubles as the reference point for the perpendicular, parallel and distance
            // sections, so its label is rewritten in every form that builds them.
            labels.put(PointA.ordinal(), Translator.translate("Punkt do wyznaczenia prostopadłej, równoległej i odległości od prostej"));
            break;
         case TwoPoints:
            // punkt A (x1,y1), punkt B (x2,y2)            
            setCellHidden(Root0.ordinal(), true);
            setCellHidden(PointX.ordinal(), true);
            setCellHidden(PointY.ordinal(), true);
            setCellHidden(CoefficientA.ordinal(), true);
            setCellHidden(CoefficientB.ordinal(), true);
            setCellHidden(CoefficientGeneralA.ordinal(), true);
            setCellHidden(CoefficientGeneralB.ordinal(), true);
            setCellHidden(CoefficientGeneralC.ordinal(), true);
            setCellHidden(DistanceFromPointToLine.ordinal(), true);
            setCellHidden(DistanceBetweenTwoPoints.ordinal(), true);
            setCellHidden(Midpoint.ordinal(), true);
            setCellHidden(FreeForm.ordinal(), true);
            setCellHidden(PointYValue.ordinal(), true);  
            break;
         case General:
            // równanie ogólne Ax + By + C = 0
            setCellHidden(Root0.ordinal(), true);              
            setCellHidden(PointX.ordinal(), true);
            setCellHidden(PointY.ordinal(), true);
            setCellHidden(CoefficientA.ordinal(), true);
            setCellHidden(CoefficientB.ordinal(), true);            
            setCellHidden(PointB.ordinal(), true);
            setCellHidden(DistanceFromPointToLine.ordinal(), true);
            setCellHidden(DistanceBetweenTwoPoints.ordinal(), true);
            setCellHidden(Midpoint.ordinal(), true);
            setCellHidden(FreeForm.ordinal(), true);
            setCellHidden(PointYValue.ordinal(), true);  
            
            // In the general form the reference point is shown under the letter Z with subscripted
            // coordinates instead of its default name.
            terms.setTermDisplay(PointAX.ordinal(), new String[]{Translator.translate("x"), SUBSTART, "Z", SUBEND}, FormulaFormat.defaultFormat()); // x_{Z}
            terms.setTermDisplay(PointAY.ordinal(), new String[]{Translator.translate("y"), SUBSTART, "Z", SUBEND}, FormulaFormat.defaultFormat()); // y_{Z}
            terms.setTermDisplay(PointA.ordinal(), new String[]{Translator.translate("Z")}, FormulaFormat.defaultFormat());// nazwa punktu
            
            labels.put(PointA.ordinal(), Translator.translate("Punkt do wyznaczenia prostopadłej, równoległej i odległości od prostej"));
            // Hides the coordinate cells again after their display was changed; they were already
            // hidden above.
            setCellHidden(PointAX.ordinal(), true);
            setCellHidden(PointAY.ordinal(), true);
            break;         
         case FreeForm:
            // Only this form enables the formula cell; slope and intercept are hidden because
            // solveFreeForm derives them.
            setCellEnabled(FreeForm.ordinal(), true);
            setCellHidden(CoefficientA.ordinal(), true);
            setCellHidden(CoefficientB.ordinal(), true);
            setCellHidden(Root0.ordinal(), true);          
            setCellHidden(PointY.ordinal(), true);
            setCellHidden(CoefficientGeneralA.ordinal(), true);
            setCellHidden(CoefficientGeneralB.ordinal(), true);
            setCellHidden(CoefficientGeneralC.ordinal(), true);
            setCellHidden(PointB.ordinal(), true);
            setCellHidden(DistanceFromPointToLine.ordinal(), true);
            setCellHidden(DistanceBetweenTwoPoints.ordinal(), true);
            setCellHidden(Midpoint.ordinal(), true);            
            setCellMarked(PointYValue.ordinal(), true);
            labels.put(PointA.ordinal(), Translator.translate("Punkt do wyznaczenia prostopadłej, równoległej i odległości od prostej"));
            break;
      }
      
   }
   
   /**
    * Rebuilds every derived value from the current inputs by iterating to a fixed point. Each pass
    * tries every rule; canDerive refuses a value already in the known set, and that set grows only
    * at the end of a pass, so a value derived in one pass feeds other rules only in the next.
    * Example for the general form with A, B and C given: pass one derives a and b, pass two
    * derives the root (and y at x if PointX was entered), pass three adds nothing and the loop
    * stops.
    */
   @Override
   protected void recalculateAll()
   {
      onReset();
      boolean added;
      // The known set is a copy of inputs plus outputs, so adding to it never changes those two
      // lists.
      ArrayList<Integer> expressions = (ArrayList<Integer>)inputs.clone();
      expressions.addAll((ArrayList<Integer>)outputs.clone());

      do
      {
         added = false; 
         
         if (canDerive(CoefficientA, expressions))
         {
            // CoefficientB is recorded together with CoefficientA because every path through this
            // rule handles the pair together.
            outputs.add(CoefficientA.ordinal());
            outputs.add(CoefficientB.ordinal());
            if (form == LineForm.TwoPoints)
            {
               // jeśli liniowe wyliczane na podstawie współczynników równania dwójmianowego to na podstawie nich od razu oblicz równanie ogólne 
               outputs.add(CoefficientGeneralA.ordinal());
               outputs.add(CoefficientGeneralB.ordinal());
               outputs.add(CoefficientGeneralC.ordinal());
            }
            // Any successful derivation forces another pass, since it may enable a rule that
            // failed earlier in this one.
            added = true;
         }

         if (canDerive(CoefficientB, expressions))
         {            
            outputs.add(CoefficientB.ordinal());
            added = true;
         }

         if (canDerive(Root0, expressions))
         {            
            outputs.add(Root0.ordinal());
            added = true;
         }

         if (canDerive(CoefficientGeneralA, expressions))
         {            
            outputs.add(CoefficientGeneralA.ordinal());
            added = true;
         }

         if (canDerive(CoefficientGeneralB, expressions))
         {            
            outputs.add(CoefficientGeneralB.ordinal());
            added = true;
         }

         if (canDerive(CoefficientGeneralC, expressions))
         {            
            outputs.add(CoefficientGeneralC.ordinal());
            added = true;
         }

         if (canDerive(PointX, expressions))
         {
            outputs.add(PointX.ordinal());
            added = true;         
         }

         // The function value fills both the PointY cell and the separate PointYValue cell, so
         // both are recorded as outputs.
         if (canDerive(PointY, expressions))
         {
            outputs.add(PointY.ordinal());         
            outputs.add(PointYValue.ordinal());        
            added = true;            
         }
         
         // Outputs are merged into the known set only here; repeated entries do no harm because
         // the set is only queried with contains.
         expressions.addAll((ArrayList<Integer>)outputs.clone());
      }
      while (added);
      // Result sections are built only when the form's required inputs are all present, even
      // though derivations above may already have run.
      if (isValid()) buildResults();
   }
   
   /**
    * Decides whether a value can be derived now and, if so, derives it as a side effect, so a true
    * result means the fields have already been written. A value already known returns false at
    * once, which is what ends the loop in recalculateAll. Rules exist for CoefficientA (from the
    * three general coefficients, else from the four point coordinates, else from the free formula,
    * tried in that order), PointY, Root0 and CoefficientGeneralA; any other type returns false.
    */
   private boolean canDerive(GeometryValueType type, ArrayList<Integer> expressions)
   {
      if (expressions.contains(type.ordinal()))
      {
         return false; // wartość została już wyliczona
      }

      switch (type)
      {              
         case CoefficientA:
            if (expressions.contains(CoefficientGeneralA.ordinal()) && expressions.contains(CoefficientGeneralB.ordinal()) && expressions.contains(CoefficientGeneralC.ordinal()))
            {
               computeSlopeIntercept();
               return true;
            } 
            else if (expressions.contains(PointAX.ordinal()) && expressions.contains(PointAY.ordinal()) && expressions.contains(PointBX.ordinal()) && expressions.contains(PointBY.ordinal()))
            {               
               computeTwoPoints();            
               return true;
            }
            else if (expressions.contains(FreeForm.ordinal()))
            {
               solveFreeForm();
               return true;
            }
            break;         
         case PointY:
            // The function value needs the slope, the intercept and x; without a PointX entry this
            // never fires.
            if (expressions.contains(CoefficientA.ordinal()) && expressions.contains(CoefficientB.ordinal()) && expressions.contains(PointX.ordinal()))
            {               
               computePointYValue();            
               return true;
            }
            break;
         case Root0:       
            // Only the presence of both ordinals is checked; computeRoots handles a null slope
            // itself by falling back to the general coefficients.
            if (expressions.contains(CoefficientA.ordinal()) && expressions.contains(CoefficientB.ordinal()))
            {               
               // liczby rzeczywiste
               computeRoots();
               return true;
            }
            break;
         case CoefficientGeneralA:   
            // General coefficients follow from a and b. In the general and two-points forms they
            // are already known by the time a is, so this fires only in the slope-intercept and
            // free forms.
            if (expressions.contains(CoefficientA.ordinal()) && expressions.contains(CoefficientB.ordinal()))
            {                  
               computeGeneralCoefficients();
               return true;
            }
            break;            
         default:
            return false;
      }         
      return false;
   }
   
   /**
    * Rebuilds the items list shown to the user, one MathDocument per section, in a fixed order:
    * the form-specific sections, then y at x, roots, the y-axis crossing, monotonicity and
    * inequalities, and finally the perpendicular, parallel and distance sections for forms with a
    * reference point. Sections recorded by the derivation methods are fetched with getSection
    * under the same keys they were written with.
    */
   private void buildResults()
   {
      items = new ArrayList<>();
      MathDocument section = new MathDocument();
      
      // The general and two-points forms show the given form first and the derived slope-intercept
      // steps second; the other two forms show both formulas directly.
      if (form != LineForm.SlopeIntercept && form != LineForm.FreeForm)
      {
         if (form == LineForm.General)
         {
            section.setTitle(Translator.translate("Postać ogólna"));
            section.appendEntry(new MathEntry(getHeaders()));
            items.add(section);
            
            section = new MathDocument();
            section.setTitle(Translator.translate("Postać kierunkowa"));
            // These slope-intercept steps were recorded under LineForm.SlopeIntercept's value by
            // computeSlopeIntercept or computeTwoPoints.
            section.appendDocument(getSection(LineForm.SlopeIntercept.getValue()));
            items.add(section);
         }
         else if (form == LineForm.TwoPoints)
         {
            section.setTitle(Translator.translate("Odległość między dwoma punktami"));
            section.appendDocument(buildDistanceBetweenPoints());
            items.add(section);
            
            section = new MathDocument();
            section.setTitle(Translator.translate("Równanie prostej przechodzącej przez 2 punkty"));
            section.appendDocument(getSection(LineForm.SlopeIntercept.getValue()));
            items.add(section);
            
            section = new MathDocument();
            section.setTitle(Translator.translate("Postać ogólna"));
            section.appendEntry(new MathEntry(buildFormText(LineForm.General)));
            items.add(section);
            
            section = new MathDocument();
            section.setTitle(Translator.translate("Środek odcinka"));
            // buildMidpoint has to run before buildPerpendicularLine below, because it fills
            // midpointX and midpointY, which the bisector reads.
            section.appendDocument(buildMidpoint());
            items.add(section);
            
            // The perpendicular bisector is the perpendicular line through the midpoint of AB.
            section = buildPerpendicularLine(Midpoint.ordinal(), midpointX, midpointY);
            section.setTitle(Translator.translate("Symetralna odcinka"));
            items.add(section);
         }
      }
      else
      {
         section.setTitle(Translator.translate("Postać kierunkowa"));
         section.appendEntry(new MathEntry(buildFormText(LineForm.SlopeIntercept)));
         items.add(section);
         
         section = new MathDocument();
         section.setTitle(Translator.translate("Postać ogólna"));
         section.appendEntry(new MathEntry(buildFormText(LineForm.General)));
         items.add(section);
      }
      
      // The y-at-x section appears only when both coordinates exist and computePointYValue
      // recorded steps under PointY's key.
      if (pointX != null && pointY != null)
      {
         if (getSection(PointY.ordinal()) != null)
         {
            section = new MathDocument();
            section.setTitle(Translator.translate("Wartość funkcji w x"));
            section.appendEntriesFrom(getSection(PointY.ordinal()), 0);
            items.add(section);
         }
      }
      
      section = new MathDocument();
      section.setTitle(Translator.translate("Pierwiastki"));
      // Unlike the y-at-x section, the roots section is added in every form.
      section.appendEntriesFrom(getSection(Root0.ordinal()), 0);
      items.add(section);
      
      if (coefficientA != null && coefficientB != null)
      {
         section = new MathDocument();
         section.setTitle(Translator.translate("Punkt przecięcia z OY"));
         // The y-axis crossing is shown first as a general formula and then with the intercept
         // substituted.
         section.appendEntry(new MathEntry(renderer.pointPFormula()));
         section.appendEntry(new MathEntry(renderer.pointPFormulaWith(coefficientB)));
         items.add(section);
         
         // Monotonicity and inequalities are skipped when the slope's value is NaN or infinite.
         if (!MathUtils.isNonFinite(coefficientA.getValue()))
         {
            MathDocument monotonicity = new MathDocument();
            monotonicity.setTitle(Translator.translate("Monotoniczność"));
            // Monotonicity is stated on one Interval with no bounds set, placed in a set of its
            // own.
            Interval whole = new Interval();
            ExpressionSet domain = new ExpressionSet();
            domain.getIntervals().add(whole);
            // isOperator() is used as the zero test for both coefficients; a zero slope gives a
            // constant function whatever b is.
            boolean slopeZero = coefficientA.isOperator();
            boolean interceptZero = coefficientB.isOperator();
            // Example: a = 2 sets increasing and a = -3 does not; a zero slope is caught by
            // slopeZero before this flag is consulted.
            boolean increasing = MathUtils.isGreater(coefficientA.getValue(), 0.0);
            if (slopeZero)
            {
               monotonicity.appendEntry(new MathEntry(renderer.monotonicityText(Monotonicity.Constant, domain)));
            }
            else if (increasing)
            {
               monotonicity.appendEntry(new MathEntry(renderer.monotonicityText(Monotonicity.Increasing, domain)));
            }
            else
            {
               monotonicity.appendEntry(new MathEntry(renderer.monotonicityText(Monotonicity.Decreasing, domain)));
            }
            items.add(monotonicity);
            
            // rozwiązania nierówności ax + b > 0, >= 0, < 0, <= 0
            section = new MathDocument();
            section.setTitle(Translator.translate("Nierówności"));
            // With a = 0 the expression is the constant b, so each inequality holds either
            // everywhere or nowhere. Example: b = 5 makes > 0 and >= 0 hold on all reals and < 0,
            // <= 0 on none; b = 0 makes only the two non-strict relations hold.
            if (slopeZero)
            {
               Interval everywhere = new Interval();
               ExpressionSet all = new ExpressionSet();
               all.getIntervals().add(everywhere);
               ExpressionSet none = new ExpressionSet();
               if (interceptZero)
               {
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.GreaterThan, none)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.GreaterThanOrEqual, all)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.LessThan, none)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.LessThanOrEqual, all)));
               }
               else if (MathUtils.isGreater(coefficientB.getValue(), 0.0))
               {
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.GreaterThan, all)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.GreaterThanOrEqual, all)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.LessThan, none)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.LessThanOrEqual, none)));
               }
               else
               {
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.GreaterThan, none)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.GreaterThanOrEqual, none)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.LessThan, all)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.LessThanOrEqual, all)));
               }
            }
            else
            {
               // With a nonzero slope the sign changes at the root, so each inequality holds on a
               // half-line bounded by root0, open for strict and closed for non-strict relations.
               // Example: y = 2x - 4 has root 2, so ax + b > 0 holds on (2, ∞) and ax + b <= 0 on
               // (-∞, 2].
               Interval belowRoot = new Interval();
               belowRoot.setUpperBound(root0);
               ExpressionSet below = new ExpressionSet();
               below.getIntervals().add(belowRoot);
               Interval aboveRoot = new Interval();
               aboveRoot.setLowerBound(root0);
               ExpressionSet above = new ExpressionSet();
               above.getIntervals().add(aboveRoot);
               Interval belowRootClosed = new Interval();
               belowRootClosed.setUpperBound(root0);
               belowRootClosed.setUpperOpen(false);
               ExpressionSet belowClosed = new ExpressionSet();
               belowClosed.getIntervals().add(belowRootClosed);
               Interval aboveRootClosed = new Interval();
               aboveRootClosed.setLowerBound(root0);
               aboveRootClosed.setLowerOpen(false);
               ExpressionSet aboveClosed = new ExpressionSet();
               aboveClosed.getIntervals().add(aboveRootClosed);
               // An increasing line is positive above its root and a decreasing one below it, so
               // the two branches swap the sets.
               if (increasing)
               {
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.GreaterThan, above)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.GreaterThanOrEqual, aboveClosed)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.LessThan, below)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.LessThanOrEqual, belowClosed)));
               }
               else
               {
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.GreaterThan, below)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.GreaterThanOrEqual, belowClosed)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.LessThan, above)));
                  section.appendEntry(new MathEntry(renderer.intervalSignText(RelationOperator.LessThanOrEqual, aboveClosed)));
               }
            }
         }
         items.add(section);
      }
      
      // Only forms that use point A as a reference point get these sections; the two-points form
      // shows its bisector instead.
      if (form == LineForm.SlopeIntercept || form == LineForm.General || form == LineForm.FreeForm)
      {
         section = buildPerpendicularLine(PointA.ordinal(), pointAX, pointAY);
         section.setTitle(Translator.translate("Prosta prostopadła"));
         items.add(section);
         
         section = buildParallelLine();
         section.setTitle(Translator.translate("Prosta równoległa"));
         items.add(section);
         
         section = buildDistanceToLine();
         // buildDistanceToLine returns null when point A has no coordinates, and the section is
         // then left out.
         if (section != null)
         {
            section.setTitle(Translator.translate("Odległość punktu od prostej"));
            items.add(section);
         }
      }
   }
   
   /**
    * Maps a form to its translated display name; the default branch returns null.
    */
   public static String formName(LineForm form)
   { 
      switch (form)
      {         
         case SlopeIntercept:
            return Translator.translate("Postać kierunkowa");
         case General:
            return Translator.translate("Postać ogólna");
         case TwoPoints:
            return Translator.translate("Dwa punkty");
         case FreeForm:
            return Translator.translate("Postać dowolna");
         default:
            return null;
      }
   }
   
   @Override
   public String getName()
   {
      return formName(form);
   }
   
   /**
    * Builds the reference formulas of every section in symbolic form; no field value is read, so
    * the list is the same before and after any input.
    */
   @Override
   public ArrayList<MathDocument> getSectionList()
   {   
      ArrayList<MathDocument> list = new ArrayList<>();
      MathDocument section;
      // b with subscript 1 names the intercept of a derived line, keeping it apart from the given
      // line's b.
      Variable b = new Variable("b");
      b.setValues(new String[]{Translator.translate("b"), SUBSTART, "1", SUBEND});
      
      section = new MathDocument();
      section.setTitle(Translator.translate("Postać kierunkowa"));
      section.appendEntry(new MathEntry(renderer.quadraticFormula()));
      list.add(section);
      
      section = new MathDocument();
      section.setTitle(Translator.translate("Postać ogólna"));
      section.appendEntry(new MathEntry(renderer.lineFormula()));
      list.add(section);
      
      section = new MathDocument();
      section.setTitle(Translator.translate("Pierwiastki"));
      // The entries mirror the three outcomes of computeRoots: one root when the slope is nonzero,
      // infinitely many roots, or none.
      section.appendEntry(new MathEntry(renderer.formatTermWithText(CoefficientA.ordinal(), "0", RelationOperator.NotEqual)));
      section.appendEntry(new MathEntry(renderer.rootFormula(), 1));
      section.appendEntry(new MathEntry(renderer.coefficientsZeroText()));
      section.appendEntry(new MathEntry(new String[]{Translator.translate("Nieskończenie wiele pierwiastków rzeczywistych")}, 1));
      section.appendEntry(new MathEntry(renderer.coefficientNotEqualText()));
      section.appendEntry(new MathEntry(new String[]{Translator.translate("Brak pierwiastków rzeczywistych")}));
      list.add(section);

      section = new MathDocument();
      section.setTitle(Translator.translate("Prosta prostopadła"));
      section.appendEntry(new MathEntry(renderer.lineFormulaFromPoint(null, b)));
      list.add(section);
      
      section = new MathDocument();
      section.setTitle(Translator.translate("Prosta równoległa"));
      section.appendEntry(new MathEntry(renderer.lineSlopeFormula(null, b)));
      list.add(section);
      
      section = new MathDocument();
      section.setTitle(Translator.translate("Odległość punktu od prostej"));
      section.appendEntry(new MathEntry(renderer.distanceToLineFormula()));
      list.add(section);

      section = new MathDocument();
      section.setTitle(Translator.translate("Odległość między dwoma punktami"));
      section.appendEntry(new MathEntry(renderer.distanceBetweenPointsFormula()));
      list.add(section);

      section = new MathDocument();
      section.setTitle(Translator.translate("Równanie prostej przechodzącej przez 2 punkty"));
      section.appendEntry(new MathEntry(renderer.pointDifferenceFormula()));
      list.add(section);

      section = new MathDocument();
      section.setTitle(Translator.translate("Środek odcinka"));
      section.appendEntry(new MathEntry(renderer.midpointFormula()));
      list.add(section);
     
      return list;
   }
   
   /**
    * Returns the display text of the line in the requested form from the current fields. For
    * SlopeIntercept and General a null coefficient is shown as a placeholder letter, so the text
    * can be built before anything is derived; a null form returns null.
    */
   private String[] buildFormText(LineForm lineType)
   {
      if (lineType == LineForm.SlopeIntercept)
      {
         return formatEquation(coefficientA, coefficientB, true);
      }
      else if (lineType == LineForm.General)
      {
         return buildGeneralExpression(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC);
      }
      else if (lineType == LineForm.TwoPoints)
      {
         return buildPointsText(pointAX, pointAY, pointBX, pointBY);
      }
      else if (lineType == LineForm.FreeForm)
      {
         // Before a formula is entered, the free form shows the function name with an empty right
         // side.
         if (freeForm != null)
         {
            return renderer.joinWithArg(renderer.getParts(), freeForm);
         }
         else
         {
            return renderer.joinEquation(renderer.getParts(), new String[0]);
         }
      }
      else
      {
         return null;
      }
   }
   
   /**
    * Joins the texts of points A and B into one array with a four-space gap; the extra capacity
    * counts that one separator.
    */
   private String[] buildPointsText(Numeric pax, Numeric pay, Numeric pbx, Numeric pby)
   {
      String[] arrA = renderer.buildPairEquationNumeric(PointA.ordinal(), pax, pay).getValues();
      String[] arrB = renderer.buildPairEquationNumeric(PointB.ordinal(), pbx, pby).getValues();
      ArrayList<String> s = new ArrayList<String>(arrA.length + arrB.length + 1);      
      Collections.addAll(s, arrA);
      s.add("    ");
      Collections.addAll(s, arrB);
      String[] result = new String[s.size()];
      s.toArray(result);                 
      return result;
   }
   
   /**
    * Builds the general equation as display text with A·x + B·y on the left and C on the right. A
    * null coefficient becomes a placeholder variable shown with its cell's term display; a
    * coefficient equal to zero drops its term, and which term is dropped picks the layout.
    * Example: A = 0 with nonzero B gives y equal to the simplified quotient of C and B, B = 0
    * gives x equal to the quotient of C and A, and both nonzero keep both products on the left.
    */
   private String[] buildYExpression(Numeric ca, Numeric cb, Numeric cc)
   {
      String[] result;
      
      Numeric nA;
      if (ca == null)
      {
         Variable a = new Variable("A");
         a.setValues(cells.termValues(CoefficientGeneralA.ordinal()));
         nA = a;
      }
      else if (!MathUtils.isEqual(ca.getValue(), 0.0)) 
      { 
         nA = ca.clone(); 
      }
      else 
      {
         nA = null;         
      }

      Numeric nB;
      if (cb == null)
      {
         Variable b = new Variable("B");
         b.setValues(cells.termValues(CoefficientGeneralB.ordinal()));
         nB = b;
      }
      else if (!MathUtils.isEqual(cb.getValue(), 0.0)) 
      { 
         nB = cb.clone(); 
      }
      else 
      { 
         nB = null; 
      }

      Numeric nC;
      if (cc == null)
      {
         Variable c = new Variable("C");
         c.setValues(cells.termValues(CoefficientGeneralC.ordinal()));
         nC = Expression.copyOf(c);
      }
      else 
      { 
         nC = Expression.copyOf(cc); 
      }

      if (nA == null && nB == null)
      {
         result = renderer.joinEquation(new Rational(0).toStrings(), nC.toStrings());
         return null;
      }
            
      // x carries the renderer's label and parts, and y the PointY cell's term display, so both
      // match the rest of the output.
      Variable left = new Variable(renderer.getVariableLabel(), renderer.getSolverParts());
      Variable right = new Variable("y", cells.termValues(PointY.ordinal()));

      if (nA == null)
      {
         Expression quotient = Expression.quotient(nC, nB);
         quotient.simplify();
         result = renderer.joinEquation(right.toStrings(), quotient.toStrings());
      }
      else if (nB == null)
      {
         Expression quotient = Expression.quotient(nC, nA);
         quotient.simplify();
         result = renderer.joinEquation(left.toStrings(), quotient.toStrings());        
      }
      else
      {
         // Each product is normalized before the sum is built, and the sum is normalized again
         // afterwards.
         Expression product = new Expression(nA, Expression.Operator.Multiplication);
         product.addOperand(left.clone());
         product.normalize();
         Expression product2 = new Expression(nB, Expression.Operator.Multiplication);
         product2.addOperand(right.clone());
         product2.normalize();
         Expression total = new Expression(product, Expression.Operator.Addition);
         total.addOperand(product2);
         total.normalize();
         result = renderer.joinEquation(total.toStrings(), nC.toStrings());
      }
      return result;
   }
   
   /**
    * Derives slope and intercept from the typed formula and records the result under the
    * slope-intercept key. The formula's x is replaced by the renderer's variable so that solving
    * and display use one symbol. Two solvers run on the same expression: solveFor's result becomes
    * the slope and solveForAlt's the intercept, and a null result from either becomes the rational
    * zero. Nothing happens while no formula is set.
    */
   public void solveFreeForm()
   {
      if (freeForm != null)
      {     
         int index = LineForm.SlopeIntercept.getValue();
         beginCalculation(index);
         MathDocument section = getCalculations(index);
         Variable x = new Variable(renderer.getVariableLabel(), renderer.getSolverParts());
         Numeric transformedExpression = freeForm.clone().substitute("x", x);
         
         // Simplify is applied here only when the substituted expression reports zero.
         if (transformedExpression.isZero())
         {
            transformedExpression.simplify();
         }
                  
         Numeric solution = Expression.solveFor(transformedExpression, x, false);
         Numeric solutionAlt = Expression.solveForAlt(transformedExpression, x.getSymbol(), false);

         boolean solutionZero = solution != null && solution.isZero();
         boolean altSolutionZero = solutionAlt != null && solutionAlt.isZero();
         
         // A zero result is simplified in place before it is stored, so the field keeps the
         // reduced form.
         if (solutionZero || altSolutionZero)
         {
            if (solutionZero)
            {
               solution.simplify();
            }
            
            if (altSolutionZero)
            {
               solutionAlt.simplify();
            }  
         }
                  
         coefficientA = solution == null ? new Rational(0) : solution;
         coefficientB = solutionAlt == null ? new Rational(0) : solutionAlt;         
                           
         section.addEntry(new MathEntry(buildFormText(LineForm.SlopeIntercept), 0, 0, TextStyle.NormalBold));
         endCalculation(index);
      } 
   }
   
   /**
    * Builds the line through A and B by cross-multiplying the two-point equation and records every
    * step under the slope-intercept key. It then sets either slope and intercept, with the general
    * coefficients derived from them, or, for a vertical line, the general coefficients only. Runs
    * only when all four coordinates were entered.
    */
   public void computeTwoPoints()
   {      
      if (isValid())
      {
         int index = LineForm.SlopeIntercept.getValue();         
         beginCalculation(index);         
         
         MathDocument section = getCalculations(index);
         
         section.addEntry(new MathEntry(renderer.pointDifferenceFormula())); // y - y1 / y2 - y1 = x - x1 / x2 - x1
         section.addEntry(new MathEntry(renderer.pointDifferenceFormulaWith(pointAX, pointAY, pointBX, pointBY)));
         
         // The equation is written as (x2 - x1)(y - y1) = (y2 - y1)(x - x1), which needs no
         // division and so also covers x1 = x2.
         Variable y = new Variable("y");
         Numeric xTerm0 = Expression.difference(pointBX, Expression.copyOf(pointAX)); // (x2) - (x1)
         Numeric yTerm0 = Expression.product(xTerm0, Expression.difference(y, Expression.copyOf(pointAY))); // (x2 - x1)(y - y1)
         
         Numeric xTerm1 = Expression.difference(pointBY, Expression.copyOf(pointAY)); // (y2) - (y1)        
         Variable x = new Variable(renderer.getVariableLabel());      
         Numeric yTerm1 = Expression.product(xTerm1, Expression.difference(x, Expression.copyOf(pointAX))); // (y2 - y1)(x - x1)
         section.addEntry(new MathEntry(renderer.joinEquation(yTerm0.toStrings(), yTerm1.toStrings())));
         
         // Equal x coordinates make x2 - x1 zero, so no slope exists.
         if (MathUtils.isEqual(pointAX.getValue(), pointBX.getValue()))
         {
            // prosta pionowa
            Rational a = new Rational(1);
            Rational b = new Rational(0);
            Numeric c = Expression.copyOf(pointAX);            
            // The vertical case fills only the general coefficients (1, 0 and a copy of x1) and
            // clears a and b, so later steps that need a slope see null.
            coefficientGeneralA = a;
            coefficientGeneralB = b;
            coefficientGeneralC = c;            
            coefficientA = null;
            coefficientB = null;           
            section.addEntry(new MathEntry(renderer.joinEquation(new String[]{renderer.getVariableLabel()}, pointAX.toStrings())));
         }
         else
         {
            // prosta nie jest pionowa
            Expression a = Expression.quotient(xTerm1.clone(), xTerm0.clone());
            a.simplify();
            coefficientA = a;
            Numeric b = Expression.quotient(Expression.product(xTerm1, Expression.copyOf(pointAX)), xTerm0.clone());
            b.simplify();
            b = Expression.difference(b, pointAY);
            coefficientB = b;
            
            // General coefficients are derived from a and b straight away; recalculateAll records
            // them as outputs for this form.
            computeGeneralCoefficients();
            
            // The division step is shown only when x2 - x1 is not 1, since dividing by 1 would
            // repeat the previous line.
            if (!MathUtils.isEqual(xTerm0.getValue(), 1.0))
            {
               Numeric tmp = Expression.difference(yTerm1, Expression.product(xTerm0, pointAY));
               section.addEntry(new MathEntry(renderer.joinEquationWith(Expression.product(xTerm0, y).toStrings(), tmp.toStrings(), xTerm0.toStrings())));
               section.addEntry(new MathEntry(renderer.joinEquation(y.toStrings(), formatEquation(coefficientA, coefficientB, false))));
            }
            
            section.addEntry(new MathEntry(buildFormText(LineForm.SlopeIntercept), 0, 0, TextStyle.NormalBold));   
         }                        
         
         endCalculation(index);
      }            
   }
   
   /**
    * Turns the entered general coefficients into slope and intercept by dividing by B, recording
    * the steps under the slope-intercept key. When B counts as zero the line is vertical: only the
    * solved x value is shown, and a and b are not assigned. Runs only when A, B and C were
    * entered.
    */
   public void computeSlopeIntercept()
   {  
      if (isValid())
      {
         int index = LineForm.SlopeIntercept.getValue();
         beginCalculation(index);        
         MathDocument section = getCalculations(index);
         if (coefficientGeneralB.isOperator()) // prosta pionowa
         {            
            Numeric mx = Expression.product(coefficientGeneralA, new Variable(renderer.getVariableLabel()));
            Numeric mc = Expression.copyOf(coefficientGeneralC);

            // The step dividing by A is shown only when A is not 1.
            if (!MathUtils.isEqual(coefficientGeneralA.getValue(), 1.0))
            {
               section.addEntry(new MathEntry(renderer.joinEquationWith(mx.toStrings(), mc.toStrings(), coefficientGeneralA.toStrings())));
            }
                        
            Expression x = Expression.quotient(mc, coefficientGeneralA.clone());
            x.simplify();
            section.addEntry(new MathEntry(renderer.joinEquation(new String[]{renderer.getVariableLabel()}, x.toStrings()), 0, 0, TextStyle.NormalBold));
         }
         else
         {
            // b <> 0
            coefficientA = Expression.quotient(Expression.copyOf(coefficientGeneralA), coefficientGeneralB.clone()); // a = -A/B
            coefficientA.simplify();
            coefficientB = Expression.quotient(Expression.copyOf(coefficientGeneralC), coefficientGeneralB.clone()); // b = -C/B
            coefficientB.simplify();

            // The step dividing by B is skipped when B is 1, since the equation is then already
            // solved for y.
            if (!MathUtils.isEqual(coefficientGeneralB.getValue(), 1.0))
            {
               Numeric y = Expression.product(coefficientGeneralB, new Variable("y"));
               Expression ax = new Expression(Expression.copyOf(Expression.product(coefficientGeneralA, new Variable(renderer.getVariableLabel()))), Expression.Operator.Addition);
               ax.addOperand(Expression.copyOf(coefficientGeneralC));
               ax.normalize();
               section.addEntry(new MathEntry(renderer.joinEquationWith(y.toStrings(), ax.toStrings(), coefficientGeneralB.toStrings())));
            }

            section.addEntry(new MathEntry(buildFormText(LineForm.SlopeIntercept), 0, 0, TextStyle.NormalBold));                        
         }
          
         endCalculation(index);
      }
   }   
   
   /**
    * Evaluates the line at x and records the steps under PointY's key: the function, the x value,
    * the function with x substituted, and the result. The same steps are then copied to the
    * PointYValue cell, after the PointY section has been closed. Needs x, a and b; otherwise
    * nothing changes.
    */
   public void computePointYValue()
   {
      if (pointX != null && coefficientA != null && coefficientB != null)
      {
         int index = PointY.ordinal();
         beginCalculation(index);
         pointY = Expression.difference(Expression.product(coefficientA, pointX), coefficientB); // y = ax + b
         Numeric linear = getLinearExpression();
         getCalculations(index).addEntry(new MathEntry(renderer.joinWithArg(renderer.getParts(), linear), 0, 1));
         getCalculations(index).addEntry(new MathEntry(renderer.joinWithArg(cells.termLabels(PointX.ordinal()), pointX), 0, 1));
         // The linear expression uses the renderer's variable label, so substitution is keyed by
         // that label rather than by a literal x.
         Numeric substituted = linear.substitute(renderer.getVariableLabel(), pointX);
         getCalculations(index).addEntry(new MathEntry(renderer.joinWithArg(renderer.pointXFormula(pointX).getValues(), substituted), 0, 1));
         getCalculations(index).addEntry(new MathEntry(renderer.joinWithArg(renderer.pointXFormula(pointX).getValues(), pointY)));
         endCalculation(index);
         
         // wartość funkcji pokazywana także w osobnej komórce
         int valueIndex = PointYValue.ordinal();
         beginCalculation(valueIndex);
         copyAllTerms(valueIndex, index);
         endCalculation(valueIndex);
      }
   }
   
   /**
    * Finds the zero of the line and records it under Root0's key. With a zero slope the cell shows
    * text instead of a number, infinitely many roots when b is also zero and none otherwise, and
    * root0 is not assigned. With a nonzero slope the root is formed from b and a, simplified and
    * stored through setCellContent, which sets root0 without a change notification. Without a
    * slope, a vertical line given by general coefficients has its root taken from C and A.
    */
   public void computeRoots()
   {
      int index = Root0.ordinal();
      if (coefficientA != null && coefficientB != null)
      {
         beginCalculation(index);
         if (coefficientA.isOperator())
         {
            if (coefficientB.isOperator())
            {
               String[] text = {Translator.translate("Nieskończenie wiele pierwiastków rzeczywistych")};
               getCalculations(index).addEntry(new MathEntry(text));
               setCellValues(index, text);
            }
            else
            {
               String[] text = {Translator.translate("Brak pierwiastków rzeczywistych")};
               getCalculations(index).addEntry(new MathEntry(text));
               setCellValues(index, text);
            }
         }
         else
         {
            getCalculations(index).addEntry(new MathEntry(renderer.rootFormula()));
            getCalculations(index).addEntry(new MathEntry(renderer.rootFormulaWith(coefficientA, coefficientB)));
            // Example: y = 2x - 4 has root 2, the point where the line meets the x axis.
            Expression root = new Expression(Expression.copyOf(coefficientB), Expression.Operator.Division);
            root.addOperand(coefficientA.clone());
            root.simplify();
            setCellContent(index, root);
            getCalculations(index).addEntry(new MathEntry(renderer.formatTermWithArg(index, root), 0, 0, TextStyle.NormalBold));
         }
         endCalculation(index);
      }
      else if (coefficientGeneralA != null)
      {
         // prosta pionowa w postaci ogólnej
         if (coefficientGeneralB != null && coefficientGeneralC != null && coefficientGeneralB.isOperator())
         {
            beginCalculation(index);
            Numeric root = Expression.quotient(Expression.copyOf(coefficientGeneralC), coefficientGeneralA.clone());
            root.simplify();
            setCellContent(index, root);
            getCalculations(index).addEntry(new MathEntry(renderer.formatTermWithArg(index, root), 0, 0, TextStyle.NormalBold));
            endCalculation(index);
         }
      }
   }
   
   /**
    * Validates one entered cell and returns its messages, all added with Error severity. Apart
    * from the free formula, an undefined or non-finite value is rejected before any type-specific
    * rule runs. The type rules keep the line well defined: A and B of the general form may not
    * both be zero, and in the two-points form no coordinate may make point A equal to point B.
    */
   @Override
   protected ErrorLog computeResult(int exprIndex, Numeric expr)
   {
      ErrorLog errors;
      Bounds result;
      GeometryValueType variableType = GeometryValueType.values()[exprIndex];      
      errors = new ErrorLog(exprIndex, cells.termLabels(exprIndex));
      result = new Bounds(expr.getValue());
      
      if (variableType != GeometryValueType.FreeForm)
      {
         // An undefined expression returns early, and it gets a message only if it is also not
         // numeric.
         if (Expression.isUndefined(expr))
         {
            if (!ExpressionCheck.isNumericValue(expr))
            {
               errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"))); 
            }            
            return errors;      
         }

         if (MathUtils.isNonFinite(result.getValue()))
         {
            errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"))); 
            return errors;    
         }
      }      
      
      switch (variableType)
      {
         case CoefficientGeneralA:
            // A zero A is rejected only when B already counts as zero, since Ax + By + C = 0 needs
            // at least one of them nonzero; the B case mirrors this.
            if (coefficientGeneralB != null && coefficientGeneralB.isOperator())
            {
               if (MathUtils.isEqual(result.getValue(), 0.0))
               {
                  errors.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0))); 
               }
            }
            break;
         case CoefficientGeneralB:
            if (coefficientGeneralA != null && coefficientGeneralA.isOperator())
            {
               if (MathUtils.isEqual(result.getValue(), 0.0))
               {
                  errors.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0))); 
               }
            }
            break;
         case FreeForm:     
            // The simplified copy is checked separately from the raw input. The raw input must
            // match a list of allowed terms in x and the simplified one a single allowed term, and
            // the first mismatch returns at once with the linear-formula error.
            Numeric simplified = expr.clone();            
            simplified.simplify();
            
            // sprawdź, czy poprawny format wzoru
            boolean ok = ExpressionCheck.matchesTerms(expr, "x", new Fraction(1), new Fraction(2), new Fraction(3), new Fraction(4), new Fraction(5), new Fraction(6), new Fraction(7), new Fraction(8), new Fraction(9), new Fraction(10), new Fraction(11), new Fraction(12));           
            if (!ok)
            {
               errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawny wzór funkcji liniowej")));
               return errors;
            }
            
            ok = ExpressionCheck.matchesTerms(simplified, "x", new Fraction(1));           
            if (!ok)
            {
               errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawny wzór funkcji liniowej")));
               return errors;
            }
            
            if (!ExpressionCheck.isNumericValue(expr))
            {
               errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"))); 
            }
            break;
         case PointAY: 
            // Example: with A = (1, ?) and B = (1, 3) already set, entering 3 as A's y is rejected
            // because A would coincide with B; each of the four coordinate cases checks the same
            // condition from its own side.
            if (form == LineForm.TwoPoints && pointBX != null && pointAX != null && pointBY != null)
            {
               if (MathUtils.isEqual(pointAX.getValue(), pointBX.getValue()) && MathUtils.isEqual(pointBY.getValue(), result.getValue()))
               {
                  errors.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), result.getValue()))); 
               }
            }
            break;
         case PointAX:
            if (form == LineForm.TwoPoints && pointBX != null && pointAY != null && pointBY != null)
            {
               if (MathUtils.isEqual(pointAY.getValue(), pointBY.getValue()) && MathUtils.isEqual(pointBX.getValue(), result.getValue()))
               {
                  errors.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), result.getValue()))); 
               }
            }
            break;
         case PointBY: 
            if (form == LineForm.TwoPoints && pointBX != null && pointAX != null && pointAY != null)
            {
               if (MathUtils.isEqual(pointAX.getValue(), pointBX.getValue()) && MathUtils.isEqual(pointAY.getValue(), result.getValue()))
               {
                  errors.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), result.getValue()))); 
               }
            }
            break;
         case PointBX:
            if (form == LineForm.TwoPoints && pointAX != null && pointAY != null && pointBY != null)
            {
               if (MathUtils.isEqual(pointAY.getValue(), pointBY.getValue()) && MathUtils.isEqual(pointAX.getValue(), result.getValue()))
               {
                  errors.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), result.getValue()))); 
               }
            }
            break;
      }
      
      return errors;
   }

   public LineForm getForm()
   {
      return form;
   }
   
   public Numeric getCoefficientA()
   {
      return coefficientA;
   }
   
   /**
    * Returns NaN rather than null when no slope exists, for example for a vertical line.
    */
   public double getSlopeValue()
   {
      if (coefficientA != null)
      {
         return coefficientA.getValue();
      }
      return Double.NaN;
   }
   
   /**
    * Falls back to -C/A from the general coefficients when b is null, which for a vertical line is
    * the x value where it crosses the x axis. Example: A = 2, C = 4 gives -2. Returns NaN when
    * neither is known.
    */
   public double getInterceptValue()
   {
      if (coefficientB != null)
      {
         return coefficientB.getValue();
      }
      if (coefficientGeneralA != null && coefficientGeneralB != null && coefficientGeneralC != null)
      {
         return -coefficientGeneralC.getValue() / coefficientGeneralA.getValue();
      }
      return Double.NaN;
   }
   
   public Numeric getCoefficientB()
   {
      return coefficientB;
   }
   
   public Numeric getCoefficientGeneralA()
   {
      return coefficientGeneralA;
   }
   
   public Numeric getCoefficientGeneralB()
   {
      return coefficientGeneralB;
   }
   
   public Numeric getCoefficientGeneralC()
   {
      return coefficientGeneralC;
   }
   
   /**
    * Has no per-step state to clear.
    */
   @Override
   protected void clearStep(int exprIndex) 
   {
      
   }

   /**
    * No line equation is kept per term, so null is returned.
    */
   @Override
   protected Equation getLineEquation(int termIndex)
   {
      return null;
   }

   /**
    * Ignored, matching getLineEquation.
    */
   @Override
   protected void setLineEquation(int termIndex, Equation equation)
   {
      
   }

   /**
    * No parameter line is kept per term, so null is returned.
    */
   @Override
   protected TermTriple getParamLine(int termIndex)
   {
      return null;
   }

   /**
    * Rewrites y = ax + b as Ax + By + C = 0 with B fixed at 1 or -1, chosen by the slope's sign.
    * Example: a = 2, b = 3 gives A = 2, B = -1, C = 3, that is 2x - y + 3 = 0, which is y = 2x +
    * 3. A slope that counts as zero gives A = 0 and B = 1. Nothing happens when a or b is null.
    */
   public void computeGeneralCoefficients()
   {
      if (coefficientA != null && coefficientB != null)
      {
         if (coefficientA.isOperator())
         {
            // prosta pozioma
            coefficientGeneralA = new Rational(0);
            coefficientGeneralB = new Rational(1);
            coefficientGeneralC = Expression.copyOf(coefficientB);
         }
         else if (MathUtils.isLess(coefficientA.getValue(), 0.0))
         {
            coefficientGeneralA = Expression.copyOf(coefficientA);
            coefficientGeneralB = new Rational(1);
            coefficientGeneralC = Expression.copyOf(coefficientB);
         }
         else
         {
            // a > 0
            coefficientGeneralA = coefficientA.clone();
            coefficientGeneralB = new Rational(-1);
            coefficientGeneralC = coefficientB.clone();
         }
      }
   }

   /**
    * The header is the line written in the tool's own form.
    */
   @Override
   public String[] getHeaders()
   {
      return buildFormText(form);
   }
   
   public Numeric getPointAX()
   {
      return pointAX;
   }

   public Numeric getPointAY()
   {
      return pointAY;
   }

   public Numeric getPointBX()
   {
      return pointBX;
   }

   public Numeric getPointBY()
   {
      return pointBY;
   }

   /**
    * Does nothing; the value is set through evaluate or setPointX(Numeric).
    */
   @Override
   public void setPointX(int exprIndex, Numeric expr)
   {
   }

   public Numeric getPointX()
   {
      return pointX;
   }

   public Numeric getPointY()
   {
      return pointY;
   }

   public Numeric getRoot0()
   {
      return root0;
   }

   /**
    * Slope-intercept text without the function name in front.
    */
   public String[] getEquationText()
   {
      return buildEquationText(coefficientA, coefficientB, false, null);
   }

   public String[] formatEquation(Numeric a, Numeric b, boolean withParts)
   {
      return buildEquationText(a, b, withParts, null);
   }

   /**
    * Builds a·x + b as display text, using placeholder variables with the cells' term display for
    * any null coefficient. The argument defaults to the renderer's variable, and passing x shows
    * the expression at that value. With withParts the function name is joined in front.
    */
   public String[] buildEquationText(Numeric a, Numeric b, boolean withParts, Numeric x)
   {
      Numeric slope;
      if (a == null)
      {
         Variable temp = new Variable("A");
         temp.setValues(cells.termValues(CoefficientA.ordinal()));
         slope = temp;
      }
      else
      {
         slope = a.clone();
      }
      Numeric argument = x == null ? new Variable(renderer.getVariableLabel(), renderer.getSolverParts()) : x.clone();
      Expression ax = new Expression(slope, Expression.Operator.Multiplication);
      ax.addOperand(argument);
      ax.normalize();
      
      Numeric intercept;
      if (b == null)
      {
         Variable temp = new Variable("B");
         temp.setValues(cells.termValues(CoefficientB.ordinal()));
         intercept = temp;
      }
      else
      {
         intercept = b.clone();
      }
      Expression sum = new Expression(ax, Expression.Operator.Addition);
      sum.addOperand(intercept); // ax + b
      sum.normalize();
      
      if (withParts)
      {
         return renderer.joinWithArg(renderer.getParts(), sum);
      }
      return sum.toStrings();
   }

   /**
    * Returns a·x + b as an expression over the renderer's variable, or null until both
    * coefficients exist; computePointYValue substitutes into it.
    */
   public Numeric getLinearExpression()
   {
      if (coefficientA != null && coefficientB != null)
      {         
         Variable x = new Variable(renderer.getVariableLabel());
         x.setValues(renderer.getSolverParts());       
         Expression mult = new Expression(coefficientA.clone(), Expression.Operator.Multiplication);
         mult.addOperand(x);
         mult.normalize();
         Expression sum = new Expression(mult, Expression.Operator.Addition);
         sum.addOperand(coefficientB.clone());
         sum.normalize();
         return sum;
      }
      return null;
   }

   /**
    * Each setter swaps the field and reports the new and old values through notifyCellChanged;
    * setCellContent below writes fields without that notification.
    */
   public void setCoefficientA(Numeric expr)
   {
      Numeric old = coefficientA;
      coefficientA = expr;
      notifyCellChanged(CoefficientA.ordinal(), coefficientA, old);
   }
   
   public void setCoefficientB(Numeric expr)
   {
      Numeric old = coefficientB;
      coefficientB = expr;
      notifyCellChanged(CoefficientB.ordinal(), coefficientB, old);
   }

   public void setCoefficientGeneralA(Numeric expr)
   {
      Numeric old = coefficientGeneralA;
      coefficientGeneralA = expr;
      notifyCellChanged(CoefficientGeneralA.ordinal(), coefficientGeneralA, old);
   }
   
   public void setCoefficientGeneralB(Numeric expr)
   {
      Numeric old = coefficientGeneralB;
      coefficientGeneralB = expr;
      notifyCellChanged(CoefficientGeneralB.ordinal(), coefficientGeneralB, old);
   }

   public void setCoefficientGeneralC(Numeric expr)
   {
      Numeric old = coefficientGeneralC;
      coefficientGeneralC = expr;
      notifyCellChanged(CoefficientGeneralC.ordinal(), coefficientGeneralC, old);
   }

   public void setPointAX(Numeric expr)
   {
      Numeric old = pointAX;
      pointAX = expr;
      notifyCellChanged(PointAX.ordinal(), pointAX, old);
   }
   
   public void setPointAY(Numeric expr)
   {
      Numeric old = pointAY;
      pointAY = expr;
      notifyCellChanged(PointAY.ordinal(), pointAY, old);
   }
   
   public void setPointBX(Numeric expr)
   {
      Numeric old = pointBX;
      pointBX = expr;
      notifyCellChanged(PointBX.ordinal(), pointBX, old);
   }
   
   public void setPointBY(Numeric expr)
   {
      Numeric old = pointBY;
      pointBY = expr;
      notifyCellChanged(PointBY.ordinal(), pointBY, old);
   }
   
   public void setPointX(Numeric expr)
   {
      Numeric old = pointX;
      pointX = expr;
      notifyCellChanged(PointX.ordinal(), pointX, old);
   }

   public void setPointY(Numeric expr)
   {
      Numeric old = pointY;
      pointY = expr;
      notifyCellChanged(PointY.ordinal(), pointY, old);
   }

   /**
    * Maps a cell index to its field; PointY and PointYValue share pointY, and a type without a
    * case returns null.
    */
   @Override
   public Numeric getCellContent(int exprIndex)
   {
      GeometryValueType type = GeometryValueType.values()[exprIndex];
      switch (type)
      {
         case CoefficientA:
            return getCoefficientA();
         case CoefficientB:
            return getCoefficientB();
         case PointX:
            return getPointX();
         case PointY:
         case PointYValue:
            return getPointY();
         case PointAX:
            return getPointAX();
         case PointAY:
            return getPointAY();
         case Root0:
            return getRoot0();
         case CoefficientGeneralA:
            return getCoefficientGeneralA();
         case CoefficientGeneralB:
            return getCoefficientGeneralB();
         case CoefficientGeneralC:
            return getCoefficientGeneralC();
         case PointBX:
            return getPointBX();
         case PointBY:
            return getPointBY();
         case FreeForm:
            return getFreeForm();
         default:
            return null;
      }            
   }
   
   /**
    * Writes a field without notification; used for derived values and by resetSections to clear
    * outputs. Types without a case are ignored.
    */
   @Override
   public void setCellContent(int exprIndex, Numeric expr)
   {
      GeometryValueType type = GeometryValueType.values()[exprIndex];
      switch (type)
      {
         case CoefficientA:
            coefficientA = expr;
            break;
         case CoefficientB:
            coefficientB = expr;
            break;
         case PointAX:
            pointAX = expr;
            break;
         case PointAY:
            pointAY = expr;
            break;
         case PointX:
            pointX = expr;
            break;
         case PointY:
            pointY = expr;
            break;
         case Root0:
            root0 = expr;
            break;
         case CoefficientGeneralA:
            coefficientGeneralA = expr;
            break;
         case CoefficientGeneralB:
            coefficientGeneralB = expr;
            break;
         case CoefficientGeneralC:
            coefficientGeneralC = expr;
            break;
         case PointBX:
            pointBX = expr;
            break;
         case PointBY:
            pointBY = expr;
            break;
         case MidpointX:
            midpointX = expr;
            break;
         case MidpointY:
            midpointY = expr;
            break;
         case FreeForm:
            freeForm = expr;
            break;
         default:
            break;
      }
   }
   
   /**
    * Entry point for a user edit. A non-null value is first refreshed and validated by
    * replaceCell, and a failed log is returned without storing anything. Otherwise the matching
    * setter stores the value, a null value clearing the field, and null is returned.
    */
   @Override
   public ErrorLog evaluate(int exprIndex, Numeric expr)
   {
      ErrorLog errors = null;
      GeometryValueType type = GeometryValueType.values()[exprIndex];

      if (isCellUsableStrict(expr))
      {
         refreshCell(exprIndex);
         errors = replaceCell(exprIndex, expr);
         if (errors.isFailed()) return errors;
      } 
      
      switch (type)
      {
         case CoefficientA:
            setCoefficientA(expr);
            break;
         case CoefficientB:
            setCoefficientB(expr);
            break;
         case PointX:
            setPointX(expr);
            break;
         case PointY:
            setPointY(expr);
            break;
         case PointAX:
            setPointAX(expr);
            break;
         case PointAY:
            setPointAY(expr);
            break;
         case Root0:
            setRoot0(expr);
            break;
         case CoefficientGeneralA:
            setCoefficientGeneralA(expr);
            break;
         case CoefficientGeneralB:
            setCoefficientGeneralB(expr);
            break;
         case CoefficientGeneralC:
            setCoefficientGeneralC(expr);            
            break;
         case PointBX:
            setPointBX(expr);
            break;
         case PointBY:
            setPointBY(expr);
            break;
         case FreeForm:
            setFreeForm(expr);
            break;
         default:
            break;
      }
      
      return null;
   }

   public void setRoot0(Numeric expr)
   {
      Numeric old = root0;
      root0 = expr;
      notifyCellChanged(Root0.ordinal(), root0, old);
   }

   /**
    * Tells whether every input the form needs was entered: a and b, A B and C, the four
    * coordinates, or the formula. Only inputs count, not derived outputs.
    */
   @Override
   public boolean isValid()
   {
      boolean valid = true;            
      
      if (form == LineForm.SlopeIntercept)
      {
         if (!inputs.contains(CoefficientA.ordinal()))
         {
            valid = false;
         }        
         else if (!inputs.contains(CoefficientB.ordinal()))
         {
            valid = false;
         }
      }
      else if (form == LineForm.General)
      {
         if (!inputs.contains(CoefficientGeneralA.ordinal()))
         {
            valid = false;
         }
         else if (!inputs.contains(CoefficientGeneralB.ordinal()))
         {
            valid = false;
         }
         else if (!inputs.contains(CoefficientGeneralC.ordinal()))
         {
            valid = false;
         }
      }
      else if (form == LineForm.TwoPoints)
      {        
         if (!inputs.contains(PointAX.ordinal()))
         {            
            valid = false;
         }
         else if (!inputs.contains(PointAY.ordinal()))
         {
            valid = false;
         } 
         else if (!inputs.contains(PointBX.ordinal()))
         {
            valid = false;
         } 
         else if (!inputs.contains(PointBY.ordinal()))
         {
            valid = false;
         } 
      }
      else
      {
         // FreeForm
         valid = inputs.contains(FreeForm.ordinal());
      }
      
      return valid;
   }

   /**
    * Computes the midpoint of AB into midpointX and midpointY and returns its steps; buildResults
    * relies on this running before the bisector is built. An empty section is returned while
    * inputs are incomplete.
    */
   public MathDocument buildMidpoint()
   {      
      MathDocument section = new MathDocument();
      
      if (isValid())
      {
         section.addEntry(new MathEntry(renderer.midpointFormula()));
         section.addEntry(new MathEntry(renderer.midpointFormulaWith(pointAX, pointAY, pointBX, pointBY)));
         
         midpointX = Expression.product(Expression.difference(pointAX, pointBX), new Rational(1, 2)); // (xA + xB)/2     
         midpointY = Expression.product(Expression.difference(pointAY, pointBY), new Rational(1,2)); // (yA + yB)/2
         section.addEntry(new MathEntry(renderer.buildPairEquationNumeric(Midpoint.ordinal(), midpointX, midpointY), 0, 0, TextStyle.NormalBold));
      }
      
      return section;
   }
   
   /**
    * Builds the line perpendicular to this one through the given point, with steps. The
    * perpendicular slope is -1/a, and the new intercept b1 follows from putting the point into y =
    * m·x + b1; for example a = 2 gives m = -1/2. A null slope gives a horizontal result through
    * the point, and a slope that counts as zero a vertical one. Without the point only the general
    * pattern is shown, plus a prompt when the point is A.
    */
   public MathDocument buildPerpendicularLine(int pointIndex, Numeric x, Numeric y)
   {  
      MathDocument section = new MathDocument();
      
      if (isValid())
      {
         Variable b = new Variable("b");
         b.setValues(new String[]{Translator.translate("b"), SUBSTART, "1", SUBEND});
                  
         section.appendEntry(new MathEntry(renderer.lineCoefficientFormula(pointIndex, null, b)));
         
         if (x != null && y != null)
         {
            section.appendEntry(new MathEntry(renderer.buildPairEquationNumeric(pointIndex, x, y)));
            
            if (coefficientA == null)
            {
               // prosta pozioma
               section.appendEntry(new MathEntry(renderer.formatTermAgainst(PointY.ordinal(), y.toStrings()), 0, 0, TextStyle.NormalBold));
            }
            else if (!coefficientA.isOperator())
            {
               // The first entry shows the substitution before simplifying; m is simplified only
               // afterwards, so both forms appear.
               Expression m = Expression.quotient(new Rational(-1), coefficientA.clone());                              
               Expression xm = new Expression(m, Expression.Operator.Multiplication);
               xm.addOperand(x.clone());
               
               Expression temp = new Expression(xm, Expression.Operator.Addition);
               temp.addOperand(b.clone());
               section.appendEntry(new MathEntry(renderer.joinWithArg(y.toStrings(), temp)));
                                                         
               m.simplify();
               Numeric mx = Expression.product(m, x);
               temp = new Expression(mx, Expression.Operator.Addition);
               temp.addOperand(b.clone());
               temp.normalize();           
               section.appendEntry(new MathEntry(renderer.joinEquation(y.toStrings(), temp.toStrings())));
               
               Numeric c = Expression.difference(y, Expression.copyOf(mx));                                 
               section.appendEntry(new MathEntry(renderer.joinEquation(b.toStrings(), c.toStrings())));
               
               section.appendEntry(new MathEntry(renderer.formatTermAgainst(PointY.ordinal(), formatEquation(m, c, false)), 0, 0, TextStyle.NormalBold));               
            }
            else
            {
               // prosta pionowa
               section.appendEntry(new MathEntry(renderer.formatTermAgainst(PointX.ordinal(), x.toStrings()), 0, 0, TextStyle.NormalBold));
            }
         }
         else
         {        
            if (coefficientA != null)
            {
               if (coefficientA.isOperator())
               {
                  // prosta pionowa
                  section.appendEntry(new MathEntry(renderer.formatTermPart(PointX.ordinal(), renderer.getXCoordinate(pointIndex)))); // x_P
               }
               else
               {
                  // Without a point the perpendicular slope is still shown, with b1 left symbolic.
                  Expression a = Expression.quotient(new Rational(-1), coefficientA.clone());
                  a.simplify();                                      
                  section.appendEntry(new MathEntry(renderer.formatTermAgainst(PointY.ordinal(), formatEquation(a, b, false))));               
               }
            }
            if (pointIndex == PointA.ordinal())
            {
               section.appendEntry(new MathEntry(new String[]{Translator.translate("Podaj współrzędne punktu") + " A"}));
            }
         }
      }
      
      return section;
   }
   
   /**
    * Builds the line parallel to this one through point A: the same slope a, with b1 found by
    * putting A into y = a·x + b1. Without a slope the result is x = x_A. Without A only the
    * pattern and a prompt for A are shown.
    */
   public MathDocument buildParallelLine()
   {  
      MathDocument section = new MathDocument();
      
      if (isValid())
      {
         Variable b = new Variable("b");
         b.setValues(new String[]{Translator.translate("b"), SUBSTART, "1", SUBEND});
         
         section.appendEntry(new MathEntry(renderer.lineYFormula(null, b)));
         
         if (pointAX != null && pointAY != null)
         {
            section.appendEntry(new MathEntry(renderer.buildPairEquationNumeric(PointA.ordinal(), pointAX, pointAY)));

            if (coefficientA != null)
            {
               Expression ax = new Expression(coefficientA.clone(), Expression.Operator.Multiplication);
               ax.addOperand(pointAX.clone());
               
               Expression temp = new Expression(ax, Expression.Operator.Addition);
               temp.addOperand(b.clone());
               section.appendEntry(new MathEntry(renderer.joinWithArg(pointAY.toStrings(), temp)));
               
               Numeric y = Expression.product(coefficientA, pointAX);
               temp = new Expression(y, Expression.Operator.Addition);
               temp.addOperand(b.clone());
               temp.normalize();

               section.appendEntry(new MathEntry(renderer.joinEquation(pointAY.toStrings(), temp.toStrings())));

               Numeric c = Expression.difference(pointAY, Expression.copyOf(Expression.product(coefficientA, pointAX)));                              
               section.appendEntry(new MathEntry(renderer.joinEquation(b.toStrings(), c.toStrings())));

               section.appendEntry(new MathEntry(renderer.formatTermAgainst(PointY.ordinal(), formatEquation(coefficientA, c, false)), 0, 0, TextStyle.NormalBold));
            }
            else
            {
               section.appendEntry(new MathEntry(renderer.formatTermAgainst(PointX.ordinal(), pointAX.toStrings()), 0, 0, TextStyle.NormalBold));
            }
         }
         else
         {         
            // A null slope leaves only the prompt.
            if (coefficientA != null)
            {                       
               section.appendEntry(new MathEntry(renderer.formatTermAgainst(PointY.ordinal(), formatEquation(coefficientA, b, false)))); // y = ax + b
            }
            section.appendEntry(new MathEntry(new String[]{Translator.translate("Podaj współrzędne punktu") + " A"}));            
         }                  
      }
      
      return section;
   }
   
   /**
    * Builds the point-to-line distance for point A from the general coefficients, showing the
    * formula, the point and the substituted formula, then the distance. Returns null when A has no
    * coordinates.
    */
   public MathDocument buildDistanceToLine()
   {
      MathDocument section = null;
      
      if (pointAX != null && pointAY != null)
      {      
         section = new MathDocument();
         section.appendEntry(new MathEntry(renderer.distanceToLineFormula()));
         section.appendEntry(new MathEntry(renderer.buildPairEquationNumeric(PointA.ordinal(), pointAX, pointAY)));         
         section.appendEntry(new MathEntry(renderer.distanceToLineFormulaWith(pointAX, pointAY, coefficientGeneralA, coefficientGeneralB, coefficientGeneralC)));
         
         Numeric distance = getDistanceExpression();                           
                 
         // The unsimplified distance is shown first, and simplify then runs on the same object, so
         // the two entries show it before and after.
         section.appendEntry(new MathEntry(renderer.formatTermAgainst(DistanceFromPointToLine.ordinal(), distance.toStrings()))); 
         distance.simplify();
         section.appendEntry(new MathEntry(renderer.formatTermAgainst(DistanceFromPointToLine.ordinal(), distance.toStrings()), 0, 0, TextStyle.NormalBold));                
      }
      
      return section;
   }
   
   /**
    * Forms the numerator from A·x_A + B·y_A + C over the square root of A² + B², the root taken by
    * raising the simplified sum to the power 1/2. Example: A = 3, B = 4 gives 9 + 16 = 25 and a
    * denominator of 5.
    */
   public Numeric getDistanceExpression()
   {
      Numeric base = Expression.sum(
            Expression.product(coefficientGeneralA, pointAX),            
            Expression.product(coefficientGeneralB, pointAY),
            coefficientGeneralC);
      
      if (MathUtils.isLess(base.getValue(), 0.0))
      {
         base = Expression.copyOf(base);
      }
      
      Expression denominator = new Expression(Expression.power(coefficientGeneralA, new Fraction(2)), Expression.Operator.Addition);          
      denominator.addOperand(Expression.power(coefficientGeneralB, new Fraction(2)));
      denominator.simplify();
      denominator.multiplyExponent(new Fraction(1, 2));
      
      // Represent distance = |Ax + By + C| / (A^2 + B^2)^(1/2)
      Numeric distance = Expression.quotient(base, denominator);   
      return distance;
   }
   
   /**
    * Distance between A and B as the square root of (x2 - x1)² + (y2 - y1)², with the root again
    * applied as exponent 1/2 after simplifying. Example: A = (1, 2), B = (4, 6) gives 9 + 16 = 25
    * and a distance of 5.
    */
   public MathDocument buildDistanceBetweenPoints()
   {
      MathDocument section = new MathDocument();
      
      if (isValid())
      {
         section.addEntry(new MathEntry(renderer.distanceBetweenPointsFormula()));
         section.addEntry(new MathEntry(renderer.distanceBetweenPointsFormulaWith(pointAX, pointAY, pointBX, pointBY)));
         
         Numeric diffX = Expression.difference(pointBX, Expression.copyOf(pointAX));
         Numeric diffY = Expression.difference(pointBY, Expression.copyOf(pointAY));
         Expression d = new Expression(Expression.power(diffX, new Fraction(2)), Expression.Operator.Addition);          
         d.addOperand(Expression.power(diffY, new Fraction(2)));
         d.simplify();
         d.multiplyExponent(new Fraction(1, 2));
         section.addEntry(new MathEntry(renderer.formatTermAgainst(DistanceBetweenTwoPoints.ordinal(), d.toStrings()), 0, 0, TextStyle.NormalBold));                
      }
      
      return section;
   }
   
   /**
    * The general coefficients rendered as an equation, laid out as buildYExpression describes.
    */
   public String[] getYExpression()
   {
      return buildYExpression(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC);
   }

   /**
    * Every form allows editing except the free form.
    */
   @Override
   public boolean allowsEditing()
   {
      return form != LineForm.FreeForm;
   }

   public Numeric getFreeForm()
   { 
      return freeForm;
   }   

   public void setFreeForm(Numeric expr)
   {
      Numeric old = freeForm;
      freeForm = expr;
      notifyCellChanged(FreeForm.ordinal(), freeForm, old);
   }

   /**
    * Builds Ax + By + C = 0 as text, using placeholder variables with the cells' term display for
    * any null coefficient, so the pattern can be shown before values exist.
    */
   public String[] buildGeneralExpression(Numeric a, Numeric b, Numeric c)
   {
      Numeric left;      
      if (a == null)
      {
         Variable temp = new Variable("A");
         temp.setValues(cells.termValues(CoefficientGeneralA.ordinal()));
         left = temp;
      }
      else
      {
         left = a.clone();
      }
      Variable x = new Variable(renderer.getVariableLabel(), renderer.getSolverParts());
      Expression.Operator multiplication = Expression.Operator.Multiplication;
      Expression ax = new Expression(left, multiplication);
      ax.addOperand(x.clone());
      ax.normalize();
                              
      Numeric middle;      
      if (b == null)
      {
         Variable temp = new Variable("B");
         temp.setValues(cells.termValues(CoefficientGeneralB.ordinal()));
         middle = temp;
      }
      else
      {
         middle = b.clone();
      }
      Variable y = new Variable("y", cells.termValues(PointY.ordinal()));
      Expression by = new Expression(middle, multiplication);
      by.addOperand(y.clone());
      by.normalize();
      
      Numeric right;      
      if (c == null)
      {
         Variable temp = new Variable("C");
         temp.setValues(cells.termValues(CoefficientGeneralC.ordinal()));
         right = temp;
      }
      else
      {
         right = c.clone();
      }
                  
      Expression general = new Expression(ax, Expression.Operator.Addition);
      general.addOperand(by);
      general.addOperand(right); // Ax + By + C
      general.normalize();
      
      return renderer.joinEquation(general.toStrings(), new Rational(0).toStrings());
   }

   /**
    * True only when slope and intercept both exist and lie strictly inside plus or minus 100000; a
    * vertical line from two points, whose slope is null, is not complete.
    */
   @Override
   public boolean isComplete()
   {
      boolean result = coefficientA != null && coefficientB != null 
         && isWithinLimit(coefficientA.getValue()) && isWithinLimit(coefficientB.getValue());
      return result;  
   }

   @Override
   public GeometryFormulas getEquationBuilder()
   {
      return renderer;
   }   

   /**
    * Only the free form offers symbols for typing, a constant and the variable x; other forms
    * return null.
    */
   @Override
   public ArrayList<ExpressionToken> getAvailableSymbols()
   {
      ArrayList<ExpressionToken> result = null;
      
      if (form == LineForm.FreeForm)
      {
         result = new ArrayList<>();
         result.add(ExpressionToken.Constant);
         result.add(ExpressionToken.VariableX);                 
      }
      
      return result;
   }   

   @Override
   public boolean supportsRecursion()
   {
      return form == LineForm.FreeForm;
   }

   /**
    * Clears every derived field, and its shown values where any are set, before the base reset, so
    * a later recalculation starts from the inputs alone; input fields are kept.
    */
   @Override
   public void resetSections()
   {
      for (int index : outputs)
      {
         setCellContent(index, null);
         if (getValueStrings(index) != null) setCellValues(index, null);
      }
      super.resetSections();
   }

   /**
    * Drops entered and derived values alike, then lets the base class clear its own state.
    */
   @Override
   public void clear()
   {
      coefficientA = null;
      coefficientB = null;
      pointAX = null;
      pointAY = null;
      root0 = null;
      pointX = null;
      pointY = null;
      coefficientGeneralA = null;
      coefficientGeneralB = null;
      coefficientGeneralC = null;
      pointBX = null;
      pointBY = null;
      midpointX = null;
      midpointY = null;
      freeForm = null;
      super.clear();
   }
}
