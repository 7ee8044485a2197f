/*
 * Checks Translator's static replacement table: a set table translates the core of a text while
 * keeping the punctuation around it, unknown text stays as it is, and with no table text passes
 * through unchanged.
 */
package app.i18n;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;

public class TranslatorTest {

    @After
    public void tearDown() {
        // The table is static, so it is reset after each test to keep it from reaching the next
        // one.
        Translator.setReplacements(null);
    }

    @Test
    public void translatesTheCoreAndKeepsSurroundingPunctuation() {
        Map<String, String> table = new HashMap<>();
        table.put("Algebra", "Algebra EN");
        Translator.setReplacements(table);
        assertEquals("(Algebra EN):", Translator.translate("(Algebra):"));
        assertEquals("Unknown", Translator.translate("Unknown"));
    }

    @Test
    public void leavesTextAsItIsWhenNoTableIsSet() {
        assertEquals("(Algebra):", Translator.translate("(Algebra):"));
    }
}
