/*
 * Runs one video or GIF export as a foreground service and reports its result. A caller uses
 * startService to pack the project, output path, format and quality into extras, and
 * onStartCommand hands them to an SXFileExporter that calls back into progress, finished or error.
 * Each callback posts an event on TextExportBus and updates the export notification. When it
 * finishes, the file is copied to the external directory and added to the media store before the
 * service stops itself. The static isRunning flag is true from onCreate until onDestroy, and
 * onDestroy cancels any exporter still running.
 */
package com.dorretro.text.maker.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.dorretro.text.maker.TextLegendConfig;
import com.dorretro.text.maker.events.TextExportBus;
import com.dorretro.text.maker.ui.notifications.TextExportNotification;
import com.dorretro.text.maker.utils.TextCommonUtils;
import com.dorretro.text.maker.utils.TextFileUtils;
import com.stupeflix.androidbridge.exporter.SXFileExporter;
import com.stupeflix.androidbridge.models.SXDirectorInput;

import java.io.File;

public class TextExportService extends Service implements SXFileExporter.Listener {

    public static final String EXTRA_DIRECTOR_INPUT = "com.dorretro.text.maker.extras.DIRECTOR_INPUT";
    public static final String EXTRA_EXPORT_PATH = "com.stupeflix.androidbridge.extras.EXPORT_PATH";
    public static final String EXTRA_EXPORT_FORMAT = "com.stupeflix.androidbridge.extras.EXPORT_FORMAT";
    private static final String EXTRA_EXPORT_QUALITY = "com.stupeflix.androidbridge.extras.EXTRA_EXPORT_QUALITY";
    /**
     * Used both to start the service in the foreground and to cancel that notification in dispose,
     * so the two must stay the same.
     */
    public static final int NOTIFICATION_ID_EXPORTING = 8529;
    /**
     * Static and not synchronized, so it tells other components only whether an instance is
     * currently between onCreate and onDestroy.
     */
    public static boolean isRunning = false;
    private SXFileExporter sxFileExporter;

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = TextExportNotification.getNotification(this);
        // Called in onCreate so the service is in the foreground before the export begins and
        // keeps running while the app is in the background.
        startForeground(NOTIFICATION_ID_EXPORTING,
            notification);
        isRunning = true;
    }

    public static void startService(Context context, SXDirectorInput input, String exportPath, String exportFormat, int exportQuality) {
        Intent intent = new Intent(context, TextExportService.class);
        intent.putExtra(EXTRA_DIRECTOR_INPUT, input);
        intent.putExtra(EXTRA_EXPORT_PATH, exportPath);
        intent.putExtra(EXTRA_EXPORT_FORMAT, exportFormat);
        intent.putExtra(EXTRA_EXPORT_QUALITY, exportQuality);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command creates an exporter, so further startService calls during
        // an export are ignored along with their extras.
        if (sxFileExporter == null) {
            SXDirectorInput directorInput = intent.getParcelableExtra(EXTRA_DIRECTOR_INPUT);
            String format = intent.getStringExtra(EXTRA_EXPORT_FORMAT);
            // If the quality extra is absent, 512 is used.
            int exportQuality = intent.getIntExtra(EXTRA_EXPORT_QUALITY, 512);
            String filePath = intent.getStringExtra(EXTRA_EXPORT_PATH);
            startExport(directorInput, format, exportQuality, filePath);
        }
        // With START_NOT_STICKY the system does not restart a killed service, so an interrupted
        // export is lost rather than rerun.
        return START_NOT_STICKY;
    }

    private void startExport(SXDirectorInput input, String format, int exportQuality, String filePath) {
        sxFileExporter = new SXFileExporter(input, format, exportQuality, filePath, this);
        sxFileExporter.start();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app's task away ends the service, which cancels the export through
        // onDestroy.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Cleared before dispose so that no observer sees the service as running while it is
        // shutting down.
        isRunning = false;
        dispose();
        super.onDestroy();
    }

    private void dispose() {
        TextExportNotification.cancel(this, NOTIFICATION_ID_EXPORTING);
        if (sxFileExporter != null) {
            // The exporter is cancelled and then dropped, so a late cancel does nothing further.
            sxFileExporter.cancel();
            sxFileExporter = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void progress(int percent) {
        TextExportBus.getInstance().post(new TextExportBus.ProgressEvent(percent));
        TextExportNotification.notifyExportProgress(this, percent);

    }

    @Override
    public void finished(String filePath, String exportFormat, String baseDirectory) {
        // The copy and the media-store insert run before the notification and the event, so
        // listeners get a path that already exists.
        saveOnExternalStorage(filePath);
        File sourceFile = new File(filePath);
        // Built exactly as in saveOnExternalStorage, so the event carries the path of the copy,
        // not the exporter's output.
        File destinationFile = new File(TextFileUtils.getDirectory(TextLegendConfig.EXTERNAL_DIRECTORY_PATH) + File.separator + sourceFile.getName());

        updateNotifExportFinished(filePath, exportFormat);

        TextExportBus.getInstance().post(new TextExportBus.FinishedEvent(destinationFile.getAbsolutePath(), exportFormat));
        stopSelf();
    }

    private void updateNotifExportFinished(String exportedFilePath, String exportFormat) {
        File file = new File(exportedFilePath);
        Uri outputUri;
        try {
            outputUri = FileProvider.getUriForFile(TextExportService.this, "com.dorretro.text.maker.files", file);
        } catch (Throwable t) {
            outputUri = Uri.fromFile(file);
        }

        // The MIME type comes from the format, so "gif" gives "image/gif" and "mp4" gives
        // "video/mp4".
        TextExportNotification.notifyExportFinished(getApplicationContext(),
            outputUri,
            (exportFormat.equals("gif") ? "image" : "video")
                +"/"+exportFormat);
    }

    private void saveOnExternalStorage(String exportedFilePath) {
        File sourceFile = new File(exportedFilePath);
        File destinationFile = new File(TextFileUtils.getDirectory(TextLegendConfig.EXTERNAL_DIRECTORY_PATH) + File.separator + sourceFile.getName());

        TextFileUtils.copyFileTo(sourceFile, destinationFile);
        TextCommonUtils.addFileToMediaStore(getApplicationContext(), Uri.fromFile(destinationFile));
    }

    @Override
    public void error(String message) {
        TextExportBus.getInstance().post(new TextExportBus.ErrorEvent(message));
        TextExportNotification.notifyExportError(getApplicationContext());
        stopSelf();
    }
}
