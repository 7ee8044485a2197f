/*
 * Holds the shared state of a cell-based calculation: which cells are inputs and outputs, links
 * between cells, marked and hidden cells, and per-cell documents with the worked calculation.
 * Subclasses supply cell content and the computation itself. A cell edit goes through
 * notifyCellChanged, which updates the input list and, while auto update is on, calls
 * recalculateAll before the listener hears of the change. Steps are written between paired
 * beginCalculation and endCalculation calls, which create the per-cell section maps. They are read
 * back through getSection, getCalculations and getFormulaSection, while cell properties live on
 * the TermState objects of the TermTable.
 */
package app;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import app.equation.Equation;
import app.equation.presentation.InfinitePresentation;
import app.equation.presentation.NoSolutionPresentation;
import app.equation.presentation.Presentation;
import app.equation.presentation.SimplePresentation;
import app.equation.presentation.SimpleSetPresentation;
import app.equation.presentation.StaticPresentation;
import app.equation.presentation.VariableRole;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.TextValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The lint suppression allows HashMap keyed by Integer cell identifiers where lint would suggest
 * SparseArray.
 */
@SuppressLint("UseSparseArrays")
public abstract class SpreadsheetModel {
	/**
	 * Set by the outermost beginCalculation call or by setSelectedIndex.
	 */
	protected int currentCell;
	/**
	 * Nesting count of beginCalculation calls; only a call made at depth 0 clears the cell's
	 * sections.
	 */
	protected int depth = 0;
	protected TermTable cells;
	protected Handler2 listener;
	/**
	 * Cell id to a map from SectionType ordinal to document; created lazily by beginCalculation,
	 * so every reader checks it for null first.
	 */
	protected HashMap<Integer, LinkedHashMap<Integer, MathDocument>> sections;
	public enum SectionType { Calculations, InputData, Formula, Result, Explenation }
	protected LinkedHashMap<Integer, String> labels;
	/**
	 * Cells currently holding a value, in the order they were added; addInput keeps it free of
	 * duplicates.
	 */
	protected ArrayList<Integer> inputs = new ArrayList<Integer>();
	protected ArrayList<Integer> outputs = new ArrayList<Integer>();
	protected ArrayList<MathDocument> items;
	/**
	 * Child cell to parent cell; put replaces, so each cell has at most one parent.
	 */
	protected LinkedHashMap<Integer, Integer> dependencies;
	protected ArrayList<Integer> markedCells = new ArrayList<Integer>();
	private ArrayList<Integer> hiddenCells;
	/**
	 * When false, adding or removing an input does not trigger recalculateAll.
	 */
	private boolean autoUpdate = true;
	/**
	 * Lets refreshCell run with a single input instead of needing at least two.
	 */
	protected boolean allowLoop = false;

	/**
	 * Inputs and links survive, so the calculation can be rebuilt from the same data.
	 */
	public void resetSections() {
		outputs.clear();
		if ( sections != null )
			sections.clear();
		if ( items != null )
			items.clear();
	}

	/***
     * Zwraca treść komórki
     * @param i Identyfikator komórki
     */
    public abstract Numeric getCellContent(int i);

    /***
     * Ustawia treść komórki
     * @param i Identyfikator komórki
     */
    public abstract void setCellContent(int i, Numeric value);

    /***
	 * Oblicza komórkę dla podanej wartości
	 * @param i Identyfikator komórki
	 */
	protected abstract ErrorLog computeResult(int i, Numeric parameter);
	public abstract ErrorLog evaluate(int i, Numeric parameter);
    protected abstract void recalculateAll();

	/***
	 * Czyści wyniki obliczeń, jeśli obliczenia nie zakończyły się błędem
	 * @param i Identyfikator komórki
	 */
	protected void resetIfUnchanged(int i, boolean valid) {
		// Resets every section only when valid is false; the cell index is not used here.
		if ( !valid ) resetSections();
	}

    /**
     * Returns null in this base class; only overriding models produce a log for a range.
     */
    public ErrorLog evaluateRange(int i, Numeric start, Numeric end) {
        return null;
    }

    public ErrorLog evaluateWithOperator(int i, Numeric start, Numeric end, RelationOperator operator) {
        return null;
    }

    public ErrorLog evaluatePair(Numeric first, Numeric second, RelationOperator operator) {
        return null;
    }

