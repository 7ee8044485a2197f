/*
 * Translates UI strings through a process-wide replacement map set by setReplacements. Until a
 * non-null map is set, or after null is set, text passes through unchanged. translate looks up
 * only the core of a string, between its first and last letter or '?', and keeps the surrounding
 * punctuation and spacing.
 */
package app.i18n;

import java.util.Map;

public class Translator {

    private final static Character placeholder = '?';

    private static boolean enabled = false;
    private static Map<String, String> replacements = null;

    /**
     * Passing null disables translation. The map is held by reference, not copied.
     */
    public final static void setReplacements(Map<String, String> replacements) {
        Translator.replacements = null;
        enabled = false;
        Translator.replacements = replacements;
        enabled = replacements != null;
    }

    /**
     * Returns null for null input. When no replacement matches, the original text is returned as
     * it was.
     */
    public static String translate(String text) {
        if (!enabled)
            return text;

        if (text != null) {

            int length = text.length();
            char[] chars = new char[length];
            text.getChars(0, text.length(), chars, 0);
            int start = 0;
            int end = 0;
            // Skips leading characters that are neither letters nor '?'.
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (Character.isLetter(c) || c == placeholder)
                    break;

                start++;
            }

            end = length;
            // Stops at start, so the trailing scan never crosses the leading one. For "Wynik: 5",
            // end moves past '5', ' ' and ':' to 5, and the core is "Wynik".
            for (int i = length - 1; i > start; i--) {
                char c = chars[i];
                if (Character.isLetter(c) || c == placeholder)
                    break;

                end--;
            }

            String subSequence = text.substring(start, end);
            String tran = replacements.get(subSequence);
            if (tran != null) {
                // The original prefix and suffix are kept around the replacement. "  Geometria:"
                // becomes "  " + translation + ":".
                text = text.substring(0, start) + tran + text.substring(end, length);
            }
        }

        return text;
    }

    // The name ConeFormulas calls translate by
    public static String i18n(String text) {
        return translate(text);
    }

}
