/*
 * Prints, for longitude zero, today's Julian date minus a fixed offset and longitude/360, as a
 * whole number.
 */
package tw.melvono.slowclock.earth;

import java.util.Calendar;

public class SunriseSunset {

	public static final void main(String[] args) {
		double lng = 0.0;
		System.out.println("" + getJulianCycle(lng));
	}

	private static double getJulianCycle(double lng) {
		final Calendar calendar = Calendar.getInstance();
	    final double julianDate = JulianDate.toJulian(calendar);
	    double n = julianDate - 2451545.0009  - lng/360;
	    // Adding 0.5 before floor rounds to nearest, halves up.
	    return Math.floor(0.5 + n);
	}
	
}
