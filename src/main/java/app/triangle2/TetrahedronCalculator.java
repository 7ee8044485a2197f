/*
 * Solves a regular tetrahedron: once any one of the eleven quantities it handles is known, it
 * derives the rest and records each step. Those quantities are edge, height, surface area, volume,
 * face height, face area, base perimeter, inradius, circumradius, insphere volume and circumsphere
 * volume. recalculateAll repeatedly asks tryDerive for every kind, and tryDerive picks the first
 * derivation whose source is already available. The edge length is the hub most quantities are
 * computed from or into. Face quantities are delegated to a lazily built equilateral
 * TriangleSolver and sphere radius/volume conversions to two lazily built SphereCalculator
 * instances, whose term tables copy this calculator's terms so their recorded steps can be copied
 * here.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Cells are indexed by PropertyKind ordinals. The Area and BasePerimeter cells are written into
 * the inherited second and first fields rather than into fields declared in this class, and every
 * derivation brackets its work with beginCalculation and endCalculation on the target index.
 */
public class TetrahedronCalculator extends FormulaBase {
  /**
   * Builds the default tetrahedron term table and passes it to the table constructor, which adds
   * the default labels from TetrahedronShape.
   */
  public TetrahedronCalculator() {
    this(TetrahedronShape.createFormulas());
  }

  /**
   * Maps a tetrahedron kind onto the matching slot of the circumsphere solver. Every kind other
   * than Circumradius or CircumsphereVolume yields null, so callers may pass only those two.
   */
  private RoundShapeProperty toCircumsphereProperty(PropertyKind m) {
    switch (m) {
      case Circumradius:
        return RoundShapeProperty.Radius;
      case CircumsphereVolume:
        return RoundShapeProperty.Volume;
      default:
        return null;
    }
  }

  /**
   * Same mapping for the insphere solver, limited to Inradius and InsphereVolume; any other kind
   * yields null.
   */
  private RoundShapeProperty toInsphereProperty(PropertyKind m) {
    switch (m) {
      case Inradius:
        return RoundShapeProperty.Radius;
      case InsphereVolume:
        return RoundShapeProperty.Volume;
      default:
        return null;
    }
  }

  /**
   * Creates the circumsphere solver on first use and only clears it on later calls, so each
   * derivation starts from an empty sphere. On creation the Radius and Volume terms of a fresh
   * SquareFormulas table are overwritten with this calculator's Circumradius and
   * CircumsphereVolume terms, so formulas the sphere solver renders carry the tetrahedron's terms;
   * later calls do not copy the terms again.
   */
  private void resetCircumsphereSolver() {
    SphereCalculator solver = circumsphereSolver;

    if (solver == null) {
      TermTable terms = SquareFormulas.createFormulas();
      terms.copyTerm(RoundShapeProperty.Radius.ordinal(), this.cells.getTerm(PropertyKind.Circumradius.ordinal()));
      terms.copyTerm(RoundShapeProperty.Volume.ordinal(), this.cells.getTerm(PropertyKind.CircumsphereVolume.ordinal()));
      circumsphereSolver = new SphereCalculator(terms);
    }
    else
      solver.clear();
  }

  /**
   * Insphere counterpart of resetCircumsphereSolver, copying the Inradius and InsphereVolume terms
   * into the sphere's Radius and Volume slots on first creation and only clearing the solver
   * afterwards.
   */
  private void resetInsphereSolver() {
    SphereCalculator solver = insphereSolver;

    if (solver == null) {
      TermTable terms = SquareFormulas.createFormulas();
      terms.copyTerm(RoundShapeProperty.Radius.ordinal(), this.cells.getTerm(PropertyKind.Inradius.ordinal()));
      terms.copyTerm(RoundShapeProperty.Volume.ordinal(), this.cells.getTerm(PropertyKind.InsphereVolume.ordinal()));
      insphereSolver = new SphereCalculator(terms);
    }
    else
      solver.clear();
  }

  /**
   * Creates the equilateral face solver on first use, or clears it on later calls. SideA takes the
   * SideLength term, Area the FaceArea term, HeightA the FaceHeight term and Perimeter the
   * BasePerimeter term. The mapping means one face's side is the tetrahedron edge and its
   * perimeter is the base perimeter.
   */
  private void resetFaceSolver() {
    TriangleSolver solver = faceSolver;

    if (solver == null) {
      TermTable terms = TriangleFormulas.defaultFormulas();
      terms.copyTerm(TriangleProperty.SideA.ordinal(), this.cells.getTerm(PropertyKind.SideLength.ordinal()));
      terms.copyTerm(TriangleProperty.Area.ordinal(), this.cells.getTerm(PropertyKind.FaceArea.ordinal()));
      terms.copyTerm(TriangleProperty.HeightA.ordinal(), this.cells.getTerm(PropertyKind.FaceHeight.ordinal()));
      terms.copyTerm(TriangleProperty.Perimeter.ordinal(), this.cells.getTerm(PropertyKind.BasePerimeter.ordinal()));
      faceSolver = new TriangleSolver(ShapeType.EquilateralTriangle, terms);
    }
    else
      solver.clear();
  }

  /**
   * Empties every output cell before the base class resets its sections, so values derived in an
   * earlier run do not linger. setCellContent is used, so no change notifications are sent, and
   * input cells keep their values.
   */
  @Override
  public void resetSections() {
    for (Integer index : outputs)
      setCellContent(index, null);
    super.resetSections();
  }

