/*
 * Shows a list of locations in a vertical RecyclerView and answers the adapter's callbacks:
 * opening a location's detail screen, asking for location permission, sending the user to this
 * app's system settings page, and saving or removing favorites. Locations pushed through
 * updateLocations before the view exists are cached and applied in onCreateView. The static
 * sSelectedLocation is shared by all instances; it is set when a location is opened or when login
 * is offered, and read when the detail screen returns so only that row is refreshed. Request codes
 * 3367, 2222 and 4763 tie each launched screen to its result.
 */
package com.evretro.mobile.presentation.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.activity.LocationDetailActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.adapter.LocationsRecyclerAdapter;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import java.util.List;

public class LocationListFragment extends EvretroFragment implements LocationsRecyclerAdapter.LocationRecyclerCallback {

    public static final String FRAGMENT_TAG = "LocationListFragment";

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mVerticalLayoutManager;

    private LocationsRecyclerAdapter mLocationsRecyclerAdapter;

    /**
     * Decides whether favorites can be changed and supplies the logged-in user handed to the
     * adapter.
     */
    private CustomerCore mCustomerCore;
    private PreferenceCore mPreferenceCore;
    private boolean mShowNoOrdering;

    /**
     * Static, so one value is shared by every instance; it keeps the last location opened, or the
     * one whose favorite toggle prompted login, and is never cleared here.
     */
    public static EvretroLocation sSelectedLocation;
    /**
     * Holds locations given before the adapter exists; onCreateView applies them together with
     * mShowNoOrdering.
     */
    private List<EvretroLocation> mEvretroLocations;
    public static LocationListFragment newInstance() {
        LocationListFragment locationListFragment = new LocationListFragment();
        locationListFragment.setArguments(new Bundle());
        return locationListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustomerCore = CoreConfig.customerCoreInstance();
        mPreferenceCore = CoreConfig.buildPreferenceCore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_location_list, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.location_list_locations_recycler_view);
        mVerticalLayoutManager = new LinearLayoutManager(getActivity());
        mVerticalLayoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(mVerticalLayoutManager);
        // The adapter receives a user only when someone is logged in, and null otherwise.
        User currentUser = mCustomerCore.isUserLoggedIn() ? mCustomerCore.retrieveCurrentUser() : null;
        mLocationsRecyclerAdapter = new LocationsRecyclerAdapter(currentUser, this);

        if(mEvretroLocations != null) {
            mLocationsRecyclerAdapter.setLocations(mEvretroLocations,mShowNoOrdering);
        }

