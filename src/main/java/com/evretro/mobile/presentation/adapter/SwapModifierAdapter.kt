/*
 * Shows the modifiers of one modifier group as a single-choice list with a check mark on the
 * chosen row. The adapter keeps the chosen modifier's id in selectedModifierId, seeded from the
 * group item's current modifier, and each row compares its modifier's id with it to pick the
 * selected or unselected circle. Tapping a row writes the tapped modifier back into
 * modifierGroupItem.modifier, updates the id and rebinds every row, so the shared group item holds
 * the latest choice. Each bound row's price is filled in through the listener's
 * updateModifierPrice.
 */
package com.evretro.mobile.presentation.adapter

import android.content.Context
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
import com.evretro.mobile.presentation.util.ModifierGroupItem
import com.evretro.mobile.presentation.util.WhatsOnItItemListener

import java9.util.stream.StreamSupport

/**
 * Adapter to handle list of modifiers present in modifier group
 * @param context Application context
 */
class SwapModifierAdapter(
    val context: Context?,
    val modifierGroupItem: ModifierGroupItem,
    val callbackInterface: WhatsOnItItemListener?,
) : RecyclerView.Adapter<SwapModifierAdapter.ItemViewHolder>() {

    /**
     * Id of the modifier drawn as checked; init sets it to the id of modifierGroupItem.modifier,
     * and row taps change it.
     */
    private var selectedModifierId: Int = -1

    init {
        // find default selection from group
        StreamSupport.stream(modifierGroupItem.group.modifiers)
            .filter { modifier ->
                modifier.action.id == 0 ||
                        modifier.action.id == 1 ||
                        modifier.action.id == 2
            }
            .findAny();

        selectedModifierId = modifierGroupItem.modifier.id
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val itemDisplayNameTextView: TextView? =
            itemView.findViewById(R.id.item_name_text_view)
        private val itemCheckMarkImage: ImageView? =
            itemView.findViewById(R.id.check_box_image)
        private val salesItemImageView: ImageView? =
            itemView.findViewById(R.id.item_choice_image_view)
        private val itemPriceTextView: TextView? =
            itemView.findViewById(R.id.item_price_text_view)
        private var recyclerModifier: ModifierInstance? = null

        /**
         * Runs on every bind of a reused holder, so each piece of row state set here must be set
         * on every path.
         */
        fun bindContent(modifier: ModifierInstance?, position: Int) {

            // bind item data to UI
            recyclerModifier = modifier
            itemDisplayNameTextView?.text = modifier?.displayName
            val url = Endpoints.buildUrlForComponentImage(modifier?.componentId)
            salesItemImageView?.let { imageView ->
                imageView.context?.let {
                    GlideApp.with(it)
                        .load(url)
                        .into(imageView)

                    DiskCacheFetcher.load(url)
                        .into(imageView)
                        .submit()
                }
            }
            // tag the check mark and name with the item position
            val tag = "${itemView.resources.getString(R.string.sauce_tag) + position}"
            // Both views get the same tag, the sauce_tag string with the row position appended;
            // for row 3 that string is followed by "3".
            itemCheckMarkImage?.let {
                itemCheckMarkImage.tag = tag
            }

            itemDisplayNameTextView?.let {
                itemDisplayNameTextView.tag = tag
            }

            // The price text is left to the listener, and only when the row has a modifier.
            modifier?.let { m -> itemPriceTextView?.let { callbackInterface?.updateModifierPrice(m, it) } }

            // Both branches set an image so a recycled holder never keeps the previous row's check
            // mark.
            if (modifier != null && selectedModifierId == modifier.id) {
                itemCheckMarkImage?.setImageResource(R.drawable.circle_selected)
            } else {
                itemCheckMarkImage?.setImageResource(R.drawable.circle_non_selected)
            }
            // The listener keeps the position from this bind and uses it to index the group's
            // modifier list. notifyDataSetChanged then rebinds all rows, so the previously checked
            // row switches back to the unselected circle.
            itemView.setOnClickListener {
                // update checked item and refresh items
                modifierGroupItem.modifier = modifierGroupItem.group.modifiers[position]
                itemCheckMarkImage?.setImageResource(R.drawable.circle_selected)
                selectedModifierId = recyclerModifier?.id!!
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.recycler_item_sauce_choice, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * The row count comes straight from the group's modifier list, so that list should only change
     * together with a notify call.
     */
    override fun getItemCount(): Int = modifierGroupItem.group.modifiers.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindContent(modifierGroupItem.group.modifiers?.get(position), position)
    }
}