  @Override
  protected void recalculateAll() {
    PropertyKind m;
    boolean found;

    onReset();

    // The working list starts with the input indexes plus any outputs already present. A kind
    // found in it counts both as an available source and as already done, so tryDerive never
    // recomputes it.
    ArrayList<Integer> list = (ArrayList<Integer>)inputs.clone();
    list.addAll((ArrayList<Integer>)outputs.clone());
    // Each pass tries all kinds in a fixed order. A kind derived during a pass goes into outputs
    // at once, but list only picks up outputs at the end of the pass, so a kind that depends on it
    // waits for the next pass. Given only Volume, pass one derives SideLength. Pass two derives
    // Height, Area, FaceHeight, FaceArea, BasePerimeter, Inradius and Circumradius. Pass three
    // derives both sphere volumes from their radii, and pass four finds nothing, which ends the
    // loop.
    do {
      found = false;
      m = PropertyKind.SideLength;
      if (tryDerive(m, list)) {
        found = true;
        addOutput(m.ordinal());
      }
      m = PropertyKind.Height;
      if (tryDerive(m, list)) {
        found = true;
        addOutput(m.ordinal());
      }
      m = PropertyKind.Area;
      if (tryDerive(m, list)) {
        found = true;
        addOutput(m.ordinal());
      }
      m = PropertyKind.Volume;
      if (tryDerive(m, list)) {
        found = true;
        addOutput(m.ordinal());
      }
      m = PropertyKind.FaceHeight;
      if (tryDerive(m, list)) {
        found = true;
        addOutput(m.ordinal());
      }
      m = PropertyKind.FaceArea;
      if (tryDerive(m, list)) {
        found = true;
        addOutput(m.ordinal());
      }
      m = PropertyKind.BasePerimeter;
      if (tryDerive(m, list)) {
        found = true;
        addOutput(m.ordinal());
      }
      m = PropertyKind.Inradius;
      if (tryDerive(m, list)) {
        found = true;
        addOutput(m.ordinal());
      }
      m = PropertyKind.Circumradius;
      if (tryDerive(m, list)) {
        found = true;
        addOutput(m.ordinal());
      }
      m = PropertyKind.InsphereVolume;
      if (tryDerive(m, list)) {
        found = true;
        addOutput(m.ordinal());
      }
      m = PropertyKind.CircumsphereVolume;
      if (tryDerive(m, list)) {
        found = true;
        addOutput(m.ordinal());
      }
      // Appending all outputs on every pass lets the list hold duplicates. Only contains is ever
      // asked of it, so duplicates merely make the list longer.
      list.addAll((ArrayList<Integer>)outputs.clone());
    } while (found);
  }

  /**
   * Returns false at once if m is already available. Otherwise it calls the derivation for the
   * first available source in the listed order and returns true, whether or not that derivation
   * stored a value; each derivation silently does nothing when its source is null. It returns
   * false when no source for m is in the list.
   */
  private boolean tryDerive(PropertyKind m, ArrayList<Integer> list) {
    if (list.contains(m.ordinal()))
      return false;

    switch (m) {
      // The edge accepts eight sources, tested in the order written. The first available one wins,
      // so with both Height and Volume known the edge is computed from Height.
      case SideLength:
        if (list.contains(PropertyKind.BasePerimeter.ordinal())) {
          deriveSideFromBasePerimeter();
          return true;
        }
        else if (list.contains(PropertyKind.Height.ordinal())) {
          deriveSideFromHeight();
          return true;
        }
        else if (list.contains(PropertyKind.Area.ordinal())) {
          deriveSideFromArea();
          return true;
        }
        else if (list.contains(PropertyKind.Volume.ordinal())) {
          deriveSideFromVolume();
          return true;
        }
        else if (list.contains(PropertyKind.FaceHeight.ordinal())) {
          deriveSideFromFaceHeight();
          return true;
        }
        else if (list.contains(PropertyKind.FaceArea.ordinal())) {
          deriveSideFromFaceArea();
          return true;
        }
        else if (list.contains(PropertyKind.Inradius.ordinal())) {
          deriveSideFromInradius();
          return true;
        }
        else if (list.contains(PropertyKind.Circumradius.ordinal())) {
          deriveSideFromCircumradius();
          return true;
        }
        break;
      // Height, Area, Volume, BasePerimeter, FaceArea and FaceHeight can only be reached from
      // SideLength, so the edge must be known first.
      case Height:
        if (list.contains(PropertyKind.SideLength.ordinal())) {
          deriveHeightFromSideLength();
          return true;
        }
        break;
      case Area:
        if (list.contains(PropertyKind.SideLength.ordinal())) {
          deriveAreaFromSideLength();
          return true;
        }
        break;
      case Volume:
        if (list.contains(PropertyKind.SideLength.ordinal())) {
          deriveVolumeFromSideLength();
          return true;
        }
        break;
      case BasePerimeter:
        if (list.contains(PropertyKind.SideLength.ordinal())) {
          deriveBasePerimeterFromSideLength();
          return true;
        }
        break;
      case FaceArea:
        if (list.contains(PropertyKind.SideLength.ordinal())) {
          deriveFaceAreaFromSideLength();
          return true;
        }
        break;
      case FaceHeight:
        if (list.contains(PropertyKind.SideLength.ordinal())) {
          deriveFaceHeightFromSideLength();
          return true;
        }
        break;
      // Circumradius prefers the direct factor-of-3 conversion from Inradius, then the edge
      // formula, and last the inversion of the circumsphere volume through the sphere solver.
      case Circumradius:
        if (list.contains(PropertyKind.Inradius.ordinal())) {
          deriveCircumradiusFromInradius();
          return true;
        }
        if (list.contains(PropertyKind.SideLength.ordinal())) {
          deriveRadiusFromSideLength(m);
          return true;
        }
        if (list.contains(PropertyKind.CircumsphereVolume.ordinal())) {
          deriveViaCircumsphere(m, PropertyKind.CircumsphereVolume);
          return true;
        }
        break;
      // Inradius mirrors the circumradius order: the conversion from Circumradius first, then the
      // edge, then the insphere volume.
      case Inradius:
        if (list.contains(PropertyKind.Circumradius.ordinal())) {
          deriveInradiusFromCircumradius();
          return true;
        }
        if (list.contains(PropertyKind.SideLength.ordinal())) {
          deriveRadiusFromSideLength(m);
          return true;
        }
        if (list.contains(PropertyKind.InsphereVolume.ordinal())) {
          deriveViaInsphere(m, PropertyKind.InsphereVolume);
          return true;
        }
        break;
      // The two sphere volumes come from each other (a factor of 27) or from their own radius,
      // never straight from SideLength, so a radius or the other volume must exist first.
      case CircumsphereVolume:
        if (list.contains(PropertyKind.InsphereVolume.ordinal())) {
          deriveCircumsphereVolumeFromInsphere();
          return true;
        }
        if (list.contains(PropertyKind.Circumradius.ordinal())) {
          deriveViaCircumsphere(m, PropertyKind.Circumradius);
          return true;
        }
        break;
      case InsphereVolume:
        if (list.contains(PropertyKind.CircumsphereVolume.ordinal())) {
          deriveInsphereVolumeFromCircumsphere();
          return true;
        }
        if (list.contains(PropertyKind.Inradius.ordinal())) {
          deriveViaInsphere(m, PropertyKind.Inradius);
          return true;
        }
        break;
    }
    return false;
  }

