/*
 * Runs the task-editing screen: the workspace drawing at the top, a list of parameters below it
 * (and a second list of main parameters when the task supports recursion), and a 7-column
 * on-screen keyboard whose keys edit the selected item. setHolder must run before onCreateView,
 * because it takes the Workspace and search entry from the holder and builds the adapters that
 * onCreateView attaches to the lists. Keyboard keys, list taps and workspace callbacks all pass
 * through selectParameterIndex, which keeps the workspace's selected item, the two selected-index
 * fields, row redraws and the keyboard's enabled and filter state in step. Solutions and formulas
 * open by pushing fragments built through ScreenRouter. An optional overlay tutorial walks through
 * keys and rows for the GeometrySolver product.
 */
package app.sydetra.presentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screens.FragmentKind;
import app.screens.Screen;
import app.screens.ScreenRouter;
import app.ads.AdsConfig;
import app.network.AnalyticsLogger;
import app.favorite.FavoriteStore;
import formulas.FormulaFactory;
import formulas.FormulaItem;
import app.keyboard.list.KeyboardAdapter;
import app.settings.UsageTracker;
import app.sydetra.solution.PresenterFactory;
import app.garvelio.SolutionFragmentArgs;
import app.config.Product;
import app.i18n.Translator;
import app.DeviceUtils;
import app.ExpressionToken;
import app.PaintFactory;
import app.ValueType;
import app.draw.style.VariableTypeListener;
import app.model.element.Element;
import app.model.element.VariableState;
import app.formula.FormulaSource;
import app.keypad.Button2;
import app.keypad.ButtonMap;
import app.keypad.StandardButtonMapFactory;
import app.presentation.Presenter;
import app.search.SearchEntry;
import app.visualization.ClickListener;
import app.visualization.Item;
import app.visualization.SelectionState;
import app.visualization.Workspace;
import app.guide.SwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.FragmentHolder;
import nan.ApplicationBase.ItemClickListener;
import nan.ApplicationBase.TutorialFrameLayout;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;
import nan.sydetra.step.dashboard.StepManager;

/**
 * Implements OnMenuItemClickListener so the favourite and formulas items added in
 * onCreateOptionsMenu call back into onMenuItemClick.
 */
public class PresentationFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener {
    ImageView zoomInOutButton;
    ImageView keyboardShowButton;
    LinearLayout parametersLayout;
    TextView parametersTitle;
    LinearLayout graphicLayout;
    LinearLayout mainLayout;
    RecyclerView parameterList;
    private ParameterAdapter parameterAdapter;
    NestedScrollView scrollView;
    private RecyclerView mainParameterList;
    private LinearLayout mainParameters;
    private MainParameterAdapter mainParameterAdapter;
    private View separatorView;
    private Button startTutorialButton;
    ViewStub tutorialStub;
    LinearLayout solutionLayout;
    Button solutionButton;
    LinearLayout categoryLayout;
    LinearLayout keyboardLayout;
    LinearLayout keyboardShowLayout;
    Workspace presentation;
    /**
     * -1 means no row of the parameter list is selected; otherwise a position in
     * presentation.getItemsFor(current category). Only selectParameterIndex changes it, apart from
     * the direct 0 set at the end of onCreateView outside main mode.
     */
    private int selectedParameterIndex = -1;
    /**
     * -1 means no main row is selected; otherwise a position in presentation.getAllItems().
     * onCreateView starts it at 0 in main mode without touching the workspace's selection.
     */
    private int selectedMainIndex = -1;
    private RecyclerView keyboardList;
    KeyboardAdapter keyboardAdapter;
    /**
     * Built in onCreateView; page 1 (getButtons(1)) feeds both the keyboard adapter and
     * handleKeyboardAction, so the position reported by the adapter indexes straight into the same
     * Button2 list.
     */
    ButtonMap buttonMap;
    private ImageView showHideParameters;
    ImageView closeTutorialImage;
    RelativeLayout tutorialStubLayout;
    private Button noThanksButton;
    private TextView parametersLabel;
    private LinearLayout startTutorialLayout;
    private Button endTutorialButton;
    TutorialFrameLayout tutorialFrame;
    private SearchEntry searchEntry;
    /**
     * True only for the interactive CoordinateSystem layout; it adds one scaled pixel for the
     * separator line in updateLayoutHeights.
     */
    private boolean separatorEnabled = false;
    RelativeLayout topLayout;
    /**
     * Bottom margin given to the scrolling part, recomputed on every updateLayoutHeights call as
     * keyboard height minus solution-bar height.
     */
    private int layoutOffset;
    /**
     * Bound to the main looper, so the delayed layout and canvas runnables run on the UI thread
     * where views may be changed.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    boolean tutorialInitialized = false;
    /**
     * Counter for advanceTutorial, starting at 1; each call handles the current step and then
     * increments it. Step 11 either closes the tutorial or moves to 12, and at 12 no branch
     * matches, so later touches do nothing.
     */
    private int tutorialStep = 1;
    /**
     * False only for the GeometrySolver product; it picks the layout file and decides whether
     * scrolling moves parameterList itself or the outer NestedScrollView.
     */
    boolean interactive = true;
    /**
     * Mirrors the last value given to keyboardAdapter.setKeysEnabled (inverted), so
     * selectParameterIndex calls the adapter only when the state changes.
     */
    boolean keysDisabled = false;
    boolean categoriesPopulated = false;
    /**
     * Icon of the current category; its Item tag's label is the category key passed to
     * getItemsFor. Null when no category icons exist, which makes every lookup use the null
     * category.
     */
    ImageView selectedCategoryView = null;
    /**
     * Set in setHolder from the task's supportsRecursion; decides whether the main parameter list
     * and its adapter exist at all.
     */
    private boolean mainMode = false;
    /**
     * Becomes true only once onCreateView has wired the solution button; until then
     * updateSolutionButton and hideSolutionButton return at once.
     */
    private boolean solutionEnabled = false;
    /**
     * Starts false; flipped only by toggleKeyboard, which shows or hides the parameter list in
     * main mode.
     */
    private boolean keyboardVisible;
    /**
     * In the interactive layout it drops the graphic from the height sum in updateLayoutHeights;
     * in the other layout it records whether the graphic is hidden.
     */
    boolean zoomed = false;

