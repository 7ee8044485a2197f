/*
 * Declares what an exercise session exposes to its callers: Numeric values for the selected,
 * current, previous and next items; MathDocument views for status, answer, hint and a second
 * result; integer index, count, score and total; a TheoremProvider; settings; and clear().
 */
package app.geometry.theorem;

import app.TermTable;
import calc.expr.MathDocument;
import calc.expr.Numeric;

public interface ExerciseSession {
    Numeric getSelected();

    TheoremProvider getProvider();

    void clear();

    int getIndex();

    MathDocument getStatus();

    int getCount();

    MathDocument getAnswer();

    int getScore();

    void setSelected(Numeric numeric);

    Numeric getCurrent();

    void setCurrent(Numeric numeric);

    MathDocument getHint();

    void setHint(Numeric numeric);

    Numeric getNext();

    MathDocument getResult2();

    TermTable getSettings();

    Numeric getPrevious();

    int getTotal();

    void setPrevious(Numeric numeric);
}