    /***
	 * Uruchamiane po zmianie treści komórki
	 * @param changedCell Identyfikator komórki
	 * @param newValue Nowa treść komórki
	 */
	protected void notifyCellChanged(int changedCell, Object newValue, Object oldValue) {
		// The input list is updated first, so with auto update on the model is recalculated before
		// the listener gets the change; CellChange takes the new value before the old one.
		updateInput(changedCell, newValue);
		if (listener != null)
			listener.handle(new CellChange(changedCell, newValue, oldValue));
    }

	// Pusta wartość usuwa komórkę z danych wejściowych, niepusta ją dodaje
	protected void updateInput(int i, Object value) {
		// Only null removes the cell; any other object, even an empty expression, makes it an
		// input.
		if (value == null)
			removeInput(i);
		else
			addInput(i);
	}

	/**
	 * Usable means present and not an empty expression.
	 */
	protected boolean isCellUsable(Numeric content) {
		return content != null && !Expression.isEmpty(content);
	}

	protected boolean isCellUsableStrict(Numeric content) {
		return content != null && !Expression.isEmpty(content);
	}

	protected void checkRange(ErrorLog result, double min, boolean minStrict, double max, boolean maxStrict) {
		// A bound counts as set unless it equals -Double.MAX_VALUE or Double.MAX_VALUE, and each
		// set bound adds one Error message worded by its strictness. For example, min 0 strict and
		// max 10 non-strict give two messages, "greater than 0" and "not greater than 10".
		if (min > -Double.MAX_VALUE || max < Double.MAX_VALUE) {
			if (min > -Double.MAX_VALUE) {
				if (minStrict)
					result.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być większa niż %s"), MathUtils.format(min))));
				else
					result.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość nie może być mniejsza niż %s"), MathUtils.format(min))));
			}
			if (max < Double.MAX_VALUE) {
				if (maxStrict)
					result.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być mniejsza niż %s"), MathUtils.format(max))));
				else
					result.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość nie może być większa niż %s"), MathUtils.format(max))));
			}
		}
	}

	/**
	 * When computeResult returns a log whose isFailed is true, the cell leaves the inputs and its
	 * content is cleared; sections are then reset only when that condition was false.
	 */
	protected ErrorLog replaceCell(int i, Numeric value) {
        ErrorLog r = computeResult(i, value);
        boolean valid = r != null && r.isFailed();
        if ( valid ) {
            if ( inputs.contains(i) ) removeInput(i);
            setCellContent(i, null);
        }
        resetIfUnchanged(i, valid);
        return r;
    }

    public boolean hasConstants() {
		// With no constants, getAvailableSymbols returns null.
		return false;
	}

	/**
	 * Przywraca oryginalne wartości w komórce i muszą być one przeliczone od nowa
	 *
	 * @param i Identyfikator komórki
	 */
	protected void refreshCell(int i) {
		// Runs only while nothing is an output and there are at least two inputs, or one when
		// loops are allowed. The cell is taken out of the inputs and blanked, the rest is
		// recalculated, then the cell is restored. For example, inputs [2,4,7] with i=4 become
		// [2,7] during the recalculation and end as [2,7,4].
		if (outputs != null && outputs.size() == 0 && (inputs.size() > 1 || (allowLoop && inputs.size() == 1))) {
			int j = inputs.indexOf(i);
			if (j >= 0) inputs.remove(j);
			// Function cells hide their evaluator rather than their content.
			if (getCellType(i) == ValueType.Function) {
				Equation f = getEvaluator(i);
				setEvaluator(i, null);
				recalculateAll();
				setEvaluator(i, f);
			} else {
				Numeric x = getCellContent(i);
				setCellContent(i, null);
				recalculateAll();
				setCellContent(i, x);
			}
			if (j >= 0) inputs.add(i);
		}
	}

	public ErrorLog evaluateBinary(int i, Numeric x0, Numeric x1) {
		return null;
	}

	protected void onReset() {
	}

	public String getName() {
        return null;
    }

    /**
     * No bounds in this base class.
     */
    public Pair<Double, Double> getRangeBounds(int i, double value) {
        return null;
    }

    public ArrayList<Integer> getMarkedCells() {
        return markedCells;
    }

	/**
	 * Level -1 copies every calculation entry of refIndex; flagged filtering is off in both
	 * helpers.
	 */
	protected void copyAllTerms(int i, int refIndex) {
		copyTermsUpTo(i, refIndex, -1);
	}

