/*
 * Supplies five RenderedExpression values through numbered getters; ExerciseSession hands out an
 * instance through getProvider.
 */
package app.geometry.theorem;

import app.RenderedExpression;

public interface TheoremProvider {


    RenderedExpression getFirst();

    RenderedExpression getSecond();

    RenderedExpression getThird();

    RenderedExpression getFourth();

    RenderedExpression getFifth();
}
