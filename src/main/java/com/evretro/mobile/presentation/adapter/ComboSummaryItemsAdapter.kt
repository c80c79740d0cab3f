/*
 * Binds each step of a combo into a summary row. Positions already filled by a bag item show that
 * item's image, name and customizations, and the remaining positions show a numbered placeholder
 * for the sales group still to be chosen. The adapter picks the path for each position by
 * comparing it with the bag item count, then calls one of the view holder's two bind methods. Both
 * paths set a click listener that reports through the shared ComboSummaryClickListener, and the
 * bag item path also sends an analytics event. The row count comes from the sales groups, so bag
 * items past the last sales group are never shown.
 */
package com.evretro.mobile.presentation.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.SalesGroup
import com.evretro.mobile.presentation.util.BagItemFormatter
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.EvretroAnimationUtils
import java.util.Locale

/**
 * When performAniamtion is true, every bound row starts hidden and slides up into view.
 */
class ComboSummaryItemsAdapter(
    private val mContext: Context,
    private var mBagItems: List<BagItem>,
    private var mSalesGroups: List<SalesGroup>,
    private val mListener: ComboSummaryClickListener,
    private var performAniamtion: Boolean
) : RecyclerView.Adapter<ComboSummaryItemsAdapter.ComboSummaryItemsViewHolder>() {

    /**
     * This does not notify the adapter, so the caller must request a refresh before the rows
     * change.
     */
    fun setSalesGroups(salesGroups: List<SalesGroup>) {
        mSalesGroups = salesGroups as MutableList<SalesGroup>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComboSummaryItemsViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.recycler_combo_summary_item,
            parent,
            false
        )
        return ComboSummaryItemsViewHolder(view, mListener)
    }

    /**
     * With two bag items and three sales groups, positions 0 and 1 bind bag items and position 2
     * binds the third sales group's numbered step.
     */
    override fun onBindViewHolder(holder: ComboSummaryItemsViewHolder, position: Int) {
        if (performAniamtion) {
            // Start the row transparent so it stays hidden until slideUp runs.
            holder.itemView.alpha = 0f
        }
        val bagItem: BagItem? = if (mBagItems.size > position) {
            mBagItems[position]
        } else {
            null
        }
        if (bagItem != null) {
            holder.bindBagItemContent(mContext, bagItem, position)
        } else {
            // This is reached only when the position is at or past the bag item count, so bag
            // items and sales groups share the same positions.
            val salesGroup = mSalesGroups[position]
            holder.bindSalesGroupContent(mContext, salesGroup, position)
        }
        if (performAniamtion) {
            // The second argument grows with position, so row 3 passes 6 and each later row passes
            // a larger value.
            EvretroAnimationUtils.slideUp(holder.itemView, position * 2)
        }
    }

    override fun getItemCount(): Int {
        return mSalesGroups.size
    }

    class ComboSummaryItemsViewHolder(view: View, var mListener: ComboSummaryClickListener?) :
        RecyclerView.ViewHolder(view) {
        private val indexTextView: TextView = view.findViewById(R.id.combo_summary_item_index_text_view)
        private val productImage: ImageView = view.findViewById(R.id.combo_summary_item_product_image)
        private val titleTextView: TextView = view.findViewById(R.id.combo_summary_item_title_text_view)
        private val customizationsTextView: TextView = view.findViewById(R.id.combo_summary_item_customizations_text_view)
        private val editButton: TextView = view.findViewById(R.id.edit_button)
        /**
         * This default is overwritten on the first click with the bag's order menu type.
         */
        private var mMenuType: Menu.MenuType = Menu.MenuType.ALL_MENU

        companion object {
            private const val COMBO_COMPONENT = "/combo component"
            private const val EXPLORE = "/explore"
            private const val ORDER = "/order"
        }

        /**
         * The adapter position is passed on to onBagItemClick as its salesGroupIndex.
         */
        fun bindBagItemContent(context: Context?, item: BagItem, position: Int) {
            val productURL = Endpoints.buildUrlForProductImage(context, item.productId)
            GlideApp.with(productImage.context)
                .load(productURL)
                .into(productImage)
            DiskCacheFetcher.load(productURL).into(productImage).submit()

            // Hide index view and show fetched image view
            indexTextView.text = (position + 1).toString()
            indexTextView.visibility = View.INVISIBLE
            productImage.visibility = View.VISIBLE

            titleTextView.text = item.displayName
            val customizationsText = BagItemFormatter.buildProductPageModifierOptionsForCombo(context, item)
            EvretroLog.Log("Test:" + customizationsText)
            customizationsTextView.text = customizationsText
            // Use GONE instead of INVISIBLE so empty customizations take up no space.
            customizationsTextView.visibility = if (TextUtils.isEmpty(customizationsText)) View.GONE else View.VISIBLE

            itemView.setOnClickListener {
                mListener?.onBagItemClick(item, position)
                // The menu type is read when the row is tapped, not when it is bound, so the event
                // uses the type current at tap time.
                mMenuType = CoreConfig.shoppingBagCoreInstance().orderMenuType!!
                if (mMenuType == Menu.MenuType.ALL_MENU) {
                    // An item named Fries tracks "/explore/combo component/Fries" together with
                    // the combo's display name.
                    CoreConfig.buildAnalyticsCore().trackComboOrMealComponentSPPEvent(EXPLORE + COMBO_COMPONENT + "/" + item.displayName, (ComboCoordinatorUtil.getInstance()).comboMenuItem.displayName)
                } else {
                    CoreConfig.buildAnalyticsCore().trackComboOrMealComponentSPPEvent(ORDER + COMBO_COMPONENT + "/" + item.displayName, (ComboCoordinatorUtil.getInstance()).comboMenuItem.displayName)
                }
            }
            editButton.text = EvretroActivity.toTitleCase(editButton.text.toString())
            // The label is not clickable, so taps reach the row listener and edits go through
            // onBagItemClick.
            editButton.isClickable = false


            // Set free style item name and Image
            if (item.isFreeStyle && item.selectedModifierGroup != null) {
                // A freestyle item shows the selected modifier group: its name only, or the
                // lowercased short description plus a space plus the group name, title-cased as
                // one string.
                if (TextUtils.isEmpty(item.salesItem?.shortDescription)) {
                    titleTextView.text = item.selectedModifierGroup.displayName
                } else {
                    titleTextView.text = EvretroActivity.toTitleCase(item.salesItem?.shortDescription?.lowercase(Locale.getDefault()) + " " + item.selectedModifierGroup.displayName)
                }
                // A newer Glide load into the same ImageView replaces the earlier product image
                // request.
                GlideApp.with(productImage.context)
                    .load(item.selectedModifierGroup.imageUrl)
                    .into(productImage)
            }
            // This is built after the freestyle override, so it reads the final title. The index
            // text was set above to this row's one-based step number.
            itemView.contentDescription = context?.getString(R.string.btn_edit) + indexTextView.text + context?.getString(R.string.comma_string) + titleTextView.text +
                context?.getString(R.string.comma_string) + customizationsTextView.text
        }

        /**
         * The number is one-based, so position 0 shows 1. The title is the combo_step string
         * filled with the group's display name.
         */
        fun bindSalesGroupContent(context: Context, salesGroup: SalesGroup, position: Int) {

            // Hide fetched image view and show index view
            indexTextView.text = (position + 1).toString()
            productImage.visibility = View.INVISIBLE
            indexTextView.visibility = View.VISIBLE
            titleTextView.text = context.getString(R.string.combo_step, salesGroup.displayName)
            // INVISIBLE keeps the line's space, so placeholder rows keep the same layout height.
            customizationsTextView.visibility = View.INVISIBLE
            itemView.contentDescription = null

            itemView.setOnClickListener {
                // Only the position is reported, because no bag item exists yet for this step.
                mListener?.onSalesGroupClick(position)
            }
        }
    }

    /**
     * These are the callbacks the holders fire on row taps. onBagItemClick receives the adapter
     * position as salesGroupIndex.
     */
    interface ComboSummaryClickListener {
        fun onBagItemClick(item: BagItem, salesGroupIndex: Int)
        fun onSalesGroupClick(position: Int)
    }
}
