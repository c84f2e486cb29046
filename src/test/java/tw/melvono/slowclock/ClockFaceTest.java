package tw.melvono.slowclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static tw.melvono.slowclock.SlowClockHost.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clock face and hand images, read pixel by pixel (graphicsMode NATIVE). */
@RunWith(RobolectricTestRunner.class)
public class ClockFaceTest {

	/**
	 * Each image file is named after this id, for example "5_clock.png".
	 */
	private static final int WIDGET = 5;
	private static final int GREEN = 0xFF00FF00;

	@Before
	public void setUp() {
		// Targets from 24 on refuse world-readable files, so each image here must be written privately.
		app().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
	}

	private static SharedPreferences.Editor settings() {
		// Each widget's settings are kept in the preferences named "_pref_" plus its id.
		return app().getSharedPreferences("_pref_" + WIDGET, Context.MODE_PRIVATE).edit();
	}

	/** Draws the widget's face, 200 x 200 with its centre at (100, 100), from its stored settings. */
	private static Bitmap face(SharedPreferences.Editor settings) {
		// commit, not apply, so that the settings are written before the face is drawn.
		settings.commit();
		new ClockFace(200, 200).draw(app(), WIDGET);
		return image();
	}

	/** The widget's face as last written. */
	private static Bitmap image() {
		return BitmapFactory.decodeFile(new File(app().getFilesDir(), WIDGET + "_clock.png").getPath());
	}

