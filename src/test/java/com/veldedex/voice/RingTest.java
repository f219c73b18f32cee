/*
 * Robolectric tests of the ring page against RingServer on local port 8765. They cover the new,
 * hot and category tabs, pull to refresh and load more, preview play and pause, downloads,
 * category lists, fetch failure, and setting a downloaded ring as the ringtone. setUp starts the
 * server and the devices, builds MainActivity and switches to the ring page. The static list, row
 * and drag helpers are shared with RecordTest. Every wait goes through Host.until, so an expected
 * state that never comes fails after 10 s.
 */
package com.veldedex.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.RingtoneManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldedex.voice.bean.*;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.ui.*;
import com.veldedex.voice.utils.*;

import host.*;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingTest {
    private MainActivity main;

    @Before
    public void setUp() {
        RingServer.start(8765);
        Host.devices(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_ring).performClick();
    }

    /**
     * Selects tab i, then waits for the ring page's child fragment whose type argument is i. A
     * fragment without arguments counts as type 2, the category page.
     */
    private RecyclerView tab(int i, int rows) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(i).select();
        // A one-element array lets the lambda store the view it finds.
        View[] page = new View[1];
        Host.until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().getFragments())
                if (i == (f.getArguments() == null ? 2 : f.getArguments().getInt("type"))) page[0] = f.getView();
            return page[0] != null;
        });
        return list(page[0], rows);
    }

    /**
     * Waits until the adapter holds exactly rows items and returns the same list, so later counts
     * can be awaited on it.
     */
    static RecyclerView list(View root, int rows) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        Host.until(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static MusicEntity ring(RecyclerView list, int i) {
        return (MusicEntity) ((BaseQuickAdapter) list.getAdapter()).getData().get(i);
    }

    /**
     * Sends down at the start point, then move and up at the end point; ACTION_DOWN is 0, which
     * the action == 0 test picks out.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? fromX : toX, action == 0 ? fromY : toY, 0));
    }

    /**
     * Scrolls and runs the looper 50 ms so the row is laid out; findViewHolderForAdapterPosition
     * gives null for rows that are not.
     */
    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        Host.run(50);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void newAndHotPagesRefreshAndLoadMore() {
        // Only waits for the new tab's page to exist; a count of 0 already holds before any fetch
        // answers.
        tab(0, 0);
        // Hot and new pages are ordered differently, so their first ids differ; each page holds 50
        // rows.
        assertEquals("38", ring(tab(1, 50), 0).getId());
        RecyclerView list = tab(0, 50);
        assertEquals("10", ring(list, 0).getId());
        row(list, 49);
        // The drag goes to the list's parent, which handles the pull gestures: upward at the
        // bottom loads more, and downward at the top refreshes back to 50.
        drag((View) list.getParent(), 100, 300, 100, 100);
        Host.until(() -> list.getAdapter().getItemCount() == 60);
        row(list, 0);
        drag((View) list.getParent(), 100, 300, 100, 500);
        Host.until(() -> list.getAdapter().getItemCount() == 50);
    }

    @Test
    public void failingServerEndsInOnFail() {
        boolean[] failed = {false};
        // Type 2 uses the url as given; RingServer answers this path with 404, so openStream
        // throws and the call ends in onFail.
        RingUtils.getRingList("http://127.0.0.1:8765/nothing", 2, main, new OnRingListener() {
            // Only onFail is overridden; the other callbacks keep their empty defaults.
            public void onFail() { failed[0] = true; }
        }, new HashMap<>());
        Host.until(() -> failed[0]);
    }

    @Test
    public void previewPausesResumesAndStopsWithItsPage() {
        RecyclerView list = tab(0, 50);
        // Row 1 is clicked, then row 0; the later click takes over, leaving row 1 at play state 0.
        row(list, 1).performClick();
        row(list, 0).performClick();
        Host.until(() -> ring(list, 0).getPlayState() == 2 && ring(list, 0).getProgress() > 20);
        assertEquals(0, ring(list, 1).getPlayState());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.setLayout).getVisibility());
        row(list, 0).findViewById(R.id.btnPausePlay).performClick();
        // Progress kept at the pause; after resuming it must grow past this value.
        int kept = ring(list, 0).getProgress();
        assertEquals(0, ring(list, 0).getPlayState());
        row(list, 0).findViewById(R.id.btnPausePlay).performClick();
        Host.until(() -> ring(list, 0).getPlayState() == 2 && ring(list, 0).getProgress() > kept);
        // Switching to the record page hides the ring page, and its media manager must stop
        // playing.
        main.findViewById(R.id.rb_voice).performClick();
        Host.run(50);
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0).isVisible() && pages.get(1).isHidden());
        assertFalse(((RingFragment) pages.get(1)).getMediaManager().isPlaying());
    }

    @Test
    public void downloadKeepsTheRing() {
        RecyclerView list = tab(0, 50);
        MusicEntity ring = ring(list, 0);
        row(list, 0).performClick();
        // The row is expanded first so its action button shows; the download is awaited through
        // the rings database.
        row(list, 0).findViewById(R.id.btnAction).performClick();
        Host.until(() -> DaoUtils.getRingsManager().queryAll().size() == 1);
        File file = new File(DaoUtils.getRingsManager().queryAll().get(0).getFilePath());
        // Saved as voice/rings/<id>.aar, with a length equal to the size the list reported.
        assertEquals(new File(main.getExternalFilesDir(null), "voice/rings/10.aar"), file);
        assertEquals(ring.getSize(), file.length());
        assertEquals(ring.getName() + "已下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryOpensItsRings() {
        // The counts 4 and 17 come from RingServer's data.
        RecyclerView categories = tab(2, 4);
        row(categories, 1).performClick();
        CategoryRingActivity activity = Robolectric.buildActivity(CategoryRingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list(activity.getWindow().getDecorView(), 17);
    }

    @Test
    public void downloadedRingPlaysAndBecomesRingtone() {
        File file = new File(main.getFilesDir(), "7.aar");
        // Inserted straight into the rings database with no file written; the list, playback and
        // ringtone checks work from filePath.
        MusicEntity ring = new MusicEntity("7", "Bell", "", 100, 1);
        ring.setFilePath(file.getPath());
        DaoUtils.getRingsManager().insertObject(ring);
        main.findViewById(R.id.btnDownloadList).performClick();
        LocalRingsListActivity activity = Robolectric.buildActivity(LocalRingsListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = list(activity.getWindow().getDecorView(), 1);
        row(list, 0).performClick();
        Host.until(() -> ring(list, 0).getPlayState() == 2);
        row(list, 0).findViewById(R.id.btnPausePlay).performClick();
        assertEquals(0, ring(list, 0).getPlayState());
        row(list, 0).findViewById(R.id.btnAction).performClick();
        // The ringtone setting is read back from RingtoneManager and must be the file's uri.
        assertEquals(Uri.fromFile(file), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }
}