        mRecyclerView.setAdapter(mLocationsRecyclerAdapter);
        return rootView;
    }

    @Override
    public void onLocationSelected(EvretroLocation location) {
        // Stored before launching so onActivityResult can refresh just this row when the detail
        // screen returns.
        sSelectedLocation = location;
        Intent intent = new Intent(getActivity(), LocationDetailActivity.class);
        intent.putExtra("location", location);

        // Launched through the activity, so request code 3367 goes to the activity's
        // onActivityResult; this fragment sees it only if the activity forwards it.
        if (getActivity() != null) {
            // request code for the location detail screen
            getActivity().startActivityForResult(intent, 3367);
    	}
    }
    
    @Override
    public void requestLocationPermission() {
    	// The permission result for request code 2 goes to the activity's
    	// onRequestPermissionsResult, not to this fragment.
    	if(getActivity()!= null){
    		 ActivityCompat.requestPermissions(getActivity(),
		                EvretroActivity.LOCATION_PERMISSION_REQUEST_TYPES,
		                2);
    	}
    }
    
    @Override
    public String getLabelForSystemPromptDenied(){
    	// requireActivity throws IllegalStateException when the fragment is not attached.
    	return requireActivity().getResources().getString(R.string.fake_location_permission_goto_settings_label);
    }
    
    @Override
    public void goToSettings() {
        // Opens this app's details page in system settings; it is started from the fragment, so
        // the fragment's own onActivityResult receives request code 2222.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
        intent.setData(uri);
        // request code for returning from the app settings screen
        startActivityForResult(intent, 2222);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Redraws only the row of the last selected location rather than the whole list.
        if (requestCode == 3367) {
            if (sSelectedLocation != null) {
                mLocationsRecyclerAdapter.notifyItemChanged(sSelectedLocation);
            }
        } else if (requestCode == 2222) {
            // For the settings return the resultCode is ignored and the permission is checked
            // directly. If fine location is now granted and a target fragment is set, that
            // fragment receives request code 3333 with RESULT_OK and an empty intent.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                if (getTargetFragment() != null) {
                    // tell the target fragment that the location permission changed
                    getTargetFragment().onActivityResult(LocationFragment.LOCATION_FRAGMENT_REQUEST_CODE, Activity.RESULT_OK, new Intent());
                }
            }
        }
    }

    @Override
    public boolean onFavoriteLocationSelected(final EvretroLocation location, boolean isFavorite) {
        // Returns true once a save or delete request is sent, before it completes, and false when
        // nobody is logged in. The location's favorite flag changes only in the success callback;
        // on failure the flag keeps its old value, its row is redrawn and the user is told.
        if (mCustomerCore.isUserLoggedIn()) {
            if (isFavorite) {
                mPreferenceCore.saveFavoriteLocation(location, new CoreBaseResponselessListener() {
                    @Override
                    public void onCompletionSuccess() {
                        location.setIsFavorite(true);
                        // A survey engagement is recorded only for successful saves, not for
                        // removals.
                        SurveyManager.engage(getActivity(),SurveyManager.LOCATION_FAVORITED);
                    }

                    @Override
                    public void onCompletionFailure(String message) {
                        onFavoriteChangeFailed(location, message);
                    }
                });
            } else {
                mPreferenceCore.deleteFavoriteLocation(location, new CoreBaseResponselessListener() {
                    @Override
                    public void onCompletionSuccess() {
                        location.setIsFavorite(false);
                    }

                    @Override
                    public void onCompletionFailure(String message) {
                        onFavoriteChangeFailed(location, message);
                    }
                });
            }
            return true;
        } else {
            // Without a login an alert offers to log in; the message resource depends on the
            // region check.
            new EvretroAlertBuilder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(LocaleUtil.isUSRegion() ? R.string.alert_location_favorite_error
							: R.string.alert_location_favourite_error)
                    .setPositiveButton(R.string.login_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Remembered so the location is still known after the login flow
                            // returns. The onboarding class is chosen by a remote config flag and
                            // launched through the activity with request code 4763.
                            sSelectedLocation = location;
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), 
                            		OnboardingFlowChooser.getOnboardingClassByFlag(
                            				RemoteConfigValues.getShouldUseNewOnboardingFlow()));
                            if (getActivity() != null) {
                                // request code for the login flow started from here
                                getActivity().startActivityForResult(intent, 4763);
                            }

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
            return false;
        }
    }

    /**
     * Always caches the list and flag so a later onCreateView can use them. When the adapter
     * already exists, it also replaces the adapter's data, redraws every row and scrolls back to
     * the first one.
     */
    public void updateLocations(List<EvretroLocation> mLocationList,boolean showNoOrdering) {
        this.mEvretroLocations = mLocationList;
        this.mShowNoOrdering = showNoOrdering;
        if (mLocationsRecyclerAdapter != null) {
            mLocationsRecyclerAdapter.setLocations(mLocationList,showNoOrdering);
            mLocationsRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void onFavoriteChangeFailed(EvretroLocation location, String message) {
        if (mLocationsRecyclerAdapter != null) {
            mLocationsRecyclerAdapter.notifyItemChanged(location);
        }
        if (getActivity() != null) {
            String text = (message != null && !message.isEmpty()) ? message : getString(R.string.error);
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }
}
