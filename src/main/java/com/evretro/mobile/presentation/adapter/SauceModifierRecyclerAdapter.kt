/*
 * Shows a list of sauce modifier choices, each row with a name, an image loaded from a URL built
 * from the modifier's componentId, and a check mark. onCreateViewHolder gives each row the
 * adapter's listener. onBindViewHolder passes the holder the modifier, its position and the
 * adapter itself, with a fade and slide entrance while performAnimation is true. A row click turns
 * animation off, rebinds the other rows, marks the clicked row and reports its modifier 100 ms
 * later on the main thread.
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

class SauceModifierRecyclerAdapter(
    private val modifiers: List<ModifierInstance>,
    private var mSelectedModifier: Int,
    private val mListener: ModifierSelectionListener
) : RecyclerView.Adapter<SauceModifierRecyclerAdapter.ItemViewHolder>() {

    /**
     * Gates the entrance effect in onBindViewHolder. A row click sets it to false and nothing here
     * sets it back, so every later rebind draws rows without animation.
     */
    var performAnimation: Boolean = true

    fun getModifiers(): List<ModifierInstance> {
        return modifiers
    }

    interface ModifierSelectionListener {
        fun onModifierSelected(modifier: ModifierInstance?)
    }

    class ItemViewHolder(itemView: View, listener: ModifierSelectionListener) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the modifier from the latest bindContent and is read only when the delayed click
         * callback fires, so a recycled holder reports whatever it was last bound to.
         */
        private var recyclerModifier: ModifierInstance? = null
        private val itemDisplayNameTextView: TextView
        private val salesItemImageView: ImageView
        private val itemCheckMarkImage: ImageView
        private val listener: ModifierSelectionListener?
        fun bindContent(
            modifier: ModifierInstance,
            selectedId: Int,
            position: Int,
            sauceModifierRecyclerAdapter: SauceModifierRecyclerAdapter
        ) {
            recyclerModifier = modifier
            if (null != modifier) {
                itemDisplayNameTextView.text = modifier.displayName
                val url = Endpoints.buildUrlForComponentImage(modifier.componentId)

                GlideApp.with(salesItemImageView.context)
                    .load(url)
                    .into(salesItemImageView)

                DiskCacheFetcher.load(url).into(salesItemImageView).submit()
                // The tag is the sauce_tag string followed by the row position (row 2 gets that
                // string plus "2"). It is set on both the check mark and the name, so each row's
                // views can be found by tag.
                val tag = itemView.resources.getString(R.string.sauce_tag) + position
                itemCheckMarkImage.tag = tag
                itemDisplayNameTextView.tag = tag
                // Each bind sets the mark, so a recycled holder never keeps another row's check.
                if (selectedId == modifier.id) {
                    itemCheckMarkImage.setImageResource(R.drawable.circle_selected)
                } else {
                    itemCheckMarkImage.setImageResource(R.drawable.circle_non_selected)
                }
                itemView.setOnClickListener {
                    // The clicked row becomes the selection, and every other row is refreshed so
                    // its check mark is redrawn without animation
                    sauceModifierRecyclerAdapter.mSelectedModifier = modifier.id
                    var i = sauceModifierRecyclerAdapter.itemCount - 1
                    // Counts down from the last row to 0 and skips the clicked position. Animation is
                    // switched off first so these rebinds do not replay the entrance effect.
                    while (i != -1) {
                        sauceModifierRecyclerAdapter.performAnimation = false
                        if (position != i) sauceModifierRecyclerAdapter.notifyItemChanged(
                            i
                        )
                        i--
                    }
                    itemCheckMarkImage.setImageResource(R.drawable.circle_selected)
                    // The 100 ms delay lets the selected check mark appear before the listener
                    // acts on the choice.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            listener?.onModifierSelected(
                                recyclerModifier
                            )
                        }, (100).toLong()
                    )
                }
            }
        }

        init {
            itemDisplayNameTextView = itemView.findViewById(R.id.item_name_text_view)
            itemCheckMarkImage = itemView.findViewById(R.id.checkmark_image_view)
            salesItemImageView = itemView.findViewById(R.id.item_choice_image_view)
            this.listener = listener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val listItemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_choice, parent, false)
        return ItemViewHolder(listItemView, mListener)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Rows start fully transparent so that slideUp, given the position, can bring them in.
        // This is skipped once a click has turned animation off.
        if (performAnimation) holder.itemView.alpha = 0f
        holder.bindContent(modifiers[position], mSelectedModifier, position, this)
        if (performAnimation) EvretroAnimationUtils.slideUp(holder.itemView, position)
    }

    override fun getItemCount(): Int {
        return modifiers.size
    }
}
