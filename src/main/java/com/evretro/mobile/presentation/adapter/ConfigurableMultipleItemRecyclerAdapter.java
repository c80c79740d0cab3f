/*
 * Lists sales items, each with a product image, a name, a calories-and-price line, and an Add link
 * that turns into a numeric stepper. Each row's chosen quantity lives in its
 * SelectableMenuItemViewHolder rather than in the sales item list, and is also remembered per sales
 * item by the adapter. bindContent restores the bound item's quantity, or 0 if it has none. Any change from the Add link or the stepper
 * updates that field and then calls the shared QuantityUpdatedListener. The owner can then read
 * quantities back through getQuantity.
 */
package com.evretro.mobile.presentation.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.component.stepper.NumericStepper;
import com.evretro.mobile.component.stepper.Stepper;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.text.NumberFormat;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurableMultipleItemRecyclerAdapter
        extends RecyclerView.Adapter<ConfigurableMultipleItemRecyclerAdapter.SelectableMenuItemViewHolder> {

    private List<SalesItem> mSalesItems;
    private EvretroLocation mLocation;
    private QuantityUpdatedListener mQuantityUpdatedListener;
    private final Map<SalesItem, Integer> mQuantities = new IdentityHashMap<>();

    public static class SelectableMenuItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView salesItemImage;
        private TextView salesItemNameText;
        private TextView salesItemCaloriesText;
        private View priceCaloriesDivider;
        private TextView salesItemPriceText;
        private TextView addLink;
        private NumericStepper numericStepper;
        /**
         * Built once per holder from the location given at creation, so every price in the list
         * uses that location's currency.
         */
        private NumberFormat mCurrencyFormatter;
        /**
         * Row quantity, changed by the Add link and the stepper; it stays 0 until the user taps
         * Add.
         */
        private int quantity;
        private QuantityUpdatedListener quantityUpdatedListener;
        private Map<SalesItem, Integer> quantities;
        private SalesItem boundItem;

        SelectableMenuItemViewHolder(View itemView, EvretroLocation location, QuantityUpdatedListener quantityUpdatedListener) {
            super(itemView);

            salesItemImage = (ImageView) itemView.findViewById(R.id.menu_item_image);
            salesItemNameText = (TextView) itemView.findViewById(R.id.menu_item_name);
            salesItemCaloriesText = (TextView) itemView.findViewById(R.id.item_calories_text);
            priceCaloriesDivider = itemView.findViewById(R.id.vertical_divider_view);
            salesItemPriceText = (TextView) itemView.findViewById(R.id.item_price_text);
            addLink = (TextView) itemView.findViewById(R.id.selectable_item_add_button);
            numericStepper = (NumericStepper) itemView.findViewById(R.id.selectable_item_stepper);
            mCurrencyFormatter = PresentationUtil.toLocaleCurrency(location);
            quantity = 0;
            this.quantityUpdatedListener = quantityUpdatedListener;
        }

        /**
         * Order matters only so that the listeners are attached last; the Add and stepper
         * listeners are reattached on every bind.
         */
        public void bindContent(final SalesItem salesItem) {
            boundItem = salesItem;
            Integer saved = quantities == null ? null : quantities.get(salesItem);
            quantity = saved == null ? 0 : saved;
            if (quantity > 0) {
                numericStepper.setSelectedValue(quantity);
            }
            numericStepper.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
            addLink.setVisibility(quantity > 0 ? View.GONE : View.VISIBLE);
            setImage(salesItem);
            setItemName(salesItem);
            setCaloriesAndPriceLine(salesItem);
            setUpAddButton(salesItem);
            setUpNumericStepper();
        }

        private void setUpAddButton(final SalesItem salesItem) {
            // The label is set even for a null item, but a null item gets no click listener, so
            // its Add link does nothing.
            addLink.setText(itemView.getContext().getResources().getString(R.string.add));

            if (salesItem == null) {
                return;
            }

            addLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap moves the quantity from 0 to 1, shows the stepper at that
                    // value and hides the Add link.
                    quantity++;
                    rememberQuantity();
                    numericStepper.setSelectedValue(quantity);
                    numericStepper.setVisibility(View.VISIBLE);
                    addLink.setVisibility(View.GONE);
                    if (quantityUpdatedListener != null) {
                        quantityUpdatedListener.onQuantityUpdated();
                    }
                }
            });
        }

        private void setUpNumericStepper() {
            numericStepper.setOnValueChangedListener(new Stepper.OnValueChangedListener<Integer>() {
                @Override
                public void onValueChanged(Stepper stepper, Integer value) {
                    // The stepper owns the value after the first Add, so its reported value
                    // replaces the holder's quantity.
                    quantity = value;
                    rememberQuantity();
                    if (quantityUpdatedListener != null) {
                        quantityUpdatedListener.onQuantityUpdated();
                    }
                }

                @Override
                public void onMinimumHit(Stepper stepper, Integer value) {
                    // Reaching the stepper's minimum swaps the stepper back for the Add link; the
                    // quantity is whatever onValueChanged last stored.
                    numericStepper.setVisibility(View.GONE);
                    addLink.setVisibility(View.VISIBLE);
                }

                @Override
                public void onMaximumHit(Stepper stepper, Integer value) {
                    // Nothing to do when the maximum is reached.
                }
            });

        }

        private void setItemName(SalesItem salesItem) {
            if (salesItem == null) {
                return;
            }
            salesItemNameText.setText(salesItem.getDisplayName());
        }

        private void setImage(SalesItem salesItem) {
            if (salesItem == null) {
                return;
            }

            final String url = Endpoints.buildUrlForProductImage(itemView.getContext(), salesItem.getProductId());
            GlideApp.with(itemView.getContext()).load(url).into(salesItemImage);
            // Glide loads the image into the view, and the DiskCacheFetcher call reads the same
            // URL from the disk cache.
            DiskCacheFetcher.load(url).into(salesItemImage).submit();

        }

        /**
         * The calorie range and the price share one line. The calorie range is only shown when
         * the item has one, and the divider between the two is only shown when there is both a
         * calorie range and a non-zero price.
         */
        private void setCaloriesAndPriceLine(SalesItem salesItem) {

            if (salesItem == null) {
                return;
            }

            // With a calorie range present and a price of 0.0, hasPrice is false, so the divider
            // is hidden while the price text still shows the formatted zero.
            boolean hasCalorieRange = !TextUtils.isEmpty(salesItem.getCalorieRange());
            boolean hasPrice = salesItem.getPrice() != 0d;

            setCalories(salesItem, hasCalorieRange);
            setPrice(salesItem);

            boolean shouldShowDivider = hasCalorieRange && hasPrice;
            priceCaloriesDivider.setVisibility(shouldShowDivider ? View.VISIBLE : View.GONE);
        }

        private void setPrice(SalesItem salesItem) {
            if (salesItem == null) {
                salesItemPriceText.setVisibility(View.GONE);
                return;
            }
            salesItemPriceText.setVisibility(View.VISIBLE);
            // setPrice shows the price for every non-null item, including a zero price.
            salesItemPriceText.setText(mCurrencyFormatter.format(salesItem.getPrice()));
        }

        private void setCalories(SalesItem salesItem, boolean hasCalorieRange) {
            if (!hasCalorieRange || salesItem == null) {
                salesItemCaloriesText.setVisibility(View.GONE);
                return;
            }
            salesItemCaloriesText.setVisibility(View.VISIBLE);
            salesItemCaloriesText.setText(salesItem.getCalorieRange());
        }

        public int getQuantity() {
            return quantity;
        }

        private void rememberQuantity() {
            if (quantities != null) {
                quantities.put(boundItem, quantity);
            }
        }
    }

    public ConfigurableMultipleItemRecyclerAdapter(EvretroLocation location
            , List<SalesItem> salesItems, QuantityUpdatedListener quantityUpdatedListener) {
        this.mLocation = location;
        this.mSalesItems = salesItems;
        this.mQuantityUpdatedListener = quantityUpdatedListener;
    }

    @Override
    public void onBindViewHolder(SelectableMenuItemViewHolder viewHolder, int position) {
        // Tagging the item view with its holder lets code holding only the row view read its
        // quantity.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.bindContent(mSalesItems.get(position));
    }

    @Override
    public SelectableMenuItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_unselectable_menu_item, viewGroup, false);
        // Every holder gets the same location and listener, so the listener cannot tell which row
        // changed; it has to read each row's quantity back through getQuantity(position).
        SelectableMenuItemViewHolder holder = new SelectableMenuItemViewHolder(v, mLocation, mQuantityUpdatedListener);
        holder.quantities = mQuantities;
        return holder;
    }

    @Override
    public int getItemCount() {
        return mSalesItems.size();
    }

    /**
     * The quantity chosen for the row at position, also while that row is out of sight.
     */
    public int getQuantity(int position) {
        Integer quantity = mQuantities.get(mSalesItems.get(position));
        return quantity == null ? 0 : quantity;
    }

    /**
     * Called after every quantity change from either the Add link or the stepper.
     */
    public interface QuantityUpdatedListener {
        void onQuantityUpdated();
    }
}
