/*
 * Builds the two per-shape objects the task screens use. createPage always returns a new
 * DefaultTaskPage, and createColorScheme picks a fill colour from the ShapeType. The methods share
 * no state, and each call makes a fresh object.
 */
package app.task2;

import android.content.Context;
import android.graphics.Color;

import app.triangle2.ShapeType;

public class FigureFactory {
	/**
	 * The arguments are passed straight through, with context moved to the front. A taskType of 1
	 * makes the page drop its solution, formula and data panels.
	 */
	public static TaskScreen createPage(ShapeType shapeType, Context context,
			int taskType, boolean onlyInfo) {
		
		return new DefaultTaskPage(context, shapeType, taskType, onlyInfo);
	
	}
	
	
	/**
	 * Only the fill colour is decided here; strokeColor is never set, so it keeps the int default
	 * of 0. The context argument is not read. A null shapeType makes the enum switch throw
	 * NullPointerException.
	 */
	public static ColorScheme createColorScheme(ShapeType shapeType, Context context) {
		ColorScheme colorScheme =  new ColorScheme();
		// Default fill, kept by any ShapeType without a case below; Color.rgb packs it with full
		// alpha as 0xFFE84E0F. The four quadrilateral cases set the same value again.
		colorScheme.setFillColor(Color.rgb(232, 78, 15));
		
		switch (shapeType) {
		
		case Square:
			colorScheme.setFillColor(Color.rgb(232, 78, 15));
			break;
		case Rhombus:
			colorScheme.setFillColor(Color.rgb(232, 78, 15));
			break;
		case Rectangle:
			colorScheme.setFillColor(Color.rgb(232, 78, 15));
			break;
		case Parallelogram:
			colorScheme.setFillColor(Color.rgb(232, 78, 15));
			break;
		// The triangle cases (plain, right, half-equilateral, equilateral, isosceles) all use
		// rgb(181, 30, 30).
		case Triangle:
			colorScheme.setFillColor(Color.rgb(181, 30, 30));
			break;
		case RightTriangle:
			colorScheme.setFillColor(Color.rgb(181, 30, 30));
			break;
		// The theorem cases and Trigonometry share rgb(239, 181, 22).
		case PythagoreanTheorem:
			colorScheme.setFillColor(Color.rgb(239, 181, 22));
			break;
		// Prism-like solids, including Cube and Cuboid further down, share rgb(0, 111, 87).
		case UnregularTriangularPrism:
			colorScheme.setFillColor(Color.rgb(0, 111, 87));
			break;
		case SineTheorem:
			colorScheme.setFillColor(Color.rgb(239, 181, 22));
			break;
		case CosineTheorem:
			colorScheme.setFillColor(Color.rgb(239, 181, 22));
			break;
		case HalfEquilateralTriangle:
			colorScheme.setFillColor(Color.rgb(181, 30, 30));
			break;

		case EquilateralTriangle:
			colorScheme.setFillColor(Color.rgb(181, 30, 30));
			break;

		case IsoscelesTriangle:
			colorScheme.setFillColor(Color.rgb(181, 30, 30));
			break;

		// Circle, Annulus and Ellipse share rgb(137, 42, 129).
		case Circle:
			colorScheme.setFillColor(Color.rgb(137, 42, 129));
			break;
		case Annulus:
			colorScheme.setFillColor(Color.rgb(137, 42, 129));
			break;

		// The three trapezoid cases share rgb(39, 52, 139).
		case Trapezoid:
			colorScheme.setFillColor(Color.rgb(39, 52, 139));
			break;

		case RightTrapezoid:
			colorScheme.setFillColor(Color.rgb(39, 52, 139));
			break;
		case IsoscelesTrapezoid:
			colorScheme.setFillColor(Color.rgb(39, 52, 139));
			break;

		// Hexagon, Dodecagon, Pentagon, Octagon and Kite share rgb(55, 214, 179).
		case Hexagon:
			colorScheme.setFillColor(Color.rgb(55, 214, 179));
			break;
			
			
		case Dodecagon:
			colorScheme.setFillColor(Color.rgb(55, 214, 179));
			break;	
			
		// Sphere, Cylinder, Cone, TruncatedCone and Barrel share rgb(0, 160, 219).
		case Sphere:
			colorScheme.setFillColor(Color.rgb(0, 160, 219));
			break;
		case Cylinder:
			colorScheme.setFillColor(Color.rgb(0, 160, 219));
			break;	
		case Cone:
			colorScheme.setFillColor(Color.rgb(0, 160, 219));
			break;
		case Cube:
			colorScheme.setFillColor(Color.rgb(0, 111, 87));
			break;
		case Cuboid:
			colorScheme.setFillColor(Color.rgb(0, 111, 87));
			break;	
		// Tetrahedron and the pyramid cases share rgb(255, 105, 109).
		case Tetrahedron:
			colorScheme.setFillColor(Color.rgb(255, 105, 109));
			break;
		case TriangularPrism:
			colorScheme.setFillColor(Color.rgb(0, 111, 87));
			break;
		case SquarePrism:
			colorScheme.setFillColor(Color.rgb(0, 111, 87));
			break;
		case ThalesTheorem:
			colorScheme.setFillColor(Color.rgb(239, 181, 22));
			break;
		case SquarePyramid:
			colorScheme.setFillColor(Color.rgb(255, 105, 109));
			break;
		case Ellipse:
			colorScheme.setFillColor(Color.rgb(137, 42, 129));
			break;
		case PentagonalPrism:
			colorScheme.setFillColor(Color.rgb(0, 111, 87));
			break;
		case Trigonometry:
			colorScheme.setFillColor(Color.rgb(239, 181, 22));
			break;
		case TruncatedCone:
			colorScheme.setFillColor(Color.rgb(0, 160, 219));
			break;
		case Barrel:
			colorScheme.setFillColor(Color.rgb(0, 160, 219));
			break;
		case Pentagon:
			colorScheme.setFillColor(Color.rgb(55, 214, 179));
			break;
		case Octagon:
			colorScheme.setFillColor(Color.rgb(55, 214, 179));
			break;
		case Kite:
			colorScheme.setFillColor(Color.rgb(55, 214, 179));
			break;
		case HexagonPrism:
			colorScheme.setFillColor(Color.rgb(0, 111, 87));
			break;
		case HexagonPyramid:
			colorScheme.setFillColor(Color.rgb(255, 105, 109));
			break;
		case TriangularPyramid:
			colorScheme.setFillColor(Color.rgb(255, 105, 109));
			break;	
		// An unlisted ShapeType leaves the default orange set before the switch.
		default:
		}
		return colorScheme;
	}
}
