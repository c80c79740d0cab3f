/*
 * Lists sauce modifier choices and marks the one whose id matches selectedModifier. Three
 * construction flags set the behaviour: fromSppDropDown picks the dropdown row layout,
 * fromSppLayout drops the entry animation and fixes the row height, and isFreeStyle takes the
 * image URL from the modifier instead of building it from componentId. A tap with fromSppLayout
 * calls the listener at once; without it the call waits 100 ms. After layout, the last row reports
 * an estimated total list height. The selected id never changes after construction, so a tap only
 * updates the tapped row's check mark before notifying the listener.
 */
package com.evretro.mobile.presentation.adapter

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.EvretroAnimationUtils

/**
 * selectedModifier is compared with ModifierInstance.id during binding. The modifiers list must be
 * non-null whenever the item count is asked for.
 */
class SauceModifierDialogRecyclerAdapter(val modifiers: List<ModifierInstance>?, private val selectedModifier: Int,
                                         val listener: ModifierSelectionListener, private val fromSppDropDown :Boolean
                                         ,private val fromSppLayout:Boolean,private val isFreeStyle :Boolean) :
    RecyclerView.Adapter<SauceModifierDialogRecyclerAdapter.ItemViewHolder>() {

    interface ModifierSelectionListener {
        fun onModifierSelected(modifier: ModifierInstance?)
        /**
         * Receives the last row's measured height multiplied by the number of modifiers.
         */
        fun onCellHeightCalculated(height: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        var view = LayoutInflater.
        from(parent.context).
        inflate(R.layout.recycler_item_sauce_choice, parent, false)
        if (fromSppDropDown){
            view =
                LayoutInflater.
                from(parent.context).
                inflate(R.layout.recycler_item_sauce_choice_dropdown, parent, false)
        }
        return ItemViewHolder(view, listener,fromSppLayout,isFreeStyle)
    }

    override fun getItemCount(): Int {
        return modifiers!!.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if(!fromSppLayout) holder.itemView.alpha = 0F
        holder.bindContent(modifiers?.get(position), selectedModifier, position)
        // post runs after the row has been laid out, when its height is measured and no longer
        // possibly 0.
        holder.itemView.post {
            val heightIfAllCellsVisible = holder.itemView.height

            // The listener is notified upon binding of the last item.
            modifiers?.let {
                if (position == it.size - 1) {
                    // For example, with a 60 px last row and 5 modifiers the listener gets 300,
                    // which assumes every row is as tall as the last.
                    listener.onCellHeightCalculated(heightIfAllCellsVisible * it.size)
                }
            }
        }
        // Without fromSppLayout each row starts at alpha 0 and slides up by position, as in the
        // other adapters.
        if (!fromSppLayout) EvretroAnimationUtils.slideUp(holder.itemView, position)
    }

    class ItemViewHolder(
        itemView: View,
        val listener: ModifierSelectionListener?,
        val fromSppLayout: Boolean,
        val isFreeStyle: Boolean
    ) :
        RecyclerView.ViewHolder(itemView) {

        private var recyclerModifier: ModifierInstance? = null
        /**
         * All three views are nullable because a row layout may lack them, and every use is
         * null-guarded.
         */
        private val itemDisplayNameTextView: TextView? = when(isFreeStyle){
            false-> itemView.findViewById(R.id.item_name_text_view)
            true-> itemView.findViewById(R.id.item_name_text_view)
        }
        private val itemCheckMarkImage: ImageView? = when(isFreeStyle){
            false->itemView.findViewById(R.id.check_box_image)
            true->itemView.findViewById(R.id.check_box_image)
        }
        private val salesItemImageView: ImageView? = when(isFreeStyle){
            false->itemView.findViewById(R.id.item_choice_image_view)
            true->itemView.findViewById(R.id.item_choice_image_view)
        }


        fun bindContent(modifier: ModifierInstance?, selectedId: Int, position: Int) {
            recyclerModifier = modifier

            itemDisplayNameTextView?.let {
                it.text = modifier?.displayName
            }
            // With isFreeStyle the URL is the modifier's own imageUrl; otherwise it is built from
            // componentId.
            val url = if (isFreeStyle){
                modifier?.imageUrl
            }else{
                Endpoints.buildUrlForComponentImage(modifier?.componentId)
            }
            // Images load only when the image view exists and has a context.
            salesItemImageView?.context?.let {
                GlideApp
                    .with(it)
                    .load(url)
                    .into(salesItemImageView!!)
                DiskCacheFetcher
                    .load(url)
                    .into(salesItemImageView)
                    .submit()
            }

            // The tag is the sauce_tag string with the position appended, so each row's check mark
            // and name get a tag unique to that row.
            val type = itemView.resources.getString(R.string.sauce_tag)+"" + position
            itemCheckMarkImage?.setTag(type)
            itemDisplayNameTextView?.setTag(type)

            // A null modifier always shows as unselected.
            if (modifier != null && selectedId == modifier.id) {
                itemCheckMarkImage?.setImageResource(R.drawable.circle_selected)
                // The content description joins the name, a spacer string and the selected or
                // unselected word, so accessibility services read the state.
                itemView.contentDescription =
                    recyclerModifier?.displayName.toString() + itemView.resources.getString(R.string.spaced_string) + itemView.resources.getString(R.string.selected)
            } else {
                itemCheckMarkImage?.setImageResource(R.drawable.circle_non_selected)
                itemView.contentDescription =
                    recyclerModifier?.displayName.toString() + itemView.resources.getString(R.string.spaced_string) + itemView.resources.getString(R.string.unselected)
            }
            
            if(fromSppLayout) {
                //set height of recycler item
                val params = this.itemView.layoutParams
                // The dimension is converted to pixels and truncated to an Int.
                params.height =  this.itemView.context.resources.getDimension(R.dimen.dimen_80_dp).toInt()
                this.itemView.layoutParams = params
            }

            itemView.setOnClickListener {
                // Only this row's image changes, and other rows keep their check marks until they
                // are rebound.
                itemCheckMarkImage?.setImageResource(R.drawable.circle_selected)

                if(fromSppLayout) {
                    listener?.onModifierSelected(recyclerModifier)
                }else {
                    // The listener runs 100 ms later on the main thread, after the check mark
                    // change has been applied.
                    Handler(Looper.getMainLooper()).postDelayed({      //notify the listener after a short delay
                        listener?.onModifierSelected(recyclerModifier)
                    }, 100)
                }
            }
        }
    }
}
