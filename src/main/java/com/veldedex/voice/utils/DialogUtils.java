/*
 * Shows a rate prompt. Its positive button opens the given package's app store page through a
 * market uri, and its negative button runs the caller's listener.
 */
package com.veldedex.voice.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    public static void showAlertRate(final Activity activity, final String packageName, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(activity)
            .setTitle("评分")
            .setMessage("喜欢这个应用吗？去应用商店给个好评吧")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // If no app handles market uris, startActivity throws
                        // ActivityNotFoundException; it is caught, so the tap just closes the
                        // dialog.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })
            .setNegativeButton(android.R.string.cancel, cancelListener)
            .create().show();
    }
}
