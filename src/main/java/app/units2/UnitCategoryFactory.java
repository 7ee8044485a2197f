/*
 * Maps a UnitType to a new model for that category, creating a fresh instance on every call.
 */
package app.units2;

import app.SpreadsheetModel;

public class UnitCategoryFactory
{

public static SpreadsheetModel create(UnitType unitType)
{
	switch (unitType)
	{
		case Length:
			return new LengthConverter();

		case Area:
			return new AreaUnitModel();

		case Temperature:
			return new TemperatureUnit();

		case Data:
			return new DataCategory();

		case Speed:
			return new SpeedConverter();

		case Time:
			return new DurationSet();

		case Energy:
			return new EnergyQuantity();

		case Power:
			return new PowerMeasure();

		case Pressure:
			return new PressureConverter();

		case Mass:
			return new MassConverter();

		case Volume:
			return new VolumeConverter();
	}

	// Reached for Angle, which has no case; a null unitType instead throws NullPointerException at
	// the switch.
	return null;
}

}
