package app.triangle2;

import app.ErrorLog;
import app.TextStyle;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.TrigFunction;
import calc.expr.Variable;

public class TriangleSolver extends FormulaBase {

private Numeric heightA;
private Numeric heightB;
private Numeric heightC;
private Numeric inradius;
private Numeric circumradius, circumradius2;
private TriangleClass angleType;
protected TriangleType triangleType;
private TriangleProperty auxElement;

private Numeric sineAlpha, sineBeta, sineGamma;
private Numeric cosineAlpha, cosineBeta, cosineGamma;
private Numeric medianA; private Numeric medianB; private Numeric medianC;
private Numeric segmentToSideA;
private Numeric segmentToSideB;

//seznam elementov trikotnika, z dodatkom še formul izračuna, cosinusov, sinusov, polmerov...
TriangleFormulas3 triangle;

private TriangleProperty excludedAngle;


private Variable secondaryNote;
private Numeric extraValue;
private Numeric sideA;
private Numeric sideB;
private Numeric sideC;


private Numeric sideA2;

private Numeric sideB2;

private Numeric sideC2;

private Numeric alpha, beta2, gamma2;


private final ShapeType kind;

	public enum TriangleType {
		Undetermined,
		Equilateral,
		Isosceles,
		HalfEquilateral,
		HalfSquare
	}

	/**
	 * Does nothing unless the type is HalfSquare, the formulas are RightTriangle, and the given
	 * property already has a value.
	 */
	public void computeHalfSquareArea() {
		if (triangleType==TriangleType.HalfSquare&&triangle instanceof RightTriangle) {
			// result = given value * square root of two
			RightTriangle rt=(RightTriangle)triangle;
			int i;
			TriangleProperty spl;
			Numeric hip=getCellContent((spl=rt.getGivenProperty()).ordinal());
			if (hip!=null) {
				beginSteps(i=rt.getResultProperty().ordinal());
				MathDocument doc=getSteps(i);
				doc.addEntry(new MathEntry(rt.baseHeightFormula()));
				doc.addEntry(new MathEntry(rt.dependentFormula()));
				setDependencies(i,new int[] {spl.ordinal()});
				doc.addEntry(new MathEntry(rt.dependentSubstituted(hip)));

				// For the half-square triangle, the given value times 2^(1/2) becomes the result
				// property that the RightTriangle formulas report.
				Numeric area=Expression.multiply(hip,new Rational(new Fraction(2),new Fraction(1,2)));
				doc.addEntry(new MathEntry(triangle.assignment(i,area)));

				setCellContent(i, area);
				endSteps(i);

			}//hip!=null
		}//type=halfsq
	}

	public Numeric getHeightA() {
		return heightA;
	}
	public void setMedianA(Numeric medianA) {
		Numeric old=this.medianA;
		this.medianA = medianA;
		onValueChanged(TriangleProperty.MedianA.ordinal(), this.medianA,old);
	}
	
