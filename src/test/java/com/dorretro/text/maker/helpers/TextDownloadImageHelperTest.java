/*
 * Tests TextDownloadImageHelper against a loopback HTTP server that serves one 8x8 PNG at
 * /image.png. The class is its own listener: each callback stores its result and sets answered.
 * download polls for that flag while idling the main looper, so callbacks posted there can run.
 * One test expects the image re-encoded as JPEG in the cache; the other expects an error for a
 * path the server lacks.
 */
package com.dorretro.text.maker.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TextDownloadImageHelperTest implements TextDownloadImageHelper.Listener {

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String baseUrl;
	private File saved;
	private String error;
	private boolean answered;

	@Before
	public void startServer() throws Exception {
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system choose a free port, which is read back into baseUrl below.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Only this path has a handler, so the server's default answer for any other path is 404.
		server.createContext("/image.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void download(String path) throws InterruptedException {
		TextDownloadImageHelper helper = new TextDownloadImageHelper();
		helper.registerListener(this);
		helper.downloadImageAndSave(app, baseUrl + path, app.getCacheDir().getPath(), "abc");
		// Waits at most 500 × 20 ms, about 10 s; after that the assertions run even if no callback
		// came.
		for (int i = 0; i < 500 && !answered; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void savesTheDownloadAsJpeg() throws Exception {
		download("/image.png");

		assertNull(error);
		// The file is named from the last argument plus .jpg inside dlcache, even though the
		// server sent a PNG.
		assertEquals(new File(app.getCacheDir(), "dlcache/abc.jpg"), saved);
		byte[] jpeg = Files.readAllBytes(saved.toPath());
		// FF D8 is the JPEG start marker, so this shows the image was re-encoded rather than
		// copied byte for byte.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
	}

	@Test
	public void failedDownloadReportsError() throws Exception {
		// No handler exists for this path, so the server answers 404.
		download("/missing.png");

		assertNotNull(error);
		assertNull(saved);
	}

	@Override
	public void onDLImageSuccess(File file) {
		saved = file;
		answered = true;
	}

	@Override
	public void onDLImageError(String message) {
		// String.valueOf turns a null message into "null", so any error callback leaves error
		// non-null.
		error = String.valueOf(message);
		answered = true;
	}
}
