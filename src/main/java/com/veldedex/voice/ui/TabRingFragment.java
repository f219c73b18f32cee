/*
 * Shows one tab of ringtones fetched through RingUtils for the list kind held in type.
 * Pull-to-refresh replaces the list and load-more appends to it. Tapping a row lets the adapter
 * select it and then calls resetPath, which points the MediaManager at that row's download URL and
 * sends each player callback through uiStateProgress back into the selected row; the pause/play
 * button then toggles playback through startOrStopPlay. The action button downloads the file and
 * records it in the rings table. The first load is posted with a delay so that a tab that becomes
 * hidden can cancel it.
 */
package com.veldedex.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.adesk.adsdk.utils.JLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.CategoryEntity;
import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.player.MediaManager;
import com.veldedex.voice.ui.adapter.RingAdapter;
import com.veldedex.voice.utils.FileUtils;
import com.veldedex.voice.utils.OnRingListener;
import com.veldedex.voice.utils.RingUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 铃声列表
 */
public class TabRingFragment extends Fragment {

    private static final String tag = "TabRingFragment";

    private View mRootView;

    private Activity mActivity;
    private RingAdapter ringAdapter;

    private MediaManager mediaManager;
    private SmartRefreshLayout refreshLayout;
    private Handler handler;
    /**
     * Last playback position reported by the player: resetPath sets it to zero, uiStateProgress
     * updates it, and startOrStopPlay passes it to seekTo to resume.
     */
    private int progress;
    /**
     * List kind sent to RingUtils: 0 is handled in onNewSuccess, 1 in onHotSuccess and 2 in
     * onListSuccess; any other value leaves every callback idle except onFail.
     */
    private int type = 0;
    /**
     * Query parameters kept across calls: loadData sets skip to 0 and limit to 50, and
     * loadMoreData later overwrites only skip, so paging reuses limit 50.
     */
    private Map<String, String> map = new HashMap<>();
    private String url = "";

