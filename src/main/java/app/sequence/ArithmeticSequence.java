/*
 * Models an arithmetic sequence as a sheet of eight parameter cells, keyed by SequenceParameter
 * ordinals: first term, difference, sum, two terms with their indices, and the general formula. A
 * user value comes in through evaluate, which validates it, clears previously derived cells and
 * stores it. recalculateAll then keeps asking canDerive which empty cells follow from the known
 * ones, and each derive method stores the value together with a step-by-step calculation built
 * from ArithmeticFormulas. In TwoNumbers mode the first term and difference are first solved as a
 * linear system from the two given terms. computeResult and hasValidRoot reject inputs that would
 * imply a number of terms that is not a natural number, partly by solving a quadratic in that
 * number.
 */
package app.sequence;

import app.ErrorLog;
import app.Message;
import app.SpreadsheetModel;
import app.TermTable;
import app.TextStyle;
import app.equation.EquationSolver2;
import app.equation.ParabolaPart;
import app.equation.QuadraticFunction;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import static app.sequence.SequenceParameter.*;

/**
 * Ciąg arytmetyczny.
 */
public class ArithmeticSequence extends SpreadsheetModel
{
	/**
	 * Standard accepts any combination of given cells. TwoNumbers hides the first term,
	 * difference, sum and general formula, and derives the first term and difference from two
	 * indexed terms (see the constructor and recalculateAll).
	 */
	public enum SequenceType { Standard, TwoNumbers };

	/**
	 * One field per SequenceParameter cell, read and written by ordinal through getCellContent and
	 * setCellContent; null means the cell is empty or not yet derived. The index cells hold the
	 * positions n and m of the two terms, and sum is the sum of the first n terms, S = n(a1 +
	 * an)/2.
	 */
	private Numeric initialValue, difference, sum, nthValue, mthValue, nthIndex, mthIndex, generalFormula;
	/**
	 * Produces every displayed formula, both symbolic and with values substituted; the
	 * three-argument constructor builds it from the same term table and labels as the cells.
	 */
	private ArithmeticFormulas solver;
	/**
	 * Fixed at construction; recalculateAll reads it to decide whether to solve the two-term
	 * linear system first.
	 */
	private SequenceType type;

	/**
	 * Uses the formula definitions from ArithmeticFormulas as the term table and goes through the
	 * two-argument constructor, which supplies the default parameter labels.
	 */
	public ArithmeticSequence(SequenceType type) {
		this(type, ArithmeticFormulas.formulaDefinitions());
	}

	/**
	 * Translated display title, also returned by getName.
	 */
	public static String title() { return Translator.translate("Ciąg arytmetyczny"); }

	///	Tworzy wzór wykorzystywany w sprawdzaniu poprawności.
	private QuadraticFunction createFormula(int term, SequenceParameter p, Numeric value) {
		// Same quadratic as createFormulaWith, but it takes d and S from the fields, so the caller
		// must make sure both are non-null.
		return createFormulaWith(term, p, value, difference, sum);
	}

	///	Tworzy wzór wykorzystywany w sprawdzaniu poprawności.
	private QuadraticFunction createFormulaWith(int term, SequenceParameter p, Numeric value, Numeric diff, Numeric sum) {
		// Builds the quadratic in the term count n, read from the given term cell, for fixed S, d
		// and one end term. S = n(a1 + an)/2 with an = a1 + (n − 1)d gives d·n² + (2a1 − d)·n − 2S
		// = 0 when a1 is known, and −d·n² + (2an + d)·n − 2S = 0 when an is known. Example: a1 =
		// 1, d = 2, S = 16 gives 2n² − 32 = 0, whose root n = 4 matches 1 + 3 + 5 + 7.
		QuadraticFunction calc = new QuadraticFunction(QuadraticFunction.Form.Standard);
		calc.getCalculator().setVariableSource(cells.getTerm(term));
		// Every parameter other than InitialValue is treated as the last term an; the Difference,
		// Sum and NthValue callers rely on this.
		if (p == InitialValue) {
			calc.setCoefficientA(diff.clone());
			calc.setCoefficientB(Expression.add(Expression.multiply(value, new Rational(2)), Expression.multiply(diff, new Rational(-1))));
		} else {
			calc.setCoefficientA(Expression.multiply(diff, new Rational(-1)));
			calc.setCoefficientB(Expression.add(Expression.multiply(value, new Rational(2)), diff));
		}
		calc.setCoefficientC(Expression.multiply(sum, new Rational(-2)));
		return calc;
	}

	///	Rozwiązuje jeżeli dane są a(n) i a(m)
	private void initTwoNumbers() {
		// Solves x + (n − 1)y = an and x + (m − 1)y = am, where x = a1 and y = d; recalculateAll
		// calls this only after isValid confirms that all four index and term cells are inputs.
		// Example: a3 = 7 and a5 = 11 give x + 2y = 7 and x + 4y = 11, so d = 2 and a1 = 3. The
		// items list is replaced, not appended to.
		items = new ArrayList<>();
		EquationSolver2 calc = new EquationSolver2(false);
		// The unknowns carry the first-term and difference labels, so the displayed solution reads
		// in terms of a1 and d.
		calc.getHelper().setXTerms(cells.termLabels(InitialValue.ordinal()));
		calc.getHelper().setYTerms(cells.termLabels(Difference.ordinal()));

		calc.setCoefficientX1(new Rational(1));
		calc.setCoefficientY1(Expression.add(nthIndex, new Rational(-1)));
		calc.setConstant1(nthValue.clone());

		calc.setCoefficientX2(new Rational(1));
		calc.setCoefficientY2(Expression.add(mthIndex, new Rational(-1)));
		calc.setConstant2(mthValue.clone());

		// Solving fills the result values read next, and the solver's first section is reused
		// under a new title as the first displayed block.
		calc.solveBySubstitutionSimple();
		initialValue = calc.getResultXValue();
		difference = calc.getResultYValue();
		MathDocument doc = (MathDocument) calc.getSections().get(0);
		doc.setTitle(Translator.translate("Pierwszy wyraz i różnica"));
		items.add(doc);

		doc = new MathDocument();
		doc.setTitle(Translator.translate("Wzór ogólny"));
		int index = NthValue.ordinal();
		doc.appendEntry(new MathEntry(solver.differenceFromMthValue(index)));
		doc.appendEntry(new MathEntry(solver.differenceFromMthValueWithSubstitutions(index, initialValue, null, difference)));

		// a1 + (n − 1)·d with n left symbolic, e.g. 3 + (n − 1)·2 for the example above. It is
		// only displayed here; the GeneralFormula cell is filled later by deriveGeneralFormula,
		// because recalculateAll adds a1 and d to the known cells.
		Numeric v = Expression.add(initialValue, Expression.multiply(Expression.add(new Variable("n"), new Rational(-1)), difference));
		doc.appendEntry(new MathEntry(solver.resultFormula(index, v)));
		items.add(doc);
	}

