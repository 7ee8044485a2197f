/*
 * Carries the presenter into a SolutionFragment. setHolder reads it back through getSolution when
 * given an instance of this type.
 */
package app.garvelio;

import app.presentation.Presenter;
import nan.ApplicationBase.FragmentHolder;

public class SolutionFragmentArgs extends FragmentHolder {

    Presenter solution;

    public SolutionFragmentArgs(int fragmentItemIndex, String title, Presenter solution) {
        super(fragmentItemIndex, title);

        this.solution = solution;
    }

    public Presenter getSolution() {
        return this.solution;
    }
}
