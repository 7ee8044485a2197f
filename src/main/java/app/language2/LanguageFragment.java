/*
 * Lets the user pick the app language from the catalog's language names. createItems turns each
 * name into an entry, and LanguageAdapter shows them. onItemClicked stores the chosen name in
 * shared preferences, applies it to the context's assets and resources, resets StepManager,
 * refreshes the toolbar and reloads favourites, then opens the default screen. The options menu is
 * emptied, so the picker shows no menu items.
 */
package app.language2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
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

import app.screens.FragmentKind;
import app.screens.Screen;
import app.screens.ScreenRouter;
import app.favorite.FavoriteStore;
import app.settings.UsageTracker;
import app.search.SearchEntry;
import app.i18n.Translator;
import app.language.LanguageCatalog;

import java.util.ArrayList;
import java.util.List;

import nan.ApplicationBase.BaseListFragment;
import nan.ApplicationBase.FragmentHost;
import nan.ApplicationBase.ItemAdapter;
import nan.sydetra.R;
import nan.sydetra.step.AppConfig;
import nan.sydetra.step.AppSetup;
import nan.sydetra.step.dashboard.StepManager;

public class LanguageFragment extends BaseListFragment {


    public LanguageFragment() {
        // setupRecycler runs before the title and models are set; createItems here reads none of
        // them.
        setupRecycler();
        this.title = Translator.translate("Wybierz język");
        this.menuModel = Screen.Language;
        this.dataModel = FragmentKind.MainFragment;
        allowBack = true;
        setHasOptionsMenu(true);
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new LanguageAdapter(items);
    }

    @Override
    protected List<SearchEntry> createItems() {
        CharSequence[] names = LanguageCatalog.getLanguageNames(false);
        List<SearchEntry> filters = new ArrayList<>();
        for (CharSequence name : names) {
            // The language name becomes the entry's title, and onItemClicked later reads it back
            // through getDisplayTitle.
            SearchEntry entry = new SearchEntry(name.toString(), -1);
            filters.add(entry);
        }
        return filters;
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void onItemClicked(SearchEntry entry) {
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("NaNSolversFiles", Context.MODE_PRIVATE);
            // The preference is written only when the picked name differs from the stored
            // language; commit saves synchronously.
            if (!app.config.AppConfig.getLanguage(getContext()).equals(entry.getDisplayTitle())) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("language", entry.getDisplayTitle());
                editor.commit();
            }

            // The wizard is marked as shown on every pick, even when the language did not change.
            UsageTracker.markWizardShown(getContext());
            AssetManager assets = getContext().getAssets();
            Resources resources = getContext().getResources();
            AppSetup.applyLanguage(getContext(), assets, resources, entry.getDisplayTitle());

            // StepManager is reset and favourites are reloaded only after applyLanguage, and the
            // toolbar is refreshed only when the host activity is a FragmentHost.
            StepManager.reset();
            if (getActivity() instanceof FragmentHost) {
                ((FragmentHost) getActivity()).refreshToolbar();
            }
            FavoriteStore.load(getContext());
        }

        // Runs even without a context, in which case nothing was saved or applied.
        pushFragment(ScreenRouter.createFragment(AppConfig.defaultScreen, null));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // super adds its items first, and clearing them afterwards leaves the menu empty.
        menu.clear();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so no container layout params are applied to the root.
        View root = inflater.inflate(R.layout.language_fragment, null);

        recyclerView = (RecyclerView) root.findViewById(R.id.option_list);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The vertical divider matches the vertical LinearLayoutManager and separates the language
        // rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                                                                        LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        return root;
    }
}
