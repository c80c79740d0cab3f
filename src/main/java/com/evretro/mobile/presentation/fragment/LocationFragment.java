/*
 * Runs a store-locator screen that finds locations by device position or typed address, optionally
 * narrowed by amenity filters, and shows them in a list or map child fragment. All query state
 * lives in one shared query wrapper holding position, address and filter flags. The search box,
 * filter dialog, cancel-filter button and ambiguous-address picker each write to it and then call
 * loadLocations. Its success path keeps only locations in the current region and passes them to
 * updateLocations. That method merges favorite status and has loadContentFragment place or refresh
 * the list or map child. Without location permission, a pre-prompt dialog may run first; its
 * answer is stored and then the system prompt is requested.
 */
package com.evretro.mobile.presentation.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsAble;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.LocationSearchEvent;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.location.LocationCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.requests.location.LocationQueryWrapper;
import com.evretro.mobile.persistence.repository.util.SearchHistorySharedPrefsUtil;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.adapter.LocationFilterListAdapter;
import com.evretro.mobile.presentation.model.LocationAmenity;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.LocationListParser;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import com.evretro.mobile.proximity.util.LocationUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds a container into which either the list or the map child is placed; curView picks which
 * one, and both children are given mEvretroLocations.
 */
public class LocationFragment extends EvretroFragment implements AnalyticsAble {
  /**
   * Target request code given to the list child; a result carrying it pops the list and reloads
   * from scratch in onActivityResult.
   */
  public static final int LOCATION_FRAGMENT_REQUEST_CODE = 3333;
  /**
   * Request code sent with the system permission request in requestPermission.
   */
  public static final int LOCATION_PERMISSION_LOCATION_FRAGMENT_CODE = 2;
  /**
   * Target request code for the pre-prompt dialog; its result codes 5001 and 5002 are handled in
   * onActivityResult.
   */
  public static final int FAKE_PROMPT_REQUEST_CODE = 4001;
  public static final String FRAGMENT_TAG = "LocationFragment";

  /**
   * Value of curView for the map; 0 means the list.
   */
  private static final int VIEW_MAP = 1;
  /**
   * Stored permission-status values; onActivityResult writes the last two, and
   * handlePermissionDenial compares the stored status against the first and against bare literals.
   */
  private static final int NO_FAKE_PROMPT_SHOWN = 0;
  private static final int FAKE_PROMPT_ALLOWED = 1;
  private static final int FAKE_PROMPT_DENIED = 2;

  /**
   * 0 shows the list and VIEW_MAP the map; the toggle button flips it, and the favorite-save
   * result only acts while it is 0.
   */
  private int curView = 0;
  /**
   * Read from the arguments in onCreate; when true, the mobile-order filter starts selected, the
   * filter bar starts visible and the cancel button is recomputed on every filter change.
   */
  private Boolean mIsMobileOrderingOnly = false;

  private LocationCore mLocationCore;
  private CustomerCore mCustomerCore;
  private SearchHistorySharedPrefsUtil mSearchHistory;
  private PreferenceCore mPreferenceCore;
  private LocationMapFragment mLocationMapFragment;
  private LocationListFragment mLocationListFragment;
  private LocationListParser mLocationListParser;
  private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

  private RelativeLayout mFiltersOnLayout;
  private ImageView mCancelFilterButton;
  private AutoCompleteTextView mSearchInputTextView;
  private ArrayAdapter<String> mAutoCompleteAdapter;
  private ToggleButton mListMapToggleButton;

  /**
   * Last region-filtered result, replaced only in updateLocations; whether it is empty decides if
   * permission callbacks fetch anew or just refresh.
   */
  private List<EvretroLocation> mEvretroLocations = new ArrayList<EvretroLocation>();
  private AnalyticsCore mAnalyticsCore;

  /**
   * Shared query state read by every load and written by the search box, filter dialog, ambiguous
   * picker and permission-grant path.
   */
  private LocationQueryWrapper mLocationQueryWrapper = new LocationQueryWrapper();
  private AlertDialog mBfInterstitialDialog;

  /**
   * One flag per amenity in enum declaration order, so index i matches
   * LocationAmenity.values()[i]; initializeAmenityFilters reallocates it, so a reset gives a fresh
   * array.
   */
  private boolean[] mSelectedFilters;

