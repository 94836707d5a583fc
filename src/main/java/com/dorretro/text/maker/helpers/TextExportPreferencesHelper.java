/*
 * Stores export quality and aspect ratio in a private preferences file and caches them in static
 * fields, so every instance shares one cached value. Getters read storage only while the cache
 * holds its empty marker, 0 or null, falling back to 512 and "square".
 */
package com.dorretro.text.maker.helpers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

@SuppressLint("NewApi")
public class TextExportPreferencesHelper {

	public static final String PREFERENCE_KEY = "export_pref";
	public static final String QUALITY_KEY = "export_quality";
	public static final String ASPECT_RATIO_KEY = "export_aspect_ratio";
	private SharedPreferences sharedPref;
	private static int quality;
	private static String aspectRatio;

	public TextExportPreferencesHelper(final Context context) {
		sharedPref = context.getSharedPreferences(PREFERENCE_KEY,
				Context.MODE_PRIVATE);
	}

	/**
	 * The static cache is set before the asynchronous apply, so reads see the new value at once.
	 */
	public void setQuality(final int pQuality) {
		quality = pQuality;
		sharedPref.edit().putInt(QUALITY_KEY, pQuality).apply();
	}

	public int getQuality() {
		// A stored quality of 0 looks unset, so it is reread on every call.
		if (quality == 0) {
			quality = sharedPref.getInt(QUALITY_KEY, 512);
		}
		return quality;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void setAspectRatio(final String pAspectRatio) {
		aspectRatio = pAspectRatio;
		sharedPref.edit().putString(ASPECT_RATIO_KEY, pAspectRatio).apply();
	}

	public String getAspectRatio() {
		if (aspectRatio == null) {
			aspectRatio = sharedPref.getString(ASPECT_RATIO_KEY, "square");
		}

		return aspectRatio;
	}

	/**
	 * Resetting both caches makes the next getters reread the cleared file and so return the
	 * defaults.
	 */
	public void clear() {
		quality = 0;
		aspectRatio = null;

		sharedPref.edit().clear().apply();
	}
}
