/*
 * Hosts the signed-in user's screens in one container, switching fragments from a navigation
 * drawer and from toolbar images for menu, edit and back. onCreate sets the layout and calls init,
 * which binds views and listeners and opens the home fragment. A drawer selection goes through
 * navigationListener, which unchecks every item, checks the chosen one and calls an open method
 * that ends in replaceFragment. Back presses are routed by the tag of the top back-stack entry,
 * and on the estimated-cost screen may send a remove-trip request whose reply comes back through
 * the SelectionCallback methods. drawerLayout and navigationView are static, so they hold the
 * views bound by the most recent onCreate.
 */
package com.torretix.ourtouruser.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torretix.ourtouruser.R;
import com.torretix.ourtouruser.callbacks.SelectionCallback;
import com.torretix.ourtouruser.fragments.AboutUsFragment;
import com.torretix.ourtouruser.fragments.BaseFragment;
import com.torretix.ourtouruser.fragments.ChangePasswordFragment;
import com.torretix.ourtouruser.fragments.ContactUsFragment;
import com.torretix.ourtouruser.fragments.DisclaimerFragment;
import com.torretix.ourtouruser.fragments.EditProfileFragment;
import com.torretix.ourtouruser.fragments.HomeFragment;
import com.torretix.ourtouruser.fragments.PromoteFragment;
import com.torretix.ourtouruser.fragments.TermsFragment;
import com.torretix.ourtouruser.fragments.TripEditFragment;
import com.torretix.ourtouruser.fragments.TripEstimatedCostFragment;
import com.torretix.ourtouruser.fragments.TripScheduleFragment;
import com.torretix.ourtouruser.helpers.DialogHelper;
import com.torretix.ourtouruser.helpers.PrefKeys;
import com.torretix.ourtouruser.helpers.PrefsHelper;
import com.torretix.ourtouruser.helpers.ValidationHelper;
import com.torretix.ourtouruser.network.ApiConfig;
import com.torretix.ourtouruser.network.ServiceClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays home screen.
 */

