package NaN.ExpressionPresentation;

import app.RelationOperator;

/**
 * Разобранное выражение. Содержит левую и правую часть выражения и отношение.
 */
public class ParsedExpression {
    /// Левая часть.
    private String[] leftParts;
    /// Правая часть.
    private String[] rightParts;
    /// Отношение.
    private RelationOperator relation;
    /// Является ли выражение валидным.
    private Boolean valid = false;

    /**
     * Construction goes only through the static factories, so valid is always set on purpose.
     */
    private ParsedExpression() {}

    /**
     * Создает невалидное выражение.
     * @return Новое невалидное выражение.
     */
    public static ParsedExpression empty() {
        // Parts and relation stay null, so callers must not read them without checking isValid().
        ParsedExpression result = new ParsedExpression();
        result.valid = false;
        return result;
    }

    /**
     * Создает валидное выражение с пустыми частями и отношением равенства.
     *
     * @return Простейшее валидное выражение.
     */
    public static ParsedExpression trivial() {
        ParsedExpression result = new ParsedExpression();
        // Each side holds one empty string rather than being an empty array, so callers that read
        // element 0 still work.
        result.leftParts = new String[]{""};
        result.rightParts = new String[]{""};
        result.relation = RelationOperator.Equal;
        result.valid = true;
        return result;
    }

    /**
     * Создает выражение {@code left} {@code relation} {@code right}.
     *
     * @param left     Левая часть разобранного выражения.
     * @param right    Правая часть разобранного выражения.
     * @param relation Отношение между левой и правый частью.
     * @return Выражение.
     */
    public static ParsedExpression create(String[] left, String[] right, RelationOperator relation) {
        // The arrays are stored as given and not copied. Later changes to them show through the
        // getters.
        return new ParsedExpression(left, right, relation);
    }

    /**
     * Вернуть левую часть выражения.
     *
     * @return Левая часть выражения.
     */
    public String[] getLeftParts() {
        return leftParts;
    }

    /**
     * Вернуть правую часть выражения.
     *
     * @return Правая часть выражения.
     */
    public String[] getRightParts() {
        return rightParts;
    }

    /**
     * Вернуть отношение между левой и правой частью.
     *
     * @return Отношение.
     */
    public RelationOperator getRelation() {
        return relation;
    }

    /**
     * Вернуть значение, определяющее, является ли это выражение правильным для показа.
     *
     * @return Верно ли выражение.
     */
    public Boolean isValid() {
        return valid;
    }

    /// Создает новое разобранное выражение, с определенными частями и отношением.
    private ParsedExpression(String[] left, String[] right, RelationOperator relation) {
        leftParts = left;
        rightParts = right;
        this.relation = relation;
        this.valid = true;
    }
}
