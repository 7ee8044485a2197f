/*
 * Operations an activity offers its hosted pages for navigation and toolbar updates.
 */
package nan.ApplicationBase;

public interface FragmentHost {
    void pushFragment(FragmentPage fragment);
    void goBack();
    void refreshToolbar();
    void isToolbarVisible();
}
