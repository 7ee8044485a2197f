/*
 * A search screen with a SearchView that opens expanded, a results list, and a ViewSwitcher that
 * swaps between the list and a no-results message. Each text change runs filterResults, which
 * queries StepManager's builder, flips the switcher and hands the results to SearchResultAdapter.
 * Tapping a result builds a presenter and pushes a Presentation fragment. filterResults relies on
 * onCreateView having bound the switcher first.
 */
package app.search2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.screens.FragmentKind;
import app.screens.Screen;
import app.screens.ScreenRouter;
import app.network.AnalyticsLogger;
import app.sydetra.presentation.ParameterItem;
import app.sydetra.presentation.SolverFactory;
import app.i18n.Translator;
import app.search.SearchEntry;
import nan.ApplicationBase.BaseListFragment;
import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.dashboard.StepManager;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseListFragment {

    SearchView searchView;
    ViewSwitcher viewSwitcher;
    TextView noResultTextView;

    /**
     * Fills the base fragment's fields in the constructor, so they are set before any lifecycle
     * callback runs.
     */
    public SearchFragment() {
        setupRecycler();
        title = Translator.translate("Szukaj");
        menuModel = Screen.Search;
        dataModel = FragmentKind.PreviewFragment;
        allowBack = false;
        setHasOptionsMenu(true);
    }

    private void filterResults(String query) {
        // A null or empty query shows an empty list rather than the no-results message. The
        // switcher is moved off the no_result_textview child if it is currently showing it.
        if (query == null || query.equals("")) {
            items.clear();
            ((SearchResultAdapter) adapter).setItems(items);
            if (viewSwitcher.getCurrentView().getId() == R.id.no_result_textview) {
                viewSwitcher.showNext();
            }
            return;
        }

        // The switcher has two children, so showNext toggles between them. Each branch checks the
        // current child first, so the message appears only when the search returns nothing. For
        // example, a query with 0 results while the list shows calls showNext and moves to the
        // message. A next query with 3 results calls showNext back to the list.
        var results = StepManager.getBuilder().search(query);
        if (results.size() == 0) {
            if (viewSwitcher.getCurrentView().getId() != R.id.no_result_textview) {
                viewSwitcher.showNext();
            }
        } else {
            if (viewSwitcher.getCurrentView().getId() == R.id.no_result_textview) {
                viewSwitcher.showNext();
            }
        }
        // The old list is emptied in place before the field points at the new one. The adapter may
        // hold that same list object, and setItems then clears whatever list it held before taking
        // results.
        items.clear();
        items = null;
        items = results;
        ((SearchResultAdapter) adapter).setItems(results);
    }

    @Override
    protected void onItemClicked(int position) {
        hideKeyboard();
        super.onItemClicked(position);
    }

    @Override
    protected ItemAdapter createAdapter() {
        // The adapter gets the fragment's own list object, so both start out sharing one list.
        return new SearchResultAdapter(items);
    }

    @Override
    protected List<SearchEntry> createItems() {
        return new ArrayList<>();
    }

    @Override
    public void goBack() {
        hideKeyboard();
        searchView.clearFocus();
        super.goBack();
    }

    @Override
    public void onItemClicked(SearchEntry item) {
        hideKeyboard();
        searchView.clearFocus();
        // The presenter is built from the entry's key and order. It is then wrapped, with the
        // entry's title and the entry itself, into the ParameterItem the Presentation screen
        // receives.
        var vis = SolverFactory.createPresenter(item.getKey(), item.getOrder(), getContext());
        var newItem = new ParameterItem(item.getOrder(), item.getDisplayTitle(), vis, item);
        AnalyticsLogger.logEvent("search_open", "S - " + searchView.getQuery() + " -> " + item.getExtraInfo());
        pushFragment(ScreenRouter.createFragment(Screen.Presentation, newItem));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the base call leaves this screen with no option menu items.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        var view = inflater.inflate(R.layout.search_fragment, null);
        recyclerView = view.findViewById(R.id.option_list);
        viewSwitcher = view.findViewById(R.id.view_switcher);
        noResultTextView = view.findViewById(R.id.no_result_textview);
        noResultTextView.setText(Translator.translate("Brak wyników wyszukiwania"));
        searchView = view.findViewById(R.id.search_view);
        searchView.setActivated(true);
        searchView.setQueryHint(Translator.translate("Wpisz frazę do wyszukania"));
        // Expanded and not iconified, so the search field is open when the screen appears.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already runs on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterResults(newText);
                return false;
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        recyclerView.setAdapter(adapter);

        AnalyticsLogger.logEvent("search_open", "Wyszukiwanie");
        return view;
    }
}