  /**
   * True only between the automatic retry without the mobile-order filter and that retry's
   * response; it is handed to the list child and cleared after that response.
   */
  private boolean mShowNoOrdering;


  /**
   * Stores the flag as a serializable argument under the key that onCreate reads back.
   */
  public static LocationFragment newInstance(Boolean mobileOrderingOnlyParam) {
    final LocationFragment fragment = new LocationFragment();
    final Bundle args = new Bundle();
    args.putSerializable("isMobileOrderingOnly", mobileOrderingOnlyParam);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The cores and search history must exist before configureAutoComplete builds its adapter, and
    // the filter array must exist before the options menu copies it; the view is not inflated yet,
    // so initView attaches the adapter later.
    super.onCreate(savedInstanceState);

    final Bundle arguments = getArguments();
    if (arguments != null) {
      if (arguments.containsKey("isMobileOrderingOnly")) {
        mIsMobileOrderingOnly = (Boolean) arguments.getSerializable("isMobileOrderingOnly");
      }
    }

    mLocationCore = CoreConfig.buildLocationCore();
    mPreferenceCore = CoreConfig.buildPreferenceCore();
    mAnalyticsCore = CoreConfig.buildAnalyticsCore();
    mSearchHistory = new SearchHistorySharedPrefsUtil();
    mCustomerCore = CoreConfig.customerCoreInstance();

    addDisposable(mSearchHistory);

    setHasOptionsMenu(true);

    initializeAmenityFilters();
    configureAutoComplete();

    configureToolbar(getString(R.string.menu_find_title), R.drawable.ic_cross_with_bubble);
  }