	/**
	 * Zwraca: czy można obliczyć określony element, uwzględniając listę dostępnych danych.
	 */
	private boolean canDerive(SequenceParameter o, ArrayList<Integer> available) {
		// A cell that is already given or derived is never derived again, and this is what lets
		// the loop in recalculateAll stop. Otherwise the routes for o are tried in a fixed order
		// and the first one whose inputs are known is run at once, so true means the cell has just
		// been computed, not only that it could be.
		if (available.contains(o.ordinal())) return false;
		
		// When an index is missing, a zero difference or zero sum can take its place, because the
		// term count then drops out of the formula; for example, with d = 0 every term equals a1
		// whatever n is.
		switch (o) {
			case GeneralFormula: {
				if (available.contains(Difference.ordinal())
						&& available.contains(InitialValue.ordinal()))
				{
					deriveGeneralFormula();
					return true;
				}
				break;
			}
			case InitialValue: {
				// a1 = an − (n − 1)d; with d = 0 the index is not needed because a1 = an.
				if (available.contains(Difference.ordinal()) && available.contains(NthValue.ordinal())
						&& (available.contains(NthIndex.ordinal()) || MathUtils.equ(difference.getValue(), 0)))
				{
					deriveInitialValue(NthValue);
					return true;
				}
				if (available.contains(Difference.ordinal()) && available.contains(MthValue.ordinal())
						&& (available.contains(MthIndex.ordinal()) || MathUtils.equ(difference.getValue(), 0)))
				{
					deriveInitialValue(MthValue);
					return true;
				}
				// From the sum, a1 = 2S/n − an. With S = 0 and no index, a1 = −an, since a1 + an
				// must then be 0.
				if (available.contains(Sum.ordinal()) && available.contains(NthValue.ordinal())
						&& (available.contains(NthIndex.ordinal()) || MathUtils.equ(sum.getValue(), 0)))
				{
					deriveNthValueFromSum(o);
					return true;
				}
				// From the sum and difference, a1 = S/n − (n − 1)d/2. If both are zero and there
				// is no index, every term is 0.
				if (available.contains(Sum.ordinal()) && available.contains(Difference.ordinal())
						&& (available.contains(NthIndex.ordinal()) || MathUtils.equ(sum.getValue(), 0) && MathUtils.equ(difference.getValue(), 0)))
				{
					deriveTermFromSumDifference(o);
					return true;
				}
				break;
			}
			case Sum: {
				// S = n(a1 + an)/2, which is 0 whatever n is when a1 + an = 0.
				if (available.contains(InitialValue.ordinal()) && available.contains(NthValue.ordinal())
						&& (available.contains(NthIndex.ordinal()) || MathUtils.equ(initialValue.getValue() + nthValue.getValue(), 0)))
				{
					deriveSum();
					return true;
				}
				break;
			}
			case NthValue: {
				// an = a1 + (n − 1)d.
				if (available.contains(Difference.ordinal()) && available.contains(InitialValue.ordinal())
						&& (available.contains(NthIndex.ordinal()) || MathUtils.equ(difference.getValue(), 0)))
				{
					deriveValueFromGeneral(o);
					return true;
				}
				// From the other term, an = am + (n − m)d; both indices are needed unless d = 0.
				if (available.contains(Difference.ordinal()) && available.contains(MthValue.ordinal())
						&& (available.contains(MthIndex.ordinal()) && available.contains(NthIndex.ordinal()) || MathUtils.equ(difference.getValue(), 0)))
				{
					computeMthValue(o);
					return true;
				}
				if (available.contains(Sum.ordinal()) && available.contains(InitialValue.ordinal())
						&& (available.contains(NthIndex.ordinal()) || MathUtils.equ(sum.getValue(), 0)))
				{
					deriveNthValueFromSum(o);
					return true;
				}
				if (available.contains(Sum.ordinal()) && available.contains(Difference.ordinal())
						&& (available.contains(NthIndex.ordinal()) || MathUtils.equ(sum.getValue(), 0) && MathUtils.equ(difference.getValue(), 0)))
				{
					deriveTermFromSumDifference(o);
					return true;
				}
				break;
			}
			case MthValue: {
				if (available.contains(Difference.ordinal()) && available.contains(InitialValue.ordinal())
						&& (available.contains(MthIndex.ordinal()) || MathUtils.equ(difference.getValue(), 0)))
				{
					deriveValueFromGeneral(o);
					return true;
				}
				if (available.contains(Difference.ordinal()) && available.contains(NthValue.ordinal())
						&& (available.contains(MthIndex.ordinal()) && available.contains(NthIndex.ordinal()) || MathUtils.equ(difference.getValue(), 0)))
				{
					computeMthValue(o);
					return true;
				}
				break;
			}
			case MthIndex: {
				// m = (am − a1)/d + 1, only for non-zero d, because with d = 0 every index fits.
				if (available.contains(Difference.ordinal()) && available.contains(InitialValue.ordinal())
						&& available.contains(MthValue.ordinal()) && !MathUtils.equ(difference.getValue(), 0))
				{
					deriveIndexFromValues(o);
					return true;
				}
				break;
			}
			case NthIndex: {
				if (available.contains(Difference.ordinal()) && available.contains(InitialValue.ordinal())
						&& available.contains(NthValue.ordinal()) && !MathUtils.equ(difference.getValue(), 0))
				{
					deriveIndexFromValues(o);
					return true;
				}
				// n = 2S/(a1 + an), which needs a non-zero denominator.
				if (available.contains(Sum.ordinal()) && available.contains(InitialValue.ordinal())
						&& available.contains(NthValue.ordinal()) && !MathUtils.equ(initialValue.getValue() + nthValue.getValue(), 0))
				{
					deriveNthIndexFromSum();
					return true;
				}
				// Quadratic routes. True is returned as soon as deriveNthIndexFromValue has run,
				// and the cell gets a value only if that method finds a positive integer root.
				if (available.contains(Difference.ordinal()) && available.contains(InitialValue.ordinal())
						&& available.contains(Sum.ordinal()))
				{
					deriveNthIndexFromValue(InitialValue);
					return true;
				}
				if (available.contains(Difference.ordinal()) && available.contains(NthValue.ordinal())
						&& available.contains(Sum.ordinal()))
				{
					deriveNthIndexFromValue(NthValue);
					return true;
				}
				break;
			}
			case Difference: {
				// d = (an − a1)/(n − 1), or 0 when a1 = an and the index is unknown.
				if (available.contains(NthValue.ordinal()) && available.contains(InitialValue.ordinal())
						&& (available.contains(NthIndex.ordinal()) || MathUtils.equ(initialValue.getValue(), nthValue.getValue())))
				{
					deriveDifference(NthValue);
					return true;
				}
				if (available.contains(MthValue.ordinal()) && available.contains(InitialValue.ordinal())
						&& (available.contains(MthIndex.ordinal()) || MathUtils.equ(initialValue.getValue(), mthValue.getValue())))
				{
					deriveDifference(MthValue);
					return true;
				}
				// d from two arbitrary terms, as computed in deriveDifferenceFromValues.
				if (available.contains(MthValue.ordinal()) && available.contains(NthValue.ordinal())
						&& (available.contains(MthIndex.ordinal()) && available.contains(NthIndex.ordinal()) || MathUtils.equ(nthValue.getValue(), mthValue.getValue())))
				{
					deriveDifferenceFromValues();
					return true;
				}
				break;
			}
		}

		return false;
	}

	@Override
	public String getName() {
		return title();
	}

