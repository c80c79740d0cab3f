/*
 * Shows one restaurant location passed in through the launching intent and lets the user make it
 * the current ordering location, get directions, view the full week of hours and favorite it.
 * onCreate fills the text views, the amenity grid and a lite-mode map, and registers the activity
 * for location-change callbacks. Choosing the location either returns at once, asks for
 * confirmation, or runs the asynchronous bag re-pricing in changeLocation. Every exit that carries
 * a chosen location goes through updateIntentResult, which hands the caller the location and a
 * should-update flag and then finishes. Favoriting requires a logged-in user; when there is none,
 * a login flow runs first and its result feeds back through onActivityResult.
 */
package com.evretro.mobile.presentation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TabStopSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.launchdarkly.sdk.LDUser;
import com.launchdarkly.sdk.android.LDClient;
import com.launchdarkly.sdk.android.LaunchDarklyException;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfig;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.model.LocationAmenity;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.SerializableTypefaceSpan;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import java.util.Calendar;
import java.util.List;

public class LocationDetailActivity extends EvretroActivity implements CustomerCore.ChangeLocationCallback {


    /**
     * Key of the boolean result extra. It is true when the current location was actually switched,
     * and false when the user re-picked the location that was already current or kept the existing
     * order.
     */
    public static final String INTENT_RESULT_SHOULD_UPDATE_EXTRA = "should_update";
    // View Declarations
    private MapView mapView;
    /**
     * Assigned only inside onMapReady, so it stays null until the asynchronous map load completes.
     */
    private GoogleMap map;
    /**
     * Deserialized from the "location" intent extra and required by nearly every method. Its
     * favorite flag is changed in place after favorite saves and deletes succeed.
     */
    private EvretroLocation mLocation;
    /**
     * Set only when a user is logged in at creation time, so it is null otherwise;
     * updateDistanceLayout passes it on as is.
     */
    private User mCurrentUser;

    // Menus
    private MenuItem mFavoriteActionBarMenuItem;

    /**
     * Empty host view that receives the programmatically built MapView in initView.
     */
    private FrameLayout mMapContainer;
    private TextView mLocationNameTextView;
    private TextView mLocationAddressTextView;
    private TextView mLocationHoursTextView;
    private TextView mLocationDistanceTextView;
    private TextView mLocationDistanceLabelTextView;
    private GridLayout mLocationAmenitiesLayout;
    /**
     * Arrow next to the hours. Both it and the hours text share one toggle listener, so tapping
     * either one expands or collapses the hours.
     */
    private ImageView mLocationHoursCaratImageView;

    /**
     * Records favorite save and delete failures as error events.
     */
    private AnalyticsCore mAnalyticsCore;

    // Cores
    private ShoppingBagCore mShoppingBagCore;
    /**
     * Supplies the current location and login state, and calls onLocationChanged back after
     * registration in onCreate.
     */
    private CustomerCore mCustomerCore;
    /**
     * Handles favorite saves and deletes, and clears the favorites list whenever the location is
     * switched.
     */
    private PreferenceCore mPreferenceCore;

