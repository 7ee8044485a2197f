package app.geometry.construction;

import android.util.Pair;

import app.PolynomialFormatter;
import app.RelationOperator;
import app.TermTable;
import app.TextStyle;
import app.Validatable;
import app.equation.Equation;
import app.equation.EquationSolver;
import app.equation.GeometrySolverBase;
import app.equation.Term;
import app.equation.VectorExpressionBuilder;
import app.equation.VectorProblem;
import app.equation.VectorQuantity;
import app.i18n.Translator;

import calc.expr.EntryType;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.ExpressionFormatter;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TextValue;
import calc.expr.Variable;

import java.util.ArrayList;

public class BisectorProofView extends GeometrySolverBase implements Validatable
{
 private Numeric midpointY,pointZX,distanceFromPointZToLineAB,
  distanceBetweenLines,descriptiveCondition,pointBY,distanceCondition,firstValue,lineAngleBisector,lineAC;
 private Numeric fourthLine,midpointCondition,angleBetweenLines,pointAX,pointCY,midpointX;
 private final ConstructionType problemType;
 private final GeometryFormulas builder;
 private Equation lineABResult,bisectorAB,angleInfo,perpendicularLineAB,parallelLineAB;
 private Equation lineAC2;
 private Equation lineACResult,errorInfo;

 /**
  * This solves the intercept b of y=ax+b from the given slope term and one point, then stores
  * y=... in the cell. linearTerm is changed in place.
  */
 private void showPointOnLineWithSlope(int cell,Term linearTerm,Numeric resultX,Numeric resultY,ConstructionProperty lineProp,ConstructionProperty fromProp,ConstructionProperty pointProp)
 {Variable b=new Variable("b",new String[]{"b"});
  setStepText(cell,new ExpressionFormatter().format(Translator.translate("Wstawiamy do równania współrzędne punktu %s oraz współczynnik kierunkowy i obliczamy %s"),Indexes.label(pointProp.ordinal()),new String[]{b.getName()}));
  TermTable table=new TermTable();table.setTerm(0,b.toStrings());
  PolynomialFormatter polyFormatter=new PolynomialFormatter(table);
  EquationSolver solver=EquationSolver.create(builder.buildLineCoefficientFormulaWithSubstitutions(lineProp.ordinal(),fromProp.ordinal(),linearTerm.getCoefficient(),b,resultX,resultY).getTokens(),polyFormatter);
  solver.setPrompt(table.getTerm(0));
  ArrayList<MathDocument> subsolutions=solver.solve();
  // Index 1 of the solver's result list is the document that gets shown. The same index is used
  // for every solver in this class.
  getDocument(cell).addDocument(subsolutions.get(1));
  if (solver.hasSolution())
  {linearTerm.setConstant(solver.getSolutionExpression());
   linearTerm.recompute();
   linearTerm.simplify();
   Equation equation=new Equation(new Variable("y"),linearTerm.getSource(),RelationOperator.Equal);
   setStoredObject(cell,equation);
   getDocument(cell).addEntry(new MathEntry(builder.buildEquation(equation.getLhs().toStrings(),equation.getRhs().toStrings()),EntryType.Result));
  }

 }