	/**
	 * Odszukuje wyraz ciągu.
	 * 
	 * @param o obliczany wyraz
	 */
	public void computeMthValue(SequenceParameter o) {
		// Computes the term at the index paired with o from the other known term: for NthValue, an
		// = am + (n − m)d, and for MthValue the roles swap. The local nth holds the index of the
		// term being computed, and mth holds the index of the known term. Example: am = 10 at m =
		// 4, d = 3, n = 6 gives 10 + 2·3 = 16.
		SequenceParameter indexSym = (o == NthValue) ? NthIndex : MthIndex;
		Numeric nth = getCellContent(indexSym.ordinal()),
				mth = getCellContent((o == NthValue ? MthIndex : NthIndex).ordinal()),
				value = getCellContent((o == NthValue ? MthValue : NthValue).ordinal());

		if (value == null || difference == null) return ;
		// Missing indices are tolerated only for a zero difference; the result is then just a copy
		// of the known term.
		if (mth == null || nth == null) {
			if (!MathUtils.equ(difference.getValue(), 0)) return;
		}
		int oi = o.ordinal();
		// Protocol shared by every derive method: open the target's calculation, add the symbolic
		// formula, list the source cells, add the substituted formula, store the value with
		// setCellContent (which does not notify listeners), add the result line, then close.
		beginCalculation(oi);
		getCalculations(oi).addEntry(new MathEntry(solver.mthValueFromIndexAndDifference(oi)));
		buildCalculations(oi, new int[]{ (o == NthValue ? MthValue : NthValue).ordinal(), Difference.ordinal(), (o == NthValue ? MthIndex : NthIndex).ordinal(),
				(o == NthValue ? NthIndex : MthIndex).ordinal() });
		getCalculations(oi).addEntry(new MathEntry(solver.mthValueFromIndexAndDifferenceWithSubstitutions(oi, value, mth, nth, difference)));
		Numeric t = (mth != null && nth != null)
				? Expression.add(value, Expression.multiply(Expression.add(nth, Expression.multiply(new Rational(-1), mth)), difference))
				: value.clone();
		setCellContent(oi, t);
		getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(oi, t)));
		endCalculation(oi);
	}

	/**
	 * Zwraca wartość w komórce z różnicą ciągu.
	 */
	public Numeric getDifference() {
		return difference;
	}

	/**
	 * Zwraca wartość z komórki wskazywanej przez indeks.
	 */
	@Override
	public Numeric getCellContent(int i) {
		// values()[i] throws ArrayIndexOutOfBoundsException for an ordinal outside the enum; an
		// ordinal with no case below falls through to null.
		SequenceParameter index = SequenceParameter.values()[i];
		switch (index) {
		case InitialValue: return getInitialValue();
		case Difference: return getDifference();
		case Sum: return getSum();
		case NthIndex: return getNthIndex();
		case NthValue: return getNthValue();
		case MthIndex: return getMthIndex();
		case MthValue: return getMthValue();
		case GeneralFormula: return getGeneralFormula();
		}
		return null;
	}

	/**
	 * Zwraca wartość w komórce z wzorem ogólnym ciągu.
	 */
	public Numeric getGeneralFormula() {
		return generalFormula;
	}

	/**
	 * Zwraca wartość w komórce z pierwszym wyrazem ciągu.
	 */
	public Numeric getInitialValue() {
		return initialValue;
	}

	/**
	 * Zwraca wartość w komórce z indeksem m-tego wyrazu ciągu.
	 */
	public Numeric getMthIndex() {
		return mthIndex;
	}

	/**
	 * Umieszcza w komórce wskazywanej przez indeks i oblicza tablice otrzymanego parametru.
	 */
	@Override
	public ErrorLog evaluate(int i, Numeric result) {
		// Stores a user value. The cell is refreshed and replaced, and replaceCell returns the
		// error log. resetSections then clears the derived values. Only if the log has not failed
		// is the field set through its setter, so listeners are notified. Returns the log on
		// failure and null on success.
		SequenceParameter index = SequenceParameter.values()[i];
		refreshCell(i);
		ErrorLog errors = replaceCell(i, result);
		resetSections();

		// On failure the field keeps its previous value, although the derived cells have already
		// been cleared above.
		if (errors.isFailed()) return errors;

		switch (index) {
		case InitialValue: setInitialValue(result); break;
		case Difference: setDifference(result); break;
		case Sum: setSum(result); break;
		case NthIndex: setNthIndex(result); break;
		case NthValue: setNthValue(result); break;
		case MthIndex: setMthIndex(result); break;
		case MthValue: setMthValue(result); break;
		case GeneralFormula: setGeneralFormula(result); break;
		}
		return null;
	}

	/**
	 * Zwraca wartość w komórce z m-tym wyrazem ciągu.
	 */
	public Numeric getMthValue() {
		return mthValue;
	}

	/**
	 * Umieszcza w komórce wskazywanej przez indeks wyrażenie.
	 */
	@Override
	public void setCellContent(int i, Numeric value) {
		// Writes the field directly without notifyCellChanged; the derive methods and
		// resetSections use this, while user edits go through the named setters.
		SequenceParameter index = SequenceParameter.values()[i];
		switch (index) {
		case InitialValue: initialValue = value; break;
		case Difference: difference = value; break;
		case Sum: sum = value; break;
		case NthIndex: nthIndex = value; break;
		case NthValue: nthValue = value; break;
		case MthIndex: mthIndex = value; break;
		case MthValue: mthValue = value; break;
		case GeneralFormula: generalFormula = value; break;
		}
	}

	/**
	 * Zwraca wartość w komórce z indeksem n-tego wyrazu ciągu.
	 */
	public Numeric getNthIndex() {
		return nthIndex;
	}

	/**
	 * Zwraca wartość w komórce z n-tym wyrazem ciągu.
	 */
	public Numeric getNthValue() {
		return nthValue;
	}

	/**
	 * Zwraca wartość w komórce z sumą wyrazów ciągu.
	 */
	public Numeric getSum() {
		return sum;
	}

	/**
	 * Umieszcza wyrażenie w komórce z różnicą ciągu.
	 */
	public void setDifference(Numeric value) {
		// The previous value is kept so notifyCellChanged can report the old and new values
		// together; every setter below follows the same pattern.
		Numeric prev = difference;
		difference = value;
		notifyCellChanged(SequenceParameter.Difference.ordinal(), difference, prev);
	}

	/**
	 * Umieszcza wyrażenie w komórce z wzorem ogólnym ciągu.
	 */
	public void setGeneralFormula(Numeric value) {
		Numeric prev = generalFormula;
		generalFormula = value;
		notifyCellChanged(SequenceParameter.GeneralFormula.ordinal(), generalFormula, prev);
	}

	/**
	 * Umieszcza wyrażenie w komórce z pierwszym wyrazem ciągu.
	 */
	public void setInitialValue(Numeric value) {
		Numeric prev = initialValue;
		initialValue = value;
		notifyCellChanged(SequenceParameter.InitialValue.ordinal(), initialValue, prev);
	}

	/**
	 * Umieszcza wyrażenie w komórce z indeksem m-tego wyrazu ciągu.
	 */
	public void setMthIndex(Numeric value) {
		Numeric prev = mthIndex;
		mthIndex = value;
		notifyCellChanged(SequenceParameter.MthIndex.ordinal(), mthIndex, prev);
	}

	/**
	 * Umieszcza wyrażenie w komórce z m-tym wyrazem ciągu.
	 */
	public void setMthValue(Numeric value) {
		Numeric prev = mthValue;
		mthValue = value;
		notifyCellChanged(SequenceParameter.MthValue.ordinal(), mthValue, prev);
	}

	/**
	 * Umieszcza wyrażenie w komórce z indeksem n-tego wyrazu ciągu.
	 */
	public void setNthIndex(Numeric value) {
		Numeric prev = nthIndex;
		nthIndex = value;
		notifyCellChanged(SequenceParameter.NthIndex.ordinal(), nthIndex, prev);
	}

	/**
	 * Umieszcza wyrażenie w komórce z n-tym wyrazem ciągu.
	 */
	public void setNthValue(Numeric value) {
		Numeric prev = nthValue;
		nthValue = value;
		notifyCellChanged(SequenceParameter.NthValue.ordinal(), nthValue, prev);
	}

	/**
	 * Umieszcza wyrażenie w komórce z sumą wyrazów ciągu.
	 */
	public void setSum(Numeric value) {
		Numeric prev = sum;
		sum = value;
		notifyCellChanged(SequenceParameter.Sum.ordinal(), sum, prev);
	}

	@Override
	public boolean isValid() {
		// True only when both term values and both indices were entered by the user;
		// recalculateAll requires this in TwoNumbers mode before it solves the linear system.
		return inputs.contains(SequenceParameter.MthIndex.ordinal())
				&& inputs.contains(SequenceParameter.MthValue.ordinal())
				&& inputs.contains(SequenceParameter.NthValue.ordinal())
				&& inputs.contains(SequenceParameter.NthIndex.ordinal());
	}

	@Override
	public void clear() {
		// Empties every field before the base class clears its own state.
		initialValue = difference = sum = nthIndex = nthValue = mthIndex = mthValue = generalFormula = null;
		super.clear();
	}

	/**
	 * Analizuje zawartość komórek i wyznacza możliwe do wykonania obliczenia.
	 */
	@Override
	protected void recalculateAll() {
		// Recomputes every derived cell from the inputs, pass after pass, until a pass derives
		// nothing.
		onReset();

		// In TwoNumbers mode nothing is derived until all four index and term inputs exist. Then
		// a1 and d are marked as outputs, so the loop below can build on them.
		if (type == SequenceType.TwoNumbers) {
			if (!isValid())
				return;
			initTwoNumbers();
			outputs.add(InitialValue.ordinal());
			outputs.add(Difference.ordinal());
		}

		// all holds the known cells and grows only at the end of each pass, so a cell derived in
		// one pass can feed others in the next. Example: with a1, an and n given, the first pass
		// derives d and S, and the general formula, which needs d, follows in the second.
		// canDerive refuses anything already in all, so each cell is derived at most once and the
		// loop runs at most nine passes. Duplicates from repeated addAll are harmless, since all
		// is only queried with contains.
		ArrayList<Integer> all = (ArrayList<Integer>) inputs.clone();
		all.addAll( (ArrayList<Integer>) outputs.clone());
		boolean addedAny;

		do {
			addedAny = false;
			if (canDerive(InitialValue, all)) {
				outputs.add(InitialValue.ordinal());
				addedAny = true;
			}
			if (canDerive(Difference, all)) {
				outputs.add(Difference.ordinal());
				addedAny = true;
			}
			if (canDerive(Sum, all)) {
				outputs.add(Sum.ordinal());
				addedAny = true;
			}
			if (canDerive(NthIndex, all)) {
				outputs.add(NthIndex.ordinal());
				addedAny = true;
			}
			if (canDerive(NthValue, all)) {
				outputs.add(NthValue.ordinal());
				addedAny = true;
			}
			if (canDerive(MthIndex, all)) {
				outputs.add(MthIndex.ordinal());
				addedAny = true;
			}
			if (canDerive(MthValue, all)) {
				outputs.add(MthValue.ordinal());
				addedAny = true;
			}
			if (canDerive(GeneralFormula, all)) {
				outputs.add(GeneralFormula.ordinal());
				addedAny = true;
			}
			all.addAll((ArrayList<Integer>) outputs.clone());
		} while (addedAny);
	}

	/**
	 * Sprawdza zawartość komórki wskazywanej przez indeks.
	 * @param i indeks komórki
	 * @param input wyrażenie
 	 * @return log komunikatów
	 */
	@Override
	protected ErrorLog computeResult(int i, Numeric input) {
		// Validates a candidate value for cell i against the other filled cells without storing
		// it. Each applicable check narrows bounds, but only on the side the value actually
		// breaks, and adds an error when the implied number of terms is not an integer of at least
		// 2. A null input yields an empty log, and a non-finite value fails at once.
		SequenceParameter index = SequenceParameter.values()[i];
		ErrorLog errors = new ErrorLog(i, cells.termLabels(i));
		QuadraticFunction calc;
		double v, v2, value;

		if (input == null) return errors;
		Bounds bounds = new Bounds(input.getValue());

		if (MathUtils.isNonFinite(bounds.getValue())) {
			errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return errors;
		}

		switch (index) {
			case Difference: {
				if (initialValue != null && nthValue != null) {
					// np. na a(2) = 3 i a(1) = 7 to niemożliwe jest aby r > 0, bo dochodzi do contradiction
					v = nthValue.getValue() - initialValue.getValue();
					// With n ≥ 2, d has the sign of an − a1 and |d| ≤ |an − a1|. So for v = an −
					// a1 < 0 the value is held within [v, 0), and otherwise within (0, v].
					if (v < 0) {
						if (bounds.getValue() < v && bounds.getMin() < v) { bounds.setMin(v); bounds.setMinExclusive(false); }
						if (MathUtils.greaterOrEqual(bounds.getValue(), 0) && MathUtils.greaterOrEqual(bounds.getMax(), 0)) { bounds.setMax(0); bounds.setMaxExclusive(true); }
					}
					else {
						if (bounds.getValue() > v && bounds.getMax() > v){ bounds.setMax(v); bounds.setMaxExclusive(false); }
						if (MathUtils.lessOrEqual(bounds.getValue(), 0) && MathUtils.lessOrEqual(bounds.getMin(), 0)) { bounds.setMin(0); bounds.setMinExclusive(true); }
					}
					// The implied count is n = (an − a1)/d + 1. Example: a1 = 1, an = 7; d = 2
					// gives n = 4 and is accepted, while d = 4 gives 2.5 and is rejected.
					v = (nthValue.getValue() - initialValue.getValue()) / bounds.getValue() + 1;
					if (v < 2 || !MathUtils.isInteger(v))
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
				}
				if (initialValue != null && mthValue != null) {
					v = mthValue.getValue() - initialValue.getValue();
					if (v < 0) {
						if (bounds.getValue() < v && bounds.getMin() < v) { bounds.setMin(v); bounds.setMinExclusive(false); }
						if (MathUtils.greaterOrEqual(bounds.getValue(), 0) && MathUtils.greaterOrEqual(bounds.getMax(), 0)) { bounds.setMax(0); bounds.setMaxExclusive(true); }
					}
					else {
						if (bounds.getValue() > v && bounds.getMax() > v){ bounds.setMax(v); bounds.setMaxExclusive(false); }
						if (MathUtils.lessOrEqual(bounds.getValue(), 0) && MathUtils.lessOrEqual(bounds.getMin(), 0)) { bounds.setMin(0); bounds.setMinExclusive(true); }
					}
					v = (mthValue.getValue() - initialValue.getValue()) / bounds.getValue() + 1;
					if (v < 2 || !MathUtils.isInteger(v))
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
				}
				if (sum != null && nthValue != null) {
					// With S and an known, the candidate d must give the quadratic in n a positive
					// integer root; Difference is not InitialValue, so the an form is used.
					calc = createFormulaWith(NthIndex.ordinal(), index, nthValue, input, sum);
					if (!hasValidRoot(calc))
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
				}
				break;
			}
			case InitialValue: {
				if (sum != null && nthValue != null) {
					// S = n(a1 + an)/2 with n > 0 means a1 + an has the sign of S, so a1 < −an for
					// negative S and a1 > −an otherwise. The implied n is 2S/(an + a1): with S =
					// 16 and an = 7, a1 = 1 is accepted (n = 4) and a1 = 3 is rejected (n = 3.2).
					v = -nthValue.getValue();
					if (sum.getValue() < 0) {
						if (MathUtils.greaterOrEqual(bounds.getValue(), v) && MathUtils.greaterOrEqual(bounds.getMax(), v)) { bounds.setMax(v); bounds.setMaxExclusive(true); }
					} else {
						if (MathUtils.lessOrEqual(bounds.getValue(), v) && MathUtils.lessOrEqual(bounds.getMin(), v)) { bounds.setMin(v); bounds.setMinExclusive(true); }
					}
					v = 2 * sum.getValue() / (nthValue.getValue() + bounds.getValue());
					if (v < 2 || !MathUtils.isInteger(v)) {
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
					}
				}
				if (difference != null && nthValue != null) {
					// a1 = an − (n − 1)d with n ≥ 2 puts a1 at or beyond an − d: at most an − d
					// for d ≥ 0, and at least an − d for d < 0. Example: an = 7, d = 2 requires a1
					// ≤ 5, and a1 = 1 gives n = (7 − 1)/2 + 1 = 4.
					v = nthValue.getValue() - difference.getValue();
					if (difference.getValue() < 0) {
						if (bounds.getValue() < v && bounds.getMin() < v) { bounds.setMin(v); bounds.setMinExclusive(false); }
					} else {
						if (bounds.getValue() > v && bounds.getMax() > v) { bounds.setMax(v); bounds.setMaxExclusive(false); }
					}
					v = (nthValue.getValue() - bounds.getValue()) / difference.getValue() + 1;
					if (v < 2 || !MathUtils.isInteger(v)) {
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
					}
				}
				if (difference != null && mthValue != null) {
					v = mthValue.getValue() - difference.getValue();
					if (difference.getValue() < 0) {
						if (bounds.getValue() < v && bounds.getMin() < v) { bounds.setMin(v); bounds.setMinExclusive(false); }
					} else {
						if (bounds.getValue() > v && bounds.getMax() > v) { bounds.setMax(v); bounds.setMaxExclusive(false); }
					}
					v = (mthValue.getValue() - bounds.getValue()) / difference.getValue() + 1;
					if (v < 2 || !MathUtils.isInteger(v)) {
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
					}
				}
				if (difference != null && sum != null) {
					// With d = 0 every term equals a1, so a1 = 0 cannot produce a non-zero sum.
					if (MathUtils.equ(difference.getValue(), 0) && !MathUtils.equ(sum.getValue(), 0) && MathUtils.equ(bounds.getValue(), 0))
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
					// createFormula takes d and S from the fields, and both hold values in this
					// branch.
					calc = createFormula(NthIndex.ordinal(), index, input);
					if (!hasValidRoot(calc))
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
				}
				break;
			}
			case Sum: {
				if (nthValue != null && initialValue != null) {
					// With v = a1 + an and n ≥ 2, S = n·v/2 is at least v when v ≥ 0 and at most v
					// when v < 0. The implied n = 2S/v must be an integer ≥ 2, e.g. a1 = 1, an =
					// 7, S = 16 gives n = 4.
					v = nthValue.getValue() + initialValue.getValue();
					if (v < 0) {
						if (bounds.getValue() > v && bounds.getMax() > v) { bounds.setMax(v); bounds.setMaxExclusive(false); }
					} else {
						if (bounds.getValue() < v && bounds.getMin() < v) { bounds.setMin(v); bounds.setMinExclusive(false); }
					}
					v2 = bounds.getValue() * 2 / v;
					if (v2 < 2 || !MathUtils.isInteger(v2)) {
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
					}
				}
				// Sum is passed as p, so the quadratic uses the an form with the candidate as S.
				if (difference != null && nthValue != null
						&& !hasValidRoot(createFormulaWith(NthIndex.ordinal(), index, nthValue, difference, input))) {
					errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
				}
				break;
			}
			case NthValue: {
				if (sum != null && initialValue != null) {
					// Mirror of the InitialValue check: a1 + an must share the sign of S, and n =
					// 2S/(a1 + an) must be an integer ≥ 2.
					v = -initialValue.getValue();
					if (sum.getValue() < 0) {
						if (MathUtils.greaterOrEqual(bounds.getValue(), v) && MathUtils.greaterOrEqual(bounds.getMax(), v)) { bounds.setMax(v); bounds.setMaxExclusive(true); }
					} else {
						if (MathUtils.lessOrEqual(bounds.getValue(), v) && MathUtils.lessOrEqual(bounds.getMin(), v)) { bounds.setMin(v); bounds.setMinExclusive(true); }
					}
					v2 = sum.getValue() * 2 / (initialValue.getValue() + bounds.getValue());
					if (v2 < 2 || !MathUtils.isInteger(v2)) {
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
					}
				}
				if (difference != null && initialValue != null) {
					// an = a1 + (n − 1)d with n ≥ 2 lies at or beyond a1 + d in the direction of
					// d, and the implied n = (an − a1)/d + 1 must be an integer ≥ 2. Example: a1 =
					// 3, d = 2 accepts an = 11 (n = 5) and rejects an = 10 (n = 4.5).
					v = initialValue.getValue() + difference.getValue();
					if (difference.getValue() < 0) {
						if (bounds.getValue() > v && bounds.getMax() > v) { bounds.setMax(v); bounds.setMaxExclusive(false); }
					} else {
						if (bounds.getValue() < v && bounds.getMin() < v) { bounds.setMin(v); bounds.setMinExclusive(false); }
					}
					v2 = (bounds.getValue() - initialValue.getValue()) / difference.getValue() + 1;
					if (v2 < 2 || !MathUtils.isInteger(v2)) {
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
					}
				}
				if (difference != null && sum != null) {
					if (MathUtils.equ(difference.getValue(), 0) && !MathUtils.equ(sum.getValue(), 0) && MathUtils.equ(bounds.getValue(), 0))
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
					if (!hasValidRoot(createFormula(NthIndex.ordinal(), index, input)))
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
				}
				break;
			}
			case MthValue: {
				if (difference != null && initialValue != null) {
					// Same check as for NthValue; here only the first term and the difference
					// constrain am.
					v = initialValue.getValue() + difference.getValue();
					if (difference.getValue() < 0) {
						if (bounds.getValue() > v && bounds.getMax() > v) { bounds.setMax(v); bounds.setMaxExclusive(false); }
					} else {
						if (bounds.getValue() < v && bounds.getMin() < v) { bounds.setMin(v); bounds.setMinExclusive(false); }
					}
					v2 = (bounds.getValue() - initialValue.getValue()) / difference.getValue() + 1;
					if (v2 < 2 || !MathUtils.isInteger(v2)) {
						errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
					}
				}
				break;
			}
			case NthIndex:
			case MthIndex: {
				// Each index must be a natural number greater than 1, so a one-term sequence is
				// rejected; the message is formatted with 2 − 1.
				if (bounds.getValue() < 2 || !MathUtils.isInteger(bounds.getValue())) {
					errors.addMessage(new Message(Message.Severity.Error, String.format(
							Translator.translate("Wartość musi być liczbą naturalną większą od %s"), 2 - 1)));
				}
				
				// The two indices must differ; equal indices would make the two-term linear
				// system, and the denominator in deriveDifferenceFromValues, degenerate.
				Numeric other = (index == NthIndex) ? mthIndex : nthIndex;
				if (other != null) {
					value = other.getValue();
					if (MathUtils.equ(bounds.getValue(), value)) {
						errors.addMessage(new Message(Message.Severity.Error, String.format(
								Translator.translate("Wartość musi być liczbą naturalną różną od %s"), value)));
					}
				}
				break;
			}
		}

		// checkRange turns the narrowed bounds into messages; a side not narrowed above keeps the
		// limit Bounds set from the value.
		checkRange(errors, bounds.getMin(), bounds.isMinExclusive(), bounds.getMax(), bounds.isMaxExclusive());
		return errors;
	}

	/**
	 * Zwraca czy równanie ma odpowiedni pierwiastek
	 */
	private boolean hasValidRoot(QuadraticFunction calc) {
		// A root qualifies only if it is a positive integer, since it stands for a term count.
		// With a zero discriminant only the first root is read, with two roots either may qualify,
		// and a negative discriminant never qualifies.
		double v;

		if (!calc.isDiscriminantNegative()) {
			if (calc.isDiscriminantZero()) {
				v = calc.getRoot1().getValue();
				if (v > 0 && MathUtils.isInteger(v))
					return true;
			} else {
				v = calc.getRoot1().getValue();
				if (v > 0 && MathUtils.isInteger(v))
					return true;
				v = calc.getRoot2().getValue();
				if (v > 0 && MathUtils.isInteger(v))
					return true;
			}
		}
		return false;
	}

	@Override
	public ArrayList<MathDocument> getSectionList() {
		// Builds the reference sheet, independent of cell contents: the basic formulas (sum,
		// general term, one term from another) and their supplementary rearrangements. The
		// NthValue and NthIndex ordinals choose which labels the formulas are written with.
		ArrayList<MathDocument> groups = new ArrayList<>();
		MathDocument doc;

		doc = new MathDocument();
		doc.setTitle(Translator.translate("Wzory podstawowe"));
		doc.appendEntry(new MathEntry(solver.sumFromInitialAndNthValue(), 1));
		int index = NthValue.ordinal();
		doc.appendEntry(new MathEntry(solver.differenceFromMthValue(index)));
		doc.appendEntry(new MathEntry(solver.mthValueFromIndexAndDifference(index)));
		groups.add(doc);

		doc = new MathDocument();
		doc.setTitle(Translator.translate("Wzory uzupełniające"));
		doc.appendEntry(new MathEntry(solver.nthValueFromSum(InitialValue.ordinal())));
		doc.appendEntry(new MathEntry(solver.nthValueFromSum(index)));
		doc.appendEntry(new MathEntry(solver.nthIndexFromSum(), 1));
		doc.appendEntry(new MathEntry(solver.initialValueFromNthValue(index)));
		doc.appendEntry(new MathEntry(solver.differenceFromNthValue(index)));
		int nth = SequenceParameter.NthIndex.ordinal();
		doc.appendEntry(new MathEntry(solver.differenceFromNthIndex(nth)));
		doc.appendEntry(new MathEntry(solver.nthIndexFromDifference(nth)));
		groups.add(doc);

		return groups;
	}

