/*
 * Computes the properties of a kite from whichever of them the user has supplied: both sides, both
 * diagonals, area, perimeter and three angles. It also checks each entered value against limits
 * implied by the others. Values arrive through evaluate and the setters. recalculateAll then calls
 * canSolve again and again, and each successful check runs one solve method that writes the result
 * and records its step-by-step calculation. Several solve paths and most range checks use a
 * TriangleSolver working on half the kite. Its sides are a, b and the second diagonal, and
 * Diagonal1, Area, Alpha and Beta are halved going in and doubled coming back.
 */
package app.triangle2;

import static app.triangle2.ParallelogramProperty.*;

import app.ErrorLog;
import app.Message;
import app.PolynomialFormatter;
import app.TermTable;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TokenTags;
import calc.expr.TrigFunction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Each property index is the ordinal of ParallelogramProperty. getCellContent, setCellContent,
 * evaluate and computeResult all turn an int into that enum with values()[i], so an index outside
 * the enum throws ArrayIndexOutOfBoundsException.
 */
public class KiteFigure extends FormulaBase {
  private Numeric sideA;
  private Numeric sideB;
  private Numeric diagonal1;
  private Numeric diagonal2;
  /**
   * The three angle fields are flagged with setNegative(true) by their setters, and by solveAlpha
   * and solveGammaAngle before they store a result.
   */
  private Numeric alpha;
  private Numeric beta;
  private Numeric gamma;
  /**
   * Created lazily by resetSolver on the first half-kite solve and only cleared afterwards. Its
   * term table therefore shows the labels that cells held at that first call.
   */
  private TriangleSolver solver;
  /**
   * Supplies every formula text placed in calculations and in getSectionList. It is built from the
   * same term table and labels the figure receives in the two-argument constructor.
   */
  private KiteShape definitions;

  public KiteFigure() {
    // Chains through the one-argument constructor, which adds KiteShape's default labels before
    // the fields are set.
    this(KiteShape.createDefaultSetup());
  }

  /**
   * Maps a kite property to its slot in the half-kite triangle. The sides keep their names,
   * Diagonal2 becomes the triangle's third side, Diagonal1 its height onto that side, and the
   * kite's Alpha and Beta swap to the triangle's Beta and Alpha. Perimeter has no case and falls
   * through to null. The canSolve paths that reach the solver never pass it, and neither does
   * computeResult's Perimeter branch.
   */
  private TriangleProperty toSlot(ParallelogramProperty s) {
    switch (s) {
      case SideA: return TriangleProperty.SideA;
      case SideB: return TriangleProperty.SideB;
      case Diagonal1: return TriangleProperty.HeightC;
      case Diagonal2: return TriangleProperty.SideC;
      case Area: return TriangleProperty.Area;
      case Alpha: return TriangleProperty.Beta;
      case Beta: return TriangleProperty.Alpha;
      case Gamma: return TriangleProperty.Gamma;
    }
  return null;
  }

  public static String deltoidTitle() {
    return Translator.translate("Deltoid");
  }

