/*
 * Shows a list of store locations both as pins on a Google Maps MapView and as a horizontal,
 * snapping card list, and keeps the red pin and the centred card in step. The MapView is built
 * once in onCreate, attached to its container in initView and detached in onDestroyView, so the
 * same instance survives view rebuilds, and each lifecycle event is forwarded to it. Arguments
 * supply the user and the locations, and setLocations draws the pins and builds the adapter.
 * Marker taps pan the camera and scroll the list, and list settling pans the camera and recolours
 * pins. Both paths share previousMarker as the single highlighted pin.
 */
package com.evretro.mobile.presentation.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.location.LocationCore;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.activity.LocationDetailActivity;
import com.evretro.mobile.presentation.adapter.LocationInfoRecyclerAdapter;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.widget.SnapToPosLinearLayoutManager;
import com.evretro.mobile.presentation.widget.SnapToPosRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the marker click listener itself, so it can be registered on the map directly once
 * the map is ready.
 */
public class LocationMapFragment extends EvretroFragment implements GoogleMap.OnMarkerClickListener {

  /**
   * Bundle keys shared by newInstance and populateArguments: the list is stored as a Serializable
   * and the user as a Parcelable.
   */
  static final String ARG_EVRETRO_LOCATIONS = "com.evretro.mobile.locations";
  static final String ARG_CURRENT_USER = "com.evretro.mobile.currentUser";

  protected SnapToPosRecyclerView mRecyclerView;
  protected FrameLayout mapContainer;
  protected List<EvretroLocation> mEvretroLocations;
  protected MapView mapView;
  protected GoogleMap map;
  private LocationInfoRecyclerAdapter recyclerAdapter;
  /**
   * Maps each marker drawn by addMarkersToMap back to its location; it is rebuilt from empty on
   * every redraw, so its keys are only markers from the latest draw.
   */
  private Map<Marker, EvretroLocation> locationMarkerMap;
  /**
   * The pin currently drawn red; taps and scrolls turn it brown before another pin turns red,
   * keeping a single highlight.
   */
  protected Marker previousMarker;
  private User mCurrentUser;
  private LocationCore mLocationHandler;

  /**
   * The list is copied into an ArrayList because putSerializable needs a Serializable value and an
   * arbitrary List is not guaranteed to be one.
   */
  public static LocationMapFragment newInstance(final User user, final List<EvretroLocation> locations) {
    final LocationMapFragment fragment = new LocationMapFragment();
    final Bundle args = new Bundle();
    args.putParcelable(ARG_CURRENT_USER, user);
    args.putSerializable(ARG_EVRETRO_LOCATIONS, new ArrayList<>(locations));
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must exist before initializeMap, because the map-ready callback queries it for location
    // availability.
    mLocationHandler = CoreConfig.buildLocationCore();
    initializeMap(savedInstanceState);
  }

  /**
   * Without arguments the list falls back to empty and the user stays null, so setLocations later
   * hides the card list.
   */
  private void populateArguments() {
    final Bundle args = getArguments();
    if (args != null) {
      this.mCurrentUser = args.getParcelable(LocationMapFragment.ARG_CURRENT_USER);
      this.mEvretroLocations = (List<EvretroLocation>) args.getSerializable(LocationMapFragment.ARG_EVRETRO_LOCATIONS);
    } else {
      this.mEvretroLocations = new ArrayList<EvretroLocation>();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    final View view = inflator.inflate(R.layout.fragment_location_map, container, false);

    // Read before initView, which hands mEvretroLocations to setLocations.
    populateArguments();

    mRecyclerView = (SnapToPosRecyclerView) view.findViewById(R.id.location_map_recycler_view);
    mapContainer = (FrameLayout) view.findViewById(R.id.location_map_map_container_layout);

    initView();

    return view;
  }

  private void initializeMap(final Bundle savedInstanceState) {

    // Created in code rather than inflated, so the same instance is reattached on each new view;
    // onCreate must reach it before any other MapView call.
    mapView = new MapView(getActivity());
    mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    mapView.onCreate(savedInstanceState);

    if (getActivity() != null) {
      // Initializes the maps library so the BitmapDescriptorFactory calls used for pins can run.
      MapsInitializer.initialize(getActivity());
    }

    mapView.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map != null) {
          // Location features are used only when the location core reports availability and
          // fine-location permission is granted, because setMyLocationEnabled requires that
          // permission.
          boolean locationManagerAvailable = (mLocationHandler.checkLocationManagerAvailability(getActivity())
              && (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED));

          // Centers the map on the current location
          if (locationManagerAvailable) {
            final Location loc = CoreConfig.buildLocationCore().loadLastBestLocation();
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 14));
          }