 /**
  * This reflects a point across a line by running a separate ReflectPointAboutLine model. It puts
  * the point in as A and the line as BisectorAB, then reads the image back as B.
  */
 private Pair<Numeric,Numeric> reflectPointAboutLine(int cell,Equation lineEquation,Numeric px,Numeric py,ConstructionProperty lineProp,ConstructionProperty pointProp)
 {BisectorProofView proof=createReflectionModel();
  ConstructionProperty point=ConstructionProperty.PointB;
  proof.setActiveStep(point);
  // Auto-update is switched off while point A's coordinates are set and switched back on before
  // the line is evaluated. The recomputation therefore runs once, after both coordinates and the
  // line are known.
  proof.setAutoUpdate(false);
  proof.evaluateRange(ConstructionProperty.PointA.ordinal(),px,py);
  proof.setAutoUpdate(true);
  // The line's sides are cloned so that the helper model cannot alter the caller's equation.
  proof.evaluateWithContext(ConstructionProperty.BisectorAB.ordinal(),lineEquation.getLhs().clone(),lineEquation.getRhs().clone(),RelationOperator.Equal);
  // If the helper model could not find both coordinates of B, null is returned before anything is
  // appended to this cell's document, so the caller must handle a null pair.
  if (!proof.hasBothCoords(point.ordinal())) return null;
  proof.resolveTermReferences(point.ordinal());
  Pair<Numeric,Numeric> mirror=new Pair<Numeric,Numeric>(proof.getPointBX(),proof.getPointBY());
  TextValue comment=new ExpressionFormatter().format(Translator.translate("Przekształcamy punkt %s względem prostej %s"),Indexes.label(pointProp.ordinal()),Indexes.label(lineProp.ordinal()));
  MathDocument document=getDocument(cell);
  int entryIndex=document.getEntryCount();
  // The reflection model's document for point B is appended starting at entry 0. entryIndex was
  // read before the append, so it points at the first entry copied in, and the comment set next
  // lands on that entry.
  appendDocument(cell,proof.getDocument(point.ordinal()),0,true);
  // the first appended entry carries the explanation of the reflection
  document.getEntry(entryIndex).setRightValue(comment);
  return mirror;
 }

 private Pair<Numeric,Numeric> reflectPointAboutPoint(int cell,Numeric pointX,Numeric pointY,Numeric center1,Numeric center2,ConstructionProperty centerProp,ConstructionProperty pointProp,ConstructionProperty resultProps)
 {
  MathDocument document=getDocument(cell);
  TextValue comment1=new ExpressionFormatter().format(Translator.translate("Przekształcamy punkt %s względem środka symetrii %s"),Indexes.label(pointProp.ordinal()),Indexes.label(centerProp.ordinal()));
  document.addEntry(new MathEntry(builder.buildReflectedXFormula(resultProps.ordinal(),centerProp.ordinal(),pointProp.ordinal()),comment1));
  document.addEntry(new MathEntry(builder.buildReflectedYFormula(resultProps.ordinal(),centerProp.ordinal(),pointProp.ordinal(),center1,center2,pointX,pointY)));
  // Each mirrored coordinate is built as the center coordinate raised to the power 2, plus the
  // point's coordinate, using Expression.power and Expression.sum. For center x 3 and point x 1
  // the value is 3^2+1, which is 10. The pair that is returned is also the one shown by the
  // midpoint formula entry that follows.
  Pair<Numeric,Numeric> mirrorPoint=new Pair<Numeric,Numeric>(Expression.sum(Expression.power(center1,new Rational(2L)),pointX),Expression.sum(Expression.power(center2,new Rational(2L)),pointY));
  document.addEntry(new MathEntry(builder.buildMidpointFormula(resultProps.ordinal(),mirrorPoint.first,mirrorPoint.second)));
  return mirrorPoint;
 }

 /**
  * This builds the term table for the reflection helper. It names only the line, bisector, point
  * A, point B and midpoint cells that the helper uses, each labelled with its own
  * ConstructionProperty label.
  */
 private BisectorProofView createReflectionModel()
 {
  TermTable table=GeometryFormulas.createFormulaTemplates();
  ConstructionProperty prop=ConstructionProperty.LineAB       ;table.setTermName(prop.ordinal(),Indexes.label(prop.ordinal()));
  prop=ConstructionProperty.BisectorAB       ;table.setTermName(prop.ordinal(),Indexes.label(prop.ordinal()));
  prop=ConstructionProperty.PointA          ;table.setTermName(prop.ordinal(),Indexes.label(prop.ordinal()));
  prop=ConstructionProperty.PointAX          ;table.setTermName(prop.ordinal(),Indexes.label(prop.ordinal()));
  prop=ConstructionProperty.PointAY          ;table.setTermName(prop.ordinal(),Indexes.label(prop.ordinal()));
  prop=ConstructionProperty.PointB          ;table.setTermName(prop.ordinal(),Indexes.label(prop.ordinal()));
  prop=ConstructionProperty.PointBX          ;table.setTermName(prop.ordinal(),Indexes.label(prop.ordinal()));
  prop=ConstructionProperty.PointBY          ;table.setTermName(prop.ordinal(),Indexes.label(prop.ordinal()));
  prop=ConstructionProperty.Midpoint        ;table.setTermName(prop.ordinal(),Indexes.label(prop.ordinal()));
  prop=ConstructionProperty.MidpointX        ;table.setTermName(prop.ordinal(),Indexes.label(prop.ordinal()));
  prop=ConstructionProperty.MidpointY        ;table.setTermName(prop.ordinal(),Indexes.label(prop.ordinal()));
  return new BisectorProofView(ConstructionType.ReflectPointAboutLine,table);
 }

