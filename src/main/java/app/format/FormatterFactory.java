/*
 * Chooses the concrete Formatter for a presentation by switching on its type and casting it to the
 * matching presentation class. The localized flag goes only to formatters whose token output
 * depends on it. The set formatters call back into create for each of their items, so nested
 * presentations go through this same dispatch.
 */
package app.format;

import app.equation.presentation.ExpressionPresentation;
import app.equation.presentation.InfinitePresentation;
import app.equation.presentation.NoSolutionPresentation;
import app.equation.presentation.Point2DPresentation;
import app.equation.presentation.Presentation;
import app.equation.presentation.SetPresentation;
import app.equation.presentation.SimplePresentation;
import app.equation.presentation.SimpleSetPresentation;
import app.equation.presentation.StaticPresentation;
import app.equation.presentation.TextPresentation;
import app.equation.presentation.Vector2DPresentation;

public class FormatterFactory {

    /**
     * Shorthand that calls createFormatter with null headers.
     */
    public static Formatter create(Presentation presentation, boolean localized) {
        return createFormatter(presentation, null, localized);
    }

    /**
     * Each case casts without checking, so a presentation whose type tag disagrees with its class
     * fails here with ClassCastException. A type not listed yields null rather than a formatter,
     * and a null type makes the enum switch throw NullPointerException.
     */
    public static Formatter createFormatter(Presentation presentation, String[] headers, boolean localized) {
        switch (presentation.getType()) {
            case StaticPresentation:
                return new PresentationFormatter((StaticPresentation) presentation);
            case Point2D:
                return new Point2DFormatter((Point2DPresentation) presentation, localized);
            case Set:
                return new SetFormatter((SetPresentation) presentation, localized);
            case Vector2D:
                return new Vector2DFormatter((Vector2DPresentation) presentation, localized);
            case Simple:
                return new SimpleFormatter((SimplePresentation) presentation, localized);
            case Expression:
                return new ExpressionFormatter((ExpressionPresentation) presentation);
            case SimpleSet:
                return new SimpleSetFormatter((SimpleSetPresentation) presentation, localized);
            case NoSolution:
                return new NoSolutionFormatter((NoSolutionPresentation) presentation);
            case InfinitelyManySolutions:
                return new InfiniteSolutionsFormatter((InfinitePresentation) presentation);
            case Text:
                return new TextFormatter((TextPresentation) presentation);
                default:
                    return null;
        }
    }


}
