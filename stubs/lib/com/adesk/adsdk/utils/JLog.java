// Stand-in for JLog of the adesk ad SDK.
package com.adesk.adsdk.utils;

public class JLog {
    public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }
}
