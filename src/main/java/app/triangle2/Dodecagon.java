/*
 * Models a regular dodecagon whose seven properties (side, area, perimeter, diagonal, span,
 * inradius, circumradius) are cells keyed by PolygonProperty2 ordinals. Area and perimeter are
 * held in the inherited second and first fields, and the other five in fields declared here.
 * evaluate checks and stores a user value, and recalculateAll then fills the missing cells by
 * repeated passes over canCompute, which picks one derivation per missing property from whatever
 * is already known. Each derivation reads one stored source, writes one target and records its
 * worked steps between beginCalculation and endCalculation, using formula text from the
 * DodecagonShape helper. getSectionList shows the same formulas as two static reference sections.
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
 * Derived values are written straight to fields during recalculation, while user values go through
 * evaluate and the notifying setters.
 */
public class Dodecagon extends FormulaBase {

	/**
	 * Working values for five of the seven properties; null means unknown, and every derivation
	 * checks its source for null before using it.
	 */
	private Numeric sideValue;
	  
	private Numeric diagonalValue;
	  
	private Numeric inradiusValue;
	  
	private Numeric circumradiusValue;

	private Numeric spanValue;

	/**
	 * Builds the formula text for both the worked calculations and the reference sections, and is
	 * created from the same table and labels as the cells.
	 */
	private DodecagonShape formulas;

	/**
	 * Delegates to the one-table constructor, so a shape made this way gets its cells from
	 * DodecagonShape.createFormulas() and its labels from DodecagonShape.getLabels().
	 */
	public Dodecagon() {
		this(DodecagonShape.createFormulas());
	}

	/**
	 * Static so the title can be read without an instance; getName returns the same translated
	 * text.
	 */
	public static String getTitle() {
		return Translator.translate("Dwunastokąt foremny");
	}

	// Computes the property from the first known input it can be derived from; true if it was computed.
	private boolean canCompute(PolygonProperty2 property, ArrayList<Integer> inputs) {
		// A property already given or already derived is never recomputed, which is what lets
		// recalculateAll stop once a pass adds nothing.
		if(inputs.contains(property.ordinal())) return false;
		
		// Branch order is the priority: the first listed source present in inputs wins, so with
		// Perimeter and Area both known, Side comes from Perimeter (perimeter 24 gives side 2).
		switch(property) {
			// Under Side, the called methods name the source first: diagonalFromSide,
			// inradiusFromSide, circumradiusFromSide and areaFromSide all write sideValue.
			case Side:
				if(inputs.contains(PolygonProperty2.Perimeter.ordinal())) {
					sideFromPerimeter();
					// true is returned once the method has been called, even if that method
					// returned early because its source field was null.
					return true;
				}else if(inputs.contains(PolygonProperty2.Span.ordinal())) {
					sideFromSpan();
					return true;
				}else if(inputs.contains(PolygonProperty2.Diagonal.ordinal())) {
					diagonalFromSide();
					return true;
				}else if(inputs.contains(PolygonProperty2.Inradius.ordinal())) {
					inradiusFromSide();
					return true;
				}else if(inputs.contains(PolygonProperty2.Circumradius.ordinal())) {
					circumradiusFromSide();
					return true;
				}else if(inputs.contains(PolygonProperty2.Area.ordinal())) {
					areaFromSide();
					return true;
				}
				return false;
			case Area:
				if(inputs.contains(PolygonProperty2.Inradius.ordinal())) {
					areaFromInradius();
					return true;
				}else if(inputs.contains(PolygonProperty2.Circumradius.ordinal())) {
					areaFromCircumradius();
					return true;
				}else if(inputs.contains(PolygonProperty2.Side.ordinal())) {
					areaFromSideValue();
					return true;
				}
				return false;
			case Perimeter:
				if(inputs.contains(PolygonProperty2.Side.ordinal())) {
					perimeterFromSide();
					return true;
				}
				return false;
			case Diagonal:
				if(inputs.contains(PolygonProperty2.Circumradius.ordinal())) {
					diagonalFromCircumradius();
					return true;
				}else if(inputs.contains(PolygonProperty2.Side.ordinal())) {
					diagonalFromSideValue();
					return true;
				}
				return false;
			case Span:
				if(inputs.contains(PolygonProperty2.Inradius.ordinal())) {
					spanFromInradius();
					return true;
				}else if(inputs.contains(PolygonProperty2.Side.ordinal())) {
					spanFromSide();
					return true;
				}
				return false;
			case Inradius:
				if(inputs.contains(PolygonProperty2.Span.ordinal())) {
					inradiusFromSpan();
					return true;
				}else if(inputs.contains(PolygonProperty2.Side.ordinal())) {
					inradiusFromSideValue();
					return true;
				}else if(inputs.contains(PolygonProperty2.Area.ordinal())) {
					inradiusFromArea();
					return true;
				}
				return false;
			case Circumradius:
				if(inputs.contains(PolygonProperty2.Diagonal.ordinal())) {
					circumradiusFromDiagonal();
					return true;
				}else if(inputs.contains(PolygonProperty2.Side.ordinal())) {
					circumradiusFromSideValue();
					return true;
				}else if(inputs.contains(PolygonProperty2.Area.ordinal())) {
					circumradiusFromArea();
					return true;
				}
				return false;
			// Properties without a case here are never derived.
			default:
				return false;
		}
	}

