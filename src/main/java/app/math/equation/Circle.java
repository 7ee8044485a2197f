package app.math.equation;

import app.RelationOperator;
import app.math.SolvedVariable;
import app.Validatable;
import app.geometry.theorem.ExerciseSession;
import app.i18n.Translator;
import app.math.expr.Constant;
import calc.expr.EntryType;
import app.math.expr.Exponent;
import app.math.expr.Expression;
import app.math.expr.ExpressionFormatter;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.TextValue;
import calc.expr.Variable;

import java.util.ArrayList;

/**
 * Builds circle equations from construction parameters and writes each derivation step into the
 * document of the parameter being solved.
 */
public class Circle extends GeometrySolverBase implements Validatable {
	
	private Numeric pointA;  
	private Numeric pointBX; 
	private Numeric extras;    
	private Numeric radius;
	private SolutionSummary alternativeSolution;
	private Numeric pointZ; 
	private final CircleFormulas context;
	private final ExerciseSession expressionFactory;
	private TermTriple helper;
	private Equation circleEquation; 
	private Equation equationStore;   
	private Equation secondaryResult;  
	private Equation bisectorLine; 
	
	/**
	 * Rodzaje okregow
	 * 
	 */
	public enum ConstructionType {
		
		/**
		 * Each construction type carries a code. Codes are spaced by 1000 and follow declaration
		 * order, so Standard is 1000 and CircleAndPoint is 13000.
		 */
		Standard(1000),
		
		General(2000),
		
		ThreePoints(3000),
		
		Tangent(4000),
		
		TwoPoints(5000),
		
		MiddlePointAndRadius(6000),
		
		RadiusAndTwoPoints(7000),
		
		TranslationByVector(8000),
		
		ReflectAboutLine(9000),
		
		ReflectAboutPoint(10000),
		
		TwoCircles(11000),
		
		CircleAndLine(12000),
		
		CircleAndPoint(13000);
		
		private final int code;
		
		private ConstructionType(int code) {
			this.code = code;
		}
		
	}
	
	
	
