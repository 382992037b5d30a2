/*
 * Serves a list of fragments to a ViewPager by position, with the page count equal to the list
 * size. The caller's list is kept, not copied, and FragmentPagerAdapter keeps the fragments it
 * creates in the FragmentManager.
 */
package com.mitavo.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页面各tab的fragment
 */
public class ViewPAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ViewPAdapter(FragmentManager fm, List<Fragment> fragments) {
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
