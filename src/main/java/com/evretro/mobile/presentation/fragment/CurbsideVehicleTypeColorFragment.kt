/*
 * Shows a full-screen dialog where the user picks a vehicle type and a vehicle color from two
 * grids for curbside pickup. onViewCreated calls updateLayout, which restores any selection saved
 * in the shopping-bag core. It then gets the option lists from a JSON copy in SharedPreferences or
 * from DigitalServicesApiManager, and passes them to loadResponse. loadResponse fills any missing
 * selection from the response's last curbside vehicle and builds both grids with reload and
 * reloadColorTypeData. Each tap rebuilds its own grid. Continue saves the pair, closes any target
 * dialog, notifies the caller with orderMode and closes this dialog.
 */
package com.evretro.mobile.presentation.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.gridlayout.widget.GridLayout
import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.model.responses.VehicleDetailsResponse
import com.evretro.mobile.model.vehicle.VehicleColor
import com.evretro.mobile.model.vehicle.VehicleType
import com.evretro.mobile.network.retrofit.managers.DigitalServicesApiManager
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.PresentationUtil

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

/**
 * The listener and orderMode come in through the constructor rather than arguments, and orderMode
 * is handed back unchanged through ICurbsideVehicleDismiss.dismiss when Continue succeeds. A
 * recreated dialog, built with no arguments, takes both back in onCreate.
 */
