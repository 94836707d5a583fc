/*
 * Downloads an image with Picasso on a new background thread, writes it as a JPEG into a dlcache
 * subfolder of the given directory, and reports the saved file or an error message on the
 * handler's thread. The listener is held weakly; registerListener must run before any result is
 * posted, since the callbacks dereference the reference, and a collected or cleared listener
 * simply misses the result.
 */
package com.dorretro.text.maker.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.dorretro.text.maker.utils.TextFileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class TextDownloadImageHelper {

    /**
     * Bound to the looper of the thread that builds the helper, so that thread must have one;
     * every callback runs there.
     */
    private final Handler handler = new Handler();
    private WeakReference<Listener> weakListener;

    public void registerListener(final Listener listener) {
        weakListener = new WeakReference<>(listener);
    }

    /**
     * Clears the referent but keeps the field, so later callbacks find no listener and are
     * dropped; requires an earlier registerListener.
     */
    public void clearListener() {
        weakListener.clear();
    }

    public void downloadImageAndSave(final Context context, final String url, final String directory, final String shortId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	// Picasso's get blocks until the bitmap is loaded, which is why this runs off
                	// the main thread.
                	Bitmap bitmap = Picasso.with(context)
                             .load(url)
                             .get();
                     saveBitmapOnDisk(bitmap, directory, shortId);
                } catch (IOException e) {
                    notifyError(e.getMessage());
                }
            }
        }).start();
    }

    private void saveBitmapOnDisk(final Bitmap bitmap, final String directory, final String shortId) {
        OutputStream outStream = null;
        // Named from shortId, so downloading the same shortId again overwrites the earlier file.
        File file = new File(TextFileUtils.getDirectory(directory + File.separator + "dlcache"), shortId + ".jpg");
        try {
            file.createNewFile();
            outStream = new FileOutputStream(file);
            // Quality 90 of 100; a false return becomes an IOException so the error callback
            // reports it.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream)) {
                throw new IOException("Could not write " + file);
            }
            outStream.close();
        } catch (Exception e) {
            notifyError(e.getMessage());
            // Returning here keeps notifySuccess from firing after an error has been posted.
            return;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        notifySuccess(file);
    }

    private void notifySuccess(final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            	Listener listener = weakListener.get();
                if (listener != null) {
                    listener.onDLImageSuccess(file);
                }
            }
        });
    }

    private void notifyError(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            	Listener listener = weakListener.get();
                if (listener != null) {
                    listener.onDLImageError(message);
                }
            }
        });
    }

    public interface Listener {
        void onDLImageSuccess(final File file);
        void onDLImageError(final String message);
    }

}
