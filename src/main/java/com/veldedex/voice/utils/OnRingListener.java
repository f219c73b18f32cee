/*
 * Callbacks for RingUtils fetches, one per request type plus failure; empty defaults let a
 * listener override only what it needs.
 */
package com.veldedex.voice.utils;

import com.veldedex.voice.bean.CategoryEntity;
import com.veldedex.voice.bean.MusicEntity;

import java.util.List;

public interface OnRingListener {
    default void onNewSuccess(List<MusicEntity> list) {
    }

    default void onHotSuccess(List<MusicEntity> list) {
    }

    default void onListSuccess(List<MusicEntity> list) {
    }

    default void onCategorySuccess(List<CategoryEntity> list) {
    }

    default void onFail() {
    }
}
