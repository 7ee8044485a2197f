/*
 * Models an ellipse as four linked cells: semi-major axis a, semi-minor axis b, area and
 * perimeter, with area kept in the inherited second field and perimeter in first. A value entered
 * through evaluate is range-checked by computeResult against whichever other cells are known.
 * recalculateAll then fills the missing cells in repeated passes through isComputable, which runs
 * deriveArea, deriveSemiAxis or derivePerimeter. Each derivation records its steps between
 * beginCalculation and endCalculation and stores its result without change notification, while the
 * public setters do notify. EllipseFormulas supplies the rendered formulas for those steps and for
 * getSectionList.
 */
package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.RelationOperator;
import app.TermTable;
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

public class Ellipse extends FormulaBase {
	/**
	 * Set by the two-argument constructor, which every other constructor reaches, so it uses the
	 * same term table and labels as the cells.
	 */
	private EllipseFormulas formulas;

	/**
	 * Both axes stay null until entered or derived; clear sets both back to null, and
	 * resetSections does so for any axis that was an output.
	 */
	Numeric semiMajorAxis;
	Numeric semiMinorAxis;

	public static String titleText() {
		return Translator.translate("Elipsa");
	}
	
	public Ellipse() {
		this(EllipseFormulas.createDefaults());
	}

	/**
	 * Returns false at once when prop is already in list, so a known or already derived cell is
	 * never recomputed. Otherwise it checks that both cells its formula needs are in list and, if
	 * so, runs the derivation as a side effect before returning true. An axis needs the other axis
	 * and the area, while area and perimeter each need both axes.
	 */
	private boolean isComputable(EllipseProperty prop, ArrayList<Integer> list) {
		if (list.contains(prop.ordinal())) return false;
		switch (prop) {
			case SemiMajorAxis: // calculate semi major axis
				if (list.contains(EllipseProperty.SemiMinorAxis.ordinal()) && 
					list.contains(EllipseProperty.Area.ordinal())) {
					deriveSemiAxis(prop);
					return true;
				}
				break;
			case SemiMinorAxis: // calculate semi minor axis
				if (list.contains(EllipseProperty.SemiMajorAxis.ordinal()) && 
					list.contains(EllipseProperty.Area.ordinal())) {
					deriveSemiAxis(prop);
					return true;
				}
				break;
			case Area:
				if (list.contains(EllipseProperty.SemiMinorAxis.ordinal()) &&
					list.contains(EllipseProperty.SemiMajorAxis.ordinal())) {
					deriveArea();
					return true;
				}
				break;
			case Perimeter:
				if (list.contains(EllipseProperty.SemiMinorAxis.ordinal()) &&
					list.contains(EllipseProperty.SemiMajorAxis.ordinal())) {
					derivePerimeter();
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public String getName() {
		return Ellipse.titleText();
	}

	@Override
	public Numeric getCellContent(int ordinal) {
		// values()[ordinal] throws for an ordinal outside EllipseProperty, so callers must pass a
		// valid ordinal.
		EllipseProperty prop = EllipseProperty.values()[ordinal];
		switch (prop) {
			case SemiMajorAxis: return getSemiMajorAxis();
			case SemiMinorAxis: return getSemiMinorAxis();
			case Area: return getNext();
			case Perimeter: return getPrevious();
			default: return null;
		}
	}

	@Override
	public ErrorLog evaluate(int ordinal, Numeric value) {
		EllipseProperty prop = EllipseProperty.values()[ordinal];
		// The cell is refreshed and the value handed to replaceCell first; a failed log is
		// returned before any field changes.
		this.refreshCell(ordinal);
		ErrorLog error = this.replaceCell(ordinal, value);
		if (error.isFailed()) return error;
		// An accepted value goes through the notifying setter for its property, and null is
		// returned rather than the log.
		switch (prop) {
			case SemiMajorAxis: {
				setSemiMajorAxis(value);
				break;
			}
			case SemiMinorAxis: {
				setSemiMinorAxis(value);
				break;
			}
			case Area: {
				setCurrent(value);
				break;
			}
			case Perimeter: {
				setSelected(value);
				break;
			}
			default:
				break;
		}
		
		return null;
	}

	@Override
	public void setCellContent(int ordinal, Numeric value) {
		// Writes the fields directly without notifyCellChanged; derivations and resetSections
		// store values this way, area into second and perimeter into first.
		EllipseProperty prop = EllipseProperty.values()[ordinal];
		switch (prop) {
			case SemiMajorAxis: semiMajorAxis = value; break;
			case SemiMinorAxis: semiMinorAxis = value; break;
			case Area: second = value; break;
			case Perimeter: first = value; break;
			default: break;
		}
	}

	@Override
	public void clear() {
		// The axes belong to this class, so they are cleared here before the base clears its own
		// state.
		semiMinorAxis = null;
		semiMajorAxis = null;
		super.clear();
	}
	
	@Override
	protected void recalculateAll() {
		// The starting set of known ordinals is every input plus every earlier output; each pass
		// tries b, a, area and perimeter in that order and records each success with addOutput.
		onReset();
		ArrayList<Integer> required = (ArrayList<Integer>) this.inputs.clone();
		required.addAll((ArrayList<Integer>) this.outputs.clone());
		boolean succ = true;
		// Known ordinals are refreshed only at the end of a pass, so a value derived in one pass
		// enables others only in the next. With a and area given, pass one derives b, pass two
		// derives the perimeter from a and b, and pass three derives nothing and ends the loop.
		while (succ) {
			succ = false;
			EllipseProperty prop = EllipseProperty.SemiMinorAxis;
			if (isComputable(prop, required)) {
				addOutput(prop.ordinal());
				succ = true;
			}
			prop = EllipseProperty.SemiMajorAxis;
			if (isComputable(prop, required)) {
				addOutput(prop.ordinal());
				succ = true;
			}
			prop = EllipseProperty.Area;
			if (isComputable(prop, required)) {
				addOutput(prop.ordinal());
				succ = true;
			}
			prop = EllipseProperty.Perimeter;
			if (isComputable(prop, required)) {
				addOutput(prop.ordinal());
				succ = true;
			}
			// Outputs are appended on every pass, so required can hold duplicates, which contains
			// ignores; the loop ends only if each derived ordinal reaches outputs so isComputable
			// rejects it next time.
			required.addAll((ArrayList<Integer>) this.outputs.clone());
		}		
	}
	
	@Override
	public void setSelected(Numeric value) {
		// The old perimeter is kept so listeners learn both the new value and the one it replaced.
		Numeric old = first;
		super.setSelected(value);
		this.notifyCellChanged(EllipseProperty.Perimeter.ordinal(), first, old);
	}
	
	@Override
	public ShapeType getResult() {
		return ShapeType.Ellipse;
	}
	
	@Override
	public void setCurrent(Numeric value) {
		// Same pattern as setSelected, for the area cell.
		Numeric old = second;
		super.setCurrent(value);
		this.notifyCellChanged(EllipseProperty.Area.ordinal(), second, old);
	}

	@Override
	protected ErrorLog computeResult(int ordinal, Numeric value) {
		EllipseProperty prop = EllipseProperty.values()[ordinal];
		// A null value returns the log with nothing added; otherwise limits are gathered from the
		// known cells and passed to checkRange.
		ErrorLog results = new ErrorLog(ordinal, cells.termLabels(ordinal));
		if (value != null) {
			Numeric result = value;
			Bounds bounds = new Bounds(result.getValue());
			// A NaN or infinite value is reported as an invalid value and no range check
			// follows.
			if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
				results.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			} else {
				// A value at or below zero gets the lower limit zero before the
				// property-specific limits apply.
				if (bounds.getValue() <= 0.0) { bounds.setMin(0.0); bounds.setMinStrict(true); }
				// Each limit is adopted only when the value breaks it and it is tighter than the
				// current one, so an acceptable value leaves the bounds open. For example a = -1
				// first gets minimum 0, and a known b = 3 then raises the strict minimum to 3.
				switch (prop) {
					case SemiMajorAxis: {
						// The semi-major axis must exceed b: entering a = 2 with b = 3 makes 3 the
						// strict minimum.
						if (semiMinorAxis != null) {
							double v = semiMinorAxis.getValue();
							if (MathUtils.isLessOrEqual(bounds.getValue(), v) && MathUtils.isLessOrEqual(bounds.getMin(), v)) {
								bounds.setMin(v); bounds.setMinStrict(true);
							}
						}	
						if (second != null) {
							double v = second.getValue();
							// Since P = pi a b with a at least b, a squared is at least P / pi;
							// for P = 4 pi the minimum becomes 2, so a = 1.5 falls out of range.
							v = MathUtils.power(v / Math.PI, 0.5);
							if (MathUtils.isLessOrEqual(bounds.getValue(), v) && MathUtils.isLessOrEqual(bounds.getMin(), v)) {
								bounds.setMin(v); bounds.setMinStrict(true);
							}
						}
						break;
					}
					case SemiMinorAxis: {
						if (semiMajorAxis != null) {
							double v = semiMajorAxis.getValue();
							// The semi-minor axis gets an upper limit from the semi-major axis and
							// from sqrt(P / pi).
							if (MathUtils.isGreaterOrEqual(bounds.getValue(), v) && MathUtils.isGreaterOrEqual(bounds.getMax(), v)) {
								bounds.setMax(v); bounds.setMaxStrict(true);
							}
						}	
						if (second != null) {
							double v = second.getValue();
							// For P = 9 pi this gives sqrt(9) = 3, so b = 4 exceeds the strict
							// maximum 3.
							v = MathUtils.power(v / Math.PI, 0.5);
							if (MathUtils.isGreaterOrEqual(bounds.getValue(), v) && MathUtils.isGreaterOrEqual(bounds.getMax(), v)) {
								bounds.setMax(v); bounds.setMaxStrict(true);
							}
						}
						break;
					}
					case Area: {
						if (semiMajorAxis != null) {
							double v = semiMajorAxis.getValue();
							// The area gets an upper limit of pi a squared from the semi-major
							// axis; for example a = 2 gives 4 pi.
							v = MathUtils.power(v, 2.0) * Math.PI;
							if (MathUtils.isGreaterOrEqual(bounds.getValue(), v) && MathUtils.isGreaterOrEqual(bounds.getMax(), v)) {
								bounds.setMax(v); bounds.setMaxStrict(true);
							}
						}	
						// The area must exceed pi b squared because a is at least b; b = 1 makes
						// pi the strict minimum.
						if (semiMinorAxis != null) {
							double v = semiMinorAxis.getValue();
							v = MathUtils.power(v, 2.0) * Math.PI;
							if (MathUtils.isLessOrEqual(bounds.getValue(), v) && MathUtils.isLessOrEqual(bounds.getMin(), v)) {
								bounds.setMin(v); bounds.setMinStrict(true);
							}
						}						
					}
					// The area case falls through to here; the perimeter gets no limit beyond the
					// non-positive check.
					default: break;
				}
				this.checkRange(results, bounds.getMin(), bounds.isMinStrict(), bounds.getMax(), bounds.isMaxStrict());
			}
		}

		return results;
	}
	
	@Override
	public ArrayList<MathDocument> getSectionList() {
		// Builds a new list on each call: basic formulas for area and perimeter, then the area
		// formula solved for each axis.
		ArrayList<MathDocument> sections = new ArrayList<MathDocument>();
		
		MathDocument basicDoc = new MathDocument();
		basicDoc.setTitle(Translator.translate("Wzory podstawowe"));
		basicDoc.appendEntry(new MathEntry(formulas.areaFormula()));
		basicDoc.appendEntry(new MathEntry(formulas.perimeterFormula()));
		sections.add(basicDoc);
		
		MathDocument enhancedDoc = new MathDocument();
		enhancedDoc.setTitle(Translator.translate("Wzory uzupełniające"));
		enhancedDoc.appendEntry(new MathEntry(formulas.axisFormula(EllipseProperty.SemiMajorAxis.ordinal())));
		enhancedDoc.appendEntry(new MathEntry(formulas.axisFormula(EllipseProperty.SemiMinorAxis.ordinal())));
		sections.add(enhancedDoc);
		
		return sections;
	}

	public Ellipse(TermTable terms) {
		this(terms, EllipseFormulas.defaultNames());
	}
	
	public Ellipse(TermTable terms, LinkedHashMap<Integer, String> names) {
		// The perimeter cell starts marked.
		cells = terms;
		labels = names;
		formulas = new EllipseFormulas(terms, names);
		this.setCellMarked(EllipseProperty.Perimeter.ordinal(), true);
	}
	
	public void deriveArea() {
		// Without both axes it returns before beginCalculation, so no calculation record is
		// opened.
		if (semiMinorAxis == null || semiMajorAxis == null) return;
		int ordinal = EllipseProperty.Area.ordinal();
		beginCalculation(ordinal);
		getCalculations(ordinal).addEntry(new MathEntry(formulas.areaFormula()));
		buildCalculations(ordinal, new int[] { 
			EllipseProperty.SemiMajorAxis.ordinal(),
			EllipseProperty.SemiMinorAxis.ordinal()
		});
		
		getCalculations(ordinal).addEntry(new MathEntry(formulas.areaFormulaWith(semiMajorAxis, semiMinorAxis)));
		
		// For a = 3 and b = 2 the expression is 3 * 2 * pi, which is 6 pi.
		Expression expr = Expression.multiply(
			Expression.multiply(semiMajorAxis, semiMinorAxis),
			new Pi()
		);
		
		// Assigned directly, so no change notification is sent for the area.
		second = expr;
		getCalculations(ordinal).addEntry(new MathEntry(formulas.formatTermWithArg(ordinal, expr)));		
		this.endCalculation(ordinal);
	}
	
	public void deriveSemiAxis(EllipseProperty prop) {
		// The other axis is whichever of the two prop is not, so one method solves P = pi a b for
		// either axis.
		EllipseProperty otherProp = EllipseProperty.SemiMajorAxis;
		if (prop == otherProp) otherProp = EllipseProperty.SemiMinorAxis;
		
		Numeric otherAxis = getCellContent(otherProp.ordinal());
		// Returns before starting a calculation when the area or the other axis is unknown.
		if (second == null || otherAxis == null) return;
		int ordinal = prop.ordinal();
		beginCalculation(ordinal);
		getCalculations(ordinal).addEntry(new MathEntry(formulas.axisFormula(ordinal)));
		buildCalculations(ordinal, new int[] {
			EllipseProperty.Area.ordinal(),
			otherProp.ordinal()
		});
		
		getCalculations(ordinal).addEntry(new MathEntry(formulas.axisFormulaWith(ordinal, second, otherAxis)));
		// Builds P / (other * pi) and simplifies it; for P = 6 pi and b = 2 this is 6 pi / (2 pi),
		// which equals 3.
		Expression expr = new Expression(second.clone(), Expression.Operator.Division);
		expr.setSecond(Expression.multiply(otherAxis, new Pi()));
		expr.simplify();
		
		setCellContent(ordinal, expr);
		getCalculations(ordinal).addEntry(new MathEntry(formulas.formatTermWithArg(ordinal, expr)));
		this.endCalculation(ordinal);
	}
	
	public void derivePerimeter() {
		// Needs both axes, like deriveArea.
		if (semiMinorAxis == null || semiMajorAxis == null) return;
		int ordinal = EllipseProperty.Perimeter.ordinal();
		beginCalculation(ordinal);
		getCalculations(ordinal).addEntry(new MathEntry(formulas.perimeterFormula()));
		buildCalculations(ordinal, new int[] { 
			EllipseProperty.SemiMajorAxis.ordinal(),
			EllipseProperty.SemiMinorAxis.ordinal()
		});
		
		// In the expression below, the square root term is added after multiplying by -1, 3/2 is a
		// Rational and the half power a Fraction.
		getCalculations(ordinal).addEntry(new MathEntry(formulas.perimeterFormulaWith(semiMajorAxis, semiMinorAxis)));
		
		// approximation: pi * (3(a + b)/2 - sqrt(a * b))
		Expression expr = Expression.multiply(
			Expression.add(
				Expression.multiply(
					Expression.add(
						semiMajorAxis, 
						semiMinorAxis
					), new Rational(3L, 2L)
				), Expression.multiply(
					Expression.power(
						Expression.multiply(
							semiMajorAxis,
							semiMinorAxis
						), new Fraction(1L, 2L)
					), new Rational(-1L)
				)
			), new Pi()
		);		
		
		// For a = b = 1 the expression gives pi (3 - 1) = 2 pi, the circumference of a unit
		// circle; the result goes into first without notification and is shown with the
		// approximately-equal relation.
		first = expr;
		getCalculations(ordinal).addEntry(new MathEntry(
			formulas.formatTermWithLabelType(ordinal, expr, null, 
				RelationOperator.ApproximatelyEqual)
		));		
		this.endCalculation(ordinal);
	}
	
	public Numeric getSemiMajorAxis() {
		return semiMajorAxis;
	}
	
	public Numeric getSemiMinorAxis() {
		return semiMinorAxis;
	}

	public void setSemiMajorAxis(Numeric value) {
		// Both setters keep the previous value so notifyCellChanged can report the change from old
		// to new.
		Numeric old = semiMajorAxis;
		semiMajorAxis = value;
		this.notifyCellChanged(EllipseProperty.SemiMajorAxis.ordinal(), semiMajorAxis, old);
	}
	
	public void setSemiMinorAxis(Numeric value) {
		Numeric old = semiMinorAxis;
		semiMinorAxis = value;
		this.notifyCellChanged(EllipseProperty.SemiMinorAxis.ordinal(), semiMinorAxis, old);
	}

	@Override
	public void resetSections() {
		// Only derived cells are cleared here, through setCellContent so no notifications fire;
		// this loop leaves inputs untouched before the base resets its sections.
		for (Integer ordinal : outputs) {
			setCellContent(ordinal, null);
		}
		super.resetSections();
	}
}
