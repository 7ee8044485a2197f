/*
 * Difficulty levels for equation exercises, each carrying an integer code.
 */
package app.equation;

public enum EquationGrade {
    FirstAndSecondGrade (1000),
    FirstAndSecondGradeWithParameter (2000);

    private int code;

    EquationGrade(int code) {
        this.code = code;
    }
}
