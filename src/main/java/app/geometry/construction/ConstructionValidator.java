/*
 * Validates user-entered construction data: each check takes an ErrorLog, appends at most one
 * translated error message when a rule is broken, and otherwise leaves the log alone. Geometric
 * tests go to the shared GeometryChecks instance, and point coordinates for the index-based line
 * checks come from the GeometrySolverBase model. Missing input, such as a null coordinate or an
 * equation whose isComplete is false, makes most checks pass without a message. The boolean
 * results do not share one meaning: checkPointDistance and checkLinearFormula return true when the
 * input is acceptable, while checkCollinear and checkSamePoint return true when the problem was
 * found.
 */
package app.geometry.construction;

import app.ErrorLog;
import app.Message;
import app.equation.Equation;
import app.equation.GeometrySolverBase;
import app.equation.SolutionValidator;
import app.equation.line.LineSolver;
import calc.expr.Bounds;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import app.i18n.Translator;

public class ConstructionValidator
{
  /**
   * Source of stored point coordinates, looked up by integer index in checkLineAvoidsPoints and
   * checkLineContainsPoints.
   */
  private final GeometrySolverBase model;
  /**
   * Performs the numeric geometry tests; this class only decides when to run them and what to log.
   */
  private final GeometryChecks checker;

  public ConstructionValidator(GeometrySolverBase model, GeometryChecks checker)
  {
    this.model = model;
    this.checker = checker;
  }
  
  /**
   * Sprawdza czy punkt leży w podanej odległości od prostej
   */
  public boolean checkPointDistance(ErrorLog log, Numeric distance,
          Numeric xPt, Numeric yPt, Equation line) {
        // The equation is dereferenced only when all three numbers are present, so a null line
        // with a missing coordinate still passes, and so does a line that is not complete.
        if ((distance == null) || (xPt == null) || (yPt == null) || (!line.isComplete()))
            return true;

        // The line is solved for its coefficients a, b, c; if the solver does not succeed, control
        // falls through to return true.
        LineSolver solver = new LineSolver(line, null, null);
        solver.run();
        if (solver.isSolved()) {
            // computeCenterPoint yields |a·x + b·y + c| / sqrt(a² + b²); for a=0, b=1, c=-2 and
            // point (5, 5) that is |5 - 2| / 1 = 3, so a given distance of 3 passes.
            Numeric foundDistance = checker.computeCenterPoint(xPt, yPt,
                    solver.getA(), solver.getB(), solver.getC());

            if (!MathUtils.isEqual(distance.getValue(), foundDistance.getValue())) {
                log.addMessage(new Message(Message.Severity.Error,
                        Translator.translate("Punkt nie leży w podanej odległości od prostej")));
                return false;
            }
        }

        return true;
    }
  
  
  /**
   * Sprawdza czy podane równanie liniowe jest poprawne
   */
  public boolean checkLinearFormula(ErrorLog log, Equation line) 
  {
        // An incomplete equation is not validated and counts as correct.
        if (line.isComplete()) {
            SolutionValidator validator = new SolutionValidator(line);
            if (!validator.isValidSolution()) {
                log.addMessage(new Message(Message.Severity.Error,
                        Translator.translate("Niepoprawny wzór funkcji liniowej")));
                return false;
            }
        }

        return true;
    }

