/*
 * Lists the user's favorites and opens a tapped one in the presentation screen. Items come from
 * FavoriteStore when the fragment is built, and refresh reloads them only after the store reports
 * a change. A ViewSwitcher flips between the list and a no-results text as the count moves between
 * zero and more than zero. The options menu is emptied, so this screen shows no menu items.
 */
package app.favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screens.FragmentKind;
import app.screens.Screen;
import app.screens.ScreenRouter;
import app.network.AnalyticsLogger;
import app.sydetra.presentation.ParameterItem;
import app.sydetra.presentation.SolverFactory;
import app.search.SearchEntry;
import app.visualization.Workspace;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.List;

import nan.ApplicationBase.BaseListFragment;
import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;

public class FavoriteFragment extends BaseListFragment {

    public FavoriteFragment() {
        setupRecycler();
        this.title = Translator.translate("Ulubione");
        menuModel = Screen.Favorite;
        dataModel = FragmentKind.MainFragment;
        allowBack = true;
        setHasOptionsMenu(true);
    }

    @Override
    protected void onItemClicked(int position) {
        // The keyboard is hidden before the base class handles the tap.
        hideKeyboard();
        super.onItemClicked(position);
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new FavoriteAdapter(items);
    }

    @Override
    protected List<SearchEntry> createItems() {
        // The store returns null until favorites have been loaded or added, so an empty list is
        // used then, giving the adapter a list it can size.
        List<SearchEntry> favorites = FavoriteStore.getFavorites();
        return favorites != null ? favorites : new ArrayList<SearchEntry>();
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void onItemClicked(SearchEntry position) {
        // A workspace is built from the entry's key and order and passed, with the entry itself,
        // to the presentation screen.
        Workspace workspace = SolverFactory.createPresenter(position.getKey(), position.getOrder(), getContext());
        ParameterItem parameterItem = new ParameterItem(position.getOrder(), position.getDisplayTitle(), workspace, position);
        this.pushFragment(ScreenRouter.createFragment(Screen.Presentation, parameterItem));
    }

    @Override
    public void refresh() {
        super.refresh();
        // getFavorites clears the change flag, so refresh rebuilds the list once after adds or
        // removes and then does nothing until the next change.
        if(FavoriteStore.hasChanges()) {
            items = FavoriteStore.getFavorites();
            ((FavoriteAdapter) adapter).updateItems(items);
            if(adapter.getItemCount() == 0) {
                // showNext only toggles between the two children, so the current child's id is
                // checked first. This moves toward the no-results text when the list is empty and
                // back to the list otherwise.
                if(viewSwitcher.getCurrentView().getId() != R.id.no_result_textview) {
                    viewSwitcher.showNext();
                }
            } else {
                if(viewSwitcher.getCurrentView().getId() == R.id.no_result_textview) {
                    viewSwitcher.showNext();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the super call leaves the menu with no items while this screen shows.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.favorite_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.option_list);
        this.viewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);
        noResultText = (TextView) view.findViewById(R.id.no_result_textview);
        noResultText.setText(Translator.translate("Brak elementów ulubionych"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        this.recyclerView.setAdapter(adapter);
        // Logged on every view creation, not once per fragment instance.
        AnalyticsLogger.logEvent("favorite_open","Ulubione");
        // A freshly inflated switcher shows its first child, so one showNext moves to the
        // no-results text; refresh later checks the id instead of assuming which child is showing.
        if(adapter.getItemCount() == 0) {
            this.viewSwitcher.showNext();
        }
        return view;
    }

    TextView noResultText;
    ViewSwitcher viewSwitcher;
}
