/*
 * Binds ringtone rows showing title, size and duration, with a pause/play button and loading view
 * driven by each entity's playState. The selected row also shows its action layout and its play
 * progress. Tapping a row runs setSelectedIndex, which clears the previous row, animates the
 * action layout in and then marks the new row as loading, and afterwards reports the position to
 * the OnSelectListener. Player updates come in through updateItem, which always targets the
 * selected row, and resetSelect clears the selection.
 */
package com.veldedex.voice.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.utils.FileUtils;

import java.util.List;

public class RingAdapter extends BaseQuickAdapter<MusicEntity, BaseViewHolder> {

    /**
     * -1 means no row is selected, so updateItem does nothing until a row is tapped.
     */
    private int selectedIndex = -1;    //选中位置
    private OnSelectListener onSelectListener;
    /**
     * Only the one-argument constructor leaves this true; with a custom layout the loading view is
     * never shown and the button always stays visible.
     */
    private boolean showLoading = true;

    public RingAdapter(int layoutResId, @Nullable List<MusicEntity> data) {
        super(layoutResId, data);
        showLoading = false;
    }

    public RingAdapter(@Nullable List<MusicEntity> data) {
        super(R.layout.item_rings, data);
    }

    public void resetSelect() {
        selectedIndex = -1;
        // Redraws every row, so the action layout and progress are hidden on all of them.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, MusicEntity item) {
        String format = mContext.getString(R.string.format_ring_data);
        // Fills the string resource's format with the readable size and the duration.
        String desc = String.format(format, FileUtils.transfSize(item.getSize()), item.getDuring());
        int playState = item.getPlayState();// 0=nothing,1=loading,2=control
        int res = R.drawable.rings_btn_play;
        if (playState == 2) {
            res = R.drawable.rings_btn_pause;
        }
        // The listener fires on every tap, even on the row that is already selected, so the owner
        // restarts playback while the selection itself stays unchanged.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedIndex(helper);
                if (onSelectListener != null) {
                    onSelectListener.onSelected(v, helper.getAdapterPosition());
                }
            }
        });

        boolean isSelect = selectedIndex == helper.getAdapterPosition();

        // 仅选中且不在加载中的条目显示播放进度
        if (isSelect && playState != 1) {
            helper.setProgress(R.id.playProgress, item.getProgress());
        } else {
            helper.setProgress(R.id.playProgress, 0);
        }

        helper.setText(R.id.tvTitle, (TextUtils.isEmpty(item.getName()) ? "铃声" : item.getName()))
                .setImageResource(R.id.btnPausePlay, res)
                .setGone(R.id.loading, showLoading && playState == 1)
                .setGone(R.id.btnPausePlay, !(showLoading && playState == 1))
                .setText(R.id.tvDesc, desc)
                .setVisible(R.id.setLayout, isSelect)
                .addOnClickListener(R.id.btnAction)
                .addOnClickListener(R.id.btnPausePlay);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * 切换后上动画切换数据
     *
     * @param helper
     */
    private void setSelectedIndex(final BaseViewHolder helper) {

        final int nowIndex = helper.getAdapterPosition();
        if (selectedIndex != nowIndex) {
            // Resets the old row to state 0 with progress 0 and redraws it, skipping -1 and any
            // index past a list that has since shrunk.
            if (selectedIndex != -1 && selectedIndex < mData.size()) {
                MusicEntity musicEntity = this.mData.get(selectedIndex);
                musicEntity.setProgress(0);
                musicEntity.setPlayState(0);
                mData.set(selectedIndex, musicEntity);
                notifyItemChanged(selectedIndex);
            }
            selectedIndex = nowIndex;
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The action layout stays hidden while the slide animation runs and appears
                    // only when it ends.
                    helper.getView(R.id.setLayout).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    helper.getView(R.id.setLayout).setVisibility(View.VISIBLE);
                    MusicEntity musicEntity = mData.get(nowIndex);
                    musicEntity.setProgress(0);
                    // The row is marked as loading only if it is still selected when the animation
                    // ends, e.g. tapping row 2 and then quickly row 5 leaves row 2 at state 0.
                    if (selectedIndex == nowIndex) musicEntity.setPlayState(1);
                    mData.set(nowIndex, musicEntity);
                    notifyItemChanged(nowIndex);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            helper.getView(R.id.setLayout).startAnimation(animation);

        }
    }

    public void updateItem(MusicEntity musicEntity) {
        if (selectedIndex < 0 || selectedIndex >= mData.size()) {
            return;
        }
        // Overwrites the selected slot with the given entity, whichever row that entity came from.
        mData.set(selectedIndex, musicEntity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The redraw is posted to the main looper and reads selectedIndex when it runs, so
                // callbacks from player threads can call this.
                notifyItemChanged(selectedIndex);
            }
        });
    }

    public interface OnSelectListener {
        void onSelected(View view, int position);
    }

}
