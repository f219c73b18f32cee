// Stand-ins for the devices Robolectric asks for (player media, microphone, the download service's
// process), and waits that run the main looper; for the start example and the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class Host {
    public static boolean paced;

    public static void devices(Application app) {
        paced = true;
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        // A 440 Hz tone at a real microphone's pace while paced holds.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            final long start = System.nanoTime();
            long samples;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, samples++) {
                    data[offset + i] = (short) (8000 * Math.sin(samples * 2 * Math.PI * 440 / record.getSampleRate()));
                }
                long ahead = samples * 1000 / record.getSampleRate() - (System.nanoTime() - start) / 1000000;
                try {
                    if (paced) Thread.sleep(Math.max(0, ahead));
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }

    /** Runs the main looper, its clock pacing the real one, until done holds (10 s at most). */
    public static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            run(10);
        }
    }

    public static void run(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
