/*
 * Solves a cube from whichever measures the user enters: evaluate checks and stores each entry,
 * and recalculateAll then derives the other quantities in repeated passes until a pass adds
 * nothing new. Each quantity has its own field, except total area and base perimeter, which live
 * in the inherited second and first fields. getCellContent and setCellContent map SolidProperty2
 * ordinals onto these fields. Each derive method writes a step-by-step calculation for its target
 * slot between beginCalculation and endCalculation. It either applies a formula of its own or
 * passes the work to a square sub-solver for one face, or to a sphere sub-solver for the inscribed
 * or circumscribed sphere. getSectionList reuses the same sub-solvers to build its formula lists.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Solver for a cube (sześcian), including its inscribed and circumscribed spheres.
 */
public class CubeSolver extends FormulaBase {
    /**
     * Cube volume. deriveVolumeFromSide sets it as the cube of the side; setVolume or
     * setCellContent can also set it.
     */
    private Numeric volume;
    /**
     * Edge length. Most derivations start from it or produce it, which is why tryDerive offers
     * many routes to this slot.
     */
    private Numeric side;
    /**
     * Space diagonal. When derived from the side it is the side times root three.
     */
    private Numeric spaceDiagonal;

    /**
     * Square sub-solver for one face. resetSide creates it on first use and only clears it
     * afterwards, so it is null until a face formula or face derivation first needs it.
     */
    private SquareFigure sideCache;
    /**
     * Sphere sub-solver for the circumscribed sphere. resetCircum creates it on first use.
     */
    private SphereCalculator circumCache;
    /**
     * Sphere sub-solver for the inscribed sphere. resetIn creates it on first use.
     */
    private SphereCalculator inCache;
    /**
     * Face diagonal. It is taken from the Diagonal slot of the square sub-solver.
     */
    private Numeric faceDiagonal;
    private Numeric faceArea;
    /**
     * Sphere radii and volumes. A radius can come from the side, the space diagonal or the other
     * radius. A sphere volume can come only from its own radius or from the other sphere's volume.
     */
    private Numeric inradius;
    private Numeric circumradius;
    private Numeric insphereVolume;
    private Numeric circumsphereVolume;
    /**
     * Formula builder created in the constructor over the same cells and labels. Every direct
     * derivation takes its symbolic and substituted formulas from it.
     */
    private SolidFormulas2 formulas;

    @Override
    public String getName() {
        // Name shown for this solver, looked up through Translator.
        return Translator.translate("Sześcian");
    }

    /**
     * The old value is captured before assignment so notifyCellChanged can report both old and
     * new. Every setter below follows the same order: capture, assign, notify.
     */
    public void setSpaceDiagonal(Numeric d) {
        Numeric old = spaceDiagonal;
        spaceDiagonal = d;
        notifyCellChanged(SolidProperty2.SpaceDiagonal.ordinal(), spaceDiagonal, old);
    }

    public void setVolume(Numeric v) {
        Numeric old = volume;
        volume = v;
        notifyCellChanged(SolidProperty2.Volume.ordinal(), volume, old);
    }

    /**
     * Uses the default labels that SolidFormulas2 builds for the given cells.
     */
    public CubeSolver(TermTable cells) {
        this(cells, SolidFormulas2.buildLabels());
    }

    /**
     * formulas is created after cells and labels are assigned, using the same table and label map.
     */
    public CubeSolver(TermTable cells, LinkedHashMap<Integer, String> labels) {
        this.cells = cells;
        this.labels = labels;
        formulas = new SolidFormulas2(cells, labels);
    }

    /**
     * Builds a fresh cell table from SolidFormulas2 and delegates to the one-argument constructor.
     */
    public CubeSolver() {
        this(SolidFormulas2.buildVariables());
    }

    public Numeric getVolume() {
        return volume;
    }

    public Numeric getSideLength() {
        return side;
    }

    public Numeric getSpaceDiagonal() {
        return spaceDiagonal;
    }

    /**
     * The base class stores the value in first, which this solver treats as the base perimeter.
     * The old value must be read before the super call, otherwise the notification could not
     * report it.
     */
    @Override
    public void setSelected(Numeric a) {
        Numeric old = first;
        super.setSelected(a);
        notifyCellChanged(SolidProperty2.PerimeterBase.ordinal(), first, old);
    }

    /**
     * Same pattern as setSelected, but for second, which holds the total area.
     */
    @Override
    public void setCurrent(Numeric h) {
        Numeric old = second;
        super.setCurrent(h);
        notifyCellChanged(SolidProperty2.Area.ordinal(), second, old);
    }

    /**
     * Maps a SolidProperty2 ordinal to its current value, or null if it is unknown. An index
     * outside the enum range throws from values()[index]. Area and PerimeterBase are read through
     * the inherited getNext and getPrevious, not through first and second directly.
     */
    @Override
    public Numeric getCellContent(int index) {
        SolidProperty2 prop = SolidProperty2.values()[index];

        switch (prop) {
            case SpaceDiagonal:
                return getSpaceDiagonal();

            case SideLength:
                return getSideLength();

            case Area:
                return getNext();

            case PerimeterBase:
                return getPrevious();

            case Volume:
                return getVolume();

            case FaceDiagonal:
                return getFaceDiagonal();

            case FaceArea:
                return getFaceArea();

            case Circumradius:
                return getCircumradius();

            case Inradius:
                return getInradius();

            case CircumsphereVolume:
                return getCircumsphereVolume();

            case InsphereVolume:
                return getInsphereVolume();

            // Any SolidProperty2 constant not listed above has no value in this solver.
            default:
                return null;
        }
    }

    public void setSideLength(Numeric a) {
        Numeric old = side;
        side = a;
        notifyCellChanged(SolidProperty2.SideLength.ordinal(), side, old);
    }

    public Numeric getCircumradius() {
        return circumradius;
    }

    public void setCircumradius(Numeric r) {
        Numeric old = circumradius;
        circumradius = r;
        notifyCellChanged(SolidProperty2.Circumradius.ordinal(), circumradius, old);
    }

    public Numeric getInradius() {
        return inradius;
    }

    public void setInradius(Numeric r) {
        Numeric old = inradius;
        inradius = r;
        notifyCellChanged(SolidProperty2.Inradius.ordinal(), inradius, old);
    }