  /**
   * In mobile-ordering-only mode the filter bar starts visible because mobile order is
   * preselected, while its cancel button stays hidden since only that default filter is on.
   */
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_location, container, false);
    mSearchInputTextView = (AutoCompleteTextView) view.findViewById(R.id.location_search_input_text_view);
    mFiltersOnLayout = (RelativeLayout) view.findViewById(R.id.filter_toolbar_layout);
    mCancelFilterButton = (ImageView) view.findViewById(R.id.cancel_filter_button);
    if (mIsMobileOrderingOnly) {
      mFiltersOnLayout.setVisibility(View.VISIBLE);
      mCancelFilterButton.setVisibility(View.GONE);
    } else {
      mFiltersOnLayout.setVisibility(View.GONE);
    }
    mCancelFilterButton.setOnClickListener(cancelFiltersClick);
    mSearchInputTextView.setOnEditorActionListener(onSearchAction);
    mListMapToggleButton = (ToggleButton) view.findViewById(R.id.location_view_toggle_button);
    mListMapToggleButton.setOnCheckedChangeListener(viewToggleCheckChange);
    initView();
    return view;
  }

  @Override
  public void onResume() {
    // Focus is requested in a posted runnable so it runs after the pending layout pass instead of
    // during resume.
    super.onResume();
    if (mListMapToggleButton != null) {
      mListMapToggleButton.post(() -> mListMapToggleButton.requestFocus());
    }
  }

  @Override
  public String getFragmentTag() {
    return FRAGMENT_TAG;
  }

  @Override
  public String getFragmentTabButton() {
    return "Locations Tab Button";
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // With permission already granted the search starts at once; otherwise handlePermissionDenial
    // chooses what to do. An empty location list also clears any leftover search text.
    super.onViewCreated(view, savedInstanceState);

    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      updateLocationOnPermissionGrant();
    } else {
      handlePermissionDenial();
    }
    if (mEvretroLocations == null || mEvretroLocations.isEmpty()) {
      if (mSearchInputTextView != null) {
        mSearchInputTextView.setText("");
      }
    }
  }

  /**
   * With no pre-prompt shown yet, shows the non-cancelable dialog targeted at this fragment so its
   * answer arrives in onActivityResult; status 2 asks the system directly; status 4 continues
   * without location; any other status does nothing.
   */
  private void handlePermissionDenial() {
    int status = LocationUtil.getLocationPermissionStatus();
    switch (status) {
      case NO_FAKE_PROMPT_SHOWN: {
        final FakeLocationPermissionDialogFragment dialog = FakeLocationPermissionDialogFragment.getInstance();
        dialog.setCancelable(false);
        dialog.setTargetFragment(LocationFragment.this, FAKE_PROMPT_REQUEST_CODE);
        // The dialog is only shown while attached to an activity.
        if (getActivity() != null) {
          dialog.show(getActivity().getSupportFragmentManager(), FakeLocationPermissionDialogFragment.FAKE_LOCATION_DIALOG_TAG);
        }
        break;
      }
      case 2: {
        requestPermission();
        break;
      }
      case 4: {
        updateLocationOnPermissionDeny();
        break;
      }
    }
  }


  /**
   * An empty list is passed through itself, which reloads the child fragment with no locations; a
   * non-empty or null list goes through as null, which only refreshes favorite flags and redraws
   * nothing.
   */
  public void updateLocationOnPermissionDeny() {
    if (mEvretroLocations != null && mEvretroLocations.isEmpty()) {
      updateLocations(mEvretroLocations);
    } else {
      updateLocations(null);
    }
  }

  public void updateLocationOnPermissionGrant() {
    // The last known position is used only when no address is being searched, so a typed address
    // wins over the device position.
    if (mLocationQueryWrapper.getQueryAddress() == null) {
      mLocationQueryWrapper.setQueryLocation(mLocationCore.loadLastBestLocation());
    }
    // With nothing loaded yet it fetches, through the filtered path in mobile-only mode; otherwise
    // it just reapplies favorites to the current list.
    if (mEvretroLocations == null || mEvretroLocations.isEmpty()) {
      if (mIsMobileOrderingOnly) {
        getFilteredLocations(true);
      } else {
        loadLocations(true);
      }
    } else {
      updateLocations(null);
    }
  }


  @Override
  public void onStop() {
    // Hides the keyboard and closes the dialog if it is up before the fragment stops.
    PresentationUtil.hideSoftKeyboard(getActivity());
    if (mBfInterstitialDialog != null && mBfInterstitialDialog.isShowing()) {
      mBfInterstitialDialog.dismiss();
    }
    super.onStop();
  }

  @Override
  public void onDestroy() {
    mCompositeDisposable.clear();
    super.onDestroy();
  }


  /**
   * Builds one label per amenity and a fresh all-false flag array of the same length. In
   * mobile-only mode the mobile-order slot is set and the array is pushed into the query. In
   * normal mode the query keeps its earlier filters until getFilteredLocations sets them.
   */
  private void initializeAmenityFilters() {

    String[] filterOptions = new String[LocationAmenity.values().length];
    mSelectedFilters = new boolean[filterOptions.length];

    int i = 0;

    for (LocationAmenity amenity : LocationAmenity.values()) {
      filterOptions[i] = amenity.getLabel(requireActivity());
      if (mIsMobileOrderingOnly) {
        if (amenity == LocationAmenity.has_mobile_order) {
          mSelectedFilters[i] = true;
          mLocationQueryWrapper.setQueryFilters(mSelectedFilters);
        }
      }
      i++;
    }


  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.filter_text_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
    final MenuItem item = menu.findItem(R.id.filter);

    // The is_clear_filter intent extra selects the plain filter description, and its absence
    // selects the filters-applied one.
    if (getActivity() != null && getActivity().getIntent().hasExtra("is_clear_filter")) {
      item.getActionView().findViewById(R.id.filterImage)
          .setContentDescription(getString(R.string.menu_filter));
    } else {
      item.getActionView().findViewById(R.id.filterImage)
          .setContentDescription(getString(R.string.ada_filters_applied));
    }

    item.getActionView().setOnClickListener(view -> {
      // The dialog edits a copy of the flags, so Cancel leaves mSelectedFilters untouched and only
      // Confirm copies the choice back.
      final boolean[] selectedFilters = new boolean[mSelectedFilters.length];
      System.arraycopy(mSelectedFilters, 0, selectedFilters, 0, mSelectedFilters.length);
      final LocationFilterListAdapter adapter = new LocationFilterListAdapter(getActivity(), false);
      adapter.setFilterOptions(Arrays.asList(LocationAmenity.values()));
      adapter.setSelectedFilters(selectedFilters);


      final EvretroAlertBuilder builder = new EvretroAlertBuilder(getActivity());
      builder.setCustomTitle(requireActivity().getLayoutInflater()
          .inflate(R.layout.location_dialog_filter_title, null));
      builder.setAdapter(adapter, null);
      builder.setPositiveButton(R.string.filter_dialog_confirm, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
          // pass the selected filters to the mSelectedFilters array for request wrapper
          final boolean[] confirmedFilters = adapter.getSelectedFilters();
          // Copies into the existing array so its length stays the amenity count; the reload
          // starts before the accessibility description below is updated.
          System.arraycopy(confirmedFilters, 0, mSelectedFilters, 0, confirmedFilters.length);
          getFilteredLocations(false);

          // Any set flag gives the filters-applied description; none gives the plain one.
          boolean atLeastOne = false;
          for (final boolean b : mSelectedFilters) {
            if (b) {
              atLeastOne = true;
              break;
            }
          }
          if (atLeastOne) {
            item.getActionView().findViewById(R.id.filterImage)
                .setContentDescription(getString(R.string.ada_filters_applied));
          } else {
            item.getActionView().findViewById(R.id.filterImage)
                .setContentDescription(getString(R.string.menu_filter));
          }
        }
      });
      builder.setNegativeButton(R.string.filter_dialog_cancel, null);
      final AlertDialog dialog = builder.create();
      // Items are made non-focusable and the list multi-choice so row taps toggle the checks.
      dialog.getListView().setItemsCanFocus(false);
      dialog.getListView().setDividerHeight(0);
      dialog.getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
      dialog.show();
    });
  }


  /**
   * called to configure the autoComplete for search input text view
   */
  private void configureAutoComplete() {
    // Rebuilds the adapter from the current history on every call so added or replaced searches
    // appear; from onCreate the text view does not exist yet, so nothing is attached there.
    mAutoCompleteAdapter = new ArrayAdapter<>(
        requireActivity(),
        R.layout.list_item_search_history_dropdown,
        mSearchHistory.getHistoryArray());

    if (mSearchInputTextView != null) {
      mSearchInputTextView.setAdapter(mAutoCompleteAdapter);
    }
  }


  /**
   * Called to initialize the views.
   */
  private void initView() {
    // Autocomplete list items
    mSearchInputTextView.setAdapter(mAutoCompleteAdapter);
  }


  /**
   * Called to load the content fragment for the selected content button
   */
  private void loadContentFragment() {
    // Does nothing once detached or while the activity is finishing. An existing child of the
    // current mode just gets the new list; otherwise a new one replaces the container contents.
    // Only the list is added to the back stack, which removeLocationListFragment pops. The other
    // mode's reference is dropped, so switching back builds a fresh child.
    try {
      if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
        return;
      }

      switch (curView) {
        case 0: { // List
          if (mLocationListFragment != null) {
            mLocationListFragment.updateLocations(mEvretroLocations, mShowNoOrdering);
          } else {
            mLocationListFragment = LocationListFragment.newInstance();
            mLocationListFragment.setTargetFragment(this, LOCATION_FRAGMENT_REQUEST_CODE);
            mLocationListFragment.updateLocations(mEvretroLocations, mShowNoOrdering);
            if (isAdded()) {
              getParentFragmentManager()
                  .beginTransaction()
                  .replace(R.id.location_fragment_container, mLocationListFragment)
                  .addToBackStack(null)
                  .commitAllowingStateLoss();
            }
          }
          mLocationMapFragment = null;
          break;
        }


        case VIEW_MAP: {
          if (mLocationMapFragment != null) {
            mLocationMapFragment.setLocations(mEvretroLocations);
          } else {
            // The map child gets the current user only when someone is logged in, and null
            // otherwise.
            mLocationMapFragment = LocationMapFragment.newInstance(mCustomerCore.isUserLoggedIn() ? mCustomerCore.retrieveCurrentUser() : null, mEvretroLocations);
            if (isAdded()) {
              getParentFragmentManager()
                  .beginTransaction()
                  .replace(R.id.location_fragment_container, mLocationMapFragment)
                  .commitAllowingStateLoss();
            }
          }
          mLocationListFragment = null;
          break;
        }
      }
    } catch (final Throwable e) {
    }
  }

  /**
   * Keeps only locations whose country code matches the device region: the US region keeps "US"
   * and any other region keeps "CA". Example: results from US, CA and US in a non-US region leave
   * only the CA one.
   */
  private List<EvretroLocation> getRegionCustomizedLocations(List<EvretroLocation> locResponse) {
    List<EvretroLocation> newLocList;

    if (LocaleUtil.isUSRegion()) {
      newLocList = getUSLocations(locResponse);
    } else {
      newLocList = getCanadaLocations(locResponse);
    }
    return newLocList;
  }

  private List<EvretroLocation> getUSLocations(List<EvretroLocation> locResponse) {
    List<EvretroLocation> newLocList = new ArrayList<>();
    for (EvretroLocation evretroLocation : locResponse) {
      if (evretroLocation.getCountry().equals(Locale.US.getCountry())) {
        newLocList.add(evretroLocation);
      }
    }
    return newLocList;
  }

  private List<EvretroLocation> getCanadaLocations(List<EvretroLocation> locResponse) {
    List<EvretroLocation> newLocList = new ArrayList<>();
    for (EvretroLocation evretroLocation : locResponse) {
      if (evretroLocation.getCountry().equals(Locale.CANADA.getCountry())) {
        newLocList.add(evretroLocation);
      }
    }
    return newLocList;
  }


  private void loadLocations(boolean needLocationSearchEvent) {
    // A request is sent only when the query has a non-zero coordinate or a non-empty address; with
    // both coordinates at 0 and no address it returns at once and leaves the current list as is.
    if ((mLocationQueryWrapper.getQueryLocation().getLatitude() != 0d
        || mLocationQueryWrapper.getQueryLocation().getLongitude() != 0d)
        || (mLocationQueryWrapper.getQueryAddress() != null
        && !mLocationQueryWrapper.getQueryAddress().isEmpty())) {

      showProgressDialog(null);
      mLocationCore.loadEvretroLocations(mLocationQueryWrapper, new LocationCore.LocationCoreResponseListener() {

        @Override
        public void onSubscribe(Disposable disposable) {
          // Each request's subscription is collected in the shared composite.
          mCompositeDisposable.add(disposable);
        }

        @Override
        public void onCompletionSuccess(List<EvretroLocation> response) {
          // Responses that arrive after the fragment is detached are ignored.
          if (isAdded()) {
            List<EvretroLocation> newLocList = getRegionCustomizedLocations(response);
            //Track Location Search Query If We Have One
            if (mLocationQueryWrapper.getQueryAddress() != null && needLocationSearchEvent) {
              final LocationSearchEvent event = new LocationSearchEvent();
              event.setText(mLocationQueryWrapper.getQueryAddress());
              event.setIsAmbiguous(false);
              event.setAmbiguousSelection("N/A");
              mAnalyticsCore.trackEvent(event);
            }

            // Second pass of the fallback. Results found without the mobile-order filter are shown
            // with the no-ordering flag still true for the list child, or a toast appears if there
            // are none. Either way the flag is reset.
            if (mShowNoOrdering) {
              if (newLocList != null && !newLocList.isEmpty()) {
                updateLocations(new ArrayList<>(newLocList));
                dismissProgressDialog();
              } else {
                dismissProgressDialog();
                Toast.makeText(getActivity(), getString(R.string.alert_no_locations_found), Toast.LENGTH_SHORT).show();
              }
              mShowNoOrdering = false;

              return;
            }
            if (newLocList != null && !newLocList.isEmpty()) {
              updateLocations(new ArrayList<>(newLocList));
              dismissProgressDialog();

              // Focus leaves the search box and the result count is announced for accessibility.
              mSearchInputTextView.clearFocus();
              PresentationUtil.announcementEventAccessibility(mEvretroLocations.size()
                  + getString(R.string.spaced_string)
                  + getString(R.string.locations_displayed));
            } else {

              // Empty result: when the only selected filter is mobile order, that filter is
              // cleared and the query is retried once with mShowNoOrdering set. Example: flags
              // {mobile order} return nothing, the flags become all false and the retry's success
              // lands in the branch above. Any other combination shows the empty list and a toast.
              if (mIsMobileOrderingOnly) {
                int numberOfSelectedFilters = 0;
                for (final boolean b : mSelectedFilters) {
                  if (b) {
                    numberOfSelectedFilters++;
                  }
                }
                if (numberOfSelectedFilters == 1) {
                  // Position of mobile order among the enum values, which is its slot in
                  // mSelectedFilters.
                  final int hasMobileOrderPosition = Arrays
                      .asList(LocationAmenity.values()).indexOf(LocationAmenity.has_mobile_order);

                  if (mSelectedFilters[hasMobileOrderPosition]) {

                    mShowNoOrdering = true;
                    mSelectedFilters[hasMobileOrderPosition] = false;

                    getFilteredLocations(false);
                  } else {
                    dismissProgressDialog();
                    updateLocations(new ArrayList<>(newLocList));
                    Toast.makeText(getActivity(), getString(R.string.alert_no_locations_found), Toast.LENGTH_SHORT).show();
                  }
                } else if (numberOfSelectedFilters > 1) {
                  dismissProgressDialog();
                  updateLocations(new ArrayList<>(newLocList));
                  Toast.makeText(getActivity(), getString(R.string.alert_no_locations_found), Toast.LENGTH_SHORT).show();
                } else {
                  dismissProgressDialog();
                  updateLocations(new ArrayList<>(newLocList));
                  Toast.makeText(getActivity(), getString(R.string.alert_no_locations_found), Toast.LENGTH_SHORT).show();
                }
              } else {
                int numberOfSelectedFilters = 0;
                for (final boolean b : mSelectedFilters) {
                  if (b) {
                    numberOfSelectedFilters++;
                  }
                }
                if (numberOfSelectedFilters == 1) {
                  final int hasMobileOrderPosition = Arrays
                      .asList(LocationAmenity.values()).indexOf(LocationAmenity.has_mobile_order);

                  if (mSelectedFilters[hasMobileOrderPosition]) {

                    mShowNoOrdering = true;
                    mSelectedFilters[hasMobileOrderPosition] = false;

                    getFilteredLocations(false);
                  } else {
                    dismissProgressDialog();
                    updateLocations(new ArrayList<>(newLocList));
                    Toast.makeText(getActivity(), getString(R.string.alert_no_locations_found), Toast.LENGTH_SHORT).show();
                  }
                } else {
                  dismissProgressDialog();
                  updateLocations(new ArrayList<>(newLocList));
                  Toast.makeText(getActivity(), getString(R.string.alert_no_locations_found), Toast.LENGTH_SHORT).show();
                }
              }
            }
          }
        }

        @Override
        public void onCompletionFailure(String failureMessage) {

          // On failure the spinner is closed, and the toast is shown only while attached.
          dismissProgressDialog();
          if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.alert_no_locations_found), Toast.LENGTH_SHORT).show();
          }

        }

        @Override
        public void onAmbiguousLocationResult(final List<EvretroLocation> locationResults) {
          // Several address matches come back here and are offered as a picker.
          dismissProgressDialog();
          handleAmbiguousResults(locationResults);
        }

      });
    }
  }


  private void handleAmbiguousResults(final List<EvretroLocation> options) {
    // A null or empty candidate list shows an explanatory alert instead of a picker.
    if (options == null || options.size() == 0) {
      new EvretroAlertBuilder(getActivity())
          .setTitle(R.string.alert_ambiguous_null_title)
          .setMessage(R.string.alert_ambiguous_null_message)
          .setPositiveButton(R.string.ok, null)
          .show();
      return;
    }

    final String[] locationNameArray = new String[options.size()];
    for (int i = 0; i < options.size(); i++) {
      // Each choice is shown as address line one over address line two, or line one alone when
      // line two is null.
      locationNameArray[i] = options.get(i).getAddress1()
          + (options.get(i).getAddress2() != null ? "\n" + options.get(i).getAddress2() : "");
    }

    final EvretroAlertBuilder builder = new EvretroAlertBuilder(getActivity());
    builder.setTitle(getString(R.string.alert_ambiguous_location_results));
    builder.setItems(locationNameArray, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The old text is captured before it is overwritten so its history entry can be replaced
        // by the choice.
        final String earlierSearchStr = mSearchInputTextView.getText().toString();
        final String newSearchStr = locationNameArray[which].trim();

        //Only track ambiguous events if there was a search query made
        if (mLocationQueryWrapper.getQueryAddress() != null) {
          final LocationSearchEvent event = new LocationSearchEvent();
          event.setText(mLocationQueryWrapper.getQueryAddress());
          event.setIsAmbiguous(true);
          event.setAmbiguousSelection(newSearchStr);
          mAnalyticsCore.trackEvent(event);
        }

        mSearchInputTextView.setText(newSearchStr);
        mSearchInputTextView.setSelection(newSearchStr.length());
        mSearchHistory.replaceSearchItem(earlierSearchStr, newSearchStr);
        configureAutoComplete();

        mLocationQueryWrapper.setQueryAddress(newSearchStr);
        // False here avoids a second plain search event after the ambiguous one above.
        loadLocations(false);
      }
    });

    builder.show();
  }


  /**
   * Called to update the locations
   */
  private void updateLocations(List<EvretroLocation> RegionLocations) {

    // When logged in, favorite flags are applied through the preference core, to the new list or,
    // given null, to the current one; when logged out, null leaves the list unchanged. Only a
    // non-null argument reloads the child fragment, so null refreshes favorites without redrawing.
    CustomerCore mCoreInstance = isAdded() ? CoreConfig.customerCoreInstance() : null;

    if (mCoreInstance != null && mCoreInstance.isUserLoggedIn()) {
      if (RegionLocations == null) {
        mEvretroLocations = mPreferenceCore.setFavoriteStatusForLocations(mEvretroLocations);
      } else {
        mEvretroLocations = mPreferenceCore.setFavoriteStatusForLocations(RegionLocations);
      }
    } else {
      if (RegionLocations != null) {
        mEvretroLocations = RegionLocations;
      }
    }
    if (RegionLocations != null) {
      // only load the content fragment if we have locations to show
      loadContentFragment();
    }
  }


  /**
   * Trims the input and writes it back with the cursor at the end. Empty text clears the address
   * so a later load uses position, and it does not reload. Otherwise it hides the keyboard,
   * records the search, rebuilds suggestions and loads with a search event. Both paths return
   * true, so every editor action is consumed.
   */
  private TextView.OnEditorActionListener onSearchAction = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      // a null action comes from a hardware key, so only react to the enter key being released
      if (actionId != EditorInfo.IME_NULL || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
          && event.getAction() == KeyEvent.ACTION_UP)) {
        final String search = mSearchInputTextView.getText().toString().trim();
        mSearchInputTextView.setText(search);
        mSearchInputTextView.setSelection(search.length());
        if (TextUtils.isEmpty(search)) {
          mLocationQueryWrapper.clearQueryAddress();
        } else {
          PresentationUtil.hideSoftKeyboard(getActivity());
          mSearchHistory.addSearchItem(search);
          configureAutoComplete();

          mLocationQueryWrapper.setQueryAddress(search);
          loadLocations(true);
        }

        return true;
      }
      return true;
    }
  };


  /**
   * Pushes the flags into the query and always ends with loadLocations(true). Except on the
   * initial load, the filter bar is shown only when some flag is set. In mobile-only mode the
   * cancel button is hidden when no flag or only the mobile-order default is set, and shown
   * otherwise. Example: two flags set shows the button; only mobile order hides it.
   */
  private void getFilteredLocations(boolean isInitialLoadFiltered) {
    mLocationQueryWrapper.setQueryFilters(mSelectedFilters);
    if (!isInitialLoadFiltered) {
      try {
        mFiltersOnLayout.setVisibility(View.GONE);
        for (final boolean b : mSelectedFilters) {
          if (b) {
            mFiltersOnLayout.setVisibility(View.VISIBLE);
            break;
          }
        }
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
    if (mIsMobileOrderingOnly) {
      int numberOfSelectedFilters = 0;
      for (final boolean b : mSelectedFilters) {
        if (b) {
          numberOfSelectedFilters++;
        }
      }
      if (numberOfSelectedFilters == 1) {
        final int hasMobileOrderPosition = Arrays
            .asList(LocationAmenity.values()).indexOf(LocationAmenity.has_mobile_order);

        if (mSelectedFilters[hasMobileOrderPosition]) {
          mCancelFilterButton.setVisibility(View.GONE);
        } else {
          mCancelFilterButton.setVisibility(View.VISIBLE);
        }
      } else if (numberOfSelectedFilters > 1) {
        mCancelFilterButton.setVisibility(View.VISIBLE);
      } else {
        mCancelFilterButton.setVisibility(View.GONE);
      }
    }
    loadLocations(true);
  }


  private CompoundButton.OnCheckedChangeListener viewToggleCheckChange = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Checked means map and unchecked means list; the child fragment is swapped at once.
      if (isChecked) {
        curView = VIEW_MAP;
      } else {
        curView = 0;
      }
      loadContentFragment();
    }
  };

  private View.OnClickListener cancelFiltersClick = new View.OnClickListener() {
    @Override
    public void onClick(final View view) {
      // Resets the flags to defaults, which keeps mobile order preselected in mobile-only mode,
      // then reloads and updates the filter bar.
      initializeAmenityFilters();
      getFilteredLocations(false);
    }
  };

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Saves a favorite only when the result is OK and the list is showing; the location saved is
    // the static selection held by the list fragment. On success it is marked favorite and the
    // suggestion adapter is attached again.
    if (requestCode == 4763) {
      if (resultCode == Activity.RESULT_OK && curView == 0) {
        showProgressDialog(null);
        mPreferenceCore.saveFavoriteLocation(LocationListFragment.sSelectedLocation, new CoreBaseResponselessListener() {
          @Override
          public void onCompletionSuccess() {
            dismissProgressDialog();
            LocationListFragment.sSelectedLocation.setIsFavorite(true);
            initView();
          }

          @Override
          public void onCompletionFailure(String failureMessage) {
            mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "");
            dismissProgressDialog();
            AlertUtil.errorDialog(getActivity(), failureMessage).show();
          }
        });
      }
    } else if (requestCode == 3367) {
      // Canceled results under this code are forwarded to the list child while it is attached.
      if (resultCode == Activity.RESULT_CANCELED && mLocationListFragment != null && mLocationListFragment.isAdded()) {
        mLocationListFragment.onActivityResult(requestCode, resultCode, data);
      }
    } else if (requestCode == FAKE_PROMPT_REQUEST_CODE) {
      // 5001 records the pre-prompt as allowed and then asks the system; 5002 records it as denied
      // and continues without location.
      if (resultCode == FakeLocationPermissionDialogFragment.ALLOW_RESULT_OK) {
        LocationUtil.setLocationPermissionStatus(FAKE_PROMPT_ALLOWED);
        if (getActivity() != null) {
          requestPermission();
        }
      } else if (resultCode == FakeLocationPermissionDialogFragment.NOT_ALLOW_RESULT_OK) {
        LocationUtil.setLocationPermissionStatus(FAKE_PROMPT_DENIED);
        updateLocationOnPermissionDeny();
      }
    } else if (requestCode == LOCATION_FRAGMENT_REQUEST_CODE) {
      // A result from the list child pops it, clears the search and reloads through the
      // granted-permission path whatever the result code.
      removeLocationListFragment();
      if (mSearchInputTextView != null) {
        mSearchInputTextView.setText("");
      }
      updateLocationOnPermissionGrant();
    }
  }

  private void requestPermission() {
    // Requests the activity's location permission set, so the system's answer arrives in the
    // activity's permission callback tagged with this code.
    ActivityCompat.requestPermissions(
            requireActivity(),
            EvretroActivity.LOCATION_PERMISSION_REQUEST_TYPES,
            LOCATION_PERMISSION_LOCATION_FRAGMENT_CODE
    );
  }

  /**
   * Call to pop the current LocationListFragment
   */
  public void removeLocationListFragment() {
    // Pops the latest back-stack entry, which loadContentFragment adds only for the list, and
    // drops the reference so the next list view builds a new child.
    if (getActivity() != null) {
      getActivity().getSupportFragmentManager().popBackStack();
      mLocationListFragment = null;
    }
  }

}