	@Override
	public String getName() {
		return getTitle();
	}

	/**
	 * Each derivation records its steps in the same order: the general formula, then
	 * buildCalculations for the source ids, then the formula with the value substituted, then the
	 * result. The result entry is built after the assignment, so formatTermWithArg sees the new
	 * value.
	 */
	public void perimeterFromSide() {
		// Without a side there is nothing to record, so no calculation is begun.
		if(sideValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Perimeter;

		int id = property.ordinal();
		beginCalculation(id);
		
		getCalculations(id).addEntry(new MathEntry(formulas.perimeterFromSide()));

		buildCalculations(id, new int[] {PolygonProperty2.Side.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.perimeterFromSideWith(sideValue)));

		// P = 12a, e.g. side 2 gives perimeter 24; the result goes to the inherited first field,
		// where the Perimeter cell is stored.
		first = Expression.multiply(sideValue, new Rational(12));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id, first)));
		
		endCalculation(id);
	}

	// Side from area.
	public void areaFromSide() {
		// Area is held in the inherited second field.
		if(second == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Side;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.sideFromArea()));

		buildCalculations(id, new int[] {PolygonProperty2.Area.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.sideFromAreaWith(second)));

		// a = √(A(2−√3)/3), the inverse of A = 3a²(2+√3) because (2+√3)(2−√3) = 1; area 3(2+√3) ≈
		// 11.196 gives side 1.
		sideValue = Expression.power(Expression.multiply3(second, Expression.add(new Rational(2),
				Expression.negate(MathUtils.createSquareRoot(3, 1))), new Rational(1, 3)), new Fraction(1, 2));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id, sideValue)));
		
		endCalculation(id);
	}
	
	@Override
	public Numeric getCellContent(int id) {
		// Ids are PolygonProperty2 ordinals, so reordering that enum changes which cell maps to
		// which value. An id outside the enum throws ArrayIndexOutOfBoundsException.
		PolygonProperty2 property = PolygonProperty2.values()[id];
		
		// Area and Perimeter come from the inherited getNext and getPrevious, while setCellContent
		// writes them to second and first.
		switch(property) {
			case Side:
				return getSide();
			case Area:
				return getNext();
			case Perimeter:
				return getPrevious();
			case Diagonal:
				return getDiagonal();
			case Span:
				return getSpan();
			case Inradius:
				return getInradius();
			case Circumradius:
				return getCircumradius();
			default:
				// Ids with no case yield null.
				return null;
		}
	}

	// Side from circumradius.
	public void circumradiusFromSide() {
		if(circumradiusValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Side;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.sideFromCircumradius()));

		buildCalculations(id, new int[] {PolygonProperty2.Circumradius.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.sideFromCircumradiusWith(circumradiusValue)));

		// a = R(√6−√2)/2, e.g. R = 1 gives ≈ (2.449−1.414)/2 ≈ 0.518; this inverts R = a(√6+√2)/2
		// used in circumradiusFromSideValue.
		sideValue = Expression.multiply3(circumradiusValue, Expression.add(MathUtils.createSquareRoot(6, 1),
				Expression.negate(MathUtils.createSquareRoot(2, 1))), new Rational(1, 2));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,sideValue)));
		
		endCalculation(id);
	}

	// Side from diagonal.
	public void diagonalFromSide() {
		if(diagonalValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Side;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.sideFromDiagonal()));
		
		buildCalculations(id, new int[] {PolygonProperty2.Diagonal.ordinal()});
		
		getCalculations(id).addEntry(new MathEntry(formulas.sideFromDiagonalWith(diagonalValue)));
		
		// a = d(√6−√2)/4, where d is the diagonal 2R used by diagonalFromCircumradius; d = 2 gives
		// ≈ 0.518, matching the side from R = 1.
		sideValue = Expression.multiply3(diagonalValue, Expression.add(MathUtils.createSquareRoot(6, 1), 
				Expression.negate(MathUtils.createSquareRoot(2, 1))), new Rational(1, 4));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,sideValue)));
		
		endCalculation(id);
	}

	// Side from inradius.
	public void inradiusFromSide() {
		if(inradiusValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Side;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.sideFromInradius()));

		buildCalculations(id,new int[] {PolygonProperty2.Inradius.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.sideFromInradiusWith(inradiusValue)));

		// a = 2r(2−√3), e.g. r = 1 gives ≈ 0.536; this inverts r = a(2+√3)/2 from
		// inradiusFromSideValue.
		sideValue = Expression.multiply3(inradiusValue, new Rational(2),
				(Expression.add(new Rational(2), Expression.negate(MathUtils.createSquareRoot(3, 1)))));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,sideValue)));
		
		endCalculation(id);
	}

	public void sideFromPerimeter() {
		if(first == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Side;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.sideFromPerimeter()));

		buildCalculations(id, new int[] {PolygonProperty2.Perimeter.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.sideFromPerimeterWith(first)));

		// a = P/12, e.g. perimeter 24 gives side 2.
		sideValue = Expression.multiply(first, new Rational(1, 12));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,sideValue)));
		
		endCalculation(id);
	}
	
	@Override
	public ErrorLog evaluate(int id, Numeric value) {

		// An id outside PolygonProperty2 throws here, before any state changes.
		PolygonProperty2 property = PolygonProperty2.values()[id];
		
		// Only a non-null value is written into the cell table, and a failed replaceCell log is
		// returned at once with the fields unchanged. A null value skips this block and still
		// reaches the switch below, which clears the field and notifies.
		if(isCellUsableStrict(value)) {
			refreshCell(id);
			ErrorLog log = replaceCell(id, value);
			if(log.isFailed()) return log;
		}
			
		// Each case goes through a setter that records the previous value and calls
		// notifyCellChanged; Area and Perimeter use the overridden setCurrent and setSelected,
		// which report under their own ordinals.
		switch (property) {
			case Side:
				setSide(value);
				break;
			case Area:
				setCurrent(value);
				break;
			case Perimeter:
				setSelected(value);
				break;
			case Diagonal:
				setDiagonal(value);
				break;
			case Span:
				setSpan(value);
				break;
			case Inradius:
				setInradius(value);
				break;
			case Circumradius:
				setCircumradius(value);
				break;
			default:
				return null;
		
		};	
		
		// A null return means no error log.
		return null;
	}

	public void sideFromSpan() {
		if(spanValue == null) return;

		PolygonProperty2 property = PolygonProperty2.Side;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.sideFromSpan()));

		buildCalculations(id, new int[] {PolygonProperty2.Span.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.sideFromSpanWith(spanValue)));

		// a = s(2−√3), e.g. span 2+√3 ≈ 3.732 gives side 1; this is the inverse of span = a(2+√3)
		// in spanFromSide.
		sideValue = Expression.multiply(spanValue,
				Expression.add(new Rational(2), Expression.negate(MathUtils.createSquareRoot(3, 1))));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,sideValue)));
		
		endCalculation(id);
	}

	/**
	 * Unlike the setters, this writes the field with no notifyCellChanged call, and resetSections
	 * uses it to clear outputs. Area and Perimeter go to the inherited second and first fields,
	 * and an ordinal with no case leaves every field untouched.
	 */
	@Override
	public void setCellContent(int id, Numeric value) {
		PolygonProperty2 property = PolygonProperty2.values()[id];
		switch(property) {
			case Side:
				sideValue = value;
				break;
			case Area:
				second = value;
				break;
			case Perimeter:
				first = value;
				break;
			case Diagonal:
				diagonalValue = value;
				break;
			case Span:
				spanValue = value;
				break;
			case Inradius:
				inradiusValue = value;
				break;
			case Circumradius:
				circumradiusValue = value;
				break;
		}
	}

	public void spanFromInradius() {
		if(inradiusValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Span;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.spanFromInradius()));

		buildCalculations(id, new int[] {PolygonProperty2.Inradius.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.spanFromInradiusWith(inradiusValue)));

		// Span is twice the inradius, e.g. r = 1 gives 2.
		spanValue = Expression.multiply(inradiusValue, new Rational(2));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,spanValue)));
		
		endCalculation(id);
	}

	public void spanFromSide() {
		if(sideValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Span;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.spanFromSide()));

		buildCalculations(id, new int[] {PolygonProperty2.Side.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.spanFromSideWith(sideValue)));

		// span = a(2+√3), e.g. side 1 gives ≈ 3.732, the same as 2r with r = a(2+√3)/2.
		spanValue = Expression.multiply(sideValue, Expression.add(MathUtils.createSquareRoot(3, 1), new Rational(2)));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,spanValue)));
		
		endCalculation(id);
	}
	
	public Numeric getCircumradius() {
		return circumradiusValue;
	}

	public Numeric getDiagonal() {
		return diagonalValue;
	}

	public Numeric getInradius() {
		return inradiusValue;
	}

	public Numeric getSide() {
		return sideValue;
	}

	public Numeric getSpan() {
		return spanValue;
	}

	/**
	 * Keeps the old value so notifyCellChanged receives both the new and the previous value; the
	 * setters below follow the same pattern.
	 */
	public void setCircumradius(Numeric value) {
		Numeric orig = circumradiusValue;
		circumradiusValue = value;
		notifyCellChanged(PolygonProperty2.Circumradius.ordinal(), circumradiusValue, orig);
	}

	public void setDiagonal(Numeric value) {
		Numeric orig = diagonalValue;
		diagonalValue = value;
		notifyCellChanged(PolygonProperty2.Diagonal.ordinal(), diagonalValue, orig);
	}

	public void setInradius(Numeric value) {
		Numeric orig = inradiusValue;
		inradiusValue = value;
		notifyCellChanged(PolygonProperty2.Inradius.ordinal(), inradiusValue, orig);
	}

	public void setSide(Numeric value) {
		Numeric orig = sideValue;
		sideValue = value;
		notifyCellChanged(PolygonProperty2.Side.ordinal(), sideValue, orig);
	}

	public void setSpan(Numeric value) {
		Numeric orig = spanValue;
		spanValue = value;
		notifyCellChanged(PolygonProperty2.Span.ordinal(), spanValue, orig);
	}
	
	@Override
	public void clear() {
		// Only the five fields declared here are nulled before super.clear(); area and perimeter
		// in first and second are not touched in this method.
		sideValue = null;
		diagonalValue = null;
		spanValue = null;
		inradiusValue = null;
		circumradiusValue = null;

		super.clear();
	}

	// Repeats the derivation passes until no further property can be computed.
	@Override
	protected void recalculateAll() {
		onReset();
		
		boolean change = false;
		// clone gives a separate list, so adding outputs to it leaves this.inputs holding only the
		// user's entries; outputs from earlier runs count as known too.
		ArrayList<Integer> inputs = (ArrayList<Integer>) this.inputs.clone();
		inputs.addAll((ArrayList) outputs.clone());
		
		// Outputs found in a pass join inputs only at the end of that pass, so a property derived
		// from another derived value waits one pass. With Perimeter and Area given and no outputs,
		// pass one derives Side, Inradius and Circumradius, pass two derives Diagonal and Span,
		// and pass three finds nothing and ends the loop.
		do {
			change = false;
			
			PolygonProperty2 property = PolygonProperty2.Side;
			if(canCompute(property, inputs)) {
				 addOutput(property.ordinal());
				 change = true;
			}

			property = PolygonProperty2.Area;
			if(canCompute(property, inputs)) {
				 addOutput(property.ordinal());
				 change = true;
			}

			property = PolygonProperty2.Perimeter;
			if(canCompute(property, inputs)) {
				 addOutput(property.ordinal());
				 change = true;
			}

			property = PolygonProperty2.Diagonal;
			if(canCompute(property, inputs)) {
				 addOutput(property.ordinal());
				 change = true;
			}

			property = PolygonProperty2.Span;
			if(canCompute(property, inputs)) {
				 addOutput(property.ordinal());
				 change = true;
			}

			property = PolygonProperty2.Inradius;
			if(canCompute(property, inputs)) {
				 addOutput(property.ordinal());
				 change = true;
			}

			property = PolygonProperty2.Circumradius;
			if(canCompute(property, inputs)) {
				 addOutput(property.ordinal());
				 change = true;
			}
			
			// Repeated addAll can leave duplicates in inputs; canCompute only checks presence, so
			// they do not change which properties are derived.
			inputs.addAll((ArrayList) outputs.clone());
		}while(change);
	}

	@Override
	public void setSelected(Numeric value) {
		// Captures first before the superclass setter runs, so the change is reported under the
		// Perimeter ordinal with both old and new values.
		Numeric orig = first;
		super.setSelected(value);
		notifyCellChanged(PolygonProperty2.Perimeter.ordinal(), first, orig);
	}


	@Override
	public ShapeType getResult() {
		return ShapeType.Dodecagon;
	}

	
	@Override
	public void setCurrent(Numeric value) {
		// Captures second before the superclass setter runs, so the change is reported under the
		// Area ordinal with both old and new values.
		Numeric orig = second;
		super.setCurrent(value);
		notifyCellChanged(PolygonProperty2.Area.ordinal(), second, orig);
	}

	@Override
	protected ErrorLog computeResult(int id, Numeric value) {
		// The log is labelled with this cell's term labels from the table.
		ErrorLog errorLog = new ErrorLog(id, cells.termLabels(id));
		
		Bounds prop = new Bounds(value.getValue());
		
		// A formula is only checked for validity and returns here, so a formula is never
		// range-checked by this method.
		if(Expression.isFormula(value)) {
			if(!ExpressionCheck.isValid(value)) {
				errorLog.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			}
			return errorLog;
		}
		
		// A value that MathUtils.isNonFinite rejects is reported as an error before any range
		// logic.
		if(MathUtils.isNonFinite(prop.getValue())) {
			errorLog.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return errorLog;
		}
		
		// A zero or negative value moves the bound to a strict 0 before checkRange, so
		// checkRange decides on that bound rather than on the raw number.
		if(prop.getValue() <= 0) {
			prop.setValue(0);
			prop.setMinStrict(true);
		}
		
		checkRange(errorLog, prop.getMin(), prop.isMinStrict(), prop.getMax(), prop.isMaxStrict());
		
		return errorLog;
	}
	
	@Override
	protected boolean isCellUsableStrict(Numeric value) {
		// Any non-null value counts as usable; evaluate uses this to decide whether to write the
		// cell.
		return value != null;
	}
	
	@Override
	public boolean hasConstants() {
		return true;
	}

	@Override
	public ArrayList<MathDocument> getSectionList() {
		// Builds two fresh documents on each call: six basic formulas in terms of the side, then
		// twelve supplementary ones covering the inverse routes and routes that do not start from
		// the side.
		ArrayList<MathDocument> sections = new ArrayList<MathDocument>();

		MathDocument basic = new MathDocument();
		basic.setTitle(Translator.translate("Wzory podstawowe"));

		basic.appendEntry(new MathEntry(formulas.areaFromSide()));
		basic.appendEntry(new MathEntry(formulas.perimeterFromSide()));
		basic.appendEntry(new MathEntry(formulas.inradiusFromSide()));
		basic.appendEntry(new MathEntry(formulas.circumradiusFromSide()));
		basic.appendEntry(new MathEntry(formulas.spanFromSide()));
		basic.appendEntry(new MathEntry(formulas.diagonalFromSide()));

		sections.add(basic);


		MathDocument supplementary = new MathDocument();
		supplementary.setTitle(Translator.translate("Wzory uzupełniające"));
		supplementary.appendEntry(new MathEntry(formulas.areaFromCircumradius()));
		supplementary.appendEntry(new MathEntry(formulas.areaFromInradius(),1));
		supplementary.appendEntry(new MathEntry(formulas.sideFromArea()));
		supplementary.appendEntry(new MathEntry(formulas.sideFromPerimeter()));
		supplementary.appendEntry(new MathEntry(formulas.sideFromDiagonal()));
		supplementary.appendEntry(new MathEntry(formulas.sideFromInradius()));
		supplementary.appendEntry(new MathEntry(formulas.sideFromCircumradius()));
		supplementary.appendEntry(new MathEntry(formulas.sideFromSpan(),1));
		supplementary.appendEntry(new MathEntry(formulas.circumradiusFromArea()));
		supplementary.appendEntry(new MathEntry(formulas.circumradiusFromDiagonal(), 1));
		supplementary.appendEntry(new MathEntry(formulas.inradiusFromArea()));
		supplementary.appendEntry(new MathEntry(formulas.inradiusFromSpan()));

		sections.add(supplementary);

		return sections;

	}

	public void areaFromCircumradius() {
		if(circumradiusValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Area;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.areaFromCircumradius()));
		
		buildCalculations(id, new int[] {PolygonProperty2.Circumradius.ordinal()});
		
		getCalculations(id).addEntry(new MathEntry(formulas.areaFromCircumradiusWith(circumradiusValue)));
		
		// A = 3R², e.g. R = 1 gives 3.
		second = Expression.multiply(Expression.power(circumradiusValue, new Fraction(2)), new Rational(3));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,second)));
		
		endCalculation(id);
	}

	public void areaFromInradius() {
		if(inradiusValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Area;

		int id = property.ordinal();
		beginCalculation(id);
		
		getCalculations(id).addEntry(new MathEntry(formulas.areaFromInradius()));

		buildCalculations(id, new int[] {PolygonProperty2.Inradius.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.areaFromInradiusWith(inradiusValue)));

		// A = 12r²(2−√3), e.g. r = 1 gives ≈ 3.215.
		second = Expression.multiply3(Expression.power(inradiusValue, new Fraction(2)), new Rational(12),
				Expression.add(new Rational(2), Expression.negate(MathUtils.createSquareRoot(3, 1))));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,second)));
		
		endCalculation(id);
	}

	public void areaFromSideValue() {
		if(sideValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Area;

		int id = property.ordinal();
		beginCalculation(id);
		
		getCalculations(id).addEntry(new MathEntry(formulas.areaFromSide()));

		buildCalculations(id, new int[] {PolygonProperty2.Side.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.areaFromSideWith(sideValue)));

		// A = 3a²(2+√3), e.g. side 1 gives ≈ 11.196.
		second = Expression.multiply3(Expression.power(sideValue, new Fraction(2)), new Rational(3),
				Expression.add(new Rational(2), (MathUtils.createSquareRoot(3, 1))));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,second)));
		
		endCalculation(id);
	}

	public void circumradiusFromArea() {
		if(second == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Circumradius;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.circumradiusFromArea()));

		buildCalculations(id, new int[] {PolygonProperty2.Area.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.circumradiusFromAreaWith(second)));

		// R = √(A/3), the inverse of A = 3R²; area 3 gives R = 1.
		circumradiusValue = Expression.power(Expression.multiply(second, new Rational(1,3)), new Fraction(1,2));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id, circumradiusValue)));
		
		endCalculation(id);
	}

	public void circumradiusFromDiagonal() {
		if(diagonalValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Circumradius;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.circumradiusFromDiagonal()));

		buildCalculations(id, new int[] {PolygonProperty2.Diagonal.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.circumradiusFromDiagonalWith(diagonalValue)));

		// R = d/2, the inverse of d = 2R in diagonalFromCircumradius.
		circumradiusValue = Expression.multiply(diagonalValue, new Rational(1, 2));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,circumradiusValue)));
		
		endCalculation(id);
	}

	public void circumradiusFromSideValue() {
		if(sideValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Circumradius;
		
		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.circumradiusFromSide()));

		buildCalculations(id, new int[] {PolygonProperty2.Side.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.circumradiusFromSideWith(sideValue)));

		// R = a(√6+√2)/2, e.g. side 1 gives ≈ 1.932.
		circumradiusValue = Expression.multiply3(sideValue, new Rational(1, 2),
				Expression.add(MathUtils.createSquareRoot(6, 1), MathUtils.createSquareRoot(2, 1)));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,circumradiusValue)));
		
		endCalculation(id);
	}

	public void diagonalFromCircumradius() {
		if(circumradiusValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Diagonal;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.diagonalFromCircumradius()));

		buildCalculations(id, new int[] {PolygonProperty2.Circumradius.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.diagonalFromCircumradiusWith(circumradiusValue)));
		// d = 2R, so this diagonal is the diameter of the circumscribed circle; R = 1 gives 2.
		diagonalValue = Expression.multiply(circumradiusValue, new Rational(2));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,diagonalValue)));
		
		endCalculation(id);
	}

	public void diagonalFromSideValue() {
		if(sideValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Diagonal;
		
		int id = property.ordinal();
		beginCalculation(id);
		
		getCalculations(id).addEntry(new MathEntry(formulas.diagonalFromSide()));

		buildCalculations(id, new int[] {PolygonProperty2.Side.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.diagonalFromSideWith(sideValue)));

		// d = a(√6+√2), twice the circumradius from the same side: side 1 gives ≈ 3.864.
		diagonalValue = Expression.multiply(sideValue,
				Expression.add(MathUtils.createSquareRoot(6, 1), MathUtils.createSquareRoot(2, 1)));

		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,diagonalValue)));
		
		endCalculation(id);
	}

	public void inradiusFromArea() {
		if(second == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Inradius;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.inradiusFromArea()));

		buildCalculations(id, new int[] {PolygonProperty2.Area.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.inradiusFromAreaWith(second)));

		// r = √A·√((2+√3)/12), the inverse of A = 12r²(2−√3) since 1/(2−√3) = 2+√3; area ≈ 3.215
		// gives r = 1.
		inradiusValue = Expression.multiply(Expression.power(second,  new Fraction(1,2)),
				Expression.power(
						Expression.multiply(Expression.add(MathUtils.createSquareRoot(3, 1), new Rational(2)),
								new Rational(1, 12)), new Fraction(1,2))
				);
		
		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id, inradiusValue)));
		
		endCalculation(id);
	}

	public void inradiusFromSideValue() {
		if(sideValue == null) return;
		
		PolygonProperty2 property = PolygonProperty2.Inradius;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.inradiusFromSide()));

		buildCalculations(id, new int[] {PolygonProperty2.Side.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.inradiusFromSideWith(sideValue)));

		// r = a(2+√3)/2, e.g. side 1 gives ≈ 1.866.
		inradiusValue = Expression.multiply3(sideValue, new Rational(1, 2),
				Expression.add(MathUtils.createSquareRoot(3, 1), new Rational(2)));
		
		
		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,inradiusValue)));
		
		endCalculation(id);
	}

	public void inradiusFromSpan() {
		if(spanValue == null)  return;
		
		PolygonProperty2 property = PolygonProperty2.Inradius;

		int id = property.ordinal();
		beginCalculation(id);
		getCalculations(id).addEntry(new MathEntry(formulas.inradiusFromSpan()));

		buildCalculations(id, new int[] {PolygonProperty2.Span.ordinal()});

		getCalculations(id).addEntry(new MathEntry(formulas.inradiusFromSpanWith(spanValue)));

		// r = s/2, the inverse of span = 2r in spanFromInradius.
		inradiusValue = Expression.multiply(spanValue, new Rational(1, 2));
		
		getCalculations(id).addEntry(new MathEntry(formulas.formatTermWithArg(id,inradiusValue)));
		endCalculation(id);
	}
	
	@Override
	public void resetSections() {
		// Only cells listed in outputs are nulled here, with no change notifications, before the
		// superclass reset runs.
		for(Integer id:outputs) {
			setCellContent(id, null);
		}
		super.resetSections();
	}
	
	public Dodecagon(TermTable table) {
		// Uses the default labels from DodecagonShape.getLabels().
		this(table, DodecagonShape.getLabels());
	}
	
	public Dodecagon(TermTable table, LinkedHashMap<Integer, String> labels) {
		// cells and labels are inherited fields; the formulas helper gets the same table and
		// labels, so rendered formulas match the cells.
		this.cells = table;
		this.labels = labels;
		
		formulas = new DodecagonShape(table, labels);
	}
	
}