    /**
     * On first use, builds the circumscribed-sphere sub-solver on a fresh table. The cube's
     * Circumradius and CircumsphereVolume terms are copied into the sphere's Radius and Volume
     * slots. Later calls only clear the existing sub-solver, so one derivation starts without the
     * values an earlier one left behind.
     */
    private void resetCircum() {
        if (circumCache == null) {
            TermTable fig = SquareFormulas.createFormulas();
            fig.copyTerm(RoundShapeProperty.Radius.ordinal(), cells.getTerm(SolidProperty2.Circumradius.ordinal()));
            fig.copyTerm(RoundShapeProperty.Volume.ordinal(), cells.getTerm(SolidProperty2.CircumsphereVolume.ordinal()));
            circumCache = new SphereCalculator(fig);
        } else {
            circumCache.clear();
        }
    }

    /**
     * Same as resetCircum, but the cube's Inradius and InsphereVolume terms go into the sphere's
     * Radius and Volume slots.
     */
    private void resetIn() {
        if (inCache == null) {
            TermTable fig = SquareFormulas.createFormulas();
            fig.copyTerm(RoundShapeProperty.Radius.ordinal(), cells.getTerm(SolidProperty2.Inradius.ordinal()));
            fig.copyTerm(RoundShapeProperty.Volume.ordinal(), cells.getTerm(SolidProperty2.InsphereVolume.ordinal()));
            inCache = new SphereCalculator(fig);
        } else {
            inCache.clear();
        }
    }

    /**
     * On first use, builds the face sub-solver, copying the cube's side, face area and face
     * diagonal terms into the square's Side, Area and Diagonal slots. Later calls only clear it.
     */
    private void resetSide() {
        if (sideCache == null) {
            TermTable fig = SquareFormulas.createFormulas();
            fig.copyTerm(RegularPolygonQuantity.Side.ordinal(), cells.getTerm(SolidProperty2.SideLength.ordinal()));
            fig.copyTerm(RegularPolygonQuantity.Area.ordinal(), cells.getTerm(SolidProperty2.FaceArea.ordinal()));
            fig.copyTerm(RegularPolygonQuantity.Diagonal.ordinal(), cells.getTerm(SolidProperty2.FaceDiagonal.ordinal()));
            sideCache = new SquareFigure(fig);
        } else {
            sideCache.clear();
        }
    }

    public Numeric getInsphereVolume() {
        return insphereVolume;
    }

    public void setInsphereVolume(Numeric insphereVolume) {
        Numeric old = this.insphereVolume;
        this.insphereVolume = insphereVolume;
        notifyCellChanged(SolidProperty2.InsphereVolume.ordinal(), this.insphereVolume, old);
    }

    public Numeric getCircumsphereVolume() {
        return circumsphereVolume;
    }

    /**
     * Maps a cube quantity to the matching slot of the circumscribed-sphere sub-solver. Any other
     * quantity gives null, so deriveCircumsphere needs both of its arguments to be Circumradius or
     * CircumsphereVolume.
     */
    private RoundShapeProperty circumUnitOf(SolidProperty2 p) {
        switch (p) {
            case Circumradius:
                return RoundShapeProperty.Radius;

            case CircumsphereVolume:
                return RoundShapeProperty.Volume;

            default:
                return null;
        }
    }

    /**
     * Inscribed-sphere counterpart of circumUnitOf. Only Inradius and InsphereVolume have a slot.
     */
    private RoundShapeProperty inUnitOf(SolidProperty2 p) {
        switch (p) {
            case Inradius:
                return RoundShapeProperty.Radius;

            case InsphereVolume:
                return RoundShapeProperty.Volume;

            default:
                return null;
        }
    }

