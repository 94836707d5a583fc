/*
 * Builds file-system paths for saved legends: an app cache directory per storage kind, a legend
 * subfolder inside the external one, and a date-based file base name. Cache paths are resolved
 * once per process and held in a static array, so the first context passed decides them. The
 * external path falls back to a fixed folder on shared storage when the platform offers no
 * external cache.
 */
package com.dorretro.text.maker;

import android.content.Context;
import android.os.Environment;

import com.dorretro.text.maker.utils.TextFileUtils;

import java.io.File;

public class TextLegendConfig {
	public static final String APP_CACHE_DIR_NAME = "appcache";

	public static final String FILE_PROVIDER_PATH = "Animated Text";
	public static final String EXTERNAL_DIRECTORY_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ FILE_PROVIDER_PATH;

	/**
	 * Always uses the external cache, then the legend subfolder via TextFileUtils.getDirectory,
	 * with a trailing separator so callers can append a file name directly.
	 */
	public static String getLegendsStorage(Context context ) {
		return TextFileUtils.getDirectory(getAppCache(context, true)
				+ File.separator + FILE_PROVIDER_PATH)
				+ File.separator;
	}

	/**
	 * Base name without extension; callers add the format suffix, and uniqueness rests entirely on
	 * the date string.
	 */
	public static String getLegendUniqueName() {
		return "IntroText_"
				+ TextFileUtils.getDateStringForFileName();
	}

	public static String getAppCache(final Context context) {
		return getAppCache(context, false);
	}

	/**
	 * Internal at 0, external at 1. Each is set on its first call and returned unchanged
	 * afterwards for the life of the process, whatever context is passed later.
	 */
	private static final String[] cachePaths = new String[2];
	public static String getAppCache(final Context context,
			final boolean external) {

		final Context appContext = context.getApplicationContext();
		final int index = external ? 1 : 0;

		if (cachePaths[index] == null) {
			File appcache = new File(external ? retrieveExternalCachePath(appContext)
					: retrieveInternalCachePath(appContext), APP_CACHE_DIR_NAME);
			// Created on first lookup so callers can write straight into the returned path.
			if (!appcache.exists())
				appcache.mkdirs();
			cachePaths[index] = appcache.getAbsolutePath();
		}

		return cachePaths[index];
	}

	private static String retrieveInternalCachePath(final Context context) {

		return context.getCacheDir().getAbsolutePath();
	}

	private static String retrieveExternalCachePath(final Context context) {

		// getExternalCacheDir returns null when shared storage is unavailable, in which case the
		// fixed public folder is used instead.
		final File externalCacheDir = context.getExternalCacheDir();
		return externalCacheDir != null ? externalCacheDir.getAbsolutePath()
				: EXTERNAL_DIRECTORY_PATH;
	}

}
