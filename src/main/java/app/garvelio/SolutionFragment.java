/*
 * Shows one computed solution: an optional graphic at the top, a horizontal strip of variable
 * options, and a list of solution rows for the selected variable, plus a detail panel for one
 * row's formula and parameters. setHolder must run before onCreateView, because it takes the
 * presenter from the arguments and builds the adapters that onCreateView attaches. Picking an
 * option and a variable change reported by the presenter take the same path: mark the option,
 * replace the rows with the presenter's items for that variable, then store the variable as
 * selected. Adding the graphic and showing the rating prompt are both delayed through a
 * main-looper handler.
 */
package app.garvelio;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screens.FragmentKind;
import app.screens.Screen;
import app.screens.ScreenRouter;
import app.ads.AdsConfig;
import formulas.FormulaFactory;
import formulas.FormulaItem;
import app.settings.UsageTracker;
import app.DeviceUtils;
import app.PaintFactory;
import app.TextStyle;
import app.draw.style.VariableTypeListener;
import app.model.element.Element;
import app.formula.FormulaSource;
import app.presentation.Presenter;
import app.i18n.Translator;
import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.FragmentHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;

import java.util.List;

/**
 * Handles clicks on its own options menu; only the entry added in onCreateOptionsMenu is wired to
 * it.
 */
public class SolutionFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener {

    /**
     * Set in setHolder from SolutionFragmentArgs, and read by nearly every later method, including
     * setHolder itself right after the assignment.
     */
    Presenter solution;

    RecyclerView parameterList;
    RecyclerView parameterOptionList;
    RelativeLayout mainLayout;
    /**
     * Root of the inflated detail panel; stays null until inflateDetail runs.
     */
    RelativeLayout garveLioLayout;
    LinearLayout graphicLayout;
    LinearLayout parametersLayout;
    NestedScrollView scrollView;
    ViewStub detailStub;
    /**
     * A ViewStub can be inflated only once, so showDetail checks this flag before inflating.
     */
    boolean detailInflated;
    ImageView zoomButton;

    ExpressionPresentationView detailExpression;
    TextView detailDescription;
    RecyclerView detailParameterList;
    TextView detailParameterLabel;

    /**
     * Runs delayed work on the UI thread: the graphic fade-in after 300 ms and the rating prompt
     * after 3000 ms.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    SolutionOptionAdapter optionAdapter; // wybór opcji nowej zmiennej
    /**
     * Feeds the main row list. On each variable change its rows are swapped through replaceRows,
     * and onRowClick reads the clicked row from it.
     */
    private SolutionRowAdapter logAdapter;

    /**
     * Sets fixed screen metadata and translates the title once, at construction. setHasOptionsMenu
     * lets onCreateOptionsMenu be called for this fragment.
     */
    public SolutionFragment() {

        this.menuModel = Screen.Solution;
        this.dataModel = FragmentKind.PreviewFragment;
        this.allowBack = false;
        this.title = Translator.translate("Rozwiązanie");
        this.setHasOptionsMenu(true);

    }

    /**
     * The args must be a SolutionFragmentArgs carrying a presenter, or solution must already be
     * set. The rest of the method reads solution without checking it.
     */
    @Override
    public void setHolder(FragmentHolder args) {
        super.setHolder(args);

        if (args instanceof SolutionFragmentArgs) {

            SolutionFragmentArgs solutionFragmentArgs = (SolutionFragmentArgs) args;
            solution = solutionFragmentArgs.getSolution();
        }

        // The adapter starts with the presenter's own list; replaceRows only swaps the reference,
        // so the presenter's derived items keep their rows after a variable change.
        logAdapter = new SolutionRowAdapter(solution.getDerivedItems());
        logAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                onRowClick(position);
            }

            @Override
            public void onItemChecked(int position, View view) {
            }