  /**
   * Builds five titled formula documents in order: basic tetrahedron formulas, the face triangle,
   * the insphere, the circumsphere and extra edge formulas. Each sub-solver is reset before its
   * formulas are read, which also creates it on first use, so the reads below never find a null
   * solver.
   */
  @Override
  public ArrayList<MathDocument> getSectionList() {
    MathDocument mathDocument;
    TriangleFormulas formulas;
    ArrayList<MathDocument> list = new ArrayList<>();

    mathDocument = new MathDocument();
    mathDocument.setTitle(Translator.translate("Wzory podstawowe"));

    mathDocument.appendEntry(new MathEntry(stepFactory.getVolumeFormula()));
    mathDocument.appendEntry(new MathEntry(stepFactory.getAreaFormula()));
    mathDocument.appendEntry(new MathEntry(stepFactory.getHeightFormula()));

    list.add(mathDocument);

    resetFaceSolver();

    mathDocument = new MathDocument();
    mathDocument.setTitle(Translator.translate("Ściana"));

    // Face formulas come from the solver's triangle cast to TriangleFormulas and are each passed
    // through resolveReferences with the face solver's settings, whose terms were copied from this
    // calculator.
    formulas = (TriangleFormulas)faceSolver.getTriangle();

    mathDocument.appendEntry(new MathEntry(resolveReferences(formulas.areaFromSideA(), faceSolver.getSettings())));
    mathDocument.appendEntry(new MathEntry(resolveReferences(formulas.heightFromSideA(), faceSolver.getSettings())));
    mathDocument.appendEntry(new MathEntry(resolveReferences(formulas.perimeterFromSideA(), faceSolver.getSettings()), 1));
    mathDocument.appendEntry(new MathEntry(resolveReferences(formulas.sideAFromArea(), faceSolver.getSettings())));
    mathDocument.appendEntry(new MathEntry(resolveReferences(formulas.sideAEquation(), faceSolver.getSettings())));
    mathDocument.appendEntry(new MathEntry(resolveReferences(formulas.sideAFromPerimeter(), faceSolver.getSettings())));

    list.add(mathDocument);

    mathDocument = new MathDocument();
    resetInsphereSolver();

    mathDocument.setTitle(Translator.translate("Kula wpisana"));

    // The insphere section mixes the tetrahedron's own radius formulas from stepFactory with the
    // sphere solver's volume and radius-from-volume formulas.
    mathDocument.appendEntry(new MathEntry(stepFactory.getFormula(PropertyKind.Inradius.ordinal())));
    mathDocument.appendEntry(new MathEntry(stepFactory.getInradiusFormula()));
    mathDocument.appendEntry(new MathEntry(resolveReferences(insphereSolver.getFormulas().volumeFormula(), insphereSolver.getSettings()), 1));
    mathDocument.appendEntry(new MathEntry(resolveReferences(insphereSolver.getFormulas().radiusFromVolume(), insphereSolver.getSettings())));
    mathDocument.appendEntry(new MathEntry(stepFactory.getInsphereVolumeFormula(), 1));
    mathDocument.appendEntry(new MathEntry(stepFactory.getSideLengthFromInradiusFormula()));

    list.add(mathDocument);

    // circumsphere

    mathDocument = new MathDocument();
    resetCircumsphereSolver();
    mathDocument.setTitle(Translator.translate("Kula opisana"));

    // The circumsphere section follows the same layout as the insphere section, ending with the
    // edge-from-circumradius formula.
    mathDocument.appendEntry(new MathEntry(stepFactory.getFormula(PropertyKind.Circumradius.ordinal())));
    mathDocument.appendEntry(new MathEntry(stepFactory.getCircumradiusFormula()));
    mathDocument.appendEntry(new MathEntry(resolveReferences(circumsphereSolver.getFormulas().volumeFormula(), circumsphereSolver.getSettings()), 1));
    mathDocument.appendEntry(new MathEntry(resolveReferences(circumsphereSolver.getFormulas().radiusFromVolume(), circumsphereSolver.getSettings())));
    mathDocument.appendEntry(new MathEntry(stepFactory.getCircumsphereVolumeFormula(), 1));
    mathDocument.appendEntry(new MathEntry(stepFactory.getSideLengthFormula()));

    list.add(mathDocument);

    mathDocument = new MathDocument();
    mathDocument.setTitle(Translator.translate("Wzory uzupełniające"));

    mathDocument.appendEntry(new MathEntry(stepFactory.getSideLengthFromVolumeFormula()));
    mathDocument.appendEntry(new MathEntry(stepFactory.getSideLengthFromAreaFormula()));
    mathDocument.appendEntry(new MathEntry(stepFactory.getSideLengthFromHeightFormula()));

    list.add(mathDocument);
    return list;
  }

  /**
   * Turns the index into a kind through PropertyKind.values(), so an index outside the enum's
   * range throws ArrayIndexOutOfBoundsException. Area is read through getNext() and BasePerimeter
   * through getPrevious() from the base class; any other unlisted kind returns null.
   */
  @Override
  public Numeric getCellContent(int index) {
    PropertyKind m = PropertyKind.values()[index];
    switch (m) {
      case SideLength:
        return getSideLength();
      case Height:
        return getHeight();
      case Area:
        return getNext();
      case Volume:
        return getVolume();
      case FaceHeight:
        return getFaceHeight();
      case FaceArea:
        return getFaceArea();
      case BasePerimeter:
        return getPrevious();
      case Inradius:
        return getInradius();
      case Circumradius:
        return getCircumradius();
      case CircumsphereVolume:
        return getCircumsphereVolume();
      case InsphereVolume:
        return getInsphereVolume();
      default:
        return null;
    }
  }

