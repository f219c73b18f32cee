// Stand-in for IdealRecorder (tech.oom): a small AudioRecord-to-WAV recorder.
package tech.oom.idealrecorder;

import android.media.AudioRecord;
import android.os.*;
import java.io.*;
import java.nio.*;
import java.util.Arrays;

public class IdealRecorder {
    private static final IdealRecorder INSTANCE = new IdealRecorder();
    private volatile Thread worker;
    private RecordConfig cfg;
    private StatusListener listener;
    private String path;
    private long maxTime, interval;

    public static IdealRecorder getInstance() { return INSTANCE; }

    public static class RecordConfig {
        int src, ch, fmt, rate;
        public RecordConfig setChannelConfig(int v) { ch = v; return this; }
        public RecordConfig setAudioSource(int v) { src = v; return this; }
        public RecordConfig setAudioFormat(int v) { fmt = v; return this; }
        public RecordConfig setSampleRate(int v) { rate = v; return this; }
    }

    public IdealRecorder setMaxRecordTime(long ms) { maxTime = ms; return this; }
    public IdealRecorder setRecordFilePath(String p) { path = p; return this; }
    public IdealRecorder setVolumeInterval(long ms) { interval = ms; return this; }
    public IdealRecorder setRecordConfig(RecordConfig c) { cfg = c; return this; }
    public IdealRecorder setStatusListener(StatusListener l) { listener = l; return this; }
    public boolean isRecording() { return worker != null; }
    public void stop() { worker = null; }

    public boolean start() {
        final StatusListener l = listener;
        final String file = path;
        final int rate = cfg.rate, ch = cfg.ch == 16 ? 1 : 2; // 16 = CHANNEL_IN_MONO
        AudioRecord r = null;
        RandomAccessFile f = null;
        try {
            r = new AudioRecord(cfg.src, rate, cfg.ch, cfg.fmt, Math.max(AudioRecord.getMinBufferSize(rate, cfg.ch, cfg.fmt), rate / 5 * ch));
            if (r.getState() != AudioRecord.STATE_INITIALIZED) throw new IOException("not initialized");
            f = new RandomAccessFile(file, "rw");
            f.setLength(44);
            f.seek(44);
            r.startRecording();
            if (r.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) throw new IOException("not recording");
        } catch (Exception e) {
            if (r != null) r.release();
            try { f.close(); } catch (Exception ignored) { }
            post(null, l, 3, "" + e.getMessage(), 1, 0);
            return false;
        }
        final AudioRecord rec = r;
        final RandomAccessFile out = f;
        Thread t = worker = new Thread() {
            public void run() { record(this, rec, out, rate, ch, file, l); }
        };
        post(null, l, 0, null, 0, 0);
        t.start();
        return true;
    }

    private void record(Thread me, AudioRecord rec, RandomAccessFile out, int rate, int ch, String file, StatusListener l) {
        short[] buf = new short[rate / 10 * ch];
        long samples = 0, last = 0, ms;
        double sq = 0;
        int n, cnt = 0;
        String err = null;
        try {
            try {
                while (worker == me && (n = rec.read(buf, 0, buf.length)) >= 0) {
                    ByteBuffer b = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
                    b.asShortBuffer().put(buf, 0, n);
                    out.write(b.array());
                    post(me, l, 1, Arrays.copyOf(buf, n), n, 0);
                    for (int i = 0; i < n; i++) sq += buf[i] * buf[i];
                    cnt += n;
                    samples += n;
                    ms = samples * 1000 / rate / ch;
                    if (ms - last >= interval) {
                        post(me, l, 2, null, sq > 0 ? (int) (10 * Math.log10(sq / cnt)) : 0, last = ms);
                        sq = cnt = 0;
                    }
                    if (ms >= maxTime) break;
                }
            } finally {
                if (worker == me) worker = null;
                rec.stop();
                rec.release();
            }
            int len = (int) samples * 2;
            ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + len)
                    .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) ch).putInt(rate)
                    .putInt(rate * ch * 2).putShort((short) (ch * 2)).putShort((short) 16).put("data".getBytes()).putInt(len);
            out.seek(0);
            out.write(b.array());
            out.close();
        } catch (IOException e) {
            err = "" + e.getMessage();
        }
        post(null, l, 6, null, 0, 0);
        post(null, l, err == null ? 5 : 4, err == null ? file : err, 0, 0);
    }

    // Data and volume of a take that was stopped meanwhile are dropped.
    private void post(final Thread me, final StatusListener l, final int what, final Object o, final long a, final long b) {
        if (l != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (me != null && worker != me) return;
                switch (what) {
                    case 0: l.onStartRecording(); break;
                    case 1: l.onRecordData((short[]) o, (int) a); break;
                    case 2: l.onRecoding((int) a, b); break;
                    case 3: l.onRecordError((int) a, (String) o); break;
                    case 4: l.onFileSaveFailed((String) o); break;
                    case 5: l.onFileSaveSuccess((String) o); break;
                    default: l.onStopRecording();
                }
            }
        });
    }
}
