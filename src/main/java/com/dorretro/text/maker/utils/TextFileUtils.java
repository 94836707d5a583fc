/*
 * Static file helpers: create a folder and return its absolute path, make a timestamp for file
 * names, delete a tree depth-first, and copy a file through an 8 KB buffer.
 */
package com.dorretro.text.maker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextFileUtils {

	/**
	 * Creates the folder when it is missing and returns its path, without a trailing separator.
	 */
	public static String getDirectory(final String path) {
		File directory = new File(path);
		if (!directory.exists()) {
			// The result of mkdirs is ignored, so the path is returned even when the folder could
			// not be created.
			directory.mkdirs();
		}
		return directory.getAbsolutePath();
	}

	public static String getDateStringForFileName() {
		// Milliseconds are part of the name, so two calls within one second still differ;
		// Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)
				.format(new Date());
	}

	public static void deleteRecursive(final File file) {
		// listFiles gives null for a plain file or an unreadable folder, so recursion stops there
		// and the entry itself is deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}

	public static void copyFileTo(final File source, final File destination) {
		try (InputStream in = new FileInputStream(source);
				OutputStream out = new FileOutputStream(destination)) {
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at end of stream; an IOException is only printed, and the method
			// returns normally either way.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
