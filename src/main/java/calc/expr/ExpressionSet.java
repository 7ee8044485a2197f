/*
 * Represents a set of reals as a union of Interval segments plus a list of discrete Numeric terms,
 * and renders it as display tokens. The empty set has neither intervals nor terms. The universe is
 * exactly one Interval whose two ends are null. Both tests only inspect the two lists, so callers
 * that fill sets through getIntervals or setTerms must keep to these shapes. The factories build
 * sets, intersect combines them by cases on which lists are filled, and buildTokens turns the
 * result into strings such as x, the element-of sign, (1 ,  3).
 */
package calc.expr;

import java.util.ArrayList;
import java.util.Collections;

public class ExpressionSet {
    /**
     * Display symbols used by buildTokens; the infinity symbols are written only for an interval
     * end that is null.
     */
    public static String EMPTY_SET = "\u2205";
    public static String ELEMENT_OF = "\u2208";
    public static String INFINITY = "\u221e";
    public static String NEG_INFINITY = "-\u221e";
    public static String UNION = "\u222a";
    public static String INTERSECTION = "\u2229";
    public static String REALS = "\u211d";
    public static String OPEN_BRACKET = "[";
    public static String CLOSE_BRACKET = "]";
    public static String OPEN_PAREN = "(";
    public static String CLOSE_PAREN = ")";
    public static String OPEN_BRACE = "{";
    public static String CLOSE_BRACE = "}";
    private boolean negated = false;
    /**
     * Segments of the set; a null left or right end means unbounded on that side.
     */
    private ArrayList<Interval> intervals = new ArrayList<Interval>();
    /**
     * Isolated points. contains consults them only when the set has no intervals, so terms in a
     * mixed set are rendered but not tested.
     */
    private ArrayList<Numeric> terms = new ArrayList<Numeric>();

    public ExpressionSet() {
    }

    /**
     * Returns a fresh instance on each call, so callers may add to its lists without touching
     * other sets.
     */
    public static ExpressionSet empty() {
        return new ExpressionSet();
    }

    /**
     * The open range between the two bounds (both Interval ends are flagged open), e.g. the
     * triangle-inequality range (|b - c|, b + c) of the third side.
     */
    public static ExpressionSet of(Numeric first, Numeric second) {
        return interval(first, second);
    }

    /**
     * Both ends are open, so interval(a, b) is the open range from a to b.
     */
    public static ExpressionSet interval(Numeric start, Numeric end) {
        ExpressionSet result = new ExpressionSet();
        Interval next = new Interval();
        next.setLeft(start);
        next.setLeftOpen(true);
        next.setRight(end);
        next.setRightOpen(true);
        result.getIntervals().add(next);
        return result;
    }

    /**
     * No ends are set on this Interval; isUniversal recognises the universe only as a single
     * interval whose left and right are both null.
     */
    public static ExpressionSet universe() {
        ExpressionSet result = new ExpressionSet();
        Interval universe = new Interval();
        result.getIntervals().add(universe);
        return result;
    }

    /**
     * Cuts the real line at each sorted term. For terms 3 and 1 the result is (-inf, 1), (1, 3)
     * and (3, +inf), which together cover every real but the terms. A null or empty list gives the universe.
     */
    public static ExpressionSet fromTerms(ArrayList<Numeric> context) {
        if (context != null && context.size() > 0) {
            ExpressionSet result = new ExpressionSet();
            // Sorts the caller's list in place, so the argument's order has changed after the
            // call.
            Collections.sort(context, new ElementComparator());
            Numeric last = null;
            // Each pass closes a segment at the current term. The first segment has no left end,
            // so it is unbounded below; later segments start open at the previous term.
            for (Numeric element : context) {
                Interval segment = new Interval();
                segment.setRight(element);
                segment.setRightOpen(true);
                if (last != null) {
                    segment.setLeft(last);
                    segment.setLeftOpen(true);
                }
                result.getIntervals()
                      .add(segment);
                last = element;
            }
            // After the loop, last holds the largest term; this final segment runs upward from it
            // with no right end.
            Interval fullset = new Interval();
            fullset.setLeft(last);
            fullset.setLeftOpen(true);
            result.getIntervals()
                  .add(fullset);
            return result;
        }
        return universe();
    }

