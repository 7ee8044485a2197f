/*
 * Fragment that lists the changelog. The constructor loads the entries from ChangelogData and
 * builds the adapter once, then sets the inherited title, menuModel and dataModel fields and
 * requests an options menu. onCreateView inflates the layout and attaches a vertical list with
 * that adapter, so views that are created again reuse the same adapter and data.
 */
package app.changelog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.i18n.Translator;
import app.changelog.ReleaseItem;
import app.screens.FragmentKind;
import app.screens.Screen;
import nan.ApplicationBase.BaseFragment;
import nan.sydetra.R;

import java.util.List;

public class WhatsNewFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private WhatsNewAdapter adapter;

    public WhatsNewFragment() {
        List<ReleaseItem> items = ChangelogData.getChangelog();
        adapter = new WhatsNewAdapter(items);

        title = Translator.translate("Co nowego");
        menuModel = Screen.WhatsNew;
        dataModel = FragmentKind.MainFragment;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears whatever the base class added, so this screen shows no menu items.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied against the container.
        View rootView = inflater.inflate(R.layout.whats_new_fragment, null);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.option_list);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        recyclerView.setAdapter(adapter);

        return rootView;
    }
}
