/*
 * Shows a member's favorite meals as a list of expandable cards, followed by at most one footer
 * that shows loading or no-content states. The owning screen passes the meals and an
 * ActionListener, replaces the list through setFavoriteMeals, and reports loading state through
 * onContentStateChanged. That call inflates one shared footer view, and the footer list then
 * decides whether an extra row exists. Each FavoriteMealViewHolder works out whether its meal can
 * be ordered, from menu ids, display names and modifier ids, and whether the shopping bag is
 * available. From those two checks it picks the details text, the add-to-order button or an
 * unavailable message, and the image.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.fragment.FavoritesContentStateHandler;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.util.BagItemFormatter;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorites shows Meals in a list.  This RecyclerView.Adapter handles rendering that
 * data, followed by an optional footer view.
 */
public class AccountFavoriteMealRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FavoritesContentStateHandler,
        View.OnClickListener {
    /**
     * View type for the trailing footer row, returned for every position past the last meal.
     */
    public static final int VIEW_TYPE_FOOTER = 0;
    public static final int VIEW_TYPE_LOCATION = 1;

    /**
     * Holds at most one view, because setFooter always writes to index 0; its size is what adds
     * the footer row to getItemCount.
     */
    private List<View> mFooterViews = new ArrayList<>();
    private List<FavoriteMeal> mFavoriteMeals;

    private Context mContext;
    /**
     * Compared with the bound position to pass the expanded flag to the holder; -1 matches no
     * position.
     */
    private int mExpandedPosition = -1;
    /**
     * Inflated lazily on the first content state change and reused after that, so footer holders
     * share this one view.
     */
    private View mContentFooterView;
    /**
     * Captured on attach so the footer layout can be inflated with the list's layout params.
     */
    private RecyclerView mRecyclerView;
    private ActionListener mActionListener;

    public AccountFavoriteMealRecyclerAdapter(Context context, List<FavoriteMeal> favoriteMeals, ActionListener actionListener) {
        this.mFavoriteMeals = favoriteMeals;
        this.mContext = context;
        this.mActionListener = actionListener;
    }

    /**
     * Mechanism for updating the list of Favorites, while the Fragment is already attached.
     *
     * @param newFavoriteMeals newly retrieved collection of favorite items.
     */
    public void setFavoriteMeals(List<FavoriteMeal> newFavoriteMeals) {
        // The whole list is replaced rather than diffed, so every row is rebound.
        this.mFavoriteMeals = newFavoriteMeals;
        notifyDataSetChanged();
    }

    /**
     * Helper method that calculates the intended position of the refreshed FavoriteMeal, then
     * notifies the specified position of change.
     *
     * @param meal FavoriteMeal recently refreshed, but not visible at this position.
     */
    public void notifyItemChanged(FavoriteMeal meal) {
        // Finds the row by equality in the current list; the meal must be present, or indexOf
        // returns -1 and no valid row is named.
        notifyItemChanged(mFavoriteMeals.indexOf(meal));
    }

    /**
     * Used during onCreateViewHolder to return an int value which is associated to a known type of
     * view holder.  Useful when there are different content types.  In this implementation two types
     * are used, an item view and a footer view.
     *
     * @param position absolute position of the item being checked for view type.
     */
    @Override
    public int getItemViewType(int position) {
        // Meals fill positions 0 to size-1 and anything after them is the footer; with 3 meals and
        // a footer, positions 0 to 2 are meals and position 3 is the footer.
        if(mFavoriteMeals.size() > position && !mFavoriteMeals.isEmpty()) {
            return VIEW_TYPE_LOCATION;
        }
        return VIEW_TYPE_FOOTER;
    }

    /**
     * Called when creating the appropriate views for the types of content required to cover all of
     * the positions in the list.  Will create content based on the viewType passed in.  This will
     * either be the Favorites item view, or the FOOTER view (which could be anything).
     *
     * @param parent is the RecyclerView that will contain the view
     * @param viewType the type of view to render the list item
     * @return the appropriate RecyclerView.ViewHolder for the ViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_FOOTER) {
            // Footer rows always wrap the shared content footer view, so onContentStateChanged
            // must have run before a footer position exists.
            return new FooterViewHolder(mContentFooterView);
        }

        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_account_favorite_meal, parent, false);
        AccountFavoriteMealRecyclerAdapter.FavoriteMealViewHolder vh
                = new AccountFavoriteMealRecyclerAdapter.FavoriteMealViewHolder(v, mActionListener);
        // Tagging the item view with its holder lets code that only has the view get back to the
        // holder.
        v.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // Footer holders need no binding because their view is set up directly in
        // onContentStateChanged.
        if (holder instanceof FavoriteMealViewHolder) {
            FavoriteMeal meal = mFavoriteMeals.get(position);
            ((FavoriteMealViewHolder) holder).bindContent(meal, (position == mExpandedPosition));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    //===============================================================================================
    // Footer Implementation
    //===============================================================================================

    @Override
    public int getItemCount() {
        // One extra row per footer view, which is 0 or 1 in practice.
        return mFavoriteMeals.size() + mFooterViews.size();
    }

    @Override
    public void onContentStateChanged(FavoritesContentStateHandler.State state) {
        // Starts every state from no footer, so a state with no footer leaves the list with meals
        // only.
        clearFooterViews();
        if (mContentFooterView == null) {
            mContentFooterView = LayoutInflater.from(mContext).inflate(R.layout.recycler_account_content_footer, mRecyclerView, false);
        }

        switch(state){
            // Empty and Failed share the same no-content footer, with the loading layout and the
            // open-menu link hidden.
            case Empty:
            case Failed:
                updateNoContentView(mContentFooterView, mContext);
                mContentFooterView.findViewById(com.evretro.nutritiontool.R.id.account_favorites_loading_layout).setVisibility(View.GONE);
                mContentFooterView.findViewById(R.id.account_favorites_no_content_layout).setVisibility(View.VISIBLE);
                mContentFooterView.findViewById(R.id.open_menu).setVisibility(View.GONE);
                setFooter(mContentFooterView);
                break;
            // Shows the loading layout and hides the no-content layout in the same reused footer
            // view.
            case Loading:
                mContentFooterView.findViewById(com.evretro.nutritiontool.R.id.account_favorites_loading_layout).setVisibility(View.VISIBLE);
                mContentFooterView.findViewById(R.id.account_favorites_no_content_layout).setVisibility(View.GONE);
                setFooter(mContentFooterView);
                break;
            default:
                clearFooterViews();
        }
    }

    public void setFooter(View view) {
        if (mFooterViews == null) {
            mFooterViews = new ArrayList<>();
        }

        if (mFooterViews.size() > 0) {
            // Replaces the existing footer instead of adding a second one, keeping the count at
            // one.
            mFooterViews.set(0, view);
        } else {
            mFooterViews.add(view);
        }

        notifyDataSetChanged();
    }

    public void clearFooterViews() {
        // Assigns a new empty list instead of clearing the old one in place.
        mFooterViews = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Fills the no-content layout with the favorites icon at 40% opacity, a message chosen by US
     * or non-US region, and a sub-message. The sub-message's content description is the same text
     * in upper case.
     */
    public void updateNoContentView(View view, Context context) {
        ((ImageView) view.findViewById(R.id.account_favorites_no_content_icon_image_view)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_mywen_fav));
        ((ImageView) view.findViewById(R.id.account_favorites_no_content_icon_image_view)).setAlpha(0.4f);
        ((TextView) view.findViewById(R.id.account_favorites_no_content_message_text_view))
                .setText(context.getString(LocaleUtil.isUSRegion() ? R.string.favorites_no_content : R.string.favorites_no_content_ca));
        ((TextView) view.findViewById(R.id.account_favorites_no_content_sub_message_text_view))
                .setText(context.getString(R.string.favorites_no_content_sub));
        ((TextView) view.findViewById(R.id.account_favorites_no_content_sub_message_text_view))
                .setContentDescription(context.getString(R.string.favorites_no_content_sub).toUpperCase());
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled by the view holders.
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     *
     * Each item contains a favorite icon, a view for name, and a view for details.
     */
    static class FavoriteMealViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mNameView;
        private TextView mDetailsView;
        private ToggleButton mToggleButton;
        private LinearLayout mExpandedLayout;
        private ActionListener mActionListener;
        private FavoriteMeal mFavoriteItem;
        private Button mAddToOrderButton;
        private ShoppingBagCore mShoppingBagManager;
        private TextView mUnavailableItem;

        private FavoriteMealViewHolder(View itemView, ActionListener actionListener) {
            super(itemView);
            mActionListener = actionListener;
            mImageView = (ImageView) itemView.findViewById(R.id.account_favorite_meal_image_view);
            mNameView = (TextView) itemView.findViewById(R.id.account_favorite_meal_name_text_view);
            mDetailsView = (TextView) itemView.findViewById(R.id.account_favorite_meal_details_text_view);
            mToggleButton = (ToggleButton) itemView.findViewById(R.id.account_favorite_meal_toggle_button);
            // A ToggleButton flips its checked state before the click listener runs, so isChecked
            // here is the new favorite state. The content description is refreshed afterwards to
            // match it.
            mToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActionListener != null) {
                        mActionListener.onFavoriteStatusChange(view, mFavoriteItem, mToggleButton.isChecked());
                        setContentDescriptionOfFavoriteToggleButton();
                    }
                }
            });
            mExpandedLayout = (LinearLayout) itemView.findViewById(R.id.account_favorite_meal_expanded_layout);
            mUnavailableItem = (TextView) itemView.findViewById(R.id.account_favorite_meal_unavailable);
            mAddToOrderButton = (Button) itemView.findViewById(R.id.account_favorite_meal_add_to_order_button);
            mAddToOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActionListener != null) {
                        // Reports the meal last bound to this holder, because holders are reused
                        // across positions.
                        mActionListener.onAddToOrderClicked(view, mFavoriteItem);
                    }
                }
            });
        }

        /**
         * Works out isFavoriteAvailable for the meal, then uses it with the shopping bag state to
         * choose the details text, the button or unavailable message, and the image. The meal must
         * hold at least one item, because both the single-item check and the image check read item
         * 0.
         */
        public void bindContent(FavoriteMeal favoriteItem, boolean expanded) {
            mFavoriteItem = favoriteItem;
            boolean isFavoriteAvailable = true;
            // A meal with more than one item in total uses the formatted title with name and total
            // quantity; a single item shows just its name.
            if (favoriteItem.getTotalItemQuantity() > 1) {
                mNameView.setText(String.format(itemView.getContext().getString(R.string.favorite_meal_title),
                        mFavoriteItem.getName(), mFavoriteItem.getTotalItemQuantity()));
            } else {
                mNameView.setText(mFavoriteItem.getName());
            }

            // A meal marked deleted shows as unchecked, so un-favoriting it still leaves it
            // visible in the list.
            mToggleButton.setChecked(!mFavoriteItem.isDeleted());

            // Single-item path, for one item with quantity 1 or less; the details come from the
            // formatter as combo options for a group or modifier options otherwise.
            if (favoriteItem.getItems().size() <= 1 && favoriteItem.getItems().get(0).getQuantity() <= 1) {
                BagItem bagItem = favoriteItem.getItems().get(0);
                // An item counts as orderable only with a positive menu item id and a display
                // name; a modifier with id -1 also makes it unavailable.
                isFavoriteAvailable = bagItem.getMenuItemId() > 0 && bagItem.getDisplayName() != null;
                if (isFavoriteAvailable) {
                    for (ModifierInstance modifierInstance : bagItem.getModifiers()) {
                        if (modifierInstance.getId() == -1) {
                            isFavoriteAvailable = false;
                            break;
                        }
                    }
                }

                if (isFavoriteAvailable) {
                    if (bagItem.isGroup()) {
                        mDetailsView.setText(BagItemFormatter.buildComboOptions(itemView.getContext(), bagItem));
                    } else {
                        mDetailsView.setText(BagItemFormatter.buildModifierOptions(itemView.getContext(), bagItem));
                    }
                }

            } else {
                // Multi-item path, which builds one line per item such as "2 - name", adding the
                // customized label when any non-selection modifier is present.
                StringBuilder builder = new StringBuilder();
                for (BagItem bagItem : favoriteItem.getItems()) {
                    // The flag is combined with its previous value, so once one item fails, every
                    // later item is skipped from the text. With items A (ok), B (no menu id) and C
                    // (ok), only A's line is appended and the meal stays unavailable.
                    isFavoriteAvailable = (bagItem.getMenuItemId() > 0 && bagItem.getDisplayName() != null) && isFavoriteAvailable;

                    if (isFavoriteAvailable) {
                        for (ModifierInstance modifierInstance : bagItem.getModifiers()) {
                            if (modifierInstance.getId() == -1) {
                                isFavoriteAvailable = false;
                                break;
                            }
                        }
                    }

                    if (isFavoriteAvailable) {
                        builder.append(bagItem.getQuantity())
                                .append(" - ")
                                .append(bagItem.getDisplayName());

                        // Gather the modifiers, from the group or this item
                        List<ModifierInstance> modifierInstances = new ArrayList<>();
                        if (bagItem.isGroup()) {
                            // A group's own modifiers are not collected here; only the modifiers
                            // of its child items are.
                            for (BagItem childBagItem : bagItem.getBagItems()) {
                                modifierInstances.addAll(childBagItem.getModifiers());
                            }
                        } else {
                            modifierInstances.addAll(bagItem.getModifiers());
                        }

                        // Check if there are any non-Selection Modifiers and append (Customized)
                        List<ModifierInstance> instances =
                                BagItemFormatter.getNonSelectionModifiers(modifierInstances);
                        if (instances.size() > 0) {
                            builder.append(" ").append(itemView.getContext().getString(R.string.combo_component_customized));
                        }

                        builder.append("\n");
                    }
                }

                mDetailsView.setText(builder.toString());
            }
            // An unavailable meal hides its details entirely, even if some lines were built.
            if (isFavoriteAvailable) {
                mDetailsView.setVisibility(View.VISIBLE);
            } else {
                mDetailsView.setVisibility(View.GONE);
            }

            // Bag availability takes priority: when ordering is off, every card shows the
            // no-mobile-ordering message whatever the meal's availability.
            if (isShoppingBagAvailable()) {
                if (isFavoriteAvailable) {
                    mAddToOrderButton.setVisibility(View.VISIBLE);
                    mUnavailableItem.setVisibility(View.GONE);

                } else {
                    mAddToOrderButton.setVisibility(View.GONE);
                    mUnavailableItem.setText(itemView.getResources().getString(R.string.favorites_unavailable_item));
                    mUnavailableItem.setVisibility(View.VISIBLE);
                }

            } else {
                mAddToOrderButton.setVisibility(View.GONE);
                mUnavailableItem.setText(itemView.getResources().getString(R.string.favorites_no_mobile_ordering));
                mUnavailableItem.setVisibility(View.VISIBLE);
            }

            // Only a meal made of exactly one item with quantity 1 gets a product image; any other
            // meal shows the placeholder.
            if (mFavoriteItem.getItems().size() == 1 && mFavoriteItem.getItems().get(0).getQuantity() == 1) {
                BagItem bagItem = mFavoriteItem.getItems().get(0);
                String url = Endpoints.buildUrlForProductImage(itemView.getContext(), bagItem.getProductId());
                // Loading the image via Glide will cache the image.
                GlideApp.with(mImageView.getContext()).load(url).into(mImageView);
                // Loading the image via DiskCacheFetcher will fetch the cached image.
                DiskCacheFetcher.load(url).into(mImageView).submit();
            } else {
                mImageView.setImageResource(R.drawable.img_placeholder);
            }

            setContentDescriptionOfFavoriteToggleButton();

        }

        /**
         * The shopping bag instance is fetched once per holder and cached, but isAvailable is
         * checked again on every bind.
         */
        private boolean isShoppingBagAvailable() {
            if (mShoppingBagManager == null) {
                mShoppingBagManager = CoreConfig.shoppingBagCoreInstance();
            }
            return mShoppingBagManager.isAvailable();
        }

        private void setContentDescriptionOfFavoriteToggleButton() {
            // Sets the toggle's accessibility role from a string resource before its state
            // description is written.
            PresentationUtil.setAccessibilityRole(mToggleButton,itemView.getContext().getString(R.string.spaced_string) );

            if (mToggleButton.isChecked()) {
                mToggleButton.setContentDescription(itemView.getContext().getString(R.string.favorited));
            } else {
                mToggleButton.setContentDescription(itemView.getContext().getString(R.string.un_favorited));
            }
        }

    }

    public interface ActionListener {
        void onAddToOrderClicked(View view, FavoriteMeal favoriteItem);

        void onFavoriteStatusChange(View view, FavoriteMeal favoriteItem, boolean isFavorite);
    }

}