          // Removes anything already drawn; pins are added by addMarkersToMap through its own
          // ready callback.
          map.clear();
          map.setOnMarkerClickListener(LocationMapFragment.this);
          if (locationManagerAvailable) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
          } else {
            // Converts 100 dp to pixels for the top padding, e.g. 200 px at density 2.0; the side
            // padding is a fixed 10 px.
            int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
            mapView.setPadding(10, px, 10, 0);
          }
        }
      }
    });
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    // A marker not in locationMarkerMap yields null: its pin still turns red, but the camera and
    // list do not move.
    final EvretroLocation location = locationMarkerMap.get(marker);
    if (previousMarker != null) previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_brown));
    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_red));
    previousMarker = marker;

    if (location != null) {
      // Scroll to the selected location in the recycler view
      scrollToLocation(location);
    }
    // Returning true consumes the click, so the map's default camera move and info window do not
    // run.
    return true;
  }

  private void scrollToLocation(final EvretroLocation location) {
    map.animateCamera(CameraUpdateFactory
        .newLatLng(new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng()))));

    // indexOf finds the entry by equality in the list last given to setLocations, which is also
    // the list the adapter shows.
    int pos = mEvretroLocations.indexOf(location);
    mRecyclerView.smoothScrollToPosition(pos);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
      // Lets the MapView write its state into the bundle that initializeMap later passes back to
      // mapView.onCreate.
      mapView.onSaveInstanceState(outState);
      super.onSaveInstanceState(outState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Location settings are checked again on every resume, so a permission granted or revoked
    // while paused takes effect.
    mapView.onResume();

    mapView.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;

        boolean locationManagerAvailable = (mLocationHandler.checkLocationManagerAvailability(getActivity())
            && (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED));
        // Checking location is available and permitted
        if (locationManagerAvailable) {
          // Sets 400 px of bottom padding on the view when location is usable and none otherwise,
          // replacing the padding set in initializeMap.
          mapView.setPadding(0, 0, 0, 400);
        } else {
          mapView.setPadding(0, 0, 0, 0);
        }

        if (map != null) {
          map.getUiSettings().setMyLocationButtonEnabled(locationManagerAvailable);
          map.setMyLocationEnabled(locationManagerAvailable);
        }
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  public void onDestroy() {
    // Forwarded before super so the MapView releases its resources while the fragment is still
    // intact.
    mapView.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onLowMemory() {
    mapView.onLowMemory();
    super.onLowMemory();
  }

  @Override
  public void onDestroyView() {
    // The MapView outlives its view, so it must leave its old parent here; otherwise addView in
    // initView would throw because the view already has a parent.
    final ViewParent parent = mapView.getParent();
    if (parent != null && parent instanceof ViewGroup) {
      ((ViewGroup) parent).removeView(mapView);
    }

    super.onDestroyView();
  }

  protected void initView() {
    // Initialize the mapView within the mapContainer
    mapContainer.addView(mapView);

    // Initialize recycler view
    mRecyclerView.setHasFixedSize(true);

    // Horizontal layout whose getTargetIndex is read below as the card a scroll will snap to.
    final SnapToPosLinearLayoutManager layoutManager
        = new SnapToPosLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    mRecyclerView.setLayoutManager(layoutManager);

    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Reacting when settling starts, not when idle, moves the camera and pins while the snap
        // is still animating; the size check skips a target index past the end of the list.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
          if (layoutManager.getTargetIndex() < mEvretroLocations.size()) {
            EvretroLocation location = mEvretroLocations.get(layoutManager.getTargetIndex());
            //Sync with the central item in the map
            if (map != null) {
              map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng()))));
            }
            //Update the markers
            if (locationMarkerMap == null) return;
            Iterator<Marker> it = locationMarkerMap.keySet().iterator();
            while (it.hasNext()) {
              Marker marker = it.next();
              // Pins are matched by title against the location name, ignoring case, so every pin
              // whose title matches is recoloured and the last match becomes previousMarker.
              if (marker.getTitle().equalsIgnoreCase(location.getName())) {
                previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_brown));
                previousMarker = marker;
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_red));
              }
            }
          }
        }
      }
    });

    setLocations(mEvretroLocations);
  }

  /**
   * Redraws all pins once the map is ready: clears the map, rebuilds locationMarkerMap and marks
   * the first location red as the initial selection, matching the first card.
   */
  private void addMarkersToMap(final List<EvretroLocation> locations) {
    mapView.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map != null) {

          map.clear();
          locationMarkerMap = new HashMap<>();
          //Drop markers
          for (final EvretroLocation location : locations) {
            LatLng position
                = new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng()));
            Marker marker = map.addMarker(new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_brown)).title(location.getName()));
            //Setting the first element as the selected marker
            if (locationMarkerMap.size() == 0) {
              marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_red));
              previousMarker = marker;
            }
            locationMarkerMap.put(marker, location);
          }

          // Centers the map
          map.animateCamera(CameraUpdateFactory
              .newLatLng(new LatLng(Double.parseDouble(locations.get(0).getLat()), Double.parseDouble(locations.get(0).getLng()))));
        }
      }
    });
  }

  /**
   * A non-empty list shows the cards, redraws the pins and builds a new adapter; null or empty
   * hides the card list and leaves any existing pins on the map.
   */
  public void setLocations(final List<EvretroLocation> locations) {
    if (locations != null && locations.size() > 0) {
      mEvretroLocations = locations;
      updateMapMargins(true);
      // Add markers to the map
      addMarkersToMap(locations);

      recyclerAdapter = new LocationInfoRecyclerAdapter(mCurrentUser, locations, new LocationInfoRecyclerAdapter.LocationInfoRecyclerCallback() {
        @Override
        public void onLocationSelected(final EvretroLocation location) {
          Intent intent = new Intent(getActivity(), LocationDetailActivity.class);
          intent.putExtra("location", location);
          if (getActivity() != null) {
            // Started from the activity, so the result is delivered to the activity's
            // onActivityResult, not this fragment's.
            getActivity().startActivityForResult(intent, 3367);
          }
        }
      });
      mRecyclerView.setAdapter(recyclerAdapter);
    } else {
      updateMapMargins(false);
    }
  }

  private void updateMapMargins(boolean recyclerIsVisible) {
    // The cast requires mapContainer's parent to be a RelativeLayout.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mapContainer.getLayoutParams();
    if (recyclerIsVisible) {
      mRecyclerView.setVisibility(View.VISIBLE);
      // Leaves a 70 px bottom margin on the map container while the card list is visible;
      // setLayoutParams and requestLayout then apply the change.
      layoutParams.setMargins(0, 0, 0, 70);
    } else {
      mRecyclerView.setVisibility(View.GONE);
      layoutParams.setMargins(0, 0, 0, 0);
    }
    mapContainer.setLayoutParams(layoutParams);
    mapContainer.requestLayout();
  }
}
