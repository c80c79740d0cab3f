/*
 * Shows a list of sales groups as selectable rows or grid cells, using either a combo-picker
 * layout or a plain sales-item layout depending on the meal-deal flag. The adapter owns the list
 * and the flags, and passes them into each view holder's bindContent on every bind. A click
 * restyles the tapped cell as selected and asks the adapter to rebind every other position, which
 * redraws those cells in their unselected state. performAnimation is shared: binding fades and
 * slides rows in while it is true, and a non-meal-deal click turns it off so later rebinds stay
 * still.
 */
package com.evretro.mobile.presentation.adapter

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.menu.SalesGroup
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.EvretroAnimationUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * mSalesGroupIndexToDisplay is handed unchanged to every view holder; when it is 0, a cell's title
 * comes from its group's first sales item instead of the group name.
 */
class SalesGroupRecyclerAdapter(private var mSalesGroups: List<SalesGroup>, private val mListener: SalesGroupClickListener
                                , private val activity: Activity, private val mSalesGroupIndexToDisplay: Int) : RecyclerView.Adapter<SalesGroupRecyclerAdapter.BaseViewHolder>() {

    fun getSalesGroups(): List<SalesGroup> {
        return mSalesGroups
    }

    fun setSalesGroups(newSalesGroups: List<SalesGroup>) {
        // notifyDataSetChanged rebinds every visible row, so all of them run through bindContent
        // again with the new list.
        mSalesGroups = newSalesGroups as MutableList<SalesGroup>
        notifyDataSetChanged()
    }

    /**
     * When true, each bind sets the row's alpha to 0 and then calls slideUp with the row's
     * position.
     */
    var performAnimation: Boolean = true
    private var isMealDealBuilder: Boolean = false

    /**
     * The flag is read in onCreateViewHolder, so it has to be set before holders are inflated;
     * holders already created keep the layout they were inflated with, though bindContent sees the
     * new value on the next bind.
     */
    fun setIsMealDealBuilder(isMealDealBuilder: Boolean) {
        this.isMealDealBuilder = isMealDealBuilder
    }

    interface SalesGroupClickListener {
        fun onSalesGroupClick(item: SalesGroup?)
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView: View = if (isMealDealBuilder) {
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_meal_deal_combo, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_sales_item, parent, false)
        }
        /**
         * Every holder shares the adapter's listener and display index.
         */
        return SalesGroupViewHolder(itemView, mListener, mSalesGroupIndexToDisplay)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (performAnimation) {
            holder.itemView.alpha = 0f
        }
        val item = mSalesGroups[position]
        (holder as SalesGroupViewHolder).itemView.setTag(holder)
        holder.bindContent(item, mSalesGroups.size, activity, position, this, isMealDealBuilder)
        if (performAnimation) EvretroAnimationUtils.slideUp(holder.itemView, position)
    }

    override fun getItemCount(): Int = mSalesGroups.size

    /**
     * The nullable view fields allow for a layout that lacks that id, because findViewById returns
     * null in that case; the non-null fields expect both layouts to contain the view.
     */
    class SalesGroupViewHolder(itemView: View, var mListener: SalesGroupClickListener?
                               , private val mSalesGroupIndexToDisplay: Int) : BaseViewHolder(itemView) {
        private var itemDisplayNameTextView: TextView = itemView.findViewById(R.id.sales_item_name_text_view)
        private var itemImageView: CircleImageView? = itemView.findViewById(R.id.sales_item_image_view)
        private var recyclerSalesGroup: SalesGroup? = null
        private var itemPriceIncrement: TextView = itemView.findViewById(R.id.sales_item_price_text_view)
        private var salesItemCaloriesTextView: TextView? = itemView.findViewById(R.id.sales_item_calories_text_view)
        private var imageCircle: ImageView? = itemView.findViewById(R.id.imageViewcircle)
        private var imageCircleTick: ImageView? = itemView.findViewById(R.id.imageViewtick)
        val gridViewTitleTextSize = 14.0f
        private val itemCheckMarkImage: ImageView? = itemView.findViewById(R.id.check_box_image)


        /**
         * Holders are recycled, so every visual state is first reset here, then set from the
         * group. Selection is never stored: only the click handler draws it.
         */
        fun bindContent(salesGroup: SalesGroup, listCount: Int, activity: Activity, position: Int, salesGroupRecyclerAdapter: SalesGroupRecyclerAdapter,
                        isMealDealBuilder: Boolean) {
            recyclerSalesGroup = salesGroup
            imageCircle?.setBackgroundResource(R.drawable.grey_circle_border_transparent)

            // With more than three groups the cells use grid styling. For example, with 4 groups
            // outside the meal-deal builder, the title is 14sp in the regular face, the image gets
            // the grey gradient and the circle border is cleared.
            if (listCount > 3) {
                itemDisplayNameTextView.typeface = PresentationUtil.getIntroRegular(activity)
                if (!isMealDealBuilder) {
                    itemImageView?.setBackgroundResource(R.drawable.default_gry_background_gradient)
                    imageCircle?.setBackgroundResource(0)
                    itemDisplayNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gridViewTitleTextSize)
                }
            }

            if (isMealDealBuilder) {
                if (salesGroup.calorieRange != null) {
                    salesItemCaloriesTextView?.text = salesGroup.calorieRange
                    salesItemCaloriesTextView?.visibility = View.VISIBLE
                } else {
                    salesItemCaloriesTextView?.visibility = View.GONE
                }
            }
            if (recyclerSalesGroup != null) {
                // Example: with index 0 and a first item whose shortDescription is empty, the
                // title falls back to the group's displayName.
                val displayName: String? =
                        if (mSalesGroupIndexToDisplay == 0) {
                            val salesTitle: String? = recyclerSalesGroup?.salesItems?.firstOrNull()?.shortDescription
                            if (!salesTitle.isNullOrEmpty()) salesTitle
                            else recyclerSalesGroup?.displayName
                        } else {
                            recyclerSalesGroup?.displayName
                        }

                // A null name leaves whatever text the recycled view last showed.
                if (displayName != null) {
                    itemDisplayNameTextView.text = displayName
                }

                // position is captured when the cell is bound, so the handler uses the position
                // from that bind.
                itemView.setSafeOnClickListener {
                    if (mListener != null)
                    {
                        // Refresh every other item so its selection state is reset
                        if (isMealDealBuilder) {
                            // Every index except the tapped one is notified, so those cells rebind
                            // and pick up the unselected check mark set further down, while the
                            // tapped cell gets the selected image.
                            for (i in salesGroupRecyclerAdapter.itemCount - 1 downTo 0) {
                                if (position != i) {
                                    salesGroupRecyclerAdapter.notifyItemChanged(i)
                                }
                            }
                            itemCheckMarkImage?.setImageResource(R.drawable.circle_selected)
                        } else {
                            for (i in salesGroupRecyclerAdapter.itemCount - 1 downTo 0) {
                                // Turning animation off before the rebinds keeps the notified
                                // cells from fading and sliding again.
                                salesGroupRecyclerAdapter.performAnimation = false
                                if (position != i) {
                                    salesGroupRecyclerAdapter.notifyItemChanged(i)
                                }
                            }
                            imageCircle?.setBackgroundResource(R.drawable.blue_circle_border_transparent)
                            imageCircleTick?.visibility = View.VISIBLE
                        }
                        mListener?.onSalesGroupClick(salesGroup)
                    }
                }
                // The unselected state is applied on every bind. This is what the other cells fall
                // back to after a click notifies them.
                itemCheckMarkImage?.setImageResource(R.drawable.ic_circle_non_select_sauce)
                // Grid cells outside the meal-deal builder keep the border cleared earlier, so
                // only list cells or meal-deal cells get the grey border back.
                if (listCount <= 3 || isMealDealBuilder) {
                    imageCircle?.setBackgroundResource(R.drawable.grey_circle_border_transparent)
                }
                imageCircleTick?.visibility = View.GONE
                // A null current location makes the comparison false, so the else branch shows the
                // price view without setting its text.
                if (isMealDealBuilder || CoreConfig.customerCoreInstance().loadCurrentLocation()?.isDefaultNational == false) {
                    // A zero or missing increment clears the price text. Example: -0.5
                    // is formatted as 0.5 by the locale currency formatter and put into the
                    // price_negative string; +0.5 goes into price_plus.
                    if (salesGroup.salesItemDetails != null && salesGroup.salesItemDetails!!.priceIncrement.compareTo(0.0) != 0) {
                        val priceIncrement: Double = salesGroup.salesItemDetails!!.priceIncrement
                        val formatter = PresentationUtil.toLocaleCurrency(LocaleUtil.getDefaultCountryCode())
                        val formattedPrice = formatter.format(Math.abs(priceIncrement))
                        var finalPriceIncrement = ""
                        if (priceIncrement.compareTo(0.0) > 0) {
                            finalPriceIncrement = String.format(EvretroApplication.getInstance().getString(R.string.price_plus), formattedPrice)
                        } else if (priceIncrement.compareTo(0.0) < 0) {
                            finalPriceIncrement = String.format(EvretroApplication.getInstance().getString(R.string.price_negative), formattedPrice)
                        }
                        itemPriceIncrement.visibility = View.VISIBLE
                        itemPriceIncrement.text = finalPriceIncrement
                    } else {
                        itemPriceIncrement.text = ""
                    }
                } else {
                    itemPriceIncrement.visibility = View.VISIBLE
                }


                // A group with a base image name uses the product-group image URL. Otherwise the
                // first sales item's productId gives a product image URL, and a group with neither
                // gets no image load.
                if (recyclerSalesGroup?.baseImageName != null) {
                    val imageUrl = Endpoints.buildUrlForProductGroupImage(itemView.context, recyclerSalesGroup?.baseImageName)
                    // The same URL is loaded into the view twice: once through GlideApp and once
                    // through DiskCacheFetcher, which is submitted.
                    itemImageView?.let {
                        GlideApp.with(itemImageView?.context)
                                .load(imageUrl)
                                .into(itemImageView as ImageView)
                        DiskCacheFetcher.load(imageUrl).into(itemImageView as ImageView).submit()
                    }
                    if (itemImageView == null) {
                        itemImageView = itemView.findViewById(R.id.sales_item_image_view)
                        GlideApp.with(itemImageView?.context)
                                .load(imageUrl)
                                .into(itemImageView as ImageView)
                        DiskCacheFetcher.load(imageUrl).into(itemImageView as ImageView).submit()
                    }
                } else if (recyclerSalesGroup!!.salesItems.isNotEmpty()) {
                    val imageUrl = Endpoints.buildUrlForProductImage(itemView.context, recyclerSalesGroup?.salesItems?.get(0)?.productId)
                    itemImageView?.let {
                        GlideApp.with(itemImageView?.context)
                                .load(imageUrl)
                                .into(itemImageView as ImageView)
                        DiskCacheFetcher.load(imageUrl).into(itemImageView as ImageView).submit()
                    }
                    if (itemImageView == null) {
                        itemImageView = itemView.findViewById(R.id.sales_item_image_view)
                        GlideApp.with(itemImageView?.context)
                                .load(imageUrl)
                                .into(itemImageView as ImageView)
                    }
                }
            }
        }
    }
}
