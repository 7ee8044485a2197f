/*
 * Maps a ShapeType to a new calculator object and to a localized display title. create returns a
 * fresh FormulaBase subclass for each call, and getName returns the matching title. The two
 * switches list exactly the same types, and both return null for any other type. A title either
 * comes from translating a literal here or from a static method on the class that create builds
 * for that type.
 */
package app.triangle2;

import app.i18n.Translator;

public class FigureFactory {

    /**
     * A null type throws NullPointerException at the switch. A type with no case gets null, which
     * the caller has to handle.
     */
    public static FormulaBase create(ShapeType type) {
        switch (type) {
            case Cube:
                return new CubeSolver();
            case Cuboid:
                return new CuboidSolver();
            case SquarePrism:
                return new SquarePrism();
            // The class names do not follow the case names: UnregularTriangularPrism builds
            // TriangularPrism, and TriangularPrism builds RegularTriangularPrism. The titles in
            // getName follow the same pairing.
            case UnregularTriangularPrism:
                return new TriangularPrism();
            case TriangularPrism:
                return new RegularTriangularPrism();
            case Cone:
                return new ConeCalculator();
            case Tetrahedron:
                return new TetrahedronCalculator();
            case Hexagon:
                return new RegularHexagonSolver();
            case Square:
                return new SquareFigure();
            case Rectangle:
                return new RectangleSolver();
            case Rhombus:
                return new Rhombus();
            case Annulus:
                return new Annulus();
            case Sphere:
                return new SphereCalculator();
            // These nine triangle and theorem cases all share TriangleSolver, which receives the
            // type as its only argument.
            case EquilateralTriangle:
            case HalfEquilateralTriangle:
            case HalfSquareTriangle:
            case IsoscelesTriangle:
            case RightTriangle:
            case Triangle:
            case PythagoreanTheorem:
            case SineTheorem:
            case CosineTheorem:
                return new TriangleSolver(type);
            case Cylinder:
                return new CylinderCalculator();
            case Circle:
                return new CircleProblem();
            // Plain Trapezoid uses the no-argument constructor, while the isosceles and right
            // variants pass their type.
            case Trapezoid:
                return new TrapezoidSolver();
            case IsoscelesTrapezoid:
            case RightTrapezoid:
                return new TrapezoidSolver(type);
            case SquarePyramid:
                return new SquarePyramidSolver();
            case TriangularPyramid:
                return new TriangularPyramidSolver();
            case ThalesTheorem:
                return new ThalesConstruction();
            case Parallelogram:
                return new ParallelogramSolver();
            case Pentagon:
                return new Pentagon();
            case Ellipse:
                return new Ellipse();
            case Kite:
                return new KiteFigure();
            case Trigonometry:
                return new TrigonometryModule();
            case TruncatedCone:
                return new TruncatedConeCalculator();
            case Octagon:
                return new Octagon();
            case Dodecagon:
                return new Dodecagon();
            case HexagonPrism:
                return new HexagonPrismSolver();
            case HexagonPyramid:
                return new HexagonPyramidTask();
            case PentagonalPrism:
                return new PentagonalPrismSolver();
            case Barrel:
                return new BarrelCalculator();
            case SphericalWedge:
                return new SphericalWedge();
            case SphericalSegment:
                return new SphericalSegment();
            default:
                return null;
        }
    }

    /**
     * Returns the localized title, or null for a type with no case: Tube and Sale, for which
     * create() has no calculator either.
     */
    public static String getName(ShapeType type) {
        // As in create, a null type throws NullPointerException at the switch.
        switch (type) {
            case Cube:
                return Translator.translate("Sześcian");
            case Cuboid:
                return CuboidSolver.localizedName();
            case SquarePrism:
                return SquarePrism.getTitle();
            case UnregularTriangularPrism:
                return TriangularPrism.getTitle();
            case TriangularPrism:
                return RegularTriangularPrism.getLocalizedName();
            case Cone:
                return Translator.translate("Stożek");
            case Tetrahedron:
                return Translator.translate("Czworościan foremny");
            case Hexagon:
                return Translator.translate("Sześciokąt foremny");
            case Square:
                return Translator.translate("Kwadrat");
            case Rectangle:
                return Translator.translate("Prostokąt");
            case Rhombus:
                return Translator.translate("Romb");
            case Parallelogram:
                return Translator.translate("Równoległobok");
            case Annulus:
                return Translator.translate("Pierścień kołowy");
            case Sphere:
                return Translator.translate("Kula");
            case Cylinder:
                return Translator.translate("Walec");
            case EquilateralTriangle:
                return Translator.translate("Trójkąt równoboczny");
            case HalfEquilateralTriangle:
                // Only the word goes through Translator; the " 30-60-90" suffix, and " 45-45-90"
                // below, are appended untranslated.
                return Translator.translate("Trójkąt") + " 30-60-90";
            case HalfSquareTriangle:
                return Translator.translate("Trójkąt") + " 45-45-90";
            case IsoscelesTriangle:
                return Translator.translate("Trójkąt równoramienny");
            case RightTriangle:
                return Translator.translate("Trójkąt prostokątny");
            case Triangle:
                return Translator.translate("Trójkąt");
            case Circle:
                return Translator.translate("Okrąg");
            case Trapezoid:
                return Translator.translate("Trapez");
            case IsoscelesTrapezoid:
                return Translator.translate("Trapez równoramienny");
            case RightTrapezoid:
                return Translator.translate("Trapez prostokątny");
            case SquarePyramid:
                // From here on, most titles come from a static method on the class that create
                // builds for the same type, so changing such a title means editing that class.
                return SquarePyramidSolver.getTitle();
            case TriangularPyramid:
                return TriangularPyramidSolver.localizedTitle();
            case ThalesTheorem:
                return ThalesConstruction.defaultTitle();
            case PythagoreanTheorem:
                return Translator.translate("Twierdzenie Pitagorasa");
            // These two theorem titles come from TriangleSolver.titleFor. PythagoreanTheorem,
            // which create also hands to TriangleSolver, is translated here instead.
            case CosineTheorem:
            case SineTheorem:
                return TriangleSolver.titleFor(type);
            case Pentagon:
                return Pentagon.getTitle();
            case Ellipse:
                return Ellipse.titleText();
            case Kite:
                return KiteFigure.deltoidTitle();
            case Trigonometry:
                return TrigonometryModule.getTrigonometryTitle();
            case TruncatedCone:
                return TruncatedConeCalculator.truncatedConeName();
            case Octagon:
                return Octagon.title();
            case Dodecagon:
                return Dodecagon.getTitle();
            case HexagonPrism:
                return HexagonPrismSolver.getTitle();
            case HexagonPyramid:
                return HexagonPyramidTask.getTitle();
            case PentagonalPrism:
                return PentagonalPrismSolver.getTitle();
            case Barrel:
                return BarrelCalculator.barrelName();
            case SphericalSegment:
                return SphericalSegment.title();
            case SphericalWedge:
                return SphericalWedge.getLocalizedTitle();
            default:
                return null;
        }
    }
}
