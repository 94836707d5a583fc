/*
 * Checks TextExportPreferencesHelper: clear restores the defaults 512 and "square", set values are
 * seen by a second instance and stored in SharedPreferences, and clear through one instance resets
 * what another reads.
 */
package com.dorretro.text.maker.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextExportPreferencesHelperTest {

	@Test
	public void storesQualityAndAspectRatioUntilCleared() {
		TextExportPreferencesHelper preferences =
				new TextExportPreferencesHelper(RuntimeEnvironment.getApplication());
		preferences.clear();
		assertEquals(512, preferences.getQuality());
		assertEquals("square", preferences.getAspectRatio());

		preferences.setQuality(720);
		preferences.setAspectRatio("portrait");
		TextExportPreferencesHelper other =
				new TextExportPreferencesHelper(RuntimeEnvironment.getApplication());
		assertEquals(720, other.getQuality());
		assertEquals("portrait", other.getAspectRatio());
		// Reads the raw preferences file to show that quality is stored as an int under
		// QUALITY_KEY; mode 0 is MODE_PRIVATE.
		assertEquals(720, RuntimeEnvironment.getApplication()
				.getSharedPreferences(TextExportPreferencesHelper.PREFERENCE_KEY, 0)
				.getInt(TextExportPreferencesHelper.QUALITY_KEY, 0));

		other.clear();
		// The clear went through other, so preferences reads from the shared store rather than
		// from its own copy.
		assertEquals(512, preferences.getQuality());
		assertEquals("square", preferences.getAspectRatio());
	}
}
