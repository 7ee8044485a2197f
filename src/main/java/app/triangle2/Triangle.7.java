package app.triangle2;

import java.util.ArrayList;
import java.util.Arrays;

import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.Variable;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.geometry.theorem.TheoremLabels;

/*
 * Triangle figure: holds the solver loop that derives the unknown sides, angles and
 * other properties of a triangle, and the right-triangle median and isosceles-half helpers.
 */
public class Triangle extends Figure {
   public enum TriangleType {
      Undetermined, Equilateral, Isosceles,
      HalfEquilateral, HalfSquare
   }

   private Numeric baseValue;
   private Numeric cachedValue;
   private Numeric storedValue;
   private TriangleClass angleType; // It is the internal angle type
   protected TriangleType triangleType;
   private Numeric previousValue;
   private Numeric lastValue;
   private Numeric halfValue;
   TriangleFormulas3 formulas;
   private Triangle halfTriangle;
   private TriangleProperty focusSide;
   private Variable variable;
   private Numeric auxiliaryValue;
   private Numeric savedValue;
   private Numeric tempValue;
   private final ShapeType type;

   @Override
   protected void recalculateAll() {
      boolean flag;
      boolean progress;
      boolean targetSolved = false;
      ArrayList<Integer> known = null;
      TriangleProperty property;

      // The Pythagorean-theorem shape skips the solver loop entirely and derives only its next
      // value.
      if (type == ShapeType.PythagoreanTheorem) {
         deriveNextValue();
         return;
      }

      prepareCalculations();

      // The input lists are cloned so that adding derived indices never changes enteredIndices or
      // postponedIndices themselves.
      known = (ArrayList<Integer>) enteredIndices.clone(); // We start with entered values
      if (focusSide != null) {
         flag = determineTriangleKind();

         // If the focus property is already solvable from the entered values alone, it is output
         // directly and nothing else is derived.
         if (isSolvable(focusSide, known)) {
            addOutput(focusSide.ordinal());
            return;
         }
      } else {
         flag = false;
      }

      // Postponed indices count as known for solvability, but they stay out of known2 until an
      // angle branch or the end of the pass adds them.
      ArrayList<Integer> deferred = (ArrayList<Integer>) postponedIndices.clone();
      ArrayList<Integer> known3 = new ArrayList<Integer>();
      known.addAll(deferred);

      // known holds everything usable for solving, while known2 holds only the indices already
      // output or promoted; completeVertices works from known2.
      ArrayList<Integer> known2 = (ArrayList<Integer>) known.clone();

      // Each pass tries every property once; the loop repeats only while a pass produced a new
      // output or re-queued deferred angles.
      do {
         progress = false;

         // The triangle kind is re-checked before each property, because a value found earlier in
         // the same pass may settle it.
         if (!flag) {
            flag = determineTriangleKind();
         }
         if (flag) {
            known.addAll(completeVertices(known2));
         }

         // An angle already deferred in this run (known3) or postponed earlier is not tried again
         // here.
         if (known3.contains(TriangleProperty.Alpha.ordinal()) == false
               && postponedIndices.contains(TriangleProperty.Alpha.ordinal()) == false) {
            property = TriangleProperty.Alpha;
            if (isSolvable(property, known)) {
               int i = property.ordinal();
               // Alpha is output now only if its value is a standard angle, or the shape is
               // isosceles or right, and Beta is not the focus. Otherwise it is deferred to known3
               // so that properties derivable without it are output first.
               if ((isStandardAngle(getCellContent(i).getValue()) == true
                     || type == ShapeType.IsoscelesTriangle || type == ShapeType.RightTriangle)
                     && focusSide != TriangleProperty.Beta) {
                  addOutput(i);
                  addKnownIndex(known2, i);
                  progress = true;
               } else { // Angle is not standard
                  known3.add(i);
               }

               // For the sine theorem, the angle counts as known even when its output was
               // deferred, and postponed sibling angles are promoted along with it.
               if (type == ShapeType.SineTheorem) {
                  if (known2.contains(property.ordinal()) == false) {
                     addKnownIndex(known2, property.ordinal());
                  }
                  if (postponedIndices.contains(TriangleProperty.Beta.ordinal())
                        && known2.contains(TriangleProperty.Beta.ordinal()) == false) {
                     addKnownIndex(known2, TriangleProperty.Beta.ordinal());
                  }
                  if (postponedIndices.contains(TriangleProperty.Gamma.ordinal())
                        && known2.contains(TriangleProperty.Gamma.ordinal()) == false) {
                     addKnownIndex(known2, TriangleProperty.Gamma.ordinal());
                  }
               }
            }
         }

         if (!flag) {
            flag = determineTriangleKind();
         }
         if (flag) {
            known.addAll(completeVertices(known2));
         }

         if (known3.contains(TriangleProperty.Beta.ordinal()) == false
               && postponedIndices.contains(TriangleProperty.Beta.ordinal()) == false) {
            property = TriangleProperty.Beta;
            if (isSolvable(property, known)) {
               // Unlike Alpha, Beta is not held back when it is the focus.
               if (isStandardAngle(getCellContent(property.ordinal()).getValue()) == true
                     || type == ShapeType.IsoscelesTriangle || type == ShapeType.RightTriangle) {
                  int i = property.ordinal();
                  addOutput(i);
                  progress = true;
                  addKnownIndex(known2, i);
               } else {
                  known3.add(property.ordinal());
               }
               if (type == ShapeType.SineTheorem) {
                  if (known2.contains(property.ordinal()) == false) {
                     addKnownIndex(known2, property.ordinal());
                  }
                  if (postponedIndices.contains(TriangleProperty.Alpha.ordinal())
                        && known2.contains(TriangleProperty.Alpha.ordinal()) == false) {
                     addKnownIndex(known2, TriangleProperty.Alpha.ordinal());
                  }
                  if (postponedIndices.contains(TriangleProperty.Gamma.ordinal())
                        && known2.contains(TriangleProperty.Gamma.ordinal()) == false) {
                     addKnownIndex(known2, TriangleProperty.Gamma.ordinal());
                  }
               }
            }
         }

         if (!flag) {
            flag = determineTriangleKind();
         }
         if (flag) {
            known.addAll(completeVertices(known2));
         }

         if (known3.contains(TriangleProperty.Gamma.ordinal()) == false
               && postponedIndices.contains(TriangleProperty.Gamma.ordinal()) == false) {
            property = TriangleProperty.Gamma;
            if (isSolvable(property, known)) {
               int i = property.ordinal();
               // Gamma is output early only when its value is standard; isosceles and right shapes
               // get no exception here.
               if (isStandardAngle(getCellContent(i).getValue()) == true) {
                  addOutput(i);
                  progress = true;
                  addKnownIndex(known2, i);
               } else {
                  known3.add(property.ordinal());
               }
            }
         }
         if (!flag) {
            flag = determineTriangleKind();
         }
         if (flag) {
            known.addAll(completeVertices(known2));
         }
         property = focusSide;
         // Reaching the focus property ends the loop after this pass. The remaining properties are
         // not derived and deferred angles are not retried.
         if (property != null && isSolvable(property, known)) {
            // The requested property is found: stop solving
            addOutput(focusSide.ordinal());
            targetSolved = true;
            progress = false;
         }

         // Sides come before area, perimeter, heights, medians and radii, because those usually
         // depend on the sides.
         if (targetSolved == false) {
            property = TriangleProperty.SideA;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }

            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }
            property = TriangleProperty.SideB;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }

            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }
            property = TriangleProperty.SideC;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.Area;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }

            property = TriangleProperty.Perimeter;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.HeightA;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.HeightB;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.HeightC;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }

            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.MedianA;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.MedianB;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.MedianC;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.Inradius;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.Circumradius;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.SideCSegmentToSideA;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            property = TriangleProperty.SideCSegmentToSideB;
            if (isSolvable(property, known) == true) {
               addOutput(property.ordinal());
               addKnownIndex(known2, property.ordinal());
               progress = true;
            }
            if (!flag) {
               flag = determineTriangleKind();
            }
            if (flag) {
               known.addAll(completeVertices(known2));
            }

            // Sine and cosine values are derived only for the matching theorem shape.
            if (type == ShapeType.SineTheorem) {
               property = TriangleProperty.SineAlpha;
               if (isSolvable(property, known) == true) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
               property = TriangleProperty.SineBeta;
               if (isSolvable(property, known) == true) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
               property = TriangleProperty.SineGamma;
               if (isSolvable(property, known)) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
            } else if (type == ShapeType.CosineTheorem) {
               property = TriangleProperty.CosineAlpha;
               if (isSolvable(property, known) == true) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
               property = TriangleProperty.CosineBeta;
               if (isSolvable(property, known) == true) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
               property = TriangleProperty.CosineGamma;
               if (isSolvable(property, known) == true) {
                  addOutput(property.ordinal());
                  addKnownIndex(known2, property.ordinal());
                  progress = true;
               }
            }

            // Nothing new was found: retry with the postponed non-standard angles
            if (progress == false) {
               // If deferred non-standard angles exist, they are moved into postponedIndices and
               // the loop runs again. On that pass the guards skip them as angles, while known
               // treats them as solved. When known3 is empty the loop ends.
               if (known3.size() > 0) {
                  postponedIndices.addAll((ArrayList<Integer>) known3.clone());
                  known3.clear();
                  progress = true;
               }
            }

            // Postponed indices are merged into known every pass, so known can hold duplicates;
            // this code only checks membership with contains.
            known.addAll((ArrayList<Integer>) postponedIndices.clone());
         }
      } while (progress == true);
   }

   /**
    * Finds pTarget in a right triangle from a median and one side, using a helper triangle built
    * on the median. It does nothing unless the angle type is Right and the formulas are
    * RightTriangleFormulas.
    */
   public void applyRightMedian(TriangleProperty pTarget, TriangleProperty pMedian) {
      if (angleType != TriangleClass.Right || !(formulas instanceof RightTriangleFormulas)) {
         return;
      }
      RightTriangleFormulas solver = (RightTriangleFormulas) formulas;
      TriangleProperty medianSide;
      TriangleProperty knownSide;
      SolutionMethod method;

      // Any median other than MedianA or MedianB is treated as MedianC.
      if (pMedian == TriangleProperty.MedianA)
         medianSide = TriangleProperty.SideA;
      else if (pMedian == TriangleProperty.MedianB)
         medianSide = TriangleProperty.SideB;
      else
         medianSide = TriangleProperty.SideC;

      // Pick other leg
      if (medianSide == solver.getLegA()) {
         knownSide = solver.getLegB();
      } else {
         knownSide = solver.getLegA();
      }

      // If the target is not the median's own side, the median's side is the given value. The
      // helper then receives half of it, as computed below.
      if (medianSide != pTarget) {
         knownSide = medianSide;
      }

      if (pMedian == TriangleProperty.MedianA) {
         method = SolutionMethod.RightTriangleByMedianA;
      } else if (pMedian == TriangleProperty.MedianB) {
         method = SolutionMethod.RightTriangleByMedianB;
      } else {
         // MedianC has no exercise method, so no exercise entry is inserted for it.
         method = null;
      }

      Numeric medianVal = getCellContent(pMedian.ordinal());
      Numeric knownVal = getCellContent(knownSide.ordinal());

      // Both inputs must already be present; otherwise nothing is computed.
      if (knownVal == null || medianVal == null)
         return;

      Triangle helper = createMedianTriangle(pMedian);
      if (helper == null)
         return;

      int target = pTarget.ordinal();
      // In the helper, the median is side C. Half the median's side maps to SideA and the other
      // leg maps to SideB.
      TriangleProperty helperTarget = medianSide == pTarget ? TriangleProperty.SideA : TriangleProperty.SideB;
      TriangleProperty helperGiven = medianSide == pTarget ? TriangleProperty.SideB : TriangleProperty.SideA;
      // Example: if the median's side is 10 and it is the given value, the helper receives 5.
      Numeric givenVal = knownSide == medianSide ? Expression.multiply(knownVal, new Rational(1L, 2L)) : knownVal;

      helper.setFocusSide(helperTarget);
      // Auto-update is off while the first value is set, so the helper solves only once both
      // values are in place.
      helper.setAutoUpdate(false);
      helper.evaluate(TriangleProperty.SideC.ordinal(), medianVal);
      helper.setAutoUpdate(true);
      helper.evaluate(helperGiven.ordinal(), givenVal);

      // If the helper cannot reach its target, this triangle stays unchanged and no calculation is
      // started.
      if (helper.getCellContent(helperTarget.ordinal()) == null)
         return;

      beginCalculation(target);

      MathDocument doc = getCalculations(target);
      Numeric result;

      helper.resolveTermReferences(helperTarget.ordinal());
      appendCalculations(target, helper.getFormulaSection(helperTarget.ordinal()));
      buildCalculations(target, new int[] { knownSide.ordinal(), pMedian.ordinal() });

      if (method != null) {
         Exercise exercise = ExerciseBuilder.buildWithoutNote(
               method.ordinal(),
               new ArrayList<Integer>(Arrays.asList(new Integer[] { knownSide.ordinal(), pMedian.ordinal() })),
               new ArrayList<Integer>(Arrays.asList(new Integer[] { target })),
               Theorem.PythagoreanTheorem);

         // The exercise goes at position 0 so it comes before the helper's formulas in the
         // document.
         doc.insertEntry(0, new MathEntry(exercise));
      }

      result = helper.getCellContent(helperTarget.ordinal());
      // The helper yields half of the median's side, so that result is doubled. Example: a helper
      // value of 5 gives 10.
      if (pTarget == medianSide) {
         result = Expression.multiply(result, new Rational(2L));
      }

      appendCalculationsUpTo(target, helper.getCalculations(helperTarget.ordinal()), 0);
      setCellContent(target, result);

      doc.addEntry(new MathEntry(formulas.buildFormula(target, getCellContent(target))));

      endCalculation(target);
   }

   /**
    * Finds pTarget in an isosceles triangle by solving the half triangle cut by its symmetry axis.
    * It does nothing unless triangleType is Isosceles, the formulas are IsoscelesTriangleShape,
    * and both inputs are present.
    */
   public void applyIsoscelesHalf(TriangleProperty pTarget, TriangleProperty pFirst, TriangleProperty pSecond) {
      if (triangleType != TriangleType.Isosceles || !(formulas instanceof IsoscelesTriangleShape)) {
         return;
      }

      IsoscelesTriangleShape solver = (IsoscelesTriangleShape) formulas;
      Numeric firstVal = getCellContent(pFirst.ordinal());
      Numeric secondVal = getCellContent(pSecond.ordinal());

      if (firstVal == null || secondVal == null)
         return;

      buildIsoscelesHalf();
      if (halfTriangle == null)
         return;

      TriangleProperty targetLabel = sideLabelOf(pTarget);
      TriangleProperty firstLabel = sideLabelOf(pFirst);
      TriangleProperty secondLabel = sideLabelOf(pSecond);
      Numeric subCs = firstVal;
      Numeric subMs = secondVal;

      // The base maps to half its length in the half triangle. Only one of the two inputs is
      // halved, with pFirst checked before pSecond.
      if (pFirst == solver.getSideA()) {
         subCs = Expression.multiply(subCs, new Rational(1L, 2L));
      } else if (pSecond == solver.getSideA()) {
         subMs = Expression.multiply(subMs, new Rational(1L, 2L));
      }

      // The value of getGiven is halved and marked negative before it is passed to the half
      // triangle. The result is reversed the same way at the end (doubled and marked negative
      // again).
      if (pFirst == solver.getGiven()) {
         subCs = Expression.multiply(subCs, new Rational(1L, 2L));
         subCs.setNegative(true);
      } else if (pSecond == solver.getGiven()) {
         subMs = Expression.multiply(subMs, new Rational(1L, 2L));
         subMs.setNegative(true);
      }

      halfTriangle.setFocusSide(targetLabel);
      // As with the median helper, the half triangle solves only after the second value is set.
      halfTriangle.setAutoUpdate(false);
      halfTriangle.evaluate(firstLabel.ordinal(), subCs);
      halfTriangle.setAutoUpdate(true);
      halfTriangle.evaluate(secondLabel.ordinal(), subMs);

      // If the half triangle cannot reach the target, the method returns before any calculation is
      // started.
      if (halfTriangle.getCellContent(targetLabel.ordinal()) == null)
         return;

      beginCalculation(pTarget.ordinal());

      MathDocument doc = getCalculations(pTarget.ordinal());
      Numeric result;

      halfTriangle.resolveTermReferences(targetLabel.ordinal());
      appendCalculations(pTarget.ordinal(), halfTriangle.getFormulaSection(targetLabel.ordinal()));
      buildCalculations(pTarget.ordinal(), new int[] { pFirst.ordinal(), pSecond.ordinal() });

      // The cited theorem follows the half triangle's kind: half-equilateral, half-square, or,
      // failing both, a trigonometric function.
      Theorem theorem = halfTriangle.getTriangleType() == TriangleType.HalfEquilateral ? Theorem.HalfEquilateralTriangle :
         (halfTriangle.getTriangleType() == TriangleType.HalfSquare ? Theorem.HalfSquareTriangle : Theorem.TrigonometricFunction);

      // When the given property is Alpha, the first entry's hint text is replaced by an exercise
      // header. Otherwise a default hint is set, but only when no rule is set and the shape is not
      // an isosceles triangle.
      if (solver.getGiven() == TriangleProperty.Alpha) {
         doc.getEntry(0).setLeftText(null);

         SolutionMethod method = resolveMainMethod(SolutionMethod.IsoscelesByHalfTriangle);

         Exercise exercise = ExerciseBuilder.buildWithoutNote(
               method.ordinal(),
               new ArrayList<Integer>(Arrays.asList(new Integer[] { pFirst.ordinal(), pSecond.ordinal() })),
               new ArrayList<Integer>(Arrays.asList(new Integer[] { pTarget.ordinal() })),
               theorem);

         doc.insertEntry(0, new MathEntry(exercise));
      } else if (getRule() == null && type != ShapeType.IsoscelesTriangle) {
         doc.getEntry(0).setLeftText(
               TheoremLabels.buildDefaultHint(Theorem.IsoscelesTriangle, Theorem.TrigonometricFunction));
      }

      // The half triangle's base is half of this triangle's base, so it is doubled. Example: 3 in
      // the half triangle becomes 6 here.
      if (pTarget == solver.getSideA()) {
         Numeric value = halfTriangle.getCellContent(targetLabel.ordinal());
         value = Expression.multiply(value, new Rational(2L));
         setCellContent(pTarget.ordinal(), value);
         result = value;
      } else if (pTarget == solver.getGiven()) {
         Numeric value = halfTriangle.getCellContent(targetLabel.ordinal());
         value = Expression.multiply(value, new Rational(2L));
         value.setNegative(true);
         setCellContent(pTarget.ordinal(), value);
         result = value;
      } else {
         result = halfTriangle.getCellContent(targetLabel.ordinal());
         setCellContent(pTarget.ordinal(), result);
      }

      appendCalculationsUpTo(pTarget.ordinal(), halfTriangle.getCalculations(targetLabel.ordinal()), 0);

      doc.addEntry(new MathEntry(formulas.buildFormula(pTarget.ordinal(), getCellContent(pTarget.ordinal()))));
      endCalculation(pTarget.ordinal());
   }

}
