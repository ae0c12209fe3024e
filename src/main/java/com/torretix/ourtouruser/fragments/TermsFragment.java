package com.torretix.ourtouruser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.activities.HomeActivity;

public class TermsFragment extends android.support.v4.b.m implements View.OnClickListener {

    ImageView backButton;
    private String TAG = TermsFragment.class.getSimpleName();
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        ((HomeActivity) j()).titleView.setText("Terms And Conditions");
        ((HomeActivity) j()).backButton.setVisibility(View.VISIBLE);
        ((HomeActivity) j()).editButton.setVisibility(View.GONE);
        ((HomeActivity) j()).menuButton.setVisibility(View.GONE);
        // 1 locks the drawer closed
        HomeActivity.drawerLayout.setDrawerLockMode(1);
        setupViews();
    }

    private void setupViews(){
        bindBackButton();
        setListeners();
    }

    private void bindBackButton() {
        backButton = (ImageView) j().findViewById(R.id.imgBack);
    }
    private void setListeners(){
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgBack:
                ((HomeActivity) j()).onBackPressed();
                break;
        }
    }
}
