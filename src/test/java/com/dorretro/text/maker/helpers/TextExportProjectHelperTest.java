/*
 * Runs TextExportProjectHelper end to end with TextExportService and the stub exporter. Each test
 * starts an export, creates the service that Robolectric recorded and runs its start command. It
 * then idles the main looper, so the exporter's 25 percent steps and the listener callbacks run in
 * order. The test is its own listener and records each callback as a string in events. Assertions
 * cover that sequence, the copy into EXTERNAL_DIRECTORY_PATH, the media-scan broadcast and the
 * result notification. They also cover reuse of a saved result, an exporter error, and cancelling
 * a running export.
 */
package com.dorretro.text.maker.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dorretro.text.maker.R;
import com.dorretro.text.maker.TextLegendConfig;
import com.dorretro.text.maker.services.TextExportService;
import com.dorretro.text.maker.utils.TextFileUtils;
import com.stupeflix.androidbridge.models.SXDirectorInput;
import com.stupeflix.androidbridge.models.SXLegendProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextExportProjectHelperTest implements TextExportProjectHelper.Listener {

	private final Application app = RuntimeEnvironment.getApplication();
	private final TextExportProjectHelper helper = new TextExportProjectHelper();
	private final SXDirectorInput<SXLegendProject> input = new SXDirectorInput<>(SXLegendProject.class);
	private final List<String> events = new ArrayList<>();
	private String finishedPath;
	private String exportPath;

	@Before
	public void bind() {
		// The stub exporter writes this aspect ratio into its output file, which the MP4 test
		// reads back.
		input.parameters.aspect_ratio = "square";
		helper.registerListener(this);
		// The listener is registered before bind, matching the order that TextMainActivity uses.
		helper.bind();
	}

	@After
	public void unbind() {
		helper.unbind();
	}

	/**
	 * Robolectric only records a started service; this creates it, as the system would.
	 */
	private ServiceController<TextExportService> createStartedService() {
		// Taking the next started service consumes the recorded intent; its export path is where
		// the exporter writes before the helper copies the file.
		Intent intent = shadowOf(app).getNextStartedService();
		exportPath = intent.getStringExtra(TextExportService.EXTRA_EXPORT_PATH);
		// Only creates the service, so each test chooses how its start command and the looper run.
		return Robolectric.buildService(TextExportService.class, intent).create();
	}

	private Notification resultNotification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(8530);
	}

	@Test
	public void exportsMp4CopiesItAndReusesTheSavedPath() throws Exception {
		helper.startMP4Export(app, input, 720);
		createStartedService().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		// The stub reports four steps of 25, then finished; the quality 720 passes through
		// unchanged.
		assertEquals(Arrays.asList("started mp4 720", "progress 25", "progress 50", "progress 75",
				"progress 100", "finished mp4 720"), events);
		File copy = new File(finishedPath);
		assertEquals(new File(TextLegendConfig.EXTERNAL_DIRECTORY_PATH), copy.getParentFile());
		// The copy keeps the exported file's name but lives in the external directory.
		assertEquals(new File(exportPath).getName(), copy.getName());
		// The line holds format, quality and aspect ratio, as written by the stub exporter.
		assertEquals("mp4 720 square\n", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
		Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(copy), scan.getData());
		assertEquals("video/mp4",
				shadowOf(resultNotification().contentIntent).getSavedIntent().getType());

		events.clear();
		// With a saved result, no service starts and the listener at once gets finished with the
		// old quality 720, not 1080.
		helper.startMP4Export(app, input, 1080);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(Arrays.asList("finished mp4 720"), events);

		// After the saved path is reset, the same call starts a new service.
		helper.resetSavedPath();
		helper.startMP4Export(app, input, 1080);
		assertNotNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void exportsGifAtQuality512AndKeepsItApartFromMp4() {
		// GIF takes no quality argument; the final event shows it runs at 512.
		helper.startGIFExport(app, input);
		createStartedService().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("finished gif 512", events.get(events.size() - 1));
		assertEquals("image/gif",
				shadowOf(resultNotification().contentIntent).getSavedIntent().getType());
		// An MP4 export still starts a service after a GIF result, so the saved GIF result is not
		// reused for MP4.
		helper.startMP4Export(app, input, 512);
		assertNotNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void exporterErrorReachesListenerAndNotification() throws Exception {
		// Makes the storage path a plain file, so the export cannot be written under it and the
		// exporter reports an error.
		File storage = new File(TextLegendConfig.getLegendsStorage(app));
		TextFileUtils.deleteRecursive(storage);
		assertTrue(storage.createNewFile());
		try {
			helper.startMP4Export(app, input, 512);
			createStartedService().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Removes the plain file even if an assertion fails, so later tests can create the
			// folder again.
			storage.delete();
		}

		// No progress event arrives, because the stub's first step fails its write and returns
		// before reporting 25.
		assertEquals(Arrays.asList("started mp4 512", "error"), events);
		assertEquals(app.getString(R.string.notification_export_error),
				shadowOf(resultNotification()).getContentText());
	}

	@Test
	public void cancelStopsTheServiceAndItsExporter() {
		helper.startMP4Export(app, input, 512);
		ServiceController<TextExportService> service = createStartedService();
		// Not through the controller, which would run the main looper to the export's end.
		service.get().onStartCommand(service.getIntent(), 0, 1);
		// Runs only the exporter's first step, which writes the file and reports 25, so the export
		// is still unfinished.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(new File(exportPath).exists());

		// cancelExport asks the system to stop the service; destroying it lets the service cancel
		// its exporter, and the stub then deletes the partial file.
		helper.cancelExport(app);
		assertEquals(TextExportService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("started mp4 512", "progress 25"), events);
		assertFalse(new File(exportPath).exists());
		assertFalse(helper.isExportRunning());
	}

	@Override
	public void exportStarted(String format, int quality) {
		events.add("started " + format + " " + quality);
	}

	@Override
	public void exportProgress(int progress) {
		events.add("progress " + progress);
	}

	@Override
	public void exportError() {
		events.add("error");
	}

	@Override
	public void exportFinished(String path, String format, int quality) {
		// Keeps the path of the copy that the helper reports, which the MP4 test then checks.
		finishedPath = path;
		events.add("finished " + format + " " + quality);
	}
}