/**
 * Wylicza różnicę ciągu
 */
public void deriveDifference(SequenceParameter o) {
	// d = (an − a1)/(n − 1) for the term o (NthValue or MthValue) and its index. Without the index
	// it runs only when a1 = an, giving d = 0. Example: a1 = 3 and a5 = 11 give (11 − 3)/(5 − 1) =
	// 2.
	Numeric initial = getCellContent(SequenceParameter.InitialValue.ordinal()),
			nth = getCellContent(o.ordinal()),
			mth = getCellContent((o == SequenceParameter.NthValue ? SequenceParameter.NthIndex : SequenceParameter.MthIndex).ordinal());

	if (nth == null || initial == null) return ;
	if (mth == null && !MathUtils.equ(initial.getValue(), nth.getValue())) return;
	int oi = SequenceParameter.Difference.ordinal();
	beginCalculation(oi);
	getCalculations(oi).addEntry(new MathEntry(solver.differenceFromNthValue(o.ordinal())));
	buildCalculations(oi, new int[]{ SequenceParameter.InitialValue.ordinal(), o.ordinal(), (o == SequenceParameter.NthValue ? SequenceParameter.NthIndex : SequenceParameter.MthIndex).ordinal() });
	getCalculations(oi).addEntry(new MathEntry(solver.differenceFromNthValueWithSubstitutions(o.ordinal(), nth, initial, mth)));
	Numeric t;
	if (mth == null) { t = new Rational(0); }
	else {
		t = new Expression(Expression.add(nth, Expression.multiply(new Rational(-1), initial)), Expression.Operator.Division);
		Numeric denom = Expression.add(mth, new Rational(-1));
		((Expression)t).setRightOperand(denom);
		((Expression)t).simplify();
	}
	setCellContent(oi, t);
	getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(oi, t)));
	endCalculation(oi);
}

