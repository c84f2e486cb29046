package tw.melvono.slowclock.earth;

import java.util.Calendar;

/**
 * Converts calendar instants to Julian dates.
 */
public class JulianDate {

	private static final double MILLIS_PER_DAY = 86400000.0;
	/** Julian date of the Unix epoch, 1970-01-01 00:00 UTC. */
	private static final double JULIAN_UNIX_EPOCH = 2440587.5;

	/**
	 * The Julian date of the calendar's instant, e.g. 2451545.0 at 2000-01-01 12:00 UTC.
	 */
	public static double toJulian(Calendar calendar) {
		// Only the instant is used, so the calendar's time zone does not change the result. For
		// example, 0 ms gives 2440587.5.
		return calendar.getTimeInMillis() / MILLIS_PER_DAY + JULIAN_UNIX_EPOCH;
	}
}
