/*
 * Turns Theorem constants into translated display names and builds hint text from them.
 * theoremName switches over the constants. buildHint joins those names with a translated intro and
 * ends with either the caller's hint code or a default phrase. buildDefaultHint passes a null
 * code, so it always gets the default phrase.
 */
package app.geometry.theorem;

import app.i18n.Translator;

public class TheoremLabels {

    public static String theoremName(Theorem theorem) {
        // A null theorem makes this switch throw NullPointerException.
        switch (theorem) {
            case  PythagoreanTheorem:
                return Translator.translate("Twierdzenie Pitagorasa");
            case HalfEquilateralTriangle:
                // Only the word is translated; the angle label is appended untranslated, e.g.
                // HalfEquilateralTriangle gives the translated word followed by " 30-60-90".
                return Translator.translate("Trójkąt") + " 30-60-90";
            case HalfSquareTriangle:
                return  Translator.translate("Trójkąt") + " 45-45-90";
            case IsoscelesTriangle:
                return Translator.translate("Trójkąt równoramienny");
            case TrigonometricFunction:
                return Translator.translate("Funkcje trygonometryczne");
            case MediansInTriangleDivisionProperty:
                return Translator.translate("Środkowe trójkąta przecinają się w jednym punkcie, który dzieli każdą z nich w stosunku 2:1");
            case HeightsInTriangularPyramidDivisionProperty:
                return Translator.translate("Spodek wysokości ostrosłupa prawidłowego trójkątnego dzieli wysokości podstawy w stosunku 2:1");
            case DiagonalsInRhombusArePerpendicularAndBisectProperty:
                return Translator.translate("Przekątne w rombie są do siebie prostopadłe i dzielą się na połowy");
            case DiagonalsInRhombusBisectsOppositeAnglesProperty:
                return Translator.translate("Przekątne w rombie dzielą kąty na połowy, czyli pokrywają się z ich dwusiecznymi");
            case DiagonalsInParallelogramAreBisectProperty:
                return Translator.translate("Przekątne w równoległoboku dzielą się na połowy");
            case CosineTheorem:
                return Translator.translate("Twierdzenie cosinusów");
            case DistanceBeetweenTwoPoints:
                return Translator.translate("Odległość między dwoma punktami");
            // Every current constant has a case, so null is returned only for a constant with no
            // case here; string concatenation in buildHint would then print "null".
            default:
                return null;
        }
    }

    public static String buildHint(String hintCode, Theorem... theorems ) {
        StringBuilder hint = new StringBuilder();

        // One theorem gives the intro, the quoted name and the closing on one line. For example,
        // two theorems give the intro, then "\n - " plus each name, then "\n" plus the hint code
        // or the default phrase. Zero theorems give the intro and the closing only.
        if(theorems.length == 1) {
            hint.append(Translator.translate("Korzystając z "));
            hint.append(" '" + theoremName(theorems[0]) + "' ");

            // A null or empty hint code falls back to the translated default phrase.
            if(hintCode != null && !hintCode.isEmpty())
                hint.append(hintCode);
            else
                hint.append(Translator.translate("otrzymujemy wzór"));
        } else {
            hint.append(Translator.translate("Korzystając z: "));

            for(Theorem theorem: theorems) {
                hint.append("\n - " + theoremName(theorem));
            }

            if(hintCode != null && !hintCode.isEmpty())
                hint.append("\n" + hintCode);
            else
                hint.append("\n" + Translator.translate("otrzymujemy wzór"));
        }

        return hint.toString();
    }

    /**
     * Same as buildHint with a null hint code.
     */
    public static String buildDefaultHint(Theorem... theorems ) {
        return buildHint(null, theorems);
    }
}
