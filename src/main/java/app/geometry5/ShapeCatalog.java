/*
 * Builds the geometry part of a searchable item list: category headings, each followed by the
 * shape entries under it, all appended to the inherited entries list in display order. Every shape
 * entry opens TaskActivity2 with its own layout and carries a ShapeType ordinal as its id. The
 * GeometrySolver purchase state is read from the store once per populate call and decides the flag
 * passed to many entries. hasHighlights and getId always report GeometrySolver, while the group id
 * given by the constructor only decides whether the closing theorem block is added.
 */
package app.geometry5;

import android.graphics.Color;

import app.config.AppConfig;
import app.config.Product;
import app.config.ProductTitles;
import app.config.StoreManager;
import app.i18n.Translator;
import app.res.layouts.Layout;
import app.search.ItemGroup;
import app.search.SearchEntry;
import app.task2.TaskActivity2;
import app.triangle2.BarrelCalculator;
import app.triangle2.CuboidSolver;
import app.triangle2.Dodecagon;
import app.triangle2.Ellipse;
import app.triangle2.HexagonPrismSolver;
import app.triangle2.HexagonPyramidTask;
import app.triangle2.KiteFigure;
import app.triangle2.Octagon;
import app.triangle2.Pentagon;
import app.triangle2.PentagonalPrismSolver;
import app.triangle2.RegularTriangularPrism;
import app.triangle2.ShapeType;
import app.triangle2.SphericalSegment;
import app.triangle2.SphericalWedge;
import app.triangle2.SquarePrism;
import app.triangle2.SquarePyramidSolver;
import app.triangle2.ThalesConstruction;
import app.triangle2.TriangleSolver;
import app.triangle2.TriangularPrism;
import app.triangle2.TriangularPyramidSolver;
import app.triangle2.TrigonometryModule;
import app.triangle2.TruncatedConeCalculator;

import java.util.List;

/**
 * An ItemGroup whose entries list is filled by populate with headings and shape entries; the order
 * of the add calls below is the order the list ends up in, so moving a block moves it in the list.
 */
public class ShapeCatalog extends ItemGroup {
    /**
     * Passes the results list through unchanged and uses the product's ordinal as the group id;
     * populate turns that number back into a Product through Product.values(), which any ordinal
     * indexes without going out of range.
     */
    public ShapeCatalog(List<Integer> results, Product product) {
        super(results, product.ordinal());
    }

    @Override
    public boolean hasHighlights() {
        // Queries the store on every call instead of caching, so the answer follows later
        // purchases; the product given to the constructor plays no part, only GeometrySolver's
        // state is checked.
        return AppConfig.getStore().isPurchased(Product.GeometrySolver);
    }

    @Override
    public int getId() {
        // Always the GeometrySolver ordinal, even for a group constructed with another product
        // such as Product.All, whose ordinal survives only as the group id read in populate.
        return Product.GeometrySolver.ordinal();
    }