	/**
	 * Runs only for an equilateral triangle that has side A set. The result is stored in area2 and
	 * is not passed through setCellContent.
	 */
	public void computeEquilateralArea() {
		if (triangleType==TriangleType.Equilateral&&triangle instanceof TriangleFormulas) {
			TriangleFormulas eq=(TriangleFormulas)triangle;
			int i;
			if (sideA!=null) {
				beginSteps(i=TriangleProperty.Area.ordinal());
				MathDocument doc=getSteps(i);
				doc.addEntry(new MathEntry(eq.equilateralAreaFormula()));
				setDependencies(i,new int[] {TriangleProperty.SideA.ordinal()});
				doc.addEntry(new MathEntry(eq.equilateralAreaSubstituted(sideA)));
				
				//S=a^2*RootThree/4
				Numeric value=Expression.multiply(Expression.power(sideA,new Fraction(2)),Expression.multiply(new Rational(new Fraction(3),new Fraction(1,2)),new Rational(1,4))); 		                		
				area2=value;
				doc.addEntry(new MathEntry(triangle.assignment(i,area2)));
				endSteps(i);
				
				
			}
		}
	}
	//pri pravokotnem (pravem) trikotniku hipotezo izračunaš iz polmerjev notarif, katetama pa po znanem (odvisno od trigonometričnih funkcij)
	public void computeRightTriangle(TriangleProperty result, TriangleProperty input) {
		// Runs only for right triangles with RightTriangleFormulas, and only when both the input
		// side and the inradius are known.
		if (angleType==TriangleClass.Right&&triangle instanceof RightTriangleFormulas) {
			RightTriangleFormulas right=(RightTriangleFormulas)triangle;
			int i,j;
			Numeric value=getCellContent((j=input.ordinal()));
			if (value!=null&&inradius!=null) {
				beginSteps(i=result.ordinal());
				MathDocument doc=getSteps(i);
				doc.addEntry(new MathEntry(right.sideFormula(i,j)));
				setDependencies(i,new int[] {TriangleProperty.Inradius.ordinal(),j});
				doc.addEntry(new MathEntry(right.sideFormulaWithTerms(i,j,inradius,value)));
				
				Numeric area=null;
				// The inradius of a right triangle is r = (a + b - c)/2. The three branches solve
				// this together with Pythagoras for the missing side. With legs 3, 4, hypotenuse 5
				// and r = 1, the hypotenuse from leg 3 is (9 - 6 + 2)/(3 - 2) = 5.
				if (result==right.getHypotenuse()) {
					Expression quotient=new Expression(
							Expression.sum(
									Expression.power(value,new Fraction(2)),
									Expression.product(new Rational(-2), value, inradius),
									Expression.multiply( new Rational(2),Expression.power(inradius,new Fraction(2)))
									),Expression.Operator.Division);
					area=quotient;
					// The divisor is added after the numerator, so the quotient reads (a^2 - 2ar +
					// 2r^2)/(a - 2r). Any input where a equals 2r gives a zero divisor.
					quotient.addOperand(Expression.add(value,Expression.multiply(new Rational(-2),inradius)));
					area.simplify();
				} else if (input==right.getHypotenuse()) {
					// From the hypotenuse c, the legs are (2r + c ± sqrt(c^2 - 4cr - 4r^2))/2. For
					// c = 5 and r = 1 the root is 1, which gives 4 or 3.
					Numeric radicand=Expression.sum(
							Expression.power(value,new Fraction(2)),
							Expression.product(new Rational(-4), value, inradius),
							Expression.multiply( new Rational(-4),Expression.power(inradius,new Fraction(2)))
							);
					radicand =new Expression(radicand,new Fraction(1,2));
					radicand.simplify();

					// Leg B takes the minus sign of the root and the other leg takes the plus
					// sign. In the 3-4-5 example, leg B is 3.
					if (result==right.getLegB())
						radicand = Expression.negate( radicand);
					area=Expression.multiply(
							Expression.sum(Expression.multiply(
									new Rational(2), inradius),value,radicand
									),new Rational(1,2)
							);
				}else {
					// The other leg from one leg is (2ar - 2r^2)/(a - 2r). For a = 3 and r = 1
					// this gives 4/1 = 4.
					Expression quotient=new Expression(Expression.add(
							Expression.product(new Rational(2),value, inradius),
							Expression.multiply(new Rational(-2), Expression.power(inradius, new Fraction(2)))
							),Expression.Operator.Division);
					area=quotient;

					quotient.addOperand(Expression.add(value,Expression.multiply(new Rational(-2),inradius)));

					area.simplify();
				}
				doc.addEntry(new MathEntry(triangle.assignment(i,area)));
				setCellContent(i, area);
				endSteps(i);
			}
		}
	}
	
