/*
 * Shows a list of ModifierInstance choices as rows with a name and an image, and marks the one
 * held in selectedGroup with a blue ring and a tick. A tap on a row stores that choice in the
 * adapter, turns off the slide-up entry animation and asks for every row to be rebound so that
 * only the new choice is marked. It then calls the FlavourItemClickListner on the main thread 100
 * ms later. Each holder reads and writes the adapter's shared selectedGroup and performAnimation
 * fields, which is why the adapter passes itself to every holder it creates.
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
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.EvretroAnimationUtils

class FlavourSelectionAdapter(private var modifierGroups: List<ModifierInstance>,
                              private val mListner: FlavourItemClickListner,
                              val activity: FragmentActivity)
    : RecyclerView.Adapter<FlavourSelectionAdapter.ItemViewHolder>() {
    /**
     * Starts true, so rows fade and slide in on the first binds. The first tap sets it to false
     * and nothing here sets it back, so every later rebind skips the animation.
     */
    var performAnimation = true
    /**
     * Checked with == in bindContent, so ModifierInstance equality decides which row is marked.
     * While it is null, no row is marked.
     */
    var selectedGroup : ModifierInstance? = null
    /** Position of the row last chosen; 0 until a row is chosen. */
    var selectedPositionAdapter: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_sales_item, parent, false)
        return ItemViewHolder(view, mListner, this)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (performAnimation) {
            // Alpha is zeroed before binding so slideUp starts from an invisible row. The row's
            // position is passed on to slideUp.
            holder.itemView.alpha = 0F
        }
        val item = modifierGroups[position]
        holder.bindContent(item, activity)
        holder.lastItemStatus = position == itemCount - 1

        if (performAnimation) {
            EvretroAnimationUtils.slideUp(holder.itemView, position)
        }
    }

    override fun getItemCount(): Int = modifierGroups.size

    class ItemViewHolder(itemView: View,
                         var mListner: FlavourItemClickListner,
                         private val recyclerAdapter: FlavourSelectionAdapter) : SelectionBaseViewHolder(itemView) {
        private var itemDisplayNameTextView: TextView = itemView.findViewById(R.id.sales_item_name_text_view)
        private var itemImageView: ImageView = itemView.findViewById(R.id.sales_item_image_view)
        private var imageCircle: ImageView = itemView.findViewById(R.id.imageViewcircle)
        private var imageCircleTick: ImageView = itemView.findViewById(R.id.imageViewtick)

        fun bindContent(modifierGroup: ModifierInstance, activity: FragmentActivity) {
            imageCircle.setBackgroundResource(R.drawable.grey_circle_border_transparent)
            // Both branches set the ring background and the tick visibility, so a recycled view
            // never keeps the mark from the item it showed before.
            if (recyclerAdapter.selectedGroup == modifierGroup) {
                imageCircle.setBackgroundResource(R.drawable.blue_circle_border_transparent)
                imageCircleTick.visibility = View.VISIBLE
            } else {
                imageCircle.setBackgroundResource(0)
                imageCircleTick.visibility = View.GONE
            }
            itemDisplayNameTextView.typeface = PresentationUtil.getIntroRegular(activity)
            itemDisplayNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            itemDisplayNameTextView.setText(modifierGroup.displayName)
            // The order matters: the selection is stored and the rebind is requested first, and
            // the listener runs only after the 100 ms delay.
            itemView.setSafeOnClickListener {
                recyclerAdapter.performAnimation = false
                recyclerAdapter.selectedGroup = modifierGroup
                recyclerAdapter.selectedPositionAdapter = bindingAdapterPosition
                recyclerAdapter.notifyDataSetChanged()
                Handler(Looper.getMainLooper()).postDelayed({
                    mListner.onFlavourClick(modifierGroup)
                }, 100)
            }
            // Builds the accessibility label from the display name, then the spaced string
            // resource, then the image string resource.
            itemImageView.contentDescription = modifierGroup.displayName + activity.getString(R.string.spaced_string) + activity.getString(R.string.image)
            GlideApp
                    .with(itemImageView.context)
                    .load(modifierGroup.imageUrl)
                    .into(itemImageView)
        }
    }

    interface FlavourItemClickListner {
        fun onFlavourClick(item: ModifierInstance)
    }
}