    public boolean contains(Numeric element) {
        // Cases are checked in order: universe, empty, terms-only, then intervals.
        if (isUniversal())
            return true;
        if (isEmpty())
            return false;
        if (isDiscreteOnly()) {
            for (Numeric single : terms) {
                // Terms match by value through MathUtils.isEqual, so distinct Numeric objects with
                // equal values count as the same element.
                if (MathUtils.isEqual(single.getValue(), element.getValue()))
                    return true;
            }
            return false;
        } else {
            // Once any interval exists only the intervals are tested, and terms beside them are
            // ignored.
            for (Interval segment : intervals) {
                if (segment.contains(element))
                    return true;
            }
            return false;
        }
    }

    /**
     * Returns the live list, not a copy; the factory methods add their segments through it.
     */
    public ArrayList<Interval> getIntervals() {
        return intervals;
    }

    public ArrayList<Numeric> getTerms() {
        return terms;
    }

    public ArrayList<Numeric> getItems() { return getTerms(); }

    public String[] getLabels() { return toStrings(); }

    public boolean isNonEmpty() { return !isEmpty(); }

    public ExpressionSet intersect(ExpressionSet other) {
        // Works by cases. An empty side gives a new empty set. A universal side returns the other
        // operand itself, not a copy, so later edits reach both. Two terms-only sets are matched
        // by value. Two sets with intervals pair every segment. A mixed pair filters its terms
        // through contains.
        if (isEmpty() || other.isEmpty()) {
            return empty();
        } else if (isUniversal()) {
            return other;
        } else if (other.isUniversal()) {
            return this;
        } else {
            // special case for discrete-only sets
            boolean leftDiscrete = isDiscreteOnly();
            if (leftDiscrete && other.isDiscreteOnly()) {
                ExpressionSet result = empty();
                // Keeps the term objects of this set. match stops the inner scan at the first
                // equal value, so each term of this set is added at most once, but duplicates
                // within this set are all kept.
                for (int i = 0; i < this.terms.size(); i++) {
                    boolean match = false;
                    for (int j = 0; j < other.getTerms()
                                             .size() && !match; j++) {
                        if (MathUtils.isEqual(this.terms.get(i)
                                                        .getValue(), other.getTerms()
                                                                          .get(j)
                                                                          .getValue())) {
                            result.getTerms()
                                  .add(this.terms.get(i));
                            match = true;
                        }
                    }
                }
                return result;
            } else if (!(leftDiscrete || other.isDiscreteOnly())) {
                // both sets might contain intervals, so work that way
                ExpressionSet result = empty();
                for (int i = 0; i < intervals.size(); i++) {
                    for (int j = 0; j < other.getIntervals()
                                             .size(); j++) {
                        Interval segment = intervals.get(i)
                                                    .intersect(other.getIntervals()
                                                                    .get(j));
                        if (segment != null)
                            result.getIntervals()
                                  .add(segment);
                    }
                }
                return result;
            } else {
                // one set is discrete only and one is an interval
                ExpressionSet discrete = leftDiscrete ? this : other;
                ExpressionSet intervaled = leftDiscrete ? other : this;
                ExpressionSet result = new ExpressionSet();
                for (int i = 0; i < discrete.getTerms()
                                            .size(); i++) {
                    if (intervaled.contains(discrete.getTerms()
                                                    .get(i)))
                        result.getTerms()
                              .add(discrete.getTerms()
                                           .get(i));
                }
                return result;
            }
        }
    }

    public boolean isEmpty() {
        // True only when both lists are empty; the universe counts as non-empty because it holds
        // one interval.
        return intervals.isEmpty() && terms.isEmpty();
    }

    public boolean isDiscreteOnly() {
        // Terms but no intervals. The empty set is not discrete-only, which is why intersect tests
        // emptiness first.
        return intervals.size() == 0 && terms.size() > 0;
    }

    public boolean isUniversal() {
        // An exact shape test: one unbounded interval plus another segment is not universal, while
        // terms beside that single interval are ignored.
        return intervals.size() == 1 && intervals.get(0)
                                                 .getLeft() == null &&
                intervals.get(0)
                         .getRight() == null;
    }

    public void setTerms(ArrayList<Numeric> terms) {
        // Replaces the list reference, so the caller's list becomes the set's own and buildTokens
        // later sorts it in place.
        this.terms = terms;
    }

    public String[] toStrings() {
        return toStringArray(null);
    }

    /**
     * With prepend {"x"} the tokens start with x and the element-of sign, followed by the set.
     */
    public String[] toFormula(String[] prepend) { return toStringArray(prepend); }

    public String[] toStringArray(String[] prepend) {
        ArrayList<String> tokens = buildTokens(prepend);
        String[] result = new String[tokens.size()];
        tokens.toArray(result);
        return result;
    }

