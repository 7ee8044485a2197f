/*
 * Base fragment for navigable pages: it stores a title, data model, menu model, holder and back
 * flag for subclasses to fill, and exposes them through FragmentPage. Navigation goes through the
 * activity. pushFragment is forwarded only when the activity is a FragmentHost. goBack removes
 * this fragment with a closing transition and then lets a NewMainActivity host update for whatever
 * fragment is now current. By default a page reports itself as not busy, and refresh does nothing.
 */
package nan.ApplicationBase;

import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.screens.FragmentKind;
import app.screens.Screen;

import nan.sydetra.step.NewMainActivity;

public class BaseFragment extends Fragment implements FragmentPage {

    protected String title;
    protected FragmentKind dataModel;
    protected Screen menuModel;
    protected FragmentHolder holder;
    protected boolean allowBack = true;

    /**
     * Returns null when the activity is not a FragmentHost, and also when the fragment is
     * detached, because instanceof is false for a null activity.
     */
    public FragmentHost getFragmentHost() {
        if(getActivity() instanceof FragmentHost)
            return (FragmentHost)getActivity();
        return null;
    }

    protected void hideKeyboard() {
        // Any failure is swallowed, for example when no view has focus and getCurrentFocus()
        // returns null. The soft input mode is then left unchanged as well.
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),0);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {

        }
    }

    @Override
    public void pushFragment(FragmentPage page) {
        // Does nothing when the host activity cannot take pages.
        if(getActivity() instanceof FragmentHost)
            ((FragmentHost)getActivity()).pushFragment(page);
    }

    @Override
    public void goBack() {
        // commit() schedules the removal rather than running it at once, so the activity update
        // below is requested right after the transaction is queued.
        commitFragment();
        if(getActivity() instanceof NewMainActivity)
            ((NewMainActivity)getActivity()).updateForCurrentFragment();
    }

    @Override
    public Screen getMenuModel() {
        return menuModel;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setHolder(FragmentHolder holder) {
        this.holder = holder;
    }

    @Override
    public FragmentKind getDataModel() {
        return dataModel;
    }

    @Override
    public boolean isBusy() {
        // Subclasses that run long work override this; the base page never reports busy.
        return false;
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean isBackAllowed() {
        // Defaults to true unless a subclass clears allowBack.
        return allowBack;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    // Removes this fragment from the activity with a closing transition
    private void commitFragment() {
        // Needs an attached fragment, since getActivity() is dereferenced directly.
        getActivity().getSupportFragmentManager()
                .beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .remove(this).commit();
    }
}