	/**
	 * Wyznacza okrag o danym promieniu przechodzacy przez dwa punkty.
	 */
	public void solveRadiusAndTwoPoints(ConstructionParameter cell0, ConstructionParameter cell1, ConstructionParameter cell2) {
		
		// The radius must already be known. Without it, or without both coordinates of both
		// points, the method returns without opening a document.
		Numeric content = getCellContent(ConstructionParameter.Radius.ordinal());
		Numeric d_x0;
		Numeric d_x1;
		Numeric d_x2;
		Numeric x_y;
		Equation me_circle;
		MathEntry entry; 
		if (content != null) {
			if(hasBothCoords(cell1.ordinal()) && hasBothCoords(cell2.ordinal())) {
				
				d_x1 = getOriginalX(cell1.ordinal());
				d_x0 = getOriginalY(cell1.ordinal());
				d_x2 = getOriginalX(cell2.ordinal());
				x_y = getOriginalY(cell2.ordinal());
				
				int index2 = cell0.ordinal();
				// The document for cell0 stays open until endDocument below. It is closed only on
				// the branch where the first equation is solved.
				beginDocument(index2);
				MathDocument me_alt2 = getDocument(index2);
				// The result depends on both points and on the radius, so any of the three
				// changing invalidates it.
				setDependencies(index2, new int[] {cell1.ordinal(), cell2.ordinal(), ConstructionParameter.Radius.ordinal() });
				EquationSolver2 obj5 = new EquationSolver2(false);
				// The first system is shown with symbolic point coordinates. The numeric system
				// follows so the reader sees the substitution step.
				entry = new MathEntry(obj5.getHelper().systemOfTwo(formatCircleEquation(null, null, null, new Variable("x1", Indexes.subscriptOf(context.getXCoordinate(cell1.ordinal()))),
						new Variable("y1", Indexes.subscriptOf(context.getYCoordinate(cell1.ordinal()))), false, false),
						formatCircleEquation(null, null, null, new Variable("x2", Indexes.subscriptOf(context.getXCoordinate(cell2.ordinal()))),
						new Variable("y2", Indexes.subscriptOf(context.getYCoordinate(cell2.ordinal()))), false, false)));
				entry.setLeftText(Translator.translate("Rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144"));
						
						me_alt2.addEntry(entry);
				TextValue text1= new ExpressionFormatter().format(Translator
								.translate("Wstawiamy do r\u00f3wna\u0144 wsp\u00f3\u0142rz\u0119dne punkt\u00f3w %s i %s oraz promie\u0144 %s"),
								Indexes.labelOf(cell1.ordinal()), Indexes.labelOf(cell2.ordinal()),
								Indexes.labelOf(ConstructionParameter.Radius.ordinal()));
				
				me_alt2.addEntry(new MathEntry(obj5.getHelper().systemOfTwo(formatCircleEquation(null, null, content, d_x1, d_x0, false, false),
						formatCircleEquation(null, null, content, d_x2, x_y, false, false)), text1));
				
				// These two equations are the working copies that get simplified and rewritten
				// below. The displayed system above is built separately and is not changed by
				// this.
				Equation obj2 = buildCircleEquation(null, null, content, d_x1, d_x0, false, true);
				Equation obj3 = buildCircleEquation(null, null, content, d_x2, x_y, false, true);
				
				entry = new MathEntry(obj5.getHelper().systemOfTwo(context.equation(obj2.getLhs().toStrings(), obj2.getRhs().toStrings()),
						context.equation(obj3.getLhs().toStrings(), obj3.getRhs().toStrings())));
				me_alt2.addEntry(entry);
				TextValue text2 = new ExpressionFormatter()
						.format(Translator.translate("Wykonanie dzia\u0142a\u0144"));
				// Only the left sides are simplified. Both right sides come from the same radius,
				// so they stay identical.
				obj2.getLhs().simplify();
				obj3.getLhs().simplify();
				entry = new MathEntry(obj5.getHelper().systemOfTwoAligned(context.equation(obj2.getLhs().toStrings(), obj2.getRhs().toStrings()),
						context.equation(obj3.getLhs().toStrings(), obj3.getRhs().toStrings()), null, true, true), text2);
				me_alt2.addEntry(entry);
				Variable ax = new Variable("a", Indexes.subscriptOf(ConstructionParameter.CoefficientA.ordinal()));
				Variable bY = new Variable("b", Indexes.subscriptOf(ConstructionParameter.CoefficientB.ordinal()));
				TextValue text3 = new ExpressionFormatter().format(Translator.translate("Odj\u0119cie r\u00f3wna\u0144 stronami"));
				// The second left side is subtracted from the first. Because both right sides are
				// the same radius term, the difference equals 0, which is why the new right side
				// is the constant 0.
				Expression mo = new Expression(obj2.getLhs().clone(), Expression.Operator.Addition);
				mo.addTerm(Expression.negate(obj3.getLhs()));
				// The generic symbols A and B are replaced by subscripted coefficient variables so
				// later lookups by symbol name and the display labels agree. Clones are used so
				// the same variable objects are not shared with the first equation.
				obj3.setLhs(mo.substitute("A", ax.clone()).substitute("B", bY.clone()));
				obj3.setRhs(new Constant(0L));
				// The first equation gets the same renaming. It is reused later to solve for the
				// second unknown.
				obj2.setLhs(obj2.getLhs().substitute("A", ax));
				obj2.setLhs(obj2.getLhs().substitute("B", bY));
				entry = new MathEntry(
						context.equation(obj3.getLhs().toStrings(), obj3.getRhs().toStrings()), text3);
				me_alt2.addEntry(entry);
				TextValue text5 = new ExpressionFormatter()
						.format(Translator.translate("Redukcja wyraz\u00f3w podobnych"));
				obj3.getLhs().simplify();
				entry = new MathEntry(
						context.equation(obj3.getLhs().toStrings(), obj3.getRhs().toStrings()), text5);
				me_alt2.addEntry(entry);
				int _a;
				int _b;
				// The unknown solved from the difference equation is A if A survives
				// simplification, otherwise B. The other coefficient becomes the parameter of that
				// solution.
				if (Expression.contains(obj3.getLhs(), ax)) {
					_a = ConstructionParameter.CoefficientA.ordinal();
				} else {
					_a = ConstructionParameter.CoefficientB.ordinal();
				}
				
				if (_a == ConstructionParameter.CoefficientA.ordinal()) {
					_b = ConstructionParameter.CoefficientB.ordinal();
				} else {
					_b = ConstructionParameter.CoefficientA.ordinal();
				}
				TextValue text6 = new ExpressionFormatter()
						.format(Translator.translate("Obliczamy %s"), new String[][] {
							Indexes.labelOf(_a)
						});
				addStepDescription(index2, text6);
				EquationSolver comp = new EquationSolver(obj3.getLhs(), obj3.getRhs(),
						RelationOperator.Equal);
				SolvedVariable a1 = new SolvedVariable();
				a1.setDisplayName(Indexes.labelOf(_a));
				a1.setSymbol(Indexes.definitionOf(_a).getName());
				SolvedVariable b1 = new SolvedVariable();
				b1.setDisplayName(Indexes.labelOf(_b));
				b1.setSymbol(Indexes.definitionOf(_b).getName());
				comp.addParameter(b1);
				comp.setUnknown(a1);
				// Only the document at index 1 of the solver output is embedded in this
				// derivation.
				me_alt2.addDocument((MathDocument) comp.getDocuments().get(1));
				if (comp.hasSolution()) {
					Numeric _a0 = comp.getSolution();
					boolean b_equal;
					// b_equal is true when the solved unknown still depends on the other
					// coefficient. In that case its value must be recomputed after the other
					// coefficient is found.
					if(Expression.contains(_a0, _a == ConstructionParameter.CoefficientA.ordinal() ? bY : ax)){
						b_equal = true;
					}else{
						b_equal = false;
					}
					
					TextValue text7 = new ExpressionFormatter()
							.format(Translator.translate("Wracamy do pierwszego r\u00f3wnania w uk\u0142adzie r\u00f3wna\u0144"));
					entry = new MathEntry(
							context.equation(obj2.getLhs().toStrings(), obj2.getRhs().toStrings()), text7);
					
					me_alt2.addEntry(entry);
					// The expression for the first unknown is put into the first equation. This
					// leaves one equation in the remaining coefficient, which may have zero, one
					// or two roots.
					obj2.setLhs(obj2.getLhs().substitute(a1.getSymbol(), _a0.clone()));
					TextValue text8 = new ExpressionFormatter()
							.format(Translator.translate("Wstawiamy %s do r\u00f3wnania"), new String[][] {
								Indexes.labelOf(_a)
							});
					addStepDescription(index2, text8);
					EquationSolver comp2 = new EquationSolver(obj2.getLhs(), obj2.getRhs(),
							RelationOperator.Equal);
					comp2.setUnknown(b1);
					me_alt2.addDocument((MathDocument) comp2.getDocuments().get(1));
					// No real root means no circle. The message is shown and stored as the
					// solution text, and no coefficients are set.
					if (!comp2.hasSolution()) {
						String _string = Translator.translate("Brak rozwi\u0105za\u0144");
						me_alt2.appendEntry(new MathEntry(new String[] {_string}, 0, 0));
						putSolutionText(index2, _string);
					} else {
						Numeric _a2;
						Numeric _x;
						// With two roots, the first is written to the primary cells and the second
						// to the secondary cells. Each gives its own circle.
						if (comp2.hasTwoSolutions()) {
							_a2 = (Numeric) comp2.getSolutions().getElements().get(0);
							_x = (Numeric) comp2.getSolutions().getElements().get(1);
						} else {
							_a2 = comp2.getSolution();
							_x = null;
						} 
						
						// Output is nested under a heading only when there are two circles, so
						// both branches must raise and lower the level the same way.
						if (_x != null) {
							String _string = Translator.translate("Pierwsze r\u00f3wnanie");
							me_alt2.addEntry(new MathEntry(new String[0], _string));
							me_alt2.increaseLevel();
						} 
						
						me_alt2.addEntry(new MathEntry(
								context.valueLine(_b, 
								_a2)));
						// _a0 stays unchanged here, the second solution substitutes into it again
						Numeric first_a0;
						if (b_equal) {
							me_alt2.addEntry(new MathEntry(
									context.valueLine(_a, 
									_a0)));
							// The copy keeps _a0 symbolic, so the second root can be substituted
							// into the original expression later.
							first_a0 = _a0.clone()
									.substitute(b1.getSymbol(), _a2.clone());
							 me_alt2.addEntry(new MathEntry(
									context.substitutionLine(_a, 
									first_a0, null, false)));
							first_a0.simplify();
							 me_alt2.addEntry(new MathEntry(
									context.valueLine(_a, 
									 first_a0)));
						} else {
							first_a0 = _a0;
						}
						
						// Both coefficients must be stored before the midpoint is copied from
						// them. The midpoint cells read these values back.
						setCellContent(_b, _a2);
						setCellContent(_a, first_a0);
						// The centre of the circle is (A, B), so the midpoint coordinates are
						// copies of the coefficients.
						setCellContent(ConstructionParameter.MidpointY.ordinal(),
								getCellContent(ConstructionParameter.CoefficientB.ordinal()));
						setCellContent(ConstructionParameter.MidpointX.ordinal(),
								getCellContent(ConstructionParameter.CoefficientA.ordinal()));
						TextValue text9 = new ExpressionFormatter()
								.format(Translator.translate("\u015arodek okr\u0119gu"));
						me_alt2.addEntry(new MathEntry(new String[0], text9));
						me_alt2.appendEntry(new MathEntry(
								context.midpointFormula(
								ConstructionParameter.MidpointFromCoefficients.ordinal())));
						me_alt2.appendEntry(new MathEntry(
								context.midpointValue(
								ConstructionParameter.Midpoint.ordinal(), 
								getCellContent(ConstructionParameter.CoefficientA.ordinal()),
								getCellContent(ConstructionParameter.CoefficientB.ordinal()))));
						// With the centre known, the final equation uses the given radius and no
						// point coordinates.
						me_circle = buildCircleEquation(
								getCellContent(ConstructionParameter.CoefficientA.ordinal()), 
								getCellContent(ConstructionParameter.CoefficientB.ordinal()),
								content, null, null, false, true);
						// The first circle becomes the evaluator for cell0.
						setEvaluator(index2, me_circle);
						entry = new MathEntry(new String[0], descriptions.get(Integer.valueOf(index2)));
						
						me_alt2.addEntry(entry);
						me_alt2.addEntry(new MathEntry(
								context.resultEquation(me_circle.getLhs().toStrings(), me_circle.getRhs(), null, false), EntryType.Result));
						if (_x != null)
							me_alt2.decreaseLevel(); 
						if (_x != null) {
							String _string = Translator.translate("Drugie r\u00f3wnanie");
							me_alt2.addEntry(new MathEntry(new String[0], _string));
							me_alt2.increaseLevel();
							me_alt2.addEntry(new MathEntry(
									context.valueLine(_b, 
									_x)));
							if (b_equal) {
								
									me_alt2.addEntry(new MathEntry(
										context.valueLine(_a, 
										_a0), null, true));
								// This is the last use of _a0, so changing it in place does not
								// affect the first circle, which used a copy.
								_a0 = _a0.substitute(b1.getSymbol(), _x.clone());
								me_alt2.addEntry(new MathEntry(
										context.substitutionLine(_a, 
										_a0, null, false)));
								_a0.simplify();
								me_alt2.addEntry(new MathEntry(
										context.valueLine(_a, 
										_a0)));
							} 
				
							// The second circle fills the secondary cells in the same order as the
							// primary ones: the coefficient, the dependent coefficient, then the
							// midpoint copied from them.
							setSecondaryCell(_b, _x);
							setSecondaryCell(_a, _a0);
							setSecondaryCell(ConstructionParameter.MidpointY.ordinal(),
									getSecondaryCell(ConstructionParameter.CoefficientB.ordinal()));
							setSecondaryCell(ConstructionParameter.MidpointX.ordinal(),
									getSecondaryCell(ConstructionParameter.CoefficientA.ordinal()));
							text9 = new ExpressionFormatter()
									.format(Translator.translate("\u015arodek okr\u0119gu"));
							me_alt2.addEntry(new MathEntry(new String[0], text9));
							me_alt2.appendEntry(new MathEntry(
									context.midpointFormula(
									ConstructionParameter.MidpointFromCoefficients.ordinal())));
							me_alt2.appendEntry(new MathEntry(
									context.midpointValue(
									ConstructionParameter.Midpoint.ordinal(), 
									getSecondaryCell(ConstructionParameter.CoefficientA.ordinal()),
									getSecondaryCell(ConstructionParameter.CoefficientB.ordinal()))));
							me_circle = buildCircleEquation(
									getSecondaryCell(ConstructionParameter.CoefficientA.ordinal()), 
									getSecondaryCell(ConstructionParameter.CoefficientB.ordinal()),
									content, null, null, false, true);
							
							// The second circle is registered through setLineEquation rather than
							// setEvaluator.
							setLineEquation(index2, me_circle);
							entry = new MathEntry(new String[0], descriptions.get(Integer.valueOf(index2)));
							me_alt2.addEntry(entry);
							me_alt2.addEntry(new MathEntry(
									context.resultEquation(me_circle.getLhs().toStrings(), me_circle.getRhs(), null, false), EntryType.Result));
							me_alt2.decreaseLevel();
						} 
						
						// The whole derivation is also attached to the midpoint parameter's
						// document, so it is available from the centre as well.
						beginDocument(ConstructionParameter.Midpoint.ordinal());
						(getDocument(ConstructionParameter.Midpoint.ordinal())).appendDocument(me_alt2);
						endDocument(ConstructionParameter.Midpoint.ordinal());
					} 
					endDocument(index2);
				} 
			} 
		}
	} 


	
	/**
	 * Zwraca liste dokumentow ze wzorami dotyczacymi okregu.
	 * 
	 * @return Lista ArrayList przechowujaca elementu typu MathDocument
	 */
	@Override
	public ArrayList<MathDocument> getSectionList() {
		// Reference sections are listed in a fixed order: standard form, general form, centre,
		// radius, then three circle forms from the session.
		ArrayList<MathDocument> l = new ArrayList<MathDocument>();
		MathDocument entry = new MathDocument();
		entry.setTitle(lookupTypeName(Circle.ConstructionType.Standard));
		entry.appendEntry(new MathEntry(this.context.standardForm()));
		l.add(entry);
		MathDocument entry1 = new MathDocument();
		entry1.setTitle(lookupTypeName(Circle.ConstructionType.General));
		entry1.appendEntry(new MathEntry(this.context.generalForm()));
		l.add(entry1);
		MathDocument entry3 = new MathDocument();
		entry3.setTitle(Translator.translate("\u015arodek okr\u0119gu"));
		entry3.appendEntry(new MathEntry(this.context.midpointFormula(ConstructionParameter.MidpointFromCoefficients.ordinal())));
		l.add(entry3);
		MathDocument entry4 = new MathDocument();
		entry4.setTitle(Translator.translate("Promie\u0144 okr\u0119gu"));
		entry4.appendEntry(new MathEntry(this.context.radiusFormula()));
		l.add(entry4);
		MathDocument entry5 = new MathDocument();
		entry5.setTitle(Translator.translate("Okr\u0105g"));
		entry5.appendEntry(new MathEntry(formatFormula(this.expressionFactory.getCircleForms().primary(), this.expressionFactory.getFormat())));
		entry5.appendEntry(new MathEntry(formatFormula(this.expressionFactory.getCircleForms().secondary(), this.expressionFactory.getFormat())));
		entry5.appendEntry(new MathEntry(formatFormula(this.expressionFactory.getCircleForms().tertiary(), this.expressionFactory.getFormat())));
		l.add(entry5);
		return l;
	}
	
	
	
