package app;

/**
 * Answers the device questions the views ask: the chosen day/night theme (set by StepManager.applyTheme)
 * and whether the screen counts as a tablet.
 */
public class DeviceUtils {

	/**
	 * Read once by ThemeColor when that enum loads, and by ThemeColors on every call. Starts
	 * false.
	 */
	private static boolean darkTheme = false;

	public static void enableDayMode() {
		darkTheme = false;
	}

	public static void enableNightMode() {
		darkTheme = true;
	}

	public static boolean isDarkTheme() {
		return darkTheme;
	}

	// DisplayScaler raises the scale factor above 1 for screens with a diagonal of 7 inches or more
	public static boolean isTablet() {
		return PaintFactory.scaleFactor > 1.0f;
	}
}
