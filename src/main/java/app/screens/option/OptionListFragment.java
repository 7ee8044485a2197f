/*
 * Lists the options of the product named by the fragment holder, using OptionAdapter over entries
 * fetched from StepManager. createItems reads holder.getProductIndex, so the holder must be set
 * through setHolder first. setHolder also copies the title from the holder and calls
 * setupRecycler. onCreateView inflates the layout, gives the RecyclerView a vertical linear
 * layout, the default animator and dividers, and attaches the adapter. A clicked item gets a
 * presenter from SolverFactory and is wrapped in a ParameterItem for the new page.
 */
package app.screens.option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.screens.FragmentKind;
import app.screens.Screen;
import app.screens.ScreenRouter;
import app.sydetra.presentation.ParameterItem;
import app.sydetra.presentation.SolverFactory;

import app.search.SearchEntry;
import app.visualization.Workspace;

import nan.ApplicationBase.BaseListFragment;
import nan.ApplicationBase.ItemAdapter;
import nan.ApplicationBase.FragmentHolder;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;
import nan.sydetra.step.dashboard.StepManager;

/**
 * Lists the options of the holder's product. A click opens the Presentation screen for that
 * option.
 */
public class OptionListFragment extends BaseListFragment {

    public OptionListFragment() {
        // ScreenRouter builds this class for Screen.CommonOptionFragment.
        dataModel = FragmentKind.PreviewFragment;
        menuModel = Screen.CommonOptionFragment;
        setHasOptionsMenu(true);
    }

    @Override
    protected ItemAdapter createAdapter() {
        // The adapter keeps a reference to the base class's items list as it stands when this
        // runs.
        return new OptionAdapter(items);
    }

    @Override
    protected List<SearchEntry> createItems() {
        // The items are fetched from StepManager each time and depend on the product in the holder.
        return StepManager.getBuilder().getEntries(holder.getProductIndex());
    }

    @Override
    public void setHolder(final FragmentHolder holder) {
        super.setHolder(holder);
        // The title follows the product the caller put in the holder, not a fixed string.
        title = holder.getTitle();
        // super.setHolder runs first, so holder is stored before any code that reads it through
        // createItems.
        setupRecycler();
    }

    @Override
    public void onItemClicked(final SearchEntry item) {

        // The presenter is built from the item's key and order with this fragment's context;
        // getContext is null while the fragment is detached.
        Workspace presenter = SolverFactory.createPresenter(item.getKey(), item.getOrder(), getContext());
        // The item's order, display title, presenter and the entry itself become the holder of the
        // Presentation page.
        ParameterItem args = new ParameterItem(item.getOrder(), item.getDisplayTitle(), presenter, item);

        pushFragment(ScreenRouter.createFragment(Screen.Presentation, args));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Empties the menu after the superclass fills it, so this page has no actions.
        menu.clear();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against a container.
        View v = inflater.inflate(R.layout.common_option_fragment, null);

        recyclerView = (RecyclerView) v.findViewById(R.id.option_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The value 1 matches DividerItemDecoration.VERTICAL, which draws a divider between the
        // rows of a vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        recyclerView.setAdapter(adapter);

        // result is not used here
        AppConfig.isTrialActive(getContext());
        return v;
    }
}
