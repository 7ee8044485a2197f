package app.formula;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import app.i18n.Translator;

/**
 * Builds styled formula text from token parts. Text between sub markers is shrunk to show as
 * subscript.
 */
public class RichFormulaText implements FormulaText {

    private SpannableStringBuilder text;
    private String[] parts;
    private String label;
    private int depth;

    /**
     * The label may be replaced during construction when the first part is the sqrt marker.
     */
    public RichFormulaText(String[] parts, String label, int depth) {
        this.parts = parts;
        this.label = label;
        this.depth = depth;
        buildText();
    }

    private void buildText() {
        text = new SpannableStringBuilder();

        // A null parts array leaves the text empty, and it is still not null.
        if (parts == null) {
            return;
        }

        // A single part is shown as plain text, with no marker handling.
        if (parts.length == 1) {
            text.append(parts[0]);
            return;
        }

        // Markers are matched by content with equals, so any String with the same characters
        // counts. For the sqrt case only the second part is shown, and the label is
        // overwritten.
        if ("<sqrt>".equals(parts[0])) {
            text.append(parts[1]);
            label = Translator.translate("Wyróżnik");
            return;
        }

        // The first part is always appended here as plain text. The loop skips index 0 so it is
        // not added twice.
        text.append(parts[0]);
        // parts between <sub> and <\sub> are rendered smaller as subscripts
        boolean sub = false;

        // For example, parts {"a","<sub>","2","<\\sub>"} give "a2", with "2" drawn at 0.6 of the
        // size.
        for (int i = 0; i < parts.length; i++) {
            if ("<sub>".equals(parts[i])) {
                sub = true;
                continue;
            }
            if ("<\\sub>".equals(parts[i])) {
                sub = false;
                continue;
            }

            // Start and length are taken before appending, so the span covers exactly this part.
            int start = text.length();
            int length = parts[i].length();

            if (i > 0) {
                text.append(parts[i]);
                if (sub) {
                    // Exclusive-exclusive, so text added later next to the span stays at full
                    // size.
                    text.setSpan(new RelativeSizeSpan((float) 0.6), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public SpannableStringBuilder getText() {
        return text;
    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