    /**
     * Chooses a source for prop from a fixed priority list and returns true once a branch is
     * chosen. A quantity counts as known when its ordinal is in exclude, which holds inputs plus
     * outputs so far. Returns false when prop is already known or none of its listed sources is.
     * For example, if PerimeterBase and Volume are both known, SideLength is taken from the
     * perimeter, because that branch is tested first. The chosen derive method can still return
     * without a value if its source field is null.
     */
    private boolean tryDerive(SolidProperty2 prop, ArrayList<Integer> exclude) {
        // A known quantity is never recomputed. Because of this, every successful call permanently
        // removes a quantity from the work, which lets recalculateAll stop.
        if (exclude.contains(prop.ordinal())) {
            return false;
        }

        switch (prop) {
            // The space diagonal is the side times root three. Failing that, it is twice the
            // circumradius: deriveSideFromRadius takes Circumradius as its source for any target
            // other than SideLength.
            case SpaceDiagonal:
                if (exclude.contains(SolidProperty2.SideLength.ordinal())) {
                    deriveSpaceDiagonalFromSide();
                    return true;
                } else if (exclude.contains(SolidProperty2.Circumradius.ordinal())) {
                    deriveSideFromRadius(prop);
                    return true;
                }

                break;

            // Eight sources, tried in this order. The inradius route doubles the inradius. The
            // circumradius route multiplies the circumradius by two thirds of root three.
            case SideLength:
                if (exclude.contains(SolidProperty2.PerimeterBase.ordinal())) {
                    deriveSideFromPerimeter();
                    return true;
                } else if (exclude.contains(SolidProperty2.SpaceDiagonal.ordinal())) {
                    deriveSideFromSpaceDiagonal();
                    return true;
                } else if (exclude.contains(SolidProperty2.Area.ordinal())) {
                    deriveSideFromArea();
                    return true;
                } else if (exclude.contains(SolidProperty2.Volume.ordinal())) {
                    deriveSideFromVolume();
                    return true;
                } else if (exclude.contains(SolidProperty2.FaceDiagonal.ordinal())) {
                    deriveSideFromFaceDiagonal();
                    return true;
                } else if (exclude.contains(SolidProperty2.FaceArea.ordinal())) {
                    deriveSideFromFaceArea();
                    return true;
                } else if (exclude.contains(SolidProperty2.Inradius.ordinal())) {
                    deriveSideFromRadius(prop);
                    return true;
                } else if (exclude.contains(SolidProperty2.Circumradius.ordinal())) {
                    deriveSideFromCircumradius();
                    return true;
                }

                break;

            // Total area, base perimeter, volume, face diagonal and face area each have only the
            // side as a source, so they wait until the side is known.
            case Area:
                if (exclude.contains(SolidProperty2.SideLength.ordinal())) {
                    deriveAreaFromSide();
                    return true;
                }

                break;

            case PerimeterBase:
                if (exclude.contains(SolidProperty2.SideLength.ordinal())) {
                    derivePerimeterFromSide();
                    return true;
                }

                break;

            case Volume:
                if (exclude.contains(SolidProperty2.SideLength.ordinal())) {
                    deriveVolumeFromSide();
                    return true;
                }

                break;

            case FaceDiagonal:
                if (exclude.contains(SolidProperty2.SideLength.ordinal())) {
                    deriveFaceDiagonalFromSide();
                    return true;
                }

                break;

            case FaceArea:
                if (exclude.contains(SolidProperty2.SideLength.ordinal())) {
                    deriveFaceAreaFromSide();
                    return true;
                }

                break;

            // The circumradius comes from, in order: the inradius times root three, half the space
            // diagonal, the side, or the circumsphere volume through the sphere sub-solver.
            case Circumradius:
                if (exclude.contains(SolidProperty2.Inradius.ordinal())) {
                    deriveCircumradiusFromInradius();
                    return true;
                }

                if (exclude.contains(SolidProperty2.SpaceDiagonal.ordinal())) {
                    deriveRadiusFromEdge(prop);
                    return true;
                }

                if (exclude.contains(SolidProperty2.SideLength.ordinal())) {
                    deriveCircumradiusFromSide();
                    return true;
                }

                if (exclude.contains(SolidProperty2.CircumsphereVolume.ordinal())) {
                    deriveCircumsphere(prop, SolidProperty2.CircumsphereVolume);
                    return true;
                }

                break;

            // The inradius comes from, in order: the circumradius over root three, half the side,
            // or the insphere volume through its sub-solver.
            case Inradius:
                if (exclude.contains(SolidProperty2.Circumradius.ordinal())) {
                    deriveInradiusFromCircumradius();
                    return true;
                }

                if (exclude.contains(SolidProperty2.SideLength.ordinal())) {
                    deriveRadiusFromEdge(prop);
                    return true;
                }

                if (exclude.contains(SolidProperty2.InsphereVolume.ordinal())) {
                    deriveInsphere(prop, SolidProperty2.InsphereVolume);
                    return true;
                }

                break;

            // Each sphere volume comes either from the other sphere's volume, using the cube of
            // the radius ratio, or from its own radius through a sphere sub-solver.
            case CircumsphereVolume:
                if (exclude.contains(SolidProperty2.InsphereVolume.ordinal())) {
                    deriveCircumsphereFromInsphere();
                    return true;
                }

                if (exclude.contains(SolidProperty2.Circumradius.ordinal())) {
                    deriveCircumsphere(prop, SolidProperty2.Circumradius);
                    return true;
                }

                break;

            case InsphereVolume:
                if (exclude.contains(SolidProperty2.CircumsphereVolume.ordinal())) {
                    deriveInsphereFromCircumsphere();
                    return true;
                }

                if (exclude.contains(SolidProperty2.Inradius.ordinal())) {
                    deriveInsphere(prop, SolidProperty2.Inradius);
                    return true;
                }

                break;
        }

        // Also reached for any prop that has no case in the switch.
        return false;
    }

    /**
     * Runs passes over all eleven quantities in a fixed order until a pass derives nothing new.
     * Example with only the side entered: pass one gets the space diagonal, area, perimeter,
     * volume, face diagonal, face area and both radii, each from the side. Pass two gets both
     * sphere volumes from their radii. Pass three adds nothing, and the loop ends.
     */
    @Override
    protected void recalculateAll() {
        onReset();

        // exclude is a copy, so adding to it never changes inputs or outputs. It starts with every
        // entered and already derived quantity.
        ArrayList<Integer> exclude = (ArrayList<Integer>) inputs.clone();
        exclude.addAll((ArrayList<Integer>) outputs.clone());
        boolean added = false;

        // Keep deriving until a full pass produces no new quantity
        do {
            added = false;
            // exclude is only extended at the end of a pass. A value derived in this pass
            // therefore cannot feed a later quantity in the same pass; it becomes a source in the
            // next one. The loop is finite because each success puts prop into outputs, and
            // tryDerive then refuses it.
            SolidProperty2 prop = SolidProperty2.SideLength;

            if (tryDerive(prop, exclude)) {
                // Recording the ordinal in outputs marks the value as derived. resetSections later
                // clears it, and the next passes do not derive it again.
                addOutput(prop.ordinal());
                added = true;
            }

            prop = SolidProperty2.SpaceDiagonal;

            if (tryDerive(prop, exclude)) {
                addOutput(prop.ordinal());
                added = true;
            }

            prop = SolidProperty2.Area;

            if (tryDerive(prop, exclude)) {
                addOutput(prop.ordinal());
                added = true;
            }

            prop = SolidProperty2.PerimeterBase;

            if (tryDerive(prop, exclude)) {
                addOutput(prop.ordinal());
                added = true;
            }

            prop = SolidProperty2.Volume;

            if (tryDerive(prop, exclude)) {
                addOutput(prop.ordinal());
                added = true;
            }

            prop = SolidProperty2.FaceDiagonal;

            if (tryDerive(prop, exclude)) {
                addOutput(prop.ordinal());
                added = true;
            }

            prop = SolidProperty2.FaceArea;

            if (tryDerive(prop, exclude)) {
                addOutput(prop.ordinal());
                added = true;
            }

            // Inradius is tried before Circumradius. Within one pass neither can use the other,
            // because both see exclude as it was at the start of the pass.
            prop = SolidProperty2.Inradius;

            if (tryDerive(prop, exclude)) {
                addOutput(prop.ordinal());
                added = true;
            }

            prop = SolidProperty2.Circumradius;

            if (tryDerive(prop, exclude)) {
                addOutput(prop.ordinal());
                added = true;
            }

            prop = SolidProperty2.InsphereVolume;

            if (tryDerive(prop, exclude)) {
                addOutput(prop.ordinal());
                added = true;
            }

            prop = SolidProperty2.CircumsphereVolume;

            if (tryDerive(prop, exclude)) {
                addOutput(prop.ordinal());
                added = true;
            }

            // outputs holds every ordinal derived so far, so exclude gains duplicates on each
            // pass. contains gives the same answer with or without them.
            exclude.addAll((ArrayList<Integer>) outputs.clone());
        } while (added);
    }

