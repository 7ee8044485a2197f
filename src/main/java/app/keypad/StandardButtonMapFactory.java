/*
 * Builds the standard keypad as one group, number 1, by appending buttons one by one, so list
 * position follows call order. A top part depends on whether the page end is reached. It is
 * followed by a fixed block of clear, brackets, digits, operators, constants and function icons,
 * and a last row whose x and y keys depend on the marks. Keys that are not offered are mostly
 * replaced by blank buttons. The group ends with 35 buttons, or 36 when not at the page end and a
 * question mark is offered.
 */
package app.keypad;

import app.ExpressionFormatter;
import app.ExpressionToken;
import app.RelationOperator;
import calc.expr.MathUtils;
import calc.expr.TokenTags;
import ui.res.icons.KeypadIcons;

import java.util.ArrayList;

public class StandardButtonMapFactory implements ButtonMapFactory {

    @Override
    public ButtonMap buildMap(boolean hasConstantK, ArrayList<ExpressionToken> marks, boolean isPageEnd) {
        // True only for a non-null, non-empty list; it guards every marks.contains call, so a null
        // list leaves all optional keys out.
        boolean isCorrectMarks = false;
        if (marks!=null && marks.size()>0)
        {
            isCorrectMarks=true;
        }

        // All buttons go into group 1; asking the map for any other group returns null.
        GroupedButtonMap buttons = new GroupedButtonMap();
        ButtonFactory buttonFactory = new ButtonFactory();

        buttons.addButton(1, buttonFactory.createSpecialIconButton(KeypadIcons.hide,"hide"));
        // Page-end layout: hide, a blank, ? and = or blanks in their place, then up and down, six
        // buttons in all.
        if (isPageEnd) {

            // A special icon with id -1 and an empty label is the blank used throughout to hold a
            // slot.
            buttons.addButton(1, buttonFactory.createSpecialIconButton(-1, ""));
            if (isCorrectMarks && marks.contains(ExpressionToken.QuestionMark)) {

                // This ? carries QuestionMark as its mark; the ? in the other branch carries
                // ExpressionToken.None.
                buttons.addButton(1, buttonFactory.createMarkedSpecialTextButton("?","?", true, ExpressionToken.QuestionMark));
            } else {
                buttons.addButton(1, buttonFactory.createSpecialIconButton(-1, ""));
            }

            if (isCorrectMarks && marks.contains(ExpressionToken.SignEqual)) {
                buttons.addButton(1, buttonFactory.createMarkedSpecialTextButton("=","=", true, ExpressionToken.SignEqual));
            } else {
                buttons.addButton(1, buttonFactory.createSpecialIconButton(-1, ""));
            }

            buttons.addButton(1, buttonFactory.createSpecialIconButton(KeypadIcons.up,"up"));
            buttons.addButton(1, buttonFactory.createSpecialIconButton(KeypadIcons.down,"down"));
        } else {
            // Only SignEqualOrGreater is tested, yet it turns on all four relation keys, each
            // marked with its own token; the text comes from ExpressionFormatter and the label is
            // a fixed character.
            if (isCorrectMarks && marks.contains(ExpressionToken.SignEqualOrGreater)) {
                buttons.addButton(1, buttonFactory.createMarkedSpecialTextButton(ExpressionFormatter.relationSymbol(RelationOperator.LessThanOrEqual),"\u2264", true, ExpressionToken.SignEqualOrLess));
                buttons.addButton(1, buttonFactory.createMarkedSpecialTextButton(ExpressionFormatter.relationSymbol(RelationOperator.LessThan),"<", true, ExpressionToken.SignLess));
                buttons.addButton(1, buttonFactory.createMarkedSpecialTextButton(ExpressionFormatter.relationSymbol(RelationOperator.GreaterThan),">", true, ExpressionToken.SignGreater));
                buttons.addButton(1, buttonFactory.createMarkedSpecialTextButton(ExpressionFormatter.relationSymbol(RelationOperator.GreaterThanOrEqual),"\u2265", true, ExpressionToken.SignEqualOrGreater));
            } else {
                // Four blanks keep the same count as the four relation keys.
                buttons.addButton(1, buttonFactory.createSpecialIconButton(-1, ""));
                buttons.addButton(1, buttonFactory.createSpecialIconButton(-1, ""));
                buttons.addButton(1, buttonFactory.createSpecialIconButton(-1, ""));
                buttons.addButton(1, buttonFactory.createSpecialIconButton(-1, ""));
            }

            // No blank is added when ? is absent, so this branch gives six buttons like the
            // page-end branch, or seven with ?, which moves every later button one place on.
            if (isCorrectMarks && marks.contains(ExpressionToken.QuestionMark)) {
                // Built without a mark, so getMark() returns ExpressionToken.None.
                buttons.addButton(1, buttonFactory.createSpecialTextButton("?","?", true));
            }

            if (isCorrectMarks && marks.contains(ExpressionToken.SignEqual)) {
                buttons.addButton(1, buttonFactory.createMarkedSpecialTextButton("=", "=", true, ExpressionToken.SignEqual));
            } else {
                buttons.addButton(1, buttonFactory.createSpecialIconButton(-1, ""));
            }
        }

        // Clear-all key labelled deleteAll; it is the only special text key here that is not
        // repeatable.
        buttons.addButton(1, buttonFactory.createSpecialTextButton("C", "deleteAll", false));
        // From here on 29 buttons are added in every case; the k, x and y slots change their
        // content but never the count.
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Standard, "(", "("));
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Standard, ")", ")"));

        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Number, "7", "7"));
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Number, "8", "8"));
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Number, "9", "9"));
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Standard, "+", "+"));
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Standard, TokenTags.piSymbol, TokenTags.piSymbol));
        buttons.addButton(1, buttonFactory.createIconButton(ButtonType.Standard, KeypadIcons.pow2, "pow2"));
        buttons.addButton(1, buttonFactory.createIconButton(ButtonType.Standard, KeypadIcons.pow3, "pow3"));

        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Number, "4", "4"));
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Number, "5", "5"));
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Number, "6", "6"));
        // Text is the Unicode minus sign U+2212, while the label is the ASCII hyphen.
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Standard, "\u2212", "-"));
        // Without k, a blank icon button with id -1 keeps this position.
        if (hasConstantK)
        {
            buttons.addButton( 1, buttonFactory.createTextButton(ButtonType.Standard, TokenTags.kSymbol, TokenTags.kSymbol) );
        }
        else
        {
            buttons.addButton( 1, buttonFactory.createIconButton(ButtonType.Standard, -1, "") );
        }

        buttons.addButton(1, buttonFactory.createIconButton(ButtonType.Standard, KeypadIcons.sqrt, "sqrt"));
        buttons.addButton(1, buttonFactory.createIconButton(ButtonType.Standard, KeypadIcons.sqrt3, "sqrt3"));

        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Number, "1", "1"));
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Number, "2", "2"));
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Number, "3", "3"));
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Standard, TokenTags.timesSymbol, TokenTags.timesSymbol));
        buttons.addButton(1, buttonFactory.createIconButton(ButtonType.Standard, KeypadIcons.end, "end"));
        buttons.addButton(1, buttonFactory.createIconButton(ButtonType.Standard, KeypadIcons.counter, "counter"));
        buttons.addButton(1, buttonFactory.createIconButton(ButtonType.Standard, KeypadIcons.reciprocal, "reciprocal"));

        // The separator comes from MathUtils.getDecimalPoint(), called once for the text and once
        // for the label.
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Number, String.valueOf(MathUtils.getDecimalPoint()), String.valueOf(MathUtils.getDecimalPoint()) ));
        buttons.addButton(1, buttonFactory.createTextButton(ButtonType.Number, "0", "0"));

        // x is tagged Number and y Standard, and each blank that replaces them keeps the same tag,
        // so group tags stay fixed whether or not a variable is offered.
        if (isCorrectMarks && marks.contains(ExpressionToken.VariableX))
        {
            buttons.addButton(1, buttonFactory.createMarkedTextButton(ButtonType.Number,"x", "x", true, ExpressionToken.VariableX));
        }
        else
        {
            // This blank is a LabelButton with empty text and label and a null mark, unlike the
            // special-icon blanks above.
            buttons.addButton( 1, buttonFactory.createTextButton( ButtonType.Number, "", "" ) );
        }

        if (isCorrectMarks && marks.contains(ExpressionToken.VariableY))
        {
            buttons.addButton(1, buttonFactory.createMarkedTextButton(ButtonType.Standard,"y", "y", true, ExpressionToken.VariableY));
        }
        else
        {
            buttons.addButton( 1, buttonFactory.createTextButton( ButtonType.Standard, "", "" ) );
        }


        buttons.addButton(1, buttonFactory.createIconButton(ButtonType.Standard, KeypadIcons.delete, "delete"));

        return buttons;
    }
}
