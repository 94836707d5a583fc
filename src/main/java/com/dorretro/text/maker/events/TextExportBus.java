/*
 * Provides one process-wide Otto bus plus the three event types an export posts: progress,
 * finished with path and format, and error with a message.
 */
package com.dorretro.text.maker.events;

import com.squareup.otto.Bus;

public class TextExportBus {

	/**
	 * A default Otto bus enforces the main thread, so registering and posting must happen there.
	 */
	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}

	private TextExportBus() {

	}

	public static class ProgressEvent {
		public final int progress;

		public ProgressEvent(final int progress) {
			this.progress = progress;
		}
	}

	public static class FinishedEvent {
		public final String path;
		public final String format;

		public FinishedEvent(final String path, final String format) {
			this.path = path;
			this.format = format;
		}
	}

	public static class ErrorEvent {
		public final String error;

		public ErrorEvent(final String error) {
			this.error = error;
		}
	}
}
