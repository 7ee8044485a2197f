package app.triangle2;

/**
 * Właściwości walca.
 */
public enum CylinderProperty
{
	/**
	 * Promień podstawy.
	 */
	Radius,
	
	/**
	 * Całkowita wysokość.
	 */
	Height,
	
	/**
	 * Średnica podstawy.
	 */
	Diameter,
	
	/**
	 * Całkowite pole powierzchni.
	 */
	Area,
	
	/**
	 * Pole powierzchni bocznej.
	 */
	AreaLateral,
	
	/**
	 * Pole powierzchni podstawy.
	 */
	AreaBase,
	
	/**
	 * Objętość.
	 */
	Volume,
	
	/**
	 * Obwód podstawy.
	 */
	PerimeterBase,
	
	/**
	 * Pole powierzchni przekroju.
	 */
	AreaCrossSection,
	
	/**
	 * Przekątna przekroju.
	 */
	DiagonalCrossSection,
	
	/**
	 * Kąt nachylenia przekątnej przekroju do płaszczyzny podstawy.
	 */
	AngleCrossSection
}
