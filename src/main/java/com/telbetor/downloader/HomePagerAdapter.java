/*
 * Serves pages from the fragment list given at construction, by position; the count is the list's
 * size, so pages follow the list's order.
 */
package com.telbetor.downloader;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The home screen's three tab pages.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list itself, not a copy.
     */
    private final List<Fragment> fragments;

    public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