  /**
   * Czy te trzy punkty są współiniowe?
   */
  public boolean checkCollinear(ErrorLog log, Numeric xPt1, Numeric yPt1, Numeric xPt2, Numeric yPt2,
            Numeric xPt3, Numeric yPt3) {
        // Missing coordinates return false with nothing logged, the same result as for points that
        // are not collinear.
        if ((xPt1 == null) || (yPt1 == null) || (xPt2 == null) ||
                (yPt2 == null) || (xPt3 == null) || (yPt3 == null))
            return false;

        // means records whether points 1 and 2 share x, means1 whether points 2 and 3 do; point 2
        // is the pivot of every comparison.
        boolean means = MathUtils.isEqual(xPt2.getValue(), xPt1.getValue());
        boolean means1 = MathUtils.isEqual(xPt2.getValue(), xPt3.getValue());

        // przy równych współrzędnych x porównywane są y, w przeciwnym razie współczynniki kierunkowe
        boolean areCollinear = means && means1 ? true
                : means ? MathUtils.isEqual(yPt2.getValue(), yPt1.getValue())
                : means1 ? MathUtils.isEqual(yPt2.getValue(), yPt3.getValue())
                : MathUtils.isEqual((yPt2.getValue() - yPt1.getValue()) / (xPt2.getValue() - xPt1.getValue()),
                        (yPt2.getValue() - yPt3.getValue()) / (xPt2.getValue() - xPt3.getValue()));

        // When all three x values agree the points are taken as collinear; when only one pair
        // shares x, the result is whether that pair also shares y. The slope branch is reached
        // only when neither pair shares x, so neither denominator is zero: (0,0), (1,1), (2,2)
        // give (1-0)/(1-0) = 1 and (1-2)/(1-2) = 1, so the error is logged.
        if (areCollinear) {
            log.addMessage(new Message(Message.Severity.Error,
                    Translator.translate("Trzy punkty nie mogą być współliniowe")));
            return true;
        }

        return false;
    }

  
  /**
   * Czy punkty te są takie same? 
   */
  public boolean checkSamePoint(ErrorLog log, Numeric xPt1, Numeric yPt1, Numeric xPt2, Numeric yPt2) {
        // Null coordinates return false without logging, so incomplete points are treated as
        // distinct.
        if ((xPt1 == null) || (yPt1 == null) || (xPt2 == null) || (yPt2 == null))
            return false;

        // Both x and y must match under MathUtils.isEqual; a shared x alone does not trigger the
        // error.
        if (checker.coordinatesEqual(
                xPt1.getValue(), yPt1.getValue(),
                xPt2.getValue(), yPt2.getValue())) {
            log.addMessage(new Message(Message.Severity.Error,
                    Translator.translate("Punkt nie może mieć takich samych współrzędnych jak wcześniej wprowadzony")));
            return true;
        }

        return false;
    }
  
  
  /**
   * Aktualizuje granice na podstawie odstępów między współrzędnymi punktów
   */
  public boolean updateBounds(Bounds border, 
          Numeric xPt1, Numeric yPt1, Numeric xPt2, Numeric yPt2,
          Numeric pt1InSquare, Numeric pt2InSquare) {
      
        // valueSet stays true only while the border is neither reset nor replaced below, so a true
        // result means the border was left as it was.
        boolean  valueSet = true;
        // A non-positive primary bound is reset to 0 and flagged, which forces a false result even
        // if no span replaces it afterwards.
        boolean isZero = MathUtils.isLessOrEqual(border.getPrimary(), 0.0);
        if (isZero) {
            border.setValue(0);
            border.setFlag(true);
            valueSet = false;
        }

        // odstęp większy od obu granic zostaje zapisany jako nowa wartość
        if ((xPt1 != null) && (xPt2 != null)) {
            // Each span is an absolute difference, so the order of the two points does not matter.
            double value = Math.abs(xPt2.getValue() - xPt1.getValue());
            if (MathUtils.isLess(border.getPrimary(), value)
                    && MathUtils.isLess(border.getSecondary(), value)) {
                border.setValue(value);
                valueSet = false;
                border.setFlag(false);
            }
        }

        if ((yPt1 != null) && (yPt2 != null)) {
            double value = Math.abs(yPt2.getValue() - yPt1.getValue());
            if (MathUtils.isLess(border.getPrimary(), value)
                    && MathUtils.isLess(border.getSecondary(), value)) {
                border.setValue(value);
                valueSet = false;
                border.setFlag(false);
            }
        }

        // Spans measured from pt1InSquare or pt2InSquare are doubled: x1 = 1 and pt1InSquare = 3
        // give |3 - 1| · 2 = 4, which becomes the new value if it exceeds both the primary and the
        // secondary bound.
        if ((xPt1 != null) && (pt1InSquare != null)) {
            double value = Math.abs(pt1InSquare.getValue() - xPt1.getValue()) * 2;
            if (MathUtils.isLess(border.getPrimary(), value)
                    && MathUtils.isLess(border.getSecondary(), value)) {
                border.setValue(value);
                valueSet = false;
                border.setFlag(false);
            }
        }

        if ((yPt1 != null) && (pt2InSquare != null)) {
            double value = Math.abs(pt2InSquare.getValue() - yPt1.getValue()) * 2;
            if (MathUtils.isLess(border.getPrimary(), value)
                    && MathUtils.isLess(border.getSecondary(), value)) {
                border.setValue(value);
                valueSet = false;
                border.setFlag(false);
            }
        }

        if ((xPt2 != null) && (pt1InSquare != null)) {
            double value = Math.abs(pt1InSquare.getValue() - xPt2.getValue()) * 2;
            if (MathUtils.isLess(border.getPrimary(), value)
                    && MathUtils.isLess(border.getSecondary(), value)) {
                border.setValue(value);
                valueSet = false;
                border.setFlag(false);
            }
        }

        if ((yPt2 != null) && (pt2InSquare != null)) {
            double value = Math.abs(pt2InSquare.getValue() - yPt2.getValue()) * 2;
            if (MathUtils.isLess(border.getPrimary(), value)
                    && MathUtils.isLess(border.getSecondary(), value)) {
                border.setValue(value);
                border.setFlag(false);
                // The last candidate returns at once; the result is the same false that valueSet
                // would carry after a replacement.
                return false;
            }
        }

        // True only if the primary bound was positive and none of the six spans exceeded both
        // bounds.
        return valueSet;
    }

  
  /**
   * Sprawdza czy prosta zawiera któryś z niewłaściwych punktów
   */
  public void checkLineAvoidsPoints(ErrorLog log, Equation l, int... points) {
        // Points are indices into the model; a point without both coordinates is skipped, and only
        // the first point found on the line is reported.
        if (l.isComplete()) {
            for (int v : points) {

                if (model.hasBothCoords(v) &&
                        checker.pointLiesOnLine(l, model.getOriginalX(v), model.getOriginalY(v))) {
                    log.addMessage(new Message(Message.Severity.Error,
                            Translator.translate("Prosta zawiera niewłaściwy punkt")));
                    return;
                }
            }
        }
    }

