// Stand-in for BaseQuickAdapter (com.chad.library): only the members this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import java.util.*;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected Context mContext;
    protected List<T> mData;
    private int layout;
    private OnItemClickListener click;
    OnItemChildClickListener childClick;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        layout = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void bindToRecyclerView(RecyclerView v) { v.setAdapter(this); }

    public List<T> getData() { return mData; }

    public void addData(Collection<? extends T> c) {
        mData.addAll(c);
        // The library adds the header count to this position; this stub has no headers and
        // notifies the raw data range.
        notifyItemRangeInserted(mData.size() - c.size(), c.size());
    }

    public void replaceData(Collection<? extends T> c) {
        if (c != mData) {
            mData.clear();
            mData.addAll(c);
        }
        notifyDataSetChanged();
    }

    public void remove(int i) {
        mData.remove(i);
        // The library also notifies the rows after the removed one as changed; this stub notifies
        // only the removal.
        notifyItemRemoved(i);
    }

    public void setOnItemClickListener(OnItemClickListener l) { click = l; }
    public void setOnItemChildClickListener(OnItemChildClickListener l) { childClick = l; }
    /**
     * Counts only the data, unlike the library, which also counts header, footer, empty and
     * load-more views.
     */
    public int getItemCount() { return mData.size(); }
    public void onBindViewHolder(K h, int i) { convert(h, mData.get(i)); }

    public K onCreateViewHolder(ViewGroup parent, int type) {
        mContext = parent.getContext();
        final BaseViewHolder h = new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
        h.adapter = this;
        h.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (click != null) click.onItemClick(BaseQuickAdapter.this, v, h.getAdapterPosition());
            }
        });
        return (K) h;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
