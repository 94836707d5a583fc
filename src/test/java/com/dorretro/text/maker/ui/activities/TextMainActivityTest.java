/*
 * Robolectric tests of app start-up and of TextMainActivity with what it inherits from
 * TextBaseActivity. They check that application start removes the legacy temp folder and that the
 * launcher intent points at this activity. They check that the director input and reply-flow flag
 * come from the intent first and from saved state after recreation, and that the stored aspect
 * ratio is applied to the input. They check that startNextActivity passes both on, starting for a
 * result in the reply flow. One MP4 export runs from the button to the status text.
 */
package com.dorretro.text.maker.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorretro.text.maker.R;
import com.dorretro.text.maker.TextLegendConfig;
import com.dorretro.text.maker.VideoMessengerApplication;
import com.dorretro.text.maker.helpers.TextExportPreferencesHelper;
import com.dorretro.text.maker.services.TextExportService;
import com.stupeflix.androidbridge.models.SXDirectorInput;
import com.stupeflix.androidbridge.models.SXLegendProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextMainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void appStartsRemovesLegacyCacheAndOpensLauncher() throws Exception {
		// The manifest's application class is in use, so the next onCreate runs its start-up work.
		assertTrue(app instanceof VideoMessengerApplication);
		// The folder is nested so that its parent, temp, is what start-up must delete.
		File legacy = new File(TextLegendConfig.EXTERNAL_DIRECTORY_PATH, "temp/old");
		legacy.mkdirs();
		app.onCreate();
		// The folder is removed after onCreate returns, so the test polls for at most 250 × 20 ms,
		// about 5 s.
		for (int i = 0; i < 250 && legacy.getParentFile().exists(); i++) {
			Thread.sleep(20);
		}
		assertFalse(legacy.getParentFile().exists());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(TextMainActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(TextMainActivity.class, launch).setup();
	}

	@Test
	public void takesInputFromIntentThenSavedStateAndAppliesAspectRatio() {
		// Stored before the activity starts, so the activity can apply it to the incoming input.
		new TextExportPreferencesHelper(app).setAspectRatio("portrait");
		SXDirectorInput<SXLegendProject> input = new SXDirectorInput<>(SXLegendProject.class);
		Intent intent = new Intent(app, TextMainActivity.class)
				.putExtra(TextBaseActivity.EXTRA_DIRECTOR_INPUT, input)
				.putExtra(TextBaseActivity.EXTRA_IS_FB_REPLY_FLOW, true);
		ActivityController<TextMainActivity> controller =
				Robolectric.buildActivity(TextMainActivity.class, intent).setup();
		assertSame(input, controller.get().sxDirectorInput);
		// The input was created without an aspect ratio, so this value comes from the stored
		// preference.
		assertEquals("portrait", input.parameters.aspect_ratio);
		assertTrue(controller.get().isFBMessengerReplyFlow);

		controller.get().isFBMessengerReplyFlow = false;
		// After recreation the flag stays false although the intent still says true, so saved
		// state wins over the intent.
		controller.recreate();
		assertFalse(controller.get().isFBMessengerReplyFlow);
		// Clears the stored aspect ratio so other tests see the defaults.
		new TextExportPreferencesHelper(app).clear();
	}

	@Test
	public void startNextActivityHandsOnInputAndReplyFlag() {
		TextMainActivity activity = Robolectric.buildActivity(TextMainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		activity.startNextActivity(activity, TextMainActivity.class);
		Intent next = shadow.getNextStartedActivity();
		assertSame(activity.sxDirectorInput,
				next.getParcelableExtra(TextBaseActivity.EXTRA_DIRECTOR_INPUT));
		// The default passed here is true, so false shows the flag was written into the intent.
		assertFalse(next.getBooleanExtra(TextBaseActivity.EXTRA_IS_FB_REPLY_FLOW, true));

		activity.isFBMessengerReplyFlow = true;
		activity.startNextActivity(activity, TextMainActivity.class);
		// With the reply flow on, the next activity is started for a result with
		// REQUEST_CODE_BACK_TO_FB_MESSENGER.
		ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
		assertEquals(TextBaseActivity.REQUEST_CODE_BACK_TO_FB_MESSENGER, forResult.requestCode);
		assertTrue(forResult.intent.getBooleanExtra(TextBaseActivity.EXTRA_IS_FB_REPLY_FLOW, false));
	}

	@Test
	public void mp4ButtonReachesFinishedStatus() {
		TextMainActivity activity = Robolectric.buildActivity(TextMainActivity.class).setup().get();
		activity.findViewById(R.id.export_mp4).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(TextExportService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		String status = ((TextView) activity.findViewById(R.id.export_status)).getText().toString();
		// The finished status is the export_finished string with the copy's path, which lies in
		// the external directory.
		assertTrue(status, status.startsWith("Saved to " + TextLegendConfig.EXTERNAL_DIRECTORY_PATH));
	}
}