	public Numeric getHeightB() {
		return heightB;
	}
	public void setMedianB(Numeric medianB) {
		Numeric old=this.medianB;
		this.medianB = medianB;
		onValueChanged(TriangleProperty.MedianB.ordinal(), this.medianB,old);
	}
	@Override
	public ErrorLog evaluate(int column,Numeric change) {
		// The column index is the ordinal of a TriangleProperty, so the property enum's order must
		// match the column layout.
		TriangleProperty which=TriangleProperty.values()[column];
		// Input is only checked when no angle is excluded. An input that fails checkInput returns
		// its error before any field is set.
		if (excludedAngle==null) {//samo v običajnem primeru
			if (isCellUsableStrict(change)) {
				prepareColumn(column);
				ErrorLog err=checkInput(column,change);
				if (err.isFailed()) return err;
			}
		}
		switch (which) {
		case Alpha://alfa
			// A value of 90 degrees for any angle makes the triangle right-angled, so
			// resetSections runs before the new angle is stored.
			if (change!=null&&MathUtils.isEqual(change.getValue(),90)) {
				resetSections();
			}

			setAlpha( change);
			return null;
		case Beta://beta
			if (change!=null&&MathUtils.isEqual(change.getValue(),90)) {
				resetSections();
			}

			setBeta( change);
			return null;
		case Gamma://gama
			if (change!=null&&MathUtils.isEqual(change.getValue(),90)) {
				resetSections();
			}

			setGammaOverride(change);
			return null;
		case SineAlpha://sinus alfa
			setSineAlpha( change);
			return null;
		case SineBeta://sinus beta
			setSineBeta( change);
			return null;
		case SineGamma://sinus gama
			setSineGamma(change);
			return null;
		case SideA:
			setSideA(change);
			return null;
		case SideB:
			setSideB(change);
			return null;
		case SideC:
			setSideC(change);
			return null;
		case Circumradius:
			setCircumradius(change);
			return null;
		case Area :
			setArea(change);
			return null;
		case Perimeter:
			setPerimeter(change);
			return null;
		case HeightA:
			setHeightA(change);
			return null;
		case HeightB:
			setHeightB(change);
			return null;
		case HeightC:
			setHeightC(change);
			return null;
		case Inradius:
			setInradius(change);
			return null;
		case CosineAlpha://alfa

			setCosineAlpha( change);
			return null;
		case CosineBeta://beta
			setCosineBeta( change);
			return null;
		case CosineGamma://gama
			setCosineGamma(change);
			return null;
		case MedianA:
				setMedianA(change);
			return null;
		case MedianB:
				setMedianB(change);
			return null;
		case MedianC:
				setMedianC(change);
			return null;
		case SideCSegmentToSideA:
			setSegmentToSideA(change);
			return null;
		case SideCSegmentToSideB:
			setSegmentCB(change);
			return null;
			// Columns without a case here, such as HalfPerimeter, are ignored and report no error.
			default:
				return null;
		}
	}
	/**
	 * Needs all three sides. Otherwise the step list for Area is left unchanged.
	 */
	public void computeAreaFromSides() {
		//Heron
		if (sideA!=null&&sideB!=null&&sideC!=null) {
			int i;
			beginSteps(i=TriangleProperty.Area.ordinal());
			MathDocument doc=getSteps(i);
			doc.addEntry(new MathEntry(triangle.areaFormula()));
			doc.addEntry(new MathEntry(triangle.halfPerimeterSumFormula()));
			setDependencies(i,new int[] {TriangleProperty.SideA.ordinal(),TriangleProperty.SideB.ordinal(),TriangleProperty.SideC.ordinal()});
			doc.addEntry(new MathEntry(triangle.buildHalfPerimeterSum(sideA, sideB, sideC)));

			// Heron's formula, with s the half perimeter. For sides 3, 4, 5: s = 6, and the area
			// is sqrt(6*3*2*1) = 6.
			Numeric halfPerimeter=Expression.multiply(
					Expression.add(Expression.add(sideA,sideB),sideC),
					new Rational(1,2)
					);
			doc.addEntry(new MathEntry(triangle.assignment(TriangleProperty.HalfPerimeter.ordinal(), halfPerimeter)));

			doc.addEntry(new MathEntry(triangle.heronAreaFormula(sideA, sideB, sideC,halfPerimeter)));

			Numeric negA=Expression.multiply(sideA,new Rational(-1));
			Numeric negB=Expression.multiply(sideB,new Rational(-1));
			Numeric negC=Expression.multiply(sideC,new Rational(-1));

			// Each factor gets its own square root, so the symbolic product can simplify root by
			// root instead of as one large radicand.
			Numeric entryA=Expression.power(halfPerimeter, new Fraction(1,2));
			Numeric entryB=Expression.power(Expression.add(halfPerimeter,negA), new Fraction(1,2));
			Numeric entryC=Expression.power(Expression.add(halfPerimeter,negB), new Fraction(1,2));
			Numeric entryD=Expression.power(Expression.add(halfPerimeter,negC), new Fraction(1,2));
			area2=Expression.multiply(entryA, entryB);

			area2=Expression.multiply(area2, entryC);

			area2=Expression.multiply(area2, entryD);
			// the product evaluates to zero: rebuild it from the numeric product
			if (MathUtils.isEqual(area2.getValue(),0)) {
				double value=entryA.getValue()*entryB.getValue()*entryC.getValue()*entryD.getValue();
				if (!Double.isNaN(value)&&!Double.isInfinite(value)) {
					area2=Rational.fromDouble(value);
					area2.setNegative(true);
				}
			}

			doc.addEntry(new MathEntry(triangle.assignment(i,area2)));
			endSteps(i);
		}
	}
	public void computeHalfEquilateral() {
		if (triangleType==TriangleType.HalfEquilateral&&triangle instanceof TriangleFormulas2) {
			int i;
			TriangleFormulas2 all=(TriangleFormulas2)triangle;
			TriangleProperty spl;
			Numeric radius=getCellContent((spl=TriangleProperty.Inradius).ordinal());
			if (radius!=null) {
				beginSteps(i=all.getResultProperty().ordinal());
				MathDocument doc=getSteps(i);
				doc.addEntry(new MathEntry(all.inradiusFormula()));
				doc.addEntry(new MathEntry(all.inradiusSideFormula()));
				setDependencies(i,new int[] {spl.ordinal()});
				doc.addEntry(new MathEntry(all.inradiusSideSubstituted(radius)));

				// The result is r*(sqrt(3) + 1). The target property is whichever one the
				// TriangleFormulas2 instance reports as its result.
				Numeric area=Expression.multiply(radius,Expression.add(new Rational(new Fraction(3),new Fraction(1,2)),new Rational(1)));
				doc.addEntry(new MathEntry(triangle.assignment(i,area)));
				setCellContent(i, area);
				endSteps(i);
			}


		}
	}