public class HomeActivity extends BaseActivity implements View.OnClickListener,
        SelectionCallback {

    private String logTag = HomeActivity.class.getSimpleName();

    public TextView titleView;
    public ImageView menuButton, editButton, backButton;
    public FrameLayout container;
    /**
     * Static, so it is reachable without an activity reference; bindViews overwrites it on every
     * onCreate, so it points at the newest activity's drawer.
     */
    public static DrawerLayout drawerLayout;
    public TextView userNameView;
    public static NavigationView navigationView;


    /**
     * Positive button of the reschedule warning shown when backing out of the estimated-cost
     * screen with estimateCount 0; it asks the server to drop the trip before leaving.
     */
    View.OnClickListener removeTripListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked before building the request; without a connection only an alert is shown and
            // nothing else changes.
            if (ValidationHelper.isNetworkAvailable(HomeActivity.this)) {
                // Prepare request data

                JSONObject parameters = new JSONObject();

                try {
                    parameters.put("action", "remove_trip");
                    // The id is read from a static field of TripEstimatedCostFragment, so it is
                    // whatever that fragment last stored there.
                    parameters.put("trip_id", TripEstimatedCostFragment.tripId);
                    Log.e(logTag, "onClick:::::::::: trip_id " + TripEstimatedCostFragment.tripId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Hidden again in onObjectSelected or onItemSelected; request code 22 passed below
                // is the only one this activity sends, and neither callback checks it.
                showProgress("Please wait...", false);
                // Make network request
                new ServiceClient().sendJsonRequest(HomeActivity.this, ApiConfig.serviceUrl, parameters, HomeActivity.this, 22);

            } else {
                // The remove-trip request is not sent in this branch, so the user stays on the
                // estimated-cost screen.
                DialogHelper.showAlertDialog(HomeActivity.this, getResources().getString(R.string.pls_check_internet), null);
            }
        }
    };

    // No Operation
    View.OnClickListener noOpListener = new View.OnClickListener() {
        // Negative button for both trip warnings on the estimated-cost screen; doing nothing keeps
        // the user on that screen.
        @Override
        public void onClick(View v) {

        }
    };

    // Exit app listener
    View.OnClickListener exitListener = new View.OnClickListener() {
        // finishAffinity closes this activity and the ones below it in the task, so the app leaves
        // rather than returning to LoginActivity.
        @Override
        public void onClick(View v) {
            finishAffinity();
        }
    };

    /**
     * Positive button of the re-edit warning (estimateCount 1): it goes home without any server
     * call, unlike removeTripListener.
     */
    View.OnClickListener homeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);
        }
    };

    // Navigation view listener
    NavigationView.OnNavigationItemSelectedListener navigationListener = new NavigationView.OnNavigationItemSelectedListener() {
        // Tapping an item that is already checked only closes the drawer, so re-selecting the
        // current screen does not stack a second copy of it.
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {

            // Close navigation drawer
            drawerLayout.closeDrawers();

            // Open new fragment based on menu item click
            if (!menuItem.isChecked()) {

                // Uncheck all nav drawer menu items
                uncheckAllMenuItems();

                // Each case checks its own item after uncheckAllMenuItems cleared the rest; the
                // called open method then checks the item again by menu position.
                switch (menuItem.getItemId()) {

                    case R.id.itemHome:
                        // Open Home Fragment
                        menuItem.setChecked(true);
                        openHome(menuItem.getItemId());
                        break;

                    case R.id.itemAboutUs:
                        // Open About Fragment
                        menuItem.setChecked(true);
                        openAboutUs(menuItem.getItemId());
                        break;

                    case R.id.itemPromote:
                        // Open Promote Fragment
                        menuItem.setChecked(true);
                        openPromote(menuItem.getItemId());
                        break;
                    case R.id.itemContactUs:
                        // Open Contact Fragment
                        menuItem.setChecked(true);
                        openContactUs(menuItem.getItemId());
                        break;
                    case R.id.itemTermsConditions:
                        // Open Terms and Condition Fragment
                        menuItem.setChecked(true);
                        openTerms(menuItem.getItemId());
                        break;
                    case R.id.itemChangePassword:
                        // Open Change password Fragment
                        menuItem.setChecked(true);
                        openChangePassword(menuItem.getItemId());
                        break;
                    case R.id.itemDisclaimer:
                        // Open Disclaimer Fragment
                        menuItem.setChecked(true);
                        openDisclaimer(menuItem.getItemId());
                        break;
                    case R.id.itemLogout:
                        // Ask before logging out
                        menuItem.setChecked(true);
                        // The logout item stays checked while the dialog is open;
                        // resetMenuListener moves the check back to Home if the user declines.
                        DialogHelper.showTwoButtonDialog(HomeActivity.this, getString(R.string.are_u_sure_u_want_to_logout), logoutListener, resetMenuListener);
                        break;
                    // Reached only for an item id without a case; the items were already
                    // unchecked, so no item stays highlighted.
                    default:
                        Toast.makeText(getApplicationContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
                }


            }
            // Returning true tells NavigationView the selection was handled, for every item,
            // including the already-checked case.
            return true;
        }
    };

    // Reset Navigation Menu List
    View.OnClickListener resetMenuListener = new View.OnClickListener() {
        // Runs on the negative button of the logout dialog and checks menu position 0, which
        // openHome also treats as Home.
        @Override
        public void onClick(View v) {
            // Highlight home nav menu item
            navigationView.getMenu().getItem(0).setChecked(true);

        }
    };


    // Logout listener
    View.OnClickListener logoutListener = new View.OnClickListener() {
        // Blanks each stored user field, starts LoginActivity, then clears the whole preference
        // file; the later clear removes any other keys under that file name as well.
        @Override
        public void onClick(View v) {

            // Clear all user preferences
            PrefsHelper.setPreference(HomeActivity.this, PrefKeys.tripsCountKey, "");
            PrefsHelper.setPreference(HomeActivity.this, PrefKeys.userIdKey, "");
            PrefsHelper.setPreference(HomeActivity.this, PrefKeys.userNameKey, "");
            PrefsHelper.setPreference(HomeActivity.this, PrefKeys.mobileNumberKey, "");
            PrefsHelper.setPreference(HomeActivity.this, PrefKeys.emailIdKey, "");
            PrefsHelper.setPreference(HomeActivity.this, PrefKeys.areaNameKey, "");
            PrefsHelper.setPreference(HomeActivity.this, PrefKeys.stateKey, "");
            PrefsHelper.setPreference(HomeActivity.this, PrefKeys.stateIdKey,"");
            PrefsHelper.setPreference(HomeActivity.this, PrefKeys.districtKey, "");
            PrefsHelper.setPreference(HomeActivity.this, PrefKeys.passwordKey, "");

            // Open Login Screen
            // Create intent
            Intent loginActivity = new Intent(HomeActivity.this, LoginActivity.class);

            // Start login activity
            startActivityAnimated(loginActivity, true);

            // Opens the file by its name directly rather than through PrefsHelper, so the clear
            // below only affects data if PrefsHelper writes to this same file.
            SharedPreferences prefs = HomeActivity.this.getSharedPreferences("OurTourUser1_Pref", Context.MODE_PRIVATE);

            prefs.edit().clear().apply();

        }
    };

    /**
     * Replaces whatever is in R.id.container with the given fragment; it is static, so it works
     * for any FragmentActivity whose layout has that container, and id is accepted by the
     * signature.
     */
    public static void replaceFragment(final Fragment fragment, final String tag,
                                       final Bundle args, final FragmentActivity act, int id) {

        // Begin fragment transaction
        FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();

        // With null args the fragment keeps any arguments it already had; the drawer screens pass
        // a Bundle holding only a TITLE string.
        if (args != null) {
            fragment.setArguments(args);
        }

        // The same enter and exit animations are set for both the forward and the pop directions.
        transaction
                .setCustomAnimations(R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_right,
                        R.anim.exit_to_left);

        // The tag given here is used both to find the fragment and, below, as the back-stack entry
        // name that onBackPressed compares against.
        transaction.replace(R.id.container, fragment, tag);
        // A null tag skips the back stack, so such a screen is never matched by name in
        // onBackPressed.
        if (tag != null) {
            transaction.addToBackStack(tag);
        }

        // Commit fragment transaction
        transaction.commit();

    }

    // region OPEN FRAGMENTS

    // Open Home Fragment
    private void openHome(int itemId) {
        // Create fragment object
        HomeFragment homeFragment = HomeFragment.newInstance();

        // Create fragment arguments
        Bundle fragmentArguments = new Bundle();

        // Set fragment title
        fragmentArguments.putString("TITLE", "Home");

        // add Fragment
        replaceFragment(homeFragment, "HomeFragment", fragmentArguments, HomeActivity.this, itemId);

        // Highlight home nav menu item
        navigationView.getMenu().getItem(0).setChecked(true);
    }

    // Open About Us Fragment
    private void openAboutUs(int itemId) {
        // Create fragment object
        AboutUsFragment aboutUsFragment = new AboutUsFragment();

        // Create fragment arguments
        Bundle fragmentArguments = new Bundle();

        // Set fragment title
        fragmentArguments.putString("TITLE", "About Us");

        // add Fragment
        replaceFragment(aboutUsFragment, "AboutUsFragment", fragmentArguments, HomeActivity.this, itemId);

        // Highlight about us nav menu item
        navigationView.getMenu().getItem(1).setChecked(true);
    }

    // Open Promote Fragment
    private void openPromote(int itemId) {
        // Create fragment object
        PromoteFragment promoteFragment = PromoteFragment.newInstance();

        // Create fragment arguments
        Bundle fragmentArguments = new Bundle();

        // Set fragment title
        fragmentArguments.putString("TITLE", "Promote");

        // add Fragment
        replaceFragment(promoteFragment, "PromoteFragment", fragmentArguments, HomeActivity.this, itemId);
        // Highlight promote nav menu item
        navigationView.getMenu().getItem(2).setChecked(true);
    }

    // Open Contact Us Fragment
    private void openContactUs(int itemId) {
        // Create fragment object
        ContactUsFragment contactUsFragment = new ContactUsFragment();

        // Create fragment arguments
        Bundle fragmentArguments = new Bundle();

        // Set fragment title
        fragmentArguments.putString("TITLE", "Contact Us");

        // add Fragment
        replaceFragment(contactUsFragment, "ContactUsFragment", fragmentArguments, HomeActivity.this, itemId);

        // Highlight contact us nav menu item
        navigationView.getMenu().getItem(3).setChecked(true);
    }

    // Open Terms and Condition Fragment
    private void openTerms(int itemId) {
        // Create fragment object
        TermsFragment termsFragment = new TermsFragment();

        // Create fragment arguments
        Bundle fragmentArguments = new Bundle();

        // Set fragment title
        fragmentArguments.putString("TITLE", "Terms and Conditions");

        // add Fragment
        replaceFragment(termsFragment, "TermsFragment", fragmentArguments, HomeActivity.this, itemId);

        // Highlight terms nav menu item
        navigationView.getMenu().getItem(4).setChecked(true);
    }

    // Open Change Password Fragment
    private void openChangePassword(int itemId) {
        // Create fragment object
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();

        // Create fragment arguments
        Bundle fragmentArguments = new Bundle();

        // Set fragment title
        fragmentArguments.putString("TITLE", "Change Password");

        // add Fragment
        replaceFragment(changePasswordFragment, "ChangePasswordFragment", fragmentArguments, HomeActivity.this, itemId);

        // Highlight change password nav menu item
        navigationView.getMenu().getItem(5).setChecked(true);
    }

    // Open Disclaimer Fragment
    private void openDisclaimer(int itemId) {
        // Create fragment object
        DisclaimerFragment disclaimerFragment = new DisclaimerFragment();

        // Create fragment arguments
        Bundle fragmentArguments = new Bundle();

        // Set fragment title
        fragmentArguments.putString("TITLE", "Disclaimer");

        // add Fragment
        replaceFragment(disclaimerFragment, "DisclaimerFragment", fragmentArguments, HomeActivity.this, itemId);


        // Highlight disclaimer nav menu item
        navigationView.getMenu().getItem(6).setChecked(true);
    }


    // endregion


    private void init() {

        // Bind views
        bindViews();

        // Bind click listeners
        bindClickListeners();

        // Setup navigation
        setupNavigation();

        // Optional
        setupOptional();

        // Initialize the menu
        openHome(0);

    }

    private void setupOptional() {

    }

    /**
     * Must run before bindClickListeners and setupNavigation, which use the views assigned here.
     */
    private void bindViews() {


        titleView = (TextView) findViewById(R.id.txtTitle);
        menuButton = (ImageView) findViewById(R.id.imgMenu);
        backButton = (ImageView) findViewById(R.id.imgBack);
        editButton = (ImageView) findViewById(R.id.imgEdit);
        container = (FrameLayout) findViewById(R.id.container);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        // Index 0 is the first drawer header; the user name and edit image are looked up inside it
        // rather than in the activity layout.
        View headerView = navigationView.getHeaderView(0);
        // This overwrites the toolbar edit image found just above, so editButton refers to the
        // header's image when bindClickListeners runs.
        editButton = (ImageView) headerView.findViewById(R.id.imgEdit);
        userNameView = (TextView) headerView.findViewById(R.id.txtUserName);
        // Filled once here and again on every drawer open and close, so a name changed elsewhere
        // appears the next time the drawer moves.
        userNameView.setText(PrefsHelper.getPreference(this, PrefKeys.userNameKey));

        // Refresh the user name when the drawer opens or closes
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                // Display user name on a nagivation drawer
                userNameView.setText(PrefsHelper.getPreference(HomeActivity.this, PrefKeys.userNameKey));
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                // Display user name in a navigation drawer
                userNameView.setText(PrefsHelper.getPreference(HomeActivity.this, PrefKeys.userNameKey));
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * All three images share this activity's onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        menuButton.setOnClickListener(HomeActivity.this);
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Until this runs, drawer taps only change the checked item and open no fragment.
     */
    private void setupNavigation() {

        // Add navigation listener
        navigationView.setNavigationItemSelectedListener(navigationListener);

    }

    /**
     * Called when the remove-trip request fails; it hides the progress shown before the request
     * and shows a generic toast, leaving the current screen in place.
     */
    @Override
    public void onObjectSelected(VolleyError error, int reqCode) {

        hideProgress();
        Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * Any successful reply goes home; the body and request code are not read, so a server-side
     * refusal is treated the same as success.
     */
    @Override
    public void onItemSelected(String response, int reqCode) {

        hideProgress();
        BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

    }

    /**
     * Iterates every position of the drawer menu; the open methods rely on this so that only one
     * item remains checked.
     */
    public void uncheckAllMenuItems() {

        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    // onBackPressed
    @Override
    public void onBackPressed() {

        // An open drawer is closed first and nothing else happens, so one back press never both
        // closes the drawer and changes screens.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

            // Exit from app when on root fragment
            String currentFragment = getSupportFragmentManager().getBackStackEntryAt((getSupportFragmentManager().getBackStackEntryCount() - 1)).getName();

            // The entry name is the tag given when the fragment was added. Example: after
            // openAboutUs the top name is AboutUsFragment, so the next branch adds a new home
            // fragment; the back stack is not popped here because super.onBackPressed is never
            // called. With an empty back stack this method does nothing.
            if (currentFragment.equals("HomeFragment")) {
                // Highlight home item
                navigationView.getMenu().getItem(0).setChecked(true);

                // Show exit dialog
                DialogHelper.showTwoButtonDialog(HomeActivity.this,
                        getString(R.string.are_u_sure_u_want_to_exit),
                        exitListener,
                        null);
            } else if (currentFragment.equals("AboutUsFragment")) {
                // Highlight home item when from about us screen
                navigationView.getMenu().getItem(0).setChecked(true);
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            } else if (currentFragment.equals("PromoteFragment")) {
                // Highlight home item when from promote screen
                navigationView.getMenu().getItem(0).setChecked(true);
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            } else if (currentFragment.equals("ContactUsFragment")) {
                // Highlight home item when from contact us screen
                navigationView.getMenu().getItem(0).setChecked(true);
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            } else if (currentFragment.equals("TermsFragment")) {
                // Highlight home item when from terms and condition screen
                navigationView.getMenu().getItem(0).setChecked(true);
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            } else if (currentFragment.equals("ChangePasswordFragment")) {
                // Highlight home item when from change password screen
                navigationView.getMenu().getItem(0).setChecked(true);
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            } else if (currentFragment.equals("DisclaimerFragment")) {
                // Highlight home item when from disclaimer screen
                navigationView.getMenu().getItem(0).setChecked(true);
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            } else if (currentFragment.equals("EditProfileFragment")) {
                // Highlight home item when from edit screen
                navigationView.getMenu().getItem(0).setChecked(true);
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            } else if (currentFragment.equals("TripScheduleFragment")) {
                // Highlight home item when from trip schedule screen
                navigationView.getMenu().getItem(0).setChecked(true);
                // The location client held statically by the schedule fragment is released before
                // leaving so it does not stay managed by this activity.
                TripScheduleFragment.googleApiClient.stopAutoManage(this);
                TripScheduleFragment.googleApiClient.disconnect();
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            } else if (currentFragment.equals("TripEditFragment")) {
                // Highlight home item when from trip edit screen
                navigationView.getMenu().getItem(0).setChecked(true);
                // Same release as for the schedule screen, applied to the edit screen's static
                // client.
                TripEditFragment.googleApiClient.stopAutoManage(this);
                TripEditFragment.googleApiClient.disconnect();
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            } else if (currentFragment.equals("TripBillingFragment")) {
                // Highlight home item when from trip billing screen
                navigationView.getMenu().getItem(0).setChecked(true);
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            } else if (currentFragment.equals("TripEstimatedCostFragment")) {
                // Highlight home item when from estimated cost screen
                navigationView.getMenu().getItem(0).setChecked(true);
                // estimateCount 0 warns that leaving reschedules the trip and removes it on the
                // server; 1 warns about re-editing and only goes home; any other value shows no
                // dialog and the back press does nothing.
                if (TripScheduleFragment.estimateCount == 0) {
                    // Ask before leaving the scheduled trip

                    DialogHelper.showTwoButtonDialog(HomeActivity.this,
                            getString(R.string.reschedule_trip_warning),
                            removeTripListener,
                            noOpListener);

                } else if (TripScheduleFragment.estimateCount == 1) {
                    DialogHelper.showTwoButtonDialog(HomeActivity.this,
                            getString(R.string.reedit_trip_warning),
                            homeListener,
                            noOpListener);
                }

            } else if (currentFragment.equals("StartTripFragment")) {
                // Highlight home item when from start trip screen
                navigationView.getMenu().getItem(0).setChecked(true);
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            } else if (currentFragment.equals("EndTripFragment")) {
                // Highlight home item when from end trip screen
                navigationView.getMenu().getItem(0).setChecked(true);
                BaseFragment.addFragmentFromLeft(new HomeFragment(), "HomeFragment", null, HomeActivity.this);

            }
        }


    }

    // OnClick listeners
    @Override
    public void onClick(View v) {
        // Shared handler for the views registered in bindClickListeners; an unknown id falls
        // through the switch with no effect.
        switch (v.getId()) {

            // The name is refreshed both before and after toggling, so it shows current data
            // whichever state the drawer ends in.
            case R.id.imgMenu:
                userNameView.setText(PrefsHelper.getPreference(HomeActivity.this, PrefKeys.userNameKey));
                // Open or close navigation drawer
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    userNameView.setText(PrefsHelper.getPreference(HomeActivity.this, PrefKeys.userNameKey));
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                    userNameView.setText(PrefsHelper.getPreference(HomeActivity.this, PrefKeys.userNameKey));
                }
                break;

            // EditProfileFragment is added with its tag, so a later back press finds it by name
            // and returns home.
            case R.id.imgEdit:
                // Close Navigation Drawer
                drawerLayout.closeDrawer(Gravity.START);
                // add EditProfile Fragment
                replaceFragment(new EditProfileFragment(), "EditProfileFragment", null, HomeActivity.this, 0);
                break;

            // The toolbar back image behaves exactly like the system back key, drawer checks
            // included.
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Layout must be set before init, because bindViews looks every view up in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.activity_main);

        // Initialize
        init();
    }
}