    public void setCircumsphereVolume(Numeric circumsphereVolume) {
        Numeric old = this.circumsphereVolume;
        this.circumsphereVolume = circumsphereVolume;
        notifyCellChanged(SolidProperty2.CircumsphereVolume.ordinal(), this.circumsphereVolume, old);
    }

    @Override
    public ShapeType getResult() {
        // This solver always reports the cube shape type.
        return ShapeType.Cube;
    }

    /**
     * Checks one entered value and returns a log keyed by the cell index and its labels. Text
     * expressions are checked only for syntax; numbers are checked for finiteness and range.
     */
    @Override
    protected ErrorLog computeResult(int index, Numeric value) {
        ErrorLog log = new ErrorLog(index, cells.termLabels(index));
        Bounds bounds = new Bounds(value.getValue());

        // A text expression is never range-checked. The log gets an error only when
        // ExpressionCheck rejects it, and it is returned either way.
        if (Expression.isText(value)) {
            if (!ExpressionCheck.isValid(value)) {
                log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            }

            return log;
        }

        // NaN or infinite values get an error and skip the range check.
        if (MathUtils.isNonFinite(bounds.value())) {
            log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return log;
        }

        // For zero or below, the lower bound is set to 0 inclusive before checkRange. For example,
        // -2 is checked against an inclusive lower bound of 0, while positive values keep the
        // bounds that Bounds gave them.
        if (bounds.value() <= 0.0) {
            bounds.setMin(0.0);
            bounds.setLowerInclusive(true);
        }

        checkRange(log, bounds.lower(), bounds.lowerInclusive(), bounds.upper(),
                bounds.upperInclusive());
        return log;
    }

    /**
     * Builds five formula sections: basic cube formulas, the face, the inscribed sphere, the
     * circumscribed sphere, and supplementary formulas. Each reset call has to come before its
     * sub-solver is read, because the caches are null until their first reset. The reset also
     * clears any values that sub-solver held.
     */
    @Override
    public ArrayList<MathDocument> getSectionList() {
        ArrayList<MathDocument> list = new ArrayList<>();
        MathDocument doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory podstawowe"));
        doc.appendEntry(new MathEntry(formulas.volumeFromSide()));
        doc.appendEntry(new MathEntry(formulas.areaFromSide()));
        doc.appendEntry(new MathEntry(formulas.spaceDiagonalFromSide()));
        list.add(doc);
        resetSide();
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Ściana"));
        // Face formulas come from the square sub-solver, with references resolved against that
        // sub-solver's settings.
        doc.appendEntry(new MathEntry(resolveReferences(sideCache.getFormulas().areaFromSide(), sideCache.getSettings())));
        doc.appendEntry(new MathEntry(resolveReferences(sideCache.getFormulas().perimeterFromSide(), sideCache.getSettings())));
        doc.appendEntry(new MathEntry(resolveReferences(sideCache.getFormulas().diagonalFromSide(), sideCache.getSettings()), 1));
        doc.appendEntry(new MathEntry(resolveReferences(sideCache.getFormulas().sideFromArea(), sideCache.getSettings())));
        doc.appendEntry(new MathEntry(resolveReferences(sideCache.getFormulas().sideFromPerimeter(), sideCache.getSettings())));
        doc.appendEntry(new MathEntry(resolveReferences(sideCache.getFormulas().sideFromDiagonal(), sideCache.getSettings())));
        list.add(doc);
        doc = new MathDocument();
        resetIn();
        doc.setTitle(Translator.translate("Kula wpisana"));
        // This is the same formula deriveRadiusFromEdge records when it halves the side into the
        // inradius.
        doc.appendEntry(new MathEntry(formulas.edgeOrDiagonalFormula(SolidProperty2.Inradius.ordinal())));
        doc.appendEntry(new MathEntry(formulas.inradiusFromCircumradius()));
        doc.appendEntry(new MathEntry(resolveReferences(inCache.getFormulas().volumeFormula(), inCache.getSettings()), 1));
        doc.appendEntry(new MathEntry(resolveReferences(inCache.getFormulas().radiusFromVolume(), inCache.getSettings())));
        doc.appendEntry(new MathEntry(formulas.insphereVolumeFromCircumsphere(), 1));
        // With the SideLength ordinal, this is the formula deriveSideFromRadius records when it
        // doubles the inradius into the side.
        doc.appendEntry(new MathEntry(formulas.inradiusOrCircumradiusFormula(SolidProperty2.SideLength.ordinal())));
        list.add(doc);
        doc = new MathDocument();
        resetCircum();
        doc.setTitle(Translator.translate("Kula opisana"));
        // This is the formula deriveRadiusFromEdge records when it halves the space diagonal into
        // the circumradius.
        doc.appendEntry(new MathEntry(formulas.edgeOrDiagonalFormula(SolidProperty2.Circumradius.ordinal())));
        doc.appendEntry(new MathEntry(formulas.circumradiusFromSide()));
        doc.appendEntry(new MathEntry(formulas.circumradiusFromInradius()));
        doc.appendEntry(new MathEntry(resolveReferences(circumCache.getFormulas().volumeFormula(), circumCache.getSettings()), 1));
        doc.appendEntry(new MathEntry(resolveReferences(circumCache.getFormulas().radiusFromVolume(), circumCache.getSettings())));
        doc.appendEntry(new MathEntry(formulas.circumsphereVolumeFromInsphere(), 1));
        // With the SpaceDiagonal ordinal, this is the formula recorded when the circumradius is
        // doubled into the space diagonal.
        doc.appendEntry(new MathEntry(formulas.inradiusOrCircumradiusFormula(SolidProperty2.SpaceDiagonal.ordinal())));
        doc.appendEntry(new MathEntry(formulas.sideFromCircumradius()));
        list.add(doc);
        doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory uzupełniające"));
        doc.appendEntry(new MathEntry(formulas.sideFromVolume()));
        doc.appendEntry(new MathEntry(formulas.sideFromArea()));
        doc.appendEntry(new MathEntry(formulas.sideFromSpaceDiagonal()));
        list.add(doc);
        return list;
    }