    /**
     * Decides what choosing this location means. If it is already the current location, the
     * activity returns OK without an update. If it supports mobile ordering, the bag is re-priced
     * through changeLocation. Otherwise a confirmation dialog is shown first.
     */
    private final View.OnClickListener selectLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Compares ids case-insensitively. This assumes loadCurrentLocation returns a location
            // with an id.
            if (mCustomerCore.loadCurrentLocation().getId().equalsIgnoreCase(mLocation.getId())) {
                updateIntentResult(Activity.RESULT_OK, mLocation, false);
            } else {
                if (mLocation.getHasMobileOrder()) {
                    changeLocation(mLocation);
                } else {
                    // This location has no mobile ordering. Confirming saves it as current and
                    // clears the bag, so the wording warns about bag loss only when the bag holds
                    // items.
                    final EvretroAlertBuilder builder = new EvretroAlertBuilder(LocationDetailActivity.this);
                    DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // The bag is cleared because its items cannot be ordered here. The
                            // result then reports should_update as true.
                            mCustomerCore.saveCurrentLocation(mLocation);
                            mShoppingBagCore.clear();
                            updateIntentResult(Activity.RESULT_OK, mLocation, true);
                        }
                    };
                    // Cancel finishes without calling setResult, so the caller receives the
                    // default RESULT_CANCELED.
                    builder.setNegativeButton(R.string.dialog_cancel,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            LocationDetailActivity.this.finish();
                        }
                    });
                    // Same positive action in both branches; only the title, message and button
                    // label differ with bag contents.
                    if (mShoppingBagCore.isEmpty()) {
                        builder.setTitle(R.string.alert_mobile_ordering_soon_title);
                        builder.setMessage(R.string.alert_mobile_ordering_soon_body);
                        builder.setPositiveButton(R.string.ok, o);
                    } else {
                        builder.setTitle(R.string.alert_empty_bag_title);
                        builder.setMessage(R.string.alert_empty_bag_body);
                        builder.setPositiveButton(R.string.alert_empty_bag_positive_button, o);
                    }
                    builder.show();
                }
            }
        }
    };

    // Button Click Listeners
    private final View.OnClickListener directionsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Label for the outbound analytics event, for example "Google Maps | Restaurant 123
            // Directions" when the location id is 123.
            String label = "Google Maps | Restaurant " + mLocation.getId() + " Directions";
            PresentationUtil.openURLWithOutboundAnalytics(LocationDetailActivity.this, generateDirectionsURL(), "Button Click", label);
        }
    };

    /**
     * Builds a web maps URL with the location's coordinates as the destination address, for
     * example ?daddr=40.1,-83.0. The coordinate strings are inserted exactly as stored.
     */
    private String generateDirectionsURL() {
        return "http://maps.google.com/?daddr=" + mLocation.getLat() + "," + mLocation.getLng();
    }

    /**
     * Toggles the hours text between today's hours and the whole week. The arrow image and its
     * accessibility description are switched to match.
     */
    private final View.OnClickListener locationHoursTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (mLocationHoursTextView.getLineCount() > 2) {
                // More than 2 lines means the full week is shown, so collapse back to the current hours.
                mLocationHoursTextView.setText(mLocation.getCurrentHoursFormatted());
                mLocationHoursCaratImageView.setImageDrawable(ContextCompat.getDrawable(LocationDetailActivity.this, R.drawable.ic_loc_arrow_down));
                mLocationHoursCaratImageView.setContentDescription(getString(R.string.drop_down_hours_collapsed));
            } else {
                // The week text carries typeface and tab-stop spans, so it is set as SPANNABLE to
                // keep them.
                mLocationHoursTextView.setText(getExpandedLocationHours(), TextView.BufferType.SPANNABLE);
                mLocationHoursCaratImageView.setImageDrawable(ContextCompat.getDrawable(LocationDetailActivity.this, R.drawable.ic_loc_arrow_up));
                mLocationHoursCaratImageView.setContentDescription(getString(R.string.drop_down_hours_expanded));
            }
        }
    };

    // Activity Life Cycle
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The base class runs first so that the toolbar and progress helpers used below are ready.
        super.onCreate(savedInstanceState);

        // Not null-checked. If the "location" extra is missing, the first mLocation call below
        // throws.
        mLocation = (EvretroLocation) this.getIntent().getSerializableExtra("location");

        // Cores
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        mCustomerCore = CoreConfig.customerCoreInstance();
        mPreferenceCore = CoreConfig.buildPreferenceCore();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();

        // The user is read once at creation. Logging in later, from the favorite flow, does not
        // refresh this field.
        if (mCustomerCore.isUserLoggedIn()) {
            mCurrentUser = mCustomerCore.retrieveCurrentUser();
        }

        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_location_detail);

        mMapContainer = findViewById(R.id.location_detail_map_container);
        mLocationNameTextView = findViewById(R.id.location_details_location_name_text_view);
        mLocationAddressTextView = findViewById(R.id.location_details_location_address_text_view);
        mLocationHoursTextView = findViewById(R.id.location_details_location_hours_text_view);
        mLocationHoursTextView.setOnClickListener(locationHoursTextClickListener);
        mLocationHoursCaratImageView = findViewById(R.id.location_details_hours_carat_image_view);
        mLocationHoursCaratImageView.setOnClickListener(locationHoursTextClickListener);
        mLocationDistanceTextView = findViewById(R.id.location_details_distance_text_view);
        mLocationDistanceLabelTextView = findViewById(R.id.location_details_distance_label_text_view);
        mLocationAmenitiesLayout = findViewById(R.id.location_detail_location_amenities_layout);
        Button selectLocationButton = findViewById(R.id.location_details_select_location_button);
        selectLocationButton.setOnClickListener(selectLocationClickListener);
        View directionsButton = findViewById(R.id.location_details_directions_button);
        directionsButton.setOnClickListener(directionsButtonClickListener);

        // Sets the toolbar with a back-arrow icon. initView later sets it again with a cross icon,
        // and that later call is the one that stays.
        configureToolbar(getString(R.string.location_title), R.drawable.ic_back_arrow_wbubble);

        // Set view content
        mLocationNameTextView.setText(mLocation.getName());
        mLocationAddressTextView.setText(String.format("%s\n%s", mLocation.getAddress1(), mLocation.getAddress2()));

        mLocationHoursTextView.setText(mLocation.getCurrentHoursFormatted());
        mLocationHoursCaratImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_loc_arrow_down));
        mLocationHoursCaratImageView.setContentDescription(getString(R.string.drop_down_hours_collapsed));

        // Picks the button label. Locations without mobile ordering offer the national menu.
        // Otherwise the label depends on whether isInFunnel() reports that an order is already
        // under way.
        if (!mLocation.getHasMobileOrder()) {
            selectLocationButton.setText(R.string.view_national_menu);
        } else {
            if (isInFunnel()) {
                selectLocationButton.setText(R.string.location_continue_order_here);
            } else {
                selectLocationButton.setText(R.string.location_start_order_button);
            }
        }
        // Registers this activity so that CustomerCore can call onLocationChanged.
        mCustomerCore.registerChangeLocationListener(this);

        // The accessibility text joins a "selected" prefix, a comma string and the label chosen
        // above. It must therefore run after the setText branches.
        selectLocationButton.setContentDescription(
                getString(R.string.location_selected) +
                        getString(R.string.comma_string) +
                        selectLocationButton.getText());

        // The amenity grid is built here and then rebuilt by updateViewContent through initView.
        // Because the grid removes all its children first, it ends up with one set of rows.
        updateAmenitiesLayout();
        // Must run before initView, because initView adds the mapView created here to its
        // container.
        initializeMap(savedInstanceState);
        initView();
    }

    /**
     * Builds a MapView in code rather than from the layout so that lite-mode options can be
     * passed. It then centers the map on the location and makes taps open an external maps app.
     */
    private void initializeMap(Bundle savedInstanceState) {
        // Using MapView(Context, GoogleMapOptions) starts the map in "lite" mode
        GoogleMapOptions options = new GoogleMapOptions().liteMode(true).mapToolbarEnabled(false);

        mapView = new MapView(this, options);
        // The map and its children are hidden from accessibility services; the address text
        // already describes the place.
        mapView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The MapView must receive onCreate with the saved state before getMapAsync is used.
        mapView.onCreate(savedInstanceState);
        MapsInitializer.initialize(this);
        // The callback runs later on the main thread. Until then map is null.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                map = googleMap;

                // A null map gets no camera or marker. The view is instead padded 10px at the
                // sides and 100dp at the top, converted to pixels for the current display density.
                if (map != null) {
                    // The my-location layer is enabled only when fine location permission is
                    // already granted. No permission is requested here.
                    if (ContextCompat.checkSelfPermission(LocationDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        map.setMyLocationEnabled(true);
                        map.getUiSettings().setMyLocationButtonEnabled(true);
                    }

                    // Coordinates are stored as strings. Double.parseDouble throws
                    // NumberFormatException if either one is not numeric.
                    LatLng locationPoint = new LatLng(Double.parseDouble(mLocation.getLat()), Double.parseDouble(mLocation.getLng()));
                    // Moves the camera without animation to zoom 17, which is street level,
                    // centered on the restaurant.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationPoint, 17.0f));
                    map.addMarker(new MarkerOptions().position(locationPoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_red)));

                    // In lite mode the map is static, so a tap hands off to an external app
                    // instead.
                    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // Builds a geo: URI at the tapped point, not at the marker, with a
                            // search query. For example, a tap at 40.1, -83.0 gives
                            // geo:40.1,-83.0?q=... .
                            Uri geoLocation = Uri.parse("geo:" + latLng.latitude + "," + latLng.longitude + "?q=Wendy's");

                            Intent intent = new Intent(Intent.ACTION_VIEW, geoLocation);

                            // Starts the intent only when some installed app can handle geo: URIs;
                            // otherwise the tap does nothing.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    mapView.setPadding(10, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()), 10, 0);
                }
            }
        });
    }

    private void initView() {
        // Attaches the map built in initializeMap; this must happen after initializeMap.
        mMapContainer.addView(mapView);

        // Replaces the back-arrow toolbar icon set in onCreate with a cross icon.
        configureToolbar(getString(R.string.location_title), R.drawable.ic_cross_with_bubble);
        updateViewContent();
    }

    // Menus
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The favorite icon and title are set later in onPrepareOptionsMenu, not here.
        getMenuInflater().inflate(R.menu.favorite_only_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Keeps a reference to the favorite item so that asynchronous favorite callbacks can restyle
     * it. The item is styled only when a user is logged in; otherwise it keeps its menu-resource
     * defaults.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        mFavoriteActionBarMenuItem = menu.findItem(R.id.favorite);

        if (mCustomerCore.isUserLoggedIn()) {
            updateFavoriteActionMenuItem();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The favorite item is handled here and consumes the event. Every other item, including
        // toolbar navigation, goes to the base class.
        switch (item.getItemId()) {
            case R.id.favorite:
                favoriteActionMenuItemClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Needs mFavoriteActionBarMenuItem, which is assigned in onPrepareOptionsMenu. If it runs
     * before the menu is prepared, this throws.
     */
    private void updateFavoriteActionMenuItem() {
        // Icon and accessibility title describe the action a tap will take. For example, a
        // location that is already a favorite shows the active icon with an "unfavorite" title.
        if (mLocation.getIsFavorite()) {
            mFavoriteActionBarMenuItem.setIcon(R.drawable.btn_favorite_active);
            mFavoriteActionBarMenuItem.setTitle(
                    getString(R.string.unfavorite) +
                            getString(R.string.comma_string) +
                            mLocation.getName());
        } else {
            mFavoriteActionBarMenuItem.setIcon(R.drawable.btn_favorite_white);
            mFavoriteActionBarMenuItem.setTitle(
                    getString(R.string.favorite) +
                            getString(R.string.comma_string) +
                            mLocation.getName());
        }
    }

    /**
     * Refreshes every text field from mLocation and resets the arrow to collapsed. Unlike
     * onCreate, it does not reset the arrow's content description.
     */
    private void updateViewContent() {
        mLocationNameTextView.setText(mLocation.getName());
        mLocationAddressTextView.setText(String.format("%s\n%s", mLocation.getAddress1(), mLocation.getAddress2()));

        mLocationHoursTextView.setText(mLocation.getCurrentHoursFormatted());
        mLocationHoursCaratImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_loc_arrow_down));

        updateDistanceLayout();
        updateAmenitiesLayout();
    }

    /**
     * Chooses miles or kilometers from the user through PresentationUtil, then converts the stored
     * distance from its own unit type. The unit label is set to match.
     */
    private void updateDistanceLayout() {
        if (PresentationUtil.displayDistanceInMiles(mCurrentUser)) {
            mLocationDistanceTextView.setText(
                    PresentationUtil.toMilesDistance(mLocation.getDistance(),
                                mLocation.getDistanceType()));
            mLocationDistanceLabelTextView.setText(R.string.location_distance_miles);
        } else {
            mLocationDistanceTextView.setText(
                    PresentationUtil.toKilometersDistance(mLocation.getDistance(),
                            mLocation.getDistanceType()));
            mLocationDistanceLabelTextView.setText(R.string.location_distance_kilometers);
        }
    }

    /**
     * Rebuilds the grid from scratch with one cell per LocationAmenity constant, in enum order.
     * Amenities this location lacks are shown disabled rather than left out, so the grid always
     * has the same cells.
     */
    private void updateAmenitiesLayout() {
        // Clearing first keeps repeated calls from onCreate and updateViewContent from stacking
        // duplicate cells.
        mLocationAmenitiesLayout.removeAllViews();

        for (LocationAmenity amenity : LocationAmenity.values()) {
            View childView;
            // This one amenity uses its own layout, with an image and no text label. It therefore
            // gets no icon resource or label text below.
            if (amenity == LocationAmenity.has_coke_freestyle) {
                childView = getLayoutInflater().inflate(R.layout.location_detail_amenity_freestyle, mLocationAmenitiesLayout, false);
                ImageView iv = childView.findViewById(R.id.location_detail_freestyle_amenity_image_view);

                // A missing amenity has its image disabled. Its accessibility text says "not
                // available" instead of "available".
                if (!mLocation.checkHasAmenity(amenity)) {
                    iv.setEnabled(false);

                    iv.setContentDescription(
                            getString(R.string.has_coke_freestyle) +
                                    getString(R.string.spaced_string) +
                                    getString(R.string.not_available_at_location));
                } else {
                    iv.setContentDescription(
                            getString(R.string.has_coke_freestyle) +
                                    getString(R.string.spaced_string) +
                                    getString(R.string.available_at_location));
                }

            } else {
                // Inflated with attachToRoot false so that the GridLayout's own parameters apply
                // when addView runs below.
                childView = getLayoutInflater().inflate(R.layout.location_detail_amenity, mLocationAmenitiesLayout, false);
                ImageView ivAmenityIcon = childView.findViewById(R.id.location_amenity_icon_image_view);
                TextView tvAmenityName = childView.findViewById(R.id.location_amenity_name_text_view);
                ivAmenityIcon.setImageResource(amenity.getIconResource(this));

                if (!mLocation.checkHasAmenity(amenity)) {
                    ivAmenityIcon.setEnabled(false);
                    // A missing amenity also has its label dimmed to 70% opacity, beside the
                    // disabled icon.
                    tvAmenityName.setAlpha(0.7f);

                    tvAmenityName.setContentDescription(
                            amenity.getLabel(this) +
                                    getString(R.string.spaced_string) +
                                    getString(R.string.not_available_at_location));
                } else {
                    tvAmenityName.setContentDescription(
                            amenity.getLabel(this) +
                                    getString(R.string.spaced_string) +
                                    getString(R.string.available_at_location));
                }

                tvAmenityName.setText(amenity.getLabel(this));
            }

            // Both branches end here, so every enum constant adds exactly one child.
            mLocationAmenitiesLayout.addView(childView);
        }
    }

    /**
     * Shown when a logged-out user taps favorite. The message resource depends on whether the
     * region is the US.
     */
    private void displayFavoriteAlert() {
        EvretroAlertBuilder builder = new EvretroAlertBuilder(this);

        builder.setTitle(R.string.error)
                .setMessage(LocaleUtil.isUSRegion() ?
                        R.string.alert_location_favorite_error :
                        R.string.alert_location_favourite_error)
                .setPositiveButton(R.string.login_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        // The onboarding screen class is chosen by a remote-config flag.
                        Class onboardingClass = OnboardingFlowChooser.getOnboardingClassByFlag(RemoteConfigValues.getShouldUseNewOnboardingFlow());
                        Intent startActivityIntent = new Intent(LocationDetailActivity.this, onboardingClass);
                        // 4763 is the request code that onActivityResult matches to favorite the
                        // location after onboarding returns OK.
                        startActivityForResult(startActivityIntent, 4763);

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Generic failure dialog shared by the save and delete callbacks.
     */
    private void displayFavoriteErrorAlert() {
        Resources res = getResources();

        AlertUtil.errorDialog(this, res.getString(R.string.alert_location_favorite_failure)).show();
    }

    /**
     * Sends the favorite or unfavorite request. On success, mLocation's flag and the menu icon are
     * updated only after the core confirms, so the UI never shows a state that failed to save.
     */
    private void updateLocationFavorite(final boolean shouldFavorite) {
        if (shouldFavorite) {
            mPreferenceCore.saveFavoriteLocation(mLocation, new CoreBaseResponselessListener() {
                @Override
                public void onCompletionSuccess() {
                    // Flags the in-memory location and restyles the menu item to match.
                    mLocation.setIsFavorite(true);
                    updateFavoriteActionMenuItem();
                }

                @Override
                public void onCompletionFailure(final String errorMessage) {
                    // Failures are logged with the core's message and the blank fields passed
                    // here, and then an error dialog is shown. The favorite flag stays unchanged.
                    mAnalyticsCore.trackErrorModelEvent("error", errorMessage, false, "", "", "");
                    displayFavoriteErrorAlert();
                }
            });
        } else {
            mPreferenceCore.deleteFavoriteLocation(mLocation, new CoreBaseResponselessListener() {
                @Override
                public void onCompletionSuccess() {
                    mLocation.setIsFavorite(false);
                    updateFavoriteActionMenuItem();
                }

                @Override
                public void onCompletionFailure(final String errorMessage) {
                    mAnalyticsCore.trackErrorModelEvent("error", errorMessage, false, "", "", "");
                    displayFavoriteErrorAlert();
                }
            });
        }
    }

    /**
     * Handles results from screens started by this activity.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 9897, the activity relays the result code with no data to its own caller and
        // closes.
        if (requestCode == 9897) {
            setResult(resultCode);
            finish();
        }
        // Matches the onboarding request from displayFavoriteAlert. A successful login goes
        // straight on to saving the favorite.
        if (requestCode == 4763) {
            if (resultCode == Activity.RESULT_OK) {
                updateLocationFavorite(true);
            }
        }
    }

    /**
     * Single exit path for a chosen location. It returns the location under "selected_location"
     * together with the should-update flag, then finishes.
     */
    private void updateIntentResult(final int result, final EvretroLocation location, final boolean shouldUpdate) {
        // Runs before the result is set so that the caller never sees an order mode the bag no
        // longer supports.
        checkOrderMode();
        Intent intent = new Intent();
        intent.putExtra("selected_location", location);
        intent.putExtra(INTENT_RESULT_SHOULD_UPDATE_EXTRA, shouldUpdate);
        setResult(result, intent);
        finish();
    }

    /**
     * Builds one line per day in the form "Day<TAB>hours", starting from index 1. This matches
     * Calendar's numbering, where SUNDAY is 1 and SATURDAY is 7. For example, if today is Tuesday
     * (3), only the third line is bold.
     */
    private SpannableStringBuilder getExpandedLocationHours() {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // Uses the device's current calendar day, so the bold row follows local time.
        final int currentDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // The loop bound is the size of the day list. With seven entries, indexes 1 to 7 cover
        // every Calendar constant; any index above 7 would get an empty day name.
        for (int i = 1; i <= mLocation.getDaysOfWeek().size(); i++) {
            int beginSpan = sb.length();

            // beginSpan was taken before this append, so the bold span covers the day name, the
            // tab and the hours.
            sb.append(getDayOfWeekString(i));
            sb.append("\t");
            // A day with no hours shows just the day name and the tab.
            sb.append((mLocation.getHoursForDay(i, false) != null) ? mLocation.getHoursForDay(i, false) : "");

            // Make the current day of the week bold.
            if (i == currentDayOfWeek) {
                sb.setSpan(new SerializableTypefaceSpan(PresentationUtil.getIntroBold(this)), beginSpan, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Adds a newline between lines but not after the last one. Seven days give seven
            // lines, which is above the two-line limit the toggle listener checks.
            if (i < mLocation.getDaysOfWeek().size()) {
                sb.append("\n");
            }
        }

        // Tab stop at 350 pixels aligns the hours column.
        sb.setSpan(new TabStopSpan.Standard(350), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Returned with its spans, so the caller must set it as SPANNABLE.
        return sb;
    }

    /**
     * Maps a Calendar day constant to a localized name.
     */
    private String getDayOfWeekString(final int day) {
        switch (day) {
            case Calendar.SUNDAY:
                return getString(R.string.day_of_week_sunday);
            case Calendar.MONDAY:
                return getString(R.string.day_of_week_monday);
            case Calendar.TUESDAY:
                return getString(R.string.day_of_week_tuesday);
            case Calendar.WEDNESDAY:
                return getString(R.string.day_of_week_wednesday);
            case Calendar.THURSDAY:
                return getString(R.string.day_of_week_thursday);
            case Calendar.FRIDAY:
                return getString(R.string.day_of_week_friday);
            case Calendar.SATURDAY:
                return getString(R.string.day_of_week_saturday);
            // Numbers outside the Calendar range give an empty name instead of failing.
            default:
                return "";
        }
    }

    // Private helpers
    private void favoriteActionMenuItemClick() {
        // Logged-in users toggle the current state directly. Others are first offered a login
        // through the alert.
        if (mCustomerCore.isUserLoggedIn()) {
            updateLocationFavorite(!mLocation.getIsFavorite());
        } else {
            displayFavoriteAlert();
        }
    }

    /**
     * Clears the bag's order mode when it is set but not in the list getOrderModes currently
     * reports. For example, a mode that the bag's order-mode list no longer contains becomes null.
     * A null mode is left unchanged.
     */
    private void checkOrderMode() {
        if (mShoppingBagCore.getOrderMode() != null && !mShoppingBagCore.getOrderModes().contains(mShoppingBagCore.getOrderMode())) {
            mShoppingBagCore.setOrderMode(null);
        }
    }

    /**
     * Moves the bag to newLocation. Any temporarily stored bag item is first added to the bag, and
     * a progress dialog covers the asynchronous re-pricing. If any items cannot be carried over,
     * the user must accept losing them before the switch is returned to the caller.
     */
    private void changeLocation(final EvretroLocation newLocation) {
        // Private preferences file holding a pending bag item as JSON under "temp_bag".
        final SharedPreferences preferences = getSharedPreferences("temp_bag_cart", Context.MODE_PRIVATE);

        BagItem tempBagCart;
        // Without a stored entry, finalBagItem is null and the bag is used as it is.
        if (preferences.contains("temp_bag")) {
            String json = preferences.getString("temp_bag", "");
            Gson gson = new Gson();
            tempBagCart = gson.fromJson(json, BagItem.class);

            // A stored item with nested items has its children added individually. Otherwise the
            // item itself is added. The failure path below undoes exactly the same branch.
            if (tempBagCart.getBagItems().size() > 0) {
                mShoppingBagCore.addItemsWithoutUpdatingContent(tempBagCart.getBagItems());
            } else {
                mShoppingBagCore.addItemWithoutUpdatingContent(tempBagCart);
            }
        } else {
            tempBagCart = null;
        }
        // Copied into a final variable so the anonymous listener classes can capture it.
        final BagItem finalBagItem = tempBagCart;

        // Must be dismissed in both callbacks below; each of them does so first.
        showProgressDialog(R.string.location_getting_location_menu, null);
        mShoppingBagCore.changeLocation(newLocation, new ShoppingBagCore.ChangeLocationListener() {

            @Override
            public void onCompletionSuccess(final ShoppingBag newBag, final List<String> lostItems) {
                // The stored temporary bag is removed once the core reports success, whether or
                // not items were lost.
                dismissProgressDialog();
                // Removal of temporary bag happens on success.
                preferences.edit().remove("temp_bag").apply();

                // Treats a null list the same as an empty one: the switch goes ahead with no
                // prompt.
                if (lostItems == null || lostItems.size() <= 0) {

                    // On a background thread, the individually added children are removed and the
                    // parent item is added back whole. The new location is then saved.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalBagItem != null && finalBagItem.getBagItems().size() > 0) {
                                for (int i = 0; i < finalBagItem.getBagItems().size(); i++) {
                                    mShoppingBagCore.removeItem(finalBagItem.getBagItems().get(i));
                                }
                                mShoppingBagCore.addItemWithoutUpdatingContent(finalBagItem);
                            }

                            mCustomerCore.saveCurrentLocation(newLocation);
                        }
                    }).start();

                    // Favorites are cleared and the activity returns OK with should_update true.
                    // This happens right away, without waiting for the background thread.
                    mPreferenceCore.clearFavorites();
                    updateIntentResult(Activity.RESULT_OK, newLocation, true);
                } else {
                    // Some items cannot be ordered at the new location, so the user chooses
                    // between cancelling and continuing with the reduced bag.
                    final EvretroAlertBuilder builder = new EvretroAlertBuilder(LocationDetailActivity.this);
                    builder.setTitle(getString(R.string.items_had_be_removed_title));
                    // The message lists each lost item name; see generateLostItemsDescription.
                    String description = generateLostItemsDescription(lostItems);
                    builder.setMessage(description);
                    // Cancelling returns RESULT_CANCELED with the original location and no update.
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateIntentResult(Activity.RESULT_CANCELED, mLocation, false);
                        }
                    });
                    // Continuing saves the location on a background thread, clears favorites,
                    // stores newBag as the saved bag and returns OK with should_update true.
                    builder.setPositiveButton(getString(R.string.continue_string), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mCustomerCore.saveCurrentLocation(newLocation);
                                }
                            }).start();

                            mPreferenceCore.clearFavorites();
                            // newBag, returned by the core, replaces the saved bag; it no longer
                            // holds the lost items.
                            mShoppingBagCore.updateSavedBag(newBag);
                            updateIntentResult(Activity.RESULT_OK, newLocation, true);
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onCompletionFailure(final String failureMessage) {
                // Undoes the temporary additions made before the request, using the same
                // child-or-parent branch, so the bag is as it was before the attempt.
                if (finalBagItem != null) {
                    if (finalBagItem.getBagItems().size() > 0) {
                        for (int i = 0; i < finalBagItem.getBagItems().size(); i++) {
                            mShoppingBagCore.removeItem(finalBagItem.getBagItems().get(i));
                        }
                    } else {
                        mShoppingBagCore.removeItem(finalBagItem);
                    }
                }

                // The progress dialog is dismissed only after the rollback, so the emptiness
                // checks below see the restored bag.
                dismissProgressDialog();

                final EvretroAlertBuilder builder = new EvretroAlertBuilder(LocationDetailActivity.this);
                builder.setTitle(getString(R.string.broken_location_title));

                // The message depends on whether the bag still holds items after the rollback.
                if (mShoppingBagCore.isEmpty()) {
                    builder.setMessage(getString(R.string.broken_location_message_empty_bag));
                } else {
                    builder.setMessage(getString(R.string.broken_location_message));
                }

                // Dismissing with this button closes the screen without a result, so the caller
                // sees RESULT_CANCELED.
                DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        LocationDetailActivity.this.finish();
                    }
                };

                // An empty bag gets only an OK button. A bag with items can instead go back to
                // choose another location or keep the current order.
                if (mShoppingBagCore.isEmpty()) {
                    builder.setPositiveButton(getString(R.string.ok), o);
                } else {
                    builder.setPositiveButton(getString(R.string.select_new_location), o);
                    builder.setNegativeButton(getString(R.string.keep_my_order), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Keeping the order returns the location shown on this screen with
                            // should_update false.
                            updateIntentResult(Activity.RESULT_OK, mLocation, false);
                            LocationDetailActivity.this.finish();
                        }
                    });
                }

                builder.show();
            }
        });
    }

    /**
     * Turns lost item names into a bulleted block inserted into the description resource's format
     * argument. For example, ["Fries", "Shake"] gives "\t- Fries", "\t- Shake" and a blank line,
     * each ended with the platform line separator. A null or empty list substitutes an empty
     * string.
     */
    private String generateLostItemsDescription(final List<String> lostItems) {

        StringBuilder builder = new StringBuilder();

        if (lostItems != null && !lostItems.isEmpty()) {
            for (String name : lostItems) {
                builder.append("\t- ").append(name).append(System.getProperty("line.separator"));
            }

            // An extra separator after the list leaves a blank line before the rest of the
            // message.
            builder.append(System.getProperty("line.separator"));
        }

        String formatedString = getString(R.string.items_had_be_removed_description);

        // The resource string is expected to contain one %s placeholder, which receives the list
        // block.
        return String.format(formatedString, builder.toString());
    }

    /**
     * Called back through registerChangeLocationListener. It adds the bag's current location id to
     * the LaunchDarkly user as the custom "siteNumber" attribute and identifies that user again.
     * Nothing is done when RemoteConfig holds no user.
     */
    @Override
    public void onLocationChanged() {
        // Update LaunchDarklyUser
        if (RemoteConfig.getLdUser() != null) {
            // Built from the existing user, so its other attributes carry over and only siteNumber
            // is added or replaced.
            LDUser newUser = new LDUser.Builder(RemoteConfig.getLdUser())
                    .custom("siteNumber", CoreConfig.shoppingBagCoreInstance().getLocation().getId())
                    .build();
            // LDClient.get() throws LaunchDarklyException if the client is not initialized.
            try {
                LDClient.get().identify(newUser);
            } catch (LaunchDarklyException exception) {
                // The exception is only printed; the location change itself is not affected.
                exception.printStackTrace();
            }
        }
    }
}
