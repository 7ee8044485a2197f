/*
 * A matched name term and the weight it has built up across query words.
 */
package app.search;

public class Match {
    int weight;
    String term;

    public Match(String term, int weight) {
        this.term = term;
        this.weight = weight;
    }

    public int getWeight() {
        return this.weight;
    }

    public String getTerm() {
        return term;
    }

    /**
     * Called each time the same term matches again.
     */
    public void addWeight(int increase) {
        weight += increase;
    }
}