	public Numeric getHeightC() {
		return heightC;
	}
	public void setMedianC(Numeric medianC) {
		Numeric old=this.medianC;
		this.medianC = medianC;
		onValueChanged(TriangleProperty.MedianC.ordinal(), this.medianC,old);
	}
	
	@Override
	public void setCellContent(int column, Numeric prevRemove) {

		TriangleProperty column2=TriangleProperty.values()[column];
		switch (column2) {

		case Alpha://alfa
			alpha=prevRemove;
			return;
		case Beta://beta
			beta2=prevRemove;
			return;
		case Gamma://gama
			gamma2=prevRemove;
			return;
		case SineAlpha://sinus alfa
			sineAlpha=prevRemove;
			return;
		case SineBeta://sinus beta
			sineBeta=prevRemove;
			return;
		case SineGamma://sinus gama
			sineGamma=prevRemove;
			return;
		case SideA:
			sideA=prevRemove;
			return;
		case SideB:
			sideB=prevRemove;
			return;
		case SideC:
			sideC=prevRemove;
			return;
		case Circumradius:
			circumradius=prevRemove;
			return;
		case Area :
			area2=prevRemove;
			return;
		case Perimeter:
			perimeter=prevRemove;
			return;
		case HeightA:
			heightA=prevRemove;
			return;
		case HeightB:
			heightB=prevRemove;
			return;
		case HeightC:
			heightC=prevRemove;
			return;
		case Inradius:
			inradius=prevRemove;
			return;
		case CosineAlpha://alfa
			cosineAlpha=prevRemove;
			return;
		case CosineBeta://beta
			cosineBeta=prevRemove;
			return;
		case CosineGamma://gama
			cosineGamma=prevRemove;
			return;
		case MedianA:
				medianA=prevRemove;
			return;
		case MedianB:
				medianB=prevRemove;
			return;
		case MedianC:
				medianC=prevRemove;
			return;
		case SideCSegmentToSideA:
			segmentToSideA=prevRemove;
			return;
		case SideCSegmentToSideB:
			segmentToSideB=prevRemove;
			return;
			default:
				return;
		}
	}
	
