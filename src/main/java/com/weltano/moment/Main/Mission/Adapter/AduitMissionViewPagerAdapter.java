/*
 * Pages a caller-owned list of fragments, and getCount follows the list's size.
 * FragmentPagerAdapter keeps fragments it has already created, so appending adds pages, while
 * replacing an existing entry does not change a page already made.
 */
package com.weltano.moment.Main.Mission.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 审核任务翻页：每页一个投稿的 AduitMissionFragment，列表由调用方追加后 notifyDataSetChanged
 */
public class AduitMissionViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public AduitMissionViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
