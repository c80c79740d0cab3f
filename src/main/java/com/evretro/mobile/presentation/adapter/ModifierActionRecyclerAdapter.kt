/*
 * Shows a modifier group's available actions as a row of buttons, one per action, and lets the
 * user choose one. The init block collects each action's short name and finds the index of the
 * action that is currently chosen. onBindViewHolder hands each row to ItemViewHolder.bindContent,
 * which styles the button through setRegularActionStyle and gives every unselected row a click
 * handler. A click updates selectedIndex, which all holders share, reports the choice to the
 * listener, rebinds every row and then calls the dismiss listener.
 */
package com.evretro.mobile.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.model.menu.ModifierAction
import com.evretro.mobile.presentation.util.ModifierGroupItem
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.WhatsOnItItemListener

/**
 * The adapter holds the selection state in selectedIndex, and ItemViewHolder is an inner class, so
 * every holder reads and writes that one field.
 */
class ModifierActionRecyclerAdapter(
    private val modifierGroupItem: ModifierGroupItem,
    val callbackInterface: WhatsOnItItemListener?,
    val position: Int,
    val dismissClickListener: View.OnClickListener
) : RecyclerView.Adapter<ModifierActionRecyclerAdapter.ItemViewHolder>() {

    private val modifierGroup = modifierGroupItem.modifier
    /**
     * This is set once in init and asserted non-null there and in getItemCount, so a group without
     * an action list throws when the adapter is built.
     */
    private var availableActions: List<ModifierAction>? = null
    var selectedIndex = 0
    /**
     * An action without a shortName gets an empty name, so bindContent can index this list by
     * adapter position, with one name per action.
     */
    var actionNames = ArrayList<String>()

    init {
        availableActions = modifierGroupItem.modifier.availableActions
        for (index in availableActions!!.indices) {
            actionNames.add(availableActions?.get(index)?.shortName ?: "")
            // The group's actionId is re-read on each pass, and the value -1 means nothing is
            // chosen yet, so the default id is used instead. For example, with actionId -1,
            // default 3 and action ids [1, 3, 5], selectedIndex becomes 1. If no id matches,
            // selectedIndex stays 0.
            var actionId = modifierGroup.actionId
            //set Default value
            if(actionId==-1) {
                actionId = modifierGroup.defaultActionId
            }
            if (availableActions?.get(index)?.id == actionId) {
                selectedIndex = index
            }
        }
    }

    /**
     * NONE is the style for the button whose name matches the id-2 action, SELECTED is the
     * highlighted choice, and DEFAULT is an unselected regular action.
     */
    enum class ModifierStyle {
        DEFAULT,
        NONE,
        SELECTED
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_modifier_action, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return availableActions!!.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindContent(modifierGroupItem, position)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindContent(item: ModifierGroupItem, position: Int) {
            val modifierButton = itemView.findViewById<Button>(R.id.modifier_action_button)
            // Buttons whose name equals this action's shortName, ignoring case, get NONE styling
            // instead of the regular styles.
            val modifierNoneAction = ModifierAction.getModifierActionByActionId(2)
            modifierButton.text = EvretroActivity.toTitleCase(actionNames[position].lowercase())
            PresentationUtil.setAccessibilityRole(modifierButton,itemView.context.getString(R.string.spaced_string))

            // Every row first gets the unselected look, because a recycled view may still carry
            // the highlight from an earlier binding. The selected row is then restyled below.
            if (modifierNoneAction != null
                    && actionNames.isNotEmpty()
                    && actionNames[position].equals(modifierNoneAction.shortName, ignoreCase = true)) {
                setRegularActionStyle(modifierButton, ModifierStyle.NONE, false, position)
            } else {
                setRegularActionStyle(modifierButton, ModifierStyle.DEFAULT, false, position)
            }

            if (position == selectedIndex) {
                if (actionNames[position].equals(modifierNoneAction!!.shortName,
                        ignoreCase = true)) {
                    setRegularActionStyle(modifierButton, ModifierStyle.NONE, true, position)
                } else {
                    setRegularActionStyle(modifierButton, ModifierStyle.SELECTED, true, position)
                }
                /* stupid cheat to trigger the page reader to read the item navigated to in the recycler view */
                if (PresentationUtil.isAccessibilityEnabled()) {
                    itemView.postDelayed({
                        modifierButton.sendAccessibilityEvent(
                            AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        modifierButton.requestFocus()
                        /* dirty cheat to trigger focus for accessibility with talkback:
                        *  this will read say the itme navigated to in the recycler view
                        */
                    }, 500L)
                }
            }

            // Only unselected rows get a handler here, so tapping the current choice does not
            // report it again.
            if (selectedIndex != position){
                modifierButton.setOnClickListener {
                    selectedIndex = position
                    setRegularActionStyle(modifierButton, ModifierStyle.SELECTED,false, position)
                    callbackInterface?.handleAmountChanges(item,actionNames[position],position,true)
                    // Rebinding all rows removes the old row's highlight and runs the focus code
                    // for the new selection. The dismiss listener then gets a new throwaway View,
                    // not the tapped button.
                    notifyDataSetChanged()
                    dismissClickListener.onClick(View(itemView.context))
                }
            } else {
                modifierButton.setOnClickListener(null)
            }
        }
    }

    /**
     * Sets the background, the text colour and the spoken description. The description is built
     * from resources in this order: selected or unselected, a space, the label, a comma, "button",
     * a comma, pos+1, a space, "of", then itemCount. For example, pos 2 in a list of 4 items reads
     * as 3 of 4.
     */
    fun setRegularActionStyle(
        btn: Button,
        style: ModifierStyle,
        selected: Boolean,
        pos: Int
    ) {
        // Only NONE uses the selected flag, choosing between a red filled look and an outlined
        // look. SELECTED and DEFAULT ignore the flag.
        if (style == ModifierStyle.NONE) {
            if (selected) {
                btn.setBackgroundResource(R.drawable.modifier_actions_red_bg)
                btn.setTextColor(
                    ContextCompat.getColor(
                        btn.context,
                        R.color.white
                    )
                )
                btn.contentDescription = btn.context.getString(R.string.selected)+btn.context.getString(R.string.spaced_string)+
                        (btn.text)+btn.context.getString(R.string.comma_string)+btn.context.getString(R.string.button)+btn.context.getString(R.string.comma_string)+
                        (pos+1)+btn.context.getString(R.string.spaced_string)+btn.context.getString(R.string.ada_of)+this.itemCount
            } else {
                btn.setBackgroundResource(R.drawable.modifier_actions_bg)
                btn.setTextColor(
                    ContextCompat.getColor(
                        btn.context,
                        R.color.evretro_red
                    )
                )
                btn.contentDescription = btn.context.getString(R.string.unselected)+btn.context.getString(R.string.spaced_string)+
                        (btn.text)+btn.context.getString(R.string.comma_string)+btn.context.getString(R.string.button)+btn.context.getString(R.string.comma_string)+
                        (pos+1)+btn.context.getString(R.string.spaced_string)+btn.context.getString(R.string.ada_of)+this.itemCount
            }
        } else if (style == ModifierStyle.SELECTED) {
            btn.setBackgroundResource(R.drawable.evretro_blue_btn_background_rounded)
            btn.setTextColor(
                ContextCompat.getColor(
                    btn.context,
                    R.color.white
                )
            )
            btn.contentDescription = btn.context.getString(R.string.selected)+btn.context.getString(R.string.spaced_string)+
                    (btn.text)+btn.context.getString(R.string.comma_string)+btn.context.getString(R.string.button)+btn.context.getString(R.string.comma_string)+
                    (pos+1)+btn.context.getString(R.string.spaced_string)+btn.context.getString(R.string.ada_of)+this.itemCount
        } else {
            // DEFAULT keeps the outlined background but uses grey text, which sets regular choices
            // apart from the red-text NONE button.
            btn.setBackgroundResource(R.drawable.modifier_actions_bg)
            btn.setTextColor(
                ContextCompat.getColor(
                    btn.context,
                    R.color.grey_spp_mandatory_item_text
                )
            )
            btn.contentDescription = btn.context.getString(R.string.unselected)+btn.context.getString(R.string.spaced_string)+
                    (btn.text)+btn.context.getString(R.string.comma_string)+btn.context.getString(R.string.button)+btn.context.getString(R.string.comma_string)+
                    (pos+1)+btn.context.getString(R.string.spaced_string)+btn.context.getString(R.string.ada_of)+this.itemCount
        }
    }

}