    /**
     * The screen cannot be left with Back from here (allowBack false), and setHasOptionsMenu is
     * needed for onCreateOptionsMenu to be called at all.
     */
    public PresentationFragment() {
        menuModel = Screen.Presentation;
        dataModel = FragmentKind.PreviewFragment;
        this.allowBack = false;
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setHolder(FragmentHolder holder) {
        // Takes the Workspace and search entry from a ParameterItem holder and decides mainMode
        // from the task before any adapter is built, since the main adapter below depends on it.
        // Every callback from the workspace and both adapters is wired here into this fragment's
        // methods.
        super.setHolder(holder);
        if (holder instanceof ParameterItem) {
            ParameterItem parameterItem = (ParameterItem) holder;
            presentation = parameterItem.getParameterValue();
            searchEntry = parameterItem.getFormat();
            if (presentation != null && presentation.getTask() != null) {
                mainMode = presentation.getTask().supportsRecursion();
            }
        }
        title = holder.getTitle();

        // A null category is the same key used by the category icon whose label is null, which
        // addCategoryIcon marks as selected at start.
        ArrayList<Element> parameters = presentation.getItemsFor(null);
        parameterAdapter = new ParameterAdapter(parameters);
        if (isMainMode()) {
            // The main list shows every item, while the parameter list shows only those of the
            // current category.
            mainParameterAdapter = new MainParameterAdapter(presentation.getAllItems());
            mainParameterAdapter.setCalculatedHighlight(true);
            mainParameterAdapter.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    selectMainParameter(position);
                }

                @Override
                public void onItemLongClick(int position, View v) {
                }

                @Override
                public void onItemChecked(int position, View v) {
                    // Passing -1 lets openSolution choose the first remaining item of the
                    // workspace.
                    openSolution(-1);
                }
            });
        }
        // Mixed highlighting is turned on only when the workspace already reports a solved task.
        parameterAdapter.setMixedHighlight(presentation.isSolved());
        parameterAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                selectParameter(position);
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }

            @Override
            public void onItemChecked(int position, View v) {
                // A checked row goes to onParameterClick, which opens the solution for Mixed items
                // and only selects the others.
                onParameterClick(position);
            }
        });
        // The workspace reports selection changes here: setIndices redraws the parameter list and
        // reset redraws the main list; both then re-check the solution button, since task validity
        // may have changed with the selection.
        presentation.setSelectionState(new SelectionState() {
            @Override
            public void setIndices(List<Integer> selectionIndices) {
                parameterAdapter.notifyDataSetChanged();
                updateSolutionButton();
            }

            @Override
            public void reset() {
                mainParameterAdapter.notifyDataSetChanged();
                updateSolutionButton();
            }
        });
        // A tap on the drawing opens the solution for the tapped id; openSolution replaces an id
        // of -1 with the first remaining item.
        presentation.setOnVisualizationClickListener(new ClickListener() {
            @Override
            public void onClick(int id) {
                openSolution(id);
            }
        });
        // When the drawing changes a variable's type, the matching parameter row is selected and
        // scrolled into view through selectVariable.
        presentation.setPresentationVariableTypeChangeListener(new VariableTypeListener() {
            @Override
            public void onVariableTypeChanged(int variableIndex) {
                selectVariable(variableIndex);
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Id 1 is the favourite item; any other id, in practice the formulas item with id 2, opens
        // the Formulas screen. Returning false leaves the click unconsumed by this listener.
        if (item.getItemId() == 1) {
            // Favourites are keyed by product index plus search entry key; the icon and toast are
            // switched to match the new state after each add or remove.
            if (FavoriteStore.isFavorite(holder.getProductIndex(), searchEntry.getKey())) {
                FavoriteStore.remove2(holder.getProductIndex(), searchEntry.getKey(), getContext());
                item.setIcon(R.drawable.favorite_off);
                Toast.makeText(getContext(), Translator.translate("Usunięto z ulubionych"), Toast.LENGTH_SHORT).show();
            } else {
                FavoriteStore.add2(holder.getProductIndex(), searchEntry.getKey(), getContext());
                item.setIcon(R.drawable.favorite_on);
                Toast.makeText(getContext(), Translator.translate("Dodano do ulubionych"), Toast.LENGTH_SHORT).show();
            }
        } else {
            FormulaSource source = FormulaFactory.createFormula(holder.getProductIndex(), presentation.getTask());
            FormulaItem formulasHolder = new FormulaItem(holder.getProductIndex(), "", source);
            // The ad click counter advances only while the trial is active.
            if (AppConfig.isTrialActive(getContext()))
                AdsConfig.advanceClickCount();
            pushFragment(ScreenRouter.createFragment(Screen.Formulas, formulasHolder));
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        // Arguments are group 1, id 1, order 1; the id must match the check in onMenuItemClick.
        MenuItem favoriteItem = menu.add(1, 1, 1, Translator.translate("Ulubione"));
        if (FavoriteStore.isFavorite(holder.getProductIndex(), searchEntry.getKey()))
            favoriteItem.setIcon(R.drawable.favorite_on);
        else
            favoriteItem.setIcon(R.drawable.favorite_off);
        favoriteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        favoriteItem.setOnMenuItemClickListener(this);

        // The formulas item is added only when the workspace allows showing a solution; otherwise
        // the menu has the favourite item alone.
        if (!presentation.getShowSolution())
            return;
        MenuItem formulaItem = menu.add(1, 2, 1, Translator.translate("Wzory"));
        formulaItem.setIcon(R.drawable.formulas);
        formulaItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        formulaItem.setOnMenuItemClickListener(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Builds the screen from the state prepared in setHolder: layout by product, zoom button,
        // categories, graphic, both lists, solution bar, keyboard, tutorial and the first
        // selection, in that order. Heights that depend on measured views are applied 700 ms later
        // through postLayoutUpdate.
        super.onCreateView(inflater, container, savedInstanceState);
        // GeometrySolver gets the non-interactive layout, in which the outer scrollView scrolls
        // the parameter rows instead of the list itself.
        interactive = holder.getProductIndex() != Product.GeometrySolver.ordinal();
        final View layout = inflater.inflate(interactive ? R.layout.presentation_fragment_interactive : R.layout.presentation_fragment, null);
        zoomInOutButton = layout.findViewById(R.id.zoom_in_out);
        keyboardShowButton = layout.findViewById(R.id.keyboard_show);
        tutorialStub = layout.findViewById(R.id.tutorial_stub);
        // A layout without the zoom button, or a missing workspace, triggers
        // StepManager.restartApp.
        if (zoomInOutButton == null || presentation == null)
            StepManager.restartApp(getContext());
        topLayout = layout.findViewById(R.id.top_layout);

        // The zoom button is shown only when the workspace has a view and that view is marked
        // visible.
        zoomInOutButton.setVisibility(presentation.getView() != null && presentation.isVisible() ? View.VISIBLE : View.GONE);
        zoomInOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleZoom(v);
            }
        });

        parametersLayout = layout.findViewById(R.id.parameters_layout);
        // In the interactive CoordinateSystem layout a separator replaces the parameters header,
        // which is hidden; separatorEnabled makes updateLayoutHeights count the separator's pixel.
        if (interactive && holder.getProductIndex() == Product.CoordinateSystem.ordinal()) {
            separatorView = layout.findViewById(R.id.separatorRecycler);
            separatorEnabled = true;
            separatorView.setVisibility(View.VISIBLE);
            parametersLayout.setVisibility(View.GONE);
        }

        mainParameters = layout.findViewById(R.id.main_parameters);
        if (DeviceUtils.isDarkTheme())
            mainParameters.setBackgroundResource(R.color.colorRowNormalPresentationDark);
        else
            mainParameters.setBackgroundResource(R.color.colorRowNormalPresentation);

        parametersTitle = layout.findViewById(R.id.parameters_label);
        showHideParameters = layout.findViewById(R.id.show_hide_parameters);
        graphicLayout = layout.findViewById(R.id.graphic_layout);
        scrollView = layout.findViewById(R.id.scrollview);
        keyboardLayout = layout.findViewById(R.id.keyboard_layout);
        keyboardShowLayout = layout.findViewById(R.id.keyboard_show_layout);
        keyboardShowButton = layout.findViewById(R.id.keyboard_show);
        keyboardShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v);
            }
        });
        categoryLayout = layout.findViewById(R.id.category_layout);
        categoryLayout.setVisibility(presentation.isEditable() ? View.VISIBLE : View.GONE);
        if (presentation.isEditable())
            populateCategories();


        if (presentation.getView() != null) {
            // While the workspace isn't ready, the graphic area gets a fixed height of a quarter
            // of the display, for example 1920 px tall gives 480 px. The two branches differ only
            // in layout-params type, because the parent is a RelativeLayout in the interactive
            // layout and a LinearLayout in the other.
            if (!presentation.isReady()) {
                if (interactive) {
                    RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (PaintFactory.getDisplayMetrics().heightPixels / 4f));
                    graphicLayout.setLayoutParams(parameters);
                } else {
                    LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (PaintFactory.getDisplayMetrics().heightPixels / 4f));
                    graphicLayout.setLayoutParams(parameters);
                }
            }
        } else {
            graphicLayout.setVisibility(View.GONE);
        }
        mainLayout = layout.findViewById(R.id.main_layout);
        parameterList = layout.findViewById(R.id.parameter_list);
        parameterList.setHasFixedSize(false);
        // Nested scrolling is off so the list doesn't scroll on its own inside the enclosing
        // scroll container, and the null item animator lets the frequent notifyItemChanged calls
        // redraw rows without change animations.
        parameterList.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        parameterList.setLayoutManager(mLayoutManager);
        parameterList.setItemAnimator(null);
        parameterList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        parameterList.setAdapter(parameterAdapter);

        solutionLayout = layout.findViewById(R.id.solution_layout);
        solutionButton = layout.findViewById(R.id.solution_button);
        // && binds tighter than ||, so the bar is shown either when (interactive, a visualization
        // exists and the product isn't CoordinateSystem) or in main mode on its own.
        if (interactive && presentation != null && presentation.getVisualization() != null && holder.getProductIndex() != Product.CoordinateSystem.ordinal() || this.isMainMode()) {
            solutionLayout.setVisibility(View.VISIBLE);
            solutionEnabled = true;
            solutionButton.setText(Translator.translate("Pokaż rozwiązanie"));
            // A tap opens the solution for the first remaining item. A right swipe slides the
            // button 1000 px right over 300 ms, then moves it back and sets it GONE, so it stays
            // hidden until updateSolutionButton shows it again for a valid task.
            solutionButton.setOnTouchListener(new SwipeTouchListener(getContext()) {
                @Override
                public void onTap() {
                    solutionButton.setPressed(true);
                    openSolution(-1);
                    solutionButton.setPressed(false);
                }

                @Override
                public void onSwipeRight() {
                    solutionButton.animate().xBy(1000).setDuration(300).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            solutionButton.animate().xBy(-1000).start();
                            solutionButton.setVisibility(View.GONE);
                        }
                    }).start();
                }
            });
            // Sets the starting visibility of the button from the task's validity.
            updateSolutionButton();
        }

        if (isMainMode()) {
            mainParameterList = layout.findViewById(R.id.main_parameter_list);
            mainParameterList.setHasFixedSize(false);
            mainParameterList.setNestedScrollingEnabled(false);
            LinearLayoutManager mainLayoutManager = new LinearLayoutManager(getContext());
            mainParameterList.setLayoutManager(mainLayoutManager);
            mainParameterList.setItemAnimator(null);
            mainParameterList.setAdapter(mainParameterAdapter);
            // With no extra parameters the parameters section is hidden and the main list and its
            // container fill the screen, with the top layout taking the row colour; otherwise the
            // main list just gets dividers.
            if (parameterAdapter.getItemCount() == 0) {
                parametersLayout.setVisibility(View.GONE);
                if (interactive) {
                    if (DeviceUtils.isDarkTheme())
                        topLayout.setBackgroundResource(R.color.colorRowNormalPresentationDark);
                    else
                        topLayout.setBackgroundResource(R.color.colorRowNormalPresentation);
                }
                LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mainParameterList.setLayoutParams(parameter);
                mainParameters.setLayoutParams(parameter);
            } else {
                mainParameterList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            }
        }
        showGraphic();

        keyboardList = layout.findViewById(R.id.keyboard_list);
        boolean hasParameters = parameterAdapter.getItemCount() > 0;
        // The key layout depends on whether the task has constants, on the symbols it allows, and
        // on whether there are any parameter rows.
        buttonMap = new StandardButtonMapFactory().buildMap(presentation.getTask().hasConstants(),
                presentation.getTask().getAvailableSymbols(), hasParameters);
        keyboardAdapter = new KeyboardAdapter(buttonMap.getButtons(1));
        keyboardAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int index, View view) {
                handleKeyboardAction(index);
            }

            @Override
            public void onItemLongClick(int i, View view) {
            }

            @Override
            public void onItemChecked(int i, View view) {
            }
        });

        // The grid has 7 columns; the child positions that advanceTutorial reads from keyboardList
        // depend on this layout.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        keyboardList.setHasFixedSize(true);

        keyboardList.setLayoutManager(gridLayoutManager);
        keyboardList.setAdapter(keyboardAdapter);

        // Heights are applied after 700 ms, once the keyboard and other sections have been
        // measured.
        postLayoutUpdate(700);

        boolean showTutorial = false;
        // The tutorial starts only when UsageTracker asks for it, outside main mode and only for
        // the GeometrySolver product.
        if (UsageTracker.isShowTutorial() && !mainMode && holder.getProductIndex() == Product.GeometrySolver.ordinal()) {
            initTutorial();
            showTutorial = true;
        }
        if (!showTutorial && presentation.getView() == null) {
            AppConfig.isTrialActive(getContext());
        }

        // In main mode the parameter list starts hidden and the header button toggles it through
        // toggleKeyboard; the first main row is marked selected and the keyboard filter is turned
        // on.
        if (isMainMode()) {
            parametersTitle.setText(Translator.translate("Dodatkowe opcje").toUpperCase());
            parameterList.setVisibility(View.GONE);
            showHideParameters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleKeyboard();
                }
            });
            selectedMainIndex = 0;
            keyboardAdapter.setFilterActive(true);
        } else {
            // Outside main mode the first parameter row is marked selected and the keyboard filter
            // is set from the workspace's selected item.
            parametersTitle.setText(Translator.translate("Parametry").toUpperCase());
            showHideParameters.setVisibility(View.GONE);
            selectedParameterIndex = 0;
            updateKeyboardState();
        }
        return layout;
    }

    private void initTutorial() {
        // A ViewStub can be inflated only once, so this method may run at most once per view;
        // onCreateView calls it only when the tutorial conditions hold.
        final View tutorialView = tutorialStub.inflate();
        closeTutorialImage = tutorialView.findViewById(R.id.close_tutorial_image);
        tutorialStubLayout = tutorialView.findViewById(R.id.tutorial_stub);
        tutorialFrame = tutorialView.findViewById(R.id.tutorial_frame_layout);
        // Touches inside the frame's target area advance the tutorial and are left unconsumed by
        // the listener (false); touches elsewhere are swallowed (true).
        tutorialFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (tutorialFrame.isTouchInside(event)) {
                    advanceTutorial();
                    return false;
                }
                return true;
            }
        });
        startTutorialLayout = tutorialView.findViewById(R.id.start_tutorial_layout);
        parametersLabel = tutorialView.findViewById(R.id.quick_tutorial_label);
        startTutorialButton = tutorialView.findViewById(R.id.start_button);
        noThanksButton = tutorialView.findViewById(R.id.no_thanks_button);
        endTutorialButton = tutorialView.findViewById(R.id.end_button);
        parametersLabel.setText(Translator.translate("Szybki tutorial") + "?");
        startTutorialButton.setText(Translator.translate("Tak, pokaż"));
        noThanksButton.setText(Translator.translate("Nie, dziękuję"));
        endTutorialButton.setText(Translator.translate("Zakończ tutorial"));
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTutorial();
            }
        });
        closeTutorialImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTutorial();
            }
        });
        endTutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTutorial();
            }
        });
        startTutorialButton.setOnClickListener(new View.OnClickListener() {
            // Starting hides the start prompt, shows the close icon and runs step 1 at once.
            @Override
            public void onClick(View v) {
                startTutorialLayout.setVisibility(View.GONE);
                closeTutorialImage.setVisibility(View.VISIBLE);
                advanceTutorial();
            }
        });
        getFragmentHost().goBack();
        tutorialInitialized = true;
    }

    // Each step points at a keyboard key and highlights the parameter row it affects.
    private void advanceTutorial() {
        // Each step places the pointer at a keyboard child's X plus half a key width and at
        // keyboardLayout's Y plus a child's Y plus half a key height, using child 8 as the
        // reference key size. The row highlight starts at parameterList's Y shifted down by the
        // graphic's height and is inset 12 scaled pixels each side (width minus 24). For example,
        // a key at X 300 with width 100 puts the pointer at x 350.
        if (tutorialStep == 1) {
            // getHeight() / 2 is integer division, so an odd height such as 101 adds 50.
            float y = keyboardLayout.getY() + keyboardList.getChildAt(25).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(7).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, Translator.translate("Kliknij tutaj"));
            tutorialStep++;
            float y1 = parameterList.getY() + graphicLayout.getHeight();
            float x1 = PaintFactory.scaleInt(12);
            // Only the first step shows text on both the pointer and the highlight; later steps
            // pass null.
            tutorialFrame.highlight(x1, y1, parameterList.getChildAt(0).getWidth() - PaintFactory.scaleInt(24), parameterList.getChildAt(0).getHeight(), Translator.translate("Wybrany parametr"), graphicLayout.getHeight() == 0);
        } else if (tutorialStep == 2) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(25).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(10).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;
            float y1 = parameterList.getY() + graphicLayout.getHeight();
            float x1 = PaintFactory.scaleInt(12);
            tutorialFrame.highlight(x1, y1, parameterList.getChildAt(0).getWidth() - PaintFactory.scaleInt(24), parameterList.getChildAt(0).getHeight() + PaintFactory.scaleInt(9), null, graphicLayout.getHeight() == 0);
        } else if (tutorialStep == 3) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(13).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;
            float y1 = parameterList.getY() + graphicLayout.getHeight();
            float x1 = PaintFactory.scaleInt(12);
            tutorialFrame.highlight(x1, y1, parameterList.getChildAt(0).getWidth() - PaintFactory.scaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
        } else if (tutorialStep == 4) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(8).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(12).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            // In steps 4 and 5 row 0 is re-bound and flagged for layout before its height is read
            // for the highlight.
            parameterAdapter.notifyItemChanged(0);
            parameterList.forceLayout();
            float y1 = parameterList.getY() + graphicLayout.getHeight();
            float x1 = PaintFactory.scaleInt(12);
            tutorialFrame.highlight(x1, y1, parameterList.getChildAt(0).getWidth() - PaintFactory.scaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
            tutorialStep++;
        } else if (tutorialStep == 5) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(33).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(7).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            parameterAdapter.notifyItemChanged(0);
            parameterList.forceLayout();
            float y1 = parameterList.getY() + graphicLayout.getHeight();
            float x1 = PaintFactory.scaleInt(12);
            tutorialFrame.highlight(x1, y1, parameterList.getChildAt(0).getWidth() - PaintFactory.scaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
            tutorialStep++;
        } else if (tutorialStep == 6) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(11).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;
            float y1 = parameterList.getY() + graphicLayout.getHeight();
            float x1 = PaintFactory.scaleInt(12);
            tutorialFrame.highlight(x1, y1, parameterList.getChildAt(0).getWidth() - PaintFactory.scaleInt(24), parameterList.getChildAt(0).getHeight() + PaintFactory.scaleInt(15), null, graphicLayout.getHeight() == 0);
        } else if (tutorialStep == 7) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(13).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;
            float y1 = parameterList.getY() + graphicLayout.getHeight();
            float x1 = PaintFactory.scaleInt(12);
            tutorialFrame.highlight(x1, y1, parameterList.getChildAt(0).getWidth() - PaintFactory.scaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
        } else if (tutorialStep == 8) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(15).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(10).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;
            float y1 = parameterList.getY() + graphicLayout.getHeight();
            float x1 = PaintFactory.scaleInt(12);
            tutorialFrame.highlight(x1, y1, parameterList.getChildAt(0).getWidth() - PaintFactory.scaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
        } else if (tutorialStep == 9) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(13).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;
            float y1 = parameterList.getY() + graphicLayout.getHeight();
            float x1 = PaintFactory.scaleInt(12);
            tutorialFrame.highlight(x1, y1, parameterList.getChildAt(0).getWidth() - PaintFactory.scaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight() == 0);
        } else if (tutorialStep == 10) {
            // Step 10 clears the row highlight and marks the region of row 1, just below row 0;
            // the message depends on whether item 1 is already Calculated.
            tutorialFrame.clearHighlight();
            tutorialStep++;
            float y = parameterList.getY() + graphicLayout.getHeight() + parameterList.getChildAt(0).getHeight();
            float x1 = PaintFactory.scaleInt(12);
            String selectHighlight = Translator.translate("Wybierz inny parametr");
            // Assumes getItemsFor(null) has at least two items and parameterList has at least two
            // children.
            String expression = presentation.getItemsFor(null).get(1).getState() == VariableState.Calculated ? Translator.translate("Kliknij aby pokazać rozwiązanie") : selectHighlight;
            tutorialFrame.highlightRegion(x1, y, parameterList.getChildAt(0).getWidth() - PaintFactory.scaleInt(24), parameterList.getChildAt(1).getHeight(), expression, graphicLayout.getHeight() == 0, true);
        } else if (tutorialStep == 11) {
            // Step 11 ends the tutorial when item 1 is Calculated; otherwise it moves to step 12,
            // highlights the same region with a new message and shows the end button.
            if (presentation.getItemsFor(null).get(1).getState() == VariableState.Calculated) {
                hideTutorial();
            } else {
                tutorialStep++;
                float y = parameterList.getY() + graphicLayout.getHeight() + parameterList.getChildAt(0).getHeight();
                float x1 = PaintFactory.scaleInt(12);
                tutorialFrame.highlightRegion(x1, y, parameterList.getChildAt(0).getWidth() - PaintFactory.scaleInt(24), parameterList.getChildAt(1).getHeight(), Translator.translate("Uzupełniaj dalej wartości"), graphicLayout.getHeight() == 0, false);
                endTutorialButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onCategoryClick(View v) {
        ImageView clickedImage = (ImageView) v;
        // A tap on the already selected icon does nothing.
        if (clickedImage == selectedCategoryView)
            return;
        // The new icon is tinted with the accent colour (the dark accent when premium); the old
        // one returns to textColorDark when premium or to no tint otherwise.
        clickedImage.setColorFilter(AppConfig.getPremiumStatus() ? ContextCompat.getColor(getContext(), R.color.colorAccentDark) : ContextCompat.getColor(getContext(), R.color.colorAccent));
        if (AppConfig.getPremiumStatus()) {
            int color = ContextCompat.getColor(getContext(), R.color.textColorDark);
            selectedCategoryView.setColorFilter(color);
        } else
            selectedCategoryView.setColorFilter(null);
        selectedCategoryView = clickedImage;
        Item item = (Item) clickedImage.getTag();
        // The parameter list is switched to the items of the tapped category.
        parameterAdapter.setItems(presentation.getItemsFor(item.getLabel()));
        // When the category has items but none selected, index 0 is selected. Because
        // selectedMainIndex is passed as mainIndex, with a main row selected the workspace
        // selection goes to that main item and only the highlighted parameter row becomes 0.
        if (!presentation.isItemSelected(item.getLabel()) && presentation.getItemsFor(item.getLabel()).size() > 0) {
            selectParameterIndex(0, selectedMainIndex);
        }
    }

    private void handleKeyboardAction(int id) {
        // The id is the adapter position of the tapped key; an empty page or an id of -1 returns
        // without acting.
        if (buttonMap.getButtons(1) == null)
            return;
        if (buttonMap.getButtons(1).size() < id)
            return;
        if (id == -1)
            return;
        // The key's label decides the action: special words such as hide, down, up and deleteAll
        // are handled below, and any other label is treated as input for the selected item.
        String expression = ((Button2) buttonMap.getButtons(1).get(id)).getLabel();
        Integer category = null;
        if (selectedCategoryView != null)
            category = ((Item) selectedCategoryView.getTag()).getLabel();
        // Keys with an empty label are ignored.
        if (expression.equals(""))
            return;
        if (expression.equals("show_solution")) {
            showSolution(presentation.getSelectedItem());
        }
        // Hiding the grid shows the bar that reopens it, and heights are recomputed at once since
        // the keyboard is shorter.
        if (expression.equals("hide")) {
            keyboardShowLayout.setVisibility(View.VISIBLE);
            keyboardList.setVisibility(View.GONE);
            updateLayoutHeights();
        } else if (expression.equals("down")) {
            // Moves only while the index is below the last row: with 3 items, index 1 becomes 2
            // and index 2 stays. In main mode a hidden parameter list is opened first.
            if (selectedParameterIndex < presentation.getItemsFor(category).size() - 1) {
                selectParameterIndex(selectedParameterIndex + 1, -1);
                if (selectedParameterIndex != -1) {
                    if (isMainMode() && !keyboardVisible)
                        toggleKeyboard();
                    if (interactive)
                        parameterList.scrollToPosition(selectedParameterIndex);
                    else {
                        // In the non-interactive layout the outer scrollView is scrolled to the
                        // row's Y; the null check covers rows that have no child view.
                        if (parameterList.getChildAt(selectedParameterIndex) != null) {
                            float y = parameterList.getY() + parameterList.getChildAt(selectedParameterIndex).getY();
                            scrollView.smoothScrollTo(0, (int) y);
                        }
                    }
                }
            }
            return;

        } else if (expression.equals("up")) {
            // Moves up while above row 0. From row 0 in main mode the non-interactive layout moves
            // the selection to main row 0 and scrolls to the top, while the interactive layout
            // only scrolls.
            if (selectedParameterIndex > 0) {
                selectParameterIndex(selectedParameterIndex - 1, -1);
                if (interactive)
                    parameterList.scrollToPosition(selectedParameterIndex);
                else {
                    float y = parameterList.getY() + parameterList.getChildAt(selectedParameterIndex).getY();
                    scrollView.smoothScrollTo(0, (int) y);
                }
            } else if (selectedParameterIndex == 0 && this.isMainMode()) {
                if (interactive)
                    parameterList.scrollToPosition(0);
                else {
                    selectParameterIndex(-1, 0);
                    scrollView.smoothScrollTo(0, 0);
                }
            }
            return;
        } else if (expression.equals("deleteAll")) {
            // Clearing resets the workspace, redraws the lists, sets the selection back to the
            // first main row (main mode) or first parameter row, and scrolls to the top.
            hideSolutionButton();
            presentation.refresh();
            parameterAdapter.notifyDataSetChanged();
            if (isMainMode()) {
                mainParameterAdapter.notifyDataSetChanged();
                selectParameterIndex(-1, 0);
            } else {
                selectParameterIndex(0, -1);
            }
            if (interactive)
                parameterList.scrollToPosition(0);
            else
                scrollView.smoothScrollTo(0, 0);
        } else {
            // Any other label is passed to the workspace through setTitle; the selected parameter
            // row is redrawn, and in main mode the selected main row or, with none selected, the
            // whole main list.
            hideSolutionButton();
            presentation.setTitle(expression);
            parameterAdapter.notifyItemChanged(selectedParameterIndex);
            if (isMainMode()) {
                if (selectedMainIndex != -1)
                    mainParameterAdapter.notifyItemChanged(selectedMainIndex);
                else
                    mainParameterAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateSolutionButton() {
        // The button is available only while the workspace's task reports itself valid. It changes
        // only on a state change: hidden becomes a 200 ms fade-in, and visible becomes a fade-out
        // with GONE, so repeated calls do nothing.
        if (!solutionEnabled)
            return;
        boolean available = presentation != null && presentation.getTask() != null && presentation.getTask().isValid();
        if (available && solutionButton.getVisibility() == View.GONE) {
            solutionButton.setAlpha(0.0f);
            solutionButton.animate().alpha(1.0f).setDuration(200).start();
            solutionButton.setVisibility(View.VISIBLE);

        } else if (!available && solutionButton.getVisibility() == View.VISIBLE) {
            solutionButton.animate().alpha(0.0f).setDuration(200).start();
            solutionButton.setVisibility(View.GONE);
        }
    }

    private void hideSolutionButton() {
        if (!solutionEnabled)
            return;
        // Called before every edit, so the bar disappears as soon as the input changes;
        // updateSolutionButton is what shows it again.
        if (solutionButton.getVisibility() == View.VISIBLE) {
            solutionButton.animate().alpha(0.0f).setDuration(200);
            solutionButton.setVisibility(View.GONE);
        }
    }

    private void selectMainParameter(int id) {
        // -1 as the parameter index sends selectParameterIndex down the main-item path.
        selectParameterIndex(-1, id);
    }

    private void openSolution(int id) {
        // An id of -1 is replaced by the variable index of the first remaining item when any
        // remain; with none it stays -1 and is passed on as is.
        if (id == -1 && presentation != null && presentation.getRemainingItems() != null && presentation.getRemainingItems().size() > 0) {
            id = presentation.getRemainingItems().get(0).getVariableIndex();
        }
        // Unlike showSolution, the presenter here always gets -1 as the selected variable.
        Presenter presenter = PresenterFactory.createPresenter(holder.getProductIndex(), -1, presentation.getTask(), getContext(), id, presentation.getSelectedItems());
        SolutionFragmentArgs args = new SolutionFragmentArgs(holder.getProductIndex(), "", presenter);
        pushFragment(ScreenRouter.createFragment(Screen.Solution, args));
    }

    private void selectParameter(int id) {
        selectParameterIndex(id, -1);
        // When the workspace's solution state is Calculated, selecting a row goes straight to its
        // solution; showSolution itself still returns unless the task is solved.
        if (presentation.getSolution() == VariableState.Calculated)
            showSolution(presentation.getSelectedItem());
    }

    private void onParameterClick(int id) {
        Integer category = null;
        if (selectedCategoryView != null)
            category = ((Item) selectedCategoryView.getTag()).getLabel();
        Element item = presentation.getItemsFor(category).get(id);
        // Only Mixed items open the solution; any other state just selects the row.
        if (item.getState() != VariableState.Mixed) {
            selectParameter(id);
            return;
        }
        showSolution(item);
    }

    private int indexOfParameter(int variableIndex) {
        // Returns the position, in the null-category list, of the first item with the given
        // variable index, or 0 when none matches, so an unknown index selects the first row; for
        // example, items with variable indices 4, 7, 9 and a lookup of 7 give 1.
        List<Element> items = presentation.getItemsFor(null);
        for (Element item : items) {
            if (item.getVariableIndex() == variableIndex) {
                return presentation.getItemsFor(null).indexOf(item);
            }
        }
        return 0;
    }

    // A mainIndex of -1 selects from the parameter list, otherwise from the main parameters.
    private void selectParameterIndex(int parameterIndex, int mainIndex) {
        Integer category = null;
        if (selectedCategoryView != null)
            category = ((Item) selectedCategoryView.getTag()).getLabel();
        // An IndexOutOfBoundsException is swallowed, so a -1 or out-of-range index leaves the
        // workspace's selection unchanged while the index fields below are still updated; for
        // example, (-1, -1) fails at get(-1) and selects nothing new.
        try {
            if (mainIndex == -1)
                presentation.setSelectedItem(presentation.getItemsFor(category).get(parameterIndex));
            else
                presentation.setSelectedItem(presentation.getAllItems().get(mainIndex));
        } catch (IndexOutOfBoundsException ex) {
        }

        // Old rows are redrawn before the fields are overwritten, and new rows after, so the
        // previous row loses its highlight and the new one gains it.
        if (selectedParameterIndex != -1)
            parameterAdapter.notifyItemChanged(selectedParameterIndex);
        if (isMainMode()) {
            if (selectedMainIndex != -1)
                mainParameterAdapter.notifyItemChanged(selectedMainIndex);
        }

        if (parameterIndex != -1)
            parameterAdapter.notifyItemChanged(parameterIndex);
        if (isMainMode() && mainIndex != -1)
            mainParameterAdapter.notifyItemChanged(mainIndex);

        selectedParameterIndex = parameterIndex;
        selectedMainIndex = mainIndex;

        // && binds tighter than ||: keys are disabled when the solution is Calculated and the
        // selected item is unchanged, or whenever it is ReadOnly. For example, Calculated with a
        // changed item enables them.
        if (presentation.getSolution() == VariableState.Calculated && !presentation.getSelectedItem().isChanged() || presentation.getSolution() == VariableState.ReadOnly) {
            if (!keysDisabled) {
                keysDisabled = true;
                keyboardAdapter.setKeysEnabled(false);
            }
        } else {
            if (keysDisabled) {
                keysDisabled = false;
                keyboardAdapter.setKeysEnabled(true);
            }
        }

        // In main mode the filter depends only on whether a main row is selected; otherwise it
        // follows the selected item's value type.
        if (isMainMode())
            keyboardAdapter.setFilterActive(selectedMainIndex != -1);
        else {
            updateKeyboardState();
        }
    }

    private boolean isMainMode() {
        return mainMode;
    }

    private void updateKeyboardState() {
        ArrayList<ExpressionToken> tokenList = null;
        boolean filterEnabled = false;
        // A Function item gets a token list of x, y and equals; an enabled point or vector item
        // gets one with the question mark; any other item turns the filter off with a null list.
        if (presentation.getSelectedItem().getAttachment() == ValueType.Function) {
            tokenList = new ArrayList<>();
            tokenList.add(ExpressionToken.VariableX);
            tokenList.add(ExpressionToken.VariableY);
            tokenList.add(ExpressionToken.SignEqual);
            filterEnabled = true;
        } else if ((presentation.getSelectedItem().getAttachment() == ValueType.TwoDimensionalPoint ||
                presentation.getSelectedItem().getAttachment() == ValueType.Vector) && presentation.getSelectedItem().isEnabled()) {
            tokenList = new ArrayList<>();
            tokenList.add(ExpressionToken.QuestionMark);
            filterEnabled = true;
        }
        keyboardAdapter.setFilter(filterEnabled, tokenList);
    }

    private void populateCategories() {
        // Only visible items get icons, and because addCategoryIcon inserts at index 0 they appear
        // in reverse order: items A, B, C show as C, B, A.
        categoriesPopulated = true;
        categoryLayout.setVisibility(View.VISIBLE);
        List<Item> items = presentation.getItems();
        for (Item item : items) {
            if (item.isVisible())
                addCategoryIcon(item);
        }
    }

    private void addCategoryIcon(Item item) {
        ImageView imageView = new ImageView(getContext());
        // The item's position value is used as the drawable resource id, and the tag carries the
        // Item so clicks and key handling can read its label.
        imageView.setImageResource(item.getPosition());
        imageView.setTag(item);
        TypedValue typedValue = new TypedValue();
        // The theme's selectableItemBackground gives the icon the standard touch feedback; padding
        // is 8 dp converted to pixels.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setBackgroundResource(typedValue.resourceId);
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClick(v);
            }
        });
        // The item with a null label starts selected and tinted; the others start untinted, or
        // textColorDark when premium.
        if (item.getLabel() == null) {
            selectedCategoryView = imageView;
            imageView.setColorFilter(AppConfig.getPremiumStatus() ? ContextCompat.getColor(getContext(), R.color.colorAccentDark) : ContextCompat.getColor(getContext(), R.color.colorAccent));
        } else if (AppConfig.getPremiumStatus()) {
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.textColorDark));
        }
        categoryLayout.addView(imageView, 0);
    }

    private void toggleZoom(View v) {
        // The interactive layout only flips the flag and reflows heights; the other layout shows
        // or hides the graphic and its first child directly, then flips the flag.
        if (interactive) {
            zoomed = !zoomed;
            updateLayoutHeights();
        } else {
            if (zoomed) {
                graphicLayout.setVisibility(View.VISIBLE);
                graphicLayout.getChildAt(0).setVisibility(View.VISIBLE);
                zoomInOutButton.setImageResource(R.drawable.zoom_out);
            } else {
                graphicLayout.setVisibility(View.GONE);
                graphicLayout.getChildAt(0).setVisibility(View.GONE);
            }
            zoomed = !zoomed;
        }
    }

    private void updateLayoutHeights() {
        int totalLayoutHeight = 0;
        // measure(0, 0) measures with an UNSPECIFIED spec of size 0, which gives the keyboard its
        // natural height. solutionLayout's height is its last measured one. For example, keyboard
        // 600 and solution bar 120 give a 480 px bottom margin.
        keyboardLayout.measure(0, 0);
        layoutOffset = keyboardLayout.getMeasuredHeight() - solutionLayout.getMeasuredHeight();
        // The graphic and parameters header count toward the height only in the interactive layout
        // while not zoomed; main mode adds the main list's height.
        if (interactive && !zoomed) {
            graphicLayout.measure(0, 0);
            totalLayoutHeight = graphicLayout.getMeasuredHeight()
                    + (separatorEnabled ? PaintFactory.scaleInt(1) : 0)
                    + parametersLayout.getMeasuredHeight();
        }
        if (isMainMode())
            totalLayoutHeight += mainParameters.getMeasuredHeight();
        // The interactive layout places parameterList below the separator with the bottom margin
        // only; the other layout pushes scrollView down by the summed height and up by the same
        // bottom margin.
        if (interactive) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, layoutOffset);
            params.addRule(RelativeLayout.BELOW, R.id.separatorRecycler);
            parameterList.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, totalLayoutHeight, 0, layoutOffset);
            scrollView.setLayoutParams(params);
        }
    }

    private void showGraphic() {
        if (presentation.getView() != null) {
            // The workspace keeps its view while the page is off screen (Formulas, Solution); the
            // old layout still holds it when Back builds this page's views again.
            if (presentation.getView().getParent() != null)
                ((ViewGroup) presentation.getView().getParent()).removeView(presentation.getView());
            // A ready view is added as the first child at once; otherwise it is added after 300 ms
            // and faded in over 200 ms.
            if (presentation.isReady()) {
                graphicLayout.addView(presentation.getView(), 0);
            } else {
                Runnable showCanvas = new Runnable() {
                    @Override
                    public void run() {
                        presentation.getView().setAlpha(0.0f);
                        graphicLayout.addView(presentation.getView(), 0);
                        presentation.getView().animate().alpha(1.0f).setDuration(200).start();
                    }
                };
                handler.postDelayed(showCanvas, 300);
            }
        }
    }

    private void showKeyboard(View v) {
        // Heights are recomputed 300 ms later, once the reopened keyboard has been laid out.
        keyboardList.setVisibility(View.VISIBLE);
        keyboardShowLayout.setVisibility(View.GONE);
        scheduleLayoutUpdate();
    }

    private void scheduleLayoutUpdate() {
        postLayoutUpdate(300);
    }

    private void postLayoutUpdate(int delay) {
        // The runnable goes through the main-thread handler; nothing cancels it once posted.
        Runnable layoutRunnable = new Runnable() {
            @Override
            public void run() {
                updateLayoutHeights();
            }
        };
        handler.postDelayed(layoutRunnable, delay);
    }

    private void selectVariable(int variableIndex) {
        // Maps the workspace's variable index to a row of the null-category list, selects it and
        // scrolls it into view.
        int newId = indexOfParameter(variableIndex);
        selectParameterIndex(newId, -1);
        parameterList.scrollToPosition(newId);
    }

    private void toggleKeyboard() {
        // Toggles the parameter list, not the keyboard grid: the first call, from false, shows the
        // list and sets the keyboard_up icon.
        parameterList.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
        showHideParameters.setImageResource(!keyboardVisible ? R.drawable.keyboard_up : R.drawable.keyboard_down);
        keyboardVisible = !keyboardVisible;
    }

    private void hideTutorial() {
        // Hides the overlay and records through UsageTracker that the tutorial was shown.
        tutorialStubLayout.setVisibility(View.GONE);
        getFragmentHost().isToolbarVisible();
        UsageTracker.markTutorialShown(getContext());
    }

    private void showSolution(Element parameterItem) {
        // Does nothing until the workspace reports the task solved.
        if (!presentation.isSolved())
            return;
        // The workspace's selected variable is passed only when it has a view; otherwise -1.
        int selectedItemId = presentation.getView() == null ? -1 : presentation.getSelectedVariable();
        Presenter presenter = PresenterFactory.createPresenter(holder.getProductIndex(), selectedItemId, presentation.getTask(), getContext(), parameterItem.getVariableIndex(), presentation.getSelectedItems());
        SolutionFragmentArgs args = new SolutionFragmentArgs(holder.getProductIndex(), "", presenter);
        // The ad click counter advances only while the trial is active, and an analytics event is
        // logged before the Solution screen is pushed.
        if (AppConfig.isTrialActive(getContext()))
            AdsConfig.advanceClickCount();
        AnalyticsLogger.logEvent("fragments", "ROZWIAZANIE-PARAMETRY");
        pushFragment(ScreenRouter.createFragment(Screen.Solution, args));
    }
}
