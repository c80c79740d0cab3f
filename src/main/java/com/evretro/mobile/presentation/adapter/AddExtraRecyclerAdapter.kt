/*
 * Shows a list of optional modifiers that can be added to a menu item. The list starts collapsed
 * to its first four rows, and when there are more, a footer row switches between the short and the
 * full list. Each item row reads a ModifierGroupItem and routes taps by the modifier's style code.
 * Add/remove modifiers toggle on and off, quantity modifiers get a numeric stepper, and amount
 * modifiers get a grid of actions. Every change is written straight into the shared
 * ModifierInstance and then reported through WhatsOnItItemListener. The footer never changes data
 * itself: it flips the adapter's viewAll flag through ViewAllCallback and records an analytics
 * event.
 */
package com.evretro.mobile.presentation.adapter

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.stepper.NumericStepper
import com.evretro.mobile.component.stepper.Stepper
import com.evretro.mobile.component.stepper.TextStepper
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.ModifierAction
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.model.menu.StyleCode
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.ItemCustomizationCoordinator
import com.evretro.mobile.presentation.util.ItemDetailCoordinator
import com.evretro.mobile.presentation.util.ModifierGroupItem
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.WhatsOnItItemListener

/**
 * Mixes two row types: footer rows and item rows. fromComboScreen and isFromCampaign are passed
 * only to the footer, which uses them to choose the analytics page and path.
 */
