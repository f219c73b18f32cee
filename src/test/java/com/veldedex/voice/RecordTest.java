/*
 * Robolectric tests of recording from MainActivity and of the saved-recordings list. Host.devices
 * supplies a microphone that yields a tone at real pace. The helpers click the record button and
 * run the main looper until the timer text reaches a value, so takes last real seconds. The tests
 * check four things. A kept take is a WAV file in voice/record, stored in the record database and
 * opened in SoundActivity. A one-second take is refused. A file blocking the folder gives a toast.
 * Cancelling leaves nothing behind. The list tests cover playing, seeking, sharing and deleting
 * rows.
 */
package com.veldedex.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.veldedex.voice.bean.RecordEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.ui.*;

import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.function.IntFunction;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private MainActivity main;
    private TextView time;
    /**
     * Where takes are expected: voice/record under the external files folder.
     */
    private File dir;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the microphone, media info and download service
        // binding are in place when it starts.
        Host.devices(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        time = main.findViewById(R.id.tvTime);
        dir = new File(main.getExternalFilesDir(null), "voice/record");
    }

    private void startUntil(String shown) {
        main.findViewById(R.id.record).performClick();
        // Waits on the timer text, not a fixed time; Host.until fails after 10 s.
        Host.until(() -> time.getText().toString().equals(shown));
    }

    private void record(String seconds) {
        startUntil(seconds);
        // The second click on the same button stops the take; the 300 ms run gives the stop
        // handling looper time before the asserts.
        main.findViewById(R.id.record).performClick();
        Host.run(300);
    }

    @Test
    public void takeIsKeptAndPlayed() throws Exception {
        record("00:00:02");
        Intent intent = shadowOf(main).getNextStartedActivity();
        File take = new File(intent.getStringExtra("path"));
        assertEquals(dir, take.getParentFile());
        // A WAV file starts with the RIFF tag.
        assertEquals("RIFF", new String(Files.readAllBytes(take.toPath()), 0, 4));
        // More than a 44-byte header plus two seconds of 44100 two-byte samples, which is 176444
        // bytes.
        assertTrue(take.length() > 44 + 2 * 44100 * 2);
        assertEquals(take.getPath(), DaoUtils.getRecordManager().queryAll().get(0).getFilePath());
        // The length extra is in whole seconds.
        assertEquals(2, intent.getIntExtra("length", 0));
        SoundActivity sound = Robolectric.buildActivity(SoundActivity.class, intent).setup().get();
        assertEquals("00:00:02", ((TextView) sound.findViewById(R.id.tvLength)).getText().toString());
        ImageView play = sound.findViewById(R.id.btnPlay);
        play.performClick();
        Host.run(300);
        // The icon is identified through the shadow's resource id, since the drawable carries
        // none; pause shows while playing and play shows again after the second click.
        assertEquals(R.drawable.myvoice_icon_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.myvoice_icon_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shortTakeStoresNothing() {
        record("00:00:01");
        // A one-second take is refused with a toast, followed by neither a record row nor a
        // started activity.
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(DaoUtils.getRecordManager().queryAll().isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedStartShowsPermissionToast() throws Exception {
        // A plain file named voice sits where the voice folder would go, so the record directory
        // cannot be created and starting fails.
        new File(main.getExternalFilesDir(null), "voice").createNewFile();
        main.findViewById(R.id.record).performClick();
        Host.run(100);
        assertEquals("录音未准备就绪，请取消重试或检查权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledTakeLeavesNothing() {
        startUntil("00:00:01");
        // Cancel asks for confirmation; the dialog's positive button confirms it.
        main.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        // Zero entries: the partial take's file was removed.
        assertEquals(0, dir.list().length);
        assertTrue(DaoUtils.getRecordManager().queryAll().isEmpty());
        assertEquals("00:00:00", time.getText().toString());
        // With pacing off the microphone returns samples without sleeping; one record click must
        // still lead to a started activity within 10 s. setUp's Host.devices turns pacing back on
        // for the next test.
        Host.paced = false;
        main.findViewById(R.id.record).performClick();
        Host.until(() -> shadowOf(main).getNextStartedActivity() != null);
    }

    /**
     * Inserts a record row with a fixed length of 100. The id is the path's hash, so keeping the
     * same file twice gives the same id.
     */
    private static void keep(File file, long created) throws Exception {
        file.createNewFile();
        RecordEntity entity = new RecordEntity();
        entity.setId(file.getPath().hashCode());
        entity.setCreateTime(created);
        entity.setFileName(file.getName());
        entity.setLength(100);
        entity.setFilePath(file.getPath());
        DaoUtils.getRecordManager().insertObject(entity);
    }

    @Test
    public void myRecordingsPlaySeekShareAndDelete() throws Exception {
        dir.mkdirs();
        File older = new File(dir, "older.wav");
        keep(older, 1000);
        // The duplicate id: the checks below expect two rows, and one left after a single delete.
        keep(older, 1000);
        keep(new File(dir, "newer.wav"), 2000);
        // A take is running when the list button is clicked; dir still holds only the two kept
        // files afterwards.
        startUntil("00:00:01");
        main.findViewById(R.id.btnVoiceList).performClick();
        Host.run(300);
        assertEquals(2, dir.list().length);
        LocalRecListActivity activity = Robolectric.buildActivity(LocalRecListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = RingTest.list(activity.getWindow().getDecorView(), 2);
        IntFunction<View> row = i -> RingTest.row(list, i);
        // Newest creation time first: newer (2000) above older (1000), shown without its .wav
        // ending.
        assertEquals("newer", ((TextView) row.apply(0).findViewById(R.id.fileName)).getText().toString());
        row.apply(1).performClick();
        // Expanding row 1 leaves row 0's bottom panel hidden.
        assertEquals(View.GONE, row.apply(0).findViewById(R.id.llBottom).getVisibility());
        row.apply(1).findViewById(R.id.btnStartPlay).performClick();
        // Waits for playback to move the seek bar; the next click pauses it.
        Host.until(() -> ((SeekBar) row.apply(1).findViewById(R.id.seekBar)).getProgress() > 40);
        row.apply(1).findViewById(R.id.btnStartPlay).performClick();
        SeekBar seekBar = row.apply(1).findViewById(R.id.seekBar);
        // 20% of the track's width between the paddings.
        float x = seekBar.getPaddingLeft() + .2f * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        RingTest.drag(seekBar, 0, 5, x, 5);
        // 00:00:2x matches 20% of the stored length of 100 seconds.
        Host.until(() -> ((TextView) row.apply(1).findViewById(R.id.tvCurrentTime)).getText().toString().startsWith("00:00:2"));
        row.apply(1).findViewById(R.id.btnShare).performClick();
        // Share goes through a chooser, and the send intent is its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " audio/*", send.getAction() + " " + send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Deleting row 1 removes older.wav, one database row and one list row.
        row.apply(1).findViewById(R.id.btnDel).performClick();
        assertFalse(older.exists());
        assertEquals(1, DaoUtils.getRecordManager().queryAll().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
