/*
 * Checks that JulianDate.toJulian depends only on the instant, not on the Calendar's zone, and
 * that SunriseSunset.main prints the current cycle number.
 */
package tw.melvono.slowclock.earth;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class JulianDateTest {

	@Test
	public void julianDateOfAnInstantWhateverItsTimeZone() {
		final Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		noon.clear();
		noon.set(2000, Calendar.JANUARY, 1, 12, 0, 0);
		assertEquals(2451545.0, JulianDate.toJulian(noon), 1e-9);

		final Calendar taipei = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
		taipei.clear();
		taipei.set(2000, Calendar.JANUARY, 2, 2, 0, 0);
		// 2:00 at UTC+8 is 18:00 UTC of the previous day, six hours after the noon above, so the
		// date is a quarter day more: 2451545.25.
		assertEquals(2451545.25, JulianDate.toJulian(taipei), 1e-9);
	}

	@Test
	public void sunriseSunsetPrintsTheCurrentJulianCycle() {
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Adding 2440587.5 to days since the Unix epoch gives the Julian date; floor(0.5 + x)
		// rounds. The tolerance of 1.0 covers a day change between this line and main.
		final double expected = Math.floor(0.5 + System.currentTimeMillis() / 86400000.0 + 2440587.5 - 2451545.0009);
		System.setOut(new PrintStream(printed));
		try {
			SunriseSunset.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(expected, Double.parseDouble(printed.toString().trim()), 1.0);
	}
}
