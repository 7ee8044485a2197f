/*
 * Contract for a navigable screen: navigation calls, a title and models read by the host, the
 * backing Fragment, and busy, back and refresh hooks.
 */
package nan.ApplicationBase;

import androidx.fragment.app.Fragment;

import app.screens.FragmentKind;
import app.screens.Screen;

public interface FragmentPage {
    public void pushFragment(FragmentPage fragment);
    public void goBack();
    public Screen getMenuModel();
    public String getTitle();
    Fragment getFragment();
    void setHolder(FragmentHolder holder);
    FragmentKind getDataModel();
    boolean isBusy();
    /**
     * Reports whether back navigation is currently permitted for this page.
     */
    boolean isBackAllowed();
    void refresh();
}