 private VectorProblem createVectorDescription()
 {VectorProblem.Mode mode=VectorProblem.Mode.General;
  TermTable table=VectorExpressionBuilder.createTemplate(mode,false);
  table.copyTerm(VectorQuantity.AngleBetweenUAndV.ordinal(),Indexes.expression(ConstructionProperty.AngleBetweenLines.ordinal()));
  table.copyTerm(VectorQuantity.UxCoordinate.ordinal(),Indexes.expression(ConstructionProperty.VectorUX.ordinal()));
  table.copyTerm(VectorQuantity.UyCoordinate.ordinal(),Indexes.expression(ConstructionProperty.VectorUY.ordinal()));
  table.copyTerm(VectorQuantity.VxCoordinate.ordinal(),Indexes.expression(ConstructionProperty.VectorVX.ordinal()));
  table.copyTerm(VectorQuantity.VyCoordinate.ordinal(),Indexes.expression(ConstructionProperty.VectorVY.ordinal()));
  return new VectorProblem  (mode,table,false);
 }

 private boolean isBaseObject(ConstructionProperty property)
 {return property==ConstructionProperty.Midpoint||property==ConstructionProperty.LineAB;
 }

 private boolean isVectorXCoordinate(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {case VectorUX:
   case VectorVX:return true;
   default:return false;
  }
 }

 private boolean isVectorYCoordinate(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {case VectorUY:
   case VectorVY:return true;
   default:return false;
  }
 }

