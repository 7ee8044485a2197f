/*
 * Callbacks used by OptionClickHandler: the page to push onto, a normal click, and a row refresh
 * by position.
 */
package app.screens.option;

import app.search.SearchEntry;

import nan.ApplicationBase.FragmentPage;

public interface OptionListener {

    FragmentPage getPage();

    void onItemClicked(SearchEntry item);

    void onItemRefreshed(int position);
}
