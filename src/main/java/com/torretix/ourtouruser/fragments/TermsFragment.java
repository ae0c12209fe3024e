/*
 * Shows the static terms-and-conditions screen inside HomeActivity. Once the host activity exists,
 * it sets the shared toolbar title, shows the activity's back image, hides the edit and menu
 * buttons and locks the navigation drawer closed. It then sends clicks on that back image to the
 * activity's own back handling.
 */
package com.torretix.ourtouruser.fragments;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.activities.HomeActivity;

public class TermsFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    ImageView backButton;
    private String TAG = TermsFragment.class.getSimpleName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Setup runs here rather than in onCreateView because the toolbar views and the back image
        // belong to the activity's layout, which must already be in place.
        super.onActivityCreated(savedInstanceState);
        ((HomeActivity) getActivity()).titleView.setText("Terms And Conditions");
        ((HomeActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).editButton.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).menuButton.setVisibility(View.GONE);
        // lock the drawer closed
        HomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setupViews();
    }

    private void setupViews(){
        bindBackButton();
        setListeners();
    }

    private void bindBackButton() {
        // The lookup goes through getActivity() because imgBack is part of HomeActivity's layout,
        // not this fragment's inflated view.
        backButton = (ImageView) getActivity().findViewById(R.id.imgBack);
    }
    private void setListeners(){
        // This listener replaces whatever listener another screen set earlier on the same shared
        // back image.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back image is handled; clicks from any other view id do nothing.
        switch (view.getId()){
            case R.id.imgBack:
                ((HomeActivity) getActivity()).onBackPressed();
                break;
        }
    }
}
