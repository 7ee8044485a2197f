/*
 * Screen values that ScreenRouter maps from menu ids and turns into fragments; fragments also
 * store one as menuModel.
 */
package app.screens;

public enum Screen {

    Dashboard,
    WhatsNew,
    About,
    BuyPro,
    Settings,
    RateUs,
    CommonOptionFragment,
    Presentation,
    Geometry,
    Solution,
    Formulas,
    Search,
    Favorite,
    Language,
    Test,
    CoordinateSystem,
    RewardedAd,
    NewBuyPro
}