class CurbsideVehicleTypeColorFragment(private var iCurbsideVehicleDismiss: ICurbsideVehicleDismiss? = null, var orderMode : OrderMode? = null) : DialogFragment() {
    private lateinit var mVehicleGridLayout: GridLayout
    private lateinit var mColorGridLayout: GridLayout
    private lateinit var continueBtn: Button
    /**
     * The chosen option objects. Continue saves only once vehicleColorObj is non-null, while
     * vehicleTypeObj may still be null when it is saved.
     */
    private var vehicleColorObj: VehicleColor? = null
    private var vehicleTypeObj: VehicleType? = null
    /**
     * Selections are kept as the option id minus one, with -1 meaning nothing chosen; an option
     * with id 3 is selected when this holds 2.
     */
    private var selectedVehicleType = -1
    private var selectedColorType = -1
    private lateinit var mBackBtnLayout: LinearLayout
    private lateinit var  mVehicleDetailsHeading:TextView
    private lateinit var mTypeOfVehicle: TextView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_curbside_vehicle_model, container, false)
    }

    /**
     * Called once from the Continue handler, before this dialog dismisses itself, so the caller
     * can move on with the same order mode.
     */
    fun interface ICurbsideVehicleDismiss {
        fun dismiss(orderMode : OrderMode)
    }

    companion object {
        val FRAGMENT_TAG = "CurbsideVehicleTypeColorFragment"
        private const val ORDER_MODE_KEY = "order_mode"
    }

    /**
     * The window is resized before super.onStart so the dialog opens edge to edge instead of at
     * the theme's default dialog size.
     */
    override fun onStart() {
        dialog?.let {
            if (it.window != null) {
                it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                if (PresentationUtil.isAccessibilityEnabled()) {
                    // With accessibility on, the dialog title becomes the spaced_string resource
                    // rather than the default.
                    it.setTitle(getString(R.string.spaced_string))
                }
            }
        }

        super.onStart()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle has to run before the dialog is created, which happens after onCreate, so the
        // app theme replaces the default dialog frame.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // Recreated, the order mode comes from the saved state and the listener from the parent
        // fragment that implements it; a listener of the opener's own cannot be found, so the
        // dialog closes.
        orderMode = orderMode ?: savedInstanceState?.getSerializable(ORDER_MODE_KEY) as OrderMode?
        iCurbsideVehicleDismiss = iCurbsideVehicleDismiss ?: parentFragment as? ICurbsideVehicleDismiss
        if (savedInstanceState != null && iCurbsideVehicleDismiss == null) dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ORDER_MODE_KEY, orderMode)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mVehicleGridLayout = view.findViewById(R.id.type_of_vehicle_layout)
        mColorGridLayout = view.findViewById(R.id.color_layout)
        continueBtn = view.findViewById(R.id.continue_id)
        mBackBtnLayout= view.findViewById(R.id.back_icon)
        mVehicleDetailsHeading=view.findViewById(R.id.vehicle_details)
        mTypeOfVehicle=view.findViewById(R.id.type_of_vehicle_text)

        // Back dismisses only this dialog; it neither saves a selection nor calls the dismiss
        // listener.
        mBackBtnLayout.setOnClickListener {
            dismiss()
        }
        // Runs after every view lookup above, because updateLayout and the grid builders use
        // continueBtn and both grid layouts.
        updateLayout()
    }


    /**
     * Only with accessibility on: it marks the heading as a heading, sends a focus event to it
     * after 500 ms and to the vehicle-type label after 4000 ms, and gives the back control a
     * spoken description.
     */
    override fun onResume() {
        super.onResume()
        if (PresentationUtil.isAccessibilityEnabled()) {
            PresentationUtil.setToolBarTitleAccessibilityHeading(mVehicleDetailsHeading)
            // Each resume posts the delayed focus events on the main thread through the views.
            val runnable = Runnable {
                mVehicleDetailsHeading.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
            mVehicleDetailsHeading.postDelayed(runnable, 500)

            if (this::mTypeOfVehicle.isInitialized) {
                val runnable = Runnable {
                    mTypeOfVehicle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
                mTypeOfVehicle.postDelayed(runnable, 4000)
            }
            // The description is the back-button text, then spaced_string, then the button word,
            // all joined.
            mBackBtnLayout.contentDescription =  "${getString(R.string.ada_back_button)}${getString(R.string.spaced_string)}${getString(R.string.button)}"
        }

    }

    /**
     * Restores the saved selection first, so the grids built later can show it. A selection saved
     * in the shopping-bag core always wins over the last vehicle found in the response.
     */
    private fun updateLayout() {
        val curbsideService = CoreConfig.shoppingBagCoreInstance()
        vehicleColorObj = curbsideService.vehicleColor
        vehicleTypeObj = curbsideService.vehicleType

        // A saved color with id 4 gives selectedColorType 3; with nothing saved the index stays at
        // -1.
        vehicleColorObj?.let {
            selectedColorType = it.getId() - 1
        }
        vehicleTypeObj?.let {
            selectedVehicleType = it.getId() - 1
        }

        // The listener is attached at once, but it does nothing until a color is chosen, so a tap
        // with no color selected is ignored.
        continueBtn.setOnClickListener {
            vehicleColorObj?.let {
                // vehicleTypeObj is passed as it is, so a color-only choice is saved with a null
                // type.
                curbsideService.saveVehicleColorAndType(vehicleColorObj!!, vehicleTypeObj)
                // When a target fragment is set, the Curbside fulfillment event is tracked and
                // that fragment, assumed to be a DialogFragment, is dismissed before the listener
                // is told.
                targetFragment?.let {
                    CoreConfig.buildAnalyticsFulfillmentCore().trackFullfillmentFlowEvent("Curbside")
                    (targetFragment as DialogFragment).dismiss()
                }
                iCurbsideVehicleDismiss?.dismiss(orderMode!!)
                dismiss()
            }
        }

        // Continue is enabled from a restored color alone; the type is not checked here.
        vehicleColorObj?.let {
            continueBtn.setEnabled(true)
        }


        // Only the color grid is cleared here; the vehicle grid is cleared inside reload once
        // options arrive.
        mColorGridLayout.removeAllViews()
        var mResponse: VehicleDetailsResponse? = null
        // The cached response is read from the app-wide default SharedPreferences under the key
        // VehicleTypeColorResponse, and an empty string means nothing is cached.
        val prefs = PreferenceManager.getDefaultSharedPreferences(EvretroApplication.getInstance())
        val temp = prefs.getString("VehicleTypeColorResponse", "")
        // Use the cached options when both lists are present, otherwise fetch them
        if (!temp.isNullOrEmpty()) {
            // Gson fills the response from the cached JSON; the null checks that follow decide
            // whether those lists can be used or the network has to be asked.
            mResponse = Gson().fromJson(temp, VehicleDetailsResponse::class.java)
            if (mResponse.allVehicleOptions.vehicleTypes != null && mResponse.allVehicleOptions.vehicleColors != null) {
                loadResponse(mResponse)
            } else {
                // Both network paths leave the grids empty when the call fails, and
                // onCompletionFailure shows the failure message.
                DigitalServicesApiManager.getCurbsideVehicleDetails(object : CoreBaseResponseListener<VehicleDetailsResponse> {
                    override fun onCompletionSuccess(response: VehicleDetailsResponse) {
                        loadResponse(response)
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                        showFailure(failureMessage)
                    }
                })
            }
        } else {
            DigitalServicesApiManager.getCurbsideVehicleDetails(object : CoreBaseResponseListener<VehicleDetailsResponse> {
                override fun onCompletionSuccess(response: VehicleDetailsResponse) {
                    loadResponse(response)
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    showFailure(failureMessage)
                }
            })
        }
    }

    private fun showFailure(failureMessage: String?) {
        val ctx = context ?: return
        if (!failureMessage.isNullOrEmpty()) {
            Toast.makeText(ctx, failureMessage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Can be called from a network callback after the fragment has been detached. The context
     * check then skips all view work, since requireContext and getString need an attached
     * fragment.
     */
    private fun loadResponse(response: VehicleDetailsResponse?) {
        if (context != null) {
           // The last curbside vehicle from the response fills the type only when updateLayout
           // restored none, so a choice made in this session is never replaced.
           if (vehicleTypeObj == null && response != null) {
                val lastCurbsideVehicle = response.lastCurbsideVehicle
                if (lastCurbsideVehicle != null) {
                    val lastVehicleType = lastCurbsideVehicle.vehicleType
                    if (lastVehicleType != null) {
                        vehicleTypeObj = lastVehicleType
                        selectedVehicleType = lastVehicleType.id - 1

                    }

                }
           }
            if (vehicleColorObj == null && response != null) {
                val lastCurbsideVehicle = response.lastCurbsideVehicle
                if (lastCurbsideVehicle != null) {
                    val colorTypeResponse = lastCurbsideVehicle.vehicleColor
                    if (colorTypeResponse != null) {
                            vehicleColorObj=colorTypeResponse
                        selectedColorType = colorTypeResponse.id - 1
                    }

                }
            }
           // Enables Continue when a color came from either the saved session or the last vehicle.
           vehicleColorObj?.let {
                continueBtn.isEnabled = true
            }
            // Each grid is built only when its own list is present, so a response with only colors
            // leaves the vehicle grid empty.
            response?.allVehicleOptions?.vehicleTypes?.let {
                reload(response.allVehicleOptions.vehicleTypes)
            }
            response?.allVehicleOptions?.vehicleColors?.let {
                reloadColorTypeData(response.allVehicleOptions.vehicleColors)
            }
        }
    }




    /**
     * Rebuilds the whole vehicle grid from vehicleType on every call, using the current
     * selectedVehicleType. It is called once per response and again after every tap on an
     * unselected tile.
     */
    fun reload(vehicleType: ArrayList<VehicleType>) {
        mVehicleGridLayout.removeAllViews()
        for (i in vehicleType!!.indices) {
            val vehicleTypeCV = layoutInflater.inflate(R.layout.recycler_curbside_type_of_vehicle, mVehicleGridLayout,false)
            val vehicleTypeCardView: ConstraintLayout = vehicleTypeCV.findViewById(R.id.vehicle_type_card_view)
            val vehicleImageView: AppCompatImageView = vehicleTypeCV.findViewById(R.id.vehicle_image)
            val vehicleTextView: TextView = vehicleTypeCV.findViewById(R.id.vehicle_text)
            vehicleTextView.text = vehicleType[i].getDisplayText()
            // A tile is highlighted when its id minus one equals the selection, so the list order
            // does not affect which tile shows as selected.
            if (selectedVehicleType == vehicleType[i].id - 1) {
                vehicleTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                vehicleTypeCardView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.curbside_selected_vehical_color))
            }

            if (PresentationUtil.isAccessibilityEnabled()) {
                // The entry with id 999 is announced at the position of the list size
                if(vehicleType[i].id == 999){
                    if (selectedVehicleType == vehicleType[i].id - 1) {
                        vehicleTypeCV.contentDescription = "${getString(R.string.vehicle_type)}${getString(R.string.spaced_string)}${vehicleType[i].displayText}${getString(R.string.comma_string)}${vehicleType.size}" +
                                "${getString(R.string.spaced_string)}${getString(R.string.ada_of)}${getString(R.string.spaced_string)}${vehicleType.size}${getString(R.string.comma_string)}${getString(R.string.selected)}"
                    } else {
                        vehicleTypeCV.contentDescription = "${getString(R.string.vehicle_type)}${getString(R.string.spaced_string)}${vehicleType[i].displayText}${getString(R.string.comma_string)}${vehicleType.size}" +
                                "${getString(R.string.spaced_string)}${getString(R.string.ada_of)}${getString(R.string.spaced_string)}${vehicleType.size}${getString(R.string.comma_string)}${getString(R.string.unselected)}"
                    }

                }else{
                    if (selectedVehicleType == vehicleType[i].id - 1) {
                        // For ordinary entries the position read out is the id itself, giving for
                        // id 2 in a list of 6 the vehicle_type label, the display text, then 2,
                        // ada_of and 6, then selected or unselected.
                        vehicleTypeCV.contentDescription = "${getString(R.string.vehicle_type)}${getString(R.string.spaced_string)}${vehicleType[i].displayText}${getString(R.string.comma_string)}${vehicleType[i].id}" +
                                "${getString(R.string.spaced_string)}${getString(R.string.ada_of)}${getString(R.string.spaced_string)}${vehicleType.size}${getString(R.string.comma_string)}${getString(R.string.selected)}"
                    } else {
                        vehicleTypeCV.contentDescription = "${getString(R.string.vehicle_type)}${getString(R.string.spaced_string)}${vehicleType[i].displayText}${getString(R.string.comma_string)}${vehicleType[i].id}" +
                                "${getString(R.string.spaced_string)}${getString(R.string.ada_of)}${getString(R.string.spaced_string)}${vehicleType.size}${getString(R.string.comma_string)}${getString(R.string.unselected)}"
                    }
                }
            }

            // The icon is chosen by id: ids 1 to 5 map to car, SUV, truck, van and motorcycle, and
            // any other id, 999 included, gets the other icon. Each icon comes in a selected and
            // an unselected form.
            when (vehicleType[i].id - 1) {
                0 -> {
                    if (selectedVehicleType == vehicleType[i].id - 1) {
                        vehicleImageView.setImageResource(R.drawable.ic_car_selected)
                    } else {
                        vehicleImageView.setImageResource(R.drawable.ic_car_unselected)
                    }
                }
                1 -> {
                    if (selectedVehicleType == vehicleType[i].id - 1) {
                        vehicleImageView.setImageResource(R.drawable.ic_suv_selected)
                    } else {
                        vehicleImageView.setImageResource(R.drawable.ic_suv_unselected)
                    }
                }
                2 -> {
                    if (selectedVehicleType == vehicleType[i].id - 1) {
                        vehicleImageView.setImageResource(R.drawable.ic_truck_selected)
                    } else {
                        vehicleImageView.setImageResource(R.drawable.ic_truck_unselected)
                    }
                }
                3 -> {
                    if (selectedVehicleType == vehicleType[i].id - 1) {
                        vehicleImageView.setImageResource(R.drawable.ic_van_selected)
                    } else {
                        vehicleImageView.setImageResource(R.drawable.ic_van_unselected)
                    }
                }
                4 -> {
                    if (selectedVehicleType == vehicleType[i].id - 1) {
                        vehicleImageView.setImageResource(R.drawable.ic_motorcycle_selected)
                    } else {
                        vehicleImageView.setImageResource(R.drawable.ic_motorcycle_unselected)
                    }
                }
                else -> if (selectedVehicleType == vehicleType[i].id - 1) {
                    vehicleImageView.setImageResource(R.drawable.ic_other_selected)
                } else {
                    vehicleImageView.setImageResource(R.drawable.ic_other_unselected)
                }
            }



            // Only unselected tiles get a click listener, so tapping the selected tile does
            // nothing and a choice cannot be cleared.
            if (selectedVehicleType != vehicleType[i].id - 1) {
                vehicleTypeCV.setOnClickListener {
                    selectedVehicleType = vehicleType[i].id - 1
                    vehicleTypeObj = vehicleType[i]
                    // Continue is enabled only if a color is already chosen; choosing a type never
                    // disables it.
                    vehicleColorObj?.let {
                        continueBtn.isEnabled = true
                    }
                    // Rebuilding the grid recolors the new selection and removes the click
                    // listener from it.
                    reload(vehicleType)
                }
            }
            mVehicleGridLayout.addView(vehicleTypeCV)
        }
    }


     /**
      * Works like reload, but for colors. It draws a swatch and a tick for the selected entry and
      * rebuilds the whole color grid after each tap.
      */
     private fun reloadColorTypeData(vehicleColorType: ArrayList<VehicleColor>) {
        mColorGridLayout.removeAllViews()
        for (i in vehicleColorType!!.indices) {
            val vehicleColorCV = layoutInflater.inflate(R.layout.recycler_curbside_color, mColorGridLayout, false)
            val colorCircularView = vehicleColorCV.findViewById<CircleImageView>(R.id.color_circular_view)
            val tickBackgroundImageView: ImageView = vehicleColorCV.findViewById(R.id.tick_background)
            val progressBar: ProgressBar = vehicleColorCV.findViewById(R.id.progress)
            val textView: TextView = vehicleColorCV.findViewById(R.id.color_text_view)

            // The tick background and the progress bar together mark the selected color; the
            // others use INVISIBLE rather than GONE, so every cell keeps the same layout size.
            if (selectedColorType == vehicleColorType[i].id - 1) {
                tickBackgroundImageView.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
            } else {
                tickBackgroundImageView.visibility = View.INVISIBLE
                progressBar.visibility = View.INVISIBLE
            }

            // Only values starting with # are parsed as colors. They are painted into a 30 by 30
            // bitmap that CircleImageView crops to a circle, and any other value shows the
            // color_others drawable.
            if (vehicleColorType[i].getHexValue().startsWith("#")) {
                val image = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(image)
                canvas.drawColor(Color.parseColor(vehicleColorType[i].hexValue))
                colorCircularView.setImageBitmap(image)
                // White swatches get a border so they stay visible
                if(vehicleColorType[i].hexValue.toLowerCase(Locale.ROOT).contains(getString(R.string.white_hex))){
                    colorCircularView.borderWidth =requireContext().resources.getDimension(R.dimen.dimen_1_dp).toInt()
                    colorCircularView.borderColor = ContextCompat.getColor(requireContext(), R.color.white_border)
                }
         } else { colorCircularView.setImageResource(R.drawable.color_others) }

            // getDisplayText is used for the visible label, while the spoken description below
            // reads displayText.
            textView.text = vehicleColorType[i].getDisplayText()

            if (PresentationUtil.isAccessibilityEnabled()) {
                if(vehicleColorType[i].id == 999){
                    if (selectedColorType == vehicleColorType[i].id - 1) {
                        vehicleColorCV.contentDescription = "${getString(R.string.vehicle_color)}${getString(R.string.spaced_string)}${vehicleColorType[i].displayText}${getString(R.string.comma_string)}${vehicleColorType.size}" +
                                "${getString(R.string.spaced_string)}${getString(R.string.ada_of)}${getString(R.string.spaced_string)}${vehicleColorType.size}${getString(R.string.comma_string)}${getString(R.string.selected)}"
                    } else {
                        vehicleColorCV.contentDescription = "${getString(R.string.vehicle_color)}${getString(R.string.spaced_string)}${vehicleColorType[i].displayText}${getString(R.string.comma_string)}${vehicleColorType.size}" +
                                "${getString(R.string.spaced_string)}${getString(R.string.ada_of)}${getString(R.string.spaced_string)}${vehicleColorType.size}${getString(R.string.comma_string)}${getString(R.string.unselected)}"
                    }

                }else{
                    if (selectedColorType == vehicleColorType[i].id - 1) {
                        // Built the same way as the vehicle description but starting with the
                        // vehicle_color label; entries with id 999 announce the list size as their
                        // position instead of the id.
                        vehicleColorCV.contentDescription = "${getString(R.string.vehicle_color)}${getString(R.string.spaced_string)}${vehicleColorType[i].displayText}${getString(R.string.comma_string)}${vehicleColorType[i].id}" +
                                "${getString(R.string.spaced_string)}${getString(R.string.ada_of)}${getString(R.string.spaced_string)}${vehicleColorType.size}${getString(R.string.comma_string)}${getString(R.string.selected)}"
                    } else {
                        vehicleColorCV.contentDescription = "${getString(R.string.vehicle_color)}${getString(R.string.spaced_string)}${vehicleColorType[i].displayText}${getString(R.string.comma_string)}${vehicleColorType[i].id}" +
                                "${getString(R.string.spaced_string)}${getString(R.string.ada_of)}${getString(R.string.spaced_string)}${vehicleColorType.size}${getString(R.string.comma_string)}${getString(R.string.unselected)}"
                    }
                }
            }

            // As with vehicle tiles, only unselected swatches are clickable.
            if (selectedColorType != vehicleColorType[i].id - 1) {
                vehicleColorCV.setOnClickListener {
                    selectedColorType = vehicleColorType[i].id - 1
                    vehicleColorObj = vehicleColorType[i]
                    // Enables Continue only when a type is also chosen, which is stricter than the
                    // vehicle grid, where a chosen color alone is enough.
                    vehicleTypeObj?.let {
                        continueBtn.isEnabled = true
                    }
                    // Rebuilding shows the tick on the new swatch and leaves every other cell
                    // unmarked.
                    reloadColorTypeData(vehicleColorType)
                }

            }
            // Cells are added in list order, so GridLayout places them row by row in the order the
            // response gives.
            mColorGridLayout!!.addView(vehicleColorCV)
        }
    }

}