  /**
   * Stores a value without any change notification, unlike the public setters; derivations and
   * resetSections use it. Area goes into the inherited second, BasePerimeter into first, and
   * unlisted kinds are ignored.
   */
  @Override
  public void setCellContent(int index, Numeric numeric) {
    PropertyKind m = PropertyKind.values()[index];
    switch (m) {
      case SideLength:
        sideLength = numeric;
        break;
      case Height:
        height = numeric;
        break;
      case Area:
        second = numeric;
        break;
      case Volume:
        volume = numeric;
        break;
      case FaceHeight:
        faceHeight = numeric;
        break;
      case FaceArea:
        faceArea = numeric;
        break;
      case BasePerimeter:
        first = numeric;
        break;
      case Circumradius:
        circumradius = numeric;
        break;
      case Inradius:
        inradius = numeric;
        break;
      case CircumsphereVolume:
        circumsphereVolume = numeric;
        break;
      case InsphereVolume:
        insphereVolume = numeric;
        break;
    }
  }

  /**
   * For a non-null value, the cell is refreshed and replaceCell is run; if that reports errors
   * they are returned and nothing is stored. Otherwise, and always for null, the notifying setter
   * for the kind stores the value and null is returned to mean no errors. A null value therefore
   * clears the cell without any validation.
   */
  @Override
  public ErrorLog evaluate(int index, Numeric numeric) {
    PropertyKind m = PropertyKind.values()[index];

    if (isCellUsableStrict(numeric)) {
      refreshCell(index);
      ErrorLog errors = replaceCell(index, numeric);
      if (errors.hasErrors())
        return errors;
    }

    switch (m) {
      case Height:
        setHeight(numeric);
        return null;
      case SideLength:
        setSideLength(numeric);
        return null;
      case Area:
        setCurrent(numeric);
        return null;
      case Volume:
        setVolume(numeric);
        return null;
      case FaceHeight:
        setFaceHeight(numeric);
        return null;
      case FaceArea:
        setFaceArea(numeric);
        return null;
      case BasePerimeter:
        setSelected(numeric);
        return null;
      case Circumradius:
        setCircumradius(numeric);
        return null;
      case Inradius:
        setInradius(numeric);
        return null;
      case CircumsphereVolume:
        setCircumsphereVolume(numeric);
        return null;
      case InsphereVolume:
        setInsphereVolume(numeric);
        return null;
      default:
        return null;
    }
  }

  /**
   * Only null is rejected here. Zero, negative and symbolic values all go on to replaceCell and
   * its validation.
   */
  @Override
  protected boolean isCellUsableStrict(Numeric numeric) {
    return numeric != null;
  }

  /**
   * Symbolic expressions are only checked with ExpressionCheck and never range-checked. A
   * non-finite number is reported as an invalid value without a range check. A value of zero or
   * below has its Bounds lower limit set to 0, exclusive, before checkRange, so inputs such as 0
   * or -2 are checked against a range open at zero; positive values are checked with the Bounds
   * built from them unchanged.
   */
  @Override
  protected ErrorLog computeResult(int index, Numeric numeric) {
    ErrorLog errors = new ErrorLog(index, cells.termLabels(index));
    Bounds value = new Bounds(numeric.getValue());
    Message message;

    if (Expression.isSymbolic(numeric)) {
      if (!ExpressionCheck.isValid(numeric)) {
        message = new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"));
        errors.addMessage(message);
      }
      return errors;
    }
    else if (MathUtils.isNonFinite(value.getValue())) {
      message = new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość"));
      errors.addMessage(message);
      return errors;
    }
    else if (value.getValue() <= 0) {
      value.setMin(0.);
      value.setExclusive(true);
    }
    checkRange(errors, value.getMinimum(), value.isMinimumExclusive(), value.getMaximum(), value.isMaximumExclusive());
    return errors;
  }

  @Override
  public boolean hasConstants() {
    return true;
  }

  public Numeric getCircumradius() {
    return circumradius;
  }

  /**
   * Each public setter saves the old value before assigning, so notifyCellChanged gets the new
   * value first and the previous one second under the kind's index. The other setters in this
   * class follow the same pattern.
   */
  public void setCircumradius(Numeric circumradius) {
    Numeric numeric = this.circumradius;
    this.circumradius = circumradius;
    notifyCellChanged(PropertyKind.Circumradius.ordinal(), this.circumradius, numeric);
  }

  public Numeric getCircumsphereVolume() {
    return circumsphereVolume;
  }

  public void setCircumsphereVolume(Numeric circumsphereVolume) {
    Numeric numeric = this.circumsphereVolume;
    this.circumsphereVolume = circumsphereVolume;
    notifyCellChanged(PropertyKind.CircumsphereVolume.ordinal(), this.circumsphereVolume, numeric);
  }

  public Numeric getFaceArea() {
    return faceArea;
  }

  public void setFaceArea(Numeric faceArea) {
    Numeric numeric = this.faceArea;
    this.faceArea = faceArea;
    notifyCellChanged(PropertyKind.FaceArea.ordinal(), this.faceArea, numeric);
  }

  public Numeric getFaceHeight() {
    return faceHeight;
  }

  public void setFaceHeight(Numeric faceHeight) {
    Numeric numeric = this.faceHeight;
    this.faceHeight = faceHeight;
    notifyCellChanged(PropertyKind.FaceHeight.ordinal(), this.faceHeight, numeric);
  }

  public Numeric getHeight() {
    return height;
  }

  public void setHeight(Numeric height) {
    Numeric numeric = this.height;
    this.height = height;
    notifyCellChanged(PropertyKind.Height.ordinal(), this.height, numeric);
  }

  public Numeric getInradius() {
    return inradius;
  }

  public void setInradius(Numeric inradius) {
    Numeric numeric = this.inradius;
    this.inradius = inradius;
    notifyCellChanged(PropertyKind.Inradius.ordinal(), this.inradius, numeric);
  }

  public Numeric getInsphereVolume() {
    return insphereVolume;
  }

  public void setInsphereVolume(Numeric insphereVolume) {
    Numeric numeric = this.insphereVolume;
    this.insphereVolume = insphereVolume;
    notifyCellChanged(PropertyKind.InsphereVolume.ordinal(), this.insphereVolume, numeric);
  }