	protected void copyTermsUpTo(int i, int refIndex, int level) {
		copyTermsFiltered(i, refIndex, level, false);
	}

	public ArrayList<Integer> getInputs() {
		return inputs;
	}

	private void dumpInputs(int i) {
		for (int k : inputs) {
			Numeric content = getCellContent(k);
			if (content != null) {
				TextUtils.join("|", content.toStrings());
			}
		}
	}

	/**
	 * Appends only if absent, but still recalculates when the cell was already an input; the
	 * exception is rethrown.
	 */
	private void addInput(int i) {
		try {
			if (!inputs.contains(i))
				inputs.add(i);
			if (autoUpdate)
				recalculateAll();
		} catch (Exception e) {
			dumpInputs(i);
			throw e;
		}
	}

	private void removeInput(int i) {
		// Integer.valueOf makes remove drop the value i, not the element at position i.
		inputs.remove(Integer.valueOf(i));
		if (autoUpdate)
			recalculateAll();
	}

	// Zwraca wzór matematyczny
	public MathDocument getFormulaSection(int i) {
		// Null also comes back when the cell's map has no Formula document.
		if (sections != null && sections.get(i) != null && !sections.get(i).isEmpty())
			return sections.get(i).get(SectionType.Formula.ordinal());
		return null;
	}

	public MathDocument getCalculations(int i) {
		if (sections != null && sections.get(i) != null && !sections.get(i).isEmpty())
			return sections.get(i).get(SectionType.Calculations.ordinal());
		return null;
	}

	public MathDocument getCalculationsAndClear(int i, boolean clear) {
		MathDocument doc = getCalculations(i);
		// Empties the indices of every calculation entry in place; the calculations document must
		// exist.
		if (clear) {
			for (MathEntry e : doc.getEntries())
				e.getIndices().clear();
		}
		return doc;
	}

	public String getLabel(int i) {
		if (labels != null)
			return labels.get(i);
		else
			return null;
	}

	/**
	 * A later call for the same cell replaces its parent.
	 */
	public void addDependency(int i, int parent) {
		if (dependencies == null)
			dependencies = new LinkedHashMap<Integer, Integer>();
		dependencies.put(i, parent);
	}

	public boolean hasDependency(int i) {
		if (dependencies != null)
			return dependencies.containsKey(i);
		else
			return false;
	}

	public void markHidden(int i) {
		if (hiddenCells == null)
			hiddenCells = new ArrayList<Integer>();
		// Appends even when already present; isHidden only tests presence.
		hiddenCells.add(i);
	}

	public boolean isHidden(int i) {
		if (hiddenCells != null)
			return hiddenCells.contains(Integer.valueOf(i));
		else
			return false;
	}

	public TermTable getSettings() {
		return cells;
	}

	public MathDocument getSection(int i) {
		return buildSection(i, false);
	}

	public LinkedHashMap<Integer, MathDocument> getSections(int i) {
		if (sections != null)
			return sections.get(i);
		return null;
	}

	/**
	 * Joins input data followed by calculations into a new document; with clear, each entry's
	 * indices are emptied.
	 */
	public MathDocument buildSection(int i, boolean clear) {
		if (sections != null && sections.get(i) != null && !sections.get(i).isEmpty()) {
			MathDocument s = new MathDocument();
			s.addDocument(sections.get(i).get(SectionType.InputData.ordinal()));
			s.addDocument(sections.get(i).get(SectionType.Calculations.ordinal()));
			if (clear) {
				for (MathEntry e : s.getEntries())
					e.getIndices().clear();
			}
			return s;
		}
		return null;
	}

	public ArrayList<String[]> getCellValues(int i) {
		Numeric x = getCellContent(i);
        ArrayList<String[]> r = null;
        // Null when the cell has no content, else a single row of its strings.
        if (x != null) {
            r = new ArrayList<String[]>();
            r.add(x.toStrings());
        }
		return r;
	}

	public ArrayList<String[]> getFormattedCellValues(int i, boolean useFormula) {
		Numeric x = getCellContent(i);
        ArrayList<String[]> r = null;
        if (x != null) {
            r = new ArrayList<String[]>();
            // useFormula picks the expression form over the plain value strings.
            if ( useFormula )
                r.add(calc.expr.Expression.toStringArray(x));
            else
                r.add(x.toStrings());
        }
        return r;
	}

