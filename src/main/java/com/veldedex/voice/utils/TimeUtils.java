/*
 * Formats seconds as hours:minutes:seconds (3725 gives 01:02:05) and milliseconds as a local date
 * and minute.
 */
package com.veldedex.voice.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getTimeStrBySecond(long second) {
        return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
    }

    public static String getTimeStrFromMillis(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
