/*
 * Pager adapter over a fixed fragment list from the caller, with list order as page order. When
 * the state adapter destroys and recreates pages, getItem hands back the same fragment instances
 * from the list.
 */
package com.veldedex.voice.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragStateVPAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public FragStateVPAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
