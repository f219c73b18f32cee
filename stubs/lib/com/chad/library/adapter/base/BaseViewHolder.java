// Stand-in for BaseViewHolder (com.chad.library): only the members this app calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) { super(view); }

    public <T extends View> T getView(int id) { return (T) itemView.findViewById(id); }

    public BaseViewHolder setText(int id, CharSequence s) { ((TextView) getView(id)).setText(s); return this; }
    public BaseViewHolder setImageResource(int id, int res) { ((ImageView) getView(id)).setImageResource(res); return this; }
    public BaseViewHolder setGone(int id, boolean visible) { return vis(id, visible ? View.VISIBLE : View.GONE); }
    public BaseViewHolder setVisible(int id, boolean visible) { return vis(id, visible ? View.VISIBLE : View.INVISIBLE); }
    public BaseViewHolder setProgress(int id, int p) { ((ProgressBar) getView(id)).setProgress(p); return this; }

    private BaseViewHolder vis(int id, int v) {
        getView(id).setVisibility(v);
        return this;
    }

    public BaseViewHolder addOnClickListener(int id) {
        getView(id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the raw adapter position, while the library first skips NO_POSITION and
                // subtracts the header count.
                if (adapter.childClick != null) adapter.childClick.onItemChildClick(adapter, v, getAdapterPosition());
            }
        });
        return this;
    }
}
