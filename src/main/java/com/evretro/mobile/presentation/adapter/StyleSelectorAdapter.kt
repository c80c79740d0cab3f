/*
 * Shows a list of selectable product styles in a RecyclerView and reports taps back through
 * OnActionItemClickListener. Rows come from one of two sources: off the combo screen, ActionItems
 * whose actionId indexes the coordinator's salesItems; on the combo screen, SalesGroups drawn as
 * horizontal cards, a swap list or a swap grid. Callers set the mode flags with setSalesGroup,
 * setSalesGroupHorizontal or setNormalView before layout, because getItemViewType and getItemCount
 * read them. The list starts collapsed to viewLessCount rows and opens through a footer row (list
 * mode) or an outside TextView (grid mode); both toggles redraw everything and log an analytics
 * event.
 */
package com.evretro.mobile.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.Menu.MenuType
import com.evretro.mobile.presentation.model.menu.SalesGroup
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.ItemDetailCoordinator
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem
import kotlin.math.abs

/**
 * mActionItems is read only when fromComboScreen is false, and salesGroups only when it is true.
 * mSalesGroupToDisplay is used only for the analytics source text; when it is null, both tracking
 * methods do nothing.
 */
class StyleSelectorAdapter(
    private val mActionItems: List<ActionItem>?,
    private val mItemDetailCoordinator: ItemDetailCoordinator,
    private val mItemClickListener: OnActionItemClickListener,
    var fromComboScreen: Boolean,
    var isFromCampaign: Boolean,
    private val mSalesGroupToDisplay: SalesGroup?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Horizontal combo cards compare this with their group's defaultSalesItem.salesItemId, and
     * only the card that matches is drawn as selected. Starts at -1, and the adapter never changes
     * it on a tap, so the caller must update it and refresh.
     */
    var selectedSalesItemId = -1
    /**
     * Set only by setSalesGroup. When true, swap rows use the grid layout, no footer row is added,
     * and the collapsed count is capped at 12 instead of 5.
     */
    var gridView = false
    /**
     * When true, every row uses viewType() with no footer, and combo rows bind through
     * bindContentCombo.
     */
    private var isHorizontalView = false

    /**
     * False means getItemCount stops at viewLessCount rows. Flipped by the footer callback or by
     * the outside grid toggle.
     */
    private var viewAll = false
    var salesGroups: List<SalesGroup> = ArrayList()
    /**
     * Compared with the salesItemId (widened to Long) of every item inside a group, not with a
     * group id, so a group is checked when any of its items matches.
     */
    var selectedSalesGroupId: Long = 0
    /**
     * Drives the selected border in non-combo rows. It must be non-null before such a row is
     * tapped, because the click handler dereferences it with !!.
     */
    var selectedSalesItem: SalesItem? = null

    /**
     * Distinct ints returned by getItemViewType and dispatched on in onCreateViewHolder. The
     * footer type is produced only for the last position in list mode.
     */
    private var comboHorizontalViewType = 1
    private var swapViewType = 2
    private var defaultViewType = 3
    private var footerViewType = 4
    /**
     * -1 means setSalesGroup has not run. In list mode getItemCount then returns the full source
     * size with no extra footer slot.
     */
    private var viewLessCount = -1
    /**
     * Refreshed from the shopping bag every time an item holder is created. The tracking methods
     * use it to pick "/explore" for ALL_MENU and "/order" otherwise.
     */
    private var mMenuType: MenuType = MenuType.ALL_MENU

    /**
     * Passed to every FooterHolder. The footer sends the opposite of the viewAll value it was
     * bound with, so the new state is stored, all rows rebind, and an event is logged whether the
     * list opens or closes.
     */
    private var callback: ViewAllCallback = object : ViewAllCallback {
        override fun onViewAllLessClicked(viewAll: Boolean) {
            setViewAllStatus(viewAll)
            notifyDataSetChanged()

            if (fromComboScreen) {
                trackViewAllClickEventForCombo()
            } else {
                trackViewAllClickEventForSPP()
            }
        }
    }

    interface OnActionItemClickListener {

        /**
         * Receives the actionId of a non-combo row, and only when that row differs from the one
         * already selected.
         */
        fun onItemClick(actionId: Int)

        /**
         * Receives the adapter position of the tapped horizontal combo card, not an id.
         */
        fun onItemClickHorizontal(actionId: Int)

        /**
         * Receives the first ActionItem flagged selected, or null if none is, along with the
         * tapped group and the current viewAll state.
         */
        fun onSwapItemClick(actionItem: ActionItem?, salesItem: SalesGroup, viewAll: Boolean)
    }

    interface ViewAllCallback {

        fun onViewAllLessClicked(viewAll: Boolean)
    }

    fun getViewAllStatus(): Boolean {
        return viewAll
    }

    fun setViewAllStatus(viewAll: Boolean) {
        this.viewAll = viewAll
    }

    /**
     * Sets how many rows show while collapsed, capped at the list size. For example, 8 groups give
     * 5 in list mode and 8 in grid mode, while 20 groups in grid mode give 12. It does not notify,
     * so the caller must refresh the list.
     */
    fun setSalesGroup(list: List<SalesGroup>, id: Long, isGrid: Boolean) {
        if (!isGrid) {
            viewLessCount = 5
            if (viewLessCount > list.size) {
                viewLessCount = list.size
            }
        } else {
            viewLessCount = 12
            if (viewLessCount > list.size) {
                viewLessCount = list.size
            }
        }

        gridView = isGrid
        salesGroups = list
        selectedSalesGroupId = id
    }

    /**
     * Does not touch viewLessCount or gridView, so the row count still follows whatever
     * setSalesGroup last stored. Here isGrid sets isHorizontalView.
     */
    fun setSalesGroupHorizontal(list: List<SalesGroup>, id: Long, isGrid: Boolean) {
        isHorizontalView = isGrid
        salesGroups = list
        selectedSalesGroupId = id
    }

    fun setNormalView(isGrid: Boolean) {
        isHorizontalView = isGrid
    }

    /**
     * Grid mode has no footer row, so this outside label drives the toggle. Each tap flips
     * viewAll, redraws the rows and swaps the label and arrow. An event is logged only when the
     * list opens. The last two lines set the collapsed wording when the label is attached.
     */
    fun setExternalViewAllLessGrid(view: TextView) {
        view.setOnClickListener {
            viewAll = !viewAll
            notifyDataSetChanged()

            if (viewAll) {
                view.text = view.context.getString(R.string.view_less)
                view.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_blue_up_arrow,
                    0
                )

                if (fromComboScreen) {
                    trackViewAllClickEventForCombo()
                } else {
                    trackViewAllClickEventForSPP()
                }
            } else {
                view.text = view.context.getString(R.string.view_all)
                view.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_blue_down_arrow,
                    0
                )
            }
        }
        view.text = view.context.getString(R.string.view_all)
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_blue_down_arrow, 0)
    }

    /**
     * Picks a layout by view type. The swap type also checks gridView at creation time. The footer
     * returns early, so mMenuType is refreshed only when item holders are created. A view type not
     * listed here leaves v null, and v!! then throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var v: View? = null

        if (comboHorizontalViewType == viewType) {
            v = inflater.inflate(R.layout.recycler_spp_style_selector_horizontal, parent, false)
        } else if (defaultViewType == viewType) {
            v = inflater.inflate(R.layout.recycler_spp_style_selector, parent, false)
        } else if (swapViewType == viewType) {
            v = if (gridView) {
                inflater.inflate(R.layout.recycler_spp_style_selector_swap_grid, parent, false)
            } else {
                inflater.inflate(R.layout.recycler_spp_style_selector_swap, parent, false)
            }
        } else if (footerViewType == viewType) {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_item_spp_add_extra_footer, parent, false)
            return FooterHolder(v, callback)
        }

        // Menu type of the current order
        mMenuType =
            CoreConfig.shoppingBagCoreInstance().orderMenuType!!
        return ItemViewHolder(v!!)
    }

    /**
     * A footer is hidden when viewLessCount already equals the group count, because there is
     * nothing more to show. For example, 3 groups in list mode give viewLessCount 3 and a count of
     * 4, so the footer at position 3 becomes invisible.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterHolder) {
            holder.bindContent(position, viewAll)
            if (viewLessCount == salesGroups.size) {
                holder.itemView.visibility = View.INVISIBLE
            }
        } else if (holder is ItemViewHolder) {
            // Combo rows index salesGroups by position and non-combo rows index mActionItems. The
            // position therefore has to stay within the size that calculateSize reports.
            if (fromComboScreen) {
                if (!isHorizontalView) {
                    holder.bindContent(salesGroups[position], position)
                } else {
                    holder.bindContentCombo(salesGroups[position], position)
                }
            } else {
                mActionItems?.let { holder.bindContent(it[position]) }
            }
        }
    }

    /**
     * Grid and horizontal modes never produce a footer. In list mode the last position, itemCount
     * - 1, is always the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isHorizontalView || gridView) {
            viewType()
        } else if (position == itemCount - 1) {
            footerViewType
        } else {
            viewType()
        }
    }

    /**
     * Combo screen: horizontal cards or swap rows, depending on isHorizontalView. Anywhere else:
     * the default style row.
     */
    fun viewType(): Int {
        return if (fromComboScreen) {
            if (isHorizontalView) {
                comboHorizontalViewType
            } else {
                swapViewType
            }
        } else {
            defaultViewType
        }
    }

    /**
     * List mode adds one slot for the footer. For 8 groups in list mode this gives 6 rows
     * collapsed and 9 expanded. For 20 groups in grid mode it gives 12 collapsed and 20 expanded.
     */
    override fun getItemCount(): Int {
        var size = 0

        if (viewLessCount == -1 && !gridView) {
            size = calculateSize()
        } else {
            size = if (!viewAll) {
                if (gridView) {
                    viewLessCount
                } else {
                    viewLessCount + 1
                }
            } else {
                if (gridView) {
                    calculateSize()
                } else {
                    calculateSize() + 1
                }
            }
        }

        return size
    }

    /**
     * Counts salesGroups on the combo screen and mActionItems elsewhere. A null mActionItems
     * counts as 0.
     */
    private fun calculateSize(): Int {
        var size = 0

        size = if (fromComboScreen) {
            salesGroups.size
        } else {
            mActionItems?.size ?: 0
        }
        return size
    }

    /**
     * Looks up the label again on every bind and captures viewAll at bind time, so it relies on
     * notifyDataSetChanged rebinding it after each toggle to keep the next click correct.
     */
    class FooterHolder(v: View, val callback: ViewAllCallback?) :
        RecyclerView.ViewHolder(v) {
        private var footerText: TextView? = null

        fun bindContent(pos: Int, viewAll: Boolean) {
            footerText = itemView.findViewById(R.id.view_all_less)
            if (viewAll) {
                footerText?.text = footerText?.context?.getString(R.string.view_less)
                footerText?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_blue_up_arrow,
                    0
                )
            } else {
                footerText?.text = footerText?.context?.getString(R.string.view_all)
                footerText?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_blue_down_arrow,
                    0
                )
            }

            footerText?.setOnClickListener { callback?.onViewAllLessClicked(!viewAll) }
        }
    }

    /**
     * An inner class, so binding can read the adapter's selection fields and mode flags. The views
     * looked up with nullable types are not present in every layout these holders inflate.
     */
    inner class ItemViewHolder(v: View) :
        RecyclerView.ViewHolder(v) {
        private val context: Context = v.context

        private val tvTitle: TextView = v.findViewById(R.id.style_selector_item_name_view)
        private val imageView: ImageView = v.findViewById(R.id.style_selector_image_view)
        private val tvCalorie: TextView? = v.findViewById(R.id.style_selector_calories_view)
        private val parentLayout: ConstraintLayout = v.findViewById(R.id.style_selector_layout)

        private val ivTick: ImageView? = v.findViewById(R.id.tick_background)
        private val checkBoxImage: ImageView? = v.findViewById(R.id.check_box_image)
        private val imageCircle: ImageView? = v.findViewById(R.id.imageViewcircle)
        private val imageCircleTick: ImageView? = v.findViewById(R.id.imageViewtick)
        private val styleSelectorAmountView: TextView? = v.findViewById(R.id.style_selector_amount_view)

        /**
         * actionItem.actionId must be a valid index into the coordinator's salesItems. On the
         * combo screen the row wraps its content and shows the item's shortDescription. Elsewhere
         * it shows the action title.
         */
        fun bindContent(actionItem: ActionItem) {
            val selectedSalesItem = mItemDetailCoordinator.salesItems[actionItem.actionId!!]
            if (fromComboScreen) {
                tvTitle.text = selectedSalesItem.shortDescription
                val layoutParams = parentLayout.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                parentLayout.layoutParams = layoutParams
            } else {
                tvTitle.text = actionItem.title
            }

            val bagItem = BagItem(selectedSalesItem, ArrayList())

            // The value is an image URL built from the product id. The image is requested twice
            // into the same view, once through Glide and once through DiskCacheFetcher.
            val productId = Endpoints.buildUrlForProductImage(context, bagItem.productId)
            GlideApp.with(context)
                .load(productId)
                .into(imageView)
            DiskCacheFetcher.load(productId).into(imageView).submit()

            // A new border drawable is fetched and wrapped on every bind. Its tint shows the
            // selection: the blue action colour when selected, the unselected colour otherwise.
            val unwrappedDrawable = AppCompatResources.getDrawable(
                context,
                R.drawable.blue_border_rounded_border
            )
            val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable!!)

            tvCalorie?.text =
                mItemDetailCoordinator.salesItems[actionItem.actionId!!].calorieRange

            // The row counts as selected when its sales item has the same salesItemId as the
            // adapter-level selectedSalesItem.
            if (this@StyleSelectorAdapter.selectedSalesItem != null && this@StyleSelectorAdapter.selectedSalesItem!!.salesItemId ==
                selectedSalesItem.salesItemId
            ) {
                DrawableCompat.setTint(
                    wrappedDrawable,
                    ContextCompat.getColor(context, R.color.modifier_detail_action_blue)
                )
                ivTick?.visibility = View.VISIBLE

                // Content description for a selected row: state word, title and calories, joined
                // with the spacer string and ending in a trailing spacer.
                parentLayout.contentDescription = context.getString(R.string.selected) + context.getString(
                    R.string.spaced_string
                ) + actionItem.title + context.getString(R.string.spaced_string) + tvCalorie?.text + context.getString(
                    R.string.spaced_string
                )
            } else {
                DrawableCompat.setTint(
                    wrappedDrawable,
                    ContextCompat.getColor(context, R.color.style_unselected_color)
                )
                ivTick?.visibility = View.GONE

                parentLayout.contentDescription = context.getString(R.string.unselected) + context.getString(
                    R.string.spaced_string
                ) + actionItem.title + context.getString(R.string.spaced_string) + tvCalorie?.text
            }
            parentLayout.background = wrappedDrawable

            // Tapping the row that is already selected does nothing. Otherwise the adapter-level
            // selection is replaced first and every row redrawn, so the old row loses its tick
            // before the listener hears of the change.
            parentLayout.setOnClickListener {
                if (selectedSalesItem.salesItemId !=
                    this@StyleSelectorAdapter.selectedSalesItem!!.salesItemId
                ) {
                    this@StyleSelectorAdapter.selectedSalesItem =
                        selectedSalesItem
                    this@StyleSelectorAdapter.notifyDataSetChanged()
                    mItemClickListener.onItemClick(actionItem.actionId!!)
                }
            }
        }

        /**
         * Binds a horizontal combo card from the group's default sales item. It loads the image
         * twice and tints the border in the same way as the non-combo bind.
         */
        fun bindContentCombo(actionItem: SalesGroup, position: Int) {
            if (actionItem.defaultSalesItem.shortDescription != null) {
                tvTitle.text =
                    actionItem.defaultSalesItem.shortDescription
            }
            val bagItem = BagItem(actionItem.defaultSalesItem, ArrayList())

            val productId = Endpoints.buildUrlForProductImage(context, bagItem.productId)
            GlideApp.with(context)
                .load(productId)
                .into(imageView)
            DiskCacheFetcher.load(productId).into(imageView).submit()

            val unwrappedDrawable = AppCompatResources.getDrawable(
                context,
                R.drawable.blue_border_rounded_border
            )

            val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable!!)

            tvCalorie?.text =
                actionItem.calorieRange

            // Selection is judged only by selectedSalesItemId, so this card changes its look only
            // after a caller updates that field and refreshes.
            if (selectedSalesItemId != actionItem.defaultSalesItem.salesItemId) {
                DrawableCompat.setTint(
                    wrappedDrawable,
                    ContextCompat.getColor(context, R.color.style_unselected_color)
                )
                ivTick?.visibility = View.GONE
            } else {
                DrawableCompat.setTint(
                    wrappedDrawable,
                    ContextCompat.getColor(context, R.color.modifier_detail_action_blue)
                )
                ivTick?.visibility = View.VISIBLE
            }

            var modifierFormattedAmount: String
            // The amount text is written only when details exist and priceIncrement is not exactly
            // 0.0. Formatting uses the absolute value, and the sign picks the template: 1.5 uses
            // price_plus, and -0.75 is formatted as 0.75 into price_negative.
            if (actionItem.salesItemDetails != null &&
                !java.lang.Double.valueOf(actionItem.salesItemDetails.priceIncrement)
                    .equals(0.0)
            ) {
                val modifierAmount = actionItem.salesItemDetails.priceIncrement
                val formatter = PresentationUtil.toLocaleCurrency(
                    LocaleUtil.getDefaultCountryCode()
                )

                val finalModifierAmount =
                    formatter.format(abs(modifierAmount))
                var priceTxt = ""
                modifierFormattedAmount =
                    if (java.lang.Double.valueOf(modifierAmount).compareTo(0.0) > 0) {
                        priceTxt =
                            EvretroApplication.getInstance().getString(R.string.price_plus)
                        String.format(priceTxt, finalModifierAmount)
                    } else if (modifierAmount.compareTo(0.0) < 0) {
                        priceTxt =
                            EvretroApplication.getInstance().getString(R.string.price_negative)
                        String.format(priceTxt, finalModifierAmount)
                    } else {
                        priceTxt
                    }
                styleSelectorAmountView?.text = modifierFormattedAmount
                styleSelectorAmountView?.visibility = View.VISIBLE
            } else {
                styleSelectorAmountView?.visibility = View.GONE
            }

            // Reads the tick's visibility to choose the selected or unselected word. It appends
            // the amount text whenever the amount view is visible, and the name and calories
            // always come first.
            if (ivTick?.visibility == View.VISIBLE && styleSelectorAmountView?.visibility == View.VISIBLE) {
                parentLayout.contentDescription = actionItem.defaultSalesItem.shortDescription + context.getString(
                    R.string.spaced_string
                ) + tvCalorie?.text + context.getString(R.string.spaced_string) + styleSelectorAmountView.text + context.getString(
                    R.string.spaced_string
                ) + context.getString(R.string.selected)
            } else if (styleSelectorAmountView?.visibility == View.VISIBLE) {
                parentLayout.contentDescription = actionItem.defaultSalesItem.shortDescription + context.getString(
                    R.string.spaced_string
                ) + tvCalorie?.text + context.getString(R.string.spaced_string) + styleSelectorAmountView.text + context.getString(
                    R.string.spaced_string
                ) + context.getString(R.string.unselected)
            } else if (ivTick?.visibility == View.VISIBLE) {
                parentLayout.contentDescription = actionItem.defaultSalesItem.shortDescription + context.getString(
                    R.string.spaced_string
                ) + tvCalorie?.text + context.getString(R.string.spaced_string) + context.getString(
                    R.string.selected
                )
            } else {
                parentLayout.contentDescription = actionItem.defaultSalesItem.shortDescription + context.getString(
                    R.string.spaced_string
                ) + tvCalorie?.text + context.getString(R.string.spaced_string) + context.getString(
                    R.string.unselected
                )
            }

            parentLayout.background = wrappedDrawable

            // Reports the position only for a card that is not already selected. Updating
            // selectedSalesItemId is left to the listener.
            parentLayout.setOnClickListener {
                if (selectedSalesItemId !=
                    actionItem.defaultSalesItem.salesItemId
                ) {
                    mItemClickListener.onItemClickHorizontal(position)
                }
            }
        }

        /**
         * Binds a swap row at full width. Calories and the checkbox click are set only in list
         * mode. The circle, tick and checkbox image are reset to unselected before the loop
         * because holders are recycled.
         */
        fun bindContent(salesGroups: SalesGroup, pos: Int) {
            tvTitle.text = salesGroups.displayName
            val layoutParams = parentLayout.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            parentLayout.layoutParams = layoutParams

            val bagItem = BagItem(salesGroups.defaultSalesItem, ArrayList())
            val productId = Endpoints.buildUrlForProductImage(context, bagItem.productId)

            GlideApp.with(context)
                .load(productId)
                .into(imageView)

            DiskCacheFetcher.load(productId).into(imageView).submit()

            if (!gridView) {
                tvCalorie?.text = salesGroups.calorieRange
                parentLayout.contentDescription =
                    tvTitle.text.toString() + context.getString(R.string.spaced_string) + tvCalorie?.text + context.getString(
                        R.string.spaced_string
                    ) + context.getString(R.string.unselected)

                checkBoxImage?.setOnClickListener {
                    mItemClickListener.onSwapItemClick(mActionItems?.firstOrNull { it.selected }, salesGroups, viewAll)
                }
            }
            imageCircle?.setBackgroundResource(R.drawable.grey_circle_border_transparent)
            imageCircleTick?.visibility = View.INVISIBLE
            checkBoxImage?.setImageResource(R.drawable.circle_non_selected)

            // Marks the row as selected when any item in the group matches selectedSalesGroupId.
            // For example, with item ids 10 and 11 and a selected id of 11, the second pass sets
            // the blue tick and circle.
            for (i in salesGroups.salesItems) {
                if (i.salesItemId.toLong() == selectedSalesGroupId) {
                    checkBoxImage?.setImageResource(R.drawable.blue_tick)
                    checkBoxImage?.invalidate()

                    imageCircle?.visibility = View.VISIBLE
                    imageCircleTick?.visibility = View.VISIBLE

                    imageCircle?.setBackgroundResource(R.drawable.blue_circle_border_transparent)
                    parentLayout.contentDescription =
                        tvTitle.text.toString() + context.getString(R.string.spaced_string) + tvCalorie?.text + context.getString(
                            R.string.spaced_string
                        ) + context.getString(R.string.selected)
                } else {
                    // For items that do not match, the unselected description goes on the title
                    // view rather than the row layout.
                    tvTitle.contentDescription =
                        tvTitle.text.toString() + context.getString(R.string.spaced_string) + tvCalorie?.text + context.getString(
                            R.string.spaced_string
                        ) + context.getString(
                            R.string.unselected
                        )
                }
            }

            // Tapping the whole row sends the same swap request as the list-mode checkbox.
            itemView.setOnClickListener {
                mItemClickListener.onSwapItemClick(mActionItems?.firstOrNull { it.selected }, salesGroups, viewAll)
            }
        }
    }

    /**
     * Tracks the view all click event for the SPP page.
     */
    private fun trackViewAllClickEventForSPP() {
        // Does nothing unless the coordinator has a selected item and a group to display was
        // given. The path prefix is "/campaign" when isFromCampaign is set, "/explore" for
        // ALL_MENU, and "/order" otherwise. The screen name is "/spp/" followed by the product's
        // display name. The source is the swap_your text for the group, then "/", then the
        // view-all label.
        val selectedSalesItem = this.mItemDetailCoordinator.getSelectedSalesItem()
        if (selectedSalesItem != null && mSalesGroupToDisplay != null) {
            val menuProductName = selectedSalesItem.displayName

            val menuSourceExtension: String =
                if (isFromCampaign) {
                    "/campaign"
                } else if (mMenuType == MenuType.ALL_MENU) {
                    "/explore"
                } else {
                    "/order"
                }

            val sttName: String =
                "/spp/" + menuProductName
            val sourceString =
                EvretroApplication.getInstance().getString(
                    R.string.swap_your,
                    mSalesGroupToDisplay.displayName
                ) +
                    "/" + EvretroApplication.getInstance()
                    .getString(R.string.view_all)

            // Call the analytics manager with the required input details
            CoreConfig.buildAnalyticsCore().trackViewAllButtonClickEvent(
                menuSourceExtension,
                sttName,
                sourceString
            )
        }
    }

    /**
     * Tracks the view all click event for the combo page.
     */
    private fun trackViewAllClickEventForCombo() {
        // Built like the product-page event, except that isFromCampaign is ignored, so the prefix
        // is only "/explore" or "/order", and the screen name starts with "/combo builder/".
        val selectedSalesItem = this.mItemDetailCoordinator.getSelectedSalesItem()
        if (selectedSalesItem != null && mSalesGroupToDisplay != null) {
            val menuProductName: String = selectedSalesItem.displayName

            val menuSourceExtension: String =
                if (mMenuType == MenuType.ALL_MENU) {
                    "/explore"
                } else {
                    "/order"
                }

            val sttName: String =
                "/combo builder/" + menuProductName
            val sourceString =
                EvretroApplication.getInstance().getString(
                    R.string.swap_your,
                    mSalesGroupToDisplay.displayName
                ) +
                    "/" + EvretroApplication.getInstance()
                    .getString(R.string.view_all)

            // Call the analytics manager with the required input details
            CoreConfig.buildAnalyticsCore().trackViewAllButtonClickEvent(
                menuSourceExtension,
                sttName,
                sourceString
            )
        }
    }
}