	/**
	 * Computes the area from the two sides enclosing the given angle.
	 */
	public void computeFromAngle(TriangleProperty angle) {
		// Area = a*b*sin(gamma)/2
		Numeric angleValue;
		// Any argument other than Alpha or Beta is treated as Gamma for the angle value. The side
		// pair, however, is set only for the three angles, so other values leave the sides null.
		if (angle==TriangleProperty.Beta) angleValue=beta2;
		else if (angle==TriangleProperty.Alpha) angleValue=alpha;
		else angleValue=gamma2;//TriangleProperty.Gama

		TriangleProperty sideA=null,side2=null;
		if (angle==TriangleProperty.Alpha) {sideA=TriangleProperty.SideB;side2=TriangleProperty.SideC;}
		else if (angle==TriangleProperty.Beta) {sideA=TriangleProperty.SideA;side2=TriangleProperty.SideC;}
		else if (angle==TriangleProperty.Gamma) {sideA=TriangleProperty.SideA;side2=TriangleProperty.SideB;}

		Numeric side1A=getCellContent(sideA.ordinal());
		Numeric side2C=getCellContent(side2.ordinal());
		if (side1A!=null&&side2C!=null&&angleValue!=null) {
			int i;
			beginSteps(i=TriangleProperty.Area.ordinal());
			MathDocument doc=getSteps(i);
			doc.addEntry(new MathEntry(triangle.areaFromAngleFormula(angle.ordinal())));
			setDependencies(i,new int[] {sideA.ordinal(),side2.ordinal(),angle.ordinal()});
			Numeric side1ASecondary=getSecondaryCell(sideA.ordinal());
			Numeric side2CSecondary=getSecondaryCell(side2.ordinal());
			Numeric knownAngle=getAngleValue(angle.ordinal());
			// A second computation line is shown when either side has a secondary value. It is
			// also shown when the alternate angle is known and is not supplementary to this angle.
			// Supplementary angles share a sine, so they would give the same area.
			boolean replaceWithGot=!(side1ASecondary==null&&side2CSecondary==null);
			if (!replaceWithGot) {
				replaceWithGot=!(knownAngle==null||MathUtils.isEqual(angleValue.getValue()+knownAngle.getValue(), 180));
			}
			if (replaceWithGot) {
				doc.addEntry(new MathEntry(this.secondaryNote.toExpression()));
			}
			doc.addEntry(new MathEntry(triangle.buildAreaFromAngle(angle.ordinal(),side1A, side2C,angleValue)));
			TrigFunction sin=new TrigFunction(TrigFunction.FunctionType.Sin,TrigFunction.toArgument(angleValue));
			Expression total=new Expression(side1A.clone(),Expression.Operator.Multiplication);
			total.addOperand(side2C.clone());
			total.addOperand(sin);

			total.addOperand(new Rational(1,2));

			total.simplify();
			area2=total;
			doc.addEntry(new MathEntry(triangle.assignment(i,total),0,0,TextStyle.NormalBold));

			if (replaceWithGot) {
				// Any missing secondary value falls back to the primary one, so only the differing
				// inputs change in the second line.
				if (side1ASecondary==null) side1ASecondary=side1A;
				if (side2CSecondary==null) side2CSecondary=side2C;
				if (knownAngle==null) knownAngle=angleValue;
				doc.addEntry(new MathEntry(triangle.buildAreaFromAngle(angle.ordinal(),side1ASecondary, side2CSecondary,knownAngle)));

				sin=new TrigFunction(TrigFunction.FunctionType.Sin,TrigFunction.toArgument(knownAngle));
				Expression total2=new Expression(side1ASecondary.clone(),Expression.Operator.Multiplication);
				total2.addOperand(side2CSecondary.clone());
				total2.addOperand(sin);

				total2.addOperand(new Rational(1,2));

				total2.simplify();

				doc.addEntry(new MathEntry(triangle.assignment(i,total2),0,0,TextStyle.NormalBold));
				// The secondary result goes through setValueAt, while the primary result stays in
				// area2.
				setValueAt(i, total2);
			}
			endSteps(i);
			
		}
	}