class AddExtraRecyclerAdapter(val coordinator: ItemCustomizationCoordinator?, private var modifiersGroupItems: List<ModifierGroupItem?>, private val callbackInterface: WhatsOnItItemListener?, private val applicationContext: Context, private val fromComboScreen: Boolean, private val isFromCampaign: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * True while the full list is shown; the footer callback sets it and it decides the row count.
     */
    private var viewAll = false
    /**
     * Footer view type is 0 and item view type is 1; getItemViewType returns only these two
     * values.
     */
    private var viewTypeFooter = 0
    private val viewTypeItem = 1
    /**
     * Number of rows shown while collapsed. It starts at 4 and init lowers it to the list size
     * when there are fewer items, so a short list never gets a footer.
     */
    private var viewAllCount = 4
    /**
     * Assigned in init, so it is set before any footer holder is created.
     */
    private var callback: ViewAllCallback? = null
    /**
     * Read-only view of the adapter's current list, so item holders always bind from the latest
     * list.
     */
    private val currentItems = object : AbstractList<ModifierGroupItem?>() {
        override val size: Int get() = modifiersGroupItems.size
        override fun get(index: Int): ModifierGroupItem? = modifiersGroupItems[index]
    }
    fun setViewAllStatus(viewAll: Boolean) {
        this.viewAll = viewAll
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        viewHolder = if (viewType == viewTypeItem) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_spp_add_extra, parent, false)
            ItemViewHolder(view, coordinator, currentItems, callbackInterface)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_spp_add_extra_footer, parent, false)
            // The callback passed here is the adapter's own, so a tap in the footer toggles this
            // adapter's state.
            FooterHolder(view, callback!!, fromComboScreen, isFromCampaign)
        }
        return viewHolder
    }

    /**
     * Replacing the list calls notifyDataSetChanged, so the row count and footer placement are
     * worked out again from the new size.
     */
    fun updateModifierGroup(modifiersGroupItems: List<ModifierGroupItem?>) {
        this.modifiersGroupItems = modifiersGroupItems
        viewAllCount = if (4 > modifiersGroupItems.size) modifiersGroupItems.size else 4
        notifyDataSetChanged()
    }

    // one extra row for the view all / view less footer once the list is longer than the collapsed count
    override fun getItemCount(): Int {
        // Example with 6 items: collapsed gives 4 + 1 = 5 rows with the footer at position 4,
        // expanded gives 6 + 1 = 7 rows. With 3 items viewAllCount becomes 3, so the count is 3
        // and there is no footer.
        return if (modifiersGroupItems.size <= viewAllCount) modifiersGroupItems.size else if (!viewAll) viewAllCount + 1 else modifiersGroupItems.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The footer is always the last row, and only when the list is longer than viewAllCount;
        // every other position is an item.
        return if (modifiersGroupItems.size <= viewAllCount) viewTypeItem else if (position == itemCount - 1) viewTypeFooter else viewTypeItem
    }

    /**
     * Footer and item positions share one numbering. Because the footer is always last, an item's
     * position is also its index in modifiersGroupItems.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterHolder) {
            holder.bindContent(position, viewAll)
        } else if (holder is ItemViewHolder) {
            holder.bindContent(position, applicationContext)
        }
    }

    /**
     * Runs after the field initializers above, so viewAllCount already holds 4 when it is compared
     * with the list size.
     */
    init {
        if (4 > modifiersGroupItems.size) {
            viewAllCount = modifiersGroupItems.size
        }
        callback = object : ViewAllCallback {
            // Stores the new flag and then forces a full rebind, so getItemCount and
            // getItemViewType give the collapsed or expanded layout.
            override fun onViewAllLessClicked(viewAll: Boolean) {
                setViewAllStatus(viewAll)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Shows the view all / view less toggle under the list. It reports taps to the adapter and
     * records an analytics event only when the list is being expanded.
     */
    class FooterHolder constructor(itemView: View, val callback: ViewAllCallback?, private val fromComboScreen: Boolean, private val isFromCampaign: Boolean) : RecyclerView.ViewHolder(itemView) {
        private var footerText: TextView? = null
        private lateinit var mItemDetailCoordinator: ItemDetailCoordinator
        private var mMenuType: Menu.MenuType = Menu.MenuType.ALL_MENU
        /**
         * The label and arrow show the current state, while a tap requests the opposite. The menu
         * type is read again from the shopping bag core on every bind, and the !! throws if no
         * order menu type is set.
         */
        fun bindContent(position: Int, viewAll: Boolean) {
            footerText = itemView.findViewById(R.id.view_all_less)
            mMenuType = CoreConfig.shoppingBagCoreInstance().orderMenuType!!
            if (viewAll) {
                footerText?.let { it.text = it.context.getString(R.string.view_less) }
                footerText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_blue_up_arrow, 0)
            } else {
                footerText?.let { it.text = it.context.getString(R.string.view_all) }
                footerText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_blue_down_arrow, 0)
            }
            footerText?.setOnClickListener {
                // Passes the inverted flag so the adapter toggles. Tracking runs only when the
                // list was collapsed, so collapsing it is never recorded.
                callback?.onViewAllLessClicked(!viewAll)
                if (!viewAll) {
                    if (fromComboScreen) {
                        trackViewAllClickEventForCombo()

                    } else {
                        trackViewAllClickEventForSPP()
                    }
                }
            }
        }

        /**
         * Sends an event only when a sales item is selected on the item detail coordinator. The
         * page is "/campaign" when the item came from a campaign, otherwise "/explore" for
         * ALL_MENU and "/order" for any other menu type. The screen path is "/spp/" followed by
         * the item's display name.
         */
        private fun trackViewAllClickEventForSPP() {
            mItemDetailCoordinator = ItemDetailCoordinator.getInstance()
            if (mItemDetailCoordinator.selectedSalesItem != null) {
                val itemName = mItemDetailCoordinator.selectedSalesItem.displayName
                // The event name joins the add_extras and view_all strings with a slash.
                val trackEventName = EvretroApplication.getInstance().getString(R.string.add_extras) + "/" + EvretroApplication.getInstance().getString(R.string.view_all)
                val pageName: String = if (isFromCampaign) {
                    "/campaign"
                } else if (mMenuType == Menu.MenuType.ALL_MENU) {
                    "/explore"
                } else {
                    "/order"
                }
                CoreConfig.buildAnalyticsCore().trackViewAllButtonClickEvent(pageName, "/spp/$itemName", trackEventName)
            }
        }

        /**
         * Works like the single-item tracker but has no campaign branch and uses the "/combo
         * builder/" path.
         */
        private fun trackViewAllClickEventForCombo() {
            mItemDetailCoordinator = ItemDetailCoordinator.getInstance()
            if (mItemDetailCoordinator.selectedSalesItem != null) {
                val itemName: String = mItemDetailCoordinator.selectedSalesItem.displayName
                val trackEventName = EvretroApplication.getInstance().getString(R.string.add_extras) + "/" + EvretroApplication.getInstance().getString(R.string.view_all)
                val pageName: String = if (mMenuType == Menu.MenuType.ALL_MENU) {
                    "/explore"
                } else {
                    "/order"
                }
                CoreConfig.buildAnalyticsCore().trackViewAllButtonClickEvent(pageName, "/combo builder/$itemName", trackEventName)
            }
        }

    }

    /**
     * Binds one modifier row. It shows the row's check mark, the stepper or action grid for the
     * modifier's style, and a price label, all based on the modifier's current state.
     */
    class ItemViewHolder : RecyclerView.ViewHolder {
        val coordinator: ItemCustomizationCoordinator?
        var item: ModifierGroupItem? = null
        /**
         * Set once, in the constructor, from the list the adapter holds when this holder is
         * created.
         */
        private var modifiersGroupItems: List<ModifierGroupItem?>
        /**
         * Selection flags keyed by adapter position. A tap reads them to decide between selecting
         * and undoing, and showModifierControl resets them from modifier.isApplied on every bind.
         */
        private val selectedList: SparseBooleanArray
        private var imageView: ImageView? = null
        private var modifierName: TextView? = null
        private val itemCheckMarkImage: ImageView?
        private val priceText: TextView?
        private val textStepper: TextStepper?
        private val numericStepper: NumericStepper?
        private var callback: WhatsOnItItemListener? = null
        private val modifierActionRecyclerView: RecyclerView?

        constructor(itemView: View, coordinator: ItemCustomizationCoordinator?, modifiersGroupItems: List<ModifierGroupItem?>, callbackInterface: WhatsOnItItemListener?) : super(itemView) {
            this.coordinator = coordinator
            this.modifiersGroupItems = modifiersGroupItems
            selectedList = SparseBooleanArray(this.modifiersGroupItems.size)
            imageView = itemView.findViewById(R.id.item_modifier_image_view)
            modifierName = itemView.findViewById(R.id.item_name_text_view)
            itemCheckMarkImage = itemView.findViewById(R.id.check_box_image)
            priceText = itemView.findViewById(R.id.item_price_text_view)
            textStepper = itemView.findViewById(R.id.add_extra_quantity_text_stepper)
            numericStepper = itemView.findViewById(R.id.add_extra_quantity_numeric_stepper)
            callback = callbackInterface
            modifierActionRecyclerView = itemView.findViewById(R.id.modifier_detail_recycler)
        }

        /**
         * A null entry returns before anything is set, so the row keeps whatever an earlier bind
         * left in these recycled views.
         */
        fun bindContent(position: Int, context: Context) {
            item = modifiersGroupItems[position]
            if (item == null) {
                return
            }
            val modifierInstance = item!!.modifier
            modifierName?.text = modifierInstance?.displayName
            val imageUrl = Endpoints.buildUrlForComponentImage(modifierInstance!!.componentId)
            imageView?.context?.let {
                GlideApp.with(it).load(imageUrl).into(imageView!!)
                // Besides Glide's own load, the same URL is also sent through DiskCacheFetcher.
                DiskCacheFetcher.load(imageUrl).into(imageView).submit()
            }
            itemView.isEnabled = item!!.enable
            itemView.setOnClickListener {
                // ignore clicks on disabled items
                if (!item?.enable!!) {
                    return@setOnClickListener
                }
                val modifier = item?.modifier
                // An unselected row is selected according to its style. Style codes other than
                // ADD_REM, QUANTITY and AMOUNT do nothing on tap.
                if (!selectedList[position]) {
                    when (modifier?.styleCode) {
                        StyleCode.ADD_REM -> handleAddRemClick(item!!, position)
                        StyleCode.QUANTITY, StyleCode.AMOUNT -> handleAmountOrQuantityClick(item!!, position, context)
                        else -> {
                        }
                    }
                } else {
                    // A tap on a selected row asks the listener to undo the removal and clears the
                    // check mark. The modifier itself is not changed here.
                    callback?.handleUndoRemoval(item!!)
                    setNonSelectedItem(position)
                }
            }
            // Runs last so the check mark, controls and price reflect the modifier's state after
            // this bind.
            showModifierControl(item!!, position, context)
        }


        /**
         * Toggles the modifier in place. Applying it sets the action with id 1 and quantity 1;
         * removing it sets a null action and quantity 0. The listener is notified in both cases.
         */
        private fun handleAddRemClick(item: ModifierGroupItem, position: Int) {
            val modifier = item.modifier
            if (!modifier.isApplied) {
                modifier.setAction(ModifierAction.getModifierActionByActionId(1))
                modifier.quantity = 1
                setSelectedItem(position)
            } else {
                modifier.setAction(null)
                modifier.quantity = 0
                setNonSelectedItem(position)
            }
            item.modifier = modifier
            callback?.handleAddRemAddExtraSection(item)
        }

        private fun setSelectedItem(position: Int) {
            itemCheckMarkImage?.setImageResource(R.drawable.blue_tick)
            selectedList.put(position, true)
        }

        private fun setNonSelectedItem(position: Int) {
            itemCheckMarkImage?.setImageResource(R.drawable.circle_non_selected)
            selectedList.put(position, false)
        }

        /**
         * Does nothing if the modifier is already applied. Otherwise it applies the default action
         * and quantity, reports the change, and rebinds the controls so the stepper or action grid
         * appears.
         */
        private fun handleAmountOrQuantityClick(item: ModifierGroupItem, position: Int, context: Context) {
            val modifier = item.modifier
            if (!modifier.isApplied) {
                modifier.setAction(modifier.defaultAction)
                // A default quantity of 0 or less becomes 1. For example, a defaultQuantity of 0
                // gives quantity 1 and a defaultQuantity of 2 gives 2.
                modifier.quantity = if (modifier.defaultQuantity > 0) modifier.defaultQuantity else 1
                item.modifier = modifier
                if (modifier.styleCode === StyleCode.AMOUNT) {
                    // Amount modifiers report the chosen action's short name, and quantity
                    // modifiers report the numeric quantity.
                    callback?.handleAmountChanges(item, modifier.action.shortName, position, false)
                } else if (modifier.styleCode === StyleCode.QUANTITY) {
                    callback?.handleQuantityChanges(item, modifier.quantity, false)
                }
                showModifierControl(item, position, context)
            }
        }

        private fun showModifierControl(item: ModifierGroupItem, position: Int, context: Context) {
            val modifier = item.modifier
            val modifierGroupInstance = item.group
            // Both steppers and the action grid are hidden first, so a recycled row never keeps a
            // control from a modifier of another style.
            textStepper?.visibility = View.GONE
            numericStepper?.visibility = View.GONE
            modifierActionRecyclerView?.visibility = View.GONE
            // The check mark, selectedList entry and accessibility label all follow
            // modifier.isApplied, not earlier taps. The label reads selected or unselected, then a
            // spacer string, then the modifier name.
            if (modifier.isApplied) {
                setSelectedItem(position)
                selectedList.put(position, true)
                itemView.contentDescription = itemView.context.getString(R.string.selected) + itemView.context.getString(R.string.spaced_string) + modifier.displayName
            } else {
                setNonSelectedItem(position)
                selectedList.put(position, false)
                itemView.contentDescription = itemView.context.getString(R.string.unselected) + itemView.context.getString(R.string.spaced_string) + modifier.displayName
            }
            when (modifier.styleCode) {
                // Required modifiers cannot be changed: both the item and its row are disabled, so
                // the click listener returns early.
                StyleCode.REQUIRED -> {
                    item.enable = false
                    itemView.isEnabled = false
                }
                // Amount modifiers use the action grid instead of a stepper. The grid is shown
                // only while the modifier is applied.
                StyleCode.AMOUNT -> {
                    numericStepper?.visibility = View.GONE
                    textStepper?.visibility = View.GONE
                    if (modifier.isApplied) {
                        modifierActionRecyclerView?.visibility = View.VISIBLE
                        // the action with id 2 is not offered here
                        val iterator = item.modifier.availableActions.iterator()
                        while (iterator.hasNext()) {
                            if (iterator.next().id == 2) {
                                iterator.remove()
                            }
                        }
                        // A new adapter with a three-column vertical grid is made on each bind.
                        // Nested scrolling is off so the grid scrolls with the outer list.
                        val modifierActionRecyclerAdapter = ModifierActionRecyclerAdapter(item, callback, -1) { }
                        val gridLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                        modifierActionRecyclerView?.layoutManager = gridLayoutManager
                        modifierActionRecyclerView?.isNestedScrollingEnabled = false
                        modifierActionRecyclerView?.adapter = modifierActionRecyclerAdapter
                        PresentationUtil.setAccessibilityRole(modifierActionRecyclerView, context.getString(R.string.spaced_string))
                    } else {
                        modifierActionRecyclerView?.visibility = View.GONE
                    }
                }
                StyleCode.QUANTITY -> {
                    textStepper?.visibility = View.GONE
                    numericStepper?.visibility = View.VISIBLE
                    // The range is from 1 up to the group's per-option maximum. A disabled item is
                    // capped at its current quantity, so the stepper cannot go higher.
                    numericStepper?.minValue = 1
                    if (item.enable) numericStepper?.maxValue = modifierGroupInstance.perOptionMaximum else numericStepper?.maxValue = modifier.quantity
                    numericStepper?.selectedValue = modifier.quantity
                    // Example with a per-option maximum of 3: quantity 3 disables plus, quantity 1
                    // disables minus, and quantity 2 enables both. When the maximum is 1 the first
                    // branch wins, so plus is disabled and minus stays enabled.
                    if (modifier.quantity == modifierGroupInstance.perOptionMaximum) {
                        numericStepper?.setRightButtonImage(R.drawable.ic_plus_disabled)
                        numericStepper?.setLeftButtonImage(R.drawable.ic_minus_enabled)
                    } else if (modifier.quantity == 1) {
                        numericStepper?.setRightButtonImage(R.drawable.ic_plus_enabled)
                        numericStepper?.setLeftButtonImage(R.drawable.ic_minus_disabled)
                    } else {
                        numericStepper?.setRightButtonImage(R.drawable.ic_plus_enabled)
                        numericStepper?.setLeftButtonImage(R.drawable.ic_minus_enabled)
                    }
                    numericStepper?.setValueTextColor(ContextCompat.getColor(numericStepper!!.context, R.color.black_new_spp))
                    numericStepper?.isEnabled = item.enable
                    numericStepper?.setContentDescriptionLeftImage(itemView.context.getString(R.string.remove_item_ada, item.modifier.displayName))
                    numericStepper?.setContentDescriptionRightImage(itemView.context.getString(R.string.add_item_ada, item.modifier.displayName))
                    numericStepper?.contentDescription = modifier.quantity.toString() + itemView.context.getString(R.string.spaced_string) + item.modifier.displayName + itemView.context.getString(R.string.spaced_string) + itemView.context.getString(R.string.added)
                    // Each change first enables both buttons, then reports the new value to the
                    // listener as a quantity change. The minimum and maximum callbacks disable the
                    // matching button.
                    numericStepper?.onValueChangedListener = object : Stepper.OnValueChangedListener<Int?> {
                        override fun onValueChanged(stepper: Stepper<*>?, value: Int?) {
                            stepper?.setRightButtonImage(R.drawable.ic_plus_enabled)
                            stepper?.setLeftButtonImage(R.drawable.ic_minus_enabled)
                            stepper?.setValueTextColor(ContextCompat.getColor(stepper.context, R.color.black_new_spp))
                            value?.let {
                                callback?.handleQuantityChanges(item, it, false)
                            }
                        }

                        override fun onMinimumHit(stepper: Stepper<*>?, value: Int?) {
                            stepper?.setLeftButtonImage(R.drawable.ic_minus_disabled)
                        }

                        override fun onMaximumHit(stepper: Stepper<*>?, integer: Int?) {
                            stepper?.setRightButtonImage(R.drawable.ic_plus_disabled)
                        }
                    }
                    // A modifier with actionId -1 hides the stepper even though it was made
                    // visible above.
                    if (modifier.actionId == -1) {
                        numericStepper?.visibility = View.GONE
                    } else {
                        numericStepper?.visibility = View.VISIBLE
                    }
                }
                else -> {
                }
            }
            updatePrice(itemView.context, modifier)
        }

        /**
         * The price is totalPrice when the quantity is above 1, otherwise the unit price, and a
         * price of 0 or less hides the label. A default modifier shows a price only if it is
         * quantity-style and above its default quantity; for example, defaultQuantity 1 and
         * quantity 2 shows "+" with the total. A non-default modifier always shows a price.
         */
        private fun updatePrice(context: Context, modifier: ModifierInstance) {
            val price = if (modifier.quantity > 1) modifier.totalPrice else modifier.price
            if (price > 0) {
                if (modifier.isDefault) {
                    if (modifier.isQuantityStyle) {
                        val quantity = modifier.quantity
                        if (quantity > modifier.defaultQuantity) {
                            priceText?.visibility = View.VISIBLE
                            showAppliedPrice(context, price)
                        } else {
                            priceText?.visibility = View.GONE
                        }
                    } else {
                        priceText?.visibility = View.GONE
                    }
                } else {
                    priceText?.visibility = View.VISIBLE
                    if (modifier.isQuantityStyle) {
                        val quantity = modifier.quantity
                        // A non-default quantity modifier shows the "+" form once its quantity is
                        // above 0, and the plain price at 0.
                        if (quantity > 0) {
                            showAppliedPrice(context, price)
                        } else {
                            showUnAppliedPrice(context, price)
                        }
                    } else {
                        val actionId = modifier.actionId
                        // For other styles, action ids -1 and 2 show the plain price and every
                        // other action shows the "+" form.
                        if (actionId == -1 || actionId == 2) {
                            showUnAppliedPrice(context, price)
                        } else {
                            showAppliedPrice(context, price)
                        }
                    }
                }
            } else {
                priceText?.visibility = View.GONE
            }
        }

        /**
         * Formats the price with the currency for the coordinator's location and strips no-break
         * spaces. The text becomes null when the coordinator or its location is null.
         */
        private fun showUnAppliedPrice(context: Context, price: Float) {
            priceText?.setTextColor(ContextCompat.getColor(context, R.color.evretro_grey_text))
            priceText?.text = coordinator?.location?.let { PresentationUtil.toLocaleCurrency(it).format(price.toDouble()).replace("\u00a0", "") }
        }

        /**
         * Uses the same color and formatting as showUnAppliedPrice and adds only the price_plus
         * template around the amount.
         */
        private fun showAppliedPrice(context: Context, price: Float) {
            priceText?.setTextColor(ContextCompat.getColor(context, R.color.evretro_grey_text))
            priceText?.text = context.getString(R.string.price_plus, coordinator?.location?.let { PresentationUtil.toLocaleCurrency(it).format(price.toDouble()).replace("\u00a0", "") })
        }
    }

    /**
     * Lets the footer tell the adapter which state the user asked for: true expands the list and
     * false collapses it.
     */
    interface ViewAllCallback {
        fun onViewAllLessClicked(viewAll: Boolean)
    }

}
