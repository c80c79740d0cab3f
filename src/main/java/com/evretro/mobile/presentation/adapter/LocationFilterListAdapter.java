/*
 * Turns a list of location amenities into checkable filter rows and records which ones are ticked
 * in a boolean array indexed by list position. getView picks one of two row kinds: the row at the
 * index equal to the has_coke_freestyle constant's ordinal uses a checkbox-only layout, and every
 * other row shows an icon, a label and a checkbox. Each kind has a layout for the order flow and
 * one for the default flow, chosen by the constructor flag. Row taps flip the checkbox and write
 * the new state into the shared array, which callers read back through getSelectedFilters.
 * setFilterOptions must come before setSelectedFilters, because it replaces the array with a new
 * all-false one.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.model.LocationAmenity;

import java.util.ArrayList;
import java.util.List;

public class LocationFilterListAdapter extends EvretroBaseAdapter {

    private List<LocationAmenity> filterOptions = new ArrayList<>();
    /**
     * Click listeners change this array in place, so the reference from getSelectedFilters always
     * shows the current ticks; a new array passed in must be at least as long as the options list,
     * or getView throws on the extra positions.
     */
    private boolean[] selectedFilters; // one entry per filter option position
    private Context contextRef;
    /**
     * Set once in the constructor; it picks the order-flow layouts for both row kinds.
     */
    private boolean mIsFromOrderCA =false;

    public LocationFilterListAdapter(Context context,boolean fromOrderCA) {
        super(context);
        contextRef = context;
        mIsFromOrderCA=fromOrderCA;
    }

    /**
     * Clears every selection: a three-option list gets a fresh array of three false values, so
     * earlier ticks are lost.
     */
    public void setFilterOptions(List<LocationAmenity> filterOptions) {
        this.filterOptions = filterOptions;
        selectedFilters = new boolean[filterOptions.size()];
    }

    /**
     * The array is stored by reference and taken over as the live selection state.
     */
    public void setSelectedFilters(boolean[] selectedFilters) {
        this.selectedFilters = selectedFilters;
    }

    public boolean[] getSelectedFilters() {
        return selectedFilters;
    }

    @Override
    public int getCount() {
        return filterOptions.size();
    }

    @Override
    public LocationAmenity getItem(int position) {
        return filterOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row kind depends only on the position number, compared with the enum ordinal, and
        // not on which amenity is stored there.
        if (position == LocationAmenity.has_coke_freestyle.ordinal()) {

            // A recycled row built for the other kind carries a different tag type, so it is
            // inflated again instead of being cast to the wrong holder.
            if (convertView == null || !(convertView.getTag() instanceof LocationFilterFreestyleViewHolder)) {
                if(mIsFromOrderCA){
                    convertView = inflate(R.layout.list_item_location_filter_freestyle_ca,parent,false);
                }else{
                    convertView = inflate(R.layout.list_item_location_filter_freestyle,parent,false);
                }

                convertView.setTag(LocationFilterFreestyleViewHolder.create(convertView));
            }

            final LocationFilterFreestyleViewHolder locationFilterFreestyleViewHolder =
                    (LocationFilterFreestyleViewHolder) convertView.getTag();
            locationFilterFreestyleViewHolder.mFilterCheckBox.setChecked(selectedFilters[position]);
            // The listener is set again on every bind so a recycled row writes to its current
            // position and not to the one it was first built for.
            locationFilterFreestyleViewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationFilterFreestyleViewHolder.mFilterCheckBox.setChecked(
                            !locationFilterFreestyleViewHolder.mFilterCheckBox.isChecked());
                    selectedFilters[position] = locationFilterFreestyleViewHolder.mFilterCheckBox.isChecked();
                }
            });

        } else {
            if (convertView == null || !(convertView.getTag() instanceof LocationFilterTextViewHolder)) {

                if(mIsFromOrderCA){
                    convertView = inflate(R.layout.list_item_location_filter_ca,parent,false);
                }else{
                    convertView = inflate(R.layout.list_item_location_filter,parent,false);
                }
                convertView.setTag(LocationFilterTextViewHolder.create(convertView));
            }

            final LocationFilterTextViewHolder locationFilterTextViewHolder =
                    (LocationFilterTextViewHolder) convertView.getTag();
            LocationAmenity currAmentity = getItem(position);
            locationFilterTextViewHolder.mFilterIconImageView.setImageResource(currAmentity.getIconResource(contextRef));
            locationFilterTextViewHolder.mFilterNameTextView.setText(currAmentity.getLabel(contextRef));
            // The checkbox state comes from the array and not from the recycled view, so a row
            // never shows the tick left over from a different position.
            locationFilterTextViewHolder.mFilterCheckBox.setChecked(selectedFilters[position]);
            locationFilterTextViewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationFilterTextViewHolder.mFilterCheckBox.setChecked(
                            !locationFilterTextViewHolder.mFilterCheckBox.isChecked());
                    selectedFilters[position] = locationFilterTextViewHolder.mFilterCheckBox.isChecked();
                    LocationAmenity amenity=  getItem(position);
                    // Runs after the array update so the spoken description matches the new tick
                    // state.
                    locationFilterCheck(locationFilterTextViewHolder.mFilterCheckBox, locationFilterTextViewHolder.mFilterNameTextView,amenity);
                }
            });

            LocationAmenity amenity=  getItem(position);
            // Also runs on every bind, because a recycled row may still hold the description of
            // its previous item.
            locationFilterCheck(locationFilterTextViewHolder.mFilterCheckBox, locationFilterTextViewHolder.mFilterNameTextView,amenity);

        }
        return convertView;
    }

    /**
     * Sets the label's accessibility text: the amenity label, followed by a spacer string and a
     * "checked" string when the box is ticked, otherwise the label alone.
     */
    private  void locationFilterCheck(CheckBox mFilterCheckBox,TextView mFilterNameTextView,LocationAmenity amenity) {

        if (mFilterCheckBox.isChecked()) {

            mFilterNameTextView.setContentDescription(amenity.getLabel(contextRef) +
                    contextRef.getString(R.string.spaced_string) + contextRef.getString(R.string.ada_checked));
        } else {
            mFilterNameTextView.setContentDescription(amenity.getLabel(contextRef));
        }
    }
    static class LocationFilterTextViewHolder {

        private View mFilterOptionRow;
        public ImageView mFilterIconImageView;
        public TextView mFilterNameTextView;
        public CheckBox mFilterCheckBox;

        public static LocationFilterTextViewHolder create(View view) {

            LocationFilterTextViewHolder locationFilterTextViewHolder = new LocationFilterTextViewHolder();
            locationFilterTextViewHolder.mFilterOptionRow =
                    view.findViewById(R.id.location_filter_option_row);
            locationFilterTextViewHolder.mFilterIconImageView =
                    (ImageView) view.findViewById(R.id.filter_icon_image_view);
            locationFilterTextViewHolder.mFilterNameTextView =
                    (TextView) view.findViewById(R.id.filter_name_text_view);
            locationFilterTextViewHolder.mFilterCheckBox =
                    (CheckBox) view.findViewById(R.id.filter_checkbox);
            // The checkbox ignores direct taps, so the row listener is the only thing that toggles
            // it and the selection array cannot drift from the box.
            locationFilterTextViewHolder.mFilterCheckBox.setClickable(false);
            return locationFilterTextViewHolder;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {

            mFilterOptionRow.setOnClickListener(clickListener);
        }
    }

    /**
     * Holds only the row and its checkbox, because this layout has no icon or name views to fill.
     */
    static class LocationFilterFreestyleViewHolder {

        private View mFilterOptionRow;
        public CheckBox mFilterCheckBox;

        public static LocationFilterFreestyleViewHolder create(View view) {

            LocationFilterFreestyleViewHolder locationFilterFreestyleViewHolder = new LocationFilterFreestyleViewHolder();
            locationFilterFreestyleViewHolder.mFilterOptionRow =
                    view.findViewById(R.id.location_filter_option_row);
            locationFilterFreestyleViewHolder.mFilterCheckBox =
                    (CheckBox) view.findViewById(R.id.filter_checkbox);
            locationFilterFreestyleViewHolder.mFilterCheckBox.setClickable(false);
            return locationFilterFreestyleViewHolder;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {

            mFilterOptionRow.setOnClickListener(clickListener);
        }
    }
}
