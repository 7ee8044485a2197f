package nan.sydetra.step;

import java.util.Date;

import app.config.Product;

/**
 * The sale periods of the premium version. No period is known, so no sale is ever active.
 */
class PromoSchedule
{
	/**
	 * Empty, so getActivePeriod always returns null; periods are checked in order and the first
	 * match wins.
	 */
	private static final DateRange[] periods = {};

	/**
	 * Returns the sale period that contains the present moment, or null when none does.
	 */
	static DateRange getActivePeriod(Product product)
	{
		// The product argument is not read; all products share these periods.
		Date now = new Date();
		for (DateRange period : periods)
		{
			if (period.contains(now))
				return period;
		}
		return null;
	}
}
