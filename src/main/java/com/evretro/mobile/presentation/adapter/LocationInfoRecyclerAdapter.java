/*
 * Shows a scrolling list of restaurant locations with name, address, today's hours, distance and a
 * strip of amenity icons. onCreateViewHolder builds each holder with the current user, which
 * decides the distance unit; onBindViewHolder then passes the holder a location and the callback.
 * The holder keeps that location in a field, and both the directions button and a tap on the whole
 * row read it. Row taps go to LocationInfoRecyclerCallback.onLocationSelected, and the directions
 * button starts a map view at the location's coordinates.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.model.LocationAmenity;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.util.List;

public class LocationInfoRecyclerAdapter extends RecyclerView.Adapter<LocationInfoRecyclerAdapter.ViewHolder> {

    private User mCurrentUser;
    private List<EvretroLocation> locations;
    private LocationInfoRecyclerCallback mCallback;

    public LocationInfoRecyclerAdapter(User currentUser, List<EvretroLocation> locations, LocationInfoRecyclerCallback callback) {
        mCurrentUser = currentUser;
        this.locations = locations;
        this.mCallback = callback;
    }

    /**
     * Each holder is its own row click listener, and the directions listener is set once in the
     * constructor; both read itemLocation, which changes each time the holder is rebound.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView locationNameView;
        private TextView locationAddressView;
        private TextView locationHoursView;
        private TextView locationDistanceView;
        private TextView locationDistanceLabelView;
        private Button locationDirectionsButton;
        private LinearLayout locationAmenitiesLayout;
        private User currentUser;
        private EvretroLocation itemLocation;
        private LocationInfoRecyclerCallback mEventHandler;
        private Context contextRef;

        public ViewHolder(View view, User user) {
            super(view);

            this.currentUser = user;
            contextRef = view.getContext();
            locationNameView = (TextView) view.findViewById(R.id.location_name_text_view);
            locationAddressView = (TextView) view.findViewById(R.id.location_address_text_view);
            locationHoursView = (TextView) view.findViewById(R.id.location_hours_text_view);
            locationDistanceView = (TextView) view.findViewById(R.id.location_distance_text_view);
            locationDistanceLabelView = (TextView) view.findViewById(R.id.location_distance_label_text_view);
            locationDirectionsButton = (Button) view.findViewById(R.id.location_directions_button);
            locationDirectionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a map URL with the destination as "lat,lng" and opens it with
                    // ACTION_VIEW, so whichever app handles the link shows the route.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://maps.google.com/?daddr=" + itemLocation.getLat() + "," + itemLocation.getLng()));
                    contextRef.startActivity(intent);
                }
            });
            locationAmenitiesLayout = (LinearLayout) view.findViewById(R.id.location_amenities_layout);

            view.setOnClickListener(this);
        }

        /**
         * Keeps the location and callback for the click handlers, fills in the text fields, then
         * rebuilds the amenity strip.
         */
        private void bindEvretroLocation(EvretroLocation evretroLocation, LocationInfoRecyclerCallback callback) {
            this.itemLocation = evretroLocation;
            this.mEventHandler = callback;
            locationNameView.setText(evretroLocation.getName());
            locationAddressView.setText(itemLocation.getAddress1());
            locationHoursView.setText(itemLocation.getCurrentHoursFormatted());
            updateDistance();
            // Holders are recycled, so without this clear each bind would add another full set of
            // icons after the old ones.
            locationAmenitiesLayout.removeAllViews();
            // Every amenity in enum order gets an icon, present or not, so each row has the same
            // number of icons in the same place.
            for(LocationAmenity amenity : LocationAmenity.values()) {
                View singleAmenityView = LayoutInflater.from(contextRef).inflate(R.layout.location_amenity, locationAmenitiesLayout, false);
                ImageView amenityIconImageView =  (ImageView) singleAmenityView.findViewById(R.id.location_amenity_icon_image_view);
                amenityIconImageView.setImageResource(amenity.getIconResource(contextRef));
                // Amenities the location lacks are dimmed and hidden from accessibility
                if(!itemLocation.checkHasAmenity(amenity)) {
                    amenityIconImageView.setAlpha(0.35f);
                    singleAmenityView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                } else {
                    singleAmenityView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
                // The description is set even on dimmed icons, though those icons are kept out of
                // accessibility.
                singleAmenityView.setContentDescription(amenity.getLabel(contextRef));
                locationAmenitiesLayout.addView(singleAmenityView);
            }
        }

        /**
         * Uses miles or kilometres depending on the user passed in at construction, and sets the
         * matching unit label; the helper converts from the location's own distance type.
         */
        private void updateDistance() {
            if(PresentationUtil.displayDistanceInMiles(this.currentUser)) {
                locationDistanceView.setText(PresentationUtil.toMilesDistance(itemLocation.getDistance(), itemLocation.getDistanceType()));
                locationDistanceLabelView.setText(R.string.location_distance_miles);
            } else {
                locationDistanceView.setText(PresentationUtil.toKilometersDistance(itemLocation.getDistance(), itemLocation.getDistanceType()));
                locationDistanceLabelView.setText(R.string.location_distance_kilometers);
            }
        }

        @Override
        public void onClick(View v) {
            // A null callback makes row taps do nothing, while the directions button still works.
            if(mEventHandler != null) {
                mEventHandler.onLocationSelected(itemLocation);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_location, viewGroup, false);

        return new ViewHolder(itemView, this.mCurrentUser);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The callback is given again on every bind, so a recycled holder always reports to this
        // adapter's current callback.
        viewHolder.bindEvretroLocation(this.locations.get(i), mCallback);
    }

    @Override
    public int getItemCount() {
        return this.locations.size();
    }

    public interface LocationInfoRecyclerCallback {
        public void onLocationSelected(EvretroLocation location);
    }
}
