package com.torretix.ourtouruser.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.activities.HomeActivity;

/**
 * Static "Disclaimer" screen shown inside HomeActivity; its only control is the header back
 * button.
 */
public class DisclaimerFragment extends Fragment implements View.OnClickListener {

    private String tag = DisclaimerFragment.class.getSimpleName();
    private View view;

    ImageView backButton;

    /**
     * Fragment to set all listeners for the view
     */

    private void setListeners() {

        // setOnClickListener replaces any earlier listener, so calling this twice still leaves one
        // handler.
        backButton.setOnClickListener(this);
    }

    /**
     * Fragment used to initialize the views
     */

    private void initialize() {

        findViews();
        setListeners();
    }
    /**
     * Fragment used to find view by id
     */

    private void findViews() {

        // The back button is part of the activity header, not fragment_disclaimer, so it is looked
        // up through the activity.
        backButton = (ImageView) getActivity().findViewById(R.id.imgBack);
    }

    /**
     * Fragment in used to initialize the view
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_disclaimer, container, false);

        ((HomeActivity) getActivity()).titleView.setText("Disclaimer");
        ((HomeActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).editButton.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).menuButton.setVisibility(View.GONE);
        // Drawer stays locked closed while the header shows back instead of menu.
        HomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        initialize();

        return view;
    }

    /**
     * Fragment to find the views and set the listeners again
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Second run after onCreateView; it rebinds the same button and listener.
        initialize();
    }

    /**
     * Fragment to called on click view
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                ((HomeActivity) getActivity()).onBackPressed();
                break;
            default:
                break;
        }
    }
}
