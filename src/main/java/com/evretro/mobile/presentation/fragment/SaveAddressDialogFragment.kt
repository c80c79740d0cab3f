/*
 * Shows a dialog that saves a delivery address, passed in through the arguments bundle, under a
 * HOME, WORK or OTHER label. The apartment or suite field can be edited before saving.
 * onCreateDialog inflates the layout, creates the view model and hands off to initUI, which wires
 * the views and observes the view model's saved addresses. Each emission of those addresses
 * records which labels are taken, preselects a label, styles the three label buttons and picks the
 * hint to show. Four index-aligned lists (views, localized labels, uppercase keys, icons) connect
 * a button position to its label, and selectedAddressType indexes all of them. The positive button
 * modifies the stored address when the selected label is already taken and saves a new one
 * otherwise.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.MetricAffectingSpan
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProvider

import com.evretro.mobile.R
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.handlers.SaveAddressDialogViewModel
import com.evretro.mobile.presentation.util.OnClickListenerAdapterIndex
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class SaveAddressDialogFragment(val listener: OnClickListenerAdapterIndex<DeliveryAddress>? = null) : EvretroDialogFragment() {
    var activityContext: Activity? = null
    var deliveryAddress: DeliveryAddress? = null
    var viewModel: SaveAddressDialogViewModel? = null
    /**
     * The HOME, WORK and OTHER buttons at indices 0, 1 and 2, filled by initPageConstants; the
     * label, key and icon lists follow the same order.
     */
    var viewArray = ArrayList<ConstraintLayout>()
    var selectedAddressTypeString: String? = null
    var isReplaceable : Boolean? = false
    /**
     * Index of the selected label button, shared by the styling, hint and save code; it stays 0
     * until a saved-address emission or a click changes it.
     */
    var selectedAddressType = 0
    /**
     * Uppercase label keys of addresses already stored, compared against addressTypeArrayString
     * entries to decide between modify and save.
     */
    var alreadySavedAddressType = ArrayList<String?>()
    var addressTypeArray = ArrayList<String?>()
    var addressTypeArrayString = ArrayList<String>()
    var imgArray = ArrayList<Int>()

    companion object {
        private const val ARG_ADDRESS = "address_obj"
        private const val ARG_REPLACEABLE = "isReplaceable"
        private const val ARF_SELECTED_ADDRESS_TYPE = "selected_address_type"

        // Leaves the label unpinned, so initUiWithSavedAddresses preselects the first label not
        // yet saved and every button stays clickable.
        @JvmStatic
        fun newInstance(
            mDeliveryAddress: DeliveryAddress,
            listener: OnClickListenerAdapterIndex<DeliveryAddress>
        ): SaveAddressDialogFragment {
            val bundle = Bundle()
            bundle.putParcelable(ARG_ADDRESS, mDeliveryAddress)
            return SaveAddressDialogFragment(listener).apply {
                arguments = bundle
            }
        }

        // Pins the label: the matching button is preselected, and the other buttons are dimmed and
        // disabled once the saved addresses arrive.
        @JvmStatic
        fun newInstance(
            mDeliveryAddress: DeliveryAddress,
            listener: OnClickListenerAdapterIndex<DeliveryAddress>,
            selectedAddressType: String
        ): SaveAddressDialogFragment {
            val bundle = Bundle()
            bundle.putParcelable(ARG_ADDRESS, mDeliveryAddress)
            bundle.putString(ARF_SELECTED_ADDRESS_TYPE, selectedAddressType)
            return SaveAddressDialogFragment(listener).apply {
                arguments = bundle
            }
        }

        // Indices 0 to 2 line up with the three buttons, so the save path can use the selected
        // index here directly; RECENT has no button.
        val addressTypeConstant = arrayListOf("HOME", "WORK", "OTHER", "RECENT")
        val addressTypeConstantSettingScreen = arrayListOf("HOME", "WORK", "OTHER")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created instance has lost its opener's listener, so it closes rather than saving
        // an address that nobody is told of.
        if (savedInstanceState != null && listener == null) dismiss()
    }

    /**
     * The view model and activityContext must be set before initUI runs, because initUI observes
     * the view model and reads the arguments and labels only through activityContext. If there is
     * no activity, the inflated view is null and the non-null assertion on the result throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = EvretroAlertBuilder(activity)

        val inflater = activity?.layoutInflater

        val dialogView = inflater?.inflate(
            R.layout.save_address_dialog,
            null
        )

        builder.setView(dialogView)

        viewModel = ViewModelProvider(this)[SaveAddressDialogViewModel::class.java]
        activityContext = activity as Activity?

        return dialogView?.let { initUI(it, builder) }!!
    }

    private fun initUI(dialogView: View, builder: EvretroAlertBuilder): Dialog {
        val positiveButton = dialogView.findViewById<Button>(R.id.dialog_button)
        val tvAddressValue = dialogView.findViewById<TextView>(R.id.tvAddressValue)
        val etAptSuit = dialogView.findViewById<EditText>(R.id.etAPTSuit)
        val hintText = dialogView.findViewById<TextView>(com.evretro.nutritiontool.R.id.dialog_message_text_view)
        val hintTextForAlreadySaved = dialogView.findViewById<TextView>(R.id.dialog_message_already_saved_text_view)
        val clBtnHome = dialogView.findViewById<ConstraintLayout>(R.id.btnHome)
        val clBtnWork = dialogView.findViewById<ConstraintLayout>(R.id.btnWork)
        val clBtnOthers = dialogView.findViewById<ConstraintLayout>(R.id.btnOthers)
        val icClose = dialogView.findViewById<LinearLayout>(R.id.icClose)
        val justBrowse = dialogView.findViewById<TextView>(R.id.just_browse_textview)

        // Arguments are read only when the host activity is present; otherwise deliveryAddress
        // stays null and every later address update is skipped by its null checks.
        activityContext?.let {
            deliveryAddress = arguments?.getParcelable(ARG_ADDRESS)
            selectedAddressTypeString = arguments?.getString(ARF_SELECTED_ADDRESS_TYPE , null)
            isReplaceable = arguments?.getBoolean(ARG_REPLACEABLE)
            tvAddressValue.text = deliveryAddress?.address
            etAptSuit.setText(deliveryAddress?.apartmentNumber)
        }

        // Must run before the observer is registered, since the observer indexes viewArray and the
        // label lists right away.
        initPageConstants(clBtnHome, clBtnWork, clBtnOthers)
        // Every emission of saved addresses re-runs the preselection and button styling against
        // the current list.
        viewModel?.deliveryAddress?.observe(this, { addressList ->
           initUiWithSavedAddresses(addressList, hintText, hintTextForAlreadySaved)
        })
        etAptSuit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let { text ->
                    // At 20 characters the apartment/suite error message replaces the hint
                    if (text.isNotEmpty() && text.length == 20) {
                        // Shows the error in the already-saved text view with the try-again phrase
                        // emphasised; any other length restores the regular label hint.
                        context?.let { context ->
                            hintText.visibility = View.GONE
                            hintTextForAlreadySaved.visibility = View.VISIBLE
                            hintTextForAlreadySaved.text =
                                getSpannableAddressType(
                                    context.getString(R.string.unfortunately_the_apartment_suit_text_you,context.getString(R.string.try_again_save_modal)),
                                    context.getString(R.string.try_again_save_modal))
                        }
                    } else {
                        hideUnHideAddressConflictUI(hintTextForAlreadySaved, hintText)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        positiveButton.setOnClickListener {
            // An already saved address type is modified, otherwise a new address is saved
            if (alreadySavedAddressType.contains(addressTypeArrayString[selectedAddressType])) {
                deliveryAddress?.let {
                    it.apartmentNumber = etAptSuit.text.toString()
                }
                viewModel?.modifyAddress(
                    addressTypeArrayString[selectedAddressType],
                    deliveryAddress,
                    ModifyAddressResponseListener(this)
                )
            } else {
                // Sets the key for the chosen button: index 1 gives WORK, for example.
                deliveryAddress?.let {
                    it.addressType = addressTypeConstant[selectedAddressType].uppercase()
                }
                // Only the modify path keeps the address's id; the save path clears it before
                // calling saveAddress.
                deliveryAddress?.let {
                    it.addressId = null
                }
                deliveryAddress?.let {
                    it.apartmentNumber = etAptSuit.text.toString()
                }
                viewModel?.saveAddress(deliveryAddress, SaveAddressResponseListener(this))
            }
            (activityContext as? EvretroActivity)?.showProgressDialog(null)
        }
        // Both close controls get the same accessibility label: the close text followed by the
        // word for button.
        icClose.contentDescription = context?.getString(R.string.alert_cancel_close) + context?.getString(R.string.button)
        justBrowse.contentDescription = context?.getString(R.string.alert_cancel_close) + context?.getString(R.string.button)

        val dialog: Dialog = builder.create()
        // Clears the window's default background so that only the inflated layout's own drawing
        // shows around the content.
        if (dialog.window != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Both close controls only dismiss the dialog; no listener or view model call is made.
        icClose.setOnClickListener {
            dialog.dismiss()
        }
        justBrowse.setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * Rebuilds the taken-label list from the emitted addresses, then chooses the preselected
     * index, styles the buttons and updates the hint.
     */
    private fun initUiWithSavedAddresses(addressList : List<DeliveryAddress>, hintText : TextView, hintTextForAlreadySaved : TextView){
        alreadySavedAddressType.clear()
        if (addressList.isNotEmpty()) {
            for (address in addressList) {
                // Entries whose id is -1 do not count as saved, so their label stays free.
                if (address.addressId != -1) {
                    address.addressType?.let { alreadySavedAddressType.add(it) }
                }
            }
        }

        // Preselect the requested type, or else the first type not saved yet
        for (type in addressTypeArrayString) {
            // A pinned label wins outright: its index in HOME, WORK, OTHER is taken whatever is
            // saved. Otherwise the first free label is taken; with HOME saved and WORK free, for
            // example, the index becomes 1. If all three are saved, the previous index is kept.
            if (selectedAddressTypeString != null) {
                selectedAddressType = addressTypeArrayString.indexOf(selectedAddressTypeString)
            } else if (!alreadySavedAddressType.contains(type)) {
                selectedAddressType = addressTypeArrayString.indexOf(type)
                break
            }
        }
        // The styling pass disables and dims every button when a label is pinned, so the selected
        // one has to be re-enabled after it.
        populateButtonsUiAndClickListeners(hintText, hintTextForAlreadySaved)
        hideUnHideAddressConflictUI(hintTextForAlreadySaved, hintText)

        // Reverses the pinned-mode dimming for the chosen button; in unpinned mode this only
        // repeats its existing enabled state.
        viewArray[selectedAddressType].isEnabled = true
        viewArray[selectedAddressType].alpha = 1f
    }

    /**
     * Shows the generic label hint when the selected label is free. When it is taken, it shows the
     * already-have message with the localized label emphasised.
     */
    private fun hideUnHideAddressConflictUI(hintTextForAlreadySaved: TextView, hintText: TextView) {
        if (!alreadySavedAddressType.contains(addressTypeArrayString[selectedAddressType])) {
            hintText.text = context?.getString(R.string.tap_on_your_preferred_label_to_name_your_address)
            hintTextForAlreadySaved.visibility = View.GONE
            hintText.visibility = View.VISIBLE
        } else {
            hintTextForAlreadySaved.text = context?.getString(
                R.string.you_already_have_a_address,
                addressTypeArray[selectedAddressType]
            )?.let { getSpannableAddressType(it, selectedAddressType) }
            hintTextForAlreadySaved.visibility = View.VISIBLE
            hintText.visibility = View.GONE
        }
    }

    /**
     * Fills each button's text and icon, highlights the preselected one in blue, and routes clicks
     * to onAddressTypeClicked with the button's index.
     */
    private fun populateButtonsUiAndClickListeners(
        hintText: TextView,
        hintTextForAlreadySaved: TextView
    ) {
        viewArray.forEachIndexed { index, view ->
            view.findViewById<TextView>(R.id.name).text =
                addressTypeArray[index]
            val icon = viewArray[index].findViewById<ImageView>(R.id.btn_icon)
            icon.setImageResource(imgArray[index])
            if (selectedAddressType == index) {
                viewArray[index].setBackgroundResource(R.drawable.layout_border_blue)
                context?.let {
                    ImageViewCompat.setImageTintList(
                        viewArray[index].findViewById(R.id.btn_icon),
                        ColorStateList.valueOf(ContextCompat.getColor(it, R.color.ribbon_blue_dark))
                    )
                    viewArray[index].findViewById<TextView>(R.id.name).setTextColor(it.getColor(R.color.blue_new_spp))
                }
            } else {
                viewArray[index].setBackgroundResource(R.drawable.layout_border_grey)
                context?.let {
                    ImageViewCompat.setImageTintList(
                        icon,
                        ColorStateList.valueOf(ContextCompat.getColor(it, R.color.evretro_dark_gray_text))
                    )
                    view.findViewById<TextView>(R.id.name).setTextColor(it.getColor(R.color.evretro_dark_text_contrast))
                }
            }
            view.setOnClickListener {
                onAddressTypeClicked(it, hintText, hintTextForAlreadySaved, index)
            }
            // In pinned mode every button is disabled and dimmed to 30% here; the caller then
            // restores the selected one.
            if (selectedAddressTypeString != null) {
                viewArray[index].isEnabled = false
                viewArray[index].alpha = 0.3f
            }
        }
    }

    /**
     * Builds the index-aligned lists. The localized labels are null if activityContext is missing,
     * while the uppercase keys are fixed strings used to match saved address types.
     */
    fun initPageConstants(
        btnHome: ConstraintLayout,
        btnWork: ConstraintLayout,
        btnOthers: ConstraintLayout
    ) {
        viewArray.add(btnHome)
        viewArray.add(btnWork)
        viewArray.add(btnOthers)
        addressTypeArray =
            arrayListOf(
                activityContext?.getString(R.string.nav_menu_home),
                activityContext?.getString(R.string.work),
                activityContext?.getString(R.string.other)
            )

        addressTypeArrayString = arrayListOf("HOME", "WORK", "OTHER")
        imgArray =
            arrayListOf(R.drawable.ic_delivery_house_icon, R.drawable.ic_work_icon, R.drawable.ic_address_other)
    }

    /**
     * Moves the selection to button i: every button is reset to the grey style, the clicked one is
     * turned blue, the index is stored, and the hint is chosen by whether that label is already
     * saved.
     */
    private fun onAddressTypeClicked(
        clickedView: View?,
        hintText: TextView,
        hintTextForAlreadySaved: TextView,
        i: Int
    ) {
        // Resetting all buttons first ensures that only the clicked button keeps the blue style.
        viewArray.toList().stream().forEach { view ->
            view.setBackgroundResource(R.drawable.layout_border_grey)
            context?.let {
                ImageViewCompat.setImageTintList(
                    view.findViewById(R.id.btn_icon),
                    ColorStateList.valueOf(ContextCompat.getColor(it, R.color.evretro_dark_gray_text))
                )
                view?.findViewById<TextView>(R.id.name)
                    ?.setTextColor(it.getColor(R.color.evretro_dark_text_contrast))
            }
        }
        context?.let { context ->
            clickedView?.findViewById<ImageView>(R.id.btn_icon)?.let { icon ->
                ImageViewCompat.setImageTintList(
                    icon,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.ribbon_blue_dark))
                )
            }
            clickedView?.findViewById<TextView>(R.id.name)?.setTextColor(context.getColor(R.color.blue_new_spp))
        }
        clickedView?.setBackgroundResource(R.drawable.layout_border_blue)
        // Must be updated here because the positive button reads this index when choosing between
        // modify and save.
        selectedAddressType = i
        if (alreadySavedAddressType.contains(addressTypeArrayString[i])) {
            hintTextForAlreadySaved.text =
                context?.getString(R.string.you_already_have_a_address, addressTypeArray[i])
                    ?.let { getSpannableAddressType(it, i) }
            hintTextForAlreadySaved.visibility = View.VISIBLE
            hintText.visibility = View.GONE
        } else {
            hintText.text =
                context?.getString(R.string.tap_on_your_preferred_label_to_name_your_address)
            hintTextForAlreadySaved.visibility = View.GONE
            hintText.visibility = View.VISIBLE
        }
    }

    /**
     * Emphasises the localized label inside the formatted message by finding its first occurrence.
     * For example, a four-character label found at index 19 is styled over characters 19 to 23.
     */
    private fun getSpannableAddressType(
        addressTypeSpanText: String,
        selectedAddressIndex: Int
    ): SpannableStringBuilder {
        val intQuiBold = PresentationUtil.getIntroBold(context)
        // Converts 13sp to pixels using the display metrics; at a scale of 2 this is 26 pixels.
        val textSizeHuge =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 13f,
                resources.displayMetrics
            )
        val textColor = ContextCompat.getColor(requireContext(), R.color.curbside_black)
        val substring = addressTypeArray[selectedAddressIndex].toString()

        val spannable = SpannableStringBuilder(addressTypeSpanText)
        spannable.setSpan(
            CustomTypefaceSpan(intQuiBold, textSizeHuge, textColor),
            addressTypeSpanText.indexOf(substring),
            addressTypeSpanText.indexOf(substring) + substring.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Same styling as the label overload, applied to the first occurrence of the try-again phrase
     * inside the apartment or suite error message.
     */
    private fun getSpannableAddressType(
        errorString: String,
        tryAgainString: String
    ): SpannableStringBuilder {
        val intQuiBold = PresentationUtil.getIntroBold(context)
        val textSizeHuge =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 13f,
                resources.displayMetrics
            )
        val textColor = ContextCompat.getColor(requireContext(), R.color.curbside_black)

        val spannable = SpannableStringBuilder(errorString)
        spannable.setSpan(
            CustomTypefaceSpan(intQuiBold, textSizeHuge, textColor),
            errorString.indexOf(tryAgainString),
            errorString.indexOf(tryAgainString) + tryAgainString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Overrides the font, text size and colour over a range. Because it extends
     * MetricAffectingSpan, the new size also affects measurement, so line layout matches what is
     * drawn.
     */
    class CustomTypefaceSpan(
        val font: Typeface,
        private val scaledTextSize: Float,
        private val textColor: Int
    ) : MetricAffectingSpan() {

        override fun updateMeasureState(textPaint: TextPaint) {
            update(textPaint)
        }

        override fun updateDrawState(textPaint: TextPaint?) {
            update(textPaint)
        }

        private fun update(tp: TextPaint?) {
            val old = tp!!.typeface
            // Keeps the style bits the paint already had (bold or italic), rebuilding the span
            // font with them; a paint without a typeface uses style 0.
            val oldStyle = old?.style ?: 0
            tp.typeface = Typeface.create(font, oldStyle)
            tp.textSize = scaledTextSize
            tp.color = textColor
        }
    }
}
