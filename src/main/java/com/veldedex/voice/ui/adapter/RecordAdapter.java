/*
 * Binds recorded sounds to rows showing name, creation time, length, play position and a seek bar.
 * One row at a time is selected, which shows its bottom panel and uses the selected background
 * color. setSelectedIndex moves the selection and resets playback fields on both the old and the
 * new row, and updateItem writes player state into whichever row is selected. Seek bar changes go
 * to a single outside listener, and redraws are posted to the main looper, so updates may come
 * from other threads.
 */
package com.veldedex.voice.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.SoundEntity;
import com.veldedex.voice.utils.TimeUtils;

import java.util.List;

/**
 * 录音列表适配
 */
public class RecordAdapter extends BaseQuickAdapter<SoundEntity, BaseViewHolder> {

    /**
     * Starts at 0, so the first row shows its panel before any selection is made.
     */
    private int selectedIndex = 0;  //选中位置
    private OnSeekBarChangeListener seekBarChangeListener;

    public RecordAdapter(@Nullable List<SoundEntity> data) {
        super(R.layout.item_record, data);
    }

    public void setSeekBarChangeListener(OnSeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SoundEntity item) {
        String name = item.getName();
        if (TextUtils.isEmpty(name)) {
            // Falls back to the file name with .wav removed, e.g. memo.wav is shown as memo.
            name = item.getFileName().replace(".wav", "");
        }

        // Compared with the holder's position at bind time; a matching row gets its bottom panel
        // made visible.
        boolean showPanel = selectedIndex == helper.getAdapterPosition();
        helper.setText(R.id.fileName, name)
                .setText(R.id.fileTime, TimeUtils.getTimeStrFromMillis(item.getCreateTime()))
                .setText(R.id.fileDuration, item.getStrLength())
                .setText(R.id.tvCurrentTime, (TextUtils.isEmpty(item.getCurrentTime()) ? "00:00:00" : item.getCurrentTime()))
                .setText(R.id.tvRemainingTime, (TextUtils.isEmpty(item.getRemainingTime()) ? ("- " + item.getStrLength()) : item.getRemainingTime()))
                .setImageResource(R.id.btnStartPlay, item.isPlaying() ? R.drawable.myvoice_icon_pause : R.drawable.myvoice_icon_play)
                .addOnClickListener(R.id.btnShare)
                .addOnClickListener(R.id.btnDel)
                .addOnClickListener(R.id.btnStartPlay)
                .setGone(R.id.llBottom, showPanel);

        View root = helper.getView(R.id.rootView);

        SeekBar seekBar = helper.getView(R.id.seekBar);

        // Progress is stored as a fraction and scaled by 100 here, e.g. 0.25 sets the bar to 25.
        seekBar.setProgress((int) (item.getProgress() * 100.0));
        // Set again on each bind because holders are recycled. The setProgress above can also
        // reach the forwarded listener with fromUser false, so a receiver that should act only on
        // drags must check that flag.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (showPanel) {
            root.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_item_record_selected));
        } else {
            root.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_item_record_normal));
        }

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(final int nowIndex) {
        // An index at or past the end of the list is ignored and the selection stays where it was.
        if (nowIndex >= mData.size()) {
            return;
        }
        int lastIndex = selectedIndex;
        // Selecting the current index again resets nothing, so the row keeps its playback state.
        if (selectedIndex != nowIndex) {
            selectedIndex = nowIndex;
            // Both rows are reset and redrawn, e.g. moving from 0 to 3 sets rows 0 and 3 to not
            // playing, progress 0 and 00:00:00.
            refreshState(lastIndex);
            refreshState(nowIndex);
        }
    }


    /**
     * Overwrites whatever sits at the selected index with the given entity, so callers must pass
     * the selected row's entity.
     */
    public void updateItem(SoundEntity soundEntity) {
        if (selectedIndex < 0 || selectedIndex >= mData.size()) {
            return;
        }
        mData.set(selectedIndex, soundEntity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // selectedIndex is read when the post runs, not when it is queued, so a selection
                // change in between redraws the newly selected row.
                notifyItemChanged(selectedIndex);
            }
        });
    }


    private void refreshState(final int index) {
        if (index < 0 || index >= mData.size()) {
            return;
        }
        try {
            SoundEntity soundEntity = mData.get(index);
            soundEntity.setPlaying(false);
            soundEntity.setProgress(0.0);
            soundEntity.setCurrentTime("00:00:00");
            // Remaining time goes back to the full length shown with a leading minus, matching the
            // default used in convert.
            soundEntity.setRemainingTime("- " + soundEntity.getStrLength());
            mData.set(index, soundEntity);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(index);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress,
                               boolean fromUser);
    }

}
