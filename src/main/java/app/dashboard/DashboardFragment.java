/*
 * Lists dashboard entries for the holder's product group with DashboardAdapter and handles taps on
 * them. createItems asks StepManager's builder for the entries, so setHolder stores the holder
 * before it rebuilds the list. onCreateView attaches the adapter to the inflated RecyclerView. A
 * tap on the Sale row is handled through AppConfig, and a tap on any other entry builds a
 * presenter and pushes a Presentation screen.
 */
package app.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screens.FragmentKind;
import app.screens.Screen;
import app.screens.ScreenRouter;
import app.sydetra.presentation.ParameterItem;
import app.sydetra.presentation.SolverFactory;
import app.search.SearchEntry;
import app.visualization.Workspace;
import app.i18n.Translator;
import app.triangle2.ShapeType;

import java.util.List;

import nan.ApplicationBase.BaseListFragment;
import nan.ApplicationBase.FragmentHolder;
import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;
import nan.sydetra.step.OfferType;
import nan.sydetra.step.dashboard.StepManager;

public class DashboardFragment extends BaseListFragment {

    public DashboardFragment() {
        this.dataModel = FragmentKind.PreviewFragment;
        menuModel = Screen.Geometry;
        setHasOptionsMenu(true);
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new DashboardAdapter(items);
    }

    @Override
    protected List<SearchEntry> createItems() {

        // The builder gets the holder's product group, and the adapter relies on the header and
        // Sale entries it holds.
        return StepManager.getBuilder().getEntries(holder.getProductIndex());
    }

    @Override
    public void setHolder(FragmentHolder holder) {
        super.setHolder(holder);

        // Without a holder, the title falls back to the translated "Dashboard" string.
        if (holder != null) {
            title = holder.getTitle();
        } else {
            this.title = Translator.translate("Dashboard");
        }
        // Runs after super.setHolder so that createItems reads the new holder's product index.
        setupRecycler();
    }

    @Override
    public void onItemClicked(SearchEntry entry) {

        // The entry key is treated as an ordinal of ShapeType; a key outside its range throws
        // ArrayIndexOutOfBoundsException.
        ShapeType shapeType = ShapeType.values()[entry.getKey()];
        if (shapeType == ShapeType.Sale) {
            // On the Sale row, an AdRewarded offer makes the tap do nothing; any other offer opens
            // the store page.
            if (AppConfig.offer == OfferType.AdRewarded) {
                return;
            }
            AppConfig.openStorePage(getActivity());
            return;
        }
        // Any other entry gets a presenter built from its key and order, which is wrapped together
        // with the entry into a ParameterItem for the Presentation screen.
        Workspace presenter = SolverFactory.createPresenter(entry.getKey(), entry.getOrder(), getContext());
        ParameterItem parameterItem = new ParameterItem(entry.getOrder(), entry.getTitle(), presenter, entry);
        pushFragment(ScreenRouter.createFragment(Screen.Presentation, parameterItem));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu built by super is kept only when Geometry is the default screen; otherwise it
        // is cleared.
        if (AppConfig.defaultScreen == Screen.Geometry) {
            return;
        }
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so no layout params from the container are applied to the
        // root.
        View root = inflater.inflate(R.layout.geometry_fragment, null);
        recyclerView = (RecyclerView) root.findViewById(R.id.option_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        AppConfig.isTrialActive(getContext());

        return root;
    }
}
