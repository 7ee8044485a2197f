/*
 * Abstract list page: setupRecycler asks subclasses for the entries and the adapter, then routes
 * the adapter's plain clicks to onItemClicked. onItemClicked hands the chosen SearchEntry to
 * OptionClickHandler with this fragment as the OptionListener, and onItemRefreshed redraws the
 * affected row. setupRecycler must run before clicks or refreshes arrive. recyclerView is left for
 * subclasses to set.
 */
package nan.ApplicationBase;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.screens.option.OptionClickHandler;
import app.screens.option.OptionListener;
import app.search.SearchEntry;

import java.util.List;

public abstract class BaseListFragment extends BaseFragment implements OptionListener {

    protected List<SearchEntry> items;
    protected ItemAdapter adapter;
    protected RecyclerView recyclerView;

    protected abstract List<SearchEntry> createItems();

    protected abstract ItemAdapter createAdapter();

    @Override
    public FragmentPage getPage() {
        return this;
    }

    protected void onItemClicked(int position) {
        if(items == null)
            return;
        // Guards against stale positions, such as -1 (RecyclerView.NO_POSITION) from a holder that
        // is no longer bound.
        if(position < 0 || position >= items.size())
            return;
        OptionClickHandler.handleClick(items.get(position), position, getContext(), this);
    }

    protected void setupRecycler() {
        items = createItems();
        adapter = createAdapter();
        // With no adapter, items are still created but no listener is attached; onItemRefreshed
        // relies on adapter being non-null.
        if(adapter==null)
            return;

        // Gives the anonymous listener an explicit handle on the enclosing fragment.
        final BaseListFragment self = this;
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView) {
                self.onItemClicked(position);
            }

            @Override
            public void onItemLongClick(int position, View itemView) {
            }

            @Override
            public void onItemChecked(int position, View itemView) {

            }
        });
    }

    @Override
    public void onItemRefreshed(int position) {
        // Redraws only the row at position, not the whole list.
        adapter.notifyItemChanged(position);
    }
}