	/**
	 * Wyznacza okrag przechodzacy przez <b>trzy punkty</b>, rozwiazujac uklad rownan
	 * o niewiadomych A, B, C.
	 * 
	 * @param cell0 parametr, pod ktorym zapisywane jest rozwiazanie
	 * @param cell1 pierwszy punkt
	 * @param cell2 drugi punkt
	 * @param cell3 trzeci punkt
	 */
	
	public void solveThreePointsCircle(ConstructionParameter cell0, ConstructionParameter cell1, ConstructionParameter cell2, ConstructionParameter cell3) {
		
		// All three points need both coordinates. Otherwise nothing is written.
		if(hasBothCoords(cell3.ordinal()) && hasBothCoords(cell1.ordinal()) && hasBothCoords(cell2.ordinal())) {
			
			Numeric d_x1 = getOriginalX(cell1.ordinal());
			Numeric d_x2 = getOriginalY(cell1.ordinal());
			Numeric d_y2 = getOriginalX(cell2.ordinal());
			Numeric d_y0 = getOriginalY(cell2.ordinal());
			Numeric d_x0 = getOriginalX(cell3.ordinal());
			Numeric i_y = getOriginalY(cell3.ordinal());
			
			int ib = cell0.ordinal();
			beginDocument(ib);
			MathDocument me5 = getDocument(ib);
			// The result depends only on the three points. The radius is derived, not given.
			setDependencies(ib, new int[] {cell1.ordinal(), cell2.ordinal(), cell3.ordinal()});

			EquationSolver2 obj5 = new EquationSolver2(false);
			MathEntry entry = new MathEntry(obj5.getHelper().systemOfThree(formatCircleEquation(null, null, null, new Variable("x1", Indexes.subscriptOf(context.getXCoordinate(cell1.ordinal()))),
					new Variable("y1", Indexes.subscriptOf(context.getYCoordinate(cell1.ordinal()))), false, false),
					formatCircleEquation(null, null, null, new Variable("x2", Indexes.subscriptOf(context.getXCoordinate(cell2.ordinal()))),
					new Variable("y2", Indexes.subscriptOf(context.getYCoordinate(cell2.ordinal()))), false, false),
					formatCircleEquation(null, null, null, new Variable("x3", Indexes.subscriptOf(context.getXCoordinate(cell3.ordinal()))),
					new Variable("y3", Indexes.subscriptOf(context.getYCoordinate(cell3.ordinal()))), false, false)));
			entry.setLeftText(Translator.translate("Rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144"));
			me5.addEntry(entry);
			TextValue text1 = (new ExpressionFormatter()).format(
					Translator.translate("Wstawiamy do r\u00f3wna\u0144 wsp\u00f3\u0142rz\u0119dne punkt\u00f3w %s, %s i %s"), Indexes.labelOf(cell1.ordinal()),
					Indexes.labelOf(cell2.ordinal()), Indexes.labelOf(cell3.ordinal()));
			me5.addEntry(new MathEntry(obj5.getHelper().systemOfThree(formatCircleEquation(null, null, null, d_x1, d_x2, false, false), formatCircleEquation(null, null, null, d_y2, d_y0, false, false),
					formatCircleEquation(null, null, null, d_x0, i_y, false, false)), text1));
			// With no centre and no radius, each equation keeps A, B and the radius as unknowns.
			Equation equation1 = this.buildCircleEquation(null, null, null, d_x1, d_x2, false, true);
			Equation equation2 = this.buildCircleEquation(null, null, null, d_y2, d_y0, false, true);
			Equation equation3 = this.buildCircleEquation(null, null, null, d_x0, i_y, false, true);
			entry = new MathEntry(obj5.getHelper().systemOfThree(context.equation(equation1.getLhs().toStrings(), equation1.getRhs().toStrings()),
					context.equation(equation2.getLhs().toStrings(), equation2.getRhs().toStrings()),
					context.equation(equation3.getLhs().toStrings(), equation3.getRhs().toStrings())));
			me5.addEntry(entry);
			Variable var_a = new Variable("r", Indexes.labelOf(ConstructionParameter.Radius.ordinal()), new Exponent(2L));
			TextValue text2 = (new ExpressionFormatter()).format(Translator.translate("Pozbywamy si\u0119 %s i otrzymujemy dwa r\u00f3wnania"), var_a.toStrings());
			// Every equation has the same radius term on its right side. Setting the left sides of
			// neighbouring equations equal removes it and turns three equations into two.
			entry = new MathEntry(
					obj5.getHelper().systemOfTwo(context.equation(equation1.getLhs().toStrings(), equation2.getLhs().toStrings()), context.equation(equation2.getLhs().toStrings(), equation3.getLhs().toStrings())),
					text2);
			me5.addEntry(entry);
			TextValue text4 = (new ExpressionFormatter()).format(Translator.translate("Wykonanie dzia\u0142a\u0144"));
			equation1.getLhs().simplify();
			equation2.getLhs().simplify();
			equation3.getLhs().simplify();
			entry = new MathEntry(
					obj5.getHelper().systemOfTwo(context.equation(equation1.getLhs().toStrings(), equation2.getLhs().toStrings()), context.equation(equation2.getLhs().toStrings(), equation3.getLhs().toStrings())),
					text4);
			me5.addEntry(entry);
			
	         Variable a_1 = new Variable("A", Indexes.labelOf(ConstructionParameter.CoefficientA.ordinal()), new Exponent(2L));
	         Variable b_1 = new Variable("B", Indexes.labelOf(ConstructionParameter.CoefficientB.ordinal()), new Exponent(2L));	         
	         TextValue text5 = new ExpressionFormatter().format(Translator.translate("Redukcja wyraz\u00f3w %s i %s w obydwu r\u00f3wnaniach"), a_1.toStrings(), b_1.toStrings());
	         // After expansion, the squared A and B terms appear with the same form on both sides
	         // of each equality. Removing A² + B² from every left side leaves equations that are
	         // linear in A and B.
	         Numeric obj4 = Expression.sum(a_1, b_1);
	         equation1.setLhs(Expression.reduceTerms(equation1.getLhs(), obj4));
	         equation2.setLhs(Expression.reduceTerms(equation2.getLhs(), obj4));
	         equation3.setLhs(Expression.reduceTerms(equation3.getLhs(), obj4));
	         MathEntry entry5 = new MathEntry(obj5.getHelper().systemOfTwo(context.equation(equation1.getLhs().toStrings(), equation2.getLhs().toStrings()),
	                 context.equation(equation2.getLhs().toStrings(), equation3.getLhs().toStrings())), text5);
	         me5.addEntry(entry5);
	         // A, B and C are the names under which the solver reports its unknowns. The first two
	         // are read back as the centre coordinates.
	         String[] unknowns = {"A", "B", "C"};
	         obj5.setUnknownNames(unknowns[0], unknowns[1], unknowns[2]);
	         obj5.setUnknownLabels(Indexes.subscriptOf(ConstructionParameter.CoefficientA.ordinal()), Indexes.subscriptOf(ConstructionParameter.CoefficientB.ordinal()),
	                 Indexes.subscriptOf(ConstructionParameter.CoefficientA.ordinal()));
	         obj5.setDetailed(false);
	         obj5.setFirstLeft(equation1.getLhs());
	         // equation2's left side appears in both equations, as the right side of the first and
	         // the left side of the second. The clone keeps the two uses from sharing one object
	         // while the solver works.
	         obj5.setFirstRight(equation2.getLhs().clone());
	         obj5.setSecondLeft(equation2.getLhs());
	         obj5.setSecondRight(equation3.getLhs());
	         obj5.solve();
	         // Only the substitution-method document is embedded.
	         MathDocument me6 = obj5.getSolutionDocument(EquationSolver2.SolveMethod.BySubstitution.getId());
	         me5.appendDocument(me6);
	         if (obj5.hasSolution()) {
	            Numeric _a1 = obj5.getFirstSolution();
	            Numeric _b1 = obj5.getSecondSolution();
	             // The centre is (A, B), so the midpoint cells receive the same two values as the
	             // coefficients.
	             setCellContent(ConstructionParameter.CoefficientA.ordinal(), _a1);
	             setCellContent(ConstructionParameter.CoefficientB.ordinal(), _b1);
	             setCellContent(ConstructionParameter.MidpointX.ordinal(), _a1);
	             setCellContent(ConstructionParameter.MidpointY.ordinal(), _b1);
	            TextValue text6 = (new ExpressionFormatter()).format(Translator.translate("\u015arodek okr\u0119gu"));
	            me5.addEntry(new MathEntry(new String[0], text6));
	            me5.appendEntry(
	                    new MathEntry(context.midpointFormula(ConstructionParameter.MidpointFromCoefficients.ordinal())));
	            me5.appendEntry(new MathEntry(
	                    context.midpointValue(ConstructionParameter.Midpoint.ordinal(), _a1, _b1)));
	            // The derivation is attached to the midpoint's document before the radius steps
	            // are added to it.
	            beginDocument(ConstructionParameter.Midpoint.ordinal());
	            MathDocument midpointDocument = getDocument(ConstructionParameter.Midpoint.ordinal());
	            midpointDocument.appendDocument(me5);
	            endDocument(ConstructionParameter.Midpoint.ordinal());
	            TextValue text7 = (new ExpressionFormatter())
	                  .format(Translator.translate("Obliczamy %s"), Indexes.labelOf(ConstructionParameter.Radius.ordinal()));
	            me5.addEntry(new MathEntry(new String[0], text7));
	             // The radius is computed as the distance from the centre to the first point. The
	             // computation writes its own document under the radius parameter, which is then
	             // appended.
	             computeDistance(ConstructionParameter.Radius.ordinal(), 
	                 ConstructionParameter.MidpointFromCoefficients.ordinal(), cell1.ordinal());
	            MathDocument me8 = getDocument(ConstructionParameter.Radius.ordinal());
	            me5.appendDocument(me8);
	            // The final equation combines the solved centre with the radius field.
	            Equation obj8 = buildCircleEquation(_a1, _b1, radius, null, null, false, true);
	            setEvaluator(ib, obj8);
	            MathEntry entry8 = new MathEntry(new String[0], descriptions.get(Integer.valueOf(ib)));
	            me5.addEntry(entry8);
	            MathEntry entry9 = new MathEntry(context.resultEquation(obj8.getLhs().toStrings(), obj8.getRhs(), null, false),
	                    EntryType.Result);
	            me5.addEntry(entry9);
	         } 
			// The document for cell0 is closed whether or not the system had a solution.
			endDocument(ib);
		} 
		
	} 
	
}
