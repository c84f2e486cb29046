/*
 * Reuses the inherited widget configuration screen, with isCreating set false before the inherited
 * setup runs.
 */
package tw.melvono.slowclock;

import android.os.Bundle;

public class ReConfigureWidgetPreferenceActivity extends
		ConfigureWidgetPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate so the inherited onCreate already reads it as false.
		isCreating = false;
		
		super.onCreate(savedInstanceState);

	}

}
