/*
 * Shows a dialog where the user swaps the modifiers in one group, then hands the result back.
 * getInstance packs the group item and a list position into the arguments. initView reads them
 * back, titles the dialog with the group's display name and feeds a vertical list adapter. Save
 * reports the adapter's current group item and the position to the listener; close only dismisses.
 * onStart sizes the window to a fraction of the screen width before the dialog appears.
 */
package com.evretro.mobile.presentation.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.presentation.adapter.SwapModifierAdapter
import com.evretro.mobile.presentation.util.ModifierGroupItem
import com.evretro.mobile.presentation.util.WhatsOnItItemListener

class SwapModifiersDialogFragment : EvretroDialogFragment() {
    /**
     * Receives the saved group. The same reference is also handed to the adapter when the view is
     * built.
     */
    private var callbackInterface: WhatsOnItItemListener? = null
    /**
     * Set from the arguments, with -1 when none was stored. It is only passed back on save and
     * plays no part in the list.
     */
    private var selectedPosition: Int = -1

    override fun onStart() {
        // Runs before super.onStart, which shows the dialog, so the dialog first appears at its
        // final width.
        setupDialogViewConfig()
        super.onStart()
    }

    /**
     * Must be called before the view is created, because initView passes the value held at that
     * moment to the adapter.
     */
    fun setWhatsOnItItemListener(callbackInterface: WhatsOnItItemListener) {
        this.callbackInterface = callbackInterface
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.swap_modifier_dialog_fragment, container, false)
        initView(view)
        return view
    }

    fun initView(view: View) {
        val closeImage = view.findViewById<Button>(R.id.swap_close_btn)
        val modifierGroupItem: ModifierGroupItem =
            arguments?.getSerializable(KEY_MODIFIER_GROUP_ITEM) as ModifierGroupItem
        selectedPosition = arguments?.getInt(KEY_SELECTED_POSITION, -1)!!
        val tv = view.findViewById<TextView>(R.id.swap_title_text_view)
        tv.text = getString(
            R.string.swap_your,
            modifierGroupItem.group.displayName
        )

        val recyclerView = view.findViewById<RecyclerView>(R.id.swap_item_recycler)
        val swapModifierAdapter: SwapModifierAdapter? =
            SwapModifierAdapter(context, modifierGroupItem, callbackInterface)
        recyclerView.adapter = swapModifierAdapter
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        closeImage.setOnClickListener {
            dismiss()
        }

        val saveButton = view.findViewById<Button>(R.id.save_button)
        saveButton.setOnClickListener {
            // Reads the group item back from the adapter, so whatever the adapter holds at save
            // time is what gets reported.
            val item = swapModifierAdapter?.modifierGroupItem
            if (item != null) {
                callbackInterface?.onSaveItemClick(item, selectedPosition)
            }
            dismiss()
        }
    }

    private fun setupDialogViewConfig() {
        var width: Int
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        var heightConstant = 1.0f
        val value = TypedValue()
        // dialog width is a fraction of the screen width, read from resources
        resources.getValue(R.dimen.sauce_dressing_dialog_Width, value, true)
        // For example, a 1080-pixel-wide screen and a fraction of 0.9 give a 972-pixel-wide
        // dialog.
        width = (screenWidth * value.float).toInt()
        heightConstant = value.float

        val layoutParams = dialog?.window?.attributes
        layoutParams?.width = width
        // Only the width is fixed, and the height follows the content.
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = layoutParams

        dialog?.window?.setBackgroundDrawableResource(R.drawable.white_corner_background_for_spp_quantity_modal)
    }

    companion object {
        private const val KEY_MODIFIER_GROUP_ITEM = "ModifierGroupItem"
        private const val KEY_SELECTED_POSITION = "Position"
        /**
         * Stores both values under the private keys that initView reads, so every instance gets
         * its data through its arguments.
         */
        fun getInstance(modifierGroupItem: ModifierGroupItem, position: Int): SwapModifiersDialogFragment {
            val sauceDressingDialogFragment = SwapModifiersDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MODIFIER_GROUP_ITEM, modifierGroupItem)
            bundle.putInt(KEY_SELECTED_POSITION, position)
            sauceDressingDialogFragment.arguments = bundle
            return sauceDressingDialogFragment
        }
    }
}
