/*
 * Shows saved favorite meals in a RecyclerView, one row per meal, and passes taps on a row's add
 * button to a listener supplied by the caller. The adapter keeps the list it is given and binds
 * each row through its view holder. The holder remembers the meal it currently shows, so its click
 * handler reports whichever meal was bound last. Binding builds a title that includes the total
 * quantity and a details text that either lists each item or shows a single item's options. It
 * then decides whether every item can still be ordered, and loads a product image only when the
 * meal is one item with quantity one.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.util.BagItemFormatter;
import com.evretro.mobile.presentation.util.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoritesViewHolder> {

    private List<FavoriteMeal> mFavoriteMeals = new ArrayList<>();
    private AddToOrderListener mListener;

    public FavoritesAdapter(List<FavoriteMeal> favoriteMeals, AddToOrderListener listener) {
        // The caller's list is kept by reference, so the caller can change it and then notify the
        // adapter to show the change.
        mFavoriteMeals = favoriteMeals;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mFavoriteMeals.size();
    }

    @Override
    public FavoritesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_favorites, parent, false);

        return new FavoritesViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(final FavoritesViewHolder holder, final int position) {
        // Tags the row view with its holder, so code that is handed only the view can reach the
        // holder and the meal bound to it.
        holder.itemView.setTag(holder);
        holder.bindContent(mFavoriteMeals.get(position));
    }

    public static class FavoritesViewHolder extends RecyclerView.ViewHolder {
        private TextView itemNameText;
        private TextView itemDetailsText;
        private ImageView itemImage;
        private LinearLayout detailsLayout;
        private ImageView addToBagButton;
        /**
         * Replaced on every bind, so a recycled holder reports the meal it now shows, not one it
         * showed earlier.
         */
        private FavoriteMeal mFavoriteItem;
        private AddToOrderListener mListener;
        private Context mContext;

        FavoritesViewHolder(View itemView, AddToOrderListener listener) {
            super(itemView);
            if (mContext == null) mContext = itemView.getContext();

            itemImage = (ImageView)itemView.findViewById(R.id.favorites_image_view);
            detailsLayout = (LinearLayout)itemView.findViewById(R.id.favorites_details_layout);
            itemNameText = (TextView)itemView.findViewById(R.id.favorites_name_text_view);
            itemDetailsText = (TextView)itemView.findViewById(R.id.favorites_details_text_view);
            addToBagButton = (ImageView)itemView.findViewById(R.id.favorites_addtobag_button);
            mListener = listener;

            addToBagButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // With a null listener the button does nothing.
                    if (mListener != null) {
                        mListener.onAddToOrderClicked(view, mFavoriteItem);
                    }

                }
            });

            detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Toggles the details text: a cap of 2 lines is lifted to unlimited, and any
                    // other cap is set back to 2.
                    itemDetailsText.setMaxLines(TextViewCompat.getMaxLines(itemDetailsText) == 2 ? Integer.MAX_VALUE : 2);
                }
            });
        }

        public void bindContent(FavoriteMeal favorite) {
            mFavoriteItem = favorite;

            // A total of 3 formats favorite_meal_title with the name and 3. A total of 1 or less
            // shows the bare name.
            int quantity = mFavoriteItem.getTotalItemQuantity();
            if (quantity > 1) {
                itemNameText.setText(String.format(mContext.getString(R.string.favorite_meal_title), mFavoriteItem.getName(), quantity));
                // The spoken label is add + title + to_bag joined with no separator, so any
                // spacing has to come from the string resources.
                addToBagButton.setContentDescription(mContext.getString(R.string.add)
                + String.format(mContext.getString(R.string.favorite_meal_title), mFavoriteItem.getName(), quantity)
                + mContext.getString(R.string.to_bag));
            } else {
                itemNameText.setText(mFavoriteItem.getName());
                addToBagButton.setContentDescription(mContext.getString(R.string.add) + mFavoriteItem.getName() + mContext.getString(R.string.to_bag));
            }


            // Starts true and is cleared by any item that has no positive menu id or no display
            // name, or that has a modifier with id -1. It then decides both the add button's
            // visibility and the unavailable notice.
            boolean singleAvailable = true;
            // Builds a summary with one line per item when there are several items or one item
            // with quantity above 1. Both branches read get(0), so the meal must have at least one
            // item.
            if (mFavoriteItem.getItems().size() > 1 || mFavoriteItem.getItems().get(0).getQuantity() > 1) {
                StringBuilder favoriteText = new StringBuilder();
                for (BagItem item : mFavoriteItem.getItems()) {
                    if (item.getMenuItemId() <= 0 || item.getDisplayName() == null) {
                        singleAvailable = false;
                        // Stops at the first unusable item. The partly built text is still set
                        // below, but the unavailable notice then replaces it.
                        break;
                    }

                    boolean hasInvalidModifier = false;
                    for (ModifierInstance modifier : item.getModifiers()) {
                        if (modifier.getId() == -1) {
                            hasInvalidModifier = true;
                            break;
                        }

                    }
                    if (hasInvalidModifier) {
                        singleAvailable = false;
                        break;
                    }

                    // Append the quantity/name
                    favoriteText.append(item.getQuantity()).append(" - ").append(item.getDisplayName());

                    // A combo's options sit on its components, so their modifiers are gathered
                    // together. A plain item uses its own modifiers.
                    List<ModifierInstance> modifiers = new ArrayList<>();
                    if (item.isGroup()) {
                        for (BagItem component : item.getBagItems()) {
                            modifiers.addAll(component.getModifiers());
                        }
                    } else {
                        modifiers.addAll(item.getModifiers());
                    }

                    // Check for customized
                    if (BagItemFormatter.getNonSelectionModifiers(modifiers).size() > 0)  {
                        // For example, an item becomes "2 - " plus its display name, followed by
                        // the customized label when any modifier survives
                        // getNonSelectionModifiers.
                        favoriteText.append(" ").append(itemView.getContext().getString(R.string.combo_component_customized));
                    }

                    // Every line, including the last one, ends with a newline.
                    favoriteText.append("\n"); // Add a newline between multiple items in a favorite bag
                }

                itemDetailsText.setText(favoriteText.toString());

            } else {
                // Single item: show its combo or modifier options.
                BagItem item = mFavoriteItem.getItems().get(0);
                // Same availability test as in the multi-item path. The modifier check runs only
                // if this test passes.
                if (item.getMenuItemId() <= 0 || item.getDisplayName() == null) {
                    singleAvailable = false;
                }
                if (singleAvailable) {
                    for (ModifierInstance modifier : item.getModifiers()) {
                        if (modifier.getId() == -1) {
                            singleAvailable = false;
                            break;
                        }
                    }

                    // The details text is set only on success. A failed item gets its text from
                    // the unavailable notice below.
                    if (singleAvailable) {
                        if (item.isGroup()) {
                            itemDetailsText.setText(BagItemFormatter.buildComboOptions(itemView.getContext(), item));
                        } else {
                            itemDetailsText.setText(BagItemFormatter.buildModifierOptions(itemView.getContext(), item));
                        }
                    }
                }
            }

            // If any item is unavailable, hide the add button and show a notice instead
            if (singleAvailable) {
                // Set explicitly on every bind, because a recycled holder may have hidden the
                // button for an earlier row. INVISIBLE keeps the button's space in the layout.
                addToBagButton.setVisibility(View.VISIBLE);
            } else {
                addToBagButton.setVisibility(View.INVISIBLE);
                itemDetailsText.setText(R.string.favorites_unavailable_item);
            }

            // Image loading
            if (mFavoriteItem.getItems().size() == 1 && mFavoriteItem.getItems().get(0).getQuantity() == 1) {
                BagItem item = mFavoriteItem.getItems().get(0);
                String url;
                // An image configuration takes priority, and the product id is the fallback for
                // building the URL.
                if (item.getProductImageConfiguration() != null) {
                    url = Endpoints.buildUrlForImageByType(itemView.getContext(), item.getProductImageConfiguration());
                } else {
                    url = Endpoints.buildUrlForProductImage(itemView.getContext(), item.getProductId());
                }
                GlideApp.with(itemImage.getContext()).load(url).into(itemImage);
                DiskCacheFetcher.load(url).into(itemImage).submit();
            } else {
                // Multi-item meals always get the placeholder, which also clears any image left
                // over from a recycled row.
                itemImage.setImageResource(R.drawable.img_placeholder);
            }
        }
    }

    /**
     * Called with the tapped button view and the meal bound to that row.
     */
    public interface AddToOrderListener {
        void onAddToOrderClicked(View view, FavoriteMeal favoriteItem);
    }
}
