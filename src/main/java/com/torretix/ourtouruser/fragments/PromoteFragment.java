/*
 * Sets up the Promote screen from its layout: the host toolbar shows only the back button and
 * title, drawer menu item 2 is checked, and the drawer is locked closed. The activity's back
 * button is pointed at this fragment, and onClick passes R.id.imgBack clicks to the activity's
 * onBackPressed.
 */
package com.torretix.ourtouruser.fragments;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.activities.HomeActivity;

public class PromoteFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private String TAG = PromoteFragment.class.getSimpleName();

    private void initState() {}

    public static PromoteFragment newInstance() {
        return new PromoteFragment();
    }

    /**
     * Replaces any listener an earlier screen put on the activity's shared back button.
     */
    private void setListeners() {
        ((HomeActivity) getActivity()).backButton.setOnClickListener(this);
    }

    private void init() {
        initState();
        setListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_promote, container, false);
        ((HomeActivity) getActivity()).titleView.setText("Promote");
        ((HomeActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).menuButton.setVisibility(View.GONE);
        // Marks drawer menu item 2 as the current screen.
        HomeActivity.navigationView.getMenu().getItem(2).setChecked(true);
        // lock the drawer closed
        HomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //setting initial state
        init();


        return rootView;
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imgBack:
                ((HomeActivity) getActivity()).onBackPressed();
                break;
        }
    }

}
