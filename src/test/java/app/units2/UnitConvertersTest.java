/*
 * Checks the unit converters through the workspace SolverFactory builds for a UnitType with the
 * Robolectric application context. Most tests take the workspace's SpreadsheetModel, enter a value
 * in one unit's cell by enum ordinal and read the other cells; the first two drive the screen
 * instead, selecting a row, typing into it and idling the main looper so the typed text is
 * processed. One test builds a solution table for a derived unit with TableFactory, and one sweeps
 * every category except Angle.
 */
package app.units2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.SpreadsheetModel;
import app.factory2.SolverFactory;
import app.formula2.TableFactory;
import app.model.element.Element;
import app.visualization.Workspace;
import calc.expr.Numeric;
import calc.expr.Rational;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * One test a unit category: a value entered in one unit of the workspace that the unit solver
 * factory builds fills the other units of its category.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitConvertersTest {

    private static SpreadsheetModel open(UnitType type) {
        // Each call builds a new workspace, so models never share entries.
        return new SolverFactory().create(type, RuntimeEnvironment.getApplication()).getTask();
    }

    private static SpreadsheetModel enter(UnitType type, Enum<?> unit, Numeric value) {
        SpreadsheetModel model = open(type);
        model.evaluate(unit.ordinal(), value);
        return model;
    }

    private static double valueOf(SpreadsheetModel model, Enum<?> unit) {
        // If the cell is null this throws a NullPointerException, failing the test.
        return model.getCellContent(unit.ordinal()).getValue();
    }

    private static Element rowOf(Workspace screen, Enum<?> unit) {
        Element found = null;
        // The loop keeps the last row whose variable index equals the unit's ordinal and returns
        // null when none matches.
        for (Element row : screen.getItemsFor(null)) {
            if (row.getVariableIndex() == unit.ordinal()) {
                found = row;
            }
        }
        return found;
    }

    @Test
    public void textTypedIntoOneRowOfTheScreenFillsTheOtherRows() {
        Workspace screen = new SolverFactory().create(UnitType.Length, RuntimeEnvironment.getApplication());
        screen.setSelectedItem(rowOf(screen, LengthUnit.Kilometr));
        // The text goes to the row selected just before.
        screen.setTitle("2");
        // idleFor runs the tasks posted to the main looper within the next 500 ms, which the
        // asserts below depend on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // 2 km gives 2000 m in the model, and the metre row shows the same number as text.
        assertEquals(2000.0, valueOf(screen.getTask(), LengthUnit.Metr), 1e-9);
        assertEquals("2000", String.join("", rowOf(screen, LengthUnit.Metr).getFirstRow()).trim());
    }

    @Test
    public void aMalformedNumberTypedIntoTheScreenIsRefused() {
        Workspace screen = new SolverFactory().create(UnitType.Length, RuntimeEnvironment.getApplication());
        Element kilometres = rowOf(screen, LengthUnit.Kilometr);
        screen.setSelectedItem(kilometres);
        // Keys arrive one at a time; the second decimal point makes "1..5" malformed.
        for (String key : new String[]{"1", ".", ".", "5"}) {
            screen.setTitle(key);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The refusal appears as the kilometre row's label, and nothing reaches the model: no
        // inputs and no metre value.
        assertEquals("Niepoprawnie zdefiniowana liczba dziesiętna.", kilometres.getLabel());
        assertTrue(screen.getTask().getInputs().isEmpty());
        assertTrue(screen.getTask().getCellContent(LengthUnit.Metr.ordinal()) == null);
    }

    @Test
    public void solutionTableOfADerivedUnitShowsItsValue() {
        SpreadsheetModel m = enter(UnitType.Length, LengthUnit.Kilometr, new Rational(3));
        List<Element> rows = new TableFactory().createTable(m, LengthUnit.Metr.ordinal(), null,
                RuntimeEnvironment.getApplication()).getDerivedItems();
        // The table for the metre cell has two derived rows; the second is an equation whose right
        // side ends in 3000, from 3 km.
        assertEquals(2, rows.size());
        String line = String.join("", rows.get(1).getFirstRow());
        assertTrue(line, line.contains(" = "));
        assertTrue(line, line.endsWith("3000"));
    }

    @Test
    public void anyUnitFillsEveryOtherUnitOfItsCategory() {
        for (UnitType type : UnitType.values()) {
            // Angle is skipped; every other category is swept unit by unit.
            if (type == UnitType.Angle) {
                continue;
            }
            // termKeys lists the cell indices of the category's units.
            for (int unit : open(type).getSettings().termKeys()) {
                // A fresh model for each entered unit keeps earlier entries out of the check; the
                // entered cell itself is among those checked.
                SpreadsheetModel model = open(type);
                model.evaluate(unit, new Rational(7));
                for (int other : model.getSettings().termKeys()) {
                    Numeric value = model.getCellContent(other);
                    assertTrue(type + " " + unit + " -> " + other, value != null);
                    // Each cell must be filled and not NaN; the message names category, entered
                    // key and checked key.
                    assertFalse(type + " " + unit + " -> " + other, Double.isNaN(value.getValue()));
                }
            }
        }
    }

    @Test
    public void kilometreFillsMetresAndCentimetres() {
        SpreadsheetModel m = enter(UnitType.Length, LengthUnit.Kilometr, new Rational(1));
        assertEquals(1000.0, valueOf(m, LengthUnit.Metr), 1e-9);
        // 1 km = 1000 m = 100000 cm.
        assertEquals(100000.0, valueOf(m, LengthUnit.Centymetr), 1e-9);
    }

    @Test
    public void zeroCelsiusIsFahrenheitAndKelvin() {
        SpreadsheetModel m = enter(UnitType.Temperature, TemperatureScale.Celsjusz, new Rational(0));
        // 0 °C is 32 °F and 273.15 K.
        assertEquals(32.0, valueOf(m, TemperatureScale.Fahrenheit), 1e-9);
        assertEquals(273.15, valueOf(m, TemperatureScale.Kelvin), 1e-9);
    }

    @Test
    public void gigabyteIsBinaryMegabytes() {
        SpreadsheetModel m = enter(UnitType.Data, DataUnit.Gigabajt, new Rational(1));
        // Data units step by 1024 here, so 1 GB is 1024 MB.
        assertEquals(1024.0, valueOf(m, DataUnit.Megabajt), 1e-9);
    }

    @Test
    public void hectareFillsSquareMetres() {
        SpreadsheetModel m = enter(UnitType.Area, AreaUnit.Hektar, new Rational(1));
        // 1 ha = 10000 m²; with the ratio in the comment below, 10000·1.196 = 11960 yd².
        assertEquals(10000.0, valueOf(m, AreaUnit.Metr2), 1e-9);
        // 1 m² = 1.196 yd²
        assertEquals(11960.0, valueOf(m, AreaUnit.Jard2), 1e-9);
    }

    @Test
    public void litreFillsMillilitres() {
        SpreadsheetModel m = enter(UnitType.Volume, VolumeUnit.Litr, new Rational(1));
        assertEquals(1000.0, valueOf(m, VolumeUnit.Mililitr), 1e-9);
    }

    @Test
    public void cubicMetreFillsCubicInchesFeetAndYards() {
        SpreadsheetModel m = enter(UnitType.Volume, VolumeUnit.MetrSzescienny, new Rational(1));
        assertEquals(1000.0, valueOf(m, VolumeUnit.Litr), 1e-9);
        // Imperial volume factors are checked only to the decimals given, hence the looser
        // tolerances.
        assertEquals(61023.7441, valueOf(m, VolumeUnit.CalSzescienny), 1e-6);
        assertEquals(35.3147, valueOf(m, VolumeUnit.StopaSzescienna), 1e-4);
        assertEquals(1.30795, valueOf(m, VolumeUnit.JardSzescienny), 1e-5);
    }

    @Test
    public void cubicInchesFillUkBushels() {
        SpreadsheetModel m = enter(UnitType.Volume, VolumeUnit.CalSzescienny, new Rational(1000));
        // 1000 in³ is compared against 0.450581 UK bushels to six decimals.
        assertEquals(0.450581, valueOf(m, VolumeUnit.BuszelUK), 1e-6);
    }

    @Test
    public void millilitresFillUkOuncesGallonsAndCubicInches() {
        SpreadsheetModel m = enter(UnitType.Volume, VolumeUnit.Mililitr, new Rational(1000));
        // 1000 ml is 1 litre, checked against UK ounce, UK gallon and cubic inch values.
        assertEquals(35.1951, valueOf(m, VolumeUnit.UncjaUK), 1e-4);
        assertEquals(0.219969, valueOf(m, VolumeUnit.GalonUK), 1e-6);
        assertEquals(61.0237, valueOf(m, VolumeUnit.CalSzescienny), 1e-4);
    }

    @Test
    public void kilogramFillsGrams() {
        SpreadsheetModel m = enter(UnitType.Mass, MassUnit.Kilogram, new Rational(2));
        // 2 kg = 2000 g.
        assertEquals(2000.0, valueOf(m, MassUnit.Gram), 1e-9);
    }

    @Test
    public void kilometrePerSecondFillsMetresPerSecond() {
        SpreadsheetModel m = enter(UnitType.Speed, SpeedUnit.KilometrNaSekunde, new Rational(3));
        // 3 km/s = 3000 m/s.
        assertEquals(3000.0, valueOf(m, SpeedUnit.MetrNaSekunde), 1e-9);
    }

    @Test
    public void barFillsKilopascals() {
        SpreadsheetModel m = enter(UnitType.Pressure, PressureUnit.Bar, new Rational(1));
        // 1 bar = 100 kPa.
        assertEquals(100.0, valueOf(m, PressureUnit.Kilopascal), 1e-9);
    }

    @Test
    public void hourFillsMinutesAndSeconds() {
        SpreadsheetModel m = enter(UnitType.Time, TimeUnit.Godzina, new Rational(1));
        // 1 h = 60 min = 3600 s.
        assertEquals(60.0, valueOf(m, TimeUnit.Minuta), 1e-9);
        assertEquals(3600.0, valueOf(m, TimeUnit.Sekunda), 1e-9);
    }

    @Test
    public void kilowattFillsWatts() {
        SpreadsheetModel m = enter(UnitType.Power, PowerUnit.Kilowat, new Rational(5));
        // 5 kW = 5000 W.
        assertEquals(5000.0, valueOf(m, PowerUnit.Wat), 1e-9);
    }

    @Test
    public void kilowattHourFillsKilojoules() {
        SpreadsheetModel m = enter(UnitType.Energy, EnergyUnit.Kilowatogodzina, new Rational(1));
        // 1 kWh = 1000 W·3600 s = 3600 kJ.
        assertEquals(3600.0, valueOf(m, EnergyUnit.Kilojoul), 1e-9);
    }
}