  public Numeric getSideLength() {
    return sideLength;
  }

  public void setSideLength(Numeric sideLength) {
    Numeric numeric = this.sideLength;
    this.sideLength = sideLength;
    notifyCellChanged(PropertyKind.SideLength.ordinal(), this.sideLength, numeric);
  }

  public Numeric getVolume() {
    return volume;
  }

  public void setVolume(Numeric volume) {
    Numeric numeric = this.volume;
    this.volume = volume;
    notifyCellChanged(PropertyKind.Volume.ordinal(), this.volume, numeric);
  }

  @Override
  public String getName() {
    return (Translator.translate("Czworościan foremny"));
  }

  /**
   * first, which holds the BasePerimeter cell, is saved before and read again after the super
   * call, so listeners receive the new and the old value under the BasePerimeter index.
   */
  @Override
  public void setSelected(Numeric totalEdge) {
    Numeric numeric = first;
    super.setSelected(totalEdge);
    notifyCellChanged(PropertyKind.BasePerimeter.ordinal(), first, numeric);
  }

  /**
   * Same pattern as setSelected for the Area cell held in second.
   */
  @Override
  public void setCurrent(Numeric numeric) {
    Numeric value = second;
    super.setCurrent(numeric);
    notifyCellChanged(PropertyKind.Area.ordinal(), second, value);
  }

  /**
   * Nulls every value declared in this class, then lets the base class clear its own state. The
   * sub-solvers are kept, and each use resets them anyway.
   */
  @Override
  public void clear() {
    sideLength = height = volume = null;
    faceArea = faceHeight = null;
    inradius = circumradius = null;
    circumsphereVolume = insphereVolume = null;
    super.clear();
  }

  @Override
  public ShapeType getResult() {
    return ShapeType.Tetrahedron;
  }

  /**
   * Uses the default labels from TetrahedronShape.
   */
  public TetrahedronCalculator(TermTable terms) {
    this(terms, TetrahedronShape.getLabels());
  }

  /**
   * stepFactory is built over the same term table and labels as this calculator, so the formula
   * text it produces uses the same cell terms that the sub-solvers copy.
   */
  public TetrahedronCalculator(TermTable terms, LinkedHashMap<Integer, String> labels) {
    this.cells = terms;
    this.labels = labels;
    stepFactory = new TetrahedronShape(terms, labels);
  }

  /**
   * Each Numeric field holds one cell's value and is null when unknown. Area and BasePerimeter
   * live in the inherited second and first instead.
   */
  private Numeric circumradius;
  private Numeric circumsphereVolume;
  /**
   * Supplies the general formulas, the formulas with a value substituted, and the formatted
   * results that every derivation records as steps.
   */
  private TetrahedronShape stepFactory;
  private Numeric volume;
  private Numeric sideLength;
  /**
   * Created on first use by resetCircumsphereSolver and reused afterwards; null until then.
   */
  private SphereCalculator circumsphereSolver;
  private Numeric height;
  private Numeric faceArea;
  private Numeric faceHeight;
  /**
   * Created on first use by resetInsphereSolver and reused afterwards; null until then.
   */
  private SphereCalculator insphereSolver;
  private Numeric inradius;
  private Numeric insphereVolume;
  /**
   * Created on first use by resetFaceSolver and reused afterwards; null until then.
   */
  private TriangleSolver faceSolver;

  /**
   * Computes V = a³·√2/12 by cubing the edge, multiplying by 1/12, then by √2. For a = 2 this
   * gives 8/12·√2 = 2√2/3 ≈ 0.943. The steps recorded are the general formula, the source cells
   * via buildCalculations, the formula with a substituted and the result; the value goes straight
   * into the field without notification.
   */
  public void deriveVolumeFromSideLength() {
    if (sideLength != null) {
      int index = PropertyKind.Volume.ordinal();

      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getVolumeFormula()));
      buildCalculations(index, new int[] {PropertyKind.SideLength.ordinal()});
      getCalculations(index).addEntry(new MathEntry(stepFactory.getVolumeFormulaWith(sideLength)));

