/*
 * Holds up to three optional terms, where null means a term has not been entered. The boolean
 * flags let callers judge a two-term case by ignoring the third term.
 */
package app.equation;

import calc.expr.Numeric;

public class TermTriple {
    private Numeric first;
    private Numeric second;
    private Numeric third;
    public TermTriple() {
    }

    public TermTriple(Numeric term1, Numeric term2, Numeric term3) {
        setAll(term1, term2, term3);
    }

    public void reset() {
        setAll(null, null, null);
    }

    public Numeric getFirst() {
        return first;
    }

    public Numeric getSecond() {
        return second;
    }

    public Numeric getThird() {
        return third;
    }

    /**
     * With ignore3rd set, the third term is not consulted, so the triple (null, null, t) gives
     * false.
     */
    public boolean hasAnyTerm(boolean ignore3rd) {
        return first != null || second != null || (!ignore3rd && third != null);
    }

    public boolean isComplete(boolean ignore3rd) {
        return first != null && second != null && (ignore3rd || third != null);
    }

    /**
     * reset and the three-argument constructor both assign through this method.
     */
    public void setAll(Numeric term1, Numeric term2, Numeric term3) {
        first = term1;
        second = term2;
        third = term3;
    }

    public void setFirst(Numeric term) {
        this.first = term;
    }

    public void setSecond(Numeric term) {
        this.second = term;
    }

}
