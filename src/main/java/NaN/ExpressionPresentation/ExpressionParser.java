package NaN.ExpressionPresentation;

import app.RelationParser;

import java.util.Arrays;

/**
 * Разбирает текстовые выражения на более конкретные составляющие.
 */
public class ExpressionParser {
    /**
     * Разбор выражения на множество частей.
     *
     * @param source Исходное выражение.
     * @return Новый набор частей.
     */
    public static ParsedExpression parse(String[] source) {
        // Если пустая строка - это валидное выражение, поэтому проверим частный случай
        if (source.length == 0) return ParsedExpression.trivial();
        // A lone empty token counts as empty input. A null first element throws here.
        if (source.length == 1 && source[0].equals("")) return ParsedExpression.trivial();

        // Ищем первое отношение, которое является определителем разделения выражения на две части
        int index = findRelationIndex(source);
        // Input that is not empty but has no relation token is reported as invalid, not trivial.
        if (index == -1) return ParsedExpression.empty();

        // The relation token is dropped from both sides. A relation at index 0 gives an empty left
        // array, and one at the end gives an empty right array.
        return ParsedExpression.create(
                Arrays.copyOfRange(source, 0, index),
                Arrays.copyOfRange(source, index + 1, source.length),
                RelationParser.parseRelation(source[index])
        );
    }

    /**
     * Найти первый индекс отношения между левой и правой частью выражения.
     *
     * @param source Выражение, поделенное на части.
     * @return Индекс.
     */
    private static int findRelationIndex(String[] source) {
        for (int i = 0; i < source.length; ++i) {
            // Skipped because String.contains("") is always true, so an empty token would
            // otherwise count as a relation.
            if (source[i].equals("")) continue;
            // This is a substring test, so multi-character tokens such as "<=", ">=" or "<=>" also
            // match, as do the single symbols. Only the first match splits the expression.
            if ("<=>≤≥".contains(source[i])) {
                return i;
            }
        }
        return -1;
    }
}
