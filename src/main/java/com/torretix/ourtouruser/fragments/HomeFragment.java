/*
 * Shows the home screen as either an empty-trips panel or a two-tab pager of trip plans and trip
 * history, chosen by the trip count saved in preferences. onCreateView sets up the activity
 * toolbar, checks the first navigation item and unlocks the drawer, then calls init. init binds
 * the views, builds the tabs and sets the listeners in that order, since setupTabs and
 * setListeners use views that bindViews finds. Both schedule links open TripScheduleFragment.
 */
package com.torretix.ourtouruser.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.adapter.TripPagerAdapter;
import com.torretix.ourtouruser.activities.HomeActivity;
import com.torretix.ourtouruser.helpers.PrefKeys;
import com.torretix.ourtouruser.helpers.PrefsHelper;

public class HomeFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    TextView tripScheduleLink, tripScheduleLink2;
    /**
     * Static, so these panels can be reached without a fragment instance; they hold the views of
     * the most recently created HomeFragment.
     */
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

        // The trip count preference must hold an integer string; parseInt throws
        // NumberFormatException for anything else, including null.
        tripCountText = PrefsHelper.getPreference(getContext(), PrefKeys.tripsCountKey);
        tripCount = Integer.parseInt(tripCountText);
        // A count of zero shows the empty panel with its schedule link; any other count, even a
        // negative one, shows the tabbed trips view.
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
        tabLayout.addTab(tabLayout.newTab().setText("TRIP PLANS"));
        tabLayout.addTab(tabLayout.newTab().setText("TRIP HISTORY"));
        // fill gravity
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter's page count comes from the tabs just added, i.e. 2, so tabs and pages line
        // up by position.
        final TripPagerAdapter adapter = new TripPagerAdapter
                (getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Two listeners keep tabs and pager in sync: swipes move the tab indicator, and tab taps
        // move the pager through onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);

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

        ((HomeActivity) getActivity()).titleView.setText("Home");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ((HomeActivity) getActivity()).backButton.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).menuButton.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).titleView.setText("Home");
        ((HomeActivity) getActivity()).editButton.setVisibility(View.VISIBLE);
        // Marks drawer menu item 0 as the current screen.
        HomeActivity.navigationView.getMenu().getItem(0).setChecked(true);
        // unlock the drawer
        HomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        //setting initial state
        init();


        return rootView;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        // Both schedule links open the same screen with no arguments.
        switch (v.getId()) {
            case R.id.txtTripschedule:
                addFragmentFromRight(new TripScheduleFragment(),"TripScheduleFragment",null,getActivity());
                break;
            case R.id.txtTripschedule1:
                addFragmentFromRight(new TripScheduleFragment(),"TripScheduleFragment",null,getActivity());
                break;
        }
    }

}
