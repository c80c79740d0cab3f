/*
 * Single-pick list of sales items (image, name, calories, price and a radio button). Tapping a row
 * selects it, clears the earlier selection and reports the item and its position to the
 * SelectableSalesItemClickListener.
 */
package com.evretro.mobile.presentation.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.Group;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/**
 * mSelectedPosition is the only selection state, and it is kept by position, not by item: if the
 * list changes order or size, the check stays on the same row index.
 */
public class ConfigurableItemRecyclerAdapter
        extends RecyclerView.Adapter<ConfigurableItemRecyclerAdapter.SelectableItemViewHolder> {

    /**
     * onButtonClick reports the picked row; the multi-group and label callbacks are only for the
     * owners that show those.
     */
    public interface SelectableSalesItemClickListener {
        void onButtonClick(SalesItem salesItem, int position);

        /**
         * The adapter never calls this or onLabelClicked; the empty defaults let owners that only
         * need the picked row implement onButtonClick alone.
         */
        default void onAddToBagClicked(Map<Group, SalesItem> selectedItems) {
        }

        default void onLabelClicked(String url) {
        }
    }

    /**
     * Used as given, not copied; a null list is allowed and shows no rows.
     */
    private final List<SalesItem> mSalesItems;
    private final SelectableSalesItemClickListener mListener;
    /**
     * Built once from the location, so every price in the list uses that location's currency
     * format.
     */
    private final NumberFormat mCurrencyFormatter;
    /**
     * NO_POSITION until the first tap, so at first no row is checked.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public ConfigurableItemRecyclerAdapter(EvretroLocation location, List<SalesItem> salesItems,
                                           SelectableSalesItemClickListener listener) {
        this.mSalesItems = salesItems;
        this.mListener = listener;
        this.mCurrencyFormatter = PresentationUtil.toLocaleCurrency(location);
    }

    /**
     * Not static, so the holder can read mSelectedPosition, the formatter and the listener, and
     * can call notifyItemChanged.
     */
    class SelectableItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView name;
        private final TextView calories;
        private final TextView price;
        private final RadioButton radioButton;

        SelectableItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.menu_item_image);
            name = itemView.findViewById(R.id.menu_item_name);
            calories = itemView.findViewById(R.id.item_calories_text);
            price = itemView.findViewById(R.id.item_price_text);
            radioButton = itemView.findViewById(R.id.selectable_item_radio_button);
        }

        void bind(final SalesItem salesItem, final int position) {
            name.setText(salesItem.getDisplayName());
            // A null or empty calorie range hides the calories. A range sets them visible again,
            // because a recycled row may have been hidden.
            if (TextUtils.isEmpty(salesItem.getCalorieRange())) {
                calories.setVisibility(View.GONE);
            } else {
                calories.setVisibility(View.VISIBLE);
                calories.setText(salesItem.getCalorieRange());
            }
            price.setText(mCurrencyFormatter.format(salesItem.getPrice()));
            String url = Endpoints.buildUrlForProductImage(itemView.getContext(), salesItem.getProductId());
            GlideApp.with(itemView.getContext()).load(url).into(image);
            // The checked and selected state come from mSelectedPosition on every bind, so a
            // recycled row does not keep an old check.
            radioButton.setChecked(position == mSelectedPosition);
            itemView.setSelected(position == mSelectedPosition);
            itemView.setOnClickListener(v -> {
                // The position is read at tap time, not taken from the bound argument, because
                // rows may have moved since binding. NO_POSITION, for example while the row is
                // being removed, makes the tap do nothing.
                int current = getBindingAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                // If row 2 is selected and row 5 is tapped, mSelectedPosition becomes 5 and rows 2
                // and 5 are rebound, so 2 unchecks and 5 checks. Tapping the selected row again
                // rebinds only that row and reports it again.
                int previous = mSelectedPosition;
                mSelectedPosition = current;
                if (previous != RecyclerView.NO_POSITION) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(current);
                // With no listener the selection still moves; only the report is skipped.
                if (mListener != null) {
                    mListener.onButtonClick(mSalesItems.get(current), current);
                }
            });
        }
    }

    @NonNull
    @Override
    public SelectableItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_selectable_menu_item, parent, false);
        return new SelectableItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectableItemViewHolder holder, int position) {
        holder.bind(mSalesItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mSalesItems == null ? 0 : mSalesItems.size();
    }
}
