/*
 * Shows saved favorite meals in a drawer list, one row per meal, plus a footer view that reports
 * the loading, failed or empty state. The host calls setFavoriteMeals to swap the list and
 * onContentStateChanged to switch the footer, and both rebind every row. FavoriteMealViewHolder
 * binds each row from a copy of the meal so it can drop unavailable items, build the details text
 * and picture, and pass toggle and add-to-order taps to the ActionListener. Footer rows all reuse
 * one footer view, which the adapter inflates against the RecyclerView it recorded on attach.
 */
package com.evretro.mobile.presentation.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evretro.mobile.R
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.fragment.FavoritesContentStateHandler
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.FavoriteMeal
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.util.BagItemFormatter
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.PresentationUtil

import java.util.ArrayList
import java.util.Locale

/**
 * The context is used for inflating views, reading strings and starting the order screen, and the
 * listener is handed to every meal holder.
 */
class FavoritesMealDrawerRecyclerAdapter(private val mContext: Context, private var mFavoriteMeals: List<FavoriteMeal>, private val mActionListener: ActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FavoritesContentStateHandler {

    /**
     * Set in onAttachedToRecyclerView and used only as the parent when inflating the footer, so it
     * is null if a state change arrives before attachment.
     */
    private var mRecyclerView: RecyclerView? = null
    /**
     * Holds at most one footer, kept in slot 0 by setFooter, and clearFooterViews replaces the
     * list instead of emptying it in place.
     */
    private var mFooterViews: MutableList<View?>? = ArrayList()
    /**
     * Inflated on the first state change and reused for every later state and by every
     * FooterViewHolder.
     */
    private var mContentFooterView: View? = null

    /**
     * A position inside a non-empty meal list gets the meal row type, and any position at or past
     * the end gets the footer type. For 3 meals, positions 0 to 2 are meal rows and position 3
     * would be the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mFavoriteMeals.size > position && !mFavoriteMeals.isEmpty()) {
            VIEW_TYPE_LOCATION
        } else {
            VIEW_TYPE_FOOTER
        }
    }

    /**
     * Stores the given list reference without copying it and rebinds every row.
     */
    fun setFavoriteMeals(newFavoriteMeals: List<FavoriteMeal>) {
        mFavoriteMeals = newFavoriteMeals
        notifyDataSetChanged()
    }

    /**
     * Finds the meal by equality in the current list and refreshes only that row.
     */
    fun notifyItemChanged(meal: FavoriteMeal) {
        notifyItemChanged(mFavoriteMeals.indexOf(meal))
    }

    /**
     * Every footer holder wraps the same cached footer view, so onContentStateChanged must have
     * run before a footer type is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_FOOTER) {
            return FooterViewHolder(mContentFooterView)
        }
        val view = LayoutInflater.from(mContext).inflate(R.layout.recycler_favorites_meal_drawer, parent, false)
        val holder = FavoriteMealViewHolder(view, mActionListener)
        // The holder is also put on the view's tag so code that has only the view can reach it.
        view.tag = holder

        return holder
    }

    /**
     * Meal rows bind the meal at this position. Any other holder is treated as the footer, and its
     * open-menu button starts NavOrderActivity with an extra asking it to move to the menu.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FavoriteMealViewHolder) {
            val favoriteMeal = mFavoriteMeals[position]
            holder.bindContent(favoriteMeal)
        } else {
            val openMenu: Button = holder.itemView.findViewById(R.id.open_menu)
            openMenu.setOnClickListener {
                val navOrderActivity = Intent(mContext, NavOrderActivity::class.java)
                navOrderActivity.putExtra(NavOrderActivity.MOVE_TO_MENU_FRAGMENT, true)
                mContext.startActivity(navOrderActivity)
            }
        }
    }

    /**
     * The count is the meal list plus any footer, and footer positions come after the meals, so
     * the list index in onBindViewHolder stays in range for meal rows.
     */
    override fun getItemCount(): Int {
        return mFavoriteMeals.size + (mFooterViews?.size ?: 0)
    }

    /**
     * Every state starts from an empty footer list. Failed and Empty fill the footer with the
     * no-content message, Loading shows the loading layout, and any other state leaves the footer
     * cleared. Each path ends in a full rebind, and there are two rebinds when a footer is set.
     */
    override fun onContentStateChanged(state: FavoritesContentStateHandler.State) {
        clearFooterViews()

        // The footer is inflated with mRecyclerView as parent but not attached, so it can be shown
        // later as a row.
        if (mContentFooterView == null) {
            mContentFooterView = LayoutInflater.from(mContext).inflate(R.layout.recycler_account_content_footer, mRecyclerView, false)
        }

        when (state) {
            FavoritesContentStateHandler.State.Failed -> {
                // Failed and Empty produce the same view: the no-content message, with the loading
                // layout hidden.
                updateNoContentView(mContentFooterView!!, mContext)
                mContentFooterView!!.findViewById<View>(R.id.account_favorites_loading_layout).visibility = View.GONE
                mContentFooterView!!.findViewById<View>(R.id.account_favorites_no_content_layout).visibility = View.VISIBLE
                setFooter(mContentFooterView)
            }
            FavoritesContentStateHandler.State.Loading -> {
                mContentFooterView!!.findViewById<View>(R.id.account_favorites_loading_layout).visibility = View.VISIBLE
                mContentFooterView!!.findViewById<View>(R.id.account_favorites_no_content_layout).visibility = View.GONE
                setFooter(mContentFooterView)
            }
            FavoritesContentStateHandler.State.Empty -> {
                updateNoContentView(mContentFooterView!!, mContext)
                mContentFooterView!!.findViewById<View>(R.id.account_favorites_loading_layout).visibility = View.GONE
                mContentFooterView!!.findViewById<View>(R.id.account_favorites_no_content_layout).visibility = View.VISIBLE
                setFooter(mContentFooterView)
            }
            else -> clearFooterViews()
        }
    }

    /**
     * Records the RecyclerView here so footer inflation has a parent.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    /**
     * Keeps exactly one footer by replacing slot 0 if it exists and appending otherwise. The list
     * is recreated first if it is null.
     */
    private fun setFooter(view: View?) {
        if (mFooterViews == null) {
            mFooterViews = ArrayList()
        }

        if (mFooterViews!!.size > 0) {
            mFooterViews!![0] = view
        } else {
            mFooterViews!!.add(view)
        }
        notifyDataSetChanged()
    }

    private fun clearFooterViews() {
        mFooterViews = ArrayList()
        notifyDataSetChanged()
    }

    /**
     * Fills the no-content footer with an icon, a headline that depends on the region (one text
     * when LocaleUtil reports the US region and another otherwise), and a fixed sub-message.
     */
    private fun updateNoContentView(noContentView: View, context: Context) {
        val accountFavoritesIcon = noContentView.findViewById<View>(R.id.account_favorites_no_content_icon_image_view) as ImageView
        accountFavoritesIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_mywen_fav))

        val accountFavoritesMessage = noContentView.findViewById<View>(R.id.account_favorites_no_content_message_text_view) as TextView
        accountFavoritesMessage.text = if (LocaleUtil.isUSRegion()) context.getString(R.string.favorites_no_content) else context.getString(R.string.favorites_no_content_ca)

        val accountFavoritesSubMessage = noContentView.findViewById<View>(R.id.account_favorites_no_content_sub_message_text_view) as TextView
        accountFavoritesSubMessage.text = context.getString(R.string.favorites_no_content_sub)
    }

    /**
     * The view must not be null: a null footer view throws a NullPointerException here.
     */
    class FooterViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    /**
     * Implemented by the host. It receives toggle taps with the new checked state, and
     * add-to-order taps with the filtered copy and whether every item was kept.
     */
    interface ActionListener {
        fun onFavoriteStatusChange(view: View, meal: FavoriteMeal?, on: Boolean)
        fun onAddToOrderClicked(view: View, meal: FavoriteMeal?, itemAvailable: Boolean)
    }

    /**
     * Child views are looked up once in the constructor and reused each time the holder is
     * rebound.
     */
    class FavoriteMealViewHolder(itemView: View, actionListener: ActionListener) : RecyclerView.ViewHolder(itemView) {
        private val mActionListener: ActionListener = actionListener
        private val mImageView: ImageView = itemView.findViewById<View>(R.id.favorite_item_image) as ImageView
        private val mNameView: TextView = itemView.findViewById<View>(R.id.favorites_name_drawer_text_view) as TextView
        private val mDetailsView: TextView = itemView.findViewById<View>(R.id.favorites_details_drawer_text_view) as TextView
        private val mToggleButton: ToggleButton = itemView.findViewById<View>(R.id.item_favorite_button) as ToggleButton
        private val mFavoritesDrawerItemLayout: ConstraintLayout = itemView.findViewById<View>(R.id.favorites_drawer_item_layout) as ConstraintLayout
        /**
         * The meal passed to bindContent, handed to favorite toggle callbacks.
         */
        private var mFavoriteItem: FavoriteMeal? = null
        /**
         * Rebuilt from the meal on each bind. Unavailable items are removed from this copy's
         * items, which then drive the details text, the image choice and the add-to-order
         * callback.
         */
        private var mFavoriteItemCopy: FavoriteMeal? = null
        private var mDescription: String? = null
        private var mAddToBagDescription: String? = null
        private val mAddToOrderButton = itemView.findViewById<View>(R.id.favorites_drawer_add_to_bag_button) as Button

        /**
         * A toggle tap reports the new checked state and then refreshes the accessibility text,
         * because that text depends on the state.
         */
        init {
            mToggleButton.setOnClickListener {
                mActionListener.onFavoriteStatusChange(it, mFavoriteItem, mToggleButton.isChecked)
                setFavoritesLayoutContentDescription()
            }
        }

        fun bindContent(favorite: FavoriteMeal?) {
            mFavoriteItem = favorite
            mFavoriteItemCopy = FavoriteMeal(favorite)

            mNameView.text = mFavoriteItemCopy!!.name
            // The toggle is checked while the meal is not marked deleted.
            mToggleButton.isChecked = !mFavoriteItemCopy!!.isDeleted

            val sb = StringBuilder()
            var itemAvailable = true
            val iterator = mFavoriteItemCopy!!.items.iterator()
            var allBagItemsValid = true
            // Unavailable items are dropped from the copy; after the first one, every following item is dropped too.
            while (iterator.hasNext()) {
                val item = iterator.next()
                // An item passes only if it has a positive menu id, a display name and no modifier
                // with id -1. A -1 modifier clears itemAvailable but leaves allBagItemsValid true,
                // while a missing id or name clears both flags.
                if (item.menuItemId > 0 && null != item.displayName && itemAvailable) {
                    for (modifier in item.modifiers) {
                        if (modifier.id == -1) {
                            itemAvailable = false
                            iterator.remove()
                            break
                        }
                    }
                } else {
                    itemAvailable = false
                    allBagItemsValid = false
                    iterator.remove()
                }
                // Each kept item adds one line such as "2 - Name", plus the customized label when
                // any non-selection modifier is present.
                if (itemAvailable) {
                    sb.append(item.quantity)
                    sb.append(" - ")
                    sb.append(item.displayName)

                    val modifiers: MutableList<ModifierInstance> = ArrayList();
                    // Group items collect the modifiers of all their bag items, and plain items
                    // use their own modifiers.
                    val isCustomized: Boolean = if (item.isGroup) {
                        for (bagItem in item.bagItems) {
                            modifiers.addAll(bagItem.modifiers)
                        }
                        BagItemFormatter.getNonSelectionModifiers(modifiers).size > 0
                    } else {
                        modifiers.addAll(item.modifiers)
                        BagItemFormatter.getNonSelectionModifiers(modifiers).size > 0
                    }

                    if (isCustomized) {
                        sb.append(" ")
                        sb.append(itemView.context.getString(R.string.combo_component_customized))
                    }
                    sb.append("\n")
                }
            }
            // The built text replaces the details only when no item failed the id or name check.
            // Otherwise the details view is cleared unless the empty-items branch below replaces
            // it.
            if (allBagItemsValid) {
                mDetailsView.text = sb.toString()
            } else {
                mDetailsView.text = ""
            }

            // A product image is shown only for a single item with quantity 1. For example, one
            // item with quantity 2 shows the placeholder.
            if (mFavoriteItemCopy!!.items.size == 1 && mFavoriteItemCopy!!.items[0].quantity == 1) {
                val productId = mFavoriteItemCopy!!.items[0].productId
                // The URL is built from the product id, and both Glide and DiskCacheFetcher load
                // it into the same image view.
                val imageUrl: String = Endpoints.buildUrlForProductImage(itemView.context, productId)
                GlideApp.with(mImageView.context)
                        .load(imageUrl)
                        .into(mImageView)
                DiskCacheFetcher.load(imageUrl)
                        .into(mImageView)
                        .submit()
            } else {
                mImageView.setImageResource(R.drawable.img_placeholder)
            }

            // The button starts hidden and is shown below only when the copy's showAddToBagButton
            // flag is set.
            mAddToOrderButton.visibility = View.INVISIBLE
            // When filtering removed every item, the button is disabled and dimmed, and the
            // details change to the unavailable message, replacing any text set above.
            if (null != mFavoriteItemCopy && null != mFavoriteItemCopy!!.items && mFavoriteItemCopy!!.items.size == 0) {
                mAddToOrderButton.isEnabled = false;
                mAddToOrderButton.alpha = 0.7f
                mDetailsView.text = mDetailsView.context.getString(R.string.fav_drawer_item_un_available_msg)
            } else {
                mAddToOrderButton.isEnabled = true;
                mAddToOrderButton.alpha = 1.0f
                // The callback receives the filtered copy and itemAvailable, which is false if any
                // item was dropped.
                mAddToOrderButton.setOnClickListener {
                    mActionListener?.onAddToOrderClicked(it, mFavoriteItemCopy, itemAvailable)
                }
            }
            mFavoriteItemCopy?.let {
                val showAddToBagButton: Boolean = it.showAddToBagButton
                mAddToOrderButton.visibility = if (showAddToBagButton) View.VISIBLE else View.INVISIBLE
            }
            // Runs last because it reads the final name, details, button visibility and toggle
            // state.
            setFavoritesLayoutContentDescription()
        }

        /**
         * Builds the spoken text. The row reads the name, the details and the favorite state, plus
         * the add-to-bag phrase only while that button is visible. The toggle reads its state
         * followed by the name, with spaced_string placed between the parts.
         */
        private fun setFavoritesLayoutContentDescription() {
            PresentationUtil.setAccessibilityRole(mToggleButton, itemView.context.getString(R.string.spaced_string))
            mDescription = mNameView.text.toString() + itemView.context.getString(R.string.spaced_string) + mDetailsView.text.toString() + itemView.context.getString(R.string.spaced_string)
            // Lowercased with Locale.ROOT so the result does not depend on the device locale.
            mAddToBagDescription = itemView.context.getString(R.string.add_to_bag).lowercase(Locale.ROOT)
            if (mAddToOrderButton.visibility == View.VISIBLE) {
                if (mToggleButton.isChecked) {
                    mFavoritesDrawerItemLayout.contentDescription = mDescription + itemView.context.getString(R.string.favorited) + itemView.context.getString(R.string.spaced_string) + mAddToBagDescription
                    mToggleButton.contentDescription = itemView.context.getString(R.string.favorited) + itemView.context.getString(R.string.spaced_string) + mNameView.text
                } else {
                    mFavoritesDrawerItemLayout.contentDescription = mDescription + itemView.context.getString(R.string.non_favorited) + itemView.context.getString(R.string.spaced_string) + mAddToBagDescription
                    mToggleButton.contentDescription = itemView.context.getString(R.string.un_favorited) + itemView.context.getString(R.string.spaced_string) + mNameView.text
                }
            } else {
                if (mToggleButton.isChecked) {
                    mFavoritesDrawerItemLayout.contentDescription = mDescription + itemView.context.getString(R.string.favorited)
                    mToggleButton.contentDescription = itemView.context.getString(R.string.favorited) + itemView.context.getString(R.string.spaced_string) + mNameView.text

                } else {
                    mFavoritesDrawerItemLayout.contentDescription = mDescription + itemView.context.getString(R.string.non_favorited)
                    mToggleButton.contentDescription = itemView.context.getString(R.string.un_favorited) + itemView.context.getString(R.string.spaced_string) + mNameView.text
                }
            }
        }

    }

    companion object {

        /**
         * getItemViewType returns only these two values: 0 for the footer and 1 for meal rows.
         */
        private const val VIEW_TYPE_FOOTER = 0
        private const val VIEW_TYPE_LOCATION = 1
    }

}
