package com.stupeflix.androidbridge.exporter;

import android.os.Handler;

import com.stupeflix.androidbridge.models.SXDirectorInput;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the renderer SDK's exporter. It renders nothing: it writes a small text file that
 * describes the input, and reports progress in four steps on the looper of the thread that called
 * start().
 */
public class SXFileExporter {

	public interface Listener {
		void progress(int percent);

		void finished(String filePath, String exportFormat, String baseDirectory);

		void error(String message);
	}

	private final SXDirectorInput input;
	private final String format;
	private final int quality;
	private final String filePath;
	private final Listener listener;
	private Handler handler;
	private int percent;

	public SXFileExporter(final SXDirectorInput input, final String format,
			final int quality, final String filePath, final Listener listener) {
		this.input = input;
		this.format = format;
		this.quality = quality;
		this.filePath = filePath;
		this.listener = listener;
	}

	public void start() {
		handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (percent == 0 && !write()) {
					return;
				}
				percent += 25;
				listener.progress(percent);
				if (percent < 100) {
					handler.post(this);
				} else {
					listener.finished(filePath, format, new File(filePath).getParent());
				}
			}
		});
	}

	private boolean write() {
		try (FileWriter writer = new FileWriter(filePath)) {
			writer.write(format + " " + quality + " " + input.parameters.aspect_ratio + "\n");
			return true;
		} catch (IOException e) {
			listener.error(e.getMessage());
			return false;
		}
	}

	public void cancel() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (percent < 100) {
			new File(filePath).delete();
		}
	}
}