	public MathEntry getLeadingTerm(int i) {
		// Returns the first calculation entry only if it heads a group.
		if (getCalculations(i) != null) {
			MathEntry e = getCalculations(i).getEntry(0);
			if (e.hasGroup())
				return e;
		}
		return null;
	}

	protected void appendCalculations(int i, MathDocument doc) {
		appendCalculationsUpTo(i, doc, -1);
	}

	public void appendCalculationsUpTo(int i, MathDocument doc, int level) {
		appendTerms(i, doc, level, false);
	}

	public void appendTerms(int i, MathDocument doc, int level, boolean includeFlagged) {
		// A null document adds nothing.
		addTermsFiltered(i, doc != null ? doc.getEntries() : null, level, includeFlagged);
	}

	public void addTermsFiltered(int i, ArrayList<MathEntry> entries, int level, boolean includeFlagged) {
		// Level -1 appends every entry, duplicates included. Otherwise only entries of order at
		// most level are taken, and one already in the list is skipped unless includeFlagged is
		// set or the entry is flagged. For example, at level 0 an order-1 entry is dropped, and an
		// unflagged order-0 entry already present is not added twice.
		ArrayList<MathEntry> list = getCalculations(i).getOrCreateEntries();
		if (entries != null) {
			if (level == -1) {
				list.addAll(entries);
			} else {
				for (MathEntry entry : entries) {
					if (entry.getOrder() <= level)
						if (includeFlagged || entry.isFlagged() || !list.contains(entry))
							list.add(entry);
				}
			}
		}
	}

	/**
	 * Copies from refIndex's calculations into cell's calculations, which must both exist.
	 */
	protected void copyTermsFiltered(int cell, int refIndex, int level, boolean includeFlagged) {
		addTermsFiltered(cell, getCalculations(refIndex).getEntries(), level, includeFlagged);
	}

	public ArrayList<MathDocument> getItems() {
		return items;
	}

	/**
	 * Swaps term numbers for the indices stored on those terms; terms without indices drop out.
	 * For example, indices [3] with term 3 holding [8,9] become [8,9]. The weight becomes the
	 * first index of its term, or the second when the first is already among the entry's indices.
	 */
	public void resolveTermReferences(int i) {
		MathDocument doc = getCalculations(i);
		if (doc != null) {
			for (MathEntry t : doc.getEntries()) {
				if (t.getIndices() != null && t.getIndices().size() > 0) {
					ArrayList<Integer> args = new ArrayList<Integer>();
					for (int index : t.getIndices()) {
						TermState term2 = cells.getTerm(index);
						ArrayList<Integer> old = term2.getIndices();
						if (old != null && old.size() > 0)
							args.addAll(old);
					}
					t.setIndices(args);
				}
				if (t.getWeight() > -1 && cells.getTerm(t.getWeight()) != null) {
					ArrayList<Integer> weights = cells.getTerm(t.getWeight()).getIndices();
					if (weights != null && weights.size() > 0) {
						if (t.getIndices().contains(weights.get(0)) && weights.size() > 1)
							t.setWeight(weights.get(1));
						else
							t.setWeight(weights.get(0));
					}
				}
			}
		}
	}

	/**
	 * Same mapping as resolveTermReferences, applied to a rendered expression with a given table:
	 * selected terms become the union of their indices, and the index becomes the first index of
	 * its term.
	 */
	public RenderedExpression resolveReferences(RenderedExpression r, TermTable cells2) {
		if (r != null) {
			if (r.getSelected() != null && r.getSelected().size() > 0) {
				ArrayList<Integer> termNumbers = new ArrayList<Integer>();
				for (int j : r.getSelected()) {
					TermState term2 = cells2.getTerm(j);
					ArrayList<Integer> old = term2.getIndices();
					if (old != null && old.size() > 0)
						termNumbers.addAll(old);
				}
				r.setSelected(termNumbers);
			}
			if (r.getIndex() > -1) {
				TermState term2 = cells2.getTerm(r.getIndex());
				ArrayList<Integer> indices = term2.getIndices();
				if (indices != null && indices.size() > 0)
					r.setIndex(indices.get(0));
			}
		}
		return r;
	}