    @Override
    public boolean hasConstants() {
        // Always true for this solver.
        return true;
    }

    @Override
    protected boolean isCellUsableStrict(Numeric cell) {
        // Only null counts as unusable. Any non-null value, text included, goes through validation
        // in evaluate.
        return cell != null;
    }

    public Numeric getFaceArea() {
        return faceArea;
    }

    public void setFaceArea(Numeric faceArea) {
        Numeric old = this.faceArea;
        this.faceArea = faceArea;
        notifyCellChanged(SolidProperty2.FaceArea.ordinal(), this.faceArea, old);
    }

    public Numeric getFaceDiagonal() {
        return faceDiagonal;
    }

    public void setFaceDiagonal(Numeric faceDiagonal) {
        Numeric old = this.faceDiagonal;
        this.faceDiagonal = faceDiagonal;
        notifyCellChanged(SolidProperty2.FaceDiagonal.ordinal(), this.faceDiagonal, old);
    }

    @Override
    public ErrorLog evaluate(int index, Numeric cell) {
        SolidProperty2 prop = SolidProperty2.values()[index];

        if (isCellUsableStrict(cell)) {
            refreshCell(index);
            ErrorLog log = replaceCell(index, cell);

            if (log.isFailed()) {
                return log;
            }
        }

        // Storing goes through the public setters, unlike setCellContent, so every entered change
        // is announced with its old and new values.
        switch (prop) {
            case SpaceDiagonal:
                this.setSpaceDiagonal(cell);
                break;

            case SideLength:
                this.setSideLength(cell);
                break;

            case Area:
                this.setCurrent(cell);
                break;

            case PerimeterBase:
                this.setSelected(cell);
                break;

            case Volume:
                this.setVolume(cell);
                break;

            case FaceDiagonal:
                this.setFaceDiagonal(cell);
                break;

            case FaceArea:
                this.setFaceArea(cell);
                break;

            case Circumradius:
                this.setCircumradius(cell);
                break;

            case Inradius:
                this.setInradius(cell);
                break;

            case CircumsphereVolume:
                this.setCircumsphereVolume(cell);
                break;

            case InsphereVolume:
                this.setInsphereVolume(cell);
                break;
        }

        // Success returns null rather than an empty log, so callers must treat null as success.
        return null;
    }

    /** Stores a value directly, without change notification. */
    @Override
    public void setCellContent(int index, Numeric value) {
        // The derive methods and resetSections use this method, so derived values and their
        // clearing send no change notification. An index outside the enum range throws from
        // values()[index]; constants without a case are ignored.
        SolidProperty2 prop = SolidProperty2.values()[index];

        switch (prop) {
            case SpaceDiagonal:
                spaceDiagonal = value;
                break;

            case SideLength:
                side = value;
                break;

            case Area:
                // Total area is kept in the inherited second field and base perimeter in first,
                // matching setCurrent and setSelected.
                second = value;
                break;

            case PerimeterBase:
                first = value;
                break;

            case Volume:
                volume = value;
                break;

            case FaceDiagonal:
                faceDiagonal = value;
                break;

            case FaceArea:
                faceArea = value;
                break;

            case Circumradius:
                circumradius = value;
                break;

            case Inradius:
                inradius = value;
                break;

            case CircumsphereVolume:
                circumsphereVolume = value;
                break;

            case InsphereVolume:
                insphereVolume = value;
                break;
        }
    }

    @Override
    public void clear() {
        // Nulls every quantity field declared in this class. first and second are not touched here
        // and are left to super.clear.
        side = null;
        spaceDiagonal = null;
        volume = null;
        faceDiagonal = null;
        faceArea = null;
        inradius = null;
        circumradius = null;
        insphereVolume = null;
        circumsphereVolume = null;
        super.clear();
    }

    /** Drops the values of all derived quantities. */
    @Override
    public void resetSections() {
        // Only indices in outputs are nulled, so values the user entered stay. setCellContent is
        // used, so no notification is sent. The base reset runs only after this loop has read
        // outputs.
        for (Integer index : outputs) {
            setCellContent(index, null);
        }

        super.resetSections();
    }

