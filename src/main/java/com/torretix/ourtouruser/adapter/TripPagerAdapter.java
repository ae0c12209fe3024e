package com.torretix.ourtouruser.adapter;

import android.support.v4.b.m;
import android.support.v4.b.r;
import android.support.v4.b.w;

import com.torretix.ourtouruser.fragments.BaseFragment;
import com.torretix.ourtouruser.fragments.TripHistoryFragment;
import com.torretix.ourtouruser.fragments.TripsFragment;

public class TripPagerAdapter extends w {
    int pageCount;

    public TripPagerAdapter(r fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public m a(int position) {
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
    public int b() {
        return pageCount;
    }
}
