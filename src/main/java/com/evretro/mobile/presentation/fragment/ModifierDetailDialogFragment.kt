/*
 * Shows a dialog for one modifier of a menu item, with its name, its image and, depending on its
 * style, either a numeric stepper for quantity or a grid of action choices. getInstance packs a
 * ModifierGroupItem and a selected position into the arguments. onCreateView inflates the layout,
 * and initView reads the arguments back and branches to initForQuantityType or initForAmountType.
 * Stepper changes are reported through callbackInterface, and each change recomputes the price
 * label with updatePrice, using the location loaded in initView. onStart sizes the dialog window
 * before the superclass runs.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.component.stepper.NumericStepper
import com.evretro.mobile.component.stepper.Stepper
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.adapter.ModifierActionRecyclerAdapter
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.ModifierGroupItem
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.WhatsOnItItemListener

class ModifierDetailDialogFragment : EvretroDialogFragment() {

    /**
     * The stepper listener reads this field at each change, so a listener set after the view is
     * built still receives quantity events. The action adapter, by contrast, gets whatever value
     * the field holds when initForAmountType runs.
     */
    var callbackInterface: WhatsOnItItemListener? = null
    /**
     * Assigned in initView and passed to the price formatters. When it is null, no currency
     * formatting happens and the price text gets no formatted amount.
     */
    var location: EvretroLocation? = null

    companion object {
        private const val KEY_MODIFIER_GROUP_ITEM = "ModifierGroupItem"
        private const val KEY_SELECTED_POSITION = "Position"

        /**
         * The group item goes into the bundle as a Serializable under a fixed key. The position is
         * read back later with -1 as the fallback when the key is absent.
         */
        fun getInstance(modifierGroupItem: ModifierGroupItem, position: Int): ModifierDetailDialogFragment {
            return ModifierDetailDialogFragment().apply {
                val bundle = Bundle().apply {
                    putSerializable(KEY_MODIFIER_GROUP_ITEM, modifierGroupItem)
                    putInt(KEY_SELECTED_POSITION, position)
                }
                arguments = bundle
            }
        }
    }

    override fun onStart() {
        // The window width, height and background are applied before super.onStart, which is where
        // DialogFragment shows the dialog.
        setupDialogViewConfig()
        super.onStart()
    }

    fun setWhatsOnItItemListener(callbackInterface: WhatsOnItItemListener) {
        this.callbackInterface = callbackInterface
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.modifier_details_dialog_fragment, container, false)
        initView(view)
        return view
    }

    /**
     * Requires the arguments set by getInstance. The cast of the serializable entry throws when
     * the arguments or the key are missing.
     */
    fun initView(view: View) {
        val modifierDetailTextView: TextView = view.findViewById(R.id.modifier_detail_text_view)
        val modifierCloseButton: Button = view.findViewById(R.id.modifier_detail_close_btn)
        val modifierImageView: ImageView = view.findViewById(R.id.modifier_detail_image_view)
        val modifierStepper: NumericStepper = view.findViewById(R.id.modifier_quantity_stepper)
        val modifierPrice: TextView = view.findViewById(R.id.modifier_detail_price)
        val modifierActionRecyclerView: RecyclerView = view.findViewById(R.id.modifier_detail_recycler)

        val modifierGroupItem: ModifierGroupItem = arguments?.getSerializable(KEY_MODIFIER_GROUP_ITEM) as ModifierGroupItem
        // The !! throws only when arguments is null. A missing position key yields -1 instead.
        val selectedPosition = arguments?.getInt(KEY_SELECTED_POSITION, -1)!!
        val modifierInstance = modifierGroupItem.modifier
        modifierDetailTextView.text = modifierInstance.getDisplayName()
        val url = Endpoints.buildUrlForComponentImage(modifierInstance.getComponentId())
        // Both the Glide request and DiskCacheFetcher load the same URL into the image view. Both
        // are skipped when the view has no context.
        modifierImageView.context?.let {
            GlideApp.with(it).load(url).into(modifierImageView)
            DiskCacheFetcher.load(url).into(modifierImageView).submit()
        }

        // location
        val customerCore = CoreConfig.customerCoreInstance()
        this.location = customerCore.loadCurrentLocation()

        // Amount style is checked first. A modifier of neither style gets no stepper or grid
        // setup, and both views keep the visibility the layout gives them.
        if (modifierInstance.isAmountStyle()) {
            initForAmountType(modifierActionRecyclerView, modifierStepper, modifierGroupItem, selectedPosition)
        } else if (modifierInstance.isQuantityStyle()) {
            initForQuantityType(modifierActionRecyclerView, modifierStepper, modifierGroupItem, modifierInstance, modifierPrice)
        }
        modifierCloseButton.setOnClickListener {
            dismiss()
        }
    }

    private fun initForQuantityType(modifierActionRecyclerView: RecyclerView,
                                    modifierStepper: NumericStepper,
                                    modifierGroupItem: ModifierGroupItem,
                                    modifierInstance: ModifierInstance,
                                    modifierPrice: TextView) {
        val modifierGroupInstance = modifierGroupItem.group
        val modifier = modifierGroupItem.modifier
        modifierActionRecyclerView.visibility = View.GONE
        modifierStepper.visibility = View.VISIBLE

        // The group's per-option limits bound the stepper. A disabled item is capped at its
        // initial quantity, so with an initial quantity of 2 the maximum is also 2 and the stepper
        // cannot go above it.
        modifierStepper.setMinValue(modifierGroupInstance.getPerOptionMinimum())
        val initialStepperDisplayQuantity = getInitialStepperDisplayQuantity(modifier)
        if (modifierGroupItem.enable) {
            modifierStepper.setMaxValue(modifierGroupInstance.getPerOptionMaximum())
        } else {
            modifierStepper.setMaxValue(initialStepperDisplayQuantity)
        }
        if (modifierGroupInstance.getPerOptionMinimum() == 0) {
            // When the minimum is 0, the stepper shows the "none" string in place of the minimum
            // value.
            modifierStepper.setMinimumReplacement(modifierStepper.context.getString(R.string.none))
        }

        // Show brand new state: empty or selected quantity
        modifierStepper.selectedValue = initialStepperDisplayQuantity
        // The value text is red when the starting quantity is 0 and medium grey otherwise.
        modifierStepper.setValueTextColor(getInitialStepperColor(modifierStepper, initialStepperDisplayQuantity))
        // Icons are matched to the starting value. With a per-option maximum of 3 and a start of
        // 3, plus is disabled and minus enabled. A start of 0 disables minus instead.
        if (initialStepperDisplayQuantity == modifierGroupInstance.getPerOptionMaximum()) {
            modifierStepper.setRightButtonImage(R.drawable.ic_plus_disabled)
            modifierStepper.setLeftButtonImage(R.drawable.ic_minus_enabled)
        } else if (initialStepperDisplayQuantity == 0) {
            modifierStepper.setRightButtonImage(R.drawable.ic_plus_enabled)
            modifierStepper.setLeftButtonImage(R.drawable.ic_minus_disabled)
        } else {
            modifierStepper.setRightButtonImage(R.drawable.ic_plus_enabled)
            modifierStepper.setLeftButtonImage(R.drawable.ic_minus_enabled)
        }

        modifierStepper.isEnabled = modifierGroupItem.enable
        modifierStepper.setContentDescriptionLeftImage(context?.getString(R.string.remove_item_ada, modifierInstance.getDisplayName()))
        modifierStepper.setContentDescriptionRightImage(context?.getString(R.string.add_item_ada, modifierInstance.getDisplayName()))
        modifierStepper.setOnValueChangedListener(object : Stepper.OnValueChangedListener<Int> {
            override fun onValueChanged(stepper: Stepper<*>, value: Int) {
                //Set colors
                stepper.setRightButtonImage(R.drawable.ic_plus_enabled)
                stepper.setLeftButtonImage(R.drawable.ic_minus_enabled)
                stepper.setValueTextColor(ContextCompat.getColor(stepper.context, R.color.black_new_spp))
                // A value of 0 is reported as removal of the modifier. Any other value is reported
                // as a quantity change with the flag set to true.
                if (value == 0) {
                    callbackInterface?.handleRemovalOfDefaultModifier(modifierGroupItem)
                } else {
                    callbackInterface?.handleQuantityChanges(modifierGroupItem, value, true)
                }
                // The price is recomputed from modifierGroupItem.modifier after the callbacks have
                // run. If the fragment has lost its context, the listener returns without updating
                // the price.
                context?.let { updatePrice(it, modifierGroupItem.modifier, modifierPrice, location) } ?: return

            }

            override fun onMinimumHit(stepper: Stepper<*>, minimum: Int) {
                stepper.setValueTextColor(getStepperMinimumColor(stepper))
                stepper.setLeftButtonImage(R.drawable.ic_minus_disabled)
            }

            override fun onMaximumHit(stepper: Stepper<*>, maximum: Int) {
                stepper.setRightButtonImage(R.drawable.ic_plus_disabled)
            }
        })
    }

    /**
     * Red marks a stepper at its minimum, and getInitialStepperColor also uses it for a zero
     * starting quantity.
     */
    private fun getStepperMinimumColor(stepper: Stepper<*>): Int {
        return ContextCompat.getColor(stepper.context, R.color.evretro_red)
    }

    private fun getInitialStepperColor(stepper: Stepper<*>, quantity: Int): Int {
        if (quantity == 0) {
            return getStepperMinimumColor(stepper)
        }
        return ContextCompat.getColor(stepper.context, R.color.evretro_medium_text)
    }

    /**
     * An action id of 2 makes the stepper start at 0 whatever the stored quantity is. updatePrice
     * also treats action id 2 as an unapplied price.
     */
    private fun getInitialStepperDisplayQuantity(modifierInstance: ModifierInstance): Int {
        return if (modifierInstance.getActionId() == 2) {
            0
        } else {
            modifierInstance.getQuantity()
        }
    }

    private fun initForAmountType(modifierActionRecyclerView: RecyclerView,
                                  modifierStepper: NumericStepper,
                                  modifierGroupItem: ModifierGroupItem,
                                  selectedPosition: Int) {
        modifierActionRecyclerView.visibility = View.VISIBLE
        modifierStepper.visibility = View.GONE
        PresentationUtil.setAccessibilityRole(modifierActionRecyclerView, context?.getString(R.string.spaced_string))
        // The adapter receives the group item, the current listener, the selected position and a
        // lambda that dismisses this dialog.
        val modifierActionRecyclerAdapter = ModifierActionRecyclerAdapter(modifierGroupItem, callbackInterface, selectedPosition) { dismiss() }
        // The action choices are laid out in a vertical grid of four columns.
        modifierActionRecyclerView.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        // Nested scrolling is turned off so the grid does not scroll separately from the dialog.
        modifierActionRecyclerView.isNestedScrollingEnabled = false
        modifierActionRecyclerView.adapter = modifierActionRecyclerAdapter
    }

    private fun setupDialogViewConfig() {
        //Set the width of the dialog proportional to the screen width
        val displayMetrics = resources.displayMetrics
        val outValue = TypedValue()
        // The dimension resource is read as a float fraction of the screen width. For example,
        // with widthPixels of 1080 and a value of 0.9, the width becomes 972 pixels.
        resources.getValue(R.dimen.sauce_dressing_dialog_Width, outValue,
                           true)
        val width = (displayMetrics.widthPixels * outValue.float).toInt()
        val params = dialog?.window?.attributes
        params?.width = width
        // The height is set to wrap content only when window attributes exist, so the dialog grows
        // to fit its content.
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        dialog?.window?.setAttributes(params)
        dialog?.window?.setBackgroundDrawableResource(R.drawable.white_corner_background_for_spp_quantity_modal)
    }

    fun updatePrice(context: Context, modifier: ModifierInstance,
                    modifierPrice: TextView, location: EvretroLocation?) {
        // Check value of modifier
        val modifierPriceValue = if (modifier.getQuantity() > 1) {
            modifier.getTotalPrice()
        } else {
            modifier.getPrice()
        }
        // A price of zero or below always hides the label, whatever the style or default state.
        if (modifierPriceValue > 0) {
            // is default
            if (modifier.isDefault()) {
                // For a default modifier, only the quantity style can show a price, and only above
                // the default quantity. With a default of 1, a quantity of 2 shows the price and a
                // quantity of 1 hides it.
                if (modifier.isQuantityStyle()) {
                    if (modifier.getQuantity() > modifier.getDefaultQuantity()) {
                        modifierPrice.visibility = View.VISIBLE
                        showAppliedPrice(context, modifierPriceValue, modifierPrice, location)
                    } else {
                        modifierPrice.visibility = View.GONE
                    }
                } else {
                    modifierPrice.visibility = View.GONE
                }
            } else {
                // not default
                modifierPrice.visibility = View.VISIBLE
                // A non-default quantity-style modifier shows the price as applied once its
                // quantity is above 0, and as unapplied at 0.
                if (modifier.isQuantityStyle()) {
                    if (modifier.getQuantity() > 0) {
                        showAppliedPrice(context, modifierPriceValue, modifierPrice, location)
                    } else {
                        showUnAppliedPrice(context, modifierPriceValue, modifierPrice, location)
                    }
                } else {
                    // For other styles, action ids -1 and 2 show the grey unapplied price, and any
                    // other action id shows the applied one.
                    if (modifier.getActionId() == -1 || modifier.getActionId() == 2) {
                        showUnAppliedPrice(context, modifierPriceValue, modifierPrice, location)
                    } else {
                        showAppliedPrice(context, modifierPriceValue, modifierPrice, location)
                    }
                }
            }
        } else {
            modifierPrice.visibility = View.GONE
        }
    }

    private fun showAppliedPrice(context: Context, modifierPriceValue: Float, modifierPrice: TextView, location: EvretroLocation?) {
        modifierPrice.setTextColor(ContextCompat.getColor(context, R.color.evretro_medium_text))
        // The formatted amount is inserted into the price_plus string, and non-breaking spaces are
        // then removed from the whole result.
        val priceString = context.getString(R.string.price_plus, location?.let { PresentationUtil.toLocaleCurrency(it).format(modifierPriceValue.toDouble()) })
        modifierPrice.text = priceString.replace("\u00A0", "")
    }

    private fun showUnAppliedPrice(context: Context, modifierPriceValue: Float, modifierPrice: TextView, location: EvretroLocation?) {
        modifierPrice.setTextColor(ContextCompat.getColor(context, R.color.evretro_hint_text))
        // The unapplied form shows the bare amount in hint colour without the price_plus wrapper.
        // It sets the text to null when the location is null.
        val priceString = location?.let { PresentationUtil.toLocaleCurrency(it).format(modifierPriceValue.toDouble()).replace("\u00A0", "") }
        modifierPrice.text = priceString
    }
}
