/*
 * Screen listing the coordinate system entries that StepManager builds for the CoordinateSystem
 * product. createItems supplies the entries, createAdapter wraps them in a
 * CoordinateSystemAdapter, onCreateView attaches the inherited adapter to a vertical list, and
 * setHolder takes the title from the holder before calling setupRecycler. Tapping an entry builds
 * a presenter for it and opens the presentation screen.
 */
package app.coordinates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.Product;
import app.search.SearchEntry;
import app.visualization.Workspace;
import app.triangle2.ShapeType;
import app.screens.FragmentKind;
import app.screens.Screen;
import app.screens.ScreenRouter;
import app.sydetra.presentation.ParameterItem;
import app.sydetra.presentation.SolverFactory;
import nan.ApplicationBase.BaseListFragment;
import nan.ApplicationBase.FragmentHolder;
import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;
import nan.sydetra.step.dashboard.StepManager;

import java.util.List;

public class CoordinateSystemFragment extends BaseListFragment
{
    /* constructors */
    public CoordinateSystemFragment()
    {
        dataModel = FragmentKind.PreviewFragment;
        menuModel = Screen.CoordinateSystem;

        // This call is needed for onCreateOptionsMenu to run; that override then clears the menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.geometry_fragment, null);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.option_list);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        recyclerView.setAdapter(adapter);

        AppConfig.isTrialActive(getContext());

        return rootView;
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new CoordinateSystemAdapter(items);
    }

    @Override
    protected List<SearchEntry> createItems()
    {
        // The product's ordinal selects which group of entries the builder returns.
        return StepManager.getBuilder().getEntries(Product.CoordinateSystem.ordinal());
    }

    @Override
    public void setHolder(FragmentHolder holder)
    {
        super.setHolder(holder);

        // The title comes from the holder here rather than from the constructor.
        this.title = holder.getTitle();

        setupRecycler();
    }

    /* events */
    @Override
    public void onItemClicked(SearchEntry searchEntry)
    {
        // The entry's key is used as a ShapeType index and, together with the entry's order, to
        // create the presenter; the ParameterItem bundles the order, display title, presenter and
        // entry for the presentation screen.
        ShapeType shapeType = ShapeType.values()[searchEntry.getKey()];

        Workspace workspace = SolverFactory.createPresenter(searchEntry.getKey(), searchEntry.getOrder(), getContext());
        ParameterItem item = new ParameterItem(searchEntry.getOrder(), searchEntry.getDisplayTitle(), workspace, searchEntry);

        pushFragment(ScreenRouter.createFragment(Screen.Presentation, item));
    }
}