    public ArrayList<String> buildTokens(String[] prepend) {
        ArrayList<String> tokens = new ArrayList<>();
        // The element-of sign is added whenever a prefix array is given, even an empty one.
        if (prepend != null) {
            for (String preToken : prepend) {
                tokens.add(preToken);
            }
            tokens.add(ELEMENT_OF);
        }
        // The empty set short-circuits to the empty-set symbol alone.
        if ((intervals == null || intervals.size() == 0) && (terms == null || terms.size() == 0)) {
            tokens.add(EMPTY_SET);
            return tokens;
        } else if (intervals.size() == 1 && intervals.get(0)
                                                     .getLeft() == null && intervals.get(0)
                                                                                    .getRight() ==
                null) {
            tokens.add(REALS);
        } else {
            // Sorting mutates the set's own terms list, so rendering also reorders it for later
            // callers.
            Collections.sort(terms, new ElementComparator());
            boolean startAdded = false;
            // Terms come first as one braced list separated by " ,  ". For terms 2 and 1 the
            // tokens are {, the tokens of 1, " ,  ", the tokens of 2, }.
            for (int i = 0; i < terms.size(); i++) {
                if (!startAdded) {
                    tokens.add(OPEN_BRACE);
                    startAdded = true;
                } else {
                    tokens.add(" ,  ");
                }
                ArrayList<String> tvTokens = terms.get(i)
                                                  .getTokens();
                tokens.ensureCapacity(tokens.size() + tvTokens.size());
                tokens.addAll(tvTokens);
            }
            if (startAdded) {
                tokens.add(CLOSE_BRACE);
            }
            // A union sign goes before each interval after the first, and also before the first
            // when a braced term list was written. The sets from fromTerms for 3 and 1 render as
            // (-∞ ,  1) ∪ (1 ,  3) ∪ (3 ,  ∞).
            for (int i = 0; i < intervals.size(); i++) {
                if (i > 0 || startAdded) {
                    tokens.add(" " + UNION + " ");
                }
                Interval current = intervals.get(i);
                if (current.getLeft() != null && current.getRight() != null) {
                    // A segment whose two ends have equal value is drawn as a single braced point,
                    // whatever its open flags.
                    if (MathUtils.isEqual(current.getLeft()
                                                 .getValue(), current.getRight()
                                                                     .getValue())) {
                        tokens.add(OPEN_BRACE);
                        ArrayList<String> tvTokens = current.getLeft()
                                                            .getTokens();
                        tokens.ensureCapacity(tokens.size() + tvTokens.size());
                        tokens.addAll(tvTokens);
                        tokens.add(CLOSE_BRACE);
                    } else {
                        // The bracket chosen here depends on isLeftOpen, and the closing
                        // bracket below on isRightOpen.
                        tokens.add(current.isLeftOpen() ? OPEN_PAREN : OPEN_BRACKET);
                        ArrayList<String> tvTokens = current.getLeft()
                                                            .getTokens();
                        tokens.ensureCapacity(tokens.size() + tvTokens.size());
                        tokens.addAll(tvTokens);
                        tokens.add(" ,  ");
                        tvTokens = current.getRight()
                                          .getTokens();
                        tokens.ensureCapacity(tokens.size() + tvTokens.size());
                        tokens.addAll(tvTokens);
                        tokens.add(current.isRightOpen() ? CLOSE_PAREN : CLOSE_BRACKET);
                    }
                } else if (current.getLeft() == null) {
                    tokens.add(OPEN_PAREN);
                    tokens.add(NEG_INFINITY);
                    tokens.add(" ,  ");
                    ArrayList<String> tvTokens = current.getRight()
                                                        .getTokens();
                    tokens.ensureCapacity(tokens.size() + tvTokens.size());
                    tokens.addAll(tvTokens);
                    tokens.add(current.isRightOpen() ? CLOSE_PAREN : CLOSE_BRACKET);
                } else if (current.getRight() == null) {
                    tokens.add(current.isLeftOpen() ? OPEN_PAREN : OPEN_BRACKET);
                    ArrayList<String> tvTokens = current.getLeft()
                                                        .getTokens();
                    tokens.ensureCapacity(tokens.size() + tvTokens.size());
                    tokens.addAll(tvTokens);
                    tokens.add(" ,  ");
                    tokens.add(INFINITY);
                    tokens.add(CLOSE_PAREN);
                }
            }
        }
        return tokens;
    }
}