	/**
	 * Needs the cell's section map from beginCalculation; it replaces any Formula document with a
	 * new one holding the given entries.
	 */
	public void setFormula(int j, MathDocument doc) {
		if (doc != null) {
			MathDocument doc2 = new MathDocument();
			doc2.setTitle(Translator.translate("Wzór:"));
			sections.get(j).put(SectionType.Formula.ordinal(), doc2);
            ArrayList<MathEntry> entryList = doc.getEntries();
			ArrayList<MathEntry> entries = doc2.getOrCreateEntries();
			if (entryList != null)
				entries.addAll(entryList);
		}
	}

	protected void addOutput(int i) {
		// Inputs and hidden cells never become outputs through this method.
		if (inputs.contains(i))
			return;
		if (isHidden(i))
			return;
		outputs.add(i);
	}

	/**
	 * For example, begin(5) at depth 0 clears cell 5's map and makes it current, while a nested
	 * begin(3) keeps 3's existing documents and only adds Calculations if missing.
	 */
	public void beginCalculation(int i) {
		if (sections == null)
			sections = new HashMap<Integer, LinkedHashMap<Integer, MathDocument>>();
		if (!sections.containsKey(i) || sections.get(i) == null)
			sections.put(i, new LinkedHashMap<Integer, MathDocument>());
		if ( depth == 0) {
            currentCell = i;
            sections.get(i).clear();
        }
        if ( sections.get(i).isEmpty() || !sections.get(i).containsKey(SectionType.Calculations.ordinal()) ) {
			MathDocument doc = new MathDocument();
			doc.setTitle(Translator.translate("Obliczenia:"));
			sections.get(i).put(SectionType.Calculations.ordinal(), doc);
		}
		depth++;
	}

	/**
	 * Must pair with each beginCalculation so that the next outermost call clears again; i is not
	 * used.
	 */
	public void endCalculation(int i) {
		depth--;
	}

	// Makes i the current cell, as beginCalculation does for its outermost call
	public void setSelectedIndex(int i) {
		currentCell = i;
	}

	public void setSelected(int i) { setSelectedIndex(i); }

	public void addExplanation(int i, String text) { addExplanation(i, new TextValue(text)); }

    public void addExplanation(int i, TextValue text) {
        // Does nothing until the cell has a non-empty section map; the text lands in the
        // Explanation document, created on first use, and in the calculations too.
        if (sections != null && sections.get(i) != null && !sections.get(i).isEmpty()) {
			LinkedHashMap<Integer, MathDocument> section = sections.get(i);
			MathDocument doc = section.get( SectionType.Explenation.ordinal() );
			if ( doc == null ) {
				doc = new MathDocument();
				doc.setTitle(Translator.translate("Objaśnienia:"));
				sections.get(i).put(SectionType.Explenation.ordinal(), doc);
			}
			doc.addEntry(new MathEntry(new String[0], text));
            getCalculations(i).addEntry(new MathEntry(new String[0], text));
        }
    }

	protected void buildCalculations(int i, int[] cells) {
		buildCalculationsDetailed(i, cells, false);
	}

	protected void buildCalculations(int i, int[] cells, boolean includeFlagged) { buildCalculationsDetailed(i, cells, includeFlagged); }

	/**
	 * Fills the Formula and input data sections for cell i, then appends the order-0 steps of each
	 * listed cell under a heading naming it.
	 */
	protected void buildCalculationsDetailed(int i, int[] cells, boolean includeFlagged) {
		ExpressionFormatter f = new ExpressionFormatter();

		MathDocument x = new MathDocument();
		x.setTitle(Translator.translate("Wzór:"));
		sections.get(i).put(SectionType.Formula.ordinal(), x);
		x.setEntries(getCalculations(i));

		if (inputs != null) {
			MathDocument doc2 = new MathDocument();
			doc2.setTitle(Translator.translate("Dane:"));
			sections.get(i).put(SectionType.InputData.ordinal(), doc2);

			// Points and vectors are left out; function cells show their first string row, and
			// other cells show term values joined with the content.
			for (int j : inputs) {
				TermState state = getCellState(j);
				switch (state.getValueType()) {
					case TwoDimensionalPoint:
					case Vector:
						continue;
					case Function:
						ArrayList<String[]> value2 = getCellValues(j);
						doc2.addEntry(new MathEntry(value2.get(0), 0, 1, j));
						break;
					default:
						Numeric value = getCellContent(j);
						if (value != null) {
							doc2.addEntry(new MathEntry(f.joinWithArg(this.cells.termValues(j), value), 0, 1, j));
						}
						break;
				}
			}
		}

		int j = 0;
		ArrayList<MathEntry> list = getCalculations(i).getOrCreateEntries();
		ArrayList<Integer> changes = new ArrayList<Integer>();
		for (int ci : cells) {
			// A cell is skipped when its parent was already copied. For example, with cells [3,5]
			// where 5 depends on 3, only 3's steps appear. Input cells and cells without
			// calculations are skipped too.
			boolean parent = hasDependency(ci) && changes.contains(getDependencies().get(ci));
			if (!parent && !inputs.contains(ci) && getCalculations(ci) != null) {
				ArrayList<MathEntry> sub = getCalculations(ci).getEntries();
				// j marks where this cell's entries start, so the heading is inserted only if
				// something was copied.
				j = list.size();
				if (sub != null) {
					changes.add(ci);
					copyTermsFiltered(i, ci, 0, includeFlagged);
					if (list.size() > j) {
						String[] label = this.cells.termLabels(ci);
						calc.expr.ExpressionFormatter f2 = new calc.expr.ExpressionFormatter();
                        list.add(j, new MathEntry(new String[0],
                            f2.format(Translator.translate("Obliczamy %s"), new String[][]{label})));
					}
				}
			}
		}
	}