    /**
     * Direct-formula pattern shared by the self-contained derivations: open the slot's
     * calculation, add the symbolic formula, record the source slots with buildCalculations, add
     * the formula with the value substituted, compute, add the result, and close. If the side is
     * unknown, no calculation is opened. Side 2 gives volume 2 to the power 3, that is 8.
     */
    public void deriveVolumeFromSide() {
        if (side == null) {
            return;
        }

        int slot = SolidProperty2.Volume.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.volumeFromSide()));
        buildCalculations(slot, new int[]{SolidProperty2.SideLength.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.volumeFromSide(side)));
        volume = Expression.power(side, new Fraction(3));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, volume)));
        endCalculation(slot);
    }

    /**
     * The side is the volume to the power one third. Volume 27 gives side 3.
     */
    public void deriveSideFromVolume() {
        if (volume == null) {
            return;
        }

        int slot = SolidProperty2.SideLength.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.sideFromVolume()));
        buildCalculations(slot, new int[]{SolidProperty2.Volume.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.sideFromVolume(volume)));
        side = Expression.power(volume, new Fraction(1, 3));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, side)));
        endCalculation(slot);
    }

    /**
     * Source is the total area held in second. The side is built as a new Expression over a clone
     * of that area, Rational 6 is applied, and the expression is simplified before the result
     * entry is added.
     */
    public void deriveSideFromArea() {
        if (second == null) {
            return;
        }

        int slot = SolidProperty2.SideLength.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.sideFromArea()));
        buildCalculations(slot, new int[]{SolidProperty2.Area.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.sideFromArea(second)));
        side = new Expression(second.clone(), Expression.Operator.Division, new Fraction(1, 2));
        ((Expression) side).applyRational(new Rational(6));
        side.simplify();
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, side)));
        endCalculation(slot);
    }

    /**
     * Delegation pattern shared with the other face derivations. Reset the square sub-solver and
     * feed it the known value. Only if it produced the wanted quantity, open the calculation, copy
     * in the square's formula section and steps, and store its value with setCellContent. If the
     * square yields nothing, no calculation is opened and the side stays unset.
     */
    public void deriveSideFromPerimeter() {
        if (first == null) {
            return;
        }

        resetSide();

        if (sideCache == null) {
            return;
        }

        int slot = SolidProperty2.SideLength.ordinal();
        // The cube's base perimeter, held in first, is fed in as the square's perimeter.
        sideCache.evaluate(RegularPolygonQuantity.Perimeter.ordinal(), first);

        if (sideCache.getCellContent(RegularPolygonQuantity.Side.ordinal()) == null) {
            return;
        }

        beginCalculation(slot);
        sideCache.resolveTermReferences(RegularPolygonQuantity.Side.ordinal());
        appendCalculations(slot, sideCache.getFormulaSection(RegularPolygonQuantity.Side.ordinal()));
        buildCalculations(slot, new int[]{SolidProperty2.PerimeterBase.ordinal()});
        // The square's side becomes the cube's side without a change notification.
        setCellContent(slot, sideCache.getCellContent(RegularPolygonQuantity.Side.ordinal()));
        appendCalculationsUpTo(slot, sideCache.getCalculations(RegularPolygonQuantity.Side.ordinal()), 0);
        endCalculation(slot);
    }

    /**
     * The space diagonal is the side times root three. Side 2 gives 2√3, about 3.46.
     */
    public void deriveSpaceDiagonalFromSide() {
        if (side == null) {
            return;
        }

        int slot = SolidProperty2.SpaceDiagonal.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.spaceDiagonalFromSide()));
        buildCalculations(slot, new int[]{SolidProperty2.SideLength.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.spaceDiagonalFromSide(side)));
        spaceDiagonal = Expression.multiply(side, MathUtils.createSquareRoot(3, 1));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, spaceDiagonal)));
        endCalculation(slot);
    }

    /**
     * The square sub-solver turns the side into its perimeter, which is stored in the
     * PerimeterBase slot, that is, the inherited first field.
     */
    public void derivePerimeterFromSide() {
        if (side == null) {
            return;
        }

        resetSide();

        if (sideCache == null) {
            return;
        }

        int slot = SolidProperty2.PerimeterBase.ordinal();
        sideCache.evaluate(RegularPolygonQuantity.Side.ordinal(), side);

        if (sideCache.getCellContent(RegularPolygonQuantity.Perimeter.ordinal()) == null) {
            return;
        }

        beginCalculation(slot);
        sideCache.resolveTermReferences(RegularPolygonQuantity.Perimeter.ordinal());
        appendCalculations(slot, sideCache.getFormulaSection(RegularPolygonQuantity.Perimeter.ordinal()));
        buildCalculations(slot, new int[]{SolidProperty2.SideLength.ordinal()});
        setCellContent(slot, sideCache.getCellContent(RegularPolygonQuantity.Perimeter.ordinal()));
        appendCalculationsUpTo(slot, sideCache.getCalculations(RegularPolygonQuantity.Perimeter.ordinal()), 0);
        endCalculation(slot);
    }

    /**
     * Total area is six times the side squared and is stored in second. Side 2 gives 6 times 4,
     * that is 24.
     */
    public void deriveAreaFromSide() {
        if (side == null) {
            return;
        }

        int slot = SolidProperty2.Area.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.areaFromSide()));
        buildCalculations(slot, new int[]{SolidProperty2.SideLength.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.areaFromSide(side)));
        second = Expression.multiply(Expression.power(side, new Fraction(2)), new Rational(6));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, second)));
        endCalculation(slot);
    }

    /**
     * Converts between circumradius and circumsphere volume through the circumscribed-sphere
     * sub-solver. dep is the known cube quantity and prop the wanted one; circumUnitOf maps both
     * to sphere slots. tryDerive passes only those two quantities, in either order. The wanted
     * slot is set pending before the known value is evaluated. Nothing is recorded if the sphere
     * leaves that slot empty.
     */
    public void deriveCircumsphere(SolidProperty2 prop, SolidProperty2 dep) {
        // The known value is read through getCellContent so dep can be either sphere quantity.
        Numeric value = getCellContent(dep.ordinal());

        if (value == null) {
            return;
        }

        resetCircum();

        if (circumCache == null) {
            return;
        }

        int slot = prop.ordinal();
        RoundShapeProperty rprop = circumUnitOf(prop);
        RoundShapeProperty dprop = circumUnitOf(dep);
        circumCache.setPendingQuantity(rprop);
        circumCache.evaluate(dprop.ordinal(), value);

        if (circumCache.getCellContent(rprop.ordinal()) == null) {
            return;
        }

        beginCalculation(slot);
        circumCache.resolveTermReferences(rprop.ordinal());
        appendCalculations(slot, circumCache.getFormulaSection(rprop.ordinal()));
        buildCalculations(slot, new int[]{dep.ordinal()});
        setCellContent(slot, circumCache.getCellContent(rprop.ordinal()));
        appendCalculationsUpTo(slot, circumCache.getCalculations(rprop.ordinal()), 0);
        endCalculation(slot);
    }

    /**
     * Inscribed-sphere counterpart of deriveCircumsphere. It pairs Inradius with InsphereVolume
     * through inUnitOf and inCache.
     */
    public void deriveInsphere(SolidProperty2 prop, SolidProperty2 dep) {
        Numeric value = getCellContent(dep.ordinal());

        if (value == null) {
            return;
        }

        resetIn();

        if (inCache == null) {
            return;
        }

        int slot = prop.ordinal();
        RoundShapeProperty rprop = inUnitOf(prop);
        RoundShapeProperty dprop = inUnitOf(dep);
        inCache.setPendingQuantity(rprop);
        inCache.evaluate(dprop.ordinal(), value);

        if (inCache.getCellContent(rprop.ordinal()) == null) {
            return;
        }

        beginCalculation(slot);
        inCache.resolveTermReferences(rprop.ordinal());
        appendCalculations(slot, inCache.getFormulaSection(rprop.ordinal()));
        buildCalculations(slot, new int[]{dep.ordinal()});
        setCellContent(slot, inCache.getCellContent(rprop.ordinal()));
        appendCalculationsUpTo(slot, inCache.getCalculations(rprop.ordinal()), 0);
        endCalculation(slot);
    }

    /**
     * The square sub-solver turns the side into one face's area, which is stored in the FaceArea
     * slot.
     */
    public void deriveFaceAreaFromSide() {
        if (side == null) {
            return;
        }

        resetSide();

        if (sideCache == null) {
            return;
        }

        int slot = SolidProperty2.FaceArea.ordinal();
        sideCache.evaluate(RegularPolygonQuantity.Side.ordinal(), side);

        if (sideCache.getCellContent(RegularPolygonQuantity.Area.ordinal()) == null) {
            return;
        }

        beginCalculation(slot);
        sideCache.resolveTermReferences(RegularPolygonQuantity.Area.ordinal());
        appendCalculations(slot, sideCache.getFormulaSection(RegularPolygonQuantity.Area.ordinal()));
        buildCalculations(slot, new int[]{SolidProperty2.SideLength.ordinal()});
        setCellContent(slot, sideCache.getCellContent(RegularPolygonQuantity.Area.ordinal()));
        appendCalculationsUpTo(slot, sideCache.getCalculations(RegularPolygonQuantity.Area.ordinal()), 0);
        endCalculation(slot);
    }

    /**
     * The square sub-solver turns the side into the face diagonal, which is stored in the
     * FaceDiagonal slot.
     */
    public void deriveFaceDiagonalFromSide() {
        if (side == null) {
            return;
        }

        resetSide();

        if (sideCache == null) {
            return;
        }

        int slot = SolidProperty2.FaceDiagonal.ordinal();
        sideCache.evaluate(RegularPolygonQuantity.Side.ordinal(), side);

        if (sideCache.getCellContent(RegularPolygonQuantity.Diagonal.ordinal()) == null) {
            return;
        }

        beginCalculation(slot);
        sideCache.resolveTermReferences(RegularPolygonQuantity.Diagonal.ordinal());
        appendCalculations(slot, sideCache.getFormulaSection(RegularPolygonQuantity.Diagonal.ordinal()));
        buildCalculations(slot, new int[]{SolidProperty2.SideLength.ordinal()});
        setCellContent(slot, sideCache.getCellContent(RegularPolygonQuantity.Diagonal.ordinal()));
        appendCalculationsUpTo(slot, sideCache.getCalculations(RegularPolygonQuantity.Diagonal.ordinal()), 0);
        endCalculation(slot);
    }

    /**
     * The side is the space diagonal times root three divided by three, which equals dividing by
     * root three. A diagonal of 3√3 gives 3√3·√3/3 = 3.
     */
    public void deriveSideFromSpaceDiagonal() {
        if (spaceDiagonal == null) {
            return;
        }

        int slot = SolidProperty2.SideLength.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.sideFromSpaceDiagonal()));
        buildCalculations(slot, new int[]{SolidProperty2.SpaceDiagonal.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.sideFromSpaceDiagonal(spaceDiagonal)));
        side = Expression.multiply(Expression.multiply(spaceDiagonal, MathUtils.createSquareRoot(3,
                1)), new Rational(1, 3));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, side)));
        endCalculation(slot);
    }

    /**
     * The face diagonal is fed into the square's Diagonal slot, and the square's side becomes the
     * cube's side.
     */
    public void deriveSideFromFaceDiagonal() {
        if (faceDiagonal == null) {
            return;
        }

        resetSide();

        if (sideCache == null) {
            return;
        }

        int slot = SolidProperty2.SideLength.ordinal();
        sideCache.evaluate(RegularPolygonQuantity.Diagonal.ordinal(), faceDiagonal);

        if (sideCache.getCellContent(RegularPolygonQuantity.Side.ordinal()) == null) {
            return;
        }

        beginCalculation(slot);
        sideCache.resolveTermReferences(RegularPolygonQuantity.Side.ordinal());
        appendCalculations(slot, sideCache.getFormulaSection(RegularPolygonQuantity.Side.ordinal()));
        buildCalculations(slot, new int[]{SolidProperty2.FaceDiagonal.ordinal()});
        setCellContent(slot, sideCache.getCellContent(RegularPolygonQuantity.Side.ordinal()));
        appendCalculationsUpTo(slot, sideCache.getCalculations(RegularPolygonQuantity.Side.ordinal()), 0);
        endCalculation(slot);
    }

    /**
     * The face area is fed into the square's Area slot, and the square's side becomes the cube's
     * side.
     */
    public void deriveSideFromFaceArea() {
        if (faceArea == null) {
            return;
        }

        resetSide();

        if (sideCache == null) {
            return;
        }

        int slot = SolidProperty2.SideLength.ordinal();
        sideCache.evaluate(RegularPolygonQuantity.Area.ordinal(), faceArea);

        if (sideCache.getCellContent(RegularPolygonQuantity.Side.ordinal()) == null) {
            return;
        }

        beginCalculation(slot);
        sideCache.resolveTermReferences(RegularPolygonQuantity.Side.ordinal());
        appendCalculations(slot, sideCache.getFormulaSection(RegularPolygonQuantity.Side.ordinal()));
        buildCalculations(slot, new int[]{SolidProperty2.FaceArea.ordinal()});
        setCellContent(slot, sideCache.getCellContent(RegularPolygonQuantity.Side.ordinal()));
        appendCalculationsUpTo(slot, sideCache.getCalculations(RegularPolygonQuantity.Side.ordinal()), 0);
        endCalculation(slot);
    }

    /**
     * Halves a length. The inradius is half the side; any other prop (tryDerive passes
     * Circumradius) is half the space diagonal. Side 4 gives inradius 2; a diagonal of 4√3 gives
     * circumradius 2√3.
     */
    public void deriveRadiusFromEdge(SolidProperty2 prop) {
        SolidProperty2 dep = (prop == SolidProperty2.Inradius)
                ? SolidProperty2.SideLength
                : SolidProperty2.SpaceDiagonal;
        Numeric value = getCellContent(dep.ordinal());

        if (value == null) {
            return;
        }

        int slot = prop.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.edgeOrDiagonalFormula(slot)));
        buildCalculations(slot, new int[]{dep.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.edgeOrDiagonalFormula(slot, value)));
        Numeric result = Expression.multiply(value, new Rational(1, 2));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, result)));
        // Stored with setCellContent because the target slot depends on prop.
        setCellContent(slot, result);
        endCalculation(slot);
    }

    /**
     * Inverse of deriveRadiusFromEdge. The side is twice the inradius; any other prop (tryDerive
     * passes SpaceDiagonal) becomes twice the circumradius. Inradius 1.5 gives side 3.
     */
    public void deriveSideFromRadius(SolidProperty2 prop) {
        SolidProperty2 dep = (prop == SolidProperty2.SideLength)
                ? SolidProperty2.Inradius
                : SolidProperty2.Circumradius;
        Numeric value = getCellContent(dep.ordinal());

        if (value == null) {
            return;
        }

        int slot = prop.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.inradiusOrCircumradiusFormula(slot)));
        buildCalculations(slot, new int[]{dep.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.inradiusOrCircumradiusFormula(slot,
                value)));
        Numeric result = Expression.multiply(value, new Rational(2));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, result)));
        // setCellContent stores the result in whichever slot prop names.
        setCellContent(slot, result);
        endCalculation(slot);
    }

    /**
     * The side is 2R√3/3, the same as 2R over root three. R = √3 gives √3·2/3·√3 = 2.
     */
    public void deriveSideFromCircumradius() {
        SolidProperty2 prop = SolidProperty2.SideLength;
        SolidProperty2 dep = SolidProperty2.Circumradius;
        Numeric value = getCellContent(dep.ordinal());

        if (value == null) {
            return;
        }

        int slot = prop.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.sideFromCircumradius()));
        buildCalculations(slot, new int[]{dep.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.sideFromCircumradius(value)));
        Numeric result = Expression.multiplyAll(value,
                new Rational(2, 3),
                MathUtils.createSquareRoot(3, 1));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, result)));
        setCellContent(slot, result);
        endCalculation(slot);
    }

    /**
     * The inradius is R√3/3. R = √3 gives √3·√3/3 = 1.
     */
    public void deriveInradiusFromCircumradius() {
        SolidProperty2 prop = SolidProperty2.Inradius;
        SolidProperty2 dep = SolidProperty2.Circumradius;
        Numeric value = getCellContent(dep.ordinal());

        if (value == null) {
            return;
        }

        int slot = prop.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.inradiusFromCircumradius()));
        buildCalculations(slot, new int[]{dep.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.inradiusFromCircumradius(value)));
        Numeric result = Expression.multiplyAll(value,
                new Rational(1, 3),
                MathUtils.createSquareRoot(3, 1));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, result)));
        setCellContent(slot, result);
        endCalculation(slot);
    }

    /**
     * The circumradius is r√3. Inradius 1 gives √3.
     */
    public void deriveCircumradiusFromInradius() {
        SolidProperty2 prop = SolidProperty2.Circumradius;
        SolidProperty2 dep = SolidProperty2.Inradius;
        Numeric value = getCellContent(dep.ordinal());

        if (value == null) {
            return;
        }

        int slot = prop.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.circumradiusFromInradius()));
        buildCalculations(slot, new int[]{dep.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.circumradiusFromInradius(value)));
        Numeric result = Expression.multiply(value, MathUtils.createSquareRoot(3, 1));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, result)));
        setCellContent(slot, result);
        endCalculation(slot);
    }

    /**
     * The circumradius is a√3/2. Side 2 gives √3.
     */
    public void deriveCircumradiusFromSide() {
        SolidProperty2 prop = SolidProperty2.Circumradius;
        SolidProperty2 dep = SolidProperty2.SideLength;
        Numeric value = getCellContent(dep.ordinal());

        if (value == null) {
            return;
        }

        int slot = prop.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.circumradiusFromSide()));
        buildCalculations(slot, new int[]{dep.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.circumradiusFromSide(value)));
        Numeric result = Expression.multiplyAll(value,
                new Rational(1, 2),
                MathUtils.createSquareRoot(3, 1));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, result)));
        setCellContent(slot, result);
        endCalculation(slot);
    }

    /**
     * A cube's sphere radii are in the ratio 1 to √3, so their volumes are in the ratio 1 to 3√3.
     * The insphere volume is therefore the circumsphere volume times √3/9. A circumsphere volume
     * of 3√3 gives 3√3·√3/9 = 1.
     */
    public void deriveInsphereFromCircumsphere() {
        SolidProperty2 prop = SolidProperty2.InsphereVolume;
        SolidProperty2 dep = SolidProperty2.CircumsphereVolume;
        Numeric value = getCellContent(dep.ordinal());

        if (value == null) {
            return;
        }

        int slot = prop.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.insphereVolumeFromCircumsphere()));
        buildCalculations(slot, new int[]{dep.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.insphereVolumeFromCircumsphere(value)));
        Numeric result = Expression.multiplyAll(value,
                new Rational(1, 9),
                MathUtils.createSquareRoot(3, 1));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, result)));
        setCellContent(slot, result);
        endCalculation(slot);
    }

    /**
     * Inverse of deriveInsphereFromCircumsphere: the insphere volume times 3√3. Insphere volume 1
     * gives 3√3.
     */
    public void deriveCircumsphereFromInsphere() {
        SolidProperty2 prop = SolidProperty2.CircumsphereVolume;
        SolidProperty2 dep = SolidProperty2.InsphereVolume;
        Numeric value = getCellContent(dep.ordinal());

        if (value == null) {
            return;
        }

        int slot = prop.ordinal();
        beginCalculation(slot);
        getCalculations(slot).addEntry(new MathEntry(formulas.circumsphereVolumeFromInsphere()));
        buildCalculations(slot, new int[]{dep.ordinal()});
        getCalculations(slot).addEntry(new MathEntry(formulas.circumsphereVolumeFromInsphere(value)));
        Numeric result = Expression.multiplyAll(value,
                new Rational(3),
                MathUtils.createSquareRoot(3, 1));
        getCalculations(slot).addEntry(new MathEntry(formulas.formatTermWithArg(slot, result)));
        setCellContent(slot, result);
        endCalculation(slot);
    }
}