 /**
  * This builds the line that is parallel to lineProp and passes through pointProp, in the
  * parallelProp cell. It covers the coincident, sloped, horizontal and vertical cases.
  */
 private void solveParallelLineStep(ConstructionProperty parallelProp,ConstructionProperty lineProp,ConstructionProperty pointProp)
 {
  Equation bisector=getStoredObject(lineProp.ordinal());
  // This returns without resetting the cell when the point lacks either coordinate or the line has
  // no stored, complete equation, so the old content stays.
  if (!hasBothCoords(pointProp.ordinal())||bisector==null||bisector.getLhs()==null||bisector.getRhs()==null) return;
  Numeric px=getOriginalX(pointProp.ordinal()),py=getOriginalY(pointProp.ordinal());
  int cell=parallelProp.ordinal();
  resetStep(cell);
  MathDocument document=getDocument(cell);
  Equation equation=new Equation(bisector.getLhs().clone(),bisector.getRhs().clone(),bisector.getRelation());
  Numeric edge=Expression.sum(equation.getLhs(),equation.getRhs());
  boolean varY=ExpressionCheck.hasVariable(edge,"y");
  boolean varX=ExpressionCheck.hasVariable(edge,"x");
  // When the line has no y, the third argument asks the solver to solve for x instead, which gives
  // the vertical form x=c.
  EquationSolver solver=EquationSolver.createForSolve(equation.getLhs(),equation.getRhs(),!varY);
  ArrayList<MathDocument> documents=solver.solve();
  // The result is written as the solver's variable equal to its solution, such as y=mx+k, so its
  // right side can be read as a term in x in the sloped branch.
  Equation result=new Equation(new Variable(solver.getVariables().getFirst(),solver.getVariables().getSecond()),solver.getSolutionExpression(),RelationOperator.Equal);
  // Coincidence is tested before the slope cases. When the point already lies on the line, the
  // result is the line itself and no new coefficient is solved.
  boolean coincident=Conditions.areCoincident(result,px,py);
  if (coincident)
  {
   setDependencies(cell,new int[]{lineProp.ordinal(),pointProp.ordinal()});
   // Entry 0 is relabelled here, but the sloped branch relabels the last entry. This is because
   // the two branches show different parts of the solver output.
   documents.get(1).getEntry(0).setLeftText(labels.get(lineProp.ordinal()));
   document.addDocument(documents.get(1));
   showPointOnLine(cell,lineProp.ordinal(),pointProp.ordinal(),result,px,py);
   TextValue comment=new ExpressionFormatter().format(Translator.translate("Punkt %s należy do prostej %s, więc proste się pokrywają"),Indexes.label(pointProp.ordinal()),Indexes.label(lineProp.ordinal()));
   document.addEntry(new MathEntry(builder.buildEquation(result.getLhs().toStrings(),result.getRhs().toStrings()),0,0,TextStyle.NormalBold,-1,comment,null,false,EntryType.Result));
   setStoredObject(cell,result.clone());
  }
  else if (varY)
  {
   // Both x and y are present, which means a sloped line. The parallel line keeps the slope, and
   // only b is solved from the point's coordinates.
   if (varX)
   {Variable variable=new Variable("b");variable.setTokens(new String[]{"b"});
    TextValue comment=new ExpressionFormatter().format(Translator.translate("Prosta %s równoległa do prostej %s i przechodząca przez punkt %s jest wyrażona wzorem"),Indexes.label(cell),Indexes.label(lineProp.ordinal()),Indexes.label(pointProp.ordinal()));
    document.addEntry(new MathEntry(builder.buildLineCoefficientFormula(lineProp.ordinal(),pointProp.ordinal(),null,variable),comment));
    setDependencies(cell,new int[]{pointProp.ordinal(),lineProp.ordinal()});
    documents.get(1).getLastEntry().setLeftText(labels.get(lineProp.ordinal()));
    document.addDocument(documents.get(1));
    Term term=new Term(result.getRhs().clone(),new Variable("x"));
    String squared=labels.get(builder.getSquaredValue(lineProp.ordinal()));
    document.addEntry(new MathEntry(builder.buildSquaredEquation(builder.getSquaredValue(lineProp.ordinal()),term.getCoefficient()),squared));
    // When the point also has transformed coordinates, a second b is solved for them. Both cases
    // are shown under their own "Dla" headings, one level deeper.
    boolean allowSubdocument=hasTransformedCoords(pointProp.ordinal());
    if (allowSubdocument)
    {
     document.addEntry(new MathEntry(twoSolutionsLabel.toStrings(),EntryType.Text));
     String[] expression=builder.prefixLabel(Translator.translate("Dla "),builder.buildMidpointFormula(pointProp.ordinal(),px,py).getTokens());
     document.addEntry(new MathEntry(expression,EntryType.Text));
     // Each increaseLevel here must be matched by a decreaseLevel in the transformed block below,
     // so the document returns to its starting level.
     document.increaseLevel();
    }

    setStepText(cell,new ExpressionFormatter().format(Translator.translate("Wstawiamy do równania współrzędne punktu %s oraz współczynnik kierunkowy i obliczamy %s"),Indexes.label(pointProp.ordinal()),new String[]{variable.getName()}));
    TermTable table=new TermTable();table.setTerm(0,variable.toStrings());
    PolynomialFormatter polyFormatter=new PolynomialFormatter(table);
    EquationSolver coefficientSolver=EquationSolver.create(builder.buildLineCoefficientFormulaWithSubstitutions(lineProp.ordinal(),pointProp.ordinal(),term.getCoefficient(),variable,px,py).getTokens(),polyFormatter);
    coefficientSolver.setPrompt(table.getTerm(0));
    document.addDocument(coefficientSolver.solve().get(1));
    // The stored equation is set only if b was solved. Otherwise the cell keeps whatever resetStep
    // left in it.
    if (coefficientSolver.hasSolution())
    {term.setConstant(coefficientSolver.getSolutionExpression());
     term.recompute();
     term.simplify();
     Equation imageEquation=new Equation(new Variable("y"),term.getSource(),RelationOperator.Equal);
     setStoredObject(cell,imageEquation);
     document.addEntry(new MathEntry(builder.buildEquation(imageEquation.getLhs().toStrings(),imageEquation.getRhs().toStrings()),EntryType.Result));
    }

    if (allowSubdocument)
    {Numeric tx=getTransformedX(pointProp.ordinal()),ty=getTransformedY(pointProp.ordinal());
     // A fresh term is built from the same slope so that the first solution's constant is not
     // overwritten.
     Term transformedTerm=new Term(result.getRhs().clone(),new Variable("x"));
     document.decreaseLevel();
     String[] transformedLabel=builder.prefixLabel(Translator.translate("Dla "),builder.buildMidpointFormula(pointProp.ordinal(),tx,ty).getTokens());
     document.addEntry(new MathEntry(transformedLabel,EntryType.Text));
     document.increaseLevel();
     setStepText(cell,new ExpressionFormatter().format(Translator.translate("Wstawiamy do równania współrzędne punktu %s"),new String[][]{Indexes.label(pointProp.ordinal())}));
     EquationSolver solver2=EquationSolver.create(builder.buildLineCoefficientFormulaWithSubstitutions(lineProp.ordinal(),pointProp.ordinal(),transformedTerm.getCoefficient(),variable,tx,ty).getTokens(),polyFormatter);
     solver2.setPrompt(table.getTerm(0));
     document.addDocument(solver2.solve().get(1));
     if (solver2.hasSolution())
     {transformedTerm.setConstant(solver2.getSolutionExpression());
      transformedTerm.recompute();
      transformedTerm.simplify();
      Equation transformedEquation=new Equation(new Variable("y"),transformedTerm.getSource(),RelationOperator.Equal);
      // The second solution is stored with setLineEquation, not setStoredObject, so the first
      // stored equation stays in place.
      setLineEquation(cell,transformedEquation);
      document.addEntry(new MathEntry(builder.buildEquation(transformedEquation.getLhs().toStrings(),transformedEquation.getRhs().toStrings()),EntryType.Result));
     }
     document.decreaseLevel();
    }

   }

   else
   {Variable yVar=new Variable("y");
    setDependencies(cell,new int[]{pointProp.ordinal(),lineProp.ordinal()});
    document.addDocument(documents.get(1));
    setStepText(cell,new ExpressionFormatter().format(Translator.translate("Równanie prostej przechodzącej przez punkt %s i równoległej do prostej %s"),Indexes.label(pointProp.ordinal()),new String[]{"y=b"}));
    document.addEntry(new MathEntry(builder.buildLineEquation(yVar.toStrings(),builder.getYCoordinate(pointProp.ordinal()))));
    Equation equation2=new Equation(yVar,py,RelationOperator.Equal);
    setStoredObject(cell,equation2);
    document.addEntry(new MathEntry(builder.buildEquation(equation2.getLhs().toStrings(),equation2.getRhs().toStrings()),EntryType.Result));
   }

  }

  else
  {Variable xVar=new Variable("x");
   setDependencies(cell,new int[]{pointProp.ordinal(),lineProp.ordinal()});
   document.addDocument(documents.get(1));
   setStepText(cell,new ExpressionFormatter().format(Translator.translate("Równanie prostej przechodzącej przez punkt %s i równoległej do prostej %s"),Indexes.label(pointProp.ordinal()),new String[]{"x=c"}));
   document.addEntry(new MathEntry(builder.buildLineEquation(xVar.toStrings(),builder.getXCoordinate(pointProp.ordinal()))));
   Equation equation6=new Equation(xVar,px,RelationOperator.Equal);
   setStoredObject(cell,equation6);
   document.addEntry(new MathEntry(builder.buildEquation(equation6.getLhs().toStrings(),equation6.getRhs().toStrings()),EntryType.Result));
  }

  finishStep(cell);
 }