/**
 * Wylicza różnicę ciągu na podstawie dwóch jego wyrazów
 */
public void deriveDifferenceFromValues() {
	// d = (ap − aq)/(p − q) from two terms; without both indices only equal terms are accepted,
	// and they give d = 0.
	Numeric nth = nthValue, mth = mthValue;
	if (nth == null || mth == null) return ;
	if ((nthIndex == null || mthIndex == null) && !MathUtils.equ(nth.getValue(), mth.getValue()))
		return;

	int oi = Difference.ordinal();
	beginCalculation(oi);

	// The term with the larger index becomes the minuend, so the denominator is positive; NthIndex
	// is kept on a tie or when an index is missing. Example: a2 = 5 and a6 = 17 give p = 6, q = 2,
	// d = 12/4 = 3.
	SequenceParameter p1 = NthIndex;
	if (nthIndex != null && mthIndex != null && !MathUtils.greaterOrEqual(nthIndex.getValue(), mthIndex.getValue())) {
		p1 = MthIndex;
	}
	SequenceParameter val = (p1 == NthIndex) ? NthValue : MthValue;
	Numeric mth2 = (p1 == NthIndex) ? mthIndex : nthIndex,
			mthI2 = (p1 == NthIndex) ? mthValue : nthValue,
			t1 = getCellContent(val.ordinal()),
			t2 = getCellContent(p1.ordinal()), t;

	getCalculations(oi).addEntry(new MathEntry(solver.mthValueFromIndexAndDifference(val.ordinal())));
	getCalculations(oi).addEntry(new MathEntry(solver.differenceFromNthIndex(p1.ordinal())));
	buildCalculations(oi, new int[]{ NthValue.ordinal(), NthIndex.ordinal(), MthValue.ordinal(), MthIndex.ordinal() });
	getCalculations(oi).addEntry(new MathEntry(solver.differenceFromIndexAndValues(p1.ordinal(), t1, t2, mthI2, mth2)));

	if (nthIndex == null || mthIndex == null) {
		t = new Rational(0);
	}
	else {
		t = new Expression(Expression.add(t1, Expression.multiply(new Rational(-1), mthI2)), Expression.Operator.Division);
		Numeric t3 = Expression.add(t2, Expression.multiply(new Rational(-1), mth2));
		((Expression)t).setRightOperand(t3);
		((Expression)t).simplify();
	}
	setCellContent(oi, t);
	getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(oi, t)));
	endCalculation(oi);
}

	/**
	 * Wyznacza wzór ogólny ciągu
	 */
	public void deriveGeneralFormula() {
		// Writes the general term as n·d + (a1 − d), the expanded form of a1 + (n − 1)d, with n
		// symbolic. Example: a1 = 3, d = 2 gives 2n + 1.
		Numeric initial = initialValue, diff = difference;
		if (initial == null || diff == null) return;

		int oi = SequenceParameter.GeneralFormula.ordinal();
		beginCalculation(oi);
		getCalculations(oi).addEntry(new MathEntry(solver.differenceFromMthValue(NthValue.ordinal())));
		buildCalculations(oi, new int[] { InitialValue.ordinal(), Difference.ordinal() });
		getCalculations(oi).addEntry(new MathEntry(solver.differenceFromMthValueWithSubstitutions(NthValue.ordinal(), initial, null, diff)));
		Expression t = new Expression(Expression.multiply(new Variable("n"), diff), Expression.Operator.Addition);
		Numeric rest = Expression.add(initial, Expression.multiply(new Rational(-1), diff));
		t.setRightOperand(rest);
		t.normalize();
		setCellContent(oi, t);
		getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(NthValue.ordinal(), t)));
		endCalculation(oi);
	}