            @Override
            public void onItemLongClick(int position, View view) { }
        });


        List<Element> items = solution.getItems();
        // A null item list leaves optionAdapter null. setOptionListVisibility and
        // handleVariableTypeChange both check for that.
        if (items != null) {

            optionAdapter = new SolutionOptionAdapter(items);
            // Stays 0 when no item matches, so the first option is highlighted. Example: items
            // with variable indexes 4, 7 and 9, with selected variable 7, give selectIndex 1.
            int selectIndex = 0;

            for (int i = 0; i < items.size(); i++) {

                if (items.get(i).getVariableIndex() == solution.getSelectedVariable()) {
                    selectIndex = i;
                    break;
                }
            }

            optionAdapter.setSelectedIndex(selectIndex);
            optionAdapter.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    selectOption(position);
                }

                @Override
                public void onItemChecked(int position, View view) {
                }

                @Override
                public void onItemLongClick(int position, View view) { }
            });
        }

        // When a reported variable is among the options, the handler scrolls parameterList, which
        // exists only after onCreateView has run.
        solution.setPresentationVariableTypeChangeListener(new VariableTypeListener() {
            @Override
            public void onVariableTypeChanged(int variableIndex) {
                SolutionFragment.this.handleVariableTypeChange(variableIndex);

            }
        });
    }

    /**
     * Chooses what to do by whether the variable appears in the option list. Example: with options
     * for variables 3 and 5, a change to 5 selects option 1 and scrolls parameterList to index 1.
     * A change to 8 clears the highlight and still shows the rows for 8.
     */
    private void handleVariableTypeChange(int variableIndex) {

        int itemIndex = solution.getItems() == null ? -1 : findOptionIndex(variableIndex);
        // With a null item list there are no options, so the variable is handled as one not among them.
        if (itemIndex == -1) {

            // zmiana opcji - zmiana zmiennej
            if (optionAdapter != null)
                clearOption();
            // Rows are replaced before the presenter's selected variable is stored, the same order
            // selectOption uses.
            updateParameterRows(variableIndex);
            selectVariant(variableIndex);

        } else {

            // zmiana zmiennej - jest na liście opcji
            selectOption(itemIndex);
            parameterList.scrollToPosition(itemIndex);
        }
    }

    /**
     * Returns the index of the first item whose variable index matches, found through indexOf on
     * the matched item, or -1 if none matches. Only called when getItems is non-null.
     */
    private int findOptionIndex(int variableIndex) {

        for (Element item : solution.getItems()) {

            if (item.getVariableIndex() == variableIndex) {

                return solution.getItems().indexOf(item);
            }
        }

        return -1;
    }

    /**
     * Highlights the option, then shows and selects its variable. The variable index is read from
     * the option adapter's items, so positon must lie within that list.
     */
    private void selectOption(int positon) {

        List<Element> elements;

        optionAdapter.setSelectedIndex(positon);
        elements = optionAdapter.getItems();
        int variableIndex = elements.get(positon).getVariableIndex();

        updateParameterRows(variableIndex);
        selectVariant(variableIndex);

    }

    /**
     * -1 is never a list position, so no option matches it.
     */
    private void clearOption() {

        optionAdapter.setSelectedIndex(-1);

    }

    /**
     * Only stores the choice in the presenter; the callers have already replaced the rows.
     */
    private void selectVariant(int index) {

        solution.setSelectedVariable(index);

    }

    /**
     * Asks the presenter for one variable's rows and passes them to the row adapter, which
     * refreshes the whole list.
     */
    private void updateParameterRows(int index) {

        List<Element> items = solution.getItemsForVariable(index);
        this.logAdapter.replaceRows(items);
    }

    /**
     * Inflating with a null parent means the root's layout parameters from XML are not applied.
     * The visit is counted and the rating prompt scheduled on every creation of the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.solution_fragment, null);

        UsageTracker.countVisit(getContext());
        showRatingDialog();

        parametersLayout = (LinearLayout) v.findViewById(R.id.parameters_layout);
        detailStub = (ViewStub) v.findViewById(R.id.formula_detail_stub);

        graphicLayout = (LinearLayout) v.findViewById(R.id.graphic_layout);

        scrollView = (NestedScrollView) v.findViewById(R.id.scrollview);
        zoomButton = (ImageView) v.findViewById(R.id.zoom_in_out);

        // With a graphic, its area is the screen height divided by the presenter's scale; for
        // example, 1920 px and scale 2 give 960 px. Without a graphic, the area and the zoom
        // button are both hidden.
        if (solution.getView() != null) {

            float scale;
            scale = solution.getScale();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (PaintFactory.getDisplayMetrics().heightPixels / scale));
            graphicLayout.setLayoutParams(layoutParams);
            zoomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    toggleZoom();
                }
            });

            // The zoom button stays visible only for a locked presenter.
            if (solution.isLocked()) {

            } else {

                zoomButton.setVisibility(View.GONE);
            }

        } else {

            graphicLayout.setVisibility(View.GONE);
            zoomButton.setVisibility(View.GONE);
        }

        mainLayout = (RelativeLayout) v.findViewById(R.id.main_layout);

        parameterList = (RecyclerView) v.findViewById(R.id.parameter_list);
        // Nested scrolling is off so the outer NestedScrollView scrolls the whole page. Setting
        // the item animator to null redraws replaced rows without animation.
        parameterList.setHasFixedSize(false);
        parameterList.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        parameterList.setLayoutManager(layoutManager);
        parameterList.setItemAnimator(null);
        parameterList.setAdapter(logAdapter);

        AppConfig.isTrialActive(getContext());

        parameterOptionList = (RecyclerView) v.findViewById(R.id.parameter_option_list);
        // Must follow the lookup above, since it either configures this view or hides it.
        setOptionListVisibility();

        addGraphicWithFade();

        return v;
    }

    /**
     * With no adapter, or one option or none, the strip is hidden and gets no adapter. Otherwise
     * it scrolls to the preselected option.
     */
    private void setOptionListVisibility() {

        // lista opcji widoczna tylko przy więcej niż jednej opcji
        if (this.optionAdapter != null && this.optionAdapter.getItemCount() > 1) {

            LinearLayoutManager optionLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            {

                parameterOptionList.setLayoutManager(optionLayoutManager);
                parameterOptionList.setAdapter(this.optionAdapter);
                parameterOptionList.smoothScrollToPosition(this.optionAdapter.getSelectedIndex());

            }
        } else {

            parameterOptionList.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the presenter's graphic at the top of the graphic area 300 ms later and fades it in
     * over 200 ms. Returns at once when there is no graphic.
     */
    private void addGraphicWithFade() {
        if (solution.getView() == null)
            return;

        Runnable t = new Runnable() {
            @Override
            public void run() {
                // The kept view is still in the old layout when Back builds this page again.
                if (solution.getView().getParent() != null)
                    ((ViewGroup) solution.getView().getParent()).removeView(solution.getView());
                // Alpha starts at 0, so the animation runs from invisible to fully opaque.
                solution.getView().setAlpha(0f);
                // Index 0 places the graphic before any other child of graphicLayout.
                graphicLayout.addView(solution.getView(), 0);
                solution.getView().animate().alpha(1f).setDuration(200)
                        .start();
            }
        };

        handler.postDelayed(t, 300);
    }

    /**
     * The visibility of the parameters decides the direction. If they are hidden, the graphic area
     * returns to screen height divided by scale, the parameters reappear and the zoom-out icon is
     * set. Otherwise the graphic fills its parent, the parameters are hidden and the close icon is
     * set.
     */
    private void toggleZoom() {
        if (parametersLayout.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams layoutParams;
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (PaintFactory.getDisplayMetrics().heightPixels / this.solution.getScale()));
            graphicLayout.setLayoutParams(layoutParams);
            parametersLayout.setVisibility(View.VISIBLE);
            zoomButton.setImageResource(R.drawable.zoom_out);

        } else {
            parametersLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            graphicLayout.setLayoutParams(layoutParams);
            zoomButton.setImageResource(R.drawable.close);
        }
    }

    /**
     * Runs only when UsageTracker asks for a prompt. The dialog shows 3 seconds later, and the
     * context check skips it if the fragment is no longer attached by then.
     */
    private void showRatingDialog() {

        if (UsageTracker.shouldPromptRating()) {
            Runnable task = new Runnable() {
                @Override
                public void run() {

                    if (getContext() == null)
                        return;

                    new AlertDialog.Builder(getContext())
                            .setTitle(Translator.translate("Ocena"))
                            .setMessage(DeviceUtils
                                    .isDarkTheme() ?
                                    (Html.fromHtml("<font color='#FFCC80'>" + Translator.translate("Jeśli podoba Ci się nasza aplikacja, pomóż nam oceniając ją. To zajmie tylko kilka sekund!") + "</font>")) :
                                    (Translator.translate("Jeśli podoba Ci się nasza aplikacja, pomóż nam oceniając ją. To zajmie tylko kilka sekund!"))
                            )
                            .setPositiveButton(Translator.translate("OCEŃ!"),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (getContext() != null) {
                                                // The rating is recorded before the store is opened,
                                                // so it counts even if launching fails.
                                                UsageTracker.markRated(getContext());
                                                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                // Opens the store page in a separate task that is
                                                // kept out of the activity history.
                                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                try {
                                                    getContext().startActivity(goToMarket);
                                                } catch (ActivityNotFoundException e) {
                                                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                                                }
                                            }
                                        }
                                    })
                            .setNegativeButton(Translator.translate("PÓŹNIEJ"), null)
                            .show();
                }
            };

            handler.postDelayed(task, 3000);
        }
    }

    /**
     * Clears inherited items each time. The one formulas entry is added only for an enabled
     * presenter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();

        if (!solution.isEnabled())
            return;

        // Group 1, id 2, order 1. onMenuItemClick treats any id other than 1 as this entry.
        MenuItem item2 = menu.add(1, 2, 1, Translator.translate("Wzory"));
        item2.setIcon(R.drawable.formulas);
        item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        item2.setOnMenuItemClickListener(this);

    }

    /**
     * Builds a formula source from this page's item index and the presenter's model. During a
     * trial it also advances the ad click count, then pushes the formulas screen. Returns false
     * for every item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        boolean consumed = false;
        switch (item.getItemId()) {

            case 1:
                break;
            default:

                FormulaSource formulaSource = FormulaFactory
                        .createFormula(this.holder.getFragmentItemIndex(), solution.getModel());

                FormulaItem formulaFragmentItem = new FormulaItem(holder.getFragmentItemIndex(), "", formulaSource);

                if (AppConfig.isTrialActive(getContext()))
                    AdsConfig.advanceClickCount();

                pushFragment(ScreenRouter.createFragment(Screen.Formulas, formulaFragmentItem));

                consumed = false;
                break;
        }

        return consumed;
    }

    /**
     * Positions index the adapter's current list, the one last passed to replaceRows. Only rows
     * marked valid open the detail panel.
     */
    private void onRowClick(int position) {

        Element item;

        try {

            item = this.logAdapter.getRows().get(position);
            if (item.isValid()) {

                showDetail(item);
            }

        } catch (ArrayIndexOutOfBoundsException e) {

            return;
        }

    }



    /**
     * Inflates the panel on first use, shows it, and renders the row's first expression in bold.
     * The detail list ends up with a FormulaParameterAdapter over the row's children.
     */
    private void showDetail(Element item) {

        if (!detailInflated) {
            inflateDetail();
        }

        garveLioLayout.setVisibility(View.VISIBLE);
        detailParameterList.setAdapter(logAdapter);
        detailExpression.presentWithAlign(item.getFirstRow(), TextStyle.NormalBold);

        FormulaParameterAdapter parameterAdapter = new FormulaParameterAdapter(item.getChildren());
        detailParameterList.setAdapter(parameterAdapter);
    }

    /**
     * ViewStub.inflate replaces the stub with its layout and can run only once, which
     * detailInflated guards. Tapping the panel hides it again, and later calls to showDetail reuse
     * the same views.
     */
    private void inflateDetail() {

        View detail;

        detail = detailStub.inflate();
        garveLioLayout = (RelativeLayout) detail.findViewById(R.id.formula_detail_view);
        detailExpression = (ExpressionPresentationView) detail.findViewById(R.id.detail_expression);
        detailDescription = (TextView) detail.findViewById(R.id.detail_description);
        detailDescription.setText(Translator.translate("Wzór"));
        detailParameterLabel = (TextView) detail.findViewById(R.id.detail_parameter_label);
        detailParameterLabel.setText(Translator.translate("Parametry"));
        detailParameterList = (RecyclerView) detail.findViewById(R.id.detail_parameter_list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        detailParameterList.setLayoutManager(llm);
        detailParameterList.setItemAnimator(null);

        garveLioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                garveLioLayout.setVisibility(View.GONE);
            }
        });

        detailInflated = true;
    }


}
