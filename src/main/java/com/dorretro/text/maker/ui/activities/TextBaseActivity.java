/*
 * Base for the app's screens that carry one SXDirectorInput project and a Messenger reply-flow
 * flag from activity to activity. onCreate restores both from saved state, or from the launching
 * intent if there is none, and creates an empty SXLegendProject input when neither has one.
 * onSaveInstanceState writes both back under the same keys, and startNextActivity forwards them as
 * extras to the next screen.
 */
package com.dorretro.text.maker.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.dorretro.text.maker.helpers.TextExportPreferencesHelper;
import com.stupeflix.androidbridge.models.SXDirectorInput;
import com.stupeflix.androidbridge.models.SXLegendProject;

public abstract class TextBaseActivity extends AppCompatActivity {


  /**
   * Same key string as the export service's director-input extra.
   */
  protected static final String EXTRA_DIRECTOR_INPUT = "com.dorretro.text.maker.extras.DIRECTOR_INPUT";
  protected static final String EXTRA_FB_THREAD_TOKEN = "com.facebook.orca.extra.THREAD_TOKEN";
  protected static final String EXTRA_IS_FB_REPLY_FLOW = "com.facebook.orca.extra.IS_REPLY";
  protected static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
  protected static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
  protected static final Interpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
  protected static final int REQUEST_CODE_SHARE_TO_MESSENGER = 1273;
  protected static final int REQUEST_CODE_BACK_TO_FB_MESSENGER = 10;
  protected TextExportPreferencesHelper exportPrefHelper;
  protected SXDirectorInput<SXLegendProject> sxDirectorInput;
  protected boolean isFBMessengerReplyFlow = false;

  @Override
  public void setContentView(int layoutResId) {
    super.setContentView(layoutResId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    exportPrefHelper = new TextExportPreferencesHelper(this);
    // Saved state takes priority over the intent because the intent is still the original launch
    // one and would bring back the old project after recreation.
    if (savedInstanceState != null) {
      sxDirectorInput = savedInstanceState.getParcelable(EXTRA_DIRECTOR_INPUT);
      isFBMessengerReplyFlow = savedInstanceState.getBoolean(EXTRA_IS_FB_REPLY_FLOW);
    } else {
      final Intent intent = getIntent();
      sxDirectorInput = intent.getParcelableExtra(EXTRA_DIRECTOR_INPUT);
      isFBMessengerReplyFlow = intent.getBooleanExtra(EXTRA_IS_FB_REPLY_FLOW, false);
    }
    initSXLegendModel();
  }

  /**
   * Runs on every creation, so subclasses can count on sxDirectorInput being non-null after
   * super.onCreate.
   */
  private void initSXLegendModel() {
    if (sxDirectorInput == null) {
      sxDirectorInput = new SXDirectorInput<>(SXLegendProject.class);
    }
    // Overwrites the ratio even on a restored input, so the stored preference always wins over the
    // saved value.
    sxDirectorInput.parameters.aspect_ratio = exportPrefHelper.getAspectRatio();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putParcelable(EXTRA_DIRECTOR_INPUT, sxDirectorInput);
    outState.putBoolean(EXTRA_IS_FB_REPLY_FLOW, isFBMessengerReplyFlow);
    super.onSaveInstanceState(outState);
  }
  /**
   * The new activity is started from the given activity, which need not be this one, and that
   * activity receives any result.
   */
  public void startNextActivity(Activity activity, Class<?> nextActivityClass) {
    Intent intent = new Intent(activity, nextActivityClass);
    intent.putExtra(EXTRA_DIRECTOR_INPUT, sxDirectorInput);
    intent.putExtra(EXTRA_IS_FB_REPLY_FLOW, isFBMessengerReplyFlow);
    // In the reply flow the result is requested with code 10 so it can travel back down the
    // activity chain.
    if (isFBMessengerReplyFlow) {
      activity.startActivityForResult(intent, REQUEST_CODE_BACK_TO_FB_MESSENGER);
    } else {
      activity.startActivity(intent);
    }
  }
}