  /**
   * Czy prosta zawiera wszystkie podane punkty
   */
  public void checkLineContainsPoints(ErrorLog log, Equation l, int... points) {
        // The error is logged as soon as one indexed point with both coordinates lies off the
        // line; points without both coordinates cannot fail the check.
        if (l.isComplete()) {
            for (int v : points) {
                if (model.hasBothCoords(v) &&
                        !checker.pointLiesOnLine(l, model.getOriginalX(v), model.getOriginalY(v))) {
                    log.addMessage(new Message(Message.Severity.Error,
                            Translator.translate("Prosta nie zawiera wprowadzonego punktu")));
                    return;
                }
            }
        }
    }

  /**
   * Czy podane proste są równoleglę do innych prostych?
   */
  public void checkNotParallel(ErrorLog log, Equation l, Equation... otherLines) {
        // Incomplete lines on either side are skipped, and scanning stops at the first parallel
        // pair, so at most one message is logged.
        if (l.isComplete()) {
            for (Equation other : otherLines) {
                if (other.isComplete()) {
                    if (checker.areLinesParallel(l, other)) {
                        log.addMessage(new Message(Message.Severity.Error,
                                Translator.translate("Prosta jest równoległa do wprowadzonej prostej")));
                        return;
                    }
                }
            }
        }
    }

  
  /**
   * Czy podane proste nie są równoleglę do innych prostych?
   */
  public void checkParallel(ErrorLog log,
          Equation l, Equation... otherLines) {
        // Here the error is logged when some complete other line is not parallel to l; passing no
        // other lines, or only incomplete ones, logs nothing.
        if (l.isComplete()) {
            for (Equation other : otherLines) {
                if (other.isComplete()) {
                    if (!checker.areLinesParallel(l, other)) {
                        log.addMessage(new Message(Message.Severity.Error,
                                Translator.translate("Prosta nie jest równoległa do wprowadzonej prostej")));
                        return;
                    }
                }
            }
        }
    }

  
  /**
   * Czy podane proste nie są prostopadłę do innych prostych?
   */
  public void checkPerpendicular(ErrorLog log, Equation l, Equation... otherLines) {
        // Every complete other line is tested, and the first that is not perpendicular to l
        // produces the single message.
        if (l.isComplete()) {
            for (Equation other : otherLines) {
                if (other.isComplete()) {
                    if (!checker.areLinesPerpendicular(l, other)) {
                        log.addMessage(new Message(Message.Severity.Error,
                                Translator.translate("Prosta nie jest prostopadła do wprowadzonej prostej")));
                        return;
                    }
                }
            }
        }
    }

  
  /**
   * Czy punkt zawiera się w niewłaściwej prostej?
   */
  public void checkPointNotOnLines(ErrorLog log, Numeric xPt1, Numeric yPt1, Equation... lines) {
        // Without both coordinates there is nothing to test, so the method returns silently.
        if (xPt1 == null || yPt1 == null)
            return;

        // Each complete line is tested, and the first one containing the point logs the error and
        // ends the scan.
        for (Equation v : lines)
            if ((v.isComplete()) && (checker.pointLiesOnLine(v, xPt1, yPt1))) {
                log.addMessage(new Message(Message.Severity.Error,
                        Translator.translate("Punkt zawiera się w niewłaściwej prostej")));
                break;
            }
    }

  /**
   * Czy punkt nie należy do prostej?
   */
  public void checkPointOnLines(ErrorLog log, Numeric xPt1, Numeric yPt1, Equation... lines) {
        if (xPt1 == null || yPt1 == null)
            return;

        // Incomplete lines are skipped; the first complete line that misses the point logs the
        // error and ends the scan.
        for (Equation v : lines) {
            if ((v.isComplete()) && (!checker.pointLiesOnLine(v, xPt1, yPt1))) {
                log.addMessage(new Message(Message.Severity.Error,
                        Translator.translate("Punkt nie należy do prostej")));
                break;
            }
        }
    }

}
