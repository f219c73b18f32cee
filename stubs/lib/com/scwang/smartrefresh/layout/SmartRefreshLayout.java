// Stand-in for SmartRefreshLayout (com.scwang): pull detection only, no animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.FrameLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.*;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener onRefresh;
    private OnLoadMoreListener onLoadMore;
    private boolean refreshing, loading, armed;
    private float downY;

    public SmartRefreshLayout(Context c) { super(c); }
    public SmartRefreshLayout(Context c, AttributeSet a) { super(c, a); }
    public void setOnRefreshListener(OnRefreshListener l) { onRefresh = l; }
    public void setOnLoadMoreListener(OnLoadMoreListener l) { onLoadMore = l; }
    /**
     * Ignores the success flag, which the library shows as a success or failure header.
     */
    public RefreshLayout finishRefresh(boolean ok) { refreshing = false; return this; }
    public RefreshLayout finishLoadMore(boolean ok) { loading = false; return this; }
    public boolean onInterceptTouchEvent(MotionEvent e) { return drag(e); }
    public boolean onTouchEvent(MotionEvent e) { drag(e); return true; }

    private boolean drag(MotionEvent e) {
        int a = e.getActionMasked();
        float dy = e.getY() - downY;
        View c = getChildAt(0);
        if (a == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            armed = true;
        }
        if (a != MotionEvent.ACTION_MOVE || !armed || Math.abs(dy) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                || c.canScrollVertically(dy > 0 ? -1 : 1)) return false;
        armed = false;
        // Fires once past touch slop; the library waits for release beyond the header height.
        if (dy > 0 && !refreshing && onRefresh != null) {
            refreshing = true;
            onRefresh.onRefresh(this);
        } else if (dy < 0 && !loading && onLoadMore != null) {
            loading = true;
            onLoadMore.onLoadMore(this);
        }
        return true;
    }
}
