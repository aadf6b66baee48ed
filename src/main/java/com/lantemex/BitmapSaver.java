package com.lantemex;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a bitmap as PNG to a temporary file and then moves it to the target file.
 */
public final class BitmapSaver implements Runnable {
    final Context context;
    final File file;
    final Bitmap bitmap;

    public BitmapSaver(Context context, File file, Bitmap bitmap) {
        this.context = context;
        this.file = file;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        try {
            // The timestamp prefix gives each save its own temporary name. The target changes
            // only after compression has finished, through the rename or, when the rename fails, a
            // copy. PNG ignores the quality argument.
            final File tempFile =
                    new FileCache(context).getFile(System.currentTimeMillis() + "_temp_" + file.getAbsolutePath());
            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A rename fails across storage volumes; the written file is then copied to the target.
            if (!tempFile.renameTo(file)) {
                try (InputStream in = new FileInputStream(tempFile); OutputStream out = new FileOutputStream(file)) {
                    BitmapUtils.copyStream(in, out);
                }
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