  /**
   * Prepares the shared solver for one half-kite solve. On the first call it builds a full
   * triangle term table and relabels its slots with the kite's own term names, so the solver's
   * steps read in kite terms. Later calls keep that table and only clear the solver's values.
   */
  private void resetSolver() {
    if (solver == null) {
      TermTable table = TriangleShape.buildFullFormulas(true);
      // Sides, Diagonal2 and Gamma keep their full size in the half triangle, so their kite terms
      // are copied into the matching slots unchanged.
      table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SideA.ordinal()));
      table.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(SideB.ordinal()));
      table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(Diagonal2.ordinal()));
      TermTable term = new TermTable();
      term.putTerm(0, cells.getTerm(Diagonal1.ordinal()));
      PolynomialFormatter formatter = new PolynomialFormatter(term);
      // For the halved quantities the slot gets text produced by PolynomialFormatter from the kite
      // term, and is tied back to the kite index through setTermIndexesOnly. Diagonal1 lands in
      // HeightC, as in toSlot.
      table.setTermIndexesOnly(TriangleProperty.HeightC.ordinal(), formatter.squareText(), Diagonal1.ordinal());
      term = new TermTable();
      term.putTerm(0, cells.getTerm(Area.ordinal()));
      formatter = new PolynomialFormatter(term);
      table.setTermIndexesOnly(TriangleProperty.Area.ordinal(), formatter.squareText(), Area.ordinal());
      term = new TermTable();
      term.putTerm(0, cells.getTerm(ParallelogramProperty.Beta.ordinal()));
      formatter = new PolynomialFormatter(term);
      // Kite Beta goes into the triangle's Alpha slot and kite Alpha into Beta, the same swap
      // toSlot makes. The two mappings must stay equal or the labels would not match the values
      // the solve methods enter.
      table.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), formatter.squareText(), ParallelogramProperty.Beta.ordinal());
      term = new TermTable();
      term.putTerm(0, cells.getTerm(ParallelogramProperty.Alpha.ordinal()));
      formatter = new PolynomialFormatter(term);
      table.setTermIndexesOnly(TriangleProperty.Beta.ordinal(), formatter.squareText(), ParallelogramProperty.Alpha.ordinal());
      table.copyTerm(TriangleProperty.Gamma.ordinal(), cells.getTerm(ParallelogramProperty.Gamma.ordinal()));
      solver = new TriangleSolver(ShapeType.Triangle, table);
      // The solver itself is built for a triangle, and ShapeType.Kite, the value getResult
      // returns, is handed over as its helper rule.
      solver.setHelperRule(getResult());
    } else {
      solver.clear();
    }
  }

  /**
   * Tries to derive s from the indexes listed in known. It returns false at once when s is already
   * listed. Otherwise the first branch, in the written order, whose inputs are all listed runs its
   * solve method and returns true. The order decides which formula shows when several apply. For
   * example, with Diagonal2, Area, SideA and SideB all known, Diagonal1 comes from
   * 2·Area/Diagonal2 rather than from the triangle solver.
   */
  private boolean canSolve(ParallelogramProperty s, ArrayList<Integer> known) {
    if (known.contains(s.ordinal())) return false;
    switch (s) {
      case Perimeter:
        if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
          solvePerimeter();
          return true;
        }
        break;
      case Diagonal1:
        if (known.contains(Diagonal2.ordinal()) && known.contains(Area.ordinal())) {
          solveDiagonal(s);
          return true;
        }
        // Sides a, b and Diagonal2 fix the half-kite triangle, so its height onto Diagonal2,
        // doubled, gives Diagonal1.
        if (known.contains(Diagonal2.ordinal()) && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
          solveFromFour(s, SideA, SideB, Diagonal2);
          return true;
        }
        // solveFromDiagonal treats its second and third arguments simply as the two known inputs,
        // whatever their parameter names say.
        if (known.contains(Alpha.ordinal()) && known.contains(SideA.ordinal())) {
          solveFromDiagonal(s, SideA, Alpha);
          return true;
        }
        if (known.contains(Beta.ordinal()) && known.contains(SideB.ordinal())) {
          solveFromDiagonal(s, SideB, Beta);
          return true;
        }
        break;
      case Diagonal2:
        if (known.contains(Diagonal1.ordinal()) && known.contains(Area.ordinal())) {
          solveDiagonal(s);
          return true;
        }
        if (known.contains(Diagonal1.ordinal()) && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
          solveFromFour(s, SideA, SideB, Diagonal1);
          return true;
        }
        // Gamma sits between sides a and b in the half triangle, so a, b and Gamma fix the third
        // side. Because an angle takes part, solveFromFour picks the half-triangle rule.
        if (known.contains(Gamma.ordinal()) && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
          solveFromFour(s, SideA, SideB, Gamma);
          return true;
        }
        break;
      case SideA:
        // Area = a·b·sin(Gamma) is inverted by solveSideA. The SideB case below calls the same
        // method, which picks the other side from s.
        if (known.contains(Area.ordinal()) && known.contains(Gamma.ordinal()) && known.contains(SideB.ordinal())) {
          solveSideA(s);
          return true;
        }
        if (known.contains(Alpha.ordinal()) && known.contains(Diagonal1.ordinal())) {
          solveFromDiagonal(s, Diagonal1, Alpha);
          return true;
        }
        // Here Alpha and Beta fill solveFromFour's side parameters as plain inputs. Any angle
        // among its four arguments selects the half-triangle rule.
        if (known.contains(Alpha.ordinal()) && known.contains(SideB.ordinal()) && known.contains(Diagonal2.ordinal())) {
          solveFromFour(s, Alpha, SideB, Diagonal2);
          return true;
        }
        if (known.contains(Beta.ordinal()) && known.contains(SideB.ordinal()) && known.contains(Diagonal2.ordinal())) {
          solveFromFour(s, Beta, SideB, Diagonal2);
          return true;
        }
        if (known.contains(Gamma.ordinal()) && known.contains(SideB.ordinal()) && known.contains(Diagonal2.ordinal())) {
          solveFromFour(s, Gamma, SideB, Diagonal2);
          return true;
        }
        break;
      case SideB:
        if (known.contains(Area.ordinal()) && known.contains(Gamma.ordinal()) && known.contains(SideA.ordinal())) {
          solveSideA(s);
          return true;
        }
        if (known.contains(Beta.ordinal()) && known.contains(Diagonal1.ordinal())) {
          solveFromDiagonal(s, Diagonal1, Beta);
          return true;
        }
        if (known.contains(Alpha.ordinal()) && known.contains(SideA.ordinal()) && known.contains(Diagonal2.ordinal())) {
          solveFromFour(s, Alpha, SideA, Diagonal2);
          return true;
        }
        if (known.contains(Beta.ordinal()) && known.contains(SideA.ordinal()) && known.contains(Diagonal2.ordinal())) {
          solveFromFour(s, Beta, SideA, Diagonal2);
          return true;
        }
        if (known.contains(Gamma.ordinal()) && known.contains(SideA.ordinal()) && known.contains(Diagonal2.ordinal())) {
          solveFromFour(s, Gamma, SideA, Diagonal2);
          return true;
        }
        break;
      case Area:
        if (known.contains(Diagonal1.ordinal()) && known.contains(Diagonal2.ordinal())) {
          solveAreaFromDiagonals();
          return true;
        }
        // Area from a·b·sin(Gamma) is preferred over the solver path below when Gamma is known as
        // well as a and b.
        if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal()) && known.contains(Gamma.ordinal())) {
          solveAreaFromSides();
          return true;
        }
        // Without Gamma, a, b and Diagonal2 still fix the half triangle, whose doubled area is the
        // kite's.
        if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal()) && known.contains(Diagonal2.ordinal())) {
          solveFromFour(s, SideA, SideB, Diagonal2);
          return true;
        }
        break;
      case Gamma:
        // Gamma from the two end angles, (360 − Alpha − Beta)/2, computed in solveAlpha.
        if (known.contains(Beta.ordinal()) && known.contains(Alpha.ordinal())) {
          solveAlpha(s);
          return true;
        }
        // sin(Gamma) = Area/(a·b), inverted in solveGammaAngle.
        if (known.contains(Area.ordinal()) && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
          solveGammaAngle();
          return true;
        }
        if (known.contains(Diagonal2.ordinal()) && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
          solveFromFour(s, SideA, SideB, Diagonal2);
          return true;
        }
        break;
      case Alpha:
        if (known.contains(Beta.ordinal()) && known.contains(Gamma.ordinal())) {
          solveAlpha(s);
          return true;
        }
        // Alpha and Beta can also come from a side and Diagonal1 through one of the right-triangle
        // rules in solveFromDiagonal.
        if (known.contains(SideA.ordinal()) && known.contains(Diagonal1.ordinal())) {
          solveFromDiagonal(s, Diagonal1, SideA);
          return true;
        }
        if (known.contains(Diagonal2.ordinal()) && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
          solveFromFour(s, SideA, SideB, Diagonal2);
          return true;
        }
        break;
      case Beta:
        if (known.contains(Alpha.ordinal()) && known.contains(Gamma.ordinal())) {
          solveAlpha(s);
          return true;
        }
        if (known.contains(SideB.ordinal()) && known.contains(Diagonal1.ordinal())) {
          solveFromDiagonal(s, Diagonal1, SideB);
          return true;
        }
        if (known.contains(Diagonal2.ordinal()) && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
          solveFromFour(s, SideA, SideB, Diagonal2);
          return true;
        }
        break;
    }
    return false;  
  }

  @Override
  public String getName() {
    return deltoidTitle();
  }

  public Numeric getAlpha() {
    return alpha;
  }

  /**
   * Area and Perimeter are not fields of this class. They are read through the inherited getNext
   * and getPrevious, while setCellContent writes them to second and first.
   */
  @Override
  public Numeric getCellContent(int i) {
    ParallelogramProperty s = ParallelogramProperty.values()[i];
    switch (s) {
      case SideA: return getSideA();
      case SideB: return getSideB();
      case Diagonal1: return getDiagonal1();
      case Diagonal2: return getDiagonal2();
      case Area: return getNext();
      case Perimeter: return getPrevious();
      case Alpha: return getAlpha();
      case Beta: return getBeta();
      case Gamma: return getGamma();
    }
    return null;
  }

  public Numeric getBeta() {
    return beta;
  }

  public Numeric getDiagonal1() {
    return diagonal1;
  }

  public Numeric getDiagonal2() {
    return diagonal2;
  }

  /**
   * Entry point for a user value at index i. If replaceCell's log reports failure, that log is
   * returned and nothing is stored. Otherwise the value goes to the matching setter, which stores
   * it and calls notifyCellChanged with the old value. On success null is returned rather than the
   * log.
   */
  @Override
  public ErrorLog evaluate(int i, Numeric c) {
    ParallelogramProperty s = ParallelogramProperty.values()[i];
    refreshCell(i);
    ErrorLog error = replaceCell(i, c);
    if (error.isFailed()) return error;  
    switch (s) {
      case SideA: setSideA(c);
        break;
      case SideB: setSideB(c);
        break;
      case Diagonal1: setDiagonal1(c);
        break;
      case Diagonal2: setDiagonal2(c);
        break;
      case Alpha: setAlpha(c);
        break;
      case Beta: setBeta(c);
        break;
      case Gamma: setGamma(c);
        break;
      // Area and Perimeter go through setCurrent and setSelected, which are overridden below to
      // add the change notification.
      case Area: setCurrent(c);
        break;
      case Perimeter: setSelected(c);
        break;
    }
    return null;    
  }

  public Numeric getGamma() {
    return gamma;
  }

  /**
   * Stores a value without notification and without the angle flag, unlike the setters. The solve
   * methods use it to write their results. Area goes to the inherited second field and Perimeter
   * to first.
   */
  @Override
  public void setCellContent(int i, Numeric r) {
    ParallelogramProperty s = ParallelogramProperty.values()[i];
    switch (s) {
      case SideA: sideA = r;
        break;
      case SideB: sideB = r;
        break;
      case Diagonal1: diagonal1 = r;
        break;
      case Diagonal2: diagonal2 = r;
        break;
      case Alpha: alpha = r;
        break;
      case Beta: beta = r;
        break;
      case Gamma: gamma = r;
        break;
      case Area: second = r;
        break;
      case Perimeter: first = r;
        break;
    }
  }

  public Numeric getSideA() {
    return sideA;
  }

  public Numeric getSideB() {
    return sideB;
  }

  /**
   * Returns the current value of s in half-kite terms. Diagonal1, Area, Alpha and Beta are halved,
   * the rest pass unchanged, and a missing value stays null. Example: Alpha 120 becomes 60.
   */
  public Numeric getScaledValue(ParallelogramProperty s) {
    return halveValue(s, getCellContent(s.ordinal()));
  }

  /**
   * Turns limits found for a halved quantity back into limits for the full kite value by doubling
   * both. The upper limit A is left alone while it equals Double.MAX_VALUE, since doubling it
   * would give infinity. The lower limit B is doubled only when positive. Example: a half-angle
   * cap of 90 becomes 180.
   */
  public void scaleLimits(ParallelogramProperty s, Bounds bounds) {
    switch (s) {
      case Diagonal1:
      case Area:
      case Alpha:
      case Beta: 
        if (bounds.getA() < Double.MAX_VALUE)
          bounds.setA(bounds.getA() * 2);
        if (bounds.getB() > 0)
          bounds.setB(bounds.getB() * 2);
        break;
    }
  }

  /**
   * Keeps the old value so notifyCellChanged can report both old and new. A non-null angle is
   * flagged with setNegative(true) before the notification, and null clears the cell.
   */
  public void setAlpha(Numeric alpha) {
    Numeric or = this.alpha;
    this.alpha = alpha;
    if (alpha != null)
      alpha.setNegative(true);
    notifyCellChanged(Alpha.ordinal(), this.alpha, or);
  }

  public void setBeta(Numeric beta) {
    Numeric or = this.beta;
    this.beta = beta;
    if (beta != null)
      beta.setNegative(true);
    notifyCellChanged(Beta.ordinal(), this.beta, or);
  }

  /**
   * Same pattern as setAlpha, without the angle flag.
   */
  public void setDiagonal1(Numeric diagonal) {
    Numeric or = this.diagonal1;
    this.diagonal1 = diagonal;
    notifyCellChanged(Diagonal1.ordinal(), this.diagonal1, or);
  }

  public void setDiagonal2(Numeric diagonal) {
    Numeric or = this.diagonal2;
    this.diagonal2 = diagonal;
    notifyCellChanged(Diagonal2.ordinal(), this.diagonal2, or);
  }

  public void setGamma(Numeric gamma) {
    Numeric or = this.gamma;
    this.gamma = gamma;
    if (gamma != null)
      gamma.setNegative(true);
    notifyCellChanged(Gamma.ordinal(), this.gamma, or);
  }

  public void setSideA(Numeric side) {
    Numeric or = this.sideA;
    this.sideA = side;
    notifyCellChanged(SideA.ordinal(), this.sideA, or);
  }

  public void setSideB(Numeric side) {
    Numeric or = this.sideB;
    this.sideB = side;
    notifyCellChanged(SideB.ordinal(), this.sideB, or);
  }

  /**
   * Lets the half-kite solver t narrow the bounds for s. c is halved where needed, and C holds
   * that half value while the solver works; afterwards C returns to the full value and scaleLimits
   * doubles the limits of halved quantities. side chooses applySideBounds over createSolvedEntry.
   * computeResult passes true only for SideA, SideB and Diagonal2, whose slots are triangle sides.
   * Example: Diagonal1 typed as 8 is checked as a height of 4.
   */
  public void applyConstraint(ParallelogramProperty s, TriangleSolver t, Bounds bounds, Numeric c, boolean side) {
    Numeric copy = halveValue(s, c);
    bounds.setC(copy.getDoubleValue());
    if (side)
      t.applySideBounds(toSlot(s), copy, bounds);
    else
      t.createSolvedEntry(toSlot(s).ordinal(), copy, bounds);
    // Restoring C before scaling matters because the later checks in computeResult compare the
    // full entered value with full-size limits.
    bounds.setC(c.getDoubleValue());
    scaleLimits(s, bounds);  
  }

  /**
   * Nulls the seven fields declared here. The area and perimeter fields are not touched by this
   * method itself.
   */
  @Override
  public void clear() {
    sideA = null;
    sideB = null;
    diagonal1 = null;
    diagonal2 = null;
    alpha = null;
    beta = null;
    gamma = null;
    super.clear();  
  }

  /**
   * Fixed-point loop. It starts from every entered and already derived index; each pass asks
   * canSolve for every property in a fixed order and records each new result with addOutput, and
   * passes repeat until one solves nothing. ins is not updated within a pass, so a value derived
   * early in a pass becomes an input only in the next. Example: with a, b and Gamma given, pass
   * one finds Diagonal2, Area and Perimeter, pass two finds Diagonal1, Alpha and Beta, and pass
   * three ends the loop.
   */
  @Override
  @SuppressWarnings("unchecked")
  protected void recalculateAll() {
    onReset();
    boolean flag = true;
    // Working on clones keeps the inherited input and output lists from being changed by the
    // appends below.
    ArrayList<Integer> ins = (ArrayList<Integer>) inputs.clone();
    ins.addAll((ArrayList<Integer>) outputs.clone());
    while (flag) {
      flag = false;
      if (canSolve(SideA, ins)) {
        addOutput(SideA.ordinal());
        flag = true;
      }
      if (canSolve(SideB, ins)) {
        addOutput(SideB.ordinal());
        flag = true;
      }
      if (canSolve(Diagonal1, ins)) {
        addOutput(Diagonal1.ordinal());
        flag = true;
      }
      if (canSolve(Diagonal2, ins)) {
        addOutput(Diagonal2.ordinal());
        flag = true;
      }
      if (canSolve(Area, ins)) {
        addOutput(Area.ordinal());
        flag = true;
      }
      if (canSolve(Perimeter, ins)) {
        addOutput(Perimeter.ordinal());
        flag = true;
      }
      if (canSolve(Gamma, ins)) {
        addOutput(Gamma.ordinal());
        flag = true;
      }
      if (canSolve(Alpha, ins)) {
        addOutput(Alpha.ordinal());
        flag = true;
      }
      if (canSolve(Beta, ins)) {
        addOutput(Beta.ordinal());
        flag = true;
      }
      // Refreshing ins from outputs after each pass lets newly derived values feed the next pass.
      // Because canSolve rejects any index already in ins, nothing recorded by addOutput is solved
      // twice.
      ins.addAll((ArrayList<Integer>) outputs.clone());
    }
  }

  /**
   * Perimeter setter: wraps the inherited store with a change notification that carries the
   * previous value of first.
   */
  @Override
  public void setSelected(Numeric c) {
    Numeric or = first;
    super.setSelected(c);
    notifyCellChanged(Perimeter.ordinal(), first, or);
  }

  @Override
  public ShapeType getResult() {
    return ShapeType.Kite;
  }

  /**
   * Area counterpart of setSelected, reporting the previous value of second.
   */
  @Override
  public void setCurrent(Numeric c) {
    Numeric or = second;
    super.setCurrent(c);
    notifyCellChanged(Area.ordinal(), second, or);
  }

  /**
   * Checks a candidate value c for cell i and returns a log of range messages. C holds the value,
   * A acts as its upper limit and B as its lower limit. Each rule tightens a limit only when c
   * breaks it and the current limit is looser. The flag set with a limit is true where the test is
   * non-strict and false where it is strict.
   */
  @Override
  protected ErrorLog computeResult(int i, Numeric c) {
    ParallelogramProperty s = ParallelogramProperty.values()[i];
    ErrorLog error = new ErrorLog(i, cells.termLabels(i));
    Bounds bounds;
    // A cleared cell has nothing to check, so the log is returned as created.
    if (c == null) return error;
    bounds = new Bounds(c.getDoubleValue());
    // NaN or an infinite value stops the check here with a translated error message, before any
    // comparison below.
    if (Double.isNaN(bounds.getC()) || Double.isInfinite(bounds.getC())) {
      error.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
      return error;
    }
    // A value of zero or less pulls the lower limit to 0 with its flag set. The rules after this
    // still run on the same bounds.
    if (bounds.getC() <= 0.0) {
      bounds.setB(0.0);
      bounds.setBFlag(true);
    }
    switch (s) {
      case SideA:
        // The half-kite solver is consulted only when some other property is known. Every other
        // known value is scaled and put into its triangle slot, and the cell being checked is left
        // out.
        if (sideB != null || second != null || diagonal1 != null || diagonal2 != null || alpha != null || beta != null || gamma != null) {
          TriangleSolver t = new TriangleSolver(ShapeType.Triangle);
          t.setCellContent(toSlot(SideB).ordinal(), getScaledValue(SideB));
          t.setCellContent(toSlot(Area).ordinal(), getScaledValue(Area));
          t.setCellContent(toSlot(Diagonal1).ordinal(), getScaledValue(Diagonal1));
          t.setCellContent(toSlot(Diagonal2).ordinal(), getScaledValue(Diagonal2));
          t.setCellContent(toSlot(Alpha).ordinal(), getScaledValue(Alpha));
          t.setCellContent(toSlot(Beta).ordinal(), getScaledValue(Beta));
          t.setCellContent(toSlot(Gamma).ordinal(), getScaledValue(Gamma));
          applyConstraint(s, t, bounds, c, true);
        }
        // Here d is half the perimeter. A side must not reach it, since the perimeter is 2(a+b).
        // Example: a perimeter of 16 caps a side at 8.
        if (first != null) {
          double d = first.getDoubleValue() / 2.0;
          if (MathUtils.isGreaterOrEqual(bounds.getC(), d) && MathUtils.isGreaterOrEqual(bounds.getA(), d)) {  // 2a >= obwód
            bounds.setA(d);
            bounds.setAFlag(true);
          }
        }
        // A side of the half triangle cannot be shorter than its height onto Diagonal2, which is
        // half of Diagonal1. Example: Diagonal1 4 sets a lower limit of 2.
        if (diagonal1 != null) {
          double d = diagonal1.getDoubleValue() / 2.0;
          if (MathUtils.isLessOrEqual(bounds.getC(), d) && MathUtils.isLessOrEqual(bounds.getB(), d)) {
            bounds.setB(d);
            bounds.setBFlag(true);
          }
        }
        break;
      case SideB:
        if (sideA != null || second != null || diagonal1 != null || diagonal2 != null || alpha != null || beta != null || gamma != null) {
          TriangleSolver t = new TriangleSolver(ShapeType.Triangle);
          t.setCellContent(toSlot(SideA).ordinal(), getScaledValue(SideA));
          t.setCellContent(toSlot(Area).ordinal(), getScaledValue(Area));
          t.setCellContent(toSlot(ParallelogramProperty.Diagonal1).ordinal(), getScaledValue(ParallelogramProperty.Diagonal1));
          t.setCellContent(toSlot(Diagonal2).ordinal(), getScaledValue(Diagonal2));
          t.setCellContent(toSlot(ParallelogramProperty.Alpha).ordinal(), getScaledValue(ParallelogramProperty.Alpha));
          t.setCellContent(toSlot(Beta).ordinal(), getScaledValue(Beta));
          t.setCellContent(toSlot(Gamma).ordinal(), getScaledValue(Gamma));
          applyConstraint(s, t, bounds, c, true);
        }
        if (first != null) {
          double d = first.getDoubleValue() / 2.0;
          if (MathUtils.isGreaterOrEqual(bounds.getC(), d) && MathUtils.isGreaterOrEqual(bounds.getA(), d)) {  // 2a >= obwód
            bounds.setA(d);
            bounds.setAFlag(true);
          }
        }
        if (diagonal1 != null) {
          double d = diagonal1.getDoubleValue() / 2.0;
          if (MathUtils.isLessOrEqual(bounds.getC(), d) && MathUtils.isLessOrEqual(bounds.getB(), d)) {
            bounds.setB(d);
            bounds.setBFlag(true);
          }
        }
        break;
      case Diagonal1:
        // Diagonal1 maps to the height slot rather than a side, so applyConstraint below gets side
        // = false.
        if (sideA != null || sideB != null || second != null || diagonal2 != null || alpha != null || beta != null || gamma != null) {
          TriangleSolver t = new TriangleSolver(ShapeType.Triangle);
          t.setCellContent(toSlot(SideA).ordinal(), getScaledValue(SideA));
          t.setCellContent(toSlot(SideB).ordinal(), getScaledValue(SideB));
          t.setCellContent(toSlot(ParallelogramProperty.Area).ordinal(), getScaledValue(ParallelogramProperty.Area));
          t.setCellContent(toSlot(Diagonal2).ordinal(), getScaledValue(Diagonal2));
          t.setCellContent(toSlot(ParallelogramProperty.Alpha).ordinal(), getScaledValue(ParallelogramProperty.Alpha));
          t.setCellContent(toSlot(Beta).ordinal(), getScaledValue(Beta));
          t.setCellContent(toSlot(Gamma).ordinal(), getScaledValue(Gamma));
          applyConstraint(s, t, bounds, c, false);
        }
        // With Diagonal2 d and perimeter P known, Diagonal1 is kept strictly between sqrt(P² −
        // 2Pd)/2 and sqrt(P²/4 − d²). Example: P 16 and d 6 give a lower limit of sqrt(64)/2 = 4
        // and an upper limit of sqrt(28) ≈ 5.29.
        if (diagonal2 != null && first != null) {
          double value1, value2;
          value1 = MathUtils.power(MathUtils.power(first.getDoubleValue(), 2.0) * 0.25 - MathUtils.power(diagonal2.getDoubleValue(), 2.0), 0.5);
          if (bounds.getC() > value1 && bounds.getA() > value1) {
            bounds.setA(value1);
            bounds.setAFlag(false);
          }
          value2 = MathUtils.power(MathUtils.power(first.getDoubleValue(), 2.0) - first.getDoubleValue() * 2.0 * diagonal2.getDoubleValue(), 0.5) * 0.5;
          if (bounds.getC() < value2 && bounds.getB() < value2) {
            bounds.setB(value2);
            bounds.setBFlag(false);
          }
        } else if (first != null) {
          // With only the perimeter known, Diagonal1 is capped at P/2.
          double d = first.getDoubleValue() / 2.0;
          if (MathUtils.isGreaterOrEqual(bounds.getC(), d) && MathUtils.isGreaterOrEqual(bounds.getA(), d)) {  // a >= obwód / 2
            bounds.setA(d);
            bounds.setAFlag(true);
          }
        }
        // Diagonal1 cannot exceed twice either side. The sideB check below replaces the sideA cap
        // only when its own cap is lower. Example: a of 3 caps Diagonal1 at 6.
        if (sideA != null) {
          double d = sideA.getDoubleValue() * 2.0;
          if (MathUtils.isGreaterOrEqual(bounds.getC(), d) && MathUtils.isGreaterOrEqual(bounds.getA(), d)) {
            bounds.setA(d);
            bounds.setAFlag(true);
          }
        }
        if (sideB != null) {
          double d = sideB.getDoubleValue() * 2.0;
          if (MathUtils.isGreaterOrEqual(bounds.getC(), d) && MathUtils.isGreaterOrEqual(bounds.getA(), d)) {
            bounds.setA(d);
            bounds.setAFlag(true);
          }
        }
        break;
      case Diagonal2:
        // Mirror of the Diagonal1 case with the diagonals' roles swapped. Diagonal2 is the
        // triangle's side c, so its constraint uses the side path.
        if (sideA != null || sideB != null || second != null || diagonal1 != null || alpha != null || beta != null || gamma != null) {
          TriangleSolver t = new TriangleSolver(ShapeType.Triangle);
          t.setCellContent(toSlot(SideA).ordinal(), getScaledValue(SideA));
          t.setCellContent(toSlot(SideB).ordinal(), getScaledValue(SideB));
          t.setCellContent(toSlot(Area).ordinal(), getScaledValue(Area));
          t.setCellContent(toSlot(ParallelogramProperty.Diagonal1).ordinal(), getScaledValue(ParallelogramProperty.Diagonal1));
          t.setCellContent(toSlot(Alpha).ordinal(), getScaledValue(Alpha));
          t.setCellContent(toSlot(Beta).ordinal(), getScaledValue(Beta));
          t.setCellContent(toSlot(Gamma).ordinal(), getScaledValue(Gamma));
          applyConstraint(s, t, bounds, c, true);
        }
        // Same two perimeter formulas as for Diagonal1, here with Diagonal1 as the known diagonal.
        if (diagonal1 != null && first != null){
          double value1, value2;
          value1 = MathUtils.power(MathUtils.power(first.getDoubleValue(), 2.0) * 0.25 - MathUtils.power(diagonal1.getDoubleValue(), 2.0), 0.5);
          if (bounds.getC() > value1 && bounds.getA() > value1) {
            bounds.setA(value1);
            bounds.setAFlag(false);
          }
          value2 = MathUtils.power(MathUtils.power(first.getDoubleValue(), 2.0) - first.getDoubleValue() * 2.0 * diagonal1.getDoubleValue(), 0.5) * 0.5;
          if (bounds.getC() < value2 && bounds.getB() < value2) {
            bounds.setB(value2);
            bounds.setBFlag(false);
          }
        } else if (first != null) {
          double d = first.getDoubleValue() / 2.0;
          if (MathUtils.isGreaterOrEqual(bounds.getC(), d) && MathUtils.isGreaterOrEqual(bounds.getA(), d)) {  // a >= obwód / 2
            bounds.setA(d);
            bounds.setAFlag(true);
          }
        }
        break;
      case Area:
        if (sideA != null || sideB != null || diagonal1 != null || diagonal2 != null || alpha != null || beta != null || gamma != null) {
          TriangleSolver t = new TriangleSolver(ShapeType.Triangle);
          t.setCellContent(toSlot(SideA).ordinal(), getScaledValue(SideA));
          t.setCellContent(toSlot(SideB).ordinal(), getScaledValue(SideB));
          t.setCellContent(toSlot(Diagonal1).ordinal(), getScaledValue(Diagonal1));
          t.setCellContent(toSlot(Diagonal2).ordinal(), getScaledValue(Diagonal2));
          t.setCellContent(toSlot(Alpha).ordinal(), getScaledValue(Alpha));
          t.setCellContent(toSlot(Beta).ordinal(), getScaledValue(Beta));
          t.setCellContent(toSlot(Gamma).ordinal(), getScaledValue(Gamma));
          // Area sits in a halved slot, so it goes through createSolvedEntry and its limits are
          // doubled afterwards.
          applyConstraint(s, t, bounds, c, false);
        }
        if (first != null) {
          // The strict upper limit is (P/4)². Example: a perimeter of 16 caps the area at 16.
          double d = MathUtils.power(first.getDoubleValue() / 4.0, 2.0);
          if (bounds.getC() > d && bounds.getA() > d) {
            bounds.setA(d);
            bounds.setAFlag(false);
          }
        }
        break;
      // Perimeter has no triangle slot, so no solver step runs here and every limit comes from the
      // rules below.
      case Perimeter:
        if (second != null) {
          // Lower limit 4·sqrt(Area). Example: an area of 16 needs a perimeter above 16.
          double value = MathUtils.power(second.getDoubleValue(), 0.5) * 4.0;
          if (bounds.getC() < value && bounds.getB() < value) {
            bounds.setB(value);
            bounds.setBFlag(false);
          }
        }
        if (sideA != null) {
          // The perimeter, 2(a+b), can never be below twice one known side.
          double value = sideA.getDoubleValue() * 2.0;
          if (MathUtils.isLessOrEqual(bounds.getC(), value) && MathUtils.isLessOrEqual(bounds.getB(), value)) {
            bounds.setB(value);
            bounds.setBFlag(true);
          }
        }
        if (sideB != null) {
          double value = sideB.getDoubleValue() * 2.0;
          if (MathUtils.isLessOrEqual(bounds.getC(), value) && MathUtils.isLessOrEqual(bounds.getB(), value)) {
            bounds.setB(value);
            bounds.setBFlag(true);
          }
        }
        // With both diagonals known the perimeter is held strictly between two values. The lower
        // one is 4·sqrt((d1/2)² + (d2/2)²), and the upper one is the shorter diagonal plus twice a
        // sqrt term built with the other diagonal in full. Example: d1 4 and d2 6 give about 14.42
        // and 4 + 2·sqrt(40) ≈ 16.65.
        if (diagonal1 != null && diagonal2 != null) {
          double value = MathUtils.power(MathUtils.power(diagonal1.getDoubleValue() / 2.0, 2.0) + MathUtils.power(diagonal2.getDoubleValue() / 2.0, 2.0), 0.5) * 4.0;
          if (bounds.getC() < value && bounds.getB() < value) {
            bounds.setB(value);
            bounds.setBFlag(false);
          }
          value = diagonal1.getDoubleValue() < diagonal2.getDoubleValue() ? 
                  (diagonal1.getDoubleValue() + MathUtils.power(MathUtils.power(diagonal1.getDoubleValue() / 2.0, 2.0) + MathUtils.power(diagonal2.getDoubleValue(), 2.0), 0.5) * 2.0) :
                  (diagonal2.getDoubleValue() + MathUtils.power(MathUtils.power(diagonal1.getDoubleValue(), 2.0) + MathUtils.power(diagonal2.getDoubleValue() / 2.0, 2.0), 0.5) * 2.0);
          if (bounds.getC() > value && bounds.getA() > value) {
            bounds.setA(value);
            bounds.setAFlag(false);
          }
        } else if (diagonal1 != null) {
          // With one diagonal known, the perimeter must be at least twice it.
          double value = diagonal1.getDoubleValue() * 2.0;
          if (MathUtils.isLessOrEqual(bounds.getC(), value) && MathUtils.isLessOrEqual(bounds.getB(), value)) {
            bounds.setB(value);
            bounds.setBFlag(true);
          }
        } else if (diagonal2 != null) {
          double value = diagonal2.getDoubleValue() * 2.0;
          if (MathUtils.isLessOrEqual(bounds.getC(), value) && MathUtils.isLessOrEqual(bounds.getB(), value)) {
            bounds.setB(value);
            bounds.setBFlag(true);
          }
        }
        break;
      case Alpha:
        if (sideA != null || sideB != null || second != null || diagonal1 != null || diagonal2 != null || beta != null || gamma != null) {
          TriangleSolver t = new TriangleSolver(ShapeType.Triangle);
          t.setCellContent(toSlot(SideA).ordinal(), getScaledValue(SideA));
          t.setCellContent(toSlot(SideB).ordinal(), getScaledValue(SideB));
          t.setCellContent(toSlot(Area).ordinal(), getScaledValue(Area));
          t.setCellContent(toSlot(Diagonal1).ordinal(), getScaledValue(Diagonal1));
          t.setCellContent(toSlot(Diagonal2).ordinal(), getScaledValue(Diagonal2));
          t.setCellContent(toSlot(Beta).ordinal(), getScaledValue(Beta));
          t.setCellContent(toSlot(Gamma).ordinal(), getScaledValue(Gamma));
          // The angle slots are not triangle sides, so createSolvedEntry is used.
          applyConstraint(s, t, bounds, c, false);
        }
        // No kite angle can reach past 180, and the cap is inclusive.
        if (bounds.getC() >= 180.0 && bounds.getA() >= 180.0) {
          bounds.setA(180.0);
          bounds.setAFlag(true);
        }
        // The angles satisfy Alpha + Beta + 2·Gamma = 360, and any unknown term counts as 0.
        // Example: Beta 60 and Gamma 100 cap Alpha at 100. With only Beta 60 known, the value 300
        // is looser than the 180 cap and changes nothing.
        if (beta != null || gamma != null) {
          double value = 360.0 -
            (beta != null ? beta.getDoubleValue() : 0.0) -
            (gamma != null ? gamma.getDoubleValue() * 2.0 : 0.0);
          if (MathUtils.isGreaterOrEqual(bounds.getC(), value) && MathUtils.isGreaterOrEqual(bounds.getA(), value)) {  // a >= 360 - b - 2c
            bounds.setA(value);
            bounds.setAFlag(true);
          }
        }
        break;
      case Beta:
        if (sideA != null || sideB != null || second != null || diagonal1 != null || diagonal2 != null || alpha != null || gamma != null) {
          TriangleSolver t = new TriangleSolver(ShapeType.Triangle);
          t.setCellContent(toSlot(SideA).ordinal(), getScaledValue(SideA));
          t.setCellContent(toSlot(SideB).ordinal(), getScaledValue(SideB));
          t.setCellContent(toSlot(Area).ordinal(), getScaledValue(Area));
          t.setCellContent(toSlot(Diagonal1).ordinal(), getScaledValue(Diagonal1));
          t.setCellContent(toSlot(Diagonal2).ordinal(), getScaledValue(Diagonal2));
          t.setCellContent(toSlot(Alpha).ordinal(), getScaledValue(Alpha));
          t.setCellContent(toSlot(Gamma).ordinal(), getScaledValue(Gamma));
          applyConstraint(s, t, bounds, c, false);
        }
        if (bounds.getC() >= 180.0 && bounds.getA() >= 180.0) {
          bounds.setA(180.0);
          bounds.setAFlag(true);
        }
        if (alpha != null || gamma != null) {
          double value = 360.0 -
              (alpha != null ? alpha.getDoubleValue() : 0.0) -
              (gamma != null ? gamma.getDoubleValue() * 2.0 : 0.0);
          if (MathUtils.isGreaterOrEqual(bounds.getC(), value) && MathUtils.isGreaterOrEqual(bounds.getA(), value)) {  // b >= 360 - a - 2c
            bounds.setA(value);
            bounds.setAFlag(true);
          }
        }
        break;
      case Gamma:
        if (sideA != null || sideB != null || second != null || diagonal1 != null || diagonal2 != null || alpha != null || beta != null) {
          TriangleSolver t = new TriangleSolver(ShapeType.Triangle);
          t.setCellContent(toSlot(SideA).ordinal(), getScaledValue(SideA));
          t.setCellContent(toSlot(SideB).ordinal(), getScaledValue(SideB));
          t.setCellContent(toSlot(Area).ordinal(), getScaledValue(Area));
          t.setCellContent(toSlot(Diagonal1).ordinal(), getScaledValue(Diagonal1));
          t.setCellContent(toSlot(Diagonal2).ordinal(), getScaledValue(Diagonal2));
          t.setCellContent(toSlot(Alpha).ordinal(), getScaledValue(Alpha));
          t.setCellContent(toSlot(Beta).ordinal(), getScaledValue(Beta));
          applyConstraint(s, t, bounds, c, false);
        }
        if (bounds.getC() >= 180.0 && bounds.getA() >= 180.0) {
          bounds.setA(180.0);
          bounds.setAFlag(true);
        }
        // Gamma ≤ (360 − Alpha − Beta)/2. Example: Alpha 100 and Beta 60 cap Gamma at 100.
        if (alpha != null || beta != null) {
          double value = (360.0 -
              (alpha != null ? alpha.getDoubleValue() : 0.0) -
              (beta != null ? beta.getDoubleValue() : 0.0)) / 2.0;
          if (MathUtils.isGreaterOrEqual(bounds.getC(), value) && MathUtils.isGreaterOrEqual(bounds.getA(), value)) {  // c >= (360 - a - b) / 2
            bounds.setA(value);
            bounds.setAFlag(true);
          }
        }
        break;
    }
    // checkRange receives the lower limit and its flag first, then the upper limit and its flag.
    checkRange(error, bounds.getB(), bounds.isBFlag(), bounds.getA(), bounds.isAFlag());
    return error;    
  }

  /**
   * Builds two reference sections with translated titles. The first holds area from the diagonals,
   * area from sides and angle, and the perimeter. The second holds each diagonal, each side from
   * the perimeter and each side from the area.
   */
  @Override
  public ArrayList<MathDocument> getSectionList() {
    ArrayList<MathDocument> documents = new ArrayList<MathDocument>();
    MathDocument document = new MathDocument();
    document.setTitle(Translator.translate("Wzory podstawowe"));
    document.appendEntry(new MathEntry(definitions.getDiagonalAreaFormula()));
    document.appendEntry(new MathEntry(definitions.getAreaFormula(), 1));
    document.appendEntry(new MathEntry(definitions.getPerimeterFormula()));
    documents.add(document);
    document = new MathDocument();
    document.setTitle(Translator.translate("Wzory uzupełniające"));
    document.appendEntry(new MathEntry(definitions.getDiagonalFormula(Diagonal1.ordinal())));
    document.appendEntry(new MathEntry(definitions.getDiagonalFormula(Diagonal2.ordinal()), 1));
    document.appendEntry(new MathEntry(definitions.getSideFromPerimeterFormula(SideA.ordinal())));
    document.appendEntry(new MathEntry(definitions.getSideFromPerimeterFormula(SideB.ordinal()), 1));
    document.appendEntry(new MathEntry(definitions.getSideFormula(SideA.ordinal())));
    document.appendEntry(new MathEntry(definitions.getSideFormula(SideB.ordinal())));
    documents.add(document);
    return documents;
  }

  /**
   * Derives one kite angle from the other two. For Gamma the result is 180 − Alpha/2 − Beta/2, and
   * for Alpha or Beta it is 360 − (the other end angle) − 2·Gamma. The locals first and second
   * shadow the inherited perimeter and area fields inside this method.
   */
  public void solveAlpha(ParallelogramProperty s) {
    ParallelogramProperty first = Alpha, second = null;
    Numeric c1, c2;
    // s must be Alpha, Beta or Gamma. Any other value leaves first null, and first.ordinal() then
    // throws NullPointerException.
    if (s == Alpha) {
      first = Beta;
      second = Gamma;
    } else if (s == ParallelogramProperty.Beta) {
      second = Gamma;
    } else if (s == Gamma) {
      second = ParallelogramProperty.Beta;
    } else
      first = null;
    c1 = getCellContent(first.ordinal());
    c2 = getCellContent(second.ordinal());
    // A missing input ends the method before any calculation is started.
    if (c1 == null || c2 == null) return;
    int index = s.ordinal();
    beginCalculation(index);
    getCalculations(index).addEntry(new MathEntry(definitions.getAngleFormula(index)));
    buildCalculations(index, new int[] { first.ordinal(), second.ordinal() });
    getCalculations(index).addEntry(new MathEntry(definitions.buildAngleFormula(index, c1, c2)));
    Numeric q;
    // Example: Alpha 100 and Beta 60 give Gamma = 180 − 50 − 30 = 100.
    if (s == Gamma) {
      q = Expression.multiply(c1, new Rational(-1, 2));
      q = Expression.sum(q, Expression.multiply(c2, new Rational(-1, 2)));
      q = Expression.sum(new Rational(180), q);
    } else {
      // Example: Beta 60 and Gamma 100 give Alpha = 360 − 60 − 200 = 100.
      q = Expression.multiply(c1, new Rational(-1));
      q = Expression.sum(q, Expression.multiply(c2, new Rational(-2)));
      q = Expression.sum(new Rational(360), q);
    }
    // The result is flagged like the values stored through the angle setters, because
    // setCellContent does not flag it.
    q.setNegative(true);
    getCalculations(index).addEntry(new MathEntry(definitions.formatTermWithArg(index, q)));
    setCellContent(index, q);
    endCalculation(index);
  }

  /**
   * Area = d1·d2/2, stored straight into second without setCellContent or a change notification.
   * Example: diagonals 4 and 6 give 12.
   */
  public void solveAreaFromDiagonals() {
    if (diagonal1 == null || diagonal2 == null) return;
    int index = Area.ordinal();
    beginCalculation(index);
    getCalculations(index).addEntry(new MathEntry(definitions.getDiagonalAreaFormula()));
    buildCalculations(index, new int[] { ParallelogramProperty.Diagonal1.ordinal(), Diagonal2.ordinal() });
    getCalculations(index).addEntry(new MathEntry(definitions.buildDiagonalAreaFormula(diagonal1, diagonal2)));
    second = Expression.multiply(Expression.multiply(diagonal1, diagonal2), new Rational(1, 2));
    getCalculations(index).addEntry(new MathEntry(definitions.formatTermWithArg(index, second)));
    endCalculation(index);
  }

  /**
   * Area = a·b·sin(Gamma), stored straight into second. Example: a 3, b 5 and Gamma 90 give 15.
   */
  public void solveAreaFromSides() {
    if (sideA == null || sideB == null || gamma == null) return;
    int index = Area.ordinal();
    beginCalculation(index);
    getCalculations(index).addEntry(new MathEntry(definitions.getAreaFormula()));
    buildCalculations(index, new int[] { SideA.ordinal(), SideB.ordinal(), Gamma.ordinal() });
    getCalculations(index).addEntry(new MathEntry(definitions.buildAreaFormula(sideA, sideB, gamma, false)));
    getCalculations(index).addEntry(new MathEntry(definitions.buildAreaFormula(sideA, sideB, gamma, true)));
    Expression trig = TrigFunction.of(gamma.clone());
    trig.setNegative(true);
    TrigFunction sine = new TrigFunction(TrigFunction.Kind.Sin, trig);
    second = Expression.multiply(Expression.multiply(sideA, sideB), sine);
    getCalculations(index).addEntry(new MathEntry(definitions.formatTermWithArg(index, second)));
    endCalculation(index);
  }

  /**
   * Finds the diagonal s from the area and the other diagonal as 2·Area/other. Example: area 12
   * and Diagonal2 6 give Diagonal1 = 24/6 = 4. If either input is missing, no calculation is
   * started.
   */
  public void solveDiagonal(ParallelogramProperty s) {
    ParallelogramProperty diagonal = Diagonal1;
    if (s == diagonal)
      diagonal = Diagonal2;
    Numeric d = getCellContent(diagonal.ordinal());
    if (second == null || d == null) return;
    int index = s.ordinal();
    beginCalculation(index);
    getCalculations(index).addEntry(new MathEntry(definitions.getDiagonalFormula(index)));
    buildCalculations(index, new int[] { Area.ordinal(), diagonal.ordinal() });
    getCalculations(index).addEntry(new MathEntry(definitions.buildDiagonalFormula(index, second, d)));
    Expression q = new Expression(Expression.multiply(second, new Rational(2)), Expression.Operator.Division);
    q.setRight(d.clone());
    q.simplify();
    setCellContent(index, q);
    getCalculations(index).addEntry(new MathEntry(definitions.formatTermWithArg(index, q)));
    endCalculation(index);
  }

  /**
   * Finds Gamma from sin(Gamma) = Area/(a·b). Example: area 15 with sides 3 and 5 gives a quotient
   * of 1 and so 90 degrees.
   */
  public void solveGammaAngle() {
    if (sideA == null || sideB == null || second == null)
      return;
    int index = Gamma.ordinal();
    beginCalculation(index);
    getCalculations(index).addEntry(new MathEntry(definitions.getGammaFormula()));
    buildCalculations(index, new int[] { ParallelogramProperty.Area.ordinal(), SideA.ordinal(), SideB.ordinal() });
    getCalculations(index).addEntry(new MathEntry(definitions.buildGammaFormula(second, sideA, sideB)));
    Expression q = new Expression(second.clone(), Expression.Operator.Division);
    q.setRight(Expression.multiply(sideA, sideB));
    q.simplify();
    getCalculations(index).addEntry(new MathEntry(definitions.formatTermWithLabel(index, q, TokenTags.sinName)));
    // Math.asin returns values only from −90 to 90 degrees, and a quotient above 1 gives NaN. The
    // result is converted to degrees before becoming a Rational.
    double v = MathUtils.fromRadians(Math.asin(q.getDoubleValue()));
    Numeric angle = Rational.fromDouble(v);
    angle.setNegative(true);
    setCellContent(index, angle);
    getCalculations(index).addEntry(new MathEntry(definitions.formatTermWithArg(index, angle)));
    endCalculation(index);
  }

  /**
   * Perimeter = 2(a+b), stored straight into first. Example: sides 3 and 5 give 16.
   */
  public void solvePerimeter() {
    if (sideA == null || sideB == null) return;
    int index = Perimeter.ordinal();
    beginCalculation(index);
    getCalculations(index).addEntry(new MathEntry(definitions.getPerimeterFormula()));
    buildCalculations(index, new int[] { SideA.ordinal(), SideB.ordinal() });
    getCalculations(index).addEntry(new MathEntry(definitions.buildPerimeterFormula(sideA, sideB)));
    first = Expression.multiply(Expression.sum(sideA, sideB), new Rational(2));
    getCalculations(index).addEntry(new MathEntry(definitions.formatTermWithArg(index, first)));
    endCalculation(index);
  }

  /**
   * Serves both sides. The side not being solved is read from s, and s = Area/(other·sin Gamma).
   * Example: area 15, other side 5 and Gamma 90 give 3.
   */
  public void solveSideA(ParallelogramProperty s) {
    ParallelogramProperty side = SideA;
    if (s == side)
      side = SideB;
    Numeric other = getCellContent(side.ordinal());
    if (second == null || other == null || gamma == null) return;
    int index = s.ordinal();
    beginCalculation(index);
    getCalculations(index).addEntry(new MathEntry(definitions.getSideFormula(index)));
    buildCalculations(index, new int[] { Area.ordinal(), side.ordinal(), Gamma.ordinal() });
    getCalculations(index).addEntry(new MathEntry(definitions.buildSideFormula(index, second, other, gamma, false)));
    getCalculations(index).addEntry(new MathEntry(definitions.buildSideFormula(index, second, other, gamma, true)));
    Expression trig = TrigFunction.of(gamma.clone());
    trig.setNegative(true);
    TrigFunction sine = new TrigFunction(TrigFunction.Kind.Sin, trig);
    Expression q = new Expression(second.clone(), Expression.Operator.Division);
    q.setRight(Expression.multiply(other, sine));
    q.simplify();
    setCellContent(index, q);
    getCalculations(index).addEntry(new MathEntry(definitions.formatTermWithArg(index, q)));
    endCalculation(index);
  }

  /**
   * Derives s through the half-kite triangle from two known properties, whatever kind the
   * parameter names suggest. Both inputs are scaled, entered into the solver, and the solver's
   * value in s's slot is doubled back by doubleValue when needed. If the solver leaves that slot
   * empty, no calculation is started.
   */
  public void solveFromDiagonal(ParallelogramProperty s, ParallelogramProperty angle, ParallelogramProperty other) {
    Numeric d1 = getScaledValue(angle), d2 = getScaledValue(other);
    if (d1 == null || d2 == null) return;
    resetSolver();
    if (solver == null) return;
    int index = s.ordinal();
    TriangleProperty angleSlot = toSlot(angle);
    TriangleProperty otherSlot = toSlot(other);
    TriangleProperty sideSlot = toSlot(s);
    SolutionMethod method = null;
    // Every call from canSolve involves exactly one of Alpha or Beta, so one of the two
    // right-triangle rules is chosen there. method stays null only for other argument sets.
    if (angle == ParallelogramProperty.Alpha || other == ParallelogramProperty.Alpha || s == ParallelogramProperty.Alpha)
      method = SolutionMethod.KiteRightTriangleSideAAndDiagonalSegments;
    else if (angle == ParallelogramProperty.Beta || other == ParallelogramProperty.Beta || s == ParallelogramProperty.Beta)
      method = SolutionMethod.KiteRightTriangleSideBAndDiagonalSegments;
    solver.setRule(method);
    solver.setFocusSide(sideSlot);
    // The first input is entered with auto update off and the second with it on, so the target is
    // worked out only after both values are in place.
    solver.setAutoUpdate(false);
    solver.evaluate(angleSlot.ordinal(), d1);
    solver.setAutoUpdate(true);
    solver.evaluate(otherSlot.ordinal(), d2);
    if (solver.getCellContent(sideSlot.ordinal()) == null) return;
    beginCalculation(index);
    // The calculation is assembled in a fixed order: the solver's formula section, then the kite
    // inputs, then the solver's leading term placed first. The doubled result follows, then the
    // solver's steps, and a closing line with the stored value.
    solver.resolveTermReferences(sideSlot.ordinal());
    appendCalculations(index, solver.getFormulaSection(sideSlot.ordinal()));
    buildCalculations(index, new int[] { angle.ordinal(), other.ordinal() });
    prependCalculation(index, solver.getLeadingTerm(sideSlot.ordinal()));
    // Example: a triangle Beta of 40, the half of kite Alpha, is stored as Alpha 80.
    setCellContent(index, doubleValue(s, solver.getCellContent(sideSlot.ordinal())));
    appendCalculationsUpTo(index, solver.getCalculations(sideSlot.ordinal()), 0);
    getCalculations(index).addEntry(new MathEntry(definitions.formatTermWithArg(index, getCellContent(index))));
    endCalculation(index);    
  }

  /**
   * Derives s through the half-kite triangle from three known properties. If any angle is among
   * the four arguments, the half-triangle rule is used. If s is Diagonal2 with only lengths known,
   * the two right-triangle rules go in as rule and kind. For the remaining sets, Diagonal1 or Area
   * from a, b and Diagonal2, both stay null when passed to the solver.
   */
  public void solveFromFour(ParallelogramProperty s, ParallelogramProperty side1, ParallelogramProperty side2, ParallelogramProperty angle) {
    Numeric d1 = getScaledValue(side1), d2 = getScaledValue(side2), d3 = getScaledValue(angle);
    if (d1 == null || d2 == null || d3 == null) return;
    resetSolver();
    if (solver == null) return;
    int index = s.ordinal();
    TriangleProperty side1Slot = toSlot(side1);
    TriangleProperty side2Slot = toSlot(side2);
    TriangleProperty side3Slot = toSlot(angle);
    TriangleProperty sideSlot = toSlot(s);
    SolutionMethod method = null, kind = null;
    if (side1 == Gamma || side2 == Gamma || angle == Gamma || s == Gamma || 
        side1 == Alpha || side2 == Alpha || angle == Alpha || s == Alpha ||
        side1 == Beta || side2 == Beta || angle == Beta || s == Beta)
      method = SolutionMethod.KiteHalfTriangle;
    else if (s == Diagonal2) {
      method = SolutionMethod.KiteRightTriangleSideBAndDiagonalSegments;
      kind = SolutionMethod.KiteRightTriangleSideAAndDiagonalSegments;
    }
    solver.setRule(method);
    solver.setKind(kind);
    solver.setFocusSide(sideSlot);
    // The first two inputs go in with auto update off and the third with it on, as in
    // solveFromDiagonal.
    solver.setAutoUpdate(false);
    solver.evaluate(side1Slot.ordinal(), d1);
    solver.evaluate(side2Slot.ordinal(), d2);
    solver.setAutoUpdate(true);
    solver.evaluate(side3Slot.ordinal(), d3);
    if (solver.getCellContent(sideSlot.ordinal()) == null) return;
    beginCalculation(index);
    solver.resolveTermReferences(sideSlot.ordinal());
    // Under the half-triangle rule the calculation opens with an Exercise citing the cosine
    // theorem, built from the three input indexes and the target index. The other rules set the
    // solver's formula section through setFormula instead.
    if (method == SolutionMethod.KiteHalfTriangle) {
      appendCalculations(index, solver.getFormulaSection(sideSlot.ordinal()));
      buildCalculations(index, new int[] { side1.ordinal(), side2.ordinal(), angle.ordinal() });
      Exercise exercise = ExerciseBuilder.buildWithoutNote(method.ordinal(), 
          new ArrayList<Integer>(Arrays.asList(side1.ordinal(), side2.ordinal(), angle.ordinal())),
          new ArrayList<Integer>(Arrays.asList(index)),
          Theorem.CosineTheorem);
      getCalculations(index).insertEntry(0, new MathEntry(exercise));
    } else {
      buildCalculations(index, new int[] { side1.ordinal(), side2.ordinal(), angle.ordinal() });
      setFormula(index, solver.getFormulaSection(sideSlot.ordinal()));
    }
    // doubleValue restores full size for the halved targets Diagonal1, Area and the angles Alpha
    // and Beta.
    setCellContent(index, doubleValue(s, solver.getCellContent(sideSlot.ordinal())));
    appendCalculationsUpTo(index, solver.getCalculations(sideSlot.ordinal()), 0);
    getCalculations(index).addEntry(new MathEntry(definitions.formatTermWithArg(index, getCellContent(index))));
    endCalculation(index);    
  }

  /**
   * Clears every derived cell before the inherited reset, so values filled in by recalculateAll do
   * not survive it. setCellContent sends no change notifications here.
   */
  @Override
  public void resetSections() {
    for (Integer i : outputs)
      setCellContent(i, null);
    super.resetSections();
  }

  /**
   * Inverse of halveValue for the same four properties, with null passed through. Example: a
   * triangle height of 2.5 becomes Diagonal1 5.
   */
  public Numeric doubleValue(ParallelogramProperty s, Numeric value) {
    if (value != null) {
      switch (s) {
        case Diagonal1:
        case Area:
        case Alpha:
        case Beta:
          value = Expression.multiply(value, new Rational(2));
          break;
      }
    }
    return value;
  }

  // the half-kite triangle only holds half of these quantities
  public Numeric halveValue(ParallelogramProperty s, Numeric value) {
    // Null passes through, so cells that are still empty can be scaled without a check at the call
    // site.
    if (value != null) {
      switch (s) {
        case Diagonal1:
        case Area:
        case Alpha:
        case Beta:
          value = Expression.multiply(value, new Rational(1, 2));
          break;
      }  
    }
    return value;
  }

  public KiteFigure(TermTable table) {
    // Uses KiteShape's default label set.
    this(table, KiteShape.buildLabels());
  }

  public KiteFigure(TermTable table, LinkedHashMap<Integer, String> labels) {
    super();
    this.cells = table;
    this.labels = labels;
    // definitions is built from the same table and labels stored in the inherited fields, so
    // formula texts and cell labels match.
    this.definitions = new KiteShape(table, labels);
  }

}
