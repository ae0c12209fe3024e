/*
 * Supplies the pages of a fragment pager, with a TripsFragment at position 0 and a
 * TripHistoryFragment at position 1. The page count is taken from the constructor.
 */
package com.torretix.ourtouruser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torretix.ourtouruser.fragments.BaseFragment;
import com.torretix.ourtouruser.fragments.TripHistoryFragment;
import com.torretix.ourtouruser.fragments.TripsFragment;

public class TripPagerAdapter extends FragmentPagerAdapter {
    /**
     * Set once at construction and reported unchanged by getCount.
     */
    int pageCount;

    public TripPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment customerCurrentFragment = null;
        switch (position) {
            case 0:
                customerCurrentFragment = new TripsFragment();
                break;
            case 1:
                customerCurrentFragment = new TripHistoryFragment();
                break;
        }
        return customerCurrentFragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
