/*
 * Shows sales items as tappable rows, using a meal-deal row layout or a plain one, and reports the
 * tapped item to a listener. The adapter holds the list and two flags, the meal-deal flag and the
 * animation flag. onCreateViewHolder copies both flags into each holder, so setIsMealDealBuilder
 * only affects rows created after it is called. Binding fills in the name and the product image. A
 * tap rebinds the other rows, marks the tapped row as selected and then calls the listener. A tap
 * in the plain layout also turns animation off for every later bind.
 */
package com.evretro.mobile.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.EvretroAnimationUtils

class SalesItemRecyclerAdapter(salesItems: List<SalesItem>, private val mListener: SalesItemClickListener, val activity: FragmentActivity) :
    RecyclerView.Adapter<SalesItemRecyclerAdapter.ItemViewHolder>() {

    /**
     * Assigning a new list is the path that redraws every row here, through notifyDataSetChanged.
     */
    var salesItems: List<SalesItem> = salesItems
        set(newSalesItems) {
            field = newSalesItems
            notifyDataSetChanged()
        }

    /**
     * Read only when a row is created, to pick the layout, and handed to the holder, so existing
     * holders keep the value they were built with.
     */
    private var isMealDealBuilder = false
    /**
     * onBindViewHolder reads this adapter field on every bind, not the copy each holder received
     * at creation.
     */
    var performAnimation: Boolean = true

    fun setIsMealDealBuilder(isMealDealBuilder: Boolean) {
        this.isMealDealBuilder = isMealDealBuilder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = if (isMealDealBuilder) {
            LayoutInflater.
                from(parent.context).
                inflate(R.layout.recycler_item_meal_deal_combo, parent, false)
        } else {
            LayoutInflater.
                from(parent.context).
                inflate(R.layout.recycler_sales_item, parent, false)
        }

        // The holder keeps a reference to this adapter so its click handler can rebind other rows
        // and clear performAnimation.
        return ItemViewHolder(view, mListener,this,isMealDealBuilder,performAnimation)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Alpha is set to 0 before binding so that slideUp, which receives the row position,
        // starts from an invisible row.
        if (performAnimation) holder.itemView.alpha = 0F
        // The list size goes to the holder, which switches the name typeface when there are more
        // than four items.
        holder.bindContent(salesItems[position], salesItems.size, activity)
        if (performAnimation) EvretroAnimationUtils.slideUp(holder.itemView , position)
    }

    override fun getItemCount(): Int {
        return salesItems.size
    }

    class ItemViewHolder(itemView: View, var mListener: SalesItemClickListener?,val salesItemRecyclerAdapter:SalesItemRecyclerAdapter,val isMealDealBuilder:Boolean,val performAnimation:Boolean) :
        RecyclerView.ViewHolder(itemView) {

        private var recyclerSalesItem: SalesItem? = null
        private var itemDisplayNameTextView: TextView
        private var itemImageView: ImageView? = null
        private var imageCircle : ImageView? = null
        private var imageCircleTick: ImageView? = null
        private var itemPriceIncrement:TextView
        /**
         * Nullable because a row layout may lack check_box_image, and only the meal-deal tap path
         * uses it.
         */
        private  val itemCheckMarkImage : ImageView? = itemView.findViewById(R.id.check_box_image)



        init {
            itemDisplayNameTextView =
                itemView.findViewById(R.id.sales_item_name_text_view)
            itemImageView = itemView.findViewById(R.id.sales_item_image_view)
            imageCircle = itemView.findViewById(R.id.imageViewcircle)
            imageCircleTick = itemView.findViewById(R.id.imageViewtick)
            itemPriceIncrement = itemView.findViewById(R.id.sales_item_price_text_view)
            itemDisplayNameTextView = itemView.findViewById(R.id.sales_item_name_text_view)
            itemImageView = itemView.findViewById(R.id.sales_item_image_view)
        }

        private val layoutTypeface = itemDisplayNameTextView.typeface
        private val checkMarkDefault = itemCheckMarkImage?.drawable

        /**
         * Each bind resets the circle to the grey border, so a recycled row does not keep a blue
         * border from an earlier tap.
         */
        fun bindContent(salesItem: SalesItem?, size:Int,activity:FragmentActivity) {
            recyclerSalesItem = salesItem
            imageCircle?.setBackgroundResource(R.drawable.grey_circle_border_transparent)
            imageCircleTick?.visibility = View.INVISIBLE
            itemCheckMarkImage?.setImageDrawable(checkMarkDefault)
            // For example, with 5 items the name uses the intro regular typeface, and with 4 it
            // keeps the layout's typeface.
            if(size>4){
                itemDisplayNameTextView.typeface = PresentationUtil.getIntroRegular(activity)
            } else {
                itemDisplayNameTextView.typeface = layoutTypeface
            }
            recyclerSalesItem?.let {
                itemDisplayNameTextView.text = it.displayName
                it.nutritionData
                // The handler captures salesItem from this bind and passes it to the listener once
                // the views are updated.
                itemView.setOnClickListener {
                    if (mListener != null) {
                        if(isMealDealBuilder){
                            // Counts down from the last row to 0 and rebinds each index except this
                            // row's position.
                            var i = salesItemRecyclerAdapter.itemCount - 1
                            while (i != -1) {
                                // Refresh every other row so its selection state is redrawn.
                                if (position != i) {
                                    salesItemRecyclerAdapter.notifyItemChanged(i)
                                }
                                i--
                            }
                            // This row is marked directly instead of being rebound.
                            itemCheckMarkImage?.setImageResource(R.drawable.circle_selected)
                        }else{
                            var i = salesItemRecyclerAdapter.itemCount - 1
                            while (i != -1) {
                                // Refresh every other row without animating it again.
                                this.salesItemRecyclerAdapter.performAnimation = false
                                if (position != i) {
                                    salesItemRecyclerAdapter.notifyItemChanged(i)
                                }
                                i--
                            }
                            // A blue border with a visible tick marks this row as chosen in the
                            // plain layout.
                            imageCircle?.setBackgroundResource(R.drawable.blue_circle_border_transparent)
                            imageCircleTick?.visibility = View.VISIBLE
                        }
                        mListener!!.onSalesItemClick(salesItem)
                    }
                }

                // The image URL comes from the item's productId.
                val url = Endpoints.buildUrlForProductImage(itemView.context, it.productId)
                GlideApp
                    .with(itemImageView!!.context)
                    .load(url)
                    .into(itemImageView!!)
                // The same URL and image view are also passed to DiskCacheFetcher, and the request
                // is submitted right away.
                DiskCacheFetcher
                    .load(url)
                    .into(itemImageView)
                    .submit()
            }
        }
    }

    /**
     * onSalesItemClick receives the item bound at tap time, and its parameter type allows null.
     */
    interface SalesItemClickListener {
        fun onSalesItemClick(item: SalesItem?)
    }
}
