/*
 * Models a truncated cone as a set of quantity cells: the two radii and diameters, height, slant
 * (lateral height), volume, total, lateral and base areas, base perimeters, and the area and angle
 * of the axial cross-section. evaluate stores a user value through a notifying setter, and
 * recalculateAll then keeps asking canDerive which empty cell some rule can fill. Each rule runs a
 * compute or solve routine that stores the result with setCellContent and records its steps
 * between beginCalculation and endCalculation. Base quantities are handed to reusable circle
 * problems, and cross-section quantities to an isosceles-trapezoid solver whose parallel sides are
 * the two diameters. computeResult checks a proposed value against limits implied by the cells
 * already filled.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Pi;
import calc.expr.Rational;
import app.i18n.Translator;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Extends FormulaBase, which supplies cells, labels, inputs and outputs and the fields first and
 * second; this class keeps the large base perimeter in first and the total area in second instead
 * of declaring fields for them.
 */
public class TruncatedConeCalculator extends FormulaBase {

  /**
   * Each field holds its cell's current value, or null while the cell is empty; canDerive works on
   * the known list, but the compute routines and the range checks in computeResult test these
   * nulls directly.
   */
  private Numeric radiusLarge;
  private Numeric radiusSmall;
  private Numeric diameterLarge;
  private Numeric diameterSmall;
  private Numeric height;
  private Numeric volume;
  private Numeric areaLateral;
  private Numeric areaBaseLarge;
  private Numeric areaBaseSmall;
  // 'first' from base: perimeterBaseLarge
  private Numeric perimeterBaseSmall;
  private Numeric areaCrossSection;
  private Numeric lateralHeight;
  private Numeric angleCrossSection;
  private boolean initialized;

  /**
   * Display name for the shape; the literal is the key handed to Translator, and getName returns
   * the same text.
   */
  public static String truncatedConeName() {
    return Translator.translate("Stożek ścięty");
  }

  /**
   * Formula source over the same cell table and labels; it supplies the general formulas, the
   * substituted forms and the result lines written into every calculation log here.
   */
  private FrustumFormulas parameterSource;
  /**
   * Circle problem for the large base, created on first use by resetBaseTableLarge and only
   * cleared afterwards, so one instance serves every large-base solve.
   */
  private CircleProblem baseTableLarge;
  /**
   * Same role as baseTableLarge, but for the small base and its four cells.
   */
  private CircleProblem baseTableSmall;
  /**
   * Trapezoid solver for the axial cross-section, created on first use by resetSolver and cleared
   * before each later solve.
   */
  private TrapezoidSolver solver;

  /**
   * Builds a fresh cell table from FrustumFormulas and passes it to the table constructor.
   */
  public TruncatedConeCalculator() {
    this(FrustumFormulas.createFormulaSet());
  }

  /**
   * Uses the default FrustumFormulas labels with a table supplied by the caller.
   */
  public TruncatedConeCalculator(TermTable cells) {
    this(cells, FrustumFormulas.createLabels());
  }

  /**
   * Stores table and labels in the inherited fields and builds the formula source over the same
   * objects; the circle problems and the trapezoid solver are not built here but on the first
   * solve that needs them.
   */
  public TruncatedConeCalculator(TermTable cells, LinkedHashMap<Integer, String> labels) {
    this.cells = cells;
    this.labels = labels;
    parameterSource = new FrustumFormulas(cells, labels);
    initialized = true;
  }

  // Mapping helpers
  private CircleQuantity mapLargeParam(FrustumQuantity cell) {
    // Maps a large-base cell to the matching quantity of the large circle problem; every other
    // cell gives null, so callers pass only RadiusLarge, DiameterLarge, AreaBaseLarge or
    // PerimeterBaseLarge, or the later ordinal() call throws NullPointerException.
    switch (cell) {
      case RadiusLarge:
        return CircleQuantity.Radius;
      case DiameterLarge:
        return CircleQuantity.Diameter;
      case AreaBaseLarge:
        return CircleQuantity.Area;
      case PerimeterBaseLarge:
        return CircleQuantity.Perimeter;
      default:
        return null;
    }
  }

  private CircleQuantity mapSmallParam(FrustumQuantity cell) {
    // Small-base counterpart of mapLargeParam, with the same null result for any cell outside the
    // small base.
    switch (cell) {
      case RadiusSmall:
        return CircleQuantity.Radius;
      case DiameterSmall:
        return CircleQuantity.Diameter;
      case AreaBaseSmall:
        return CircleQuantity.Area;
      case PerimeterBaseSmall:
        return CircleQuantity.Perimeter;
      default:
        return null;
    }
  }

  private QuadrilateralProperty mapCrossSectionParam(FrustumQuantity cell) {
    // Sides A and B are the large and small diameters, side C is the slant, Alpha the
    // cross-section angle; radii map to null, which is why solveTrapezoid swaps radius cells for
    // diameter cells before mapping.
    switch (cell) {
      case DiameterLarge:
        return QuadrilateralProperty.SideA;
      case DiameterSmall:
        return QuadrilateralProperty.SideB;
      case Height:
        return QuadrilateralProperty.Height;
      case AreaCrossSection:
        return QuadrilateralProperty.Area;
      case LateralHeight:
        return QuadrilateralProperty.SideC;
      case AngleCrossSection:
        return QuadrilateralProperty.Alpha;
      default:
        return null;
    }
  }

  @Override
  public String getName() {
    return truncatedConeName();
  }

