/*
 * Builds the shape picker for the guide screen. It sizes a column grid from the display's
 * orientation and aspect ratio, attaches it to the supplied parent, and fills it with one colored
 * tile per figure or theorem, optionally preceded by a guide tile. Each shape tile's click handler
 * starts TaskActivity2 with a "TaskType" extra holding a ShapeType ordinal, and on twelve of them
 * a "Pro" extra of 1. The handler then calls AdsChecker.requireAdsRemoved. Labels are set once,
 * when the menu is built, from Translator or from static title methods on the solver classes, and
 * the order of the addView calls fixes each tile's child index in the grid.
 */
package app.geometry5;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.config.AdsChecker;
import app.config.AppConfig;
import app.config.Product;
import app.config.StoreManager;
import app.PaintFactory;
import app.i18n.Translator;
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
import app.triangle2.SquarePrism;
import app.triangle2.SquarePyramidSolver;
import app.triangle2.ThalesConstruction;
import app.triangle2.TriangleSolver;
import app.triangle2.TriangularPrism;
import app.triangle2.TriangularPyramidSolver;
import app.triangle2.TrigonometryModule;
import app.triangle2.TruncatedConeCalculator;
import app.ui.ColumnGridView;
import app.ui.TileView;
import app.guide.GuideActivity;
import app.guide.ViewFactory;
import app.task2.EmptyFormulaList;
import app.task2.TaskActivity2;

/**
 * Holds no fields, so one instance can build any number of menus, and each call returns a new grid
 * with new tiles and listeners.
 */
public class ShapeMenuFactory implements ViewFactory {

    /**
     * Builds, attaches and returns the grid. The returned grid is the same object already added to
     * parentGroup, so a caller must not add it to another parent, because Android rejects adding a
     * view that already has a parent.
     */
    @Override
    public ViewGroup createView(ViewGroup parentGroup, Context context, final GuideActivity activity, String nodeName, ViewGroup parent) {
        // The grid is created from the application context, whereas every tile below uses the
        // context parameter, so the grid and its tiles may resolve resources against different
        // contexts.
        final ColumnGridView view = new ColumnGridView(activity.getApplicationContext());
        // Fills a new DisplayMetrics from the activity's default display, giving the pixel width
        // and height that the landscape column count needs.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The column count is set once, from the orientation at build time, so a rotation that
        // does not rebuild this menu keeps the old count.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape scales the portrait count of 3 by the width-to-height ratio, and the int
            // cast truncates toward zero. A 1920 by 1080 display gives 1.777 times 3 = 5.33, so 5
            // columns, and a 1280 by 800 display gives 1.6 times 3 = 4.8, so 4. The float cast
            // keeps the fraction that integer division would drop: 1920/1080 as ints is 1, which
            // would always give 3.
            int cols = (int)((float) metrics.widthPixels / metrics.heightPixels * 3.0f);
            view.setColumnCount(cols);
        } else {
            // Portrait, and any orientation value other than landscape, gets a fixed three
            // columns.
            view.setColumnCount(3);
        }
        view.setVerticalPadding(PaintFactory.scaleInt(15));
        // Values follow setPadding's left, top, right, bottom order, so the grid gets 7 on the
        // left but only 3 on the right before scaling.
        view.setPadding(PaintFactory.scaleInt(7), PaintFactory.scaleInt(5), PaintFactory.scaleInt(3), PaintFactory.scaleInt(5));

        // results of these calls are not used
        AppConfig.getStore().getBillingKey();
        nodeName.length();

