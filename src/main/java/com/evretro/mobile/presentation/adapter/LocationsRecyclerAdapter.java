/*
 * Feeds a RecyclerView of restaurant locations, picking one of three row kinds from the row's
 * position, a "no ordering" flag and the list size, then inflating and binding a matching holder.
 * setLocations stores the list and the flag, and getItemCount and getItemViewType derive every row
 * from those two values: position 0 becomes the no-ordering row when the flag is set, or an
 * empty-state row when the list is empty. Location rows pass taps and favorite toggles to the
 * LocationRecyclerCallback given at construction, and that callback's answer decides the final
 * toggle state. The empty-state row sends permission and settings requests to the same callback.
 * Each location row also builds one spoken description from its visible text and its enabled
 * amenity icons.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.model.LocationAmenity;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.proximity.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocationsRecyclerAdapter extends RecyclerView.Adapter<LocationsRecyclerAdapter.ViewHolder> {

   /**
    * View type values returned by getItemViewType and switched on in onCreateViewHolder; any value
    * other than 0 or 2 inflates a location row.
    */
   public static final int VIEW_TYPE_NO_ORDER_LAYOUT = 0;
   public static final int VIEW_TYPE_LOCATION = 1;
   public static final int VIEW_TYPE_EMPTY_LAYOUT = 2;

   /**
    * Handed to every LocationViewHolder so assignDistance can choose between miles and kilometers.
    */
   private User mCurrentUser;
   /**
    * Null until the first setLocations call; getItemCount and getItemViewType both handle that
    * null case.
    */
   private List<EvretroLocation> mLocations;
   /**
    * When true, row 0 is the no-ordering row and every location sits one row lower than its list
    * index.
    */
   private boolean mShowNoOrdering;
   /**
    * Shared by all holders: location holders receive it at bind time, and the inner empty-state
    * holder reads it directly.
    */
   private LocationRecyclerCallback mHandler;

   public LocationsRecyclerAdapter(User currentUser, LocationRecyclerCallback handler) {
      mCurrentUser = currentUser;
      mHandler = handler;
   }

   /**
    * Updates the list of locations displayed by the adapter.
    *
    * @param locations      The current list of locations.
    * @param showNoOrdering Whether or not to show the no mobile ordering row first.
    */
   public void setLocations(List<EvretroLocation> locations, boolean showNoOrdering) {
      mShowNoOrdering = showNoOrdering;

      // A null list becomes an empty list, so getItemCount yields the empty-state row instead of
      // zero rows. A non-null list is stored as given, so later changes to it show up at the next
      // rebind.
      mLocations = locations == null ? new ArrayList<EvretroLocation>() : locations;

      // A full refresh is used because both the row count and the kind of row 0 can change with
      // the new list and flag.
      notifyDataSetChanged();
   }

   @NonNull
   @Override
   public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View v;
      ViewHolder viewHolder;
      switch (viewType) {
         case VIEW_TYPE_NO_ORDER_LAYOUT:
            v = inflater.inflate(R.layout.recycler_location_no_mobile_order, parent, false);
            viewHolder = new LocationsRecyclerAdapter.NoOrderingViewHolder(v);
            break;

         case VIEW_TYPE_EMPTY_LAYOUT:
            v = inflater.inflate(R.layout.recycler_location_empty_state, parent, false);
            viewHolder = new EmptyStateViewHolder(v);
            break;

         default:
            v = inflater.inflate(R.layout.recycler_favorite_location, parent, false);
            // The location layout is the fallback, so VIEW_TYPE_LOCATION and any unknown type both
            // end up here.
            viewHolder = new LocationViewHolder(v, mCurrentUser);
            break;
      }
      return viewHolder;
   }

   @Override
   public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      if (holder instanceof NoOrderingViewHolder) {
         NoOrderingViewHolder viewHolder = (NoOrderingViewHolder) holder;
         // The tag points back to the holder, so code that holds only the item view can recover
         // it.
         viewHolder.itemView.setTag(holder);
         viewHolder.bindContent();
      } else if (holder instanceof EmptyStateViewHolder) {
         EmptyStateViewHolder viewHolder = (EmptyStateViewHolder) holder;
         viewHolder.itemView.setTag(holder);
         viewHolder.bindContent();
      } else {
         LocationViewHolder viewHolder = (LocationViewHolder) holder;
         viewHolder.itemView.setTag(holder);
         // Subtracts one for the leading row, e.g. with the flag set and 5 locations there are 6
         // rows, so position 1 reads list index 0. The full row count is passed for the "n of m"
         // spoken text, so that location is announced as 2 of 6.
         viewHolder.bindContent(mLocations.get(mShowNoOrdering ? position - 1 : position), mHandler, position, getItemCount());
      }
   }

   @Override
   public int getItemCount() {
      // Before any setLocations call, only the no-ordering row can be shown.
      if (mLocations == null) {
         return mShowNoOrdering ? 1 : 0;
      }
          /* Are we showing the special "no ordering" row, or a message in place of location data? */
      if (mShowNoOrdering || mLocations.size() == 0) {
         // One extra row either way: 3 locations with the flag give 4 rows, and an empty list
         // gives 1. With the flag set and an empty list, that single row is the no-ordering row,
         // because getItemViewType checks the flag first.
         return mLocations.size() + 1;
      }
      return mLocations.size();
   }

   @Override
   public int getItemViewType(int position) {
      // Only position 0 can be special. The flag is tested before emptiness, so the no-ordering
      // row takes priority over the empty state.
      if (position == 0) {
         if (mShowNoOrdering) {
            return VIEW_TYPE_NO_ORDER_LAYOUT;
         }
         if (mLocations != null && mLocations.size() == 0) {
            return VIEW_TYPE_EMPTY_LAYOUT;
         }
      }
      return VIEW_TYPE_LOCATION;
   }

   /**
    * Maps a location to its row through indexOf, which relies on EvretroLocation equality, and adds
    * one for the leading row, e.g. list index 2 becomes row 3.
    */
   public void notifyItemChanged(EvretroLocation location) {
      int position = mLocations.indexOf(location);
      // the no ordering row shifts every location down by one
      if (mShowNoOrdering && position >= 0) {
         position++;
      }
      notifyItemChanged(position);
   }

   /**
    * Icons and their descriptions are fixed once in the constructor. Holders are recycled across
    * locations, so bindContent resets all per-location text, enabled states, the toggle and the
    * spoken description on every bind.
    */
   static class LocationViewHolder extends LocationsRecyclerAdapter.ViewHolder implements View.OnClickListener {

      private RelativeLayout mLocationRecycler;
      private TextView nameView;
      private TextView addressView;
      private TextView hoursView;
      private TextView distanceView;
      private TextView distanceLabelView;
      private ToggleButton favoriteToggleButton;
      private ImageView wifiIconView;
      private ImageView mobilePayIconView;
      private ImageView breakfastIconView;
      private ImageView lateIconView;
      private ImageView hours24IconView;
      private ImageView mobileOrderIconView;
      private ImageView cokeFreestyleIconView;
      private EvretroLocation locationItem;
      private LocationRecyclerCallback mEventHandler;
      private User currentUser;
      private final Runnable mFocusTask = () -> mLocationRecycler.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

      LocationViewHolder(final View itemView, User currentUser) {
         super(itemView);
         this.currentUser = currentUser;
         // Assigns the shared base-class container to this row's outer layout.
         mLayoutContainer = itemView.findViewById(R.id.favorite_location_parent_layout);
         final Context context = itemView.getContext();
         mLocationRecycler = itemView.findViewById(R.id.favorite_location_layout);
         nameView = itemView.findViewById(R.id.favorite_location_name_text_view);
         addressView = itemView.findViewById(R.id.favorite_location_address_text_view);
         hoursView = itemView.findViewById(R.id.favorite_location_hours_text_view);
         distanceView = itemView.findViewById(R.id.favorite_location_distance_text_view);
         distanceLabelView = itemView.findViewById(R.id.favorite_location_distance_label_text_view);
         favoriteToggleButton = itemView.findViewById(R.id.favorite_location_favorite_toggle_button);

         // Set the amenities
         wifiIconView = itemView.findViewById(R.id.favorite_location_amenities_wifi);
         mobilePayIconView = itemView.findViewById(R.id.favorite_location_amenities_mobile_pay);
         breakfastIconView = itemView.findViewById(R.id.favorite_location_amenities_breakfast);
         lateIconView = itemView.findViewById(R.id.favorite_location_amenities_late);
         hours24IconView = itemView.findViewById(R.id.favorite_location_amenities_24_hour);
         mobileOrderIconView = itemView.findViewById(R.id.favorite_location_amenities_mobile_order);
         cokeFreestyleIconView = itemView.findViewById(R.id.favorite_location_amenities_coke_freestyle);

         // Icons never change per location; bindContent only toggles their enabled state to show
         // which amenities a location has.
         wifiIconView.setImageResource(LocationAmenity.has_wifi.getIconResource(context));
         mobilePayIconView.setImageResource(LocationAmenity.has_mobile_pay.getIconResource(context));
         breakfastIconView.setImageResource(LocationAmenity.has_breakfast.getIconResource(context));
         lateIconView.setImageResource(LocationAmenity.open_late.getIconResource(context));
         hours24IconView.setImageResource(LocationAmenity.open_24_hours.getIconResource(context));
         mobileOrderIconView.setImageResource(LocationAmenity.has_mobile_order.getIconResource(context));
         cokeFreestyleIconView.setImageResource(LocationAmenity.has_coke_freestyle.getIconResource(context));

         // These descriptions are reused later: setAccessibility returns them for enabled icons
         // when the row summary is built.
         wifiIconView.setContentDescription(context.getString(R.string.has_wifi));
         mobilePayIconView.setContentDescription(context.getString(R.string.has_mobile_pay));
         breakfastIconView.setContentDescription(context.getString(R.string.has_breakfast));
         lateIconView.setContentDescription(context.getString(R.string.open_late));
         hours24IconView.setContentDescription(context.getString(R.string.open_24_hours));
         mobileOrderIconView.setContentDescription(context.getString(R.string.has_mobile_order));
         cokeFreestyleIconView.setContentDescription(context.getString(R.string.has_coke_freestyle));

         // A tap anywhere on the row container goes to onClick below, which forwards the bound
         // location.
         mLocationRecycler.setOnClickListener(this);
         // This listener fires for user taps and also for programmatic setChecked calls.
         // setFavoriteButtonState clears mEventHandler during its own change, so only user actions
         // reach the callback.
         favoriteToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (mEventHandler != null) {
                  boolean accepted = mEventHandler.onFavoriteLocationSelected(locationItem, isChecked);
                  // The callback's answer decides the final state: if the user checks the button
                  // and the handler returns false, the button is forced back to unchecked and its
                  // description offers "favorite" again. The nested setChecked fires this listener
                  // again, but with the handler cleared, so that second call does nothing.
                  setFavoriteButtonState(accepted && isChecked);
                  if (accepted && isChecked) {
                     favoriteToggleButton.setContentDescription(context.getString(R.string.unfavorite) + context.getString(R.string.comma_string) + locationItem.getName());
                  } else {
                     favoriteToggleButton.setContentDescription(context.getString(R.string.favorite) + context.getString(R.string.comma_string) + locationItem.getName());
                  }
               }
            }
         });
      }

      @Override
      public void onClick(View v) {
         // Dynatrace instrumentation brackets the click. The finally block makes sure the exit
         // call runs even when the handler throws.
         Callback.onClick_enter(v);
         try {
            if (mEventHandler != null) {
               mEventHandler.onLocationSelected(locationItem);
            }
         } finally {
            Callback.onClick_exit();
         }
      }

      /**
       * Bind the data associated with a location. Set all visual aspects of the view.
       *
       * @param location The location to be associated with this view.
       * @param handler  The callback for user actions taken on the view.
       */
      public void bindContent(EvretroLocation location, LocationRecyclerCallback handler, int position, int itemCount) {
         // Kept for later taps and toggles. Until the first bind the handler is null, so clicks
         // before then are ignored.
         locationItem = location;
         mEventHandler = handler;
         final Context context = itemView.getContext();
         nameView.setText(location.getName());
         addressView.setText(location.getAddress1());
         hoursView.setText(location.getCurrentHoursFormatted());
         // Must run before the description is built, because the description reads the distance
         // text it sets.
         assignDistance(location);

         // Enabled states are set here before the description is assembled, because
         // setAccessibility reads them to decide which amenities are spoken.
         wifiIconView.setEnabled(location.checkHasAmenity(LocationAmenity.has_wifi));
         mobilePayIconView.setEnabled(location.checkHasAmenity(LocationAmenity.has_mobile_pay));
         breakfastIconView.setEnabled(location.checkHasAmenity(LocationAmenity.has_breakfast));
         lateIconView.setEnabled(location.checkHasAmenity(LocationAmenity.open_late));
         hours24IconView.setEnabled(location.checkHasAmenity(LocationAmenity.open_24_hours));
         mobileOrderIconView.setEnabled(location.checkHasAmenity(LocationAmenity.has_mobile_order));
         cokeFreestyleIconView.setEnabled(location.checkHasAmenity(LocationAmenity.has_coke_freestyle));

         // The new handler is already stored, but setFavoriteButtonState clears it during the
         // change, so restoring a recycled row's favorite state is not reported as a user action.
         setFavoriteButtonState(location.getIsFavorite());
         PresentationUtil.setAccessibilityRole(favoriteToggleButton, context.getString(R.string.spaced_string));
         if (location.getIsFavorite()) {
            favoriteToggleButton.setContentDescription(context.getString(R.string.unfavorite) +
                    context.getString(R.string.comma_string) + nameView.getText());

         } else {
            favoriteToggleButton.setContentDescription(context.getString(R.string.favorite) +
                    context.getString(R.string.comma_string) + nameView.getText());
         }


         // The spoken order is distance and unit, name, address, hours, then mobile order, mobile
         // pay, wifi, late, 24 hours, breakfast and freestyle, then position, then the selected
         // text. A disabled amenity contributes only the spaced string between its commas.
         StringBuilder contentDescriptionSB = new StringBuilder();
         contentDescriptionSB.append(distanceView.getText());
         contentDescriptionSB.append(context.getString(R.string.spaced_string));
         contentDescriptionSB.append(distanceLabelView.getText());
         contentDescriptionSB.append(context.getString(R.string.comma_string));
         contentDescriptionSB.append(nameView.getText());
         contentDescriptionSB.append(itemView.getResources().getString(R.string.comma_string));
         contentDescriptionSB.append(addressView.getText());
         contentDescriptionSB.append(context.getString(R.string.comma_string));
         contentDescriptionSB.append(hoursView.getText());
         contentDescriptionSB.append(context.getString(R.string.comma_string));
         contentDescriptionSB.append(setAccessibility(mobileOrderIconView));
         contentDescriptionSB.append(context.getString(R.string.comma_string));
         contentDescriptionSB.append(setAccessibility(mobilePayIconView));
         contentDescriptionSB.append(context.getString(R.string.comma_string));
         contentDescriptionSB.append(setAccessibility(wifiIconView));
         contentDescriptionSB.append(context.getString(R.string.comma_string));
         contentDescriptionSB.append(setAccessibility(lateIconView));
         contentDescriptionSB.append(context.getString(R.string.comma_string));
         contentDescriptionSB.append(setAccessibility(hours24IconView));
         contentDescriptionSB.append(context.getString(R.string.comma_string));
         contentDescriptionSB.append(setAccessibility(breakfastIconView));
         contentDescriptionSB.append(context.getString(R.string.comma_string));
         contentDescriptionSB.append(setAccessibility(cokeFreestyleIconView));
         contentDescriptionSB.append(context.getString(R.string.comma_string));
         // Converts the zero-based adapter position, which counts the no-ordering row when
         // present, to a one-based number for speech.
         contentDescriptionSB.append(position + 1);
         contentDescriptionSB.append(context.getString(R.string.spaced_string));
         contentDescriptionSB.append(context.getString(R.string.ada_of));
         contentDescriptionSB.append(context.getString(R.string.spaced_string));
         contentDescriptionSB.append(itemCount);
         contentDescriptionSB.append(context.getString(R.string.comma_string));
         contentDescriptionSB.append(context.getString(R.string.selected));

         mLocationRecycler.setContentDescription(contentDescriptionSB.toString());

         PresentationUtil.setCustomClickAccessibilityFeedback(mLocationRecycler, context.getString(R.string.select_this_location));

         // Only the row at position 0 does this, and only when accessibility is on. Each such bind
         // posts a focus event to the row on the main thread three seconds later; any pending one
         // from an earlier bind of this holder is dropped first.
         mLocationRecycler.removeCallbacks(mFocusTask);
         if (PresentationUtil.isAccessibilityEnabled() && position == 0) {
            mLocationRecycler.postDelayed(mFocusTask, TimeUnit.SECONDS.toMillis(3L));
         }

      }

      /**
       * Returns text rather than setting it. A disabled icon is hidden from accessibility and
       * replaced by the spaced string. An enabled icon is exposed and returns the description set
       * in the constructor.
       */
      private String setAccessibility(View view) {
         if (!view.isEnabled()) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            return itemView.getResources().getString(R.string.spaced_string);
         } else {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            return (String) view.getContentDescription();
         }
      }

      private void assignDistance(EvretroLocation location) {
         // The unit follows the user's setting. The location's distance is converted using its own
         // distance type, and the unit label is set to match.
         if (PresentationUtil.displayDistanceInMiles(currentUser)) {
            distanceView.setText(PresentationUtil.toMilesDistance(location.getDistance(), location.getDistanceType()));
            distanceLabelView.setText(R.string.location_distance_miles);
         } else {
            distanceView.setText(PresentationUtil.toKilometersDistance(location.getDistance(), location.getDistanceType()));
            distanceLabelView.setText(R.string.location_distance_kilometers);
         }
      }

      private void setFavoriteButtonState(boolean checked) {
         // detach the handler so setChecked does not report back as a user action
         LocationRecyclerCallback eventHandler = mEventHandler;
         mEventHandler = null;
         favoriteToggleButton.setChecked(checked);
         mEventHandler = eventHandler;
      }
   }

   /**
    * Common holder type that lets the adapter mix the three row kinds. Each subclass sets
    * mLayoutContainer to its own root layout.
    */
   public static class ViewHolder extends RecyclerView.ViewHolder {

      protected View mLayoutContainer;

      public ViewHolder(@NonNull View itemView) {
         super(itemView);
      }
   }

   /**
    * Special view holder for the first row of this recycler view that tells the user that
    * mobile ordering is not available.
    */
   private static class NoOrderingViewHolder extends LocationsRecyclerAdapter.ViewHolder {

      /**
       * The layout is static, so this row needs only its container lookup.
       */
      public NoOrderingViewHolder(View view) {
         super(view);
         mLayoutContainer = itemView.findViewById(R.id.location_no_mobile_ordering_layout);
      }

      public void bindContent() {
         // nothing to bind
      }
   }

   /**
    * Special view holder for the empty state of this recycler view that is used when no locations
    * are present, offering to enable location services.
    */
   private class EmptyStateViewHolder extends LocationsRecyclerAdapter.ViewHolder implements View.OnClickListener {

      AppCompatTextView secondaryTextView;
      AppCompatTextView enableServiceTextView;
      AppCompatTextView goToSettingTextView;

      public EmptyStateViewHolder(View view) {
         super(view);
          mLayoutContainer = view.findViewById(R.id.location_empty_state_layout);
          this.secondaryTextView = (AppCompatTextView) view.findViewById(R.id.fake_permission_secondary_text_view);
          this.enableServiceTextView = (AppCompatTextView) view.findViewById(R.id.fake_permission_enable_service_text_view);
          // Both links use this holder as their listener, and onClick tells them apart by view id.
          this.enableServiceTextView.setOnClickListener(this);
          this.goToSettingTextView = (AppCompatTextView) view.findViewById(R.id.fake_permission_goto_settings_text_view);
          this.goToSettingTextView.setOnClickListener(this);
      }

      public void bindContent() {
          // Only one status value changes the views. For any other value the views keep whatever
          // they already show.
          int permission = LocationUtil.getLocationPermissionStatus();
          // the system permission prompt was denied, so only the settings link is offered
          if (permission == 4) {
              // The wording comes from the callback, not from a resource.
              this.secondaryTextView.setText(mHandler.getLabelForSystemPromptDenied());
              this.enableServiceTextView.setVisibility(View.GONE);
              this.goToSettingTextView.setVisibility(View.VISIBLE);
          }
      }

      @Override
      public void onClick(View view) {
          Callback.onClick_enter(view);
          try {
              // Any other id is ignored, so stray clicks do nothing.
              switch (view.getId()) {
                  case R.id.fake_permission_enable_service_text_view:
                      mHandler.requestLocationPermission();
                      break;
                  case R.id.fake_permission_goto_settings_text_view:
                      mHandler.goToSettings();
                      break;
                  default:
                      break;
              }
          } finally {
              Callback.onClick_exit();
          }
      }
   }

   /**
    * The adapter's only link to the hosting screen. Every user action in any row kind is reported
    * through these methods from the click listeners above.
    */
   public interface LocationRecyclerCallback {

      /**
       * Method that is called when the user has selected a particular location.
       *
       * @param location The location selected by the user.
       */
      void onLocationSelected(EvretroLocation location);

      /**
       * Alerts handlers that the user has selected a favorite location.
       *
       * @param location The location selected by the user.
       * @param checked  Whether or not the user selected the icon to favorite or unfavorite the location.
       * @return Whether the change was accepted; if false the button is left unchecked.
       */
      boolean onFavoriteLocationSelected(EvretroLocation location, boolean checked);

      /**
       * Supplies the secondary text that the empty-state row shows for the status tested in its
       * bindContent.
       */
      String getLabelForSystemPromptDenied();

      /**
       * Called when the empty-state row's enable-service link is tapped.
       */
      void requestLocationPermission();

      /**
       * Called when the empty-state row's settings link is tapped; that link is made visible only
       * for the status tested in bindContent.
       */
      void goToSettings();
   }

}
