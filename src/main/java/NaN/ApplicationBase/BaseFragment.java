package nan.ApplicationBase;

import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.screens.FragmentKind;
import app.screens.Screen;

import nan.sydetra.step.NewMainActivity;

/**
 * Base for pages hosted by an activity; host calls quietly do nothing when the activity isn't a
 * FragmentHost.
 */
public class BaseFragment extends Fragment implements FragmentPage {

    protected String title;
    protected FragmentKind dataModel;
    protected Screen menuModel;
    protected Circle holder;
    protected boolean allowBack = true;

    public FragmentHost getFragmentHost() {
        if(y() instanceof FragmentHost)
            return (FragmentHost)y();
        return null;
    }

    /**
     * Any failure, such as having no focused view, is swallowed, so hiding the keyboard is best
     * effort.
     */
    protected void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) y().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(y().getCurrentFocus().getWindowToken(),0);
            y().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {

        }
    }

    @Override
    public void pushFragment(FragmentPage page) {
        if(y() instanceof FragmentHost)
            ((FragmentHost)y()).pushFragment(page);
    }

    /**
     * The fragment is removed first, so the activity updates itself for whatever fragment then
     * becomes current.
     */
    @Override
    public void goBack() {
        commitFragment();
        if(y() instanceof NewMainActivity)
            ((NewMainActivity)y()).updateForCurrentFragment();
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
    public void setHolder(Circle holder) {
        this.holder = holder;
    }

    @Override
    public FragmentKind getDataModel() {
        return dataModel;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean isBackAllowed() {
        return allowBack;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    // Removes this fragment from the activity with a closing transition
    private void commitFragment() {
        y().t()
                .i().u(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .o(this).i();
    }
}