    @Override
    protected void populate() {
        StoreManager store = AppConfig.getStore();
        // Every shape entry below is tied to this product, whatever product the group was
        // constructed with.
        Product product = Product.GeometrySolver;
        // Read once and reused for every flag below, so a purchase made while this method runs has
        // no effect until populate runs again.
        boolean purchased = store.isPurchased(product);
        // Headings use the two-argument constructor, a translated label and a colour. Color.rgb
        // packs an opaque ARGB int, so 181, 30, 30 becomes 0xFFB51E1E, the same red later passed
        // to each triangle entry.
        SearchEntry heading = new SearchEntry(Translator.translate("Trójkąty"), Color.rgb(181, 30, 30));
        this.entries.add(heading);
        // Computed once and set as the description of every shape entry and of each heading from
        // the quadrilaterals on.
        String title = ProductTitles.getTitle(product);
        // The group id, set by the superclass from the constructor's product ordinal, gives the
        // product that decides whether the closing block is added: Product.All adds it,
        // GeometrySolver does not.
        Product selected = Product.values()[this.groupId];
        // Triangles
        SearchEntry triangle = new SearchEntry(ShapeType.Triangle.ordinal(), Translator.translate("Trójkąt"), null, TaskActivity2.class, Layout.triangle, Color.rgb(181, 30, 30), product.ordinal(), false, "Trójkąt");
        // Entries take, in order, the ShapeType ordinal as id, the display name, null, the
        // activity class, the layout, the colour, the product ordinal, a flag, and an untranslated
        // name string. addName attaches further translated names to the same entry, here three
        // more for the triangle.
        triangle.addName(Translator.translate("Trójkąt różnoboczny"));
        triangle.addName(Translator.translate("Trójkąt ostrokątny"));
        triangle.addName(Translator.translate("Trójkąt rozwartokątny"));
        triangle.setDescription(title);
        this.entries.add(triangle);
        // Same pattern as the triangle; the second argument goes through Translator while the last
        // one repeats the same text as a literal, so the literal stays fixed whatever language is
        // active.
        SearchEntry trEquilat = new SearchEntry(ShapeType.EquilateralTriangle.ordinal(), Translator.translate("Trójkąt równoboczny"), null, TaskActivity2.class, Layout.equilateralTriangle, Color.rgb(181, 30, 30), product.ordinal(), false, "Trójkąt równoboczny");
        trEquilat.addName(Translator.translate("Okrąg wpisany"));
        trEquilat.addName(Translator.translate("Okrąg opisany"));
        trEquilat.setDescription(title);
        this.entries.add(trEquilat);
        // The constructor and its layout use the IsoscelesTriangle constant; setDescription comes
        // before the addName calls here, the reverse of the neighbouring entries.
        SearchEntry trDegenerate = new SearchEntry(ShapeType.IsoscelesTriangle.ordinal(), Translator.translate("Trójkąt równoramienny"), null, TaskActivity2.class, Layout.isoscelesTriangle, Color.rgb(181, 30, 30), product.ordinal(), false, "Trójkąt równoramienny");
        trDegenerate.setDescription(title);
        trDegenerate.addName(Translator.translate("Średnia boku"));
        trDegenerate.addName(Translator.translate("Średnie boków"));
        this.entries.add(trDegenerate);
        // The longest list of extra names among the triangles: eight addName calls, all translated
        // one by one before being attached.
        SearchEntry trRight = new SearchEntry(ShapeType.RightTriangle.ordinal(), Translator.translate("Trójkąt prostokątny"), null, TaskActivity2.class, Layout.rightTriangle, Color.rgb(181, 30, 30), product.ordinal(), false, "Trójkąt prostokątny");
        trRight.addName(Translator.translate("Okrąg wpisany"));
        trRight.addName(Translator.translate("Okrąg opisany"));
        trRight.addName(Translator.translate("Przyprostokątna"));
        trRight.addName(Translator.translate("Przeciwprostokątna"));
        trRight.addName(Translator.translate("Średnia boku"));
        trRight.addName(Translator.translate("Średnie boków"));
        trRight.addName(Translator.translate("Średnia przyprostokątnej"));
        trRight.addName(Translator.translate("Średnia przeciwprostokątnej"));
        trRight.setDescription(title);
        this.entries.add(trRight);
        // The display name joins the translated word with a literal suffix, so only the first part
        // changes with the language; the last argument holds the whole phrase as one untranslated
        // string.
        SearchEntry tr30 = new SearchEntry(ShapeType.HalfEquilateralTriangle.ordinal(), Translator.translate("Trójkąt") + " 30-60-90", null, TaskActivity2.class, Layout.halfEquilateralTriangle, Color.rgb(181, 30, 30), product.ordinal(), false, "Trójkąt 30-60-90");
        tr30.addName(Translator.translate("Okrąg wpisany"));
        tr30.addName(Translator.translate("Okrąg opisany"));
        tr30.addName(Translator.translate("Przyprostokątna"));
        tr30.addName(Translator.translate("Przeciwprostokątna"));
        tr30.setDescription(title);
        this.entries.add(tr30);
        // Quadrilaterals
        int colQuad = Color.parseColor("#FFAB40");
        // From here on each heading also gets the shared description, while the triangle heading
        // above is added without one. Color.parseColor reads the six-digit hex form as a fully
        // opaque colour.
        heading = new SearchEntry(Translator.translate("Czworokąty"), colQuad);
        heading.setDescription(title);
        this.entries.add(heading);
        // The quadrilateral heading keeps the lighter parsed colour, while every quadrilateral
        // entry below is given this darker one.
        int colQuadDark = Color.rgb(232, 78, 15);
        SearchEntry square = new SearchEntry(ShapeType.Square.ordinal(), Translator.translate("Kwadrat"), null, TaskActivity2.class, Layout.square, colQuadDark, product.ordinal(), false, "Kwadrat");
        square.addName(Translator.translate("Okrąg wpisany"));
        square.addName(Translator.translate("Okrąg opisany"));
        square.setDescription(title);
        this.entries.add(square);
        SearchEntry rect = new SearchEntry(ShapeType.Rectangle.ordinal(), Translator.translate("Prostokąt"), null, TaskActivity2.class, Layout.rectangle, colQuadDark, product.ordinal(), false, "Prostokąt");
        rect.setDescription(title);
        this.entries.add(rect);
        SearchEntry rhombus = new SearchEntry(ShapeType.Rhombus.ordinal(), Translator.translate("Romb"), null, TaskActivity2.class, Layout.rhombus, colQuadDark, product.ordinal(), false, "Romb");
        rhombus.setDescription(title);
        this.entries.add(rhombus);
        SearchEntry para = new SearchEntry(ShapeType.Parallelogram.ordinal(), Translator.translate("Równoległobok"), null, TaskActivity2.class, Layout.parallelogram, colQuadDark, product.ordinal(), false, "Równoległobok");
        para.setDescription(title);
        this.entries.add(para);
        SearchEntry trapz = new SearchEntry(ShapeType.Trapezoid.ordinal(), Translator.translate("Trapez"), null, TaskActivity2.class, Layout.trapezoid, colQuadDark, product.ordinal(), false, "Trapez");
        trapz.setDescription(title);
        this.entries.add(trapz);
        SearchEntry trapzR = new SearchEntry(ShapeType.RightTrapezoid.ordinal(), Translator.translate("Trapez prostokątny"), null, TaskActivity2.class, Layout.rightTrapezoid, colQuadDark, product.ordinal(), false, "Trapez prostokątny");
        trapzR.setDescription(title);
        this.entries.add(trapzR);
        SearchEntry trapzR2 = new SearchEntry(ShapeType.IsoscelesTrapezoid.ordinal(), Translator.translate("Trapez równoramienny"), null, TaskActivity2.class, Layout.isoscelesTrapezoid, colQuadDark, product.ordinal(), false, "Trapez równoramienny");
        trapzR2.setDescription(title);
        this.entries.add(trapzR2);
        // Some entries take their display name from a static method of a shape class instead of
        // Translator; the last argument stays a literal either way, here "Deltoid".
        SearchEntry deltoid = new SearchEntry(ShapeType.Kite.ordinal(), KiteFigure.deltoidTitle(), null, TaskActivity2.class, Layout.kite, colQuadDark, product.ordinal(), false, "Deltoid");
        deltoid.setDescription(title);
        this.entries.add(deltoid);
        // Circle and ellipse
        int colCircle = Color.rgb(137, 42, 129);
        // Unlike the quadrilateral block, the heading and all three entries in this block share
        // one colour.
        heading = new SearchEntry(Translator.translate("Okrąg i elipsa"), colCircle);
        heading.setDescription(title);
        this.entries.add(heading);
        // Seven extra names are attached, so this single entry carries the circle plus its arc,
        // sector and segment terms.
        SearchEntry circle = new SearchEntry(ShapeType.Circle.ordinal(), Translator.translate("Okrąg"), null, TaskActivity2.class, Layout.circle, colCircle, product.ordinal(), false, "Okrąg");
        circle.addName(Translator.translate("Długość łuku"));
        circle.addName(Translator.translate("Pole wycinka koła"));
        circle.addName(Translator.translate("Pole odcinka koła"));
        circle.addName(Translator.translate("Cięciwa"));
        circle.addName(Translator.translate("Kąt środkowy"));
        circle.addName(Translator.translate("Wycinek koła"));
        circle.addName(Translator.translate("Odcinek koła"));
        circle.setDescription(title);
        this.entries.add(circle);
        SearchEntry annulus = new SearchEntry(ShapeType.Annulus.ordinal(), Translator.translate("Pierścień kołowy"), null, TaskActivity2.class, Layout.annulus, colCircle, product.ordinal(), false, "Pierścień kołowy");
        annulus.addName(Translator.translate("Kąt środkowy"));
        annulus.addName(Translator.translate("Szerokość"));
        annulus.addName(Translator.translate("Pole wycinka"));
        annulus.addName(Translator.translate("Obwód wycinka"));
        annulus.addName(Translator.translate("Wycinek pierścienia"));
        annulus.setDescription(title);
        this.entries.add(annulus);
        // Another display name supplied by a shape class, Ellipse.titleText, with a literal
        // untranslated name as the last argument.
        SearchEntry ellipse = new SearchEntry(ShapeType.Ellipse.ordinal(), Ellipse.titleText(), null, TaskActivity2.class, Layout.ellipse, colCircle, product.ordinal(), false, "Elipsa");
        ellipse.setDescription(title);
        this.entries.add(ellipse);
        // Polygons
        int colPoly = Color.rgb(55, 214, 179);
        heading = new SearchEntry(Translator.translate("Wielokąty"), colPoly);
        heading.setDescription(title);
        this.entries.add(heading);
        // Polygon entries reuse the same inscribed and circumscribed circle names as the triangles
        // and the square, each translated again per call.
        SearchEntry pentagon = new SearchEntry(ShapeType.Pentagon.ordinal(), Pentagon.getTitle(), null, TaskActivity2.class, Layout.pentagon, colPoly, product.ordinal(), false, "Pięciokąt");
        pentagon.addName(Translator.translate("Okrąg wpisany"));
        pentagon.addName(Translator.translate("Okrąg opisany"));
        pentagon.setDescription(title);
        this.entries.add(pentagon);
        SearchEntry hexagon = new SearchEntry(ShapeType.Hexagon.ordinal(), Translator.translate("Sześciokąt foremny"), null, TaskActivity2.class, Layout.hexagon, colPoly, product.ordinal(), false, "Sześciokąt foremny");
        hexagon.addName(Translator.translate("Okrąg wpisany"));
        hexagon.addName(Translator.translate("Okrąg opisany"));
        hexagon.setDescription(title);
        this.entries.add(hexagon);
        // The first entry whose flag is !purchased: it is true only while GeometrySolver has not
        // been bought. Entries passing false get false regardless, so after a purchase every entry
        // in the group has the flag false.
        SearchEntry octagon = new SearchEntry(ShapeType.Octagon.ordinal(), Octagon.title(), null, TaskActivity2.class, Layout.octagon, colPoly, product.ordinal(), !purchased, "Ośmiokąt foremny");
        octagon.addName(Translator.translate("Okrąg wpisany"));
        octagon.addName(Translator.translate("Okrąg opisany"));
        octagon.setDescription(title);
        this.entries.add(octagon);
        SearchEntry dodecagon = new SearchEntry(ShapeType.Dodecagon.ordinal(), Dodecagon.getTitle(), null, TaskActivity2.class, Layout.dodecagon, colPoly, product.ordinal(), !purchased, "Dwunastokąt foremny");
        dodecagon.addName(Translator.translate("Okrąg wpisany"));
        dodecagon.addName(Translator.translate("Okrąg opisany"));
        dodecagon.setDescription(title);
        this.entries.add(dodecagon);
        // Geometric solids
        int colGeo = Color.rgb(0, 160, 219);
        // Solid-of-revolution block: the sphere, the two sphere parts, the cylinder, barrel, cone
        // and truncated cone all use this one colour.
        heading = new SearchEntry(Translator.translate("Bryły obrotowe"), colGeo);
        heading.setDescription(title);
        this.entries.add(heading);
        // The sphere entry gets nine extra names, so it is the single entry carrying the sector,
        // segment and cap terms rather than separate entries.
        SearchEntry sphere = new SearchEntry(ShapeType.Sphere.ordinal(), Translator.translate("Kula"), null, TaskActivity2.class, Layout.sphere, colGeo, product.ordinal(), false, "Kula");
        sphere.addName(Translator.translate("Wycinek kuli"));
        sphere.addName(Translator.translate("Odcinek kuli"));
        sphere.addName(Translator.translate("Czasza kuli"));
        sphere.addName(Translator.translate("Pole wycinka kuli"));
        sphere.addName(Translator.translate("Objętość wycinka kuli"));
        sphere.addName(Translator.translate("Promień podstawy odcinka kuli"));
        sphere.addName(Translator.translate("Pole odcinka kuli"));
        sphere.addName(Translator.translate("Objętość odcinka kuli"));
        sphere.addName(Translator.translate("Pole czaszy kuli"));
        sphere.setDescription(title);
        this.entries.add(sphere);
        // The wedge and the following segment entry pass !purchased, unlike the plain sphere
        // above, and each adds two names of its own.
        SearchEntry sphereClin = new SearchEntry(ShapeType.SphericalWedge.ordinal(), SphericalWedge.getLocalizedTitle(), null, TaskActivity2.class, Layout.sphericalWedge, colGeo, product.ordinal(), !purchased, "Kulisty klin");
        sphereClin.addName(Translator.translate("Część sfery"));
        sphereClin.addName(Translator.translate("Pole części sfery"));
        sphereClin.setDescription(title);
        this.entries.add(sphereClin);
        SearchEntry sphereCap = new SearchEntry(ShapeType.SphericalSegment.ordinal(), SphericalSegment.title(), null, TaskActivity2.class, Layout.sphericalSegment, colGeo, product.ordinal(), !purchased, "Warstwa kulista");
        sphereCap.addName(Translator.translate("Pas sferyczny"));
        sphereCap.addName(Translator.translate("Pole pasa sferycznego"));
        sphereCap.setDescription(title);
        this.entries.add(sphereCap);
        SearchEntry cylinder = new SearchEntry(ShapeType.Cylinder.ordinal(), Translator.translate("Walec"), null, TaskActivity2.class, Layout.cylinder, colGeo, product.ordinal(), false, "Walec");
        cylinder.setDescription(title);
        this.entries.add(cylinder);
        // From this entry on the product ordinal is written as Product.GeometrySolver.ordinal()
        // instead of product.ordinal(); both give the same number because product holds
        // GeometrySolver.
        SearchEntry barrel = new SearchEntry(ShapeType.Barrel.ordinal(), BarrelCalculator.barrelName(), null, TaskActivity2.class, Layout.barrel, colGeo, Product.GeometrySolver.ordinal(), !purchased, "Beczka");
        barrel.setDescription(title);
        this.entries.add(barrel);
        SearchEntry cone = new SearchEntry(ShapeType.Cone.ordinal(), Translator.translate("Stożek"), null, TaskActivity2.class, Layout.cone, colGeo, Product.GeometrySolver.ordinal(), false, "Stożek");
        cone.setDescription(title);
        this.entries.add(cone);
        // Flag follows the purchase state while the plain cone above always passes false; the
        // display name comes from TruncatedConeCalculator.
        SearchEntry coneCut = new SearchEntry(ShapeType.TruncatedCone.ordinal(), TruncatedConeCalculator.truncatedConeName(), null, TaskActivity2.class, Layout.truncatedCone, colGeo, Product.GeometrySolver.ordinal(), !purchased, "Stożek ścięty");
        coneCut.setDescription(title);
        this.entries.add(coneCut);
        // Polyhedra - prisms
        int colPrism = Color.rgb(0, 111, 87);
        // Prism block, sharing one colour for its heading and all six entries.
        heading = new SearchEntry(Translator.translate("Graniastosłupy"), colPrism);
        heading.setDescription(title);
        this.entries.add(heading);
        // The cube gets four extra names for its inscribed and circumscribed spheres and their
        // volumes.
        SearchEntry cube = new SearchEntry(ShapeType.Cube.ordinal(), Translator.translate("Sześcian"), null, TaskActivity2.class, Layout.cube, colPrism, Product.GeometrySolver.ordinal(), false, "Sześcian");
        cube.addName(Translator.translate("Kula wpisana"));
        cube.addName(Translator.translate("Kula opisana"));
        cube.addName(Translator.translate("Objętość kuli wpisanej"));
        cube.addName(Translator.translate("Objętość kuli opisanej"));
        cube.setDescription(title);
        this.entries.add(cube);
        SearchEntry prismRel = new SearchEntry(ShapeType.SquarePrism.ordinal(), SquarePrism.getTitle(), null, TaskActivity2.class, Layout.squarePrism, colPrism, Product.GeometrySolver.ordinal(), false, "Graniastosłup prawidłowy czworokątny");
        prismRel.setDescription(title);
        this.entries.add(prismRel);
        // Cuboid, square prism and cube pass false, while the triangular, pentagonal and hexagonal
        // prisms below pass !purchased.
        SearchEntry cuboid = new SearchEntry(ShapeType.Cuboid.ordinal(), CuboidSolver.localizedName(), null, TaskActivity2.class, Layout.cuboid, colPrism, Product.GeometrySolver.ordinal(), false, "Prostopadłościan");
        cuboid.setDescription(title);
        this.entries.add(cuboid);
        SearchEntry prism = new SearchEntry(ShapeType.TriangularPrism.ordinal(), RegularTriangularPrism.getLocalizedName(), null, TaskActivity2.class, Layout.triangularPrism, colPrism, Product.GeometrySolver.ordinal(), !purchased, "Graniastosłup prawidłowy trójkątny");
        prism.setDescription(title);
        this.entries.add(prism);
        // Uses the UnregularTriangularPrism constant and layout as they are named, separate from
        // the regular triangular prism just above.
        SearchEntry prismGen = new SearchEntry(ShapeType.UnregularTriangularPrism.ordinal(), TriangularPrism.getTitle(), null, TaskActivity2.class, Layout.unregularTriangularPrism, colPrism, Product.GeometrySolver.ordinal(), !purchased, "Graniastosłup trójkątny");
        prismGen.setDescription(title);
        this.entries.add(prismGen);
        SearchEntry prism5 = new SearchEntry(ShapeType.PentagonalPrism.ordinal(), PentagonalPrismSolver.getTitle(), null, TaskActivity2.class, Layout.pentagonalPrism, colPrism, Product.GeometrySolver.ordinal(), !purchased, "Graniastosłup prawidłowy pięciokątny");
        prism5.setDescription(title);
        this.entries.add(prism5);
        SearchEntry prism6 = new SearchEntry(ShapeType.HexagonPrism.ordinal(), HexagonPrismSolver.getTitle(), null, TaskActivity2.class, Layout.hexagonPrism, colPrism, Product.GeometrySolver.ordinal(), !purchased, "Graniastosłup prawidłowy sześciokątny");
        prism6.setDescription(title);
        this.entries.add(prism6);
        // Polyhedra - pyramids
        int colPyramid = Color.rgb(255, 105, 109);
        heading = new SearchEntry(Translator.translate("Ostrosłupy"), colPyramid);
        heading.setDescription(title);
        this.entries.add(heading);
        // Only pyramid entry with extra names, four of them for the inscribed and circumscribed
        // spheres; the other three pyramid entries pass !purchased.
        SearchEntry pyramid = new SearchEntry(ShapeType.Tetrahedron.ordinal(), Translator.translate("Czworościan foremny"), null, TaskActivity2.class, Layout.tetrahedron, colPyramid, Product.GeometrySolver.ordinal(), false, "Czworościan foremny");
        pyramid.addName(Translator.translate("Promień kuli wpisanej"));
        pyramid.addName(Translator.translate("Promień kuli opisanej"));
        pyramid.addName(Translator.translate("Objętość kuli wpisanej"));
        pyramid.addName(Translator.translate("Objętość kuli opisanej"));
        pyramid.setDescription(title);
        this.entries.add(pyramid);
        SearchEntry pyramidRel = new SearchEntry(ShapeType.SquarePyramid.ordinal(), SquarePyramidSolver.getTitle(), null, TaskActivity2.class, Layout.squarePyramid, colPyramid, Product.GeometrySolver.ordinal(), !purchased, "Ostrosłup prawidłowy czworokątny");
        pyramidRel.setDescription(title);
        this.entries.add(pyramidRel);
        // Reuses Layout.tetrahedron, the same layout as the first pyramid entry, while its id
        // comes from ShapeType.TriangularPyramid.
        SearchEntry pyramidGen = new SearchEntry(ShapeType.TriangularPyramid.ordinal(), TriangularPyramidSolver.localizedTitle(), null, TaskActivity2.class, Layout.tetrahedron, colPyramid, Product.GeometrySolver.ordinal(), !purchased, "Ostrosłup prawidłowy trójkątny");
        pyramidGen.setDescription(title);
        this.entries.add(pyramidGen);
        SearchEntry pyramid6 = new SearchEntry(ShapeType.HexagonPyramid.ordinal(), HexagonPyramidTask.getTitle(), null, TaskActivity2.class, Layout.hexagonPyramid, colPyramid, Product.GeometrySolver.ordinal(), !purchased, "Ostrosłup prawidłowy sześciokątny");
        pyramid6.setDescription(title);
        this.entries.add(pyramid6);
        // Others
        if (selected == Product.All) {
            int colOth = Color.rgb(239, 181, 22);
            heading = new SearchEntry(Translator.translate("Pozostałe"), colOth);
            heading.setDescription(title);
            this.entries.add(heading);
            // Inside this block entries still carry GeometrySolver's ordinal and, where not false,
            // the flag derived from that product's purchase state, not from Product.All.
            SearchEntry pytagoras = new SearchEntry(ShapeType.PythagoreanTheorem.ordinal(), Translator.translate("Twierdzenie Pitagorasa"), null, TaskActivity2.class, Layout.pythagoreanTheorem, colOth, Product.GeometrySolver.ordinal(), false, "Twierdzenie Pitagorasa");
            pytagoras.addName(Translator.translate("Przyprostokątna"));
            pytagoras.addName(Translator.translate("Przeciwprostokątna"));
            pytagoras.setDescription(title);
            this.entries.add(pytagoras);
            // Thales, trigonometry, cosine and sine entries pass !purchased; only the Pythagorean
            // entry above passes false.
            SearchEntry thales = new SearchEntry(ShapeType.ThalesTheorem.ordinal(), ThalesConstruction.defaultTitle(), null, TaskActivity2.class, Layout.thalesTheorem, colOth, Product.GeometrySolver.ordinal(), !purchased, "Twierdzenie Talesa");
            thales.setDescription(title);
            this.entries.add(thales);
            // Layout.pythagoreanTheorem is passed here and for the two entries after it, while the
            // ids still differ through their ShapeType ordinals.
            SearchEntry trig = new SearchEntry(ShapeType.Trigonometry.ordinal(), TrigonometryModule.getTrigonometryTitle(), null, TaskActivity2.class, Layout.pythagoreanTheorem, colOth, Product.GeometrySolver.ordinal(), !purchased, "Trygonometria");
            trig.setDescription(title);
            this.entries.add(trig);
            // The cosine and sine entries get their names from TriangleSolver.titleFor with the
            // matching ShapeType constant, the same constant whose ordinal is the entry id.
            SearchEntry cosines = new SearchEntry(ShapeType.CosineTheorem.ordinal(), TriangleSolver.titleFor(ShapeType.CosineTheorem), null, TaskActivity2.class, Layout.pythagoreanTheorem, colOth, Product.GeometrySolver.ordinal(), !purchased, "Twierdzenie cosinusów");
            cosines.setDescription(title);
            this.entries.add(cosines);
            SearchEntry sines = new SearchEntry(ShapeType.SineTheorem.ordinal(), TriangleSolver.titleFor(ShapeType.SineTheorem), null, TaskActivity2.class, Layout.pythagoreanTheorem, colOth, Product.GeometrySolver.ordinal(), !purchased, "Twierdzenie sinusów");
            sines.setDescription(title);
            this.entries.add(sines);
        }
    }
}
