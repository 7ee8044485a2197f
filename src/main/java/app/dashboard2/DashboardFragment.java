/*
 * Shows the top-level dashboard list and routes a tapped entry to the next screen. The constructor
 * prepares the list settings, createItems asks StepManager for every entry under the All product,
 * and createAdapter wraps those items in a DashboardAdapter. onItemClicked turns the entry key
 * back into a Product and pushes the screen chosen for that product; for the sale entry it opens
 * the store page instead.
 */
package app.dashboard2;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import app.config.Product;
import app.search.SearchEntry;
import app.i18n.Translator;
import nan.ApplicationBase.BaseListFragment;
import nan.ApplicationBase.FragmentHolder;
import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;
import nan.sydetra.step.OfferType;
import nan.sydetra.step.dashboard.StepManager;

public class DashboardFragment extends BaseListFragment {

    public DashboardFragment() {
        setupRecycler();
        title = Translator.translate("Dashboard");
        dataModel = FragmentKind.MainFragment;
        this.menuModel = Screen.Dashboard;
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new DashboardAdapter(items);
    }

    @Override
    protected List<SearchEntry> createItems() {
        return StepManager.getBuilder().getEntries(Product.All.ordinal());
    }

    @Override
    public void onItemClicked(SearchEntry position) {
        // The key is used as an index into Product.values(), so it must be a valid ordinal; a key
        // outside that range throws.
        Product option = Product.values()[position.getKey()];
        FragmentHolder data = new FragmentHolder(position.getKey(), position.getTitle());
        // Products without a case here, such as All, leave the tap with no effect.
        switch (option) {
            case Sale: {
                // Under the rewarded-ad offer the sale row does nothing on tap, and every other
                // offer opens the store page.
                if(AppConfig.offer == OfferType.AdRewarded) {
                    return;
                }
                AppConfig.openStorePage(getActivity());
                break;
            }
            case Algebra:
            case AnalyticGeometry:
            case Equations:
            case EquationsAndInequations:
            case QuadraticFunction:
            case CircleEquation:
            case LinearFunction:
            case Sequences: {
                // These topics all share one generic options screen, which gets the entry key and
                // title through the FragmentHolder.
                pushFragment(ScreenRouter.createFragment(Screen.CommonOptionFragment, data));
                break;
            }
            case GeometrySolver:
            case Theorems: {
                pushFragment(ScreenRouter.createFragment(Screen.Geometry, data));
                break;
            }
            case CoordinateSystem: {
                pushFragment(ScreenRouter.createFragment(Screen.CoordinateSystem, data));
                break;
            }
            case Unit: {
                pushFragment(ScreenRouter.createFragment(Screen.CommonOptionFragment, data));
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This freshly inflated view, not the super call's result, is what the fragment returns,
        // so the list is looked up in it.
        View view = inflater.inflate(R.layout.dashboard_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.option_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 1 is DividerItemDecoration.VERTICAL, which draws a divider between stacked rows.
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        this.recyclerView.setAdapter(adapter);
        AppConfig.isTrialActive(getContext());
        return view;
    }
}