	public boolean isPoint2D(int i) {
		return (getCellType(i) == ValueType.TwoDimensionalPoint);
	}

	public boolean isVector(int i) {
		return (getCellType(i) == ValueType.Vector);
	}

	public boolean isFunction(int i) {
		return (getCellType(i) == ValueType.Function);
	}

	public boolean isText(int i) {
		return (getCellType(i) == ValueType.Text);
	}

	public Presentation createEvaluator(int i, boolean isEditable) {
		// Checks run in order: series, table, range, plain content, formatted values; the first
		// three are always false in this base class.
		if (isSeriesCell(i)) {
			SimplePresentation p0 = new SimplePresentation(getCellContent(i));
            Numeric x = getSecondaryCell(i);
            if ( x != null ) {
				SimplePresentation p1 = new SimplePresentation(x);
				return new SimpleSetPresentation(p0, p1);
			} else
				return p0;
		} else if (isTableCell(i)) {
			return new NoSolutionPresentation();
		} else if (isRangeCell(i)) {
			return new InfinitePresentation();
		} else {
			Numeric value = getCellContent(i);
			if (value != null)
				return new SimplePresentation(value);
			else {
			    ArrayList<String[]> value2 = getFormattedCellValues(i, isEditable);
			    if ( value2 != null )
				    return new StaticPresentation(value2);
			    else { // Dla niezdefiniowanych wartości zwracamy null
			        return null;
                }
            }
		}
	}

	/**
	 * In this base class getEvaluator returns null and setEvaluator ignores its argument.
	 */
	public Equation getEvaluator(int i) {
		return null;
	}

    public boolean supportsRecursion() {
		return false;
	}

	public boolean hasCell(int i) {
		// A cell exists when it has content, regardless of its TermState.
		return (getCellContent(i) != null);
	}

	public Numeric getSecondaryCell(int i) {
		return null;
	}

	// ============== Właściwości komórki

	public boolean isValid() {
        return false;
    }

	public ArrayList<ExpressionToken> getAvailableSymbols() {
        // Offers only Constant, and only when hasConstants is true.
        if ( hasConstants() ) {
            ArrayList<ExpressionToken> r = new ArrayList<ExpressionToken>();
            r.add(ExpressionToken.Constant);
            return r;
        } else
            return null;
	}

	public boolean isEvaluated(int i) {
		// Reads the state's editable flag, which setCellHidden sets; cells without state give
		// false.
		TermState e = getCellState(i);
		if ( e != null )
            return e.isEditable();
		else
			return false;
	}

	public boolean allowsEditing() {
		return true;
	}

	public boolean isRangeCell(int i) {
        return false;
    }

	public boolean isSeriesCell(int i) {
        return false;
    }

	public boolean isTableCell(int i) {
        return false;
    }

	public ValueType getCellType(int i) {
		// Cells without state count as numbers.
		TermState e = getCellState(i);
		if ( e != null ) {
			return e.getValueType();
		} else
			return ValueType.Number;
	}

	public TermState getCellState(int i) {
		return cells.getTerm(i);
	}

    // ================ Metody modyfikujące właściwości komórki

