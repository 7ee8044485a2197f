/*
 * Pairs a FragmentHolder id and title with a Workspace and a SearchEntry, both fixed at
 * construction and only read back through getters.
 */
package app.sydetra.presentation;

import app.search.SearchEntry;
import app.visualization.Workspace;
import nan.ApplicationBase.FragmentHolder;

public class ParameterItem extends FragmentHolder {
    private Workspace parameterValue;
    private SearchEntry format;

    public ParameterItem(int id, String title, Workspace parameterValue, SearchEntry format) {
        super(id, title);
        this.parameterValue = parameterValue;
        this.format = format;
    }

    public SearchEntry getFormat() {
        return format;
    }

    public Workspace getParameterValue() {
        return parameterValue;
    }
}
