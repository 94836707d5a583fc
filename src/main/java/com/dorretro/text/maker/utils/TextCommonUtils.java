package com.dorretro.text.maker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TextCommonUtils {

	/**
	 * Asks the media scanner to index the file, so gallery apps show it.
	 */
	public static void addFileToMediaStore(final Context context, final Uri uri) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}
}
