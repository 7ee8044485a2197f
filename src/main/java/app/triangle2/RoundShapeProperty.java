package app.triangle2;

/**
 * Quantities of a sphere and circle; the Polish comments name each one. SegmentRadius and
 * SegmentHeight have none.
 */
public enum RoundShapeProperty{


    /**
     * Declaration order fixes the ordinals; a constant inserted anywhere shifts all that follow.
     */
    Radius, //promień
    Diameter, //średnica
    Area, //pole
    Volume, //objętość
    AreaGreatCircle,//pole przekroju poprzecznego
    PerimeterGreatCircle, //obwód przekroju poprzecznego
    SectorArea, //pole wycinka koła
    SectorVolume, //objętość wycinka kuli
    CapArea, //pole czaszy kuli
    SegmentRadius,
    SegmentHeight,
    SegmentArea, //pole odcinka koła
    SegmentVolume //objętość odcinka kuli
    ;

}