      volume = Expression.power(sideLength, new Fraction(3));
      volume = Expression.multiply(volume, new Rational(1, 12));
      volume = Expression.multiply(volume, MathUtils.createSquareRoot(2, 1));
      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, volume)));
      endCalculation(index);
    }
  }

  /**
   * Computes the surface area S = a²·√3, the four faces of a²√3/4 each. For a = 2, S = 4√3 ≈ 6.93.
   * The result is written into the inherited second, which holds the Area cell.
   */
  public void deriveAreaFromSideLength() {
    if (sideLength != null) {
      int index = PropertyKind.Area.ordinal();

      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getAreaFormula()));
      buildCalculations(index, new int[] {PropertyKind.SideLength.ordinal()});
      getCalculations(index).addEntry(new MathEntry(stepFactory.getAreaFormulaWith(sideLength)));

      second = Expression.power(sideLength, new Fraction(2));
      second = Expression.multiply(second, MathUtils.createSquareRoot(3, 1));
      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, second)));
      endCalculation(index);
    }
  }

  /**
   * Delegates to the face solver: the edge becomes the triangle's side A, the solver computes the
   * equilateral height, and that height's formula, value and steps are copied into the FaceHeight
   * calculation. For a = 2 an equilateral face has height √3.
   */
  public void deriveFaceHeightFromSideLength() {
    if (sideLength != null) {
      resetFaceSolver();
      if (faceSolver != null) {
        int index = PropertyKind.FaceHeight.ordinal();
        TriangleProperty m = TriangleProperty.SideA;
        faceSolver.setCellContent(m.ordinal(), sideLength);
        faceSolver.solveEquilateralHeightFromSide();
        TriangleProperty height = TriangleProperty.HeightA;
        // A calculation is begun only when the triangle produced a height, so a failed face solve
        // leaves FaceHeight unset even though tryDerive has already reported success.
        if (faceSolver.getCellContent(height.ordinal()) != null) {
          beginCalculation(index);
          faceSolver.beginCalculation(height.ordinal());
          setFormula(index, faceSolver.getCalculations(height.ordinal()));
          buildCalculations(index, new int[] {PropertyKind.SideLength.ordinal()});
          setCellContent(index, faceSolver.getCellContent(height.ordinal()));
          appendCalculationsUpTo(index, faceSolver.getCalculations(height.ordinal()), 0);
          endCalculation(index);
        }
      }
    }
  }

  /**
   * Same delegation for the face area. An equilateral face with side 2 has area √3, a quarter of
   * the surface area 4√3.
   */
  public void deriveFaceAreaFromSideLength() {
    if (sideLength != null) {
      resetFaceSolver();
      if (faceSolver != null) {
        int index = PropertyKind.FaceArea.ordinal();
        TriangleProperty m = TriangleProperty.SideA;
        faceSolver.setCellContent(m.ordinal(), sideLength);
        faceSolver.computeEquilateralArea();
        TriangleProperty area = TriangleProperty.Area;
        if (faceSolver.getCellContent(area.ordinal()) != null) {
          beginCalculation(index);
          faceSolver.beginCalculation(area.ordinal());
          setFormula(index, faceSolver.getCalculations(area.ordinal()));
          buildCalculations(index, new int[] {PropertyKind.SideLength.ordinal()});
          setCellContent(index, faceSolver.getCellContent(area.ordinal()));
          appendCalculationsUpTo(index, faceSolver.getCalculations(area.ordinal()), 0);
          endCalculation(index);
        }
      }
    }
  }

  /**
   * Same delegation for the base perimeter, which is one face's perimeter 3a; for a = 2 that is 6.
   */
  public void deriveBasePerimeterFromSideLength() {
    if (sideLength != null) {
      resetFaceSolver();
      if (faceSolver != null) {
        int index = PropertyKind.BasePerimeter.ordinal();
        TriangleProperty m = TriangleProperty.SideA;
        faceSolver.setCellContent(m.ordinal(), sideLength);
        faceSolver.computeEquilateral();
        TriangleProperty perimeter = TriangleProperty.Perimeter;
        if (faceSolver.getCellContent(perimeter.ordinal()) != null) {
          beginCalculation(index);
          faceSolver.beginCalculation(perimeter.ordinal());
          setFormula(index, faceSolver.getCalculations(perimeter.ordinal()));
          buildCalculations(index, new int[] {PropertyKind.SideLength.ordinal()});
          setCellContent(index, faceSolver.getCellContent(perimeter.ordinal()));
          appendCalculationsUpTo(index, faceSolver.getCalculations(perimeter.ordinal()), 0);
          endCalculation(index);
        }
      }
    }
  }

  /**
   * Computes H = a·√6/3 by multiplying the edge by 1/3, then by √6. For a = 2, H = 2√6/3 ≈ 1.633.
   */
  public void deriveHeightFromSideLength() {
    if (sideLength != null) {
      int index = PropertyKind.Height.ordinal();

      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getHeightFormula()));
      buildCalculations(index, new int[] {PropertyKind.SideLength.ordinal()});
      getCalculations(index).addEntry(new MathEntry(stepFactory.getHeightFormulaWith(sideLength)));

      height = Expression.multiply(sideLength, new Rational(1, 3));
      height = Expression.multiply(height, MathUtils.createSquareRoot(6, 1));

      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, height)));
      endCalculation(index);
    }
  }

  /**
   * Inverts S = a²√3, giving a² = S·√3/3. The code builds an Expression from S·√3 with the
   * Division operator and 1/2, sets its denominator to 3 and simplifies it. For S = 4√3, S·√3/3 =
   * 4 and a = 2; the area is read from the inherited second.
   */
  public void deriveSideFromArea() {
    if (second != null) {
      int index = PropertyKind.SideLength.ordinal();

      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getSideLengthFromAreaFormula()));
      buildCalculations(index, new int[] {PropertyKind.Area.ordinal()});
      getCalculations(index).addEntry(new MathEntry(stepFactory.getSideLengthFromAreaFormulaWith(second)));

      sideLength = new Expression(Expression.multiply(second, MathUtils.createSquareRoot(3, 1)), Expression.Operator.Division, new Fraction(1, 2));
      ((Expression)sideLength).setDenominator(new Rational(3));

      sideLength.simplify();

      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, sideLength)));
      endCalculation(index);
    }
  }

  /**
   * Inverts the base perimeter through the face solver, reading it from the inherited first. A
   * perimeter of 6 corresponds to an edge of 2.
   */
  public void deriveSideFromBasePerimeter() {
    if (first != null) {
      resetFaceSolver();
      if (faceSolver != null) {
        int index = PropertyKind.SideLength.ordinal();
        TriangleProperty m = TriangleProperty.Perimeter;
        faceSolver.setCellContent(m.ordinal(), first);
        faceSolver.solveEquilateralSide();
        TriangleProperty a = TriangleProperty.SideA;
        if (faceSolver.getCellContent(a.ordinal()) != null) {
          beginCalculation(index);
          faceSolver.beginCalculation(a.ordinal());
          setFormula(index, faceSolver.getCalculations(a.ordinal()));
          buildCalculations(index, new int[] {PropertyKind.BasePerimeter.ordinal()});
          setCellContent(index, faceSolver.getCellContent(a.ordinal()));
          appendCalculationsUpTo(index, faceSolver.getCalculations(a.ordinal()), 0);
          endCalculation(index);
        }
      }
    }
  }

  /**
   * Inverts V = a³√2/12: a³ = 12V/√2 = 6√2·V, so the code multiplies by 6, then by √2, then takes
   * the power 1/3. For V = 2√2/3, 6√2·2√2/3 = 8 and the cube root is 2.
   */
  public void deriveSideFromVolume() {
    if (volume != null) {
      int index = PropertyKind.SideLength.ordinal();

      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getSideLengthFromVolumeFormula()));
      buildCalculations(index, new int[] {PropertyKind.Volume.ordinal()});
      getCalculations(index).addEntry(new MathEntry(stepFactory.getSideLengthFromVolumeFormulaWith(volume)));

      sideLength = Expression.multiply(volume, new Rational(6));
      sideLength = Expression.multiply(sideLength, MathUtils.createSquareRoot(2, 1));
      sideLength = Expression.power(sideLength, new Fraction(1, 3));
      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, sideLength)));
      endCalculation(index);
    }
  }

  /**
   * Inverts H = a√6/3 as a = H·√6/2. For H = 2√6/3 this gives 2·6/(3·2) = 2.
   */
  public void deriveSideFromHeight() {
    if (height != null) {
      int index = PropertyKind.SideLength.ordinal();

      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getSideLengthFromHeightFormula()));
      buildCalculations(index, new int[] {PropertyKind.Height.ordinal()});
      getCalculations(index).addEntry(new MathEntry(stepFactory.getSideLengthFromHeightFormulaWith(height)));

      sideLength = Expression.multiply(height, MathUtils.createSquareRoot(6, 1));
      sideLength = Expression.multiply(sideLength, new Rational(1, 2));
      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, sideLength)));
      endCalculation(index);
    }
  }

  /**
   * Recovers the edge from one face's area through the face solver's equilateral area solve. A
   * face area of √3 corresponds to an edge of 2.
   */
  public void deriveSideFromFaceArea() {
    if (faceArea != null) {
      resetFaceSolver();
      if (faceSolver != null) {
        int index = PropertyKind.SideLength.ordinal();
        TriangleProperty m = TriangleProperty.Area;
        faceSolver.setCellContent(m.ordinal(), faceArea);
        faceSolver.solveEquilateralArea();
        TriangleProperty side = TriangleProperty.SideA;
        if (faceSolver.getCellContent(side.ordinal()) != null) {
          beginCalculation(index);
          faceSolver.beginCalculation(side.ordinal());
          setFormula(index, faceSolver.getCalculations(side.ordinal()));
          buildCalculations(index, new int[] {PropertyKind.FaceArea.ordinal()});
          setCellContent(index, faceSolver.getCellContent(side.ordinal()));
          appendCalculationsUpTo(index, faceSolver.getCalculations(side.ordinal()), 0);
          endCalculation(index);
        }
      }
    }
  }

  /**
   * Recovers the edge from the face height through the face solver. A face height of √3
   * corresponds to an edge of 2; as elsewhere, nothing is stored unless the solver produced side
   * A.
   */
  public void deriveSideFromFaceHeight() {
    if (faceHeight != null) {
      resetFaceSolver();
      if (faceSolver != null) {
        int index = PropertyKind.SideLength.ordinal();
        TriangleProperty m = TriangleProperty.HeightA;
        faceSolver.setCellContent(m.ordinal(), faceHeight);
        faceSolver.addEquilateralSideStep();
        TriangleProperty side = TriangleProperty.SideA;
        if (faceSolver.getCellContent(side.ordinal()) != null) {
          beginCalculation(index);
          faceSolver.beginCalculation(side.ordinal());
          setFormula(index, faceSolver.getCalculations(side.ordinal()));
          buildCalculations(index, new int[] {PropertyKind.FaceHeight.ordinal()});
          setCellContent(index, faceSolver.getCellContent(side.ordinal()));
          appendCalculationsUpTo(index, faceSolver.getCalculations(side.ordinal()), 0);
          endCalculation(index);
        }
      }
    }
  }

  /**
   * Shared edge formula for both radii: r = a·√6/12 and R = a·√6/4. Every kind other than Inradius
   * gets the factor 1/4, so m must be Inradius or Circumradius. For a = 2, r = √6/6 ≈ 0.408 and R
   * = √6/2 ≈ 1.225, the factor of 3 the direct conversions rely on.
   */
  public void deriveRadiusFromSideLength(PropertyKind m) {
    PropertyKind aSideTriangle = PropertyKind.SideLength;
    Numeric numeric = getCellContent(aSideTriangle.ordinal());

    if (numeric != null) {
      int index = m.ordinal();

      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getFormula(index)));
      buildCalculations(index, new int[] {aSideTriangle.ordinal()});
      getCalculations(index).addEntry(new MathEntry(stepFactory.getFormulaWith(index, numeric)));

      Rational factor;

      if (m == PropertyKind.Inradius)
        factor = new Rational(1, 12);
      else
        factor = new Rational(1, 4);

      numeric = Expression.multiply(numeric, factor, MathUtils.createSquareRoot(6, 1));
      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, numeric)));
      setCellContent(index, numeric);

      endCalculation(index);
    }
  }

  /**
   * Reads the source value, resets the insphere solver, marks the target as its pending quantity
   * and evaluates the source in it, then copies the solver's formula, value and steps for the
   * target. m and other must be Inradius and InsphereVolume in some order, because other kinds map
   * to null and calling ordinal() on that null throws NullPointerException.
   */
  public void deriveViaInsphere(PropertyKind m, PropertyKind other) {
    Numeric numeric = getCellContent(other.ordinal());

    if (numeric != null) {
      resetInsphereSolver();
      if (insphereSolver != null) {
        int index = m.ordinal();
        RoundShapeProperty property;
        RoundShapeProperty otherProperty;

        property = toInsphereProperty(m);
        otherProperty = toInsphereProperty(other);
        insphereSolver.setPendingQuantity(property);
        insphereSolver.evaluate(otherProperty.ordinal(), numeric);

        if (insphereSolver.getCellContent(property.ordinal()) != null) {
          beginCalculation(index);
          insphereSolver.beginCalculation(property.ordinal());
          setFormula(index, insphereSolver.getCalculations(property.ordinal()));
          buildCalculations(index, new int[] {other.ordinal()});
          setCellContent(index, insphereSolver.getCellContent(property.ordinal()));
          appendCalculationsUpTo(index, insphereSolver.getCalculations(property.ordinal()), 0);
          endCalculation(index);
        }
      }
    }
  }

  /**
   * Circumsphere counterpart of deriveViaInsphere. m and other must be Circumradius and
   * CircumsphereVolume in some order, because other kinds map to null and calling ordinal() on
   * that null throws NullPointerException.
   */
  public void deriveViaCircumsphere(PropertyKind m, PropertyKind other) {
    Numeric numeric = getCellContent(other.ordinal());

    if (numeric != null) {
      resetCircumsphereSolver();
      if (circumsphereSolver != null) {
        int index = m.ordinal();
        RoundShapeProperty property, otherProperty;

        property = toCircumsphereProperty(m);
        otherProperty = toCircumsphereProperty(other);
        circumsphereSolver.setPendingQuantity(property);
        circumsphereSolver.evaluate(otherProperty.ordinal(), numeric);

        if (circumsphereSolver.getCellContent(property.ordinal()) != null) {
          beginCalculation(index);

          circumsphereSolver.beginCalculation(property.ordinal());
          setFormula(index, circumsphereSolver.getCalculations(property.ordinal()));
          buildCalculations(index, new int[] {other.ordinal()});

          setCellContent(index, circumsphereSolver.getCellContent(property.ordinal()));
          appendCalculationsUpTo(index, circumsphereSolver.getCalculations(property.ordinal()), 0);

          endCalculation(index);
        }
      }
    }
  }

  /**
   * Uses R = 3r, which follows from r = a√6/12 and R = a√6/4. For r = √6/6, R = √6/2, the value
   * the edge formula gives for a = 2.
   */
  public void deriveCircumradiusFromInradius() {
    PropertyKind m = PropertyKind.Circumradius;
    PropertyKind aInradius = PropertyKind.Inradius;
    Numeric numeric = getCellContent(aInradius.ordinal());

    if (numeric != null) {
      int index = m.ordinal();

      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getCircumradiusFormula()));
      buildCalculations(index, new int[] {aInradius.ordinal()});

      getCalculations(index).addEntry(new MathEntry(stepFactory.getCircumradiusFormulaWith(numeric)));

      numeric = Expression.multiply(numeric, new Rational(3));
      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, numeric)));
      setCellContent(index, numeric);

      endCalculation(index);
    }
  }

  /**
   * Inverse of the circumradius conversion: r = R/3, so R = √6/2 gives r = √6/6.
   */
  public void deriveInradiusFromCircumradius() {
    PropertyKind m = PropertyKind.Inradius;
    PropertyKind aCircumradius = PropertyKind.Circumradius;
    Numeric numeric = getCellContent(aCircumradius.ordinal());

    if (numeric != null) {
      int index = m.ordinal();

      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getInradiusFormula()));
      buildCalculations(index, new int[] {aCircumradius.ordinal()});

      getCalculations(index).addEntry(new MathEntry(stepFactory.getInradiusFormulaWith(numeric)));

      numeric = Expression.multiply(numeric, new Rational(1, 3));
      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, numeric)));
      setCellContent(index, numeric);

      endCalculation(index);
    }
  }

  /**
   * Sphere volume grows with the cube of the radius and R = 3r, so the circumsphere volume is 27
   * times the insphere volume; an insphere volume of 1 gives 27.
   */
  public void deriveCircumsphereVolumeFromInsphere() {
    PropertyKind m = PropertyKind.CircumsphereVolume;
    PropertyKind aInsphereVolume = PropertyKind.InsphereVolume;
    Numeric numeric = getCellContent(aInsphereVolume.ordinal());

    if (numeric != null) {
      int index = m.ordinal();

      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getCircumsphereVolumeFormula()));
      buildCalculations(index, new int[] {aInsphereVolume.ordinal()});

      getCalculations(index).addEntry(new MathEntry(stepFactory.getCircumsphereVolumeFormulaWith(numeric)));

      numeric = Expression.multiply(numeric, new Rational(27));
      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, numeric)));
      setCellContent(index, numeric);

      endCalculation(index);
    }
  }

  /**
   * Inverse of the volume ratio: divides by 27, so a circumsphere volume of 27 gives 1.
   */
  public void deriveInsphereVolumeFromCircumsphere() {
    PropertyKind m = PropertyKind.InsphereVolume;
    PropertyKind aCircumsphereVolume = PropertyKind.CircumsphereVolume;
    Numeric numeric = getCellContent(aCircumsphereVolume.ordinal());

    if (numeric != null) {
      int index = m.ordinal();

      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getInsphereVolumeFormula()));
      buildCalculations(index, new int[] {aCircumsphereVolume.ordinal()});

      getCalculations(index).addEntry(new MathEntry(stepFactory.getInsphereVolumeFormulaWith(numeric)));

      numeric = Expression.multiply(numeric, new Rational(1, 27));
      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, numeric)));
      setCellContent(index, numeric);

      endCalculation(index);
    }
  }

  /**
   * Inverts R = a√6/4: a = 4R/√6 = R·(2/3)·√6. For R = √6/2 this gives (2/3)·6/2 = 2.
   */
  public void deriveSideFromCircumradius() {
    PropertyKind m = PropertyKind.SideLength;
    PropertyKind aCircumradius = PropertyKind.Circumradius;
    Numeric numeric = getCellContent(aCircumradius.ordinal());

    if (numeric != null) {
      int index = m.ordinal();
      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getSideLengthFormula()));
      buildCalculations(index, new int[] {aCircumradius.ordinal()});
      getCalculations(index).addEntry(new MathEntry(stepFactory.getSideLengthFormulaWith(numeric)));
      numeric = Expression.multiply(numeric, new Rational(2, 3), MathUtils.createSquareRoot(6, 1));
      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, numeric)));
      setCellContent(index, numeric);
      endCalculation(index);
    }
  }

  /**
   * Inverts r = a√6/12: a = 12r/√6 = 2√6·r. For r = √6/6 this gives 2·6/6 = 2.
   */
  public void deriveSideFromInradius() {
    PropertyKind m = PropertyKind.SideLength;
    PropertyKind aInradius = PropertyKind.Inradius;
    Numeric numeric = getCellContent(aInradius.ordinal());

    if (numeric != null) {
      int index = m.ordinal();
      beginCalculation(index);

      getCalculations(index).addEntry(new MathEntry(stepFactory.getSideLengthFromInradiusFormula()));
      buildCalculations(index, new int[] {aInradius.ordinal()});

      getCalculations(index).addEntry(new MathEntry(stepFactory.getSideLengthFromInradiusFormulaWith(numeric)));
      numeric = Expression.multiply(numeric, new Rational(2), MathUtils.createSquareRoot(6, 1));
      getCalculations(index).addEntry(new MathEntry(stepFactory.formatTermWithArg(index, numeric)));
      setCellContent(index, numeric);
      endCalculation(index);
    }
  }
}