/**	Wylicza indeks naturalny na podstawie dwóch wartości i różnicy ciągu
*/
public void deriveIndexFromValues(SequenceParameter o) {
	// n = (an − a1)/d + 1, using the term paired with o (NthValue for NthIndex, MthValue for
	// MthIndex); canDerive calls this only for non-zero d. Example: a1 = 3, an = 15, d = 4 gives
	// 12/4 + 1 = 4. The 1 is added after the quotient is simplified.
	SequenceParameter with = (o == NthIndex) ? NthValue : MthValue;
	Numeric nth = getCellContent(with.ordinal());
	if (difference == null || initialValue == null || nth == null) return;

	int oi = o.ordinal();
	beginCalculation(oi);
	getCalculations(oi).addEntry(new MathEntry(solver.nthIndexFromDifference(oi)));
	buildCalculations(oi, new int[] { InitialValue.ordinal(), with.ordinal(), Difference.ordinal() });
	getCalculations(oi).addEntry(new MathEntry(solver.nthIndexFromDifferenceWithSubstitutions(oi, nth, initialValue, difference)));
	Expression result = new Expression(Expression.add(nth, Expression.multiply(new Rational(-1), initialValue)), Expression.Operator.Division);
	result.setRightOperand(difference.clone());
	result.simplify();
	Numeric result2 = Expression.add(result, new Rational(1));
	setCellContent(oi, result2);
	getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(oi, result2)));
	endCalculation(oi);
}