 private boolean isPointXCoordinate(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {case PointAX:
   case PointBX:
   case PointCX:
   case MidpointX:
   case PointZX:return true;
   default:return false;
  }
 }

 private boolean isPointYCoordinate(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {case PointAY:
   case PointBY:
   case PointCY:
   case MidpointY:
   case PointZY:return true;
   default:return false;
  }
 }

 /**
  * This clears the derived values and empties the result equations. Input coordinates such as
  * midpointX are left untouched.
  */
 private void resetComputedPoints()
 {distanceFromPointZToLineAB=null;
  distanceBetweenLines=null;
  descriptiveCondition=null;
  pointBY=null;
  distanceCondition=null;
  firstValue=null;
  lineAngleBisector=null;
  lineAC=null;
  fourthLine=null;
  midpointCondition=null;
  lineABResult.clear();
  angleInfo.clear();
  lineACResult.clear();
  errorInfo.clear();
 }

 @Override public String getName(){return getTitle(problemType);}

 /**
  * Only the cells backed by an Equation field need clearing here. All other cells fall through
  * with nothing to do.
  */
 @Override
 protected void clearStep(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {
   case BisectorAB:angleInfo.clear();break;
   case LineAB:lineABResult.clear();break;
   case LineAC:lineACResult.clear();break;
   case LineAngleBisector:errorInfo.clear();break;
   default:break;
  }
 }

