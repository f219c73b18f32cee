/*
 * Lists the rings saved in the rings table, previews them through one MediaManager and sets a
 * chosen one as the phone ringtone. Selecting a row starts a new playback whose listener is bound
 * to that row's MusicEntity. All later player events update that entity's play state and progress
 * through uiStateProgress. Other child clicks toggle pause and resume on whatever was last
 * selected, resuming from the kept percent.
 */
package com.veldedex.voice.ui;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.player.MediaManager;
import com.veldedex.voice.ui.adapter.RingAdapter;

import java.io.File;

public class LocalRingsListActivity extends AppCompatActivity {
    private RingAdapter ringAdapter;
    private MediaManager mediaManager;
    private int progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This subclass keeps RingAdapter's binding and only relabels the action button for saved
        // rings.
        ringAdapter = new RingAdapter(R.layout.item_rings, DaoUtils.getRingsManager().queryAll()) {
            @Override
            protected void convert(BaseViewHolder helper, MusicEntity item) {
                super.convert(helper, item);
                helper.setText(R.id.btnAction, "设为铃声");
            }
        };
        ringAdapter.bindToRecyclerView(recyclerView);
        // No listener yet. play attaches one before the first start, and no player call made
        // before then reaches a listener.
        mediaManager = new MediaManager(this);
        ringAdapter.setOnSelectListener(new RingAdapter.OnSelectListener() {
            @Override
            public void onSelected(View view, int position) {
                play(ringAdapter.getData().get(position));
            }
        });
        ringAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btnAction) {
                    setRingtone(ringAdapter.getData().get(position));
                } else if (mediaManager.isPlaying()) {
                    mediaManager.pause();
                } else {
                    mediaManager.seekTo(progress);
                }
            }
        });
    }

    private void play(final MusicEntity musicEntity) {
        // A new ring starts at 0; from then on, progress follows only that ring's callbacks.
        progress = 0;
        // resetPath drops the previous ring without reporting it, and the new listener replaces
        // the old one, so later events reach only this ring's row.
        mediaManager.resetPath(musicEntity.getFilePath()).setOnMediaPlayerListener(new MediaManager.OnMediaPlayerListener() {
            @Override
            public void onMediaPlayerProgress(int progress) {
                uiStateProgress(2, musicEntity, progress);
            }

            @Override
            public void onMediaPlayerComplete() {
                uiStateProgress(0, musicEntity, 0);
            }

            @Override
            public void onMediaPlayerError() {
                uiStateProgress(0, musicEntity, 0);
            }

            @Override
            public void onMediaPlayerPause() {
                // progress here is the activity's field. Pause and stop keep it so a toggle
                // resumes at that percent.
                uiStateProgress(0, musicEntity, progress);
            }

            @Override
            public void onMediaPlayerStop() {
                uiStateProgress(0, musicEntity, progress);
            }

            @Override
            public void onMediaPlayerBuffering(int percent) {
                // State 1 while preparing, with the current percent kept.
                uiStateProgress(1, musicEntity, progress);
            }

            @Override
            public void onMediaPlayerPrepared() {
                uiStateProgress(2, musicEntity, progress);
            }
        }).start();
    }

    /**
     * Keeps the activity's resume percent and the entity in step, then redraws the row through the
     * adapter.
     */
    private void uiStateProgress(int state, MusicEntity musicEntity, int progress) {
        this.progress = progress;
        musicEntity.setProgress(progress);
        musicEntity.setPlayState(state);
        ringAdapter.updateItem(musicEntity);
    }

    private void setRingtone(MusicEntity musicEntity) {
        try {
            // Writing the default ringtone needs permission to write system settings; without it
            // the call throws and the failure toast shows.
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(new File(musicEntity.getFilePath())));
            Toast.makeText(this, musicEntity.getName() + "已设为铃声", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "设置铃声失败，请检查权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaManager.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaManager.release();
    }
}
