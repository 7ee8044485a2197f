/*
 * Builds the list of display elements that shows the solution for one version of a spreadsheet
 * model. When the model has no sections for that version, the list is a header plus either a
 * placeholder cell or the steps produced by StepProviderFactory from an evaluator. Otherwise the
 * formula, input-data and calculation sections each become a header element followed by one
 * GridCell per entry, and an entry equal to the previous one is skipped. A calculation section
 * hides the other two sections and brings in the step-provider results ahead of its own entries.
 */
package app.formula2;

import android.content.Context;

import app.TermState;
import app.SpreadsheetModel;
import app.TextStyle;
import app.equation.presentation.Presentation;
import app.visualization.VisualizationView;
import app.model.element.Element;
import app.model.element.ElementType;
import app.model.element.SimpleElement;
import app.model.element.VariableState;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import app.formula.steps.StepProviderFactory;
import app.grid.GridCell;
import app.i18n.Translator;
import app.presentation.BasePresenter;
import app.config.AppConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CalculationItemsProvider extends BasePresenter {

  public CalculationItemsProvider(SpreadsheetModel book, VisualizationView parser,
                                  int version, List<Element> items, Context context) {

    super(book, parser, version, items, context);
  }

  /**
   * The variable index is passed to createVariables as the version argument, applied to the
   * current model.
   */
  @Override
  public List<Element> getItemsForVariable(int index) {

    return createVariables(getModel(), index);
  }

  @Override
  protected List<Element> createVariables(SpreadsheetModel book, int version) {

    LinkedHashMap<Integer, MathDocument> sections;

    // A null section map selects the fallback built directly from the evaluator.
    if ((sections = book.getSections(version)) == null) {

      // The decimal-results setting is read once and passed to both the evaluator and the step
      // provider so they agree.
      boolean isFractional = AppConfig.isResultsInDecimal(context);

      Presentation dataset = book.createEvaluator(version, isFractional);
      ArrayList<Element> items = new ArrayList<>();

      // The header text depends on whether an evaluator was created.
      items.add(new SimpleElement(Translator.translate(
          dataset != null ? "Dana" : "Brak danych"),
          VariableState.Input));

      // Without an evaluator the list is only the header and one placeholder cell.
      if (dataset == null) {

        items.add(new GridCell(new String[]{"-"}, new String[]{
            Translator.translate("Parametr nie posiada danych")},
            1, false, null, false, null, TextStyle.Normal, null,
            null));

        return items;
      }

      items.addAll(StepProviderFactory.create(dataset,
        book, version, isFractional).getItems());

      return items;
    }

    // Sections are keyed by the ordinal of SectionType, and a missing section comes back as null.
    MathDocument formula = sections.get(SpreadsheetModel.SectionType.Formula.ordinal());
    MathDocument variable = sections.get(SpreadsheetModel.SectionType.InputData.ordinal());
    MathDocument calculation = sections.get(SpreadsheetModel.SectionType.Calculations.ordinal());

    ArrayList<Element> items = new ArrayList<>();
    // Shared across all three loops, so an entry equal to the last one shown in an earlier section
    // is also skipped.
    MathEntry prev = null;

    if (calculation != null) {

      items.add(new SimpleElement(Translator.translate("Wynik"),
          VariableState.Input));

      ArrayList<GridCell> entries;
      boolean isFractional = AppConfig.isResultsInDecimal(context);

      Presentation dataset = book.createEvaluator(version, isFractional);
      entries = StepProviderFactory.create(dataset,
        book, version, isFractional).getItems();

      // A null step list adds nothing, leaving only the header for this part.
      if (entries != null) {

        items.addAll(entries);
      }
    }

    // Formulas appear only when neither the input-data nor the calculation section exists.
    if (formula != null && calculation == null && variable == null) {

      ArrayList<MathEntry> entres = formula.getEntries();

      if (entres != null && !entres.isEmpty()) {

        items.add(new SimpleElement(
          Translator.translate("Wzory"),
            VariableState.None));

        for (MathEntry entry : entres) {

          if (entry.equals(prev)) {

            continue;
          }

          GridCell event;
          String tag = null;

          // A non-negative weight names a term whose model label becomes the tag; otherwise the
          // entry's left text is used.
          if (entry.getWeight() >= 0) {

            tag = book.getLabel(entry.getWeight());
          } else {

            tag = entry.getLeftText();
          }

          items.add(event = new GridCell(new String[]{"-"},
            entry.getInputs(), 1, false, null,
            entry.getPosition() > 0, tag, entry.getStyle(),
            null, null));

          // Entries that reference indices are pinned and get one action for the entry's own term
          // plus one for each referenced term, skipping terms missing from the settings.
          if (entry.getIndices().size() > 0) {

            event.setPinned(true);

            TermState term = book.getSettings().getTerm(entry.getWeight());

            if (term != null) {

              event.addAction(term.getTokens(),
                book.getLabel(entry.getWeight()), term.getFormat().getColor());
            }

            if (entry.getIndices() != null && entry.getIndices().size() > 0) {

              for (int id : entry.getIndices()) {

                TermState secindary = book.getSettings().getTerm(id);

                if (secindary != null) {

                  event.addAction(secindary.getTokens(), book.getLabel(id), secindary.getFormat().getColor());
                }
              }
            }
          }

          event.setState(VariableState.None);
          prev = entry;
        }
      }
    }

    // Input data appears only when there is no calculation section.
    if (variable != null && calculation == null) {

      ArrayList<MathEntry> entres = variable.getEntries();

      if (entres != null && !entres.isEmpty()) {

        items.add(new SimpleElement(
          Translator.translate("Dane"),
            VariableState.Input));

        for (MathEntry entry : entres) {

          if (entry.equals(prev)) {

            continue;
          }

          GridCell event;
          String tag = null;

          if (entry.getWeight() >= 0) {

            tag = book.getLabel(entry.getWeight());
          }

          items.add(event = new GridCell(new String[]{"-"},
            entry.getInputs(), 1, false, null,
            entry.getPosition() > 0, tag, entry.getStyle(),
            null, null));

          event.setState(VariableState.Input);
          prev = entry;
        }
      }
    }

    if (calculation != null) {

      ArrayList<MathEntry> entries = calculation.getEntries();

      if (entries != null && !entries.isEmpty()) {

        items.add(new SimpleElement(
          Translator.translate("Rozwiązanie"),
            VariableState.Calculated));

        int index = 0;
        // index counts every entry, skipped ones included, so it matches the position in entries:
        // with an entry count of 4, count is 3 and the fourth entry is the one drawn bold.
        int count = calculation.getEntryCount() - 1;
        int figureIndex = 1;

        for (MathEntry entry : entries) {

          if (entry.equals(prev)) {

            index++;
            continue;
          }

          // the last calculation step is shown in bold
          boolean approximated = index == count;
          GridCell event;

          items.add(event = new GridCell(new String[]{"-"},
            entry.getInputs(), 1, false, null,
            entry.getPosition() > 0, entry.getLeftText(),
            approximated ? TextStyle.NormalBold :
              entry.getStyle(), null, null));

          event.setGridSpan(entry.getIndent());
          event.setRichValue(entry.getRightValue().isMarked());
          event.setLabel(entry.getRightText());

          event.setRichLabel(entry.getLeftValue().isMarked());

          // Entries with a group become figures numbered from 1 in order. figureIndex advances
          // only for these entries.
          if (entry.hasGroup()) {

            event.setLayoutMode(ElementType.Figure);
            event.setInputType(entry.getGroup());
            addFigureLabel(entry, event, figureIndex++);
          }

          if (entry.getIndices().size() > 0) {

            event.setPinned(true);

            TermState term = book.getSettings().getTerm(entry.getWeight());

            if (term != null) {

              event.addAction(term.getTokens(),
                  book.getLabel(entry.getWeight()), term.getFormat().getColor());
            }

            if (entry.getIndices() != null && entry.getIndices().size() > 0) {

              for (int id : entry.getIndices()) {

                TermState secindary = book.getSettings().getTerm(id);

                if (secindary != null) {

                  event.addAction(secindary.getTokens(), book.getLabel(id), secindary.getFormat().getColor());
                }
              }
            }
          }

          event.setState(VariableState.Calculated);
          index++;

          prev = entry;
        }
      }
    }

    return items;
  }

  /**
   * Runs only when the cell has no title. The translated prefix plus the index, for example with
   * index 2 appended, becomes the cell's source and is formatted into the group's describe()
   * pattern to form its label.
   */
  protected void addFigureLabel(MathEntry entry, GridCell element, int index) {

    String text = element.getTitle();

    if (entry != null && (text == null || text.isEmpty())) {

      text = Translator.translate("Rysunek ");
      text += index;

      element.setSource(text);
      element.setLabel(String.format(entry.getGroup().describe(), text));
    }
  }
}