 /**
  * The previous value is kept so that the change notification carries both the new and the old
  * midpoint x.
  */
 public void setMidpointX(Numeric    value){Numeric value2=midpointX;midpointX=value;notifyCellChanged(ConstructionProperty.MidpointX.ordinal(),midpointX,value2);}

 /**
  * Cells that are not listed here, including VectorVX and VectorVY, return null.
  */
 @Override
 public Numeric getCellContent(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {case PointAX:return getPointAX();
   case PointAY:return getPointAY();
   case PointBX:return getPointBX();
   case PointBY:return getPointBY();
   case PointCX:return getPointCX();
   case PointCY:return getPointCY();
   case MidpointX:return getMidpointX();
   case MidpointY:return getMidpointY();
   case PointZX:return getPointZX();
   case PointZY:return getPointZY();
   case LengthAB:return getLengthAB();
   case DistanceFromPointZToLineAB:return getDistanceFromPointZToLineAB();
   case DistanceBetweenLines:return getDistanceBetweenLines();
   case DescriptiveCondition:return getDescriptiveCondition();
   case AngleBetweenLines:return getAngleBetweenLines();
   case BisectorAB:return getBisectorAB();
   case PerpendicularLineAB    :return getPerpendicularLineAB    ();
   case ParallelLineAB    :return getParallelLineAB    ();
   case LineAB:return getLineAB();
   case LineABReflected:return getLineABReflected();
   case LineAC:return getLineAC();
   case LineAngleBisector:return getLineAngleBisector();
   case VectorUX:return getVectorUX();
   case VectorUY:return getVectorUY();
   default:return null;
  }
 }

 public void setMidpointY(Numeric    value){Numeric value2=midpointY;midpointY=value;notifyCellChanged(ConstructionProperty.MidpointY.ordinal(),midpointY,value2);}
 /**
  * The old right side is read before it is replaced, so notifyCellChanged receives both the new
  * value and the previous one.
  */
 public void setParallelLine(Numeric equation) {Numeric value=parallelLineAB.getRhs();parallelLineAB.setRhs(equation);notifyCellChanged(ConstructionProperty.ParallelLineAB.ordinal(),parallelLineAB.getRhs(),value);}
 public Numeric     getAngleBetweenLines(){return angleBetweenLines ;}
 public void setPerpendicularLine(Numeric equation) {Numeric value=perpendicularLineAB.getRhs();perpendicularLineAB.setRhs(equation);notifyCellChanged(ConstructionProperty.PerpendicularLineAB.ordinal(),perpendicularLineAB.getRhs(),value);}
 /**
  * The bisector's right side is returned only once the equation is complete. Otherwise null is
  * returned, so callers see it as not yet computed.
  */
 public Numeric getBisectorAB(){Numeric   oResult=bisectorAB       .isComplete()?    bisectorAB   .getRhs():null;return oResult;}
 public void setPointAX(Numeric value){Numeric value2=pointAX;pointAX=value;notifyCellChanged(ConstructionProperty.PointAX.ordinal(),pointAX,value2);}

}