    /**
     * Kept as a single instance so that removeCallbacks cancels exactly the delayed load that
     * bindView or setUserVisibleHint posted.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = getActivity();
        // Created on the main thread so later posts run there; setUserVisibleHint checks it for
        // null in case it runs before this.
        handler = new Handler();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0 and url stays empty.
        if (getArguments() != null) {
            this.type = getArguments().getInt("type");
            this.url = getArguments().getString("url", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreations instead of being inflated again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_ring_tab, container, false);
        }

        // A reused view may still sit in its old container, and a view that already has a parent
        // cannot be added to another, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // Runs on every view creation, so each time a fresh adapter is built and a new first load
        // is posted, even when the root view was reused.
        bindView();
        return mRootView;
    }

    private void bindView() {

        // Uses the parent's player when there is one; a parent of any other fragment type makes
        // this cast throw.
        RingFragment fragment = (RingFragment) getParentFragment();
        if (fragment != null) {
            mediaManager = fragment.getMediaManager();
        }

        // With no parent player, the tab creates and owns its own.
        if (mediaManager == null) {
            mediaManager = new MediaManager(mActivity);
        }

        RecyclerView recyclerView = mRootView.findViewById(R.id.recyclerView);
        this.refreshLayout = mRootView.findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        ringAdapter = new RingAdapter(new ArrayList<MusicEntity>());
        ringAdapter.bindToRecyclerView(recyclerView);
        //解决刷新闪烁
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });

        ringAdapter.setOnSelectListener(new RingAdapter.OnSelectListener() {
            @Override
            public void onSelected(View view, int position) {
                resetPath(position);
            }
        });

        ringAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // btnAction downloads the row at the tapped position; btnPausePlay toggles the
                // player that resetPath last set up.
                switch (view.getId()) {
                    case R.id.btnAction:
                        MusicEntity musicEntity = ringAdapter.getData().get(position);
                        download(musicEntity);
                        break;
                    case R.id.btnPausePlay:
                        startOrStopPlay();
                        break;
                }
            }
        });

        // The 200 ms delay lets setUserVisibleHint remove this load if the tab is hidden before it
        // fires.
        handler.postDelayed(LOAD_DATA, 200);

    }

    private void download(final MusicEntity musicEntity) {
        // The file goes under voice/rings and is named after the entity id, e.g. id 42 gives
        // 42.aar.
        String path = FileUtils.makeFilePath(mActivity, "voice/rings", musicEntity.getId() + ".aar");
        FileDownloader.getImpl().create(musicEntity.getDurl())
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Toast.makeText(mActivity, "开始下载", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Only a completed download stores the local path and inserts the entity
                        // into the rings table; errors, pauses and retries do nothing.
                        musicEntity.setFilePath(task.getTargetFilePath());
                        DaoUtils.getRingsManager().insertObject(musicEntity);
                        Toast.makeText(mActivity, musicEntity.getName() + "已下载", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    }
                }).start();
    }

    private void loadMoreData() {
        // The offset is the current row count, e.g. 50 shown rows request skip 50; limit is the
        // value loadData left in map.
        map.put("skip", String.valueOf(ringAdapter.getData().size()));
        RingUtils.getRingList(url, type, mActivity, new OnRingListener() {
            @Override
            public void onNewSuccess(List<MusicEntity> list) {
                // Each success callback acts only when it matches this tab's type, so one listener
                // shape serves all three list kinds.
                if (type == 0) {
                    ringAdapter.addData(list);
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onHotSuccess(List<MusicEntity> list) {
                if (type == 1) {
                    ringAdapter.addData(list);
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onListSuccess(List<MusicEntity> list) {
                if (type == 2) {
                    ringAdapter.addData(list);
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onCategorySuccess(List<CategoryEntity> list) {

            }

            @Override
            public void onFail() {
                // Ends the load-more spinner as failed and leaves the existing rows as they are.
                refreshLayout.finishLoadMore(false);
            }
        }, map);
    }

    private void loadData() {
        // Restarts from the first row; replaceData below swaps in the whole list rather than
        // appending to it.
        map.put("skip", "0");
        map.put("limit", "50");
        RingUtils.getRingList(url, type, mActivity, new OnRingListener() {
            @Override
            public void onNewSuccess(List<MusicEntity> list) {
                if (type == 0) {
                    ringAdapter.replaceData(list);
                    refreshLayout.finishRefresh(true);
                }
            }

            @Override
            public void onHotSuccess(List<MusicEntity> list) {
                if (type == 1) {
                    ringAdapter.replaceData(list);
                    refreshLayout.finishRefresh(true);
                }
            }

            @Override
            public void onListSuccess(List<MusicEntity> list) {
                if (type == 2) {
                    ringAdapter.replaceData(list);
                    refreshLayout.finishRefresh(true);
                }
            }

            @Override
            public void onCategorySuccess(List<CategoryEntity> list) {

            }

            @Override
            public void onFail() {
                refreshLayout.finishRefresh(false);
            }
        }, map);
    }

    private void resetPath(int position) {
        // Reset before the new track starts so that an old position does not carry over and the
        // first nonzero progress tick counts as a change.
        progress = 0;
        final MusicEntity musicEntity = ringAdapter.getData().get(position);
        if (musicEntity == null) {
            return;
        }

        // The player is null after onDestroyView, and in that case the row is selected but nothing
        // plays.
        if (mediaManager != null) {
            mediaManager.resetPath(musicEntity.getDurl()).setOnMediaPlayerListener(new MediaManager.OnMediaPlayerListener() {

                @Override
                public void onMediaPlayerProgress(int progress) {
                    // Skips ticks that repeat the stored position, so two equal reports in a row
                    // redraw the row only once.
                    if (TabRingFragment.this.progress != progress) {
                        JLog.i(tag, "onProgress:" + progress);
                        // State 2 makes the adapter show the pause icon and, for the selected row,
                        // the progress bar.
                        uiStateProgress(2, musicEntity, progress);
                    }
                }

                @Override
                public void onMediaPlayerComplete() {
                    JLog.i(tag, "onComplete");
                    // Completion and error return to state 0 at position 0, so the next resume
                    // starts from the beginning.
                    uiStateProgress(0, musicEntity, 0);
                }

                @Override
                public void onMediaPlayerError() {
                    JLog.i(tag, "onError");
                    uiStateProgress(0, musicEntity, 0);
                }

                @Override
                public void onMediaPlayerPause() {
                    JLog.i(tag, "onPause");
                    // Here progress is the fragment field rather than a parameter, so pause and
                    // stop keep the last position for startOrStopPlay.
                    uiStateProgress(0, musicEntity, progress);
                }

                @Override
                public void onMediaPlayerStop() {
                    JLog.i(tag, "onStop");
                    uiStateProgress(0, musicEntity, progress);
                }

                @Override
                public void onMediaPlayerBuffering(int percent) {
                    // State 1 makes the default RingAdapter layout show its loading view in place
                    // of the pause/play button and hide the progress bar.
                    uiStateProgress(1, musicEntity, progress);
                }

                @Override
                public void onMediaPlayerPrepared() {
                    JLog.i(tag, "onPrepare");
                    uiStateProgress(2, musicEntity, progress);
                }
            }).start();
        }

    }

    private void startOrStopPlay() {
        try {
            // Pauses while playing; otherwise passes the saved position to seekTo. Any exception
            // from the player, including one from a null mediaManager, is only printed.
            if (mediaManager.isPlaying()) {
                mediaManager.pause();
            } else {
                mediaManager.seekTo(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uiStateProgress(int state, MusicEntity musicEntity, int progress) {
        // The position goes into both the field and the entity, and the adapter writes this entity
        // into its selected row, so it must be that row's entity.
        this.progress = progress;
        musicEntity.setProgress(progress);
        musicEntity.setPlayState(state);
        ringAdapter.updateItem(musicEntity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding cancels the pending first load. Playback is stopped and the selection
        // cleared on every visibility change, in both directions.
        if (!isVisibleToUser) {
            if (handler != null) {
                handler.removeCallbacks(LOAD_DATA);
            }
        } else if (ringAdapter != null && ringAdapter.getData().isEmpty()) {
            // Visible with an empty list: any pending load is removed first so that only one
            // delayed load stays queued.
            handler.removeCallbacks(LOAD_DATA);
            handler.postDelayed(LOAD_DATA, 200);
        }
        if (mediaManager != null) {
            mediaManager.stop();
        }

        if (ringAdapter != null) {
            ringAdapter.resetSelect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaManager != null) {
            // Stops playback whenever the fragment leaves the foreground; the player is kept and
            // released later in onDestroyView.
            mediaManager.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept root view so that onCreateView can reuse it.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        try {
            // Releases the player and clears the field, so the next bindView takes the parent's
            // player again or creates one; a null player makes release throw, and the catch
            // absorbs that.
            mediaManager.release();
            mediaManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
