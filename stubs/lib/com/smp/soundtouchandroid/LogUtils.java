// Stand-in for LogUtils (soundtouchandroid).
package com.smp.soundtouchandroid;

public class LogUtils {
    public static void w(String msg) { android.util.Log.w("SoundTouch", msg); }
}
