/*
 * Chooses the formatter for a result presentation by its type. Expression and Text get formatters
 * that use a ": " separator, both set types get the per-item SetFormatter, and the remaining
 * listed types use the default ResultFormatter.
 */
package app.formula.steps;

import app.SpreadsheetModel;
import app.equation.presentation.Presentation;
import app.equation.presentation.SetPresentation;

/**
 * This factory returns the formatter for a presentation's type.
 * It returns null for a null presentation or a type without a formatter.
 */
public class StepProviderFactory {

    public static StepProvider create(Presentation expression, SpreadsheetModel settings, int index, boolean compact) {
        if (expression == null) {
            return null;
        }

        // A type without a case falls out of the switch and reaches the final null return.
        switch (expression.getType()) {
            case Simple:
                return new ResultFormatter(expression, settings, index, compact);

            case Expression:
                // The compact flag is dropped here, because this formatter always passes false to
                // its parent; the Text case below does the same.
                return new ExpressionResultFormatter(expression, settings, index);

            case Text:
                return new TextFormatter(expression, settings, index);

            case SimpleSet:
            case Set:
                // Relies on presentations of these two types being SetPresentation instances; any
                // other class fails the cast at runtime.
                return new SetFormatter((SetPresentation<Presentation>)expression, settings, index, compact);

            case Point2D:
                return new ResultFormatter(expression, settings, index, compact);

            case Point3D:
                return new ResultFormatter(expression, settings, index, compact);

            case Vector2D:
                return new ResultFormatter(expression, settings, index, compact);

            case Vector3D:
                return new ResultFormatter(expression, settings, index, compact);

            case StaticPresentation:
                return new ResultFormatter(expression, settings, index, compact);

            case NoSolution:
                return new ResultFormatter(expression, settings, index, compact);

            case InfinitelyManySolutions:
                return new ResultFormatter(expression, settings, index, compact);
        }

        return null;
    }
}
