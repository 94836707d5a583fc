/*
 * At process start, deletes a temp folder under the fixed external directory on a background
 * thread. It then initializes the video bridge library on the main thread without waiting for that
 * deletion to finish.
 */
package com.dorretro.text.maker;

import android.app.Application;

import com.dorretro.text.maker.utils.TextFileUtils;
import com.stupeflix.androidbridge.SXAndroidBridge;

import java.io.File;

public class VideoMessengerApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		removeLegacyCache();
		initSXLibrary();
	}

	private void removeLegacyCache() {

		// A separate thread keeps recursive deletion from delaying application startup.
		new Thread(new LegacyCacheRemover()).start();
	}

	class LegacyCacheRemover implements Runnable {

		@Override
		public void run() {
			TextFileUtils.deleteRecursive(new File(
					TextLegendConfig.EXTERNAL_DIRECTORY_PATH
							+ File.separator + "temp"));
		}

	}

	private void initSXLibrary() {
		SXAndroidBridge.initLibrary(getApplicationContext(), 0, false);
	}
}