	public void setLastTermLabel(int i, String label) {
       // These four setters change the last calculation entry, so at least one entry must exist.
       getCalculations(i).getEntry( getCalculations(i).getEntryCount() - 1).setLeftText(label);
	}

	public void setLastTermText(int i, String value) {
        getCalculations(i).getEntry( getCalculations(i).getEntryCount() - 1).setRightText(value);
	}

	public void setLastTermRange(int i, TextValue range) {
        getCalculations(i).getEntry( getCalculations(i).getEntryCount() - 1).setLeftValue(range);
	}

    public void setLastTermOffset(int i, TextValue range) {
        getCalculations(i).getEntry( getCalculations(i).getEntryCount() - 1).setRightValue(range);
    }

    public void setCellFormat(int i, ExpressionFlag format) {
        // This and the setters below silently ignore cells without a TermState.
        TermState e = getCellState(i);
        if ( e != null ) {
           e.addFlag(format);
        }
    }

	public void setCellValues(int i, String[] value) {
		TermState e = getCellState(i);
		if ( e != null ) {
			e.setAliases(value);
		}
	}

	public void setCellEnabled(int i, boolean enabled) {
		TermState e = getCellState(i);
		if ( e != null ) {
			e.setRaw(enabled);
		}
	}
	
	public void setCellType(int i, ValueType type) {
		TermState e = getCellState(i);
		if ( e != null ) {
			e.setValueType(type);
		}
	}

	// Flaga trybu wyrażenia
	public void setExpressionMode(int i, boolean accept) {
		TermState e = getCellState(i);
		if ( e != null ) {
			// Off returns the cell to Number, not to its previous type.
			if ( accept )
				e.setValueType(ValueType.Expression);
			else
				e.setValueType(ValueType.Number);
		}
	}

	public void setEvaluator(int i, Equation f) {
        // Nie ustawiamy obliczeń dla komórki
    }
    
	public void setCellMarked(int i, boolean flag) {
		TermState e = getCellState(i);
		if ( e != null ) {
			// Sets the state's wrapped flag and keeps markedCells in step without duplicates.
			e.setWrapped(flag);
			if ( flag) {
                if ( !markedCells.contains(i))
		            markedCells.add(i);
            } else {
                if ( markedCells.contains(i))
                    markedCells.remove(Integer.valueOf(i));
            }
		}
	}

	public void setCellHidden(int i, boolean value) {
		TermState e = getCellState(i);
		// Stores the value as the editable flag that isEvaluated returns.
		if ( e != null )
			e.setEditable(value);
	}

	// The same editable flag as setCellHidden, under the name BisectorProofView uses
	public void setCellEditable(int i, boolean value) {
		setCellHidden(i, value);
	}

	public void setAutoUpdate(boolean value) {
		autoUpdate = value;
	}
	
	public String[] getValueStrings(int i) {
		TermState e = getCellState(i);
		if ( e != null )	
			return e.getAliases();
		else 
			return null;
	}

    // Usuwa wszystkie połączenia pomiędzy komórkami
	public void clearLinks() {
        if (dependencies != null)
            dependencies.clear();
    }

	public void clear() {
		// Labels, hidden cells and marked cells are kept.
		inputs.clear();
		resetSections();
        clearLinks();
	}

	public void addCalculation(int i, MathEntry entry) {
        // Requires the cell's calculations document to exist.
        getCalculations(i).appendEntry( entry );
	}
	
	public void setListener(Handler2 listener) {
		this.listener = listener;
	}

    public void prependCalculation(int i, MathEntry entry) {
        // Null entries are ignored; others go first.
        if ( entry != null ) {
            ArrayList<MathEntry> list = getCalculations(i).getOrCreateEntries();
            list.add(0, entry);
        }
    }

    public String[] getHeaders() {
        return null;
    }

    public LinkedHashMap<Integer, Integer> getDependencies() {
		return dependencies;
	}

    public VariableRole getCellRole(int i) {
        // Outputs are checked first, so a cell in both lists counts as an output.
        if ( outputs.contains(i))
            return VariableRole.Output;
        else if ( inputs.contains(i))
            return VariableRole.Input;
        else
            return VariableRole.Undefined;
    }

    public ArrayList<Integer> getOutputs() {
        return outputs;
    }

    public ArrayList<MathDocument> getSectionList() {
        return null;
    }
}