	private static int count(Bitmap image, int colour, int left, int top, int right, int bottom) {
		int count = 0;
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				// A pixel counts when its red, green and blue differences sum to less than 0x60
				// (96); alpha is ignored.
				final int p = image.getPixel(x, y);
				// Near the colour: small text is drawn anti-aliased.
				count += Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
						+ Math.abs(Color.blue(p) - Color.blue(colour)) < 0x60 ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void dialColourTextureShadingAndBezelThickness() {
		final Bitmap plain = face(settings().putInt("_dc", 0xFF2040A0).putBoolean("_mask2", false)
				.putInt("_bzc", GREEN).putString("_bzth", "0"));
		// (130, 80) is a dial point away from every mark.
		assertEquals(0xFF2040A0, plain.getPixel(130, 80));
		// The corner lies outside the round dial, so it is transparent.
		assertEquals(0, Color.alpha(plain.getPixel(2, 2)));
		// 7.5 degrees from the top, between two reticule marks: the thin bezel covers radius 95.3
		// to 97.3, the thick one 92.3 to 97.3.
		assertEquals(GREEN, plain.getPixel(112, 4));
		assertNotEquals(GREEN, plain.getPixel(112, 7));
		assertEquals(GREEN, face(settings().putString("_bzth", "2")).getPixel(112, 7));
		// At half size the bezel stands at half the radius.
		new ClockFace(200, 200).draw(app(), new PersistedClock("", false, WIDGET, app().getSharedPreferences("_pref_" + WIDGET, Context.MODE_PRIVATE)), 0.5F);
		assertEquals(GREEN, image().getPixel(56, 3));

		final int textured = face(settings().putBoolean("_mask1", true).putString("_tex1", "4")
				.putInt("_t1c", 0xFFFF0000)).getPixel(130, 80);
		assertTrue(Color.red(textured) > 0x80 && Color.blue(textured) < 0xA0);

		// The centred circle shades the middle of the dial only.
		final Bitmap shaded = face(settings().putBoolean("_mask1", false).putBoolean("_mask2", true)
				.putString("_tex2", "4").putInt("_t2c", Color.BLACK));
		assertTrue(Color.blue(shaded.getPixel(100, 110)) < 0x80);
		// (160, 55) is 75 px from the centre, outside the shaded circle.
		assertEquals(0xFF2040A0, shaded.getPixel(160, 55));
	}

	@Test
	public void reticuleStylesDrawDashesDotsOrTriangles() {
		// Every hour numeral is hidden so that none covers the top mark.
		settings().putInt("_rtc", GREEN).putBoolean("_mask2", false).putBoolean("_hrvis0", false)
				.putBoolean("_hrvis12", false).putBoolean("_hrvis22", false).putBoolean("_hrvis2", false).commit();
		// The heavy mark at the top: a dash from radius 93 to 80, a dot of radius 2.6 at 86.5, or a
		// triangle 11 high with its 6.6 wide base on radius 93.
		final Bitmap dash = face(settings().putString("_rts", "0"));
		// (100, 18) is at radius 82, inside the dash. (99, 8) is at radius 92, near its outer end.
		assertEquals(GREEN, dash.getPixel(100, 18));
		assertEquals(GREEN, dash.getPixel(99, 8));
		assertNotEquals(GREEN, dash.getPixel(101, 8));

		final Bitmap dots = face(settings().putString("_rts", "1"));
		// (99, 13) is at radius about 87, within the dot of radius 2.6 at 86.5.
		assertEquals(GREEN, dots.getPixel(99, 13));
		assertNotEquals(GREEN, dots.getPixel(99, 8));
		assertNotEquals(GREEN, dots.getPixel(100, 18));

		final Bitmap triangles = face(settings().putString("_rts", "2"));
		// At radius 92 the triangle's base spans x from about 96.7 to 103.3.
		assertEquals(GREEN, triangles.getPixel(101, 8));
		assertEquals(GREEN, triangles.getPixel(98, 8));
		assertNotEquals(GREEN, triangles.getPixel(100, 18));
	}

	@Test
	public void numeralsFollowVisibilityAndMidnightPositionAndDialTextShows() {
		final int magenta = 0xFFFF00FF;
		final int cyan = 0xFF00FFFF;
		settings().putInt("_numc", 0xFFFFFFFF).putInt("_cnumc", magenta).putInt("_dialtxc", cyan).commit();
		// Only the midnight numeral is shown.
		for (int hour = 0; hour < 24; hour++) {
			settings().putBoolean("_hrvis" + hour, hour == 0).commit();
		}
		final Bitmap top = face(settings().putString("_mnpos", "0").putString("_dialtx", " "));
		// The top region is near 12 o'clock and the right region near 3 o'clock.
		assertTrue(count(top, magenta, 85, 10, 115, 45) > 0);
		assertEquals(0, count(top, magenta, 155, 85, 195, 115));
		assertEquals(0, count(top, cyan, 0, 0, 200, 200));

		final Bitmap right = face(settings().putString("_mnpos", "6").putString("_dialtx", "SLOW"));
		assertEquals(0, count(right, magenta, 85, 10, 115, 45));
		assertTrue(count(right, magenta, 155, 85, 195, 115) > 0);
		assertTrue(count(right, cyan, 80, 55, 120, 72) > 0);

		// Setting _mnzero gives fewer midnight-coloured pixels than leaving it unset.
		final int zero = count(face(settings().putBoolean("_mnzero", true)), magenta, 0, 0, 200, 200);
		assertTrue(count(face(settings().putBoolean("_mnzero", false)), magenta, 0, 0, 200, 200) > zero);
	}

	@Test
	public void handAndShadowPointToTheCurrentHour() {
		final ClockHand hand = new ClockHand();
		hand.setHandColour(0xFFFF0000);
		hand.setHourOffset(6);
		final RemoteViews views = new RemoteViews(app().getPackageName(), R.layout.slowclock_appwidget);
		final Calendar now = Calendar.getInstance();
		hand.draw(app(), views, R.id.hand_image, R.id.hand_drop_image, WIDGET);

		final Bitmap image = BitmapFactory.decodeFile(new File(app().getFilesDir(), WIDGET + "_hand.png").getPath());
		final Bitmap shadow = BitmapFactory.decodeFile(new File(app().getFilesDir(), WIDGET + "_handshadow.png").getPath());
		assertEquals(800, image.getWidth());
		// Degrees clockwise from 3 o'clock; the offset turns midnight to the right.
		final double angle = Math.toRadians(6 * 15 + now.get(Calendar.HOUR_OF_DAY) * 15 + now.get(Calendar.MINUTE) / 4.0 - 90);
		// For example, at 00:00 with offset 6 the angle is 90 + 0 - 90 = 0, so the point is (650,
		// 400): 250 px to the right of the centre of the 800 px image.
		final int x = (int) Math.round(400 + 250 * Math.cos(angle));
		final int y = (int) Math.round(400 + 250 * Math.sin(angle));
		assertEquals(0xFFFF0000, image.getPixel(x, y));
		// The point opposite the tip is transparent, so the hand does not extend through the
		// centre.
		assertEquals(0, Color.alpha(image.getPixel(800 - x, 800 - y)));
		// The shadow lies 21 px below the hand and is dark.
		assertEquals(0, Color.red(shadow.getPixel(x, y + 21)));
		assertTrue(Color.alpha(shadow.getPixel(x, y + 21)) > 0);
	}
}
