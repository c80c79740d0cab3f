/*
 * Lists modifier groups as selectable tiles, each with a name, an image and a selection ring with
 * a tick. The adapter holds the shared state that every holder reads while binding:
 * performAnimation and selectedGroup. Tapping a tile stores it as selectedGroup, turns animation
 * off and rebinds every row, so only the chosen tile shows the blue ring and tick. The listener is
 * then told about the choice 100 ms later on the main looper.
 */
package com.evretro.mobile.presentation.adapter

import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.presentation.model.menu.ModifierGroup
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.EvretroAnimationUtils

class BrandSelectionAdapter(
    private var modifierGroups: List<ModifierGroup>,
    private val mListener: BrandItemClickListener,
    val activity: FragmentActivity
) : RecyclerView.Adapter<BrandSelectionAdapter.ItemViewHolder>() {
    /**
     * Starts true, so rows slide up on their first binds. The click handler sets it false and no
     * shown code sets it back, so later rebinds never animate.
     */
    var performAnimation: Boolean = true
    /**
     * Matched against each row with ==, so the ModifierGroup equality rules decide which row shows
     * as selected.
     */
    var selectedGroup: ModifierGroup? = null
    /** Position of the row last chosen; 0 until a row is chosen. */
    var selectedPositionAdapter: Int = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_sales_item, parent, false),
            mListener,
            this
        )
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The row is made fully transparent before binding so slideUp can bring it into view.
        if (performAnimation)
            holder.itemView.alpha = 0f
        holder.bindContent(modifierGroups[position], activity)
        holder.lastItemStatus = position == itemCount - 1
        if (performAnimation)
            EvretroAnimationUtils.slideUp(holder.itemView, position)
    }

    override fun getItemCount(): Int {
        return modifierGroups.size
    }

    /**
     * Keeps the adapter so a click can change the shared selection and trigger a full rebind.
     */
    class ItemViewHolder(itemView: View, var mListener: BrandItemClickListener, private val recyclerAdapter: BrandSelectionAdapter) :
        SelectionBaseViewHolder(itemView) {

        private var itemDisplayNameTextView: TextView
        private var itemImageView: ImageView?
        private var imageCircle = itemView.findViewById<ImageView?>(R.id.imageViewcircle)
        private var imageCircleTick = itemView.findViewById<ImageView?>(R.id.imageViewtick)

        init {
            itemDisplayNameTextView = itemView.findViewById(R.id.sales_item_name_text_view) as TextView
            itemImageView = itemView.findViewById(R.id.sales_item_image_view) as ImageView?
        }

        fun bindContent(modifierGroup: ModifierGroup, activity: FragmentActivity) {
            imageCircle?.run { setBackgroundResource(R.drawable.grey_circle_border_transparent) }
            // Recycled views keep the state of their previous binding, so both branches explicitly
            // set the ring background and the tick visibility.
            if (recyclerAdapter.selectedGroup == modifierGroup) {
                imageCircle?.run { setBackgroundResource(R.drawable.blue_circle_border_transparent) }
                imageCircleTick?.run { visibility = View.VISIBLE }
            } else {
                imageCircle?.run { setBackgroundResource(0) }
                imageCircleTick?.run { visibility = View.GONE }
            }
            itemDisplayNameTextView.typeface = PresentationUtil.getIntroRegular(activity)
            itemDisplayNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            itemDisplayNameTextView.text = modifierGroup.displayName
            itemView.setSafeOnClickListener {
                // Disabling animation first keeps the notifyDataSetChanged rebind from hiding and
                // re-sliding every row.
                recyclerAdapter.performAnimation = false
                recyclerAdapter.selectedGroup = modifierGroup
                recyclerAdapter.selectedPositionAdapter = bindingAdapterPosition
                recyclerAdapter.notifyDataSetChanged()
                val handler = Handler(Looper.getMainLooper())
                // The listener runs 100 ms after the rebind is requested, not within the click
                // itself.
                handler.postDelayed(
                    {
                        mListener.onBrandItemClick(modifierGroup)
                    }, 100
                )
            }
            itemImageView?.run {
                // The description is built from the display name, then the spaced_string resource,
                // then the image resource.
                contentDescription =
                    modifierGroup.displayName + activity.getString(R.string.spaced_string) + activity.getString(R.string.image)
            }
            // The layout must contain sales_item_image_view, because the non-null assertion throws
            // when it is absent.
            GlideApp.with(itemImageView!!.context)
                .load(modifierGroup.imageUrl).into(itemImageView!!)
        }

    }
    /*
     * A Listener for handling a click on a brand item.
     */
    interface BrandItemClickListener {
        /**
         * Receives the tapped group, called after the selection has been stored and the rebind
         * requested.
         */
        fun onBrandItemClick(item: ModifierGroup)
    }
}
