package tw.melvono.slowclock;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Clock-face glass overlay; currently draws nothing.
 */
public class ClockGlass {

	/**
	 * This overlay draws nothing yet. reset and the try/finally keep the same lifecycle as the
	 * other components.
	 */
	public ClockGlass() {
		this.reset();
	}

	private void reset() {
		// Reset all default members
	}

	public void draw(Context context, PersistedClock persistedClock, Canvas canvas) {
		try {

		} finally {
			this.reset();
		}
	}
}
