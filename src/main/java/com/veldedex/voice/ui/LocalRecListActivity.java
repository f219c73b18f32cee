/*
 * Lists saved recordings newest first and plays, shares or deletes them through one MediaManager.
 * records and the adapter's SoundEntity list are built in the same order and must stay
 * index-aligned, which is why delete removes the same position from both. A row tap stops playback
 * and selects the row. The play button and the seek bar call play, which switches the player's
 * file only when the row changes. Every player callback goes through show, which redraws only the
 * selected row.
 */
package com.veldedex.voice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.RecordEntity;
import com.veldedex.voice.bean.SoundEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.player.MediaManager;
import com.veldedex.voice.ui.adapter.RecordAdapter;
import com.veldedex.voice.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalRecListActivity extends AppCompatActivity implements MediaManager.OnMediaPlayerListener {
    private List<RecordEntity> records;
    private RecordAdapter adapter;
    private MediaManager mediaManager;
    private int playIndex = -1; // the row whose file the player holds
    /**
     * Last percent given to show; resuming the same row starts from it.
     */
    private int progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        records = DaoUtils.getRecordManager().queryAll();
        List<SoundEntity> sounds = new ArrayList<>();
        for (RecordEntity record : records) {
            sounds.add(new SoundEntity(record));
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter(sounds);
        adapter.bindToRecyclerView(recyclerView);
        mediaManager = new MediaManager(this).setOnMediaPlayerListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // stop reports while the old row is still selected, so that row is drawn as paused
                // before the selection moves.
                mediaManager.stop();
                LocalRecListActivity.this.adapter.setSelectedIndex(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btnStartPlay:
                        if (mediaManager.isPlaying()) {
                            mediaManager.pause();
                        } else {
                            // The same row resumes at the saved percent, while another row starts
                            // at 0. For example, paused at 30 on row 2, pressing row 2 again seeks
                            // to 30.
                            play(position, playIndex == position ? progress : 0);
                        }
                        break;
                    case R.id.btnShare:
                        // Shares through a FileProvider whose authority is the package name plus
                        // ".files"; this must match the app's declared provider. The read grant
                        // lets the receiving app open the file.
                        Intent intent = new Intent(Intent.ACTION_SEND).setType("audio/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(LocalRecListActivity.this,
                                getPackageName() + ".files", new File(records.get(position).getFilePath())));
                        startActivity(Intent.createChooser(intent, "分享"));
                        break;
                    case R.id.btnDel:
                        // Stops and forgets the loaded row first, because rows after the deleted
                        // one shift down and playIndex would then point at another file.
                        mediaManager.stop();
                        playIndex = -1;
                        new File(records.get(position).getFilePath()).delete();
                        // records.remove returns the deleted entity, whose id keys the database
                        // delete.
                        DaoUtils.getRecordManager().deleteObject(records.remove(position));
                        LocalRecListActivity.this.adapter.remove(position);
                        break;
                }
            }
        });
        adapter.setSeekBarChangeListener(new RecordAdapter.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set from code fires this listener too, with
                // fromUser false.
                if (fromUser) {
                    // Uses the selected row, not the player's row, so dragging on a newly selected
                    // row loads that row's file.
                    play(adapter.getSelectedIndex(), progress);
                }
            }
        });
    }

    private void play(int position, int percent) {
        // resetPath runs only on a row change, so resuming the same row keeps the prepared player
        // and seeks within it.
        if (playIndex != position) {
            playIndex = position;
            mediaManager.resetPath(records.get(position).getFilePath());
        }
        mediaManager.seekTo(percent);
    }

    private void show(boolean playing, int progress) {
        this.progress = progress;
        int index = adapter.getSelectedIndex();
        // A selection outside the list, such as one left after a delete, draws nothing, though
        // progress is still kept.
        if (index < 0 || index >= records.size()) {
            return;
        }
        // length is in seconds: length 90 at 40 percent gives current 36 and remaining 54.
        long length = records.get(index).getLength(), current = length * progress / 100;
        SoundEntity sound = adapter.getData().get(index);
        sound.setPlaying(playing);
        // SoundEntity holds a 0 to 1 fraction, so 40 becomes 0.4.
        sound.setProgress(progress / 100.0);
        sound.setCurrentTime(TimeUtils.getTimeStrBySecond(current));
        sound.setRemainingTime("- " + TimeUtils.getTimeStrBySecond(length - current));
        adapter.updateItem(sound);
    }

    @Override
    public void onMediaPlayerProgress(int progress) {
        show(true, progress);
    }

    @Override
    public void onMediaPlayerComplete() {
        // Completion and error reset to 0, so the next press on the row starts from the beginning.
        show(false, 0);
    }

    @Override
    public void onMediaPlayerError() {
        show(false, 0);
    }

    @Override
    public void onMediaPlayerPause() {
        // Pause and stop keep the last percent so the row can resume there.
        show(false, progress);
    }

    @Override
    public void onMediaPlayerStop() {
        show(false, progress);
    }

    @Override
    public void onMediaPlayerPrepared() {
        // Shows the kept progress until the first progress tick arrives.
        show(true, progress);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopped here so audio does not keep playing once the screen is hidden; onDestroy frees
        // the player.
        mediaManager.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaManager.release();
    }
}
