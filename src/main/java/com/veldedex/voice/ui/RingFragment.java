/*
 * Holds the ringtone section. It has a view pager with three child pages, kept in step with a tab
 * bar: two TabRingFragment pages given type 0 and type 1, then a category page. A button opens
 * LocalRingsListActivity. The fragment owns a MediaManager built at attach and exposed through
 * getMediaManager. It pauses that player when hidden or shown, stops it in onStop and releases it
 * when the view is destroyed.
 */
package com.veldedex.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedex.voice.R;
import com.veldedex.voice.player.MediaManager;
import com.veldedex.voice.ui.adapter.FragStateVPAdapter;

import java.util.ArrayList;
import java.util.List;

public class RingFragment extends Fragment {
    private View mRootView;
    private Activity mActivity;
    private List<Fragment> fragmentList=new ArrayList<>();
    /**
     * Created in onAttach and set to null in onDestroyView, so getMediaManager returns null
     * outside that span.
     */
    private MediaManager mediaManager;
    public MediaManager getMediaManager() {
         return mediaManager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mediaManager = new MediaManager(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_ring, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        bindView();
        return mRootView;
    }

    private void bindView() {
        DecoratorViewPager viewPager = mRootView.findViewById(R.id.viewPager);
        viewPager.setNestedParent((ViewGroup) viewPager.getParent());
        TabLayout tabLayout = mRootView.findViewById(R.id.tabLayout);
        TabRingFragment newRingFragment=new TabRingFragment();
        Bundle newBundle=new Bundle();
        // The type argument is the only difference between the first two pages. The order in which
        // pages are added sets their pager positions 0, 1 and 2.
        newBundle.putInt("type",0);
        newRingFragment.setArguments(newBundle);
        fragmentList.add(newRingFragment);
        TabRingFragment hotRingFragment=new TabRingFragment();
        Bundle hotBundle=new Bundle();
        hotBundle.putInt("type",1);
        hotRingFragment.setArguments(hotBundle);
        fragmentList.add(hotRingFragment);
        fragmentList.add(new TabCategoryFragment());
        viewPager.setAdapter(new FragStateVPAdapter(fragmentList,getChildFragmentManager()));
        // Two listeners keep both sides in step: swiping moves the selected tab, and tapping a tab
        // moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        mRootView.findViewById(R.id.btnDownloadList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity,LocalRingsListActivity.class));
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, since hidden is not checked, and pauses only if audio is
        // playing.
        if (mediaManager!=null &&mediaManager.isPlaying())
            mediaManager.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the player whenever the fragment stops, whether or not it is visible.
        if(mediaManager!=null)
        mediaManager.stop();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from release, including the one thrown when the player is already null, is
        // caught and logged.
        try {
            mediaManager.release();
            mediaManager = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
