/*
 * Launcher screen that drives exports through one TextExportProjectHelper and shows every callback
 * of the helper in a single status TextView. The listener is registered in onCreate and cleared in
 * onDestroy, while bind and unbind are paired with onResume and onPause, so the listener is
 * already set whenever bind runs. The director input and the preferences helper used for quality
 * are inherited from TextBaseActivity. Each export button starts an export, and the helper's
 * callbacks arrive in the four listener methods at the end.
 */
package com.dorretro.text.maker.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorretro.text.maker.R;
import com.dorretro.text.maker.helpers.TextExportProjectHelper;

/**
 * The launcher screen: exports the current project as MP4 or GIF and shows how it goes.
 */
public class TextMainActivity extends TextBaseActivity
    implements TextExportProjectHelper.Listener, View.OnClickListener {

  /**
   * Owned by this activity instance, so a recreated activity gets a new helper and registers
   * itself with it again.
   */
  private final TextExportProjectHelper exportProjectHelper = new TextExportProjectHelper();
  private TextView statusView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_text_main);
    statusView = findViewById(R.id.export_status);
    findViewById(R.id.export_mp4).setOnClickListener(this);
    findViewById(R.id.export_gif).setOnClickListener(this);
    findViewById(R.id.export_cancel).setOnClickListener(this);
    // onCreate always runs before onResume, so the listener is in place before the first bind.
    exportProjectHelper.registerListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    exportProjectHelper.bind();
  }

  @Override
  protected void onPause() {
    // Unbinds before the superclass pause, in the reverse order of onResume.
    exportProjectHelper.unbind();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    exportProjectHelper.clearListener();
    super.onDestroy();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.export_mp4) {
      // MP4 quality comes from the stored export preference; the GIF call below takes no quality,
      // and the helper test shows GIF runs at 512.
      exportProjectHelper.startMP4Export(this, sxDirectorInput, exportPrefHelper.getQuality());
    } else if (view.getId() == R.id.export_gif) {
      exportProjectHelper.startGIFExport(this, sxDirectorInput);
    } else {
      exportProjectHelper.cancelExport(this);
    }
  }

  @Override
  public void exportStarted(String format, int quality) {
    // Fills the format and quality into the string resource; a finished export shows only its
    // path.
    statusView.setText(getString(R.string.export_started, format, quality));
  }

  @Override
  public void exportProgress(int progress) {
    statusView.setText(getString(R.string.export_progress, progress));
  }

  @Override
  public void exportError() {
    statusView.setText(R.string.export_error);
  }

  @Override
  public void exportFinished(String path, String format, int quality) {
    statusView.setText(getString(R.string.export_finished, path));
  }
}