	public void computeHalfSquare() {
		if (triangleType==TriangleType.HalfSquare&&triangle instanceof RightTriangle) {
			int i;
			RightTriangle rt=(RightTriangle)triangle;
			TriangleProperty spl;
			Numeric radius=getCellContent((spl=TriangleProperty.Inradius).ordinal());
			if (radius!=null) {
				beginSteps(i=rt.getResultProperty().ordinal());
				MathDocument doc=getSteps(i);
				doc.addEntry(new MathEntry(rt.inradiusFormula()));
				doc.addEntry(new MathEntry(rt.radiusFormula()));
				setDependencies(i,new int[] {spl.ordinal()});
				doc.addEntry(new MathEntry(rt.radiusSubstituted(radius)));

				// The result is r*(sqrt(2) + 2). For r = (2 - sqrt(2))/2, this evaluates to 1.
				Numeric area=Expression.multiply(radius,Expression.add(new Rational(new Fraction(2),new Fraction(1,2)),new Rational(2)));
				doc.addEntry(new MathEntry(triangle.assignment(i,area)));
				setCellContent(i, area);
				endSteps(i);
			}


		}
	}

	public Numeric getInradius() {
		return inradius;
	}

	/**
	 * Only stores the property. Nothing shown here reads auxElement.
	 */
	public void setLastVariable(TriangleProperty auxElement) {
		this.auxElement=auxElement;
	}

	@Override
	public boolean hasConstants() {
		// Only the equilateral, half-equilateral and half-square shapes carry fixed constants in
		// their formulas.
		return kind==ShapeType.EquilateralTriangle||kind==ShapeType.HalfEquilateralTriangle||kind==ShapeType.HalfSquareTriangle;
	}

	/**
	 * Needs all three sides and the circumradius.
	 */
	public void computeAreaFromCircumradius() {
        if (sideA!=null&&sideB!=null&&sideC!=null&&circumradius!=null)
		{	int i;
			beginSteps(i=TriangleProperty.Area.ordinal());
			MathDocument doc=getSteps(i);
			doc.addEntry(new MathEntry(triangle.areaCircumradiusFormula()));
			setDependencies(i,new int[] {TriangleProperty.SideA.ordinal(),TriangleProperty.SideB.ordinal(),TriangleProperty.SideC.ordinal(),TriangleProperty.Circumradius.ordinal()});

			// The secondary line is built only when at least one of the three sides or the
			// circumradius has a second value. The missing ones reuse the primary values.
			boolean useSecond=sideA2!=null||sideB2!=null||sideC2!=null||circumradius2!=null;
			if (useSecond) doc.addEntry(new MathEntry(secondaryNote.toExpression()));
			doc.addEntry(new MathEntry(triangle.buildAreaCircumradius(sideA, sideB,sideC,circumradius)));

			//(a*b*c) /(4*r)
			Numeric entryA=Expression.divide(Expression.product(sideA,sideB,sideC),
					Expression.multiply(new Rational(4), circumradius));
			entryA.simplify();

			doc.addEntry(new MathEntry(triangle.assignment(i,entryA),0,0,TextStyle.NormalBold));
		 	setCellContent(i, entryA);

		 	if (useSecond) {
		 		Numeric second0=sideA2!=null?sideA2:sideA;
		 		Numeric second1=sideB2!=null?sideB2:sideB;
		 		Numeric second2=sideC2!=null?sideC2:sideC;
		 		Numeric second3=circumradius2!=null?circumradius2:circumradius;
		 		doc.addEntry(new MathEntry(triangle.buildAreaCircumradius(second0, second1,second2,second3)));

		 		Numeric entryB=Expression.divide(Expression.product(second0,second1,second2),
        				Expression.multiply(new Rational(4), second3));
        		entryB.simplify();

        		doc.addEntry(new MathEntry(triangle.assignment(i,entryB),0,0,TextStyle.NormalBold));
        		setValueAt(i, entryB);
		 	}

            endSteps(i);
		}
	}

}
