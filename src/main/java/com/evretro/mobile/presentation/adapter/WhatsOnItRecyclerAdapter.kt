/*
 * Lists a menu item's modifier group items, each row showing the current modifier's image and name
 * with an add or remove control, and forwards row taps and control taps to a
 * WhatsOnItItemListener. The adapter owns the item list and a last-changed position, and hands
 * both to each holder when the holder is created. On bind, the holder reads its item and lets
 * showModifierControl set up the close button from the style code. It then styles the row as
 * removed when the modifier's action id is 2 and as normal otherwise. updateModifierGroup swaps
 * the list and then either refreshes one row, recording it as last changed, or refreshes every
 * row.
 */
package com.evretro.mobile.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evretro.mobile.R
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.menu.StyleCode
import com.evretro.mobile.presentation.util.BagItemFormatter
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.ModifierGroupItem
import com.evretro.mobile.presentation.util.WhatsOnItItemListener

/**
 * Adapter class to handle `What's on it` items
 */
class WhatsOnItRecyclerAdapter(
    private var modifiersGroupItems: List<ModifierGroupItem>,
    private val callback: WhatsOnItItemListener
) : RecyclerView.Adapter<WhatsOnItRecyclerAdapter.ItemViewHolder>() {

    // Position of the last updated item
    var prevAddedItem = -1

    /**
     * Update modifier list and notify UI
     *
     * @param modifiersGroupItems List of modifiers to be updated
     */
    fun updateModifierGroup(
        modifiersGroupItems: List<ModifierGroupItem>,
        position: Int
    ) {
        // Records position as the last changed row and refreshes only that row; prevAddedItem is
        // read when a holder is created and again each time it is bound.
        this.modifiersGroupItems = modifiersGroupItems
        this.prevAddedItem = position
        notifyItemChanged(position)
    }

    /**
     * Update modifier list and notify UI
     *
     * @param modifiersGroupItems List of modifiers to be updated
     */
    fun updateModifierGroup(modifiersGroupItems: List<ModifierGroupItem>) {
        // Replaces the list without touching prevAddedItem and rebinds every row.
        this.modifiersGroupItems = modifiersGroupItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.recycler_whats_on_it_item, parent, false)
        // Each holder gets the list and prevAddedItem as they are when it is created.
        return ItemViewHolder(
            view,
            modifiersGroupItems,
            prevAddedItem,
            parent.context
        )
    }

    override fun getItemCount(): Int = modifiersGroupItems.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindContent(position, callback)
    }

    /**
     * View holder for handling What's On It! Items
     *
     * @param itemView View instance
     * @param modifiersGroupItems List of modifiers to be updated
     * @param prevAddedItem Last added item position
     * @param context Context of the parent view
     */
    class ItemViewHolder(
        itemView: View?,
        private var modifiersGroupItems: List<ModifierGroupItem>,
        private var prevSelectedItem: Int,
        private var context: Context
    ) : RecyclerView.ViewHolder(itemView!!) {
        /**
         * These view references are looked up again on every bindContent and stay null until the
         * first bind.
         */
        private var imageView: ImageView? = null
        private var closeButton: ImageButton? = null
        private var modifierName: TextView? = null
        private var appliedModifier: TextView? = null
        private var callback: WhatsOnItItemListener? = null
        private var whatsOnItBorder: ConstraintLayout? = null
        /**
         * Group item for the bound row, read from modifiersGroupItems at bind time and passed to
         * the listener on taps.
         */
        var item: ModifierGroupItem? = null

        /**
         * Binding item to holder content
         *
         * @param position Position in content view
         * @param callback callback to trigger click events
         */
        fun bindContent(position: Int, callback: WhatsOnItItemListener) {
            // inflating views to read data
            imageView = itemView.findViewById(R.id.modifier_image_view)
            closeButton = itemView.findViewById(R.id.remove_basic_button)
            modifierName = itemView.findViewById(R.id.modifier_text_view)
            appliedModifier = itemView.findViewById(R.id.applied_modifier_text)
            whatsOnItBorder = itemView.findViewById(R.id.whats_on_it_border)

            this.callback = callback
            (bindingAdapter as? WhatsOnItRecyclerAdapter)?.let {
                modifiersGroupItems = it.modifiersGroupItems
                prevSelectedItem = it.prevAddedItem
            }

            // binding modifier item to view
            item = modifiersGroupItems[position]
            val modifier = item?.modifier

            modifierName?.text = modifier?.displayName

            // loading modifier image
            val url = Endpoints.buildUrlForComponentImage(modifier!!.componentId)

            imageView?.let { imageView ->
                imageView.context?.let {
                    GlideApp.with(it)
                        .load(url)
                        .into(imageView!!)
                    DiskCacheFetcher.load(url)
                        .into(imageView)
                        .submit()
                }
            }

            // This default description is always replaced right after, by the removed or the
            // normal setup.
            closeButton?.let {
                it.contentDescription = itemView.context.getString(
                    R.string.remove_modifier,
                    item?.modifier?.displayName
                )
            }

            // Order matters: showModifierControl first hides appliedModifier and may show it again
            // for AMOUNT rows, then the removed or normal setup runs. The removed setup hides
            // appliedModifier again, while the normal setup leaves it as showModifierControl set
            // it.
            item?.let {
                // display buttons based on modifier group style code
                showModifierControl(it)

                // The tap passes the position captured at bind time to the listener.
                itemView.setOnClickListener {
                    callback.onModifierItemClick(item!!, position)
                }
                // Action id 2 marks a removed modifier, which gets the dimmed layout with an add
                // control; any other id gets the normal layout with a remove control.
                if (it.modifier.action.id == 2) {
                    setupViewForRemovedModifier()
                } else {
                    setupViewForNormalModifier()
                }
            }
        }

        /**
         * Method to handle View for removed modifiers
         */
        private fun setupViewForRemovedModifier() {
            // Dims the image to 30% opacity and swaps the close icon for a plus, so the control
            // reads as adding the modifier back.
            appliedModifier?.visibility = View.GONE
            imageView?.alpha = 0.3f
            whatsOnItBorder?.background =
                ContextCompat.getDrawable(context, R.drawable.grey_corner_background)
            closeButton?.setImageResource(R.drawable.ic_plus_whats_on_it_section)
            closeButton?.contentDescription = "${
                itemView.context.getString(R.string.add)
            }${itemView.context.getString(R.string.spaced_string)}${item?.modifier?.displayName}"
            // Clears prevSelectedItem so this holder no longer uses the added wording, then
            // reports the save with the holder's current adapter position rather than the bound
            // one.
            closeButton?.setOnClickListener {
                prevSelectedItem = -1
                callback?.onSaveItemClick(item!!, bindingAdapterPosition)
            }
        }

        /**
         * Method to handle View for normal modifiers
         */
        private fun setupViewForNormalModifier() {
            imageView?.alpha = 1f
            whatsOnItBorder?.background =
                ContextCompat.getDrawable(context, R.drawable.grey_corner_border)
            closeButton?.setImageResource(R.drawable.ic_remove_tick_whats_on_it)
            // When this row is the one recorded as last changed, the description reads as the name
            // followed by the added_item text instead of a remove prompt; both branches set it
            // because holders are reused.
            if (prevSelectedItem != bindingAdapterPosition) {
                closeButton?.contentDescription = "${
                    itemView.context.getString(R.string.bag_menu_remove)
                }${itemView.context.getString(R.string.spaced_string)}${item?.modifier?.displayName}"
            }else{
                closeButton?.contentDescription = "${item?.modifier?.displayName}${
                    itemView.context.getString(R.string.spaced_string)}${context.resources.getString(R.string.added_item)}"
            }
            // Tapping the tick asks the listener to remove the group item's default modifier.
            closeButton?.setOnClickListener {
                callback?.handleRemovalOfDefaultModifier(
                    item!!
                )
            }
        }

        /**
         * Method to show modifier controls
         *
         * @param item Modifier item instance
         */
        private fun showModifierControl(item: ModifierGroupItem) {
            // Starts hidden; only the AMOUNT branch can show it again.
            appliedModifier?.visibility = View.GONE
            itemView.isEnabled = true
            val modifier = item.modifier
            if (modifier.actionId == 2) {
                setupViewForRemovedModifier()
            }

            modifier.styleCode?.let {
                when (it) {
                    // Required modifiers can't be changed: the group item and the row are disabled
                    // and the button is INVISIBLE, which keeps its space in the layout, unlike
                    // GONE.
                    StyleCode.REQUIRED -> {
                        item.setEnable(false)
                        itemView.isEnabled = false
                        closeButton?.isClickable = false
                        closeButton?.visibility = View.INVISIBLE
                    }
                    StyleCode.ADD_REM -> {
                        closeButton?.isClickable = true
                        closeButton?.visibility =
                            View.VISIBLE
                    }
                    // Amount modifiers also show the chosen action's short name when
                    // BagItemFormatter reports the modifier as added or changed.
                    StyleCode.AMOUNT -> {
                        closeButton?.isClickable = true
                        closeButton?.visibility =
                            View.VISIBLE
                        if (BagItemFormatter.isAddedOrChanged(item.modifier)) {
                            appliedModifier?.let {
                                    appliedModifier ->
                                buildBasicItemStyleChanges(item, appliedModifier)
                            }
                        }
                    }
                    else -> {
                        closeButton?.visibility = View.VISIBLE
                    }
                }
            }
        }

        /**
         * Set modifier action changes
         *
         * @param item Modifier group item
         * @param styleTextView TextView Display
         */
        private fun buildBasicItemStyleChanges(
            item: ModifierGroupItem,
            styleTextView: TextView
        ) {
            val modifier = item.modifier
            // The text is set only when the check passes; otherwise the view stays hidden, as
            // showModifierControl left it.
            if (validateActionStyleApplied(item)) {
                styleTextView.visibility = View.VISIBLE
                styleTextView.text = modifier.action.shortName

            }
        }

        /**
         * Method to validate whether we can display short name or not
         *
         * @param item item
         * @return true or false
         */
        private fun validateActionStyleApplied(item: ModifierGroupItem): Boolean {
            val modifier = item.modifier
            // True only when the modifier is added or changed and its actionId is not -1, 0 or 1;
            // for example, actionId 3 passes and actionId 1 fails.
            return BagItemFormatter.isAddedOrChanged(modifier) && modifier.actionId !=
                    -1 && modifier.actionId !=
                    0 && modifier.actionId !=
                    1
        }
    }
}
