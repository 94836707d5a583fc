/*
 * Starts MP4 or GIF exports through TextExportService and relays the service's bus events to a
 * weakly held listener. Callers register a listener and call bind before exporting, then unbind
 * afterwards; the subscribe methods receive the events and record the last finished path per
 * format. While a path is recorded, a new export of that format is skipped and the recorded file
 * is reported as finished at once, until resetSavedPath clears it.
 */
package com.dorretro.text.maker.helpers;

import android.content.Context;
import android.content.Intent;

import com.dorretro.text.maker.TextLegendConfig;
import com.dorretro.text.maker.events.TextExportBus;
import com.dorretro.text.maker.services.TextExportService;
import com.squareup.otto.Subscribe;
import com.stupeflix.androidbridge.models.SXDirectorInput;

import java.lang.ref.WeakReference;

public class TextExportProjectHelper {

	/**
	 * Every notify method dereferences this, so registerListener must come before any export or
	 * event.
	 */
	private WeakReference<Listener> weakListener;
	private String lastSavedGifPath;
	private String lastSavedMP4Path;
	/**
	 * Quality of the latest service start, reported with every finish, including replays of a
	 * recorded path.
	 */
	private int exportQuality;

	public interface Listener {
		void exportStarted(final String format, final int quality);

		void exportProgress(final int progress);

		void exportError();

		void exportFinished(final String path, final String format, final int quality);
	}

	public void registerListener(final Listener listener) {
		weakListener = new WeakReference<>(listener);
	}

	public void clearListener() {
		weakListener.clear();
	}

	public void bind() {
		TextExportBus.getInstance().register(this);
	}

	public void unbind() {
		TextExportBus.getInstance().unregister(this);
	}

	public void resetSavedPath() {
		lastSavedGifPath = null;
		lastSavedMP4Path = null;
	}

	/**
	 * Reads a static service flag, so it reflects any export in the process, not only this
	 * helper's.
	 */
	public boolean isExportRunning() {
		return TextExportService.isRunning;
	}

	public void startMP4Export(final Context context,
			final SXDirectorInput directorInput, final int quality) {
		startExport(context, directorInput, "mp4", lastSavedMP4Path,
				quality);
	}

	public void startGIFExport(final Context context,
			final SXDirectorInput directorInput) {
		// GIFs always use quality 512, whatever the caller prefers.
		startExport(context, directorInput, "gif", lastSavedGifPath, 512);
	}

	private void startExport(final Context context,
			final SXDirectorInput directorInput, final String format,
			final String savedPath, final int quality) {

		// Computed before the branch, so the storage folder is resolved even when a recorded path
		// is replayed; for a GIF this is the legend folder plus IntroText_ and the date string
		// plus .gif.
		final String filePath = TextLegendConfig.getLegendsStorage(context)
				+ TextLegendConfig.getLegendUniqueName() + "." + format;

		if (savedPath == null) {
			startExportService(context, directorInput, filePath, format, quality);
		} else {
			// Calls the subscriber directly, so the listener gets exportFinished with the earlier
			// path and last quality, and no exportStarted.
			exportFinished(new TextExportBus.FinishedEvent(savedPath, format));
		}
	}

	private void startExportService(final Context context,
			final SXDirectorInput directorInput, final String savePath,
			final String format, final int quality) {
		exportQuality = quality;
		TextExportService.startService(context, directorInput, savePath,
				format, exportQuality);
		// Reported right after the service is requested, not when it actually begins work.
		notifyExportStarted(format, exportQuality);
	}

	public void cancelExport(final Context context) {
		Intent intent = new Intent(context, TextExportService.class);
		context.stopService(intent);
	}

	@Subscribe
	public void exportProgress(final TextExportBus.ProgressEvent event) {
		notifyExportProgress(event.progress);
	}

	@Subscribe
	public void exportFinished(final TextExportBus.FinishedEvent event) {
		String path = event.path;
		String format = event.format;
		// Any other format records nothing but is still forwarded to the listener.
		if (format.equals("gif")) {
			lastSavedGifPath = path;
		} else if (format.equals("mp4")) {
			lastSavedMP4Path = path;
		}
		notifyExportFinished(path, format, exportQuality);

	}

	@Subscribe
	public void exportError(final TextExportBus.ErrorEvent event) {
		notifyExportError();
	}

	void notifyExportStarted(final String format, final int quality) {
		Listener listener = weakListener.get();
		if (listener != null) {
			listener.exportStarted(format, quality);
		}
	}

	void notifyExportProgress(final int progress) {
		Listener listener = weakListener.get();
		if (listener != null) {
			listener.exportProgress(progress);
		}
	}

	void notifyExportFinished(final String path, final String format,
			final int quality) {
		Listener listener = weakListener.get();
		if (listener != null) {
			listener.exportFinished(path, format, quality);
		}
	}

	void notifyExportError() {
		Listener listener = weakListener.get();
		if (listener != null) {
			listener.exportError();
		}
	}

}