/**
 * Wylicza pierwszy wyraz ciągu ze wzoru ogólnego
 */
public void deriveInitialValue(SequenceParameter o) {
	// a1 = an − (n − 1)d, written as an + (n − 1)(−d); with no index it runs only for d = 0 and
	// copies the term. Example: a5 = 11, d = 2 gives 11 − 4·2 = 3.
	Numeric nth = getCellContent(o.ordinal()),
			nthI = getCellContent((o == SequenceParameter.NthValue ? SequenceParameter.NthIndex : SequenceParameter.MthIndex).ordinal());

	if (nth == null) return ;
	// && binds tighter than ||, so this returns when d is missing, or when the index is missing
	// and d is non-zero.
	if (difference == null || nthI == null && !MathUtils.equ(difference.getValue(), 0)) return;

	int oi = SequenceParameter.InitialValue.ordinal();
	beginCalculation(oi);
	getCalculations(oi).addEntry(new MathEntry(solver.initialValueFromNthValue(o.ordinal())));
	buildCalculations(oi, new int[]{ o.ordinal(), Difference.ordinal(), (o == SequenceParameter.NthValue ? SequenceParameter.NthIndex : SequenceParameter.MthIndex).ordinal() });
	getCalculations(oi).addEntry(new MathEntry(solver.initialValueFromNthValueWithSubstitutions(o.ordinal(), nth, nthI, difference)));
	Numeric t;
	if (nthI == null) { t = nth.clone(); }
	else {
		t = Expression.add(nth, Expression.multiply(Expression.add(nthI, new Rational(-1)), Expression.multiply(difference, new Rational(-1))));
	}
	setCellContent(oi, t);
	getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(oi, t)));
	endCalculation(oi);
}

/**
 * Wylicza liczbę wyrazów na podstawie sumy, pierwszego i n-tego wyrazu
 */
public void deriveNthIndexFromSum() {
	// n = 2S/(a1 + an), e.g. S = 16, a1 = 1, an = 7 gives 32/8 = 4; canDerive calls this only when
	// a1 + an is non-zero.
	if (sum == null || initialValue == null || nthValue == null) return ;

	int oi = SequenceParameter.NthIndex.ordinal();
	beginCalculation(oi);
	getCalculations(oi).addEntry(new MathEntry(solver.nthIndexFromSum()));
	buildCalculations(oi, new int[]{ Sum.ordinal(), InitialValue.ordinal(), NthValue.ordinal() });
	getCalculations(oi).addEntry(new MathEntry(solver.nthIndexFromSumWithSubstitutions(sum, initialValue, nthValue)));
	Expression t = new Expression(Expression.multiply(sum, new Rational(2)), Expression.Operator.Division);
	t.setRightOperand(Expression.add(initialValue, nthValue));
	t.simplify();
	setCellContent(oi, t);
	getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(oi, t)));
	endCalculation(oi);
}

/**
 * Wylicza liczbę wyrazów z sumy, różnicy i jednego wyrazu (równanie kwadratowe)
 */
public void deriveNthIndexFromValue(SequenceParameter from) {
	// Finds n from S, d and one end term; from is InitialValue or NthValue, which selects the
	// matching form in createFormula.
	Numeric nth = getCellContent(from.ordinal());
	if (difference == null || nth == null || sum == null) return ;

	int oi = SequenceParameter.NthIndex.ordinal();
	beginCalculation(oi);
	getCalculations(oi).addEntry(new MathEntry(solver.nthValueFromIndex(from.ordinal())));
	buildCalculations(oi, new int[]{ Sum.ordinal(), from.ordinal(), Difference.ordinal() });
	getCalculations(oi).addEntry(new MathEntry(solver.sumFromIndexAndDifference(from.ordinal(), nth, difference, null, sum)));
	Numeric result = null;
	double v;
	// With d = 0 every term equals the given one, so n = S/term. A zero term leaves n
	// undetermined: the calculation then records 0 = 0 and a no-solution line, and no value is
	// stored.
	if (MathUtils.equ(difference.getValue(), 0)) {
		if (!MathUtils.equ(nth.getValue(), 0)) {
			Expression q = new Expression(sum.clone(), Expression.Operator.Division);
			result = q;
			q.setRightOperand(nth.clone());
			result.simplify();
		}
		else {
			// różnica i wyraz równe 0: brak rozwiązań (suma != 0) lub dowolne n (suma = 0)
			getCalculations(oi).addEntry(new MathEntry(solver.equality(new String[]{ "0" }, new String[]{ "0" })));
			getCalculations(oi).addEntry(new MathEntry(new String[]{ Translator.translate("Brak") }));
		}
	} else {
		// Otherwise the quadratic in n is solved, and its zero form, discriminant and root steps
		// are appended to this calculation. The first root that is a positive integer becomes n;
		// for a1 = 1, d = 2, S = 16 the roots are ±4 and 4 is taken. If no root qualifies, result
		// stays null and the cell stays empty, but the calculation is still closed.
		QuadraticFunction eval = createFormula(oi, from, nth);
		getCalculations(oi).addEntry(eval.buildZeroEquation());
		appendCalculationsUpTo(oi, eval.getCalculationsAndClear(ParabolaPart.Discriminant.ordinal(), true), 0);
		appendCalculationsUpTo(oi, eval.getCalculationsAndClear(ParabolaPart.DiscriminantSquareRoot.ordinal(), true), 0);
		if (!eval.isDiscriminantNegative()) {
			if (eval.isDiscriminantZero()) {
				v = eval.getRoot1().getValue();
				if (v > 0 && MathUtils.isInteger(v)) {
					result = eval.getRoot1();
					appendCalculationsUpTo(oi, eval.getCalculationsAndClear(ParabolaPart.Root0.ordinal(), true), 0);
				}
			} else {
				appendCalculationsUpTo(oi, eval.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
				appendCalculationsUpTo(oi, eval.getCalculationsAndClear(ParabolaPart.Root2.ordinal(), true), 0);
				v = eval.getRoot1().getValue();
				if (v > 0 && MathUtils.isInteger(v)) {
					result = eval.getRoot1();
				} else {
					v = eval.getRoot2().getValue();
					if (v > 0 && MathUtils.isInteger(v)) {
						result = eval.getRoot2();
					}
				}
			}
		} else {
			// For a negative discriminant only the Root1 steps are appended, and no value is
			// chosen.
			appendCalculationsUpTo(oi, eval.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
		}
	}
	if (result != null) {
		setCellContent(oi, result);
		// Unlike the other derive methods, this result line is shown in bold.
		getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(oi, result), 0, 0, TextStyle.NormalBold));
	}
	endCalculation(oi);
}

/**
 * Wylicza sumę ciągu
 */
