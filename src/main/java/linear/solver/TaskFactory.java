package linear.solver;

import android.content.Context;
import android.graphics.Bitmap;

import app.equations.EquationType;
import app.i18n.Translator;
import core.cache.ImageCache;

/**
 * Names and icons of the linear system types shown in the formula list; the solver of a type is
 * built by app.equations.SolverFactory.create.
 */
public class TaskFactory {

	/**
	 * Types other than the two listed get a null name, which callers must handle.
	 */
	public static String getName(EquationType type) {
		switch (type) {
			case TwoDimensional:
				return Translator.translate("Dwie niewiadome");
			case ThreeDimensional:
				return Translator.translate("Trzy niewiadome");
			default:
				return null;
		}
	}

	/**
	 * Icons come through the cache, so each is decoded once. context is not used here, and
	 * unlisted types get null.
	 */
	public static Bitmap getIcon(EquationType type, Context context, ImageCache cache) {
		switch (type) {
			case TwoDimensional:
				return cache.get(nans.linear.R.drawable.linear_two_unknowns);
			case ThreeDimensional:
				return cache.get(nans.linear.R.drawable.linear_three_unknowns);
			default:
				return null;
		}
	}
}