  /**
   * Computes V = π(R² + r² + Rr)·h/3; e.g. R = 2, r = 1, h = 3 gives π·7·1 = 7π. Returns before
   * opening a calculation when a radius or the height is empty.
   */
  public void computeVolume() {
    if (radiusLarge == null || radiusSmall == null || height == null) return;
    // The cell's ordinal indexes both the cell table and its calculation log.
    int resultCell = FrustumQuantity.Volume.ordinal();
    beginCalculation(resultCell);
    // Log order: general formula, then the input cells through buildCalculations, then the formula
    // with their values, then the result line.
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.volumeFormula()));
    buildCalculations(
        resultCell,
        new int[] {
          FrustumQuantity.RadiusLarge.ordinal(),
          FrustumQuantity.RadiusSmall.ordinal(),
          FrustumQuantity.Height.ordinal()
        });
    getCalculations(resultCell)
        .addEntry(new MathEntry(parameterSource.volumeFormulaWithHints(radiusLarge, radiusSmall, height)));
    Numeric r1Sq = Expression.power(radiusLarge, new Fraction(2));
    Numeric r2Sq = Expression.power(radiusSmall, new Fraction(2));
    // Stored straight into the field, so unlike setVolume no change notification is sent.
    volume =
        Expression.multiplyAll(
            new Pi(),
            Expression.addAll(r1Sq, r2Sq, Expression.multiply(radiusLarge, radiusSmall)),
            Expression.multiply(height, new Rational(1, 3)));
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.formatTermWithArg(resultCell, volume)));
    endCalculation(resultCell);
  }

  /**
   * The first call builds a circle table and copies the term of each matching frustum cell into
   * it, so the circle steps use the cone's symbols; later calls only clear the problem's values so
   * each solve starts from an empty circle.
   */
  private void resetBaseTableLarge() {
    if (baseTableLarge == null) {
      TermTable largeTable = CircleShape.createFormulaSet();
      largeTable.copyTerm(
          CircleQuantity.Radius.ordinal(), cells.getTerm(FrustumQuantity.RadiusLarge.ordinal()));
      largeTable.copyTerm(
          CircleQuantity.Diameter.ordinal(), cells.getTerm(FrustumQuantity.DiameterLarge.ordinal()));
      largeTable.copyTerm(
          CircleQuantity.Area.ordinal(), cells.getTerm(FrustumQuantity.AreaBaseLarge.ordinal()));
      largeTable.copyTerm(
          CircleQuantity.Perimeter.ordinal(), cells.getTerm(FrustumQuantity.PerimeterBaseLarge.ordinal()));
      baseTableLarge = new CircleProblem(largeTable);
    } else {
      baseTableLarge.clear();
    }
  }

  /**
   * Small-base counterpart of resetBaseTableLarge, copying the terms of the small-base cells.
   */
  private void resetBaseTableSmall() {
    if (baseTableSmall == null) {
      TermTable smallTable = CircleShape.createFormulaSet();
      smallTable.copyTerm(
          CircleQuantity.Radius.ordinal(), cells.getTerm(FrustumQuantity.RadiusSmall.ordinal()));
      smallTable.copyTerm(
          CircleQuantity.Diameter.ordinal(), cells.getTerm(FrustumQuantity.DiameterSmall.ordinal()));
      smallTable.copyTerm(
          CircleQuantity.Area.ordinal(), cells.getTerm(FrustumQuantity.AreaBaseSmall.ordinal()));
      smallTable.copyTerm(
          CircleQuantity.Perimeter.ordinal(), cells.getTerm(FrustumQuantity.PerimeterBaseSmall.ordinal()));
      baseTableSmall = new CircleProblem(smallTable);
    } else {
      baseTableSmall.clear();
    }
  }

  /**
   * The first call builds a trapezoid model whose sides A, B, C, height, area and angle take the
   * terms of the two diameters, slant, height, cross-section area and angle; later calls only
   * clear the solver.
   */
  private void resetSolver() {
    if (solver == null) {
      TermTable model = TrapezoidFormulas2.createModel(true);
      model.copyTerm(
          QuadrilateralProperty.SideA.ordinal(), this.cells.getTerm(FrustumQuantity.DiameterLarge.ordinal()));
      model.copyTerm(
          QuadrilateralProperty.SideB.ordinal(), this.cells.getTerm(FrustumQuantity.DiameterSmall.ordinal()));
      model.copyTerm(
          QuadrilateralProperty.SideC.ordinal(), this.cells.getTerm(FrustumQuantity.LateralHeight.ordinal()));
      model.copyTerm(
          QuadrilateralProperty.Height.ordinal(), this.cells.getTerm(FrustumQuantity.Height.ordinal()));
      model.copyTerm(
          QuadrilateralProperty.Area.ordinal(),
          this.cells.getTerm(FrustumQuantity.AreaCrossSection.ordinal()));
      model.copyTerm(
          QuadrilateralProperty.Alpha.ordinal(),
          this.cells.getTerm(FrustumQuantity.AngleCrossSection.ordinal()));
      // SegmentX has no frustum cell of its own; its term gets the DiameterLarge index added
      // instead of a copied term.
      model.getTerm(QuadrilateralProperty.SegmentX.ordinal())
          .addIndex(FrustumQuantity.DiameterLarge.ordinal());
      solver = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid, model);
      // The index map swaps the trapezoid's height-and-side-C right-triangle method id for the
      // truncated-cone height-and-lateral-height one.
      LinkedHashMap<Integer, Integer> map = new LinkedHashMap<>();
      map.put(
          SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC.ordinal(),
          SolutionMethod.TruncatedConeIsoscelesTrapezoidRightTriangleHeightAndLateralHeight.ordinal());
      solver.setIndexMap(map);
    } else {
      solver.clear();
    }
  }

  @Override
  public Numeric getCellContent(int index) {
    // The cell is looked up by ordinal, so an index outside the enum's range throws
    // ArrayIndexOutOfBoundsException. Area and PerimeterBaseLarge are read through the base-class
    // accessors getNext and getPrevious, not through fields of this class.
    FrustumQuantity cell = FrustumQuantity.values()[index];
    switch (cell) {
      case RadiusLarge:
        return getRadiusLarge();
      case RadiusSmall:
        return getRadiusSmall();
      case DiameterLarge:
        return getDiameterLarge();
      case DiameterSmall:
        return getDiameterSmall();
      case Height:
        return getHeight();
      case Area:
        return getNext();
      case Volume:
        return getVolume();
      case AreaLateral:
        return getAreaLateral();
      case AreaBaseLarge:
        return getAreaBaseLarge();
      case AreaBaseSmall:
        return getAreaBaseSmall();
      case PerimeterBaseLarge:
        return getPrevious();
      case AreaCrossSection:
        return getAreaCrossSection();
      case LateralHeight:
        return getLateralHeight();
      case PerimeterBaseSmall:
        return getPerimeterBaseSmall();
      case AngleCrossSection:
        return getAngleCrossSection();
      default:
        return null;
    }
  }

  /**
   * Tries, in a fixed order, the rules that produce cell from the ordinals in known; the first
   * rule whose inputs are all present runs its routine and the method returns true. A cell already
   * in known is refused, which stops recalculateAll from deriving it again. Only the radius and
   * diameter branches add their result to known at once; every other result waits until
   * recalculateAll copies outputs into known at the end of the pass.
   */
  private boolean canDerive(FrustumQuantity cell, ArrayList<Integer> known) {
    if (known.contains(cell.ordinal())) return false;
    switch (cell) {
      case RadiusLarge:
        // Diameter, base area or base perimeter each fix the large radius through the circle
        // problem, tried in that order.
        if (known.contains(FrustumQuantity.DiameterLarge.ordinal())) {
          solveFromLargeBase(cell, FrustumQuantity.DiameterLarge);
          // Added right away so that later steps of the same pass can use the radius.
          known.add(cell.ordinal());
          return true;
        }
        if (known.contains(FrustumQuantity.AreaBaseLarge.ordinal())) {
          solveFromLargeBase(cell, FrustumQuantity.AreaBaseLarge);
          return true;
        }
        if (known.contains(FrustumQuantity.PerimeterBaseLarge.ordinal())) {
          solveFromLargeBase(cell, FrustumQuantity.PerimeterBaseLarge);
          return true;
        }
        // From M = π(R + r)l, R follows from M, l and r; see solveRadiusFromLateral.
        if (known.contains(FrustumQuantity.LateralHeight.ordinal())
            && known.contains(FrustumQuantity.AreaLateral.ordinal())
            && known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
          solveRadiusFromLateral(cell);
          return true;
        }
        // Cross-section area, height and the small radius fix the missing parallel side;
        // solveTrapezoid reads DiameterSmall in place of RadiusSmall and halves the resulting side
        // A.
        if (known.contains(FrustumQuantity.Height.ordinal())) {
          if (known.contains(FrustumQuantity.AreaCrossSection.ordinal())) {
            if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
              solveTrapezoid(
                  cell,
                  FrustumQuantity.AreaCrossSection,
                  FrustumQuantity.RadiusSmall,
                  FrustumQuantity.Height);
              return true;
            }
          }
        }
        // Slant, height and the small radius also fix side A; geometrically, d = 4, h = 4, l = 5
        // give a half-difference of 3, so D = 10 and R = 5.
        if (known.contains(FrustumQuantity.Height.ordinal())
            && known.contains(FrustumQuantity.LateralHeight.ordinal())) {
          if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.LateralHeight,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.Height);
            return true;
          }
        }
        break;
      case RadiusSmall:
        // Mirror of the RadiusLarge rules with the two bases swapped; the trapezoid result here is
        // side B.
        if (known.contains(FrustumQuantity.DiameterSmall.ordinal())) {
          solveFromSmallBase(cell, FrustumQuantity.DiameterSmall);
          known.add(cell.ordinal());
          return true;
        }
        if (known.contains(FrustumQuantity.AreaBaseSmall.ordinal())) {
          solveFromSmallBase(cell, FrustumQuantity.AreaBaseSmall);
          return true;
        }
        if (known.contains(FrustumQuantity.PerimeterBaseSmall.ordinal())) {
          solveFromSmallBase(cell, FrustumQuantity.PerimeterBaseSmall);
          return true;
        }
        if (known.contains(FrustumQuantity.LateralHeight.ordinal())
            && known.contains(FrustumQuantity.AreaLateral.ordinal())
            && known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          solveRadiusFromLateral(cell);
          return true;
        }
        if (known.contains(FrustumQuantity.Height.ordinal())) {
          if (known.contains(FrustumQuantity.AreaCrossSection.ordinal())) {
            if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
              solveTrapezoid(
                  cell,
                  FrustumQuantity.AreaCrossSection,
                  FrustumQuantity.RadiusLarge,
                  FrustumQuantity.Height);
              return true;
            }
          }
        }
        if (known.contains(FrustumQuantity.Height.ordinal())
            && known.contains(FrustumQuantity.LateralHeight.ordinal())) {
          if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.LateralHeight,
                FrustumQuantity.RadiusLarge,
                FrustumQuantity.Height);
            return true;
          }
        }
        break;
      case Volume:
        // The volume formula needs both radii and the height; nothing else yields the volume.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())
            && known.contains(FrustumQuantity.RadiusSmall.ordinal())
            && known.contains(FrustumQuantity.Height.ordinal())) {
          computeVolume();
          return true;
        }
        break;
      case Area:
        // Radii and slant give the total area directly; failing that, the two base areas plus the
        // lateral area.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())
            && known.contains(FrustumQuantity.RadiusSmall.ordinal())
            && known.contains(FrustumQuantity.LateralHeight.ordinal())) {
          computeAreaFromRadii();
          return true;
        }
        if (known.contains(FrustumQuantity.AreaLateral.ordinal())
            && known.contains(FrustumQuantity.AreaBaseSmall.ordinal())
            && known.contains(FrustumQuantity.AreaBaseLarge.ordinal())) {
          computeAreaFromBases();
          return true;
        }
        break;
      case AreaLateral:
        // Radii and slant give M = π(R + r)l; otherwise M is the total area less both base areas,
        // through computeBaseArea.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())
            && known.contains(FrustumQuantity.RadiusSmall.ordinal())
            && known.contains(FrustumQuantity.LateralHeight.ordinal())) {
          computeLateralAreaFromRadii();
          return true;
        }
        if (known.contains(FrustumQuantity.Area.ordinal())
            && known.contains(FrustumQuantity.AreaBaseLarge.ordinal())
            && known.contains(FrustumQuantity.AreaBaseSmall.ordinal())) {
          computeBaseArea(cell);
          return true;
        }
        break;
      case AreaBaseLarge:
        // The large radius gives the base area through the circle problem; otherwise it is the
        // total less the small base and the lateral area.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          solveFromLargeBase(cell, FrustumQuantity.RadiusLarge);
          return true;
        }
        if (known.contains(FrustumQuantity.Area.ordinal())
            && known.contains(FrustumQuantity.AreaLateral.ordinal())
            && known.contains(FrustumQuantity.AreaBaseSmall.ordinal())) {
          computeBaseArea(cell);
          return true;
        }
        break;
      case AreaBaseSmall:
        // Small-base counterpart: from the small radius, or from the total less the large base and
        // the lateral area.
        if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
          solveFromSmallBase(cell, FrustumQuantity.RadiusSmall);
          return true;
        }
        if (known.contains(FrustumQuantity.Area.ordinal())
            && known.contains(FrustumQuantity.AreaBaseLarge.ordinal())
            && known.contains(FrustumQuantity.AreaLateral.ordinal())) {
          computeBaseArea(cell);
          return true;
        }
        break;
      case PerimeterBaseLarge:
        // Only the large radius is used; the perimeter is not derived from the diameter or base
        // area directly, but the radius rules above can supply R first.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          solveFromLargeBase(cell, FrustumQuantity.RadiusLarge);
          return true;
        }
        break;
      case AreaCrossSection:
        // Every cross-section rule passes three knowns; the radii among them are read as diameter
        // cells inside solveTrapezoid, so those diameters must already be filled, which the
        // leading steps of recalculateAll handle when the radii are known.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.Height.ordinal())
              && known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.RadiusLarge,
                FrustumQuantity.Height);
            return true;
          }
        }
        // Both radii with the slant instead of the height.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.LateralHeight.ordinal())
              && known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.RadiusLarge,
                FrustumQuantity.LateralHeight);
            return true;
          }
        }
        // Both radii with the angle.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.AngleCrossSection.ordinal())
              && known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.RadiusLarge,
                FrustumQuantity.AngleCrossSection);
            return true;
          }
        }
        // Height, large radius and angle, with no small radius needed.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.AngleCrossSection.ordinal())
              && known.contains(FrustumQuantity.Height.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.Height,
                FrustumQuantity.RadiusLarge,
                FrustumQuantity.AngleCrossSection);
            return true;
          }
        }
        // Height, small radius and angle.
        if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
          if (known.contains(FrustumQuantity.AngleCrossSection.ordinal())
              && known.contains(FrustumQuantity.Height.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.Height,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.AngleCrossSection);
            return true;
          }
        }
        // Slant, large radius and angle.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.AngleCrossSection.ordinal())
              && known.contains(FrustumQuantity.LateralHeight.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.LateralHeight,
                FrustumQuantity.RadiusLarge,
                FrustumQuantity.AngleCrossSection);
            return true;
          }
        }
        // Slant, small radius and angle.
        if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
          if (known.contains(FrustumQuantity.AngleCrossSection.ordinal())
              && known.contains(FrustumQuantity.LateralHeight.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.LateralHeight,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.AngleCrossSection);
            return true;
          }
        }
        break;
      case LateralHeight:
        // The exact route first: l = M / (π(R + r)) from the lateral area and both radii.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())
            && known.contains(FrustumQuantity.RadiusSmall.ordinal())
            && known.contains(FrustumQuantity.AreaLateral.ordinal())) {
          computeLateralHeight();
          return true;
        }
        // Geometrically the slant is the hypotenuse over half the diameter difference: D = 10, d =
        // 4, h = 4 give l = √(3² + 4²) = 5.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.Height.ordinal())
              && known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.RadiusLarge,
                FrustumQuantity.Height);
            return true;
          }
        }
        // Height and angle alone fix the slant, so solveThreeParams passes just these two knowns.
        if (known.contains(FrustumQuantity.Height.ordinal())) {
          if (known.contains(FrustumQuantity.AngleCrossSection.ordinal())) {
            solveThreeParams(
                cell, FrustumQuantity.Height, FrustumQuantity.AngleCrossSection);
            return true;
          }
        }
        // Both radii and the angle.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.AngleCrossSection.ordinal())
              && known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.RadiusLarge,
                FrustumQuantity.AngleCrossSection);
            return true;
          }
        }
        // Both radii and the cross-section area.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.AreaCrossSection.ordinal())
              && known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.RadiusLarge,
                FrustumQuantity.AreaCrossSection);
            return true;
          }
        }
        break;
      case PerimeterBaseSmall:
        // Only the small radius yields the small perimeter.
        if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
          solveFromSmallBase(cell, FrustumQuantity.RadiusSmall);
          return true;
        }
        break;
      case AngleCrossSection:
        // Slant and height alone fix the angle, through solveThreeParams.
        if (known.contains(FrustumQuantity.LateralHeight.ordinal())) {
          if (known.contains(FrustumQuantity.Height.ordinal())) {
            solveThreeParams(
                cell, FrustumQuantity.LateralHeight, FrustumQuantity.Height);
            return true;
          }
        }
        // Both radii with the height.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.Height.ordinal())
              && known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.RadiusLarge,
                FrustumQuantity.Height);
            return true;
          }
        }
        // Both radii with the slant.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())
            && known.contains(FrustumQuantity.LateralHeight.ordinal())) {
          if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.RadiusLarge,
                FrustumQuantity.LateralHeight);
            return true;
          }
        }
        // Both radii with the cross-section area.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.AreaCrossSection.ordinal())) {
            if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
              solveTrapezoid(
                  cell,
                  FrustumQuantity.RadiusSmall,
                  FrustumQuantity.RadiusLarge,
                  FrustumQuantity.AreaCrossSection);
              return true;
            }
          }
        }
        // Large radius, height and cross-section area.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.AreaCrossSection.ordinal())) {
            if (known.contains(FrustumQuantity.Height.ordinal())) {
              solveTrapezoid(
                  cell,
                  FrustumQuantity.Height,
                  FrustumQuantity.RadiusLarge,
                  FrustumQuantity.AreaCrossSection);
              return true;
            }
          }
        }
        // Small radius, height and cross-section area.
        if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
          if (known.contains(FrustumQuantity.AreaCrossSection.ordinal())) {
            if (known.contains(FrustumQuantity.Height.ordinal())) {
              solveTrapezoid(
                  cell,
                  FrustumQuantity.Height,
                  FrustumQuantity.RadiusSmall,
                  FrustumQuantity.AreaCrossSection);
              return true;
            }
          }
        }
        break;
      case DiameterLarge:
        // Radius first, through the circle problem; the result joins known at once so the
        // trapezoid rules later in the pass can read it.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          solveFromLargeBase(cell, FrustumQuantity.RadiusLarge);
          known.add(cell.ordinal());
          return true;
        }
        // Here the target is a diameter, so solveTrapezoid stores side A as it is, with no
        // halving.
        if (known.contains(FrustumQuantity.Height.ordinal())) {
          if (known.contains(FrustumQuantity.AreaCrossSection.ordinal())) {
            if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
              solveTrapezoid(
                  cell,
                  FrustumQuantity.AreaCrossSection,
                  FrustumQuantity.RadiusSmall,
                  FrustumQuantity.Height);
              return true;
            }
          }
        }
        if (known.contains(FrustumQuantity.Height.ordinal())) {
          if (known.contains(FrustumQuantity.LateralHeight.ordinal())) {
            if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
              solveTrapezoid(
                  cell,
                  FrustumQuantity.LateralHeight,
                  FrustumQuantity.RadiusSmall,
                  FrustumQuantity.Height);
              return true;
            }
          }
        }
        break;
      case DiameterSmall:
        // Small-base counterpart: from the small radius first, then from the trapezoid, stored as
        // side B.
        if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
          solveFromSmallBase(cell, FrustumQuantity.RadiusSmall);
          known.add(cell.ordinal());
          return true;
        }
        if (known.contains(FrustumQuantity.Height.ordinal())) {
          if (known.contains(FrustumQuantity.AreaCrossSection.ordinal())) {
            if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
              solveTrapezoid(
                  cell,
                  FrustumQuantity.AreaCrossSection,
                  FrustumQuantity.RadiusLarge,
                  FrustumQuantity.Height);
              return true;
            }
          }
        }
        if (known.contains(FrustumQuantity.Height.ordinal())) {
          if (known.contains(FrustumQuantity.LateralHeight.ordinal())) {
            if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
              solveTrapezoid(
                  cell,
                  FrustumQuantity.LateralHeight,
                  FrustumQuantity.RadiusLarge,
                  FrustumQuantity.Height);
              return true;
            }
          }
        }
        break;
      case Height:
        // The volume route comes first and needs no trapezoid; the trapezoid rules follow.
        if (known.contains(FrustumQuantity.Volume.ordinal())
            && known.contains(FrustumQuantity.RadiusLarge.ordinal())
            && known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
          computeHeightFromVolume();
          return true;
        }
        // Cross-section area and both radii; solveTrapezoid reads the two diameter cells.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.AreaCrossSection.ordinal())
              && known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.AreaCrossSection,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.RadiusLarge);
            return true;
          }
        }
        // Slant and angle alone, through solveThreeParams.
        if (known.contains(FrustumQuantity.LateralHeight.ordinal())) {
          if (known.contains(FrustumQuantity.AngleCrossSection.ordinal())) {
            solveThreeParams(
                cell,
                FrustumQuantity.LateralHeight,
                FrustumQuantity.AngleCrossSection);
            return true;
          }
        }
        // Both radii with the slant: D = 10, d = 4, l = 5 give h = √(5² − 3²) = 4.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())
            && known.contains(FrustumQuantity.LateralHeight.ordinal())) {
          if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
            solveTrapezoid(
                cell,
                FrustumQuantity.LateralHeight,
                FrustumQuantity.RadiusSmall,
                FrustumQuantity.RadiusLarge);
            return true;
          }
        }
        // Both radii with the angle.
        if (known.contains(FrustumQuantity.RadiusLarge.ordinal())) {
          if (known.contains(FrustumQuantity.AngleCrossSection.ordinal())) {
            if (known.contains(FrustumQuantity.RadiusSmall.ordinal())) {
              solveTrapezoid(
                  cell,
                  FrustumQuantity.RadiusSmall,
                  FrustumQuantity.RadiusLarge,
                  FrustumQuantity.AngleCrossSection);
              return true;
            }
          }
        }
        break;
      default:
        break;
    }
    // No rule matched, or the cell is one this method has no rules for.
    return false;
  }

  @Override
  public void clear() {
    // Nulls every field declared in this class; first and second, which hold the large perimeter
    // and the area, are not reset in this method.
    radiusLarge = null;
    radiusSmall = null;
    diameterLarge = null;
    diameterSmall = null;
    height = null;
    volume = null;
    areaLateral = null;
    areaBaseLarge = null;
    areaBaseSmall = null;
    areaCrossSection = null;
    lateralHeight = null;
    perimeterBaseSmall = null;
    angleCrossSection = null;
    super.clear();
  }

  @Override
  public ErrorLog evaluate(int index, Numeric value) {
    // Handles a user entry. An index outside the enum range throws before anything changes.
    FrustumQuantity cell = FrustumQuantity.values()[index];
    refreshCell(index);
    // If replaceCell reports failure its log is returned and no field changes.
    ErrorLog log = replaceCell(index, value);
    if (log.isFailed()) return log;
    switch (cell) {
      // The value goes through the cell's public setter, so listeners are notified.
      case RadiusLarge:
        setRadiusLarge(value);
        break;
      case RadiusSmall:
        setRadiusSmall(value);
        break;
      case DiameterLarge:
        setDiameterLarge(value);
        break;
      case DiameterSmall:
        setDiameterSmall(value);
        break;
      case Height:
        setHeight(value);
        break;
      case Area:
        // Area and PerimeterBaseLarge go through the setCurrent and setSelected overrides, which
        // store into second and first.
        setCurrent(value);
        break;
      case Volume:
        setVolume(value);
        break;
      case AreaLateral:
        setAreaLateral(value);
        break;
      case AreaBaseLarge:
        setAreaBaseLarge(value);
        break;
      case AreaBaseSmall:
        setAreaBaseSmall(value);
        break;
      case PerimeterBaseLarge:
        setSelected(value);
        break;
      case AreaCrossSection:
        setAreaCrossSection(value);
        break;
      case LateralHeight:
        setLateralHeight(value);
        break;
      case PerimeterBaseSmall:
        setPerimeterBaseSmall(value);
        break;
      case AngleCrossSection:
        setAngleCrossSection(value);
        break;
      default:
        break;
    }
    // A successful entry returns null rather than a log, so callers must expect null.
    return null;
  }

  public Numeric getAngleCrossSection() {
    return angleCrossSection;
  }

  public Numeric getAreaBaseLarge() {
    return areaBaseLarge;
  }

  public Numeric getAreaBaseSmall() {
    return areaBaseSmall;
  }

  @Override
  public void setCellContent(int index, Numeric value) {
    // Writes a field without notifying listeners; the compute and solve routines store derived
    // values this way, while evaluate uses the public setters. Area maps to second and
    // PerimeterBaseLarge to first.
    FrustumQuantity cell = FrustumQuantity.values()[index];
    switch (cell) {
      case RadiusLarge:
        radiusLarge = value;
        break;
      case RadiusSmall:
        radiusSmall = value;
        break;
      case DiameterLarge:
        diameterLarge = value;
        break;
      case DiameterSmall:
        diameterSmall = value;
        break;
      case Height:
        height = value;
        break;
      case Area:
        second = value;
        break;
      case Volume:
        volume = value;
        break;
      case AreaLateral:
        areaLateral = value;
        break;
      case AreaBaseLarge:
        areaBaseLarge = value;
        break;
      case AreaBaseSmall:
        areaBaseSmall = value;
        break;
      case PerimeterBaseLarge:
        first = value;
        break;
      case AreaCrossSection:
        areaCrossSection = value;
        break;
      case LateralHeight:
        lateralHeight = value;
        break;
      case PerimeterBaseSmall:
        perimeterBaseSmall = value;
        break;
      case AngleCrossSection:
        angleCrossSection = value;
        break;
      default:
        break;
    }
  }

  public Numeric getAreaCrossSection() {
    return areaCrossSection;
  }

  public Numeric getAreaLateral() {
    return areaLateral;
  }

  public Numeric getDiameterLarge() {
    return diameterLarge;
  }

  public Numeric getDiameterSmall() {
    return diameterSmall;
  }

  public Numeric getHeight() {
    return height;
  }

  public Numeric getLateralHeight() {
    return lateralHeight;
  }

  public Numeric getPerimeterBaseSmall() {
    return perimeterBaseSmall;
  }

  public Numeric getRadiusLarge() {
    return radiusLarge;
  }

  public Numeric getRadiusSmall() {
    return radiusSmall;
  }

  public Numeric getVolume() {
    return volume;
  }

  /**
   * Stores the angle and reports old and new values for the AngleCrossSection cell, as the other
   * setters do for their cells.
   */
  public void setAngleCrossSection(Numeric value) {
    Numeric old = angleCrossSection;
    angleCrossSection= value;
    
    // setNegative(true) is applied to the very object just stored, so the caller's instance
    // changes too; a null angle skips it.
    if(value != null) {
      value.setNegative(true);
    }
    
    notifyCellChanged(FrustumQuantity.AngleCrossSection.ordinal(), angleCrossSection, old);
  }

  /**
   * Each setter saves the previous value first so notifyCellChanged can report both values for the
   * cell's ordinal.
   */
  public void setAreaBaseLarge(Numeric value) {
    Numeric old = areaBaseLarge;
    areaBaseLarge = value;
    notifyCellChanged(FrustumQuantity.AreaBaseLarge.ordinal(), areaBaseLarge, old);
  }

  public void setAreaBaseSmall(Numeric value) {
    Numeric old = areaBaseSmall;
    areaBaseSmall = value;
    notifyCellChanged(FrustumQuantity.AreaBaseSmall.ordinal(), areaBaseSmall, old);
  }

  public void setAreaCrossSection(Numeric value) {
    Numeric old = areaCrossSection;
    areaCrossSection = value;
    notifyCellChanged(FrustumQuantity.AreaCrossSection.ordinal(), areaCrossSection, old);
  }

  public void setAreaLateral(Numeric value) {
    Numeric old = areaLateral;
    areaLateral = value;
    notifyCellChanged(FrustumQuantity.AreaLateral.ordinal(), areaLateral, old);
  }

  public void setDiameterLarge(Numeric value) {
    Numeric old = diameterLarge;
    diameterLarge = value;
    notifyCellChanged(FrustumQuantity.DiameterLarge.ordinal(), diameterLarge, old);
  }

  public void setDiameterSmall(Numeric value) {
    Numeric old = diameterSmall;
    diameterSmall = value;
    notifyCellChanged(FrustumQuantity.DiameterSmall.ordinal(), diameterSmall, old);
  }

  public void setHeight(Numeric value) {
    Numeric old = height;
    height = value;
    notifyCellChanged(FrustumQuantity.Height.ordinal(), height, old);
  }

  public void setLateralHeight(Numeric value) {
    Numeric old = lateralHeight;
    lateralHeight = value;
    notifyCellChanged(FrustumQuantity.LateralHeight.ordinal(), lateralHeight, old);
  }

  /**
   * Stores the small perimeter and tells listeners of the change.
   */
  public void setPerimeterBaseSmall(Numeric value) {
    Numeric old = perimeterBaseSmall;
    perimeterBaseSmall = value;
    notifyCellChanged(FrustumQuantity.PerimeterBaseSmall.ordinal(), perimeterBaseSmall, old);
  }

  public void setRadiusLarge(Numeric value) {
    Numeric old = radiusLarge;
    radiusLarge = value;
    notifyCellChanged(FrustumQuantity.RadiusLarge.ordinal(), radiusLarge, old);
  }

  @Override
  protected void recalculateAll() {
    // Rebuilds every derived cell: after onReset, passes over all rules repeat until a pass fires
    // none.
    onReset();
    boolean changed = true;
    // Cloning keeps known apart from inputs and outputs, so the adds made inside canDerive do not
    // reach those lists; duplicates in known do no harm because only contains is used.
    ArrayList<Integer> known = (ArrayList<Integer>) inputs.clone();
    known.addAll((ArrayList<Integer>) outputs.clone());
    while (changed) {
      changed = false;
      // When a radius is known, its diameter is derived first. The trapezoid routines
      // read diameters, not radii, so later steps in the same pass can use them.
      if (known.contains(FrustumQuantity.RadiusLarge.ordinal())
          && canDerive(FrustumQuantity.DiameterLarge, known)) {
        addOutput(FrustumQuantity.DiameterLarge.ordinal());
        changed = true;
      }
      
      if (known.contains(FrustumQuantity.RadiusSmall.ordinal())
          && canDerive(FrustumQuantity.DiameterSmall, known)) {
        addOutput(FrustumQuantity.DiameterSmall.ordinal());
        changed = true;
      }
      
      // Radii come next; a radius found here from a base area or perimeter is not yet in known, so
      // its diameter follows in the next pass.
      if (canDerive(FrustumQuantity.RadiusLarge, known)) {
        addOutput(FrustumQuantity.RadiusLarge.ordinal());
        changed = true;
      }
      
      if (canDerive(FrustumQuantity.RadiusSmall, known)) {
        addOutput(FrustumQuantity.RadiusSmall.ordinal());
        changed = true;
      }
      
      // A diameter can also come from the trapezoid rules or from a radius found in an earlier
      // pass; when the leading step of this pass already derived it, canDerive refuses because
      // that branch added it to known.
      if (canDerive(FrustumQuantity.DiameterLarge, known)) {
        addOutput(FrustumQuantity.DiameterLarge.ordinal());
        changed = true;
      }
      
      if (canDerive(FrustumQuantity.DiameterSmall, known)) {
        addOutput(FrustumQuantity.DiameterSmall.ordinal());
        changed = true;
      }
      
      // Slant and height come before the area and volume rules, which need them as inputs.
      if (canDerive(FrustumQuantity.LateralHeight, known)) {
        addOutput(FrustumQuantity.LateralHeight.ordinal());
        changed = true;
      }
      
      if (canDerive(FrustumQuantity.Height, known)) {
        addOutput(FrustumQuantity.Height.ordinal());
        changed = true;
      }
      
      if (canDerive(FrustumQuantity.Area, known)) {
        addOutput(FrustumQuantity.Area.ordinal());
        changed = true;
      }
      
      if (canDerive(FrustumQuantity.Volume, known)) {
        addOutput(FrustumQuantity.Volume.ordinal());
        changed = true;
      }
      
      if (canDerive(FrustumQuantity.AreaLateral, known)) {
        addOutput(FrustumQuantity.AreaLateral.ordinal());
        changed = true;
      }
      
      if (canDerive(FrustumQuantity.AreaBaseLarge, known)) {
        addOutput(FrustumQuantity.AreaBaseLarge.ordinal());
        changed = true;
      }
      
      if (canDerive(FrustumQuantity.AreaBaseSmall, known)) {
        addOutput(FrustumQuantity.AreaBaseSmall.ordinal());
        changed = true;
      }
      
      if (canDerive(FrustumQuantity.PerimeterBaseLarge, known)) {
        addOutput(FrustumQuantity.PerimeterBaseLarge.ordinal());
        changed = true;
      }
      
      if (canDerive(FrustumQuantity.PerimeterBaseSmall, known)) {
        addOutput(FrustumQuantity.PerimeterBaseSmall.ordinal());
        changed = true;
      }
      
      // The cross-section area and angle come last; both draw on the radii, height and slant
      // settled earlier.
      if (canDerive(FrustumQuantity.AreaCrossSection, known)) {
        addOutput(FrustumQuantity.AreaCrossSection.ordinal());
        changed = true;
      }
      
      if (canDerive(FrustumQuantity.AngleCrossSection, known)) {
        addOutput(FrustumQuantity.AngleCrossSection.ordinal());
        changed = true;
      }
      
      // Results of this pass become known for the next one; the loop stops after a pass in which
      // no canDerive call returned true.
      known.addAll((ArrayList<Integer>) outputs.clone());
    }
  }

  public void setRadiusSmall(Numeric value) {
    Numeric old = radiusSmall;
    radiusSmall = value;
    notifyCellChanged(FrustumQuantity.RadiusSmall.ordinal(), radiusSmall, old);
  }

  public void setVolume(Numeric value) {
    Numeric old = volume;
    volume = value;
    notifyCellChanged(FrustumQuantity.Volume.ordinal(), volume, old);
  }

  @Override
  public void setSelected(Numeric value) {
    // The old value is captured before super.setSelected replaces first, so the notification can
    // carry both.
    Numeric old = this.first;
    super.setSelected(value);
    notifyCellChanged(FrustumQuantity.PerimeterBaseLarge.ordinal(), this.first, old);
  }

  @Override
  public ShapeType getResult() {
    return ShapeType.TruncatedCone;
  }

  @Override
  public void setCurrent(Numeric value) {
    // Same pattern for the total area, held in second.
    Numeric old = this.second;
    super.setCurrent(value);
    notifyCellChanged(FrustumQuantity.Area.ordinal(), this.second, old);
  }

  @Override
  protected ErrorLog computeResult(int index, Numeric left) {
    FrustumQuantity cell = FrustumQuantity.values()[index];
    ErrorLog errors = new ErrorLog(index, cells.termLabels(index));
    if (left != null) {
      Bounds bounds = new Bounds(left.getValue());
      // NaN or infinite values get an error message and skip every range check.
      if (Double.isNaN(bounds.getCenter()) || Double.isInfinite(bounds.getCenter())) {
        errors.addMessage(
            new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
      } else {
        // A value of zero or below gets a strict lower limit of 0, so checkRange reports it; the
        // cases below may raise that limit further.
        if (bounds.getCenter() <= 0.0) {
          bounds.setLower(0.0);
          bounds.setLowerStrict(true);
        }
        switch (cell) {
          case RadiusSmall: {
            // When any cross-section quantity is filled, a separate trapezoid solver checks the
            // value, so the shared solver's state is left alone; empty cells are passed as null.
            if (height != null || areaCrossSection != null || diameterLarge != null
                || radiusLarge != null || angleCrossSection != null
                || lateralHeight != null) {
              TrapezoidSolver solverCopy = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
              // Side A is the large diameter, taken as 2R when the radius is filled and as the
              // diameter cell otherwise.
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideA.ordinal(),
                  radiusLarge != null
                      ? Expression.multiply(radiusLarge, new Rational(2))
                      : diameterLarge);
              solverCopy.setSolvedValue(QuadrilateralProperty.SideC.ordinal(), lateralHeight);
              solverCopy.setSolvedValue(QuadrilateralProperty.Height.ordinal(), height);
              solverCopy.setSolvedValue(QuadrilateralProperty.Area.ordinal(), areaCrossSection);
              solverCopy.setSolvedValue(QuadrilateralProperty.Alpha.ordinal(), angleCrossSection);
              // The trapezoid works on diameters, so the candidate radius is doubled and the bound
              // centre moved to match: r = 3 is checked as side B = 6.
              Numeric rTmp = Expression.multiply(left, new Rational(2));
              bounds.setCenter(rTmp.getValue());
              solverCopy.createOutput(QuadrilateralProperty.SideB.ordinal(), rTmp, bounds);
              // Back to radius units: the centre returns to r and finite limits are halved, so a
              // diameter cap of 10 becomes 5; Double.MAX_VALUE (no upper limit) and 0 (no lower
              // limit) stay unchanged.
              bounds.setCenter(left.getValue());
              if (bounds.getUpper() < Double.MAX_VALUE) {
                bounds.setUpper(bounds.getUpper() / 2);
              }
              if (bounds.getLower() > 0.0) {
                bounds.setLower(bounds.getLower() / 2);
              }
            }
            if (lateralHeight != null) {
              if (areaLateral != null) {
                // From M = π(R + r)l with r < R, r lies below M/(2πl); M = 30π and l = 3 give r <
                // 5.
                double limit = areaLateral.getValue() / (lateralHeight.getValue() * (2 * Math.PI));
                if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                  bounds.setUpper(limit);
                  bounds.setUpperStrict(true);
                }
              }
              if (second != null) {
                // Lower limit √(P/(2π)) − l from the total area P; P = 200π and l = 3 give r > 7.
                double limit = MathUtils.power(second.getValue() / (2 * Math.PI), 0.5) - lateralHeight.getValue();
                if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                  bounds.setLower(limit);
                  bounds.setLowerStrict(true);
                }
              }
              // With the slant filled the case ends here, so the next check runs only while l is
              // empty.
              break;
            }
            if (second != null) {
              // P = πR² + πr² + M exceeds 2πr² when R > r, so r < √(P/(2π)); P = 50π gives r < 5.
              double limit = MathUtils.power(second.getValue() / (2 * Math.PI), 0.5);
              if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                bounds.setUpper(limit);
                bounds.setUpperStrict(true);
              }
            }
            break;
          }
          case RadiusLarge: {
            // Mirror of the RadiusSmall check: side B comes from the small radius or diameter and
            // the doubled candidate is tested as side A.
            if (height != null || areaCrossSection != null || diameterSmall != null
                || radiusSmall != null || angleCrossSection != null
                || lateralHeight != null) {
              TrapezoidSolver solverCopy = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideB.ordinal(),
                  radiusSmall != null ? Expression.multiply(radiusSmall, new Rational(2)) : diameterSmall);
              solverCopy.setSolvedValue(QuadrilateralProperty.SideC.ordinal(), lateralHeight);
              solverCopy.setSolvedValue(QuadrilateralProperty.Height.ordinal(), height);
              solverCopy.setSolvedValue(QuadrilateralProperty.Area.ordinal(), areaCrossSection);
              solverCopy.setSolvedValue(QuadrilateralProperty.Alpha.ordinal(), angleCrossSection);
              Numeric rTmp = Expression.multiply(left, new Rational(2));
              bounds.setCenter(rTmp.getValue());
              solverCopy.createOutput(QuadrilateralProperty.SideA.ordinal(), rTmp, bounds);
              bounds.setCenter(left.getValue());
              if (bounds.getUpper() < Double.MAX_VALUE) {
                bounds.setUpper(bounds.getUpper() / 2);
              }
              if (bounds.getLower() > 0.0) {
                bounds.setLower(bounds.getLower() / 2);
              }
            }
            if (areaLateral != null && lateralHeight != null) {
              // Same quotient as for r, but since R > r it is a lower limit here: M = 30π and l =
              // 3 give R > 5.
              double limit = areaLateral.getValue() / (lateralHeight.getValue() * (2 * Math.PI));
              if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                bounds.setLower(limit);
                bounds.setLowerStrict(true);
              }
            }
            if (second != null) {
              // The total-area quotient √(P/(2π)) is applied to R as an upper limit too.
              double limit = MathUtils.power(second.getValue() / (2 * Math.PI), 0.5);
              if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                bounds.setUpper(limit);
                bounds.setUpperStrict(true);
              }
            }
            break;
          }
          case DiameterSmall: {
            // A diameter is already a trapezoid side, so the value and bounds go to createOutput
            // unchanged, with no doubling or halving.
            if (height != null || areaCrossSection != null || diameterLarge != null
                || radiusLarge != null || angleCrossSection != null
                || lateralHeight != null) {
              TrapezoidSolver solverCopy = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideA.ordinal(),
                  radiusLarge != null
                      ? Expression.multiply(radiusLarge, new Rational(2))
                      : diameterLarge);
              solverCopy.setSolvedValue(QuadrilateralProperty.SideC.ordinal(), lateralHeight);
              solverCopy.setSolvedValue(QuadrilateralProperty.Height.ordinal(), height);
              solverCopy.setSolvedValue(QuadrilateralProperty.Area.ordinal(), areaCrossSection);
              solverCopy.setSolvedValue(QuadrilateralProperty.Alpha.ordinal(), angleCrossSection);
              solverCopy.createOutput(QuadrilateralProperty.SideB.ordinal(), left, bounds);
            }
            break;
          }
          case DiameterLarge: {
            // Large-diameter counterpart: the known side is B and the candidate is tested as side
            // A.
            if (height != null || areaCrossSection != null || diameterSmall != null
                || radiusSmall != null || angleCrossSection != null
                || lateralHeight != null) {
              TrapezoidSolver solverCopy = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideB.ordinal(),
                  radiusSmall != null ? Expression.multiply(radiusSmall, new Rational(2)) : diameterSmall);
              solverCopy.setSolvedValue(QuadrilateralProperty.SideC.ordinal(), lateralHeight);
              solverCopy.setSolvedValue(QuadrilateralProperty.Height.ordinal(), height);
              solverCopy.setSolvedValue(QuadrilateralProperty.Area.ordinal(), areaCrossSection);
              solverCopy.setSolvedValue(QuadrilateralProperty.Alpha.ordinal(), angleCrossSection);
              solverCopy.createOutput(QuadrilateralProperty.SideA.ordinal(), left, bounds);
            }
            break;
          }
          case Height: {
            // Height is itself a trapezoid element; any of the other cross-section cells, radii
            // included, enables the check.
            if (diameterLarge != null || radiusLarge != null || areaCrossSection != null
                || diameterSmall != null || radiusSmall != null || angleCrossSection != null
                || lateralHeight != null) {
              TrapezoidSolver solverCopy = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
              solverCopy.setSolvedValue(QuadrilateralProperty.SideC.ordinal(), lateralHeight);
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideB.ordinal(),
                  radiusSmall != null ? Expression.multiply(radiusSmall, new Rational(2)) : diameterSmall);
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideA.ordinal(),
                  radiusLarge != null ? Expression.multiply(radiusLarge, new Rational(2)) : diameterLarge);
              solverCopy.setSolvedValue(QuadrilateralProperty.Area.ordinal(), areaCrossSection);
              solverCopy.setSolvedValue(QuadrilateralProperty.Alpha.ordinal(), angleCrossSection);
              solverCopy.createOutput(QuadrilateralProperty.Height.ordinal(), left, bounds);
            }
            break;
          }
          case Area: {
            // shortLimit stays at Double.MAX_VALUE, meaning no upper limit, unless the lateral
            // area sets one.
            double shortLimit = Double.MAX_VALUE;
            // With the large base area B, the default lower limit is 2B; a larger lateral area M
            // lifts it to B + M and caps P at 2B + M, so B = 9π and M = 15π give 24π < P < 33π;
            // otherwise a cross-section area A with πA > B gives B + πA.
            if (areaBaseLarge != null) {
              double longLimit = 2 * areaBaseLarge.getValue();
              if (areaLateral != null && areaLateral.getValue() > areaBaseLarge.getValue()) {
                longLimit = areaBaseLarge.getValue() + areaLateral.getValue();
                shortLimit = 2 * areaBaseLarge.getValue() + areaLateral.getValue();
              } else if (areaCrossSection != null
                  && areaCrossSection.getValue() * Math.PI > areaBaseLarge.getValue()) {
                longLimit = areaBaseLarge.getValue() + areaCrossSection.getValue() * Math.PI;
              }
              if (bounds.getCenter() <= longLimit && bounds.getLower() <= longLimit) {
                bounds.setLower(longLimit);
                bounds.setLowerStrict(true);
              }
              if (bounds.getCenter() >= shortLimit && bounds.getUpper() >= shortLimit) {
                bounds.setUpper(shortLimit);
                bounds.setUpperStrict(true);
              }
            } else if (areaBaseSmall != null) {
              // Same scheme on the small base b, but the cap is twice the lower limit: b = π and M
              // = 15π give 16π < P < 32π.
              double longLimit = 2 * areaBaseSmall.getValue();
              if (areaLateral != null && areaLateral.getValue() > areaBaseSmall.getValue()) {
                longLimit = areaBaseSmall.getValue() + areaLateral.getValue();
                shortLimit = longLimit * 2;
              } else if (areaCrossSection != null
                  && areaCrossSection.getValue() * Math.PI > areaBaseSmall.getValue()) {
                longLimit = areaBaseSmall.getValue() + areaCrossSection.getValue() * Math.PI;
              }
              if (bounds.getCenter() <= longLimit && bounds.getLower() <= longLimit) {
                bounds.setLower(longLimit);
                bounds.setLowerStrict(true);
              }
              if (bounds.getCenter() >= shortLimit && bounds.getUpper() >= shortLimit) {
                bounds.setUpper(shortLimit);
                bounds.setUpperStrict(true);
              }
            } else if (areaLateral != null) {
              // With no base area, the lateral area alone, or else π times the cross-section area,
              // is a lower limit.
              double limit = areaLateral.getValue();
              if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                bounds.setLower(limit);
                bounds.setLowerStrict(true);
              }
            } else if (areaCrossSection != null) {
              double limit = areaCrossSection.getValue() * Math.PI;
              if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                bounds.setLower(limit);
                bounds.setLowerStrict(true);
              }
            }
            // Small radius r and slant l give the cap lπ(2r + l) + π(l + r)² + πr²; r = 1 and l =
            // 2 give 8π + 9π + π = 18π.
            if (radiusSmall != null && lateralHeight != null) {
              double l = lateralHeight.getValue();
              double R = radiusSmall.getValue();
              double limit = l * Math.PI * (R * 2.0 + l) + MathUtils.power(l + R, 2.0) * Math.PI
                  + MathUtils.power(R, 2.0) * Math.PI;
              if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                bounds.setUpper(limit);
                bounds.setUpperStrict(true);
              }
            }
            break;
          }
          case LateralHeight:
            // The slant is side C; the check runs when any other cross-section quantity is filled,
            // with the radii doubled into sides A and B.
            if (height != null || areaCrossSection != null || diameterSmall != null
                || radiusSmall != null || angleCrossSection != null || diameterLarge != null
                || radiusLarge != null) {
              TrapezoidSolver solverCopy = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideA.ordinal(),
                  radiusLarge != null
                      ? Expression.multiply(radiusLarge, new Rational(2))
                      : diameterLarge);
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideB.ordinal(),
                  radiusSmall != null ? Expression.multiply(radiusSmall, new Rational(2)) : diameterSmall);
              solverCopy.setSolvedValue(QuadrilateralProperty.Height.ordinal(), height);
              solverCopy.setSolvedValue(QuadrilateralProperty.Area.ordinal(), areaCrossSection);
              solverCopy.setSolvedValue(QuadrilateralProperty.Alpha.ordinal(), angleCrossSection);
              solverCopy.createOutput(QuadrilateralProperty.SideC.ordinal(), left, bounds);
            }
            // From M = π(R + r)l with r < R, l lies above M/(2πR) and below M/(2πr). For M = 30π
            // and R = 5, l > 3.
            if (areaLateral != null && radiusLarge != null) {
              double limit = areaLateral.getValue() / (radiusLarge.getValue() * (2 * Math.PI));
              if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                bounds.setLower(limit);
                bounds.setLowerStrict(true);
              }
            }
            if (radiusSmall != null) {
              if (areaLateral != null) {
                double limit = areaLateral.getValue() / (radiusSmall.getValue() * (2 * Math.PI));
                if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                  bounds.setUpper(limit);
                  bounds.setUpperStrict(true);
                }
              } else if (second != null) {
                // Without M, the total area gives the lower limit √(P/(2π)) − r; P = 200π and r =
                // 3 give l > 7.
                double limit = MathUtils.power(second.getValue() / (2 * Math.PI), 0.5) - radiusSmall.getValue();
                if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                  bounds.setLower(limit);
                  bounds.setLowerStrict(true);
                }
              }
            }
            break;
          case AngleCrossSection:
            // The angle is always checked through the trapezoid, even with no other cross-section
            // cell filled. This solverCopy is declared without braces, so its scope runs through
            // the later cases of the switch.
            TrapezoidSolver solverCopy = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
            solverCopy.setSolvedValue(
                QuadrilateralProperty.SideB.ordinal(),
                radiusSmall != null ? Expression.multiply(radiusSmall, new Rational(2)) : diameterSmall);
            solverCopy.setSolvedValue(QuadrilateralProperty.SideC.ordinal(), lateralHeight);
            solverCopy.setSolvedValue(QuadrilateralProperty.Height.ordinal(), height);
            solverCopy.setSolvedValue(QuadrilateralProperty.Area.ordinal(), areaCrossSection);
            solverCopy.setSolvedValue(
                QuadrilateralProperty.SideA.ordinal(),
                radiusLarge != null ? Expression.multiply(radiusLarge, new Rational(2)) : diameterLarge);
            solverCopy.createOutput(QuadrilateralProperty.Alpha.ordinal(), left, bounds);
            break;
          case AreaCrossSection:
            if (areaLateral != null) {
              // A = (D + d)h/2 and M = π(D + d)l/2 with h ≤ l, so A ≤ M/π; M = 30π caps A at 30.
              double limit = areaLateral.getValue() / Math.PI;
              if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                bounds.setUpper(limit);
                bounds.setUpperStrict(true);
              }
            } else if (second != null) {
              // Without M, the total area P gives the looser cap P/π.
              double limit = second.getValue() / Math.PI;
              if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                bounds.setUpper(limit);
                bounds.setUpperStrict(true);
              }
            }
            if (height != null || diameterLarge != null || radiusLarge != null
                || diameterSmall != null || radiusSmall != null
                || angleCrossSection != null || lateralHeight != null) {
              // Reuses the solverCopy declared in the AngleCrossSection case; all cases of a
              // switch share one block, and it is assigned a new solver here before any use.
              solverCopy = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideB.ordinal(),
                  radiusSmall != null ? Expression.multiply(radiusSmall, new Rational(2)) : diameterSmall);
              solverCopy.setSolvedValue(QuadrilateralProperty.SideC.ordinal(), lateralHeight);
              solverCopy.setSolvedValue(QuadrilateralProperty.Height.ordinal(), height);
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideA.ordinal(),
                  radiusLarge != null ? Expression.multiply(radiusLarge, new Rational(2)) : diameterLarge);
              solverCopy.setSolvedValue(QuadrilateralProperty.Alpha.ordinal(), angleCrossSection);
              solverCopy.createOutput(QuadrilateralProperty.Area.ordinal(), left, bounds);
            }
            break;
          case AreaLateral:
            // From P = B + b + M: with the large base B the cap is P − B; with only b it is P −
            // 2b, since B exceeds b; with neither it is P itself. P = 25π and B = 9π give M < 16π.
            if (second != null) {
              double limit = 0.0;
              if (areaBaseLarge != null) {
                limit = areaBaseLarge.getValue();
              } else if (areaBaseSmall != null) {
                limit = 2 * areaBaseSmall.getValue();
              }
              limit = second.getValue() - limit;
              if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                bounds.setUpper(limit);
                bounds.setUpperStrict(true);
              }
            } else if (areaBaseLarge != null && areaBaseSmall != null) {
              // Without P, both base areas give M > B − b; 9π and π give M > 8π.
              double limit = areaBaseLarge.getValue() - areaBaseSmall.getValue();
              if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                bounds.setLower(limit);
                bounds.setLowerStrict(true);
              }
            }
            if (areaCrossSection != null) {
              // Lower limit πA, the reverse of the cap A ≤ M/π used for the cross-section area.
              double limit = areaCrossSection.getValue() * Math.PI;
              if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                bounds.setLower(limit);
                bounds.setLowerStrict(true);
              }
            }
            if (lateralHeight != null) {
              if (radiusLarge != null) {
                // With M = π(R + r)l and r < R, M lies between 2πrl and 2πRl; l = 3, R = 5, r = 1
                // give 6π < M < 30π, the exact M being 18π.
                double limit = lateralHeight.getValue() * radiusLarge.getValue() * (2 * Math.PI);
                if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                  bounds.setUpper(limit);
                  bounds.setUpperStrict(true);
                }
              }
              if (radiusSmall != null) {
                double limit = lateralHeight.getValue() * radiusSmall.getValue() * (2 * Math.PI);
                if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                  bounds.setLower(limit);
                  bounds.setLowerStrict(true);
                }
              }
            }
            break;
          case AreaBaseLarge:
            if (second != null) {
              // With P alone, B < P/2 because b < B; otherwise B < P − M, or P − b when M is
              // empty.
              if (areaLateral == null && areaBaseSmall == null) {
                double limit = second.getValue() / 2;
                if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                  bounds.setUpper(limit);
                  bounds.setUpperStrict(true);
                }
              } else {
                double limit = areaLateral == null ? areaBaseSmall.getValue() : areaLateral.getValue();
                limit = second.getValue() - limit;
                if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                  bounds.setUpper(limit);
                  bounds.setUpperStrict(true);
                }
                // Lower limit (P − M)/2, because B + b = P − M and B > b; P = 25π and M = 15π give
                // 5π < B < 10π.
                if (areaLateral != null) {
                  limit = (second.getValue() - areaLateral.getValue()) / 2;
                  if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                    bounds.setLower(limit);
                    bounds.setLowerStrict(true);
                  }
                } else {
                  limit = areaBaseSmall.getValue();
                  if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                    bounds.setLower(limit);
                    bounds.setLowerStrict(true);
                  }
                }
              }
            } else if (areaBaseSmall != null) {
              // Without P: B > b, and B < b + M when the lateral area is filled.
              double limit = areaBaseSmall.getValue();
              if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                bounds.setLower(limit);
                bounds.setLowerStrict(true);
              }
              if (areaLateral != null) {
                limit = areaBaseSmall.getValue() + areaLateral.getValue();
                if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                  bounds.setUpper(limit);
                  bounds.setUpperStrict(true);
                }
              }
            }
            break;
          case AreaBaseSmall:
            // b < B, and b > B − M when the lateral area is filled; B = 9π and M = 15π leave only
            // b < 9π, since B − M is negative.
            if (areaBaseLarge != null) {
              double limit = areaBaseLarge.getValue();
              if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                bounds.setUpper(limit);
                bounds.setUpperStrict(true);
              }
              if (areaLateral != null) {
                limit = areaBaseLarge.getValue() - areaLateral.getValue();
                if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                  bounds.setLower(limit);
                  bounds.setLowerStrict(true);
                }
              }
            } else if (second != null) {
              // Without B, the total area caps b at (P − M)/2, or P/2 with no lateral area; P =
              // 25π and M = 15π give b < 5π.
              if (areaLateral != null) {
                double limit = (second.getValue() - areaLateral.getValue()) / 2;
                if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                  bounds.setUpper(limit);
                  bounds.setUpperStrict(true);
                }
              } else {
                double limit = second.getValue() / 2;
                if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                  bounds.setUpper(limit);
                  bounds.setUpperStrict(true);
                }
              }
            }
            break;
          case PerimeterBaseLarge:
            // The perimeter becomes a diameter p/π for the trapezoid check, so 10π is tested as
            // side A = 10; finite limits are then scaled back by π, turning a diameter cap of 12
            // into 12π.
            if (height != null || areaCrossSection != null || diameterSmall != null
                || radiusSmall != null || angleCrossSection != null
                || lateralHeight != null) {
              solverCopy = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideB.ordinal(),
                  radiusSmall != null ? Expression.multiply(radiusSmall, new Rational(2)) : diameterSmall);
              solverCopy.setSolvedValue(QuadrilateralProperty.SideC.ordinal(), lateralHeight);
              solverCopy.setSolvedValue(QuadrilateralProperty.Height.ordinal(), height);
              solverCopy.setSolvedValue(QuadrilateralProperty.Area.ordinal(), areaCrossSection);
              solverCopy.setSolvedValue(QuadrilateralProperty.Alpha.ordinal(), angleCrossSection);
              Expression diameter = new Expression(left.clone(), Expression.Operator.Division);
              diameter.setOperand(new Pi());
              diameter.simplify();
              bounds.setCenter(diameter.getValue());
              solverCopy.createOutput(QuadrilateralProperty.SideA.ordinal(), diameter, bounds);
              bounds.setCenter(left.getValue());
              if (bounds.getUpper() < Double.MAX_VALUE) {
                bounds.setUpper(bounds.getUpper() * Math.PI);
              }
              if (bounds.getLower() > 0.0) {
                bounds.setLower(bounds.getLower() * Math.PI);
              }
            }
            if (perimeterBaseSmall != null) {
              // The large perimeter must exceed the small one.
              double limit = perimeterBaseSmall.getValue();
              if (bounds.getCenter() <= limit && bounds.getLower() <= limit) {
                bounds.setLower(limit);
                bounds.setLowerStrict(true);
              }
            }
            break;
          case PerimeterBaseSmall:
            // Small-perimeter counterpart: the diameter p/π is tested as side B and its limits are
            // scaled back by π.
            if (height != null || areaCrossSection != null || diameterLarge != null
                || radiusLarge != null || angleCrossSection != null
                || lateralHeight != null) {
              solverCopy = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
              solverCopy.setSolvedValue(
                  QuadrilateralProperty.SideA.ordinal(),
                  radiusLarge != null
                      ? Expression.multiply(radiusLarge, new Rational(2))
                      : diameterLarge);
              solverCopy.setSolvedValue(QuadrilateralProperty.SideC.ordinal(), lateralHeight);
              solverCopy.setSolvedValue(QuadrilateralProperty.Height.ordinal(), height);
              solverCopy.setSolvedValue(QuadrilateralProperty.Area.ordinal(), areaCrossSection);
              solverCopy.setSolvedValue(QuadrilateralProperty.Alpha.ordinal(), angleCrossSection);
              Expression diameter = new Expression(left.clone(), Expression.Operator.Division);
              diameter.setOperand(new Pi());
              diameter.simplify();
              bounds.setCenter(diameter.getValue());
              solverCopy.createOutput(QuadrilateralProperty.SideB.ordinal(), diameter, bounds);
              bounds.setCenter(left.getValue());
              if (bounds.getUpper() < Double.MAX_VALUE) {
                bounds.setUpper(bounds.getUpper() * Math.PI);
              }
              if (bounds.getLower() > 0.0) {
                bounds.setLower(bounds.getLower() * Math.PI);
              }
            }
            // The small perimeter must stay below the large one, held in first.
            if (first != null) {
              double limit = first.getValue();
              if (bounds.getCenter() >= limit && bounds.getUpper() >= limit) {
                bounds.setUpper(limit);
                bounds.setUpperStrict(true);
              }
            }
            break;
          default:
            break;
        }
        // Compares the value with the gathered limits and adds any range message to errors.
        checkRange(
            errors, bounds.getLower(), bounds.isLowerStrict(), bounds.getUpper(), bounds.isUpperStrict());
      }
    }
    return errors;
  }

  @Override
  public ArrayList<MathDocument> getSectionList() {
    ArrayList<MathDocument> sections = new ArrayList<>();
    MathDocument vs = new MathDocument();
    vs.setTitle(Translator.translate("Objętość"));
    vs.appendEntry(new MathEntry(parameterSource.volumeFormula()));
    sections.add(vs);
    MathDocument as = new MathDocument();
    as.setTitle(Translator.translate("Pole powierzchni"));
    as.appendEntry(new MathEntry(parameterSource.totalAreaFormula()));
    as.appendEntry(new MathEntry(parameterSource.surfaceAreaFromRadii()));
    sections.add(as);
    MathDocument largeBaseSection = new MathDocument();
    largeBaseSection.setTitle(Translator.translate("Pole dolnej podstawy"));
    resetBaseTableLarge();
    largeBaseSection.appendEntry(
        new MathEntry(
            resolveReferences(baseTableLarge.getProvider().getFifth(), baseTableLarge.getSettings())));
    sections.add(largeBaseSection);
    MathDocument smallBaseSection = new MathDocument();
    smallBaseSection.setTitle(Translator.translate("Pole górnej podstawy"));
    resetBaseTableSmall();
    smallBaseSection.appendEntry(
        new MathEntry(
            resolveReferences(baseTableSmall.getProvider().getFifth(), baseTableSmall.getSettings())));
    sections.add(smallBaseSection);
    MathDocument sas = new MathDocument();
    sas.setTitle(Translator.translate("Pole powierzchni bocznej"));
    // The lateral-area sheet holds M's formula, then its rearrangements for each radius and for
    // the slant.
    sas.appendEntry(new MathEntry(parameterSource.lateralAreaFormula(), 1));
    sas.appendEntry(new MathEntry(parameterSource.solveRadiusPart(FrustumQuantity.RadiusLarge.ordinal())));
    sas.appendEntry(new MathEntry(parameterSource.solveRadiusPart(FrustumQuantity.RadiusSmall.ordinal())));
    sas.appendEntry(new MathEntry(parameterSource.lateralHeightFormula()));
    sections.add(sas);
    MathDocument hs = new MathDocument();
    hs.setTitle(Translator.translate("Wzory uzupełniające"));
    hs.appendEntry(new MathEntry(parameterSource.heightFormula()));
    sections.add(hs);
    return sections;
  }

  /**
   * Solves P = B + b + M for target, which is AreaLateral, AreaBaseLarge or AreaBaseSmall:
   * largeCell and smallCell become the two of those three that are not the target, so target
   * AreaBaseLarge subtracts AreaBaseSmall and AreaLateral. Nothing is recorded unless P and both
   * of those cells are filled.
   */
  public void computeBaseArea(FrustumQuantity target) {
    int resultCell = target.ordinal();
    int largeCell =
        (target.ordinal() == FrustumQuantity.AreaBaseLarge.ordinal())
            ? FrustumQuantity.AreaBaseSmall.ordinal()
            : FrustumQuantity.AreaBaseLarge.ordinal();
    int smallCell =
        (target.ordinal() == FrustumQuantity.AreaLateral.ordinal())
            ? FrustumQuantity.AreaBaseSmall.ordinal()
            : FrustumQuantity.AreaLateral.ordinal();
    Numeric large = getCellContent(largeCell);
    Numeric small = getCellContent(smallCell);
    if (second != null && large != null && small != null) {
      beginCalculation(resultCell);
      getCalculations(resultCell).addEntry(new MathEntry(parameterSource.totalAreaFormula()));
      getCalculations(resultCell).addEntry(new MathEntry(parameterSource.solveAreaPart(resultCell)));
      buildCalculations(resultCell, new int[] {FrustumQuantity.Area.ordinal(), largeCell, smallCell});
      getCalculations(resultCell)
          .addEntry(new MathEntry(parameterSource.solveAreaPartWithHints(resultCell, second, large, small)));
      // e.g. P = 25π, B = 9π, b = π give M = 25π − 9π − π = 15π.
      Numeric rTmp =
          Expression.addAll(second, Expression.negate(large), Expression.negate(small));
      getCalculations(resultCell).addEntry(new MathEntry(parameterSource.formatTermWithArg(resultCell, rTmp)));
      setCellContent(resultCell, rTmp);
      endCalculation(resultCell);
    }
  }

  /**
   * P = B + b + M; 9π + π + 15π gives 25π. The sum goes straight into second, without a change
   * notification.
   */
  public void computeAreaFromBases() {
    if (areaBaseLarge == null || areaBaseSmall == null || areaLateral == null) return;
    int resultCell = FrustumQuantity.Area.ordinal();
    beginCalculation(resultCell);
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.totalAreaFormula()));
    buildCalculations(
        resultCell,
        new int[] {
          FrustumQuantity.AreaBaseLarge.ordinal(),
          FrustumQuantity.AreaBaseSmall.ordinal(),
          FrustumQuantity.AreaLateral.ordinal()
        });
    getCalculations(resultCell)
        .addEntry(
            new MathEntry(
                parameterSource.totalAreaFormulaWithHints(
                    areaBaseLarge, areaBaseSmall, areaLateral)));
    second = Expression.addAll(areaBaseLarge, areaBaseSmall, areaLateral);
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.formatTermWithArg(resultCell, second)));
    endCalculation(resultCell);
  }

  /**
   * P = πR² + πr² + πl(R + r); R = 3, r = 1, l = 5 give 9π + π + 20π = 30π, stored in second
   * without notification.
   */
  public void computeAreaFromRadii() {
    if (radiusLarge == null || radiusSmall == null || lateralHeight == null) return;
    int resultCell = FrustumQuantity.Area.ordinal();
    beginCalculation(resultCell);
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.surfaceAreaFromRadii()));
    buildCalculations(
        resultCell,
        new int[] {
          FrustumQuantity.RadiusLarge.ordinal(),
          FrustumQuantity.RadiusSmall.ordinal(),
          FrustumQuantity.LateralHeight.ordinal()
        });
    getCalculations(resultCell)
        .addEntry(
            new MathEntry(
                parameterSource.surfaceAreaFromRadiiWithHints(radiusLarge, radiusSmall, lateralHeight)));
    second =
        Expression.addAll(
            Expression.multiply(
                Expression.power(radiusLarge, new Fraction(2)), new Pi()),
            Expression.multiply(Expression.power(radiusSmall, new Fraction(2)), new Pi()),
            Expression.multiplyAll(
                new Pi(), lateralHeight, Expression.add(radiusLarge, radiusSmall)));
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.formatTermWithArg(resultCell, second)));
    endCalculation(resultCell);
  }

  /**
   * M = π(R + r)l; R = 3, r = 1, l = 5 give 20π, stored in the field without notification.
   */
  public void computeLateralAreaFromRadii() {
    if (radiusLarge == null || radiusSmall == null || lateralHeight == null) return;
    int resultCell = FrustumQuantity.AreaLateral.ordinal();
    beginCalculation(resultCell);
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.lateralAreaFormula()));
    buildCalculations(
        resultCell,
        new int[] {
          FrustumQuantity.RadiusLarge.ordinal(),
          FrustumQuantity.RadiusSmall.ordinal(),
          FrustumQuantity.LateralHeight.ordinal()
        });
    getCalculations(resultCell)
        .addEntry(
            new MathEntry(parameterSource.lateralAreaFormulaWithHints(radiusLarge, radiusSmall, lateralHeight)));
    areaLateral =
        Expression.multiplyAll(
            Expression.add(radiusLarge, radiusSmall), new Pi(), lateralHeight);
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.formatTermWithArg(resultCell, areaLateral)));
    endCalculation(resultCell);
  }

  /**
   * Inverts the volume formula, h = 3V / (π(R² + r² + Rr)); V = 7π, R = 2, r = 1 give 21π / 7π =
   * 3.
   */
  public void computeHeightFromVolume() {
    if (radiusLarge == null || radiusSmall == null || volume == null) return;
    int resultCell = FrustumQuantity.Height.ordinal();
    beginCalculation(resultCell);
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.volumeFormula()));
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.heightFormula()));
    buildCalculations(
        resultCell,
        new int[] {
          FrustumQuantity.Volume.ordinal(),
          FrustumQuantity.RadiusLarge.ordinal(),
          FrustumQuantity.RadiusSmall.ordinal()
        });
    getCalculations(resultCell)
        .addEntry(new MathEntry(parameterSource.heightFormulaWithHints(volume, radiusLarge, radiusSmall)));
    // A division expression is built first and its divisor set afterwards; simplify runs before
    // the value is stored and logged.
    Expression rTmp = new Expression(Expression.multiply(volume, new Rational(3)), Expression.Operator.Division);
    Numeric r1Sq = Expression.power(radiusLarge, new Fraction(2));
    Numeric r2Sq = Expression.power(radiusSmall, new Fraction(2));
    rTmp.setOperand(
        Expression.multiply(
            new Pi(), Expression.addAll(r1Sq, r2Sq, Expression.multiply(radiusLarge, radiusSmall))));
    rTmp.simplify();
    setCellContent(resultCell, rTmp);
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.formatTermWithArg(resultCell, rTmp)));
    endCalculation(resultCell);
  }

  /**
   * l = M / (π(R + r)); M = 20π, R = 3, r = 1 give 20π / 4π = 5.
   */
  public void computeLateralHeight() {
    if (radiusLarge == null || radiusSmall == null || areaLateral == null) return;
    int resultCell = FrustumQuantity.LateralHeight.ordinal();
    beginCalculation(resultCell);
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.lateralAreaFormula()));
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.lateralHeightFormula()));
    buildCalculations(
        resultCell,
        new int[] {
          FrustumQuantity.AreaLateral.ordinal(),
          FrustumQuantity.RadiusLarge.ordinal(),
          FrustumQuantity.RadiusSmall.ordinal()
        });
    getCalculations(resultCell)
        .addEntry(
            new MathEntry(parameterSource.lateralHeightFormulaWithHints(areaLateral, radiusLarge, radiusSmall)));
    Expression rTmp = new Expression(areaLateral.clone(), Expression.Operator.Division);
    rTmp.setOperand(Expression.multiply(Expression.add(radiusLarge, radiusSmall), new Pi()));
    rTmp.simplify();
    setCellContent(resultCell, rTmp);
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.formatTermWithArg(resultCell, rTmp)));
    endCalculation(resultCell);
  }

  /**
   * Solves M = π(R + r)l for one radius: the target is M/(πl) less the other radius, so M = 20π, l
   * = 5, r = 1 give R = 4 − 1 = 3. If the other radius, M or l is empty it returns before a
   * calculation is opened.
   */
  public void solveRadiusFromLateral(FrustumQuantity target) {
    FrustumQuantity other =
        (target == FrustumQuantity.RadiusLarge)
            ? FrustumQuantity.RadiusSmall
            : FrustumQuantity.RadiusLarge;
    Numeric otherRadius = getCellContent(other.ordinal());
    if (otherRadius == null || areaLateral == null || lateralHeight == null) return;
    int resultCell = target.ordinal();
    beginCalculation(resultCell);
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.lateralAreaFormula()));
    getCalculations(resultCell)
        .addEntry(new MathEntry(parameterSource.solveRadiusPart(resultCell)));
    buildCalculations(
        resultCell,
        new int[] {
          FrustumQuantity.AreaLateral.ordinal(),
          other.ordinal(),
          FrustumQuantity.LateralHeight.ordinal()
        });
    getCalculations(resultCell)
        .addEntry(
            new MathEntry(
                parameterSource.solveRadiusPartWithHints(resultCell, areaLateral, lateralHeight, otherRadius)));
    Expression rTmp =
        new Expression(areaLateral.clone(), Expression.Operator.Division);
    rTmp.setOperand(Expression.multiply(lateralHeight, new Pi()));
    rTmp.simplify();
    Numeric resultExpr =
        Expression.add(rTmp, Expression.negate(otherRadius));
    setCellContent(resultCell, resultExpr);
    getCalculations(resultCell).addEntry(new MathEntry(parameterSource.formatTermWithArg(resultCell, resultExpr)));
    endCalculation(resultCell);
  }

  /**
   * Derives one large-base cell from another through the large circle problem; both must be among
   * the four large-base cells, as mapLargeParam requires. An empty known value ends the method
   * before the circle problem is touched.
   */
  public void solveFromLargeBase(FrustumQuantity target, FrustumQuantity known) {
    Numeric knownValue = getCellContent(known.ordinal());
    if (knownValue == null) return;
    resetBaseTableLarge();
    if (baseTableLarge == null) return;
    int resultCell = target.ordinal();
    CircleQuantity paramKnown = mapLargeParam(known);
    CircleQuantity paramTarget = mapLargeParam(target);
    // The target is marked pending before the known value is evaluated, and the circle problem's
    // own cell for the target is read back afterwards.
    baseTableLarge.setPendingElement(paramTarget);
    baseTableLarge.evaluate(paramKnown.ordinal(), knownValue);
    // If the circle problem produced nothing the method leaves before beginCalculation, so no
    // empty log is left for the cell.
    if (baseTableLarge.getCellContent(paramTarget.ordinal()) == null) return;
    beginCalculation(resultCell);
    // The circle problem's formula section and steps are copied into this cell's log, with the
    // frustum input listed between them, and its result becomes this cell's value.
    baseTableLarge.resolveTermReferences(paramTarget.ordinal());
    appendCalculations(resultCell, baseTableLarge.getFormulaSection(paramTarget.ordinal()));
    buildCalculations(resultCell, new int[] {known.ordinal()});
    setCellContent(resultCell, baseTableLarge.getCellContent(paramTarget.ordinal()));
    appendCalculationsUpTo(
        resultCell, baseTableLarge.getCalculations(paramTarget.ordinal()), 0);
    endCalculation(resultCell);
  }

  /**
   * Small-base counterpart of solveFromLargeBase, using the small circle problem and
   * mapSmallParam.
   */
  public void solveFromSmallBase(FrustumQuantity target, FrustumQuantity known) {
    Numeric knownValue = getCellContent(known.ordinal());
    if (knownValue == null) return;
    resetBaseTableSmall();
    if (baseTableSmall == null) return;
    int resultCell = target.ordinal();
    CircleQuantity paramKnown = mapSmallParam(known);
    CircleQuantity paramTarget = mapSmallParam(target);
    baseTableSmall.setPendingElement(paramTarget);
    baseTableSmall.evaluate(paramKnown.ordinal(), knownValue);
    if (baseTableSmall.getCellContent(paramTarget.ordinal()) == null) return;
    beginCalculation(resultCell);
    baseTableSmall.resolveTermReferences(paramTarget.ordinal());
    appendCalculations(resultCell, baseTableSmall.getFormulaSection(paramTarget.ordinal()));
    buildCalculations(resultCell, new int[] {known.ordinal()});
    setCellContent(resultCell, baseTableSmall.getCellContent(paramTarget.ordinal()));
    appendCalculationsUpTo(
        resultCell, baseTableSmall.getCalculations(paramTarget.ordinal()), 0);
    endCalculation(resultCell);
  }

  @Override
  public void resetSections() {
    // Nulls every field whose cell is in outputs, so derived values disappear while user inputs
    // stay, then lets the base class reset its part.
    for (Integer index : this.outputs) {
      FrustumQuantity cell = FrustumQuantity.values()[index];
      switch (cell) {
        case RadiusLarge:
          radiusLarge = null;
          break;
        case RadiusSmall:
          radiusSmall = null;
          break;
        case DiameterLarge:
          diameterLarge = null;
          break;
        case DiameterSmall:
          diameterSmall = null;
          break;
        case Height:
          height = null;
          break;
        case Area:
          second = null;
          break;
        case Volume:
          volume = null;
          break;
        case AreaLateral:
          areaLateral = null;
          break;
        case AreaBaseLarge:
          areaBaseLarge = null;
          break;
        case AreaBaseSmall:
          areaBaseSmall = null;
          break;
        case PerimeterBaseLarge:
          first = null;
          break;
        case AreaCrossSection:
          areaCrossSection = null;
          break;
        case LateralHeight:
          lateralHeight = null;
          break;
        case PerimeterBaseSmall:
          perimeterBaseSmall = null;
          break;
        case AngleCrossSection:
          angleCrossSection = null;
          break;
        default:
          break;
      }
    }
    super.resetSections();
  }

  /**
   * Solves target through the isosceles trapezoid of the axial cross-section from two or three
   * knowns, where knownC may be null. Radius knowns are read from the diameter cells, so those
   * must be filled; a radius target is solved as its diameter and halved. Returns without
   * recording anything when a known is empty or the solver leaves the target empty.
   */
  public void solveTrapezoid(
      FrustumQuantity target,
      FrustumQuantity knownA,
      FrustumQuantity knownB,
      FrustumQuantity knownC) {
    // The axial cross-section trapezoid works with diameters instead of radii
    if (knownA == FrustumQuantity.RadiusLarge) knownA = FrustumQuantity.DiameterLarge;
    else if (knownA == FrustumQuantity.RadiusSmall) knownA = FrustumQuantity.DiameterSmall;
    if (knownB == FrustumQuantity.RadiusLarge) knownB = FrustumQuantity.DiameterLarge;
    else if (knownB == FrustumQuantity.RadiusSmall) knownB = FrustumQuantity.DiameterSmall;
    if (knownC != null) {
      if (knownC == FrustumQuantity.RadiusLarge) knownC = FrustumQuantity.DiameterLarge;
      else if (knownC == FrustumQuantity.RadiusSmall) knownC = FrustumQuantity.DiameterSmall;
    }
    Numeric v1 = getCellContent(knownA.ordinal());
    Numeric v2 = getCellContent(knownB.ordinal());
    Numeric v3 = (knownC != null) ? getCellContent(knownC.ordinal()) : null;
    if (v1 == null || v2 == null || (knownC != null && v3 == null)) return;
    resetSolver();
    if (solver == null) return;
    int resultCell = target.ordinal();
    // e.g. target RadiusSmall is solved as DiameterSmall, side B, and halved at the end.
    FrustumQuantity trapezoidTarget =
        (target == FrustumQuantity.RadiusLarge)
            ? FrustumQuantity.DiameterLarge
            : ((target == FrustumQuantity.RadiusSmall)
                ? FrustumQuantity.DiameterSmall
                : target);
    QuadrilateralProperty param1 = mapCrossSectionParam(knownA);
    QuadrilateralProperty param2 = mapCrossSectionParam(knownB);
    QuadrilateralProperty paramTarget = mapCrossSectionParam(trapezoidTarget);
    // The side to solve for is chosen before any value is loaded.
    solver.setSelectedSide(paramTarget);
    // Auto update stays off while the first knowns are loaded and is switched on just before the
    // last evaluate, so only that call runs with it enabled.
    solver.setAutoUpdate(false);
    solver.evaluate(param1.ordinal(), v1);
    if (knownC != null) {
      solver.evaluate(param2.ordinal(), v2);
      solver.setAutoUpdate(true);
      QuadrilateralProperty param3 = mapCrossSectionParam(knownC);
      solver.evaluate(param3.ordinal(), v3);
    } else {
      solver.setAutoUpdate(true);
      solver.evaluate(param2.ordinal(), v2);
    }
    if (solver.getCellContent(paramTarget.ordinal()) == null) return;
    beginCalculation(resultCell);
    // A radius result opens its log with the first circle formula of the matching base problem,
    // reset here so it exists.
    if (target == FrustumQuantity.RadiusLarge) {
      resetBaseTableLarge();
      if (baseTableLarge != null) {
        getCalculations(resultCell).addEntry(new MathEntry(baseTableLarge.getProvider().getFirst()));
      }
    } else if (target == FrustumQuantity.RadiusSmall) {
      resetBaseTableSmall();
      if (baseTableSmall != null) {
        getCalculations(resultCell).addEntry(new MathEntry(baseTableSmall.getProvider().getFirst()));
      }
    }
    solver.resolveTermReferences(paramTarget.ordinal());
    appendCalculations(resultCell, solver.getFormulaSection(paramTarget.ordinal()));
    // The inputs listed are the diameter cells actually used, not the radii the caller named.
    if (knownC == null) {
      buildCalculations(resultCell, new int[] {knownA.ordinal(), knownB.ordinal()});
    } else {
      buildCalculations(
          resultCell, new int[] {knownA.ordinal(), knownB.ordinal(), knownC.ordinal()});
    }
    if (target == FrustumQuantity.RadiusLarge || target == FrustumQuantity.RadiusSmall) {
      // The radius is half the trapezoid side, so a side B of 6 stores r = 3; a closing line shows
      // the halved value because the solver's steps end at the diameter.
      setCellContent(
          resultCell,
          Expression.multiply(
              solver.getCellContent(paramTarget.ordinal()), new Rational(1, 2)));
      appendCalculationsUpTo(
          resultCell, solver.getCalculations(paramTarget.ordinal()), 0);
      getCalculations(resultCell)
          .addEntry(new MathEntry(parameterSource.formatTermWithArg(resultCell, getCellContent(resultCell))));
    } else {
      setCellContent(resultCell, solver.getCellContent(paramTarget.ordinal()));
      appendCalculationsUpTo(
          resultCell, solver.getCalculations(paramTarget.ordinal()), 0);
    }
    endCalculation(resultCell);
  }

  /**
   * Target plus two knowns: passing a null third known makes solveTrapezoid load the first known
   * with auto update off and the second with it on.
   */
  public void solveThreeParams(FrustumQuantity target, FrustumQuantity a, FrustumQuantity b) {
    solveTrapezoid(target, a, b, null);
  }
}
