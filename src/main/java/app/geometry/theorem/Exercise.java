/*
 * Holds one exercise: a number, two optional lists of integer values, and a description that is
 * set after construction (ExerciseBuilder does this) and returned by describe(). containsValue
 * checks both lists and treats a null list as empty.
 */
package app.geometry.theorem;

import app.Describable;

import java.util.ArrayList;

public class Exercise implements Describable {

    /**
     * Stays null until setDescription is called, so describe() returns null before that.
     */
    private String description;
    Integer number;
    ArrayList<Integer> primaryValues;
    ArrayList<Integer> secondaryValues;

    public Exercise(Integer number,
                    ArrayList<Integer> primaryValues,
                    ArrayList<Integer> secondaryValues) {

        this.number = number;
        this.primaryValues = primaryValues;
        this.secondaryValues = secondaryValues;
    }

    @Override
    public String describe() {
        return description;
    }

    public Integer getNumber() {
        return number;
    }

    /**
     * Example: primary [3, 5] and secondary null give true for 5 and false for 7, with no
     * exception from the null list.
     */
    public boolean containsValue(int value) {
        return (primaryValues != null && primaryValues.contains(value)) ||
                (secondaryValues != null && secondaryValues.contains(value));
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
