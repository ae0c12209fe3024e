package com.torretix.ourtouruser.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.adapters.TripPagerAdapter;
import com.torretix.ourtouruser.activities.HomeActivity;
import com.torretix.ourtouruser.helpers.PrefKeys;
import com.torretix.ourtouruser.helpers.PrefsHelper;

public class HomeFragment extends BaseFragment implements TabLayout.b, View.OnClickListener {

    TextView tripScheduleLink, tripScheduleLink2;
    public static LinearLayout noTripsLayout, myTripsLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View rootView;
    private String TAG = HomeFragment.class.getSimpleName();
    private String tripCountText;
    private int tripCount;

    private void bindViews() {

        tripScheduleLink = (TextView) rootView.findViewById(R.id.txtTripschedule);
        tripScheduleLink2 = (TextView) rootView.findViewById(R.id.txtTripschedule1);
        noTripsLayout = (LinearLayout) rootView.findViewById(R.id.layout_no_trips);
        myTripsLayout = (LinearLayout) rootView.findViewById(R.id.layout_my_trips);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        tripCountText = PrefsHelper.getPreference(i(), PrefKeys.tripsCountKey);
        tripCount = Integer.parseInt(tripCountText);
        if (tripCount == 0){
            noTripsLayout.setVisibility(View.VISIBLE);
            myTripsLayout.setVisibility(View.GONE);
        }else {
            noTripsLayout.setVisibility(View.GONE);
            myTripsLayout.setVisibility(View.VISIBLE);
        }



    }


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private void setupTabs() {
        tabLayout.a(tabLayout.a().a("TRIP PLANS"));
        tabLayout.a(tabLayout.a().a("TRIP HISTORY"));
        // fill gravity
        tabLayout.setTabGravity(0);
        final TripPagerAdapter adapter = new TripPagerAdapter
                (l(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.a(new TabLayout.f(tabLayout));
        tabLayout.a(this);

    }

    private void setListeners() {
        tripScheduleLink.setOnClickListener(this);
        tripScheduleLink2.setOnClickListener(this);
    }

    private void init() {
        //all views and params bind
        bindViews();

        //initial state of screen
       setupTabs();

        setListeners();

        ((HomeActivity) j()).titleView.setText("Home");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ((HomeActivity) j()).backButton.setVisibility(View.GONE);
        ((HomeActivity) j()).menuButton.setVisibility(View.VISIBLE);
        ((HomeActivity) j()).titleView.setText("Home");
        ((HomeActivity) j()).editButton.setVisibility(View.VISIBLE);
        ((HomeActivity) j()).navigationView.getMenu().getItem(0).setChecked(true);
        // unlock the drawer
        ((HomeActivity) j()).drawerLayout.setDrawerLockMode(0);
        //setting initial state
        init();


        return rootView;
    }

    @Override
    public void a(TabLayout.e e) {
        viewPager.setCurrentItem(e.c());
    }

    @Override
    public void b(TabLayout.e e) {

    }

    @Override
    public void c(TabLayout.e e) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtTripschedule:
                addFragmentFromRight(new TripScheduleFragment(),"TripScheduleFragment",null,j());
                break;
            case R.id.txtTripschedule1:
                addFragmentFromRight(new TripScheduleFragment(),"TripScheduleFragment",null,j());
                break;
        }
    }

}