        // The grid is attached before it is filled, so every tile added below joins a view that
        // already sits in parentGroup.
        parentGroup.addView(view);
        // The guide tile is fully built and given its listener before the tutorial check, so when
        // the check fails the tile is simply never added.
        TileView expressionTile = new TileView(context);
        expressionTile.setTextAndColor(Translator.translate("Przewodnik"), Color.rgb(0, 160, 219));
        // 84 goes straight to View.setMinimumHeight as a raw pixel count, so its on-screen size
        // varies with screen density, unlike the padding and spacing above, which pass through
        // PaintFactory.scaleInt.
        expressionTile.setMinimumHeight(84);
        expressionTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the shape tiles, this launch carries no extras and does not call
                // AdsChecker.requireAdsRemoved afterwards.
                Intent intent = new Intent(activity, EmptyFormulaList.class);
                activity.startActivity(intent);
            }
            });
        // This is the only conditional tile. Since it is added first, its presence shifts every
        // shape tile's child index up by one.
        if (AppConfig.isTutorialEnabled(context))
            view.addView(expressionTile);

        // Orange 232,78,15 marks the quadrilateral group: square, rectangle, rhombus and
        // parallelogram.
        TileView squareTile = new TileView(context);
        squareTile.setTextAndColor(Translator.translate("Kwadrat"), Color.rgb(232, 78, 15));
        squareTile.setMinimumHeight(84);
        squareTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity is captured by this anonymous listener, which Java allows only for
                // final or effectively final variables, and the launch goes through it rather than
                // through the context parameter.
                Intent intent = new Intent(activity, TaskActivity2.class);
                // The extra is the enum's ordinal, an int that depends on the declaration order in
                // ShapeType. Reordering or inserting constants there changes the value every tile
                // sends, so the receiver must decode it with the same enum.
                intent.putExtra("TaskType", ShapeType.Square.ordinal());
                activity.startActivity(intent);
                // Called only after startActivity has been requested. The same launch-then-call
                // order appears in every shape tile's handler.
                AdsChecker.requireAdsRemoved();
            }
        });
        // Added unconditionally, so this tile is child index 1 when the guide tile is present and
        // 0 otherwise. Every later tile shifts the same way.
        view.addView(squareTile);

        TileView rectangleTile = new TileView(context);
        rectangleTile.setTextAndColor(Translator.translate("Prostokąt"), Color.rgb(232, 78, 15));
        rectangleTile.setMinimumHeight(84);
        rectangleTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new Intent, so no extras carry over from one launch to the
                // next.
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Rectangle.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(rectangleTile);

        TileView rhombusTile = new TileView(context);
        rhombusTile.setTextAndColor(Translator.translate("Romb"), Color.rgb(232, 78, 15));
        rhombusTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Rhombus.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(rhombusTile);

        TileView parallelogramTile = new TileView(context);
        parallelogramTile.setTextAndColor(Translator.translate("Równoległobok"), Color.rgb(232, 78, 15));
        parallelogramTile.setMinimumHeight(84);
        parallelogramTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Parallelogram.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(parallelogramTile);

        // Dark red 181,30,30 groups the generic triangle and the four special triangles that
        // follow it. Each of them sends its own ShapeType constant rather than this one with a
        // flag.
        TileView triangleTile = new TileView(context);
        triangleTile.setTextAndColor(Translator.translate("Trójkąt"), Color.rgb(181, 30, 30));
        triangleTile.setMinimumHeight(84);
        triangleTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Triangle.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(triangleTile);

        TileView equilateralTriangleTile = new TileView(context);
        equilateralTriangleTile.setTextAndColor(Translator.translate("Trójkąt równoboczny"), Color.rgb(181, 30, 30));
        equilateralTriangleTile.setMinimumHeight(84);
        equilateralTriangleTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.EquilateralTriangle.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(equilateralTriangleTile);

        TileView isoscelesTriangleTile = new TileView(context);
        isoscelesTriangleTile.setTextAndColor(Translator.translate("Trójkąt równoramienny"), Color.rgb(181, 30, 30));
        isoscelesTriangleTile.setMinimumHeight(84);
        isoscelesTriangleTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.IsoscelesTriangle.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(isoscelesTriangleTile);

        TileView rightTriangleTile = new TileView(context);
        rightTriangleTile.setTextAndColor(Translator.translate("Trójkąt prostokątny"), Color.rgb(181, 30, 30));
        rightTriangleTile.setMinimumHeight(84);
        rightTriangleTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.RightTriangle.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(rightTriangleTile);

        TileView halfEquilateralTriangleTile = new TileView(context);
        // Only the word is passed to Translator. The " 30-60-90" suffix is appended after
        // translation, so it shows unchanged in every language.
        halfEquilateralTriangleTile.setTextAndColor(Translator.translate("Trójkąt") + " 30-60-90", Color.rgb(181, 30, 30));
        halfEquilateralTriangleTile.setMinimumHeight(84);
        halfEquilateralTriangleTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.HalfEquilateralTriangle.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(halfEquilateralTriangleTile);

        // Navy 39,52,139 marks the three trapezoid tiles, plain, right and isosceles.
        TileView trapecoidTile = new TileView(context);
        trapecoidTile.setTextAndColor(Translator.translate("Trapez"), Color.rgb(39, 52, 139));
        trapecoidTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Trapezoid.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(trapecoidTile);

        TileView rightTrapezoidTile = new TileView(context);
        rightTrapezoidTile.setTextAndColor(Translator.translate("Trapez prostokątny"), Color.rgb(39, 52, 139));
        rightTrapezoidTile.setMinimumHeight(84);
        rightTrapezoidTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.RightTrapezoid.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(rightTrapezoidTile);

        TileView isoscelesTrapezoidTile = new TileView(context);
        isoscelesTrapezoidTile.setTextAndColor(Translator.translate("Trapez równoramienny"), Color.rgb(39, 52, 139));
        isoscelesTrapezoidTile.setMinimumHeight(84);
        isoscelesTrapezoidTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.IsoscelesTrapezoid.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(isoscelesTrapezoidTile);

        // Purple 137,42,129 marks the round plane figures: circle, annulus and ellipse. None of
        // the three sends "Pro".
        TileView circleTile = new TileView(context);
        circleTile.setTextAndColor(Translator.translate("Okrąg"), Color.rgb(137, 42, 129));
        circleTile.setMinimumHeight(84);
        circleTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Circle.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(circleTile);

        TileView annulusTile = new TileView(context);
        annulusTile.setTextAndColor(Translator.translate("Pierścień kołowy"), Color.rgb(137, 42, 129));
        annulusTile.setMinimumHeight(84);
        annulusTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Annulus.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(annulusTile);

        TileView ellipseTile = new TileView(context);
        // From here on, several labels come from static title methods on the solver classes
        // instead of Translator, so the tile text is whatever those methods return when the menu
        // is built.
        ellipseTile.setTextAndColor(Ellipse.titleText(), Color.rgb(137, 42, 129));
        ellipseTile.setMinimumHeight(84);
        ellipseTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Ellipse.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(ellipseTile);

        TileView pentagonTile = new TileView(context);
        // Teal 55,214,179 covers pentagon, hexagon, octagon, dodecagon and kite. Of these, only
        // octagon and dodecagon send "Pro".
        pentagonTile.setTextAndColor(Pentagon.getTitle(), Color.rgb(55, 214, 179));
        pentagonTile.setMinimumHeight(84);
        pentagonTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Pentagon.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(pentagonTile);

        TileView hexagonTile = new TileView(context);
        hexagonTile.setTextAndColor(Translator.translate("Sześciokąt foremny"), Color.rgb(55, 214, 179));
        hexagonTile.setMinimumHeight(84);
        hexagonTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Hexagon.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(hexagonTile);

        TileView octagonTile = new TileView(context);
        // The octagon is the first tile whose launch adds the "Pro" extra.
        octagonTile.setTextAndColor(Octagon.title(), Color.rgb(55, 214, 179));
        octagonTile.setMinimumHeight(84);
        AppConfig.getVisitCount(context);
        StoreManager store = AppConfig.getStore();
        Product product = Product.GeometrySolver;
        store.isPurchased(product).booleanValue();
        octagonTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Octagon.ordinal());
                // "Pro" is added by twelve tiles only: octagon, dodecagon, truncated cone, barrel,
                // both triangular prisms, the pentagonal and hexagon prisms, the square,
                // triangular and hexagon pyramids, and Thales. The other tiles omit the key, so
                // Intent.getIntExtra on the receiving side returns its default for them.
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(octagonTile);

        TileView dodecagonTile = new TileView(context);
        dodecagonTile.setTextAndColor(Dodecagon.getTitle(), Color.rgb(55, 214, 179));
        dodecagonTile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(product).booleanValue();
        dodecagonTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                // Same launch as the octagon, with the ordinal plus "Pro"; only the ShapeType
                // constant differs.
                intent.putExtra("TaskType", ShapeType.Dodecagon.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(dodecagonTile);

        TileView kiteTile = new TileView(context);
        kiteTile.setTextAndColor(KiteFigure.deltoidTitle(), Color.rgb(55, 214, 179));
        kiteTile.setMinimumHeight(84);
        kiteTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                // The kite is the last teal tile, and like pentagon and hexagon it sends no "Pro".
                intent.putExtra("TaskType", ShapeType.Kite.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(kiteTile);

        // Light blue 0,160,219, the same color as the guide tile, marks the round solids: sphere,
        // cylinder, cone, truncated cone and barrel.
        TileView sphereTile = new TileView(context);
        sphereTile.setTextAndColor(Translator.translate("Kula"), Color.rgb(0, 160, 219));
        sphereTile.setMinimumHeight(84);
        sphereTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Sphere.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(sphereTile);

        TileView cylinderTile = new TileView(context);
        cylinderTile.setTextAndColor(Translator.translate("Walec"), Color.rgb(0, 160, 219));
        cylinderTile.setMinimumHeight(84);
        cylinderTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Cylinder.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(cylinderTile);

        TileView coneTile = new TileView(context);
        coneTile.setTextAndColor(Translator.translate("Stożek"), Color.rgb(0, 160, 219));
        coneTile.setMinimumHeight(84);
        coneTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Cone.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(coneTile);

        TileView truncatedConeTile = new TileView(context);
        truncatedConeTile.setTextAndColor(TruncatedConeCalculator.truncatedConeName(), Color.rgb(0, 160, 219));
        truncatedConeTile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(product).booleanValue();
        truncatedConeTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.TruncatedCone.ordinal());
                // Truncated cone and barrel are the only round solids that send "Pro".
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(truncatedConeTile);

        TileView barrelTile = new TileView(context);
        barrelTile.setTextAndColor(BarrelCalculator.barrelName(), Color.rgb(0, 160, 219));
        barrelTile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(product).booleanValue();
        barrelTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                // Differs from the truncated cone launch only in the ShapeType constant.
                intent.putExtra("TaskType", ShapeType.Barrel.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(barrelTile);

        // Dark green 0,111,87 groups the cube and the prisms. Cube, square prism and cuboid send
        // no "Pro"; the four prisms after them do.
        TileView cubeTile = new TileView(context);
        cubeTile.setTextAndColor(Translator.translate("Sześcian"), Color.rgb(0, 111, 87));
        cubeTile.setMinimumHeight(84);
        cubeTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Cube.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(cubeTile);

        TileView squarePrismTile = new TileView(context);
        squarePrismTile.setTextAndColor(SquarePrism.getTitle(), Color.rgb(0, 111, 87));
        squarePrismTile.setMinimumHeight(84);
        squarePrismTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.SquarePrism.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(squarePrismTile);

        TileView cuboidTile = new TileView(context);
        cuboidTile.setTextAndColor(CuboidSolver.localizedName(), Color.rgb(0, 111, 87));
        cuboidTile.setMinimumHeight(84);
        cuboidTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Cuboid.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(cuboidTile);

        TileView triangularPrismTile = new TileView(context);
        triangularPrismTile.setTextAndColor(RegularTriangularPrism.getLocalizedName(), Color.rgb(0, 111, 87));
        triangularPrismTile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(product).booleanValue();
        triangularPrismTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.TriangularPrism.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(triangularPrismTile);

        TileView unregularTriangularPrismTile = new TileView(context);
        unregularTriangularPrismTile.setTextAndColor(TriangularPrism.getTitle(), Color.rgb(0, 111, 87));
        unregularTriangularPrismTile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(product).booleanValue();
        unregularTriangularPrismTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                // This tile sends ShapeType.UnregularTriangularPrism, while the tile before it
                // sends ShapeType.TriangularPrism. Apart from label and constant, the two launches
                // are identical.
                intent.putExtra("TaskType", ShapeType.UnregularTriangularPrism.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(unregularTriangularPrismTile);

        TileView pentagonalPrismTile = new TileView(context);
        pentagonalPrismTile.setTextAndColor(PentagonalPrismSolver.getTitle(), Color.rgb(0, 111, 87));
        pentagonalPrismTile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(product).booleanValue();
        pentagonalPrismTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.PentagonalPrism.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(pentagonalPrismTile);

        TileView hexagonPrismTile = new TileView(context);
        hexagonPrismTile.setTextAndColor(HexagonPrismSolver.getTitle(), Color.rgb(0, 111, 87));
        hexagonPrismTile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(product).booleanValue();
        hexagonPrismTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                // The hexagon prism is the last of the four "Pro" prisms.
                intent.putExtra("TaskType", ShapeType.HexagonPrism.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(hexagonPrismTile);

        // Pink 255,105,109 marks the four pyramids. The tetrahedron is the only one of them that
        // sends no "Pro".
        TileView tetrahedronTile = new TileView(context);
        tetrahedronTile.setTextAndColor(Translator.translate("Czworościan foremny"), Color.rgb(255, 105, 109));
        tetrahedronTile.setMinimumHeight(84);
        tetrahedronTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.Tetrahedron.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(tetrahedronTile);

        TileView squarePyramidTile = new TileView(context);
        squarePyramidTile.setTextAndColor(SquarePyramidSolver.getTitle(), Color.rgb(255, 105, 109));
        squarePyramidTile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(product).booleanValue();
        squarePyramidTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.SquarePyramid.ordinal());
                // The square, triangular and hexagon pyramids all add "Pro" next to their own
                // ShapeType constant.
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(squarePyramidTile);

        TileView triangularPyramidTile = new TileView(context);
        triangularPyramidTile.setTextAndColor(TriangularPyramidSolver.localizedTitle(), Color.rgb(255, 105, 109));
        triangularPyramidTile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(product).booleanValue();
        triangularPyramidTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.TriangularPyramid.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(triangularPyramidTile);

        TileView hexagonPyramidTile = new TileView(context);
        hexagonPyramidTile.setTextAndColor(HexagonPyramidTask.getTitle(), Color.rgb(255, 105, 109));
        hexagonPyramidTile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(product).booleanValue();
        hexagonPyramidTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.HexagonPyramid.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(hexagonPyramidTile);

        // Yellow 239,181,22 marks the theorem and trigonometry tiles, the last color group added
        // to the grid.
        TileView pythagoreanTile = new TileView(context);
        pythagoreanTile.setTextAndColor(Translator.translate("Twierdzenie Pitagorasa"), Color.rgb(239, 181, 22));
        pythagoreanTile.setMinimumHeight(84);
        pythagoreanTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                // Pythagoras, cosine, sine and trigonometry send only the ordinal; Thales is the
                // one yellow tile that adds "Pro".
                intent.putExtra("TaskType", ShapeType.PythagoreanTheorem.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(pythagoreanTile);

        TileView cosineTile = new TileView(context);
        // Cosine and sine labels come from the same method, TriangleSolver.titleFor, keyed by the
        // same ShapeType constant that the tile sends.
        cosineTile.setTextAndColor(TriangleSolver.titleFor(ShapeType.CosineTheorem), Color.rgb(239, 181, 22));
        cosineTile.setMinimumHeight(84);
        cosineTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.CosineTheorem.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(cosineTile);

        TileView sineTile = new TileView(context);
        sineTile.setTextAndColor(TriangleSolver.titleFor(ShapeType.SineTheorem), Color.rgb(239, 181, 22));
        sineTile.setMinimumHeight(84);
        sineTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.SineTheorem.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(sineTile);

        TileView thalesTile = new TileView(context);
        // Thales is the last "Pro" tile built in this method.
        thalesTile.setTextAndColor(ThalesConstruction.defaultTitle(), Color.rgb(239, 181, 22));
        thalesTile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(product).booleanValue();
        thalesTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                intent.putExtra("TaskType", ShapeType.ThalesTheorem.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(thalesTile);

        TileView trigonometryFunctionsTile = new TileView(context);
        trigonometryFunctionsTile.setTextAndColor(TrigonometryModule.getTrigonometryTitle(), Color.rgb(239, 181, 22));
        trigonometryFunctionsTile.setMinimumHeight(84);
        trigonometryFunctionsTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity2.class);
                // Trigonometry is the final tile added, so it takes the highest child index: 40
                // without the guide tile, 41 with it.
                intent.putExtra("TaskType", ShapeType.Trigonometry.ordinal());
                activity.startActivity(intent);
                AdsChecker.requireAdsRemoved();
            }
        });
        view.addView(trigonometryFunctionsTile);

        // Returns the grid that was attached to parentGroup at the top, now holding 41 shape
        // tiles, plus the guide tile when the tutorial is enabled.
        return view;
    }
}
