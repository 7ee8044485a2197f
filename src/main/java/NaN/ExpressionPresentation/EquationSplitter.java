package NaN.ExpressionPresentation;

import java.util.Arrays;

/**
 * Splits given expression to right and left.
 */
public class EquationSplitter {

    /**
     * Splits at the first ";" token, dropping a leading empty token, a leading token found in
     * intermediate, and a trailing token found in intermediate.
     */
    public static SplitResult split(String[] source, String intermediate) {
        int i = indexOfSeparator(source);
        if (i == -1)
            return new SplitResult();
        int right = 0;
        int startIndex = 0;
        // Both leading checks can apply, since intermediate.contains("") is true: the editor's
        // tokens start with "" and then the opening bracket, and both are dropped. The left part
        // never starts past the separator.
        if (source.length > 0 && source[0].equals(""))
            startIndex++;
        if (source.length > 0)
            if (intermediate != null && intermediate.contains(source[0]))
                startIndex++;
        if (source.length > 0)
            if (intermediate != null && intermediate.contains(source[source.length - 1]))
                right = 1;
        String[] ssLeft = Arrays.copyOfRange(source, Math.min(startIndex, i), i);
        String[] ssRight = Arrays.copyOfRange(source, i + 1, source.length - right);
        return new SplitResult(ssLeft, ssRight);

    }

    /**
     * Returns the index of the first nonempty token contained in ";", which is ";" itself, or -1
     * when there is none.
     */
    private static int indexOfSeparator(String[] tokens) {
        int i = 0;
        int index = -1;
        for (String str : tokens) {

            if (!str.equals(""))
                if (";".contains(str)) {
                    index = i;
                    break;
                }
            i++;

        }
        return index;
    }
}
