/*
 * Connects a Board model, a VisualizationView and the spreadsheet task. The constructor forwards
 * the model's index changes to the view and relays view clicks to this presenter's click listener.
 * setTitle is the main path: it looks up the typed text in the model, then posts a delayed
 * runnable on the main-thread handler. That runnable parses the text according to the kind of the
 * selected element and has the task evaluate it. It then writes any error or cleared unit back
 * into the model, recomputes the other visible items and outputs, and notifies the selection state
 * and the task listener. Each call cancels the previous runnable, so only one evaluation waits at
 * a time.
 */
package app.formula2;

import NaN.ExpressionPresentation.EquationSplitter;
import NaN.ExpressionPresentation.ParsedExpression;
import NaN.ExpressionPresentation.SplitResult;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import app.ErrorLog;
import app.SpreadsheetModel;
import app.ValueType;
import app.config.AppConfig;
import app.draw.style.VariableTypeListener;
import app.equation.presentation.Presentation;
import app.format.Formatter;
import app.format.FormatterFactory;
import app.model.element.EditableElement;
import app.model.element.Element;
import app.model.element.VariableState;
import app.visualization.Board;
import app.visualization.ClickListener;
import app.visualization.IndexListener;
import app.visualization.Indexed;
import app.visualization.Item;
import app.visualization.SelectionState;
import app.visualization.TaskListener;
import app.visualization.VisualizationView;
import app.visualization.Workspace;
import calc.expr.ExpressionParser;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpressionPresenter implements Workspace {	
	/**
	 * Taken from the model at construction and stays null when no model was given.
	 */
	protected SpreadsheetModel task;
	protected Board model;
	
	protected VisualizationView view;
	/**
	 * Returned by getShowSolution; nothing in this class changes it.
	 */
	protected Boolean enabled = true;	
	protected Context context;
	
	private SelectionState selectionState;	
	private TaskListener taskListener;
	private ClickListener clickListener;	
	
	/**
	 * Bound to the main looper, so the delayed evaluation runs on the UI thread whichever thread
	 * calls setTitle.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The last runnable posted by setTitle, kept so that the next call can cancel it.
	 */
	Runnable pendingUpdate;
	
	public ExpressionPresenter(VisualizationView view, Board model, Context context) {
		this.view = view;
		this.model = model;
		this.context = context;
		
		if (model != null) {
			task = model.getTask();
		}
		
		// Forwarding index changes lets the view follow the model's current item.
		if (this.model != null && this.view != null) {
			this.model.setIndexListener(new IndexListener() {
				@Override
				public void onIndexChanged(Indexed item) {
					ExpressionPresenter.this.view.setItem(item);				
				}
			});			
		}
		
		// isSolutionShown returns a Boolean, and EmptyVisualization returns null for it, which
		// is treated as not shown here.
		if (this.view != null && Boolean.TRUE.equals(this.view.isSolutionShown())) {
			// setTaskListener fires the listener once straight away, so the view receives the task
			// data during construction.
			setTaskListener(new TaskListener() {			
				@Override
				public void onTaskChanged(SpreadsheetModel spreadsheet) {
					ExpressionPresenter.this.view.setTaskData(spreadsheet);					
				}
			});			
		}
		
		if (this.view != null) {
			// View clicks are relayed to whatever listener setOnVisualizationClickListener
			// installs later; clicks that arrive before that are dropped.
			this.view.setOnVisualizationClickListener(new ClickListener() {			
				@Override
				public void onClick(int index) {
					notifyVisualizationClicked(index);
				}
			});					
		}
	}
	
	/**
	 * For each output index that has a model element, builds an evaluator and a formatter from the
	 * element's first row, honoring the decimal-results setting, and stores the tokens with the
	 * formatter's kind. Outputs with no element, no evaluator or null tokens are left as they
	 * were.
	 */
	private void updateResults() {
		Presentation presentation;
		Formatter formatter;
		String[] text;
		Element element;		
		
		for (int index : task.getOutputs()) {
			text = null;
			formatter = null;
			element = model.getItemAt(index);
			
			if (element != null) {
				presentation = task.createEvaluator(index, 
						AppConfig.isResultsInDecimal(context));
				
				if (presentation != null) {
					formatter = FormatterFactory.createFormatter(presentation, element.getFirstRow(),
							AppConfig.isResultsInDecimal(context));	
					
					text = formatter.getTokens();					
				}

				
				if (text != null) {
					model.addItem(element, text, formatter.getKind());
				}
			}
		}
	}
	
	/**
	 * Re-evaluates the visible items from their first rows. An item whose evaluator is null, or
	 * whose tokens are empty, is removed from the model. The selection state is notified once at
	 * the end.
	 */
	private void recalculateOthers(int id) {
		Presentation presentation;
		Formatter formatter;
		
		for (Element item : model.getVisibleItems()) {
			
			// The condition reduces to: skip input items, and skip the selectable item whose
			// variable index equals id, which is the one just edited.
			if (item.isSelectable() && (!item.isSelectable() ||
					id == item.getVariableIndex()) || 
					item.getState() == VariableState.Input) {
				
				continue;
			}
			
			presentation = task.createEvaluator(item.getVariableIndex(),
					AppConfig.isResultsInDecimal(context));
			
			if (presentation != null) {
				formatter = FormatterFactory.createFormatter(presentation, item.getFirstRow(),
						AppConfig.isResultsInDecimal(context));
				
				String[] tokens = formatter.getTokens();
				if (tokens != null && tokens.length > 0) {
					model.addItem(item, tokens, formatter.getKind());
				}
				else {
					model.removeItem(item);
				}				
			}
			else {
				model.removeItem(item);
			}
		}
		
		notifyChanged(null);
	}
	
	/**
	 * Notifications are dropped until setSelectionState has installed a state.
	 */
	private void notifyChanged(List<Integer> variables) {
		if (selectionState != null) {
			selectionState.setIndices(variables);
		}
	}
	
	private void notifyReset() {
		if (selectionState != null) {
			selectionState.reset();
		}
	}
	
	private void notifyTaskChanged() {
		if (taskListener != null) {
			taskListener.onTaskChanged(getTask());			
		}
	}
	
	private void notifyVisualizationClicked(int index) {
		if (clickListener != null) {
			clickListener.onClick(index);
		}
	}
	
	/**
	 * Installing a listener fires it at once with the current task.
	 */
	public void setTaskListener(TaskListener taskListener) {
		this.taskListener = taskListener;
		notifyTaskChanged();
	}
	
	@Override
	public SpreadsheetModel getTask() {
		return task;
	}
	
	@Override
	public boolean isSolved() {
		return true;
	}
	
	@Override
	public List<Item> getItems() {
		return model.getItems();
	}
	
	@Override
	public boolean isEditable() {
		return false;
	}	
		
	@Override
	public boolean isVisible() {
		return true;
	}
	
	@Override
	public Boolean getShowSolution() {
		return enabled;
	}
	
	@Override
	public void setTitle(final String title) {		
		// Cancels an evaluation still waiting from an earlier call, so rapid edits evaluate only
		// the latest text.
		handler.removeCallbacks(pendingUpdate);
		final Pair<String[], Boolean> pair = 
				model.lookup(title);
		
		// Text the model does not recognize triggers no evaluation, and any earlier pending
		// evaluation stays cancelled.
		if (pair == null) {
			return;
		}
		
		// pair.second chooses between the two success branches below.
		final boolean recalculate = pair.second;
		// The item is captured now, so the runnable evaluates the item that was current while
		// typing even if the selection changes during the delay.
		final Element selectedElement = model.getCurrentItem();
		
		pendingUpdate = new Runnable() {
			public void run() {
				// The task's sections are reset before every evaluation.
				task.resetSections();
				
				ErrorLog message = null;
				
				// Read-only items take a full relation: the text is split into left and right
				// parts plus a relation. If the parse is invalid, the item goes back to Selected
				// and the selection state is reset without evaluating. The cast requires such
				// items to be EditableElement instances.
				if (selectedElement.isReadOnly()) {
					ExpressionParser statement;
					ExpressionParser statement2;
					ParsedExpression expression = NaN.ExpressionPresentation.ExpressionParser.parse(pair.first);
					
					if (!expression.isValid()) {
						((EditableElement) selectedElement).setState(VariableState.Selected);
						notifyReset();
						return;
					}
					
					statement = new ExpressionParser(expression.getLeftParts());
					statement2 = new ExpressionParser(expression.getRightParts());
					
					message = task.evaluatePair(
							statement.parseTokens(task.allowsEditing()), 
							statement2.parseTokens(task.allowsEditing()),
							expression.getRelation());
				}
				else if (selectedElement.getAttachment() == ValueType.Function) {
					ParsedExpression presentation = NaN.ExpressionPresentation.ExpressionParser.parse(pair.first);
					
					if (presentation.isValid()) {
						ExpressionParser statement = new ExpressionParser(presentation.getLeftParts());
						ExpressionParser statement2 = new ExpressionParser(presentation.getRightParts());
						
						message = task.evaluateWithOperator(selectedElement.getVariableIndex(),
								statement.parseTokens(task.allowsEditing()),
								statement2.parseTokens(task.allowsEditing()),
								presentation.getRelation());					
					}
					else {
						return;
					}
				}
				else if (selectedElement.getAttachment() == ValueType.TwoDimensionalPoint) {
					// Point items are split on the "()" delimiters into a left and a right part,
					// and each part is parsed separately. Invalid text ends the run.
					SplitResult pair2 = EquationSplitter.split(pair.first, "()");
					
					if (pair2.isValid()) {
						ExpressionParser statement = new ExpressionParser(pair2.getLeft());
						ExpressionParser statement2 = new ExpressionParser(pair2.getRight());
						
						message = task.evaluateRange(selectedElement.getVariableIndex(), 
								statement.parseTokens(task.allowsEditing()),
								statement2.parseTokens(task.allowsEditing()));
					}
					
					else {
						return;
					}
				}
				else if (selectedElement.getAttachment() == ValueType.Vector) {
					// Vector items do the same with the "[]" delimiters and are evaluated with
					// evaluateBinary.
					SplitResult pair2 = EquationSplitter.split(pair.first, "[]");
					
					if (pair2.isValid()) {
						ExpressionParser statement = new ExpressionParser(pair2.getLeft());
						ExpressionParser statement2 = new ExpressionParser(pair2.getRight());
						
						message = task.evaluateBinary(selectedElement.getVariableIndex(), 
								statement.parseTokens(task.allowsEditing()),
								statement2.parseTokens(task.allowsEditing()));
					}
					else {
						return;
					}
				}
				else {
					// Every other kind is parsed whole as a single expression.
					ExpressionParser statement = new ExpressionParser(pair.first);
								
					message = task.evaluate(selectedElement.getVariableIndex(),
							statement.parseTokens(task.allowsEditing()));				
				}
				
				// A non-null message is an error: its code and text go to the model and the other
				// items are recomputed. When the task supports recursion, the selection state is
				// reset as well.
				if (message != null) {
					model.setVariable(message.getCode(), message.messagesText());
					recalculateOthers(selectedElement.getVariableIndex());
					
					if (task.supportsRecursion()) {
						notifyReset();			
					}
				}
				else {
					boolean removedUnit = false;
					
					// A successful value clears any unit attached to the edited item, which
					// counts as a change below.
					if (selectedElement.getUnit() != null) {
						removedUnit = true;
						model.setVariable(selectedElement.getVariableIndex(), null);
					}
					
					// The recalculate branch recomputes the other items, then selects every marked
					// cell that is not an output.
					if (recalculate) {
						recalculateOthers(selectedElement.getVariableIndex());
											
						for (int id : task.getMarkedCells()) {
							if (!task.getOutputs().contains(id)) {
								Element field = model.getItemAt(id);
								
								if (field != null) {
									model.selectItem(field);
								}
							}
						}
						
						// Notifies when anything could have changed: there are outputs, a unit was
						// removed, cells are marked or items are hidden.
						if (task.getOutputs().size() > 0 || 
							removedUnit || 
							task.getMarkedCells().size() > 0 || 
							model.getHiddenItems().size() > 0) {
							notifyChanged(null);
						}
					}	
					else {
						// Besides recomputing, this branch re-evaluates from their first rows
						// those items in the hidden list that report not hidden and are not
						// outputs. Each one's error is cleared or set from the result.
						recalculateOthers(selectedElement.getVariableIndex());
						ExpressionParser statement;
						
						for (Element item : model.getHiddenItems()) {						
							if (!item.isHidden()) {
								if (!task.getOutputs().contains(item.getVariableIndex())) {
									// The sections are reset before each of these evaluations too,
									// just as at the start of the runnable.
									task.resetSections();
									
									statement = new ExpressionParser(item.getFirstRow());
									message = task.evaluate(item.getVariableIndex(), 
											statement.parseTokens(task.allowsEditing()));
									
									if (message == null) {
										model.setVariable(item.getVariableIndex(), null);
									}
									else {
										model.setVariable(message.getCode(), message.messagesText());
									}
								}
							}
						}
						
						// Outputs are refreshed only after the hidden items have been
						// re-evaluated.
						updateResults();		
						// Here hasChanged only copies removedUnit.
						boolean hasChanged = removedUnit;					
						
						for (int id : task.getMarkedCells()) {
							if (!task.getOutputs().contains(id)) {
								Element field = model.getItemAt(id);
								
								if (field != null) {
									model.selectItem(field);
								}
							}
						}
						
						if (task.getOutputs().size() > 0 || hasChanged || 
								task.getMarkedCells().size() > 0 || model.getHiddenItems().size() > 0) {
							notifyChanged(null);
						}
					}
						
					// The task listener hears about every successful evaluation, on both branches.
					notifyTaskChanged();
				}
				
				// Runs after errors and successes alike. When the task supports recursion and is
				// valid, every unsolved item is marked Calculated and the selection is reset. The
				// cast requires these items to be EditableElement instances.
				if (task.supportsRecursion() && task.isValid()) {					
					for (Element item : model.getUnsolvedItems()) {
						((EditableElement)item).setState(VariableState.Calculated);
					}					
					notifyReset();
				}
			}
		};
		
		// evaluate the input after a short delay so that fast typing is coalesced
		handler.postDelayed(pendingUpdate, 400);		
	}
	
	@Override
	public ArrayList<Element> getRemainingItems() {
		return model.getRemaining();
	}
	
	@Override
	public Element getSelectedItem() {
		return model.getCurrentItem();
	}
	
	@Override
	public ArrayList<Element> getSelectedItems() {
		// Callers get null here, not an empty list.
		return null;
	}

	@Override
	public void setSelectedItem(Element item) {
		if (model != null) {
			model.setCurrentItem(item);			
		}
	}
	
	@Override
	public View getView() {
		if (view != null) {
			return view.getView();
		}
		return null;
	}
	
	@Override
	public ArrayList<Element> getAllItems() {
		return model.getUnsolvedItems();
	}
	
	@Override
	public ArrayList<Element> getItemsFor(Integer id) {		
		if (model != null) {
			return model.getItemsFor(id);
		}
		return null;
	}	
	
	@Override
	public boolean isItemSelected(Integer id) {
		// Returns true as soon as any item for the id is selectable.
		for (Element item : getItemsFor(id)) {
			if (item.isSelectable()) {
				return true;
			}
		}
		
		return false;
	}
		
	@Override
	public VisualizationView getVisualization() {
		return view;
	}
	
	@Override
	public int getSelectedVariable() {
		// Delegates to the view's unique id, which is 0 for a view built on EmptyVisualization.
		return this.view.getUniqueId();
	}
	
	@Override
	public VariableState getSolution() {
		if (model.getCurrentItem() != null) {
			return model.getCurrentItem().getState();
		}
		return null;
	}
	
	@Override
	public void refresh() {
		// Clears the model first, then tells the task listener.
		model.clear();
		notifyTaskChanged();
	}

	@Override
	public boolean isReady() {
		// Ready only when there is a view that reports itself enabled; EmptyVisualization never
		// does.
		return view != null && view.isEnabled();
	}

	@Override
	public void setSelectionState(SelectionState state) {
		this.selectionState = state;		
	}

	@Override
	public void setOnVisualizationClickListener(ClickListener listener) {
		this.clickListener = listener;		
	}
		
	@Override
	public void setPresentationVariableTypeChangeListener(
			VariableTypeListener listener) {
		
		if (view != null) {
			view.setPresentationVariableChangeListener(listener);			
		}
	}
}