public void deriveSum() {
	// S = (a1 + an)/2 · n; without n it is accepted only when a1 + an = 0, giving 0. Example: a1 =
	// 1, an = 7, n = 4 gives 4 · 4 = 16.
	Numeric initial = getCellContent(SequenceParameter.InitialValue.ordinal()),
			nth = getCellContent(SequenceParameter.NthValue.ordinal()),
			nthI = getCellContent(SequenceParameter.NthIndex.ordinal());

	if (nth == null || initial == null) return ;
	if (nthI == null && !MathUtils.equ(initial.getValue() + nth.getValue(), 0)) return;
	int oi = SequenceParameter.Sum.ordinal();
	beginCalculation(oi);
	getCalculations(oi).addEntry(new MathEntry(solver.sumFromInitialAndNthValue()));
	buildCalculations(oi, new int[]{ InitialValue.ordinal(), NthValue.ordinal(), NthIndex.ordinal() });
	getCalculations(oi).addEntry(new MathEntry(solver.sumFromInitialAndNthValueWithSubstitutions(initial, nth, nthI)));
	Numeric t;
	if (nthI == null) { t = new Rational(0); }
	else t = Expression.multiply(Expression.multiply(Expression.add(initial, nth), new Rational(1, 2)), nthI);
	setCellContent(oi, t);
	getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(oi, t)));
	endCalculation(oi);
}

/**
 * Wylicza pierwszy lub n-ty wyraz ciągu na podstawie sumy
 */
public void deriveNthValueFromSum(SequenceParameter o) {
	// Computes either end term from the other as 2S/n − other, e.g. S = 16, n = 4, a1 = 1 gives an
	// = 8 − 1 = 7. Without n only S = 0 is accepted, and the term is then minus the other.
	SequenceParameter other = (o == SequenceParameter.InitialValue) ? SequenceParameter.NthValue : SequenceParameter.InitialValue;
	Numeric value = getCellContent(other.ordinal());
	if (sum == null || value == null) return ;
	if (nthIndex == null && !MathUtils.equ(sum.getValue(), 0)) return;

	int oi = o.ordinal();
	beginCalculation(oi);
	getCalculations(oi).addEntry(new MathEntry(solver.nthValueFromSum(oi)));
	buildCalculations(oi, new int[]{ Sum.ordinal(), other.ordinal(), NthIndex.ordinal() });
	getCalculations(oi).addEntry(new MathEntry(solver.nthValueFromSumWithSubstitutions(oi, sum, value, nthIndex)));
	Numeric result;

	if (nthIndex == null) { result = Expression.multiply(value, new Rational(-1)); }
	else {
		Expression q = new Expression(Expression.multiply(sum, new Rational(2)), Expression.Operator.Division);
		q.setRightOperand(nthIndex.clone());
		q.simplify();
		result = Expression.add(q, Expression.multiply(value, new Rational(-1)));
	}
	setCellContent(oi, result);
	getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(oi, result)));
	endCalculation(oi);
}

/**
 * Czyści komórki wyjściowe i oznacza komórkę wzoru ogólnego
 */
@Override
public void resetSections() {
	// Only derived cells are nulled, so user inputs survive a reset; this happens while outputs
	// still lists them, before the base reset runs.
	for (Integer o: outputs) {
		setCellContent(o, null);
	}
	super.resetSections();
	// Re-applied after every base reset, whatever the sequence type.
	setCellMarked(SequenceParameter.GeneralFormula.ordinal(), true);
}

/**
 * Wylicza pierwszy lub n-ty wyraz ciągu z sumy i różnicy
 */
public void deriveTermFromSumDifference(SequenceParameter p) {
	// From S = n(2a1 + (n − 1)d)/2: a1 = S/n − (n − 1)d/2 and an = S/n + (n − 1)d/2. Example: S =
	// 16, n = 4, d = 2 gives S/n = 4, so a1 = 4 − 3 = 1 and an = 4 + 3 = 7. Without n only S = 0
	// with d = 0 is accepted, giving 0.
	if (sum == null || difference == null ||
			(!MathUtils.equ(sum.getValue(), 0) || !MathUtils.equ(difference.getValue(), 0)) && nthIndex == null)
		return;

	int oi = p.ordinal();
	beginCalculation(oi);
	getCalculations(oi).addEntry(new MathEntry(solver.sumFromInitialAndNthValue()));
	getCalculations(oi).addEntry(new MathEntry(solver.nthValueFromIndex(oi)));
	getCalculations(oi).addEntry(new MathEntry(solver.mthValueFromNthValue(oi)));
	buildCalculations(oi, new int[]{ Sum.ordinal(), Difference.ordinal(), NthIndex.ordinal() });
	getCalculations(oi).addEntry(new MathEntry(solver.mthValueFromNthValueWithSubstitutions(oi, sum, difference, nthIndex)));
	Numeric t;

	if (nthIndex == null) { t = new Rational(0); }
	else {
		Expression quotient = new Expression(sum.clone(), Expression.Operator.Division);
		quotient.setRightOperand(nthIndex.clone());
		quotient.simplify();
		// Only InitialValue subtracts the half steps; any other p is treated as the last term.
		if (oi == InitialValue.ordinal()) {
			t = Expression.add(quotient, Expression.multiply(Expression.add(nthIndex, new Rational(-1)), Expression.multiply(difference, new Rational(-1, 2))));
		}
		else {
			t = Expression.add(quotient, Expression.multiply(Expression.add(nthIndex, new Rational(-1)), Expression.multiply(difference, new Rational(1, 2))));
		}
	}
	setCellContent(oi, t);
	getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(oi, t)));
	endCalculation(oi);
}

/**
 * Wylicza wyraz ciągu ze wzoru ogólnego
 */
public void deriveValueFromGeneral(SequenceParameter o) {
	// an = a1 + (n − 1)d at the index paired with o; without that index only d = 0 is accepted,
	// and the term then equals a1. Example: a1 = 3, d = 2, n = 5 gives 3 + 4·2 = 11.
	SequenceParameter indexSym = (o == NthValue) ? NthIndex : MthIndex;
	Numeric index = getCellContent(indexSym.ordinal());

	if (initialValue == null) return ;
	if (difference == null || index == null && !MathUtils.equ(difference.getValue(), 0)) return;
	int oi = o.ordinal();
	beginCalculation(oi);
	getCalculations(oi).addEntry(new MathEntry(solver.differenceFromMthValue(oi)));
	buildCalculations(oi, new int[]{ InitialValue.ordinal(), Difference.ordinal(), indexSym.ordinal() });
	getCalculations(oi).addEntry(new MathEntry(solver.differenceFromMthValueWithSubstitutions(oi, initialValue, index, difference)));
	Numeric t;
	if (index == null) { t = initialValue.clone(); }
	else {
		t = Expression.add(initialValue, Expression.multiply(Expression.add(index, new Rational(-1)), difference));
	}
	setCellContent(oi, t);
	getCalculations(oi).addEntry(new MathEntry(solver.resultFormula(oi, t)));
	endCalculation(oi);
}

	/**
	 * Tworzy ciąg arytmetyczny z innymi definicjami parametrów
	 */
	public ArithmeticSequence(SequenceType type, TermTable data, LinkedHashMap<Integer, String> labels)
	{
		// cells and labels are base-class state, and the solver is built from the same table and
		// labels, so the formulas and the cells use the same term labels.
		cells = data;
		this.labels = labels;
		solver = new ArithmeticFormulas(data, labels);
		this.type = type;

		// TwoNumbers leaves visible only the two indices and two terms that isValid requires.
		// Standard marks the general-formula cell, which resetSections also does after every
		// reset.
		switch (type) {
			case TwoNumbers:
				setCellHidden(InitialValue.ordinal(), true);
				setCellHidden(Sum.ordinal(), true);
				setCellHidden(Difference.ordinal(), true);
				setCellHidden(GeneralFormula.ordinal(), true);
				break;

			case Standard:
				setCellMarked(SequenceParameter.GeneralFormula.ordinal(), true);
				break;
		}
	}

	/**
	 * Tworzy ciąg arytmetyczny dostosowany do określonych poleceń
	 */
	public ArithmeticSequence(SequenceType type, TermTable data)
	{
		// The default labels come from ArithmeticFormulas.parameterLabels.
		this(type, data, ArithmeticFormulas.parameterLabels());
	}

}
