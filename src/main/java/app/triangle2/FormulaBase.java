/*
 * Abstract base for shape models built on SpreadsheetModel that holds two Numeric values: the
 * value given to setSelected is returned by getPrevious, and the value given to setCurrent by
 * getNext.
 */
package app.triangle2;

import app.SpreadsheetModel;
import calc.expr.Numeric;

public abstract class FormulaBase extends SpreadsheetModel implements ExpressionProvider {
    protected Numeric first;
    protected Numeric second;

    @Override
    public void clear(){
        // Both values are dropped before the inherited reset runs.
        first=second=null;
        super.clear();
    }

    public void setSelected(Numeric p){
        first =p;
    }
    public void setCurrent(Numeric p){
        second =p;
    }
    public Numeric getNext(){
        return second;
    }
    public Numeric getPrevious(){
        return first;
    }
    /**
     * The shape the model stands for (the one FigureFactory.create was given).
     */
    public ShapeType getShapeType(){
        return getResult();
    }

}
