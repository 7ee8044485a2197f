/*
 * Carries a clicked SearchEntry and its OptionListener along with the id and solver ints given to
 * FragmentHolder, so the page opened for a locked option receives both.
 */
package app.screens.option;

import app.search.SearchEntry;

import nan.ApplicationBase.FragmentHolder;

public class OptionClickArgs extends FragmentHolder {

    private SearchEntry item;
    private OptionListener listener;

    public OptionClickArgs(final int id, final int solver) {
        super(id, solver);
    }

    public SearchEntry getItem() {
        return item;
    }

    public OptionListener getListener() {
        return listener;
    }

    public void setItem(final SearchEntry item) {
        this.item = item;
    }

    public void setListener(final OptionListener listener) {
        this.listener = listener;
    }
}
