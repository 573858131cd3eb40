/*
 * Supplies two pages titled for the table of contents and bookmarks. Every getItem call builds a
 * new RTxtBookTopFragment whatever the position, and pageLabel is only stored. Only positions 0
 * and 1 fall inside the titles array.
 */
package com.telbetor.downloadbook.local;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telbetor.downloadbook.online.rtxtbook.RTxtBookTopFragment;

public class TxtBookPagerAdapter extends FragmentPagerAdapter {

    private String pageLabel;

    private final String[] titles = { "目录", "书签"};

    public TxtBookPagerAdapter(FragmentManager fm, String pageLabel) {
        super(fm);
        this.pageLabel = pageLabel;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return new RTxtBookTopFragment();
    }

}
