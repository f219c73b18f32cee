/*
 * Shows the ring categories as a list that starts empty and is filled when RingUtils reports them.
 * A tap opens CategoryRingActivity with the tapped category's name and url. The inflated
 * activity_list layout is cast straight to a RecyclerView, so its root must be one.
 */
package com.veldedex.voice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.CategoryEntity;
import com.veldedex.voice.utils.OnRingListener;
import com.veldedex.voice.utils.RingUtils;

import java.util.HashMap;
import java.util.List;

public class TabCategoryFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.activity_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Null data starts the adapter with an empty list until replaceData fills it.
        final BaseQuickAdapter<CategoryEntity, BaseViewHolder> adapter = new BaseQuickAdapter<CategoryEntity, BaseViewHolder>(R.layout.item_category, null) {
            @Override
            protected void convert(BaseViewHolder helper, CategoryEntity item) {
                helper.setText(R.id.tvName, item.getName());
            }
        };
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Reads from the adapter's current data, so positions match what is shown after
                // replaceData.
                CategoryEntity category = adapter.getData().get(position);
                startActivity(new Intent(getActivity(), CategoryRingActivity.class)
                    .putExtra("name", category.getName()).putExtra("url", category.getUrl()));
            }
        });
        // Passes an empty url, type 3 and an empty parameter map, and overrides only the category
        // callback. Each result replaces the whole list.
        RingUtils.getRingList("", 3, getActivity(), new OnRingListener() {
            @Override
            public void onCategorySuccess(List<CategoryEntity> list) {
                adapter.replaceData(list);
            }
        }, new HashMap<String, String>());
        return recyclerView;
    }
}
