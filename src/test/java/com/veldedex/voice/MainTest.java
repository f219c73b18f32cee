/*
 * Robolectric checks of MainActivity start-up. The first start records one launch under key_count,
 * shows the first page with the second hidden, and opens no dialog. Later starts show a rating
 * dialog: its positive button opens the app's market page, and after its negative button a further
 * launch opens no new dialog.
 */
package com.veldedex.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.veldedex.voice.ui.MainActivity;
import com.veldedex.voice.utils.SPUtils;

import host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startShowsRecordPageAndCountsLaunch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().pause().get();
        assertEquals(1, SPUtils.getInt("key_count", 0));
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0).isVisible());
        assertTrue(pages.get(1).isHidden());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static MainActivity launch() {
        // Runs Application.onCreate once more before building, so this start goes through the
        // application's start-up code again.
        RuntimeEnvironment.getApplication().onCreate();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void secondLaunchAloneAsksForRating() {
        MainActivity activity = launch();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the main looper time to handle the click before the started activity is read.
        Host.run(10);
        assertEquals("market://details?id=com.veldedex.voice", shadowOf(activity).getNextStartedActivity().getDataString());
        // Another activity built without rerunning Application.onCreate.
        Robolectric.buildActivity(MainActivity.class).setup();
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(10);
        assertFalse(rate.isShowing());
        launch();
        // The same dialog object means this launch opened no new one.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }
}
