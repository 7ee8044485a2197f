/*
 * Builds TextValue objects. format fills a format string with one argument per string array,
 * joining a multi-element array with no separator and marking the result if any array was joined;
 * text and addText wrap a plain string unmarked.
 */
package calc.expr;

import android.text.TextUtils;

import java.util.ArrayList;

public class ExpressionFormatter {
    public ExpressionFormatter() {
    }

    public TextValue format(String format, String[]... arrays) {
        ArrayList<String> construction = new ArrayList<String>();
        boolean flag = false;
        for (String[] next : arrays) {
            if (next.length > 1) {
                construction.add(TextUtils.join("", next));
                flag = true;
            } else {
                construction.add(next[0]);
            }
        }
        // For format "%s+%s" with arrays {"1","2"} and {"3"}, the arguments are "12" and "3", so
        // the result is "12+3" and it is marked.
        String raw = String.format(format, construction.toArray());
        return new TextValue(raw, flag);
    }

    public TextValue text(String text) { return new TextValue(text, false); }

    public TextValue addText(String text) { return text(text); }


}
