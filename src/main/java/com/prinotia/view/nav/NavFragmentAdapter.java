/*
 * Supplies a fixed list of fragments to a ViewPager. FragmentPagerAdapter asks getItem only for
 * positions whose fragment its FragmentManager does not already hold, so the list must keep the
 * same order for the adapter's lifetime.
 */
package com.prinotia.view.nav;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, in list order.
 */
public class NavFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mItems;

    public NavFragmentAdapter(FragmentManager fm, List<Fragment> items) {
        super(fm);
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        return mItems == null ? 0 : mItems.size();
    }
}
