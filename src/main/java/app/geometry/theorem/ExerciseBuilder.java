/*
 * Creates an Exercise and writes its description from translated phrases, the display names that
 * TheoremLabels.theoremName gives for the cited theorems, and an optional note. buildWithoutNote
 * delegates to build with a null note, so its text always ends with the translated default closing
 * phrase.
 */
package app.geometry.theorem;

import app.i18n.Translator;

import java.util.ArrayList;

public class ExerciseBuilder {


    public static Exercise build(Integer number,
                                 ArrayList<Integer> primaryNumberArray,
                                 ArrayList<Integer> secondaryNumberArray,
                                 String note,
                                 Theorem... theorems) {

        Exercise exercise = new Exercise(number, primaryNumberArray, secondaryNumberArray);

        StringBuilder description = new StringBuilder();

        // With exactly one theorem, its quoted name sits inline on the first line. With zero or
        // several theorems, the else branch puts each name on its own "\n - " line, so empty
        // varargs give only the intro and the closing.
        if(theorems.length == 1) {
            description.append(Translator.translate("Korzystając z '%s' oraz na podstawie"));
            description.append(" '" + TheoremLabels.theoremName(theorems[0]) + "' ");

            // A null note and an empty note both fall back to the default closing phrase.
            if(note != null && !note.isEmpty())
                description.append(note);
            else
                description.append(Translator.translate("otrzymujemy wzór"));
        } else {
            description.append(Translator.translate("Korzystając z '%s' oraz na podstawie: "));

            for(Theorem theorem: theorems) {
                description.append("\n - " + TheoremLabels.theoremName(theorem));
            }

            // In the list form, the note or default phrase goes on a new line after the last
            // theorem name.
            if(note != null && !note.isEmpty())
                description.append("\n" + note);
            else
                description.append("\n" + Translator.translate("otrzymujemy wzór"));
        }

        exercise.setDescription(description.toString());

        return exercise;
    }

    public static Exercise buildWithoutNote(Integer number,
                                            ArrayList<Integer> primaryNumberArray,
                                            ArrayList<Integer> secondaryNumberArray,
                                            Theorem... theorems) {

        return build(number, primaryNumberArray, secondaryNumberArray, null, theorems);
    }
}
