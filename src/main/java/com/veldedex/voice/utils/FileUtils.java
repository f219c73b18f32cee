/*
 * Builds paths in a subfolder of the app's external files folder, creating it first, and formats
 * byte counts.
 */
package com.veldedex.voice.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    public static String makeFilePath(Context context, String folder, String name) {
        File dir = new File(context.getExternalFilesDir(null), folder);
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    public static String transfSize(long size) {
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
        }
        // Rounds up to whole kilobytes: 1 byte and 1024 bytes give 1K, 1025 gives 2K.
        return (size + 1023) / 1024 + "K";
    }
}
