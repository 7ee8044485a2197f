/*
 * Solves a barrel described by a large and a small radius or diameter and a height, deriving
 * whichever of these cells and the two volume estimates (arc taken as part of an ellipse or of a
 * parabola) follow from what was entered. evaluate checks and stores an entered value through the
 * base class and the setters, which notify the change. recalculateAll then calls tryDerive
 * repeatedly; it dispatches to applyLargeRule or applySmallRule for radius–diameter conversion
 * through two lazily built CircleProblem sub-solvers, or to the four volume methods. Each
 * derivation is bracketed by beginCalculation and endCalculation and records a formula and
 * substituted steps beside the value, which is written raw with setCellContent.
 */
package app.triangle2;

import app.Message;
import app.TermTable;
import app.ErrorLog;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Pi;
import calc.expr.Rational;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BarrelCalculator extends FormulaBase
{
	/**
	 * Circle sub-solvers for the large and small end, built on first use and cleared for reuse
	 * afterwards, so radius–diameter steps come from the circle problem's own formulas.
	 */
	private CircleProblem largeSolver, smallSolver;
	/**
	 * Current cell values; null means the cell is neither entered nor derived yet. getCellContent,
	 * the volume methods and computeResult read these fields directly.
	 */
	private Numeric radiusLarge, radiusSmall, diameterLarge, diameterSmall, height, volumeEllipse, volumeParabola;
	private Numeric volumeAux, extraAux1, extraAux2, extraAux3;
	/**
	 * Builds the display expressions for the volume formulas, sharing this object's term table and
	 * labels.
	 */
	private ArcSolidFormulas formulas;
	
	/**
	 * Creates the large-end solver once, copying the barrel's RadiusLarge and DiameterLarge terms
	 * into the circle's Radius and Diameter slots so the sub-solver's formulas show the barrel's
	 * terms; later calls only clear the solver's previous values.
	 */
	private void initLargeSolver()
	{
		if (largeSolver == null)
		{
			TermTable shapeTable = CircleShape.createFormulaSet();
			shapeTable.copyTerm(CircleQuantity.Radius.ordinal(), this.cells.getTerm(RotationalSolidParameter.RadiusLarge.ordinal()));
			shapeTable.copyTerm(CircleQuantity.Diameter.ordinal(), this.cells.getTerm(RotationalSolidParameter.DiameterLarge.ordinal()));
			
			largeSolver = new CircleProblem(shapeTable);
		}
		else largeSolver.clear();
	}
	
	/**
	 * Same as initLargeSolver for the small end, mapping RadiusSmall and DiameterSmall onto the
	 * circle's Radius and Diameter.
	 */
	private void initSmallSolver()
	{
		if (smallSolver == null)
		{
			TermTable shapeTable = CircleShape.createFormulaSet();
			shapeTable.copyTerm(CircleQuantity.Radius.ordinal(), this.cells.getTerm(RotationalSolidParameter.RadiusSmall.ordinal()));
			shapeTable.copyTerm(CircleQuantity.Diameter.ordinal(), this.cells.getTerm(RotationalSolidParameter.DiameterSmall.ordinal()));
			
			smallSolver = new CircleProblem(shapeTable);
		}
		else smallSolver.clear();
	}
	
	/**
	 * Tries one derivation of subject from the cells listed by ordinal in available and reports
	 * whether a rule applied. It returns false at once when subject is already available, which
	 * stops recalculateAll from deriving a cell twice. Height has no case, so it is only ever an
	 * input.
	 */
	private boolean tryDerive(RotationalSolidParameter subject, ArrayList<Integer> available)
	{
		boolean success = false;
		if (available.contains(subject.ordinal())) return success;
		
		switch (subject)
		{
			case RadiusLarge:
				if (available.contains(RotationalSolidParameter.DiameterLarge.ordinal()))
				{
					success = true;
					applyLargeRule(subject, RotationalSolidParameter.DiameterLarge);
				}
				break;
				
			case RadiusSmall:
				if (available.contains(RotationalSolidParameter.DiameterSmall.ordinal()))
				{
					success = true;
					applySmallRule(subject, RotationalSolidParameter.DiameterSmall);
				}
				break;
				
			case DiameterLarge:
				if (available.contains(RotationalSolidParameter.RadiusLarge.ordinal()))
				{
					success = true;
					applyLargeRule(subject, RotationalSolidParameter.RadiusLarge);
				}
				break;
				
			case DiameterSmall:
				if (available.contains(RotationalSolidParameter.RadiusSmall.ordinal()))
				{
					success = true;
					applySmallRule(subject, RotationalSolidParameter.RadiusSmall);
				}
				break;
				
			// Radii are preferred: when all five dimension cells are known, the ellipse volume is
			// built from radii and the diameter branch is not tried.
			case VolumeFromEllipse:
				if (available.contains(RotationalSolidParameter.RadiusLarge.ordinal()) &&
					available.contains(RotationalSolidParameter.RadiusSmall.ordinal()) &&
					available.contains(RotationalSolidParameter.Height.ordinal()))
				{
					success = true;
					deriveEllipseVolumeRadius();
				}
				else if (available.contains(RotationalSolidParameter.DiameterLarge.ordinal()) &&
						 available.contains(RotationalSolidParameter.DiameterSmall.ordinal()) &&
						 available.contains(RotationalSolidParameter.Height.ordinal()))
				{
					success = true;
					deriveEllipseVolumeDiameter();
				}
				break;
				
			case VolumeFromParabola:
				if (available.contains(RotationalSolidParameter.RadiusLarge.ordinal()) &&
					available.contains(RotationalSolidParameter.RadiusSmall.ordinal()) &&
					available.contains(RotationalSolidParameter.Height.ordinal()))
				{
					success = true;
					deriveParabolaVolumeRadius();
				}
				else if (available.contains(RotationalSolidParameter.DiameterLarge.ordinal()) &&
						 available.contains(RotationalSolidParameter.DiameterSmall.ordinal()) &&
						 available.contains(RotationalSolidParameter.Height.ordinal()))
				{
					success = true;
					deriveParabolaVolumeDiameter();
				}
				break;
		}
		return success;
	}
	
	/**
	 * Maps a large-end barrel cell to the matching circle quantity; any other cell yields null,
	 * but tryDerive only passes large-end cells here.
	 */
	private CircleQuantity largeUnitFor(RotationalSolidParameter subject)
	{
		switch (subject)
		{
			case RadiusLarge:
				return CircleQuantity.Radius;
				
			case DiameterLarge:
				return CircleQuantity.Diameter;
				
		}
		return null;
	}
	
	/**
	 * Small-end counterpart of largeUnitFor, returning null for any cell other than RadiusSmall or
	 * DiameterSmall.
	 */
	private CircleQuantity smallUnitFor(RotationalSolidParameter subject)
	{
		switch (subject)
		{
			case RadiusSmall:
				return CircleQuantity.Radius;
				
			case DiameterSmall:
				return CircleQuantity.Diameter;
				
		}
		return null;
	}
	
	/**
	 * Static so the display name is available without an instance; the key goes through the
	 * translator.
	 */
	public static String barrelName()
	{
		return Translator.translate("Beczka");
	}
	
	public String getName()
	{
		return barrelName();
	}
	
	public Numeric getHeight() { return height; }
	
	public Numeric getRadiusLarge() { return radiusLarge; }
	
	/**
	 * Returns the stored field for a cell ordinal, or null when the cell is unset. An id outside
	 * the enum range throws ArrayIndexOutOfBoundsException from values().
	 */
	public Numeric getCellContent(int id)
	{
		RotationalSolidParameter cell = RotationalSolidParameter.values()[id];
		Numeric output = null;
		
		switch (cell)
		{
			case RadiusLarge:
				output = getRadiusLarge();
				break;
				
			case RadiusSmall:
				output = getRadiusSmall();
				break;
				
			case DiameterLarge:
				output = getDiameterLarge();
				break;
				
			case DiameterSmall:
				output = getDiameterSmall();
				break;
				
			case Height:
				output = getHeight();
				break;
				
			case VolumeFromEllipse:
				output = getVolumeEllipse();
				break;
				
			case VolumeFromParabola:
				output = getVolumeParabola();
				break;
		}
		return output;
	}
	
	public Numeric getRadiusSmall() { return radiusSmall; }
	
	public Numeric getVolumeEllipse() { return volumeEllipse; }
	
	public Numeric getVolumeParabola() { return volumeParabola; }
	
	/**
	 * Entry point for a user-supplied value. refreshCell and replaceCell first let the base class
	 * update and check the cell, and a failed log is returned without touching the field.
	 * Otherwise the matching setter stores the value and notifies the change, and null is
	 * returned.
	 */
	public ErrorLog evaluate(int subject, Numeric value)
	{
		RotationalSolidParameter cell = RotationalSolidParameter.values()[subject];
		refreshCell(subject);
		
		ErrorLog newLog = replaceCell(subject, value);
		if (newLog.isFailed()) return newLog;
		
		switch (cell)
		{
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
				
			case VolumeFromEllipse:
				setVolumeEllipse(value);
				break;
				
			case VolumeFromParabola:
				setVolumeParabola(value);
				break;
		}
		return null;
	}
	
	/**
	 * Raw store with no change notification. The derivation methods and resetSections use it, so
	 * derived values do not raise notifications.
	 */
	public void setCellContent(int id, Numeric value)
	{
		RotationalSolidParameter cell = RotationalSolidParameter.values()[id];
		switch (cell)
		{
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
				
			case VolumeFromEllipse:
				volumeEllipse = value;
				break;
				
			case VolumeFromParabola:
				volumeParabola = value;
				break;
		}
	}
	
	/**
	 * Each setter keeps the previous value so that notifyCellChanged receives both the new and the
	 * old one.
	 */
	public void setDiameterLarge(Numeric value)
	{
		Numeric old = diameterLarge;
		diameterLarge = value;
		notifyCellChanged(RotationalSolidParameter.DiameterLarge.ordinal(), diameterLarge, old);
	}
	
	public void setDiameterSmall(Numeric value)
	{
		Numeric old = diameterSmall;
		diameterSmall = value;
		notifyCellChanged(RotationalSolidParameter.DiameterSmall.ordinal(), diameterSmall, old);
	}
	
	public void setHeight(Numeric value)
	{
		Numeric old = height;
		height = value;
		notifyCellChanged(RotationalSolidParameter.Height.ordinal(), height, old);
	}
	
	public void setRadiusLarge(Numeric value)
	{
		Numeric old = radiusLarge;
		radiusLarge = value;
		notifyCellChanged(RotationalSolidParameter.RadiusLarge.ordinal(), radiusLarge, old);
	}
	
	public void setRadiusSmall(Numeric value)
	{
		Numeric old = radiusSmall;
		radiusSmall = value;
		notifyCellChanged(RotationalSolidParameter.RadiusSmall.ordinal(), radiusSmall, old);
	}
	
	public void setVolumeEllipse(Numeric value)
	{
		Numeric old = volumeEllipse;
		volumeEllipse = value;
		notifyCellChanged(RotationalSolidParameter.VolumeFromEllipse.ordinal(), volumeEllipse, old);
	}
	
	public void setVolumeParabola(Numeric value)
	{
		Numeric old = volumeParabola;
		volumeParabola = value;
		notifyCellChanged(RotationalSolidParameter.VolumeFromParabola.ordinal(), volumeParabola, old);
	}
	
	/**
	 * Drops every stored value, auxiliaries included, before the base class clears its own state.
	 */
	public void clear()
	{
		radiusLarge = null;
		radiusSmall = null;
		diameterLarge = null;
		diameterSmall = null;
		height = null;
		volumeEllipse = null;
		volumeParabola = null;
		extraAux1 = null;
		extraAux2 = null;
		extraAux3 = null;
		volumeAux = null;
		super.clear();
	}
	
	/**
	 * Recomputes every derivable cell from the entered inputs. After onReset, the working list
	 * starts as inputs plus existing outputs and grows by outputs after each pass. For example,
	 * inputs DiameterLarge, RadiusSmall and Height give RadiusLarge and DiameterSmall in pass one,
	 * both volumes in pass two, and nothing in pass three, which ends the loop.
	 */
	protected void recalculateAll()
	{
		int counted;
		onReset();
		// Copies keep the working list apart from inputs and outputs, so growing it inside the
		// loop leaves those lists unchanged.
		ArrayList<Integer> allAvailable = (ArrayList<Integer>) inputs.clone();
		allAvailable.addAll((ArrayList<Integer>) outputs.clone());
		
		// repeat until no further value can be derived from the known ones
		do
		{
			counted = 0;
			
			// The volumes are tried first in each pass, so they only use dimensions known before
			// the pass began; conversions made later in the same pass feed them on the next pass.
			RotationalSolidParameter subject = RotationalSolidParameter.VolumeFromEllipse;
			boolean success = tryDerive(subject, allAvailable);
			if (success)
			{
				counted++;				
				addOutput(subject.ordinal());
			}
			
			subject = RotationalSolidParameter.VolumeFromParabola;
			success = tryDerive(subject, allAvailable);
			if (success)
			{
				counted++;				
				addOutput(subject.ordinal());
			}
			
			subject = RotationalSolidParameter.RadiusLarge;
			success = tryDerive(subject, allAvailable);
			if (success)
			{
				counted++;				
				addOutput(subject.ordinal());
			}
			
			subject = RotationalSolidParameter.RadiusSmall;
			success = tryDerive(subject, allAvailable);
			if (success)
			{
				counted++;				
				addOutput(subject.ordinal());
			}
			
			subject = RotationalSolidParameter.DiameterLarge;
			success = tryDerive(subject, allAvailable);
			if (success)
			{
				counted++;				
				addOutput(subject.ordinal());
			}
			
			subject = RotationalSolidParameter.DiameterSmall;
			success = tryDerive(subject, allAvailable);
			if (success)
			{
				counted++;				
				addOutput(subject.ordinal());
			}
			// Re-adds all outputs, including ones already present; the duplicates only meet
			// contains lookups, so they do not change any result.
			allAvailable.addAll((ArrayList<Integer>) outputs.clone());
		}
		while (counted != 0);
	}
	
	public ShapeType getResult() { return ShapeType.Barrel; }
	
	/**
	 * Checks a value for a cell and returns its log; a null value yields a log with no messages.
	 * The value is wrapped in Bounds; a non-finite first value is rejected with an error message,
	 * and a first value of zero or below is set to 0 with its flag raised before the cross-checks.
	 */
	protected ErrorLog computeResult(int subject, Numeric value)
	{
		RotationalSolidParameter cell = RotationalSolidParameter.values()[subject];
		ErrorLog newLog = new ErrorLog(subject, cells.termLabels(subject));
		
		if (value != null)
		{
			Bounds newBounds = new Bounds(value.getValue());
			if (MathUtils.isNonFinite(newBounds.getValueA()))
			{
				newLog.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
				return newLog;
			}
			else if (newBounds.getValueA() <= 0)
			{
				newBounds.setValueA(0);
				newBounds.setFlagA(true);
			}
			
			// the large dimension is bounded by the small one and vice versa
			switch (cell)
			{
				// Example: with radiusSmall = 3 and a new large radius whose values A and B are
				// both 2, A is raised to 3 and flagged, while a value above 3 leaves the bounds
				// alone. The small-end cases mirror this, capping C at the large value.
				case RadiusLarge:
					if (radiusSmall != null)
					{
						double checkValue = radiusSmall.getValue();
						if ((newBounds.getValueA() <= checkValue) && (newBounds.getValueB() <= checkValue))
						{
							newBounds.setValueA(checkValue);
							newBounds.setFlagA(true);
						}
					}
					break;
					
				case RadiusSmall:
					if (radiusLarge != null)
					{
						double checkValue = radiusLarge.getValue();
						if ((newBounds.getValueA() >= checkValue) && (newBounds.getValueC() >= checkValue))
						{
							newBounds.setValueC(checkValue);
							newBounds.setFlagC(true);
						}
					}
					break;
					
				case DiameterLarge:
					if (diameterSmall != null)
					{
						double checkValue = diameterSmall.getValue();
						if ((newBounds.getValueA() <= checkValue) && (newBounds.getValueB() <= checkValue))
						{
							newBounds.setValueA(checkValue);
							newBounds.setFlagA(true);
						}
					}
					break;
					
				case DiameterSmall:
					if (diameterLarge != null)
					{
						double checkValue = diameterLarge.getValue();
						if ((newBounds.getValueA() >= checkValue) && (newBounds.getValueC() >= checkValue))
						{
							newBounds.setValueC(checkValue);
							newBounds.setFlagC(true);
						}
					}
					break;
					
			}
			// Only B and C with their flags reach checkRange, which adds any range message to
			// newLog.
			checkRange(newLog, newBounds.getValueB(), newBounds.isFlagB(), newBounds.getValueC(), newBounds.isFlagC());
		}
		return newLog;
	}
	
	/**
	 * Builds the formula reference: one section per arc shape, each listing the radius form first
	 * and the diameter form second, both taken from formulas.
	 */
	public ArrayList<MathDocument> getSectionList()
	{
		ArrayList<MathDocument> sections = new ArrayList<>();
		MathDocument formulaSection;
		
		formulaSection = new MathDocument();
		formulaSection.setTitle(Translator.translate("Objętość, gdy łuk jest fragmentem elipsy"));
		formulaSection.appendEntry(new MathEntry(formulas.volumeEllipseExpr()));
		formulaSection.appendEntry(new MathEntry(formulas.volumeEllipseDiameterExpr()));
		sections.add(formulaSection);
		
		formulaSection = new MathDocument();
		formulaSection.setTitle(Translator.translate("Objętość, gdy łuk jest fragmentem paraboli"));
		formulaSection.appendEntry(new MathEntry(formulas.volumeParabolaExpr()));
		formulaSection.appendEntry(new MathEntry(formulas.volumeParabolaDiameterExpr()));
		sections.add(formulaSection);
		
		return sections;
	}
	
	/**
	 * Derives a large-end radius or diameter from the other one through largeSolver. The target is
	 * set as pending before the known value is evaluated, and nothing is recorded unless the
	 * sub-solver produced the target. On success the formula section and steps come from the
	 * sub-solver, buildCalculations lists toReduce as the referenced cell, and the value is stored
	 * raw with setCellContent.
	 */
	public void applyLargeRule(RotationalSolidParameter subject, RotationalSolidParameter toReduce)
	{
		Numeric parameter = getCellContent(toReduce.ordinal());
		
		if (parameter != null)
		{
			initLargeSolver();
			if (largeSolver != null)
			{
				int subjectId = subject.ordinal();
				CircleQuantity calculateId = largeUnitFor(toReduce);
				CircleQuantity mustCalculateId = largeUnitFor(subject);
				
				largeSolver.setPendingElement(mustCalculateId);
				largeSolver.evaluate(calculateId.ordinal(), parameter);
				
				if (largeSolver.getCellContent(mustCalculateId.ordinal()) != null)
				{
					// beginCalculation must come before the recorded steps and endCalculation must
					// close them; the sub-solver's term references are resolved before its formula
					// section is copied.
					beginCalculation(subjectId);
					largeSolver.resolveTermReferences(mustCalculateId.ordinal());
					setFormula(subjectId, largeSolver.getFormulaSection(mustCalculateId.ordinal()));
				
					int[] refIds = { toReduce.ordinal() };
					buildCalculations(subjectId, refIds);
					
					setCellContent(subjectId, largeSolver.getCellContent(mustCalculateId.ordinal()));
					appendCalculationsUpTo(subjectId, largeSolver.getCalculations(mustCalculateId.ordinal()), 0);
					
					endCalculation(subjectId);
				}
			}
		}
	}
	
	/**
	 * Mirror of applyLargeRule for the small end, using smallSolver and smallUnitFor.
	 */
	public void applySmallRule(RotationalSolidParameter subject, RotationalSolidParameter toReduce)
	{
		Numeric parameter = getCellContent(toReduce.ordinal());
		
		if (parameter != null)
		{
			initSmallSolver();
			if (smallSolver != null)
			{
				int subjectId = subject.ordinal();
				CircleQuantity calculateId = smallUnitFor(toReduce);
				CircleQuantity mustCalculateId = smallUnitFor(subject);
				
				smallSolver.setPendingElement(mustCalculateId);
				smallSolver.evaluate(calculateId.ordinal(), parameter);
				
				if (smallSolver.getCellContent(mustCalculateId.ordinal()) != null)
				{
					beginCalculation(subjectId);
					smallSolver.resolveTermReferences(mustCalculateId.ordinal());
					setFormula(subjectId, smallSolver.getFormulaSection(mustCalculateId.ordinal()));
				
					int[] refIds = { toReduce.ordinal() };
					buildCalculations(subjectId, refIds);
					
					setCellContent(subjectId, smallSolver.getCellContent(mustCalculateId.ordinal()));
					appendCalculationsUpTo(subjectId, smallSolver.getCalculations(mustCalculateId.ordinal()), 0);
					
					endCalculation(subjectId);
				}
			}
		}
	}
	
	/**
	 * Ellipse volume V = (1/3)·π·h·(2R² + r²), with R the large radius and r the small one. The
	 * calculation log gets the general formula, the referenced cells, the formula with values
	 * substituted, and then the result.
	 */
	public void deriveEllipseVolumeRadius()
	{
		if ((radiusLarge != null) && (radiusSmall != null) && (height != null))
		{
			int subjectId = RotationalSolidParameter.VolumeFromEllipse.ordinal();
			beginCalculation(subjectId);
			getCalculations(subjectId).addEntry(new MathEntry(formulas.volumeEllipseExpr()));
			
			int[] refIds = { RotationalSolidParameter.RadiusSmall.ordinal(), RotationalSolidParameter.RadiusLarge.ordinal(), RotationalSolidParameter.Height.ordinal() };
			buildCalculations(subjectId, refIds);
			
			getCalculations(subjectId).addEntry(new MathEntry(formulas.volumeEllipseExpr(radiusSmall, radiusLarge, height)));
			
			// Example: R = 2, r = 1, h = 3 gives (1/3)·π·3·(2·4 + 1) = 9π.
			Numeric result = Expression.product(Expression.product(new Rational(1, 3), new Pi(), height), Expression.sum(Expression.product(new Rational(2), Expression.power(radiusLarge, new Fraction(2))), Expression.power(radiusSmall, new Fraction(2))));
			setCellContent(subjectId, result);
			getCalculations(subjectId).addEntry(new MathEntry(formulas.formatTermWithArg(subjectId, result)));
			
			endCalculation(subjectId);
		}
	}
	
	/**
	 * Diameter form of the ellipse volume: with R = D/2 and r = d/2 the factor 1/3 becomes 1/12.
	 * So D = 4, d = 2, h = 3 gives (1/12)·π·3·(32 + 4) = 9π, matching the radius form.
	 */
	public void deriveEllipseVolumeDiameter()
	{
		if ((diameterLarge != null) && (diameterSmall != null) && (height != null))
		{
			int subjectId = RotationalSolidParameter.VolumeFromEllipse.ordinal();
			beginCalculation(subjectId);
			getCalculations(subjectId).addEntry(new MathEntry(formulas.volumeEllipseDiameterExpr()));
			
			int[] refIds = { RotationalSolidParameter.DiameterSmall.ordinal(), RotationalSolidParameter.DiameterLarge.ordinal(), RotationalSolidParameter.Height.ordinal() };
			buildCalculations(subjectId, refIds);
			
			getCalculations(subjectId).addEntry(new MathEntry(formulas.volumeEllipseDiameterExpr(diameterSmall, diameterLarge, height)));
			
			Numeric result = Expression.product(Expression.product(new Rational(1, 12), new Pi(), height), Expression.sum(Expression.product(new Rational(2), Expression.power(diameterLarge, new Fraction(2))), Expression.power(diameterSmall, new Fraction(2))));
			setCellContent(subjectId, result);
			getCalculations(subjectId).addEntry(new MathEntry(formulas.formatTermWithArg(subjectId, result)));
			
			endCalculation(subjectId);
		}
	}
	
	/**
	 * Parabola volume V = (1/15)·π·h·(8R² + 3r² + 4rR); with R = 2, r = 1, h = 3 this is
	 * (1/15)·π·3·(32 + 3 + 8) = 43π/5.
	 */
	public void deriveParabolaVolumeRadius()
	{
		if ((radiusLarge != null) && (radiusSmall != null) && (height != null))
		{
			int subjectId = RotationalSolidParameter.VolumeFromParabola.ordinal();
			beginCalculation(subjectId);
			getCalculations(subjectId).addEntry(new MathEntry(formulas.volumeParabolaExpr()));
			
			int[] refIds = { RotationalSolidParameter.RadiusSmall.ordinal(), RotationalSolidParameter.RadiusLarge.ordinal(), RotationalSolidParameter.Height.ordinal() };
			buildCalculations(subjectId, refIds);
			
			getCalculations(subjectId).addEntry(new MathEntry(formulas.volumeParabolaExpr(radiusSmall, radiusLarge, height)));
			
			Numeric result = Expression.product(Expression.product(new Rational(1, 15), new Pi(), height), Expression.sum(Expression.product(new Rational(8), Expression.power(radiusLarge, new Fraction(2))), Expression.product(new Rational(3), Expression.power(radiusSmall, new Fraction(2))), Expression.product(new Rational(4), radiusSmall, radiusLarge)));
			setCellContent(subjectId, result);
			getCalculations(subjectId).addEntry(new MathEntry(formulas.formatTermWithArg(subjectId, result)));
			
			endCalculation(subjectId);
		}
	}
	
	/**
	 * Diameter form of the parabola volume. Every term is quadratic, so halving both diameters
	 * turns 1/15 into 1/60, and D = 4, d = 2, h = 3 gives (1/60)·π·3·(128 + 12 + 32) = 43π/5 as
	 * well.
	 */
	public void deriveParabolaVolumeDiameter()
	{
		if ((diameterLarge != null) && (diameterSmall != null) && (height != null))
		{
			int subjectId = RotationalSolidParameter.VolumeFromParabola.ordinal();
			beginCalculation(subjectId);
			getCalculations(subjectId).addEntry(new MathEntry(formulas.volumeParabolaDiameterExpr()));
			
			int[] refIds = { RotationalSolidParameter.DiameterSmall.ordinal(), RotationalSolidParameter.DiameterLarge.ordinal(), RotationalSolidParameter.Height.ordinal() };
			buildCalculations(subjectId, refIds);
			
			getCalculations(subjectId).addEntry(new MathEntry(formulas.volumeParabolaDiameterExpr(diameterSmall, diameterLarge, height)));
			
			Numeric result = Expression.product(Expression.product(new Rational(1, 60), new Pi(), height), Expression.sum(Expression.product(new Rational(8), Expression.power(diameterLarge, new Fraction(2))), Expression.product(new Rational(3), Expression.power(diameterSmall, new Fraction(2))), Expression.product(new Rational(4), diameterSmall, diameterLarge)));
			setCellContent(subjectId, result);
			getCalculations(subjectId).addEntry(new MathEntry(formulas.formatTermWithArg(subjectId, result)));
			
			endCalculation(subjectId);
		}
	}
	
	public Numeric getDiameterLarge() { return diameterLarge; }
	
	/**
	 * Clears the derived cells before the base reset so only entered values remain, then marks the
	 * two volume cells again, as the constructor does.
	 */
	public void resetSections()
	{
		for (Integer output : outputs) setCellContent(output, null);
		super.resetSections();
		setCellMarked(RotationalSolidParameter.VolumeFromEllipse.ordinal(), true);
		setCellMarked(RotationalSolidParameter.VolumeFromParabola.ordinal(), true);
	}
	
	public Numeric getDiameterSmall() { return diameterSmall; }
	
	/**
	 * Uses the default label map from ArcSolidFormulas.
	 */
	public BarrelCalculator(TermTable newShapeTable) { this(newShapeTable, ArcSolidFormulas.createLabels()); }
	
	/**
	 * The given table becomes this object's cells and is also handed to formulas, so expressions
	 * and stored values refer to the same terms; both volume cells start marked.
	 */
	public BarrelCalculator(TermTable newShapeTable, LinkedHashMap<Integer, String> subShapeMap)
	{
		super();
		cells = newShapeTable;
		labels = subShapeMap;
		formulas = new ArcSolidFormulas(newShapeTable, subShapeMap);
		
		setCellMarked(RotationalSolidParameter.VolumeFromEllipse.ordinal(), true);
		setCellMarked(RotationalSolidParameter.VolumeFromParabola.ordinal(), true);
	}
	
	/**
	 * Builds the table with ArcSolidFormulas.createSettings.
	 */
	public BarrelCalculator() { this(ArcSolidFormulas.createSettings()); }
}
