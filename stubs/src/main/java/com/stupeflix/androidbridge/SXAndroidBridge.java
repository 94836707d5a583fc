package com.stupeflix.androidbridge;

import android.content.Context;

/**
 * Stand-in for the renderer SDK's entry point, which no registry serves. The renderer is not
 * rebuilt, so there is nothing to set up.
 */
public class SXAndroidBridge {

	public static void initLibrary(final Context context, final int logLevel,
			final boolean debug) {
	}
}
